/*
 * Keeps the account module's small persistent values in one private SharedPreferences file:
 * install ID, login type, user ID, SDK token, last account used, two sync flags and the database
 * version. The typed getters and setters wrap two generic methods. putAndApply picks the Editor
 * put method from the value's runtime type, while get picks the reader from the default's type and
 * returns the default when the key is absent. Every write goes through SharedCompat, which calls
 * Editor.apply by reflection when it exists and falls back to commit. A key must be read with a
 * default of the same type it was written with.
 */
package com.nortator.games.sdk.account.core.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.lang.reflect.Method;
import java.util.UUID;

public class AccSharedUtils {

    /**
     * Every method opens this one file name, so changing it would leave values already stored
     * under the old name unread.
     */
    private static final String SHARED_NAME = "DL_ACC_SHARED_NAME";

    private static final String INSTALL_ID = "DL_ACC_INSTALL_ID";

    private static final String DB_VERSION = "DL_ACC_DB_VERSION";

    //登录类型
    private static final String LOGIN_TYPE = "DL_ACC_LOGIN_TYPE";
    //多乐Id
    private static final String LOGIN_UID = "DL_ACC_LOGIN_UID";
    //sdk token
    private static final String SDK_TOKEN = "DL_ACC_SDK_TOKEN";
    //记录注册登录使用的账号
    private static final String COMMON_LOGIN_ACC = "DL_ACC_COMMON_LOGIN_ACC";

    //同步设备状态
    private static final String SYNC_DEVICE_ID = "DL_ACC_SYNC_DEVICE_ID";
    //同步账号状态
    private static final String SYNC_ACCOUNT = "DL_ACC_SYNC_ACCOUNT";

    /**
     * 获取设备安装随机ID
     */
    public static String getInstallId(Context context) {
        // On the first call nothing is stored, so a random UUID is generated and saved. Later
        // calls return that same value until the key is removed.
        String id = (String) get(context, INSTALL_ID, "");
        if (TextUtils.isEmpty(id)) {
            id = UUID.randomUUID().toString();
            putAndApply(context, INSTALL_ID, id);
        }
        return id;
    }

    /**
     * 设置登录方式
     */
    public static void setLoginType(Context context, int loginType) {
        putAndApply(context, LOGIN_TYPE, loginType);
    }

    /**
     * 获取登陆方式
     */
    public static int getLoginType(Context context) {
        // Returns -1 when no login type has been saved; the cast unboxes the Integer that get
        // returns.
        return (int) get(context, LOGIN_TYPE, -1);
    }

    /**
     * 设置用户id
     */
    public static void setLoginUid(Context context, String loginUid) {
        putAndApply(context, LOGIN_UID, loginUid);
    }

    /**
     * 获取用户id
     */
    public static String getLoginUid(Context context) {
        return (String) get(context, LOGIN_UID, "");
    }

    /**
     * 设置sdk token
     */
    public static void setSdkToken(Context context, String sdkToken) {
        putAndApply(context, SDK_TOKEN, sdkToken);
    }

    /**
     * 获取sdk token
     */
    public static String getSdkToken(Context context) {
        return (String) get(context, SDK_TOKEN, "");
    }

    /**
     * 设置注册登录的账号
     */
    public static void setCommonLoginAccount(Context context, String loginAccount) {
        putAndApply(context, COMMON_LOGIN_ACC, loginAccount);
    }

    /**
     * 获取注册登录的账号
     */
    public static String getCommonLoginAccount(Context context) {
        return (String) get(context, COMMON_LOGIN_ACC, "");
    }

    /**
     * 是否同步设备号至服务器
     */
    public static void setSyncDeviceId(Context context) {
        // This flag can only be set to true here; only remove with the matching key clears it.
        putAndApply(context, SYNC_DEVICE_ID, true);
    }

