/*
 * A stored tbname sets the first coupon label, while jdname, never written, shows its default
 * text. Each tool row's click is matched against the class of the next started activity. Each
 * coupon row must raise the same notice, which closes on its positive button without recording any
 * started activity.
 */
package com.evvolor.fragment;

import android.app.AlertDialog;
import android.content.Intent;
import android.king.signature.GridPaintActivity;
import android.king.signature.PaintActivity;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.evvolor.BackendCase;
import com.evvolor.notifymrg.ClockActivity;
import com.evvolor.notifymrg.HActivity;
import com.evvolor.notifymrg.R;
import com.evvolor.notifymrg.ScdmActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The tools page (DFragment) in the launcher: each row opens its tool. */
@RunWith(RobolectricTestRunner.class)
public class ToolsPageTest extends BackendCase {

    @Test
    public void eachRowOpensItsToolAndCouponsShowTheNotice() {
        prefs.writeConfig("tbname", "淘宝好券");
        NormalActivity a = Robolectric.buildActivity(NormalActivity.class).setup().get();
        // Tab index 2 is the tools page, and idling lets the pager attach it.
        a.getNavigationBar().getChildAt(2).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View page = a.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof DFragment).findFirst().get().getView();
        assertEquals("淘宝好券", ((TextView) page.findViewById(R.id.tbname)).getText().toString());
        assertEquals("京东优惠券", ((TextView) page.findViewById(R.id.jdname)).getText().toString());

        Object[][] rows = {{R.id.re_xftz, PaintActivity.class}, {R.id.re_card_exit, GridPaintActivity.class},
                {R.id.fysz, ClockActivity.class}, {R.id.scdm, ScdmActivity.class}, {R.id.re_zdhf, HActivity.class}};
        for (Object[] row : rows) {
            page.findViewById((Integer) row[0]).performClick();
            // getNextStartedActivity removes the intent it returns, so each row is checked only
            // against its own start.
            Intent started = shadowOf(a).getNextStartedActivity();
            assertEquals(((Class<?>) row[1]).getName(), started.getComponent().getClassName());
        }

        for (int coupon : new int[]{R.id.tb_lay, R.id.re_card_bmd}) {
            page.findViewById(coupon).performClick();
            AlertDialog notice = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals("网页打开后可能会弹出广告,请知晓！", shadowOf(notice).getMessage().toString());
            notice.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertFalse(notice.isShowing());
            // Pressing the notice's positive button closes it and records no activity start on
            // this activity's shadow.
            assertTrue(shadowOf(a).getNextStartedActivity() == null);
        }
    }
}
