/*
 * Builds a scrollable JTable with no horizontal scrolling. ObjetosAsociados holds one object per
 * row in the same order, so row indices double as indices into it. Rows are added with AgnadeFila
 * and cleared with BorraTabla, which keep the two lists in step. Selection helpers turn a single
 * selected row into its object or its index.
 */
package gui;

import welbeVan.Relacion;

import java.awt.Color;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ScrollPaneConstants;
import javax.swing.table.DefaultTableModel;

/**
 * Tabla útil para el diálogo de selección de tablas a analizar en la aplicación
 * Cada línea está asociada a un identificador numérico entero único tal
 * como es la identificación para una tabla de la aplicación.
 */
public class GUILista extends JScrollPane {
	private static final long serialVersionUID = 1L;
	public JTable Tabla;
	/**
	 * Must stay in step with the table rows; only AgnadeFila and BorraTabla update both.
	 */
	public Vector ObjetosAsociados;
	private Boolean Editable = null;

    /**
     * Construye una tabla con el número y título de las columnas.
     * @param nombresColumnas nombres de cada columna
     * @param edit indicador de que la tabla es editable o no
     */
	public GUILista(String[] nombresColumnas, Boolean edit) {
		super();
		Editable = edit;
		setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);

		DefaultTableModel modeloTabla = new DefaultTableModel(
				nombresColumnas, 0) {
				    private static final long serialVersionUID = 1L;

					// Same answer for every cell, set once when the table is built.
					public boolean isCellEditable(int row, int column) {
						return Editable;
					}
				};

		Tabla = new JTable(modeloTabla);
		Tabla.setBorder(BorderFactory.createLineBorder(Color.lightGray));
		setViewportView(Tabla);
		ObjetosAsociados = new Vector ();
	}
	
	public void AgnadeFila(String[] datosFila, Object objetoAsociado) {
		((DefaultTableModel) Tabla.getModel()).addRow(datosFila);
		ObjetosAsociados.add(objetoAsociado);
	}

	public void BorraTabla() {
		((DefaultTableModel) Tabla.getModel()).setRowCount(0);
		ObjetosAsociados.clear();
	}
	
	public boolean estaVacia(){
		return ObjetosAsociados.isEmpty();
	}
	
	public Object ElementoSeleccionado(){
        // Accepts only exactly one selected row that lies inside the table; no selection or
        // several selected rows give null.
        if ((Tabla.getSelectedRow()>-1) && (Tabla.getSelectedRow()<Tabla.getRowCount()) && (Tabla.getSelectedRowCount()==1)){
        	return ObjetosAsociados.elementAt(Tabla.getSelectedRow());
        }
        return null;
	}
	
	public int ElementoSeleccionadoInd (){
        // Same check as ElementoSeleccionado, but returns the row index, or -1.
        if ((Tabla.getSelectedRow()>-1) && (Tabla.getSelectedRow()<Tabla.getRowCount()) && (Tabla.getSelectedRowCount()==1)){
        	return Tabla.getSelectedRow();
        }
        return -1;		
	}

	/**
	 * Método que retorna el elemento de una tabla cuyo identificador es el proporcionado
	 * @param id identificador de la relación a buscar
	 * @return índice del elemento en la tabla
	 */
	public int BuscarElemento(int id) {
		// Every associated object is cast to Relacion, so this search needs rows added with a
		// Relacion; the first match wins.
		for (int i = 0; i < ObjetosAsociados.size(); i++) {
			if (((Relacion) ObjetosAsociados.elementAt(i)).identificador == id){
				return i;
			}
		}
		return -1;
	}
}
