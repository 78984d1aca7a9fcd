/*
 * Tests the splash screen: it fetches the newest welcome ad, saves its picture to storage and its
 * record as a SQLWelComeBean through LitePal, reuses that record when the ad is unchanged or the
 * network is down, and replaces it when the ad has changed. The tests also cover the ways out to
 * MainActivity: the timed entry, the skip view, and a tap on the ad, which opens the artist page
 * first.
 */
package com.torrilor.welcome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.net.ConnectivityManager;
import android.view.KeyEvent;

import com.torrilor.MainActivity;
import com.torrilor.R;
import com.torrilor.activitys.PersonalHomeActivity_3_0;
import com.torrilor.bean.SQLWelComeBean;

import java.io.File;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.crud.DataSupport;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class WelcomeTest extends AccountSteps {

	/**
	 * Server row of the ad the splash should show; set before each test.
	 */
	private Map<String, Object> ad;

	@Before
	public void storageAllowed() {
		// Write-storage permission is granted so the downloaded picture can be written to a file.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		List<Map<String, Object>> ads = server.table("welcome_ads");
		// The last row of welcome_ads is the ad the screen is expected to show.
		ad = ads.get(ads.size() - 1);
	}

	@Test
	public void adIsFetchedKeptAndTheAppEntersAfterThreeSeconds() {
		WelcomeNetActivity welcome = Robolectric.buildActivity(WelcomeNetActivity.class).setup().get();
		// A saved bean shows that the fetch and the picture download have both finished.
		idleUntil(() -> DataSupport.findLast(SQLWelComeBean.class) != null);

		assertEquals(ad.get("content"), text(welcome, R.id.tv_content));
		SQLWelComeBean kept = DataSupport.findLast(SQLWelComeBean.class);
		assertEquals(ad.get("pid"), kept.getPid());
		// The server holds "updated" as a string while the bean keeps it as a long, so the string
		// is parsed before comparing.
		assertEquals(Long.parseLong((String) ad.get("updated")), kept.getUpdated());
		File picture = new File(kept.getUrl().substring("file://".length()));
		assertTrue(picture.length() > 0);

		assertEquals(MainActivity.class.getName(), nextIntent().getComponent().getClassName());
		// The splash finishes itself when it enters the main screen.
		assertTrue(welcome.isFinishing());

		// the next start shows the kept picture of the unchanged ad: nothing new is fetched or kept
		Robolectric.buildActivity(WelcomeNetActivity.class).setup();
		assertEquals(MainActivity.class.getName(), nextIntent().getComponent().getClassName());
		// The first and last rows both hold the kept URL, so the second start stored no new
		// picture record.
		assertEquals(kept.getUrl(), DataSupport.findLast(SQLWelComeBean.class).getUrl());
		assertEquals(kept.getUrl(), DataSupport.findFirst(SQLWelComeBean.class).getUrl());
	}

	@Test
	public void offlineTheKeptAdShowsAndSkipEntersAtOnce() {
		// This record stands for an ad kept from an earlier start; its picture path does not
		// exist, so only the content text can be checked.
		SQLWelComeBean kept = new SQLWelComeBean();
		kept.setUrl("file:///nowhere/1.jpg");
		kept.setPid("3");
		kept.setUpdated(1);
		kept.setContent("上次的广告");
		kept.save();
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network is how the screen sees that it is offline.
		shadowOf(cm).setActiveNetworkInfo(null);

		ActivityController<WelcomeNetActivity> controller = Robolectric.buildActivity(WelcomeNetActivity.class).setup();
		WelcomeNetActivity welcome = controller.get();
		assertEquals("上次的广告", text(welcome, R.id.tv_content));
		// R.id.tv is the skip view; it enters the main screen at once, without waiting for the
		// timer.
		welcome.findViewById(R.id.tv).performClick();
		assertEquals(MainActivity.class.getName(), shadowOf(welcome).getNextStartedActivity().getComponent().getClassName());
		assertTrue(welcome.isFinishing());
		// The controller is taken through pause, stop and destroy before the test ends.
		controller.pause().stop().destroy();
	}

	@Test
	public void aChangedAdReplacesTheKeptOne() {
		// The kept record's content differs from the server's ad, so the screen has to replace it.
		SQLWelComeBean old = new SQLWelComeBean();
		old.setUrl("file:///nowhere/1.jpg");
		old.setPid("3");
		old.setUpdated(1);
		old.setContent("上次的广告");
		old.save();

		WelcomeNetActivity welcome = Robolectric.buildActivity(WelcomeNetActivity.class).setup().get();
		// Polls until the newest record no longer holds the old content.
		idleUntil(() -> !"上次的广告".equals(DataSupport.findLast(SQLWelComeBean.class).getContent()));

		// The first and last rows agree, so the old record is not left behind next to the new one.
		assertEquals(DataSupport.findFirst(SQLWelComeBean.class).getUrl(), DataSupport.findLast(SQLWelComeBean.class).getUrl());
		SQLWelComeBean kept = DataSupport.findLast(SQLWelComeBean.class);
		assertEquals(ad.get("content"), kept.getContent());
		assertEquals(ad.get("pid"), kept.getPid());
		assertTrue(new File(kept.getUrl().substring("file://".length())).length() > 0);
		assertEquals(MainActivity.class.getName(), nextIntent().getComponent().getClassName());
	}

	@Test
	public void tappingTheAdOpensItsArtistAndBackGoesToTheMainScreen() {
		ActivityController<WelcomeNetActivity> controller = Robolectric.buildActivity(WelcomeNetActivity.class).setup();
		WelcomeNetActivity welcome = controller.get();
		// The tap waits until the fetched ad is on screen, because the ad's pid is what the artist
		// page receives.
		idleUntil(() -> text(welcome, R.id.tv_content).equals(ad.get("content")));
		welcome.findViewById(R.id.fl_img).performClick();
		assertTrue(welcome.isFinishing());
		controller.pause().stop().destroy();

		PersonalHomeActivity_3_0 artist = next(PersonalHomeActivity_3_0.class);
		// The artist page gets the ad's pid as its "id" extra.
		assertEquals(ad.get("pid"), artist.getIntent().getStringExtra("id"));
		// Back on an artist page opened from the splash leads to MainActivity instead of just
		// closing, since the splash has already finished.
		artist.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(MainActivity.class.getName(), nextIntent().getComponent().getClassName());
		assertTrue(artist.isFinishing());
	}
}
