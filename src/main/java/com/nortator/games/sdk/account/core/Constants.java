/*
 * Holds the one mutable login-mode value plus the string and int keys that the login entry points
 * use when they open the login UI. LOGIN_TYPE is rewritten by LoginCore before and during each
 * login, so it reflects the path actually taken rather than the type the caller asked for. Params
 * names Bundle keys and the OPEN_AUTH_LOCATION codes. PageTag names the page that
 * LoginCore.startLoginActivity calls ask LoginActivity to show.
 */
package com.nortator.games.sdk.account.core;

import com.nortator.games.sdk.account.core.code.LoginType;

public class Constants {

    /**
     * 登录方式: -1 自动登录 / 0 游客登录 / 1 通行证登录 / 2 微信登录
     */
    public static int LOGIN_TYPE = LoginType.AUTO;

    /**
     * Keys and codes for the Bundle handed to the login UI; LoginCore fills LOGIN_ACCOUNT and PWD
     * for credential pages, and OPEN_AUTH_LOCATION and SDK_TOKEN for the real-name pages.
     */
    public static class Params {

        /**
         * LOGIN_OPEN, REGISTER_OPEN and OUT_OPEN are distinct int values for the
         * OPEN_AUTH_LOCATION entry; authRealName passes OUT_OPEN when the game opens the page
         * directly. Keep the three values distinct so a reader of that entry can tell them apart.
         */
        public static final int LOGIN_OPEN = 1;
        public static final int REGISTER_OPEN = 2;
        public static final int OUT_OPEN = 3;
        public static final String WEBVIEW_UEL = "ACCOUNT_WEBVIEW_UEL";
        public static final String LOGIN_PAGE = "LOGIN_PAGE";
        public static final String OPEN_AUTH_LOCATION = "OPEN_AUTH_LOCATION";

        public static final String WECHAT_CODE = "WECHAT_CODE";
        public static final String ERROR_CODE = "ERROR_CODE";
        public static final String ERROR_MSG = "ERROR_MSG";

        public static final String MOBILE = "MOBILE";
        public static final String VERIFY_TOKEN = "VERIFY_TOKEN";

        //安全验证
        public static final String SAFETY_TOKEN = "SAFETY_TOKEN";
        public static final String SAFETY_VERIFY_TOKEN = "SAFETY_VERIFY_TOKEN";
        public static final String SAFETY_ACTION = "SAFETY_ACTION";

        //登录参数
        public static final String LOGIN_PARAMS = "LOGIN_PARAMS";
        public static final String AUTH_CODE = "AUTH_CODE";
        /**
         * From here the key values are lower-case strings, unlike the upper-case keys above;
         * authRealName stores the saved sdk token under this key.
         */
        public static final String SDK_TOKEN = "sdk_token";
        public static final String STATUS = "status";
        public static final String FRESH_TIME = "fresh_time";
        public static final String REF_ID = "ref_id";
        public static final String HEAD_URL = "avatar_url";
        public static final String CREATE_TIME = "create_time";

        //用户信息
        public static final String UID = "user_id";
        public static final String ID_TYPE = "id_type";
        public static final String ID_NUMBER = "id_number";
        public static final String REAL_NAME_LEVEL = "real_name_level";
        public static final String USER_INFO_COST = "user_info_cost";
        public static final String USER_INFO_TIME = "user_info_time";

        //错误附加信息
        public static final String ERROR_USER_ID = "extra_info_userid";
        public static final String ERROR_VIOLATION = "extra_info_violation";
        public static final String ERROR_URL = "extra_info_contacturl";
        public static final String ERROR_DESCRIPTION = "extra_info_description";

        public static final String DESC = "desc_message";
        public static final String TIMES = "times";
        //登录账号
        public static final String LOGIN_ACCOUNT = "login_account";
        public static final String PWD = "password";
        //自定义账号
        public static final String CUSTOM_ACCOUNT = "CUSTOM_ACCOUNT";
        //查询参数
        public static final String NICK = "nick";
        public static final String NAME = "name";
        public static final String AVATAR = "avatar";
        public static final String GENDER = "gender";
        public static final String ADULT = "adult";
        public static final String COIN = "coin";

        public static final String MOBILE_NUMBER = "mobile_number";
        public static final String MOBILE_TIME = "mobile_time";
    }

    /**
     * Each value names one page. LoginCore passes the chosen tag to AccUtils.startLoginActivity.
     * PAGE_TAG is itself a key, not a page.
     */
    public static class PageTag {
        public static final String PAGE_TAG = "ACCOUNT_PAGE_TAG";
        //等待页
        public static final String LOADING = "LOADING";
        //登录页
        public static final String GUEST_LOGIN = "GUEST_LOGIN";
        public static final String COMMON_LOGIN = "COMMON_LOGIN";
        /**
         * Opened by login() on the AUTO path when no sdk token is stored but synced pass accounts
         * exist; it gets the first local account's credentials.
         */
        public static final String COMMON_AUTO_LOGIN = "COMMON_AUTO_LOGIN";
        /**
         * Opened by reLogin() with the credentials read from getAccSafetyInfo.
         */
        public static final String COMMON_RE_LOGIN = "COMMON_RE_LOGIN";
        //重新登录页
        public static final String COMMON_RE_LOGIN_2 = "COMMON_RE_LOGIN_2";
        /**
         * Opened by login() on the AUTO path once a saved sdk token exists and the plugin for the
         * stored login type is present.
         */
        public static final String AUTO_LOGIN = "AUTO_LOGIN";
        public static final String TIP_RE_LOGIN = "TIP_RE_LOGIN";
        //冻结账号
        public static final String TIP_LOGIN_FREEZE = "TIP_LOGIN_FREEZE";
        public static final String LOGIN_SUCCESS = "LOGIN_SUCCESS";

        //注册页
        public static final String REGISTER_COMMON = "REGISTER_COMMON";
        //用户信息
        public static final String UPGRADE_GUEST = "UPGRADE_GUEST";
        public static final String SWITCH_ACCOUNT = "SWITCH_ACCOUNT";
        public static final String ACCOUNT_SAFETY = "ACCOUNT_SAFETY";
        //手机验证
        public static final String VERIFY_PHONE = "VERIFY_PHONE";
        //验证页
        public static final String SAFETY_VERIFY = "SAFETY_VERIFY";
        public static final String BIND_MOBILE = "BIND_MOBILE";
        public static final String CHANGE_BIND_MOBILE = "CHANGE_BIND_MOBILE";
        public static final String REST_PASSWORD = "REST_PASSWORD";
        public static final String CHANGE_PWD = "CHANGE_PWD";
        public static final String SET_ACCOUNT = "SET_ACCOUNT";
        public static final String SET_ACCOUNT_TIP = "SET_ACCOUNT_TIP";
        public static final String TIP = "TIP";
        public static final String TIP_CLOSE_AUTH = "TIP_CLOSE_AUTH";
        //实名认证
        public static final String AUTH = "AUTH_REAL_NAME";
        /**
         * authRealName opens AUTH when the stored real-name status is 0 and this page for any
         * other status. Note that AUTH's string value is AUTH_REAL_NAME, not its field name.
         */
        public static final String AUTH_RESULT = "REAL_NAME_RESULT";

        //微信
        public static final String WECHAT_LOGIN = "WECHAT_LOGIN";
    }
}
