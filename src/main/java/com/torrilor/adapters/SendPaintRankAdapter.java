/*
 * Binds SendPaintRankingDateBean ranking entries to rows showing a remote picture, view and like
 * counts, location, parameter, painter, nickname and head photo. Rows come from the list given to
 * setList and reuse a ViewHolder stored in each recycled row's tag. Tapping the head photo starts
 * an activity with the row's id passed as the user_id extra.
 */
package com.torrilor.adapters;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.torrilor.R;
import com.torrilor.bean.SendPaintListBean;
import com.torrilor.bean.SendPaintRankingDateBean;
import com.torrilor.image.utils.ImageLoaderOptions;

import java.util.ArrayList;
import java.util.List;

public class SendPaintRankAdapter extends BaseAdapter {
	private List<SendPaintListBean> list1 = new ArrayList<SendPaintListBean>();
	private List<SendPaintRankingDateBean> list = new ArrayList<SendPaintRankingDateBean>();
	private Context context;
	private LayoutInflater inflater;

	public SendPaintRankAdapter(Context context) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
	}
	
	public List<SendPaintRankingDateBean> getList() {
		return list;
	}

	public void setList(List<SendPaintRankingDateBean> list) {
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
		// All rows report the same id, 0.
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder mHolder;
		if (convertView == null) {
			mHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_send_paint_list, null);
			mHolder.item_now_active = (ImageView) convertView.findViewById(R.id.img_item_now_active);
			mHolder.tv_see = (TextView) convertView.findViewById(R.id.tv_see);
			mHolder.tv_love = (TextView) convertView.findViewById(R.id.tv_love);
			mHolder.tv_location = (TextView) convertView.findViewById(R.id.tv_location);
			mHolder.tv_parameter = (TextView) convertView.findViewById(R.id.tv_parameter);
			mHolder.tv_painter = (TextView) convertView.findViewById(R.id.tv_painter);
			mHolder.tv_collection = (TextView) convertView.findViewById(R.id.tv_collection);
			mHolder.img_head_photo = (ImageView) convertView.findViewById(R.id.img_head_photo);
			convertView.setTag(mHolder);
		} else {
			mHolder = (ViewHolder) convertView.getTag();
		}
		// The picture and head photo fields are paths appended to the fixed image host, and both
		// use the shared default options.
		ImageLoader.getInstance().displayImage("http://img-host.example:999/" + list.get(position).getPurl(), mHolder.item_now_active, ImageLoaderOptions.getOptions());
		// An empty or null view count is shown as 0 with the view suffix, while "25" becomes "25"
		// plus the suffix, and the like count shows a bare "0" when empty.
		if (TextUtils.isEmpty(list.get(position).getSee())) {
			mHolder.tv_see.setText("0" + "浏览");
		} else {
			mHolder.tv_see.setText(list.get(position).getSee()+"浏览");
		}
		if (TextUtils.isEmpty(list.get(position).getLove())) {
			mHolder.tv_love.setText("0");
		} else {
			mHolder.tv_love.setText(list.get(position).getLove());
		}
		mHolder.tv_location.setText(list.get(position).getLocation());
		mHolder.tv_parameter.setText(list.get(position).getParameter());
		mHolder.tv_painter.setText(list.get(position).getPainter());
		// The label held as tv_collection is filled with the entry's nickname.
		mHolder.tv_collection.setText(list.get(position).getNickname());
		ImageLoader.getInstance().displayImage("http://img-host.example:999/" + list.get(position).getHead_photo(), mHolder.img_head_photo, ImageLoaderOptions.getOptions());
		// A new listener is attached on every bind, replacing the one from the row this view
		// showed before, so a tap uses this row's position.
		mHolder.img_head_photo.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("user_id", list.get(position).getId());
				context.startActivity(intent);
			}
		});
		return convertView;
	}

	class ViewHolder {
		private ImageView item_now_active;
		private TextView tv_see, tv_love;
		private TextView tv_location;
		private TextView tv_parameter;
		private TextView tv_painter;
		private TextView tv_collection;
		private ImageView img_head_photo;
	}

}
