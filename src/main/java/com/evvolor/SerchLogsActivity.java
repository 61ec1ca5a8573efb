package com.evvolor;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bean.Book;
import com.evvolor.notifymrg.R;
import com.evvolor.retrofit.adapter.MyAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Searches the history: the rows whose text or sender holds what the user typed, newest first.
 */
public class SerchLogsActivity extends Activity {
    private ImageView left_btn;
    private EditText serch_edit;
    private TextView serch_btn;
    private ListView mylist;
    private MyAdapter myAdapter;
    private List<Book> booklist = new ArrayList<Book>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.serchlogs);
        left_btn = (ImageView) findViewById(R.id.left_btn);
        serch_edit = (EditText) findViewById(R.id.serch_edit);
        serch_btn = (TextView) findViewById(R.id.serch_btn);
        mylist = (ListView) findViewById(R.id.mylist);
        myAdapter = new MyAdapter(this, booklist);
        mylist.setAdapter(myAdapter);
        left_btn.setOnClickListener(new View.OnClickListener() {//返回
            public void onClick(View arg0) {
                finish();
            }
        });
        serch_btn.setOnClickListener(new View.OnClickListener() {//搜索
            public void onClick(View arg0) {
                String str = serch_edit.getText().toString().trim();
                if (str.equals("")) {
                    myAdapter.setData(new ArrayList<Book>());
                    Toast.makeText(SerchLogsActivity.this, "请输入要搜索的内容", Toast.LENGTH_SHORT).show();
                    return;
                }
                booklist = Book.find(Book.class, "NAME LIKE ? OR AUTHOR LIKE ?", new String[]{"%" + str + "%", "%" + str + "%"}, null, "id desc", null);
                myAdapter.setData(booklist);
                if (booklist.size() == 0) {
                    Toast.makeText(SerchLogsActivity.this, "没有找到相关记录", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
