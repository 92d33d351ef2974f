/*
 * Lets the user edit the generalization icon of VPrincipal.Notacion_2, either as one single icon
 * or as four oriented icons (up, down, left, right). RB1 and RB2 choose which of Config1 and
 * Config2 is visible. Each mode works on preview copies held in the `prueba` field of Dibujo and
 * Dibujo1..4: selectors copy a chosen icon into them, and the width and height fields are checked
 * when they lose focus. Notacion_2 stays untouched until Aplicar or Aplicar2 copies the previews
 * back and reloads the icons in figures, toolbar and diagram. Activar does the reverse and fills
 * every control from Notacion_2.
 */
package paneles;

import gui.GUIBarrasHerramientas;
import gui.GUIBoton;
import gui.GUIBotoncito;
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
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

import ventanas.VAnadirIconos;
import ventanas.VPrincipal;

/**
 * Panel de configuración del icono de generalización.
 */
public class PanelConfigGenIcono extends JPanel implements FocusListener,ActionListener {

	private static final long serialVersionUID = 1L;
	/**
	 * Set true only by the "Incorporar" branch, when the selector gained an element. While true,
	 * Dibujo.prueba shows ruta "" and nombre ruta1, and the values it held before are kept in
	 * rutaIconoNuevo/nombreIconoNuevo. Aplicar, a new pick in SelIcono, or another "Incorporar" clear it.
	 */
	private boolean iconoNuevoPendiente=false; //indica si se ha incorporado una nueva generalización que no está en la base de datos
	/**
	 * Turned false while the four oriented selectors reload, so the SelIcono1..4 branches of
	 * actionPerformed ignore any events fired during the reload.
	 */
	private boolean podemos=true; //indica si podemos responder a las actualizaciones de Icono Seleccionado
	/**
	 * Filled from the new element right after it is selected; Aplicar writes them into prueba
	 * before storing it.
	 */
	private String rutaIconoNuevo,nombreIconoNuevo; //rutaIconoNuevo y nombreIconoNuevo: ruta y nombre de la nueva imagen para generalización a incorporar
	private JTextField Alto,Ancho,Alto2,Ancho2; //Campos con el ancho y el alto de la imagen
	private JPanel Tamagno,Tamagno2,Config1,Config2;
    private PanelDeDibujoMini Dibujo;
	private JButton BAplicar,BAplicar2,BAgnadir; //BAplicar permite aplicar en el elemento la propiedad modificada en la caja de texto
	/**
	 * Last accepted text of each size field. It is taken on focus gain and by Activar, and
	 * focusLost restores it after a bad value. AntAncho2/AntAlto2 serve all four oriented icons at
	 * once.
	 */
	private String AntAncho,AntAlto,AntAncho2,AntAlto2;	//AntAncho y AntAlto: ancho y alto antes de modificarlo
	/**
	 * SelIcono feeds the single-icon preview; SelIcono1..4 feed the up, down, left and right
	 * previews.
	 */
	private GUISeleccionIcono SelIcono;
	private JRadioButton RB1,RB2;
	private GUIBotoncito BAgnadir1,BAgnadir2,BAgnadir3,BAgnadir4;
	private GUIBoton BArriba,BAbajo,BIzquierda,BDerecha;
	private GUISeleccionIcono SelIcono1,SelIcono2,SelIcono3,SelIcono4;
	private PanelDeDibujoMini2 Dibujo1,Dibujo2,Dibujo3,Dibujo4;
	/**
	 * Used by the "Incorporar" branch as the preview name after an icon is incorporated; set by
	 * VAnadirIconos, this class never assigns it.
	 */
	public static String ruta1;
	
