/*
 * Tests the system-message screen against the server. Before each test user 3 follows user 1,
 * which is expected to post the FOLLOWED notice to user 1. After each test the follow is removed
 * and every message with exactly that content is deleted. openMessages signs in, opens the
 * personal centre, taps the message entry and returns once the notice is listed. row, tap and
 * title read and drive that screen's list and title bar.
 */
package com.torrilor.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;

import com.torrilor.R;
import com.torrilor.activitys.ArtContentDetailsActivity;
import com.torrilor.activitys.PersonalHomeActivity_3_0;
import com.torrilor.activitys.SystemMessageActivity;
import com.torrilor.activitys.WorksDetailsActivity_2_0;
import com.torrilor.app.MyApplication;
import com.torrilor.bean.SystemMessageBean;
import com.torrilor.views.titlebar.BGATitlebar;

import java.io.IOException;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MessagesTest extends MineBase {

	/**
	 * The content of the notice that the follow in artistFollowsMe is expected to produce;
	 * unfollow matches rows on it exactly.
	 */
	private static final String FOLLOWED = "苏画 关注了你";

	@Before
	public void artistFollowsMe() throws IOException {
		post("Dealing/insert", "user_id", "3", "attention_id", "1");
	}

	@After
	public void unfollow() throws IOException {
		post("Dealing/delete", "user_id", "3", "attention_id", "1");
		// Ids are joined with a trailing comma: rows 7 and 9 give "7,9,". With no match, msg_id is
		// sent as an empty string.
		StringBuilder ids = new StringBuilder();
		for (Map<String, Object> m : server.table("messages")) {
			if (FOLLOWED.equals(m.get("content"))) {
				ids.append(m.get("id")).append(',');
			}
		}
		// Deletes as user 1, the owner of the notices.
		post("SystemMessage/system_msg_delete_mulit", "user_id", "1", "msg_id", ids.toString());
	}

	private static SystemMessageActivity openMessages() {
		signIn();
		Fragment centre = openCentre();
		centre.getView().findViewById(R.id.rl_message).performClick();
		SystemMessageActivity messages = next(centre.getActivity(), SystemMessageActivity.class);
		// Returns only once the notice row exists, so callers can index into the list at once.
		idleUntil(() -> row(messages, FOLLOWED) > 0);
		return messages;
	}

	/** The list position of the message with the text, or -1. */
	private static int row(SystemMessageActivity messages, String content) {
		ListView list = messages.findViewById(R.id.mListView);
		// The adapter is re-read on each pass. A null adapter gives -1, and entries that are not
		// SystemMessageBean are skipped.
		for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
			Object item = list.getAdapter().getItem(i);
			if (item instanceof SystemMessageBean && content.equals(((SystemMessageBean) item).content)) {
				return i;
			}
		}
		return -1;
	}

	private static void tap(SystemMessageActivity messages, String content) {
		ListView list = messages.findViewById(R.id.mListView);
		// performItemClick returns true only if a click listener handled the position.
		assertTrue(list.performItemClick(null, row(messages, content), 0));
	}

	private static String title(Activity screen) {
		return ((BGATitlebar) screen.findViewById(R.id.mTitleBar)).getTitleCtv().getText().toString();
	}

	@Test
	public void messagesOpenWhatTheyAreAbout() {
		SystemMessageActivity messages = openMessages();
		// The newest follow notice must sit at adapter position 1.
		assertEquals(1, row(messages, FOLLOWED));
		tap(messages, FOLLOWED);
		// Each kind of notice opens its own screen with the id of its subject: the follower, the
		// diary and the work.
		assertEquals("3", next(messages, PersonalHomeActivity_3_0.class).getIntent().getStringExtra("id"));
		tap(messages, "陈墨 评论了你的日记");
		assertEquals("3", next(messages, ArtContentDetailsActivity.class).getIntent().getStringExtra("id"));
		tap(messages, "你收藏的作品《山居秋色》正在西子艺术酒店展出");
		assertEquals("1", next(messages, WorksDetailsActivity_2_0.class).getIntent().getStringExtra("id"));
	}

	@Test
	public void deleteAChosenMessage() {
		SystemMessageActivity messages = openMessages();
		// The right-hand title button turns on selection mode, which shows the bottom bar.
		titleRight(messages);
		assertEquals(View.VISIBLE, messages.findViewById(R.id.rl_bootom).getVisibility());
		// In selection mode a tap selects the row instead of opening it.
		tap(messages, FOLLOWED);
		assertEquals("已选中1项", title(messages));
		messages.findViewById(R.id.ll_clean).performClick();
		dialogButton("确定");
		idleUntil(() -> row(messages, FOLLOWED) < 0);
		assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
		// The app's stored message count must equal the number of user 1's rows left on the
		// server.
		long left = server.table("messages").stream().filter(m -> "1".equals(m.get("user_id"))).count();
		assertFalse(server.table("messages").stream().anyMatch(m -> FOLLOWED.equals(m.get("content"))));
		assertEquals(String.valueOf(left), MyApplication.getInstance().getMessageCount());
		assertEquals(View.GONE, messages.findViewById(R.id.rl_bootom).getVisibility());
	}

	@Test
	public void selectAllAndNone() {
		SystemMessageActivity messages = openMessages();
		// Two adapter entries are not counted as messages, so 12 entries give shown = 10.
		int shown = ((ListView) messages.findViewById(R.id.mListView)).getAdapter().getCount() - 2;
		titleRight(messages);
		// The first tap enters selection mode, the second selects all, and the third clears the
		// selection.
		titleRight(messages);
		assertEquals("已选中" + shown + "项", title(messages));
		titleRight(messages);
		assertEquals("已选中0项", title(messages));
		messages.findViewById(R.id.ll_clean).performClick();
		// Deleting with nothing selected gives only a toast.
		assertEquals("请选择一条您要删除的消息", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void theNextPageComesAtTheEndOfTheList() throws IOException {
		// Each unfollow/follow pair adds another notice. Ten pairs plus the one from
		// artistFollowsMe outnumber a first page of 10.
		for (int i = 0; i < 10; i++) {
			post("Dealing/delete", "user_id", "3", "attention_id", "1");
			post("Dealing/insert", "user_id", "3", "attention_id", "1");
		}
		// Counted before the screen opens, as the target for the final wait.
		long mine = server.table("messages").stream().filter(m -> "1".equals(m.get("user_id"))).count();
		SystemMessageActivity messages = openMessages();
		ListView list = messages.findViewById(R.id.mListView);
		assertEquals(10, list.getAdapter().getCount() - 2);
		// The list must be measured and laid out so it has a height and visible rows that
		// scrolling can move past.
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 800);
		list.scrollListBy(100000);
		idleUntil(() -> list.getAdapter().getCount() - 2 == mine);
		// A message from another sender past position 10 proves the second page was appended.
		assertTrue(row(messages, "陈墨 关注了你") > 10);
	}
}
