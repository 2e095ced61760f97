package com.badlogic.androidgames.framework;

import java.util.List;

/**
 * Touches and keys gathered since the last frame. Touch coordinates are view pixels, with y
 * counted from the top.
 */
public interface Input {

    public static class KeyEvent {
        public static final int KEY_DOWN = 0;
        public static final int KEY_UP = 1;

        public int type;
        public int keyCode;
    }

    public static class TouchEvent {
        public static final int TOUCH_DOWN = 0;
        public static final int TOUCH_UP = 1;
        public static final int TOUCH_DRAGGED = 2;

        public int type;
        public int x, y;
    }

    public List<KeyEvent> getKeyEvents();

    public List<TouchEvent> getTouchEvents();
}
