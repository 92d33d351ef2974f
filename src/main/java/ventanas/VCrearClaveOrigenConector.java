/*
 * Modal dialog that creates a new key on the origin figure of a connector and hands it to
 * PanelDeEstrella through asignarClaveOrigenConector. The constructor builds, lays out and wires
 * the widgets in that order and always shows the dialog. Create (button or Enter) validates the
 * name, calls Figura.Clonar, adds the Clave to fOrigen and sets cambios and claOrigenCreado.
 * Cancel, Esc or closing the window report null instead, and picking combo entry 1 opens VDominios
 * and rebuilds the domain combo.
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

public class VCrearClaveOrigenConector extends JDialog implements ActionListener,KeyListener
{
	private static final long serialVersionUID = 1L;

	private final static int TECLA_SUPR = 127;
	private final static int TECLA_BACK = 8;
	private final static int TECLA_IZQUIERDA = 37;
	private final static int TECLA_DERECHA = 39;
	private final static int TECLA_ENTER = 10;
	private final static int TECLA_ESC = 27;

	/**
	 * Figure that receives the new key and whose existing key and data names are checked for
	 * clashes.
	 */
	private Figura fOrigen;
	private JPanel PClave,PDominio;
	/**
	 * Independent buttons, not grouped, so any combination can be selected; AccionAgnadir turns it
	 * into a key type code.
	 */
	private JRadioButton RBCPrimaria,RBCAjena;
	private JButton BCrear,BCancelar;
	private JTextField TFClave;
	private GUISeleccionTipo Dominio;
	//--------------------------------------------------------------------------------
	//Constructores
	public VCrearClaveOrigenConector(JFrame marco,Figura origen)
	{
		// Modal, so setVisible at the end blocks the caller until one of the actions disposes the
		// dialog.
		super(marco,true);
		fOrigen=origen;
		setSize(280,250);
		setEnabled(true);
		setTitle(Messages.get("vCrearClaveConector.titulo",fOrigen.nombre));
		setLocationRelativeTo(null);
		CrearElementos();
		PosicionarElementos();
		DefinirEventos();
		setVisible(true);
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
		// The dialog always starts on foreign with both buttons enabled, whatever the figure's
		// state.
		RBCPrimaria.setSelected(false);
		RBCAjena.setSelected(true);
		if (VPrincipal.Preferencias.variasPKTDimension || fOrigen.tipo!=Figura.TABLA_DIMENSIONES || !fOrigen.hayClavePrimaria)
		{
		}
		BCrear=new JButton(Messages.get("boton.crear"));
		BCancelar=new JButton(Messages.get("boton.cancelar"));
	}
	//--------------------------------------------------------------------------------
	//Posiciona los elementos de la ventana
	private void PosicionarElementos()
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
		// c4 and c5 each centre one button at its preferred size inside its half of the two-column
		// c3 row.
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
		// Checks run in order: empty name, then a clash with any key or data name of the origin
		// figure, then the radio combination. Primary only gives type code 0 and also sets
		// hayClavePrimaria; foreign only gives 1; both give 2; neither shows an error and keeps
		// the dialog open. Each success adds the key, passes it to PanelDeEstrella, sets cambios
		// and claOrigenCreado and disposes.
		if (!TFClave.getText().equals(""))
		{
			if (!fOrigen.ExisteClave(TFClave.getText()) && !fOrigen.ExisteDato(TFClave.getText()))
			{
				// Runs on every attempt that passes both name checks and has at least one type
				// selected, before the key is added.
				if (RBCPrimaria.isSelected() || RBCAjena.isSelected())
					Figura.Clonar();
				if (RBCPrimaria.isSelected() && !RBCAjena.isSelected())
				{
					Clave c=new Clave(TFClave.getText(),0,Dominio.ElementoSeleccionado());
					fOrigen.AnyadirClave(c);
					fOrigen.hayClavePrimaria=true;
					PanelDeEstrella.asignarClaveOrigenConector(c);
					PanelDeEstrella.cambios=true;
					PanelDeEstrella.claOrigenCreado=true;
					dispose();
				}
				else
				{
					if (!RBCPrimaria.isSelected() && RBCAjena.isSelected())
					{
						Clave c=new Clave(TFClave.getText(),1,Dominio.ElementoSeleccionado());
						fOrigen.AnyadirClave(c);
						PanelDeEstrella.asignarClaveOrigenConector(c);
						PanelDeEstrella.cambios=true;
						PanelDeEstrella.claOrigenCreado=true;
						dispose();
					}
					else
					{
						if (RBCPrimaria.isSelected() && RBCAjena.isSelected())
						{
							Clave c=new Clave(TFClave.getText(),2,Dominio.ElementoSeleccionado());
							fOrigen.AnyadirClave(c);
							PanelDeEstrella.asignarClaveOrigenConector(c);
							PanelDeEstrella.cambios=true;
							PanelDeEstrella.claOrigenCreado=true;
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
		// Null tells PanelDeEstrella that no origin key was created; the flags AccionAgnadir sets
		// are left untouched.
		PanelDeEstrella.asignarClaveOrigenConector(null);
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
