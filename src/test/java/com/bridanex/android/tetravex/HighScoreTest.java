package com.bridanex.android.tetravex;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.ProgressDialog;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import server.ScoreServer;

@RunWith(RobolectricTestRunner.class)
public class HighScoreTest {
  private final Application app = RuntimeEnvironment.getApplication();
  private final String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
  private HighScore highScore;

  @After
  public void stopServer() {
    ScoreServer.stop();
  }

  private void record(String name, int seconds, int level) {
    new LocalAdapter(app, level).update(name, seconds, level);
  }

  private HighScore open() {
    return highScore = Robolectric.buildActivity(HighScore.class).setup().get();
  }

  private ListView list(int id) {
    return (ListView) highScore.findViewById(id);
  }

  private static String row(ListView list, int position) {
    View row = list.getAdapter().getView(position, null, list);
    StringBuilder text = new StringBuilder();
    for (int id : new int[] {R.id.rank, R.id.name, R.id.time, R.id.date}) {
      text.append(((TextView) row.findViewById(id)).getText()).append(' ');
    }
    return text.toString().trim();
  }

  /** The list of level 0 after Bob's 75 s and Zoë's 42 s: best first. */
  private void assertZoeThenBob(ListView list) {
    assertEquals(2, list.getAdapter().getCount());
    assertEquals("1 Zoë 00:42 " + today, row(list, 0));
    assertEquals("2 Bob 01:15 " + today, row(list, 1));
  }

  private void selectLevel(int spinner, int level) {
    ((Spinner) highScore.findViewById(spinner)).setSelection(level);
    ShadowLooper.idleMainLooper();
  }

  /** Picks a menu item and waits for the toast that ends its work. */
  private void menu(int item, int toast) throws InterruptedException {
    ShadowToast.reset();
    shadowOf((Activity) highScore).clickMenuItem(item);
    awaitToast(toast);
  }

  private void awaitToast(int toast) throws InterruptedException {
    for (int wait = 0; wait < 500 && ShadowToast.getTextOfLatestToast() == null; wait++) {
      Thread.sleep(20);
      ShadowLooper.idleMainLooper();
    }
    assertEquals(app.getString(toast), ShadowToast.getTextOfLatestToast());
  }

  /** The stack of the thread that runs GlobalAdapter's refresh, or null when there is none. */
  private static StackTraceElement[] refreshThread() {
    for (StackTraceElement[] stack : Thread.getAllStackTraces().values()) {
      for (StackTraceElement frame : stack) {
        if (frame.getClassName().startsWith(GlobalAdapter.class.getName() + "$")) return stack;
      }
    }
    return null;
  }

  @Test
  public void localTabListsBestFirstSwitchesLevelAndClears() {
    record("Bob", 75, 0);
    record("Zoë", 42, 0);
    record("Cid", 30, 1);
    open();
    ListView local = list(R.id.local_list);
    assertZoeThenBob(local);

    selectLevel(R.id.local_levels, 1);
    assertEquals(1, local.getAdapter().getCount());
    assertEquals("1 Cid 00:30 " + today, row(local, 0));

    shadowOf((Activity) highScore).clickMenuItem(1);
    assertEquals(0, local.getAdapter().getCount());
    assertEquals(0, new LocalAdapter(app, 1).getCount());
    assertEquals(2, new LocalAdapter(app, 0).getCount());
  }

  @Test
  public void submitThenRefreshShowsTheScoresFromTheServer() throws Exception {
    ScoreServer.start();
    record("Bob", 75, 0);
    record("Zoë", 42, 0);
    open();
    menu(0, R.string.submit_succeed);
    ShadowToast.reset();
    shadowOf((Activity) highScore).clickMenuItem(2);
    ListView global = list(R.id.global_list);
    for (int wait = 0; wait < 500 && !Arrays.toString(refreshThread()).contains("Looper.loop"); wait++) {
      Thread.sleep(20);
    }
    // The worker has stored the server's list; the one the UI shows changes only on its thread.
    assertEquals(0, global.getAdapter().getCount());
    awaitToast(R.string.refresh_succeed);
    for (int wait = 0; wait < 100 && refreshThread() != null; wait++) Thread.sleep(20);
    assertNull("the refresh thread ends", refreshThread());
    assertEquals(app.getString(R.string.refresh_progress),
        shadowOf((ProgressDialog) ShadowDialog.getLatestDialog()).getMessage());
    assertEquals(1, highScore.getTabHost().getCurrentTab());
    assertZoeThenBob(global);

    selectLevel(R.id.global_levels, 1);
    assertEquals(0, global.getAdapter().getCount());
  }

  @Test
  public void submitAndRefreshToastTheirFailureWithoutTheServer() throws Exception {
    record("Bob", 75, 0);
    open();
    menu(0, R.string.submit_fail);
    menu(2, R.string.refresh_fail);
  }
}
