/*
 * Stand-in for iFlytek's SpeechUtility: the real SDK is not served and needs native code and
 * iFlytek's servers. It keeps none of the parameters it is created with.
 */
package com.iflytek.cloud;

import android.content.Context;

public class SpeechUtility {
    private SpeechUtility() {
    }

    public static SpeechUtility createUtility(Context context, String params) {
        return new SpeechUtility();
    }
}
