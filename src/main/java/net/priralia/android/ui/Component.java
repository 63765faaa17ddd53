package net.priralia.android.ui;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.view.MotionEvent;

import java.util.Vector;

/**
 * A rectangle drawn by its ApplicationPanel, with child components drawn on top of it.
 */
public class Component {
	private int mX;
	private int mY;
	private int mWidth;
	private int mHeight;
	private boolean mVisible = true;
	private boolean mEnabled = true;
	private int mForeground = Color.WHITE;
	private Vector<Component> mChildren = new Vector<Component>();
	private Component mParent;
	private ApplicationPanel mPanel;

	public void setSize(int pWidth, int pHeight) {
		mWidth = pWidth;
		mHeight = pHeight;
		invalidate();
	}

	public void setSize(Point pSize) {
		setSize(pSize.x, pSize.y);
	}

	public Point getSize() {
		return new Point(mWidth, mHeight);
	}

	public void setLocation(int pX, int pY) {
		mX = pX;
		mY = pY;
		invalidate();
	}

	public int getWidth() {
		return mWidth;
	}

	public int getHeight() {
		return mHeight;
	}

	public void setVisible(boolean pVisible) {
		mVisible = pVisible;
		invalidate();
	}

	public boolean isEnabled() {
		return mEnabled;
	}

	public void setEnabled(boolean pEnabled) {
		mEnabled = pEnabled;
		invalidate();
	}

	public int getForeground() {
		return mForeground;
	}

	public void setForeground(int pForeground) {
		mForeground = pForeground;
		invalidate();
	}

	/**
	 * Asks the panel that holds this component, directly or through its parents, to redraw.
	 */
	public void invalidate() {
		if (mParent != null) {
			mParent.invalidate();
		} else if (mPanel != null) {
			mPanel.invalidate();
		}
	}

	public void add(Component pChild) {
		pChild.mParent = this;
		mChildren.add(pChild);
		invalidate();
	}

	void setPanel(ApplicationPanel pPanel) {
		mPanel = pPanel;
	}

	boolean contains(float pX, float pY) {
		return mVisible && pX >= mX && pX < mX + mWidth && pY >= mY && pY < mY + mHeight;
	}

	/**
	 * Draws this component, then its children, in its own coordinates.
	 */
	void draw(Canvas pCanvas) {
		if (mVisible) {
			pCanvas.save();
			pCanvas.translate(mX, mY);
			onDraw(pCanvas);
			for (int i = 0; i < mChildren.size(); i++) {
				mChildren.get(i).draw(pCanvas);
			}
			pCanvas.restore();
		}
	}

	public void onDraw(Canvas pCanvas) {
	}

	/**
	 * Gets the touches that land on this component. Returns true to keep the gesture.
	 */
	public boolean onTouchEvent(MotionEvent pEvent) {
		return false;
	}

	/**
	 * Gets the touches on the panel that land outside this component.
	 */
	public boolean onParentTouchEvent(MotionEvent pEvent) {
		return false;
	}
}
