/*
 * Modal dialog that edits one Dato of a Figura: its name, its not-null, unique and natural-key
 * flags, and its domain. When figura.tipo is not 10, it also edits a super-natural-key flag and an
 * SCD type. Construction runs CrearElementos, PosicionarElementos and DefinirEventos in that
 * order, packs the dialog and keeps the packed size as the minimum; being modal, the constructor
 * returns only once the dialog is disposed. The domain selector can open VDominios or VDecimal and
 * then rebuild itself through recargarDominios. Accepting compares every widget with the model,
 * writes only what differs, raises PanelDeEstrella.cambios and clears PanelDeEstrella.prueba,
 * which cancelling also clears.
 */
package ventanas;

import gui.GUIPaneles;
import gui.GUISeleccionTipo;

import welbeVan.Clave;
import welbeVan.Dato;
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
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

import paneles.PanelDeEstrella;

public class VModificarDato extends JDialog implements ActionListener, KeyListener 
{
	private static final long serialVersionUID = 1L;


	private static final int TECLA_ESC    = KeyEvent.VK_ESCAPE;
	private static final int TECLA_ENTER  = KeyEvent.VK_ENTER;
	
	private Figura figura;
	private Dato dato;
	
	private JPanel PDato;
	private JPanel PDominio;
	
	private JButton BCancelar, BAceptar; 
	
	private JTextField TFDato;
	private JRadioButton RBCNoNulo, RBCUnico, RBCNaturalKey, RBCSuperNaturalKey; 
	/**
	 * Created only when figura.tipo is not 10, like RBCSuperNaturalKey; otherwise both stay null
	 * and AccionAceptar checks for that.
	 */
	private JComboBox<String> CBScd;

	private GUISeleccionTipo Dominio;

	private String nombreAnt;

	
	/**
	 * 
	 * @param owner: ventana propietaria.
	 */
	public VModificarDato(JFrame owner, Figura f, Dato d) 
	{
		super(owner, true);	
		this.figura = f;
		this.dato = d;
		this.setEnabled(true);
		// A tipo of 10 picks the hecho title and labels throughout; any other value picks the
		// atributo ones.
		if(figura.tipo == Figura.TABLA_HECHOS)
			this.setTitle(Messages.get("vModificarDato.titulo_hecho") + dato.nombre());
		else
			this.setTitle(Messages.get("vModificarDato.titulo_atributo") + dato.nombre());
		this.CrearElementos();
		this.PosicionarElementos();
		this.DefinirEventos();
		this.pack();
		this.setMinimumSize(this.getSize());
		this.setLocationRelativeTo(null);
		this.setVisible(true);
	}
	
