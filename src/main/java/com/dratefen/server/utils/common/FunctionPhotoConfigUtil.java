package com.dratefen.server.utils.common;

import android.content.Context;

import cn.finalteam.galleryfinal.CoreConfig;
import cn.finalteam.galleryfinal.FunctionConfig;
import cn.finalteam.galleryfinal.GalleryFinal;
import cn.finalteam.galleryfinal.ImageLoader;
import cn.finalteam.galleryfinal.ThemeConfig;

public class FunctionPhotoConfigUtil {

    public static final int REQUEST_CODE_CAMERA = 1000;
    public static final int REQUEST_CODE_GALLERY = 1001;


    public FunctionConfig getFunctionConfig(Context context, int maxImgNum) {
        ThemeConfig theme = ThemeConfig.DEFAULT;

        FunctionConfig.Builder functionConfigBuilder = new FunctionConfig.Builder();

        ImageLoader imageLoader = new XUtilsImageLoader();


        final boolean muti = true;

        if (muti) {
            functionConfigBuilder.setMutiSelectMaxSize(maxImgNum);
        }

        functionConfigBuilder.setEnableEdit(true);
        functionConfigBuilder.setRotateReplaceSource(true);
        functionConfigBuilder.setEnableCrop(false);
        functionConfigBuilder.setCropSquare(true);
        functionConfigBuilder.setEnableCamera(true);

        functionConfigBuilder.setEnablePreview(false);

        final FunctionConfig functionConfig = functionConfigBuilder.build();

        //配置imageloader
        CoreConfig coreConfig = new CoreConfig.Builder(context, imageLoader, theme)
                .setFunctionConfig(functionConfig)
                .setNoAnimcation(true)
                .build();
        GalleryFinal.init(coreConfig);

        return functionConfig;

    }
}
