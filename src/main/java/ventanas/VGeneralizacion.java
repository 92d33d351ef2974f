/*
 * Modal dialog that asks the user to choose one of three options for the item named nombre, plus a
 * "remember" checkbox. Aceptar stores the choice in the static fields Compilador.seleccion (1, 2
 * or 3) and Compilador.recordar and then disposes the dialog. Because the dialog is modal, the
 * constructor returns only after that, so the caller can read those fields right away.
 */
package ventanas;

import welbeVan.Compilador;
import welbeVan.Messages;

import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

public class VGeneralizacion extends JDialog implements ActionListener{
	
	private static final long serialVersionUID = 1L;
	
	protected static final String EVT_ACEPTAR="evtAceptar";

	private JButton BAceptar;
	
	private JRadioButton RB1;
	private JRadioButton RB2;
	private JRadioButton RB3;
	
	private JCheckBox CB;
	
	private String nombre;
	
	public VGeneralizacion(JFrame padre, String nom){
		super(padre,true);

		// Must be set before PosicionarElementos, which puts nombre into the header label.
		nombre = nom;
		
		this.setSize(500,350);
		this.setEnabled(true);
		this.setLocationRelativeTo(null);
		this.setTitle(Messages.get("vGeneralizacion.titulo"));
		// Title-bar closing is ignored, so Aceptar is the only way out and both static fields are
		// always written before the constructor returns.
		this.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
		this.setResizable(false);
		
		CrearElementos();
		PosicionarElementos();
		DefinirEventos();
		
		this.setVisible(true);
	}
	
	private void CrearElementos(){
		BAceptar = new JButton(Messages.get("boton.aceptar"));
		RB1 = new JRadioButton(Messages.get("vGeneralizacion.rb1"));
		RB2 = new JRadioButton(Messages.get("vGeneralizacion.rb2"));
		RB3 = new JRadioButton(Messages.get("vGeneralizacion.rb3"));

		ButtonGroup OO = new ButtonGroup ();
		OO.add(RB1);
		OO.add(RB2);
		OO.add(RB3);
		// Preselecting RB2 inside a ButtonGroup means exactly one option is selected at all times,
		// so Compilador.seleccion always ends up 1, 2 or 3.
		RB2.setSelected(true);
		
		CB = new JCheckBox(Messages.get("vGeneralizacion.cb_recordar"));
	}
	
	private void PosicionarElementos(){
		this.setLayout(new GridBagLayout());
		
		JPanel c = new JPanel();
		// Eight rows match the eight components added below: the header, three radio-button and
		// description-label pairs, and the checkbox.
		c.setLayout(new GridLayout(8,1));
		c.add(new JLabel(Messages.get("vGeneralizacion.lbl_elegir") + nombre + "'"));
		c.add(RB1);
		JLabel jl = new JLabel(Messages.get("vGeneralizacion.lbl_rb1"));
		jl.setFont(new Font("Tahoma",Font.ITALIC,12));
		c.add(jl);
		c.add(RB2);
		jl = new JLabel(Messages.get("vGeneralizacion.lbl_rb2"));
		jl.setFont(new Font("Tahoma",Font.ITALIC,12));
		c.add(jl);
		c.add(RB3);
		jl = new JLabel(Messages.get("vGeneralizacion.lbl_rb3"));
		jl.setFont(new Font("Tahoma",Font.ITALIC,12));
		c.add(jl);
		c.add(CB);
		
		GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.insets = new Insets(5, 5, 5, 5);
        this.add(c, gbc);

        GridBagConstraints gbcBoton = new GridBagConstraints();
        gbcBoton.gridx = 0;
        gbcBoton.gridy = 1;
        gbcBoton.insets = new Insets(5, 5, 5, 5);
        this.add(BAceptar, gbcBoton);
	}
	
	private void DefinirEventos(){
		BAceptar.setActionCommand(EVT_ACEPTAR);
		BAceptar.addActionListener(this);
	}
	
	private void AccionAceptar(){
		// The checks are independent, and since exactly one button is selected, exactly one
		// assignment runs.
		if (RB1.isSelected())
			Compilador.seleccion = 1;
		if (RB2.isSelected())
			Compilador.seleccion = 2;
		if (RB3.isSelected())
			Compilador.seleccion = 3;

		// Written even when the box is unticked, so a previous true value is cleared.
		Compilador.recordar = CB.isSelected();
		
		dispose();
	}
	
	@Override
	public void actionPerformed(ActionEvent e) {
		final String comando = e.getActionCommand();
		if (comando==this.EVT_ACEPTAR) {
			AccionAceptar();
		}
	}

}
