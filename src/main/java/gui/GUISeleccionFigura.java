/*
 * Combo box listing the other figures visible in PanelDeEstrella's current subpage, after a blank
 * entry and a create-new entry. Recargar fills the shown items and the parallel vector
 * figurasDisponibles in one pass, so item index minus two gives a figure's vector position.
 * FiguraSeleccionada depends on that offset.
 */
package gui;

import welbeVan.Figura;
import welbeVan.Messages;

import java.util.Vector;

import javax.swing.JComboBox;

import paneles.PanelDeEstrella;

/**
 * ComboBox que muestra las figuras visibles en la subpágina actual, distintas de la figura indicada.
 */
public class GUISeleccionFigura extends JComboBox {

	
	private static final long serialVersionUID = 1L;

	Figura figura;
	/**
	 * Holds the listed figures in the same order as the items from index 2 on, and is replaced on
	 * every Recargar.
	 */
	private Vector figurasDisponibles;
	
	public GUISeleccionFigura(Figura f){
		super();
		figura=f;
		Recargar();
	}
	
	public void Recargar(){
		removeAllItems();
		figurasDisponibles=new Vector();
		
		addItem("");
		addItem(Messages.get("guiSeleccionFigura.crear_nueva"));
		for(int i=0; i<Figura.numeroDeFiguras(); i++){
			Figura f = (Figura)Figura.VerFigura(i);
			// Skips null slots, the own figure by identificador, figures not visible in the
			// current subpage, and figures with the same nombre as the own figure.
			if(f!=null && f.identificador()!=figura.identificador())
				if(f.esVisibleEnSubpagina(PanelDeEstrella.subpaginaActual))
					if(!figura.nombre.equals(f.nombre)){
						addItem(f.nombreEfectivo());
						figurasDisponibles.add(f);
					}
		}
	}
	
	/**
	 * Devuelve la Figura seleccionada en el combo.
	 */
	public Figura FiguraSeleccionada(){
		int indice = getSelectedIndex();
		// Index -1 (no selection), 0 (blank) and 1 (create new) all give null. For example, index
		// 4 returns figurasDisponibles element 2.
		if(indice<=1)
			return null;
		int indiceFigura=indice-2;
		if(indiceFigura>=0 && indiceFigura<figurasDisponibles.size())
			return (Figura)figurasDisponibles.elementAt(indiceFigura);
		return null;
	}
	
	/**
	 * Devuelve el String del Item seleccionado actualmente.
	 */
	public String ElementoSeleccionado(){
		return (String)getSelectedItem();
	}
	
	/**
	 * Selecciona el Itemn que corresponde a la posición indicada.
	 * @param i Índice del elemento a seleccionar.
	 */
	public void SeleccionarElemento(int i){
		setSelectedIndex(i);
	}
	
	/**
	 * Selecciona el Item que corresponde a s.
	 * @param s Item a seleccionar
	 */
	public void SeleccionarElemento(String s){
		for(int i=0; i<getItemCount(); i++){
    		if(((String)getItemAt(i)).equals(s))
    			setSelectedIndex(i);
    	}
	}
	
}
