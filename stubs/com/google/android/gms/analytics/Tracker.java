/*
 * Stand-in for Google Play services analytics' Tracker, which no reachable registry serves. It sends nowhere.
 */
package com.google.android.gms.analytics;

import java.util.Map;

public class Tracker {

    /**
     * Drops the hit, unlike the library.
     */
    public void send(Map<String, String> hit) {
    }
}
