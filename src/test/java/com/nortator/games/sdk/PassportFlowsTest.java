/*
 * Drives the SDK's passport screens end to end through the example game. Each test calls login or
 * upgradeGuest, waits for a tagged dialog page in the LoginActivity that the call starts, fills
 * fields by resource name and clicks. It then checks the toasts, the result the game's callback
 * stored, the login type and uid in shared preferences, and the saved accounts in SQLite. Two
 * tests start their own StandIn with a preset account and stop it in finally; the rest use the
 * shared server, whose SMS codes sms() reads. assertSuccess clears game.loginResult, so the next
 * awaitResult waits for a new callback.
 */
package com.nortator.games.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.support.v4.app.DialogFragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.nortator.games.sdk.account.core.storage.SqliteUtils;
import com.nortator.games.sdk.account.core.ui.LoginActivity;
import com.nortator.games.sdk.account.core.utils.AccSharedUtils;
import com.nortator.games.sdk.core.DLGameSdk;
import com.nortator.games.sdk.core.bean.login.AccountInfo;
import com.nortator.games.sdk.core.bean.login.LoginResultInfo;
import com.nortator.games.sdk.core.utils.PlatformSharedUtils;
import com.nortator.games.sdk.core.utils.ResourcesUtil;
import com.nortator.games.sdk.support.SdkTestCase;
import com.nortator.games.sdk.support.StandIn;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/**
 * Passport login and the switch-account list, register, forgot password and the guest upgrade.
 */
public class PassportFlowsTest extends SdkTestCase {

