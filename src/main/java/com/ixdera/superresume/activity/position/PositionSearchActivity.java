/*
 * Lets the user pick a job search key, either from recent history or from keyword suggestions, and
 * passes it to JobActivity as the searchKey extra before finishing. Search history is one
 * semicolon-joined string stored in shared preferences under search_history_v2 and mirrored in
 * search_history_str; initSearchHistory shows at most three entries from it. Keywords come from a
 * preference cache that is refreshed through KeywordAsyncTask, and the handler's message triggers
 * parsing them into keywordItems. Typing filters keywordItems into list, and the text watcher
 * chooses which of the two list views is visible.
 */
package com.ixdera.superresume.activity.position;

import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextUtils.TruncateAt;
import android.text.TextWatcher;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.ixdera.superresume.BaseActivity;
import com.ixdera.superresume.R;
import com.ixdera.superresume.SuperResumeApplication;
import com.ixdera.superresume.task.KeywordAsyncTask;
import com.ixdera.utils.CommonUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class PositionSearchActivity extends BaseActivity {

	/**
	 * Rows of the history list: up to three saved keys followed by one final entry that opens the
	 * clear dialog, so after initSearchHistory it holds at least one element.
	 */
	private String[] items;

	private EditText editText;
	private ImageButton closeButton;
	private ListView listView1;
	private ListView listView2;

	/**
	 * Position keywords followed by company keywords; while it is null, typing yields no
	 * suggestions.
	 */
	private String[] keywordItems;
	/**
	 * Suggestions shown in listView2, rebuilt on each text change and read by both MyAdapter2 and
	 * the listView2 click handler.
	 */
	private List<String> list = new ArrayList<String>();
	private SharedPreferences sharedPreferences;

	/**
	 * In-memory copy of the saved history, loaded by initSearchHistory and prepended to when a new
	 * key is searched.
	 */
	private String search_history_str;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.position_search_layout);
		setHeadText("最近搜索");

		sharedPreferences = SuperResumeApplication.getInstance()
				.getSharedPreferences();

		closeButton = (ImageButton) findViewById(R.id.closeButton);
		closeButton.setVisibility(View.GONE);

		editText = (EditText) findViewById(R.id.edit);
		editText.setOnEditorActionListener(new OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					onSearch(null);
				}
				return false;
			}
		});
		editText.addTextChangedListener(textWatcher);

		listView1 = (ListView) findViewById(R.id.mListView1);
		listView1.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The last row is the clear entry, not a search key.
				if (position == (items.length - 1)) {
					showClearDialog();
				} else {
					Intent intent = new Intent(PositionSearchActivity.this,
							JobActivity.class);
					String searchKey = items[position];
					intent.putExtra("searchKey", searchKey);
					startActivity(intent);
					finish();
				}
			}
		});

		listView2 = (ListView) findViewById(R.id.mListView2);
		listView2.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(PositionSearchActivity.this,
						JobActivity.class);
				final String searchKey = list.get(position);
				Editor editor = sharedPreferences.edit();
				if (TextUtils.isEmpty(search_history_str)) {
					editor.putString("search_history_v2", searchKey);
					editor.commit();
				} else {
					// A key is added at the front unless it is already one of the saved entries.
					// When the history is empty, only the preference is written and
					// search_history_str stays empty.
					if (!Arrays.asList(search_history_str.split(";")).contains(searchKey)) {
						search_history_str = searchKey + ";"
								+ search_history_str;
						editor.putString("search_history_v2",
								search_history_str);
						editor.commit();
					}
				}
				intent.putExtra("searchKey", searchKey);
				startActivity(intent);
				finish();
			}
		});

		listView2.setVisibility(View.GONE);

		initSearchHistory();
		// History is built before keywords load; when the keyword cache is fresh, initKeywordsData
		// runs synchronously here, so the setText below already filters against keywordItems,
		// while a started download leaves keywordItems null for that first filter.
		getKeywordsData();

		// Setting the text runs the text watcher, so a key passed in by the caller immediately
		// shows its suggestions.
		String searchKey = getIntent().getStringExtra("searchKey");
		editText.setText(searchKey);
	}

	/**
	 * Rebuilds items from the saved string, for example "a;b;c;d" splits into four keys, is cut to
	 * three and gives {a, b, c, clear entry}; a missing or empty value gives only the clear entry,
	 * and the history list is then hidden.
	 */
	private void initSearchHistory() {
		search_history_str = sharedPreferences.getString("search_history_v2",
				null);
		if (TextUtils.isEmpty(search_history_str)) {
			items = new String[1];
			items[0] = "清空搜索记录";
		} else {
			String[] array = search_history_str.split(";");
			int length = array.length;
			if (length > 3) {
				length = 3;
			}
			items = new String[length + 1];
			for (int i = 0; i < length; i++) {
				items[i] = array[i];
			}
			items[items.length - 1] = "清空搜索记录";
		}

		if (items.length == 1) {
			listView1.setVisibility(View.GONE);
		} else {
			listView1.setVisibility(View.VISIBLE);
			MyAdapter myAdapter = new MyAdapter();
			listView1.setAdapter(myAdapter);
			CommonUtil.setListViewHeightBasedOnChildren(listView1);
		}
	}

	/**
	 * On confirm, null is stored under search_history_v2 and initSearchHistory runs again, which
	 * empties search_history_str and hides the history list.
	 */
	private void showClearDialog() {
		Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(
				this, R.style.Dialog_Theme));
		builder.setTitle("提示")
				.setMessage("确定要清除搜索记录吗？")
				.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								Editor editor = sharedPreferences.edit();
								editor.putString("search_history_v2", null);
								editor.commit();
								initSearchHistory();
							}
						}).setNegativeButton("取消", null);
		builder.show();
	}

	/**
	 * Emptying the field makes the text watcher switch back to the history view.
	 */
	public void onClearEdit(View v) {
		editText.setText(null);
	}

	/**
	 * Called with a null view from the keyboard search action; an empty field only shows a toast
	 * and the screen stays open.
	 */
	public void onSearch(View v) {
		String searchKey = editText.getText().toString();
		if (TextUtils.isEmpty(searchKey)) {
			SuperResumeApplication.getInstance().showToast(this, "请输入搜索条件");
		} else {
			closeKeyBoard();
			Editor editor = sharedPreferences.edit();
			// Same rule as picking a suggestion. A key is added at the front only when it is not
			// already one of the saved entries.
			if (TextUtils.isEmpty(search_history_str)) {
				editor.putString("search_history_v2", searchKey);
				editor.commit();
			} else {
				if (!Arrays.asList(search_history_str.split(";")).contains(searchKey)) {
					search_history_str = searchKey + ";" + search_history_str;
					editor.putString("search_history_v2", search_history_str);
					editor.commit();
				}
			}
			Intent intent = new Intent(PositionSearchActivity.this,
					JobActivity.class);
			intent.putExtra("searchKey", searchKey);
			startActivity(intent);
			finish();
		}
	}

	/**
	 * Receives the KeywordAsyncTask result on the main thread. The progress dialog is closed even
	 * when the activity is finishing; what 0 re-reads the keywords from preferences rather than
	 * from the message, and other values leave keywordItems unchanged.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			dismissProgressDialog();
			if (isFinishing()) {
				return;
			}
			switch (msg.what) {
			case 0:
				initKeywordsData();
				break;
			default:
				break;
			}
		}
	};

	private void getKeywordsData() {
		String keywords_str = sharedPreferences.getString("keywords_str", null);
		long requestTime = System.currentTimeMillis();
		// When no refresh time is stored the default equals now, so the age is 0 and only a
		// missing cache starts a download; a time 13 hours old gives 46,800,000 ms, above the
		// 43,200,000 ms limit, so the task runs.
		long refreshTime = sharedPreferences.getLong("keyword_refresh_time",
				requestTime);
		long refreshBuffTime = requestTime - refreshTime;
		// Reload keywords when none are cached or the cache is older than 12 hours
		if (TextUtils.isEmpty(keywords_str)
				|| refreshBuffTime > 1000 * 60 * 60 * 12) {
			showProgressDialog("数据加载中", false);
			KeywordAsyncTask asyncTask = new KeywordAsyncTask(this.handler);
			asyncTask.execute();
		} else {
			initKeywordsData();
		}
	}

	/**
	 * Expects an object with position and company string arrays:
	 * {"position":["a","b"],"company":["c"]} gives keywordItems = {a, b, c}, with company entries
	 * offset by the position count. Parse errors, including a missing cache, are swallowed, and
	 * one thrown before the array is allocated leaves keywordItems as it was.
	 */
	private void initKeywordsData() {
		String keywords_str = sharedPreferences.getString("keywords_str", null);
		try {
			JSONObject jsonObject = new JSONObject(keywords_str);
			JSONArray position_array = jsonObject.getJSONArray("position");
			JSONArray company_array = jsonObject.getJSONArray("company");
			int total_length = position_array.length() + company_array.length();
			keywordItems = new String[total_length];
			for (int i = 0; i < position_array.length(); i++) {
				keywordItems[i] = position_array.getString(i);
			}
			for (int i = 0; i < company_array.length(); i++) {
				keywordItems[position_array.length() + i] = company_array.getString(i);
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Empty text shows the history list; any other text fills list with case-insensitive substring
	 * matches from keywordItems and shows listView2 instead.
	 */
	private TextWatcher textWatcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			String text = s.toString();
			if (TextUtils.isEmpty(text)) {
				setHeadText("最近搜索");
				closeButton.setVisibility(View.GONE);
				listView1.setVisibility(View.VISIBLE);
				listView2.setVisibility(View.GONE);
			} else {
				// Cleared first so matches from earlier text do not carry over.
				list.clear();
				final String keyword = text.toLowerCase();
				// Keywords may not be loaded yet
				if (keywordItems != null) {
					for (int i = 0; i < keywordItems.length; i++) {
						String str = keywordItems[i];
						if (str.toLowerCase().contains(keyword)) {
							list.add(str);
						}
					}
				}
				// Orders matches by where the keyword first appears, ignoring case: with "ja",
				// "java" (index 0) comes before "ninja" (index 3), and because Collections.sort is
				// stable, equal indexes keep positions ahead of companies.
				if (list.size() > 1) {
					Collections.sort(list, new Comparator() {
						public int compare(Object o1, Object o2) {
							String s1 = (String) o1;
							s1 = s1.toLowerCase();
							String s2 = (String) o2;
							s2 = s2.toLowerCase();
							return s1.indexOf(keyword) - s2.indexOf(keyword);
						}
					});
				}
				MyAdapter2 myAdapter2 = new MyAdapter2();
				listView2.setAdapter(myAdapter2);
				CommonUtil.setListViewHeightBasedOnChildren(listView2);

				setHeadText("相似搜索");
				closeButton.setVisibility(View.VISIBLE);
				listView1.setVisibility(View.GONE);
				listView2.setVisibility(View.VISIBLE);
			}
		}
	};

	/**
	 * Shows list as plain single-line rows; the click handler reads list directly, so getItem and
	 * getItemId are not relied on.
	 */
	class MyAdapter2 extends BaseAdapter {

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0l;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			String string = list.get(position);
			LinearLayout itemLayout = new LinearLayout(
					getApplicationContext());
			int padding = CommonUtil.dip2px(getApplicationContext(), 15);
			itemLayout.setPadding(padding, padding, padding, padding);

			TextView textView = new TextView(getApplicationContext());
			textView.setTextSize(16);
			textView.setTextColor(getResources()
					.getColor(R.color.dark_gray));
			textView.setSingleLine();
			textView.setEllipsize(TruncateAt.END);
			textView.setText(string);
			itemLayout.addView(textView);

			return itemLayout;
		}
	}

	/**
	 * Renders items; the last row is smaller, lighter and centred because it is the clear entry
	 * rather than a search key.
	 */
	class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return items.length;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0l;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			String string = items[position];
			LinearLayout itemLayout = new LinearLayout(
					getApplicationContext());
			int padding = CommonUtil.dip2px(getApplicationContext(), 15);
			itemLayout.setPadding(padding, padding, padding, padding);

			if (position == (items.length - 1)) {
				TextView textView2 = new TextView(getApplicationContext());
				LayoutParams layoutParams = new LayoutParams(
						LayoutParams.MATCH_PARENT,
						LayoutParams.WRAP_CONTENT);
				textView2.setTextSize(14);
				textView2.setTextColor(getResources().getColor(
						R.color.light_gray));
				textView2.setSingleLine();
				textView2.setEllipsize(TruncateAt.END);
				textView2.setText(string);
				textView2.setGravity(Gravity.CENTER);
				itemLayout.addView(textView2, layoutParams);
			} else {
				TextView textView2 = new TextView(getApplicationContext());
				textView2.setTextSize(16);
				textView2.setTextColor(getResources().getColor(
						R.color.dark_gray));
				textView2.setSingleLine();
				textView2.setEllipsize(TruncateAt.END);
				textView2.setText(string);
				itemLayout.addView(textView2);
			}
			return itemLayout;
		}
	}
}
