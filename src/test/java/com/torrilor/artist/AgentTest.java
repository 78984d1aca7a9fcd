/*
 * Drives the agent console the way a user does and checks it against the server's tables: opening
 * agency with a commission ratio, the console's lists of agents and agent-sold works with follow
 * and unfollow, and paging of those lists. The screens are reached through helpers inherited from
 * ArtistSteps, and shown waits for a fragment's view before a test touches it.
 */
package com.torrilor.artist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.torrilor.R;
import com.torrilor.activitys.MyHomePageActivity;
import com.torrilor.activitys.WorksDetailsActivity_2_0;
import com.torrilor.activitys.child.ApplyAgentActivity;
import com.torrilor.fragment.mine.AgentManagerFragment;
import com.torrilor.fragment.mine.AgentPersonFragment;
import com.torrilor.fragment.mine.AgentWorksFragment;
import com.torrilor.fragment.mine.ApplyAgentFragmentF;
import com.torrilor.fragment.mine.ApplyAgentFragmentT;

import java.time.Duration;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Opening agency (经纪人) with a commission, and the agent console: who sells my works, which works they sell. */
@RunWith(RobolectricTestRunner.class)
public class AgentTest extends ArtistSteps {

	/** The view of the fragment of that class the screen shows, once it is shown. */
	static View shown(FragmentActivity screen, Class<? extends Fragment> type) {
		// A one-element array lets the lambda hand the view out.
		View[] view = new View[1];
		idleUntil(() -> {
			for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
				// Only a visible fragment counts; the loop waits until one of that class is on
				// screen.
				if (type.isInstance(f) && f.isVisible()) {
					view[0] = f.getView();
				}
			}
			return view[0] != null;
		});
		return view[0];
	}

	@Test
	public void openingAgencyTakesACommissionAboveZero() {
		signInAs("13800000008");
		openCentre().findViewById(R.id.rl_agent).performClick();
		ApplyAgentActivity apply = next(ApplyAgentActivity.class);
		shown(apply, ApplyAgentFragmentF.class).findViewById(R.id.btn_sure).performClick();
		View step2 = shown(apply, ApplyAgentFragmentT.class);
		EditText ratio = step2.findViewById(R.id.edit_content);

		ratio.setText("0");
		// A ratio of 0 must be refused with a toast, and the form stays open for a new value.
		assertEquals("您填写的比例必须大于0", toastAfter(() -> step2.findViewById(R.id.btn_sure).performClick()));
		ratio.setText("15");
		step2.findViewById(R.id.btn_sure).performClick();
		// The success dialog appears once the server answers.
		idleUntil(() -> dialog() != null && texts(dialog().getWindow().getDecorView()).contains("代理申请已开通"));
		Dialog done = dialog();
		// The server row for user 8 now carries the agency flag and the ratio, both as strings.
		assertEquals("1", row("users", "id", "8").get("agent"));
		assertEquals("15", row("users", "id", "8").get("agent_num"));
		done.getWindow().getDecorView().findViewById(R.id.img_close).performClick();
		assertTrue(apply.isFinishing());

		// Opening the same activity again now lands on the console, whose counts start at zero.
		View console = shown(open(ApplyAgentActivity.class), AgentManagerFragment.class);
		idleUntil(() -> texts(console).containsAll(Arrays.asList("代理人 0", "代理作品 0")));
	}

	@Test
	public void consoleListsMyAgentsAndTheWorksTheySell() {
		signInAs("13800000002");
		ApplyAgentActivity console = open(ApplyAgentActivity.class);
		View manager = shown(console, AgentManagerFragment.class);
		Set<String> agents = new HashSet<>();
		Set<String> works = new HashSet<>();
		int byFirst = 0;
		// Expected numbers come from agent_works rows whose work belongs to user 2: the sets count
		// distinct agents and works, and byFirst counts the works user 1 sells.
		for (Map<String, Object> a : server.table("agent_works")) {
			if ("2".equals(row("works", "id", (String) a.get("pid")).get("user_id"))) {
				agents.add((String) a.get("uid"));
				works.add((String) a.get("pid"));
				byFirst += "1".equals(a.get("uid")) ? 1 : 0;
			}
		}
		idleUntil(() -> texts(manager).containsAll(Arrays.asList("代理人 " + agents.size(), "代理作品 " + works.size())));

		View lin = rowWith(manager, "林小北");
		// The follow button's text depends on whether user 2 already follows user 1.
		assertTrue(texts(lin).containsAll(Arrays.asList("他(她)代理了我" + byFirst + "件作品", follows("2", "1") ? "已关注" : "+关注")));
		assertTrue(texts(rowWith(manager, "王小二")).contains("+关注"));
		rowWith(manager, "王小二").findViewById(R.id.btn_attention).performClick();
		idleUntil(() -> texts(rowWith(manager, "王小二")).contains("已关注"));
		assertTrue(follows("2", "4"));
		// Unfollowing asks for confirmation; tapping the dialog's confirm text removes the follow
		// on the server.
		rowWith(manager, "王小二").findViewById(R.id.btn_attention).performClick();
		tap(dialog().getWindow().getDecorView(), "确定");
		idleUntil(() -> !follows("2", "4"));
		rowWith(manager, "王小二").findViewById(R.id.ll_content).performClick();
		// A row's content area opens the agent's home page with the agent's id.
		assertEquals("4", nextIntent(MyHomePageActivity.class).getStringExtra("id"));

		tap(manager.findViewById(R.id.mTablayout), "代理作品 " + works.size());
		View work = rowWith(manager, "山居秋色");
		// A work row shows how many agent_works rows name it.
		assertTrue(texts(work).contains(count("agent_works", "pid", "1") + "人代理"));
		work.performClick();
		assertEquals("1", nextIntent(WorksDetailsActivity_2_0.class).getStringExtra("id"));
	}

	@Test
	public void scrollingAConsoleListToItsEndBringsItsNextPage() {
		Map<String, Object> agent = row("users", "id", "4");
		Map<String, Object> work = row("works", "id", "2");
		Map<String, Object> sells = new HashMap<>();
		// Adds eleven agents, works and agent_works rows with ids 101 to 111, each agent selling
		// the work of the same id; the console is then expected to show 13 of each.
		for (int i = 101; i <= 111; i++) {
			agent.put("id", "" + i);
			agent.put("phone", "13900000" + i);
			agent.put("nickname", "代理人" + i);
			work.put("id", "" + i);
			work.put("name", "小品" + i);
			sells.put("uid", "" + i);
			sells.put("pid", "" + i);
			server.add("users", agent);
			server.add("works", work);
			server.add("agent_works", sells);
		}
		// The added rows are removed in finally, agent_works rows by uid, so later tests see the
		// tables as seeded.
		try {
			signInAs("13800000002");
			openCentre().findViewById(R.id.rl_agent).performClick();
			ApplyAgentActivity console = next(ApplyAgentActivity.class);
			shown(console, AgentManagerFragment.class);
			AgentManagerFragment manager = (AgentManagerFragment) console.getSupportFragmentManager().getFragments()
					.stream().filter(f -> f instanceof AgentManagerFragment).findFirst().get();
			idleUntil(() -> texts(manager.getView()).containsAll(Arrays.asList("代理人 13", "代理作品 13")));
			// page 1 holds ten agents, ten works; page 2 the last three added
			scrollToTheEnd(manager, AgentPersonFragment.class, "代理人111");
			tap(manager.getView().findViewById(R.id.mTablayout), "代理作品 13");
			scrollToTheEnd(manager, AgentWorksFragment.class, "小品111");
		} finally {
			for (String table : Arrays.asList("users", "works", "agent_works")) {
				for (int i = 101; i <= 111; i++) {
					server.remove(table, "agent_works".equals(table) ? "uid" : "id", "" + i);
				}
			}
		}
	}

	/** Drags the list of the console's page to its end, and waits for the row of the next page. */
	private static void scrollToTheEnd(AgentManagerFragment manager, Class<? extends Fragment> page, String lastRow) {
		// The list is found through the console's child fragments, because each tab page is a
		// child fragment of the manager.
		RecyclerView[] list = new RecyclerView[1];
		idleUntil(() -> {
			for (Fragment f : manager.getChildFragmentManager().getFragments()) {
				if (page.isInstance(f) && f.getView() != null) {
					list[0] = f.getView().findViewById(R.id.mRecyclerView);
				}
			}
			// Laid-out rows mean the first page has arrived.
			return list[0] != null && list[0].getAdapter() != null && list[0].getChildCount() > 0;
		});
		list[0].smoothScrollToPosition(list[0].getAdapter().getItemCount() - 1);
		idleUntil(() -> {
			// Each round advances the looper 20 ms and jumps to the current last item again,
			// because the next page grows the adapter; the wait ends when lastRow's text is in the
			// list.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			list[0].scrollToPosition(list[0].getAdapter().getItemCount() - 1);
			return find(list[0], lastRow) != null;
		});
	}
}
