package com.bridanex.android.tetravex;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.SystemClock;
import android.os.Vibrator;
import android.view.MotionEvent;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class PlayTest {
  private BoardView board;
  private int size;
  private long time = SystemClock.uptimeMillis();

  private void start() {
    board = (BoardView) MainTest.start(0).findViewById(R.id.board);
    size = (Integer) Boards.field(board, "mSize");
  }

  private void touch(int action, int x, int y) {
    assertTrue(board.dispatchTouchEvent(MotionEvent.obtain(time, time, action, x, y, 0)));
  }

  /** One gesture: down at (x, y), move, up at (toX, toY); gestures lie a second apart. */
  private void drag(int x, int y, int toX, int toY) {
    time += 1000;
    touch(MotionEvent.ACTION_DOWN, x, y);
    touch(MotionEvent.ACTION_MOVE, (x + toX) / 2, (y + toY) / 2);
    touch(MotionEvent.ACTION_UP, toX, toY);
  }

  private void dragToTarget(Tile tile, int i, int j) {
    int tx = (Integer) Boards.field(board, "target_x") + size * i + size / 2;
    int ty = (Integer) Boards.field(board, "target_y") + size * j + size / 2;
    drag(tile.getX() + size / 2, tile.getY() + size / 2, tx, ty);
  }

  /** Finds a placement of the dealt tiles on the 2x2 target whose touching edges all match. */
  private Tile[] solve() {
    Tile[][] map = Boards.map(board);
    List<Tile> dealt = new ArrayList<Tile>();
    for (int i = 0; i < 2; i++) for (int j = 2; j < 4; j++) dealt.add(map[i][j]);
    Tile[] cells = new Tile[4];
    assertTrue(place(dealt, cells, 0));
    return cells;
  }

  private boolean place(List<Tile> left, Tile[] cells, int k) {
    if (k == 4) return true;
    for (Tile tile : new ArrayList<Tile>(left)) {
      int i = k % 2, j = k / 2;
      if (i > 0 && cells[k - 1].getRight() != tile.getLeft()) continue;
      if (j > 0 && cells[k - 2].getBottom() != tile.getTop()) continue;
      cells[k] = tile;
      left.remove(tile);
      if (place(left, cells, k + 1)) return true;
      left.add(tile);
    }
    return false;
  }

  /** Plays the dealt board to its end and draws it; returns the texts drawn. */
  private List<String> win() {
    Tile[] cells = solve();
    for (int k = 0; k < 4; k++) dragToTarget(cells[k], k % 2, k / 2);
    final List<String> texts = new ArrayList<String>();
    board.draw(new Canvas(Bitmap.createBitmap(320, 420, Bitmap.Config.ARGB_8888)) {
      @Override
      public void drawText(String text, float x, float y, Paint paint) {
        texts.add(text);
      }
    });
    ShadowLooper.idleMainLooper();
    return texts;
  }

  private void newGameByTouch() {
    int sx = (Integer) Boards.field(board, "source_x") + size;
    int sy = (Integer) Boards.field(board, "source_y") + size;
    drag(sx, sy, sx, sy);
  }

  private static String[] lastScore() {
    SQLiteDatabase db = RuntimeEnvironment.getApplication()
        .openOrCreateDatabase("tetravex", Context.MODE_PRIVATE, null);
    Cursor c = db.rawQuery("SELECT name, score, level FROM score ORDER BY id DESC", null);
    assertTrue(c.moveToFirst());
    String[] row = {c.getString(0), c.getString(1), c.getString(2)};
    c.close();
    db.close();
    return row;
  }

  @Test
  public void dragPlacesTilesMismatchSnapsBackDoubleTapSendsBack() {
    start();
    Tile[][] map = Boards.map(board);
    // Deal until two tiles don't fit side by side.
    Tile a = null, b = null;
    while (b == null) {
      board.initGame();
      for (int i = 0; i < 2; i++) for (int j = 2; j < 4; j++)
        for (int k = 0; k < 2; k++) for (int l = 2; l < 4; l++)
          if (map[i][j] != map[k][l] && map[i][j].getRight() != map[k][l].getLeft()) {
            a = map[i][j];
            b = map[k][l];
          }
    }
    int bx = b.getX(), by = b.getY();
    dragToTarget(a, 0, 0);
    assertSame(a, map[0][0]);
    dragToTarget(b, 1, 0);
    assertNull(map[1][0]);
    assertEquals(bx, b.getX());
    assertEquals(by, b.getY());

    int x = a.getX() + size / 2, y = a.getY() + size / 2;
    time += 1000;
    touch(MotionEvent.ACTION_DOWN, x, y);
    touch(MotionEvent.ACTION_UP, x, y);
    time += 100;
    touch(MotionEvent.ACTION_DOWN, x, y);
    touch(MotionEvent.ACTION_UP, x, y);
    assertNull(map[0][0]);
    assertNull(board.getEmptySource());
    assertTrue(a.getY() >= (Integer) Boards.field(board, "source_y"));
    assertFalse(a.isSelected());
  }

  @Test
  public void fillingTheTargetWinsAndTouchStartsANewGame() throws Exception {
    start();
    List<String> texts = win();
    String clock = Common.getClock((Integer) Boards.field(board, "mSeconds"));
    assertTrue(texts.contains(clock));
    assertTrue(texts.contains("(" + board.getContext().getString(R.string.touch_new_game) + ")"));
    Vibrator vibrator = (Vibrator) board.getContext().getSystemService(Context.VIBRATOR_SERVICE);
    assertEquals(200, shadowOf(vibrator).getMilliseconds());
    assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());

    String title = ((Main) board.getContext()).getTitle().toString();
    Thread.sleep(1100);
    ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
    assertEquals(title, ((Main) board.getContext()).getTitle().toString());

    newGameByTouch();
    Tile[][] map = Boards.map(board);
    for (int i = 0; i < 2; i++)
      for (int j = 0; j < 4; j++) assertEquals(j >= 2, map[i][j] != null);
    assertFalse(board.isFinished());
  }

  @Test
  public void okRecordsTheTimeAndRemembersOnlyANonEmptyName() {
    start();
    win();
    AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
    EditText name = (EditText) dialog.findViewById(R.id.high_scores_edit);
    assertEquals("", name.getText().toString());
    name.setText(" Ann ");
    MainTest.click(dialog, DialogInterface.BUTTON_POSITIVE);
    assertArrayEquals(new String[] {"Ann", String.valueOf(Boards.field(board, "mSeconds")), "0"},
        lastScore());

    newGameByTouch();
    win();
    dialog = ShadowAlertDialog.getLatestAlertDialog();
    name = (EditText) dialog.findViewById(R.id.high_scores_edit);
    assertEquals("Ann", name.getText().toString());
    name.setText("");
    MainTest.click(dialog, DialogInterface.BUTTON_POSITIVE);
    assertEquals("n/a", lastScore()[0]);
    newGameByTouch();
    assertEquals("Ann", name.getText().toString());
  }
}
