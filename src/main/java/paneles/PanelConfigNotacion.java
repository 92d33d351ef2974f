/*
 * Lets the user change the icon of one of five notation figures and preview it before it reaches
 * the shared notation. The constructor builds the widgets, lays them out and loads the chosen
 * figure through Activar, and only then registers listeners. Activar puts a new Icono built from
 * the figure's current icon into the preview panel. The size fields, the icon selector and the
 * add-icon button then change that preview. Aplicar stores a new Icono built from the preview in
 * VPrincipal.Notacion_2, and nothing reaches the notation until it runs.
 */
package paneles;

import gui.GUIBarrasHerramientas;
import gui.GUIPaneles;
import gui.GUISeleccionIcono;

import welbeVan.Figura;
import welbeVan.Icono;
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

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

import ventanas.VAnadirIconos;
import ventanas.VPrincipal;

/**
 * PanelConfigNotacion
 * Panel de configuración del estilo de la notación
 */
public class PanelConfigNotacion extends JPanel implements FocusListener, ActionListener{
	/**
	 * Figure codes accepted by the constructor and Activar and switched on in Aplicar; any other
	 * value leaves Activar with no icon to read.
	 */
	public  static final int ENTIDAD_FUERTE 		= 0;
	public  static final int ENTIDAD_DEBIL 			= 1;
	public  static final int INTERRELACION 			= 2;
	public  static final int ATRIBUTO 				= 3;
	public  static final int MULTIVALUADO 			= 4;
	private static final long serialVersionUID = 1L;
	/**
	 * Set when a newly added custom icon is shown in the preview; while it is set, rutaIconoNuevo and
	 * nombreIconoNuevo hold the new icon's route and name, and Aplicar puts them into the preview before
	 * storing the icon.
	 */
	private boolean iconoNuevoPendiente=false;
	private String rutaIconoNuevo;
	private String nombreIconoNuevo;
	
	/**
	 * Public static value that the add-icon flow writes into the preview's nombre after a new icon
	 * is added; this class only reads it.
	 */
	public static String ruta;
	
	
	private JTextField  Alto;
	private JTextField  Ancho;
	private JPanel 		Tamagno;
	private JPanel 		Config;
	private PanelDeDibujoMini  Dibujo;
	private JButton 	BAplicar;
	private JButton 	BAgnadir;
	/**
	 * Last accepted width and height text, used to roll a field back when focusLost rejects its
	 * content; Activar sets them and focusGained refreshes them.
	 */
	private String		AntAncho;
	private String 		AntAlto;
	private GUISeleccionIcono SelIcono;
	/**
	 * Current figure code; Aplicar uses it to choose which notation slot to replace and which
	 * reload calls to make.
	 */
	private int 	figura;
	//////////////////////////////////////////////////////////////
	
	/**
	 * Crear un panel de configuración de la notación
	 * @param figura (ENTIDAD_FUERTE,ENTIDAD_DEBIL,INTERRELACION,ATRIBUTO,MULTIVALUADO)
	 */
	public PanelConfigNotacion(int figura){
		// The figure must be stored before situarComponentes, which ends by calling
		// Activar(figura).
		this.figura=figura;
		crearElementos();
		situarComponentes();
		// Listeners are registered last, so the first Activar fills the fields and the selector
		// before this panel reacts to their events.
		definirEventos();
	}//CONSTRUCTOR
	
