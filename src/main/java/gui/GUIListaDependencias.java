/*
 * Shows every functional dependency held in the static vector Dependencia.dependencias, one row
 * per dependency as printed by imprime, and lets the user delete one through a popup menu. The
 * constructor loads the list at once. Recargar rebuilds the rows, the menu and its listener.
 * actionPerformed removes the selected entry from the static vector and then calls Recargar again.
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

/** Clase que contiene la lista de dependencias funcionales a mostrar */
public class GUIListaDependencias extends GUILista implements MouseListener, ActionListener {
	private static final long serialVersionUID = 1L;

	/** Nombre de columnas */
	protected static final String [] NOMBRE_COLUMNAS = { Messages.get("lista.dep_funcionales") };
  	
	/** Menú para el botón derecho */
  	private JPopupMenu menu;

  	/** Ítem de borrado */
	private JMenuItem borrar;

	/**
	 * Constructor de la clase. Crea la lista de dependencias funcionales
	 */
	// Constructor
	public GUIListaDependencias ()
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
	 * Recarga la lista con las dependencias funcionales
	 */
	// Recarga la lista con las dependencias
	public void Recargar ()
	{
		// Número de dependencias
		int max = Dependencia.dependencias.size();

		// Rows are cleared first so that a reload never duplicates entries.
		BorraTabla();
		
		Dependencia d;

		// Añadir todas las dependencias
		for (int i=0; i<max; i++) {
			d = (Dependencia)Dependencia.dependencias.elementAt(i);
			
			String [] l = {d.imprime()};
			// Row i holds element i of the vector together with the Dependencia object itself.
			AgnadeFila(l, d);
		}

		// Crear menú y asociar sus listener
		menu = new JPopupMenu ();
    // The menu and its item are created anew on each reload, and this item's listener is what
    // actionPerformed answers to.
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
		if(super.ElementoSeleccionadoInd()>=0 && super.ElementoSeleccionadoInd()<Dependencia.dependencias.size())
			if (e.getButton()==MouseEvent.BUTTON3 || e.getButton()==MouseEvent.BUTTON2)
				menu.show (e.getComponent(), e.getX(), e.getY());
	}

	/**
	 * Only mouseClicked acts: the menu opens on BUTTON2 or BUTTON3 while a row is selected whose
	 * index is below the vector's size.
	 */
	public void mousePressed (MouseEvent e) {}
	public void mouseReleased (MouseEvent e) {}
	public void mouseEntered (MouseEvent e) {}  	// El ratón entra en la ventana
	public void mouseExited (MouseEvent e) {}	  // El ratón sale de la ventana

	// Acciones a realizar cuando se selecciona una opción del menú
	public void actionPerformed (ActionEvent evento)
	{
		int i = super.ElementoSeleccionadoInd();
		// The table index is used directly on the vector, which holds because row i was built from
		// element i. After removal the later entries shift down one place, and Recargar redraws
		// them.
		Dependencia.dependencias.removeElementAt(i);
		Recargar();
	}
}
