/*
 * Shows the guest-login dialog. It reuses a fragment already registered under the GUEST_LOGIN tag
 * or creates a new one, and hands it with a non-null argument bundle to
 * AccUtils.addBeginTransaction.
 */
package com.nortator.games.sdk.account.guestlogin;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.nortator.games.sdk.account.core.utils.AccUtils;
import com.nortator.games.sdk.account.guestlogin.ui.GuestLoginFragment;

class GuestPlugin {

    private static final String TAG = "GUEST_LOGIN";

    private static void login(FragmentActivity activity, Bundle lastDialogBundle) {
        Fragment fragment = activity.getSupportFragmentManager().findFragmentByTag(TAG);
        if (lastDialogBundle == null) {
            lastDialogBundle = new Bundle();
        }

        if (fragment == null) {
            fragment = new GuestLoginFragment();
        }

        AccUtils.addBeginTransaction(activity, fragment, TAG, lastDialogBundle);
    }
}
