/*
 * Edits the friend list and each friend's sound. The text is split on '#' into names for the list;
 * Save stores the parsed names back, and tapping a name opens the system ringtone picker. selname
 * carries the tapped name to onActivityResult, which replaces that friend's Qun row with the
 * chosen sound's uri.
 */
package com.evvolor.notifymrg;

import android.app.Activity;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.bean.Qun;

import java.util.ArrayList;
import java.util.List;

/**
 * Friends' sounds: "friends" holds the '#'-separated names (or "全部") whose private chats
 * NLService rings for; each friend's own sound is a Qun row (name = friend, author = sound uri).
 */
public class FriendsActivity extends Activity {
    private ImageView left_btn;
    private EditText friends;
    private Button save;
    private ListView friendlist;
    /**
     * The adapter holds this same list, so showNames refills it in place instead of replacing it.
     */
    private List<String> names = new ArrayList<>();
    private ArrayAdapter<String> adapter;
    /**
     * The name the open picker is choosing for; set on tap and read when the result comes back.
     */
    private String selname = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.friends);
        left_btn = (ImageView) findViewById(R.id.left_btn);
        friends = (EditText) findViewById(R.id.friends);
        save = (Button) findViewById(R.id.save);
        friendlist = (ListView) findViewById(R.id.friendlist);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names);
        friendlist.setAdapter(adapter);
        String saved = SharePreferenceUtils.getInstance(this).readConfig("friends", "");
        friends.setText(saved);
        // Loads the stored names so saved friends can be tapped before any Save.
        showNames(saved);
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stored as listed, so that NLService finds each name's sound.
                showNames(friends.getText().toString());
                // The parsed list is stored, not the raw text, which drops blanks and spaces: " A
                // ##B# " is saved as "A#B".
                SharePreferenceUtils.getInstance(FriendsActivity.this).writeConfig("friends", TextUtils.join("#", names));
                Toast.makeText(FriendsActivity.this, "已保存,点击好友设置铃声", Toast.LENGTH_LONG).show();
            }
        });
        friendlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selname = names.get(position);
                Intent intent = new Intent(RingtoneManager.ACTION_RINGTONE_PICKER);
                intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE, RingtoneManager.TYPE_NOTIFICATION);
                intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TITLE, "设置" + selname + "的铃声");
                // Request code 0 is not checked; onActivityResult handles any result.
                startActivityForResult(intent, 0);
            }
        });
        left_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Trims each '#'-separated part and drops empty ones; "" gives an empty list, and duplicates
     * are kept.
     */
    private void showNames(String text) {
        names.clear();
        for (String name : text.split("#")) {
            if (!name.trim().equals("")) {
                names.add(name.trim());
            }
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelling leaves the friend's current sound unchanged.
        if (resultCode != RESULT_OK || data == null) {
            return;
        }
        Uri uri = data.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);
        // A null uri is the picker's silent choice; the old sound stays.
        if (uri == null) {
            return;
        }
        // Removing the old row first keeps at most one Qun row per name.
        Qun.deleteAll(Qun.class, "NAME=?", selname);
        Qun qun = new Qun();
        qun.setName(selname);
        qun.setAuthor(uri.toString());
        qun.save();
        Toast.makeText(this, selname + "的铃声已设置", Toast.LENGTH_LONG).show();
    }
}
