/*
 * Tests the home screen: the banner carousel, the recommended artists' follow buttons, the works
 * grids of the other tabs, pull-to-refresh, and the return to the top when the home tab is tapped
 * again. Tabs are reached by tapping their titles, and rows are found by the text they show
 * through row, which scrolls the list one position at a time. Changes made straight on the shared
 * server with post are undone in finally blocks, so follow counts read by other tests stay as
 * stored. row and post are package-visible and are also used by CategoryTest.
 */
package com.torrilor.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.TransitionDrawable;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;

import com.torrilor.AppTest;
import com.torrilor.MainActivity;
import com.torrilor.R;
import com.torrilor.activitys.PersonalHomeActivity_3_0;
import com.torrilor.activitys.WebViewActivity;
import com.torrilor.activitys.WorksDetailsActivity_2_0;
import com.torrilor.fragment.HomeFragment_4_0;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HomeTest extends AppTest {

	@Test
	public void bannerOpensArtistOrWebPage() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		ViewPager pages = (ViewPager) ((ViewGroup) main.findViewById(R.id.mFlashView)).getChildAt(0);
		idleUntil(() -> pages.getAdapter() != null);
		// The carousel holds one page for each stored banner.
		assertEquals(server.table("banners").size(), pages.getAdapter().getCount());
		// the banner's picture comes from the server through Glide, fading in over the placeholder once a frame
		// has given the view its size
		ImageView picture = pages.getChildAt(0).findViewById(R.id.img);
		idleUntil(() -> {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
			return picture.getDrawable() instanceof TransitionDrawable;
		});

		// Each banner is tapped by its caption, because the pager's children are not kept in
		// adapter order.
		tapBanner(pages, 0, "陈墨 风景油画新作");
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(PersonalHomeActivity_3_0.class.getName(), next.getComponent().getClassName());
		assertEquals("2", next.getStringExtra("id"));
		tapBanner(pages, 1, "水彩专题");
		next = shadowOf(main).getNextStartedActivity();
		assertEquals(WebViewActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("http://art-site.example/index.php/topic/1", next.getStringExtra("url"));
		tapBanner(pages, 2, "艺术离你不远");
		assertNull("a \"#\" banner opens nothing", shadowOf(main).getNextStartedActivity());
	}

	@Test
	public void followRecommendedArtist() {
		signIn();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		AbsListView list = tab(main, 0).findViewById(R.id.mListView);
		idleUntil(() -> list.getAdapter() != null);
		// User 1 already follows this artist in the server data, while 苏画 is not yet followed.
		assertEquals("已关注", text(row(list, "陈墨"), R.id.btn_attention));
		View su = row(list, "苏画");
		assertEquals("+ 关注", text(su, R.id.btn_attention));
		try {
			su.findViewById(R.id.btn_attention).performClick();
			idleUntil(() -> "关注成功".equals(ShadowToast.getTextOfLatestToast()));
			assertEquals("已关注", text(su, R.id.btn_attention));
			assertTrue(follows("1", "3"));
		} finally {
			// The follow is removed even when a check fails, so the next run finds the "+ 关注"
			// button again.
			post("Dealing/delete", "user_id=1&attention_id=3");
		}
		// Tapping the row itself, rather than its button, opens the artist's page.
		list.performItemClick(su, list.getPositionForView(su), 0);
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(PersonalHomeActivity_3_0.class.getName(), next.getComponent().getClassName());
		assertEquals("3", next.getStringExtra("id"));
	}

	@Test
	public void followNeedsLogin() {
		// No signIn here, so the follow must stop at the login toast.
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		AbsListView list = tab(main, 0).findViewById(R.id.mListView);
		idleUntil(() -> list.getAdapter() != null);
		int stored = server.table("follows").size();
		row(list, "苏画").findViewById(R.id.btn_attention).performClick();
		assertEquals("您还没有登录", ShadowToast.getTextOfLatestToast());
		// Lets any request that was started finish before the follows are counted, so a stray
		// insert would be caught.
		idleUntil(() -> true);
		assertEquals(stored, server.table("follows").size());
	}

	@Test
	public void worksTabsShowTheirCategories() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Expected names for tabs 1 to 3. The counts must match exactly, but the names are found
		// in any order.
		String[][] shown = {{"江南雨巷", "远山", "梅兰竹菊·四条屏"}, {"宁静致远"}, {"青花茶盏", "手绘帆布包"}};
		for (int t = 1; t <= 3; t++) {
			AbsListView grid = tab(main, t).findViewById(R.id.mGridview);
			idleUntil(() -> grid.getAdapter() != null);
			assertEquals(shown[t - 1].length, grid.getCount());
			for (String name : shown[t - 1]) {
				row(grid, name);
			}
		}
		AbsListView life = tab(main, 3).findViewById(R.id.mGridview);
		View cup = row(life, "青花茶盏");
		life.performItemClick(cup, life.getPositionForView(cup), 0);
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(WorksDetailsActivity_2_0.class.getName(), next.getComponent().getClassName());
		assertEquals("10", next.getStringExtra("id"));
	}

	@Test
	public void pullDownReloads() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		AbsListView list = tab(main, 0).findViewById(R.id.mListView);
		idleUntil(() -> list.getAdapter() != null);
		// The fans label reads as a number, a space and "粉丝". Its first token is parsed, so "12
		// 粉丝" gives 12.
		int fans = Integer.parseInt(text(row(list, "陈墨"), R.id.tv_fans).split(" ")[0]);
		// Another user follows the artist straight on the server, so only a reload can show the
		// new count: 12 becomes "13 粉丝".
		post("Dealing/insert", "user_id=5&attention_id=2");
		try {
			SwipeRefreshLayout refresh = main.findViewById(R.id.mSwipeRefreshLayout);
			pull(refresh);
			idleUntil(() -> !refresh.isRefreshing() && text(row(list, "陈墨"), R.id.tv_fans).equals((fans + 1) + " 粉丝"));
		} finally {
			post("Dealing/delete", "user_id=5&attention_id=2");
		}
	}

	@Test
	public void tapOnHomeTabScrollsToTop() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		AbsListView grid = tab(main, 1).findViewById(R.id.mGridview);
		idleUntil(() -> grid.getAdapter() != null);
		// The first cell's top before scrolling is the position the tab tap must restore.
		int top = grid.getChildAt(0).getTop();
		grid.setSelection(2);
		idleUntil(() -> grid.getChildAt(0).getTop() < 0);
		// With the choreographer paused, the scroll back moves only as the loop below advances the
		// clock one 16 ms frame at a time.
		ShadowChoreographer.setPaused(true);
		main.findViewById(R.id.ll_home).performClick();
		idleUntil(() -> {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
			return grid.getFirstVisiblePosition() == 0 && grid.getChildAt(0).getTop() == top;
		});
	}

	/** The user pulls the list down: SwipeRefreshLayout shows its spinner and tells its listener. */
	private static void pull(SwipeRefreshLayout refresh) {
		// setRefreshing shows the spinner without calling the listener, so the private listener is
		// read by reflection and called by hand. A missing field or denied access fails the test
		// as an AssertionError.
		refresh.setRefreshing(true);
		try {
			Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
			listener.setAccessible(true);
			((SwipeRefreshLayout.OnRefreshListener) listener.get(refresh)).onRefresh();
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	/**
	 * Jumps without smooth scrolling, then searches the pager's children for the captioned page.
	 * If no page shows the caption, the test fails.
	 */
	private static void tapBanner(ViewPager pages, int position, String caption) {
		pages.setCurrentItem(position, false);
		idleUntil(() -> true);
		for (int i = 0; i < pages.getChildCount(); i++) {
			View page = pages.getChildAt(i);
			if (caption.equals(text(page, R.id.tv_name))) {
				page.findViewById(R.id.img).performClick();
				return;
			}
		}
		throw new AssertionError("no banner page " + caption);
	}

	/** The view of the home tab at position (作品, 文人, 墨宝, 生活), opened as the user opens it: a tap on its title. */
	private static View tab(MainActivity main, int position) {
		// The title comes from the pager's adapter and is tapped in the tab bar. The view returned
		// is that of the home fragment's child at the same index as the page.
		ViewPager pager = main.findViewById(R.id.mViewPager);
		String title = pager.getAdapter().getPageTitle(position).toString();
		find(main.findViewById(R.id.mTablayout), title).performClick();
		idleUntil(() -> pager.getCurrentItem() == position);
		for (Fragment f : main.getSupportFragmentManager().getFragments()) {
			if (f instanceof HomeFragment_4_0) {
				return f.getChildFragmentManager().getFragments().get(position).getView();
			}
		}
		throw new AssertionError("no home tab");
	}

	/**
	 * True if any follows row pairs this user with this artist.
	 */
	private static boolean follows(String user, String artist) {
		for (Map<String, Object> f : server.table("follows")) {
			if (user.equals(f.get("user_id")) && artist.equals(f.get("attention_id"))) {
				return true;
			}
		}
		return false;
	}

	/** What another user does meanwhile (or undoes), straight on the server. */
	static void post(String path, String form) {
		try {
			HttpURLConnection c = (HttpURLConnection) new URL("http://api.example/app.php/" + path).openConnection();
			c.setDoOutput(true);
			c.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
			c.getInputStream().readAllBytes();
		} catch (IOException e) {
			throw new AssertionError(e);
		}
	}

	/** The row (or grid cell) of the list that shows text, scrolled into view. */
	static View row(AbsListView list, String text) {
		for (int p = -1; p < list.getCount(); p++) {
			if (p >= 0) {
				list.setSelection(p);
				idleUntil(() -> true);
			}
			for (int i = 0; i < list.getChildCount(); i++) {
				if (find(list.getChildAt(i), text) != null) {
					return list.getChildAt(i);
				}
			}
		}
		throw new AssertionError("no row shows " + text);
	}
}
