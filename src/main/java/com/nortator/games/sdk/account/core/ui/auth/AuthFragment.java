/*
 * Collects a real name and an ID number, encrypts the ID number and submits both through
 * CoreNetwork. It then routes the outcome by the OPEN_AUTH_LOCATION integer in the fragment
 * arguments, which separates a registration entry, a login entry and a standalone activity entry.
 * Each entry gives its own meaning to success, failure and closing. initView must run before
 * initData and initEvent, because both use the views it finds. Submitting comes from the commit
 * button or the keyboard's Go action; closing comes from the title close button or the back key,
 * and both closing paths end in closeAuth.
 */
package com.nortator.games.sdk.account.core.ui.auth;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.nortator.games.sdk.account.core.Constants;
import com.nortator.games.sdk.account.core.base.BaseDialogFragment;
import com.nortator.games.sdk.account.core.bean.LoginBean;
import com.nortator.games.sdk.account.core.code.LoginType;
import com.nortator.games.sdk.account.core.interfaces.OnRequestCallback;
import com.nortator.games.sdk.account.core.network.CoreNetwork;
import com.nortator.games.sdk.account.core.plugins.LoginWechat;
import com.nortator.games.sdk.account.core.storage.SqliteUtils;
import com.nortator.games.sdk.account.core.utils.AccLog;
import com.nortator.games.sdk.account.core.utils.AccUtils;
import com.nortator.games.sdk.core.bean.login.RealNameInfo;
import com.nortator.games.sdk.core.ui.SdkToast;
import com.nortator.games.sdk.core.ui.TitleUtils;
import com.nortator.games.sdk.core.utils.AESUtils;
import com.nortator.games.sdk.core.utils.PlatformUtils;
import com.nortator.games.sdk.core.utils.ResourcesUtil;

public class AuthFragment extends BaseDialogFragment implements TextView.OnEditorActionListener {

    private TextView tipTextView;// 提示
    private EditText userName, userIdNumber;// 输入控件
    /**
     * Opened in the SDK web view when the privacy notice text is clicked.
     */
    private static final String url = "https://r.example/realnamepolicy";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        int layout = ResourcesUtil.getLayout(getContext(), "dl_sdk_acc_auth");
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
        // The title close id belongs to the shared title bar that TitleUtils set up with
        // customClick, so that button is handled here alongside the form's own views.
        if (v.getId() == ResourcesUtil.getId("dl_sdk_acc_auth_commit")) {
            // 点击提交
            requestAuth();
        } else if (v.getId() == ResourcesUtil.getId("dl_sdk_core_base_title_close")) {
            // 关闭
            closeAuth();
        } else if (v.getId() == ResourcesUtil.getId("dl_sdk_acc_auth_notification")) {
            // 点击查看隐私条例
            AccUtils.startWebViewActivity(getActivity(), url);
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Go submits the form and Next moves focus from the name field to the ID field; other
        // actions are ignored. Returning false in every case lets the keyboard's default handling
        // still run.
        switch (actionId) {
            case EditorInfo.IME_ACTION_GO:
                requestAuth();
                break;
            case EditorInfo.IME_ACTION_NEXT:
                userIdNumber.requestFocus();
                break;
        }
        return false;
    }

