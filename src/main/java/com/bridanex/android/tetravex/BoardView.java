/*
 * A view that shows two square grids of equal size: an empty target grid above and a source grid
 * below, filled with randomly generated tiles that carry a number on each edge. The player drags
 * tiles into the target, where every touching edge must match. Both grids share one array, map.
 * init reads the saved level, places the grids, builds the name dialog and calls initGame, which
 * deals a board and starts a timer that writes the elapsed time into the activity title once per
 * second. Touch and double-tap handlers move tiles between cells. onDraw detects a full target,
 * freezes play and may ask for a name; while frozen, a tap on the source grid deals again.
 */
package com.bridanex.android.tetravex;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.Style;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.view.Display;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;

import java.util.Random;

public class BoardView extends View {
/**
 * Top-left pixel corners of the source and target grids, computed once in init from the display
 * size.
 */
private int source_x;
private int source_y;
private int target_x;
private int target_y;
/**
 * Pixel position and map cell of the tile at pickup, so a rejected drop can snap it back and an
 * accepted one can clear its old cell.
 */
private int selected_x;
private int selected_y;
private int selected_i;
private int selected_j;

private final int AD_HEIGHT = 50;
private final Random random = new Random();
/**
 * The level indexes Common's per-level tables; these starting values are replaced in init by the
 * saved level.
 */
private int mLevel = 0;
private int mSize = Common.TILE_SIZE[mLevel];
private int mNum = Common.TILE_NUM[mLevel];

/**
 * Indexed as map[i][j], with i the column and j the row; rows 0 to mNum-1 are the target grid,
 * rows mNum to 2*mNum-1 the source grid, and null means an empty cell.
 */
private Tile[][] map;
private long mStartTime = 0;
private int mSeconds = 0;
/**
 * Set once a solved board is drawn; it blocks dragging until a tap inside the source grid deals a
 * new board.
 */
private boolean mFreeze = false;
private Tile selected_tile;

private Context mContext;
private GestureDetector mGestureDetector;
private SharedPreferences prefs;

private final Handler mHandler = new Handler();
private boolean initialized = false;
private LocalAdapter highScoreAdapter = null;
private AlertDialog highScoresInputDialog = null;

private EditText editText;

private final Paint linePaint = new Paint();
private final Paint timerPaint = new Paint();
private final Paint hintPaint = new Paint();

@Override
public boolean onTouchEvent(MotionEvent event){
  // Every event goes to the gesture detector first, so double taps are seen while the down, move
  // and up handling below also runs.
  mGestureDetector.onTouchEvent(event);
  final int action = event.getAction();
  final int x = (int)event.getX();
  final int y = (int)event.getY();

  if(mFreeze){
    if(x>source_x && x<source_x+mSize*mNum && y>source_y && y<source_y+mSize*mNum){
      initGame();
    }
  }else{
    switch(action){
      case MotionEvent.ACTION_DOWN:
        getSelectedTile(x, y);
        break;
      case MotionEvent.ACTION_MOVE:
        if(selected_tile!=null && selected_tile.isSelected()){
          // Keeps the finger two thirds of a tile inside the dragged tile: with mSize 90, 90/3*2 =
          // 60 px right of and below its corner.
          selected_tile.setX(x-mSize/3*2);
          selected_tile.setY(y-mSize/3*2);
        }
        break;
      case MotionEvent.ACTION_UP:
        if(selected_tile!=null){
          boolean found = false;

          // The drop goes to the first empty cell under the finger that isValid accepts. The
          // tile's own old cell is not null yet, so releasing over it finds nothing and the tile
          // snaps back.
          for(int i=0;i<mNum;i++){
            for(int j=0;j<mNum*2;j++){
              if(map[i][j]==null && containsTile(x, y, i, j) && isValid(i, j)){
                if(j<mNum){
                  selected_tile.setX(target_x+mSize*i);
                  selected_tile.setY(target_y+mSize*j);
                }else{
                  selected_tile.setX(source_x+mSize*i);
                  selected_tile.setY(source_y+(j-mNum)*mSize);
                }
                map[i][j] = selected_tile;
                map[selected_i][selected_j] = null;
                found = true;
                break;
              }
            }
          }
          if(!found){
            selected_tile.setX(selected_x);
            selected_tile.setY(selected_y);
          }
          selected_tile.setSelected(false);
          selected_tile = null;
        }
        break;
    }
    invalidate();
  }
  // Returning true keeps the move and up events of the gesture coming to this view.
  return true;
}

public BoardView(Context context){
  super(context);
  init(context);
}

public BoardView(Context context, AttributeSet attrs){
  super(context, attrs);
  init(context);
}

public BoardView(Context context, AttributeSet attrs, int defStyle){
  super(context, attrs, defStyle);
  init(context);
}

private void init(Context context){
  mContext = context;
  // The level lives in private preferences and defaults to 0; the high-score list is kept per
  // level.
  prefs = context.getSharedPreferences(Common.PREFS_NAME, Context.MODE_PRIVATE);
  mLevel = prefs.getInt(Common.LEVEL_PREFS, 0);
  highScoreAdapter = new LocalAdapter(mContext, mLevel);

  mSize = Common.TILE_SIZE[mLevel];
  mNum = Common.TILE_NUM[mLevel];

  map = new Tile[mNum][2*mNum];

  linePaint.setColor(Color.rgb(192, 192, 192));
  linePaint.setStrokeWidth(1);
  linePaint.setStyle(Style.FILL);

  timerPaint.setColor(Color.YELLOW);
  timerPaint.setAntiAlias(true);
  timerPaint.setTypeface(Typeface.DEFAULT_BOLD);
  timerPaint.setStyle(Style.FILL);
  timerPaint.setTextAlign(Align.CENTER);
  timerPaint.setTextSize(32);

  hintPaint.setColor(Color.WHITE);
  hintPaint.setAntiAlias(true);
  hintPaint.setTypeface(Typeface.DEFAULT_BOLD);
  hintPaint.setStyle(Style.FILL);
  hintPaint.setTextAlign(Align.CENTER);
  hintPaint.setTextSize(14);

  mGestureDetector = new GestureDetector(new TapGestureDetector());

  Display display = ((WindowManager)mContext.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();

  // Width is the display's short side and height its long side minus the title bar. For a 480x800
  // display at level 0 (2 tiles of 90 px): target_x = (480-180)/2 = 150, screen_height = 775,
  // target_y = (775-50-360)/3 = 121, and source_y = 121/2 + 725/2 = 60 + 362 = 422.
  int screen_width = Math.min(display.getWidth(), display.getHeight());
  int screen_height = Math.max(display.getWidth(), display.getHeight()) - Common.TITLE_HEIGHT;

  target_x = (screen_width - mNum * mSize) / 2;
  target_y = (screen_height - AD_HEIGHT - mNum * mSize * 2) / 3;
  source_x = target_x;
  source_y = target_y / 2 + (screen_height - AD_HEIGHT) / 2;

  // One dialog is built here and reused for every high score; initGame fills its field with the
  // last saved name.
  View highScoreInputView = LayoutInflater.from(mContext).inflate(R.layout.high_scores_input, null);
  editText = (EditText)highScoreInputView.findViewById(R.id.high_scores_edit);
  highScoresInputDialog = new AlertDialog.Builder(mContext)
    .setTitle(R.string.high_scores)
    .setView(highScoreInputView)
    .setPositiveButton(R.string.ok,
      new DialogInterface.OnClickListener(){
        public void onClick(DialogInterface dialog, int whichButton){
          String name = editText.getText().toString().trim();

          // The score is recorded even with an empty name, but only a non-empty name is saved as
          // the next default.
          highScoreAdapter.update(name, mSeconds, mLevel);
          if(!name.equals("")){
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString(Common.NAME_PREFS, name);
            editor.commit();
          }
        }
      }
    )
    .setNegativeButton(R.string.cancel,
      new DialogInterface.OnClickListener(){
        public void onClick(DialogInterface dialog, int whichButton){
          //do nothing.
        }
      }
    )
  .create();

  // initGame needs editText and prefs set up already; initialized is set afterwards so onDraw
  // skips drawing until a board exists.
  initGame();
  initialized = true;
  invalidate();
}

protected void initGame(){
  // Both halves are cleared, then every source cell gets a tile and the target stays empty.
  for(int i=0;i<mNum;i++)
    for(int j=0;j<mNum*2;j++)
      map[i][j] = null;
  Rect rect[][] = newBoard();
  for(int i=0;i<mNum;i++){
    for(int j=mNum;j<mNum*2;j++){
      int x = source_x + mSize * i;
      int y = source_y + mSize * (j-mNum);
      map[i][j] = new Tile(mLevel, rect[i][j-mNum], x, y);
    }
  }
  String name = prefs.getString(Common.NAME_PREFS, "");
  editText.setText(name);
  mFreeze = false;
  // Posting the timer restarts the ticks; a tick already queued from an earlier game is removed
  // the next time the timer runs.
  mStartTime = System.currentTimeMillis();
  mHandler.post(timer);
}

private final Runnable timer = new Runnable(){
  public void run(){
    // Whole seconds since the start, truncated.
    mSeconds = (int)(System.currentTimeMillis() - mStartTime) / 1000;
    ((Main)mContext).setTitle(mContext.getString(R.string.app_name) + " - " + Common.getClock(mSeconds));
    // Removing pending copies before reposting keeps a single chain of ticks, even when initGame
    // posts again while one is queued.
    mHandler.removeCallbacks(this);
    mHandler.postDelayed(this, 1000);
  }
};

@Override
protected void onDetachedFromWindow(){
  super.onDetachedFromWindow();
  // The game's screen is gone, so its title needs no more ticks.
  mHandler.removeCallbacks(timer);
}

@Override
protected void onDraw(Canvas canvas){
  // Skips drawing until init has built the board.
  if(!initialized)return;
  drawGrid(canvas, target_x, target_y);
  drawGrid(canvas, source_x, source_y);
  // Resting tiles are drawn first and the dragged tile last, so it shows on top.
  for(int i=0;i<mNum;i++){
    for(int j=0;j<mNum*2;j++){
      Tile tile = map[i][j];
      if(tile!=null && !tile.isSelected()){
        canvas.drawBitmap(tile.getBitmap(), tile.getX(), tile.getY(), null);
      }
    }
  }
  if(selected_tile!=null && selected_tile.isSelected()){
    canvas.drawBitmap(selected_tile.getBitmap(), selected_tile.getX(), selected_tile.getY(), null);
  }
  // A full target means solved, because drops into it are only accepted when edges match. mFreeze
  // makes the vibration, timer stop and dialog happen once per game, even though onDraw keeps
  // running.
  if(isFinished()){
    if(!mFreeze){
      mFreeze = true;
      Vibrator vibrator = (Vibrator)mContext.getSystemService(Context.VIBRATOR_SERVICE);
      vibrator.vibrate(200);
      mHandler.removeCallbacks(timer);
      if(highScoreAdapter.isHighScore(mSeconds)){
        highScoresInputDialog.show();
      }
    }
    // The final time is centred on the source grid, which is empty once every tile sits in the
    // target.
    int x = source_x + mSize*mNum/2;
    int y = source_y + mSize*mNum/2;
    canvas.drawText(Common.getClock(mSeconds), x, y, timerPaint);
    canvas.drawText("(" + mContext.getString(R.string.touch_new_game) + ")", x, y + 30, hintPaint);
  }
}

/**
 * A double tap on a target tile sends it to the first free source cell. getSelectedTile marks the
 * tile as selected, so the selection is cleared afterwards whether or not the tile moved.
 */
class TapGestureDetector extends GestureDetector.SimpleOnGestureListener{
  @Override
  public boolean onDoubleTap(MotionEvent e){
    final int x = (int)e.getX();
    final int y = (int)e.getY();
    Tile tile = getSelectedTile(x, y);
    if(tile!=null && !isFinished() && selected_j<mNum){
      Point p = getEmptySource();
      if(p!=null){
        tile.setX(source_x + p.x * mSize);
        tile.setY(source_y + (p.y - mNum) * mSize);
        map[p.x][p.y] = tile;
        map[selected_i][selected_j] = null;
        invalidate();
      }
    }
    if(selected_tile!=null){
      selected_tile.setSelected(false);
      selected_tile = null;
    }
    return false;
  }
}

/**
 * Source cells accept any tile. A target cell rejects the dragged tile if any neighbour has a
 * facing edge that differs, for example a left neighbour whose right edge is 3 against a left edge
 * of 5. Selected neighbours are skipped, so the tile is never checked against its own old cell.
 */
protected boolean isValid(int i, int j){
  if(selected_tile == null)return false;
  if(j>=mNum)return true;
  if(i>0 && map[i-1][j]!=null && !map[i-1][j].isSelected() && map[i-1][j].getRight()!=selected_tile.getLeft())return false;
  if(i<mNum-1 && map[i+1][j]!=null && !map[i+1][j].isSelected() && map[i+1][j].getLeft()!=selected_tile.getRight())return false;
  if(j>0 && map[i][j-1]!=null && !map[i][j-1].isSelected() && map[i][j-1].getBottom()!=selected_tile.getTop())return false;
  if(j<mNum-1 && map[i][j+1]!=null && !map[i][j+1].isSelected() && map[i][j+1].getTop()!=selected_tile.getBottom())return false;
  return true;
}

/**
 * Bounds are strict, so a point exactly on a grid line is in no cell. At level 0 with target_x
 * 150, column 1 covers x from 241 to 329.
 */
protected boolean containsTile(int x, int y, int i, int j){
  if(j<mNum){
    return (x > target_x + mSize * i && x < target_x + mSize * (i + 1) && y > target_y + mSize * j && y < target_y + mSize * (j + 1));
  }else{
    return (x > source_x + mSize * i && x < source_x + mSize * (i + 1) && y > source_y + mSize * (j - mNum) && y < source_y + mSize * (j - mNum + 1));
  }
}

/**
 * Takes the first tile in scan order that reports a hit and records its pickup state; on a miss it
 * returns null and leaves selected_tile as it was.
 */
protected Tile getSelectedTile(int x, int y){
  for(int i=0;i<mNum;i++){
    for(int j=0;j<mNum*2;j++){
      Tile tile = map[i][j];
      if(tile!=null && tile.checkSelected(x, y)){
        tile.setSelected(true);
        selected_tile = tile;

        selected_x = tile.getX();
        selected_y = tile.getY();
        selected_i = i;
        selected_j = j;

        return tile;
      }
    }
  }
  return null;
}

/**
 * Scans the source rows column by column and returns map coordinates, with the row still offset by
 * mNum; returns null when the source is full.
 */
protected Point getEmptySource(){
  for(int i=0;i<mNum;i++)
    for(int j=mNum;j<mNum*2;j++){
      Tile tile = map[i][j];
      if(tile==null)return new Point(i, j);
    }
  return null;
}

protected void drawGrid(Canvas canvas, int x, int y){
  // mNum+1 lines in each direction outline mNum cells; the vertical lines run one pixel further
  // down.
  for(int i=0;i<=mNum;i++){
    canvas.drawLine(x + mSize * i, y, x + mSize * i, y + mSize * mNum + 1, linePaint);
    canvas.drawLine(x, y + mSize * i, x + mSize * mNum, y + mSize * i, linePaint);
  }
}

/**
 * Each edge starts as a random value from 0 to 9. Each left edge is then copied from the right
 * edge of the tile to its left, and each top edge from the bottom edge of the tile above. This
 * makes the unshuffled layout a solution, and every shuffle keeps one.
 */
protected Rect[][] newBoard(){
  Rect[][] rect = new Rect[mNum][mNum];
  for(int i=0;i<mNum;i++){
    for(int j=0;j<mNum;j++){
      rect[i][j] = new Rect();
      rect[i][j].top = random.nextInt(10);
      rect[i][j].bottom = random.nextInt(10);
      rect[i][j].left = random.nextInt(10);
      rect[i][j].right = random.nextInt(10);
    }
  }
  for(int i=0;i<mNum;i++){
    for(int j=0;j<mNum;j++){
      if(i>0)rect[i][j].left = rect[i-1][j].right;
      if(j>0)rect[i][j].top = rect[i][j-1].bottom;
    }
  }
  // reshuffle a limited number of times while the first two tiles still fit together
  for(int re=0;re<=8;re++){
    // Each pass makes mNum*mNum random swaps, and a swap may pick the same cell twice; there are
    // at most nine passes.
    for(int i=0;i<mNum*mNum;i++){
      int x = random.nextInt(mNum);
      int y = random.nextInt(mNum);
      int x1 = random.nextInt(mNum);
      int y1 = random.nextInt(mNum);
      Rect tmp = rect[y1][x1];
      rect[y1][x1] = rect[y][x];
      rect[y][x] = tmp;
    }
    if(rect[0][0].right != rect[1][0].left)break;
  }
  return rect;
}

/**
 * Checks only the target rows.
 */
protected boolean isFinished(){
  for(int i=0;i<mNum;i++){
    for(int j=0;j<mNum;j++){
      if(map[i][j]==null)return false;
    }
  }
  return true;
}
}
