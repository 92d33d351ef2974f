/*
 * Builds the diagram toolbar and turns its button presses into drawing state for the three
 * canvases: entity-relationship, star schema and UML. All buttons are created once, but only one
 * set sits on the bar at a time; HabilitarDeshabilitarBotones swaps sets by removing a fixed
 * number of components and re-adding the new ones. actionPerformed writes a Figura prototype and a
 * cursorTipo value into static fields of PanelDeDibujo, PanelDeEstrella or PanelDeUML, which those
 * panels then read. The bar also remembers the last command per panel, so pressing the same button
 * twice enables placing figures one after another. The exclusive-relation button works as a toggle
 * that rebuilds the ER set with one of two button variants.
 */
package gui;

import welbeVan.Figura;
import welbeVan.Icono;
import welbeVan.ImageUtils;
import welbeVan.Messages;

import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;

import javax.swing.ImageIcon;
import javax.swing.JToolBar;

import paneles.PanelDeDibujo;
import paneles.PanelDeEstrella;
import paneles.PanelDeUML;

import ventanas.VPrincipal;

/**
 * La barra de herramientas de los diagramas de la aplicación.
 */
public class GUIBarraDiagrama extends JToolBar implements ActionListener {
	private static final long serialVersionUID = 1L;
	// Códigos de los comandos anexos a los objetos dentro de la barra de herramienta
	// para identificar qué botón ha sido pulsado.
	protected static final String EVT_ENTIDAD_FUERTE = "evtEntidadFuerte";
	protected static final String EVT_ENTIDAD_DEBIL = "evtEntidadDebil";
	protected static final String EVT_ATRIBUTO = "evtAtributo";
	protected static final String EVT_ATRIBUTO_MULTIVALUADO = "evtAtributoMultivaluado";
	protected static final String EVT_RELACION_FUERTE = "evtRelacionFuerte";
	protected static final String EVT_RELACION_DEBIL = "evtRelacionDebil";
	protected static final String EVT_GENERALIZACION = "evtGeneralizacion";
	protected static final String EVT_AGREGACION = "evtAgregacion";
	protected static final String EVT_CONECTOR = "evtConector";
	protected static final String EVT_CONECTOR_OPCIONAL = "evtConectorOpcional";
	protected static final String EVT_CLAVE_PRIMARIA = "evtClavePrimaria";

	// Esquema Estrella
	protected static final String EVT_TABLA_HECHOS = "evtTablaHechos";
	protected static final String EVT_TABLA_DIMENSIONES = "evtTablaDimensiones";
	protected static final String EVT_CONECTOR_EST = "evtConectorEst";
	
	// Esquema UML
	protected static final String EVT_CLASE = "evtClase";
	protected static final String EVT_ASOCIACION = "evtAsociacion";
	protected static final String EVT_GENERALIZACION_UML = "evtGeneralizacionUML";
	protected static final String EVT_CONECTOR_UML = "evtConectorUML";
	protected static final String EVT_CONECTOR_RAYAS = "evtConectorRayas";
	protected static final String EVT_CUALIFICADOR = "evtCualificador";
	
	// Extra
	protected static final String EVT_RELACION_EXCLUSIVA = "evtRelacionExclusiva";
	
	// Botones del esquema entidad-relación
	private GUIBoton BotonEntidadFuerte, BotonEntidadDebil;
	private GUIBoton BotonAtributo, BotonAtributoMultivaluado;
	private GUIBoton BotonRelacionFuerte, BotonRelacionDebil;
	private GUIBoton BotonGeneralizacion, BotonAgregacion;
	private GUIBoton BotonConector, BotonConectorOpcional;
	private GUIBoton BotonClavePrimaria;
	// Botones del esquema en estrella
	private GUIBoton BotonTablaHechos, BotonTablaDimensiones, BotonConectorEst;
	// Botones del esquema UML
	private GUIBoton BotonClase, BotonAsociacion, BotonAsociacionRayas, BotonCualificador;
	private GUIBoton BotonAgregacionUML, BotonComposicion, BotonGeneralizacionUML;
	
