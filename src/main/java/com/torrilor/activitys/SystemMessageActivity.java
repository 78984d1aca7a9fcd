/*
 * Shows the current user's system messages in a pull-to-refresh, paged list and lets the user open
 * a message, delete one, or delete several at once. initDatas loads the first page and replaces
 * the list. The load-more listener then calls updatas for each further page until page + 1 reaches
 * all_page. Tapping a row routes by message type to a detail screen. A long press or the title
 * bar's right button calls editState, which swaps in ListItemClickCheck; selection lives in the
 * adapter's getSelected() map keyed by list index, while updateCount and removeCount mirror
 * selected ids into map_set. The delete button joins map_set into sb_msg_id, confirms, posts it,
 * and on success removeList and cancelEdit return to browsing.
 */
package com.torrilor.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.torrilor.R;
import com.torrilor.adapters.SystemMessageAdapters;
import com.torrilor.app.BaseActivity;
import com.torrilor.app.MyApplication;
import com.torrilor.bean.ResultsBean;
import com.torrilor.bean.SystemMessageBean;
import com.torrilor.bean.SystemMessageJson;
import com.torrilor.http.OkHttpUtils;
import com.torrilor.http.callback.StringCallback;
import com.torrilor.http.model.HttpParams;
import com.torrilor.http.request.PostRequest;
import com.torrilor.utils.StringUtils;
import com.torrilor.views.paginglistview.PullListView;
import com.torrilor.views.titlebar.BGATitlebar;
import com.torrilor.widget.Toasts;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import me.drakeet.materialdialog.MaterialDialog;

import okhttp3.Request;
import okhttp3.Response;

public class SystemMessageActivity extends BaseActivity {

