/*
 * Marker event with no fields; receivers act on its type alone.
 */
package com.dratefen.server.event;

/*
 * @描    述：关闭Activity事件
 ****************************************
 */
public class CloseActivityEvent {
    public CloseActivityEvent() {
    }
}