	// Relación exclusiva
	private GUIBoton BotonRelacionExclusiva, BotonRelacionExclusivaSeleccionada;
	/**
	 * Chooses which of the two exclusive-relation buttons agnadirBotones puts on the bar, and
	 * tells actionPerformed whether pressing that button starts or ends exclusive mode.
	 */
	private boolean pulsadoRelacionExclusiva = false;
	
	/**
	 * Record which button set is currently on the bar, so the swap code knows how many components
	 * to remove: 17 for ER, 4 for star and 6 for UML.
	 */
	private boolean hayEstrella = false, hayER = true, hayUML = false;
	/**
	 * Last command pressed in each panel, or "" after a repeated press. actionPerformed compares
	 * each new command with the one for the active panel to detect a second press of the same
	 * button.
	 */
	public String pulsadoER = "", pulsadoEstrella = "", pulsadoUML = "";
	
	/**
	 * Genera una barra de herramientas con todos sus botones creados y 
	 * los manejadores debidamente actualizados con sus respectivos "escuchadores".
	 * @param cad - Nombre de la barra.
	 */
	public GUIBarraDiagrama(String cad) {
		// The order matters. CrearElementos must run first, because agnadirBotones and
		// crearManejadoresEvts dereference every button field. The bar starts with the ER set on
		// it, and hayER already records that from the start.
		super(cad);
		CrearElementos();
		agnadirBotones();
		crearManejadoresEvts();
		setFloatable(false);
	}
	
	/**
	 * Guards CrearElementos so a repeated call keeps the existing button objects and the listeners
	 * already attached to them.
	 */
	private boolean _elementosCreados = false;
	/** Crea los botones de la barra (una sola vez). */
	private void CrearElementos() {
		if (!_elementosCreados) {
			/* Esquema entidad-relación */
			BotonEntidadFuerte = new GUIBoton("", "entidad_fuerte", Messages.get("toolbar.entidadFuerte"), true);
			BotonEntidadDebil = new GUIBoton("", "entidad_debil", Messages.get("toolbar.entidadDebil"), true);
			BotonRelacionFuerte = new GUIBoton("", "relacion_fuerte", Messages.get("toolbar.interrelacionFuerte"), true);
			BotonRelacionDebil = new GUIBoton("", "relacion_debil", Messages.get("toolbar.interrelacionDebil"), true);
			BotonAtributo = new GUIBoton("", "atributo", Messages.get("toolbar.atributo"), true);
			BotonAtributoMultivaluado = new GUIBoton("", "multivaluado", Messages.get("toolbar.atributoMultivaluado"), true);
			BotonGeneralizacion = new GUIBoton("", "generalizacion", Messages.get("toolbar.generalizacion"), true);
			BotonAgregacion = new GUIBoton("", "agrega", Messages.get("toolbar.agregacion"), true);
			BotonConector = new GUIBoton("", "conector", Messages.get("toolbar.conector"), true);
			BotonConectorOpcional = new GUIBoton("", "conector_opcional", Messages.get("toolbar.conectorOpcional"), true);
			BotonClavePrimaria = new GUIBoton("", "llave", Messages.get("toolbar.clavePrimaria"), true);
			/* Esquema en estrella */
			BotonTablaHechos = new GUIBoton("", "tabla_hechos", Messages.get("toolbar.tablaHechos"), true);
			BotonTablaDimensiones = new GUIBoton("", "tabla_dimensiones", Messages.get("toolbar.tablaDimensiones"), true);
			/* Esquema UML */
			BotonClase = new GUIBoton("", "clase", Messages.get("toolbar.clase"), true);
			BotonAsociacion = new GUIBoton("", "asociacionUML", Messages.get("toolbar.asociacion"), false);
			BotonAsociacionRayas = new GUIBoton("", "asociacion1UML", Messages.get("toolbar.asociacion"), false);
			BotonCualificador = new GUIBoton("", "cualificador", Messages.get("toolbar.cualificador"), false);
			BotonGeneralizacionUML = new GUIBoton("", "GeneralizacionUML", Messages.get("toolbar.generalizacionUML"), false);
			// Two separate buttons stand for exclusive relations, one per toggle state, so the bar
			// can show a different icon while the mode is active. Both send the same command, set
			// in crearManejadoresEvts.
			BotonRelacionExclusiva = new GUIBoton("", "exclusiva", Messages.get("toolbar.interrelacionExclusiva"), false);
			BotonRelacionExclusivaSeleccionada = new GUIBoton("", "exclusivaSelec", Messages.get("toolbar.interrelacionExclusiva"), false);
			// The star set gets its own connector button, separate from BotonConector. This lets
			// it carry EVT_CONECTOR_EST, which actionPerformed routes to PanelDeEstrella instead
			// of PanelDeDibujo.
			BotonConectorEst = new GUIBoton("", "conector", Messages.get("toolbar.conector"), true);
			_elementosCreados = true;
		}
	}
	
