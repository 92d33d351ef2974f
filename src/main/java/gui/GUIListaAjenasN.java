/*
 * Shows the foreign keys of a normalized relation in one column, with one row for each group of
 * attributes that point to the same relation. Recargar walks the foreign attributes in order and
 * finds each one's counterpart in the referenced relation. It joins neighbouring attributes that
 * have equal referencia into one row. The flag given to the constructor picks which form of
 * VerRelacionId is used for the first lookup.
 */
package gui;

import welbeVan.NormaAtributo;
import welbeVan.NormaRelacion;

import javax.swing.ListSelectionModel;

/** Clase que contiene la lista de claves ajenas a mostrar */
public class GUIListaAjenasN extends GUILista {
	private static final long serialVersionUID = 1L;

	/** Nombre de columnas */
	protected static final String [] NOMBRE_COLUMNAS = { "Claves ajenas" };
	
	/** Indica si se considera relaciones normalizadas */
	private boolean normalizadas;
  
	/**
	 * Constructor de la clase. Crea la lista de claves ajenas, 
	 * con una columna identificada como "Claves ajenas"
	 */
	// Constructor
	public GUIListaAjenasN ( boolean normal )
	{
		// Constructor de GUILista
		super ( NOMBRE_COLUMNAS, false );

		// Sólo se obtiene una fila seleccionada
		Tabla.setSelectionMode ( ListSelectionModel .SINGLE_SELECTION );
		
		// Normalización a considerar
		normalizadas = normal;
	}

	/**
	 * Limpia  la lista, eliminando sus filas
	 */
	public void Limpiar () { BorraTabla(); repaint(); }

	/**
	 * Recarga la lista con las claves ajenas de una 
	 * relacion normalizada que se pasa como parametro
	 * @param r Relación normalizada a la que se le van a recargar sus claves ajenas
	 */
	// Recarga la lista con las claves ajenas de una relación normalizada
	public void Recargar ( NormaRelacion r )
	{
		// s1 gathers the local names and s2 the matching names in the referenced relation; both
		// are emptied only once a row is written.
		String s1="", s2="";
		
		// Número de claves ajenas de la relación
		int max = r.numeroDeAjenas();

		BorraTabla();
		int salta;
		NormaRelacion rAux;
		NormaAtributo a1, a2;
		
		// Añadir sus claves ajenas
		for (int i=0; i<max; i++) {
			a1 = (NormaAtributo)r.VerAjena(i);			
			if (normalizadas)
				rAux = (NormaRelacion)NormaRelacion.VerRelacionId(a1.referencia,0);
			else
				rAux = (NormaRelacion)NormaRelacion.VerRelacionId(a1.referencia);
		
			// Buscar la relación referenciada que contiene el atributo
			salta = normalizadas ? 1 : 0;
			a2 = (NormaAtributo)rAux.VerAtributoId(a1.identificador);
			// If that relation lacks the attribute, the later normalizadas entries are tried
			// until one holds it, and rAux keeps that relation for the row text.
			while (a2==null){
				rAux = (NormaRelacion)NormaRelacion.VerRelacionId(a1.referencia,salta);
				a2 = (NormaAtributo)rAux.VerAtributoId(a1.identificador);
				salta++;
			}	
			s1=s1+a1.nombre;
			s2=s2+a2.nombre;
			// Only neighbours merge: foreign attributes a and b referencing 5 followed by c
			// referencing 7 give two rows, (a,b) and (c).
			if (i+1<max) {
				a2 = (NormaAtributo)r.VerAjena(i+1);
				if (a1.referencia==a2.referencia) {
					s1=s1+",";
					s2=s2+",";
				} 
				else {
					String [] s = {("(" + s1 + ") referencia a " + rAux.nombre + "(" + s2 + ")")};
					AgnadeFila(s, null);
					s1="";
					s2="";
				}
			} else {
				String [] s = {("(" + s1 + ") referencia a " + rAux.nombre + "(" + s2 + ")")};
				AgnadeFila(s, null);
			}
		}

		// Refrescar la pantalla
		repaint();
	}
}
