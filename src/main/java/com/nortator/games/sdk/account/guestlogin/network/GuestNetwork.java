/*
 * Performs the guest-login request through one shared instance. guestLogin shows a loading
 * indicator and posts the device id, game id, a debug-dependent flag and the BiUtils JSON to the
 * /sdk/guestlogin endpoint. A success response goes to CoreNetwork.createLoginResult; a failure
 * becomes a toast plus the caller's onRequestFailed. The loading indicator is hidden in onFinish
 * by posting to a main-looper Handler, while the toast runs on the Activity's UI thread.
 */
package com.nortator.games.sdk.account.guestlogin.network;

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
import com.nortator.games.sdk.core.core.PlatformSdk;
import com.nortator.games.sdk.core.network.HttpOption;
import com.nortator.games.sdk.core.network.HttpRequest;
import com.nortator.games.sdk.core.network.HttpRequestCallback;
import com.nortator.games.sdk.core.ui.SdkToast;

import java.util.HashMap;

public class GuestNetwork {

    /**
     * Created lazily on the main looper so that UI work posted from network callbacks runs on the
     * main thread; dismissLoading clears it after use and getHandler rebuilds it on the next call.
     */
    private static Handler mHandler;

    private static Handler getHandler() {
        if(mHandler == null) {
            mHandler = new Handler(Looper.getMainLooper());
        }
        return  mHandler;
    }

    public void guestLogin(final Activity activity, final DialogFragment dialogFragment, final Bundle bundle, final FragmentHandleAble fragmentHandleAble, final OnRequestCallback<LoginBean> listener) {
        // bundle must be non-null: toString is called on it here before any other check.
        AccLog.d("游客登录->" + bundle.toString());

        showDialog(fragmentHandleAble,"");

        String biString = BiUtils.getInstance().getJson();

        String url = HttpRequest.getInstance().getBaseUrl() + "/sdk/guestlogin";
        HttpOption option = new HttpOption.Builder()
                .setUrl(url)
                .build();
        HashMap<String,String> params = new HashMap<>();
        params.put("deviceid",PlatformSdk.config().deviceId());
        params.put("gameid",PlatformSdk.config().gameId());
        // Sends "1" when the config is not in debug mode and "0" when it is.
        params.put("ignorecreation",!PlatformSdk.config().isDebug()?"1":"0");
        params.put("appinfo",biString);

        HttpRequest.getInstance().request(option, params, new HttpRequestCallback() {
            @Override
            public void onSuccess(String json) {
                CoreNetwork.getInstance().createLoginResult(activity, json, bundle, dialogFragment, fragmentHandleAble, listener);
            }

            @Override
            public void onFailed(int errorCode, String errorMsg) {
                // The toast is skipped when the Activity is finishing or the message is empty, but
                // the listener still learns of the failure.
                ToastTip(activity,errorMsg);
                listener.onRequestFailed(errorCode,errorMsg);
            }

            @Override
            public void onFinish() {
                // Hides the loading indicator that was shown before the request, on the main
                // thread.
                dismissLoading(fragmentHandleAble);
            }
        });
    }

    private void ToastTip(final Activity activity, final String toastText) {
        if(activity == null || activity.isFinishing()) return;//如果Acivity已经关闭,则不弹提示
        if(TextUtils.isEmpty(toastText)) return;//如果提示语为空,则不弹

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SdkToast.show(activity,toastText);
            }
        });
    }

    /**隐藏加载框*/
    private void dismissLoading(final FragmentHandleAble fragmentHandleAble) {
        if(fragmentHandleAble != null) {
            getHandler().post(new Runnable() {
                @Override
                public void run() {
                    fragmentHandleAble.dismissLoading();
                    mHandler = null;
                }
            });
        }
    }

    /**弹出加载框*/
    private void showDialog(final FragmentHandleAble fragmentHandleAble,final String tip) {
        if(fragmentHandleAble != null) {
            fragmentHandleAble.showLoading(tip);
        }
    }

    //单例
    private static class SingleHolder {
        private static final GuestNetwork instance = new GuestNetwork();
    }
    /**
     * Same holder check as BiUtils: getInstance is null during the first construction and non-null
     * afterwards, so only a later, reflective creation throws.
     */
    private GuestNetwork(){
        if(getInstance()!=null){
            throw  new RuntimeException("禁止使用反射来创建 GuestNetwork 对象!");
        }
    }
    public static GuestNetwork getInstance() {
        return GuestNetwork.SingleHolder.instance;
    }
}
