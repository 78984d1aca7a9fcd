/*
 * Shows shopping-cart items in a list, each row with a checkbox, name, size, material, picture,
 * price and a swipe-to-reveal delete button. The `selected` flags run parallel to `list`. Each
 * checkbox tap flips one flag, then tells the cart activity whether every item is checked and asks
 * it to recompute the total. A delete tap runs in a fixed order: the item's type is checked, a
 * confirmation dialog is shown, `Shopcart/delete` is posted, and only a result of "1" removes the
 * item and its flag. Open swipe rows are tracked in `list_item` so that opening one row closes the
 * others first.
 */
package com.torrilor.adapters;

import android.content.Context;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.torrilor.R;
import com.torrilor.activitys.ShoppingCarActivity_3_0;
import com.torrilor.bean.ResultBean;
import com.torrilor.bean.ShoppingList;
import com.torrilor.bean.ShoppingTreeBean;
import com.torrilor.http.OkHttpUtils;
import com.torrilor.http.callback.StringCallback;
import com.torrilor.http.model.HttpParams;
import com.torrilor.image.utils.ImageLoaderOptions;
import com.torrilor.utils.StringUtils;
import com.torrilor.views.SwipeItemLayout;
import com.torrilor.widget.Toasts;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import me.drakeet.materialdialog.MaterialDialog;

import okhttp3.Request;
import okhttp3.Response;

public class ShoppingPaintAdapter extends BaseAdapter {
	
	private LayoutInflater inflater;
	private List<ShoppingTreeBean> list;
	private Context mContext;
	/**
	 * One flag per item, in the same order as list. The constructor fills it with false and a
	 * successful delete removes the matching entry. getView indexes it by position, so both lists
	 * must stay the same length.
	 */
	private final List<Boolean> selected = new ArrayList<>();
	/**
	 * Rows currently swiped open. A row that starts or finishes opening first closes everything
	 * listed here, so normally only the latest open row remains.
	 */
	private List<SwipeItemLayout> list_item = new ArrayList<>();//存放打开项的Layout
	private ShoppingCarActivity_3_0 shoppingCarActivity_3_0;
	public List<ShoppingList> listAll;
	private ShoppingStoreAdapters adapter;
	
	int storePosition;
	
	/**
	 * Returns the live list itself, so callers that change it change this adapter's checkbox
	 * state.
	 */
	public List<Boolean> getSelect()
	{
		return selected;
	}

	/**
	 * Every item starts unchecked. list must not be null here because its size is read, even
	 * though getCount allows null.
	 */
	public ShoppingPaintAdapter(ShoppingCarActivity_3_0 context, List<ShoppingTreeBean> list) {
		this.inflater = LayoutInflater.from(context);
		this.list = list;
		shoppingCarActivity_3_0 = context;
		for (int j=0; j<list.size(); j++){
			getSelect().add(false);
		}
	}

	public class ViewmHolder{
		SwipeItemLayout swipeItemLayout;
		/**是否选中*/
		CheckBox mCheckBox;
		TextView tv_price;
		/**材料*/
		TextView tv_material;
		/**商品名称*/
		TextView tv_name;
		/**尺寸*/
		TextView tv_size;
		/**图片*/
		ImageView img_banner;
		private LinearLayout ll_content;

		TextView tv_delete;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewmHolder mHolder;
		// Rows are recycled, so everything below is reset on every call: checkbox state, delegate,
		// texts, image and listeners.
		if (convertView == null){
			convertView = inflater.inflate(R.layout.item_shopping_car_tree,null);
			mHolder = new ViewmHolder();
			mHolder.swipeItemLayout = (SwipeItemLayout) convertView.findViewById(R.id.sil_item_bgaswipe_root);
			mHolder.mCheckBox = (CheckBox) convertView.findViewById(R.id.mCheckBox);
			mHolder.tv_price = (TextView) convertView.findViewById(R.id.tv_price);
			mHolder.tv_material = (TextView) convertView.findViewById(R.id.tv_material);
			mHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			mHolder.tv_size = (TextView) convertView.findViewById(R.id.tv_size);
			mHolder.img_banner = (ImageView) convertView.findViewById(R.id.img_banner);
			mHolder.tv_delete = (TextView) convertView.findViewById(R.id.tv_item_bgaswipe_delete);
			mHolder.ll_content = (LinearLayout) convertView.findViewById(R.id.ll_content);
			convertView.setTag(mHolder);
		}else {
			mHolder = (ViewmHolder) convertView.getTag();
		}
		// Restored from the flag because a recycled row may still show another item's checkbox
		// state.
		mHolder.mCheckBox.setChecked(selected.get(position));
		// Replaced on every bind so the reused row reports to this adapter's list_item.
		mHolder.swipeItemLayout.setDelegate(new SwipeItemLayout.SwipeItemLayoutDelegate() {
			@Override
			public void onSwipeItemLayoutOpened(SwipeItemLayout swipeItemLayout) {
				closeOpenedSwipeItemLayoutWithAnim();
				list_item.add(swipeItemLayout);
				
			}

			@Override
			public void onSwipeItemLayoutClosed(SwipeItemLayout swipeItemLayout) {
				// A row closed by the user is dropped so a later close-all does not touch it
				// again.
				list_item.remove(swipeItemLayout);
				
			}

			@Override
			public void onSwipeItemLayoutStartOpen(SwipeItemLayout swipeItemLayout) {
				closeOpenedSwipeItemLayoutWithAnim();
				
			}
			
		});
		
		
		ShoppingTreeBean shoppingTreeBean = list.get(position);
		
