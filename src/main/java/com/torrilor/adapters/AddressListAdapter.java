/*
 * Shows saved addresses as list rows, each with contact name, phone, a region line and the
 * detailed address. The backing list is public and can be replaced with setList, after which the
 * caller must call notifyDataSetChanged to refresh the view. Tapping a row's edit area copies that
 * address's fields into a Bundle. It then opens the edit screen for a result, so the hosting
 * activity can react when editing finishes.
 */
package com.torrilor.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torrilor.R;
import com.torrilor.activitys.EditAddressActivity;
import com.torrilor.bean.AddressListBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的地址列表适配器
 */
public class AddressListAdapter extends BaseAdapter {
	private LayoutInflater inflater;// 加载布局
	private Activity mActivity;
	/**
	 * Serves as the Intent source and, through a cast, as the Activity that starts the edit
	 * screen, so the constructor must receive an Activity.
	 */
	private Context mContext;

	public List<AddressListBean> list = new ArrayList<AddressListBean>();

	public AddressListAdapter(Context context) {
		mContext = context;
		inflater = LayoutInflater.from(context);
	}

	public List<AddressListBean> getList() {
		return list;
	}

	public void setList(List<AddressListBean> list) {
		this.list = list;
	}

	@Override
	public int getCount() {
		// A null list counts as zero rows, so getView is never called with a position into it.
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
		// Rows are recycled: a new row is inflated and its children looked up once, and later
		// binds reuse the holder stored in the tag.
		if (null == convertView) {
			mHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_address_list, null);
			mHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			mHolder.tv_phone = (TextView) convertView
					.findViewById(R.id.tv_phone);
			mHolder.tv_address = (TextView) convertView
					.findViewById(R.id.tv_address);
			mHolder.tv_address_details = (TextView) convertView
					.findViewById(R.id.tv_address_details);
			mHolder.layout_edit_address=(RelativeLayout) convertView.findViewById(R.id.layout_edit_address);
			convertView.setTag(mHolder);
		} else {
			mHolder = (ViewHolder) convertView.getTag();
		}
		mHolder.tv_name.setText(list.get(position).getContacts());
		mHolder.tv_phone.setText(list.get(position).getPhone());
		// Province, city and area are joined with no separator, so "A", "B" and "C" display as
		// "ABC". The edit screen receives the same joined string under "address".
		mHolder.tv_address.setText(list.get(position).getProvince()
				+ list.get(position).getCity() + list.get(position).getArea());
		mHolder.tv_address_details.setText(list.get(position)
				.getDetailed_address());
		// A new listener is set on every bind so that a recycled row uses its current position,
		// not the one it was first created for.
		mHolder.layout_edit_address.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				//跳转到编辑页面
				Intent intent=new Intent();
				Bundle bundle=new Bundle();
				int id_address=list.get(position).getId();
				bundle.putString("name", list.get(position).getContacts());
				bundle.putString("phone", list.get(position).getPhone());
				bundle.putString("province", list.get(position).getProvince());
				bundle.putString("city", list.get(position).getCity());
				bundle.putString("area", list.get(position).getArea());
				bundle.putString("address", list.get(position).getProvince()+list.get(position).getCity()+list.get(position).getArea());
				bundle.putString("address_details", list.get(position).getDetailed_address());
				bundle.putInt("id_address", id_address);
				bundle.putString("sex", list.get(position).getSex());
				intent.putExtras(bundle);
				// Request code 2 lets the host's onActivityResult tell this edit result apart from
				// its other requests.
				intent.setClass(mContext, EditAddressActivity.class);
				((Activity) mContext).startActivityForResult(intent, 2);
			}
		});
		return convertView;
	}

	class ViewHolder {
		private TextView tv_name;
		private TextView tv_phone;
		private TextView tv_address;
		private TextView tv_address_details;
		private RelativeLayout layout_edit_address;
	}
}
