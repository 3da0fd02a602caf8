/*
 * Sends the account SDK's HTTP requests (auto login, phone registration and guest upgrade,
 * real-name checks and the account-safety steps) and turns each JSON reply into bundle entries,
 * callbacks, dialog switches or toasts. Requests add the BI app info JSON, and most show the
 * loading indicator through FragmentHandleAble before sending; every one hides it in onFinish.
 * Replies with code 0 go to the caller's callback or on to login handling, and other codes go to
 * resultErrorManager. Steps pass data forward in the shared Bundle, so order matters:
 * verificationCode fills MOBILE and AUTH_CODE for registerAuthVerify, and safetyVerificationCode
 * fills SAFETY_TOKEN for the later safety calls.
 */
package com.nortator.games.sdk.account.core.network;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;

import com.nortator.games.sdk.account.core.Constants;
import com.nortator.games.sdk.account.core.base.BaseSwitchFragment;
import com.nortator.games.sdk.account.core.bean.AccountSafetyInfo;
import com.nortator.games.sdk.account.core.bean.LoginBean;
import com.nortator.games.sdk.account.core.bean.SafetyPerCheckInfo;
import com.nortator.games.sdk.account.core.code.LoginType;
import com.nortator.games.sdk.account.core.interfaces.FragmentHandleAble;
import com.nortator.games.sdk.account.core.interfaces.OnRequestCallback;
import com.nortator.games.sdk.account.core.plugins.LoginCommon;
import com.nortator.games.sdk.account.core.storage.SqliteUtils;
import com.nortator.games.sdk.account.core.utils.AccLog;
import com.nortator.games.sdk.account.core.utils.AccSharedUtils;
import com.nortator.games.sdk.account.core.utils.AccUtils;
import com.nortator.games.sdk.account.core.utils.BiUtils;
import com.nortator.games.sdk.core.bean.login.RealNameInfo;
import com.nortator.games.sdk.core.code.ErrorResult;
import com.nortator.games.sdk.core.core.PlatformSdk;
import com.nortator.games.sdk.core.network.HttpOption;
import com.nortator.games.sdk.core.network.HttpRequest;
import com.nortator.games.sdk.core.network.HttpRequestCallback;
import com.nortator.games.sdk.core.ui.SdkToast;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * Single shared instance reached through getInstance. It keeps no per-request state of its own:
 * what a step needs travels in the Bundle or in the two static fields.
 */
public class CoreNetwork {

    /**
     * Set by createLoginResult and by the dialog branch of resultErrorManager. Each of those
     * overwrites it, so it holds only the most recent such callback. It is public, so code outside
     * this class can read it.
     */
    public static OnRequestCallback callback;
    /**
     * Main-looper Handler that getHandler creates lazily. The runnables posted through it set it
     * back to null once they run, so the next post builds a fresh one.
     */
    private static Handler mHandler;

    /**
     * Guards the singleton against reflective construction. During the holder's first
     * initialisation, getInstance still sees a null instance, so that one construction passes. Any
     * later call through reflection finds the instance set and throws.
     */
    private CoreNetwork() {
        if (CoreNetwork.getInstance() != null) {
            throw new RuntimeException("禁止使用反射来创建 CoreNetwork 对象!");
        }
    }

    /**
     * Holder idiom: the JVM initialises this nested class, and so builds the instance, only on the
     * first getInstance call. Class initialisation runs once even with concurrent callers, so no
     * locking is needed.
     */
    private static class SingleHolder {
        private static final CoreNetwork instance = new CoreNetwork();

    }

    public static CoreNetwork getInstance() {
        return CoreNetwork.SingleHolder.instance;
    }

    /**
     * Returns the cached main-looper Handler, or a new one after a posted runnable has cleared it.
     * Every task posted through it therefore runs on the main thread.
     */
    private static Handler getHandler() {
        if (mHandler == null) {
            mHandler = new Handler(Looper.getMainLooper());
        }
        return mHandler;
    }


    /**
     * @param activity       宿主activity
     * @param handleAble     主要处理如果是fragment切换了fragment
     * @param callback       回调处理类
     */
    public void autoLogin(final Activity activity, final DialogFragment dialogFragment, final Bundle bundle, final FragmentHandleAble handleAble, OnRequestCallback<LoginBean> callback) {
        // The bundle must not be null, since it is logged here and read again by
        // createLoginResult. The stored SDK token and device id go to /sdk/autologin, and a
        // successful reply is handed whole to createLoginResult, which parses it, stores the
        // session and routes to the real-name or login-success handling.
        AccLog.d("自动登录->" + bundle.toString());
        showDialog(handleAble, "");
        // appinfo is the BI helper's JSON string, attached as a parameter to every request in this
        // class.
        String appInfo = BiUtils.getInstance().getJson();
        String url = HttpRequest.getInstance().getBaseUrl() + "/sdk/autologin";
        HttpOption builder = new HttpOption.Builder().setUrl(url).build();
        HashMap<String, String> params = new HashMap<>();
        // This token is the one loginSuccessManager saved to shared prefs after an earlier login.
        params.put("sdktoken", AccSharedUtils.getSdkToken(activity));
        params.put("deviceid", PlatformSdk.config().deviceId());
        params.put("appinfo", appInfo);
        HttpRequest.getInstance().request(builder, params, new HttpRequestCallback() {
            @Override
            public void onSuccess(String result) {
                createLoginResult(activity, result, bundle, dialogFragment, handleAble, callback);
            }

            @Override
            public void onFailed(int code, String message) {
                // autoLogin passes a transport failure on to its callback as well as toasting it.
                // The other requests here only show the toast.
                ToastTip(activity, message);
                callback.onRequestFailed(code, message);
            }

            @Override
            public void onFinish() {
                // Hides the loading indicator shown at the start; onFinish is a separate hook from
                // onSuccess and onFailed.
                dismissLoading(handleAble);
            }
        });
    }