    /**
     * Application context used to read the login type and uid the SDK writes to shared
     * preferences.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    @Test
    public void passportLoginChecksFieldsAndSavesTheAccount() throws Exception {
        // The server starts with alice's password set to secret1, so secret9 below is rejected and
        // secret1 is accepted.
        StandIn own = own("--account", "alice=secret1");
        try {
            LoginActivity activity = login(1);
            DialogFragment page = awaitPage(activity, "COMMON_LOGIN");
            // Each click with a field empty or short stops at a local check with a toast; no
            // request is sent until both fields pass and the password has at least 6 characters.
            click(page, "dl_sdk_acc_common_login_commit");
            assertEquals("请输入账号或手机号", ShadowToast.getTextOfLatestToast());
            type(page, "dl_sdk_acc_common_login_acc", "alice");
            click(page, "dl_sdk_acc_common_login_commit");
            assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
            type(page, "dl_sdk_acc_common_login_pwd", "12345");
            click(page, "dl_sdk_acc_common_login_commit");
            assertEquals("密码长度最少6位", ShadowToast.getTextOfLatestToast());
            type(page, "dl_sdk_acc_common_login_pwd", "secret9");
            click(page, "dl_sdk_acc_common_login_commit");
            // A rejected password leaves the login page open and reports nothing to the game.
            waitUntil(() -> "账号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
            assertTrue(page(activity, "COMMON_LOGIN").isVisible());
            assertNull(game.loginResult);

            type(page, "dl_sdk_acc_common_login_pwd", "secret1");
            click(page, "dl_sdk_acc_common_login_commit");
            LoginResultInfo first = awaitResult();
            assertSuccess(first, 1);
            // A passport login stores login type 1, and the account becomes the first saved row.
            assertEquals(1, AccSharedUtils.getLoginType(app));
            assertEquals("alice", SqliteUtils.getInstance().getAccList().get(0).getRefId());

            // Saved accounts open the switch-account list instead; a tap on the row logs in.
            activity = login(1);
            DialogFragment list = awaitPage(activity, "SWITCH_ACCOUNT");
            ListView rows = view(list, "dl_sdk_acc_switch_acc_listview");
            assertEquals(1, rows.getChildCount());
            assertEquals("账号：alice", ((TextView) view(list, "dl_sdk_acc_switch_acc_item_acc")).getText().toString());
            click(list, "dl_sdk_acc_switch_acc_item_main_layout");
            LoginResultInfo again = awaitResult();
            assertSuccess(again, 1);
            // Each login gets its own verify token, so the second token differs from the first.
            assertFalse(first.getVerifyToken().equals(again.getVerifyToken()));
        } finally {
            own.stop();
        }
    }

    @Test
    public void switchListDeletesSwipedRowAndStalePasswordReopensLogin() throws Exception {
        // bob's real password on this server is secret2, so the stale99 synced below is wrong for
        // him.
        StandIn own = own("--account", "bob=secret2");
        try {
            // No passport account is saved yet, so the sync stores both rows, in this order, with
            // autoLogin off.
            game.syncCommonAccounts(Arrays.asList(new AccountInfo("bob", "stale99", "501", "Bob", ""),
                    new AccountInfo("gone", "secret3", "502", "Gone", "")), false, "device-b");
            LoginActivity activity = login(1);
            DialogFragment list = awaitPage(activity, "SWITCH_ACCOUNT");
            ListView rows = view(list, "dl_sdk_acc_switch_acc_listview");
            assertEquals(2, rows.getChildCount());
            View row = rows.getChildAt(1);
            // Touch point 8 px inside the right edge of the second row, halfway down it.
            int x = row.getWidth() - 8, y = row.getTop() + row.getHeight() / 2;
            // A tap where the delete view lies hits the row itself until the row is swiped open.
            touch(rows, MotionEvent.ACTION_DOWN, x, y);
            for (int step = 1; step <= 10; step++) {
                // Ten moves of 15 px each drag the finger 150 px to the left, and the lift at x -
                // 150 ends the same gesture.
                touch(rows, MotionEvent.ACTION_MOVE, x - step * 15, y);
            }
            touch(rows, MotionEvent.ACTION_UP, x - 150, y);
            // The open swipe only reaches its resting place while frames are drawn.
            settle(rows);
            touch(rows, MotionEvent.ACTION_DOWN, x, y);
            touch(rows, MotionEvent.ACTION_UP, x, y);
            // The second tap at the same point now lands on the exposed delete view and removes
            // the row.
            idle(0);
            // One row is left, and it is bob, since his account is the one the login page shows
            // below.
            assertEquals(1, SqliteUtils.getInstance().getAccList().size());
            assertEquals(1, rows.getChildCount());
            assertNull(game.loginResult);

            // The remaining row's stored password is wrong: the server answers 130005 and the
            // login page opens in the list's place with the account filled in.
            click(list, "dl_sdk_acc_switch_acc_item_main_layout");
            DialogFragment page = awaitPage(activity, "COMMON_LOGIN");
            assertEquals("账号或密码错误", ShadowToast.getTextOfLatestToast());
            assertEquals("bob", ((TextView) view(page, "dl_sdk_acc_common_login_acc")).getText().toString());
            // The list closes once the login page has replaced it.
            waitUntil(() -> page(activity, "SWITCH_ACCOUNT") == null);
            assertNull(game.loginResult);
        } finally {
            own.stop();
        }
    }

    @Test
    public void registerFromLoginPageThroughRealNameLogsIn() throws Exception {
        String mobile = mobile();
        LoginActivity activity = login(1);
        click(awaitPage(activity, "COMMON_LOGIN"), "dl_sdk_acc_common_login_register");
        DialogFragment page = awaitPage(activity, "REGISTER_COMMON");
        assertEquals("多乐通行证注册", title(page));
        // The first digit changed to 2 gives a number that fails the phone check before any code
        // is requested.
        type(page, "dl_sdk_acc_register_phone_num", "2" + mobile.substring(1));
        click(page, "dl_sdk_acc_register_get_code");
        assertEquals("请输入正确的11位手机号", ShadowToast.getTextOfLatestToast());
        fillRegister(page, mobile, "secret5", false);
        // Agreement is left unticked on purpose, so the commit stops at the agreement toast.
        assertEquals("请同意并勾选下方多乐游戏用户协议和隐私保护指引", ShadowToast.getTextOfLatestToast());
        ((CheckBox) view(page, "dl_sdk_acc_register_privacy_checkbox")).setChecked(true);
        click(page, "dl_sdk_acc_register_commit");

        DialogFragment auth = awaitPage(activity, "AUTH_REAL_NAME");
        // By now the auth page has replaced the login and register pages, and neither stays open
        // under it.
        idle(500);
        assertNull(page(activity, "COMMON_LOGIN"));
        assertNull(page(activity, "REGISTER_COMMON"));
        type(auth, "dl_sdk_acc_auth_name", "张三");
        // The check digit is replaced by 0. For this body the valid digit is 9, so the server
        // rejects the number.
        type(auth, "dl_sdk_acc_auth_id_number", idNumber().substring(0, 17) + "0");
        click(auth, "dl_sdk_acc_auth_commit");
        waitUntil(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("身份证号码有误"));
        assertNull(game.loginResult);
        type(auth, "dl_sdk_acc_auth_id_number", idNumber());
        click(auth, "dl_sdk_acc_auth_commit");

        assertSuccess(awaitResult(), 1);
        assertEquals(1, AccSharedUtils.getLoginType(app));
        assertEquals(mobile, SqliteUtils.getInstance().getAccList().get(0).getRefId());
        // After the real-name step, status 1 is kept locally.
        assertEquals(1, SqliteUtils.getInstance().getRealNameInfo(app).getStatus());
    }

    @Test
    public void forgotPasswordResetsItAndTheSavedAccountLogsInWithIt() throws Exception {
        // Two saved accounts; the one reset is not the last login.
        String mobile = mobile(), other = mobile();
        LoginActivity activity = login(1);
        click(awaitPage(activity, "COMMON_LOGIN"), "dl_sdk_acc_common_login_register");
        fillRegister(awaitPage(activity, "REGISTER_COMMON"), mobile, "oldpass1", true);
        passRealName(activity);
        awaitResult();
        activity = login(1);
        // With saved accounts the list opens first, and its other-login link reaches the login
        // page.
        click(awaitPage(activity, "SWITCH_ACCOUNT"), "dl_sdk_acc_switch_acc_other_login");
        click(awaitPage(activity, "COMMON_LOGIN"), "dl_sdk_acc_common_login_register");
        fillRegister(awaitPage(activity, "REGISTER_COMMON"), other, "otherpw1", true);
        passRealName(activity);
        awaitResult();

        activity = login(1);
        click(awaitPage(activity, "SWITCH_ACCOUNT"), "dl_sdk_acc_switch_acc_other_login");
        click(awaitPage(activity, "COMMON_LOGIN"), "dl_sdk_acc_common_login_forget_pwd");
        DialogFragment verify = awaitPage(activity, "VERIFY_PHONE");
        type(verify, "dl_sdk_acc_verify_input_phone_num", mobile);
        click(verify, "dl_sdk_acc_verify_get_code");
        type(verify, "dl_sdk_acc_verify_code", sms(mobile));
        click(verify, "dl_sdk_acc_verify_commit");
        DialogFragment reset = awaitPage(activity, "REST_PASSWORD");
        // The reset page masks digits 4 to 7 of the number; 13012345678 is shown as 130****5678.
        assertEquals("手机号：" + mobile.substring(0, 3) + "****" + mobile.substring(7),
                ((TextView) view(reset, "dl_sdk_acc_reset_pwd_phone_num")).getText().toString());
        type(reset, "dl_sdk_acc_reset_pwd_new_pwd", "newpass1");
        click(reset, "dl_sdk_acc_reset_pwd_commit");

        // Back to the saved accounts: the reset one logs in with the new password, the other
        // with its own.
        DialogFragment list = awaitPage(activity, "SWITCH_ACCOUNT");
        assertEquals("密码重置成功", ShadowToast.getTextOfLatestToast());
        // activity is reassigned later, so the lambda needs a variable that is never reassigned.
        LoginActivity shown = activity;
        waitUntil(() -> page(shown, "COMMON_LOGIN") == null && page(shown, "VERIFY_PHONE") == null);
        // The list shows the newest login first: other was registered last, so mobile is row 1.
        assertEquals(mobile, SqliteUtils.getInstance().getAccList().get(1).getRefId());
        tapRow(list, 1);
        assertSuccess(awaitResult(), 1);
        list = awaitPage(login(1), "SWITCH_ACCOUNT");
        // Logging mobile in made it the newest, so other is now row 1. This checks that other's
        // own password still works.
        assertEquals(other, SqliteUtils.getInstance().getAccList().get(1).getRefId());
        tapRow(list, 1);
        assertSuccess(awaitResult(), 1);
    }

    @Test
    public void upgradeGuestTurnsTheGuestIntoAPassportAccount() throws Exception {
        String mobile = mobile();
        LoginActivity activity = login(0);
        click(awaitPage(activity, "GUEST_LOGIN"), "dl_sdk_acc_to_guest_login");
        assertSuccess(awaitResult(), 0);
        // The guest uid is kept so the upgrade can be shown to keep the same uid.
        String guestUid = AccSharedUtils.getLoginUid(app);
        assertEquals(0, AccSharedUtils.getLoginType(app));

        // Lets the guest success banner close and moves the clock past the SDK's guard against
        // repeated calls.
        idle(3500);
        DLGameSdk.loginApi().upgradeGuest();
        activity = started(LoginActivity.class);
        DialogFragment page = awaitPage(activity, "UPGRADE_GUEST");
        assertEquals("通行证升级", title(page));
        fillRegister(page, mobile, "secret6", true);
        passRealName(activity);

        assertSuccess(awaitResult(), 1);
        assertEquals(1, AccSharedUtils.getLoginType(app));
        // The upgrade changes the login type but keeps the guest's uid.
        assertEquals(guestUid, AccSharedUtils.getLoginUid(app));
        assertEquals(mobile, SqliteUtils.getInstance().getAccList().get(0).getRefId());
    }

    /**
     * A stand-in of this test's own, which the SDK talks to until the next test.
     */
    private StandIn own(String... options) throws Exception {
        // The account options are passed to the server process; it must be stopped by the caller,
        // and startGame points the next test back at the shared server.
        StandIn own = new StandIn(options);
        PlatformSharedUtils.setServerUrl(app, own.url());
        return own;
    }

