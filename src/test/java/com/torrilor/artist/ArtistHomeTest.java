/*
 * Opens an artist's home page with an id extra and checks it against the server tables: header
 * texts, tab counts, the works grid, the share panel and following. artistPage waits until the
 * page's fragments exist, which the tab and grid steps rely on. Fan counts are read from the
 * follows table before and after each change, so the number the page shows must move with the
 * server.
 */
package com.torrilor.artist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.GridView;

import com.torrilor.R;
import com.torrilor.activitys.PersonalHomeActivity_3_0;
import com.torrilor.activitys.ReleaseWorksActivity;
import com.torrilor.activitys.WorksDetailsActivity_2_0;
import com.torrilor.welcome.LoginActivity;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The artist's home page: header, works and diary tabs, follow and unfollow, share. */
@RunWith(RobolectricTestRunner.class)
public class ArtistHomeTest extends ArtistSteps {

	static PersonalHomeActivity_3_0 artistPage(String id) {
		PersonalHomeActivity_3_0 page = open(PersonalHomeActivity_3_0.class, "id", id);
		// fragments is set once the page has loaded, so later calls to fragments.get(0) do not hit
		// null.
		idleUntil(() -> page.fragments != null);
		return page;
	}

	@Test
	public void artistPageShowsProfileWorksAndDiaries() {
		signIn();
		PersonalHomeActivity_3_0 page = artistPage("3");

		assertEquals("苏画", text(page, R.id.tv_name));
		assertEquals("水彩与陶", text(page, R.id.tv_signature));
		// The fan count shown equals the number of follows rows pointing at user 3.
		assertEquals(String.valueOf(fans("3")), text(page, R.id.tv_fans));
		int works = onSale("3");
		assertTrue(texts(page.findViewById(R.id.mTablayout)).containsAll(
				Arrays.asList("作品 " + works, "日记 " + count("posts", "user_id", "3"))));

		GridView grid = page.fragments.get(0).getView().findViewById(R.id.mGridview);
		// The grid is filled after loading and must hold exactly the works counted as on sale.
		idleUntil(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == works);
		grid.performItemClick(null, 0, 0);
		Intent detail = nextIntent(WorksDetailsActivity_2_0.class);
		// The detail screen opened for the first cell receives an id whose work belongs to user 3.
		assertEquals("3", row("works", "id", detail.getStringExtra("id")).get("user_id"));

		page.findViewById(R.id.ll_share).performClick();
		AlertDialog panel = (AlertDialog) dialog();
		// The first entry of the share panel opens the release screen for this artist.
		panel.getListView().performItemClick(null, 0, 0);
		Intent release = nextIntent(ReleaseWorksActivity.class);
		assertEquals("3", release.getStringExtra("user_id"));
	}

	@Test
	public void followThenUnfollowAfterConfirm() {
		signIn();
		PersonalHomeActivity_3_0 page = artistPage("3");
		int before = fans("3");
		assertEquals("+ 关注", text(page, R.id.btn_attention));

		// Following needs no confirmation and raises the shown fan count by one.
		assertEquals("关注成功", toastAfter(() -> page.findViewById(R.id.btn_attention).performClick()));
		assertTrue(follows("1", "3"));
		assertEquals("已关注", text(page, R.id.btn_attention));
		assertEquals(String.valueOf(before + 1), text(page, R.id.tv_fans));

		// Clicking again while already following asks for confirmation before unfollowing.
		page.findViewById(R.id.btn_attention).performClick();
		android.app.Dialog confirm = dialog();
		assertTrue(texts(confirm.getWindow().getDecorView()).contains("取消关注?"));
		assertEquals("已取消关注", toastAfter(() -> tap(confirm.getWindow().getDecorView(), "确定")));
		assertFalse(follows("1", "3"));
		assertEquals("+ 关注", text(page, R.id.btn_attention));
		assertEquals(String.valueOf(before), text(page, R.id.tv_fans));
	}

	@Test
	public void followAsksToLogInFirst() {
		PersonalHomeActivity_3_0 page = artistPage("3");
		int before = fans("3");

		page.findViewById(R.id.btn_attention).performClick();
		// Without a signed-in user, the follow click opens the login screen with this_finish set
		// to 1 and sends nothing, so the count stays the same.
		assertEquals(1, nextIntent(LoginActivity.class).getIntExtra("this_finish", 0));
		assertEquals(before, fans("3"));
	}
}
