/*
 * Shows one product by the id it receives: a banner of images, a price, seller and buyer details,
 * comments, and a lower page of detail images. loadNetData fetches the detail JSON into
 * mPaintDetailsJson, which every click handler, comment sender and cart or order method reads
 * afterwards. For multi-attribute products, initDialogFragment builds ProductDialogFragment, and
 * attribute choices come back over the Otto bus into select, which sets size and the "select"
 * label. Favourite state (state), follow state (gz) and comment reply mode (temp, index) are
 * string flags that the click handlers read and the network callbacks update.
 */
package com.torrilor.fragment;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elbbbird.android.socialsdk.otto.BusProvider;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.squareup.otto.Subscribe;
import com.torrilor.R;
import com.torrilor.activitys.HotelActivity;
import com.torrilor.activitys.ImageBrowserActivity;
import com.torrilor.activitys.MyHomePageActivity;
import com.torrilor.activitys.OrderConfirmActivity;
import com.torrilor.activitys.PersonalHomeActivity_3_0;
import com.torrilor.activitys.ShoppingCarActivity_3_0;
import com.torrilor.activitys.child.ProductDialogFragment;
import com.torrilor.activitys.child.WorksCommentActivity;
import com.torrilor.adapters.ProdouctCommentAdapter;
import com.torrilor.adapters.ProductContentAdapter;
import com.torrilor.app.AppManager;
import com.torrilor.app.MyApplication;
import com.torrilor.bean.CommentBean;
import com.torrilor.bean.CommonEventBus;
import com.torrilor.bean.MessageBean;
import com.torrilor.bean.PaintDetailsJson;
import com.torrilor.bean.ProducDetailsBean;
import com.torrilor.bean.ProductCommentBean;
import com.torrilor.bean.ResultBean;
import com.torrilor.bean.ResultsBean;
import com.torrilor.bean.SerialziableMap;
import com.torrilor.bean.ShoppingTreeBean;
import com.torrilor.http.OkHttpUtils;
import com.torrilor.http.callback.StringCallback;
import com.torrilor.http.model.HttpParams;
import com.torrilor.image.utils.ImageLoaderOptions;
import com.torrilor.tools.ScreenTools;
import com.torrilor.utils.CommonUtils;
import com.torrilor.utils.DateUtils;
import com.torrilor.utils.StringUtils;
import com.torrilor.views.BadgeView;
import com.torrilor.views.CircleImageView;
import com.torrilor.views.CustomListView;
import com.torrilor.views.RippleButtonView;
import com.torrilor.views.autobanner.CBViewHolderCreator;
import com.torrilor.views.autobanner.ConvenientBanner;
import com.torrilor.views.autobanner.OnItemClickListener;
import com.torrilor.views.autobanner.WorkDetailsBanner;
import com.torrilor.views.like.SmallBang;
import com.torrilor.views.like.SmallBangListener;
import com.torrilor.welcome.LoginActivity;
import com.torrilor.widget.Toasts;
import com.torrilor.widget.VerticalListView;
import com.torrilor.widget.VerticalScrollView;
import com.torrilor.widget.VerticalSlide;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import me.drakeet.materialdialog.MaterialDialog;

import okhttp3.Request;
import okhttp3.Response;

/**
 * 作品详情
 *
 */
public class WorksDetailsFragment_4_0 extends BaseFragment {

    private CircleImageView img_face;
    private TextView tv_p_name, tv_type, tv_material, tv_tag;
    private TextView tv_price, tv_nickname;
    private TextView tv_grade;
    private TextView tv_works, tv_fans;
    private TextView tv_rmb;
    private CustomListView mListView;
    private LinearLayout ll_content;
    private VerticalScrollView mScrollView;
    private Button btn_comment;
    private EditText edit_content;
    private RippleButtonView btn_attention;
    private RelativeLayout rl_profile;
    private TextView tv_profile, tv_size, tv_hotel;
    private LinearLayout ll_profile, ll_bottom;
    /**
     * Banner image URLs, taken from the detail response and also passed to ImageBrowserActivity so
     * the browser can page through the same set.
     */
    private ArrayList<String> list_img_url = new ArrayList<>();
    /**
     * Detail-page image URLs, rebuilt from content_img each time loadDetails runs; also handed to
     * ImageBrowserActivity on tap.
     */
    private ArrayList<String> list_img = new ArrayList<>();
    private TextView tv_buy_name, tv_number, tv_select, tv_integral, tv_stock_num;
    private ImageView img_collection;
    /**
     * Parsed product detail; null until the first successful response, so handlers that read it
     * depend on loadNetData having succeeded.
     */
    private PaintDetailsJson mPaintDetailsJson;
    /**
     * Favourite flag: "1" means favourited, "0" means not. It is set from the response and changed
     * again by doCollectInsert and doCollectDel.
     */
    private String state;
    private ShoppingTreeBean shoppingList;
    /**
     * Holds the one-item order list that send_single_product builds and passes to
     * OrderConfirmActivity; it is cleared before each build.
     */
    private List<ShoppingTreeBean> list_pro = new ArrayList<>();
    /**
     * Comment mode: "1" makes the comment button send a reply to the comment at index, any other
     * value posts a new top-level comment.
     */
    private String temp = "0";
    /**
     * Comments shown in mListView; replaced by the server list on load and again after each post,
     * and read by position in the reply and copy actions.
     */
    private List<CommentBean> list_comment = new ArrayList<CommentBean>();
    private ProdouctCommentAdapter mCommentAdapters;
    /**
     * Follow flag: "0" means not followed and "1" means followed. The attention button callback
     * reads it to choose between follow and unfollow.
     */
    private String gz;
    /**
     * Position of the comment last tapped, set before the reply or copy dialog opens and read
     * later by ReplyCommentData.
     */
    private int index;
    private LinearLayout rl_edit, ll_more, ll_buy, ll_shop_car, ll_collection, ll_select, ll_see_more, ll_add_car;
    private RelativeLayout rl_select;
    private ConvenientBanner mConvenientBanner;
    private VerticalSlide mVerticalSlide;
    private VerticalListView mVerticalListView;
    private BadgeView mBadgeView;
    /**
     * Product id from the fragment arguments; sent with every request this fragment makes.
     */
    private String pid;
    private SmallBang mSmallBang;
    /**
     * Number of attributes still unselected, as reported by the last bus event. Starting at 1
     * makes the first buy or add-to-cart tap open the dialog instead of acting directly.
     */
    private int size = 1;
    /**
     * Request code that onActivityResult matches on.
     */
    public static final int DIALOG_FRAGMENT = 1;
    /**
     * Attribute picker for multi-attribute products; stays null until the Product/product_type
     * response arrives, and until then the select, buy and add-to-cart taps for such products do
     * nothing.
     */
    private ProductDialogFragment productDialogFragment;

