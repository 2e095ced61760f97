/*
 * Start menu screen. resume loads the assets, creates the sprite batcher, sets an orthographic
 * projection one unit per pixel and logs a screen view; present and inBounds rely on the
 * glGraphics and batcher it sets, so resume must run before them. present draws the background, a
 * dark panel, then the logo and three buttons with localized labels under blending. update reads
 * touches and, on a finger lift inside a button, launches the game activity with GLGame.screenNum
 * 2 (new game) or 3 (review), or opens the rules activity, then logs an analytics event.
 */
package com.zaldetro.brisca;

import android.content.Intent;

import com.badlogic.androidgames.framework.Game;
import com.badlogic.androidgames.framework.Input;
import com.badlogic.androidgames.framework.Screen;
import com.badlogic.androidgames.framework.gl.AreaVisible;
import com.badlogic.androidgames.framework.gl.FPSCounter;
import com.badlogic.androidgames.framework.gl.SpriteBatcher;
import com.badlogic.androidgames.framework.impl.GLGame;
import com.badlogic.androidgames.framework.impl.GLGraphics;
import com.google.android.gms.analytics.Tracker;

import java.util.List;

import javax.microedition.khronos.opengles.GL10;

public class BriscaOGLInicio extends Screen {
    /**
     * update and present only act while the state is Inicio.
     */
    EstadoJuego estado = EstadoJuego.Inicio;
    enum EstadoJuego {
        Inicio,
        Posible
    }

    GLGraphics glGraphics;
    SpriteBatcher batcher;
    FPSCounter fpsCounter;
    Tracker t;

    public BriscaOGLInicio(Game game) {
        super(game);

        t = ((GLGame) game).getTracker(GLGame.TrackerName.APP_TRACKER);
    }

    @Override
    public void update(float deltaTime) {
        List<Input.TouchEvent> touchEvents = game.getInput().getTouchEvents();
        // Key events are fetched but not acted on.
        game.getInput().getKeyEvents();

        if (estado == EstadoJuego.Inicio) {
            updateInicio(touchEvents);
        }
    }
    public void updateInicio(List<Input.TouchEvent> touchEvents) {
        int len = touchEvents.size();
        for (int i = 0; i < len; i++) {
            Input.TouchEvent event = touchEvents.get(i);
            // Only finger lifts count, so each tap fires at most once however many down or move
            // events come with it.
            if (event.type != Input.TouchEvent.TOUCH_UP)
                continue;
            // The button centers and sizes here are the same as those in dibujaInicioUI; moving a
            // button means changing both places.
            if (
                    inBounds(event, 72, 138, 64, 64)) {

                try {
                    // screenNum is set before startActivity, and 2 and 3 are the numbers
                    // getStartScreen tells apart.
                    GLGame.screenNum = 2;
                    ((GLGame) game).startActivity(
                            new Intent((GLGame) game,
                                    Class.forName("com.zaldetro.brisca.BriscaOGLGame")));
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                }

                Assets.sendEventAnalytics(t,
                        ((GLGame) game).getString(R.string.catButton),
                        ((GLGame) game).getString(R.string.actIniciar),
                        "Se inicia nuevo juego");
                // Returning after the first hit drops any remaining events in this batch, so one
                // frame never launches two activities.
                return;
            }

            if (
                    inBounds(event, 140, 138, 64, 64)) {

                try {
                    GLGame.screenNum = 3;
                    ((GLGame) game).startActivity(
                            new Intent((GLGame) game,
                                    Class.forName("com.zaldetro.brisca.BriscaOGLGame")));
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                }

                Assets.sendEventAnalytics(t,
                        ((GLGame) game).getString(R.string.catButton),
                        ((GLGame) game).getString(R.string.actRevisar),
                        "Se va a revisar juegos");
                return;
            }
            if (
                    inBounds(event, 107, 76, 64, 64)) {

                try {
                    Intent lanzaReglas = new Intent((GLGame) game,
                            Class.forName("com.zaldetro.brisca.BriscaOGLReglas"));
                    ((GLGame) game).startActivity(lanzaReglas);
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                }

                Assets.sendEventAnalytics(t,
                        ((GLGame) game).getString(R.string.catButton),
                        ((GLGame) game).getString(R.string.actAyuda),
                        "Se va a ver la ayuda");
                return;
            }
        }// for
    }//updateInicio

