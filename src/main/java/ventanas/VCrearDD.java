/*
 * Shows a modal dialog that adds a DD to one figure from a name, four option buttons and a domain
 * combo. The constructor builds, lays out and wires the widgets, then blocks in setVisible.
 * Incorporar, or Enter in the name field, accepts a name only if it is non-empty and unused by the
 * figure's keys, data and DDs. It then calls Figura.Clonar, adds the DD, repaints the star panel,
 * marks changes and closes. The domain combo's create entry opens VDominios and rebuilds the
 * combo.
 */
package ventanas;

import gui.GUIPaneles;
import gui.GUISeleccionTipo;

import welbeVan.Figura;
import welbeVan.Messages;

import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

import paneles.PanelDeEstrella;

public class VCrearDD extends JDialog implements ActionListener, KeyListener {
	
	
	private static final long serialVersionUID = 1L;
	/**
	 * These equal KeyEvent.VK_ESCAPE and VK_ENTER and are read in keyPressed.
	 */
	private static final int TECLA_ESC = 27,
							 TECLA_ENTER = 10;
	
	
	/**
	 * The figure that receives the DD; its name is shown in the title and its domain is
	 * preselected in the combo.
	 */
	private Figura figura;
	
	private JPanel PDD,
				   PDominio;
	private JButton BTerminar,
					BAgnadir;
	
	private JRadioButton RBCNoNulo,
			             RBCUnico,
			             RBCPrimaria,
			             RBCNaturalKey;
	
	private JTextField TFDD;
	private GUISeleccionTipo Dominio;
	
	
	
	/**
	 * Modal, so setVisible does not return until AccionTerminar disposes the dialog.
	 */
	public VCrearDD(JFrame owner, Figura figuraInicial) {
		super(owner, true);
		
		figura = figuraInicial;
		setSize(600, 280);
		setEnabled(true);
		setTitle(Messages.get("vCrearDD.titulo") + figura.nombre);
		setLocationRelativeTo(null);
		
		CrearElementos();
		PosicionarElementos();

		DefinirEventos();
		
		setVisible(true);
	}
	
	private void CrearElementos() {
		
		TFDD = new JTextField();
		Dominio = new GUISeleccionTipo(true);
		PDD = new JPanel();
		PDD.setBorder(BorderFactory.createTitledBorder(Messages.get("vCrearDD.panel")));
		RBCPrimaria = new JRadioButton(Messages.get("vCrearAtributo.rb_cprimaria"));
		RBCNoNulo = new JRadioButton(Messages.get("vCrearDato.rb_nonulo"));
		RBCUnico = new JRadioButton(Messages.get("vCrearDato.rb_unico"));
		RBCNaturalKey = new JRadioButton(Messages.get("vCrearDato.rb_nk"));
		// RBCUnico is never enabled in this class, so the unique flag passed to AnyadirDD stays as
		// first built.
		RBCUnico.setEnabled(false);
		
		// The buttons are in no ButtonGroup, so the handlers keep the rules by hand: choosing
		// primary clears the natural key and forces no-null on and locked; clearing primary
		// unlocks no-null but leaves it ticked.
		RBCPrimaria.addActionListener(e -> {
			if (RBCPrimaria.isSelected()) {
				RBCNaturalKey.setSelected(false);				
				RBCNoNulo.setSelected(true);
			}
			RBCNoNulo.setEnabled(!RBCPrimaria.isSelected());
        });
		// Choosing the natural key clears primary and unlocks no-null without changing its tick.
		RBCNaturalKey.addActionListener(e -> {
			if (RBCNaturalKey.isSelected()) {
				RBCPrimaria.setSelected(false);				
				RBCNoNulo.setEnabled(true);
			}            
        });
		
		PDominio = new JPanel();
		PDominio.setBorder(BorderFactory.createTitledBorder(Messages.get("vCrearClave.dominio")));
		BTerminar = new JButton(Messages.get("boton.cancelar"));
		BAgnadir = new JButton(Messages.get("boton.incorporar"));
		
	}
	
	private void PosicionarElementos() {
		
		setLayout(new GridBagLayout()); 
		
		// The 3x3 grid fills row by row: label, name field, blank; then primary, no-null, unique;
		// then natural key and two blanks.
		PDD.setLayout(new GridLayout(3, 3));
		PDD.add(new JLabel(Messages.get("vCrearDD.lbl_dd"))); 
		PDD.add(TFDD);
		PDD.add(new JLabel());
		PDD.add(RBCPrimaria);
		PDD.add(RBCNoNulo);
		PDD.add(RBCUnico);
		PDD.add(RBCNaturalKey);
		PDD.add(new JLabel());
		PDD.add(new JLabel());
		
		GridBagConstraints gbcClave = new GridBagConstraints();
	    gbcClave.gridx = 0;
	    gbcClave.gridy = 0;
	    gbcClave.anchor = GridBagConstraints.WEST;
	    gbcClave.fill = GridBagConstraints.HORIZONTAL;
	    gbcClave.insets = new Insets(5, 5, 5, 5);
	    
	    GridBagConstraints gbcBoton = new GridBagConstraints();
	    gbcBoton.gridx = 0;
	    gbcBoton.gridy = 0;
	    gbcBoton.insets = new Insets(5, 5, 5, 5);
		
	    add(PDD, gbcClave);
	    
	    GridBagConstraints gbcDominio = new GridBagConstraints();
	    gbcDominio.gridx = 0;
	    gbcDominio.gridy = 1;
	    gbcDominio.anchor = GridBagConstraints.WEST;
	    gbcDominio.fill = GridBagConstraints.HORIZONTAL;
	    gbcDominio.insets = new Insets(5, 5, 5, 5);
	    
	    PDominio.setLayout(new GridLayout(1,1));
	    PDominio.add(Dominio);
		// The combo starts on the figure's own domain.
		Dominio.SeleccionarElemento(figura.dominio);

		add(PDominio, gbcDominio);
		
		Container panelBotones = new Container();
	    panelBotones.setLayout(new GridLayout(1, 2));
	    
	    Container panelAgnadir = new Container();
	    panelAgnadir.setLayout(new GridBagLayout());
	    panelAgnadir.add(BAgnadir, gbcBoton);
	    
	    Container panelTerminar = new Container();
	    panelTerminar.setLayout(new GridBagLayout());
	    panelTerminar.add(BTerminar, gbcBoton);
	    
	    panelBotones.add(panelAgnadir);
	    panelBotones.add(panelTerminar);
	    
	    GridBagConstraints gbcBotones = new GridBagConstraints();
	    gbcBotones.gridx = 0;
	    gbcBotones.gridy = 2;
	    gbcBotones.anchor = GridBagConstraints.WEST;
	    gbcBotones.fill = GridBagConstraints.HORIZONTAL;
	    gbcBotones.insets = new Insets(5, 5, 5, 5);
	    
	    add(panelBotones, gbcBotones);

	}

