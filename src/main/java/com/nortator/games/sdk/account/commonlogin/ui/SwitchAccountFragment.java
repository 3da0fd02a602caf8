/*
 * Shows the locally stored account history as a swipeable list inside a dialog, where the player
 * can log in again with a saved account or delete it. onViewCreated runs initView, initData and
 * initEvent in that order: the list view must be found before initData attaches the adapter, and
 * the dialog must exist before initEvent sets its key listener. Whenever storage returns no
 * accounts, at start or after the last delete, control passes to the "COMMON_LOGIN" dialog and
 * this one is dismissed after a delay. The adapter reads the fragment's accList field, so
 * reloading that field and calling notifyDataSetChanged keeps the rows in step with storage.
 */
package com.nortator.games.sdk.account.commonlogin.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.nortator.games.sdk.account.commonlogin.network.CommonNetwork;
import com.nortator.games.sdk.account.commonlogin.swipereveallayout.SwipeRevealLayout;
import com.nortator.games.sdk.account.commonlogin.swipereveallayout.ViewBinderHelper;
import com.nortator.games.sdk.account.core.base.BaseSwitchFragment;
import com.nortator.games.sdk.account.core.bean.LoginBean;
import com.nortator.games.sdk.account.core.interfaces.OnRequestCallback;
import com.nortator.games.sdk.account.core.storage.SqliteUtils;
import com.nortator.games.sdk.account.core.utils.AccLog;
import com.nortator.games.sdk.account.core.utils.AccSharedUtils;
import com.nortator.games.sdk.account.core.utils.AccUtils;
import com.nortator.games.sdk.account.core.utils.GlideUtils;
import com.nortator.games.sdk.core.bean.login.AccountInfo;
import com.nortator.games.sdk.core.ui.TitleUtils;
import com.nortator.games.sdk.core.utils.ButtonUtils;
import com.nortator.games.sdk.core.utils.ResourcesUtil;

import java.util.List;

/**
 * description: 切换账号页面
 */
public class SwitchAccountFragment extends BaseSwitchFragment {
    private ListView listView;
    /**
     * Snapshot of the stored accounts from SqliteUtils; it is replaced after each delete and read
     * directly by the adapter.
     */
    private List<AccountInfo> accList;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(ResourcesUtil.getLayout(getContext(), "dl_sdk_acc_switch_acc"), container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
        initData();
        initEvent();
    }

    /**
     * Reads the history once; with at least one entry the adapter is attached, otherwise the flow
     * goes straight to common login with the original arguments, so an empty list is never shown.
     */
    private void initData() {
        accList = SqliteUtils.getInstance().getAccList();
        if (accList != null && accList.size() > 0) {
            AccLog.e("切换账号页面历史数据 " + accList.size() + " 条");
            listView.setAdapter(new SwitchAdapter(getActivity()));
        } else {
            fragmentHandleAble.switchDialog("COMMON_LOGIN", getArguments());
            AccUtils.delayedDismiss(this);
        }
    }

    @Override
    public void onClick(View view) {
        // Puts an empty string under "login_account" before opening common login, so no saved
        // account is carried into that page; any other clicked id goes to the shared title
        // handling.
        if (view.getId() == ResourcesUtil.getId("dl_sdk_acc_switch_acc_other_login")) {
            Bundle bundle = getArguments();
            bundle.putString("login_account", "");
            fragmentHandleAble.switchDialog("COMMON_LOGIN", bundle);
            AccUtils.delayedDismiss(this);
        } else {
            AccUtils.setTitleClick(SwitchAccountFragment.this, view, getActivity());
        }
    }

