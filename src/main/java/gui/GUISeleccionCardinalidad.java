/*
 * Combo box offering three translated cardinality options in a fixed order, read back by callers
 * as index 0 to 2.
 */
package gui;

import welbeVan.Messages;

import javax.swing.JComboBox;

public class GUISeleccionCardinalidad extends JComboBox {

	private static final long serialVersionUID = 1L;

	public GUISeleccionCardinalidad() {
		this.Recargar();
	}

	public void Recargar() {
		this.removeAllItems();
		this.addItem(Messages.get("cardinalidad.razon"));
		this.addItem(Messages.get("cardinalidad.minmax"));
		this.addItem(Messages.get("cardinalidad.ambas"));
	}

	public int ElementoSeleccionado() {
		return this.getSelectedIndex();
	}
	
	/**
	 * Items added here come after the three fixed ones, starting at index 3.
	 */
	public void AgnadirAccion(String s) {
		this.addItem(s);
	}
}
