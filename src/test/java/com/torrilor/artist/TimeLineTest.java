/*
 * Signs in as user 2, opens the timeline from the centre, and checks a sale row and the
 * joining-date row taken from the users table, on a 360 by 800 dp screen. Clicking the sale row
 * opens the sold work, and the row's face image opens the buyer's page.
 */
package com.torrilor.artist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;

import com.torrilor.MainActivity;
import com.torrilor.R;
import com.torrilor.activitys.MyHomePageActivity;
import com.torrilor.activitys.WorksDetailsActivity_2_0;
import com.torrilor.activitys.child.TimeLineActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** An artist's timeline: since when they are here, and each sale of their works with buyer and price. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h800dp")
public class TimeLineTest extends ArtistSteps {

	@Test
	public void salesOfMyWorksOpenTheWorkAndTheBuyer() {
		signInAs("13800000002");
		MainActivity centre = openCentre();
		// The event entry is visible for this signed-in user.
		assertEquals(View.VISIBLE, centre.findViewById(R.id.ll_event).getVisibility());
		centre.findViewById(R.id.rl_event).performClick();
		TimeLineActivity timeline = next(TimeLineActivity.class);
		ListView list = timeline.findViewById(R.id.mListView);

		View sale = rowWith(list, "作品《晨光》被 浙江省 买家 林小北 购买。");
		assertTrue(texts(sale).contains("成交价格2600.00元"));
		// The list also shows user 2's art_in value from the users table.
		assertTrue(texts(list).contains(row("users", "id", "2").get("art_in")));

		// performItemClick needs the row's adapter position, which is taken from the view itself.
		int position = list.getPositionForView(sale);
		list.performItemClick(sale, position, position);
		assertEquals("3", nextIntent(WorksDetailsActivity_2_0.class).getStringExtra("id"));
		sale.findViewById(R.id.img_face).performClick();
		// The face image opens the buyer's page with id 1.
		assertEquals("1", nextIntent(MyHomePageActivity.class).getStringExtra("id"));
	}
}
