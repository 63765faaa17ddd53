/*
 * Identifies test devices for ad requests by hashing the device's ANDROID_ID with MD5 into
 * upper-case hex and comparing the result with fixed IDs. isTestDevice checks the whole list,
 * while isDebuggingDevice checks a single entry; the Amazon adapters use both to switch on test
 * mode. getAdrequest builds an AdMob AdRequest that marks the emulator and every listed ID as test
 * devices, optionally with network extras.
 */
package net.priralia.android.ui;

import android.content.Context;
import android.provider.Settings;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.mediation.NetworkExtras;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public abstract class GoogleMobileAdsHelper {

	/**
	 * Upper-case hex MD5 digests, in the same format that getAdmobDeviceId produces.
	 */
	private static final String[] TEST_DEVICE_IDS = new String[] { 
		"0AEE48CFD4ABE3CC58F15F22BDC3FBB2",
		"64B04C8F95EF7465C56293CCDE3AA20C",
		"F60A115A1429C02D26484CE6F8B0C797",
		"10B9A9F1BA74611D1C3C40C73F5ACF2D",
		"56D7D036618F9D42E8B67E023DEAEADB",
		"CC35AFF21AB08D65394AC05A0B3162A5",
		"AC1EA3084CBC8DB5A27F33F220EA9D4A",
		"E02D6435812B35D15027CF40CBB9F698",
		"8B60DBFBE6FE67BE3CDFE8A26C44DCDB",
		"CF7E49A6DB02E9396977867929D92315",
		"B41A0DA3DE2A7EA62EE724A79B4FEDEB",
		"3768C4A5BCCD4AF814F4766F363A279C",
		};


	public static boolean isDebuggingDevice(Context context) {
		boolean retVal = false;
		if ("AC1EA3084CBC8DB5A27F33F220EA9D4A".equals(getAdmobDeviceId(context))) {
			 System.err.println("Match for test id!!:" + getAdmobDeviceId(context));
			 retVal = true;
		}
		return retVal;
	}

	public static boolean isTestDevice(Context context) {

		for (int i = 0; i < TEST_DEVICE_IDS.length; i++) {
			// The device ID is rehashed for each entry compared and again for the log line on a
			// match.
			if (TEST_DEVICE_IDS[i].equals( GoogleMobileAdsHelper.getAdmobDeviceId(context))) {
				System.err.println("Match for test id!!:" + GoogleMobileAdsHelper.getAdmobDeviceId(context));
				return true;
			}
		}
		return false;
	}

	public static AdRequest getAdrequest() {
		return getAdrequest(null);
	}

	public static AdRequest getAdrequest(NetworkExtras pNetworkExtras) {
		// Create an ad request that serves test ads on the emulator and on the known test devices.
		AdRequest.Builder builder = new AdRequest.Builder().addTestDevice(AdRequest.DEVICE_ID_EMULATOR);
		for ( int i = 0; i < TEST_DEVICE_IDS.length; i++) {
			builder = builder.addTestDevice( TEST_DEVICE_IDS[ i]);
		}

		if (pNetworkExtras != null) {
			builder.addNetworkExtras( pNetworkExtras);
		}
		return builder.build();
	}


	/**
	 * Hashes the Settings.Secure ANDROID_ID and upper-cases it to match the stored IDs.
	 */
	public static String getAdmobDeviceId(Context context) {
		String udid = Settings.Secure.getString(context.getContentResolver(),
				Settings.Secure.ANDROID_ID);
		return md5(udid).toUpperCase();
	}

	public final static String md5(final String s) {
		try {
			// Create MD5 Hash
			MessageDigest digest = java.security.MessageDigest.getInstance("MD5");
			// getBytes uses the platform default charset.
			digest.update(s.getBytes());
			byte messageDigest[] = digest.digest();

			// Create Hex String
			StringBuffer hexString = new StringBuffer();
			for (int i = 0; i < messageDigest.length; i++) {
				// Masking with 0xFF turns a signed byte into 0–255, and the loop pads single
				// digits; for example, byte 0x0A gives "a", then "0a". Each byte therefore yields
				// exactly two hex characters, 32 for the whole digest.
				String h = Integer.toHexString(0xFF & messageDigest[i]);
				while (h.length() < 2)
					h = "0" + h;
				hexString.append(h);
			}
			return hexString.toString();

		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace(System.err);
		}
		// When MD5 is unavailable, the stack trace is printed and an empty string is returned.
		return "";
	}

}
