/*
 * Builds a settings panel where the user picks either one icon or four direction-specific icons
 * for identification, and writes that choice into the shared notation object
 * VPrincipal.Notacion_2. The constructor creates the widgets, lays them out and wires events, in
 * that order, and layout ends by calling Activar to load the current notation into the previews,
 * selectors and size fields. The radio buttons switch between the Config1 and Config2 panels. Icon
 * selectors, add buttons and size-field focus events only edit the preview icons (prueba) held by
 * the drawing panels. Nothing reaches the notation until Aplicar or Aplicar2 builds new Icono
 * objects from those previews and triggers icon reloads and a diagram repaint.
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

public class PanelConfigIdentificador extends JPanel implements FocusListener,ActionListener{

	/** Número de serie */
	private static final long serialVersionUID = 1L;
	
	/**
	 * Read only by the Incorporar action, which writes it into the single preview's nombre after a
	 * new icon is added; nothing in this class assigns it.
	 */
	public static String ruta1;
	
	/**
	 * Set to true when Incorporar adds an icon and rewrites the preview's ruta and nombre. Aplicar
	 * then puts rutaIconoNuevo and nombreIconoNuevo back before storing the icon, and choosing from SelIcono
	 * clears the flag.
	 */
	private boolean iconoNuevoPendiente=false;
	/**
	 * Cleared while Incorporar1 reloads the four direction selectors, and while Incorporar reloads
	 * SelIcono, so any SelIcono1 to SelIcono4 events fired during the reload are ignored by
	 * actionPerformed.
	 */
	private boolean podemos=true;
	/**
	 * The preview's ruta and nombre as they were just before Incorporar rewrote them.
	 */
	private String rutaIconoNuevo,nombreIconoNuevo;
	
	/**
	 * Ancho and Alto size the single icon. Ancho2 and Alto2 form one shared size that is written
	 * to all four oriented previews at once.
	 */
	private JTextField Alto,Ancho,Alto2,Ancho2;
	private JPanel Tamagno,Tamagno2,Config1,Config2;
	private PanelDeDibujoMini Dibujo;
	private JButton BAplicar,BAplicar2,BAgnadir;
	/**
	 * The last accepted text of each size field, restored when the user leaves a field holding a
	 * non-numeric or out-of-range value. Refreshed by focusGained and Activar.
	 */
	private String AntAncho,AntAlto,AntAncho2,AntAlto2;
	private GUISeleccionIcono SelIcono;
	private JRadioButton RB1,RB2;
	private GUIBotoncito BAgnadir1,BAgnadir2,BAgnadir3,BAgnadir4;
	private GUIBoton BArriba,BAbajo,BIzquierda,BDerecha;
	private GUISeleccionIcono SelIcono1, SelIcono2,
	SelIcono3, SelIcono4;
	/**
	 * Previews for the up, down, left and right icons, in the same order as dependenciaArriba,
	 * dependenciaAbajo, dependenciaIzquierda and dependenciaDerecha in Activar and Aplicar2.
	 */
	private PanelDeDibujoMini2 Dibujo1,Dibujo2,Dibujo3,Dibujo4;
	

	/**
	 * situarComponentes needs the components from crearElementos and calls Activar. definirEventos
	 * runs last, so this panel becomes a listener only after the initial values have been loaded.
	 */
	public PanelConfigIdentificador(){
		crearElementos();
		situarComponentes();
		definirEventos();
	}
	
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
		Tamagno.setFont(VPrincipal.Fuente);
		Tamagno2=new JPanel();
		Tamagno2.setBorder(BorderFactory.createTitledBorder(Messages.get("panel.configgen.btn.tam_defecto")));
		Tamagno2.setFont(VPrincipal.Fuente);
		Config1=new JPanel();
		Config1.setBorder(BorderFactory.createTitledBorder(Messages.get("panel.configident.lbl.titulo")));
		Config1.setFont(VPrincipal.Fuente);
		Config2=new JPanel();
		Config2.setBorder(BorderFactory.createTitledBorder(Messages.get("panel.configident.lbl.titulo")));
		Config2.setFont(VPrincipal.Fuente);
		Dibujo=new PanelDeDibujoMini();
		RB1=new JRadioButton(Messages.get("panel.configgen.opc.unico_icono"));
		RB2=new JRadioButton(Messages.get("panel.configgen.opc.iconos_orientados"));
		RB1.setFont(VPrincipal.Fuente);
		RB2.setFont(VPrincipal.Fuente);
		// The ButtonGroup makes RB1 and RB2 mutually exclusive, so exactly one of Config1 and
		// Config2 stays visible below.
		ButtonGroup grupo=new ButtonGroup();
		grupo.add(RB1);
		grupo.add(RB2);
		RB1.setSelected(!VPrincipal.Notacion_2.identificadoraOrientada);
		RB2.setSelected(VPrincipal.Notacion_2.identificadoraOrientada);
		if(RB1.isSelected()){
			Config2.setVisible(false);
		}else{
			Config1.setVisible(false);
		}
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
		// These direction buttons act as the row headers of the four orientation rows in Config2.
		BArriba=new GUIBoton("","mover_arriba",Messages.get("panel.configident.tooltip.arriba"),true);
		BAbajo=new GUIBoton("","mover_abajo",Messages.get("panel.configident.tooltip.abajo"),true);
		BIzquierda=new GUIBoton("","mover_izquierda",Messages.get("panel.configident.tooltip.izquierda"),true);
		BDerecha=new GUIBoton("","mover_derecha",Messages.get("panel.configident.tooltip.derecha"),true);
	}
	
	
	/**
	 * The panel holds the radio buttons in row 0, with Config1 and Config2 both in row 1 under the
	 * same constraints. Only one of the two is visible at a time, so they take turns in the same
	 * cell.
	 */
	private void situarComponentes(){
		this.setLayout(new GridBagLayout());
		//Cabecera
		GridBagConstraints gbcRB=new GridBagConstraints();
		gbcRB.gridx=0;
		gbcRB.gridy=0;
		gbcRB.fill=GridBagConstraints.HORIZONTAL;
		gbcRB.insets=new Insets(5,5,5,5);
		//IdentificacionGeneral
		GridBagConstraints gbcPConfig=new GridBagConstraints();
		gbcPConfig.gridx=0;
		gbcPConfig.gridy=1;
		gbcPConfig.fill=GridBagConstraints.HORIZONTAL;
		gbcPConfig.insets=new Insets(5,5,5,5);
		this.add(Config1,gbcPConfig);
		Config1.setLayout(new GridBagLayout());
		Container c=new Container();
		c.setLayout(new GridLayout(1,2));
		c.add(RB1);
		c.add(RB2);
		this.add(c,gbcRB);
		
		Container c1=new Container();
		c1.setLayout(new GridLayout(1,2));
		Container cD=new Container();
		cD.setLayout(new GridBagLayout());
		Container cT=new Container();
		cT.setLayout(new GridBagLayout());
		GridBagConstraints gbcD=new GridBagConstraints();
		gbcD.gridx=0;
		gbcD.gridy=0;
		// ipadx and ipady add 150 by 80 pixels to the preview's preferred size, so the single-icon
		// preview is drawn larger than the oriented ones, which get 75 by 40.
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
		GridBagConstraints gbcContenedorArriba=new GridBagConstraints();
		gbcContenedorArriba.gridx=0;
		gbcContenedorArriba.gridy=1;
		gbcContenedorArriba.insets=new Insets(5,5,5,5);
		gbcContenedorArriba.fill=GridBagConstraints.HORIZONTAL;
		Config1.add(c1,gbcContenedorArriba);
		
		// A 2 by 2 grid: the width label and field on the first row, the height label and field on
		// the second.
		Tamagno.setLayout(new GridLayout(2,2));
		Tamagno.add(new JLabel(Messages.get("panel.configgen.lbl.ancho")));
		Tamagno.add(Ancho);
		Tamagno.add(new JLabel(Messages.get("panel.configgen.lbl.alto")));
		Tamagno.add(Alto);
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
		Config1.add(BAplicar,gbcAplicar);
		//IdentificadorOrientado_PanelBoton
		GridBagConstraints gb1=new GridBagConstraints();
		gb1.gridx=0;
		gb1.gridy=0;
		gb1.fill=GridBagConstraints.HORIZONTAL;
		gb1.insets=new Insets(5,5,5,5);
		GridBagConstraints gb2=new GridBagConstraints();
		gb2.gridx=0;
		gb2.gridy=1;
		gb2.fill=GridBagConstraints.HORIZONTAL;
		gb2.insets=new Insets(5,5,5,5);
		GridBagConstraints gb3=new GridBagConstraints();
		gb3.gridx=0;
		gb3.gridy=2;
		gb3.fill=GridBagConstraints.HORIZONTAL;
		gb3.insets=new Insets(5,5,5,5);
		GridBagConstraints gb4=new GridBagConstraints();
		gb4.gridx=0;
		gb4.gridy=3;
		gb4.fill=GridBagConstraints.HORIZONTAL;
		gb4.insets=new Insets(5,5,5,5);
		GridBagConstraints gb5=new GridBagConstraints();
		gb5.gridx=0;
		gb5.gridy=4;
		gb5.fill=GridBagConstraints.HORIZONTAL;
		gb5.insets=new Insets(5,5,5,5);
		GridBagConstraints gb6=new GridBagConstraints();
		gb6.gridx=0;
		gb6.gridy=5;
		gb6.fill=GridBagConstraints.HORIZONTAL;
		gb6.insets=new Insets(5,5,5,5);
		
		GridBagConstraints gbcLabel=new GridBagConstraints();
		gbcLabel.gridx=0;
		gbcLabel.gridy=0;
		gbcLabel.insets=new Insets(5,5,5,5);
		GridBagConstraints gbcDubujomini=new GridBagConstraints();
		gbcDubujomini.gridx=1;
		gbcDubujomini.gridy=0;
		// ipadx and ipady add 75 by 40 pixels to each oriented preview's preferred size, half the
		// padding of the single-icon preview.
		gbcDubujomini.ipadx=75;
		gbcDubujomini.ipady=40;
		gbcDubujomini.insets=new Insets(5,5,5,5);
		GridBagConstraints gbcSel=new GridBagConstraints();
		gbcSel.gridx=2;
		gbcSel.gridy=0;
		gbcSel.insets=new Insets(5,5,5,5);
		GridBagConstraints gbcBA=new GridBagConstraints();
		gbcBA.gridx=3;
		gbcBA.gridy=0;
		gbcBA.insets=new Insets(5,5,5,5);
		
		
		// Each orientation row places its direction button in column 0, its preview in column 1,
		// its selector in column 2 and its add button in column 3. The same constraint objects are
		// reused for every row because GridBagLayout keeps its own copy when a component is added.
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
		
		Config2.setLayout(new GridBagLayout());
		Config2.add(selec1,gb1);
		Config2.add(selec2,gb2);
		Config2.add(selec3,gb3);
		Config2.add(selec4,gb4);
		Config2.add(Tamagno2,gb5);
		Config2.add(BAplicar2,gb6);
		
		// Unlike Tamagno, the shared size for the oriented icons fits on one row of four cells.
		Tamagno2.setLayout(new GridLayout(1,4));
		Tamagno2.add(new JLabel(Messages.get("panel.configgen.lbl.ancho")));
		Tamagno2.add(Ancho2);
		Tamagno2.add(new JLabel(Messages.get("panel.configgen.lbl.alto")));
		Tamagno2.add(Alto2);
		
		this.add(Config2,gbcPConfig);
		// Called last, so the visible panel, previews and fields match the current notation when
		// the panel first appears.
		Activar();
	}
	
	
	public void Aceptar(){
		
	}
	
	/**
	 * Marks the notation as non-oriented and stores a new Icono built from the single preview. It
	 * then refreshes the identification button, figure icons of index 3 and toolbar icon 3, and
	 * repaints the diagram.
	 */
	public void Aplicar(){
		VPrincipal.Notacion_2.identificadoraOrientada=false;
		// Restores the ruta and nombre saved by Incorporar before the preview is stored.
		if(iconoNuevoPendiente){
			Dibujo.prueba.nombre=nombreIconoNuevo;
			Dibujo.prueba.ruta=rutaIconoNuevo;
			iconoNuevoPendiente=false;
		}
		VPrincipal.Notacion_2.interrelacionDebil=new Icono(Dibujo.prueba);
		PanelDeFiguras.BotonIdentificacion.Recargar(Dibujo.prueba);
		Figura.RecargarIconos(3);
		GUIBarrasHerramientas.RecargarIcono(3);
		GUIPaneles.PDiagrama.repaint();
	}
	
	/**
	 * Marks the notation as oriented and stores one new Icono per direction from Dibujo1 to
	 * Dibujo4, reloading figure icon indexes 4 to 7. The identification button and toolbar icon 3
	 * are refreshed from the up preview, Dibujo1.
	 */
	public void Aplicar2(){
		VPrincipal.Notacion_2.identificadoraOrientada=true;
		VPrincipal.Notacion_2.dependenciaArriba=new Icono(Dibujo1.prueba);
		PanelDeFiguras.BotonIdentificacion.Recargar(Dibujo1.prueba);
		GUIBarrasHerramientas.RecargarIcono(3);
		Figura.RecargarIconos(4);
		VPrincipal.Notacion_2.dependenciaAbajo=new Icono(Dibujo2.prueba);
		Figura.RecargarIconos(5);
		VPrincipal.Notacion_2.dependenciaIzquierda=new Icono(Dibujo3.prueba);
		Figura.RecargarIconos(6);
		VPrincipal.Notacion_2.dependenciaDerecha=new Icono(Dibujo4.prueba);
		Figura.RecargarIconos(7);
		GUIPaneles.PDiagrama.repaint();
	}
	
	
	/**
	 * Re-syncs the whole panel from VPrincipal.Notacion_2. It picks the visible config panel from
	 * identificadoraOrientada, then gives every selector and preview the stored icon and resets
	 * the fallback texts so a later bad entry reverts to the stored size.
	 */
	public void Activar(){
		RB1.setSelected(!VPrincipal.Notacion_2.identificadoraOrientada);
		RB2.setSelected(VPrincipal.Notacion_2.identificadoraOrientada);
		if(RB1.isSelected()){
			Config2.setVisible(false);
			Config1.setVisible(true);
		}else{
			Config1.setVisible(false);
			Config2.setVisible(true);
		}
		Icono ic=VPrincipal.Notacion_2.interrelacionDebil;
		AntAncho=""+ic.ancho;
		AntAlto=""+ic.alto;
		Ancho.setText(AntAncho);
		Alto.setText(AntAlto);
		SelIcono.SeleccionarElemento(ic);
		Dibujo.prueba=new Icono(ic);
		Dibujo.repaint();
		
		// The shared Ancho2 and Alto2 fields are filled from the up icon alone; the sizes of the
		// other three stored icons are not shown.
		ic=VPrincipal.Notacion_2.dependenciaArriba;
		AntAncho2=""+ic.ancho;
		AntAlto2=""+ic.alto;
		Ancho2.setText(AntAncho2);
		Alto2.setText(AntAlto2);
		SelIcono1.SeleccionarElemento(ic);
		Dibujo1.prueba=new Icono(ic);
		Dibujo1.repaint();
		
		ic=VPrincipal.Notacion_2.dependenciaAbajo;
		SelIcono2.SeleccionarElemento(ic);
		Dibujo2.prueba=new Icono(ic);
		Dibujo2.repaint();
		
		ic=VPrincipal.Notacion_2.dependenciaIzquierda;
		SelIcono3.SeleccionarElemento(ic);
		Dibujo3.prueba=new Icono(ic);
		Dibujo3.repaint();
		
		ic=VPrincipal.Notacion_2.dependenciaDerecha;
		SelIcono4.SeleccionarElemento(ic);
		Dibujo4.prueba=new Icono(ic);
		Dibujo4.repaint();
	}
	
	/**
	 * All four small add buttons share the command Incorporar1, because that action reloads all
	 * four direction selectors at once. The size fields get names that focusGained and focusLost
	 * use to tell them apart.
	 */
	private void definirEventos(){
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
		//eventos de los campos de texto
		Ancho.addFocusListener(this);
		Alto.addFocusListener(this);
		Ancho.setName("ancho");
		Alto.setName("alto");
		Ancho2.addFocusListener(this);
		Alto2.addFocusListener(this);
		Ancho2.setName("ancho2");
		Alto2.setName("alto2");
	}
	
	/**
	 * Validates the field that lost focus. The parsed value is written into the preview first and
	 * then reverted if it is out of range. Widths must be 10 to 400 and heights 10 to 300, both
	 * inclusive. For example, typing 500 in Ancho sets the preview width to 500, shows the error,
	 * and puts back AntAncho, say 32, in both the field and the preview.
	 */
	public void focusLost(FocusEvent e){
		String campo=((JTextField) e.getSource()).getName();
		String s;
		int valor;
		if(campo=="ancho"){
			s=Ancho.getText();
			try{
				valor=Integer.parseInt(s);
				Dibujo.prueba.ancho=valor;
				if(valor<10||valor>400){
					JOptionPane.showMessageDialog(null,Messages.get("panel.configgen.msg.error_ancho400"),
							Messages.get("panel.configgen.titulo.error"),JOptionPane.ERROR_MESSAGE);
					Ancho.setText(AntAncho);
					Dibujo.prueba.ancho=Integer.parseInt(AntAncho);
				}
			}catch(Exception ex){
				JOptionPane.showMessageDialog(null,Messages.get("panel.configgen.msg.error_ancho400"),
						Messages.get("panel.configgen.titulo.error"),JOptionPane.ERROR_MESSAGE);
				Ancho.setText(AntAncho);
			}
		}else if(campo=="alto"){
			s=Alto.getText();
			try{
				valor=Integer.parseInt(s);
				Dibujo.prueba.alto=valor;
				if(valor<10||valor>300){
					JOptionPane.showMessageDialog(null,Messages.get("panel.configgen.msg.error_alto300"),
							Messages.get("panel.configgen.titulo.error"),JOptionPane.ERROR_MESSAGE);
					Alto.setText(AntAlto);
					Dibujo.prueba.alto=Integer.parseInt(AntAlto);
				}
			}catch(Exception ex){
				JOptionPane.showMessageDialog(null,Messages.get("panel.configgen.msg.error_alto300"),
						Messages.get("panel.configgen.titulo.error"),JOptionPane.ERROR_MESSAGE);
				Alto.setText(AntAlto);
			}
		}else if(campo=="ancho2"){
			s=Ancho2.getText();
			try{
				valor=Integer.parseInt(s);
				// The shared width goes to all four oriented previews, so they always share one
				// size after this field is edited.
				Dibujo1.prueba.ancho=valor;
				Dibujo2.prueba.ancho=valor;
				Dibujo3.prueba.ancho=valor;
				Dibujo4.prueba.ancho=valor;
				if(valor<10||valor>400){
					JOptionPane.showMessageDialog(null,Messages.get("panel.configgen.msg.error_ancho400"),
							Messages.get("panel.configgen.titulo.error"),JOptionPane.ERROR_MESSAGE);
					Ancho2.setText(AntAncho2);
					Dibujo1.prueba.ancho=Integer.parseInt(AntAncho2);
					Dibujo2.prueba.ancho=Integer.parseInt(AntAncho2);
					Dibujo3.prueba.ancho=Integer.parseInt(AntAncho2);
					Dibujo4.prueba.ancho=Integer.parseInt(AntAncho2);
				}
			}catch(Exception ex){
				JOptionPane.showMessageDialog(null,Messages.get("panel.configgen.msg.error_ancho400"),
						Messages.get("panel.configgen.titulo.error"),JOptionPane.ERROR_MESSAGE);
				Ancho2.setText(AntAncho2);
			}
		}else if(campo=="alto2"){
			s=Alto2.getText();
			try{
				valor=Integer.parseInt(s);
				Dibujo1.prueba.alto=valor;
				Dibujo2.prueba.alto=valor;
				Dibujo3.prueba.alto=valor;
				Dibujo4.prueba.alto=valor;
				if(valor<10||valor>300){
					JOptionPane.showMessageDialog(null,Messages.get("panel.configgen.msg.error_alto300"),
							Messages.get("panel.configgen.titulo.error"),JOptionPane.ERROR_MESSAGE);
					Alto2.setText(AntAlto2);
					Dibujo1.prueba.alto=Integer.parseInt(AntAlto2);
					Dibujo2.prueba.alto=Integer.parseInt(AntAlto2);
					Dibujo3.prueba.alto=Integer.parseInt(AntAlto2);
					Dibujo4.prueba.alto=Integer.parseInt(AntAlto2);
				}
			}catch(Exception ex){
				JOptionPane.showMessageDialog(null,Messages.get("panel.configgen.msg.error_alto300"),
						Messages.get("panel.configgen.titulo.error"),JOptionPane.ERROR_MESSAGE);
				Alto2.setText(AntAlto2);
			}
		}
		// All previews are repainted, whichever field changed, because the oriented field updates
		// four of them.
		Dibujo.repaint();
		Dibujo1.repaint();
		Dibujo2.repaint();
		Dibujo3.repaint();
		Dibujo4.repaint();
	}
	
	/**
	 * Records the text present on entry as the value to fall back to, and selects the whole text
	 * so typing replaces it.
	 */
	public void focusGained(FocusEvent e){
		String campo=((JTextField) e.getSource()).getName();
		if(campo=="ancho"){
			AntAncho=Ancho.getText();
			Ancho.setSelectionEnd(Ancho.getText().length());
			Ancho.setSelectionStart(0);
		}else if(campo=="alto"){
			AntAlto=Alto.getText();
			Alto.setSelectionEnd(Alto.getText().length());
			Alto.setSelectionStart(0);
		}else if(campo=="ancho2"){
			AntAncho2=Ancho2.getText();
			Ancho2.setSelectionEnd(Ancho2.getText().length());
			Ancho2.setSelectionStart(0);
		}else if(campo=="alto2"){
			AntAlto2=Alto2.getText();
			Alto2.setSelectionEnd(Alto2.getText().length());
			Alto2.setSelectionStart(0);
		}
	}
	
	/**
	 * Dispatches on the action command set in definirEventos; Incorporar also temporarily changes
	 * SelIcono's command.
	 */
	public void actionPerformed(ActionEvent e){
		String comando=e.getActionCommand();
		Icono ic;
		if(comando=="Incorporar"){
			// The element count is taken before the add dialog and compared after its constructor
			// returns. If it grew, the new icon is taken to be at the old count's index; for
			// example, 5 icons before and 6 after selects index 5.
			int numIconos=SelIcono.NumeroDeElementos();
			// While SelIcono reloads and selects, its events carry SelIcono2. They go to the
			// SelIcono2 branch rather than the SelIcono branch, which would overwrite the single
			// preview and clear iconoNuevoPendiente. podemos is false meanwhile, so that branch ignores them.
			// The original command is restored at the end.
			SelIcono.setActionCommand("SelIcono2");
			podemos=false;
			new VAnadirIconos(null);
			SelIcono.Recargar();
			iconoNuevoPendiente=false;
			if(numIconos<SelIcono.NumeroDeElementos()){
				SelIcono.SeleccionarElemento(numIconos);
				iconoNuevoPendiente=true;
				// Saves the preview's ruta and nombre, then clears ruta and sets nombre to ruta1.
				// Aplicar puts the saved pair back while iconoNuevoPendiente is still true.
				rutaIconoNuevo=Dibujo.prueba.ruta;
				nombreIconoNuevo=Dibujo.prueba.nombre;
				Dibujo.prueba.ruta="";
				Dibujo.prueba.nombre=ruta1;
				Dibujo.repaint();
			}
			podemos=true;
			SelIcono.setActionCommand("SelIcono");
		}else if(comando=="Incorporar1"){
			// After the add dialog, all four direction selectors are reloaded, with podemos false
			// so their selection events are ignored meanwhile.
			new VAnadirIconos(null);
			podemos=false;
			SelIcono1.Recargar();
			SelIcono2.Recargar();
			SelIcono3.Recargar();
			SelIcono4.Recargar();
			podemos=true;
		}else if(comando=="Aplicar"){
			Aplicar();
		}else if(comando=="Aplicar2"){
			Aplicar2();
		}else if(comando=="RB1"||comando=="RB2"){
			if(RB1.isSelected()){
				Config2.setVisible(false);
				Config1.setVisible(true);
			}else{
				Config1.setVisible(false);
				Config2.setVisible(true);
			}
		}else if(comando=="SelIcono"){
			// Copies the chosen icon's name, path, format and size into the existing preview
			// object instead of replacing it. It also shows the icon's size in the fields and
			// clears iconoNuevoPendiente, so Aplicar will not restore the saved path and name.
			ic=SelIcono.IconoSeleccionado();
			Dibujo.prueba.nombre=ic.nombre;
			Dibujo.prueba.ruta=ic.ruta;
			Dibujo.prueba.formato=ic.formato;
			Dibujo.prueba.ancho=ic.ancho;
			Dibujo.prueba.alto=ic.alto;
			iconoNuevoPendiente=false;
			Ancho.setText(""+ic.ancho);
			Alto.setText(""+ic.alto);
			Dibujo.repaint();
		}else if(comando=="SelIcono1"){
			// Each oriented selection copies the chosen icon into its own preview only. It still
			// overwrites the shared Ancho2 and Alto2 texts with that icon's size, so the fields
			// show the last selected icon's size while the other previews keep theirs until the
			// shared fields are edited.
			if(podemos){
				ic=SelIcono1.IconoSeleccionado();
				Dibujo1.prueba.nombre=ic.nombre;
				Dibujo1.prueba.ruta=ic.ruta;
				Dibujo1.prueba.formato=ic.formato;
				Dibujo1.prueba.ancho=ic.ancho;
				Dibujo1.prueba.alto=ic.alto;
				Ancho2.setText(""+ic.ancho);
				Alto2.setText(""+ic.alto);
				Dibujo1.repaint();
			}
		}else if(comando=="SelIcono2"){
			if(podemos){
				ic=SelIcono2.IconoSeleccionado();
				Dibujo2.prueba.nombre=ic.nombre;
				Dibujo2.prueba.ruta=ic.ruta;
				Dibujo2.prueba.formato=ic.formato;
				Dibujo2.prueba.ancho=ic.ancho;
				Dibujo2.prueba.alto=ic.alto;
				Ancho2.setText(""+ic.ancho);
				Alto2.setText(""+ic.alto);
				Dibujo2.repaint();
			}
		}else if(comando=="SelIcono3"){
			if(podemos){
				ic=SelIcono3.IconoSeleccionado();
				Dibujo3.prueba.nombre=ic.nombre;
				Dibujo3.prueba.ruta=ic.ruta;
				Dibujo3.prueba.formato=ic.formato;
				Dibujo3.prueba.ancho=ic.ancho;
				Dibujo3.prueba.alto=ic.alto;
				Ancho2.setText(""+ic.ancho);
				Alto2.setText(""+ic.alto);
				Dibujo3.repaint();
			}
		}else if(comando=="SelIcono4"){
			if(podemos){
				ic=SelIcono4.IconoSeleccionado();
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
}
