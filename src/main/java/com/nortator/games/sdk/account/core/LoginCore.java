/*
 * Public entry point of the account SDK, kept as a static-state singleton. init must succeed
 * first: it stores the Activity, prepares resources, the device id, the local database, event
 * logging and the WeChat helper, and only then sets initSuccess. Every other public method checks
 * initSuccess and mActivity before doing anything. login and reLogin pick a path from the
 * requested or stored login type and either hand off to AccUtils or open LoginActivity with a
 * PageTag and Bundle; failures are routed through loginFail. syncCommonAccounts may arm
 * isCommonLogin, which the next AUTO login with no sdk token consumes once. Each public method
 * first calls isFastDoubleClick with its own id, so a rapid repeat returns silently without any
 * callback.
 */
package com.nortator.games.sdk.account.core;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.nortator.games.sdk.account.core.bean.AccountSafetyInfo;
import com.nortator.games.sdk.account.core.code.LoginResult;
import com.nortator.games.sdk.account.core.code.LoginType;
import com.nortator.games.sdk.account.core.plugins.LoginWechat;
import com.nortator.games.sdk.account.core.storage.SqliteUtils;
import com.nortator.games.sdk.account.core.ui.LoginActivity;
import com.nortator.games.sdk.account.core.utils.AccLog;
import com.nortator.games.sdk.account.core.utils.AccSharedUtils;
import com.nortator.games.sdk.account.core.utils.AccUtils;
import com.nortator.games.sdk.account.core.utils.BiUtils;
import com.nortator.games.sdk.core.bean.login.AccountInfo;
import com.nortator.games.sdk.core.bean.login.RealNameInfo;
import com.nortator.games.sdk.core.code.ErrorResult;
import com.nortator.games.sdk.core.core.PlatformSdk;
import com.nortator.games.sdk.core.interfaces.login.OnLoginCallback;
import com.nortator.games.sdk.core.interfaces.login.OnRealNameCallback;
import com.nortator.games.sdk.core.network.HttpUtils;
import com.nortator.games.sdk.core.ui.SdkToast;
import com.nortator.games.sdk.core.utils.ButtonUtils;
import com.nortator.games.sdk.core.utils.PlatformSharedUtils;
import com.nortator.games.sdk.core.utils.ResourcesUtil;

import java.util.List;

public class LoginCore {

    /**
     * Set only by init and kept static for the life of the process; all later calls launch pages
     * and read storage through it.
     */
    private static Activity mActivity;
    /**
     * Replaced on each login or reLogin before any check runs, so it is already in place when
     * loginFail reports an early failure.
     */
    public static OnLoginCallback onLoginCallback;

    // 同步账号后是否使用通行证自动登录
    private static boolean isCommonLogin = false;
    //初始化状态
    private static boolean initSuccess = false;

    /**
     * A double-click return leaves earlier state untouched. A null context sets initSuccess to
     * false even after an earlier successful init.
     */
    public void init(Activity context) {
        if (ButtonUtils.isFastDoubleClick(81001)) {
            return;
        }
        if (context == null) {
            AccLog.e("初始化传入上下文对象为空,初始化失败");
            initSuccess = false;
            return;
        }
        mActivity = context;
        //初始化资源管理工具
        ResourcesUtil.init(mActivity);
        //设备唯一标识
        PlatformSdk.config().setDeviceId(mActivity);
        //初始化本地数据库
        SqliteUtils.getInstance().initDB(mActivity);
        //初始化打点
        BiUtils.getInstance().init(mActivity);
        //初始化微信
        LoginWechat.getInstance().init(mActivity);

        // Set only after every helper above has returned, so a throw in any of them leaves this
        // unchanged.
        initSuccess = true;
        AccLog.d("登录SDK初始化完成");
    }

