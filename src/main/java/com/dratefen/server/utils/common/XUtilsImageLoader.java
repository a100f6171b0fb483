package com.dratefen.server.utils.common;

import cn.finalteam.galleryfinal.ImageLoader;

/**
 * GalleryFinal's image loader for the app. The picker hands over to the system gallery and
 * preview is off, so GalleryFinal asks it to load nothing; the app shows picked photos itself
 * with x.image() and "file://" + path.
 */
public class XUtilsImageLoader implements ImageLoader {
}
