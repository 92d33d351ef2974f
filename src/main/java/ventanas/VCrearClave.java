/*
 * Shows a modal dialog that adds a key to a Figura: a primary key, labelled SK when the figure's
 * tipo is 11, a foreign key, or a key that is both. The flag passed as b allows or forbids foreign
 * keys. When they are forbidden, the foreign option is disabled and the domain given as dom is
 * preselected. AccionAgnadir validates the input and, for foreign variants, opens
 * VCrearCorrespondenciaFigura on a new Clave before adding it. Cancel, Esc and window closing
 * clear PanelDeEstrella.prueba and dispose.
 */
package ventanas;

import gui.GUIPaneles;
import gui.GUISeleccionTipo;

import welbeVan.Clave;
import welbeVan.Figura;
import welbeVan.Messages;

import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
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

public class VCrearClave extends JDialog implements ActionListener, KeyListener{

	private static final long serialVersionUID = 1L;
	private static final int TECLA_ENTER = 10;
	private static final int TECLA_ESC = 27;
	private Figura figura;
	private JPanel PClave, PDominio;
	private JRadioButton RBCPrimaria, RBCAjena;
	private JButton BTerminar, BAgnadir;
	private JTextField TFClave;
	private GUISeleccionTipo Dominio;
	private boolean permitirAjenas;
	/**
	 * Replaced by the constructor argument before CrearElementos reads it.
	 */
	private String domClavePri="";

	public VCrearClave(JFrame owner, Figura f, boolean b, String dom){
		super(owner,true);
		this.figura=f;
		this.permitirAjenas=b;
		// Both fields must be set before CrearElementos, which reads permitirAjenas and
		// domClavePri.
		domClavePri=dom;

		this.setSize(280,250);
		this.setEnabled(true);
		// A tipo of 11 puts SK in the title; any other value puts PK.
		this.setTitle(Messages.get("vCrearClave.titulo")+((figura.tipo==Figura.TABLA_DIMENSIONES)?("SK"):("PK"))+Messages.get("vCrearClave.titulo2")+figura.nombre); 
		this.setLocationRelativeTo(null);

		CrearElementos();
		PosicionarElementos();
		DefinirEventos();

		this.setVisible(true);
	}

	private void CrearElementos() {
		TFClave = new JTextField();
		Dominio = new GUISeleccionTipo(true);
		// Index 2 is the default domain. When foreign keys are forbidden, the default is replaced
		// by the entry named domClavePri.
		Dominio.SeleccionarElemento(2);

		PClave = new JPanel();
		PClave.setBorder(BorderFactory.createTitledBorder(Messages.get("vCrearClave.panel_clave"))); 

		PDominio = new JPanel();
		PDominio.setBorder(BorderFactory.createTitledBorder(Messages.get("vCrearClave.dominio")));

		// These buttons are not grouped, so both can be selected at once, which picks the combined
		// primary and foreign variant; if neither is selected, a type error is shown.
		RBCPrimaria = new JRadioButton(Messages.get("vCrearAtributo.rb_cprimaria")); 
		RBCAjena = new JRadioButton(Messages.get("vCrearClave.rb_ajena")); 
		RBCPrimaria.setSelected(true);
		
		if (!(permitirAjenas)){
			RBCAjena.setEnabled(false);
			RBCPrimaria.setSelected(true);
			Dominio.SeleccionarElemento(domClavePri);
		}

		BTerminar= new JButton(Messages.get("boton.cancelar")); 
		BAgnadir= new JButton(Messages.get("vCrearClave.btn_incorporar")); 

	}

