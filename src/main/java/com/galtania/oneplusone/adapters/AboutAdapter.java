/*
 * Shows a list of About entries in a RecyclerView, one about_adapter_item row per entry, with the
 * name in a regular Roboto face and the description in a light one. The adapter keeps the list
 * reference it was given, so getItemCount and binding read whatever that list holds at the moment
 * they run.
 */
package com.galtania.oneplusone.adapters;

import android.app.Activity;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galtania.oneplusone.R;
import com.galtania.oneplusone.entities.About;

import java.util.List;

public class AboutAdapter extends RecyclerView.Adapter<AboutAdapter.AboutViewHolder> {

    private List<About> abouts;
    /**
     * Used only for its assets, from which both fonts are loaded.
     */
    Activity activity;

    public AboutAdapter(Activity activity, List<About> abouts){
        this.abouts = abouts;
        this.activity = activity;
    }

    @Override
    public AboutViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.about_adapter_item, viewGroup, false);
        return new AboutViewHolder(v);
    }

    @Override
    public void onBindViewHolder(AboutViewHolder aboutViewHolder, int i) {
        aboutViewHolder.name.setText(abouts.get(i).getName());
        aboutViewHolder.desc.setText(abouts.get(i).getDesc());

        // Both faces are loaded from the app's assets by file name each time a row is bound,
        // whichever position i is being shown.
        Typeface regular = Typeface.createFromAsset(activity.getAssets(), "Roboto-Regular.ttf");
        Typeface light = Typeface.createFromAsset(activity.getAssets(), "Roboto-Light.ttf");

        aboutViewHolder.name.setTypeface(regular);
        aboutViewHolder.desc.setTypeface(light);
    }

    @Override
    public int getItemCount() {
        // The row count follows the list's current size, so a change to the list shows on screen
        // only after the adapter is notified of it.
        return abouts.size();
    }

    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    public static class AboutViewHolder extends RecyclerView.ViewHolder {

        LinearLayout main;

        TextView name, desc;

        AboutViewHolder(View itemView) {
            super(itemView);

            main =  (LinearLayout)itemView.findViewById(R.id.main);
            name =  (TextView)itemView.findViewById(R.id.name);
            desc = (TextView)itemView.findViewById(R.id.desc);
        }
    }
}
