/*
 * Shared static helpers for the account login screens. They open the login activity and the web
 * page, wire title-bar buttons, password visibility and agreement links, mask phone numbers and
 * validate custom account names. They also store a login response in the local database and run
 * the delayed account safety check. For re-login they check by reflection which login plugins are
 * present, then either start that flow or report a failure through loginCallback or a
 * FragmentHandleAble. The main-thread handler, Constants.LOGIN_TYPE and LoginCore.onLoginCallback
 * are static state shared across calls.
 */
package com.nortator.games.sdk.account.core.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.text.Selection;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;

import com.nortator.games.sdk.account.core.Constants;
import com.nortator.games.sdk.account.core.LoginCore;
import com.nortator.games.sdk.account.core.bean.AccountSafetyInfo;
import com.nortator.games.sdk.account.core.bean.LoginBean;
import com.nortator.games.sdk.account.core.bean.SafetyPerCheckInfo;
import com.nortator.games.sdk.account.core.code.LoginResult;
import com.nortator.games.sdk.account.core.code.LoginType;
import com.nortator.games.sdk.account.core.interfaces.FragmentHandleAble;
import com.nortator.games.sdk.account.core.interfaces.OnRequestCallback;
import com.nortator.games.sdk.account.core.network.CoreNetwork;
import com.nortator.games.sdk.account.core.plugins.LoginCommon;
import com.nortator.games.sdk.account.core.plugins.LoginWechat;
import com.nortator.games.sdk.account.core.storage.SqliteUtils;
import com.nortator.games.sdk.account.core.ui.AccountWebView;
import com.nortator.games.sdk.account.core.ui.LoginActivity;
import com.nortator.games.sdk.core.bean.login.LoginResultInfo;
import com.nortator.games.sdk.core.code.ErrorResult;
import com.nortator.games.sdk.core.core.PlatformSdk;
import com.nortator.games.sdk.core.ui.SdkToast;
import com.nortator.games.sdk.core.utils.ButtonUtils;
import com.nortator.games.sdk.core.utils.PlatformUtils;
import com.nortator.games.sdk.core.utils.ResourcesUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * @describe 账号模块工具类
 */
public class AccUtils {
    /**
     * Main-looper handler, created on first use by getHandler and set back to null by
     * delayedDismiss's task, so the next getHandler call builds a new one.
     */
    private static Handler mHandler;

    /**
     * 主线程Handler
     */
    private static Handler getHandler() {
        // Created lazily and bound to the main looper, so posted tasks run on the UI thread
        // whatever thread calls getHandler.
        if (mHandler == null)
            mHandler = new Handler(Looper.getMainLooper());
        return mHandler;
    }

    /**
     * @describe 标题栏按钮点击事件
     */
    public static void setTitleClick(DialogFragment dialog, View v, Activity activity) {
        if (dialog == null) {
            AccLog.e("标题栏按钮点击事件->DialogFragment为空");
            return;
        }
        if (v == null) {
            AccLog.e("标题栏按钮点击事件->View为空");
            return;
        }
        if (activity == null) {
            AccLog.e("标题栏按钮点击事件->Activity为空");
            return;
        }
        // Ids are looked up by resource name at runtime. The back button hides the keyboard and
        // dismisses only this dialog. The close button finishes the whole activity. Any other view
        // id does nothing.
        if (v.getId() == ResourcesUtil.getId("dl_sdk_core_base_title_back")) {
            PlatformUtils.closeInputMethod(dialog.getDialog());
            dialog.dismiss();
        } else if (v.getId() == ResourcesUtil.getId("dl_sdk_core_base_title_close")) {
            activity.finish();
        }
    }

