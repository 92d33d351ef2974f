/*
 * Shows a modal dialog that pairs a list of ER elements with an editable text panel. Clicking an
 * element loads its descripcion into the panel, and the guardar button writes the panel text back
 * into the Figura selected at that moment. Both actions read the current selection from
 * SelRelacion1, so the text is saved into whatever element is selected when guardar is pressed.
 * The constructor calls CrearElementos before PosicionarElementos and DefinirEventos, because
 * those two place and wire the components it creates.
 */
package ventanas;

import gui.GUIListaTiposER;
import gui.GUIPanelTextoEditable;

import welbeVan.Figura;
import welbeVan.Messages;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;

import paneles.PanelDeDibujo;

/**
 * Ventana emergente que muestra el diccionario de datos de la aplicación,
 * permitiendo al usuario editar el texto de una inserción si lo desea.
 *
 */
public class VDiccionario extends JDialog implements ActionListener, MouseListener {

	private static final long serialVersionUID = 1L;
	private JButton BGuardar,BCerrar;	
	private GUIListaTiposER SelRelacion1;  // Lista de inserciones
	private GUIPanelTextoEditable Texto;  // Panel de texto que muestra la descripción de la inserción seleccionada
	
	/**
	 * The true argument makes the dialog modal, so setVisible at the end of the constructor blocks
	 * until the dialog is disposed.
	 */
	public VDiccionario(JFrame f) {
		super(f,true);	
	    
	    setSize(600,300);
	    setEnabled(true);
	    setTitle(Messages.get("vDiccionario.titulo"));
		
	    // A null argument centres the dialog on the screen rather than over f.
	    setLocationRelativeTo(null);

	    setResizable(false);
	    
		CrearElementos();
		PosicionarElementos();
		DefinirEventos();
		setVisible(true);
	}
	
	private void CrearElementos(){
		BGuardar=new JButton(Messages.get("boton.guardar"));
		BCerrar=new JButton(Messages.get("boton.cerrar"));
		SelRelacion1= new GUIListaTiposER();
		Texto = new GUIPanelTextoEditable(true);
		
	}
	
	private void PosicionarElementos(){
		
		GridBagConstraints gbc1 = new GridBagConstraints();
		gbc1.gridx = 0;  // Columna 0
		gbc1.gridy = 0;  // Fila 0
		gbc1.ipadx = 150;   // Ancho forzado de 150 píxeles
		gbc1.ipady = 160; // Alto forzado de 160 píxeles
		gbc1.fill = GridBagConstraints.HORIZONTAL;
		gbc1.insets = new Insets(5, 5, 5, 5);
		
		GridBagConstraints gbc2 = new GridBagConstraints();
		gbc2.gridx = 1;  // Columna 1
		gbc2.gridy = 0;  // Fila 0
		gbc2.ipadx = 300;   // Ancho forzado de 300 píxeles
		gbc2.ipady = 150; // Alto forzado de 150 píxeles
		gbc2.fill = GridBagConstraints.HORIZONTAL;  // Relleno horizontal de celda
		gbc2.insets = new Insets(5, 5, 5, 5);
		
		GridBagConstraints gbc3 = new GridBagConstraints();
		gbc3.gridx = 0;  // Columna 0
		gbc3.gridy = 1;  // Fila 1
		gbc3.insets = new Insets(5, 5, 5, 5);
		
		GridBagConstraints gbc4 = new GridBagConstraints();
		gbc4.gridx = 1;   // Columna 1
		gbc4.gridy = 1;    // Fila 1
		gbc4.anchor = GridBagConstraints.EAST; // Colocamos el botón de guardar a la derecha de su celda
		gbc4.insets = new Insets(5, 5, 5, 5);
		
		GridBagConstraints gbc5 = new GridBagConstraints();
		gbc5.gridx = 2;  // Columna 2
		gbc5.gridy = 1;  // Fila 1
		gbc5.ipadx = 250;   // Ancho forzado de 250 píxeles
		gbc5.ipady = 100; // Alto forzado de 100 píxeles
		gbc5.insets = new Insets(5, 5, 5, 5);
		
				
		GridBagConstraints gbc6 = new GridBagConstraints();
		gbc6.gridx = 0;  // Columna 0
		gbc6.gridy = 2;  // Fila 2
		gbc6.gridwidth = 3;// Se expande a 3 celdas
		gbc6.fill = GridBagConstraints.HORIZONTAL;
		gbc6.insets = new Insets(5, 5, 5, 5);
		
		GridBagConstraints gbc7 = new GridBagConstraints();
		gbc7.gridx = 0;  // Columna 0
		gbc7.gridy = 3;  // Fila 3
		gbc7.gridwidth = 3;// Se expande a 3 celdas
		gbc7.fill = GridBagConstraints.HORIZONTAL;
		gbc7.ipady = 200; // Alto forzado de 200 píxeles
		gbc7.ipadx = 600; // Ancho forzado de 600 píxeles
		gbc7.insets = new Insets(5, 5, 5, 5);
		
		GridBagConstraints gbc8 = new GridBagConstraints();
		gbc8.gridx = 1;  // Columna 1
		gbc8.gridy = 4;  // Fila 4
		gbc8.insets = new Insets(5, 5, 5, 5);

		setLayout(new GridBagLayout());
		
		// The list takes cell (0,0) and the text panel (1,0); below them, cerrar sits under the
		// list and guardar under the text, pushed to the right by its EAST anchor.
		add(SelRelacion1,gbc1);
		add(Texto, gbc2);
		add(BCerrar,gbc3);
		add(BGuardar,gbc4);
		
	}
	
	private void DefinirEventos(){
		BGuardar.addActionListener(this);
		BGuardar.setActionCommand("Incorporar");
		
		BCerrar.addActionListener(this);
    	BCerrar.setActionCommand("Cerrar");
    	
    	// The listener is attached to the list's inner Tabla, so clicks on its rows reach
    	// mouseClicked.
    	SelRelacion1.Tabla.addMouseListener(this);
	}

	// Controla los eventos que se producen al presionar un botón
	@Override
	public void actionPerformed(ActionEvent e) {

		String comando= e.getActionCommand();
		
		// Si se presiona guardar, se guarda el texto que se haya introducido
		// en la descripción de la inserción seleccionada
		if (comando == "Incorporar") {
			
			// Nothing is saved when no element is selected; otherwise the panel text replaces
			// descripcion directly, with no confirmation.
			Figura f = SelRelacion1.ElementoSeleccionado();
			if (f != null) {
				f.descripcion = Texto.VerTexto();
				PanelDeDibujo.cambios = true;
			}

		}
		
		// Si se presiona cerrar, se cierra la ventana
		else if (comando == "Cerrar") {
			dispose();
		}
			
	}

	@Override
	public void mouseClicked(MouseEvent e) {
		// Cuando hacemos clic con el ratón se muestra el texto de
		// la inserción pinchada
		Figura f = SelRelacion1.ElementoSeleccionado();
		if (f != null) {
			// The panel is cleared first so that AgnadeTexto shows only the clicked element's
			// description instead of adding it to the previous one.
			Texto.BorrarPanel();
			Texto.AgnadeTexto(f.descripcion);
		}
		
	}

	/**
	 * The remaining MouseListener methods are required by the interface and do nothing.
	 */
	@Override
	public void mouseEntered(MouseEvent e) {
	}

	@Override
	public void mouseExited(MouseEvent e) {
	}

	@Override
	public void mousePressed(MouseEvent e) {
	}

	@Override
	public void mouseReleased(MouseEvent e) {
	}
}
