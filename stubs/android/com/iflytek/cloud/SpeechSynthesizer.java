/*
 * Stand-in for iFlytek's SpeechSynthesizer: the real SDK is not served and synthesizes speech
 * with native code and iFlytek's servers. This one speaks silently: each text begins and then
 * completes on the main looper. Once destroyed it speaks no more and answers with an error code.
 */
package com.iflytek.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class SpeechSynthesizer {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean destroyed;

    private SpeechSynthesizer() {
    }

    /** Reports a successful init (0) to the listener. */
    public static SpeechSynthesizer createSynthesizer(Context context, InitListener listener) {
        SpeechSynthesizer synthesizer = new SpeechSynthesizer();
        if (listener != null) {
            listener.onInit(0);
        }
        return synthesizer;
    }

    public boolean setParameter(String key, String value) {
        // Every parameter is ignored and accepted in this stub, while iFlytek's setParameter keeps
        // it for later synthesis.
        return true;
    }

    /** Posts onSpeakBegin, which posts onCompleted(null) after it. */
    public int startSpeaking(String text, final SynthesizerListener listener) {
        if (destroyed) {
            return 21001;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onSpeakBegin();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onCompleted(null);
                    }
                });
            }
        });
        return 0;
    }

    /** Drops the callbacks of the text being spoken. */
    public void stopSpeaking() {
        handler.removeCallbacksAndMessages(null);
    }

    public boolean destroy() {
        destroyed = true;
        handler.removeCallbacksAndMessages(null);
        return true;
    }
}
