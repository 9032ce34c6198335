/*
 * Lets the user attach one proof image to a qualification record and submit that record to be
 * added or edited. The qualification, the supplier and the add/edit mode come from the hosting
 * activity's intent, and any image path already on the qualification seeds the image list. Tapping
 * the upload area opens picture selection and then the upload screen, and the ImageInfo that
 * screen returns replaces the list. Submitting checks that an image exists, asks for confirmation,
 * then sends the record with the first list entry's URL. API callbacks show the server message and
 * close the activity on success, or show a toast on failure.
 */
package com.lanvaro.cloud.fragment;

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
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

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
import com.lanvaro.cloud.utils.SetListViewHeightUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SubjectionFragment extends BaseQualFragment implements
		ApiRequestListener, View.OnClickListener, AdapterView.OnItemClickListener {
	private RelativeLayout mUploadBtn;
	private Button mCommitBtn;

	private String picPath;

	/**
	 * Request code for the picture picker; onActivityResult matches on it to start the upload
	 * step.
	 */
	public static final int TO_SELECT_PHOTO = 3;
	/**
	 * Request code shared by the upload screen and the image viewer; a result under it replaces
	 * the image list.
	 */
	public static final int UPLOAD_IMAGE_ACTVITY = 18;
	private ImageView iv_image;
	private ListView mImageListView;

	/**
	 * Backs the adapter; after an upload returns it holds exactly one entry, and index 0 is what
	 * gets submitted.
	 */
	private List<ImageInfo> imageInfos;

	private ImageAdapter adapter;

	private Qualification mQualification;

	private Supplier mSupplier;

	/**
	 * Expected to be "extra_type_add" or "extra_type_edit"; with any other value, confirming the
	 * dialog sends nothing.
	 */
	private String mExtraType;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_proof_membership, null);
		return view;
	}

	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// handleIntent must run first because setData, called from initViews, reads
		// mQualification; listeners are attached only after the views are looked up.
		handleIntent();
		initViews();
		setViews();
		setListeners();
	}

	private void initViews() {
		// Views are found through the activity, which works because the fragment's view is
		// attached by the time onActivityCreated runs.
		mUploadBtn = (RelativeLayout) getActivity().findViewById(
				R.id.rl_uploaded_proof);
		iv_image = (ImageView) getActivity().findViewById(R.id.iv_miniature);
		mCommitBtn = (Button) getActivity()
				.findViewById(R.id.btn_submit_proof);
		imageInfos = new ArrayList<ImageInfo>();
		adapter = new ImageAdapter(getActivity());
		mImageListView = (ListView) getActivity().findViewById(
				R.id.lv_image_uploading_proof);
		setData();
	}

	private void setData() {
		if (mQualification != null) {
			String path = mQualification.getPath();
			// Both an empty path and the literal text "null" count as no image, so neither adds a
			// list row.
			if (!TextUtils.isEmpty(path) && !"null".equals(path)) {
				ImageInfo imageInfo = new ImageInfo();
				imageInfo.setUrl(path);
				imageInfo.setName("图片");
				imageInfos.add(imageInfo);
			}
		}
		adapter.setGroup(imageInfos);
		mImageListView.setAdapter(adapter);
		// The list is resized to fit its rows once here; later notifyDataSetChanged calls do not
		// resize it.
		SetListViewHeightUtil.setListViewHeightBasedOnChildren(mImageListView);
	}

	private void setViews() {
	}

	private void setListeners() {
		mUploadBtn.setOnClickListener(this);
		mCommitBtn.setOnClickListener(this);
		mImageListView.setOnItemClickListener(this);
	}

	private void handleIntent() {
		Intent intent = getActivity().getIntent();
		mQualification = (Qualification) intent
				.getSerializableExtra("qualification");
		mSupplier = (Supplier) intent.getSerializableExtra("supplier");
		mExtraType = intent.getStringExtra("extra_type");
	}

	private void showCallDialog() {
		String path;
		// The first list entry wins over the stored path: an uploaded image's URL is checked even
		// if the qualification had none. With an empty list and a path of "null", the toast asks
		// the user to add an image and no dialog opens.
		if (imageInfos != null && imageInfos.size() > 0) {
			path = imageInfos.get(0).getUrl();
		} else {
			path = mQualification.getPath();
		}
		if (TextUtils.isEmpty(path) || "null".equals(path)) {
			ShowMessage.showToast(getActivity(), "请添加图片!");
		} else {
			new AlertDialog.Builder(getActivity())
					.setMessage("确定提交资质吗?")
					.setNegativeButton("否",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(
										DialogInterface dialog, int which) {
								}
							})
					.setPositiveButton("是",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(
										DialogInterface dialog, int which) {
									// The mode string picks the request; the negative button just
									// closes the dialog.
									if ("extra_type_add".equals(mExtraType)) {
										// 添加资质
										addQualification();
									} else if ("extra_type_edit"
											.equals(mExtraType)) {
										// 编辑资质
										editQualification();
									}
								}
							}).show();
		}
	}

	public void editQualification() {
		// Copies every field of the stored qualification, including its own spId, status,
		// timestamps and author, and replaces only the image path.
		String path;
		if (imageInfos != null && imageInfos.size() > 0) {
			path = imageInfos.get(0).getUrl();
		} else {
			path = mQualification.getPath();
		}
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
		// An empty or "null" path is sent as an empty string rather than the text "null".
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

	public void addQualification() {
		// Unlike the edit request, spId comes from the supplier extra, status is forced to "0",
		// timestamps and author are omitted, and the path is sent without normalising.
		String path;
		if (imageInfos != null && imageInfos.size() > 0) {
			path = imageInfos.get(0).getUrl();
		} else {
			path = mQualification.getPath();
		}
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
	public void onSuccess(AppApi.Action method, Object obj) {
		// Add and edit share one success handler; other actions are ignored.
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

	private void handleQualificationSucess(Object obj) {
		// The server message is shown only for a Response object, but the activity is finished for
		// any success result.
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

	private void handleQualificationError(Object statusCode) {
		// A ResponseErrorMessage gives the server's text; anything else shows a generic failure
		// toast. The activity stays open either way, so the user can retry.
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
		// Views are told apart by id: the upload area starts picture selection, the submit button
		// starts the confirmation.
		switch (v.getId()) {
		case R.id.rl_uploaded_proof:
			uploadPic();
			break;
		case R.id.btn_submit_proof:
			showCallDialog();
			break;
		}
	}

	private void uploadPic() {
		Intent intent = new Intent(getActivity(), SelectPictureActivity.class);
		startActivityForResult(intent, TO_SELECT_PHOTO);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A picked photo is added to the list as a local path entry, then handed to the upload
		// screen; that screen's result, not this entry, ends up as the list's content.
		if (resultCode == getActivity().RESULT_OK
				&& requestCode == TO_SELECT_PHOTO) {
			picPath = data.getStringExtra("photo_path");
			String photo_path = data.getStringExtra("photo_path");
			ImageInfo imageInfo = new ImageInfo();
			imageInfo.setPath(photo_path);
			imageInfo.setName("图片");
			imageInfos.add(imageInfo);
			adapter.notifyDataSetChanged();
			Intent intent = new Intent(getActivity(), UpLoadImageActvity.class);
			intent.putExtra("imageInfo", imageInfo);
			startActivityForResult(intent, UPLOAD_IMAGE_ACTVITY);
		} else if (requestCode == UPLOAD_IMAGE_ACTVITY) {
			if (data != null) {
				imageInfos.clear();
				ImageInfo imageInfo = (ImageInfo) data
						.getSerializableExtra("imageInfo");
				imageInfos.add(imageInfo);
				adapter.notifyDataSetChanged();
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
							long id) {
		// Only taps on the proof image list are handled; the row position indexes straight into
		// imageInfos.
		switch (parent.getId()) {
		case R.id.lv_image_uploading_proof:
			lookPic(position);
			break;
		}
	}

	private void lookPic(int position) {
		// Opens the viewer for the tapped entry, reusing the upload request code.
		ImageInfo imageInfo = imageInfos.get(position);
		Intent intent = new Intent(getActivity(), UpLoadImageViewActvity.class);
		intent.putExtra("imageInfo", imageInfo);
		getActivity().startActivityForResult(intent, UPLOAD_IMAGE_ACTVITY);
	}
}
