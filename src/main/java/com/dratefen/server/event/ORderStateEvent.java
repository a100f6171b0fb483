/*
 * Event that carries an order id as a String, set by the constructor.
 */
package com.dratefen.server.event;

/*
 * @描    述：修改订单状态事件
 ****************************************
 */
public class ORderStateEvent {
    public String orderId;

    public ORderStateEvent(String orderId) {
        this.orderId = orderId;
    }
}