    public void sendVerifyCode(final Activity activity, String phoneNum, final Bundle bundle, final DialogFragment dialogFragment, final FragmentHandleAble handleAble, final OnRequestCallback<String> callback) {
        AccLog.d("发送验证码->" + bundle.toString());
        HashMap<String, String> params = new HashMap<>();
        // ACCOUNT_PAGE_TAG picks the route and the identifying parameter. REGISTER_COMMON and
        // VERIFY_PHONE send the game id, while UPGRADE_GUEST sends the stored SDK token. The tag
        // must be present because equals is called on it directly. Any other tag leaves url empty,
        // so the request goes to the bare base URL with neither parameter.
        final String accountTag = bundle.getString("ACCOUNT_PAGE_TAG");
        String url = "";
        if (accountTag.equals("REGISTER_COMMON")) {
            params.put("gameid", PlatformSdk.config().gameId());
            url = "/sdk/register/user/verifycode";
        } else if (accountTag.equals("UPGRADE_GUEST")) {
            params.put("sdktoken", AccSharedUtils.getSdkToken(activity));
            url = "/sdk/guestupgrade/verifycode";
        } else if (accountTag.equals("VERIFY_PHONE")) {
            params.put("gameid", PlatformSdk.config().gameId());
            url = "/sdk/mobile/findpwd/verifycode";
        }
        showDialog(handleAble, "");
        String appInfo = BiUtils.getInstance().getJson();
        String requestUrl = HttpRequest.getInstance().getBaseUrl() + url;
        HttpOption builder = new HttpOption.Builder().setUrl(requestUrl).build();
        params.put("mobilenum", phoneNum);
        params.put("appinfo", appInfo);
        HttpRequest.getInstance().request(builder, params, new HttpRequestCallback() {
            @Override
            public void onSuccess(String result) {
                JSONObject jsonObject;
                // Each reply handler in this class follows one pattern. It parses the body as a
                // JSON object, answers an empty object with the generic RESULT_ERROR toast, treats
                // code 0 as success and sends any other code to resultErrorManager. A body that is
                // not JSON or lacks an int code, or an exception out of resultErrorManager, lands
                // in the catch and shows the same generic toast.
                try {
                    jsonObject = new JSONObject(result);
                    if (jsonObject.length() > 0) {
                        int code = jsonObject.getInt("code");
                        if (code == 0) {
                            // Success carries no payload; the callback receives an empty string
                            // and the unchanged bundle.
                            callback.onRequestSuccess("",bundle);
                        } else {
                            getInstance().resultErrorManager(activity, result,bundle, dialogFragment, handleAble, callback);
                        }

                    } else {
                        ToastTip(activity, ErrorResult.RESULT_ERROR.getMessage());
                    }

                } catch (Exception e) {
                    ToastTip(activity, ErrorResult.RESULT_ERROR.getMessage());
                }

            }

            @Override
            public void onFailed(int code, String message) {
                ToastTip(activity, message);
            }

            @Override
            public void onFinish() {
                dismissLoading(handleAble);
            }
        });
    }


    public void verificationCode(final Activity activity, final String phoneNum, final String password, String verifyCode, final Bundle bundle, final DialogFragment dialogFragment, final FragmentHandleAble handleAble, final OnRequestCallback<String> callback) {
        AccLog.d("注册或升级通行证 验证 验证码->" + bundle.toString());
        HashMap<String, String> params = new HashMap<>();
        // Only REGISTER_COMMON and UPGRADE_GUEST choose a path here. Any other tag, VERIFY_PHONE
        // included, leaves url empty. The phone, password and typed code are sent together in one
        // request.
        final String accountTag = bundle.getString("ACCOUNT_PAGE_TAG");
        String url = "";
        if (accountTag.equals("REGISTER_COMMON")) {
            params.put("gameid", PlatformSdk.config().gameId());
            url = "/sdk/register/user/verify";
        } else if (accountTag.equals("UPGRADE_GUEST")) {
            params.put("sdktoken", AccSharedUtils.getSdkToken(activity));
            url = "/sdk/guestupgrade/verify";
        }
        showDialog(handleAble, "");
        String appInfo = BiUtils.getInstance().getJson();
        String requestUrl = HttpRequest.getInstance().getBaseUrl() + url;
        HttpOption builder = new HttpOption.Builder().setUrl(requestUrl).build();
        params.put("mobilenum", phoneNum);
        params.put("password", password);
        params.put("verifycode", verifyCode);
        params.put("appinfo", appInfo);
        HttpRequest.getInstance().request(builder, params, new HttpRequestCallback() {
            @Override
            public void onSuccess(String result) {
                JSONObject jsonObject;
                try {
                    jsonObject = new JSONObject(result);
                    if (jsonObject.length() > 0) {
                        int code = jsonObject.getInt("code");
                        if (code == 0) {
                            // Stores the phone, the password and the server's authcode in the
                            // bundle. registerAuthVerify later sends MOBILE and AUTH_CODE from it,
                            // so this step must succeed first. optString yields an empty string
                            // when authcode is absent.
                            bundle.putString("MOBILE", phoneNum);
                            bundle.putString("password", password);
                            bundle.putString("AUTH_CODE", jsonObject.optString("authcode"));
                            callback.onRequestSuccess("",bundle);
                        } else {
                            getInstance().resultErrorManager(activity, result,bundle, dialogFragment, handleAble, callback);
                        }

                    } else {
                        ToastTip(activity, ErrorResult.RESULT_ERROR.getMessage());
                    }

                } catch (Exception e) {
                    ToastTip(activity, ErrorResult.RESULT_ERROR.getMessage());
                }

            }

            @Override
            public void onFailed(int code, String message) {
                ToastTip(activity, message);
            }

            @Override
            public void onFinish() {
                dismissLoading(handleAble);
            }
        });

    }

