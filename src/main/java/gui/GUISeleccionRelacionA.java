/*
 * Combo box of the names of figures whose tipo is 0 or 1, loaded on construction and by Recargar.
 * ObjetosAsociados keeps the Figura objects at the same indices as the items. FiguraSeleccionada
 * and numElementos read that vector, so the items and the vector must be rebuilt together.
 */
package gui;

import welbeVan.Figura;

import java.util.Vector;

import javax.swing.JComboBox;

/**
 * Combo box que muestra las relaciones que se puede utilizar como restricción A (predeterminada).
 */
public class GUISeleccionRelacionA extends JComboBox {
	
	
	private static final long serialVersionUID = 1L;
	/* Array con todos lo que se pueden seleccionar	*/
	protected Vector ObjetosAsociados=new Vector();

	public GUISeleccionRelacionA(){
		super();	
		Recargar();
	}
	
	/**
	 * Analiza las figuras para ver las que pueden incluir un sistema de restricciones predeterminadas.
	 * Son aquellas cuyo tipo es 0 o 1.
	 */
	public void Recargar(){
		Figura f;
		removeAllItems();
		ObjetosAsociados=new Vector();
		for(int i=0; i<Figura.numeroDeFiguras(); i++){
			// Every slot from 0 to numeroDeFiguras()-1 is dereferenced, so no slot may be null
			// here.
			f=(Figura)Figura.VerFigura(i);
			if(f.tipo==Figura.ENTIDAD_FUERTE || f.tipo==Figura.ENTIDAD_DEBIL){
				addItem(f.nombre);
				ObjetosAsociados.add(f);
			}
		}
	}
	
	/**
	 * Obtiene la referencia a la Figura seleccionada. 
	 * @return Referencia a la figura seleccionada.
	 */
	public Figura FiguraSeleccionada(){
		// There is no blank entry, so the selected index is used as is, and index -1 makes
		// elementAt throw.
		return (Figura)ObjetosAsociados.elementAt(getSelectedIndex());
	}

	/**
	 * Obtiene la posición a la que apunta el puntero.
	 * @return Posición del elemento seleccionado.
	 */
	public int ElementoSeleccionado(){
		return getSelectedIndex();
	}
	
	/**
	 * Permite seleccionar el elemento apuntado por la posición indicada.
	 * @param i Posición del elemento.
	 */
	public void SeleccionarElemento(int i){
		setSelectedIndex(i);
	}
	
	/**
	 * Número de relaciones que se pueden definir en el sistema de restricciones predeterminadas.
	 */
	public int numElementos(){
		return ObjetosAsociados.size();
	}
	
}