	private void PosicionarElementos() {
		this.setLayout(new GridBagLayout());


		// A 2x2 grid: the label and name field, then the two key buttons.
		PClave.setLayout(new GridLayout(2,2));
		PClave.add(new JLabel(Messages.get("vCrearClave.lbl_clave")));		
		PClave.add(TFClave);
		PClave.add(RBCPrimaria);
		PClave.add(RBCAjena);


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
		
		this.add(PClave, gbcClave);

		GridBagConstraints gbcDominio = new GridBagConstraints();
		gbcDominio.gridx = 0;
		gbcDominio.gridy = 1;
		gbcDominio.anchor = GridBagConstraints.WEST;
		gbcDominio.fill = GridBagConstraints.HORIZONTAL;
		gbcDominio.insets = new Insets(5, 5, 5, 5);

		PDominio.setLayout(new GridLayout(1,1));
		PDominio.add(Dominio);		
		this.add(PDominio, gbcDominio);

		//botones incorporar y cancelar

		Container panelBotones = new Container();
		panelBotones.setLayout(new GridLayout(1,2));
		
		Container panelIncorporar = new Container();
		panelIncorporar.setLayout(new GridBagLayout());
		panelIncorporar.add(BAgnadir, gbcBoton);
		
		
		Container panelTerminar = new Container();
		panelTerminar.setLayout(new GridBagLayout());
		panelTerminar.add(BTerminar, gbcBoton);

		panelBotones.add(panelIncorporar);
		panelBotones.add(panelTerminar);

		GridBagConstraints gbcBotones = new GridBagConstraints();
		gbcBotones.gridx = 0;
		gbcBotones.gridy = 2;
		gbcBotones.anchor = GridBagConstraints.WEST;
		gbcBotones.fill = GridBagConstraints.HORIZONTAL;
		gbcBotones.insets = new Insets(5, 5, 5, 5);

		this.add(panelBotones, gbcBotones);
	}


	private void DefinirEventos() {
		this.addWindowListener(new ManejadorVentana());

		BTerminar.addActionListener(this);
		BTerminar.setActionCommand("Terminar");

		BAgnadir.addActionListener(this);
		BAgnadir.setActionCommand("Incorporar");

		Dominio.addActionListener(this);
		Dominio.setActionCommand("Dominio");

		TFClave.addKeyListener(this);

	}

	/**
	 * Rebuilds the selector and re-registers its listener, resetting it to index 2 and not to
	 * domClavePri.
	 */
	public void recargarDominios(){
		
		PDominio.removeAll();
		
		Dominio = new GUISeleccionTipo(true);
		Dominio.addActionListener(this);
		Dominio.setActionCommand("Dominio");
		Dominio.SeleccionarElemento(2);

		GridBagConstraints gbcDominio = new GridBagConstraints();
		gbcDominio.gridx = 0;
		gbcDominio.gridy = 1;
		gbcDominio.anchor = GridBagConstraints.WEST;
		gbcDominio.fill = GridBagConstraints.HORIZONTAL;
		gbcDominio.insets = new Insets(5, 5, 5, 5);

		PDominio.setLayout(new GridLayout(1,1));
		PDominio.add(Dominio);		
		this.add(PDominio, gbcDominio);
		
		this.setVisible(true);
	}

	public class ManejadorVentana extends WindowAdapter{
		@Override
		public void windowClosing(WindowEvent e){
			AccionTerminar();
		}	
	}

