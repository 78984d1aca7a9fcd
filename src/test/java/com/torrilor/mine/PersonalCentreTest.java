/*
 * Tests the "mine" tab of the main screen. Signed out, the tab sends the user to login. Signed in,
 * it shows user 1's server row and an unread dot, which opening the messages clears. The message
 * entry works even before the summary has loaded.
 */
package com.torrilor.mine;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.view.View;

import com.torrilor.MainActivity;
import com.torrilor.R;
import com.torrilor.activitys.MyHomePageActivity;
import com.torrilor.activitys.SystemMessageActivity;
import com.torrilor.app.MyApplication;
import com.torrilor.welcome.LoginActivity;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PersonalCentreTest extends MineBase {

	@Test
	public void notSignedInTheMineTabOpensLogin() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.ll_mine).performClick();
		// Without signIn the tab starts LoginActivity directly.
		assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void summaryShowsMeWithAnUnreadDotUntilTheMessagesAreOpened() {
		signIn();
		Fragment centre = openCentre();
		View v = centre.getView();
		Activity main = centre.getActivity();
		Map<String, Object> me = user("1");
		assertEquals(me.get("nickname"), text(v, R.id.tv_phone));
		// The grade is shown with an "LV" prefix, so grade 3 gives "LV3".
		assertEquals("LV" + me.get("grade"), text(v, R.id.tv_grade));
		assertEquals(View.GONE, v.findViewById(R.id.rl_title).getVisibility());
		assertEquals(View.VISIBLE, v.findViewById(R.id.rl_artist).getVisibility());
		// The unread dot shows before the messages have been opened.
		assertEquals(View.VISIBLE, v.findViewById(R.id.img_point).getVisibility());

		v.findViewById(R.id.rl_main).performClick();
		assertEquals("1", next(main, MyHomePageActivity.class).getIntent().getStringExtra("temp"));

		v.findViewById(R.id.rl_message).performClick();
		next(main, SystemMessageActivity.class);
		// The dot hides on the same fragment as soon as the message screen starts, and the app's
		// message count is set to user 1's server total.
		assertEquals(View.GONE, v.findViewById(R.id.img_point).getVisibility());
		long messages = server.table("messages").stream().filter(m -> "1".equals(m.get("user_id"))).count();
		assertEquals(String.valueOf(messages), MyApplication.getInstance().getMessageCount());

		// A new main screen keeps the dot hidden, so the read state outlives the fragment.
		assertEquals(View.GONE, openCentre().getView().findViewById(R.id.img_point).getVisibility());
	}

	@Test
	public void theMessagesOpenBeforeTheSummaryHasArrived() {
		signIn();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.ll_mine).performClick();
		// The fragment is added at once and nothing waits for the summary, so this tap runs before
		// any profile data has arrived.
		main.getSupportFragmentManager().executePendingTransactions();
		main.findViewById(R.id.rl_message).performClick();
		next(main, SystemMessageActivity.class);
	}
}
