/*
 * Lists Invite entries in a RecyclerView as cards showing a name, a code, a mobile and a letter
 * tile built from the code's first character. Tapping a card opens the invite's base URL through
 * an ACTION_VIEW intent. The card's view id is set to the bound position so the single click
 * handler can look up the tapped entry.
 */
package com.galtania.oneplusone.adapters;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.amulyakhare.textdrawable.TextDrawable;
import com.amulyakhare.textdrawable.util.ColorGenerator;
import com.galtania.oneplusone.R;
import com.galtania.oneplusone.entities.Invite;

import java.util.List;

public class InviteAdapter extends RecyclerView.Adapter<InviteAdapter.InviteViewHolder> {

    private List<Invite> invites;
    /**
     * Supplies the font assets and the context used to start the browsing intent.
     */
    Activity activity;

    public InviteAdapter(Activity activity, List<Invite> invites){
        this.invites = invites;
        this.activity = activity;
    }

    @Override
    public InviteViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.invite_adapter_item, viewGroup, false);
        return new InviteViewHolder(v);
    }

    @Override
    public void onBindViewHolder(InviteViewHolder inviteViewHolder, int i) {
        Typeface regular = Typeface.createFromAsset(activity.getAssets(), "Roboto-Regular.ttf");
        Typeface light = Typeface.createFromAsset(activity.getAssets(), "Roboto-Light.ttf");

        // Here the code gets the regular face, and the name and mobile get the light one.
        inviteViewHolder.name.setTypeface(light);
        inviteViewHolder.code.setTypeface(regular);
        inviteViewHolder.mobile.setTypeface(light);

        inviteViewHolder.name.setText(invites.get(i).getName());
        inviteViewHolder.code.setText(invites.get(i).getCode());
        inviteViewHolder.mobile.setText(invites.get(i).getMobile());

        // Every row gets a letter tile because there is no image to load, and its color is picked
        // again at random on each bind.
        ColorGenerator generator = ColorGenerator.MATERIAL;

        int color = generator.getRandomColor();

        TextDrawable.IBuilder builder = TextDrawable.builder()
                .beginConfig()
                .endConfig()
                .rect();

        // getCode must return a non-empty string, since substring(0, 1) throws on an empty one.
        // For example, code "AB12" gives the tile letter "A".
        TextDrawable drawable = builder.build(invites.get(i).getCode().substring(0, 1), color);

        inviteViewHolder.image.setImageDrawable(drawable);

        // The position stored as the card's id is what onClick uses to index the list, e.g. the
        // third card gets id 2.
        inviteViewHolder.cv.setId(i);
        inviteViewHolder.cv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uri.parse does not validate the base URL, and startActivity throws
                // ActivityNotFoundException if no installed app handles the view intent.
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(invites.get(v.getId()).getBaseUrl()));
                activity.startActivity(browserIntent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return invites.size();
    }

    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    public static class InviteViewHolder extends RecyclerView.ViewHolder {

        CardView cv;
        TextView name, code, mobile;
        ImageView image;

        InviteViewHolder(View itemView) {
            super(itemView);

            cv = (CardView)itemView.findViewById(R.id.cv);
            name =  (TextView)itemView.findViewById(R.id.name);
            code =  (TextView)itemView.findViewById(R.id.code);
            mobile = (TextView)itemView.findViewById(R.id.mobile);
            image = (ImageView)itemView.findViewById(R.id.image);
        }
    }
}