    /**
     * Each of the two syncs happens at most once, guarded by a persisted flag. The flag is set
     * even when the input is empty, so a first call with an empty deviceId or list uses up that
     * sync for good.
     */
    public void syncCommonAccounts(List<AccountInfo> commonAccountInfoList, boolean commonLogin, String
            deviceId) {
        if (ButtonUtils.isFastDoubleClick(81002)) {
            return;
        }
        if (!initSuccess || mActivity == null) {
            AccLog.e("SDK初始化失败或Activity对象为空，无法同步数据");
            return;
        }
        //唯一标识
        if (!AccSharedUtils.getSyncDeviceId(mActivity)) {
            AccLog.d("游戏同步过来的唯一标识=" + (TextUtils.isEmpty(deviceId) ? "" : deviceId));
            if (!TextUtils.isEmpty(deviceId)) {
                PlatformSharedUtils.setDeviceId(mActivity, deviceId);
                // Repeats the init step now that the stored device id has changed.
                PlatformSdk.config().setDeviceId(mActivity);
            }
            AccSharedUtils.setSyncDeviceId(mActivity);
        } else {
            AccLog.e("唯一标识已同步过,本次同步不生效.");
        }
        //通行证账号同步
        if (AccUtils.getCommon() != null) {
            if (!AccSharedUtils.getSyncAccount(mActivity)) {
                if (commonAccountInfoList != null && commonAccountInfoList.size() > 0) {
                    isCommonLogin = commonLogin;
                    AccLog.d("同步过来的账号个数:" + commonAccountInfoList.size());
                    SqliteUtils.getInstance().syncCommonAccounts(commonAccountInfoList);
                } else {
                    AccLog.e("同步账号数据为空，同步失败");
                }
                AccSharedUtils.setSyncAccount(mActivity);
            } else {
                AccLog.e("历史账号已同步过,本次同步不生效.");
            }
        }
    }

    /**
     * The requested type is written to LOGIN_TYPE before the init and network checks. The AUTO
     * path may then overwrite it with COMMON or the stored type.
     */
    public void login(int loginType, OnLoginCallback callback) {
        if (ButtonUtils.isFastDoubleClick(81003)) {
            return;
        }
        Constants.LOGIN_TYPE = loginType;
        onLoginCallback = callback;
        if (!initSuccess || mActivity == null) {
            AccLog.e("SDK初始化失败或Activity对象为空，登录失败");
            loginFail(ErrorResult.LOGIN_FAIL);
            return;
        }
        if (!HttpUtils.isNetworkConnected(mActivity)) {
            SdkToast.show(mActivity, ErrorResult.NETWORK_EXCEPTION.getMessage());
            loginFail(ErrorResult.NETWORK_EXCEPTION);
            return;
        }
        if (loginType == LoginType.WECHAT) {
            AccUtils.wechatLogin(mActivity);
        } else {
            if (loginType == LoginType.AUTO) {
                // AUTO with no saved token can still proceed, but only if a prior sync armed
                // isCommonLogin; otherwise it fails with TOKEN_ERROR.
                if (TextUtils.isEmpty(AccSharedUtils.getSdkToken(mActivity))) {
                    if (isCommonLogin) {
                        // The flag is cleared before the plugin and database checks, so even a
                        // failure below consumes it. The next AUTO call without a token then gets
                        // TOKEN_ERROR.
                        isCommonLogin = false;
                        Constants.LOGIN_TYPE = LoginType.COMMON;
                        if (AccUtils.getCommon() != null) {
                            List<AccountInfo> accountInfoList = SqliteUtils.getInstance()
                                    .getAccList();
                            if (accountInfoList != null && accountInfoList.size() > 0) {
                                Bundle bundle = new Bundle();
                                bundle.putString(Constants.Params.LOGIN_ACCOUNT,
                                        accountInfoList.get(0).getRefId());
                                bundle.putString(Constants.Params.PWD,
                                        accountInfoList.get(0).getPassword());
                                AccUtils.startLoginActivity(mActivity,
                                        Constants.PageTag.COMMON_AUTO_LOGIN, bundle);
                            } else {
                                AccLog.e("通行证自动登录,查询本地数据库账号为空");
                                loginFail(ErrorResult.COMMON_ACC_ISNULL);
                            }
                        } else {
                            loginFail(ErrorResult.PLUGINS_ISNULL);
                        }
                    } else {
                        AccLog.e("本地没有SdkToken,自动登录失败");
                        loginFail(ErrorResult.TOKEN_ERROR);
                    }
                } else {
                    //自动登录
                    Constants.LOGIN_TYPE = AccSharedUtils.getLoginType(mActivity);
                    if ((Constants.LOGIN_TYPE == LoginType.GUEST && AccUtils.getGuest() == null) || (Constants.LOGIN_TYPE == LoginType.COMMON && AccUtils
                            .getCommon() == null) || (Constants.LOGIN_TYPE == LoginType.WECHAT && AccUtils.getWechat() == null)) {
                        loginFail(ErrorResult.PLUGINS_ISNULL);
                    } else {
                        AccUtils.startLoginActivity(mActivity, Constants.PageTag.AUTO_LOGIN, null);
                    }
                }
            } else if (loginType == LoginType.GUEST) {
                AccUtils.guestLogin(mActivity, Constants.PageTag.GUEST_LOGIN, null);
            } else if (loginType == LoginType.COMMON) {
                AccUtils.commonLogin(mActivity, Constants.PageTag.COMMON_LOGIN, null);
            } else {
                AccLog.e("登录类型传入错误,登录取消");
                // An unknown type is reported as a cancel, not through loginFail as a failure.
                AccUtils.loginCallback(LoginResult.CANCEL, "", ErrorResult.LOGIN_CANCEL.getCode(), ErrorResult.LOGIN_CANCEL.getMessage());
            }
        }
    }