	private void CrearElementos()
	{
		TFDato = new JTextField();
		// Seeds the field with nombreEfectivo, the same value AccionAceptar compares against to
		// decide whether the name changed.
		TFDato.setText(dato.nombreEfectivo());
		nombreAnt = dato.nombreEfectivo();
		
		Dominio = new GUISeleccionTipo(true);
		
		PDato = new JPanel();		
		if(figura.tipo == Figura.TABLA_HECHOS)
		PDato.setBorder(BorderFactory.createTitledBorder(Messages.get("vModificarDato.panel_hecho")));
		else
		PDato.setBorder(BorderFactory.createTitledBorder(Messages.get("vModificarDato.panel_atributo")));  

		RBCNoNulo      = new JRadioButton(Messages.get("vCrearDato.rb_nonulo"));
		RBCUnico       = new JRadioButton(Messages.get("vCrearDato.rb_unico"));
		RBCNaturalKey  = new JRadioButton(Messages.get("vCrearDato.rb_nk"));


		if (dato.esNoNulo()) RBCNoNulo.setSelected(true);
		if (dato.esUnico())     RBCUnico.setSelected(true);
		if (dato.esClaveNatural())   RBCNaturalKey.setSelected(true);
		// SCD combo index 0 stands for scdTipo -1, so the index is the type plus one; for example,
		// type 2 selects index 3.
		if (figura.tipo != Figura.TABLA_HECHOS) {
			RBCSuperNaturalKey  = new JRadioButton(Messages.get("vCrearDato.rb_snk"));
			RBCSuperNaturalKey.setToolTipText(Messages.get("vCrearDato.rb_snk_tooltip")); 
			if (dato.esClaveSuperNatural()) RBCSuperNaturalKey.setSelected(true); 
			CBScd = new JComboBox<>(VCrearDato.opcionesSCD());
			CBScd.setToolTipText(Messages.get("vCrearDato.cb_scd_tooltip")); 
			// The prototype value fixes the combo's width instead of measuring every option.
			CBScd.setPrototypeDisplayValue("Tipo 0: conservar original");
			CBScd.setSelectedIndex(dato.scdTipo() + 1);
		} //en hechos no se puede discernir, ni definir scd

		PDominio = new JPanel();
		PDominio.setBorder(BorderFactory.createTitledBorder(Messages.get("vCrearClave.dominio")));
		
		Dominio.SeleccionarElemento(dato.dominio());
		
		BCancelar  = new JButton(Messages.get("boton.cancelar"));
		BAceptar   = new JButton(Messages.get("boton.aceptar"));
		// On a conformed figure the name field gets an extra tooltip, and accepting a new name
		// sets a local name rather than the name itself.
		if (figura.conformada){
			this.TFDato.setEditable(true);
			this.TFDato.setToolTipText(Messages.get("vModificarDato.tooltip_conformada"));
		}
	}

	private void PosicionarElementos()
	{
		this.setLayout(new GridBagLayout());
		boolean esDimension = figura.tipo != Figura.TABLA_HECHOS;
		// Non-10 figures use four rows of three cells (name, three flags, super-natural key, SCD),
		// and tipo 10 uses only the first two; empty labels pad rows so controls stay in their
		// columns.
		PDato.setLayout(new GridLayout(esDimension ? 4 : 2,3));
		
		if (figura.tipo == Figura.TABLA_HECHOS)
			PDato.add(new JLabel(Messages.get("vCrearDato.lbl_hecho")));
		else
			PDato.add(new JLabel(Messages.get("vCrearDato.lbl_atributo")));
		PDato.add(TFDato);
		PDato.add(new JLabel()); // space
		PDato.add(RBCNoNulo);   PDato.add(RBCUnico);       PDato.add(RBCNaturalKey);
		if (esDimension) {
			PDato.add(RBCSuperNaturalKey); PDato.add(new JLabel()); PDato.add(new JLabel());
			PDato.add(new JLabel(Messages.get("vCrearDato.lbl_scd"))); PDato.add(CBScd); PDato.add(new JLabel());
		}
		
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
		this.addWindowListener(new VModificarDato.ManejadorVentana());
		BCancelar.addActionListener(this); BCancelar.setActionCommand("Cancelar");
		BAceptar.addActionListener(this);  BAceptar.setActionCommand("Aceptar");
		Dominio.addActionListener(this);   Dominio.setActionCommand("Dominio"); 
		TFDato.addKeyListener(this);
	}
	
	public void recargarDominios()
	{
		PDominio.removeAll(); 
		// Replaces the selector with a new one set to the dato's current domain; PDominio is added
		// back at row 1 of the dialog layout.
		Dominio = new GUISeleccionTipo(true);
		GridBagConstraints gbcDominio = new GridBagConstraints(); 
		gbcDominio.gridx = 0; gbcDominio.gridy = 1;
		gbcDominio.anchor = GridBagConstraints.WEST; gbcDominio.fill = GridBagConstraints.HORIZONTAL;
		gbcDominio.insets = new Insets(5,5,5,5);

		PDominio.setLayout(new GridLayout(1,1));
		PDominio.add(Dominio);
		Dominio.SeleccionarElemento(dato.dominio());
		Dominio.addActionListener(this);   Dominio.setActionCommand("Dominio");
		this.add(PDominio, gbcDominio); //necessari en el cas que afegim un nou domini

		this.setVisible(true);		
	}


	
	public class ManejadorVentana extends WindowAdapter
	{
		public void windowClosing(WindowEvent e)
		{
			AccionCancelar();
		}
	}



