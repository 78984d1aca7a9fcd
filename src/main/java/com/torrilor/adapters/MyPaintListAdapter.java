/*
 * Shows a list whose items are drawable resource ids, and each row displays its id as the
 * background of the banner image. The list starts empty, so the row count is whatever it holds.
 */
package com.torrilor.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.torrilor.R;

import java.util.ArrayList;
import java.util.List;

public class MyPaintListAdapter extends BaseAdapter {
	/**
	 * Each entry is a drawable resource id, passed directly to setBackgroundResource.
	 */
	private List<Integer> list = new ArrayList<Integer>();
	private Context context;
	private LayoutInflater inflater;

	public MyPaintListAdapter(Context context) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// All rows report the same id, 0.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder mHolder;
		if (convertView == null) {
			mHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_paint_list_lv, null);
			mHolder.tv_see = (TextView) convertView.findViewById(R.id.tv_see);
			mHolder.tv_love = (TextView) convertView.findViewById(R.id.tv_love);
			mHolder.name = (TextView) convertView.findViewById(R.id.tv_name);
			mHolder.content = (TextView) convertView.findViewById(R.id.tv_content);
			mHolder.img_face = (ImageView) convertView.findViewById(R.id.img_face);
			mHolder.img_banner = (ImageView) convertView.findViewById(R.id.img_banner);
			convertView.setTag(mHolder);
		} else {
			mHolder = (ViewHolder) convertView.getTag();
		}
		// The drawable is set on the banner view on every bind, so a reused row always shows its
		// own image.
		mHolder.img_banner.setBackgroundResource(list.get(position));
		return convertView;
	}

	class ViewHolder {
		private ImageView img_banner;
		private ImageView img_face;
		private TextView tv_see, tv_love, name, content;
	}

}
