/*
 * Shows a confirmation dialog with two choices: one button finishes the host activity and the
 * other only dismisses this dialog. The title bar and both buttons share customClick, and onClick
 * tells the buttons apart by resource id. Pressing back is treated the same as giving up.
 */
package com.nortator.games.sdk.account.core.ui.auth;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.nortator.games.sdk.account.core.base.BaseDialogFragment;
import com.nortator.games.sdk.account.core.utils.AccLog;
import com.nortator.games.sdk.core.ui.TitleUtils;
import com.nortator.games.sdk.core.utils.ResourcesUtil;

public class AuthCloseTipFragment extends BaseDialogFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        int layout = ResourcesUtil.getLayout(getContext(), "dl_sdk_acc_auth_close_tip");
        return inflater.inflate(layout, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        TitleUtils.getInstance().init(view, false, true, "提示", customClick);

        int close_tip_give_up = ResourcesUtil.getId("dl_sdk_acc_auth_close_tip_give_up");// 放弃
        view.findViewById(close_tip_give_up).setOnClickListener(customClick);

        int close_tip_go_to = ResourcesUtil.getId("dl_sdk_acc_auth_close_tip_go_to");
        view.findViewById(close_tip_go_to).setOnClickListener(customClick);

        //监听返回键
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Only the down event is acted on, so one press finishes the activity once;
                // returning true consumes the event and keeps the dialog's own back handling from
                // also running.
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        AccLog.e("AuthCloseTipFragment-监听到返回键finishActivity()");
                        fragmentHandleAble.finishActivity();
                        return true;
                    }
                }
                return false;
            }
        });

    }

    @Override
    public void onClick(View v) {
        // Ids are looked up by name on every click rather than cached. Any view whose id matches
        // neither branch is ignored.
        if (v.getId() == ResourcesUtil.getId("dl_sdk_acc_auth_close_tip_give_up")) {
            // 放弃 退出页面
            fragmentHandleAble.finishActivity();
        } else if (v.getId() == ResourcesUtil.getId("dl_sdk_acc_auth_close_tip_go_to")) {
            // 关闭提示，返回实名认证
            dismiss();
        }
    }
}
