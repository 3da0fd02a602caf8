package com.nortator.games.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.support.v4.app.DialogFragment;
import android.text.TextUtils;

import com.nortator.games.sdk.account.core.ui.LoginActivity;
import com.nortator.games.sdk.account.core.utils.AccSharedUtils;
import com.nortator.games.sdk.support.SdkTestCase;

import org.junit.Test;

public class StartTest extends SdkTestCase {

    @Test
    public void guestLogin() throws Exception {
        game.login(0);
        LoginActivity activity = started(LoginActivity.class);
        DialogFragment disclaimer = awaitPage(activity, "GUEST_LOGIN");
        click(disclaimer, "dl_sdk_acc_to_guest_login");
        waitUntil(() -> game.loginResult != null);
        assertEquals(0, game.loginResult.getResultCode());
        assertEquals(0, game.loginResult.getLoginType());
        assertFalse(TextUtils.isEmpty(game.loginResult.getVerifyToken()));
        awaitPage(activity, "LOGIN_SUCCESS");
        assertEquals(0, AccSharedUtils.getLoginType(activity));
    }
}
