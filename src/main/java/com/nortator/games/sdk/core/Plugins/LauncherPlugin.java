/*
 * Reaches an optional launcher library through reflection and exposes its agreement pages,
 * privacy-consent flag, launch Intent and shade overlay as plain methods on one singleton. The
 * launcher class is resolved once, when this class loads, by PluginUtils.getLauncher; if neither
 * class name exists, every method does nothing. Each call looks up a declared method by name and
 * exact parameter types, forces it accessible and invokes it. Any reflection failure is logged and
 * swallowed, so callers get no error signal.
 */
package com.nortator.games.sdk.core.Plugins;

import android.app.Activity;
import android.content.Intent;

import com.nortator.games.sdk.core.utils.PlatformLog;

import java.lang.reflect.Method;

public class LauncherPlugin {

    /*****************************Plugin*********************************/

    private static final Class<?> launcher = PluginUtils.getLauncher();

    /**
     * 展示《多乐游戏用户服务协议》
     * @param activity  Activity
     */
    public void showPrivacyAgreement(Activity activity){
       // A null launcher or a null Activity returns silently. Method.invoke ignores its first
       // argument when the target method is static, so the string passed there works only for
       // static launcher methods; for an instance method, invoke throws and the catch logs it.
       if (launcher != null){
            if (activity != null){
                try {
                    Method method = launcher.getDeclaredMethod("showPrivacyAgreement", Activity.class);
                    method.setAccessible(true);
                    method.invoke("showPrivacyAgreement",activity);
                } catch (Exception e) {
                    PlatformLog.e("LauncherPlugin-展示《多乐游戏用户服务协议》->异常:" + e.toString());
                }
            }
        }
    }

    /**
     * 展示《多乐游戏隐私保护指引》
     * @param activity  Activity
     */
    public void showPrivacyGuide(Activity activity){
        if (launcher != null){
            if (activity != null){
                try {
                    Method method = launcher.getDeclaredMethod("showPrivacyGuide", Activity.class);
                    method.setAccessible(true);
                    method.invoke("showPrivacyGuide",activity);
                } catch (Exception e) {
                    PlatformLog.e("LauncherPlugin-展示《多乐游戏隐私保护指引》->异常:" + e.toString());
                }
            }
        }
    }

    /**
     * 展示《多乐游戏未成年人隐私保护指引》
     * @param activity  Activity
     */
    public void showPrivacyGuideChildren(Activity activity){
        if (launcher != null){
            if (activity != null){
                try {
                    Method method = launcher.getDeclaredMethod("showPrivacyGuideChildren", Activity.class);
                    method.setAccessible(true);
                    method.invoke("showPrivacyGuideChildren",activity);
                } catch (Exception e) {
                    PlatformLog.e("LauncherPlugin-展示《多乐游戏未成年人隐私保护指引》->异常:" + e.toString());
                }
            }
        }
    }

    /**
     * 设置是否同意隐私协议
     * @param activity  Activity
     * @param checkBox  状态
     */
    public void setPrivacyCheckBox(Activity activity,int checkBox){
        if (launcher != null){
            if (activity != null){
                try {
                    // Parameter types must match exactly: the primitive int.class, not
                    // Integer.class, or getDeclaredMethod throws NoSuchMethodException.
                    Method method = launcher.getDeclaredMethod("setPrivacyCheckBox", Activity.class,int.class);
                    method.setAccessible(true);
                    method.invoke("setPrivacyCheckBox",activity,checkBox);
                } catch (Exception e) {
                    PlatformLog.e("LauncherPlugin-设置是否同意隐私协议->异常:" + e.toString());
                }
            }
        }
    }

    /**
     * 获取启动游戏Intent传值
     */
    public Intent getLauncherIntent(){
        // Never returns null: a missing launcher, a null result or any exception each yield a new
        // empty Intent, so callers can read extras without a null check.
        if (launcher != null){
            try {
                Method method = launcher.getDeclaredMethod("getLauncherIntent");
                method.setAccessible(true);
                Intent result = (Intent) method.invoke("getLauncherIntent");
                if (result != null){
                    return result;
                }else {
                   return new Intent();
                }
            } catch (Exception e) {
                PlatformLog.e("LauncherPlugin-获取启动游戏Intent传值->异常:" + e.toString());
            }
        }
        return new Intent();
    }


    /**
     * 显示遮罩
     * @param activity
     */
    public void showShadeImageView(Activity activity){
        if (launcher != null){
            if (activity != null){
                try {
                    Method method = launcher.getDeclaredMethod("showShadeImageView", Activity.class);
                    method.setAccessible(true);
                    method.invoke("showShadeImageView", activity);
                } catch (Exception e) {
                    PlatformLog.e("LauncherPlugin-显示遮罩->异常:" + e.toString());
                }
            }
        }
    }

    /**
     * 移除遮罩
     */
    public void removeShadeImageView(){
        // Takes no Activity, so unlike the show methods it runs whenever the launcher class was
        // found.
        if (launcher != null){
            try {
                Method method = launcher.getDeclaredMethod("removeShadeImageView");
                method.setAccessible(true);
                method.invoke("removeShadeImageView");
            } catch (Exception e) {
                PlatformLog.e("LauncherPlugin-移除遮罩->异常:" + e.toString());
            }
        }
    }



    /**
     * Guard against a second instance. On the first getInstance call, SingleHolder's initialiser
     * calls this constructor, and its nested getInstance sees INSTANCE still null during that
     * class initialisation, so it passes. A later reflective call sees the stored instance and
     * throws.
     */
    private LauncherPlugin(){
        if (getInstance() != null){
            throw new RuntimeException("禁止使用反射来创建 LauncherPlugin 对象!");
        }
    }

    /**
     * 静态内部类的单例实现模式
     * 线程安全，调用效率高，可以延时加载
     */
    private static class SingleHolder{
        private static LauncherPlugin INSTANCE = new LauncherPlugin();
    }
    public static LauncherPlugin getInstance(){
        return SingleHolder.INSTANCE;
    }

}
