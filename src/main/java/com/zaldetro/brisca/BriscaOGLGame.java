/*
 * Game activity that hosts the screens. getStartScreen turns a number into a new screen: 1 is the
 * start menu, 2 the game, 3 the review, and it keeps a reference to the screen it made. The
 * options menu offers going back to the start, which relaunches this same activity with
 * GLGame.screenNum set to 1 and then finishes the current one. It also offers help, which opens
 * the rules activity on top without finishing this one.
 */
package com.zaldetro.brisca;

import android.content.Intent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import com.badlogic.androidgames.framework.Screen;
import com.badlogic.androidgames.framework.impl.GLGame;

public class BriscaOGLGame extends GLGame {
    @SuppressWarnings("unused")
    private Menu mMenu;

    // pantallas creadas por getStartScreen
    BriscaOGLInicio inicioScreen;
    BriscaOGLStartScreen startScreen;
    BriscaOGLRevision revisionScreen;

    @Override
    public Screen getStartScreen(int pantallaActual) {
        // Any number other than 1, 2 or 3 leaves screen null, and null is returned.
        Screen screen = null;
        if (pantallaActual == 1) {
            screen = inicioScreen = new BriscaOGLInicio(this);
        } else if (pantallaActual == 2) {
            screen = startScreen = new BriscaOGLStartScreen(this);
        } else if (pantallaActual == 3) {
            screen = revisionScreen = new BriscaOGLRevision(this);
        }

        return screen;
    }

    // Creamos el menu cuando el botón lo indique (Solo en teléfonos)
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        mMenu = menu;
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.disabled, menu);
        return true;
    }

    //Establecemos la funcionalidad del menu desplegable
    @Override
    public boolean onOptionsItemSelected(MenuItem opcMnTop) {
        String sTag = opcMnTop.toString();
        // Items are told apart by their title text compared with string resources, so the match
        // works in whatever language the resources load.
        if (sTag.equals(getString(R.string.btnMnIni))) {
            try {
                GLGame.screenNum = 1;
                startActivity(new Intent(this,
                        Class.forName("com.zaldetro.brisca.BriscaOGLGame")));
                // finish runs after startActivity, so the old instance closes once the new one has
                // been requested.
                finish();
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        } else if (sTag.equals(getString(R.string.btnMnAyuda))) {
            try {
                startActivity(new Intent(this,
                        Class.forName("com.zaldetro.brisca.BriscaOGLReglas")));
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        } else return false;
        return true;
    }
}
