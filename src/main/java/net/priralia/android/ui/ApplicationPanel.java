package net.priralia.android.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

/**
 * The content of a PanelView: a background colour and components, drawn and touched through the
 * view. Size tables hold one value for each resolution class, in the order of the constants below.
 */
public abstract class ApplicationPanel {
	public static final int RESOLUTION_HDPI = 0;
	public static final int RESOLUTION_MDPI = 1;
	public static final int RESOLUTION_LDPI = 2;
	public static final int RESOLUTION_XHDPI = 3;
	public static final int RESOLUTION_HTC_ONE = 4;
	public static final int RESOLUTION_QUAD_HD = 5;
	public static final int RESOLUTION_NEXUS_10 = 6;

	/**
	 * One resolution class for the whole process, set by determineResolutionNew.
	 */
	protected static int mResolution = RESOLUTION_HDPI;

	protected View mParentView;
	private SharedPreferences mPreferences;
	private int mBackground;
	private Vector<Component> mComponents = new Vector<Component>();

	public ApplicationPanel(View pParentView, SharedPreferences pPreferences) {
		mParentView = pParentView;
		mPreferences = pPreferences;
	}

	public abstract String getGameName();

	public void setParentView(View pParentView) {
		mParentView = pParentView;
	}

	public Context getContext() {
		return mParentView.getContext();
	}

	public SharedPreferences getPreferences() {
		return mPreferences;
	}

	public static int getResolution() {
		return mResolution;
	}

	/**
	 * The entry of a size table for the current resolution class.
	 */
	public static int getValue(int[] pValues) {
		return pValues[mResolution];
	}

	public boolean supportsQuadHd() {
		return false;
	}

	protected boolean hasHTCOneAssets() {
		return false;
	}

	protected boolean hasNexus10Assets() {
		return false;
	}

	/**
	 * Picks the largest class whose width and minimum height the screen, held upright, reaches.
	 * The three largest are offered only where this panel has their assets.
	 */
	public int determineResolutionNew() {
		DisplayMetrics metrics = getContext().getResources().getDisplayMetrics();
		int width = Math.min(metrics.widthPixels, metrics.heightPixels);
		int height = Math.max(metrics.widthPixels, metrics.heightPixels);
		ResolutionMeasurer measurer = new DefaultResolutionMeasurer();

		if (hasNexus10Assets() && width >= DefaultResolutionMeasurer.getNexus10Width()
				&& height >= measurer.getMinimumNexus10Height()) {
			mResolution = RESOLUTION_NEXUS_10;
		} else if (supportsQuadHd() && width >= DefaultResolutionMeasurer.getQuadHDWidth()
				&& height >= measurer.getMinimumQuadHDHeight()) {
			mResolution = RESOLUTION_QUAD_HD;
		} else if (hasHTCOneAssets() && width >= DefaultResolutionMeasurer.getHTCOneWidth()
				&& height >= measurer.getMinimumHtcOneHeight()) {
			mResolution = RESOLUTION_HTC_ONE;
		} else if (width >= DefaultResolutionMeasurer.getXHDPIWidth() && height >= measurer.getMinimumNexus7Height()) {
			mResolution = RESOLUTION_XHDPI;
		} else if (width >= DefaultResolutionMeasurer.getHDPIWidth() && height >= measurer.getMinimumHDPIHeight()) {
			mResolution = RESOLUTION_HDPI;
		} else if (width >= DefaultResolutionMeasurer.getMDPIWidth() && height >= measurer.getMinimumMDPIHeight()) {
			mResolution = RESOLUTION_MDPI;
		} else {
			mResolution = RESOLUTION_LDPI;
		}
		return mResolution;
	}

	/**
	 * Loads a bitmap from the assets folder, or null when it can't be read.
	 */
	public Bitmap getBitmap(String pFileName) {
		try (InputStream in = getContext().getAssets().open(pFileName)) {
			return BitmapFactory.decodeStream(in);
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	public Bitmap getBitmap(int pID) {
		return getBitmapNew(pID);
	}

	/**
	 * Loads a drawable resource as a bitmap.
	 */
	public Bitmap getBitmapNew(int pID) {
		return BitmapFactory.decodeResource(getContext().getResources(), pID);
	}

	public void setBackground(int pColor) {
		mBackground = pColor;
	}

	public void add(Component pComponent) {
		pComponent.setPanel(this);
		mComponents.add(pComponent);
		invalidate();
	}

	public void paintComponents(Canvas pCanvas) {
		for (int i = 0; i < mComponents.size(); i++) {
			mComponents.get(i).draw(pCanvas);
		}
	}

	public void onDraw(Canvas pCanvas) {
		pCanvas.drawColor(mBackground);
		paintComponents(pCanvas);
	}

	/**
	 * The topmost component under the touch gets it; every other component hears of it as a
	 * touch on its parent.
	 */
	public boolean onTouchEvent(MotionEvent pEvent) {
		boolean handled = false;
		boolean delivered = false;
		for (int i = mComponents.size() - 1; i >= 0; i--) {
			Component component = mComponents.get(i);
			if (!delivered && component.contains(pEvent.getX(), pEvent.getY())) {
				delivered = true;
				handled |= component.onTouchEvent(pEvent);
			} else {
				handled |= component.onParentTouchEvent(pEvent);
			}
		}
		return handled;
	}

	public boolean onKeyDown(int pKeyCode, KeyEvent pEvent) {
		return false;
	}

	/**
	 * Redraws the parent view; safe from any thread.
	 */
	public void invalidate() {
		if (mParentView != null) {
			mParentView.postInvalidate();
		}
	}

	public void onResume() {
	}

	public void onPause() {
	}

	/**
	 * Shows a short toast on the main thread, whichever thread asks.
	 */
	public void showToast(final String pMessage) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				Toast.makeText(getContext(), pMessage, Toast.LENGTH_SHORT).show();
			}
		});
	}
}
