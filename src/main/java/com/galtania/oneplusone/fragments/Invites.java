/*
 * Lists invites vertically, loaded page by page from the server's invites endpoint with the same
 * paging scheme as the application list. It makes a first request once the swipe layout is posted,
 * resets to page 1 on pull-to-refresh, and requests the next page when the last row scrolls into
 * view. The loading flag and current_page are shared by the scroll listener and the response
 * callbacks: the listener clears the flag before each page request and both callbacks set it
 * again. Each parsed invite is appended to the list the InviteAdapter shows.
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
import com.galtania.oneplusone.adapters.InviteAdapter;
import com.galtania.oneplusone.entities.Invite;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Invites extends Fragment {
    RecyclerView rv;
    InviteAdapter adapter;
    List<Invite> invites;
    String url;
    /**
     * Gate for the scroll listener: false from the moment a page request is sent until a response
     * or error comes back.
     */
    private boolean loading = true;
    int pastVisiblesItems, visibleItemCount, totalItemCount;
    /**
     * Page number of the latest request. It is rolled back by one whenever that request fails, so
     * that page is asked for again.
     */
    int current_page = 1;
    SwipeRefreshLayout swipeRefreshLayout;
    LinearLayoutManager llm;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_categories, container, false);
        rv = (RecyclerView) view.findViewById(R.id.rv);
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_layout);
        swipeRefreshLayout.setColorSchemeResources(R.color.primary_dark);
        llm = new LinearLayoutManager(getActivity());
        rv.setLayoutManager(llm);
        invites = new ArrayList<Invite>();
        adapter = new InviteAdapter(getActivity(), invites);
        rv.setAdapter(adapter);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Emptying the list before requesting page 1 keeps a refresh from appending
                // duplicates of rows already shown, since responses never clear it.
                invites.clear();
                adapter.notifyDataSetChanged();
                current_page=1;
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
                        // Fires when the number of visible rows plus the first visible position
                        // reaches the item count. For example, 6 + 4 >= 10 with ten invites
                        // loaded.
                        if ( (visibleItemCount + pastVisiblesItems) >= totalItemCount)
                        {
                            loading = false;
                            current_page=current_page+1;
                            getData(current_page);
                        }
                    }
                }
            }
        });
        // Posted so the first request starts after layout, when the spinner turned on in getData
        // can be displayed.
        swipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                getData(current_page);
            }
        });
        return view;
    }

    private void getData(int page_id) {
        swipeRefreshLayout.setRefreshing(true);
        // The page number goes in the query string, so page 2 requests the server base followed by
        // "/api/invites?page=2".
        url = App.getServer() + "/api/invites?page="+page_id;
        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET,
                url, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    JSONArray data = response.getJSONArray("data");
                    for (int i = 0; i < data.length(); i++) {
                        JSONObject inviteJson = (JSONObject) data.get(i);
                        JSONObject mobile=inviteJson.getJSONObject("mobile");
                        Invite invite =new Invite();
                        invite.setName(inviteJson.getString("name"));
                        invite.setMobile(mobile.getString("name"));
                        invite.setMobileId(mobile.getString("id"));
                        // The stored base URL is the mobile's invite_base_url with the invite code
                        // appended as-is. For example, a base of "B" and a code of "C" give "BC".
                        // The code is also stored on its own.
                        invite.setBaseUrl(mobile.getString("invite_base_url")+inviteJson.getString("code"));
                        invite.setCode(inviteJson.getString("code"));
                        invite.setExp(inviteJson.getString("expire_days"));
                        invites.add(invite);
                    }
                    adapter.notifyDataSetChanged();
                    swipeRefreshLayout.setRefreshing(false);
                    loading = true;
                } catch (JSONException e) {
                    loading = true;
                    // current_page drops back to page_id - 1, so the next scroll trigger retries
                    // the failed page instead of skipping it.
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
                // Paging state is restored before the activity check, so it is reset even after
                // the fragment has been detached.
                loading = true;
                current_page = page_id - 1;
                if (getActivity() == null) return;
                new MaterialDialog.Builder(getActivity())
                        .title("Error")
                        .titleColorRes(R.color.primary)
                        .content("Sorry, we are facing difficulties in connecting you to our servers, please try again later. ")
                        .show();
                swipeRefreshLayout.setRefreshing(false);
            }
        });
        App.getInstance().addToRequestQueue(jsonObjReq);
    }
}