	private void AccionAceptar() 
	{  
		// Called before validation, so it also runs when the edit is rejected.
		Figura.Clonar();
		
		// Only the trimmed text is checked and stored, so surrounding spaces never reach the
		// model, and a blank name is rejected.
		if(!TFDato.getText().trim().equals("")) {
			String nuevoNombre = TFDato.getText().trim();
			if (!dato.nombreEfectivo().equals(nuevoNombre) && existeNombreEnOtroElemento(nuevoNombre)) {
				JOptionPane.showMessageDialog(null,Messages.get("vModificarDato.error.mismo_nombre"), Messages.get("error.titulo"),JOptionPane.ERROR_MESSAGE);
				return;
			}
			// Each flag is written only when it differs from the model, after a changed name has
			// passed the duplicate check.
			if (dato.esNoNulo() != RBCNoNulo.isSelected()) {
				dato.actualizarNoNulo(RBCNoNulo.isSelected());
				PanelDeEstrella.cambios = true;
			}
			if (dato.esUnico() != RBCUnico.isSelected()) {
				dato.actualizarUnico(RBCUnico.isSelected());
				PanelDeEstrella.cambios = true;
			}
			if (dato.esClaveNatural() != RBCNaturalKey.isSelected()) {
				dato.actualizarClaveNatural(RBCNaturalKey.isSelected());
				PanelDeEstrella.cambios = true;
			}
			// Skipped when tipo is 10, because these widgets were never created.
			if (RBCSuperNaturalKey != null)
				if (dato.esClaveSuperNatural() != RBCSuperNaturalKey.isSelected()) {
					dato.actualizarClaveSuperNatural(RBCSuperNaturalKey.isSelected());
					PanelDeEstrella.cambios = true;
				}
			if (CBScd != null) {
				// Undoes the +1 offset from CrearElementos: index 0 maps back to -1 and index 3 to
				// type 2.
				int nuevoSCD = CBScd.getSelectedIndex() - 1;
				if (dato.scdTipo() != nuevoSCD) {
					dato.actualizarSCD(nuevoSCD);
					PanelDeEstrella.cambios = true;
				}
			}
			//comprobamos solo si el nombre ha cambiado
			if(dato.nombreEfectivo().equals(nuevoNombre))
			{
				// Same name and same domain: closes through AccionCancelar, and the flag changes
				// above are already in the model.
				if(dato.dominio().equals(Dominio.ElementoSeleccionado()))
					this.AccionCancelar();
				else {
					dato.actualizarDominio(Dominio.ElementoSeleccionado());
					PanelDeEstrella.cambios = true;
					GUIPaneles.PEstrella.repaint();
					PanelDeEstrella.prueba = null;
					this.dispose();
				}
			}else {
				if (existeNombreEnOtroElemento(nuevoNombre)) {
					JOptionPane.showMessageDialog(null,Messages.get("vModificarDato.error.mismo_nombre"), Messages.get("error.titulo"),JOptionPane.ERROR_MESSAGE);
				} else {
					// On a conformed figure the name goes to the local name; typing the master
					// name back stores null as the local name.
					if (figura.conformada) {
						if (!nuevoNombre.equals(dato.nombreMaestro()))
							dato.actualizarNombreLocal(nuevoNombre);
						else
							dato.actualizarNombreLocal(null);
					} else
						dato.actualizarNombre(nuevoNombre);
					dato.actualizarDominio(Dominio.ElementoSeleccionado());
					GUIPaneles.PEstrella.repaint();
					PanelDeEstrella.cambios = true;
					PanelDeEstrella.prueba = null;
					this.dispose();
				}
			}
		}
		else error(Messages.get("vCrearClave.error.nombre_vacio"));
	}

