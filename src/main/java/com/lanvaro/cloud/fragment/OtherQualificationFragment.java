/*
 * Backs a form for entering or editing a qualification record with a name, a comment field, a
 * signed date and one picture. onActivityCreated reads the qualification, the supplier and an add
 * or edit mode from the hosting activity's intent, finds the views and fills the form. A picked
 * photo goes to an upload screen, and its returned image replaces the list. Submit checks the name
 * and picture, copies the form back into the qualification and asks for confirmation. It then
 * sends an add or edit request whose callbacks show a toast and close the activity on success.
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

public class OtherQualificationFragment extends BaseQualFragment implements
		ApiRequestListener, View.OnClickListener, AdapterView.OnItemClickListener {
	private Qualification mQualification;
    private Supplier mSupplier;
	private String mExtraType;
	private TextView tv_signed_date_frame;
	private RelativeLayout mUploadBtn;
    private RelativeLayout mSwitchDateBtn;
    private Button mCommitBtn;
	 private ListView mImageListView;
	 private ImageAdapter adapter;
     private ArrayList<ImageInfo> imageInfos;
     private EditText et_teacher_name;
     private EditText et_teacher_number;
	
    private ImageView iv_image;
	/**
	 * Request code for the photo picker; onActivityResult matches it to tell the picker's result
	 * apart from the upload screen's.
	 */
	public static final int  TO_SELECT_PHOTO=3;
	private String picPath;
	/**
	 * Request code for both the upload screen and the image viewer; a result carrying data under
	 * this code replaces the image list.
	 */
	public static final int UPLOAD_IMAGE_ACTVITY=18;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_other_qualification, null);
	}
	
	/**
	 * The order matters: handleIntent must fill mQualification and mExtraType before initViews
	 * reads them, and setListeners needs the views initViews looked up.
	 */
	@Override
    public void onActivityCreated(Bundle savedInstanceState) {
            super.onActivityCreated(savedInstanceState);
            handleIntent();
            initViews();
            setViews();
            setListeners();
    }
    
    private void handleIntent() {
        Intent intent = getActivity().getIntent();
        mQualification = (Qualification)intent.getSerializableExtra("qualification");
        mSupplier = (Supplier)intent.getSerializableExtra("supplier");
        // Only "extra_type_add" and "extra_type_edit" are acted on; they decide whether the form
        // is prefilled and which request the confirm dialog sends.
        mExtraType = intent.getStringExtra("extra_type");
    }
    
    private void initViews() {
    	mUploadBtn=(RelativeLayout) getActivity().findViewById(R.id.rl_uploaded_teacher);
        tv_signed_date_frame = (TextView) getActivity().findViewById(R.id.tv_signed_date_frame_teacher);
    	et_teacher_name=(EditText) getActivity().findViewById(R.id.et_teacher_name);
    	et_teacher_number=(EditText) getActivity().findViewById(R.id.et_teacher_number);
        // Prefill happens only in edit mode, and each field is set only when its stored value is
        // non-empty, so blank values leave the layout's defaults in place.
        if(mQualification!=null&&"extra_type_edit".equals(mExtraType)){
        	if(!TextUtils.isEmpty(mQualification.getName())){
            et_teacher_name.setText(mQualification.getName());
        	}
        	if(!TextUtils.isEmpty(mQualification.getComment())){
            et_teacher_number.setText(mQualification.getComment());
        	}
        	if(!TextUtils.isEmpty(mQualification.getIssueDate())){
        	   tv_signed_date_frame.setText(mQualification.getIssueDate());
        	}
        }
        mSwitchDateBtn = (RelativeLayout) getActivity().findViewById(R.id.rl_teacher_date);
        iv_image=(ImageView) getActivity().findViewById(R.id.iv_miniature);
        mCommitBtn = (Button) getActivity().findViewById(R.id.btn_submit_teacher);
        // The list and adapter must exist before setData, which seeds the list and attaches the
        // adapter.
        imageInfos=new ArrayList<ImageInfo>();
        adapter=new ImageAdapter(getActivity());
	    mImageListView=(ListView) getActivity().findViewById(R.id.lv_image_uploading_teacher);
	    setData();
    }
    
    private void setData(){
    	if(mQualification!=null){
	    	String path = mQualification.getPath();
	    	// A stored path is skipped both when it is empty and when it is the literal text
	    	// "null", so no placeholder row appears for either.
	    	if (!TextUtils.isEmpty(path)&&!"null".equals(path)) {
	    		ImageInfo imageInfo=new ImageInfo();
	    		imageInfo.setUrl(path);
	    		imageInfo.setName("图片");
	    		imageInfos.add(imageInfo);
	    	}

	}
    	adapter.setGroup(imageInfos);
	    mImageListView.setAdapter(adapter);
	    // List height is recomputed only here; later notifyDataSetChanged calls in
	    // onActivityResult do not call it again.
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
            new AlertDialog.Builder(getActivity())
							    .setMessage("确定提交资质吗?")
							    .setNegativeButton("否",
							         new DialogInterface.OnClickListener() {
							            public void onClick(DialogInterface dialog,
							                   int which) {
							            	 // 点击"否"按键后
							            }
							         })
							    .setPositiveButton("是",
							        new DialogInterface.OnClickListener() {
							            // Any mode other than the two known values sends nothing,
							            // and the dialog just closes.
							            public void onClick(DialogInterface dialog,
							                    int which) {
							            	// 点击"是"按键后
							            	if("extra_type_add".equals(mExtraType)){
							            		addQualification();
							            	}else if("extra_type_edit".equals(mExtraType)){
							            		editQualification();
							            	}
							            	
							            }
							       }).show();
    }
    
    /**
     * Sends every stored field unchanged except path and comment. The name and date arrive through
     * handleSubmit, and the comment is read from the form again.
     */
    public void editQualification(){
    	String path;
    	// The first image's URL takes priority over the stored path; a just-picked photo only has
    	// its local path set until the upload screen returns its replacement entry.
    	if((imageInfos!=null)&&(imageInfos.size()>0)){
    	  path=imageInfos.get(0).getUrl();
    	}else{
    		path=mQualification.getPath();
    	}
    	String spId=mQualification.getSpId();
        String qualType=mQualification.getQualType();
        String status=mQualification.getStatus();
        String id=mQualification.getId();
        String name=mQualification.getName();
        String address=mQualification.getAddress();
        String businessScope=mQualification.getBusinessScope();
        String legalRepresentative=mQualification.getLegalRepresentative();
        String validFrom=mQualification.getValidFrom();
        String validTo=mQualification.getValidTo();
        String issueDate=mQualification.getIssueDate();
        String ctime=mQualification.getCtime();
        String mtime=mQualification.getMtime();
        String authorUid=mQualification.getAuthorUid();
        String detail=et_teacher_number.getText().toString();
        // Empty or "null" paths are sent as an empty string, so the server never receives the
        // literal "null".
        if(TextUtils.isEmpty(path)||"null".equals(path)){
        	path="";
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
        params.put("comment", detail);
        AppApi.editQualification(getActivity(), this, params);
    }

    public void addQualification() {
    	String path;
    	if((imageInfos!=null)&&(imageInfos.size()>0)){
      	  path=imageInfos.get(0).getUrl();
      	}else{
      		path=mQualification.getPath();
      	}
    	
    	// A new record takes its spId from the supplier, whereas an edit reuses the spId already
    	// stored on the qualification.
    	String spId=mSupplier.getId();
    	String qualType=mQualification.getQualType();
    	String id= mQualification.getId();
    	String name= mQualification.getName();
    	String address= mQualification.getAddress();
    	String businessScope= mQualification.getBusinessScope();
    	String legalRepresentative= mQualification.getLegalRepresentative();
        String validFrom=mQualification.getValidFrom();
        String validTo=mQualification.getValidTo();
        String issueDate=mQualification.getIssueDate();
        String detail=et_teacher_number.getText().toString();
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("spId", spId);
        params.put("qualType", qualType);
        params.put("path", path);
        // New records are always sent with status "0"; ctime, mtime and authorUid are left out,
        // unlike in the edit request.
        params.put("status", "0");
        params.put("id", id);
        params.put("name", name);
        params.put("address", address);
        params.put("businessScope", businessScope);
        params.put("legalRepresentative", legalRepresentative);
        params.put("validFrom", validFrom);
        params.put("validTo", validTo);
        params.put("issueDate", issueDate);
        params.put("comment", detail);
        AppApi.addQualification(getActivity(), this, params);
    }
    
    private void handleAddQualification(Object obj) {
	    if (obj instanceof Response) {
	            Response response = (Response) obj;
	            String msg = response.getMessage().getMsg();
	            ShowMessage.showToast(getActivity(), msg);
	    }
    }
    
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
            switch (method) {
            	// Add and edit share one success handler, and any other action is ignored.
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
     * The activity is finished even when obj is not a Response; the toast is the only step that
     * depends on the type.
     */
    private void handleQualificationSucess(Object obj) {
    	if(obj instanceof Response){
    		Response response=(Response) obj;
    		String msg= response.getMessage().getMsg();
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
     * A ResponseErrorMessage shows its own text; any other error object falls back to a fixed
     * failure toast, and the screen stays open so the user can retry.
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
    
    /**
     * Checks run in order: an empty name stops first, then a missing picture. For example, with a
     * name of "A", an empty list and a stored path of "null", the picture toast is shown and no
     * dialog opens.
     */
    private void handleSubmit(){
    	if(TextUtils.isEmpty(et_teacher_name.getText())){
            ShowMessage.showToast(getActivity(), "名称不能为空!");
    	}else{
    		String path;
    		if((imageInfos!=null)&&(imageInfos.size()>0)){
    		  path=imageInfos.get(0).getUrl();
    		}else{
    			path=mQualification.getPath();
    		}
    		// The same empty-or-"null" rule as setData and editQualification applies, so a stored
    		// "null" path counts as no picture.
    		if(!TextUtils.isEmpty(path)&&!"null".equals(path)){
    			if(mQualification!=null){
		    		// The name, comment and date are copied back from the form. The confirm dialog
		    		// then builds the request from mQualification.
		    		mQualification.setName(et_teacher_name.getText().toString());
		    		mQualification.setComment(et_teacher_number.getText().toString());
		    		mQualification.setIssueDate(tv_signed_date_frame.getText().toString());
    			}
		    	showCallDialog();
    		}else{
    			ShowMessage.showToast(getActivity(), "您还没有上传图片!");
    		}
    	}
    }

    private void showTimerPicker() {
    	// The picker writes the chosen date into tv_signed_date_frame, which handleSubmit later
    	// copies into the issue date.
    	DateTimePickerUtil.showDateTimePicker(
			         getView(),
			         getActivity(), tv_signed_date_frame);
	 }
    
    	
	private void uploadPic(){
		Intent intent = new Intent(getActivity(),SelectPictureActivity.class);
		startActivityForResult(intent, TO_SELECT_PHOTO);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A picked photo is appended as a local path only, then passed straight to the upload
		// screen, whose result is handled below.
		if (resultCode == Activity.RESULT_OK && requestCode == TO_SELECT_PHOTO) {
			picPath = data.getStringExtra("photo_path");
			String photo_path = data.getStringExtra("photo_path");
			ImageInfo imageInfo=new ImageInfo();
			imageInfo.setPath(photo_path);
			imageInfo.setName("图片");
			// The local entry is added and shown right away so the list reflects the pick before
			// the upload finishes.
			imageInfos.add(imageInfo);
			adapter.notifyDataSetChanged();
		   
			 Intent intent=new Intent(getActivity(),UpLoadImageActvity.class);
			 intent.putExtra("imageInfo", imageInfo);
			 startActivityForResult(intent,UPLOAD_IMAGE_ACTVITY);
			
		} else if ((requestCode == UPLOAD_IMAGE_ACTVITY) && (data != null)) {
			imageInfos.clear();
			ImageInfo imageInfo=(ImageInfo) data.getSerializableExtra("imageInfo");
			imageInfos.add(imageInfo);
			adapter.notifyDataSetChanged();
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		switch (parent.getId()) {
        case R.id.lv_image_uploading_teacher:
           lookPic(position);
            break;
        default:
                break;
  }
	}
	
	/**
	 * The clicked position is used directly as an index into imageInfos, so the adapter rows must
	 * stay in the same order as that list.
	 */
	private void lookPic(int position) {
		ImageInfo imageInfo=imageInfos.get(position);
		Intent intent=new Intent(getActivity(),UpLoadImageViewActvity.class);
		 intent.putExtra("imageInfo", imageInfo);
		 getActivity().startActivityForResult(intent,UPLOAD_IMAGE_ACTVITY);
	}
}
