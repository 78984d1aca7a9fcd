/*
 * Tests favouriting and following on WorksDetailsFragment_4_0, the links from a work to its
 * artist, buyer or gallery, and how a guest is sent to the login screen. State is read from the
 * heart icon's resource id and from toasts, and confirmed with stored(), which scans a server
 * table.
 */
package com.torrilor.works;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ImageView;

import com.torrilor.R;
import com.torrilor.activitys.MyHomePageActivity;
import com.torrilor.activitys.PersonalHomeActivity_3_0;
import com.torrilor.fragment.WorksDetailsFragment_4_0;
import com.torrilor.welcome.LoginActivity;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FavouriteFollowTest extends WorkScreens {

	/**
	 * kv alternates column and value: stored("favourites", "user_id", "1", "pro_id", "2") is true
	 * when some row has user_id "1" and pro_id "2". With no pairs it matches any row, and it
	 * returns false on an empty table.
	 */
	private static boolean stored(String table, String... kv) {
		return server.table(table).stream().anyMatch(r -> {
			for (int i = 0; i < kv.length; i += 2) {
				if (!kv[i + 1].equals(r.get(kv[i]))) {
					return false;
				}
			}
			return true;
		});
	}

	/**
	 * Returns the resource id the icon's drawable was created from, so it can be compared with
	 * star_on or star_off.
	 */
	private static int star(ImageView img) {
		return shadowOf(img.getDrawable()).getCreatedFromResId();
	}

	@Test
	public void addAndRemoveAFavourite() {
		logIn();
		WorksDetailsFragment_4_0 work = openWork("2");
		ImageView heart = view(work, R.id.img_collection);
		assertEquals(R.drawable.star_off, star(heart));

		heart.performClick();
		idleUntil(() -> stored("favourites", "user_id", "1", "pro_id", "2"));
		// The server row and the toast are polled separately, because each appears only once the
		// reply has arrived.
		idleUntil(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(R.drawable.star_on, star(heart));

		// Removing goes through ll_collection and a confirm dialog, while adding was a direct tap
		// on the icon.
		view(work, R.id.ll_collection).performClick();
		tap(dialog("确定取消收藏?"), "确定");
		idleUntil(() -> !stored("favourites", "user_id", "1", "pro_id", "2"));
		idleUntil(() -> star(heart) == R.drawable.star_off);
	}

	@Test
	public void followAndUnfollowTheArtist() {
		logIn();
		WorksDetailsFragment_4_0 work = openWork("5");
		assertEquals("苏画", text(work, R.id.tv_nickname));
		assertEquals("关注", text(work, R.id.btn_attention));

		view(work, R.id.btn_attention).performClick();
		// The main looper's clock is moved on 400 ms before polling; the test expects the follow
		// button to act only after that delay.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
		// The artist of work 5 is user "3".
		idleUntil(() -> stored("follows", "user_id", "1", "attention_id", "3"));
		idleUntil(() -> "关注成功".equals(ShadowToast.getTextOfLatestToast()));

		view(work, R.id.btn_attention).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
		idleUntil(() -> !stored("follows", "user_id", "1", "attention_id", "3"));
		idleUntil(() -> "已取消关注".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void openTheArtistAndTheBuyer() {
		WorksDetailsFragment_4_0 work = openWork("5");
		view(work, R.id.rl_profile).performClick();
		// The profile row opens the artist's home page with the artist's id.
		Intent artist = nextScreen();
		assertEquals(PersonalHomeActivity_3_0.class.getName(), artist.getComponent().getClassName());
		assertEquals("3", artist.getStringExtra("id"));

		// Work 3 is sold, so its buyer name opens the buyer's home page, here user "1".
		WorksDetailsFragment_4_0 sold = openWork("3");
		view(sold, R.id.tv_buyed_name).performClick();
		Intent buyer = nextScreen();
		assertEquals(MyHomePageActivity.class.getName(), buyer.getComponent().getClassName());
		assertEquals("1", buyer.getStringExtra("id"));

		// a gallery is no artist: no follow button, its page is an ordinary home page
		WorksDetailsFragment_4_0 gallery = openWork("12");
		assertFalse(view(gallery, R.id.btn_attention).isShown());
		view(gallery, R.id.rl_profile).performClick();
		assertEquals(MyHomePageActivity.class.getName(), nextScreen().getComponent().getClassName());
	}

	@Test
	public void aGuestIsSentToLogIn() {
		WorksDetailsFragment_4_0 work = openWork("2");
		((EditText) view(work, R.id.edit_content)).setText("好画");
		// Each of these five actions, done by a guest, must open LoginActivity with this_finish
		// set to 1; each click's intent is taken before the next click.
		for (int id : new int[] {R.id.img_collection, R.id.ll_collection, R.id.ll_add_car, R.id.ll_buy, R.id.btn_comment}) {
			view(work, id).performClick();
			Intent login = nextScreen();
			assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
			assertEquals(1, login.getIntExtra("this_finish", 0));
		}
		// The follow button is checked on its own because of its 400 ms delay.
		view(work, R.id.btn_attention).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
		assertEquals(LoginActivity.class.getName(), nextScreen().getComponent().getClassName());
	}
}
