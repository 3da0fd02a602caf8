/*
 * Forwards WeChat login steps to a class found through AccUtils.getWechat(): init and login take
 * the activity, while loginSuccess, loginFailed and loginCancel report the outcome back to that
 * class. Each call locates a static method by name and exact parameter types and invokes it
 * reflectively; a missing class, a missing method or a thrown exception is only logged.
 * loginSuccessManager instead loads a fixed network class by name on every call and does not
 * depend on the cached class.
 */
package com.nortator.games.sdk.account.core.plugins;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.nortator.games.sdk.account.core.utils.AccUtils;
import com.nortator.games.sdk.core.utils.PlatformLog;

import java.lang.reflect.Method;

/**
 * 微信组件
 */
public class LoginWechat {
    /**
     * Resolved once; when null, every method except loginSuccessManager does nothing.
     */
    private final static Class<?> login = AccUtils.getWechat();

    public void init(Activity activity) {
        if (login != null && activity != null) {
            try {
                Method method = login.getDeclaredMethod("init", Activity.class);
                method.setAccessible(true);
                method.invoke("init", activity);
            } catch (Exception e) {
                PlatformLog.e("微信组件-init()->异常:" + e.toString());
            }
        }
    }

    public void login(Activity activity) {
        if (login != null && activity != null) {
            try {
                Method method = login.getDeclaredMethod("login", Activity.class);
                method.setAccessible(true);
                method.invoke("login", activity);
            } catch (Exception e) {
                PlatformLog.e("微信组件-login()->异常:" + e.toString());
            }
        }
    }

    public void loginSuccess(String code) {
        // An empty or null code is dropped without a log entry, so the target never sees it.
        if (login != null && !TextUtils.isEmpty(code)) {
            try {
                Method method = login.getDeclaredMethod("loginSuccess", String.class);
                method.setAccessible(true);
                method.invoke("loginSuccess", code);
            } catch (Exception e) {
                PlatformLog.e("微信组件-loginSuccess()->异常:" + e.toString());
            }
        }
    }

    public void loginFailed() {
        if (login != null) {
            try {
                // No parameter types are given, so the target must be a no-argument static method.
                Method method = login.getDeclaredMethod("loginFailed");
                method.setAccessible(true);
                method.invoke("loginFailed");
            } catch (Exception e) {
                PlatformLog.e("微信组件-loginFailed()->异常:" + e.toString());
            }
        }
    }

    public void loginCancel() {
        if (login != null) {
            try {
                Method method = login.getDeclaredMethod("loginCancel");
                method.setAccessible(true);
                method.invoke("loginCancel");
            } catch (Exception e) {
                PlatformLog.e("微信组件-loginCancel()->异常:" + e.toString());
            }
        }
    }

    public void loginSuccessManager(Activity activity, Bundle params) {
        // Only the activity is checked; params is passed through even when null.
        if (activity != null) {
            try {
                // Looked up by full class name at each call, so a missing network module appears
                // as a ClassNotFoundException in the log rather than as a skipped call.
                Class<?> clazz = Class.forName("com.nortator.games.sdk.account.wechatlogin.network.WechatNetwork");
                Method method = clazz.getDeclaredMethod("loginSuccessManager", Activity.class, Bundle.class);
                method.setAccessible(true);
                method.invoke("loginSuccessManager", activity, params);
            } catch (Exception e) {
                PlatformLog.e("微信组件-loginSuccessManager()->异常:" + e.toString());
            }
        }
    }

    /**
     * The guard passes only during the holder's own first construction.
     */
    private LoginWechat() {
        if (getInstance() != null) {
            throw new RuntimeException("禁止使用反射来创建 LoginWechat 对象!");
        }
    }

    public static LoginWechat getInstance() {
        return SingleHolder.INSTANCE;
    }

    private static class SingleHolder {
        private static LoginWechat INSTANCE = new LoginWechat();
    }
}
