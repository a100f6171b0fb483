/*
 * General-purpose event with a single position field set at construction.
 */
package com.dratefen.server.event;

public class RefreshEvent {
    public int position = -1;
    public RefreshEvent(int position){
        this.position = position;
    }
}
