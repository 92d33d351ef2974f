/*
 * Backs the three-column attribute grid of the normalization window (name, primary key, not-null)
 * with a list of NormaAtributo objects. Edits write straight through to the NormaAtributo, which
 * is shared with every relation list that holds it, so a rename shows wherever that attribute is
 * listed. As in GUIMiTableModel, ticking the key also marks the attribute as not-null, and the
 * not-null cell is locked while the attribute is a key. Each mutator notifies the registered
 * TableModelListeners by hand.
 */
package gui;

import welbeVan.Messages;
import welbeVan.NormaAtributo;

import java.util.LinkedList;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableModel;

/**
 * Modelo de tabla para los atributos de la normalización.
 * Se usa para objetos de NormaAtributo.
 */
class GUIMiTableModelN implements TableModel {

	/*	Conjunto de objetos que son notificados cuando se produce un cambio en la tabla.	*/
	private LinkedList suscriptores = new LinkedList();

	/* Objetos de la tabla (atributos de la norma)					*/
	private LinkedList datos = new LinkedList();


	/**
	 * Añade un objeto que actúa como escucha de la tabla.
	 */
	public void addTableModelListener(TableModelListener l) {
		suscriptores.add(l);
	}


	public void removeTableModelListener(TableModelListener l) {
		suscriptores.remove(l);
	}


	/**
	 * Obtiene la clase de los datos de la columna indicada.
	 * @param columna Índice de la columna.
	 */
	public Class getColumnClass(int columna) {
		// Fixed classes instead of reading row 0, so an empty table or a null flag cannot throw.
		// The Boolean columns make JTable draw and edit them as checkboxes.
		switch (columna) {
			case 0: return String.class;
			case 1:
			case 2: return Boolean.class;
			default: return Object.class;
		}
	}


	/**
	 * Devuelve el número de columnas: nombre, clave primaria y no nulo.
	 * @return Nº de columnas
	 */
	public int getColumnCount() {
		return 3;
	}


	public String getColumnName(int columna) {
		switch (columna) {
			case 0: return Messages.get("tabla.col_atributo");
			case 1: return Messages.get("tabla.col_clave_primaria");
			case 2: return Messages.get("tabla.col_no_nulo");
			default: return null;
		}
	}


	public int getRowCount() {
		return datos.size();
	}


	/**
	 * Comprueba si una celda es editable.
	 * @param fila Fila de la celda.
	 * @param columna Columna de la celda.
	 */
	public boolean isCellEditable(int fila, int columna) {
		// The not-null cell is locked for key attributes, since marking a key forces not-null to
		// true below.
		if (columna == 2) {
			NormaAtributo aux = (NormaAtributo)datos.get(fila);
			return !Boolean.TRUE.equals(aux.esClavePrimaria);
		}
		else
			return true;
	}


	public Object getValueAt(int fila, int columna) {
		NormaAtributo aux = (NormaAtributo)datos.get(fila);
		switch (columna) {
			case 0: return aux.nombre;
			case 1: return aux.esClavePrimaria;
			case 2: return aux.esNoNulo;
			default: return null;
		}
	}


	/**
	 * Cambia el nombre, la clave primaria o el no nulo del atributo de la fila indicada.
	 * @param fila La fila del atributo.
	 */
	public void setValueAt(Object dato, int fila, int columna) {
		NormaAtributo aux = (NormaAtributo)datos.get(fila);
		switch (columna) {
			case 0:
				// Surrounding blanks are dropped, and a name left empty keeps the old one.
				String nombre = ((String)dato).trim();
				if (nombre.length() > 0)
					aux.nombre = nombre;
				break;
			case 1:
				aux.esClavePrimaria = (Boolean)dato;
				// As in GUIMiTableModel, the recursive call runs case 2 with true and fires its
				// own column-2 event first, then this one fires for column 1.
				if ((Boolean)dato) this.setValueAt(true, fila, 2);
				break;
			case 2:
				aux.esNoNulo = (Boolean)dato;
				break;
			default:
				break;
		}

		/* Notifica a los objetos suscritos a ese modelo	*/
		TableModelEvent evento = new TableModelEvent(this, fila, fila, columna);
		for (int i = 0; i < suscriptores.size(); i++) {
			((TableModelListener)suscriptores.get(i)).tableChanged(evento);
		}
	}


	public void agnadeAtributo(NormaAtributo a) {
		datos.add(a);
		// Announces the new last row only. For example, adding a third attribute sends an INSERT
		// for rows 2 to 2.
		TableModelEvent evento = new TableModelEvent(this, getRowCount() - 1, getRowCount() - 1, TableModelEvent.ALL_COLUMNS, TableModelEvent.INSERT);
		for (int i = 0; i < suscriptores.size(); i++) {
			((TableModelListener)suscriptores.get(i)).tableChanged(evento);
		}
	}


	/**
	 * Borra el contenido de toda la tabla.
	 */
	public void borraTabla() {
		int tamagno = datos.size();
		// An already empty table sends no event. Otherwise a single DELETE spanning rows 0 to old
		// size minus one is sent after clearing.
		if (tamagno > 0) {
			datos.clear();
			TableModelEvent evento = new TableModelEvent(this, 0, tamagno - 1, TableModelEvent.ALL_COLUMNS, TableModelEvent.DELETE);
			for (int i = 0; i < suscriptores.size(); i++) {
				((TableModelListener)suscriptores.get(i)).tableChanged(evento);
			}
		}
	}
}
