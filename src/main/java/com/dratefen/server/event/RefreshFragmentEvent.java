/*
 * Event that pairs a String id with a ServerOrder, both stored exactly as the constructor receives
 * them.
 */
package com.dratefen.server.event;

import com.dratefen.server.entity.ServerOrder;

public class RefreshFragmentEvent {
    public String id;
    public ServerOrder serverOrder;
    public RefreshFragmentEvent(String id,ServerOrder serverOrder){
        this.id = id;
        this.serverOrder = serverOrder;
    }

}
