/*
 * Exchanges a WeChat authorization code for tokens and turns the result into a logged-in session.
 * getWeChatAccessToken sends the code to the token endpoint. weChatLogin then sends the returned
 * refresh token and openid, with device, game and app info, to the SDK's own server.
 * createLoginResult copies that reply into the same Bundle that carried the code. It then opens a
 * real-name page, runs loginSuccessManager to store the session and report success, or passes
 * error replies to resultErrorManager, which chooses a tip page or a toast. A loading indicator is
 * shown at the start and dismissed when the second request finishes or the first stage fails.
 */
package com.nortator.games.sdk.account.wechatlogin.network;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;

import com.nortator.games.sdk.account.core.Constants;
import com.nortator.games.sdk.account.core.bean.LoginBean;
import com.nortator.games.sdk.account.core.code.LoginResult;
import com.nortator.games.sdk.account.core.code.LoginType;
import com.nortator.games.sdk.account.core.interfaces.OnRequestCallback;
import com.nortator.games.sdk.account.core.ui.LoginActivity;
import com.nortator.games.sdk.account.core.utils.AccLog;
import com.nortator.games.sdk.account.core.utils.AccSharedUtils;
import com.nortator.games.sdk.account.core.utils.AccUtils;
import com.nortator.games.sdk.account.core.utils.BiUtils;
import com.nortator.games.sdk.core.code.ErrorResult;
import com.nortator.games.sdk.core.core.PlatformSdk;
import com.nortator.games.sdk.core.network.HttpOption;
import com.nortator.games.sdk.core.network.HttpRequest;
import com.nortator.games.sdk.core.network.HttpRequestCallback;
import com.nortator.games.sdk.core.ui.SdkToast;

import java.util.HashMap;

import org.json.JSONObject;

public class WechatNetwork {

    /**
     * Reads the code from the bundle key WECHAT_CODE, defaulting to an empty string, and takes the
     * app id and secret from the platform config; the same bundle is passed on and filled with the
     * server reply later.
     */
    public static void getWeChatAccessToken(final Activity activity, final Bundle bundle) {
        AccLog.d("微信登录开始获取access_token");
        PlatformSdk.showLoading(activity);
        // The system property dl.wechat.token.url points the exchange elsewhere (the stand-in).
        String url = System.getProperty("dl.wechat.token.url", "https://api.weixin.qq.com/sns/oauth2/access_token");
        HttpOption option = new HttpOption.Builder()
                .setUrl(url)
                .build();
        HashMap<String, String> requestParams = new HashMap<>();
        requestParams.put("appid", PlatformSdk.config().weChatAppId());
        requestParams.put("secret", PlatformSdk.config().weChatAppSecret());
        requestParams.put("code", bundle.getString("WECHAT_CODE", ""));
        requestParams.put("grant_type", "authorization_code");
        // Every failure of the first stage ends in this callback's onFailed: an errcode reply, a
        // parse error, or a failure passed back from weChatLogin. That method dismisses loading,
        // toasts the message and reports FAILED.
        HttpRequest.getInstance().request(true, false, option, requestParams, new HttpRequestCallback() {
            @Override
            public void onSuccess(String responseBody) {
                try {
                    JSONObject jsonObject = new JSONObject(responseBody);
                    // Any reply containing errcode counts as an error whatever its value.
                    // Otherwise only refresh_token and openid are kept, and optString turns a
                    // missing field into an empty string.
                    if (jsonObject.has("errcode")) {
                        onFailed(ErrorResult.WECHAT_GET_ACCESS_TOKEN_ERROR.getCode(), ErrorResult.WECHAT_GET_ACCESS_TOKEN_ERROR.getMessage());
                    } else {
                        String refreshToken = jsonObject.optString("refresh_token");
                        String openid = jsonObject.optString("openid");
                        // The listener only carries failures back here; createLoginResult never
                        // calls onRequestSuccess and reports success itself through
                        // loginSuccessManager.
                        WechatNetwork.weChatLogin(activity, bundle, refreshToken, openid, new OnRequestCallback<LoginBean>() {
                            @Override
                            public void onRequestSuccess(LoginBean entity, Bundle extraBundle) {
                            }

                            @Override
                            public void onRequestFailed(int code, String des) {
                                onFailed(code, des);
                            }
                        });
                    }
                } catch (Exception e) {
                    // Any exception, including a response body that is not JSON, is reported as
                    // RESULT_ERROR.
                    onFailed(ErrorResult.RESULT_ERROR.getCode(), ErrorResult.RESULT_ERROR.getMessage());
                }
            }

            @Override
            public void onFailed(int code, String des) {
                PlatformSdk.dismissLoading();
                WechatNetwork.ToastTip(activity, des);
                AccUtils.loginCallback(LoginResult.FAILED, LoginType.WECHAT,
                        "", code, des);
            }

            @Override
            public void onFinish() {
            }
        });

    }