    /**
     * 请求实名认证接口
     */
    private void requestAuth() {
        // 点击认证关闭软键盘
        PlatformUtils.closeInputMethod(getDialog());

        // The name is checked as typed, so a name of only spaces passes. The ID number is trimmed
        // before both its emptiness check and its encryption. Each failed check shows a toast and
        // returns before any network call.
        String name = userName.getText().toString();
        if (TextUtils.isEmpty(name)) {
            SdkToast.show(getActivity(), "请输入姓名");
            return;
        }
        String idNumber = userIdNumber.getText().toString().trim();
        if (TextUtils.isEmpty(idNumber)) {
            SdkToast.show(getActivity(), "请输入身份证号码");
            return;
        }
        //对编号进行加密
        idNumber = AESUtils.encode(idNumber);

        // The arguments are used without a null check, so this dialog must be shown with arguments
        // carrying OPEN_AUTH_LOCATION; a missing key reads as 0.
        Bundle bundle = getArguments();
        int openAuthLocation = bundle.getInt("OPEN_AUTH_LOCATION");

        AccLog.e("AuthFragment->请求实名认证" + bundle.toString());

        // The registration path passes this fragment, the arguments and fragmentHandleAble to
        // registerAuthVerify. Both callback methods are empty, so this fragment itself does
        // nothing further on either result.
        if (openAuthLocation == Constants.Params.REGISTER_OPEN) {
            //注册 - 实名认证
            CoreNetwork.getInstance().registerAuthVerify(getActivity(), this, name, idNumber, bundle, fragmentHandleAble, new OnRequestCallback<LoginBean>() {
                @Override
                public void onRequestSuccess(LoginBean result, Bundle bundle) {

                }

                @Override
                public void onRequestFailed(int errorCode, String errorMessage) {

                }
            });
        } else {
            //登录等情况  - 实名认证
            CoreNetwork.getInstance().authVerify(getActivity(), name, idNumber, bundle, this, fragmentHandleAble, new OnRequestCallback<RealNameInfo>() {
                @Override
                public void onRequestSuccess(RealNameInfo result, Bundle bundle) {
                    AccLog.e("AuthFragment->实名成功:" + bundle.toString() + ",result=" + result.toString());

                    // Success acts only for the login and standalone locations; any other location
                    // leaves the dialog as it is. For login, the verified identity is copied into
                    // the bundle handed back by the callback under keys such as status and
                    // id_number, with adult stored as a string.
                    if (openAuthLocation == Constants.Params.LOGIN_OPEN) {
                        //登录页面 - 实名认证成功
                        bundle.putString("id_number", result.getIdNumber());
                        bundle.putString("name", result.getName());
                        bundle.putString("fresh_time", result.getDate());
                        bundle.putLong("status", result.getStatus());
                        bundle.putString("desc_message", result.getDesc());
                        bundle.putLong("times", result.getTimes());
                        bundle.putString("adult", "" + result.getAdult());

                        // WeChat logins finish through LoginWechat and all other login types
                        // through CoreNetwork. Both receive the enriched bundle.
                        if (Constants.LOGIN_TYPE == LoginType.WECHAT) {
                            LoginWechat.getInstance().loginSuccessManager(getActivity(), bundle);
                        } else {
                            CoreNetwork.getInstance().loginSuccessManager(getActivity(), bundle, AuthFragment.this, fragmentHandleAble);
                        }
                    } else if (openAuthLocation == Constants.Params.OUT_OPEN) {
                        //实名认证页面 - 实名认证成功
                        SqliteUtils.getInstance().setRealNameInfo(getContext(), result);

                        // The result is saved to the local database before the handler is told, so
                        // a later read of the stored record sees it; AuthResultFragment does such
                        // a read for this location.
                        if (fragmentHandleAble != null) fragmentHandleAble.realNameResult(true, result);

                        //Activity实名认证直接finish
                        if (getActivity() != null) {
                            // The toast is shown before finish. Finishing ends the whole host
                            // activity, not just this dialog.
                            SdkToast.show(getActivity(), "实名认证成功");
                            getActivity().finish();
                        }

                    }
                }

                @Override
                public void onRequestFailed(int errorCode, String errorMessage) {
                    // Failures are reported only when a handler exists. Login gets loginFail with
                    // the server's code and message, and the standalone location gets
                    // realNameResult false. The dialog is not dismissed on this path.
                    if (fragmentHandleAble != null) {
                        if (openAuthLocation == Constants.Params.LOGIN_OPEN) {
                            fragmentHandleAble.loginFail(false, errorCode, errorMessage);
                        } else if (openAuthLocation == Constants.Params.OUT_OPEN) {
                            fragmentHandleAble.realNameResult(false, null);
                        }
                    }
                }
            });
        }
    }

