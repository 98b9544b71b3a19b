/*
 * Lists Application entries in a RecyclerView as cards with a name, developer, category,
 * description and image, and opens ActivityApplication with the tapped entry's fields as intent
 * extras. Every position is its own view type, which onCreateViewHolder uses to choose the
 * application_adapter_main_item layout for positions 0, 6, 10 and 23 and application_adapter_item
 * everywhere else. Binding either loads the image with Picasso or, when the entry's URL is the
 * server's null-image path, draws a colored letter tile. The card's view id is set to the bound
 * position so the shared click handler can find the entry again.
 */
package com.galtania.oneplusone.adapters;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.amulyakhare.textdrawable.TextDrawable;
import com.amulyakhare.textdrawable.util.ColorGenerator;
import com.galtania.oneplusone.ActivityApplication;
import com.galtania.oneplusone.App;
import com.galtania.oneplusone.R;
import com.galtania.oneplusone.entities.Application;
import com.squareup.picasso.Picasso;

import java.util.List;

public class ApplicationAdapter extends RecyclerView.Adapter<ApplicationAdapter.ApplicaionViewHolder> {

    private List<Application> applications;
    /**
     * Supplies the assets for the fonts, the context for Picasso and the context for starting
     * ActivityApplication.
     */
    Activity activity;

    public ApplicationAdapter(Activity activity, List<Application> applications){
        this.applications = applications;
        this.activity = activity;
    }

    /**
     * Returning the position makes every row a distinct view type, so RecyclerView reuses a holder
     * only for the same position and onCreateViewHolder receives the position as i.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    @Override
    public ApplicaionViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        ApplicaionViewHolder avh;
        // i is the position because of getItemViewType. For example, position 6 matches the second
        // branch and gets the main-item layout, while position 7 falls through to
        // application_adapter_item. Both layouts feed the same holder class, so each must contain
        // the ids the holder looks up, or those fields stay null and binding throws.
        if (i == 0) {
            View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.application_adapter_main_item, viewGroup, false);
            avh = new ApplicaionViewHolder(v);
        }else if (i == 6) {
            View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.application_adapter_main_item, viewGroup, false);
            avh = new ApplicaionViewHolder(v);
        }else if (i == 10) {
            View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.application_adapter_main_item, viewGroup, false);
            avh = new ApplicaionViewHolder(v);
        }else if (i == 23) {
            View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.application_adapter_main_item, viewGroup, false);
            avh = new ApplicaionViewHolder(v);
        }else {
            View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.application_adapter_item, viewGroup, false);
            avh = new ApplicaionViewHolder(v);
        }
        return avh;
    }

    @Override
    public void onBindViewHolder(ApplicaionViewHolder applicationViewHolder, int i) {

        Typeface regular = Typeface.createFromAsset(activity.getAssets(), "Roboto-Regular.ttf");
        Typeface light = Typeface.createFromAsset(activity.getAssets(), "Roboto-Light.ttf");

        applicationViewHolder.name.setTypeface(regular);
        applicationViewHolder.developer.setTypeface(light);
        applicationViewHolder.category.setTypeface(light);
        applicationViewHolder.desc.setTypeface(light);

        // The title joins the name and the mobile. For example, name "Notes" and mobile "X" give
        // "Notes for X".
        applicationViewHolder.name.setText(applications.get(i).getName() + " for " +applications.get(i).getMobile());
        applicationViewHolder.developer.setText(applications.get(i).getDeveloper());
        applicationViewHolder.category.setText(applications.get(i).getCategory());
        applicationViewHolder.desc.setText(applications.get(i).getDesc());

        // A URL equal to App.getServer() plus the application null-image path selects the letter
        // tile. Any other URL is fetched, scaled and center-cropped to 400 by 400 pixels.
        // getImageUrl must not return null, or equals throws.
        if(!applications.get(i).getImageUrl().equals(App.getServer() + "/uploads/images/application/null")) {
            Picasso.with(activity).load(applications.get(i).getImageUrl()).resize(400, 400).centerCrop().into(applicationViewHolder.image);
        }else {
            // A load still pending from an earlier bind of this holder must not replace the tile.
            Picasso.with(activity).cancelRequest(applicationViewHolder.image);

            ColorGenerator generator = ColorGenerator.MATERIAL;

            // A new random Material color is drawn on each bind, so a tile can change color when
            // its holder is bound again.
            int color = generator.getRandomColor();

            TextDrawable.IBuilder builder = TextDrawable.builder()
                    .beginConfig()
                    .endConfig()
                    .rect();

            // The tile shows the first character of the name, so the name must be non-empty or
            // substring throws.
            TextDrawable drawable = builder.build(applications.get(i).getName().substring(0, 1), color);

            applicationViewHolder.image.setImageDrawable(drawable);
        }

        // The card's id is overwritten with the position so onClick can index the list through
        // v.getId(). A holder bound to a new position has its id updated here before any later
        // tap.
        applicationViewHolder.cv.setId(i);

        applicationViewHolder.cv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Every extra is read from the list when the tap happens, so it reflects what the
                // list holds at that index then.
                Intent intent = new Intent(activity, ActivityApplication.class);

                intent.putExtra("name", applications.get(v.getId()).getName());
                intent.putExtra("id", applications.get(v.getId()).getId());
                intent.putExtra("developer", applications.get(v.getId()).getDeveloper());
                intent.putExtra("category", applications.get(v.getId()).getCategory());
                intent.putExtra("mobile", applications.get(v.getId()).getMobile());
                intent.putExtra("type", applications.get(v.getId()).getType());
                intent.putExtra("mobile_id", applications.get(v.getId()).getMobileId());
                intent.putExtra("category_id", applications.get(v.getId()).getCategoryId());
                intent.putExtra("image_url", applications.get(v.getId()).getImageUrl());
                intent.putExtra("desc", applications.get(v.getId()).getDesc());
                intent.putExtra("url", applications.get(v.getId()).getUrl());
                intent.putExtra("stable", applications.get(v.getId()).getStable());
                intent.putExtra("size", applications.get(v.getId()).getSize());

                activity.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return applications.size();
    }

    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    public static class ApplicaionViewHolder extends RecyclerView.ViewHolder {

        CardView cv;
        TextView name, developer, category, desc;
        ImageView image;

        ApplicaionViewHolder(View itemView) {
            super(itemView);

            cv = (CardView)itemView.findViewById(R.id.cv);
            name =  (TextView)itemView.findViewById(R.id.name);
            developer =  (TextView)itemView.findViewById(R.id.developer);
            category = (TextView)itemView.findViewById(R.id.category);
            desc = (TextView)itemView.findViewById(R.id.desc);
            image = (ImageView)itemView.findViewById(R.id.image);
        }
    }
}