	/**
	 * crearElementos
	 * Crea los elementos necesarios (layouts, botones, textbox, etc)
	 */
	public void crearElementos(){
		//crear los elementos
		SelIcono=new GUISeleccionIcono();
		SelIcono.setFont(VPrincipal.Fuente);
		Ancho=new JTextField();
		Alto=new JTextField();
		//botones
		BAgnadir=new JButton(Messages.get("panelConfigNotacion.btn_agnadir"));
		BAplicar=new JButton(Messages.get("panelConfigNotacion.btn_aplicar"));
		BAgnadir.setFont(VPrincipal.Fuente);
		BAplicar.setFont(VPrincipal.Fuente);
		//paneles
		Tamagno=new JPanel();
		Tamagno.setBorder(BorderFactory.createTitledBorder(Messages.get("vAnadirIconos.panel_tamagno")));
		Tamagno.setFont(VPrincipal.Fuente);
		Config=new JPanel();
		// Starting title only; Activar replaces this border with the title of the actual figure.
		Config.setBorder(BorderFactory.createTitledBorder(Messages.get("panelConfigNotacion.config_entidad_fuerte")));
		Config.setFont(VPrincipal.Fuente);
		Dibujo=new PanelDeDibujoMini();
		Dibujo.setFont(VPrincipal.Fuente);
	}//CREAR ELEMENTOS
		
	
	/**
	 * situarComponentes
	 * Situa los elementos creados con anterioridad
	 */
	private void situarComponentes(){
		
		//Restricciones Globales (Tamaños, alineamiento, etc)
		setLayout(new GridBagLayout());
		GridBagConstraints gbcPConfig=new GridBagConstraints();
		gbcPConfig.gridx=1;
		gbcPConfig.gridy=0;
		gbcPConfig.insets=new Insets(5,5,5,5);
		add(Config, gbcPConfig);
		
		//Panel central
		Config.setLayout(new GridBagLayout());
		//configuracion
		Container c1=new Container();
		c1.setLayout(new GridLayout(1,2));
		Container cD=new Container();
		cD.setLayout(new GridBagLayout());
		Container cT=new Container();
		cT.setLayout(new GridBagLayout());
		GridBagConstraints gbcD=new GridBagConstraints();
		gbcD.gridx=0;
		gbcD.gridy=0;
		// The preview gets at least 150 pixels more width and 80 more height than its minimum
		// size, which leaves room to draw the icon.
		gbcD.ipadx=150;
		gbcD.ipady=80;
		gbcD.insets=new Insets(5,5,5,5);
		GridBagConstraints gbcT=new GridBagConstraints();
		gbcT.gridx=0;
		gbcT.gridy=0;
		gbcT.ipadx=80;
		gbcT.insets=new Insets(5,5,5,5);
		cD.add(Dibujo,gbcD);
		cT.add(Tamagno,gbcT);
		c1.add(cD);
		c1.add(cT);
		//añadir al panel de configuracion
		GridBagConstraints gbcContenedorArriba=new GridBagConstraints();
		gbcContenedorArriba.gridx=0;
		gbcContenedorArriba.gridy=0;
		gbcContenedorArriba.insets=new Insets(5,5,5,5);
		gbcContenedorArriba.fill=GridBagConstraints.HORIZONTAL;
		// Row 0 of Config holds the preview and the size box side by side, in two equal GridLayout
		// cells.
		Config.add(c1,gbcContenedorArriba);
		
		//tamanno
		Tamagno.setLayout(new GridLayout(2,2));
		JLabel label;
		label=new JLabel(Messages.get("vAnadirIconos.lbl_ancho"));
		label.setFont(VPrincipal.Fuente);
		Tamagno.add(label);
		Tamagno.add(Ancho);
		label=new JLabel(Messages.get("vAnadirIconos.lbl_alto"));
		label.setFont(VPrincipal.Fuente);
		Tamagno.add(label);
		Tamagno.add(Alto);
		
		//incluir Iconos personalizados
		Container c2=new Container();
		c2.setLayout(new GridLayout(1,2));
		Container cS=new Container();
		cS.setLayout(new GridBagLayout());
		Container cA=new Container();
		cA.setLayout(new GridBagLayout());
		GridBagConstraints gbc2=new GridBagConstraints();
		gbc2.gridx=0;
		gbc2.gridy=0;
		gbc2.insets=new Insets(5,5,5,5);
		cS.add(BAgnadir,gbc2);
		cA.add(SelIcono,gbc2);
		c2.add(cS);
		c2.add(cA);
		//añadir al panel de configuracion
		GridBagConstraints gbcContenedorAbajo=new GridBagConstraints();
		gbcContenedorAbajo.gridx=0;
		gbcContenedorAbajo.gridy=1;
		gbcContenedorAbajo.insets=new Insets(5,5,5,5);
		gbcContenedorAbajo.fill=GridBagConstraints.HORIZONTAL;
		GridBagConstraints gbcAplicar=new GridBagConstraints();	
		gbcAplicar.gridx=0;
		gbcAplicar.gridy=2;
		gbcAplicar.insets=new Insets(5,5,5,5);
		gbcAplicar.fill=GridBagConstraints.HORIZONTAL;
		// GridBagLayout places components by gridy, not by the order they are added, so the apply
		// button (row 2) appears below the add/select row (row 1) even though it is added first.
		Config.add(BAplicar,gbcAplicar);
		Config.add(c2,gbcContenedorAbajo);
		
		// Needs Dibujo, SelIcono, Ancho and Alto, which crearElementos must already have created.
		Activar(figura);
	}//SITUAR COMPONENTES
	
	
	public void Aceptar(){
	}//ACEPTAR
	
