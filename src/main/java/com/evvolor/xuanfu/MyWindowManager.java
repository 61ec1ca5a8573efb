/*
 * Singleton that owns the floating overlay: it attaches either a small or a big view to the system
 * WindowManager, keeps one shared layout-params object for position, and sets up touch handling
 * for dragging or for locked, tap-only mode. createWindow removes the other type's view before
 * adding its own, so at most one of the two views is attached at a time. updateViewData refreshes
 * the small view's text and makes a tap stop NLService's players and then fire the given
 * PendingIntent. Saved position, lock and background are read through SharePreferenceUtils under
 * keys from Constants.
 */
package com.evvolor.xuanfu;

import android.app.PendingIntent;
import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.net.TrafficStats;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.widget.TextView;

import com.MyApplication;
import com.evvolor.notifymrg.NLService;
import com.evvolor.notifymrg.R;
import com.evvolor.notifymrg.SharePreferenceUtils;
import com.evvolor.xuanfu.view.BigWindowView;
import com.evvolor.xuanfu.view.SmallWindowView;
import com.evvolor.xuanfu.view.WindowView;

import java.text.DecimalFormat;

public class MyWindowManager implements Constants {

    private static MyWindowManager instance;
    /**
     * Cached from the first context passed to getWindowManager and reused for every later add,
     * update and remove.
     */
    private WindowManager mWindowManager;
    // 流量总数
    private long rxtxTotal = 0;
    // 移动网络的总流量
    private long mobileRecvSum = 0;
    private long mobileSendSum = 0;
    // WLAN 的总流量
    private long wlanRecvSum = 0;
    private long wlanSendSum = 0;

    // 小浮窗对象的实例
    private WindowView mSmallWindowView;
    // 大浮窗对象的实例
    private WindowView mBigWindowView;

    /**
     * These point into whichever view createWindow last bound them to; they are not cleared when
     * that view is removed.
     */
    private TextView tvSum;
    private TextView tvMobileRx;
    private TextView tvMobileTx;
    private TextView tvWlanRx;
    private TextView tvWlanTx;

    private Context context;

    /**
     * Time of the last accepted tap release, shared by the locked listener and every drag
     * listener; a release within CHANGE_DELAY of it is consumed.
     */
    private long exitTime = 0;

    // 悬浮布局的参数
    private WindowManager.LayoutParams windowParams;

    private DecimalFormat showFloatFormat = new DecimalFormat("0.00");// 显示网速的格式
    /**
     * Flipped by each tap on the big view, which also switches tvMobileRx between its two labels.
     */
    public static boolean isqd = false;

    /**
     * Lazily creates the single instance on the first call.
     */
    public static MyWindowManager getInstance() {
        if (instance == null) {
            instance = new MyWindowManager();
        }
        return instance;
    }

    public void createWindow(Context context) {
        this.context = context;
        // isFloat selects the big window, otherwise the small one.
        if (MyApplication.isFloat) {
            createWindow(context, BIG_WINDOW_TYPE);
        } else {
            createWindow(context, SMALL_WINDOW_TYPE);
        }
    }

