/*
 * Scroll pane wrapping a JTable bound to a GUIAtributosModel, holding Atributo objects in
 * ObjetosAsociados in row order. Here AgnadeFila and BorraTabla are public. Each keeps the model
 * rows and the vector in step, so a selected row maps straight to its attribute.
 */
package gui;

import welbeVan.Atributo;

import java.awt.Color;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JScrollPane;
import javax.swing.JTable;

/**
 * Asociada a un GUIAtributosModel para manejar objetos de clase Atributo. Tabla no editable.
 */
public class GUITablaAtributosNoEditable extends JScrollPane {

	private static final long serialVersionUID = 1L;

	public JTable Tabla;
	public GUIAtributosModel Modelo;
	
	/* Array con todos lo que se pueden seleccionar	*/
	protected Vector ObjetosAsociados;
	
	public GUITablaAtributosNoEditable(String[] nombresColumnas){
		super();
		setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
		Tabla = new JTable();
		Modelo = new GUIAtributosModel();
		ObjetosAsociados = new Vector();
		Tabla.setModel(Modelo);
		Modelo.addTableModelListener(Tabla);
		Tabla.setBorder(BorderFactory.createLineBorder(Color.lightGray));
		
		setViewportView(Tabla);
	}
	
	/**
	 * Agrega un nuevo atributo a la tabla.
	 */
	public void AgnadeFila(Atributo atributo){
		Modelo.agnadeAtributo(atributo);
		ObjetosAsociados.add(atributo);
	}
	
	/**
	 * Borra el contenido de la tabla.
	 */
	public void BorraTabla(){
		Modelo.borraTabla();
		ObjetosAsociados.clear();
	}
	
	protected Object ElementoSeleccionado(){
		// Returns null for no selection (-1), a multi-row selection or an index past the row
		// count. Otherwise the row index picks the attribute.
		if(	Tabla.getSelectedRow()>-1 && 
			Tabla.getSelectedRow()<Tabla.getRowCount() &&
			Tabla.getSelectedRowCount()==1)
			return ObjetosAsociados.elementAt(Tabla.getSelectedRow());
		else 
			return null;
	}
	
}
