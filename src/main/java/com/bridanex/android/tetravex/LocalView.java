/*
 * Wraps the local score list and its level spinner, and passes the activity's submit and clear
 * through to a LocalAdapter. init reads the saved level from shared preferences and builds the
 * adapter for it. show looks up and binds the list and spinner on its first call only, and each
 * spinner pick reloads the adapter for that level.
 */
package com.bridanex.android.tetravex;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;

public class LocalView extends LinearLayout {

  private LocalAdapter mAdapter;
  private Context mContext;
  private Spinner spinner;
  private SharedPreferences prefs;
  private ListView localList;

  public LocalView(Context context) {
    super(context);

    init(context);
  }

  public LocalView(Context context, AttributeSet attributeSet) {
    super(context, attributeSet);

    init(context);
  }

  /**
   * Runs from both constructors, before children exist, so views are looked up later in show.
   */
  protected void init(Context context) {
    mContext = context;
    prefs = context.getSharedPreferences(Common.PREFS_NAME, Context.MODE_PRIVATE);
    int level = prefs.getInt(Common.LEVEL_PREFS, 0);

    mAdapter = new LocalAdapter(context, level);
  }
  
  /**
   * Must run after the children are inflated; the null checks make repeated calls do nothing.
   */
  public void show() {
    if (localList == null) {
      localList = (ListView) findViewById(R.id.local_list);
      localList.setAdapter(mAdapter);
    }

    if (spinner == null) {
      // Setup spinner
      spinner = (Spinner) findViewById(R.id.local_levels);
      ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(
          mContext, R.array.levels,
          android.R.layout.simple_spinner_item);
      adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
      spinner.setAdapter(adapter);
      // The spinner starts on the saved level, which the adapter already loaded; its position is
      // used as the level number.
      spinner.setSelection(prefs.getInt(Common.LEVEL_PREFS, 0));
      spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
        public void onItemSelected(AdapterView<?> parent, View view, int position,
            long id) {
          mAdapter.filter(position);
          // Needed because filter only refills the adapter's lists.
          mAdapter.notifyDataSetChanged();
        }
        public void onNothingSelected(AdapterView<?> parent) {
        }
      });      
    }
  }
  
  public void submit() {
    mAdapter.submit();
  }
  
  public void clear() {
    mAdapter.clear();
    // The adapter's clear empties its lists without notifying, so the list view is told here.
    mAdapter.notifyDataSetChanged();
  }
}