    private void initEvent() {
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // A back press finishes the whole host activity rather than only closing this
                // dialog. Only the down event is acted on, so one press calls finishActivity once.
                if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
                    AccLog.e("SwitchAccountFragment-监听到返回键finishActivity()");
                    fragmentHandleAble.finishActivity();
                    return true;
                }
                return false;
            }
        });
    }

    private void initView(View view) {
        TitleUtils.getInstance().init(view, false, false,
                "账号切换", customClick);
        listView = view.findViewById(ResourcesUtil.getId("dl_sdk_acc_switch_acc_listview"));
        View commonLogin = view.findViewById(ResourcesUtil.getId("dl_sdk_acc_switch_acc_other_login"));
        // The other-login view shares customClick, which routes its clicks to onClick above.
        commonLogin.setOnClickListener(customClick);
    }

    /**
     * After closing, clears the image memory used for the avatars; the null check skips this when
     * the fragment no longer has a context.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        if (getContext() != null) {
            GlideUtils.clearMemory(getContext());
        }
    }

    private class SwitchAdapter extends BaseAdapter {
        private Context mContext;
        /**
         * Binds each row's swipe layout under the account's user id, so swipe state follows the
         * account rather than the recycled row view.
         */
        private ViewBinderHelper binderHelper = new ViewBinderHelper();

        public SwitchAdapter(Context mContext) {
            this.mContext = mContext;
        }

        @Override
        public int getCount() {
            // A null list counts as zero rows, so the adapter stays usable if a reload returns
            // null.
            return accList == null ? 0 : accList.size();
        }

        @Override
        public Object getItem(int position) {
            return accList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row position doubles as the item id; ids are not stable across deletes.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;
            // View holder pattern: the layout is inflated and its child views looked up only for a
            // new row; a recycled row gets its holder back from the tag.
            if (convertView == null) {
                convertView = LayoutInflater
                        .from(mContext)
                        .inflate(ResourcesUtil.getLayout(getContext(), "dl_sdk_acc_switch_acc_item"),
                                parent, false);
                viewHolder = new ViewHolder();
                viewHolder.parentLayout = convertView.findViewById(ResourcesUtil.getId("dl_sdk_acc_switch_acc_item_parent"));
                viewHolder.mainLayout = convertView.findViewById(ResourcesUtil.getId("dl_sdk_acc_switch_acc_item_main_layout"));
                viewHolder.imageView = convertView.findViewById(ResourcesUtil.getId("dl_sdk_acc_switch_acc_item_img"));
                viewHolder.nick = convertView.findViewById(ResourcesUtil.getId("dl_sdk_acc_switch_acc_item_nick"));
                viewHolder.acc = convertView.findViewById(ResourcesUtil.getId("dl_sdk_acc_switch_acc_item_acc"));
                viewHolder.checkedImg = convertView.findViewById(ResourcesUtil.getId("dl_sdk_acc_switch_acc_item_check_img"));
                viewHolder.deleteAcc = convertView.findViewById(ResourcesUtil.getId("dl_sdk_acc_switch_acc_item_delete"));
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            if (binderHelper != null) {
                binderHelper.bind(viewHolder.parentLayout, accList.get(position).getUserId());
            }
            GlideUtils.loadImageView(mContext, accList.get(position).getAvatarUrl(), viewHolder.imageView);
            String uid = accList.get(position).getUserId();
            // For example, nickname "Tom" and uid "1001" display as "Tom (1001)"; the account line
            // passes the refId through AccUtils.setEncryptAccount before showing it.
            viewHolder.nick.setText(accList.get(position).getNickName() + " (" + uid + ")");
            viewHolder.acc.setText("账号：" + AccUtils.setEncryptAccount(accList.get(position).getRefId()));
            // Both branches set visibility because rows are recycled; only the row whose uid
            // equals the stored login uid shows the check image.
            if (uid.equals(AccSharedUtils.getLoginUid(mContext))) {
                viewHolder.checkedImg.setVisibility(View.VISIBLE);
            } else {
                viewHolder.checkedImg.setVisibility(View.GONE);
            }
            // Listeners are set again on every bind so that they capture this row's current
            // position.
            viewHolder.deleteAcc.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The throttle key is the view id plus the row position as an int sum, so taps
                    // on different rows are throttled separately, e.g. id 100 at position 2 gives
                    // key 102.
                    if (ButtonUtils.isFastDoubleClick(ResourcesUtil.getId("dl_sdk_acc_switch_acc_item_delete") + position)) {
                        return;
                    }
                    if (accList.size() > 0) {
                        // Deleting the account saved as the last login also sets the stored
                        // SdkToken to an empty string.
                        if (AccSharedUtils.getLoginUid(mContext).equals(accList.get(position).getUserId())) {
                            AccLog.e("删除的账号是上次登录成功的,把本地SdkToken也清空");
                            AccSharedUtils.setSdkToken(mContext, "");
                        }
                        SqliteUtils.getInstance().delete(accList.get(position).getUserId());
                    }
                    // The list is reloaded from storage instead of being edited in memory, so it
                    // matches what was deleted. An empty result hands over to common login;
                    // otherwise the rows are redrawn.
                    accList = SqliteUtils.getInstance().getAccList();
                    if (accList == null || accList.isEmpty()) {
                        fragmentHandleAble.switchDialog("COMMON_LOGIN", getArguments());
                        AccUtils.delayedDismiss(SwitchAccountFragment.this);
                    } else {
                        notifyDataSetChanged();
                    }
                }
            });
            viewHolder.mainLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (ButtonUtils.isFastDoubleClick(ResourcesUtil.getId("dl_sdk_acc_switch_acc_item_main_layout") + position)) {
                        return;
                    }
                    AccountInfo accountInfo = accList.get(position);
                    if (accountInfo != null) {
                        // Writes the saved refId and password into the arguments bundle that
                        // commonLogin receives.
                        Bundle bundle = getArguments();
                        bundle.putString("login_account", accountInfo.getRefId());
                        bundle.putString("password", accountInfo.getPassword());
                        CommonNetwork.getInstance().commonLogin(getActivity(), bundle,
                                SwitchAccountFragment.this, fragmentHandleAble, new OnRequestCallback<LoginBean>() {
                                    @Override
                                    public void onRequestSuccess(LoginBean result, Bundle bundle) {

                                    }

                                    @Override
                                    public void onRequestFailed(int errorCode, String errorMsg) {
                                        AccLog.e("item点击登录失败:" + (TextUtils.isEmpty(errorMsg) ? "" : errorMsg));
                                        fragmentHandleAble.loginFail(false, errorCode, errorMsg);
                                    }
                                });
                    }
                }
            });
            return convertView;
        }

        /**
         * Caches the row's child views, so getView looks them up only once per inflated row.
         */
        private class ViewHolder {
            private ImageView imageView;
            private TextView nick;
            private TextView acc;
            private ImageView checkedImg;
            private SwipeRevealLayout parentLayout;
            private LinearLayout mainLayout;
            private TextView deleteAcc;
        }
    }
}
