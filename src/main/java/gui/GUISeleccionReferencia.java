/*
 * Combo box of NormaRelacion names a relation can point a foreign key to: a blank entry, then
 * every other relation that none of rActual's foreign keys already references. ObjetosAsociados
 * holds those relations in item order from item 1 on. The box stays empty until Recargar is called
 * with the current relation.
 */
package gui;

import welbeVan.NormaAtributo;
import welbeVan.NormaRelacion;

import java.util.Vector;

import javax.swing.JComboBox;

/**
 * ComboBox que muestra las relaciones que se pueden utilizar como claves ajenas.
 */
public class GUISeleccionReferencia extends JComboBox {
	
	private static final long serialVersionUID = 1L;
	/* Array con todos lo que se pueden seleccionar	*/
	protected Vector ObjetosAsociados=new Vector();

	/**
	 * Loads nothing, so Recargar(rActual) must run before the box has items.
	 */
	public GUISeleccionReferencia(){
		super();		
	}
	
	/**
	 * Busca las relaciones distintas de la actual a las que aún no
	 * hace referencia ninguna de sus claves ajenas.
	 * @param rActual Relacion actual a la que se le desea poner la referencia.
	 */
	public void Recargar(NormaRelacion rActual){
		NormaRelacion r;
		removeAllItems();
		ObjetosAsociados=new Vector();
		addItem("");
		for(int i=0; i<NormaRelacion.numeroDeRelaciones(); i++){
			r=(NormaRelacion)NormaRelacion.VerRelacion(i);
			/*	Solo se muestra el nombre a la relación cuando:	*/
			if(r.identificador!=rActual.identificador){ // No puede ser su misma relación.
				boolean referencia=false;
				// Walks all of rActual's foreign keys. Any key whose referencia equals this
				// relation's identificador excludes the relation.
				for(int j=0; j<rActual.numeroDeAjenas(); j++){
					if(((NormaAtributo)rActual.VerAjena(j)).referencia==r.identificador)
						referencia=true;
				}
				if(!referencia){ //	No puede estar asociada como referencia a sus atributos. 
					addItem(r.nombre);
					ObjetosAsociados.add(r);
				}
			}
		}
	}
	
	/**
	 * Devuelve la referencia seleccionada. 
	 */
	public NormaRelacion RelacionSeleccionada(){
		if(getSelectedIndex()==0) //	El elemento 0 es "" (Sin referencia).
			return null;
		// Item 1 maps to vector element 0, because the blank item has no entry in
		// ObjetosAsociados.
		return (NormaRelacion)ObjetosAsociados.elementAt(getSelectedIndex()-1);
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
