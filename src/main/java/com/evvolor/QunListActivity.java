package com.evvolor;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.evvolor.notifymrg.R;
import com.evvolor.notifymrg.SharePreferenceUtils;
import com.evvolor.notifymrg.WxqunActivity;
import com.evvolor.retrofit.adapter.MyQunAdapter;
import com.evvolor.retrofit.bean.Httpwxqun;
import com.evvolor.retrofit.bean.wxqun;
import com.evvolor.retrofit.network.NetWorks;
import com.evvolor.utils.LoadingDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import rx.Subscriber;

public class QunListActivity extends Activity {
    private TextView tabAll, tabPy, tabNl, tabYm;
    private ListView mylist;
    private MyQunAdapter myAdapter;
    private List<wxqun> booklist = new ArrayList<wxqun>();//全部
    private List<wxqun> pylist = new ArrayList<wxqun>();
    private List<wxqun> nllist = new ArrayList<wxqun>();
    private List<wxqun> ymlist = new ArrayList<wxqun>();
    private ImageView left_btn;
    private TextView right_textview;
    /**
     * page starts at 1 and is incremented by one for each extra load. limit is also the full-page
     * size checked in getData.
     */
    private int page = 1, start = 0, limit = 20;
    private boolean flag = false;
    private LoadingDialog loadingDialog;
    private TextView toppeople;
    private int defaultPCount = 100;
    private String days;
    /**
     * This Handler is bound to the thread that builds the activity, so handleMessage runs there.
     * That is why toppeople can be updated from the background thread's messages.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1001) {
                setDefaultPCount();
                // The count is shown only while a network is available. Otherwise the text reads
                // 0.
                if (isNetworkConnected(QunListActivity.this)) {
                    toppeople.setText("当前在线人数" + defaultPCount + "人(点击可用)");
                } else {
                    toppeople.setText("当前在线人数" + 0 + "人");
                }
            }
            super.handleMessage(msg);
        }
    };

    private void setDefaultPCount() {
        Random random = new Random();
        // nextInt(1000) returns 0 to 999, so the shown count is always between 1000 and 1999, e.g.
        // 437 + 1000 = 1437. It is redrawn on every tick.
        defaultPCount = random.nextInt(1000) + 1000;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.quns);
        tabAll = (TextView) findViewById(R.id.b1);
        tabPy = (TextView) findViewById(R.id.b2);
        tabNl = (TextView) findViewById(R.id.b3);
        tabYm = (TextView) findViewById(R.id.b4);
        toppeople = (TextView) findViewById(R.id.toppeople);
        days = SharePreferenceUtils.getInstance(this).readConfig("days", "0");
        loadingDialog = new LoadingDialog(this);
        left_btn = (ImageView) findViewById(R.id.left_btn);
        right_textview = (TextView) findViewById(R.id.right_textview);
        mylist = (ListView) findViewById(R.id.mylist);
        // The adapter starts on booklist. The tabs swap its list through setList.
        myAdapter = new MyQunAdapter(QunListActivity.this, booklist);
        mylist.setAdapter(myAdapter);
        left_btn.setOnClickListener(new View.OnClickListener() {//返回
            public void onClick(View arg0) {
                finish();
            }
        });
        tabAll.setOnClickListener(new View.OnClickListener() {//全部

            public void onClick(View arg0) {
                // Choosing this tab turns paging back on, whatever the last page size was.
                flag = true;
                myAdapter.setList(booklist);
                tabAll.setTextColor(Color.BLACK);
                tabAll.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                tabPy.setTextColor(Color.rgb(104, 102, 108));
                tabPy.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                tabNl.setTextColor(Color.rgb(104, 102, 108));
                tabNl.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                tabYm.setTextColor(Color.rgb(104, 102, 108));
                tabYm.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            }
        });
        tabPy.setOnClickListener(new View.OnClickListener() {

            public void onClick(View arg0) {
                flag = false;
                // Category rows are fetched once and then reused. If the fetch returns nothing the
                // list stays empty, so the next tap fetches again.
                if (pylist.size() > 0) {
                    myAdapter.setList(pylist);
                } else {
                    getOther("qcgs", pylist);
                }
                tabPy.setTextColor(Color.BLACK);
                tabPy.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                tabAll.setTextColor(Color.rgb(104, 102, 108));
                tabAll.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                tabNl.setTextColor(Color.rgb(104, 102, 108));
                tabNl.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                tabYm.setTextColor(Color.rgb(104, 102, 108));
                tabYm.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            }
        });
        tabNl.setOnClickListener(new View.OnClickListener() {

            public void onClick(View arg0) {
                flag = false;
                if (nllist.size() > 0) {
                    myAdapter.setList(nllist);
                } else {
                    getOther("srzf", nllist);
                }
                tabNl.setTextColor(Color.BLACK);
                tabNl.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                tabAll.setTextColor(Color.rgb(104, 102, 108));
                tabAll.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                tabPy.setTextColor(Color.rgb(104, 102, 108));
                tabPy.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                tabYm.setTextColor(Color.rgb(104, 102, 108));
                tabYm.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            }
        });
        tabYm.setOnClickListener(new View.OnClickListener() {

            public void onClick(View arg0) {
                flag = false;
                if (ymlist.size() > 0) {
                    myAdapter.setList(ymlist);
                } else {
                    getOther("xljt", ymlist);
                }
                tabYm.setTextColor(Color.BLACK);
                tabYm.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                tabAll.setTextColor(Color.rgb(104, 102, 108));
                tabAll.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                tabPy.setTextColor(Color.rgb(104, 102, 108));
                tabPy.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                tabNl.setTextColor(Color.rgb(104, 102, 108));
                tabNl.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            }
        });
        right_textview.setOnClickListener(new View.OnClickListener() {//发布

            public void onClick(View v) {
                // days is read once in onCreate with "0" as the default. The stored value must
                // parse as an integer. Only values above 40 open the publish screen.
                if (Integer.parseInt(days) > 40) {
                    Intent intent = new Intent(QunListActivity.this, WxqunActivity.class);
                    startActivity(intent);
                } else {
                    Toast.makeText(QunListActivity.this, "永久用户才能发布消息!", Toast.LENGTH_LONG).show();
                }

            }

        });
        thread = new Mythread();
        thread.start();
        getData();
        mylist.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                int lastItemId = view.getLastVisiblePosition();
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    // The next page is requested only when scrolling stops on the last row and
                    // flag allows it. The category tabs clear flag because their lists are not
                    // paged.
                    if (lastItemId == view.getCount() - 1 && flag) {
                        page = page + 1;
                        getData();
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
        mylist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The copied text is the tapped row's, in whichever tab is shown.
                String str = ((wxqun) myAdapter.getItem(position)).getWxinfo();
                CopyToClipboard(QunListActivity.this, str);
                Toast.makeText(QunListActivity.this, "已复制内容,直接粘贴可用！", Toast.LENGTH_LONG).show();
                //跳到微信
                Intent intent = new Intent(Intent.ACTION_MAIN);
                // Starts this component as a launcher main activity. FLAG_ACTIVITY_NEW_TASK puts
                // it in its own task.
                ComponentName cmp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
                intent.addCategory(Intent.CATEGORY_LAUNCHER);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setComponent(cmp);
                startActivity(intent);
            }
        });
    }

    //全部
    private void getData() {
        loadingDialog.show();
        // The second argument is the 1-based index of the first row on this page. With limit 20,
        // page 1 gives 1 and page 3 gives 41.
        NetWorks.selwxqun(page, (page - 1) * limit + 1, limit, new Subscriber<Httpwxqun>() {
            @Override
            public void onCompleted() {
                loadingDialog.dismiss();
            }

            @Override
            public void onError(Throwable e) {
                loadingDialog.dismiss();
                // The failed page is asked for again by the next scroll to the end.
                page = page - 1;
                Toast.makeText(QunListActivity.this, "网络异常请重试!", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onNext(Httpwxqun book) {
                // The dialog is dismissed here as well as in onCompleted and onError, so it closes
                // as soon as data arrives.
                loadingDialog.dismiss();
                if (book.getResult().size() > 0) {
                    // booklist accumulates every page loaded so far, in request order.
                    booklist.addAll(book.getResult());
                    myAdapter.setList(booklist);
                    // A full page of limit rows allows the next scroll to fetch more. A shorter
                    // page stops paging. An empty result leaves flag as it was.
                    if (book.getResult().size() == limit) {
                        flag = true;
                    } else {
                        flag = false;
                    }
                }
            }
        });
    }

    //其他三类
    private void getOther(String type, final List<wxqun> templist) {
        loadingDialog.show();
        NetWorks.sel_qun(type, new Subscriber<Httpwxqun>() {
            @Override
            public void onCompleted() {
                loadingDialog.dismiss();
            }

            @Override
            public void onError(Throwable e) {
                loadingDialog.dismiss();
            }

            @Override
            public void onNext(Httpwxqun book) {
                loadingDialog.dismiss();

                if (book.getResult().size() > 0) {
                    // The rows are appended to the cached list that the caller passed in, so that
                    // tab reuses them later.
                    templist.addAll(book.getResult());
                    myAdapter.setList(templist);
                } else {
                    myAdapter.setList(templist);
                    Toast.makeText(QunListActivity.this, "没有相关消息", Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    /*复制文本内容*/
    public static void CopyToClipboard(Context context, String text) {
        ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        cmb.setText(text);
    }

    /**
     * 检查是否联网
     */
    public boolean isNetworkConnected(Context context) {
        if (context != null) {
            ConnectivityManager mConnectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            // getActiveNetworkInfo returns null when there is no active network, which leads to
            // false.
            NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
            if (mNetworkInfo != null) {
                return mNetworkInfo.isAvailable();
            }
        }
        return false;
    }

    private Mythread thread;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        thread.interrupt();
    }

    class Mythread extends Thread {
        @Override
        public void run() {
            while (true) {
                Message msg = new Message();
                msg.what = 1001;
                handler.sendMessage(msg);
                try {
                    // Posts message 1001 every 5 seconds, until onDestroy interrupts it.
                    Thread.sleep(1000 * 5);
                } catch (InterruptedException e) {
                    return;
                }
            }
        }
    }
}
