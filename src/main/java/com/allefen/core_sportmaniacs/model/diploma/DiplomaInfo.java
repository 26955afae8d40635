package com.allefen.core_sportmaniacs.model.diploma;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A diploma to compose: a background image and the texts to draw on it (positions as fractions
 * of the image size, text size in px of the background).
 */
public class DiplomaInfo implements Serializable {

    private String background;
    private ArrayList<DiplomaText> texts;

    public String getBackground() {
        return background;
    }

    public ArrayList<DiplomaText> getTexts() {
        return texts;
    }

    public static class DiplomaText implements Serializable {
        private String text;
        private float x;
        private float y;
        private float size;
        private String color;

        public String getText() {
            return text;
        }

        public float getX() {
            return x;
        }

        public float getY() {
            return y;
        }

        public float getSize() {
            return size;
        }

        public String getColor() {
            return color;
        }
    }
}
