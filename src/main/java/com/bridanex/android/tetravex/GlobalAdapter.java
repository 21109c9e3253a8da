/*
 * Supplies a list view with the downloaded high scores of one level, stored in a table of an
 * on-device SQLite database. filter reads that level's rows, sorted by ascending score, into four
 * parallel lists that getCount and getView index by position. refresh starts a worker thread that
 * shows a progress dialog, posts a request for the level, replaces the level's stored rows with
 * the rows of the JSON reply and then messages updateHandler. That handler reloads the lists on
 * the thread that built the adapter and redraws the view. One HTTP client, built in the
 * constructor, serves every refresh.
 */
package com.bridanex.android.tetravex;

import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.json.JSONArray;
import org.json.JSONObject;

public class GlobalAdapter extends BaseAdapter {

  private static final String DATABASE_NAME = "tetravex";
  private static final String DATABASE_TABLE = "global_score";

  private Context mContext = null;
  private int mLevel = 0;

  /**
   * Parallel lists: index i of each holds one row, in ascending score order;
   * refresh(SQLiteDatabase) clears and fills all four together.
   */
  private final ArrayList<Integer> idList;
  private final ArrayList<String> nameList;
  private final ArrayList<Integer> scoreList;
  private final ArrayList<String> dateList;

  private final DefaultHttpClient httpClient;
  /**
   * Replaced with a new request on every refresh.
   */
  private HttpPost httpPost;
  /**
   * Set by the worker thread in refresh() and dismissed by updateHandler.
   */
  private ProgressDialog updateDialog;

  public GlobalAdapter(Context context, int level) {
    idList = new ArrayList<Integer>();
    nameList = new ArrayList<String>();
    scoreList = new ArrayList<Integer>();
    dateList = new ArrayList<String>();

    mContext = context;

    // Loads the starting level's rows at once, creating the table on first use, so the list has
    // data before any download.
    filter(level);

    HttpParams params = new BasicHttpParams();
    HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
    HttpProtocolParams.setContentCharset(params, "utf-8");
    HttpProtocolParams.setUseExpectContinue(params, false);

    httpClient = new DefaultHttpClient();
    httpClient.setParams(params);
  }

  /**
   * Callers must call notifyDataSetChanged afterwards, since this only refills the lists; opening
   * with init true gives the query a table to read on first use.
   */
  public void filter(int level) {    
    mLevel = level;

    SQLiteDatabase database = getDatabase(true);

    refresh(database);

    database.close();
  }

  @Override
  public int getCount() {
    return nameList.size();
  }

  @Override
  public Object getItem(int position) {
    // Returns the position itself, not a row; rows reach the screen only through getView.
    return position;
  }

  @Override
  public long getItemId(int position) {
    return position;
  }

  private void refresh(SQLiteDatabase database) {
    // Ascending order ranks the lowest score first: stored scores 95, 120 and 80 show as 80, 95,
    // 120.
    String query = "SELECT id, name, score, date FROM " + DATABASE_TABLE
      + " WHERE level=" + mLevel + " ORDER BY score ASC";

    Cursor cursor = database.rawQuery(query, null);

    // Clearing first means an empty result leaves all lists empty and getCount returns 0.
    idList.clear();
    nameList.clear();
    scoreList.clear();
    dateList.clear();

    while (cursor.moveToNext()) {
      idList.add(cursor.getInt(0));
      nameList.add(cursor.getString(1));
      scoreList.add(cursor.getInt(2));
      dateList.add(cursor.getString(3));
    }

    cursor.close();
  }

  /**
   * Built without a Looper argument, so it runs on the looper of the thread that constructs the
   * adapter; msg.obj carries a Handler made on the worker thread.
   */
  private final Handler updateHandler = new Handler() {
    @Override
    public void handleMessage(Message msg) {
      if (updateDialog != null)
        updateDialog.dismiss();
      // The worker's looper only served its dialog: it ends after the dismiss queued on it
      ((Handler) msg.obj).post(new Runnable() {
        public void run() {
          Looper.myLooper().quit();
        }
      });

      // On error the lists are not reloaded, so the view keeps what it showed before.
      if (msg.what == Common.ERROR_MESSAGE) {
        Toast.makeText(mContext, R.string.refresh_fail, Toast.LENGTH_LONG).show();
      } else {
        // The lists change on this thread only, as the list view reads them
        filter(mLevel);
        notifyDataSetChanged();

        Toast.makeText(mContext, R.string.refresh_succeed,
            Toast.LENGTH_SHORT).show();
      }
    }
  };

