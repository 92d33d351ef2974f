/*
 * Modal dialog that edits one DimensionDegenerada of a Figura: its name, its primary-key,
 * not-null, unique and natural-key flags, and its domain. The constructor builds the widgets from
 * the model in CrearElementos, lays them out in PosicionarElementos and wires the listeners in
 * DefinirEventos, then shows itself. Because the dialog is modal, setVisible(true) blocks, so the
 * constructor returns only after the dialog is disposed. The Accept button, the close box, Enter
 * and Escape all lead to AccionAceptar or AccionCancelar. These write changes back into the model,
 * raise PanelDeEstrella.cambios when something differed, and clear PanelDeEstrella.prueba before
 * disposing.
 */
package ventanas;

import gui.GUIPaneles;
import gui.GUISeleccionTipo;

import welbeVan.DimensionDegenerada;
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

public class VModificarDD extends JDialog implements ActionListener, KeyListener 
{
	private static final long serialVersionUID = 1L;

	private static final int TECLA_ESC    = KeyEvent.VK_ESCAPE;
	private static final int TECLA_ENTER  = KeyEvent.VK_ENTER;
	
	/**
	 * Figure that owns the edited element; its tipo picks the panel labels, and its name lookups
	 * reject a new name that is already taken.
	 */
	private Figura figura;
	/**
	 * Element being edited; its values seed the widgets and are compared against them on accept,
	 * so only fields that differ are written.
	 */
	private DimensionDegenerada d;
	
	private JPanel PDato;
	private JPanel PDominio;
	
	private JButton BCancelar, BAceptar; 
	
	private JTextField TFNombre;
	private JRadioButton RBCNoNulo, RBCUnico, RBCPrimaria, RBCNaturalKey; 
	private GUISeleccionTipo Dominio;

	private String nombreAnt;

	
	public VModificarDD(JFrame owner, Figura f, DimensionDegenerada dd) 
	{
		super(owner, true);	
		this.figura = f;
		this.d = dd;
		this.setSize(600, 280);
		this.setEnabled(true);
		this.setTitle(Messages.get("vModificarDD.titulo") + d.nombre());
		this.setLocationRelativeTo(null);
		
		// The order matters: layout and listeners use the widgets that CrearElementos creates.
		this.CrearElementos();
		this.PosicionarElementos();
		this.DefinirEventos();
		this.setVisible(true);
	}
	
	private void CrearElementos()
	{
		TFNombre = new JTextField();
		TFNombre.setText(d.nombre());
		nombreAnt = d.nombre();
		
		Dominio = new GUISeleccionTipo(true);
		
		PDato = new JPanel();		
		if(figura.tipo == Figura.TABLA_HECHOS)
		PDato.setBorder(BorderFactory.createTitledBorder(Messages.get("vModificarDato.panel_hecho")));
		else
		PDato.setBorder(BorderFactory.createTitledBorder(Messages.get("vModificarDato.panel_atributo")));  
	
		RBCPrimaria    = new JRadioButton(Messages.get("vCrearAtributo.rb_cprimaria"));
		RBCNoNulo      = new JRadioButton(Messages.get("vCrearDato.rb_nonulo"));
		RBCUnico       = new JRadioButton(Messages.get("vCrearDato.rb_unico"));
		RBCNaturalKey  = new JRadioButton(Messages.get("vCrearDato.rb_nk"));
		// The unique option is shown but always disabled here, so on accept it can only carry the
		// value loaded from the model.
		RBCUnico.setEnabled(false);
		// The radio buttons are not in a group, so exclusions are kept by hand: selecting primary
		// key clears natural key and forces not-null on and locked, and deselecting it unlocks
		// not-null again.
		RBCPrimaria.addActionListener(e -> {
			if (this.RBCPrimaria.isSelected()) {
				this.RBCNaturalKey.setSelected(false);
				this.RBCNoNulo.setSelected(true);
			}
			this.RBCNoNulo.setEnabled(!this.RBCPrimaria.isSelected());
		});
		// Selecting natural key clears primary key and unlocks not-null, but leaves the current
		// not-null selection as it is.
		RBCNaturalKey.addActionListener(e -> {
			if (this.RBCNaturalKey.isSelected()) {
				this.RBCPrimaria.setSelected(false);
				this.RBCNoNulo.setEnabled(true);
			}
		});
		// A primary key starts with not-null checked and locked, matching the primary-key
		// listener; not-null and unique are read from the model only for elements that are not
		// primary keys.
		if (d.esClavePrimaria()) {
			RBCPrimaria.setSelected(true);
			RBCNoNulo.setSelected(true);
			RBCNoNulo.setEnabled(false);
		}
		if (d.esNoNulo() && !d.esClavePrimaria())
			RBCNoNulo.setSelected(true);
		if (d.esUnico() && !d.esClavePrimaria())
			RBCUnico.setSelected(true);
		if (d.esClaveNatural())
			RBCNaturalKey.setSelected(true);

		PDominio = new JPanel();
		PDominio.setBorder(BorderFactory.createTitledBorder(Messages.get("vCrearClave.dominio")));
		
		// Preselects the current domain, so accepting without touching the selector leaves the
		// domain unchanged.
		Dominio.SeleccionarElemento(d.dominio());
		
		BCancelar  = new JButton(Messages.get("boton.cancelar"));
		BAceptar   = new JButton(Messages.get("boton.aceptar"));
	}

