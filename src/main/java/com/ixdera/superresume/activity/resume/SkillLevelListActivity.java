/*
 * Shows a fixed list of four proficiency levels to pick from. The level passed in under the "key"
 * extra is handed to the adapter, and a tap sends the chosen level text back under the same key
 * with RESULT_OK.
 */
package com.ixdera.superresume.activity.resume;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ixdera.superresume.BaseActivity;
import com.ixdera.superresume.R;

public class SkillLevelListActivity extends BaseActivity {
    private ListView listView;
    private LinearLayout loadingLayout;
    private TextView errorTextView;
    private String levelname;
    /**
     * These labels are both the rows shown and the exact strings returned, indexed by list
     * position.
     */
    private String[] items = { "精通", "熟练", "良好", "一般" };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.option_select_ui);

        levelname = getIntent().getStringExtra("key");

        initTitleView(true, "熟练程度");

        initLoadingView();

        listView = (ListView) findViewById(R.id.listview);
        DegreeItemAdapter adapter = new DegreeItemAdapter(getLayoutInflater(), items, levelname);
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                intent.putExtra("key", items[position]);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    /**
     * The shared option layout has loading and error views that this static list never needs, so
     * both are hidden.
     */
    private void initLoadingView() {
        loadingLayout = (LinearLayout) findViewById(R.id.loadingLayout);
        loadingLayout.setVisibility(View.GONE);

        errorTextView = (TextView) findViewById(R.id.error_message);
        errorTextView.setVisibility(View.GONE);
    }
}
