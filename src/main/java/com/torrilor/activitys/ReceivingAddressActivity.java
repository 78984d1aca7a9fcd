/*
 * Lists the user's shipping addresses and, based on the "type" extra, either opens one for editing
 * or returns one to the caller. initView first fills list from local LitePal rows, newest id
 * first. initDatasList then posts the user id to "Address/address", parses the reply into
 * AddressBean and replaces list and the adapter contents. The click handler reads list by
 * position, so it always indexes the data most recently loaded. Results from adding (code 1) and
 * editing (code 2) reload from the server when they carry data, and code 3 always reloads.
 */
package com.torrilor.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.torrilor.R;
import com.torrilor.adapters.AddressListAdapter;
import com.torrilor.app.AppManager;
import com.torrilor.app.BaseActivity;
import com.torrilor.app.MyApplication;
import com.torrilor.bean.AddressBean;
import com.torrilor.bean.AddressListBean;
import com.torrilor.http.OkHttpUtils;
import com.torrilor.http.callback.StringCallback;
import com.torrilor.http.model.HttpParams;
import com.torrilor.utils.StringUtils;
import com.torrilor.views.titlebar.BGATitlebar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Request;
import okhttp3.Response;

import org.litepal.crud.DataSupport;

/**
 * 收货地址页面
 */

public class ReceivingAddressActivity extends BaseActivity {
    private ListView mListView;

    private BGATitlebar mTitleBar;
    private AddressListAdapter mAdapter;
    private List<AddressListBean> list, listAll;
    private String type_activity;
    AddressListBean listBean;
    /**
     * Holds the last tapped row index under the key "position". It is public, and each tap
     * overwrites it.
     */
    public Map<String,Integer> map=new HashMap<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = getLayoutInflater().inflate(R.layout.activity_receive_address, null);
        setContentView(view);
        initBackListener(view);
        initView();
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // An empty or null "type" ignores taps. "0" opens the editor, "1" returns the
                // address to the caller, and any other value does nothing. type_activity is only
                // read here, so it is set at the end of onCreate before any tap.
                if(!StringUtils.isEmpty(type_activity)){
                    if (type_activity.equals("0")){
                        map.put("position",position);
                        int id_address=list.get(position).getId();
                        Intent intent =new Intent();
                        Bundle bundle =new Bundle();
                        bundle.putString("name",list.get(position).getContacts());
                        bundle.putString("phone",list.get(position).getPhone());
                        bundle.putString("province",list.get(position).getProvince());
                        bundle.putString("city",list.get(position).getCity());
                        bundle.putString("area",list.get(position).getArea());
                        // Joins the three parts with no separator: "A", "B" and "C" give "ABC".
                        bundle.putString("address",list.get(position).getProvince()+list.get(position).getCity()+list.get(position).getArea());
                        bundle.putString("address_details", list.get(position).getDetailed_address());
                        bundle.putInt("id_address",id_address);
                        bundle.putString("sex",list.get(position).getSex());
                        intent.putExtras(bundle);
                        intent.setClass(mContext,EditAddressActivity.class);
                        // Request code 2 routes the editor's result to the reload in
                        // onActivityResult.
                        startActivityForResult(intent,2);
                    }else if (type_activity.equals("1")){
                        map.put("position",position);
                        int id_address=list.get(position).getId();
                        Intent intent =new Intent();
                        intent.putExtra("name",list.get(position).getContacts());
                        intent.putExtra("phone",list.get(position).getPhone());
                        intent.putExtra("province",list.get(position).getProvince());
                        intent.putExtra("city",list.get(position).getCity());
                        intent.putExtra("area",list.get(position).getArea());
                        intent.putExtra("address",list.get(position).getProvince()+list.get(position).getCity()+list.get(position).getArea());
                        intent.putExtra("address_details", list.get(position).getDetailed_address());
                        intent.putExtra("sex",list.get(position).getSex());
                        // The chooser result uses the key "id", while the edit path uses
                        // "id_address".
                        intent.putExtra("id", id_address);
                        intent.putExtra("temp","0");
                        // setResult comes before finishing so the caller receives RESULT_OK with
                        // these extras.
                        ReceivingAddressActivity.this.setResult(RESULT_OK, intent);
                        AppManager.getAppManager().finishActivity();
                    }
                }
            }
        });
        initDatasList();
        Intent intent=getIntent();
        if(intent!=null){
            type_activity=intent.getStringExtra("type");
        }
    }
    private void initView() {
        mListView=(ListView)findViewById(R.id.mListView);
        mTitleBar = (BGATitlebar) findViewById(R.id.mTitleBar);
        // Fills the inherited progress layout field that initDatasList toggles.
        layout_progressbar=(RelativeLayout)getViewById(R.id.layout_progressBar);
        mTitleBar.setDelegate(new BGATitlebar.BGATitlebarDelegate() {
            @Override
            public void onClickRightCtv() {
                super.onClickRightCtv();
                // Request code 1 routes the add-address result back to the reload in
                // onActivityResult.
                AppManager.getAppManager().startActivityForResult(AddAddressActivity.class,1);
            }

            @Override
            public void onClickLeftCtv() {
                super.onClickLeftCtv();
                AppManager.getAppManager().finishActivity();
            }
        });
        listAll = new ArrayList<AddressListBean>();
        // The adapter is attached to mListView only after a non-empty server reply.
        mAdapter=new AddressListAdapter(mContext);
        initDatas();
    }
    //初始化数据
    public void initDatas() {
        list=new ArrayList<AddressListBean>();
        // Local rows sorted by id descending, so the newest saved address comes first until the
        // server list replaces it.
        list= DataSupport.select("*").order("id desc").find(AddressListBean.class);
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode){
            case 1:
                // A returned Intent is the signal that something changed, so a null Intent skips
                // the reload.
                if (data!=null){
                    initDatasList();
                }
                break;
            case 2:
                if (data!=null){
                    initDatasList();
                }
                break;

            case 3:
                initDatasList();
                break;
        }
    }

    private void initDatasList(){
        // The list stays hidden behind the progress layout until a non-empty reply arrives. An
        // empty reply leaves the progress layout showing.
        layout_progressbar.setVisibility(View.VISIBLE);
        mListView.setVisibility(View.GONE);
        HttpParams mHttpParams=new HttpParams();
        mHttpParams.put("uid",MyApplication.getInstance().getUser_Id());
        OkHttpUtils.post("Address/address").params(mHttpParams).execute(new StringCallback() {
            @Override
            public void onResponse(boolean isFromCache, String s, Request request, @Nullable Response response) {
                if (!StringUtils.isEmpty(s)){
                    AddressBean addressListBean=new Gson().fromJson(s,AddressBean.class);
                    // list must be updated along with the adapter, because the click handler reads
                    // rows from list by position.
                    list=addressListBean.list;
                    mAdapter.setList(addressListBean.list);
                    mListView.setAdapter(mAdapter);
                    mListView.setVisibility(View.VISIBLE);
                    layout_progressbar.setVisibility(View.GONE);
                }
            }
        });
    }
}
