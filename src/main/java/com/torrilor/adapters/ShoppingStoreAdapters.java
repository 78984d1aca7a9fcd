/*
 * Lists shopping-cart groups, one row per ShoppingList, with a check box and the names of its
 * products joined by "、". Whole-row selection is kept in the selected list, which is indexed like
 * list and grown lazily in getView. getSelect exposes that same list object, so outside code reads
 * and writes the live state.
 */
package com.torrilor.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.torrilor.R;
import com.torrilor.bean.ShoppingList;
import com.torrilor.bean.ShoppingTreeBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 购物车按店铺分组: 每行一个店铺, 勾选框表示整店选中, 后面列出店里的商品名;
 * 店里商品的行由商品 adapter 画, 它们通过 getSelect 更新整店的勾选
 */
public class ShoppingStoreAdapters extends BaseAdapter {

    /**
     * Public and mutable, so callers fill it directly; getCount treats null as empty.
     */
    public List<ShoppingList> list = new ArrayList<>();
    /** 每个店铺是否整店选中 */
    private final List<Boolean> selected = new ArrayList<>();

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
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder mHolder;
        if (convertView == null) {
            // Inflates from the parent's context because this adapter holds no Context of its own.
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_shopping_car, parent, false);
            mHolder = new ViewHolder();
            mHolder.mCheckBox = (CheckBox) convertView.findViewById(R.id.mCheckBox);
            mHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            convertView.setTag(mHolder);
        } else {
            mHolder = (ViewHolder) convertView.getTag();
        }
        // Pads selected with false up to this position. For example, size 2 at position 4 adds
        // three entries, so get(position) stays in bounds.
        while (selected.size() <= position) {
            selected.add(false);
        }
        mHolder.mCheckBox.setChecked(selected.get(position));
        mHolder.mCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips this row's flag and redraws. The listener is replaced on every bind, so
                // the captured position matches the row currently shown.
                selected.set(position, !selected.get(position));
                notifyDataSetChanged();
            }
        });
        StringBuilder names = new StringBuilder();
        // Rebuilds the names on each bind; products A, B and C give "A、B、C", and a group with no
        // products shows empty text.
        for (ShoppingTreeBean product : list.get(position).getPro()) {
            if (names.length() > 0) {
                names.append("、");
            }
            names.append(product.getName());
        }
        mHolder.tv_name.setText(names);
        return convertView;
    }

    class ViewHolder {
        private CheckBox mCheckBox;
        private TextView tv_name;
    }
}
