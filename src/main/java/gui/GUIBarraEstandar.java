/*
 * Builds the main editing toolbar and sends each click to the diagram that is currently selected,
 * which it reads from the static GUIPaneles.panelSeleccionado (3 for ER, 2 for UML, 1 for star, 0
 * for the empty diagram, as the branch comments say). The constructor first creates the buttons,
 * then gives each one an action command and registers this toolbar as its listener.
 * actionPerformed reads the command and calls static members of PanelDeDibujo, PanelDeEstrella,
 * PanelDeUML, Archivo, Compilador and Figura. HabilitarDeshabilitarBotones keeps the visible and
 * enabled state of the buttons in step when the panel changes, and corregirFlechas, corregirLupas
 * and habilitarDeshacerRepetir do so after scrolling, zooming or editing. Three dropdown buttons
 * carry their own inline listeners and never pass through actionPerformed.
 */
package gui;

import welbeVan.Archivo;
import welbeVan.Compilador;
import welbeVan.Figura;
import welbeVan.Messages;
import welbeVan.NormaRelacion;
import welbeVan.UndoRedoManager;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;
import javax.swing.JToolBar;

import paneles.PanelDeDibujo;
import paneles.PanelDeEstrella;
import paneles.PanelDeUML;

import ventanas.VDominios;
import ventanas.VNormalizar;
import ventanas.VPrincipal;
import ventanas.VSalir;

/**
 * The toolbar is also the listener of its own plain buttons. Adding a button therefore means
 * creating it in agnadirBotones, giving it a command in crearManejadoresEvts, and adding a branch
 * under the right panel in actionPerformed.
 */
public class GUIBarraEstandar extends JToolBar implements ActionListener {
private static final long serialVersionUID = 1L;
	//Constantes de los eventos de la barra de herramientas
		protected static final String EVT_NUEVO = "evtNuevo";
		/**
		 * actionPerformed matches commands with ==, which compares references. A click is
		 * recognised only when the button's command is the very constant object declared here, not
		 * an equal string built some other way.
		 */
		protected static final String EVT_ABRIR = "evtAbrir";
		protected static final String EVT_ABRIR_DWH = "evtAbrirDWH";
		protected static final String EVT_GUARDAR = "evtGuardar";
		protected static final String EVT_GUARDAR_DWH = "evtGuardarDWH";
		protected static final String EVT_GUARDAR_COMO = "evtGuardarComo";
		protected static final String EVT_ELIMINAR = "evtEliminar";
		protected static final String EVT_COPIAR = "evtCopiar";
		protected static final String EVT_PEGAR = "evtPegar";
		protected static final String EVT_IMPRIMIR = "evtImprimir";
		protected static final String EVT_TEXTO = "evtTexto";
		protected static final String EVT_FLECHA = "evtFlecha";
		protected static final String EVT_ACERCAR = "evtAcercar";
		protected static final String EVT_ALEJAR = "evtAlejar";
		protected static final String EVT_ARRIBA = "evtArriba";
		protected static final String EVT_ABAJO = "evtAbajo";
		protected static final String EVT_IZQUIERDA = "evtIzquierda";
		protected static final String EVT_DERECHA = "evtDerecha";
		protected static final String EVT_COMPROBAR = "evtComprobar";
		protected static final String EVT_TRANSFORMAR = "evtTransformar";
		protected static final String EVT_PASOS = "evtPasos";
		protected static final String EVT_DOMINIOS = "evtDominios";
		protected static final String EVT_SQL = "evtSQL";
		protected static final String EVT_SQL_ALMACEN = "evtSQLAlmacen";
		protected static final String EVT_NORMALIZAR = "evtNormalizar";
		protected static final String EVT_DESHACER = "evtDeshacer";
		protected static final String EVT_REPETIR = "evtRepetir";
		protected static final String EVT_MOVER = "evtMover";
		protected static final String EVT_SQL_ESTRELLA = "evtSQLEstrella";
		protected static final String EVT_COMPROBAR_ESTRELLA = "evtComprobarEstrella";
		
		/**
		 * Each transform command is handled in one panel branch only: UML transform in the ER
		 * branch (panel 3) and ER transform in the UML branch (panel 2). This matches the buttons
		 * that HabilitarDeshabilitarBotones shows on those panels.
		 */
		protected static final String EVT_TRANSFORMAR_UML = "evtTransformarUML";
		protected static final String EVT_TRANSFORMAR_ER = "evtTransformarER";
	
	// Atributos de la clase
	private GUIBoton BotonNuevo;
	/**
	 * Buttons are kept as fields so that HabilitarDeshabilitarBotones and the corregir methods can
	 * later change their enabled and visible state. A GUIBoton reaches actionPerformed only
	 * through the command set in crearManejadoresEvts.
	 */
	private GUIBoton BotonGuardar;
	private GUIBoton BotonGuardarDWH;
	private GUIBoton BotonGuardarComo;
	private GUIBoton BotonAbrir;
	private GUIBoton BotonEliminar;
	private GUIBoton BotonCopiar;
	private GUIBoton BotonPegar;
	private GUIBoton BotonImprimir;
	private GUIBoton BotonTexto;
	private GUIBoton BotonFlecha;
	private GUIBoton BotonAcercar;
	private GUIBoton BotonAlejar;
	private GUIBoton BotonArriba;
	private GUIBoton BotonAbajo;
	private GUIBoton BotonIzquierda;
	private GUIBoton BotonDerecha;
	private GUIBoton BotonComprobar;
	private GUIBoton BotonTransformar;
	private GUIBoton BotonPasos;
	private GUIBoton BotonDominios;
	private GUIBoton BotonSQL;
	private GUIBoton BotonSQLAlmacen;
	private GUIBoton BotonNormalizar;
	private GUIBoton BotonDeshacer;
	private GUIBoton BotonRepetir;
	private GUIBoton BotonMover;
	private GUIBoton BotonSQLEstrella;
	private GUIBoton BotonComprobarEstrella;
	private GUIBoton BotonTransformarUML;
	private GUIBoton BotonTransformarAER;
	/**
	 * The dropdowns get no action command. Each menu option has its own ActionListener, so their
	 * clicks never reach actionPerformed, and the panelSeleccionado check there does not apply to
	 * them.
	 */
	private GUIBotonDropdown BotonAbrirEstrella;
	private GUIBotonDropdown BotonSQLEstrella_Dropdown;
	private GUIBotonDropdown BotonGuardarComoEstrella;
	
	//Constructora
	public GUIBarraEstandar(String cad){
        // A non-floatable JToolBar cannot be dragged out of its window.
        super(cad);
        setFloatable(false);
        // The buttons must exist before crearManejadoresEvts runs, because that method
        // dereferences every button field. Swapping these two calls would throw a
        // NullPointerException on the first field.
        agnadirBotones();
        crearManejadoresEvts();
   }
	
