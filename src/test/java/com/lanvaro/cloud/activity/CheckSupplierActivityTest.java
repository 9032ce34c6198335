/*
 * Checks the supplier-name check screen. check() signs in, opens the screen and types a name
 * without submitting it. Each test then starts the check by the button or the keyboard action. A
 * clash shows the matching suppliers and a continue-add row, while a name without a clash opens
 * the add form directly. assertOpensTheAddForm checks the form's intent and that the check screen
 * closes.
 */
package com.lanvaro.cloud.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.duoduo.widget.pulltorefresh.library.PullToRefreshExpandableListView2;
import com.lanvaro.cloud.AppTestBase;
import com.lanvaro.cloud.R;
import com.lanvaro.cloud.bean.Supplier;
import com.lanvaro.cloud.http.Session;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class CheckSupplierActivityTest extends AppTestBase {

	/**
	 * Only fills the name; the caller decides how the check is started.
	 */
	private CheckSupplierActivity check(String name) throws Exception {
		signIn();
		CheckSupplierActivity screen = Robolectric.buildActivity(CheckSupplierActivity.class).setup().get();
		((EditText) screen.findViewById(R.id.et_check_supplier)).setText(name);
		return screen;
	}

	/**
	 * The add form must receive the typed name and the add marker, and the check screen must
	 * finish so that going back skips it.
	 */
	private static void assertOpensTheAddForm(CheckSupplierActivity screen, String name) {
		Intent form = shadowOf(screen).getNextStartedActivity();
		assertEquals(EditOrAddSupplierActivity.class.getName(), form.getComponent().getClassName());
		assertEquals(name, form.getStringExtra("supplier_name"));
		assertEquals("extra_type_add", form.getStringExtra("extra_from"));
		assertTrue(screen.isFinishing());
	}

	@Test
	public void clashingSuppliersAreListedAndContinueAddOpensTheFormWithTheName() throws Exception {
		// The trailing space is typed on purpose: the form must receive the name unchanged, space
		// included.
		CheckSupplierActivity screen = check("上海悦读书店 ");
		screen.findViewById(R.id.iv_check_supplier).performClick();
		ExpandableListView lv = ((PullToRefreshExpandableListView2) screen
				.findViewById(R.id.pulltorefresh_expandablelistview)).getRefreshableView();
		waitFor(() -> lv.getExpandableListAdapter().getGroupCount() > 0);
		assertEquals(1, lv.getExpandableListAdapter().getGroupCount());
		assertEquals("2002", ((Supplier) lv.getExpandableListAdapter().getGroup(0)).getId());
		assertEquals(View.VISIBLE, screen.findViewById(R.id.rl_continue_add).getVisibility());
		screen.findViewById(R.id.rl_continue_add).performClick();
		assertOpensTheAddForm(screen, "上海悦读书店 ");
	}

	@Test
	public void anEmptyNameIsRefusedAndANameWithoutClashGoesStraightToTheForm() throws Exception {
		// An empty name is refused locally with a toast and starts no activity.
		CheckSupplierActivity screen = check("");
		screen.findViewById(R.id.iv_check_supplier).performClick();
		assertEquals("请输入供应商名称!", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(screen).getNextStartedActivity());
		EditText name = (EditText) screen.findViewById(R.id.et_check_supplier);
		name.setText("南京鸭血粉丝馆");
		// The keyboard's GO action runs the same check as the search button.
		name.onEditorAction(EditorInfo.IME_ACTION_GO);
		waitFor(() -> "无重复供应商!".equals(ShadowToast.getTextOfLatestToast()));
		assertOpensTheAddForm(screen, "南京鸭血粉丝馆");
	}

	@Test
	public void aRefusedCheckEndsTheLoaderWithARetryThatChecksAgain() throws Exception {
		CheckSupplierActivity screen = check("上海悦读书店");
		// Ending the session on the backend makes the next check fail, so the loader shows its
		// failure tip.
		backend.signOut(Session.get(context).getToken());
		screen.findViewById(R.id.iv_check_supplier).performClick();
		waitForRequests();
		assertEquals("加载失败", ((TextView) screen.findViewById(R.id.tipTextView)).getText().toString());
		signIn();
		// After signing in again, the retry button runs the check again; the list fills and the
		// progress bar is hidden.
		screen.findViewById(R.id.nextActivityButton).performClick();
		ExpandableListView lv = ((PullToRefreshExpandableListView2) screen
				.findViewById(R.id.pulltorefresh_expandablelistview)).getRefreshableView();
		waitFor(() -> lv.getExpandableListAdapter().getGroupCount() == 1);
		assertEquals(View.GONE, screen.findViewById(R.id.progressbar).getVisibility());
	}
}
