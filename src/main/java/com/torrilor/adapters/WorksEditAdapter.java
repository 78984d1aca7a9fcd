/*
 * Lists works as editable rows with an image, title, price, material and description, each row
 * with its own confirm button. On confirm the listener checks the current field text in order:
 * title non-empty, price non-empty, parsed price at least 1, material non-empty. The first check
 * that fails shows a toast and stops. Otherwise updateData posts the row's id and the field text
 * to the work-edit endpoint, then toasts the message from the reply, which Gson parses into a
 * ResultBean.
 */
package com.torrilor.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.torrilor.R;
import com.torrilor.activitys.WorksEditActivity;
import com.torrilor.bean.ResultBean;
import com.torrilor.bean.WorksAdministratorJson;
import com.torrilor.http.AsyncHttpClient;
import com.torrilor.http.RequestParams;
import com.torrilor.http.TextHttpResponseHandler;
import com.torrilor.image.utils.ImageLoaderOptions;
import com.torrilor.utils.StringUtils;
import com.torrilor.widget.Toasts;

import cz.msebera.android.httpclient.Header;

import java.util.List;

/**
 * 编辑作品的Adapter
 */
public class WorksEditAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private List<WorksAdministratorJson> list;
    private WorksEditActivity worksEditActivity;
    private AsyncHttpClient mAsyncHttpClient;
    private int ontouchposition;
    private int maxLen = 100;

    public WorksEditAdapter(WorksEditActivity context, List<WorksAdministratorJson> list) {
        this.worksEditActivity = context;
        this.list = list;
        this.mAsyncHttpClient = new AsyncHttpClient();
        this.inflater = LayoutInflater.from(worksEditActivity);
    }

    public List<WorksAdministratorJson> getList() {
        return list;
    }

    public void setList(List<WorksAdministratorJson> list) {
        this.list = list;
    }

    @Override
    public int getCount() {
        return list != null ? list.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        mViewHolder mHolder;
        if (convertView == null) {
            mHolder = new mViewHolder();
            convertView = inflater.inflate(R.layout.item_works_edit, null);
            mHolder.img = (ImageView) convertView.findViewById(R.id.img);
            mHolder.edit_price = (EditText) convertView.findViewById(R.id.edit_price);
            mHolder.tv_title = (EditText) convertView.findViewById(R.id.edit_title);
            mHolder.edit_content = (EditText) convertView.findViewById(R.id.edit_content);
            mHolder.edit_material = (EditText) convertView.findViewById(R.id.edit_material);
            mHolder.btn_sure = (Button) convertView.findViewById(R.id.btn_sure);
            convertView.setTag(mHolder);
        } else {
            mHolder = (mViewHolder) convertView.getTag();
        }

        // Each bind overwrites the recycled row's fields with the values stored in the list entry.
        mHolder.edit_price.setText(list.get(position).getPrice());
        mHolder.tv_title.setText(list.get(position).getName());
        mHolder.edit_material.setText(list.get(position).material);
        mHolder.edit_content.setText(list.get(position).discription);
        final mViewHolder holder = mHolder;
        // The listener reads the fields when clicked, so whatever the user typed is what gets
        // validated and sent.
        mHolder.btn_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (StringUtils.isEmpty(holder.tv_title.getText().toString())) {
                    Toasts.show("作品名称不能为空");
                } else if (StringUtils.isEmpty(holder.edit_price.getText().toString())) {
                    Toasts.show("作品价格不能为空");
                } else if (parsePrice(holder.edit_price.getText().toString()) < 1) {
                    Toasts.show("作品价格太低了,再输入一次吧");
                } else if (StringUtils.isEmpty(holder.edit_material.getText().toString())) {
                    Toasts.show("作品材料不能为空");
                } else {
                    updateData(position, holder.edit_price, holder.edit_content, holder.tv_title, holder.edit_material);
                }
            }
        });

        // The picture address is a fixed server base followed by the entry's relative getPic path.
        ImageLoader.getInstance().displayImage("http://api.example/" + list.get(position).getPic(), mHolder.img, ImageLoaderOptions.getOptions());
        return convertView;
    }

    /**
     * 提交编辑后的作品信息
     */
    private void updateData(int position, EditText edit_price, EditText edit_content, EditText tv_title, EditText edit_material) {
        RequestParams params = new RequestParams();
        // Only the id comes from the list entry; every other value is the current text of the
        // row's fields. The title field is sent under the key "title".
        params.put("id", list.get(position).getId());
        params.put("price", edit_price.getText().toString());
        params.put("discription", edit_content.getText().toString());
        params.put("title", tv_title.getText().toString());
        params.put("material", edit_material.getText().toString());
        mAsyncHttpClient.post(worksEditActivity, "http://api.example/app.php/Information/edit_work", params, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                // An empty body shows no toast; otherwise the reply is parsed only for its
                // message.
                if (!StringUtils.isEmpty(responseString)) {
                    Gson gson = new Gson();
                    ResultBean resultBean = gson.fromJson(responseString, ResultBean.class);
                    Toasts.show(resultBean.message);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                // Any HTTP failure shows one fixed string resource, whatever the status code.
                Toasts.show(R.string.address_submit_failed);
            }
        });
    }

    /**
     * Returns 0 for text Double.valueOf cannot parse, which the caller's "< 1" check then rejects;
     * for example "12.5" returns 12.5.
     */
    private double parsePrice(String text) {
        try {
            return Double.valueOf(text);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * Caches the row's image, the four edit fields and the confirm button.
     */
    class mViewHolder {
        private Button btn_sure;
        private EditText tv_title, edit_price, edit_content, edit_material;
        private ImageView img;
    }
}
