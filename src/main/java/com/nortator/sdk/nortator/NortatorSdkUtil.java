/*
 * Connects the Cocos2d-x JS layer to the DL SDK modules: core, login, account, pay, share, page,
 * launcher and data. onCreate stores the game activity in the static thisActivity, and almost
 * every entry point then posts its SDK call to the UI thread through runOnUiThread. SDK results
 * come back through static callback fields and are passed to JS with PlatformFunction.onNativeCall
 * on the class "cc.NortatorSdkUtil", where every argument is a String and booleans become "1" or
 * "0". Embedded pages talk to the game in a round trip: dlPageCallback forwards a request to JS,
 * and JS answers later through the matching page*Complete method. onCreate must run before any
 * entry point that touches thisActivity, and destroy clears that reference again.
 */
package com.nortator.sdk.nortator;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;

import cn.udesk.R;

import com.nortator.PlatformFunction;
import com.nortator.games.sdk.account.DLAccount;
import com.nortator.games.sdk.account.DLLogin;
import com.nortator.games.sdk.account.bean.account.AccountInfo;
import com.nortator.games.sdk.account.bean.account.LoginResultInfo;
import com.nortator.games.sdk.account.interfaces.account.OnAvatarCallback;
import com.nortator.games.sdk.account.interfaces.account.OnGenderCallback;
import com.nortator.games.sdk.account.interfaces.account.OnNickCallback;
import com.nortator.games.sdk.account.interfaces.account.OnSyncWeChatInfoCallback;
import com.nortator.games.sdk.account.interfaces.login.OnLoginCallback;
import com.nortator.games.sdk.core.DLCore;
import com.nortator.games.sdk.core.bean.login.RealNameInfo;
import com.nortator.games.sdk.core.core.PlatformSdk;
import com.nortator.games.sdk.core.interfaces.DLAppUpdateCallback;
import com.nortator.games.sdk.core.interfaces.OnExitCallback;
import com.nortator.games.sdk.core.interfaces.OnRealNameCallback;
import com.nortator.games.sdk.core.interfaces.share.OnShareCallback;
import com.nortator.games.sdk.customerservice.DLCustomerService;
import com.nortator.games.sdk.data.DLData;
import com.nortator.games.sdk.data.bean.EventModel;
import com.nortator.games.sdk.data.bean.PropertiesModel;
import com.nortator.games.sdk.launcher.DLLauncher;
import com.nortator.games.sdk.launcher.config.DLLauncherPageType;
import com.nortator.games.sdk.page.DLPage;
import com.nortator.games.sdk.page.bean.DLCallbackInfo;
import com.nortator.games.sdk.page.callback.DLPageCallback;
import com.nortator.games.sdk.paycore.DLPay;
import com.nortator.games.sdk.paycore.callback.DLPayCallback;
import com.nortator.games.sdk.share.core.DLShare;
import com.nortator.games.sdk.share.core.bean.ShareInfo;
import com.nortator.games.sdk.wechatlogin.DLLoginWeChat;
import com.nortator.guandanhd.AppVersion;
import com.nortator.permission.AppPermissionCallback;
import com.nortator.permission.AppPermissionObject;
import com.nortator.permission.AppPermissionUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds only static members and is never instantiated; the game reaches it through its static
 * methods, and the SDK reaches it through the callback fields below.
 */
public class NortatorSdkUtil {

    /**
     * Shared by every method that posts to the UI thread. It is null until onCreate and after
     * destroy, so any call in those windows that dereferences it throws NullPointerException.
     */
    static private Cocos2dxActivity thisActivity;

    /**
     * Keys for DLCore.config().getConfigStringValue. getServerHost reads the server host key, and
     * dlPageCallback.getMainGameInfo reads the name, version, logic version, channel and game id
     * keys.
     */
    public static final String APPCONF_NAME = "app_name";
    public static final String APPCONF_VERSION_NAME = "app_version";
    public static final String APPCONF_VERSION_LOGIC = "app_version_logic";
    public static final String APPCONF_SERVER_HOST = "server_host";
    public static final String APPCONF_CHANNEL_TYPE = "channel";
    public static final String APPCONF_CHANNEL_GROUP = "channel_group";
    public static final String APPCONF_GAME_ID = "dl_sdk_gameid";
    /**
     * The JS object that receives every native-to-JS call made in this class; the method name
     * passed next to it must exist on that object.
     */
    private static final String JS_CLASS_OBJECT = "cc.NortatorSdkUtil";
    /**
     * Social type values that callers pass in. getSharePlatform turns only WECHATTIMELINE (1) into
     * SDK platform 1; every other value, including WECHATSESSION (0), becomes platform 0.
     */
    private static final int SOCIAL_PLATFORM_WECHATSESSION = 0;
    private static final int SOCIAL_PLATFORM_WECHATTIMELINE = 1;

    //region --- 版本更新 -----
    private static DLAppUpdateCallback dlAppUpdateCallback = new DLAppUpdateCallback() {
        // The "already latest" outcome is reported to JS as onCurrentLatest with no arguments.
        @Override
        public void onCheckUpdateResultWithoutUpdate() {
            onCurrentLatest();
        }

        @Override
        public void onCheckUpdateResultWithUpdate(String channel, String onlinelogic, String onlinever) {
        }

        // The user closing the update prompt is reported to JS as onCloseUpdate with no arguments.
        @Override
        public void onClose() {
            onCloseUpdate();
        }

        // 不更新（当前已经是最新版本）
        private void onCurrentLatest() {
            PlatformFunction.onNativeCallWithoutParams(JS_CLASS_OBJECT, "onCurrentLatest");
        }

        private void onCloseUpdate(){
            PlatformFunction.onNativeCallWithoutParams(JS_CLASS_OBJECT, "onCloseUpdate");
        }
    };
    //endregion 版本更新

    //region --- 登录 ---
    private static OnLoginCallback dlLoginCallback = new OnLoginCallback() {
        // Maps the SDK result code to a JS call. 0 sends onLoginSuccess with the login type and
        // verify token, 1 sends onLoginFailed with the type, error code and message, and 2 sends
        // onLoginCancel. Any other code sends nothing. For example, code 1 with type 3 and error
        // 1001 sends ["3","1001",message].
        @Override
        public void onResult(LoginResultInfo loginResultInfo) {
            int nResult = loginResultInfo.getResultCode();
            String loginType = String.valueOf(loginResultInfo.getLoginType());
            if (nResult == 0) {
                PlatformFunction.onNativeCall(JS_CLASS_OBJECT, "onLoginSuccess",  new String[] {loginType, loginResultInfo.getVerifyToken()});
            }else if (1 == nResult) {
                PlatformFunction.onNativeCall(JS_CLASS_OBJECT, "onLoginFailed",  new String[] {loginType, String.valueOf(loginResultInfo.getCode()), loginResultInfo.getMessage()});
            }else if (2 == nResult) {
                PlatformFunction.onNativeCallWithoutParams(JS_CLASS_OBJECT, "onLoginCancel");
            }
        }
    };

