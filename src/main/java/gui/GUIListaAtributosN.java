/*
 * Shows the attributes of a normalized relation in a three-column table with single-row selection.
 * Recargar clears the rows and adds every own and foreign attribute once, ordered so that primary
 * key attributes come before the rest. ElementoSeleccionado hands back the chosen NormaAtributo.
 */
package gui;

import welbeVan.NormaAtributo;
import welbeVan.NormaRelacion;

import javax.swing.ListSelectionModel;

/** Clase que contiene la lista de atributos a mostrar */
public class GUIListaAtributosN extends GUITablaAtributosN {
	private static final long serialVersionUID = 1L;

	/** Nombre de columnas */
	protected static final String [] NOMBRE_COLUMNAS = { "Atributo", "Clave primaria", "No nulo" };
  
	/**
	 * Constructor de la clase. Crea la lista de atributos, 
	 * con tres columnas
	 */
	public GUIListaAtributosN()
	{
		// Constructor de GUITablaAtributosN
		super ( NOMBRE_COLUMNAS );
    
		// Sólo se obtiene una fila seleccionada
		Tabla.setSelectionMode ( ListSelectionModel .SINGLE_SELECTION );
  }
  
	/**
	 * Obtiene el elemento seleccionado
	 * @return El atributo seleccionado
	 */
	public NormaAtributo ElementoSeleccionado()
	{
		return (NormaAtributo) super.ElementoSeleccionado();
	}
	
	/**
	 * Limpia  la lista, eliminando sus filas
	 */
	public void Limpiar () { BorraTabla(); repaint(); }
	
	/**
	 * Recarga la lista con los atributos (y con las claves ajenas)
	 * de una relacion que se pasa como parametro
	 * @param r Relación a la que se le van a recargar sus atributos
	 */
	// Recarga la lista con los atributos de la relación normalizada
	public void Recargar (NormaRelacion r)
	{ NormaAtributo a;
		
		// The order is own key attributes, foreign key attributes, own non-key, then foreign
		// non-key, so a foreign attribute that is part of the key appears before every non-key own
		// attribute.
		BorraTabla();

    // Añadimos primero la clave primaria de la relación
    for(int i=0; i<r.numeroDeAtributos(); i++){
      // The key test reads the esClavePrimaria field directly, and each attribute is added through
      // AgnadeAtributo so that the row keeps the attribute itself.
      a = (NormaAtributo)r.VerAtributo(i);
      if(a.esClavePrimaria) AgnadeAtributo(a);
    }
    for(int i=0; i<r.numeroDeAjenas(); i++){
      a= (NormaAtributo)r.VerAjena(i);
			if(a.esClavePrimaria) AgnadeAtributo(a);
    }

    // Añadimos después los atributos normales
		for (int i=0; i<r.numeroDeAtributos(); i++) {
			a = (NormaAtributo)r.VerAtributo(i);
			if(!a.esClavePrimaria) AgnadeAtributo(a);
		}
		
		// Añadir sus claves ajenas
		for (int i=0; i<r.numeroDeAjenas(); i++) {
			a = (NormaAtributo)r.VerAjena(i);
			if(!a.esClavePrimaria) AgnadeAtributo(a);
		}
		
		// Refrescar la pantalla
		repaint();
	}
	
	/**
	 * Añade un atributo a la lista
	 * @param a Atributo a insertar
	 */
	public void AgnadeAtributo (NormaAtributo a)
	{ AgnadeFila(a); }
}
