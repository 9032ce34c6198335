/*
 * Hosts the add-or-edit form for one qualification. The form is picked from the numeric type in
 * the "qualification" extra, and the same type sets the title. The form is added once into
 * R.id.fl_qualification_form. On recreation the existing form is looked up again instead. Results
 * of screens started on the form's behalf are passed back to that form.
 */
package com.lanvaro.cloud.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvaro.cloud.R;
import com.lanvaro.cloud.bean.Qualification;
import com.lanvaro.cloud.fragment.AmusementCertificateFragment;
import com.lanvaro.cloud.fragment.BusinessLicenseFragment;
import com.lanvaro.cloud.fragment.CateringServicesFragment;
import com.lanvaro.cloud.fragment.CertifiedMedicalFragment;
import com.lanvaro.cloud.fragment.DoorHeadFragment;
import com.lanvaro.cloud.fragment.FoodDistributionFragment;
import com.lanvaro.cloud.fragment.HealthCertificateFragment;
import com.lanvaro.cloud.fragment.NurseryTeacherFragment;
import com.lanvaro.cloud.fragment.OtherQualificationFragment;
import com.lanvaro.cloud.fragment.SubjectionFragment;
import com.lanvaro.cloud.fragment.TaxationFragment;
import com.umeng.analytics.MobclickAgent;

/**
 * 添加或修改一项资质：按资质类型放入对应的表单，表单自己读取 Intent 里的 "qualification"、"supplier" 和
 * "extra_type"（extra_type_add / extra_type_edit）
 */
public class AddQualificiationActivity extends BaseActivity implements View.OnClickListener {
	/** 表单查看大图时由本 Activity 启动的请求码 */
	public static final int UPLOAD_IMAGE_ACTVITY = 18;
	/**
	 * The single hosted form, kept so this activity can forward image results to it.
	 */
	private Fragment mFragment;
	private TextView mBackTv;

	public void onResume() {
		super.onResume();
		// The Umeng analytics session follows the activity's resume and pause.
		MobclickAgent.onResume(this);
	}

	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_qualification);
		// The extra is required. Its type must be a numeric string, because both the title and the
		// form selection parse it.
		Qualification qualification = (Qualification) getIntent().getSerializableExtra("qualification");
		initTitleBar(qualification.getQualType());
		// 表单在 onActivityCreated 里从 Activity 查找自己的控件，所以只放一个表单
		if (savedInstanceState == null) {
			mFragment = createForm(qualification.getQualType());
			getSupportFragmentManager().beginTransaction().add(R.id.fl_qualification_form, mFragment).commit();
		} else {
			// After recreation the fragment manager has already restored the form, so looking it
			// up avoids adding a second copy.
			mFragment = getSupportFragmentManager().findFragmentById(R.id.fl_qualification_form);
		}
	}

	private void initTitleBar(String qualType) {
		RelativeLayout titleBarLayout = (RelativeLayout) findViewById(R.id.rl_title_bar);
		TextView titleNameTv = (TextView) titleBarLayout.findViewById(R.id.tv_title_name);
		String[] types = getResources().getStringArray(R.array.type);
		// Types are 1-based, so type 3 shows types[2]. Any type past the end of R.array.type is
		// titled "其他".
		int type = Integer.valueOf(qualType);
		titleNameTv.setText(type <= types.length ? types[type - 1] : "其他");
		mBackTv = (TextView) titleBarLayout.findViewById(R.id.tv_back);
		mBackTv.setOnClickListener(this);
	}

	/**
	 * 资质类型 1..11 对应的表单
	 */
	private Fragment createForm(String qualType) {
		// Type 11 and any unlisted number fall through to the default, the generic
		// other-qualification form.
		switch (Integer.valueOf(qualType)) {
		case 1:
			return new DoorHeadFragment();
		case 2:
			return new BusinessLicenseFragment();
		case 3:
			return new SubjectionFragment();
		case 4:
			return new TaxationFragment();
		case 5:
			return new CertifiedMedicalFragment();
		case 6:
			return new CateringServicesFragment();
		case 7:
			return new HealthCertificateFragment();
		case 8:
			return new AmusementCertificateFragment();
		case 9:
			return new NurseryTeacherFragment();
		case 10:
			return new FoodDistributionFragment();
		default:
			return new OtherQualificationFragment();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 表单自己启动的请求（选图、上传）由 super 交给表单
		super.onActivityResult(requestCode, resultCode, data);
		// 查看大图是表单用 getActivity().startActivityForResult 启动的，大图里上传的结果也转给表单
		if (requestCode == UPLOAD_IMAGE_ACTVITY) {
			// Activity-level requests bypass the fragment's own result routing, so this one is
			// passed on by hand.
			mFragment.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public void onClick(View v) {
		// The back text is the only view registered with this listener.
		switch (v.getId()) {
		case R.id.tv_back:
			finish();
			break;
		}
	}
}
