/*
 * Checks browsing the art circle: the latest-diaries page (type 1) and its cards, the recommended
 * page (type 3) with its tag links, and paging as the list is scrolled. Each test opens the main
 * screen with Circle.openTab, picks a page by type and waits for its list's adapter before reading
 * rows. Taps are checked by the next started intent's class and its "id" extra; only the category
 * screen is then built from that intent. Counts on cards are compared with row counts in the
 * server's tables rather than fixed numbers.
 */
package com.torrilor.circle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.torrilor.AppTest;
import com.torrilor.MainActivity;
import com.torrilor.R;
import com.torrilor.activitys.ArtContentCategoryActivity;
import com.torrilor.activitys.ArtContentDetailsActivity;
import com.torrilor.activitys.MyHomePageActivity;
import com.torrilor.activitys.PersonalHomeActivity_3_0;
import com.torrilor.activitys.WorksDetailsActivity_2_0;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CircleBrowseTest extends AppTest {

	@Test
	public void latestDiariesShowCardsAndOpenByKind() {
		MainActivity main = Circle.openTab();
		ListView list = Circle.page(main, 1).findViewById(R.id.mListView);
		// Also waits for data rows, since a set adapter alone does not show that the first page of
		// posts has been laid out.
		idleUntil(() -> list.getAdapter() != null && !Circle.rows(list).isEmpty());

		View card = Circle.row(list, R.id.tv_title, "写生日记·西湖");
		assertEquals("陈墨", text(card, R.id.tv_name));
		assertEquals("LV5", text(card, R.id.tv_grade));
		// Both counts must equal the rows tied to post 1 in those tables, in the string form count
		// returns.
		assertEquals(count("post_comments"), text(card, R.id.tv_comment));
		assertEquals(count("post_likes"), text(card, R.id.tv_star));
		// Post 1 has pictures (two, as CirclePostTest checks), so its card shows the grid.
		assertEquals(View.VISIBLE, card.findViewById(R.id.mGridview).getVisibility());

		// The card opens the post's detail screen, with the post id passed as a string extra.
		Circle.tap(list, card);
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(ArtContentDetailsActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("1", next.getStringExtra("id"));

		// a card that shares a work opens the work
		Circle.tap(list, Circle.row(list, R.id.tv_title, "推荐一幅作品"));
		next = shadowOf(main).getNextStartedActivity();
		assertEquals(WorksDetailsActivity_2_0.class.getName(), next.getComponent().getClassName());
		assertEquals("1", next.getStringExtra("id"));

		// an ordinary user's face opens that user's home page
		Circle.row(list, R.id.tv_title, "推荐一幅作品").findViewById(R.id.img_face).performClick();
		next = shadowOf(main).getNextStartedActivity();
		assertEquals(MyHomePageActivity.class.getName(), next.getComponent().getClassName());
		// The extra is the face owner's user id, 4, not the post's id.
		assertEquals("4", next.getStringExtra("id"));

		// a card that shares an artist opens the artist's home page
		Circle.tap(list, Circle.row(list, R.id.tv_title, "推荐艺术家"));
		next = shadowOf(main).getNextStartedActivity();
		assertEquals(PersonalHomeActivity_3_0.class.getName(), next.getComponent().getClassName());
		assertEquals("2", next.getStringExtra("id"));
	}

	@Test
	public void recommendedTabShowsOnlyPicks() {
		MainActivity main = Circle.openTab();
		Circle.showTab(main, "精选推荐");
		ListView list = Circle.page(main, 3).findViewById(R.id.mListView);
		idleUntil(() -> list.getAdapter() != null);
		for (String title : new String[] {"写生日记·西湖", "水彩的透明感", "临帖心得"}) {
			Circle.row(list, R.id.tv_title, title);
		}
		// A diary missing from this page shows that it filters rather than listing every post.
		assertNull(Circle.findRow(list, R.id.tv_title, "第一次逛画展"));
	}

	@Test
	public void aTagOfTheRecommendedTabListsThatCategorysDiaries() {
		MainActivity main = Circle.openTab();
		Circle.showTab(main, "精选推荐");
		ListView list = Circle.page(main, 3).findViewById(R.id.mListView);
		idleUntil(() -> list.getAdapter() != null);
		// Called only for its measure and layout, so the tag views exist under the list before
		// Circle.shows searches it.
		Circle.rows(list);
		for (String tag : new String[] {"写生", "看展", "收藏"}) {
			assertTrue(tag, Circle.shows(list, tag));
		}
		// The 技法 tag opens the category screen for category id 2, which is then built from that
		// same intent.
		Circle.clickText(list, "技法");
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(ArtContentCategoryActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("2", next.getStringExtra("id"));

		ArtContentCategoryActivity category = Robolectric.buildActivity(ArtContentCategoryActivity.class, next).setup().get();
		ListView posts = category.findViewById(R.id.mListView);
		idleUntil(() -> posts.getAdapter() != null);
		Circle.row(posts, R.id.tv_title, "水彩的透明感");
		Circle.row(posts, R.id.tv_title, "临帖心得");
		// The 写生 diary is left out, so the category screen lists only its own category.
		assertNull(Circle.findRow(posts, R.id.tv_title, "写生日记·西湖"));
	}

	@Test
	public void reachingTheEndLoadsTheNextPage() {
		// Six diaries by user 5 are added through direct form posts so the table holds more than
		// one page; the assert below guards that.
		for (int i = 1; i <= 6; i++) {
			Circle.post("Artist/publish", "user_id", "5", "title", "画廊日记" + i, "content", "第" + i + "篇");
		}
		// The finally block deletes each post whose user_id is 5, so later tests see the table as
		// before even when an assertion fails.
		try {
			MainActivity main = Circle.openTab();
			ListView list = Circle.page(main, 1).findViewById(R.id.mListView);
			idleUntil(() -> list.getAdapter() != null);
			int all = server.table("posts").size();
			assertTrue(all > 10);
			// the first page shows 10; with the last row in view the next page is asked for and added
			idleUntil(() -> Circle.rows(list).size() == all);
			Circle.row(list, R.id.tv_title, "临帖心得"); // the oldest diary
		} finally {
			for (Map<String, Object> p : server.table("posts")) {
				if ("5".equals(p.get("user_id"))) {
					Circle.post("Artist/commu_del", "com_id", (String) p.get("id"));
				}
			}
		}
	}

	/** How many rows of the table belong to post 1. */
	private static String count(String table) {
		// Rows point at their post by com_id as a string; three rows with com_id "1" give "3", the
		// form a card shows.
		return String.valueOf(server.table(table).stream().filter(r -> "1".equals(r.get("com_id"))).count());
	}
}
