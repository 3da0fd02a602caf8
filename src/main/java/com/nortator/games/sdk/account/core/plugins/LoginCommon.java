/*
 * Forwards passport login calls to a class looked up once through AccUtils.getCommon(), so this
 * code runs whether or not that component is present. Each public method finds a declared method
 * of that class by name and exact parameter types, opens it with setAccessible and invokes it. The
 * target must be static, because invoke receives a String rather than an instance as its receiver.
 * When the class or the activity is null the call does nothing, and any failure is only logged, so
 * callers get no result or error back.
 */
package com.nortator.games.sdk.account.core.plugins;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;

import com.nortator.games.sdk.account.core.bean.LoginBean;
import com.nortator.games.sdk.account.core.interfaces.FragmentHandleAble;
import com.nortator.games.sdk.account.core.interfaces.OnRequestCallback;
import com.nortator.games.sdk.account.core.ui.fragment.LoadingDialogFragment;
import com.nortator.games.sdk.account.core.utils.AccUtils;
import com.nortator.games.sdk.core.utils.PlatformLog;

import java.lang.reflect.Method;

/**
 * 通行证组件
 */
public class LoginCommon {
    /**
     * Resolved once when LoginCommon is initialized; a null here turns every forwarding method
     * into a no-op for the life of the process.
     */
    private final static Class<?> login = AccUtils.getCommon();

    /**
     * 通行证组件登录界面
     */
    public void login(FragmentActivity activity, LoadingDialogFragment loadingDialog, Bundle data, FragmentHandleAble listener) {
        if (login != null && activity != null) {
            try {
                // The parameter types must match the target's declared signature exactly, so a
                // changed signature shows up only as a NoSuchMethodException in the log.
                Method method = login.getDeclaredMethod("login", FragmentActivity.class, LoadingDialogFragment.class, Bundle.class, FragmentHandleAble.class);
                method.setAccessible(true);
                method.invoke("login", activity, loadingDialog, data, listener);
            } catch (Exception e) {
                // Catches lookup failures and also InvocationTargetException, which wraps anything
                // the target itself throws.
                PlatformLog.e("通行证组件-login()->异常:" + e.toString());
            }
        }
    }

    /**
     * 切换Dialog方法
     */
    public void switchDialog(FragmentActivity activity, String tag, Bundle bundle) {
        if (login != null && activity != null) {
            try {
                Method method = login.getDeclaredMethod("switchDialog", FragmentActivity.class, String.class, Bundle.class);
                method.setAccessible(true);
                method.invoke("switchDialog", activity, tag, bundle);
            } catch (Exception e) {
                PlatformLog.e("通行证组件-switchDialog()->异常:" + e.toString());
            }
        }
    }

    /**
     * 重连接口
     */
    public void reLogin(FragmentActivity activity, DialogFragment loadingDialog, FragmentHandleAble listener, String userId, String extras) {
        if (login != null && activity != null) {
            try {
                Method method = login.getDeclaredMethod("reLogin", FragmentActivity.class, DialogFragment.class, FragmentHandleAble.class, String.class, String.class);
                method.setAccessible(true);
                method.invoke("reLogin", activity, loadingDialog, listener, userId, extras);
            } catch (Exception e) {
                PlatformLog.e("通行证组件-reLogin()->异常:" + e.toString());
            }
        }
    }

    /**
     * 通行证组件登录接口
     */
    public void commonLogin(Activity activity, Bundle data, DialogFragment loadingDialog, FragmentHandleAble loginListener,
                            OnRequestCallback<LoginBean> callback) {
        if (login != null && activity != null) {
            try {
                Method method = login.getDeclaredMethod("commonLogin", Activity.class, Bundle.class, DialogFragment.class,
                        FragmentHandleAble.class, OnRequestCallback.class);
                method.setAccessible(true);
                method.invoke("commonLogin", activity, data, loadingDialog, loginListener, callback);
            } catch (Exception e) {
                PlatformLog.e("通行证组件-commonLogin()->异常:" + e.toString());
            }
        }
    }

    /**
     * While SingleHolder is being initialized by this very call, getInstance() still sees INSTANCE
     * as null, so the first construction passes; any later construction, such as through
     * reflection, finds the instance set and throws.
     */
    private LoginCommon() {
        if (getInstance() != null) {
            throw new RuntimeException("禁止使用反射来创建 LoginCommon 对象!");
        }
    }

    public static LoginCommon getInstance() {
        return SingleHolder.INSTANCE;
    }

    /**
     * The holder class is initialized on the first getInstance() call, and JVM class
     * initialization makes that creation happen once across threads.
     */
    private static class SingleHolder {
        private static LoginCommon INSTANCE = new LoginCommon();
    }
}
