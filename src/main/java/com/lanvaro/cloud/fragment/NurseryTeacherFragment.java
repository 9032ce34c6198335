/*
 * Lets the user fill in and submit a teacher certificate qualification for a supplier, either as a
 * new record or as an edit of an existing one. The hosting activity's intent supplies the
 * qualification, the supplier and a mode string, and onActivityCreated reads them before the views
 * are bound, because binding uses them to prefill the form. A picture is chosen in one activity
 * and uploaded in another. The uploaded image then replaces the image list, whose first entry
 * supplies the path that is submitted. Submitting validates the form, copies it into the
 * qualification and asks for confirmation. It then sends an add or edit request, and the request's
 * success or error callback shows a toast.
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

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class NurseryTeacherFragment extends BaseQualFragment implements ApiRequestListener, View.OnClickListener,AdapterView.OnItemClickListener{

	/**
	 * Request code for the picture picker; onActivityResult matches it to add the picked photo and
	 * start the upload step.
	 */
	public static final int TO_SELECT_PHOTO = 3;
	/**
	 * Request code for the upload screen. lookPic reuses it but starts the viewer through the
	 * hosting activity rather than through this fragment.
	 */
	public static final int UPLOAD_IMAGE_ACTVITY = 18;
	private RelativeLayout mUploadBtn;
	private TextView tv_signed_date_frame;
	private RelativeLayout mSwitchDateBtn;
	private ImageView iv_image;
	private Button mCommitBtn;
	/**
	 * Backs the image adapter. Only its first entry's URL is used as the submitted path, and each
	 * upload result clears it so it then holds only the uploaded image.
	 */
	private ArrayList<ImageInfo> imageInfos;
	private ImageAdapter adapter;
	private String picPath;
	private ListView mImageListView;
	
	private EditText et_teacher_name;
	private EditText et_teacher_number;
	
	/**
	 * Filled from the intent, then overwritten with the form values by handleSubmit before
	 * addQualification or editQualification read it.
	 */
	private Qualification mQualification;
	private Supplier mSupplier;
	/**
	 * Either "extra_type_add" or "extra_type_edit" in the branches below: it decides whether the
	 * form is prefilled and which request the confirm dialog sends.
	 */
	private String mExtraType;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_teacher_certificate, null);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		// Must run before initViews, which reads mQualification and mExtraType to prefill the
		// form.
		handleIntent();
		
		initViews();
		setViews();
		setListeners();
	}
	
	private void handleIntent() {
		Intent intent = getActivity().getIntent();
		mQualification = (Qualification)intent.getSerializableExtra("qualification");
		mSupplier = (Supplier)intent.getSerializableExtra("supplier");
		mExtraType = intent.getStringExtra("extra_type");
	}
	
	private void initViews() {
		// Views are found through the activity's hierarchy, so this only works once the fragment's
		// layout is attached, which is why it runs from onActivityCreated.
		mUploadBtn = (RelativeLayout) getActivity()
				.findViewById(R.id.rl_uploaded_teacher);
		tv_signed_date_frame = (TextView) getActivity().findViewById(
				R.id.tv_signed_date_frame_teacher);
		
		et_teacher_name = (EditText) getActivity().findViewById(
				R.id.et_teacher_name);
		et_teacher_number = (EditText) getActivity().findViewById(
				R.id.et_teacher_number);
		
		// Prefill happens only in edit mode; the certificate number field is stored in the
		// qualification's id.
		if(mQualification != null && "extra_type_edit".equals(mExtraType)){
			if(!TextUtils.isEmpty(mQualification.getName())){
				et_teacher_name.setText(mQualification.getName());
			}
			if(!TextUtils.isEmpty(mQualification.getId())){
				et_teacher_number.setText(mQualification.getId());
			}
			if(!TextUtils.isEmpty(mQualification.getIssueDate())){
				tv_signed_date_frame.setText(mQualification.getIssueDate());
			}
		}
		
		mSwitchDateBtn = (RelativeLayout) getActivity().findViewById(
				R.id.rl_teacher_date);
		iv_image = (ImageView) getActivity().findViewById(R.id.iv_miniature);
		mCommitBtn = (Button) getActivity().findViewById(
				R.id.btn_submit_teacher);
		// The list must exist before setData adds the stored image to it.
		imageInfos = new ArrayList<ImageInfo>();
		adapter = new ImageAdapter(getActivity());
		mImageListView = (ListView) getActivity().findViewById(R.id.lv_image_uploading_teacher);
		setData();
	}

	private void setData() {
		if(mQualification != null){
			String path = mQualification.getPath();
			// A stored path given as the literal text "null" is treated like an empty one and
			// shows no image.
			if(!TextUtils.isEmpty(path) && !"null".equals(path)){
				ImageInfo imageInfo = new ImageInfo();
				imageInfo.setUrl(path);
				imageInfo.setName("图片");
				imageInfos.add(imageInfo);
			}
		}
		adapter.setGroup(imageInfos);
		mImageListView.setAdapter(adapter);
		// Recomputes the list's height from its rows once the adapter has been set.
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
		// The negative button does nothing; the positive one sends a request only for the two
		// known modes, so any other mode value closes the dialog without a request.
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
						if("extra_type_add".equals(mExtraType)){
							addQualification();
						}else if("extra_type_edit".equals(mExtraType)){
							editQualification();
						}
					}
				}).show();
	}

	public void editQualification() {
		// A freshly uploaded image wins over the stored path. Every other field is taken from
		// mQualification, which handleSubmit has just updated from the form.
		String path = null;
		if(imageInfos != null && imageInfos.size() > 0){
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

		// Empty or "null" paths are sent as an empty string rather than null.
		if(TextUtils.isEmpty(path) || "null".equals(path)){
			path = "";
		}
		
		Map<String,Object> params = new HashMap();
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
	 * Unlike the edit request, spId comes from the supplier, and ctime, mtime and authorUid are
	 * not sent.
	 */
	public void addQualification() {
		String path = null;
		if(imageInfos != null && imageInfos.size() > 0){
			path = imageInfos.get(0).getUrl();
		}else{
			path = mQualification.getPath();
		}
		String spId = mSupplier.getId();
		String qualType = mQualification.getQualType();
		String status = mQualification.getStatus();
		// Any existing status is discarded; new records are always sent with status "0".
		status = "0";
		String id = mQualification.getId();
		String name = mQualification.getName();
		String address = mQualification.getAddress();
		String businessScope = mQualification.getBusinessScope();
		String legalRepresentative = mQualification.getLegalRepresentative();
		String validDate = mQualification.getValidFrom();
		String expireDate = mQualification.getValidTo();
		String effectiveDate = mQualification.getIssueDate();
		
		Map<String,Object> params = new HashMap<String, Object>();
		params.put("spId", spId);
		params.put("qualType", qualType);
		params.put("path", path);
		params.put("status", status);
		params.put("id", id);
		params.put("name", name);
		params.put("address", address);
		params.put("businessScope", businessScope);
		params.put("legalRepresentative", legalRepresentative);
		params.put("validFrom", validDate);
		params.put("validTo", expireDate);
		params.put("issueDate", effectiveDate);
		AppApi.addQualification(getActivity(), this, params);
	}
	
	private void handleAddQualification(Object obj) {
		if(obj instanceof Response){
			Response response = (Response)obj;
			String msg = response.getMessage().getMsg();
			ShowMessage.showToast(getActivity(), msg);
		}
	}
	
	private void handleAddQualificationError(Object obj) {
		if(obj instanceof ResponseErrorMessage){
			ResponseErrorMessage responseErrorMessage = (ResponseErrorMessage)obj;
			String message = responseErrorMessage.getMessage();
			ShowMessage.showToast(getActivity(), message);
		}else{
			ShowMessage.showToast(getActivity(), "添加失败！");
		}
	}
	
	/**
	 * Add and edit share one success path; other actions are ignored.
	 */
	@Override
	public void onSuccess(AppApi.Action method, Object obj) {
		switch(method){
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
	 * The server's message is shown only when the result is a Response, but the activity is
	 * finished in either case.
	 */
	private void handleQualificationSucess(Object obj) {
		if(obj instanceof Response){
			Response response = (Response)obj;
			String msg = response.getMessage().getMsg();
			ShowMessage.showToast(getActivity(), msg);
		}
		getActivity().finish();
	}
	
	@Override
	public void onError(AppApi.Action method, Object obj) {
		switch(method){
		case API_QUAL_ADD_FORM:
			handleQualificationError(obj);
			break;
		case API_QUAL_EDIT_FORM:
			handleQualificationError(obj);
			break;
		default:
			break;
		}	
	}
	
	/**
	 * Falls back to a fixed text when no server error message is available; the activity stays
	 * open so the user can submit again.
	 */
	private void handleQualificationError(Object obj) {
		if(obj instanceof ResponseErrorMessage){
			ResponseErrorMessage responseErrorMessage = (ResponseErrorMessage)obj;
			String message = responseErrorMessage.getMessage();
			ShowMessage.showToast(getActivity(), message);
		}else{
			ShowMessage.showToast(getActivity(), "操作失败！");
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_teacher_date:
			showTimerPicker();
			break;
		case R.id.rl_uploaded_teacher:
			uploadPic();
			break;
		case R.id.btn_submit_teacher:
		    handleSubmit();
			break;
		default:
			break;
		}
	}
	
	private void handleSubmit() {
		// Counts characters, so a one-character name is rejected and a two-character name passes.
		if(et_teacher_name.length() < 2){
			ShowMessage.showToast(getActivity(), "姓名不能为空，至少2字");
			return;
		}
		// Length must be 4 to 50 inclusive: "123" is rejected, "1234" is accepted.
		if(et_teacher_number.getText().length() < 4 || et_teacher_number.getText().length() > 50){
			ShowMessage.showToast(getActivity(), "育婴师证书编号：最小4位 最大50位 ");
			return;
		}
		
		// The issue date must be set and lie before today
		if(TextUtils.isEmpty(tv_signed_date_frame.getText()) || isTodayOrLater(tv_signed_date_frame.getText().toString())){
			ShowMessage.showToast(getActivity(), "请选择签发日期,今日之前!");
			return;
		}
		
		// Same path choice as the add and edit requests, so submission is blocked when neither an
		// uploaded nor a stored image exists.
		String path = null;
		if(imageInfos != null && imageInfos.size() > 0){
			path = imageInfos.get(0).getUrl();
		}else{
			path = mQualification.getPath();
		}
		if(TextUtils.isEmpty(path) || "null".equals(path)){
			ShowMessage.showToast(getActivity(), "您还没有上传图片!");
			return;
		}
		
		// Writing the form back here is what lets the add and edit requests pick up the edited
		// name, number and date.
		if(mQualification != null){
			mQualification.setName(et_teacher_name.getText().toString());
			mQualification.setId(et_teacher_number.getText().toString());
			mQualification.setIssueDate(tv_signed_date_frame.getText().toString());
		}
		
		showCallDialog();
	}

	// True if the given yyyy-MM-dd date is today or later
	private boolean isTodayOrLater(String strDate){
		// Compares strings, not dates: zero-padded yyyy-MM-dd text sorts in the same order as the
		// dates it holds. Equal strings give 0, so today also counts as true and is rejected.
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
		String currDate = df.format(new Date());
		if(strDate.compareTo(currDate) >= 0){
			return true;
		}
		return false;
	}
	private void showTimerPicker() {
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
		// A picked photo is shown at once by its local path, then handed to the upload screen so
		// it can be sent and returned with its URL.
		if (resultCode == Activity.RESULT_OK && requestCode == TO_SELECT_PHOTO) {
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
		} else if (requestCode == UPLOAD_IMAGE_ACTVITY && data != null) {
			// Clearing leaves the returned image as the only entry, so its URL becomes the first
			// entry that submit and the requests read.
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
		// The list is the only item-click source this fragment registers.
		switch (parent.getId()) {
		case R.id.lv_image_uploading_teacher:
			lookPic(position);
			break;
		default:
			break;
		}
	}

	private void lookPic(int position) {
		// Opens the tapped image in the viewer, passing its ImageInfo as an extra.
		ImageInfo imageInfo = imageInfos.get(position);
		Intent intent = new Intent(getActivity(),UpLoadImageViewActvity.class);
		intent.putExtra("imageInfo", imageInfo);
		getActivity().startActivityForResult(intent, UPLOAD_IMAGE_ACTVITY);
	}
}
