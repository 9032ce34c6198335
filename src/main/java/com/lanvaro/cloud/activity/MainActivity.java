/*
 * Hosts the main screen: a sliding pane holds a navigation list on the left and a content frame
 * that shows one of five pages, while a sixth list entry logs the user out. On creation it checks
 * whether a push opened it, wires up the list, and sends upgrade, city-list and location requests,
 * plus an error upload when on Wi-Fi; their results come back through onSuccess and onError. Pages
 * are created on first use and then kept. Every switch, including the one made on each resume,
 * hides all of them, shows only the chosen one and records its index in mIndex. Back opens the
 * pane or, if pressed twice within two seconds, ends the process.
 */
package com.lanvaro.cloud.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.SlidingPaneLayout;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.duoduo.utils.AppUtils;
import com.duoduo.utils.ShowMessage;
import com.lanvaro.cloud.R;
import com.lanvaro.cloud.adapter.MainNaviAdapter;
import com.lanvaro.cloud.bean.CityListEntity;
import com.lanvaro.cloud.bean.CityProvince;
import com.lanvaro.cloud.bean.UpdateVersion;
import com.lanvaro.cloud.fragment.ArroundSellerFragment;
import com.lanvaro.cloud.fragment.SalesPerformanceFragment;
import com.lanvaro.cloud.fragment.SetupFragment;
import com.lanvaro.cloud.fragment.SupplierFragment;
import com.lanvaro.cloud.fragment.TodoFragment;
import com.lanvaro.cloud.http.ApiRequestListener;
import com.lanvaro.cloud.http.AppApi;
import com.lanvaro.cloud.http.Session;
import com.lanvaro.cloud.interfaces.OnMainPaneListener;
import com.lanvaro.cloud.utils.LocationUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

import org.json.JSONObject;

/**
 * Receives API results as an ApiRequestListener and lets pages reopen the navigation pane through
 * OnMainPaneListener.
 */
public class MainActivity extends BaseActivity implements ApiRequestListener, OnMainPaneListener {

    private SlidingPaneLayout mSlidingLayout;

    private ListView naviLv;

    private View mSlidingView;

    private SalesPerformanceFragment salesFragment;// 销量走势

    private ArroundSellerFragment sellerFragment;// 周边同行

    private TodoFragment todoFragment;// 待办事项

    private SupplierFragment supplierFragment;// 供应商

    private SetupFragment setupFragment;// 设置

    /**
     * Index of the page in view, numbered as in handleClick; it persists across pauses so onResume
     * can show the same page again, and it is set to 1, the to-do page, on a push launch.
     */
    private int mIndex;

    private View mContent;

    /**
     * Time of the last back press that showed the exit toast; because it starts at 0, the first
     * press only shows the toast.
     */
    private long mExitTime;

    /**
     * Extra from the launching intent; when it equals extra_type_push, every page switch also
     * closes the navigation pane.
     */
    private String mExtraType;

    private Session session;

