/*
 * Shows the cities of the province picked on the previous screen and passes the chosen city on to
 * the district list. The cities are read from the static province list by the index passed in the
 * intent. They are kept in a static list so the district screen can look up the chosen city the
 * same way. A RegionEvent whose position is 1 closes this screen, which unwinds the chain of
 * picker screens once a district has been chosen.
 */
package com.torrilor.activitys.child.personalinfo;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.elbbbird.android.socialsdk.otto.BusProvider;
import com.squareup.otto.Subscribe;
import com.torrilor.R;
import com.torrilor.app.BaseActivity;
import com.torrilor.model.CityModel;
import com.torrilor.views.titlebar.BGATitlebar;

import java.util.List;

public class CityActivity extends BaseActivity {
	private BGATitlebar mTitleBar;
	private RecyclerView mRecyclerView;
	private CityAdapter mAdapter;
	/**
	 * Static so that RegionActivity can index into it with the clicked row; it is overwritten each
	 * time a city screen opens.
	 */
	public static List<CityModel> list;
	private int position,type;
	private String provinve;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_region);
		mTitleBar = getViewById(R.id.mTitleBar);
		mTitleBar.setDelegate(new BGATitlebar.BGATitlebarDelegate() {
			@Override
			public void onClickLeftCtv() {
				super.onClickLeftCtv();
				CityActivity.this.finish();
			}
		});
		Intent intent = getIntent();
		if (intent != null) {
			position = intent.getIntExtra("position", 0);
			type = intent.getIntExtra("type", 0);
			provinve = intent.getStringExtra("province");
			mTitleBar.setLeftText("已选择: "+provinve);
			// Relies on ProvinceActivity.list already holding the parsed provinces; position is
			// the row clicked on that screen.
			list = ProvinceActivity.list.get(position).getCityList();
		}
		mRecyclerView = getViewById(R.id.mRecyclerView);
		mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
		mAdapter = new CityAdapter(this);
		mAdapter.setList(list);
		mRecyclerView.setAdapter(mAdapter);
		mAdapter.setOnItemClickLitener(new CityAdapter.OnItemClickLitener() {
			@Override
			public void onItemClick(View view, int position) {
				Intent intent = new Intent(CityActivity.this,RegionActivity.class);
				intent.putExtra("position",position);
				intent.putExtra("type",type);
				intent.putExtra("province",provinve);
				intent.putExtra("city",list.get(position).getName());
				startActivity(intent);
			}
		});
		// Paired with the unregister in onDestroy, so the bus delivers finishactivitys calls to
		// this screen while it exists.
		BusProvider.getInstance().register(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		BusProvider.getInstance().unregister(this);
	}

	@Subscribe
	public void finishactivitys(RegionEvent event) {
		switch (event.position) {
			case 1:
				finish();
				break;
			default:
				break;
		}
	}
}
