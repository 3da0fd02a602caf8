/*
 * Forwards the guest login to a class found through AccUtils.getGuest(), calling its static
 * login(FragmentActivity, Bundle) by reflection. Nothing happens when that class or the activity
 * is null, and failures are only logged.
 */
package com.nortator.games.sdk.account.core.plugins;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.nortator.games.sdk.account.core.utils.AccUtils;
import com.nortator.games.sdk.core.utils.PlatformLog;

import java.lang.reflect.Method;

/**
 * 游客组件
 */
public class LoginGuest {
    private final static Class<?> login = AccUtils.getGuest();

    public void login(FragmentActivity activity, Bundle data) {
        if (login != null && activity != null) {
            try {
                Method method = login.getDeclaredMethod("login", FragmentActivity.class, Bundle.class);
                method.setAccessible(true);
                method.invoke("login", activity, data);
            } catch (Exception e) {
                PlatformLog.e("游客组件-login()->异常:" + e.toString());
            }
        }
    }

    /**
     * Same guard as the other singletons: it passes only while SingleHolder is still building the
     * first instance.
     */
    private LoginGuest() {
        if (getInstance() != null) {
            throw new RuntimeException("禁止使用反射来创建 LoginGuest 对象!");
        }
    }

    public static LoginGuest getInstance() {
        return SingleHolder.INSTANCE;
    }

    private static class SingleHolder {
        private static LoginGuest INSTANCE = new LoginGuest();
    }
}
