/*
 * Lists the attributes of a normalized relation so that several can be chosen, and returns the
 * identificadores of the chosen ones. After a reload the first row is selected. On an empty
 * relation that call fails and the exception is ignored, which leaves no selection.
 */
package gui;

import welbeVan.NormaAtributo;
import welbeVan.NormaRelacion;

import java.util.Vector;

/** Clase que contiene la lista de atributos a elegir para la 
		clave primaria de una relación */
public class GUIListaCampos extends GUILista {
	private static final long serialVersionUID = 1L;

	/** Nombre de columnas */
	protected static final String [] NOMBRE_COLUMNAS = { "Atributos" };
  
	/**
	 * Constructor de la clase. Crea la lista de atributos, 
	 * con una columna identificada como "Atributos"
	 */
	public GUIListaCampos () { super ( NOMBRE_COLUMNAS, false ); }
  
	/**
	 * Recarga la lista con los atributos de la relacion que se pasa como parametro
	 * @param r Relación a la que se le van a recargar sus atributos
	 */
	public void Recargar (NormaRelacion r)
	{ NormaAtributo a;
	  	
		// Vaciar la tabla
		BorraTabla();
		
		// Añadir sus atributos
		for (int i=0; i<r.numeroDeAtributos(); i++) {
			a = (NormaAtributo)r.VerAtributo(i);
			String []s = {a.nombre};
			AgnadeFila(s, a);
		}
			
		// Seleccionar la primera fila y refrescar la pantalla
		try{ Tabla.setRowSelectionInterval(0, 0);}
		catch(Exception n){}
			repaint();
		}

	public int numElementosSeleccionados() { return Tabla.getSelectedRowCount(); }

	public Vector ElementosSeleccionados(){
		Vector<Integer> v = new Vector<Integer>();
		// Row i is matched with element i of ObjetosAsociados, the objects handed to AgnadeFila,
		// so rows must stay in insertion order.
		for(int i=0; i<ObjetosAsociados.size();i++)	{
			if(Tabla.isRowSelected(i)) v.add(((NormaAtributo)ObjetosAsociados.elementAt(i)).identificador);
		}
			return v;
	}
}
