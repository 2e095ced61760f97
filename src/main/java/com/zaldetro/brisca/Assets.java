/*
 * Holds the game's shared textures, sprite regions, font and hand animation in static fields. It
 * also holds game settings that the screens read: the reneging flag, the patas count, the deal
 * option, the move time and the language. load builds every region from two textures,
 * background.png and a card map, cutting each region by pixel rectangle. reload re-uploads only
 * those two textures, so load must have run first. The two analytics helpers wrap a Tracker for
 * screen views and button events.
 */
package com.zaldetro.brisca;

import com.badlogic.androidgames.framework.gl.AnimMano;
import com.badlogic.androidgames.framework.gl.AreaVisible;
import com.badlogic.androidgames.framework.gl.Font;
import com.badlogic.androidgames.framework.gl.Texture;
import com.badlogic.androidgames.framework.gl.TextureRegion;
import com.badlogic.androidgames.framework.impl.GLGame;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

public class Assets {
    public static Texture background;
    public static TextureRegion backgroundRegion;
    public static Texture items;
    public static Font font;
    public static AnimMano mano;
    public static AreaVisible manoAcuseSola;
    // Botones  de inicio
    public static AreaVisible btnIni01, btnIni02, btnIni03;
    public static AreaVisible logoInicio;
    public static AreaVisible fndAcuse;
    public static AreaVisible ptoPataGde;
    public static AreaVisible cruzPatasGde;
    public static AreaVisible gradBtn, biselBtn;
    public static AreaVisible pxDarkV;
    public static AreaVisible mnuTop, mnuTopBtnPausa, mnuTopBtnPlay;
    //variables acuse en partida
    public static boolean renuncio = false;
    //variables dificultad
    public static int patas = 3;
    public static boolean reparteAlzaTriunfo = true;
    public static float tmJugadas = 1.5f;
    //idioma del sistema
    public static String lang = "es";

    public static void load(GLGame game) {
        background = new Texture(game, "background.png");
        backgroundRegion = new TextureRegion(background, 0, 0, 320, 480);
        pxDarkV = new AreaVisible(background, 0, 0, 1, 1);
        // The card map's file name includes AreaVisible.imgtarg, so that value must be set before
        // load runs.
        items = new Texture(game, "map_" + AreaVisible.imgtarg + "_cartas2.png");
        font = new Font(items, 0, 192, 16, 96, 16, 16);
        mano = new AnimMano(items, 0, 288, 32, 32);
        fndAcuse = new AreaVisible(items, 320, 0, 48, 48);
        gradBtn = new AreaVisible(items, 112, 320, 16, 32);
        biselBtn = new AreaVisible(items, 109, 320, 2, 32);
        mnuTop = new AreaVisible(items, 0, 320, 213, 32);
        mnuTopBtnPausa = new AreaVisible(items, 213, 320, 21, 32);
        mnuTopBtnPlay = new AreaVisible(items, 234, 320, 21, 32);

        manoAcuseSola = new AreaVisible(items, 32, 288, 32, 32);

        logoInicio = new AreaVisible(items, 320, 48, 112, 144);
        // btnIni03 is cut from the middle row (y 112) and btnIni02 from the bottom row (y 176),
        // the reverse of their numbering.
        btnIni01 = new AreaVisible(items, 432, 48, 64, 64);
        btnIni03 = new AreaVisible(items, 432, 112, 64, 64);
        btnIni02 = new AreaVisible(items, 432, 176, 64, 64);
        ptoPataGde = new AreaVisible(items, 256, 240, 10, 10);

        // The cross is picked from patas at load time: 5 takes x 368, 4 takes 416 and 3 takes 464.
        // Any other value leaves the field as it was, which is null on the first load. A later
        // change to patas needs another load to change the cross.
        if (Assets.patas == 5)
            cruzPatasGde = new AreaVisible(items, 368, 0, 48, 48);
        else if (Assets.patas == 4)
            cruzPatasGde = new AreaVisible(items, 416, 0, 48, 48);
        else if (Assets.patas == 3)
            cruzPatasGde = new AreaVisible(items, 464, 0, 48, 48);
    }

    public static void sendScreenAnalytics(Tracker t, String path) {
        // The screen name is set only for this view hit and then cleared to null, so later hits
        // sent through the same tracker do not carry it.
        t.setScreenName(path);
        t.send(new HitBuilders.AppViewBuilder().build());
        t.setScreenName(null);
    }

    public static void sendEventAnalytics(Tracker t, String cat, String act, String lbl) {
        t.send(new HitBuilders.EventBuilder().setCategory(cat).setAction(act).setLabel(lbl).build());
    }

    /**
     * Only the two Texture objects are reloaded; the regions, font and animation built on them in
     * load are not recreated.
     */
    public static void reload() {
        background.reload();
        items.reload();
    }

}