    public void registerAuthVerify(final Activity activity, final DialogFragment dialogFragment, String name, String id, final Bundle bundle, final FragmentHandleAble handleAble, final OnRequestCallback<LoginBean> callback) {
        // Final step of registration or guest upgrade. It sends the real name and id with the
        // MOBILE and AUTH_CODE that verificationCode left in the bundle. Both default to empty
        // strings when that step did not run on this bundle.
        AccLog.d("通行证升级注册触发实名->" + bundle.keySet());
        HashMap<String, String> params = new HashMap<>();
        final String accountTag = bundle.getString("ACCOUNT_PAGE_TAG");
        String url = "";
        if (accountTag.equals("REGISTER_COMMON")) {
            params.put("gameid", PlatformSdk.config().gameId());
            url = "/sdk/register/user/commit";
        } else if (accountTag.equals("UPGRADE_GUEST")) {
            params.put("sdktoken", AccSharedUtils.getSdkToken(activity));
            url = "/sdk/guestupgrade/commit";
        }
        showDialog(handleAble, "");
        String appInfo = BiUtils.getInstance().getJson();
        String requestUrl = HttpRequest.getInstance().getBaseUrl() + url;
        HttpOption builder = new HttpOption.Builder().setUrl(requestUrl).build();
        params.put("mobilenum", bundle.getString("MOBILE", ""));
        params.put("authcode", bundle.getString("AUTH_CODE", ""));
        params.put("id", id);
        params.put("name", name);
        params.put("deviceid", PlatformSdk.config().deviceId());
        params.put("bizid", PlatformSdk.config().bizId());
        params.put("appinfo", appInfo);
        HttpRequest.getInstance().request(builder, params, new HttpRequestCallback() {
            @Override
            public void onSuccess(String result) {
                JSONObject jsonObject;
                try {
                    jsonObject = new JSONObject(result);
                    if (jsonObject.length() > 0) {
                        int code = jsonObject.getInt("code");
                        if (code == 0) {
                            // On success the account is logged in straight away. The phone number
                            // becomes login_account, and the page is marked COMMON_LOGIN, the
                            // value resultErrorManager also checks. The global login type is
                            // switched before the same bundle and callback go to
                            // LoginCommon.commonLogin.
                            bundle.putString("login_account", bundle.getString("MOBILE", ""));
                            bundle.putString("LOGIN_PAGE", "COMMON_LOGIN");
                            Constants.LOGIN_TYPE = LoginType.COMMON;
                            LoginCommon.getInstance().commonLogin(activity, bundle, dialogFragment, handleAble, callback);

                        } else {
                            getInstance().resultErrorManager(activity, result,bundle, dialogFragment, handleAble, callback);
                        }

                    } else {
                        ToastTip(activity, ErrorResult.RESULT_ERROR.getMessage());
                    }

                } catch (Exception e) {
                    ToastTip(activity, ErrorResult.RESULT_ERROR.getMessage());
                }

            }

            @Override
            public void onFailed(int code, String message) {
                ToastTip(activity, message);
            }

            @Override
            public void onFinish() {
                dismissLoading(handleAble);
            }
        });

    }

    /**
     * 单独实名认证
     */
    public void authVerify(final Activity activity, String name, String id, final Bundle bundle, final DialogFragment dialogFragment, final FragmentHandleAble handleAble, final OnRequestCallback<RealNameInfo> callback) {
        AccLog.d("实名认证请求->" + bundle.keySet());
        showDialog(handleAble, "");
        String appInfo = BiUtils.getInstance().getJson();
        String url = HttpRequest.getInstance().getBaseUrl() + "/sdk/realname/auth";
        HttpOption builder = new HttpOption.Builder().setUrl(url).build();
        HashMap<String, String> params = new HashMap<>();
        // Reads the sdk_token that createLoginResult put in the bundle, not the one in shared
        // prefs. During login, createLoginResult opens the real-name page before
        // loginSuccessManager has saved the token, so the prefs could still hold the previous one.
        params.put("sdktoken", bundle.getString("sdk_token", ""));
        params.put("id", id);
        params.put("name", name);
        params.put("bizid", PlatformSdk.config().bizId());
        params.put("appinfo", appInfo);
        HttpRequest.getInstance().request(builder, params, new HttpRequestCallback() {
            @Override
            public void onSuccess(String result) {
                JSONObject jsonObject;
                try {
                    jsonObject = new JSONObject(result);
                    if (jsonObject.length() > 0) {
                        int code = jsonObject.getInt("code");
                        if (code == 0) {
                            // Builds RealNameInfo from the reply. The opt getters give empty
                            // strings, 0 and false for absent fields, so a partial reply still
                            // yields an object.
                            RealNameInfo info = new RealNameInfo(jsonObject.optString("id"), jsonObject.optString("name"), jsonObject.optString("freshtime"), jsonObject.optInt("status"), jsonObject.optString("desc"), jsonObject.optInt("times"), jsonObject.optBoolean("adult"));
                            callback.onRequestSuccess(info,bundle);
                        } else {
                            getInstance().resultErrorManager(activity, result,bundle, dialogFragment, handleAble, callback);
                        }

                    } else {
                        ToastTip(activity, ErrorResult.RESULT_ERROR.getMessage());
                    }

                } catch (Exception e) {
                    ToastTip(activity, ErrorResult.RESULT_ERROR.getMessage());
                }

            }

            @Override
            public void onFailed(int code, String message) {
                ToastTip(activity, message);
            }

            @Override
            public void onFinish() {
                dismissLoading(handleAble);
            }
        });
    }