    /**
     * Sends the refresh token and openid to the refreshtoken path under HttpRequest's base URL,
     * together with the app id, device id, game id and the BiUtils JSON as appinfo.
     */
    private static void weChatLogin(final Activity activity, final Bundle bundle,
                                    String refreshToken, String openId, final OnRequestCallback<LoginBean> listener) {

        String json = BiUtils.getInstance().getJson();
        String url = HttpRequest.getInstance().getBaseUrl() + "/sdk/wechat/login/app/refreshtoken";
        HttpOption option = new HttpOption.Builder()
                .setUrl(url)
                .build();
        HashMap<String, String> requestParams = new HashMap<>();
        requestParams.put("appid", PlatformSdk.config().weChatAppId());
        requestParams.put("refreshtoken", refreshToken);
        requestParams.put("openid", openId);
        requestParams.put("deviceid", PlatformSdk.config().deviceId());
        requestParams.put("gameid", PlatformSdk.config().gameId());
        requestParams.put("appinfo", json);
        HttpRequest.getInstance().request(option, requestParams, new HttpRequestCallback() {
            @Override
            public void onSuccess(String responseBody) {
                //请求成功,与成功的统一处理
                WechatNetwork.createLoginResult(activity, responseBody, bundle, listener);
            }

            @Override
            public void onFailed(int errorCode, String errorMsg) {
                //请求失败,交给回调处理
                listener.onRequestFailed(errorCode, errorMsg);
            }

            @Override
            public void onFinish() {
                // Dismisses the loading shown by getWeChatAccessToken, whichever way this request
                // ended; the first stage's own onFinish does nothing.
                PlatformSdk.dismissLoading();
            }
        });
    }


