package com.nortator.games.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import com.nortator.games.sdk.account.core.interfaces.FragmentHandleAble;
import com.nortator.games.sdk.account.core.interfaces.OnRequestCallback;
import com.nortator.games.sdk.account.core.network.CoreNetwork;
import com.nortator.games.sdk.account.core.storage.SqliteUtils;
import com.nortator.games.sdk.account.core.utils.AccSharedUtils;
import com.nortator.games.sdk.account.core.utils.AccUtils;
import com.nortator.games.sdk.core.bean.login.RealNameInfo;
import com.nortator.games.sdk.support.SdkTestCase;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * CoreNetwork's handling of a login reply: the real-name and minor rules, malformed replies, the
 * server's error codes, and the code the game hears when an error page closes.
 */
public class LoginResultRulesTest extends SdkTestCase {

    /** What the pages' host (LoginActivity) is asked to do. */
    private static class Host implements FragmentHandleAble {
        final List<String> pages = new ArrayList<>();
        final List<Integer> reported = new ArrayList<>();
        Bundle bundle;
        String verifyToken;
        Integer failCode;
        final OnRequestCallback<Object> callback = new OnRequestCallback<Object>() {
            public void onRequestSuccess(Object model, Bundle bundle) {
            }

            public void onRequestFailed(int code, String tips) {
                reported.add(code);
            }
        };

        public void switchDialog(String tag, Bundle b) {
            pages.add(tag);
            bundle = b;
        }

        public void loginSuccess(Bundle b) {
            verifyToken = b.getString("VERIFY_TOKEN");
        }

        public void loginFail(boolean userCancel, int code, String message) {
            failCode = code;
        }

        public void showLoading(String tips) {
        }

        public void dismissLoading() {
        }

        public void loginCancel() {
        }

        public void realNameResult(boolean ret, RealNameInfo info) {
        }

        public void finishActivity() {
        }
    }

    @SuppressWarnings("unchecked")
    private Host reply(String page, String json) {
        Host host = new Host();
        Bundle bundle = new Bundle();
        bundle.putString("LOGIN_PAGE", page);
        CoreNetwork.getInstance().createLoginResult(game, json, bundle, null, host, (OnRequestCallback) host.callback);
        idle(300);
        return host;
    }

    /** A login reply as the server sends it. */
    private static String login(int status, int level, boolean adult) {
        return "{\"code\":0,\"sdktoken\":\"sdk-1\",\"verifytoken\":\"verify-1\","
                + "\"userinfo\":{\"id\":4242,\"nick\":\"nick\",\"avatarurl\":\"\",\"refid\":\"abc123\"},"
                + "\"bindinfo\":{\"mobile\":{\"mobilenum\":\"13800004242\",\"mobiletime\":0},"
                + "\"realname\":{\"realnamelevel\":" + level + ",\"realnameinfo\":{\"id\":\"\",\"name\":\"\","
                + "\"status\":" + status + ",\"times\":5,\"adult\":" + adult + "}}}}";
    }

    private static String error(int code, String extra) {
        return "{\"code\":" + code + ",\"message\":\"server says " + code + "\"" + (extra == null ? "" : ",\"extrainfo\":" + extra) + "}";
    }

