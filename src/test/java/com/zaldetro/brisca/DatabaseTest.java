/*
 * Runs the database screen under Robolectric and checks the database that its ORMLite helper
 * builds. That covers the 40 cards with their suits, ranks and points, the four players, the
 * triggers that delete a game's turnos and rows, and the rebuild on upgrade. The tests tap the
 * rebuild and move buttons and wait for their jobs on the screen's worker. They then check the
 * progress dialog, the database contents, the copied file and the failure toasts. Each test begins
 * and ends with the data folder removed, so a database copy placed at the device path never
 * carries over to another test.
 */
package com.zaldetro.brisca;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.os.Looper;

import com.j256.ormlite.dao.Dao;
import com.zaldetro.brisca.bd.DatabaseHelper;
import com.zaldetro.brisca.elem.Carta;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.stream.Stream;

/**
 * The database screen, started by its intent, and the database that its helper makes.
 */
@RunWith(RobolectricTestRunner.class)
public class DatabaseTest {
    /** Where doMove reads the database: the app's data folder as the device lays it out. */
    private static final Path DEVICE_DB = Paths.get("data/data/com.zaldetro.brisca/databases/brisca.db");
    ActivityController<BriscaOGLBd> controller;
    BriscaOGLBd bd;
    /**
     * This is the screen's own helper, so the raw SQL here works on the same database as the
     * screen's jobs.
     */
    DatabaseHelper helper;

    @Before
    public void setUp() throws Exception {
        // Cleared before the activity starts, so a move finds no file unless the test copies one
        // there.
        deleteDeviceFolder();
        controller = Robolectric.buildActivity(BriscaOGLBd.class).setup();
        bd = controller.get();
        helper = bd.getHelper();
    }

    @After
    public void tearDown() throws Exception {
        // Taking the activity through the full lifecycle releases its helper before the next test.
        controller.pause().stop().destroy();
        deleteDeviceFolder();
    }

    private static void deleteDeviceFolder() throws Exception {
        Path root = Paths.get("data");
        if (Files.exists(root))
            try (Stream<Path> paths = Files.walk(root)) {
                // Reverse order deletes each file before the folder that holds it.
                paths.sorted(Comparator.reverseOrder()).map(Path::toFile).forEach(File::delete);
            }
    }

    private List<String[]> rows(String sql, String... args) throws Exception {
        // The cards DAO is used only to run raw SQL, and each row comes back as strings.
        return helper.getCartasDataDao().queryRaw(sql, args).getResults();
    }

    private int count(String sql, String... args) throws Exception {
        // The first column of the first row, as a count(*) query returns.
        return Integer.parseInt(rows(sql, args).get(0)[0]);
    }

    private void exec(String sql, String... args) throws Exception {
        helper.getCartasDataDao().executeRaw(sql, args);
    }

    /**
     * Taps a button that shows a dialog. The device prepares, and so starts the job of, a dialog on
     * every show; the host only when it makes it, so the dialog made before is dropped first.
     */
    private void tap(int button, int dialog) {
        bd.removeDialog(dialog);
        bd.findViewById(button).performClick();
    }

