package com.gallarex.crown.photo.editor.camera.filter.utils;

import android.graphics.Color;

/**
 * What the editor needs to create a text or a clip art, with the defaults it starts from.
 */
public class JSONResponse {

    /**
     * A text: its font file inside the font folder, its words and its colour.
     */
    public static class TextArtEntity {
        public String fontFile;
        public String text;
        public int textColor;
    }

    /**
     * A clip art: the uri of its picture, such as "assets://folder/file.png".
     */
    public static class ClipArtEntity {
        public String imagePath;
    }

    /**
     * "Your Text" in white, in the given font.
     */
    public static TextArtEntity getDefaultTextArt(String fontFile) {
        TextArtEntity entity = new TextArtEntity();
        entity.fontFile = fontFile;
        entity.text = "Your Text";
        entity.textColor = Color.WHITE;
        return entity;
    }

    public static ClipArtEntity getDefaultClipArt(String imagePath) {
        ClipArtEntity entity = new ClipArtEntity();
        entity.imagePath = imagePath;
        return entity;
    }
}
