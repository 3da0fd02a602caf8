/*
 * Shows a simple prompt dialog whose scrollable message comes from the "ERROR_MSG" argument. The
 * commit button and the back key both close the page through AccUtils.closePage, using the
 * fragment's arguments and fragmentHandleAble.
 */
package com.nortator.games.sdk.account.core.ui.tip;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nortator.games.sdk.account.core.base.BaseDialogFragment;
import com.nortator.games.sdk.account.core.utils.AccLog;
import com.nortator.games.sdk.account.core.utils.AccUtils;
import com.nortator.games.sdk.core.ui.TitleUtils;
import com.nortator.games.sdk.core.utils.ResourcesUtil;

public class TipFragment extends BaseDialogFragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(ResourcesUtil.getLayout(getContext(), "dl_sdk_acc_tip"), container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
	
		initView(view);
		initEvent();
	}

	@Override
	public void onClick(View v) {
		// Only the commit button is handled here; clicks with any other id, including those the
		// title bar forwards through customClick, do nothing.
		if (v.getId() == ResourcesUtil.getId("dl_sdk_acc_tip_commit")) {
			AccUtils.closePage(getActivity(), getArguments(), fragmentHandleAble);
		} 
	}

	private void initEvent() {
		getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				// ACTION_DOWN alone triggers the close, so one press closes once, and returning
				// true keeps the dialog's default back handling from running.
				if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
					AccLog.e("TipFragment-监听到返回键finishActivity()");
					AccUtils.closePage(getActivity(), getArguments(), fragmentHandleAble);
					return true;
				}
				return false;
			}
		});
	}

	private void initView(View view) {
		TitleUtils.getInstance().init(view, false, true, "提示", customClick);
		TextView textView = view.findViewById(ResourcesUtil.getId("dl_sdk_acc_tip_text"));
		// Lets a long message scroll inside the TextView instead of being cut off.
		textView.setMovementMethod(ScrollingMovementMethod.getInstance());
		String errorMsg = getArguments().getString("ERROR_MSG", "");
		
		// An empty or missing message leaves whatever text the layout already defines.
		if (!TextUtils.isEmpty(errorMsg)) {
			textView.setText(errorMsg);
		}
		view.findViewById(ResourcesUtil.getId("dl_sdk_acc_tip_commit")).setOnClickListener(customClick);
	}
}
