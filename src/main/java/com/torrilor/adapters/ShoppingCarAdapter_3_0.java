/*
 * Shows shopping cart items in a list, each row with a checkbox, a swipe-revealed delete button,
 * attributes, quantity and price. Selection is kept in a Boolean list parallel to the item list
 * and filled with false when the adapter is built. Toggling a box updates that list, tells the
 * fragment whether every item is now checked and asks it to recompute the total. A list of
 * currently open swipe layouts keeps at most one row swiped open at a time. Deleting goes through
 * a confirmation dialog and then a POST to the cart delete endpoint. Only a result of "1" removes
 * the row locally and refreshes the total.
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
import com.torrilor.fragment.ShoppingCarFragment_3_0;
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

public class ShoppingCarAdapter_3_0 extends BaseAdapter {


    private ShoppingCarActivity_3_0 shoppingCarActivity_3_0;

    public List<ShoppingList> listAll;
    private LayoutInflater inflater;
    private Context mContext;

    /**
     * The backing items, held by reference. Index i here matches index i in selected.
     */
    private List<ShoppingTreeBean> list;
    private ShoppingCarFragment_3_0 myShoppingCarFragment;
    private ShoppingStoreAdapters adapter;


    /**
     * Adds one false per item, so selected.get(position) in getView has an entry for every row.
     * The list must not be null, because its size is read here.
     */
    public ShoppingCarAdapter_3_0(Context context, ShoppingCarFragment_3_0 myShoppingCarFragment, List<ShoppingTreeBean> list) {
        inflater = LayoutInflater.from(context);
        this.mContext = context;
        this.myShoppingCarFragment = myShoppingCarFragment;
        this.list = list;
        for (int j = 0; j < list.size(); j++) {
            getSelect().add(false);
        }

    }

    /**
     * Does the same selection setup as the other constructor, taking the activity as the context.
     */
    public ShoppingCarAdapter_3_0(ShoppingCarActivity_3_0 context, List<ShoppingTreeBean> list) {
        inflater = LayoutInflater.from(context);
        this.list = list;
        shoppingCarActivity_3_0 = context;
        for (int j = 0; j < list.size(); j++) {
            getSelect().add(false);
        }

    }

    int selectedIndex = -1;

    public void setSelectedIndex(int position) {
        selectedIndex = position;
    }

    /**
     * Selection state, one entry per item at the same index. It is final, so the reference
     * returned by getSelect stays valid while its contents change.
     */
    private final List<Boolean> selected = new ArrayList<Boolean>();

    /**
     * Returns the live list, not a copy, so changes made through it affect this adapter's
     * checkboxes directly.
     */
    public List<Boolean> getSelect() {
        return selected;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewmHolder mHolder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_shopping_car_tree, null);
            mHolder = new ViewmHolder();
            mHolder.swipeItemLayout = (SwipeItemLayout) convertView.findViewById(R.id.sil_item_bgaswipe_root);
            mHolder.mCheckBox = (CheckBox) convertView.findViewById(R.id.mCheckBox);
            mHolder.tv_price = (TextView) convertView.findViewById(R.id.tv_price);
            mHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            mHolder.tv_type = (TextView) convertView.findViewById(R.id.tv_type);
            mHolder.tv_num = (TextView) convertView.findViewById(R.id.tv_num);
            mHolder.img_banner = (ImageView) convertView.findViewById(R.id.img_banner);
            mHolder.tv_delete = (TextView) convertView.findViewById(R.id.tv_item_bgaswipe_delete);
            convertView.setTag(mHolder);
        } else {
            mHolder = (ViewmHolder) convertView.getTag();
        }

        // The checkbox is restored from selected on every bind. Otherwise a recycled row would
        // keep another item's check state.
        mHolder.mCheckBox.setChecked(selected.get(position));

        // Opening, or starting to open, a row first closes every tracked open row, and a fully
        // opened row is then recorded. This leaves list_item holding at most one open layout.
        mHolder.swipeItemLayout.setDelegate(new SwipeItemLayout.SwipeItemLayoutDelegate() {
            @Override
            public void onSwipeItemLayoutOpened(SwipeItemLayout swipeItemLayout) {
                closeOpenedSwipeItemLayoutWithAnim();
                list_item.add(swipeItemLayout);
            }

            @Override
            public void onSwipeItemLayoutClosed(SwipeItemLayout swipeItemLayout) {
                list_item.remove(swipeItemLayout);
            }

            @Override
            public void onSwipeItemLayoutStartOpen(SwipeItemLayout swipeItemLayout) {
                closeOpenedSwipeItemLayoutWithAnim();
            }
        });


        ShoppingTreeBean shoppingTreeBean = list.get(position);

        mHolder.tv_num.setText("X" + shoppingTreeBean.count);
        mHolder.tv_name.setText(shoppingTreeBean.getPro_name());

        if (shoppingTreeBean.attr_name != null) {
            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < shoppingTreeBean.attr_name.size(); i++) {
                sb.append(shoppingTreeBean.attr_name.get(i).attr_name + ":");
                sb.append(shoppingTreeBean.attr_name.get(i).attr_value + " ");
            }
            mHolder.tv_type.setVisibility(View.VISIBLE);
            mHolder.tv_type.setText(sb.toString());
        } else {
            mHolder.tv_type.setVisibility(View.GONE);

        }

        // Values that start with "http" load as they are, using the face options. Other values are
        // treated as relative paths and prefixed with the image host. A null or empty pic skips
        // loading.
        String head_url = shoppingTreeBean.getPic();
        if (head_url != null && !"".equals(head_url)) {
            if (head_url.startsWith("http")) {
                ImageLoader.getInstance().displayImage(shoppingTreeBean.getPic(), mHolder.img_banner, ImageLoaderOptions.get_face_Options());
            } else {
                ImageLoader.getInstance().displayImage("http://img.example/" + shoppingTreeBean.getPic(), mHolder.img_banner, ImageLoaderOptions.getOptions());
            }
        }

        // Rounds half up to two decimals, so a price of 8 shows as 8.00.
        String price = new BigDecimal(shoppingTreeBean.getPrice()).setScale(2, BigDecimal.ROUND_HALF_UP).toString();
        mHolder.tv_price.setText("￥" + price);


        // The listener is rebound on each bind so that it captures this row's current position.
        mHolder.mCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Flips this row's flag, then checks the whole list to decide the select-all
                // state, where any false means not all are checked. For flags [true, true, false],
                // ticking the third leaves no false, so checkAll(true) runs. updateAmount runs
                // after the flag changes so the total includes it. notifyDataSetChanged then
                // redraws every checkbox from selected.
                selected.set(position, !selected.get(position));

                if (getSelect().contains(false)) {
                    myShoppingCarFragment.checkAll(false);
                } else {
                    myShoppingCarFragment.checkAll(true);
                }
                myShoppingCarFragment.updateAmount();
                notifyDataSetChanged();
            }
        });

        mHolder.tv_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only items whose type is "0" reach the confirmation dialog. Any other type shows
                // a toast and keeps the row.
                if ("0".equals(list.get(position).getType())) {
                    initDeleteDialog(position);
                } else {
                    Toasts.show("活动所得，不能删除");
                }
            }
        });

        return convertView;
    }

    @Override
    public int getCount() {
        return (list != null) ? list.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Swipe layouts that are currently open. The delegate callbacks in getView add to it and
     * remove from it.
     */
    private List<SwipeItemLayout> list_item = new ArrayList<>();

    /**
     * 关闭已经展开处于open状态的SwipeItemLayout
     * 如果SwipeItemLayout在展开但是closed状态，则在关闭这个SwipeItemLayout时，要事先把它之前处于open状态的SwipeItemLayout关闭，以保证内存中只有一个SwipeItemLayout处于open状态
     */
    public void closeOpenedSwipeItemLayoutWithAnim() {
        for (SwipeItemLayout sil : list_item) {
            sil.closeWithAnim();
        }
        list_item.clear();
    }

    /**
     * Does the same as closeOpenedSwipeItemLayoutWithAnim but closes at once without animation,
     * which suits closing rows just before the list changes after a delete.
     */
    public void closeOpenedSwipeItemLayout() {
        for (SwipeItemLayout sil : list_item) {
            sil.close();
        }
        list_item.clear();
    }


    public class ViewmHolder {

        SwipeItemLayout swipeItemLayout;
        TextView tv_name;
        TextView tv_price;
        ImageView img_banner;
        TextView tv_size;
        TextView tv_material;
        TextView tv_delete;
        CheckBox mCheckBox;
        private LinearLayout ll_content;
        private TextView tv_type;
        private TextView tv_num;
    }


    public void initDeleteDialog(final int position) {
        // The dialog is built on the fragment's activity. Confirm sends the delete request and
        // then dismisses, while cancel only dismisses.
        final MaterialDialog materialDialog = new MaterialDialog(myShoppingCarFragment.getActivity());
        materialDialog.setTitle(R.string.prompt);
        materialDialog.setMessage("确定删除?");
        materialDialog.setPositiveButton(R.string.ok, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doDeleteShopping(position);
                materialDialog.dismiss();
            }
        });
        materialDialog.setNegativeButton(R.string.cancel, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                materialDialog.dismiss();
            }
        });
        materialDialog.show();
    }

    private void doDeleteShopping(final int position) {

        final HttpParams params = new HttpParams();
        final ShoppingTreeBean item = list.get(position);
        // The server identifies the cart entry by the item's id, not by its list position.
        params.put("id", list.get(position).getId());

        OkHttpUtils.post("Shopcart/delete").params(params).execute(new StringCallback() {
            @Override
            public void onResponse(boolean isFromCache, String s, Request request, @Nullable Response response) {
                // An empty response, or any result other than "1", leaves the list unchanged and
                // shows no message.
                if (!StringUtils.isEmpty(s)) {
                    ResultBean bean = new Gson().fromJson(s, ResultBean.class);
                    String result = bean.getResult();
                    if ("1".equals(result)) {
                        // Open swipe layouts are closed without animation before the removal, so
                        // no open state carries over to the row that moves into this position. The
                        // row is then dropped, the list redrawn and the total recomputed.
                        closeOpenedSwipeItemLayout();
                        int index = list.indexOf(item);
                        if (index >= 0) {
                            list.remove(index);
                            selected.remove(index);
                        }
                        notifyDataSetChanged();
                        myShoppingCarFragment.updateAmount();

                    }
                }
            }
        });
    }
}
