/*
 * Drives the SDK end to end under Robolectric the way a game would, through SdkTestCase's game
 * activity and the loginResult and realNameResult it records. Most tests point the SDK at a
 * StandIn created by own(); its options seed accounts, freezes and the real-name level, and
 * takeSms hands back the code a page had sent. The WeChat tests instead feed WXEntryActivity
 * replies built with WeChat's SDK. Pages are DialogFragments found by tag in LoginActivity and
 * filled in through the helpers below, with idle advancing the clock; the After method stops any
 * StandIn the test created.
 */
package com.nortator.games.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.TextView;

import com.nortator.games.sdk.account.core.storage.SqliteUtils;
import com.nortator.games.sdk.account.core.ui.AccountWebView;
import com.nortator.games.sdk.account.core.ui.LoginActivity;
import com.nortator.games.sdk.account.core.utils.AccSharedUtils;
import com.nortator.games.sdk.core.DLGameSdk;
import com.nortator.games.sdk.core.network.HttpRequest;
import com.nortator.games.sdk.core.ui.ContextSwitchDialog;
import com.nortator.games.sdk.core.utils.PlatformSharedUtils;
import com.nortator.games.sdk.core.utils.ResourcesUtil;
import com.nortator.games.sdk.support.SdkTestCase;
import com.nortator.games.sdk.support.StandIn;
import com.nortator.games.sdk.wxapi.WXEntryActivity;
import com.sun.net.httpserver.HttpServer;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.net.InetSocketAddress;

/**
 * WeChat login, real name, account safety, the server's error pages and the server address
 * dialog, driven as the example game drives the SDK.
 */
public class AccountFlowsTest extends SdkTestCase {

    /**
     * The id number that the servers in these tests accept for real-name checks; authRealName and
     * register both use it to get through.
     */
    private static final String ADULT_ID = "110101199003070011";
    /**
     * Set by own() so that stopOwnServer can stop it after the test; it stays null in tests that
     * use SdkTestCase's server.
     */
    private StandIn ownServer;

    /**
     * Robolectric gives each test fresh files, but the SDK keeps its list of saved accounts in a
     * static cache: refresh it, so that login(1) opens the login page, not an earlier test's list.
     */
    @Test
    public void weChatReplyLogsInAndCancelIsReported() throws Exception {
        // Login type 2 is WeChat, as the stored login type asserted later shows.
        game.login(2);
        // WeChat's app is not installed under Robolectric: the SDK reports that at once.
        assertEquals(1001, game.loginResult.getCode());
        game.loginResult = null;

        // nanoTime makes this code differ from any code an earlier test sent.
        weChatReplies(BaseResp.ErrCode.ERR_OK, "code-" + System.nanoTime());
        // This result arrives asynchronously, unlike the cancel below, which is checked without
        // waiting.
        waitUntil(() -> game.loginResult != null);
        assertEquals(0, game.loginResult.getResultCode());
        assertEquals(2, game.loginResult.getLoginType());
        assertFalse(game.loginResult.getVerifyToken().isEmpty());
        // A successful WeChat login also saves its type, 2, through AccSharedUtils.
        assertEquals(2, AccSharedUtils.getLoginType(game));
        // Success then starts a page whose LOGIN_PARAMS bundle names the LOGIN_SUCCESS page.
        Intent page = shadowOf(game).getNextStartedActivity();
        assertEquals("LOGIN_SUCCESS", page.getBundleExtra("LOGIN_PARAMS").getString("LOGIN_PAGE"));

        game.loginResult = null;
        weChatReplies(BaseResp.ErrCode.ERR_USER_CANCEL, null);
        // A user cancel is reported while the reply is still being handled: result code 2, with
        // code 1002.
        assertEquals(2, game.loginResult.getResultCode());
        assertEquals(1002, game.loginResult.getCode());
    }

