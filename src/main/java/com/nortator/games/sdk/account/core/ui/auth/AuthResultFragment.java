/*
 * Shows the outcome of real-name verification: a success or failure picture, a heading, the name
 * and ID number, and one button whose action depends on the status. initData chooses its data
 * source by OPEN_AUTH_LOCATION, reading login values from the arguments or the standalone record
 * from the local database. A status of 1 or 2 is shown as success. The back key is swallowed
 * entirely. The decoded bitmap is kept in a field so that dismiss can recycle it.
 */
package com.nortator.games.sdk.account.core.ui.auth;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.nortator.games.sdk.account.core.Constants;
import com.nortator.games.sdk.account.core.base.BaseDialogFragment;
import com.nortator.games.sdk.account.core.storage.SqliteUtils;
import com.nortator.games.sdk.account.core.utils.AccLog;
import com.nortator.games.sdk.account.core.utils.AccUtils;
import com.nortator.games.sdk.core.bean.login.RealNameInfo;
import com.nortator.games.sdk.core.ui.TitleUtils;
import com.nortator.games.sdk.core.utils.PlatformUtils;
import com.nortator.games.sdk.core.utils.ResourcesUtil;

public class AuthResultFragment extends BaseDialogFragment {

    private Bitmap bitmap;
    /**
     * Stays 0 when the arguments are missing or the location matches neither branch, and both the
     * page and onClick treat 0 as failure.
     */
    private long status = 0;

    // View
    private TextView tipText, realName, idNumber;
    private ImageView imageView;
    private Button button;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        int layout = ResourcesUtil.getLayout(getContext(), "dl_sdk_acc_auth_result");
        return inflater.inflate(layout, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initView(view);

        initData();

        initEvent();

    }

    @Override
    public void onClick(View v) {
        // Failure sends the same arguments back to the verification form and dismisses this dialog
        // through AccUtils.delayedDismiss. Success finishes the host activity.
        if (v == button) {
            // 实名认证失败 - 重新认证 (every status the page shows as failed)
            if (status != 1 && status != 2) {
                fragmentHandleAble.switchDialog("AUTH_REAL_NAME", getArguments());
                AccUtils.delayedDismiss(this);
            } else {
                fragmentHandleAble.finishActivity();
            }
        }
    }

    private void initEvent() {
        //监听返回键
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Back presses are consumed and do nothing else, so the back key never closes this
                // page.
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        AccLog.e("AuthResultFragment-监听到返回键,禁用返回键");
                        return true;
                    }
                }
                return false;
            }
        });
        button.setOnClickListener(customClick);
    }

    private void initData() {
        Bundle bundle = getArguments();

        // With no arguments nothing is filled in and status stays 0, so the layout's default texts
        // remain and the button reopens the verification form.
        if (bundle != null) {
            AccLog.e("AuthResultFragment->initData()->" + bundle.toString());

            int authLocation = bundle.getInt("OPEN_AUTH_LOCATION");
            if (authLocation == Constants.Params.LOGIN_OPEN) {
                // 登录入口
                status = bundle.getLong("status");

                if (realName != null) {
                    realName.setText("真实姓名：" + bundle.getString("name"));
                }
                if (idNumber != null) {
                    idNumber.setText("身份证号：" + bundle.getString("id_number"));
                }
            } else if (authLocation == Constants.Params.OUT_OPEN) {
                // Activity入口

                RealNameInfo realNameInfo = SqliteUtils.getInstance().getRealNameInfo(getContext());
                // A missing stored record finishes the activity and returns before any image or
                // text is set.
                if (realNameInfo == null) {
                    AccLog.e("实名认证结果页面->查询数据库信息为空");
                    fragmentHandleAble.finishActivity();
                    return;
                } else {
                    AccLog.e("实名认证结果页面->查询数据库信息:" + realNameInfo.toString());
                }

                status = realNameInfo.getStatus();

                if (realName != null) {
                    realName.setText("真实姓名：" + realNameInfo.getName());
                }
                if (idNumber != null) {
                    idNumber.setText("身份证号：" + realNameInfo.getIdNumber());
                }
            }

            // Example: status 2 loads the success image and the confirm label, while status 0 or 3
            // loads the failure image and the retry label.
            if (status == 1 || status == 2) {
                bitmap = PlatformUtils.readBitMap(getContext(), "dl_sdk_acc_auth_success");
                tipText.setText("已实名认证");
                button.setText("确 认");
            } else {
                bitmap = PlatformUtils.readBitMap(getContext(), "dl_sdk_acc_auth_failed");
                tipText.setText("实名认证失败");
                button.setText("重新认证");
            }

            // If no bitmap was decoded, the image from the layout is left in place.
            if (bitmap != null) imageView.setImageBitmap(bitmap);

        }

    }

    /**
     * 设置View
     *
     * @param view
     */
    public void initView(View view) {
        TitleUtils.getInstance().init(view, false, true, "实名信息", customClick);

        imageView = view.findViewById(ResourcesUtil.getId("dl_sdk_acc_auth_result_img"));
        tipText = view.findViewById(ResourcesUtil.getId("dl_sdk_acc_auth_result_text"));
        realName = view.findViewById(ResourcesUtil.getId("dl_sdk_acc_auth_result_name"));
        idNumber = view.findViewById(ResourcesUtil.getId("dl_sdk_acc_auth_result_code"));
        button = view.findViewById(ResourcesUtil.getId("dl_sdk_acc_auth_result_button"));
    }

    @Override
    public void dismiss() {
        // Recycling frees the decoded pixels before the dialog closes. The isRecycled check makes
        // a second dismiss harmless.
        if (bitmap != null && !bitmap.isRecycled()) bitmap.recycle();
        super.dismiss();
    }
}
