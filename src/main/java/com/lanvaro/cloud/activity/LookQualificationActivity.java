/*
 * Shows a supplier's qualifications as swipeable pages, one per entry in the list passed in the
 * Intent, and opens on the page of a chosen qualification. handleIntent reads the supplier, the
 * list, the default qualification and an extra type string. setViews then builds one tab label per
 * qualification from the R.array.type string array and hands the list, supplier and type string to
 * QualificationPagerAdapter. Umeng MobclickAgent is notified on each resume and pause.
 */
package com.lanvaro.cloud.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvaro.cloud.R;
import com.lanvaro.cloud.adapter.QualificationPagerAdapter;
import com.lanvaro.cloud.bean.Qualification;
import com.lanvaro.cloud.bean.Supplier;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LookQualificationActivity extends BaseActivity implements
		View.OnClickListener   {
	private TextView mBacktV;
	private ViewPager mQualificationVp;
	private ArrayList<Qualification> mQualificationList;
	private Supplier mSupplier;
	private String mExtraType;
	private Qualification mDefaultQual;

	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_look_qualifications);
		handleIntent();
		initViews();
		setViews();
		setListeners();
	}


	private void handleIntent() {
		Intent intent = getIntent();
		mSupplier = (Supplier) intent.getSerializableExtra("supplier");
		mQualificationList = (ArrayList<Qualification>) intent
				.getSerializableExtra("qualification_list");
		mDefaultQual = (Qualification) intent
				.getSerializableExtra("qualification");
		mExtraType = intent.getStringExtra("extra_type");
		
	}

	private void initViews() {
		initTitlBar();
		mQualificationVp = (ViewPager) findViewById(R.id.vp_qualification);
	}

	private void initTitlBar() {
		RelativeLayout titleBarLayout = (RelativeLayout) findViewById(R.id.rl_title_bar);
		TextView titleNameTv = (TextView) titleBarLayout
				.findViewById(R.id.tv_title_name);
		titleNameTv.setText("查看/修改资质");
		mBacktV = (TextView) titleBarLayout.findViewById(R.id.tv_back);
	}

	private void setViews() {
		String[] qualTypeList = getResources().getStringArray(R.array.type);
		List<String> types = new ArrayList<String>();
		Map<String,Integer> qualMap = new HashMap<String,Integer>();
		
		// With no list, no adapter is set and the pager stays empty.
		if (mQualificationList != null) {
			List<String> names = new ArrayList<String>();
			for (int i = 0; i < mQualificationList.size(); i++) {
				Qualification qualification = mQualificationList.get(i);
				String qualificationName = qualification.getName();
				names.add(qualificationName);

				// The qualification type is a 1-based numeric string. For example, "2" becomes
				// index 1 and takes the second array entry, while a number past the array's end
				// gets the fallback label.
				int type = Integer.valueOf(qualification.getQualType()) - 1;

				if (type < qualTypeList.length) {
					types.add(qualTypeList[type]);
				} else {
					types.add("其他");
				}
				// The map is keyed by type, so when two qualifications share a type the later
				// index overwrites the earlier one, and the start page is the last qualification
				// of that type.
				qualMap.put(qualification.getQualType(), i);
			}

			QualificationPagerAdapter pagerAdapter = new QualificationPagerAdapter(
					this, this.getSupportFragmentManager(), types);
			pagerAdapter.setData(mQualificationList, mSupplier,mExtraType);
			mQualificationVp.setAdapter(pagerAdapter);
			
			String qualType = mDefaultQual.getQualType();
			// The pager opens on the page whose type matches the default qualification passed in
			// the Intent.
			mQualificationVp.setCurrentItem(qualMap.get(qualType));
		}
	}

	private void setListeners() {
		mBacktV.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_back:
			finish();
			break;
		}
	}
}
