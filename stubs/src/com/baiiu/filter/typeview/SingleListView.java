// Stands in for the drop-down filter menu library (com.baiiu.filter), not served by any registry here:
// a single-choice list for a drop-down menu; a tap checks the row and reports the item.
package com.baiiu.filter.typeview;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.baiiu.filter.adapter.SimpleTextAdapter;
import com.baiiu.filter.interfaces.OnFilterItemClickListeners;

import java.util.List;

public class SingleListView<T> extends ListView implements AdapterView.OnItemClickListener {

    private SimpleTextAdapter<T> mAdapter;
    private OnFilterItemClickListeners<T> mOnItemClickListener;

    public SingleListView(Context context) {
        super(context);
        setChoiceMode(CHOICE_MODE_SINGLE);
        setBackgroundColor(0xFFFFFFFF);
        setDivider(new ColorDrawable(0xFFE7E7E7));
        setDividerHeight(1);
        setSelector(new ColorDrawable(0x00000000));
        setOnItemClickListener(this);
    }

    /** Sets the row adapter; the list takes on the adapter's item type (callers write new SingleListView<>(context).adapter(...)). */
    @SuppressWarnings("unchecked")
    public <D> SingleListView<D> adapter(SimpleTextAdapter<D> adapter) {
        SingleListView<D> self = (SingleListView<D>) (SingleListView<?>) this;
        self.mAdapter = adapter;
        setAdapter(adapter);
        return self;
    }

    public SingleListView<T> onItemClick(OnFilterItemClickListeners<T> onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
        return this;
    }

    /** Shows list with the row at checkedPosition checked (-1: none). */
    public void setList(List<T> list, int checkedPosition) {
        mAdapter.setList(list);
        clearChoices();
        if (checkedPosition != -1) {
            setItemChecked(checkedPosition, true);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        T item = mAdapter.getItem(position);
        if (mOnItemClickListener != null) {
            mOnItemClickListener.onItemClick(item, position);
        }
    }
}
