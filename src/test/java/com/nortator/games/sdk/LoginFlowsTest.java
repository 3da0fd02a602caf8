/*
 * Runs the game-facing login flows end to end under Robolectric. Game calls go through the call
 * helper, LoginActivity is picked up with started, and its dialog pages are found by tag with page
 * and awaitPage. Guest and synced passport logins are followed from the first page to the callback
 * stored in game.loginResult. The synced and expiry tests point the SDK at a StandIn server
 * started with accounts and a token lifetime, and stop it in finally. Because call clears
 * game.loginResult before each game call, assertions made after a call read that call's result.
 */
package com.nortator.games.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.support.v4.app.DialogFragment;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.util.DisplayMetrics;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.nortator.games.sdk.account.core.storage.SqliteUtils;
import com.nortator.games.sdk.account.core.ui.AccountWebView;
import com.nortator.games.sdk.account.core.ui.LoginActivity;
import com.nortator.games.sdk.account.core.utils.AccSharedUtils;
import com.nortator.games.sdk.core.DLGameSdk;
import com.nortator.games.sdk.core.bean.login.AccountInfo;
import com.nortator.games.sdk.core.bean.login.LoginResultInfo;
import com.nortator.games.sdk.core.code.ErrorResult;
import com.nortator.games.sdk.core.utils.PlatformSharedUtils;
import com.nortator.games.sdk.core.utils.ResourcesUtil;
import com.nortator.games.sdk.support.SdkTestCase;
import com.nortator.games.sdk.support.StandIn;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * App start, init and config, guest, auto and synced logins, reLogin, the re-login tip page,
 * the loading dialog, the login-success page, the privacy links and AccountWebView.
 */
public class LoginFlowsTest extends SdkTestCase {