    private void createWindow(Context context, int type) {
        this.context = context;

        WindowManager windowManager = getWindowManager(context);

        // The params are built once and then shared by both view types, so switching between small
        // and big keeps the current dragged position instead of reloading the saved coordinates.
        if (windowParams == null) {
            windowParams = getWindowParams(context);
        }

        switch (type) {
            case SMALL_WINDOW_TYPE:
                // removeWindow skips null, so this is harmless when no big view exists.
                removeWindow(context, mBigWindowView);
                mBigWindowView = null;

                // An existing small view is reused as it is, so repeated calls only rebind tvSum.
                if (mSmallWindowView == null) {
                    mSmallWindowView = new SmallWindowView(context);

                    // setViewBg paints every non-null view, which here is only the new small one
                    // because the big reference was just cleared.
                    setViewBg(getCurrentBgDrawable(context));

                    // SP_LOC true means a locked position with taps only; otherwise the view gets
                    // a drag listener.
                    if (SharePreferenceUtils.getInstance(context).readBolConfig(SP_LOC, false)) {
                        setOnTouchListener(context, mSmallWindowView, 1);
                    } else {
                        setOnTouchListener(windowManager, context, mSmallWindowView, 1);
                    }

                    windowManager.addView(mSmallWindowView, windowParams);
                }

                tvSum = mSmallWindowView.findViewById(R.id.tvSum);

                break;
            case BIG_WINDOW_TYPE:
                removeWindow(context, mSmallWindowView);
                mSmallWindowView = null;

                if (mBigWindowView == null) {
                    mBigWindowView = new BigWindowView(context);

                    setViewBg(getCurrentBgDrawable(context));

                    if (SharePreferenceUtils.getInstance(context).readBolConfig(SP_LOC, false)) {
                        setOnTouchListener(context, mBigWindowView, 0);
                    } else {
                        setOnTouchListener(windowManager, context, mBigWindowView, 0);
                    }

                    windowManager.addView(mBigWindowView, windowParams);
                }

                tvMobileRx = mBigWindowView.findViewById(R.id.textView1);
                tvMobileTx = mBigWindowView.findViewById(R.id.tvMobileTx);

                tvWlanRx = mBigWindowView.findViewById(R.id.tvWlanRx);
                tvWlanTx = mBigWindowView.findViewById(R.id.tvWlanTx);

                // 点击事件
                if (mBigWindowView != null)
                    mBigWindowView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // setOnClickListener replaces the previous listener, so repeated
                            // createWindow calls leave a single toggle handler.
                            isqd = !isqd;

                            if (isqd) {
                                tvMobileRx.setText("正在滑动中。。。");
                            } else {
                                tvMobileRx.setText("开启滑动");
                            }
                        }
                    });

                break;
            default:
                break;
        }
    }

    private Drawable getCurrentBgDrawable(Context context) {
        int bgRe;

        // SP_BG true selects the transparent drawable and false the default one; API 21 and later
        // use Context.getDrawable.
        if (SharePreferenceUtils.getInstance(context).readBolConfig(SP_BG, false)) {
            bgRe = R.drawable.trans_bg;
        } else {
            bgRe = R.drawable.float_bg;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            return context.getDrawable(bgRe);
        } else{
            return context.getResources().getDrawable(bgRe);
        }
    }

    /**
     * Snapshots the cumulative byte counters; WLAN values are total minus mobile, e.g. a total rx
     * of 5,000,000 and a mobile rx of 1,200,000 give a wlanRecvSum of 3,800,000. These fields are
     * written only here.
     */
    public void initData() {
        mobileRecvSum = TrafficStats.getMobileRxBytes();
        mobileSendSum = TrafficStats.getMobileTxBytes();
        wlanRecvSum = TrafficStats.getTotalRxBytes() - mobileRecvSum;
        wlanSendSum = TrafficStats.getTotalTxBytes() - mobileSendSum;
        rxtxTotal = TrafficStats.getTotalRxBytes() + TrafficStats.getTotalTxBytes();
    }

    /**
     * Acts only while the small view exists. Each call sets a fresh click listener that captures
     * this call's contentIntent, so a tap fires the latest intent.
     */
    public void updateViewData(Context context, String contentText, PendingIntent contentIntent) {
        if (mSmallWindowView != null) {
            // tvSum is bound in the same createWindow call that creates the small view, so it is
            // set whenever that view is non-null.
            tvSum.setText(contentText);
            mSmallWindowView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    boolean voice = SharePreferenceUtils.getInstance(context).readBolConfig("voice", false);
                    if (voice) {
                        Handler handler = new Handler(Looper.getMainLooper());
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                            }
                        });
                    }
                    // Each NLService player is null-checked and stopped only if it is playing,
                    // before the tap is forwarded.
                    if (NLService.rt != null) {
                        if (NLService.rt.isPlaying()) {
                            NLService.rt.stop();
                        }
                    }
                    if(NLService.mMediaPlayer1!=null) {
                        if (NLService.mMediaPlayer1.isPlaying())
                            NLService.mMediaPlayer1.stop();
                    }
                    if(NLService.mMediaPlayer3!=null) {
                        if (NLService.mMediaPlayer3.isPlaying())
                            NLService.mMediaPlayer3.stop();
                    }
                    // send throws PendingIntent.CanceledException for a cancelled intent, and a
                    // null intent fails here too; every exception is swallowed, so the tap then
                    // does nothing more.
                    try {

                        contentIntent.send();
                    } catch (Exception e) {
                    }
                }
            });
        }
    }

    /**
     * Two decimals, switching to MB at 1,048,576 bytes: 1,572,864 gives "1.50MB/s" and 512,000
     * gives "500.00KB/s".
     */
    private String showSpeed(double speed) {
        return speed >= 1048576.0 ? showFloatFormat.format(speed / 1048576.0) + "MB/s"
                : showFloatFormat.format(speed / 1024.0) + "KB/s";
    }

    private WindowManager.LayoutParams getWindowParams(Context context) {
        WindowManager w = getWindowManager(context);
        Point point = new Point();
        w.getDefaultDisplay().getSize(point);
        int screenW = point.x;
        int screenH = point.y;

        WindowManager.LayoutParams wmParams = new WindowManager.LayoutParams();

        // Android O and later require TYPE_APPLICATION_OVERLAY for app overlays. NOT_FOCUSABLE
        // keeps key input with the app underneath, and NOT_TOUCH_MODAL lets touches outside the
        // view pass through.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            wmParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ERROR;
        } else {
            wmParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        }

        wmParams.format = PixelFormat.RGBA_8888;
        wmParams.flags = (WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);

        // 这里就是悬浮窗口所在的位置了,先在左上角
        wmParams.gravity = Gravity.TOP | Gravity.START;

        // 小悬浮窗就设置成自适应大小就好了
        wmParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        wmParams.height = WindowManager.LayoutParams.WRAP_CONTENT;

        int spX = SharePreferenceUtils.getInstance(context).readIntConfig(SP_X, -1);
        int spY = SharePreferenceUtils.getInstance(context).readIntConfig(SP_Y, -1);

        // A missing key is read as -1 and means no saved position; spX 120 with spY -1 still falls
        // back to both defaults.
        boolean fixedLoc = spX == -1 || spY == -1;

        // 如果之前保存过位置,则按之前保存的位置重设
        // 否则放在屏幕右边缘、垂直居中的位置
        wmParams.x = fixedLoc ? screenW : spX;
        // Default on a 1080x1920 screen: x 1080, y 960.
        wmParams.y = fixedLoc ? screenH / 2 : spY;

        return wmParams;
    }

    // 不移动的状态
    private View.OnTouchListener l_TouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Returning true consumes a release within CHANGE_DELAY of the last accepted one, so
            // the click listener does not fire. Releases at 1000 ms and 1250 ms leave only the
            // first as a click; a third at 1350 ms is accepted.
            if (event.getAction() == MotionEvent.ACTION_UP) {
                if (System.currentTimeMillis() - exitTime < CHANGE_DELAY) {
                    return true;
                }
                exitTime = System.currentTimeMillis();
            }
            return false;
        }
    };

    // 可拖动的状态
    private void setOnTouchListener(WindowManager windowManager, Context context, WindowView windowView, int type) {
        // Per-gesture state lives in the anonymous listener's fields. Raw screen coordinates are
        // used because view-relative ones would shift as the window moves under the finger.
        windowView.setOnTouchListener(new View.OnTouchListener() {
            // 按下时手指的屏幕坐标
            int lastX;
            int lastY;
            // 记录按下时悬浮框的位置
            int paramsX;
            int paramsY;

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // 按下的时候记录手指的初始屏幕坐标和悬浮框坐标
                        lastX = (int) event.getRawX();
                        lastY = (int) event.getRawY();

                        // Snapshot of the shared params at press, so each MOVE is computed from
                        // the start point instead of accumulating deltas.
                        paramsX = windowParams.x;
                        paramsY = windowParams.y;
                        break;
                    case MotionEvent.ACTION_UP:
                        // A drag that moved the window past the touch slop is no tap.
                        int slop = ViewConfiguration.get(v.getContext()).getScaledTouchSlop();
                        // Displacement is measured on the window, not the finger: with a 24 px
                        // slop, a drag that ends 30 px from its start is consumed and never
                        // reaches the click listener.
                        if (Math.abs(windowParams.x - paramsX) > slop || Math.abs(windowParams.y - paramsY) > slop) {
                            return true;
                        }
                        // Only taps that pass both checks refresh exitTime, so drags do not start
                        // the debounce.
                        if (System.currentTimeMillis() - exitTime < CHANGE_DELAY) {
                            return true;
                        }
                        exitTime = System.currentTimeMillis();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // 移动时更新悬浮窗的位置
                        // 手指的新位置
                        int nowX = (int) event.getRawX();
                        int nowY = (int) event.getRawY();
                        // 计算偏移量,刷新数据
                        int dX = nowX - lastX;
                        int dY = nowY - lastY;

                        // A press at raw (500, 800) with the window at (100, 300), followed by the
                        // finger at (540, 760), moves the window to (140, 260).
                        windowParams.x = paramsX + dX;
                        windowParams.y = paramsY + dY;

                        //更新悬浮球控件位置
                        windowManager.updateViewLayout(windowView, windowParams);
                        break;
                }

                // Returning false passes the event to the view's own touch handling, which
                // performs the click on a release that was not consumed.
                return false;
            }
        });
    }

    // 加锁后只能点击，不能移动
    private void setOnTouchListener(Context context, WindowView windowView, int type) {
        // Replaces any drag listener with the shared debounce-only listener, so the window can no
        // longer be moved.
        windowView.setOnTouchListener(l_TouchListener);
    }

    /**
     * The same Drawable instance goes to each non-null view.
     */
    public void setViewBg(Drawable drawable) {
        if (mBigWindowView != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                mBigWindowView.setBackground(drawable);
            } else {
                mBigWindowView.setBackgroundDrawable(drawable);
            }
        }
        if (mSmallWindowView != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                mSmallWindowView.setBackground(drawable);
            } else {
                mSmallWindowView.setBackgroundDrawable(drawable);
            }
        }
    }

    /**
     * Detaches through the cached WindowManager; callers clear their own reference afterwards.
     */
    private void removeWindow(Context context, WindowView windowView) {
        if (windowView != null) {
            WindowManager windowManager = getWindowManager(context);
            windowManager.removeView(windowView);
        }
    }

    /**
     * windowParams is kept, so a recreated window appears where the last one was left.
     */
    public void removeAllWindow(Context context) {
        removeWindow(context, mBigWindowView);
        removeWindow(context, mSmallWindowView);
        mBigWindowView = null;
        mSmallWindowView = null;
    }

    public boolean isWindowShowing() {
        return mBigWindowView != null || mSmallWindowView != null;
    }

    private WindowManager getWindowManager(Context context) {
        if (mWindowManager == null) {
            mWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        }
        return mWindowManager;
    }

    public int getWindowX() {
        // windowParams is null until the first createWindow call.
        return windowParams.x;
    }

    public int getWindowY() {
        return windowParams.y;
    }

    /**
     * Swaps the touch listener on the attached view, preferring the small view when set: true
     * locks it to taps only, false restores dragging.
     */
    public void fixWindow(Context context, boolean isFix) {
        if (isFix) {
            setOnTouchListener(context
                    , mSmallWindowView == null ? mBigWindowView : mSmallWindowView
                    , mSmallWindowView != null ? 1 : 0);
        } else {
            setOnTouchListener(getWindowManager(context), context
                    , mSmallWindowView == null ? mBigWindowView : mSmallWindowView
                    , mSmallWindowView != null ? 1 : 0);
        }

    }
}
