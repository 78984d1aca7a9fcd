/*
 * Supplies the titles and panels of a drop-down filter menu: three single-choice lists, one of
 * categories, one of price order and one of size ranges. Titles come from the constructor or
 * setTitles. The category list must be set through setList_category before the first panel is
 * built. Each list click records its menu index in FilterUrl.instance().position and then passes
 * the row text and row index to the OnFilterDoneListener, so the listener learns the menu index
 * from that shared FilterUrl state. Only the three-argument constructor registers the adapter with
 * the BusProvider bus.
 */
package com.torrilor.activitys.child;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.widget.FrameLayout;

import com.baiiu.filter.adapter.MenuAdapter;
import com.baiiu.filter.adapter.SimpleTextAdapter;
import com.baiiu.filter.interfaces.OnFilterDoneListener;
import com.baiiu.filter.interfaces.OnFilterItemClickListeners;
import com.baiiu.filter.typeview.SingleListView;
import com.baiiu.filter.util.UIUtil;
import com.baiiu.filter.view.FilterCheckedTextView;
import com.elbbbird.android.socialsdk.otto.BusProvider;
import com.torrilor.bean.DiscoverWorksBean2_0;

import java.util.ArrayList;
import java.util.List;

public class DropDownMenuAdapter implements MenuAdapter {

    private final Context mContext;
    /**
     * Menu count and titles both come from this array, so it must be set before getMenuCount is
     * called; the two-argument constructor leaves it null.
     */
    private String[] titles;
    private OnFilterDoneListener onFilterDoneListener;
    /**
     * Category entries for the first panel; they are read only when getView builds position 0.
     */
    private List<DiscoverWorksBean2_0.WORD> list_category;

    public DropDownMenuAdapter(Context context, String[] titles, OnFilterDoneListener onFilterDoneListener) {
        this.mContext = context;
        this.titles = titles;
        this.onFilterDoneListener = onFilterDoneListener;
        BusProvider.getInstance().register(this);
    }

    public DropDownMenuAdapter(Context context, OnFilterDoneListener onFilterDoneListener) {
        this.mContext = context;
        this.onFilterDoneListener = onFilterDoneListener;
    }

    public DropDownMenuAdapter(Context context, String[] titles) {
        this.mContext = context;
        this.titles = titles;
    }

    public OnFilterDoneListener getOnFilterDoneListener() {
        return onFilterDoneListener;
    }

    public void setOnFilterDoneListener(OnFilterDoneListener onFilterDoneListener) {
        this.onFilterDoneListener = onFilterDoneListener;
    }

    public String[] getTitles() {
        return titles;
    }

    public void setTitles(String[] titles) {
        this.titles = titles;
    }

    public List<DiscoverWorksBean2_0.WORD> getList_category() {
        return list_category;
    }

    public void setList_category(List<DiscoverWorksBean2_0.WORD> list_category) {
        this.list_category = list_category;
    }

    @Override
    public int getMenuCount() {
        return titles.length;
    }

    @Override
    public String getMenuTitle(int position) {
        return titles[position];
    }

    @Override
    public int getBottomMargin(int position) {
        // Panel 3 sits flush with the bottom; every other panel keeps a 140dp bottom margin.
        if (position == 3)
            return 0;

        return dp(mContext, 140);
    }