	private void AccionAgnadir(){

		// Runs before the name check: a primary-only request is refused while
		// tieneOtraClaveSustituta(null) reports another such key.
		if (RBCPrimaria.isSelected() && !(RBCAjena.isSelected()) && (figura.tieneOtraClaveSustituta(null))) {
			error(Messages.get("estrella.error.multiples_sk"));
			return;
		}
		
		if(!TFClave.getText().equals("")){

			if (figura.existeNombreEnTablaEstrella(TFClave.getText())){
				error(Messages.get("vCrearClave.error.mismo_nombre")); 
			}
			else{				
				// Runs only after both validations pass, so rejected inputs never reach it.
				Figura.Clonar();

				// Primary only stores kind 0 directly and sets hayClavePrimaria. Foreign only
				// builds a Clave of kind 1, and both buttons build kind 2; each foreign variant
				// needs at least one restriction.
				if(RBCPrimaria.isSelected() && !(RBCAjena.isSelected())){
					figura.AnyadirClave(TFClave.getText(), 0,Dominio.ElementoSeleccionado());
					JOptionPane.showMessageDialog(null, ((figura.tipo==Figura.TABLA_DIMENSIONES)?Messages.get("vCrearClave.msg.sk"):Messages.get("vCrearClave.msg.cp")) + TFClave.getText() + Messages.get("vCrearClave.msg.creada"), Messages.get("vCrearClave.titulo.exito_clave"), JOptionPane.INFORMATION_MESSAGE); 
					figura.hayClavePrimaria=true;
					GUIPaneles.PEstrella.repaint();
					this.dispose();
				}
				else if(!(RBCPrimaria.isSelected()) && RBCAjena.isSelected() ){


					Clave c = new Clave(TFClave.getText(),1,Dominio.ElementoSeleccionado());
					// The restriction count of c is read right after this call; zero rejects the
					// key, discards c and keeps the dialog open.
					new VCrearCorrespondenciaFigura(null,figura,c);

					if (c.restriccionesSize() == 0 ) {
						error(Messages.get("vCrearClave.error.asociar_ajena")); 
					}
					else{	
						figura.AnyadirClave(c);
						JOptionPane.showMessageDialog(null,Messages.get("vCrearClave.msg.ca") + c.nombre() + Messages.get("vCrearClave.msg.creada"), Messages.get("vCrearClave.titulo.exito_clave"), JOptionPane.INFORMATION_MESSAGE); 
						GUIPaneles.PEstrella.repaint();
						PanelDeEstrella.cambios=true;
						this.dispose();
					}

				}
				else if (RBCPrimaria.isSelected() && RBCAjena.isSelected()) {
					Clave c = new Clave(TFClave.getText(),2,Dominio.ElementoSeleccionado());
					new VCrearCorrespondenciaFigura(null,figura,c);

					if (c.restriccionesSize() == 0 ) {
						error(Messages.get("vCrearClave.error.asociar_pka")); 
					}
					else{
						figura.AnyadirClave(c);
						GUIPaneles.PEstrella.repaint();
						PanelDeEstrella.cambios=true;

						JOptionPane.showMessageDialog(null,Messages.get("vCrearClave.msg.cpa") + c.nombre() + Messages.get("vCrearClave.msg.creada"), Messages.get("vCrearClave.titulo.exito_clave"), JOptionPane.INFORMATION_MESSAGE); 
						this.dispose();
					}

				}
				
				else{
					error(Messages.get("vCrearClave.error.sel_tipo")); 
				}
			}
		}
		else{
			error(Messages.get("vCrearClave.error.nombre_vacio")); 
		}
	}
	/**
	 * Cancelling clears PanelDeEstrella.prueba; the successful paths dispose without touching it.
	 */
	private void AccionTerminar() {
		PanelDeEstrella.prueba=null;
		this.dispose();
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// Only index 1 of the selector has an action here: it opens VDominios and rebuilds the
		// selector.
		final String comando=e.getActionCommand();
		if(comando=="Incorporar"){
			AccionAgnadir();
		}
		else if(comando=="Terminar"){
			AccionTerminar();
		}
		else if (comando=="Dominio") {
			int indice = Dominio.getSelectedIndex();
			if (indice == 1) {
				new VDominios(null);
				recargarDominios();
			}
		}
	}
	@Override
	public void keyPressed(KeyEvent e) {
		final int codigo=e.getKeyCode();
		if(codigo==TECLA_ENTER){
			AccionAgnadir();
		}
		else if(codigo==TECLA_ESC){
			AccionTerminar();
		}
	}

	@Override
	public void keyReleased(KeyEvent e) {}
	@Override
	public void keyTyped(KeyEvent e) {}

	public void error(String s){
		JOptionPane.showMessageDialog(null, s, Messages.get("error.titulo"), JOptionPane.ERROR_MESSAGE); 
	}
}
