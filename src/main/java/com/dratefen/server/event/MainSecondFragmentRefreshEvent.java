/*
 * Event with no fields, identified only by its class.
 */
package com.dratefen.server.event;

/*
 * @描    述：主页刷新事件
 ****************************************
 */
public class MainSecondFragmentRefreshEvent {
    public MainSecondFragmentRefreshEvent() {
    }
}
