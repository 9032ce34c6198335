/*
 * Hosts SalesPerformanceFragment in a bare BaseActivity after signing in as a seeded seller, then
 * reads the rank screen. That screen shows the date, the sales total, the rank, and an arrow and
 * background chosen from the rank change. show waits for the date text, so assertions run only
 * after the report has arrived. The first test also toggles between nation and group ranks and
 * follows the three-day link into its list. The second uses a low seller to see the rank replaced
 * by encouragement.
 */
package com.lanvaro.cloud.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lanvaro.cloud.AppTestBase;
import com.lanvaro.cloud.R;
import com.lanvaro.cloud.activity.AchievementAboutThreeDayActivity;
import com.lanvaro.cloud.activity.BaseActivity;

import java.time.LocalDate;

import org.junit.Test;
import org.robolectric.Robolectric;

public class SalesPerformanceFragmentTest extends AppTestBase {

	/**
	 * Sign-in comes first, so the fragment's request carries this seller's session.
	 * executePendingTransactions makes the add happen now rather than on a later looper turn.
	 */
	private BaseActivity show(String user, String password) throws Exception {
		signIn(user, password);
		BaseActivity activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
		activity.getSupportFragmentManager().beginTransaction()
				.add(android.R.id.content, new SalesPerformanceFragment()).commit();
		activity.getSupportFragmentManager().executePendingTransactions();
		// An empty date text means the report has not been applied yet.
		waitFor(() -> text(activity, R.id.date).length() > 0);
		return activity;
	}

	private static String text(BaseActivity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static int image(BaseActivity activity, int id) {
		// Compares the resource id the drawable was created from, since drawables loaded
		// separately are different instances.
		return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void showsTheRankOfTodayAndSwitchesBetweenNationAndGroup() throws Exception {
		// zhangwei: today second of all sellers (third yesterday), first of group 1, 12345678.0 sold
		BaseActivity activity = show("zhangwei", "123456");
		assertEquals(LocalDate.now() + ", ", text(activity, R.id.date));
		// The seeded 12345678.0 shows grouped by thousands with .0 dropped, while yesterday's row
		// further down keeps its .5.
		assertEquals("销售额:12,345,678元", text(activity, R.id.result));
		assertEquals("2", text(activity, R.id.report));
		assertEquals("2", text(activity, R.id.nationwide_num));
		assertEquals("1", text(activity, R.id.group_num));
		// The upward arrow matches a move from third yesterday to second today.
		assertEquals(R.drawable.ico_results_arrow_top_white, image(activity, R.id.arrow));
		assertEquals(R.drawable.bg_resilts_bronze,
				shadowOf(activity.findViewById(R.id.show_la).getBackground()).getCreatedFromResId());
		assertEquals(activity.getResources().getColor(R.color.white),
				((TextView) activity.findViewById(R.id.report)).getCurrentTextColor());

		// The group toggle swaps the big number for the group rank and shows the yellow rank
		// background. The nation toggle below restores 2 and hides it again.
		activity.findViewById(R.id.group_info).performClick();
		assertEquals("全组排名", text(activity, R.id.report_la));
		assertEquals("1", text(activity, R.id.report));
		assertEquals(View.VISIBLE, activity.findViewById(R.id.bg_coloryellowrank).getVisibility());
		activity.findViewById(R.id.nationwide_info).performClick();
		assertEquals("全国排名", text(activity, R.id.report_la));
		assertEquals("2", text(activity, R.id.report));
		assertEquals(View.GONE, activity.findViewById(R.id.bg_coloryellowrank).getVisibility());

		activity.findViewById(R.id.about_three_day).performClick();
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(AchievementAboutThreeDayActivity.class.getName(), intent.getComponent().getClassName());
		// The captured intent is replayed into a real activity, so the list is built from the same
		// extras the fragment sent.
		ListView days = Robolectric.buildActivity(AchievementAboutThreeDayActivity.class, intent).setup().get()
				.findViewById(R.id.lv_rank);
		assertEquals(3, days.getAdapter().getCount());
		// Item 1 is yesterday: ranks 3 and 2 with 8,800,000.5 sold, joined by newlines.
		assertEquals(LocalDate.now().minusDays(1) + "\n全国排名:3    全组排名:2\n销售额:8,800,000.5元",
				days.getAdapter().getItem(1));
	}

	@Test
	public void aSellerNearTheEndIsCheeredOnInsteadOfRanked() throws Exception {
		// lina sold little today: fewer than 100 sellers behind her, and her rank fell
		BaseActivity activity = show("lina", "123456");
		// For this seller the rank number is replaced by the encouragement text. The arrow points
		// down, the background is the normal one and the text turns orange.
		assertEquals("最后100名，要加油啦！", text(activity, R.id.report));
		assertEquals(R.drawable.ico_results_arrow_down, image(activity, R.id.arrow));
		assertEquals(R.drawable.bg_resilts_normal,
				shadowOf(activity.findViewById(R.id.show_la).getBackground()).getCreatedFromResId());
		assertEquals(activity.getResources().getColor(R.color.orange),
				((TextView) activity.findViewById(R.id.report)).getCurrentTextColor());
	}
}