	private void PosicionarElementos()
	{
		this.setLayout(new GridBagLayout());

		// Three rows of three cells: label, name and spacer; primary, not-null and unique; natural
		// key and two empty labels that keep each control in its column.
		PDato.setLayout(new GridLayout(3,3));
		
		if (figura.tipo == Figura.TABLA_HECHOS)
			PDato.add(new JLabel(Messages.get("vCrearDato.lbl_hecho")));
		else
			PDato.add(new JLabel(Messages.get("vCrearDato.lbl_atributo")));
		PDato.add(TFNombre);
		PDato.add(new JLabel());
		PDato.add(RBCPrimaria); PDato.add(RBCNoNulo); PDato.add(RBCUnico);
		PDato.add(RBCNaturalKey);PDato.add(new JLabel());PDato.add(new JLabel());

		GridBagConstraints gbcClave = new GridBagConstraints();  
		gbcClave.gridx = 0; gbcClave.gridy = 0; 
		gbcClave.anchor = GridBagConstraints.WEST; gbcClave.fill = GridBagConstraints.HORIZONTAL;
		gbcClave.insets = new Insets(5,5,5,5);

		GridBagConstraints gbc1 = new GridBagConstraints();  
		gbc1.gridx = 0; gbc1.gridy = 0; 
		gbc1.insets = new Insets(5,5,5,5);

		this.add(PDato, gbcClave); 
		
		GridBagConstraints gbcDominio = new GridBagConstraints(); 
		gbcDominio.gridx = 0; gbcDominio.gridy = 1;
		gbcDominio.anchor = GridBagConstraints.WEST; gbcDominio.fill = GridBagConstraints.HORIZONTAL;
		gbcDominio.insets = new Insets(5,5,5,5);

		PDominio.setLayout(new GridLayout(1,1));
		PDominio.add(Dominio);

		this.add(PDominio, gbcDominio);

		// Each button sits in its own GridBagLayout container, so it keeps its preferred size
		// centred within its half of the one-by-two row.
		Container c3 = new Container();
		c3.setLayout(new GridLayout(1, 2));
		Container c4 = new Container();
		c4.setLayout(new GridBagLayout());
		c4.add(BAceptar, gbc1);
		Container c5 = new Container();
		c5.setLayout(new GridBagLayout());
		c5.add(BCancelar, gbc1);

		c3.add(c4); c3.add(c5);

		GridBagConstraints gbcBotones = new GridBagConstraints(); 
		gbcBotones.gridx = 0; gbcBotones.gridy = 2;
		gbcBotones.anchor = GridBagConstraints.WEST; gbcBotones.fill = GridBagConstraints.HORIZONTAL;
		gbcBotones.insets = new Insets(5,5,5,5);
		
		
		this.add(c3, gbcBotones);
	}

	
	private void DefinirEventos()
	{
		this.addWindowListener(new VModificarDD.ManejadorVentana());
		BCancelar.addActionListener(this); BCancelar.setActionCommand("Cancelar");
		BAceptar.addActionListener(this);  BAceptar.setActionCommand("Aceptar");
		Dominio.addActionListener(this);   Dominio.setActionCommand("Dominio"); 
		// Only the name field listens for keys, so Enter and Escape work only while it has focus.
		TFNombre.addKeyListener(this);
	}
	
	/**
	 * Rebuilds the domain selector after the list may have changed: the old selector is removed, a
	 * new one is set to the element's current domain, and PDominio is added back at row 1 of the
	 * dialog.
	 */
	public void recargarDominios()
	{
		PDominio.removeAll(); 
		Dominio = new GUISeleccionTipo(true);
		GridBagConstraints gbcDominio = new GridBagConstraints(); 
		// Definir la posición del panel para los dominios
		gbcDominio.gridx = 0; 
		gbcDominio.gridy = 1;
		gbcDominio.anchor = GridBagConstraints.WEST; 
		gbcDominio.fill = GridBagConstraints.HORIZONTAL;
		gbcDominio.insets = new Insets(5,5,5,5);

		// Configuración del layout
		PDominio.setLayout(new GridLayout(1,1));
		PDominio.add(Dominio);
		Dominio.SeleccionarElemento(d.dominio());
		Dominio.addActionListener(this);   Dominio.setActionCommand("Dominio"); 

		// Añadir el panel a la ventana con las restricciones adecuadas
		this.add(PDominio, gbcDominio);

		this.setVisible(true);		
	}

	
	public class ManejadorVentana extends WindowAdapter
	{
		/**
		 * Closing the window counts as cancel, so prueba is cleared on this path too.
		 */
		public void windowClosing(WindowEvent e)
		{
			AccionCancelar();
		}
	}