	/** Agrega los diferentes botones a la barra de herramientas. */
	protected void agnadirBotones() {
		// Lays out exactly 17 components, buttons and separators, at indices 0 to 16. Every loop
		// that removes indices 16 down to 0 depends on this count, so adding or removing an item
		// here means updating those loops too.
		add(BotonEntidadFuerte);
		add(BotonEntidadDebil);
		addSeparator();
		add(BotonRelacionFuerte);
		add(BotonRelacionDebil);
		addSeparator();
		add(BotonAtributo);
		add(BotonAtributoMultivaluado);
		addSeparator();
		add(BotonGeneralizacion);
		add(BotonAgregacion);
		// Exactly one exclusive variant is added, so the count stays at 17 whichever toggle state
		// is active.
		if(!pulsadoRelacionExclusiva)	add(BotonRelacionExclusiva);
		else	add(BotonRelacionExclusivaSeleccionada);
		addSeparator();
		add(BotonConector);
		add(BotonConectorOpcional);
		addSeparator();
		add(BotonClavePrimaria);
		// Icons are reloaded on every rebuild, so the buttons reflect the current
		// VPrincipal.Notacion_2 settings each time the ER set is put back.
		RecargarIconos();
	}

	/** Agrega los diferentes botones a la barra de herramientas. */
	protected void agnadirBotonesEstrella() {
		// Four components (indices 0 to 3). The removal loops for the star set count down from 3.
		add(BotonTablaHechos);
		add(BotonTablaDimensiones);
		addSeparator();
		add(BotonConectorEst);
	}

	/** Agrega los diferentes botones a la barra de herramientas. */
	protected void agnadirBotonesUML() {
		// Six components (indices 0 to 5). The removal loops for the UML set count down from 5.
		add(BotonClase);
		addSeparator();
		add(BotonAsociacion);
		add(BotonAsociacionRayas);
		add(BotonCualificador);
		add(BotonGeneralizacionUML);
	}
	
