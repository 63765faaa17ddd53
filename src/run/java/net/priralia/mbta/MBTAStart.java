package net.priralia.mbta;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import predictions.PredictionsServer;

/**
 * The start: runs MBTATimesActivity in Robolectric, its host here, against the predictions
 * stand-in, lets the first read finish and saves a PNG of the whole window. It asserts nothing and
 * is not part of the test run. -Dpredictions.file names another data file.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MBTAStart {

	@Test
	public void start() throws Exception {
		PredictionsServer server = new PredictionsServer(new File(System.getProperty("predictions.file", "stubs/predictions/sample.tsv")));
		try {
			useProxy(server.getPort());
			MBTATimesView.gAppPanel = null;
			Activity activity = Robolectric.buildActivity(MBTATimesActivity.class).setup().get();
			awaitReads();
			System.out.println("Saved " + savePng(activity, new File("target/mbta-start.png")).getAbsolutePath());
		} finally {
			server.stop();
		}
	}

	/**
	 * Points the JVM's HTTP proxy at a port of this machine, so no read leaves it.
	 */
	public static void useProxy(int pPort) {
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(pPort));
	}

	/**
	 * Waits until no read thread of the panel is alive, then runs what they posted to the main
	 * looper.
	 */
	public static void awaitReads() throws InterruptedException {
		for (int i = 0; i < 400 && readerAlive(); i++) {
			Thread.sleep(25);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static boolean readerAlive() {
		for (Thread thread : Thread.getAllStackTraces().keySet()) {
			if (thread.isAlive() && thread.getClass().getName().startsWith(MBTATimesPanel.class.getName() + "$")) {
				return true;
			}
		}
		return false;
	}

	public static File savePng(Activity pActivity, File pFile) throws IOException {
		View root = pActivity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		try (OutputStream out = new FileOutputStream(pFile)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return pFile;
	}
}
