/*
 * Robolectric tests for two sound screens: GJCActivity, which chooses the alert sound and the
 * screen-on or stop behaviour, and VoliceActivity, which sets volume and repeat. setUp gives every
 * media player data source fixed media info and registers a fake provider under the "media"
 * authority, so the sound lists and the playback preview work without a device. The list tests
 * click a row, then poll the main looper until a background loader has posted the list dialog, and
 * then pick an entry and confirm it. Each assertion reads the preference store that the activity
 * wrote.
 */
package com.evvolor.notifymrg;

import com.evvolor.BackendCase;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.widget.SeekBar;
import android.widget.TextView;

import com.evvolor.widget.SwitchButton;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The sound screens: GJCActivity (which sound, screen on or off) and VoliceActivity (volume, repeat). */
@RunWith(RobolectricTestRunner.class)
public class SoundsTest {
    private SharePreferenceUtils prefs;

    /** The media store of a phone holding two sounds; it answers any column a query asks for. */
    public static class MediaStoreProvider extends ContentProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // When there is no projection, the four default columns are used.
            String[] cols = projection != null ? projection : new String[]{"_id", "title", "title_key", "_data"};
            MatrixCursor c = new MatrixCursor(cols);
            for (int id = 1; id <= 2; id++) {
                Object[] row = new Object[cols.length];
                for (int i = 0; i < cols.length; i++) {
                    String col = cols[i];
                    // Each column is filled by name. _id gets the row number, any "title…" column
                    // gets "铃声1" or "铃声2", and _data gets a file path. A quoted column gets its
                    // own text without the quotes, and anything else is null. For example, the
                    // projection {"_id", "\"x\"", "title"} gives the rows [1, "x", "铃声1"] and [2,
                    // "x", "铃声2"].
                    row[i] = col.equals("_id") ? (Object) id
                            : col.startsWith("title") ? "铃声" + id
                            : col.equals("_data") ? "/sdcard/Music/song" + id + ".mp3"
                            : col.startsWith("\"") ? col.replace("\"", "") : null;
                }
                c.addRow(row);
            }
            return c;
        }

        /**
         * Returning true makes the provider usable once it is registered. The write methods change
         * nothing and report no rows.
         */
        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return "audio/mpeg"; }
        @Override public Uri insert(Uri uri, ContentValues v) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    @Before
    public void setUp() throws Exception {
        prefs = BackendCase.freshPrefs();
        // Every data source reports a duration of 500 ms and no preparation delay, so the shadow
        // player accepts whatever source the screens set.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(500, 0));
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
    }

    private static void idle() {
        // Runs every task already posted to the main looper, such as click handlers and the
        // loader's messages.
        shadowOf(Looper.getMainLooper()).idle();
    }

    // The list dialog shows once the loading thread has handed its message to the main thread.
    private static AlertDialog waitForList() throws InterruptedException {
        // Polls 250 times, 20 ms apart, which is about five seconds in all. Each pass idles the
        // looper so that a message posted from another thread can run.
        for (int i = 0; i < 250; i++) {
            idle();
            AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
            // A ProgressDialog is also an AlertDialog, so it is skipped while loading is still in
            // progress.
            if (d != null && !(d instanceof ProgressDialog) && d.isShowing()) {
                return d;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("no list dialog");
    }

    @Test
    public void defaultRowClearsChosenSound() {
        prefs.writeConfig("musicsel", "/sdcard/Music/song1.mp3");
        GJCActivity a = Robolectric.buildActivity(GJCActivity.class).setup().get();
        a.findViewById(R.id.re_card_moren).performClick();
        // The default passed here is null, so the test requires an explicit empty string to be
        // written.
        assertEquals("", prefs.readConfig("musicsel", null));
        assertEquals("已恢复默认铃声,重启APP生效！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void screenOnAndStopExcludeEachOther() {
        GJCActivity a = Robolectric.buildActivity(GJCActivity.class).setup().get();
        SwitchButton liang = a.findViewById(R.id.off_liangping), stop = a.findViewById(R.id.off_stop);
        // On a fresh store liang starts on.
        assertTrue(liang.isChecked());
        stop.performClick();
        assertTrue(prefs.readBolConfig("stop", false));
        // Turning stop on writes liang as false and unchecks its switch. The click below checks
        // the same thing the other way round.
        assertFalse(prefs.readBolConfig("liang", true));
        assertFalse(liang.isChecked());

        liang.performClick();
        assertTrue(prefs.readBolConfig("liang", false));
        assertFalse(prefs.readBolConfig("stop", true));
        assertFalse(stop.isChecked());
    }

    @Test
    public void localMusicListStoresChosenFile() throws Exception {
        GJCActivity a = Robolectric.buildActivity(GJCActivity.class).setup().get();
        a.findViewById(R.id.re_card_exit1).performClick();
        AlertDialog list = waitForList();
        // Titles come from the provider, so row 1 is the second sound, "铃声2".
        assertEquals("铃声2", list.getListView().getAdapter().getItem(1));
        shadowOf(list).clickOnItem(1);
        list.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // Confirming row 1 stores the _data path of row id 2.
        assertEquals("/sdcard/Music/song2.mp3", prefs.readConfig("musicsel", ""));
    }

    @Test
    public void systemRingtoneListStoresChosenUri() throws Exception {
        GJCActivity a = Robolectric.buildActivity(GJCActivity.class).setup().get();
        a.findViewById(R.id.re_card_exit).performClick();
        AlertDialog list = waitForList();
        // The last row is picked, and the test expects its URI to end in the provider's second id,
        // "/2".
        int last = list.getListView().getAdapter().getCount() - 1;
        shadowOf(list).clickOnItem(last);
        list.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        String chosen = prefs.readConfig("musicsel", "");
        assertTrue(chosen, chosen.startsWith("content://media/") && chosen.endsWith("/2"));
        assertEquals("设置提醒铃声成功！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void volumeStoresTenthsAndRepeatFlips() {
        ActivityController<VoliceActivity> controller = Robolectric.buildActivity(VoliceActivity.class).setup();
        VoliceActivity a = controller.get();
        SeekBar volume = a.findViewById(R.id.moling);
        // On a fresh store the volume bar starts at 10.
        assertEquals(10, volume.getProgress());
        volume.setProgress(4);
        // Progress 4 is stored as the string "0.4", so the stored volume is progress divided by
        // ten.
        assertEquals("0.4", prefs.readConfig("lingyin", ""));
        // The preview player is a private field, so it is read through reflection; changing the
        // volume starts it playing.
        MediaPlayer preview = ReflectionHelpers.getField(a, "mMediaPlayer1");
        assertTrue(preview.isPlaying());

        TextView repeat = a.findViewById(R.id.tx_cf);
        repeat.performClick();
        assertTrue(prefs.readBolConfig("cftx", false));
        // Each tap on tx_cf flips cftx and rewrites the text of the same view.
        assertEquals("重复提醒已开启", repeat.getText().toString());
        repeat.performClick();
        assertFalse(prefs.readBolConfig("cftx", true));
        controller.pause().stop().destroy();   // leaving stops the preview for good
        // The shadow player only reaches END after release(), so this shows that destroying the
        // activity releases the preview.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(preview).getState());
    }
}
