/*
 * Static entry point that gives the game one shared application object and its lifecycle, the
 * config singleton and the login plugin singleton, and starts the channel login SDK through
 * initSdk. Each accessor returns the same instance on every call, because each reads a static
 * field or a singleton.
 */
package com.nortator.games.sdk.core;

import android.app.Activity;

import com.nortator.games.sdk.core.Plugins.LoginPlugin;
import com.nortator.games.sdk.core.Plugins.PluginUtils;
import com.nortator.games.sdk.core.config.ConfigImpl;
import com.nortator.games.sdk.core.core.ApplicationChild;
import com.nortator.games.sdk.core.interfaces.ActivityLifecycle;
import com.nortator.games.sdk.core.interfaces.AppInterface;
import com.nortator.games.sdk.core.interfaces.ConfigInterface;

public class DLGameSdk {

    /**
     * Created when DLGameSdk first loads. app() and lifecycle() both read this one instance, so
     * the Application hooks and game code share its state.
     */
    private final static ApplicationChild appChild= new ApplicationChild();

    /*********************************外层接口*********************************/

    public static AppInterface app() {
        return appChild;
    }

    public static ActivityLifecycle lifecycle() {
        return appChild.getLifecycle();
    }

    public static ConfigInterface config() {
        return ConfigImpl.getInstance();
    }

    public static void initSdk(Activity activity) {
        PluginUtils.initPlugins(activity);
    }

    public static LoginPlugin loginApi(){
        return LoginPlugin.getInstance();
    }

}