    //网络请求成功,处理请求结果
    private static void createLoginResult(Activity activity, String result, Bundle bundle, OnRequestCallback<LoginBean> listener) {
        // Writes reply fields into the shared bundle under the SDK's own key names, so later pages
        // and loginSuccessManager read them from one place. An empty JSON object, a missing or
        // non-integer code, or any nested parse error reaches the listener as RESULT_ERROR.
        try {
            JSONObject jsonObject = new JSONObject(result);
            if (jsonObject.length() > 0) {
                int code = jsonObject.getInt("code");             // 结果码, 错误信息在message字段中
                if (code == 0) {
                    //微信登录返回的数据
                    bundle.putString("VERIFY_TOKEN", jsonObject.optString("verifytoken")); //verifytoken  app内验证令牌
                    bundle.putString("sdk_token", jsonObject.optString("sdktoken")); //sdktoken 接口调用令牌
                    if (jsonObject.has("userinfo")) {
                        //userinfo 用户信息JSON
                        JSONObject userJson = new JSONObject(jsonObject.optString("userinfo"));
                        if (userJson.length() > 0) {
                            bundle.putString("user_id", userJson.optInt("id") + "");   //id 用户ID
                            bundle.putString("nick", userJson.optString("nick")); //nick 昵称
                            bundle.putString("avatar_url", userJson.optString("avatarurl")); //avatarurl 头像路径
                            bundle.putLong("id_type", userJson.optInt("idtype"));
                            bundle.putString("ref_id", userJson.optString("refid")); //refid   refid
                            bundle.putLong("gender", userJson.optInt("gender")); //gender 性别
                            bundle.putString("avatar", userJson.optString("avatar")); //avatar
                            bundle.putLong("coin", userJson.optInt("coin"));
                            bundle.putString("create_time", userJson.optString("createtime")); //createtime 用户的创建时间
                            bundle.putLong("user_info_time", userJson.optInt("userinfotime")); //userinfotime 用户信息时间
                            bundle.putLong("user_info_cost", userJson.optInt("userinfocost")); //userinfocost
                        }
                    }
                    //bindinfo 用户绑定相关的信息
                    if (jsonObject.has("bindinfo")) {
                        JSONObject bindInfoJson = new JSONObject(jsonObject.optString("bindinfo"));
                        if (bindInfoJson.length() > 0) {
                            if (bindInfoJson.has("mobile")) {
                                //mobile手机绑定信息
                                JSONObject mobileJson = new JSONObject(bindInfoJson.optString("mobile"));
                                if (mobileJson.length() > 0) {
                                    bundle.putString("mobile_number", mobileJson.optString("mobilenum")); //mobilenum  绑定的手机号
                                    bundle.putLong("mobile_time", mobileJson.optInt("mobiletime")); //mobiletime 绑定手机号的时间
                                }
                            }
                            if (bindInfoJson.has("realname")) {
                                // realname实名认证信息
                                JSONObject realNameJson = new JSONObject(bindInfoJson.optString("realname"));
                                if (realNameJson.length() > 0) {
                                    bundle.putLong("real_name_level", realNameJson.optInt("realnamelevel"));  //realnamelevel  实名认证级别
                                    //realnameinfo 实名信息
                                    JSONObject realNameInfoJson = realNameJson.isNull("realnameinfo") ? new JSONObject() : new JSONObject(realNameJson.optString("realnameinfo"));
                                    if (realNameInfoJson.length() > 0) {
                                        bundle.putString("id_number", realNameInfoJson.optString("id"));  //id 身份证号码
                                        bundle.putString("name", realNameInfoJson.optString("name"));  //name 姓名
                                        bundle.putString("fresh_time", realNameInfoJson.optString("freshtime"));  //freshtime 刷新时间
                                        bundle.putLong("status", realNameInfoJson.optInt("status"));  //status 认证结果
                                        bundle.putString("desc_message", realNameInfoJson.optString("desc"));  //desc 认证失败原因
                                        bundle.putLong("times", realNameInfoJson.optInt("times"));  //times 认证失败剩余的次数
                                        bundle.putString("adult", realNameInfoJson.optBoolean("adult") + "");  //adult 判断是否成年

                                    }
                                }
                            }
                        }
                    }

                    //关于实名认证
                    long realNameLevel = bundle.getLong("real_name_level");  //realnamelevel  实名认证级别 不为0或1时才需要弹窗
                    long realNameStatus = bundle.getLong("status");  //status 认证结果 只有状态值为0或3时才可能弹窗
                    // Example: status 3 with level 2 opens REAL_NAME_RESULT, and status 0 with
                    // level 2 opens AUTH_REAL_NAME. Status 0 with level 1 goes straight to
                    // loginSuccessManager, and so does any status other than 0 or 3.
                    if (realNameStatus == 0 || realNameStatus == 3) {
                        //如果是未实名或者认证失败,进行实名
                        if (realNameLevel != 0 && realNameLevel != 1) {
                            AccLog.e("用户未实名或认证失败,需要实名认证,即将跳转实名页面");
                            bundle.putInt("OPEN_AUTH_LOCATION", Constants.Params.LOGIN_OPEN); //标识实名认证页面的打开位置
                            String realNamePage;
                            if(realNameStatus == 0){
                                realNamePage = "AUTH_REAL_NAME";
                            }else{
                                realNamePage = "REAL_NAME_RESULT";
                            }
                            // When called from LoginActivity, the TIP_RE_LOGIN fragment is closed
                            // and that activity finished before the real-name page starts, with
                            // the bundle carrying OPEN_AUTH_LOCATION.
                            if (activity instanceof LoginActivity) {
                                AccUtils.closeFragment((FragmentActivity) activity, "TIP_RE_LOGIN");
                                activity.finish();
                                AccLog.d("重新登录页面被关闭1111");
                            }
                            AccUtils.startLoginActivity(activity, realNamePage, bundle);
                        } else {
                            AccLog.d("用户未实名或认证失败,服务器返回不弹实名框,处理登录成功逻辑");
                            loginSuccessManager(activity, bundle);
                        }
                    } else {
                        //直接登录成功
                        AccLog.d("实名认证成功,处理登录成功逻辑");
                        loginSuccessManager(activity, bundle);
                    }
                } else {
                    //code 不为成功,则统一走失败逻辑
                    resultErrorManager(activity, result, bundle);
                }
            } else {
                listener.onRequestFailed(ErrorResult.RESULT_ERROR.getCode(), ErrorResult.RESULT_ERROR.getMessage());
            }
        } catch (Exception e) {
            AccLog.e("登录完成后处理出现异常:" + e.toString());
            listener.onRequestFailed(ErrorResult.RESULT_ERROR.getCode(), ErrorResult.RESULT_ERROR.getMessage());
        }
    }

