/*
 * Shows a merchant-reminder screen for the Backlog item passed in the launching Intent, with two
 * actions: resend a confirmation email or void the deal. onCreate reads the extra, binds and fills
 * the views, then wires clicks. Each button starts an AppApi request with this activity as
 * listener, and onSuccess/onError route replies by AppApi.Action. A button is made unclickable
 * before its request, then disabled and greyed on a "200" code, or made clickable again when its
 * own action reports a non-200 code or an error.
 */
package com.lanvaro.cloud.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.duoduo.core.InitViews;
import com.duoduo.utils.LogUtils;
import com.duoduo.utils.ShowMessage;
import com.duoduo.utils.ShowProgress;
import com.lanvaro.cloud.R;
import com.lanvaro.cloud.bean.Backlog;
import com.lanvaro.cloud.bean.Response;
import com.lanvaro.cloud.http.ApiRequestListener;
import com.lanvaro.cloud.http.AppApi;
import com.umeng.analytics.MobclickAgent;

/**
 * 类：商家提醒
 */
public class MerchantRemindActivity extends BaseActivity implements
        InitViews, ApiRequestListener, View.OnClickListener {
    private String id = null;
    /**
     * Holds this activity as a Context for the AppApi calls, toasts and the progress dialog.
     */
    private Context context;

    /* 返回键 */
    private ImageView iv_back;

    /* 头部标题显示 */
    private TextView tv_title;

    /**
     * Set in getData from the "backlog" serializable extra. It stays null when the intent carries
     * no such extra, and setViews then leaves every field as the layout defines it.
     */
    private Backlog backlog;//从Intent 中传进来的 backlog

    /* 显示内容 */
    private TextView tv_content_name; // 商家名称显示

    private TextView tv_content_phone; // 商家确认电话

    private TextView tv_content_email; // 联系人显示

    private TextView tv_content_ect_name; // 商品名称

    private TextView tv_content_ect_number; // 商品编号

    private TextView tv_content_id_number; // 商品ID

    /* 两个按钮 */
    private Button btn_resent_email; // 重新发送确认邮件

    private Button btn_obsolete; // 作废

    /**
     * Overwritten by each successful reply, whichever of the two actions it belongs to.
     */
    private Response mResponse;//服务器返回结果

    @Override
    public void onResume() {
        super.onResume();
        // Paired with MobclickAgent.onPause below so the Umeng analytics session covers each
        // period the screen is in the foreground.
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The order matters: the layout must be set before getViews can find views, getData must
        // run before setViews reads backlog, and getViews must run before setListeners attaches to
        // the buttons.
        setContentView(R.layout.merchant_remind_layout);
        context = this;
        getData();
        getViews();
        setViews();
        setListeners();
    }

    //得获取从上个Activity 传过来的参数
    private void getData() {
        Intent intent = this.getIntent();
        if (intent != null) {
            // The cast assumes the sender put a Backlog under this key; a missing key yields null.
            backlog = (Backlog) getIntent().getSerializableExtra("backlog");
            LogUtils.e("---" + backlog);
        }

    }

    @Override
    public void getViews() {

        iv_back = ((ImageView) findViewById(R.id.iv_left));

        tv_title = ((TextView) findViewById(R.id.title));

        tv_content_name = ((TextView) findViewById(R.id.tv_content_name));

        tv_content_phone = ((TextView) findViewById(R.id.tv_content_phone));

        tv_content_email = ((TextView) findViewById(R.id.tv_content_email));

        tv_content_ect_name = ((TextView) findViewById(R.id.tv_content_ect_name));

        tv_content_ect_number = ((TextView) findViewById(R.id.tv_content_ect_number));

        tv_content_id_number = ((TextView) findViewById(R.id.tv_content_id_number));

        btn_resent_email = ((Button) findViewById(R.id.btn_resent_email));

        btn_obsolete = ((Button) findViewById(R.id.btn_obsolete));

    }

    @Override
    public void setViews() {
        iv_back.setImageResource(R.drawable.ico_back);

        tv_title.setText("商家提醒");
        // Text fields whose value is empty or null keep their layout text. goodsId is a long, so
        // it is always written, e.g. 0 becomes "0".
        if (backlog != null && !"".equals(backlog)) {
            String name = backlog.getSupplierName();
            String phone = backlog.getConfirmMobile();
            String contactorName = backlog.getContactorName();
            String ect_name = backlog.getProductName();
            // The same backlog id is later sent by toSendEmail as the order number.
            String ect_number = backlog.getId();
            long goodsId = backlog.getGoodsId();

            if (!TextUtils.isEmpty(name)) {
                tv_content_name.setText(name);
            }
            if (!TextUtils.isEmpty(phone)) {
                tv_content_phone.setText(phone);
            }

            if (!TextUtils.isEmpty(contactorName)) {
                tv_content_email.setText(contactorName);
            }

            if (!TextUtils.isEmpty(ect_name)) {
                tv_content_ect_name.setText(ect_name);
            }

            if (!TextUtils.isEmpty(ect_number)) {
                tv_content_ect_number.setText(ect_number);
            }
            tv_content_id_number.setText(goodsId + "");
        }

    }

    @Override
    public void setListeners() {
        iv_back.setOnClickListener(this);
        btn_resent_email.setOnClickListener(this);
        btn_obsolete.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The void button only opens a confirmation dialog; the request itself starts in toSuspend
        // after the user confirms.
        switch (v.getId()) {
            /*重新发送邮件*/
            case R.id.btn_resent_email:
                toSendEmail();
                break;
            /*作废*/
            case R.id.btn_obsolete:
                showSuspendView();
                break;
            case R.id.iv_left:
                finish();
                break;

            default:
                break;
        }
    }

    /*重新发送邮件*/
    private void toSendEmail() {
        // Blocks repeated taps while the request is in flight. Only the failure paths in onSuccess
        // and onError make it clickable again.
        btn_resent_email.setClickable(false);
        /*非空判断 单号*/
        String merchant_hit_id = TextUtils.isEmpty(backlog.getId()) ? "" : backlog.getId();
        ShowProgress.ShowProgressOn(context, "发送确认邮件", "发送中，请稍后");
        // The reply arrives in onSuccess or onError under URL_API_SENDECONTMSG_FORM, which closes
        // the progress dialog opened just above.
        AppApi.sendRemindEmail(context, this, merchant_hit_id, "0");
    }

    /*提交作废*/
    private void toSuspend() {
        btn_obsolete.setClickable(false);
        // No progress dialog is opened for this request. Its reply arrives under
        // API_DEAL_SUSPEND_FORM.
        String id=String.valueOf(backlog.getDealId());
        /*非空判断  dealid*/
        id=TextUtils.isEmpty(id)?"":id;
        AppApi.toSuspend(context, this,id );
    }

    @Override
    public void onSuccess(AppApi.Action method, Object obj) {
        // Runs first for every action, including the void request, which never opened a dialog.
        ShowProgress.ShowProgressOff();
        switch (method) {
            /*邮件重新发送*/
            case URL_API_SENDECONTMSG_FORM:
                if (obj instanceof Response) {
                    mResponse = (Response) obj;
                    if (mResponse != null) {
                        // Only the code "200" counts as success. setEnabled(false) then disables
                        // the button for the rest of this screen, so the clickable flag is not
                        // restored; the text and grey background mark it as already sent.
                        if (mResponse.getCode().equals("200")) {
                            ShowMessage.ShowToast(context, mResponse.getMessage().getMsg());
                            btn_resent_email.setEnabled(false);
                            btn_resent_email.setText("已发送");
                            btn_resent_email.setBackgroundResource(R.drawable.btn_gray_bg);
                        } else {
                            btn_resent_email.setClickable(true);
                            ShowMessage.ShowToast(context, mResponse.getMessage().getMsg());
                        }
                    } else {
                        btn_resent_email.setClickable(true);
                        ShowMessage.ShowToast(context, "服务器返回异常");
                    }
                }
                break;
            /*作废提交返回结果*/
            case API_DEAL_SUSPEND_FORM:
                // Mirrors the email branch above, but for the void button, which on success is
                // disabled and relabelled as voided.
                if (obj instanceof Response) {
                    mResponse = (Response) obj;
                    if (mResponse != null) {
                        if (mResponse.getCode().equals("200")) {
                            ShowMessage.ShowToast(context, mResponse.getMessage().getMsg());
                            btn_obsolete.setEnabled(false);
                            btn_obsolete.setText("已作废");
                            btn_obsolete.setBackgroundResource(R.drawable.btn_gray_bg);
                        } else {
                            btn_obsolete.setClickable(true);
                            ShowMessage.ShowToast(context, mResponse.getMessage().getMsg());
                        }
                    } else {
                        btn_obsolete.setClickable(true);
                        ShowMessage.ShowToast(context, "服务器返回异常");
                    }
                }
                break;
            default:
                break;
        }
    }


    @Override
    public void onError(AppApi.Action method, Object statusCode) {
        ShowProgress.ShowProgressOff();
        switch (method) {
            // Network failure is reported as its own action, so in this case neither button is
            // made clickable again.
            case NETWORK_FAILED:
                ShowMessage.ShowToast(context, "请检查网络连接");
                break;
            case URL_API_SENDECONTMSG_FORM:
                btn_resent_email.setClickable(true);
                // The status object's toString text is shown to the user as the error message.
                ShowMessage.ShowToast(context, statusCode.toString());
                break;
            case API_DEAL_SUSPEND_FORM:
                btn_obsolete.setClickable(true);
                ShowMessage.ShowToast(context, statusCode.toString());
                break;
            default:
                break;
        }
    }

    /*显示作废提示框*/
    private void showSuspendView() {
        // A new dialog is built on each tap. The positive button calls toSuspend; the negative
        // listener does nothing, so the dialog just closes.
        Dialog dialog = new AlertDialog.Builder(this)
                .setTitle("作废提示")
                .setMessage("作废前请先确认是否作废本单，团购单与电子合同将一并不可恢复")
                .setPositiveButton("作废", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        toSuspend();
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                    }
                })
                .create();
        dialog.show();
    }

}
