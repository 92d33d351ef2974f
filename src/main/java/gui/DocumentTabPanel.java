/*
 * Keeps one tab per sheet for a diagram editor that works in one of two modes, E-R or Estrella,
 * and stores each sheet's diagram as a state object. Only the active sheet lives in the shared
 * editing model. Switching, copying or closing a tab first captures that live model into the
 * active state and then restores another state into it. The tab bar is rebuilt from the state
 * lists after every change. In Estrella mode, an optional named warehouse (dwhName) splits the
 * sheets into member and loose ones. Saving the active sheet also pushes the changes of its
 * conformed dimensions into every other sheet.
 */
package gui;

import welbeVan.Archivo;
import welbeVan.Compilador;
import welbeVan.ConformedDimensionRegistry;
import welbeVan.Dato;
import welbeVan.Dominio;
import welbeVan.ERDocumentState;
import welbeVan.EstrellaDocumentState;
import welbeVan.Figura;
import welbeVan.Messages;

import java.awt.BasicStroke;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Locale;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;

import paneles.PanelDeDibujo;
import paneles.PanelDeEstrella;

import ventanas.VDominios;
import ventanas.VErrores;
import ventanas.VPrincipal;

/**
 * Panel de pestañas para documentos (modelo E-R y modelo Estrella).
 * Se instancia una vez por tipo de modelo.
 *
 * Incluye gestión de DWH (Data Warehouse / Almacén): en modo Estrella
 * cada hoja puede pertenecer al almacén activo o quedar suelta.
 */
public class DocumentTabPanel extends JPanel {

	private static final long serialVersionUID = 1L;

	public static final int MODO_ER = 0;
	public static final int MODO_ESTRELLA = 1;

	// ── Paleta de colores del panel de pestañas ────────────────────────────
	private static final Color TAB_ACTIVE_BG     = new Color(0xFF, 0xFF, 0xFF);   // blanco puro — completamente opaco
	private static final Color TAB_INACTIVE_BG   = new Color(0xEC, 0xEE, 0xF2);   // gris muy claro
	private static final Color TAB_HOVER_BG      = new Color(0xE1, 0xE4, 0xF0);   // hover inactivo
	private static final Color TAB_BAR_BG        = new Color(0xE4, 0xE6, 0xEB);   // fondo barra
	private static final Color TAB_ACTIVE_ACCENT = new Color(0x3C, 0x78, 0xD8);   // azul activo
	private static final Color TAB_BORDER        = new Color(0xC8, 0xC8, 0xCD);   // borde sutil
	private static final Color MODIFIED_COLOR    = new Color(0x50, 0x50, 0xBE);   // tinte cambios pendientes
	private static final Color CLOSE_HOVER_BG    = new Color(0xDC, 0x46, 0x46);   // rojo al pasar x
	private static final Color DWH_BADGE_BG      = new Color(0x2E, 0x7D, 0x32);   // badge DWH fondo
	private static final Color DWH_BADGE_FG      = new Color(0xFF, 0xFF, 0xFF);   // badge DWH texto
	private static final Color DWH_TAB_BG        = new Color(0xE8, 0xF5, 0xE9);   // fondo hoja interior
	private static final Color DWH_TAB_ACCENT    = new Color(0x2E, 0x7D, 0x32);   // acento hoja interior
	private static final Color LOOSE_TAB_BG      = new Color(0xFF, 0xF8, 0xE1);   // fondo hoja suelta (amarillo suave)
	private static final Color LOOSE_TAB_ACCENT  = new Color(0xEF, 0x7C, 0x00);   // acento hoja suelta (naranja)
	private static final Color LOOSE_BADGE_BG    = new Color(0xFF, 0xEC, 0xB3);   // badge fuera (fondo)
	private static final Color LOOSE_BADGE_FG    = new Color(0x6F, 0x4E, 0x00);   // badge fuera (texto)

	// Fuentes
	private static final Font DWH_BADGE_FONT   = new Font("Segoe UI", Font.BOLD, 13);
	private static final Font SECTION_LABEL_FONT = new Font("Segoe UI", Font.BOLD, 12);
	private static final Font TAB_FONT         = new Font("Segoe UI", Font.PLAIN, 13);
	private static final Font TAB_FONT_BOLD    = new Font("Segoe UI", Font.BOLD, 13);
	// ────────────────────────────────────────────────────────────────────────

	private int modo;
	/**
	 * Only the list for this instance's mode is created, and the other one stays null. Methods
	 * that touch estrellaStates directly (clearEstrellaStates, addEstrellaState) need an Estrella
	 * instance.
	 */
	private ArrayList<ERDocumentState> erStates;
	private ArrayList<EstrellaDocumentState> estrellaStates;
	/**
	 * Index into the list for the current mode. Only the sheet at this index has live figures, and
	 * every other sheet exists only as a captured snapshot. It becomes -1 when cerrarPestanya
	 * removes the last sheet.
	 */
	private int activeTabIndex = 0;
	/**
	 * Only ever incremented, so the number appended to new sheet names keeps growing even after
	 * sheets are closed. Starting from 1, the first new sheet gets suffix 2.
	 */
	private int tabCounter = 1;
	/**
	 * A non-null value means a warehouse is open. It decides every loose/member colouring, badge
	 * and menu entry, so actualizarBarraPestanyas must run after it changes.
	 */
	private String dwhName = null; // nombre del almacén activo (gestionado por este panel)

	private JPanel tabBar;
	private JButton btnNuevaHoja;
	private JScrollPane tabScrollPane;

	// Referencias estáticas a la instancia de cada modo
	public static DocumentTabPanel panelER;
	/**
	 * The constructor assigns these, so each one points to the most recently built instance of its
	 * mode.
	 */
	public static DocumentTabPanel panelEstrella;

	/**
	 * The mode is fixed for the life of the panel, and every branch tests MODO_ER; any other value
	 * behaves as Estrella.
	 */
	public DocumentTabPanel(int modo) {
		super(new BorderLayout());
		this.modo = modo;

		if (modo == MODO_ER) {
			erStates = new ArrayList<>();
			panelER = this;
		} else {
			estrellaStates = new ArrayList<>();
			panelEstrella = this;
		}

		// Must run before inicializarPrimeraHoja, because that method ends by rebuilding tabBar,
		// which crearUI creates.
		crearUI();
		inicializarPrimeraHoja();
	}

