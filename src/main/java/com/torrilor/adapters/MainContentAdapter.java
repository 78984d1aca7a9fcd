/*
 * Binds a list of MainContentBean sections to rows, each showing the section name, a non-scrolling
 * grid filled from the section's xq items, and a "more" area. setList must supply the list before
 * rows are bound. Taps on "more" go to a setToMoreListener, taken from the constructing context or
 * later replaced through ssetToMoreListener.
 */
package com.torrilor.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torrilor.R;
import com.torrilor.bean.MainContentBean;
import com.torrilor.bean.TaskPaintItemBean;
import com.torrilor.views.MyGridViewNoScroll;

import java.util.List;

public class MainContentAdapter extends BaseAdapter {

	private Context context;
	private List<MainContentBean> list;
	private PersonHomeContentAdapter_2_0 mAdapter;
	private LayoutInflater inflater;
	String sid;
	public setToMoreListener mListener;
	private List<TaskPaintItemBean> mGridData;
	
	public void ssetToMoreListener(setToMoreListener mListener){
		this.mListener=mListener;
	}

	public MainContentAdapter(Context context) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		// The context must implement setToMoreListener, or this cast throws ClassCastException
		// during construction.
		mListener = (setToMoreListener) context;
	}

	public List<MainContentBean> getList() {
		return list;
	}

	public void setList(List<MainContentBean> list) {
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
		// Holds the grid items of the row being bound, and every getView call overwrites it.
		mGridData = list.get(position).xq;
		if (convertView == null) {
			mHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_main_content, null);
			mHolder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
			mHolder.mGridView = (MyGridViewNoScroll) convertView.findViewById(R.id.mGridview);
			mHolder.ll_more = (LinearLayout) convertView.findViewById(R.id.ll_more);
			convertView.setTag(mHolder);
		} else {
			mHolder = (ViewHolder) convertView.getTag();
		}
		mHolder.tv_title.setText(list.get(position).name);
		if (mHolder.mGridView != null) {
			// A new grid adapter is built on every bind, so a recycled row never keeps the grid of
			// the row it showed before.
			mAdapter = new PersonHomeContentAdapter_2_0(context);
			mAdapter.setList(mGridData);
			mHolder.mGridView.setAdapter(mAdapter);
		}
		mHolder.ll_more.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(mListener!=null){
					// Every row passes the same value 2, so the listener cannot tell which
					// section's "more" was tapped.
					mListener.getData(2);
				}
			}
		});
		return convertView;
	}

	
	public  interface setToMoreListener{
		public void getData(int botton_id);
	}

	class ViewHolder {
		private TextView tv_title;
		private LinearLayout ll_more;
		private MyGridViewNoScroll mGridView;
	}
}