    /**
     * List positions are passed straight to handleClick, so the adapter's item order must match
     * its cases 0 to 5.
     */
    private AdapterView.OnItemClickListener drawerItemListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            handleClick(position);
            mSlidingLayout.closePane();
        }
    };

    /**
     * Builds a JSON string holding the Wi-Fi MAC and a device id that falls back from the
     * telephony id to the MAC and then to ANDROID_ID. For example, an empty telephony id with a
     * non-empty MAC stores the MAC under both keys. Any exception, such as a SecurityException for
     * a missing permission, is printed and the method returns null.
     */
    public static String getDeviceInfo(Context context) {
        try {
            JSONObject json = new JSONObject();
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String device_id = tm.getDeviceId();
            WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            String mac = wifi.getConnectionInfo().getMacAddress();
            json.put("mac", mac);
            if (TextUtils.isEmpty(device_id)) {
                device_id = mac;
            }
            if (TextUtils.isEmpty(device_id)) {
                device_id = Settings.Secure.getString(context.getContentResolver(),
                        Settings.Secure.ANDROID_ID);
            }
            json.put("device_id", device_id);
            return json.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The pages are made anew in handleClick, so the manager restores none of the old ones.
        super.onCreate(null);
        setContentView(R.layout.activity_main);
        // The session is fetched before initData, which reads the version name from it for the
        // upgrade request.
        session = Session.get(this);
        // The intent is read before the first onResume, so the first page shown already reflects a
        // push launch.
        handleIntent();
        initViews();
        initData();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Only the index and extra change here; Android calls onResume after a new intent arrives,
        // and that is where the page actually switches.
        mExtraType = intent.getStringExtra("extra_type");
        if ("extra_type_push".equals(mExtraType)) {
            mIndex = 1;
        }
    }

    private void handleIntent() {
        mExtraType = getIntent().getStringExtra("extra_type");
        if ("extra_type_push".equals(mExtraType)) {
            mIndex = 1;
        }
    }

    private void initViews() {
        mSlidingLayout = (SlidingPaneLayout) findViewById(R.id.sliding_pane_layout);
        // The pane starts open so the navigation list is seen first; handleClick closes it after a
        // push launch.
        mSlidingLayout.openPane();
        naviLv = (ListView) findViewById(R.id.lv_navi);
        mSlidingView = findViewById(R.id.left_pane);
        mContent = findViewById(R.id.content_frame);
    }

    private void initData() {
        naviLv.setOnItemClickListener(drawerItemListener);
        naviLv.setAdapter(new MainNaviAdapter(this));
        // 往服务器上传当前版本号用作升级通知
        AppApi.getUpgrageInfo(this, this, session.getVersionName());
        // 获取全国城市列表,这里是为了拿到存在本地的cityId
        AppApi.getCityList(this, this);
        // 获取定位
        LocationUtils.getInstance(this).getLocation(this);
        // 上传错误信息
        if (AppUtils.isWifiNetwork(this)) {
            // This activity is the listener for all these requests, so a failed upload also shows
            // the generic network toast from onError.
            AppApi.uploadErrorFile(this, this);
        }
    }

    @Override
    public void onResume() {
        // Runs on every resume, so returning to the screen reselects the page at mIndex; the first
        // call after onCreate creates that page.
        handleClick(mIndex);
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    public void onSuccess(AppApi.Action method, Object obj) {
        // Only three actions are handled here; results for any other action, such as the error
        // upload, fall to default and are ignored.
        switch (method) {
            case LOCATION:
                // 更新下CityId
                if (session.getCityList() != null) {
                    List<CityProvince> cityList = session.getCityList();
                    session.configCityId(cityList);
                }
                break;
            case GET_UPGRADE_INFO_FORM:
                // 有新版本时提示更新
                if (obj instanceof UpdateVersion) {
                    final UpdateVersion update = (UpdateVersion) obj;
                    // The dialog appears only when the server marks the update with "1" for
                    // prompting; otherwise the response is ignored.
                    if ("1".equals(update.getIsPromptUpgrade())) {
                        String updata_description = update.getVersionDescript();
                        Dialog dialog = new AlertDialog.Builder(this).setTitle(R.string.upgrade_title).setMessage(updata_description)
                                .setPositiveButton(R.string.upgrade_confirm, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        Intent intent = new Intent(Intent.ACTION_VIEW);
                                        // The link opens only when it starts with http, which also
                                        // covers https; otherwise the button just closes the
                                        // dialog.
                                        if (update.getUrl().startsWith("http")) {
                                            intent.setData(Uri.parse(update.getUrl()));
                                            startActivity(intent);
                                        }
                                    }
                                }).setNegativeButton(R.string.upgrade_cancel, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int whichButton) {
                                    }
                                }).create();
                        // A forced upgrade, marked "1", blocks dismissing the dialog by touching
                        // outside it; the cancel button still closes it.
                        dialog.setCanceledOnTouchOutside(!"1".equals(update.getIsForceUpgrade()));
                        dialog.show();
                    }
                }
                break;
            case GET_CITY_LIST_FORM:
                if (obj instanceof CityListEntity) {
                    CityListEntity list = (CityListEntity) obj;
                    // The list is stored before configCityId so that later LOCATION results can
                    // reuse it.
                    session.setCityList(list.getBusinessObj());
                    session.configCityId(list.getBusinessObj());
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onError(AppApi.Action method, Object statusCode) {
        // One generic toast covers every failed action, whatever the request was.
        ShowMessage.showToast(this, getString(R.string.network_error_please_check));

    }

    @Override
    public void openPane() {
        mSlidingLayout.openPane();
    }

    /**
     * Switches the content frame to page id in one transaction. It hides every created page, then
     * shows the chosen one or creates and adds it on first use, so each page is built at most once
     * per activity instance. Ids 0 to 4 are pages; id 5 clears the token, opens LoginActivity with
     * first set to true and finishes; any other id only hides everything.
     */
    private void handleClick(int id) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        hideFragments(transaction);
        switch (id) {
            case 0:
                if (salesFragment == null) {
                    salesFragment = new SalesPerformanceFragment();
                    transaction.add(R.id.content_frame, salesFragment);
                } else {
                    transaction.show(salesFragment);
                }
                break;
            case 1:
                if (todoFragment == null) {
                    todoFragment = new TodoFragment();
                    transaction.add(R.id.content_frame, todoFragment);
                } else {
                    transaction.show(todoFragment);
                }
                break;
            case 2:
                if (sellerFragment == null) {
                    sellerFragment = new ArroundSellerFragment();
                    transaction.add(R.id.content_frame, sellerFragment);
                } else {
                    transaction.show(sellerFragment);
                }
                break;
            case 3:
                if (supplierFragment == null) {
                    supplierFragment = new SupplierFragment();
                    transaction.add(R.id.content_frame, supplierFragment);
                } else {
                    transaction.show(supplierFragment);
                }
                break;

            case 4:
                if (setupFragment == null) {
                    setupFragment = new SetupFragment();
                    transaction.add(R.id.content_frame, setupFragment);
                } else {
                    transaction.show(setupFragment);
                }
                break;
            case 5:
                session.setToken("");
                Intent intent = new Intent(this, LoginActivity.class);
                intent.putExtra("first", true);
                startActivity(intent);
                finish();
                break;
        }
        mIndex = id;
        // commitAllowingStateLoss commits even after the activity's state has been saved, instead
        // of throwing.
        transaction.commitAllowingStateLoss();
        // After a push launch, every switch closes the pane so the chosen page is visible.
        if ("extra_type_push".equals(mExtraType)) {
            mSlidingLayout.closePane();
        }
    }

    @Override
    public void onBackPressed() {
        // When the pane can slide and is closed, back reveals the menu instead of starting the
        // exit check.
        if (mSlidingLayout.isSlideable() && !mSlidingLayout.isOpen()) {
            mSlidingLayout.openPane();
        } else {
            // Two presses within 2000 ms exit the app. A press at 10000 ms shows the toast and
            // stores that time; a press at 11500 ms, 1500 ms later, clears the running flag and
            // ends the process.
            if ((System.currentTimeMillis() - mExitTime) > 2000) {
                Toast.makeText(this, R.string.exit_info, Toast.LENGTH_SHORT).show();
                mExitTime = System.currentTimeMillis();
            } else {
                session.setRunning(false);
                System.exit(0);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Hides only pages that already exist; null ones were never added, so there is nothing to
     * hide.
     */
    private void hideFragments(FragmentTransaction transaction) {
        if (todoFragment != null) {
            transaction.hide(todoFragment);
        }
        if (supplierFragment != null) {
            transaction.hide(supplierFragment);
        }
        if (sellerFragment != null) {
            transaction.hide(sellerFragment);
        }
        if (salesFragment != null) {
            transaction.hide(salesFragment);
        }
        if (setupFragment != null) {
            transaction.hide(setupFragment);
        }
    }
}
