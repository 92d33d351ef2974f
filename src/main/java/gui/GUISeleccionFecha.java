/*
 * Combo box offering a first free entry followed by DATE and TIMESTAMP. It listens to its own
 * selection changes so that only the first entry can be typed in. CambiarElemento rebuilds the
 * list with a given text in that first slot.
 */
package gui;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JComboBox;

public class GUISeleccionFecha extends JComboBox implements ItemListener {

	
	private static final long serialVersionUID = 1L;

	public GUISeleccionFecha(){
		super();
		addItemListener(this);
		Recargar();
	}
	
	public void Recargar(){
		removeAllItems();
		addItem("");
		addItem("DATE");
		addItem("TIMESTAMP");
	}
	
	public String ElementoSeleccionado(){
		return (String)getSelectedItem();
	}
	
	public void SeleccionarElemento(int i){
		setSelectedIndex(i);
	}
	
	public void SeleccionarElemento(String s){
		for(int i=0; i<getItemCount(); i++){
    		if(((String)getItemAt(i)).equals(s))
    			setSelectedIndex(i);
    	}
	}
	
	public int ElementoSeleccionadoInd(){
		return getSelectedIndex();
	}
	
	/**
	 * Replaces the blank first entry with s, so DATE and TIMESTAMP stay at indices 1 and 2.
	 */
	public void CambiarElemento(String s){
		removeAllItems();
		addItem(s);
		addItem("DATE");
		addItem("TIMESTAMP");
		
	}

	@Override
	public void itemStateChanged(ItemEvent e) {
		// Index 0 is the free-text slot, and choosing DATE or TIMESTAMP locks editing again.
		if(getSelectedIndex()==0)
			setEditable(true);
		else
			setEditable(false);
		
	}
	
	
}