    //region --- 实名认证 ---
    // 上传实名信息
    private static OnRealNameCallback dlRealNameCallback = new OnRealNameCallback() {
        // Sends six strings in a fixed order: id number, name, status, date, description and adult
        // flag. The JS handler depends on these positions. The adult boolean becomes "1" or "0",
        // and the int status is converted with String.valueOf.
        @Override
        public void onResult(final RealNameInfo realNameInfo) {
            String status = String.valueOf(realNameInfo.getStatus());
            String isAdult = realNameInfo.getAdult() ? "1" : "0";
            PlatformFunction.onNativeCall(JS_CLASS_OBJECT, "onUpdateRealNameInfo", new String[]{realNameInfo.getIdNumber(), realNameInfo.getName(),status, realNameInfo.getDate(), realNameInfo.getDesc(), isAdult});
        }
    };
    //endregion 实名认证

    //region --- 微信数据同步 ---
    private static OnSyncWeChatInfoCallback dlSyncWechatInfoCallback = new OnSyncWeChatInfoCallback() {
        // The int result becomes a string, and the three strings pass through unchanged in the
        // order the SDK gives them.
        @Override
        public void onResult(int i, String s, String s1, String s2) {
            PlatformFunction.onNativeCall(JS_CLASS_OBJECT, "onSyncWeChatInfo", new String[]{String.valueOf(i), s, s1, s2});
        }
    };
    //endregion 微信数据同步

    //region --- 用户信息修改 ---
    // 修改用户昵称
    private static OnNickCallback dlNickCallback = new OnNickCallback() {
        // The nickname is passed as is, and the three long values are converted with
        // String.valueOf in the order received.
        @Override
        public void onResult(String s, long l, long l1, long l2) {
            PlatformFunction.onNativeCall(JS_CLASS_OBJECT, "onNickUpdate", new String[]{s, String.valueOf(l), String.valueOf(l1), String.valueOf(l2)});
        }
    };

    // 修改用户头像
    private static OnAvatarCallback dlAvatarCallback = new OnAvatarCallback() {
        // modifySystemAvatar and modifyCustomAvatar both register this callback, so JS gets
        // onAvatarUpdate whichever path changed the avatar.
        @Override
        public void onResult(String s, String s1) {
            PlatformFunction.onNativeCall(JS_CLASS_OBJECT, "onAvatarUpdate", new String[]{s, s1});
        }
    };

    // 修改用户性别
    private static OnGenderCallback dlGenderCallback = new OnGenderCallback() {
        // The new gender id is sent as its decimal string, for example 2 becomes "2".
        @Override
        public void onResult(int i) {
            PlatformFunction.onNativeCall(JS_CLASS_OBJECT, "onGenderUpdate", new String[]{String.valueOf(i)});
        }
    };
    //endregion 用户信息修改

    //region --- 充值 ---
    private static DLPayCallback dlPayCallback = new DLPayCallback() {
        // Registered once in onCreate through payInit, so results of every later pay call arrive
        // here and reach JS as onPayComplete "1" or "0".
        @Override
        public void payComplete(boolean isSuccess) {
            PlatformFunction.onNativeCall(JS_CLASS_OBJECT, "onPayComplete", new String[]{isSuccess ? "1" : "0"});
        }
    };
    //endregion 充值

    //region --- onCreate 回调设置 ---
    public static void onAppCreate(Application app) {
        // Takes the Application instead of an activity and initialises only the core, login and
        // share modules, in that order. The other modules are set up later in onCreate.
        DLCore.sharedInstance().onAppCreate(app);
        DLLogin.sharedInstance().onAppCreate(app);
        DLShare.sharedInstance().onAppCreate(app);
    }

    /**
     * Only the share module receives the base context.
     */
    public static void attachBaseContext(Context context){
        DLShare.sharedInstance().attachBaseContext(context);
    }

