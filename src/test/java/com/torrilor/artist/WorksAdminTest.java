/*
 * Drives a signed-in artist's works screens through Robolectric and checks both the screens and
 * the stored rows of the "works" table. openWorks reaches the list from the centre screen, tapWork
 * clicks a row by the name it shows, editor waits for the single-work form to load and checks
 * which work it holds, and save presses the title bar's right action. Each test signs in by phone
 * number first, so the helpers assume an artist whose centre screen offers the works entry. Stored
 * values are read only after the success or refusal toast, so they reflect what the save did.
 */
package com.torrilor.artist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.torrilor.MainActivity;
import com.torrilor.R;
import com.torrilor.activitys.WorksAdministrationActivity;
import com.torrilor.activitys.WorksEditActivity;
import com.torrilor.activitys.WorkszEditDetails_3_0;
import com.torrilor.views.titlebar.BGATitlebar;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** An artist manages their works: the list with each work's status, editing one or the ticked ones, the checks of the edit form. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h800dp")
public class WorksAdminTest extends ArtistSteps {

	/**
	 * Asserts the entry is visible before clicking, because performClick also fires on a hidden
	 * view and the test would then fail later, on an unrelated screen.
	 */
	static WorksAdministrationActivity openWorks() {
		MainActivity centre = openCentre();
		assertEquals(View.VISIBLE, centre.findViewById(R.id.rl_works_admintrator).getVisibility());
		centre.findViewById(R.id.rl_works_admintrator).performClick();
		return next(WorksAdministrationActivity.class);
	}

	/** Taps the work with that name in the list and returns the row. */
	static View tapWork(WorksAdministrationActivity screen, String name) {
		ListView list = screen.findViewById(R.id.mListView);
		View row = rowWith(list, name);
		// The position is taken from the row view itself, so the click reaches the item the user
		// sees; the same position is passed as the id argument.
		int position = list.getPositionForView(row);
		list.performItemClick(row, position, position);
		return row;
	}

	static WorkszEditDetails_3_0 editor(String name) {
		WorkszEditDetails_3_0 edit = next(WorkszEditDetails_3_0.class);
		// Waits until the scroll view is shown, so the name check below reads the loaded work
		// rather than an empty field.
		idleUntil(() -> edit.findViewById(R.id.mScrollView).getVisibility() == View.VISIBLE);
		assertEquals(name, ((EditText) edit.findViewById(R.id.edit_name)).getText().toString());
		return edit;
	}

	static void save(WorkszEditDetails_3_0 edit) {
		((BGATitlebar) edit.findViewById(R.id.mTitleBar)).getRightCtv().performClick();
	}

	/**
	 * Checks a status text on two rows, then edits work 9: a category picked from the dialog list,
	 * a typed price and description, a confirmation dialog that repeats the description, and the
	 * stored row afterwards.
	 */
	@Test
	public void editAWorkChosenFromTheList() {
		signInAs("13800000006");
		WorksAdministrationActivity works = openWorks();
		assertTrue(texts(rowWith(works.findViewById(R.id.mListView), "宁静致远")).contains("正在出售"));
		assertTrue(texts(tapWork(works, "厚德载物")).contains("未上架"));
		WorkszEditDetails_3_0 edit = editor("厚德载物");
		assertEquals("书法", text(edit, R.id.tv_category));

		edit.findViewById(R.id.ll_category).performClick();
		ListView categories = dialog().getWindow().getDecorView().findViewById(R.id.mListView);
		View painting = rowWith(categories, "国画");
		categories.performItemClick(painting, categories.getPositionForView(painting), 0);
		assertEquals("国画", text(edit, R.id.tv_category));
		((EditText) edit.findViewById(R.id.edit_price)).setText("1280");
		((EditText) edit.findViewById(R.id.edit_description)).setText("新近装裱");
		save(edit);
		Dialog confirm = dialog();
		assertTrue(texts(confirm.getWindow().getDecorView()).contains("新近装裱"));
		assertEquals("修改成功", toastAfter(() -> tap(confirm.getWindow().getDecorView(), "确认提交")));
		assertTrue(edit.isFinishing());

		// The price is stored as a two-decimal string, so 1280 typed is checked as "1280.00"; the
		// category picked as 国画 is stored as pro_typeid "2".
		Map<String, Object> work = row("works", "id", "9");
		assertEquals("1280.00", work.get("price"));
		assertEquals("2", work.get("pro_typeid"));
		assertEquals("新近装裱", work.get("discription"));
	}

