/*
 * Renders ActiveListBean items as grid cells with a remotely loaded banner, view and like counts,
 * a title and a painter/parameter line. Cells come from the list given to setList and reuse a
 * ViewHolder stored in each recycled cell's tag. getSeeNumber separately posts an item id and a
 * user id to a view-count endpoint over AsyncHttpClient.
 */
package com.torrilor.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.torrilor.R;
import com.torrilor.bean.ActiveListBean;
import com.torrilor.http.AsyncHttpClient;
import com.torrilor.http.RequestParams;
import com.torrilor.http.TextHttpResponseHandler;
import com.torrilor.image.utils.ImageLoaderOptions;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyActiveGridAdapter extends BaseAdapter {
	private List<ActiveListBean> list = new ArrayList<ActiveListBean>();
	private Context context;
	private LayoutInflater inflater;
	private AsyncHttpClient mAsyncHttpClient;
	public static Map<String, String> map = new HashMap<String, String>();

	public MyActiveGridAdapter(Context context) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
	}

	public List<ActiveListBean> getList() {
		return list;
	}

	public void setList(List<ActiveListBean> list) {
		this.list = list;
	}

	@Override
	public int getCount() {
		return list != null ? list.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every cell reports the same id, 0.
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder mHolder;
		if (convertView == null) {
			mHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_active_grid, null);
			mHolder.img_banner = (ImageView) convertView.findViewById(R.id.img_banner);
			mHolder.tv_see = (TextView) convertView.findViewById(R.id.tv_see);
			// The like count is shown in the view whose id is tv_forward.
			mHolder.tv_love = (TextView) convertView.findViewById(R.id.tv_forward);
			mHolder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
			mHolder.tv_painter = (TextView) convertView.findViewById(R.id.tv_painter);
			mHolder.img_face = (ImageView) convertView.findViewById(R.id.img_face);
			convertView.setTag(mHolder);
		} else {
			mHolder = (ViewHolder) convertView.getTag();
		}
		// The bean's purl is a path appended to the fixed image host, then handed to ImageLoader
		// with the shared default options.
		ImageLoader.getInstance().displayImage("http://img-host.example:999/" + list.get(position).getPurl(), mHolder.img_banner, ImageLoaderOptions.getOptions());
		// An empty or null count is shown as "0", so a recycled cell never keeps the previous
		// item's number, and the like count below follows the same rule.
		if (!TextUtils.isEmpty(list.get(position).getSee())) {
			mHolder.tv_see.setText(list.get(position).getSee());
		} else {
			mHolder.tv_see.setText("0");
		}
		if (!TextUtils.isEmpty(list.get(position).getLove())) {
			mHolder.tv_love.setText(list.get(position).getLove());
		} else {
			mHolder.tv_love.setText("0");
		}
		mHolder.tv_content.setText(list.get(position).getTitle());
		// Joins two fields with a slash, e.g. painter "P" and parameter "Q" give "P/Q", and a null
		// field appears as the text "null".
		String s = list.get(position).getPainter() + "/" + list.get(position).getParameter();
		System.out.println("------------------*********" + s);
		mHolder.tv_painter.setText(s);
		String str_id = list.get(position).getAct_id();
		String user_id = list.get(position).getId();
		return convertView;
	}

	class ViewHolder {
		private ImageView img_banner;
		private TextView tv_see, tv_love, tv_content, tv_painter;
		private TextView nickName;
		private ImageView img_face;
	}

	/**
	 * Creates a fresh AsyncHttpClient on each call and posts id and uid, and both callbacks are
	 * empty, so success and failure alike have no effect.
	 */
	public void getSeeNumber(String str_id, String user_id) {
		mAsyncHttpClient = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("id", str_id);
		params.put("uid", user_id);
		String url = "http://192.168.1.199:3306/app.php//Found/see";
		mAsyncHttpClient.post(context, url, params, new TextHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {

			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {

			}
		});

	}

}
