/*
 * Scroll pane wrapping a JTable bound to a GUIMiTableModel, with ObjetosAsociados holding the
 * Atributo objects row by row. AgnadeFila and BorraTabla change the model and the vector together,
 * so a selected row index also fetches its attribute. Column 3 is edited through a
 * GUISeleccionTipo listing the user's domains.
 */
package gui;

import welbeVan.Atributo;

import java.awt.Color;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.DefaultCellEditor;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.TableColumn;

/**
 * Asociada a un GUIMiTableModel para manejar objetos de clase Atributo.
 */
public class GUITablaAtributos extends JScrollPane {
	
	
	private static final long serialVersionUID = 1L;

	public JTable Tabla;
	public GUIMiTableModel Modelo;
	
	/* Array con todos lo que se pueden seleccionar	*/
	protected Vector ObjetosAsociados;
	
	public GUITablaAtributos(String[] nombresColumnas){
		super();
		setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
		Tabla = new JTable();
		Modelo = new GUIMiTableModel();
		ObjetosAsociados = new Vector();
		Tabla.setModel(Modelo);
		Modelo.addTableModelListener(Tabla);
		Tabla.setBorder(BorderFactory.createLineBorder(Color.lightGray));
		//Establecemos el objeto de edición de la celda Tipo 
		TableColumn sportColumn = Tabla.getColumnModel().getColumn(3);
		GUISeleccionTipo comboBox = new GUISeleccionTipo(true);
		sportColumn.setCellEditor(new DefaultCellEditor(comboBox));
		
		setViewportView(Tabla);
	}
	
	/**
	 * Se añade un nuevo Atributo al modelo de tabla.
	 */
	protected void AgnadeFila(Atributo atributo){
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
		// Gives null when no row, several rows or an out-of-range row is selected. Otherwise the
		// row index picks the vector element.
		if(	Tabla.getSelectedRow()>-1 && 
			Tabla.getSelectedRow()<Tabla.getRowCount() &&
			Tabla.getSelectedRowCount()==1)
			return ObjetosAsociados.elementAt(Tabla.getSelectedRow());
		else 
			return null;
	}
}
