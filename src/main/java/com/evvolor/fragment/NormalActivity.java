package com.evvolor.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.evvolor.notifymrg.NotificationCollectorMonitorService;
import com.evvolor.notifymrg.R;

/**
 * The launcher: four pages in a ViewPager, switched by the bottom bar. The pages load their data in
 * setUserVisibleHint, so the adapter keeps that behaviour, and all four pages stay alive so that no
 * hint reaches a page before its view.
 */
public class NormalActivity extends AppCompatActivity {
    private final Fragment[] pages = {new AFragment(), new BFragment(), new DFragment(), new CFragment()};
    private NavigationBar navigationBar;
    // NLService sends this on each hit: the history tab shows its dot until the page is opened.
    private final BroadcastReceiver hitReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            navigationBar.setHintPoint(1, true);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_normal);
        final ViewPager pager = findViewById(R.id.pager);
        navigationBar = findViewById(R.id.navigation_bar);
        pager.setOffscreenPageLimit(pages.length - 1);
        pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return pages[position];
            }

            @Override
            public int getCount() {
                return pages.length;
            }
        });
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                navigationBar.select(position);
            }
        });
        navigationBar.setOnTabClickListener(new NavigationBar.OnTabClickListener() {
            @Override
            public void onTabClick(int index) {
                pager.setCurrentItem(index, false);
            }
        });
        startService(new Intent(this, NotificationCollectorMonitorService.class));
        IntentFilter filter = new IntentFilter("com.baidu.notifymgr.NOTIFICATION_LISTENER_EXAMPLE");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(hitReceiver, filter, RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(hitReceiver, filter);
        }
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(hitReceiver);
        super.onDestroy();
    }

    public NavigationBar getNavigationBar() {
        return navigationBar;
    }
}
