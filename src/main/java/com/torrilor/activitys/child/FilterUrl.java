package com.torrilor.activitys.child;

/**
 * 筛选菜单的状态：最后一次选择来自第几个菜单（0 分类，1 排序，2 尺寸）。
 * DropDownMenuAdapter 在选中一项时写入，CategoryFragment_4_0 在 onFilterDone 里读出。
 */
public class FilterUrl {

    private static FilterUrl sInstance;

    /** 选中的菜单序号 */
    public int position;

    private FilterUrl() {
    }

    public static FilterUrl instance() {
        if (sInstance == null) {
            sInstance = new FilterUrl();
        }
        return sInstance;
    }
}