    @Test
    public void weChatRefusalsReachTheGame() throws Exception {
        // The first result, 1001 for the missing app, is cleared before the replies.
        game.login(2);
        game.loginResult = null;
        // A denial by WeChat is a failure, result code 1, reported at once with code 1010.
        weChatReplies(BaseResp.ErrCode.ERR_AUTH_DENIED, null);
        assertEquals(1, game.loginResult.getResultCode());
        assertEquals(1010, game.loginResult.getCode());
        // WeChat refuses the code in the token exchange.
        game.loginResult = null;
        // Unlike the denial, this failure comes from the token exchange, so it arrives
        // asynchronously and carries 1011 instead of 1010.
        weChatReplies(BaseResp.ErrCode.ERR_OK, "invalid");
        waitUntil(() -> game.loginResult != null);
        assertEquals(1, game.loginResult.getResultCode());
        assertEquals(1011, game.loginResult.getCode());
    }

    @Test
    public void weChatPlatformReplyWithoutRealNameInfoLogsInAndAnUnreadableOneFails() throws Exception {
        // Only the missing-app result comes before this point, and weChatLoginAnswered clears
        // loginResult itself.
        game.login(2);
        // A minimal reply that is accepted: code 0, a verifytoken, a user id and real-name level
        // 0; login succeeds with that token.
        weChatLoginAnswered("{\"code\":0,\"verifytoken\":\"verify-77\",\"userinfo\":{\"id\":77},"
                + "\"bindinfo\":{\"realname\":{\"realnamelevel\":0}}}");
        assertEquals(0, game.loginResult.getResultCode());
        assertEquals("verify-77", game.loginResult.getVerifyToken());
        // userinfo is a string instead of an object and there is no verifytoken; the SDK fails
        // with result code 1 and code 1004.
        weChatLoginAnswered("{\"code\":0,\"userinfo\":\"77\"}");
        assertEquals(1, game.loginResult.getResultCode());
        assertEquals(1004, game.loginResult.getCode());
    }

    @Test
    public void authRealNameVerifiesThenShowsTheResultPage() throws Exception {
        // The StandIn starts with one account, given as name=password.
        own("--account", "auth01=pass123");
        // The real-name page works on the logged-in account, so the login, including its closing
        // banner, finishes first.
        passportLogin("auth01", "pass123");
        game.authRealName();
        // authRealName starts LoginActivity, which shows the real-name form for an account that is
        // not yet verified.
        LoginActivity activity = started(LoginActivity.class);
        DialogFragment auth = awaitPage(activity, "AUTH_REAL_NAME");
        type(auth, "dl_sdk_acc_auth_name", "张三");
        // Differs from ADULT_ID only in the last digit; the server refuses it.
        type(auth, "dl_sdk_acc_auth_id_number", "110101199003070012");
        click(auth, "dl_sdk_acc_auth_commit");
        // The server refuses a wrong id number: a toast, the page stays, the game hears nothing yet.
        waitUntil(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("身份证号码有误"));
        assertTrue(auth.isVisible());
        assertNull(game.realNameResult);
        // Only the id number is corrected; the name typed before is kept.
        type(auth, "dl_sdk_acc_auth_id_number", ADULT_ID);
        click(auth, "dl_sdk_acc_auth_commit");
        waitUntil(() -> game.realNameResult != null);
        // Success reaches the game as realNameResult true and closes LoginActivity.
        assertTrue(game.realNameResult);
        assertTrue(activity.isFinishing());

        // A second authRealName on the now verified account shows the result page instead of the
        // form.
        game.authRealName();
        activity = started(LoginActivity.class);
        DialogFragment result = awaitPage(activity, "REAL_NAME_RESULT");
        // The result page shows the verified state and the name the player typed.
        assertEquals("已实名认证", text(result, "dl_sdk_acc_auth_result_text"));
        assertEquals("真实姓名：张三", text(result, "dl_sdk_acc_auth_result_name"));
        // Its button only closes the activity; no further result is expected.
        click(result, "dl_sdk_acc_auth_result_button");
        assertTrue(activity.isFinishing());
    }

