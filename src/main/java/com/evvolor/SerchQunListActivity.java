package com.evvolor;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.evvolor.notifymrg.R;
import com.evvolor.retrofit.adapter.MyQunAdapter;
import com.evvolor.retrofit.bean.Httpwxqun;
import com.evvolor.retrofit.bean.wxqun;
import com.evvolor.retrofit.network.NetWorks;
import com.evvolor.utils.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;

/**
 * The groups that the backend finds for the word of the extra "sougjc". A tap copies the group's
 * text and opens WeChat, as QunListActivity does.
 */
public class SerchQunListActivity extends Activity {
    private ListView mylist;
    private MyQunAdapter myAdapter;
    private List<wxqun> booklist = new ArrayList<wxqun>();
    private ImageView left_btn;
    private LoadingDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.serchquns);
        loadingDialog = new LoadingDialog(this);
        left_btn = (ImageView) findViewById(R.id.left_btn);
        mylist = (ListView) findViewById(R.id.mylist);
        myAdapter = new MyQunAdapter(SerchQunListActivity.this, booklist);
        mylist.setAdapter(myAdapter);
        left_btn.setOnClickListener(new View.OnClickListener() {//返回
            public void onClick(View arg0) {
                finish();
            }
        });
        mylist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                QunListActivity.CopyToClipboard(SerchQunListActivity.this, booklist.get(position).getWxinfo());
                Toast.makeText(SerchQunListActivity.this, "已复制内容,直接粘贴可用！", Toast.LENGTH_LONG).show();
                //跳到微信
                Intent intent = new Intent(Intent.ACTION_MAIN);
                intent.addCategory(Intent.CATEGORY_LAUNCHER);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setComponent(new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI"));
                startActivity(intent);
            }
        });
        getData(getIntent().getStringExtra("sougjc"));
    }

    private void getData(String word) {
        loadingDialog.show();
        NetWorks.sel_qun(word, new Subscriber<Httpwxqun>() {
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
                    booklist.addAll(book.getResult());
                    myAdapter.setList(booklist);
                } else {
                    Toast.makeText(SerchQunListActivity.this, "没有相关消息", Toast.LENGTH_LONG).show();
                }
            }
        });
    }
}
