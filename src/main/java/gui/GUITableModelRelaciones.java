/*
 * Table model holding Relacion objects in a list, one per row, with a single editable column
 * showing the name. Listeners in suscriptores are told of each change by a TableModelEvent.
 * agnadeRelacion fires an insert for the new last row, borraTabla a delete over the old range, and
 * setValueAt an update of the edited cell. A rename is checked against the relation's figure for a
 * repeated name, and for figure tipo 0 or 1 the name is copied to the figure too.
 */
package gui;

import welbeVan.Figura;
import welbeVan.Messages;
import welbeVan.Relacion;

import java.util.LinkedList;

import javax.swing.JOptionPane;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableModel;

/**
 * Modelo de tabla para la vista con tabs.
 * Se usa para objetos de Relacion.
 */
class GUITableModelRelaciones implements TableModel {
	
	/*	Conjunto de objetos que son notificados cuando se produce un cambio en la tabla.	*/
	private LinkedList suscriptores = new LinkedList();
	
	/* Objetos de la tabla (relaciones)								*/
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
		Relacion aux = (Relacion)datos.get(fila);
		switch (columna) {
			case 0: return aux.nombre;
			
			default: return null;
		}
	}
	
	/**
	 * Cambia el nombre de la Relacion de la fila indicada.
	 * @param fila La fila de la Relacion.
	 */
	public void setValueAt(Object dato, int fila, int columna) {
		Relacion aux = (Relacion)datos.get(fila);
		// Looks up the figure sharing the relation's identificador. That figure is dereferenced
		// when column 0 is edited, so it must exist.
		Figura f = (Figura)Figura.VerFiguraId(aux.identificador);
		switch (columna) {						
			case 0: 
				// On a repeated name an error dialog is shown and the relation keeps its old name.
				// ImprimirSentencia and the notification below still run.
				if(f.NombreRepetido((String)dato)){
					JOptionPane.showMessageDialog(null,Messages.get("gui.tabla.error_nombre_repetido"), Messages.get("error.titulo"), JOptionPane.ERROR_MESSAGE);
				 }
				else{
					aux.nombre = (String)dato;
					if(f.tipo==Figura.ENTIDAD_FUERTE || f.tipo==Figura.ENTIDAD_DEBIL)
						f.nombre = aux.nombre;
				}
				break;
		}
		aux.ImprimirSentencia();
		
		/* Notifica a los objetos suscritos a ese modelo	*/
		TableModelEvent evento = new TableModelEvent(this, fila, fila, columna);
		for (int i = 0; i < suscriptores.size(); i++) {
			((TableModelListener)suscriptores.get(i)).tableChanged(evento);
		}
	}
	
	public void agnadeRelacion(Relacion r){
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
	public void borraTabla(){
		int tamagno = datos.size();
		// An empty table fires no event. Otherwise the size is taken before clear, so the delete
		// covers rows 0 to size-1, e.g. 0 to 4 for five rows.
		if(tamagno>0){
			datos.clear();
			TableModelEvent evento = new TableModelEvent(this, 0, tamagno-1, TableModelEvent.ALL_COLUMNS, TableModelEvent.DELETE);
			for (int i = 0; i < suscriptores.size(); i++) {
				((TableModelListener)suscriptores.get(i)).tableChanged(evento);
			}
		}
	}
    	
	/**
	 * Obtiene la clase de los datos de la columna indicada, tomando la primera fila.
	 * @param columna Índice de la columna.
	 */
	public Class getColumnClass(int columna) {
		// Reads row 0, so it needs at least one row and a non-null value. On an empty list get(0)
		// throws, and any column but 0 gives null and a NullPointerException.
		return getValueAt(0, columna).getClass();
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
