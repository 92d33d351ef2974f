/*
 * Combo box of icon names backed by ObjetosAsociados, a vector holding the matching Icono objects
 * in the same order. Default icons come first, then user icons. Selecting by index maps straight
 * into that vector, and SeleccionarElemento(Icono) finds an icon by comparing with esIgual.
 */
package gui;

import welbeVan.Icono;

import java.util.Vector;

import javax.swing.JComboBox;

import ventanas.VPrincipal;

/**
 * Clase derivada de JComboBox para seleccionar iconos.
 *
 */
public class GUISeleccionIcono extends JComboBox {


	private static final long serialVersionUID = 1L;

	/* Array con todos lo que se pueden seleccionar	*/
	protected Vector ObjetosAsociados=new Vector();
	
	public GUISeleccionIcono(){
		super();
		Recargar();
		setFont(VPrincipal.Fuente);
	}
	
	/**
	 * Carga los iconos por defecto y los iconos del usuario.
	 */
	public void Recargar(){
		Icono ic;
		
		setEnabled(false);
		removeAllItems();
		ObjetosAsociados=new Vector();
		
		// Default icons take the first indices, so a user icon sits at its iconosUsuario position
		// plus iconosDefecto.size(). For example, with 3 defaults the first user icon is at index
		// 3.
		for(int i=0; i<Icono.iconosDefecto.size(); i++){
			ic=(Icono)Icono.iconosDefecto.elementAt(i);
			addItem(ic.nombre);
			ObjetosAsociados.add(ic);
		}
		
		for(int i=0; i<Icono.iconosUsuario.size(); i++){
			ic=(Icono)Icono.iconosUsuario.elementAt(i);
			addItem(ic.nombre);
			ObjetosAsociados.add(ic);
		}
		setEnabled(true);
		
	}
	
	/**
	 * Devuelve el String del Item seleccionado actualmente.
	 */
	public String ElementoSeleccionado(){
		return (String)getSelectedItem();
	}
	
	/**
	 * Devuelve la posición del item seleccionado actualmente.
	 */
	
	public int ElementoSeleccionadoInd(){
		return getSelectedIndex();
	}
	
	/**
	 * Devuelve el número de elementos del combo.
	 */
	public int NumeroDeElementos(){
		return ObjetosAsociados.size();
	}
	
	/**
	 * Devuelve el icono seleccionado.
	 * @return Información del icono seleccionado.
	 */
	public Icono IconoSeleccionado(){
		// Needs a selection, because index -1 makes elementAt throw
		// ArrayIndexOutOfBoundsException.
		return (Icono)ObjetosAsociados.elementAt(getSelectedIndex());
	}
	
	/**
	 * Selecciona el Itemn que corresponde a la posición indicada.
	 * @param i Índice del elemento a seleccionar.
	 */
	public void SeleccionarElemento(int i){
		setSelectedIndex(i);
	}
	
	/**
	 * Selecciona el Item que corresponde al icono i.
	 * @param i Icono a seleccionar
	 */
	public void SeleccionarElemento(Icono i){
		int indice=0;
		Icono aux;
		boolean encontrado=false;
		// Index 0 is kept when no icon matches. The loop stops at the first match, so a later
		// equal icon is never selected.
		setSelectedIndex(0);
		while(!encontrado && indice<ObjetosAsociados.size()){
			aux=(Icono)ObjetosAsociados.elementAt(indice);
			if(i.esIgual(aux)){
				encontrado=true;
				setSelectedIndex(indice);
			}
			else
				indice++;
		}
	}
	
}
