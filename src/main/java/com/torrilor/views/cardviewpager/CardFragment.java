/*
 * Shows one product card from a bean passed in the fragment arguments, with a button that applies
 * for or cancels the agent role for that product. The state field decides what a tap does: "1"
 * means already applied, so a tap asks for confirmation and then posts cancel_agent; any other
 * value posts apply_agent. Either request hides the button behind a progress bar until the
 * response arrives. On success the state and button styling flip; otherwise the server message is
 * toasted. Requests are tagged with the fragment and cancelled in onDestroy.
 */
package com.torrilor.views.cardviewpager;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.torrilor.R;
import com.torrilor.app.MyApplication;
import com.torrilor.bean.ProductBroserBean;
import com.torrilor.bean.ResultsBean;
import com.torrilor.http.OkHttpUtils;
import com.torrilor.http.callback.StringCallback;
import com.torrilor.http.model.HttpParams;
import com.torrilor.http.request.PostRequest;
import com.torrilor.image.utils.ImageLoaderOptions;
import com.torrilor.utils.StringUtils;
import com.torrilor.widget.Toasts;

import me.drakeet.materialdialog.MaterialDialog;

import okhttp3.Request;
import okhttp3.Response;

public class CardFragment extends Fragment {

    private CardView mCardView;
    private TextView tv_title,tv_price;
    private ImageView img,img_tip;
    private Button btn_sure;
    /**
     * Set in onCreate from the arguments and read without null checks in onCreateView, so the
     * fragment needs a non-null bean, as newInstance provides.
     */
    private ProductBroserBean.ProductBroserBeans bean;
    /**
     * Starts as bean.state and is then rewritten by successful responses ("1" after apply, "0"
     * after cancel). The click handler reads it at tap time, while bean.state keeps its initial
     * value.
     */
    private String state;
    private ProgressBar progressBar;