    /**
     * Converts dp to pixels and rounds to the nearest pixel by adding 0.5 before truncating; for
     * example, 140dp at density 2.625 is 367.5 px, which becomes 368.
     */
    public static int dp(Context context, int dp) {
        return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics()) + 0.5f);
    }

    @Override
    public View getView(int position, FrameLayout parentContainer) {

        // Starts with any existing child at this index. Positions 0 to 2 always get a newly built
        // list instead; any other position returns that child unchanged, or null if the container
        // has none there.
        View view = parentContainer.getChildAt(position);

        switch (position) {
            case 0:
                view = createSingleListView();
                break;
            case 1:
                view = createSingleListView2();
                break;
            case 2:
                view = createSingleListView3();
                break;
        }

        return view;
    }

    /**
     * Price-order panel with two fixed rows, row 0 high to low and row 1 low to high; setList is
     * given -1 here.
     */
    private View createSingleListView2() {
        SingleListView<String> singleListView = new SingleListView<>(mContext)
                .adapter(new SimpleTextAdapter<String>(null, mContext) {
                    @Override
                    public String provideText(String string) {
                        return string;
                    }

                    @Override
                    protected void initCheckedTextView(FilterCheckedTextView checkedTextView) {
                        // Pads each row 15dp on the left, top and bottom, with no right padding.
                        int dp15 = UIUtil.dp(mContext, 15);
                        checkedTextView.setPadding(dp15, dp15, 0, dp15);
                    }
                })
                .onItemClick(new OnFilterItemClickListeners<String>() {
                    @Override
                    public void onItemClick(String item, int position) {
                        // Set before the listener runs so it can tell which menu produced the
                        // click, since the row index alone looks the same in all three panels.
                        FilterUrl.instance().position = 1;
                        onFilterDone(item, position);
                    }
                });

        List<String> list = new ArrayList<>();
        list.add("价格从高到低");
        list.add("价格从低到高");

        singleListView.setList(list, -1);

        return singleListView;
    }

    /**
     * Size panel: row 0 is 全部, followed by six ranges. setList is given 0, the index of 全部, while
     * the other two panels pass -1.
     */
    private View createSingleListView3() {
        SingleListView<String> singleListView = new SingleListView<>(mContext)
                .adapter(new SimpleTextAdapter<String>(null, mContext) {
                    @Override
                    public String provideText(String string) {
                        return string;
                    }

                    @Override
                    protected void initCheckedTextView(FilterCheckedTextView checkedTextView) {
                        int dp15 = UIUtil.dp(mContext, 15);
                        checkedTextView.setPadding(dp15, dp15, 0, dp15);
                    }
                })
                .onItemClick(new OnFilterItemClickListeners<String>() {
                    @Override
                    public void onItemClick(String item, int position) {
                        FilterUrl.instance().position = 2;
                        onFilterDone(item, position);
                    }
                });

        List<String> list = new ArrayList<>();
        list.add("全部");
        list.add("20~50cm");
        list.add("50~80cm");
        list.add("80~120cm");
        list.add("120~150cm");
        list.add("150~200cm");
        list.add("200cm以上");

        singleListView.setList(list, 0);

        return singleListView;
    }

    /**
     * Category panel: row 0 is 全部, so the category at list index i appears at row i + 1, and the
     * listener receives that shifted position.
     */
    private View createSingleListView() {
        SingleListView<String> singleListView = new SingleListView<>(mContext)
                .adapter(new SimpleTextAdapter<String>(null, mContext) {
                    @Override
                    public String provideText(String string) {
                        return string;
                    }

                    @Override
                    protected void initCheckedTextView(FilterCheckedTextView checkedTextView) {
                        int dp15 = UIUtil.dp(mContext, 15);
                        checkedTextView.setPadding(dp15, dp15, 0, dp15);
                    }
                })
                .onItemClick(new OnFilterItemClickListeners<String>() {
                    @Override
                    public void onItemClick(String item, int position) {
                        FilterUrl.instance().position = 0;
                        onFilterDone(item, position);
                    }
                });

        List<String> list = new ArrayList<>();
        list.add("全部");
        // Throws a NullPointerException if setList_category was never called; an empty list gives
        // a panel with only 全部.
        for (int i = 0; i < list_category.size(); i++) {
            list.add(list_category.get(i).name);
        }

        singleListView.setList(list, -1);

        return singleListView;
    }

    /**
     * Clicks are dropped when no listener is set; the third argument is always an empty string.
     */
    private void onFilterDone(String key, int position) {
        if (null != onFilterDoneListener) {
            onFilterDoneListener.onFilterDone(position, key, "");
        }
    }

}