    /**
     * The game's login call, once the last login's success banner has closed its page.
     */
    private LoginActivity login(int type) {
        // Waiting 3.5 s lets the last success banner close its page, and the SDK then accepts a
        // new call.
        idle(3500);
        // Cleared first, so awaitResult waits for this call's callback and not an earlier one.
        game.loginResult = null;
        game.login(type);
        return started(LoginActivity.class);
    }

    private LoginResultInfo awaitResult() throws InterruptedException {
        // Server replies reach the callback on the main looper, which waitUntil keeps running.
        waitUntil(() -> game.loginResult != null);
        return game.loginResult;
    }

    private void assertSuccess(LoginResultInfo result, int loginType) {
        assertEquals(0, result.getResultCode());
        assertEquals(loginType, result.getLoginType());
        assertFalse(result.getVerifyToken().isEmpty());
        // Cleared so that later assertNull checks and awaitResult calls only see new callbacks.
        game.loginResult = null;
    }

    private void fillRegister(DialogFragment page, String mobile, String password, boolean agree) throws Exception {
        type(page, "dl_sdk_acc_register_phone_num", mobile);
        // The code request must come before the read, because sms waits until the server has
        // printed a code for this number.
        click(page, "dl_sdk_acc_register_get_code");
        type(page, "dl_sdk_acc_register_verify_code", sms(mobile));
        type(page, "dl_sdk_acc_register_password", password);
        ((CheckBox) view(page, "dl_sdk_acc_register_privacy_checkbox")).setChecked(agree);
        // With agree false the commit is expected to stop at the agreement toast and not submit.
        click(page, "dl_sdk_acc_register_commit");
    }

