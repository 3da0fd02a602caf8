package com.nortator.games.sdk.core.core;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.nortator.games.sdk.core.interfaces.ActivityLifecycle;
import com.nortator.games.sdk.core.utils.PlatformLog;

/**
 * Every callback only writes a start and a complete debug log. No state is kept, so calls may
 * arrive in any order, repeat, or carry null arguments without changing anything.
 */
public class LifecycleImpl implements ActivityLifecycle {

    @Override
    public void onCreate(Activity activity, Bundle savedInstanceState) {
        PlatformLog.dd("onCreate() -> Start");
        PlatformLog.dd("onCreate() -> Complete");
    }

    @Override
    public void onStart() {
        PlatformLog.dd("onStart() -> Start");
        PlatformLog.dd("onStart() -> Complete");
    }

    @Override
    public void onRestart() {
        PlatformLog.dd("onRestart() -> Start");
        PlatformLog.dd("onRestart() -> Complete");
    }

    @Override
    public void onResume() {
        PlatformLog.dd("onResume() -> Start");
        PlatformLog.dd("onResume() -> Complete");
    }

    @Override
    public void onPause() {
        PlatformLog.dd("onPause() -> Start");
        PlatformLog.dd("onPause() -> Complete");
    }

    @Override
    public void onStop() {
        PlatformLog.dd("onStop() -> Start");
        PlatformLog.dd("onStop() -> Complete");
    }

    @Override
    public void onDestroy() {
        PlatformLog.dd("onDestroy() -> Start");
        PlatformLog.dd("onDestroy() -> Complete");
    }

    /**
     * requestCode, resultCode and data are not read, so a null data Intent has no effect here.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        PlatformLog.dd("onActivityResult() -> Start");
        PlatformLog.dd("onActivityResult() -> Complete");
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        PlatformLog.dd("onConfigurationChanged() -> Start");
        PlatformLog.dd("onConfigurationChanged() -> Complete");
    }

    @Override
    public void onNewIntent(Intent intent) {
        PlatformLog.dd("onNewIntent() -> Start");
        PlatformLog.dd("onNewIntent() -> Complete");
    }

    /**
     * outState is left untouched, so nothing is saved for onRestoreInstanceState to read back.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        PlatformLog.dd("onSaveInstanceState() -> Start");
        PlatformLog.dd("onSaveInstanceState() -> Complete");
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        PlatformLog.dd("onRestoreInstanceState() -> Start");
        PlatformLog.dd("onRestoreInstanceState() -> Complete");
    }

    /**
     * The permission results are not read; grant outcomes are not handled at this layer.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        PlatformLog.dd("onRequestPermissionsResult() -> Start");
        PlatformLog.dd("onRequestPermissionsResult() -> Complete");
    }
}
