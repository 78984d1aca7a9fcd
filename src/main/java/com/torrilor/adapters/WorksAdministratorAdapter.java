/*
 * Lists the user's works for management, showing title, price, material, a sale status and a
 * picture, with a checkbox per row. Check states live in selected, one flag per work, which the
 * activity can read through getSelect. Each tap flips the row's flag and then calls the activity's
 * getSelect. The status depends on two state fields, and the text colour is set on every branch
 * because views are reused.
 */
package com.torrilor.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.torrilor.R;
import com.torrilor.activitys.WorksAdministrationActivity;
import com.torrilor.bean.WorksAdministratorJson;
import com.torrilor.image.utils.ImageLoaderOptions;

import java.util.ArrayList;
import java.util.List;

public class WorksAdministratorAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private List<WorksAdministratorJson> list;
    private WorksAdministrationActivity worksAdministration;
    private Context context;
    /**
     * Filled with one false per work in the constructor, and only when list is non-null. setList
     * does not resize it, so it must hold at least as many flags as any list shown later.
     */
    private final List<Boolean> selected = new ArrayList<>();
    public WorksAdministratorAdapter(WorksAdministrationActivity worksAdministration, List<WorksAdministratorJson> list) {
        this.worksAdministration=worksAdministration;
        this.list=list;
        inflater= LayoutInflater.from(worksAdministration);
        if(list!=null){
            for(int i=0;i<list.size();i++){
                getSelect().add(false);
            }
        }
    }

    public List<Boolean> getSelect() {
        return selected;
    }

    public List<WorksAdministratorJson> getList() {
        return list;
    }

    public void setList(List<WorksAdministratorJson> list) {
        this.list = list;
    }

    @Override
    public int getCount() {
        return list!=null?list.size():0;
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
        if(convertView==null){
            mHolder=new mViewHolder();
            convertView=inflater.inflate(R.layout.item_works_administrator,null);
            mHolder.cb=(CheckBox)convertView.findViewById(R.id.mCheckBox);
            mHolder.img=(ImageView)convertView.findViewById(R.id.img);
            mHolder.tv_price=(TextView)convertView.findViewById(R.id.tv_price);
            mHolder.tv_title=(TextView)convertView.findViewById(R.id.tv_title);
            mHolder.tv_works_status=(TextView)convertView.findViewById(R.id.tv_works_status);        //work_status
            mHolder.tv_material=(TextView)convertView.findViewById(R.id.tv_material);
            convertView.setTag(mHolder);
        }else{
            mHolder=(mViewHolder) convertView.getTag();
        }

        mHolder.tv_title.setText(list.get(position).getName());
        mHolder.tv_price.setText(list.get(position).getPrice());
        mHolder.tv_material.setText(list.get(position).material);
        // getState must be non-null. A state of 1 with state1 of 1 shows the under-review text in
        // the top bar colour, and a state of 1 with any other state1 (null included) shows the
        // on-sale text in black. Any other state shows the not-listed text in black.
        if (list.get(position).getState().equals("1")) {//已上架
            if ("1".equals(list.get(position).state1)) {
                if (list.get(position).state1.equals("1")) {//审核中
                    mHolder.tv_works_status.setText("审核中");
                    mHolder.tv_works_status.setTextColor(worksAdministration.getResources().getColor(R.color.top_bar_color));
                }
            } else {
                mHolder.tv_works_status.setTextColor(worksAdministration.getResources().getColor(R.color.black));
                mHolder.tv_works_status.setText("正在出售");
            }
        } else {
            mHolder.tv_works_status.setTextColor(worksAdministration.getResources().getColor(R.color.black));
            mHolder.tv_works_status.setText("未上架");
        }

        // Restores the check from selected, since the view may have shown another row. setChecked
        // does not fire the click listener, so restoring the check does not toggle the flag.
        mHolder.cb.setChecked(selected.get(position));
        ImageLoader.getInstance().displayImage("http://art-host.example/"+list.get(position).getPic(), mHolder.img,ImageLoaderOptions.getOptions());
        // A click listener, not a change listener, so only user taps flip selected[position]. The
        // listener is replaced on each bind, so it always targets the row's current position.
        mHolder.cb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selected.set(position,!selected.get(position));
                worksAdministration.getSelect();
            }
        });
        return convertView;
    }

    class mViewHolder{
        private TextView tv_title;
        private TextView tv_price;
        private ImageView img;
        private CheckBox cb;
        private TextView tv_works_status;
        private TextView tv_material;
    }
}
