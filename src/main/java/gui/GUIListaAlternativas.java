/*
 * Lists the candidate keys stored in a figure, one row per key, where each row names its
 * attributes and carries the key's vector of attribute ids. Recargar rebuilds the rows and a popup
 * menu with a single delete item. A right or middle click on the table opens that menu, and
 * choosing the item removes the selected key from the figure and reloads the list. The delete acts
 * on the figure last passed to Recargar.
 */
package gui;

import welbeVan.Figura;
import welbeVan.Messages;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Vector;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.ListSelectionModel;

import paneles.PanelDeDibujo;

/** Presenta un interfaz con las claves candidatas generadas de un esquema */
public class GUIListaAlternativas extends GUILista implements
		MouseListener, ActionListener {
	private static final long serialVersionUID = 1L;

	/** Nombre de columnas */
	protected static final String[] NOMBRE_COLUMNAS = { Messages
			.get("guiListaAlternativas.col_claves") };

	/** Menú para el botón derecho */
	private JPopupMenu menu;

	/** Ítem de borrado */
	private JMenuItem borrar;

	/** Figura a la que se le van a mostrar sus claves candidatas */
	private Figura figura;

	/**
	 * Constructor de la clase. Crea la lista de claves candidatas
	 */
	public GUIListaAlternativas()
	{
		// Constructor de GUILista
		super(NOMBRE_COLUMNAS, false);

		// Sólo se obtiene una fila seleccionada
		Tabla.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
	}

	/**
	 * Recarga la lista sin ninguna fila
	 */
	public void Limpiar()
	{
		BorraTabla();
		repaint();
	}

	/**
	 * Recarga la lista con las claves candidatas de una figura que se pasa como
	 * parametro
	 * 
	 * @param f
	 *            La figura cuyas claves candidatas se mostraran en la lista
	 */
	// Recarga la lista con las claves candidatas
	public void Recargar(Figura f)
	{
		// Stored so that actionPerformed deletes from the same figure whose keys are shown.
		figura = f;
		// Número de claves generadas
		int max = f.candidatas.size();
		BorraTabla();
		// Añadir todas las claves candidatas
		for (int i = 0; i < max; i++) {
			Vector v = (Vector) f.candidatas.elementAt(i);
			String s1 = "";
			for (int j = 0; j < v.size(); j++) {
				Figura atributo = (Figura) Figura.VerFiguraId(((Integer) v
						.elementAt(j)).intValue());
				// Spaces become underscores and each name is followed by a comma and a space, so
				// ids 3 and 4 named "cod cliente" and "fecha" build "cod_cliente, fecha, ". The
				// next line cuts the last two characters, so each key vector must hold at least
				// one id.
				s1 = s1 + atributo.nombre.replaceAll(" ", "_") + ", ";
			}
			String l[] = { s1.substring(0, s1.length() - 2) };
			AgnadeFila(l, v);
		}

		// Crear menú y asociar sus listener
		menu = new JPopupMenu();
		borrar = new JMenuItem(Messages.get("boton.borrar"));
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
	public Vector ElementoSeleccionado()
	{
		return (Vector) super.ElementoSeleccionado();
	}

	/**
	 * Obtiene el índice del elemento seleccionado
	 * 
	 * @return El índice del elemento seleccionado
	 */
	public int ElementoSeleccionadoInd()
	{
		return super.ElementoSeleccionadoInd();
	}

	// Redefiniciones de eventos del ratón
	public void mouseClicked(MouseEvent e)
	{
		// Mostrar menú si se pulsa con el botón derecho
		if (super.ElementoSeleccionadoInd() >= 0
				&& super.ElementoSeleccionadoInd() < figura.candidatas
				.size())
			if (e.getButton() == MouseEvent.BUTTON3
					|| e.getButton() == MouseEvent.BUTTON2) {
				// The menu opens only for BUTTON2 or BUTTON3 and only while a row is selected whose
				// index is below the number of keys.
				menu.show(e.getComponent(), e.getX(), e.getY());
			}
	}

	public void mousePressed(MouseEvent e)
	{
	}

	public void mouseReleased(MouseEvent e)
	{
	}

	public void mouseEntered(MouseEvent e)
	{
	} // El ratón entra en la ventana

	public void mouseExited(MouseEvent e)
	{
	} // El ratón sale de la ventana

	// Acciones a realizar cuando se selecciona una opción del menú
	public void actionPerformed(ActionEvent evento)
	{
		int i = super.ElementoSeleccionadoInd();

		if (figura != null) {
			// The key vector is passed to BorraDependencia before it is taken out of candidatas,
			// because after removal index i would point at the following key.
			figura
					.BorraDependencia((Vector) figura
							.candidatas.elementAt(i));
			figura.candidatas.removeElementAt(i);
			PanelDeDibujo.cambios = true;
			Recargar(figura);
		}
	}

}