	//Metodos de la clase
	protected void agnadirBotones(){
		// The order of the add calls fixes the left-to-right position on the bar. The addSeparator
		// calls split the bar into groups.
		BotonNuevo = new GUIBoton("", "limpiar", Messages.get("toolbar.nuevo"), true);
        add(BotonNuevo);
        BotonAbrir = new GUIBoton("", "abrir", Messages.get("toolbar.abrir"), true);
        add(BotonAbrir);
        // This is the star-schema version of Open. It sits right after BotonAbrir and starts
        // hidden. The star branch of HabilitarDeshabilitarBotones shows it and hides BotonAbrir,
        // so only one Open control is visible at a time.
        BotonAbrirEstrella = new GUIBotonDropdown("", "abrir", Messages.get("toolbar.abrir"));
        BotonAbrirEstrella.addMenuOption(Messages.get("toolbar.abrir_datamart"), new ActionListener(){
			@Override
			public void actionPerformed(ActionEvent e) {
				// This uses the same guard as EVT_ABRIR in actionPerformed. If the star panel has
				// unsaved changes, VSalir opens in mode 2 instead of loading; otherwise the file
				// loads at once.
				if(PanelDeEstrella.cambios){
					new VSalir(null, VSalir.ABRIR);
				}else{
					Archivo.Cargar();
				}	
			}
		});
        // This option calls Archivo.CargarDWH directly, with no change check like the data mart
        // option above.
        BotonAbrirEstrella.addMenuOption(Messages.get("toolbar.abrir_dwh"), new ActionListener(){
			@Override
			public void actionPerformed(ActionEvent e) {
				Archivo.CargarDWH();
			}
		});
        // The button is hidden from the start. Only the star branch of
        // HabilitarDeshabilitarBotones shows it; the ER and UML branches and the disable branch
        // all hide it.
        BotonAbrirEstrella.setVisible(false);
        add(BotonAbrirEstrella);
        BotonGuardar = new GUIBoton("", "guardar", Messages.get("toolbar.guardar"), true);
		add(BotonGuardar);
		BotonGuardarDWH = new GUIBoton("", "guardar_dwh", Messages.get("toolbar.guardarDWH"), true);
		add(BotonGuardarDWH);
		BotonGuardarComo = new GUIBoton("", "guardar_como", Messages.get("toolbar.guardarComo"), true);
		add(BotonGuardarComo);
		// Star-schema Save As with two targets: data mart through Archivo.GuardarComo and DWH
		// through Archivo.GuardarDWH. Like the Open dropdown, it replaces its plain counterpart
		// only while the star panel is selected.
		BotonGuardarComoEstrella = new GUIBotonDropdown("", "guardar_como", Messages.get("toolbar.guardarComo"));
        BotonGuardarComoEstrella.addMenuOption(Messages.get("toolbar.guardar_datamart"), new ActionListener(){
			@Override
			public void actionPerformed(ActionEvent e) {
				Archivo.GuardarComo();
			}
		});
        BotonGuardarComoEstrella.addMenuOption(Messages.get("toolbar.guardar_dwh"), new ActionListener(){
			@Override
			public void actionPerformed(ActionEvent e) {
				Archivo.GuardarDWH();
			}
		});
        BotonGuardarComoEstrella.setVisible(false);
        add(BotonGuardarComoEstrella);
        // Separators split the bar into groups: files, drawing tools, domains and compile tools,
        // SQL and normalise, and diagram conversion.
        addSeparator();
        BotonCopiar = new GUIBoton("", "copiar", Messages.get("toolbar.copiar"), true);
        BotonPegar = new GUIBoton("", "pegar", Messages.get("toolbar.pegar"), true);
        BotonEliminar = new GUIBoton("", "eliminar", Messages.get("toolbar.eliminar"), true);
        BotonImprimir = new GUIBoton("", "imprimir", Messages.get("toolbar.imprimir"), true);
        BotonDeshacer = new GUIBoton("", "deshacer", Messages.get("toolbar.deshacer"), true);
        // Undo and redo start disabled. habilitarDeshacerRepetir turns them on from
        // UndoRedoManager once the selected panel has history.
        BotonDeshacer.setEnabled(false);  
        BotonRepetir = new GUIBoton("", "repetir", Messages.get("toolbar.repetir"), true);
        BotonRepetir.setEnabled(false);
        BotonFlecha = new GUIBoton("", "flecha", Messages.get("toolbar.seleccionar"), true);
        add(BotonFlecha);
        BotonTexto = new GUIBoton("", "texto", Messages.get("toolbar.texto"), true);
        add(BotonTexto);
        addSeparator();
        BotonAcercar = new GUIBoton("", "zoom+", Messages.get("toolbar.acercar"), true);
        BotonAlejar = new GUIBoton("", "zoom-", Messages.get("toolbar.alejar"), true);
        BotonArriba = new GUIBoton("", "mover_arriba", Messages.get("toolbar.moverArriba"), true);
        // Up and left start disabled, while down and right start enabled. corregirFlechas later
        // sets all four from the current scroll offsets.
        BotonArriba.setEnabled(false);
        BotonAbajo = new GUIBoton("", "mover_abajo", Messages.get("toolbar.moverAbajo"), true);
        BotonIzquierda = new GUIBoton("", "mover_izquierda", Messages.get("toolbar.moverIzquierda"), true);
        BotonIzquierda.setEnabled(false);
        BotonDerecha = new GUIBoton("", "mover_derecha", Messages.get("toolbar.moverDerecha"), true);
        BotonMover = new GUIBoton("", "mano", Messages.get("toolbar.moverDiagrama"), true);
        BotonDominios = new GUIBoton("", "dominios", Messages.get("toolbar.dominios"), true);
        add(BotonDominios);
        BotonComprobar = new GUIBoton("", "check", Messages.get("toolbar.comprobar"), true);
        add(BotonComprobar);
        BotonTransformar = new GUIBoton("", "transformar", Messages.get("toolbar.transformar"), true);
        add(BotonTransformar);
        // Transform and step-by-step start disabled. habilitarTransformar switches both together,
        // and the ER branch of HabilitarDeshabilitarBotones enables them.
        BotonTransformar.setEnabled(false);
        BotonPasos = new GUIBoton("", "pasos", Messages.get("toolbar.transformarPasos"), true);
        add(BotonPasos);
        BotonPasos.setEnabled(false);
        addSeparator();
        BotonSQL = new GUIBoton("", "sql", Messages.get("toolbar.exportarSQL"), true);
        // Plain SQL export is served only when panelSeleccionado is 0. It starts disabled, the
        // disable branch of HabilitarDeshabilitarBotones turns it on, and the ER and UML branches
        // of the enable path turn it off again.
        BotonSQL.setEnabled(false);
        add(BotonSQL);
        // Star-schema SQL menu. One option exports the whole warehouse; the other runs the same
        // checks as EVT_SQL_ESTRELLA in actionPerformed before exporting the data mart.
        BotonSQLEstrella_Dropdown = new GUIBotonDropdown("", "sql", Messages.get("toolbar.transformarSQL"));
        BotonSQLEstrella_Dropdown.addMenuOption(Messages.get("toolbar.exportarSQLAlmacen"), new ActionListener(){
			@Override
			public void actionPerformed(ActionEvent e) {
				Archivo.ExportarSQLAlmacen();
			}
		});
        BotonSQLEstrella_Dropdown.addMenuOption(Messages.get("toolbar.transformarSQL", "Transformar a SQL Data Mart"), new ActionListener(){
			@Override
			public void actionPerformed(ActionEvent e) {
				// An empty schema only gets a warning dialog. For example, with zero figures the
				// dialog shows and Archivo.TransformarSQL is never reached.
				if(Figura.numeroDeFiguras()==0){
					JOptionPane.showMessageDialog(null, Messages.get("toolbar.msg.error_esquema_vacio") , Messages.get("toolbar.titulo.error_exportar"), JOptionPane.WARNING_MESSAGE);
				}	
				else{
					// hojaOk is always overwritten by one of the two checks below, so the export
					// depends only on that check's result.
					boolean hojaOk = true;
					//Si se usa el panelEstrella
					if(DocumentTabPanel.panelEstrella != null){
						// If a tabbed star panel exists, only its active sheet is checked.
						// Otherwise Compilador checks the star schema as a whole.
						hojaOk = DocumentTabPanel.panelEstrella.comprobarErroresHojaActiva();
					}
					//No se usa el panelEstrella
					else{
						hojaOk = Compilador.ComprobarEsquemaEstrella();
					}
					//Compilación sin errores
					if(hojaOk){
						// Export runs only when the chosen check returned true, so any reported
						// error stops SQL generation.
						Archivo.TransformarSQL();
					}
				}
			}
		});
        // Hidden until the star branch of HabilitarDeshabilitarBotones enables it and makes it
        // visible.
        BotonSQLEstrella_Dropdown.setVisible(false);
        add(BotonSQLEstrella_Dropdown);
        BotonSQLAlmacen = new GUIBoton("", "sql", Messages.get("toolbar.exportarSQLAlmacen", "Transformar a SQL Almacen de datos Completo"), true); 
        BotonSQLAlmacen.setEnabled(false);
        BotonSQLAlmacen.setVisible(false);
        BotonSQLEstrella = new GUIBoton("", "sql", Messages.get("toolbar.transformarSQL"), true); 
        BotonSQLEstrella.setEnabled(false);
        BotonSQLEstrella.setVisible(false);
        
        // Star check button. It starts hidden and disabled, and only the star branch of
        // HabilitarDeshabilitarBotones shows and enables it. Its command checks every sheet, not
        // just the active one.
        BotonComprobarEstrella = new GUIBoton("", "check", Messages.get("toolbar.comprobarErrores"), true); 
        BotonComprobarEstrella.setEnabled(false);
        BotonComprobarEstrella.setVisible(false);
        add(BotonComprobarEstrella);
        BotonNormalizar = new GUIBoton("", "normalizar", Messages.get("toolbar.normalizar"), true);
        // Normalise starts disabled. The disable branch of HabilitarDeshabilitarBotones switches
        // it on and the end of the enable branch switches it off, so it is usable only in the
        // state whose commands panel 0 handles.
        BotonNormalizar.setEnabled(false);     
        add(BotonNormalizar);
        addSeparator();
        BotonTransformarUML = new GUIBoton("", "transformarAUML", Messages.get("toolbar.transformarUML"), true);
        add(BotonTransformarUML);
        // Both conversion buttons start enabled. Visibility is set per panel: UML conversion shows
        // on the ER panel, ER conversion on the UML panel, and both are hidden on the star panel.
        BotonTransformarUML.setEnabled(true);
        BotonTransformarAER = new GUIBoton("", "transformarAER", Messages.get("toolbar.transformarER"), true);
        add(BotonTransformarAER);
        BotonTransformarAER.setEnabled(true);
	}
	/**
	 * Each plain button gets one command constant and this toolbar as its listener. The three
	 * dropdowns are left out because their menu options were already wired in agnadirBotones.
	 */
	protected void  crearManejadoresEvts(){
        BotonNuevo.setActionCommand(EVT_NUEVO);
        BotonNuevo.addActionListener(this);
        BotonAbrir.setActionCommand(EVT_ABRIR);
        BotonAbrir.addActionListener(this);
        BotonGuardar.setActionCommand(EVT_GUARDAR);
        BotonGuardar.addActionListener(this);
        BotonGuardarDWH.setActionCommand(EVT_GUARDAR_DWH);
        BotonGuardarDWH.addActionListener(this);
        BotonGuardarComo.setActionCommand(EVT_GUARDAR_COMO);
        BotonGuardarComo.addActionListener(this);
        BotonEliminar.setActionCommand(EVT_ELIMINAR);
        BotonEliminar.addActionListener(this);
        BotonCopiar.setActionCommand(EVT_COPIAR);
        BotonCopiar.addActionListener(this);
        BotonPegar.setActionCommand(EVT_PEGAR);
        BotonPegar.addActionListener(this);
        BotonDeshacer.setActionCommand(EVT_DESHACER);
        BotonDeshacer.addActionListener(this);
        BotonRepetir.setActionCommand(EVT_REPETIR);
        BotonRepetir.addActionListener(this);
        BotonImprimir.setActionCommand(EVT_IMPRIMIR);
        BotonImprimir.addActionListener(this);
        BotonTexto.setActionCommand(EVT_TEXTO);
        BotonTexto.addActionListener(this);
        BotonFlecha.setActionCommand(EVT_FLECHA);
        BotonFlecha.addActionListener(this);
        BotonAcercar.setActionCommand(EVT_ACERCAR);
        BotonAcercar.addActionListener(this);
        BotonAlejar.setActionCommand(EVT_ALEJAR);
        BotonAlejar.addActionListener(this);
        BotonMover.setActionCommand(EVT_MOVER);
        BotonMover.addActionListener(this);
        BotonArriba.setActionCommand(EVT_ARRIBA);
        BotonArriba.addActionListener(this);
        BotonAbajo.setActionCommand(EVT_ABAJO);
        BotonAbajo.addActionListener(this);
        BotonIzquierda.setActionCommand(EVT_IZQUIERDA);
        BotonIzquierda.addActionListener(this);
        BotonDerecha.setActionCommand(EVT_DERECHA);
        BotonDerecha.addActionListener(this);
        BotonComprobar.setActionCommand(EVT_COMPROBAR);
        BotonComprobar.addActionListener(this);
        BotonTransformar.setActionCommand(EVT_TRANSFORMAR);
        BotonTransformar.addActionListener(this);
        BotonPasos.setActionCommand(EVT_PASOS);
        BotonPasos.addActionListener(this);
        BotonDominios.setActionCommand(EVT_DOMINIOS);
        BotonDominios.addActionListener(this);
        BotonSQL.setActionCommand(EVT_SQL);
        BotonSQL.addActionListener(this);
        BotonSQLEstrella.setActionCommand(EVT_SQL_ESTRELLA);
        BotonSQLEstrella.addActionListener(this);
        BotonSQLAlmacen.setActionCommand(EVT_SQL_ALMACEN);
        BotonSQLAlmacen.addActionListener(this);
        BotonComprobarEstrella.setActionCommand(EVT_COMPROBAR_ESTRELLA);
        BotonComprobarEstrella.addActionListener(this);
        BotonNormalizar.setActionCommand(EVT_NORMALIZAR);
        BotonNormalizar.addActionListener(this);
        BotonTransformarUML.setActionCommand(EVT_TRANSFORMAR_UML);
        BotonTransformarUML.addActionListener(this);
        BotonTransformarAER.setActionCommand(EVT_TRANSFORMAR_ER);
        BotonTransformarAER.addActionListener(this);
	}	 
	
