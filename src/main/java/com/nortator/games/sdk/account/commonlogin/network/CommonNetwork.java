/*
 * Sends passport login and the two-step mobile password reset to the backend and reports the
 * outcomes through callbacks and toasts. Each request method shows the handler's loading
 * indicator, builds a map of string parameters that includes the game id and a BI info JSON, and
 * posts it through HttpRequest; the finish callback then hides the indicator on the main thread.
 * The reset flow depends on call order: findPwdVerificationCode writes MOBILE and AUTH_CODE into
 * the caller's bundle, and restPassword reads them back from the bundle it is given. A lazily
 * created main-thread Handler is the one mutable static field, shared by every call.
 */
package com.nortator.games.sdk.account.commonlogin.network;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;

import com.nortator.games.sdk.account.core.bean.LoginBean;
import com.nortator.games.sdk.account.core.interfaces.FragmentHandleAble;
import com.nortator.games.sdk.account.core.interfaces.OnRequestCallback;
import com.nortator.games.sdk.account.core.network.CoreNetwork;
import com.nortator.games.sdk.account.core.utils.AccLog;
import com.nortator.games.sdk.account.core.utils.BiUtils;
import com.nortator.games.sdk.core.code.ErrorResult;
import com.nortator.games.sdk.core.core.PlatformSdk;
import com.nortator.games.sdk.core.network.HttpOption;
import com.nortator.games.sdk.core.network.HttpRequest;
import com.nortator.games.sdk.core.network.HttpRequestCallback;
import com.nortator.games.sdk.core.ui.SdkToast;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * CommonNetwork
 * 重置密码验证
 * 重置密码设置新密码
 * 通用登录
 */
public class CommonNetwork {

    /**
     * Static and set back to null after each dismissal runs, so the next dismissal creates a fresh
     * Handler bound to the main looper.
     */
    private static Handler mHandler;

    /**
     * Builds the Handler from the main Looper on first use, so anything posted to it runs on the
     * UI thread whichever thread posts it.
     */
    private static Handler getHandler() {
        if (mHandler == null)
            mHandler = new Handler(Looper.getMainLooper());
        return mHandler;
    }

    public static CommonNetwork getInstance() {
        // SingleHolder is initialized on the first call, so the instance is created lazily and
        // only once, under the JVM's class initialization lock.
        return SingleHolder.instance;
    }

    private static class SingleHolder {
        private static final CommonNetwork instance = new CommonNetwork();
    }

    private CommonNetwork() {
        // While SingleHolder is still initializing, the nested getInstance call on the same thread
        // sees instance as null, so the first construction passes; any later construction, for
        // example through reflection, sees the finished instance and throws.
        if (null != getInstance()) {
            throw new RuntimeException("禁止使用反射来创建 CommonNetwork 对象!");
        }
    }

    /**
     * 通行证登录
     *
     * @param activity           activity
     * @param arguments          arguments
     * @param dialogFragment     dialogFragment
     * @param fragmentHandleAble fragmentHandleAble
     * @param listener           listener
     */
    public void commonLogin(final Activity activity, final Bundle arguments, final DialogFragment dialogFragment, final FragmentHandleAble fragmentHandleAble, final OnRequestCallback<LoginBean> listener) {
        // 只记录键名，避免密码写入日志
        AccLog.d("通行证登录->" + arguments.keySet());
        // The indicator is shown synchronously on the caller's thread, always with an empty
        // message.
        showDialog(fragmentHandleAble, "");
        String extraInfo = BiUtils.getInstance().getJson();
        String url = HttpRequest.getInstance().getBaseUrl() + "/sdk/nortator/login";
        HttpOption httpOption = new HttpOption.Builder()
                .setUrl(url)
                .build();
        final HashMap<String, String> params = new HashMap<>();
        // Keys missing from the bundle are sent as empty strings rather than left out of the
        // request.
        params.put("user", arguments.getString("login_account", ""));
        params.put("password", arguments.getString("password", ""));
        params.put("deviceid", PlatformSdk.config().deviceId());
        params.put("gameid", PlatformSdk.config().gameId());
        params.put("appinfo", extraInfo);
        HttpRequest.getInstance().request(httpOption, params, new HttpRequestCallback() {
            @Override
            public void onSuccess(String result) {
                // Parsing the reply and choosing success or failure are handed to CoreNetwork,
                // together with the original arguments and listener.
                CoreNetwork.getInstance().createLoginResult(activity, result, arguments, dialogFragment, fragmentHandleAble, listener);
            }

            @Override
            public void onFailed(int errorCode, String errorMsg) {
                // A transport failure shows a toast and is handed to listener, as a failed reply is.
                ToastTip(activity, errorMsg);
                listener.onRequestFailed(errorCode, errorMsg);
            }

            @Override
            public void onFinish() {
                // Hiding the indicator here keeps that step out of both the success and the
                // failure branch.
                dismissLoading(fragmentHandleAble);
            }
        });
    }

