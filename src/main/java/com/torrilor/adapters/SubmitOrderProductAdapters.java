/*
 * Shows the products of one store on the order-submission screen as list rows. Each row is filled
 * from a ShoppingTreeBean with its size, message, name, material, order price, a picture and a
 * formatted unit price. Rows reuse inflated views through a ViewmHolder kept in the view tag. The
 * adapter also keeps a selection list with one false flag per product, and a list of
 * SwipeItemLayouts that the two close methods shut and then empty.
 */
package com.torrilor.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.torrilor.R;
import com.torrilor.activitys.SubmitOrderActivity;
import com.torrilor.bean.ShoppingTreeBean;
import com.torrilor.image.utils.ImageLoaderOptions;
import com.torrilor.views.SwipeItemLayout;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class SubmitOrderProductAdapters extends BaseAdapter{

	/**
	 * One flag per product, filled with false in the constructor from the list size at that time
	 * and indexed by row position.
	 */
	private final List<Boolean> selected = new ArrayList<>();
	private LayoutInflater inflater;
	private List<ShoppingTreeBean> list;
	private List<SwipeItemLayout> list_item = new ArrayList<SwipeItemLayout>();
	private SubmitOrderActivity context;
	private SubmitOrderAdapters adapter;
	int storePosition;
	public SubmitOrderProductAdapters(SubmitOrderActivity context,List<ShoppingTreeBean> list,SubmitOrderAdapters adapter,int storePosition) {
		inflater =LayoutInflater.from(context);
		this.list =list;
		this.adapter = adapter;
		this.storePosition = storePosition;
		this.context = context;
		// list must be non-null here, because this loop calls size() without the null check that
		// getCount makes.
		for(int i=0;i<list.size();i++) {
			getSelect().add(false);
		}
	}

	public List<Boolean> getSelect() {
		return selected;
	}

	@Override
	public int getCount() {
		return list!=null?list.size():0;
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
		ViewmHolder mHolder;
		if (convertView==null) {
			// Inflated with no parent so the row is not attached here; the list view adds it
			// itself.
			convertView=inflater.inflate(R.layout.item_submit_order_product_lv, null);
			mHolder=new ViewmHolder();
			mHolder.swipeItemLayout = (SwipeItemLayout)convertView.findViewById(R.id.sil_item_bgaswipe_root);
			mHolder.mCheckBox=(CheckBox) convertView.findViewById(R.id.mCheckBox);
			mHolder.tv_price=(TextView)convertView.findViewById(R.id.tv_price);
			mHolder.tv_material=(TextView) convertView.findViewById(R.id.tv_material);
			mHolder.tv_name=(TextView)convertView.findViewById(R.id.tv_name);
			mHolder.tv_size=(TextView)convertView.findViewById(R.id.tv_size);
			mHolder.tv_message=(TextView)convertView.findViewById(R.id.submit_order_item_tv_message);
			mHolder.tv_real_money=(TextView)convertView.findViewById(R.id.tv_real_money);
			mHolder.img_banner=(ImageView)convertView.findViewById(R.id.img_banner);
			convertView.setTag(mHolder);
		}else {
			mHolder=(ViewmHolder) convertView.getTag();
		}
		ShoppingTreeBean shoppingTreeBean = list.get(position);
		mHolder.tv_size.setText(shoppingTreeBean.getSize());
		mHolder.tv_message.setText(shoppingTreeBean.getMessage());
		mHolder.tv_name.setText(shoppingTreeBean.getName());
		mHolder.tv_material.setText(shoppingTreeBean.getMaterial());
		mHolder.tv_real_money.setText(shoppingTreeBean.getOrder_price());
		String head_url = shoppingTreeBean.getPic();
		// A null or empty picture skips loading. A value starting with http is used as given, and
		// any other value is treated as a path and gets the fixed host prefix.
		if(head_url!=null&&!"".equals(head_url)){
			if(head_url.startsWith("http")){
				ImageLoader.getInstance().displayImage(shoppingTreeBean.getPic(),
						mHolder.img_banner, ImageLoaderOptions.get_face_Options());
			} else{
				ImageLoader.getInstance().displayImage("http://art-host.example/" +shoppingTreeBean.getPic(),
						mHolder.img_banner, ImageLoaderOptions.get_face_Options());
			}
		}
		// getPrice is turned into a BigDecimal and rounded half-up to two places, so 12.5 gives
		// 12.50 and 3 gives 3.00, then shown after the yuan sign.
		String price=new BigDecimal(shoppingTreeBean.getPrice()).setScale(2, BigDecimal.ROUND_HALF_UP).toString();
		mHolder.tv_price.setText("¥"+price);
		return convertView;
	}
	public class ViewmHolder{
		CheckBox mCheckBox;
		TextView tv_material;
		TextView tv_name;
		TextView tv_price;
		TextView tv_size;
		TextView tv_message;
		TextView tv_real_money;
		ImageView img_banner;
		SwipeItemLayout swipeItemLayout ;
	}
	/**
	 * Closes each SwipeItemLayout held in list_item with animation and then empties the list, so a
	 * repeated call acts only on layouts added since.
	 */
	public void closeOpenedSwipeItemLayoutWithAnim() {
		for (SwipeItemLayout sil : list_item) {
			sil.closeWithAnim();
		}
		list_item.clear();
	}

	/**
	 * Works like closeOpenedSwipeItemLayoutWithAnim but closes each layout at once, without
	 * animation, before emptying list_item.
	 */
	public void closeOpenedSwipeItemLayout() {
		for (SwipeItemLayout sil : list_item) {
			sil.close();
		}
		list_item.clear();
	}
}
