/*
 * Holds one predicted arrival as a train id, line code and date, and orders predictions by date so
 * StationData can sort a station's arrivals.
 */
package net.priralia.mbta;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * A predicted arrival time of a train.
 */
public class TrainPrediction implements Comparable {


    /**
     * 12-hour clock without AM or PM, so 13:05 renders as "1:05".
     */
    private static final DateFormat OUTPUT_DATE_FORMAT = new SimpleDateFormat("h:mm");

    private int mLineCode;
    private String mTrainID;
    private Date mDate;

    public String getTimeString() {
        return OUTPUT_DATE_FORMAT.format(mDate);
    }

    public TrainPrediction(String trainID, Date date, int pLineCode) {
        mLineCode = pLineCode;
        mTrainID = trainID;
        mDate = date;
    }

    /**
     * Casts blindly, so a non-prediction argument throws ClassCastException, and a null date on
     * either side throws NullPointerException.
     */
    @Override
    public int compareTo(Object otherObject) {
        TrainPrediction otherPrediction = (TrainPrediction) otherObject;
        return getDate().compareTo(otherPrediction.getDate());
    }

    public int getLineCode() {
        return mLineCode;
    }

    public String getTrainID() {
        return mTrainID;
    }

    public void setTrainID(String trainID) {
        mTrainID = trainID;
    }

    public Date getDate() {
        return mDate;
    }

    public void setDate(Date date) {
        mDate = date;
    }
}
