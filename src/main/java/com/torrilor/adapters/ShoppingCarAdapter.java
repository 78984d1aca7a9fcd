/*
 * Draws each ShoppingTreeBean node that the ShoppingTreeAdapters parent hands to getConvertView as
 * a row with a name label and a checkbox. Tree building, expansion to defaultExpandLevel and node
 * state live in the parent.
 */
package com.torrilor.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.torrilor.R;
import com.torrilor.bean.ShoppingTreeBean;

import java.util.List;

public class ShoppingCarAdapter <T> extends ShoppingTreeAdapters<T> {

	public ShoppingCarAdapter(ListView mTree,Context context,List<T> datas,
			int defaultExpandLevel, boolean isHide)
					throws IllegalArgumentException, IllegalAccessException {
		// An IllegalArgumentException or IllegalAccessException from the parent constructor passes
		// to the caller.
		super(mTree,context,datas, defaultExpandLevel, isHide);
	}
	@Override
	public View getConvertView(ShoppingTreeBean shoppingTreeBean, int position,View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			// Passing the parent with false applies the row layout's params without attaching the
			// row.
			convertView = mInflater.inflate(R.layout.item_shopping_car, parent, false);
			viewHolder = new ViewHolder();
			viewHolder.label = (TextView) convertView
					.findViewById(R.id.tv_name);
			viewHolder.checkBox = (CheckBox)convertView.findViewById(R.id.mCheckBox);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// A node flagged to hide its check hides the box, and otherwise the box is made visible
		// again, because a recycled row may have hidden it.
		if(shoppingTreeBean.isHideChecked()){
			viewHolder.checkBox.setVisibility(View.GONE);
		}else{
			viewHolder.checkBox.setVisibility(View.VISIBLE);
			setCheckBoxBg(viewHolder.checkBox, shoppingTreeBean.isChecked());
		}

		viewHolder.label.setText(shoppingTreeBean.getName());

		return convertView;
	}

	/**
	 * The checked state is shown by swapping the background drawable.
	 */
	private void setCheckBoxBg(CheckBox cb, boolean isChecked) {
		// 改变背景
		if (isChecked) {
			cb.setBackgroundResource(R.drawable.multi_select_ed);
		} else {
			cb.setBackgroundResource(R.drawable.multi_select);
		}
	}

	private final class ViewHolder {
		TextView label;
		CheckBox checkBox;
	}
}
