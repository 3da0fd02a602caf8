/*
 * Drives the WeChat authorization step of login. init reads the app id from the platform config,
 * then creates and registers an IWXAPI and records the outcome in static state. login checks that
 * state and whether the WeChat client is installed before sendReq sends a SendAuth request. The
 * result comes back later through loginSuccess, loginFailed or loginCancel, which use the static
 * mActivity last set by init or login. A success hands the code to WechatNetwork for the token
 * exchange; failures and cancels report through AccUtils.loginCallback and then try to close the
 * host activity.
 */
package com.nortator.games.sdk.account.wechatlogin;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;

import com.nortator.games.sdk.account.core.code.LoginResult;
import com.nortator.games.sdk.account.core.code.LoginType;
import com.nortator.games.sdk.account.core.utils.AccLog;
import com.nortator.games.sdk.account.core.utils.AccUtils;
import com.nortator.games.sdk.account.wechatlogin.network.WechatNetwork;
import com.nortator.games.sdk.core.code.ErrorResult;
import com.nortator.games.sdk.core.core.PlatformSdk;
import com.nortator.games.sdk.core.network.HttpUtils;
import com.nortator.games.sdk.core.ui.SdkToast;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.List;

class WechatPlugin {
    /**
     * These statics are shared by every method. init must run first, because login fails at once
     * while initSuccess is false or wxApi is null.
     */
    private static IWXAPI wxApi = null;
    private static boolean initSuccess = false;
    private static Activity mActivity = null;

    private static void init(Activity activity) {
        if (activity == null) {
            AccLog.e("微信登录传入上下文对象为空,初始化失败");
            initSuccess = false;
            return;
        }
        mActivity = activity;
        String wechatAppId = PlatformSdk.config().weChatAppId();
        AccLog.d("微信登录初始化,AppId= " + wechatAppId);
        // A null or empty app id leaves initSuccess false, so a later login reports LOGIN_FAIL;
        // wxApi is not cleared in that branch.
        if (!TextUtils.isEmpty(wechatAppId)) {
            wxApi = WXAPIFactory.createWXAPI(mActivity, wechatAppId, true);
            wxApi.registerApp(wechatAppId);
            initSuccess = true;
        } else {
            initSuccess = false;
        }
    }

    private static void login(Activity activity) {
        // mActivity is replaced before the checks run, so even a failed login changes the activity
        // that later callbacks and finishActivity use.
        mActivity = activity;
        if (!initSuccess || activity == null || wxApi == null) {
            AccLog.e("微信初始化失败或对象为空，登录失败");
            AccUtils.loginCallback(LoginResult.FAILED, LoginType.WECHAT,
                            "", ErrorResult.LOGIN_FAIL.getCode(), ErrorResult.LOGIN_FAIL.getMessage());
            return;
        }
        //判断有没有安装了微信客户端
        boolean wxInstalled = wxApi.isWXAppInstalled();
        // Without the client installed no request is sent; the user sees a toast and the caller
        // gets LOGIN_FAIL.
        if (wxInstalled) {
            sendReq();
        } else {
            SdkToast.show(mActivity, "您的手机没有安装微信,请安装后重试!");
            AccUtils.loginCallback(LoginResult.FAILED, LoginType.WECHAT,
                            "", ErrorResult.LOGIN_FAIL.getCode(), ErrorResult.LOGIN_FAIL.getMessage());
        }
    }

    //微信登录成功,获得发放的code
    private static void loginSuccess(String code) {
        // The code travels in a Bundle under WECHAT_CODE, the key WechatNetwork reads for the
        // token exchange.
        if (mActivity != null) {
            Bundle bundle = new Bundle();
            bundle.putString("WECHAT_CODE", code);
            WechatNetwork.getWeChatAccessToken(mActivity, bundle);
        } else {
            AccLog.e("微信授权成功后,传入的Activity对象为空,登录失败");
            AccUtils.loginCallback(LoginResult.FAILED, LoginType.WECHAT,
                            "", ErrorResult.LOGIN_FAIL.getCode(), ErrorResult.LOGIN_FAIL.getMessage());
        }
    }


    private static void loginFailed() {
        AccLog.e("微信登录授权失败");
        AccUtils.loginCallback(LoginResult.FAILED, LoginType.WECHAT,
                "", ErrorResult.WECHAT_LOGIN_FAIL.getCode(), ErrorResult.WECHAT_LOGIN_FAIL.getMessage());
        // Failure and cancel both report their result first and only then try to close the host
        // activity.
        finishActivity();
    }

    private static void loginCancel() {
        AccLog.e("微信登录取消授权");
        AccUtils.loginCallback(LoginResult.CANCEL, LoginType.WECHAT,
                "", ErrorResult.LOGIN_CANCEL.getCode(), ErrorResult.LOGIN_CANCEL.getMessage());
        finishActivity();
    }


    //微信登录准备后,调起微信授权
    private static void sendReq() {
        // With no network, or with no wxApi, the request is skipped and NETWORK_EXCEPTION is shown
        // and reported, but only when mActivity is non-null; otherwise nothing is reported.
        if (wxApi != null && HttpUtils.isNetworkConnected(mActivity)) {
            SendAuth.Req req = new SendAuth.Req();
            // The request asks for the snsapi_userinfo scope and carries a fixed state string; the
            // boolean from sendReq is only logged.
            req.scope = "snsapi_userinfo";
            req.state = "nortator_sdk_wechat_login";
            boolean sent = wxApi.sendReq(req);
            AccLog.d("微信发起登录请求结果:" + sent);
        } else {
            if (mActivity != null) {
                SdkToast.show(mActivity, ErrorResult.NETWORK_EXCEPTION.getMessage());
                AccUtils.loginCallback(LoginResult.FAILED, LoginType.WECHAT,
                        "", ErrorResult.NETWORK_EXCEPTION.getCode(), ErrorResult.NETWORK_EXCEPTION.getMessage());
            }
        }
    }

    /**
     * The activity is finished only if it is a FragmentActivity whose fragment list is null, empty
     * or has no visible fragment; a plain Activity is never finished here, and isFinishing
     * prevents a second finish.
     */
    private static void finishActivity() {
        if (mActivity != null) {
            if (mActivity instanceof FragmentActivity) {
                FragmentActivity fragmentActivity = (FragmentActivity) mActivity;
                if (fragmentActivity.getSupportFragmentManager() != null) {
                    List<Fragment> list = fragmentActivity.getSupportFragmentManager().getFragments();
                    if (list != null && list.size() > 0) {
                        //当前显示的fragment的数量,是否为0
                        int visibleFragmentSize = 0;
                        for (int i = 0; i < list.size(); i++) {
                            Fragment fragment = list.get(i);
                            if (fragment.isVisible()) {
                                //有fragment显示
                                visibleFragmentSize++;
                            }
                        }
                        //没有fragment显示
                        if (visibleFragmentSize == 0) {
                            if (fragmentActivity != null && !fragmentActivity.isFinishing()) {
                                AccLog.e("WechatPlugin->没有Fragment显示了 finishActivity()");
                                fragmentActivity.finish();
                            }
                        }
                    } else {
                        if (fragmentActivity != null && !fragmentActivity.isFinishing()) {
                            AccLog.e("WechatPlugin->list<Fragment> 为空  finishActivity()");
                            fragmentActivity.finish();
                        }
                    }
                } else {
                    AccLog.e("WechatPlugin->getSupportFragmentManager() 为空");
                }
            }
        }
    }
}
