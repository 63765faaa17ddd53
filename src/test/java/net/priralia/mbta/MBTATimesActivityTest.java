/*
 * Runs the app's activity under Robolectric with native graphics, against a local predictions
 * server that reads a temporary tab-separated file. A test may rewrite the file, then calls
 * start(), which waits on MBTAStart.awaitReads for the background reads. It then checks the panel
 * by drawing it onto a RecordingCanvas and reading back texts, paints and bitmap places. Times are
 * checked against both ends of the read window, because the data's offsets count from a read whose
 * exact moment is unknown. Reflection backdates the panel's last-read time so a refresh is not
 * held back.
 */
package net.priralia.mbta;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.AudioManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import net.priralia.android.ui.ApplicationPanel;
import net.priralia.android.ui.RecordingCanvas;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import predictions.PredictionsServer;

/**
 * The app's jobs through MBTATimesActivity, reading from the predictions stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MBTATimesActivityTest {
	/**
	 * Each tab-separated row holds route, direction id, direction name, train id, stop name and
	 * seconds until arrival, as the tests read them back. T2 is due at two stops, and T3 carries
	 * direction id 0 with a Northbound name.
	 */
	private static final String[] DATA = {
		"Red\t1\tNorthbound\tT1\tDavis\t900",
		"Red\t1\tNorthbound\tT2\tDavis\t300",
		"Red\t1\tNorthbound\tT2\tPorter\t420",
		"Red\t0\tNorthbound\tT3\tHarvard\t600",
		"Red\t0\tSouthbound\tT4\tDavis\t1500",
		"Orange\t1\tSouthbound\tO1\tMalden\t300",
		"Green-B\t1\tEastbound\tGB\tKenmore\t300",
		"Green-B\t1\tEastbound\tGB\tSaint Paul Street\t120",
		"Green-C\t1\tEastbound\tGC\tKenmore\t900",
	};

	@Rule
	public TemporaryFolder mFolder = new TemporaryFolder();
	private File mDataFile;
	private PredictionsServer mServer;
	private MBTATimesActivity mActivity;
	private MBTATimesPanel mPanel;
	/**
	 * mReadStart and mReadEnd bracket the last read, so assertTime can accept a minute boundary
	 * crossed during it.
	 */
	private long mReadStart;
	private long mReadEnd;

	@Before
	public void setUp() throws Exception {
		mDataFile = mFolder.newFile("predictions.tsv");
		writeData(DATA);
		mServer = new PredictionsServer(mDataFile);
		MBTAStart.useProxy(mServer.getPort());
		// Clearing the static panel before each start lets the next activity build a fresh one
		// that reads the saved line again, which the restarts in the line tests rely on.
		MBTATimesView.gAppPanel = null;
	}

	@After
	public void tearDown() {
		mServer.stop();
	}

	private void writeData(String... lines) throws Exception {
		// Lines are joined with \n and the whole file is replaced; later reads pick up a rewrite,
		// as the refresh test shows.
		Files.write(mDataFile.toPath(), String.join("\n", lines).getBytes(StandardCharsets.UTF_8));
	}

	private void start() throws Exception {
		// Setup is timed as a whole, because reads begin during setup and awaitReads blocks until
		// they end.
		mReadStart = System.currentTimeMillis();
		mActivity = Robolectric.buildActivity(MBTATimesActivity.class).setup().get();
		mPanel = MBTATimesView.gAppPanel;
		MBTAStart.awaitReads();
		mReadEnd = System.currentTimeMillis();
	}

	private ViewGroup root() {
		// Under the content frame, this layout's child 0 is the header and child 1 is the scroll
		// view holding the map.
		return (ViewGroup) ((ViewGroup) mActivity.findViewById(android.R.id.content)).getChildAt(0);
	}

	private void clickActionBar(int id) throws Exception {
		mActivity.getActionBar().getCustomView().findViewById(id).performClick();
		// Waiting here means every assertion after a click sees the finished read.
		MBTAStart.awaitReads();
	}

	private void clickMenu(int id) throws Exception {
		shadowOf(mActivity).clickMenuItem(id);
		MBTAStart.awaitReads();
	}

	/** Makes the next read go to the server, as it would 20 s later. */
	private void allowRead(long millisSinceLastRead) throws Exception {
		// Setting the private lastReadData field back 21 s gets past the 20 s limit; setting it
		// back 16 minutes also makes the held data count as stale.
		java.lang.reflect.Field field = MBTATimesPanel.class.getDeclaredField("lastReadData");
		field.setAccessible(true);
		field.setLong(mPanel, System.currentTimeMillis() - millisSinceLastRead);
	}

	private RecordingCanvas draw() {
		RecordingCanvas recorder = new RecordingCanvas();
		// Calling onDraw directly records only the panel's own drawing, with no layout or
		// invalidate needed.
		mPanel.onDraw(recorder);
		return recorder;
	}

	/** The times drawn under a station's label. */
	private static List<String> timesAt(RecordingCanvas recorder, String station) {
		List<String> times = new ArrayList<String>();
		// indexOf returns -1 for a missing label, which makes i 0 and fails the assertion.
		int i = recorder.mTexts.indexOf(station) + 1;
		assertTrue(station + " is drawn", i > 0);
		// Collects the run of texts after the label shaped like h:mm or hh:mm with an optional
		// letter B to E, stopping at the next non-time such as a station name. For example,
		// [Davis, 3:05, 3:15, Porter] gives two times.
		while (i < recorder.mTexts.size() && recorder.mTexts.get(i).matches("\\d{1,2}:\\d\\d[BCDE]?")) {
			times.add(recorder.mTexts.get(i++));
		}
		return times;
	}

	/** The time a prediction so many seconds after the read shows, by either end of the read. */
	private void assertTime(int seconds, String suffix, String shown) {
		SimpleDateFormat format = new SimpleDateFormat("h:mm");
		// With h:mm and no am/pm, a read at 13:58:30 plus 300 s prints "2:03". The two ends of the
		// read differ only if a minute boundary fell within it.
		String early = format.format(new Date(mReadStart + seconds * 1000L)) + suffix;
		String late = format.format(new Date(mReadEnd + seconds * 1000L)) + suffix;
		assertTrue(shown + " is " + early, shown.equals(early) || shown.equals(late));
	}

	private String header() {
		// The Red title carries a trailing space, so headers read "RED LINE /NORTHBOUND".
		return mPanel.getLineTitle() + "/" + mPanel.getDirectionTitle();
	}

	@Test
	public void startShowsTheSavedLineOrRed() throws Exception {
		// With no saved preference, the panel opens on Red northbound and draws Alewife first.
		// After Orange is saved and the panel cleared, a restart opens on Orange.
		start();
		assertEquals("RED LINE /NORTHBOUND", header());
		assertTrue(root().getChildAt(0) instanceof MBTAHeader);
		assertEquals("Alewife", draw().mTexts.get(0));

		mActivity.getPreferences(Context.MODE_PRIVATE).edit().putInt(MBTATimesPanel.PREFERRED_LINE_KEY, MBTATimesPanel.LINE_ORANGE).commit();
		MBTATimesView.gAppPanel = null;
		start();
		assertEquals("ORANGE LINE/NORTHBOUND", header());
		assertEquals("Oak Grove", draw().mTexts.get(0));
	}

	@Test
	public void predictionsShowSortedTimesOfTheShownDirectionInTrainColours() throws Exception {
		start();
		// One completed read counts 7 requests; the refresh test expects 14 after a second read.
		assertEquals(7, mServer.getRequestCount());
		RecordingCanvas recorder = draw();
		// Davis has T1 at 900 s and T2 at 300 s, so sorted order puts 300 first. T2's 420 s at
		// Porter stays at Porter.
		List<String> davis = timesAt(recorder, "Davis");
		assertEquals(2, davis.size());
		assertTime(300, "", davis.get(0));
		assertTime(900, "", davis.get(1));
		int first = recorder.mTexts.indexOf("Davis") + 1;
		// The earlier time, T2's, is drawn in TRAIN_COLORS[0] and T1's in TRAIN_COLORS[1].
		assertEquals((int) MBTATimesPanel.TRAIN_COLORS[0], (int) recorder.mTextPaints.get(first).getColor());
		assertEquals((int) MBTATimesPanel.TRAIN_COLORS[1], (int) recorder.mTextPaints.get(first + 1).getColor());
		// Red takes its direction from direction_name, whatever direction_id says.
		assertTime(600, "", timesAt(recorder, "Harvard").get(0));

		mActivity.switchDirection();
		MBTAStart.awaitReads();
		// After the switch, T4's Southbound row at 1500 s is the only time at Davis.
		List<String> southbound = timesAt(draw(), "Davis");
		assertEquals(1, southbound.size());
		assertTime(1500, "", southbound.get(0));
	}

	@Test
	public void directionIdsAndGreenBranchLetters() throws Exception {
		start();
		mActivity.setLine(MBTATimesPanel.LINE_ORANGE);
		// Malden's row has direction id 1 but a Southbound name, and it shows in the view that
		// setLine leaves up.
		assertTime(300, "", timesAt(draw(), "Malden").get(0));

		mActivity.setLine(MBTATimesPanel.LINE_GREEN_B);
		RecordingCanvas recorder = draw();
		// Kenmore in the B view lists GB at 300 s marked B and GC at 900 s marked C. Saint Paul
		// Street shows only GB's 120 s.
		List<String> kenmore = timesAt(recorder, "Kenmore");
		assertTime(300, "B", kenmore.get(0));
		assertTime(900, "C", kenmore.get(1));
		// Branch stations show no letter.
		assertTime(120, "", timesAt(recorder, "Saint Paul Street").get(0));
	}

	@Test
	public void trainsAreDrawnBesideTheStationTheyAreNextDueAt() throws Exception {
		start();
		RecordingCanvas recorder = draw();
		// Rows are 60 px apart; a northbound train sits 18 px above the next row.
		assertTrue(recorder.mBitmapPlaces.contains("12,162"));
		assertTrue(recorder.mBitmapPlaces.contains("12,102"));
		assertTrue(recorder.mBitmapPlaces.contains("12,222"));
		// mBitmaps and mBitmapPlaces are parallel, so the index of a place finds the bitmap drawn
		// there.
		assertTrue(Arrays.asList(mPanel.nbTrainImages).contains(recorder.mBitmaps.get(recorder.mBitmapPlaces.indexOf("12,162"))));

		mActivity.switchDirection();
		recorder = draw();
		assertTrue(recorder.mBitmapPlaces.contains("12,48"));
		assertFalse(recorder.mBitmapPlaces.contains("12,162"));
		assertTrue(Arrays.asList(mPanel.sbTrainImages).contains(recorder.mBitmaps.get(recorder.mBitmapPlaces.indexOf("12,48"))));
	}

	@Test
	public void headerActionBarAndMenuSwitchDirection() throws Exception {
		start();
		View header = root().getChildAt(0);
		// A DOWN and UP pair at (10,10) counts as a tap. The header tap, the action-bar direction
		// button and the direction menu item each toggle the direction once.
		header.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
		header.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 10, 0));
		assertEquals("RED LINE /SOUTHBOUND", header());
		clickActionBar(R.id.direction);
		assertEquals("RED LINE /NORTHBOUND", header());
		clickMenu(R.id.direction);
		assertEquals("RED LINE /SOUTHBOUND", header());

		clickActionBar(R.id.blue_line);
		assertEquals("BLUE LINE/INBOUND", header());
		clickActionBar(R.id.b_line);
		assertEquals("GREEN LINE B/OUTBOUND", header());
	}

	@Test
	public void choosingALineShowsItsMapFromTheTopAndIsSaved() throws Exception {
		start();
		ScrollView scroll = (ScrollView) root().getChildAt(1);
		// The scroll is moved off the top first, so that the check for 0 after choosing a line
		// means something.
		scroll.scrollTo(0, 300);
		clickActionBar(R.id.orange_line);
		assertEquals("ORANGE LINE/NORTHBOUND", header());
		assertEquals(0, scroll.getScrollY());
		int orangeHeight = mPanel.getCurrentMapHeight();
		// The map container's first child is sized to the map height plus 10 px.
		assertEquals(orangeHeight + 10, ((ViewGroup) scroll.getChildAt(0)).getChildAt(0).getLayoutParams().height);

		clickMenu(R.id.blueline);
		assertEquals("BLUE LINE/OUTBOUND", header());
		assertTrue(mPanel.getCurrentMapHeight() < orangeHeight);
		// Menu ids such as blueline and orangeline differ from the action-bar ids such as
		// blue_line and b_line, yet both select lines.
		int[] lines = { R.id.c_line, R.id.d_line, R.id.e_line, R.id.redline, R.id.orangeline, R.id.b_line };
		String[] titles = { "GREEN LINE C", "GREEN LINE D", "GREEN LINE E", "RED LINE ", "ORANGE LINE", "GREEN LINE B" };
		for (int i = 0; i < lines.length; i++) {
			clickMenu(lines[i]);
			assertEquals(titles[i], mPanel.getLineTitle());
		}
		clickActionBar(R.id.c_line);

		// The last choice, Green C, is saved, so a fresh start reopens on it with Lechmere drawn
		// first.
		MBTATimesView.gAppPanel = null;
		start();
		assertEquals("GREEN LINE C", mPanel.getLineTitle());
		assertEquals("Lechmere", draw().mTexts.get(0));
	}

	@Test
	public void refreshReadsAtMostEvery20SecondsAndClearsStaleData() throws Exception {
		start();
		// The file now holds only T9, but the refresh comes within 20 s of the start read, so the
		// request count and Davis's two old times stay the same.
		writeData("Red\t1\tNorthbound\tT9\tDavis\t1200");
		clickActionBar(R.id.refresh);
		assertEquals(7, mServer.getRequestCount());
		assertEquals(2, timesAt(draw(), "Davis").size());

		allowRead(21 * 1000);
		// The read window is bracketed again so T9's 1200 s can be checked against this read.
		mReadStart = System.currentTimeMillis();
		clickMenu(R.id.refresh);
		mReadEnd = System.currentTimeMillis();
		assertEquals(14, mServer.getRequestCount());
		List<String> davis = timesAt(draw(), "Davis");
		assertEquals(1, davis.size());
		assertTime(1200, "", davis.get(0));

		// Data older than 15 minutes goes, even when the new read fails.
		mServer.stop();
		allowRead(16 * 60 * 1000);
		clickMenu(R.id.refresh);
		assertEquals(0, timesAt(draw(), "Davis").size());
	}

	@Test
	public void networkFailureKeepsTheTimesAndSaysSoUntilAReadSucceeds() throws Exception {
		start();
		// The failed read shows a toast and adds a notice to the direction title, while the last
		// good times stay drawn.
		mServer.stop();
		allowRead(21 * 1000);
		clickActionBar(R.id.refresh);
		assertEquals("Network Error. Any times listed are from the last successful data connection", ShadowToast.getTextOfLatestToast());
		assertEquals("RED LINE /NORTHBOUND - NETWORK UNAVAILABLE!", header());
		assertEquals(2, timesAt(draw(), "Davis").size());

		// A new server gets a new port, so useProxy is called again. One successful refresh then
		// removes the notice.
		mServer = new PredictionsServer(mDataFile);
		MBTAStart.useProxy(mServer.getPort());
		clickActionBar(R.id.refresh);
		assertEquals("RED LINE /NORTHBOUND", header());
	}

	@Test
	public void keysReachTheTimesViewThenTheActivity() throws Exception {
		start();
		// Volume keys drive the music stream. The panel returns false for BACK and leaves it to
		// the activity, which handles it.
		assertEquals(AudioManager.STREAM_MUSIC, mActivity.getVolumeControlStream());
		assertFalse(mPanel.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertTrue(mActivity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
	}

	@Test
	public void buttonViewDrivesTheTimesPanel() throws Exception {
		start();
		int resolution = ApplicationPanel.getResolution();
		MBTAButtonView buttons = new MBTAButtonView(mActivity);
		// Building a button view must leave the shared resolution as it was.
		assertEquals(resolution, ApplicationPanel.getResolution());
		buttons.layout(0, 0, 400, 44);
		// On a 400 x 44 layout, taps at x 100, 250 and 320 switch direction, choose Blue and
		// choose Orange. Taps at 180 and 10 leave the header as it was.
		int[] x = { 100, 180, 250, 320, 10 };
		String[] headers = { "RED LINE /SOUTHBOUND", "RED LINE /SOUTHBOUND", "BLUE LINE/INBOUND", "ORANGE LINE/SOUTHBOUND", "ORANGE LINE/SOUTHBOUND" };
		for (int i = 0; i < x.length; i++) {
			buttons.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x[i], 20, 0));
			buttons.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x[i], 20, 0));
			MBTAStart.awaitReads();
			assertEquals(headers[i], header());
		}
		assertEquals(mPanel.getCurrentMapHeight() + 10, ((ViewGroup) ((ScrollView) root().getChildAt(1)).getChildAt(0)).getChildAt(0).getLayoutParams().height);
	}

	@Test
	public void getResponseFromUrlPostsAndReturnsTheBodyOrNull() throws Exception {
		String url = "http://127.0.0.1:" + mServer.getPort() + "/developer/api/v2/predictionsbyroute?route=Orange";
		// The endpoint returns a JSON body with stop_name fields. Once the server stops, the same
		// call returns null instead of throwing.
		assertTrue(MBTATimesPanel.getResponseFromUrl(url).contains("\"stop_name\":\"Malden\""));
		mServer.stop();
		assertNull(MBTATimesPanel.getResponseFromUrl(url));
	}

	@Test
	public void atMostEightTimesAndSevenAtBranchStations() throws Exception {
		assertTimesShownOfNine(8, 7);
	}

	@Test
	@Config(qualifiers = "w800dp-h1280dp-mdpi")
	public void oneMoreTimeWhenTheHeaderIs700PixelsWide() throws Exception {
		// With an 800dp-wide mdpi screen, one more time is expected at each kind of station.
		assertTimesShownOfNine(9, 8);
	}

	private void assertTimesShownOfNine(int pTrunk, int pBranch) throws Exception {
		List<String> lines = new ArrayList<String>();
		for (int i = 1; i <= 9; i++) {
			// Each of N1 to N9 is due at Alewife and Ashmont at 60 to 540 s, so each station has
			// nine times and the count drawn shows the cap.
			lines.add("Red\t1\tNorthbound\tN" + i + "\tAlewife\t" + i * 60);
			lines.add("Red\t1\tNorthbound\tN" + i + "\tAshmont\t" + i * 60);
		}
		writeData(lines.toArray(new String[0]));
		start();
		RecordingCanvas recorder = draw();
		assertEquals(pTrunk, timesAt(recorder, "Alewife").size());
		assertEquals(pBranch, timesAt(recorder, "Ashmont").size());
	}

	@Test
	public void feedNamesMapOntoEachLinesStationKeys() throws Exception {
		// Each stop name is a feed spelling. Orange's and Red's Downtown Crossing split into DTXO
		// and DTXR, and the double-spaced Tufts name still reaches Tufts Medical Center.
		writeData("Orange\t0\tS\tK1\tDowntown Crossing\t60", "Red\t0\tS\tK2\tDowntown Crossing\t60",
				"Orange\t0\tS\tK3\tState Street\t60", "Blue\t0\tS\tK4\tState Street\t60",
				"Green-B\t0\tS\tK5\tSaint Paul Street\t60", "Green-C\t0\tS\tK6\tSaint Paul Street\t60",
				"Red\t0\tS\tK7\tJFK/UMASS Ashmont\t60", "Orange\t0\tS\tK8\tForest Hills Orange Line\t60",
				"Orange\t0\tS\tK9\tTufts  Medical Center\t60", "Green-D\t0\tS\tK10\tPark Street - Green Line\t60",
				"Orange\t0\tS\tK11\tHaymarket - Orange Line\t60", "Red\t0\tS\tK12\tNowhere\t60",
				"Red\t0\tS\tK12\tDavis\t120", "Blue\t0\tS\tK13\tGovernment Center\t60");
		start();
		String[] keys = { "DTXO", "DTXR", "STAO", "STAB", "Saint Paul St - B", "Saint Paul St - C", "JFK/UMASS",
				"Forest Hills", "Tufts Medical Center", "Park Street - Green Line", "Haymarket", "Davis",
				"Government Center" };
		for (int i = 0; i < keys.length; i++) {
			StationData station = StationData.get(keys[i], null);
			// Row K(i+1) must be found under keys[i], and the previous row (K2 for the first) must
			// not. This checks that neighbouring feed names did not land together.
			assertTrue(keys[i], station.hasPredictionForTrain("K" + (i + 1)));
			assertFalse(keys[i], station.hasPredictionForTrain("K" + (i == 0 ? 2 : i)));
		}

		java.lang.reflect.Method getLineCode = MBTATimesPanel.class.getDeclaredMethod("getLineCode", String.class);
		getLineCode.setAccessible(true);
		// Expected codes: red 1, Blue 2, Green-B 3 and Green-E 6. ORANGE, lowercase blue and
		// Mattapan give 0.
		String[] routes = { "red", "ORANGE", "Blue", "blue", "Green-B", "Green-E", "Mattapan" };
		int[] codes = { 1, 0, 2, 0, 3, 6, 0 };
		for (int i = 0; i < routes.length; i++) {
			assertEquals(routes[i], codes[i], getLineCode.invoke(mPanel, routes[i]));
		}
	}
}
