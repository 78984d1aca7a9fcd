/*
 * Checks the card screens that an artist's or user's page opens: the works an agent can pick to
 * sell, and the artists an agent sells. card and rowOfPager keep waiting until the wanted card is
 * laid out, because cards load after the screen opens. Picking and unpicking are checked both on
 * the card's button text and in the agent_works table. When a list is empty the screen shows a
 * dialog whose confirm button closes it, which closesWith checks.
 */
package com.torrilor.artist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.view.View;

import com.torrilor.R;
import com.torrilor.activitys.MyHomePageActivity;
import com.torrilor.activitys.PersonalHomeActivity_3_0;
import com.torrilor.activitys.child.ArtistBrowserActivity;
import com.torrilor.activitys.child.WorksBrowserActivity;
import com.torrilor.views.cardviewpager.CardFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The agent's cards: an artist's works to pick for selling and to stop selling, the artists an agent sells. */
@RunWith(RobolectricTestRunner.class)
public class CardsTest extends ArtistSteps {

	static boolean agents(String uid, String pid) {
		// True if any agent_works row has both values.
		return server.table("agent_works").stream().anyMatch(a -> uid.equals(a.get("uid")) && pid.equals(a.get("pid")));
	}

	/** The card of the work with that name. */
	static View card(WorksBrowserActivity screen, String name) {
		View[] card = new View[1];
		idleUntil(() -> {
			// Each idle pass rescans the fragments; if several cards share the name, the last one
			// scanned is taken.
			for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
				if (f instanceof CardFragment && f.getView() != null && name.equals(text(f.getView(), R.id.tv_title))) {
					card[0] = f.getView();
				}
			}
			return card[0] != null;
		});
		return card[0];
	}

	@Test
	public void pickAnArtistsWorkToSellThenStop() {
		signIn();
		PersonalHomeActivity_3_0 artist = ArtistHomeTest.artistPage("2");
		artist.findViewById(R.id.btn_agent).performClick();
		WorksBrowserActivity cards = next(WorksBrowserActivity.class);

		// A work that user 1 has already picked shows the picked label.
		assertEquals("已选择", text(card(cards, "山居秋色"), R.id.btn_sure));
		View card = card(cards, "江南雨巷");
		assertEquals("选择", text(card, R.id.btn_sure));
		assertEquals(View.GONE, card.findViewById(R.id.mProgressBar).getVisibility());

		card.findViewById(R.id.btn_sure).performClick();
		// The label changes only after the server answers, so the test waits for it before reading
		// the table.
		idleUntil(() -> "已选择".equals(text(card, R.id.btn_sure)));
		assertTrue(agents("1", "2"));

		// Unpicking asks for confirmation first, while picking does not.
		card.findViewById(R.id.btn_sure).performClick();
		tap(dialog().getWindow().getDecorView(), "确定");
		idleUntil(() -> "选择".equals(text(card, R.id.btn_sure)));
		assertFalse(agents("1", "2"));
	}

	@Test
	public void emptyCardListsSayWhyAndClose() {
		signIn();
		PersonalHomeActivity_3_0 artist = ArtistHomeTest.artistPage("3");
		artist.findViewById(R.id.btn_agent).performClick();
		// Artist 3 has no works for sale and sells none, so both buttons end in the closing
		// dialog.
		closesWith(next(WorksBrowserActivity.class), "抱歉,他(她)还没有可售的作品!");
		artist.findViewById(R.id.btn_works).performClick();
		closesWith(next(WorksBrowserActivity.class), "抱歉,他(她)还没有代理任何作品!");

		// User 7 sells no artists.
		MyHomePageActivity user = UserHomeTest.userPage(open(MyHomePageActivity.class, "id", "7"));
		user.findViewById(R.id.btn_agent).performClick();
		closesWith(next(ArtistBrowserActivity.class), "抱歉,他(她)暂时还没有代理艺术家!");
	}

	static void closesWith(Activity screen, String message) {
		Dialog d = dialog();
		assertTrue(texts(d.getWindow().getDecorView()).contains(message));
		tap(d.getWindow().getDecorView(), "确定");
		// Confirming the dialog finishes the screen.
		assertTrue(screen.isFinishing());
	}

	@Test
	public void agentsPageShowsTheArtistsItSells() {
		signInAs("13800000004");
		// User 4 views user 1's page, whose agent button lists the artists that user 1 sells.
		MyHomePageActivity agent = UserHomeTest.userPage(open(MyHomePageActivity.class, "id", "1"));
		agent.findViewById(R.id.btn_agent).performClick();
		ArtistBrowserActivity cards = next(ArtistBrowserActivity.class);

		View card = rowOfPager(cards, "陈墨");
		assertEquals(View.VISIBLE, card.getVisibility());
		// The progress bar is hidden once the card with the name is shown.
		assertEquals(View.GONE, cards.findViewById(R.id.mProgressBar).getVisibility());
	}

	static View rowOfPager(Activity screen, String name) {
		View[] v = new View[1];
		// Searches under the pager only, so a matching name elsewhere on the screen does not
		// count.
		idleUntil(() -> (v[0] = find(screen.findViewById(R.id.mViewPager), name)) != null);
		return v[0];
	}
}