	@Test
	public void tickedWorksAreEditedInAListThatKeepsTheirDescriptions() {
		signInAs("13800000006");
		openCentre().findViewById(R.id.rl_works_admintrator).performClick();
		// Builds the list screen by hand from the intent the centre started, rather than using
		// openWorks, so the test holds its controller and can later pause, stop, restart and
		// resume it.
		ActivityController<WorksAdministrationActivity> works = Robolectric.buildActivity(WorksAdministrationActivity.class,
				nextIntent(WorksAdministrationActivity.class)).setup();
		ListView list = works.get().findViewById(R.id.mListView);
		// Ticking the row's checkbox selects the work; the title bar's right action then opens the
		// multi-edit screen with the ticked works.
		rowWith(list, "厚德载物").findViewById(R.id.mCheckBox).performClick();
		((BGATitlebar) works.get().findViewById(R.id.mTitleBar)).getRightCtv().performClick();
		WorksEditActivity edit = next(WorksEditActivity.class);
		View row = rowWith(edit.findViewById(R.id.mListView), "厚德载物");
		// Reads the stored description before editing, so the test proves both that the edit row
		// is filled with it and that saving a new price alone leaves it unchanged.
		String description = (String) row("works", "id", "9").get("discription");
		assertEquals(description, text(row, R.id.edit_content));
		((EditText) row.findViewById(R.id.edit_price)).setText("1500");
		assertEquals("修改成功", toastAfter(() -> row.findViewById(R.id.btn_sure).performClick()));
		assertEquals("1500.00", row("works", "id", "9").get("price"));
		assertEquals(description, row("works", "id", "9").get("discription"));

		// The current adapter is kept so the wait can tell when the screen rebuilds its list on
		// return; after that rebuild nothing is ticked, so the right action only toasts a request
		// to pick a work.
		Object shown = list.getAdapter();
		works.pause().stop().restart().resume();
		idleUntil(() -> list.getAdapter() != shown);
		assertEquals("请选择一件商品进行编辑",
				toastAfter(() -> ((BGATitlebar) works.get().findViewById(R.id.mTitleBar)).getRightCtv().performClick()));
	}

	/**
	 * Uses a second artist: a work whose row shows 审核中 only toasts a waiting message, and the edit
	 * form of work 5 refuses an empty name and a price of 0.5.
	 */
	@Test
	public void worksUnderReviewCannotBeEditedAndPricesBelowOneAreRefused() {
		signInAs("13800000003");
		WorksAdministrationActivity works = openWorks();
		// tapWork runs inside the action given to toastAfter, so the toast compared is the one
		// that tap raised.
		assertEquals("此作品正在审核,请耐心等候", toastAfter(() -> assertTrue(texts(tapWork(works, "小院")).contains("审核中"))));

		tapWork(works, "荷塘月色");
		WorkszEditDetails_3_0 edit = editor("荷塘月色");
		// Read before either save, so the last check proves neither refused save wrote a price to
		// work 5.
		String price = (String) row("works", "id", "5").get("price");
		((EditText) edit.findViewById(R.id.edit_name)).setText("");
		assertEquals("作品名称不能为空", toastAfter(() -> save(edit)));
		((EditText) edit.findViewById(R.id.edit_name)).setText("荷塘月色");
		((EditText) edit.findViewById(R.id.edit_price)).setText("0.5");
		assertEquals("作品价格太低了,再输入一次吧", toastAfter(() -> save(edit)));
		assertEquals(price, row("works", "id", "5").get("price"));
	}
}
