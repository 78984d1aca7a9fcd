/*
 * Shows an existing artwork from the launching Intent as an editable form, lets the user pick a
 * category from a list fetched from the server, and posts the edited fields back. initView fills
 * the fields and starts the category fetch; its callback fills list_data, list_str and map, labels
 * the current category, and only then swaps the progress layout for the form. The title bar's
 * right button validates, opens a confirmation dialog, and only that dialog's positive button
 * calls sendData. protype_id is shared state: it is set from the Intent, replaced by a pick in the
 * category dialog, and read when posting.
 */
package com.torrilor.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.torrilor.R;
import com.torrilor.app.BaseActivity;
import com.torrilor.bean.CategoryAllBean;
import com.torrilor.bean.ResultsBean;
import com.torrilor.bean.WorksAdministratorJson;
import com.torrilor.http.OkHttpUtils;
import com.torrilor.http.callback.StringCallback;
import com.torrilor.http.model.HttpParams;
import com.torrilor.image.utils.ImageLoaderOptions;
import com.torrilor.utils.StringUtils;
import com.torrilor.views.CustomListView;
import com.torrilor.views.titlebar.BGATitlebar;
import com.torrilor.widget.Toasts;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.drakeet.materialdialog.MaterialDialog;

import okhttp3.Request;
import okhttp3.Response;

/**
 * 作品编辑详情
 */