  /**
   * The thread prepares its own looper so ProgressDialog.show and new Handler() can run on it,
   * then stays in Looper.loop until updateHandler posts the quit back.
   */
  public void refresh() {
    new Thread(new Runnable() {
      public void run() {
        Looper.prepare();

        try {
          updateDialog = ProgressDialog.show(mContext,
              mContext.getString(R.string.refresh),
              mContext.getString(R.string.refresh_progress), true, true);

          // The level goes in the query string, so each level is fetched separately.
          httpPost = new HttpPost(
              "http://scores.example/app/tetravex/highscores/?level=" + mLevel);

          HttpResponse httpResponse = httpClient.execute(httpPost);

          // The body must be a JSON array whose elements each hold an object under
          // Common.JSON_FIELDS with name, score and date; any other shape throws and takes the
          // error path.
          String result = Common.convertStreamToString(httpResponse.getEntity().getContent());
          JSONArray jsonArray = new JSONArray(result);

          // Remove all entries
          clear();

          // Insert new entries
          SQLiteDatabase database = getDatabase(false);
          // The finally closes the database even if an element fails midway; rows inserted before
          // the failure stay.
          try {
            for (int i = 0; i < jsonArray.length(); i++) {
              JSONObject jsonObject = jsonArray.getJSONObject(i);
              JSONObject fields = jsonObject.getJSONObject(Common.JSON_FIELDS);

              String name = fields.getString("name");
              int score = fields.getInt("score");
              String date = fields.getString("date");

              ContentValues contentValues = new ContentValues();
              contentValues.put("name", name);
              contentValues.put("score", score);
              // The level comes from mLevel, not the reply, so the rows land where filter and
              // clear look.
              contentValues.put("level", mLevel);
              contentValues.put("date", date);

              database.insert(DATABASE_TABLE, null, contentValues);
            }
          } finally {
            database.close();
          }

          // Sent only after every insert; the new Handler belongs to this thread's looper and is
          // how updateHandler ends the loop below.
          updateHandler.obtainMessage(Common.OK_MESSAGE, new Handler()).sendToTarget();

          // Keeps the worker alive to serve its dialog and the queued quit; returns once that quit
          // runs.
          Looper.loop();
        } catch (Exception e) {
          // MessageBox: Failed
          updateHandler.obtainMessage(Common.ERROR_MESSAGE, new Handler()).sendToTarget();
          // Any exception from showing the dialog to the inserts ends here, with the same shutdown
          // handshake.
          Looper.loop();
        }
      }
    }).start();
  }

  private void clear() {
    SQLiteDatabase database = getDatabase(false);

    // Deletes only the current level's rows; other levels stay.
    String clearRows = "DELETE FROM " + DATABASE_TABLE + " WHERE level=" + mLevel + ";";
    database.execSQL(clearRows);

    database.close();
  }

  /**
   * Opens the app-private database file, creating it if absent; with init true it also creates the
   * table, and any exception from that is dropped. The caller owns the returned handle and closes
   * it.
   */
  private SQLiteDatabase getDatabase(boolean init) {
    // Initiate database
    SQLiteDatabase database = mContext.openOrCreateDatabase(DATABASE_NAME,
        Context.MODE_PRIVATE, null);

    if (init) {
      try {
        String createTable = "CREATE TABLE IF NOT EXISTS " + DATABASE_TABLE
          + " (id integer primary key, name VARCHAR," + " score INT(8),"
          + " level INT(8), date VARCHAR);";
        // Create the table unless it already exists
        database.execSQL(createTable);
      } catch (Exception e) {
      }
    }

    return database;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    View row = convertView;

    // A recycled row is reused; a new one is inflated only when none is given.
    if (row == null) {
      LayoutInflater inflater = (LayoutInflater) mContext
        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

      row = inflater.inflate(R.layout.high_scroes_row, null);
    }

    TextView rank = (TextView) row.findViewById(R.id.rank);
    // Rank is one-based: position 0 shows 1.
    rank.setText(String.valueOf(position+1));

    TextView name = (TextView) row.findViewById(R.id.name);
    name.setText(nameList.get(position));

    TextView time = (TextView) row.findViewById(R.id.time);
    time.setText(Common.getClock(scoreList.get(position)));

    TextView date = (TextView) row.findViewById(R.id.date);
    // Concatenating with "" makes a null date show as the text "null".
    date.setText(dateList.get(position) + "");

    return row;
  }
}