	/**
	 * With true, the common editing buttons are enabled, and the branch for the selected panel
	 * sets visibility plus the zoom, scroll and undo buttons. With false, the diagram tools are
	 * disabled and the SQL and normalise buttons used by panel 0 are enabled instead. The
	 * per-panel checks only switch zoom and scroll buttons on and undo/redo off, so a button
	 * already in the other state keeps it. corregirLupas, corregirFlechas and
	 * habilitarDeshacerRepetir set them both ways.
	 */
	protected void HabilitarDeshabilitarBotones(Boolean habilitar){
		if(habilitar){
			BotonNuevo.setEnabled(true);
			BotonAbrir.setEnabled(true);
			BotonAbrirEstrella.setEnabled(true);
			BotonGuardar.setEnabled(true);
			BotonGuardarDWH.setEnabled(true);
			BotonGuardarComo.setEnabled(true);
			BotonGuardarComoEstrella.setEnabled(true);
			BotonEliminar.setEnabled(true);
			BotonCopiar.setEnabled(true);
			BotonPegar.setEnabled(true);
			BotonImprimir.setEnabled(true);
			BotonTexto.setEnabled(true);
			BotonFlecha.setEnabled(true);
			BotonMover.setEnabled(true);
			//Es diagrama ER (Figura)
			if(GUIPaneles.panelSeleccionado == GUIPaneles.IndiceModelo){
				//Comprobación del zoom
				if(PanelDeDibujo.zoom < 2.2){BotonAcercar.setEnabled(true);}
				// Zoom limits shared by all panels: zoom in stays possible below 2.2 and zoom out
				// above 0.5. At exactly 2.2, only zoom out is switched on here.
				if(PanelDeDibujo.zoom > 0.5){BotonAlejar.setEnabled(true);}
				//Comprobación del deshacer
				if(Figura.figurasAntER == null){BotonDeshacer.setEnabled(false);}
				//Comprobación del repetir
				if(Figura.figurasPosER == null){BotonRepetir.setEnabled(false);}
				//Comprobacion del desplazamiento
				if(PanelDeDibujo.movidoY > 0){BotonArriba.setEnabled(true);}
				// Scroll offsets run from 0 to the preference sizes. For example, with movidoY 0
				// and tamagnoY 1000, down is enabled and up is left as it was.
				if(PanelDeDibujo.movidoY < VPrincipal.Preferencias.tamagnoY){BotonAbajo.setEnabled(true);}
				if(PanelDeDibujo.movidoX > 0){BotonIzquierda.setEnabled(true);}
				if(PanelDeDibujo.movidoX < VPrincipal.Preferencias.tamagnoX){BotonDerecha.setEnabled(true);}
				//Visibilidad de botones
				BotonGuardarDWH.setVisible(false);
				// The ER panel shows plain open and save, its check, transform and step tools, and
				// the plain SQL button, which stays disabled. It offers conversion to UML but not
				// to ER.
				BotonGuardar.setVisible(true);
				BotonGuardarComo.setVisible(true);
				BotonAbrir.setVisible(true);
				BotonAbrirEstrella.setVisible(false);
				BotonGuardarComoEstrella.setVisible(false);
				BotonComprobar.setVisible(true);
				BotonTransformar.setVisible(true);
				BotonPasos.setVisible(true);
				BotonComprobar.setEnabled(true);
				BotonTransformar.setEnabled(true);
				BotonPasos.setEnabled(true);
				BotonDominios.setEnabled(true);
				BotonSQLAlmacen.setEnabled(false);
				BotonSQL.setEnabled(false);
				BotonSQL.setVisible(true);
				BotonSQLAlmacen.setVisible(false);
				BotonSQLEstrella.setVisible(false);
				BotonSQLEstrella_Dropdown.setVisible(false);
				BotonComprobarEstrella.setVisible(false);
				BotonNormalizar.setVisible(true);;
				BotonTransformarUML.setVisible(true);
				BotonTransformarAER.setVisible(false);
				
			//Es diagrama UML (Clase)
			}else if(GUIPaneles.panelSeleccionado == GUIPaneles.IndiceUML){
				//Comprobación del zoom
				if(PanelDeUML.zoom < 2.2){BotonAcercar.setEnabled(true);}
				if(PanelDeUML.zoom > 0.5){BotonAlejar.setEnabled(true);}
				//Comprobación del deshacer
				if(Figura.figurasAntUML == null){BotonDeshacer.setEnabled(false);}
				//Comprobación del repetir
				if(Figura.figurasPosUML == null){BotonRepetir.setEnabled(false);}
				//Comprobacion del desplazamiento
				if(PanelDeUML.movidoY > 0){BotonArriba.setEnabled(true);}
				if(PanelDeUML.movidoY < VPrincipal.Preferencias.tamagnoY){BotonAbajo.setEnabled(true);}
				if(PanelDeUML.movidoX > 0){BotonIzquierda.setEnabled(true);}
				if(PanelDeUML.movidoX < VPrincipal.Preferencias.tamagnoX){BotonDerecha.setEnabled(true);}
				//Visibilidad de botones
				BotonGuardarDWH.setVisible(false);
				// The UML panel hides check, transform, step, SQL and normalise. Comprobar,
				// Transformar and Pasos are still enabled below, but stay hidden, and only
				// conversion to ER is shown.
				BotonGuardar.setVisible(true);
				BotonGuardarComo.setVisible(true);
				BotonAbrir.setVisible(true);
				BotonAbrirEstrella.setVisible(false);
				BotonGuardarComoEstrella.setVisible(false);
				BotonComprobar.setVisible(false);
				BotonTransformar.setVisible(false);
				BotonPasos.setVisible(false);
				BotonComprobar.setEnabled(true);
				BotonTransformar.setEnabled(true);
				BotonPasos.setEnabled(true);
				BotonDominios.setEnabled(true);
				BotonSQLAlmacen.setEnabled(false);
				BotonSQL.setEnabled(false);
				BotonSQL.setVisible(false);
				BotonSQLAlmacen.setVisible(false);
				BotonSQLEstrella.setVisible(false);
				BotonSQLEstrella_Dropdown.setVisible(false);
				BotonComprobarEstrella.setVisible(false);
				BotonNormalizar.setVisible(false);
				BotonTransformarUML.setVisible(false);
				BotonTransformarAER.setVisible(true);
			}
			//Es diagrama de estrella
			else if(GUIPaneles.panelSeleccionado == GUIPaneles.IndiceEstrella){
				//Comprobación del zoom
				if(PanelDeEstrella.zoom < 2.2){BotonAcercar.setEnabled(true);}
				// The star panel reads its own zoom field, its own offsets and the star undo
				// history, with the same 2.2 and 0.5 zoom limits.
				if(PanelDeEstrella.zoom > 0.5){BotonAlejar.setEnabled(true);}
				//Comprobación del deshacer
				if(Figura.figurasAntEstrella == null){BotonDeshacer.setEnabled(false);}
				//Comprobación del repetir
				if(Figura.figurasPosEstrella == null){BotonRepetir.setEnabled(false);}
				//Comprobacion del desplazamiento
				if(PanelDeEstrella.movidoY > 0){BotonArriba.setEnabled(true);}
				if(PanelDeEstrella.movidoY < VPrincipal.Preferencias.tamagnoY){BotonAbajo.setEnabled(true);}
				if(PanelDeEstrella.movidoX > 0){BotonIzquierda.setEnabled(true);}
				if(PanelDeEstrella.movidoX < VPrincipal.Preferencias.tamagnoX){BotonDerecha.setEnabled(true);}
				//Visibilidad de botones
				BotonGuardar.setVisible(true);
				// Plain open and save-as give way to their dropdown versions. The star SQL
				// dropdown and the star check button are the only compile tools shown.
				BotonGuardarDWH.setVisible(false);
				BotonAbrir.setVisible(false);				
				BotonAbrirEstrella.setVisible(true);
				BotonGuardarComo.setVisible(false);
				BotonGuardarComoEstrella.setVisible(true);
				BotonComprobar.setVisible(false);
				BotonTransformar.setVisible(false);
				BotonPasos.setVisible(false);
				BotonSQL.setVisible(false);
				BotonSQLAlmacen.setVisible(false);
				BotonSQLEstrella.setVisible(false);
				BotonSQLEstrella_Dropdown.setEnabled(true);
				BotonSQLEstrella_Dropdown.setVisible(true);
				BotonComprobarEstrella.setEnabled(true);
				BotonComprobarEstrella.setVisible(true);
				BotonNormalizar.setVisible(false);
				BotonTransformarUML.setVisible(false);
				BotonTransformarAER.setVisible(false);
			}
			// This runs after any branch, including when panelSeleccionado matched none of them,
			// so domains always ends up enabled and normalise disabled while the bar is enabled.
			BotonDominios.setEnabled(true);
			BotonNormalizar.setEnabled(false);
		}
		else{
			// The dropdowns and the DWH save button are hidden here rather than disabled. Only the
			// enable branch can show them again.
			BotonNuevo.setEnabled(false);
			BotonAbrir.setEnabled(false);
			BotonAbrirEstrella.setVisible(false);
			BotonGuardar.setEnabled(false);
			BotonGuardarDWH.setVisible(false);
			BotonGuardarComo.setEnabled(false);
			BotonGuardarComoEstrella.setVisible(false);
			BotonEliminar.setEnabled(false);
			BotonCopiar.setEnabled(false);
			BotonPegar.setEnabled(false);
			BotonImprimir.setEnabled(false);
			BotonTexto.setEnabled(false);
			BotonFlecha.setEnabled(false);
			BotonAcercar.setEnabled(false);
			BotonMover.setEnabled(false);
			BotonAlejar.setEnabled(false);
			BotonArriba.setEnabled(false);
			BotonAbajo.setEnabled(false);
			BotonIzquierda.setEnabled(false);
			BotonDerecha.setEnabled(false);
			BotonComprobar.setEnabled(false);
			BotonTransformar.setEnabled(false);
			BotonPasos.setEnabled(false);
			BotonDominios.setEnabled(false);
			// The opposite set is enabled: SQL export, warehouse SQL and normalise, the commands
			// actionPerformed serves when panelSeleccionado is 0.
			BotonSQLAlmacen.setEnabled(true);
			BotonSQL.setEnabled(true);
			BotonNormalizar.setEnabled(true);
			BotonDeshacer.setEnabled(false);
			BotonRepetir.setEnabled(false);
			BotonSQLEstrella_Dropdown.setVisible(false);
		}
	}
	
