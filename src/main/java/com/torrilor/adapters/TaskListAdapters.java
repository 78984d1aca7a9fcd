/*
 * Lists painters for a task screen: each row shows the painter's avatar, nickname, level, fan
 * count, an identity tag and a horizontal gallery of their works built with GalleryAdapter. The
 * caller supplies data through setList, and getView reads each TaskPaintBean by position and
 * builds a new gallery adapter every time a row is bound. Taps on the painter area or the avatar
 * open one of two profile activities chosen by the bean's type. Taps on a gallery item open the
 * work's detail screen with its name and id.
 */
package com.torrilor.adapters;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.torrilor.R;
import com.torrilor.activitys.MyHomePageActivity;
import com.torrilor.activitys.PersonalHomeActivity_3_0;
import com.torrilor.activitys.WorksDetailsActivity_2_0;
import com.torrilor.app.MyApplication;
import com.torrilor.bean.TaskPaintBean;
import com.torrilor.bean.TaskPaintItemBean;
import com.torrilor.image.utils.ImageLoaderOptions;
import com.torrilor.utils.StringUtils;
import com.torrilor.views.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class TaskListAdapters extends BaseAdapter{

	/**
	 * Starts empty; setList swaps in the caller's list as it is, so shown rows change only once
	 * the adapter is notified of the change.
	 */
	private List<TaskPaintBean> list = new ArrayList<TaskPaintBean>();
	private Context mContext;
	private LayoutInflater mInflater;
	/**
	 * listString, list_price and mAdapter are overwritten on each getView call, so they hold only
	 * the data of the row bound last.
	 */
	private List<String> listString;
	private List<String> list_price;
	private GalleryAdapter mAdapter;

	public TaskListAdapters(Context context) {
		this.mContext = context;
		mInflater = LayoutInflater.from(mContext);
	}

	public List<TaskPaintBean> getList() {
		return list;
	}

	public void setList(List<TaskPaintBean> list) {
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
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder mHolder;
		if (convertView == null) {
			mHolder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_tasks_content_lv, null);
			mHolder.mRecyclerView = (RecyclerView) convertView.findViewById(R.id.mRecyclerView);
			mHolder.ll_painter=(LinearLayout)convertView.findViewById(R.id.item_tasks_ll_painter);
			mHolder.tv_name = (TextView) convertView.findViewById(R.id.item_tasks_tv_name);
			mHolder.img_face=(CircleImageView)convertView.findViewById(R.id.item_tasks_img_face);
			mHolder.tv_level=(TextView)convertView.findViewById(R.id.item_tasks_tv_level);
			mHolder.img_level=(ImageView)convertView.findViewById(R.id.item_tasks_img_level);
			mHolder.tv_fans =(TextView)convertView.findViewById(R.id.item_tasks_tv_fans);
			mHolder.tv_grade = (TextView) convertView.findViewById(R.id.tv_grade);
			mHolder.tv_tag=(TextView)convertView.findViewById(R.id.tv_tag);
			convertView.setTag(mHolder);
		}else{
			mHolder = (ViewHolder) convertView.getTag();
		}
		// A new horizontal manager is built on each bind, since one LayoutManager instance may
		// belong to only one RecyclerView.
		LinearLayoutManager linearLayoutManager = new LinearLayoutManager(MyApplication.getAppContext());
		linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
		// The listener reads list.get(position) when tapped, not when bound, so it uses whatever
		// bean sits at that index then. type must be non-null: "3" opens PersonalHomeActivity_3_0
		// and any other value opens MyHomePageActivity, with the id sent as a string.
		mHolder.ll_painter.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(list.get(position).type.equals("3")){
					Intent intent = new Intent(mContext, PersonalHomeActivity_3_0.class);
					intent.putExtra("id",  "" + list.get(position).getId());
					mContext.startActivity(intent);
				}else {
					Intent intent = new Intent(mContext, MyHomePageActivity.class);
					intent.putExtra("id", "" + list.get(position).getId());
					mContext.startActivity(intent);
				}
			}
		});
		// Uses the same navigation as the painter area, so tapping the avatar or the area lands on
		// the same profile screen.
		mHolder.img_face.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(list.get(position).type.equals("3")){
					Intent intent = new Intent(mContext, PersonalHomeActivity_3_0.class);
					intent.putExtra("id",  "" + list.get(position).getId());
					mContext.startActivity(intent);
				}else {
					Intent intent = new Intent(mContext, MyHomePageActivity.class);
					intent.putExtra("id", "" + list.get(position).getId());
					mContext.startActivity(intent);
				}
			}
		});
		mHolder.mRecyclerView.setLayoutManager(linearLayoutManager);
		if (list.get(position).getPhoto() != null) {//有画作
			listString = new ArrayList<String>();
			list_price = new ArrayList<String>();
			// The two passes over the same photos keep the URL and price lists index-aligned:
			// photo i gives listString[i] (host prefix plus purl) and list_price[i].
			for (int i = 0; i < list.get(position).getPhoto().size(); i++) {
				listString.add("http://art-host.example/" + list.get(position).getPhoto().get(i).getPurl());
			}
			for (int i = 0; i < list.get(position).getPhoto().size(); i++) {
				list_price.add(list.get(position).getPhoto().get(i).getPrice());
			}
			mAdapter = new GalleryAdapter(MyApplication.getAppContext(), listString, list_price);
			mHolder.mRecyclerView.setAdapter(mAdapter);
			mAdapter.notifyDataSetChanged();
			mAdapter.setOnItemClickLitener(new GalleryAdapter.OnItemClickLitener() {

				@Override
				public void onItemClick(View view, int mposition) {
					Intent intent = new Intent(mContext, WorksDetailsActivity_2_0.class);
					intent.putExtra("name", list.get(position).getPhoto().get(mposition).getName());
					intent.putExtra("id", "" + list.get(position).getPhoto().get(mposition)
							.getPid());
					mContext.startActivity(intent);
				}
			});
		}else{
			// With no photos the gallery gets an empty URL list and no click listener, which
			// clears the works left by the row this view showed before.
			listString = new ArrayList<String>();
			mAdapter = new GalleryAdapter(MyApplication.getAppContext(), listString, list_price);
			mHolder.mRecyclerView.setAdapter(mAdapter);
			mAdapter.setOnItemClickLitener(null);
			mAdapter.notifyDataSetChanged();
		}
		mHolder.tv_name.setText(list.get(position).getNickname());
		String head_url = list.get(position).getHead_photo();
		// An http URL is used as it is and any other non-empty value gets the host prefix. A null
		// or empty value is still passed to the loader, so every bind issues a load for the
		// avatar.
		if(head_url!=null&&!"".equals(head_url)){
			if(head_url.startsWith("http")){
				ImageLoader.getInstance().displayImage(
						list.get(position).getHead_photo(),
						mHolder.img_face, ImageLoaderOptions.get_face_Options());
			} else{
				ImageLoader.getInstance().displayImage(
						"http://art-host.example/" +list.get(position).getHead_photo(),
						mHolder.img_face, ImageLoaderOptions.get_face_Options());
			}
		}else{
			ImageLoader.getInstance().displayImage(
					list.get(position).getHead_photo(), mHolder.img_face,
					ImageLoaderOptions.get_face_Options());
		}
		// An empty grade shows as 1 here and as LV1 below, while a grade of 5 gives 5 and LV5. An
		// empty fan count shows 0.
		if (TextUtils.isEmpty(list.get(position).getGrade())) {
			mHolder.tv_level.setText("1");
		} else {
			mHolder.tv_level.setText(list.get(position).getGrade());
		}
		if (TextUtils.isEmpty(list.get(position).getFansnum())) {
			mHolder.tv_fans.setText("0");
		} else {
			mHolder.tv_fans.setText(list.get(position).getFansnum());
		}
		String grade = list.get(position).getGrade();
		mHolder.tv_grade.setText("LV"+(TextUtils.isEmpty(grade) ? "1" : grade));
		// The tag is visible only when identity equals 1. Every other case sets GONE, so a reused
		// row does not keep a tag from an earlier row.
		if (!StringUtils.isEmpty(""+list.get(position).identity)&&list.get(position).identity==1) {
				mHolder.tv_tag.setVisibility(View.VISIBLE);
		}else{
			mHolder.tv_tag.setVisibility(View.GONE);
		}
		return convertView;
	}

	class ViewHolder {
		private RecyclerView mRecyclerView;
		private LinearLayout ll_painter;
		private TextView tv_name;
		private CircleImageView img_face;
		private TextView tv_level;
		private ImageView img_level;
		private TextView tv_fans;
		private TextView tv_grade;
		private TextView tv_tag;
	}

	
}
