/*
 * Form fragment for one qualification certificate: name, number, legal representative, issue date
 * and a single image. onActivityCreated reads the qualification, supplier and mode from the host
 * activity's intent, then binds the views, prefills them in edit mode and attaches listeners.
 * Submitting copies the fields into the shared Qualification, validates them, asks for
 * confirmation and sends an add or edit request through AppApi, whose callbacks arrive in
 * onSuccess or onError. An image goes first through a picture picker and then an upload activity,
 * and the ImageInfo that comes back supplies the path sent with the request.
 */
package com.lanvaro.cloud.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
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

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AmusementCertificateFragment extends Fragment implements
		ApiRequestListener, View.OnClickListener, AdapterView.OnItemClickListener {

	private EditText et_distraction_name;

	private EditText et_distraction_number;

	private EditText et_distraction_person;

	private TextView tv_signed_date_frame;

	private RelativeLayout mSwitchDateBtn;

	private ImageView iv_image;

	private Button mCommitBtn;

	/**
	 * Request code for the picture picker; onActivityResult acts on it only together with
	 * RESULT_OK.
	 */
	public static final int TO_SELECT_PHOTO = 3;

	private RelativeLayout mUploadBtn;

	private String picPath;

	private ImageAdapter adapter;

	/**
	 * Rows shown in the image list; only the first entry's url is sent as the path, and
	 * mQualification's own path is the fallback when the list is empty.
	 */
	private List<ImageInfo> imageInfos;

	private ListView mImageListView;

	/**
	 * Request code used both for the upload activity and for the image viewer started in lookPic.
	 */
	public static final int UPLOAD_IMAGE_ACTVITY = 18;

	private Qualification mQualification;

	private Supplier mSupplier;

	/**
	 * Mode read from the intent and compared with "extra_type_add" and "extra_type_edit"; it
	 * decides whether fields are prefilled and which request the confirm dialog sends.
	 */
	private String mExtraType;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_distraction_certificate,
				null);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// handleIntent must run first because initViews reads mQualification and mExtraType to
		// prefill the form; views are looked up through the activity, which works only once this
		// fragment's view is attached.
		handleIntent();
		initViews();
		setViews();
		setListeners();
	}

	private void handleIntent() {
		final Intent intent = getActivity().getIntent();
		mQualification = (Qualification) intent.getSerializableExtra("qualification");
		mSupplier = (Supplier) intent.getSerializableExtra("supplier");
		mExtraType = intent.getStringExtra("extra_type");
	}

	private void initViews() {
		mUploadBtn = (RelativeLayout) getActivity().findViewById(R.id.rl_uploaded_distraction);
		et_distraction_name = (EditText) getActivity().findViewById(R.id.et_distraction_name);
		et_distraction_number = (EditText) getActivity().findViewById(R.id.et_distraction_number);
		et_distraction_person = (EditText) getActivity().findViewById(R.id.et_distraction_person);
		tv_signed_date_frame = (TextView) getActivity().findViewById(R.id.tv_signed_date_frame_distraction);
		// Prefill happens only in edit mode; empty values leave the layout's own text in place,
		// and handleSubmit later reads the date view's text as it stands.
		if (mQualification != null && "extra_type_edit".equals(mExtraType)) {
			if (!TextUtils.isEmpty(mQualification.getName())) {
				et_distraction_name.setText(mQualification.getName());
			}
			if (!TextUtils.isEmpty(mQualification.getId())) {
				et_distraction_number.setText(mQualification.getId());
			}
			if (!TextUtils.isEmpty(mQualification.getLegalRepresentative())) {
				et_distraction_person.setText(mQualification.getLegalRepresentative());
			}
			if (!TextUtils.isEmpty(mQualification.getIssueDate())) {
				tv_signed_date_frame.setText(mQualification.getIssueDate());
			}
		}
		mSwitchDateBtn = (RelativeLayout) getActivity().findViewById(R.id.rl_distraction_date);
		iv_image = (ImageView) getActivity().findViewById(R.id.iv_miniature);
		mCommitBtn = (Button) getActivity().findViewById(R.id.btn_submit_distraction);
		// The list and adapter must exist before setData fills and binds them.
		imageInfos = new ArrayList<ImageInfo>();
		adapter = new ImageAdapter(getActivity());
		mImageListView = (ListView) getActivity().findViewById(R.id.lv_image_uploading_distraction);
		setData();
	}

	private void setData() {
		if (mQualification != null) {
			final String path = mQualification.getPath();
			// The literal string "null" counts as no path, as everywhere else in this class.
			if (!TextUtils.isEmpty(path) && !"null".equals(path)) {
				final ImageInfo imageInfo = new ImageInfo();
				imageInfo.setUrl(path);
				imageInfo.setName("图片");
				imageInfos.add(imageInfo);
			}
		}
		adapter.setGroup(imageInfos);
		mImageListView.setAdapter(adapter);
		// Height is computed from the rows present now; rows added later through
		// notifyDataSetChanged do not trigger this again.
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

	private void showCallDialog() {
		// Only the positive button sends a request, and only when the mode is add or edit; for any
		// other mode, confirming does nothing.
		new AlertDialog.Builder(getActivity())
				.setMessage("确定提交资质吗?")
				.setNegativeButton("否",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {

							}
						})
				.setPositiveButton("是", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						if ("extra_type_add".equals(mExtraType)) {
							addQualification();
						} else if ("extra_type_edit".equals(mExtraType)) {
							editQualification();
						}
					}
				}).show();
	}
	
	/**
	 * Builds the full record from mQualification, which handleSubmit has already updated from the
	 * form, and resends spId, status, timestamps and author exactly as they were loaded.
	 */
	public void editQualification() {
		String path = "";
		if (imageInfos != null && imageInfos.size() > 0) {
			path = imageInfos.get(0).getUrl();
		} else {
			path = mQualification.getPath();
		}
		final String spId = mQualification.getSpId();
		final String qualType = mQualification.getQualType();
		final String status = mQualification.getStatus();
		final String id = mQualification.getId();
		final String name = mQualification.getName();
		final String address = mQualification.getAddress();
		final String businessScope = mQualification.getBusinessScope();
		final String legalRepresentative = mQualification.getLegalRepresentative();
		final String validFrom = mQualification.getValidFrom();
		final String validTo = mQualification.getValidTo();
		final String issueDate = mQualification.getIssueDate();
		final String ctime = mQualification.getCtime();
		final String mtime = mQualification.getMtime();
		final String authorUid = mQualification.getAuthorUid();
		// An empty or "null" path is sent as an empty string.
		if (TextUtils.isEmpty(path) || "null".equals(path)) {
			path = "";
		}
		final Map<String, Object> params = new HashMap<>();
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
	 * Unlike edit, spId comes from the supplier extra, status is fixed to "0" and no timestamps or
	 * author are sent; the path needs no normalizing here because handleSubmit never opens the
	 * dialog with an empty or "null" path.
	 */
	public void addQualification() {
		String path = "";
		if (imageInfos != null && imageInfos.size() > 0) {
			path = imageInfos.get(0).getUrl();
		} else {
			path = mQualification.getPath();
		}
		final String spId = mSupplier.getId();
		final String qualType = mQualification.getQualType();
		final String status = mQualification.getStatus();
		final String id = mQualification.getId();
		final String name = mQualification.getName();
		final String address = mQualification.getAddress();
		final String businessScope = mQualification.getBusinessScope();
		final String legalRepresentative = mQualification.getLegalRepresentative();
		final String validFrom = mQualification.getValidFrom();
		final String validTo = mQualification.getValidTo();
		final String issueDate = mQualification.getIssueDate();
		final Map<String, Object> params = new HashMap<>();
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

	/**
	 * Shows the server message carried by a Response; any other object is ignored.
	 */
	private void handleAddQualification(Object obj) {
		if (obj instanceof Response) {
			final Response response = (Response) obj;
			final String msg = response.getMessage().getMsg();
			ShowMessage.showToast(getActivity(), msg);
		}
	}
	
	/**
	 * Shows the server's error text, or a fixed fallback toast for any other error object.
	 */
	private void handleAddQualificationError(Object statusCode) {
		if (statusCode instanceof ResponseErrorMessage) {
			ResponseErrorMessage msg = (ResponseErrorMessage) statusCode;
			String message = msg.getMessage();
			ShowMessage.showToast(getActivity(), message);
		} else {
			ShowMessage.showToast(getActivity(), "添加失败！");
		}
	}

	@Override
	public void onSuccess(AppApi.Action method, Object obj) {
		// Add and edit share one handler; results for other actions are ignored.
		switch (method) {
		case API_QUAL_ADD_FORM:
			handleQualificationSucess(obj);
			break;
		case API_QUAL_EDIT_FORM:
			handleQualificationSucess(obj);
			break;
		}

	}

	private void handleQualificationSucess(Object obj) {
		if (obj instanceof Response) {
			final Response response = (Response) obj;
			final String msg = response.getMessage().getMsg();
			ShowMessage.showToast(getActivity(), msg);
		}
		// The activity closes after every add or edit success, even when the result is not a
		// Response and no toast appears.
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
		}
	}
	
	private void handleQualificationError(Object statusCode) {
		// The activity stays open on error, so the user can correct the form and submit again.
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
		// Dispatches by the id of the clicked view; ids other than these three do nothing.
		switch (v.getId()) {
		case R.id.rl_distraction_date:
			showTimerPicker();
			break;
		case R.id.rl_uploaded_distraction:
			uploadPic();
			break;
		case R.id.btn_submit_distraction:
			handleSubmit();
			break;
		}
	}

	private void handleSubmit() {
		// Form values are written into mQualification before validation, so they stay there even
		// if a check fails; add and edit read from this object, not from the views.
		if (mQualification != null) {
			mQualification.setName(et_distraction_name.getText().toString());
			mQualification.setId(et_distraction_number.getText().toString());
			mQualification.setLegalRepresentative(et_distraction_person.getText().toString());
			mQualification.setIssueDate(tv_signed_date_frame.getText().toString());
		}
		// Checks run in order and stop at the first failure: name not empty, number from 6 to 50
		// characters inclusive (5 fails, 6 and 50 pass), issue date set and strictly before today,
		// then an image path.
		if (TextUtils.isEmpty(et_distraction_name.getText())) {
			ShowMessage.showToast(getActivity(), "请输入单位名称!");
		} else if (et_distraction_number.getText().toString().length() < 6
				|| et_distraction_number.getText().length() > 50) {
			ShowMessage.showToast(getActivity(), "编号最小6位，最大50位!");
		} else if (TextUtils.isEmpty(tv_signed_date_frame.getText())
				|| isTodayOrLater(tv_signed_date_frame.getText().toString())) {
			ShowMessage.showToast(getActivity(), "请选择签发日期,在今日之前!");
		} else {
			String path;
			if (imageInfos != null && imageInfos.size() > 0) {
				path = imageInfos.get(0).getUrl();
			} else {
				path = mQualification.getPath();
			}
			if (TextUtils.isEmpty(path) || "null".equals(path)) {
				ShowMessage.showToast(getActivity(), "您还没有上传图片!");
			} else {
				showCallDialog(); // 准备就绪,等着上传了
			}
		}
	}

	/**
	 * Zero-padded year-month-day strings sort character by character in date order, so a compareTo
	 * result of 0 or more means today or later; a text equal to today's string gives 0 and is
	 * rejected.
	 */
	private boolean isTodayOrLater(String text) {
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
		String format = df.format(new Date());
		return text.compareTo(format) >= 0;
	}

	private void showTimerPicker() {
		// The picker writes the chosen date into tv_signed_date_frame, which handleSubmit reads
		// back as text.
		DateTimePickerUtil.showDateTimePicker(getView(), getActivity(), tv_signed_date_frame);
	}

	private void uploadPic() {
		final Intent intent = new Intent(getActivity(),
				SelectPictureActivity.class);
		// Started from the fragment, so the result comes back to this fragment's onActivityResult.
		startActivityForResult(intent, TO_SELECT_PHOTO);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A picked photo is first listed with its local path, then handed to the upload activity
		// under the same request code used below.
		if (resultCode == Activity.RESULT_OK && requestCode == TO_SELECT_PHOTO) {
			picPath = data.getStringExtra("photo_path");
			final String photo_path = data.getStringExtra("photo_path");
			final ImageInfo imageInfo = new ImageInfo();
			imageInfo.setPath(photo_path);
			imageInfo.setName("图片");
			imageInfos.add(imageInfo);
			adapter.notifyDataSetChanged();
			final Intent intent = new Intent(getActivity(),
					UpLoadImageActvity.class);
			intent.putExtra("imageInfo", imageInfo);
			startActivityForResult(intent, UPLOAD_IMAGE_ACTVITY);
		} else if (requestCode == UPLOAD_IMAGE_ACTVITY && data != null) {
			imageInfos.clear();
			final ImageInfo imageInfo = (ImageInfo) data.getSerializableExtra("imageInfo");
			imageInfos.add(imageInfo);
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Only the image list is handled, and the clicked position is used as an index into
		// imageInfos.
		switch (parent.getId()) {
		case R.id.lv_image_uploading_distraction:
			lookPic(position);
			break;
		}
	}

	private void lookPic(int position) {
		final ImageInfo imageInfo = imageInfos.get(position);
		final Intent intent = new Intent(getActivity(),
				UpLoadImageViewActvity.class);
		intent.putExtra("imageInfo", imageInfo);
		// Unlike uploadPic, this starts through the host activity, so the result is delivered to
		// the activity's onActivityResult rather than straight to this fragment.
		getActivity().startActivityForResult(intent, UPLOAD_IMAGE_ACTVITY);
	}

}
