/*
 * Stand-in for shizhefei MVCHelper's ResponseSender (the library is not served): how a data
 * source hands the outcome of one load back to MVCHelper.
 */
package com.shizhefei.mvc;

public interface ResponseSender<DATA> {
    void sendData(DATA data);

    void sendError(Exception exception);
}