    @Test
    public void realNameStatusAndLevelChooseThePage() {
        // Not verified (0) or failed (3) at level 2+: the real-name page, and nothing stored yet.
        Host host = reply("COMMON_LOGIN", login(0, 2, true));
        assertEquals(Collections.singletonList("AUTH_REAL_NAME"), host.pages);
        assertEquals(1, host.bundle.getInt("OPEN_AUTH_LOCATION"));
        assertNull(host.verifyToken);
        assertEquals("", AccSharedUtils.getSdkToken(game));
        assertEquals(Collections.singletonList("REAL_NAME_RESULT"), reply("COMMON_LOGIN", login(3, 4, true)).pages);
        // An unverified user's reply may carry no realnameinfo: still the real-name page.
        String noRealNameInfo = "{\"code\":0,\"sdktoken\":\"s\",\"bindinfo\":{\"realname\":{\"realnamelevel\":2,\"realnameinfo\":null}}}";
        assertEquals(Collections.singletonList("AUTH_REAL_NAME"), reply("COMMON_LOGIN", noRealNameInfo).pages);

        // Level 0 or 1 logs in, and an unverified user's age is not checked.
        host = reply("AUTO_LOGIN", login(0, 1, false));
        assertEquals(Collections.singletonList("LOGIN_SUCCESS"), host.pages);
        assertEquals("verify-1", host.verifyToken);

        // Verified (1 or 2) and a minor: the NONAGE tip instead of a login.
        host = reply("AUTO_LOGIN", login(2, 2, false));
        assertEquals(Collections.singletonList("TIP"), host.pages);
        assertNull(host.verifyToken);
        AccUtils.closePage(null, host.bundle, host);
        assertEquals(Integer.valueOf(1009), host.failCode);

        // Verified adult on the passport login page: logged in, and the account is kept with its profile.
        host = reply("COMMON_LOGIN", login(1, 2, true));
        assertEquals(Collections.singletonList("LOGIN_SUCCESS"), host.pages);
        assertEquals("verify-1", host.verifyToken);
        assertEquals("sdk-1", AccSharedUtils.getSdkToken(game));
        assertEquals(1, AccSharedUtils.getLoginType(game));
        assertEquals("abc123", SqliteUtils.getInstance().getAccSafetyInfo(game).getRefId());
        assertEquals("13800004242", SqliteUtils.getInstance().getAccSafetyInfo(game).getMobile_number());
    }

    @Test
    public void malformedReplyIsReportedOnlyForPagelessLogins() {
        String textUserInfo = "{\"code\":0,\"sdktoken\":\"s\",\"userinfo\":\"4242\"}";
        assertEquals(Collections.singletonList(1004), reply("AUTO_LOGIN", "{}").reported);
        assertEquals(Collections.singletonList(1004), reply("COMMON_AUTO_LOGIN", textUserInfo).reported);
        Host host = reply("COMMON_LOGIN", textUserInfo);
        assertTrue(host.reported.isEmpty());
        assertTrue(host.pages.isEmpty());
        assertTrue(reply("COMMON_LOGIN", "{}").reported.isEmpty());
    }

    @Test
    public void serverErrorCodesChooseThePageOrAToast() {
        String freeze = "{\"userid\":\"4242\",\"violation\":\"cheating\",\"description\":\"frozen\",\"contacturl\":\"http://c/4242\"}";
        assertEquals(Collections.singletonList("TIP_RE_LOGIN"), reply("AUTO_LOGIN", error(-124, null)).pages);
        assertEquals(Collections.singletonList("TIP"), reply("COMMON_AUTO_LOGIN", error(-124, null)).pages);
        assertEquals(Collections.singletonList("TIP"), reply("AUTO_LOGIN", error(-130, "null")).pages);

        // Negative codes wait for the page to close; closing it hands the server's code on.
        Host host = reply("AUTO_LOGIN", error(-130, freeze));
        assertEquals(Collections.singletonList("TIP_LOGIN_FREEZE"), host.pages);
        assertEquals("http://c/4242", host.bundle.getString("extra_info_contacturl"));
        assertTrue(host.reported.isEmpty());
        AccUtils.closePage(null, host.bundle, host);
        assertEquals(Integer.valueOf(-130), host.failCode);

        // 130104 is positive but shows a page; on a page login the code goes to the request's callback.
        host = reply("COMMON_LOGIN", error(130104, null));
        assertEquals(Collections.singletonList("TIP"), host.pages);
        AccUtils.closePage(null, host.bundle, host);
        assertNull(host.failCode);
        assertEquals(Collections.singletonList(130104), host.reported);

        // Other positive codes toast; a wrong password reopens the login page; only pageless logins report.
        host = reply("COMMON_LOGIN", error(130005, null));
        assertEquals(Collections.singletonList("COMMON_LOGIN"), host.pages);
        assertEquals("server says 130005", ShadowToast.getTextOfLatestToast());
        assertTrue(host.reported.isEmpty());
        host = reply("COMMON_LOGIN", error(130004, null));
        assertTrue(host.pages.isEmpty() && host.reported.isEmpty());
        assertEquals("server says 130004", ShadowToast.getTextOfLatestToast());
        host = reply("COMMON_AUTO_LOGIN", error(130005, null));
        assertTrue(host.pages.isEmpty());
        assertEquals(Collections.singletonList(130005), host.reported);
    }
}
