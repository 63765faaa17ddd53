/*
 * Draws one line of text onto a Canvas inside the component's bounds, at a chosen horizontal and
 * vertical alignment, optionally with a colored outline stroked beneath it. The setters only store
 * fields, and of them only setText calls invalidate. onDraw copies color, typeface and size into
 * the shared Paint on every draw. setTextAndHide shows the label and starts a countdown whose
 * finish hides it again.
 */
package net.priralia.android.ui;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.CountDownTimer;

/**
 * A single line of text.
 * 
 */
public class Label extends Component {
	public static final int ALIGN_LEFT = 0;
	public static final int ALIGN_CENTER = 1;
	public static final int ALIGN_RIGHT = 2;

	public static final int VERTICAL_ALIGN_TOP = 3;
	public static final int VERTICAL_ALIGN_MIDDLE = 4;
	public static final int VERTICAL_ALIGN_BOTTOM = 5;

	/**
	 * String contained in the label
	 */
	private String mText;
	private int mFontSize;

	private Typeface mTypeFace = Typeface.DEFAULT;

	/**
	 * Reused on each draw to hold the bounds of the letter M, whose height sets the baseline
	 * offset for top and middle alignment.
	 */
	private Rect mEmBounds;
	private Paint mPaint;

	private int mAlignment = ALIGN_LEFT;
	private int mVerticalAlignment = VERTICAL_ALIGN_TOP;
	private int mBorderColor = Color.WHITE;
	private int mBorderWidth = 0;
	private Paint strokePaint;

	public Label(String pText, int pFontSize) {
		super();
		mText = pText;
		mFontSize = pFontSize;
		// The default size is 100 wide and one font size tall, e.g. 100 by 24 for a 24-pixel font.
		setSize(100, pFontSize);
		mEmBounds = new Rect();
		mPaint = new Paint();
		mPaint.setAntiAlias(true);
		strokePaint = new Paint();
		strokePaint.setAntiAlias(true);
		strokePaint.setStyle(Paint.Style.STROKE);
	}

	public void setBorderColor(int pColor, int pBorderWidth) {
		mBorderColor = pColor;
		mBorderWidth = pBorderWidth;
	}

	public void setFontSize(int pSize) {
		mFontSize = pSize;
	}

	public void setTextAndHide(String pText, long pDelay) {
		setText(pText);
		setVisible(true);
		// onTick is empty, so only onFinish matters: it hides the label once pDelay milliseconds
		// have passed.
		HideTimer ht = new HideTimer(pDelay, Long.MAX_VALUE);
		ht.start();
	}

	public void setVerticalAlignment(int pAlign) {
		mVerticalAlignment = pAlign;
	}

	public void setAlignment(int align) {
		mAlignment = align;
	}

	private class HideTimer extends CountDownTimer {
		public HideTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			setVisible(false);
		}

		@Override
		public void onTick(long millisUntilFinished) {
		}

	}

	/**
	 * Measures with mPaint as the last onDraw left it, so size or typeface changes made since then
	 * are not reflected; before any draw, the Paint's defaults apply.
	 */
	public int getStringWidth(String pText) {
		Rect sampleRect = new Rect(1, 1, 2, 2);// width and height is always at
												// least 1
		mPaint.getTextBounds(pText, 0, pText.length(), sampleRect);
		return sampleRect.width();
	}

	public void setTypeFace(Typeface pTypeFace) {
		mTypeFace = pTypeFace;
	}

	public Typeface getTypeface() {
		return mTypeFace;
	}

	public void setText(String pText) {
		mText = pText;
		invalidate();
	}

	public void onDraw(Canvas pCanvas) {
		int startX = 0;
		mPaint.setColor(getForeground());
		mPaint.setTypeface(mTypeFace);
		mPaint.setTextSize(mFontSize);
		mPaint.getTextBounds("M", 0, 1, mEmBounds);
		// Top alignment puts the baseline one capital height down, so capitals start at the top
		// edge.
		int startY = mEmBounds.height();

		if (mVerticalAlignment == VERTICAL_ALIGN_MIDDLE) {
			// Centers the capital height: with a height of 40 and an M 20 tall, the baseline lands
			// at 20 + 10 = 30.
			startY = getHeight() / 2 + mEmBounds.height() / 2;
		}

		if (mVerticalAlignment == VERTICAL_ALIGN_BOTTOM) {
			// The baseline sits on the bottom edge, so descenders fall below the component.
			startY = getHeight();
		}

		// An alignment outside the three constants leaves x at 0 and keeps whatever text alignment
		// the Paint already had.
		if (mAlignment == ALIGN_CENTER) {
			startX = getWidth() / 2;
			mPaint.setTextAlign(Paint.Align.CENTER);
		}

		if (mAlignment == ALIGN_LEFT) {
			startX = 0;
			mPaint.setTextAlign(Paint.Align.LEFT);
		}

		if (mAlignment == ALIGN_RIGHT) {
			startX = getWidth();
			mPaint.setTextAlign(Paint.Align.RIGHT);
		}

		if (mText != null && mText.length() > 0) {
			// White is the default, so no outline is drawn until another color is set.
			if (mBorderColor != Color.WHITE) {
				strokePaint.setColor(mBorderColor);
				strokePaint.setTextSize(mFontSize);
				strokePaint.setTypeface(mTypeFace);
				strokePaint.setStrokeWidth(mBorderWidth);
				// The stroke goes down first so that the fill drawn next covers its inner half,
				// leaving an outline around each glyph.
				pCanvas.drawText(mText, startX, startY, strokePaint);
			}
			pCanvas.drawText(mText, startX, startY, mPaint);
		}
	}

	public String getText() {
		return mText;
	}

}