    /**
     * Stores the bean as a Serializable argument under "bean", so it survives fragment recreation,
     * and onCreate reads it back under the same key.
     */
    public static CardFragment newInstance(ProductBroserBean.ProductBroserBeans bean) {

        CardFragment categoryFragment = new CardFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("bean", bean);
        categoryFragment.setArguments(bundle);
        return categoryFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        bean = getArguments() != null ? (ProductBroserBean.ProductBroserBeans) getArguments().getSerializable("bean") : null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_card, container, false);
        mCardView = (CardView) view.findViewById(R.id.cardView);
        tv_title=(TextView)view.findViewById(R.id.tv_title);
        tv_price=(TextView)view.findViewById(R.id.tv_price);
        img=(ImageView)view.findViewById(R.id.img_banner);
        img_tip=(ImageView)view.findViewById(R.id.img_tip);
        btn_sure=(Button)view.findViewById(R.id.btn_sure);
        progressBar=(ProgressBar)view.findViewById(R.id.mProgressBar);
        // bean.state must be non-null here, because equals is called on it.
        state=bean.state;
        // "1" gets the selected look: tip icon shown, grey background and the "已选择" label. Any
        // other value leaves the button's layout styling and hides the tip.
        if (state.equals("1")){
            img_tip.setVisibility(View.VISIBLE);
            btn_sure.setBackground(getActivity().getResources().getDrawable(R.color.gray_e7e7e7));
            btn_sure.setTextColor(getActivity().getResources().getColor(R.color.province_line_border));
            btn_sure.setText("已选择");
        }else {
            img_tip.setVisibility(View.GONE);
        }
        btn_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The choice is made at click time, so it follows the latest successful response.
                if (state.equals("1")){
                    showDialog();
                }else {
                    apply_agent();
                }
            }
        });
        tv_title.setText(bean.name);
        tv_price.setText("¥"+bean.price);
        ImageLoader.getInstance().displayImage("http://images.example/"+bean.pic, img,ImageLoaderOptions.getOptions());

        // Max elevation is eight times the current one, e.g. 4 px gives 32 px, which reserves
        // shadow room for raised elevations.
        mCardView.setMaxCardElevation(mCardView.getCardElevation()
                * CardAdapter.MAX_ELEVATION_FACTOR);
        return view;
    }

    /**
     * Returns null until onCreateView has run.
     */
    public CardView getCardView() {
        return mCardView;
    }

    /**
     * Posts uid and product id. Hiding the button while the request is pending blocks repeated
     * taps.
     */
    private void apply_agent() {
        //代理申请
        progressBar.setVisibility(View.VISIBLE);
        btn_sure.setVisibility(View.GONE);
        HttpParams params = new HttpParams();
        params.put("uid", MyApplication.getInstance().getUser_Id());
        params.put("pid", bean.id);
        // Tagging with this fragment lets onDestroy cancel the request.
        PostRequest request = OkHttpUtils.post("AgentRelated/apply_agent")
                .tag(this)
                .params(params);

        request.execute(new StringCallback() {

            @Override
            public void onResponse(boolean isFromCache, String s, Request request, @Nullable Response response) {
                // An empty body only restores the button, with no message and no change to state.
                if (!StringUtils.isEmpty(s)) {
                    Gson gson = new Gson();
                    ResultsBean resultsBean = gson.fromJson(s,ResultsBean.class);
                    // Result "1" is success, so state becomes "1" and the button gets the same
                    // selected styling used in onCreateView.
                    if (resultsBean.result.equals("1")){

                        state="1";
                        img_tip.setVisibility(View.VISIBLE);
                        btn_sure.setBackground(getActivity().getResources().getDrawable(R.color.gray_e7e7e7));
                        btn_sure.setTextColor(getActivity().getResources().getColor(R.color.province_line_border));
                        btn_sure.setText("已选择");
                        progressBar.setVisibility(View.GONE);
                        btn_sure.setVisibility(View.VISIBLE);

                    }else {
                        // Every failure path restores the button and clears the progress bar so
                        // the user can retry.
                        progressBar.setVisibility(View.GONE);
                        btn_sure.setVisibility(View.VISIBLE);
                        Toasts.show(resultsBean.message);
                    }

                }else {
                    progressBar.setVisibility(View.GONE);
                    btn_sure.setVisibility(View.VISIBLE);
                }
            }
        });
    }
    /**
     * Confirmation step before cancelling. Only the positive button calls cancel_agent, and both
     * buttons dismiss the dialog.
     */
    private void showDialog(){
        final MaterialDialog dialog=new MaterialDialog(getActivity());
        dialog.setTitle("提示");
        dialog.setMessage("确定取消?");
        dialog.setPositiveButton(R.string.ok, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancel_agent();
                dialog.dismiss();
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
     * Mirrors apply_agent against the cancel endpoint, with the same uid and pid parameters and
     * the same progress handling.
     */
    private void cancel_agent() {

        //取消代理
        progressBar.setVisibility(View.VISIBLE);
        btn_sure.setVisibility(View.GONE);
        HttpParams params = new HttpParams();
        params.put("uid", MyApplication.getInstance().getUser_Id());
        params.put("pid", bean.id);
        PostRequest request = OkHttpUtils.post("AgentRelated/cancel_agent")
                .tag(this)
                .params(params);

        request.execute(new StringCallback() {

            @Override
            public void onResponse(boolean isFromCache, String s, Request request, @Nullable Response response) {
                if (!StringUtils.isEmpty(s)) {
                    Gson gson = new Gson();
                    ResultsBean resultsBean = gson.fromJson(s,ResultsBean.class);
                    if (resultsBean.result.equals("1")){
                        // On success state becomes "0" and the button returns to its unselected
                        // styling with the "选择" label, so the next tap applies again.
                        state="0";
                        img_tip.setVisibility(View.GONE);
                        btn_sure.setBackground(getActivity().getResources().getDrawable(R.color.btn_bg_color));
                        btn_sure.setTextColor(getActivity().getResources().getColor(R.color.white));
                        btn_sure.setText("选择");
                        progressBar.setVisibility(View.GONE);
                        btn_sure.setVisibility(View.VISIBLE);

                    }else {
                        progressBar.setVisibility(View.GONE);
                        btn_sure.setVisibility(View.VISIBLE);
                        Toasts.show(resultsBean.message);
                    }

                }else {
                    progressBar.setVisibility(View.GONE);
                    btn_sure.setVisibility(View.VISIBLE);
                }
            }
        });
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels outstanding apply or cancel requests tagged with this fragment.
        OkHttpUtils.getInstance().cancelTag(this);
    }
}
