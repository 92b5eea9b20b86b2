/*
 * Stand-in for the crash reporting SDK (stubs/, see README): a kit that reports nothing.
 */
package com.crashlytics.android;

public class Crashlytics {
}
