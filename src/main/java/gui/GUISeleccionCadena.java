/*
 * Combo box of string column types with a blank first entry. That first entry becomes editable
 * when selected so a custom value can be typed, while CHAR and VARCHAR stay fixed choices.
 */
package gui;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JComboBox;

public class GUISeleccionCadena extends JComboBox implements ItemListener {

	private static final long serialVersionUID = 1L;

	public GUISeleccionCadena() {
		this.addItemListener (this);
		this.Recargar();
	}

	public void Recargar() {
		this.removeAllItems();
		this.addItem("");
		this.addItem("CHAR");
		this.addItem("VARCHAR");
	}

	public String ElementoSeleccionado() {
		return (String)this.getSelectedItem();
	}
	public void SeleccionarElemento(int i) {
		this.setSelectedIndex(i);
	}
	/**
	 * Matches by exact text: when there are duplicates the last match wins, and a string not in
	 * the list leaves the selection unchanged.
	 */
	public void SeleccionarElemento(String s) {
		for(int i=0;i<this.getItemCount();i++) {
			if(((String)this.getItemAt(i)).equals(s)) {
				this.setSelectedIndex(i);
			}
		}
	}
	public int ElementoSeleccionadoInd() {
		return this.getSelectedIndex();
	}
	/**
	 * s takes the place of the blank entry at index 0, so a stored custom type shows up as the
	 * editable first item.
	 */
	public void CambiarElemento(String s) {
		this.removeAllItems();
		this.addItem(s);
		this.addItem("CHAR");
		this.addItem("VARCHAR");
	}
	public void itemStateChanged(ItemEvent e) {
		if(this.getSelectedIndex()==0) {
			this.setEditable(true);
		}
		else
			this.setEditable(false);
	}
}
