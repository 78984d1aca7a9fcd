/*
 * Opens the follows and fans lists from a person's page and checks them against the follows table.
 * The screen holds a ViewPager of list fragments; row waits for the current page's view and then
 * for a list row with the given name. Following and unfollowing from a row are checked both on the
 * row's button text and in the table. Opening a row must start the page type that fits that
 * person. One test rebuilds the screen and finds the fans fragment again in the new fragment
 * manager.
 */
package com.torrilor.artist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.torrilor.R;
import com.torrilor.activitys.FriendsListActivity;
import com.torrilor.activitys.MyHomePageActivity;
import com.torrilor.activitys.PersonalHomeActivity_3_0;
import com.torrilor.fragment.mine.FansListFragment;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Follows and fans of a person: the counts, the lists (also once the screen is rebuilt), following back with the row's button, opening a row. */
@RunWith(RobolectricTestRunner.class)
public class FriendsListTest extends ArtistSteps {

	/** The row of the person with that name in the list of the page shown. */
	static View row(FriendsListActivity screen, String name) {
		ViewPager pager = screen.findViewById(R.id.mViewPager);
		// Waits first for the adapter and the current page's view, because rowWith needs a view to
		// search.
		idleUntil(() -> pager.getAdapter() != null && page(pager) != null);
		return rowWith(page(pager), name);
	}

	static View page(ViewPager pager) {
		// Asks the adapter for the fragment at the current position and takes its view, which is
		// null until that fragment has created it.
		return ((FragmentPagerAdapter) pager.getAdapter()).getItem(pager.getCurrentItem()).getView();
	}

	@Test
	public void fansOfAnArtistFollowBackAndOpenTheirPages() {
		signIn();
		PersonalHomeActivity_3_0 artist = ArtistHomeTest.artistPage("2");
		artist.findViewById(R.id.ll_fans).performClick();
		FriendsListActivity screen = next(FriendsListActivity.class);

		View su = row(screen, "苏画");
		assertTrue(texts(screen.findViewById(R.id.mTablayout)).containsAll(Arrays.asList(
				"关注 " + count("follows", "user_id", "2"), "粉丝 " + fans("2"))));
		// Opened from the fans entry, the screen starts on the second page, position 1.
		assertEquals(1, ((ViewPager) screen.findViewById(R.id.mViewPager)).getCurrentItem());
		assertTrue(texts(row(screen, "王小二")).contains("已关注"));
		// Rows show user 1's follow state: one person is already followed and the other is not.
		assertTrue(texts(su).contains("+关注"));

		su.findViewById(R.id.btn_attention).performClick();
		// The row is looked up anew after every change instead of reusing the earlier view.
		idleUntil(() -> texts(row(screen, "苏画")).contains("已关注"));
		assertTrue(follows("1", "3"));

		row(screen, "苏画").findViewById(R.id.btn_attention).performClick();
		// Unfollowing asks for confirmation first.
		tap(dialog().getWindow().getDecorView(), "确定");
		idleUntil(() -> texts(row(screen, "苏画")).contains("+关注"));
		assertFalse(follows("1", "3"));

		row(screen, "苏画").findViewById(R.id.ll_content).performClick();
		// An artist's row opens the artist page with their id, while an ordinary user's row opens
		// the user page.
		assertEquals("3", nextIntent(PersonalHomeActivity_3_0.class).getStringExtra("id"));
		row(screen, "王小二").findViewById(R.id.ll_content).performClick();
		assertEquals("4", nextIntent(MyHomePageActivity.class).getStringExtra("id"));
	}

	@Test
	public void theListsStayThePersonsWhenTheScreenIsRebuilt() {
		signIn();
		ArtistHomeTest.artistPage("2").findViewById(R.id.ll_fans).performClick();
		ActivityController<FriendsListActivity> screen = Robolectric.buildActivity(FriendsListActivity.class,
				nextIntent(FriendsListActivity.class)).setup();
		row(screen.get(), "苏画");
		// recreate builds a new activity and fragment manager, so the fragment is looked up in the
		// new one.
		screen.recreate();
		FragmentManager fragments = screen.get().getSupportFragmentManager();
		idleUntil(() -> fans(fragments) != null && fans(fragments).getView() != null);
		// The fans page of the rebuilt screen still lists the same person.
		rowWith(fans(fragments).getView(), "苏画");
	}

	static Fragment fans(FragmentManager fragments) {
		// Returns the first FansListFragment in the manager, or null while none is attached.
		return fragments.getFragments().stream().filter(f -> f instanceof FansListFragment).findFirst().orElse(null);
	}

	@Test
	public void someoneWithoutFollowsOrFansHasEmptyLists() {
		signIn();
		MyHomePageActivity user = UserHomeTest.userPage(open(MyHomePageActivity.class, "id", "8"));
		user.findViewById(R.id.ll_attention).performClick();
		FriendsListActivity screen = next(FriendsListActivity.class);
		ViewPager pager = screen.findViewById(R.id.mViewPager);
		idleUntil(() -> pager.getAdapter() != null && page(pager) != null);

		// Opened from the follows entry, the screen shows the first page.
		assertEquals(0, pager.getCurrentItem());
		assertTrue(texts(screen.findViewById(R.id.mTablayout)).containsAll(Arrays.asList("关注 0", "粉丝 0")));
		RecyclerView list = page(pager).findViewById(R.id.mRecyclerView);
		idleUntil(() -> list.getAdapter() != null);
		// The list gets an adapter even when it is empty, and that adapter holds no items.
		assertEquals(0, list.getAdapter().getItemCount());
	}
}
