/*
 * Event that carries an id and a position; the constructor replaces both defaults.
 */
package com.dratefen.server.event;

public class ServerOrderRefreshEvent {
    public int position = -1;
    public String id = "";
    public ServerOrderRefreshEvent(String id,int position){
        this.id = id;
        this.position = position;
    }
}
