/*
 * A click listener that drops a click when ButtonUtils sees the same view id again within its
 * interval, and otherwise passes it to onViewClick.
 */
package com.nortator.games.sdk.core.utils;

import android.view.View;

/**
 * 防快速点击的点击监听
 */
public abstract class CustomClickListener implements View.OnClickListener {

    @Override
    public void onClick(View v) {
        if (!ButtonUtils.isFastDoubleClick(v.getId())) {
            onViewClick(v);
        }
    }

    protected abstract void onViewClick(View view);
}
