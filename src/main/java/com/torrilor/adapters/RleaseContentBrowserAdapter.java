/*
 * Shows EditData items through TieZiAdapters unchanged; setmList is an alias that forwards to the
 * inherited setList.
 */
package com.torrilor.adapters;

import android.content.Context;

import com.torrilor.bean.EditData;

import java.util.List;

/**
 * 预览发表的图文内容, 与发表帖子时的图文列表相同
 */
public class RleaseContentBrowserAdapter extends TieZiAdapters {

    public RleaseContentBrowserAdapter(Context context) {
        super(context);
    }

    public void setmList(List<EditData> list) {
        setList(list);
    }
}
