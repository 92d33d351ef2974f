/*
 * Combo box offering CHAR and ENUM after a blank first entry. That first entry, which
 * CambiarElemento can replace with any string, is editable when selected, while the fixed entries
 * are not.
 */
package gui;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JComboBox;

public class GUISeleccionEnum extends JComboBox implements ItemListener {

	private static final long serialVersionUID = 1L;

	public GUISeleccionEnum() {
		// The listener is registered before Recargar, so filling the list already sets editability
		// for the first selected entry.
		this.addItemListener(this);
		this.Recargar();
	}

	public void Recargar() {
		this.removeAllItems();
		this.addItem("");
		this.addItem("CHAR");
		this.addItem("ENUM");
	}

	public String ElementoSeleccionado() {
		return (String) this.getSelectedItem();
	}

	public void SeleccionarElemento(int i) {
		this.setSelectedIndex(i);
	}

	/**
	 * Exact text match: the last equal entry wins, and an unknown string leaves the selection
	 * unchanged.
	 */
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

	public void CambiarElemento(String s) {
		this.removeAllItems();
		this.addItem(s);
		this.addItem("CHAR");
		this.addItem("ENUM");
	}

	public void itemStateChanged(ItemEvent e) {
		if (this.getSelectedIndex() == 0) {
			this.setEditable(true);
		} else
			this.setEditable(false);
	}
}
