/*
 * Stand-in for com.google.firebase.Timestamp from Firebase's Firestore SDK, which no registry here
 * serves (the real firebase-common on the class path does not have it). A point in time as seconds
 * and nanoseconds since the epoch: the form in which the Firestore stand-in stores dates and server
 * timestamps and reads them back.
 */
package com.google.firebase;

import java.util.Date;

public final class Timestamp implements Comparable<Timestamp> {

    private final long seconds;
    private final int nanoseconds;

    /**
     * No range check here, unlike Firebase, which throws IllegalArgumentException for nanoseconds
     * outside 0 to 999,999,999.
     */
    public Timestamp(long seconds, int nanoseconds) {
        this.seconds = seconds;
        this.nanoseconds = nanoseconds;
    }

    public Timestamp(Date date) {
        long millis = date.getTime();
        long secs = Math.floorDiv(millis, 1000L);
        this.seconds = secs;
        this.nanoseconds = (int) (millis - secs * 1000L) * 1000000;
    }

    public static Timestamp now() {
        return new Timestamp(new Date());
    }

    public Date toDate() {
        return new Date(seconds * 1000L + nanoseconds / 1000000);
    }

    @Override
    public int compareTo(Timestamp other) {
        if (seconds != other.seconds) {
            return Long.compare(seconds, other.seconds);
        }
        return Integer.compare(nanoseconds, other.nanoseconds);
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof Timestamp && compareTo((Timestamp) other) == 0;
    }

    @Override
    public int hashCode() {
        return (int) (seconds ^ (seconds >>> 32)) * 31 + nanoseconds;
    }

    @Override
    public String toString() {
        return "Timestamp(seconds=" + seconds + ", nanoseconds=" + nanoseconds + ")";
    }
}
