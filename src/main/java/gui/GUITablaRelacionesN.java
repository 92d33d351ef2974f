/*
 * Scroll pane wrapping a JTable bound to a GUITableModelRelacionesN, with ObjetosAsociados keeping
 * the NormaRelacion objects in row order. AgnadeFila and BorraTabla update the model and the
 * vector in the same call, so a selected row index names its matching relation.
 */
package gui;

import welbeVan.NormaRelacion;

import java.awt.Color;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JScrollPane;
import javax.swing.JTable;

/** 
 * Asociada a un GUITableModelRelacionesN para manejar objetos de clase NormaRelacion.
 */
public class GUITablaRelacionesN extends JScrollPane {
	private static final long serialVersionUID = 1L;
	
	public JTable Tabla;
	public GUITableModelRelacionesN Modelo;
	
	/* Array con todos lo que se pueden seleccionar	*/
	protected Vector ObjetosAsociados;
	
	public GUITablaRelacionesN(String[] nombresColumnas){
		super();
		setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
		Tabla = new JTable();
		Modelo = new GUITableModelRelacionesN();
		ObjetosAsociados = new Vector();
		Tabla.setModel(Modelo);
		Modelo.addTableModelListener(Tabla);
		Tabla.setBorder(BorderFactory.createLineBorder(Color.lightGray));
		
		setViewportView(Tabla);
	}
	
	/**
	 * Agrega una relación a la tabla
	 */
	protected void AgnadeFila(NormaRelacion r){
		Modelo.agnadeRelacion(r);
		ObjetosAsociados.add(r);
	}
	
	/**
	 * Borra el conteniendo de toda la tabla.
	 */
	protected void BorraTabla(){
		// Both the model and the vector end empty, so later AgnadeFila calls start again at row 0.
		Modelo.borraTabla();
		ObjetosAsociados.clear();
	}
	
	/**
	 * Elemento seleccionado en la tabla.
	 */
	protected Object ElementoSeleccionado(){
		// Returns null for no selection, several selected rows or a row past the end.
		if(	Tabla.getSelectedRow()>-1 && 
			Tabla.getSelectedRow()<Tabla.getRowCount() &&
			Tabla.getSelectedRowCount()==1)
			return ObjetosAsociados.elementAt(Tabla.getSelectedRow());
		else 
			return null;
	}
}
