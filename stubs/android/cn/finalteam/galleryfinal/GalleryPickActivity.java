/*
 * Stand-in for GalleryFinal's album and camera screens (the library is not served): a window-less
 * step that opens the system picker (several images) or the camera, copies what was picked into
 * the app's cache and hands the local paths to GalleryFinal's callback.
 */
package cn.finalteam.galleryfinal;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import cn.finalteam.galleryfinal.model.PhotoInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class GalleryPickActivity extends Activity {
    static final String EXTRA_CAMERA = "camera";
    private static final String STATE_CAMERA_FILE = "cameraFile";
    private static final int REQUEST_PICK = 1;

    /** Where the camera writes its photo. */
    private File cameraFile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            String path = savedInstanceState.getString(STATE_CAMERA_FILE);
            cameraFile = path == null ? null : new File(path);
            return;
        }
        Intent intent;
        if (getIntent().getBooleanExtra(EXTRA_CAMERA, false)) {
            cameraFile = new File(getCacheDir(), "camera_" + System.currentTimeMillis() + ".jpg");
            intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraFile));
        } else {
            intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, GalleryFinal.getMaxSize() > 1);
        }
        startActivityForResult(intent, REQUEST_PICK);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (cameraFile != null) {
            outState.putString(STATE_CAMERA_FILE, cameraFile.getPath());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK) {
            GalleryFinal.deliver(null, "取消选择");
            finish();
            return;
        }
        List<String> paths = new ArrayList<>();
        if (cameraFile != null) {
            paths.add(cameraFile.getPath());
        } else {
            try {
                for (Uri uri : pickedUris(data)) {
                    if (paths.size() == GalleryFinal.getMaxSize()) {
                        break;
                    }
                    paths.add(copyToCache(uri, paths.size()));
                }
            } catch (IOException e) {
                GalleryFinal.deliver(null, "图片读取失败");
                finish();
                return;
            }
        }
        if (paths.isEmpty()) {
            GalleryFinal.deliver(null, "未选择图片");
        } else {
            List<PhotoInfo> photos = new ArrayList<>(paths.size());
            for (int i = 0; i < paths.size(); i++) {
                PhotoInfo photo = new PhotoInfo();
                photo.setPhotoId(i);
                photo.setPhotoPath(paths.get(i));
                photos.add(photo);
            }
            GalleryFinal.deliver(photos, null);
        }
        finish();
    }

    /** Several picks come as ClipData, a single one as the data Uri. */
    private static List<Uri> pickedUris(Intent data) {
        List<Uri> uris = new ArrayList<>();
        if (data == null) {
            return uris;
        }
        ClipData clip = data.getClipData();
        if (clip != null) {
            for (int i = 0; i < clip.getItemCount(); i++) {
                uris.add(clip.getItemAt(i).getUri());
            }
        } else if (data.getData() != null) {
            uris.add(data.getData());
        }
        return uris;
    }

    /** Copies a content or file Uri into the cache; returns the copy's path. */
    private String copyToCache(Uri uri, int index) throws IOException {
        File file = new File(getCacheDir(), "pick_" + System.currentTimeMillis() + "_" + index + ".jpg");
        InputStream in = getContentResolver().openInputStream(uri);
        OutputStream out = new FileOutputStream(file);
        try {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        } finally {
            in.close();
            out.close();
        }
        return file.getPath();
    }
}