    /**
     * 首次登录未登录结果值处理
     *
     * @param activity LoginActivity
     * @param params   LoginActiivty intent传递参数
     */
    public static void closePage(Activity activity, Bundle params, FragmentHandleAble handleAble) {
        // These keys come from the bundle that startLoginActivity passes to LoginActivity:
        // LOGIN_PAGE is written there, and the error code and message are read back here. A
        // missing ERROR_CODE reads as 0.
        String loginPage = params.getString("LOGIN_PAGE");
        int errorCode = params.getInt("ERROR_CODE");
        String errorMsg = params.getString("ERROR_MSG");
        // Pages in the isNoPage set report failure through the fragment handler. Every other page,
        // or a null handler, reports through the network module's static callback, and nothing is
        // reported if that callback is also null.
        if (AccUtils.isNoPage(loginPage) && handleAble != null) {
            handleAble.loginFail(true, errorCode, errorMsg);
        } else {
            if (CoreNetwork.callback != null)
                CoreNetwork.callback.onRequestFailed(errorCode, errorMsg);
        }
        // The bundle is emptied before the activity finishes, so its error data is not reported a
        // second time.
        if (params != null)
            params.clear();
        if (activity != null)
            activity.finish();
    }

    /**
     * @param showOrHidePwd 显示或者隐藏密码CheckBox
     * @param password      要显示或者隐藏内容的输入框
     * @describe 显示隐藏密码
     */
    public static void showOrHidePassword(CheckBox showOrHidePwd, EditText password) {
        // The listener reads the CheckBox's current state instead of the isChecked argument; both
        // hold the same value when the listener fires.
        showOrHidePwd.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (showOrHidePwd.isChecked()) {
                    // Checked shows the password as plain text; unchecked masks it again.
                    password.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    password.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
                CharSequence charSequence = password.getText();
                // An EditText's text is Editable, which is Spannable, so this cast holds. The
                // selection is moved to the end so the cursor sits after the last character once
                // the transformation is swapped.
                Spannable spanText = (Spannable) charSequence;
                Selection.setSelection(spanText, charSequence.length());
                password.requestFocus();
            }
        });
    }

    /**
     * @param phone 手机号
     * @describe 手机号加密处理
     */
    public static String setEncryptAccount(String phone) {
        String masked = "";
        // A null or empty input returns the empty string.
        if (!TextUtils.isEmpty(phone)) {
            //输入验证，是否是中国大陆手机号
            if (phone.length() == 11 && phone.charAt(0) == '1') {
                Pattern pattern = Pattern.compile("[0-9]*");
                Matcher isNum = pattern.matcher(phone);
                // Only an 11-digit, all-numeric string starting with '1' is masked, keeping the
                // first three and last four digits: "13812345678" becomes "138****5678". Any other
                // non-empty input comes back unchanged.
                if (isNum.matches())
                    masked = phone.substring(0, 3) + "****" + phone.substring(phone.length() - 4);
                else
                    masked = phone;
            } else
                masked = phone;
        }
        return masked;
    }

    /**
     * @param textLink 需要添加的文字
     * @describe 可点击文字
     */
    public static SpannableString getClickableSpan(final Activity activity, String textLink, final boolean secondClick) {
        // Each book-title mark (《 or 》) is recorded by its index. Consecutive indices are then
        // paired as one link: the 1st and 2nd mark, the 3rd and 4th, and so on.
        final List<Integer> chapterIndexList = new ArrayList<>();
        int i;
        //保存书名号索引到chapterIndexList

        for (i = 0; i < textLink.length(); i++) {
            if (textLink.charAt(i) == '《' || textLink.charAt(i) == '》') {
                chapterIndexList.add(i);
            }
        }
        Collections.sort(chapterIndexList);
        AccLog.d("书名号《》的个数size=" + chapterIndexList.size());
        SpannableString spannableString = new SpannableString(textLink);
        // At most three pairs become links, and a pair needs both ends present, so an odd trailing
        // mark is ignored. Example: in "同意《A》和《B》" the marks sit at 2, 4, 6 and 8, giving spans
        // [2,5) and [6,9). The marks themselves are part of each link.
        for (i = 0; i * 2 + 1 < chapterIndexList.size() && i < 3; i++) {
            // A per-iteration final copy, so each span's click handler remembers which pair it was
            // built for.
            final int position = i;
            LinkLineClickSpan clickSpan = new LinkLineClickSpan(secondClick) {
                @Override
                public void onClick(View widget) {

                    if (ButtonUtils.isFastDoubleClick()) {//防快速点击
                        return;
                    }
                    AccLog.d("用户点击了链接" + (position + 1));
                    // The pair order in the text decides the target: the first link opens the
                    // privacy agreement, the second the privacy guide, the third the children's
                    // privacy guide.
                    if (position == 0) {
                        PlatformSdk.launcher().showPrivacyAgreement(activity);
                    } else if (position == 1) {
                        PlatformSdk.launcher().showPrivacyGuide(activity);
                    } else if (position == 2) {
                        PlatformSdk.launcher().showPrivacyGuideChildren(activity);
                    }
                }
            };
            // The end is the closing mark's index plus one because span ends are exclusive. The
            // fixed-colour span covers the same range as the click span.
            spannableString.setSpan(clickSpan, chapterIndexList.get(i * 2),
                    chapterIndexList.get(i * 2 + 1) + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#3AC67A")),
                    chapterIndexList.get(i * 2), chapterIndexList.get(i * 2 + 1) + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spannableString;
    }

    /**
     * @param activity
     * @param loginPage 需要显示的页面名
     * @param params    需要传递的参数
     * @describe BaseFragment之间跳转需要用到的Activity
     */
    public static void startLoginActivity(Activity activity, String loginPage, Bundle params) {
        // A caller's bundle is modified in place: LOGIN_PAGE is added to it before it is sent.
        if (params == null)
            params = new Bundle();
        params.putString("LOGIN_PAGE", loginPage);
        Intent loginIntent = new Intent(activity, LoginActivity.class);
        // NEW_TASK is set so the activity can be started even when the given context is not a
        // foreground activity's task.
        loginIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        loginIntent.putExtra("LOGIN_PARAMS", params);
        activity.startActivity(loginIntent);
        // PlatformUtils.startAnim runs right after the start request.
        PlatformUtils.startAnim(activity);
    }

    /**
     * @param context
     * @param url     需要跳转的链接
     * @describe 跳转WebView
     */
    public static void startWebViewActivity(Activity context, String url) {
        Intent webIntent = new Intent(context, AccountWebView.class);
        webIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // LoginActivity and AccountWebView each read their data from a single extra, under the key
        // names used here.
        webIntent.putExtra("ACCOUNT_WEBVIEW_UEL", url);
        context.startActivity(webIntent);
        PlatformUtils.startAnim(context);
    }

    /**
     * 数据入库
     *
     * @param bundle login接口返回
     */
    public static void insertDao(Context context, Bundle bundle) {
        if (context != null && bundle != null) {
            // The stored login account falls back to user_id, then to the empty string. Missing
            // long fields read as 0 through Bundle.getLong's default.
            LoginBean loginBean = new LoginBean(bundle.getString("login_account", bundle.getString("user_id", "")),
                    bundle.getString("password", ""),
                    bundle.getString("sdk_token", ""),
                    bundle.getString("user_id", ""),
                    bundle.getLong("id_type"),
                    bundle.getString("ref_id", ""),
                    bundle.getLong("gender"),
                    bundle.getString("avatar", ""),
                    bundle.getString("avatar_url", ""),
                    bundle.getLong("coin"),
                    bundle.getString("create_time", ""),
                    bundle.getLong("user_info_time"),
                    bundle.getLong("user_info_cost"),
                    bundle.getString("nick", ""),
                    bundle.getString("mobile_number", ""),
                    bundle.getLong("mobile_time"),
                    bundle.getLong("real_name_level"),
                    bundle.getString("id_number", ""),
                    bundle.getString("name", ""),
                    bundle.getString("fresh_time", ""),
                    bundle.getLong("status"),
                    bundle.getString("desc_message", ""),
                    bundle.getLong("times"),
                    bundle.getString("adult", ""));
            // The whole record is handed to the SQLite helper's login method. If context or bundle
            // is null nothing is stored and only an error is logged.
            SqliteUtils.getInstance().login(context, loginBean);
        } else
            AccLog.e("数据库存储失败,bundle或context为空");
    }

    /**
     * @return 返回当前时间
     */
    public static String getTime() {
        // Local time in "yyyy-MM-dd HH:mm:ss" form, with a new formatter built on every call.
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(System.currentTimeMillis());
        if (TextUtils.isEmpty(time))
            return "";
        return time;
    }

    /**
     * @return 返回系统版本
     */
    public static String getSystem() {
        return Build.VERSION.RELEASE;
    }

    /**
     * @param checkBox CheckBox
     * @describe CheckBox距离顶部高度
     */
    public static void setCheckBoxPadding(Context context, CheckBox checkBox) {
        Drawable[] drawables = checkBox.getCompoundDrawables();
        if (drawables.length > 0) {
            // getCompoundDrawables returns the left, top, right and bottom drawables, so index 1
            // is the top drawable. Padding is changed only when a top drawable is set.
            Drawable topDrawable = drawables[1];
            if (topDrawable != null) {
                int height;
                // The target height is the edit-text height dimension for the current orientation,
                // converted to pixels.
                if (PlatformSdk.config().isVertical()) {
                    int i = ResourcesUtil.getDimen("dl_sdk_core_edittext_height_port");
                    height = context.getResources().getDimensionPixelSize(i);
                } else {
                    int i = ResourcesUtil.getDimen("dl_sdk_core_edittext_height_land");
                    height = context.getResources().getDimensionPixelSize(i);
                }
                // The top padding is half of the spare height. Example: a 48px field with a 24px
                // drawable gives 12px, which lines the drawable up with the middle of the field.
                checkBox.setPadding(0, (height - topDrawable.getIntrinsicHeight()) / 2, 0, 0);
            }
        }
    }

    /**
     * action says which operation is being checked. The loading indicator is shown at once, and
     * the request goes out 2000 ms later.
     */
    public static void safetyPerCheck(final int action, final Activity activity, final Bundle arguments, final DialogFragment fragment, final FragmentHandleAble fragmentHandleAble) {
        if (fragmentHandleAble != null) {
            fragmentHandleAble.showLoading("正在进行账号安全检查");
        }
        // A no-argument Handler binds to the calling thread's Looper, so this must be called from
        // a thread that has one, normally the UI thread.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                CoreNetwork.getInstance().safetyPerCheck(activity, action, arguments, fragment, fragmentHandleAble, new OnRequestCallback<SafetyPerCheckInfo>() {
                    @Override
                    public void onRequestSuccess(SafetyPerCheckInfo data, Bundle params) {
                        if (activity != null && data != null && fragmentHandleAble != null) {
                            // Safety type 1 means the operation may go ahead. The server's action
                            // code picks the next dialog: 1 bind mobile, 2 change bound mobile, 5
                            // change password, 6 set account. Other codes open nothing. The safety
                            // token travels in the same params bundle.
                            if (data.getSafetyType() == 1) {
                                final int action_ = data.getAction();
                                params.putInt("SAFETY_ACTION", action_);
                                params.putString("SAFETY_TOKEN", data.getSafetyToken());
                                if (action_ == 1) {
                                    fragmentHandleAble.switchDialog("BIND_MOBILE", params);
                                } else if (action_ == 2) {
                                    fragmentHandleAble.switchDialog("CHANGE_BIND_MOBILE", params);
                                } else if (action_ == 5) {
                                    fragmentHandleAble.switchDialog("CHANGE_PWD", params);
                                } else if (action_ == 6) {
                                    fragmentHandleAble.switchDialog("SET_ACCOUNT", params);
                                }
                            } else if (data.getSafetyType() == 2) {
                                params.putString("SAFETY_VERIFY_TOKEN", data.getVerifyToken());
                                fragmentHandleAble.switchDialog("SAFETY_VERIFY", params);
                            } else {
                                // Any other safety type shows a toast. It is posted to the UI
                                // thread because this callback is not assumed to run there.
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        SdkToast.show(activity, "安全检查未通过");
                                    }
                                });
                            }
                        }
                    }

                    // Request failures produce no action here.
                    @Override
                    public void onRequestFailed(int code, String msg) {

                    }
                });
            }
        }, 2000);
    }

    /**
     * @param activity    fragment所在的Activity
     * @param fragmentTag 要关闭的fragment标签
     * @describe 关闭正在显示的DialogFragment
     */
    public static void closeFragment(FragmentActivity activity, String fragmentTag) {
        // The fragment is found by tag and must be a DialogFragment. It is dismissed only if it is
        // currently visible; a missing or hidden fragment is left alone.
        if (activity != null && !TextUtils.isEmpty(fragmentTag)) {
            //判断dialog是否存在,如果存在则关闭
            DialogFragment dialog = (DialogFragment) (activity.getSupportFragmentManager().findFragmentByTag(fragmentTag));
            if (dialog != null) {
                if (dialog.isVisible()) {
                    dialog.dismiss();
                }
            }
        }
    }

    public static boolean isChar(String username) {
        // Only the last character is checked: "12a" returns true and "ab1" false. An empty string
        // returns true.
        if (username.length() - 1 >= 0) {
            char letter = username.charAt(username.length() - 1);
            return letter >= 'a' && letter <= 'z' || letter >= 'A' && letter <= 'Z';
        }
        return true;
    }

    public static boolean setCustomAccount(String username) {
        if (TextUtils.isEmpty(username))
            return false;
        // Accepts three shapes: strings ending in an ASCII letter (from isChar), all-digit
        // strings, and ASCII letter-digit mixes containing at least one of each. Example: "ab12"
        // fails isChar and the digit test, then passes the mixed test.
        if (isChar(username)) {
            return true;
        } else {
            AccLog.d("自定义账号检测,不是纯字母");
            Pattern pattern = Pattern.compile("[0-9]*");
            Matcher isNum = pattern.matcher(username);
            if (isNum.matches()) {
                return true;
            } else {
                AccLog.d("自定义账号检测,不是纯数字");
                boolean number = false;
                boolean letter = false;
                for (int i = 0; i < username.length(); i++) {
                    if (Character.isDigit(username.charAt(i))) {
                        number = true;
                    }
                    if (Character.isLetter(username.charAt(i))) {
                        letter = true;
                    }
                }
                // Character.isDigit and isLetter accept non-ASCII characters too; the final regex
                // limits the result to ASCII letters and digits.
                return number && letter && username.matches("^[a-zA-Z0-9]+$");
            }
        }
    }

    public static boolean checkCustomAccount(String customAccount) {
        if (TextUtils.isEmpty(customAccount))
            return false;
        // Rules: 6 to 18 characters, an ASCII letter first, at least one digit and one letter, and
        // only ASCII letters and digits. Example: "abc123" passes; "abcdef" fails for lack of a
        // digit; "1abcde" fails on its first character.
        if (customAccount.length() >= 6 && customAccount.length() <= 18) {
            Pattern letter = Pattern.compile("[a-zA-Z]");
            Matcher matcher = letter.matcher(String.valueOf(customAccount.charAt(0)));
            if (!matcher.matches()) {
                AccLog.e("自定义账号检测,首位不是字母开头");
                return false;
            } else {
                boolean number = false;
                boolean letter2 = false;
                for (int i = 0; i < customAccount.length(); i++) {
                    if (Character.isDigit(customAccount.charAt(i))) {
                        number = true;
                    }
                    if (Character.isLetter(customAccount.charAt(i))) {
                        letter2 = true;
                    }
                }
                return number && letter2 && customAccount.matches("^[a-zA-Z0-9]+$");
            }
        }
        return false;
    }

    public static boolean isCommonLogin(String loginPage) {
        // COMMON_AUTO_LOGIN and COMMON_RE_LOGIN belong both to this set and to isNoPage's.
        return "COMMON_LOGIN".equals(loginPage) ||
                "COMMON_AUTO_LOGIN".equals(loginPage) ||
                "COMMON_RE_LOGIN".equals(loginPage) ||
                "COMMON_RE_LOGIN_2".equals(loginPage);
    }

    /**
     * 判断是否是首次登录之后的页面
     */
    public static boolean isNoPage(String loginPage) {
        // Pages in this set make closePage report failure through the FragmentHandleAble instead
        // of the network callback.
        return "AUTO_LOGIN".equals(loginPage) ||
                "COMMON_AUTO_LOGIN".equals(loginPage) ||
                "COMMON_RE_LOGIN".equals(loginPage);
    }


    /**
     * @describe 重新登录
     */
    public static void reLogin(final FragmentActivity fragmentActivity, final DialogFragment fragment, final FragmentHandleAble handleAble) {
        // The saved login type is copied into the global Constants.LOGIN_TYPE. The four-argument
        // loginCallback later reports that value, so this assignment must happen before any
        // failure is reported.
        Constants.LOGIN_TYPE = AccSharedUtils.getLoginType(fragmentActivity);
        //上次登录使用的是微信登录
        if (Constants.LOGIN_TYPE == LoginType.WECHAT) {
            // A WeChat re-login is possible only if the WeChat plugin class can be loaded;
            // otherwise the login page is closed and a missing-plugin failure is reported.
            if (AccUtils.getWechat() != null) {
                LoginWechat.getInstance().login(fragmentActivity);
            } else {
                if (fragment != null && fragment.isVisible()) {//关闭登录页面
                    fragment.dismiss();
                }
                //回调登录失败信息
                handleAble.loginFail(true, ErrorResult.PLUGINS_ISNULL.getCode(), ErrorResult.PLUGINS_ISNULL.getMessage());
            }
            //上一次使用的是通行证登录
        } else if (Constants.LOGIN_TYPE == LoginType.COMMON) {
            if (AccUtils.getCommon() != null) {
                // A common (passport) re-login replays the account and password stored in the
                // local safety record. Without such a record it fails with RE_LOGIN_FAILED.
                AccountSafetyInfo safetyInfo = SqliteUtils.getInstance().getAccSafetyInfo(fragmentActivity);
                if (safetyInfo != null) {
                    LoginCommon.getInstance().reLogin(fragmentActivity, fragment, handleAble, safetyInfo.getLoginAccount(), safetyInfo.getPassword());
                } else {
                    AccLog.e("重新登录时,本地数据查询失败,登录失败");
                    if (fragment != null && fragment.isVisible()) {//关闭登录页面
                        fragment.dismiss();
                    }
                    //回调登录失败信息
                    handleAble.loginFail(true, ErrorResult.RE_LOGIN_FAILED.getCode(), ErrorResult.RE_LOGIN_FAILED.getMessage());
                }
            } else {
                if (fragment != null && fragment.isVisible()) {//关闭登录页面
                    fragment.dismiss();
                }
                //回调登录失败信息
                handleAble.loginFail(true, ErrorResult.PLUGINS_ISNULL.getCode(), ErrorResult.PLUGINS_ISNULL.getMessage());
            }
        } else {
            // Any saved type other than WeChat or common cannot be re-logged in automatically.
            AccLog.e("重新登录时,上次使用的非通行证或微信登录,登录失败");
            if (fragment != null && fragment.isVisible()) {//关闭登录页面
                fragment.dismiss();
            }
            //回调登录失败信息
            handleAble.loginFail(true, ErrorResult.RE_LOGIN_FAILED.getCode(), ErrorResult.RE_LOGIN_FAILED.getMessage());
        }
    }

    /**
     * @describe 反射加载的方式调用游客登录
     */
    public static Class<?> getGuest() {
        try {
            // Class.forName is used only to detect whether the plugin is on the classpath; a
            // failed lookup is logged and yields null. The lookup is repeated on every call.
            return Class.forName("com.nortator.games.sdk.account.guestlogin.GuestPlugin");
        } catch (Exception e) {
            AccLog.e("游客 组件不存在");
        }
        return null;
    }

    /**
     * @describe 反射加载的方式调用通行证登录
     */
    public static Class<?> getCommon() {
        try {
            return Class.forName("com.nortator.games.sdk.account.commonlogin.CommonPlugin");
        } catch (Exception e) {
            AccLog.e("通行证 组件不存在");
        }
        return null;
    }

    /**
     * @describe 反射加载的方式调用微信登录
     */
    public static Class<?> getWechat() {
        try {
            return Class.forName("com.nortator.games.sdk.account.wechatlogin.WechatPlugin");
        } catch (Exception e) {
            AccLog.e("微信 组件不存在");
        }
        return null;
    }

    /**
     * @param activity  调用登录的Activity对象
     * @param pageName  控制属于登录页面还是注册页面等
     * @param arguments 参数
     * @describe 调用匿名登录
     */
    public static void guestLogin(Activity activity, String pageName, Bundle arguments) {
        // When the plugin is present, the login activity opens on the requested page. Otherwise
        // the game is told of a failure with an empty user id through loginCallback.
        if (AccUtils.getGuest() != null) {
            AccUtils.startLoginActivity(activity, pageName, arguments);
        } else {
            AccUtils.loginCallback(LoginResult.FAILED, "", ErrorResult.PLUGINS_ISNULL.getCode(), ErrorResult.PLUGINS_ISNULL.getMessage());
        }
    }

    /**
     * @param activity  调用通行证登录的Activity对象
     * @param pageName  控制属于登录页面还是注册页面等
     * @param arguments 参数
     * @describe 调用通行证登录
     */
    public static void commonLogin(Activity activity, String pageName, Bundle arguments) {
        if (AccUtils.getCommon() != null) {
            AccUtils.startLoginActivity(activity, pageName, arguments);
        } else {
            AccUtils.loginCallback(LoginResult.FAILED, "", ErrorResult.PLUGINS_ISNULL.getCode(), ErrorResult.PLUGINS_ISNULL.getMessage());
        }
    }

    /**
     * @param activity 调用微信登录的Activity对象
     * @describe 调用微信登录
     */
    public static void wechatLogin(Activity activity) {
        // Unlike the guest and common logins, WeChat login starts the plugin flow directly and
        // opens no login activity.
        if (AccUtils.getWechat() != null) {
            LoginWechat.getInstance().login(activity);
        } else {
            AccUtils.loginCallback(LoginResult.FAILED, "", ErrorResult.PLUGINS_ISNULL.getCode(), ErrorResult.PLUGINS_ISNULL.getMessage());
        }
    }

    /**
     * @param fragmentActivity  调用登录显示的activity
     * @param fragment          需要显示的fragment
     * @param tag               需要显示的fragment标签
     * @param bundle            需要传递的参数
     * @describe 添加显示的fragment到Activity
     */
    public static void addBeginTransaction(FragmentActivity fragmentActivity, Fragment fragment, String tag, Bundle bundle) {
        // The fragment is added only once. Its arguments are set before the add, because
        // setArguments may not be called after a fragment is added.
        if (fragment != null && !fragment.isAdded() && !fragment.isVisible()) {
            fragment.setArguments(bundle);
            if (!fragment.isAdded() && !fragment.isVisible()) {
                FragmentTransaction fragmentTransaction = fragmentActivity.getSupportFragmentManager().beginTransaction();
                // Added by tag with no container view. commitAllowingStateLoss lets the add go
                // through even after the activity has saved its state, at the cost that the add
                // may be lost if that state is restored.
                fragmentTransaction.add(fragment, tag);
                fragmentTransaction.commitAllowingStateLoss();
                AccLog.d(tag + ",添加显示成功");
            }
        }
    }

    /**
     * @param result 登录结果状态
     * @param userID 用户ID
     * @param code   错误码
     * @param msg    错误信息
     * @describe 通知登录结果给游戏方
     */
    public static void loginCallback(int result, String userID, int code, String msg) {
        // Reports the global Constants.LOGIN_TYPE as the login type. The result is dropped if no
        // callback is registered in LoginCore.
        if (LoginCore.onLoginCallback != null)
            LoginCore.onLoginCallback.onResult(new LoginResultInfo(result, Constants.LOGIN_TYPE, userID, code, msg));
    }

    /**
     * @param result    登录结果状态
     * @param loginType 登录方式
     * @param userID    用户ID
     * @param code      错误码
     * @param msg       错误信息
     * @describe 通知登录结果给游戏方，带了LoginType返回参数
     */
    public static void loginCallback(int result, int loginType, String userID, int code, String msg) {
        // Same as the other overload, but the caller supplies the login type instead of the global
        // value.
        if (LoginCore.onLoginCallback != null)
            LoginCore.onLoginCallback.onResult(new LoginResultInfo(result, loginType, userID, code, msg));
    }

    /**
     * 延迟关闭Fragment
     *
     * @param dialog 要关闭的fragment
     */
    public static void delayedDismiss(final DialogFragment dialog) {
        // Dismissal runs on the main thread 300 ms later. A null dialog is ignored.
        if (dialog != null) {
            getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Clears the shared handler, so the next getHandler call builds a new one.
                    mHandler = null;
                    dialog.dismiss();
                }
            }, 300);
        }
    }
}
