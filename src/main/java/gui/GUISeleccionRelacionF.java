/*
 * Combo box of the names of figures with tipo 0, 1, 4 or 5 that are connected to at least one
 * figure of tipo 2, loaded on construction. ObjetosAsociados keeps those figures at the same
 * indices as the items, and FiguraSeleccionada and numElementos read it.
 */
package gui;

import welbeVan.Conector;
import welbeVan.Figura;

import java.util.Vector;

import javax.swing.JComboBox;

/**
 * Muestra las relaciones que pueden utilizarse como "Parametro " en una función.
 */
public class GUISeleccionRelacionF extends JComboBox {

	private static final long serialVersionUID = 1L;
	/* Array con todos lo que se pueden seleccionar	*/
	protected Vector ObjetosAsociados=new Vector();

	public GUISeleccionRelacionF(){
		super();	
		Recargar();
	}
	
	/**
	 * Lee las figuras de tipo 0, 1, 4 o 5 que tienen conectado al menos un atributo (tipo 2).
	 */
	public void Recargar(){
		Figura f;
		Conector c;
		int numAtributos;
		removeAllItems();
		ObjetosAsociados=new Vector();
		for(int i=0; i<Figura.numeroDeFiguras(); i++){
			f=(Figura)Figura.VerFigura(i);
			if(f.tipo==Figura.ENTIDAD_FUERTE || f.tipo==Figura.ENTIDAD_DEBIL || f.tipo==Figura.RELACION_FUERTE || f.tipo==Figura.RELACION_DEBIL){
				numAtributos=0;
				// Resolves each connector's destino with VerFiguraId and counts the tipo-2
				// targets. For example, two connectors to tipo-2 figures and one to another kind
				// give 2, so the figure is listed.
				for(int j=0; j<f.numeroDeConectores(); j++){
					c=(Conector)f.VerConector(j);
					Figura fAux = (Figura)Figura.VerFiguraId(c.destino);
					if(fAux.tipo==Figura.ATRIBUTO)
						numAtributos++;
				}
				if(numAtributos>0){
					addItem(f.nombre);
					ObjetosAsociados.add(f);
				}
			}
		}
	}
	
	/**
	 * Obtiene la relacion seleccionada. 
	 */
	public Figura FiguraSeleccionada(){
		// The index maps straight to the vector, so a selection is required.
		return (Figura)ObjetosAsociados.elementAt(getSelectedIndex());
	}

	/**
	 * Indice actual.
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
	
	public int numElementos(){
		return ObjetosAsociados.size();
	}
	
}
