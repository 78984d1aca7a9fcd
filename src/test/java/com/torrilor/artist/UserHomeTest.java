/*
 * Checks an ordinary user's home page and a gallery account's page against the server tables.
 * userPage only waits until the page has its fragments, so it can wrap a page started either by
 * next or by open. The own page has two fragments, bought works and diaries, with tab labels
 * counting them. The gallery page has one fragment and no tabs.
 */
package com.torrilor.artist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;

import com.torrilor.MainActivity;
import com.torrilor.R;
import com.torrilor.activitys.FriendsListActivity;
import com.torrilor.activitys.MyHomePageActivity;
import com.torrilor.fragment.mine.PersonHomeTopic_2_0;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** An ordinary user's home page: bought works and diaries; a gallery account's page has its works only. */
@RunWith(RobolectricTestRunner.class)
public class UserHomeTest extends ArtistSteps {

	static MyHomePageActivity userPage(MyHomePageActivity page) {
		// fragments is set after loading, and the tests index into it right after this returns.
		idleUntil(() -> page.fragments != null);
		return page;
	}

	@Test
	public void ownPageFromTheCentreShowsBoughtWorksAndDiaries() {
		signIn();
		MainActivity main = openCentre();
		main.findViewById(R.id.rl_main).performClick();
		MyHomePageActivity page = userPage(next(MyHomePageActivity.class));

		assertEquals("林小北", text(page, R.id.tv_name));
		// One's own page has no follow button.
		assertEquals(View.GONE, page.findViewById(R.id.btn_attention).getVisibility());
		assertTrue(page.fragments.get(1) instanceof PersonHomeTopic_2_0);
		GridView bought = page.fragments.get(0).getView().findViewById(R.id.mGridview);
		idleUntil(() -> bought.getAdapter() != null);
		// The tab label must match the grid's own count, whatever the server holds.
		int n = bought.getAdapter().getCount();
		assertTrue(n > 0);
		assertTrue(texts(page.findViewById(R.id.mTablayout)).containsAll(
				Arrays.asList("作品 " + n, "日记 " + count("posts", "user_id", "1"))));

		page.findViewById(R.id.ll_fans).performClick();
		Intent fans = nextIntent(FriendsListActivity.class);
		assertEquals("1", fans.getStringExtra("id"));
		// The fans entry opens the friends list at position 1, the fans page.
		assertEquals(1, fans.getIntExtra("position", 0));
	}

	@Test
	public void galleryPageShowsOnlyItsWorks() {
		signIn();
		MyHomePageActivity page = userPage(open(MyHomePageActivity.class, "id", "5"));

		assertEquals("青山画廊", text(page, R.id.tv_name));
		assertEquals(1, page.fragments.size());
		assertEquals(View.GONE, page.findViewById(R.id.mTablayout).getVisibility());
		assertEquals(View.GONE, page.findViewById(R.id.btn_attention).getVisibility());
		GridView works = page.fragments.get(0).getView().findViewById(R.id.mGridview);
		idleUntil(() -> works.getAdapter() != null);
		// The gallery's grid holds exactly its works counted as on sale.
		assertEquals(onSale("5"), works.getAdapter().getCount());
	}
}
