/*
 * Stand-in for GalleryFinal's FunctionConfig (the library is not served): the options of one
 * pick. The stand-in picker acts on the maximum count; edit, crop, rotate, camera and preview
 * options are kept only.
 */
package cn.finalteam.galleryfinal;

public class FunctionConfig {
    private final int maxSize;
    private final boolean enableEdit;
    private final boolean rotateReplaceSource;
    private final boolean enableCrop;
    private final boolean cropSquare;
    private final boolean enableCamera;
    private final boolean enablePreview;

    private FunctionConfig(Builder builder) {
        maxSize = builder.maxSize;
        enableEdit = builder.enableEdit;
        rotateReplaceSource = builder.rotateReplaceSource;
        enableCrop = builder.enableCrop;
        cropSquare = builder.cropSquare;
        enableCamera = builder.enableCamera;
        enablePreview = builder.enablePreview;
    }

    /** The most photos one pick hands back. */
    public int getMaxSize() {
        return maxSize;
    }

    public static class Builder {
        private int maxSize = 1;
        private boolean enableEdit;
        private boolean rotateReplaceSource;
        private boolean enableCrop;
        private boolean cropSquare;
        private boolean enableCamera;
        private boolean enablePreview;

        public Builder setMutiSelectMaxSize(int maxSize) {
            this.maxSize = maxSize;
            return this;
        }

        public Builder setEnableEdit(boolean enableEdit) {
            this.enableEdit = enableEdit;
            return this;
        }

        public Builder setRotateReplaceSource(boolean rotateReplaceSource) {
            this.rotateReplaceSource = rotateReplaceSource;
            return this;
        }

        public Builder setEnableCrop(boolean enableCrop) {
            this.enableCrop = enableCrop;
            return this;
        }

        public Builder setCropSquare(boolean cropSquare) {
            this.cropSquare = cropSquare;
            return this;
        }

        public Builder setEnableCamera(boolean enableCamera) {
            this.enableCamera = enableCamera;
            return this;
        }

        public Builder setEnablePreview(boolean enablePreview) {
            this.enablePreview = enablePreview;
            return this;
        }

        public FunctionConfig build() {
            return new FunctionConfig(this);
        }
    }
}
