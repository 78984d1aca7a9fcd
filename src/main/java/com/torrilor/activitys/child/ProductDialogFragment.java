/*
 * Shows a bottom-anchored dialog where the shopper picks one value in each specification category
 * of a product, sets a quantity, and then adds it to the cart or goes to order confirmation.
 * Product details either arrive through the constructor or are fetched by pid in initdata;
 * loadData (or resetData after a restore) then builds one tag row per category. Tag selections
 * fill three maps keyed by category index: map holds the chosen attribute ids, map_name the chosen
 * value texts, and map_type the names of categories still unchosen. uptype refreshes the summary
 * label from these maps, and once map_type is empty it calls updata, which asks the server for the
 * price, stock and image of that exact combination. Buying and adding to the cart both require
 * map_type to be empty; dismiss posts map_name and map_type on the event bus and cancels this
 * fragment's tagged requests.
 */
package com.torrilor.activitys.child;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.elbbbird.android.socialsdk.otto.BusProvider;
import com.google.gson.Gson;
import com.view.flowlayout.FlowLayout;
import com.view.flowlayout.TagAdapter;
import com.view.flowlayout.TagFlowLayout;
import com.torrilor.R;
import com.torrilor.activitys.OrderConfirmActivity;
import com.torrilor.app.MyApplication;
import com.torrilor.bean.AttrId;
import com.torrilor.bean.ProducDetailsBean;
import com.torrilor.bean.ProductFliterBean;
import com.torrilor.bean.ResultsBean;
import com.torrilor.bean.SerialziableMap;
import com.torrilor.bean.ShoppingTreeBean;
import com.torrilor.fragment.mine.StatedFragment;
import com.torrilor.http.OkHttpUtils;
import com.torrilor.http.callback.StringCallback;
import com.torrilor.http.model.HttpParams;
import com.torrilor.utils.ScreenUtils;
import com.torrilor.utils.StringUtils;
import com.torrilor.widget.Toasts;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import okhttp3.Request;
import okhttp3.Response;

/**
 * Runs as a dialog through the inherited setStyle, getDialog and dismiss, loads its data from the
 * StatedFragment hooks onFirstTimeLaunched, onSaveState and onRestoreState, and is the click
 * listener for every button and counter view wired in loadData and resetData.
 */
public class ProductDialogFragment extends StatedFragment implements View.OnClickListener {
    private int size;//分类数量
    private String pid;
    private TagAdapter mTagAdapter;
    private TagFlowLayout mFlowLayout;
    private TextView tv_price;
    /**
     * Upper bound used by the quantity watcher to disable the plus control; seeded from the
     * product details and replaced by the stock of the selected combination in updata.
     */
    private int stock;//商品库存
    /**
     * Category index to selected attribute id. Insertion order follows tap order, not category
     * order, so updata sorts it by key before building attr_id; onSaveState stores this map for
     * restoring.
     */
    private Map<Integer, Integer> map = new LinkedHashMap<>();
    /**
     * Category index to category name for each category still lacking a choice; an empty map means
     * the selection is complete, which unlocks buying and adding to the cart and triggers updata.
     */
    private Map<Integer, String> map_type = new LinkedHashMap<>();
    /**
     * Category index to the chosen value text; sorted by index for the summary label and for the
     * names in Buy_It_Now.
     */
    private Map<Integer, String> map_name = new LinkedHashMap<>();
    /**
     * Selected attribute ids in category order, replaced on every updata; Buy_It_Now pairs its
     * position i with list_type.get(i) and list_name.get(i).
     */
    private List<Integer> list_pid = new ArrayList<>();
    /**
     * Category names in the order their rows are displayed, rebuilt whenever the rows are rebuilt.
     */
    private List<String> list_type = new LinkedList<>();
    private List<String> list_name = new LinkedList<>();
    private EditText edit_num;
    private TextView tv_reduce, tv_add, tv_type, tv_stock;
    private Button btn_sure;
    private Button btn_add_car, btn_buy_it_now;
    private double price;
    private int type;//1.立即购买 2.加入购物车 默认 单纯只是筛选商品
    private LinearLayout ll_bottom;
    private ImageView img_close;
    private LinearLayout ll_content;
    private ShoppingTreeBean shoppingList;
    /**
     * AttrId entries (category name, attribute id, value) rebuilt by each Buy_It_Now call and
     * attached to the order item.
     */
    private List<AttrId> list = new ArrayList<>();//规格
    /**
     * Comma-joined selected ids with a trailing comma, e.g. ids 12 and 30 give "12,30,"; sent as
     * attr_id to both the filter request and the add-to-cart request.
     */
    private StringBuffer sb_id = new StringBuffer();//规格id
    private ImageView img;
    private String pic;
    private ProducDetailsBean product;//商品详情
    /**
     * Holds the single order item that Buy_It_Now passes to OrderConfirmActivity.
     */
    private List<ShoppingTreeBean> list_pro = new ArrayList<>();