	private void DefinirEventos() {

		addWindowListener(new ManejadorVentana());

		BTerminar.addActionListener(this);
		BTerminar.setActionCommand("Terminar");
		BAgnadir.addActionListener(this);
		BAgnadir.setActionCommand("Incorporar");
		Dominio.addActionListener(this);
		Dominio.setActionCommand("Dominio");
		TFDD.addKeyListener(this);
		TFDD.addFocusListener(nuevoFocus());
		
	}
	
	/**
	 * Rebuilds the domain combo after VDominios closes, so new domains appear. The listener is
	 * reattached because the old combo is discarded.
	 */
	public void recargarDominios() {
		PDominio.removeAll();

		Dominio = new GUISeleccionTipo(true);
		Dominio.addActionListener(this);
		Dominio.setActionCommand("Dominio");

		GridBagConstraints gbcDominio = new GridBagConstraints();
		gbcDominio.gridx = 0;
		gbcDominio.gridy = 1;
		gbcDominio.anchor = GridBagConstraints.WEST;
		gbcDominio.fill = GridBagConstraints.HORIZONTAL;
		gbcDominio.insets = new Insets(5, 5, 5, 5);

		PDominio.setLayout(new GridLayout(1,1));
		PDominio.add(Dominio);

		add(PDominio, gbcDominio);
		
		setVisible(true);
	}
	

	public class ManejadorVentana extends WindowAdapter {
		
		public ManejadorVentana() {}
		
		public void windowClosing(WindowEvent e){ 
			AccionTerminar();
		}
		
	}
	
	/**
	 * An empty name does nothing; a name already used as a key, data item or DD shows an error and
	 * keeps the dialog open. Figura.Clonar runs before the figure is changed.
	 */
	private void AccionAgnadir() {

		if (!TFDD.getText().equals("")) {

			if (!figura.ExisteClave(TFDD.getText()) && !figura.ExisteDato(TFDD.getText()) && !figura.ExisteDD(TFDD.getText())) {
				Figura.Clonar();
				
				figura.AnyadirDD(TFDD.getText(), Dominio.ElementoSeleccionado(), RBCNoNulo.isSelected(), RBCUnico.isSelected(), RBCPrimaria.isSelected(), RBCNaturalKey.isSelected());
				GUIPaneles.PEstrella.repaint();
				PanelDeEstrella.cambios = true;
				
				AccionTerminar();
			} 
			else {
				JOptionPane.showMessageDialog(null, Messages.get("vCrearDato.error.mismo_nombre"), Messages.get("error.titulo"), JOptionPane.ERROR_MESSAGE);
			}
		}
	}
	
	private void AccionTerminar() {
		
		PanelDeEstrella.prueba = null;
		dispose();
								
	}
	
	/**
	 * Commands match the strings set in DefinirEventos.
	 */
	public void actionPerformed(ActionEvent e) {
		
		String comando = e.getActionCommand();
		
		if (comando == "Incorporar") AccionAgnadir();
		else if (comando == "Terminar") {
			AccionTerminar();
		}
		else if (comando == "Dominio"){
			// Only index 1 needs action here; any other domain is read from the combo when
			// Incorporar runs.
			int indice = Dominio.getSelectedIndex();
			if (indice == 1){
				new VDominios(null);
				recargarDominios();
			}
		}
	}
	
	/**
	 * Selecting all text on focus lets typing replace the whole name at once.
	 */
	private FocusListener nuevoFocus() {
		return new FocusListener() {
			public void focusLost(FocusEvent pE) { }
			public void focusGained(FocusEvent pE) {
				((JTextField)pE.getSource()).selectAll();
			}
		};
	}
	
	/**
	 * Only the name field has this listener, so Enter adds and Esc cancels only while typing the
	 * name.
	 */
	public void keyPressed(KeyEvent e) { 
		int codigo = e.getKeyCode();
		if (codigo == TECLA_ENTER)
			AccionAgnadir();
		else if (codigo == TECLA_ESC)
			AccionTerminar();
	}

	public void keyReleased(KeyEvent e) {
	}

	public void keyTyped(KeyEvent e) { }

}
