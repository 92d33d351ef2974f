/*
 * Combo box of the names of relations that have at least one attribute. ObjetosAsociados holds the
 * NormaRelacion objects at the same indices, because no blank entry is added. The box loads on
 * construction, and Recargar must be called again to show later changes.
 */
package gui;

import welbeVan.NormaRelacion;

import java.util.Vector;

import javax.swing.JComboBox;

/**
 * ComboBox que muestra las relaciones que se poseen en tablas.
 */
public class GUISeleccionRelacion extends JComboBox {
	

	private static final long serialVersionUID = 1L;
	/* Array con todos lo que se pueden seleccionar	*/
	protected Vector ObjetosAsociados=new Vector();

	public GUISeleccionRelacion(){
		super();	
		Recargar();
	}
	
	/**
	 * Busca las relaciones del modelo de tablas que tienen algún atributo.
	 */
	public void Recargar(){
		NormaRelacion r;
		removeAllItems();
		ObjetosAsociados=new Vector();
		for(int i=0; i<NormaRelacion.numeroDeRelaciones(); i++){
			r=(NormaRelacion)NormaRelacion.VerRelacion(i);
			if(r.numeroDeAtributos()>0){
				addItem(r.nombre);
				ObjetosAsociados.add(r);
			}
		}
	}
	
	/**
	 * Devuelve la referencia seleccionada. 
	 */
	public NormaRelacion RelacionSeleccionada(){
		// The item index is used directly as the vector index, and no selection (-1) makes
		// elementAt throw.
		return (NormaRelacion)ObjetosAsociados.elementAt(getSelectedIndex());
	}

	/**
	 * Devuelve la posición del item seleccionado actualmente.
	 */
	public int ElementoSeleccionado(){
		return getSelectedIndex();
	}
	
	/**
	 * Selecciona el Itemn que corresponde a la posición indicada.
	 * @param i Índice del elemento a seleccionar.
	 */	
	public void SeleccionarElemento(int i){
		setSelectedIndex(i);
	}
	
}
