/*
 * Stand-in for iFlytek's SpeechError (the SDK is not served); the stand-in synthesizer always
 * completes without one.
 */
package com.iflytek.cloud;

public class SpeechError extends Exception {
}