    /**
     * 是否同步设备号至服务器
     */
    public static boolean getSyncDeviceId(Context context) {
        return (boolean) get(context, SYNC_DEVICE_ID, false);
    }

    /**
     * 是否同步用户信息至服务器
     */
    public static void setSyncAccount(Context context) {
        putAndApply(context, SYNC_ACCOUNT, true);
    }

    /**
     * 是否同步用户信息至服务器
     */
    public static boolean getSyncAccount(Context context) {
        return (boolean) get(context, SYNC_ACCOUNT, false);
    }

    /**
     * 设置DBVersion
     */
    public static void setDBVersion(Context context, int dbVersion) {
        putAndApply(context, DB_VERSION, dbVersion);
    }

    /**
     * 查询DBVersion
     */
    public static int getDBVersion(Context context) {
        // Returns 0 when no version has been stored yet.
        return (int) get(context, DB_VERSION, 0);
    }


    /**
     * 保存数据
     * @param object  存储的数据
     */
    public static void putAndApply(Context context, String key, Object object) {
        SharedPreferences shareData = context.getSharedPreferences(SHARED_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor share = shareData.edit();
        if (object instanceof String) {
            share.putString(key, (String) object);
        } else if (object instanceof Integer) {
            share.putInt(key, (Integer) object);
        } else if (object instanceof Float) {
            share.putFloat(key, (Float) object);
        } else if (object instanceof Long) {
            share.putLong(key, (Long) object);
        } else if (object instanceof Boolean) {
            share.putBoolean(key, (Boolean) object);
        } else {
            // Values of any other type are stored as their toString text; for example, a Double
            // 1.5 becomes "1.5" and must be read back with a String default.
            share.putString(key, object.toString());
        }
        SharedCompat.apply(share);
    }

    public static Object get(Context context, String key, Object defaultObj) {
        SharedPreferences shareData = context.getSharedPreferences(SHARED_NAME, Context.MODE_PRIVATE);
        // Without the key, the default is returned directly. With the key, a default whose type is
        // none of the five handled below still falls through and is returned as is.
        if (contains(context, key)) {
            if (defaultObj instanceof String) {
                return shareData.getString(key, (String) defaultObj);
            } else if (defaultObj instanceof Integer) {
                // If the key holds a value of another type, SharedPreferences throws
                // ClassCastException here rather than returning the default.
                return shareData.getInt(key, (Integer) defaultObj);
            } else if (defaultObj instanceof Boolean) {
                return shareData.getBoolean(key, (Boolean) defaultObj);
            } else if (defaultObj instanceof Float) {
                return shareData.getFloat(key, (Float) defaultObj);
            } else if (defaultObj instanceof Long) {
                return shareData.getLong(key, (Long) defaultObj);
            }
        }
        return defaultObj;
    }

    /**
     * 移除数据
     */
    public static void remove(Context context, String key) {
        SharedPreferences shareData = context.getSharedPreferences(SHARED_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor share = shareData.edit();
        share.remove(key);
        SharedCompat.apply(share);
    }


    /**
     * 是否存在
     */
    public static boolean contains(Context context, String key) {
        SharedPreferences shareData = context.getSharedPreferences(SHARED_NAME, Context.MODE_PRIVATE);
        return shareData.contains(key);
    }

    private static class SharedCompat {
        /**
         * Resolved once when the class loads; null means Editor has no public apply method.
         */
        private static final Method sApplyMethod = findApply();

        private static Method findApply() {
            try {
                Class cls = SharedPreferences.Editor.class;
                return cls.getMethod("apply");
            } catch (NoSuchMethodException unused) {
                return null;
            }
        }

        /**
         * apply updates the in-memory preferences at once and writes to disk in the background,
         * whereas commit writes synchronously; commit's boolean result is ignored here.
         */
        public static void apply(SharedPreferences.Editor editor) {
            try {
                if (sApplyMethod != null) {
                    sApplyMethod.invoke(editor);
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            editor.commit();
        }
    }
}
