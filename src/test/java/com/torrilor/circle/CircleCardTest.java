/*
 * Checks actions on a card of the latest-diaries list for the signed-in user: liking and unliking
 * post 5 from its card, and deleting the user's own post after a confirmation dialog. Each wait
 * ends only when the server table and the card agree, so the checks hold whichever of the request
 * and the list refresh comes first. Likes are counted per post from post_likes, and the post to
 * delete is published for user 1 through a direct form post before the app opens.
 */
package com.torrilor.circle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.torrilor.AppTest;
import com.torrilor.MainActivity;
import com.torrilor.R;

import java.util.Map;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CircleCardTest extends AppTest {

	@Test
	public void likeAndUnlikeFromCard() {
		signIn();
		MainActivity main = Circle.openTab();
		ListView list = Circle.page(main, 1).findViewById(R.id.mListView);
		idleUntil(() -> list.getAdapter() != null);
		View card = Circle.row(list, R.id.tv_title, "临帖心得");
		ImageView star = card.findViewById(R.id.img_star);
		// Read from the table first, so the test does not depend on how many likes post 5 starts
		// with.
		int before = likes("5");
		// Drawables are compared by the resource they were made from: icon_hand before a like,
		// icon_handed after.
		assertEquals(R.drawable.icon_hand, shadowOf(star.getDrawable()).getCreatedFromResId());

		card.findViewById(R.id.ll_star).performClick();
		// With 2 likes before, the wait ends once post 5 has 3 rows in post_likes and the card
		// reads "3".
		idleUntil(() -> likes("5") == before + 1 && text(card, R.id.tv_star).equals("" + (before + 1)));
		assertEquals(R.drawable.icon_handed, shadowOf(star.getDrawable()).getCreatedFromResId());

		card.findViewById(R.id.ll_star).performClick();
		idleUntil(() -> likes("5") == before && text(card, R.id.tv_star).equals("" + before));
		assertEquals(R.drawable.icon_hand, shadowOf(star.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void deleteMyOwnPostAfterConfirming() throws Exception {
		// Published before signIn and openTab, so the post is there when the list first loads.
		String id = publish("一篇要删掉的日记");
		signIn();
		MainActivity main = Circle.openTab();
		ListView list = Circle.page(main, 1).findViewById(R.id.mListView);
		idleUntil(() -> list.getAdapter() != null);
		View mine = Circle.row(list, R.id.tv_title, "一篇要删掉的日记");
		View theirs = Circle.row(list, R.id.tv_title, "写生日记·西湖");
		// Only the user's own card shows delete, and that card hides the follow button.
		assertEquals(View.GONE, theirs.findViewById(R.id.tv_delete).getVisibility());
		assertEquals(View.VISIBLE, mine.findViewById(R.id.tv_delete).getVisibility());
		assertEquals(View.GONE, mine.findViewById(R.id.btn_attention).getVisibility());

		mine.findViewById(R.id.tv_delete).performClick();
		Circle.answerDialog("确定删除帖子?删除后将无法恢复,请谨慎操作!", "确定");
		idleUntil(() -> Circle.findRow(list, R.id.tv_title, "一篇要删掉的日记") == null);
		assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
		// Checked by the post's id in posts, and the other card must still be listed.
		assertFalse(server.table("posts").stream().anyMatch(p -> id.equals(p.get("id"))));
		Circle.row(list, R.id.tv_title, "写生日记·西湖");
	}

	private static int likes(String post) {
		int n = 0;
		for (Map<String, Object> l : server.table("post_likes")) {
			n += post.equals(l.get("com_id")) ? 1 : 0;
		}
		return n;
	}

	/** A diary of the test user, put on the server beforehand (the test deletes it). */
	private static String publish(String title) throws Exception {
		// user_id 1 is the signed-in test user, which is what makes the delete action show on this
		// card.
		Circle.post("Artist/publish", "user_id", "1", "title", title, "content", "写完就删");
		for (Map<String, Object> p : server.table("posts")) {
			if (title.equals(p.get("title"))) {
				return (String) p.get("id");
			}
		}
		throw new AssertionError("not published: " + title);
	}
}
