/*
 * Activity that shows the game's help in a WebView, together with a banner ad. With a connected
 * network it logs the online help screen and loads a remote page, passing Assets.lang as a query
 * parameter. Without one it logs the offline screen and shows the raw resource content, keeping a
 * fixed notice if reading fails. The ad view receives pause, resume and destroy from the
 * activity's lifecycle. The menu's start item relaunches the game activity on the start screen.
 */
package com.zaldetro.brisca;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.webkit.WebView;

import com.badlogic.androidgames.framework.Game;
import com.badlogic.androidgames.framework.Screen;
import com.badlogic.androidgames.framework.impl.GLGame;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.analytics.Tracker;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

public class BriscaOGLReglas extends Activity {
    AdView adView;

    /**
     * An anonymous GLGame with no start screen, used here only to obtain the analytics tracker
     * through getTracker.
     */
    Game game = new GLGame() {

        @Override
        public Screen getStartScreen(int id) {
            return null;
        }

    };
    @SuppressWarnings("unused")
    private Menu mMenu;
    private WebView wv;
    Tracker t;

    @SuppressLint("SetJavaScriptEnabled")
    @SuppressWarnings("deprecation")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.reglas);

        // el anuncio
        adView = this.findViewById(R.id.adSurface);
        adView.setBackgroundColor(Color.BLACK);
        if (adView != null) {
            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);
        }

        //analytics
        t = game.getTracker(GLGame.TrackerName.APP_TRACKER);

        // la ayuda como tal ...
        wv = findViewById(R.id.wvReglas);
        wv.setBackgroundColor(Color.WHITE);
        // JavaScript is enabled for both the remote page and the offline content.
        wv.getSettings().setJavaScriptEnabled(true);
        // Online or offline is decided once, in onCreate, and is not checked again while the
        // activity stays open.
        if (isNetworkAvailable()) {
            Assets.sendScreenAnalytics(t, getString(R.string.pathScrAyudaOnline));
            wv.loadUrl("https://help.example/ayuda/ayuda.php?lang=" + Assets.lang);
        } else {
            Assets.sendScreenAnalytics(t, getString(R.string.pathScrAyudaOffline));
            // The default notice is used if opening or reading the raw resource throws, since
            // htmldata is replaced only after the whole read succeeds.
            String htmldata =
                    "<html><body><div><p>SE RECOMIENDA VER LA AYUDA CON TU DISPOSITIVO" +
                            " CONECTADO A INTERNET</p></div></body></html>";
            try {
                InputStream htmlIs = this.getResources().openRawResource(R.raw.content);

                byte buf[] = new byte[4096];
                ByteArrayOutputStream htmlBaos = new ByteArrayOutputStream();
                int len;
                // The raw resource is read in 4096-byte chunks until read returns -1, so a file of
                // any length is copied whole.
                while ((len = htmlIs.read(buf)) != -1) {
                    htmlBaos.write(buf, 0, len);
                }
                htmlBaos.close();
                htmlIs.close();
                // toString decodes the bytes with the platform's default charset.
                htmldata = htmlBaos.toString();
            } catch (Exception e) {
                // se queda el texto por defecto
            }
            wv.loadData(htmldata, "text/html", "utf-8");
        }
    }

    //Comprobamos que haya conectividad
    public boolean isNetworkAvailable() {
        ConnectivityManager cm = (ConnectivityManager)
                getSystemService(Context.CONNECTIVITY_SERVICE);//"this" is the Activity
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        // getActiveNetworkInfo returns null when there is no active network, which counts as
        // offline.
        return netInfo != null && netInfo.isConnected();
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
        if (sTag.equals(getString(R.string.btnMnIni))) {
            try {
                // screenNum 1 makes the relaunched game activity start on the start menu, and
                // finish closes the help screen.
                GLGame.screenNum = 1;
                startActivity(new Intent(this,
                        Class.forName("com.zaldetro.brisca.BriscaOGLGame")));
                finish();
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        } else return false;
        return true;
    }

    @Override
    public void onPause() {
        // The ad is paused before the activity itself pauses and is resumed after it resumes.
        adView.pause();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        adView.resume();
    }

    @Override
    public void onDestroy() {
        adView.destroy();
        super.onDestroy();
    }
}
