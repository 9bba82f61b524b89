// Stand-in for the Crashlytics crash reporting kit, which no registry serves: it reports nothing.
package com.crashlytics.android;

/**
 * Has no members, unlike the real Crashlytics kit, which offers static methods such as
 * logException.
 */
public class Crashlytics {
}
