/*
 * Event that holds one int position; the only constructor overwrites the -1 default.
 */
package com.dratefen.server.event;

/*
 * @描    述：用户登录返回
 ****************************************
 */

public class LoginStateUpdateEvent {
    public int position = -1;
    public LoginStateUpdateEvent(int position){
        this.position = position;
    }
}
