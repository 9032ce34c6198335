/*
 * Drives a screen for adding or editing one business-license qualification. When the activity is
 * created, it reads the qualification, the supplier and a mode string from the host activity's
 * intent. It then binds views from the activity's layout, fills in the fields in edit mode and
 * lists any stored image. A picked photo goes through an upload activity, and that activity's
 * result replaces the image list. On submit the fields are checked, copied into the qualification
 * and, after a confirmation dialog, sent to the add or edit API; the callbacks show a toast and,
 * on success, finish the activity.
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
 * 营业执照fragment
 */
public class BusinessLicenseFragment extends BaseQualFragment implements ApiRequestListener, View.OnClickListener, AdapterView.OnItemClickListener {



    /**
     * Row holding the expiry date; it is visible only while mShowDateBln is true, and clicking it
     * opens the date picker.
     */
    private RelativeLayout mDeadLine;
    private RelativeLayout mUploadBtn;
    private Button mCommitBtn;
    private ImageView mIsForeverIv;
    private EditText et_prosecution_name;//名称
    private EditText et_prosecution_number;//注册号
    private EditText et_prosecution_description;//经营范围
    private TextView tv_signed_date_frame;//有效期限
    private ImageView iv_image;//照片
    private Qualification mQualification;
    private Supplier mSupplier;
    /**
     * Only "extra_type_edit" causes the fields to be filled in, and only "extra_type_add" or
     * "extra_type_edit" makes the confirmation dialog call an API; any other value does neither.
     */
    private String mExtraType;
    /**
     * 是否显示日期栏
     */
    private boolean mShowDateBln;
    private String picPath;
    private ListView mImageListView;
    /**
     * The URL of the first element is the image path that gets submitted; an upload result clears
     * the list and leaves a single entry.
     */
    private ArrayList<ImageInfo> imageInfos;// 图片集合
    private ImageAdapter adapter;
    /**
     * This code serves both the upload screen and the image viewer, and onActivityResult treats
     * any result with this code and non-null data as the replacement image.
     */
    public static final int UPLOAD_IMAGE_ACTVITY = 18;
    public static final int TO_SELECT_PHOTO = 3;

    public BusinessLicenseFragment() {
        super();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Views are later found through getActivity().findViewById, so this view must already be
        // attached to the activity when onActivityCreated runs.
        View view = View.inflate(getActivity(), R.layout.fragment_prosecution_license, null);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // handleIntent must run before initViews, which reads mQualification and mExtraType;
        // setListeners comes last because it needs the views initViews looks up.
        super.onActivityCreated(savedInstanceState);
        //处理传入的数据
        handleIntent();
        //初始化布局
        initViews();
        //给布局设值
        setViews();
        //设置监听
        setListeners();
    }
    /**
     * 处理传入的数据
     */
    private void handleIntent() {
        // Extras come from the host activity's intent, not from fragment arguments; any missing
        // extra leaves its field null.
        Intent intent=getActivity().getIntent();
        mQualification = (Qualification) intent.getSerializableExtra("qualification");
        mSupplier = (Supplier) intent.getSerializableExtra("supplier");
        mExtraType = intent.getStringExtra("extra_type");
    }

    /**
     * 初始化布局
     */
    private void initViews() {
        // Lookups go through the whole activity, so these ids must be unique across its view tree.
        mUploadBtn = (RelativeLayout) getActivity().findViewById(R.id.rl_uploaded_prosecution);
        tv_signed_date_frame = (TextView)getActivity().findViewById(R.id.tv_signed_date_frame_prosecution);
        et_prosecution_name=(EditText)getActivity().findViewById(R.id.et_prosecution_name);
        et_prosecution_number=(EditText)getActivity().findViewById(R.id.et_prosecution_number);
        et_prosecution_description=(EditText)getActivity().findViewById(R.id.et_prosecution_description);
        mIsForeverIv = (ImageView)getActivity().findViewById(R.id.iv_is_forever);
        mDeadLine = (RelativeLayout)getActivity().findViewById(R.id.rl_prosecution_date);
        // The registration-number field is filled from getId, and handleSubmit later writes that
        // field back through setId.
        if(mQualification!=null&&"extra_type_edit".equals(mExtraType)){
            if(!TextUtils.isEmpty(mQualification.getName())){
                et_prosecution_name.setText(mQualification.getName());
            }
            if(!TextUtils.isEmpty(mQualification.getId())){
                et_prosecution_number.setText(mQualification.getId());
            }
            if(!TextUtils.isEmpty(mQualification.getBusinessScope())){
                et_prosecution_description.setText(mQualification.getBusinessScope());
            }
            // The literal string "null" counts as no date, the same as empty; a real date switches
            // the date row on.
            if(!TextUtils.isEmpty(mQualification.getValidTo())&&!"null".equals(mQualification.getValidTo())){
                tv_signed_date_frame.setText(mQualification.getValidTo());
                mShowDateBln=true;
            }else{
                mShowDateBln=false;
            }
            setDateShow(mShowDateBln);
        }else{
            // In add mode mShowDateBln keeps its default of false, so the date row starts hidden.
            setDateShow(mShowDateBln);
        }
        iv_image=(ImageView)getActivity().findViewById(R.id.iv_miniature);
        mCommitBtn = (Button) getActivity().findViewById(R.id.btn_submit_prosecution);
        // The list must exist before setData, which seeds it.
        imageInfos = new ArrayList<ImageInfo>();
        adapter = new ImageAdapter(getActivity());
        mImageListView = (ListView) getActivity().findViewById(R.id.lv_image_uploading_prosecution);
        setData();
    }

