/*
 * Event that carries one int position, set by its only constructor.
 */
package com.dratefen.server.event;

public class BankRefreshEvent {
    public int position = -1;
    public BankRefreshEvent(int position){
        this.position = position;
    }
}
