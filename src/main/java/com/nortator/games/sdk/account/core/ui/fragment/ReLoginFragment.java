/*
 * Presents a re-login prompt that shows the message passed under ERROR_MSG and offers two choices.
 * Switching account and the back key both close the page through AccUtils.closePage with the
 * fragment's arguments. The login button retries through AccUtils.reLogin, or sends the
 * RE_LOGIN_FAILED code and message to fragmentHandleAble.loginFail when the fragment has no
 * activity.
 */
package com.nortator.games.sdk.account.core.ui.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nortator.games.sdk.account.core.base.BaseDialogFragment;
import com.nortator.games.sdk.account.core.utils.AccLog;
import com.nortator.games.sdk.account.core.utils.AccUtils;
import com.nortator.games.sdk.core.code.ErrorResult;
import com.nortator.games.sdk.core.ui.TitleUtils;
import com.nortator.games.sdk.core.utils.ResourcesUtil;

public class ReLoginFragment extends BaseDialogFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(ResourcesUtil.getLayout(getContext(), "dl_sdk_acc_re_login"), container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
        initEvent();
    }

    @Override
    public void onClick(View view) {
        // Both buttons are registered with customClick in initView; the view id picks the branch,
        // and any other id does nothing.
        if (view.getId() == ResourcesUtil.getId("dl_sdk_acc_re_login_switch_account")) {
            AccUtils.closePage(getActivity(), getArguments(), fragmentHandleAble);
        } else if (view.getId() == ResourcesUtil.getId("dl_sdk_acc_re_login_login")) {
            // reLogin needs a live activity, so without one the failure is reported straight away
            // instead of retrying.
            if (null != getActivity()) {
                AccUtils.reLogin(getActivity(), this, fragmentHandleAble);
            } else {
                fragmentHandleAble.loginFail(true, ErrorResult.RE_LOGIN_FAILED.getCode(), ErrorResult.RE_LOGIN_FAILED.getMessage());
            }
        }
    }

    private void initEvent() {
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
                // Only the back key's down event is acted on and consumed, so the page closes once
                // per press and the dialog's default back handling never runs; every other key
                // event returns false.
                if (keyEvent.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
                    AccLog.e("ReLoginFragment-监听到返回键finishActivity()");
                    AccUtils.closePage(getActivity(), getArguments(), fragmentHandleAble);
                    return true;
                }
                return false;
            }
        });
    }

    private void initView(View view) {
        TitleUtils.getInstance().init(view, false, true, "提示", customClick);
        TextView tip = view.findViewById(ResourcesUtil.getId("dl_sdk_acc_re_login_text"));
        // Arguments must be non-null here; a missing or empty ERROR_MSG keeps the layout's default
        // tip text.
        String errorMsg = getArguments().getString("ERROR_MSG", "");
        if (!TextUtils.isEmpty(errorMsg)) {
            tip.setText(errorMsg);
        }
        view.findViewById(ResourcesUtil.getId("dl_sdk_acc_re_login_switch_account")).setOnClickListener(customClick);
        view.findViewById(ResourcesUtil.getId("dl_sdk_acc_re_login_login")).setOnClickListener(customClick);
    }
}