    /**
     * 安全校验
     *
     * @param activity       宿主Activity
     * @param bundle         启动传入的的Bundle
     * @param handleAble     处理显示隐藏dialog和fragment事件
     * @param callback       账号安全回调
     */
    public void safetyPerCheck(Activity activity, int from, final Bundle bundle, final DialogFragment dialogFragment, final FragmentHandleAble handleAble, final OnRequestCallback<SafetyPerCheckInfo> callback) {
        // The caller's from value is sent as the action number. Unlike the other requests, this
        // one shows no loading indicator before sending.
        final String appInfo = BiUtils.getInstance().getJson();
        String url = HttpRequest.getInstance().getBaseUrl() + "/sdk/account/safety/precheck";
        HttpOption builder = new HttpOption.Builder().setUrl(url).build();
        HashMap<String, String> params = new HashMap<>();
        params.put("sdktoken", AccSharedUtils.getSdkToken(activity));
        params.put("action", from + "");
        params.put("deviceid", PlatformSdk.config().deviceId());
        params.put("appinfo", appInfo);
        HttpRequest.getInstance().request(builder, params, new HttpRequestCallback() {
            @Override
            public void onSuccess(String result) {
                JSONObject jsonObject;
                try {
                    jsonObject = new JSONObject(result);
                    if (jsonObject.length() > 0) {
                        int code = jsonObject.getInt("code");
                        if (code == 0) {

                            // The verifytoken returned here is what the safety code steps later
                            // read as SAFETY_VERIFY_TOKEN. This method does not put it into the
                            // bundle itself; it only hands it over inside SafetyPerCheckInfo.
                            SafetyPerCheckInfo safetyPerCheckInfo = new SafetyPerCheckInfo(jsonObject.optInt("safetytype"), jsonObject.optString("safetytoken"), jsonObject.optString("verifytoken"), jsonObject.optInt("action"));
                            callback.onRequestSuccess(safetyPerCheckInfo, bundle);
                        } else {
                            getInstance().resultErrorManager(activity, result,bundle, dialogFragment, handleAble, callback);
                        }

                    } else {
                        ToastTip(activity, ErrorResult.RESULT_ERROR.getMessage());
                    }

                } catch (Exception e) {
                    ToastTip(activity, ErrorResult.RESULT_ERROR.getMessage());
                }

            }

            @Override
            public void onFailed(int code, String message) {
                ToastTip(activity, message);
            }

            @Override
            public void onFinish() {
                dismissLoading(handleAble);
            }
        });


    }

    /**
     * 安全校验-发送校验码
     */
    public void safetySendVerifyCode(final Activity activity, final Bundle bundle, final DialogFragment dialogFragment, final FragmentHandleAble handleAble, final OnRequestCallback<String> callback) {
        showDialog(handleAble, "");
        final String appInfo = BiUtils.getInstance().getJson();
        HashMap<String, String> params = new HashMap<>();
        String url = HttpRequest.getInstance().getBaseUrl() + "/sdk/account/safety/verifycode";
        HttpOption builder = new HttpOption.Builder().setUrl(url).build();
        params.put("sdktoken", AccSharedUtils.getSdkToken(activity));
        // Needs SAFETY_VERIFY_TOKEN in the bundle. getString returns null when it is absent, and
        // that null goes into the params as it is.
        params.put("verifytoken", bundle.getString("SAFETY_VERIFY_TOKEN"));
        params.put("appinfo", appInfo);
        HttpRequest.getInstance().request(builder, params, new HttpRequestCallback() {
            @Override
            public void onSuccess(String result) {
                JSONObject jsonObject;
                try {
                    jsonObject = new JSONObject(result);
                    if (jsonObject.length() > 0) {
                        int code = jsonObject.getInt("code");
                        if (code == 0) {
                            callback.onRequestSuccess("", bundle);
                        } else {
                            getInstance().resultErrorManager(activity, result,bundle, dialogFragment, handleAble, callback);
                        }

                    } else {
                        ToastTip(activity, ErrorResult.RESULT_ERROR.getMessage());
                    }

                } catch (Exception e) {
                    ToastTip(activity, ErrorResult.RESULT_ERROR.getMessage());
                }

            }

            @Override
            public void onFailed(int code, String message) {
                ToastTip(activity, message);
            }

            @Override
            public void onFinish() {
                dismissLoading(handleAble);
            }
        });
    }


    public void safetyVerificationCode(final Activity activity, String verifyCode, final Bundle bundle, final DialogFragment dialogFragment, final FragmentHandleAble handleAble, final OnRequestCallback<Integer> callback) {
        showDialog(handleAble, "");
        final String appInfo = BiUtils.getInstance().getJson();
        HashMap<String, String> params = new HashMap<>();
        String url = HttpRequest.getInstance().getBaseUrl() + "/sdk/account/safety/verify";
        HttpOption builder = new HttpOption.Builder().setUrl(url).build();
        params.put("sdktoken", AccSharedUtils.getSdkToken(activity));
        // Sends the typed code with the same verify token that safetySendVerifyCode used, so both
        // must come from the same precheck.
        params.put("verifycode", verifyCode);
        params.put("verifytoken", bundle.getString("SAFETY_VERIFY_TOKEN"));
        params.put("appinfo", appInfo);
        HttpRequest.getInstance().request(builder, params, new HttpRequestCallback() {
            @Override
            public void onSuccess(String result) {
                JSONObject jsonObject;
                try {
                    jsonObject = new JSONObject(result);
                    if (jsonObject.length() > 0) {
                        int code = jsonObject.getInt("code");
                        if (code == 0) {
                            // Stores the safety token that the later change-mobile, password and
                            // account requests send as safetytoken. The reply's action, 0 when
                            // absent, is passed to the callback as its Integer result.
                            bundle.putString("SAFETY_TOKEN", jsonObject.optString("safetytoken"));
                            callback.onRequestSuccess(jsonObject.optInt("action"), bundle);

                        } else {
                            getInstance().resultErrorManager(activity, result, bundle, dialogFragment, handleAble, callback);
                        }
                    } else {
                        ToastTip(activity, ErrorResult.RESULT_ERROR.getMessage());
                    }

                } catch (Exception e) {
                    ToastTip(activity, ErrorResult.RESULT_ERROR.getMessage());
                }

            }

            @Override
            public void onFailed(int code, String message) {
                ToastTip(activity, message);
            }

            @Override
            public void onFinish() {
                dismissLoading(handleAble);
            }
        });
    }

