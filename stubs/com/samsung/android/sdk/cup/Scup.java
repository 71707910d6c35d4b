/*
 * Stand-in for the Samsung Gear Fit SDK, which no registry serves: only what this app calls.
 * The stand-in watch is always supported.
 */
package com.samsung.android.sdk.cup;

import android.content.Context;

import com.samsung.android.sdk.SsdkUnsupportedException;

public class Scup {
    public void initialize(Context context) throws SsdkUnsupportedException {
    }
}
