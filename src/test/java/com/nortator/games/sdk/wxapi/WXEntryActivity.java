package com.nortator.games.sdk.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.nortator.games.sdk.account.core.plugins.LoginWechat;
import com.nortator.games.sdk.core.DLGameSdk;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * Example of the game's WeChat entry activity: WeChat opens it with its reply, which it hands to
 * the SDK.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WXAPIFactory.createWXAPI(this, DLGameSdk.config().weChatAppId(), false).handleIntent(getIntent(), this);
        finish();
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        if (resp.errCode == BaseResp.ErrCode.ERR_OK && resp instanceof SendAuth.Resp) {
            LoginWechat.getInstance().loginSuccess(((SendAuth.Resp) resp).code);
        } else if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
            LoginWechat.getInstance().loginCancel();
        } else {
            LoginWechat.getInstance().loginFailed();
        }
    }
}
