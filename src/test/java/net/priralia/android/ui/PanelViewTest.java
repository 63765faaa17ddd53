/*
 * Puts a TestPanel inside a PanelView and checks what the view draws and how touches, keys and
 * time reach the components. Drawing goes into a RecordingCanvas, whose lists of bitmaps, places,
 * texts, text x and paints are read back, or into a real bitmap where pixels are checked. Touches
 * go through the view at y 20, so x alone decides whether they land on the button placed at (10,
 * 10). Delays are driven by idling Robolectric's main looper.
 */
package net.priralia.android.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import net.priralia.mbta.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/**
 * ApplicationPanel in a PanelView, with the Button and Label components, and SoundManager.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PanelViewTest {
	/**
	 * Filled by the action listener and the haptic callback in call order.
	 */
	private final List<String> mHeard = new ArrayList<String>();
	private PanelView mView;
	private TestPanel mPanel;
	private Bitmap mImage;

	/**
	 * mAssets switches all three asset checks together, so a test can offer or withhold the three
	 * largest resolution classes; space is the only key the panel takes.
	 */
	private static class TestPanel extends ApplicationPanel {
		boolean mAssets;

		TestPanel(View pView) {
			super(pView, null);
		}

		@Override
		public String getGameName() {
			return "test";
		}

		@Override
		public boolean onKeyDown(int pKeyCode, KeyEvent pEvent) {
			return pKeyCode == KeyEvent.KEYCODE_SPACE;
		}

		@Override
		public boolean supportsQuadHd() {
			return mAssets;
		}

		@Override
		protected boolean hasHTCOneAssets() {
			return mAssets;
		}

		@Override
		protected boolean hasNexus10Assets() {
			return mAssets;
		}
	}

	@Before
	public void setUp() {
		mView = new PanelView(RuntimeEnvironment.getApplication());
		mPanel = new TestPanel(mView);
		mView.setApplicationPanel(mPanel);
		mImage = mPanel.getBitmapNew(R.drawable.refresh);
	}

	/**
	 * Places the button at (10, 10), so x 20 hits it and x 150 misses, and records each firing as
	 * fired.
	 */
	private Button addButton(Button pButton) {
		pButton.setLocation(10, 10);
		pButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				mHeard.add("fired");
			}
		});
		mPanel.add(pButton);
		return pButton;
	}

	private void touch(int pAction, int pX) {
		mView.dispatchTouchEvent(MotionEvent.obtain(0, 0, pAction, pX, 20, 0));
	}

	private RecordingCanvas draw() {
		RecordingCanvas canvas = new RecordingCanvas();
		mView.draw(canvas);
		return canvas;
	}

	private static Bitmap solid(int pColor) {
		// Plain 72 by 44 images for the pressed and disabled states, told apart by identity.
		Bitmap bitmap = Bitmap.createBitmap(72, 44, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(pColor);
		return bitmap;
	}

	@Test
	public void panelDrawsItsComponentsAndTakesTouchesKeysBitmapsAndToasts() throws Exception {
		mPanel.setBackground(Color.BLUE);
		addButton(new Button(mImage));
		Label label = new Label("Hi", 20);
		label.setLocation(0, 100);
		mPanel.add(label);
		Bitmap screen = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
		mView.draw(new Canvas(screen));
		// No component covers (150, 150), so the background colour shows there.
		assertEquals(Color.BLUE, screen.getPixel(150, 150));
		RecordingCanvas canvas = draw();
		// The button bitmap sits at its location, and the label's text is drawn once.
		assertEquals("[10,10]", canvas.mBitmapPlaces.toString());
		assertEquals("[Hi]", canvas.mTexts.toString());

		touch(MotionEvent.ACTION_DOWN, 150);
		assertEquals("[]", mHeard.toString());
		// Only the touch inside the button fires it.
		touch(MotionEvent.ACTION_DOWN, 20);
		assertEquals("[fired]", mHeard.toString());

		// The panel takes space; for A the view's own handling also returns false.
		assertTrue(mView.onKeyDown(KeyEvent.KEYCODE_SPACE, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_SPACE)));
		assertFalse(mView.onKeyDown(KeyEvent.KEYCODE_A, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A)));

		// Asset bitmaps load by file name, and a missing file gives null rather than an exception.
		assertEquals(16, mPanel.getBitmap("station.png").getWidth());
		assertNull(mPanel.getBitmap("missing.png"));

		Thread worker = new Thread(() -> mPanel.showToast("from a worker"));
		worker.start();
		worker.join();
		// The toast was posted from the worker to the main looper and shows only once the looper
		// runs.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("from a worker", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void buttonFiresOnTouchDownOnlyWhileEnabled() {
		Button button = addButton(new Button(mImage));
		button.setHapticFeedbackPerformer(() -> mHeard.add("haptic"));
		// Haptic feedback comes before the listener on the down; the up adds nothing.
		touch(MotionEvent.ACTION_DOWN, 20);
		touch(MotionEvent.ACTION_UP, 20);
		assertEquals("[haptic, fired]", mHeard.toString());
		button.setEnabled(false);
		touch(MotionEvent.ACTION_DOWN, 20);
		assertEquals(2, mHeard.size());

		// Enabling or disabling while held is dropped.
		button.setEnabled(true);
		touch(MotionEvent.ACTION_DOWN, 20);
		button.setEnabled(false);
		touch(MotionEvent.ACTION_UP, 20);
		// The disable during the hold had no effect, so this down fires again, making six entries.
		touch(MotionEvent.ACTION_DOWN, 20);
		assertEquals("[haptic, fired, haptic, fired, haptic, fired]", mHeard.toString());
	}

	@Test
	public void buttonShowsItsPressedAndDisabledImagesAndItsText() {
		Bitmap pressed = solid(Color.RED);
		Bitmap disabled = solid(Color.GRAY);
		Button button = addButton(new Button(mImage, pressed, disabled));
		button.setText("Go", 12);
		touch(MotionEvent.ACTION_DOWN, 20);
		// The first bitmap drawn is the pressed one while held, the normal one after release, and
		// the disabled one once disabled.
		assertSame(pressed, draw().mBitmaps.get(0));
		touch(MotionEvent.ACTION_UP, 20);
		RecordingCanvas canvas = draw();
		assertSame(mImage, canvas.mBitmaps.get(0));
		assertEquals("[Go]", canvas.mTexts.toString());
		button.setEnabled(false);
		assertSame(disabled, draw().mBitmaps.get(0));
	}

	@Test
	public void rapidFireRepeatsWhileHeldAfterTwoSkippedTicks() {
		Button button = addButton(new Button(mImage));
		button.setRapidFireRate(100);
		touch(MotionEvent.ACTION_DOWN, 20);
		// The down fires once straight away; at 150 ms that is still the only firing, and by 250
		// ms one repeat has come.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(150));
		assertEquals(1, mHeard.size());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		assertEquals(2, mHeard.size());
		// A touch elsewhere on the panel releases the button.
		touch(MotionEvent.ACTION_MOVE, 150);
		// After the release, a whole second brings no further firing.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
		assertEquals(2, mHeard.size());
	}

	@Test
	public void labelDrawsAlignedWithItsBorderAndHidesAfterADelay() {
		Label label = new Label("Hi", 20);
		label.setSize(100, 30);
		label.setAlignment(Label.ALIGN_CENTER);
		mPanel.add(label);
		RecordingCanvas canvas = draw();
		assertEquals("[Hi]", canvas.mTexts.toString());
		// Centred text is drawn at half of the 100-pixel width.
		assertEquals(50, (int) canvas.mTextX.get(0));

		label.setBorderColor(Color.BLACK, 2);
		canvas = draw();
		// With a border the text is drawn twice, first with a stroking paint for the outline.
		assertEquals("[Hi, Hi]", canvas.mTexts.toString());
		assertEquals(Paint.Style.STROKE, canvas.mTextPaints.get(0).getStyle());

		label.setTextAndHide("Bye", 1000);
		assertEquals("Bye", draw().mTexts.get(0));
		// After 1100 ms, past the 1000 ms delay, nothing is drawn.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
		assertEquals(0, draw().mTexts.size());
	}

	@Test
	public void resolutionClassFollowsTheUprightScreenAndTheAssetsAtHand() {
		// At mdpi a dp is one pixel, so these are screen sizes in pixels, and 800 by 480 is turned
		// upright to 480 by 800. 1080 by 1920 gives class 3 without assets and 4 with them,
		// because the HTC One class is offered only where its assets exist.
		String[] screens = { "w240dp-h320dp", "w320dp-h470dp", "w800dp-h480dp", "w720dp-h1280dp", "w1080dp-h1920dp",
				"w1080dp-h1920dp", "w1440dp-h2560dp", "w1600dp-h2560dp" };
		boolean[] assets = { false, false, false, false, false, true, true, true };
		int[] classes = { 2, 1, 0, 3, 3, 4, 5, 6 };
		for (int i = 0; i < screens.length; i++) {
			RuntimeEnvironment.setQualifiers(screens[i] + "-mdpi");
			mPanel.mAssets = assets[i];
			assertEquals(screens[i], classes[i], mPanel.determineResolutionNew());
			// getValue picks the table entry at the class just set, so the table 0 to 6 returns
			// the class itself.
			assertEquals(classes[i], ApplicationPanel.getValue(new int[] { 0, 1, 2, 3, 4, 5, 6 }));
		}
	}

	@Test
	public void soundManagerPlaysOnceAndLoopedAndStops() {
		SoundManager sounds = new SoundManager();
		sounds.initSounds(4, RuntimeEnvironment.getApplication());
		sounds.addSound("beep", R.raw.beep);
		// A played sound gives a stream id other than -1, a looped one gives a positive id, and an
		// unknown name gives -1.
		int once = sounds.playSound("beep");
		int looped = sounds.playLoopedSound("beep");
		sounds.stopSoundPool(looped);
		assertNotEquals(-1, once);
		assertTrue(looped > 0);
		assertEquals(-1, sounds.playSound("none"));
	}
}
