/*
 * Shows a four-tab bar above a frame container and swaps child content when a tab is selected.
 * Every tab is served by one shared child fragment, created and added the first time any tab is
 * picked, then hidden and shown again on later selections. Each selection runs inside a single
 * child-fragment transaction that hides the current child before showing the chosen one.
 */
package com.torrilor.fragment.mine;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.FrameLayout;

import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.torrilor.R;
import com.torrilor.bean.TabEntity;
import com.torrilor.fragment.BaseFragment;
import com.torrilor.views.paginggridview.PullGridView;

import java.util.ArrayList;

public class PersonHomeWorksFragment_3_0 extends BaseFragment {
	private String[] mTitles = { "出售中", "已售出", "已购买", "已收藏" };
	private ArrayList<CustomTabEntity> mTabEntities = new ArrayList<>();
	private CommonTabLayout mTabLayout;
	/**
	 * The single child shared by all four tabs; it stays null until the first tab selection.
	 */
	private PersonHomeWorksChild_3_0 mfragment;
	private FrameLayout mFrameLayout;
	private FragmentManager mFragmentManager;
	private PullGridView mGridView;

	@Override
	protected void initData() {
	}

	@Override
	protected void initView(Bundle savedInstanceState) {
		setContentView(R.layout.fragment_personhome_3_0);
		mTabLayout = (CommonTabLayout) getViewById(R.id.mTablayout);
		mGridView = (PullGridView) getViewById(R.id.mGridview);
		mFragmentManager = getChildFragmentManager();
		// Tab entities follow the title array order, so a tab's position equals its title index.
		for (int i = 0; i < mTitles.length; i++) {
			mTabEntities.add(new TabEntity(mTitles[i]));
		}
		mTabLayout.setTabData(mTabEntities);
		mTabLayout.setOnTabSelectListener(new OnTabSelectListener() {
			@Override
			public void onTabSelect(int position) {
				// Only a selection change swaps content; reselecting the current tab does nothing.
				setSelectFragment(position);
			}

			@Override
			public void onTabReselect(int position) {
			}
		});

	}

	@Override
	protected void setListener() {
	}

	@Override
	protected void processLogic(Bundle savedInstanceState) {

	}

	@Override
	protected void onUserVisible() {
	}

	private void setSelectFragment(int index) {
		FragmentTransaction mFragmentTransaction = mFragmentManager.beginTransaction();
		// Hiding first and then showing the same fragment in one transaction leaves it visible,
		// because operations apply in order. On the first selection nothing is hidden and the new
		// child is added.
		hideFragments(mFragmentTransaction);
		// All indexes 0 to 3 take identical steps, and any other index only hides the child before
		// committing.
		switch (index) {
		case 0:
			if (mfragment == null) {
				mfragment = new PersonHomeWorksChild_3_0();
				mFragmentTransaction.add(R.id.mframeLayout, mfragment);
			} else {
				mFragmentTransaction.show(mfragment);
			}
			break;
		case 1:
			if (mfragment == null) {
				mfragment = new PersonHomeWorksChild_3_0();
				mFragmentTransaction.add(R.id.mframeLayout, mfragment);
			} else {
				mFragmentTransaction.show(mfragment);
			}
			break;
		case 2:
		case 3:
			if (mfragment == null) {
				mfragment = new PersonHomeWorksChild_3_0();
				mFragmentTransaction.add(R.id.mframeLayout, mfragment);
			} else {
				mFragmentTransaction.show(mfragment);
			}
			break;
		}
		mFragmentTransaction.commit();
	}

	private void hideFragments(FragmentTransaction mFragmentTransaction) {
		if (mfragment != null) {
			mFragmentTransaction.hide(mfragment);
		}
	}

	@Override
	public void onClick(View v) {
	}
}
