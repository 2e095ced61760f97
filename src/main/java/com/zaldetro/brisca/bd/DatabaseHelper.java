package com.zaldetro.brisca.bd;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.zaldetro.brisca.elem.Carta;
import com.zaldetro.brisca.elem.Juego;
import com.zaldetro.brisca.elem.Jugador;
import com.zaldetro.brisca.elem.Turno;

import java.sql.SQLException;

public class DatabaseHelper extends OrmLiteSqliteOpenHelper{

	private static final String DATABASE_NAME	 	= "brisca.db";		//Nombre de la BD
	private static final int DATABASE_VERSION 		= 3;				//Version  de la BD			
	/**
	 * The order sets the jerarquia: "A" gets 10 and "2" gets 1. The scores in setCartasBd are
	 * keyed to these strings.
	 */
	private static final String[] CARTAS 			= {"A","3","K","C","S","7","6","5","4","2"};
	private static final String[] PINTAS 			= {"Oro","Espada","Copa","Basto"};//Pintas
	private static final String[] JUGADORES 		= {"Sur","Este","Norte","Oeste"};
	
	private Dao<Carta, Integer> cartasDao = null;
	private Dao<Juego, Integer> juegosDao = null;
	private Dao<Jugador, Integer> jugadoresDao = null;
	private Dao<Contenedor, Integer> contenedorDao = null;
	private Dao<Turno, Integer> turnosDao = null;

	//Cuando eliminas un juego, elimina los turnos de ese juego
	public String triggerJuegos = "CREATE TRIGGER [csd_juegos] BEFORE DELETE ON [juegos] " +
			"FOR EACH ROW BEGIN DELETE FROM turnos WHERE turnos.juego_id=old.id; END;";
	
	//Cuando eliminas un turno, elimina los registros del contenedor de ese turno
	public String triggerTurnos = "CREATE TRIGGER [csd_turnos] BEFORE DELETE ON [turnos] " +
			"FOR EACH ROW BEGIN DELETE FROM contenedor WHERE contenedor.turno_id=old.id; END;";
	
	private boolean cartasok = false;
	private boolean jugadoresok = false;
	
	/**
	 * Creation counters shared across recreate calls. resetRecreate puts back these same starting
	 * values.
	 */
	private int idcrt 	= 1;
	private int idpta 	= 0;
	private int idjug	= 0;
	private int Jer 	= 10;
	private int ptje	= 0;
	private int idgral  = 0;
	
	//Variable para mostrar el progreso de la creacion de la BD
	private float progress = 0;
	
	public DatabaseHelper(Context c) {
		super(c, DATABASE_NAME, null, DATABASE_VERSION);
	}

	/**
	 * Funcion para la crreacion de las tablas la primera vez que es llamada la aplicacion
	 */
	@Override
	public void onCreate(SQLiteDatabase db, ConnectionSource cs) {
		
		try {
		
			TableUtils.createTable(cs, Carta.class);
			TableUtils.createTable(cs, Juego.class);
			// Each trigger is created right after the table it is attached to, because CREATE
			// TRIGGER needs that table to exist.
			getJuegosDataDao().executeRaw(triggerJuegos);
			TableUtils.createTable(cs, Turno.class);
			getTurnosDataDao().executeRaw(triggerTurnos);
			TableUtils.createTable(cs, Jugador.class);
			TableUtils.createTable(cs, Contenedor.class);
			
			// Reset afterwards so that a later onCreate, such as the one from onUpgrade, starts
			// again from the first card. Without it idgral stays at 40 and nothing would be
			// inserted.
			doRecreate();
			resetRecreate();
		
		} catch (SQLException e) {
			throw new RuntimeException(e);
		}
	}
	
	/**
	 * Funcion para tener control de las versiones de la BD
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, ConnectionSource cs, int oldVersion, int newVersion) {
		try {
		
			// ignoreErrors is true, so a table that is missing does not stop the upgrade. SQLite
			// drops a table's triggers with it, so onCreate can create them again.
			TableUtils.dropTable(cs, Carta.class, true);
			TableUtils.dropTable(cs, Juego.class, true);
			TableUtils.dropTable(cs, Turno.class, true);
			TableUtils.dropTable(cs, Jugador.class, true);
			TableUtils.dropTable(cs, Contenedor.class, true);
			//onCreate ya vuelve a insertar las cartas y los jugadores
		    onCreate(db, cs);
		
		} catch (SQLException e) {
			throw new RuntimeException(e);
		}
	}
	
	/**
	 * Reinicia los valores necesarios para la creacion de la BD
	 */
	public void resetRecreate(){
		cartasok = false;
		jugadoresok = false;
		idcrt 	= 1;
		idpta 	= 0;
		idjug	= 0;
		Jer 	= 10;
		ptje	= 0;
		idgral  = 0;
		progress = 0;
	}
		
