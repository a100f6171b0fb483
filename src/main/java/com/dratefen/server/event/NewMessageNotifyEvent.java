/*
 * Event that carries one boolean, isReadMessage; the only constructor always overwrites the false
 * default.
 */
package com.dratefen.server.event;

/*
 * @描    述：新消息提示事件
 ****************************************
 */
public class NewMessageNotifyEvent {
    public boolean isReadMessage = false;//是都读取消息

    public NewMessageNotifyEvent(boolean isReadMessage) {
        this.isReadMessage = isReadMessage;
    }

}
