/*
 * Tests the group directory, its search, the ad-ordering screen and the song list against
 * BackendServer from BackendCase, driving the activities with Robolectric. Pages arrive on other
 * threads, so the tests wait on list counts, flags or toasts with waitFor. They check what reached
 * the server through calls and its recorded orders.
 */
package com.evvolor;

import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.MyApplication;
import com.evvolor.notifymrg.GJCActivity;
import com.evvolor.notifymrg.R;
import com.evvolor.notifymrg.Setting;
import com.evvolor.notifymrg.WxqunActivity;
import com.evvolor.retrofit.bean.wxqun;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The group directory, its search, the ad screen's checks and the songs, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class QunListTest extends BackendCase {

    private static String text(ListView list, int i) {
        // The wxinfo of row i, which is the text that a tap copies.
        return ((wxqun) list.getAdapter().getItem(i)).getWxinfo();
    }

    // Stops a scroll on the list's last row, as a user reaching its end does.
    private static void scrollToEnd(ListView list) throws Exception {
        // Selecting the last row and laying the list out at 480 by 800 puts the last row in view
        // before the idle state is delivered.
        list.setSelection(list.getCount() - 1);
        list.layout(0, 0, 480, 800);
        // The listener sits in a private field of AbsListView and is read by reflection.
        Field f = AbsListView.class.getDeclaredField("mOnScrollListener");
        f.setAccessible(true);
        ((AbsListView.OnScrollListener) f.get(list)).onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }

    private QunListActivity openDirectory() {
        QunListActivity a = Robolectric.buildActivity(QunListActivity.class).setup().get();
        ListView list = a.findViewById(R.id.mylist);
        // The first page holds 20 rows.
        waitFor(() -> list.getCount() == 20);
        return a;
    }

    @Test
    public void memberOpensDirectoryFromSettingAndPagesOf20LoadAtTheEnd() throws Exception {
        // With days at 0, the re_sharqun entry starts nothing.
        prefs.writeConfig("days", "0");
        Setting s = Robolectric.buildActivity(Setting.class).setup().get();
        s.findViewById(R.id.re_sharqun).performClick();
        assertNull(next(s));
        // With 30 days it starts QunListActivity; a fresh Setting screen is built after the
        // change.
        prefs.writeConfig("days", "30");
        s = Robolectric.buildActivity(Setting.class).setup().get();
        s.findViewById(R.id.re_sharqun).performClick();
        Intent intent = next(s);
        assertEquals(QunListActivity.class.getName(), intent.getComponent().getClassName());

        // Built from the same intent that Setting started.
        QunListActivity a = Robolectric.buildActivity(QunListActivity.class, intent).setup().get();
        ListView list = a.findViewById(R.id.mylist);
        waitFor(() -> list.getCount() == 20);
        // Each scroll to the end loads the next page: 20 rows, then 40, then 43 when only 3 are
        // left.
        scrollToEnd(list);
        waitFor(() -> list.getCount() == 40);
        // Row 20 equals the server's 21st group, so the second page continues the first in order.
        assertEquals(server.groups.get(20).get("wxinfo").getAsString(), text(list, 20));
        scrollToEnd(list);
        waitFor(() -> list.getCount() == 43);
        // After the short last page, a fourth scroll sends no request, which leaves three selwxqun
        // calls.
        scrollToEnd(list);
        idle();
        assertEquals(3, calls("selwxqun"));
    }

    @Test
    public void theOnlineCountTickerEndsWithTheScreen() throws Exception {
        // Threads that were alive before, so that only the screen's new Mythread is picked out.
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        ActivityController<QunListActivity> controller = Robolectric.buildActivity(QunListActivity.class).setup();
        Thread ticker = Thread.getAllStackTraces().keySet().stream()
                .filter(t -> t instanceof QunListActivity.Mythread && !before.contains(t)).findFirst().get();
        // Destroying the screen must end the ticker thread within 5 seconds.
        controller.pause().stop().destroy();
        ticker.join(5000);
        assertFalse(ticker.isAlive());
    }

    @Test
    public void categoryTabsLoadOnceAndATapCopiesItsTextAndOpensWeChat() {
        QunListActivity a = openDirectory();
        ListView list = a.findViewById(R.id.mylist);
        // b2 loads a category of 12 rows.
        a.findViewById(R.id.b2).performClick();
        waitFor(() -> list.getCount() == 12);
        a.findViewById(R.id.b3).performClick();
        // b3 loads another category, recognised by its first row.
        waitFor(() -> text(list, 0).contains("生日"));
        a.findViewById(R.id.b2).performClick();
        // Back on b2, the 12 rows show at once and the server saw a single request for that
        // category, so the first load is kept.
        assertEquals(12, list.getCount());
        assertEquals(1, calls("sel_qun {sogjc=qcgs}"));

        String shown = text(list, 1);
        // Tapping row 1 copies its text, shows a toast and opens the chat app's package.
        list.performItemClick(null, 1, 1);
        assertEquals(shown, clip());
        assertEquals("已复制内容,直接粘贴可用！", ShadowToast.getTextOfLatestToast());
        assertEquals("com.tencent.mm", next(a).getComponent().getPackageName());
    }

    @Test
    public void publishingIsForMembersAbove40Days() {
        // 40 days is refused with a toast, and no screen is started.
        prefs.writeConfig("days", "40");
        QunListActivity a = openDirectory();
        a.findViewById(R.id.right_textview).performClick();
        assertEquals("永久用户才能发布消息!", ShadowToast.getTextOfLatestToast());
        assertNull(next(a));
        // 41 days opens WxqunActivity; the directory is opened again after the change.
        prefs.writeConfig("days", "41");
        a = openDirectory();
        a.findViewById(R.id.right_textview).performClick();
        assertEquals(WxqunActivity.class.getName(), next(a).getComponent().getClassName());
    }

    @Test
    public void searchListsWhatMatchesAndSaysWhenNothingDoes() {
        WxqunActivity w = Robolectric.buildActivity(WxqunActivity.class).setup().get();
        // An empty keyword is refused with a toast.
        w.findViewById(R.id.qunsou).performClick();
        assertEquals("关键词不能为空！", ShadowToast.getTextOfLatestToast());
        ((EditText) w.findViewById(R.id.sogjz)).setText(" 生日 ");
        // Spaces around the keyword are trimmed before it goes into the sougjc extra.
        w.findViewById(R.id.qunsou).performClick();
        Intent intent = next(w);
        assertEquals("生日", intent.getStringExtra("sougjc"));

        SerchQunListActivity a = Robolectric.buildActivity(SerchQunListActivity.class, intent).setup().get();
        ListView list = a.findViewById(R.id.mylist);
        // Every listed row must contain the keyword.
        waitFor(() -> list.getCount() > 0);
        for (int i = 0; i < list.getCount(); i++) {
            assertTrue(text(list, i).contains("生日"));
        }
        // Tapping a result copies its text and opens the chat app.
        list.performItemClick(null, 0, 0);
        assertEquals(text(list, 0), clip());
        assertEquals("com.tencent.mm", next(a).getComponent().getPackageName());

        // putExtra changes the same intent, so this run searches a phrase that nothing matches and
        // expects a toast and an empty list.
        a = Robolectric.buildActivity(SerchQunListActivity.class, intent.putExtra("sougjc", "没有这样的话")).setup().get();
        waitFor(() -> "没有相关消息".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, ((ListView) a.findViewById(R.id.mylist)).getCount());
    }

    @Test
    public void adScreenRefusesBadAddressesAndWithGoodInputAsksForItsOrder() {
        WxqunActivity w = Robolectric.buildActivity(WxqunActivity.class).setup().get();
        EditText top = w.findViewById(R.id.topurl);
        // For the top image, both an empty address and one without a scheme are refused.
        for (String bad : new String[]{"", "www.example.com/a.png"}) {
            top.setText(bad);
            w.findViewById(R.id.topbtn).performClick();
            assertEquals("图片地址不标准,请检查!", ShadowToast.getTextOfLatestToast());
        }
        ((EditText) w.findViewById(R.id.bomurl)).setText("example.com");
        w.findViewById(R.id.bombtn).performClick();
        assertEquals("网站地址不标准,请检查!", ShadowToast.getTextOfLatestToast());
        // A valid image address without a chosen duration asks for one, and no order is placed.
        top.setText("http://img.example.com/a.png");
        w.findViewById(R.id.topbtn).performClick();
        assertEquals("请选择购买时间", ShadowToast.getTextOfLatestToast());
        assertEquals(0, server.orders.size());

        // The static flag is reset so that the wait below sees the purchase set it.
        MyApplication.isbuygold = "false";
        // tx4 chooses a duration. Submitting then sends one getPaytoGold request with gold 5, the
        // image address and type 1, and the latest dialog is no longer showing.
        w.findViewById(R.id.tx4).performClick();
        w.findViewById(R.id.topbtn).performClick();
        waitFor(() -> "true".equals(MyApplication.isbuygold));
        assertEquals(1, calls("getPaytoGold {gold=5, idme=http://img.example.com/a.png, type=1}"));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void songsListFreeAndVipAndAChosenFreeSongBecomesTheReminderSound() {
        // A non-member, so VIP songs are refused.
        prefs.writeConfig("days", "0");
        GJCActivity g = Robolectric.buildActivity(GJCActivity.class).setup().get();
        // re_card_exit2 opens the song list, and its intent is handed on to SongListActivity.
        g.findViewById(R.id.re_card_exit2).performClick();
        SongListActivity a = Robolectric.buildActivity(SongListActivity.class, next(g)).setup().get();
        ListView list = a.findViewById(R.id.mylist);
        waitFor(() -> list.getCount() == 4);
        // Row views are built straight from the adapter so their isvip labels can be read; four
        // songs are expected.
        View free = list.getAdapter().getView(1, null, list);
        View vip = list.getAdapter().getView(2, null, list);
        assertEquals("免费", ((TextView) free.findViewById(R.id.isvip)).getText().toString());
        assertEquals("VIP专享", ((TextView) vip.findViewById(R.id.isvip)).getText().toString());

        // For a non-member, a VIP song only shows a toast and leaves musicsel unset.
        list.performItemClick(vip, 2, 2);
        assertEquals("VIP专享铃声,开通会员后才能使用！", ShadowToast.getTextOfLatestToast());
        assertEquals("", prefs.readConfig("musicsel", ""));
        list.performItemClick(free, 1, 1);
        // A free song's full URL on the server becomes the musicsel setting.
        assertEquals(server.url() + "music/hongbaolaile.wav", prefs.readConfig("musicsel", ""));
    }
}
