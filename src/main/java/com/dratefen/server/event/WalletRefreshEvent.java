/*
 * Event that carries a position value set by its single constructor.
 */
package com.dratefen.server.event;

public class WalletRefreshEvent {
    public int position = -1;
    public WalletRefreshEvent(int position){
        this.position = position;
    }
}
