/*
 * Shows every multivalued dependency held in the static vector Dependencia.dependenciasM, one row
 * per dependency as printed by imprimeM, and lets the user delete one through a popup menu. The
 * constructor loads the list at once. Recargar rebuilds rows, menu and listener each time.
 * actionPerformed drops the selected entry from the static vector and reloads.
 */
package gui;

import welbeVan.Dependencia;
import welbeVan.Messages;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.ListSelectionModel;

/** Clase que contiene la lista de dependencias multivaluadas a mostrar */
public class GUIListaDependenciasM extends GUILista implements MouseListener, ActionListener {
	private static final long serialVersionUID = 1L;

	/** Nombre de columnas */
	protected static final String [] NOMBRE_COLUMNAS = { Messages.get("lista.dep_multivaluadas") };
  	
	/** Menú para el botón derecho */
  	private JPopupMenu menu;

  	/** Ítem de borrado */
	private JMenuItem borrar;

	/**
	 * Constructor de la clase. Crea la lista de dependencias multivaluadas
	 */
	// Constructor
	public GUIListaDependenciasM ()
	{
		// Constructor de GUILista
		super ( NOMBRE_COLUMNAS, false );

		// Sólo se obtiene una fila seleccionada
		Tabla.setSelectionMode ( ListSelectionModel .SINGLE_SELECTION );

		// Recargar la lista
		Recargar ();
	}

	/**
	 * Limpia  la lista, eliminando sus filas
	 */
	public void Limpiar () { BorraTabla(); repaint(); }

	/**
	 * Recarga la lista con las dependencias multivaluadas
	 */
	// Recarga la lista con las dependencias
	public void Recargar ()
	{
		// Número de dependencias
		int max = Dependencia.dependenciasM.size();

		// The old rows go first so that a reload does not stack new rows under them.
		BorraTabla();
		
		Dependencia d;

		// Añadir todas las dependencias
		for (int i=0; i<max; i++) {
			d = (Dependencia)Dependencia.dependenciasM.elementAt(i);
			
			String [] l = {d.imprimeM()};
			// Row i pairs the text of element i with the Dependencia itself, which keeps table
			// indices and vector indices equal.
			AgnadeFila(l, d);
		}

		// Crear menú y asociar sus listener
		menu = new JPopupMenu ();
    // The popup menu and its delete item are recreated on every reload, and the item reports to
    // actionPerformed.
    borrar = new JMenuItem (Messages.get("boton.borrar"));
		menu.add(borrar);
		borrar.addActionListener(this);
		Tabla.removeMouseListener(this);
		Tabla.addMouseListener(this);

		// Actualizar la ventana de la lista
		repaint();
	}

	/**
	 * Obtiene el elemento seleccionado
	 * 
	 * @return El elemento seleccionado
	 */
	public Dependencia ElementoSeleccionado()
	{
		return (Dependencia) super.ElementoSeleccionado();
	}

  /**
	 * Obtiene el índice del elemento seleccionado
	 * 
	 * @return El índice del elemento seleccionado
	 */
	public  int ElementoSeleccionadoInd()
	{
		return super.ElementoSeleccionadoInd();
	}

	// Redefiniciones de eventos del ratón
	public void mouseClicked (MouseEvent e)
	{
		// Mostrar menú si se pulsa con el botón derecho
		if(super.ElementoSeleccionadoInd()>=0 && super.ElementoSeleccionadoInd()<Dependencia.dependenciasM.size())
			if (e.getButton()==MouseEvent.BUTTON3 || e.getButton()==MouseEvent.BUTTON2)
				menu.show (e.getComponent(), e.getX(), e.getY());
	}

	/**
	 * Only mouseClicked is used: the menu appears for BUTTON2 or BUTTON3 when a row is selected whose
	 * index is below the size of dependenciasM.
	 */
	public void mousePressed (MouseEvent e) {}
	public void mouseReleased (MouseEvent e) {}
	public void mouseEntered (MouseEvent e) {}  	// El ratón entra en la ventana
	public void mouseExited (MouseEvent e) {}	  // El ratón sale de la ventana

	// Acciones a realizar cuando se selecciona una opción del menú
	public void actionPerformed (ActionEvent evento)
	{
		int i = super.ElementoSeleccionadoInd();
		// The table index removes the matching element of dependenciasM, which holds because rows
		// were built in vector order. Later entries shift down one place and are redrawn by
		// Recargar.
		Dependencia.dependenciasM.removeElementAt(i);
		Recargar();
	}
}
