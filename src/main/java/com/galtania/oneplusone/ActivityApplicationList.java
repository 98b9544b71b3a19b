/*
 * Lists the applications that belong to one category or one mobile, whose id, display name and
 * type come from the launching Intent. getData builds the paged API URL, shows the refresh spinner
 * and queues a Volley GET on the App request queue. The response parses each entry into an
 * Application and appends it to the list that backs ApplicationAdapter, so pages add up.
 * Swipe-to-refresh clears the list and starts again at page 1. Scrolling to the end asks for the
 * next page, with the loading flag and current_page shared between the scroll listener and the
 * callbacks.
 */
package com.galtania.oneplusone;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.galtania.oneplusone.adapters.ApplicationAdapter;
import com.galtania.oneplusone.entities.Application;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivityApplicationList extends AppCompatActivity {

    RecyclerView rv;
    ApplicationAdapter adapter;
    LinearLayoutManager llm;
    List<Application> applications;
    /**
     * Filled from the layout manager on each downward scroll and used only to find out whether the
     * last row is on screen.
     */
    int pastVisiblesItems, visibleItemCount, totalItemCount;
    /**
     * Gate for infinite scroll: true means a next page may be requested. The scroll listener sets
     * it to false before fetching, and every success or error callback sets it back to true.
     */
    private boolean loading = true;

    /**
     * The last page requested. On failure it is moved back one, so the same page is asked for
     * again.
     */
    int current_page = 1;
    String url;
    SwipeRefreshLayout swipeRefreshLayout;
    Intent intent;
    String id, name, type;
    TextView app_name;
    Toolbar toolbar;

    Tracker mTracker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_application_list);

        intent = getIntent();
        id = intent.getStringExtra("id");
        name = intent.getStringExtra("name");
        type = intent.getStringExtra("type");

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setTitle(name);

        Typeface regular = Typeface.createFromAsset(getAssets(), "Roboto-Regular.ttf");

        app_name = (TextView) findViewById(R.id.app_name);
        app_name.setTypeface(regular);
        app_name.setText(name);

        App application = (App) getApplication();
        mTracker = application.getDefaultTracker();
        mTracker.setScreenName("Category Applications");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());

        // Any type other than exactly "mobile" falls through to the categories route.
        if (type.equals("mobile")) {
            // This initial URL is always rebuilt inside getData before any request is sent.
            url = App.getServer() + "/api/mobiles/" + id + "/applications?page=" + current_page;
        } else {
            url = App.getServer() + "/api/categories/" + id + "/applications?page=" + current_page;
        }

        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
        swipeRefreshLayout.setColorSchemeResources(R.color.primary_dark);

        rv = (RecyclerView) findViewById(R.id.rv);


        llm = new LinearLayoutManager(this);
        rv.setLayoutManager(llm);

        applications = new ArrayList<Application>();
        adapter = new ApplicationAdapter(this, applications);
        rv.setAdapter(adapter);


        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The list is emptied and the adapter told before the reload, so old rows are not
                // kept under page 1's results. The loading flag is left as it is here.
                applications.clear();
                adapter.notifyDataSetChanged();
                current_page = 1;
                getData(current_page);
            }
        });

        rv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Only downward scrolls can trigger a load; upward scrolls and dy of 0 from layout
                // passes are ignored.
                if (dy > 0) //check for scroll down
                {
                    visibleItemCount = llm.getChildCount();
                    totalItemCount = llm.getItemCount();
                    pastVisiblesItems = llm.findFirstVisibleItemPosition();

                    if (loading) {
                        // A load fires once the last visible row reaches the end of the data. For
                        // example, with 10 items, first visible position 6 and 4 rows on screen, 6
                        // + 4 >= 10, so page 2 is requested.
                        if ((visibleItemCount + pastVisiblesItems) >= totalItemCount) {
                            // The flag is cleared before the request so further scroll events
                            // during the fetch cannot queue the same page twice.
                            loading = false;
                            current_page = current_page + 1;
                            getData(current_page);

                        }
                    }
                }
            }
        });


        // Look up the AdView as a resource and load a request.
        AdView mAdView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        // Posting the first load runs it on the UI thread after onCreate has returned and the
        // layout is queued, so the spinner shown by getData is displayed.
        swipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                getData(current_page);
            }
        });
    }

    /**
     * Rebuilds url for page_id on each call, so refresh and scroll share one path. The page
     * reaches the callbacks through the parameter, which they use to roll current_page back on
     * failure.
     */
    private void getData(int page_id) {
        if (type.equals("mobile")) {
            url = App.getServer() + "/api/mobiles/" + id + "/applications?page=" + page_id;
        } else {
            url = App.getServer() + "/api/categories/" + id + "/applications?page=" + page_id;
        }


        swipeRefreshLayout.setRefreshing(true);

        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET,
                url, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {

                JSONArray app_data;
                try {
                    // Each entry must contain nested developer, category, type and mobile objects
                    // and every key read below. One missing key throws and sends the rest of the
                    // page to the catch branch.
                    app_data = response.getJSONArray("data");
                    // An empty "data" array adds nothing, yet loading still resets and
                    // current_page stays advanced, so the next scroll asks for the following page.
                    for (int i = 0; i < app_data.length(); i++) {
                        JSONObject app_object = (JSONObject) app_data.get(i);
                        JSONObject developer = app_object.getJSONObject("developer");
                        JSONObject category = app_object.getJSONObject("category");
                        JSONObject type = app_object.getJSONObject("type");
                        JSONObject mobile = app_object.getJSONObject("mobile");

                        Application application = new Application();
                        application.setUrl(app_object.getString("url"));
                        application.setSize(app_object.getString("size"));
                        application.setStable(app_object.getString("stable"));
                        application.setName(app_object.getString("name"));
                        application.setDesc(app_object.getString("desc"));
                        application.setDeveloper(developer.getString("name"));
                        application.setDeveloperId(developer.getString("id"));
                        application.setCategory(category.getString("name"));
                        application.setCategoryId(category.getString("id"));
                        application.setType(type.getString("name"));
                        application.setTypeId(type.getString("id"));
                        application.setMobile(mobile.getString("name"));
                        application.setMobileId(mobile.getString("id"));
                        // The image path is built by appending the server's image name to the
                        // upload prefix. A JSON null gives the trailing "null" that
                        // ActivityApplication checks for.
                        application.setImageUrl(App.getServer() + "/uploads/images/application/" + app_object.getString("image_url"));
                        application.setId(app_object.getString("id"));

                        // New items are appended, not replaced, so each page extends the rows
                        // already shown.
                        applications.add(application);
                    }
                    adapter.notifyDataSetChanged();
                    swipeRefreshLayout.setRefreshing(false);
                    // allow the next page to be requested
                    loading = true;
                } catch (JSONException e) {
                    loading = true;
                    // The page counter is moved back so the failed page is asked for again. For
                    // example, if page 3 fails, current_page becomes 2 and the next scroll
                    // requests 3.
                    current_page = page_id - 1;
                    new MaterialDialog.Builder(ActivityApplicationList.this)
                            .title("Error")
                            .titleColorRes(R.color.primary)
                            .content("We are Sorry. the requested content cannot be found on our servers.")
                            .show();
                    swipeRefreshLayout.setRefreshing(false);
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                swipeRefreshLayout.setRefreshing(false);
                loading = true;
                // The same rollback as for a parse error: the spinner stops, scrolling is allowed
                // again and the failed page number will be retried.
                current_page = page_id - 1;
                new MaterialDialog.Builder(ActivityApplicationList.this)
                        .title("Error")
                        .titleColorRes(R.color.primary)
                        .content("Sorry, we are facing difficulties in connecting you to our servers, please try again later. ")
                        .show();
            }
        });


        // Adding request to request queue
        App.getInstance().addToRequestQueue(jsonObjReq);
    }
}
