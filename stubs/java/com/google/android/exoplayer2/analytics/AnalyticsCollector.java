/*
 * Stand-in for ExoPlayer 2.11's AnalyticsCollector, written for this project: only ExoPlayer 2.14.2 and 2.19.1
 * are served, and they lack the 2.11 API this code is written against. Only the members the
 * project uses are here. The stand-in player reads the media through the data sources but does
 * not decode or render it.
 */
package com.google.android.exoplayer2.analytics;

import com.google.android.exoplayer2.util.Clock;

/** The stand-in player collects no analytics; the project only hands one to the builder. */
public class AnalyticsCollector {

    public AnalyticsCollector(Clock clock) {
    }
}
