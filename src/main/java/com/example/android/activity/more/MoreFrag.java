/*
 * Builds the "more" tab. It wires rows for sharing, notices, help, calling, about and version
 * info, and shows a log-out button only while the host's app state says the user is signed in. It
 * also keeps a version label in step with an update check run through the Umeng update agent. The
 * fragment relies on its host MainTabAct for the dialog helper, the app object and the shared
 * request parameter lists, so it expects to be attached to that activity. Log-out clears the
 * stored credentials in shared preferences and hides the button.
 */
package com.example.android.activity.more;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.android.activity.MainTabAct;
import com.example.android.custom.BaseFrag;
import com.example.android.tools.AppTools;
import com.example.android.tools.HttpApi;
import com.example.android.vo.BaseParam;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.rd.qdjr.R;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;
import com.umeng.update.UpdateStatus;

import org.json.JSONObject;

/**
 * 更多页面
 */
public class MoreFrag extends BaseFrag {
    @ViewInject(R.id.include_tv_title)
    private TextView tv_title;
    @ViewInject(R.id.more_rl_share)
    private RelativeLayout rl_share;
    @ViewInject(R.id.more_rl_notice_center)
    private RelativeLayout rl_notice_center;
    @ViewInject(R.id.more_rl_help_center)
    private RelativeLayout rl_help_center;
    @ViewInject(R.id.more_rl_invester)
    private RelativeLayout rl_invester;
    @ViewInject(R.id.more_rl_about_us)
    private RelativeLayout rl_about_us;
    @ViewInject(R.id.more_rl_version_info)
    private RelativeLayout rl_version_info;
    @ViewInject(R.id.more_btn_log_out)
    private Button btn_log_out;
    @ViewInject(R.id.more_tv_update_status)
    private TextView tv_update_status;
    /**
     * Host activity, cast in onActivityCreated; the dialog helper, the login flag and the request
     * lists are all reached through it.
     */
    private MainTabAct mainAct;
    private Context context;
    /**
     * Kept in a field so that the confirm listener created inside onClick can dismiss the same
     * dialog it belongs to.
     */
    private Dialog dialog;

