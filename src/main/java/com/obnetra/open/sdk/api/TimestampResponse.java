/*
 * Holds the timestamp reply unparsed, so readers must parse body themselves.
 */
package com.obnetra.open.sdk.api;

public class TimestampResponse {

    /** The raw JSON {"ts":..,"cv":..}. */
    public String body;
}
