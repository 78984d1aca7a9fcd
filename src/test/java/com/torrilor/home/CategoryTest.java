/*
 * Tests the category tab: paging through the works grid and narrowing it with the drop-down filter
 * menu. The grid first holds 10 works. Selecting its last cell loads more, and a work from beyond
 * the first page then opens its detail screen with its id and name. The filter test applies
 * category, price order and size one after another and compares the names in order, since each
 * choice reorders or narrows the previous result. Drop-downs are opened by tapping their titles,
 * and the open list is found by searching only visible views.
 */
package com.torrilor.home;

import static com.torrilor.home.HomeTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

import com.baiiu.filter.DropDownMenu;
import com.torrilor.AppTest;
import com.torrilor.MainActivity;
import com.torrilor.R;
import com.torrilor.activitys.WorksDetailsActivity_2_0;
import com.torrilor.fragment.CategoryFragment_4_0;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CategoryTest extends AppTest {

	@Test
	public void browseAllWorksPageByPage() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		AbsListView grid = category(main).findViewById(R.id.mGridview);
		// The adapter is set only once the first page has loaded.
		idleUntil(() -> grid.getAdapter() != null);
		assertEquals(10, grid.getCount());
		assertTrue(!names(grid).contains("远山"));
		// Scrolling to the last cell asks for the next page, and the count rising above 10 shows
		// that it arrived.
		grid.setSelection(grid.getCount() - 1);
		idleUntil(() -> grid.getCount() > 10);
		View far = row(grid, "远山");
		grid.performItemClick(far, grid.getPositionForView(far), 0);
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(WorksDetailsActivity_2_0.class.getName(), next.getComponent().getClassName());
		assertEquals("12", next.getStringExtra("id"));
		assertEquals("远山", next.getStringExtra("name"));
	}

	@Test
	public void filterByCategoryPriceAndSize() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		View screen = category(main);
		AbsListView grid = screen.findViewById(R.id.mGridview);
		idleUntil(() -> grid.getAdapter() != null);
		DropDownMenu menu = screen.findViewById(R.id.mDropDownMenu);

		// Each choice is checked only once the grid is visible again.
		choose(menu, "分类", "国画");
		idleUntil(() -> grid.getVisibility() == View.VISIBLE);
		assertEquals(Arrays.asList("梅兰竹菊·四条屏", "江南雨巷", "远山"), names(grid));
		choose(menu, "价格", "价格从低到高");
		idleUntil(() -> grid.getVisibility() == View.VISIBLE);
		assertEquals(Arrays.asList("江南雨巷", "梅兰竹菊·四条屏", "远山"), names(grid));
		choose(menu, "尺寸", "150~200cm");
		idleUntil(() -> grid.getVisibility() == View.VISIBLE);
		assertEquals(Arrays.asList("远山"), names(grid));
		// After a size is chosen, that tab's title reads the chosen size, so the next size is
		// picked through "150~200cm" rather than "尺寸".
		choose(menu, "150~200cm", "200cm以上");
		idleUntil(() -> grid.getVisibility() == View.VISIBLE);
		assertEquals(0, grid.getCount());
		// Each menu title now shows the item last chosen under it.
		for (String shown : new String[] {"国画", "价格从低到高", "200cm以上"}) {
			assertTrue(find(menu.getChildAt(0), shown) != null);
		}
	}

	/** The category tab, opened as the user opens it. */
	private static View category(MainActivity main) {
		main.findViewById(R.id.ll_category).performClick();
		idleUntil(() -> true);
		for (Fragment f : main.getSupportFragmentManager().getFragments()) {
			if (f instanceof CategoryFragment_4_0) {
				return f.getView();
			}
		}
		throw new AssertionError("no category tab");
	}

	/** The names on the grid's cells, in order. */
	private static List<String> names(AbsListView grid) {
		List<String> out = new ArrayList<>();
		for (int i = 0; i < grid.getCount(); i++) {
			// Each cell is built from the adapter instead of read from the screen, so cells
			// scrolled out of view are counted too.
			out.add(text(grid.getAdapter().getView(i, null, grid), R.id.tv_name));
		}
		return out;
	}

	/** Opens the drop-down under the menu title and taps the item. */
	private static void choose(DropDownMenu menu, String title, String item) {
		((View) find(menu.getChildAt(0), title).getParent()).performClick();
		ListView open = openList(menu);
		View row = row(open, item);
		open.performItemClick(row, open.getPositionForView(row), 0);
	}

	/**
	 * Depth-first search that skips hidden subtrees, so a closed drop-down's list is never
	 * returned. It returns the first visible ListView in child order, or null if there is none.
	 */
	private static ListView openList(View v) {
		if (v.getVisibility() != View.VISIBLE) {
			return null;
		}
		if (v instanceof ListView) {
			return (ListView) v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				ListView found = openList(((ViewGroup) v).getChildAt(i));
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
