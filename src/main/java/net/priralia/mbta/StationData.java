/*
 * Keeps one shared instance per feed key in a static table, created on first call to get, and each
 * instance holds that station's predicted arrivals split into a north list and a south list.
 * Callers fill the lists with addPrediction, read them back in time order with getArrivalTimes,
 * and drop one line's entries with clearPredictions before re-adding them. Stations are also
 * linked to neighbours above and below, so a caller can ask whether a given train id is predicted
 * at any adjacent station.
 */
package net.priralia.mbta;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Locale;
import java.util.Vector;

/**
 * Contains data about a specific station, such as the predicted arrival times of trains.
 */
public class StationData {

    private static final DateFormat INPUT_DATE_FORMAT = new SimpleDateFormat("MM/dd/yyyy hh:mm:ss aa", Locale.ENGLISH);

    /**
     * Registry of every instance made by get, keyed by feed name; nothing in this class removes
     * entries.
     */
    private static Hashtable<String, StationData> gStaticHash = new Hashtable<String, StationData>();

    /**
     * Trains heading north or east; the south list takes every other direction code.
     */
    Vector<TrainPrediction> mNorthBoundTimes;
    Vector<TrainPrediction> mSouthBoundTimes;

    /**
     * Set by callers; isBranch is true when either flag is set.
     */
    public boolean isWestBranch;
    public boolean isEastBranch;


    public void addStationAbove(StationData station) {
        stationsAbove.add(station);
    }

    public boolean isBranch() {
        return isEastBranch || isWestBranch;
    }

    public void addStationBelow(StationData station) {
        stationsBelow.add(station);
    }

    /**
     * Returns true on the first linked station above that has a prediction with this id in either
     * direction; false when no stations are linked.
     */
    public boolean stationAboveHasTrain(String trainId) {
        for (int i = 0; i < stationsAbove.size(); i++) {
            StationData s = stationsAbove.get(i);
            if (s.hasPredictionForTrain(trainId))
                return true;
        }
        return false;
    }

    public boolean stationBelowHasTrain(String trainId) {
        for (int i = 0; i < stationsBelow.size(); i++) {
            StationData s = stationsBelow.get(i);
            if (s.hasPredictionForTrain(trainId))
                return true;
        }
        return false;
    }

    /**
     * Scans the north list first, then the south list; ids must match exactly, case included.
     */
    public boolean hasPredictionForTrain(String trainId) {
        for (int i = 0; i < mNorthBoundTimes.size(); i++) {
            TrainPrediction prediction = mNorthBoundTimes.get(i);
            if (prediction.getTrainID().equals(trainId))
                return true;
        }

        for (int i = 0; i < mSouthBoundTimes.size(); i++) {
            TrainPrediction prediction = mSouthBoundTimes.get(i);
            if (prediction.getTrainID().equals(trainId))
                return true;
        }

        return false;
    }


    String mDataKey;
    String mName;

    private Vector<StationData> stationsAbove;
    private Vector<StationData> stationsBelow;

    public String getName() {
        return mName;
    }


    /**
     * Only "N" or "E" (case-sensitive) go north; "S", "W" or any unknown code go south, and a null
     * direction throws inside the try, so nothing is stored.
     */
    public void addPrediction(Date date, String direction, String lastTrainID, int lineCode) {
        if (getName().equalsIgnoreCase("Kent Street"))
            System.err.println("Adding a prediction for " + getName() + ". trainId is " + lastTrainID);
        try {
            if (direction.equals("N") || direction.equals("E"))
                addPrediction(new TrainPrediction(lastTrainID, date, lineCode), mNorthBoundTimes);
            else
                addPrediction(new TrainPrediction(lastTrainID, date, lineCode), mSouthBoundTimes);


        } catch (Exception e) {
            // Errors are printed and swallowed, so the caller is not told the prediction was
            // dropped.
            e.printStackTrace();
        }

    }


    public Vector<TrainPrediction> getArrivalTimes(boolean northBound) {
        if (northBound)
            return getArrivalTimes(mNorthBoundTimes);
        else
            return getArrivalTimes(mSouthBoundTimes);
    }


    /**
     * Sorts a shallow copy by date so the stored list keeps insertion order; predictions added for
     * 5:10 then 5:02 come back as 5:02, 5:10. If sorting throws, for instance on a null date, an
     * empty vector is returned rather than partial data.
     */
    public Vector<TrainPrediction> getArrivalTimes(Vector<TrainPrediction> dateVector) {
        Vector dateVectorClone = (Vector) dateVector.clone();
        try {
            Collections.sort(dateVectorClone);
        } catch (Exception e) {
            return new Vector<TrainPrediction>();
        }

        Vector<TrainPrediction> retVal = new Vector<TrainPrediction>();
        for (int i = 0; i < dateVectorClone.size(); i++) {
            TrainPrediction trainPrediction = (TrainPrediction) dateVectorClone.get(i);
            retVal.add(trainPrediction);
        }
        return retVal;
    }

    public void addPrediction(TrainPrediction prediction, Vector<TrainPrediction> predictions) {
        predictions.add(prediction);
    }

    public String getDataKey() {
        return mDataKey;
    }


    /**
     * Private so instances come only from get, one per feed key.
     */
    private StationData(String dataKey, String name) {
        mDataKey = dataKey;
        mName = name;
        mNorthBoundTimes = new Vector<TrainPrediction>();
        mSouthBoundTimes = new Vector<TrainPrediction>();

        stationsAbove = new Vector<StationData>();
        stationsBelow = new Vector<StationData>();
    }


    /**
     * Removes only the given line's predictions from both directions, leaving other lines that
     * share this station intact.
     */
    public void clearPredictions(int lineCode) {
        clearPredictions(mNorthBoundTimes, lineCode);
        clearPredictions(mSouthBoundTimes, lineCode);
    }

    private void clearPredictions(Vector<TrainPrediction> predictions, int lineCode) {
        Iterator<TrainPrediction> iter = predictions.iterator();
        TrainPrediction prediction;
        Vector<TrainPrediction> vToRemove = new Vector<TrainPrediction>();

        // Collect first, then remove, so the iterator is not invalidated
        while (iter.hasNext()) {
            prediction = iter.next();
            if (prediction.getLineCode() == lineCode) {
                vToRemove.add(prediction);
            }
        }

        TrainPrediction toRemove;

        for (int i = 0; i < vToRemove.size(); i++) {
            toRemove = vToRemove.elementAt(i);
            predictions.remove(toRemove);
        }
    }


    /**
     * appName is used only when the key is first seen; a later call with another name keeps the
     * original name.
     */
    public static StationData get(String datafeedName, String appName) {
        StationData retVal = gStaticHash.get(datafeedName);
        if (retVal == null) {
            retVal = new StationData(datafeedName, appName);
            gStaticHash.put(datafeedName, retVal);
        }
        return retVal;
    }
}
