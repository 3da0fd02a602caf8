package com.nortator.games.sdk;

import static org.junit.Assert.assertEquals;

import android.os.Bundle;

import com.nortator.games.sdk.account.core.storage.SqliteUtils;
import com.nortator.games.sdk.account.core.utils.AccSharedUtils;
import com.nortator.games.sdk.account.core.utils.AccUtils;
import com.nortator.games.sdk.core.DLGameSdk;
import com.nortator.games.sdk.core.bean.login.AccountInfo;
import com.nortator.games.sdk.core.utils.AESUtils;
import com.nortator.games.sdk.support.SdkTestCase;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The saved passport accounts (the switch-account list): the three-account limit, newest login
 * first, delete, and the one-time sync of the game's accounts and device id.
 */
public class StorageRulesTest extends SdkTestCase {

    /** Stores a login as loginSuccessManager does, under the login type last set. */
    private void loggedIn(String userId) {
        Bundle bundle = new Bundle();
        bundle.putString("login_account", "acc" + userId);
        bundle.putString("user_id", userId);
        bundle.putString("password", "pw");
        AccUtils.insertDao(game, bundle);
        idle(1000);
    }

    private static List<String> saved() {
        List<String> accounts = new ArrayList<>();
        for (AccountInfo info : SqliteUtils.getInstance().getAccList()) {
            accounts.add(info.getRefId());
        }
        return accounts;
    }

    private static List<AccountInfo> accounts(String prefix, int count) {
        List<AccountInfo> list = new ArrayList<>();
        for (int i = 1; i <= count; i++) {
            list.add(new AccountInfo(prefix + i, "secret" + i, prefix + "-uid" + i, "nick", ""));
        }
        return list;
    }

    @Test
    public void passportListKeepsTheThreeNewestLogins() {
        AccSharedUtils.setLoginType(game, 1);
        for (String uid : new String[]{"1", "2", "3", "4"}) {
            loggedIn(uid);
        }
        assertEquals(Arrays.asList("acc4", "acc3", "acc2"), saved());
        // A guest login is kept, but neither offered among the passport accounts nor pushing one out.
        AccSharedUtils.setLoginType(game, 0);
        loggedIn("9");
        assertEquals(Arrays.asList("acc4", "acc3", "acc2"), saved());
        AccSharedUtils.setLoginType(game, 1);
        loggedIn("2");
        assertEquals(Arrays.asList("acc2", "acc4", "acc3"), saved());
        SqliteUtils.getInstance().delete("4");
        assertEquals(Arrays.asList("acc2", "acc3"), saved());
    }

    @Test
    public void gameAccountsAndDeviceIdAreSyncedOnce() throws Exception {
        game.syncCommonAccounts(accounts("first", 5), false, "device-A");
        // Up to three shown, in the game's order, passwords kept encoded as the server expects them.
        assertEquals(Arrays.asList("first1", "first2", "first3"), saved());
        assertEquals(AESUtils.encode("secret1"), SqliteUtils.getInstance().getAccList().get(0).getPassword());
        assertEquals("device-A", DLGameSdk.config().deviceId());

        idle(1000);
        game.syncCommonAccounts(accounts("second", 1), true, "device-B");
        assertEquals(Arrays.asList("first1", "first2", "first3"), saved());
        assertEquals("device-A", DLGameSdk.config().deviceId());
        // The second call's auto-login wish is ignored too: no token, so auto login fails.
        idle(1000);
        game.login(-1);
        assertEquals(1006, game.loginResult.getCode());
    }

    @Test
    public void syncIsSkippedWhenPassportAccountsAreSaved() {
        AccSharedUtils.setLoginType(game, 1);
        loggedIn("77");
        game.syncCommonAccounts(accounts("synced", 2), false, "");
        assertEquals(Arrays.asList("acc77"), saved());
    }
}
