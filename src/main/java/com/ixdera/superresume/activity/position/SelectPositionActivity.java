/*
 * Lets the user pick up to five job positions from a three-level catalogue and returns them to the
 * caller as one comma-separated string. Loading starts in onCreate through PublicDataAsyncTask.
 * Message 0 on the handler starts init, whose background thread groups level-2 positions under
 * their level-1 ids and then posts message 2. Message 2 fills the expandable list and draws the
 * chosen items. Tapping a level-2 child opens a panel of its level-3 positions, and tapping one of
 * those updates the selection. positionname is the shared selection that the item adapter, the
 * chip rows and the title's OK button all read or write.
 */
package com.ixdera.superresume.activity.position;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ixdera.superresume.BaseActivity;
import com.ixdera.superresume.R;
import com.ixdera.superresume.SuperResumeApplication;
import com.ixdera.superresume.activity.position.adapter.PositionExpandableListAdapter;
import com.ixdera.superresume.activity.position.adapter.PositionItemAdapter;
import com.ixdera.superresume.activity.position.entity.Positionlevel1;
import com.ixdera.superresume.activity.position.entity.Positionlevel2;
import com.ixdera.superresume.activity.position.entity.Positionlevel3;
import com.ixdera.superresume.task.PublicDataAsyncTask;
import com.ixdera.utils.CommonUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 选择职位
 */

public class SelectPositionActivity extends BaseActivity implements View.OnClickListener {

