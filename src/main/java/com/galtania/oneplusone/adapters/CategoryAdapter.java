/*
 * Binds Category records to grid cells that show the name and either the category image, loaded by
 * Picasso, or a letter tile. The adapter keeps the list reference it was given rather than a copy.
 * Each cell's click listener reads the row's position back from the cell's view id and starts the
 * application list with that record's id and name.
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
import com.galtania.oneplusone.entities.Category;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * Lists categories. Tapping one opens ActivityApplicationList with that category's id and name,
 * plus type "category".
 */
public class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.CategoryViewHolder> {

    private List<Category> categories;
    Activity activity;

    public CategoryAdapter(Activity activity, List<Category> categories){
        this.categories = categories;
        this.activity = activity;
    }

    @Override
    public CategoryViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Passing false keeps the inflated view out of the parent; RecyclerView attaches it
        // itself.
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.category_adapter_item, viewGroup, false);
        return new CategoryViewHolder(v);
    }

    @Override
    public void onBindViewHolder(CategoryViewHolder categoryViewHolder, int i) {
        categoryViewHolder.name.setText(categories.get(i).getName());
        categoryViewHolder.name.setTypeface(Typeface.createFromAsset(activity.getAssets(), "Roboto-Regular.ttf"));

        // A URL made of the server, the category image path and the literal "null" counts as no
        // image. getImageUrl must not return null here, because equals is called on it.
        if(!categories.get(i).getImageUrl().equals(App.getServer() + "/uploads/images/category/null")) {
            Picasso.with(activity).load(categories.get(i).getImageUrl()).resize(400, 400).centerCrop().into(categoryViewHolder.image);
        }else {
            // Cancels any load still pending from an earlier binding of this recycled holder, so
            // that a late image cannot replace the tile. ActivityMainTest checks this by rebinding
            // a holder.
            Picasso.with(activity).cancelRequest(categoryViewHolder.image);
            TextDrawable.IBuilder builder = TextDrawable.builder()
                    .beginConfig()
                    .endConfig()
                    .rect();
            // The tile shows the first character of the name on a random Material colour, so its
            // colour can change on each bind. The name must be non-empty for substring(0, 1).
            categoryViewHolder.image.setImageDrawable(builder.build(categories.get(i).getName().substring(0, 1), ColorGenerator.MATERIAL.getRandomColor()));
        }

        // The position stored as the view id tells the shared listener which row was tapped. It is
        // set again on every bind, so a recycled cell reports its new position.
        categoryViewHolder.main.setId(i);
        categoryViewHolder.main.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, ActivityApplicationList.class);
                // The id goes out as a string, for example category 3 as "3".
                intent.putExtra("id", String.valueOf(categories.get(v.getId()).getId()));
                intent.putExtra("name", categories.get(v.getId()).getName());
                intent.putExtra("type", "category");
                activity.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return categories.size();
    }

    public static class CategoryViewHolder extends RecyclerView.ViewHolder {

        LinearLayout main;
        TextView name;
        ImageView image;

        CategoryViewHolder(View itemView) {
            super(itemView);

            main = (LinearLayout) itemView.findViewById(R.id.main);
            name = (TextView) itemView.findViewById(R.id.name);
            image = (ImageView) itemView.findViewById(R.id.image);
        }
    }
}
