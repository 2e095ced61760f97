/*
 * Hosts a screen on a GLSurfaceView and runs it from the GL thread. onSurfaceCreated installs the
 * GL10 and builds the start screen once, and then onDrawFrame updates and presents the screen with
 * the seconds since the last frame. The UI thread's onPause and setScreen share the screen, the
 * running flag and the frame clock with the GL thread, so the methods that use them together
 * synchronize on this object. Through OrmLiteBaseActivity the activity also has the database
 * helper. It supplies input, asset access, a vibrator, a main-thread handler and analytics
 * trackers.
 */
package com.badlogic.androidgames.framework.impl;

import android.content.Context;
import android.content.Intent;
import android.opengl.GLSurfaceView;
import android.opengl.GLSurfaceView.Renderer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Vibrator;

import com.badlogic.androidgames.framework.Audio;
import com.badlogic.androidgames.framework.FileIO;
import com.badlogic.androidgames.framework.Game;
import com.badlogic.androidgames.framework.Graphics;
import com.badlogic.androidgames.framework.Input;
import com.badlogic.androidgames.framework.Screen;
import com.badlogic.androidgames.framework.gl.AreaVisible;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.j256.ormlite.android.apptools.OrmLiteBaseActivity;
import com.zaldetro.brisca.bd.DatabaseHelper;

import java.util.HashMap;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * The activity that runs a screen on a GLSurfaceView: the GL thread calls the renderer, which
 * updates and presents the screen once a frame. The screen is made the first time the surface
 * exists, and resumed each time it is made again.
 */
public abstract class GLGame extends OrmLiteBaseActivity<DatabaseHelper> implements Game, Renderer {

    public enum TrackerName {
        APP_TRACKER
    }

    /**
     * Property id given to each new tracker.
     */
    private static final String PROPERTY_ID = "brisca-app";

    /**
     * The screen that the next started game shows: 1 start menu, 2 game, 3 review.
     */
    public static int screenNum = 1;

    GLSurfaceView glView;
    GLGraphics glGraphics;
    AndroidInput input;
    FileIO fileIO;
    Screen screen;
    /**
     * True only from a surface's creation to the next onPause, and frames do nothing while it is
     * false.
     */
    boolean running = false;
    /**
     * Reset on each new surface, so the first delta does not count the time spent paused.
     */
    long startTime = System.nanoTime();
    /**
     * Bound to the main looper, so work posted from the GL thread runs on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final HashMap<TrackerName, Tracker> trackers = new HashMap<TrackerName, Tracker>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The launcher opens the start menu, whatever screen the last game showed.
        if (Intent.ACTION_MAIN.equals(getIntent().getAction()))
            screenNum = 1;
        glView = new GLSurfaceView(this);
        glView.setRenderer(this);
        setContentView(glView);

        // Its GL10 stays null until the first onSurfaceCreated.
        glGraphics = new GLGraphics(glView);
        fileIO = new AndroidFileIO(getAssets());
        input = new AndroidInput(glView);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Restarts the GL thread, and if the context was lost a new surface and onSurfaceCreated
        // follow.
        glView.onResume();
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        // Set before the screen is made or resumed, so any textures they load go into the current
        // context.
        glGraphics.setGL(gl);
        synchronized (this) {
            if (screen == null) {
                // The visible area is set from the view size only once, before the first screen is
                // built.
                AreaVisible.setAreaVisible(glView.getWidth(), glView.getHeight());
                screen = getStartScreen(screenNum);
            }
            // Runs on every new surface, the first one included, because a new context holds none
            // of the old GL objects. The pause test sees two textures made again at this point.
            screen.resume();
            running = true;
            startTime = System.nanoTime();
        }
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        synchronized (this) {
            if (!running)
                return;
            // Nanoseconds become seconds, so a gap of 16,666,667 ns gives about 0.0167 s.
            float deltaTime = (System.nanoTime() - startTime) / 1000000000.0f;
            startTime = System.nanoTime();
            screen.update(deltaTime);
            screen.present(deltaTime);
        }
    }

    @Override
    public void onPause() {
        // The lock waits for any frame in progress, so pause and dispose never overlap update or
        // present.
        synchronized (this) {
            if (screen != null) {
                // The screen is paused only while running, so a second onPause does not pause it
                // again.
                if (running)
                    screen.pause();
                if (isFinishing())
                    screen.dispose();
            }
            // Cleared before the GL thread stops, so no frame runs on a paused screen.
            running = false;
        }
        glView.onPause();
        super.onPause();
    }

    public GLGraphics getGLGraphics() {
        return glGraphics;
    }

    @Override
    public Input getInput() {
        return input;
    }

    @Override
    public FileIO getFileIO() {
        return fileIO;
    }

    @Override
    public Graphics getGraphics() {
        return glGraphics;
    }

    /**
     * The game has no sound.
     */
    @Override
    public Audio getAudio() {
        return null;
    }

    @Override
    public synchronized void setScreen(Screen newScreen) {
        if (screen != null) {
            screen.pause();
            screen.dispose();
        }
        newScreen.resume();
        newScreen.update(0);
        screen = newScreen;
    }

    @Override
    public Screen getCurrentScreen() {
        return screen;
    }

    public Vibrator getVibrator() {
        // Fetched from the system services on each call.
        return (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
    }

    public Handler getHandler() {
        return handler;
    }

    /**
     * Needs no started activity: the analytics instance is asked only for a tracker.
     */
    @Override
    public synchronized Tracker getTracker(TrackerName trackerName) {
        // Made on first request, one per name, and the method's lock guards the map.
        if (!trackers.containsKey(trackerName))
            trackers.put(trackerName, GoogleAnalytics.getInstance(this).newTracker(PROPERTY_ID));
        return trackers.get(trackerName);
    }
}
