/*
 * Holds a player's cards in lMano: cards are appended as they are received, ordenaMano puts them
 * in ascending id order, and juegaCarta takes out a card by its nick.
 */
package com.zaldetro.brisca.elem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class Mano {
	public List<Carta> lMano = new ArrayList<Carta>();
	
	public void recibeCarta(Carta crt){
		lMano.add(crt);
	}
	
	public void ordenaMano(){
		Collections.sort(lMano, new ordIdASC());
	}

	public class ordIdASC implements Comparator<Object> {

		public ordIdASC() {
		}

		@Override
		public int compare(Object dos, Object uno) {
			// Subtracts the second card's id from the first's, so ids sort ascending (3 before 7)
			// despite the swapped parameter names.
			return ((Carta) dos).id - ((Carta) uno).id;
		}
	}
	
	public class ordIdDSC implements Comparator<Object> {

		public ordIdDSC() {
		}

		@Override
		public int compare(Object uno, Object dos) {
			return ((Carta) dos).id - ((Carta) uno).id;
		}
	}	
	
	public Carta juegaCarta(String nick){
		Carta crt=null;
		for(int i=0;i<lMano.size();i++){
			crt = lMano.get(i);
			// Only the first card with a matching nick is removed. crt is reset on every miss, so
			// the method returns null when no card matches.
			if(crt.nick.equals(nick)){
				lMano.remove(crt);
				break;
			}else{
				crt=null;
			}
		}	
		return crt;
	}	
}
