/*
 * Holds one puzzle tile: four numbers stored in a Rect's left, top, right and bottom sides, a
 * square bitmap drawn from them, a screen position and a selection flag. The constructor takes
 * size and font from Common tables by level and calls init to draw the bitmap. The bitmap shows
 * four triangles meeting at the centre, each coloured by its side's number, with grey diagonals, a
 * border and the numbers on top. checkSelected hit-tests a point against the square whose corner
 * is at mX, mY.
 */
package com.bridanex.android.tetravex;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.Typeface;

public class Tile {

    private final int mLevel;
	/**
	 * Used only as four side values, not as geometry; each value must be a valid index into
	 * Common.BG_COLOR and Common.FG_COLOR.
	 */
	private final Rect mRect;
	
	private Bitmap mBitmap;
	
	private int mX, mY;

	private final int mSize;
	private final int mFont;
	
	private boolean mSelected = false;
	
	public Tile(int level, Rect rect, int x, int y) {
		this.mLevel = level;
		this.mSize = Common.TILE_SIZE[level];
		this.mFont = Common.TILE_FONT[level];
		this.mRect = rect;
		this.mX = x;
		this.mY = y;
		
		init();
	}
	
	public void init() {
		mBitmap = Bitmap.createBitmap(mSize, mSize, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(mBitmap);
		Path mPath = new Path();
		Paint mPaint = new Paint();
		
		mPaint.setAntiAlias(true);
		mPaint.setDither(true);
		mPaint.setStyle(Paint.Style.FILL);
	    mPaint.setTextAlign(Paint.Align.CENTER);
	    mPaint.setTextSize(mFont);

		// Each triangle runs from the two corners of its side to the centre; with mSize 60 the
		// left one is (0,0), (30,30), (0,60).
		mPath.moveTo(0, 0);
		mPath.lineTo(mSize / 2, mSize / 2);
		mPath.lineTo(0, mSize);
		mPaint.setColor(Common.BG_COLOR[mRect.left]);
		canvas.drawPath(mPath, mPaint);
		mPath.reset();

		mPath.moveTo(mSize, 0);
		mPath.lineTo(mSize / 2, mSize / 2);
		mPath.lineTo(0, 0);
		mPaint.setColor(Common.BG_COLOR[mRect.top]);
		canvas.drawPath(mPath, mPaint);
		mPath.reset();

		mPath.moveTo(mSize, mSize);
		mPath.lineTo(mSize / 2, mSize / 2);
		mPath.lineTo(mSize, 0);
		mPaint.setColor(Common.BG_COLOR[mRect.right]);
		canvas.drawPath(mPath, mPaint);
		mPath.reset();

		mPath.moveTo(0, mSize);
		mPath.lineTo(mSize  / 2, mSize / 2);
		mPath.lineTo(mSize, mSize);
		mPaint.setColor(Common.BG_COLOR[mRect.bottom]);
		canvas.drawPath(mPath, mPaint);
		mPath.reset();
		
		// Drawn after the fills so the lines cover the seams between triangles.
		mPaint.setColor(Color.rgb(0x88, 0x88, 0x88));
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeWidth(2);
		canvas.drawLine(1, 1, mSize - 1, mSize - 1, mPaint);
		canvas.drawLine(1, mSize - 1, mSize - 1, 1, mPaint);
		canvas.drawRect(new Rect(1, 1, mSize, mSize), mPaint);

		mPaint.setTypeface(Typeface.DEFAULT_BOLD);
	    mPaint.setTextAlign(Paint.Align.CENTER);
	    mPaint.setTextSize(mFont);
	    // Style goes back to FILL because the outline step left it on STROKE, which would draw
	    // hollow digits.
	    mPaint.setStyle(Paint.Style.FILL);
	    
		mPaint.setColor(Common.FG_COLOR[mRect.left]);
		// TILE_POS[mLevel] holds four x,y pairs in left, top, right, bottom order.
		canvas.drawText(String.valueOf(mRect.left), Common.TILE_POS[mLevel][0], Common.TILE_POS[mLevel][1], mPaint);
		mPaint.setColor(Common.FG_COLOR[mRect.top]);
		canvas.drawText(String.valueOf(mRect.top), Common.TILE_POS[mLevel][2], Common.TILE_POS[mLevel][3], mPaint);
		mPaint.setColor(Common.FG_COLOR[mRect.right]);
		canvas.drawText(String.valueOf(mRect.right), Common.TILE_POS[mLevel][4], Common.TILE_POS[mLevel][5], mPaint);
		mPaint.setColor(Common.FG_COLOR[mRect.bottom]);
		canvas.drawText(String.valueOf(mRect.bottom), Common.TILE_POS[mLevel][6], Common.TILE_POS[mLevel][7], mPaint);
	}

	public Bitmap getBitmap() {
		return mBitmap;
	}

	public int getLeft() {
		return mRect.left;
	}
	
	public int getRight() {
		return mRect.right;
	}
	
	public int getTop() {
		return mRect.top;
	}
	
	public int getBottom() {
		return mRect.bottom;
	}
	
	public int getX() {
		return mX;
	}
	
	public void setX(int x) {
		this.mX = x;
	}
	
	public int getY() {
		return mY;
	}
	
	public void setY(int y) {
		this.mY = y;
	}
	
	public boolean isSelected() {
		return mSelected;
	}
	
	public void setSelected(boolean selected) {
		this.mSelected = selected;
	}
	
	public boolean checkSelected(int x, int y) {
		// The bounds are strict: with mX 10 and mSize 60, x from 11 to 69 hits, while 10 and 70
		// miss.
		return (x > mX && x < (mX + mSize) && y > mY && y < (mY + mSize));
	}
}
