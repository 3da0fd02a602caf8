/*
 * Locks every subclass to portrait, after the base class's window setup has run.
 */
package com.nortator.games.sdk.core.base;

import android.content.pm.ActivityInfo;
import android.os.Bundle;

/**
 * 竖屏页面基类
 */
public class BasePortActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }
}
