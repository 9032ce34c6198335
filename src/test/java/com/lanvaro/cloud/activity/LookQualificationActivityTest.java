/*
 * Checks the qualification viewer that a list row opens. The viewer shows one pager page per
 * qualification, starting at the tapped row. The test checks the pages' titles, contents and
 * images before and after a rotation and a full recreate. The edit button on a page opens the form
 * with that record and closes the viewer. page() finds a page's fragment by the tag the pager
 * gives it.
 */
package com.lanvaro.cloud.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvaro.cloud.R;
import com.lanvaro.cloud.bean.Qualification;
import com.lanvaro.cloud.fragment.ShowSimpleFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class LookQualificationActivityTest extends QualificationTestBase {

	@Test
	public void pagesShowEachQualificationAndEditOpensTheForm() throws Exception {
		signIn();
		QualificationListActivity list = openList();
		// Row 1 of the list opens the viewer at page 1.
		Intent intent = tapRow(list, list.findViewById(R.id.lv_qualification), 1);
		ActivityController<LookQualificationActivity> controller = Robolectric.buildActivity(LookQualificationActivity.class, intent).setup();
		LookQualificationActivity look = controller.get();
		// Idling the main looper lets the pager attach its fragments before they are looked up.
		shadowOf(Looper.getMainLooper()).idle();
		ViewPager vp = look.findViewById(R.id.vp_qualification);
		// Four pages, with the tapped row's licence page current.
		assertEquals(4, vp.getAdapter().getCount());
		assertEquals(1, vp.getCurrentItem());
		assertEquals("营业执照", vp.getAdapter().getPageTitle(1));

		Fragment door = page(look, 0);
		assertTrue(door instanceof ShowSimpleFragment);
		assertEquals("门头照（门贴）", text(door.getView(), R.id.tv_title));
		View licence = page(look, 1).getView();
		assertEquals("营业执照", text(licence, R.id.tv_title));
		assertEquals("北京鲜果园餐饮有限公司", text(licence, R.id.tv_content1));
		assertEquals("110105012345678", text(licence, R.id.tv_content2));
		assertEquals("餐饮服务；水果零售", text(licence, R.id.tv_content3));
		assertEquals("", text(licence, R.id.tv_content4));
		ImageView doorImage = door.getView().findViewById(R.id.iv_upload_img);
		ImageView licenceImage = licence.findViewById(R.id.iv_upload);
		// Both images load asynchronously, so the test waits for both drawables.
		waitFor(() -> doorImage.getDrawable() != null && licenceImage.getDrawable() != null);
		// a rotation keeps the pages and their records
		Configuration land = new Configuration(look.getResources().getConfiguration());
		land.orientation = Configuration.ORIENTATION_LANDSCAPE;
		// configurationChange keeps the activity, so the pages must still show the same records.
		controller.configurationChange(land);
		assertEquals("门头照（门贴）", text(page(controller.get(), 0).getView(), R.id.tv_title));
		assertEquals("北京鲜果园餐饮有限公司", text(page(controller.get(), 1).getView(), R.id.tv_content1));
		// a change the screen does not handle recreates it: each page keeps its record
		controller.recreate();
		look = controller.get();
		assertEquals("门头照（门贴）", text(page(look, 0).getView(), R.id.tv_title));
		licence = page(look, 1).getView();
		assertEquals("北京鲜果园餐饮有限公司", text(licence, R.id.tv_content1));

		// The edit button passes the edit marker and the qualification of type 2, and closes the
		// viewer.
		licence.findViewById(R.id.rl_edit_btn).performClick();
		Intent edit = shadowOf(look).getNextStartedActivity();
		assertEquals(AddQualificiationActivity.class.getName(), edit.getComponent().getClassName());
		assertEquals("extra_type_edit", edit.getStringExtra("extra_type"));
		assertEquals("2", ((Qualification) edit.getSerializableExtra("qualification")).getQualType());
		assertTrue(look.isFinishing());
	}

	/**
	 * Uses the tag "android:switcher:<pager id>:<position>" under which FragmentPagerAdapter adds
	 * its fragments; returns null for a page that has not been created.
	 */
	static Fragment page(LookQualificationActivity look, int position) {
		return look.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.vp_qualification + ":" + position);
	}

	static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}
}
