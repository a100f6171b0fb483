/*
 * Stand-in for Tencent XG push's XGLocalMessage (the SDK is not served); only dead app code
 * builds one.
 */
package com.tencent.android.tpush;

public class XGLocalMessage {
    private String title;
    private String content;

    public void setTitle(String title) {
        this.title = title;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
