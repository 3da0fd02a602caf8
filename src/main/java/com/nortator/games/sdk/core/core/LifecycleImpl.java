/*
 * LifecycleImpl implements ActivityLifecycle with methods that do no real work. Each one writes a
 * debug "Start" line and then a debug "Complete" line through PlatformLog, and has no other
 * effect. ApplicationChild creates one instance in onAppCreate and returns it from getLifecycle.
 * Calling these methods in any order, or more than once, changes no state.
 */
package com.nortator.games.sdk.core.core;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.nortator.games.sdk.core.interfaces.ActivityLifecycle;
import com.nortator.games.sdk.core.utils.PlatformLog;

public class LifecycleImpl implements ActivityLifecycle {

    @Override
    public void onCreate(Activity activity, Bundle savedInstanceState) {
        PlatformLog.d("onCreate() -> Start");
        PlatformLog.d("onCreate() -> Complete");
    }

    @Override
    public void onStart() {
        PlatformLog.d("onStart() -> Start");
        PlatformLog.d("onStart() -> Complete");
    }

    @Override
    public void onRestart() {
        PlatformLog.d("onRestart() -> Start");
        PlatformLog.d("onRestart() -> Complete");
    }

    @Override
    public void onResume() {
        PlatformLog.d("onResume() -> Start");
        PlatformLog.d("onResume() -> Complete");
    }

    @Override
    public void onPause() {
        PlatformLog.d("onPause() -> Start");
        PlatformLog.d("onPause() -> Complete");
    }

    @Override
    public void onStop() {
        PlatformLog.d("onStop() -> Start");
        PlatformLog.d("onStop() -> Complete");
    }

    @Override
    public void onDestroy() {
        PlatformLog.d("onDestroy() -> Start");
        PlatformLog.d("onDestroy() -> Complete");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        PlatformLog.d("onActivityResult() -> Start");
        PlatformLog.d("onActivityResult() -> Complete");
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        PlatformLog.d("onConfigurationChanged() -> Start");
        PlatformLog.d("onConfigurationChanged() -> Complete");
    }

    @Override
    public void onNewIntent(Intent intent) {
        PlatformLog.d("onNewIntent() -> Start");
        PlatformLog.d("onNewIntent() -> Complete");
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        PlatformLog.d("onSaveInstanceState() -> Start");
        PlatformLog.d("onSaveInstanceState() -> Complete");
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        PlatformLog.d("onRestoreInstanceState() -> Start");
        PlatformLog.d("onRestoreInstanceState() -> Complete");
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        PlatformLog.d("onRequestPermissionsResult() -> Start");
        PlatformLog.d("onRequestPermissionsResult() -> Complete");
    }
}
