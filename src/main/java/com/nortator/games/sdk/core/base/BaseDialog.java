package com.nortator.games.sdk.core.base;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import com.nortator.games.sdk.core.utils.CustomClickListener;
import com.nortator.games.sdk.core.utils.ResourcesUtil;

/**
 * SDK 对话框基类: the SDK's dialog style, and clicks that ignore rapid repeats.
 */
public class BaseDialog extends Dialog {

    protected Activity mActivity;

    protected CustomClickListener customClick = new CustomClickListener() {
        @Override
        protected void onViewClick(View view) {
            BaseDialog.this.onClick(view);
        }
    };

    public BaseDialog(Activity activity) {
        super(activity, ResourcesUtil.getStyle(activity, "dl_sdk_core_dialog_style"));
        mActivity = activity;
    }

    /**
     * Clicks of the views given customClick arrive here.
     */
    public void onClick(View v) {
    }
}
