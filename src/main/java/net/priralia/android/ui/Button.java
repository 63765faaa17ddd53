/*
 * An image button on an ImagePanel that swaps between enabled, pressed and disabled bitmaps and
 * notifies registered ActionListeners when touched. A touch down marks it pressed, optionally
 * gives haptic feedback and fires the listeners once. If a rapid-fire rate is set and
 * rapidFireAllowed agrees, it also starts a countdown timer that refires the listeners with the
 * same touch event. Touch up, or a touch handled by the parent, clears the pressed state and stops
 * the timer. An optional centred Label, created by setText, follows the button's foreground colour
 * and typeface.
 */
package net.priralia.android.ui;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.os.CountDownTimer;
import android.view.MotionEvent;

import java.util.Vector;

public class Button extends ImagePanel {

	private RapidFireTimer mAutoFireTimer;
	/**
	 * Interval in milliseconds between rapid-fire ticks; zero or less disables rapid fire.
	 */
	private long rapidFireRate = 0;
	/**
	 * Raw Vector that notifyActionListeners casts element by element to ActionListener, so
	 * anything else added directly throws at notification time; addActionListener skips
	 * duplicates.
	 */
	public Vector actionListeners = new Vector();
	private boolean mPressed = false;
	private Bitmap mEnabledBitmap;
	private Bitmap mPressedBitmap;
	private Bitmap mDisabledBitmap;
	private Label mLabel;
	private HapticFeedbackPerformer mHapticFeedbackPerformer;
	private MotionEvent mAutoFireEvent;
	private Typeface mTypeface;

	public void setTypeface( Typeface typeface) {
		this.mTypeface = typeface;
		if ( mLabel != null) {
			mLabel.setTypeFace( typeface);
		}
	}

	public Button(Bitmap image, Bitmap pressedImage, Bitmap disabledImage) {
		super(image);
		mEnabledBitmap = image;
		mPressedBitmap = pressedImage;
		mDisabledBitmap = disabledImage;
	}

	public Button(Bitmap image, Bitmap pressedImage) {
		this(image, pressedImage, null);
	}

	public Button(Bitmap image) {
		this(image, null);
	}


	public void setForeground(int pNewForeground) {
		super.setForeground(pNewForeground);
    if ( mLabel != null) {
      mLabel.setForeground(pNewForeground);
    }
	}
	/**
	 * @param pHapticFeedbackPerformer the mHapticFeedbackPerformer to set
	 */
	public void setHapticFeedbackPerformer(HapticFeedbackPerformer pHapticFeedbackPerformer) {
		this.mHapticFeedbackPerformer = pHapticFeedbackPerformer;
	}

	public void setRapidFireRate(long pRapidFireRate) {
		this.rapidFireRate = pRapidFireRate;
	}

	public String toString() {
		return "net.priralia.android.ui.Button";
	}

	/**
	 * While the button is held, enable changes are ignored completely, including the underlying
	 * enabled flag. The bitmap is swapped only when a disabled bitmap exists.
	 */
	public void setEnabled(boolean pEnabled) {
		if (!mPressed) {
			if ( mDisabledBitmap != null) {
				if ( pEnabled) {
					setImage( mEnabledBitmap);
				} else {
					setImage( mDisabledBitmap);
				}
			}
			super.setEnabled(pEnabled);
		}
	}

	public boolean onTouchEvent(final MotionEvent event) {
		boolean retVal = false;

		// A disabled button returns false. Actions other than down and up change no state and also
		// return false; only a down is reported as handled.
		if ( isEnabled()) {
			if ( event.getAction() == MotionEvent.ACTION_DOWN) {
				setPressed( true);
				if ( mHapticFeedbackPerformer != null) {
					mHapticFeedbackPerformer.performHapticFeedback();
				}
				ActionEvent circusEvent = notifyActionListeners( event);
				if ((rapidFireRate > 0) && rapidFireAllowed( circusEvent)) {
					mAutoFireEvent = event;
					startAutoFireTimer();
				}
				retVal = true;
			} else if ( event.getAction() == MotionEvent.ACTION_UP) {
				setPressed( false);
				cancelAutoFire();
			}
		}
		return retVal;
	}