	/**
	 * Permite iterar por todas las cartas creadas y generar todos los elementos necesarios 
	 * @throws SQLException
	 */
	public void doRecreate() throws SQLException{	
		// 44 steps: calls 1 to 40 insert the cards and calls 41 to 44 insert the four players.
		for (int i = 0; i < 44; i++){
			recreate();
		}
	}
	
	/**
	 * Funcion para realizar la creacion de los valores de las cartas
	 * Solo llama a los metodos de creaci[on de las cartas y los jugadores
	 * @return porcentaje de progreso antes de este paso, para la barra de progreso
	 * @throws SQLException
	 */
	public int recreate() throws SQLException{
		
		// idgral counts the cards inserted. Once it reaches 40, no more cards are made.
		if (idgral >= 40) { 	
    		cartasok = true;
		}else idgral++;
    	
    	// Checked before inserting, so at most four players are made. Any extra call only advances
    	// progress.
    	if (idjug >= 4){
    		jugadoresok = true;
		}
    	
    	if (!cartasok){
    		getCartasDataDao().create(setCartasBd());
    		
    	}else if (!jugadoresok){
    		getJugadoresDataDao().create(setJugadoresBd());
    	}
    	    	
    	float prev = progress;
    	progress += 1;
		// Percent done before this step. The first call gives 0 and the 44th gives 4300/44 = 97.
		return (int)(prev * 100 / 44);
	}
	
	/**
	 * Crea el siguiente jugador
	 */
	public Jugador setJugadoresBd(){
		
		// Names are taken in the order Sur, Este, Norte, Oeste. A fifth call would index past the
		// array.
		return new Jugador(JUGADORES[idjug++]);
	}
	
	/**
	 * Crea la siguiente carta
	 */
	public Carta setCartasBd() {
		StringBuffer nk = new StringBuffer();
		String spinta = PINTAS[idpta];
		// The first letter of the pinta prefixes nick, e.g. "Oro" and "A" give "OA".
		Character lp  = spinta.charAt(0);	
		int ptje;
		
		//para el puntaje de la carta
		switch (CARTAS[idcrt-1].charAt(0)) {
			case 'A' : ptje = 11;	//1 Jerarquia - 11 Puntos
					   break;
			case '3' : ptje = 10;	//2 Jerarquia - 10 Puntos
	   				   break;
			case 'K' : ptje = 4;	//3 Jerarquia -  4 Puntos
	  	 			   break;	
			case 'C' : ptje = 3;	//4 Jerarquia -  3 Puntos
   	 				   break;
			case 'S' : ptje = 2;	//5 Jerarquia -  2 Puntos
 	 				   break;		
			default  : ptje = 0;    //Resto de las cartas -  0 Puntos
		}			
				
		nk.append(lp).append(CARTAS[idcrt-1]);
						
		//reinicia la jerarquia para la siguiente pinta
		if (Jer == 0) {     
			Jer = 10;
		}
		
		//si es la ultima de la pinta
    	if (idcrt%10 == 0){	       		
    		idpta++; 	//Aumenta la pinta
    	     idcrt = 1;	//Reinicia el numero de la carta
    	} else {
    		idcrt++;
    	}
    	
    	// Post-decrement: this card keeps the current Jer.
    	return new Carta(Jer--,ptje,nk.toString(),spinta);

	}
	
	/**
	 * Metodos para el manejo de los Dao
	 */
	public Dao<Carta, Integer> getCartasDataDao() throws SQLException {
		// DAOs are fetched lazily and cached. close() clears them so they are fetched again.
		if (cartasDao == null) {
			cartasDao = getDao(Carta.class);
		}
		return cartasDao;
	}
	
	public Dao<Juego, Integer> getJuegosDataDao() throws SQLException {
		if (juegosDao == null) {
			juegosDao = getDao(Juego.class);
		}
		return juegosDao;
	}
	
	public Dao<Turno, Integer> getTurnosDataDao() throws SQLException {
		if (turnosDao == null) {
			turnosDao = getDao(Turno.class);
		}
		return turnosDao;
	}
	
	public Dao<Jugador, Integer> getJugadoresDataDao() throws SQLException {
		if (jugadoresDao == null) {
			jugadoresDao = getDao(Jugador.class);
		}
		return jugadoresDao;
	}
	
	public Dao<Contenedor, Integer> getContenedorDataDao() throws SQLException {
		if (contenedorDao == null) {
			contenedorDao = getDao(Contenedor.class);
		}
		return contenedorDao;
	}
	
	/**
	 * close the database connections and clear any cached DAOs
	 */
	@Override
	public void close() {
		super.close();
		cartasDao = null;
		juegosDao = null;
		jugadoresDao = null;
		contenedorDao = null;
		turnosDao = null;
	}
	
	
}
