/*
 * Shows the available mobiles as a two-column grid fetched in a single request from the server's
 * mobiles endpoint. onCreateView binds a MobileAdapter to the shared mobiles list and loads a
 * banner ad. It calls getData once the swipe layout is posted and again on every pull-to-refresh.
 * Each successful response replaces the list with the parsed items. A parse or network failure
 * hides the spinner and, while an activity is attached, shows an error dialog.
 */
package com.galtania.oneplusone.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.afollestad.materialdialogs.MaterialDialog;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.galtania.oneplusone.App;
import com.galtania.oneplusone.R;
import com.galtania.oneplusone.adapters.MobileAdapter;
import com.galtania.oneplusone.entities.Mobile;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Mobiles extends Fragment {
    RecyclerView rv;
    MobileAdapter adapter;
    List<Mobile> mobiles;
    /**
     * Fixed when the fragment is constructed; unlike the paged lists it has no page parameter.
     */
    String url=App.getServer() + "/api/mobiles";
    SwipeRefreshLayout swipeRefreshLayout;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_mobiles, container, false);
        rv=(RecyclerView)view.findViewById(R.id.rv);
        swipeRefreshLayout=(SwipeRefreshLayout)view.findViewById(R.id.swipe_refresh_layout);
        swipeRefreshLayout.setColorSchemeResources(R.color.primary_dark);
        GridLayoutManager llm = new GridLayoutManager(getActivity(),2);
        rv.setLayoutManager(llm);
        mobiles = new ArrayList<Mobile>();
        adapter = new MobileAdapter(getActivity(),mobiles);
        rv.setAdapter(adapter);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getData();
            }
        });
        // Deferred with post so the first load starts after the view is laid out and the spinner
        // can appear.
        swipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                getData();
            }
        });
        AdView mAdView = (AdView) view.findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        return  view;
    }

    private void getData() {
        swipeRefreshLayout.setRefreshing(true);
        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET,
                url, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {

                    // Clearing at response time keeps the previous grid visible during a refresh
                    // and makes each load a full replacement.
                    mobiles.clear();
                    JSONArray data = response.getJSONArray("data");
                    for (int i = 0; i < data.length(); i++) {
                        JSONObject mobileJson = (JSONObject) data.get(i);
                        Mobile mobile=new Mobile();
                        mobile.setName(mobileJson.getString("name"));
                        // The id is sent as a string and stored as an Integer after conversion.
                        mobile.setId(Integer.valueOf(mobileJson.getString("id")));
                        // The server gives only a file name. For example, "m.png" becomes the
                        // server base followed by "/uploads/images/mobile/m.png".
                        mobile.setImageUrl(App.getServer() + "/uploads/images/mobile/"+mobileJson.getString("image_url"));
                        mobiles.add(mobile);
                    }
                    adapter.notifyDataSetChanged();
                    swipeRefreshLayout.setRefreshing(false);
                } catch (JSONException e) {
                    swipeRefreshLayout.setRefreshing(false);
                    if (getActivity() == null) return;
                    new MaterialDialog.Builder(getActivity())
                            .title("Error")
                            .titleColorRes(R.color.primary)
                            .content("We are Sorry. the requested content cannot be found on our servers.")
                            .show();
                }
            }
        },new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Skipped when the fragment is detached, since the dialog needs the activity as
                // its context.
                if (getActivity() == null) return;
                new MaterialDialog.Builder(getActivity())
                        .title("Error")
                        .titleColorRes(R.color.primary)
                        .content("Sorry, we are facing difficulties in connecting you to our servers, please try again later. ")
                        .show();
                swipeRefreshLayout.setRefreshing(false);
            }
        });
        // Volley runs the request off the main thread and calls the listeners back on it, so they
        // may update the views.
        App.getInstance().addToRequestQueue(jsonObjReq);
    }
}
