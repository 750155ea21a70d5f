/*
 * Shows the string array R.array.backList as a plain list. A tap returns the tapped entry to the
 * caller in the "data" extra with RESULT_OK and finishes. Leaving with back sets no result here.
 */
package com.talmetro.jujiayou.ui.me.money.card;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.talmetro.jujiayou.R;
import com.talmetro.jujiayou.core.BaseActivity;
import com.normetec.library.viewinject.FindViewById;
import com.normetec.library.viewinject.ViewInjecter;

/**
 * Lists the bank names of R.array.backList. A tap returns the name in the "data" extra
 * (RESULT_OK).
 */
public class SelectBackNameActivity extends BaseActivity {
    @FindViewById(R.id.listView)
    private ListView listView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_back_name);
        // listView is only assigned by this injection, so it must run before the adapter and
        // listener are set below.
        ViewInjecter.inject(this);

        // Declared final so the click listener can read it. The position indexes straight into
        // this array because the ArrayAdapter shows it in the same order.
        final String[] names = getResources().getStringArray(R.array.backList);
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                setResult(RESULT_OK, new Intent().putExtra("data", names[position]));
                finish();
            }
        });
    }
}
