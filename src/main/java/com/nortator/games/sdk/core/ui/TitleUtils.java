package com.nortator.games.sdk.core.ui;

import android.view.View;
import android.widget.TextView;

import com.nortator.games.sdk.core.utils.ResourcesUtil;

/**
 * 页面标题栏: back arrow, close button and title text of each page.
 */
public class TitleUtils {

    /**
     * @param showBack  显示返回按钮
     * @param hideClose 隐藏关闭按钮
     * @param title     标题
     * @param listener  返回和关闭的点击事件
     */
    public void init(View root, boolean showBack, boolean hideClose, String title, View.OnClickListener listener) {
        View back = root.findViewById(ResourcesUtil.getId("dl_sdk_core_base_title_back"));
        View close = root.findViewById(ResourcesUtil.getId("dl_sdk_core_base_title_close"));
        TextView titleText = root.findViewById(ResourcesUtil.getId("dl_sdk_core_base_title_text"));
        back.setVisibility(showBack ? View.VISIBLE : View.INVISIBLE);
        close.setVisibility(hideClose ? View.INVISIBLE : View.VISIBLE);
        back.setOnClickListener(listener);
        close.setOnClickListener(listener);
        titleText.setText(title);
    }

    private static class SingleHolder {
        private static TitleUtils INSTANCE = new TitleUtils();
    }

    public static TitleUtils getInstance() {
        return SingleHolder.INSTANCE;
    }
}
