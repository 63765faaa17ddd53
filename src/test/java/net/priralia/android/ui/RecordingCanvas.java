/*
 * Records each text and bitmap drawn, in call order, at its point after the canvas's current
 * matrix. Neither override calls the superclass, so nothing reaches the backing bitmap.
 */
package net.priralia.android.ui;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import java.util.ArrayList;
import java.util.List;

/**
 * A canvas that keeps, in order, the texts and bitmaps drawn on it, at their place on the canvas.
 */
public class RecordingCanvas extends Canvas {
	/**
	 * Index i of mTexts, mTextPaints and mTextX describes the same drawText call.
	 */
	public final List<String> mTexts = new ArrayList<String>();
	public final List<Paint> mTextPaints = new ArrayList<Paint>();
	public final List<Integer> mTextX = new ArrayList<Integer>();
	public final List<String> mBitmapPlaces = new ArrayList<String>();
	public final List<Bitmap> mBitmaps = new ArrayList<Bitmap>();

	public RecordingCanvas() {
		super(Bitmap.createBitmap(800, 2000, Bitmap.Config.ARGB_8888));
	}

	@Override
	public void drawText(String text, float x, float y, Paint paint) {
		float[] place = { x, y };
		getMatrix().mapPoints(place);
		mTexts.add(text);
		// The copy keeps the colour in force at draw time, even if the caller changes its Paint
		// afterwards.
		mTextPaints.add(new Paint(paint));
		mTextX.add((int) place[0]);
	}

	@Override
	public void drawBitmap(Bitmap bitmap, float left, float top, Paint paint) {
		float[] place = { left, top };
		getMatrix().mapPoints(place);
		// Both coordinates are truncated to int and joined as "x,y", for example "12,162", which
		// tests match as strings.
		mBitmapPlaces.add((int) place[0] + "," + (int) place[1]);
		mBitmaps.add(bitmap);
	}
}