    /**
     * 换绑或绑定新手机号-获取验证码
     *
     * @param mobile         手机号
     */
    public void changeMobileSendVerifyCode(Activity activity, String mobile, final Bundle bundle, final DialogFragment dialogFragment, final FragmentHandleAble handleAble, final OnRequestCallback<String> callback) {
        AccLog.d("换绑或绑定新手机号-获取验证码->" + bundle.keySet());
        showDialog(handleAble, "");
        final String appInfo = BiUtils.getInstance().getJson();
        HashMap<String, String> params = new HashMap<>();
        String url = HttpRequest.getInstance().getBaseUrl() + "/sdk/account/mobile/bind/verifycode";
        HttpOption builder = new HttpOption.Builder().setUrl(url).build();
        params.put("sdktoken", AccSharedUtils.getSdkToken(activity));
        params.put("mobile", mobile);
        // The new number's code request is authorised by the SAFETY_TOKEN from
        // safetyVerificationCode. Without that key the parameter is null.
        params.put("safetytoken", bundle.getString("SAFETY_TOKEN"));
        params.put("appinfo", appInfo);
        HttpRequest.getInstance().request(builder, params, new HttpRequestCallback() {
            @Override
            public void onSuccess(String result) {
                JSONObject jsonObject;
                try {
                    jsonObject = new JSONObject(result);
                    if (jsonObject.length() > 0) {
                        int code = jsonObject.getInt("code");
                        if (code == 0) {
                            callback.onRequestSuccess("", bundle);
                        } else {
                            getInstance().resultErrorManager(activity, result,bundle, dialogFragment, handleAble, callback);
                        }

                    } else {
                        ToastTip(activity, ErrorResult.RESULT_ERROR.getMessage());
                    }

                } catch (Exception e) {
                    ToastTip(activity, ErrorResult.RESULT_ERROR.getMessage());
                }

            }

            @Override
            public void onFailed(int code, String message) {
                ToastTip(activity, message);
            }

            @Override
            public void onFinish() {
                dismissLoading(handleAble);
            }
        });
    }

    /**
     * 换绑或绑定手机号-验证验证码
     *
     * @param verifyCode     验证码
     */
    public void changeMobileVerificationCode(final FragmentActivity activity, final String mobile, String verifyCode, final Bundle bundle, final DialogFragment dialogFragment, final FragmentHandleAble handleAble, final OnRequestCallback callback) {
        // The raw callback type lets one object receive a String mobile on the bind branch. It is
        // also passed to LoginCommon.commonLogin and resultErrorManager, as in
        // registerAuthVerify's LoginBean flow.
        AccLog.d("换绑或绑定新手机号-->" + bundle.keySet());
        showDialog(handleAble, "");
        final String appInfo = BiUtils.getInstance().getJson();
        HashMap<String, String> params = new HashMap<>();
        String url = HttpRequest.getInstance().getBaseUrl() + "/sdk/account/mobile/bind";
        HttpOption builder = new HttpOption.Builder().setUrl(url).build();
        params.put("sdktoken", AccSharedUtils.getSdkToken(activity));
        params.put("verifycode", verifyCode);
        // Only the code and SAFETY_TOKEN are sent, not the mobile. The server binds the number
        // that changeMobileSendVerifyCode sent the code to.
        params.put("safetytoken", bundle.getString("SAFETY_TOKEN"));
        params.put("appinfo", appInfo);
        HttpRequest.getInstance().request(builder, params, new HttpRequestCallback() {
            @Override
            public void onSuccess(String result) {
                JSONObject jsonObject;
                try {
                    jsonObject = new JSONObject(result);
                    if (jsonObject.length() > 0) {
                        int code = jsonObject.getInt("code");
                        if (code == 0) {
                            //绑定手机号回调,返回绑定手机号
                            if (1 == bundle.getInt("SAFETY_ACTION")) {
                                callback.onRequestSuccess(jsonObject.optString("mobile"), bundle);
                            } else {
                                // Any other SAFETY_ACTION, including 0 when the key is missing,
                                // logs in again. That login uses the new mobile and the password
                                // from the local SQLite safety record, or an empty one when there
                                // is no record. The ACCOUNT_SAFETY fragment is closed before that
                                // login starts.
                                String password = "";
                                AccountSafetyInfo safetyInfo = SqliteUtils.getInstance().getAccSafetyInfo(activity);
                                if (safetyInfo != null) {
                                    password = safetyInfo.getPassword();
                                }
                                AccUtils.closeFragment(activity, "ACCOUNT_SAFETY");
                                bundle.putString("login_account", mobile);
                                bundle.putString("password", password);
                                bundle.putString("LOGIN_PAGE", "COMMON_LOGIN");
                                Constants.LOGIN_TYPE = LoginType.COMMON;
                                LoginCommon.getInstance().commonLogin(activity, bundle, dialogFragment, handleAble, callback);
                            }
                        } else {
                            getInstance().resultErrorManager(activity, result,bundle, dialogFragment, handleAble, callback);
                        }

                    } else {
                        ToastTip(activity, ErrorResult.RESULT_ERROR.getMessage());
                    }

                } catch (Exception e) {
                    ToastTip(activity, ErrorResult.RESULT_ERROR.getMessage());
                }

            }

            @Override
            public void onFailed(int code, String message) {
                ToastTip(activity, message);
            }

            @Override
            public void onFinish() {
                dismissLoading(handleAble);
            }
        });
    }

    /**
     * 设置账号安全信息-设置密码
     *
     * @param activity       宿主 Activity
     * @param password       密码
     */
    public void safetyChangePassword(Activity activity, String password, final Bundle bundle, final DialogFragment dialogFragment, final FragmentHandleAble handleAble, final OnRequestCallback<String> callback) {
        showDialog(handleAble, "");
        final String appInfo = BiUtils.getInstance().getJson();
        HashMap<String, String> params = new HashMap<>();
        String url = HttpRequest.getInstance().getBaseUrl() + "/sdk/account/password/modify";
        HttpOption builder = new HttpOption.Builder().setUrl(url).build();
        params.put("sdktoken", AccSharedUtils.getSdkToken(activity));
        params.put("password", password);
        // Here a missing SAFETY_TOKEN becomes an empty string. setAccount and the mobile requests
        // send null instead.
        params.put("safetytoken", bundle.getString("SAFETY_TOKEN", ""));
        params.put("appinfo", appInfo);
        HttpRequest.getInstance().request(builder, params, new HttpRequestCallback() {
            @Override
            public void onSuccess(String result) {
                JSONObject jsonObject;
                try {
                    jsonObject = new JSONObject(result);
                    if (jsonObject.length() > 0) {
                        int code = jsonObject.getInt("code");
                        if (code == 0) {
                            // The success toast is posted through runOnUiThread. Off the UI thread
                            // it may therefore appear after the callback has already run.
                            ToastTip(activity, "密码重置成功");
                            callback.onRequestSuccess("", bundle);
                        } else {
                            getInstance().resultErrorManager(activity, result,bundle, dialogFragment, handleAble, callback);
                        }

                    } else {
                        ToastTip(activity, ErrorResult.RESULT_ERROR.getMessage());
                    }

                } catch (Exception e) {
                    ToastTip(activity, ErrorResult.RESULT_ERROR.getMessage());
                }

            }

            @Override
            public void onFailed(int code, String message) {
                ToastTip(activity, message);
            }

            @Override
            public void onFinish() {
                dismissLoading(handleAble);
            }
        });
    }

