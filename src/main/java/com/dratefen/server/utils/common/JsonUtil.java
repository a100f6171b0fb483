/*
 * Thin wrappers around fastjson that turn a JSON string into one object or into a list of the
 * given class.
 */
package com.dratefen.server.utils.common;

import com.alibaba.fastjson.JSON;

import java.util.List;

/**
 * fastjson 解析；键名与属性名按不区分大小写匹配（如 "Uinfo" 对应 uinfo）。无法解析时返回 null。
 */
public class JsonUtil {

    public static <T> T getObjectFromString(String json, Class<T> cls) {
        try {
            // Every parse exception is swallowed, so callers must check the result for null, as
            // MyHttpRequestCallBack does before reading resultCode.
            return JSON.parseObject(json, cls);
        } catch (Exception e) {
            return null;
        }
    }

    public static <T> List<T> getListFromString(String json, Class<T> cls) {
        try {
            return JSON.parseArray(json, cls);
        } catch (Exception e) {
            return null;
        }
    }
}
