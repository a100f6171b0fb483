/*
 * Stand-in for Tencent XG push's XGCustomPushNotificationBuilder (the SDK is not served); only
 * dead app code builds one, so it ignores the values set.
 */
package com.tencent.android.tpush;

import android.net.Uri;

public class XGCustomPushNotificationBuilder {
    public void setSound(Uri sound) {
    }

    public void setDefaults(int defaults) {
    }

    public void setFlags(int flags) {
    }

    public void setLayoutId(int layoutId) {
    }

    public void setLayoutTextId(int layoutTextId) {
    }

    public void setLayoutTitleId(int layoutTitleId) {
    }

    public void setLayoutIconId(int layoutIconId) {
    }

    public void setLayoutIconDrawableId(int layoutIconDrawableId) {
    }

    public void setIcon(int icon) {
    }

    public void setLayoutTimeId(int layoutTimeId) {
    }
}
