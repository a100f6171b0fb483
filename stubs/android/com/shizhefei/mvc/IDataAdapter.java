/*
 * Stand-in for shizhefei MVCHelper's IDataAdapter (the library is not served): the adapter that
 * takes each loaded page.
 */
package com.shizhefei.mvc;

public interface IDataAdapter<DATA> {
    void notifyDataChanged(DATA data, boolean isRefresh);

    DATA getData();

    boolean isEmpty();
}
