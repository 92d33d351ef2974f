/*
 * Shows a modal dialog that collects a name, a visibility, an optional key kind and a domain for a
 * new attribute, and adds that attribute to the Figura passed in. The constructor builds the
 * widgets, lays them out, wires the listeners and then shows the dialog. Because the dialog is
 * modal, the constructor stays in setVisible until dispose is called. The add button and Enter in
 * the name field both go through AccionAgnadir, while cancel, Esc and closing the window go
 * through AccionTerminar. Picking index 1 or DECIMAL in the domain selector opens a secondary
 * dialog and then rebuilds the selector.
 */
package ventanas;

import gui.GUIPaneles;
import gui.GUISeleccionTipo;

import welbeVan.AtributoUML;
import welbeVan.Dominio;
import welbeVan.Figura;
import welbeVan.Messages;

import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

import paneles.PanelDeUML;

public class VCrearAtributo extends JDialog implements ActionListener, KeyListener{

	private static final long serialVersionUID = 1L;
	/**
	 * Key codes compared with KeyEvent.getKeyCode in keyPressed; only the name field has this key
	 * listener.
	 */
	private static final int TECLA_ENTER = 10;
	private static final int TECLA_ESC = 27;
	private Figura figura;
	private JPanel PAtributo, PDominio, PClave;
	private JRadioButton RBPublico,RBPrivado,RBProtegido, RBCPrimaria, RBCAlternativa;
	private JButton BCancelar, BAgnadir;
	private JTextField TFNombre;
	private GUISeleccionTipo Dominio;

	public VCrearAtributo(JFrame owner, Figura f){
		// The true argument makes the dialog modal, so the final setVisible(true) blocks the
		// caller until dispose.
		super(owner,true);
		this.figura=f;

		this.setSize(300,300);
		this.setEnabled(true);
		this.setTitle(Messages.get("vCrearAtributo.titulo")+figura.nombre); 
		this.setLocationRelativeTo(null);

		// The order matters: the layout and event steps use the fields created here, and showing
		// the dialog comes last because a modal setVisible does not return until it closes.
		CrearElementos();
		PosicionarElementos();
		DefinirEventos();

		this.setVisible(true);
	}

	private void CrearElementos() {
		TFNombre = new JTextField();
		Dominio = new GUISeleccionTipo(true);

		PAtributo = new JPanel();
		PAtributo.setBorder(BorderFactory.createTitledBorder(Messages.get("vCrearAtributo.panel"))); 

		PDominio = new JPanel();
		PDominio.setBorder(BorderFactory.createTitledBorder(Messages.get("vCrearClave.dominio")));

		PClave = new JPanel();
		PClave.setBorder(BorderFactory.createTitledBorder(Messages.get("vCrearAtributo.panel_clave"))); 

		RBPublico = new JRadioButton(Messages.get("vCrearAtributo.rb_publico")); 
		RBProtegido = new JRadioButton(Messages.get("vCrearAtributo.rb_protegido")); 
		RBPrivado = new JRadioButton(Messages.get("vCrearAtributo.rb_privado")); 
		// The three visibility buttons share a ButtonGroup and one starts selected, so exactly one
		// of them stays selected and AccionAgnadir always maps visibility to 0, 1 or 2.
		RBPublico.setSelected(true);

		// The key buttons are not in a ButtonGroup; seleccionadoRB keeps them exclusive, and both
		// may be clear, which yields key kind 0.
		RBCPrimaria = new JRadioButton(Messages.get("vCrearAtributo.rb_cprimaria")); 
		RBCAlternativa = new JRadioButton(Messages.get("vCrearAtributo.rb_calternativa")); 

		ButtonGroup BGTipo = new ButtonGroup();
		BGTipo.add(RBPublico);
		BGTipo.add(RBProtegido);
		BGTipo.add(RBPrivado);


		BCancelar= new JButton(Messages.get("boton.cancelar")); 
		BAgnadir= new JButton(Messages.get("vCrearAtributo.btn_incorporar")); 

	}