    private PullListView mListView;
    private SystemMessageAdapters mAdapters;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private SystemMessageJson mSystemMessageJson;
    private List<SystemMessageBean> list = new ArrayList<>();
    private BGATitlebar mTitleBar;
    private RelativeLayout rl_bottom;
    private LinearLayout ll_clean;
    private TextView tv_empty;
    /**
     * Zero-based index of the last page requested; reset to 0 on pull-to-refresh and advanced by
     * the load-more listener.
     */
    private int page;
    /**
     * Page total taken from the list response's fy field; load-more stops once page + 1 is no
     * longer below it.
     */
    private int all_page;
    /**
     * True while the right title button reads as select-all, so its next press selects every row;
     * false while it reads as deselect-all.
     */
    private boolean is_all = true;
    /**
     * Edit-mode flag read by the title bar delegate that editState installs: true makes the left
     * button leave edit mode, false makes it close the screen.
     */
    private boolean is_show = true;
    /**
     * Selected-row count shown in the batch delete confirmation; recomputed by updateCount and
     * removeCount.
     */
    private int num = 0;
    //用于多选删除的消息id
    private StringBuilder sb_msg_id;
    private List<String> list_msg_id;
    /**
     * Ids of the selected messages as strings; onClick joins them into sb_msg_id for the batch
     * delete request.
     */
    private HashSet<String> map_set = new HashSet<>();
    private String str_msg_id;
    /**
     * Indices of selected rows, added by updateCount.
     */
    private HashSet<Integer> map_inter = new HashSet<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = getLayoutInflater().inflate(R.layout.activity_system_message, null);
        setContentView(view);
        initBackListener(view);
        // initView must run first because initDatas uses the adapter, list view and refresh layout
        // that it creates.
        initView();
        initDatas();
    }

    private void initView() {
        mListView = (PullListView) findViewById(R.id.mListView);
        mTitleBar = getViewById(R.id.mTitleBar);
        mTitleBar.setLeftDrawable(getResources().getDrawable(R.drawable.icon_back_3_0));
        rl_bottom = getViewById(R.id.rl_bootom);
        rl_bottom.setOnClickListener(this);
        ll_clean = getViewById(R.id.ll_clean);
        tv_empty = getViewById(R.id.tv_empty);

        ll_clean.setOnClickListener(this);

        mTitleBar.setDelegate(new BGATitlebar.BGATitlebarDelegate() {

            @Override
            public void onClickLeftCtv() {
                super.onClickLeftCtv();
                finish();
            }

            @Override
            public void onClickRightCtv() {
                super.onClickRightCtv();
                editState();
            }
        });

        mSwipeRefreshLayout = getViewById(R.id.mSwipeRefreshLayout);
        mSwipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.top_bar_color));// 设置刷新圈圈的颜色
        //布局刷新竖直的高度
        mSwipeRefreshLayout.setProgressViewOffset(false, 0,100);
        // Shows the spinner straight away; it stays visible until initDatas gets a non-empty
        // response.
        mSwipeRefreshLayout.setRefreshing(true);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Resetting page keeps later load-more requests counting from the freshly loaded
                // first page.
                page = 0;
                initDatas();
            }
        });
        mListView.setOnItemClickListener(new ListItemClick());
        sb_msg_id = new StringBuilder();
        list_msg_id = new ArrayList<>();
        // Enables load-more in browse mode; editState switches it off with setNoMore and
        // cancelEdit switches it back on.
        mListView.setHasMore();
        mListView.setLineVisible(View.GONE);
        mListView.setOnGetMoreListener(new PullListView.OnGetMoreListener() {
            @Override
            public void onGetMore() {
                // With all_page 3: page 0 loads page 1, page 1 loads page 2, and at page 2 the
                // check 3 < 3 fails, so the footer is just completed.
                if (page + 1 < all_page) {
                    page++;
                    updatas(page);
                } else {
                    mListView.getMoreComplete();
                }
            }
        });
        mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // List view positions run one above indices into list, hence position - 1 here and
                // in every other handler. Marking the row before editState lets its updateCount
                // include the long-pressed item in the count.
                mAdapters.getSelected().put(position - 1, true);
                editState();
                return true;
            }
        });

        // Created after the listeners are set but before initDatas, whose callback hands it the
        // loaded list.
        mAdapters = new SystemMessageAdapters(this);
    }

    /**
     * Used once every row is selected: the right button turns into deselect-all and is_all is
     * cleared so the next press clears the selection.
     */
    public void setRightCheck() {
        mTitleBar.setRightText("全不选");
        is_all = false;
    }

    /**
     * Used while any row is unselected: the right button turns back into select-all.
     */
    public void setRightChecked() {
        mTitleBar.setRightText("全选");
        is_all = true;

    }

    /**
     * position is a list view position; deleteMsg(int) turns it into a list index after the user
     * confirms.
     */
    private void showDialogs(final int position) {
        final MaterialDialog dialog = new MaterialDialog(this);
        dialog.setTitle("提示");
        dialog.setMessage("确定删除吗?");
        dialog.setPositiveButton(R.string.ok, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                deleteMsg(position);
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
     * 系统消息获取
     */
    private void initDatas() {
        // No page parameter is sent, so this always fetches the first page. The result replaces
        // the whole list and resets all_page.
        OkHttpUtils.post("SystemMessage/SystemMsgList")
                .params("user_id", MyApplication.getInstance().getUser_Id())
                .execute(new StringCallback() {
                    @Override
                    public void onResponse(boolean isFromCache, String s, Request request, @Nullable Response response) {
                        // An empty response body runs neither branch, so the refresh spinner stays
                        // on.
                        if (!StringUtils.isEmpty(s)) {
                            mSystemMessageJson = new Gson().fromJson(s, SystemMessageJson.class);
                            if (mSystemMessageJson.result.equals("1")) {
                                list = mSystemMessageJson.getData();
                                mAdapters.setList(list);
                                mListView.setAdapter(mAdapters);
                                all_page = mSystemMessageJson.fy;
                                mSwipeRefreshLayout.setRefreshing(false);
                                mListView.setEmptyView(tv_empty);
                            } else {
                                mAdapters.setList(list);
                                mListView.setAdapter(mAdapters);
                                mSwipeRefreshLayout.setRefreshing(false);
                                mListView.setEmptyView(tv_empty);
                                tv_empty.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                });

    }


    /**
     * 系统消息分页获取
     */
    private void updatas(int page) {

        // Same endpoint as initDatas, with the page index added.
        HttpParams params1 = new HttpParams();
        params1.put("user_id", MyApplication.getInstance().getUser_Id());
        params1.put("page", page);

        OkHttpUtils.post("SystemMessage/SystemMsgList")
                .params(params1)
                .execute(new StringCallback() {
                    @Override
                    public void onResponse(boolean isFromCache, String s, Request request, @Nullable Response response) {
                        if (!StringUtils.isEmpty(s)) {
                            mSystemMessageJson = new Gson().fromJson(s, SystemMessageJson.class);
                            if (mSystemMessageJson.result.equals("1")) {
                                // Appends the page to the held list rather than replacing it, then
                                // hands the combined list to the adapter and closes both the
                                // refresh and load-more indicators.
                                list.addAll(mSystemMessageJson.getData());
                                mAdapters.setListAll(list);
                                mAdapters.notifyDataSetChanged();
                                mListView.refreshComplete();
                                mListView.getMoreComplete();
                            }
                        }
                    }
                });
    }


    /**
     * 删除系统消息
     */
    private void deleteMsg(final int position) {
        HttpParams params = new HttpParams();
        // position - 1 converts the list view position into an index into list. The id is read
        // now, before the request is sent, while that index still matches.
        params.put("msg_id", list.get(position - 1).getId());
        params.put("user_id", MyApplication.getInstance().getUser_Id());
        OkHttpUtils.post("SystemMessage/SystemMsgDelete")
                .params(params)
                .execute(new StringCallback() {
                    @Override
                    public void onResponse(boolean isFromCache, String s, Request request, @Nullable Response response) {
                        if (!StringUtils.isEmpty(s)) {
                            ResultsBean resultsBean = new Gson().fromJson(s, ResultsBean.class);
                            if (resultsBean.result.equals("1")) {
                                Toasts.show(resultsBean.msg);
                                // Removes the row only after the server reports result "1". The
                                // app-wide unread count is then set from the msg_count it returns.
                                list.remove(position - 1);
                                mAdapters.notifyDataSetChanged();
                                MyApplication.getInstance().setMessageCount(resultsBean.msg_count);
                            } else {
                                Toasts.show(resultsBean.msg);
                            }
                        }
                    }
                });
    }


    /**
     * 多选删除
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.ll_clean://多选删除
                // Rebuilt from map_set on every press. For selected ids 12 and 40 it becomes
                // "12,40," or "40,12,", since HashSet order is unspecified, and the trailing comma
                // is sent as is.
                sb_msg_id.delete(0, sb_msg_id.length());
                for (String s : map_set) {
                    sb_msg_id.append(s).append(",");
                }

                // An empty set leaves sb_msg_id empty, so the user is asked to pick a message
                // instead of seeing the dialog.
                if (!StringUtils.isEmpty(sb_msg_id.toString())) {
                    showDialog();
                    break;
                } else {
                    Toasts.show("请选择一条您要删除的消息");
                }
                break;
        }
    }

    private void showDialog() {
        final MaterialDialog dialog = new MaterialDialog(this);
        dialog.setTitle("提示");
        // num comes from the last updateCount or removeCount, so the count shown matches the
        // selection at that moment.
        dialog.setMessage("删除" + num + "条信息?删除后不可恢复!");

        dialog.setPositiveButton(R.string.ok, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                deleteMsg();
            }
        });
        dialog.setNegativeButton(R.string.cancel, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancelling empties sb_msg_id; the next delete press rebuilds it from map_set.
                sb_msg_id.delete(0, sb_msg_id.length());
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Browse-mode click handler, set in initView and restored by cancelEdit. Each branch opens a
     * screen with the message's post_id as the "id" extra; other type codes do nothing.
     */
    private class ListItemClick implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            String type = list.get(position - 1).getType();
            String user_type = list.get(position - 1).getUser_type();
            // Types 1, 3 and 6 open ArtContentDetailsActivity. Because this branch is tested
            // first, a type 6 message never reaches the last branch.
            if (type.equals("1") || type.equals("3") || type.equals("6")) {
                //代表关联到作品
                Intent intent = new Intent();
                intent.putExtra("id", list.get(position - 1).getPost_id());
                intent.setClass(SystemMessageActivity.this, ArtContentDetailsActivity.class);
                startActivity(intent);
            } else if (type.equals("2")) {//代表关联到个人主页
                // For type 2, user_type "3" opens PersonalHomeActivity_3_0 and any other value
                // opens MyHomePageActivity.
                if (user_type.equals("3")) {
                    Intent intent = new Intent();
                    intent.putExtra("id", list.get(position - 1).getPost_id());
                    intent.setClass(SystemMessageActivity.this, PersonalHomeActivity_3_0.class);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent();
                    intent.putExtra("id", list.get(position - 1).getPost_id());
                    intent.setClass(SystemMessageActivity.this, MyHomePageActivity.class);
                    startActivity(intent);
                }
            } else if (type.equals("4") || type.equals("5") || type.equals("6")) {//作品详情
                Intent intent = new Intent();
                intent.putExtra("id", list.get(position - 1).getPost_id());
                intent.setClass(SystemMessageActivity.this, WorksDetailsActivity_2_0.class);
                startActivity(intent);
            }
        }
    }

    /**
     * Edit-mode click handler, installed by editState: toggles the row's selection and keeps the
     * count, map_set and the right button label in step.
     */
    private class ListItemClickCheck implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            if (mAdapters.getSelected().get(position - 1)) {
                mAdapters.getSelected().put(position - 1, false);
                // Deselecting drops this message's id from map_set and recounts the rows still
                // selected.
                removeCount(list.get(position - 1).getId() + "");
                // Any unselected entry left in the map means not everything is chosen, so the
                // button offers select-all again.
                if (mAdapters.getSelected().containsValue(false)) {
                    setRightChecked();
                } else {
                    setRightCheck();
                }
                mAdapters.notifyDataSetChanged();
            } else {
                // Selecting recounts through updateCount, which also adds this row's id to
                // map_set.
                mAdapters.getSelected().put(position - 1, true);
                updateCount();
                if (mAdapters.getSelected().containsValue(false)) {
                    setRightChecked();
                } else {
                    setRightCheck();
                }
                mAdapters.notifyDataSetChanged();
            }
        }
    }

    /**
     * 更新已选中个数UI界面
     */
    public void updateCount() {
        int j = 0;
        // Only indices below list.size() are checked, so selection map entries beyond the held
        // list are neither counted nor added to map_set.
        for (int i = 0; i < list.size(); i++) {
            if (mAdapters.getSelected().get(i)) {
                map_set.add(list.get(i).getId() + "");//记录选中消息的msg_id
                map_inter.add(i);
                j++;
                // num is updated only when a selected row is found, so it keeps its earlier value
                // when no row is selected; the title still shows 0.
                num = j;
            }
        }
        mTitleBar.setTitleText("已选中" + j + "项");
    }

    /**
     * 更新状态
     */
    public void removeCount(String position) {
        int j = 0;
        // Only this id leaves map_set; the count is rebuilt from the adapter's selection map,
        // which the caller has already cleared for the row.
        map_set.remove(position);
        for (int i = 0; i < list.size(); i++) {
            if (mAdapters.getSelected().get(i)) {
                j++;
                num = j;
            }
        }
        mTitleBar.setTitleText("已选中" + j + "项");
    }

    /**
     * 去除选中
     */
    private void clearChecked() {
        // Clears both the adapter's flags and the id set, so no id from the last selection can
        // reach a later delete request.
        for (int i = 0; i < list.size(); i++) {
            mAdapters.getSelected().put(i, false);
        }
        map_set.clear();
        sb_msg_id.delete(0, sb_msg_id.length());
        mAdapters.notifyDataSetChanged();
    }

    /**
     * Removes the selected rows from the adapter after a successful batch delete and shifts the
     * keys of rows that stay so they match their new positions.
     */
    private void removeList() {
        Map<Integer, Boolean> map = mAdapters.getSelected();
        // postsize is the row count before any removal. Subtracting the current count from it
        // gives how many rows have gone so far, which position uses to find where row i now sits.
        int postsize = mAdapters.getCount();
        for (int i = 0; i < postsize; i++) {
            // With four rows and rows 1 and 2 selected: i 0 gives position 0 and is kept; i 1
            // removes position 1; i 2 gives 2 - 1 = 1 and removes it; i 3 gives 3 - 2 = 1 and is
            // kept as key 1.
            int position = i - (postsize - mAdapters.getCount());
            if (map.get(i) == null || !map.get(i)) {
                //此条目没有被选中，需要将此条目添加进临时Map，并改变它的key值，以便全部删除完成，
                //重新对mAdapters中的mSelected
                map.put(position, false);
            } else {
                //这个条目被选中，需要将它删除
                mAdapters.getSelected().remove(i);
                mAdapters.remove(position);
            }
        }
        mAdapters.notifyDataSetChanged();

        // Returns to browse mode, which also clears the remaining selection flags and the id set.
        cancelEdit();
    }

    /**
     * 多选删除消息
     */
    private void deleteMsg() {
        // The progress dialog blocks further taps while the request is in flight, and both result
        // branches close it.
        mProgressDialog.setMessage("删除中...");
        mProgressDialog.show();
        HttpParams params = new HttpParams();
        params.put("user_id", MyApplication.getInstance().getUser_Id());
        // Sends the comma-joined ids built in onClick as one msg_id value.
        params.put("msg_id", sb_msg_id + "");
        OkHttpUtils.post("SystemMessage/system_msg_delete_mulit")
                .params(params)
                .execute(new StringCallback() {
                    @Override
                    public void onResponse(boolean isFromCache, String s, Request request, @Nullable Response response) {
                        if (!StringUtils.isEmpty(s)) {

                            ResultsBean resultsBean = new Gson().fromJson(s, ResultsBean.class);
                            if (resultsBean.result.equals("1")) {
                                Toasts.show(resultsBean.msg);
                                // Rows are removed from the adapter only after the server reports
                                // result "1", so a failed request leaves the list and the
                                // selection unchanged.
                                removeList();
                                MyApplication.getInstance().setMessageCount(resultsBean.msg_count);
                                if (mProgressDialog.isShowing()) {
                                    mProgressDialog.dismiss();
                                }
                            } else {
                                if (mProgressDialog.isShowing()) {
                                    mProgressDialog.dismiss();
                                }
                                Toasts.show(resultsBean.msg);
                            }
                        }
                    }
                });
    }

    /**
     * 取消编辑，初始化状态
     */
    private void cancelEdit() {
        // Undoes each step of editState: refresh is allowed again, the bottom bar is hidden, the
        // adapter stops showing selection, row taps navigate, and load-more is enabled.
        mSwipeRefreshLayout.setEnabled(true);
        mTitleBar.setTitleText("消息");
        mTitleBar.setLeftText("");
        mTitleBar.setRightText("编辑");
        mTitleBar.setLeftDrawable(getResources().getDrawable(R.drawable.icon_back_3_0));
        rl_bottom.setVisibility(View.GONE);
        mAdapters.setIs_show(false);
        mListView.setOnItemClickListener(new ListItemClick());
        mListView.setHasMore();
        clearChecked();
        // The delegate installed by editState stays in place. With is_show false, its left button
        // closes the screen and its right button re-enters edit mode while the label reads the
        // edit text.
        is_show = false;
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        params.setMargins(0, 0, 0, 0);
        // Zero margins let the list fill the space the hidden bottom bar used.
        mSwipeRefreshLayout.setLayoutParams(params);
    }

    /**
     * 编辑状态
     */
    private void editState() {
        mTitleBar.setTitleText("已选择");
        mTitleBar.setRightText("全选");
        // The back icon is replaced by a text button; cancelEdit puts the icon back.
        mTitleBar.hideLeftDrawalbe();
        mTitleBar.setLeftText("取消");
        rl_bottom.setVisibility(View.VISIBLE);
        mAdapters.setIs_show(true);
        // Pull-to-refresh is off while editing, so a reload cannot replace the list under the
        // current selection.
        mSwipeRefreshLayout.setEnabled(false);
        mAdapters.notifyDataSetChanged();
        // Refreshes the title count, which includes a row pre-selected by a long press.
        updateCount();
        mListView.setOnItemClickListener(new ListItemClickCheck());
        mListView.setNoMore();
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        // Reserves 50dp at the bottom while rl_bottom is visible.
        params.bottomMargin = dip2px(50);
        mSwipeRefreshLayout.setLayoutParams(params);
        is_show = true;
        // Replaces the delegate set in initView. This one handles both modes, since it keeps
        // running after cancelEdit.
        mTitleBar.setDelegate(new BGATitlebar.BGATitlebarDelegate() {
            @Override
            public void onClickLeftCtv() {
                super.onClickLeftCtv();
                if (is_show) {
                    cancelEdit();
                } else {
                    SystemMessageActivity.this.finish();
                    is_show = true;
                }
            }

            @Override
            public void onClickRightCtv() {
                super.onClickRightCtv();
                // The label tells the modes apart: it reads the edit text only after cancelEdit,
                // so any other label means a select-all toggle.
                if (mTitleBar.getRightCtv().getText().equals("编辑")) {
                    editState();
                } else {
                    if (is_all) {
                        if (mAdapters != null) {
                            if (mAdapters.getSelected().size() != 0) {
                                // Only keys already in the selection map are set, using its size
                                // as the bound; updateCount then counts the rows and collects
                                // their ids.
                                for (int i = 0; i < mAdapters.getSelected().size(); i++) {
                                    mAdapters.getSelected().put(i, is_all);
                                }
                            }
                            updateCount();
                            mAdapters.notifyDataSetChanged();
                            mTitleBar.setRightText("全不选");
                            is_all = false;
                        }
                    } else {
                        if (mAdapters != null) {
                            if (mAdapters.getSelected().size() != 0) {
                                for (int i = 0; i < mAdapters.getSelected().size(); i++) {
                                    mAdapters.getSelected().put(i, is_all);
                                }
                            }
                            // clearChecked resets the flags and ids a second time, and updateCount
                            // rewrites the title with a count of 0.
                            clearChecked();
                            updateCount();
                            mTitleBar.setRightText("全选");
                            is_all = true;
                        }
                    }
                }
            }
        });
    }

    /**
     * 返回键的监听
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // In edit mode, visible from the bottom bar, back only leaves edit mode; otherwise it
        // closes the screen. The key is consumed either way.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (rl_bottom.getVisibility() == View.VISIBLE) {
                cancelEdit();
            } else {
                finish();
            }
            return true;
        }
        // Other keys return false directly, without reaching the superclass handler.
        return false;
    }
}