	private void crearUI() {
		// Barra de pestañas — FlowLayout alineado a la izquierda para estilo navegador
		tabBar = new JPanel(new FlowLayout(FlowLayout.LEFT, 2, 2));
		// tabBar sits inside a horizontal-only scroll pane, so tabs flow left to right and never
		// wrap onto a second row.
		tabBar.setBackground(TAB_BAR_BG);

		// Botón "+" estilo acento — destaca como botón de acción
		btnNuevaHoja = new JButton("+");
		btnNuevaHoja.setFont(new Font("Segoe UI", Font.BOLD, 24));
		btnNuevaHoja.setPreferredSize(new Dimension(56, 40));
		btnNuevaHoja.setToolTipText(Messages.get("doctab.tooltip.nueva_hoja"));
		btnNuevaHoja.setFocusPainted(false);
		btnNuevaHoja.setContentAreaFilled(true);
		btnNuevaHoja.setBorderPainted(false);
		btnNuevaHoja.setBackground(TAB_ACTIVE_ACCENT);
		btnNuevaHoja.setForeground(Color.WHITE);
		btnNuevaHoja.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		btnNuevaHoja.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				nuevaHoja();
			}
		});
		// Hover effect + context menu for + button
		btnNuevaHoja.addMouseListener(new java.awt.event.MouseAdapter() {
			// Darkens the button while hovered. Popup triggers are tested on both press and
			// release because AWT raises them on a different one depending on the platform.
			@Override
			public void mouseEntered(java.awt.event.MouseEvent e) {
				btnNuevaHoja.setBackground(new Color(0x2D, 0x64, 0xBE));
			}
			@Override
			public void mouseExited(java.awt.event.MouseEvent e) {
				btnNuevaHoja.setBackground(TAB_ACTIVE_ACCENT);
			}
			@Override
			public void mousePressed(java.awt.event.MouseEvent e) {
				if (e.isPopupTrigger()) mostrarMenuBotonMas(e);
			}
			@Override
			public void mouseReleased(java.awt.event.MouseEvent e) {
				if (e.isPopupTrigger()) mostrarMenuBotonMas(e);
			}
		});

		// Panel que contiene el botón "+" siempre visible + la barra de pestañas con scroll
		JPanel barraConBoton = new JPanel(new BorderLayout());
		barraConBoton.setBackground(TAB_BAR_BG);

		// Scroll horizontal para cuando hay muchas pestañas
		JScrollPane tabScrollPane = new JScrollPane(tabBar,
				JScrollPane.VERTICAL_SCROLLBAR_NEVER,
				JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		tabScrollPane.setBorder(BorderFactory.createEmptyBorder());
		// A preferred width of 0 lets the enclosing BorderLayout decide the width, while the
		// height stays fixed at 42 pixels.
		tabScrollPane.setPreferredSize(new Dimension(0, 42));

		barraConBoton.add(btnNuevaHoja, BorderLayout.WEST);
		barraConBoton.add(tabScrollPane, BorderLayout.CENTER);

		add(barraConBoton, BorderLayout.SOUTH);
		// The bar is added at SOUTH of this panel, and the whole panel asks for the same 42-pixel
		// height.
		setPreferredSize(new Dimension(0, 42));
	}

	/** Muestra el menú contextual del botón "+" */
	private void mostrarMenuBotonMas(MouseEvent e) {
		// The copy entry always duplicates the active sheet, and it is disabled when the list is
		// empty.
		JPopupMenu popup = new JPopupMenu();

		JMenuItem itemNueva = new JMenuItem(Messages.get("doctab.popup.anyadir_hoja"));
		itemNueva.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent ev) { nuevaHoja(); }
		});
		popup.add(itemNueva);

		// Reads the list for the current mode. The same ternary appears in most methods because
		// only one of the two lists exists.
		int count = modo == MODO_ER ? erStates.size() : estrellaStates.size();
		JMenuItem itemCopiar = new JMenuItem(Messages.get("doctab.popup.copiar_hoja_actual"));
		itemCopiar.setEnabled(count > 0);
		itemCopiar.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent ev) { copiarHoja(activeTabIndex); }
		});
		popup.add(itemCopiar);

		// ── Sección de Almacén (solo en modo Estrella) ──
		if (modo == MODO_ESTRELLA) {
			popup.addSeparator();
			JMenuItem itemNuevoAlmacen = new JMenuItem(Messages.get("doctab.popup.nuevo_almacen"));
			itemNuevoAlmacen.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent ev) { nuevoAlmacen(); }
			});
			popup.add(itemNuevoAlmacen);
		}

		popup.show(e.getComponent(), e.getX(), e.getY());
	}

	/**
	 * Its only entry starts cerrarDWH, which asks for its own confirmation.
	 */
	private void mostrarMenuDWH(MouseEvent e) {
		JPopupMenu popup = new JPopupMenu();

		JMenuItem itemCerrar = new JMenuItem(Messages.get("doctab.popup.cerrar_almacen"));
		itemCerrar.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent ev) { cerrarDWH(); }
		});
		popup.add(itemCerrar);

		popup.show(e.getComponent(), e.getX(), e.getY());
	}

	/**
	 * tabIndex is the position the tab had when the bar was last built. Every path that changes
	 * the list rebuilds the bar, so the captured index stays valid.
	 */
	private void mostrarMenuPestanya(MouseEvent e, int tabIndex) {
		JPopupMenu popup = new JPopupMenu();

		JMenuItem itemRenombrar = new JMenuItem(Messages.get("doctab.popup.renombrar"));
		itemRenombrar.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent ev) { renombrarHoja(tabIndex); }
		});
		popup.add(itemRenombrar);

		JMenuItem itemCopiar = new JMenuItem(Messages.get("doctab.popup.copiar_hoja"));
		itemCopiar.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent ev) { copiarHoja(tabIndex); }
		});
		popup.add(itemCopiar);

		// ── Opciones de Almacén (solo en modo Estrella) ──
		if (modo == MODO_ESTRELLA && dwhName != null) {
			// Offers join or leave depending on the sheet's current flag, so only one of the two
			// entries ever appears.
			EstrellaDocumentState state = estrellaStates.get(tabIndex);
			if (!state.isDwhSheet()) {
				JMenuItem itemIncorporar = new JMenuItem(Messages.get("doctab.popup.incorporar_almacen"));
				itemIncorporar.addActionListener(new ActionListener() {
					@Override
					public void actionPerformed(ActionEvent ev) { incorporarHojaAlDWH(tabIndex); }
				});
				popup.add(itemIncorporar);
			} else {
				JMenuItem itemQuitar = new JMenuItem(Messages.get("doctab.popup.quitar_almacen"));
				itemQuitar.addActionListener(new ActionListener() {
					@Override
					public void actionPerformed(ActionEvent ev) { quitarHojaDelDWH(tabIndex); }
				});
				popup.add(itemQuitar);
			}
		}

		popup.addSeparator();
		JMenuItem itemEliminar = new JMenuItem(Messages.get("doctab.popup.eliminar_hoja"));
		int count = modo == MODO_ER ? erStates.size() : estrellaStates.size();
		// Enabled only with two or more sheets, so this menu never removes the last one. The ×
		// button on the tab has no such limit.
		itemEliminar.setEnabled(count > 1);
		itemEliminar.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent ev) { cerrarPestanya(tabIndex); }
		});
		popup.add(itemEliminar);

		popup.show(e.getComponent(), e.getX(), e.getY());
	}

	// ── Renombrar hoja ──────────────────────────────────────────────────────

	public void renombrarHoja(int index) {
		// Dialog cancel (null) or a blank entry leaves the title unchanged. Otherwise the trimmed
		// text is stored, for example "  Ventas " becomes "Ventas".
		String tituloActual;
		if (modo == MODO_ER)
			tituloActual = erStates.get(index).getTabTitle();
		else
			tituloActual = estrellaStates.get(index).getTabTitle();

		String nuevoNombre = JOptionPane.showInputDialog(this,
				Messages.get("doctab.msg.nuevo_nombre_hoja"), tituloActual);
		if (nuevoNombre != null && !nuevoNombre.trim().isEmpty()) {
			if (modo == MODO_ER)
				erStates.get(index).setTabTitle(nuevoNombre.trim());
			else
				estrellaStates.get(index).setTabTitle(nuevoNombre.trim());
			actualizarBarraPestanyas();
		}
	}

	// ── Copiar hoja ─────────────────────────────────────────────────────────

	public void copiarHoja(int index) {
		// Captures the live model first. When a different tab is copied, restoreState overwrites
		// the live model, so this capture is what lets the active sheet be brought back
		// afterwards.
		guardarEstadoActual();
		if (modo == MODO_ER) {
			ERDocumentState original = erStates.get(index);
			// Si no es la pestaña activa, necesitamos capturar su estado primero
			if (index != activeTabIndex) {
				// The copy is taken by capturing the live model, so a non-active original has to
				// be loaded into it first.
				original.restoreState();
			}
			// The copy is appended at the end and activeTabIndex is not changed, so the active tab
			// stays selected.
			String titulo = original.getTabTitle() + Messages.get("doctab.lbl.copia");
			ERDocumentState copia = new ERDocumentState(titulo);
			copia.captureCurrentState();
			// La copia tiene su propio modelo y ningún fichero, y no el título del fichero que le dio la captura
			copia.separarDelOriginal();
			copia.setTabTitle(titulo);
			erStates.add(copia);
			// Restaurar el estado de la pestaña activa
			if (index != activeTabIndex) {
				erStates.get(activeTabIndex).restoreState();
			}
		} else {
			EstrellaDocumentState original = estrellaStates.get(index);
			if (index != activeTabIndex) {
				original.restoreState();
			}
			EstrellaDocumentState copia = new EstrellaDocumentState(original.getTabTitle() + Messages.get("doctab.lbl.copia"));
			copia.captureCurrentState();
			// La copia tiene sus propias tablas y conectores, y ningún fichero
			copia.setFigurasEstrella((Vector) Archivo.cloneObject(copia.getFigurasEstrella()));
			copia.setConectores((Vector) Archivo.cloneObject(copia.getConectores()));
			copia.setFichero(null);
			// Sin DWH activo, la copia hereda esDwhSheet del original.
			// Con DWH activo, la copia nace suelta (se puede incorporar después
			// desde el menú contextual)
			copia.setDwhSheet(dwhName == null ? original.isDwhSheet() : false);
			// For example, with a warehouse open, copying a member sheet gives a loose copy. With
			// no warehouse, a copy of a member sheet stays a member.
			estrellaStates.add(copia);
			// Restaurar el estado de la pestaña activa
			if (index != activeTabIndex) {
				estrellaStates.get(activeTabIndex).restoreState();
			}
		}
		actualizarBarraPestanyas();
	}

	// ── Incorporar hoja suelta al DWH ─────────────────────────────────────

	/**
	 * Marca una hoja suelta como parte del DWH activo.
	 * La hoja queda "esDwhSheet=true" y se marca como modificada.
	 */
	public void incorporarHojaAlDWH(int index) {
		// Does nothing outside Estrella mode, with no warehouse open, or when the index is out of
		// range.
		if (modo != MODO_ESTRELLA || dwhName == null) return;
		if (index < 0 || index >= estrellaStates.size()) return;
		guardarEstadoActual();
		EstrellaDocumentState state = estrellaStates.get(index);
		state.setDwhSheet(true);
		// La pestaña aparece "modificada" (con punto •) para indicar cambios
		// pendientes. Si la hoja es la activa se usa el flag del panel; si no,
		// el flag interno de su estado.
		if (index == activeTabIndex)
			PanelDeEstrella.cambios = true;
		else
			state.setCambios(true);
		// The dirty mark is set where actualizarBarraPestanyas reads it: the static
		// PanelDeEstrella.cambios for the active tab and the state's own flag for the others.
		actualizarBarraPestanyas();
	}

	/**
	 * Marca una hoja DWH como suelta (se quita del almacén).
	 * Los datos de la hoja permanecen; solo cambia su relación con el DWH.
	 */
	public void quitarHojaDelDWH(int index) {
		// Same guards and dirty-marking order as incorporarHojaAlDWH, only with the flag cleared.
		if (modo != MODO_ESTRELLA || dwhName == null) return;
		if (index < 0 || index >= estrellaStates.size()) return;
		guardarEstadoActual();
		EstrellaDocumentState state = estrellaStates.get(index);
		state.setDwhSheet(false);
		// Marcar como modificado
		if (index == activeTabIndex)
			PanelDeEstrella.cambios = true;
		else
			state.setCambios(true);
		actualizarBarraPestanyas();
	}

	// ── Nuevo Almacén ───────────────────────────────────────────────────────

	/**
	 * Crea un nuevo Almacén. Solicita el nombre y configura el estado:
	 * - Empezar a cero: cierra todas las hojas, deja una vacía como dwh-sheet.
	 * - Incluir hojas: marca todas las hojas existentes como dwh-sheet.
	 */
	public void nuevoAlmacen() {
		// Returns when the name dialog is cancelled or left blank. The name is stored trimmed.
		if (modo != MODO_ESTRELLA) return;

		String nombre = JOptionPane.showInputDialog(this,
				Messages.get("doctab.msg.nombre_nuevo_almacen"),
				Messages.get("doctab.titulo.nuevo_almacen"), JOptionPane.QUESTION_MESSAGE);
		if (nombre == null || nombre.trim().isEmpty()) return;

		// Si ya hay un DWH activo, confirmar cierre
		if (dwhName != null) {
			// Declining here returns with the old warehouse untouched. Accepting leads to
			// cerrarDWH, which asks again; a "no" there leaves dwhName set, and the following
			// check stops the method.
			int resp = JOptionPane.showConfirmDialog(this,
					Messages.get("doctab.msg.almacen_abierto1") + dwhName
					+ Messages.get("doctab.msg.almacen_abierto2"),
					Messages.get("doctab.titulo.nuevo_almacen"), JOptionPane.YES_NO_OPTION);
			if (resp != JOptionPane.YES_OPTION) return;
			// Cerrar el DWH anterior
			cerrarDWH();
			// Si dwhName sigue definido, el usuario canceló el cierre → no continuar.
			if (dwhName != null) return;
		}

		// Preguntar cómo iniciar el nuevo Almacén
		Object[] options = { Messages.get("doctab.opc.empezar_cero"), Messages.get("doctab.opc.incluir_hojas") };
		// The dialog returns 0 or 1 for the two buttons, or CLOSED_OPTION when the window is
		// dismissed, which aborts the method.
		int choice = JOptionPane.showOptionDialog(this,
				Messages.get("doctab.msg.como_iniciar_almacen1") + nombre
				+ Messages.get("doctab.msg.como_iniciar_almacen2"),
				Messages.get("doctab.titulo.config_almacen"),
				JOptionPane.DEFAULT_OPTION, JOptionPane.QUESTION_MESSAGE,
				null, options, options[0]);

		// At this point an earlier warehouse may already have been closed, and closing this dialog
		// does not bring it back.
		if (choice == JOptionPane.CLOSED_OPTION) return;

		// Choice 0 closes sheets from the last index to the first, so each removal leaves the
		// indices still to visit unchanged. Each close may ask about unsaved changes. A sheet the
		// user keeps stays, and then no blank sheet is created.
		if (choice == 0) {
			// Empezar a cero: cerrar todas las hojas y dejar una vacía
			for (int i = estrellaStates.size() - 1; i >= 0; i--) {
				// The list is emptied one cerrarPestanya call at a time, so each closed sheet goes
				// through the same unsaved-changes check as a normal close.
				cerrarPestanya(i);
			}
			// When every sheet was closed, cerrarPestanya left activeTabIndex at -1.
			// inicializarPrimeraHoja sets it back to 0 with a single new sheet.
			if (estrellaStates.isEmpty()) {
				inicializarPrimeraHoja();
			}
			// setDwhName also rebuilds the bar and sets the window title. Only the active sheet is
			// then marked as a member; any kept sheets keep their previous flags.
			setDwhName(nombre.trim());
			// Marcar hoja inicial como DWH
			estrellaStates.get(activeTabIndex).setDwhSheet(true);
		} else {
			// Incluir hojas: marcar todas las hojas existentes como DWH
			setDwhName(nombre.trim());
			// Choice 1 keeps every open sheet and marks all of them as members.
			marcarTodasLasHojasComoDWH();
		}

		actualizarBarraPestanyas();
		JOptionPane.showMessageDialog(this,
				Messages.get("doctab.msg.almacen_configurado1") + nombre + Messages.get("doctab.msg.almacen_configurado2"),
				Messages.get("doctab.titulo.exito"), JOptionPane.INFORMATION_MESSAGE);
	}

	// ── Gestión de pestañas ─────────────────────────────────────────────────

	private void inicializarPrimeraHoja() {
		// The first sheet is added without capturing, so its state holds nothing until
		// guardarEstadoActual runs on the next switch or new tab.
		if (modo == MODO_ER) {
			ERDocumentState state = new ERDocumentState(Messages.get("doctab.lbl.hoja1"));
			// NO capturar estado vacío: la primera captura ocurre en guardarEstadoActual()
			// cuando se cree la segunda pestaña o al cambiar de pestaña.
			erStates.add(state);
		} else {
			EstrellaDocumentState state = new EstrellaDocumentState(Messages.get("doctab.lbl.hoja1"));
			state.setDwhSheet(dwhName == null);
			estrellaStates.add(state);
		}
		// Also resets -1 back to 0 when called after every sheet was closed.
		activeTabIndex = 0;
		actualizarBarraPestanyas();
	}

	public void nuevaHoja() {
		// 1. Guardar estado actual antes de tocar nada
		guardarEstadoActual();
		// With tabCounter at 3, the new sheet's name is the "hoja" label followed by 4.
		tabCounter++;
		String nombre = Messages.get("doctab.lbl.hoja") + tabCounter;

		if (modo == MODO_ER) {
			// E-R: vaciar figuras
			Archivo.Nuevo();
			ERDocumentState state = new ERDocumentState(nombre);
			state.captureCurrentState();
			erStates.add(state);
			activeTabIndex = erStates.size() - 1;
		} else {
			// Estrella: guardar dominios de usuario antes de Nuevo().
			// Los dominios predefinidos son los primeros VPrincipal.numDomPrimitivos() elementos.
			Vector dominiosBackup = new Vector<>();
			// Copies the user domain entries, past the built-in ones, before Archivo.Nuevo(), then
			// appends them back afterwards in the same order. The domains window list is reloaded
			// only if it has been created.
			for (int i = VPrincipal.numDomPrimitivos(); i < Dominio.getDominiosEstrella().size(); i++) {
				dominiosBackup.add(Dominio.getDominiosEstrella().elementAt(i));
			}

			// Una hoja siempre empieza limpia
			Archivo.Nuevo();

			// Restaurar dominios de usuario
			for (int i = 0; i < dominiosBackup.size(); i++) {
				Dominio.getDominiosEstrella().add(dominiosBackup.elementAt(i));
			}
			// VDominios.LDominios is null when the domains window has not been created, so the
			// reload is skipped.
			if (VDominios.LDominios != null) VDominios.LDominios.Recargar();

			// Crear nuevo estado de hoja en blanco
			EstrellaDocumentState state = new EstrellaDocumentState(nombre);
			state.captureCurrentState();
			// Nueva hoja: sin DWH activo es DWH; con DWH activo nace suelta
			state.setDwhSheet(dwhName == null);
			// With no warehouse every sheet counts as a member, and with a warehouse open new
			// sheets start loose. The new sheet is appended and becomes active.
			estrellaStates.add(state);
			activeTabIndex = estrellaStates.size() - 1;
		}
		actualizarBarraPestanyas();
		repaintDiagram();
	}

	/**
	 * A click on the tab that is already active returns at once, so its live model is not captured
	 * and restored again for no reason.
	 */
	public void cambiarAPestanya(int index) {
		if (index == activeTabIndex) return;
		int count = modo == MODO_ER ? erStates.size() : estrellaStates.size();
		if (index < 0 || index >= count) return;

		// The order matters. The capture has to happen while activeTabIndex still points to the
		// outgoing sheet, otherwise the live model would be saved into the incoming sheet's state.
		guardarEstadoActual();
		activeTabIndex = index;
		restaurarEstadoActual();
		actualizarBarraPestanyas();
		repaintDiagram();
	}

	/**
	 * Closing the active tab changes the active index and restores the new active sheet, as traced
	 * below.
	 */
	public void cerrarPestanya(int index) {
		int count = modo == MODO_ER ? erStates.size() : estrellaStates.size();
		// The dirty test reads the static panel flag for the active tab, because its live edits
		// are not yet in the snapshot, and the stored flag for the others.
		if (count <= 0) return;

		// Preguntar si hay cambios sin guardar
		boolean tieneCambios = false;
		String titulo = "";
		if (modo == MODO_ER) {
			if (index == activeTabIndex)
				tieneCambios = PanelDeDibujo.cambios;
			else
				tieneCambios = erStates.get(index).hasCambios();
			titulo = erStates.get(index).getTabTitle();
		} else {
			if (index == activeTabIndex)
				tieneCambios = PanelDeEstrella.cambios;
			else
				tieneCambios = estrellaStates.get(index).hasCambios();
			titulo = estrellaStates.get(index).getTabTitle();
		}

		// Only dirty sheets ask for confirmation. Any answer other than Yes keeps the sheet.
		if (tieneCambios) {
			int resp = JOptionPane.showConfirmDialog(this,
					Messages.get("doctab.msg.hoja_cambios1") + titulo + Messages.get("doctab.msg.hoja_cambios2"),
					Messages.get("doctab.titulo.cerrar_hoja"), JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE);
			if (resp != JOptionPane.YES_OPTION) return;
		}

		// Eliminar estado
		if (modo == MODO_ER)
			erStates.remove(index);
		else
			estrellaStates.remove(index);

		// Ajustar pestaña activa
		int newCount = modo == MODO_ER ? erStates.size() : estrellaStates.size();
		// Removing the only sheet leaves no active index, and the editing model is reset with
		// Archivo.Nuevo(). Callers such as nuevoAlmacen and cerrarDWH then add a fresh sheet.
		if (newCount == 0) {
			activeTabIndex = -1;
			// Reinicializar con Nuevo
			Archivo.Nuevo();
		} else {
			// Examples with tabs 0, 1, 2: closing active 2 makes 1 active. Closing active 0 keeps
			// index 0, now the former tab 1. Closing 0 while 2 is active moves the active index to
			// 1.
			if (index == activeTabIndex) {
				activeTabIndex = Math.max(0, index - 1);
				restaurarEstadoActual();
			} else if (index < activeTabIndex) {
				activeTabIndex--;
			}
		}

		actualizarBarraPestanyas();
		repaintDiagram();
	}

	/**
	 * Re-entry guard for the conformed-dimension propagation in guardarEstadoActual.
	 */
	private boolean sincronizando = false;

	/**
	 * Captures the live model into the active sheet's state. In Estrella mode it then spreads the
	 * active sheet's conformed dimensions to all sheets.
	 */
	public void guardarEstadoActual() {
		if (modo == MODO_ER) {
			if (activeTabIndex >= 0 && activeTabIndex < erStates.size())
				erStates.get(activeTabIndex).captureCurrentState();
		} else {
			if (activeTabIndex >= 0 && activeTabIndex < estrellaStates.size()) {
				// The bounds check makes this a no-op while activeTabIndex is -1.
				estrellaStates.get(activeTabIndex).captureCurrentState();
				// Propagar cambios de dimensiones conformadas a todas las demás hojas
				if (!sincronizando) {
					// If anything during propagation calls guardarEstadoActual again, that nested
					// call only captures and skips the propagation. The finally block clears the
					// flag even if an exception escapes.
					sincronizando = true;
					try {
						// Obtener la lista actual de la hoja de Estrella
						Vector figuras = Figura.getFigurasEstrella();
						
						// Collects each qualifying group name once, so a group found on several
						// figures of the active sheet is synchronised only once.
						if (figuras != null) {
							// Buscar los grupos conformados presentes en la hoja activa
							java.util.HashSet<String> gruposSincronizados = new java.util.HashSet<>();
							for (int i = 0; i < figuras.size(); i++) {
								Figura f = (Figura) figuras.elementAt(i);
								// Criterio: conformada, de tipo 11 y con grupo (grupoConformada) definido
								if (f.conformada && f.tipo == Figura.TABLA_DIMENSIONES && !f.grupoConformada.isEmpty()) {
									// Only figures marked conformada, with tipo 11 and a non-empty
									// group name, contribute a group.
									if (!gruposSincronizados.contains(f.grupoConformada)) {
										gruposSincronizados.add(f.grupoConformada);
									}
								}
							}

							// Sincronizar cada grupo encontrado en la hoja activa
							for (String grupo : gruposSincronizados) {
								// A group with no registry entry gives null here, and
								// sincronizarConformada logs it and skips it.
								ConformedDimensionRegistry.ConformedDimension cd = 
										ConformedDimensionRegistry.buscar(grupo);
								// This runs after the capture above, so the live figures of the
								// active sheet are changed after its snapshot was taken.
								sincronizarConformada(grupo, cd);
							}
						}
					} finally {
						sincronizando = false;
					}
				}
			}
		}
	}

	/**
	 * Loads the active sheet's snapshot into the live model, and does nothing when the index is
	 * out of range.
	 */
	public void restaurarEstadoActual() {
		if (modo == MODO_ER) {
			if (activeTabIndex >= 0 && activeTabIndex < erStates.size())
				erStates.get(activeTabIndex).restoreState();
		} else {
			if (activeTabIndex >= 0 && activeTabIndex < estrellaStates.size())
				estrellaStates.get(activeTabIndex).restoreState();
		}
	}

	/**
	 * Repintado desacoplado de la GUI de pestañas:
	 *  - Invoca repaint() en el panel de dibujo correspondiente al modo actual.
	 */
	public void repaintDiagram() {
		// Only the drawing panel for this instance's mode is repainted. The undo/redo refresh runs
		// in both modes.
		if (modo == MODO_ER) {
			GUIPaneles.PDiagrama.repaint();
		} else {
			// Refrescar el combo de subpáginas por si las figuras han cambiado
			GUIPaneles.PEstrella.ActualizarSubpageCombo();
			GUIPaneles.PEstrella.repaint();
		}
		VPrincipal.habilitarDeshacerRepetir();
	}

	/**
	 * Actualiza la barra de pestañas interna (dentro de este panel).
	 * Con indicador amarillo no-intrusivo para hojas sueltas cuando existe un DWH.
	 */
	public void actualizarBarraPestanyas() {
		// The bar is rebuilt from scratch every time. The listeners capture the index, active
		// flag, member flag and accent values that were current during the build, so any change to
		// these needs another call.
		tabBar.removeAll();

		// ── Badge de DWH al inicio de la pestaña de estrella ──
		if (dwhName != null && modo == MODO_ESTRELLA) {
			// The warehouse name badge comes first, before any tab, and only in Estrella mode with
			// a warehouse open.
			JPanel dwhBadge = new JPanel(new FlowLayout(FlowLayout.LEFT, 4, 4));
			dwhBadge.setOpaque(false);

			JLabel dwhLabel = new JLabel(dwhName);
			dwhLabel.setFont(DWH_BADGE_FONT);
			dwhLabel.setForeground(DWH_BADGE_FG);
			dwhLabel.setOpaque(true);
			dwhLabel.setBackground(DWH_BADGE_BG);
			dwhLabel.setBorder(BorderFactory.createCompoundBorder(
				BorderFactory.createLineBorder(new Color(0x1B, 0x5E, 0x20), 1, true),
				BorderFactory.createEmptyBorder(2, 8, 2, 8)
			));
			dwhLabel.setToolTipText(Messages.get("doctab.tooltip.almacen"));
			dwhLabel.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));

			// Menú contextual del badge DWH
			dwhLabel.addMouseListener(new MouseAdapter() {
				@Override
				public void mousePressed(MouseEvent e) {
					if (e.isPopupTrigger()) mostrarMenuDWH(e);
				}
				@Override
				public void mouseReleased(MouseEvent e) {
					if (e.isPopupTrigger()) mostrarMenuDWH(e);
				}
				@Override
				public void mouseClicked(MouseEvent e) {
					// Besides popup triggers, a right-button click also opens the menu.
					if (e.getButton() == MouseEvent.BUTTON3) mostrarMenuDWH(e);
				}
			});

			dwhBadge.add(dwhLabel);
			tabBar.add(dwhBadge);

			// Separador visual con estilo — línea vertical sutil
			JLabel sep = new JLabel("|");
			sep.setForeground(TAB_BORDER);
			sep.setFont(new Font("Segoe UI", Font.PLAIN, 16));
			sep.setBorder(BorderFactory.createEmptyBorder(0, 4, 0, 4));
			tabBar.add(sep);
		}

		// Tab titles are read from the states. The modified dot uses the live panel flag for the
		// active tab and each state's stored flag for the others.
		int count = modo == MODO_ER ? erStates.size() : estrellaStates.size();
		for (int i = 0; i < count; i++) {
			// Copied into a final local so the listeners created in this iteration keep this tab's
			// position.
			final int tabIndex = i;
			String title;
			boolean modified;
			boolean isDwhSheet;
			if (modo == MODO_ER) {
				title = erStates.get(i).getTabTitle();
				modified = (i == activeTabIndex) ? PanelDeDibujo.cambios : erStates.get(i).hasCambios();
				isDwhSheet = false;
			} else {
				title = estrellaStates.get(i).getTabTitle();
				modified = (i == activeTabIndex) ? PanelDeEstrella.cambios : estrellaStates.get(i).hasCambios();
				isDwhSheet = estrellaStates.get(i).isDwhSheet();
			}
			final boolean isActive = (i == activeTabIndex);

			// Color acento y estilo visual según modo + pertenencia al DWH
			Color accent = (modo == MODO_ESTRELLA && dwhName != null && !isDwhSheet)
				? LOOSE_TAB_ACCENT
				: (modo == MODO_ESTRELLA && dwhName != null) ? DWH_TAB_ACCENT : TAB_ACTIVE_ACCENT;

			// Pestaña con esquinas redondeadas — pintada con Java2D y anti-aliasing
			JPanel tab = new JPanel(new FlowLayout(FlowLayout.LEFT, 5, 3)) {
				private static final long serialVersionUID = 1L;
				@Override
				protected void paintComponent(Graphics g) {
					// Drawing goes through a copy of the Graphics, which is disposed at the end,
					// so the antialiasing hint and dashed stroke do not leak to other painting.
					Graphics2D g2 = (Graphics2D) g.create();
					g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
						RenderingHints.VALUE_ANTIALIAS_ON);
					// The rectangle is 6 pixels taller than the component, so its lower rounded
					// corners are clipped and only the top corners show as rounded.
					g2.setColor(getBackground());
					// Esquinas redondeadas en parte superior, plano abajo para que se funda con el panel
					g2.fillRoundRect(0, 0, getWidth(), getHeight() + 6, 10, 10);
					// Acento superior (solo en pestaña activa)
					if (isActive) {
						// Only the active tab gets the 3-pixel accent strip along its top edge.
						g2.setColor(accent);
						g2.fillRect(0, 0, getWidth(), 3);
					} else if (modo == MODO_ESTRELLA && dwhName != null && !isDwhSheet) {
						// Borde punteado sutil para hojas sueltas
						g2.setColor(LOOSE_TAB_ACCENT);
						float[] dash = {4, 4};
						g2.setStroke(new BasicStroke(1f, BasicStroke.CAP_BUTT,
							BasicStroke.JOIN_MITER, 10f, dash, 0));
						// A dashed outline marks inactive loose sheets. Its height also extends
						// past the bottom edge, so only the top and the sides are drawn.
						g2.drawRoundRect(1, 1, getWidth() - 3, getHeight() + 3, 10, 10);
					}
					g2.dispose();
				}
			};
			// Non-opaque, so Swing skips the default rectangular fill and only the rounded shape
			// painted above shows.
			tab.setOpaque(false);
			tab.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));

			if (isActive) {
				tab.setBackground(TAB_ACTIVE_BG);
				// Padding asimétrico: más espacio arriba por el acento
				tab.setBorder(BorderFactory.createEmptyBorder(4, 8, 2, 4));
			} else {
				if (modo == MODO_ESTRELLA && dwhName != null && !isDwhSheet) {
					tab.setBackground(LOOSE_TAB_BG);
				} else if (modo == MODO_ESTRELLA && dwhName != null) {
					tab.setBackground(DWH_TAB_BG);
				} else {
					tab.setBackground(TAB_INACTIVE_BG);
				}
				tab.setBorder(BorderFactory.createEmptyBorder(4, 8, 2, 4));
			}

			// ── Indicador DWH/Suelta ── badge compacto ──────────────────────
			if (modo == MODO_ESTRELLA && dwhName != null) {
				// Each tab shows either the member label or the loose label, and this happens only
				// while a warehouse is open.
				JLabel badge = new JLabel(isDwhSheet ? Messages.get("doctab.lbl.dm") : Messages.get("doctab.lbl.fuera"));
				badge.setFont(new Font("Segoe UI", Font.BOLD, 11));
				badge.setOpaque(true);
				badge.setForeground(isDwhSheet ? DWH_BADGE_FG : LOOSE_BADGE_FG);
				badge.setBackground(isDwhSheet ? DWH_TAB_ACCENT : LOOSE_BADGE_BG);
				badge.setBorder(BorderFactory.createEmptyBorder(1, 5, 1, 5));
				tab.add(badge);
			}

			// Etiqueta con indicador de cambios pendientes
			String displayTitle = modified ? "\u2022 " + title : title;
			// A modified sheet gets a bullet prefix. For example, "Ventas" becomes "• Ventas".
			JLabel label = new JLabel(displayTitle);
			label.setFont(isActive ? TAB_FONT_BOLD : TAB_FONT);
			if (modo == MODO_ESTRELLA && dwhName != null && !isDwhSheet) {
				label.setForeground(isActive ? new Color(0x52, 0x37, 0x00) : new Color(0x6F, 0x4E, 0x00));
			} else {
				label.setForeground(isActive ? new Color(0x28, 0x28, 0x32) : new Color(0x64, 0x64, 0x6E));
			}
			// The modified colour overrides the loose and normal colours set just above.
			if (modified) {
				label.setForeground(MODIFIED_COLOR);
			}
			tab.add(label);

			// Botón "Añadir al DWH" — solo en hojas sueltas; al hacer clic incorpora la hoja al Almacén
			if (modo == MODO_ESTRELLA && dwhName != null && !isDwhSheet) {
				JLabel addBtn = new JLabel(Messages.get("doctab.btn.incorporar"));
				addBtn.setFont(new Font("Segoe UI", Font.BOLD, 12));
				addBtn.setForeground(Color.WHITE);
				addBtn.setOpaque(true);
				addBtn.setBackground(LOOSE_TAB_ACCENT);
				addBtn.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
				addBtn.setToolTipText(Messages.get("doctab.tooltip.incorporar"));
				addBtn.setBorder(BorderFactory.createEmptyBorder(1, 5, 1, 5));
				// Clicking the join button runs the same action as the tab menu's join entry, and
				// that rebuilds the bar.
				addBtn.addMouseListener(new MouseAdapter() {
					@Override
					public void mouseClicked(MouseEvent e) {
						incorporarHojaAlDWH(tabIndex);
						// The click is consumed once the sheet has joined the warehouse.
						e.consume();
					}
					@Override
					public void mouseEntered(MouseEvent e) {
						addBtn.setBackground(new Color(0xD8, 0x66, 0x00));
					}
					@Override
					public void mouseExited(MouseEvent e) {
						addBtn.setBackground(LOOSE_TAB_ACCENT);
					}
				});
				tab.add(addBtn);
			}

			// Botón cerrar con hover rojo y cursor de mano
			JLabel closeBtn = new JLabel(" \u00d7");
			// The × label takes the tab's background as it was at build time, and restores it on
			// mouse exit so it blends into the tab.
			closeBtn.setFont(new Font("Segoe UI", Font.BOLD, 14));
			closeBtn.setForeground(new Color(0x96, 0x96, 0x9B));
			closeBtn.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
			// Pequeña área opaca para que el hover sea limpio
			closeBtn.setOpaque(true);
			// Clicking × calls cerrarPestanya directly, which is not limited by the one-sheet rule
			// of the tab menu; closing the last sheet then starts a fresh one.
			closeBtn.setBackground(tab.getBackground());
			closeBtn.addMouseListener(new MouseAdapter() {
				@Override
				public void mouseClicked(MouseEvent e) {
					cerrarPestanya(tabIndex);
					if (getTabCount() == 0) inicializarPrimeraHoja();
				}
				@Override
				public void mouseEntered(MouseEvent e) {
					closeBtn.setForeground(Color.WHITE);
					closeBtn.setBackground(CLOSE_HOVER_BG);
				}
				@Override
				public void mouseExited(MouseEvent e) {
					closeBtn.setForeground(new Color(0x96, 0x96, 0x9B));
					closeBtn.setBackground(tab.getBackground());
				}
			});
			tab.add(closeBtn);

			// Hover sobre la pestaña inactiva
			tab.addMouseListener(new MouseAdapter() {
				@Override
				public void mouseEntered(MouseEvent e) {
					if (!isActive) {
						tab.setBackground(TAB_HOVER_BG);
					}
				}
				@Override
				public void mouseExited(MouseEvent e) {
					if (!isActive) {
						if (modo == MODO_ESTRELLA && dwhName != null && !isDwhSheet) {
							tab.setBackground(LOOSE_TAB_BG);
						} else if (modo == MODO_ESTRELLA && dwhName != null) {
							tab.setBackground(DWH_TAB_BG);
						} else {
							tab.setBackground(TAB_INACTIVE_BG);
						}
					}
				}
			});

			// Click en pestaña + menú contextual
			tab.addMouseListener(new MouseAdapter() {
				// The title label and the badge have no mouse listeners, so clicks on them are
				// delivered to the tab panel. The join and close labels have their own listeners
				// and handle their own clicks.
				@Override
				public void mousePressed(MouseEvent e) {
					// Press shows the menu where the platform raises popups on press, and
					// otherwise switches tab. Release covers platforms that raise the trigger on
					// release.
					if (e.isPopupTrigger()) {
						mostrarMenuPestanya(e, tabIndex);
					} else if (e.getComponent() instanceof JPanel) {
						cambiarAPestanya(tabIndex);
					}
				}
				@Override
				public void mouseReleased(MouseEvent e) {
					if (e.isPopupTrigger()) {
						mostrarMenuPestanya(e, tabIndex);
					}
				}
			});

			// Each tab is added in list order, after the warehouse badge and separator when those
			// are present.
			tabBar.add(tab);
		}

		// Needed after removeAll and add, so the layout and the scroll pane pick up the new set of
		// tabs.
		tabBar.revalidate();
		tabBar.repaint();
	}

	/** Notifica que se ha abierto un archivo en la pestaña activa */
	public void notificarArchivoAbierto(String nombreArchivo) {
		// Renames the active tab to the given file name. In Estrella mode with a warehouse open,
		// the sheet is also made loose.
		if (modo == MODO_ER) {
			if (activeTabIndex >= 0 && activeTabIndex < erStates.size()) {
				erStates.get(activeTabIndex).setTabTitle(nombreArchivo);
			}
		} else {
			if (activeTabIndex >= 0 && activeTabIndex < estrellaStates.size()) {
				estrellaStates.get(activeTabIndex).setTabTitle(nombreArchivo);
				// Runs only while a warehouse is open; with no warehouse the sheet keeps its
				// current member flag.
				if (dwhName != null)
					estrellaStates.get(activeTabIndex).setDwhSheet(false);
			}
		}
		actualizarBarraPestanyas();
	}

	/** Notifica que se ha guardado el archivo (actualizar indicador de cambios) */
	public void notificarArchivoGuardado() {
		// Refrescar la barra de pestañas para actualizar el indicador de modificado (•)
		// de cada pestaña.
		actualizarBarraPestanyas();
	}

	/**
	 * Prepara una pestaña para abrir un archivo.
	 * Si la pestaña actual está vacía (sin cambios ni contenido), reutiliza esa pestaña
	 * en lugar de crear una nueva.
	 */
	public void abrirEnNuevaPestanya() {
		// Guardar estado actual
		guardarEstadoActual();

		// Comprobar si la pestaña actual está vacía (nueva sin cambios y sin figuras)
		boolean pestanyaVacia = false;
		// A tab counts as empty only if it has no pending changes, no figures and no associated
		// file. For example, a fresh sheet never edited is reused instead of adding a new tab.
		if (modo == MODO_ER) {
			pestanyaVacia = !PanelDeDibujo.cambios
				&& Figura.getFigurasER().isEmpty()
				&& Archivo.getFicheroER() == null;
		} else {
			pestanyaVacia = !PanelDeEstrella.cambios
				&& Figura.getFigurasEstrella().isEmpty()
				&& Archivo.getFicheroEstrella() == null;
		}

		// Si la pestaña actual está vacía se reutiliza (el archivo se abrirá encima de ella)
		if (!pestanyaVacia) {
			// Crear nueva pestaña vacía (NO editar la existente)
			tabCounter++;
			// Unlike nuevaHoja, this path keeps no user domains aside and does not repaint; the
			// sheet starts loose even when no warehouse is open.
			String nombre = Messages.get("doctab.lbl.hoja") + tabCounter;
			if (modo == MODO_ER) {
				Archivo.Nuevo();
				ERDocumentState state = new ERDocumentState(nombre);
				state.captureCurrentState();
				erStates.add(state);
				activeTabIndex = erStates.size() - 1;
			} else {
				Archivo.Nuevo();
				EstrellaDocumentState state = new EstrellaDocumentState(nombre);
				state.captureCurrentState();
				// La hoja abierta desde archivo nace suelta
				state.setDwhSheet(false);
				// The new sheet is appended and becomes the active one.
				estrellaStates.add(state);
				activeTabIndex = estrellaStates.size() - 1;
			}
		}
		actualizarBarraPestanyas();
	}

	/**
	 * Can be -1 just after the last sheet was closed.
	 */
	public int getActiveTabIndex() {
		return activeTabIndex;
	}

	/**
	 * Returns the size of the list for this instance's mode.
	 */
	public int getTabCount() {
		return modo == MODO_ER ? erStates.size() : estrellaStates.size();
	}

	/**
	 * Actualiza el título de la pestaña activa basándose en el archivo actual de Archivo.
	 */
	public void actualizarTituloPestanyaActiva() {
		// Nothing is renamed while no file is set. The title is File.getName(), so only the last
		// path element is used.
		if (modo == MODO_ER) {
			if (activeTabIndex >= 0 && activeTabIndex < erStates.size()) {
				// A null file leaves the tab's current title unchanged; the bar is rebuilt either
				// way.
				File f = Archivo.getFicheroER();
				if (f != null) {
					erStates.get(activeTabIndex).setTabTitle(f.getName());
				}
			}
		} else {
			if (activeTabIndex >= 0 && activeTabIndex < estrellaStates.size()) {
				File f = Archivo.getFicheroEstrella();
				if (f != null) {
					estrellaStates.get(activeTabIndex).setTabTitle(f.getName());
				}
			}
		}
		actualizarBarraPestanyas();
	}

	/** Refresco manual de la GUI de pestañas sin afectar al diagrama. */
	public void refrescarPestanyas() {
		// Rebuilds only the tab bar. The diagram is not repainted and no state is captured or
		// restored.
		actualizarBarraPestanyas();
	}

	/** Aviso: atributos de figuras de tipo 10 con dominio textual, de fecha/hora o booleano. */
	private void avisarPosiblesDimensionesDegeneradas(Vector figuras, String hoja) {
		// Checks only figures whose tipoFigura() is 10, and skips placeholder attributes.
		StringBuilder lista = new StringBuilder();
		for (Object objeto : figuras) {
			Figura figura = (Figura) objeto;
			// tipoFigura() is a method call here, while the other checks in this panel read the
			// tipo field.
			if (figura.tipoFigura() != Figura.TABLA_HECHOS)
				continue;
			for (int i = 0; i < figura.NumeroDatos(); i++) {
				Dato dato = (Dato) figura.VerDato(i);
				// Placeholder attributes are skipped, so they never show up in the warning list.
				if (dato.esPlaceholder())
					continue;
				// Locale.ROOT keeps the upper-casing the same whatever the default locale is. For
				// example, " varchar(40)" becomes "VARCHAR(40)" and matches by prefix; an empty
				// domain is also reported.
				String dominio = dato.dominio().trim().toUpperCase(java.util.Locale.ROOT);
				// Prefix matching means a domain such as "DATETIME" is caught by "DATE" and
				// "TIMESTAMP" by "TIME".
				if (dominio.isEmpty()
					|| dominio.startsWith("VARCHAR")
					|| dominio.startsWith("CHAR")
					|| dominio.startsWith("STRING")
					|| dominio.startsWith("TEXT")
					|| dominio.startsWith("FECHA")
					|| dominio.startsWith("DATE")
					|| dominio.startsWith("HORA")
					|| dominio.startsWith("TIME")
					|| dominio.startsWith("BOOLEAN")) {
					lista.append("\n - ").append(figura.nombreEfectivo()).append(".").append(dato.nombreEfectivo());
				}
			}
		}
		// At most one modal dialog per sheet, titled with the sheet name and listing one
		// "figure.attribute" line per hit.
		if (lista.length() > 0) {
			javax.swing.JOptionPane.showMessageDialog(this,
				Messages.get("estrella.dd.warning") + lista,
				hoja,
				JOptionPane.WARNING_MESSAGE);
		}
	}

	/** Aviso suave: atributos marcados como únicos. */
	private void avisarUnicidad(Vector figuras, String hoja) {
		// Unlike the check above, this one looks at figures of every type, and it lists
		// dato.nombre() rather than the effective name.
		StringBuilder lista = new StringBuilder();
		for (Object objeto : figuras) {
			Figura figura = (Figura) objeto;
			// Every attribute of every figure is visited, with no placeholder filter.
			for (int i = 0; i < figura.NumeroDatos(); i++) {
				Dato dato = (Dato) figura.VerDato(i);
				// Each attribute marked unique adds one "figure.attribute" line to the list.
				if (dato.esUnico()) {
					lista.append("\n - ").append(figura.nombreEfectivo()).append(".").append(dato.nombre());
				}
			}
		}
		if (lista.length() > 0) {
			javax.swing.JOptionPane.showMessageDialog(this,
				Messages.get("estrella.unique.warning") + lista,
				hoja,
				JOptionPane.WARNING_MESSAGE);
		}
	}

	// ── Verificación de errores (todas las hojas) ──────────────────────────

	/**
	 * Comprueba errores de esquema en TODAS las hojas del documento de Estrella.
	 * Muestra los resultados en una ventana.
	 *
	 * @return true si la hoja activa no tiene errores, false en caso contrario.
	 */
	public boolean comprobarErroresTodasHojas() {
		// In E-R mode nothing is checked and the result is always true.
		if (modo != MODO_ESTRELLA) return true;

		// Captures the live model first, so the snapshots of the other sheets are current before
		// they are checked.
		guardarEstadoActual();
		ArrayList<VErrores.HojaErrores> resultados = new ArrayList<>();
		boolean hojaActivaOk = true;

		// Results keep the tab order, one entry per sheet even when a sheet has no errors.
		for (int i = 0; i < estrellaStates.size(); i++) {
			EstrellaDocumentState state = estrellaStates.get(i);
			Vector figuras;
			// The active sheet is checked from the live figures and the others from their
			// snapshots.
			if (i == activeTabIndex) {
				figuras = Figura.getFigurasEstrella();
			} else {
				// Usar las figuras del snapshot capturado
				figuras = state.getFigurasEstrella();
			}

			// Both warning checks may show modal dialogs for each sheet before the summary window
			// opens.
			avisarPosiblesDimensionesDegeneradas(figuras, state.getTabTitle());
			avisarUnicidad(figuras, state.getTabTitle());
			// The silent check returns the errors as a Vector and shows nothing itself.
			Vector errores = Compilador.ComprobarEsquemaEstrellaSilencioso(figuras);
			resultados.add(new VErrores.HojaErrores(state.getTabTitle(), errores));

			// Errors on other sheets are shown but never change the returned value.
			if (i == activeTabIndex && errores.size() > 0) {
				hojaActivaOk = false;
			}
		}

		// Mostrar ventana de resultados
		new VErrores(Messages.get("doctab.titulo.errores_estrella"), resultados);

		// True when the active sheet has no errors, whatever the other sheets contain.
		return hojaActivaOk;
	}

	/**
	 * Comprueba errores SOLO en la hoja activa.
	 * @return true si se puede continuar (hoja sin errores o el usuario confirma), false si se debe cancelar
	 */
	public boolean comprobarErroresHojaActiva() {
		// Needs activeTabIndex to point at an existing sheet, since the title lookups below index
		// the list directly.
		if (modo != MODO_ESTRELLA) return true;

		// Uses the live figures and does not call guardarEstadoActual, so the stored snapshots are
		// neither read nor updated.
		Vector figuras = Figura.getFigurasEstrella();
		// The two warnings are advisory: they show dialogs but never change the return value.
		avisarPosiblesDimensionesDegeneradas(figuras, estrellaStates.get(activeTabIndex).getTabTitle());
		avisarUnicidad(figuras, estrellaStates.get(activeTabIndex).getTabTitle());
		Vector errores = Compilador.ComprobarEsquemaEstrellaSilencioso(figuras);

		// With no schema errors the method returns true, after showing only the advisory warnings.
		if (errores.isEmpty()) return true;

		// Hay errores → mostrar ventana solo con la hoja activa
		ArrayList<VErrores.HojaErrores> resultados = new ArrayList<>();
		String nombreHoja = estrellaStates.get(activeTabIndex).getTabTitle();
		resultados.add(new VErrores.HojaErrores(nombreHoja, errores));
		new VErrores(Messages.get("doctab.msg.errores_en1") + nombreHoja + Messages.get("doctab.msg.errores_en2"), resultados);

		// The confirm dialog is parented to VPrincipal.ventana, not to this panel. Only an
		// explicit Yes lets the caller go on.
		int resp = JOptionPane.showConfirmDialog(VPrincipal.ventana,
			Messages.get("doctab.msg.continuar_export"),
			Messages.get("doctab.titulo.errores_detectados"), JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE);
		return (resp == JOptionPane.YES_OPTION);
	}

	// ── Dimensiones Conformadas ──────────────────────────────────────────────

	/**
	 * Propaga los cambios de una dimensión conformada a todas las hojas del documento.
	 */
	public void sincronizarConformada(String grupo, ConformedDimensionRegistry.ConformedDimension cd) {
		// Outside Estrella mode nothing happens.
		if (modo != MODO_ESTRELLA) return;

		// A null registry entry prints a warning to standard error and leaves every sheet
		// unchanged.
		if (cd == null) {
			// Si no hay registro, no podemos sincronizar
			System.err.println("WARNING: No se puede sincronizar grupo conformado '" + grupo + "' - registro no encontrado");
			return;
		}

		// cd.aplicarA runs on every matching figure of every sheet, including the sheet that
		// supplied the group.
		for (int i = 0; i < estrellaStates.size(); i++) {
			// Usar figuras vivas si es la hoja activa, snapshot si no lo es
			Vector figuras;
			// The active sheet's live figures are updated, while the other sheets are updated
			// inside their stored snapshots.
			if (i == activeTabIndex) {
				figuras = Figura.getFigurasEstrella();
			} else {
				figuras = estrellaStates.get(i).getFigurasEstrella();
			}
			// A sheet with no figure list is skipped.
			if (figuras == null) continue;

			for (int j = 0; j < figuras.size(); j++) {
				Figura f = (Figura) figuras.elementAt(j);
				// Solo figuras conformadas del grupo y de tipo 11
				if (f.conformada && f.grupoConformada.equals(grupo) && f.tipo == Figura.TABLA_DIMENSIONES) {
					cd.aplicarA(f);
				}
			}
		}

		// Actualizar la vista de la hoja activa si está en modo Estrella
		if (GUIPaneles.panelSeleccionado == GUIPaneles.IndiceEstrella) {
			// The view is refreshed only when GUIPaneles.panelSeleccionado equals 1.
			GUIPaneles.PEstrella.ActualizarSubpageCombo();
			GUIPaneles.PEstrella.repaint();
		}
	}

	/**
	 * Crea una nueva figura de Dimensión Conformada desde el plano de una dimensión
	 * dada, la coloca en la hoja activa y marca los cambios.
	 */
	public void insertarDimensionConformada(String grupo) {
		// Unknown groups return without adding anything.
		if (modo != MODO_ESTRELLA) return;

		ConformedDimensionRegistry.ConformedDimension cd =
			ConformedDimensionRegistry.buscar(grupo);
		// A group with no registry entry returns here, before any figure is created.
		if (cd == null) return;

		// Posición un poco aleatoria para evitar solapamientos exactos
		int px = 200 + (int)(Math.random() * 300);
		// Math.random() is in [0, 1) and the cast truncates, so x falls in 200–499 and y in
		// 200–399. For example, 0.5 on both gives (350, 300).
		int py = 200 + (int)(Math.random() * 200);

		// The figure is built with tipo 11 and the table name, then the registry entry is applied
		// to it before it joins the live model.
		Figura nueva = new Figura(11, px, py, cd.nombreTabla);
		cd.aplicarA(nueva);
		// The figure is added only to the live model of the active sheet, and no other sheet is
		// touched.
		Figura.AgnadeFigura(nueva);

		// Sets the live dirty flag that the tab bar reads for the active tab. The tab bar itself
		// is not rebuilt here.
		paneles.PanelDeEstrella.cambios = true;
		GUIPaneles.PEstrella.ActualizarSubpageCombo();
		GUIPaneles.PEstrella.repaint();
		// Finally enables the transform action in the main window.
		VPrincipal.habilitarTransformar(true);
	}

	// ── Getters ─────────────────────────────────────────────────────────────

	public ArrayList<ERDocumentState> getERStates() { return erStates; }
	/**
	 * Both getters return the panel's own lists, so a caller's changes go straight into the sheets
	 * this panel shows.
	 */
	public ArrayList<EstrellaDocumentState> getEstrellaStates() { return estrellaStates; }
	/**
	 * Neither touches activeTabIndex nor the bar, so a caller that reloads sheets this way has to
	 * set the index and call refrescarPestanyas.
	 */
	public void clearEstrellaStates() { estrellaStates.clear(); }
	public void addEstrellaState(EstrellaDocumentState state) { estrellaStates.add(state); }

	/** Devuelve el número de hojas marcadas como DWH */
	public int getDwhSheetCount() {
		// Counts sheets whose member flag is set. In E-R mode it always returns 0.
		if (modo != MODO_ESTRELLA) return 0;
		int total = 0;
		for (int i = 0; i < estrellaStates.size(); i++) {
			if (estrellaStates.get(i).isDwhSheet()) total++;
		}
		return total;
	}

	/** Marca todas las hojas existentes como DWH */
	public void marcarTodasLasHojasComoDWH() {
		// Sets the member flag on every Estrella sheet and then rebuilds the bar. In E-R mode
		// nothing happens.
		if (modo != MODO_ESTRELLA) return;
		for (int i = 0; i < estrellaStates.size(); i++) {
			estrellaStates.get(i).setDwhSheet(true);
		}
		actualizarBarraPestanyas();
	}

	/**
	 * Stores the index without a bounds check and without restoring any state, so the caller has
	 * to keep it valid and restore the sheet itself.
	 */
	public void setActiveTabIndex(int index) { this.activeTabIndex = index; }

	/** Devuelve el nombre del DWH activo */
	public String getDwhName() { return dwhName; }

	/** Define el nombre del DWH activo y actualiza el título de la ventana */
	public void setDwhName(String name) {
		// The bar is rebuilt so badges and colours follow the new name. A null name leaves the
		// window title as it was.
		this.dwhName = name;
		actualizarBarraPestanyas();
		// Only a non-null name is written to the window title.
		if (name != null) VPrincipal.definirTitulo(name);
	}

	/**
	 * Cierra el DWH activo: cierra sus hojas y conserva las sueltas
	 * (o deja una hoja vacía si no queda ninguna).
	 */
	public void cerrarDWH() {
		// Returns at once when no warehouse is open. The confirmation dialog has no parent
		// component.
		if (dwhName == null) return;

		// Confirmar con el usuario antes de cerrar
		int response = JOptionPane.showConfirmDialog(null,
			Messages.get("doctab.msg.cerrar_almacen1") + dwhName
			+ Messages.get("doctab.msg.cerrar_almacen2"),
			Messages.get("doctab.popup.cerrar_almacen"),
			JOptionPane.YES_NO_OPTION);
		// Declining keeps the warehouse and all its sheets unchanged.
		if (response != JOptionPane.YES_OPTION) return;

		// Recopilar índices de hojas DWH a cerrar (no las sueltas)
		ArrayList<Integer> aCerrar = new ArrayList<>();
		// Only Estrella mode collects sheets to close. Indices are collected in ascending order.
		if (modo == MODO_ESTRELLA) {
			for (int i = 0; i < estrellaStates.size(); i++) {
				if (estrellaStates.get(i).isDwhSheet())
					aCerrar.add(i);
			}
		}

		// Cerrar hojas DWH de atrás hacia adelante (para no romper índices)
		for (int i = aCerrar.size() - 1; i >= 0; i--) {
			// Closed from the highest index down, so earlier removals do not shift indices still
			// pending. For example, members at 0, 2 and 3 close as 3, 2, 0. A dirty sheet the user
			// declines to close stays open.
			cerrarPestanya(aCerrar.get(i));
		}

		// Ya no hay DWH
		dwhName = null;

		// Si no quedan hojas en absoluto (ni sueltas), inicializar una
		if (modo == MODO_ESTRELLA && estrellaStates.isEmpty()) {
			// When no loose sheets remain, a single fresh sheet is created so the editor always
			// has one tab.
			inicializarPrimeraHoja();
		}

		actualizarBarraPestanyas();
		// The field was cleared directly rather than through setDwhName, so the window title is
		// reset here.
		VPrincipal.definirTitulo("");
	}
}
