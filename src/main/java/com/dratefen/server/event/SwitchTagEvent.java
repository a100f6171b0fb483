/*
 * Event that carries one int index, set by its only constructor.
 */
package com.dratefen.server.event;

/*
 * @描    述：切换订单页面tag传递事件
 ****************************************
 */
public class SwitchTagEvent {
    public int index;
    public SwitchTagEvent(int index){
        this.index = index;
    }
}
