/*
 * Combo box of numeric column types with a blank first entry that turns editable when selected, so
 * another type can be typed, while NUMBER and INTEGER are fixed.
 */
package gui;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JComboBox;

public class GUISeleccionEntero extends JComboBox implements ItemListener {

	private static final long serialVersionUID = 1L;

	public GUISeleccionEntero() {
		this.Recargar();
		// The listener is attached after the first fill, so building the list does not change
		// editability; later selections do.
		this.addItemListener(this);
	}

	public void Recargar() {
		this.removeAllItems();
		this.addItem("");
		this.addItem("NUMBER");
		this.addItem("INTEGER");
	}

	public String ElementoSeleccionado() {
		return (String) this.getSelectedItem();
	}

	public void SeleccionarElemento(int i) {
		this.setSelectedIndex(i);
	}

	public void SeleccionarElemento(String s) {
		for (int i = 0; i < this.getItemCount(); i++) {
			if (((String) this.getItemAt(i)).equals(s)) {
				this.setSelectedIndex(i);
			}
		}
	}

	public int ElementoSeleccionadoInd() {
		return this.getSelectedIndex();
	}

	/**
	 * s replaces the blank entry at index 0, so a saved custom type appears as the editable first
	 * item.
	 */
	public void CambiarElemento(String s) {
		this.removeAllItems();
		this.addItem(s);
		this.addItem("NUMBER");
		this.addItem("INTEGER");
	}

	public void itemStateChanged(ItemEvent e) {
		// Only index 0 is editable; choosing NUMBER or INTEGER locks the field to that fixed text.
		if (this.getSelectedIndex() == 0) {
			this.setEditable(true);
		} else
			this.setEditable(false);
	}
}
