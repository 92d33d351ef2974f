/*
 * Shows the foreign keys of a relation, with one row for each group of neighbouring foreign
 * attributes that share the same referencia. The header and the connecting word are taken from
 * Messages. After filling the rows, Recargar prints the relation's statement to the console.
 */
package gui;

import welbeVan.Atributo;
import welbeVan.Messages;
import welbeVan.Relacion;

/**
 * Contiene la lista de claves ajenas de una relación.
 */
public class GUIListaCAjenas extends GUILista {
	private static final long serialVersionUID = 1L;

	/** Nombre de columnas */
	protected static final String[] NOMBRE_COLUMNAS = { "Claves ajenas" };

	/**
	 * Constructor de la clase. Crea la lista de claves ajenas, con una columna
	 * identificada como "Claves ajenas"
	 */
	public GUIListaCAjenas()
	{
		// Constructor de GUILista
		super(new String[] { Messages.get("vTablas.col_claves_ajenas") }, false);
	}

	/**
	 * Limpia la lista, eliminando sus filas
	 */
	public void Limpiar()
	{
		BorraTabla();
		repaint();
	}

	/**
	 * Recarga la lista con las claves ajenas de una relacion que se pasa como
	 * parametro
	 * 
	 * @param r
	 *            Relación a la que se le van a recargar sus claves ajenas
	 */
	// Recarga la lista con las claves ajenas de una relación
	public void Recargar(Relacion r)
	{
		String s1 = "";
		String s2 = "";

		// Número de claves ajenas de la relación
		int max = r.numeroDeAjenas();

		BorraTabla();
		Atributo a1, a2;
		Relacion rAux;

		// Añadir sus claves ajenas
		for (int i = 0; i < max; i++) {
			a1 = (Atributo) r.VerAjena(i);
			rAux = (Relacion) Relacion.VerRelacionId(a1.referencia);
			// The counterpart is looked up by the same identificador in the referenced relation,
			// trying later registry entries with the same identifier when it lacks it.
			a2 = (Atributo) rAux.VerAtributoId(a1.identificador);
			int salta = 1;
			while (a2 == null) {
				rAux = (Relacion) Relacion.VerRelacionId(a1.referencia, salta);
				a2 = (Atributo) rAux.VerAtributoId(a1.identificador);
				salta++;
			}
			s1 = s1 + a1.nombre;
			s2 = s2 + a2.nombre;
			// Attributes a and b that both reference 2 join as (a,b) in one row; the row is
			// written when the next attribute points elsewhere or the list ends.
			if (i + 1 < max) {
				a2 = (Atributo) r.VerAjena(i + 1);
				if (a1.referencia == a2.referencia) {
					s1 = s1 + ",";
					s2 = s2 + ",";
				} else {
					String[] s = { "(" + s1 + ") "
							+ Messages.get("gui.clave_ajena.referencia") + " "
							+ rAux.nombre + "(" + s2 + ")" };
					AgnadeFila(s, null);
					s1 = "";
					s2 = "";
				}
			} else {
				String[] s = { "(" + s1 + ") "
						+ Messages.get("gui.clave_ajena.referencia") + " "
						+ rAux.nombre + "(" + s2 + ")" };
				AgnadeFila(s, null);
			}
		}

		// Imprimir a consola para comprobación
		r.ImprimirSentencia();

		// Refrescar la pantalla
		repaint();
	}
}
