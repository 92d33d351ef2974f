/*
 * Read-only counterpart of GUIMiTableModel: shows the same four columns (name, primary key,
 * not-null, type) for a list of Atributo objects, but no cell can be edited and setValueAt changes
 * nothing. Only agnadeAtributo and borraTabla change the rows, and each notifies the registered
 * TableModelListeners by hand.
 */
package gui;

import welbeVan.Atributo;
import welbeVan.Messages;

import java.util.LinkedList;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableModel;

/**
 * Modelo de tabla no editable para objetos de clase Atributo.
 */
class GUIAtributosModel implements TableModel {

	/*	Conjunto de objetos que son notificados cuando se produce un cambio en la tabla.	*/
	private LinkedList suscriptores = new LinkedList();

	/* Objetos de la tabla (atributos)								*/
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
		// Fixed classes instead of reading row 0, so an attribute without tipo (null) cannot
		// throw. The Boolean columns are drawn as checkboxes.
		switch (columna) {
			case 0:
			case 3: return String.class;
			case 1:
			case 2: return Boolean.class;
			default: return Object.class;
		}
	}


	public int getColumnCount() {
		return 4;
	}


	public String getColumnName(int columna) {
		switch (columna) {
			case 0: return Messages.get("tabla.col_atributo");
			case 1: return Messages.get("tabla.col_clave_primaria");
			case 2: return Messages.get("tabla.col_no_nulo");
			case 3: return Messages.get("tabla.col_tipo");
			default: return null;
		}
	}


	public int getRowCount() {
		return datos.size();
	}


	/**
	 * Comprueba si una celda es editable. Ninguna lo es.
	 * @return False
	 */
	public boolean isCellEditable(int fila, int columna) {
		return false;
	}


	public Object getValueAt(int fila, int columna) {
		Atributo aux = (Atributo)datos.get(fila);
		switch (columna) {
			case 0: return aux.nombre;
			case 1: return aux.getEsClavePrimaria();
			case 2: return aux.esNoNulo;
			case 3: return aux.tipo;
			default: return null;
		}
	}


	/**
	 * La tabla no es editable: no cambia nada.
	 */
	public void setValueAt(Object dato, int fila, int columna) {
	}


	public void agnadeAtributo(Atributo a) {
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
