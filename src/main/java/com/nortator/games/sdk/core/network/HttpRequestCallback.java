package com.nortator.games.sdk.core.network;

/**
 * 请求回调, called on the main thread; onFinish comes last, after onSuccess or onFailed.
 */
public interface HttpRequestCallback {

    void onSuccess(String responseBody);

    void onFailed(int code, String message);

    void onFinish();
}
