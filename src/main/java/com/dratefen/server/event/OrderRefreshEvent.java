/*
 * Event that carries one int position, supplied by the constructor.
 */
package com.dratefen.server.event;

public class OrderRefreshEvent {
    public int position = -1;
    public OrderRefreshEvent(int position){
        this.position = position;
    }
}
