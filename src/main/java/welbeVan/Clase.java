/*
 * Models a UML class as a name plus two raw Vectors, one holding AtributoUML and one holding
 * MetodoUML objects. The name lookups cast each element, so each vector must hold only its own
 * type. clonarAtributos and clonarMetodos return shallow Vector copies, while actualizarAtributos
 * and actualizarMetodos install the given vector as is, without copying.
 */
package welbeVan;

import java.io.Serializable;
import java.util.Iterator;
import java.util.Vector;

public class Clase implements Serializable {
	private static final long serialVersionUID = 1L;
	private String nombre;
	private Vector atributos; /* vector con objeto atributo */
	private Vector metodos; /* vector con objeto metodo */
	
	public Clase(String n) {
		this.nombre = n;
		this.atributos = new Vector();
		this.metodos = new Vector();
	}

	/**
	 * The given vectors are kept without copying, so later changes made by the caller show up in
	 * this class.
	 */
	public Clase(String n, Vector a, Vector m) {
		this.nombre = n;
		this.atributos = a;
		this.metodos = m;
	}

	public String nombre() {
		return this.nombre;
	}

	public void cambiarNombre(String newNombre) {
		this.nombre = newNombre;
	}

	public Object atributoAt(int i) {
		return (atributos.elementAt(i));
	}

	public boolean estaEnAtributos(String nombre) {
		// Returns true on the first exact, case-sensitive name match; an empty vector gives false.
		Iterator aIterator = atributos.iterator();
		while (aIterator.hasNext()) {
			AtributoUML a = (AtributoUML) aIterator.next();
			if (a.nombre().equals(nombre))
				return true;
		}
		return false;
	}

	public int atributosSize() {
		return atributos.size();
	}

	/**
	 * Vector.clone is shallow: the copy holds the same AtributoUML objects, so renaming one
	 * through the copy changes it here too.
	 */
	public Object clonarAtributos() {
		return atributos.clone();
	}

	public void actualizarAtributos(Vector a) {
		this.atributos = a;
	}

	public void agregarAtributo(AtributoUML a) {
		this.atributos.add(a);
	}

	public Object metodoAt(int i) {
		return (metodos.elementAt(i));
	}

	public boolean estaEnMetodos(String nombre) {
		// Same case-sensitive scan as estaEnAtributos, over MetodoUML names.
		Iterator mIterator = metodos.iterator();
		while (mIterator.hasNext()) {
			MetodoUML m = (MetodoUML) mIterator.next();
			if (m.nombre().equals(nombre))
				return true;
		}
		return false;
	}

	public int metodosSize() {
		return metodos.size();
	}

	public Object clonarMetodos() {
		return metodos.clone();
	}

	public void actualizarMetodos(Vector a) {
		this.metodos = a;
	}

	public void agregarMetodo(MetodoUML a) {
		this.metodos.add(a);
	}
}
