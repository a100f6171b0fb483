/*
 * Stand-in for iFlytek's InitListener (the SDK is not served): told the engine's init result,
 * 0 for success.
 */
package com.iflytek.cloud;

public interface InitListener {
    void onInit(int code);
}