	private void AccionAceptar() 
	{  
		// Called first, before any validation, so it also runs when the edit is then rejected.
		Figura.Clonar();
		if (!TFNombre.getText().equals("")) {
			if (!d.nombre().equals(TFNombre.getText())
					&& ((figura.ExisteClave(TFNombre.getText())) || (figura.ExisteDato(TFNombre.getText())))) {
				JOptionPane.showMessageDialog(null,Messages.get("vModificarDato.error.mismo_nombre"), Messages.get("error.titulo"),JOptionPane.ERROR_MESSAGE);
				return;
			}
			// Flags are written to the model only after a changed name has been checked, so a
			// duplicate-name error leaves the model untouched.
			if (d.esNoNulo() != RBCNoNulo.isSelected()) {
				d.actualizarNoNulo(RBCNoNulo.isSelected());
				PanelDeEstrella.cambios = true;
			}
			if (d.esClavePrimaria() != RBCPrimaria.isSelected()) {
				d.actualizarClavePrimaria(RBCPrimaria.isSelected());
				PanelDeEstrella.cambios = true;
			}
			if (d.esUnico() != RBCUnico.isSelected()) {
				d.actualizarUnico(RBCUnico.isSelected());
				PanelDeEstrella.cambios = true;
			}
			if (d.esClaveNatural() != RBCNaturalKey.isSelected()) {
				d.actualizarClaveNatural(RBCNaturalKey.isSelected());
				PanelDeEstrella.cambios = true;
			}
			// Comprobar sólo si el nombre ha cambiado
			if (d.nombre().equals(TFNombre.getText())) {
				// Same name and same domain: the dialog just closes through AccionCancelar, and
				// any flag changes made above stay in the model; a different domain is written
				// alone.
				if (d.dominio().equals(Dominio.ElementoSeleccionado())) {
					this.AccionCancelar();
				} else {
					d.actualizarDominio(Dominio.ElementoSeleccionado());
					PanelDeEstrella.cambios = true;
					GUIPaneles.PEstrella.repaint();
					PanelDeEstrella.prueba = null;
					this.dispose();
				}
			} else {
				// A new name must not match any key or data name in the figure; only then are name
				// and domain written together.
				if ((figura.ExisteClave(TFNombre.getText())) || (figura.ExisteDato(TFNombre.getText()))) {
					JOptionPane.showMessageDialog(null,Messages.get("vModificarDato.error.mismo_nombre"), Messages.get("error.titulo"),JOptionPane.ERROR_MESSAGE);
				} else {
					d.actualizarNombre(TFNombre.getText());
					d.actualizarDominio(Dominio.ElementoSeleccionado());
					GUIPaneles.PEstrella.repaint();
					PanelDeEstrella.cambios = true;
					PanelDeEstrella.prueba = null;
					this.dispose();
				}
			}
		} else {
			error(Messages.get("vCrearClave.error.nombre_vacio"));
		}
	}

	private void AccionCancelar() 
	{
		PanelDeEstrella.prueba = null; 
		this.dispose();
	}
	
	public void actionPerformed(ActionEvent e) 
	{
		String comando = e.getActionCommand();

		// Dispatches on the action commands set in DefinirEventos.
		if (comando == "Aceptar")
			this.AccionAceptar();
		else if (comando == "Cancelar")
			this.AccionCancelar();
		else if (comando == "Dominio") {
			int indice = Dominio.getSelectedIndex();
			// Index 1 of the selector opens the domain window, then rebuilds the selector so it
			// shows the current list.
			if (indice == 1)  {
				new VDominios(null);
				recargarDominios();
			}
		}
	}

	public void keyPressed(KeyEvent e) 
	{
		int codigo = e.getKeyCode(); 

		if (codigo == TECLA_ENTER) this.AccionAceptar();
		else if (codigo == TECLA_ESC)  this.AccionCancelar();
	}
	public void keyReleased(KeyEvent e) {}
	public void keyTyped(KeyEvent e)    {}

	public void error(String s)
	{
		JOptionPane.showMessageDialog(null,s, Messages.get("error.titulo"),JOptionPane.ERROR_MESSAGE);
	}
}