    //处理登录后的最终逻辑
    private static void loginSuccessManager(Activity activity, Bundle bundle) {

        // The token, uid and login type are stored and the bundle is saved through insertDao
        // before the adult check. These writes therefore also take effect for a minor who is then
        // sent to the TIP page.
        AccLog.e("开始处理登录成功后的逻辑,多乐号:" + bundle.getString("user_id", ""));
        AccSharedUtils.setSdkToken(activity, bundle.getString("sdk_token", ""));
        AccSharedUtils.setLoginUid(activity, bundle.getString("user_id", ""));
        AccSharedUtils.setLoginType(activity, LoginType.WECHAT);
        AccUtils.insertDao(activity, bundle);

        long realNameStatus = bundle.getLong("status");
        // Only statuses 1 and 2 check age. adult "false" puts NONAGE into the bundle, opens TIP
        // and returns without a success callback. If realnameinfo was empty, adult is null and the
        // user passes as an adult.
        if (realNameStatus == 1
                || realNameStatus == 2) {
            //状态为1或2时,才检查成年状态
            String isAdult = bundle.getString("adult");
            if ("false".equals(isAdult)) {
                AccLog.i("当前用户未成年,多乐号:" + bundle.getString("user_id", ""));
                bundle.putInt("ERROR_CODE", ErrorResult.NONAGE.getCode());
                bundle.putString("ERROR_MSG", ErrorResult.NONAGE.getMessage());
                AccUtils.startLoginActivity(activity, "TIP", bundle);
                return;
            } else {
                AccLog.i("当前用户已成年,多乐号:" + bundle.getString("user_id", ""));
            }
        } else {
            //未实名的用户,不检测是否成年
            AccLog.i("当前用户未实名,不检查是否成年,多乐号:" + bundle.getString("user_id", ""));
        }
        //返回成功
        AccUtils.loginCallback(LoginResult.SUCCESS,
                bundle.getString("VERIFY_TOKEN"),
                ErrorResult.LOGIN_SUCCESS.getCode(), ErrorResult.LOGIN_SUCCESS.getMessage());
        // Success is reported with VERIFY_TOKEN before the LOGIN_SUCCESS page starts; from
        // LoginActivity the re-login fragment and that activity are closed first.
        if(activity instanceof LoginActivity) {
            AccUtils.closeFragment((FragmentActivity) activity, "TIP_RE_LOGIN");
            /**
             * 已经给了登录结果
             * 关闭多乐的登录页面
             */
            activity.finish();
            AccLog.d("重新登录页面被关闭22222");
        }
        AccUtils.startLoginActivity(activity,"LOGIN_SUCCESS",bundle);
    }

    //网络请求错误码统一处理
    private static void resultErrorManager(Activity activity, String result, Bundle bundle) throws Exception {
        // Reads code and message again from the raw reply, so the server's message text is what
        // the user sees. Parse errors here propagate to createLoginResult, which reports them as
        // RESULT_ERROR.
        AccLog.e("失败统一处理");
        //收到错误后,先查服务端返回的错误信息有没有
        JSONObject jsonObject = new JSONObject(result);
        int code = jsonObject.getInt("code");                  //错误的文字提示以服务器返回的为准
        String message = jsonObject.optString("message");

        // Example: code -1 or 130104 opens a page carrying ERROR_CODE and ERROR_MSG, while code
        // 500 only shows the message as a toast.
        if (code < 0 || code == 130104) {
            /**
             * 负数错误码或130104时跳转提示页面
             * 其他一律单纯地土司提示
             */
            if (bundle == null) {
                bundle = new Bundle();
            }
            bundle.putInt("ERROR_CODE", code);
            bundle.putString("ERROR_MSG", message);

            if (jsonObject.has("extrainfo")) {
                //extrainfo 额外信息
                String extraInfo = jsonObject.optString("extrainfo");  //可能为null
                // optString yields the text "null" for a JSON null, which this check treats as
                // absent. A non-empty extrainfo object opens TIP_LOGIN_FREEZE with its four
                // fields; anything else falls back to TIP.
                if (!TextUtils.isEmpty(extraInfo) && !"null".equalsIgnoreCase(extraInfo)) {
                    JSONObject extraInfoJson = new JSONObject(extraInfo);
                    if (extraInfoJson.length() > 0) {
                        bundle.putString("extra_info_userid", extraInfoJson.optString("userid")); //被封的用户Id userid
                        bundle.putString("extra_info_violation", extraInfoJson.optString("violation"));//封号内容 violation
                        bundle.putString("extra_info_description", extraInfoJson.optString("description"));  //description 封号原因
                        bundle.putString("extra_info_contacturl", extraInfoJson.optString("contacturl"));//contacturl 反馈链接
                        AccUtils.startLoginActivity(activity, "TIP_LOGIN_FREEZE", bundle);
                    } else {
                        AccUtils.startLoginActivity(activity, "TIP", bundle);
                    }
                } else {
                    AccUtils.startLoginActivity(activity, "TIP", bundle);
                }
            } else {
                AccUtils.startLoginActivity(activity, "TIP", bundle);
            }
        } else {
            //如果只是普通的错误,则总原因错误提示
            ToastTip(activity, message);
        }
    }

    //土司提示,主线程中
    private static void ToastTip(final Activity activity, final String message) {
        // Skips a null or finishing activity and an empty message. Posting through runOnUiThread
        // lets it be called from any thread, including HTTP callbacks.
        if (activity != null && !activity.isFinishing() && !TextUtils.isEmpty(message)) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    SdkToast.show(activity, message);
                }
            });
        }
    }
}
