/*
 * Builds the main screen in onCreate and answers the options menu. The four fragments and the tab
 * titles are paired by index: the pager adapter serves fragment i under title i, and TabLayout
 * takes its tabs from the pager's count and titles. The About item turns two parallel string
 * arrays into About rows and shows them in a MaterialDialog whose list is drawn by AboutAdapter.
 */
package com.galtania.oneplusone;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;

import com.afollestad.materialdialogs.MaterialDialog;
import com.galtania.oneplusone.adapters.AboutAdapter;
import com.galtania.oneplusone.entities.About;
import com.galtania.oneplusone.fragments.Categories;
import com.galtania.oneplusone.fragments.Home;
import com.galtania.oneplusone.fragments.Invites;
import com.galtania.oneplusone.fragments.Mobiles;

import java.util.ArrayList;
import java.util.List;

/**
 * The launcher: a toolbar over the tabs Home, Categories, Mobiles and Invites, and About in the
 * menu.
 */
public class ActivityMain extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));

        // The order of this array fixes the tab order and must match the order of R.array.tabs,
        // which needs at least four entries or getPageTitle throws for the missing position.
        final Fragment[] fragments = {new Home(), new Categories(), new Mobiles(), new Invites()};
        final String[] titles = getResources().getStringArray(R.array.tabs);
        ViewPager pager = (ViewPager) findViewById(R.id.pager);
        // FragmentPagerAdapter calls getItem only for a position whose fragment the fragment
        // manager does not already hold, so these instances serve pages the first time they are
        // created.
        pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return fragments[position];
            }

            @Override
            public int getCount() {
                return fragments.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return titles[position];
            }
        });
        ((TabLayout) findViewById(R.id.tabs)).setupWithViewPager(pager);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_about) {
            String[] names = getResources().getStringArray(R.array.about_names);
            String[] descs = getResources().getStringArray(R.array.about_descs);
            List<About> abouts = new ArrayList<About>();
            // Names and descriptions are matched by index, so descs needs at least as many entries
            // as names or the loop throws ArrayIndexOutOfBoundsException; extra descriptions are
            // ignored. With three names, the dialog gets three rows.
            for (int i = 0; i < names.length; i++) {
                abouts.add(new About(names[i], descs[i]));
            }
            new MaterialDialog.Builder(this)
                    .title("About")
                    .titleColorRes(R.color.primary)
                    .adapter(new AboutAdapter(this, abouts), new LinearLayoutManager(this))
                    .show();
            // True marks the item as handled; every other item falls through to the superclass.
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
