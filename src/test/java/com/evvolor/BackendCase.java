/*
 * Base for tests that run against BackendServer. Before each test it empties the app preferences,
 * starts the server and writes its URL into the server setting; after each test it stops the
 * server. Subclasses drive the main looper with idle and waitFor, count requests with calls, and
 * read the clipboard and started activities.
 */
package com.evvolor;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.evvolor.notifymrg.SharePreferenceUtils;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import backend.BackendServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** What the backend tests share: fresh preferences, and the backend stand-in that the server setting names. */
public abstract class BackendCase {
    protected BackendServer server;
    protected SharePreferenceUtils prefs;

    // Empty preferences of this test's app: SharePreferenceUtils keeps the first file it opened.
    public static SharePreferenceUtils freshPrefs() throws Exception {
        // Setting both static fields to null lets the getInstance call below build them anew for
        // this test's application.
        for (String name : new String[]{"share", "editor"}) {
            Field f = SharePreferenceUtils.class.getDeclaredField(name);
            f.setAccessible(true);
            f.set(null, null);
        }
        return SharePreferenceUtils.getInstance(RuntimeEnvironment.getApplication());
    }

    @Before
    public void startBackend() throws Exception {
        prefs = freshPrefs();
        server = BackendServer.start();
        // This is written after start, because the server's URL is read from the running server.
        prefs.writeConfig("server", server.url());
        // Every media source reports a 500 ms length and no preparation delay, so players that the
        // app opens can prepare.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(500, 0));
    }

    @After
    public void stopBackend() {
        server.stop();
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    // Runs the main thread until done holds, while the network thread answers.
    protected static void waitFor(BooleanSupplier done) {
        // Gives up after 5 seconds, running the queued main-thread work and checking again every
        // 20 ms.
        long end = System.currentTimeMillis() + 5000;
        while (true) {
            idle();
            if (done.getAsBoolean()) {
                return;
            }
            assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    protected int calls(String call) {
        // Counts requests by prefix, so a bare name counts every call to it whatever its
        // arguments.
        return (int) server.calls.stream().filter(c -> c.startsWith(call)).count();
    }

    protected static String clip() {
        return ((ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE))
                .getText().toString();
    }

    protected static Intent next(Activity a) {
        // Returns the next intent the activity started, or null if there is none; each call takes
        // one intent off the queue.
        return shadowOf(a).getNextStartedActivity();
    }
}
