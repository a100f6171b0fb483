/*
 * Queues text and speaks it one item at a time through the iFlytek SpeechSynthesizer, using one
 * shared instance per process. Callers get the instance with getInstance, call init to set voice
 * parameters, and pass text to setContent, which appends it to wordList and posts a check message.
 * The Handler drains the list: a play message takes the head and starts speaking only while
 * isPlaying is false. The synthesis completion callback then clears the flag and posts the next
 * play message. stopSpeaking empties the queue and halts output; destroy also releases the
 * synthesizer and drops the shared instance, so the next getInstance builds a new one.
 */
package com.dratefen.server.utils.common;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechSynthesizer;
import com.iflytek.cloud.SpeechUtility;
import com.iflytek.cloud.SynthesizerListener;

import java.util.LinkedList;

public class ListenerOrder {
    /**
     * 叠加语音播报管理类，若出现相同的语音内容，即也叠加播放
     */
    private final String appId = "YOUR_IFLYTEK_APP_ID";
    private Context mContext;

    private SpeechSynthesizer mTts;
    /**
     * True from the moment a text is taken off the queue until its onCompleted callback; while it
     * is set, play messages leave the queue untouched.
     */
    private boolean isPlaying = false;
    /**
     * First-in, first-out list of pending texts; identical texts are queued and spoken again, not
     * merged.
     */
    private LinkedList<String> wordList = new LinkedList<>();
    public static ListenerOrder ttsManager;

    private ListenerOrder(Context context) {
        // Keeps the application context, so the long-lived shared instance does not hold on to the
        // caller's context.
        mContext = context.getApplicationContext();
        StringBuffer param = new StringBuffer();
        param.append("appid=" + appId);
        // Registers the app id with SpeechUtility before the synthesizer is created just below.
        SpeechUtility.createUtility(mContext, param.toString());
        if (mTts == null) {
            createSynthesizer();
        }
    }

    private void createSynthesizer() {
        mTts = SpeechSynthesizer.createSynthesizer(mContext, new InitListener() {
            @Override
            public void onInit(int errorcode) {
                // A nonzero code means the engine failed to start; the only reaction is a short
                // toast.
                if (errorcode != 0) {
                    Toast.makeText(mContext, "语音合成初始化失败!", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    SpeckListener speckListener;

    public void setSpeckListener(SpeckListener speckListener) {
        this.speckListener = speckListener;
    }

    /**
     * Sets voice, rate, volume and pitch directly on mTts, so it relies on the constructor having
     * created the synthesizer.
     */
    public void init() {
        mTts.setParameter("voice_name", "xiaoyan");
        //设置合成语速
        mTts.setParameter("speed", "55");
        // 设置合成音量
        mTts.setParameter("volume", "tts_volume");
        //音调
        mTts.setParameter("pitch", "tts_pitch");
    }


    /**
     * Creates the shared instance on the first call; later calls ignore their context argument and
     * return the same object.
     */
    public static ListenerOrder getInstance(Context context) {
        if (ttsManager == null) {
            ttsManager = new ListenerOrder(context);
        }
        return ttsManager;
    }

    public void stopSpeaking() {
        if (wordList != null) {
            wordList.clear();
        }
        if (mTts != null) {
            mTts.stopSpeaking();
        }
        // Reset here too, so the next setContent can start playback at once instead of waiting for
        // a completion callback.
        isPlaying = false;
    }

    public void destroy() {
        if (wordList != null) {
            wordList.clear();
        }
        if (mTts != null) {
            mTts.destroy();
        }
        // Clearing the static reference makes the next getInstance build a fresh synthesizer.
        ttsManager = null;
    }

    public void setContent(String content) {
        Log.d("navigation_content", content);
        if (wordList != null) {
            wordList.addLast(content);
        }
        // Every append triggers a check; if something is already speaking, the new text waits for
        // the completion chain to reach it.
        handler.obtainMessage(CHECK_TTS_PLAY).sendToTarget();
    }

    private final int TTS_PLAY = 1;
    private final int CHECK_TTS_PLAY = 2;

    /**
     * Built with the no-argument constructor, so its messages are handled on the Looper of the
     * thread that created this instance.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case TTS_PLAY:
                    synchronized (mTts) {
                        if (!isPlaying) {
                            // An empty queue ends the chain here: isPlaying stays false until the
                            // next setContent posts a check.
                            if (mTts != null && wordList.size() > 0) {
                                isPlaying = true;
                                // Example: after setContent("A") and setContent("B"), both checks
                                // may post play messages. The first takes "A" and sets isPlaying;
                                // the second finds the flag set and returns, and "B" waits for A's
                                // onCompleted.
                                String playtts = wordList.removeFirst();
                                if (mTts == null) {
                                    createSynthesizer();
                                }
                                mTts.startSpeaking(playtts, new SynthesizerListener() {
                                    @Override
                                    public void onSpeakBegin() {
                                        isPlaying = true;
                                        if (speckListener != null) {
                                            speckListener.onSpeakBegin();
                                        }
                                    }

                                    @Override
                                    public void onSpeakPaused() {
                                        if (speckListener != null) {
                                            speckListener.onSpeakPaused();
                                        }
                                    }

                                    @Override
                                    public void onBufferProgress(int i, int i1, int i2, String s) {
                                        isPlaying = true;
                                    }

                                    @Override
                                    public void onEvent(int i, int i1, int i2, Bundle bundle) {

                                    }

                                    @Override
                                    public void onSpeakProgress(int i, int i1, int i2) {
                                        isPlaying = true;
                                    }

                                    @Override
                                    public void onSpeakResumed() {
                                        isPlaying = true;
                                    }

                                    // Runs whether or not speechError is set, so a failed text
                                    // still moves playback on to the next one.
                                    @Override
                                    public void onCompleted(SpeechError speechError) {
                                        if (speckListener != null) {
                                            speckListener.onSpeckComplete();
                                        }
                                        // Cleared before posting TTS_PLAY so that the posted
                                        // message is allowed to take the next text.
                                        isPlaying = false;
                                        handler.obtainMessage(TTS_PLAY).sendToTarget();
                                    }


                                });
                            }
                        }
                    }
                    break;
                case CHECK_TTS_PLAY:
                    // Posts no play message while a text is in progress; the completion callback
                    // handles continuation instead.
                    if (!isPlaying) {
                        handler.obtainMessage(TTS_PLAY).sendToTarget();
                    }
                    break;
            }
        }
    };

    /**
     * Lets callers follow playback; each method is invoked from the matching synthesizer event of
     * the text being spoken.
     */
    public interface SpeckListener {
        void onSpeakBegin();

        void onSpeakPaused();

        void onSpeckComplete();
    }


}
