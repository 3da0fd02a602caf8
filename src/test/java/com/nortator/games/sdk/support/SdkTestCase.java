package com.nortator.games.sdk.support;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.nortator.games.sdk.account.core.storage.SqliteUtils;
import com.nortator.games.sdk.example.GameActivity;
import com.nortator.games.sdk.core.utils.PlatformSharedUtils;
import com.nortator.games.sdk.core.utils.ResourcesUtil;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.IOException;
import java.net.ServerSocket;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/**
 * Drives the SDK as a game does: the example GameActivity against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestCase {

    private static StandIn server;
    /**
     * The SDK ignores a call repeated within 500 ms; each test starts its clock well past the last.
     */
    private static long clock = 1_000_000L;

    protected GameActivity game;

    protected static StandIn server() throws Exception {
        if (server == null) {
            server = new StandIn();
            Runtime.getRuntime().addShutdownHook(new Thread(server::stop));
        }
        return server;
    }

    @Before
    public void startGame() throws Exception {
        clock += 3_600_000L;
        SystemClock.setCurrentTimeMillis(clock);
        PlatformSharedUtils.setServerUrl(RuntimeEnvironment.getApplication(), server().url());
        System.setProperty("dl.wechat.token.url", server().url() + "/sns/oauth2/access_token");
        game = Robolectric.buildActivity(GameActivity.class).setup().get();
        // SqliteUtils caches the saved accounts statically; reload them from this test's empty database.
        SqliteUtils.getInstance().delete(null);
    }

    /**
     * An address on this machine where nothing listens.
     */
    protected static String unreachableUrl() throws IOException {
        try (ServerSocket socket = new ServerSocket(0)) {
            return "http://127.0.0.1:" + socket.getLocalPort();
        }
    }

    /**
     * The SDK page the game's last call started.
     */
    protected <T extends FragmentActivity> T started(Class<T> type) {
        Intent intent = shadowOf(game).getNextStartedActivity();
        assertNotNull("no page started", intent);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    protected void idle(long millis) {
        ShadowLooper.idleMainLooper(millis, TimeUnit.MILLISECONDS);
    }

    /**
     * Runs the main looper until the condition holds (server replies arrive on it).
     */
    protected void waitUntil(BooleanSupplier condition) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 20_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) {
                fail("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    protected DialogFragment page(FragmentActivity activity, String tag) {
        idle(0);
        return (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
    }

    /**
     * Waits for the page with the tag to be showing.
     */
    protected DialogFragment awaitPage(FragmentActivity activity, String tag) throws InterruptedException {
        waitUntil(() -> page(activity, tag) != null && page(activity, tag).isVisible());
        return page(activity, tag);
    }

    @SuppressWarnings("unchecked")
    protected <V extends View> V view(DialogFragment page, String id) {
        V view = (V) page.getDialog().findViewById(ResourcesUtil.getId(id));
        assertNotNull(id, view);
        return view;
    }

    protected void type(DialogFragment page, String id, String text) {
        ((TextView) view(page, id)).setText(text);
    }

    protected void click(DialogFragment page, String id) {
        click(view(page, id));
    }

    protected void click(View view) {
        idle(1000);
        view.performClick();
        idle(0);
    }
}
