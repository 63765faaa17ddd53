package net.priralia.android.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

/**
 * A view that draws its ApplicationPanel and hands it touches and keys.
 */
public class PanelView extends View {
	private ApplicationPanel mApplicationPanel;

	public PanelView(Context context) {
		super(context);
	}

	public void setApplicationPanel(ApplicationPanel pApplicationPanel) {
		mApplicationPanel = pApplicationPanel;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		mApplicationPanel.onDraw(canvas);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return mApplicationPanel.onTouchEvent(event);
	}

	/**
	 * The panel sees the key first; the view's own handling gets what it leaves.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return mApplicationPanel.onKeyDown(keyCode, event) || super.onKeyDown(keyCode, event);
	}

	public void onResume() {
		mApplicationPanel.onResume();
	}

	public void onPause() {
		mApplicationPanel.onPause();
	}
}
