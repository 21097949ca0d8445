package com.welvalin.o2a;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;

/**
 * The signed-in home: a pager of SummaryPage (find or post a ride) and PastPost (one's own posts),
 * with action-bar tabs that follow it. The pages hand in their fragment tags so that the adapter
 * and this activity can find them.
 */
public class SummaryTab extends ActionBarActivity implements ActionBar.TabListener {

	private ViewPager viewPager;
	private String tabFragmentA;
	private String tabFragmentB;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.summary_tab);

		final ActionBar actionBar = getSupportActionBar();
		viewPager = (ViewPager) findViewById(R.id.pager);
		viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {

			@Override
			public Fragment getItem(int position) {
				if (position == 0) {
					return new SummaryPage();
				}
				return new PastPost();
			}

			@Override
			public int getCount() {
				return 2;
			}
		});
		viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				actionBar.setSelectedNavigationItem(position);
			}
		});

		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
		actionBar.addTab(actionBar.newTab().setText("Find a Ride").setTabListener(this));
		actionBar.addTab(actionBar.newTab().setText("My Posts").setTabListener(this));
	}

	public void setTabFragmentA(String tag) {
		tabFragmentA = tag;
	}

	public void setTabFragmentB(String tag) {
		tabFragmentB = tag;
	}

	public String getTabFragmentB() {
		return tabFragmentB;
	}

	// Starts a fresh home after a post, an edit or a delete.
	public void launchAgain() {
		Intent summaryTab = new Intent(SummaryTab.this, SummaryTab.class);
		summaryTab.putExtra("CallingActivity", "SummaryTab");
		startActivity(summaryTab);
		finish();
	}

	@Override
	public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
		viewPager.setCurrentItem(tab.getPosition());
	}

	@Override
	public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {
	}

	@Override
	public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {
		// My Posts loads again when its tab is tapped while shown
		if (tab.getPosition() == 1) {
			((PastPost) getSupportFragmentManager().findFragmentByTag(tabFragmentA))
					.fragRefresh();
		}
	}
}
