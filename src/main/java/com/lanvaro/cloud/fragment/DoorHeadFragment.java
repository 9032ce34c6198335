/*
 * Lets the user attach one qualification image and submit a qualification record, either as a new
 * record or as an edit. When the activity is created, the fragment reads the qualification,
 * supplier and mode from the host activity's intent. It then finds its views through the activity
 * and fills the image list from the qualification's stored path. Choosing a photo opens a picture
 * selector and then an upload screen, and the ImageInfo that screen returns replaces the list.
 * Submitting asks for confirmation, builds a parameter map, and calls AppApi. On success it shows
 * the server message and finishes the activity; on error it shows a toast.
 */
package com.lanvaro.cloud.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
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

public class DoorHeadFragment extends BaseQualFragment implements  View.OnClickListener, ApiRequestListener{

	/**
	 * Request code for the upload screen and for the item viewer. The viewer is started through
	 * the activity, so its result reaches the host activity's onActivityResult, not this
	 * fragment's.
	 */
	public final static int UPLOAD_IMAGE_ACTVITY = 18;
	private Supplier mSupplier;
	private Qualification mQualification;
	private RelativeLayout mUploadBtn;
	private Button mSubmitDoorHeadBtn;
	private String mExtraType;
	private ImageAdapter adapter;
	/**
	 * Request code for the picture selector. It is started through the fragment, so the result
	 * arrives in this fragment's onActivityResult.
	 */
	public static final int TO_SELECT_PHOTO = 3;

	private ProgressDialog mProgressDialog;

	private String picPath;

	private ListView imageListView;

	/**
	 * Rows shown by the adapter, which receives this list through setGroup. Later changes call
	 * only notifyDataSetChanged, not setGroup again.
	 */
	private List<ImageInfo> imageInfos;


	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = View.inflate(getActivity(), R.layout.fragment_door_tip,
				null);

