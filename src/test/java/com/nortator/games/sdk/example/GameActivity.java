/*
 * Plays the game's part for the tests: onCreate starts the SDK, and each lifecycle callback is
 * passed on to it. Public methods call the login API. Results come back through callbacks that
 * store them in public fields, which tests poll, and also print and display them.
 */
package com.nortator.games.sdk.example;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.TextView;

import com.nortator.games.sdk.core.DLGameSdk;
import com.nortator.games.sdk.core.bean.login.AccountInfo;
import com.nortator.games.sdk.core.bean.login.LoginResultInfo;
import com.nortator.games.sdk.core.interfaces.login.OnLoginCallback;

import java.util.List;

/**
 * Example of the game's part: the game's activity (its Application is SdkApplication) starts the
 * SDK, forwards its lifecycle, calls the login API and shows what the callbacks report.
 */
public class GameActivity extends Activity {

    /**
     * Null until a login callback arrives; tests clear it before each call and wait for it to be
     * set.
     */
    public LoginResultInfo loginResult;
    /**
     * Null until authRealName reports, then true or false.
     */
    public Boolean realNameResult;
    private TextView report;

    /**
     * One callback serves both login and reLogin, so their results land in the same field.
     */
    private final OnLoginCallback loginCallback = new OnLoginCallback() {
        @Override
        public void onResult(LoginResultInfo resultInfo) {
            loginResult = resultInfo;
            show("login: " + resultInfo);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The report view is created before the SDK starts, since any callback writes to it.
        report = new TextView(this);
        setContentView(report);
        // The SDK is started before it receives the lifecycle's onCreate.
        DLGameSdk.initSdk(this);
        DLGameSdk.lifecycle().onCreate(this, savedInstanceState);
    }

    public void login(int type) {
        DLGameSdk.loginApi().login(type, loginCallback);
    }

    public void reLogin() {
        DLGameSdk.loginApi().reLogin(loginCallback);
    }

    public void authRealName() {
        DLGameSdk.loginApi().authRealName((isSuccess, realNameInfo) -> {
            realNameResult = isSuccess;
            show("authRealName: " + isSuccess);
        });
    }

    public void syncCommonAccounts(List<AccountInfo> accounts, boolean autoLogin, String deviceId) {
        DLGameSdk.loginApi().syncCommonAccounts(accounts, autoLogin, deviceId);
    }

    private void show(String text) {
        Log.i("GameActivity", text);
        System.out.println("SDK reports: " + text);
        report.setText(text);
    }

    @Override
    protected void onResume() {
        super.onResume();
        DLGameSdk.lifecycle().onResume();
    }

    @Override
    protected void onPause() {
        // On pause and destroy the SDK is told before the activity's own teardown, the reverse of
        // the order in onCreate and onResume.
        DLGameSdk.lifecycle().onPause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        DLGameSdk.lifecycle().onDestroy();
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        DLGameSdk.lifecycle().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        DLGameSdk.lifecycle().onNewIntent(intent);
    }
}