	/** Crea los manejadores de eventos para todos los botones. */
	protected void crearManejadoresEvts() {
		// Esquema entidad-relación
		BotonEntidadFuerte.setActionCommand(EVT_ENTIDAD_FUERTE);
		BotonEntidadFuerte.addActionListener(this);
		BotonEntidadDebil.setActionCommand(EVT_ENTIDAD_DEBIL);
		BotonEntidadDebil.addActionListener(this);
		BotonRelacionFuerte.setActionCommand(EVT_RELACION_FUERTE);
		BotonRelacionFuerte.addActionListener(this);
		BotonRelacionDebil.setActionCommand(EVT_RELACION_DEBIL);
		BotonRelacionDebil.addActionListener(this);
		BotonAtributo.setActionCommand(EVT_ATRIBUTO);
		BotonAtributo.addActionListener(this);
		BotonAtributoMultivaluado.setActionCommand(EVT_ATRIBUTO_MULTIVALUADO);
		BotonAtributoMultivaluado.addActionListener(this);
		BotonGeneralizacion.setActionCommand(EVT_GENERALIZACION);
		BotonGeneralizacion.addActionListener(this);
		BotonAgregacion.setActionCommand(EVT_AGREGACION);
		BotonAgregacion.addActionListener(this);
		BotonConector.setActionCommand(EVT_CONECTOR);
		BotonConector.addActionListener(this);
		BotonConectorOpcional.setActionCommand(EVT_CONECTOR_OPCIONAL);
		BotonConectorOpcional.addActionListener(this);
		BotonClavePrimaria.setActionCommand(EVT_CLAVE_PRIMARIA);
		BotonClavePrimaria.addActionListener(this);
		// Esquema en estrella
		BotonTablaHechos.setActionCommand(EVT_TABLA_HECHOS);
		BotonTablaHechos.addActionListener(this);
		BotonTablaDimensiones.setActionCommand(EVT_TABLA_DIMENSIONES);
		BotonTablaDimensiones.addActionListener(this);
		BotonConectorEst.setActionCommand(EVT_CONECTOR_EST);
		BotonConectorEst.addActionListener(this);
		// Esquema UML
		BotonClase.setActionCommand(EVT_CLASE);
		BotonClase.addActionListener(this);
		BotonGeneralizacionUML.setActionCommand(EVT_GENERALIZACION_UML);
		BotonGeneralizacionUML.addActionListener(this);
		BotonCualificador.setActionCommand(EVT_CUALIFICADOR);
		BotonCualificador.addActionListener(this);
		// The plain association button sends EVT_CONECTOR_UML, which actionPerformed turns into
		// Figura(16). The dashed variant sends EVT_CONECTOR_RAYAS, which becomes Figura(17).
		BotonAsociacion.setActionCommand(EVT_CONECTOR_UML);
		BotonAsociacion.addActionListener(this);
		BotonAsociacionRayas.setActionCommand(EVT_CONECTOR_RAYAS);
		BotonAsociacionRayas.addActionListener(this);
		// Relación exclusiva
		BotonRelacionExclusiva.setActionCommand(EVT_RELACION_EXCLUSIVA);
		BotonRelacionExclusiva.addActionListener(this);
		BotonRelacionExclusivaSeleccionada.setActionCommand(EVT_RELACION_EXCLUSIVA);
		BotonRelacionExclusivaSeleccionada.addActionListener(this);
	}
	
	/** Recarga todos los iconos en los botones correspondientes. */
	public void RecargarIconos() {
		// Reloads only the ER buttons whose icon comes from the current notation. These are the
		// indices that RecargarIcono handles.
		RecargarIcono(0);
		RecargarIcono(1);
		RecargarIcono(2);
		RecargarIcono(3);
		RecargarIcono(8);
		RecargarIcono(9);
		RecargarIcono(10);
	}
	
