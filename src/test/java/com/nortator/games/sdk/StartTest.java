package com.nortator.games.sdk;

import static org.junit.Assert.assertEquals;

import com.nortator.games.sdk.account.core.ui.LoginActivity;
import com.nortator.games.sdk.support.SdkTestCase;

import org.junit.Test;

public class StartTest extends SdkTestCase {

    @Test
    public void guestLoginReachesLoginActivity() throws Exception {
        game.login(0);
        LoginActivity activity = started(LoginActivity.class);
        assertEquals("GUEST_LOGIN", activity.getIntent().getBundleExtra("LOGIN_PARAMS").getString("LOGIN_PAGE"));
    }
}
