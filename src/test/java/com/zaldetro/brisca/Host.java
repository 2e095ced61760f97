package com.zaldetro.brisca;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.badlogic.androidgames.framework.gl.AreaVisible;
import com.badlogic.androidgames.framework.impl.GLGame;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import host.HostGL;

/**
 * Does the host's part for a started game: the renderer callbacks with the GL10 stand-in, frames,
 * and touches on the view at the places where the screens draw.
 */
class Host {
    final HostGL hostGL = new HostGL();
    final ActivityController<BriscaOGLGame> controller;
    final BriscaOGLGame game;

    Host(int screenNum) {
        GLGame.screenNum = screenNum;
        controller = Robolectric.buildActivity(BriscaOGLGame.class).setup();
        game = controller.get();
        surface();
    }

    /** The surface is made again, as after a resume. */
    void surface() {
        View view = view();
        game.onSurfaceCreated(hostGL.gl, null);
        game.onSurfaceChanged(hostGL.gl, view.getWidth(), view.getHeight());
    }

    View view() {
        return game.getWindow().getDecorView().findViewById(android.R.id.content);
    }

    void frames(int n) {
        for (int i = 0; i < n; i++)
            game.onDrawFrame(hostGL.gl);
    }

    /** A finger put down and lifted at (x, y) in the screens' layout units, then a frame. */
    void tap(float x, float y) {
        touch(MotionEvent.ACTION_DOWN, x, y);
        touch(MotionEvent.ACTION_UP, x, y);
        frames(1);
    }

    void touch(int action, float x, float y) {
        View view = view();
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, AreaVisible.areaBkdX(x),
                view.getHeight() - AreaVisible.areaBkdY(y), 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    void destroy() {
        controller.pause().stop().destroy();
    }
}
