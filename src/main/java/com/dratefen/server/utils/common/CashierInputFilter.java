package com.dratefen.server.utils.common;

import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 *
 * 输入金额过滤
 */

public class CashierInputFilter implements InputFilter {

    private Pattern mPattern;

    private static final String POINTER = ".";
    private static final int MAX_VALUE = 9999;
    private static final int POINTER_LENGTH = 2;
    private static final String ZERO = "0";

    public CashierInputFilter() {
        mPattern = Pattern.compile("[0-9]*\\.?[0-9]*");
    }

    /**
     * source    新输入的字符串
     * start    新输入的字符串起始下标
     * end    新输入的字符串终点下标(不包含)
     * dest    输入之前文本框内容
     * dstart    dest中被替换区域的起始下标
     * dend    dest中被替换区域的终点下标(不包含)
     */
    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        String sourceText = source.toString();   //输入的文本
        String destText = dest.toString();      //已显示的文本
        /**
         * 验证删除等按键
         */
        if (TextUtils.isEmpty(sourceText)){
            return "";
         }
        /**
         * 验证非数字或者小数点的情况
         */
        Matcher matcher = mPattern.matcher(source);
        if(destText.contains(POINTER)){  //有小数点的情况
            if (!matcher.matches()){
                //不能包含非法字符
                return "";
            }
            if(sourceText.contains(POINTER)){
                //不能重复输入小数点
                return "";
            }
            int index = destText.indexOf(POINTER);   //小数点所在位置
            if (dend - index > POINTER_LENGTH){         //只能输入两位小数
                return dest.subSequence(dstart, dend);
            }
        }else{       // 没有小数点的情况
            if (!matcher.matches()){
                //不能包含非法字符
                return "";
            }
            if(POINTER.equals(source.toString()) && TextUtils.isEmpty(destText)){
                //第一次输入不能为小数点
                return "";
            }
            //开头为0时后面只能输入小数点
            if(!POINTER.equals(source.toString()) && ZERO.equals(destText)){
                return "";
            }
        }
        if (Double.parseDouble(destText+sourceText) > MAX_VALUE) {  //超过最大金额则不接受输入
            return dest.subSequence(dstart, dend);
        } else {
            return source.toString();
        }
    }
}
