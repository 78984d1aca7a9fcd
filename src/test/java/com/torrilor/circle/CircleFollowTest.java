/*
 * Checks following in the art circle: the followed page (type 2) for signed-in user 1, following a
 * card's author and unfollowing from the list of followed people, and what a guest is shown. The
 * expected header text is built from the follows table, counting followed users of type "3" as
 * artists and the rest separately. Follows are confirmed in the table by user_id 1 and the other
 * user's attention_id.
 */
package com.torrilor.circle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.torrilor.AppTest;
import com.torrilor.MainActivity;
import com.torrilor.R;
import com.torrilor.activitys.AttentionActivity;
import com.torrilor.activitys.PersonalHomeActivity_3_0;
import com.torrilor.welcome.LoginActivity;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CircleFollowTest extends AppTest {

	@Test
	public void followedTabShowsWhomIFollowAndTheirDiaries() {
		signIn();
		MainActivity main = Circle.openTab();
		Circle.showTab(main, "我的关注");
		View page = Circle.page(main, 2);
		ListView list = page.findViewById(R.id.mListView);
		idleUntil(() -> list.getAdapter() != null);

		// Following two users of type "3" and one of another type gives 我关注了2位艺术家,1位达人.
		int artists = 0;
		int others = 0;
		for (Map<String, Object> f : server.table("follows")) {
			if ("1".equals(f.get("user_id"))) {
				// user throws if an attention_id has no row in users.
				boolean artist = "3".equals(user(f.get("attention_id")).get("type"));
				artists += artist ? 1 : 0;
				others += artist ? 0 : 1;
			}
		}
		assertEquals("我关注了" + artists + "位艺术家," + others + "位达人", text(page.getRootView(), R.id.tv_attention_number));
		// The not-logged-in panel stays hidden for a signed-in user.
		assertEquals(View.GONE, page.findViewById(R.id.rl_not_login).getVisibility());
		// only the diaries of people I follow: 陈墨 (2) and 王小二 (4) yes, 苏画 (3) not
		assertEquals("陈墨", text(Circle.row(list, R.id.tv_title, "写生日记·西湖"), R.id.tv_name));
		Circle.row(list, R.id.tv_title, "推荐一幅作品");
		assertNull(Circle.findRow(list, R.id.tv_title, "水彩的透明感"));

		// a followed artist's face opens the artist's home page
		Circle.clickText(list.findViewById(R.id.ll_content_attention), "李书");
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(PersonalHomeActivity_3_0.class.getName(), next.getComponent().getClassName());
		// 6 is the followed artist's user id.
		assertEquals("6", next.getStringExtra("id"));
	}

	@Test
	public void followAuthorFromCardThenUnfollowInMyList() {
		signIn();
		MainActivity main = Circle.openTab();
		ListView latest = Circle.page(main, 1).findViewById(R.id.mListView);
		idleUntil(() -> latest.getAdapter() != null);
		View card = Circle.row(latest, R.id.tv_title, "水彩的透明感");
		assertEquals("+关注", text(card, R.id.btn_attention));
		// The button text turns to 已关注 once the follow is done; the table is checked after that
		// wait.
		card.findViewById(R.id.btn_attention).performClick();
		idleUntil(() -> "已关注".equals(text(card, R.id.btn_attention)));
		assertEquals("关注成功", ShadowToast.getTextOfLatestToast());
		assertTrue(follows("3"));

		// the header of "我的关注" opens the people I follow
		Circle.showTab(main, "我的关注");
		ListView followed = Circle.page(main, 2).findViewById(R.id.mListView);
		idleUntil(() -> followed.getAdapter() != null);
		// tapOn climbs from the count text to its first clickable parent, as a tap on the header
		// would.
		Circle.tapOn(followed.findViewById(R.id.tv_attention_number));
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(AttentionActivity.class.getName(), next.getComponent().getClassName());

		AttentionActivity attention = Robolectric.buildActivity(AttentionActivity.class, next).setup().get();
		ListView people = attention.findViewById(R.id.mListView);
		idleUntil(() -> people.getAdapter() != null);
		View su = Circle.row(people, R.id.item_tv_name, "苏画");
		su.findViewById(R.id.item_img_attention).performClick();
		// Unfollowing asks first; after 确定, both the follows row and the list row have to go.
		Circle.answerDialog("取消关注?", "确定");
		idleUntil(() -> !follows("3"));
		idleUntil(() -> Circle.findRow(people, R.id.item_tv_name, "苏画") == null);
		assertEquals("已取消关注", ShadowToast.getTextOfLatestToast());

		// a row opens that person's home page
		Circle.tap(people, Circle.row(people, R.id.item_tv_name, "陈墨"));
		next = shadowOf(attention).getNextStartedActivity();
		assertEquals(PersonalHomeActivity_3_0.class.getName(), next.getComponent().getClassName());
		// The row opens the home page of user 2.
		assertEquals("2", next.getStringExtra("id"));
	}

	@Test
	public void guestIsAskedToLogIn() {
		// No signIn here, so each action runs as a guest.
		MainActivity main = Circle.openTab();
		ListView latest = Circle.page(main, 1).findViewById(R.id.mListView);
		idleUntil(() -> latest.getAdapter() != null);
		Circle.row(latest, R.id.tv_title, "写生日记·西湖").findViewById(R.id.ll_star).performClick();
		assertEquals("您还没有登录", ShadowToast.getTextOfLatestToast());
		// The page's floating button asks a guest to log in, and 确定 starts the login screen.
		Circle.page(main, 1).findViewById(R.id.fab).performClick();
		Circle.answerDialog("您没有登录,是否去登录?", "确定");
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());

		Circle.showTab(main, "我的关注");
		View page = Circle.page(main, 2);
		assertEquals(View.VISIBLE, page.findViewById(R.id.rl_not_login).getVisibility());
		assertEquals("您还没有登录,请登录后查看我关注的人", text(page, R.id.tv_title));
		page.findViewById(R.id.btn_sure).performClick();
		next = shadowOf(main).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
		// Only the login intent from the followed page is checked for this_finish set to 1.
		assertEquals(1, next.getIntExtra("this_finish", 0));
	}

	/**
	 * Ids are compared with equals on the stored objects, so the argument must be the same type as
	 * the table's ids.
	 */
	private static Map<String, Object> user(Object id) {
		for (Map<String, Object> u : server.table("users")) {
			if (u.get("id").equals(id)) {
				return u;
			}
		}
		throw new AssertionError("no user " + id);
	}

	private static boolean follows(String other) {
		for (Map<String, Object> f : server.table("follows")) {
			if ("1".equals(f.get("user_id")) && other.equals(f.get("attention_id"))) {
				return true;
			}
		}
		return false;
	}
}