	/**
	 * The order matters: situarComponentes and definirEventos use the fields that crearElementos
	 * creates, and situarComponentes ends by calling Activar to fill them.
	 */
	public PanelConfigGenIcono() {
		super();
		crearElementos();
		situarComponentes();
		definirEventos();
	}
	/**
	 * Reads VPrincipal.Notacion_2.generalizacionOrientada, so Notacion_2 must already exist when
	 * the panel is built.
	 */
	public void crearElementos(){
		SelIcono=new GUISeleccionIcono();
		Ancho=new JTextField();
		Alto=new JTextField();
		Ancho2=new JTextField();
		Alto2=new JTextField();
		BAgnadir=new JButton(Messages.get("panel.configgen.btn.incorporar"));
		BAplicar=new JButton(Messages.get("panel.configgen.btn.aplicar"));
		BAplicar2=new JButton(Messages.get("panel.configgen.btn.aplicar"));
		BAgnadir.setFont(VPrincipal.Fuente);
		BAplicar.setFont(VPrincipal.Fuente);
		BAplicar2.setFont(VPrincipal.Fuente);
        Tamagno=new JPanel();
		Tamagno.setBorder(BorderFactory.createTitledBorder(Messages.get("panel.configgen.btn.tam_defecto")));
        Tamagno2=new JPanel();
		Tamagno2.setBorder(BorderFactory.createTitledBorder(Messages.get("panel.configgen.btn.tam_defecto")));
        Config1=new JPanel();
		Config1.setBorder(BorderFactory.createTitledBorder(Messages.get("panel.configgen.lbl.titulo")));
        Config2=new JPanel();
		Config2.setBorder(BorderFactory.createTitledBorder(Messages.get("panel.configgen.lbl.titulo")));
		Tamagno.setFont(VPrincipal.Fuente);
		Tamagno2.setFont(VPrincipal.Fuente);
		Config1.setFont(VPrincipal.Fuente);
		Config2.setFont(VPrincipal.Fuente);
        Dibujo=new PanelDeDibujoMini();
		RB1=new JRadioButton(Messages.get("panel.configgen.opc.unico_icono"));
		RB2=new JRadioButton(Messages.get("panel.configgen.opc.iconos_orientados"));
		RB1.setFont(VPrincipal.Fuente);
		RB2.setFont(VPrincipal.Fuente);
		ButtonGroup grupo = new ButtonGroup();
		grupo.add(RB1);
		grupo.add(RB2);
		RB1.setSelected(!VPrincipal.Notacion_2.generalizacionOrientada);
		RB2.setSelected(VPrincipal.Notacion_2.generalizacionOrientada);
		// Config1 and Config2 are later added with the same constraints (gbc2), so exactly one
		// must be visible for that row to show a single mode.
		if(RB1.isSelected()){
			Config2.setVisible(false);
		} else {
			Config1.setVisible(false);
		}
		// All four add buttons get the command "Incorporar1" in definirEventos, so pressing any of
		// them reloads all four oriented selectors.
		BAgnadir1=new GUIBotoncito("mas",Messages.get("panel.configgen.btn.incorporar"));
		BAgnadir2=new GUIBotoncito("mas",Messages.get("panel.configgen.btn.incorporar"));
		BAgnadir3=new GUIBotoncito("mas",Messages.get("panel.configgen.btn.incorporar"));
		BAgnadir4=new GUIBotoncito("mas",Messages.get("panel.configgen.btn.incorporar"));
		SelIcono1=new GUISeleccionIcono();
		SelIcono2=new GUISeleccionIcono();
		SelIcono3=new GUISeleccionIcono();
		SelIcono4=new GUISeleccionIcono();
        Dibujo1=new PanelDeDibujoMini2();
        Dibujo2=new PanelDeDibujoMini2();
        Dibujo3=new PanelDeDibujoMini2();
        Dibujo4=new PanelDeDibujoMini2();
		// No listener is registered for these direction buttons here, so they only label the row
		// of each orientation.
		BArriba=new GUIBoton("","mover_arriba","Supertipo arriba",true);
		BAbajo=new GUIBoton("","mover_abajo","Supertipo abajo",true);
		BIzquierda=new GUIBoton("","mover_izquierda","Supertipo izquierda",true);
		BDerecha=new GUIBoton("","mover_derecha","Supertipo derecha",true);
	}
	/**
	 * Row 0 of this panel holds the radio buttons, and row 1 holds Config1 and Config2 stacked on
	 * the same cell.
	 */
	private void situarComponentes() {
		this.setLayout(new GridBagLayout());
		GridBagConstraints gbc, gbc2, gbcA,gbcD,gbcT;
		gbc=new GridBagConstraints();
		gbc.gridx=0;
		gbc.gridy=0;
		gbc.fill=GridBagConstraints.HORIZONTAL;
		gbc.insets=new Insets(5,5,5,5);
		gbc2=new GridBagConstraints();
		gbc2.gridx=0;
		gbc2.gridy=1;
		gbc2.fill=GridBagConstraints.HORIZONTAL;
		gbc2.insets=new Insets(5,5,5,5);
		this.add(Config1,gbc2);
		Config1.setLayout(new GridBagLayout());
		Container c=new Container();
		c.setLayout(new GridLayout(1,2));
		c.add(RB1);
		c.add(RB2);
		this.add(c,gbc);
		Container c1=new Container();
		c1.setLayout(new GridLayout(1,2));
		Container cD=new Container();
		cD.setLayout(new GridBagLayout());
		Container cT=new Container();
		cT.setLayout(new GridBagLayout());
		gbcD=new GridBagConstraints();
		gbcD.gridx=0;
		gbcD.gridy=0;
		// Internal padding enlarges the preview's minimum size by 150 by 80 pixels, so the icon
		// has room to be drawn.
		gbcD.ipadx = 150;
		gbcD.ipady = 80;
		gbcD.insets = new Insets(5,5,5,5);
		gbcT=new GridBagConstraints();
		gbcT.gridx=0;
		gbcT.gridy=0;
		gbcT.ipadx = 80;
		gbcT.insets = new Insets(5,5,5,5);
		cD.add(Dibujo,gbcD);
		cT.add(Tamagno,gbcT);
		c1.add(cD);
		c1.add(cT);
		GridBagConstraints gbcContenedorArriba=new GridBagConstraints();
		gbcContenedorArriba.gridx=0;
		gbcContenedorArriba.gridy=1;
		gbcContenedorArriba.insets=new Insets(5,5,5,5);
		gbcContenedorArriba.fill=GridBagConstraints.HORIZONTAL;
		// Config1 uses rows 1 to 3: preview with size fields, then add button with selector, then
		// the apply button. Row 0 is left empty.
		Config1.add(c1,gbcContenedorArriba);
		Tamagno.setLayout(new GridLayout(2,2));
		Tamagno.add(new JLabel(Messages.get("panel.configgen.lbl.ancho")));
		Tamagno.add(Ancho);
		Tamagno.add(new JLabel(Messages.get("panel.configgen.lbl.alto")));
		Tamagno.add(Alto);
		Container c2=new Container();
		c2.setLayout(new GridLayout(1, 2));
		Container cS=new Container();
		cS.setLayout(new GridBagLayout());
		Container cA=new Container();
		cA.setLayout(new GridBagLayout());
		gbcA=new GridBagConstraints();
		gbcA.gridx=0;
		gbcA.gridy=0;
		gbcA.insets = new Insets(5,5,5,5);
		cS.add(BAgnadir,gbcA);
		cA.add(SelIcono,gbcA);
		c2.add(cS);
		c2.add(cA);
		GridBagConstraints gbcContenedorAbajo=new GridBagConstraints();
		gbcContenedorAbajo.gridx=0;
		gbcContenedorAbajo.gridy=2;
		gbcContenedorAbajo.insets=new Insets(5,5,5,5);
		gbcContenedorAbajo.fill=GridBagConstraints.HORIZONTAL;
		GridBagConstraints gbcAplicar=new GridBagConstraints();
		gbcAplicar.gridx=0;
		gbcAplicar.gridy=3;
		gbcAplicar.insets=new Insets(5,5,5,5);
		gbcAplicar.fill=GridBagConstraints.HORIZONTAL;
		Config1.add(BAplicar,gbcAplicar);
		Config1.add(c2,gbcContenedorAbajo);
		// Container.add first removes a component from its current parent, so adding BAplicar a
		// second time with the same constraints still leaves it in Config1 only once.
		Config1.add(BAplicar,gbcAplicar);
		GridBagConstraints gb1=new GridBagConstraints();
		gb1.gridx = 0;
		gb1.gridy = 0;
		gb1.fill = GridBagConstraints.HORIZONTAL;
		gb1.insets = new Insets(5, 5, 5, 5);
		GridBagConstraints gb2=new GridBagConstraints();
		gb2.gridx = 0;
		gb2.gridy = 1;
		gb2.fill = GridBagConstraints.HORIZONTAL;
		gb2.insets = new Insets(5, 5, 5, 5);
		GridBagConstraints gb3=new GridBagConstraints();
		gb3.gridx = 0;
		gb3.gridy = 2;
		gb3.fill = GridBagConstraints.HORIZONTAL;
		gb3.insets = new Insets(5, 5, 5, 5);
		GridBagConstraints gb4=new GridBagConstraints();
		gb4.gridx = 0;
		gb4.gridy = 3;
		gb4.fill = GridBagConstraints.HORIZONTAL;
		gb4.insets = new Insets(5, 5, 5, 5);
		GridBagConstraints gb5=new GridBagConstraints();
		gb5.gridx = 0;
		gb5.gridy = 4;
		gb5.fill = GridBagConstraints.HORIZONTAL;
		gb5.insets = new Insets(5, 5, 5, 5);
		GridBagConstraints gb6=new GridBagConstraints();
		gb6.gridx = 0;
		gb6.gridy = 5;
		gb6.fill = GridBagConstraints.HORIZONTAL;
		gb6.insets = new Insets(5, 5, 5, 5);
		// These four constraints give the columns of every oriented row: button, preview, selector
		// and add button. GridBagLayout keeps its own copy of the constraints on each add, so the
		// same objects can be reused for all four rows.
		GridBagConstraints gbcLabel=new GridBagConstraints();
		gbcLabel.gridx=0;
		gbcLabel.gridy=0;
		gbcLabel.insets=new Insets(5,5,5,5);
		GridBagConstraints gbcDubujomini=new GridBagConstraints();
		gbcDubujomini.gridx=1;
		gbcDubujomini.gridy=0;
		gbcDubujomini.ipadx = 75;
		gbcDubujomini.ipady = 40;
		gbcDubujomini.insets =new Insets(5,5,5,5);
		GridBagConstraints gbcSel=new GridBagConstraints();
		gbcSel.gridx=2;
		gbcSel.gridy=0;
		gbcSel.insets = new Insets(5,5,5,5);
		GridBagConstraints gbcBA=new GridBagConstraints();
		gbcBA.gridx=3;
		gbcBA.gridy=0;
		gbcBA.insets = new Insets(5,5,5,5);
		Container selec1=new Container();
		selec1.setLayout(new GridBagLayout());
		selec1.add(BArriba,gbcLabel);
		selec1.add(Dibujo1,gbcDubujomini);
		selec1.add(SelIcono1,gbcSel);
		selec1.add(BAgnadir1,gbcBA);
		Container selec2=new Container();
		selec2.setLayout(new GridBagLayout());
		selec2.add(BAbajo,gbcLabel);
		selec2.add(Dibujo2,gbcDubujomini);
		selec2.add(SelIcono2,gbcSel);
		selec2.add(BAgnadir2,gbcBA);
		Container selec3=new Container();
		selec3.setLayout(new GridBagLayout());
		selec3.add(BIzquierda,gbcLabel);
		selec3.add(Dibujo3,gbcDubujomini);
		selec3.add(SelIcono3,gbcSel);
		selec3.add(BAgnadir3,gbcBA);
		Container selec4=new Container();
		selec4.setLayout(new GridBagLayout());
		selec4.add(BDerecha,gbcLabel);
		selec4.add(Dibujo4,gbcDubujomini);
		selec4.add(SelIcono4,gbcSel);
		selec4.add(BAgnadir4,gbcBA);
		// Rows 0 to 3 follow the order up, down, left, right, matching the Notacion_2 fields that
		// Aplicar2 assigns. Row 4 holds the shared size fields and row 5 the apply button.
		Config2.setLayout(new GridBagLayout());
		Config2.add(selec1,gb1);
		Config2.add(selec2,gb2);
		Config2.add(selec3,gb3);
		Config2.add(selec4,gb4);
		Config2.add(Tamagno2,gb5);
		Config2.add(BAplicar2,gb6);
		Tamagno2.setLayout(new GridLayout(1,4));
		Tamagno2.add(new JLabel(Messages.get("panel.configgen.lbl.ancho")));
		Tamagno2.add(Ancho2);
		Tamagno2.add(new JLabel(Messages.get("panel.configgen.lbl.alto")));
		Tamagno2.add(Alto2);
		this.add(Config2,gbc2);
		// Runs only after every component is placed, so all fields and previews exist when it
		// loads them.
		Activar();
	}
	public void Aceptar(){
	}
	/**Se encarga de aplicar los cambios conseguidos para que sean efectivos, esta vez para la opción de icono único*/
	public void Aplicar(){
		// Marks single-icon mode. If an incorporated icon is pending, its saved nombre and ruta go
		// into prueba before the preview becomes the stored generalization icon.
		VPrincipal.Notacion_2.generalizacionOrientada=false;
		if(iconoNuevoPendiente){
			Dibujo.prueba.nombre=nombreIconoNuevo;
			Dibujo.prueba.ruta=rutaIconoNuevo;
		iconoNuevoPendiente=false;
		}
		VPrincipal.Notacion_2.generalizacion=new Icono(Dibujo.prueba);
		PanelDeFiguras.BotonGeneralizacion.Recargar(Dibujo.prueba);
		// The preview also becomes the image of the generalization button in PanelDeFiguras, and
		// the diagram is repainted so existing figures show the change.
		Figura.RecargarIconos(14);
		GUIBarrasHerramientas.RecargarIcono(10);
		GUIPaneles.PDiagrama.repaint();
	}
	/**Se encarga de aplicar los cambios conseguidos para que sean efectivos, esta vez para la opción de modo orientado*/
	public void Aplicar2(){
		// Marks oriented mode and stores the four previews into the up, down, left and right
		// fields, in the same order as the rows of Config2. Each Figura.RecargarIconos call comes
		// right after the assignment it belongs to. The toolbar button takes the up icon.
		VPrincipal.Notacion_2.generalizacionOrientada=true;
		VPrincipal.Notacion_2.generalizacionArriba=new Icono(Dibujo1.prueba);
		PanelDeFiguras.BotonGeneralizacion.Recargar(Dibujo1.prueba);
		GUIBarrasHerramientas.RecargarIcono(10);
		Figura.RecargarIconos(10);
		VPrincipal.Notacion_2.generalizacionAbajo=new Icono(Dibujo2.prueba);
		Figura.RecargarIconos(11);
		VPrincipal.Notacion_2.generalizacionIzquierda=new Icono(Dibujo3.prueba);
		Figura.RecargarIconos(12);
		VPrincipal.Notacion_2.generalizacionDerecha=new Icono(Dibujo4.prueba);
		Figura.RecargarIconos(13);
		GUIPaneles.PDiagrama.repaint();
	}
	/**Realiza la actualización del estado actual del elemento con las opciones seleccionadas por el usuario*/
	public void Activar(){
		// Both modes are filled, whichever one is active, so switching the radio buttons later
		// shows current values; any preview edits that were never applied are overwritten.
		RB1.setSelected(!VPrincipal.Notacion_2.generalizacionOrientada);
		RB2.setSelected(VPrincipal.Notacion_2.generalizacionOrientada);
		if(RB1.isSelected()){
			Config2.setVisible(false);
			Config1.setVisible(true);
		} else {
			Config1.setVisible(false);
			Config2.setVisible(true);
		}
		// The size fields get the stored dimensions, and each preview gets a new Icono built from
		// the stored one. The selectors are set first or with podemos false, because their events
		// write the listed icon's size into the fields.
		Icono ic=VPrincipal.Notacion_2.generalizacion;
		SelIcono.SeleccionarElemento(ic);
		AntAncho=""+ic.ancho;
		AntAlto=""+ic.alto;
		Ancho.setText(AntAncho);
		Alto.setText(AntAlto);
		Dibujo.prueba=new Icono(ic);
        Dibujo.repaint();
		// Ancho2/Alto2 show only the up icon's size, because one pair of fields stands for all
		// four orientations.
		podemos=false;
		ic=VPrincipal.Notacion_2.generalizacionArriba;
		AntAncho2=""+ic.ancho;
		AntAlto2=""+ic.alto;
		Ancho2.setText(AntAncho2);
		Alto2.setText(AntAlto2);
		SelIcono1.SeleccionarElemento(ic);
        Dibujo1.prueba=new Icono(ic);
		Dibujo1.repaint();
		ic=VPrincipal.Notacion_2.generalizacionAbajo;
		SelIcono2.SeleccionarElemento(ic);
        Dibujo2.prueba=new Icono(ic);
		Dibujo2.repaint();
		ic=VPrincipal.Notacion_2.generalizacionIzquierda;
		SelIcono3.SeleccionarElemento(ic);
        Dibujo3.prueba=new Icono(ic);
		Dibujo3.repaint();
		ic=VPrincipal.Notacion_2.generalizacionDerecha;
		SelIcono4.SeleccionarElemento(ic);
        Dibujo4.prueba=new Icono(ic);
		Dibujo4.repaint();
		podemos=true;
	}
	/**
	 * actionPerformed dispatches on these action commands and the focus methods on these component
	 * names, so every string here must match the ones tested there.
	 */
	private void definirEventos(){
		//Se añaden etiquetas y se recogen eventos
		BAgnadir.setActionCommand("Incorporar");
		BAgnadir.addActionListener(this);
		BAgnadir1.setActionCommand("Incorporar1");
		BAgnadir1.addActionListener(this);
		BAgnadir2.setActionCommand("Incorporar1");
		BAgnadir2.addActionListener(this);
		BAgnadir3.setActionCommand("Incorporar1");
		BAgnadir3.addActionListener(this);
		BAgnadir4.setActionCommand("Incorporar1");
		BAgnadir4.addActionListener(this);
		RB1.setActionCommand("RB1");
		RB1.addActionListener(this);
		RB2.setActionCommand("RB2");
		RB2.addActionListener(this);
		BAplicar.setActionCommand("Aplicar");
		BAplicar.addActionListener(this);
		BAplicar2.setActionCommand("Aplicar2");
		BAplicar2.addActionListener(this);
		SelIcono.setActionCommand("SelIcono");
		SelIcono.addActionListener(this);
		SelIcono1.setActionCommand("SelIcono1");
		SelIcono1.addActionListener(this);
		SelIcono2.setActionCommand("SelIcono2");
		SelIcono2.addActionListener(this);
		SelIcono3.setActionCommand("SelIcono3");
		SelIcono3.addActionListener(this);
		SelIcono4.setActionCommand("SelIcono4");
		SelIcono4.addActionListener(this);
		Ancho.addFocusListener(this);
		Alto.addFocusListener(this);
		Ancho.setName("ancho");
		Alto.setName("alto");
		Ancho2.addFocusListener(this);
		Alto2.addFocusListener(this);
		Ancho2.setName("ancho2");
		Alto2.setName("alto2");
	}
	@Override
	public void focusLost(FocusEvent e) {
		// The cast relies on only the four JTextFields having this panel as a focus listener.
		String campo=((JTextField) e.getSource()).getName();
		int valor;
		if(campo=="ancho"){
			String s=Ancho.getText();
			try {
				// Width must be 10 to 400 and height 10 to 300. The parsed value is written into
				// the preview first and replaced if out of range. Example: with AntAncho "32",
				// typing 500 shows the error, puts "32" back and sets prueba.ancho to 32. Typing
				// "abc" makes parseInt throw before prueba is changed, so only the text is reset.
				valor=Integer.parseInt(s);
				Dibujo.prueba.ancho=valor;
				if(valor<10 || valor>400){
					JOptionPane.showMessageDialog(null,Messages.get("panel.configgen.msg.error_ancho400"),Messages.get("panel.configgen.titulo.error"),JOptionPane.ERROR_MESSAGE);
					Ancho.setText(AntAncho);
					Dibujo.prueba.ancho=Integer.parseInt(AntAncho);
				}
			} catch (Exception ex) {
				JOptionPane.showMessageDialog(null,Messages.get("panel.configgen.msg.error_ancho400"),Messages.get("panel.configgen.titulo.error"),JOptionPane.ERROR_MESSAGE);
				Ancho.setText(AntAncho);
			}
		} else if(campo=="alto"){
			String s=Alto.getText();
			try {
				valor=Integer.parseInt(s);
				Dibujo.prueba.alto=valor;
				if(valor<10 || valor>300){
					JOptionPane.showMessageDialog(null,Messages.get("panel.configgen.msg.error_alto300"),Messages.get("panel.configgen.titulo.error"),JOptionPane.ERROR_MESSAGE);
					Alto.setText(AntAlto);
					Dibujo.prueba.alto=Integer.parseInt(AntAlto);
				}
			} catch (Exception ex) {
				JOptionPane.showMessageDialog(null,Messages.get("panel.configgen.msg.error_alto300"),Messages.get("panel.configgen.titulo.error"),JOptionPane.ERROR_MESSAGE);
				Alto.setText(AntAlto);
			}
		} else if(campo=="ancho2"){
			// One width goes to all four oriented previews, and one old width is restored to all
			// four when the value is out of range.
			String s=Ancho2.getText();
			try {
				valor=Integer.parseInt(s);
				Dibujo1.prueba.ancho=valor;
				Dibujo2.prueba.ancho=valor;
				Dibujo3.prueba.ancho=valor;
				Dibujo4.prueba.ancho=valor;
				if(valor<10 || valor>400){
					JOptionPane.showMessageDialog(null,Messages.get("panel.configgen.msg.error_ancho400"),Messages.get("panel.configgen.titulo.error"),JOptionPane.ERROR_MESSAGE);
					Ancho2.setText(AntAncho2);
					Dibujo1.prueba.ancho=Integer.parseInt(AntAncho2);
					Dibujo2.prueba.ancho=Integer.parseInt(AntAncho2);
					Dibujo3.prueba.ancho=Integer.parseInt(AntAncho2);
					Dibujo4.prueba.ancho=Integer.parseInt(AntAncho2);
				}
			} catch (Exception ex) {
				JOptionPane.showMessageDialog(null,Messages.get("panel.configgen.msg.error_ancho400"),Messages.get("panel.configgen.titulo.error"),JOptionPane.ERROR_MESSAGE);
				Ancho2.setText(AntAncho2);
			}
		} else if(campo=="alto2"){
			String s=Alto2.getText();
			try {
				valor=Integer.parseInt(s);
				Dibujo1.prueba.alto=valor;
				Dibujo2.prueba.alto=valor;
				Dibujo3.prueba.alto=valor;
				Dibujo4.prueba.alto=valor;
				if(valor<10 || valor>300){
					JOptionPane.showMessageDialog(null,Messages.get("panel.configgen.msg.error_alto300"),Messages.get("panel.configgen.titulo.error"),JOptionPane.ERROR_MESSAGE);
					Alto2.setText(AntAlto2);
					Dibujo1.prueba.alto=Integer.parseInt(AntAlto2);
					Dibujo2.prueba.alto=Integer.parseInt(AntAlto2);
					Dibujo3.prueba.alto=Integer.parseInt(AntAlto2);
					Dibujo4.prueba.alto=Integer.parseInt(AntAlto2);
				}
			} catch (Exception ex) {
				JOptionPane.showMessageDialog(null,Messages.get("panel.configgen.msg.error_alto300"),Messages.get("panel.configgen.titulo.error"),JOptionPane.ERROR_MESSAGE);
				Alto2.setText(AntAlto2);
			}
		}
		// All previews are repainted whichever field lost focus, so none of them shows a stale
		// size.
		Dibujo.repaint();
		Dibujo1.repaint();
		Dibujo2.repaint();
		Dibujo3.repaint();
		Dibujo4.repaint();
	}
	@Override
	public void focusGained(FocusEvent e) {
		// Keeps the current text as the fallback for focusLost, then selects all of it so typing
		// replaces the old number.
		String campo=((JTextField) e.getSource()).getName();
		if(campo=="ancho"){
			AntAncho=Ancho.getText();
			Ancho.setSelectionEnd(Ancho.getText().length());
			Ancho.setSelectionStart(0);
		} else if(campo=="alto"){
			AntAlto=Alto.getText();
			Alto.setSelectionEnd(Alto.getText().length());
			Alto.setSelectionStart(0);
		} else if(campo=="ancho2"){
			AntAncho2=Ancho2.getText();
			Ancho2.setSelectionEnd(Ancho2.getText().length());
			Ancho2.setSelectionStart(0);
		} else if(campo=="alto2"){
			AntAlto2=Alto2.getText();
			Alto2.setSelectionEnd(Alto2.getText().length());
			Alto2.setSelectionStart(0);
		}
	}
	@Override
	public void actionPerformed(ActionEvent e) {
		String comando=e.getActionCommand();
		// Counts the icons the reloaded selector would hold (another panel may have added one
		// since it was filled), opens VAnadirIconos and reloads the selector right after the
		// constructor returns. A higher count means an icon was added, and index numIconos, the
		// position just past the old elements, gets selected. Example: 5 before and 6 after
		// selects index 5.
		if(comando=="Incorporar"){
			int numIconos=Icono.iconosDefecto.size()+Icono.iconosUsuario.size();
			// The command is changed during the reload and selection, so those events do not reach
			// the "SelIcono" branch, which would overwrite the preview and clear iconoNuevoPendiente. It is
			// restored at the end.
			SelIcono.setActionCommand("SelIconoRecarga");
			new VAnadirIconos(null);
			SelIcono.Recargar();
			iconoNuevoPendiente=false;
			if(numIconos<SelIcono.NumeroDeElementos()){
				SelIcono.SeleccionarElemento(numIconos);
				iconoNuevoPendiente=true;
				// The values of the new element are kept for Aplicar and its format and size taken,
				// while the preview shows ruta "" and the name in ruta1.
				rutaIconoNuevo=SelIcono.IconoSeleccionado().ruta;
				nombreIconoNuevo=SelIcono.IconoSeleccionado().nombre;
				Dibujo.prueba.formato=SelIcono.IconoSeleccionado().formato;
				Dibujo.prueba.ancho=SelIcono.IconoSeleccionado().ancho;
				Dibujo.prueba.alto=SelIcono.IconoSeleccionado().alto;
				Ancho.setText(""+Dibujo.prueba.ancho);
				Alto.setText(""+Dibujo.prueba.alto);
				Dibujo.prueba.ruta="";
				Dibujo.prueba.nombre=ruta1;
				Dibujo.repaint();
			}
			SelIcono.setActionCommand("SelIcono");
		} else if(comando=="Incorporar1"){
			// podemos stays false across the four reloads, so selection events they fire do not
			// overwrite the oriented previews or the shared size fields.
			new VAnadirIconos(null);
			podemos=false;

			SelIcono1.Recargar();
			SelIcono2.Recargar();
			SelIcono3.Recargar();
			SelIcono4.Recargar();
			podemos=true;
		} else if (comando=="Aplicar") {
			Aplicar();
		} else if (comando=="Aplicar2") {
			Aplicar2();
		} else if (comando=="RB1"||comando=="RB2"){
			if(RB1.isSelected()){
				Config2.setVisible(false);
				Config1.setVisible(true);
			} else {
				Config1.setVisible(false);
				Config2.setVisible(true);
			}
		} else if (comando=="SelIcono") {
			// The chosen icon's fields are copied one by one into the existing preview object
			// instead of replacing it. iconoNuevoPendiente is cleared because an icon from the list is now in
			// use.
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
		} else if (comando=="SelIcono1"&&podemos) {
			Icono ic=SelIcono1.IconoSeleccionado();
			Dibujo1.prueba.nombre=ic.nombre;
			Dibujo1.prueba.ruta=ic.ruta;
			Dibujo1.prueba.formato=ic.formato;
			Dibujo1.prueba.ancho=ic.ancho;
			Dibujo1.prueba.alto=ic.alto;
			Ancho2.setText(""+ic.ancho);
			Alto2.setText(""+ic.alto);
			Dibujo1.repaint();
		} else if (comando=="SelIcono2"&&podemos) {
			Icono ic=SelIcono2.IconoSeleccionado();
			Dibujo2.prueba.nombre=ic.nombre;
			Dibujo2.prueba.ruta=ic.ruta;
			Dibujo2.prueba.formato=ic.formato;
			Dibujo2.prueba.ancho=ic.ancho;
			Dibujo2.prueba.alto=ic.alto;
			Ancho2.setText(""+ic.ancho);
			Alto2.setText(""+ic.alto);
			Dibujo2.repaint();
		} else if (comando=="SelIcono3"&&podemos) {
			Icono ic=SelIcono3.IconoSeleccionado();
			Dibujo3.prueba.nombre=ic.nombre;
			Dibujo3.prueba.ruta=ic.ruta;
			Dibujo3.prueba.formato=ic.formato;
			Dibujo3.prueba.ancho=ic.ancho;
			Dibujo3.prueba.alto=ic.alto;
			Ancho2.setText(""+ic.ancho);
			Alto2.setText(""+ic.alto);
			Dibujo3.repaint();
		} else if (comando=="SelIcono4"&&podemos) {
			Icono ic=SelIcono4.IconoSeleccionado();
			Dibujo4.prueba.nombre=ic.nombre;
			Dibujo4.prueba.ruta=ic.ruta;
			Dibujo4.prueba.formato=ic.formato;
			Dibujo4.prueba.ancho=ic.ancho;
			Dibujo4.prueba.alto=ic.alto;
			Ancho2.setText(""+ic.ancho);
			Alto2.setText(""+ic.alto);
			Dibujo4.repaint();
		}
	}
}