    private String TAG = "MoreFrag";
    /**
     * Filled only by request() when an invite reply has resCode 1.
     */
    private String inviteUrl = "";
    private boolean inviteReq = false;// 邀请码接口
    /**
     * Result of the last update check. It starts false, so the version row shows a toast until a
     * check reports an update.
     */
    private boolean isUpdate = false;
    /**
     * Label texts, read from resources in onStart before the update agent is asked to check.
     */
    private String update = "";
    private String updateNo = "";



    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The cast throws ClassCastException if another activity hosts this fragment, and onStart
        // and the click handlers both need mainAct.
        mainAct = (MainTabAct) activity;
        context = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View extView = inflater.inflate(R.layout.frag_more, container, false);
        ViewUtils.inject(this, extView);
        return extView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // init runs on every start, so the log-out button's visibility is worked out again each
        // time the tab comes back, for example after the user signs in elsewhere.
        init();
        update = getString(R.string.more_update);
        updateNo = getString(R.string.more_update_no);
        // 友盟更新
        UmengUpdateAgent.setUpdateAutoPopup(false);
        UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {
            @Override
            public void onUpdateReturned(int updateStatus, UpdateResponse updateInfo) {
                // Any status other than Yes or No leaves isUpdate as it was, and the label below
                // is still rewritten from that earlier value.
                switch (updateStatus) {
                    case UpdateStatus.Yes:
                        isUpdate = true;
                        break;
                    case UpdateStatus.No:
                        isUpdate = false;
                        break;
                }
                if (isUpdate) {
                    tv_update_status.setText(update);
                } else {
                    tv_update_status.setText(updateNo);
                }
            }
        });
        // Starts the check; its result arrives in the listener set above.
        UmengUpdateAgent.update(context);
    }

    private void init() {
        tv_title.setText(R.string.more_title);

        bindEvent();
        // isLand is the signed-in flag on the host's app object; the log-out handler sets it to
        // false.
        if (mainAct.myApp.isLand) {
            btn_log_out.setVisibility(View.VISIBLE);
        } else {
            btn_log_out.setVisibility(View.GONE);
        }
    }

    private void bindEvent() {
        // One listener serves all seven views, and onClick tells them apart by view id.
        Click click = new Click();
        rl_share.setOnClickListener(click);
        rl_notice_center.setOnClickListener(click);
        rl_help_center.setOnClickListener(click);
        rl_invester.setOnClickListener(click);
        rl_about_us.setOnClickListener(click);
        rl_version_info.setOnClickListener(click);
        btn_log_out.setOnClickListener(click);
    }

    class Click implements View.OnClickListener {

        @Override
        public void onClick(View arg0) {
            Dialog tipsDia;
            switch (arg0.getId()) {
                case R.id.more_rl_share:
                    tipsDia = mainAct.dia.getShareDialog(context, "http://www.pgyer.com/3C63");
                    tipsDia.show();
                    break;
                case R.id.more_rl_notice_center:
                    tipsDia = mainAct.dia.getShowDialog(context);
                    tipsDia.show();
                    break;
                case R.id.more_rl_help_center:
                    Intent infoIntent = new Intent();
                    infoIntent.setClass(activity, NoticeListAct.class);
                    // An empty type makes NoticeListAct show the question title and send an empty
                    // code parameter.
                    infoIntent.putExtra("type", "");
                    startActivity(infoIntent);
                    break;
                case R.id.more_rl_invester:
                    // ACTION_CALL places the call at once without showing the dialer, which
                    // Android allows only with the CALL_PHONE permission.
                    Intent phoneIntent = new Intent(Intent.ACTION_CALL,Uri.parse("tel:4000000000"));
                    startActivity(phoneIntent);
                    break;
                case R.id.more_rl_version_info:
                    // 检查更新。
                    if (isUpdate) {
                        UmengUpdateAgent.setUpdateAutoPopup(true);
                        UmengUpdateAgent.setUpdateCheckConfig(false);
                        UmengUpdateAgent.update(context);
                    } else {
                        AppTools.getToast(context, updateNo);
                    }
                    break;
                case R.id.more_rl_about_us:
                    Intent aboutIntent = new Intent();
                    aboutIntent.setClass(activity, AboutAct.class);
                    startActivity(aboutIntent);
                    break;
                case R.id.more_btn_log_out:
                    // 提示退出。
                    dialog = mainAct.dia.getHintDialog(context, new View.OnClickListener() {

                        @Override
                        public void onClick(View arg0) {
                            // The in-memory login state is cleared before the stored copy, so the
                            // rest of the app sees the user as signed out straight away.
                            mainAct.myApp.isLand = false;
                            mainAct.myApp.setLandParam(null);
                            SharedPreferences sharePreferences = mainAct.getSharedPreferences(BaseParam.APP,
                                    Context.MODE_PRIVATE);
                            SharedPreferences.Editor editor = sharePreferences.edit();
                            // Token, refresh token, uid and times are set to null, name and
                            // password become empty strings, and the lock key and has_key flag are
                            // reset as well.
                            editor.putString(BaseParam.PREFERENCES_OAUTH_TOKEN, null);
                            editor.putString(BaseParam.PREFERENCES_REFRESH_OKEN, null);
                            editor.putString(BaseParam.PREFERENCES_UID, null);
                            editor.putString(BaseParam.PREFERENCES_TIMES, null);
                            editor.putString(BaseParam.PREFERENCES_NAME, "");
                            editor.putString(BaseParam.PREFERENCES_PWD, "");
                            editor.putString("lock_key_" + BaseParam.UID, null); // 解锁。
                            editor.putBoolean("has_key", false);// 解锁
                            // commit writes synchronously on the UI thread and returns only after
                            // the values are saved.
                            editor.commit();

                            // The button is hidden here directly, because init, which normally
                            // sets its visibility, runs again only on the next onStart.
                            btn_log_out.setVisibility(View.GONE);
                            dialog.dismiss();
                        }

                    }, getString(R.string.other_dialog_exit), true);
                    dialog.show();
                    break;
            }
        }

    }

    /**
     * 请求接口，邀请码。
     *
     * @param isShow
     */
    private void request(boolean isShow) {

        // With no network this only shows a toast and sends nothing; otherwise the host's shared
        // param and value lists are sent with the invite URL.
        if (!AppTools.hasInternet(context)) {
            AppTools.getToast(context, getString(R.string.network_err));
        } else {
            mainAct.initArray();
            if (isShow) {
                mainAct.progressDialog = mainAct.dia.getLoginDialog(context, getString(R.string.dialog_msg));
                mainAct.progressDialog.show();
            }

            HttpApi.generalRequest(BaseParam.URL_INVITE, new HttpApi.HttpRequestListener<String>() {

                @Override
                public void requestListener(String result) {
                    try {
                        // The dialog is closed before parsing, so it goes away whether parsing
                        // succeeds or throws.
                        if (mainAct.progressDialog != null && mainAct.progressDialog.isShowing())
                            mainAct.progressDialog.dismiss();
                        AppTools.debug(TAG, "result " + result);
                        JSONObject rootObject = new JSONObject(result);

                        int resCode = rootObject.optInt("resCode");
                        // resCode 1 means success. getString throws if inviteUrl is absent, which
                        // lands in the catch and shows the same error toast.
                        if (resCode == 1) {
                            inviteReq = true;
                            inviteUrl = rootObject.getString("inviteUrl");
                        } else {
                            AppTools.getToast(context, getResources().getString(R.string.http_err));
                        }
                    } catch (Exception e) {
                        AppTools.getToast(context, getResources().getString(R.string.http_err));
                        e.printStackTrace();
                    }
                }
            }, mainAct.param, mainAct.value, true, true);
        }

    }
}