    /**
     * Application context for stored preferences and the account store, separate from the game
     * activity.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    @Test
    public void appStartReadsManifestAndKeepsOneSyncedDeviceId() {
        // These values come from the test app's manifest metadata, read at app start.
        assertEquals("1001", DLGameSdk.config().gameId());
        assertEquals("1", DLGameSdk.config().bizId());
        assertEquals("nortator", DLGameSdk.config().channel());
        assertEquals("wx_game_app_id", DLGameSdk.config().weChatAppId());
        assertEquals("wx_game_app_secret", DLGameSdk.config().weChatAppSecret());
        // no server address was stored when the app started: the official server, not a test one
        assertFalse(DLGameSdk.config().isDebug());
        // A device id is generated at start and persisted, so the config and PlatformSharedUtils
        // report the same value.
        String made = DLGameSdk.config().deviceId();
        assertFalse(made.isEmpty());
        assertEquals(made, PlatformSharedUtils.getDeviceId(app));

        // The first synced device id replaces the generated one. A second sync with a different id
        // is ignored in both the config and storage, so the id is set only once.
        sync(Collections.emptyList(), false, "game-device-1");
        assertEquals("game-device-1", DLGameSdk.config().deviceId());
        sync(Collections.emptyList(), false, "game-device-2");
        assertEquals("game-device-1", DLGameSdk.config().deviceId());
        assertEquals("game-device-1", PlatformSharedUtils.getDeviceId(app));
    }

    @Test
    public void guestLoginShowsLoadingThenSuccessPageThatClosesItself() throws Exception {
        LoginActivity activity = guestLogin();
        LoginResultInfo result = game.loginResult;
        assertEquals(0, result.getResultCode());
        assertEquals(0, result.getLoginType());
        assertEquals(ErrorResult.LOGIN_SUCCESS.getCode(), result.getCode());
        // The guest receives a verify token in the callback, and an SDK token is stored for later
        // auto logins.
        assertFalse(result.getVerifyToken().isEmpty());
        assertFalse(AccSharedUtils.getSdkToken(app).isEmpty());
        DialogFragment loading = page(activity, "LOADING");
        // By the time the callback arrives, the loading dialog is gone or hidden.
        assertTrue(loading == null || !loading.isVisible());

        DialogFragment success = awaitPage(activity, "LOGIN_SUCCESS");
        assertNotNull(this.<ImageView>view(success, "dl_sdk_acc_login_success_img").getDrawable());
        assertTrue(text(success, "dl_sdk_acc_login_success_nick").startsWith("欢迎您，游客"));
        assertEquals("游客账号", text(success, "dl_sdk_acc_login_success_acc"));
        // pages are laid out at 360 dp across the screen
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        // With a 360 dp wide layout, density equals widthPixels/360; for example, a 1080 px wide
        // screen gives a density of 3.0, checked within 0.01.
        assertEquals(metrics.widthPixels / 360f, metrics.density, 0.01f);

        activity.showLoading("正在登录");
        loading = awaitPage(activity, "LOADING");
        assertEquals("正在登录", text(loading, "dl_sdk_core_loading_text"));
        View image = view(loading, "dl_sdk_core_loading_img");
        // The loading image's background animation is running while the dialog shows.
        assertTrue(((AnimationDrawable) image.getBackground()).isRunning());
        activity.dismissLoading();
        assertNull(page(activity, "LOADING"));
        // A reply that comes before the added dialog has shown still takes it down, and it can show again.
        activity.showLoading("正在登录");
        // executePendingTransactions attaches the fragment without letting the looper run, so it
        // is added but its dialog is not yet visible.
        activity.getSupportFragmentManager().executePendingTransactions();
        loading = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("LOADING");
        assertTrue(loading.isAdded() && !loading.isVisible());
        activity.dismissLoading();
        assertNull(page(activity, "LOADING"));
        activity.showLoading("正在登录");
        awaitPage(activity, "LOADING");
        activity.dismissLoading();

        // The success page closes its activity on its own: it is not finishing after 2000 ms of
        // idle time, but it is after a further 1000 ms.
        idle(2000);
        assertFalse(activity.isFinishing());
        idle(1000);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void autoLoginUsesTheStoredTokenAndGuestReLoginFails() throws Exception {
        // With no stored token, auto login (-1) fails with TOKEN_ERROR and starts no page.
        call(() -> game.login(-1));
        assertFailed(ErrorResult.TOKEN_ERROR.getCode());
        assertNull(shadowOf(game).getNextStartedActivity());

        guestLogin();
        String first = game.loginResult.getVerifyToken();
        call(() -> game.login(-1));
        // After a guest login, auto login starts LoginActivity and succeeds as a guest, with a
        // verify token different from the first one.
        started(LoginActivity.class);
        waitUntil(() -> game.loginResult != null);
        assertEquals(0, game.loginResult.getResultCode());
        assertEquals(0, game.loginResult.getLoginType());
        assertNotEquals(first, game.loginResult.getVerifyToken());

        // A guest login cannot be repeated through reLogin.
        call(game::reLogin);
        assertFailed(ErrorResult.RE_LOGIN_FAILED.getCode());
    }

    @Test
    public void syncedAccountLogsInAutomaticallyAndReLogsIn() throws Exception {
        // The server starts with one account; finally stops it even if an assertion fails.
        StandIn server = new StandIn("--account", "syncuser1=secret11");
        try {
            PlatformSharedUtils.setServerUrl(app, server.url());
            syncedLogin("syncuser1", "secret11");
            assertEquals("syncuser1", AccSharedUtils.getCommonLoginAccount(app));
            // The synced plain password is not stored as given in the account list.
            assertNotEquals("secret11", SqliteUtils.getInstance().getAccList().get(0).getPassword());

            call(game::reLogin);
            LoginActivity activity = started(LoginActivity.class);
            // reLogin of a stored passport account opens LoginActivity on the COMMON_RE_LOGIN page
            // and succeeds as type 1, showing the account name on the success page.
            assertEquals("COMMON_RE_LOGIN", activity.getIntent().getBundleExtra("LOGIN_PARAMS").getString("LOGIN_PAGE"));
            waitUntil(() -> game.loginResult != null);
            assertEquals(0, game.loginResult.getResultCode());
            assertEquals(1, game.loginResult.getLoginType());
            assertEquals("账号：syncuser1", text(awaitPage(activity, "LOGIN_SUCCESS"), "dl_sdk_acc_login_success_acc"));

            // With the server out of reach, the re-login fails and its page closes.
            PlatformSharedUtils.setServerUrl(app, unreachableUrl());
            call(game::reLogin);
            activity = started(LoginActivity.class);
            waitUntil(() -> game.loginResult != null);
            assertFailed(ErrorResult.NETWORK_EXCEPTION.getCode());
            // The failed re-login also finishes its activity.
            assertTrue(activity.isFinishing());
        } finally {
            server.stop();
        }
    }

    @Test
    public void expiredTokenOpensReLoginPage() throws Exception {
        // --token-ttl 1 makes tokens expire after one second, which expiredAutoLogin waits out.
        StandIn server = new StandIn("--token-ttl", "1", "--account", "expireuser1=secret22");
        try {
            PlatformSharedUtils.setServerUrl(app, server.url());
            syncedLogin("expireuser1", "secret22");

            DialogFragment tip = expiredAutoLogin();
            assertEquals("登录已过期，请重新登录", text(tip, "dl_sdk_acc_re_login_text"));
            // Logging in from the tip page succeeds again as a passport login.
            click(tip, "dl_sdk_acc_re_login_login");
            waitUntil(() -> game.loginResult != null);
            assertEquals(0, game.loginResult.getResultCode());
            assertEquals(1, game.loginResult.getLoginType());

            tip = expiredAutoLogin();
            // Switching account from the tip page reports failure code -124 to the game and
            // finishes the activity.
            click(tip, "dl_sdk_acc_re_login_switch_account");
            assertFailed(-124);
            assertTrue(tip.getActivity().isFinishing());
        } finally {
            server.stop();
        }
    }

    @Test
    public void privacyLinksOpenTheirDocumentsInAccountWebView() throws Exception {
        // upgradeGuest opens the UPGRADE_GUEST page, whose privacy text carries the clickable
        // links.
        DLGameSdk.loginApi().upgradeGuest();
        LoginActivity activity = started(LoginActivity.class);
        TextView privacy = view(awaitPage(activity, "UPGRADE_GUEST"), "dl_sdk_acc_register_privacy_text");
        Spanned text = (Spanned) privacy.getText();
        ClickableSpan[] links = text.getSpans(0, text.length(), ClickableSpan.class);
        // Links are sorted by their start offset so that index i pairs with expected[i] and
        // urls[i].
        Arrays.sort(links, (a, b) -> text.getSpanStart(a) - text.getSpanStart(b));
        String[] expected = {"《用户服务协议》", "《隐私保护指引》", "《未成年人隐私保护指引》"};
        String[] urls = {"https://r.example/useragreement", "https://r.example/privacyguide",
                "https://r.example/privacyguidechildren"};
        assertEquals(3, links.length);
        for (int i = 0; i < 3; i++) {
            assertEquals(expected[i], text.subSequence(text.getSpanStart(links[i]), text.getSpanEnd(links[i])).toString());
            idle(1000);
            links[i].onClick(privacy);
            // Each click must start exactly one activity: an AccountWebView carrying that link's
            // document URL.
            Intent intent = shadowOf(activity).getNextStartedActivity();
            assertEquals(AccountWebView.class.getName(), intent.getComponent().getClassName());
            // The URL travels under the extra key ACCOUNT_WEBVIEW_UEL, the same key used to start
            // AccountWebView below.
            assertEquals(urls[i], intent.getStringExtra("ACCOUNT_WEBVIEW_UEL"));
        }

        AccountWebView web = Robolectric.buildActivity(AccountWebView.class,
                new Intent(app, AccountWebView.class).putExtra("ACCOUNT_WEBVIEW_UEL", urls[0])).setup().get();
        WebView page = web.findViewById(id("dl_sdk_core_webview"));
        View loading = web.findViewById(id("dl_sdk_core_webview_loading"));
        View error = web.findViewById(id("dl_sdk_core_webview_error"));
        assertEquals(urls[0], shadowOf(page).getLastLoadedUrl());
        assertEquals(View.VISIBLE, loading.getVisibility());
        // The WebView clients are fields of the activity, so the test calls their callbacks
        // directly: a finished load shows the page and hides the loading view.
        web.UserAgreementClient.onPageFinished(page, urls[0]);
        assertEquals(View.VISIBLE, page.getVisibility());
        assertEquals(View.GONE, loading.getVisibility());
        // A page title of "500" is treated as an error: the error view shows and the page is
        // hidden.
        web.UserAgreementChromeClient.onReceivedTitle(page, "500");
        assertEquals(View.VISIBLE, error.getVisibility());
        assertEquals(View.GONE, page.getVisibility());
        // The close button finishes the activity.
        web.findViewById(id("dl_sdk_core_webveiw_close")).performClick();
        assertTrue(web.isFinishing());

        // Started with no URL extra, the activity shows its error view straight away.
        web = Robolectric.buildActivity(AccountWebView.class, new Intent(app, AccountWebView.class)).setup().get();
        assertEquals(View.VISIBLE, web.findViewById(id("dl_sdk_core_webview_error")).getVisibility());
    }

    /**
     * The game's guest login, from the disclaimer page to its callback.
     */
    private LoginActivity guestLogin() throws Exception {
        // login(0) opens the GUEST_LOGIN page. Clicking the to-guest-login button runs the login,
        // and the method returns once loginResult is set.
        call(() -> game.login(0));
        LoginActivity activity = started(LoginActivity.class);
        click(awaitPage(activity, "GUEST_LOGIN"), "dl_sdk_acc_to_guest_login");
        waitUntil(() -> game.loginResult != null);
        return activity;
    }