    /**
     * Ignores any requested type and uses the stored one. Only WECHAT and COMMON can re-login; a
     * stored GUEST or AUTO ends in RE_LOGIN_FAILED.
     */
    public void reLogin(OnLoginCallback callback) {
        if (ButtonUtils.isFastDoubleClick(81004)) {
            return;
        }
        onLoginCallback = callback;
        if (!initSuccess || mActivity == null) {
            AccLog.e("重新登录时,SDK初始化失败或Activity对象为空，登录失败");
            loginFail(ErrorResult.LOGIN_FAIL);
            return;
        }
        // Read after the init check but before the network check, so a network failure still
        // leaves LOGIN_TYPE set to the stored type.
        Constants.LOGIN_TYPE = AccSharedUtils.getLoginType(mActivity);
        if (!HttpUtils.isNetworkConnected(mActivity)) {
            SdkToast.show(mActivity, ErrorResult.NETWORK_EXCEPTION.getMessage());
            loginFail(ErrorResult.NETWORK_EXCEPTION);
            return;
        }
        if (Constants.LOGIN_TYPE == LoginType.WECHAT) {
            AccUtils.wechatLogin(mActivity);
        } else if (Constants.LOGIN_TYPE == LoginType.COMMON) {
            if (AccUtils.getCommon() != null) {
                // Supplies the saved login account and password that the COMMON_RE_LOGIN page logs
                // in with.
                AccountSafetyInfo updateInfo = SqliteUtils.getInstance().getAccSafetyInfo(mActivity);
                if (updateInfo != null) {
                    Bundle bundle = new Bundle();
                    bundle.putString(Constants.Params.LOGIN_ACCOUNT,
                            updateInfo.getLoginAccount());
                    bundle.putString(Constants.Params.PWD, updateInfo.getPassword());
                    AccUtils.startLoginActivity(mActivity, Constants.PageTag.COMMON_RE_LOGIN, bundle);
                } else {
                    AccLog.e("重新登录时,本地数据查询失败,登录失败");
                    loginFail(ErrorResult.RE_LOGIN_FAILED);
                }
            } else {
                loginFail(ErrorResult.PLUGINS_ISNULL);
            }
        } else {
            AccLog.e("重新登录时,上次使用的非通行证或微信登录,登录失败");
            loginFail(ErrorResult.RE_LOGIN_FAILED);
        }
    }

