/*
 * Null and emptiness checks used before reading parsed server data, as in MyHttpRequestCallBack.
 */
package com.dratefen.server.utils.common;

import java.util.List;

public class MyConstant {

    public static boolean objectNotNull(Object o) {
        return o != null;
    }

    /**
     * 列表非 null 且至少有一项
     */
    public static boolean listNotNull(List<?> list) {
        return list != null && !list.isEmpty();
    }
}
