package com.zaldetro.brisca;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.badlogic.androidgames.framework.impl.GLGame;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.j256.ormlite.android.apptools.OrmLiteBaseActivity;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.zaldetro.brisca.bd.Contenedor;
import com.zaldetro.brisca.bd.DatabaseHelper;
import com.zaldetro.brisca.elem.Carta;
import com.zaldetro.brisca.elem.Juego;
import com.zaldetro.brisca.elem.Jugador;
import com.zaldetro.brisca.elem.Turno;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.sql.SQLException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Activity that rebuilds the database tables or copies the database file to external storage,
 * showing progress in a horizontal dialog.
 */
public class BriscaOGLBd extends OrmLiteBaseActivity<DatabaseHelper> {
    // declaramos los IDs de las subrutinas para DialogManager
    static private final int DIALOG_REC_BD = 0;
    static private final int DIALOG_MOV_BD = 1;
    private static final int MAX_PROGRESS = 100;
    private static final int PROGRESS = 1;
    private ProgressDialog mProgressDialog;
    private TextView txtVw;
    /**
     * -1 means the drop/create stage has not run yet. Values up to MAX_PROGRESS are progress, and
     * MAX_PROGRESS + 1 marks a failure. Both of the last two end the worker loops. Only the worker
     * thread uses it; the runnables posted to the UI thread get the value of their pass.
     */
    private int mProgressStatus = -1;

    final Handler mHandler = new Handler();
    // One worker runs the recreate and copy jobs, one after another.
    final ExecutorService mWorker = Executors.newSingleThreadExecutor();
    AdView adView;
    @SuppressWarnings("unused")
    private Menu mMenu;

    ///////////////////////////////////////////////
    // Dialogs
    ///////////////////////////////////////////////
    @Override
    protected Dialog onCreateDialog(int id) {
        // Both dialogs reuse the single mProgressDialog field, and onPrepareDialog updates
        // whichever one was created last.
        switch (id) {
            case DIALOG_REC_BD:
                //subrutina cargada en este DialogManager
                mProgressDialog = new ProgressDialog(this);
                mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                mProgressDialog.setMessage("Recreando BD...");
                mProgressDialog.setMax(MAX_PROGRESS);
                return mProgressDialog;
            case DIALOG_MOV_BD:
                //subrutina cargada en este DialogManager
                mProgressDialog = new ProgressDialog(this);
                mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                mProgressDialog.setMessage("Moviendo BD a SD...");
                mProgressDialog.setMax(MAX_PROGRESS);
                return mProgressDialog;
            default:
                //si no se está pidiendo un id de esta subrutina, se devuelve nulo
                return null;
        }
    }

