/*
 * A dialog for viewing and changing the server base URL. initView, called from onCreate, inflates
 * the layout, attaches customClick to the buttons and fills the input with the current base URL,
 * minus any trailing "/__enc". onClick first runs the base handling, then matches the view id.
 * Reset, or an empty input, calls the one-argument setServerUrl. Otherwise the typed text gets a
 * scheme and a trimmed trailing slash before being stored. Each handled button closes the dialog.
 */
package com.nortator.games.sdk.core.ui;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.nortator.games.sdk.core.base.BaseDialog;
import com.nortator.games.sdk.core.network.HttpRequest;
import com.nortator.games.sdk.core.utils.PlatformLog;
import com.nortator.games.sdk.core.utils.PlatformSharedUtils;
import com.nortator.games.sdk.core.utils.ResourcesUtil;

/**
 * 切换服务器地址
 */
public class ContextSwitchDialog extends BaseDialog {

    /**
     * initView assigns this field; onClick checks it for null before reading it.
     */
    private EditText contextUrl;

    public ContextSwitchDialog(Activity context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Ids are looked up by name on every click, so the layout ids must match these strings
        // exactly.
        if (v.getId() == ResourcesUtil.getId("dl_sdk_core_reset_context")) {
            PlatformSharedUtils.setServerUrl(mActivity);
            dismiss();
        } else if (v.getId() == ResourcesUtil.getId("dl_sdk_core_set_context_url")) {
            String setUrl = "";
            if (contextUrl != null) {
                setUrl = contextUrl.getText().toString().trim();
            }
            if (!TextUtils.isEmpty(setUrl)) {
                // Text that starts with "http" already has a scheme, and that check also covers
                // "https".
                if (!setUrl.startsWith("https") && !setUrl.startsWith("http")) {
                    // 纯IP地址使用 http，域名使用 https; only the host and port before any path count
                    boolean isDomain = false;
                    for (int i = 0; i < setUrl.length(); i++) {
                        char singleChar = setUrl.charAt(i);
                        if (singleChar == '/') {
                            break;
                        }
                        if (singleChar == '.' || singleChar == ':' || (singleChar >= '0' && singleChar <= '9')) {
                            continue;
                        }
                        isDomain = true;
                        break;
                    }
                    if (isDomain) {
                        setUrl = "https://" + setUrl;
                    } else {
                        setUrl = "http://" + setUrl;
                    }
                }
                if (setUrl.endsWith("/")) {
                    setUrl = setUrl.substring(0, setUrl.length() - 1);
                }
                PlatformLog.e("设置的服务器链接:" + setUrl);
                PlatformSharedUtils.setServerUrl(mActivity, setUrl);
            } else {
                // Empty or whitespace-only input takes the same path as the reset button.
                PlatformSharedUtils.setServerUrl(mActivity);
            }
            dismiss();
        } else if (v.getId() == ResourcesUtil.getId("dl_sdk_core_base_title_close")) {
            dismiss();
        }
    }

    private void initView() {
        View root = View.inflate(mActivity, ResourcesUtil.getLayout(mActivity, "dl_sdk_core_context_switch"), null);
        setContentView(root);
        TitleUtils.getInstance().init(root, false, false, "切换服务器地址", customClick);

        contextUrl = findViewById(ResourcesUtil.getId("dl_sdk_core_context_url"));
        findViewById(ResourcesUtil.getId("dl_sdk_core_reset_context")).setOnClickListener(customClick);
        findViewById(ResourcesUtil.getId("dl_sdk_core_set_context_url")).setOnClickListener(customClick);
        String oldUrl = HttpRequest.getInstance().getBaseUrl(mActivity);

        // Only a URL that ends in "/__enc" is trimmed, and split keeps the part before the first
        // match. If the URL is only "/__enc", split returns an empty array and oldUrl stays
        // unchanged.
        if (!TextUtils.isEmpty(oldUrl) && oldUrl.endsWith("/__enc")) {
            String[] infos = oldUrl.split("/__enc");
            if (infos != null && infos.length > 0) {
                oldUrl = infos[0];
            }
        }
        // The trimmed URL is shown here, so pressing set without editing stores the URL without
        // "/__enc".
        contextUrl.setText(oldUrl);
    }
}
