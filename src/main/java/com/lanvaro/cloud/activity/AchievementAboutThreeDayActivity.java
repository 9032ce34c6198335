/*
 * Lists the last three days of sales rankings as plain text rows. The rows come from the "rank"
 * extra passed by the caller. The back arrow closes the screen.
 */
package com.lanvaro.cloud.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lanvaro.cloud.R;
import com.lanvaro.cloud.bean.RankBean;
import com.lanvaro.cloud.bean.RankReult;
import com.lanvaro.cloud.utils.StringFormatUtil;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * 近三天的销售业绩：列出销售业绩页传来的排名（extra "rank"，尚未加载时为 null）
 */
public class AchievementAboutThreeDayActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_three_day);
		((TextView) findViewById(R.id.title)).setText("近三天");
		ImageView back = (ImageView) findViewById(R.id.iv_left);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		List<String> rows = new ArrayList<String>();
		// The extra can be null, and so can its business list. Either case leaves the list empty
		// instead of failing.
		RankReult rank = (RankReult) getIntent().getSerializableExtra("rank");
		if (rank != null && rank.getBusinessObj() != null) {
			for (RankBean bean : rank.getBusinessObj()) {
				// A sales value such as 1200.50 becomes "1200.5" and splits into "1200" and "5". A
				// value of 1200.0 becomes "1200", because toPlainString avoids exponent form after
				// stripping zeros.
				String[] money = BigDecimal.valueOf(bean.getNationSales()).stripTrailingZeros().toPlainString().split("\\.");
				// Only the integer part goes through StringFormatUtil.getMoney. The fraction, when
				// present, is appended again after a dot.
				rows.add(bean.getStatDate() + "\n全国排名:" + bean.getNationRank() + "    全组排名:" + bean.getGroupRank()
						+ "\n销售额:" + StringFormatUtil.getMoney(money[0]) + (money.length > 1 ? "." + money[1] : "") + "元");
			}
		}
		((ListView) findViewById(R.id.lv_rank)).setAdapter(new ArrayAdapter<String>(this, R.layout.item_three_day, rows));
	}
}
