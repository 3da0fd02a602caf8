/*
 * Clickable text span drawn in the paint's link color, underlined only when constructed with
 * isShowLine true.
 */
package com.nortator.games.sdk.account.core.utils;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

public class LinkLineClickSpan extends ClickableSpan {

    private boolean isShowLine = false;

    public LinkLineClickSpan(boolean isShowLine) {
        this.isShowLine = isShowLine;
    }

    @Override
    public void onClick(View widget) {

    }

    @Override
    public void updateDrawState(TextPaint ds) {
        ds.setColor(ds.linkColor);
        ds.setUnderlineText(isShowLine);//是否显示下划线
    }

}