    /**
     * 设置是否显示有效截止期
     * @param isShow　
     */
    public void setDateShow(boolean isShow){
        // The flag also decides whether handleSubmit requires a date and whether validTo is sent;
        // a shown date pairs with bg_switch_close, a hidden one with bg_switch_open.
        this.mShowDateBln=isShow;
        if(isShow){
            mIsForeverIv.setBackgroundResource(R.drawable.bg_switch_close);
            mDeadLine.setVisibility(View.VISIBLE);
        }else{
            mIsForeverIv.setBackgroundResource(R.drawable.bg_switch_open);
            mDeadLine.setVisibility(View.GONE);
        }
    }

    /**
     * 设置数据
     */
    private void setData(){

        // A stored path becomes one URL entry named "图片"; an empty path or "null" adds nothing,
        // leaving the list empty.
        if(mQualification!=null){
            String path = mQualification.getPath();
            if(!TextUtils.isEmpty(path)&&!"null".equals(path)){
                ImageInfo imageInfo= new ImageInfo();
                imageInfo.setUrl(path);
                imageInfo.setName("图片");
                imageInfos.add(imageInfo);
            }


        }
        adapter.setGroup(imageInfos);
        mImageListView.setAdapter(adapter);
        // Called after setAdapter so the height is computed from the adapter's current rows.
        SetListViewHeightUtil.setListViewHeightBasedOnChildren(mImageListView);
    }


