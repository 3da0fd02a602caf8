/*
 * Tests the login entry points on the game activity from SdkTestCase. A call that fails before any
 * request must still give the game a result code and an ErrorResult code, and must start no
 * activity. HttpRequest must build its base URL from the stored server address and deliver a
 * failure and onFinish on the main looper. Each login call is preceded by idle(1000), which clears
 * the SDK's repeat guard.
 */
package com.nortator.games.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Looper;

import com.nortator.games.sdk.account.core.LoginCore;
import com.nortator.games.sdk.account.core.storage.SqliteUtils;
import com.nortator.games.sdk.account.core.utils.AccSharedUtils;
import com.nortator.games.sdk.account.core.utils.AccUtils;
import com.nortator.games.sdk.core.code.ErrorResult;
import com.nortator.games.sdk.core.network.HttpOption;
import com.nortator.games.sdk.core.network.HttpRequest;
import com.nortator.games.sdk.core.network.HttpRequestCallback;
import com.nortator.games.sdk.core.utils.PlatformSharedUtils;
import com.nortator.games.sdk.support.SdkTestCase;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/**
 * LoginCore's early failures, which answer the game without opening a page, and the HTTP layer
 * every request goes through.
 */
public class LoginCoreRulesTest extends SdkTestCase {

    /**
     * Checks the last login callback: result code 1 means failure and 2 means cancel, as used
     * here. It then checks the ErrorResult code and that no activity was started. Finally it
     * clears loginResult so the next call's result is not mixed up with this one.
     */
    private void assertFailedWithoutPage(int result, ErrorResult expected) {
        assertEquals(result, game.loginResult.getResultCode());
        assertEquals(expected.getCode(), game.loginResult.getCode());
        assertNull(shadowOf(game).getNextStartedActivity());
        game.loginResult = null;
    }

    @Test
    public void loginFailsEarlyWithoutInitNetworkOrKnownType() {
        idle(1000);
        // init(null) leaves LoginCore without a context, so login(0) must fail with LOGIN_FAIL.
        // The finally block restores init(game) even if the assertion throws, so later steps run
        // on an initialised core.
        LoginCore.getInstance().init(null);
        try {
            game.login(0);
            assertFailedWithoutPage(1, ErrorResult.LOGIN_FAIL);
        } finally {
            idle(1000);
            LoginCore.getInstance().init(game);
        }
        idle(1000);
        // Type 7 is none of the types used here (guest 0, passport 1, auto -1), and it ends as a
        // cancel with LOGIN_CANCEL rather than as a failure.
        game.login(7);
        assertFailedWithoutPage(2, ErrorResult.LOGIN_CANCEL);

        ConnectivityManager manager = (ConnectivityManager) game.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Clearing the active network makes login(1) fail before any request is made, and the same
        // message is shown as a toast.
        shadowOf(manager).setActiveNetworkInfo(null);
        idle(1000);
        game.login(1);
        assertFailedWithoutPage(1, ErrorResult.NETWORK_EXCEPTION);
        assertEquals(ErrorResult.NETWORK_EXCEPTION.getMessage(), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void reLoginAndRealNameNeedAStoredPassportOrWechatLogin() {
        // A saved guest login cannot be repeated.
        Bundle guest = new Bundle();
        guest.putString("user_id", "guest-1");
        // Stores the guest login type, the guest's account row and the logged-in uid, so reLogin
        // finds a saved guest that it must refuse.
        AccSharedUtils.setLoginType(game, 0);
        AccUtils.insertDao(game, guest);
        AccSharedUtils.setLoginUid(game, "guest-1");
        game.reLogin();
        assertFailedWithoutPage(1, ErrorResult.RE_LOGIN_FAILED);
        // Nor a passport login whose account is no longer saved.
        AccSharedUtils.setLoginType(game, 1);
        // Switching to type 1 and deleting the saved row covers a passport login whose account is
        // no longer stored.
        SqliteUtils.getInstance().delete("guest-1");
        idle(1000);
        game.reLogin();
        assertFailedWithoutPage(1, ErrorResult.RE_LOGIN_FAILED);

        idle(1000);
        // After the failed re-logins, authRealName reports false and opens nothing.
        game.authRealName();
        assertFalse(game.realNameResult);
        assertNull(shadowOf(game).getNextStartedActivity());
    }

    @Test
    public void requestsGoToTheSetServerAndFailuresArriveOnTheMainThread() throws Exception {
        HttpRequest http = HttpRequest.getInstance();
        // Before setServerUrl, the base URL is the test server's address plus /__enc. The
        // one-argument setServerUrl(game) switches it to the fixed platform address, so getBaseUrl
        // reflects the stored address at each call.
        assertEquals(server().url() + "/__enc", http.getBaseUrl());
        PlatformSharedUtils.setServerUrl(game);
        assertEquals("https://platform-sdk.example/__enc", http.getBaseUrl());

        List<String> events = new ArrayList<>();
        // The callback records the thread of each call. A failure is expected to be followed by
        // onFinish, both on the main looper, and onSuccess should not run.
        http.request(new HttpOption.Builder().setUrl(unreachableUrl() + "/__enc/sdk/autologin").build(),
                null, new HttpRequestCallback() {
                    public void onSuccess(String result) {
                        events.add("success");
                    }

                    public void onFailed(int code, String message) {
                        events.add("failed " + code + (Looper.myLooper() == Looper.getMainLooper()));
                    }

                    public void onFinish() {
                        events.add("finish " + (Looper.myLooper() == Looper.getMainLooper()));
                    }
                });
        // The request completes asynchronously, so the test waits for both events instead of
        // idling a fixed time.
        waitUntil(() -> events.size() == 2);
        // Code and looper flag are joined with no space, so "failed 1003true" means code 1003
        // delivered on the main thread.
        assertEquals("[failed 1003true, finish true]", events.toString());
    }
}
