package net.priralia.android.ui;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

public class ClientServerIO {

	/**
	 * Reads the URL with a GET and returns the body. Any failure, an error status included, is
	 * thrown as an IOException.
	 */
	public static String getURLString(String pURL) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(pURL).openConnection();
		try {
			return new String(connection.getInputStream().readAllBytes(), "UTF-8");
		} finally {
			connection.disconnect();
		}
	}
}