	/**
	 * Comprueba si un nombre ya existe en otro dato o clave de la misma figura
	 */
	private boolean existeNombreEnOtroElemento(String nombre) {
		// Null or blank names never count as duplicates.
		if (nombre == null || nombre.trim().isEmpty())
			return false;
		// Comprobar entre claves
		Vector listaClaves = figura.getListaClaves();
		// A key whose plain name or effective name matches counts as a clash.
		if (listaClaves != null) {
			for (int i = 0; i < listaClaves.size(); i++) {
				Clave c = (Clave) listaClaves.elementAt(i);
				if (nombre.equals(c.nombre()) || nombre.equals(c.nombreEfectivo()))
					return true;
			}
		}
		// Comprobar entre datos (excepto el actual)
		Vector listaDatos = figura.getListaDatos();
		if (listaDatos != null) {
			for (int i = 0; i < listaDatos.size(); i++) {
				Dato d = (Dato) listaDatos.elementAt(i);
				// The edited dato is skipped by reference, so keeping its own name is no clash;
				// other data match on plain or effective name.
				if (d != dato && (nombre.equals(d.nombre()) || nombre.equals(d.nombreEfectivo())))
					return true;
			}
		}
		return false;
	}

	private void AccionCancelar() 
	{
		PanelDeEstrella.prueba = null; 
		this.dispose();
	}
	
	
	/**
	 * Manejador de eventos derivados de la pulsacion de botones.
	 * 
	 * @param e evento producido.
	 */
	public void actionPerformed(ActionEvent e) 
	{
		String comando = e.getActionCommand();
	 
		
		// Commands are the strings set in DefinirEventos.
		if (comando == "Aceptar") this.AccionAceptar();
		else if (comando == "Cancelar") this.AccionCancelar();
		else if (comando == "Dominio") {
			int indice = Dominio.getSelectedIndex();
			// Read before any window opens, so the branches test the selection that fired the
			// event.
			String nombreSeleccion = Dominio.ElementoSeleccionado();
			
			// Caso 1: abrir la ventana de dominios para crear uno nuevo
			if (indice == 1) {
				new VDominios(null);
				recargarDominios();
			}
			// Caso 2: Opción "DECIMAL" para personalizar dominio decimal
			else if (nombreSeleccion.equals("DECIMAL")) {
				// VDecimal collects precision and scale, and a domain is built only when
				// Confirmado is set; precision 10 and scale 2 give the name DECIMAL(10,2) and the
				// type Decimal(10,2).
				VDecimal vDecimal = new VDecimal(null);
				if (vDecimal.Confirmado) {
					// Crear nombre y tipo del domini decimal amb els valors introduïts
					String nombreDominio = "DECIMAL(" + vDecimal.Precision + "," + vDecimal.Escala + ")";
					String tipoStr = "Decimal(" + vDecimal.Precision + "," + vDecimal.Escala + ")";
					// Crear el domini amb els atributs correctes
					Dominio d = new Dominio(nombreDominio, tipoStr, 
							vDecimal.Precision, vDecimal.Escala);
					// Registered before recargarDominios rebuilds the selector; the rebuild
					// preselects the dato's old domain, so the new name is selected afterwards.
					d.AgnadeDominio();
					// Recarregar domini i seleccionar el nou
					recargarDominios();
					Dominio.SeleccionarElemento(nombreDominio);
				} else
					// Si l'usuari cancel·la, tornar al domini actual del dato
					Dominio.SeleccionarElemento(dato.dominio());
			}
		}
	}

	public void keyPressed(KeyEvent e) 
	{
		int codigo = e.getKeyCode(); 

		// Enter and Escape act only while the name field has focus, since it is the one component
		// with this key listener.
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
