/*
 * A modal dialog for editing one named element of a figure: the user can rename it, make it a key
 * (primary, foreign or both), a plain attribute or a degenerate dimension, and pick its domain
 * type. The constructor builds, lays out and wires the components, then shows the dialog, which
 * blocks the caller until it is disposed. On accept, the new element is added to the figure first
 * and the old one, found by its original name, is removed. After that the code marks
 * PanelDeEstrella as changed and repaints GUIPaneles.PEstrella. Cancel, closing the window and
 * Escape all clear PanelDeEstrella.prueba and close without touching the figure.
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
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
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

import paneles.PanelDeEstrella;

public class VModificarElemento extends JDialog implements ActionListener, KeyListener{

	private static final long serialVersionUID = 1L;
	/**
	 * Figure being edited; every add and remove call made on accept goes to this object.
	 */
	private Figura f;
	/**
	 * Name the element had when the dialog opened. It sets the title, prefills the text field,
	 * lets an unchanged name skip the duplicate check, and names the element removed on accept.
	 */
	private String n;
	private JPanel PTipo;
	private JPanel PDominio;
	/**
	 * The primary and foreign toggles are not in the type ButtonGroup, so they can be on together;
	 * both on means a key of kind 2.
	 */
	private JRadioButton RBCPrimaria;
	private JRadioButton RBCAjena;
	private JRadioButton RBCClave;
	private JRadioButton RBCDato;
	private JRadioButton RBCDD;
	private JButton BCancelar;
	private JButton BAceptar;
	private JTextField TFNombre;
	private GUISeleccionTipo Dominio;
	
	private static final int TECLA_ENTER = KeyEvent.VK_ENTER;
	private static final int TECLA_ESC = KeyEvent.VK_ESCAPE;
	
	public VModificarElemento(JFrame owner, Figura figura, String nombre){	
		// The dialog is modal, so the setVisible(true) call at the end of the constructor returns
		// only after the dialog is disposed.
		super(owner, true);
		f=figura;
		n=nombre;
		setEnabled(true);
		setTitle(Messages.get("vmodificar.lbl.titulo") + n);
		setLocationRelativeTo(null);
		// The order matters: components must exist before they are laid out and wired, and pack
		// must run before the dialog is shown.
		CrearElementos();
		PosicionarElementos();
		DefinirEventos();
		this.pack();
		setVisible(true);	
	}

	private void CrearElementos() {
		TFNombre = new JTextField();
		TFNombre.setText(n);
		Dominio = new GUISeleccionTipo(true);
		
		PTipo=new JPanel();
		PTipo.setBorder(BorderFactory.createTitledBorder(Messages.get("vmodificar.lbl.tipo_dato")));	
		PDominio=new JPanel();
		PDominio.setBorder(BorderFactory.createTitledBorder(Messages.get("vmodificar.lbl.dominio")));
		RBCPrimaria=new JRadioButton(Messages.get("vmodificar.cb.clave_primaria"));
		RBCAjena=new JRadioButton(Messages.get("vmodificar.cb.clave_ajena"));
		RBCClave=new JRadioButton(Messages.get("vmodificar.lbl.clave"));
		RBCDato=new JRadioButton(Messages.get("vmodificar.lbl.atributo")); 
		RBCDD=new JRadioButton(Messages.get("vmodificar.lbl.dim_degenerada")); 
		// Only the three element types are exclusive; the two key toggles stay independent of this
		// group and of each other.
		ButtonGroup BGTipo=new ButtonGroup();
		BGTipo.add(RBCClave);
		BGTipo.add(RBCDato);
		BGTipo.add(RBCDD);
		BCancelar=new JButton(Messages.get("vmodificar.btn.cancelar"));
		BAceptar=new JButton(Messages.get("vmodificar.btn.aceptar"));
		// A figure whose tipoFigura() returns 11 may hold only one primary key when the preference
		// disallows several. If it already has one, the primary toggle is locked off and foreign
		// is preselected.
		if((!VPrincipal.Preferencias.variasPKTDimension) && (f.tipoFigura()==Figura.TABLA_DIMENSIONES) 
				&& f.hayClavePrimaria){
			RBCPrimaria.setEnabled(false);
			RBCAjena.setSelected(true);
		}
		if(f.tipo==Figura.TABLA_DIMENSIONES) RBCDD.setVisible(false);
		// The dialog opens with the key toggles hidden and the domain selector at index 0, until
		// the user picks the key type.
		ocultarClaves();
	}

	private void PosicionarElementos() {
		setLayout(new GridBagLayout());

		PTipo.setLayout(new GridLayout(3,3));
		JLabel L1=new JLabel(Messages.get("vmodificar.lbl.nombre"));
		PTipo.add(L1);
		PTipo.add(TFNombre);
		PTipo.add(RBCClave);
		PTipo.add(RBCDato);
		PTipo.add(RBCDD);
		PTipo.add(RBCPrimaria);
		PTipo.add(RBCAjena);
		GridBagConstraints gbcClave = new GridBagConstraints();
		gbcClave.gridx = 0;
		gbcClave.gridy = 0;
		gbcClave.anchor = GridBagConstraints.WEST;
		gbcClave.fill = GridBagConstraints.HORIZONTAL;
		gbcClave.insets = new Insets(5, 5, 5, 5);
		// The same constraints are given to both button containers, so each button sits centred in
		// its own half of the two-column grid.
		GridBagConstraints gbc1 = new GridBagConstraints();
		gbc1.gridx = 0;
		gbc1.gridy = 0;
		gbc1.insets = new Insets(5, 5, 5, 5); 
		add(PTipo,gbcClave);

		GridBagConstraints gbcDominio = new GridBagConstraints();
		gbcDominio.gridx = 0;
		gbcDominio.gridy = 1;
		gbcDominio.anchor = GridBagConstraints.WEST;
		gbcDominio.fill = GridBagConstraints.HORIZONTAL;
		gbcDominio.insets = new Insets(5, 5, 5, 5);	
		PDominio.setLayout(new GridLayout(1, 1)); 
		PDominio.add(Dominio);
		add(PDominio,gbcDominio );
		
		Container c3 = new Container();
		c3.setLayout(new GridLayout(1, 2));
		Container c4 = new Container();
		c4.setLayout(new GridBagLayout());
		c4.add(BAceptar, gbc1);
		Container c5 = new Container();
		c5.setLayout(new GridBagLayout());
		c5.add(BCancelar, gbc1);
		c3.add(c4);
		c3.add(c5);
		

		GridBagConstraints gbcBotones= new GridBagConstraints();
		gbcBotones.gridx = 0;
		gbcBotones.gridy = 2;
		gbcBotones.anchor = GridBagConstraints.WEST;
		gbcBotones.fill = GridBagConstraints.HORIZONTAL;
		gbcBotones.insets = new Insets(5, 5, 5, 5);	
		add(c3,gbcBotones);
		
	}

	private void DefinirEventos() {
		this.addWindowListener(new ManejadorVentana() );
		
		BCancelar.addActionListener(this);
		BCancelar.setActionCommand("Cancelar");
		BAceptar.addActionListener(this);
		BAceptar.setActionCommand("Aceptar");
		Dominio.addActionListener(this);
		Dominio.setActionCommand("Dominio");
		TFNombre.addKeyListener(this);
		// Selecting all text on focus lets typing replace the whole old name at once.
		TFNombre.addFocusListener(nuevoFocus());
		RBCClave.addActionListener(this);
		RBCClave.setActionCommand("Claves");
		RBCDD.addActionListener(this);
		// Attribute and degenerate dimension share one command because both simply hide the key
		// toggles.
		RBCDD.setActionCommand("Datos");
		RBCDato.addActionListener(this);
		RBCDato.setActionCommand("Datos");
		}
	
	/**
	 * Rebuilds the domain selector from scratch so that domains created in VDominios appear in the
	 * list. The new instance must be registered again as an action source, and any earlier
	 * selection is lost.
	 */
	public void recargarDominios(){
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
		PDominio.setLayout(new GridLayout(1, 1)); 
		PDominio.add(Dominio);
		add(PDominio,gbcDominio );	
		setVisible(true);
	}
	
	public class ManejadorVentana extends WindowAdapter {
		@Override
		public void windowClosing(WindowEvent e) {
			AccionCancelar();
		}
	}

	private void AccionAceptar() {
		
		// A plain primary key, which is primary without foreign, is refused when the figure
		// already has another surrogate key. This check runs before the name is validated.
		if(RBCClave.isSelected()&&RBCPrimaria.isSelected()&&(!RBCAjena.isSelected())){
				if(f.tieneOtraClaveSustituta(null)){
					error(Messages.get("estrella.error.multiples_sk"));
					return;
				}		
		}
		// Figura.Clonar() runs before the name checks, so it is called even when the name is then
		// rejected.
		Figura.Clonar();
		if(!TFNombre.getText().equals("")){
			// A name left unchanged skips the duplicate check, so an element is never reported as
			// clashing with itself.
			if((!TFNombre.getText().equals(n))&&(f.existeNombreEnTablaEstrella(TFNombre.getText()))){
				error(Messages.get("vmodificar.msg.error_mismo_nombre1")+ Messages.get(("vmodificar.msg.error_mismo_nombre2")));
				return;
			}
			if(RBCClave.isSelected()){
			
				if(RBCPrimaria.isSelected() && !RBCAjena.isSelected()){
					// Key kinds are passed as numbers: primary only is 0, foreign only is 1, both
					// is 2. The new key is added before the old element is removed.
					f.AnyadirClave(TFNombre.getText(), 0, Dominio.ElementoSeleccionado());
					f.eliminarElemento(n);
					PanelDeEstrella.cambios = true;
					f.hayClavePrimaria=true;
					GUIPaneles.PEstrella.repaint();
					this.dispose();
					JOptionPane.showMessageDialog(null, Messages.get("vmodificar.msg.exito_cp1")+TFNombre.getText()+Messages.get("vmodificar.msg.exito_cp2"), Messages.get("vmodificar.titulo.exito_cp"), JOptionPane.INFORMATION_MESSAGE);
				}
				else if(!RBCPrimaria.isSelected() && RBCAjena.isSelected()){
					Clave c = new Clave(TFNombre.getText(), 1, Dominio.ElementoSeleccionado());	
					// The restrictions on c are read as soon as this call returns. If none were
					// added, the key is rejected and this dialog stays open so the user can retry.
					new VCrearCorrespondenciaFigura(null, f, c);
					if(c.restriccionesSize()==0){
						error(Messages.get("vmodificar.msg.error_asociar_ca1")+Messages.get("vmodificar.msg.error_asociar_ca2"));
					}
					else{
						f.AnyadirClave(c);
						PanelDeEstrella.cambios=true;
						f.eliminarElemento(n);
						GUIPaneles.PEstrella.repaint();
						this.dispose();
						JOptionPane.showMessageDialog(null, Messages.get("vmodificar.msg.exito_ca1")+c.nombre()+Messages.get("vmodificar.msg.exito_ca2"), Messages.get("vmodificar.titulo.exito_ca"), JOptionPane.INFORMATION_MESSAGE);
					}
				}
				else if(RBCPrimaria.isSelected() && RBCAjena.isSelected()){
					Clave c = new Clave(TFNombre.getText(), 2, Dominio.ElementoSeleccionado());
					new VCrearCorrespondenciaFigura(null, f, c);
					if(c.restriccionesSize()==0){
						error(Messages.get("vmodificar.msg.error_asociar_cpa1")+Messages.get("vmodificar.msg.error_asociar_cpa2"));
					}
					else{
						f.AnyadirClave(c);
						PanelDeEstrella.cambios = true;
						f.eliminarElemento(n);
						GUIPaneles.PEstrella.repaint();
						this.dispose();
						JOptionPane.showMessageDialog(null, Messages.get("vmodificar.msg.exito_cpa1")+c.nombre()+Messages.get("vmodificar.msg.exito_cpa2"), Messages.get("vmodificar.titulo.exito_cpa"), JOptionPane.INFORMATION_MESSAGE);
					}
				}
				else{
					// The key type was chosen but neither toggle is on, so nothing is changed.
					error(Messages.get("vmodificar.msg.error_seleccionar_clave"));
				}
			} else if(RBCDato.isSelected()){
				f.AnyadirDato(TFNombre.getText(), Dominio.ElementoSeleccionado(), false,false);
				PanelDeEstrella.cambios = true;
				f.eliminarElemento(n);
				GUIPaneles.PEstrella.repaint();
				this.dispose();
				JOptionPane.showMessageDialog(null, Messages.get("vmodificar.msg.exito_atributo1")+TFNombre.getText()+Messages.get("vmodificar.msg.exito_atributo2"), Messages.get("vmodificar.titulo.exito_atributo"), JOptionPane.INFORMATION_MESSAGE);
			}
			else if(RBCDD.isSelected()){
				// The last argument is the primary toggle, which may be hidden here but still
				// keeps whatever state it had when last shown.
				f.AnyadirDD(TFNombre.getText(), Dominio.ElementoSeleccionado(), false,false,RBCPrimaria.isSelected());
				PanelDeEstrella.cambios = true;
				f.eliminarElemento(n);
				GUIPaneles.PEstrella.repaint();
				this.dispose();
				JOptionPane.showMessageDialog(null, Messages.get("vmodificar.msg.exito_dimdeg1")+TFNombre.getText()+Messages.get("vmodificar.msg.exito_dimdeg2"), Messages.get("vmodificar.titulo.exito_dimdeg"), JOptionPane.INFORMATION_MESSAGE);
			}
			else{
				error(Messages.get("vmodificar.msg.error_seleccionar_tipo1")+Messages.get("vmodificar.msg.error_seleccionar_tipo2"));
			}
			
		}else{
			error(Messages.get("vmodificar.msg.error_nombre"));
		}
	}

	private void AccionCancelar() {
		// Clearing PanelDeEstrella.prueba happens on every cancel path: the button, Escape and the
		// window close box.
		PanelDeEstrella.prueba=null;
		this.dispose();
	}

	
	public void actionPerformed(ActionEvent e) {
		String comando = e.getActionCommand();
		if(comando == "Aceptar"){
			AccionAceptar();
		}
		else if(comando == "Cancelar"){
			AccionCancelar();
		}
		else if(comando == "Dominio"){
			// Choosing the entry at index 1 opens VDominios and then rebuilds the selector so the
			// list is read again.
			int indice = Dominio.getSelectedIndex();
			if(indice == 1){
				new VDominios(null);// Crear Dominios
				recargarDominios();
			}
		}
		else if(comando == "Claves") mostrarClaves();
		else if(comando == "Datos") ocultarClaves();
	}
	
	private void mostrarClaves(){
		RBCAjena.setVisible(true);
		RBCPrimaria.setVisible(true);
		// Showing the key toggles also moves the domain selector to index 2; hiding them moves it
		// back to index 0.
		Dominio.SeleccionarElemento(2);
	}
	
	private void ocultarClaves(){
		RBCAjena.setVisible(false);
		RBCPrimaria.setVisible(false);
		Dominio.SeleccionarElemento(0);
	}

	/**
	 * This listener is registered only on the name field, so Enter and Escape act as accept and
	 * cancel only while that field has focus.
	 */
	public void keyPressed(KeyEvent e) {
		int codigo = e.getKeyCode();
		if (codigo == TECLA_ENTER) {
			AccionAceptar();
		} else if (codigo == TECLA_ESC) {
			AccionCancelar();
		}
	}

	public void keyReleased(KeyEvent e) {	}

	public void keyTyped(KeyEvent e) {	}
	
	/**
	 * Errors are shown with no parent window; this dialog is not disposed, so the user's entries
	 * stay in place.
	 */
	public void error(String s){
		JOptionPane.showMessageDialog(null, s, Messages.get("vmodificar.titulo.error"), JOptionPane.ERROR_MESSAGE);
	}
	
	private FocusListener nuevoFocus() {
		return new FocusListener() {
			public void focusLost(final FocusEvent pE) {}
			public void focusGained(final FocusEvent pE) {
				JTextField t = (JTextField) pE.getSource();
				t.selectAll();
	        }
		};
	}

}
