/*
 * Checks signed-in user 1's favourites screen against the server's favourites table. The expected
 * list is that user's rows sorted newest first by the numeric created field. The grid's first item
 * must match the newest, and tapping it must open that work's detail screen.
 */
package com.torrilor.mine;

import static org.junit.Assert.assertEquals;

import android.support.v4.app.Fragment;
import android.widget.GridView;

import com.torrilor.R;
import com.torrilor.activitys.CollectionsActivity;
import com.torrilor.activitys.WorksDetailsActivity_2_0;
import com.torrilor.bean.CollectionJson;

import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FavouritesTest extends MineBase {

	@Test
	public void myFavouritesNewestFirstOpenTheirWorks() {
		List<Map<String, Object>> mine = server.table("favourites").stream().filter(f -> "1".equals(f.get("user_id")))
				.sorted(Comparator.comparing(f -> -Long.parseLong((String) f.get("created")))).collect(Collectors.toList());
		signIn();
		Fragment centre = openCentre();
		centre.getView().findViewById(R.id.rl_fans).performClick();
		CollectionsActivity favourites = next(centre.getActivity(), CollectionsActivity.class);
		GridView grid = favourites.findViewById(R.id.mRecyclerView);
		idleUntil(() -> grid.getAdapter() != null && grid.getAdapter().getCount() > 0);
		// Only a first page of at most 10 is shown: 14 favourites give 10, and 3 give 3.
		assertEquals(Math.min(10, mine.size()), grid.getAdapter().getCount());
		CollectionJson newest = (CollectionJson) grid.getAdapter().getItem(0);
		assertEquals(mine.get(0).get("pro_id"), newest.getId());

		// The tap needs only the position, so no cell view is passed.
		grid.performItemClick(null, 0, 0);
		WorksDetailsActivity_2_0 work = next(favourites, WorksDetailsActivity_2_0.class);
		assertEquals(newest.getId(), work.getIntent().getStringExtra("id"));
	}
}
