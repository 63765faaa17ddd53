/*
 * Tests StationData and TrainPrediction without any activity: how predictions split into two
 * directions, are cleared by line, are returned in order and are formatted, and how stations are
 * shared. StationData.get returns the same object for a key across calls, so each test uses its
 * own key and sees no other test's predictions.
 */
package net.priralia.mbta;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Calendar;
import java.util.Date;
import java.util.Vector;

import org.junit.Test;

/**
 * The rules that the shown times rest on: directions, clearing by line, order and format.
 */
public class StationDataTest {

	@Test
	public void directionsNorthAndEastGoNorthboundTheRestSouthboundNullIsDropped() {
		StationData station = StationData.get("Direction Test", "Direction Test");
		String[] directions = { "N", "E", "S", "W", null };
		for (int i = 0; i < directions.length; i++) {
			// The dates 0 to 4 s follow loop order, so the ids read T0 T1 for true and T2 T3 for
			// false.
			station.addPrediction(new Date(i * 1000L), directions[i], "T" + i, MBTATimesPanel.LINE_RED);
		}
		assertEquals("T0 T1", ids(station.getArrivalTimes(true)));
		assertEquals("T2 T3", ids(station.getArrivalTimes(false)));
		assertFalse(station.hasPredictionForTrain("T4"));
	}

	@Test
	public void clearingRemovesOnlyThatLineInBothDirections() {
		StationData station = StationData.get("Clearing Test", "Clearing Test");
		station.addPrediction(new Date(1000), "N", "B1", MBTATimesPanel.LINE_GREEN_B);
		station.addPrediction(new Date(2000), "S", "B2", MBTATimesPanel.LINE_GREEN_B);
		station.addPrediction(new Date(3000), "N", "C1", MBTATimesPanel.LINE_GREEN_C);
		// Only Green B is removed, in both directions; Green C's northbound C1 stays.
		station.clearPredictions(MBTATimesPanel.LINE_GREEN_B);
		assertEquals("C1", ids(station.getArrivalTimes(true)));
		assertEquals("", ids(station.getArrivalTimes(false)));
	}

	@Test
	public void arrivalTimesAreASortedCopy() {
		StationData station = StationData.get("Order Test", "Order Test");
		station.addPrediction(new Date(3000), "N", "Late", MBTATimesPanel.LINE_RED);
		station.addPrediction(new Date(1000), "N", "Early", MBTATimesPanel.LINE_RED);
		station.addPrediction(new Date(2000), "N", "Middle", MBTATimesPanel.LINE_RED);
		Vector<TrainPrediction> times = station.getArrivalTimes(true);
		assertEquals("Early Middle Late", ids(times));
		// Clearing the returned vector leaves the station's three predictions, so each call
		// returns a new vector.
		times.clear();
		assertEquals(3, station.getArrivalTimes(true).size());
		// compareTo looks only at the date: two predictions with the same date but different ids
		// and lines compare as 0.
		assertEquals(0, new TrainPrediction("A", new Date(5), 0).compareTo(new TrainPrediction("B", new Date(5), 1)));
	}

	@Test
	public void stationsAreSharedByKeyAndSeeOnlyTheirNeighbours() {
		StationData first = StationData.get("Shared Test", "First Name");
		// A second name for an existing key is ignored; the first name stays.
		assertSame(first, StationData.get("Shared Test", "Second Name"));
		assertEquals("First Name", first.getName());

		StationData above = StationData.get("Above Test", "Above");
		StationData twoAbove = StationData.get("Two Above Test", "Two Above");
		first.addStationAbove(above);
		above.addStationAbove(twoAbove);
		twoAbove.addPrediction(new Date(), "N", "Far", MBTATimesPanel.LINE_RED);
		above.addPrediction(new Date(), "N", "Near", MBTATimesPanel.LINE_RED);
		// Only the direct neighbour is checked: Near, one station up, is seen, while Far, two up,
		// is not, and nothing is linked below first.
		assertTrue(first.stationAboveHasTrain("Near"));
		assertFalse(first.stationAboveHasTrain("Far"));
		assertFalse(first.stationBelowHasTrain("Near"));
	}

	@Test
	public void timesShowTwelveHourClockWithoutAmPm() {
		Calendar calendar = Calendar.getInstance();
		calendar.set(2026, Calendar.JANUARY, 5, 13, 5);
		// 13:05 formats as "1:05", on a 12-hour clock with no AM/PM marker.
		assertEquals("1:05", new TrainPrediction("T", calendar.getTime(), 0).getTimeString());
	}

	private static String ids(Vector<TrainPrediction> times) {
		// Train ids are joined by single spaces, and an empty vector gives "".
		StringBuilder builder = new StringBuilder();
		for (TrainPrediction prediction : times) {
			builder.append(builder.length() > 0 ? " " : "").append(prediction.getTrainID());
		}
		return builder.toString();
	}
}
