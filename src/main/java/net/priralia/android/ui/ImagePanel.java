/*
 * Draws one bitmap at its top-left corner; a non-null bitmap resizes the component to that bitmap,
 * while null keeps the old size and draws nothing.
 */
package net.priralia.android.ui;

import android.graphics.Bitmap;
import android.graphics.Canvas;

/**
 * A component that draws one bitmap and takes its size.
 */
public class ImagePanel extends Component {
	private Bitmap mImage;

	public ImagePanel(Bitmap pImage) {
		setImage(pImage);
	}

	public void setImage(Bitmap pImage) {
		mImage = pImage;
		if (pImage != null) {
			setSize(pImage.getWidth(), pImage.getHeight());
		}
		invalidate();
	}

	public void onDraw(Canvas pCanvas) {
		if (mImage != null) {
			pCanvas.drawBitmap(mImage, 0, 0, null);
		}
	}
}
