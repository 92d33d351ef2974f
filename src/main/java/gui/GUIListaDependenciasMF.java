/*
 * Shows every multivalued dependency held in the static vector Dependencia.dependenciasMER, one
 * row per dependency as printed by imprimeM, and offers deletion through a popup menu. The
 * constructor loads the rows immediately. Recargar rebuilds the rows together with the menu and
 * its listener. Choosing the delete item removes the selected entry from that static vector and
 * reloads.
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

/** Clase que contiene la lista de dependencias multivaluadas a mostrar */
public class GUIListaDependenciasMF extends GUILista implements MouseListener, ActionListener {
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
	public GUIListaDependenciasMF ()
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
		// Borrar la tabla
		BorraTabla();
		
		// Número de dependencias
		int max = Dependencia.dependenciasMER.size();

		// The table was emptied before the size was read, so after the loop there is exactly one
		// row per element of dependenciasMER.
		Dependencia d;

		// Añadir todas las dependencias
		for (int i=0; i<max; i++) {
			d = (Dependencia)Dependencia.dependenciasMER.elementAt(i);
			
			String [] l = {d.imprimeM()};
			// Each row keeps its Dependencia as the associated object, in the same order as the
			// vector.
			AgnadeFila(l, d);
		}

		// Crear menú y asociar sus listener
		menu = new JPopupMenu ();
    // Menu and item are rebuilt at every reload, and the item forwards its choice to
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
		if(super.ElementoSeleccionadoInd()>=0 && super.ElementoSeleccionadoInd()<Dependencia.dependenciasMER.size())
			if (e.getButton()==MouseEvent.BUTTON3 || e.getButton()==MouseEvent.BUTTON2)
				menu.show (e.getComponent(), e.getX(), e.getY());
	}

	/**
	 * Only mouseClicked does anything: it opens the menu for BUTTON2 or BUTTON3 while the selected
	 * index is below the size of dependenciasMER.
	 */
	public void mousePressed (MouseEvent e) {}
	public void mouseReleased (MouseEvent e) {}
	public void mouseEntered (MouseEvent e) {}  	// El ratón entra en la ventana
	public void mouseExited (MouseEvent e) {}	  // El ratón sale de la ventana

	// Acciones a realizar cuando se selecciona una opción del menú
	public void actionPerformed (ActionEvent evento)
	{
		int i = super.ElementoSeleccionadoInd();
		// The selected row index removes the element at the same position in dependenciasMER, and
		// the remaining entries shift down one place. Recargar then rebuilds the rows from the
		// updated vector.
		Dependencia.dependenciasMER.removeElementAt(i);
		PanelDeDibujo.cambios = true;
		Recargar();
	}
}
