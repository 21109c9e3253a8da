package com.bridanex.android.tetravex;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.WindowManager;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainTest {

  private static SharedPreferences prefs() {
    return RuntimeEnvironment.getApplication().getSharedPreferences("TetravexName", Context.MODE_PRIVATE);
  }

  static Main start(int level) {
    prefs().edit().putInt("Level", level).commit();
    return Robolectric.buildActivity(Main.class).setup().get();
  }

  static int storedLevel() {
    return prefs().getInt("Level", -1);
  }

  static AlertDialog menu(Main main, int item) {
    shadowOf(main).clickMenuItem(item);
    return (AlertDialog) ShadowAlertDialog.getLatestDialog();
  }

  static void click(AlertDialog dialog, int button) {
    dialog.getButton(button).performClick();
    ShadowLooper.idleMainLooper();
  }

  @Test
  public void startsFullScreenWithTheStoredLevelAndATickingTitle() throws Exception {
    Main main = start(1);
    assertNotEquals(0, main.getWindow().getAttributes().flags
        & WindowManager.LayoutParams.FLAG_FULLSCREEN);
    Tile[][] map = Boards.map((BoardView) main.findViewById(R.id.board));
    assertEquals(3, map.length);
    for (Tile[] column : map) {
      assertEquals(6, column.length);
      for (int j = 0; j < 6; j++) {
        assertEquals(j >= 3, column[j] != null);
        if (j >= 3) assertEquals(60, column[j].getBitmap().getWidth());
      }
    }
    assertEquals("Tetravex - 00:00", main.getTitle().toString());
    Thread.sleep(1000);
    ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    assertTrue(main.getTitle().toString().matches("Tetravex - 00:0[12]"));

    assertEquals(2, Boards.map((BoardView) start(0).findViewById(R.id.board)).length);
  }

  @Test
  public void aDestroyedGameStopsItsTimer() {
    ActivityController<Main> controller = Robolectric.buildActivity(Main.class).setup();
    Main main = controller.get();
    controller.pause().stop().destroy();
    main.setTitle("gone");
    ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
    assertEquals("gone", main.getTitle().toString());
  }

  @Test
  public void newGameRestartsMain() {
    Main main = start(0);
    shadowOf(main).clickMenuItem(0);
    assertTrue(main.isFinishing());
    Intent next = shadowOf(main).getNextStartedActivity();
    assertEquals(Main.class.getName(), next.getComponent().getClassName());
  }

  @Test
  public void levelStoresAPlayableLevelAndRestarts() {
    Main main = start(0);
    shadowOf(menu(main, 1)).clickOnItem(1);
    assertEquals(1, storedLevel());
    assertTrue(main.isFinishing());
    assertEquals(Main.class.getName(),
        shadowOf(main).getNextStartedActivity().getComponent().getClassName());
  }

  @Test
  public void lockedLevelOpensTheUpgradePromptAndStoresNothing() {
    Main main = start(0);
    AlertDialog levels = menu(main, 1);
    shadowOf(levels).clickOnItem(3);
    AlertDialog upgrade = (AlertDialog) ShadowAlertDialog.getLatestDialog();
    assertNotSame(levels, upgrade);
    assertTrue(upgrade.isShowing());
    assertEquals(main.getString(R.string.upgrade_msg), shadowOf(upgrade).getMessage());
    assertEquals(0, storedLevel());
    assertFalse(main.isFinishing());
  }

  @Test
  public void upgradeOpensTheMarketOrToastsAndCloseCloses() {
    Main main = start(0);
    AlertDialog upgrade = menu(main, 2);
    click(upgrade, DialogInterface.BUTTON_POSITIVE);
    Intent market = shadowOf(main).getNextStartedActivity();
    assertEquals(Intent.ACTION_VIEW, market.getAction());
    assertEquals("market://search?q=pname:com.example.android.tetravexpro", market.getDataString());

    shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
    upgrade = menu(main, 2);
    click(upgrade, DialogInterface.BUTTON_POSITIVE);
    assertEquals(main.getString(R.string.market_fail), ShadowToast.getTextOfLatestToast());
    assertNull(shadowOf(main).getNextStartedActivity());

    upgrade = menu(main, 2);
    click(upgrade, DialogInterface.BUTTON_NEGATIVE);
    assertFalse(upgrade.isShowing());
  }

  @Test
  public void aboutShowsTheAboutDialog() {
    Main main = start(0);
    AlertDialog about = menu(main, 4);
    assertTrue(about.isShowing());
    assertEquals(main.getString(R.string.about_msg), shadowOf(about).getMessage());
  }
}
