/*
 * Combo box of actions that always starts with a translated prompt at index 0. Callers append
 * actions and read the choice back by index, so the first action is index 1.
 */
package gui;

import welbeVan.Messages;

import javax.swing.JComboBox;

public class GUISeleccionAccion extends JComboBox {

	private static final long serialVersionUID = 1L;

	public GUISeleccionAccion() {
		this.Recargar();
	}

	public void Recargar() {
		this.removeAllItems();
		this.addItem(Messages.get("guiSeleccionAccion.elija"));
	}

	public int ElementoSeleccionado() {
		return this.getSelectedIndex();
	}
	
	public void AgnadirAccion(String s) {
		this.addItem(s);
	}
}
