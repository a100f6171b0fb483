/*
 * Hosts the notification list in a ViewPager with a matching tab strip, currently a single
 * NotificationFragment page. The fragments and tabTitles lists must grow together, because the
 * adapter takes its count and titles from tabTitles and its pages from fragments.
 */
package com.dratefen.server.view.activity;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.dratefen.server.R;
import com.dratefen.server.view.fragment.NotificationFragment;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.layout_message_show)
public class MessageTabActivity extends BaseActivity {

    @ViewInject(R.id.tabs)
    TabLayout tabs;

    @ViewInject(R.id.viewPager)
    ViewPager viewPager;

    List<Fragment> fragments = new ArrayList<>();
    List<String> tabTitles = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initGoBackWithTittle("通知消息");
        // Must be added in the same order as its title; index i of fragments is paged under
        // tabTitles[i].
        fragments.add(NotificationFragment.getInstance());
        tabTitles.add("通知");
        tabs.addTab(tabs.newTab().setText(tabTitles.get(0)));
        tabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                viewPager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        // This runs before the pager has an adapter.
        tabs.getTabAt(0).select();
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }

            @Override
            public int getCount() {
                // The count comes from tabTitles, so a title without a matching fragment would
                // make getItem go out of range.
                return tabTitles.size();
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return tabTitles.get(position);
            }
        });
        // setupWithViewPager rebuilds the tab strip from the adapter's page titles, so the tab
        // added by hand above is replaced by one titled from tabTitles.
        tabs.setupWithViewPager(viewPager);
    }
}
