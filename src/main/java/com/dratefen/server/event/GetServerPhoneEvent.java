/*
 * Event with no data; subscribers react to its class alone.
 */
package com.dratefen.server.event;

/*
 * @描    述：获取客服电话信息回调
 ****************************************
 */
public class GetServerPhoneEvent {
    public GetServerPhoneEvent() {
    }
}
