package com.sdk.plugable.game.model;

/**
 * One row of RecordDataTable (see RecordDataTableSchema): an online period from begin to end, and
 * the day after which it is reported (nextDay).
 */
public class RecordItem {
    public String begin;
    public String end;
    public String nextDay;

    @Override
    public String toString() {
        return "RecordItem [begin=" + begin + ", end=" + end + ", nextDay=" + nextDay + "]";
    }
}
