/*
 * Builds the application's menu bar and turns every menu selection into an action on whichever
 * diagram panel is active. The bar holds three alternative Dibujar menus and three alternative
 * Herramientas menus with identical titles. Activar picks which pair is visible and which items
 * are enabled for a given index, and habilitarTransformar toggles the two transformation items on
 * their own. Every item carries an action command string and reports to this one listener.
 * actionPerformed first handles the application-wide commands, then dispatches on the static
 * GUIPaneles.panelSeleccionado to a branch that drives PanelDeDibujo, PanelDeEstrella or
 * PanelDeUML, mostly by writing their static fields and asking the panel to repaint.
 */
package gui;

import welbeVan.Archivo;
import welbeVan.Compilador;
import welbeVan.Figura;
import welbeVan.Icono;
import welbeVan.Messages;
import welbeVan.NormaRelacion;
import welbeVan.Notacion;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.KeyStroke;

import paneles.PanelDeDibujo;
import paneles.PanelDeEstrella;
import paneles.PanelDeUML;

import ventanas.VCandidatas;
import ventanas.VConfiguracion;
import ventanas.VDependenciasF;
import ventanas.VDependenciasMF;
import ventanas.VDetector;
import ventanas.VDiccionario;
import ventanas.VDimensionesConformadasMatriz;
import ventanas.VDominios;
import ventanas.VMatrizBusKimball;
import ventanas.VMover;
import ventanas.VNormalizar;
import ventanas.VPrincipal;
import ventanas.VRestricciones;
import ventanas.VSalir;

/**
 * One instance is both the JMenuBar and the ActionListener of all its items, so no item has its
 * own handler and the command string alone decides what runs.
 */
public class GUIMenu extends JMenuBar implements ActionListener {

	private static final long serialVersionUID = 1L;
	/**
	 * Relative folder, with a Windows separator, that the Manual command puts in front of the PDF
	 * name. Because the path goes to an external command as it is, it resolves against the process
	 * working directory.
	 */
	public final static String CARPETA_MANUAL = "ayuda\\";
	/**
	 * Action command strings. crearManejadoresEvts stamps them on items and actionPerformed
	 * compares against them with equals, so each text only has to be unique. Several items share
	 * one string to reach the same branch; for example item51, item51b and item51c all send
	 * CMD_DOMINIOS.
	 */
	private static final String CMD_NUEVO="cmd.nuevo";
	private static final String CMD_ABRIR="cmd.abrir";
	private static final String CMD_GUARDAR="cmd.guardar";
	private static final String CMD_GUARDAR_COMO="cmd.guardarComo";
	private static final String CMD_IMPRIMIR="cmd.imprimir";
	private static final String CMD_IMPRIMIR_IMAGEN="cmd.imprimirImagen";
	private static final String CMD_SALIR="cmd.salir";
	private static final String CMD_ABRIR_DWH="cmd.abrirDWH";
	private static final String CMD_GUARDAR_DWH="cmd.guardarDWH";
	private static final String CMD_NUEVO_DWH="cmd.nuevoDWH";
	private static final String CMD_CERRAR_DWH="cmd.cerrarDWH";
	private static final String CMD_COPIAR="cmd.copiar";
	private static final String CMD_PEGAR="cmd.pegar";
	private static final String CMD_ELIMINAR="cmd.eliminar";
	private static final String CMD_SELECCIONAR_TODO="cmd.seleccionarTodo";
	private static final String CMD_TEXTO="cmd.texto";
	private static final String CMD_VISTA_INICIAL="cmd.vistaInicial";
	private static final String CMD_CENTRAR="cmd.centrar";
	private static final String CMD_ZOOM="cmd.zoom";
	private static final String CMD_AUMENTAR_ZOOM="cmd.aumentarZoom";
	private static final String CMD_DISMINUIR_ZOOM="cmd.disminuirZoom";
	private static final String CMD_MOVER="cmd.mover";
	private static final String CMD_ENTIDAD="cmd.entidad";
	private static final String CMD_ENTIDAD_DEBIL="cmd.entidadDebil";
	private static final String CMD_INTERRELACION="cmd.interrelacion";
	private static final String CMD_INTERRELACION_DEBIL="cmd.interrelacionDebil";
	private static final String CMD_ATRIBUTO="cmd.atributo";
	private static final String CMD_ATRIBUTO_MULTI="cmd.atributoMulti";
	private static final String CMD_GENERALIZACION="cmd.generalizacion";
	private static final String CMD_CONECTOR="cmd.conector";
	private static final String CMD_CONECTOR_OPCIONAL="cmd.conectorOpcional";
	private static final String CMD_CLAVE_PRIMARIA="cmd.clavePrimaria";
	private static final String CMD_AGREGACION="cmd.agregacion";
	private static final String CMD_DOMINIOS="cmd.dominios";
	private static final String CMD_DIMENSIONES_CONFORMADAS="cmd.dimensionesConformadas";
	private static final String CMD_MATRIZ_BUS_KIMBALL="cmd.matrizBusKimball";
	private static final String CMD_RESTRICCIONES="cmd.restricciones";
	private static final String CMD_DEPENDENCIAS_F="cmd.dependenciasF";
	private static final String CMD_DEPENDENCIAS_M="cmd.dependenciasM";
	private static final String CMD_CLAVES_ALT="cmd.clavesAlternativas";
	private static final String CMD_DICCIONARIO="cmd.diccionario";
	private static final String CMD_COMPROBAR="cmd.comprobar";
	private static final String CMD_TRANSFORMAR="cmd.transformar";
	private static final String CMD_TRANSFORMAR_PASOS="cmd.transformarPasos";
	private static final String CMD_EXPORTAR_SQL="cmd.exportarSQL";
	private static final String CMD_NORMALIZACION="cmd.normalizacion";
	private static final String CMD_NOTACION="cmd.notacion";
	private static final String CMD_DETECTOR="cmd.detector";
	private static final String CMD_CONFIGURACION="cmd.configuracion";
	private static final String CMD_GUARDAR_CONFIG="cmd.guardarConfig";
	private static final String CMD_CARGAR_CONFIG="cmd.cargarConfig";
	private static final String CMD_MANUAL="cmd.manual";
	private static final String CMD_ACERCA_DE="cmd.acercaDe";
	private static final String CMD_TABLA_HECHOS="cmd.tablaHechos";
	private static final String CMD_TABLA_DIMENSIONES="cmd.tablaDimensiones";
	private static final String CMD_CLASE="cmd.clase";
	private static final String CMD_ASOCIACION="cmd.asociacion";
	private static final String CMD_ASOCIACION_TRAZOS="cmd.asociacionTrazos";
	private static final String CMD_CUALIFICADOR="cmd.cualificador";
	private static final String CMD_INTERRELACION_EXCLUSIVA="cmd.interrelacionExclusiva";


	
	/**
	 * Labels are resolved once, when each field is initialised, so later changes to what Messages
	 * returns do not reach an existing bar.
	 */
	private JMenu menu1 = new JMenu(Messages.get("menu.archivo"));
	private JMenu menu2 = new JMenu(Messages.get("menu.edicion")); 
	private JMenu menu3 = new JMenu(Messages.get("menu.vista"));
	private JMenu menu4 = new JMenu(Messages.get("menu.dibujar"));
	/**
	 * menu4, menu4b and menu4c share one title and mnemonic as alternative Dibujar menus.
	 * Activar's cases 1 to 3 leave exactly one of them visible, and menu4b and menu4c start
	 * hidden.
	 */
	private JMenu menu4b = new JMenu(Messages.get("menu.dibujar"));
	private JMenu menu4c= new JMenu(Messages.get("menu.dibujar"));
	/**
	 * Herramientas counterparts of the three Dibujar variants, switched by the same Activar cases:
	 * menu5 with menu4, menu5b with menu4b, menu5c with menu4c.
	 */
	private JMenu menu5 = new JMenu(Messages.get("menu.herramientas"));
	private JMenu menu5b = new JMenu(Messages.get("menu.herramientas"));
	private JMenu menu5c= new JMenu(Messages.get("menu.herramientas"));
	private JMenu menu6 = new JMenu(Messages.get("menu.ayuda")); 
	/**
	 * Cascading submenu placed inside menu3 that holds only the zoom in and zoom out items.
	 */
	private JMenu menuZoom = new JMenu(Messages.get("menu.zoom"));
	