    /** Waits for the jobs queued on the worker and the progress they posted; the dialog shown. */
    private ProgressDialog workDone() throws Exception {
        // An empty job is queued and waited for up to 20 seconds, and a timeout fails the test.
        bd.mWorker.submit(() -> { }).get(20, TimeUnit.SECONDS);
        // Runs what the jobs posted to the main thread, such as progress updates.
        shadowOf(Looper.getMainLooper()).idle();
        // The cast holds because both buttons show a progress dialog.
        return (ProgressDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void firstOpenMakesCardsPlayersAndCascadingTriggers() throws Exception {
        Dao<Carta, Integer> cartas = helper.getCartasDataDao();
        assertEquals(40, cartas.countOf());
        String[] ranks = {"A", "3", "K", "C", "S", "7", "6", "5", "4", "2"};
        int[] points = {11, 10, 4, 3, 2, 0, 0, 0, 0, 0};
        for (String suit : new String[]{"Oro", "Espada", "Copa", "Basto"})
            for (int r = 0; r < 10; r++) {
                // A nick is the suit's first letter followed by the rank, so Oro and A give OA.
                Carta c = cartas.queryForEq("nick", suit.charAt(0) + ranks[r]).get(0);
                assertEquals(suit, c.pinta);
                // The rank runs from 10 for the ace down to 1 for the two.
                assertEquals(10 - r, c.jerarquia);
                // One suit's points add to 11 + 10 + 4 + 3 + 2 = 30, which makes 120 for the deck.
                assertEquals(points[r], c.puntaje);
            }
        // Players are listed in id order with their group, and the groups alternate around the
        // seats, so Sur and Norte share group 1.
        assertEquals("Sur|1 Este|2 Norte|1 Oeste|2",
                String.join(" ", rows("select nombre || '|' || grupo from jugadores order by id")
                        .stream().map(r -> r[0]).toArray(String[]::new)));

        // A game, one turno of it and one contenedor row that points to both, so the delete below
        // has rows to cascade to.
        exec("insert into juegos (patas) values (?)", "3");
        exec("insert into turnos (juego_id, jugador_id, idtriunfo) values (?, ?, ?)", "1", "1", "1");
        exec("insert into contenedor (jugadores_id, cartas_id, turno_id, idbasa) values (?, ?, ?, ?)",
                "1", "1", "1", "1");
        exec("delete from juegos where id = ?", "1");
        // The triggers carried the game's delete through to both dependent tables.
        assertEquals(0, count("select count(*) from turnos"));
        assertEquals(0, count("select count(*) from contenedor"));

        // An upgrade builds it all again.
        exec("insert into juegos (patas) values (?)", "3");
        // An upgrade, here from version 2 to 3, builds the tables and their data again, so the
        // game inserted above is gone.
        helper.onUpgrade(helper.getWritableDatabase(), helper.getConnectionSource(), 2, 3);
        assertEquals(0, count("select count(*) from juegos"));
        assertEquals(40, count("select count(*) from cartas"));
        assertEquals(4, count("select count(*) from jugadores"));
        assertEquals(2, count("select count(*) from sqlite_master where type = ?", "trigger"));
    }

    @Test
    public void recreateButtonRebuildsTheTablesWithProgressTo100() throws Exception {
        // The inserted game shows that the rebuild empties the tables it does not fill again.
        exec("insert into juegos (patas) values (?)", "3");
        tap(R.id.btnBdRec, 0);
        // A job that succeeds leaves the dialog at 100.
        assertEquals(100, workDone().getProgress());
        assertEquals(0, count("select count(*) from juegos"));
        assertEquals(40, count("select count(*) from cartas"));
        assertEquals(4, count("select count(*) from jugadores"));
        assertEquals(2, count("select count(*) from sqlite_master where type = ?", "trigger"));

        // The screen has requested an ad, and its ad view pauses and resumes with the activity.
        assertNotNull(bd.adView.request);
        controller.pause();
        assertTrue(bd.adView.paused);
        controller.resume();
        assertFalse(bd.adView.paused);
    }

    @Test
    public void moveButtonCopiesTheDatabaseFile() throws Exception {
        assertEquals(40, count("select count(*) from cartas"));
        // The database is copied to the place the move reads from, since the host has no device
        // data folder.
        Files.createDirectories(DEVICE_DB.getParent());
        Files.copy(bd.getDatabasePath("brisca.db").toPath(), DEVICE_DB, StandardCopyOption.REPLACE_EXISTING);
        tap(R.id.btnBdMov, 1);
        assertEquals(100, workDone().getProgress());
        File moved = new File(bd.getExternalFilesDir(null), "res_brisca.db");
        // The moved file matches the source byte for byte.
        assertArrayEquals(Files.readAllBytes(DEVICE_DB), Files.readAllBytes(moved.toPath()));

        // A second copy, and a rebuild after it, run too.
        assertTrue(moved.delete());
        // The move writes the file again after it was deleted, and a rebuild still works after a
        // move.
        tap(R.id.btnBdMov, 1);
        workDone();
        assertTrue(moved.exists());
        exec("insert into juegos (patas) values (?)", "3");
        tap(R.id.btnBdRec, 0);
        assertEquals(100, workDone().getProgress());
        assertEquals(0, count("select count(*) from juegos"));
    }

    @Test
    public void failedMoveOrRebuildShowsTheFailure() throws Exception {
        // setUp removed the device folder, so the move finds no database: progress stays at 0, a
        // toast reports the failure and no file is written.
        tap(R.id.btnBdMov, 1);
        assertEquals(0, workDone().getProgress());
        assertEquals("Error al mover BD a SD", ShadowToast.getTextOfLatestToast());
        assertFalse(new File(bd.getExternalFilesDir(null), "res_brisca.db").exists());

        // A view where a table is to be made.
        exec("drop table juegos");
        exec("create view juegos as select 1 as id");
        // Because juegos is now a view, making that table fails, so the rebuild reports failure in
        // the same way with its own toast.
        tap(R.id.btnBdRec, 0);
        assertEquals(0, workDone().getProgress());
        assertEquals("Error al recrear BD", ShadowToast.getTextOfLatestToast());
    }
}
