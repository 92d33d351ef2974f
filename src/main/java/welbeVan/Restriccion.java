/*
 * Pairs a figure identifier with a key name, the text naming a primary or foreign key; both can be
 * read and changed after construction.
 */
package welbeVan;

import java.io.Serializable;

/**
 * 
 * Esta clase contiene los atributos de las restricciones de clave primaria y
 * ajena
 * 
 * 
 */
public class Restriccion implements Serializable {

	private static final long serialVersionUID = 1L;

	private int idFigura; // identificador de figura a la que pertenece
	private String nombreClave; // clave primaria o ajena

	/**
	 * constructor
	 * 
	 * @param id     identificador de figura
	 * @param nombre PK o FK
	 */
	public Restriccion(int id, String nombre) {
		idFigura = id;
		nombreClave = nombre;
	}

	/**
	 * constructor copia
	 * 
	 * @param r restriccion
	 */
	public Restriccion(Restriccion r) {
		// Copies both fields, so later cambiarId or cambiarNombre calls on either object leave the
		// other unchanged; r must not be null.
		idFigura = r.idFigura;
		nombreClave = r.nombreClave;
	}

	/**
	 * 
	 * @return devuelve el identificador de figura
	 */
	public int id() {
		return idFigura;
	}

	/**
	 * 
	 * @return devuelve el nombre de la clave
	 */
	public String nombre() {
		return nombreClave;
	}

	/**
	 * cambia el identificador de figura
	 * 
	 * @param i
	 */
	public void cambiarId(int i) {
		idFigura = i;
	}

	/**
	 * cambia el nombre de la clave
	 * 
	 * @param s
	 */
	public void cambiarNombre(String s) {
		nombreClave = s;
	}

}