    /**
     * The game hands over one passport account (plain password) and logs in with no token.
     */
    private void syncedLogin(String user, String password) throws Exception {
        // The account is synced with autoLogin true and an empty device id. login(-1) then uses it
        // on the COMMON_AUTO_LOGIN page and must succeed as type 1.
        sync(Collections.singletonList(new AccountInfo(user, password, "", "", "")), true, "");
        call(() -> game.login(-1));
        LoginActivity activity = started(LoginActivity.class);
        assertEquals("COMMON_AUTO_LOGIN", activity.getIntent().getBundleExtra("LOGIN_PARAMS").getString("LOGIN_PAGE"));
        waitUntil(() -> game.loginResult != null);
        assertEquals(0, game.loginResult.getResultCode());
        assertEquals(1, game.loginResult.getLoginType());
    }

    /**
     * Waits out the 1 s token and auto-logs in: the re-login tip page.
     */
    private DialogFragment expiredAutoLogin() throws Exception {
        // 1200 ms of real sleep, not idle time, outlasts the server's 1 s token lifetime with
        // margin.
        Thread.sleep(1200);
        call(() -> game.login(-1));
        return awaitPage(started(LoginActivity.class), "TIP_RE_LOGIN");
    }

    private void sync(List<AccountInfo> accounts, boolean autoLogin, String deviceId) {
        call(() -> game.syncCommonAccounts(accounts, autoLogin, deviceId));
    }

    /**
     * A game call past the SDK's 500 ms repeat guard, with the last result cleared.
     */
    private void call(Runnable gameCall) {
        idle(1000);
        game.loginResult = null;
        // The trailing idle(0) lets work posted by the call run before the caller asserts.
        gameCall.run();
        idle(0);
    }

    private void assertFailed(int code) {
        assertNotNull(game.loginResult);
        // Result code 1 marks a failure; code holds the ErrorResult or server code.
        assertEquals(1, game.loginResult.getResultCode());
        assertEquals(code, game.loginResult.getCode());
    }

    private String text(DialogFragment page, String id) {
        return this.<TextView>view(page, id).getText().toString();
    }

    private static int id(String name) {
        return ResourcesUtil.getId(name);
    }
}
