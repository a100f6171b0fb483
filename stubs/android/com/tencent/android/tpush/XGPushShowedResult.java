/*
 * Stand-in for Tencent XG push's XGPushShowedResult (the SDK is not served): a notification the
 * push service has shown, as delivered by XGPushBaseReceiver.
 */
package com.tencent.android.tpush;

public class XGPushShowedResult {
    private final String title;
    private final String content;
    private final String customContent;

    XGPushShowedResult(String title, String content, String customContent) {
        this.title = title;
        this.content = content;
        this.customContent = customContent;
    }

    public String getTitle() {
        return title;
    }

    public String getCustomContent() {
        return customContent;
    }

    @Override
    public String toString() {
        return "XGPushShowedResult [title=" + title + ", content=" + content
                + ", customContent=" + customContent + "]";
    }
}