    /**
     * 关闭实名认证
     * 位置 1->登录入口
     * 位置 2->注册入口
     * 位置 3->Activity入口
     */
    private void closeAuth() {
        Bundle bundle = getArguments();
        AccLog.e("AuthFragment-closeAuth()->bundle" + bundle.toString());
        int openAuthLocation = bundle.getInt("OPEN_AUTH_LOCATION");
        // Closing from registration opens the TIP_CLOSE_AUTH dialog with the same arguments
        // instead of leaving directly.
        if (openAuthLocation == Constants.Params.REGISTER_OPEN) {
            // 注册处 点击关闭实名认证
            fragmentHandleAble.switchDialog("TIP_CLOSE_AUTH", bundle);
        } else if (openAuthLocation == Constants.Params.LOGIN_OPEN) {
            // 登录 点击关闭实名认证
            long realNameLevel = bundle.getLong("real_name_level");
            // Worked cases: real_name_level 2 or 3 completes the login with the arguments as they
            // are, and 4 cancels the login. Any other value, including a missing key read as 0,
            // does nothing, so the dialog stays open.
            if (realNameLevel != 2 && realNameLevel != 3) {
                if (realNameLevel == 4) {
                    fragmentHandleAble.loginCancel();
                }
            } else {

                if (Constants.LOGIN_TYPE == LoginType.WECHAT) {
                    LoginWechat.getInstance().loginSuccessManager(getActivity(), bundle);
                } else {
                    CoreNetwork.getInstance().loginSuccessManager(getActivity(), bundle, this, fragmentHandleAble);
                }
            }
        } else if (openAuthLocation == Constants.Params.OUT_OPEN) {
            //Activity 点击实名认证
            fragmentHandleAble.realNameResult(false, null);
            // The handler hears the failed result before the activity is finished.
            fragmentHandleAble.finishActivity();
        }
    }

    /**
     * 初始化监听
     */
    private void initEvent() {
        userName.setOnEditorActionListener(this);
        userIdNumber.setOnEditorActionListener(this);

        //监听返回键
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Back on key-down is routed to closeAuth, so it behaves exactly like the title
                // close button. Returning true consumes the event.
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        AccLog.e("AuthFragment-监听到返回键");
                        closeAuth();
                        return true;
                    }
                }
                return false;
            }
        });
    }

    /**
     * 初始化数据
     */
    private void initData() {
        String text = "应政策要求，网络游戏用户游戏前均需填写身份信息，您\n" +
                "的信息<font color='#FF5416'>未填写</font>或<font color='#FF5416'>未通过审核</font>，请您完成<font color='#FF5416'>实名认证</font>。\n" +
                "<font color='#D2822E'>*冒用他人身份信息属于违法行为，该账号不受官方保护。\n" +
                "*您填写的信息将用于实名认证以及保障账号安全。</font>";
        if (tipTextView != null) {
            // Html.fromHtml treats plain newlines as whitespace, so they are turned into br tags
            // before the colored markup is parsed.
            text = text.replace("\n", "<br />");
            tipTextView.setText(Html.fromHtml(text));
        }

        // The arguments are only logged here; the entry location is read again when the user
        // submits or closes.
        Bundle bundle = getArguments();
        AccLog.e("AuthFragment->initData()->" + bundle.toString());
    }

    /**
     * 设置View
     *
     * @param view
     */
    private void initView(View view) {
        // The title bar, the commit button and the privacy link all share customClick, and onClick
        // matches each of their ids.
        TitleUtils.getInstance().init(view, false, false, "实名认证", customClick);

        int auth_tip_text = ResourcesUtil.getId("dl_sdk_acc_auth_tip_text");//提示
        tipTextView = view.findViewById(auth_tip_text);
        // Scrolling movement lets the notice text scroll when it is longer than its view.
        tipTextView.setMovementMethod(ScrollingMovementMethod.getInstance());// 添加滚动

        int auth_name = ResourcesUtil.getId("dl_sdk_acc_auth_name");
        userName = view.findViewById(auth_name);// 请输入真实姓名

        int auth_id_number = ResourcesUtil.getId("dl_sdk_acc_auth_id_number");
        userIdNumber = view.findViewById(auth_id_number);// 请输入身份证号码

        int auth_commit = ResourcesUtil.getId("dl_sdk_acc_auth_commit");// 提交
        view.findViewById(auth_commit).setOnClickListener(customClick);

        int auth_notification = ResourcesUtil.getId("dl_sdk_acc_auth_notification");// 查看隐私条例
        TextView auth_notification_view = view.findViewById(auth_notification);
        PlatformUtils.setTextViewUnderline(auth_notification_view);
        auth_notification_view.setOnClickListener(customClick);
    }
}
