/*
 * Shows every functional dependency held in the static vector Dependencia.dependenciasER, one row
 * per dependency as printed by imprime, and lets the user delete one from a popup menu. The
 * constructor fills the list straight away. Each Recargar rebuilds rows, menu and listener
 * together. A delete removes the selected entry from that static vector before calling Recargar.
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

import paneles.PanelDeDibujo;

/** Clase que contiene la lista de dependencias funcionales a mostrar */
public class GUIListaDependenciasF extends GUILista implements MouseListener, ActionListener {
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
	public GUIListaDependenciasF ()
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
		// Borrar sus filas
		BorraTabla();
		
		// Número de dependencias
		int max = Dependencia.dependenciasER.size();

		// The rows were already cleared before the size was read, so the table and the vector
		// match one to one after the loop.
		Dependencia d;

		// Añadir todas las dependencias
		for (int i=0; i<max; i++) {
			d = (Dependencia)Dependencia.dependenciasER.elementAt(i);
			
			String [] l = {d.imprime()};
			// Row i keeps element i of dependenciasER as its object, and that pairing is what lets
			// a table index be used on the vector.
			AgnadeFila(l, d);
		}

		// Crear menú y asociar sus listener
		menu = new JPopupMenu ();
    // A fresh menu and item are built on every reload, and the item sends its choice to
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
		if(super.ElementoSeleccionadoInd()>=0 && super.ElementoSeleccionadoInd()<Dependencia.dependenciasER.size())
			if (e.getButton()==MouseEvent.BUTTON3 || e.getButton()==MouseEvent.BUTTON2)
				menu.show (e.getComponent(), e.getX(), e.getY());
	}

	/**
	 * Only mouseClicked reacts: it shows the menu for BUTTON2 or BUTTON3 while a row is selected whose
	 * index is below the size of dependenciasER.
	 */
	public void mousePressed (MouseEvent e) {}
	public void mouseReleased (MouseEvent e) {}
	public void mouseEntered (MouseEvent e) {}  	// El ratón entra en la ventana
	public void mouseExited (MouseEvent e) {}	  // El ratón sale de la ventana

	// Acciones a realizar cuando se selecciona una opción del menú
	public void actionPerformed (ActionEvent evento)
	{
		int i = super.ElementoSeleccionadoInd();
		// The selected row index removes the same element from dependenciasER, and later entries
		// move down one place. Recargar then redraws the list from the shortened vector.
		Dependencia.dependenciasER.removeElementAt(i);
		PanelDeDibujo.cambios = true;
		Recargar();
	}
}
