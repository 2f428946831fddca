package com.cocos.game.utilities.img;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class ImageComposite {

    /**
     * Decodes the image file at path; null when it is missing or no image.
     */
    public static Bitmap generateBitmap(String path) {
        return BitmapFactory.decodeFile(path);
    }
}
