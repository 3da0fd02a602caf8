/*
 * Shows a modal loading dialog whose image background plays a frame animation, with an optional
 * tip line under it. onViewCreated binds the views, starts the animation and swallows the back
 * key. The tip text is stored by setTipText and only copied into the view in onResume, so it must
 * be set before the dialog resumes to appear. onCancel stops the animation.
 */
package com.nortator.games.sdk.account.core.ui.fragment;

import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nortator.games.sdk.account.core.base.BaseDialogFragment;
import com.nortator.games.sdk.core.utils.ResourcesUtil;

public class LoadingDialogFragment extends BaseDialogFragment {

    private ImageView loadingImg;

    private TextView tipTextView;

    private AnimationDrawable mAnim;

    private String tipText;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(ResourcesUtil.getLayout(getContext(), "dl_sdk_core_loading"), container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        loadingImg = view.findViewById(ResourcesUtil.getId("dl_sdk_core_loading_img"));
        tipTextView = view.findViewById(ResourcesUtil.getId("dl_sdk_core_loading_text"));

        loadingImg.setBackgroundResource(ResourcesUtil.getDrawable("dl_sdk_core_loading_anim"));
        // The drawable named dl_sdk_core_loading_anim must be an animation list; any other
        // drawable type makes this cast throw ClassCastException.
        mAnim = (AnimationDrawable) loadingImg.getBackground();

        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
                // Returning true for the back key's down event consumes it, so back never reaches
                // the dialog's default handling and the dialog stays open; every other key event
                // returns false.
                return keyEvent.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK;
            }
        });
        if (mAnim != null) {
            mAnim.start();
        }
    }

    public void setTipText(String text) {
        tipText = text;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Null or empty tip text keeps the layout's own text, and tipTextView is still null if
        // onViewCreated has not run.
        if (!TextUtils.isEmpty(tipText) && tipTextView != null) {
            tipTextView.setText(tipText);
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        if (mAnim != null && mAnim.isRunning()) {
            mAnim.stop();
        }
    }
}
