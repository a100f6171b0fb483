/*
 * Stand-in for GalleryFinal's ImageLoader (the library is not served). The stand-in picker shows
 * no thumbnails (it hands over to the system picker, and the app disables preview), so it never
 * asks the loader for anything: the interface declares no method.
 */
package cn.finalteam.galleryfinal;

/**
 * GalleryFinal's own interface declares displayImage and clearMemoryCache.
 */
public interface ImageLoader {
}
