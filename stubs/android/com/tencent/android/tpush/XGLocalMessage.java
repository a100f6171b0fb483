/*
 * Stand-in for Tencent XG push's XGLocalMessage (the SDK is not served); only dead app code
 * builds one.
 */
package com.tencent.android.tpush;

public class XGLocalMessage {
    public void setTitle(String title) {
    }

    public void setContent(String content) {
    }
}
