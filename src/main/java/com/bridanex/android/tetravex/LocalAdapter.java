/*
 * Keeps up to HIGH_NUMBER best scores per level in a table of the app's SQLite database and
 * supplies them to a list view. filter reads the chosen level's rows, sorted by ascending score,
 * into parallel lists; isHighScore and update use those lists to decide whether a score enters and
 * which row it replaces. clear deletes the level's rows. submit uploads a copy of the lists from a
 * worker thread, one POST per score, and reports through updateHandler on the adapter's thread.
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

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;

public class LocalAdapter extends BaseAdapter {

  private static final String DATABASE_NAME = "tetravex";
  private static final String DATABASE_TABLE = "score";
  /**
   * update inserts while a level has fewer rows than this, and overwrites a row once it has this
   * many.
   */
  private static final int HIGH_NUMBER = 10; // Top scores to store

  private Context mContext = null;
  private int mLevel = 0;
  private final ArrayList<Integer> idList;
  private final ArrayList<String> nameList;
  private final ArrayList<Integer> scoreList;
  private final ArrayList<String> dateList;
  private final DefaultHttpClient httpClient;
  /**
   * One request object serves every upload; its entity is replaced for each score.
   */
  private final HttpPost httpPost;
  private ProgressDialog updateDialog;

  public LocalAdapter(Context context, int level) {
    idList = new ArrayList<Integer>();
    nameList = new ArrayList<String>();
    scoreList = new ArrayList<Integer>();
    dateList = new ArrayList<String>();
    httpPost = new HttpPost("http://scores.example/app/tetravex/highscores/");

    mContext = context;

    filter(level);

    HttpParams params = new BasicHttpParams();
    HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
    HttpProtocolParams.setContentCharset(params, "utf-8");
    HttpProtocolParams.setUseExpectContinue(params, false);

    httpClient = new DefaultHttpClient();
    httpClient.setParams(params);
  }

  /**
   * Uses the lists of the level last loaded by filter; lower is better, so a full list accepts
   * only a strictly lower score than its last (largest) one: with ten rows ending at 300, 299
   * qualifies and 300 does not.
   */
  public boolean isHighScore(int score) {
    boolean high = false;

    if (scoreList.size() < HIGH_NUMBER) {
      high = true;
    } else {
      // Assume the score is ordered
      if (score < scoreList.get(scoreList.size() - 1)) {
        high = true;
      }
    }

    return high;
  }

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
    return position;
  }

  @Override
  public long getItemId(int position) {
    return position;
  }

  /**
   * Stores a score under level with today's date, then reloads the lists for mLevel.
   */
  public void update(String name, int score, int level) {
    SQLiteDatabase database = getDatabase(false);

    // An empty name is stored as "n/a".
    if (name.equals("")) {
      name = "n/a";
    }    

    Date now = new Date();
    // The date is stored as year-month-day text in the device's default time zone.
    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    String nowStr = dateFormat.format(now);

    ContentValues contentValues = new ContentValues();
    contentValues.put("name", name);
    contentValues.put("score", score);
    contentValues.put("level", level);
    contentValues.put("date", nowStr);

    // Below the cap a row is added; at the cap the last row, the highest score, is overwritten, so
    // the count stays at HIGH_NUMBER. update does not compare scores itself; isHighScore makes
    // that check.
    if ((nameList.size() < HIGH_NUMBER) && (scoreList.size() < HIGH_NUMBER)) {
      database.insert(DATABASE_TABLE, null, contentValues);
    } else {
      database.update(DATABASE_TABLE, contentValues,
          "id=" + String.valueOf(idList.get(idList.size() - 1)), null);
    }

    // Reloading re-sorts, so the new score takes its rank.
    refresh(database);

    database.close();
  }

  /**
   * Empties the lists directly instead of reloading; the caller must call notifyDataSetChanged, as
   * LocalView.clear does.
   */
  public void clear() {
    SQLiteDatabase database = getDatabase(false);

    String clearRows = "DELETE FROM " + DATABASE_TABLE + " WHERE level=" + mLevel + ";";
    database.execSQL(clearRows);

    database.close();

    idList.clear();
    nameList.clear();
    scoreList.clear();
    dateList.clear();
  }

  /**
   * Replaces all four lists with the current level's rows, lowest score first.
   */
  private void refresh(SQLiteDatabase database) {
    String query = "SELECT id, name, score, date FROM " + DATABASE_TABLE
      + " WHERE level=" + mLevel + " ORDER BY score ASC";

    Cursor cursor = database.rawQuery(query, null);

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
   * Works like the global adapter's handler, but only shows a toast, since an upload leaves local
   * rows unchanged.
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

      if (msg.what == Common.ERROR_MESSAGE) {
        Toast.makeText(mContext, R.string.submit_fail, Toast.LENGTH_LONG).show();
      } else {
        Toast.makeText(mContext, R.string.submit_succeed, Toast.LENGTH_SHORT)
            .show();
      }
    }
  };

  public void submit() {
    // The upload sends a copy, as a level switch or a clear refills the lists meanwhile
    final ArrayList<Integer> idList = new ArrayList<Integer>(this.idList);
    final ArrayList<String> nameList = new ArrayList<String>(this.nameList);
    final ArrayList<Integer> scoreList = new ArrayList<Integer>(this.scoreList);
    // The level is captured too, so each upload pairs the copied rows with the level they were
    // read for.
    final int mLevel = this.mLevel;
    new Thread(new Runnable() {
      public void run() {
        Looper.prepare();

        try {
          updateDialog = ProgressDialog.show(mContext,
              mContext.getString(R.string.submit),
              mContext.getString(R.string.submit_progress), true, true);

          // The list holds the four pairs of one score and is cleared after each request; the
          // capacity of 2 is only its starting size.
          List<NameValuePair> data = new ArrayList<NameValuePair>(2);
          for (int i = 0; i < idList.size(); i++) {
            // The checksum is derived from the same name, level and score sent beside it.
            String checksum = Common.getChecksum(nameList.get(i), mLevel, scoreList.get(i));

            data.add(new BasicNameValuePair("name", nameList.get(i)));
            data.add(new BasicNameValuePair("level", mLevel +""));
            data.add(new BasicNameValuePair("score", scoreList.get(i) +""));
            data.add(new BasicNameValuePair("checksum", checksum));

            httpPost.setEntity(new UrlEncodedFormEntity(data));

            // The response is not read; a thrown exception stops the loop, so scores after the
            // failing one are not sent while earlier ones already were.
            httpClient.execute(httpPost);

            data.clear();
          }

          // Sent after every row is posted; with empty lists no request is made and success is
          // still reported.
          updateHandler.obtainMessage(Common.OK_MESSAGE, new Handler()).sendToTarget();

          Looper.loop();
        } catch (Exception e) {
          // MessageBox: Failed
          updateHandler.obtainMessage(Common.ERROR_MESSAGE, new Handler()).sendToTarget();
          Looper.loop();
        }
      }
    }).start();
  }

  /**
   * Opens the app-private database, creating the table when init is true and dropping any
   * exception from that; the caller closes the handle.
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
        database.execSQL(createTable);
      } catch (Exception e) {
      }
    }

    return database;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    View row = convertView;

    // A new row is inflated only when no recycled one is given.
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
