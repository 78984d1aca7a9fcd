/*
 * Backs a list of cart items for the cart activity, with one checkbox per row and a Boolean
 * selection flag for each item at the same index. The constructor seeds one flag per item, and
 * getView fills each row from its item. Toggling a checkbox flips its flag, calls the activity's
 * checkAll with whether every flag is now set, then updateAmount, then redraws. initDeleteDialog
 * asks for confirmation, then doDeleteShopping posts the item id. Only a successful reply removes
 * the item and its flag together, so the lists stay index-aligned.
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

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import me.drakeet.materialdialog.MaterialDialog;

import okhttp3.Request;
import okhttp3.Response;

public class InvalidProductAdapterActivity extends BaseAdapter {

    private List<ShoppingTreeBean> list;
    /**
     * Holds the selection flag for each entry of list at the same index; getView calls
     * selected.get(position), so the two lists must always be the same length.
     */
    private final List<Boolean> selected = new ArrayList<>();
    private LayoutInflater inflater;
    private List<SwipeItemLayout> list_item = new ArrayList<>();
    private Context mContext;
    private ShoppingStoreAdapters adapter;
    public List<ShoppingList> listAll;
    private ShoppingCarFragment_3_0 myShoppingCarFragment;
    private ShoppingCarActivity_3_0 shoppingCarActivity_3_0;
    int storePosition;

    /**
     * Fragment-based constructor: it seeds one false flag per item, so list must be non-null at
     * this point, even though getCount treats null as zero rows.
     */
    public InvalidProductAdapterActivity(Context context, ShoppingCarFragment_3_0 myShoppingCarFragment, List<ShoppingTreeBean> list) {
        this.inflater = LayoutInflater.from(context);
        this.mContext = context;
        this.myShoppingCarFragment = myShoppingCarFragment;
        this.list = list;
        for (int i = 0; i < list.size(); i++) {
            getSelect().add(false);
        }
    }

    /**
     * Keeps the activity that the checkbox listener and the delete dialog call back into, and
     * seeds flags exactly like the other constructor.
     */
    public InvalidProductAdapterActivity(ShoppingCarActivity_3_0 context, List<ShoppingTreeBean> list) {
        this.inflater = LayoutInflater.from(context);

        this.list = list;
        this.shoppingCarActivity_3_0 = context;
        for (int i = 0; i < list.size(); i++) {
            getSelect().add(false);
        }
    }

    /**
     * Exposes the live flag list itself, so any change a caller makes is seen by getView and by
     * the all-selected check.
     */
    public List<Boolean> getSelect() {
        return selected;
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
        // The position serves as the id, so the ids of later rows change after a deletion.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewmHolder mHolder = null;
        // The holder is built and tagged only for a freshly inflated row; recycled rows fetch it
        // from the tag, which is why every field below is set again on each bind.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_invalid_product, null);
            mHolder = new ViewmHolder();


            mHolder.mCheckBox = (CheckBox) convertView.findViewById(R.id.mCheckBox);

            mHolder.tv_price = (TextView) convertView.findViewById(R.id.tv_price);
            mHolder.tv_material = (TextView) convertView.findViewById(R.id.tv_material);
            mHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            mHolder.tv_size = (TextView) convertView.findViewById(R.id.tv_size);
            mHolder.img_banner = (ImageView) convertView.findViewById(R.id.img_banner);
            mHolder.ll_content = (LinearLayout) convertView.findViewById(R.id.ll_content);
            convertView.setTag(mHolder);
        } else {
            mHolder = (ViewmHolder) convertView.getTag();
        }
        // State comes from the flag list, not the view, because a recycled checkbox would
        // otherwise show another position's state.
        mHolder.mCheckBox.setChecked(selected.get(position));
        final ShoppingTreeBean shoppingTreeBean = list.get(position);

        mHolder.tv_size.setText(shoppingTreeBean.getSize());
        mHolder.tv_name.setText(shoppingTreeBean.getPro_name());
        mHolder.tv_material.setText(shoppingTreeBean.getMaterial());

        String head_url = shoppingTreeBean.getPic();
        if (head_url != null && !"".equals(head_url)) {

            // A pic value beginning with http is used as the full URL with the face options; any
            // other non-empty value is appended to the image host and loaded with the default
            // options.
            if (head_url.startsWith("http")) {
                ImageLoader.getInstance().displayImage(shoppingTreeBean.getPic(), mHolder.img_banner, ImageLoaderOptions.get_face_Options());
            } else {
                ImageLoader.getInstance().displayImage("http://images.example/" + shoppingTreeBean.getPic(), mHolder.img_banner, ImageLoaderOptions.getOptions());
            }
        }


        // The price is converted to a BigDecimal with two decimals rounded half-up, e.g. 12.5
        // becomes 12.50 and 2.125 becomes 2.13, and is shown after the yuan sign.
        String price = (new BigDecimal(shoppingTreeBean.getPrice()).setScale(2, BigDecimal.ROUND_HALF_UP)).toString();
        mHolder.tv_price.setText("￥" + price);


        // The listener is replaced on every bind so that the position it captures matches the row
        // being shown.
        mHolder.mCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selected.set(position, !selected.get(position));
                // After the flip, checkAll(true) is sent only when no flag is false; a single
                // unchecked row, e.g. flags [true, false], sends false.
                if (getSelect().contains(false)) {
                    shoppingCarActivity_3_0.checkAll(false);
                } else {
                    shoppingCarActivity_3_0.checkAll(true);
                }

                shoppingCarActivity_3_0.updateAmount();

                // Redraws all rows so the checkboxes match the flags.
                notifyDataSetChanged();

            }
        });

        return convertView;
    }

    public class ViewmHolder {

        SwipeItemLayout swipeItemLayout;
        CheckBox mCheckBox;
        TextView tv_name;
        TextView tv_material;
        ImageView img_banner;
        TextView tv_size;
        TextView tv_price;
        private LinearLayout ll_content;


    }

    public void initDeleteDialog(final int position) {
        // The dialog is created on the activity; the positive button triggers the delete and both
        // buttons close the dialog.
        final MaterialDialog materialDialog = new MaterialDialog(shoppingCarActivity_3_0);
        materialDialog.setTitle(R.string.prompt);
        materialDialog.setMessage("确定删除?");
        materialDialog.setPositiveButton(R.string.ok, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The delete runs asynchronously, so the dialog is dismissed without waiting for
                // the server reply.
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

    /**
     * Posts the item's id to Shopcart/delete. The item list and flag list change only in the
     * callback, and only when the reply is non-empty and its result is "1".
     */
    private void doDeleteShopping(final int position) {
        HttpParams params = new HttpParams();
        params.put("id", list.get(position).getId());
        OkHttpUtils
                .post("Shopcart/delete")
                .params(params)
                .execute(new StringCallback() {
                    @Override
                    public void onResponse(boolean isFromCache, String s, Request request, @Nullable Response response) {
                        if (!StringUtils.isEmpty(s)) {
                            Gson gson = new Gson();
                            ResultBean resultBean = gson.fromJson(s, ResultBean.class);
                            if ("1".equals(resultBean.getResult())) {
                                // Removes the item and its flag at the same index;
                                // selected.remove(position) uses the index overload because
                                // position is an int, which keeps the lists aligned.
                                list.remove(position);
                                selected.remove(position);

                                notifyDataSetChanged();
                                // Recomputed after removal so the activity's totals drop the
                                // deleted item.
                                shoppingCarActivity_3_0.updateAmount();

                            }
                        }
                    }
                });
    }

}
