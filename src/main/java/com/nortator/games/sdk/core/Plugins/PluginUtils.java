/*
 * Static helpers that find optional SDK classes by name at runtime and create or initialise them
 * by reflection. Nothing is cached: each call repeats the Class.forName lookup, and initPlugins
 * fetches the channel instance again before calling init.
 */
package com.nortator.games.sdk.core.Plugins;

import android.app.Activity;

import com.nortator.games.sdk.core.interfaces.login.LoginSdkLife;
import com.nortator.games.sdk.core.utils.PlatformLog;

import java.lang.reflect.Method;

public class PluginUtils {


    /**
     * 反射获取 Launcher 启动包
     */
    public static Class<?> getLauncher() {
        // Tries the current launcher class name first and the older one only when that fails. Null
        // comes back when both are missing, after two logged errors.
        Class<?> clazz = null;
        try {
            clazz = Class.forName("com.nortator.games.sdk.launcher.LauncherSdk");
        } catch (Exception e) {
            PlatformLog.e("反射Launcher新包名发生异常" + e.toString());
            // 容错兼容 Launcher 旧包名
            try {
                clazz = Class.forName("com.nortator.launcher.LauncherUtils");
            } catch (Exception e1) {
                PlatformLog.e("反射Launcher旧包名发生异常" + e1.toString());
            }
        }
        return clazz;
    }

    /**
     * 反射获取 多乐渠道 包-java类
     */
    private static Class<?> getNortaTorChannel() {
        Class<?> clazz = null;
        try {
            clazz = Class.forName("com.nortator.games.sdk.channel.NortaTorSdk");
        } catch (Exception e) {
            PlatformLog.e("反射获取 NortaTorChannel 发生异常" + e.toString());
        }
        return clazz;
    }

    /**
     * 反射获取 多乐渠道 包
     */
    public static LoginSdkLife getNortaTorSdk() {
        LoginSdkLife sdk = null;
        try {
            Class<?> cla = getNortaTorChannel();
            if (cla != null){
                Method method = cla.getDeclaredMethod("getInstance");
                method.setAccessible(true);
                // If the returned object does not implement LoginSdkLife, the cast throws
                // ClassCastException, which is caught below and leaves sdk null.
                sdk = (LoginSdkLife) method.invoke("getInstance");
            }
        } catch (Exception e) {
            PlatformLog.e("反射获取 NortaTorChannel-getInstance() 发生异常" + e.toString());
        }
        return sdk;
    }

    /**
     * 初始化多乐渠道登录 SDK
     */
    public static void initPlugins(Activity activity) {
        LoginSdkLife nortaTorSdk = getNortaTorSdk();
        // Skips init silently when the channel SDK is missing or the Activity is null.
        if (nortaTorSdk != null && activity != null){
            nortaTorSdk.init(activity);
        }
    }

}