    /**
     * 验证手机号码及验证码
     *
     * @param activity           activity
     * @param phoneNumber        phoneNumber
     * @param verifyCode         verifyCode
     * @param callBundle         callBundle
     * @param dialogFragment     dialogFragment
     * @param fragmentHandleAble fragmentHandleAble
     * @param callback           callback
     */
    public void findPwdVerificationCode(final Activity activity, final String phoneNumber, final String verifyCode, final Bundle callBundle, final DialogFragment dialogFragment, final FragmentHandleAble fragmentHandleAble, final OnRequestCallback<String> callback) {
        AccLog.d("重置密码-验证 验证码->" + callBundle.toString());
        showDialog(fragmentHandleAble, "");
        String extraInfo = BiUtils.getInstance().getJson();
        final HashMap<String, String> params = new HashMap<>();
        String url = HttpRequest.getInstance().getBaseUrl() + "/sdk/mobile/findpwd/forgetpwd";
        HttpOption httpOption = new HttpOption.Builder()
                .setUrl(url)
                .build();
        params.put("mobilenum", phoneNumber);
        params.put("verifycode", verifyCode);
        params.put("gameid", PlatformSdk.config().gameId());
        params.put("appinfo", extraInfo);
        HttpRequest.getInstance().request(httpOption, params, new HttpRequestCallback() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jo = new JSONObject(result);
                    // An empty JSON object is treated as a malformed reply: a generic error toast
                    // is shown and callback is not called.
                    if (jo.length() > 0) {
                        // getInt throws when code is absent or not numeric, which lands in the
                        // catch below; only a code of 0 counts as success.
                        if (jo.getInt("code") == 0) {
                            // These values are written into the caller's own bundle, which is then
                            // passed to callback; restPassword later reads MOBILE and AUTH_CODE
                            // from its bundle, so this same bundle must be carried to that step.
                            callBundle.putString("MOBILE", phoneNumber);
                            callBundle.putString("user_id", jo.optString("userid"));
                            callBundle.putString("AUTH_CODE", jo.optString("authcode"));
                            // The String result is always empty; the useful data travels in the
                            // bundle.
                            callback.onRequestSuccess("", callBundle);
                        } else CoreNetwork.getInstance().resultErrorManager(activity, result, callBundle, dialogFragment, fragmentHandleAble, callback);
                    } else ToastTip(activity, ErrorResult.RESULT_ERROR.getMessage());
                } catch (Exception e) {
                    // Any parsing exception, and any exception thrown by callback inside the try,
                    // ends in the same generic toast.
                    ToastTip(activity, ErrorResult.RESULT_ERROR.getMessage());
                }
            }

            @Override
            public void onFailed(int errorCode, String errorMsg) {
                // On a transport failure only a toast is shown, and callback receives neither
                // success nor failure, unlike in commonLogin.
                ToastTip(activity, errorMsg);
            }

