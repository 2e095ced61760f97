/*
 * Robolectric tests of the start menu: each test launches the game through Host, renders frames,
 * taps at layout points and then checks three things. It checks which activity Host.nextStarted
 * reports, the GLGame.screenNum value and the newest hit that the start screen's Tracker stub
 * recorded.
 */
package com.zaldetro.brisca;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.MotionEvent;

import com.badlogic.androidgames.framework.gl.AreaVisible;
import com.badlogic.androidgames.framework.impl.GLGame;
import com.google.android.gms.analytics.Tracker;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class StartMenuTest {
    Host host;

    @Before
    public void setUp() {
        host = Host.launch();
        host.frames(2);
    }

    @After
    public void tearDown() {
        host.destroy();
    }

    /**
     * Reads the newest hit from the start screen's tracker field; with no hit sent yet the index
     * is -1 and get throws.
     */
    private Map<String, String> lastHit() {
        Tracker t = ((BriscaOGLInicio) host.game.getCurrentScreen()).t;
        return t.hits.get(t.hits.size() - 1);
    }

    @Test
    public void launcherShowsStartMenu() {
        System.out.println("screen: " + host.game.getCurrentScreen().getClass().getSimpleName());
        assertTrue(host.game.getCurrentScreen() instanceof BriscaOGLInicio);
        assertEquals("/inicio", lastHit().get("screen"));
        assertTrue(host.hostGL.count("glDrawElements") > 0);
    }

    @Test
    public void newGameStartsTheGameScreen() {
        host.tap(72, 138);
        Intent started = Host.nextStarted();
        assertEquals(BriscaOGLGame.class.getName(), started.getComponent().getClassName());
        // screenNum tells the started game activity which screen to open: 2 after "new game", 3
        // after review, while it stays 1 on the menu.
        assertEquals(2, GLGame.screenNum);
        assertEquals("Iniciar", lastHit().get("action"));
    }

    @Test
    public void reviewStartsTheReviewScreen() {
        host.tap(140, 138);
        Intent started = Host.nextStarted();
        assertEquals(BriscaOGLGame.class.getName(), started.getComponent().getClassName());
        assertEquals(3, GLGame.screenNum);
        assertEquals("Revisar", lastHit().get("action"));
    }

    @Test
    public void helpStartsTheRules() {
        host.tap(107, 76);
        assertEquals(BriscaOGLReglas.class.getName(), Host.nextStarted().getComponent().getClassName());
        assertEquals("Ayuda", lastHit().get("action"));
    }

    @Test
    public void eachScreenSizeLoadsItsAtlasAndHitsItsButtons() {
        // Each pair is a Robolectric qualifier string and the atlas width that AreaVisible.imgtarg
        // and the loaded items texture must both have under it.
        String[][] sizes = {{"w400dp-h700dp-mdpi", "768"}, {"w360dp-h640dp-hdpi", "1152"},
                {"w360dp-h640dp-xxhdpi", "1728"}};
        for (String[] size : sizes) {
            // The old host is destroyed before the qualifiers change, so that the next launch
            // starts under the new configuration.
            host.destroy();
            RuntimeEnvironment.setQualifiers(size[0]);
            host = Host.launch();
            host.frames(1);
            assertEquals(Integer.parseInt(size[1]), AreaVisible.imgtarg);
            assertEquals(AreaVisible.imgtarg, Assets.items.width);
            // The same point must hit Help at every size, so the button layout has to keep up with
            // each atlas.
            host.tap(107, 76);
            assertEquals(BriscaOGLReglas.class.getName(), Host.nextStarted().getComponent().getClassName());
        }
    }

    @Test
    public void tapBesideOrPressWithoutLiftStartsNothing() {
        // A tap below Help and then a press on the new-game point with no lift; neither may start
        // anything, so nextStarted gives null and screenNum stays 1.
        host.tap(107, 250);
        host.touch(MotionEvent.ACTION_DOWN, 72, 138);
        host.frames(1);
        assertNull(Host.nextStarted());
        assertEquals(1, GLGame.screenNum);
    }
}
