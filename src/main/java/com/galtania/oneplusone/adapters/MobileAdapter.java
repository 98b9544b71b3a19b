/*
 * Lists Mobile entries in a RecyclerView as a name with an image, and opens
 * ActivityApplicationList with the tapped mobile's id and name and a type of "mobile". Binding
 * either loads the image through Picasso or, when the URL equals the server's mobile null-image
 * path, shows a random-colored tile with the name's first letter. The row's LinearLayout id holds
 * the bound position, which the click handler uses to index the list.
 */
package com.galtania.oneplusone.adapters;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amulyakhare.textdrawable.TextDrawable;
import com.amulyakhare.textdrawable.util.ColorGenerator;
import com.galtania.oneplusone.ActivityApplicationList;
import com.galtania.oneplusone.App;
import com.galtania.oneplusone.R;
import com.galtania.oneplusone.entities.Mobile;
import com.squareup.picasso.Picasso;

import java.util.List;

public class MobileAdapter extends RecyclerView.Adapter<MobileAdapter.MobileViewHolder> {

    private List<Mobile> mobiles;
    /**
     * Supplies the font assets, the context for Picasso and the context for starting
     * ActivityApplicationList.
     */
    Activity activity;

    public MobileAdapter(Activity activity, List<Mobile> mobiles){
        this.mobiles = mobiles;
        this.activity = activity;
    }

    @Override
    public MobileViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {

        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.mobile_adapter_item, viewGroup, false);
        return new MobileViewHolder(v);
    }

    @Override
    public void onBindViewHolder(MobileViewHolder mobileViewHolder, int i) {
        mobileViewHolder.name.setText(mobiles.get(i).getName());

        Typeface regular = Typeface.createFromAsset(activity.getAssets(), "Roboto-Regular.ttf");

        mobileViewHolder.name.setTypeface(regular);

        // Any URL other than App.getServer() followed by the mobile null-image path is fetched and
        // center-cropped to 400 by 400 pixels. A null URL would make equals throw.
        if(!mobiles.get(i).getImageUrl().equals(App.getServer() + "/uploads/images/mobile/null")) {
            Picasso.with(activity).load(mobiles.get(i).getImageUrl()).resize(400, 400).centerCrop().into(mobileViewHolder.image);
        }else {
            // A load still pending from an earlier bind of this holder must not replace the tile.
            Picasso.with(activity).cancelRequest(mobileViewHolder.image);

            ColorGenerator generator = ColorGenerator.MATERIAL;

            int color = generator.getRandomColor();

            TextDrawable.IBuilder builder = TextDrawable.builder()
                    .beginConfig()
                    .endConfig()
                    .rect();

            // The tile letter is the first character of the name, so names must be non-empty or
            // substring throws.
            TextDrawable drawable = builder.build(mobiles.get(i).getName().substring(0, 1), color);

            mobileViewHolder.image.setImageDrawable(drawable);
        }

        // main is the tap target, and its id is replaced by the position. For example, the fourth
        // row gets id 3, and tapping it opens mobiles.get(3).
        mobileViewHolder.main.setId(i);

        mobileViewHolder.main.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, ActivityApplicationList.class);

                // The numeric id is sent as a String, next to a type extra fixed to "mobile".
                intent.putExtra("id", String.valueOf(mobiles.get(v.getId()).getId()));
                intent.putExtra("name", mobiles.get(v.getId()).getName());
                intent.putExtra("type", "mobile");

                activity.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        // The count tracks the list passed in, so an empty list shows no rows and never calls
        // onBindViewHolder.
        return mobiles.size();
    }

    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    public static class MobileViewHolder extends RecyclerView.ViewHolder {

        LinearLayout main;
        TextView name;
        ImageView image;

        MobileViewHolder(View itemView) {
            super(itemView);

            main = (LinearLayout) itemView.findViewById(R.id.main);
            name =  (TextView)itemView.findViewById(R.id.name);
            image = (ImageView)itemView.findViewById(R.id.image);
        }
    }
}