	private void PosicionarElementos() {
		this.setLayout(new GridBagLayout());


		//insertamos panel superior para el nombre y la visibilidad
		PAtributo.setLayout(new GridLayout(2,3));
		// GridLayout fills row by row: the label, a blank cell and the text field form the first
		// row, and the three visibility buttons form the second.
		PAtributo.add(new JLabel(Messages.get("vCrearAtributo.lbl_nombre")));		
		PAtributo.add(new JLabel("")); 
		PAtributo.add(TFNombre);
		PAtributo.add(RBPublico);
		PAtributo.add(RBPrivado);
		PAtributo.add(RBProtegido);

		//dentro del panel de la clave se introducen los tipos de clave
		PClave.setLayout(new GridLayout(1,2));
		PClave.add(RBCPrimaria);
		PClave.add(RBCAlternativa);


		// All sections stack in one column: attributes at row 0, key at row 1, domain at row 2 and
		// buttons at row 3.
		GridBagConstraints gbcAtributo = new GridBagConstraints();
		gbcAtributo.gridx = 0;
		gbcAtributo.gridy = 0;
		gbcAtributo.anchor = GridBagConstraints.WEST;
		gbcAtributo.fill = GridBagConstraints.HORIZONTAL;
		gbcAtributo.insets = new Insets(5, 5, 5, 5);
		
		GridBagConstraints gbcClave = new GridBagConstraints();
		gbcClave.gridx = 0;
		gbcClave.gridy = 1;
		gbcClave.anchor = GridBagConstraints.WEST;
		gbcClave.fill = GridBagConstraints.HORIZONTAL;
		gbcClave.insets = new Insets(5, 5, 5, 5);
		
		// One constraint object serves both button containers; each has its own GridBagLayout, so
		// gridy 0 centres each button in its half.
		GridBagConstraints gbcBoton = new GridBagConstraints();
		gbcBoton.gridx = 0;
		gbcBoton.gridy = 0;
		gbcBoton.insets = new Insets(5, 5, 5, 5);

		this.add(PAtributo, gbcAtributo);
		this.add(PClave, gbcClave);

		GridBagConstraints gbcDominio = new GridBagConstraints();
		gbcDominio.gridx = 0;
		gbcDominio.gridy = 2;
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
		panelTerminar.add(BCancelar, gbcBoton);

		panelBotones.add(panelIncorporar);
		panelBotones.add(panelTerminar);

		GridBagConstraints gbcBotones = new GridBagConstraints();
		gbcBotones.gridx = 0;
		gbcBotones.gridy = 3;
		gbcBotones.anchor = GridBagConstraints.WEST;
		gbcBotones.fill = GridBagConstraints.HORIZONTAL;
		gbcBotones.insets = new Insets(5, 5, 5, 5);

		this.add(panelBotones, gbcBotones);
	}


