/*
 * Checks commenting on post 2: sending a comment, copying or replying to another user's comment
 * through the dialog a tapped comment opens, and what a guest is refused. CirclePostTest.openPost
 * builds the detail screen; the comment screen is then built from the intent the detail screen
 * started. Stored comments are read from post_comments for post 2 sorted by numeric id, so the
 * last entry is the newest.
 */
package com.torrilor.circle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.torrilor.AppTest;
import com.torrilor.R;
import com.torrilor.activitys.ArtContentDetailsActivity;
import com.torrilor.activitys.CommentSendActivity;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CircleCommentTest extends AppTest {

	@Test
	public void commentOnAPost() {
		signIn();
		ArtContentDetailsActivity post = CirclePostTest.openPost("2");
		post.findViewById(R.id.ll_comment).performClick();
		Intent next = shadowOf(post).getNextStartedActivity();
		assertEquals(CommentSendActivity.class.getName(), next.getComponent().getClassName());
		CommentSendActivity send = Robolectric.buildActivity(CommentSendActivity.class, next).setup().get();
		assertTrue(Circle.shows(send.getWindow().getDecorView(), "发表评论"));

		// Sending before anything is typed only gives the toast asking for content.
		send.findViewById(R.id.btn_send).performClick();
		assertEquals("请输入评论内容", ShadowToast.getTextOfLatestToast());
		((EditText) send.findViewById(R.id.edit_content)).setText("留白处理得真好");
		send.findViewById(R.id.btn_send).performClick();
		// A successful send finishes the screen; waiting on that lets the server write land before
		// the stored row is read.
		idleUntil(send::isFinishing);
		assertEquals("评论成功", ShadowToast.getTextOfLatestToast());
		Map<String, Object> stored = comments("2").get(comments("2").size() - 1);
		assertEquals("留白处理得真好", stored.get("content"));
		// user_id 1 is the signed-in test user.
		assertEquals("1", stored.get("user_id"));
	}

	@Test
	public void replyToACommentOrCopyIt() {
		// User 6 comments first through a direct form post, so there is someone else's comment to
		// reply to; its id is kept for the reply check.
		Circle.post("Artist/judg", "com_id", "2", "user_id", "6", "content", "请问用的什么纸?");
		String commentId = (String) comments("2").get(comments("2").size() - 1).get("id");
		signIn();
		ArtContentDetailsActivity post = CirclePostTest.openPost("2");
		ListView list = post.findViewById(R.id.mListView);

		// Each tap on the comment row opens a choice dialog; 复制 copies the text and toasts, 回复
		// starts the reply screen.
		Circle.tap(list, Circle.row(list, R.id.tv_content, "请问用的什么纸?"));
		Circle.answerDialog("复制");
		ClipboardManager clipboard = (ClipboardManager) post.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("请问用的什么纸?", clipboard.getText().toString());
		assertEquals("已复制", ShadowToast.getTextOfLatestToast());

		Circle.tap(list, Circle.row(list, R.id.tv_content, "请问用的什么纸?"));
		Circle.answerDialog("回复");
		Intent next = shadowOf(post).getNextStartedActivity();
		CommentSendActivity send = Robolectric.buildActivity(CommentSendActivity.class, next).setup().get();
		assertTrue(Circle.shows(send.getWindow().getDecorView(), "回复评论"));
		EditText edit = send.findViewById(R.id.edit_content);
		// The hint names the author of the comment being answered.
		assertEquals("回复李书评论", edit.getHint().toString());
		edit.setText("水彩纸,300克");
		send.findViewById(R.id.btn_send).performClick();
		idleUntil(send::isFinishing);
		Map<String, Object> reply = comments("2").get(comments("2").size() - 1);
		// The reply is stored with a prefix naming that author, plus the replied comment's id, the
		// author's id 6 and user_type 1.
		assertEquals("回复@李书 水彩纸,300克", reply.get("content"));
		assertEquals(commentId, reply.get("comment_id"));
		assertEquals("6", reply.get("comment_person_id"));
		assertEquals("1", reply.get("user_type"));
	}

	@Test
	public void guestCanReadButNotCommentLikeOrFollow() {
		ArtContentDetailsActivity post = CirclePostTest.openPost("2");
		assertEquals("水彩的透明感", text(post.getWindow().getDecorView(), R.id.tv_title));
		// The toast is cleared before each of the three controls, so each check sees the toast its
		// own tap raised.
		for (int id : new int[] {R.id.ll_comment, R.id.ll_star, R.id.btn_attention}) {
			ShadowToast.reset();
			post.findViewById(id).performClick();
			assertEquals("您还没有登录", ShadowToast.getTextOfLatestToast());
		}
		// None of the guest's taps started a screen.
		assertEquals(null, shadowOf(post).getNextStartedActivity());
	}

	private static List<Map<String, Object>> comments(String post) {
		// Ids are compared as numbers, so "10" sorts after "9", which a string compare would not
		// give.
		return server.table("post_comments").stream().filter(c -> post.equals(c.get("com_id")))
				.sorted((a, b) -> Long.compare(Long.parseLong((String) a.get("id")), Long.parseLong((String) b.get("id"))))
				.collect(Collectors.toList());
	}
}
