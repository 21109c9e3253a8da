/*
 * Runs the main screen: it goes full screen, shows the main layout and builds three dialogs once
 * in onCreate, which the options menu and the level dialog then reuse. The menu ids set in
 * onCreateOptionsMenu are the cases switched on in onOptionsItemSelected, so the two must change
 * together. Picking level 0 or 1 writes it to the private preferences, and then newGame finishes
 * this activity and starts a fresh copy. Higher levels and the setting item only show the upgrade
 * dialog.
 */
package com.bridanex.android.tetravex;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

public class Main extends Activity {

	/**
	 * Opened in onCreate from Common.PREFS_NAME; the level dialog writes the chosen level here.
	 */
	private SharedPreferences prefs;
	
	/**
	 * All three dialogs are built once in onCreate and shown again on each use, so these fields
	 * must be set before any menu item is picked.
	 */
	private AlertDialog levelDialog = null;
	private AlertDialog upgradeDialog = null;
	private AlertDialog aboutDialog = null;
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Window win = getWindow();
        win.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        
        setContentView(R.layout.main);
        
        prefs = getSharedPreferences(Common.PREFS_NAME, MODE_PRIVATE);

        levelDialog = new AlertDialog.Builder(this)
        .setTitle(R.string.level)
        .setItems(R.array.levels, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				// Only list indices 0 and 1 are stored; picking index 2 or beyond shows the
				// upgrade dialog and leaves the stored level as it was.
				if (whichButton > 1) {
					upgradeDialog.show();
				} else {
	                SharedPreferences.Editor editor = prefs.edit();
	                editor.putInt(Common.LEVEL_PREFS, whichButton);
	                // commit writes synchronously, so the level is stored before newGame replaces
	                // this activity.
	                editor.commit();
					newGame();
				}
			}
		})
        .create();

        upgradeDialog = new AlertDialog.Builder(this)
        .setTitle(R.string.title)
        .setMessage(R.string.upgrade_msg)
        .setPositiveButton(R.string.upgrade, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				try {
					Uri uri = Uri.parse("market://search?q=pname:com.example.android.tetravexpro");
					Intent it = new Intent(Intent.ACTION_VIEW, uri);
					startActivity(it);
				} catch (Exception e) {
					Toast.makeText(Main.this, R.string.market_fail, Toast.LENGTH_SHORT).show();
				}
			}
		})
        .setNegativeButton(R.string.close, new DialogInterface.OnClickListener() {
			// The listener is empty, but the button still closes the dialog, because dialog
			// buttons dismiss it after the click.
			public void onClick(DialogInterface dialog, int whichButton) {
			}
		})
        .create();

        aboutDialog = new AlertDialog.Builder(this)
        .setTitle(R.string.title)
        .setMessage(R.string.about_msg)
        .setPositiveButton(R.string.close, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
			}
		})
        .create();
    }
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
    	super.onCreateOptionsMenu(menu);
    	
		// Group 0 holds game actions and group 1 the other screens; ids 0 to 5 are the values
		// onOptionsItemSelected switches on.
		menu.add(0, 0, 0, R.string.new_game).setIcon(R.drawable.menu_new);
		menu.add(0, 1, 0, R.string.level).setIcon(R.drawable.menu_level);
		menu.add(0, 2, 0, R.string.setting).setIcon(R.drawable.menu_setting);
		menu.add(1, 3, 0, R.string.high_scores).setIcon(R.drawable.menu_high);
		menu.add(1, 4, 0, R.string.about).setIcon(R.drawable.menu_about);
		menu.add(1, 5, 0, R.string.more_games).setIcon(R.drawable.menu_more);
		return true;
	}
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
    	switch (item.getItemId()) {
    	case 0:
    		newGame();
    		return true;
    	case 1:
    		levelDialog.show();
    		return true;
    	case 2:
    		// The setting item opens the upgrade dialog, not a settings screen.
    		upgradeDialog.show();
    		return true;
    	case 3:
    		startActivity(new Intent(Main.this, HighScore.class));
    		return true;
    	case 4:
    		aboutDialog.show();
    		return true;
    	case 5:
    		startActivity(new Intent(Main.this, More.class));
    		return true;
    	}
    	
        // Unknown ids return false so the platform's default handling runs.
        return false;
    }
    
    // Restarts this activity so the new game picks up the stored level
    private void newGame() {
        // Finishing first removes this instance from the back stack, so Back from the new game
        // does not return to the old one.
        this.finish();
		Intent intent = new Intent();
		intent.setClass(this, getClass());
		startActivity(intent);
    }
}