    /**
     * Used when the framework recreates the fragment; pid and product then stay null until
     * onRestoreState reads pid back from the saved bundle.
     */
    @SuppressLint("ValidFragment")
    public ProductDialogFragment() {
    }

    /**
     * Values given here are kept only in fields, not in an arguments bundle, which is why
     * onSaveState writes pid out separately.
     */
    @SuppressLint("ValidFragment")
    public ProductDialogFragment(String pid, int type, ProducDetailsBean product) {
        this.pid = pid;
        this.product = product;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Applies the no-title, bottom-dialog style before the view is created.
        setStyle(STYLE_NO_TITLE, R.style.MyDialogStyleBottom);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.activity_specification, container, false);
        // Registered here on the Otto bus and unregistered in onDetach, so the two calls stay
        // paired over one attach cycle.
        BusProvider.getInstance().register(this);
        return layout;
    }

    @Override
    protected void onFirstTimeLaunched() {
        super.onFirstTimeLaunched();
        // With details already in hand the rows are built at once; otherwise they are built
        // asynchronously when the product_type response arrives.
        if (product != null) {
            loadData(product, getView());
        } else {
            initdata(pid);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
        Point point = ScreenUtils.getScreenSize(getActivity());
        // The window size is set in onStart because the dialog window exists by then: a fixed
        // fraction of the screen height, the full display width, pinned to the bottom edge.
        int height = (int) (point.y * 0.7777777777777778f);
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        getDialog().getWindow().setGravity(Gravity.BOTTOM);
        getDialog().getWindow().setLayout(dm.widthPixels, height);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Pairs with the register call in onCreateView.
        BusProvider.getInstance().unregister(this); // Unregister
    }

    /**
     * Rebuilds the sheet like loadData but applies a restored selection map_size (category index
     * to attribute id): each row's adapter preselects the saved tag and writes it back into map,
     * then uptype and updata refresh the label, price and stock. Unlike loadData, it does not
     * clear map_name and registers no tag-click listener.
     */
    private void resetData(ProducDetailsBean productDetail, View rootView, Map<Integer, Integer> map_size) {
        ll_bottom = (LinearLayout) rootView.findViewById(R.id.ll_bootom);
        btn_add_car = (Button) rootView.findViewById(R.id.btn_add_car);
        btn_add_car.setOnClickListener(this);
        btn_buy_it_now = (Button) rootView.findViewById(R.id.btn_buy_it_now);
        btn_buy_it_now.setOnClickListener(this);
        ll_content = (LinearLayout) rootView.findViewById(R.id.ll_content);
        tv_stock = (TextView) rootView.findViewById(R.id.tv_stock);
        img = (ImageView) rootView.findViewById(R.id.img);
        Glide.with(getActivity().getApplicationContext())
                .load("http://img.example/" + productDetail.pic)
                .diskCacheStrategy(DiskCacheStrategy.SOURCE).into(img);
        tv_stock.setText("库存" + productDetail.stock + "件");
        btn_sure = (Button) rootView.findViewById(R.id.btn_sure);
        btn_sure.setOnClickListener(this);
        // A fragment tag of "1" or "2" shows only the single confirm button; any other non-empty
        // tag shows the add-to-cart and buy-now bar. With a null or empty tag neither visibility
        // is changed, so the layout defaults apply.
        String s = getTag();
        if (!StringUtils.isEmpty(s)) {
            if (s.equals("1") || s.equals("2")) {
                btn_sure.setVisibility(View.VISIBLE);
                ll_bottom.setVisibility(View.GONE);
            } else {
                ll_bottom.setVisibility(View.VISIBLE);
                btn_sure.setVisibility(View.GONE);
            }
        }
        // Parsed only when non-empty; a non-numeric stock string makes Integer.parseInt throw
        // NumberFormatException.
        if (!StringUtils.isEmpty(productDetail.stock)) {
            stock = Integer.parseInt(productDetail.stock);
        }
        tv_price = (TextView) rootView.findViewById(R.id.tv_price);
        tv_price.setText("¥" + productDetail.price);
        img_close = (ImageView) rootView.findViewById(R.id.img_close);
        img_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        edit_num = (EditText) rootView.findViewById(R.id.edit_num);
        tv_reduce = (TextView) rootView.findViewById(R.id.tv_reduce);
        tv_add = (TextView) rootView.findViewById(R.id.tv_add);
        tv_reduce.setOnClickListener(this);
        tv_add.setOnClickListener(this);
        tv_type = (TextView) rootView.findViewById(R.id.tv_type);
        // Keeps the counter controls in step with the typed quantity: minus is greyed and
        // unclickable at 1 or below, plus at or above stock. With stock 3, the text "3" disables
        // plus and enables minus. The isAdded checks keep getResources from being called while the
        // fragment is detached.
        edit_num.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      final int count) {
                if (!StringUtils.isEmpty(s.toString())) {
                    if (Integer.parseInt(s.toString()) <= 1) {
                        if (isAdded()) {
                            tv_reduce.setTextColor(getResources().getColor(R.color.gray_a7));
                            tv_reduce.setClickable(false);
                        }
                    } else {
                        if (isAdded()) {
                            tv_reduce.setTextColor(getResources().getColor(R.color.gray_66));
                            tv_reduce.setClickable(true);
                        }
                    }
                    if (Integer.parseInt(s.toString()) >= stock) {
                        if (isAdded()) {
                            tv_add.setTextColor(getResources().getColor(R.color.gray_a7));
                            tv_add.setClickable(false);
                        }
                    } else {
                        if (isAdded()) {
                            tv_add.setTextColor(getResources().getColor(R.color.gray_66));
                            tv_add.setClickable(true);
                        }
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // Rows are built only when result is "1"; otherwise the sheet keeps no category rows, but
        // uptype still runs below.
        if (productDetail.result.equals("1")) {
            size = productDetail.list.size();
            // Cleared so list_type indexes line up with the rows about to be built.
            if (list_type.size() >= 0) {
                if (list_type != null) {
                    list_type.clear();
                }
            }
            for (int i = 0; i < productDetail.list.size(); i++) {
                View mRecyclerView = getActivity().getLayoutInflater().inflate(R.layout.item_product_details_adapter, null);
                TextView tv_title = (TextView) mRecyclerView.findViewById(R.id.tv_title);
                tv_title.setText(productDetail.list.get(i).attr_name);
                list_type.add(i, productDetail.list.get(i).attr_name);
                // Only categories offering more than one value start out as pending; a
                // single-value category starts as already satisfied.
                if (productDetail.list.get(i).attr.size() > 1) {
                    map_type.put(i, productDetail.list.get(i).attr_name);
                }
                mFlowLayout = (TagFlowLayout) mRecyclerView.findViewById(R.id.mFlowLayout);
                // Copied into a final local so each row's listeners and adapter write under their
                // own category key.
                final int finalI = i;
                mFlowLayout.setOnSelectListener(new TagFlowLayout.OnSelectListener() {
                    @Override
                    public void onSelected(Set<Integer> selectPosSet) {
                        // An empty selection means the tag was deselected, so the id is dropped
                        // and the category name goes back into map_type, turning the label back to
                        // "please choose". Otherwise each selected position records its value text
                        // and id, and the last position wins if several are set.
                        if (selectPosSet == null || selectPosSet.size() == 0) {
                            map.remove(finalI);
                            map_type.put(finalI, productDetail.list.get(finalI).attr_name);
                        } else {
                            for (int position : selectPosSet) {
                                //移除分类名称
                                map_type.remove(finalI);
                                map_name.put(finalI, productDetail.list.get(finalI).attr.get(position).attr_value);
                                map.put(finalI, productDetail.list.get(finalI).attr.get(position).id);
                            }
                        }
                        //更新数据
                        uptype(map_type, map_name, map);
                    }
                });
                // Renders each attribute value of this category as one tag TextView inflated into
                // the row's flow layout.
                mTagAdapter = new TagAdapter<ProducDetailsBean.AttrBean>(productDetail.list.get(i).attr) {
                    @Override
                    public View getView(FlowLayout parent, int position, ProducDetailsBean.AttrBean attr) {
                        TextView tv = (TextView) getActivity().getLayoutInflater()
                                .inflate(R.layout.item_category_tag_3_0, mFlowLayout, false);
                        tv.setText(attr.attr_value);
                        return tv;
                    }

                    @Override
                    public boolean setSelected(int position, ProducDetailsBean.AttrBean t) {
                        // Restore the previously selected attribute of this category
                        Set<Map.Entry<Integer, Integer>> entries = map_size.entrySet();
                        // Scans the saved selection for this row's index: on a match, the category
                        // is marked chosen, its id is written into map, and true is returned only
                        // for the tag whose id equals the saved one. Each non-matching entry seen
                        // first puts the category back into map_type; e.g. with map_size {0:5},
                        // row 1 becomes pending and falls through to the default selection.
                        if (entries != null) {
                            Iterator<Map.Entry<Integer, Integer>> iterator = entries.iterator();
                            while (iterator.hasNext()) {
                                Map.Entry<Integer, Integer> entry = iterator.next();
                                // getKey() returns an Integer that unboxes here, so this compares
                                // the index values, not the object references.
                                if (entry.getKey() == finalI) {
                                    int attr = entry.getValue();
                                    map_type.remove(finalI);
                                    map.put(finalI, entry.getValue());
                                    return t.id == attr;
                                }
                                map_type.put(finalI, productDetail.list.get(finalI).attr_name);
                            }
                        }
                        return super.setSelected(position, t);
                    }
                };
                mFlowLayout.setAdapter(mTagAdapter);
                ll_content.addView(mRecyclerView);
            }
        }
        //更新数据
        uptype(map_type, map_name, map);
        // When a saved selection exists, the price and stock for that combination are fetched
        // right away.
        if (map_size != null && map_size.size() > 0) {
            updata(map_size);
        }
    }

    /**
     * Builds the sheet from fresh product details; called from onFirstTimeLaunched, from the
     * initdata response, and from onRestoreState when there is no bundle. rootView must already
     * exist, so this runs only after onCreateView.
     */
    private void loadData(ProducDetailsBean productDetail, View rootView) {
        ll_bottom = (LinearLayout) rootView.findViewById(R.id.ll_bootom);
        btn_add_car = (Button) rootView.findViewById(R.id.btn_add_car);
        btn_add_car.setOnClickListener(this);
        btn_buy_it_now = (Button) rootView.findViewById(R.id.btn_buy_it_now);
        btn_buy_it_now.setOnClickListener(this);
        ll_content = (LinearLayout) rootView.findViewById(R.id.ll_content);
        tv_stock = (TextView) rootView.findViewById(R.id.tv_stock);
        img = (ImageView) rootView.findViewById(R.id.img);
        Glide.with(getActivity().getApplicationContext())
                .load("http://img.example/" + productDetail.pic)
                .diskCacheStrategy(DiskCacheStrategy.SOURCE).into(img);
        tv_stock.setText("库存" + productDetail.stock + "件");
        btn_sure = (Button) rootView.findViewById(R.id.btn_sure);
        btn_sure.setOnClickListener(this);
        String s = getTag();
        if (!StringUtils.isEmpty(s)) {
            if (s.equals("1") || s.equals("2")) {
                btn_sure.setVisibility(View.VISIBLE);
                ll_bottom.setVisibility(View.GONE);
            } else {
                ll_bottom.setVisibility(View.VISIBLE);
                btn_sure.setVisibility(View.GONE);
            }
        }
        if (!StringUtils.isEmpty(productDetail.stock)) {
            stock = Integer.parseInt(productDetail.stock);
        }
        tv_price = (TextView) rootView.findViewById(R.id.tv_price);
        tv_price.setText("¥" + productDetail.price);
        img_close = (ImageView) rootView.findViewById(R.id.img_close);
        img_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        edit_num = (EditText) rootView.findViewById(R.id.edit_num);
        tv_reduce = (TextView) rootView.findViewById(R.id.tv_reduce);
        tv_add = (TextView) rootView.findViewById(R.id.tv_add);
        tv_reduce.setOnClickListener(this);
        tv_add.setOnClickListener(this);
        tv_type = (TextView) rootView.findViewById(R.id.tv_type);
        edit_num.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      final int count) {
                if (!StringUtils.isEmpty(s.toString())) {
                    if (Integer.parseInt(s.toString()) <= 1) {
                        if (isAdded()) {
                            tv_reduce.setTextColor(getResources().getColor(R.color.gray_a7));
                            tv_reduce.setClickable(false);
                        }
                    } else {
                        if (isAdded()) {
                            tv_reduce.setTextColor(getResources().getColor(R.color.gray_66));
                            tv_reduce.setClickable(true);
                        }
                    }
                    if (Integer.parseInt(s.toString()) >= stock) {
                        if (isAdded()) {
                            tv_add.setTextColor(getResources().getColor(R.color.gray_a7));
                            tv_add.setClickable(false);
                        }
                    } else {
                        if (isAdded()) {
                            tv_add.setTextColor(getResources().getColor(R.color.gray_66));
                            tv_add.setClickable(true);
                        }
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        if (productDetail.result.equals("1")) {
            size = productDetail.list.size();
            // Chosen names and category names are cleared so a rebuild starts without stale text;
            // map and map_type are not cleared here.
            if (list_type.size() > 0) {
                if (list_type != null) {
                    list_type.clear();
                }
            }
            if (map_name.size() > 0) {
                if (map_name != null) {
                    map_name.clear();
                }
            }
            for (int i = 0; i < productDetail.list.size(); i++) {
                View mRecyclerView = getActivity().getLayoutInflater().inflate(R.layout.item_product_details_adapter, null);
                TextView tv_title = (TextView) mRecyclerView.findViewById(R.id.tv_title);
                tv_title.setText(productDetail.list.get(i).attr_name);
                list_type.add(i, productDetail.list.get(i).attr_name);
                if (productDetail.list.get(i).attr.size() > 1) {
                    map_type.put(i, productDetail.list.get(i).attr_name);
                }
                mFlowLayout = (TagFlowLayout) mRecyclerView.findViewById(R.id.mFlowLayout);
                final int finalI = i;
                // Accepts every tag click with no extra handling; the chosen values are recorded
                // only by the select listener below.
                mFlowLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
                    @Override
                    public boolean onTagClick(View view, int position, FlowLayout parent) {
                        return true;
                    }
                });
                mFlowLayout.setOnSelectListener(new TagFlowLayout.OnSelectListener() {
                    @Override
                    public void onSelected(Set<Integer> selectPosSet) {
                        if (selectPosSet == null || selectPosSet.size() == 0) {
                            map.remove(finalI);
                            map_type.put(finalI, productDetail.list.get(finalI).attr_name);
                        } else {
                            for (int position : selectPosSet) {
                                map_type.remove(finalI);
                                map_name.put(finalI, productDetail.list.get(finalI).attr.get(position).attr_value);
                                map.put(finalI, productDetail.list.get(finalI).attr.get(position).id);
                            }
                        }
                        uptype(map_type, map_name, map);
                    }
                });
                mTagAdapter = new TagAdapter<ProducDetailsBean.AttrBean>(productDetail.list.get(i).attr) {
                    @Override
                    public View getView(FlowLayout parent, int position, ProducDetailsBean.AttrBean attr) {
                        TextView tv = (TextView) getActivity().getLayoutInflater()
                                .inflate(R.layout.item_category_tag_3_0, mFlowLayout, false);
                        tv.setText(attr.attr_value);
                        return tv;
                    }

                    @Override
                    public boolean setSelected(int position, ProducDetailsBean.AttrBean t) {
                        // For a single-value row, the only value and its id are recorded so the
                        // category counts as chosen without a tap, and true is returned to show it
                        // selected. For example, a row whose only value has id 7 gets map {i:7}.
                        // Rows with more values use the adapter's default.
                        if (mTagAdapter.getCount() <= 1) {
                            int attr = t.id;
                            map_name.put(finalI, productDetail.list.get(finalI).attr.get(position).attr_value);
                            map.put(finalI, productDetail.list.get(finalI).attr.get(position).id);
                            return t.id == attr;
                        } else {
                            return super.setSelected(position, t);
                        }
                    }
                };
                mFlowLayout.setAdapter(mTagAdapter);
                ll_content.addView(mRecyclerView);
            }
        }
        // If every category has a single value, map_type is already empty here, so the label
        // switches to "selected" and updata fetches the combination at once.
        uptype(map_type, map_name, map);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Also dismisses the DialogInterface handed in by the framework.
        dialog.dismiss();
    }

    /**
     * With nothing pending, the label lists the chosen values in category order, each quoted and
     * followed by a space; {1:"L",0:"Red"} gives "\"Red\" \"L\" ". It then calls updata to load
     * the combination's details. Otherwise it lists the pending category names in map_type's
     * insertion order.
     */
    private void uptype(Map<Integer, String> map_type, Map<Integer, String> map_name, Map<Integer, Integer> map) {
        if (map_type.size() <= 0) {
            StringBuffer sb = new StringBuffer();
            Map<Integer, String> map_value = sortMapByKey(map_name);
            for (String s : map_value.values()) {
                sb.append("\"" + s + "\" ");
            }
            tv_type.setText("已选择 " + sb.toString());
            updata(map);
        } else {
            StringBuffer sb = new StringBuffer();
            for (String s : map_type.values()) {
                sb.append(s + " ");
            }
            tv_type.setText("请选择 " + sb.toString());
        }
    }

    /**
     * Copies the entries into a TreeMap so iteration runs in ascending category index; a null map
     * yields null. This restores category order for map_name, whose insertion order follows the
     * taps.
     */
    public Map<Integer, String> sortMapByKey(Map<Integer, String> map) {
        if (map == null) {
            return null;
        }
        Map<Integer, String> sortMap = new TreeMap<Integer, String>(
                new MapKeyComparator());
        sortMap.putAll(map);
        return sortMap;
    }

    /**
     * Same ordering as sortMapByKey, for the index to attribute-id map used by updata.
     */
    public Map<Integer, Integer> sortMapByKeyInt(Map<Integer, Integer> map) {
        if (map == null) {
            return null;
        }
        Map<Integer, Integer> sortMap = new TreeMap<Integer, Integer>(
                new MapKeyComparator());
        sortMap.putAll(map);
        return sortMap;
    }

    /**
     * Orders keys by natural ascending Integer order.
     */
    class MapKeyComparator implements Comparator<Integer> {
        @Override
        public int compare(Integer str1, Integer str2) {
            return str1.compareTo(str2);
        }
    }

    /**
     * Posts pid to product_type and, for a non-empty body, parses it into ProducDetailsBean, keeps
     * it in product, and builds the rows. The request is tagged with this fragment, so dismiss
     * cancels it if it is still pending.
     */
    private void initdata(final String pid) {
        OkHttpUtils.post("Product/product_type")
                .tag(this)
                .params("pid", pid)
                .execute(new StringCallback() {
                    @Override
                    public void onResponse(boolean isFromCache, String s, Request request, @Nullable Response response) {
                        if (!StringUtils.isEmpty(s)) {

                            product = new Gson().fromJson(s, ProducDetailsBean.class);
                            loadData(product, getView());
                        }
                    }
                });
    }

    /**
     * Turns the chosen ids into list_pid and sb_id in category order, then posts pid and attr_id
     * to product_fliter. On result "1" it clamps the quantity, updates stock, and shows the
     * combination's image, stock and price. For example, map {1:30, 0:12} gives list_pid [12,30]
     * and attr_id "12,30,".
     */
    private void updata(Map<Integer, Integer> map) {
        //更新商品详情
        List<Integer> list = new ArrayList<>();
        Map<Integer, Integer> map_id = sortMapByKeyInt(map);
        for (int s : map_id.values()) {
            list.add(s);
        }
        list_pid = list;
        // Emptied first so ids from the previous selection are not appended to.
        if (!StringUtils.isEmpty(sb_id.toString())) {
            sb_id.delete(0, sb_id.length());
        }
        for (int i = 0; i < list.size(); i++) {
            sb_id.append(list.get(i));
            sb_id.append(",");
        }

        OkHttpUtils.post("Product/product_fliter")
                .tag(this)
                .params("pid", pid)
                .params("attr_id", sb_id.toString())
                .execute(new StringCallback() {
                    @Override
                    public void onResponse(boolean isFromCache, String s, Request request, @Nullable Response response) {
                        if (!StringUtils.isEmpty(s)) {
                            ProductFliterBean producDetailsBean = new Gson().fromJson(s, ProductFliterBean.class);
                            // Quantity rules for the new stock: 0 or less sets "0" and disables
                            // both controls; exactly 1 sets "1" and disables both. Above 1, a
                            // current value larger than stock is cut down to stock; otherwise the
                            // quantity resets to "1" with both controls enabled. With stock 5, a
                            // current 8 becomes 5 and a current 3 becomes 1.
                            if (producDetailsBean.result.equals("1")) {
                                if (!StringUtils.isEmpty(producDetailsBean.attr.stock)) {
                                    int num = Integer.parseInt(producDetailsBean.attr.stock);
                                    if (num <= 0) {
                                        edit_num.setText("0");
                                        if (isAdded()) {
                                            tv_add.setTextColor(getResources().getColor(R.color.gray_a7));
                                            tv_add.setClickable(false);
                                            tv_reduce.setTextColor(getResources().getColor(R.color.gray_a7));
                                            tv_reduce.setClickable(false);
                                        }
                                    } else if (num == 1) {
                                        edit_num.setText(num + "");
                                        if (isAdded()) {
                                            tv_add.setTextColor(getResources().getColor(R.color.gray_a7));
                                            tv_add.setClickable(false);
                                            tv_reduce.setTextColor(getResources().getColor(R.color.gray_a7));
                                            tv_reduce.setClickable(false);
                                        }
                                    } else {
                                        if (!StringUtils.isEmpty(edit_num.getText().toString())
                                                && Integer.parseInt(edit_num.getText().toString()) > num) {
                                            edit_num.setText(num + "");
                                        } else {
                                            edit_num.setText("1");
                                            if (isAdded()) {
                                                tv_add.setTextColor(getResources().getColor(R.color.gray_66));
                                                tv_add.setClickable(true);
                                                tv_reduce.setTextColor(getResources().getColor(R.color.gray_66));
                                                tv_reduce.setClickable(true);
                                            }
                                        }
                                    }
                                    // From here on, the quantity watcher compares against the
                                    // selected combination's stock.
                                    stock = num;
                                }
                                // pic is kept for the order item in Buy_It_Now, and price is the
                                // unit price used by addShopCar and Buy_It_Now; price and the
                                // labels change only while the fragment is added.
                                pic = producDetailsBean.attr.pic;
                                if (isAdded()) {
                                    Glide.with(getActivity().getApplicationContext()).load("http://img.example/" + pic)
                                            .diskCacheStrategy(DiskCacheStrategy.SOURCE).dontAnimate().into(img);
                                    tv_stock.setText("库存" + producDetailsBean.attr.stock + "件");
                                    price = producDetailsBean.attr.price;
                                    tv_price.setText("¥" + producDetailsBean.attr.price);
                                }
                            }
                        }
                    }
                });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_sure: {
                /**
                 * 1.表示去付款  2.表示加入购物车 0 表示选择规格
                 */
                String s = getTag();
                // Tag "1" buys now and "2" adds to the cart, each only when map_type is empty;
                // otherwise a toast lists the categories still pending. Any other non-empty tag
                // just closes the dialog, and an empty tag does nothing.
                if (!StringUtils.isEmpty(s)) {
                    if (s.equals("1")) {
                        if (map_type.size() <= 0) {
                            Buy_It_Now();
                        } else {
                            StringBuffer sb = new StringBuffer();
                            for (String s1 : map_type.values()) {
                                sb.append(s1 + " ");
                            }
                            Toasts.show("你还没有选择" + sb.toString());
                        }
                    } else if (s.equals("2")) {
                        if (map_type.size() <= 0) {
                            addShopCar();
                        } else {
                            StringBuffer sb = new StringBuffer();
                            for (String s1 : map_type.values()) {
                                sb.append(s1);
                            }
                            Toasts.show("你还没有选择" + sb.toString());
                        }
                    } else {
                        dismiss();
                    }
                }
                break;
            }
            case R.id.tv_reduce:
                /**
                 * 点击减数量
                 */
                if (!StringUtils.isEmpty(edit_num.getText().toString())) {
                    int num = Integer.parseInt(edit_num.getText().toString());
                    // At 1 the minus control is only disabled; above 1 the decrement fires the
                    // text watcher, which recolours both controls.
                    if (num == 1) {
                        tv_reduce.setTextColor(getResources().getColor(R.color.gray_a7));
                        tv_reduce.setClickable(false);
                    } else {
                        edit_num.setText((num - 1) + "");
                    }
                }
                break;
            case R.id.tv_add:
                /**
                 * 点击加数量
                 */
                if (!StringUtils.isEmpty(edit_num.getText().toString())) {
                    // No bound is checked here; the upper limit comes from the text watcher, which
                    // disables this control once the value reaches stock.
                    int num = Integer.parseInt(edit_num.getText().toString());
                    edit_num.setText((num + 1) + "");
                }
                break;
            case R.id.btn_add_car:
                /**
                 * 加入购物车购物车
                 */
                if (map_type.size() <= 0) {
                    addShopCar();//添加购物车
                } else {
                    StringBuffer sb = new StringBuffer();
                    for (String s : map_type.values()) {
                        sb.append(s);
                    }
                    Toasts.show("你还没有选择" + sb.toString());
                }
                break;
            case R.id.btn_buy_it_now:
                /**
                 * 立即购买
                 */
                if (map_type.size() <= 0) {
                    Buy_It_Now();
                } else {
                    StringBuffer sb = new StringBuffer();
                    for (String s : map_type.values()) {
                        sb.append(s + " ");
                    }
                    Toasts.show("你还没有选择" + sb.toString());
                }
                break;
            default:
                break;
        }
    }

    /**
     * Reads the quantity (an empty field counts as 0) and refuses 0 or less. Otherwise it posts
     * the user id, quantity, sb_id from the last updata, pid and the line total. The total is num
     * times the unit price from the last updata, 0.0 before any; 2 × 25.5 is sent as "51.0".
     */
    public void addShopCar() {
        HttpParams params = new HttpParams();
        String text = edit_num.getText().toString();
        int num = StringUtils.isEmpty(text) ? 0 : Integer.parseInt(text);
        if (num <= 0) {
            Toasts.show("商品数量不能为0");
        } else {
            params.put("uid", MyApplication.getInstance().getUser_Id());
            params.put("num", num);
            params.put("attr_id", sb_id.toString());
            params.put("pro_id", pid);
            params.put("price", (num * price) + "");
            OkHttpUtils.post("Shopcart/add_shop_car")
                    .params(params)
                    .execute(new StringCallback() {
                        // Shows the server's message and closes the dialog; this request carries
                        // no tag, so dismiss does not cancel it.
                        @Override
                        public void onResponse(boolean isFromCache, String s, Request request, @Nullable Response response) {
                            if (!StringUtils.isEmpty(s)) {
                                ResultsBean resultsBean = new Gson().fromJson(s, ResultsBean.class);
                                Toasts.show(resultsBean.message);
                                dismiss();
                            }
                        }
                    });
        }
    }

    @Override
    protected void onSaveState(Bundle outState) {
        super.onSaveState(outState);
        // Alongside the "text" marker, pid and the selection map are written out; product itself
        // is not saved, so after recreation the details are refetched by pid.
        outState.putString("text", "1");
        outState.putString("pid", pid);
        SerialziableMap map1 = new SerialziableMap();
        map1.setMap_size(map);
        outState.putSerializable("map", map1);
    }

    /**
     * Posts the chosen names and the pending categories on the bus for any subscriber, then
     * cancels the product_type and product_fliter requests still tagged with this fragment.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        BusProvider.getInstance().post(new SerialziableMap(map_name, map_type));
        OkHttpUtils.getInstance().cancelTag(this);
    }

    @Override
    protected void onRestoreState(Bundle savedInstanceState) {
        super.onRestoreState(savedInstanceState);
        // With a bundle, the saved selection is read back. If product is null, the details are
        // refetched by pid, and the saved selection is then reapplied only through resetData when
        // product is still held. Without a bundle, the sheet is built fresh from product.
        if (savedInstanceState != null) {
            SerialziableMap s = (SerialziableMap) savedInstanceState.getSerializable("map");
            Map<Integer, Integer> map = s.getMap_size();
            if (product == null) {
                pid = savedInstanceState.getString("pid");
                initdata(pid);
            } else {
                resetData(product, getView(), map);
            }
        } else {
            loadData(product, getView());
        }
    }

    /**
     * 立即购买
     */
    public void Buy_It_Now() {
        // The reused lists are emptied so repeated taps do not stack entries from earlier
        // attempts.
        if (list.size() > 0) {
            if (list != null) {
                list.clear();
            }
        }
        if (list_pro.size() > 0) {
            if (list_pro != null) {
                list_pro.clear();
            }
        }
        if (list_name.size() > 0) {
            if (list_name != null) {
                list_name.clear();
            }
        }
        // Names are sorted by category index so that position i matches list_pid (also sorted) and
        // list_type (display order). With list_type [Color, Size], list_pid [12,30] and names
        // [Red, L], this yields AttrId(Color,12,Red) and AttrId(Size,30,L).
        Map<Integer, String> map_value = sortMapByKey(map_name);
        for (String name : map_value.values()) {
            list_name.add(name);
        }
        for (int i = 0; i < list_pid.size(); i++) {
            AttrId attrId = new AttrId();
            attrId.attr_name = list_type.get(i);
            attrId.pid = list_pid.get(i);
            attrId.attr_value = list_name.get(i);
            list.add(attrId);
        }
        // As in addShopCar, an empty field counts as 0 and a quantity of 0 or less stops the
        // purchase.
        String text = edit_num.getText().toString();
        int num = StringUtils.isEmpty(text) ? 0 : Integer.parseInt(text);
        if (num <= 0) {
            Toasts.show("商品数量不能为0");
        } else {
            // Builds the single order item from the unit price and image of the last updata, the
            // quantity, the attribute list, and the product's name and id.
            shoppingList = new ShoppingTreeBean();
            shoppingList.setCart_price(price);
            shoppingList.setPic(pic);
            shoppingList.setCount(num);
            shoppingList.setAttr_name(list);
            shoppingList.setName(product.name);
            shoppingList.setPro_id(pid);
            list_pro.add(shoppingList);
            // The activity starts from the application context, which is why
            // FLAG_ACTIVITY_NEW_TASK is needed. The extras carry the item list, the total num ×
            // price, the count and the "2" marker, and the dialog closes afterwards.
            Intent intent2 = new Intent(MyApplication.getAppContext(), OrderConfirmActivity.class);
            intent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent2.putExtra("list", (Serializable) list_pro);
            intent2.putExtra("amount", num * price);
            intent2.putExtra("num", num);
            intent2.putExtra("temp", "2");
            MyApplication.getAppContext().startActivity(intent2);
            dismiss();
        }
    }
}
