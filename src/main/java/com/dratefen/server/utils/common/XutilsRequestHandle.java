/*
 * Adapts the Cancelable returned by an xUtils request to MVCHelper's RequestHandle interface.
 */
package com.dratefen.server.utils.common;

import com.shizhefei.mvc.RequestHandle;

import org.xutils.common.Callback;

/**
 * Lets MVCHelper cancel a list load that runs as an xUtils request.
 */
public class XutilsRequestHandle implements RequestHandle {
    private Callback.Cancelable cancelable;

    public XutilsRequestHandle(Callback.Cancelable cancelable) {
        this.cancelable = cancelable;
    }

    @Override
    public void cancel() {
        // Cancelling is forwarded to xUtils; this handle keeps no state of its own.
        cancelable.cancel();
    }
}
