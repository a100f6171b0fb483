/*
 * Stand-in for GalleryFinal (the library is not served; its own album screens need its
 * resources). A pick starts GalleryPickActivity, which uses the system picker or camera and
 * answers the callback kept here. One pick at a time.
 */
package cn.finalteam.galleryfinal;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import cn.finalteam.galleryfinal.model.PhotoInfo;

import java.util.List;

public class GalleryFinal {
    private static CoreConfig coreConfig;
    private static FunctionConfig functionConfig;
    private static int requestCode;
    private static OnHanlderResultCallback callback;

    public static void init(CoreConfig config) {
        coreConfig = config;
    }

    public static void openGalleryMuti(int requestCode, FunctionConfig config, OnHanlderResultCallback callback) {
        open(requestCode, config, callback, false);
    }

    public static void openCamera(int requestCode, FunctionConfig config, OnHanlderResultCallback callback) {
        open(requestCode, config, callback, true);
    }

    private static void open(int requestCode, FunctionConfig config, OnHanlderResultCallback callback, boolean camera) {
        GalleryFinal.requestCode = requestCode;
        GalleryFinal.functionConfig = config;
        GalleryFinal.callback = callback;
        Context context = coreConfig.getContext();
        Intent intent = new Intent(context, GalleryPickActivity.class);
        intent.putExtra(GalleryPickActivity.EXTRA_CAMERA, camera);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    static int getMaxSize() {
        return functionConfig.getMaxSize();
    }

    /** Hands the result of the current pick to its callback, once. */
    static void deliver(List<PhotoInfo> photos, String errorMsg) {
        OnHanlderResultCallback current = callback;
        callback = null;
        if (current == null) {
            return;
        }
        if (photos != null) {
            current.onHanlderSuccess(requestCode, photos);
        } else {
            current.onHanlderFailure(requestCode, errorMsg);
        }
    }

    public interface OnHanlderResultCallback {
        void onHanlderSuccess(int reqeustCode, List<PhotoInfo> resultList);

        void onHanlderFailure(int requestCode, String errorMsg);
    }
}