    @Override
    public void present(float deltaTime) {
        GL10 gl = glGraphics.getGL();
        gl.glClear(GL10.GL_COLOR_BUFFER_BIT);

        // el mapa de fondo y las plataformas van sin transparencia
        batcher.beginBatch(Assets.background);

        // The background is centered on the surface and drawn at the AreaVisible.w1 by
        // AreaVisible.h1 size.
        batcher.drawSprite(glGraphics.getWidth() / 2, glGraphics.getHeight() / 2,
                AreaVisible.w1, AreaVisible.h1, Assets.backgroundRegion);

        if (estado == EstadoJuego.Inicio)
            dibujaFndInicioUI();

        batcher.endBatch();

        // El control HUD va con transparencia
        gl.glEnable(GL10.GL_BLEND);
        // Standard alpha blending is on only for the items batch, so the HUD sprites can have
        // transparent parts while the background batch draws opaque.
        gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
        batcher.beginBatch(Assets.items);

        if (estado == EstadoJuego.Inicio) {
            dibujaInicioUI();
        }

        batcher.endBatch();
        gl.glDisable(GL10.GL_BLEND);
    }

    private void dibujaFndInicioUI() {
        Assets.pxDarkV.dibuja(batcher, 107, 106, 213, 147);
    }

    private void dibujaInicioUI() {
        Assets.logoInicio.dibuja(batcher, 107, 248, 112, 144);
        Assets.btnIni03.dibuja(batcher, 107, 76, 64, 64);
        // The label's x position depends on the language: 100 for "es", 105 for any other.
        Assets.font.dibuja(batcher,
                ((GLGame) game).getString(R.string.btnAyu),
                Assets.lang.equals("es") ? 100 : 105,
                65);
        Assets.btnIni01.dibuja(batcher, 72, 138, 64, 64);
        Assets.font.dibuja(batcher,
                ((GLGame) game).getString(R.string.btnIni),
                Assets.lang.equals("es") ? 65 : 70,
                124);
        Assets.btnIni02.dibuja(batcher, 140, 138, 64, 64);
        Assets.font.dibuja(batcher,
                ((GLGame) game).getString(R.string.btnRev),
                130,
                124);
    }

    @Override
    public void pause() {
    }

    @Override
    public void resume() {
        // Assets.load runs on every resume, so textures and regions are rebuilt before the next
        // present.
        Assets.load((GLGame) game);
        glGraphics = ((GLGame) game).getGLGraphics();
        batcher = new SpriteBatcher(glGraphics, 1000);

        GL10 gl = glGraphics.getGL();
        gl.glViewport(0, 0, glGraphics.getWidth(), glGraphics.getHeight());
        gl.glClearColor(0, 45568, 0, 1);
        gl.glMatrixMode(GL10.GL_PROJECTION);
        gl.glLoadIdentity();
        // The projection maps 0 to width and 0 to height with the origin at the bottom left; this
        // is why inBounds flips the touch y.
        gl.glOrthof(0, glGraphics.getWidth(), 0, glGraphics.getHeight(), 1,
                -1);
        gl.glEnable(GL10.GL_TEXTURE_2D);

        Assets.sendScreenAnalytics(t, ((GLGame) game).getString(R.string.pathScrInicio));
    }

    @Override
    public void dispose() {
    }

    private boolean inBounds(Input.TouchEvent event, float x, float y, int width, int height) {
        // Touch y grows downward while GL y grows upward, so the y is flipped: on an
        // 800-pixel-high surface, a touch at y 100 becomes 700.
        int evx = event.x, evy = glGraphics.getHeight() - event.y;

        // The design-space center and size go through the AreaVisible helpers before they are
        // compared with surface pixels.
        float yf = AreaVisible.areaBkdY(y);
        float xf = AreaVisible.areaBkdX(x);
        float widthf = AreaVisible.areaBkdDrawW(width);
        float heightf = AreaVisible.areaBkdDrawH(height);

        float hwidthf = widthf / 2.0f;
        float hheightf = heightf / 2.0f;

        float xiZq = xf - hwidthf;
        float yiZq = yf - hheightf;
        float xiDr = xf + hwidthf;
        float yiDr = yf + hheightf;

        // The comparisons are strict, so a touch exactly on an edge misses. For example, a center
        // at 100 with width 64 accepts x from 68 to 132, with both ends excluded.
        if (evx > xiZq && evx < xiDr && evy > yiZq
                && evy < yiDr) {
            return true;
        } else
            return false;
    }
}
