/*
 * Modal dialog that creates a new key on the destination figure of a connector and hands it to
 * PanelDeEstrella. The constructor builds the widgets, lays them out and wires the listeners, in
 * that order. CrearElementos decides from the origin key and the destination figure whether the
 * dialog may open at all, and records the answer in esPosible. Create (button or Enter) validates
 * the name, adds a Clave to fDestino, reports it through asignarClaveDestinoConector and sets the
 * panel's flags. Cancel, Esc or closing the window report null instead, and picking combo entry 1
 * opens VDominios and rebuilds the domain combo.
 */
package ventanas;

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

public class VCrearClaveDestinoConector extends JDialog implements ActionListener,KeyListener
{
	private static final long serialVersionUID = 1L;

	private final static int TECLA_SUPR = 127;
	private final static int TECLA_BACK = 8;
	private final static int TECLA_IZQUIERDA = 37;
	private final static int TECLA_DERECHA = 39;
	private final static int TECLA_ENTER = 10;
	private final static int TECLA_ESC = 27;
	
	/**
	 * Figure that receives the new key; its existing key and data names are checked for clashes,
	 * and its primary-key flag feeds the decision to open.
	 */
	private Figura fDestino;
	private Figura fOrigen;
	/**
	 * Key at the origin end of the connector; only its tipo() is read, to choose which radio
	 * button starts selected.
	 */
	private Clave cOrigen;
	private JPanel PClave,PDominio;
	/**
	 * Not placed in a ButtonGroup, so both, one or neither can be selected at once; AccionAgnadir
	 * maps each combination to a key type code.
	 */
	private JRadioButton RBCPrimaria,RBCAjena;
	private JButton BCrear,BCancelar;
	private JTextField TFClave;
	private GUISeleccionTipo Dominio;
	/**
	 * Set false in CrearElementos when no key may be created; PosicionarElementos and the
	 * constructor read it afterwards, so CrearElementos must run first.
	 */
	private boolean esPosible;
	//--------------------------------------------------------------------------------
	//Constructores
	public VCrearClaveDestinoConector(JFrame marco,Figura origen,Clave claveOrigen,Figura destino)
	{
		// Modal, so the caller blocks in setVisible until the dialog is disposed. When esPosible
		// ends up false, PosicionarElementos has already disposed the dialog and it is never
		// shown, though DefinirEventos still attaches its listeners.
		super(marco,true);
		fOrigen=origen;
		cOrigen=claveOrigen;
		fDestino=destino;
		setSize(280,250);
		setEnabled(true);
		setTitle(Messages.get("vCrearClaveConector.titulo",fDestino.nombre));
		setLocationRelativeTo(null);
		esPosible=true;
		CrearElementos();
		PosicionarElementos();
		DefinirEventos();
		if (esPosible)
		{
			setVisible(true);
		}
	}
	//--------------------------------------------------------------------------------
	//Crea los elementos de la ventana
	private void CrearElementos()
	{
		TFClave=new JTextField();
		Dominio=new GUISeleccionTipo(true);
		// Preselects entry 2 before DefinirEventos registers this dialog as listener, so this
		// first choice never reaches actionPerformed.
		Dominio.SeleccionarElemento(2);
		PClave=new JPanel();
		PClave.setBorder(BorderFactory.createTitledBorder(Messages.get("vCrearClave.panel_clave")));
		PDominio=new JPanel();
		PDominio.setBorder(BorderFactory.createTitledBorder(Messages.get("vCrearClave.dominio")));
		RBCPrimaria=new JRadioButton(Messages.get("vModificarAtributo.rb_primaria"));
		RBCAjena=new JRadioButton(Messages.get("vCrearClave.rb_ajena"));
		RBCPrimaria.setSelected(true);
		// An origin key whose tipo() is neither 1 nor 2 starts the dialog on foreign, with both
		// buttons left enabled; for 1 or 2 only primary is offered, or the dialog is refused.
		if (cOrigen.tipo()!=Clave.CLAVE_AJENA && cOrigen.tipo()!=Clave.CLAVE_PRI_AJ)
		{
			RBCPrimaria.setSelected(false);
			RBCAjena.setSelected(true);
		}
		else
		{
			// Primary is allowed when the variasPKTDimension preference is on, the destination's
			// tipo is not 11, or it has no primary key yet; for example tipo 11 with
			// hayClavePrimaria true and the preference off reaches the else branch.
			if (VPrincipal.Preferencias.variasPKTDimension || fDestino.tipo!=Figura.TABLA_DIMENSIONES || !fDestino.hayClavePrimaria)
			{
				RBCPrimaria.setSelected(true);
				RBCAjena.setSelected(false);
				// Foreign is disabled, but the user can still clear primary and then gets the
				// selection error on create.
				RBCAjena.setEnabled(false);
			}
			else
			{
				esPosible=false;
			}
		}
		BCrear=new JButton(Messages.get("boton.crear"));
		BCancelar=new JButton(Messages.get("boton.cancelar"));
	}
	//--------------------------------------------------------------------------------
	//Posiciona los elementos de la ventana
	private void PosicionarElementos()
	{
		// The false branch shows the error in a separate message box and disposes the dialog
		// before it was ever made visible.
		if (esPosible)
		{
			setLayout(new GridBagLayout());
			PClave.setLayout(new GridLayout(2,2));
			PClave.add(new JLabel(Messages.get("vCrearClave.lbl_clave")));
			PClave.add(TFClave);
			PClave.add(RBCPrimaria);
			PClave.add(RBCAjena);
			//Ahora se posicionan estos elementos
			GridBagConstraints gbcClave=new GridBagConstraints();
			gbcClave.gridx=0;
			gbcClave.gridy=0;
			gbcClave.anchor=GridBagConstraints.WEST;
			gbcClave.fill=GridBagConstraints.HORIZONTAL;
			gbcClave.insets=new Insets(5, 5, 5, 5);
			//A usar despues
			GridBagConstraints gbc1=new GridBagConstraints();
			gbc1.gridx=0;
			gbc1.gridy=0;
			gbc1.insets=new Insets(5, 5, 5, 5);
			//Se acaba de posicionar el panel Clave
			add(PClave,gbcClave);
			//Posicionar el panel de seleccion del dominio
			GridBagConstraints gbcDominio=new GridBagConstraints();
			gbcDominio.gridx=0;
			gbcDominio.gridy=1;
			gbcDominio.anchor=GridBagConstraints.WEST;
			gbcDominio.fill=GridBagConstraints.HORIZONTAL;
			gbcDominio.insets=new Insets(5, 5, 5, 5);
			PDominio.setLayout(new GridLayout(1,1));
			PDominio.add(Dominio);
			add(PDominio,gbcDominio);
			//Ahora se posicionan los botones
			Container c3= new Container();
			c3.setLayout(new GridLayout(1,2));
			Container c4= new Container();
			c4.setLayout(new GridBagLayout());
			// c4 and c5 each centre one button at its preferred size inside its half of the
			// two-column c3 row.
			c4.add(BCrear,gbc1);
			Container c5= new Container();
			c5.setLayout(new GridBagLayout());
			c5.add(BCancelar,gbc1);
			c3.add(c4);
			c3.add(c5);
			//Se añade el contenedor con los 2 botones
			GridBagConstraints gbcBotones=new GridBagConstraints();
			gbcBotones.gridx=0;
			gbcBotones.gridy=2;
			gbcBotones.anchor=GridBagConstraints.WEST;
			gbcBotones.fill=GridBagConstraints.HORIZONTAL;
			gbcBotones.insets=new Insets(5, 5, 5, 5);
			add(c3,gbcBotones);
		}
		else
		{
			error(Messages.get("vCrearClaveConector.error.ya_hay_pk"));
			dispose();
		}
	}
	//--------------------------------------------------------------------------------
	//Define los eventos de la ventana
	private void DefinirEventos()
	{
		//Eventos de la ventana
		addWindowListener(new ManejadorVentana());
		//Eventos de los botones
		BCrear.addActionListener(this);
		// actionPerformed dispatches on these command strings, so they must match the literals
		// tested there.
		BCrear.setActionCommand("Crear");
		BCancelar.addActionListener(this);
		BCancelar.setActionCommand("Cancelar");
		//Eventos del combobox del dominio
		Dominio.addActionListener(this);
		Dominio.setActionCommand("Dominio");
		TFClave.addKeyListener(this);
	}
	//--------------------------------------------------------------------------------
	//Recarga el combobox del dominio
	public void recargarDominios()
	{
		// Builds a fresh GUISeleccionTipo so entries added in VDominios appear; the listener and
		// command are set again because they belonged to the discarded combo. PDominio is re-added
		// at row 1 with the same constraints as in PosicionarElementos, then setVisible(true) is
		// called again.
		PDominio.removeAll();
		Dominio=new GUISeleccionTipo(true);
		Dominio.addActionListener(this);
		Dominio.setActionCommand("Dominio");
		Dominio.SeleccionarElemento(2);
		GridBagConstraints gbcDominio=new GridBagConstraints();
		gbcDominio.gridx=0;
		gbcDominio.gridy=1;
		gbcDominio.anchor=GridBagConstraints.WEST;
		gbcDominio.fill=GridBagConstraints.HORIZONTAL;
		gbcDominio.insets=new Insets(5, 5, 5, 5);
		PDominio.setLayout(new GridLayout(1,1));
		PDominio.add(Dominio);
		add(PDominio,gbcDominio);
		setVisible(true);
	}
	//--------------------------------------------------------------------------------
	//Para controlar los eventos de la ventana
	public class ManejadorVentana extends WindowAdapter
	{
		/**
		 * Closing from the title bar is treated exactly like Cancel.
		 */
		public void windowClosing(WindowEvent e)
		{
			AccionTerminar();
		}
	}
	//--------------------------------------------------------------------------------
	//La acción en sí de agregar
	private void AccionAgnadir()
	{
		// Checks run in order: empty name, then a clash with any key or data name of the
		// destination, then the radio combination. Primary only gives type code 0 and also sets
		// hayClavePrimaria; foreign only gives 1; both give 2; neither shows an error and keeps
		// the dialog open. Each success adds the key, passes it to PanelDeEstrella, sets cambios
		// and claDestinoCreado and disposes.
		if (!TFClave.getText().equals(""))
		{
			if (!fDestino.ExisteClave(TFClave.getText()) && !fDestino.ExisteDato(TFClave.getText()))
			{
				if (RBCPrimaria.isSelected() && !RBCAjena.isSelected())
				{
					Clave c=new Clave(TFClave.getText(),0,Dominio.ElementoSeleccionado());
					fDestino.AnyadirClave(c);
					fDestino.hayClavePrimaria=true;
					PanelDeEstrella.asignarClaveDestinoConector(c);
					PanelDeEstrella.cambios=true;
					PanelDeEstrella.claDestinoCreado=true;
					dispose();
				}
				else
				{
					if (!RBCPrimaria.isSelected() && RBCAjena.isSelected())
					{
						Clave c=new Clave(TFClave.getText(),1,Dominio.ElementoSeleccionado());
						fDestino.AnyadirClave(c);
						PanelDeEstrella.asignarClaveDestinoConector(c);
						PanelDeEstrella.cambios=true;
						PanelDeEstrella.claDestinoCreado=true;
						dispose();
					}
					else
					{
						if (RBCPrimaria.isSelected() && RBCAjena.isSelected())
						{
							Clave c=new Clave(TFClave.getText(),2,Dominio.ElementoSeleccionado());
							fDestino.AnyadirClave(c);
							PanelDeEstrella.asignarClaveDestinoConector(c);
							PanelDeEstrella.cambios=true;
							PanelDeEstrella.claDestinoCreado=true;
							dispose();
						}
						else
						{
							error(Messages.get("vCrearClave.error.sel_tipo"));
						}
					}
				}
			}
			else
			{
				error(Messages.get("vCrearClave.error.mismo_nombre"));
			}
		}
		else
		{
			error(Messages.get("vCrearClave.error.nombre_vacio"));
		}
	}
	//--------------------------------------------------------------------------------
	//Al cancelar, indicar al panel de estrellas que se cancela
	private void AccionTerminar()
	{
		// Null tells PanelDeEstrella that no destination key was created; the flags AccionAgnadir
		// sets are left untouched.
		PanelDeEstrella.asignarClaveDestinoConector(null);
		dispose();
	}
	//--------------------------------------------------------------------------------
	//Para controlar los eventos de los botones
	public void actionPerformed(ActionEvent e)
	{
		// Commands come from the setActionCommand calls in DefinirEventos and recargarDominios;
		// any other command is ignored.
		String comando=e.getActionCommand();
		if (comando=="Crear")
		{
			AccionAgnadir();
		}
		else
		{
			if (comando=="Cancelar")
			{
				AccionTerminar();
			}
			else
			{
				if (comando=="Dominio")
				{
					// recargarDominios runs as soon as the VDominios constructor returns.
					int indice=Dominio.getSelectedIndex();
					if (indice==1)//Insertar dominio
					{
						new VDominios(null);
						recargarDominios();
					}
				}
			}
		}
	}
	//--------------------------------------------------------------------------------
	//Eventos del teclado
	public void keyPressed(KeyEvent e)
	{
		// Only presses inside TFClave arrive here: Enter (10, same as KeyEvent.VK_ENTER) acts as
		// Create, Esc (27, same as VK_ESCAPE) as Cancel, and other keys are ignored.
		int codigo=e.getKeyCode();
		switch (codigo)
		{
			case TECLA_ENTER:
			{
				AccionAgnadir();
				break;
			}
			case TECLA_ESC:
			{
				AccionTerminar();
				break;
			}
		}
	}
	public void keyReleased(KeyEvent e)
	{
	}
	public void keyTyped(KeyEvent e)
	{
	}
	//--------------------------------------------------------------------------------
	//Muestra un error
	public void error(String s)
	{
		// With no parent component the message box is not positioned relative to this dialog.
		JOptionPane.showMessageDialog(null,s,Messages.get("error.titulo"),JOptionPane.ERROR_MESSAGE);
	}
	//--------------------------------------------------------------------------------
}