    /**
     * Puts the product id in the argument bundle so that onCreate can read it back into pid.
     */
    public static WorksDetailsFragment_4_0 newInstance(String pid) {
        WorksDetailsFragment_4_0 fragment = new WorksDetailsFragment_4_0();
        Bundle args = new Bundle();
        args.putString("pid", pid);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // pid stays null when the fragment was created without arguments.
        pid = getArguments() != null ? getArguments().getString("pid") : null;
    }

    @Override
    protected void onUserVisible() {

    }

    @Override
    protected void initData() {
        // All content comes from the network; the views keep their layout defaults until the
        // response fills them.
        loadNetData();
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.fragment_workdetails_4_0);
        mConvenientBanner = getViewById(R.id.mFlashView);
        tv_p_name = getViewById(R.id.tv_p_name);
        tv_type = getViewById(R.id.tv_type);
        tv_material = getViewById(R.id.tv_material);
        tv_price = getViewById(R.id.tv_price);
        tv_nickname = getViewById(R.id.tv_nickname);
        tv_works = getViewById(R.id.tv_works);
        tv_fans = getViewById(R.id.tv_fans);
        img_face = getViewById(R.id.img_face);
        mListView = getViewById(R.id.mListView);
        // Keeps the comment list inside the scroll view from taking focus.
        mListView.setFocusable(false);
        ll_content = getViewById(R.id.ll_content);
        mScrollView = getViewById(R.id.mScrollView);
        rl_edit = getViewById(R.id.rl_edit);

        edit_content = getViewById(R.id.edit_content);
        // The comment box starts non-focusable so it cannot take focus when the page opens; the
        // touch listener in setListener makes it focusable again.
        edit_content.setFocusable(false);
        tv_size = getViewById(R.id.tv_size);
        ll_bottom = getViewById(R.id.ll_bootom);
        // The progress bar stays visible until the detail response has been applied.
        layout_proressbar = getViewById(R.id.layout_progressBar);
        layout_proressbar.setVisibility(View.VISIBLE);
        tv_hotel = getViewById(R.id.tv_hotel);
        img_collection = getViewById(R.id.img_collection);
        ll_more = getViewById(R.id.ll_more);
        ll_buy = getViewById(R.id.ll_buy);
        ll_shop_car = getViewById(R.id.ll_shopping_car);
        ll_collection = getViewById(R.id.ll_collection);
        ll_add_car = getViewById(R.id.ll_add_car);
        btn_attention = getViewById(R.id.btn_attention);
        // Badge that shows the cart count on the shopping-cart button; getShopCarnum updates it
        // after an item is added.
        mBadgeView = new BadgeView(getActivity());
        mBadgeView.setTargetView(ll_shop_car);
        rl_profile = getViewById(R.id.rl_profile);
        btn_comment = getViewById(R.id.btn_comment);
        tv_profile = getViewById(R.id.tv_profile);
        ll_profile = getViewById(R.id.ll_profile);
        tv_buy_name = getViewById(R.id.tv_buyed_name);
        tv_number = getViewById(R.id.tv_number);
        tv_grade = getViewById(R.id.tv_grade);
        tv_tag = getViewById(R.id.tv_tag);
        tv_rmb = getViewById(R.id.tv_rmb);
        tv_stock_num = getViewById(R.id.tv_stock_num);
        tv_integral = getViewById(R.id.tv_integral);
        rl_select = getViewById(R.id.rl_select);
        rl_select.setOnClickListener(this);
        tv_select = getViewById(R.id.tv_select);
        ll_select = getViewById(R.id.ll_select);

