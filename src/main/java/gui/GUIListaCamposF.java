/*
 * Lists the figures connected to a given figure so that several can be chosen, and returns the
 * identificadores of the chosen figures. Only connector destinations of tipo 2 or 3 become rows,
 * with spaces in their names turned into underscores.
 */
package gui;

import welbeVan.Conector;
import welbeVan.Figura;

import java.util.Vector;

/** Clase que contiene la lista de atributos a elegir para la 
		clave primaria de una relación */
public class GUIListaCamposF extends GUILista {
	private static final long serialVersionUID = 1L;

	/** Nombre de columnas */
	protected static final String [] NOMBRE_COLUMNAS = { "Atributos" };
  
	/**
	 * Constructor de la clase. Crea la lista de atributos, 
	 * con una columna identificada como "Atributos"
	 */
	public GUIListaCamposF () { super ( NOMBRE_COLUMNAS, false ); }
  
	/**
	 * Recarga la lista con los atributos de la figura que se pasa como parametro
	 * @param f Figura a la que se le van a recargar sus atributos
	 */
	public void Recargar (Figura f)
	{ Figura fAux;
    Conector c;

		// Vaciar la tabla
		BorraTabla();
	
    // Cargamos la lista de atributos (figuras de tipo 2 y 3 conectadas)
		for (int j=0; j<f.numeroDeConectores(); j++) {
			c= (Conector)f.VerConector(j);
		  fAux = (Figura)Figura.VerFiguraId(c.destino);
			// Destinations of any other tipo are skipped, so a figure with no such connections
			// yields an empty list and the first-row selection below quietly fails.
			if(fAux.tipo==Figura.ATRIBUTO || fAux.tipo==Figura.ATRIBUTO_MULTIVALUADO){
			  String []s = {fAux.nombre.replaceAll(" ", "_")};
			  AgnadeFila(s, fAux);
			}
		}
			
		// Seleccionar la primera fila y refrescar la pantalla
		try{ Tabla.setRowSelectionInterval(0, 0);}
		catch(Exception n){}
			repaint();
		}

	public int numElementosSeleccionados() { return Tabla.getSelectedRowCount(); }

	public Vector ElementosSeleccionados(){
		Vector<Integer> v = new Vector<Integer>();
		for(int i=0; i<ObjetosAsociados.size();i++)	{
			// The check relies on the same row order as ObjetosAsociados, so index i gives the
			// Figura added for row i.
			if(Tabla.isRowSelected(i)) v.add(((Figura)ObjetosAsociados.elementAt(i)).identificador);
		}
			return v;
	}
}
