/*
 * Declares what a running game hands its screens: input, files, graphics, audio, screen switching,
 * a start screen picked by id and analytics trackers.
 */
package com.badlogic.androidgames.framework;

import com.badlogic.androidgames.framework.impl.GLGame;
import com.google.android.gms.analytics.Tracker;

public interface Game {

    public Input getInput();

    public FileIO getFileIO();

    public Graphics getGraphics();

    public Audio getAudio();

    public void setScreen(Screen screen);
    
    public Screen getCurrentScreen();

    public Screen getStartScreen(int id);
    
    public Tracker getTracker(GLGame.TrackerName trackerName);
    
}
