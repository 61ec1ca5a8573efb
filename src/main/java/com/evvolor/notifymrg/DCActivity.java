/*
 * Exports on a button press: export reads every Book row, writes one UTF-8 line per row, and
 * reports the path, the empty case or the IO error in dc_path. The file name is fixed, so each
 * export replaces the previous file.
 */
package com.evvolor.notifymrg;

import android.app.Activity;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bean.Book;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.List;

/**
 * Export (导出): writes the reminder history, one Book row a line, to a text file in the app's
 * external files folder and shows where it went.
 */
public class DCActivity extends Activity {
    private ImageView left_btn;
    private Button dc_start;
    private TextView dc_path;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dcset);
        left_btn = (ImageView) findViewById(R.id.left_btn);
        dc_start = (Button) findViewById(R.id.dc_start);
        dc_path = (TextView) findViewById(R.id.dc_path);
        dc_start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                export();
            }
        });
        left_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void export() {
        List<Book> books = Book.listAll(Book.class);
        // An empty history writes nothing and creates no file.
        if (books.size() == 0) {
            dc_path.setText("没有可导出的提醒记录");
            return;
        }
        File file = new File(getExternalFilesDir(null), "提醒记录.txt");
        // FileOutputStream truncates an existing file; try-with-resources closes the writer even
        // when a write throws.
        try (Writer writer = new OutputStreamWriter(new FileOutputStream(file), "UTF-8")) {
            for (Book book : books) {
                // number is "time&keyword"; author may carry the keyword tag as html.
                String author = Html.fromHtml(String.valueOf(book.getAuthor())).toString().replace("\n", " ");
                // fromHtml turns the author's "<br>" into a newline, which is replaced by a space
                // so each record stays on one line, and split keeps only the text before the first
                // '&'. Example: number "time&短信", author "Name<br><font ...>[短信]</font>", name
                // "hi" gives "time Name [短信]: hi".
                writer.write(String.valueOf(book.getNumber()).split("&")[0] + " " + author + ": " + book.getName() + "\n");
            }
            dc_path.setText("已导出" + books.size() + "条记录到:\n" + file.getAbsolutePath());
        } catch (IOException e) {
            dc_path.setText("导出失败:" + e.getMessage());
        }
    }
}
