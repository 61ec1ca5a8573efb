package com.evvolor;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.bean.Book;
import com.evvolor.notifymrg.R;
import com.evvolor.retrofit.adapter.MyAdapter;

import java.util.List;

/**
 * The history: every stored row, newest first.
 */
public class LogsActivity extends Activity {
    private ImageView left_btn;
    private ListView mylist;
    private MyAdapter myAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.logs);
        left_btn = (ImageView) findViewById(R.id.left_btn);
        mylist = (ListView) findViewById(R.id.mylist);
        List<Book> booklist = Book.listAll(Book.class, "id desc");
        myAdapter = new MyAdapter(this, booklist);
        mylist.setAdapter(myAdapter);
        left_btn.setOnClickListener(new View.OnClickListener() {//返回
            public void onClick(View arg0) {
                finish();
            }
        });
    }
}