	protected void setPressed(boolean pPressed) {
		// Repaints only when the state actually changes. Without a pressed bitmap the flag still
		// changes and the view repaints, but the image stays the same.
		if ( pPressed != mPressed) {
			mPressed = pPressed;
			if ( mPressedBitmap != null) {
				setImage( pPressed ? mPressedBitmap : mEnabledBitmap);
			}
			invalidate();
		}
	}

	protected boolean rapidFireAllowed(ActionEvent pCicrusEvent) {
		return true;
	}

	/**
	 * Counts ticks since the last restart. onTick skips tickCount 0 and 1, so the third tick is
	 * the first repeat and the first two intervals act as a hold delay.
	 */
	private int tickCount = 0;
	public void startAutoFireTimer() {
		// The timer runs for at most 60,000 ms, so repeats stop after a minute of holding even
		// without a touch up.
		mAutoFireTimer = new RapidFireTimer(1000 * 60, rapidFireRate);
		mAutoFireTimer.restart();
	}

	public void cancelAutoFire() {
		if ( mAutoFireTimer != null) {
			mAutoFireTimer.cancel();
		}
	}

	/**
	 * Any touch seen by the parent releases the button and stops repeats, and is always reported
	 * as handled.
	 */
	public boolean onParentTouchEvent(MotionEvent event) {
		cancelAutoFire();
		setPressed( false);
		return true;
	}

	/**
	 * Subclasses can override this to carry data from the touch; the default ignores the event.
	 */
	protected ActionEvent createActionEvent(MotionEvent event) {
		return new ActionEvent( this);
	}
	
	public ActionEvent notifyActionListeners(MotionEvent event) {
		// A disabled button notifies no one and returns null, so repeat ticks that arrive while it
		// is disabled do nothing.
		if ( isEnabled()) {
			ActionEvent actionEvent = createActionEvent( event);
			for (int i = 0; i < actionListeners.size(); i++) {
				ActionListener actionListener = (ActionListener) actionListeners.get(i);
				actionListener.actionPerformed( actionEvent);
			}
			return actionEvent;
		}
		return null;
	}

	public void addActionListener(ActionListener actionListener) {
		if ( !actionListeners.contains( actionListener)) {
			actionListeners.add( actionListener);
		}
	}


	private class RapidFireTimer extends CountDownTimer {

		public RapidFireTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		public CountDownTimer restart() {
			CountDownTimer retVal = super.start();
			tickCount = 0;
			return retVal;
		}

		@Override
		public void onFinish() {
		}

		@Override
		public void onTick(long millisUntilFinished) {
			if ( tickCount > 1) {
				autoFire();
			}
			tickCount += 1;
		}
	}

	private void autoFire() {
		notifyActionListeners(mAutoFireEvent);
	}

	/**
	 * @param enabledImage the mEnabledBitmap to set
	 */
	public void setEnabledImage(Bitmap enabledImage) {
		// Changes the shown image immediately, even while pressed or disabled, and also the bitmap
		// restored on release and on re-enable.
		super.setImage( enabledImage);
		mEnabledBitmap = enabledImage;
	}

	public void onDraw( Canvas canvas) {
		super.onDraw(canvas);
	}
	
  public void setText(String pText, int fontSize) {
    // The label is built only once and sized to the button's size at that moment; later calls only
    // change its text.
    if (mLabel == null) {
      mLabel = new Label(pText, fontSize);
      mLabel.setForeground(getForeground());
      mLabel.setAlignment(Label.ALIGN_CENTER);
      mLabel.setVerticalAlignment(Label.VERTICAL_ALIGN_MIDDLE);
      mLabel.setLocation(0, 0);
      mLabel.setSize(getSize());
      if ( mTypeface != null) {
      	mLabel.setTypeFace( mTypeface);
      }
      add(mLabel);
	  }
		mLabel.setText(pText);
	}

}