	/**
	 * Both buttons always receive the same value, so step-by-step is never usable without full
	 * transform, or the other way round.
	 */
	public void habilitarTransformar(boolean habilitar){
	    BotonPasos.setEnabled(habilitar);
	    BotonTransformar.setEnabled(habilitar);
	}
	
	
	//Comprueba que se podra hacer con deshacer y repetir dependiendo del panel
	public void habilitarDeshacerRepetir(){
		//Si es Figura
		if(GUIPaneles.panelSeleccionado == GUIPaneles.IndiceModelo){
			// The panel index goes straight to UndoRedoManager, so the same numbers name the ER,
			// star and UML histories there. With panel 0, both buttons keep their current state.
			BotonDeshacer.setEnabled(UndoRedoManager.canUndo(UndoRedoManager.PANEL_MODELO));
			BotonRepetir.setEnabled(UndoRedoManager.canRedo(UndoRedoManager.PANEL_MODELO));
		//Si es Estrella
		}else if(GUIPaneles.panelSeleccionado == GUIPaneles.IndiceEstrella){
			BotonDeshacer.setEnabled(UndoRedoManager.canUndo(UndoRedoManager.PANEL_ESTRELLA));
			BotonRepetir.setEnabled(UndoRedoManager.canRedo(UndoRedoManager.PANEL_ESTRELLA));
		//Si es UML
		}else if(GUIPaneles.panelSeleccionado == GUIPaneles.IndiceUML){
			BotonDeshacer.setEnabled(UndoRedoManager.canUndo(UndoRedoManager.PANEL_UML));
			BotonRepetir.setEnabled(UndoRedoManager.canRedo(UndoRedoManager.PANEL_UML));
		}
	}
	