public class WorkszEditDetails_3_0 extends BaseActivity {
    private ImageView img;
    private TextView tv_size;
    private TextView tv_category;
    private EditText edit_name;
    private EditText edit_material;
    private EditText edit_price;
    private EditText edit_description;
    private LinearLayout ll_category;
    private BGATitlebar mTitleBar;
    private ScrollView mScrollView;
    /**
     * The artwork being edited, read from the "list" extra; its id is sent on submit and its
     * pro_typeid chooses the starting category.
     */
    private WorksAdministratorJson mListData;
    private CustomListView mlistView;
    /**
     * Category beans in server order; a row position in the category dialog indexes this list and
     * list_str alike, since both are filled in the same loop.
     */
    private List<CategoryAllBean.CategoryAllBeans> list_data;
    /**
     * Category id to name, used only to turn the artwork's numeric type into the label shown in
     * tv_category.
     */
    private Map<Integer, String> map = new HashMap<>();
    /**
     * Display names for the category dialog's adapter, in the same order as list_data.
     */
    private List<String> list_str;
    /**
     * Category id sent as "type" on submit; it starts from the artwork's pro_typeid, or 8 when
     * that is empty, and each pick in the dialog overwrites it.
     */
    private int protype_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Resizing the window when the keyboard opens keeps lower fields such as the description
        // reachable, and starting with the keyboard hidden keeps it from covering the form on
        // entry.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
                | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN); //键盘弹出动态调整布局
        setContentView(R.layout.activity_works_edit_details_3_0);
        initView();
    }

    private void initView() {
        img = (ImageView) getViewById(R.id.img);
        tv_size = (TextView) getViewById(R.id.tv_size);
        tv_category = (TextView) getViewById(R.id.tv_category);
        edit_name = (EditText) getViewById(R.id.edit_name);
        edit_material = (EditText) getViewById(R.id.edit_material);
        edit_price = (EditText) getViewById(R.id.edit_price);
        edit_description = (EditText) getViewById(R.id.edit_description);
        ll_category = (LinearLayout) getViewById(R.id.ll_category);
        mTitleBar=(BGATitlebar) getViewById(R.id.mTitleBar);
        // layout_progressbar is inherited from BaseActivity; it stays visible until the category
        // request succeeds.
        layout_progressbar = (RelativeLayout) getViewById(R.id.layout_progressBar);
        layout_progressbar.setVisibility(View.VISIBLE);
        mScrollView=(ScrollView) getViewById(R.id.mScrollView);
        Intent intent = getIntent();
        if (intent != null) {
            // The current size, name, material, price and description are copied straight into the
            // views, so the form opens prefilled.
            mListData= (WorksAdministratorJson) intent.getSerializableExtra("list");
            tv_size.setText(mListData.size);
            edit_name.setText(mListData.name);
            edit_material.setText(mListData.material);
            edit_price.setText(mListData.price);
            edit_description.setText(mListData.discription);
            // The stored picture path is appended to a fixed host prefix before loading.
            ImageLoader.getInstance().displayImage("http://artworks.example/"+mListData.pic,img,ImageLoaderOptions.getOptions());
            // Same fallback rule that getCategory uses to label tv_category, so the shown name and
            // the posted id start out matching; e.g. an empty pro_typeid gives id 8 and the label
            // map.get(8).
            if (!StringUtils.isEmpty(mListData.pro_typeid))
            {
                protype_id=Integer.parseInt(mListData.pro_typeid);
            }else {
                protype_id=8;
            }


        }
        // Both the text and its surrounding row open the same category dialog through onClick.
        tv_category.setOnClickListener(this);
        ll_category.setOnClickListener(this);
        // Requested after the fields are filled because its callback reads mListData.pro_typeid to
        // label the current category.
        getCategory();
        mTitleBar.setDelegate(new BGATitlebar.BGATitlebarDelegate() {

            @Override
            public void onClickLeftCtv() {
                super.onClickLeftCtv();
                finish();
            }

            // Checks run in order and stop at the first failure, so only one toast shows; the
            // price check compares the parsed number, so "0.5" is rejected while "1" passes.
            @Override
            public void onClickRightCtv() {
                super.onClickRightCtv();
                if (StringUtils.isEmpty(edit_name.getText().toString()))
                {
                    Toasts.show("作品名称不能为空");
                }else if (StringUtils.isEmpty(tv_category.getText().toString()))
                {
                    Toasts.show("请选择一个分类");
                }else if (StringUtils.isEmpty(edit_material.getText().toString()))
                {
                    Toasts.show("材料不能为空");
                }else if (StringUtils.isEmpty(edit_price.getText().toString()))
                {
                    Toasts.show("价格不能为空");
                }else if (isPriceTooLow(edit_price.getText().toString()))
                {
                    Toasts.show("作品价格太低了,再输入一次吧");
                }else {
                    // Nothing is sent yet; sending waits for confirmation in the dialog.
                    showDialogInfo();
                }
            }
        });

    }

    @Override
    public void onClick(View v) {
        // super.onClick runs first so BaseActivity's own click handling still applies.
        super.onClick(v);
        switch (v.getId())
        {
            case R.id.tv_category:
                showDialogs();
                break;
            case R.id.ll_category:
                showDialogs();
                break;
            default:
                break;
        }

    }

    private static boolean isPriceTooLow(String price) {
        try {
            return Double.valueOf(price) < 1;
        } catch (NumberFormatException e) {
            return true;
        }
    }

    /**
     * A fresh dialog and list are built on every open; the rows come from list_str, which
     * getCategory fills.
     */
    private void showDialogs() {
        final MaterialDialog dialog = new MaterialDialog(this);
        dialog.setTitle("请选择一个分类");
        LinearLayout mLinearLayout = (LinearLayout) getLayoutInflater().inflate(R.layout.layout_dialog_listview, null);
        mlistView = (CustomListView) mLinearLayout.findViewById(R.id.mListView);
        mlistView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A pick updates both the shown name and protype_id, keeping the label and the
                // submitted type in step.
                dialog.dismiss();
                tv_category.setText(list_data.get(position).name);
                protype_id=list_data.get(position).id;
            }
        });
        mlistView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_single_choice, list_str));
        dialog.setContentView(mLinearLayout);
        dialog.show();
    }


    /**
     * Loads all categories; an empty response body changes nothing and the progress layout stays
     * visible.
     */
    private void getCategory() {
        OkHttpUtils.get("Category/category_for_all")
                .execute(new StringCallback() {
                    @Override
                    public void onResponse(boolean isFromCache, String s, Request request, @Nullable Response response) {
                        if (!StringUtils.isEmpty(s))
                        {
                            CategoryAllBean category= new Gson().fromJson(s,CategoryAllBean.class);
                            list_data=category.data;
                            list_str = new ArrayList<>();
                            // One pass fills list_str and map together, so list_str item i names
                            // list_data item i.
                            for (int i=0;i<category.data.size();i++)
                            {
                                list_str.add(category.data.get(i).name);
                                map.put(category.data.get(i).id,category.data.get(i).name);
                            }
                            // Looks up the name for the artwork's current type; e.g. pro_typeid
                            // "3" shows map.get(3).
                            if (!StringUtils.isEmpty(mListData.pro_typeid))
                            {
                                tv_category.setText(map.get(Integer.parseInt(mListData.pro_typeid)));
                            }else {
                                tv_category.setText(map.get(8));
                            }

                            // The form is revealed only after the category data is in place.
                            layout_progressbar.setVisibility(View.GONE);
                            mScrollView.setVisibility(View.VISIBLE);
                        }
                    }
                });
    }



    /**
     * 作品编辑
     */
    private void sendData()
    {
        // Values are read at send time, after confirmation; the edited name goes under "title" and
        // protype_id under "type".
        HttpParams params=new HttpParams();
        params.put("id",mListData.getId());
        params.put("price",edit_price.getText().toString());
        params.put("discription",edit_description.getText().toString());
        params.put("title",edit_name.getText().toString());
        params.put("material",edit_material.getText().toString());
        params.put("type",protype_id);
        OkHttpUtils.post("WorksRelated/works_for_edit").params(params)
                .execute(new StringCallback() {
                    @Override
                    public void onResponse(boolean isFromCache, String s, Request request, @Nullable Response response) {
                        if (!StringUtils.isEmpty(s))
                        {
                            ResultsBean results=new Gson().fromJson(s,ResultsBean.class);
                            // The server message is toasted either way; only result "1" closes the
                            // screen, otherwise the user stays on the form to try again.
                            if (results.result.equals("1"))
                            {
                                Toasts.show(results.message);
                                finish();
                            }else {
                                Toasts.show(results.message);
                            }
                        }
                    }
                });
    }

    /**
     * Builds a read-only summary of the values about to be sent; tv_category here is a local view
     * inside the dialog, while this.tv_category is the form's label.
     */
    private void showDialogInfo() {
        final MaterialDialog dialog=new MaterialDialog(this);
        dialog.setTitle("确定提交以下内容吗?");
        LinearLayout mLinearLayout = (LinearLayout) getLayoutInflater().inflate(R.layout.layout_works_info, null);
        dialog.setContentView(mLinearLayout);
        TextView tv_name= (TextView) mLinearLayout.findViewById(R.id.tv_name);
        tv_name.setText(edit_name.getText().toString());
        TextView tv_category= (TextView) mLinearLayout.findViewById(R.id.tv_category);
        tv_category.setText(this.tv_category.getText().toString());
        TextView tv_materail= (TextView) mLinearLayout.findViewById(R.id.tv_material);
        tv_materail.setText(edit_material.getText().toString());
        TextView tv_price= (TextView) mLinearLayout.findViewById(R.id.tv_price);
        tv_price.setText(edit_price.getText().toString());
        RelativeLayout rl_botoom= (RelativeLayout) mLinearLayout.findViewById(R.id.rl_bootom);
        View view_line=mLinearLayout.findViewById(R.id.view_line);
        // The description row and its divider appear only when a description was typed, since it
        // is the one field validation does not require.
        if (!StringUtils.isEmpty(edit_description.getText().toString()))
        {
            rl_botoom.setVisibility(View.VISIBLE);
            view_line.setVisibility(View.VISIBLE);
            TextView tv_description=(TextView)mLinearLayout.findViewById(R.id.tv_description);
            tv_description.setText(edit_description.getText().toString());
        }else{
            view_line.setVisibility(View.GONE);
            rl_botoom.setVisibility(View.GONE);
        }
        // Only the positive button sends; the negative one just closes the dialog and leaves the
        // form as it is.
        dialog.setPositiveButton(R.string.sure_submit, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                sendData();
            }
        });
        dialog.setNegativeButton(R.string.i_think, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

            }
        });
        dialog.show();
    }

}