	/** Recarga un icono en el botón correspondiente según el índice dado.
	 *  @param i - índice del icono (0, 1, 2, 3, 8, 9 o 10; el resto se ignora). */
	protected void RecargarIcono(int i) {
		Icono ic; 
		BufferedImage bi;
		Image im;
		// Each case reads an Icono from VPrincipal.Notacion_2, loads it and scales it to 23 by 22
		// pixels before setting it on the button. Any index without a case leaves every button
		// unchanged.
		switch (i) {
			case 0:
				ic = VPrincipal.Notacion_2.entidadFuerte; 
				bi = ImageUtils.loadBufferedImage(ic);
		        im = ImageUtils.scaleToSize(23, 22, bi);
		        BotonEntidadFuerte.setIcon(new ImageIcon(im));
		        break;
			case 1:
				ic = VPrincipal.Notacion_2.entidadDebil; 
				bi = ImageUtils.loadBufferedImage(ic);
		        im = ImageUtils.scaleToSize(23, 22, bi);
		        BotonEntidadDebil.setIcon(new ImageIcon(im));
		        break;
			case 2:
				ic = VPrincipal.Notacion_2.interrelacionFuerte; 
				bi = ImageUtils.loadBufferedImage(ic);
		        im = ImageUtils.scaleToSize(23, 22, bi);
		        BotonRelacionFuerte.setIcon(new ImageIcon(im));
		        break;
			case 3:
				// Cases 3 and 10 choose between two icons depending on a notation flag, so
				// changing that flag takes effect only after this method runs again.
				if(VPrincipal.Notacion_2.identificadoraOrientada) {
					ic = VPrincipal.Notacion_2.dependenciaArriba; 
				} else {
					ic = VPrincipal.Notacion_2.interrelacionDebil; 
				}
				bi = ImageUtils.loadBufferedImage(ic);
		        im = ImageUtils.scaleToSize(23, 22, bi);
		        BotonRelacionDebil.setIcon(new ImageIcon(im));
		        break;
			case 8:
				ic = VPrincipal.Notacion_2.atributo; 
				bi = ImageUtils.loadBufferedImage(ic);
		        im = ImageUtils.scaleToSize(23, 22, bi);
		        BotonAtributo.setIcon(new ImageIcon(im));
		        break;
			case 9:
				ic = VPrincipal.Notacion_2.atributoMultivaluado; 
				bi = ImageUtils.loadBufferedImage(ic);
		        im = ImageUtils.scaleToSize(23, 22, bi);
		        BotonAtributoMultivaluado.setIcon(new ImageIcon(im));
		        break;
			case 10:
				if(VPrincipal.Notacion_2.generalizacionOrientada) {
					ic = VPrincipal.Notacion_2.generalizacionArriba; 
				} else {
					ic = VPrincipal.Notacion_2.generalizacion; 
				}
				bi = ImageUtils.loadBufferedImage(ic);
		        im = ImageUtils.scaleToSize(23, 22, bi);
		        BotonGeneralizacion.setIcon(new ImageIcon(im));
		        break;
		}
	}
	
