/*
 * Modal dialog that edits the nombre field of the Figura it receives. The constructor builds, lays
 * out and wires the controls, then shows the dialog. Because the dialog is modal, the calling code
 * does not continue until one of the handlers disposes it. Aceptar or Enter copies the text field
 * into figura.nombre before closing, while Cancelar or Escape closes without touching it, so the
 * figure changes only on confirmation.
 */
package ventanas;

import welbeVan.Figura;
import welbeVan.Messages;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JTextField;

public class VAgregacion extends JDialog implements ActionListener, KeyListener
{
	private static final long serialVersionUID = 1L;

	/**
	 * Compared against KeyEvent.getKeyCode() in keyPressed; 10 and 27 are the key codes Swing
	 * reports for Enter and Escape.
	 */
	private static final int TECLA_ENTER = 10;
	private static final int TECLA_ESC = 27;

	// Componentes de la ventana	
	private JTextField TF;
	private JButton BAceptar;
	private JButton BCancelar;
	
	/**
	 * Shared with the caller: the dialog reads its current name on creation and writes the edited
	 * name back into the same object.
	 */
	private Figura figura;
	// ------------------------------
	// Constructor de la ventana
	// ------------------------------

	public VAgregacion(JFrame fr, Figura figura)
	{
	     super(fr, true);
	     this.figura = figura;
	          
	     setSize(450, 110);
	     setEnabled(true);
	     setTitle(Messages.get("vagregacion.titulo"));
	     // Passing null centres the dialog on the screen rather than over fr.
	     setLocationRelativeTo(null);
	     setResizable(false);

	     CrearElementos();
	     PosicionarElementos();
	     DefinirEventos();
	     
	     // Must stay last: on a modal dialog this call blocks until dispose, so anything placed
	     // after it would run only once the dialog has closed.
	     setVisible(true);
	}

	// ------------------------------
	// CrearElementos: 
	// Construcción de la ventana
	// ------------------------------                  
	private void CrearElementos()
	{
		TF = new JTextField();
		// Pre-fills the field so that accepting without typing leaves the name as it was.
		TF.setText(figura.nombre);
	
		BCancelar = new JButton(Messages.get("boton.cancelar"));
		BAceptar   = new JButton(Messages.get("boton.aceptar"));
	}

	// ------------------------------
	// PosicionarElementos:
	// Colocación de los elementos de la ventana
	// ------------------------------
	private void PosicionarElementos()
	{
		GridBagConstraints gbcLabel = new GridBagConstraints();
		gbcLabel.gridx = 0;
		gbcLabel.gridy = 0;
		gbcLabel.insets = new Insets(5, 5, 5, 5);

		GridBagConstraints gbcTF = new GridBagConstraints();
		gbcTF.gridx = 1;
		gbcTF.gridy = 0;
		// Widens the text field by 150 pixels beyond its preferred width, which would otherwise be
		// tiny for an empty or short name.
		gbcTF.ipadx = 150;
		gbcTF.insets = new Insets(5, 5, 5, 5);

		GridBagConstraints gbcBAceptar = new GridBagConstraints();
		gbcBAceptar.gridx = 0;
		gbcBAceptar.gridy = 1;
		gbcBAceptar.insets = new Insets(5, 5, 5, 5);

		GridBagConstraints gbcBCancelar = new GridBagConstraints();
		gbcBCancelar.gridx = 1;
		gbcBCancelar.gridy = 1;
		gbcBCancelar.insets = new Insets(5, 5, 5, 5);
	     
		setLayout(new GridBagLayout());			
		add(new JLabel(Messages.get("vagregacion.lbl_nombre")), gbcLabel);
		add(TF, gbcTF);
		add(BAceptar, gbcBAceptar);
		add(BCancelar, gbcBCancelar);
	}

	// ------------------------------
	// DefinirEventos:
	// Definición y asociación de manejadores de eventos 
	// ------------------------------
	private void DefinirEventos()
	{
		BAceptar.addActionListener(this);
		BAceptar.setActionCommand("Aceptar");
		BCancelar.addActionListener(this);
		BCancelar.setActionCommand("Cancelar");
		// The key listener sits on the text field only, so Enter and Escape act only while the
		// field has keyboard focus.
		TF.addKeyListener(this);
	}

	// ------------------------------
	// Definición de los manejadores de los eventos
	// ------------------------------
	public void actionPerformed(ActionEvent ev)
	{
		String comando;

		comando = ev.getActionCommand();
		// Comparing with == works because the command was set from the same string literal in
		// DefinirEventos, and identical literals are interned.
		if(comando == "Aceptar")
		{
			figura.nombre = TF.getText();
			dispose();
		}
		else if(comando == "Cancelar")
		{
			dispose();
		}
	}

	public void keyTyped(KeyEvent ev) {}
	public void keyPressed(KeyEvent ev)
	{
		int codigo = ev.getKeyCode();
		if(codigo == TECLA_ENTER)
		{
			figura.nombre = TF.getText();
			dispose();
		}
		else if(codigo == TECLA_ESC)
		{
			dispose();
		}
	}

	public void keyReleased(KeyEvent ev) {}
}
