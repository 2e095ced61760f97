/*
 * Turns a view's touch and key callbacks, which arrive on the UI thread, into framework events and
 * hands them to the game thread in batches. This object's lock guards both buffers. Each getter
 * swaps its buffer for a new empty list, so each frame gets every event since the last call
 * exactly once and owns the list it gets. A touch position is in raw view pixels and belongs to
 * the pointer that changed.
 */
package com.badlogic.androidgames.framework.impl;

import android.view.MotionEvent;
import android.view.View;

import com.badlogic.androidgames.framework.Input;

import java.util.ArrayList;
import java.util.List;

/**
 * Collects the view's touches and keys on the UI thread; the game thread takes them once a frame.
 */
public class AndroidInput implements Input, View.OnTouchListener, View.OnKeyListener {
    private List<TouchEvent> touchBuffer = new ArrayList<TouchEvent>();
    private List<KeyEvent> keyBuffer = new ArrayList<KeyEvent>();

    AndroidInput(View view) {
        view.setOnTouchListener(this);
        view.setOnKeyListener(this);
        // The view gets no key events unless it can take focus in touch mode, and onKey is never
        // called without them.
        view.setFocusableInTouchMode(true);
        view.requestFocus();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        TouchEvent touchEvent = new TouchEvent();
        // The masked action drops the pointer index bits, so a second finger going down or up gets
        // the same type as the first finger.
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_POINTER_DOWN:
                touchEvent.type = TouchEvent.TOUCH_DOWN;
                break;
            case MotionEvent.ACTION_MOVE:
                touchEvent.type = TouchEvent.TOUCH_DRAGGED;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_POINTER_UP:
                touchEvent.type = TouchEvent.TOUCH_UP;
                break;
            // Cancel and other actions are consumed but not queued.
            default:
                return true;
        }
        // For a move the action index is 0, so a drag reports only the first pointer's position.
        int pointerIndex = event.getActionIndex();
        touchEvent.x = (int) event.getX(pointerIndex);
        touchEvent.y = (int) event.getY(pointerIndex);
        synchronized (this) {
            touchBuffer.add(touchEvent);
        }
        return true;
    }

    @Override
    public boolean onKey(View v, int keyCode, android.view.KeyEvent event) {
        KeyEvent keyEvent = new KeyEvent();
        keyEvent.keyCode = keyCode;
        // Any action other than up, a repeat included, counts as down.
        keyEvent.type = event.getAction() == android.view.KeyEvent.ACTION_UP
                ? KeyEvent.KEY_UP : KeyEvent.KEY_DOWN;
        synchronized (this) {
            keyBuffer.add(keyEvent);
        }
        // The keys go on to the activity, so back and menu keep working.
        return false;
    }

    @Override
    public synchronized List<TouchEvent> getTouchEvents() {
        // The buffer is swapped, not copied, so the UI thread keeps adding to a new list while the
        // caller reads the old one outside the lock.
        List<TouchEvent> touchEvents = touchBuffer;
        touchBuffer = new ArrayList<TouchEvent>();
        return touchEvents;
    }

    @Override
    public synchronized List<KeyEvent> getKeyEvents() {
        List<KeyEvent> keyEvents = keyBuffer;
        keyBuffer = new ArrayList<KeyEvent>();
        return keyEvents;
    }
}