	/**
	 * Aplicar
	 * Aplicar la modificación a la notación
	 */
	public void Aplicar(){
		// After an icon was added, the preview holds an empty route and the static ruta as its
		// name; the new icon's route and name go in before the icon is stored, and clearing the
		// flag makes this happen only once.
		if(iconoNuevoPendiente){
			Dibujo.prueba.nombre=nombreIconoNuevo;
			Dibujo.prueba.ruta=rutaIconoNuevo;
			iconoNuevoPendiente=false;
		}
		// Each case replaces the notation's icon with a new Icono built from the preview, then
		// reloads the matching figure button, the figures and the toolbar with that figure's
		// index; a code outside the five constants changes nothing but still triggers the repaint.
		switch(figura){
			case ENTIDAD_FUERTE:
				VPrincipal.Notacion_2.entidadFuerte=new Icono(Dibujo.prueba);
				PanelDeFiguras.BotonEntidad.Recargar(Dibujo.prueba);
				GUIBarrasHerramientas.RecargarIcono(0);
				Figura.RecargarIconos(0);
				break;
			case ENTIDAD_DEBIL:
				VPrincipal.Notacion_2.entidadDebil=new Icono(Dibujo.prueba);
				PanelDeFiguras.BotonEntidadDebil.Recargar(Dibujo.prueba);
				Figura.RecargarIconos(1);
				GUIBarrasHerramientas.RecargarIcono(1);
				break;
			case INTERRELACION:
				VPrincipal.Notacion_2.interrelacionFuerte=new Icono(Dibujo.prueba);
				PanelDeFiguras.BotonInterrelacion.Recargar(Dibujo.prueba);
				Figura.RecargarIconos(2);
				GUIBarrasHerramientas.RecargarIcono(2);
				break;
			case ATRIBUTO:
				VPrincipal.Notacion_2.atributo=new Icono(Dibujo.prueba);
				PanelDeFiguras.BotonAtributo.Recargar(Dibujo.prueba);
				Figura.RecargarIconos(8);
				GUIBarrasHerramientas.RecargarIcono(8);
				break;
			case MULTIVALUADO:
				VPrincipal.Notacion_2.atributoMultivaluado=new Icono(Dibujo.prueba);
				PanelDeFiguras.BotonMultivaluado.Recargar(Dibujo.prueba);
				Figura.RecargarIconos(9);
				GUIBarrasHerramientas.RecargarIcono(9);
				break;
		}
		// Repaint the diagram so existing figures show the new icon.
		GUIPaneles.PDiagrama.repaint();
	}//APLICAR
	
