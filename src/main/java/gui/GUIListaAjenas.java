/*
 * Lists a relation's foreign keys in one column, one row for each run of keys that refer to the
 * same relation. Each row reads as "(local attributes) referencia a Relation(referenced
 * attributes)".
 */
package gui;

import welbeVan.Atributo;
import welbeVan.Relacion;

/**
 * Tabla útil de pantallas de visualización de componentes de un esquema.
 * Representa las claves ajenas de la relación proporcionada
 */

public class GUIListaAjenas extends GUILista {
	private static final long serialVersionUID = 1L;
	protected static final String NOMBRE_COLUMNAS[] = {
		"Claves ajenas"
	};

	public GUIListaAjenas(){
		super (NOMBRE_COLUMNAS, false);
	}

	public void Limpiar() {
		BorraTabla();
		repaint ();
	}
	
	/**
	 * Walks the foreign keys in order and builds two lists: s1 holds local names and s2 the
	 * referenced names. Each key is added to both; while the next key targets the same relation
	 * the lists grow with commas, otherwise they are written out as a row and reset.
	 */
	public void Recargar(Relacion r) {
	    String s1 = new String("");
	    String s2 = new String("");
	    int max = r.numeroDeAjenas();
		BorraTabla();
		boolean doble = false;
		for (int i = 0; i < max; i++) {
			Atributo a1 = (Atributo) r.VerAjena(i);
			Relacion rAux = (Relacion) Relacion.VerRelacionId(a1.referencia);
			Atributo a2 = (Atributo) rAux.VerAtributoId(a1.identificador);
			int salta = 1;
			// When the first relation found for the reference has no attribute with that
			// identifier, the lookup is repeated with a growing second argument, starting at 1,
			// until one matches.
			while (a2 ==  null){
				rAux = (Relacion) Relacion.VerRelacionId(a1.referencia, salta);
				a2 = (Atributo) rAux.VerAtributoId (a1.identificador);
				salta++;
			}
			s1 = s1+ a1.nombre;
			// Set by the previous key when it had the same reference and identifier; the
			// referenced name is then read with the extra argument 1 instead.
			if (doble) {
				a2 = (Atributo) rAux.VerAtributoId(a1.identificador, 1);
				doble = false;
			}
			s2 = s2 + a2.nombre;
			if (i +1 < max) {
				Atributo a3 = (Atributo) r.VerAjena (i+1);
				if ((a1.referencia == a3.referencia) && (a1.identificador != a3.identificador)) {
					 s1=s1+ ",";
					 s2=s2+ ",";
				}
				else if ((a1.referencia == a3.referencia) && (a1.identificador == a3.identificador) && (a2.referencia > -1)) {
					 doble = true;
					 s1=s1+ ",";
					 s2=s2+ ",";
				}
				else {
					String[] s = { "("+s1+") referencia a "+ rAux.nombre+"("+s2+")" };
					// Rows carry no associated object, so ElementoSeleccionado returns null for
					// them.
					AgnadeFila(s, null);
					s1 = new String("");
			        s2 = new String("");
				}
			}
			else {
				String[] s = { "("+s1+") referencia a "+ rAux.nombre+"("+s2+")" };
				AgnadeFila(s, null);
			}
		}
		r.ImprimirSentencia();
		repaint();
	}
}
