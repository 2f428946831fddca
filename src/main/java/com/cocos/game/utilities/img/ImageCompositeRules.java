package com.cocos.game.utilities.img;

import java.util.HashMap;
import java.util.Map;

public class ImageCompositeRules {

    private static final Map<String, Object> rules = new HashMap<String, Object>();

    /**
     * Drops the composite rule kept for the image at path.
     */
    public static void delRule(String path) {
        rules.remove(path);
    }
}
