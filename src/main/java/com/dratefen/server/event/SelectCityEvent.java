/*
 * Event that carries a city name; the constructor always replaces the empty-string default.
 */
package com.dratefen.server.event;

/*
 * @描    述：选择城市事件
 ****************************************
 */

public class SelectCityEvent {
    public String  cityName = "";
    public SelectCityEvent(String  cityName) {
        this.cityName = cityName;
    }
}
