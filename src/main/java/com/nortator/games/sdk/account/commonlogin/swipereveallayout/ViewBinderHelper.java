package com.nortator.games.sdk.account.commonlogin.swipereveallayout;

import java.util.HashMap;
import java.util.Map;

/**
 * 按 id 记住每一行 SwipeRevealLayout 的开关状态，ListView 复用行时显示新 id 的状态
 */
public class ViewBinderHelper {
    private final Map<String, Boolean> openStates = new HashMap<>();

    /**
     * 把行绑定到 id：不带动画地显示该 id 记下的状态，之后的滑动结果记在该 id 下
     */
    public void bind(SwipeRevealLayout layout, final String id) {
        // 先断开旧 id，停下旧行的拖动时不会记到新 id 上
        layout.stateListener = null;
        layout.setOpened(Boolean.TRUE.equals(openStates.get(id)));
        layout.stateListener = new SwipeRevealLayout.StateListener() {
            @Override
            public void onStateChanged(boolean opened) {
                openStates.put(id, opened);
            }
        };
    }
}