	/**
	 * Activar
	 * Activar la figura especificada
	 * @param f (ENTIDAD_FUERTE,ENTIDAD_DEBIL,INTERRELACION,ATRIBUTO,MULTIVALUADO)
	 */
	public void Activar(int f){
		// f must be one of the five constants: ic is only assigned in those cases, and it is read
		// right after the switch.
		Icono ic=null;
		figura=f;
		switch(figura){
			case ENTIDAD_FUERTE:
				ic=VPrincipal.Notacion_2.entidadFuerte;
				Config.setBorder(BorderFactory.createTitledBorder(Messages.get("panelConfigNotacion.config_entidad_fuerte")));	
				break;
			case ENTIDAD_DEBIL:
				ic=VPrincipal.Notacion_2.entidadDebil;
				Config.setBorder(BorderFactory.createTitledBorder(Messages.get("panelConfigNotacion.config_entidad_debil")));
				break;
			case INTERRELACION:
				ic=VPrincipal.Notacion_2.interrelacionFuerte;
				Config.setBorder(BorderFactory.createTitledBorder(Messages.get("panelConfigNotacion.config_interrelacion")));
				break;
			case ATRIBUTO:
				ic=VPrincipal.Notacion_2.atributo;
				Config.setBorder(BorderFactory.createTitledBorder(Messages.get("panelConfigNotacion.config_atributo")));
				break;
			case MULTIVALUADO:
				ic=VPrincipal.Notacion_2.atributoMultivaluado;
				Config.setBorder(BorderFactory.createTitledBorder(Messages.get("panelConfigNotacion.config_multivaluado")));
				break;
		}
		//ACTUALIZAR ICONOS PERSONALIZADOS
		// First, because the selector's event writes the listed icon's size into the fields.
		SelIcono.SeleccionarElemento(ic);
		//ACTUALIZAR LA VENTANA CON LOS DATOS DE LA FIGURA SELECCIONADA
		AntAncho   =""+ic.ancho;
		AntAlto    =""+ic.alto;
		Ancho.setText(AntAncho);
		Alto.setText(AntAlto);
		
		//ACTUALIZAR EL DIBUJO
		Dibujo.prueba=new Icono(ic);
		Dibujo.repaint();
	}//ACTIVAR
	///////////////////////////////////////////////////////////////
	private void definirEventos(){
		//botones
		BAgnadir.setActionCommand("Incorporar");
		BAgnadir.addActionListener(this);
		BAplicar.setActionCommand("Aplicar");
 		BAplicar.addActionListener(this);
 		//combobox
 		SelIcono.setActionCommand("SelIcono");
		SelIcono.addActionListener(this);
		//textbox
		Ancho.addFocusListener(this);
		Alto.addFocusListener(this);
		Ancho.setName("ancho");
		Alto.setName ("alto");
	}//DEFINIR EVENTOS
	//////////////////////////////////////////////////////////////
	public void focusLost(FocusEvent e){
		// The component name set in definirEventos tells which size field lost focus.
		String campo=((JTextField)e.getSource()).getName();
		////////////////////////////////////////////////////
		if(campo=="ancho"){
			String s=Ancho.getText();
			try{
				// The parsed value goes into the preview first and is undone if it is out of
				// range: typing 500 sets ancho to 500, the 10 to 400 check fails, the text goes
				// back to AntAncho, and ancho is parsed again from that text.
				int valor=Integer.parseInt(s);
				Dibujo.prueba.ancho=valor;
				if(valor<10 || valor>400){
					JOptionPane.showMessageDialog(null,Messages.get("vAnadirIconos.error_rango_ancho"),Messages.get("error.titulo"),JOptionPane.ERROR_MESSAGE);
					Ancho.setText(AntAncho);
					Dibujo.prueba.ancho=Integer.parseInt(AntAncho);
				}
			}catch(Exception ex){
				// Non-numeric or empty text makes parseInt throw before the preview is touched, so
				// only the text needs restoring.
				JOptionPane.showMessageDialog(null,Messages.get("vAnadirIconos.error_rango_ancho"),Messages.get("error.titulo"),JOptionPane.ERROR_MESSAGE);
				Ancho.setText(AntAncho);
			}
		}else if(campo=="alto"){
			String s=Alto.getText();
			try{
				int valor=Integer.parseInt(s);
				Dibujo.prueba.alto=valor;
				// Height accepts 10 to 300; for example, 5 is rejected, and both the field and the
				// preview return to AntAlto.
				if(valor<10 || valor>300){
					JOptionPane.showMessageDialog(null,Messages.get("vAnadirIconos.error_rango_alto"),Messages.get("error.titulo"),JOptionPane.ERROR_MESSAGE);
					Alto.setText(AntAlto);
					Dibujo.prueba.alto=Integer.parseInt(AntAlto);
				}
			}catch(Exception ex){
				JOptionPane.showMessageDialog(null,Messages.get("vAnadirIconos.error_rango_alto"),Messages.get("error.titulo"),JOptionPane.ERROR_MESSAGE);
				Alto.setText(AntAlto);
			}
		}
		// Repaints whichever field was edited, including after a rollback.
		Dibujo.repaint();
	}//ACTION LOST FOCUS
	
