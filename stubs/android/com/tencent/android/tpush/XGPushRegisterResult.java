/*
 * Stand-in for Tencent XG push's XGPushRegisterResult (the SDK is not served): the device token
 * and account of a registration, as delivered by XGPushBaseReceiver.
 */
package com.tencent.android.tpush;

public class XGPushRegisterResult {
    private final String token;
    private final String account;

    XGPushRegisterResult(String token, String account) {
        this.token = token;
        this.account = account;
    }

    public String getToken() {
        return token;
    }

    @Override
    public String toString() {
        return "XGPushRegisterResult [token=" + token + ", account=" + account + "]";
    }
}
