/*
 * Scroll pane wrapping a JTable bound to a GUIMiTableModelN, with ObjetosAsociados holding the
 * NormaAtributo objects in row order. AgnadeFila and BorraTabla update the model and the vector in
 * the same call. That way the selected row index can be looked up directly in the vector.
 */
package gui;

import welbeVan.NormaAtributo;

import java.awt.Color;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JScrollPane;
import javax.swing.JTable;

/**
 * Asociada a un GUIMiTableModelN para manejar objetos de clase NormaAtributo.
 */
public class GUITablaAtributosN extends JScrollPane {
	
	private static final long serialVersionUID = 1L;
	
	public JTable Tabla;
	public GUIMiTableModelN Modelo;
	
	/* Array con todos lo que se pueden seleccionar	*/
	protected Vector ObjetosAsociados;
	
	public GUITablaAtributosN(String[] nombresColumnas){
		super();
		setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
		Tabla = new JTable();
		Modelo = new GUIMiTableModelN();
		ObjetosAsociados = new Vector();
		Tabla.setModel(Modelo);
		Modelo.addTableModelListener(Tabla);
		Tabla.setBorder(BorderFactory.createLineBorder(Color.lightGray));
		
		setViewportView(Tabla);
	}
	
	/**
	 * Se añade un nuevo Atributo al modelo de tabla.
	 */
	protected void AgnadeFila(NormaAtributo atributo){
		Modelo.agnadeAtributo(atributo);
		ObjetosAsociados.add(atributo);
	}
	
	/**
	 * Borra toda la tabla.
	 */
	protected void BorraTabla(){
		Modelo.borraTabla();
		ObjetosAsociados.clear();
	}
	
	protected Object ElementoSeleccionado(){
		// Gives null unless exactly one valid row is selected. For example, a single selection of
		// row 2 returns vector element 2.
		if(	Tabla.getSelectedRow()>-1 && 
			Tabla.getSelectedRow()<Tabla.getRowCount() &&
			Tabla.getSelectedRowCount()==1)
			return ObjetosAsociados.elementAt(Tabla.getSelectedRow());
		else 
			return null;
	}
}
