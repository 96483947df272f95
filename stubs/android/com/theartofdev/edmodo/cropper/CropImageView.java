package com.theartofdev.edmodo.cropper;

/**
 * Stand-in for the image cropper's crop view: only its option enums, with the constants the app
 * passes. There is no crop frame here, so the whole picked picture is kept.
 */
public class CropImageView {

    /**
     * The library also has ON and ON_TOUCH.
     */
    public enum Guidelines {
        OFF
    }

    public enum CropShape {
        RECTANGLE
    }
}