	/**
	 * Each scroll arrow is enabled only when another step is possible in its direction, using the
	 * offsets of the selected panel. Up and left need an offset above 0; down and right need one
	 * below tamagnoY or tamagnoX. For example, movidoX equal to tamagnoX disables right, and
	 * enables left if it is above 0. Panel 0 leaves all four unchanged.
	 */
	public void corregirFlechas(){
		//Es diagrama ER
		if(GUIPaneles.panelSeleccionado == GUIPaneles.IndiceModelo){
			//Arriba
			if(PanelDeDibujo.movidoY > 0){BotonArriba.setEnabled(true);}else{BotonArriba.setEnabled(false);}
			//Abajo
			if(PanelDeDibujo.movidoY < VPrincipal.Preferencias.tamagnoY){BotonAbajo.setEnabled(true);}else{BotonAbajo.setEnabled(false);}
			//Izquierda
			if(PanelDeDibujo.movidoX > 0){BotonIzquierda.setEnabled(true);}else{BotonIzquierda.setEnabled(false);}
			//Derecha
			if(PanelDeDibujo.movidoX < VPrincipal.Preferencias.tamagnoX){BotonDerecha.setEnabled(true);}else{BotonDerecha.setEnabled(false);}
		}
		//Es diagrama de estrella
		else if(GUIPaneles.panelSeleccionado == GUIPaneles.IndiceEstrella){
			//Arriba
			if(PanelDeEstrella.movidoY > 0){BotonArriba.setEnabled(true);}else{BotonArriba.setEnabled(false);}
			//Abajo
			if(PanelDeEstrella.movidoY < VPrincipal.Preferencias.tamagnoY){BotonAbajo.setEnabled(true);}else{BotonAbajo.setEnabled(false);}
			//Izquierda
			if(PanelDeEstrella.movidoX > 0){BotonIzquierda.setEnabled(true);}else{BotonIzquierda.setEnabled(false);}
			//Derecha
			if(PanelDeEstrella.movidoX < VPrincipal.Preferencias.tamagnoX){BotonDerecha.setEnabled(true);}else{BotonDerecha.setEnabled(false);}
		}
		//Es diagrama UML
		else if(GUIPaneles.panelSeleccionado == GUIPaneles.IndiceUML){
			//Arriba
			if(PanelDeUML.movidoY > 0){BotonArriba.setEnabled(true);}else{BotonArriba.setEnabled(false);}
			//Abajo
			if(PanelDeUML.movidoY < VPrincipal.Preferencias.tamagnoY){BotonAbajo.setEnabled(true);}else{BotonAbajo.setEnabled(false);}
			//Izquierda
			if(PanelDeUML.movidoX > 0){BotonIzquierda.setEnabled(true);}else{BotonIzquierda.setEnabled(false);}
			//Derecha
			if(PanelDeUML.movidoX < VPrincipal.Preferencias.tamagnoX){BotonDerecha.setEnabled(true);}else{BotonDerecha.setEnabled(false);}
		}
	}
	