        ll_see_more = getViewById(R.id.ll_see_more);
        mVerticalSlide = getViewById(R.id.mVerticalSlide);
        mVerticalListView = getViewById(R.id.mVerticalListView);
        // Tapping a comment records its position in index and opens the reply or copy dialog for
        // it.
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                index = position;
                showDialogEdit(position);
            }
        });

        // Attaches the burst animation used by like when the product is favourited.
        mSmallBang = SmallBang.attach2Window(getActivity());

        // Sets the banner height to the screen width, so on a 1080-pixel-wide screen it is 1080 by
        // 1080 pixels.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ScreenTools.instance(getActivity()).getScreenWidth());
        mConvenientBanner.setLayoutParams(params);

        // Registers for Otto events so select receives attribute choices; onDestroy unregisters
        // it.
        BusProvider.getInstance().register(this);
        // The detail-image list fills in only when the user slides to the second page. Sliding is
        // enabled only after mPaintDetailsJson is set, in the multi-attribute branch of
        // loadNetData.
        mVerticalSlide.setOnShowNextPageListener(new VerticalSlide.OnShowNextPageListener() {
            @Override
            public void onShowNextPage() {
                loadDetails();
            }
        });
    }

    /**
     * 加载详情
     */
    private void loadDetails() {
        // A new adapter is built on every slide, and list_img is cleared first so repeated slides
        // do not append the same images twice.
        ProductContentAdapter mAdapter = new ProductContentAdapter(getActivity());
        if (list_img != null) {
            list_img.clear();
        }
        // Copies the img field of each content_img entry, keeping server order, which the
        // browser's position index relies on.
        for (int i = 0; i < mPaintDetailsJson.list.content_img.size(); i++) {
            list_img.add(mPaintDetailsJson.list.content_img.get(i).img);
        }
        mAdapter.setList(list_img);
        mVerticalListView.setAdapter(mAdapter);
        // Opens the image browser at the tapped index over the full detail-image list.
        mVerticalListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                intent.putExtra("position", position);
                intent.putStringArrayListExtra("arr_url", list_img);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setClass(getActivity(), ImageBrowserActivity.class);
                getActivity().startActivity(intent);
            }
        });
    }

    @Override
    protected void setListener() {
        // Most controls route to onClick, which dispatches on the view id.
        rl_edit.setOnClickListener(this);
        ll_add_car.setOnClickListener(this);
        ll_buy.setOnClickListener(this);
        tv_hotel.setOnClickListener(this);
        ll_shop_car.setOnClickListener(this);
        img_collection.setOnClickListener(this);
        ll_collection.setOnClickListener(this);
        ll_add_car.setOnClickListener(this);
        btn_attention.setOnClickListener(this);
        // The attention button reports through its own callback. When is_true is set and a login
        // platform exists, gz selects the action: "0" follows and "1" unfollows. An empty gz does
        // nothing, and a null platform opens login.
        btn_attention.setOnItemClickLitenerN(new RippleButtonView.OnItemClickLitenerN() {
            @Override
            public void onItemClick(boolean is_true) {
                // A false is_true is ignored entirely.
                if (is_true) {
                    if (MyApplication.getInstance().getLoginPlatform() != null) {
                        if (!TextUtils.isEmpty(gz)) {
                            if ("0".equals(gz)) {
                                doDealingInsert();
                            } else if ("1".equals(gz)) {
                                cancelAttention();
                            }
                        }
                    } else {
                        // Login is opened with the THIS_FINISH value under THIS_FINISH_STR.
                        Intent intent2 = new Intent();
                        intent2.putExtra(LoginActivity.THIS_FINISH_STR, LoginActivity.THIS_FINISH);
                        intent2.setClass(getActivity(), LoginActivity.class);
                        startActivity(intent2);
                    }
                }
            }
        });
        rl_profile.setOnClickListener(this);
        btn_comment.setOnClickListener(this);
        ll_more.setOnClickListener(this);
        tv_buy_name.setOnClickListener(this);
        img_collection.setOnClickListener(this);
        // On first touch the comment box becomes focusable and requests focus. Returning false
        // lets the EditText handle the touch itself, placing the cursor and showing the keyboard.
        edit_content.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                edit_content.setFocusable(true);
                edit_content.setFocusableInTouchMode(true);
                edit_content.requestFocus();
                return false;
            }
        });
    }

    @Override
    protected void processLogic(Bundle savedInstanceState) {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the register call in initView, so the bus stops delivering select events to a
        // destroyed fragment.
        BusProvider.getInstance().unregister(this);
    }

    @Override
    public void onClick(View v) {
        // Every case except tv_hotel, ll_more and ll_shopping_car reads mPaintDetailsJson or
        // checks login before acting.
        switch (v.getId()) {

            // Opens the author's home page: utype "3" goes to PersonalHomeActivity_3_0, and any
            // other value goes to MyHomePageActivity.
            case R.id.rl_profile:
                if (mPaintDetailsJson.getList().utype.equals("3")) {
                    Intent intent = new Intent();
                    intent.putExtra("id", mPaintDetailsJson.getList().getUser_id());
                    intent.setClass(getActivity(), PersonalHomeActivity_3_0.class);
                    getActivity().startActivity(intent);
                } else {
                    Intent intent = new Intent();
                    intent.putExtra("id", mPaintDetailsJson.getList().getUser_id());
                    intent.setClass(getActivity(), MyHomePageActivity.class);
                    getActivity().startActivity(intent);
                }
                break;

            // Opens the event page for the product's hotel_id. This label is only visible when
            // hotel_id is above 0.
            case R.id.tv_hotel:
                Intent intent1 = new Intent();
                intent1.putExtra("hotel_id", mPaintDetailsJson.getList().hotel_id);
                intent1.setClass(getActivity(), HotelActivity.class);
                startActivity(intent1);
                break;

            // Favourite toggle. When logged in, state "0" adds the favourite and state "1" asks
            // before removing it; any other state does nothing. When logged out, it opens login.
            case R.id.ll_collection://点击收藏
                if (CommonUtils.isLoging()) {
                    if ("0".equals(state)) {
                        doCollectInsert(img_collection);
                    } else if ("1".equals(state)) {
                        initCollectDialog(img_collection);
                    }
                } else {
                    Intent intent = new Intent();
                    intent.putExtra(LoginActivity.THIS_FINISH_STR, LoginActivity.THIS_FINISH);
                    intent.setClass(getActivity(), LoginActivity.class);
                    startActivity(intent);
                }
                break;

            // Same behaviour as ll_collection, so the star icon and its container act alike.
            case R.id.img_collection://添加收藏
                if (CommonUtils.isLoging()) {
                    if ("0".equals(state)) {
                        doCollectInsert(img_collection);
                    } else if ("1".equals(state)) {
                        initCollectDialog(img_collection);
                    }
                } else {
                    Intent intent = new Intent();
                    intent.putExtra(LoginActivity.THIS_FINISH_STR, LoginActivity.THIS_FINISH);
                    intent.setClass(getActivity(), LoginActivity.class);
                    startActivity(intent);
                }
                break;

            // Opens the buyer's home page; a buy_type of "3" chooses PersonalHomeActivity_3_0, as
            // utype does for the author.
            case R.id.tv_buyed_name:  //买家信息
                if (mPaintDetailsJson.getList().getBuy_type().equals("3")) {
                    Intent intent3 = new Intent(getActivity(), PersonalHomeActivity_3_0.class);
                    intent3.putExtra("id", mPaintDetailsJson.getList().getBuy_id());
                    startActivity(intent3);
                } else {
                    Intent intent3 = new Intent(getActivity(), MyHomePageActivity.class);
                    intent3.putExtra("id", mPaintDetailsJson.getList().getBuy_id());
                    startActivity(intent3);
                }
                break;

            // Opens the attribute picker for logged-in users once it has been built.
            case R.id.rl_select:
                if (CommonUtils.isLoging()) {
                    if (productDialogFragment != null) {
                        productDialogFragment.show(getChildFragmentManager(), "dialog");
                    }
                } else {
                    Intent intent3 = new Intent();
                    intent3.putExtra(LoginActivity.THIS_FINISH_STR, LoginActivity.THIS_FINISH);
                    intent3.setClass(getActivity(), LoginActivity.class);
                    startActivity(intent3);
                }


                break;

            case R.id.btn_comment:

                // An empty comment shows a toast. Otherwise temp decides whether this is a reply
                // to list_comment at index or a new comment.
                if (CommonUtils.isLoging()) {
                    if (StringUtils.isEmpty(edit_content.getText().toString())) {
                        Toasts.show("请您输入评论内容~");
                    } else if (temp.equals("1")) {//回复评论
                        ReplyCommentData();
                    } else {
                        sendCommentDatas();
                    }
                } else {
                    Intent intent3 = new Intent();
                    intent3.putExtra(LoginActivity.THIS_FINISH_STR, LoginActivity.THIS_FINISH);
                    intent3.setClass(getActivity(), LoginActivity.class);
                    startActivity(intent3);
                }

                break;

            // Opens the full comment list for this product id.
            case R.id.ll_more:
                Intent intent2 = new Intent();
                intent2.putExtra("pro_id", pid);
                intent2.setClass(getActivity(), WorksCommentActivity.class);
                getActivity().startActivity(intent2);
                break;

            // Add to cart. For multi-attribute products (is_more "1"), size 0 means every
            // attribute is chosen, so the dialog adds directly; otherwise the dialog opens with
            // tag "2". Single products use addShoppingCar.
            case R.id.ll_add_car:
                if (CommonUtils.isLoging()) {
                    if (mPaintDetailsJson.list.is_more.equals("1")) {
                        if (productDialogFragment != null) {
                            if (size <= 0) {
                                productDialogFragment.addShopCar();
                            } else {
                                productDialogFragment.show(getChildFragmentManager(), "2");
                            }
                        }

                    } else {
                        addShoppingCar();
                    }
                } else {
                    Intent intent = new Intent();
                    intent.putExtra(LoginActivity.THIS_FINISH_STR, LoginActivity.THIS_FINISH);
                    intent.setClass(getActivity(), LoginActivity.class);
                    startActivity(intent);
                }
                break;

            // Opening the cart needs no login check here.
            case R.id.ll_shopping_car:
                AppManager.getAppManager().startNextActivity(getActivity(), ShoppingCarActivity_3_0.class);
                break;

            // Buy now. It mirrors ll_add_car: multi-attribute products either call Buy_It_Now once
            // every attribute is chosen or open the dialog with tag "1". Single products go
            // through send_single_product.
            case R.id.ll_buy:
                //购买
                if (CommonUtils.isLoging()) {
                    if (mPaintDetailsJson.list.is_more.equals("1")) {
                        if (productDialogFragment != null) {
                            if (size <= 0) {
                                productDialogFragment.Buy_It_Now();
                            } else {
                                productDialogFragment.show(getChildFragmentManager(), "1");
                            }
                        }
                    } else {
                        send_single_product();
                    }
                } else {
                    Intent intent = new Intent();
                    intent.putExtra(LoginActivity.THIS_FINISH_STR, LoginActivity.THIS_FINISH);
                    intent.setClass(getActivity(), LoginActivity.class);
                    startActivity(intent);
                }

                break;

            default:
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    /**
     * 加载网络数据
     */
    private void loadNetData() {
        // Sends the current user id with the product id; the response's state and gz fields are
        // per-user, so they depend on it.
        HttpParams params = new HttpParams();
        params.put("user_id", MyApplication.getInstance().getUser_Id());
        params.put("pro_id", pid);
        OkHttpUtils.post("WorksRelated/works_for_details")
                .params(params)
                .execute(new StringCallback() {
                    @Override
                    public void onResponse(boolean isFromCache, String body, Request request, @Nullable Response response) {
                        // An empty body, or a result other than "1", shows the error dialog, which
                        // finishes the activity.
                        if (!StringUtils.isEmpty(body)) {
                            ResultsBean resultsBean = new Gson().fromJson(body, ResultsBean.class);
                            // The body is parsed twice: first into ResultsBean to check the result
                            // code, then in full into PaintDetailsJson.
                            if (resultsBean.result.equals("1")) {
                                mPaintDetailsJson = new Gson().fromJson(body, PaintDetailsJson.class);

                                // The banner and the image browser share this list, so the browser
                                // opens at the same index the banner shows.
                                list_img_url = (ArrayList<String>) mPaintDetailsJson.getList().img;

                                // The banner creates a WorkDetailsBanner holder per page; tapping
                                // a page opens the browser at that position.
                                mConvenientBanner.setPages(new CBViewHolderCreator<WorkDetailsBanner>() {

                                    @Override
                                    public WorkDetailsBanner createHolder() {
                                        return new WorkDetailsBanner();
                                    }
                                }, list_img_url).setOnItemClickListener(new OnItemClickListener() {
                                    @Override
                                    public void onItemClick(int position) {

                                        Intent intent = new Intent();
                                        intent.putExtra("position", position);
                                        intent.putStringArrayListExtra("arr_url", list_img_url);
                                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        intent.setClass(getActivity(), ImageBrowserActivity.class);
                                        getActivity().startActivity(intent);

                                    }
                                });
                                //设置翻页监听器
                                mConvenientBanner.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                                    @Override
                                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                                    }

                                    @Override
                                    public void onPageSelected(int position) {
                                        // Updates the counter to the 1-based page and the total,
                                        // so the second of five images formats the string with 2
                                        // and 5.
                                        String number = getString(R.string.viewpager_indicator, position + 1, list_img_url.size());
                                        tv_number.setText(number);
                                    }

                                    @Override
                                    public void onPageScrollStateChanged(int state) {

                                    }
                                });
                                // Sets the counter for the first page. The isAdded check is needed
                                // because getContext is null if the response arrives after the
                                // fragment has been detached.
                                if (isAdded()) {
                                    String number = getContext().getResources().getString(R.string.viewpager_indicator, 1, list_img_url.size());
                                    tv_number.setText(number);
                                }
                                ImageLoader.getInstance().displayImage(CommonUtils.getHeadUrl(mPaintDetailsJson.getList().getHead_photo()), img_face, ImageLoaderOptions.get_face_Options());
                                tv_p_name.setText(mPaintDetailsJson.getList().name);
                                // Rounds the price to two decimals with rounding mode 4
                                // (BigDecimal.ROUND_HALF_UP), so 3.125 shows as "3.13" and 12
                                // shows as "12.00".
                                String price = new BigDecimal(mPaintDetailsJson.getList().price).setScale(2, 4).toString();
                                tv_price.setText(price);
                                tv_nickname.setText(mPaintDetailsJson.getList().nickname);
                                tv_works.setText(mPaintDetailsJson.getList().selling + " 件作品");
                                tv_fans.setText(mPaintDetailsJson.getList().fansnum + " 位粉丝");
                                // Material and size labels are hidden when empty, so no blank rows
                                // appear.
                                if (StringUtils.isEmpty(mPaintDetailsJson.getList().material)) {
                                    tv_material.setVisibility(View.GONE);
                                } else {
                                    tv_material.setText(mPaintDetailsJson.getList().material);
                                }
                                if (StringUtils.isEmpty(mPaintDetailsJson.getList().size)) {
                                    tv_size.setVisibility(View.GONE);
                                } else {
                                    tv_size.setText(mPaintDetailsJson.getList().size);
                                }

                                //积分抵扣
                                double amount = mPaintDetailsJson.getList().integral;
                                // Shows the integral share as a percentage by multiplying by 100,
                                // so 0.5 displays "积分抵50.0%". A value of zero or less hides the
                                // label.
                                if (amount > 0.0) {
                                    tv_integral.setText("积分抵" + amount * 100.00 + "%");
                                } else {
                                    tv_integral.setVisibility(View.GONE);
                                }

                                //等级
                                tv_grade.setText("LV" + mPaintDetailsJson.getList().grade);

                                // The tag label shows only when identity equals 1.
                                if (mPaintDetailsJson.getList().identity == 1) {
                                    tv_tag.setVisibility(View.VISIBLE);
                                } else {
                                    tv_tag.setVisibility(View.GONE);
                                }

                                // The description is rendered as HTML. When it is empty, the whole
                                // profile block is hidden rather than only the text.
                                if (!StringUtils.isEmpty(mPaintDetailsJson.getList().discription)) {
                                    tv_profile.setText(Html.fromHtml(mPaintDetailsJson.getList().discription));
                                } else {
                                    ll_profile.setVisibility(View.GONE);
                                }

                                // The "more" link appears only at five or more comments, so four
                                // comments hide it and five show it.
                                if (mPaintDetailsJson.getList().eval != null && mPaintDetailsJson.getList().eval.size() != 0) {
                                    //评论达5条时显示查看更多
                                    if (mPaintDetailsJson.getList().eval.size() >= 5) {
                                        ll_more.setVisibility(View.VISIBLE);
                                    } else {
                                        ll_more.setVisibility(View.GONE);
                                    }
                                    list_comment = mPaintDetailsJson.getList().eval;
                                    mCommentAdapters = new ProdouctCommentAdapter(getActivity(), pid);
                                    mCommentAdapters.setList(list_comment);
                                    mListView.setAdapter(mCommentAdapters);
                                } else {
                                    // With no comments the list is hidden, but the adapter is
                                    // still created. updatatDatas calls setList on it after a
                                    // first comment is posted and makes the list visible again.
                                    mListView.setVisibility(View.GONE);
                                    mCommentAdapters = new ProdouctCommentAdapter(getActivity(), pid);
                                    mCommentAdapters.setList(list_comment);
                                    mListView.setAdapter(mCommentAdapters);
                                }
                                // Initialises the favourite flag and star icon. A null state here
                                // would throw before the remaining fields are applied.
                                state = mPaintDetailsJson.getList().state;
                                if (state.equals("1")) {
                                    img_collection.setImageResource(R.drawable.star_on);
                                } else {
                                    img_collection.setImageResource(R.drawable.star_off);
                                }
                                // ml "1" means sold (0 on sale); xj "0" together with ml decides
                                // whether the purchase bar is shown.
                                String xj = mPaintDetailsJson.getList().getXj();
                                String ml = mPaintDetailsJson.getList().getMl();
                                // 0 在售 1 已售
                                if (ml.equals("1")) {
                                    // Sold items replace the price with "已售", name the buyer and
                                    // hide the currency sign. The isAdded check guards
                                    // getActivity, which is null after detach.
                                    if (isAdded()) {

                                        tv_price.setTextColor(getActivity().getResources().getColor(R.color.gray_69));
                                        tv_price.setText("已售");
                                        tv_buy_name.setText("已被" + mPaintDetailsJson.getList().buy_name + "购买");
                                        tv_buy_name.setTextColor(getActivity().getResources().getColor(R.color.gray_69));
                                        tv_rmb.setVisibility(View.GONE);


                                    }
                                } else {
                                    // Unsold items hide the buyer line.
                                    tv_buy_name.setVisibility(View.GONE);
                                }
                                // Sold ("1" ml) or xj "0" hides the purchase bar and removes the
                                // bottom margin. Otherwise a 50dp margin keeps the slide content
                                // from sitting under the bar.
                                if (ml.equals("1") || xj.equals("0")) {
                                    ll_bottom.setVisibility(View.GONE);
                                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                                    params.bottomMargin = 0;
                                    mVerticalSlide.setLayoutParams(params);
                                } else {
                                    ll_bottom.setVisibility(View.VISIBLE);
                                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                                    params.bottomMargin = ScreenTools.instance(getActivity()).dip2px(50);
                                    mVerticalSlide.setLayoutParams(params);
                                }

                                //有举办活动的作品显示
                                if (mPaintDetailsJson.getList().hotel_id > 0) {
                                    // The event label names the hotel and links to HotelActivity
                                    // through onClick.
                                    tv_hotel.setVisibility(View.VISIBLE);
                                    tv_hotel.setText("【" + mPaintDetailsJson.getList().hotel_name + "  参展作品" + "】" + "   查看更多>>");
                                } else {
                                    tv_hotel.setVisibility(View.GONE);
                                }

                                // The follow flag is read before the utype check, so the attention
                                // callback still has it even when the button is hidden.
                                gz = mPaintDetailsJson.getList().getGz();
                                // utype "4" hides the follow button, grade and fan count.
                                if (mPaintDetailsJson.getList().utype.equals("4")) {
                                    btn_attention.setVisibility(View.GONE);
                                    tv_grade.setVisibility(View.GONE);
                                    tv_fans.setVisibility(View.GONE);
                                } else {
                                    if (gz.equals("1")) {//已关注
                                        // The background, text and mIsPressed are set together so
                                        // the button matches gz: followed shows "已关注" with
                                        // mIsPressed false, and not followed shows "关注" with
                                        // mIsPressed true.
                                        if (isAdded()) {
                                            btn_attention.setBackgroundDrawable(getActivity().getResources().getDrawable(R.drawable.btn_attention_ripple_ed));
                                            btn_attention.mIsPressed = false;
                                            btn_attention.setText("已关注");
                                        }
                                    } else {//关注
                                        if (isAdded()) {
                                            btn_attention.setBackgroundDrawable(getActivity().getResources().getDrawable(R.drawable.btn_attention_ripple));
                                            btn_attention.setText("关注");
                                            btn_attention.mIsPressed = true;
                                        }
                                    }
                                }

                                // The progress bar is hidden only here, on a successful parse; the
                                // failure paths close the activity through a dialog instead.
                                layout_proressbar.setVisibility(View.GONE);
                                // Scrolls to y = 20 once the content is laid out.
                                mScrollView.smoothScrollTo(0, 20);

                                //判断规格属性
                                if (mPaintDetailsJson.list.is_more.equals("1")) {

                                    // Multi-attribute products list the attribute names after
                                    // "请选择", so names "颜色" and "尺寸" give "请选择 颜色 尺寸 ". They also
                                    // enable the slide to the detail page and start building the
                                    // picker dialog.
                                    ll_select.setVisibility(View.VISIBLE);
                                    StringBuffer sb = new StringBuffer();
                                    for (int k = 0; k < mPaintDetailsJson.list.attr_name.size(); k++) {
                                        sb.append(mPaintDetailsJson.getList().attr_name.get(k).attr_name + " ");
                                    }
                                    tv_select.setText("请选择 " + sb.toString());
                                    mVerticalSlide.setEnable(true);
                                    ll_see_more.setVisibility(View.VISIBLE);
                                    initDialogFragment();
                                } else {
                                    // Single products hide the selector and detail link and lock
                                    // the slide. The scroll view is shown here directly because no
                                    // picker request follows.
                                    ll_see_more.setVisibility(View.GONE);
                                    mVerticalSlide.setEnable(false);
                                    ll_select.setVisibility(View.GONE);
                                    mScrollView.setVisibility(View.VISIBLE);
                                }

                            } else {
                                // Reached when the result is not "1".
                                showDialogXj();
                            }
                        } else {
                            // Reached when the body is empty.
                            showDialogXj();
                        }
                    }
                });
    }

    /**
     * description：初始化dialogFragment
     **/
    private void initDialogFragment() {
        // Fetches the attribute data for the picker. Until this answers, productDialogFragment
        // stays null and the scroll view is not yet shown for multi-attribute products.
        OkHttpUtils.post("Product/product_type")
                .params("pid", pid)
                .execute(new StringCallback() {
                    @Override
                    public void onResponse(boolean isFromCache, String body, Request request, @Nullable Response response) {
                        if (!StringUtils.isEmpty(body)) {
                            ProducDetailsBean producDetailsBean = new Gson().fromJson(body, ProducDetailsBean.class);
                            // The picker is built with this pid, 0 and the parsed attribute data.
                            // Only a non-empty body creates it.
                            productDialogFragment = new ProductDialogFragment(pid, 0, producDetailsBean);
                            mScrollView.setVisibility(View.VISIBLE);
                        }
                    }
                });
    }

    /**
     * 显示作品信息有误弹窗
     */
    private void showDialogXj() {
        // Error dialog. Confirming finishes the host activity, because the page has nothing valid
        // to show.
        final MaterialDialog dialog = new MaterialDialog(getActivity());
        dialog.setTitle("提示");
        dialog.setMessage("此作品信息有误");
        dialog.setPositiveButton(R.string.ok, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                getActivity().finish();
            }
        });
        dialog.show();
    }

    /**
     * 显示作品已被他人下单提示
     */
    private void showDialogs() {
        // Shown when the lock-time check rejects a buy-now attempt; it only informs the user and
        // stays on the page.
        final MaterialDialog dialog = new MaterialDialog(getActivity());
        dialog.setTitle("提示");
        dialog.setMessage("此作品已经被其他用户下单,但是还没有付款,您还有机会");
        dialog.setPositiveButton(R.string.ok, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * 发送单个产品(立即购买)
     */
    private void send_single_product() {
        // The progress dialog is dismissed in both branches of a non-empty response.
        mProgressDialog.setMessage("加载中...");
        mProgressDialog.show();
        HttpParams params = new HttpParams();
        params.put("pid", pid);
        OkHttpUtils.post("Product/single_product_time_compare")
                .params(params)
                .execute(new StringCallback() {
                    @Override
                    public void onResponse(boolean isFromCache, String body, Request request, @Nullable Response response) {
                        if (!StringUtils.isEmpty(body)) {
                            ResultsBean mResultsBean = new Gson().fromJson(body, ResultsBean.class);
                            // Parses lock_time and now_time from the response as longs; only a
                            // return value of 1 from compareTimeBig15Net proceeds to order
                            // confirmation. A non-numeric value would throw NumberFormatException.
                            if (DateUtils.compareTimeBig15Net(Long.parseLong(mResultsBean.lock_time), Long.parseLong(mResultsBean.now_time)) == 1) {
                                // Builds a one-item order at the listed price with count 1, using
                                // pic_s_k as the picture.
                                if (list_pro != null) list_pro.clear();
                                shoppingList = new ShoppingTreeBean();
                                shoppingList.setCart_price(mPaintDetailsJson.getList().getPrice());
                                shoppingList.setPic(mPaintDetailsJson.getList().pic_s_k);
                                shoppingList.setCount(1);
                                shoppingList.setName(mPaintDetailsJson.getList().getName());
                                shoppingList.setPro_id(mPaintDetailsJson.getList().getId());
                                list_pro.add(shoppingList);
                                Intent intent2 = new Intent(getActivity(), OrderConfirmActivity.class);
                                // OrderConfirmActivity receives the list, the amount (the single
                                // price), num 1 and temp "3".
                                intent2.putExtra("list", (Serializable) list_pro);
                                intent2.putExtra("amount", mPaintDetailsJson.getList().getPrice());
                                intent2.putExtra("num", 1);
                                intent2.putExtra("temp", "3");
                                startActivity(intent2);

                                if (mProgressDialog.isShowing()) {
                                    mProgressDialog.dismiss();
                                }
                            } else {
                                // The dialog is closed before showDialogs so it does not stay on
                                // top of the notice.
                                if (mProgressDialog.isShowing()) {
                                    mProgressDialog.dismiss();
                                }
                                showDialogs();
                            }

                        }
                    }
                });
    }

    /**
     * Adds the favourite. On success, like sets the filled star and plays the animation, and state
     * becomes "1" so the next tap asks to remove it. Either way the server message is shown.
     */
    public void doCollectInsert(final ImageView img) {

        HttpParams params = new HttpParams();
        params.put("user_id", MyApplication.getInstance().getUser_Id());
        params.put("pro_id", pid);
        OkHttpUtils.post("Collect/insert")
                .params(params)
                .execute(new StringCallback() {
                    @Override
                    public void onResponse(boolean isFromCache, String body, Request request, @Nullable Response response) {
                        if (!StringUtils.isEmpty(body)) {
                            ResultsBean resultsBean = new Gson().fromJson(body, ResultsBean.class);
                            if (resultsBean.result.equals("1")) {
                                like(img);
                                state = "1";
                                Toasts.show(resultsBean.message);
                            } else {
                                Toasts.show(resultsBean.message);
                            }
                        }
                    }
                });

    }

    /**
     * Adds one unit of a single-attribute product at the listed price with an empty attr_id.
     * Multi-attribute products go through the picker dialog instead.
     */
    private void addShoppingCar() {
        HttpParams params = new HttpParams();
        params.put("uid", MyApplication.getInstance().getUser_Id());
        params.put("pro_id", pid);
        params.put("num", 1);
        params.put("price", mPaintDetailsJson.getList().price + "");
        params.put("attr_id", "");
        OkHttpUtils.post("Shopcart/add_shop_car")
                .params(params)
                .execute(new StringCallback() {
                    @Override
                    public void onResponse(boolean isFromCache, String body, Request request, @Nullable Response response) {
                        if (!StringUtils.isEmpty(body)) {
                            ResultBean resultBean = new Gson().fromJson(body, ResultBean.class);
                            if (resultBean.result.equals("1")) {
                                // On success it posts CommonEventBus(1) to other bus subscribers,
                                // then refreshes the badge from the server count rather than
                                // adding one locally.
                                BusProvider.getInstance().post(new CommonEventBus(1));
                                getShopCarnum();
                                Toasts.show(resultBean.message);
                            } else {
                                Toasts.show(resultBean.message);
                            }
                        }
                    }
                });
    }

    /**
     * Reads the user's cart item count and shows it on the shopping-cart badge.
     */
    private void getShopCarnum() {
        HttpParams params = new HttpParams();
        params.put("user_id", MyApplication.getInstance().getUser_Id());
        OkHttpUtils.post("Index/cart_nums")
                .params(params)
                .execute(new StringCallback() {
                    @Override
                    public void onResponse(boolean isFromCache, String body, Request request, @Nullable Response response) {
                        if (!StringUtils.isEmpty(body)) {
                            ResultsBean resultsBean = new Gson().fromJson(body, ResultsBean.class);
                            mBadgeView.setBadgeCount(resultsBean.nums);
                        }
                    }
                });
    }

    /**
     * Asks before removing a favourite; only the positive button calls doCollectDel.
     */
    public void initCollectDialog(final ImageView img) {

        final MaterialDialog materialDialog = new MaterialDialog(getActivity());
        materialDialog.setTitle(R.string.prompt);
        materialDialog.setMessage("确定取消收藏?");
        materialDialog.setPositiveButton(R.string.ok, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The removal request is sent before the dialog is dismissed; the icon changes
                // only when the server answers.
                doCollectDel(img);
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

    //取消收藏
    public void doCollectDel(final ImageView img) {
        // Removes the favourite. On success the star is reset and state becomes "0", so the next
        // tap adds it again. Failures show the server message and leave state unchanged.
        HttpParams params = new HttpParams();
        params.put("user_id", MyApplication.getInstance().getUser_Id());
        params.put("pro_id", pid);
        OkHttpUtils.post("Collect/delete")
                .params(params)
                .execute(new StringCallback() {
                    @Override
                    public void onResponse(boolean isFromCache, String body, Request request, @Nullable Response response) {
                        if (!StringUtils.isEmpty(body)) {
                            ResultsBean resultsBean = new Gson().fromJson(body, ResultsBean.class);
                            if (resultsBean.result.equals("1")) {
                                img.setImageResource(R.drawable.star_off);
                                state = "0";
                            } else {
                                Toasts.show(resultsBean.message);
                            }
                        }
                    }
                });
    }

    /**
     * 关注
     */
    public void doDealingInsert() {
        // When there is no network, no request is sent; gz is set to "0" and a failure toast is
        // shown.
        if (!CommonUtils.isNetWorkConnected(getActivity())) {
            gz = "0";
            Toasts.show("关注失败");
        } else {
            HttpParams params = new HttpParams();
            params.put("user_id", MyApplication.getInstance().getUser_Id());
            params.put("attention_id", mPaintDetailsJson.getList().getUser_id());
            // The followed user is the product's author, taken from the user_id in the detail
            // data.
            OkHttpUtils.post("Dealing/insert")
                    .params(params)
                    .execute(new StringCallback() {
                        @Override
                        public void onResponse(boolean isFromCache, String body, Request request, @Nullable Response response) {
                            if (!StringUtils.isEmpty(body)) {
                                ResultsBean resultsBean = new Gson().fromJson(body, ResultsBean.class);
                                if (resultsBean.result.equals("1")) {
                                    // gz becomes "1" only on success, so the next attention tap
                                    // unfollows.
                                    gz = "1";
                                    Toasts.show(resultsBean.message);
                                } else {
                                    Toasts.show(resultsBean.message);
                                }
                            }
                        }
                    });
        }
    }

    /**
     * Confirmation wrapper for unfollowing: the positive button closes the dialog and calls
     * cancelAttention.
     */
    private void showDialogCancelAttention() {
        final MaterialDialog dialog = new MaterialDialog(getActivity());
        dialog.setTitle(R.string.prompt);
        dialog.setMessage("取消关注?");
        dialog.setPositiveButton(R.string.ok, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                cancelAttention();
            }
        });
        dialog.setNegativeButton(R.string.cancel, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * 取消关注
     */
    private void cancelAttention() {
        // Unfollow. Offline it sets gz to "0" and shows a failure toast without a request. Online,
        // success sets gz to "0"; a failure keeps gz and shows the server message.
        if (!CommonUtils.isNetWorkConnected(getActivity())) {
            gz = "0";
            Toasts.show("取消失败");
        } else {
            HttpParams params = new HttpParams();
            params.put("attention_id", mPaintDetailsJson.getList().getUser_id());
            params.put("user_id", MyApplication.getInstance().getUser_Id());
            // This response is parsed as MessageBean, unlike the ResultsBean used by the follow
            // request.
            OkHttpUtils.post("Dealing/delete").params(params).execute(new StringCallback() {
                @Override
                public void onResponse(boolean isFromCache, String body, Request request, @Nullable Response response) {
                    if (!TextUtils.isEmpty(body)) {
                        MessageBean mMessageBean = new Gson().fromJson(body, MessageBean.class);
                        if (mMessageBean.getResult().equals("1")) {
                            Toasts.show(R.string.attention_cancel);
                            gz = "0";
                        } else {
                            Toasts.show(mMessageBean.getMessage());
                        }
                    }
                }
            });
        }
    }

    //评论操作弹窗(回复/复制)
    private void showDialogEdit(final int position) {
        // Builds a dialog from layout_reply_comment_dialog with reply and copy rows for the
        // comment at position.
        final MaterialDialog dialog = new MaterialDialog(getActivity());
        LinearLayout layout = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.layout_reply_comment_dialog, null);
        dialog.setContentView(layout);
        LinearLayout ll_reply = (LinearLayout) layout.findViewById(R.id.ll_reply);
        ll_reply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reply mode: temp "1" sends the next comment as a reply to this entry. The hint
                // names the commenter, and focus is forced on because the box starts
                // non-focusable.
                temp = "1";
                dialog.dismiss();
                edit_content.setHint("回复" + list_comment.get(position).name + "评论");
                edit_content.setFocusable(true);
                edit_content.setFocusableInTouchMode(true);
                edit_content.requestFocus();
                showSoftInput();
            }
        });

        LinearLayout ll_copy = (LinearLayout) layout.findViewById(R.id.ll_copy);
        ll_copy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Copy leaves reply mode so that a later send posts a new comment.
                temp = "0";

                ClipboardManager cmb = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                // Copies only the comment's content text, without the commenter's name.
                cmb.setText(list_comment.get(position).content); //将内容放入粘贴管理器
                Toasts.show("已复制");
            }
        });
        dialog.show();
    }

    /**
     * 打开软键盘
     */
    private void showSoftInput() {
        // SHOW_FORCED opens the keyboard even though the focus change came from code rather than a
        // touch.
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(getActivity().INPUT_METHOD_SERVICE);
        imm.showSoftInput(edit_content, InputMethodManager.SHOW_FORCED);
    }

    /**
     * Posts a new comment with the box text. On result "1" it shows msg, clears the box and
     * reloads the list. Any other result is silent and keeps the text.
     */
    private void sendCommentDatas() {
        HttpParams params = new HttpParams();
        params.put("pid", pid);
        params.put("user_id", MyApplication.getInstance().getUser_Id());
        params.put("content", edit_content.getText().toString());
        OkHttpUtils.post("Product/judg").params(params).execute(new StringCallback() {
            @Override
            public void onResponse(boolean isFromCache, String body, Request request, @Nullable Response response) {
                if (!StringUtils.isEmpty(body)) {
                    ResultsBean productCommentBean = new Gson().fromJson(body, ResultsBean.class);
                    if (productCommentBean.result.equals("1")) {
                        Toasts.show(productCommentBean.msg);
                        edit_content.setText("");
                        updatatDatas();
                    }
                }
            }
        });
    }

    //回复评论
    private void ReplyCommentData() {
        // The reply text gets the prefix "回复@" plus the target's name, so replying "谢谢" to a
        // commenter named A sends "回复@A 谢谢". list_comment must still hold the entry at index.
        HttpParams params = new HttpParams();
        params.put("pid", pid);
        params.put("user_id", MyApplication.getInstance().getUser_Id());
        params.put("content", "回复@" + list_comment.get(index).name + " " + edit_content.getText().toString());
        params.put("comment_person_id", list_comment.get(index).user_id);
        // user_type is "1" when the target comment's type is "3" and "0" otherwise, like the "3"
        // checks used for profile pages.
        if (list_comment.get(index).type.equals("3")) {
            params.put("user_type", "1");
        } else {
            params.put("user_type", "0");
        }
        OkHttpUtils.post("Comment/reply_product_comment").params(params).execute(new StringCallback() {
            @Override
            public void onResponse(boolean isFromCache, String body, Request request, @Nullable Response response) {
                if (!StringUtils.isEmpty(body)) {
                    ResultsBean productCommentBean = new Gson().fromJson(body, ResultsBean.class);
                    if (productCommentBean.result.equals("1")) {
                        Toasts.show(productCommentBean.msg);
                        temp = "0";
                        edit_content.setText("");
                        updatatDatas();
                    }
                }
            }
        });
    }

    /**
     * Reloads comments after a post. The list is made visible first, because it was hidden when
     * the product had no comments.
     */
    private void updatatDatas() {
        mListView.setVisibility(View.VISIBLE);
        OkHttpUtils.post("Product/judgs").params("pid", pid).execute(new StringCallback() {
            @Override
            public void onResponse(boolean isFromCache, String body, Request request, @Nullable Response response) {
                if (!StringUtils.isEmpty(body)) {
                    ProductCommentBean productCommentBean = new Gson().fromJson(body, ProductCommentBean.class);
                    // Replaces list_comment with the server list, so index positions now refer to
                    // the new order.
                    list_comment = productCommentBean.list;
                    mCommentAdapters.setList(list_comment);
                    mCommentAdapters.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * Sets the filled star on img_collection whichever view is passed, then plays the burst on
     * that view.
     */
    public void like(View view) {

        img_collection.setImageResource(R.drawable.star_on);
        mSmallBang.bang(view);
        // The listener callbacks are empty; it is set only after bang has started.
        mSmallBang.setmListener(new SmallBangListener() {

            @Override
            public void onAnimationStart() {

            }

            @Override
            public void onAnimationEnd() {

            }
        });
    }

    /**
     * Only DIALOG_FRAGMENT is matched, and it takes no action.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case DIALOG_FRAGMENT:

                break;
        }
    }

    /**
     * Receives attribute choices from the picker over the Otto bus; the event carries the
     * unselected attributes and the chosen value names.
     */
    @Subscribe
    public void select(SerialziableMap map2) {
        uptype(map2.getMap_type(), map2.getMap_name());
    }

    /**
     * size becomes the number of attributes still unselected, which buy and add-to-cart read to
     * choose between a direct action and opening the dialog.
     */
    private void uptype(Map<Integer, String> map, Map<Integer, String> map_name) {
        size = map.size();
        // With nothing left to choose, the chosen names are shown in key order, each quoted. For
        // example {2:"红", 1:"大"} becomes "已选择 \"大\" \"红\" ".
        if (map.size() <= 0) {
            StringBuffer sb = new StringBuffer();
            Map<Integer, String> map2 = sortMapByKey(map_name);
            for (String key : map2.values()) {
                sb.append("\"" + key + "\" ");
            }
            tv_select.setText("已选择 " + sb.toString());
        } else {
            // While attributes remain, their names are listed in the map's own iteration order
            // after "请选择".
            StringBuffer sb = new StringBuffer();
            for (String key : map.values()) {
                sb.append(key + " ");
            }
            tv_select.setText("请选择 " + sb.toString());
        }
    }

    //使用 Map按key进行排序
    public Map<Integer, String> sortMapByKey(Map<Integer, String> map) {
        // Returns null for a null map; otherwise returns a new TreeMap, leaving the input map
        // unchanged.
        if (map == null) {
            return null;
        }
        // The TreeMap orders entries by ascending Integer key, so keys 3, 1, 2 iterate as 1, 2, 3.
        Map<Integer, String> sortMap = new TreeMap<Integer, String>(new MapKeyComparator());
        sortMap.putAll(map);
        return sortMap;
    }

    /**
     * Orders Integer keys ascending, the same as their natural order; null keys would throw.
     */
    class MapKeyComparator implements Comparator<Integer> {
        @Override
        public int compare(Integer str1, Integer str2) {
            return str1.compareTo(str2);
        }
    }
}
