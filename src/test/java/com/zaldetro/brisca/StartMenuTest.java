package com.zaldetro.brisca;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.badlogic.androidgames.framework.impl.GLGame;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartMenuTest {
    Host host;

    @After
    public void tearDown() {
        host.destroy();
    }

    @Test
    public void launcherShowsStartMenu() {
        GLGame.screenNum = 1;
        host = new Host(GLGame.screenNum);
        host.frames(2);
        System.out.println("screen: " + host.game.getCurrentScreen().getClass().getSimpleName());
        assertTrue(host.game.getCurrentScreen() instanceof BriscaOGLInicio);
    }
}
