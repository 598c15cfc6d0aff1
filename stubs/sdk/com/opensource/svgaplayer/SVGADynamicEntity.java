/*
 * Stand-in for SVGAPlayer (com.opensource.svgaplayer), which no registry serves: the texts and
 * images that replace an animation's named slots. It keeps them; nothing is drawn.
 */
package com.opensource.svgaplayer;

import android.text.StaticLayout;
import android.text.TextPaint;

import java.util.HashMap;
import java.util.Map;

public class SVGADynamicEntity {

    public final Map<String, CharSequence> dynamicText = new HashMap<>();
    public final Map<String, String> dynamicImageUrl = new HashMap<>();

    public void setDynamicText(StaticLayout layout, String forKey) {
        dynamicText.put(forKey, layout.getText());
    }

    public void setDynamicText(String text, TextPaint paint, String forKey) {
        dynamicText.put(forKey, text);
    }

    /**
     * Keeps the URL only; SVGAPlayer downloads the image.
     */
    public void setDynamicImage(String url, String forKey) {
        dynamicImageUrl.put(forKey, url);
    }
}
