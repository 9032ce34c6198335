/*
 * Lets the user fill in and submit a health permit qualification, either adding a new one or
 * editing an existing one. It reads the qualification, the supplier and a mode string from the
 * host activity's intent, pre-fills the form in edit mode, and shows the attached image in a list.
 * Picking a photo starts a second screen to upload it, and that screen's returned ImageInfo
 * replaces the list's contents. On submit, the form is copied into the qualification and checked,
 * then confirmed in a dialog. After confirmation, an add or edit request goes through AppApi, and
 * its outcome arrives in onSuccess or onError.
 */
package com.lanvaro.cloud.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.duoduo.utils.ShowMessage;
import com.lanvaro.cloud.R;
import com.lanvaro.cloud.activity.SelectPictureActivity;
import com.lanvaro.cloud.activity.UpLoadImageActvity;
import com.lanvaro.cloud.activity.UpLoadImageViewActvity;
import com.lanvaro.cloud.adapter.ImageAdapter;
import com.lanvaro.cloud.bean.ImageInfo;
import com.lanvaro.cloud.bean.Qualification;
import com.lanvaro.cloud.bean.Response;
import com.lanvaro.cloud.bean.Supplier;
import com.lanvaro.cloud.http.ApiRequestListener;
import com.lanvaro.cloud.http.AppApi;
import com.lanvaro.cloud.http.ResponseErrorMessage;
import com.lanvaro.cloud.utils.DateTimePickerUtil;
import com.lanvaro.cloud.utils.SetListViewHeightUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 卫生许可证
 */
