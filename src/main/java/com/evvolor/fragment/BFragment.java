/*
 * Shows the stored Book rows newest first in a list, loading them 30 at a time on background
 * threads and passing each result to a main-thread handler. Message 1001 appends a page and
 * message 1002 replaces the list with a keyword search. A keyword menu built from preferences
 * filters rows by NAME. The static pathname records the current filter, and both further paging
 * and bulk deletion depend on it. Tapping a row copies its text and opens another app or offers to
 * dial a phone number found in it. A long press deletes one row, and becoming visible resets to
 * page 0 and reloads.
 */
package com.evvolor.fragment;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.MyApplication;
import com.ad.AdManager;
import com.bean.Book;
import com.evvolor.SerchLogsActivity;
import com.evvolor.notifymrg.AutoReplyService;
import com.evvolor.notifymrg.R;
import com.evvolor.notifymrg.SharePreferenceUtils;
import com.evvolor.retrofit.adapter.MyAdapter;
import com.evvolor.retrofit.utils.SystemUtil;
import com.evvolor.utils.LoadingDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Keeps one list, booklist, that the adapter shows; the loader messages, the menu entries and the
 * delete dialogs all change it on the main thread.
 */
public class BFragment extends Fragment implements CompoundButton.OnCheckedChangeListener{
	private ImageView left_btn;
	private TextView right_textview,left_textview;
	private ListView mylist;
	private AdManager adManager;
	String posId;
	private RelativeLayout rootbg;
	private LinearLayout mylaymenu;
	private LoadingDialog loadingDialog;
	private LinearLayout kongmsg;
	/**
	 * The adapter is built over this list. Message 1001 appends to it in place, while message 1002
	 * swaps in a new list and hands it to the adapter through setData.
	 */
	private List<Book>booklist = new ArrayList<Book>();
	private MyAdapter myAdapter;
	/**
	 * Read from the "days" preference as a string and parsed in updateMenu, where zero or less
	 * limits the menu to one keyword entry.
	 */
	private String days = "0";
	private String num;
	/**
	 * Zero-based page index. Queries use offset page * 30, so page 2 reads rows 61 to 90 counting
	 * from the newest.
	 */
	private int page = 0;
	/**
	 * True when the last paged query returned exactly 30 rows, meaning another page may exist. The
	 * scroll listener needs it before loading more.
	 */
	private boolean flag = false;
	/**
	 * Binds the views, attaches the adapter to booklist and wires the tap handlers. It starts no
	 * load itself: getData runs from setUserVisibleHint and from the scroll listener.
	 */
	@Override
	public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		final View rootView = inflater.inflate(R.layout.logss, container, false);
		num = SystemUtil.getIMEI(getActivity());
		loadingDialog	= new LoadingDialog(getContext());
		mylaymenu = (LinearLayout) rootView.findViewById(R.id.mylaymenu);
		left_textview = (TextView) rootView.findViewById(R.id.left_textview);
		kongmsg = (LinearLayout)rootView.findViewById(R.id.kongmsg);
		rootbg = (RelativeLayout)rootView.findViewById(R.id.rootbg);
		left_btn = (ImageView)rootView.findViewById(R.id.left_btn);
		right_textview = (TextView)rootView.findViewById(R.id.right_textview);
		mylist = (ListView)rootView.findViewById(R.id.mylist);
		myAdapter = new MyAdapter(getActivity(), booklist);
		mylist.setAdapter(myAdapter);
		left_btn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});
		right_textview.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Asks for confirmation before deleting rows in bulk.
				showDialog();
			}
		});
		left_textview.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
					Intent intent = new Intent();
					intent.setClass(getActivity(), SerchLogsActivity.class);
					startActivity(intent);
			}
		});
		mylist.setOnItemLongClickListener(new OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View v,
										   int position, long id) {
				// Returning true consumes the long press, so the ordinary item click does not also
				// fire for the same touch.
				deleteMes(position);
				return true;
			}
		});
		mylist.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				Book book = booklist.get(position);
				// Drops the text before the first colon and joins the remaining pieces without
				// colons, so "Amy:hi:there" becomes "hithere". The Book in booklist is changed in
				// memory only; nothing here saves it.
				if (book.getName().contains(":")){
					String detail = "";
					for (int i = 1; i < book.getName().split(":").length; i++) {
						detail += book.getName().split(":")[i];
					}
					book.setName(detail);
				}
				// Rows whose name or author holds this fixed marker take a deep-link branch and
				// return before the phone check. Since isDyAvilible returns false, this branch
				// shows the toast.
				if (book.getName().contains("抖音直播") ||
					book.getAuthor().contains("抖音直播")
						){
					String action ="";
					if (isDyAvilible(getActivity())){
						action = "snssdk1128://user/profile/"
								+ 12345678901l;
						Intent intent = new Intent();
						intent.setData(Uri.parse(action));
						startActivity(intent);
					} else {
						Toast.makeText(getActivity(), "手机未安装抖音", Toast.LENGTH_LONG).show();
					}
					return;
				}
				// returnphone yields the first 11-digit mobile-style number or an empty string. A
				// number leads to a choice dialog; otherwise the other app's launcher activity
				// opens directly.
				String name = returnphone(book.getName());
				if (!name.equals("")){
					showDiao(name, book);
				} else{
					Intent intent = new Intent(Intent.ACTION_MAIN);
					ComponentName cmp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
					intent.addCategory(Intent.CATEGORY_LAUNCHER);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.setComponent(cmp);
					startActivity(intent);
					// Stores the row's author in the static MyApplication.wxqname and sets the
					// static AutoReplyService.isselqun before the row text goes to the clipboard.
					MyApplication.wxqname = book.getAuthor();
					AutoReplyService.isselqun =true;
					CopyToClipboard(getActivity(), book.getName());
					Toast.makeText(getActivity(), "信息已复制,使用可直接粘贴！", Toast.LENGTH_LONG).show();
				}
			}
		});
		initpifu();
		mylist.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (scrollState == SCROLL_STATE_IDLE){
					// The next page loads only when scrolling has stopped, the last row is
					// visible, the previous page was full, and no keyword filters the list.
					if (view.getLastVisiblePosition() == (view.getCount() - 1)){
						if (flag && pathname.equals("all")){
							page++;
							getData();
						}
					}
				}
			}
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

			}
		});
		return rootView;
	}

	/**
	 * Shows the loading dialog, resets pathname to "all", then runs the paged query on a new
	 * thread and posts the rows as message 1001. flag is written on that thread and later read by
	 * the scroll listener on the main thread.
	 */
	private void getData() {
		loadingDialog.show();
		pathname ="all";
		new Thread(new Runnable() {
			@Override
			public void run() {
				int offset = page * 30;
				// Ordering by id descending puts the newest rows first. The offset is built from
				// the int page, so no user text enters this query.
				List<Book> bookList = Book.findWithQuery(Book.class,  "select * from Book  order by id desc limit 30 offset " + offset);
				// With 45 stored rows, page 0 returns 30 and sets flag, while page 1 returns 15
				// and clears it, so scrolling loads nothing further.
				if (bookList.size() == 30){
					flag = true;
				}else{
					flag = false;
				}
				Message msg = new Message();
				msg.what = 1001;
				msg.obj = bookList;
				handler.sendMessage(msg);

			}
		}).start();

	}

	/**
	 * Matches a 1, then one digit from 3 to 9, then nine more digits, giving 11 digits in all.
	 * find is not anchored and returns the first match anywhere, so "call 13812345678 now" gives
	 * "13812345678". Callers test for the empty string.
	 */
	public String returnphone(String str){
		String regex = "1[3456789]\\d{9}";
		Matcher m = Pattern.compile(regex).matcher(str);
		if (m.find()) {
			return m.group();
		} else {
			return "";
		}
	}
	/**
	 * Reads the "pifu" preference with default "白". Only the value "红" selects the title color;
	 * any other value gives light grey rgb(234, 234, 234).
	 */
	private void initpifu(){
		String pifuset = SharePreferenceUtils.getInstance(getContext()).readConfig("pifu", "白");
		if (pifuset.equals("红")){
			rootbg.setBackgroundColor(getResources().getColor(R.color.titlecolor));
		}else{
			rootbg.setBackgroundColor(Color.rgb(234, 234, 234));
		}
	}
	/**
	 * On confirm, clears the shown list and deletes from storage to match the current filter. With
	 * pathname "all" every row goes; otherwise only rows whose NAME contains the keyword, so "同事"
	 * deletes NAME LIKE "%同事%". The empty view is then shown whatever remains stored.
	 */
	private void showDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle("提示");
		builder.setMessage("确定要删除全部历史数据吗？");
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		});
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
				booklist.clear();
				if (pathname.equals("all")){
					Book.deleteAll(Book.class);
				}else{
					Book.deleteAll(Book.class, "NAME LIKE ?", "%"+pathname+"%");
				}
				myAdapter.notifyDataSetChanged();
				kongmsg.setVisibility(View.VISIBLE);
			}
		});
		builder.create().show();
	}
	/**
	 * This handler is created on the fragment's thread, so the list and the views are changed there
	 * rather than on the loader threads, which hand over their rows in msg.obj. 1001 follows a paged
	 * load and 1002 follows a keyword search.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// A page that has left its activity has nothing left to show.
			if (getActivity() == null){
				return;
			}
			// Pages accumulate here because rows are appended. Every caller that starts again at
			// page 0 clears booklist first.
			if (msg.what == 1001){
				loadingDialog.dismiss();
				booklist.addAll((List<Book>) msg.obj);
				myAdapter.setData(booklist);
				if (booklist.size() == 0){
					kongmsg.setVisibility(View.VISIBLE);
				}else{
					kongmsg.setVisibility(View.GONE);
				}
				// Saves the shown row count under the "lssize" preference.
				SharePreferenceUtils.getInstance(getContext()).writeIntConfig("lssize", booklist.size());


				((NormalActivity)getActivity()).getNavigationBar().clearMsgPoint(1);
			}
			if (msg.what == 1002){
				// From here on, booklist refers to the search result. Later clicks and deletions
				// index into this new list. The list is reversed in place before display, flipping
				// the order that find returned.
				booklist = (List<Book>) msg.obj;
				if (booklist.size() == 0){
					kongmsg.setVisibility(View.VISIBLE);
				}else{
					kongmsg.setVisibility(View.GONE);
				}
				loadingDialog.dismiss();
				Collections.reverse(booklist);
				myAdapter.setData(booklist);
				myAdapter.notifyDataSetChanged();
			}
			super.handleMessage(msg);
		}
	};
	@Override
	public void onResume() {
		super.onResume();
	}

	public static void CopyToClipboard(Context context, String text) {
		ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
		cm.setText(text);
	}
	/**
	 * Static, so it is shared by every instance. "all" means no keyword filter, and any other
	 * value is the active keyword that paging and bulk delete consult.
	 */
	public static String pathname = "all";
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
	}


	/**
	 * Each time the page becomes visible, it clears the menu hint point, rebuilds the keyword menu
	 * from preferences, resets to page 0, empties the list and loads afresh. The stack-from-bottom
	 * setting ends up false.
	 */
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if(isVisibleToUser ){
			((NormalActivity)getActivity()).getNavigationBar().setHintPoint(1, false);
			MyApplication.isback = true;
			days = SharePreferenceUtils.getInstance(getActivity()).readConfig("days","0");
			updateMenu();
			page = 0;
			booklist.clear();
			myAdapter.notifyDataSetChanged();
			getData();
			if (!mylist.isStackFromBottom()) {
				mylist.setStackFromBottom(true);
			}
			mylist.setStackFromBottom(false);

		}
	}
	/**
	 * Offers two actions: open the other app with the row text on the clipboard, or open the
	 * dialer with the number filled in. ACTION_DIAL only prefills the number and places no call.
	 * Unlike the direct path, this path does not set AutoReplyService.isselqun.
	 */
	private void showDiao(final String name, final Book bk){
		new AlertDialog.Builder(getContext())
				.setIcon(R.mipmap.zhu)
				.setTitle("请选择你的操作")
				.setMessage("选择操作")
				.setPositiveButton("进入微信", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						Intent intent = new Intent(Intent.ACTION_MAIN);
						ComponentName cmp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
						intent.addCategory(Intent.CATEGORY_LAUNCHER);
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						intent.setComponent(cmp);
						startActivity(intent);
						MyApplication.wxqname = bk.getAuthor();
						CopyToClipboard(getActivity(), bk.getName());
						Toast.makeText(getActivity(), "信息已复制,使用可直接粘贴！", Toast.LENGTH_LONG).show();
						dialog.dismiss();
					}
				})
				.setNegativeButton("拨打电话", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						Intent intent = new Intent("android.intent.action.DIAL", Uri.parse("tel:" + name));
						startActivity(intent);
						dialog.dismiss();
					}
				})
				.create().show();
	}

	/**
	 * The int preference "gjcfa" picks the keyword set: 0 reads "gjc", anything else reads "gjc2".
	 * The set is split on '#'. The menu always starts with a "全部" (all) entry. With "同学#同事" and
	 * days above zero it shows 全部, 同学, 同事; with days at zero or less it shows only 全部 and 同学.
	 */
	private void updateMenu() {
		int mum = SharePreferenceUtils.getInstance(getActivity()).readIntConfig("gjcfa",0);
		String gjc;
		if (mum == 0){
			gjc = SharePreferenceUtils.getInstance(getActivity()).readConfig("gjc", "同学#同事").trim();
		}else{
			gjc = SharePreferenceUtils.getInstance(getActivity()).readConfig("gjc2", "老板#员工").trim();
		}
		mylaymenu.removeAllViews();
		TextView txtview;
		LinearLayout.LayoutParams lp ;
		String gjcha ="全部";
		txtview = new TextView(getActivity());
		lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,    LinearLayout.LayoutParams.WRAP_CONTENT);
		txtview.setTextColor(Color.BLACK);
		txtview.setText(gjcha);
		txtview.setTextSize(16);
		ColorStateList csl1 = getResources().getColorStateList(R.color.list_item_zi);
		txtview.setTextColor(csl1);
		lp.setMargins(20, 20, 20, 20);
		txtview.setLayoutParams(lp);
		mylaymenu.addView(txtview);
		String gjc2 = gjc;
		txtview.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Reloads the newest 30 rows inline as message 1001 and returns the filter to
				// "all". The highlight count is the keyword count plus one, to cover the 全部 entry.
				page = 0;
				booklist.clear();
				myAdapter.notifyDataSetChanged();
				loadingDialog.show();
				new Thread(new Runnable() {
					@Override
					public void run() {
						int offset = page * 30;
						List<Book> bookList = Book.findWithQuery(Book.class,  "select * from Book  order by id desc limit 30 offset " + offset);
						Message msg = new Message();
						msg.what = 1001;
						msg.obj = bookList;
						handler.sendMessage(msg);

					}
				}).start();
				pathname = "all";
				if (gjc2.contains("#")){
					updateTextCol("全部", gjc2.split("#").length+1);
				}
			}
		});
		if (gjc.contains("#")){
			final String[] strbj = gjc.split("#");
			int size = strbj.length;
			// days comes from the "days" preference read in setUserVisibleHint before this method
			// runs.
			if (Integer.parseInt(days) <=0){
				size = 1;
			}
			for (int i = 0; i < size; i++) {
				txtview = new TextView(getActivity());
				lp = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT,    LinearLayout.LayoutParams.WRAP_CONTENT);
				txtview.setTextColor(Color.BLACK);
				txtview.setText(strbj[i]);
				txtview.setTextSize(16);
				ColorStateList csl = getResources().getColorStateList(R.color.list_item_zi);
				txtview.setTextColor(csl);
				lp.setMargins(20, 20, 20, 20);
				txtview.setLayoutParams(lp);
				mylaymenu.addView(txtview);
				final String namegjc = strbj[i];
				txtview.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// Setting pathname to the keyword stops scroll paging and narrows bulk
						// delete to matching rows. The search result replaces the list through
						// message 1002.
						pathname = namegjc;
						booklist.clear();
						myAdapter.notifyDataSetChanged();
						loadingDialog.show();
						new Thread(new Runnable() {
							@Override
							public void run() {
								// The 1002 handler makes these rows the list on the main thread and
								// passes it to the adapter through setData.
								Message msg = new Message();
								msg.what = 1002;
								msg.obj = Book.find(Book.class, "NAME LIKE ?", "%"+namegjc+"%");
								handler.sendMessage(msg);

							}
						}).start();
						// Passes the full keyword count plus one; updateTextCol stops at the
						// actual child count when days has shortened the menu.
						updateTextCol(pathname, strbj.length+1);
					}
				});
			}
		}else{
			// A set without '#' becomes a single keyword entry. Its click searches like the others
			// but leaves the entry colors unchanged.
			txtview = new TextView(getActivity());
			lp = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,    LinearLayout.LayoutParams.WRAP_CONTENT);
			txtview.setTextColor(Color.BLACK);
			txtview.setText(gjc);
			txtview.setTextSize(16);
			ColorStateList csl = getResources().getColorStateList(R.color.list_item_zi);
			txtview.setTextColor(csl);
			lp.setMargins(20, 20, 20, 20);
			txtview.setLayoutParams(lp);
			mylaymenu.addView(txtview);
			txtview.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					booklist.clear();
					myAdapter.notifyDataSetChanged();
					loadingDialog.show();
					new Thread(new Runnable() {
						@Override
						public void run() {
							Message msg = new Message();
							msg.what = 1002;
							msg.obj = Book.find(Book.class, "NAME LIKE ?", "%"+gjc+"%");
							handler.sendMessage(msg);

						}
					}).start();
					pathname = gjc;
				}
			});
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	/**
	 * Colors red the first entries, up to mun, whose text equals name, and colors the rest black.
	 * These plain colors replace the color state list that updateMenu set.
	 */
	private void updateTextCol(String name,int mun) {
		TextView view = null;
		// fewer menu entries may be shown than keywords exist
		for (int i = 0; i < mun && i < mylaymenu.getChildCount(); i++) {
			view = (TextView) mylaymenu.getChildAt(i);
			if (view.getText().toString().equals(name)) {
				view.setTextColor(Color.RED);
			} else {
				view.setTextColor(Color.BLACK);
			}
		}
	}
	/**
	 * Here the "确定" (confirm) action sits on the negative button and "取消" (cancel) on the positive
	 * one. Confirming deletes the stored row first and then removes it from booklist at the
	 * position captured at the long press.
	 */
	private void deleteMes(final int pos) {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle("删除信息");
		builder.setMessage("您确定要删除此条信息吗？");
		builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				Book.delete(booklist.get(pos));
				booklist.remove(pos);
				myAdapter.notifyDataSetChanged();
				dialog.cancel();
			}
		});
		builder.setPositiveButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		});
		builder.create().show();
	}
	/**
	 * Returns false for any context; the argument is not read.
	 */
	public static boolean isDyAvilible(Context context){
		return false;
	}
}
