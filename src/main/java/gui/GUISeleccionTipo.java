/*
 * Combo box for an attribute's type. With dominio true it lists a blank entry, a create-domain
 * entry and the names of the user's Dominio objects. With false it lists a blank entry and five
 * built-in type names, which match the constants. Selection by text compares the shown strings.
 */
package gui;

import welbeVan.Dominio;
import welbeVan.Messages;

import javax.swing.JComboBox;

/**
 * ComobBox que permite seleccionar el Tipo (Dominio) de un Atributo.
 */
public class GUISeleccionTipo extends JComboBox {
	

	public final static String ENTERO = "Entero";
	public final static String CADENA = "Cadena";
	public final static String REAL = "Real";
	public final static String DECIMAL = "Decimal";
	public final static String ENUMERADO = "Enumerado";

	
	private static final long serialVersionUID = 1L;
	/**
	 * A boxed Boolean that Recargar unboxes, so a null value throws NullPointerException.
	 */
	private Boolean dominio;
	
	public GUISeleccionTipo(Boolean dominio){
		super();
		this.dominio = dominio;
		Recargar();
	}
	
	/**
	 * Muestra los dominios definidos por el usuario o los tipos predefinidos.
	 */
	public void Recargar(){
		if(dominio){
			removeAllItems();
			addItem("");
			// The create-domain entry is always at index 1, ahead of the domain names.
			addItem(Messages.get("tipo.crear_dominio"));
			for(int i=0; i<Dominio.numeroDeDominios(); i++){
				Dominio d = (Dominio)Dominio.VerDominio(i);
				addItem(d.nombre);
			}
		}else{
			removeAllItems();
			addItem("");
			addItem("Decimal");
			addItem("Entero");
			addItem("Cadena");
			addItem("Real");
			addItem("Enumerado");
		}
	}
	
	/**
	 * Obtiene el Domnio seleccionado
	 * @return Dominio seleccionado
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
		// The loop does not stop at a match, so with duplicate names the last one is selected.
		// When nothing matches, the selection is left unchanged.
		for(int i=0; i<getItemCount(); i++){
    		if(((String)getItemAt(i)).equals(s))
    			setSelectedIndex(i);
    	}
	}
	
}
