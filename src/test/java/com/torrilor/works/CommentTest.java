/*
 * Tests comments on a work, both in the input box on the work detail page and on the all-comments
 * screen. Posting, replying to a listed comment, copying one to the clipboard, refusing a guest
 * and limiting how fast comments are sent are each checked against the server's work_comments
 * table, found by work id and exact text.
 */
package com.torrilor.works;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.torrilor.R;
import com.torrilor.activitys.child.WorksCommentActivity;
import com.torrilor.fragment.WorksDetailsFragment_4_0;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CommentTest extends WorkScreens {

	/**
	 * Returns the first row whose pid and content both match, or null, so idleUntil can poll until
	 * the server stores the comment.
	 */
	private static Map<String, Object> comment(String work, String content) {
		return server.table("work_comments").stream()
				.filter(c -> work.equals(c.get("pid")) && content.equals(c.get("content")))
				.findFirst().orElse(null);
	}

	@Test
	public void commentReplyAndCopyOnTheWorkPage() {
		logIn();
		WorksDetailsFragment_4_0 work = openWork("8");
		EditText edit = view(work, R.id.edit_content);
		view(work, R.id.btn_comment).performClick();
		// An empty box is refused before anything is sent.
		assertEquals("请您输入评论内容~", ShadowToast.getTextOfLatestToast());

		edit.setText("墨色很润");
		view(work, R.id.btn_comment).performClick();
		idleUntil(() -> comment("8", "墨色很润") != null);
		ListView list = view(work, R.id.mListView);
		// The list reloading and the box being cleared together mark the post as finished.
		idleUntil(() -> list.getAdapter().getCount() > 0 && edit.getText().length() == 0);
		assertEquals("评论成功", ShadowToast.getTextOfLatestToast());

		// Tapping a row opens a menu; choosing reply turns the next post into a reply to that
		// row's author, shown in the hint and stored with the prefix "回复@林小北 ".
		list.performItemClick(null, 0, 0);
		tap(dialog("回复"), "回复");
		assertEquals("回复林小北评论", edit.getHint().toString());
		edit.setText("谢谢");
		view(work, R.id.btn_comment).performClick();
		idleUntil(() -> comment("8", "回复@林小北 谢谢") != null);
		Map<String, Object> reply = comment("8", "回复@林小北 谢谢");
		assertEquals("1", reply.get("comment_person_id"));
		assertEquals("0", reply.get("user_type"));
		// Reply mode lasts for one post only: once the reply has gone through, the next text is
		// posted as a plain comment, so no prefixed row may exist.
		idleUntil(() -> edit.getText().length() == 0);
		edit.setText("装裱也好");
		view(work, R.id.btn_comment).performClick();
		idleUntil(() -> comment("8", "装裱也好") != null || comment("8", "回复@林小北 装裱也好") != null);
		assertNull(comment("8", "回复@林小北 装裱也好"));

		// Three rows now exist, and the reply was the second one posted, so it sits at position 1
		// whether the list shows oldest or newest first.
		idleUntil(() -> list.getAdapter().getCount() == 3);
		list.performItemClick(null, 1, 1);
		tap(dialog("复制"), "复制");
		ClipboardManager clip = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("回复@林小北 谢谢", clip.getText().toString());
		assertEquals("已复制", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void allCommentsScreenRefusesRapidComments() throws InterruptedException {
		WorksCommentActivity guest = open(WorksCommentActivity.class, new Intent().putExtra("pro_id", "5"));
		((EditText) guest.findViewById(R.id.edit_content)).setText("好看");
		guest.findViewById(R.id.btn_send).performClick();
		// A guest is refused with the "not logged in" toast.
		assertEquals("您还没有登录", ShadowToast.getTextOfLatestToast());

		logIn();
		WorksCommentActivity screen = open(WorksCommentActivity.class, new Intent().putExtra("pro_id", "5"));
		ListView list = screen.findViewById(R.id.mListView);
		// Existing comments must be loaded, because the reply step later taps row 0.
		idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
		EditText edit = screen.findViewById(R.id.edit_content);
		Button send = screen.findViewById(R.id.btn_send);

		edit.setText("颜色真干净");
		send.performClick();
		idleUntil(() -> comment("5", "颜色真干净") != null && edit.getText().length() == 0);

		edit.setText("再看一遍");
		send.performClick();
		// A second comment right after the first is refused by the rate rule, and the refused text
		// stays in the box.
		assertEquals("您评论的频率过高,请5分钟后再次评论!", ShadowToast.getTextOfLatestToast());

		// The test expects a wait of 3.1 seconds to pass the rule, even though the toast names
		// five minutes.
		Thread.sleep(3100); // the rule reads the wall clock
		list.performItemClick(null, 0, 0);
		tap(dialog("回复"), "回复");
		// No new text is set, so the text refused earlier is what gets posted, this time as a
		// reply.
		send.performClick();
		idleUntil(() -> comment("5", "回复@林小北 再看一遍") != null && edit.getText().length() == 0);
		// The refused plain text never reached the server.
		assertEquals(null, comment("5", "再看一遍"));

		Thread.sleep(3100);
		list.performItemClick(null, 0, 0);
		// Choosing copy does not enter reply mode, so the next post is a plain comment.
		tap(dialog("复制"), "复制");
		edit.setText("线条利落");
		send.performClick();
		assertNotEquals("您评论的频率过高,请5分钟后再次评论!", ShadowToast.getTextOfLatestToast());
		idleUntil(() -> comment("5", "线条利落") != null || comment("5", "回复@林小北 线条利落") != null);
		assertNull(comment("5", "回复@林小北 线条利落"));
	}
}