    @Test
    public void accountSafetyBindsAMobileWithoutSmsCheck() throws Exception {
        // An account with no mobile, so there is no number to check by SMS and account safety goes
        // straight to binding.
        StandIn server = own("--account", "safe01=pass123");
        passportLogin("safe01", "pass123");
        LoginActivity activity = openAccountSafety();
        DialogFragment safety = awaitPage(activity, "ACCOUNT_SAFETY");
        assertEquals("用 户 名：safe01", text(safety, "dl_sdk_acc_safety_username"));
        // safe01 mixes letters and digits, which by AccUtils' refid rule already counts as a
        // username, so the set-account action is hidden.
        assertEquals(View.GONE, view(safety, "dl_sdk_acc_safety_set_account").getVisibility());
        click(safety, "dl_sdk_acc_safety_bind_mobile");
        // As with the SMS check page in afterSmsCheck, the next page appears only after a 2 s
        // delay, so the clock is advanced first.
        idle(2000);
        DialogFragment bind = awaitPage(activity, "BIND_MOBILE");
        type(bind, "dl_sdk_acc_bind_mobile_number", "13900000001");
        // Requesting a code makes the StandIn hold an SMS code for this number, which sms() then
        // collects.
        click(bind, "dl_sdk_acc_bind_mobile_get_code");
        type(bind, "dl_sdk_acc_bind_mobile_code", sms(server, "13900000001"));
        click(bind, "dl_sdk_acc_bind_mobile_bind");
        waitUntil(activity::isFinishing);
        // The bound number ends up in the local safety record read from SqliteUtils.
        assertEquals("13900000001", SqliteUtils.getInstance().getAccSafetyInfo(game).getMobile_number());
    }

    @Test
    public void accountSafetyWithABoundMobilePassesTheSmsCheckFirst() throws Exception {
        // No seeded accounts; registering by mobile below binds that mobile, so each action
        // afterwards first needs the SMS check.
        StandIn server = own();
        register(server, "13900000002", "pass123");
        DialogFragment setAccount = afterSmsCheck(server, "dl_sdk_acc_safety_set_account", "SET_ACCOUNT");
        // Letters only, so the name is refused with the toast below and the page stays, matching
        // AccUtils' rule that a digit is required.
        type(setAccount, "dl_sdk_acc_set_account_username", "player");
        click(setAccount, "dl_sdk_acc_set_account_commit");
        assertEquals("用户名必须包含字母和数字", ShadowToast.getTextOfLatestToast());
        type(setAccount, "dl_sdk_acc_set_account_username", "player01");
        click(setAccount, "dl_sdk_acc_set_account_commit");
        // A valid name leads to a tip page that takes the password set at registration before the
        // change is made.
        DialogFragment tip = awaitPage(setAccount.getActivity(), "SET_ACCOUNT_TIP");
        type(tip, "dl_sdk_acc_set_account_tip_oid_pwd", "pass123");
        click(tip, "dl_sdk_acc_set_account_tip_commit");
        waitUntil(tip.getActivity()::isFinishing);
        // The chosen username becomes the stored refid.
        assertEquals("player01", SqliteUtils.getInstance().getAccSafetyInfo(game).getRefId());

        // Each action reopens account safety and repeats the SMS check; the password change needs
        // only the new password.
        DialogFragment password = afterSmsCheck(server, "dl_sdk_acc_safety_change_pwd", "CHANGE_PWD");
        type(password, "dl_sdk_acc_change_pwd_new_pwd", "newpass456");
        click(password, "dl_sdk_acc_change_pwd_commit");
        waitUntil(password.getActivity()::isFinishing);
        // Changing the bound mobile logs in again with it and the stored password, now the new one.
        DialogFragment change = afterSmsCheck(server, "dl_sdk_acc_safety_change_bind", "CHANGE_BIND_MOBILE");
        type(change, "dl_sdk_acc_change_bind_mobile_new", "13900000003");
        click(change, "dl_sdk_acc_change_bind_mobile_get_code");
        // The new mobile gets its own code from the StandIn.
        type(change, "dl_sdk_acc_change_bind_mobile_code", sms(server, "13900000003"));
        // Cleared just before the bind, so the result polled below can only come from the new
        // login.
        game.loginResult = null;
        click(change, "dl_sdk_acc_change_bind_mobile_bind");
        waitUntil(() -> game.loginResult != null);
        assertEquals(0, game.loginResult.getResultCode());
        assertEquals("13900000003", SqliteUtils.getInstance().getAccSafetyInfo(game).getMobile_number());
    }

