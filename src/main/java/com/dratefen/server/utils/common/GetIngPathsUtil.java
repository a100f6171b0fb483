package com.dratefen.server.utils.common;

import android.text.TextUtils;

import com.dratefen.server.entity.Paths;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class GetIngPathsUtil {

    public static Paths changeImgPathUsefull(String paths) {
        Paths newPaths = null;

        if (!TextUtils.isEmpty(paths)) {

            final String newPathsJson = "{\"imgPaths\":" + paths + "}";
            newPaths = JsonUtil.getObjectFromString(newPathsJson, Paths.class);
            String[] imgpaths = newPaths.getImgPaths();


            final String prefix = StaticParams.SERVER_HOST;

            for (int i = 0; i < imgpaths.length; i++) {
                imgpaths[i] = prefix + imgpaths[i];
            }
        }

        return newPaths;
    }

    /**
     * 获取网页中的jpg图片路径（过长的路径不可用,过滤掉）
     */
    public static List<String> getImgSrcList(String htmlStr) {
        List<String> pics = new ArrayList<String>();


        // 目前img的标签标准格式是 <img src="" alt=""/>
        // 本例只筛选 <img src="" 的情况
        String regExp;
        Pattern p_image;
        Matcher m_image;

        regExp = "<img.*?src=\"http://(.*?).jpg\"" ; // 图片链接地址

        p_image = Pattern.compile(regExp, Pattern.CASE_INSENSITIVE);
        m_image = p_image.matcher(htmlStr);


        while (m_image.find()) {
            String src = m_image.group(1);
            if (src.length() < 100) {
                pics.add("http://" + src + ".jpg");
            }

        }

        return pics;
    }
}
