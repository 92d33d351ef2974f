/*
 * Shows restriction strings in one single-selection list. The list always holds Figura
 * restrictions and, in table mode, Relacion restrictions after them. Because Figura rows come
 * first, an index below Figura.NumeroDeRestricciones() maps to a Figura restriction. A higher
 * index maps to a Relacion restriction after subtracting that count. A popup lets the user delete
 * Figura restrictions, and a double click shows a restriction's full text in a dialog.
 */
package gui;

import welbeVan.Figura;
import welbeVan.Messages;
import welbeVan.Relacion;

import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.ListSelectionModel;

import paneles.PanelDeTablas;

public class GUIListaRestricciones extends GUILista implements MouseListener, ActionListener{

	private static final long serialVersionUID = 1L;
	protected static final String[] NOMBRE_COLUMNAS={"Restricciones"};

	/**
	 * When true, adds the Relacion restrictions, the star prefix on Figura rows, and the popup and
	 * mouse wiring.
	 */
	private boolean tablas;
	private JPopupMenu menu;
	private JMenuItem borrar;
	/**
	 * Static, so it is shared by every instance. After a double click opens the dialog, it blocks
	 * further dialogs until a single click resets it.
	 */
	private static boolean mostrado=false;

	public GUIListaRestricciones(boolean tabla){
		super(NOMBRE_COLUMNAS,false);
		tablas=tabla;
		this.Tabla.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		this.Tabla.setFont(new Font("Tahoma",Font.PLAIN,11));
	}
	public void Limpiar() {
		this.BorraTabla();
		repaint();
	}
	public void Recargar() {
		if(tablas){
			int max=Figura.NumeroDeRestricciones();
			this.BorraTabla();
			for(int i=0;i<max;i++){
				String[] s={" * "+(String)Figura.VerRestriccion(i)};
				// No object is attached to the row, so callers work by row index and map it back
				// through the two counts.
				this.AgnadeFila(s, null);
			}

			max=Relacion.numeroDeRestricciones();

			for(int i=0;i<max;i++){
				String[] s={(String)Relacion.VerRestriccion(i)};
				this.AgnadeFila(s, null);
			}

			menu=new JPopupMenu();
			borrar=new JMenuItem(Messages.get("boton.borrar"));
			menu.add(borrar);
			borrar.addActionListener(this);
			Tabla.removeMouseListener(this);
			Tabla.addMouseListener(this);
		}else{
			int max=Figura.NumeroDeRestricciones();
			this.BorraTabla();
			for(int i=0;i<max;i++){
				String[] s={(String)Figura.VerRestriccion(i)};
				this.AgnadeFila(s, null);
			}
		}
		repaint();

	}


	@Override
	public String ElementoSeleccionado() {
		return (String)super.ElementoSeleccionado();
	}
	@Override
	public int ElementoSeleccionadoInd() {
		return super.ElementoSeleccionadoInd();
	}


	@Override
	public void mouseClicked(MouseEvent e) {
		// The popup is offered only on Figura rows. For example, with 3 Figura restrictions, only
		// rows 0 to 2 get the delete menu.
		if(super.ElementoSeleccionadoInd()>=0 && super.ElementoSeleccionadoInd()<Figura.NumeroDeRestricciones())
			if(e.getButton()==MouseEvent.BUTTON3 || e.getButton()==MouseEvent.BUTTON2)
				menu.show(e.getComponent(),e.getX(),e.getY());
		// Row mapping example: with 3 Figura restrictions, a double click on row 4 shows Relacion
		// restriction 4 - 3 = 1.
		if(e.getButton()==MouseEvent.BUTTON1 && e.getClickCount()==2 && !mostrado){
			int i=super.ElementoSeleccionadoInd();
			if(i<Figura.NumeroDeRestricciones())
				JOptionPane.showMessageDialog(null, Figura.VerRestriccion(i),Messages.get("gui.restriccion.titulo"),JOptionPane.PLAIN_MESSAGE);
			else
				JOptionPane.showMessageDialog(null, Relacion.VerRestriccion(i-Figura.NumeroDeRestricciones()),Messages.get("gui.restriccion.titulo"),JOptionPane.PLAIN_MESSAGE);
			mostrado=true;
		}
		if(e.getButton()==MouseEvent.BUTTON1 && e.getClickCount()==1){
			mostrado=false;
		}

		e.consume();
	}

	@Override
	public void mousePressed(MouseEvent e) {

	}

	@Override
	public void mouseReleased(MouseEvent e) {

	}

	@Override
	public void mouseEntered(MouseEvent e) {

	}

	@Override
	public void mouseExited(MouseEvent e) {

	}
	@Override
	public void actionPerformed(ActionEvent e) {
		// The row index equals the Figura restriction index because Figura rows come first and the
		// menu only opens on them. After deleting, the list is rebuilt, and the legend is hidden
		// once no Figura restriction remains.
		int i=super.ElementoSeleccionadoInd();
    	Figura.BorrarRestriccion(i);
    	this.Recargar();
    	PanelDeTablas.Leyenda.setVisible(Figura.NumeroDeRestricciones()>0);

	}
}
