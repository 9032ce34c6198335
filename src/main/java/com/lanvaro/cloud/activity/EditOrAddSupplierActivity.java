/*
 * Lets the user add a new supplier or edit an existing one, then sends the form to the server
 * after a duplicate check. onCreate reads the intent extras, binds the views and fills the form
 * from the passed Supplier when there is one. It then requests the user groups, whose response
 * fills the group spinner. A tap on the submit layout runs validate, which copies the form into
 * mSupplier. That object is sent to the duplicate check: any matches open RepeatSupplierActivity,
 * otherwise submit() calls the add or edit API according to the "extra_from" extra. Every API
 * reply comes back through onSuccess or onError, keyed by AppApi.Action.
 */
package com.lanvaro.cloud.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.duoduo.utils.ShowMessage;
import com.lanvaro.cloud.MyApplication;
import com.lanvaro.cloud.R;
import com.lanvaro.cloud.bean.RepeatSupplierPage;
import com.lanvaro.cloud.bean.Response;
import com.lanvaro.cloud.bean.Supplier;
import com.lanvaro.cloud.bean.UserGroup;
import com.lanvaro.cloud.http.ApiRequestListener;
import com.lanvaro.cloud.http.AppApi;
import com.lanvaro.cloud.http.ResponseErrorMessage;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 编辑或添加供应商
 * 
 */
