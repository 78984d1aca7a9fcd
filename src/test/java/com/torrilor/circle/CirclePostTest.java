/*
 * Checks the detail screen of a diary: the header, pictures, likes and comments of post 1,
 * toggling the like there, and an id with no post. openPost, also used by CircleCommentTest,
 * builds the screen from an intent carrying the id and waits until loading ends or the
 * deleted-post dialog shows. Header counts and the likers grid are compared with rows of
 * post_likes and post_comments whose com_id is "1". A follow made from the likers list is removed
 * again by a direct form post.
 */
package com.torrilor.circle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.torrilor.AppTest;
import com.torrilor.R;
import com.torrilor.activitys.ArtContentDetailsActivity;
import com.torrilor.activitys.ImageBrowserActivity;
import com.torrilor.activitys.LikeListActivity;
import com.torrilor.activitys.PersonalHomeActivity_3_0;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class CirclePostTest extends AppTest {

	static ArtContentDetailsActivity openPost(String id) {
		// Drops earlier started intents, so the caller's getNextStartedActivity returns one the
		// post screen started.
		Circle.forgetStarted();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ArtContentDetailsActivity.class).putExtra("id", id);
		ArtContentDetailsActivity post = Robolectric.buildActivity(ArtContentDetailsActivity.class, intent).setup().get();
		// Loading ends with the progress bar gone or, for a missing post, with the dialog; &&
		// binds before ||, so the dialog's text is only checked when a dialog exists.
		idleUntil(() -> post.findViewById(R.id.layout_progressBar).getVisibility() == View.GONE
				|| ShadowDialog.getLatestDialog() != null
				&& Circle.shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "日记已经被删除"));
		return post;
	}

	@Test
	public void readPostWithPicturesLikesAndComments() {
		signIn();
		ArtContentDetailsActivity post = openPost("1");
		assertEquals("写生日记·西湖", text(post.getWindow().getDecorView(), R.id.tv_title));
		assertEquals("陈墨", text(post.getWindow().getDecorView(), R.id.tv_name));
		// User 1 already follows the author of post 1, so the button reads 已关注.
		assertEquals("已关注", text(post.getWindow().getDecorView(), R.id.btn_attention));
		assertEquals(count("post_likes") + "人赞了", text(post.getWindow().getDecorView(), R.id.tv_star));
		assertEquals("评论(" + count("post_comments") + ")", text(post.getWindow().getDecorView(), R.id.tv_comment));
		LinearLayout pictures = post.findViewById(R.id.ll_viewgroup);
		// Post 1 has two pictures, each a child of this layout with its caption in R.id.tv.
		assertEquals(2, pictures.getChildCount());
		assertEquals("断桥边的晨雾", text(pictures.getChildAt(0), R.id.tv));
		assertEquals(count("post_likes"), ((GridView) post.findViewById(R.id.mGridview)).getAdapter().getCount());
		ListView comments = post.findViewById(R.id.mListView);
		assertEquals("苏画", text(Circle.row(comments, R.id.tv_content, "颜色很舒服。"), R.id.tv_name));

		// a picture opens the browser at that picture
		pictures.getChildAt(1).findViewById(R.id.img).performClick();
		Intent next = shadowOf(post).getNextStartedActivity();
		assertEquals(ImageBrowserActivity.class.getName(), next.getComponent().getClassName());
		// Tapping the second picture passes position 1 and both picture urls.
		assertEquals(1, next.getIntExtra("position", -1));
		assertEquals(2, next.getStringArrayListExtra("arr_url").size());

		// the likes row opens the people who liked it, newest first; one of them opens their home page
		post.findViewById(R.id.layout_right).performClick();
		next = shadowOf(post).getNextStartedActivity();
		assertEquals(LikeListActivity.class.getName(), next.getComponent().getClassName());
		LikeListActivity likes = Robolectric.buildActivity(LikeListActivity.class, next).setup().get();
		ListView likers = likes.findViewById(R.id.mListView);
		idleUntil(() -> likers.getAdapter() != null);
		// The first row is the newest like, by user 4.
		assertEquals("王小二", text(Circle.rows(likers).get(0), R.id.tv_name));
		View su = Circle.row(likers, R.id.tv_name, "苏画");
		su.findViewById(R.id.btn_attention).performClick();
		idleUntil(() -> "已关注".equals(text(su, R.id.btn_attention)));
		assertTrue(server.table("follows").stream().anyMatch(f -> "1".equals(f.get("user_id")) && "3".equals(f.get("attention_id"))));
		Circle.post("Dealing/delete", "user_id", "1", "attention_id", "3"); // as it was
		// Tapping the row itself, not its button, opens user 3's home page.
		Circle.tap(likers, Circle.row(likers, R.id.tv_name, "苏画"));
		next = shadowOf(likes).getNextStartedActivity();
		assertEquals(PersonalHomeActivity_3_0.class.getName(), next.getComponent().getClassName());
		assertEquals("3", next.getStringExtra("id"));
	}

	@Test
	public void unlikeAndLikeOnThePost() {
		signIn();
		ArtContentDetailsActivity post = openPost("1");
		ImageView star = post.findViewById(R.id.img_star);
		// User 1 already likes post 1, so the test unlikes first and likes again, leaving the
		// table as it was.
		assertEquals(R.drawable.icon_handed, shadowOf(star.getDrawable()).getCreatedFromResId());
		post.findViewById(R.id.ll_star).performClick();
		idleUntil(() -> !liked());
		idleUntil(() -> shadowOf(star.getDrawable()).getCreatedFromResId() == R.drawable.icon_hand);
		post.findViewById(R.id.ll_star).performClick();
		idleUntil(() -> liked());
		idleUntil(() -> shadowOf(star.getDrawable()).getCreatedFromResId() == R.drawable.icon_handed);
	}

	@Test
	public void deletedPostSaysSoAndCloses() {
		// No post has id 999, so the screen shows the deleted-post dialog, and 确定 closes the
		// screen.
		ArtContentDetailsActivity post = openPost("999");
		Circle.answerDialog("日记已经被删除", "确定");
		assertTrue(post.isFinishing());
	}

	/**
	 * Returns an int so the header's texts can be built from it, such as 3 giving "3人赞了".
	 */
	private static int count(String table) {
		int n = 0;
		for (Map<String, Object> row : server.table(table)) {
			n += "1".equals(row.get("com_id")) ? 1 : 0;
		}
		return n;
	}

	private static boolean liked() {
		return server.table("post_likes").stream().anyMatch(l -> "1".equals(l.get("user_id")) && "1".equals(l.get("com_id")));
	}
}
