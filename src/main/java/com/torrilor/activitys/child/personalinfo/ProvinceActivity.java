/*
 * Lists the provinces parsed from a bundled XML asset and opens the city list for the clicked one.
 * Parsing runs off the main thread in loadProvince. Its result is stored in the static list that
 * CityActivity reads by index, and only then is the adapter attached, so no row can be clicked
 * before the data exists. The "type" extra is passed down unchanged to decide how RegionActivity
 * handles the final choice, and a RegionEvent whose position is 1 closes this screen.
 */
package com.torrilor.activitys.child.personalinfo;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.elbbbird.android.socialsdk.otto.BusProvider;
import com.squareup.otto.Subscribe;
import com.torrilor.R;
import com.torrilor.app.BaseActivity;
import com.torrilor.model.ProvinceModel;
import com.torrilor.service.XmlParserHandler;
import com.torrilor.views.titlebar.BGATitlebar;

import java.io.InputStream;
import java.util.List;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

public class ProvinceActivity extends BaseActivity {
	private BGATitlebar mTitleBar;
	private RecyclerView mRecyclerView;
	private ProvinceAdapter mAdapter;
	public static List<ProvinceModel> list;
	private int type;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_region);
		Intent intent = getIntent();
		if (intent != null) {
			type = intent.getIntExtra("type", 0);
		}
		mRecyclerView = getViewById(R.id.mRecyclerView);
		mTitleBar = getViewById(R.id.mTitleBar);
		mTitleBar.setDelegate(new BGATitlebar.BGATitlebarDelegate() {
			@Override
			public void onClickLeftCtv() {
				super.onClickLeftCtv();
				ProvinceActivity.this.finish();
			}
		});
		mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
		mAdapter = new ProvinceAdapter(this);
		mAdapter.setOnItemClickLitener(new ProvinceAdapter.OnItemClickLitener() {
			@Override
			public void onItemClick(View view, int position) {
				Intent intent = new Intent(ProvinceActivity.this,CityActivity.class);
				intent.putExtra("position",position);
				intent.putExtra("type",type);
				intent.putExtra("province",list.get(position).getName());
				startActivity(intent);
			}
		});
		BusProvider.getInstance().register(this);
		loadProvince loadProvince = new loadProvince();
		loadProvince.execute();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * 解析xml
	 */
	private List<ProvinceModel> getData() {
		List<ProvinceModel> list = null;
		try {
			// The asset is read through the class loader by its path inside the package, not
			// through the activity's asset manager.
			InputStream input = this.getClass().getClassLoader().getResourceAsStream("assets/province_data.xml");
			SAXParserFactory spf = SAXParserFactory.newInstance();
			SAXParser parser = spf.newSAXParser();
			XmlParserHandler handler = new XmlParserHandler();
			parser.parse(input, handler);
			input.close();
			list = handler.getDataList();
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return list;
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

	public class loadProvince extends AsyncTask<Void, Void, List<ProvinceModel>> {

		@Override
		protected List<ProvinceModel> doInBackground(Void... params) {
			return getData();
		}

		@Override
		protected void onPostExecute(List<ProvinceModel> provinceModels) {
			super.onPostExecute(provinceModels);
			// Assigning the static list here, before setAdapter, keeps CityActivity's lookup by
			// position in step with the rows the user sees.
			list = provinceModels;
			mAdapter.setList(list);
			mRecyclerView.setAdapter(mAdapter);
		}
	}
}