	/** Habilita o deshabilita las diferentes herramientas según el tipo
	 * de diagrama en el que estemos.
	 * @param indice - 3 para el esquema entidad–relación, 1 para el diagrama en estrella, o 2 para el diagrama UML. */
	protected void HabilitarDeshabilitarBotones(int indice) {
		// Leaving exclusive mode is done first, so the rebuilt ER set always shows the unselected
		// exclusive button.
		if (indice == 3) { // ER 
			pulsadoRelacionExclusiva = false;
			// Borrando componentes anteriores
			if (hayEstrella) {
				// Removal goes from the highest index down. Removing index 0 first would shift the
				// rest, and the later higher indices would no longer exist.
				for (int i=3; i>=0; i--) this.remove(i);
				agnadirBotones();
			}
			if (hayUML) {
				for (int i=5; i>=0; i--) this.remove(i);
				agnadirBotones();
			}
			// Flags are set only after the removal, because the checks above need the previous
			// state to know which set and how many components to drop.
			hayEstrella = false; hayER = true; hayUML = false;
			// Habilitando...
			// Diagrama entidad-relación
			BotonEntidadFuerte.setEnabled(true);
			BotonEntidadDebil.setEnabled(true);
			BotonRelacionFuerte.setEnabled(true);
			BotonRelacionDebil.setEnabled(true);
			BotonAtributo.setEnabled(true);
			BotonAtributoMultivaluado.setEnabled(true);
			BotonGeneralizacion.setEnabled(true);
			BotonAgregacion.setEnabled(true);
			BotonConector.setEnabled(true);
			BotonConectorOpcional.setEnabled(true);
			BotonClavePrimaria.setEnabled(true);

			// Diagrama en estrella
			BotonTablaHechos.setEnabled(true);
			BotonTablaDimensiones.setEnabled(true);
			BotonConectorEst.setEnabled(true);
			
			// Diagrama UML
			BotonClase.setEnabled(false);
			
		} else {
			if (indice == 1) { // Estrella 
				// Borrando componentes anteriores
				if (hayER) {
					// Drops the 17 ER components (16 down to 0) before adding the 4 star
					// components.
					for (int i=16; i>=0; i--)	this.remove(i);
					agnadirBotonesEstrella();
				}
				if (hayUML) {
					for (int i=5; i>=0; i--)	this.remove(i);
					agnadirBotonesEstrella();
				}
				hayER = false; hayEstrella = true; hayUML = false;
				// Habilitando... 
				// Diagrama entidad-relación
				BotonEntidadFuerte.setEnabled(false);
				BotonEntidadDebil.setEnabled(false);
				BotonRelacionFuerte.setEnabled(false);
				BotonRelacionDebil.setEnabled(false);
				BotonAtributo.setEnabled(false);
				BotonAtributoMultivaluado.setEnabled(false);
				BotonGeneralizacion.setEnabled(false);
				BotonAgregacion.setEnabled(false);
				BotonConector.setEnabled(false);
				BotonConectorOpcional.setEnabled(false);
				BotonClavePrimaria.setEnabled(false);
				
				// Diagrama en estrella
				BotonTablaHechos.setEnabled(true);
				BotonTablaDimensiones.setEnabled(true);
				BotonConectorEst.setEnabled(true);
				
				// Diagrama UML
				BotonClase.setEnabled(false);
			} else if (indice == 2) { // UML
				// Borrando componentes anteriores
				if (hayER) {
					for (int i=16; i>=0; i--)	this.remove(i);
					agnadirBotonesUML();
				}
				if (hayEstrella) {
					for (int i=3; i>=0; i--)	this.remove(i);
					agnadirBotonesUML();
				}
				hayER = false; hayEstrella = false; hayUML = true;
				// Habilitando...
				// Diagrama entidad-relación
				BotonEntidadFuerte.setEnabled(false);
				BotonEntidadDebil.setEnabled(false);
				BotonRelacionFuerte.setEnabled(false);
				BotonRelacionDebil.setEnabled(false);
				BotonAtributo.setEnabled(false);
				BotonAtributoMultivaluado.setEnabled(false);
				BotonGeneralizacion.setEnabled(false);
				BotonAgregacion.setEnabled(false);
				BotonConector.setEnabled(false);
				BotonConectorOpcional.setEnabled(false);
				BotonClavePrimaria.setEnabled(false);
				
				// Diagrama en estrella
				BotonTablaHechos.setEnabled(false);
				BotonTablaDimensiones.setEnabled(false);
				BotonConectorEst.setEnabled(false);
				
				// Diagrama UML
				BotonClase.setEnabled(true);
				// Only the UML branch calls setVisible(true) after the swap.
				this.setVisible(true);
			}			
		}
	}
	
	/** Habilita o deshabilita la utilización de tablas de hechos. */
	protected void habilitarTablaHechos(Boolean habilitar) {
		// The argument is a boxed Boolean, so passing null throws NullPointerException on
		// unboxing.
		if (habilitar) BotonTablaHechos.setEnabled(true);
		else BotonTablaHechos.setEnabled(false);
	}
	
	/** Habilita o deshabilita la relación exclusiva. */
	public void cambiarRelacionExclusiva() {
		// Volvemos a cargar los botones
		for (int i=16; i>=0; i--) this.remove(i);
		// The removal just above assumes the ER set (17 components) is on the bar. Whether the
		// mode is being turned off or on decides the cursor and the button variant that
		// agnadirBotones adds back.
		if (pulsadoRelacionExclusiva) {
			// Turning the mode off calls finalizarExclusiva on the panel before resetting the
			// cursor to 0.
			PanelDeDibujo.finalizarExclusiva();
			PanelDeDibujo.cursorTipo = 0;
			pulsadoRelacionExclusiva = false;
		} else {
			// Turning the mode on sets cursorTipo 11. actionPerformed resets the cursor before
			// calling this method and later matches no branch for this command, so the 11
			// survives.
			PanelDeDibujo.cursorTipo = 11;
			pulsadoRelacionExclusiva = true;
		}
		agnadirBotones();
		this.setVisible(true);
	}
	