	/**
	 * This sets the zoom buttons both ways. For example, zoom 2.2 disables zoom in (2.2 < 2.2 is
	 * false) and enables zoom out.
	 */
	public void corregirLupas(){
		//Es diagrama ER
		if(GUIPaneles.panelSeleccionado == GUIPaneles.IndiceModelo){
			// ER, star and UML each keep their own zoom field, so the limits are checked only
			// against the selected panel.
			if(PanelDeDibujo.zoom < 2.2){BotonAcercar.setEnabled(true);}else{BotonAcercar.setEnabled(false);}
			if(PanelDeDibujo.zoom > 0.5){BotonAlejar.setEnabled(true);}else{BotonAlejar.setEnabled(false);}
		}
		//Es diagrama de estrella
		else if(GUIPaneles.panelSeleccionado == GUIPaneles.IndiceEstrella){
			if(PanelDeEstrella.zoom < 2.2){BotonAcercar.setEnabled(true);}else{BotonAcercar.setEnabled(false);}
			if(PanelDeEstrella.zoom > 0.5){BotonAlejar.setEnabled(true);}else{BotonAlejar.setEnabled(false);}
		}
		//Es diagrama UML
		else if(GUIPaneles.panelSeleccionado == GUIPaneles.IndiceUML){
			if(PanelDeUML.zoom < 2.2){BotonAcercar.setEnabled(true);}else{BotonAcercar.setEnabled(false);}
			if(PanelDeUML.zoom > 0.5){BotonAlejar.setEnabled(true);}else{BotonAlejar.setEnabled(false);}
		}
	}
	
