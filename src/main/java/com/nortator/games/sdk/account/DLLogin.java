/*
 * Singleton facade for account login: onAppCreate registers a lifecycle observer and forwards app
 * creation to LoginCommon and ChannelSdk, and the login calls forward to Account.getInstance().
 * Each forwarding method that changes account state calls directly when the current thread id is
 * 1, which it treats as the main thread. From any other thread it posts a Runnable to this Handler
 * instead. The no-argument Handler constructor binds to the Looper of the thread that first calls
 * sharedInstance, so posted work runs on that thread.
 */
package com.nortator.games.sdk.account;

import android.app.Activity;
import android.app.Application;
import android.os.Handler;

import com.nortator.games.sdk.account.bean.account.AccountInfo;
import com.nortator.games.sdk.account.core.Account;
import com.nortator.games.sdk.account.core.LoginLifecycleImpl;
import com.nortator.games.sdk.account.interfaces.login.OnLoginCallback;
import com.nortator.games.sdk.account.plugins.ChannelSdk;
import com.nortator.games.sdk.account.plugins.LoginCommon;
import com.nortator.games.sdk.account.utils.BiUtils;
import com.nortator.games.sdk.core.DLCore;

import java.util.List;

/**
 * 接入sdk 使用的类  统一管理所有渠道
 **/
public class DLLogin extends Handler {

    private DLLogin() {
        // During holder initialization INSTANCE is still null, so the first construction passes;
        // any later one, such as through reflection, finds an instance and throws.
        if (sharedInstance() != null) {
            throw new RuntimeException("禁止使用反射来创建 DLLogin 对象!");
        }
    }

    public void onAppCreate(Application application) {
        // 注册生命周期回调
        DLCore.lifecycle().addObserver(new LoginLifecycleImpl());
        //适配 internal 进行初始化操作
        LoginCommon.getInstance().onAppCreate(application);
        // Runs after the lifecycle observer and LoginCommon have been set up.
        ChannelSdk.getInstance().onAppCreate(application);

    }

    public void loginInit(final Activity activity) {
        // On the main thread the call runs at once; from other threads it is queued, so init
        // finishes only after this method has returned.
        if (Thread.currentThread().getId() == 1) {
            Account.getInstance().init(activity);
        } else {
            // Posted runnables run in the order they were posted, but a later direct call from the
            // main thread can run before them.
            post(new Runnable() {
                @Override
                public void run() {
                    Account.getInstance().init(activity);
                }
            });
        }
    }

    public void setCallback(OnLoginCallback callback) {
        // Not moved to another thread; the callback is stored on the caller's thread.
        Account.getInstance().setLoginCallback(callback);
    }

    public void syncRecordInfo(final List<AccountInfo> recordList, final int localTab) {
        if (Thread.currentThread().getId() == 1) {
            Account.getInstance().syncRecordInfo(recordList, localTab);
        } else {
            post(new Runnable() {
                @Override
                public void run() {
                    Account.getInstance().syncRecordInfo(recordList, localTab);
                }
            });
        }
    }

    public void syncFileInfo(final List<String> newPath, final List<String> oldPath) {
        if (Thread.currentThread().getId() == 1) {
            Account.getInstance().syncFileInfo(newPath, oldPath);
        } else {
            post(new Runnable() {
                @Override
                public void run() {
                    Account.getInstance().syncFileInfo(newPath, oldPath);
                }
            });
        }
    }

    public void login(final int type) {
        if (Thread.currentThread().getId() == 1) {
            Account.getInstance().login(type);
        } else {
            post(new Runnable() {
                @Override
                public void run() {
                    Account.getInstance().login(type);
                }
            });
        }
    }

    public void login() {
        if (Thread.currentThread().getId() == 1) {
            Account.getInstance().login();
        } else {
            post(new Runnable() {
                @Override
                public void run() {
                    Account.getInstance().login();
                }
            });
        }
    }

    public void reLogin() {
        if (Thread.currentThread().getId() == 1) {
            Account.getInstance().reLogin();
        } else {
            post(new Runnable() {
                @Override
                public void run() {
                    Account.getInstance().reLogin();
                }
            });
        }
    }

    public void showLoginPanel(final boolean showClose, final String tips, final boolean isPhoneAut) {
        if (Thread.currentThread().getId() == 1) {
            Account.getInstance().showLoginPanel(showClose, tips, isPhoneAut);
        } else {
            post(new Runnable() {
                @Override
                public void run() {
                    Account.getInstance().showLoginPanel(showClose, tips, isPhoneAut);
                }
            });
        }
    }

    public void authLogin(final String gameCode, final String publicKey) {
        if (Thread.currentThread().getId() == 1) {
            // Account takes the key first and the game code second, the reverse of this method's
            // parameters.
            Account.getInstance().showAuthorizeLogin(publicKey, gameCode);
        } else {
            post(new Runnable() {
                @Override
                public void run() {
                    Account.getInstance().showAuthorizeLogin(publicKey, gameCode);
                }
            });
        }
    }

    public String getOAID() {
        // Read on the caller's thread without posting.
        return BiUtils.getInstance().getOAID();
    }

    public static DLLogin sharedInstance() {
        // The first call loads SingleHolder, which creates the instance and fixes the Looper its
        // posts run on.
        return SingleHolder.INSTANCE;
    }

    /**
     * 使用内部类的形式,来实现单例
     */
    private static class SingleHolder {
        /**
         * Class initialization happens once and is synchronized by the JVM, so concurrent first
         * calls still share one instance.
         */
        private static final DLLogin INSTANCE = new DLLogin();
    }
}
