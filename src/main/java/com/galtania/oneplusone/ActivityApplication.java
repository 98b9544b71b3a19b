/*
 * Shows the details of one application, reading every value from extras on the launching Intent
 * instead of loading anything from the network. onCreate binds the views, fills them from the
 * extras, applies the Roboto fonts from assets and wires the click handlers. Tapping the category
 * or mobile label opens ActivityApplicationList with that id and a "category" or "mobile" type,
 * which decides which server list is fetched there. The download button and the share menu item
 * both use the "url" extra, and one screen-view hit is sent to the analytics tracker each time the
 * activity is created.
 */
package com.galtania.oneplusone;

import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

public class ActivityApplication extends AppCompatActivity {

    TextView app_name, desc_heading, desc, type, category, mobile, developer, appName, size, size_heading, notice;

    TextView stable, stable_heading;

    Intent intent;

    String application_id, category_id, mobile_id;


    Button download;

    int current_page = 1;
    String url;


    CircleImageView image;
    Toolbar toolbar;

    private boolean loading = true;
    int pastVisiblesItems, visibleItemCount, totalItemCount;
    Tracker mTracker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_application);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The title is hidden because the toolbar shows the app_name TextView styled with the
        // regular font below.
        getSupportActionBar().setDisplayShowTitleEnabled(false);


        // The Intent is kept in a field because the download listener and onOptionsItemSelected
        // read its "url" extra after onCreate returns.
        intent = getIntent();
        application_id = intent.getStringExtra("id");
        mobile_id = intent.getStringExtra("mobile_id");
        category_id = intent.getStringExtra("category_id");

        // All three typefaces are created again from assets on every onCreate and shared across
        // the views set below.
        Typeface regular = Typeface.createFromAsset(getAssets(), "Roboto-Regular.ttf");
        Typeface medium = Typeface.createFromAsset(getAssets(), "Roboto-Medium.ttf");
        Typeface light = Typeface.createFromAsset(getAssets(), "Roboto-Light.ttf");

        app_name = (TextView) findViewById(R.id.app_name);
        app_name.setTypeface(regular);

        appName = (TextView) findViewById(R.id.name);
        developer = (TextView) findViewById(R.id.developer);
        mobile = (TextView) findViewById(R.id.mobile);
        category = (TextView) findViewById(R.id.category);
        type = (TextView) findViewById(R.id.type);
        desc = (TextView) findViewById(R.id.desc);
        image = (CircleImageView) findViewById(R.id.image);
        size = (TextView) findViewById(R.id.size);
        size_heading = (TextView) findViewById(R.id.size_heading);
        desc_heading = (TextView) findViewById(R.id.desc_heading);
        stable = (TextView) findViewById(R.id.stable);
        stable_heading = (TextView) findViewById(R.id.stable_heading);
        download = (Button) findViewById(R.id.download);
        notice = (TextView) findViewById(R.id.notice);


        // The image URL is compared against the upload prefix followed by the literal text "null",
        // the form it takes when the server's image name was JSON null. In that case the view is
        // hidden instead of asking Picasso to load a path with no file name.
        if (!intent.getStringExtra("image_url").equals(App.getServer() + "/uploads/images/application/null")) {
            // Picasso resizes to 400x400 and centre-crops so the circular view gets a square
            // bitmap, whatever the source aspect ratio.
            Picasso.with(this)
                    .load(intent.getStringExtra("image_url"))
                    .resize(400, 400)
                    .centerCrop()
                    .into(image);
        } else {
            image.setVisibility(View.GONE);
        }


        appName.setText(intent.getStringExtra("name"));
        developer.setText(intent.getStringExtra("developer"));
        mobile.setText(intent.getStringExtra("mobile"));
        category.setText(intent.getStringExtra("category"));
        type.setText(intent.getStringExtra("type"));
        desc.setText(intent.getStringExtra("desc"));
        // The size extra is shown as a bare number with "MB" appended, so "12.5" is displayed as
        // "12.5MB".
        size.setText(intent.getStringExtra("size") + "MB");

        // Only the exact string "1" counts as stable; "0", an empty string or any other value
        // shows "Not Stable".
        if(intent.getStringExtra("stable").equals("1")){
            stable.setText("Stable");
        }else{
            stable.setText("Not Stable");
        }


        appName.setTypeface(medium);
        developer.setTypeface(light);
        mobile.setTypeface(light);
        category.setTypeface(light);
        type.setTypeface(light);
        desc.setTypeface(light);
        size.setTypeface(light);
        notice.setTypeface(light);
        size_heading.setTypeface(medium);
        stable.setTypeface(light);
        stable_heading.setTypeface(medium);
        download.setTypeface(medium);
        desc_heading.setTypeface(medium);

        category.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This local Intent shadows the activity's field, so the extras below go only to
                // the new list screen.
                Intent intent = new Intent(ActivityApplication.this, ActivityApplicationList.class);
                intent.putExtra("id", String.valueOf(category_id));
                intent.putExtra("name", category.getText().toString());
                // The "category" type makes ActivityApplicationList use the /api/categories/ route
                // with this id.
                intent.putExtra("type", "category");
                startActivity(intent);
            }
        });


        download.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No local Intent is declared in this listener, so intent here is the activity
                // field holding the launching extras. The URL is opened with ACTION_VIEW, letting
                // the system choose a handler such as a browser.
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(intent.getStringExtra("url")));
                startActivity(browserIntent);
            }
        });

        mobile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ActivityApplication.this, ActivityApplicationList.class);
                intent.putExtra("id", String.valueOf(mobile_id));
                intent.putExtra("name", mobile.getText().toString());
                // The "mobile" type makes ActivityApplicationList use the /api/mobiles/ route with
                // mobile_id.
                intent.putExtra("type", "mobile");
                startActivity(intent);

            }
        });

        App application = (App) getApplication();
        mTracker = application.getDefaultTracker();
        // The screen name is set on the shared tracker before the hit is built, so the hit is
        // recorded under this name.
        mTracker.setScreenName("Application Versions Screen");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_application, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();


        // Share sends the same download URL as plain text through ACTION_SEND. Returning true
        // marks the item as handled, and every other id goes to the superclass.
        if (id == R.id.action_share) {


            Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);
            sendIntent.putExtra(Intent.EXTRA_TEXT, intent.getStringExtra("url"));
            sendIntent.setType("text/plain");
            startActivity(sendIntent);
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
