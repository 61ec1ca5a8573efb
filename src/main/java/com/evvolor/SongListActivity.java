package com.evvolor;

import android.app.Activity;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.MyApplication;
import com.evvolor.notifymrg.R;
import com.evvolor.notifymrg.SharePreferenceUtils;
import com.evvolor.retrofit.adapter.SongsAdapter;
import com.evvolor.retrofit.bean.HttpSongs;
import com.evvolor.retrofit.bean.songs;
import com.evvolor.retrofit.network.NetWorks;
import com.evvolor.utils.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;

/**
 * The backend's reminder sounds, paged like the group list. A tap plays the sound through the
 * cache proxy and keeps its url as "musicsel", which NLService plays from the cache. VIP sounds
 * are for members only.
 */
public class SongListActivity extends Activity {
    private ListView mylist;
    private SongsAdapter myAdapter;
    private List<songs> songlist = new ArrayList<songs>();
    private ImageView left_btn;
    private int page = 1, limit = 20;
    private boolean flag = false;
    private LoadingDialog loadingDialog;
    private MediaPlayer mMediaPlayer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.songlist);
        loadingDialog = new LoadingDialog(this);
        left_btn = (ImageView) findViewById(R.id.left_btn);
        mylist = (ListView) findViewById(R.id.mylist);
        myAdapter = new SongsAdapter(SongListActivity.this, songlist);
        mylist.setAdapter(myAdapter);
        left_btn.setOnClickListener(new View.OnClickListener() {//返回
            public void onClick(View arg0) {
                finish();
            }
        });
        mylist.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
                        && view.getLastVisiblePosition() == view.getCount() - 1 && flag) {
                    page = page + 1;
                    getData();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
        mylist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                songs song = songlist.get(position);
                String days = SharePreferenceUtils.getInstance(SongListActivity.this).readConfig("days", "0");
                if (!song.getIsvip().equals("0") && Integer.parseInt(days) < 1) {
                    Toast.makeText(SongListActivity.this, "VIP专享铃声,开通会员后才能使用！", Toast.LENGTH_LONG).show();
                    return;
                }
                toPlay(song.getUrl());
                SharePreferenceUtils.getInstance(SongListActivity.this).writeConfig("musicsel", song.getUrl());
                Toast.makeText(SongListActivity.this, "已设置为提醒铃声:" + song.getName(), Toast.LENGTH_LONG).show();
            }
        });
        getData();
    }

    private void getData() {
        loadingDialog.show();
        NetWorks.getSongs("1", page, (page - 1) * limit + 1, limit, new Subscriber<HttpSongs>() {
            @Override
            public void onCompleted() {
                loadingDialog.dismiss();
            }

            @Override
            public void onError(Throwable e) {
                loadingDialog.dismiss();
            }

            @Override
            public void onNext(HttpSongs book) {
                loadingDialog.dismiss();
                if (book.getResult().size() > 0) {
                    songlist.addAll(book.getResult());
                    myAdapter.setList(songlist);
                    flag = book.getResult().size() == limit;
                }
            }
        });
    }

    // Plays the sound through the cache proxy, which keeps it for NLService.
    private void toPlay(String url) {
        try {
            if (mMediaPlayer != null) {
                mMediaPlayer.release();
            }
            mMediaPlayer = new MediaPlayer();
            mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mMediaPlayer.setDataSource(this, Uri.parse(MyApplication.getProxy(this).getProxyUrl(url, true)));
            mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mp.start();
                }
            });
            mMediaPlayer.prepareAsync();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
        }
    }
}