    /**
     * 设置账号安全信息-设置账号
     *
     * @param activity       宿主Activity
     * @param password       密码,账号取自bundle
     */
    public void setAccount(Activity activity, String password, final Bundle bundle, final DialogFragment dialogFragment, final FragmentHandleAble handleAble, final OnRequestCallback<String> callback) {
        showDialog(handleAble, "");
        final String appInfo = BiUtils.getInstance().getJson();
        String url = HttpRequest.getInstance().getBaseUrl() + "/sdk/account/refid/setup";
        HttpOption builder = new HttpOption.Builder().setUrl(url).build();
        HashMap<String, String> params = new HashMap<>();
        params.put("sdktoken", AccSharedUtils.getSdkToken(activity));
        // The new account name comes from CUSTOM_ACCOUNT in the bundle, which the caller must set.
        // The password argument is sent with it and the safety token.
        params.put("refid", bundle.getString("CUSTOM_ACCOUNT"));
        params.put("password", password);
        params.put("safetytoken", bundle.getString("SAFETY_TOKEN"));
        params.put("appinfo", appInfo);
        HttpRequest.getInstance().request(builder, params, new HttpRequestCallback() {
            @Override
            public void onSuccess(String result) {
                JSONObject jsonObject;
                try {
                    jsonObject = new JSONObject(result);
                    if (jsonObject.length() > 0) {
                        int code = jsonObject.getInt("code");
                        if (code == 0) {
                            callback.onRequestSuccess("", bundle);
                        } else {
                            getInstance().resultErrorManager(activity, result,bundle, dialogFragment, handleAble, callback);
                        }

                    } else {
                        ToastTip(activity, ErrorResult.RESULT_ERROR.getMessage());
                    }

                } catch (Exception e) {
                    ToastTip(activity, ErrorResult.RESULT_ERROR.getMessage());
                }
            }

            @Override
            public void onFailed(int code, String message) {
                ToastTip(activity, message);
            }

            @Override
            public void onFinish() {
                dismissLoading(handleAble);
            }
        });
    }

