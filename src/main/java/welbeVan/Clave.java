/*
 * Describes a key: a master name, an optional local name that takes over for display, a type code,
 * a domain and a list of Restriccion entries, each pairing a figure identifier with a key name.
 * Restrictions are added, searched and removed by matching the figure's identificador and the
 * other key's nombre(), which is the master name, not the effective one. The restrictions are kept
 * in a raw Vector of Restriccion objects.
 */
package welbeVan;

import java.io.Serializable;
import java.util.Objects;
import java.util.Vector;

public class Clave implements Serializable {
	private static final long serialVersionUID = 1L;
	
	// 3 tipos de claves
	public static final int CLAVE_PRIMARIA = 0;
	public static final int CLAVE_AJENA = 1;
	public static final int CLAVE_PRI_AJ = 2;
	
	private String nombre; // contiene el NOMBRE MAESTRO de los atributos en la clave
	private String nombreLocal; // nombre local; si existe, tiene prioridad sobre el nombre maestro
	private int tipo;
	private String dominio;
	private Vector restricciones; /* Vector de Restriccion (identificador de figura y nombre de clave) */	
	
	public void actualizarNombreLocal(String nombreLocal) { this.nombreLocal = nombreLocal; }	
	public String nombreLocal() { return this.nombreLocal; }
	/**
	 * A null or empty local name falls back to the master name: nombre "id" with nombreLocal ""
	 * gives "id", and with "idCliente" gives "idCliente".
	 */
	public String nombreEfectivo() { return ( (nombreLocal!=null && !nombreLocal.isEmpty()) ? nombreLocal:nombre );}
	public String nombreMaestro() { return this.nombre; }

	//Constructor
	public Clave (String n, int t) {
		this.nombre = n;
		// Only this constructor sets nombreLocal explicitly; the others leave it at its default
		// null, which nombreEfectivo treats the same way.
		this.nombreLocal = null;
		this.tipo = t;
		this.dominio = "";
		this.restricciones = new Vector();
	}

	public Clave (String nombre, int ti, int e, String to) {
		this.nombre = nombre;
		this.tipo = ti;
		this.dominio = "";
		this.restricciones = new Vector();
	}

	public Clave (String nombre, int ti, String dom) {
		this.nombre = nombre;
		this.tipo = ti;
		this.dominio = dom;
		this.restricciones = new Vector();
	}

	public Clave (String nombre, int ti, String dom, Vector res) {
		this.nombre = nombre;
		this.tipo = ti;
		this.dominio = dom;
		this.restricciones = res;
	}

	public String devolverTipo() {
		switch (tipo) {
		case CLAVE_PRIMARIA:
			return "Clave Primaria";
		case CLAVE_AJENA:
			return "Clave Ajena";
		case CLAVE_PRI_AJ:
			return "Clave Primaria Ajena";
		default:
			return "";
		}
	}

	public void agregarRestriccion (Figura f, Clave c) {
		// Stores the other key's master name, so later matching also compares master names; an
		// identical pair can be added more than once.
		this.restricciones.add(new Restriccion(f.identificador(), c.nombre()));
	}

	public void eliminarRestriccion (Figura f, Clave c) {
		for (int i=restricciones.size()-1; i>=0; i--) {
			Restriccion r = (Restriccion) restriccionAt(i);
			if (r.id() == f.identificador() && r.nombre().equals(c.nombre()))
				restricciones.removeElementAt(i);
		}
	}
	
	public void eliminarTodasLasRestriciones() {
		restricciones = new Vector();
	}
	
	public int tipo() {
		return tipo;
	}

	public String nombre() {
		return nombre;
	}

	public String dominio() {
		return dominio;
	}

	public Object restriccionAt (int i) {
		return (restricciones.elementAt(i));
	}

	public boolean estaEnRestriccion (Figura f, Clave c) {
		for (int i=0; i<restricciones.size(); i++) {
			Restriccion r = (Restriccion)(restricciones.elementAt(i));
			// Objects.equals lets a null stored name match a key whose nombre() is also null.
			if (r.id() == f.identificador() && Objects.equals(r.nombre(), c.nombre()))
				return true;
		}
		return false;
	}

	public int restriccionesSize() {
		return restricciones.size();
	}

	public void cambiarDominio (String newDom) {
		dominio = newDom;
	}

	public void cambiarTipo (int newTipo) {
		tipo = newTipo;
	}

	public void cambiarNombre (String n) {
		nombre = n;
	}

	//Devuelve una copia
	public Object clonarRestricciones () {
		// Vector.clone is shallow: the copy holds the same Restriccion objects.
		return restricciones.clone();
	}

	//Actualiza
	public void actualizarRestricciones (Vector v) {
		// The given vector is installed directly, so the caller's later changes to it show up
		// here.
		restricciones = v;
	}

}