    /**
     * The activity is stored first because the UI runnable and the init calls below read
     * thisActivity. The call order is: SDK lifecycle onCreate, the launcher shade shown on the UI
     * thread (removeLaunchView takes it down later), core init with an exit hook, login init
     * followed by its callback, pay and data init, and finally the launch scheme data.
     */
    public static  void onCreate(Cocos2dxActivity context, final Bundle onSavedInstance) {
        thisActivity = context;
        DLCore.lifecycle().onCreate(thisActivity, onSavedInstance);
        thisActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                DLLauncher.showShadeImageView(thisActivity);
            }
        });

        // When the SDK asks the app to exit, the process is terminated instead of just finishing
        // the activity.
        DLCore.sharedInstance().coreInit(context, new OnExitCallback() {
            @Override
            public void onExit() {
                PlatformFunction.terminateProcess();
            }
        });

        DLLogin.sharedInstance().loginInit(thisActivity);
        // Registers dlLoginCallback right after loginInit so that every later login, reLogin or
        // login panel result reaches JS.
        DLLogin.sharedInstance().setCallback(dlLoginCallback);
        DLPay.sharedInstance().payInit(thisActivity, dlPayCallback);
        DLData.sharedInstance().dataInit(thisActivity);

        // Saves scheme data on a cold start; onNewIntent does the same for warm starts.
        onSaveSchemesData();
    }

    public static void onResume() {
        DLCore.lifecycle().onResume();
    }

    public static void onPause() {
        DLCore.lifecycle().onPause();
    }

    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        DLCore.lifecycle().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    public static void onDestroy() {
        DLCore.lifecycle().onDestroy();
    }

    /**
     * Kept apart from onDestroy: onDestroy forwards the lifecycle event, while this only drops the
     * activity reference. Any later entry point that dereferences thisActivity throws
     * NullPointerException.
     */
    public static void destroy() {
        thisActivity = null;
    }

    /**
     * Forwarded to both the core lifecycle and DLPage, so results for activities started by an
     * embedded page reach the page module as well.
     */
    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        DLCore.lifecycle().onActivityResult(requestCode, resultCode, data);
        DLPage.sharedInstance().onActivityResult(requestCode, resultCode, data);
    }

    public static void onNewIntent(Intent intent) {
        // Scheme data is saved before the SDK handles the new intent. It is read from
        // DLLauncher.getLauncherIntent(), not from the intent parameter.
        onSaveSchemesData();
        DLCore.lifecycle().onNewIntent(intent);
    }

    public static void onStart() {
        DLCore.lifecycle().onStart();
    }

    public static void onRestart() {
        DLCore.lifecycle().onRestart();
    }

    public static void onStop() {
        DLCore.lifecycle().onStop();
    }

    public static void onConfigurationChanged(Configuration newConfig) {
        DLCore.lifecycle().onConfigurationChanged(newConfig);
    }

    public static void onRestoreInstanceState(Bundle savedInstanceState) {
        DLCore.lifecycle().onRestoreInstanceState(savedInstanceState);
    }

    public static void onSaveInstanceState(Bundle outState) {
        DLCore.lifecycle().onSaveInstanceState(outState);
    }

    // 保存 scheme 数据 给 cocos 使用.
    private static void onSaveSchemesData() {
        Intent data = DLLauncher.getLauncherIntent();
        Uri path = data.getData();
        if (path != null) {
            String schemesPathData = path.getPath();
            String schemesQueryData = path.getQuery();
            PlatformFunction.saveSchemesData(schemesPathData, schemesQueryData);
        }
    }

    //endregion

    //region --- 出渠ANDROID核心接口 ---

    // 设备 ID 设置
    public static void syncDeviceId(String deviceId){
        // Passes a device id chosen by the game to the SDK config; getDeviceId later returns what
        // the config holds.
        DLCore.config().syncDeviceId(deviceId);
    }
    public static String getDeviceId() { return DLCore.config().deviceId(); }
    public static String getServerHost() {
        return DLCore.config().getConfigStringValue(APPCONF_SERVER_HOST);
    }

    public static String getDeviceInfo() {
        // Builds a brand/model/OS-release string. For example, BRAND "abc", MODEL "X1" and RELEASE
        // "13" give "abc/X1/13".
        return String.format("%s/%s/%s", Build.BRAND, Build.MODEL, Build.VERSION.RELEASE);
    }

    public static boolean isEmulator(){
        // Runs on the caller's thread, not the UI thread, and passes the application context to
        // the check.
        return DLCore.config().isEmulator(thisActivity.getApplicationContext());
    }

    /**
     * Reuses openAppInAppMarket with this app's own package name as the first argument and the
     * given link as the deep link.
     */
    public static void requestAppStoreReview(final String appLink) {
        openAppInAppMarket(thisActivity.getPackageName(), appLink);
    }

    public static void openAppInAppMarket(final String marketPackagesName, final String deepLink) {
        // A null or empty package name returns early, so nothing is posted to the UI thread and
        // the market is not opened.
        if (TextUtils.isEmpty(marketPackagesName)) {
            return;
        }
        thisActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                DLCore.sharedInstance().openAppInAppMarket(thisActivity, marketPackagesName, deepLink);
            }
        });
    }

    /**
     * The update result arrives through dlAppUpdateCallback, which reports to JS only the
     * no-update and close outcomes.
     */
    public static void checkUpdate() {
        thisActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                DLCore.sharedInstance().checkUpdate(thisActivity, dlAppUpdateCallback);
            }
        });
    }

    //endregion --- 出渠ANDROID核心接口 ---

    //region --- 合规API ---
    public static void removeLaunchView() {
        // Removes the shade image that onCreate showed, so the game decides when the launch cover
        // goes away.
        thisActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // 销毁闪屏界面
                DLLauncher.removeShadeImageView();
            }
        });
    }

    public static void showPage(final int pageType) {
        thisActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // pageType is used as an ordinal of DLLauncherPageType. For example, 0 selects the
                // first constant. A negative or too-large value throws
                // ArrayIndexOutOfBoundsException inside the runnable on the UI thread.
                DLLauncherPageType dlLauncherPageType = DLLauncherPageType.values()[pageType];
                DLLauncher.showPage(thisActivity, dlLauncherPageType);
            }
        });
    }

    public static void disauthorize() {
        thisActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Calls the launcher's disauthorize on the UI thread with the current activity.
                DLLauncher.disauthorize(thisActivity);
            }
        });
    }

    public static void showPermissions() {
        thisActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Shows the launcher's permission view on the UI thread.
                DLLauncher.showPermissionView(thisActivity);
            }
        });
    }

    /**
     * Not posted to the UI thread, so it can return the clipboard text to the caller
     * synchronously. dlPageCallback.getCopyText calls it from a UI-thread runnable and treats
     * "PERMISSION_NOT_ALLOWED" as a failure.
     */
    public static String getCopyText (final boolean isRequestPermission) {
        return DLLauncher.getCopyText(thisActivity, isRequestPermission);
    }

    /**
     * The message goes to JS only when the copy succeeds, and onShowNativeMessage also skips it
     * when it is empty.
     */
    public static void copyText(final String text, final String message, final boolean isRequestPermission) {

        thisActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                boolean isSuccess = DLLauncher.copyText(thisActivity, text, isRequestPermission);
                System.out.println("copyText" + isSuccess);
                if (isSuccess) {
                    onShowNativeMessage(message);
                }
            }
        });
    }

    /**
     * Sends the outcome to JS clearLogin as "1" or "0".
     */
    private static void onClearLogin(boolean success){
        String bSuccess = (success ?  "1" : "0");
        PlatformFunction.onNativeCall(JS_CLASS_OBJECT, "clearLogin", new String[]{bSuccess});
    }

    /**
     * An empty message sends nothing, so callers can pass "" to copy silently.
     */
    private static void onShowNativeMessage(String nativeMessage) {
        if (nativeMessage.length() > 0) {
            PlatformFunction.onNativeCall(JS_CLASS_OBJECT, "showNativeMessage", new String[]{nativeMessage});
        }
    }

    //endregion --- 合规API ---

    //region --- 登录界面及子API ---
    public static void syncRecordInfo(final String recordsString, final int lastLoginType) {
        // recordsString must be a JSON array of objects, each with the keys refid, password,
        // userid, nickname and avatarurl. getString throws on a missing key, and that
        // JSONException abandons the whole batch, so no records are synced. An empty array "[]"
        // syncs an empty list together with lastLoginType.
        thisActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONArray jsonArray = new JSONArray(recordsString);
                    ArrayList<AccountInfo> accountInfos = new ArrayList<>();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        String guestId = jsonObject.getString("refid");
                        String guestPwd = jsonObject.getString("password");
                        String userName = jsonObject.getString("userid");
                        String userNick = jsonObject.getString("nickname");
                        String userAvatar = jsonObject.getString("avatarurl");
                        AccountInfo accountInfo = new AccountInfo(guestId, guestPwd, userName, userNick, userAvatar);
                        accountInfos.add(accountInfo);
                    }
                    DLLogin.sharedInstance().syncRecordInfo(accountInfos, lastLoginType);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Starts the SDK's login without a type. The result arrives through dlLoginCallback.
     */
    public static void login() {
        try {
            thisActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    DLLogin.sharedInstance().login();
                }
            });
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same as login() but passes an explicit login type to the SDK. The type reported back in the
     * result comes from the SDK.
     */
    public static void login(final int loginType) {
        try {
            thisActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    DLLogin.sharedInstance().login(loginType);
                }
            });
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }

    /**
     * The reLogin result also arrives through dlLoginCallback, because setCallback in onCreate is
     * the only registration.
     */
    public static void reLogin() {
        try {
            thisActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    DLLogin.sharedInstance().reLogin();
                }
            });
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }

    /**
     * All three values are passed through unchanged to the login module's panel on the UI thread.
     */
    public static void showLoginPanel(final boolean isShow, final String messager, final boolean isToast) {
        thisActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                DLLogin.sharedInstance().showLoginPanel(isShow, messager, isToast);
            }
        });
    }
    //endregion

    //region --- 账号及子API ---
    // 实名认证
    public static void authRealName() {
        // The result is sent to JS as onUpdateRealNameInfo through dlRealNameCallback.
        thisActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                DLAccount.sharedInstance().authRealName(dlRealNameCallback);
            }
        });
    }

    /**
     * Calls the account module's upgradeGuest on the UI thread; no callback is passed.
     */
    public static void upgradeGuest() {
        thisActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                DLAccount.sharedInstance().upgradeGuest();
            }
        });
    }

    /**
     * Opens the account module's account safety view on the UI thread; no callback is passed.
     */
    public static void openAccountSafety() {
        thisActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                DLAccount.sharedInstance().openAccountSafety();
            }
        });
    }

    public static void modifySystemAvatar(String operatorId) {
        // Copied into a final local because the anonymous Runnable can capture only final or
        // effectively final variables.
        final String finalOperatorId = operatorId;
        thisActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                DLAccount.sharedInstance().modifySystemAvatar(finalOperatorId, dlAvatarCallback);
            }
        });
    }

    /**
     * Uses the same dlAvatarCallback as the system avatar path, so the result reaches JS as
     * onAvatarUpdate.
     */
    public static void modifyCustomAvatar() {
        thisActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                DLAccount.sharedInstance().modifyCustomAvatar(dlAvatarCallback);
            }
        });
    }

    // 修改用户性别
    public static void modifyUserGender(final int genderId) {
        thisActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The gender id is passed through, and the result returns as onGenderUpdate.
                DLAccount.sharedInstance().modifyUserGender(genderId, dlGenderCallback);
            }
        });
    }

    // 修改用户昵称
    public static void modifyUserNick() {
        thisActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The result comes back through dlNickCallback as onNickUpdate.
                DLAccount.sharedInstance().modifyUserNick(true, dlNickCallback);
            }
        });
    }

    // 客服界面
    public static void openCustomerService() {
        thisActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Opens customer service on the UI thread with the stored activity.
                DLCustomerService.sharedInstance().openCustomerService(thisActivity);
            }
        });
    }

    // 账号注销
    public static void unregisterAccount() {
        thisActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Calls the account module's unregister on the UI thread; no callback is passed.
                DLAccount.sharedInstance().unregister();
            }
        });
    }

    // 同步用户微信信息
    public static void syncWeChatInfo() {
        // Unlike its neighbours, this is called on the caller's thread without runOnUiThread. The
        // result reaches JS as onSyncWeChatInfo.
        DLLoginWeChat.sharedInstance().syncWeChatInfo(thisActivity ,dlSyncWechatInfoCallback);
    }

    // 反馈
    public static void feedback() {
        thisActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Calls the account module's feedback on the UI thread; no callback is passed.
                DLAccount.sharedInstance().feedback();
            }
        });
    }
    //endregion

    //region --- 文件 ---
    public static void onSaveImage(final String filePath) {
        // A null or empty path returns without sending onSaveImageFinish. Otherwise the flow asks
        // for the storage permission, decodes the file, writes a JPEG into the public DCIM folder,
        // asks the media scanner to index it, and reports "1" or "0" to JS.
        if (TextUtils.isEmpty(filePath)) {
            return;
        }
        thisActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AppPermissionObject appPermissionObject = AppPermissionObject.build(android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        "为了提供保存图片功能，请您允许使用存储权限", true);
                AppPermissionUtil.showPermissionTip(appPermissionObject, new AppPermissionCallback() {
                    @Override
                    public void onPermissionGranted(boolean isGranted) {
                        // A refused permission is reported as "0", so JS always receives an answer
                        // once the prompt has been shown.
                        if (!isGranted) {
                            onSaveImageResult(isGranted);
                            return;
                        }
                        Bitmap bitmap = BitmapFactory.decodeFile(filePath);
                        // decodeFile returns null for a missing or undecodable file. That is
                        // reported as failure before anything is written.
                        if (bitmap == null) {
                            onSaveImageResult(false);
                            return;
                        }
                        // Saves into the shared public DCIM directory rather than app-private
                        // storage, so the picture appears in the gallery once scanned.
                        File appDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
                        if (!appDir.exists()) {
                            appDir.mkdir();
                        }
                        // The name comes from the current time in milliseconds. For example, 12345
                        // ms gives "12345.jpg", so two saves within the same millisecond would use
                        // the same name.
                        String fileName = System.currentTimeMillis() + ".jpg";
                        File file = new File(appDir, fileName);
                        boolean written = false;
                        // try-with-resources closes the stream even when compress fails. Either
                        // exception leaves written false, which makes the result "0".
                        try (FileOutputStream fos = new FileOutputStream(file)) {
                            written = bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                            fos.flush();
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }

                        String absolutePath = file.getAbsolutePath();
                        Uri absoluteUri = Uri.fromFile(new File(absolutePath));
                        // 通知图库更新
                        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, absoluteUri);
                        // The scan broadcast is sent before the success check below, whatever the
                        // outcome of the write.
                        thisActivity.sendBroadcast(intent);
                        boolean isSuccess = false;
                        try{
                            File newFile = new File(absolutePath);
                            // Success needs the write to have gone through and the file to exist.
                            isSuccess = written && newFile.exists();
                        }catch (Exception e){
                        }
                        onSaveImageResult(isSuccess);
                    }

                });
            }
        });
    }
    /**
     * Public so other code can report a save outcome to JS onSaveImageFinish the same way; it is
     * also reached from the early-failure branches above.
     */
    public static void onSaveImageResult(boolean isSuccess){
        String result = isSuccess ? "1" : "0";
        PlatformFunction.onNativeCall(JS_CLASS_OBJECT, "onSaveImageFinish", new String[]{result});
    }
    //endregion --- 文件 ---

    //region --- 分享 ---

    // 分享图片
    private static final int IMAGE_TYPE_LOCAL = 0;
    /**
     * shareImage's imageType selects how the string is read: 0 sets it as a local image path, and
     * 1 sets it as an image URL. Any other value sets neither.
     */
    private static final int IMAGE_TYPE_URL = 1;
    /**
     * An empty document returns without sharing and without calling onShareFinish. An empty title
     * falls back to the app_name string resource, and an empty pageUrl falls back to
     * AppVersion.getDefaultRedirectLink(). Content type 3 is used here, and the other share
     * methods use 1, 2 and 4.
     */
    public static void sharePage(final int socialType, final String document, final String thumbURL, final String title, final String pageUrl) {
        if (TextUtils.isEmpty(document)) {
            return;
        }
        thisActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String shareTitle = TextUtils.isEmpty(title) ? thisActivity.getString(R.string.app_name) : title;
                String shareUrl = TextUtils.isEmpty(pageUrl) ? AppVersion.getDefaultRedirectLink() : pageUrl;
                ShareInfo shareInfo = new ShareInfo();
                shareInfo.setTitle(shareTitle); // 标题
                shareInfo.setText(document); // 文本内容
                shareInfo.setUrl(shareUrl);
                shareInfo.setImageUrl(thumbURL); //缩略图网络地址
                shareInfo.setShareContentType(3);
                DLShare.sharedInstance().share(thisActivity, getSharePlatform(socialType), shareInfo, dlShareCallback);
            }
        });
    }

    /**
     * An empty path returns early. A refused storage permission also returns without calling
     * onShareFinish, so JS gets no result in either case.
     */
    public static void shareImage(final int socialType, final String absoluteImagePath, final int imageType) {
        if (TextUtils.isEmpty(absoluteImagePath)) {
            return;
        }
        thisActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                AppPermissionObject appPermissionObject = AppPermissionObject.build(android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        "为了提供分享图片功能，请您允许使用存储权限", true);
                AppPermissionUtil.showPermissionTip(appPermissionObject, new AppPermissionCallback() {
                    @Override
                    public void onPermissionGranted(boolean isGranted) {
                        if (!isGranted) {
                            return;
                        }
                        ShareInfo shareInfo = new ShareInfo();
                        if (imageType == IMAGE_TYPE_LOCAL) {
                            shareInfo.setImagePath(absoluteImagePath);
                        } else if (imageType == IMAGE_TYPE_URL) {
                            shareInfo.setImageUrl(absoluteImagePath);
                        }
                        shareInfo.setShareContentType(2);
                        DLShare.sharedInstance().share(thisActivity, getSharePlatform(socialType), shareInfo, dlShareCallback);
                    }
                });
            }
        });
    }

    // 分享文字
    public static void shareText(final int socialType, final String text) {
        // An empty text returns without sharing. Otherwise the text alone is shared with content
        // type 1.
        if (TextUtils.isEmpty(text)) {
            return;
        }
        thisActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ShareInfo shareInfo = new ShareInfo();
                shareInfo.setText(text);
                shareInfo.setShareContentType(1);
                DLShare.sharedInstance().share(thisActivity, getSharePlatform(socialType), shareInfo, dlShareCallback);
            }
        });
    }

    // 分享小程序
    public static void shareMini(final String miniId, final String miniPath, final String document, final String thumbURL, final String appUrl, final String title) {
        // None of the arguments are checked, and the SDK platform is fixed at 0 instead of going
        // through getSharePlatform. miniId is set as the user name and miniPath as the path, with
        // mini program type 0 and share ticket enabled.
        thisActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ShareInfo shareInfo = new ShareInfo();
                shareInfo.setText(document);
                shareInfo.setTitle(title);
                shareInfo.setUrl(appUrl);
                shareInfo.setImageUrl(thumbURL);
                shareInfo.setShareContentType(4);
                shareInfo.setUserName(miniId);
                shareInfo.setPath(miniPath);
                shareInfo.setMiniProgramType(0);
                shareInfo.setWithShareTicket(true);
                DLShare.sharedInstance().share(thisActivity, 0, shareInfo, dlShareCallback);
            }
        });
    }

    /**
     * A static field initialised when the class loads, so it is already set by the time any share
     * method runs, even though it is declared after them.
     */
    private static OnShareCallback dlShareCallback = new OnShareCallback() {
        @Override
        public void onResult(final int resultCode) {
            onShareResult(resultCode);
        }
    };

    /**
     * Collapses the game's social type into the SDK platform value. For example, 1 gives 1, while
     * 0, 5 or -1 give 0.
     */
    private static int getSharePlatform(int socialType) {
        return socialType == SOCIAL_PLATFORM_WECHATTIMELINE ? 1 : 0;
    }

    /**
     * Turns the outcome into "1" or "0" for JS onShareFinish.
     */
    private static void onShareFinish(Boolean bSuccess) {
        String result = (bSuccess ?  "1" : "0");
        PlatformFunction.onNativeCall(JS_CLASS_OBJECT, "onShareFinish", new String[]{result});
    }

    /**
     * @param resultCode 分享结果
     */
    private static void onShareResult(int resultCode) {
        // Only code 0 counts as success. Codes 1, 2 and 3 all report "0", and any other code sends
        // nothing to JS.
        if (resultCode == 0) {
            onShareFinish(true);
        }
        else if (2 == resultCode) {
            onShareFinish(false);
        }
        else if (1 == resultCode) {
            onShareFinish(false);
        }
        else if (3 == resultCode) {
            onShareFinish(false);
        }
    }
    //endregion

    //region --- 页面 ---

    public static void pageOpen(String pageMes, boolean isVertical) {
        // Opens the URL in a DLPage with dlPageCallback. The SDK config flag gets the negation of
        // isVertical, while openPage gets isVertical itself, and pageClose sets the flag back to
        // false.
        final String url = pageMes;
        final boolean bIsVertical = isVertical;
        thisActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                PlatformSdk.config().setIsVertical(!bIsVertical);
                DLPage.sharedInstance().openPage(thisActivity, url, bIsVertical, false, dlPageCallback);
            }
        });
    }

    public static void pageClose() {
        thisActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // After the page closes, the vertical flag is reset and focus is requested back
                // for the Cocos GL surface, so the game view receives input again.
                DLPage.sharedInstance().closePage();
                PlatformSdk.config().setIsVertical(false);
                thisActivity.getGLSurfaceView();
                Cocos2dxGLSurfaceView.requestGLSurfaceViewFocus();
            }
        });
    }

    public static void pageGetIsMusicOnComplete(final boolean isOn) {
        thisActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Answers the page's music query, which dlPageCallback.getIsMusicOn sent to JS as
                // pageGetIsMusicOn.
                DLPage.sharedInstance().getIsMusicOnComplete(isOn);
            }
        });
    }

    public static void pageGetIsEffectMusicOnComplete(final boolean isOn) {
        thisActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Answers the page's sound-effect query, which dlPageCallback.getIsEffectMusicOn
                // sent to JS as pageGetIsEffectMusicOn.
                DLPage.sharedInstance().getIsEffectMusicOnComplete(isOn);
            }
        });
    }

    /**
     * On success the comma-separated string is split into the list. For example, "0,1" gives
     * ["0","1"]. A failure or an empty string gives an empty list.
     */
    public static void pageGetSharingPlatformComplete(boolean isSuccess,String socialMediaPlatformArray) {
        final boolean finalIsSuccess = isSuccess;
        final String finalSocialMediaPlatformArray = socialMediaPlatformArray;
        thisActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ArrayList<String> platforms = new ArrayList<>();
                if (finalIsSuccess && !finalSocialMediaPlatformArray.isEmpty()) {
                    Collections.addAll(platforms, finalSocialMediaPlatformArray.split(","));
                }
                DLPage.sharedInstance().getSharingPlatformComplete(finalIsSuccess, platforms);
            }
        });
    }

    /**
     * Completes the pageShareImage request from dlPageCallback.shareImage. Both values are passed
     * to DLPage unchanged.
     */
    public static void pageShareImageComplete(boolean isSuccess, String intercalateImage) {
        final boolean bIsSuccess = isSuccess;
        final String sIntercalateImage = intercalateImage;
        thisActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                DLPage.sharedInstance().shareImageComplete(bIsSuccess, sIntercalateImage);
            }
        });
    }

    /**
     * Completes the pageShareLink request from dlPageCallback.shareLink. Both values are passed to
     * DLPage unchanged.
     */
    public static void pageShareLinkComplete(boolean isSuccess, String intercalateLink) {
        final boolean bIsSuccess = isSuccess;
        final String sIntercalateLink = intercalateLink;
        thisActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                DLPage.sharedInstance().shareLinkComplete(bIsSuccess, sIntercalateLink);
            }
        });
    }

    /**
     * Always reports success, whatever JS did with the pageReportEvent request.
     */
    public static void pageReportEventComplete(String intercalateEvent) {
        final String sIntercalateEvent = intercalateEvent;
        thisActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                DLPage.sharedInstance().reportEventComplete(true, sIntercalateEvent);
            }
        });
    }

    /**
     * Completes the pageLogin request, passing uid, token and the intercalate string through
     * unchanged.
     */
    public static void pageLoginComplete(boolean isSuccess, String intercalateUid, String intercalateToken, String intercalateLogin) {
        final boolean bIsSuccess = isSuccess;
        final String sIntercalateUid = intercalateUid;
        final String sIntercalateToken = intercalateToken;
        final String sIntercalateLogin = intercalateLogin;
        thisActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                DLPage.sharedInstance().loginComplete(bIsSuccess, sIntercalateUid, sIntercalateToken, sIntercalateLogin);
            }
        });
    }

    /**
     * Only goods id, payment, coin and coin change go into the DLCallbackInfo. The success flag,
     * error and intercalate string are passed alongside it.
     */
    public static void pageBuyCoinComplete(boolean isSuccess, String error, String goods_id, int payment, int coin, int coinChg, String intercalateBuyCoin) {
        final boolean bIsSuccess = isSuccess;
        final String sError = error;
        final String sGoods_id = goods_id;
        final int nPayment = payment;
        final int nCoin = coin;
        final int nCoinChg = coinChg;
        final String sIntercalateBuyCoin = intercalateBuyCoin;
        thisActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                DLCallbackInfo info = new DLCallbackInfo();
                info.setGoodsId(sGoods_id);
                info.setPayment(nPayment);
                info.setCoin(nCoin);
                info.setCoinChg(nCoinChg);
                DLPage.sharedInstance().buyCoinComplete(bIsSuccess, sError, info, sIntercalateBuyCoin);
            }
        });
    }

    /**
     * The throws clause is a declaration only, because parsing runs later inside the runnable,
     * where every exception is caught. params is passed back to DLPage unchanged on both the
     * success and failure paths.
     */
    public static void pageGetCoinInfoComplete(String intercalateCoinInfo, final String params) throws JSONException {
        final String str = intercalateCoinInfo;
        thisActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Each element needs goodsid, pricefen, price and goodsname; on any parse failure
                // the page gets a failed reply with an empty list.
                try {
                    ArrayList<DLCallbackInfo> list = new ArrayList<>();
                    JSONArray jsonArray = new JSONArray(str);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        // Each element is turned into a string and parsed again as an object. An
                        // element that is not a JSON object throws JSONException and leads to the
                        // failure reply.
                        String userJsonStr = jsonArray.get(i).toString();
                        JSONObject jsonObject = new JSONObject(userJsonStr);
                        String goodsid = jsonObject.getString("goodsid");
                        int pricefen = jsonObject.getInt("pricefen");
                        int price = jsonObject.getInt("price");
                        String goodsname = jsonObject.getString("goodsname");
                        DLCallbackInfo info = new DLCallbackInfo();
                        info.setGoodsId(goodsid);
                        info.setPriceFen(pricefen);
                        info.setPrice(price);
                        info.setGoodsName(goodsname);
                        list.add(info);
                    }
                    DLPage.sharedInstance().getCoinInfoComplete(true, list, params);
                } catch (Exception e) {
                    e.printStackTrace();
                    DLPage.sharedInstance().getCoinInfoComplete(false, new ArrayList<DLCallbackInfo>(), params);
                }
            }
        });
    }

    /**
     * The throws clause is a declaration only, because parsing runs later inside the runnable.
     * This is the answer to the pageGetPayInfo request from dlPageCallback.getPayInfo.
     */
    public static void pageGetPayInfoComplete(String intercalatePayInfo, final String params) throws JSONException {
        final String payInfo = intercalatePayInfo;
        thisActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Each element needs name and payment; on any parse failure the page gets a failed
                // reply with an empty list.
                try {
                    ArrayList<DLCallbackInfo> list = new ArrayList<>();
                    JSONArray jsonArray = new JSONArray(payInfo);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        String userJsonStr = jsonArray.get(i).toString();
                        JSONObject jsonObject = new JSONObject(userJsonStr);
                        String name = jsonObject.getString("name");
                        int payment = jsonObject.getInt("payment");
                        DLCallbackInfo info = new DLCallbackInfo();
                        info.setPayment(payment);
                        info.setName(name);
                        list.add(info);
                    }
                    DLPage.sharedInstance().getPayInfoComplete(true, list, params);
                } catch (Exception e) {
                    e.printStackTrace();
                    DLPage.sharedInstance().getPayInfoComplete(false, new ArrayList<DLCallbackInfo>(), params);
                }
            }
        });
    }

    /**
     * Answers the pageGetActivityInfo request. Each array element is passed on as its JSON text
     * without checking its keys. For example, [{"a":1},"x"] gives ["{\"a\":1}","x"].
     */
    public static void pageGetActivityInfoComplete(String intercalateActivityInfo, final String params) throws JSONException {
        final String str = intercalateActivityInfo;
        thisActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    ArrayList<String> strInfo = new ArrayList<>();
                    JSONArray jsonArray = new JSONArray(str);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        String userJsonStr = jsonArray.get(i).toString();
                        strInfo.add(userJsonStr);
                    }
                    DLPage.sharedInstance().gameEventInfoComplete(true,strInfo,params);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Handles requests from an open page in two ways. Some are answered natively at once:
     * canOpenApp, the copy operations, doInit, getMainGameInfo and getDeviceInfo. The rest are
     * forwarded to JS, which answers through the page*Complete methods above.
     */
    private static DLPageCallback dlPageCallback = new DLPageCallback() {
        @Override
        public void onInterceptURL(String URL) {
            PlatformFunction.onNativeCall(JS_CLASS_OBJECT, "pageInterceptUrl", new String[]{URL});
        }

        @Override
        public void canOpenApp(String appName) {
            // Answered at once with PlatformFunction's check, so JS is not involved.
            boolean bIsInstall = PlatformFunction.canOpenApp(appName);
            DLPage.sharedInstance().canOpenAppComplete(bIsInstall);
        }

        @Override
        public void closePage() {
            // Closes the page natively first, then tells JS with onPageClosed and an empty
            // argument array.
            pageClose();
            PlatformFunction.onNativeCall(JS_CLASS_OBJECT, "onPageClosed", new String[]{});
        }

        @Override
        public void getCopyText(final boolean isRequestPermission) {
            thisActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    String sCopyText = NortatorSdkUtil.getCopyText(isRequestPermission);
                    // getCopyText reports a refused permission with the string
                    // "PERMISSION_NOT_ALLOWED". That value is passed to the page as a failure, and
                    // any other string as success.
                    if ("PERMISSION_NOT_ALLOWED".equals(sCopyText)) {
                        DLPage.sharedInstance().getCopyTextComplete(false, sCopyText);
                    } else {
                        DLPage.sharedInstance().getCopyTextComplete(true, sCopyText);
                    }
                }
            });

        }

        @Override
        public void copyText(final String text, final boolean isRequestPermission) {
            thisActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Unlike the static copyText, this shows no message and only reports the copy
                    // result to the page.
                    boolean bCopy = DLLauncher.copyText(thisActivity, text, isRequestPermission);
                    DLPage.sharedInstance().copyTextComplete(bCopy);
                }
            });


        }

        @Override
        public void getSharingPlatform() {
            // JS answers this request through pageGetSharingPlatformComplete.
            PlatformFunction.onNativeCall(JS_CLASS_OBJECT, "pageGetSharingPlatform", new String[]{});
        }

        @Override
        public void openApp(String appName, String openUrl) {
            // Passed straight to PlatformFunction; the page receives no completion for it.
            PlatformFunction.openApp(appName, openUrl);
        }

        @Override
        public void shareImage(int socialMediaPlatform, int imageType, String intercalateImage, String intercalateLink) {
            // Numbers go to JS as strings in the order platform, imageType, image, link. JS
            // answers through pageShareImageComplete.
            PlatformFunction.onNativeCall(JS_CLASS_OBJECT, "pageShareImage", new String[]{
                    String.valueOf(socialMediaPlatform),
                    String.valueOf(imageType),
                    intercalateImage,
                    intercalateLink});
        }

        @Override
        public void shareLink(int socialMediaPlatform, String text, String imageUrl, String title, String targetUrl, String intercalateLink) {
            // The six values are sent in signature order, and JS answers through
            // pageShareLinkComplete.
            PlatformFunction.onNativeCall(JS_CLASS_OBJECT, "pageShareLink", new String[]{
                    String.valueOf(socialMediaPlatform),
                    text,
                    imageUrl,
                    title,
                    targetUrl,
                    intercalateLink});
        }

        @Override
        public void getIsMusicOn() {
            // JS answers this request through pageGetIsMusicOnComplete.
            PlatformFunction.onNativeCall(JS_CLASS_OBJECT, "pageGetIsMusicOn", new String[]{});
        }

        @Override
        public void getIsEffectMusicOn() {
            // JS answers this request through pageGetIsEffectMusicOnComplete.
            PlatformFunction.onNativeCall(JS_CLASS_OBJECT, "pageGetIsEffectMusicOn", new String[]{});
        }

        @Override
        public void doInit(String gameId, String intercalateInit) {
            // Always reports success at once. gameId is not used, and only the intercalate string
            // is echoed back.
            DLPage.sharedInstance().doInitComplete(true, intercalateInit);
        }

        @Override
        public void reportEvent(String event, String message, String level, String uid, int second, String intercalateEvent) {
            // second is sent as its decimal string, and JS answers through
            // pageReportEventComplete.
            PlatformFunction.onNativeCall(JS_CLASS_OBJECT, "pageReportEvent", new String[]{
                    event,
                    message,
                    level,
                    uid,
                    String.valueOf(second),
                    intercalateEvent});
        }

        @Override
        public void login(String intercalateLogin) {
            // JS answers this request through pageLoginComplete.
            PlatformFunction.onNativeCall(JS_CLASS_OBJECT, "pageLogin", new String[]{
                    intercalateLogin});
        }

        @Override
        public void buyCoin(int coin, String uid, int chg, String intercalateBuyCoin) {
            // coin and chg are sent as decimal strings, and JS answers through
            // pageBuyCoinComplete.
            PlatformFunction.onNativeCall(JS_CLASS_OBJECT, "pageBuyCoin", new String[]{
                    String.valueOf(coin),
                    uid,
                    String.valueOf(chg),
                    intercalateBuyCoin});
        }

        @Override
        public void getMainGameInfo(final String intercalateGetMainGameInfo) {
            // Built from the same config keys as the APPCONF constants, so changing those keys
            // changes what the page sees. The report event version is fixed at "1".
            DLCallbackInfo info = new DLCallbackInfo();
            info.setChannel(DLCore.config().getConfigStringValue(APPCONF_CHANNEL_TYPE));
            info.setLogicVersion(DLCore.config().getConfigStringValue(APPCONF_VERSION_LOGIC));
            info.setNortatorGameId(DLCore.config().getConfigStringValue(APPCONF_GAME_ID));
            info.setAppName(DLCore.config().getConfigStringValue(APPCONF_NAME));
            info.setReportEventVersion("1");
            info.setClientVersion(DLCore.config().getConfigStringValue(APPCONF_VERSION_NAME));
            DLPage.sharedInstance().getMainGameInfoComplete(true, info, intercalateGetMainGameInfo);
        }

        @Override
        public void getDeviceInfo(final String params) {
            DLCallbackInfo info = new DLCallbackInfo();
            // Uses the SDK device id, the Build model and device name, and an emulator check given
            // the activity itself rather than the application context.
            info.setDevice(DLCore.config().deviceId());
            info.setModel(Build.MODEL);
            info.setDeviceName(Build.DEVICE);
            info.setEmulator(DLCore.config().isEmulator(thisActivity));
            DLPage.sharedInstance().getDeviceInfoComplete(true, info, params);
        }

        @Override
        public void getCoinInfo(String intercalateGetCoinInfo) {
            // JS answers with a JSON array that pageGetCoinInfoComplete parses.
            PlatformFunction.onNativeCall(JS_CLASS_OBJECT, "pageGetCoinInfo", new String[]{
                    intercalateGetCoinInfo});
        }

        @Override
        public void getPayInfo(String intercalateGetPayInfo) {
            // JS answers with a JSON array that pageGetPayInfoComplete parses.
            PlatformFunction.onNativeCall(JS_CLASS_OBJECT, "pageGetPayInfo", new String[]{
                    intercalateGetPayInfo});
        }

        @Override
        public void gameEventInfo(String activityInfo) {
            // JS answers through pageGetActivityInfoComplete.
            PlatformFunction.onNativeCall(JS_CLASS_OBJECT, "pageGetActivityInfo", new String[]{
                    activityInfo});
        }
    };
    //endregion --- 页面 ---

    //region--- 充值---
    public static void pay(final String payInfo) {
        thisActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The payment outcome reaches JS as onPayComplete through dlPayCallback, which
                // payInit registered in onCreate.
                DLPay.sharedInstance().pay(payInfo, dlRealNameCallback);
            }
        });

    }

    public static void restore() {
        thisActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Calls the pay module's restore on the UI thread; no callback is passed here.
                DLPay.sharedInstance().restore();
            }
        });
    }
    //endregion--- 充值---

    //region --- DLData ---
    public static void dataLogin(final String userId, final String appid) {
        thisActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Passes the user id and app id to the data module's login on the UI thread.
                DLData.sharedInstance().login(userId, appid);
            }
        });
    }

    /**
     * The balance strings must be decimal integer text, because Long.valueOf throws
     * NumberFormatException otherwise, and that happens inside the UI runnable. The guan coin
     * balance is not set directly but goes into the extra JSON. For example, "500" becomes
     * {"guan_coin_balance":500}.
     */
    public static void dataSetDynamicSuperProperties(int card_age, int vip_type, String vip_name, int vip_level, String dou_free_balance, String coin_balance, String guan_coin_balance, String score_balance,  String appid) {
        final String finalAppid = appid;
        final int mCardAge = card_age;
        final int mVipType = vip_type;
        final String mVipName = vip_name;
        final int mVipLevel = vip_level;
        final String mDouFreeBalance = dou_free_balance;
        final String mCoinBalance = coin_balance;
        final String mScoreBalance = score_balance;
        final String mGuanCoinBalance = guan_coin_balance;
        thisActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                PropertiesModel model = new PropertiesModel();
                model.setCardAge(mCardAge);
                model.setVipType(mVipType);
                model.setVipName(mVipName);
                model.setVipLevel(mVipLevel);
                model.setDouBalance(Long.valueOf(mDouFreeBalance));
                model.setCoinBalance(Long.valueOf(mCoinBalance));
                model.setScoreBalance(Long.valueOf(mScoreBalance));
                JSONObject extraJson = new JSONObject();
                try {
                    extraJson.put("guan_coin_balance", Long.valueOf(mGuanCoinBalance));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                model.setExtra(extraJson.toString());
                DLData.sharedInstance().setDynamicSuperProperties(model,finalAppid);
            }
        });
    }

    public static void dataEventClick(String type, String point, String pos, String extra, String appid) {
        final String finalType = type;
        final String finalPoint = point;
        final String finalPos = pos;
        final String finalExtra = extra;
        final String finalAppid = appid;
        thisActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A click event is built from type, point and pos, with the extra string attached
                // as is.
                EventModel model = new EventModel(finalType, finalPoint, finalPos);
                model.setExtra(finalExtra);
                DLData.sharedInstance().eventClick(model, finalAppid);
            }
        });
    }

    public static void dataEventPage(String type, String point, String pos, String extra, String appid) {
        final String finalType = type;
        final String finalPoint = point;
        final String finalPos = pos;
        final String finalExtra = extra;
        final String finalAppid = appid;
        thisActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A page event uses the four-argument EventModel constructor with 0L as its last
                // value.
                EventModel model = new EventModel(finalType, finalPoint, finalPos, Long.valueOf(0L));
                model.setExtra(finalExtra);
                DLData.sharedInstance().eventPage(model, finalAppid);
            }
        });
    }

    public static void dataEventError(String type, String point, String pos, String appid) {
        final String finalType = type;
        final String finalPoint = point;
        final String finalPos = pos;
        final String finalAppid = appid;
        thisActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Built from type and point only. The pos argument is stored as the play sequence
                // rather than a position.
                EventModel model = new EventModel(finalType, finalPoint);
                model.setPlaySeq(finalPos);
                DLData.sharedInstance().eventError(model, finalAppid);
            }
        });
    }
    //endregion -- DLData end --

    //region --- 小游戏独立数数 ---

    public static void smallGameDataInit(String appid, String serverUrl, String name){
        final String finalServerUrl = serverUrl;
        final String finalName = name;
        final String finalAppid = appid;
        thisActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
            // Starts a separate data instance for a mini game with its own app id, server URL and
            // name. Later calls that use the same app id are routed to that instance.
            DLData.sharedInstance().smallGameDataInit(thisActivity, finalAppid, finalServerUrl, finalName);
            }
        });
    }

    public static void smallGameDataSetDynamicSuperProperties(String appid, String str){
        final String finalStr = str;
        final String finalAppid = appid;
        thisActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Only the extra field is set, so str is passed through as raw text without being
                // parsed or validated.
                PropertiesModel model = new PropertiesModel();
                model.setExtra(finalStr);
                DLData.sharedInstance().setDynamicSuperProperties(model, finalAppid);
            }
        });
    }

    public static void fix(String deviceid) {
    }
    //endregion --- 小游戏独立数数 end ---
}
