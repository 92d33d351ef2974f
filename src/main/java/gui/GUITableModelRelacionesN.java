/*
 * Table model holding NormaRelacion objects in a list, one per row, with a single editable column
 * showing the name. Listeners in suscriptores are told of each change by a TableModelEvent.
 * agnadeRelacion fires an insert for the new last row, borraTabla a delete over the old range, and
 * setValueAt an update of the edited cell. A rename is checked for a repeated name among the
 * relations of the same list the relation belongs to (the normalized ones or the input ones).
 */
package gui;

import welbeVan.Messages;
import welbeVan.NormaRelacion;

import java.util.LinkedList;

import javax.swing.JOptionPane;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableModel;

/**
 * Modelo de tabla para las relaciones de la normalización.
 * Se usa para objetos de NormaRelacion.
 */
class GUITableModelRelacionesN implements TableModel {

	/*	Conjunto de objetos que son notificados cuando se produce un cambio en la tabla.	*/
	private LinkedList suscriptores = new LinkedList();

	/* Objetos de la tabla (relaciones de la norma)					*/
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


	public Object getValueAt(int fila, int columna) {
		NormaRelacion aux = (NormaRelacion)datos.get(fila);
		switch (columna) {
			case 0: return aux.nombre;

			default: return null;
		}
	}

	/**
	 * Cambia el nombre de la NormaRelacion de la fila indicada.
	 * @param fila La fila de la NormaRelacion.
	 */
	public void setValueAt(Object dato, int fila, int columna) {
		NormaRelacion aux = (NormaRelacion)datos.get(fila);
		switch (columna) {
			case 0:
				// Surrounding blanks are dropped and an empty name keeps the old one. On a
				// repeated name an error dialog is shown and the relation keeps its old name; the
				// notification below still runs.
				String nombre = ((String)dato).trim();
				if (nombre.length() == 0 || nombre.equals(aux.nombre))
					break;
				if (NombreRepetido(aux, nombre)) {
					JOptionPane.showMessageDialog(null, Messages.get("gui.tabla.error_nombre_repetido"), Messages.get("error.titulo"), JOptionPane.ERROR_MESSAGE);
				}
				else {
					aux.nombre = nombre;
				}
				break;
		}

		/* Notifica a los objetos suscritos a ese modelo	*/
		TableModelEvent evento = new TableModelEvent(this, fila, fila, columna);
		for (int i = 0; i < suscriptores.size(); i++) {
			((TableModelListener)suscriptores.get(i)).tableChanged(evento);
		}
	}

	/**
	 * Comprueba si otra relación de la misma lista tiene ya ese nombre.
	 * @param r La relación que se renombra.
	 * @param nombre El nombre nuevo.
	 * @return True si el nombre está repetido.
	 */
	private boolean NombreRepetido(NormaRelacion r, String nombre) {
		// After a split several normalized relations share one identificador, so the list and
		// the other relations are told apart by object, not by identificador. A relation found in
		// normalizadas is compared with the normalized ones only; any other with the input ones.
		boolean normalizada = false;
		for (int i = 0; i < NormaRelacion.numeroDeNormalizadas(); i++) {
			if (NormaRelacion.VerNormalizada(i) == r) normalizada = true;
		}
		int max = normalizada ? NormaRelacion.numeroDeNormalizadas() : NormaRelacion.numeroDeRelaciones();
		for (int i = 0; i < max; i++) {
			NormaRelacion otra = (NormaRelacion)(normalizada ? NormaRelacion.VerNormalizada(i) : NormaRelacion.VerRelacion(i));
			if (otra != r && nombre.equals(otra.nombre))
				return true;
		}
		return false;
	}

	public void agnadeRelacion(NormaRelacion r) {
		datos.add(r);
		// After the add, getRowCount()-1 is the new row's index. For example, adding to 3
		// relations fires an insert for row 3.
		TableModelEvent evento = new TableModelEvent(this, getRowCount() -1, getRowCount() -1, TableModelEvent.ALL_COLUMNS, TableModelEvent.INSERT);
		for (int i = 0; i < suscriptores.size(); i++) {
			((TableModelListener)suscriptores.get(i)).tableChanged(evento);
		}
	}

	/**
	 * Borra el conteniendo de toda la tabla.
	 */
	public void borraTabla() {
		int tamagno = datos.size();
		// An empty table fires no event. Otherwise the size is taken before clear, so the delete
		// covers rows 0 to size-1, e.g. 0 to 4 for five rows.
		if (tamagno > 0) {
			datos.clear();
			TableModelEvent evento = new TableModelEvent(this, 0, tamagno-1, TableModelEvent.ALL_COLUMNS, TableModelEvent.DELETE);
			for (int i = 0; i < suscriptores.size(); i++) {
				((TableModelListener)suscriptores.get(i)).tableChanged(evento);
			}
		}
	}

	/**
	 * Obtiene la clase de los datos de la columna indicada.
	 * @param columna Índice de la columna.
	 */
	public Class getColumnClass(int columna) {
		// The only column holds the name; a fixed class also works on an empty table.
		return (columna == 0) ? String.class : Object.class;
	}


	/**
	 * Devuelve el número de columnas, que será siempre 1.
	 * @return Nº de columnas
	 */
	public int getColumnCount() {
		return 1;
	}

	/**
	 * Obtiene el nombre de la columna indicada.
	 * @return El nombre de la columna
	 * @param columna Índice de la columna
	 */
	public String getColumnName(int columna) {
		switch (columna) {
			case 0: return Messages.get("paneles.tab.tablas");
			default: return null;
		}
	}


	/**
	 * Nº de filas de la tabla
	 * @return Nº de filas
	 */
	public int getRowCount() {
		return datos.size();
	}

	/**
	 * Comprueba si una celda es editable. Todas lo son.
	 * @return True
	 * @param fila Fila de la celda.
	 * @param columna Columna de la celda.
	 */
	public boolean isCellEditable(int fila, int columna) {
		return true;
	}

}