	private void DefinirEventos() {
		this.addWindowListener(new ManejadorVentana());

		BCancelar.addActionListener(this);
		BCancelar.setActionCommand("Terminar");

		BAgnadir.addActionListener(this);
		BAgnadir.setActionCommand("Incorporar");

		Dominio.addActionListener(this);
		Dominio.setActionCommand("Dominio");

		TFNombre.addKeyListener(this);
		RBCPrimaria.addItemListener(new seleccionadoRB());
		RBCAlternativa.addItemListener(new seleccionadoRB());

	}
	/**
	 * Drops the old selector and builds a new GUISeleccionTipo, re-registering this dialog with
	 * the Dominio command so selector events still reach actionPerformed; the earlier selection is
	 * not carried over.
	 */
	public void recargarDominios(){
		
		PDominio.removeAll();
		
		Dominio = new GUISeleccionTipo(true);
		Dominio.addActionListener(this);
		Dominio.setActionCommand("Dominio");

		GridBagConstraints gbcDominio = new GridBagConstraints();
		gbcDominio.gridx = 0;
		gbcDominio.gridy = 2;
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
	/**
	 * Keeps the two key buttons exclusive. The setSelected(false) calls fire DESELECTED events,
	 * which the SELECTED check ignores, so this does not recurse. Unticking a button leaves
	 * neither one selected.
	 */
	public class seleccionadoRB implements ItemListener{
		@Override
		public void itemStateChanged(ItemEvent e){
			Object boton=e.getSource();

			if(e.getStateChange()==ItemEvent.SELECTED){
				if(boton==RBCPrimaria){ 
					RBCPrimaria.setSelected(true);
					RBCAlternativa.setSelected(false);
				}
				else if(boton==RBCAlternativa){ 
					RBCPrimaria.setSelected(false);
					RBCAlternativa.setSelected(true);
				}
			}
		}
	}
	/**
	 * An empty name or a name already reported by existeAtributo shows an error and leaves the
	 * dialog open. Only a successful add disposes it.
	 */
	private void AccionAgnadir(){
		if(!(TFNombre.getText().equals(""))){
			if (figura.existeAtributo(TFNombre.getText())){
				error(Messages.get("vCrearAtributo.error.mismo_nombre")); 
			}
			else{
				// Runs before agregarAtributo, so it sees the figure without the new attribute.
				Figura.Clonar();

				// The mapping is public 0, protected 1, private 2, and for keys none 0, primary 1,
				// alternative 2; for example, private with an alternative key builds
				// AtributoUML(name, 2, 2, domain).
				int tipoAtributo=-1;
				int tipoClave=0;
				if(RBPublico.isSelected())
					tipoAtributo=0;
				else if(RBPrivado.isSelected())
					tipoAtributo=2;
				else if(RBProtegido.isSelected())
					tipoAtributo=1;
				if(RBCPrimaria.isSelected())
					tipoClave=1;
				else if(RBCAlternativa.isSelected())
					tipoClave=2;

				figura.agregarAtributo(new AtributoUML(TFNombre.getText(),tipoAtributo,tipoClave,Dominio.ElementoSeleccionado()));
				// Repaints the UML panel and raises its change flag once the attribute is stored.
				GUIPaneles.PUML.repaint();
				PanelDeUML.cambios(true);

				this.dispose();
			}
		}
		else{
			error(Messages.get("vCrearAtributo.error.nombre_vacio")); 
		}
	}
	/**
	 * Cancelling clears PanelDeUML.prueba; the successful path in AccionAgnadir disposes without
	 * touching it.
	 */
	private void AccionTerminar() {
		PanelDeUML.prueba=null;
		this.dispose();
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// The command strings are the ones assigned in DefinirEventos and recargarDominios.
		final String comando=e.getActionCommand();
		if(comando=="Incorporar"){
			AccionAgnadir();
		}
		else if(comando=="Terminar"){
			AccionTerminar();
		}
		else if(comando=="Dominio"){			
			int indice = Dominio.getSelectedIndex();
			String nombreSeleccion = Dominio.ElementoSeleccionado();
			
			// Index 1 opens VDominios; the selector is then rebuilt.
			if (indice == 1) {
				new VDominios(null);
				recargarDominios();
			}
			else
			if (nombreSeleccion.equals("DECIMAL")) {
				VDecimal vDecimal = new VDecimal(null);	
				// With precision 10 and scale 2, the domain name becomes DECIMAL(10,2) and the
				// type string Decimal(10,2). The domain is registered, the selector is rebuilt and
				// that entry is selected; if VDecimal is not confirmed, the selector returns to
				// index 0.
				if (vDecimal.Confirmado) {
					String nombreDominio = "DECIMAL("+vDecimal.Precision+","+vDecimal.Escala+")";
					String tipoStr = "Decimal("+vDecimal.Precision+","+vDecimal.Escala+")";
					Dominio d = new Dominio (nombreDominio, tipoStr, vDecimal.Precision, vDecimal.Escala);
					d.AgnadeDominio();
					recargarDominios();
					Dominio.SeleccionarElemento(nombreDominio);
				}
				else
					Dominio.setSelectedIndex(0);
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

	/**
	 * The message box has no parent component, so it is centred on the screen rather than on this
	 * dialog.
	 */
	public void error(String s){
		JOptionPane.showMessageDialog(null, s, Messages.get("error.titulo"), JOptionPane.ERROR_MESSAGE); 
	}
}
