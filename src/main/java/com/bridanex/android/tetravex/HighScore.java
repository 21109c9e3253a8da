/*
 * Shows local and global high scores in two tabs of one activity, the local tab first. The options
 * menu offers submit and clear for the local tab and refresh for the global one; a chosen item
 * first switches to the tab it acts on, then calls LocalView or GlobalView through the tab's
 * current view. The global list is bound on a switch to its tab, and the activity finishes
 * whenever it is paused.
 */
package com.bridanex.android.tetravex;

import android.app.TabActivity;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TabHost;

public class HighScore extends TabActivity {

  private TabHost tabHost = null;

  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    tabHost = getTabHost();
    Resources res = getResources();

    // The layout is inflated into the tab content view so that setContent can find the local and
    // global views by id.
    LayoutInflater.from(this).inflate(R.layout.high_scores,
        tabHost.getTabContentView(), true);

    tabHost.addTab(
        tabHost.newTabSpec(getString(R.string.local))
               .setIndicator(getString(R.string.local), res.getDrawable(R.drawable.local))
               .setContent(R.id.local));

    tabHost.addTab(
        tabHost.newTabSpec(getString(R.string.global))
               .setIndicator(getString(R.string.global), res.getDrawable(R.drawable.global))
               .setContent(R.id.global));

    // The tab tags are the localized strings, which the listener compares against.
    tabHost.setOnTabChangedListener(new ChangeListener());
  }
  
  public boolean onCreateOptionsMenu(Menu menu) {
    super.onCreateOptionsMenu(menu);

    menu.add(0, 0, 0, R.string.submit).setIcon(
        R.drawable.menu_submit);
    menu.add(0, 1, 0, R.string.clear).setIcon(
        R.drawable.menu_clear);
    menu.add(0, 2, 0, R.string.refresh).setIcon(
        R.drawable.menu_refresh);

    return true;
  }

  public boolean onPrepareOptionsMenu(Menu menu) {
    super.onPrepareOptionsMenu(menu);

    // Tab 0 is local: submit and clear are enabled and refresh disabled; the global tab reverses
    // this. Menu indexes 0, 1, 2 match the order items were added.
    if (tabHost.getCurrentTab() == 0) {
      menu.getItem(0).setEnabled(true);
      menu.getItem(1).setEnabled(true);
      menu.getItem(2).setEnabled(false);
    } else {
      menu.getItem(0).setEnabled(false);
      menu.getItem(1).setEnabled(false);
      menu.getItem(2).setEnabled(true);
    }

    return true;
  }

  public boolean onOptionsItemSelected(MenuItem item) {
    boolean returnVal = true;
    
    switch (item.getItemId()) {
      case 0:
        // The tab is switched before the cast, so getCurrentView returns the LocalView; the same
        // holds for cases 1 and 2.
        tabHost.setCurrentTab(0);
        ((LocalView) tabHost.getCurrentView()).submit();
        break;
      case 1:
        tabHost.setCurrentTab(0);
        ((LocalView) tabHost.getCurrentView()).clear();
        break;
      case 2:
        tabHost.setCurrentTab(1);
        ((GlobalView) tabHost.getCurrentView()).refresh();
        break;
      default:
        returnVal = false;
    }

    return returnVal;
  }
  
  class ChangeListener implements TabHost.OnTabChangeListener {
    public void onTabChanged(String tabId) {
        // The tab id equals the string given to newTabSpec, so this matches the global tab only.
        if (HighScore.this.getString(R.string.global).equals(tabId)) {
          ((GlobalView) tabHost.getCurrentView()).show();          
        }
    }
  }
  
  protected void onStart() {
    super.onStart();
    
    // The local tab is bound here, since the listener handles only the global tab.
    tabHost.setCurrentTab(0);
    ((LocalView) tabHost.getCurrentView()).show();
  }
  
  protected void onPause() {
    super.onPause();
    
    // Finishing on pause means every return builds the activity and its adapters anew.
    finish();
  }
}