    /**
     * Parses a login reply and stores its data in the bundle under the keys loginSuccessManager
     * and the dialogs read. On code 0 it then chooses between opening the real-name page and
     * finishing the login. Any other code is delegated to resultErrorManager. The callback is
     * remembered in the static field first.
     */
    public void createLoginResult(Activity context, String result, Bundle bundle, DialogFragment dialogFragment, FragmentHandleAble handleAble, OnRequestCallback<LoginBean> callback) {
        CoreNetwork.callback = callback;
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(result);
            if (jsonObject.length() > 0) {
                int code = jsonObject.getInt("code");
                if (code == 0) {
                    // LOGIN_PAGE decides how much is kept. The extended profile and the mobile
                    // binding are stored only when AccUtils.isCommonLogin accepts it, while id,
                    // nick, avatar URL and real-name data are stored for every page.
                    String loginPage = bundle.getString("LOGIN_PAGE", "");
                    bundle.putString("VERIFY_TOKEN", jsonObject.optString("verifytoken"));
                    bundle.putString("sdk_token", jsonObject.optString("sdktoken"));
                    if (jsonObject.has("userinfo")) {
                        JSONObject userInfoObject = new JSONObject(jsonObject.optString("userinfo"));
                        if (userInfoObject.length() > 0) {
                            // The user id is read as an int and stored as text, so an id of 1024
                            // becomes "1024" and a missing id gives "0".
                            bundle.putString("user_id", userInfoObject.optInt("id") + "");
                            bundle.putString("nick", userInfoObject.optString("nick"));
                            bundle.putString("avatar_url", userInfoObject.optString("avatarurl"));
                            if (AccUtils.isCommonLogin(loginPage)) {
                                // Numeric profile fields are read with optInt and widened to long,
                                // so absent ones become 0.
                                bundle.putLong("id_type", userInfoObject.optInt("idtype"));
                                bundle.putString("ref_id", userInfoObject.optString("refid"));
                                bundle.putLong("gender", userInfoObject.optInt("gender"));
                                bundle.putString("avatar", userInfoObject.optString("avatar"));
                                bundle.putLong("coin", userInfoObject.optInt("coin"));
                                bundle.putString("create_time", userInfoObject.optString("createtime"));
                                bundle.putLong("user_info_time", userInfoObject.optInt("userinfotime"));
                                bundle.putLong("user_info_cost", userInfoObject.optInt("userinfocost"));
                            }
                        }
                    }
                    if (jsonObject.has("bindinfo")) {
                        JSONObject bindInfoObject = new JSONObject(jsonObject.optString("bindinfo"));
                        if (bindInfoObject.length() > 0) {
                            if (AccUtils.isCommonLogin(loginPage)) {
                                if (bindInfoObject.has("mobile")) {
                                    JSONObject mobileObject = new JSONObject(bindInfoObject.optString("mobile"));
                                    if (mobileObject.length() > 0) {
                                        bundle.putString("mobile_number", mobileObject.optString("mobilenum"));
                                        bundle.putLong("mobile_time", mobileObject.optInt("mobiletime"));

                                    }

                                }
                            }
                            if (bindInfoObject.has("realname")) {
                                JSONObject realNameObject = new JSONObject(bindInfoObject.optString("realname"));
                                if (realNameObject.length() > 0) {
                                    // realnamelevel decides below whether an unverified user is
                                    // sent to the real-name page.
                                    bundle.putLong("real_name_level", realNameObject.optInt("realnamelevel"));
                                    // A missing or null realnameinfo (an unverified user) reads as
                                    // empty, so status stays 0.
                                    JSONObject realNameInfoObject = realNameObject.isNull("realnameinfo") ? new JSONObject() : new JSONObject(realNameObject.optString("realnameinfo"));
                                    if (realNameInfoObject.length() > 0) {
                                        bundle.putString("id_number", realNameInfoObject.optString("id"));
                                        bundle.putString("name", realNameInfoObject.optString("name"));
                                        bundle.putString("fresh_time", realNameInfoObject.optString("freshtime"));
                                        bundle.putLong("status", realNameInfoObject.optInt("status"));
                                        bundle.putString("desc_message", realNameInfoObject.optString("desc"));
                                        bundle.putLong("times", realNameInfoObject.optInt("times"));
                                        // adult is stored as the text "true" or "false", which
                                        // loginSuccessManager compares with "false". It is written
                                        // only together with status, so any status of 1 or 2 comes
                                        // with an adult value.
                                        bundle.putString("adult", realNameInfoObject.optBoolean("adult") + "");
                                    }

                                }
                            }
                        }
                    }

                    // Both read 0 when the reply had no real-name block. Status 0 with level 2
                    // opens AUTH_REAL_NAME, and status 3 with level 2 opens REAL_NAME_RESULT.
                    // Status 0 with level 1, or any status 1 or 2, goes straight to
                    // loginSuccessManager.
                    long level = bundle.getLong("real_name_level");
                    long status = bundle.getLong("status");
                    // status 0 或 3 表示未实名或认证失败,level 0 或 1 时不弹实名框
                    if (status == 0 || status == 3) {
                        if (level != 0 && level != 1) {
                            AccLog.e("用户未实名或认证失败,需要实名认证,即将跳转实名页面");
                            // loginSuccessManager is not called on this path, so the token and uid
                            // are not yet written to shared prefs when the real-name page opens.
                            bundle.putInt("OPEN_AUTH_LOCATION", Constants.Params.LOGIN_OPEN);
                            handleAble.switchDialog(status == 0 ? "AUTH_REAL_NAME" : "REAL_NAME_RESULT", bundle);
                            if (dialogFragment != null && dialogFragment.isVisible()) {
                                dialogFragment.dismiss();
                            }

                        } else {
                            AccLog.d("用户未实名或认证失败,服务器返回不弹实名框,处理登录成功逻辑");
                            loginSuccessManager(context, bundle, dialogFragment, handleAble);
                        }
                    } else {
                        AccLog.d("实名认证成功,处理登录成功逻辑");
                        loginSuccessManager(context, bundle, dialogFragment, handleAble);
                    }
                } else {
                    resultErrorManager(context, result, bundle, dialogFragment, handleAble, callback);
                }
            } else {
                // An empty JSON object gets the generic toast. The callback hears of it only when
                // AccUtils.isNoPage accepts LOGIN_PAGE, the same rule resultErrorManager applies.
                ToastTip(context, ErrorResult.RESULT_ERROR.getMessage());
                if (AccUtils.isNoPage(bundle.getString("LOGIN_PAGE"))) {
                    callback.onRequestFailed(ErrorResult.RESULT_ERROR.getCode(), ErrorResult.RESULT_ERROR.getMessage());
                }
            }
        } catch (Exception e) {
            // Any parse failure above ends here with the same generic error. That includes nested
            // userinfo, bindinfo or realname text that is not a JSON object, and an exception
            // thrown out of resultErrorManager.
            AccLog.e("登录完成后处理出现异常:" + e.toString());
            ToastTip(context, ErrorResult.RESULT_ERROR.getMessage());
            if (AccUtils.isNoPage(bundle.getString("LOGIN_PAGE"))) {
                callback.onRequestFailed(ErrorResult.RESULT_ERROR.getCode(), ErrorResult.RESULT_ERROR.getMessage());
            }
        }
    }

    /**
     * Finishes a login whose real-name state allows it. It saves the session, records the login
     * type, then either stops a minor with a TIP dialog or reports success and shows the
     * LOGIN_SUCCESS dialog.
     */
    public void loginSuccessManager(Activity activity, Bundle bundle, DialogFragment dialogFragment, FragmentHandleAble handleAble) {
        AccLog.e("开始处理登录成功后的逻辑:" + bundle.keySet());
        // Token and uid are saved before the age check, so they are kept even when a minor is
        // stopped below. Later requests in this class read this token back through
        // AccSharedUtils.getSdkToken.
        AccSharedUtils.setSdkToken(activity, bundle.getString("sdk_token", ""));
        AccSharedUtils.setLoginUid(activity, bundle.getString("user_id", ""));
        String loginPage = bundle.getString("LOGIN_PAGE", "");
        // Only common and guest logins write the login type and the local account record. Other
        // pages leave the previously stored type as it was.
        if (AccUtils.isCommonLogin(loginPage)) {
            //存储账号信息,最后一次登录方式为通行证
            AccSharedUtils.setLoginType(activity, LoginType.COMMON);
            AccSharedUtils.setCommonLoginAccount(activity, bundle.getString("login_account", ""));
            AccUtils.insertDao(activity, bundle);
        } else if ("GUEST_LOGIN".equals(loginPage)) {
            //存储账号信息,最后一次登录方式为游客
            AccSharedUtils.setLoginType(activity, LoginType.GUEST);
            AccUtils.insertDao(activity, bundle);
        }
        long status = bundle.getLong("status");
        // Only status 1 or 2 is age-checked. With status 1 and adult "false", the method switches
        // to TIP with the NONAGE error and returns before loginSuccess. Status 1 with "true", or
        // status 0, continues to the success path.
        if (status == 1 || status == 2) {
            if ("false".equals(bundle.getString("adult")) && handleAble != null) {
                AccLog.i("当前用户未成年,多乐号:" + bundle.getString("user_id", ""));
                // ERROR_CODE is an int on every path, as AccUtils.closePage reads it.
                bundle.putInt("ERROR_CODE", ErrorResult.NONAGE.getCode());
                bundle.putString("ERROR_MSG", ErrorResult.NONAGE.getMessage());
                handleAble.switchDialog("TIP", bundle);
                if (dialogFragment != null && dialogFragment.isVisible()) {
                    dialogFragment.dismiss();
                }
                return;
            } else {
                AccLog.i("当前用户已成年,多乐号:" + bundle.getString("user_id", ""));
            }
        } else {
            AccLog.i("当前用户未实名,不检查是否成年,多乐号:" + bundle.getString("user_id", ""));
        }

        // loginSuccess runs before the LOGIN_SUCCESS dialog is shown. The old dialog fragment is
        // dismissed 200 ms later on the main thread, and then the handler is dropped so getHandler
        // builds a new one.
        handleAble.loginSuccess(bundle);
        handleAble.switchDialog("LOGIN_SUCCESS", bundle);
        getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (dialogFragment != null && dialogFragment.isVisible()) {
                    dialogFragment.dismiss();
                }
                mHandler = null;
            }
        }, 200);

    }

    /**
     * Handles any non-zero code. Codes below 0, and 130104, are shown in a dialog through
     * handleAble. Other codes become a toast, with a return to the login page for 130005 and a
     * callback failure when isNoPage accepts the page. A body that is not JSON or lacks an int
     * code throws to the caller's catch.
     */
    public void resultErrorManager(Activity activity, String result, Bundle bundle, DialogFragment dialogFragment, FragmentHandleAble handleAble, OnRequestCallback callback) throws Exception {
        AccLog.e("失败统一处理:" + bundle.keySet());
        JSONObject jsonObject = new JSONObject(result);
        int code = jsonObject.getInt("code");
        String message = jsonObject.optString("message");
        String loginPage = bundle.getString("LOGIN_PAGE", "");
        // ERROR_CODE and ERROR_MSG are put first so every dialog below can read them. For example,
        // -124 during AUTO_LOGIN switches to TIP_RE_LOGIN. A code of -5 on any page with a
        // non-empty extrainfo object switches to TIP_LOGIN_FREEZE. 130104 with extrainfo absent or
        // null switches to TIP.
        if (code < 0 || code == 130104) {
            CoreNetwork.callback = callback;
            if (bundle == null) {
                bundle = new Bundle();
            }
            bundle.putInt("ERROR_CODE", code);
            bundle.putString("ERROR_MSG", message);
            if (code == -124 && loginPage.equals("AUTO_LOGIN")) {
                handleAble.switchDialog("TIP_RE_LOGIN", bundle);
            } else {
                if (jsonObject.has("extrainfo")) {
                    String extraInfo = jsonObject.optString("extrainfo");
                    // optString turns a JSON null into the text "null", so both that and an empty
                    // value fall back to the plain TIP dialog.
                    if (TextUtils.isEmpty(extraInfo) || "null".equalsIgnoreCase(extraInfo)) {
                        handleAble.switchDialog("TIP", bundle);
                    } else {
                        // A non-empty extrainfo object supplies the user id, violation,
                        // description and contact URL for the freeze dialog. An empty object gets
                        // TIP instead.
                        JSONObject extraInfoObject = new JSONObject(extraInfo);
                        if (extraInfoObject.length() > 0) {
                            bundle.putString("extra_info_userid", extraInfoObject.optString("userid"));
                            bundle.putString("extra_info_violation", extraInfoObject.optString("violation"));
                            bundle.putString("extra_info_description", extraInfoObject.optString("description"));
                            bundle.putString("extra_info_contacturl", extraInfoObject.optString("contacturl"));
                            handleAble.switchDialog("TIP_LOGIN_FREEZE", bundle);
                        } else {
                            handleAble.switchDialog("TIP", bundle);

                        }
                    }

                } else {
                    handleAble.switchDialog("TIP", bundle);
                }

            }
            // The current dialog fragment is closed after the switch, so only the error dialog
            // stays visible.
            if (dialogFragment != null && dialogFragment.isVisible()) {
                dialogFragment.dismiss();
            }
        } else {
            // Positive codes other than 130104 are only toasted; the current page stays unless the
            // branches below apply.
            ToastTip(activity, message);
            if ("COMMON_LOGIN".equals(loginPage)) {
                // On the common login page, 130005 switches to COMMON_LOGIN again. The current
                // fragment is dismissed only when it is a BaseSwitchFragment.
                if (code == 130005 && handleAble != null) {
                    handleAble.switchDialog("COMMON_LOGIN", bundle);
                    if (dialogFragment != null && dialogFragment.isVisible()) {
                        if (dialogFragment instanceof BaseSwitchFragment) {
                            dialogFragment.dismiss();
                        }
                    }
                }
            }

            // The callback hears of the failure only when AccUtils.isNoPage accepts the page.
            // Otherwise the toast and dialogs carry the error.
            if (AccUtils.isNoPage(loginPage)) {
                callback.onRequestFailed(code, message);
            }
        }

    }

    /**
     * @param message 在主线程以Toast展示
     */
    private void ToastTip(final Activity activity, final String message) {
        // Drops the toast when there is no activity, the activity is finishing, or the message is
        // empty. Otherwise runOnUiThread shows it on the UI thread, whichever thread calls.
        if (activity != null && !activity.isFinishing() && !TextUtils.isEmpty(message)) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    SdkToast.show(activity, message);
                }
            });
        }
    }


    private void dismissLoading(final FragmentHandleAble handleAble) {
        if (handleAble != null) {
            // The dismissal runs on the main looper. Clearing mHandler afterwards makes getHandler
            // build a new Handler on the next post.
            getHandler().post(new Runnable() {
                @Override
                public void run() {
                    handleAble.dismissLoading();
                    mHandler = null;
                }
            });
        }
    }

    private void showDialog(FragmentHandleAble handleAble, String message) {
        // A null handleAble means no loading indicator is shown. Every caller in this class passes
        // an empty message.
        if (handleAble != null)
            handleAble.showLoading(message);
    }

}
