/*
 * Stand-in for GalleryFinal's ThemeConfig (the library is not served). The stand-in picker uses
 * the system's picker and camera screens, so the theme holds nothing.
 */
package cn.finalteam.galleryfinal;

public class ThemeConfig {
    /**
     * Only DEFAULT exists here; GalleryFinal also has DARK, CYAN and a Builder.
     */
    public static final ThemeConfig DEFAULT = new ThemeConfig();

    private ThemeConfig() {
    }
}
