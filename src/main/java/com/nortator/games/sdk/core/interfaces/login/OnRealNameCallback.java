/*
 * LoginSdkLife.authRealName takes this callback to report a success flag and a RealNameInfo.
 */
package com.nortator.games.sdk.core.interfaces.login;

import com.nortator.games.sdk.core.bean.login.RealNameInfo;

public interface OnRealNameCallback {

    void onResult(boolean isSuccess,RealNameInfo realNameInfo);
}
