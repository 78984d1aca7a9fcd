package com.torrilor.views.paginggridview;

import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the adapters behind the paging lists and grids; subclasses keep their rows in
 * {@link #items} and page in more of them.
 */
public abstract class PagingBaseAdapter<T> extends BaseAdapter {

    protected List<T> items = new ArrayList<T>();
}
