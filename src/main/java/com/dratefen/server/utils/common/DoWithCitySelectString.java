package com.dratefen.server.utils.common;

/**
 *1:将定位获得的String中的括号去除
 *2:定位后的城市的数据进行处理,将市或者区之间的数据提取出来,就是定位的城市数据
 * 3:根据城市选择器格式特点,将","后面的数据提取出来
 */

public class DoWithCitySelectString {


    public String moveContentBeforeDot(String string) {
        return string.replaceAll("^.*\\.", "");
    }

    public static String doWithDuoyuFuhao(String string) {
        return string.replace("}", "").replaceAll("^.*\\,", "").replaceAll("^.*\\=", "");
    }

    public static String doWithKuoHao(String allJsonString) {
        String jsonString;
        jsonString = allJsonString.replaceAll("^.*\\(", "");
        jsonString = jsonString.replace(")", "");
        return jsonString;
    }

    //一个城市字符串处理工具函数
    public String formatCity(String addr) {
        String s = null;
        if (addr != null && !"".equals(addr)) {
            if (addr.contains("北京市") && addr.contains("区")) {

                s = addr.substring(addr.indexOf("市") + 1, addr.indexOf("区"));
            } else if (addr.contains("县")) {
                int differ = addr.indexOf("县") - addr.indexOf("市");
                if (differ < 5 && differ > 0) {
                    if (differ == 2) {
                        s = addr.substring(addr.indexOf("市") + 1, addr.indexOf("县") + 1);
                    } else {
                        s = addr.substring(addr.indexOf("市") + 1, addr.indexOf("县"));
                    }
                }

            } else {
                int start = addr.indexOf("市");
                int end = addr.lastIndexOf("市");

                if (start == end) {
                    if (addr.contains("省") && addr.contains("市")) {
                        s = addr.substring(addr.indexOf("省") + 1, addr.indexOf("市"));
                    } else {
                        if (addr.contains("市")) {
                            s = addr.substring(0, addr.indexOf("市"));
                        }
                    }
                } else {
                    s = addr.substring(addr.indexOf("市") + 1, addr.lastIndexOf("市"));
                }
            }
        }
        return s;
    }
}
