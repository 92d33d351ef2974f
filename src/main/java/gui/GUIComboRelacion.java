/*
 * Fills a combo box with the names of every relation except one. It keeps a parallel vector of the
 * relation objects, so a selected index maps back to its NormaRelacion.
 */
package gui;

import welbeVan.NormaRelacion;

import java.util.Vector;

import javax.swing.JComboBox;

public class GUIComboRelacion extends JComboBox{
	private static final long serialVersionUID = 1L;
	/**
	 * Same order as the combo items: entry i is the relation shown at item i.
	 */
	protected Vector ObjetosAsociados;
	
	public GUIComboRelacion() {
		super();
		ObjetosAsociados = new Vector ();
	}
	
	/**
	 * Relations are compared by identificador, so the one excluded is the one whose identificador
	 * matches nr's, even if it is a different object.
	 */
	public void Recargar (NormaRelacion nr ){
		removeAllItems();
		ObjetosAsociados = new Vector ();
		for (int i = 0; i < NormaRelacion.numeroDeRelaciones(); i++) {
			NormaRelacion r = (NormaRelacion) NormaRelacion.VerRelacion(i);
			if (r.identificador != nr.identificador){
				addItem (r.nombre);
				ObjetosAsociados.add (r);
			}
		}
	}
	
	public NormaRelacion RelacionSeleccionada (){
		// Needs a selection; getSelectedIndex returns -1 when nothing is selected, and elementAt
		// then throws.
		return (NormaRelacion) ObjetosAsociados.elementAt(getSelectedIndex());
	}
	
	public int ElementoSeleccionado(){
		return getSelectedIndex();
	}
	
	public void SeleccionarElemento(int i){
		setSelectedIndex(i);
	}
	
}
