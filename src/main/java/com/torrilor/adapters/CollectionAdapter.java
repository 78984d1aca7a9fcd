/*
 * Shows the user's collected works as list rows with an image, a title and a painter. Data arrives
 * through setList, and because the list starts as an empty ArrayList, getCount is zero before any
 * data is set. getView inflates item_collection_list only for a new row, caches its views in a
 * ViewHolder stored as the tag, and then rebinds the painter, title and image from the
 * SQLCollection at that position.
 */
package com.torrilor.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.torrilor.R;
import com.torrilor.bean.SQLCollection;
import com.torrilor.image.utils.ImageLoaderOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的收藏 adapter
 *
 */
public class CollectionAdapter extends BaseAdapter {

	/**
	 * Starts empty rather than null, so getItem and getView work on an empty adapter before
	 * setList is called.
	 */
	private List<SQLCollection> list = new ArrayList<SQLCollection>();
	private Context context;
	private LayoutInflater inflater;

	public CollectionAdapter(Context context) {
		super();
		this.context = context;
		inflater = LayoutInflater.from(context);
	}

	public List<SQLCollection> getList() {
		return list;
	}

	public void setList(List<SQLCollection> list) {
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
		// Every row reports id 0, so ids cannot tell rows apart.
		return 0;
	}

	/**
	 * Per-row cache of child views, kept in the row's tag so the layout lookups run only once per
	 * inflated row.
	 */
	class ViewHolder {
		private ImageView img_banner; // 收藏的作品图片
		private TextView tv_title; // 收藏的作品标题 名字
		private TextView tv_date; // 收藏的作品日期
		private TextView tv_painter; // 收藏的作品的画家

		public ViewHolder() {
			super();
		}

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder mHolder;
		if (convertView == null) {
			mHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_collection_list, null);
			mHolder.img_banner = (ImageView) convertView
					.findViewById(R.id.img_banner);
			mHolder.tv_title = (TextView) convertView
					.findViewById(R.id.tv_paint_name);
			mHolder.tv_date = (TextView) convertView
					.findViewById(R.id.tv_paint_date);
			mHolder.tv_painter = (TextView) convertView
					.findViewById(R.id.tv_paint_painter);
			convertView.setTag(mHolder);
		} else {
			// A recycled row already carries its holder, so only the binding below runs again.
			mHolder = (ViewHolder) convertView.getTag();
		}
		mHolder.tv_painter.setText(list.get(position).getPainter());
		mHolder.tv_title.setText(list.get(position).getTitle());
		// purl is always prefixed with the fixed gallery base URL, port included, with no check
		// for a full URL, so stored values must be relative paths.
		ImageLoader.getInstance().displayImage("http://gallery-host.example:999/" + list.get(position).getPurl(),
				mHolder.img_banner,
				ImageLoaderOptions.getOptions());
		return convertView;
	}

}
