/*
 * Checks the help activity and the options menus of three activities. The help activity loads a
 * web page when a network is active and the bundled raw page when none is. It records a screen hit
 * for each case and forwards its pause, resume and destroy to its ad view. From the game, "Ayuda"
 * starts the help activity. "Inicio" from the game, help or database activity starts
 * BriscaOGLGame, resets the static GLGame.screenNum to 1 and finishes the caller. Started intents
 * are read one at a time from the application through Host.nextStarted.
 */
package com.zaldetro.brisca;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.Menu;
import android.webkit.WebView;
import android.widget.PopupMenu;

import com.badlogic.androidgames.framework.impl.GLGame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

@RunWith(RobolectricTestRunner.class)
public class HelpAndMenuTest {

    /**
     * Reads the "screen" entry of the newest map in hits; an empty hits would make the index -1
     * and fail.
     */
    private static String lastHitScreen(BriscaOGLReglas reglas) {
        return reglas.t.hits.get(reglas.t.hits.size() - 1).get("screen");
    }

    @Test
    public void helpOnlineLoadsThePageForTheLanguageAndTheAdFollowsTheActivity() {
        ActivityController<BriscaOGLReglas> controller =
                Robolectric.buildActivity(BriscaOGLReglas.class).setup();
        BriscaOGLReglas reglas = controller.get();
        WebView wv = reglas.findViewById(R.id.wvReglas);
        assertEquals("https://help.example/ayuda/ayuda.php?lang=es", shadowOf(wv).getLastLoadedUrl());
        assertEquals("/ayuda/online", lastHitScreen(reglas));

        // Setup alone must already have given the ad view a request.
        assertNotNull(reglas.adView.request);
        controller.pause();
        assertTrue(reglas.adView.paused);
        controller.resume();
        assertFalse(reglas.adView.paused);
        // Destroy is reached through the full pause, stop, destroy order, as a real activity would
        // go.
        controller.pause().stop().destroy();
        assertTrue(reglas.adView.destroyed);
    }

    @Test
    public void helpOfflineShowsTheBundledPage() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // With no active network the activity must take its offline branch.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(null);
        ActivityController<BriscaOGLReglas> controller =
                Robolectric.buildActivity(BriscaOGLReglas.class).setup();
        BriscaOGLReglas reglas = controller.get();

        ByteArrayOutputStream content = new ByteArrayOutputStream();
        // The raw resource is read in full so the WebView's loaded data can be compared with it
        // exactly.
        try (InputStream in = app.getResources().openRawResource(R.raw.content)) {
            in.transferTo(content);
        }
        WebView wv = reglas.findViewById(R.id.wvReglas);
        assertEquals(content.toString(), shadowOf(wv).getLastLoadData().data);
        assertTrue(content.toString().contains("Brisca"));
        assertEquals("/ayuda/offline", lastHitScreen(reglas));
        controller.pause().stop().destroy();
    }

    /** Selects the item with this title in the options menu that the activity makes. */
    private static boolean select(Activity activity, String title) {
        // The PopupMenu serves only to get an empty Menu that the activity's own
        // onCreateOptionsMenu fills.
        Menu menu = new PopupMenu(activity, activity.getWindow().getDecorView()).getMenu();
        activity.onCreateOptionsMenu(menu);
        // Items are matched by their title text; the result is whatever onOptionsItemSelected
        // returns, which the tests read as whether the item was handled.
        for (int i = 0; i < menu.size(); i++)
            if (menu.getItem(i).getTitle().toString().equals(title))
                return activity.onOptionsItemSelected(menu.getItem(i));
        // A title the menu lacks fails the test instead of returning false, so false always means
        // the item exists but was not handled.
        throw new AssertionError("no item " + title);
    }

    private static void assertGoesHome(Activity activity) {
        // Starting from 2 proves that the 1 checked below was set by the "Inicio" item.
        GLGame.screenNum = 2;
        assertTrue(select(activity, "Inicio"));
        Intent started = Host.nextStarted();
        assertEquals(BriscaOGLGame.class.getName(), started.getComponent().getClassName());
        assertEquals(1, GLGame.screenNum);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void gameMenuGoesHomeOrToHelp() {
        // Clears the static game state that earlier tests' activities leave behind, so Host.on
        // starts a new game.
        Host.freshProcess();
        Host host = Host.on(2);
        assertTrue(select(host.game, "Ayuda"));
        assertEquals(BriscaOGLReglas.class.getName(), Host.nextStarted().getComponent().getClassName());
        // The game stays open under the help activity; only "Inicio" finishes it.
        assertFalse(host.game.isFinishing());
        assertGoesHome(host.game);
        host.destroy();
    }

    @Test
    public void helpAndDatabaseMenusGoHomeOnly() {
        ActivityController<BriscaOGLReglas> reglas = Robolectric.buildActivity(BriscaOGLReglas.class).setup();
        // The help activity has an "Ayuda" item but does not handle it.
        assertFalse(select(reglas.get(), "Ayuda"));
        // Null shows that neither setup nor the "Ayuda" item started any activity.
        assertNull(Host.nextStarted());
        assertGoesHome(reglas.get());
        reglas.pause().stop().destroy();

        ActivityController<BriscaOGLBd> bd = Robolectric.buildActivity(BriscaOGLBd.class).setup();
        assertFalse(select(bd.get(), "Ayuda"));
        assertGoesHome(bd.get());
        bd.pause().stop().destroy();
    }
}
