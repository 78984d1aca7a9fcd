/*
 * Tests artist search: hot-word tags, live suggestions while typing, the empty state, history
 * saved as SQLAddress rows through LitePal, and the result screen. Result rows link to an artist's
 * page, a work, or a user's home page. Screens are chained by building each one from the previous
 * activity's last started intent (open). history lists the saved words, and texts gathers the text
 * of every TextView under a view, depth-first.
 */
package com.torrilor.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.torrilor.AppTest;
import com.torrilor.MainActivity;
import com.torrilor.R;
import com.torrilor.activitys.MyHomePageActivity;
import com.torrilor.activitys.PersonalHomeActivity_3_0;
import com.torrilor.activitys.SearchActivity;
import com.torrilor.activitys.SearchResultActivity;
import com.torrilor.activitys.WorksDetailsActivity_2_0;
import com.torrilor.bean.SQLAddress;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.crud.DataSupport;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SearchTest extends AppTest {

	@Test
	public void hotWordOpensResultsThenArtistOrWork() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.ll_search).performClick();
		SearchActivity search = Robolectric.buildActivity(SearchActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
		ViewGroup tags = search.findViewById(R.id.mFlowLayout);
		idleUntil(() -> tags.getChildCount() > 0);
		// Compared as sets, so tag order is free, but exactly these three hot words must appear.
		assertEquals(new HashSet<>(Arrays.asList("陈墨", "苏画", "李书")), new HashSet<>(texts(tags)));

		find(tags, "苏画").performClick();
		assertEquals(Arrays.asList("苏画"), history());
		// Tapping a tag saves it to history, closes search and starts the result screen.
		assertTrue(search.isFinishing());
		SearchResultActivity result = open(search, SearchResultActivity.class);
		ListView list = result.findViewById(R.id.mListView);
		idleUntil(() -> list.getChildCount() == 1);
		View row = list.getChildAt(0);
		assertEquals("苏画", ((TextView) row.findViewById(R.id.item_tasks_tv_name)).getText().toString());
		// The painter area of a row opens the artist's page with id 3.
		row.findViewById(R.id.item_tasks_ll_painter).performClick();
		Intent artist = shadowOf(result).getNextStartedActivity();
		assertEquals(PersonalHomeActivity_3_0.class.getName(), artist.getComponent().getClassName());
		assertEquals("3", artist.getStringExtra("id"));
		RecyclerView works = row.findViewById(R.id.mRecyclerView);
		// The row's first work opens work details with id 5.
		works.getChildAt(0).performClick();
		Intent work = shadowOf(result).getNextStartedActivity();
		assertEquals(WorksDetailsActivity_2_0.class.getName(), work.getComponent().getClassName());
		assertEquals("5", work.getStringExtra("id"));
	}

	@Test
	public void liveSearchAndNothingFound() {
		SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
		EditText input = search.findViewById(R.id.edit_content);
		ListView live = search.findViewById(R.id.mListViews);
		input.setText("李");
		// One typed character is enough to show the live list, with the matching artist first.
		idleUntil(() -> live.getVisibility() == View.VISIBLE);
		assertEquals("李书", ((TextView) live.getChildAt(0).findViewById(R.id.item_tasks_tv_name)).getText().toString());

		input.setText("无名氏");
		// With no match the empty text shows and the live list hides.
		idleUntil(() -> search.findViewById(R.id.tv_empty).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, live.getVisibility());
		// img_clear brings back the scroll view and hides the empty text.
		search.findViewById(R.id.img_clear).performClick();
		assertEquals(View.VISIBLE, search.findViewById(R.id.mScrollView).getVisibility());
		assertEquals(View.GONE, search.findViewById(R.id.tv_empty).getVisibility());

		search.findViewById(R.id.tv_search).performClick();
		// Searching now gives a toast, saves nothing to history and starts no screen.
		assertEquals("请输入您要搜索的艺术家", ShadowToast.getTextOfLatestToast());
		assertTrue(history().isEmpty());
		assertNull(shadowOf(search).getNextStartedActivity());
	}

	@Test
	public void historyIsKeptAndCleared() {
		SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
		((EditText) search.findViewById(R.id.edit_content)).setText("王小二");
		search.findViewById(R.id.tv_search).performClick();
		SearchResultActivity result = open(search, SearchResultActivity.class);
		ListView list = result.findViewById(R.id.mListView);
		idleUntil(() -> list.getChildCount() == 1);
		// A plain user's face opens MyHomePageActivity rather than the artist page.
		list.getChildAt(0).findViewById(R.id.item_tasks_img_face).performClick();
		Intent user = shadowOf(result).getNextStartedActivity();
		assertEquals(MyHomePageActivity.class.getName(), user.getComponent().getClassName());
		assertEquals("4", user.getStringExtra("id"));

		search = Robolectric.buildActivity(SearchActivity.class).setup().get();
		View past = search.findViewById(R.id.layout_history);
		ListView rows = search.findViewById(R.id.mListView);
		// A new search screen loads the saved history asynchronously, so the test waits for the
		// history layout and its rows.
		idleUntil(() -> past.getVisibility() == View.VISIBLE && rows.getChildCount() > 0);
		assertEquals(Arrays.asList("王小二"), texts(rows));
		rows.performItemClick(rows.getChildAt(0), 0, 0);
		// Tapping a history row starts a search with that word as search_word.
		assertEquals("王小二", shadowOf(search).getNextStartedActivity().getStringExtra("search_word"));

		SearchActivity again = Robolectric.buildActivity(SearchActivity.class).setup().get();
		View shown = again.findViewById(R.id.layout_history);
		idleUntil(() -> shown.getVisibility() == View.VISIBLE);
		// btn_sure hides the history layout and empties the table at once.
		again.findViewById(R.id.btn_sure).performClick();
		assertEquals(View.GONE, shown.getVisibility());
		assertTrue(history().isEmpty());
	}

	@Test
	public void resultScreenSaysWhenNoOneIsFound() {
		Intent intent = new Intent().putExtra("search_word", "无名氏");
		SearchResultActivity result = Robolectric.buildActivity(SearchResultActivity.class, intent).setup().get();
		// The screen is built straight from a search_word extra, and the test waits for its toast.
		idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("没有找到相关的用户", ShadowToast.getTextOfLatestToast());
		assertEquals(0, ((ListView) result.findViewById(R.id.mListView)).getCount());
	}

	private static List<String> history() {
		List<String> out = new ArrayList<>();
		// select("*") reads every saved row in the order the database returns them.
		for (SQLAddress a : DataSupport.select("*").find(SQLAddress.class)) {
			out.add(a.getName());
		}
		return out;
	}

	@SuppressWarnings("unchecked")
	private static <T extends Activity> T open(Activity from, Class<T> cls) {
		Intent next = shadowOf(from).getNextStartedActivity();
		assertEquals(cls.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(cls, next).setup().get();
	}

	private static List<String> texts(View v) {
		List<String> out = new ArrayList<>();
		// The TextView check comes first, so EditTexts and buttons count as text, and only
		// non-text groups are searched further.
		if (v instanceof TextView) {
			out.add(((TextView) v).getText().toString());
		} else if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				out.addAll(texts(((ViewGroup) v).getChildAt(i)));
			}
		}
		return out;
	}

}
