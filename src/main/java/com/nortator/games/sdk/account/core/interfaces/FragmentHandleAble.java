package com.nortator.games.sdk.account.core.interfaces;

import android.os.Bundle;

import com.nortator.games.sdk.core.bean.login.RealNameInfo;

/**
 * Implemented by the host activity. BaseDialogFragment stores an attached context that implements
 * it in a static field, and the dialogs route switching, loading and login outcomes through it.
 */
public interface FragmentHandleAble {

    /**
     * 切换fragment效果  仿activity的Intent
     *
     * @param fragmentTag 名字
     */
    void switchDialog(String fragmentTag, Bundle bundle);

    /**
     * 显示加载动画
     */
    void showLoading(String tips);

    /**
     * 结束加载动画
     */
    void dismissLoading();

    /**
     * 登录成功
     *
     * @param bundle value
     */
    void loginSuccess(Bundle bundle);

    /**
     * 登录失败
     *
     * @param userCancel 用户取消
     * @param errorCode  错误码
     * @param message    提示信息
     */
    void loginFail(boolean userCancel, int errorCode, String message);

    /**
     * 登录取消
     */
    void loginCancel();

    /**
     * 实名认证回调
     */
    void realNameResult(boolean ret, RealNameInfo realNameInfo);

    //关闭activity
    void finishActivity();

}
