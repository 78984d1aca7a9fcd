/*
 * Shows the districts of the chosen city and acts on the final pick according to the "type" extra.
 * With type 1, the province, city and district are posted on the bus as a RegionEvent for other
 * subscribers. This follows a RegionEvent(1) that closes the province and city screens. Any other
 * type first saves the address to the server through modify_address. The district list comes from
 * CityActivity's static list, indexed by the position passed in the intent.
 */
package com.torrilor.activitys.child.personalinfo;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.elbbbird.android.socialsdk.otto.BusProvider;
import com.elbbbird.android.socialsdk.otto.SSOBusEvent;
import com.google.gson.Gson;
import com.torrilor.R;
import com.torrilor.app.BaseActivity;
import com.torrilor.app.MyApplication;
import com.torrilor.bean.ResultsBean;
import com.torrilor.http.OkHttpUtils;
import com.torrilor.http.callback.StringCallback;
import com.torrilor.http.model.HttpParams;
import com.torrilor.model.DistrictModel;
import com.torrilor.utils.StringUtils;
import com.torrilor.views.titlebar.BGATitlebar;
import com.torrilor.widget.Toasts;

import java.util.List;

import okhttp3.Request;
import okhttp3.Response;

public class RegionActivity extends BaseActivity {
	private RecyclerView mRecyclerView;
	private RegionAdapter mAdapter;
	public static List<DistrictModel> list;
	private String city, province;
	private int position, type;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_region);
		mTitleBar = getViewById(R.id.mTitleBar);
		mTitleBar.setDelegate(new BGATitlebar.BGATitlebarDelegate() {
			@Override
			public void onClickLeftCtv() {
				super.onClickLeftCtv();
				RegionActivity.this.finish();
			}
		});
		Intent intent = getIntent();
		if (intent != null) {
			position = intent.getIntExtra("position", 0);
			type = intent.getIntExtra("type", 0);
			province = intent.getStringExtra("province");
			city = intent.getStringExtra("city");
			mTitleBar.setLeftText("已选择: " + province + " -> " + city);
			// Depends on CityActivity.list still holding the cities of the province chosen one
			// screen back.
			list = CityActivity.list.get(position).getDistrictList();
		}
		mRecyclerView = getViewById(R.id.mRecyclerView);
		mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
		mAdapter = new RegionAdapter(this);
		mAdapter.setList(list);
		mRecyclerView.setAdapter(mAdapter);
		mAdapter.setOnItemClickLitener(new RegionAdapter.OnItemClickLitener() {
			@Override
			public void onItemClick(View view, int position) {
				mTitleBar.setLeftText("已选择: " + province + " -> " + city + " -> " + list.get(position).getName());
				if (type == 1) {
					// The close event is posted first so the two earlier picker screens finish;
					// then the chosen names are posted, and this screen finishes itself.
					BusProvider.getInstance().post(new RegionEvent(1));
					BusProvider.getInstance().post(new RegionEvent(province, city, list.get(position).getName()));
					finish();
				} else {
					modify_address(province, city, list.get(position).getName());
				}

			}
		});
		BusProvider.getInstance().register(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		BusProvider.getInstance().unregister(this);
	}

	/**
	 * Posts the user id and the three names. On result "1" it closes the picker screens and posts
	 * the joined "province city" text as an SSOBusEvent; otherwise it shows only the server
	 * message and the screen stays open.
	 */
	private void modify_address(final String province, final String city, String area) {
		HttpParams params = new HttpParams();
		params.put("user_id", MyApplication.getInstance().getUser_Id());
		params.put("province", province);
		params.put("city", city);
		params.put("area", area);
		OkHttpUtils.post("UserInfoModify/modify_address").params(params).execute(new StringCallback() {
			@Override
			public void onResponse(boolean isFromCache, String s, Request request, @Nullable Response response) {
				if (!StringUtils.isEmpty(s)) {
					ResultsBean resultsBean = new Gson().fromJson(s, ResultsBean.class);
					if (resultsBean.result.equals("1")) {
						Toasts.show(resultsBean.message);
						BusProvider.getInstance().post(new RegionEvent(1));
						BusProvider.getInstance().post(new SSOBusEvent(province + " " + city));
						finish();
					} else {
						Toasts.show(resultsBean.message);
					}
				}
			}
		});
	}
}