    /**
     * 显示弹出框
     */
    private void showCallDialog() {

        // "否" only closes the dialog; "是" picks addQualification or editQualification from
        // mExtraType.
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

    /**
     * 修改资质
     */
    public void editQualification() {
        // The path is the first image's URL, or else the qualification's stored path; empty or
        // "null" is sent as "". Other fields come from mQualification, which handleSubmit has
        // already updated from the form, and the reply arrives in onSuccess or onError.
        String path="";
        if(imageInfos!=null&&imageInfos.size()>0){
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
        if (TextUtils.isEmpty(path) || "null".equals(path)) {
            path = "";
        }

        Map<String,Object> params = new HashMap<String,Object>();
        params.put("spId", spId);
        params.put("qualType", qualType);
        params.put("path",path);
        params.put("ctime", ctime);
        params.put("mtime", mtime);
        params.put("status", status);
        params.put("authorUid", authorUid);
        params.put("id",id);
        params.put("name", name);
        params.put("address", address);
        params.put("businessScope", businessScope);
        params.put("legalRepresentative", legalRepresentative);
        params.put("validFrom", validFrom);
        // When the date is switched off, the validTo key is left out entirely rather than sent
        // empty.
        if(mShowDateBln){
            params.put("validTo", validTo);
        }
        params.put("issueDate", issueDate);
        AppApi.editQualification(getActivity(),this,params);
    }

    /**
     * 新增资质
     */
    public void addQualification() {
        // Unlike edit, the path is sent as found, with no "null" normalisation; ctime, mtime and
        // authorUid are not sent.
        String path="";
        if(imageInfos!=null&&imageInfos.size()>0){
            path = imageInfos.get(0).getUrl();
        }else{
            path = mQualification.getPath();
        }
        // The supplier id comes from the supplier extra, so mSupplier must be non-null here;
        // status is always sent as "0".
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

        Map<String,Object> params = new HashMap<String,Object>();
        params.put("spId", spId);
        params.put("qualType", qualType);
        params.put("path",path);
        params.put("status", "0");
        params.put("id",id);
        params.put("name", name);
        params.put("address", address);
        params.put("businessScope", businessScope);
        params.put("legalRepresentative", legalRepresentative);
        params.put("validFrom", validFrom);
        if(mShowDateBln){
            params.put("validTo", validTo);
        }
        params.put("issueDate", issueDate);
        AppApi.addQualification(getActivity(),this,params);
    }

    /**
     * 给布局设置值
     */
    private void setViews() {

    }


    /**
     * 设置监听器
     */
    private void setListeners() {
        // The four clickable views share onClick, which tells them apart by id; image rows go to
        // onItemClick.
        mUploadBtn.setOnClickListener(this);
        mCommitBtn.setOnClickListener(this);
        mDeadLine.setOnClickListener(this);
        mIsForeverIv.setOnClickListener(this);
        mImageListView.setOnItemClickListener(this);
    }


    @Override
    public void onSuccess(AppApi.Action method, Object obj) {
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
     * 处理新增或修改资质成功后的返回的结果
     * @param obj
     */
    private void handleQualificationSucess(Object obj) {
        // The server message is shown only for a Response, but the activity is finished whatever
        // obj is.
        if(obj instanceof Response){
            Response response=(Response)obj;
            String msg = response.getMessage().getMsg();
            ShowMessage.showToast(getActivity(),msg);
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
     * 处理新增或修改资质失败返回的错误
     * @param statusCode
     */
    private void handleQualificationError(Object statusCode) {
        // Shows the server's message when one came back, otherwise a generic failure toast.
        if (statusCode instanceof ResponseErrorMessage) {
            ResponseErrorMessage msg = (ResponseErrorMessage) statusCode;
            String message = msg.getMessage();
            ShowMessage.showToast(getActivity(),message);
        } else {
            ShowMessage.showToast(getActivity(),"操作失败！");
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_is_forever:
                // Hiding the row keeps its text, so switching back shows the earlier date again.
                mShowDateBln=!mShowDateBln;
                setDateShow(mShowDateBln);
                break;
            case R.id.rl_prosecution_date:

                showTimerPicker();
                break;
            case R.id.rl_uploaded_prosecution:
                uploadPic();
                break;
            case R.id.btn_submit_prosecution:
                handleSubmit();
                break;

            default:
                break;
        }

    }

    /**
     * 上传图片
     */
    private void uploadPic() {
        // The chosen photo comes back to onActivityResult with TO_SELECT_PHOTO.
        Intent intent = new Intent(getActivity(), SelectPictureActivity.class);
        startActivityForResult(intent, TO_SELECT_PHOTO);
    }

    /**
     * 显示日期选择对话框
     */
    private void showTimerPicker() {

        // Passes the date TextView, which handleSubmit later checks and copies into validTo.
        DateTimePickerUtil.showDateTimePicker(getView(),getActivity(),tv_signed_date_frame);
    }

    /**
     * 执行提交事件操作
     */
    private void handleSubmit() {

        // Checks run in order and only the first failure is shown. For example, a 14-character
        // registration number fails, while 15 to 20 characters pass; a 1-character name fails.
        if (et_prosecution_name.length() < 2) {
            ShowMessage.showToast(getActivity(),"名称不能为空，至少2字");
        }else if(et_prosecution_number.length() > 20 || et_prosecution_number.length() < 15){
            ShowMessage.showToast(getActivity(),"注册号不能为空，最少15位，最多20位");
        }else if (et_prosecution_description.length() < 2) {
            ShowMessage.showToast(getActivity(),"经营范围不能为空，至少2字");
        } else if (mShowDateBln&&TextUtils.isEmpty(tv_signed_date_frame.getText())) {
            ShowMessage.showToast(getActivity(),"请选择有效截止日");
        } else {
            // Same path rule as the request builders, so an empty list falls back to the stored
            // path.
            String path="";
            if (imageInfos != null && imageInfos.size() > 0) {
                path = imageInfos.get(0).getUrl();
            }else {
                path = mQualification.getPath();
            }
            if (TextUtils.isEmpty(path) || "null".equals(path)) {
                ShowMessage.showToast(getActivity(),"请添加图片!");
            } else {
                // Copies the form into the qualification so add and edit send the edited values;
                // validTo is copied even when hidden, but is then left out by the mShowDateBln
                // check.
                if(mQualification!=null){
                    mQualification.setName(et_prosecution_name.getText().toString());
                    mQualification.setId(et_prosecution_number.getText().toString());
                    mQualification.setBusinessScope(et_prosecution_description.getText().toString());
                    mQualification.setValidTo(tv_signed_date_frame.getText().toString());
                }
                showCallDialog();
            }

        }
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Tapping an image opens the viewer for that entry, started from the activity rather than
        // the fragment.
        switch (parent.getId()) {
            case R.id.lv_image_uploading_prosecution:
                ImageInfo imageInfo = imageInfos.get(position);
                Intent intent = new Intent(getActivity(), UpLoadImageViewActvity.class);
                intent.putExtra("imageInfo", imageInfo);
                getActivity().startActivityForResult(intent, UPLOAD_IMAGE_ACTVITY);
                break;
            default:
                break;
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A picked photo is added as a local-path entry, the list is refreshed, and the upload
        // activity starts at once with that entry.
        if (resultCode == Activity.RESULT_OK && requestCode == TO_SELECT_PHOTO) {
            picPath = data.getStringExtra("photo_path");
            String photo_path = data.getStringExtra("photo_path");
            ImageInfo imageInfo = new ImageInfo();
            imageInfo.setPath(photo_path);
            imageInfo.setName("图片");
            imageInfos.add(imageInfo);
            adapter.notifyDataSetChanged();
            Intent intent = new Intent(getActivity(),UpLoadImageActvity.class);
            intent.putExtra("imageInfo",imageInfo);
            startActivityForResult(intent,UPLOAD_IMAGE_ACTVITY);
        }else if(requestCode == UPLOAD_IMAGE_ACTVITY && data!=null){
            imageInfos.clear();
            ImageInfo imageInfo = (ImageInfo) data.getSerializableExtra("imageInfo");
            imageInfos.add(imageInfo);
            adapter.notifyDataSetChanged();
        }
    }
}