	/** Anula la relación exclusiva. */
	public void anularExclusiva() {
		// Clears the pending figure and cursor, then rebuilds the ER set with the unselected
		// exclusive button. actionPerformed calls this for every ER command other than the
		// exclusive one.
		PanelDeDibujo.prueba = null;
		PanelDeDibujo.cursorTipo = 0;
		for (int i=16; i>=0; i--)	this.remove(i);
		pulsadoRelacionExclusiva = false;
		agnadirBotones();
		this.setVisible(true);
	}
	
	/** Manejadores de eventos. */
	public void actionPerformed(ActionEvent e) {
		String comando = e.getActionCommand();
		// The ER panel's pending figure and cursor are cleared on every press, whatever panel is
		// active. A later branch sets them again if the command asks for it.
		PanelDeDibujo.prueba = null;
		PanelDeDibujo.cursorTipo = 0;
		// On the ER panel, any command cancels exclusive mode except the exclusive button itself,
		// which toggles it. Both paths rebuild the ER buttons before the selection is cleared.
		if (GUIPaneles.panelSeleccionado == GUIPaneles.IndiceModelo) {// Se ha seleccionado el panel entidad-relación
			// Cambiamos o anulamos la relación exclusiva
			if (comando == EVT_RELACION_EXCLUSIVA) cambiarRelacionExclusiva(); else anularExclusiva();
			// Deseleccionamos el objeto seleccionado.
			PanelDeDibujo.seleccionado = -1;
			// Pulsar dos veces el mismo botón permite crear figuras seguidas
			if (comando.equals(pulsadoER)) { // El objeto se mantiene
				// A second press of the same button turns on consecutive placement and clears the
				// stored command. For example, pressing Atributo sets pulsadoER to "evtAtributo"
				// with figurasSeguidas false. Pressing it again sets figurasSeguidas true and
				// pulsadoER "". A third press counts as a first press once more.
				PanelDeDibujo.figurasSeguidas = true;
				pulsadoER = "";
			} else {  // El objeto no se mantiene.
				PanelDeDibujo.figurasSeguidas = false;
				pulsadoER = comando;
			}
		} else if (GUIPaneles.panelSeleccionado == GUIPaneles.IndiceEstrella) {	// Se ha seleccionado el panel estrella
			// Deseleccionamos el objeto seleccionado.
			PanelDeEstrella.seleccionado = -1;
			if (comando.equals(pulsadoEstrella)) {
				PanelDeEstrella.figurasSeguidas = true;
				pulsadoEstrella = "";
			} else {
				PanelDeEstrella.figurasSeguidas = false;
				pulsadoEstrella = comando;
			}
		} else if (GUIPaneles.panelSeleccionado == GUIPaneles.IndiceUML) {	// Se ha seleccionado el panel UML
			// Deseleccionamos el objeto seleccionado.
			PanelDeUML.seleccionado = -1;
			if (comando.equals(pulsadoUML)) {
				PanelDeUML.figurasSeguidas = true;
				pulsadoUML = "";
			} else {
				PanelDeUML.figurasSeguidas = false;
				pulsadoUML = comando;
			}
		}
		// Diagrama ER
		if (comando == EVT_ENTIDAD_FUERTE) {
			// Figure buttons place a new Figura prototype in PanelDeDibujo.prueba and leave
			// cursorTipo at 0. Connector buttons below use cursorTipo 1 instead.
			PanelDeDibujo.prueba = new Figura(0);
			PanelDeDibujo.cursorTipo = 0;
		} else if (comando == EVT_ENTIDAD_DEBIL) {
			PanelDeDibujo.prueba = new Figura(1);
			PanelDeDibujo.cursorTipo = 0;
		} else if (comando == EVT_RELACION_FUERTE) {
			PanelDeDibujo.prueba = new Figura(4);
			PanelDeDibujo.cursorTipo = 0;
		} else if (comando == EVT_RELACION_DEBIL) {
			PanelDeDibujo.prueba = new Figura(5);
			PanelDeDibujo.cursorTipo = 0;
		} else if (comando == EVT_ATRIBUTO) {
			PanelDeDibujo.prueba = new Figura(2);
			PanelDeDibujo.cursorTipo = 0;
		} else if (comando == EVT_ATRIBUTO_MULTIVALUADO) {
			PanelDeDibujo.prueba = new Figura(3);
			PanelDeDibujo.cursorTipo = 0;
		} else if (comando == EVT_GENERALIZACION) {
			PanelDeDibujo.prueba = new Figura(8);
			PanelDeDibujo.cursorTipo = 0;
		} else if (comando == EVT_AGREGACION) {
			// Aggregation sets only the cursor. prueba stays null from the reset at the start of
			// the method.
			PanelDeDibujo.cursorTipo = 10;
		} else if (comando == EVT_CONECTOR) {
			PanelDeDibujo.prueba = new Figura(6);
			PanelDeDibujo.cursorTipo = 1;
		} else if (comando == EVT_CONECTOR_OPCIONAL) {
			PanelDeDibujo.prueba = new Figura(7);
			PanelDeDibujo.cursorTipo = 1;
		} else if (comando == EVT_CLAVE_PRIMARIA) {
			// The primary-key button explicitly keeps prueba null and uses cursorTipo 9.
			PanelDeDibujo.prueba = null;
			PanelDeDibujo.cursorTipo = 9;
		}
		
		// Diagrama en estrella
		if (comando == EVT_TABLA_HECHOS) {
			// The star and UML commands are tested in a separate chain after the ER chain. Each of
			// these commands writes only to its own panel's static fields.
			PanelDeEstrella.prueba = new Figura(10);
			PanelDeEstrella.cursorTipo = 0;
		} else if (comando == EVT_TABLA_DIMENSIONES) {
			PanelDeEstrella.prueba = new Figura(11);
			PanelDeEstrella.cursorTipo = 0;
		} else if (comando == EVT_CONECTOR_EST) {
			PanelDeEstrella.prueba = new Figura(6);
			PanelDeEstrella.cursorTipo = 1;
		}
		
		// Diagrama UML
		else if (comando == EVT_CLASE) {
			// UML commands write to PanelDeUML. Only the class button uses cursorTipo 0; the
			// generalization, association and qualifier buttons use 1.
			PanelDeUML.prueba = new Figura(12);
			PanelDeUML.cursorTipo = 0;
		} else if (comando == EVT_GENERALIZACION_UML) {
			PanelDeUML.prueba = new Figura(14);
			PanelDeUML.cursorTipo = 1;
		} else if (comando == EVT_CONECTOR_UML) {
			PanelDeUML.prueba = new Figura(16);
			PanelDeUML.cursorTipo = 1;
		} else if (comando == EVT_CUALIFICADOR) {
			PanelDeUML.prueba = new Figura(15);
			PanelDeUML.cursorTipo = 1;
		} else if (comando == EVT_CONECTOR_RAYAS) {
			PanelDeUML.prueba = new Figura(17);
			PanelDeUML.cursorTipo = 1;
		}
	}

	/** Indica si la relación exclusiva está pulsada. */
	public boolean hayExclusiva() {
		// Reports the same flag that cambiarRelacionExclusiva and anularExclusiva switch, and
		// HabilitarDeshabilitarBotones clears.
		return pulsadoRelacionExclusiva;
	}

} // class GUIBarraDiagrama
