/*
 * Scroll pane wrapping a JTable bound to a GUITableModelRelaciones, the single-column model of
 * relation names. ObjetosAsociados holds the Relacion objects in row order. AgnadeFila and
 * BorraTabla update the model and the vector together, which ElementoSeleccionado relies on.
 */
package gui;

import welbeVan.Relacion;

import java.awt.Color;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JScrollPane;
import javax.swing.JTable;

/**
 * Asociada a un GUITableModelRelaciones para manejar objetos de clase Relacion.
 */
public class GUITablaRelaciones extends JScrollPane {
	private static final long serialVersionUID = 1L;

	public JTable Tabla;
	public GUITableModelRelaciones Modelo;
	
	/* Array con todos lo que se pueden seleccionar	*/
	protected Vector ObjetosAsociados;
	
	public GUITablaRelaciones(String[] nombresColumnas){
		super();
		setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
		Tabla = new JTable();
		Modelo = new GUITableModelRelaciones();
		ObjetosAsociados = new Vector();
		Tabla.setModel(Modelo);
		Modelo.addTableModelListener(Tabla);
		Tabla.setBorder(BorderFactory.createLineBorder(Color.lightGray));
		
		setViewportView(Tabla);
	}
	
	/**
	 * Appends the relation as the last row and at the same vector index. The model then notifies
	 * its listeners of the insert.
	 */
	protected void AgnadeFila(Relacion r){
		Modelo.agnadeRelacion(r);
		ObjetosAsociados.add(r);
	}
	
	/**
	 * Borra la tabla.
	 */
	protected void BorraTabla(){
		Modelo.borraTabla();
		ObjetosAsociados.clear();
	}
	
	/**
	 * Elemento seleccionado en la tabla.
	 */
	protected Object ElementoSeleccionado(){
		// Null unless exactly one row inside the table's range is selected.
		if(	Tabla.getSelectedRow()>-1 && 
			Tabla.getSelectedRow()<Tabla.getRowCount() &&
			Tabla.getSelectedRowCount()==1)
			return ObjetosAsociados.elementAt(Tabla.getSelectedRow());
		else 
			return null;
	}
}