            @Override
            public void onFinish() {
                dismissLoading(fragmentHandleAble);
            }
        });
    }

    /**
     * 重置密码，输入新密码
     *
     * @param activity           activity
     * @param password           password
     * @param arguments          arguments
     * @param dialogFragment     dialogFragment
     * @param fragmentHandleAble fragmentHandleAble
     * @param callback           callback
     */
    public void restPassword(final Activity activity, final String password, final Bundle arguments, final DialogFragment dialogFragment, final FragmentHandleAble fragmentHandleAble, final OnRequestCallback<String> callback) {
        // 只记录键名，避免授权码写入日志
        AccLog.d("设置新密码->" + arguments.keySet());
        showDialog(fragmentHandleAble, "");
        String extraInfo = BiUtils.getInstance().getJson();
        final HashMap<String, String> params = new HashMap<>();
        String url = HttpRequest.getInstance().getBaseUrl() + "/sdk/mobile/findpwd/resetpwd";
        HttpOption httpOption = new HttpOption.Builder()
                .setUrl(url)
                .build();
        // Both values default to empty strings if the verification step did not fill the bundle.
        params.put("mobilenum", arguments.getString("MOBILE", ""));
        params.put("password", password);
        params.put("authcode", arguments.getString("AUTH_CODE", ""));
        params.put("gameid", PlatformSdk.config().gameId());
        params.put("appinfo", extraInfo);
        HttpRequest.getInstance().request(httpOption, params, new HttpRequestCallback() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jo = new JSONObject(result);
                    if (jo.length() > 0) {
                        if (jo.getInt("code") == 0) {
                            ToastTip(activity, "密码重置成功");
                            // The arguments bundle is passed back as received, still holding
                            // MOBILE and AUTH_CODE.
                            callback.onRequestSuccess("", arguments);
                        } else CoreNetwork.getInstance().resultErrorManager(activity, result, arguments, dialogFragment, fragmentHandleAble, callback);
                    } else ToastTip(activity, ErrorResult.RESULT_ERROR.getMessage());
                } catch (Exception e) {
                    ToastTip(activity, ErrorResult.RESULT_ERROR.getMessage());
                }
            }

            @Override
            public void onFailed(int errorCode, String errorMsg) {
                ToastTip(activity, errorMsg);
            }

            @Override
            public void onFinish() {
                dismissLoading(fragmentHandleAble);
            }
        });
    }

    /**
     * 在主线程中进行Toast显示
     *
     * @param activity activity
     * @param message  message
     */
    private void ToastTip(final Activity activity, final String message) {
        // The toast is dropped when there is no live activity or nothing to say; for example, a
        // failure with a null errorMsg shows nothing.
        if (activity == null || activity.isFinishing() || TextUtils.isEmpty(message)) return;
        // runOnUiThread runs the action at once when already on the UI thread and posts it
        // otherwise, so callbacks on any thread can call this method.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SdkToast.show(activity, message);
            }
        });
    }

    /**
     * dismissLoading
     *
     * @param fragmentHandleAble fragmentHandleAble
     */
    private void dismissLoading(final FragmentHandleAble fragmentHandleAble) {
        // With a null handler, showDialog showed nothing either, so there is nothing to hide.
        if (fragmentHandleAble != null) {
            getHandler().post(new Runnable() {
                @Override
                public void run() {
                    fragmentHandleAble.dismissLoading();
                    // Clearing the static field makes the next getHandler call build a new
                    // Handler; runnables already queued on the old one still run.
                    mHandler = null;
                }
            });
        }
    }

    private void showDialog(FragmentHandleAble fragmentHandleAble, final String message) {
        // Runs on the caller's thread, unlike dismissLoading, which posts to the main thread.
        if (fragmentHandleAble != null)
            fragmentHandleAble.showLoading(message);
    }
}
