/*
 * Shows a vertical list of applications fetched page by page from the server's applications
 * endpoint. The first page is requested once the swipe layout is posted. Pull-to-refresh empties
 * the list and starts again at page 1. The scroll listener asks for the next page when the last
 * row comes into view. The loading flag and current_page are shared between the scroll listener
 * and the response callbacks: the listener clears the flag before each page request and every
 * callback sets it again, so scrolling never queues a second page while one is pending.
 */
package com.galtania.oneplusone.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.afollestad.materialdialogs.MaterialDialog;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.galtania.oneplusone.App;
import com.galtania.oneplusone.R;
import com.galtania.oneplusone.adapters.ApplicationAdapter;
import com.galtania.oneplusone.entities.Application;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Home extends Fragment {
    RecyclerView rv;
    ApplicationAdapter adapter;
    List<Application> applications;
    String url;
    /**
     * True when the scroll listener may request another page; false while a scroll-triggered page
     * request is pending.
     */
    private boolean loading = true;
    int pastVisiblesItems, visibleItemCount, totalItemCount;
    /**
     * Number of the last page requested; starts at 1 and steps back by one when that page fails.
     */
    int current_page = 1;
    SwipeRefreshLayout swipeRefreshLayout;
    LinearLayoutManager llm;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home, container, false);
        rv = (RecyclerView) view.findViewById(R.id.rv);
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_layout);
        swipeRefreshLayout.setColorSchemeResources(R.color.primary_dark);
        llm = new LinearLayoutManager(getActivity());
        rv.setLayoutManager(llm);
        applications = new ArrayList<Application>();
        adapter = new ApplicationAdapter(getActivity(), applications);
        rv.setAdapter(adapter);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Clearing and notifying empties the screen at once. Resetting current_page means
                // the next scroll trigger continues from page 2.
                applications.clear();
                adapter.notifyDataSetChanged();
                current_page=1;
                getData(current_page);
            }
        });
        // Deferred so the first request starts after layout, when the refresh spinner can be
        // shown.
        swipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                getData(current_page);
            }
        });
        rv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if(dy > 0) //check for scroll down
                {
                    visibleItemCount = llm.getChildCount();
                    totalItemCount = llm.getItemCount();
                    pastVisiblesItems = llm.findFirstVisibleItemPosition();
                    if (loading)
                    {
                        // True when the last item is visible. For example, with 5 rows on screen,
                        // the first at position 15 and 20 items in total, 5 + 15 >= 20, so page
                        // current_page + 1 is requested.
                        if ( (visibleItemCount + pastVisiblesItems) >= totalItemCount)
                        {
                            // Cleared before the request so further scroll events during the fetch
                            // cannot ask for the same page again.
                            loading = false;
                            current_page=current_page+1;
                            getData(current_page);
                        }
                    }
                }
            }
        });
        return view;
    }

    private void getData(int page_id) {
        swipeRefreshLayout.setRefreshing(true);
        // Overwritten on every call, so it holds the latest page asked for. For example, page 3
        // gives the server base followed by "/api/applications?page=3".
        url = App.getServer() + "/api/applications?page="+page_id;
        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET,
                url, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {

                    // The list is not cleared here: each page's items are appended after those
                    // already shown.
                    JSONArray data = response.getJSONArray("data");
                    for (int i = 0; i < data.length(); i++) {
                        JSONObject applicationJson = (JSONObject) data.get(i);
                        // Developer, category, type and mobile are nested objects whose name and
                        // id are copied into flat string fields. A missing key throws
                        // JSONException and ends the loop at that item.
                        JSONObject developer=applicationJson.getJSONObject("developer");
                        JSONObject category=applicationJson.getJSONObject("category");
                        JSONObject type=applicationJson.getJSONObject("type");
                        JSONObject mobile=applicationJson.getJSONObject("mobile");
                        Application application=new Application();
                        application.setUrl(applicationJson.getString("url"));
                        application.setSize(applicationJson.getString("size"));
                        application.setStable(applicationJson.getString("stable"));
                        application.setName(applicationJson.getString("name"));
                        application.setDesc(applicationJson.getString("desc"));
                        application.setDeveloper(developer.getString("name"));
                        application.setDeveloperId(developer.getString("id"));
                        application.setCategory(category.getString("name"));
                        application.setCategoryId(category.getString("id"));
                        application.setType(type.getString("name"));
                        application.setTypeId(type.getString("id"));
                        application.setMobile(mobile.getString("name"));
                        application.setMobileId(mobile.getString("id"));
                        // Only a file name is sent, so the image address is built from the server
                        // base plus the application image folder.
                        application.setImageUrl(App.getServer() + "/uploads/images/application/"+applicationJson.getString("image_url"));
                        application.setId(applicationJson.getString("id"));
                        applications.add(application);
                    }
                    adapter.notifyDataSetChanged();
                    swipeRefreshLayout.setRefreshing(false);
                    loading = true;
                } catch (JSONException e) {
                    loading = true;
                    // Stepping back to the failed page minus one makes the next trigger request
                    // that same page again. For example, if page 4 fails, current_page becomes 3
                    // and the next scroll asks for 4.
                    current_page = page_id - 1;
                    if (getActivity() == null) return;
                    new MaterialDialog.Builder(getActivity())
                            .title("Error")
                            .titleColorRes(R.color.primary)
                            .content("We are Sorry. the requested content cannot be found on our servers.")
                            .show();
                    swipeRefreshLayout.setRefreshing(false);
                }
            }
        },new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                swipeRefreshLayout.setRefreshing(false);
                loading = true;
                // The same rollback for network errors happens before the activity check, so the
                // paging state is restored even when no dialog can be shown.
                current_page = page_id - 1;
                if (getActivity() == null) return;
                new MaterialDialog.Builder(getActivity())
                        .title("Error")
                        .titleColorRes(R.color.primary)
                        .content("Sorry, we are facing difficulties in connecting you to our servers, please try again later. ")
                        .show();
            }
        });
        App.getInstance().addToRequestQueue(jsonObjReq);
    }
}