		return view;
	}

	/**
	 * handleIntent must run before initViews because setData reads mQualification. setListeners
	 * must come after initViews, which assigns the button fields it uses.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		handleIntent();
		initViews();
		setViews();
		setListeners();

	}

	/**
	 * editQualification and addQualification read mQualification without a null check, so both
	 * expect the "qualification" extra. addQualification also expects the "supplier" extra.
	 */
	private void handleIntent() {
		Intent intent = getActivity().getIntent();
		mQualification = (Qualification) intent
				.getSerializableExtra("qualification");
		mSupplier = (Supplier) intent.getSerializableExtra("supplier");
		mExtraType = intent.getStringExtra("extra_type");
	}

	private void initViews() {

		mUploadBtn = (RelativeLayout) getActivity().findViewById(R.id.rl_uploaded_door);
		mSubmitDoorHeadBtn = (Button) getActivity().findViewById(R.id.btn_submit_door);
		
		imageInfos = new ArrayList<>();
		adapter = new ImageAdapter(getActivity());
		imageListView = (ListView) getActivity().findViewById(R.id.lv_image_uploading_door);
		
		// The clicked position indexes imageInfos directly, so the list and the adapter rows must
		// stay in the same order.
		imageListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				ImageInfo imageInfo = imageInfos.get(position);

				Intent intent = new Intent(getActivity(),
						UpLoadImageViewActvity.class);
				intent.putExtra("imageInfo", imageInfo);
				getActivity().startActivityForResult(intent,
						UPLOAD_IMAGE_ACTVITY);

			}

		});
		
		setData();
	}

	/**
	 * Adds a row only when the stored path is non-empty and not the literal text "null". For
	 * example, a path of "null" leaves the list empty, so no image is shown.
	 */
	private void setData() {
		if(mQualification !=null){
			String path = mQualification.getPath();
			if(!TextUtils.isEmpty(path) && !"null".equals(path)){
				ImageInfo imageInfo = new ImageInfo();
				imageInfo.setUrl(path);
				imageInfo.setName("图片");
				imageInfos.add(imageInfo);
			}
		}
		adapter.setGroup(imageInfos);
		imageListView.setAdapter(adapter);
		SetListViewHeightUtil.setListViewHeightBasedOnChildren(imageListView);
	}

	private void setViews() {


	}


	private void setListeners() {

		mUploadBtn.setOnClickListener(this);
		mSubmitDoorHeadBtn.setOnClickListener(this);		
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_uploaded_door:
			Intent intent = new Intent(getActivity(), SelectPictureActivity.class);
			startActivityForResult(intent, TO_SELECT_PHOTO);
			break;
		case  R.id.btn_submit_door:
			showCallDialog();
			
			break;
		default:
			break;
		}

	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);


		// A picked photo is first added with only a local path. The upload screen is then opened
		// at once, and the entry it returns is expected to carry the URL used at submit.
		if (resultCode == Activity.RESULT_OK && requestCode == TO_SELECT_PHOTO) {// 选择图片返回
			picPath = data.getStringExtra("photo_path");

			String photo_path = data.getStringExtra("photo_path");
			ImageInfo imageInfo = new ImageInfo();
			imageInfo.setPath(photo_path);
			imageInfo.setName("图片");

			imageInfos.add(imageInfo);
			adapter.notifyDataSetChanged();
			Intent intent = new Intent(getActivity(),UpLoadImageActvity.class);
			intent.putExtra("imageInfo", imageInfo);
			startActivityForResult(intent, UPLOAD_IMAGE_ACTVITY);

		}else if (requestCode == UPLOAD_IMAGE_ACTVITY && data != null) {  //上传图片
			imageInfos.clear();
			ImageInfo imageInfo = (ImageInfo) data
					.getSerializableExtra("imageInfo");
			imageInfos.add(imageInfo);
			adapter.notifyDataSetChanged();

		} 		
	}
	
	/**
	 * "No" only closes the dialog. "Yes" dispatches on mExtraType, and any value other than the
	 * two mode strings does nothing.
	 */
	private void showCallDialog(){

		new AlertDialog.Builder(getActivity())
		.setMessage("确定提交资质吗?")
		.setNegativeButton("否",
				new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog,
					int which) {
			}
		})
		.setPositiveButton("是",
				new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog,
					int which) {
				if ("extra_type_add".equals(mExtraType)) {
					addQualification();
				} else if ("extra_type_edit".equals(mExtraType)) {
					editQualification();
				}
			}
		}).show();


	}
	
	/**
	 * Uses the first image's URL, or the record's stored path if the list is empty. Unlike
	 * addQualification, an empty or "null" path is sent as "" and the request still goes out. The
	 * record's own status, ctime, mtime and authorUid are passed through unchanged.
	 */
	public void editQualification() {
		String path = "";
		if(imageInfos !=null && imageInfos.size()>0){
			path = imageInfos.get(0).getUrl();
		}else{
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
		// Turns the literal "null" into an empty string, so the server never receives the text
		// "null" as a path.
		if(TextUtils.isEmpty(path) || "null".equals(path)){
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
		String path = "";
		// Same image selection as editQualification. Here an empty result or the string "null"
		// stops the submit with a toast.
		if(imageInfos !=null && imageInfos.size()>0){
			path = imageInfos.get(0).getUrl();
		}else{
			path = mQualification.getPath();
		}

		if (TextUtils.isEmpty(path) || "null".equals(path)) {
			ShowMessage.showToast(getActivity(), "请添加图片!");
			return;
		}

		// The supplier id comes from the supplier extra, not from the qualification, so a new
		// record is tied to the current supplier.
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
		// New records are always sent with status "0", whatever status the qualification object
		// holds.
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
	 * Add and edit share one success handler, and other actions are ignored.
	 */
	public void onSuccess(AppApi.Action method, Object obj) {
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
	 * The toast appears only when the result is a Response. The activity is finished in every
	 * case, so the user returns to the previous screen.
	 */
	private void handleQualificationSucess(Object obj) {
		if (obj instanceof Response) {
			Response response = (Response) obj;
			String msg = response.getMessage().getMsg();
			ShowMessage.showToast(getActivity(), msg);
		}
		getActivity().finish();

	}

	/**
	 * Errors from add and edit go to the same handler, and other actions are ignored.
	 */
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
	 * Shows the server's message when the error is a ResponseErrorMessage, and a generic failure
	 * text otherwise. The activity stays open, so the user can submit again.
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

}
