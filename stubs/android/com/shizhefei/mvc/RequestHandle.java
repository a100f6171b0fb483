/*
 * Stand-in for shizhefei MVCHelper's RequestHandle (the library is not served): a running load
 * that MVCHelper can cancel.
 */
package com.shizhefei.mvc;

public interface RequestHandle {
    void cancel();
}