    private ExpandableListView listView;
    private LinearLayout loadingLayout;
    private TextView errorTextView;
    /**
     * Level-1 positions, one per group of the expandable list, in the order the application
     * returns them.
     */
    private List<Positionlevel1> positionlevel1s;
    private List<Positionlevel2> positionlevel2s;
    /**
     * Level-3 positions under the level-2 child tapped last; both the panel's adapter and its item
     * clicks index into this list.
     */
    private List<Positionlevel3> positionlevel3s;
    /**
     * Level-2 positions keyed by their level-1 id; stays null until init's thread builds it.
     */
    private Map<Integer, List<Positionlevel2>> positionMap;
    private PositionExpandableListAdapter adapter;
    private ListView listView_child;
    /**
     * Rebuilt on every child tap, so it only covers one level-2 group at a time.
     */
    private PositionItemAdapter positionItemAdapter;
    /**
     * Container of the level-3 panel; hidden at start and shown or hidden by child taps, the back
     * key and onClose.
     */
    private View child_layout;
    /**
     * Current selection as comma-separated names, e.g. "A,B,C"; starts from the caller's "key"
     * extra and may be null.
     */
    private String positionname;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.select_position_layout);

        positionname = getIntent().getStringExtra("key");

        initTitleView(true, "选择职位");
        initLoadingView();

        listView = (ExpandableListView) findViewById(R.id.expandbleList);
        listView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                // groupPosition and childPosition index positionlevel1s and positionMap, the same
                // collections the list adapter is built from, so these must not change while that
                // adapter is attached.
                Positionlevel1 positionlevel1 = positionlevel1s.get(groupPosition);
                Positionlevel2 positionlevel2 = positionMap.get(positionlevel1.getPositionid()).get(childPosition);
                int prentId = positionlevel2.getPositionid();

                positionlevel3s = new ArrayList<Positionlevel3>();

                // Scans every level-3 position and keeps those whose level2id equals the tapped
                // child's id, in their original order.
                List<Positionlevel3> list = SuperResumeApplication.getInstance().getAllPositionlevel3s();
                for (int i = 0; i < list.size(); i++) {
                    Positionlevel3 positionlevel3 = list.get(i);
                    if (prentId == positionlevel3.getLevel2id()) {
                        positionlevel3s.add(positionlevel3);
                    }
                }
                // The previous adapter's result is taken over first, so choices made under another
                // level-2 group carry into the new adapter instead of being lost.
                if (positionItemAdapter != null) {
                    positionname = positionItemAdapter.getResult();
                }
                positionItemAdapter = new PositionItemAdapter(getLayoutInflater(), positionlevel3s, positionname);
                // The new adapter is attached even when the panel is already open, so the list
                // shows the items that positionlevel3s and positionItemAdapter hold.
                if (child_layout.getVisibility() != View.VISIBLE) {
                    child_layout.setVisibility(View.VISIBLE);
                }
                listView_child.setAdapter(positionItemAdapter);
                return false;
            }
        });
        listView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {

                // Returning true consumes group clicks, so groups, which handler code 2 expands,
                // cannot be collapsed by tapping.
                return true;
            }
        });

        listView_child = (ListView) findViewById(R.id.child_listview);

        child_layout = findViewById(R.id.childview);
        child_layout.setVisibility(View.GONE);
        child_layout.setOnClickListener(this);

        listView_child.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes positionlevel3s, which holds the same items the current adapter
                // shows.
                Positionlevel3 positionlevel3 = positionlevel3s.get(position);

                // When isCanSelect refuses, a toast says at most five functions may be chosen and
                // the selection is kept; otherwise the adapter's result replaces positionname and
                // the chips are redrawn.
                if (!positionItemAdapter.isCanSelect(positionlevel3)) {
                    SuperResumeApplication.getInstance().showToast(SelectPositionActivity.this, "最多可选择5个职能");
                } else {
                    positionname = positionItemAdapter.getResult();
                    initHopesView();
                }
            }
        });
        load();
    }


    @Override
    protected void onBack() {
        super.onBack();
        // Base back handling runs first, then the stack-back transition.
        stackBackAnimation();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean returnResult = false;
        // The first back press only closes the level-3 panel; back leaves the screen only when the
        // panel is hidden.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (child_layout.getVisibility() == View.VISIBLE) {
                child_layout.setVisibility(View.GONE);
                returnResult = true;
            } else {
                onBack();
                // onBack runs before the default key handling, so both apply to the same press.
                returnResult = super.onKeyDown(keyCode, event);
            }
        } else {
            returnResult = super.onKeyDown(keyCode, event);
        }
        return returnResult;
    }

    public void onClose(View view) {
        // Hides the panel only; positionname and the adapter keep any choices made in it.
        child_layout.setVisibility(View.GONE);
    }

    @Override
    protected void initTitleView(boolean backIsVisible, String title) {
        super.initTitleView(backIsVisible, title);

        // The title bar's right button becomes an OK button that hands positionname back under
        // "key" with RESULT_OK. The value may be null if the caller passed none and nothing was
        // chosen.
        ImageButton shareButton = (ImageButton) findViewById(R.id.right_btn);
        shareButton.setVisibility(View.VISIBLE);
        shareButton.setBackgroundResource(R.drawable.resume_ok_btn_selector);
        shareButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("key", positionname);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    private void initLoadingView() {
        loadingLayout = (LinearLayout) findViewById(R.id.loadingLayout);
        loadingLayout.setVisibility(View.VISIBLE);
        errorTextView = (TextView) findViewById(R.id.error_message);
        errorTextView.setVisibility(View.GONE);
    }

    /**
     * Redraws the chips from scratch. The whole top area hides when positionname is null or empty;
     * otherwise old chips are removed and one chip is inflated per comma-separated name.
     */
    private void initHopesView() {
        LinearLayout top_view = (LinearLayout) findViewById(R.id.top_layout);
        if (TextUtils.isEmpty(positionname)) {
            top_view.setVisibility(View.GONE);
        } else {
            top_view.setVisibility(View.VISIBLE);
            LinearLayout top_layout = (LinearLayout) findViewById(R.id.top_view);
            top_layout.removeAllViews();
            int margin = CommonUtil.dip2px(getApplicationContext(), 10);

            // Three chips share a row with four 10dp margins, so each chip gets a third of the
            // rest; e.g. a screenWidth of 1080 px and a margin of 30 px give (1080 - 120) / 3 =
            // 320 px.
            int viewWidth = (screenWidth - margin * 4) / 3;
            int index = -1;
            String[] strArrays = positionname.split(",");
            final List<String> tempList = new ArrayList<String>();
            LinearLayout child;

            for (int i = 0; i < strArrays.length; i++) {
                // Every third name starts a new horizontal row, and rows after the first get a 5dp
                // top gap; "A,B,C,D" yields one row with A, B and C and a second row with D.
                if (i % 3 == 0) {
                    index++;
                    child = new LinearLayout(getApplicationContext());
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    if (index > 0) {
                        params.setMargins(0, CommonUtil.dip2px(getApplicationContext(), 5), 0, 0);
                    }
                    child.setLayoutParams(params);
                    child.setOrientation(LinearLayout.HORIZONTAL);
                    top_layout.addView(child, index);
                } else {
                    // The row for this index was added on its first name, so later names reuse it.
                    child = (LinearLayout) top_layout.getChildAt(index);
                }

                final String text = strArrays[i];
                // tempList gathers the names of this drawing, and every close button created here
                // shares it.
                tempList.add(text);
                View selectView = getLayoutInflater().inflate(R.layout.select_key_item, null);
                TextView textView = (TextView) selectView.findViewById(R.id.text);
                textView.setText(text);

                ImageButton closeButton = (ImageButton) selectView.findViewById(R.id.close_button);
                closeButton.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Closing a chip removes its name and joins the rest with commas, e.g.
                        // "A,B,C" minus B becomes "A,C"; removing the last name leaves an empty
                        // string, which hides the top area.
                        tempList.remove(text);
                        StringBuffer sb = new StringBuffer();

                        for (int i = 0; i < tempList.size(); i++) {
                            String str = tempList.get(i);
                            if (i == tempList.size() - 1) {
                                sb.append(str);
                            } else {
                                sb.append(str).append(",");
                            }
                        }
                        positionname = sb.toString();
                        initHopesView();
                        // The adapter gets the new string so it holds the same selection as the
                        // chips.
                        if (positionItemAdapter != null) {
                            positionItemAdapter.setKey(positionname);
                        }
                    }
                });

                LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(viewWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
                // Only the middle chip of a row gets side margins, which spaces the three chips
                // apart.
                if (i % 3 == 1) {
                    textParams.setMargins(margin, 0, margin, 0);
                }
                child.addView(selectView, textParams);
            }
        }
    }

    /**
     * Created with no arguments on the activity's thread, so messages are handled on that thread's
     * looper; any message hides the loading view first.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            loadingLayout.setVisibility(View.GONE);

            switch (msg.what) {
                case 0:
                    // Code 0 starts the background grouping in init, which answers with code 2.
                    init();
                    break;
                case 1:
                    loadingLayout.setVisibility(View.GONE);
                    // Code 1 shows the text carried in msg.obj as the error.
                    errorTextView.setText((String) msg.obj);
                    errorTextView.setVisibility(View.VISIBLE);
                    break;
                case 2:
                    loadingLayout.setVisibility(View.GONE);
                    // A null map, left when init's thread threw before creating it, or an empty
                    // map shows the no-data text instead of the list.
                    if (positionMap != null && !positionMap.isEmpty()) {
                        adapter = new PositionExpandableListAdapter(getApplicationContext(), positionlevel1s, positionMap);
                        listView.setAdapter(adapter);
                        // Every group is expanded, and group clicks are consumed, so all level-2
                        // children stay visible.
                        for (int i = 0; i < positionlevel1s.size(); i++) {
                            listView.expandGroup(i);
                        }
                        // Draws chips for the selection the caller passed in.
                        initHopesView();
                    } else {
                        errorTextView.setText("暂无列表数据");
                        errorTextView.setVisibility(View.VISIBLE);
                    }
                    break;
            }
        }
    };

    private void load() {
        // The task is given the handler, and the screen advances only through the messages that
        // reach it.
        PublicDataAsyncTask asyncTask = new PublicDataAsyncTask(handler);
        asyncTask.execute();
    }

    private void init() {
        // Runs off the UI thread; its results reach the UI only through message 2.
        new Thread() {
            public void run() {
                try {
                    positionlevel1s = SuperResumeApplication.getInstance().getAllPositionlevel1s();
                    positionlevel2s = SuperResumeApplication.getInstance().getAllPositionlevel2s();

                    SuperResumeApplication.getInstance().getAllPositionlevel3s();

                    // group level-2 positions by their level-1 parent id
                    positionMap = new HashMap<Integer, List<Positionlevel2>>();
                    for (Positionlevel2 positionlevel2 : positionlevel2s) {
                        int positionId = positionlevel2.getLevel1id();
                        if (positionMap.containsKey(positionId)) {
                            positionMap.get(positionId).add(positionlevel2);
                        } else {
                            List<Positionlevel2> list2 = new ArrayList<Positionlevel2>();
                            list2.add(positionlevel2);
                            positionMap.put(positionId, list2);
                        }
                    }
                } catch (Exception e) {
                    // Errors are only printed, and message 2 is still sent, so the loading view
                    // goes away even on failure.
                    e.printStackTrace();
                }
                handler.sendEmptyMessage(2);
            }
        }.start();
    }

	@Override
	public void onClick(View v) {
		if(v == child_layout){
		}
	}

}