	//Almacenar las anteriores combinaciones
	public void focusGained(FocusEvent e){
		String campo=((JTextField)e.getSource()).getName();
////////////////////////////////////////////////////
		if(campo=="ancho"){
			// Records the text at focus time so a rejected edit returns to it, then selects all of
			// it so that typing replaces the old number.
			AntAncho=Ancho.getText();
			Ancho.setSelectionEnd(Ancho.getText().length());
			Ancho.setSelectionStart(0);
		}else if(campo=="alto"){
			AntAlto =Alto.getText();
			Alto.setSelectionEnd(Alto.getText().length());
			Alto.setSelectionStart(0);
		}		
	}//ACTION GAINED FOCUS
	//////////////////////////////////////////////////////////////
	
	public void actionPerformed(ActionEvent e){
		String comando=e.getActionCommand();
		if(comando=="Incorporar"){
			//Incorporar icono personalizado
			//guardar el estado actual antes de mostrar el cuadro de dialogo
			// Counts the icons the list holds once reloaded, since another panel may have added
			// one since this list was last filled.
			int numIconos=Icono.iconosDefecto.size()+Icono.iconosUsuario.size();
			// While the dialog runs and the list reloads, the selector's events carry SelIcono2,
			// which no branch here handles, so reloading or selecting does not overwrite the
			// preview; the usual command is put back at the end.
			SelIcono.setActionCommand("SelIcono2");
			new VAnadirIconos(null);
			SelIcono.Recargar();
	
			iconoNuevoPendiente=false;
			//Si se ha incorporado un elemento, seleccionarlo
			if(numIconos<SelIcono.NumeroDeElementos()){
				SelIcono.SeleccionarElemento(numIconos);
				
				iconoNuevoPendiente=true;
				// Keeps the new icon's route and name for Aplicar and takes its format and size, then
				// clears the route and shows the static ruta as the name.
				rutaIconoNuevo=SelIcono.IconoSeleccionado().ruta;
				nombreIconoNuevo=SelIcono.IconoSeleccionado().nombre;
				Dibujo.prueba.formato=SelIcono.IconoSeleccionado().formato;
				Dibujo.prueba.ancho=SelIcono.IconoSeleccionado().ancho;
				Dibujo.prueba.alto=SelIcono.IconoSeleccionado().alto;
				Ancho.setText(""+Dibujo.prueba.ancho);
				Alto.setText(""+Dibujo.prueba.alto);
				Dibujo.prueba.ruta="";
				Dibujo.prueba.nombre=ruta;
				Dibujo.repaint();
			}
			SelIcono.setActionCommand("SelIcono");
		}else if(comando=="Aplicar"){
			//Aplicar modificación
			Aplicar();
		}else if(comando=="SelIcono"){
			// Picking an icon puts its name, route, format and size into the preview and the
			// fields. It also clears iconoNuevoPendiente, so Aplicar keeps this choice instead of restoring the
			// saved route and name.
			Icono ic=SelIcono.IconoSeleccionado();
			Dibujo.prueba.nombre=ic.nombre;
			Dibujo.prueba.ruta=ic.ruta;
			Dibujo.prueba.formato=ic.formato;
			Dibujo.prueba.ancho=ic.ancho;
			Dibujo.prueba.alto=ic.alto;
			iconoNuevoPendiente=false;
			Ancho.setText(""+ic.ancho);
			Alto.setText(""+ic.alto);
			Dibujo.repaint();
		}
	}//EVENTOS DE BOTON Y COMBOBOX
}//DEFINICION CLASE