	private JMenuItem item11 = new JMenuItem(Messages.get("menu.archivo.nuevo"));
	private JMenuItem item12 = new JMenuItem(Messages.get("menu.archivo.abrir"));
	private JMenuItem item13 = new JMenuItem(Messages.get("menu.archivo.guardar"));
	private JMenuItem item14 = new JMenuItem(Messages.get("menu.archivo.guardarComo"));
	private JMenuItem item15 = new JMenuItem(Messages.get("menu.archivo.imprimir"));
	/**
	 * item17 is declared before item16, but menu order comes from the add calls in crearMenu,
	 * where it sits between Imprimir and Salir.
	 */
	private JMenuItem item17 = new JMenuItem(Messages.get("menu.archivo.imprimirImagen"));
	private JMenuItem item16 = new JMenuItem(Messages.get("menu.archivo.salir"));
	
	private JMenuItem item21 = new JMenuItem(Messages.get("menu.edicion.copiar"));
	private JMenuItem item22 = new JMenuItem(Messages.get("menu.edicion.pegar"));
	private JMenuItem item23 = new JMenuItem(Messages.get("menu.edicion.eliminar"));
	private JMenuItem item24 = new JMenuItem(Messages.get("menu.edicion.seleccionarTodo"));
	private JMenuItem item25 = new JMenuItem(Messages.get("menu.edicion.texto"));
	
	private JMenuItem item31 = new JMenuItem(Messages.get("menu.vista.vistaInicial"));
	private JMenuItem item32 = new JMenuItem(Messages.get("menu.vista.centrar"));
	private JMenuItem item33 = new JMenuItem(Messages.get("menu.vista.zoom"));
	private JMenuItem item331 = new JMenuItem(Messages.get("menu.vista.aumentarZoom"));
	private JMenuItem item332 = new JMenuItem(Messages.get("menu.vista.disminuirZoom"));
	private JMenuItem item34 = new JMenuItem(Messages.get("menu.vista.mover"));
	
	private JMenuItem item41 = new JMenuItem(Messages.get("menu.dibujar.entidad"));
	private JMenuItem item42 = new JMenuItem(Messages.get("menu.dibujar.entidadDebil"));
	private JMenuItem item43 = new JMenuItem(Messages.get("menu.dibujar.interrelacion"));
	private JMenuItem item44 = new JMenuItem(Messages.get("menu.dibujar.interrelacionDebil"));
	private JMenuItem item45 = new JMenuItem(Messages.get("menu.dibujar.atributo"));
	private JMenuItem item46 = new JMenuItem(Messages.get("menu.dibujar.atributoMultivaluado"));
	private JMenuItem item461 = new JMenuItem(Messages.get("menu.dibujar.generalizacion"));
	private JMenuItem item47 = new JMenuItem(Messages.get("menu.dibujar.conector"));
	/**
	 * Second connector item with the same CMD_CONECTOR command, needed because a Swing component
	 * can belong to only one menu at a time. This one lives in menu4b.
	 */
	private JMenuItem item471 = new JMenuItem(Messages.get("menu.dibujar.conector"));
	private JMenuItem item48 = new JMenuItem(Messages.get("menu.dibujar.conectorOpcional"));
	private JMenuItem item49 = new JMenuItem(Messages.get("menu.dibujar.clavePrimaria"));
	private JMenuItem item50 = new JMenuItem(Messages.get("menu.dibujar.agregacion"));
	
	private JMenuItem item51 = new JMenuItem(Messages.get("menu.herramientas.dominios"));
	/**
	 * The b and c copies of an item exist for the same reason as item471: each alternative
	 * Herramientas menu needs its own component, while all copies send one command.
	 */
	private JMenuItem item51b = new JMenuItem(Messages.get("menu.herramientas.dominios"));
	private JMenuItem item51c = new JMenuItem(Messages.get("menu.herramientas.dominios"));
	private JMenuItem itemDimConfb=new JMenuItem(Messages.get("menu.herramientas.dimensionesConformadas"));
	private JMenuItem itemMatrizBusb = new JMenuItem(Messages.get("menu.herramientas.matrizBusKimball"));
	private JMenuItem item511 = new JMenuItem(Messages.get("menu.herramientas.clavesAlternativas"));
	private JMenuItem item512 = new JMenuItem(Messages.get("menu.herramientas.diccionarioDatos"));
	private JMenuItem item52 = new JMenuItem(Messages.get("menu.herramientas.comprobarEsquema"));
	private JMenuItem item52b = new JMenuItem(Messages.get("menu.herramientas.comprobarEsquema"));
	private JMenuItem item53 = new JMenuItem(Messages.get("menu.herramientas.transformar"));
	private JMenuItem item54 = new JMenuItem(Messages.get("menu.herramientas.transformarPasos"));
	private JMenuItem item55 = new JMenuItem(Messages.get("menu.herramientas.exportarSQL"));
	private JMenuItem item55b = new JMenuItem(Messages.get("menu.herramientas.exportarSQL"));
	private JMenuItem item552 = new JMenuItem(Messages.get("menu.herramientas.normalizacion"));
	private JMenuItem item56 = new JMenuItem(Messages.get("menu.herramientas.configuracion"));
	private JMenuItem item56b = new JMenuItem(Messages.get("menu.herramientas.configuracion"));
	private JMenuItem item56c = new JMenuItem(Messages.get("menu.herramientas.configuracion"));
	
	private JMenuItem item562 = new JMenuItem(Messages.get("menu.herramientas.notacion"));
	
	/**
	 * Data warehouse file items. They are made visible only by Activar(1); every other case hides
	 * them again.
	 */
	private JMenuItem itemDhwAbrir = new JMenuItem(Messages.get("menu.archivo.abrirDWH"));
	private JMenuItem itemDhwGuardar = new JMenuItem(Messages.get("menu.archivo.guardarDWH"));
	private JMenuItem itemDhwNuevo = new JMenuItem(Messages.get("menu.archivo.nuevoDWH"));
	private JMenuItem itemDhwCerrar = new JMenuItem(Messages.get("menu.archivo.cerrarDWH"));
	/**
	 * Separators around the DWH group. The one after is hidden together with the group, while the
	 * one before always stays visible, so outside Activar(1) a single separator divides the save
	 * items from the print items.
	 */
	private JPopupMenu.Separator sepArchivoDwhAntes=new JPopupMenu.Separator();
	private JPopupMenu.Separator sepArchivoDwhDespues=new JPopupMenu.Separator();
	
	private JMenuItem item57 = new JMenuItem(Messages.get("menu.herramientas.guardarConfig"));
	private JMenuItem item58 = new JMenuItem(Messages.get("menu.herramientas.cargarConfig"));
	private JMenuItem item59 = new JMenuItem(Messages.get("menu.herramientas.restricciones"));
	private JMenuItem item57b = new JMenuItem(Messages.get("menu.herramientas.guardarConfig"));
	private JMenuItem item58b = new JMenuItem(Messages.get("menu.herramientas.cargarConfig"));
	private JMenuItem item57c = new JMenuItem(Messages.get("menu.herramientas.guardarConfig"));
	private JMenuItem item58c = new JMenuItem(Messages.get("menu.herramientas.cargarConfig"));
	private JMenuItem item60 = new JMenuItem(Messages.get("menu.herramientas.dependenciasF"));
	private JMenuItem item602 = new JMenuItem(Messages.get("menu.herramientas.dependenciasM"));
	private JMenuItem item61 = new JMenuItem(Messages.get("menu.ayuda.manual")); 
	private JMenuItem item62 = new JMenuItem(Messages.get("menu.ayuda.acercaDe")); 

