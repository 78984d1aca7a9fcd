/*
 * Follows a work to the hotel exhibition it is shown in, then goes from the hotel screen to one of
 * its works and to one of its artists, checking the extras each intent carries.
 */
package com.torrilor.works;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.GridView;
import android.widget.ListView;

import com.torrilor.R;
import com.torrilor.activitys.HotelActivity;
import com.torrilor.activitys.PersonalHomeActivity_3_0;
import com.torrilor.activitys.WorksDetailsActivity_2_0;
import com.torrilor.fragment.WorksDetailsFragment_4_0;
import com.torrilor.views.titlebar.BGATitlebar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HotelTest extends WorkScreens {

	@Test
	public void seeTheExhibitionOfAWork() {
		WorksDetailsFragment_4_0 work = openWork("1");
		assertEquals("【西子艺术酒店  参展作品】   查看更多>>", text(work, R.id.tv_hotel));
		view(work, R.id.tv_hotel).performClick();
		Intent intent = nextScreen();
		assertEquals(HotelActivity.class.getName(), intent.getComponent().getClassName());
		// The hotel id travels as an int extra, while the work and artist ids travel as strings.
		assertEquals(1, intent.getIntExtra("hotel_id", 0));

		// The hotel screen is opened with the intent the work page built, so it reads the id
		// exactly as it was sent.
		HotelActivity hotel = open(HotelActivity.class, intent);
		BGATitlebar bar = hotel.findViewById(R.id.mTitleBar);
		// The title appears only once the hotel's data has loaded, so it is polled.
		idleUntil(() -> "西子艺术酒店".equals(bar.getTitleCtv().getText().toString()));

		GridView works = hotel.findViewById(R.id.mGridview);
		idleUntil(() -> works.getAdapter() != null);
		assertEquals(2, works.getAdapter().getCount());
		// Position 1 is the second of the two works, whose id is "5".
		works.performItemClick(null, 1, 0);
		Intent next = nextScreen();
		assertEquals(WorksDetailsActivity_2_0.class.getName(), next.getComponent().getClassName());
		assertEquals("5", next.getStringExtra("id"));

		// Tapping this label switches the screen to its artist list.
		tap(hotel.getWindow().getDecorView(), "参展艺术家");
		ListView artists = hotel.findViewById(R.id.mListView);
		idleUntil(() -> artists.getAdapter() != null);
		// Header and footer views are subtracted so that only artist rows are counted.
		assertEquals(2, artists.getAdapter().getCount() - artists.getHeaderViewsCount() - artists.getFooterViewsCount());
		// The header count is added so that the tap lands on the second artist, id "3".
		artists.performItemClick(null, artists.getHeaderViewsCount() + 1, 0);
		next = nextScreen();
		assertEquals(PersonalHomeActivity_3_0.class.getName(), next.getComponent().getClassName());
		assertEquals("3", next.getStringExtra("id"));
	}
}