	/**
	 * Dispatches first on panelSeleccionado, then on the command. A command not listed in the
	 * selected panel's branch does nothing, but still triggers that panel's repaint at the end of
	 * the branch.
	 */
	@Override
	public void actionPerformed(ActionEvent e){
        String comando = e.getActionCommand();
        //Diagrama ER
        if(GUIPaneles.panelSeleccionado == GUIPaneles.IndiceModelo){
        	// prueba is cleared on every toolbar click while the ER panel is selected, whatever
        	// the command.
        	PanelDeDibujo.prueba = null;
			if(comando == EVT_NUEVO){
				// Asks before clearing. Any answer other than YES, including closing the dialog,
				// leaves the diagram untouched.
				int response = JOptionPane.showConfirmDialog(null,Messages.get("dialog.limpiar.msg"),Messages.get("dialog.limpiar.tit"),JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE);
				if(response==JOptionPane.YES_OPTION){
					Archivo.Nuevo();
				}
			}else if(comando == EVT_ABRIR){
				// Unsaved ER changes open VSalir in mode 2 instead of loading. The load runs here
				// only when there are no changes.
				if(PanelDeDibujo.cambios){
					new VSalir(null, VSalir.ABRIR);
				}else{
					Archivo.Cargar();
				}		
			}else if(comando == EVT_GUARDAR){
				Archivo.Guardar();
			}else if(comando == EVT_GUARDAR_COMO){
				Archivo.GuardarComo();
			}else if(comando == EVT_ELIMINAR){
				GUIPaneles.PDiagrama.borrarAlgo();	
			}else if(comando == EVT_COPIAR){
				GUIPaneles.PDiagrama.copiarFigura();
			}else if(comando == EVT_PEGAR){
				GUIPaneles.PDiagrama.pegarFigura();			
			}else if(comando == EVT_IMPRIMIR){
				Archivo.Imprimir();
			}else if(comando == EVT_TEXTO){
				PanelDeDibujo.cursorTipo = 2;
			}else if(comando == EVT_FLECHA){
				PanelDeDibujo.cursorTipo = 0;
			}else if(comando == EVT_ACERCAR){
				PanelDeDibujo.aumentarZoom();
				corregirLupas();
			}else if(comando == EVT_ALEJAR){
				PanelDeDibujo.disminuirZoom();
				corregirLupas();
			}else if(comando == EVT_ARRIBA){
				// Steps up by pasoAlMover and clamps at 0. For example, movidoY 30 with a step of
				// 50 gives -20, which is clamped to 0; corregirFlechas then disables up.
				PanelDeDibujo.movidoY = PanelDeDibujo.movidoY - VPrincipal.Preferencias.pasoAlMover; 
				if(PanelDeDibujo.movidoY<=0){
					PanelDeDibujo.movidoY=0;
				}	
				// The arrows are refreshed after every scroll, so the one pointing at a limit just
				// reached turns off.
				corregirFlechas();
			}else if(comando == EVT_MOVER){
				PanelDeDibujo.cursorTipo = 8;
			}else if(comando == EVT_ABAJO){
				PanelDeDibujo.movidoY = PanelDeDibujo.movidoY + VPrincipal.Preferencias.pasoAlMover;
				// Clamps at the far edge. For example, movidoY 980 with step 50 and tamagnoY 1000
				// gives 1030, which is held at 1000, and corregirFlechas then disables down.
				if(PanelDeDibujo.movidoY>=VPrincipal.Preferencias.tamagnoY){
					PanelDeDibujo.movidoY=VPrincipal.Preferencias.tamagnoY;
				}
				corregirFlechas();
			}else if(comando == EVT_IZQUIERDA){
				PanelDeDibujo.movidoX = PanelDeDibujo.movidoX - VPrincipal.Preferencias.pasoAlMover; 
				if(PanelDeDibujo.movidoX<=0){
					PanelDeDibujo.movidoX=0;
				}	
				corregirFlechas();
			}else if(comando == EVT_DERECHA){
				PanelDeDibujo.movidoX = PanelDeDibujo.movidoX + VPrincipal.Preferencias.pasoAlMover; 
				if(PanelDeDibujo.movidoX>=VPrincipal.Preferencias.tamagnoX){
					PanelDeDibujo.movidoX=VPrincipal.Preferencias.tamagnoX;
				}
				corregirFlechas();
			}else if(comando == EVT_COMPROBAR){
				// Check, transform and step all set cursorTipo back to 0, the same value the
				// flecha button sets.
				PanelDeDibujo.cursorTipo = 0;
				Compilador.ComprobarDiagrama();	
				// The empty-schema note goes to the status panel after
				// Compilador.ComprobarDiagrama has already run, so the check is called even with
				// zero figures.
				if(Figura.numeroDeFiguras() == 0){
					VPrincipal.PEstado.AgnadeTexto(Messages.get("toolbar.msg.esquema_sin_definir"));
				}
			}else if(comando == EVT_TRANSFORMAR){
				PanelDeDibujo.cursorTipo = 0;
				Compilador.Compilar();
			}else if(comando == EVT_PASOS){
				PanelDeDibujo.cursorTipo = 0;
				Compilador.CompilarPasoAPaso();				
			}else if(comando == EVT_DOMINIOS){
				new VDominios(null);//Lanzar ventana de dominios
			}else if(comando == EVT_DESHACER){
				Figura.Deshacer();
			}else if(comando == EVT_REPETIR){
				Figura.Repetir();
			}else if(comando == EVT_TRANSFORMAR_UML){
				// The steps run in order. First the UML panel is created and selected. Then
				// unsaved UML work is handled through VSalir mode 1, or cleared with
				// Archivo.Nuevo. Only then is the ER diagram converted, and that step is skipped
				// when VSalir reports a cancel.
				GUIPaneles.crearUML();
				GUIPaneles.CambiarPanel(2);
				if(PanelDeUML.hayCambios()){
					new VSalir(null, VSalir.NUEVO);
				}else{
					Archivo.Nuevo();
				}
				if(!VSalir.haCancelado()) Figura.convertirERAUML();
			}
			// Repaints the ER panel after every command in this branch, including ones it does not
			// handle.
			GUIPaneles.PDiagrama.repaint();
		}
		//Diagrama Estrella
        else if(GUIPaneles.panelSeleccionado == GUIPaneles.IndiceEstrella){
        	PanelDeEstrella.prueba = null;
        	// The star branch mirrors the ER one for files, editing, zoom and scrolling, using
        	// PanelDeEstrella's fields. It adds DWH save, warehouse and data mart SQL, and the
        	// star check.
        	if(comando == EVT_NUEVO){
				int response = JOptionPane.showConfirmDialog(null,Messages.get("dialog.limpiar.msg"),Messages.get("dialog.limpiar.tit"),JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE);
				if(response==JOptionPane.YES_OPTION){
					Archivo.Nuevo();
				}
			}else if(comando == EVT_ABRIR){
				if(PanelDeEstrella.cambios){
					new VSalir(null, VSalir.ABRIR);
				}else{
					Archivo.Cargar();
				}			
			}else if(comando == EVT_ABRIR_DWH){
				Archivo.CargarDWH();
			}else if(comando == EVT_GUARDAR){
				Archivo.Guardar();
			}else if(comando == EVT_GUARDAR_DWH){
				Archivo.GuardarDWH();	
			}else if(comando == EVT_GUARDAR_COMO){
				Archivo.GuardarComo();
			}else if(comando == EVT_ELIMINAR){
				GUIPaneles.PEstrella.borrarAlgo();	
			}else if(comando == EVT_COPIAR){
				GUIPaneles.PEstrella.copiarFigura();
			}else if(comando == EVT_PEGAR){
				GUIPaneles.PEstrella.pegarFigura();			
			}else if(comando == EVT_IMPRIMIR){
				Archivo.Imprimir();
			}else if(comando == EVT_TEXTO){
				PanelDeEstrella.cursorTipo = 2;
			}else if(comando == EVT_FLECHA){
				PanelDeEstrella.cursorTipo = 0;
			}else if(comando == EVT_ACERCAR){
				PanelDeEstrella.aumentarZoom();
				corregirLupas();
			}else if(comando == EVT_ALEJAR){
				PanelDeEstrella.disminuirZoom();
				corregirLupas();
			}else if(comando == EVT_ARRIBA){
				PanelDeEstrella.movidoY = PanelDeEstrella.movidoY - VPrincipal.Preferencias.pasoAlMover; 
				if(PanelDeEstrella.movidoY<=0){
					PanelDeEstrella.movidoY=0;
				}	
				corregirFlechas();
			}else if(comando == EVT_MOVER){
				PanelDeEstrella.cursorTipo = 8;
			}else if(comando == EVT_ABAJO){
				PanelDeEstrella.movidoY = PanelDeEstrella.movidoY + VPrincipal.Preferencias.pasoAlMover;
				if(PanelDeEstrella.movidoY>=VPrincipal.Preferencias.tamagnoY){
					PanelDeEstrella.movidoY=VPrincipal.Preferencias.tamagnoY;
				}
				corregirFlechas();
			}else if(comando == EVT_IZQUIERDA){
				PanelDeEstrella.movidoX = PanelDeEstrella.movidoX - VPrincipal.Preferencias.pasoAlMover; 
				if(PanelDeEstrella.movidoX<=0){
					PanelDeEstrella.movidoX=0;
				}	
				corregirFlechas();
			}else if(comando == EVT_DERECHA){
				PanelDeEstrella.movidoX = PanelDeEstrella.movidoX + VPrincipal.Preferencias.pasoAlMover; 
				if(PanelDeEstrella.movidoX>=VPrincipal.Preferencias.tamagnoX){
					PanelDeEstrella.movidoX=VPrincipal.Preferencias.tamagnoX;
				}
				corregirFlechas();
			}else if(comando == EVT_DESHACER){
				Figura.Deshacer();
			}else if(comando == EVT_REPETIR){
				Figura.Repetir();
			}else if(comando == EVT_DOMINIOS){
				new VDominios(null);//Lanzar ventana de dominios
			}else if(comando == EVT_SQL_ALMACEN){
				Archivo.ExportarSQLAlmacen();		
			}else if(comando == EVT_SQL_ESTRELLA){
				//Si el esquema esta vacio muestra una advertencia y no exporta
				if(Figura.numeroDeFiguras()==0){
					// Same empty-schema guard as the data mart option of the SQL dropdown.
					JOptionPane.showMessageDialog(null, Messages.get("toolbar.msg.error_esquema_vacio") , Messages.get("toolbar.titulo.error_exportar"), JOptionPane.WARNING_MESSAGE);
				}
				else{
					boolean hojaOk = true;
					//Si se usa el panelEstrella
					if(DocumentTabPanel.panelEstrella != null){
						// With the tabbed star panel, export checks only the active sheet, while
						// EVT_COMPROBAR_ESTRELLA below checks all sheets.
						hojaOk = DocumentTabPanel.panelEstrella.comprobarErroresHojaActiva();
					}
					//No se usa el panelEstrella
					else{
						hojaOk = Compilador.ComprobarEsquemaEstrella();
					}
					//Compilación sin errores
					if(hojaOk){
						Archivo.TransformarSQL();
					}
				}
			}else if(comando == EVT_COMPROBAR_ESTRELLA){
				// Checking only: the outcome gates nothing in this branch.
				if(DocumentTabPanel.panelEstrella != null){
					DocumentTabPanel.panelEstrella.comprobarErroresTodasHojas();
				}
				else{
					Compilador.ComprobarEsquemaEstrella();
				}
			}
			// Repaints the star panel after every command in this branch.
			GUIPaneles.PEstrella.repaint();
		}
		//Diagrama UML
        else if(GUIPaneles.panelSeleccionado == GUIPaneles.IndiceUML){
        	PanelDeUML.prueba = null;
			if(comando == EVT_NUEVO){
				int response = JOptionPane.showConfirmDialog(null,Messages.get("dialog.limpiar.msg"),Messages.get("dialog.limpiar.tit"),JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE);
				if(response==JOptionPane.YES_OPTION){
					Archivo.Nuevo();
				}
			}else if(comando == EVT_ABRIR){
				// UML asks hayCambios() instead of reading a cambios field, but follows the same
				// rule: with changes VSalir opens in mode 2, otherwise the file loads.
				if(PanelDeUML.hayCambios()){
					new VSalir (null, 2);
				}else{
					Archivo.Cargar();
				}			
			}else if(comando == EVT_GUARDAR){
				Archivo.Guardar();
			}else if(comando == EVT_GUARDAR_COMO){
				Archivo.GuardarComo();
			}else if(comando == EVT_ELIMINAR){
				GUIPaneles.PUML.borrarAlgo();	
			}else if(comando == EVT_COPIAR){
				GUIPaneles.PUML.copiarFigura();
			}else if(comando == EVT_PEGAR){
				GUIPaneles.PUML.pegarFigura();				
			}else if(comando == EVT_IMPRIMIR){
				Archivo.Imprimir();
			}else if(comando == EVT_TEXTO){
				PanelDeUML.cursorTipo = 2;
			}else if(comando == EVT_FLECHA){
				PanelDeUML.cursorTipo = 0;
			}else if(comando == EVT_ACERCAR){
				PanelDeUML.aumentarZoom();
				corregirLupas();
			}else if(comando == EVT_ALEJAR){
				PanelDeUML.disminuirZoom();
				corregirLupas();
			}else if(comando == EVT_ARRIBA){
				PanelDeUML.movidoY = PanelDeUML.movidoY - VPrincipal.Preferencias.pasoAlMover; 
				if(PanelDeUML.movidoY<=0){
					PanelDeUML.movidoY=0;
				}	
				corregirFlechas();
			}else if(comando == EVT_MOVER){
				PanelDeUML.cursorTipo = 8;
			}else if(comando == EVT_ABAJO){
				PanelDeUML.movidoY = PanelDeUML.movidoY + VPrincipal.Preferencias.pasoAlMover;
				if(PanelDeUML.movidoY>=VPrincipal.Preferencias.tamagnoY){
					PanelDeUML.movidoY=VPrincipal.Preferencias.tamagnoY;
				}
				corregirFlechas();
			}else if(comando == EVT_IZQUIERDA){
				PanelDeUML.movidoX = PanelDeUML.movidoX - VPrincipal.Preferencias.pasoAlMover; 
				if(PanelDeUML.movidoX<=0){
					PanelDeUML.movidoX=0;
				}	
				corregirFlechas();
			}else if(comando == EVT_DERECHA){
				PanelDeUML.movidoX = PanelDeUML.movidoX + VPrincipal.Preferencias.pasoAlMover; 
				if(PanelDeUML.movidoX>=VPrincipal.Preferencias.tamagnoX){
					PanelDeUML.movidoX=VPrincipal.Preferencias.tamagnoX;
				}
				corregirFlechas();
			}else if(comando == EVT_DESHACER){
				Figura.Deshacer();
			}else if(comando == EVT_REPETIR){
				Figura.Repetir();
			}else if(comando == EVT_DOMINIOS){
				new VDominios(null);//Lanzar ventana de dominios
			}else if(comando == EVT_TRANSFORMAR_ER){
				// Mirror of the ER-to-UML conversion. The ER panel is created and selected,
				// existing ER work is handled by VSalir mode 1 or Archivo.Nuevo, and then the UML
				// diagram is converted unless VSalir reports a cancel.
				GUIPaneles.crearER();
				GUIPaneles.CambiarPanel(3);
				if(PanelDeDibujo.hayCambios()){
					new VSalir(null, VSalir.NUEVO);
				}else{
					Archivo.Nuevo();
				}				
				if(!VSalir.haCancelado()) Figura.convertirUMLAER();
			}
			// Repaints the UML panel after every command in this branch.
			GUIPaneles.PUML.repaint();
		}
        //Diagrama vacio
        else if(GUIPaneles.panelSeleccionado == GUIPaneles.IndiceTabla){
        	// The empty diagram handles only SQL export and normalisation. There is no prueba
        	// reset and no repaint here.
        	if(comando == EVT_SQL){
				Archivo.ExportarSQL();
			}else if(comando == EVT_NORMALIZAR){
				// CargarNormaRelaciones runs before the VNormalizar window is built.
				NormaRelacion.CargarNormaRelaciones();
				new VNormalizar(null);
			}
        }
        
    }

	
}