    private void passRealName(LoginActivity activity) throws Exception {
        DialogFragment auth = awaitPage(activity, "AUTH_REAL_NAME");
        type(auth, "dl_sdk_acc_auth_name", "李四");
        type(auth, "dl_sdk_acc_auth_id_number", idNumber());
        click(auth, "dl_sdk_acc_auth_commit");
    }

    private String sms(String mobile) throws Exception {
        StandIn server = server();
        // A one-element array lets the lambda hand out the code it took, and each code is taken
        // only once.
        String[] code = new String[1];
        // Codes come from the shared server, so this only serves tests that do not replace it with
        // their own.
        waitUntil(() -> (code[0] = server.takeSms(mobile)) != null);
        return code[0];
    }

    private void tapRow(DialogFragment list, int index) {
        ListView rows = view(list, "dl_sdk_acc_switch_acc_listview");
        // Searching inside the chosen row is needed because view() on the whole dialog finds only
        // the first row's layout.
        click(rows.getChildAt(index).findViewById(ResourcesUtil.getId("dl_sdk_acc_switch_acc_item_main_layout")));
    }

    private String title(DialogFragment page) {
        return ((TextView) view(page, "dl_sdk_core_base_title_text")).getText().toString();
    }

    private static String mobile() {
        // floorMod keeps the 9 digits non-negative and %09d pads them, so the result is always 11
        // digits starting with 13.
        return "13" + String.format("%09d", Math.floorMod(System.nanoTime(), 1_000_000_000L));
    }

    /**
     * An adult's 18-digit id number with a valid check digit.
     */
    private static String idNumber() {
        String body = "11010519900307123";
        int[] weights = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            // Weighted digit sum: here it is 190.
            sum += (body.charAt(i) - '0') * weights[i];
        }
        // 190 % 11 = 3, and index 3 of the check string is 9, so the id ends in 9.
        return body + "10X98765432".charAt(sum % 11);
    }

    /**
     * Draws frames, as the screen does, for the row's settle animation to run.
     */
    private void settle(View view) {
        // A bitmap the size of the view serves only as a drawing target.
        Canvas canvas = new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888));
        // Thirty 16 ms frames give the animation about 480 ms of looper time.
        for (int frame = 0; frame < 30; frame++) {
            view.draw(canvas);
            idle(16);
        }
    }

    /**
     * The time of the last ACTION_DOWN, shared by every event of one gesture.
     */
    private long downTime;

    private void touch(View target, int action, float x, float y) {
        if (action == MotionEvent.ACTION_DOWN) {
            downTime = SystemClock.uptimeMillis();
        }
        // Every event carries the gesture's down time, so the list sees one swipe and not several
        // separate touches.
        MotionEvent event = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, x, y, 0);
        target.dispatchTouchEvent(event);
        event.recycle();
        // One 16 ms frame of looper time after each event lets the list react before the next one.
        idle(16);
    }
}
