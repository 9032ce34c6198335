/*
 * Presents a form for one qualification record with a name, a registration number, a person, a
 * valid-to date and an image list. When the extra type is "extra_type_edit", the form is prefilled
 * from the hosting activity's intent extras. onActivityCreated reads those extras, looks up views
 * in the activity's layout and wires the listeners, in that order. Picking an image chains two
 * activities through onActivityResult, and imageInfos holds what the list shows. Submitting
 * validates the fields, copies them into mQualification, asks for confirmation and calls the add
 * or edit API. The ApiRequestListener callbacks toast the outcome and finish the activity on
 * success.
 */
package com.lanvaro.cloud.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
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
import com.lanvaro.cloud.http.AppApi.Action;
import com.lanvaro.cloud.http.ResponseErrorMessage;
import com.lanvaro.cloud.utils.DateTimePickerUtil;
import com.lanvaro.cloud.utils.SetListViewHeightUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CertifiedMedicalFragment extends BaseQualFragment implements
		ApiRequestListener, OnClickListener, OnItemClickListener {

	/**
	 * Record read from the intent: handleSubmit writes the edited form values into it, and the add
	 * and edit methods build their request parameters from it.
	 */
	private Qualification mQualification;
	/**
	 * Read only by addQualification, which sends its id as spId.
	 */
	private Supplier mSupplier;
	/**
	 * Mode string from the intent: "extra_type_edit" enables prefill and the edit request, and
	 * "extra_type_add" the add request. With any other value, confirming the dialog sends nothing.
	 */
	private String mExtraType;

	/**
	 * Request code for SelectPictureActivity; onActivityResult accepts it only together with
	 * RESULT_OK.
	 */
	public static final int TO_SELECT_PHOTO = 3;
	/**
	 * Request code shared by the upload step and the viewer opened in lookPic. onActivityResult
	 * accepts it whenever data is non-null, whatever the result code.
	 */
	public static final int UPLOAD_IMAGE_ACTVITY = 18;
	private RelativeLayout mUploadBtn;
	private TextView tv_signed_date_frame;
	private RelativeLayout mSwitchTimeBtn;
	private String picPath;
	private ImageView iv_image;
	private Button mCommitBtn;

	/**
	 * Backing list handed to the adapter once in setData and later changed in place, so edits
	 * appear after notifyDataSetChanged. Entry 0 is the image whose URL is submitted.
	 */
	private List<ImageInfo> imageInfos;
	private ImageAdapter adapter;
	private ListView mImageListView;
	private EditText et_medical_name;
	private EditText et_medical_number;
	private EditText et_medical_person;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated without a parent, so no layout params from the container are applied to the
		// root.
		return inflater.inflate(R.layout.fragment_medical_certificate, null);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// handleIntent must run first because initViews uses mQualification and mExtraType for
		// prefill, and setListeners needs the views that initViews looks up.
		handleIntent();
		initViews();
		setViews();
		setListeners();
	}

	private void handleIntent() {
		Intent intent = getActivity().getIntent();
		mQualification = (Qualification) intent
				.getSerializableExtra("qualification");
		mSupplier = (Supplier) intent
				.getSerializableExtra("supplier");
		mExtraType = intent
				.getStringExtra("extra_type");
	}

	private void initViews() {
		// Views are looked up in the whole activity's hierarchy, so these IDs must be unique
		// across the activity, not just within this fragment.
		mUploadBtn = (RelativeLayout) getActivity().findViewById(
				R.id.rl_uploaded_medical);
		tv_signed_date_frame = (TextView) getActivity().findViewById(
				R.id.tv_signed_date_frame_medical);
		et_medical_name = (EditText) getActivity().findViewById(
				R.id.et_medical_name);
		et_medical_number = (EditText) getActivity().findViewById(
				R.id.et_medical_number);
		et_medical_person = (EditText) getActivity().findViewById(
				R.id.et_medical_person);
		// Prefill happens only in edit mode, and each empty field is skipped so the layout's
		// default text stays.
		if (mQualification != null
				&& "extra_type_edit".equals(mExtraType)) {
			if (!TextUtils.isEmpty(mQualification.getName())) {
				et_medical_name.setText(mQualification.getName() + "");
			}
			if (!TextUtils.isEmpty(mQualification.getId())) {
				et_medical_number.setText(mQualification.getId() + "");
			}
			if (!TextUtils.isEmpty(mQualification.getLegalRepresentative())) {
				et_medical_person.setText(mQualification
						.getLegalRepresentative() + "");
			}
			if (!TextUtils.isEmpty(mQualification.getValidTo())) {
				tv_signed_date_frame.setText(mQualification.getValidTo() + "");
			}
		}

		mSwitchTimeBtn = (RelativeLayout) getActivity().findViewById(
				R.id.rl_medical_date);
		iv_image = (ImageView) getActivity().findViewById(R.id.iv_miniature);
		mCommitBtn = (Button) getActivity().findViewById(
				R.id.btn_submit_medical);
		// A fresh list is made on each setup; setData then seeds it with the saved image, if there
		// is one.
		imageInfos = new ArrayList<ImageInfo>();
		adapter = new ImageAdapter(getActivity());
		mImageListView = (ListView) getActivity().findViewById(
				R.id.lv_image_uploading_medical);
		setData();
	}

	private void setData() {
		if (mQualification != null) {
			String path = mQualification.getPath();
			// The literal text "null" counts as no image here, matching the checks in handleSubmit
			// and editQualification.
			if (!TextUtils.isEmpty(path) && !"null".equals(path)) {
				ImageInfo imageInfo = new ImageInfo();
				imageInfo.setUrl(path);
				imageInfo.setName("图片");
				imageInfos.add(imageInfo);
			}

		}
		// The ListView height is recomputed from its rows only here, after the adapter is set, not
		// after later list changes.
		adapter.setGroup(imageInfos);
		mImageListView.setAdapter(adapter);
		SetListViewHeightUtil.setListViewHeightBasedOnChildren(mImageListView);
	}

	private void setViews() {

	}

	private void setListeners() {
		mUploadBtn.setOnClickListener(this);
		mSwitchTimeBtn.setOnClickListener(this);
		mCommitBtn.setOnClickListener(this);
		mImageListView.setOnItemClickListener(this);
	}

	/**
	 * Only the positive button acts, choosing the request by mExtraType; the negative button just
	 * closes the dialog.
	 */
	private void showCallDialog() {
		new AlertDialog.Builder(getActivity())
				.setMessage("确定提交资质吗?")
				.setNegativeButton("否", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {

					}
				})
				.setPositiveButton("是", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						if ("extra_type_add".equals(mExtraType)) {
							addQualification();
						} else if ("extra_type_edit"
								.equals(mExtraType)) {
							editQualification();
						}
					}
				}).show();
	}

	// 修改资质
	public void editQualification() {
		// The image comes from the first entry of imageInfos when present, otherwise from the path
		// on the record. An empty or "null" path is sent as an empty string.
		String path = null;
		if (imageInfos != null && imageInfos.size() > 0) {
			ImageInfo info = imageInfos.get(0);
			path = info.getUrl();
		} else {
			path = mQualification.getPath();
		}
		// The form values come back through mQualification, which handleSubmit has just updated.
		// Unlike the add request, this one sends the record's stored spId, status, ctime, mtime
		// and authorUid.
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
		if (TextUtils.isEmpty(path) || "null".equals(path)) {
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

	// 添加资质
	public void addQualification() {
		String path = null;
		if (imageInfos != null && imageInfos.size() > 0) {
			ImageInfo info = imageInfos.get(0);
			path = info.getUrl();
		} else {
			path = mQualification.getPath();
		}
		// spId comes from the supplier rather than the record, and status is always sent as "0".
		// ctime, mtime and authorUid are not sent, and path is put as found.
		String spId = mSupplier.getId();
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
	public void onSuccess(Action method, Object obj) {
		// Add and edit results share one handler; other actions are ignored.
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
	 * The server's message is toasted only when obj is a Response, but the activity finishes in
	 * every case, closing the form.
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
	public void onError(Action method, Object statusCode) {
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
	 * The form stays open after an error. A ResponseErrorMessage supplies its own text; any other
	 * value gets a generic failure toast.
	 */
	private void handleQualificationError(Object statusCode) {
		if (statusCode instanceof ResponseErrorMessage) {
			ResponseErrorMessage msg = (ResponseErrorMessage) statusCode;
			String message = msg.getMessage();
			ShowMessage.showToast(getActivity(), message);
		} else {
			ShowMessage.showToast(getActivity(), "操作失败！");
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_medical_date:
			showTimerPicker();
			break;
		case R.id.rl_uploaded_medical:
			uploadPic();
			break;
		case R.id.btn_submit_medical:
			handleSubmit();
			break;
		default:
			break;
		}
	}

	private void handleSubmit() {
		// Checks run in order and stop at the first failure, which shows one toast. The name needs
		// at least 2 characters by EditText.length, so "A" fails and "AB" passes. Next the number
		// must be non-empty, and then an image must exist.
		if (et_medical_name.length() < 2) {
			ShowMessage.showToast(getActivity(), "机构名称不能为空，至少2字");
		} else if (TextUtils.isEmpty(et_medical_number.getText().toString())) {
			ShowMessage.showToast(getActivity(), "请输入登记号！");
		} else {
			// The image check uses the same rule as the request methods: the first list entry's
			// URL, otherwise the record's path. An empty or "null" path blocks submission.
			String path = null;
			if (imageInfos != null && imageInfos.size() > 0) {
				ImageInfo info = imageInfos.get(0);
				path = info.getUrl();
			} else {
				path = mQualification.getPath();
			}
			if (TextUtils.isEmpty(path) || "null".equals(path)) {
				ShowMessage.showToast(getActivity(), "请添加图片!");
			} else {
				// Values are copied before the dialog opens so that addQualification and
				// editQualification read them. The person and the date are copied even when empty.
				if (mQualification != null) {
					mQualification.setName(et_medical_name.getText().toString());

					mQualification.setId(et_medical_number.getText().toString());
					mQualification.setLegalRepresentative(et_medical_person
							.getText().toString());
					mQualification
							.setValidTo(tv_signed_date_frame.getText().toString());
				}
				showCallDialog();
			}
		}
	}

	private void showTimerPicker() {
		// The date TextView is handed to the picker utility, and whatever text it holds at submit
		// time becomes validTo.
		DateTimePickerUtil.showDateTimePicker(getView(), getActivity(),
				tv_signed_date_frame);
	}

	private void uploadPic() {
		Intent intent = new Intent(getActivity(), SelectPictureActivity.class);
		startActivityForResult(intent, TO_SELECT_PHOTO);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// In step one of the image flow, the picked photo is added as a local-path entry and
		// passed straight to UpLoadImageActvity.
		if (resultCode == getActivity().RESULT_OK
				&& requestCode == TO_SELECT_PHOTO) {
			picPath = data.getStringExtra("photo_path");
			String photo_path = data
					.getStringExtra("photo_path");
			ImageInfo imageInfo = new ImageInfo();
			imageInfo.setPath(photo_path);
			imageInfo.setName("图片");
			imageInfos.add(imageInfo);
			adapter.notifyDataSetChanged();
			Intent intent = new Intent(getActivity(),
					UpLoadImageActvity.class);
			intent.putExtra("imageInfo", imageInfo);
			startActivityForResult(intent, UPLOAD_IMAGE_ACTVITY);
		} else if (requestCode == UPLOAD_IMAGE_ACTVITY && data != null) {
			// In step two, the returned ImageInfo replaces the whole list. For example, a saved
			// image plus a new pick gives two entries after step one, then only the returned one
			// here.
			imageInfos.clear();
			ImageInfo imageInfo = (ImageInfo) data
					.getSerializableExtra("imageInfo");
			imageInfos.add(imageInfo);
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Dispatches by the list's ID; only the image list is handled.
		switch (parent.getId()) {
		case R.id.lv_image_uploading_medical:
			lookPic(position);
			break;
		default:
			break;
		}
	}

	private void lookPic(int position) {
		ImageInfo imageInfo = imageInfos.get(position);
		Intent intent = new Intent(getActivity(),
				UpLoadImageViewActvity.class);
		intent.putExtra("imageInfo", imageInfo);
		// Started through the activity rather than the fragment, so the result is delivered to the
		// activity's onActivityResult.
		getActivity().startActivityForResult(intent, UPLOAD_IMAGE_ACTVITY);
	}
}
