/*
 * Each SDK activity built on this runs ResourcesUtil.init and two NotchUtil window calls right
 * after the framework's own onCreate, so subclass code after super.onCreate can rely on them.
 */
package com.nortator.games.sdk.core.base;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.nortator.games.sdk.core.utils.NotchUtil;
import com.nortator.games.sdk.core.utils.ResourcesUtil;

/**
 * SDK 页面基类: full screen over the game.
 */
public class BaseActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ResourcesUtil.init(this);
        NotchUtil.setAndroidP(getWindow());
        NotchUtil.hideBottomUIMenu(getWindow());
    }
}
