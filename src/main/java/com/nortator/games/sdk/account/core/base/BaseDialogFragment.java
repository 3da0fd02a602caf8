/*
 * Serves as the base for the SDK's account dialogs. At creation it sets a title-less dialog style
 * and screen sizing, and after the view exists it makes touches and the back key close the soft
 * keyboard. It also applies window animation and full-screen flags, and finishes the host activity
 * once no fragment is visible after a dismissal. The host is kept in a static FragmentHandleAble,
 * shared by every subclass, when it implements that interface. Clicks go through customClick,
 * which forwards to onClick.
 */
package com.nortator.games.sdk.account.core.base;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.nortator.games.sdk.account.core.interfaces.FragmentHandleAble;
import com.nortator.games.sdk.account.core.ui.fragment.LoginSuccessFragment;
import com.nortator.games.sdk.account.core.utils.AccLog;
import com.nortator.games.sdk.core.utils.CustomClickListener;
import com.nortator.games.sdk.core.utils.NotchUtil;
import com.nortator.games.sdk.core.utils.PlatformUtils;
import com.nortator.games.sdk.core.utils.ResourcesUtil;

import java.util.List;

public class BaseDialogFragment extends DialogFragment {
    /**
     * Static, so the host stored by the most recent attach is seen by every instance and subclass;
     * it stays null if no host implements FragmentHandleAble.
     */
    protected static FragmentHandleAble fragmentHandleAble;
    /**
     * Created lazily by getHandler, so read it through that method; the field may still be null.
     */
    protected static Handler mHandler;

    //避免快速多次点击
    protected CustomClickListener customClick = new CustomClickListener() {
        @Override
        protected void onViewClick(View view) {
            BaseDialogFragment.this.onClick(view);
        }
    };

    /**
     * Empty hook; subclasses override it to react to views that use customClick as their click
     * listener.
     */
    public void onClick(View view) {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // ResourcesUtil is initialised with the activity before the next line looks up a style by
        // name through it.
        ResourcesUtil.init(getActivity());
        // Set in onCreate because DialogFragment applies its style when the dialog is built, which
        // happens later.
        setStyle(DialogFragment.STYLE_NO_TITLE, ResourcesUtil.getStyle(getContext(), "dl_sdk_core_dialog_style"));
        PlatformUtils.setScreenSizeAndDesign(getActivity());

    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-applies screen sizing on every resume, so a size change while paused is picked up.
        PlatformUtils.setScreenSize(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if (getDialog() != null) {
            if (getDialog().getWindow() != null && getDialog().getWindow().getDecorView() != null) {
                // ACTION_DOWN anywhere on the decor view hides the keyboard; returning false
                // leaves the touch unconsumed.
                getDialog().getWindow().getDecorView().setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        if (event.getAction() == MotionEvent.ACTION_DOWN) {
                            PlatformUtils.closeInputMethod(getDialog());
                        }
                        return false;
                    }
                });
            }

            getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    // The back key is consumed by returning true, so it only closes the keyboard
                    // and never cancels the dialog; this runs for both key down and key up.
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        AccLog.e("BaseDialogFragment-监听到返回键,关闭输入法");
                        PlatformUtils.closeInputMethod(getDialog());
                        return true;
                    }
                    return false;

                }
            });

        }

        if (getContext() != null && getDialog() != null && getDialog().getWindow() != null) {
            // LoginSuccessFragment keeps its own window animation; every other subclass gets the
            // switch animation.
            if (!(this instanceof LoginSuccessFragment)) {
                getDialog().getWindow().setWindowAnimations(ResourcesUtil.getStyle(getContext(), "dl_sdk_core_fragment_switch_anim"));
            }
        }


    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (getDialog() != null && getDialog().getWindow() != null) {
            // Translucent status bar plus hidden bottom menu let the dialog window draw full
            // screen.
            getDialog().getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            NotchUtil.hideBottomUIMenu(getDialog().getWindow());
        }

        NotchUtil.setAndroidP(getDialog().getWindow());

    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);

        if (getActivity() != null) {
            if (getActivity().getSupportFragmentManager() != null) {
                // Counts fragments still visible. With two dialogs shown and one dismissed, count
                // is 1 and the activity stays; once the last is dismissed, count is 0 and the
                // activity finishes.
                List<Fragment> list = getActivity().getSupportFragmentManager().getFragments();
                if (list != null && list.size() > 0) {
                    int count = 0;
                    for (int i = 0; i < list.size(); i++) {
                        if (list.get(i).isVisible()) {
                            count++;
                        }
                    }
                    if (count == 0 && getActivity() != null && !getActivity().isFinishing()) {
                        AccLog.e("BaseDialogFragment->没有Fragment显示了 finish()");
                        getActivity().finish();
                    }

                } else {
                    // A null or empty fragment list is handled like no visible fragment: the
                    // activity is finished.
                    if (getActivity() != null && !getActivity().isFinishing()) {
                        AccLog.e("BaseDialogFragment->list<Fragment> 为空  finish()");
                        getActivity().finish();
                    }
                }
            } else {
            AccLog.e("BaseDialogFragment->getSupportFragmentManager() 为空");
            }
        }
    }


    /**
     * Returns the shared main-looper handler, creating it on the first call, so posted work runs
     * on the UI thread.
     */
    protected static Handler getHandler() {
        if (mHandler == null) {
            mHandler = new Handler(Looper.getMainLooper());
        }
        return mHandler;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        onAttachToContext(context);
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // If both onAttach overloads run for one attach, the host is assigned twice with the same
        // value, which has no further effect.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            onAttachToContext(activity);
        }
    }

    /**
     * Replaces the static host only when the context implements FragmentHandleAble; otherwise the
     * previous value remains.
     */
    private void onAttachToContext(Context context) {
        if (context instanceof FragmentHandleAble) {
            fragmentHandleAble = (FragmentHandleAble) context;
        }
    }

}