    @Override
    protected void onPrepareDialog(int id, Dialog dialog) {
        // This runs on every showDialog call, so each time a dialog is shown a new job is queued
        // on the worker, which starts it once the one before has ended.
        switch (id) {
            case DIALOG_REC_BD:
                mProgressDialog.setProgress(0);
                mWorker.execute(new Runnable() {
                    public void run() {
                        // cada vez que se llama al <i>thread</i> se recrean todas las tablas
                        // en la etapa -1 se recrean todos los objetos de la BD
                        while (mProgressStatus < MAX_PROGRESS) {
                            try {
                                // The tables are dropped and recreated only on the first pass.
                                // Later passes just call recreate() until it reports MAX_PROGRESS.
                                if (mProgressStatus == -1) {
                                    ConnectionSource conn = getHelper().getConnectionSource();
                                    // borra todas la anteriores tablas y objetos
                                    TableUtils.dropTable(conn, Carta.class, true);
                                    TableUtils.dropTable(conn, Juego.class, true);
                                    TableUtils.dropTable(conn, Turno.class, true);
                                    TableUtils.dropTable(conn, Jugador.class, true);
                                    TableUtils.dropTable(conn, Contenedor.class, true);
                                    // en esta opcion crea todas las tablas y objetos de la BD
                                    TableUtils.createTable(conn, Carta.class);
                                    TableUtils.createTable(conn, Juego.class);
                                    // crea el trigger de juegos
                                    getHelper().getJuegosDataDao().executeRaw(getHelper().triggerJuegos);
                                    TableUtils.createTable(conn, Turno.class);
                                    // crea el trigger de turnos
                                    getHelper().getTurnosDataDao().executeRaw(getHelper().triggerTurnos);
                                    TableUtils.createTable(conn, Jugador.class);
                                    TableUtils.createTable(conn, Contenedor.class);
                                }
                                // On SQLException the status jumps to 101, which ends the loop
                                // instead of retrying, and a toast tells of the failure.
                                mProgressStatus = getHelper().recreate();
                            } catch (SQLException e) {
                                e.printStackTrace();
                                mProgressStatus = MAX_PROGRESS + 1;
                            }
                            // The dialog is updated through mHandler, created on the UI thread,
                            // with the value of this pass: the field is reset when the loop ends.
                            final int progress = mProgressStatus;
                            mHandler.post(new Runnable() {
                                public void run() {
                                    if (progress > MAX_PROGRESS)
                                        Toast.makeText(BriscaOGLBd.this, "Error al recrear BD",
                                                Toast.LENGTH_LONG).show();
                                    else
                                        mProgressDialog.setProgress(progress);
                                }
                            });
                        }//while
                        // Resetting here lets the next show begin again with the drop/create
                        // stage.
                        getHelper().resetRecreate();
                        mProgressStatus = -1;
                    }//Runnable
                });
                break;
            case DIALOG_MOV_BD:
                mProgressDialog.setProgress(0);
                mWorker.execute(new Runnable() {
                    public void run() {
                        while (mProgressStatus < MAX_PROGRESS) {
                            try {
                                // doMove always returns MAX_PROGRESS when it does not throw, so
                                // one pass copies the file and ends the loop.
                                mProgressStatus = doMove();
                            } catch (IOException e) {
                                e.printStackTrace();
                                mProgressStatus = MAX_PROGRESS + 1;
                            }
                            final int progress = mProgressStatus;
                            mHandler.post(new Runnable() {
                                public void run() {
                                    if (progress > MAX_PROGRESS)
                                        Toast.makeText(BriscaOGLBd.this, "Error al mover BD a SD",
                                                Toast.LENGTH_LONG).show();
                                    else
                                        mProgressDialog.setProgress(progress);
                                }
                            });
                        }
                        // As after a recreate, the next show copies again.
                        mProgressStatus = -1;
                    }//Runnable
                });
                break;
        }
    }

    ///////////////////////////////////////////////
    // Programa principal BD
    ///////////////////////////////////////////////
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.bd);
        //inicializamos el anuncio
        adView = this.findViewById(R.id.adSurface);
        adView.setBackgroundColor(Color.BLACK);
        if (adView != null) {
            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);
        }
        // boton recrear BD
        Button btnBdRec = findViewById(R.id.btnBdRec);
        btnBdRec.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                showDialog(DIALOG_REC_BD);
            }
        });
        // boton mover BD
        Button btnBdMov = findViewById(R.id.btnBdMov);
        btnBdMov.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                showDialog(DIALOG_MOV_BD);
            }
        });
    }

    ///////////////////////////////////////////////
    // Subrutinas
    ///////////////////////////////////////////////
    // copia el archivo BD a la tarjeta externa
    public int doMove() throws IOException {
        File external = new File(getExternalFilesDir(null), "res_brisca.db");

        InputStream iS = new FileInputStream("data/data/com.zaldetro.brisca/databases/brisca.db");
        OutputStream oS = null;
        try {
            oS = new FileOutputStream(external);

            int tamano = iS.available();
            byte[] bufer = new byte[tamano];
            iS.read(bufer);
            oS.write(bufer);
        } finally {
            iS.close();
            if (oS != null)
                oS.close();
        }
        return MAX_PROGRESS;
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
        // The item is matched against the literal title "Inicio", while the other activities
        // compare with R.string.btnMnIni.
        if (sTag.equals("Inicio")) {
            try {
                // 1 is the value that BriscaOGLGame.getStartScreen maps to the start menu screen.
                GLGame.screenNum = 1;
                startActivity(new Intent(this,
                        Class.forName("com.zaldetro.brisca.BriscaOGLGame")));
                // Finishing means Back does not return to this screen after going home.
                finish();
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        } else return false;
        return true;
    }

    @Override
    public void onPause() {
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
        mWorker.shutdown();
        super.onDestroy();
    }
}
