/*
 * Result callback: a typed model and Bundle on success, or error code and message on failure.
 */
package com.nortator.games.sdk.account.core.interfaces;

import android.os.Bundle;

public interface OnRequestCallback<T> {
    void onRequestSuccess(T model, Bundle bundle);

    void onRequestFailed(int errorCode, String errorTips);
}
