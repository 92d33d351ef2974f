/*
 * Combo box of the keys of a Figura, filtered by the key type given at construction, with each
 * name tagged by its kind. It lists a blank and a translated create-new entry first, then the
 * keys, then, unless the type is 0, degenerate dimensions that are primary keys.
 * ElementoSeleccionado strips the tags to return the bare name.
 */
package gui;

import welbeVan.Clave;
import welbeVan.DimensionDegenerada;
import welbeVan.Figura;
import welbeVan.Messages;

import javax.swing.JComboBox;

public class GUISeleccionClave extends JComboBox {

	private static final long serialVersionUID = 1L;

	private Figura figura;
	private int tipoClave;

	public GUISeleccionClave(Figura f, int tipo) {
		figura = f;
		tipoClave = tipo;
		this.Recargar();
	}

	public GUISeleccionClave(Figura f) {
		figura = f;
		tipoClave = -1;
		this.Recargar();
	}

	public void Recargar() {
		this.removeAllItems();
		this.addItem("");
		this.addItem(Messages.get("guiSeleccionClave.crear_nueva"));
		for (int i = 0; i < figura.NumeroClaves(); i++) {
			Clave c = (Clave) figura.VerClave(i);
			// Figures whose tipoFigura is 11 tag primary keys as SK instead of PK.
			String pkLabel = (figura.tipoFigura() == Figura.TABLA_DIMENSIONES) ? "SK" : "PK";
			// Since && binds tighter than ||, this reads as (tipoClave 0 and key type above 0) or
			// (tipoClave 1 or 2 and key type 0, 1 or 2); with tipoClave -1 neither holds and the
			// branch below lists every key.
			if (((tipoClave == 0) && (c.tipo() > 0))
				|| ((tipoClave == 1) || (tipoClave == 2))
					&& ((c.tipo() == Clave.CLAVE_PRIMARIA) || (c.tipo() == Clave.CLAVE_PRI_AJ) || (c.tipo() == Clave.CLAVE_AJENA))) {
				if (c.tipo() == Clave.CLAVE_PRIMARIA) {
					this.addItem(c.nombre() + " (" + pkLabel + ")");
				} else if (c.tipo() == Clave.CLAVE_AJENA) {
					this.addItem(c.nombre() + " (FK)");
				} else if (c.tipo() == Clave.CLAVE_PRI_AJ) {
					this.addItem(c.nombre() + " (" + pkLabel + ")(FK)");
				}
			} else if (this.tipoClave == -1) {
				if (c.tipo() == Clave.CLAVE_PRIMARIA) {
					this.addItem(c.nombre() + " (" + pkLabel + ")");
				} else if (c.tipo() == Clave.CLAVE_AJENA) {
					this.addItem(c.nombre() + " (FK)");
				} else if (c.tipo() == Clave.CLAVE_PRI_AJ) {
					this.addItem(c.nombre() + " (" + pkLabel + ")(FK)");
				}
			}
		}

		if (tipoClave != 0) {
			for (int i = 0; i < figura.NumeroDD(); i++) {
				DimensionDegenerada dd = (DimensionDegenerada) figura.VerDD(i);
				if (dd.esClavePrimaria()) this.addItem(dd.nombre() + " (DD)(PK)");
			}
		}
	}

	public String ElementoSeleccionado() {
		String s = (String) this.getSelectedItem();
		// Keeps the text before the space that precedes the first parenthesis, e.g. "id (PK)(FK)"
		// gives "id", so the selected item must contain a tag.
		return (s = s.substring(0, s.indexOf("(") - 1));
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
}