	/**
	 * Fact and dimension table items, placed in menu4b together with item471.
	 */
	private JMenuItem item63=new JMenuItem(Messages.get("menu.dibujar.tablaHechos")); 
	private JMenuItem item64=new JMenuItem(Messages.get("menu.dibujar.tablaDimensiones")); 
	private JMenuItem item65 = new JMenuItem(Messages.get("menu.dibujar.clase"));
	private JMenuItem item66 = new JMenuItem(Messages.get("menu.dibujar.asociacion"));
	private JMenuItem item67 = new JMenuItem(Messages.get("menu.dibujar.asociacionTrazos"));
	private JMenuItem item68 = new JMenuItem(Messages.get("menu.dibujar.cualificador"));
	private JMenuItem item69 = new JMenuItem(Messages.get("menu.dibujar.generalizacion"));
	private JMenuItem iten70 = new JMenuItem(Messages.get("menu.dibujar.interrelacionExclusiva"));
	
	/**
	 * Builds the menu tree, then sets the commands and registers this instance on each item.
	 * Nothing reads panel state until an item fires.
	 */
	public GUIMenu() {
		crearMenu();
		crearManejadoresEvts();
	} 

	
	/**
	 * Fills each menu in display order and inserts separators by index. It then adds the menus to
	 * the bar and sets the starting visibility, enablement and keyboard shortcuts.
	 */
	void crearMenu(){

		// Alternative menus reuse the mnemonic letter of the menu they stand in for, and only one
		// of each group is shown after Activar picks a mode.
		menu1.setMnemonic(KeyEvent.VK_A);
		menu2.setMnemonic(KeyEvent.VK_E);
		menu3.setMnemonic(KeyEvent.VK_V);
		menu4.setMnemonic(KeyEvent.VK_D);
		menu4b.setMnemonic(KeyEvent.VK_D);
		menu4c.setMnemonic(KeyEvent.VK_D);
		menu5.setMnemonic(KeyEvent.VK_H);
		menu5b.setMnemonic(KeyEvent.VK_H);
		menu5c.setMnemonic(KeyEvent.VK_H);
		menu6.setMnemonic(KeyEvent.VK_Y);
		
		// menu1 order: Nuevo, Abrir, Guardar and Guardar como, the DWH group between its two
		// separators, then Imprimir, Imprimir imagen and Salir.
		menu1.add(item11);
		menu1.add(item12);
		menu1.add(item13);
		menu1.add(item14);
		menu1.add(sepArchivoDwhAntes);
		menu1.add(itemDhwNuevo);
		menu1.add(itemDhwAbrir);
		menu1.add(itemDhwGuardar);
		menu1.add(itemDhwCerrar);
		menu1.add(sepArchivoDwhDespues);
		menu1.add(item15);
		menu1.add(item17);
		menu1.add(item16);
		
		menu2.add(item21);
		menu2.add(item22);
		menu2.add(item23);
		menu2.add(item24);
		menu2.add(item25);
		
		menuZoom.add(item331);
		menuZoom.add(item332);
		
		menu3.add(item31);
		menu3.add(item32);
		// Adding a JMenu to a JMenu makes it a cascading submenu, so the zoom items open to the
		// side of Vista.
		menu3.add(menuZoom);
		menu3.add(item34);
		
		menu4.add(item41);
		menu4.add(item42);
		menu4.add(item43);
		menu4.add(item44);
		menu4.add(item45);
		menu4.add(item46);
		menu4.add(item461);
		menu4.add(item50);
		menu4.add(item47);
		menu4.add(item48);
		menu4.add(item49);
		
		menu4b.add(item63);
		menu4b.add(item64);
		menu4b.add(item471);
		
		menu4c.add(item65);
		menu4c.add(item66);
		menu4c.add(item67);
		menu4c.add(item68);
		menu4c.add(item69);
		
		menu5.add(item51);
		menu5.add(item59);
		menu5.add(item511);
		menu5.add(item512);
		menu5.add(item60);
		menu5.add(item602);
		menu5.add(item52);
		menu5.add(item53);
		menu5.add(item54);
		menu5.add(item55);
		menu5.add(item552);
		menu5.add(item562);
		menu5.add(item56);
		menu5.add(item57);
		menu5.add(item58);
		
		menu5b.add(item51b);
		menu5b.add(item52b);
		menu5b.add(item55b);
		menu5b.add(item56b);
		menu5b.add(item57b);
		menu5b.add(item58b);
		
		menu5c.add(item51c);
		// The conformed-dimensions and bus-matrix items are added to menu5b after item58b. They
		// therefore appear in the Herramientas menu that Activar(1) shows, and their commands are
		// handled only in the panelSeleccionado 1 branch.
		menu5b.add(itemDimConfb);
		menu5b.add(itemMatrizBusb);
		menu5c.add(item56c);
		menu5c.add(item57c);
		menu5c.add(item58c);
		
		menu6.add(item61);
		menu6.add(item62);

		// insertSeparator counts positions among the entries already present and shifts everything
		// after it, so each later index must include the separators inserted before it. In menu4,
		// index 8 lands before item47, which pushes item47, item48 and item49 to 9, 10 and 11.
		// Index 11 then lands before item49.
		menu2.insertSeparator(3);
		menu3.insertSeparator(2);
		menu4.insertSeparator(8);
		menu4.insertSeparator(11);
		menu4b.insertSeparator(2);
		menu4c.insertSeparator(1);
		// menu5 holds 15 items. Index 7 puts a separator before item53 and pushes item562 from 11
		// to 12, so the second separator goes before it. That also pushes item56 from 12 to 14,
		// where the third separator goes.
		menu5.insertSeparator(7);
		menu5.insertSeparator(12);
		menu5.insertSeparator(14);
		// menu5b holds eight items. Index 2 separates item55b, and after that shift item56b sits
		// at 4, where the second separator goes.
		menu5b.insertSeparator(2);
		menu5b.insertSeparator(4);
		menu5c.insertSeparator(1);
		menu6.insertSeparator(1);
		
		// The order of these add calls is the left-to-right order on the bar. Hidden menus keep
		// their slot, so a variant reappears where it was added.
		this.add(menu1);
		this.add(menu2);
		this.add(menu3);
		this.add(menu4);
		this.add(menu4b);
		this.add(menu4c);
		this.add(menu5);
		this.add(menu5b);
		this.add(menu5c);
		this.add(menu6);
		
		// Start with the first Dibujar and Herramientas variants visible and the alternatives
		// hidden.
		menu4b.setVisible(false);
		menu4c.setVisible(false);
		menu5b.setVisible(false);
		menu5c.setVisible(false);

		// The SQL export and normalisation items in menu5 start disabled. Only Activar(0) enables
		// them; cases 1 to 3 disable them again.
		item55.setEnabled(false);
		item552.setEnabled(false);

		// Hide the DWH group and its trailing separator until Activar(1) shows them.
		itemDhwNuevo.setVisible(false);
		itemDhwAbrir.setVisible(false);
		itemDhwGuardar.setVisible(false);
		itemDhwCerrar.setVisible(false);
		sepArchivoDwhDespues.setVisible(false);
		
		// Shortcuts are Ctrl+N, Ctrl+A, Ctrl+S and Ctrl+P. ActionEvent.CTRL_MASK and
		// InputEvent.CTRL_DOWN_MASK both name the Control key, and KeyStroke accepts either form.
		item11.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_N, ActionEvent.CTRL_MASK));
		item12.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_A, ActionEvent.CTRL_MASK));
		item13.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_S, InputEvent.CTRL_DOWN_MASK));			
		item15.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_P, ActionEvent.CTRL_MASK));
		// Salir explicitly carries no shortcut.
		item16.setAccelerator(null);
	}
	
	
	/**
	 * Gives each item its command string and registers this bar as its listener. An item without a
	 * listener fires nothing here. An item without a command falls back to its label text as the
	 * action command, which matches no branch.
	 */
	void crearManejadoresEvts(){

		item11.setActionCommand(CMD_NUEVO);
		item11.addActionListener(this);
		
		item12.setActionCommand(CMD_ABRIR);
		item12.addActionListener(this);			

		item13.setActionCommand(CMD_GUARDAR);
		item13.addActionListener(this);			

		item14.setActionCommand(CMD_GUARDAR_COMO);
		item14.addActionListener(this);

		item15.setActionCommand(CMD_IMPRIMIR);
		item15.addActionListener(this);

		item16.setActionCommand(CMD_SALIR);
		item16.addActionListener(this);

		item17.setActionCommand(CMD_IMPRIMIR_IMAGEN);
		item17.addActionListener(this);
		
		itemDhwNuevo.setActionCommand(CMD_NUEVO_DWH);
		itemDhwNuevo.addActionListener(this);
		
		itemDhwAbrir.setActionCommand(CMD_ABRIR_DWH);
		itemDhwAbrir.addActionListener(this);
		
		itemDhwGuardar.setActionCommand(CMD_GUARDAR_DWH);
		itemDhwGuardar.addActionListener(this);
		
		itemDhwCerrar.setActionCommand(CMD_CERRAR_DWH);
		itemDhwCerrar.addActionListener(this);
		
		item21.setActionCommand(CMD_COPIAR);
		item21.addActionListener(this);

		item22.setActionCommand(CMD_PEGAR);
		item22.addActionListener(this);

		item23.setActionCommand(CMD_ELIMINAR);
		item23.addActionListener(this);

		item24.setActionCommand(CMD_SELECCIONAR_TODO);
		item24.addActionListener(this);

		item25.setActionCommand(CMD_TEXTO);
		item25.addActionListener(this);

		item31.setActionCommand(CMD_VISTA_INICIAL);
		item31.addActionListener(this);			

		item32.setActionCommand(CMD_CENTRAR);
		item32.addActionListener(this);

		item33.setActionCommand(CMD_ZOOM);
		item33.addActionListener(this);			

		item331.setActionCommand(CMD_AUMENTAR_ZOOM);
		item331.addActionListener(this);		

		item332.setActionCommand(CMD_DISMINUIR_ZOOM);
		item332.addActionListener(this);		

		item34.setActionCommand(CMD_MOVER);
		item34.addActionListener(this);

		item41.setActionCommand(CMD_ENTIDAD);
		item41.addActionListener(this);

		item42.setActionCommand(CMD_ENTIDAD_DEBIL);
		item42.addActionListener(this);			

		item43.setActionCommand(CMD_INTERRELACION);
		item43.addActionListener(this);			

		item44.setActionCommand(CMD_INTERRELACION_DEBIL);
		item44.addActionListener(this);			

		item45.setActionCommand(CMD_ATRIBUTO);
		item45.addActionListener(this);			

		item46.setActionCommand(CMD_ATRIBUTO_MULTI);
		item46.addActionListener(this);			
		
		item461.setActionCommand(CMD_GENERALIZACION);
		item461.addActionListener(this);	
		
		item47.setActionCommand(CMD_CONECTOR);
		item47.addActionListener(this);

		item48.setActionCommand(CMD_CONECTOR_OPCIONAL);
		item48.addActionListener(this);

		item49.setActionCommand(CMD_CLAVE_PRIMARIA);
		item49.addActionListener(this);	

		item50.setActionCommand(CMD_AGREGACION);
		item50.addActionListener(this);

		item51.setActionCommand(CMD_DOMINIOS);
		item51.addActionListener(this);			

		item511.setActionCommand(CMD_CLAVES_ALT);
		item511.addActionListener(this);			

		item512.setActionCommand(CMD_DICCIONARIO);
		item512.addActionListener(this);			

		item52.setActionCommand(CMD_COMPROBAR);
		item52.addActionListener(this);			

		item53.setActionCommand(CMD_TRANSFORMAR);
		item53.addActionListener(this);			

		item54.setActionCommand(CMD_TRANSFORMAR_PASOS);
		item54.addActionListener(this);
		
		item55.setActionCommand(CMD_EXPORTAR_SQL);
		item55.addActionListener(this);
		
		item552.setActionCommand(CMD_NORMALIZACION);
		item552.addActionListener(this);
		
		item562.setActionCommand(CMD_NOTACION);
		item562.addActionListener(this);
		
		item56.setActionCommand(CMD_CONFIGURACION);
		item56.addActionListener(this);
		
		item57.setActionCommand(CMD_GUARDAR_CONFIG);
		item57.addActionListener(this);
		
		item58.setActionCommand(CMD_CARGAR_CONFIG);
		item58.addActionListener(this);
		
		item59.setActionCommand(CMD_RESTRICCIONES);
		item59.addActionListener(this);
		
		item61.setActionCommand(CMD_MANUAL);
		item61.addActionListener(this);

		item60.setActionCommand(CMD_DEPENDENCIAS_F);
		item60.addActionListener(this);

		item602.setActionCommand(CMD_DEPENDENCIAS_M);
		item602.addActionListener(this);
		
		item62.setActionCommand(CMD_ACERCA_DE);
		item62.addActionListener(this);					

		item63.setActionCommand(CMD_TABLA_HECHOS);
		item63.addActionListener(this);
		
		item64.setActionCommand(CMD_TABLA_DIMENSIONES);
		item64.addActionListener(this);
		
		item65.setActionCommand(CMD_CLASE);
		item65.addActionListener(this);
		
		item66.setActionCommand(CMD_ASOCIACION);
		item66.addActionListener(this);
		
		item67.setActionCommand(CMD_ASOCIACION_TRAZOS);
		item67.addActionListener(this);
		
		item68.setActionCommand(CMD_CUALIFICADOR);
		item68.addActionListener(this);
		
		item69.setActionCommand(CMD_GENERALIZACION);
		item69.addActionListener(this);
		
		// item471 shares CMD_CONECTOR with item47. The branch picked from panelSeleccionado, not
		// the item, decides on which panel the connector template is installed.
		item471.setActionCommand(CMD_CONECTOR);
		item471.addActionListener(this);

		// Duplicate items in the alternative Herramientas menus reuse the same commands, so each
		// behaves exactly like its menu5 counterpart under the same active panel.
		item51b.setActionCommand(CMD_DOMINIOS);
		item51b.addActionListener(this);
		
		item52b.setActionCommand(CMD_COMPROBAR);
		item52b.addActionListener(this);
		
		item55b.setActionCommand(CMD_EXPORTAR_SQL);
		item55b.addActionListener(this);
		
		item56b.setActionCommand(CMD_CONFIGURACION);
		item56b.addActionListener(this);
		
		item57b.setActionCommand(CMD_GUARDAR_CONFIG);
		item57b.addActionListener(this);
		
		item58b.setActionCommand(CMD_CARGAR_CONFIG);
		item58b.addActionListener(this);
		
		item51c.setActionCommand(CMD_DOMINIOS);
		item51c.addActionListener(this);
		
		itemDimConfb.setActionCommand(CMD_DIMENSIONES_CONFORMADAS);
		itemDimConfb.addActionListener(this);
		
		itemMatrizBusb.setActionCommand(CMD_MATRIZ_BUS_KIMBALL);
		itemMatrizBusb.addActionListener(this);
		
		item56c.setActionCommand(CMD_CONFIGURACION);
		item56c.addActionListener(this);
		
		item57c.setActionCommand(CMD_GUARDAR_CONFIG);
		item57c.addActionListener(this);
		
		item58c.setActionCommand(CMD_CARGAR_CONFIG);
		item58c.addActionListener(this);
	}
	
	
	/**
	 * Enables or disables the two transformation items together. Activar also sets both, so
	 * whichever of the two methods runs last decides their state.
	 */
	public void habilitarTransformar(boolean habilitar){
		item53.setEnabled(habilitar);
		item54.setEnabled(habilitar);
	}
	
	
	/**
	 * Reconfigures the bar for a mode index. Cases 1, 2 and 3 choose the visible
	 * Dibujar/Herramientas pair and the enabled items, case 0 changes enablement and shows menu5
	 * as the Herramientas menu, and any
	 * other index leaves the bar untouched. The menus shown for 1, 2 and 3 carry the commands that
	 * actionPerformed handles when GUIPaneles.panelSeleccionado has the same value.
	 */
	public void Activar(int indice){
		switch(indice){
		// Case 0 changes enablement and shows menu5 as the only Herramientas menu. It disables
		// editing, view, drawing and most file items, and keeps Salir, the SQL export and the
		// normalisation items active, the two commands actionPerformed answers when
		// panelSeleccionado is 0.
		case 0: {
			menu2.setEnabled(false);
			menu3.setEnabled(false);
			menu4.setEnabled(false);
			menu4b.setEnabled(false);
			menu5.setVisible(true);
			menu5b.setVisible(false);
			menu5c.setVisible(false);
			item11.setEnabled(false);
			item12.setEnabled(false);
			item13.setEnabled(false);
			item14.setEnabled(false);
			
			// Case 0 also hides the DWH group, so leaving case 1 through case 0 removes those
			// items.
			itemDhwNuevo.setVisible(false);
			itemDhwAbrir.setVisible(false);
			itemDhwGuardar.setVisible(false);
			itemDhwCerrar.setVisible(false);
			sepArchivoDwhDespues.setVisible(false);
			

			item15.setEnabled(false);
			item16.setEnabled(true);
			item17.setEnabled(false);
			item51.setEnabled(false);
			item511.setEnabled(false);
			item512.setEnabled(false);
			item52.setEnabled(false);
			item53.setEnabled(false);
			item54.setEnabled(false);
			item55.setEnabled(true);
			item552.setEnabled(true);
			item59.setEnabled(false);
			item60.setEnabled(false);
			item602.setEnabled(false);
			item63.setEnabled(false);
			item64.setEnabled(false);
		}break;
		// Case 1 shows the star-schema pair (menu4b, menu5b) and the DWH file items, and hides
		// every other variant.
		case 1:{
			menu2.setEnabled(true);
			menu3.setEnabled(true);
			menu4b.setEnabled(true);
			menu5b.setEnabled(true);
			menu4.setVisible(false);
			menu5.setVisible(false);
			menu4b.setVisible(true);
			menu5b.setVisible(true);
			menu5c.setVisible(false);
			menu5c.setVisible(false);
			menu4c.setVisible(false);
			
			itemDhwNuevo.setVisible(true);
			itemDhwAbrir.setVisible(true);
			itemDhwGuardar.setVisible(true);
			itemDhwCerrar.setVisible(true);
			sepArchivoDwhDespues.setVisible(true);
			
			// Open and save DWH are enabled explicitly here. Nuevo and Cerrar DWH keep their
			// default enablement, which nothing in this class changes.
			itemDhwAbrir.setEnabled(true);
			itemDhwGuardar.setEnabled(true);
			
			item11.setEnabled(true);
			item12.setEnabled(true);
			item13.setEnabled(true);
			item14.setEnabled(true);
			item15.setEnabled(true);
			item16.setEnabled(true);
			item17.setEnabled(true);
			item51.setEnabled(true);
			item511.setEnabled(false);
			item512.setEnabled(false);
			item52.setEnabled(true);
			item53.setEnabled(false);
			item54.setEnabled(false);
			item55.setEnabled(false);
			item59.setEnabled(false);
			item562.setEnabled(false);
			item60.setEnabled(false);
			item602.setEnabled(false);
			item552.setEnabled(false);
			item63.setEnabled(true);
			item64.setEnabled(true);

		}break;
		// Case 2 shows the UML pair (menu4c, menu5c) and hides the DWH group. It enables menu4c
		// but does not touch menu5c's enablement.
		case 2:{
			menu2.setEnabled(true);
			menu3.setEnabled(true);
			menu4c.setEnabled(true);
			menu4.setVisible(false);
			menu4b.setVisible(false);
			menu4c.setVisible(true);
			menu5.setVisible(false);
			menu5b.setVisible(false);
			menu5c.setVisible(true);
			
			itemDhwNuevo.setVisible(false);
			itemDhwAbrir.setVisible(false);
			itemDhwGuardar.setVisible(false);
			itemDhwCerrar.setVisible(false);
			sepArchivoDwhDespues.setVisible(false);

			item11.setEnabled(true);
			item12.setEnabled(true);
			item13.setEnabled(true);
			item14.setEnabled(true);
			item15.setEnabled(true);
			item16.setEnabled(true);
			item17.setEnabled(true);
			item51.setEnabled(true);
			item511.setEnabled(false);
			item512.setEnabled(false);
			item52.setEnabled(true);
			item53.setEnabled(false);
			item54.setEnabled(false);
			item55.setEnabled(false);
			item59.setEnabled(false);
			item562.setEnabled(false);
			item60.setEnabled(false);
			item602.setEnabled(false);
			item552.setEnabled(false);

		}break;
		// Case 3 shows the first pair (menu4, menu5). It is the only case that enables the
		// menu5-only items such as alternative keys, dictionary, transformation, dependencies,
		// restrictions and notation; normalisation, like its toolbar button, waits for the tables.
		case 3:{
			menu2.setEnabled(true);
			menu3.setEnabled(true);
			menu4.setEnabled(true);
			menu4.setVisible(true);
			menu4b.setVisible(false);
			menu4c.setVisible(false);
			menu5.setVisible(true);
			menu5b.setVisible(false);
			menu5c.setVisible(false);
			
			itemDhwNuevo.setVisible(false);
			itemDhwAbrir.setVisible(false);
			itemDhwGuardar.setVisible(false);
			itemDhwCerrar.setVisible(false);
			sepArchivoDwhDespues.setVisible(false);

			item11.setEnabled(true);
			item12.setEnabled(true);
			item13.setEnabled(true);
			item14.setEnabled(true);
			item15.setEnabled(true);
			item16.setEnabled(true);
			item17.setEnabled(true);
			item51.setEnabled(true);
			item511.setEnabled(true);
			item512.setEnabled(true);
			item52.setEnabled(true);
			item53.setEnabled(true);
			item54.setEnabled(true);
			item55.setEnabled(false);
			item59.setEnabled(true);
			item562.setEnabled(true);
			item60.setEnabled(true);
			item602.setEnabled(true);
			item552.setEnabled(false);

		}break;


		}
	}
	
	/**
	 * Works in two stages. A first chain handles Salir, Acerca de and Manual whatever panel is
	 * active. A second, independent chain then picks a branch by GUIPaneles.panelSeleccionado, and
	 * a command the current branch does not know is ignored. Because the second chain is a
	 * separate if, the global commands reach it too, and in the ER and star branches the common
	 * template reset and repaint still run for them.
	 */
	public void actionPerformed(ActionEvent e){

			String cmd = e.getActionCommand();
			// Salir opens the VSalir dialog in mode 0 when the ER, the star or the UML panel has
			// unsaved changes. Otherwise it saves the user's icons and notations, then System.exit
			// ends the process, so nothing after this runs.
			if(cmd.equals(CMD_SALIR)){
				if (PanelDeEstrella.cambios || PanelDeDibujo.cambios || PanelDeUML.cambios)
					new VSalir(null, VSalir.SALIR);
				else{
					Icono.GuardarIconosDelUsuario();
					Notacion.GuardarNotacionesDelUsuario();
					System.exit(0);
				}
			}
			else if(cmd.equals(CMD_ACERCA_DE)){	
				// Builds the About text from five message keys, with a blank line after the first
				// and after the third.
				String s="";
				s+= Messages.get("about.text.line1") + "\n\n";
				s+= Messages.get("about.text.line2") + "\n";
				s+= Messages.get("about.text.line3") + "\n\n";
				s+= Messages.get("about.text.line4")+ "\n";
				s+= Messages.get("about.text.line5")+ "\n";

				// A null parent makes JOptionPane use a default frame, so the dialog is centred on
				// the screen rather than over the main window.
				javax.swing.JOptionPane.showMessageDialog( null,s,
						Messages.get("menu.ayuda.acercaDe"), JOptionPane.PLAIN_MESSAGE );

			}
			else if(cmd.equals(CMD_MANUAL)){
				
				// Opens the PDF through the Windows rundll32 file-protocol handler. exec only
				// starts the external process and does not wait for it. A launch failure is
				// printed to standard output and the menu carries on.
				String Documento = CARPETA_MANUAL + "Manual de Usuario PC.pdf"; 
				try {
					Runtime.getRuntime().exec("rundll32 url.dll,FileProtocolHandler "+ Documento);
				} catch (Exception ef) {
					System.out.println (ef);
				} 
			}

		// Branch for the panel driven through GUIPaneles.PDiagrama and the static fields of
		// PanelDeDibujo.
		if(GUIPaneles.panelSeleccionado==GUIPaneles.IndiceModelo){

			// Nuevo asks for a yes/no confirmation and clears only on YES. Closing the dialog
			// returns CLOSED_OPTION and leaves the diagram as it is.
			if(cmd.equals(CMD_NUEVO)){
				int response=JOptionPane.showConfirmDialog(null, Messages.get("dialog.limpiar.msg"), 
						Messages.get("dialog.limpiar.tit"), JOptionPane.YES_NO_OPTION,JOptionPane.WARNING_MESSAGE);
				if(response == JOptionPane.YES_OPTION) {
					Archivo.Nuevo();
				}	
			}
			else if(cmd.equals(CMD_ABRIR)){
				// Opening over unsaved changes in this panel goes through VSalir in mode 2 instead
				// of loading directly.
				if (PanelDeDibujo.cambios)
					new VSalir(null, VSalir.ABRIR);
				else
					Archivo.Cargar();
			} 
			else if(cmd.equals(CMD_GUARDAR)) 
				Archivo.Guardar();
			else if(cmd.equals(CMD_GUARDAR_COMO)) 
				Archivo.GuardarComo();
			else if(cmd.equals(CMD_IMPRIMIR)) 
				Archivo.Imprimir();
			else if(cmd.equals(CMD_IMPRIMIR_IMAGEN)) 
				Archivo.GuardarImagen();
			else if(cmd.equals(CMD_COPIAR)){
				GUIPaneles.PDiagrama.copiarFigura();
			}
			else if(cmd.equals(CMD_PEGAR)){ 
				GUIPaneles.PDiagrama.pegarFigura();
			}
			else if(cmd.equals(CMD_ELIMINAR)){
				GUIPaneles.PDiagrama.borrarAlgo();
			}
			else if(cmd.equals(CMD_SELECCIONAR_TODO)){
				GUIPaneles.PDiagrama.cursor(0);
				GUIPaneles.PDiagrama.seleccionarTodo(); 
			}
			else if(cmd.equals(CMD_TEXTO)){ 
				GUIPaneles.PDiagrama.cursor(2);
			}
			else if(cmd.equals(CMD_VISTA_INICIAL)){
				// Resets the pan offsets and zoom to 1 on the panel's static fields, then has the
				// standard toolbar refresh its arrows to the new position.
				PanelDeDibujo.movidoX=0;
				PanelDeDibujo.movidoY=0;
				PanelDeDibujo.zoom=1;
				GUIBarrasHerramientas.TBEstandar.corregirFlechas();
			}
			else if(cmd.equals(CMD_CENTRAR)){
				PanelDeDibujo.movidoX=0;
				PanelDeDibujo.movidoY=0;
				// Fits the drawing width into the panel, rounded to the 0.05 zoom steps that
				// aumentarZoom and disminuirZoom compare with ==: an 800-pixel-wide panel with
				// tamagnoX 1500 and margen 50 gives 800 / 1600 = 0.5. Panel height is not used.
				Dimension d=GUIPaneles.PDiagrama.getSize();
				PanelDeDibujo.zoom=Math.round(20f*d.width/(VPrincipal.Preferencias.tamagnoX+PanelDeDibujo.margen*2))/20.0;
				GUIBarrasHerramientas.TBEstandar.corregirFlechas();
			}
			else if(cmd.equals(CMD_AUMENTAR_ZOOM)){ 
				PanelDeDibujo.aumentarZoom();
			}
			else if(cmd.equals(CMD_DISMINUIR_ZOOM)){ 
				PanelDeDibujo.disminuirZoom();
			}
			else if(cmd.equals(CMD_MOVER)){
				new VMover(null);
			}
			else if(cmd.equals(CMD_CLAVE_PRIMARIA)){ 
				// Clears the selection (-1) and any pending template, then switches cursorTipo to
				// 9, so PanelDeDibujo handles the next clicks in that mode.
				int s=PanelDeDibujo.seleccionado;
				PanelDeDibujo.seleccionado=-1;
				PanelDeDibujo.prueba=null;
				PanelDeDibujo.cursorTipo=9;
			}
			else if(cmd.equals(CMD_DOMINIOS)){ 
				new VDominios(null);
			}
			else if(cmd.equals(CMD_RESTRICCIONES)){
				new VRestricciones(null);
			}
			else if(cmd.equals(CMD_DEPENDENCIAS_F)){
				new VDependenciasF(null);
			}
			else if(cmd.equals(CMD_DEPENDENCIAS_M)){
				new VDependenciasMF(null);
			}
			else if(cmd.equals(CMD_CLAVES_ALT)){
				new VCandidatas(null);
			} 
			else if(cmd.equals(CMD_DICCIONARIO)){
				new VDiccionario(null);
			}
			else if(cmd.equals(CMD_COMPROBAR)){
				// Resets cursorTipo to 0 and runs the check first. If the diagram has no figures,
				// an extra message is then appended to the status panel after the check's own
				// output.
				PanelDeDibujo.cursorTipo=0;
				Compilador.ComprobarDiagrama();
				if (Figura.numeroDeFiguras()==0)
					VPrincipal.PEstado.AgnadeTexto(Messages.get("compilador.esquemaVacio")+"\n\n");
			}
			else if(cmd.equals(CMD_TRANSFORMAR)){
				// Both transformation commands reset cursorTipo to 0 and hand the work to
				// Compilador. Their items are enabled only by Activar(3) or
				// habilitarTransformar(true).
				PanelDeDibujo.cursorTipo=0;
				Compilador.Compilar();
			} 
			else if(cmd.equals(CMD_TRANSFORMAR_PASOS)){
				PanelDeDibujo.cursorTipo=0;
				Compilador.CompilarPasoAPaso();
			}
			else if(cmd.equals(CMD_CONFIGURACION)){
				new VConfiguracion(null, 0);
			}
			else if(cmd.equals(CMD_NOTACION)){
				// The notation window is a single shared VPrincipal.vNotacion that is made visible
				// rather than created anew.
				VPrincipal.vNotacion.setVisible(true);
			}
			else if(cmd.equals(CMD_DETECTOR)){
				new VDetector(null);
			}
			else if(cmd.equals(CMD_GUARDAR_CONFIG)){
				Archivo.GuardarConfiguracion();
			}
			else if(cmd.equals(CMD_CARGAR_CONFIG)){
				Archivo.CargarConfiguracion();
			}

			// Runs for every command in this branch, not only drawing ones. It clears the pending
			// template and figurasSeguidas and empties the toolbar's pulsadoER, so for example
			// Guardar also cancels a figure waiting to be placed.
			PanelDeDibujo.prueba=null;
			PanelDeDibujo.figurasSeguidas=false;
			
			GUIBarrasHerramientas barrasHerramientas = VPrincipal.barrasHerramientas;
			barrasHerramientas.TBDiagrama.pulsadoER="";
			// Drawing commands then install a fresh Figura template in prueba, built with the type
			// number passed to its constructor. Most use cursorTipo 0 and the two connectors use
			// 1.
			if(cmd.equals(CMD_ENTIDAD)){
				PanelDeDibujo.prueba=new Figura(0);
				PanelDeDibujo.cursorTipo=0;
			}
			else if(cmd.equals(CMD_ENTIDAD_DEBIL)){
				PanelDeDibujo.prueba=new Figura(1);
				PanelDeDibujo.cursorTipo=0;
			}
			else if(cmd.equals(CMD_INTERRELACION)){ 
				PanelDeDibujo.prueba=new Figura(4);
				PanelDeDibujo.cursorTipo=0;
			}
			else if(cmd.equals(CMD_INTERRELACION_DEBIL)){
				PanelDeDibujo.prueba=new Figura(5);
				PanelDeDibujo.cursorTipo=0;
			}
			else if(cmd.equals(CMD_ATRIBUTO)){
				PanelDeDibujo.prueba=new Figura(2);
				PanelDeDibujo.cursorTipo=0;
			}
			else if(cmd.equals(CMD_ATRIBUTO_MULTI)){
				PanelDeDibujo.prueba=new Figura(3);
				PanelDeDibujo.cursorTipo=0;
			}
			else if(cmd.equals(CMD_GENERALIZACION)){ 
				PanelDeDibujo.prueba=new Figura(8);
				PanelDeDibujo.cursorTipo=0;
			}
			else if(cmd.equals(CMD_CONECTOR)){ 
				PanelDeDibujo.prueba=new Figura(6);
				PanelDeDibujo.cursorTipo=1;
				PanelDeDibujo.seleccionado=-1;
			}
			else if(cmd.equals(CMD_CONECTOR_OPCIONAL)){ 
				PanelDeDibujo.prueba=new Figura(7);
				PanelDeDibujo.cursorTipo=1;
				PanelDeDibujo.seleccionado=-1;
			}
			else if(cmd.equals(CMD_AGREGACION)){ 
				// Agregación only sets cursorTipo 10 and installs no template, so prueba stays
				// null after the reset above.
				PanelDeDibujo.cursorTipo=10;
			}

			// Repaint runs after every command in this branch, so a cleared or new template shows
			// at once.
			GUIPaneles.PDiagrama.repaint(); 
		}

		else if(GUIPaneles.panelSeleccionado==GUIPaneles.IndiceEstrella){

			// Star-schema branch, driven through GUIPaneles.PEstrella and PanelDeEstrella's static
			// fields; it is the only branch that answers the DWH commands.
			if(cmd.equals(CMD_NUEVO)){
				int response=JOptionPane.showConfirmDialog(null, Messages.get("dialog.limpiar.msg"), 
						Messages.get("dialog.limpiar.tit"), JOptionPane.YES_NO_OPTION,JOptionPane.WARNING_MESSAGE);
				if(response == JOptionPane.YES_OPTION) {
					Archivo.Nuevo();
				}	
			}
			else if(cmd.equals(CMD_ABRIR)){
				// Unlike Salir, Abrir here checks only PanelDeEstrella.cambios before choosing
				// between VSalir and a direct load.
				if (PanelDeEstrella.cambios)
					new VSalir(null, VSalir.ABRIR);
				else
					Archivo.Cargar();	
			} 
			else if(cmd.equals(CMD_NUEVO_DWH)){
				// Nuevo and Cerrar DWH need the document tab panel and do nothing when
				// DocumentTabPanel.panelEstrella is null. Abrir and Guardar DWH go straight to
				// Archivo.
				if (DocumentTabPanel.panelEstrella != null)
					DocumentTabPanel.panelEstrella.nuevoAlmacen();
			}
			else if(cmd.equals(CMD_ABRIR_DWH)){
				Archivo.CargarDWH();
			} 
			else if(cmd.equals(CMD_CERRAR_DWH)){
				if (DocumentTabPanel.panelEstrella != null)
					DocumentTabPanel.panelEstrella.cerrarDWH();
			}
			else if(cmd.equals(CMD_GUARDAR)) 
				Archivo.Guardar();
			else if(cmd.equals(CMD_GUARDAR_COMO)) 
				Archivo.GuardarComo();
			else if(cmd.equals(CMD_GUARDAR_DWH)) 
				Archivo.GuardarDWH();
			else if(cmd.equals(CMD_IMPRIMIR)) 
				Archivo.Imprimir();
			else if(cmd.equals(CMD_IMPRIMIR_IMAGEN)) 
				Archivo.GuardarImagen();
			else if(cmd.equals(CMD_COPIAR)){
				GUIPaneles.PEstrella.copiarFigura();
			}
			else if(cmd.equals(CMD_PEGAR)){ 
				GUIPaneles.PEstrella.pegarFigura();
			}
			else if(cmd.equals(CMD_ELIMINAR)){
				GUIPaneles.PEstrella.borrarAlgo();
			}
			else if(cmd.equals(CMD_SELECCIONAR_TODO)){
				GUIPaneles.PEstrella.cursor(0);
				GUIPaneles.PEstrella.seleccionarTodo(); 
			}
			else if(cmd.equals(CMD_TEXTO)){ 
				GUIPaneles.PEstrella.cursor(2);
			}
			else if(cmd.equals(CMD_VISTA_INICIAL)){
				PanelDeEstrella.movidoX=0;
				PanelDeEstrella.movidoY=0;
				PanelDeEstrella.zoom=1;
				GUIBarrasHerramientas.TBEstandar.corregirFlechas();
			}
			else if(cmd.equals(CMD_CENTRAR)){
				PanelDeEstrella.movidoX=0;
				PanelDeEstrella.movidoY=0;
				Dimension d=GUIPaneles.PEstrella.getSize();
				PanelDeEstrella.zoom=Math.round(20f*d.width/(VPrincipal.Preferencias.tamagnoX+PanelDeEstrella.margen*2))/20.0;
				GUIBarrasHerramientas.TBEstandar.corregirFlechas();
			}
			else if(cmd.equals(CMD_AUMENTAR_ZOOM)){ 
				PanelDeEstrella.aumentarZoom();
			}
			else if(cmd.equals(CMD_DISMINUIR_ZOOM)){ 
				PanelDeEstrella.disminuirZoom();
			}
			else if(cmd.equals(CMD_MOVER)){
				new VMover(null);
			}
			else if(cmd.equals(CMD_DOMINIOS)){ 
				new VDominios(null);
			}
			else if(cmd.equals(CMD_DIMENSIONES_CONFORMADAS)){ 
				// These two windows get VPrincipal.ventana as owner and are shown explicitly,
				// unlike the dialogs elsewhere that are constructed with a null parent.
				if (DocumentTabPanel.panelEstrella != null)
					DocumentTabPanel.panelEstrella.guardarEstadoActual();
				new VDimensionesConformadasMatriz(VPrincipal.ventana).setVisible(true);
			}
			else if(cmd.equals(CMD_MATRIZ_BUS_KIMBALL)){ 
				if (DocumentTabPanel.panelEstrella != null)
					DocumentTabPanel.panelEstrella.guardarEstadoActual();
				new VMatrizBusKimball(VPrincipal.ventana).setVisible(true);
			}
			else if(cmd.equals(CMD_COMPROBAR)){
				// With a tab panel the check covers every sheet. Without one it falls back to
				// Compilador's single star-schema check.
				PanelDeEstrella.cursorTipo=0;
				if (DocumentTabPanel.panelEstrella != null)
					DocumentTabPanel.panelEstrella.comprobarErroresTodasHojas();
				else
					Compilador.ComprobarEsquemaEstrella();
			}
			else if(cmd.equals(CMD_EXPORTAR_SQL)){
				PanelDeEstrella.cursorTipo=0;
				// Export is refused with a warning when there are no figures. Otherwise only the
				// active sheet is checked, not all sheets as in Comprobar, and
				// Archivo.TransformarSQL runs only if that check returns true.
				if(Figura.numeroDeFiguras()==0)
					JOptionPane.showMessageDialog(null, Messages.get("compilador.estrellaVacia")  ,  
							Messages.get("compilador.noExportarSQL"),  JOptionPane.WARNING_MESSAGE); 
				else{
					boolean hojaOk=true;
					if (DocumentTabPanel.panelEstrella != null)
						hojaOk=DocumentTabPanel.panelEstrella.comprobarErroresHojaActiva();
					else
						hojaOk=Compilador.ComprobarEsquemaEstrella();

					if (hojaOk)
						Archivo.TransformarSQL();
				}
			}
			else if(cmd.equals(CMD_CONFIGURACION)){
				// The integer given to VConfiguracion differs per branch: 0 in the ER branch, 1
				// here and 2 in the UML branch.
				new VConfiguracion(null, 1);
			}
			else if(cmd.equals(CMD_GUARDAR_CONFIG)){
				Archivo.GuardarConfiguracion();
			}
			else if(cmd.equals(CMD_CARGAR_CONFIG)){
				Archivo.CargarConfiguracion();
			}

			// Same reset as in the ER branch, applied to PanelDeEstrella and the toolbar's
			// pulsadoEstrella, and again run for every command.
			PanelDeEstrella.prueba=null;
			PanelDeEstrella.figurasSeguidas=false;
			
			GUIBarrasHerramientas barrasHerramientas = VPrincipal.barrasHerramientas;
			barrasHerramientas.TBDiagrama.pulsadoEstrella="";
			// Star drawing templates use types 10 and 11 with cursorTipo 0. The connector uses
			// type 6 with cursorTipo 1, the same pair the ER branch uses.
			if(cmd.equals(CMD_TABLA_HECHOS)){
				PanelDeEstrella.prueba=new Figura(10);
				PanelDeEstrella.cursorTipo=0;
			}
			else if(cmd.equals(CMD_TABLA_DIMENSIONES)){
				PanelDeEstrella.prueba=new Figura(11);
				PanelDeEstrella.cursorTipo=0;
			}
			else if(cmd.equals(CMD_CONECTOR)){ 
				PanelDeEstrella.prueba=new Figura(6);
				PanelDeEstrella.cursorTipo=1;
				PanelDeEstrella.seleccionado=-1;
			}
			
			GUIPaneles.PEstrella.repaint(); 
		}

		else if(GUIPaneles.panelSeleccionado==GUIPaneles.IndiceUML){

			// Clase installs a type 12 template before the main chain. That chain starts with its
			// own if, so Clase then passes through it without matching anything.
			if(cmd.equals(CMD_CLASE)){
				PanelDeUML.prueba=new Figura(12);
				PanelDeUML.cursorTipo=0;
			}

			if(cmd.equals(CMD_NUEVO)){
				int response=JOptionPane.showConfirmDialog(null, Messages.get("dialog.limpiar.msg"), 
						Messages.get("dialog.limpiar.tit"), JOptionPane.YES_NO_OPTION,JOptionPane.WARNING_MESSAGE);
				if(response == JOptionPane.YES_OPTION) {
					Archivo.Nuevo();
				}	
			}
			else if(cmd.equals(CMD_ABRIR)){
				// Abrir here checks PanelDeUML.cambios before choosing between VSalir in mode 2
				// and a direct load.
				if (PanelDeUML.cambios)
					new VSalir(null, VSalir.ABRIR);
				else
					Archivo.Cargar();	
			} 
			else if(cmd.equals(CMD_GUARDAR)) 
				Archivo.Guardar();
			else if(cmd.equals(CMD_GUARDAR_COMO)) 
				Archivo.GuardarComo();
			else if(cmd.equals(CMD_IMPRIMIR)) 
				Archivo.Imprimir();
			else if(cmd.equals(CMD_IMPRIMIR_IMAGEN)) 
				Archivo.GuardarImagen();
			else if(cmd.equals(CMD_COPIAR)){
				GUIPaneles.PUML.copiarFigura();
			}
			else if(cmd.equals(CMD_PEGAR)){ 
				GUIPaneles.PUML.pegarFigura();
			}
			else if(cmd.equals(CMD_ELIMINAR)){
				GUIPaneles.PUML.borrarAlgo();
			}
			else if(cmd.equals(CMD_SELECCIONAR_TODO)){
				GUIPaneles.PUML.cursor(0);
				GUIPaneles.PUML.seleccionarTodo(); 
			}
			else if(cmd.equals(CMD_TEXTO)){ 
				GUIPaneles.PUML.cursor(2);
			}
			else if(cmd.equals(CMD_VISTA_INICIAL)){
				PanelDeUML.movidoX=0;
				PanelDeUML.movidoY=0;
				PanelDeUML.zoom=1;
				GUIBarrasHerramientas.TBEstandar.corregirFlechas();
			}
			else if(cmd.equals(CMD_CENTRAR)){
				PanelDeUML.movidoX=0;
				PanelDeUML.movidoY=0;
				Dimension d=GUIPaneles.PUML.getSize();
				PanelDeUML.zoom=Math.round(20f*d.width/(VPrincipal.Preferencias.tamagnoX+PanelDeUML.margen*2))/20.0;
				GUIBarrasHerramientas.TBEstandar.corregirFlechas();
			}
			else if(cmd.equals(CMD_AUMENTAR_ZOOM)){ 
				PanelDeUML.aumentarZoom();
			}
			else if(cmd.equals(CMD_DISMINUIR_ZOOM)){ 
				PanelDeUML.disminuirZoom();
			}
			else if(cmd.equals(CMD_MOVER)){
				new VMover(null);
			}
			else if(cmd.equals(CMD_DOMINIOS)){ 
				new VDominios(null);
			}
			else if(cmd.equals(CMD_CONFIGURACION)){
				new VConfiguracion(null, 2);
			}
			else if(cmd.equals(CMD_NOTACION)){
				VPrincipal.vNotacion.setVisible(true);
			}
			else if(cmd.equals(CMD_GUARDAR_CONFIG)){
				Archivo.GuardarConfiguracion();
			}
			else if(cmd.equals(CMD_CARGAR_CONFIG)){
				Archivo.CargarConfiguracion();
			}
			// Association, dashed association, qualifier and generalization arm the same
			// templates as the UML toolbar buttons.
			else if(cmd.equals(CMD_ASOCIACION)){
				PanelDeUML.prueba=new Figura(16);
				PanelDeUML.cursorTipo=1;
				PanelDeUML.seleccionado=-1;
			}
			else if(cmd.equals(CMD_ASOCIACION_TRAZOS)){
				PanelDeUML.prueba=new Figura(17);
				PanelDeUML.cursorTipo=1;
				PanelDeUML.seleccionado=-1;
			}
			else if(cmd.equals(CMD_CUALIFICADOR)){
				PanelDeUML.prueba=new Figura(15);
				PanelDeUML.cursorTipo=1;
				PanelDeUML.seleccionado=-1;
			}
			else if(cmd.equals(CMD_GENERALIZACION)){
				PanelDeUML.prueba=new Figura(14);
				PanelDeUML.cursorTipo=1;
				PanelDeUML.seleccionado=-1;
			}

			// The connector is tested in a separate if after the main chain. Unlike the ER and
			// star branches, this branch clears no template or toolbar marker before setting it.
			if(cmd.equals(CMD_CONECTOR)){ 
				PanelDeUML.prueba=new Figura(6);
				PanelDeUML.cursorTipo=1;
				PanelDeUML.seleccionado=-1;
			}
			
			// Repaint runs after every command routed to the UML panel.
			GUIPaneles.PUML.repaint(); 
		}

		else if(GUIPaneles.panelSeleccionado==GUIPaneles.IndiceTabla){
			if(cmd.equals(CMD_EXPORTAR_SQL))
				Archivo.ExportarSQL();
			else if(cmd.equals(CMD_NORMALIZACION)){
				NormaRelacion.CargarNormaRelaciones();
				new VNormalizar(null);	
			}
		}
	}
}