    @Test
    public void errorPagesHandTheCodeToTheGame() throws Exception {
        // Server options: real-name level 2, two seeded accounts, and a freeze on frozen01.
        StandIn server = own("--realname-level", "2", "--account", "frozen01=pass123", "--freeze", "frozen01",
                "--account", "minor01=pass123");
        // A frozen account: the freeze page, its details open the contact page.
        LoginActivity activity = loginPage("frozen01", "pass123");
        DialogFragment freeze = awaitPage(activity, "TIP_LOGIN_FREEZE");
        // The freeze page shows the freeze reason sent by the StandIn.
        assertTrue(text(freeze, "dl_sdk_acc_login_freeze_acc_data").contains("冻结原因：违反用户协议"));
        click(freeze, "dl_sdk_acc_login_freeze_details");
        Intent contact = shadowOf(activity).getNextStartedActivity();
        // The contact intent is built into a real AccountWebView so that the address it loads can
        // be checked.
        AccountWebView web = Robolectric.buildActivity(AccountWebView.class, contact).setup().get();
        WebView webView = web.findViewById(ResourcesUtil.getId("dl_sdk_core_webview"));
        // The contact page comes from the SDK's current server, with the user's id as a query
        // parameter.
        assertTrue(shadowOf(webView).getLastLoadedUrl().startsWith(server.url() + "/contact?userid="));
        // Confirming hands the freeze to the game as result code 1 with code -130, and closes the
        // page.
        click(freeze, "dl_sdk_acc_login_freeze_affirm");
        assertEquals(1, game.loginResult.getResultCode());
        assertEquals(-130, game.loginResult.getCode());
        assertTrue(activity.isFinishing());
        // A minor: the real-name page at login, then the NONAGE tip.
        game.loginResult = null;
        idle(1000);
        activity = loginPage("minor01", "pass123");
        // With this server's real-name level, minor01 is asked for real-name details during login.
        DialogFragment auth = awaitPage(activity, "AUTH_REAL_NAME");
        type(auth, "dl_sdk_acc_auth_name", "李四");
        // An id number this server treats as belonging to a minor, so the tip below follows.
        type(auth, "dl_sdk_acc_auth_id_number", "110101201503070018");
        click(auth, "dl_sdk_acc_auth_commit");
        DialogFragment tip = awaitPage(activity, "TIP");
        assertEquals("根据国家相关规定,未成年人暂时无法登录游戏", text(tip, "dl_sdk_acc_tip_text"));
        // The game hears nothing until the tip is dismissed; then it gets code 1009.
        assertNull(game.loginResult);
        click(tip, "dl_sdk_acc_tip_commit");
        assertEquals(1009, game.loginResult.getCode());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void contextSwitchDialogChangesAndResetsTheServerAddress() throws Exception {
        // The dialog first shows the address the SDK currently uses, which is SdkTestCase's
        // server.
        ContextSwitchDialog dialog = contextSwitch();
        assertEquals(server().url(), address(dialog).getText().toString());
        // Setting an address closes the dialog and makes it the base URL with __enc appended. In
        // these cases the IP address with a port gets http, the host name gets https, and a
        // trailing slash is dropped before the suffix.
        setAddress(dialog, "127.0.0.1:8080");
        assertFalse(dialog.isShowing());
        assertEquals("http://127.0.0.1:8080/__enc", HttpRequest.getInstance().getBaseUrl());
        setAddress(contextSwitch(), "127.0.0.1:8080/api/");
        assertEquals("http://127.0.0.1:8080/api/__enc", HttpRequest.getInstance().getBaseUrl());
        setAddress(contextSwitch(), "test.example/");
        assertEquals("https://test.example/__enc", HttpRequest.getInstance().getBaseUrl());
        dialog = contextSwitch();
        // Reopened, the dialog shows the saved address with its scheme and without the trailing
        // slash or suffix.
        assertEquals("https://test.example", address(dialog).getText().toString());
        idle(1000);
        // Reset returns the base URL to the SDK's default address.
        dialog.findViewById(ResourcesUtil.getId("dl_sdk_core_reset_context")).performClick();
        assertEquals("https://platform-sdk.example/__enc", HttpRequest.getInstance().getBaseUrl());
    }

    private ContextSwitchDialog contextSwitch() {
        // Builds and shows a new dialog on the game activity, then runs pending main-thread work
        // so its views are filled in.
        ContextSwitchDialog dialog = new ContextSwitchDialog(game);
        dialog.show();
        idle(0);
        return dialog;
    }

    private TextView address(ContextSwitchDialog dialog) {
        return dialog.findViewById(ResourcesUtil.getId("dl_sdk_core_context_url"));
    }

    private void setAddress(ContextSwitchDialog dialog, String address) {
        address(dialog).setText(address);
        // Advancing a second keeps successive taps on the set button, which has the same id in
        // every dialog, more than ButtonUtils' 500 ms apart.
        idle(1000);
        dialog.findViewById(ResourcesUtil.getId("dl_sdk_core_set_context_url")).performClick();
        idle(0);
    }

    /**
     * A stand-in of this test's own, which the SDK then talks to; stopped after the test.
     */
    private StandIn own(String... options) throws Exception {
        // Only the most recent StandIn is kept in the field, so only that one is stopped after the
        // test.
        ownServer = new StandIn(options);
        // Saved as the server address override, so the SDK's next request goes to this StandIn.
        PlatformSharedUtils.setServerUrl(RuntimeEnvironment.getApplication(), ownServer.url());
        return ownServer;
    }

    @After
    public void stopOwnServer() {
        // Tests that never call own() leave the field null.
        if (ownServer != null) {
            ownServer.stop();
        }
    }

    /**
     * The game's login(1), filling the login page.
     */
    private LoginActivity loginPage(String account, String password) throws Exception {
        // Type 1 is the account-and-password login. The helper taps commit and returns without
        // waiting, so each caller chooses what to wait for.
        game.login(1);
        LoginActivity activity = started(LoginActivity.class);
        DialogFragment login = awaitPage(activity, "COMMON_LOGIN");
        type(login, "dl_sdk_acc_common_login_acc", account);
        type(login, "dl_sdk_acc_common_login_pwd", password);
        click(login, "dl_sdk_acc_common_login_commit");
        return activity;
    }

    private void passportLogin(String account, String password) throws Exception {
        loggedIn(loginPage(account, password));
    }

    /**
     * The login succeeded, and its success banner closed with the login page (after 3 s).
     */
    private void loggedIn(LoginActivity activity) throws Exception {
        // Polled because the login reply arrives asynchronously.
        waitUntil(() -> game.loginResult != null);
        assertEquals(0, game.loginResult.getResultCode());
        idle(3000);
        assertTrue(activity.isFinishing());
    }

    /**
     * Registers a passport account with the mobile from the login page, and so logs in with it.
     */
    private void register(StandIn server, String mobile, String password) throws Exception {
        // From the login page: open registration, fill in mobile and password, fetch and enter the
        // SMS code, then tick the privacy box before committing.
        game.login(1);
        LoginActivity activity = started(LoginActivity.class);
        click(awaitPage(activity, "COMMON_LOGIN"), "dl_sdk_acc_common_login_register");
        DialogFragment register = awaitPage(activity, "REGISTER_COMMON");
        type(register, "dl_sdk_acc_register_phone_num", mobile);
        type(register, "dl_sdk_acc_register_password", password);
        click(register, "dl_sdk_acc_register_get_code");
        type(register, "dl_sdk_acc_register_verify_code", sms(server, mobile));
        ((CheckBox) view(register, "dl_sdk_acc_register_privacy_checkbox")).setChecked(true);
        click(register, "dl_sdk_acc_register_commit");
        // The new account is asked for real-name details, and the login completes only after they
        // are sent.
        DialogFragment auth = awaitPage(activity, "AUTH_REAL_NAME");
        type(auth, "dl_sdk_acc_auth_name", "王五");
        type(auth, "dl_sdk_acc_auth_id_number", ADULT_ID);
        click(auth, "dl_sdk_acc_auth_commit");
        loggedIn(activity);
    }

    private LoginActivity openAccountSafety() {
        idle(1000);
        // Opened through DLGameSdk's login API, as a game would open it, and picked up as the next
        // started LoginActivity.
        DLGameSdk.loginApi().openAccountSafety();
        return started(LoginActivity.class);
    }

    /**
     * Opens account safety and taps the action; 2 s later the SDK shows the SMS check page for the
     * bound mobile, passed here with the code sent. Gives the action's page.
     */
    private DialogFragment afterSmsCheck(StandIn server, String action, String pageTag) throws Exception {
        LoginActivity activity = openAccountSafety();
        click(awaitPage(activity, "ACCOUNT_SAFETY"), action);
        idle(2000);
        DialogFragment verify = awaitPage(activity, "SAFETY_VERIFY");
        // The page shows the bound mobile after a prefix; stripping the prefix gives the number
        // sms() looks up.
        String mobile = text(verify, "dl_sdk_acc_safety_verify_mobile").replace("手机号：", "");
        click(verify, "dl_sdk_acc_safety_verify_get_code");
        type(verify, "dl_sdk_acc_safety_verify_code", sms(server, mobile));
        click(verify, "dl_sdk_acc_safety_verify");
        return awaitPage(activity, pageTag);
    }

    private String sms(StandIn server, String mobile) throws InterruptedException {
        // A one-slot array lets the lambda hand back the code it polled, since a lambda cannot
        // assign to a local variable.
        String[] code = new String[1];
        // takeSms gives null until the StandIn holds a code for that mobile, so the wait also
        // covers the send request.
        waitUntil(() -> (code[0] = server.takeSms(mobile)) != null);
        return code[0];
    }

    private String text(DialogFragment page, String id) {
        return ((TextView) view(page, id)).getText().toString();
    }

    /**
     * WeChat accepts the player; the platform's WeChat login then gets this reply from a server of
     * the test's own.
     */
    private void weChatLoginAnswered(String reply) throws Exception {
        // Port 0 lets the system pick a free port, which is read back to build the server address.
        HttpServer platform = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Every path gets the same reply, with status 200 and an exact content length.
        platform.createContext("/", exchange -> {
            byte[] body = reply.getBytes("UTF-8");
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        platform.start();
        // The SDK points at this server only while the exchange runs; finally stops the server
        // even when the wait fails.
        try {
            PlatformSharedUtils.setServerUrl(game, "http://127.0.0.1:" + platform.getAddress().getPort());
            game.loginResult = null;
            weChatReplies(BaseResp.ErrCode.ERR_OK, "code-" + System.nanoTime());
            waitUntil(() -> game.loginResult != null);
        } finally {
            platform.stop(0);
        }
    }

    /**
     * WeChat's app answers the game's entry activity, as its SDK sends it.
     */
    private void weChatReplies(int errCode, String code) {
        // Builds the auth response in the form WeChat's app sends it: error code, plus the code to
        // exchange when there is one.
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = errCode;
        resp.code = code;
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = game.getPackageName();
        args.targetClassName = WXEntryActivity.class.getName();
        // The content carries the app id from the SDK config.
        args.content = "weixin://sendresp?appid=" + DLGameSdk.config().weChatAppId();
        args.bundle = new Bundle();
        resp.toBundle(args.bundle);
        args.bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        // send only starts an activity. Robolectric records it, and the recorded intent is then
        // taken and built into WXEntryActivity, which handles the reply during setup.
        assertTrue(MMessageActV2.send(RuntimeEnvironment.getApplication(), args));
        Intent reply = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Robolectric.buildActivity(WXEntryActivity.class, reply).setup();
        // Runs the main-thread work the reply posted.
        idle(0);
    }
}