public class EditOrAddSupplierActivity extends BaseActivity implements
		ApiRequestListener, View.OnClickListener {
	/**
	 * Back view in the title bar; a click finishes the screen and then calls sendBroadcast.
	 */
	private TextView mBackTv;
	/**
	 * 添加供应商
	 */
	public final static String ADD_SUPPLIER = "extra_type_add";
	/**
	 * 编辑供应商
	 */
	public final static String EDIT_SUPPLIER = "extra_type_edit";
	/**
	 * 用以区别是哪里跳转过来的
	 */
	private String mExtraFromType = "";
	/**
	 * Acts as the submit button; it is disabled while a request runs and re-enabled by onSuccess,
	 * onError or a failed validate.
	 */
	private RelativeLayout mEditSupplierlayout;// 提交按钮
	/**
	 * Supplier passed in for editing, or null when adding until validate creates an empty one;
	 * validate writes the form values into it before every duplicate check.
	 */
	private Supplier mSupplier;

	private EditText mAddressEt;// 厂商地址
	private EditText mContact;// 联系人
	private EditText mContactPhone;// 联系人手机
	private EditText mBusinessLicense;// 公司营业执照

	private Spinner mGroups;// 所属组
	private EditText mSupplierNameEt;// 供应商名称
	private EditText mTelephoneEt;// 联系人电话
	private EditText mTelephoneSecondEt;// 联系人电话2
	private EditText mTelephoneThirdEt;
	private Spinner mLevelsSp;// 供应商等级
	private String mOpenedLevel;// 打开编辑时的供应商等级
	/**
	 * Stays 0 when the opened level cannot be parsed or is out of range, so editSupplier then
	 * treats position 0 as unchanged.
	 */
	private int mOpenedLevelPosition;// 打开编辑时供应商等级的位置
	private EditText mSupplierUrlEt;
	private EditText mSupplierBackgroundEt;// 背景调查
	private EditText mSupplierRetractionEt;// 投诉与建议
	/**
	 * Request code for RepeatSupplierActivity; onActivityResult closes this screen when a result
	 * arrives with this code.
	 */
	public static final int SUBMIT_CODE = 0;// 去重复供应商页面的code
	private String mSupplierName;// 传过来的名称
	private String mGroupId;// 组id,如果存在的话
	/**
	 * 存放供应商组名称和id
	 */
	private Map<String, String> businessObj;
	/**
	 * Bound to the same view id (spinner_groups) as mGroups; the group spinner is always read
	 * through this field.
	 */
	private Spinner mGrouSpinner;
	/**
	 * Position 0 holds the "请选择" placeholder and later positions hold group names in the map's
	 * iteration order; names are turned back into ids by getGroupId.
	 */
	private List<String> mSpinnerItems;
	private ArrayAdapter<String> mSpinnerAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_supplier);
		handleIntent();
		initViews();
		setViews();
		setListeners();
		getUserGroup();
		registAllBroadcast();
		registBroadcast();
	}

	private void setListeners() {
		mEditSupplierlayout.setOnClickListener(this);
		mBackTv.setOnClickListener(this);
	}

	/**
	 * 处理外界传来的数据
	 */
	private void handleIntent() {
		Intent it = getIntent();
		mExtraFromType = it.getStringExtra("extra_from");
		mSupplier = (Supplier) it.getSerializableExtra("supplier");
		mSupplierName = it.getStringExtra("supplier_name");
	}

	/**
	 * 获取用户组
	 */
	private void getUserGroup() {
		Map<String, Object> paras = new HashMap<String, Object>();
		AppApi.getUserGroup(this, this, paras);
	}

	/**
	 * 初始化控件
	 */
	private void initViews() {
		initTitleBar();
		mGrouSpinner = (Spinner) getView(R.id.spinner_groups);
		mGrouSpinner.setPrompt(getString(R.string.please_choose));
		mSpinnerItems = new ArrayList<String>();
		mSpinnerAdapter = new ArrayAdapter<String>(this,
				R.layout.item_spinner, mSpinnerItems);
		mGrouSpinner.setAdapter(mSpinnerAdapter);
		mGrouSpinner.setSelected(false);
		// With no selection the position is INVALID_POSITION (-1), which validate treats like the
		// placeholder, that is, no group chosen.
		mGrouSpinner.setSelection(AdapterView.INVALID_POSITION);
		mSpinnerAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		mEditSupplierlayout = (RelativeLayout) getView(R.id.rl_edit_supplier_layout);
		mAddressEt = (EditText) getView(R.id.et_address);
		mContact = (EditText) getView(R.id.et_contact);
		mContactPhone = (EditText) getView(R.id.et_contact_phone);
		mBusinessLicense = (EditText) getView(R.id.et_business_license);
		mGroups = (Spinner) getView(R.id.spinner_groups);
		mSupplierNameEt = (EditText) getView(R.id.et_supplier_name);
		// 如果该名存在,那么直接更改
		if(!TextUtils.isEmpty(mSupplierName)){
			// When editing, setViews later replaces this text with the supplier's full name.
			mSupplierNameEt.setText(mSupplierName);
		}

		mTelephoneEt = (EditText) findViewById(R.id.et_telephone_first);
		mTelephoneSecondEt = (EditText) findViewById(R.id.et_telephone_second);
		mTelephoneThirdEt = (EditText) findViewById(R.id.et_telephone_third);
		mLevelsSp = (Spinner) findViewById(R.id.spinner_levels);
		mSupplierUrlEt = (EditText) findViewById(R.id.et_supplier_url);
		mSupplierBackgroundEt = (EditText) findViewById(R.id.et_supplier_background);
		mSupplierRetractionEt = (EditText) findViewById(R.id.et_supplier_retroaction);
	}

	/**
	 * 设置控件的显示
	 */
	private void setViews() {
		List<String> list = new ArrayList<String>();
		list.add("普通");
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
				R.layout.item_spinner, list);
		mLevelsSp.setAdapter(adapter);
		mLevelsSp.setSelection(0, true);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		if (mSupplier != null) {
			String address = mSupplier.getAddress();
			mAddressEt.setText(address);// 厂家地址
			String businessLicenseid = mSupplier.getBusinessLicenseid();
			if (!TextUtils.isEmpty(businessLicenseid)) {
				mBusinessLicense.setText(businessLicenseid);
			}
			String contactorName = mSupplier.getContactorName();// 联系人名称
			mContact.setText(contactorName);
			String contactorPhone = mSupplier.getContactorPhone();// 联系人电话
			// Only the part before the first comma goes into the mobile field, e.g.
			// "13900000000,010-88886666" shows "13900000000".
			mContactPhone.setText(contactorPhone.split(",")[0]);
			String fullName = mSupplier.getFullName();// 供应商名称
			mSupplierNameEt.setText(fullName);
			mGroupId = mSupplier.getGroupId();
			// 设置固定电话
			String tel = "";
			// contactorPhone is stored as "mobile,landline" and the landline as up to three
			// dash-separated parts, e.g. "13900000000,010-88886666-123" fills the three landline
			// fields with "010", "88886666" and "123".
			if (contactorPhone.contains(",")) {
				String[] phones = contactorPhone.split(",");
				tel = phones[1];
			}
			// A landline without a dash leaves all three landline fields empty.
			if (tel.contains("-")) {
				String[] phone = tel.split("-");
				mTelephoneEt.setText(phone[0]);
				mTelephoneSecondEt.setText(phone[1]);
				if (phone.length == 3) {
					mTelephoneThirdEt.setText(phone[2]);
				}
			}
			String level = mSupplier.getLevel();
			mOpenedLevel = level;
			try {
				// A null or non-numeric level throws and is caught, and a level past the
				// spinner's items is skipped, leaving the spinner at position 0.
				int ilevel = Integer.valueOf(level);
				// With one spinner item, getCount() is 1, so only level "0" is selected; a stored
				// level "2" is skipped and position 0 stays.
				if (ilevel < mLevelsSp.getCount()) {
					mLevelsSp.setSelection(ilevel);
					mOpenedLevelPosition = ilevel;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			String mainPage = mSupplier.getMainPage();
			if (!TextUtils.isEmpty(mainPage)) {
				mSupplierUrlEt.setText(mainPage);
			}
			String background = mSupplier.getBackground();
			if (!TextUtils.isEmpty(background)) {
				mSupplierBackgroundEt.setText(background);
			}
			String feedback = mSupplier.getFeedback();
			if (!TextUtils.isEmpty(feedback)) {
				mSupplierRetractionEt.setText(feedback);
			}

		}

	}

	private void initTitleBar() {
		// 标题栏
		RelativeLayout mTitleBarLayout = (RelativeLayout) findViewById(R.id.rl_title_bar);
		((TextView) mTitleBarLayout.findViewById(R.id.tv_title_name))
				.setText("编辑/添加供应商");
		mBackTv = (TextView) mTitleBarLayout.findViewById(R.id.tv_back);
	}

	// 获取控件实例函数
	private View getView(int id) {
		return findViewById(id);
	}

	/**
	 * Rebuilds the list on each reply: the placeholder at index 0, then every group name, so index
	 * i >= 1 is a real group.
	 */
	private void handleUserGroup(Object obj) {
		if (obj instanceof UserGroup) {
			UserGroup usergroup = (UserGroup) obj;
			businessObj = usergroup.getBusinessObj();
			if (businessObj != null) {
				Collection<String> values = businessObj.values();
				mSpinnerItems.clear();
				mSpinnerItems.add("请选择");
				mSpinnerItems.addAll(values);
				mSpinnerAdapter.notifyDataSetChanged();

				// 有可能是编辑供应商页跳转过来的，那么首先要设置组列表的位置
				if (mSupplier != null) {
					String groupid = mSupplier.getGroupId();
					if (mSpinnerItems != null && mSpinnerItems.size() > 1) {
						try {
							// An id missing from the map gives a null name, so indexOf returns -1;
							// any exception from setSelection is swallowed by the catch.
							int position = getPosition(groupid);
							mGrouSpinner.setSelection(position);
						} catch (Exception e) {
							// 有可能出现数组下标越界异常
						}
					}
				}
			}

		}
	}

	/**
	 * 获取groupId所在集合中的位置
	 * 
	 * @param groupId
	 * @return
	 */
	private int getPosition(String groupId) {
		// 得到mSpinnerItems中与groupId相对应的的value
		String value = businessObj.get(groupId);
		// indexOf returns the first equal entry, so two groups with the same name both resolve to
		// the first one's position.
		return mSpinnerItems.indexOf(value);

	}

	/**
	 * Any failure to load groups shows a network toast and closes the form.
	 */
	private void handleUserGroupError(Object obj) {
		ShowMessage.showToast(this,
				getString(R.string.network_error_please_check));
		finish();
	}

	/**
	 * 编辑供应商方法
	 * 
	 */
	private void editSupplier() {
		if (mSupplier.getStatus() == null) {
			dismissProgressDialog();
			ShowMessage.showToast(this, "不可编辑");
			return;
		} else {
			String id = mSupplier.getId();// 为了区别不同的供应商
			String mtime = mSupplier.getMtime();
			String address = mAddressEt.getText().toString();// 地址
			String status = mSupplier.getStatus();
			// A level left where the form opened it stays as the supplier had it (validate has
			// already put the spinner's level into mSupplier).
			int levelPosition = mLevelsSp.getSelectedItemPosition();// 供应商等级
			String level = levelPosition == mOpenedLevelPosition ? mOpenedLevel : getLevel(levelPosition);
			String fullName = mSupplierNameEt.getText().toString();// 供应商名字
			String ownerUid = mSupplier.getOwnerUid();
			int spinnerPosition = mGrouSpinner.getSelectedItemPosition();
			String groupId = getGroupId(spinnerPosition);

			String contactorName = mContact.getText().toString();// 联系人
			// The landline is only appended when its first field is filled, e.g. mobile
			// "13900000000" with "010" and "88886666" gives "13900000000,010-88886666".
			String contactorPhone = getContactPhone(TextUtils.isEmpty(mTelephoneEt
					.getText().toString()) ? "" : getTelephone());

			String businessname = mBusinessLicense.getText().toString();// 营业执照号
			businessname = TextUtils.isEmpty(businessname) ? mSupplier
					.getBusinessLicenseid() : businessname;
			// getFormatStr turns a null or empty license into "".
			String businessLicenseid = getFormatStr(businessname);

			String mainPage = mSupplierUrlEt.getText().toString();
			mainPage = getFormatStr(mainPage);// 个人主页

			String background = mSupplierBackgroundEt.getText().toString();
			background = getFormatStr(background);// 背景调查

			String feedback = mSupplierRetractionEt.getText().toString();
			feedback = getFormatStr(feedback);// 投诉和建议

			Map<String, Object> paras = new HashMap<String, Object>();
			paras.put("id", id);
			paras.put("mtime", mtime);
			paras.put("address", address);
			paras.put("status", status);
			paras.put("level", level);
			paras.put("fullName", fullName);
			paras.put("ownerUid", ownerUid);
			paras.put("groupId", groupId);
			paras.put("contactorName", contactorName);
			paras.put("contactorPhone", contactorPhone);
			paras.put("businessLicenseid", businessLicenseid);
			// The optional text fields are sent only when non-empty; the others are always put in
			// the map.
			if (!TextUtils.isEmpty(mainPage)) {
				paras.put("mainPage", mainPage);
			}
			if (!TextUtils.isEmpty(background)) {
				paras.put("background", background);
			}
			if (!TextUtils.isEmpty(feedback)) {
				paras.put("feedback", feedback);
			}
			AppApi.editSupplier(this, this, paras);
		}

	}

	/**
	 * Returns cs unchanged unless it is null or empty, in which case it returns "".
	 */
	public String getFormatStr(String cs) {
		String content = "";
		if (!TextUtils.isEmpty(cs)) {
			content = cs;
		}
		return content;
	}

	/**
	 * 添加供应商
	 */
	private void addSupplier() {

		String address = mAddressEt.getText().toString();// 地址
		String status = "1";// 默认1
		String fullName = mSupplierNameEt.getText().toString();// 供应商名字

		// 获取组id
		int spinnerPosition = mGrouSpinner.getSelectedItemPosition();
		String groupId = getGroupId(spinnerPosition);

		String contactorName = mContact.getText().toString();// 联系人
		String contactorPhone = "";
		if (!TextUtils.isEmpty(mTelephoneThirdEt.getText().toString())) {
			contactorPhone = mTelephoneEt.getText().toString() + "-"
					+ mTelephoneSecondEt.getText().toString() + "-"
					+ mTelephoneThirdEt.getText().toString();
		} else {
			if (!TextUtils.isEmpty(mTelephoneEt.getText().toString())) {
				contactorPhone = mTelephoneEt.getText().toString() + "-"
						+ mTelephoneSecondEt.getText().toString();
			}
		}
		// Prefixes the mobile number and a comma, or sends only the mobile number when no landline
		// was built.
		contactorPhone = getContactPhone(contactorPhone);

		String businessLicenseid = mBusinessLicense.getText().toString();// 营业执照号

		String level = getLevel(mLevelsSp.getSelectedItemPosition());// 供应商等级
		String mainPage = mSupplierUrlEt.getText().toString();// 个人主页
		String background = mSupplierBackgroundEt.getText().toString();// 背景调查
		String feedback = mSupplierRetractionEt.getText().toString();// 投诉和意见

		Map<String, Object> paras = new HashMap<String, Object>();
		paras.put("address", address);
		paras.put("status", status);
		paras.put("fullName", fullName);
		paras.put("groupId", groupId);
		paras.put("contactorName", contactorName);
		paras.put("contactorPhone", contactorPhone);
		paras.put("businessLicenseid", businessLicenseid);
		if (!TextUtils.isEmpty(level)) {
			paras.put("level", level);
		} else {
			paras.put("level", "2");
		}
		if (!TextUtils.isEmpty(mainPage)) {// 当主页存在时才能提交
			paras.put("mainPage", mainPage);
		}
		if (!TextUtils.isEmpty(background)) {
			paras.put("background", background);
		}
		if (!TextUtils.isEmpty(feedback)) {
			paras.put("feedback", feedback);
		}
		AppApi.addSupplier(this, this, paras);
	}

	/**
	 * Joins the mobile field and the given landline as "mobile,landline", e.g. "13900000000" and
	 * "010-88886666" give "13900000000,010-88886666"; an empty landline gives only the mobile
	 * number.
	 */
	public String getContactPhone(String phone) {

		if (TextUtils.isEmpty(phone)) {
			phone = mContactPhone.getText().toString();
		} else {
			phone = mContactPhone.getText().toString() + "," + phone;
		}
		return phone;

	}

	private void handleEidtSupplier(Object obj) {
		// The cast is unchecked here, unlike handleAddSupplier, so the edit reply must be a
		// Response.
		Response resp = (Response) obj;
		String msg = resp.getMessage().getMsg();
		ShowMessage.ShowToast(this, msg);
		sendAllBroadcast();
		// Written only after an edit succeeds; the add path does not set this flag.
		setSupListRefreshStatus();
	}

	private void setSupListRefreshStatus() {
		SharedPreferences sp = PreferenceManager
				.getDefaultSharedPreferences(MyApplication.getContext());
		SharedPreferences.Editor editor = sp.edit();
		// commit() writes the flag synchronously before returning.
		editor.putBoolean("is_edit_or_add_suppler", true);
		editor.commit();

	}

	private void handleAddSupplier(Object obj) {
		if (obj instanceof Response) {
			Response resp = (Response) obj;
			String msg = resp.getMessage().getMsg();
			ShowMessage.ShowToast(this, msg);
			sendAllBroadcast();
		}
	}

	private void handleEidtSupplierError(Object obj) {
		if (obj instanceof ResponseErrorMessage) {
			ResponseErrorMessage resp = (ResponseErrorMessage) obj;
			String msg = resp.getMessage();
			ShowMessage.ShowToast(this, msg);
		}
	}

	/**
	 * Shows the server's message when there is one, otherwise a generic failure string.
	 */
	private void handleAddSupplierError(Object obj) {
		if (obj instanceof ResponseErrorMessage) {
			ResponseErrorMessage resp = (ResponseErrorMessage) obj;
			String msg = resp.getMessage();
			ShowMessage.ShowToast(this, msg);
		} else {
			ShowMessage.showToast(this, getString(R.string.exec_failed));
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_back:
			finish();
			sendBroadcast();
			break;
		case R.id.rl_edit_supplier_layout:
			showProgressDialog();
			setBtnEnable(false);
			if (validate()) {
				getRepeatSupplier(mSupplier);
			} else {
				dismissProgressDialog();
				setBtnEnable(true);
			}
			break;

		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		sendBroadcast();
	}

	/**
	 * 设置按钮状态
	 * 
	 * @param enable
	 */
	private void setBtnEnable(boolean enable) {
		mEditSupplierlayout.setEnabled(enable);
	}

	/**
	 * 编辑供应商，判断输入的内容是否符合规范
	 * 
	 * @return
	 */
	private boolean validate() {
		if (mSupplier == null) {
			mSupplier = new Supplier();
		}
		String fullname = mSupplierNameEt.getText().toString();
		String address = mAddressEt.getText().toString();
		String contactName = mContact.getText().toString();
		String contactPhone = "";
		if (!TextUtils.isEmpty(mTelephoneEt.getText().toString())) {
			contactPhone = mContactPhone.getText().toString() + ","
					+ getTelephone();
		} else {
			contactPhone = mContactPhone.getText().toString();
		}
		// 获取组id
		int spinnerPosition = mGrouSpinner.getSelectedItemPosition();
		String groupId = getGroupId(spinnerPosition);
		String mainPage = mSupplierUrlEt.getText().toString();
		String background = mSupplierBackgroundEt.getText().toString();
		String feedback = mSupplierRetractionEt.getText().toString();
		String businessLicenseId = mBusinessLicense.getText().toString();
		String level = getLevel(mLevelsSp.getSelectedItemPosition());

		mSupplier.setLevel(level);
		mSupplier.setBusinessLicenseid(businessLicenseId);
		mSupplier.setGroupId(groupId);
		mSupplier.setMainPage(mainPage);
		mSupplier.setBackground(background);
		mSupplier.setFeedback(feedback);
		mSupplier.setFullName(fullname);
		mSupplier.setAddress(address);
		mSupplier.setContactorName(contactName);
		mSupplier.setContactorPhone(contactPhone);

		boolean isEmptyFullName = true, isEmptyAddress = true, isEmptyContactName = true, isEmptyContactPhone = true, isEmptyGroupName = false;

		isEmptyFullName = validateElement(fullname);
		// 组名不能为可选项,选择不为第一项时向后进行
		if (mGrouSpinner.getSelectedItemPosition() <= 0) {
			isEmptyGroupName = true;
		} else {
			isEmptyGroupName = false;
		}

		isEmptyAddress = validateElement(address);

		isEmptyContactName = validateElement(contactName);

		// The phone string includes the landline, so an empty mobile with landline "010" and
		// "8888" gives ",010-8888", which counts as filled.
		isEmptyContactPhone = validateElement(contactPhone);

		String url = mSupplierUrlEt.getText().toString();
		if (!TextUtils.isEmpty(url)) {
			if (url.length() < 10 || url.length() > 50
					|| !url.startsWith("http://")) {
				ShowMessage.showToast(this,
						"网址长度应为10~50，并且是一个网址格式http://");
				return false;
			}
		}
		String businessName = mBusinessLicense.getText().toString();
		if (!TextUtils.isEmpty(businessName)) {
			if (businessName == null || businessName.length() != 15) {
				ShowMessage.showToast(this, "请输入营业执照，长度15不足15前面补0");
				return false;
			}
		}

		if (mContact.getText().length() < 2) {
			ShowMessage.showToast(this, "请输入联系人，最少2个字。");
			return false;
		}
		// Only the first two landline fields are compared here; the third field is not checked.
		if ((TextUtils.isEmpty(mTelephoneEt.getText().toString()) && TextUtils
				.isEmpty(mTelephoneSecondEt.getText().toString()))
				|| (!TextUtils.isEmpty(mTelephoneEt.getText().toString()) && !TextUtils
						.isEmpty(mTelephoneSecondEt.getText().toString()))) {
			if (isEmptyFullName || isEmptyGroupName || isEmptyAddress
					|| isEmptyContactName || isEmptyContactPhone) {
				ShowMessage.showToast(this, "请填写必填项！");
				return false;// 为空，就显示请填写
			} else {
				return true;
			}
		} else {
			ShowMessage.showToast(this, "请输入正确的固定电话格式!");
			return false;
		}

	}

	/**
	 * The level spinner holds only "普通" at position 0, which is sent as level "2" when adding, and
	 * when editing once the level is moved; any other position is sent as its index.
	 */
	private String getLevel(int position) {
		return position == 0 ? "2" : position + "";
	}

	/**
	 * 通过选择的组名称返回组id
	 * 
	 * @param position
	 * @return
	 */
	public String getGroupId(int position) {
		String groupId = "";
		// 用户组尚未加载或未选择时没有组id
		if (businessObj == null || position < 0
				|| position >= mSpinnerItems.size()) {
			return groupId;
		}
		Set<Map.Entry<String, String>> entrySet = businessObj.entrySet();
		String selectedItemGroupName = mSpinnerItems.get(position);
		// The first entry whose name matches wins; the "请选择" placeholder matches no entry unless a
		// group has that name, and then "" is returned.
		for (Map.Entry<String, String> e : entrySet) {
			String groupName = e.getValue();
			if (selectedItemGroupName.equals(groupName)) {
				groupId = e.getKey();
				break;
			}
		}

		return groupId;
	}

	/**
	 * Joins the landline fields with dashes and omits the third when it is empty, e.g. "010" and
	 * "88886666" give "010-88886666".
	 */
	private String getTelephone() {
		String telephone = "";
		if (!TextUtils.isEmpty(mTelephoneThirdEt.getText().toString())) {
			telephone = mTelephoneEt.getText().toString() + "-"
					+ mTelephoneSecondEt.getText().toString() + "-"
					+ mTelephoneThirdEt.getText().toString();
		} else {
			telephone = mTelephoneEt.getText().toString() + "-"
					+ mTelephoneSecondEt.getText().toString();
		}
		return telephone;
	}

	/**
	 * 判断字符串是否为空
	 * 
	 * @param str
	 * @return
	 */
	public boolean validateElement(String str) {
		return TextUtils.isEmpty(str);
	}

	/**
	 * 获取重复供应商
	 * 
	 * @param supplier
	 */
	private void getRepeatSupplier(Supplier supplier) {
		// Re-shows the single shared dialog that onClick already opened.
		showProgressDialog();
		if (supplier == null) {
			ShowMessage.showToast(this, "无此供应商!");
		} else {
			String fullName = supplier.getFullName();
			String address = supplier.getAddress();
			String contactorPhone = supplier.getContactorPhone();
			String bussinessId = supplier.getBusinessLicenseid();
			String id = supplier.getId();// 当添加供应商进行检查时，没有这个，当编辑进行检查时，有这个属性，目的是为了把自己排除掉

			Map<String, Object> paras = new HashMap<String, Object>();
			if (!TextUtils.isEmpty(id)) {
				paras.put("id", id);
			}
			paras.put("fullName", fullName);
			paras.put("address", address);
			paras.put("contactorPhone", contactorPhone);
			paras.put("businessLicenseid", bussinessId);
			AppApi.getRepeatSuppier(this, this, paras);
		}

	}

	/**
	 * A non-empty result list opens the duplicates screen; an empty list or a reply of another
	 * type goes straight to submit.
	 */
	private void handleRepeatSupplier(Object obj) {
		if (obj instanceof RepeatSupplierPage) {
			RepeatSupplierPage page = (RepeatSupplierPage) obj;
			List<Supplier> repeateList = page.getResult();
			if (repeateList != null && repeateList.size() > 0) {
				lauchRepeatSupplierActivity(repeateList);
			} else {
				submit();
			}
		} else {
			submit();
		}
	}

	/**
	 * 提交
	 */
	public void submit() {
		showProgressDialog();
		// Chooses edit or add by the "extra_from" value compared with the two constants.
		if (EDIT_SUPPLIER.equals(mExtraFromType)) {
			editSupplier();
		} else if (ADD_SUPPLIER.equals(mExtraFromType)) {
			addSupplier();
		}

	}

	private void handleRepeatSupplierError(Object obj) {
		if (obj instanceof ResponseErrorMessage) {
			ResponseErrorMessage resp = (ResponseErrorMessage) obj;
			String msg = resp.getMessage();
			int code = resp.getCode();
			// Code 201 is treated as no duplicates and the form is submitted; any other code only
			// shows the message and leaves the form open.
			if (code != 201) {
				ShowMessage.showToast(this, msg);
			} else {
				submit();
			}
		} else {
			ShowMessage.showToast(this, obj.toString());
		}
	}

	/**
	 * 跳到重复供应商页面
	 * 
	 * @param repeateList
	 */
	private void lauchRepeatSupplierActivity(List<Supplier> repeateList) {
		Intent it = new Intent(this, RepeatSupplierActivity.class);
		it.putExtra("supplier", mSupplier);
		it.putExtra("extra_from", mExtraFromType);
		it.putExtra("repeatlist", (ArrayList<Supplier>) repeateList);
		startActivityForResult(it, SUBMIT_CODE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case SUBMIT_CODE:
			finish();
			break;

		default:
			break;
		}

	}

	@Override
	public void onSuccess(AppApi.Action method, Object obj) {
		setBtnEnable(true);
		dismissProgressDialog();
		switch (method) {
		case URL_API_USER_GROUP_FORM:
			handleUserGroup(obj);
			break;
		case API_SP_ADD_FORM:
			handleAddSupplier(obj);
			break;
		case API_SP_EDIT_FORM:
			handleEidtSupplier(obj);
			break;
		case API_SP_CHECK_FORM:
			handleRepeatSupplier(obj);
			break;
		default:
			break;
		}

	}

	@Override
	public void onError(AppApi.Action method, Object obj) {
		setBtnEnable(true);
		dismissProgressDialog();
		switch (method) {
		case URL_API_USER_GROUP_FORM:
			handleUserGroupError(obj);
			break;
		case API_SP_ADD_FORM:
			handleAddSupplierError(obj);
			break;
		case API_SP_EDIT_FORM:
			handleEidtSupplierError(obj);
			break;
		case API_SP_CHECK_FORM:
			handleRepeatSupplierError(obj);
			break;
		default:
			break;
		}

	}

	@Override
	public ProgressDialog showProgressDialog() {
		if (mProgressDialog == null) {
			mProgressDialog = new ProgressDialog(this);
			mProgressDialog.setTitle("请稍后");
			mProgressDialog.setMessage(getString(R.string.loading));
			mProgressDialog.setIndeterminate(true);
			mProgressDialog.setCancelable(false);
		}
		mProgressDialog.show();
		return mProgressDialog;
	}

	/**
	 * Swallows IllegalArgumentException from dismiss, so a dialog whose window is gone does not
	 * crash the screen.
	 */
	public void dismissProgressDialog() {
		try {
			if (mProgressDialog != null && mProgressDialog.isShowing()) {
				mProgressDialog.dismiss();
			}
		} catch (IllegalArgumentException e) {
		}
	}

}
