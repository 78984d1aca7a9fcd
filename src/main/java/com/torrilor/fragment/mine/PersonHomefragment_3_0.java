/*
 * Builds one of several layouts chosen by an integer passed through newInstance as the "id"
 * argument. onCreate reads that index, and onCreateView inflates the matching layout, keeping list
 * and progress views only for index 2. For index 2, initData posts the current user's id and fills
 * the list from the response, hiding the progress layout when the request finishes.
 */
package com.torrilor.fragment.mine;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.torrilor.R;
import com.torrilor.adapters.ArtCirCleContentAdapter;
import com.torrilor.app.MyApplication;
import com.torrilor.bean.ArtCircleContentBean;
import com.torrilor.fragment.BaseFragment;
import com.torrilor.http.RequestParams;
import com.torrilor.http.TextHttpResponseHandler;
import com.torrilor.utils.L;
import com.torrilor.utils.StringUtils;
import com.torrilor.widget.Toasts;

import cz.msebera.android.httpclient.Header;

public class PersonHomefragment_3_0 extends BaseFragment {

	/**
	 * 根据参数选择加载哪个布局
	 */
	private int index;
	private ListView mListView;
	private ArtCircleContentBean artCircleContentBean;
	private RelativeLayout layout_progressbar;
	/**
	 * Stores the index under "id", which onCreate reads back, so fragments built with the plain
	 * constructor fall back to index 0.
	 */
	public static PersonHomefragment_3_0 newInstance(int index) {
		PersonHomefragment_3_0 categoryFragment = new PersonHomefragment_3_0();
		Bundle bundle = new Bundle();
		bundle.putInt("id", index);
		categoryFragment.setArguments(bundle);
		return categoryFragment;
	}

	@Override
	protected void initData() {
		// Uses mListView and layout_progressbar, which only onCreateView sets for index 2, so
		// loading must follow view creation.
		if(index==2){
			loadTicData();
		}
	}

	@Override
	protected void initView(Bundle savedInstanceState) {

	}

	@Override
	protected void setListener() {

	}

	@Override
	protected void processLogic(Bundle savedInstanceState) {
		
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Missing arguments give index 0, which matches no layout branch.
		index = getArguments() != null ? getArguments().getInt("id") : 0;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Indexes other than 1, 2 and 4 leave this null, so the fragment shows no view.
		View view = null;
		if (index == 1) {
			// With a null root, the inflated layout's root layout_ parameters are not applied.
			view = inflater.inflate(R.layout.fragment_personhome_3_0, null);
		} else if (index == 2) {
			view = inflater.inflate(R.layout.fragment_person_home_topic_2_0, null);
			mListView = (ListView) view.findViewById(R.id.mListView);
			layout_progressbar=(RelativeLayout)view.findViewById(R.id.layout_progressBar);
		} else if (index == 4) {
			view = inflater.inflate(R.layout.layout_textview, null);
		}
		return view;
	}

	@Override
	protected void onUserVisible() {
		
	}

	@Override
	public void onClick(View v) {
		
	}
	
	private void loadTicData() {
		RequestParams params =new RequestParams();
		params.put("uid", MyApplication.getInstance().getUser_Id());
		// The same logged-in user id is sent under both uid and user_id.
		params.put("user_id", MyApplication.getInstance().getUser_Id());
		mAsyncHttpClient.post(getActivity(), "http://api.example/app.php/Forum/commus_gr", params, new TextHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				L.d("-----------------返回的数据是---" + responseString);
				// An empty response leaves the progress layout visible and the list without an
				// adapter.
				if (!StringUtils.isEmpty(responseString)) {
					artCircleContentBean =new Gson().fromJson(responseString, ArtCircleContentBean.class);
					// A new adapter is attached on each successful load instead of updating an
					// existing one.
					mListView.setAdapter(new ArtCirCleContentAdapter(getActivity(), artCircleContentBean.list));
					layout_progressbar.setVisibility(View.GONE);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				// Failure also hides the progress layout before showing the network-error toast,
				// so the spinner does not stay up.
				layout_progressbar.setVisibility(View.GONE);
				Toasts.show("网络异常");
			}
		});
	}
}
