package com.zaldetro.brisca;

import android.app.Application;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.badlogic.androidgames.framework.gl.AreaVisible;
import com.badlogic.androidgames.framework.impl.GLGame;
import com.zaldetro.brisca.elem.Juego;
import com.zaldetro.brisca.elem.Revision;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;

import host.HostGL;

import static org.robolectric.Shadows.shadowOf;

/**
 * Does the host's part for a started game: the renderer callbacks with the GL10 stand-in, frames,
 * and touches on the view at the places where the screens draw.
 */
class Host {
    final HostGL hostGL = new HostGL();
    final ActivityController<BriscaOGLGame> controller;
    final BriscaOGLGame game;

    /**
     * What a new process starts with: the game screen keeps its game in static fields, which
     * outlive the tests' activities.
     */
    static void freshProcess() {
        set(BriscaOGLStartScreen.class, "reseteoJuego", true);
        set(Juego.class, "juegoObj", null);
        Revision.idjuego = 1;
        Revision.idturno = 1;
        Revision.BLOQ_BTNS = false;
    }

    /** A field that the screens keep to themselves; target is the object, or the class. */
    static Object get(Object target, String name) {
        try {
            return field(target, name).get(target instanceof Class ? null : target);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    static void set(Object target, String name, Object value) {
        try {
            field(target, name).set(target instanceof Class ? null : target, value);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private static Field field(Object target, String name) throws NoSuchFieldException {
        Class<?> type = target instanceof Class ? (Class<?>) target : target.getClass();
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }

    /** The game as the launcher starts it. */
    static Host launch() {
        Application app = RuntimeEnvironment.getApplication();
        return new Host(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
    }

    /** The game on the given screen, as the other screens start it. */
    static Host on(int screenNum) {
        GLGame.screenNum = screenNum;
        return new Host(new Intent(RuntimeEnvironment.getApplication(), BriscaOGLGame.class));
    }

    /** The activity that the app started last, taken from the application's started intents. */
    static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    Host(Intent intent) {
        controller = Robolectric.buildActivity(BriscaOGLGame.class, intent).setup();
        game = controller.get();
        surface();
    }

    /** The surface is made (again, after a resume), at the view's size. */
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