    //实名认证
    public void authRealName(OnRealNameCallback realNameCallback) {
        // Unlike login, failures here go straight to the caller's callback with false and null,
        // not through loginFail.
        if (ButtonUtils.isFastDoubleClick(81005)) {
            return;
        }
        if (!initSuccess || mActivity == null) {
            AccLog.e("SDK初始化失败或Activity为空，无法打开实名相关页面");
            realNameCallback.onResult(false, null);
            return;
        }
        RealNameInfo realNameInfo = SqliteUtils.getInstance().getRealNameInfo(mActivity);
        if (realNameInfo == null) {
            AccLog.e("实名接口->查询数据库信息为空");
            SdkToast.show(mActivity, "实名信息查询失败");
            realNameCallback.onResult(false, null);
            return;
        }
        // Registered statically on LoginActivity before the page starts, so the page can report
        // its result.
        LoginActivity.setOnRealNameCallback(realNameCallback);
        Bundle bundle = new Bundle();
        bundle.putInt(Constants.Params.OPEN_AUTH_LOCATION, Constants.Params.OUT_OPEN);
        bundle.putString(Constants.Params.SDK_TOKEN, AccSharedUtils.getSdkToken(mActivity));
        String pageTag;
        // Only status 0 opens the entry form. Any other value, including a negative one, opens the
        // result page.
        if (realNameInfo.getStatus() == 0) {
            pageTag = Constants.PageTag.AUTH;
        } else {
            pageTag = Constants.PageTag.AUTH_RESULT;
        }
        AccUtils.startLoginActivity(mActivity, pageTag, bundle);

    }

    //通行证升级
    public void upgradeGuest() {
        // Reports nothing to the caller. Both the guest and pass-account plugins must be present.
        if (ButtonUtils.isFastDoubleClick(81006)) {
            return;
        }
        if (!initSuccess || mActivity == null) {
            AccLog.e("SDK初始化失败或Activity为空，无法进行通行证升级");
            return;
        }
        if (AccUtils.getGuest() != null && AccUtils.getCommon() != null) {
            AccUtils.startLoginActivity(mActivity, Constants.PageTag.UPGRADE_GUEST, null);
        } else {
            SdkToast.show(mActivity, "升级账号功能不可用");
        }
    }

    //打开账号安全页面
    public void openAccountSafety() {
        if (ButtonUtils.isFastDoubleClick(81007)) {
            return;
        }
        if (!initSuccess || mActivity == null) {
            AccLog.e("SDK初始化失败或Activity为空，无法打开-账号安全-页面");
            return;
        }
        // Uses the stored login type. Only COMMON can open the page; GUEST and every other type
        // only get a toast.
        int loginType = AccSharedUtils.getLoginType(mActivity);
        if (LoginType.COMMON == loginType) {
            if (AccUtils.getCommon() != null) {
                // Used only as a presence check; the page opens with no Bundle.
                AccountSafetyInfo updateInfo = SqliteUtils.getInstance().getAccSafetyInfo(mActivity);
                if (updateInfo != null) {
                    AccUtils.startLoginActivity(mActivity, Constants.PageTag.ACCOUNT_SAFETY, null);
                } else {
                    AccLog.e("账号安全接口->查询数据库信息为空");
                    SdkToast.show(mActivity, "用户信息查询失败");
                }
            } else {
                SdkToast.show(mActivity, ErrorResult.PLUGINS_ISNULL.getMessage());
            }
        } else if (LoginType.GUEST == loginType) {
            SdkToast.show(mActivity, "您当前为游客账号,请先升级账号");
        } else {
            SdkToast.show(mActivity, "账号安全功能不可用");
        }
    }

    /**
     * Sends FAILED with an empty second argument and the code and message of the given
     * ErrorResult.
     */
    private static void loginFail(ErrorResult errorResult) {
        AccUtils.loginCallback(LoginResult.FAILED, "", errorResult.getCode(), errorResult.getMessage());
    }

    /**
     * While SingleHolder is first initialising, INSTANCE is still null, so getInstance returns
     * null and this first construction passes. Any later construction, such as one through
     * reflection, sees the instance and throws.
     */
    private LoginCore() {
        if (getInstance() != null) {
            throw new RuntimeException("禁止使用反射来创建 LoginCore 对象!");
        }
    }

    /**
     * The holder class, and with it the instance, is created on the first call, relying on JVM
     * class-initialisation locking.
     */
    public static LoginCore getInstance() {
        return SingleHolder.INSTANCE;
    }

    private static class SingleHolder {
        /**
         * Not final, though nothing shown reassigns it.
         */
        private static LoginCore INSTANCE = new LoginCore();
    }

}
