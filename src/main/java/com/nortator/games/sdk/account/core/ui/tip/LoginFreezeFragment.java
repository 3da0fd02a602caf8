/*
 * Shows a dialog telling the user that login was refused because the account is frozen, filled
 * from the fragment's argument Bundle. onViewCreated runs initView, initData and initEvent in that
 * order: initView looks up the views, initData fills them, and initEvent attaches the listeners.
 * The confirm button and the back key both close the page through AccUtils.closePage, passing the
 * same arguments and fragmentHandleAble. The details button opens the contact URL in a web view,
 * and any other click is passed to the title-bar handler.
 */
package com.nortator.games.sdk.account.core.ui.tip;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.nortator.games.sdk.account.core.base.BaseDialogFragment;
import com.nortator.games.sdk.account.core.utils.AccLog;
import com.nortator.games.sdk.account.core.utils.AccUtils;
import com.nortator.games.sdk.core.ui.TitleUtils;
import com.nortator.games.sdk.core.utils.ResourcesUtil;

public class LoginFreezeFragment extends BaseDialogFragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(ResourcesUtil.getLayout(getContext(), "dl_sdk_acc_login_freeze"), container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
	
		// The order matters: initData and initEvent read the view fields that initView assigns, so
		// either one run first would meet null fields.
		initView(view);
		initData();
		initEvent();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == ResourcesUtil.getId("dl_sdk_acc_login_freeze_affirm")) { //close
			AccUtils.closePage(getActivity(), getArguments(), fragmentHandleAble);
		} else if (v.getId() == ResourcesUtil.getId("dl_sdk_acc_login_freeze_details")) { //details
			// initData shows the details button only when this URL is non-empty, and the check
			// here also keeps an empty value from starting the web view.
			String contactUrl = getArguments().getString("extra_info_contacturl", "");
			if (!TextUtils.isEmpty(contactUrl)) {
				AccUtils.startWebViewActivity(getActivity(), contactUrl);
			}
		} else { //title
			// Any click that is not on the two buttons is taken to come from the title bar, which
			// initView wired to customClick.
			AccUtils.setTitleClick(this, v, getActivity());
		}
	}

	private void initEvent() {
		getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				// Only ACTION_DOWN is handled, so one back press closes the page once and the
				// matching ACTION_UP is ignored. Returning true consumes the key, so the dialog's
				// own back handling does not also run.
				if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
					AccLog.e("LoginFreezeFragment-监听到返回键finishActivity()");
					AccUtils.closePage(getActivity(), getArguments(), fragmentHandleAble);
					return true;
				}
				return false;
			}
		});
		affirmButton.setOnClickListener(customClick);
		detailsButton.setOnClickListener(customClick);
	}

	private void initData() {
		Bundle arguments = getArguments();
		String errorMsg = arguments.getString("ERROR_MSG", "");
		String userId = arguments.getString("extra_info_userid", "");
		String violation = arguments.getString("extra_info_violation", "");
		String description = arguments.getString("extra_info_description", "");
		String contactUrl = arguments.getString("extra_info_contacturl", "");
		if (!TextUtils.isEmpty(errorMsg)) {
			tipText.setText(errorMsg);
		}
		// Builds up to three labelled lines, each ending in a newline, and skips any field that is
		// missing or empty. For example, a user ID and a violation with no description give two
		// lines.
		StringBuffer buffer = new StringBuffer();
		if (!TextUtils.isEmpty(userId)) {
			buffer.append("多乐号："+userId+"\n");
		}
		if (!TextUtils.isEmpty(violation)) {
			buffer.append("冻结原因："+violation+"\n");
		}
		if (!TextUtils.isEmpty(description)) {
			buffer.append("处理结果："+description+"\n");
		}
		// When all three fields are empty the text view is hidden rather than left blank.
		if (!TextUtils.isEmpty(buffer)) {
			accData.setText(buffer);
		} else {
			accData.setVisibility(View.GONE);
		}
		// The spacer view and the details button are shown or hidden together, both keyed on
		// whether a contact URL was passed.
		if (!TextUtils.isEmpty(contactUrl)) {
			nullView.setVisibility(View.VISIBLE);
			detailsButton.setVisibility(View.VISIBLE);
		} else {
			nullView.setVisibility(View.GONE);
			detailsButton.setVisibility(View.GONE);
		}
	}

	private TextView tipText;
	private TextView accData;
	private Button affirmButton;
	private Button detailsButton;
	private View nullView;

	private void initView(View view) {
		// customClick is handed to the title bar so that its clicks arrive in onClick and fall
		// through to AccUtils.setTitleClick.
		TitleUtils.getInstance().init(view, false, true, "提示", customClick);
		tipText = view.findViewById(ResourcesUtil.getId("dl_sdk_acc_login_freeze_tip"));
		accData = view.findViewById(ResourcesUtil.getId("dl_sdk_acc_login_freeze_acc_data"));
		affirmButton = view.findViewById(ResourcesUtil.getId("dl_sdk_acc_login_freeze_affirm"));
		detailsButton = view.findViewById(ResourcesUtil.getId("dl_sdk_acc_login_freeze_details"));
		nullView = view.findViewById(ResourcesUtil.getId("dl_sdk_acc_login_freeze_view"));
	}
}
