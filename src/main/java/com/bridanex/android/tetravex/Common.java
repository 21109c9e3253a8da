/*
 * Static constants and helpers used across the game: per-level board tables, tile colours,
 * preference keys, a keep-screen-on toggle, stream reading, hex and checksum formatting, and clock
 * formatting.
 */
package com.bridanex.android.tetravex;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.view.Window;
import android.view.WindowManager.LayoutParams;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.security.MessageDigest;

public class Common{
public static final int TITLE_HEIGHT = 25;

/**
 * Indexed by level: level 0 is a 2x2 board of 90 px tiles and level 1 a 3x3 board of 60 px tiles.
 */
public static final int[] TILE_NUM = {2, 3};
public static final int[] TILE_SIZE = {90, 60};
public static final int[] TILE_FONT = {28, 20};
public static final int[][] TILE_POS = {
{18, 55, 44, 30, 72, 55, 44, 82},
{12, 37, 29, 20, 48, 37, 29, 54},
{10, 31, 24, 17, 39, 31, 24, 45},
{8, 25, 19, 14, 32, 25, 19, 37},
{7, 22, 17, 12, 28, 22, 17, 32}
};

/**
 * BG_COLOR and FG_COLOR pair up by index and have ten entries each, one for every edge value from
 * 0 to 9 that BoardView.newBoard produces.
 */
public static final int[] BG_COLOR =
{
  Color.rgb(0, 0, 0),
  Color.rgb(193, 125, 17),
  Color.rgb(204, 0, 0),
  Color.rgb(245, 121, 0),
  Color.rgb(237, 228, 0),
  Color.rgb(115, 210, 22),
  Color.rgb(52, 101, 164),
  Color.rgb(117, 80, 123),
  Color.rgb(186, 189, 182),
  Color.rgb(255, 255, 255)
};

public static final int[] FG_COLOR =
{
  Color.rgb(255, 255, 255),
  Color.rgb(255, 255, 255),
  Color.rgb(255, 255, 255),
  Color.rgb(255, 255, 255),
  Color.rgb(0, 0, 0),
  Color.rgb(0, 0, 0),
  Color.rgb(255, 255, 255),
  Color.rgb(255, 255, 255),
  Color.rgb(0, 0, 0),
  Color.rgb(0, 0, 0)
};

/**
 * The flag is cleared when "screen_on" is false or missing, so switching the option off takes
 * effect.
 */
public static void updatePreference(Window win, SharedPreferences prefs){
  boolean screen_on = prefs.getBoolean("screen_on", false);
  if(screen_on){
    win.setFlags(LayoutParams.FLAG_KEEP_SCREEN_ON, LayoutParams.FLAG_KEEP_SCREEN_ON);
  }else{
    win.clearFlags(LayoutParams.FLAG_KEEP_SCREEN_ON);
  }
}

public static final int SHAKE_THRESHOLD = 1300;

public static final String PREFS_NAME = "TetravexName";
public static final String LEVEL_PREFS = "Level";
public static final String NAME_PREFS = "Name";

public static final String JSON_FIELDS = "fields";

public static final int OK_MESSAGE = 0;
public static final int ERROR_MESSAGE = 1;

/**
 * A newline follows every line, including the last. A read error ends the loop and returns what
 * was read so far, and the stream is closed in every case.
 */
public static String convertStreamToString(InputStream is){
  BufferedReader reader = new BufferedReader(new InputStreamReader(is));
  StringBuilder sb = new StringBuilder();
  String line = null;
  try{
    while((line = reader.readLine())!=null){
      sb.append(line + "\n");
    }
  }catch(Exception e){
  }finally{
    try{
      is.close();
    }catch(Exception e){
    }
  }
  return sb.toString();
}

public static String toHexString(byte[] b){
  StringBuffer retString = new StringBuffer();
  for(int i=0;i<b.length;++i){
    // Adding 0x100 forces three hex digits and dropping the first leaves two zero-padded digits:
    // 0x0A becomes "10a", then "0a".
    retString.append(Integer.toHexString((b[i]&0xFF)+0x100).substring(1));
  }
  return retString.toString();
}

/**
 * Hashes a fixed prefix, the name, the level and the seconds with "SHA" (SHA-1) and returns hex,
 * or "n/a" if the digest fails.
 */
public static String getChecksum(String name, int level, int seconds){
  StringBuffer buf = new StringBuffer();
  buf.append("ping");
  buf.append(name);
  buf.append(level);
  buf.append(seconds);
  String s = "n/a";
  try{
   MessageDigest md = MessageDigest.getInstance("SHA");
   md.update(buf.toString().getBytes());
   s = toHexString(md.digest());
  }catch(Exception e){
  }
  return s;
}

/**
 * For 3725 seconds: h=1, m=2, s=5, giving "01:02:05"; for 125 seconds, h is 0, giving "02:05".
 */
public static String getClock(int total){
  int h = total / 3600;
  int m = (total - h * 3600) / 60;
  int s = total - h * 3600 - m * 60;
  return h>0?String.format("%02d:%02d:%02d", h, m, s):String.format("%02d:%02d", m, s);
}
}