		mHolder.tv_size.setText(shoppingTreeBean.getSize());
		
		mHolder.tv_name.setText(shoppingTreeBean.getPro_name());
		mHolder.tv_material.setText(shoppingTreeBean.getMaterial());
		String head_url = shoppingTreeBean.getPic();
		
		// A null or empty picture path skips loading.
		if (null != head_url && !"".equals(head_url)) {

			// Absolute URLs load as given with the face options. Relative paths get the image host
			// prefixed and use the general options.
			if(head_url.startsWith("http")) {
				ImageLoader.getInstance().displayImage(shoppingTreeBean.getPic(),mHolder.img_banner, ImageLoaderOptions.get_face_Options());
			}else{
				ImageLoader.getInstance().displayImage("http://img-host.example/"+shoppingTreeBean.getPic(),mHolder.img_banner, ImageLoaderOptions.getOptions());
			}
		}

		// Rounded half-up to two decimals, e.g. a price of 8 shows as ￥8.00 and 19.999 as ￥20.00.
		BigDecimal b = new BigDecimal(shoppingTreeBean.getPrice());
		String f1 = b.setScale(2, BigDecimal.ROUND_HALF_UP).toString();
		mHolder.tv_price.setText("￥"+f1);

		mHolder.mCheckBox.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// After the flip, checkAll(true) is sent only when no flag is false; e.g. flags
				// [true, false] send checkAll(false). The total is recomputed and the list redrawn
				// so the checkboxes match the flags.
				selected.set(position,!selected.get(position));
				if (getSelect().contains(false)) {
					shoppingCarActivity_3_0.checkAll(false);
				} else {
					shoppingCarActivity_3_0.checkAll(true);
				}
				shoppingCarActivity_3_0.updateAmount();
				notifyDataSetChanged();
			}
		});
		
		
		
		mHolder.tv_delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				System.out.println("---------------------点击了删除---");
				// Only items of type "0" can be deleted. Any other type shows a toast saying items
				// obtained through an event cannot be deleted.
				if("0".equals(list.get(position).getType())){
					initDeleteDialog(position);
				}else{
					Toasts.show("活动所得，不能删除");
				}
			}
		});

		return convertView;
	}

	@Override
	public int getCount() {
		// A null list counts as empty.
		return list != null ? list.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so they shift when an item is removed.
		return position;
	}
	
	/**
	 * Closes the open rows with animation and forgets them. It is called before another row opens.
	 */
	public void closeOpenedSwipeItemLayoutWithAnim() {
		for (SwipeItemLayout sil : list_item) {
			sil.closeWithAnim();
		}
		list_item.clear();
	}
	
	
	/**
	 * Closes the open rows at once, without animation. It runs after a successful delete, before
	 * the rows are rebuilt.
	 */
	public void closeOpenedSwipeItemLayout() {
		for (SwipeItemLayout sil : list_item) {
			sil.close();
		}
		list_item.clear();
	}
	
	/**
	 * Only the positive button deletes. Both buttons dismiss the dialog.
	 */
	public void initDeleteDialog(final int position){
		final MaterialDialog materialDialog = new MaterialDialog(shoppingCarActivity_3_0);
		materialDialog.setTitle(R.string.prompt);
		materialDialog.setMessage("确定删除?");
		materialDialog.setPositiveButton(R.string.ok, new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				doDeleteShopping(position);
				materialDialog.dismiss();
			}
		});
		materialDialog.setNegativeButton(R.string.cancel, new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				materialDialog.dismiss();
			}
		});
		materialDialog.show();
	}
	
	/**
	 * The item is captured before the request, so the response removes that same object even if
	 * positions changed while the request was running.
	 */
	private void doDeleteShopping(final int position) {

		HttpParams params = new HttpParams();
		final ShoppingTreeBean item = list.get(position);
		
		params.put("id", list.get(position).getId());
		OkHttpUtils.post("Shopcart/delete").params(params).execute(new StringCallback() {
			
			@Override
			public void onResponse(boolean isFromCache, String s, Request request, @Nullable Response response) {
				// An empty body, or a result other than "1", leaves the list unchanged.
				if (!StringUtils.isEmpty(s)) {
					
					ResultBean mResultBean = new Gson().fromJson(s,  ResultBean.class);

					if ("1".equals(mResultBean.getResult())) {
						
						closeOpenedSwipeItemLayout();
						// Looked up again at response time. If the item is no longer found, index
						// is -1 and the flags are left alone.
						int index = list.indexOf(item);
						list.remove(item);
						// keep the selection flags aligned with the remaining items
						if (index >= 0 && index < selected.size()) {
							selected.remove(index);
						}
						notifyDataSetChanged();
						
						
						// The total is recomputed after the removal so the deleted item no longer
						// counts.
						shoppingCarActivity_3_0.updateAmount();
						
					}
				}
			}
		});

	}
}
