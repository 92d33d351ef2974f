/*
 * Combo box listing the attribute names of a NormaRelacion, with the attribute objects kept in a
 * parallel vector so a selected index maps back to its NormaAtributo.
 */
package gui;

import welbeVan.NormaAtributo;
import welbeVan.NormaRelacion;

import java.util.Vector;

import javax.swing.JComboBox;

public class GUISeleccionAjena extends JComboBox {

	private static final long serialVersionUID = 1L;

	protected Vector ObjetosAsociados = new Vector();

	public void Recargar(NormaRelacion nr) {
		this.removeAllItems();
		// The vector is replaced along with the items, so item i and element i always refer to the
		// same attribute.
		ObjetosAsociados = new Vector();
		for (int i = 0; i < nr.numeroDeAtributos(); i++) {
			NormaAtributo a = (NormaAtributo) nr.VerAtributo(i);
			this.addItem(a.nombre);
			ObjetosAsociados.add(a);
		}
	}

	/**
	 * Requires a selection, since the combo index is used directly as the vector position.
	 */
	public NormaAtributo AtributoSeleccionado() {
		return ((NormaAtributo) ObjetosAsociados.elementAt(this
			.getSelectedIndex()));
	}

	public int ElementoSeleccionado() {
		return this.getSelectedIndex();
	}
	public void SeleccionarElemento(int i) {
		this.setSelectedIndex(i);
	}
}