public class HealthCertificateFragment extends BaseQualFragment implements ApiRequestListener, View.OnClickListener,AdapterView.OnItemClickListener {
	private TextView tv_signed_date_frame;
	private RelativeLayout mSwitchDateBtn;
	private ImageView iv_image;
	private String picPath;
	private Button mCommitBtn;
	private RelativeLayout mUploadBtn;
	private Supplier mSupplier;
	private Qualification mQualification;
	/**
	 * Holds "extra_type_add" or "extra_type_edit". It decides whether the form is pre-filled and
	 * which API call the confirm dialog makes; any other value makes confirming do nothing.
	 */
	private String mExtraType;
	/**
	 * Backs the adapter's list. Only element 0 is read as the image to submit.
	 */
	private ArrayList<ImageInfo> imageInfos;
	private ImageAdapter adapter;
	private EditText et_health_name;
	private EditText et_health_number;
	private EditText et_health_person;
	private ListView mImageListView;
	/**
	 * Request codes. They tell onActivityResult which screen returned.
	 */
	public static final int TO_SELECT_PHOTO = 3;
	public static final int UPLOAD_IMAGE_ACTVITY = 18;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_health_certificate, null);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// Order matters: the mode and qualification must be read before initViews uses them to
		// pre-fill, and views must exist before listeners are attached. The views are looked up
		// through the activity, so this runs once the fragment's layout is attached.
		super.onActivityCreated(savedInstanceState);
		handleIntent();
		initViews();
		setViews();
		setListeners();
	}

	private void handleIntent() {
		Intent intent = getActivity().getIntent();
		mQualification = (Qualification) intent
				.getSerializableExtra("qualification");
		mSupplier = (Supplier) intent.getSerializableExtra("supplier");
		mExtraType = intent.getStringExtra("extra_type");
	}

	private void initViews() {
		mUploadBtn = (RelativeLayout) getActivity().findViewById(
				R.id.rl_uploaded_health);
		tv_signed_date_frame = (TextView) getActivity().findViewById(
				R.id.tv_signed_date_frame_health);
		et_health_name = (EditText) getActivity().findViewById(
				R.id.et_health_name);
		et_health_number = (EditText) getActivity().findViewById(
				R.id.et_health_number);
		et_health_person = (EditText) getActivity().findViewById(
				R.id.et_health_person);
		// Pre-filling happens only in edit mode with a qualification present. Empty values leave
		// the field's layout default untouched.
		if (mQualification!=null) {
			if ("extra_type_edit".equals(mExtraType)) {
				if (!TextUtils.isEmpty(mQualification.getName())) {
					et_health_name.setText(mQualification.getName());
				}
				if (!TextUtils.isEmpty(mQualification.getId())) {
					et_health_number.setText(mQualification.getId());
				}
				if (!TextUtils.isEmpty(mQualification.getLegalRepresentative())) {
					et_health_person.setText(mQualification
							.getLegalRepresentative());
				}
				if (!TextUtils.isEmpty(mQualification.getValidTo())) {
					tv_signed_date_frame.setText(mQualification.getValidTo());
				}
			}
		}
		mSwitchDateBtn = (RelativeLayout) getActivity().findViewById(
				R.id.rl_health_date);
		iv_image = (ImageView) getActivity().findViewById(R.id.iv_miniature);
		mCommitBtn = (Button) getActivity().findViewById(
				R.id.btn_submit_health);
		// The list and adapter must exist before setData fills them and before any activity result
		// adds to them.
		imageInfos = new ArrayList<ImageInfo>();
		adapter =new ImageAdapter(getActivity());
		mImageListView = (ListView) getActivity().findViewById(R.id.lv_image_uploading_health);
		mImageListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				ImageInfo imageInfo = imageInfos.get(position);
				Intent intent = new Intent(getActivity(),UpLoadImageViewActvity.class);
				intent.putExtra("imageInfo", imageInfo);
				getActivity().startActivityForResult(intent, UPLOAD_IMAGE_ACTVITY);
			}
		});
		setData();
	}
	
	/**
	 * Seeds the list with the already stored image, if any. A stored path of the literal string
	 * "null" is treated as no image.
	 */
	private void setData(){
		if (mQualification!=null) {
			String path = mQualification.getPath();
			if (!TextUtils.isEmpty(path)&&!"null".equals(path)) {
				ImageInfo imageInfo = new ImageInfo();
				imageInfo.setUrl(path);
				imageInfo.setName("图片");
				imageInfos.add(imageInfo);
			}
		}
		adapter.setGroup(imageInfos);
		mImageListView.setAdapter(adapter);
		// Sizes the ListView to its rows at this point.
		SetListViewHeightUtil.setListViewHeightBasedOnChildren(mImageListView);
	}

	private void setViews() {
	}

	private void setListeners() {
		mUploadBtn.setOnClickListener(this);
		mSwitchDateBtn.setOnClickListener(this);
		mCommitBtn.setOnClickListener(this);
		mImageListView.setOnItemClickListener(this);
	}

	/**
	 * Only "是" submits; "否" just closes the dialog.
	 */
	private void showCallDialog() {
		new AlertDialog.Builder(getActivity()).setMessage("确定提交资质吗?")
				.setNegativeButton("否", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				}).setPositiveButton("是", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if ("extra_type_add".equals(mExtraType)) {
							addQualification();
						}else if ("extra_type_edit".equals(mExtraType)) {
							editQualification();
						}
					}
				}).show();
	}

	public void editQualification() {
		String path;
		// Prefers the first list entry's URL and falls back to the stored path, so mQualification
		// must be non-null here. The text fields were already copied into mQualification by
		// handleSubmit.
		if (imageInfos!=null&&imageInfos.size()>0) {
			path = imageInfos.get(0).getUrl();
		}else {
			path = mQualification.getPath();
		}
		// The server-side fields ctime, mtime, status and authorUid are sent back unchanged from
		// the loaded qualification.
		String spId = mQualification.getSpId();
		String qualType = mQualification.getQualType();
		String status = mQualification.getStatus();
		String id = mQualification.getId();
		String name = mQualification.getName();
		String address = mQualification.getAddress();
		String businessScope = mQualification.getBusinessScope();
		String legalRepresentative = mQualification.getLegalRepresentative();
		String validFrom = mQualification.getValidFrom();
		String validTo = mQualification.getValidTo();
		String issueDate = mQualification.getIssueDate();
		String ctime = mQualification.getCtime();
		String mtime = mQualification.getMtime();
		String authorUid = mQualification.getAuthorUid();
		// Normalises a missing or "null" path to an empty string before sending.
		if (TextUtils.isEmpty(path)||"null".equals(path)) {
			path = "";
		}
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("spId", spId);
		params.put("qualType", qualType);
		params.put("path", path);
		params.put("ctime", ctime);
		params.put("mtime", mtime);
		params.put("status", status);
		params.put("authorUid", authorUid);
		params.put("id", id);
		params.put("name", name);
		params.put("address", address);
		params.put("businessScope", businessScope);
		params.put("legalRepresentative", legalRepresentative);
		params.put("validFrom", validFrom);
		params.put("validTo", validTo);
		params.put("issueDate", issueDate);
		AppApi.editQualification(getActivity(), this, params);
	}

	/**
	 * Unlike the edit case, spId comes from the supplier, status is fixed to "0", and no
	 * timestamps or author are sent. The path is not normalised here; handleSubmit has already
	 * rejected an empty or "null" path before the dialog is shown.
	 */
	public void addQualification() {
		String path;
		if (imageInfos!=null&&imageInfos.size()>0) {
			path = imageInfos.get(0).getUrl();
		}else {
			path = mQualification.getPath();
		}
		String spId = mSupplier.getId();
		String qualType = mQualification.getQualType();
		String id = mQualification.getId();
		String name = mQualification.getName();
		String address = mQualification.getAddress();
		String businessScope = mQualification.getBusinessScope();
		String legalRepresentative = mQualification.getLegalRepresentative();
		String validFrom = mQualification.getValidFrom();
		String validTo = mQualification.getValidTo();
		String issueDate = mQualification.getIssueDate();

		Map<String, Object> params = new HashMap<String, Object>();
		params.put("spId", spId);
		params.put("qualType", qualType);
		params.put("path", path);
		params.put("status", "0");
		params.put("id", id);
		params.put("name", name);
		params.put("address", address);
		params.put("businessScope", businessScope);
		params.put("legalRepresentative", legalRepresentative);
		params.put("validFrom", validFrom);
		params.put("validTo", validTo);
		params.put("issueDate", issueDate);
		AppApi.addQualification(getActivity(), this, params);
	}

	@Override
	public void onSuccess(AppApi.Action method, Object obj) {

		// Add and edit share one success handler; results for other actions are ignored.
		switch (method) {

		case API_QUAL_ADD_FORM:
			handleQualificationSucess(obj);
			break;
		case API_QUAL_EDIT_FORM:
			handleQualificationSucess(obj);
			break;
		default:
			break;
		}
	}

	/**
	 * Shows the server's message when the result is a Response. The activity is finished in every
	 * case, so the user returns to the previous screen after any success.
	 */
	private void handleQualificationSucess(Object obj) {
		if (obj instanceof Response) {
			Response response = (Response) obj;
			String msg = response.getMessage().getMsg();
			ShowMessage.showToast(getActivity(), msg);
		}
		getActivity().finish();
	}

	@Override
	public void onError(AppApi.Action method, Object statusCode) {
		switch (method) {
		case API_QUAL_ADD_FORM:
			handleQualificationError(statusCode);
			break;
		case API_QUAL_EDIT_FORM:
			handleQualificationError(statusCode);
			break;
		default:
			break;
		}
	}

	/**
	 * Shows the server's error text when one is available, otherwise a generic failure toast. The
	 * screen stays open so the user can retry.
	 */
	private void handleQualificationError(Object statusCode) {
		if (statusCode instanceof ResponseErrorMessage) {
			ResponseErrorMessage msg = ((ResponseErrorMessage) statusCode);
			String message = msg.getMessage();
			ShowMessage.showToast(getActivity(), message);
		} else {
			ShowMessage.showToast(getActivity(), "操作失败！");
		}
	}

	@Override
	public void onClick(View v) {
		// Routes clicks by view id; clicks from any other view are ignored.
		switch (v.getId()) {
		case R.id.rl_health_date:
			showTimerPicker();
			break;
		case R.id.rl_uploaded_health:
			uploadPic();
			break;
		case R.id.btn_submit_health:
			handleSubmit();
			break;
		}
	}

	private void handleSubmit() {
		if(mQualification!=null){
			// The form is copied into mQualification before validation, so the object is changed
			// even when a check below fails.
			mQualification.setName(et_health_name.getText().toString());
			mQualification.setId(et_health_number.getText().toString());
			mQualification.setLegalRepresentative(et_health_person
					.getText().toString());
			mQualification.setValidTo(tv_signed_date_frame.getText()
					.toString());
		}
		// Checks run in order and stop at the first failure. The number must be 6 to 50 characters
		// and contain 卫, 字 and 号 anywhere in it. For example, "甲卫字123号" is 7 characters and
		// contains all three, so it passes. "卫字号" is only 3 characters, so it fails the length
		// check first.
		if (TextUtils.isEmpty(et_health_name.getText())) {
			ShowMessage.showToast(getActivity(), "请输入单位名称！");
		} else if (et_health_number.getText().length() < 6
				|| et_health_number.getText().length() > 50) {
			ShowMessage.showToast(getActivity(), "登记号最小6位最大50位!");
		} else if (!(et_health_number.getText().toString().contains("卫") && et_health_number
				.getText().toString().contains("字") && et_health_number
				.getText().toString().contains("号"))) {
			ShowMessage.showToast(getActivity(), "格式错误，格式：_____卫__字_____号");
		}else{
			String path;
			if (imageInfos!=null&&imageInfos.size()>0) {
				path = imageInfos.get(0).getUrl();
			}else {
				// Falls back to the stored path. As in editQualification, a "null" string counts
				// as no image.
				path = mQualification.getPath();
			}
			// An image is required before the confirmation dialog appears.
			if (TextUtils.isEmpty(path) || "null".equals(path)) {
				ShowMessage.showToast(getActivity(), "您还没有上传图片!");
			}else{
				showCallDialog();
			}
		}
	}

	/**
	 * The picked value is written straight into tv_signed_date_frame, which handleSubmit later
	 * copies into validTo.
	 */
	private void showTimerPicker() {
		DateTimePickerUtil.showDateTimePicker(getView(), getActivity(),
				tv_signed_date_frame);
	}

	private void uploadPic() {
		Intent intent = new Intent(getActivity(), SelectPictureActivity.class);
		// Started through the fragment, so the result comes back to this fragment's
		// onActivityResult with TO_SELECT_PHOTO.
		startActivityForResult(intent, TO_SELECT_PHOTO);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		switch (parent.getId()) {
		case R.id.lv_image_uploading_health:
			lookPic(position);
			break;
		}
	}

	private void lookPic(int position) {
		ImageInfo imageInfo = imageInfos.get(position);
		Intent intent = new Intent(getActivity(),UpLoadImageViewActvity.class);
		intent.putExtra("imageInfo", imageInfo);
		// Started through the activity, so the result is delivered to the host activity's
		// onActivityResult rather than directly to this fragment.
		getActivity().startActivityForResult(intent, UPLOAD_IMAGE_ACTVITY);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A successful photo pick adds a local-path entry and immediately opens the upload screen
		// for it. The upload branch below does not check resultCode, only that data is present.
		if (resultCode == Activity.RESULT_OK && requestCode == TO_SELECT_PHOTO) {
			picPath = data.getStringExtra("photo_path");
			String photo_path = data
					.getStringExtra("photo_path");
			ImageInfo imageInfo = new ImageInfo();
			imageInfo.setPath(photo_path);
			imageInfo.setName("图片");
			imageInfos.add(imageInfo);
			adapter.notifyDataSetChanged();
			Intent intent = new Intent(getActivity(),UpLoadImageActvity.class);
			intent.putExtra("imageInfo", imageInfo);
			startActivityForResult(intent, UPLOAD_IMAGE_ACTVITY);
		}else if (requestCode == UPLOAD_IMAGE_ACTVITY&&data!=null) {
			// Clearing first means that after an upload the list holds just the returned
			// ImageInfo. Its URL is then what element 0 supplies at submit time.
			imageInfos.clear();
			ImageInfo imageInfo = (ImageInfo) data.getSerializableExtra("imageInfo");
			imageInfos.add(imageInfo);
			adapter.notifyDataSetChanged();
		}
	}
}
