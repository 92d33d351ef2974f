/*
 * Swing drawing panel for the star view, with a null layout and a white background; it registers
 * itself as its own mouse, motion, key and wheel listener. Most of its state is static: selection,
 * copies, zoom, scroll offsets and drag flags, so other code reaches it without a panel reference.
 * Subpages are handled by a combo box and a rename button. Switching subpages saves every figure's
 * coordinates under the old index in that figure's own map, then restores whatever is stored under
 * the new index. ActualizarSubpageCombo rebuilds the combo from the core fact tables, and Activar
 * triggers it.
 */
package paneles;
import gui.GUIBarrasHerramientas;
import gui.GUIPaneles;
import welbeVan.Archivo;
import welbeVan.Clave;
import welbeVan.ConectorEstrella;
import welbeVan.ConformedDimensionRegistry;
import welbeVan.Dato;
import welbeVan.DimensionDegenerada;
import welbeVan.Dominio;
import welbeVan.Figura;
import welbeVan.ImageUtils;
import welbeVan.Messages;
import welbeVan.Punto;
import welbeVan.Restriccion;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.awt.RenderingHints;
import java.awt.Stroke;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.awt.geom.Path2D;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;
import java.util.Vector;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableModel;
import ventanas.VConfigFiguraEstrella;
import ventanas.VCrearClave;
import ventanas.VCrearDD;
import ventanas.VCrearDato;
import ventanas.VCrearElementos;
import ventanas.VElegirClaveDestino;
import ventanas.VElegirClaveOrigen;
import ventanas.VModificarClave;
import ventanas.VModificarDD;
import ventanas.VModificarDato;
import ventanas.VModificarElemento;
import ventanas.VPrincipal;
import ventanas.VSalir;

/**
 * Because the fields are static, all instances of this panel share one selection, one scroll
 * offset and one current subpage.
 * <p>
 * Swing panel for the star diagram, listening to mouse, motion, key and wheel events. Almost all
 * selection and view state is held in static fields, so every instance of this panel reads and
 * writes the same values.
 * <p>
 * The static fields are shared by every instance and by the static calcularBoundsDiagrama, so
 * changing margen or tamanyoLetra changes both the export layout and the computed image size.
 * <p>
 * Besides the listener interfaces it implements, it hands out ActionListener and FocusListener
 * objects from factory methods; each captures its arguments as final values when the menu or field
 * is built.
 */
public class PanelDeEstrella extends JPanel implements MouseListener,MouseMotionListener,KeyListener,MouseWheelListener{

	private static final long serialVersionUID = 1L;

	/*
	 * Códigos de las teclas usadas en el panel de estrella
	 */
	private static final int TECLA_ARRIBA = KeyEvent.VK_UP;
	private static final int TECLA_ABAJO = KeyEvent.VK_DOWN;
	private static final int TECLA_IZQUIERDA = KeyEvent.VK_LEFT;
	private static final int TECLA_DERECHA = KeyEvent.VK_RIGHT;
	private static final int TECLA_SUPR = KeyEvent.VK_DELETE;
	private static final int TECLA_BACK = KeyEvent.VK_BACK_SPACE;
	private static final int TECLA_ESC = KeyEvent.VK_ESCAPE;
	private static final int TECLA_A = KeyEvent.VK_A;
	private static final int TECLA_C = KeyEvent.VK_C;
	private static final int TECLA_G = KeyEvent.VK_G;
	private static final int TECLA_N = KeyEvent.VK_N;
	private static final int TECLA_P = KeyEvent.VK_P;
	private static final int TECLA_V = KeyEvent.VK_V;
	private static final int TECLA_S = KeyEvent.VK_S;
	private static final int TECLA_Z = KeyEvent.VK_Z;
	private static final int TECLA_Y = KeyEvent.VK_Y;

	/*
	 * Constantes de los diferentes cursores usados en el panel de estrella
	 */
	public static final int CRUZ = Cursor.CROSSHAIR_CURSOR;
	public static final int FLECHA = Cursor.DEFAULT_CURSOR;
	public static final int TEXTO = Cursor.TEXT_CURSOR;
	public static final int RELOJ = Cursor.WAIT_CURSOR;

	/**
	 * Constantes de cursores adicionales.
	 */
	public static final int MANO = 12;
	public static final int MOVER = 13;
	public static final int MANO2 = 8;

	// si en el panel se está arrastrando/seleccionando una figura
	// que no ha sido colocada bien se ponen en estas variables sus valores
	// (si prueba es null no hay figura seleccionada esperando a ser colocada)
	//figura que se esta agregando en el panel
	/**
	 * Figure being placed. While it is non-null, none of the red selection highlights further down
	 * are drawn, because each of them requires prueba == null.
	 * <p>
	 * borrarAlgo and copiarFigura act on the single selection only while this is null.
	 * <p>
	 * When this is non-null and something is selected, `mouseClicked` skips both the context menu
	 * and the double-click handling.
	 * <p>
	 * Pending figure under the pointer. Its x and y are screen pixels, stored as movidoX + x /
	 * zoom. A type 10 or 11 is placed on click; any other non-null value makes left clicks build
	 * connectors.
	 */
	public static Figura prueba, copia=null;
	/**
	 * Holds the same Figura objects as seleccionados, not copies, so pegarFigura reads their state
	 * at paste time.
	 * <p>
	 * Replaced by a new Vector in reiniciarVariables rather than cleared, so code still holding
	 * the old reference keeps the old contents.
	 */
	public static Vector copias=new Vector();
	/**
	 * Counts pastes and is never reset here; it drives both the name suffix and the diagonal
	 * offset of each paste.
	 */
	public static int numeroDeCopia=0;
	// los elementos seleccionados
	//Declaracion de vectores usados en el panel
	//vector donde se agregan todas las figuras que estan seleccionadas
	/**
	 * Figuras that get a red outline after everything else is painted. That outline is drawn
	 * without checking whether the figure is visible on the current subpage.
	 * <p>
	 * Multi-selection lists. Every click replaces them with new empty vectors, so any click drops
	 * a previous multi-selection.
	 * <p>
	 * Group selection. Both vectors are replaced by empty ones whenever a single figure or
	 * connector is selected.
	 */
	public static Vector seleccionados =new Vector();
	/**
	 * Connectors whose origin and destination figures are both in seleccionados; mouseReleased
	 * rebuilds it after a rectangle drag.
	 */
	public static Vector seleccionadosC=new Vector();
	// Guarda qué elemento(Figura o conector) está seleccionado
	//almacena el indice de la figura o conector seleccionado dentro de sus respectivos vectores
	/**
	 * Index of the selected item, or -1 for none. It indexes figures when seleccionadoEsFigura is
	 * true and connectors when it is false.
	 * <p>
	 * Index into the figure list when seleccionadoEsFigura is true, otherwise into the connector
	 * list; -1 means nothing is selected.
	 * <p>
	 * Index of the selected item, or -1 for none. It is read as a `Figura` index when
	 * `seleccionadoEsFigura` is true and as a `ConectorEstrella` index otherwise. -1 routes a
	 * right click to the empty-canvas menu.
	 * <p>
	 * Index into the figure list when seleccionadoEsFigura is true, otherwise into the connector
	 * list; -1 means nothing. While a connector is being built it holds the origin figure's index
	 * between clicks.
	 */
	public static int seleccionado=-1;

	// para saber si el elemento seleccionado es una figura o conector
	/**
	 * La lógica del negocio necesita estar informada de si el elemento
	 * seleccionado es una figura. Se usa esta variable para guardar dicha
	 * información
	 * <p>
	 * Chooses which list `seleccionado` refers to. It is checked both before and after
	 * `esFigura(x, y)` in the double-click path.
	 */
	public static boolean seleccionadoEsFigura = false;

	/**
	 * Variables para dar comportamiento al comando deshacer<br/>
	 * 1. movimientoGuardado Indica si el movimiento está activo y guardado
	 * 2. posAntX y posAntY guardan la posiciones anterior a un movimiento para
	 *    poder devolver las posiciones en caso deshacer, después se ponen en
	 *    -1 para bloquear el movimientoGuardado
	 * <p>
	 * Flag para saber si ya hemos guardado el estado en el historial
	 * durante un movimiento en curso. Se resetea al soltar el raton.
	 */
	private boolean movimientoGuardado=false;
	// Guarda la anterior posicion donde se clikó
	//usado para mover las figuras o conectores, si valen -1 no estan siendo usadas
	/**
	 * Drag anchor in model coordinates, snapped to the grid; -1 means the current drag has not yet
	 * chosen what it moves.
	 */
	public static int posAntX=-1, posAntY=-1;

	/**
	 * Punto list in unzoomed model coordinates, drawn as a polyline that starts at the selected
	 * figure.
	 * <p>
	 * Bend points gathered by clicks on empty space during connector building. They are reset once
	 * the origin click is handled and passed to AgnadeConector.
	 */
	public static Vector puntosIntermedios = new Vector();
	// factor de zoom del panel
	//escala de zoom con la que se ven las figuras en el panel
	/**
	 * Scale applied to model coordinates. movidoX and movidoY are a scroll offset in model units
	 * that is multiplied by zoom before being subtracted from every scaled coordinate.
	 * <p>
	 * The wheel only zooms out while zoom is above 0.5 and only zooms in while it is below 2.2.
	 * <p>
	 * Only the values listed in aumentarZoom and disminuirZoom, from 0.35 to 2.25 in 0.05 steps,
	 * are matched by those methods, because they compare with exact double equality.
	 */
	public static double zoom=1;
	// tipo de cursor
	public static int cursorTipo=FLECHA;
	/**
	 * Padding in pixels around the diagram's bounding box; it is added twice to width and height
	 * and is also where the box's corner lands in the image.
	 */
	public static int margen=15;
	//margen con que se imprimen las figuras
	/**
	 * Offset used by paint2 for both x and y when placing a prepared image.
	 */
	public static int margenImpresion=72;
	/**
	 * Base layout unit: the header band is three units tall, each attribute row is one unit, and
	 * text width is estimated at two thirds of a unit per character.
	 */
	public static int tamanyoLetra = 12;
	// desplazamiento del panel
	/**
	 * movidoX and movidoY are the scroll offsets; clampScroll keeps each within minus one to plus
	 * two times the configured canvas size on its axis.
	 * <p>
	 * Scroll offset, multiplied by zoom before being added to screen coordinates, after which the
	 * sum is divided by zoom to get diagram coordinates.
	 * <p>
	 * View offset in model units; mouseDragged adds it to the zoom-divided event position to get model
	 * coordinates.
	 * <p>
	 * Scroll offset in diagram units. A screen x maps to (x + movidoX * zoom) / zoom. Example: x =
	 * 100, movidoX = 50, zoom = 2 gives (100 + 100) / 2 = 100.
	 * <p>
	 * Offset saved when a pan starts, so the drag can be measured against it.
	 */
	public static int movidoX=0, movidoY=0, movidoXinicial=0, movidoYinicial=0;
	public static int tamagnoCirculo = 5;
	// para detectar doble click...
	/**
	 * Persists between clicks to count them. A qualifying click on a figure sets it to true, and
	 * the next qualifying click opens the edit dialog and resets it to false.
	 */
	public static boolean dobleClick=false;
	// guarda si ha habido algún cambio
	//se usa para saber si algo fue modificado y necesita ser guardado
	/**
	 * Set to true after any change made from these menus, to mark the diagram as modified.
	 * <p>
	 * When set, Ctrl+N and Ctrl+A open VSalir instead of acting at once.
	 * <p>
	 * Set to true by each edit action below after it modifies a figure; nothing shown here resets
	 * it.
	 * <p>
	 * dice si ha habido algún cambio sin guardar
	 */
	public static boolean cambios = false;
	// para detectar si se está haciendo una selección multiple
	public static boolean seleccionando=false;
	// para detectar un movimiento usando la combinación
	public static boolean moviendo=false;
	/**
	 * Screen position where a pan started; the pan sets movidoX = movidoXinicial + (moviendoX -
	 * e.getX())/zoom, so at zoom 1 dragging 30 pixels to the right lowers the offset by 30.
	 * <p>
	 * Pointer position at the moment a pan started.
	 */
	public static int moviendoX = -1, moviendoY=-1;
	// Coordenadas de origen y final para el rectangulo de seleccion
	/**
	 * Rubber-band rectangle corners in screen pixels. The origin and destination may be in any
	 * order; paint normalizes them.
	 * <p>
	 * Rectangle corners in raw screen pixels taken straight from the events; mouseReleased turns them
	 * into model coordinates.
	 * <p>
	 * Rubber-band origin and current corner in screen pixels. Both start at the press point.
	 */
	public static int seleccionandoXo = -1, seleccionandoYo = -1, seleccionandoXd = -1,seleccionandoYd = -1;
	public static boolean figurasSeguidas = false;

	/**
	 * esFigura clears these four flags and sets at most one of them true; borrarAlgo reads them to
	 * choose which part of the figure to remove.
	 * <p>
	 * Flags naming which part of the figure the click hit. At most one branch acts on them in
	 * order: key, data, degenerate dimension, element, otherwise the whole figure. The acting
	 * branch clears its flag.
	 * <p>
	 * These selection fields are private and are returned to their start values only by
	 * reiniciarVariables.
	 */
	private static boolean esClave = false;
	private static boolean esDato = false;
	private static boolean esDD = false;
	private static boolean esElemento = false;

	/**
	 * Companion objects for the flags above. They are only read when the matching flag is true,
	 * and each branch nulls its object (or sets the element to "") as soon as it is copied to a
	 * local.
	 */
	private static Clave claveSeleccionada;
	private static Dato datoSeleccionado;
	private static DimensionDegenerada dDSeleccionada;
	private static String elementoSeleccionado;
	/**
	 * Row positions within the selected figure that are painted red, one index per section: keys,
	 * data, degenerate dimensions and elements.
	 * <p>
	 * Row indices reset to -1 at the start of every click and again after an edit dialog is
	 * created.
	 * <p>
	 * Cleared to -1 by listeners that change or inspect a figure's attribute lists, so that no
	 * stored position outlives the list it was taken from; nothing in these listeners ever sets
	 * them to another value.
	 * <p>
	 * Stays -1 between uses, because modificarElemento and eliminarElemento both set it back to
	 * -1.
	 */
	private static int indiceClave, indiceDato, indiceDD, indiceElemento;

	/**
	 * Latched true while painting the selected connector, with its endpoint ids and key names.
	 * Those key rows are then painted red in the boxes, and nothing in paintComponent clears the
	 * latch.
	 */
	private static boolean conectorSeleccionado = false;
	/**
	 * Connector-building fields that reiniciarVariables leaves alone; resetIndicesConector is
	 * what returns them to -1, empty strings and null.
	 */
	private static int idOrigen = -1;
	private static int idDestino = -1;

	/**
	 * Both are cleared to "" on every right click over a selected item, before the figure test
	 * runs.
	 */
	private static String claveOrigen = "";
	private static String claveDestino = "";

	/**
	 * When set, the key row whose name matches claOrigen or claDestino in the figure with the
	 * matching identifier is painted red.
	 * <p>
	 * Figures and keys of the connector being built. After a key dialog returns, a null claOrigen
	 * or claDestino means no key was chosen and the attempt is dropped.
	 */
	private static Figura fOrigen;
	private static Figura fDestino;

	private static Clave claOrigen;
	private static Clave claDestino;

	//se usa para saber si el usuario creo una clave para la figura origen con el
	public static boolean claOrigenCreado;
	//se usa para saber si el usuario creo una clave para la figura destino con el
	// nuevo conector creado
	public static boolean claDestinoCreado;

	/**
	 * When true, the end of a paint waits 450 ms via esperarMiliSeg and then calls
	 * resetIndicesConector.
	 */
	private static boolean esperar = false;

	/**
	 * Rebuilt from scratch on each right click, so every menu reflects the current state of the
	 * figure and the global view flags.
	 */
	public JPopupMenu popup;

	// Helper local para evitar separadores consecutivos y nulls en popups
	private static void addSeparadorSeguro(JPopupMenu menu) {
		// Adds nothing when the menu is empty or already ends in a separator, so built menus never
		// open with a separator or show two in a row.
		int n = menu.getComponentCount();
		if (n == 0) return;
		if (menu.getComponent(n - 1) instanceof JPopupMenu.Separator) return;
		menu.addSeparator();
	}

	// Sincroniza tamanyoLetra con Preferencias
	private static void sincronizarTamanyoLetra() {
		// Only a positive preference replaces the size; otherwise tamanyoLetra keeps its last
		// value, which starts at 12.
		if (VPrincipal.Preferencias != null && VPrincipal.Preferencias.tamagnoLetraEstrella > 0)
			tamanyoLetra = VPrincipal.Preferencias.tamagnoLetraEstrella;
	}

	// Familia de letras desde Preferencias
	private static String familiaLetra() {
		// Falls back to Courier when there are no preferences or the stored family is null or only
		// blanks.
		if (VPrincipal.Preferencias == null) return "Courier";
		String f = VPrincipal.Preferencias.tipoLetraEstrella;
		return (f != null && !f.trim().isEmpty()) ? f : "Courier";
	}

	// Estilo de letra desde Preferencias (Font.PLAIN / BOLD / ITALIC / BOLD+ITALIC)
	private static int estiloLetra() {
		if (VPrincipal.Preferencias == null) return Font.PLAIN;
		int e = VPrincipal.Preferencias.estiloLetraEstrella;
		// Font.PLAIN, BOLD and ITALIC are 0, 1 and 2, so 0 to 3 covers every combination; any
		// other stored value, such as 5, yields PLAIN.
		return (e >= Font.PLAIN && e <= Font.BOLD + Font.ITALIC) ? e : Font.PLAIN;
	}

	// Renderiza una estrella de 5 puntas centrada en (cx, cy) con el radio exterior indicado
	private static void dibujarEstrellaConformada(Graphics2D g2, double cx, double cy,
			double radioExterior, Color color) {
		// The inner vertices sit at 0.382 of the outer radius; for example, an outer radius of 10
		// gives an inner radius of 3.82.
		double radioInterior = radioExterior * 0.382;
		Path2D.Double estrella = new Path2D.Double();
		// Ten vertices alternate between outer and inner, each PI/5 (36 degrees) apart, starting
		// at -PI/2. Because screen y grows downward, i = 0 gives (cx, cy - radioExterior), the top
		// tip.
		for (int i = 0; i < 10; i++) {
			double radio = (i % 2 == 0) ? radioExterior : radioInterior;
			double angulo = -Math.PI / 2 + i * Math.PI / 5.0;
			double x = cx + radio * Math.cos(angulo);
			double y = cy + radio * Math.sin(angulo);
			if (i == 0) estrella.moveTo(x, y);
			else estrella.lineTo(x, y);
		}
		estrella.closePath();
		// The caller's colour is saved and restored, so drawing a star leaves the Graphics2D
		// colour unchanged.
		Color anterior = g2.getColor();
		g2.setColor(color);
		g2.fill(estrella);
		g2.setColor(anterior);
	}

	/**
	 * When true, rows show only the translated name, without the domain or marker suffixes.
	 * <p>
	 * Global view modes for all tables. They are combined with each figure's own
	 * `ocultarAtributos()`/`mostrarSoloNombre()` to decide menu labels and the "show all" reset
	 * item.
	 */
	private static boolean vistaSimplificada = false;
	private static boolean ocultarAtributosTablas = false;
	private static boolean mostrarSoloNombreTablas = false;

	// punto del conector seleccionado que se está moviendo
	/**
	 * Point index within the selected connector. With -1 the whole connector is drawn red;
	 * otherwise only that point is drawn red.
	 * <p>
	 * -1 makes borrarAlgo delete the whole connector; any other value is the index of a connector
	 * point to delete.
	 * <p>
	 * Index of the connector bend point hit by the last click, or -1. Arrow keys move this point.
	 */
	private static int index = -1;

	// Callback invoked after scroll position changes
	private Runnable onScrollChanged = null;

	// Subpages support
	// subpágina que se está mostrando
	/**
	 * Figures not visible on this subpage are skipped, and a connector is skipped when either of
	 * its ends is not visible.
	 * <p>
	 * Current subpage. The subpage menu labels show its value when the popup is built, but the
	 * lambdas read the static field again when the item is clicked.
	 * <p>
	 * Only figures visible in this subpage are hit-tested. New figures are assigned to it unless
	 * it is -1.
	 * <p>
	 * Subpagina actual.
	 */
	public static int subpaginaActual = 0; // 0 = core attributes
	/**
	 * When this combo is not visible, none of the subpage assignment items are offered.
	 */
	public JComboBox<String> subpageCombo;
	public JButton btnRenameSubpage;
	private int maxCustomFactTables = 0; // max numCustomFactTables among core fact tables
	private boolean actualizandoCombo = false; // true while the combo items are rebuilt

	// Helper: guardar posición actual de una figura en su subpágina actual
	private void guardarPosicionSubpagina(Figura f) {
		if (f == null) return;
		// The map is created on first use, so figures that never changed subpage may still have a
		// null map; readers check for null.
		if (f.posicionesPorSubpagina == null) {
			f.posicionesPorSubpagina = new java.util.HashMap<>();
		}
		// This stores a new Point holding the current x and y under the current index. It must run
		// before subpaginaActual changes, or the coordinates land under the wrong subpage.
		f.posicionesPorSubpagina.put(Integer.valueOf(subpaginaActual), new java.awt.Point(f.x, f.y));
	}

	public PanelDeEstrella() {
		super();
		setLayout(null);
		setBackground(Color.white);
		addMouseMotionListener(this);
		addMouseListener(this);
		addKeyListener(this);
		addMouseWheelListener(this);

		// Subcombobox para subpáginas
		subpageCombo = new JComboBox<>();
		subpageCombo.addItem(Messages.get("estrella.lbl.core_main")); // Principal (Atributos Core)
		// These bounds use the width at construction time; the resize listener below repositions
		// both controls every time the panel is resized.
		subpageCombo.setBounds(getWidth() - 200, 10, 180, 25);
		subpageCombo.setVisible(false);
		subpageCombo.addActionListener(e -> {
			// Ignorar si no hay ítem seleccionado o si la subpágina no cambia
			int selected = subpageCombo.getSelectedIndex();
			// The index is -1 while removeAllItems empties the combo. It equals subpaginaActual
			// when ActualizarSubpageCombo reselects the current page. Both cases, and any event
			// while ActualizarSubpageCombo rebuilds the items, return early, so no positions are
			// saved or swapped.
			if (actualizandoCombo || selected == -1 || selected == subpaginaActual) return;

			// Guardar posición de todas las figuras en la subpágina actual
			for (int i = 0; i < Figura.numeroDeFiguras(); i++) {
				Figura f = (Figura)Figura.VerFigura(i);
				guardarPosicionSubpagina(f);
			}

			// Cambiar subpágina
			subpaginaActual = selected;

			if (btnRenameSubpage != null) {
				btnRenameSubpage.setEnabled(subpaginaActual > 0);
			}

			// Restaurar posiciones de la nueva subpágina (si existen)
			for (int i = 0; i < Figura.numeroDeFiguras(); i++) {
				Figura f = (Figura)Figura.VerFigura(i);
				// A figure with nothing stored for the new index keeps its current coordinates.
				// For example, on a first visit to subpage 2, figures appear where they stood on
				// the previous subpage.
				if (f.posicionesPorSubpagina != null && f.posicionesPorSubpagina.containsKey(Integer.valueOf(subpaginaActual))) {
					java.awt.Point p = f.posicionesPorSubpagina.get(Integer.valueOf(subpaginaActual));
					f.x = p.x;
					f.y = p.y;
				}
			}
			repaint();
		});
		add(subpageCombo);

		btnRenameSubpage = new JButton(Messages.get("estrella.menu.renombrar"));
		btnRenameSubpage.setBounds(getWidth() - 200 - 100 - 10, 10, 100, 25);
		btnRenameSubpage.setVisible(false);
		btnRenameSubpage.addActionListener(e -> {
			if (subpaginaActual <= 0) return; // No renombrar core

			// If the label ends with the subpage suffix " (label i)", that suffix is removed before
			// the label is offered as the default; otherwise the whole label is offered.
			String currentName = subpageCombo.getSelectedItem().toString();
			// Extraer el título real sin el sufijo de subpágina
			String currentTitle = currentName;
			String sufijo = " ("+Messages.get("estrella.popup.subpagina")+subpaginaActual+")";
			if (currentName.endsWith(sufijo)) {
				currentTitle = currentName.substring(0, currentName.length() - sufijo.length());
			}

			String newName = JOptionPane.showInputDialog(this, Messages.get("estrella.msg.nuevo_nombre_subpagina"), currentTitle);
			// A cancelled dialog returns null and a blank entry is ignored; the stored name is
			// trimmed.
			if (newName != null && !newName.trim().isEmpty()) {
				// The name is written only to the first figure with type code 10 that is flagged
				// as a core fact table. That is the same figure ActualizarSubpageCombo reads names
				// from, so the new label shows after the rebuild.
				for (int i=0; i<Figura.numeroDeFiguras(); i++) {
					Figura f = (Figura)Figura.VerFigura(i);
					if (f.tipoFigura() == Figura.TABLA_HECHOS && f.isCoreFactTable) {
						if (f.nombresSubpaginas == null) f.nombresSubpaginas = new java.util.HashMap<>();
						f.nombresSubpaginas.put(subpaginaActual, newName.trim());
						cambios = true;
						break;
					}
				}
				ActualizarSubpageCombo();
			}
		});
		add(btnRenameSubpage);

		addComponentListener(new ComponentAdapter() {
			@Override
			public void componentResized(ComponentEvent evt) {
				// The combo stays 10 px from the right edge and the button sits 10 px to its left.
				// For a width of 800, the combo is at x = 610 and the button at x = 500.
				subpageCombo.setBounds(getWidth() - 180 - 10, 10, 180, 25);
				btnRenameSubpage.setBounds(getWidth() - 180 - 10 - 100 - 10, 10, 100, 25);
			}
		});
	}

	/**
	 * The subpage count is the largest numCustomFactTables among core fact tables with type code
	 * 10, while labels come from the first such table's nombresSubpaginas.
	 */
	public void ActualizarSubpageCombo() {
		if (subpageCombo == null) return;

		int maxNum = 0;
		Figura coreFactTable = null;

		for (int i = 0; i < Figura.numeroDeFiguras(); i++) {
			Figura f = (Figura)Figura.VerFigura(i);
			if (f.tipoFigura() == Figura.TABLA_HECHOS && f.isCoreFactTable) {
				maxNum = Math.max(maxNum, f.numCustomFactTables);
				if (coreFactTable == null) coreFactTable = f;
			}
		}

		if (maxNum > 0 && coreFactTable != null) {
			// Solo repoblar si la cantidad o nombres han cambiado
			boolean needsUpdate = false;
			// The combo holds maxNum + 1 items because item 0 is the core page. The list is
			// rebuilt only if the count or some label differs, which avoids selection events from
			// repopulating.
			if (subpageCombo.getItemCount() != maxNum + 1) {
				needsUpdate = true;
			} else {
				for (int i = 1; i <= maxNum; i++) {
					String customName = coreFactTable.nombresSubpaginas != null ? coreFactTable.nombresSubpaginas.get(i) : null;
					// With a custom name, the label is "name (subpage-label i)"; without one, it
					// is the subpage label followed by i.
					String label = (customName != null && !customName.trim().isEmpty()) ? customName + " ("+Messages.get("estrella.popup.subpagina")+i+")" : Messages.get("estrella.popup.subpagina")+i;
					if (!subpageCombo.getItemAt(i).equals(label)) {
						needsUpdate = true; break;
					}
				}
			}

			if (needsUpdate) {
				actualizandoCombo = true;
				subpageCombo.removeAllItems();
				subpageCombo.addItem(Messages.get("estrella.lbl.core_fact_table"));
				for (int i = 1; i <= maxNum; i++) {
					String customName = coreFactTable.nombresSubpaginas != null ? coreFactTable.nombresSubpaginas.get(i) : null;
					if (customName != null && !customName.trim().isEmpty()) {
						subpageCombo.addItem(customName + " ("+Messages.get("estrella.popup.subpagina")+i+")");
					} else {
						subpageCombo.addItem(Messages.get("estrella.popup.subpagina")+i);
					}
				}
				actualizandoCombo = false;
			}

			subpageCombo.setVisible(true);
			if (btnRenameSubpage != null) btnRenameSubpage.setVisible(true);

			// Preserve the selected subpage if it is still in range, else reset to 0
			if (subpaginaActual <= maxNum) {
				subpageCombo.setSelectedIndex(subpaginaActual);
			} else {
				subpageCombo.setSelectedIndex(0);
				subpaginaActual = 0;
			}
			if (btnRenameSubpage != null) btnRenameSubpage.setEnabled(subpaginaActual > 0);
		} else {
			subpageCombo.setVisible(false);
			if (btnRenameSubpage != null) btnRenameSubpage.setVisible(false);
			// Without custom subpages, the controls are hidden and the index returns to 0. Figures
			// keep their present coordinates, because nothing is restored here.
			subpaginaActual = 0;
		}
	}

	public void setOnScrollChanged(Runnable callback) {
		this.onScrollChanged = callback;
	}

	private void notifyScrollChanged() {
		// The callback is optional; scroll changes are silently ignored until setOnScrollChanged
		// supplies one.
		if (onScrollChanged != null) {
			onScrollChanged.run();
		}
	}

	private void clampScroll() {
		// For example, with tamagnoX = 1000, movidoX is clamped to the range -1000 through 2000;
		// the y axis uses tamagnoY the same way.
		int maxMoX = VPrincipal.Preferencias.tamagnoX;
		int maxMoY = VPrincipal.Preferencias.tamagnoY;
		if (movidoX < -maxMoX) movidoX = -maxMoX;
		if (movidoX > maxMoX * 2) movidoX = maxMoX * 2;
		if (movidoY < -maxMoY) movidoY = -maxMoY;
		if (movidoY > maxMoY * 2) movidoY = maxMoY * 2;
	}

	/**
	 * Activation refreshes the subpage controls, so they reflect the figures loaded at that
	 * moment.
	 */
	public void Activar(){
		ActualizarSubpageCombo();
	}

	/*
	 * Paints a diagram of boxes ("Figura") joined by connectors that run between key rows. All drawing
	 * state is static and shared: zoom, scroll offset, the current subpage, selection indices and a
	 * pending figure. Each paint draws layers in a fixed order: the rubber-band rectangle, the pending
	 * figure and its trail of points, connectors, boxes with their rows, and finally outlines for the
	 * multi-selection. While drawing, the painter also grows each figure's ancho and alto to fit its
	 * text and calls repaint, so box sizes settle over successive paints rather than in one pass.
	 */
    @Override
    protected void paintComponent(Graphics g) {
        super.paintComponent(g);
        Image i = null;
        int posicionAux, posicionAuxDe, indicex, indicey;
        float posicionAuxOr;
        Figura f;
        Color colorAux;
        String stringAux;
        // The scroll offset is scaled once here because every draw call subtracts it after
        // scaling. For example, movidoX = 10 at zoom 2 shifts everything 20 px left.
        int moverX = (int) (movidoX * zoom), moverY = (int) (movidoY * zoom);
        Graphics2D g2d = (Graphics2D) g;
        g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING,RenderingHints.VALUE_ANTIALIAS_ON);
        g2d.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,RenderingHints.VALUE_TEXT_ANTIALIAS_LCD_HRGB);
        g2d.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
        g2d.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BICUBIC);
        // Saved so the thick border strokes below can be undone before text and thin lines are
        // drawn.
        Stroke defecto = g2d.getStroke();

        // drawRect needs a non-negative width and height, so the corners are sorted. For example,
        // Xo = 100 and Xd = 40 give ox = 40 and ancho = 60.
        if (seleccionando){
            int ox, oy, alto, ancho;
            g.setColor(Color.RED);
            if (seleccionandoXo < seleccionandoXd){
                ox = seleccionandoXo;
                ancho = seleccionandoXd - seleccionandoXo;
            }else{
                ox = seleccionandoXd;
                ancho = seleccionandoXo - seleccionandoXd;
            }
            if (seleccionandoYo < seleccionandoYd){
                oy = seleccionandoYo;
                alto = seleccionandoYd - seleccionandoYo;
            }else{
                oy = seleccionandoYd;
                alto = seleccionandoYo - seleccionandoYd;
            }
            g.drawRect(ox, oy, ancho, alto);
        }

        // The font size follows zoom. For example, tamanyoLetra 12 at zoom 1.5 draws 18-point
        // text.
        sincronizarTamanyoLetra();
        g.setFont (new Font (familiaLetra(), estiloLetra(), (int)(tamanyoLetra*zoom)));

        // A figure is being placed. If something is selected, a rubber line runs from the selected
        // figure through the intermediate points to the pending figure.
        if (prueba != null) {
            if (seleccionado != -1){
                f = (Figura) Figura.VerFigura(seleccionado);
                indicex = f.x;
                indicey = f.y;
                g.setColor(Color.black);
                int x= (int) (indicex * zoom);
                int y= (int) (indicey * zoom);
                
                // x and y hold the previous vertex zoomed but not shifted, and the shift is
                // applied only at draw time. Each point gets a 10 px dot centred on it.
                for(int indice=0; indice < puntosIntermedios.size(); indice++){
                    Punto punto= (Punto)puntosIntermedios.elementAt(indice);
                    g.drawLine(x-moverX, y-moverY, (int) (punto.x * zoom) - moverX, (int) (punto.y * zoom) - moverY);
                    g.fillOval((int) (punto.x * zoom) - moverX - 5, (int) (punto.y * zoom) - moverY - 5, 10, 10);
                    x = (int) (punto.x * zoom);
                    y = (int) (punto.y * zoom);
                }
                
                // The last segment ends at prueba's coordinates, which are used without zoom or
                // shift.
                g.drawLine(prueba.x,prueba.y,x-moverX,y-moverY);
            }
            // The icon is drawn centred on prueba and scaled by zoom, but only when prueba is
            // below the top margin and its tipo is not 6.
            if (prueba.tipo != Figura.CONECTOR){
                if (prueba.y > margen){
                    i = ImageUtils.loadBufferedImage (prueba.icono());
                    g.drawImage (i, (prueba.x - (int) (prueba.ancho / 2 * zoom)), (prueba.y - (int) (prueba.alto / 2 * zoom)), (int) (prueba.ancho * zoom), (int) (prueba.alto * zoom), this);
                }
            }
        }

        // Draws the selection outline of the selected visible figure. The box loop further down
        // fills white over this area and redraws the outline on top.
        for (int j = 0; j < Figura.numeroDeFiguras(); j++){
            f = (Figura) Figura.VerFigura(j);
            if (f.esVisibleEnSubpagina(subpaginaActual))
            if (seleccionado == j && prueba == null && seleccionadoEsFigura){
                g.setColor(Color.red);
                g.drawRect((int) ((f.x - 3 - f.ancho / 2) * zoom) - moverX, (int) ((f.y - 3 - f.alto / 2) * zoom) - moverY, (int) ((f.ancho + 5) * zoom), (int) ((f.alto + 5) * zoom));
            }
        }
        
        // Connectors are drawn before the boxes, so the boxes' white fill hides the parts of lines
        // that end inside a box.
        for (int j = 0; j < ConectorEstrella.numeroDeConectores(); j++){
            ConectorEstrella c = (ConectorEstrella) ConectorEstrella.VerConector(j);
            Figura figuraOrigen = (Figura) Figura.VerFiguraId(c.origen());
            Figura figuraDestino = (Figura) Figura.VerFiguraId(c.destino());
            if (!figuraOrigen.esVisibleEnSubpagina(subpaginaActual) || !figuraDestino.esVisibleEnSubpagina(subpaginaActual)) continue;
            g.setColor(Color.black);
            indicex = figuraOrigen.x;
            indicey = figuraOrigen.y;
            int destinoX = figuraDestino.x;
            int destinoY = figuraDestino.y;
            // Model-space y of the bottom of the header (3 * tamanyoLetra below the top). A key
            // row at index i is then (i + 1) * tamanyoLetra lower. For example, y = 200, alto =
            // 100, tamanyoLetra = 12 and index 0 give 150 + 36 + 12 = 198.
            posicionAuxOr = (float) (indicey - figuraOrigen.alto / 2 + 3 * tamanyoLetra);
            posicionAuxDe = destinoY - figuraDestino.alto / 2 + 3 * tamanyoLetra;
            int indexO = figuraOrigen.VerIndiceClave(c.claveOrigen());
            int indexD = figuraDestino.VerIndiceClave(c.claveDestino());
            // The whole connector turns red only when no single point is selected. This also
            // latches its endpoints so the key rows they join turn red in the box loop.
            if (seleccionado == j && prueba == null && !seleccionadoEsFigura && index == -1) {
                g.setColor(Color.red);
                conectorSeleccionado = true;
                idOrigen = c.origen();
                idDestino = c.destino();
                claveOrigen = c.claveOrigen();
                claveDestino = c.claveDestino();
            }
            int x= indicex;
            int y= indicey;
            // When a figure shows only its name, the connector attaches at the figure's centre
            // instead of at its key row.
            if (!(figuraOrigen.mostrarSoloNombre()))
                y = (int) (posicionAuxOr + (indexO + 1) * tamanyoLetra);
            for (int indice = 0; indice < c.numeroDePuntos(); indice++){
                Punto p = c.verPunto(indice);
                g.drawLine((int) (x * zoom) - moverX, (int) (y * zoom) - moverY, (int) (p.x * zoom) - moverX, (int) (p.y * zoom) - moverY);
                g.fillOval((int) (p.x * zoom) - moverX - 5, (int) (p.y * zoom) - moverY - 5, 10, 10);
                x = p.x;
                y = p.y;
            }
            if (!(figuraDestino.mostrarSoloNombre()))
                destinoY = posicionAuxDe + (indexD + 1) * tamanyoLetra;
            
            g.drawLine((int) (x * zoom) - moverX, (int) (y * zoom) - moverY, (int) (destinoX * zoom) - moverX, (int) (destinoY * zoom) - moverY);
            // Repaints just the selected point red over the black one, then restores the previous
            // colour.
            if (seleccionado == j && prueba == null && !seleccionadoEsFigura && index != -1){
                colorAux = g.getColor();
                Punto p = c.verPunto(index);
                g.setColor(Color.red);
                g.fillOval((int) (p.x * zoom) - moverX - 5, (int) (p.y * zoom) - moverY - 5, 10, 10);
                g.setColor(colorAux);
            }
        }

        // The box loop draws each visible figure's body, header, name and rows.
        for (int j = 0; j < Figura.numeroDeFiguras(); j++){
            f = (Figura) Figura.VerFigura(j);
            if (!f.esVisibleEnSubpagina(subpaginaActual)) continue;
            // Screen y of the header bottom, scaled but not yet shifted. It is advanced past each
            // section as rows are drawn.
            posicionAux = (int) ((f.y - f.alto / 2 + 3 * tamanyoLetra) * zoom);
            final int alturaCabecera = 3 * tamanyoLetra;
            // The body is filled white first. The header is then refilled light gray for tipo 10
            // and white for tipo 11, and stays white for other tipos.
            g.setColor(Color.WHITE);
            g.fillRect((int) ((f.x - f.ancho / 2) * zoom) - moverX,
                       (int) ((f.y - f.alto / 2) * zoom) - moverY,
                       (int) (f.ancho * zoom), (int) (f.alto * zoom));
            if (f.tipo == Figura.TABLA_HECHOS) {
                g.setColor(Color.LIGHT_GRAY);
            } else if (f.tipo == Figura.TABLA_DIMENSIONES) {
                g.setColor(Color.WHITE);
            }
            g.fillRect((int) ((f.x - f.ancho / 2) * zoom) - moverX,
                       (int) ((f.y - f.alto / 2) * zoom) - moverY,
                       (int) (f.ancho * zoom), (int) (alturaCabecera * zoom));
            g.setColor(Color.BLACK);
            // Body and header are outlined with a 4 px stroke, and the saved stroke is restored
            // right after.
            g2d.setStroke(new BasicStroke(4f, BasicStroke.CAP_SQUARE, BasicStroke.JOIN_MITER));
            g.drawRect((int) ((f.x - f.ancho / 2) * zoom) - moverX,
                       (int) ((f.y - f.alto / 2) * zoom) - moverY,
                       (int) (f.ancho * zoom), (int) (f.alto * zoom));
            g.drawRect((int) ((f.x - f.ancho / 2) * zoom) - moverX,
                       (int) ((f.y - f.alto / 2) * zoom) - moverY,
                       (int) (f.ancho * zoom), (int) (alturaCabecera * zoom));
            g2d.setStroke(defecto);
            // A conformed figure of tipo 11 gets a gold frame 3 model units outside its box, drawn
            // with a 3 px stroke.
            if (f.conformada && f.tipo == Figura.TABLA_DIMENSIONES) {
                g2d.setStroke(new BasicStroke(3f, BasicStroke.CAP_SQUARE, BasicStroke.JOIN_MITER));
                g.setColor(new Color(218, 165, 32));
                int marco = 3;
                g.drawRect(
                    (int) ((f.x - f.ancho / 2 - marco) * zoom) - moverX,
                    (int) ((f.y - f.alto / 2 - marco) * zoom) - moverY,
                    (int) ((f.ancho + 2 * marco) * zoom),
                    (int) ((f.alto  + 2 * marco) * zoom)
                );
                g2d.setStroke(defecto);
            }
            stringAux = nombreTraducido(f.nombreEfectivo());
            // Zoom cancels out of this test: it asks whether the text is longer than ancho / (2 *
            // tamanyoLetra / 3) characters. With tamanyoLetra 12 that is 8 units per character, so
            // ancho 80 fits 10 characters, and a 15-character name widens the box to 15 * 12 * 2 /
            // 3 = 120.
            if (stringAux.length() > f.ancho * zoom / (2 * tamanyoLetra * zoom / 3))
                f.ancho = (stringAux.length() * tamanyoLetra * 2) / 3;
            g.setColor(Color.black);
            // The name is centred roughly on f.x, assuming 3.5 model units per character, and its
            // baseline sits 2 * tamanyoLetra below the top of the box.
            int nombreX = (int) ((f.x - stringAux.length() * 3.5) * zoom) - moverX;
            int nombreY = (int) ((f.y - f.alto / 2 + tamanyoLetra*2) * zoom) - moverY;
            g.drawString(stringAux, nombreX, nombreY);
            // For a conformed figure, a gold star is drawn just left of the name, its radius half
            // the zoomed font size.
            if (f.conformada && g instanceof Graphics2D) {
                double radio = tamanyoLetra * zoom * 0.5;
                double estrellaCx = nombreX - radio - (tamanyoLetra * zoom) * 0.4;
                double estrellaCy = nombreY - (tamanyoLetra * zoom) * 0.35;
                dibujarEstrellaConformada(
                    (Graphics2D) g,
                    estrellaCx, estrellaCy,
                    radio,
                    new Color(218, 165, 32));
            }
            // A box is never shorter than its header. Because this box has already been drawn at
            // the old height, repaint schedules another pass.
            if (f.alto < (3 * tamanyoLetra)){
                f.alto = 3 * tamanyoLetra;
                repaint();
            }
            if (!(f.mostrarSoloNombre())){
                g.setColor(Color.black);
                int indiceAux = 0;
                for (int k = 0; k < f.NumeroClaves(); k++){
                    Clave c = (Clave) f.VerClave(k);
                    // A key that is an endpoint of the latched selected connector is drawn red.
                    if(conectorSeleccionado &&
                        ((idOrigen == f.identificador() && claveOrigen.equals(c.nombre())) || (idDestino == f.identificador() && claveDestino.equals(c.nombre()))))
                        g.setColor(Color.red);

                    stringAux = nombreTraducido(c.nombreEfectivo());
                    // Key suffixes depend on the key's tipo: 0 adds the sk marker in tipo 11
                    // figures and the pk marker otherwise, 1 adds fk, and any other value adds
                    // pk_fk.
                    if (!vistaSimplificada) {
                        if (!(c.dominio().equals(""))) stringAux += ": " + c.dominio();
                        if (c.tipo() == Clave.CLAVE_PRIMARIA){
                            if (f.tipo == Figura.TABLA_DIMENSIONES) stringAux += " " + Messages.get("estrella.sk");
                            else stringAux += Messages.get("estrella.pk");
                        }
                        else if (c.tipo() == Clave.CLAVE_AJENA) stringAux += Messages.get("estrella.fk");
                        else if (f.tipo == Figura.TABLA_DIMENSIONES) stringAux += Messages.get("estrella.pk_fk");
                        else stringAux += Messages.get("estrella.pk_fk");
                    }
                    // Several rules may set red. Whichever fires, the colour goes back to black
                    // after each row, so highlights never leak into the next row.
                    if (k == indiceClave && seleccionado == j && prueba == null && seleccionadoEsFigura) g.setColor(Color.red);
                    if ((claOrigen != null && claOrigen.nombre().equals(c.nombre()) && fOrigen != null && fOrigen.identificador() == f.identificador()) || (claDestino != null && claDestino.nombre().equals(c.nombre()) && fDestino != null && fDestino.identificador() == f.identificador())) g.setColor(Color.red);
                    
                    // The key baseline is k + 1.5 lines below the header bottom. The x position
                    // ancho / 2.2 left of the centre places the text just inside the left edge.
                    g.drawString(stringAux, (int) ((f.x - f.ancho / 2.2) * zoom) - moverX, (int) (posicionAux + (k + 1.5) * tamanyoLetra * zoom) - moverY);
                    
                    g.setColor(Color.black);

                    if (stringAux.length() > f.ancho * zoom / ((2 * tamanyoLetra * zoom) / 3)){
                        f.ancho = (stringAux.length() * tamanyoLetra * 2) / 3;
                        repaint();
                    }
                    // The height needed for the keys is header + (keys + 0.75) lines. For example,
                    // 3 keys at 12 give 36 + 45 = 81.
                    if ((f.NumeroClaves()!= 0) && (f.alto < (3 * tamanyoLetra + (f.NumeroClaves() + 0.75) * tamanyoLetra))){
                        f.alto = (int) (3 * tamanyoLetra + (f.NumeroClaves() + 0.75) * tamanyoLetra);
                        repaint();
                    }
                }
                // Moves the cursor past the key section, adding half a line of spacing.
                posicionAux = (int) (posicionAux + (int) ((0.5 + f.NumeroClaves()) * tamanyoLetra) * zoom);

                for (int p = 0; p < f.NumeroDD(); p++){
                    DimensionDegenerada dd = (DimensionDegenerada) f.VerDD(p);
                    stringAux = nombreTraducido(dd.nombre());
                    if (!vistaSimplificada) {
                        if (!(dd.dominio().equals(""))) stringAux += ": " + dd.dominio();
                        stringAux += Messages.get("estrella.dd");
                        if (dd.esClavePrimaria()) stringAux += Messages.get("estrella.pk");
                        if (dd.esClaveNatural()) stringAux += Messages.get("estrella.nk");
                        if (dd.esNoNulo()) stringAux += Messages.get("estrella.nn");
                        if (dd.esUnico()) stringAux += Messages.get("estrella.u");
                    }
                    // Degenerate dimension rows are listed below the keys and carry dd, pk, nk, nn
                    // and u markers unless the simplified view is on.
                    if (p == indiceDD && seleccionado == j && seleccionado == j && prueba == null && seleccionadoEsFigura) g.setColor(Color.red);
                    
                    g.drawString(stringAux, (int) ((f.x - f.ancho / 2.2) * zoom) - moverX, (int) ((posicionAux + (1 + p) * tamanyoLetra * zoom) - moverY));

                    g.setColor(Color.black);
                    
                    if (stringAux.length() > f.ancho * zoom / ((2 * tamanyoLetra * zoom) / 3)){
                        f.ancho = (stringAux.length() * tamanyoLetra * 2) / 3;
                        repaint();
                    }
                }
                // The height grows to cover the keys, the degenerate dimensions and their spacing.
                if ((f.NumeroDD() != 0) && (f.alto < (3 * tamanyoLetra + (f.NumeroClaves() + 0.75 + 0.5 + f.NumeroDD()) * tamanyoLetra))){
                    f.alto = (int) (3 * tamanyoLetra + (f.NumeroClaves() + 0.75 + 0.5 + f.NumeroDD()) * tamanyoLetra);
                    repaint();
                }
                // Hiding attributes suppresses the separator line, the data rows and the elements.
                // Keys and degenerate dimensions still show.
                if (!f.ocultarAtributos()){
                    posicionAux = (int) (posicionAux + (int) ((0.4 + f.NumeroDD()) * tamanyoLetra) * zoom);
                    // The separator line is drawn only when the figure has at least one row of any
                    // kind.
                    if ((f.NumeroClaves() > 0) || (f.NumeroDatos() > 0) || (f.NumeroDD() > 0) || (f.numeroElementos() > 0))
                        g.drawLine((int) ((f.x - f.ancho / 2) * zoom) - moverX, posicionAux - moverY, (int) ((f.x + f.ancho / 2) * zoom) - moverX, posicionAux - moverY);
                    // Grows the box so that all sections plus their spacing fit, then requests
                    // another pass.
                    if (((f.NumeroClaves() > 0) || (f.NumeroDatos() > 0) || (f.numeroElementos() > 0) || (f.NumeroDD() > 0)) && (f.alto < (3 * tamanyoLetra + (f.NumeroClaves() + 0.5 + f.NumeroDatos() + 0.5 + f.numeroElementos() + 0.75 + 0.5 + f.NumeroDD()) * tamanyoLetra))){
                        f.alto = (int) (3 * tamanyoLetra + (f.NumeroClaves() + 0.5 + f.NumeroDD() + 0.5 + f.NumeroDatos() + 0.5 + f.numeroElementos() + 0.75) * tamanyoLetra);
                        repaint();
                    }

                    for (int k = 0; k < f.NumeroDatos(); k++){
                        Dato dato = (Dato) f.VerDato(k);
                        stringAux = nombreTraducido(dato.nombreEfectivo());
                        if (!vistaSimplificada) {
                            if (!(dato.dominio().equals(""))) stringAux += ": " + dato.dominio();
                            if (dato.esClaveNatural()) stringAux += Messages.get("estrella.nk");
                            if (dato.esClaveSuperNatural()) stringAux += Messages.get("estrella.snk");
                            // Slowly changing dimension data get a tag such as " [SCD2]" built
                            // from scdTipo.
                            if (dato.tieneSCD()) stringAux += " [SCD" + dato.scdTipo() + "]";
                            if (dato.esNoNulo()) stringAux += Messages.get("estrella.nn");
                            if (dato.esUnico()) stringAux += Messages.get("estrella.u");
                        }
                        if (k == indiceDato && seleccionado == j && prueba == null && seleccionadoEsFigura) g.setColor(Color.red);
                        
                        g.drawString(stringAux, (int) ((f.x - f.ancho / 2.2) * zoom) - moverX, (int) (posicionAux + (1 + k) * tamanyoLetra * zoom - moverY));
                        
                        g.setColor(Color.black);

                        if (stringAux.length() > f.ancho * zoom / ((2 * tamanyoLetra * zoom) / 3)){
                            f.ancho = (stringAux.length() * tamanyoLetra * 2) / 3;
                            repaint();
                        }
                    }

                    // Elements start one data block below the data rows and are drawn as plain
                    // strings with no suffixes.
                    posicionAux = (int) (posicionAux + f.NumeroDatos() * tamanyoLetra * zoom);
                    for (int k = 0; k < f.numeroElementos(); k++){
                        stringAux = (String) f.verElemento(k);
                        if (k == indiceElemento && seleccionado == j && prueba == null && seleccionadoEsFigura) g.setColor(Color.red);
                        
                        g.drawString(stringAux, (int) ((f.x - f.ancho / 2.2) * zoom) - moverX, (int) (posicionAux + (1 + k) * tamanyoLetra * zoom - moverY));
                        
                        g.setColor(Color.black);
                        
                        if (stringAux.length() > f.ancho * zoom / ((2 * tamanyoLetra *zoom) / 3)){
                            f.ancho = (stringAux.length() * tamanyoLetra * 2) / 3;
                            repaint();
                        }
                    }
                }
            }
            // The selection outline is redrawn after the box so that the box's fill does not cover
            // it.
            if (seleccionado == j && prueba == null && seleccionadoEsFigura){
                g.setColor(Color.red);
                g.drawRect((int) ((f.x - 3 - f.ancho / 2) * zoom) - moverX, (int) ((f.y - 3 - f.alto / 2) * zoom) - moverY, (int) ((f.ancho + 5) * zoom), (int) ((f.alto + 5) * zoom));
            }
        }
        // Every figure in the multi-selection gets a red outline slightly larger than its box, on
        // top of everything else.
        g.setColor(Color.red);
        for (int k = 0; k < seleccionados.size(); k++){
            f = (Figura) seleccionados.elementAt(k);
            g.drawRect((int) ((f.x - 3 - f.ancho / 2) * zoom) - moverX, (int) ((f.y - 3 - f.alto / 2) * zoom) - moverY, (int) ((f.ancho + 5) * zoom), (int) ((f.alto + 5) * zoom));
        }

        // The wait runs on the thread that is painting, and only then are the connector indices
        // reset.
        if(esperar){
            esperarMiliSeg(450);
            resetIndicesConector();
        }
    }

	/*
	 * Swing panel for editing a star-schema diagram of figures and connectors. All selection, zoom,
	 * scroll offset, clipboard and change flags live in static fields, so every instance shares them.
	 * esFigura finds the topmost visible figure under a point, and the clickEn* methods then narrow
	 * the hit to one key, degenerate-dimension, data or element row. The flags those methods set
	 * decide what borrarAlgo deletes. Every edit calls Figura.Clonar before changing anything and sets
	 * cambios afterwards.
	 */
	/**
	 * For N_RESIZE_CURSOR, loads a hand image with its hotspot at (16,16) instead of the
	 * predefined cursor, and shows any failure in a dialog.
	 */
	public void cursor(int cursor){
		cursorTipo=cursor;
		if(cursor==Cursor.N_RESIZE_CURSOR){
			try {
				Image imagen = new ImageIcon(gui.GUIBoton.CARPETA_ICONOS+"cursorMano.gif").getImage();
				Toolkit tk = Toolkit.getDefaultToolkit();
				Cursor micursor = tk.createCustomCursor(imagen,new Point(16,16),null);
				setCursor(micursor);
			}catch(Exception e) {
				javax.swing.JOptionPane.showMessageDialog(null, e, welbeVan.Messages.get("estrella.btn.depura"),
						javax.swing.JOptionPane.CLOSED_OPTION);
			}
		}else setCursor(Cursor.getPredefinedCursor(cursorTipo));
	}

	/**
	 * Assigns new vectors instead of clearing the old ones, so references taken earlier keep their
	 * contents.
	 */
	public void seleccionarTodo(){		
		seleccionados=new Vector();
		seleccionadosC=new Vector();
		for(int i=0;i<Figura.numeroDeFiguras();i++) seleccionados.add(Figura.VerFigura(i));
		for(int i=0;i<welbeVan.ConectorEstrella.numeroDeConectores();i++) seleccionadosC.add(welbeVan.ConectorEstrella.VerConector(i));
		repaint();
	}
	
	/**
	 * Returns a new vector with the same Punto objects in reverse order, so [a,b,c] becomes
	 * [c,b,a].
	 */
	private Vector voltearPuntos(Vector v){
		Vector v2=new Vector();
		for(int i=v.size()-1;i>=0;i--){
			Punto p=(Punto)v.elementAt(i);
			v2.add(p);
		}
		return v2;
	}	
	
	/**
	 * A multi-selection takes priority over the single selection. Within a selected figure, a
	 * selected key, degenerate dimension, data or element row is removed instead of the whole
	 * figure.
	 */
	public void borrarAlgo(){
		// Runs even when nothing ends up being deleted.
		Figura.Clonar();		
		if(!seleccionados.isEmpty()){
			int numSel=seleccionados.size();
			// Deletes by identifier rather than by index, so removing one figure does not shift
			// the figures still to be deleted.
			for(int i=0;i<numSel;i++){
				Figura f=(Figura)seleccionados.elementAt(i);
				Figura.BorraFiguraId(f.identificador());
			}
			cambios=true;
			seleccionados=new Vector();
		}else{
			if(seleccionado!=-1 && prueba==null){
				if(seleccionadoEsFigura){
					Figura f=(Figura)Figura.VerFigura(seleccionado);
					if(!esClave && !esDD && !esElemento && !esDato){
						Figura.BorraFiguraId(f.identificador());
						seleccionado=-1;
						cambios=true;
					}else if(esClave){
						// The selection fields are cleared before removal, and deleting a key also
						// deletes the connectors attached to it.
						Clave c=claveSeleccionada;
						claveSeleccionada=null;
						esClave=false;
						f.eliminarClave(c);
						welbeVan.ConectorEstrella.eliminarConector(f, c);
						repaint();
						cambios=true;
						indiceClave=-1;
					}else if(esDD){
						DimensionDegenerada d=dDSeleccionada;
						dDSeleccionada=null;
						esDD=false;
						f.eliminarDD(d);
						repaint();
						cambios=true;
						indiceDD=-1;
					}else if(esDato){
						Dato d=datoSeleccionado;
						datoSeleccionado=null;
						esDato=false;
						f.eliminarDato(d);
						repaint();
						cambios=true;
						indiceDato=-1;
					}else if(esElemento){
						f.eliminarElementoIndex(indiceElemento);
						indiceElemento=-1;
						cambios=true;
						repaint();
					}
				}else if(index==-1){
					welbeVan.ConectorEstrella.BorraConector(seleccionado);
					seleccionado=-1;
					claveOrigen="";
					claveDestino="";
					index=-1;
					cambios=true;
				}else{
					welbeVan.ConectorEstrella.borrarPunto(seleccionado, index);
					seleccionado=-1;
					claveOrigen="";
					claveDestino="";
					index=-1;
					cambios=true;
				}
			}
		}
	}
	
	/**
	 * Resets both clipboards, so only one source is active: the multi-selection fills copias, and
	 * otherwise a single selected figure goes into copia.
	 */
	public void copiarFigura(){
		copias=new Vector();
		copia=null;
		if(!seleccionados.isEmpty()){
			copias=new Vector();
			int numSel=seleccionados.size();
			for(int i=0;i<numSel;i++){
				Figura f=(Figura)seleccionados.elementAt(i);
				Figura c=f;
				copias.add(c);
			}
			copia=null;
		}else{
			if(seleccionado!=-1 && prueba==null && seleccionadoEsFigura){
				copia=(Figura)Figura.VerFigura(seleccionado);
			}
		}
	}

	/**
	 * Each paste offsets its position by two pixels per earlier paste. For example, the first
	 * paste lands at (100,100) with the suffix "_1", and the second at (102,102) with "_2".
	 */
	public void pegarFigura(){
		Figura.Clonar();
		int x=100+numeroDeCopia*2;
		int y=100+numeroDeCopia*2;
		numeroDeCopia++;
		if(!copias.isEmpty()){
			for(int i=0;i<copias.size();i++){
				Figura original=(Figura)copias.elementAt(i);
				String nom=original.nombre+"_"+numeroDeCopia;
				boolean newFigIdx=Figura.AgnadeFigura(new Figura(original.tipo, x, y, nom));
				if (newFigIdx) {
					Figura addedFig = (Figura)Figura.VerFiguraNom(nom);
					if (addedFig != null) {
						guardarPosicionSubpagina(addedFig);
						if (subpaginaActual != -1) addedFig.subpaginaAsignada = subpaginaActual;
					}
				}
				// With several figures, each following figure is placed to the right, at the
				// previous width plus 25 pixels.
				x=x+original.ancho+25;
				Figura fAux=(Figura)Figura.VerFiguraNom(nom);
				for(int k=0;k<original.NumeroClaves();k++){
					Clave c=(Clave)original.VerClave(k);
					// Only keys of type 0 are copied as keys; keys of any other type are added as
					// data marked not-null and unique.
					if(c.tipo()==Clave.CLAVE_PRIMARIA) fAux.AnyadirClave(c.nombre(),c.tipo(),c.dominio());
					else fAux.AnyadirDato(c.nombre(),c.dominio(),true,true);
				}
				for(int k=0;k<original.NumeroDatos();k++){
					Dato d=(Dato)original.VerDato(k);
					fAux.AnyadirDato(d.nombre(),d.dominio(),d.esNoNulo(),d.esUnico());
				}
				for(int k=0;k<original.NumeroDD();k++){
					DimensionDegenerada dD=(DimensionDegenerada)original.VerDD(k);
					fAux.AnyadirDD(dD.nombre(),dD.dominio(),dD.esNoNulo(),dD.esUnico(),dD.esClavePrimaria());
				}
				
				for(int k=0;k<original.numeroElementos();k++){
					String nombre=(String)original.verElemento(k);
					fAux.agregarElementoEstrella(nombre);
				}
			}
			seleccionados=new Vector();
			cambios=true;
		}else if(copia!=null){
				String nom=copia.nombre+"_"+numeroDeCopia;
				Figura.AgnadeFigura(copia.tipo, x, y, nom);
				Figura addedFig = (Figura)Figura.VerFiguraNom(nom);
				if (addedFig != null) {
					guardarPosicionSubpagina(addedFig);
					if (subpaginaActual != -1) addedFig.subpaginaAsignada = subpaginaActual;
				}
				Figura fAux=addedFig;
				for(int k=0;k<copia.NumeroClaves();k++){
					Clave c=(Clave)copia.VerClave(k);
					if(c.tipo()==Clave.CLAVE_PRIMARIA) fAux.AnyadirClave(c.nombre(),c.tipo(),c.dominio());
					else fAux.AnyadirDato(c.nombre(),c.dominio(),true,true);
				}
				for(int k=0;k<copia.NumeroDatos();k++){
					Dato d=(Dato)copia.VerDato(k);
					fAux.AnyadirDato(d.nombre(),d.dominio(),d.esNoNulo(),d.esUnico());
				}
				for(int k=0;k<copia.NumeroDD();k++){
					DimensionDegenerada dD=(DimensionDegenerada)copia.VerDD(k);
					fAux.AnyadirDD(dD.nombre(),dD.dominio(),dD.esNoNulo(),dD.esUnico(),dD.esClavePrimaria());
				}
				for(int k=0;k<copia.numeroElementos();k++){
					String nombre=(String)copia.verElemento(k);
					fAux.agregarElementoEstrella(nombre);
				}
				cambios=true;
			}		
	}
	
	/**
	 * Only the vertical position decides the hit. For example, with tamanyoLetra 12, f.y 200 and
	 * alto 100, basePos is 186 and key row i covers [192+12i, 204+12i), so a logical y of 195
	 * selects key 0.
	 */
	public boolean clickEnClave(Figura f, int x, int y){
		int moverY=(int)(movidoY*zoom);
		double logicalY = (y + moverY) / zoom;
		
		int basePos = f.y - (f.alto / 2 ) + (3 * tamanyoLetra);
		
		for(int i = 0; i < f.NumeroClaves(); i++){
			Clave claveAux=(Clave)f.VerClave(i);
			if (logicalY >= basePos + ( (i + 0.5) * tamanyoLetra) &&
					logicalY < basePos + ( (i + 1.5) * tamanyoLetra)){
				claveSeleccionada=claveAux;
				indiceClave=i;
				return true;
			}
		}
		
		return false;				
	}
	
public boolean clickEnDD(Figura f, int x, int y){
		
		int moverY=(int)(movidoY*zoom);
		double logicalY = (y + moverY) / zoom;
			
		int basePos = f.y - (f.alto / 2 ) + (3 * tamanyoLetra);
		
		// Degenerate-dimension rows start below all key rows plus half a row of spacing.
		basePos += (int)((f.NumeroClaves() + 0.5) * tamanyoLetra);
		
		for(int i = 0; i < f.NumeroDD(); i++){
			DimensionDegenerada dDAux=(DimensionDegenerada)f.VerDD(i);
			if(logicalY >= basePos + (i * tamanyoLetra) &&
					logicalY < basePos + ( (i + 1) * tamanyoLetra)){
				dDSeleccionada=dDAux;
				indiceDD=i;
				return true;
			}
		}
		
		return false;				
	}

	public boolean clickEnDato(Figura f, int x, int y){
		
		int moverY=(int)(movidoY*zoom);
		double logicalY = (y + moverY) / zoom;
			
		int basePos = f.y - (f.alto / 2 ) + (3 * tamanyoLetra);
		
		basePos += (int)((f.NumeroClaves() + 0.5) * tamanyoLetra);
		// Data rows also skip the degenerate-dimension rows plus 0.4 of a row. For example, with 2
		// keys, 1 DD and size 12, 30 and 16 are added to basePos.
		basePos += (int)((f.NumeroDD() + 0.4) * tamanyoLetra);
		
		for(int i = 0; i < f.NumeroDatos(); i++){
			Dato datoAux=(Dato)f.VerDato(i);
			if(logicalY >= basePos + (i * tamanyoLetra) &&
					logicalY < basePos + ( (i + 1) * tamanyoLetra)){
				datoSeleccionado=datoAux;
				indiceDato=i;
				return true;
			}
		}
		
		return false;				
	}
	
	public boolean clickEnElemento(Figura f, int x, int y){
		
		int moverY=(int)(movidoY*zoom);
		double logicalY = (y + moverY) / zoom;
			
		int basePos = f.y - (f.alto / 2 ) + (3 * tamanyoLetra);
		
		basePos += (int)((f.NumeroClaves() + 0.5) * tamanyoLetra);
		basePos += (int)((f.NumeroDD() + 0.4) * tamanyoLetra);
		// Element rows come last, after the data rows.
		basePos += f.NumeroDatos() * tamanyoLetra;
		
		for(int i = 0; i < f.numeroElementos(); i++){
			String nomElemento=(String)f.verElemento(i);
			if(logicalY >= basePos + (i * tamanyoLetra) &&
					logicalY < basePos + ( (i + 1) * tamanyoLetra)){
				elementoSeleccionado=nomElemento;
				indiceElemento=i;
				return true;
			}
		}
		
		return false;				
	}	
	
	/**
	 * Scans figures from the highest index down and stops at the first figure whose box, centred
	 * on (f.x,f.y), contains the point. The return value is true only when a figure not already in
	 * the multi-selection becomes the single selection.
	 */
	public boolean esFigura(int x, int y){
		esClave=false;
		esDato=false;
		esDD=false;
		esElemento=false;
		seleccionadoEsFigura=false;
		indiceClave = -1;
		indiceDato = -1;
		indiceDD = -1;
		indiceElemento = -1;
		int antSeleccinado=seleccionado;
		int moverX=(int)(movidoX*zoom);
		int moverY=(int)(movidoY*zoom);				
		seleccionando=false;		
		seleccionado=-1;		
		for(int j=Figura.numeroDeFiguras();j>0 && seleccionado==-1;){
			j--;
			Figura f=(Figura)Figura.VerFigura(j);
			if (f.esVisibleEnSubpagina(subpaginaActual)
					&& (x+moverX)/zoom>=f.x-f.ancho/2
					&& (x+moverX)/zoom<=f.x+f.ancho/2
					&& (y+moverY)/zoom>=f.y-f.alto/2
					&& (y+moverY)/zoom<=f.y+f.alto/2){
				esClave = clickEnClave(f, x, y);
				
				// Sub-row hits other than keys are tested only when the figure's attributes are
				// shown, and the tests stop at the first row kind that matches.
				if((!mostrarSoloNombreTablas || !f.mostrarSoloNombre()) && !esClave && !ocultarAtributosTablas && !f.ocultarAtributos()){
					esDD = clickEnDD(f, x, y);
					if(!esDD) {
						esDato = clickEnDato(f, x, y);
						if(!esDato){
							esElemento = clickEnElemento(f, x, y);
						}
					}
				}
				
				// With the text cursor, a hit opens the figure's configuration window instead of
				// changing the selection.
				if(cursorTipo==Cursor.TEXT_CURSOR) new VConfigFiguraEstrella(null,f);
				else{
					boolean estaEnSeleccionados=false;
					for(int k=0;k<seleccionados.size();k++)if(((Figura)seleccionados.elementAt(k)).identificador()==f.identificador()) estaEnSeleccionados=true;
					// A hit on a figure already in the multi-selection keeps that group and leaves
					// seleccionado at -1, so the previous value is restored below.
					if(!estaEnSeleccionados){
						seleccionado=j;
						seleccionadoEsFigura=true;
						seleccionados=new Vector();
						seleccionadosC=new Vector();
					}
				}
			}
		}
		// A miss leaves the earlier selection index untouched, although the row flags and
		// seleccionadoEsFigura have already been cleared.
		if(seleccionado==-1) seleccionado=antSeleccinado;
		return seleccionadoEsFigura;
	}

	/*
	 * Handles mouse clicks on the star-schema diagram panel: a right click opens a context menu for
	 * whatever was hit, and a repeated left click on a figure opens an edit dialog. The hit is
	 * resolved through static state. `seleccionado` indexes either a `Figura` or a `ConectorEstrella`,
	 * and `esFigura(x, y)` runs before the `esClave`/`esDato`/`esDD`/`esElemento` flags and their
	 * companion objects are read. Each branch copies the hit object into a local, then clears the
	 * static flag and object before building menu items. Menu actions call `Figura.Clonar()` before
	 * changing a figure, then set `cambios` and repaint. Fact-table subpages and conformed-dimension
	 * groups are also managed from these menus.
	 */
    /**
     * Dispatches a click. If a selection exists and `prueba` is null, a right click builds a
     * figure or connector menu, and any other click feeds the double-click toggle before a
     * repaint. If nothing is selected, a right click builds the canvas-wide menu. With nothing
     * selected, a left click only resets state.
     */
    @Override
    public void mouseClicked(MouseEvent e) {
        // Takes keyboard focus on every click so this panel's `KeyListener` methods receive
        // subsequent key presses.
        requestFocus();
        int x = e.getX();
        int y = e.getY();
        // Consumed immediately, before any branching, so the event counts as handled on every
        // path.
        e.consume();
        String nomElemento = "";
        // Resets all row indices up front. A click that hits nothing therefore leaves no row
        // marked from the previous click.
        indiceClave = -1;
        indiceDato = -1;
        indiceDD = -1;
        indiceElemento = -1;
        // Clears the toolbar's pressed-tool marker, so a click on the canvas cancels any pending
        // tool.
        GUIBarrasHerramientas.TBDiagrama.pulsadoEstrella = "";
        seleccionados = new Vector();
        seleccionadosC = new Vector();
        // Requires both no `prueba` and a valid selection. With `prueba` set and a selection
        // present, the click does nothing beyond the resets above.
        if (prueba == null && seleccionado != -1) {
            // `isMetaDown()` on a Swing mouse event is true for the right button, so this is the
            // context-menu path.
            if (e.isMetaDown()) {//mostrar menu contextual
                claveOrigen = "";
                claveDestino = "";
                // Must run before the flags are read. Every branch below depends on the values
                // current after this call for the point (x, y).
                esFigura(x, y);
                if (seleccionadoEsFigura) {
                    Figura f = (Figura) Figura.VerFigura(seleccionado);
                    // The popup only appears if the click point lies on the selected figure. A
                    // right click elsewhere with a figure still selected shows nothing.
                    if (f.estaSeleccionada(x, y)) {
                        popup = new JPopupMenu();
                        // Key hit. The key is copied to `cAux` and the static is cleared first, so
                        // every listener created below captures `cAux` and not the shared field.
                        if (esClave) {
                            Clave cAux = claveSeleccionada;
                            claveSeleccionada = null;
                            esClave = false;
                            JMenuItem item;
                            // Labels use `nombreEfectivo()` for keys, while data and
                            // degenerate-dimension labels use `nombre()`.
                            popup.add(item = new JMenuItem(Messages.get("estrella.popup.modificar_clave") + cAux.nombreEfectivo()));
                            item.setHorizontalTextPosition(SwingConstants.RIGHT);
                            item.addActionListener(modificarClave(f, cAux));
                            addSeparadorSeguro(popup);
                            popup.add(item = new JMenuItem(Messages.get("estrella.popup.eliminar_clave") + cAux.nombreEfectivo()));
                            item.setHorizontalTextPosition(SwingConstants.RIGHT);
                            item.addActionListener(eliminarClave(f, cAux));
                            addSeparadorSeguro(popup);
                            JMenu subConvertir = new JMenu(Messages.get("estrella.popup.convertir_a"));
                            // Type-10 figures offer two conversion targets for a key, a degenerate
                            // dimension or a fact. Other figures only offer conversion to an
                            // attribute, and both cases use `convertirClaveADato`.
                            if (f.tipoFigura() == Figura.TABLA_HECHOS) {
                                subConvertir.add(item = new JMenuItem(Messages.get("estrella.popup.dimension_degenerada")));
                                item.setHorizontalTextPosition(SwingConstants.RIGHT);
                                item.addActionListener(convertirClaveADD(f, cAux));
                                subConvertir.addSeparator();
                                subConvertir.add(item = new JMenuItem(Messages.get("estrella.popup.hecho")));
                                item.setHorizontalTextPosition(SwingConstants.RIGHT);
                                item.addActionListener(convertirClaveADato(f, cAux));
                                popup.add(subConvertir);
                            } else {
                                subConvertir.add(item = new JMenuItem(Messages.get("estrella.popup.convertir_a_atributo")));
                                item.setHorizontalTextPosition(SwingConstants.RIGHT);
                                item.addActionListener(convertirClaveADato(f, cAux));
                                popup.add(subConvertir);
                            }

                            addSeparadorSeguro(popup);
                            popup.add(item = new JMenuItem(Messages.get("estrella.popup.info")));
                            item.setHorizontalTextPosition(SwingConstants.RIGHT);
                            item.addActionListener(infoClave(f, cAux));

                            popup.show(e.getComponent(), x, y);
                        } else if (esDato) {
                            Dato dAux = datoSeleccionado;
                            datoSeleccionado = null;
                            esDato = false;
                            String tipoDato;
                            if (f.tipo == Figura.TABLA_HECHOS) {
                                tipoDato = Messages.get("estrella.popup.hecho");
                            } else {
                                tipoDato = Messages.get("estrella.popup.atributo");
                            }
                            JMenuItem item;
                            popup.add(item = new JMenuItem(Messages.get("estrella.popup.modificar") + tipoDato + ": " + dAux.nombre()));
                            item.setHorizontalTextPosition(SwingConstants.RIGHT);
                            item.addActionListener(modificarDato(f, dAux));
                            addSeparadorSeguro(popup);
                            popup.add(item = new JMenuItem(Messages.get("estrella.popup.eliminar") + tipoDato + ": " + dAux.nombre()));
                            item.setHorizontalTextPosition(SwingConstants.RIGHT);
                            item.addActionListener(eliminarDato(f, dAux));
                            addSeparadorSeguro(popup);
                            JMenu subConvertir = new JMenu(Messages.get("estrella.popup.convertir_a"));
                            subConvertir.add(item = new JMenuItem(Messages.get("estrella.popup.clave_primaria")));
                            item.setHorizontalTextPosition(SwingConstants.RIGHT);
                            item.addActionListener(convertirDatoAPrimaria(f, dAux));
                            // Primary-foreign key conversion, and later degenerate-dimension
                            // conversion, are only added for type-10 figures. Other figures get
                            // only the primary and foreign key targets.
                            if (f.tipoFigura() == Figura.TABLA_HECHOS) {
                                subConvertir.add(item = new JMenuItem(Messages.get("estrella.popup.clave_primaria_ajena")));
                                item.setHorizontalTextPosition(SwingConstants.RIGHT);
                                item.addActionListener(convertirDatoAPriAj(f, dAux));
                            }
                            subConvertir.add(item = new JMenuItem(Messages.get("estrella.popup.clave_ajena")));
                            item.setHorizontalTextPosition(SwingConstants.RIGHT);
                            item.addActionListener(convertirDatoAAjena(f, dAux));
                            if (f.tipoFigura() == Figura.TABLA_HECHOS) {
                                subConvertir.addSeparator();
                                subConvertir.add(item = new JMenuItem(Messages.get("estrella.popup.dimension_degenerada")));
                                item.setHorizontalTextPosition(SwingConstants.RIGHT);
                                item.addActionListener(convertirDatoADD(f, dAux));
                            }
                            popup.add(subConvertir);
                            addSeparadorSeguro(popup);
                            popup.add(item = new JMenuItem(Messages.get("estrella.popup.info")));
                            item.setHorizontalTextPosition(SwingConstants.RIGHT);
                            item.addActionListener(infoDato(f, dAux));

                            popup.show(e.getComponent(), x, y);
                        } else if (esDD) {
                            DimensionDegenerada dDAux = dDSeleccionada;
                            dDSeleccionada = null;
                            esDD = false;
                            JMenuItem item;
                            popup.add(item = new JMenuItem(Messages.get("estrella.popup.modificar_dd") + dDAux.nombre()));
                            item.setHorizontalTextPosition(SwingConstants.RIGHT);
                            item.addActionListener(modificarDD(f, dDAux));
                            addSeparadorSeguro(popup);
                            popup.add(item = new JMenuItem(Messages.get("estrella.popup.eliminar_dd") + dDAux.nombre()));
                            item.setHorizontalTextPosition(SwingConstants.RIGHT);
                            item.addActionListener(eliminarDD(f, dDAux));
                            addSeparadorSeguro(popup);
                            JMenu subConvertir = new JMenu(Messages.get("estrella.popup.convertir_a"));
                            subConvertir.add(item = new JMenuItem(Messages.get("estrella.popup.clave_primaria")));
                            item.setHorizontalTextPosition(SwingConstants.RIGHT);
                            item.addActionListener(convertirDDAPrimaria(f, dDAux));
                            subConvertir.add(item = new JMenuItem(Messages.get("estrella.popup.clave_primaria_ajena")));
                            item.setHorizontalTextPosition(SwingConstants.RIGHT);
                            item.addActionListener(convertirDDAPriAj(f, dDAux));

                            subConvertir.add(item = new JMenuItem(Messages.get("estrella.popup.clave_ajena")));
                            item.setHorizontalTextPosition(SwingConstants.RIGHT);
                            item.addActionListener(convertirDDAAjena(f, dDAux));
                            addSeparadorSeguro(popup);
                            subConvertir.add(item = new JMenuItem(Messages.get("estrella.popup.hecho")));
                            item.setHorizontalTextPosition(SwingConstants.RIGHT);
                            item.addActionListener(convertirDDADato(f, dDAux));
                            popup.add(subConvertir);
                            addSeparadorSeguro(popup);
                            popup.add(item = new JMenuItem(Messages.get("estrella.popup.info")));
                            item.setHorizontalTextPosition(SwingConstants.RIGHT);
                            item.addActionListener(infoDD(f, dDAux));

                            popup.show(e.getComponent(), x, y);
                        } else if (esElemento) {
                            nomElemento = elementoSeleccionado;
                            elementoSeleccionado = "";
                            esElemento = false;
                            JMenuItem item;
                            popup.add(item = new JMenuItem(Messages.get("estrella.popup.modificar_elemento") + nomElemento));
                            item.setHorizontalTextPosition(SwingConstants.RIGHT);
                            item.addActionListener(modificarElemento(f, nomElemento));
                            addSeparadorSeguro(popup);
                            popup.add(item = new JMenuItem(Messages.get("estrella.popup.eliminar_elemento") + nomElemento));
                            item.setHorizontalTextPosition(SwingConstants.RIGHT);
                            item.addActionListener(eliminarElemento(f));
                            popup.show(e.getComponent(), x, y);

                        } else {
                            // Nothing inside the figure was hit, so the menu acts on the whole
                            // table. `tipoDato` is chosen here and reassigned further down before
                            // it is used in a label.
                            String tipoDato = "";
                            if (f.tipoFigura() == Figura.TABLA_HECHOS) {
                                tipoDato = Messages.get("estrella.tipo.tabla_dimension");
                            } else {
                                tipoDato = Messages.get("estrella.tipo.tabla_hechos");
                            }
                            JMenuItem item;
                            popup.add(item = new JMenuItem(Messages.get("estrella.popup.cambiar_nombre")));
                            item.setHorizontalTextPosition(SwingConstants.RIGHT);
                            item.addActionListener(cambiarNombre(f));
                            popup.add(item = new JMenuItem(Messages.get("estrella.popup.redimensionar")));
                            item.setHorizontalTextPosition(SwingConstants.RIGHT);
                            item.addActionListener(redimesionar(f));
                            popup.add(item = new JMenuItem(Messages.get("estrella.popup.ajustar_contenido")));
                            item.setHorizontalTextPosition(SwingConstants.RIGHT);
                            item.addActionListener(ajustarContenido(f));
                            // The attribute show/hide item is skipped while the figure shows only
                            // its name. Its label reads "show" if either the figure or the global
                            // flag hides attributes, and both labels use the same toggle listener.
                            if (!f.mostrarSoloNombre()) {
                                if (!f.ocultarAtributos() && !ocultarAtributosTablas) {
                                    popup.add(item = new JMenuItem(Messages.get("estrella.popup.ocultar_atributos")));
                                    item.setHorizontalTextPosition(SwingConstants.RIGHT);
                                    item.addActionListener(ocultarMostrarAtributos(f));
                                } else {
                                    popup.add(item = new JMenuItem(Messages.get("estrella.popup.mostrar_atributos")));
                                    item.setHorizontalTextPosition(SwingConstants.RIGHT);
                                    item.addActionListener(ocultarMostrarAtributos(f));
                                }
                            }
                            // Exactly one of the two name-only labels is added, both bound to
                            // `ocultarMostrarTablaCompleta(f)`.
                            if (f.mostrarSoloNombre()) {
                                popup.add(item = new JMenuItem(Messages.get("estrella.popup.mostrar_tabla_completa")));
                                item.setHorizontalTextPosition(SwingConstants.RIGHT);
                                item.addActionListener(ocultarMostrarTablaCompleta(f));
                            } else {
                                popup.add(item = new JMenuItem(Messages.get("estrella.popup.mostrar_solo_nombre")));
                                item.setHorizontalTextPosition(SwingConstants.RIGHT);
                                item.addActionListener(ocultarMostrarTablaCompleta(f));
                            }
                            addSeparadorSeguro(popup);
                            JMenu subInsertar = new JMenu(Messages.get("estrella.popup.incorporar_elementos"));
                            subInsertar.add(item = new JMenuItem(Messages.get("estrella.popup.incorporar_clave")));
                            item.setHorizontalTextPosition(SwingConstants.RIGHT);
                            item.addActionListener(agnadirClave(f));
                            // Type-10 figures also get a degenerate-dimension insert item, and
                            // their data item is labelled "hecho" instead of "atributo".
                            if (f.tipoFigura() == Figura.TABLA_HECHOS) {
                                subInsertar.add(item = new JMenuItem(Messages.get("estrella.popup.incorporar_dd")));
                                item.setHorizontalTextPosition(SwingConstants.RIGHT);
                                item.addActionListener(agnadirDD(f));
                                tipoDato = Messages.get("estrella.popup.hecho");
                            } else {
                                tipoDato = Messages.get("estrella.popup.atributo");
                            }
                            subInsertar.add(item = new JMenuItem(Messages.get("estrella.popup.incorporar") + " " + tipoDato));
                            item.setHorizontalTextPosition(SwingConstants.RIGHT);
                            item.addActionListener(agnadirDato(f));
                            subInsertar.add(item = new JMenuItem(Messages.get("estrella.popup.incorporar_elementos")));
                            item.setHorizontalTextPosition(SwingConstants.RIGHT);
                            item.addActionListener(agnadirElementos(f));
                            popup.add(subInsertar);
                            addSeparadorSeguro(popup);
                            // Sorting items are added without `setHorizontalTextPosition`, unlike
                            // the other items.
                            JMenu subOrdenar = new JMenu(Messages.get("estrella.popup.ordenar_atributos"));
                            JMenuItem itemOrdNombre = new JMenuItem(Messages.get("estrella.popup.ordenar_alfabetico"));
                            itemOrdNombre.addActionListener(ordenarAtributosPorNombre(f));
                            subOrdenar.add(itemOrdNombre);
                            JMenuItem itemOrdTipo = new JMenuItem(Messages.get("estrella.popup.ordenar_tipo"));
                            itemOrdTipo.addActionListener(ordenarAtributosPorTipo(f));
                            subOrdenar.add(itemOrdTipo);
                            popup.add(subOrdenar);
                            addSeparadorSeguro(popup);
                            // marcar/desmarcar core fact table
                            if (f.tipoFigura() == Figura.TABLA_HECHOS) {
                                // Core-fact-table items apply only to type-10 figures. `figFact`
                                // is final so the lambdas can capture it.
                                final Figura figFact = f;
                                if (f.isCoreFactTable) {
                                    popup.add(item = new JMenuItem(Messages.get("estrella.popup.quitar_core")));
                                    // Unmarking resets the custom count and the assigned subpage
                                    // to 0. The subpage combo is refreshed afterwards so it no
                                    // longer reflects this table's pages.
                                    item.addActionListener(ev -> {
                                        Figura.Clonar();
                                        figFact.isCoreFactTable = false;
                                        figFact.numCustomFactTables = 0;
                                        figFact.subpaginaAsignada = 0;
                                        ActualizarSubpageCombo();
                                        cambios = true; repaint();
                                    });
                                } else {
                                    popup.add(item = new JMenuItem(Messages.get("estrella.popup.marcar_core")));
                                    item.addActionListener(ev -> {
                                        // The prompt is prefilled with the current custom count. A
                                        // cancel returns null and changes nothing.
                                        String sNum = JOptionPane.showInputDialog(this,
                                            Messages.get("estrella.popup.cuantas_custom"),
                                            String.valueOf(figFact.numCustomFactTables));
                                        if (sNum != null) {
                                            try {
                                                // The input is trimmed before parsing, so " 3 " is
                                                // accepted as 3. Non-numeric text throws
                                                // `NumberFormatException`, which is caught and
                                                // ignored, leaving the figure unchanged.
                                                int n = Integer.parseInt(sNum.trim());
                                                // Only positive counts mark the table. For example,
                                                // "3" sets core=true, count=3 and subpage 0, while
                                                // "0" or "-2" are ignored.
                                                if (n > 0) {
                                                    Figura.Clonar();
                                                    figFact.isCoreFactTable = true;
                                                    figFact.numCustomFactTables = n;
                                                    figFact.subpaginaAsignada = 0;
                                                    ActualizarSubpageCombo();
                                                    cambios = true; repaint();
                                                }
                                            } catch (NumberFormatException ex) { }
                                        }
                                    });
                                }
                                // mover a la subpagina seleccionada
                                if (subpageCombo.isVisible()) {
                                    // Only offered while the subpage combo is visible. It assigns
                                    // the fact table to the subpage current at click time.
                                    popup.add(item = new JMenuItem(Messages.get("estrella.popup.mover_subpagina") + subpaginaActual + ")"));
                                    item.addActionListener(ev -> {
                                        Figura.Clonar();
                                        figFact.subpaginaAsignada = subpaginaActual;
                                        cambios = true; repaint();
                                    });
                                }
                            } else if (subpageCombo.isVisible() && f.tipoFigura() == Figura.TABLA_DIMENSIONES) {
                                // asignar tabla de dimension a una subpagina
                                final Figura figDim = f;
                                // Type-11 figures get subpage items only while the combo is
                                // visible. `subpaginaAsignada` encodes the page: a value ≥0 is a
                                // single page, -1 is shared on all pages, and -2 means visible on
                                // the pages listed in `subpaginasVisibles`.
                                popup.add(item = new JMenuItem(Messages.get("estrella.popup.asignar_subpagina") + subpaginaActual + ")"));
                                item.addActionListener(ev -> {
                                    Figura.Clonar();
                                    figDim.subpaginaAsignada = subpaginaActual;
                                    cambios = true; repaint();
                                });
                                popup.add(item = new JMenuItem(Messages.get("estrella.popup.compartida")));
                                item.addActionListener(ev -> {
                                    Figura.Clonar();
                                    // -1 marks the table as shared. The checkbox dialog below
                                    // treats this value as all pages checked.
                                    figDim.subpaginaAsignada = -1;
                                    cambios = true; repaint();
                                });
                                popup.add(item = new JMenuItem(Messages.get("estrella.popup.config_visibilidad")));
                                // Builds one checkbox per subpage so the dimension can be shown on
                                // any subset of pages.
                                item.addActionListener(ev -> {
                                    JPanel panelCb = new JPanel();
                                    panelCb.setLayout(new BoxLayout(panelCb, BoxLayout.Y_AXIS));

                                    // Determinar el numero maximo de subpaginas, teniendo en cuenta TODAS las Core Fact Tables
                                    int maxPages = 0;
                                    Map<Integer, String> nombresSub = new HashMap<>();
                                    JCheckBox[] checkBoxes2 = new JCheckBox[maxPages + 1];
                                    checkBoxes2[0] = new JCheckBox(Messages.get("estrella.popup.principal"));
                                    
                                    // Scans every figure. Only core type-10 tables count: the
                                    // largest `numCustomFactTables` becomes `maxPages`, and
                                    // non-blank subpage names are collected. When two core tables
                                    // name the same index, the later figure's name wins.
                                    for (int ix = 0; ix < Figura.numeroDeFiguras(); ix++) {
                                        Figura fa = (Figura) Figura.VerFigura(ix);
                                        if (fa.tipoFigura() == Figura.TABLA_HECHOS && fa.isCoreFactTable) {
                                            if (fa.numCustomFactTables > maxPages) maxPages = fa.numCustomFactTables;
                                            if (fa.nombresSubpaginas != null) {
                                                for (Map.Entry<Integer, String> entry : fa.nombresSubpaginas.entrySet()) {
                                                    if (entry.getValue() != null && !entry.getValue().trim().isEmpty()) {
                                                        nombresSub.put(entry.getKey(), entry.getValue());
                                                    }
                                                }
                                            }
                                        }
                                    }

                                    List<JCheckBox> checks = new ArrayList<>();
                                    // Pages run from 0 to `maxPages` inclusive. For example,
                                    // `maxPages` = 2 gives three boxes for pages 0, 1 and 2. A
                                    // named page shows its name plus its index, and an unnamed
                                    // page gets the generic label plus its index.
                                    for (int i = 0; i <= maxPages; i++) {
                                        String nombre = nombresSub.get(i);
                                        if (nombre != null && !nombre.trim().isEmpty()) {
                                            nombre = nombre + Messages.get("estrella.popup.subpagina_par") + i + ")";
                                        } else {
                                            nombre = Messages.get("estrella.popup.subpagina") + i;
                                        }
                                        // Preselection follows the encoding. -1 checks every box.
                                        // -2 with a set checks the boxes whose index is in the
                                        // set. Any other value checks only the box equal to it, so
                                        // `subpaginaAsignada` = 1 checks box 1 alone.
                                        JCheckBox cb = new JCheckBox(nombre);
                                        
                                        // Marcar casilla basado en estado actual
                                        if (figDim.subpaginaAsignada == -1) cb.setSelected(true);
                                        else if (figDim.subpaginaAsignada == -2 && figDim.subpaginasVisibles != null) {
                                            cb.setSelected(figDim.subpaginasVisibles.contains(i));
                                        } else {
                                            cb.setSelected(figDim.subpaginaAsignada == i || (i == 0 && figDim.subpaginaAsignada == 0));
                                        }
                                        checks.add(cb);
                                        panelCb.add(cb);
                                    }

                                    JScrollPane scrollPane = new JScrollPane(panelCb);
                                    scrollPane.setPreferredSize(new Dimension(300, 200));
                                    
                                    int rs = JOptionPane.showConfirmDialog(this, scrollPane, Messages.get("estrella.popup.sel_subpaginas"), JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE);
                                    
                                    if (rs == JOptionPane.OK_OPTION) {
                                        // Rebuilds the visibility set from the checked boxes. The
                                        // figure first enters mode -2, and the set is created if
                                        // absent and cleared, so indices from a previous
                                        // configuration do not persist.
                                        Figura.Clonar();
                                        figDim.subpaginaAsignada = -2; // Modo multi-visibilidad
                                        if (figDim.subpaginasVisibles == null) figDim.subpaginasVisibles = new HashSet<>();
                                        figDim.subpaginasVisibles.clear();
                                        boolean allSelected = true;
                                        for (int i = 0; i < checks.size(); i++) {
                                            if (checks.get(i).isSelected()) figDim.subpaginasVisibles.add(i);
                                            else allSelected = false;
                                        }
                                        // The mode is then collapsed. All checked gives shared
                                        // (-1), and none checked puts the table on page 0. For
                                        // example, with three boxes and 0 and 2 checked, the set
                                        // is {0,2} and the mode stays -2. When all are checked,
                                        // the set still holds every index.
                                        if (allSelected) figDim.subpaginaAsignada = -1; // Si todo esta marcado es compartida
                                        else if (figDim.subpaginasVisibles.isEmpty()) figDim.subpaginaAsignada = 0; // Si nada marcado poner en principal
                                        
                                        cambios = true; repaint();
                                    }
                                });
                            }
                            addSeparadorSeguro(popup);
                            // dimensiones conformadas: sincronizar, marcar o desmarcar
                            if (f.tipoFigura() == Figura.TABLA_DIMENSIONES) {
                                // Conformed-dimension items apply only to type-11 figures. A
                                // figure already in a group gets sync and unmark items, and any
                                // other type-11 figure gets a mark item.
                                final Figura figConf = f;
                                if (f.conformada) {
                                    // The label includes the group name. Syncing calls the
                                    // registry for the whole `grupoConformada`, shows a
                                    // confirmation, and marks the diagram changed.
                                    JMenuItem itemSync = new JMenuItem(Messages.get("estrella.popup.sync_dim") + f.grupoConformada + ")");
                                    itemSync.setHorizontalTextPosition(SwingConstants.RIGHT);
                                    itemSync.addActionListener(new ActionListener() {
                                        @Override
                                        public void actionPerformed(ActionEvent ev) {
                                            ConformedDimensionRegistry.sincronizarTodas(figConf.grupoConformada);
                                            String msg = Messages.get("estrella.msg.dim_sync1") + figConf.nombreEfectivo() + Messages.get("estrella.msg.dim_sync2");
                                            JOptionPane.showMessageDialog(PanelDeEstrella.this,
                                                msg,
                                                Messages.get("estrella.popup.sincronizar"), JOptionPane.INFORMATION_MESSAGE);
                                            cambios = true;
                                            PanelDeEstrella.this.repaint();
                                        }
                                    });
                                    popup.add(itemSync);
                                    // Unmarking clears both the flag and the group name to ""
                                    // after `Figura.Clonar()`.
                                    popup.add(item = new JMenuItem(Messages.get("estrella.popup.desmarcar_dim")));
                                    item.setHorizontalTextPosition(SwingConstants.RIGHT);
                                    item.addActionListener(new ActionListener() {
                                        @Override
                                        public void actionPerformed(ActionEvent ev) {
                                            Figura.Clonar();
                                            figConf.conformada = false;
                                            figConf.grupoConformada = "";
                                            cambios = true;
                                            PanelDeEstrella.this.repaint();
                                        }
                                    });
                                } else {
                                    // Marking asks for a group name and registers the figure under
                                    // its trimmed form.
                                    popup.add(item = new JMenuItem(Messages.get("estrella.popup.marcar_dim")));
                                    item.setHorizontalTextPosition(SwingConstants.RIGHT);
                                    item.addActionListener(new ActionListener() {
                                        @Override
                                        public void actionPerformed(ActionEvent ev) {
                                            // Pedir TODOS los nombres de grupo existentes + opcion "Nuevo"
                                            String[] gruposExistentes = ConformedDimensionRegistry.getGruposNombres();
                                            String grupo = null;
                                            
                                            // When groups exist, a choice list is shown with the
                                            // new-group entry first and preselected. Otherwise the
                                            // user is asked directly for a new group name.
                                            if (gruposExistentes.length > 0) {
                                                List<String> grupos = new ArrayList<>();
                                                grupos.add(Messages.get("estrella.popup.nuevo_grupo"));
                                                for (String s : gruposExistentes) {
                                                    grupos.add(s);
                                                }
                                                String[] opciones = grupos.toArray(new String[0]);
                                                String seleccion = (String) JOptionPane.showInputDialog(
                                                    PanelDeEstrella.this,
                                                    Messages.get("estrella.msg.sel_grupo"),
                                                    Messages.get("estrella.titulo.dim_conf"), JOptionPane.QUESTION_MESSAGE,
                                                    null, opciones, opciones[0]);
                                                // Cancelling the choice list returns without further
                                                // prompts. The new-group entry is recognised by
                                                // comparing with its displayed text, so choosing it
                                                // opens a free-text prompt.
                                                if (seleccion == null) return; // cancelado
                                                if (seleccion.equals(Messages.get("estrella.popup.nuevo_grupo"))) {
                                                    grupo = JOptionPane.showInputDialog(null,
                                                        Messages.get("estrella.msg.nombre_grupo"),
                                                        Messages.get("estrella.titulo.nuevo_grupo"), JOptionPane.QUESTION_MESSAGE);
                                                } else {
                                                    grupo = seleccion;
                                                }
                                            } else {
                                                grupo = JOptionPane.showInputDialog(null,
                                                    Messages.get("estrella.msg.nombre_grupo"),
                                                    Messages.get("estrella.titulo.nuevo_grupo"), JOptionPane.QUESTION_MESSAGE);
                                            }
                                            // A null (cancelled) or blank name registers nothing.
                                            // The name is trimmed for the lookup, the registration
                                            // and the message.
                                            if (grupo != null && !grupo.trim().isEmpty()) {
                                                // Evaluated before `registrar` runs, so it reflects
                                                // the registry as it was before this call. The
                                                // creation notice is shown only when the name was
                                                // not found.
                                                boolean esNuevoGrupo = ConformedDimensionRegistry.buscar(grupo.trim()) == null;
                                                ConformedDimensionRegistry.registrar(grupo.trim(), figConf);
                                                cambios = true;
                                                PanelDeEstrella.this.repaint();
                                                if (esNuevoGrupo) {
                                                    JOptionPane.showMessageDialog(null,
                                                        Messages.get("estrella.msg.dim_creada1") + grupo.trim() + Messages.get("estrella.msg.dim_creada2") +
                                                        Messages.get("estrella.msg.dim_creada3") +
                                                        Messages.get("estrella.msg.dim_creada4") +
                                                        Messages.get("estrella.msg.dim_creada5"),
                                                        Messages.get("estrella.titulo.dim_creada"), JOptionPane.INFORMATION_MESSAGE);
                                                }
                                            }
                                        }
                                    });
                                }
                            }
                            addSeparadorSeguro(popup);
                            // Deleting goes through the `eliminarFigura` inner class, which calls
                            // `borrarAlgo()` on the current selection.
                            popup.add(item = new JMenuItem(Messages.get("estrella.popup.eliminar_figura")));
                            item.setHorizontalTextPosition(SwingConstants.RIGHT);
                            item.addActionListener(new eliminarFigura());
                            addSeparadorSeguro(popup);
                            // Copying goes through the `copiar` inner class, which calls
                            // `copiarFigura()`.
                            popup.add(item = new JMenuItem(Messages.get("estrella.popup.copiar")));
                            item.setHorizontalTextPosition(SwingConstants.RIGHT);
                            item.addActionListener(new copiar());
                            popup.show(e.getComponent(), x, y);
                        }
                    }

                } else {
                    // When the selection is not a figure, `seleccionado` is used as a connector
                    // index. The point menu appears only if (x, y) lies on that connector.
                    ConectorEstrella c = (ConectorEstrella) ConectorEstrella.VerConector(seleccionado);
                    if (c.PuntoPerteneceConector(x, y)) {
                        popup = new JPopupMenu();
                        JMenuItem item;
                        popup.add(item = new JMenuItem(Messages.get("estrella.popup.eliminar_punto")));
                        item.setHorizontalTextPosition(SwingConstants.RIGHT);
                        // Both point actions receive the click coordinates, so the point removed
                        // or inserted is the one under the cursor.
                        item.addActionListener(eliminarPunto(c, x, y));
                        popup.add(item = new JMenuItem(Messages.get("estrella.popup.incorporar_punto")));
                        item.setHorizontalTextPosition(SwingConstants.RIGHT);
                        item.addActionListener(agregarPunto(c, x, y));
                        popup.show(e.getComponent(), x, y);
                    } else {
                        // A right click off the selected connector clears the selection, so the
                        // next right click falls into the canvas-wide menu.
                        seleccionado = -1;
                    }
                }

            } else if (e.isAltDown()) {

            } else {  //doble click sobre una figura    
                // Non-right, non-Alt clicks are only handled for figures. `seleccionadoEsFigura`
                // is tested again after `esFigura(x, y)` because that call governs which item the
                // click hit.
                if (seleccionadoEsFigura) {
                    esFigura(x, y);
                    if (seleccionadoEsFigura) {
                        Figura f = (Figura) Figura.VerFigura(seleccionado);
                        if (f.estaSeleccionada(x, y)) {
                            // Opens a dialog only on the second qualifying click. For example,
                            // click 1 on a figure sets `dobleClick` to true and click 2 opens the
                            // dialog and sets it back to false.
                            if (dobleClick) {
                                if (esClave) {
                                    Clave cAux = claveSeleccionada;
                                    claveSeleccionada = null;
                                    esClave = false;
                                    // The dialog is created for the figure and the hit key. The
                                    // indices are then reset and the panel repainted, as in the
                                    // sibling branches.
                                    VModificarClave dialogo = new VModificarClave(null, f, cAux);
                                    indiceClave = -1;
                                    indiceDato = -1;
                                    indiceDD = -1;
                                    indiceElemento = -1;
                                    repaint();

                                } else if (esDato) {
                                    Dato dAux = datoSeleccionado;
                                    datoSeleccionado = null;
                                    esDato = false;
                                    VModificarDato dialogo = new VModificarDato(null, f, dAux);
                                    indiceClave = -1;
                                    indiceDato = -1;
                                    indiceDD = -1;
                                    indiceElemento = -1;
                                    repaint();
                                } else if (esDD) {
                                    DimensionDegenerada dDAux = dDSeleccionada;
                                    dDSeleccionada = null;
                                    esDD = false;
                                    VModificarDD dialogo = new VModificarDD(null, f, dDAux);
                                    indiceClave = -1;
                                    indiceDato = -1;
                                    indiceDD = -1;
                                    indiceElemento = -1;
                                    repaint();
                                } else if (esElemento) {
                                    nomElemento = elementoSeleccionado;
                                    elementoSeleccionado = "";
                                    esElemento = false;
                                    VModificarElemento dialogo = new VModificarElemento(null, f, nomElemento);

                                    indiceClave = -1;
                                    indiceDato = -1;
                                    indiceDD = -1;
                                    indiceElemento = -1;
                                    repaint();
                                } else {
                                    // No sub-item was hit, so the figure-wide configuration dialog
                                    // is created instead.
                                    VConfigFiguraEstrella dialogo = new VConfigFiguraEstrella(null, f);
                                }
                                dobleClick = false;
                            } else {
                                dobleClick = true;
                            }
                        }
                    }
                }
            }
            // Repaints after either the menu or the double-click path so selection changes become
            // visible.
            repaint();
        } else if (seleccionado == -1) {//no hay nada seleccionado
            //menu seleccionar todo, crear figuras y demas
            popup = new JPopupMenu();
            // The canvas menu is only shown on a right click. A left click with nothing selected
            // still rebuilds `popup` but shows nothing.
            if (e.isMetaDown()) {
                JMenuItem item;
                popup.add(item = new JMenuItem(Messages.get("estrella.popup.inc_hechos")));
                item.setHorizontalTextPosition(SwingConstants.RIGHT);
                item.addActionListener(agregarTHechos());

                popup.add(item = new JMenuItem(Messages.get("estrella.popup.inc_dimension")));
                item.setHorizontalTextPosition(SwingConstants.RIGHT);
                item.addActionListener(agregarTDimension());

                popup.add(item = new JMenuItem(Messages.get("estrella.popup.inc_conector")));
                item.setHorizontalTextPosition(SwingConstants.RIGHT);
                item.addActionListener(agregarConector());
                addSeparadorSeguro(popup);

                // True if any single figure hides its attributes or shows only its name. This
                // makes the reset item appear even when the global flags are all false.
                boolean hayAlgunaNoCompleta = false;
                for (int j = 0; j < Figura.numeroDeFiguras(); j++) {
                    Figura f = (Figura) Figura.VerFigura(j);
                    if (f.ocultarAtributos() || f.mostrarSoloNombre()) {
                        hayAlgunaNoCompleta = true;
                    }
                }

                // The "show all tables" reset clears all three global flags and, for every figure,
                // both per-figure hiding flags.
                if (ocultarAtributosTablas || vistaSimplificada || mostrarSoloNombreTablas || hayAlgunaNoCompleta) {
                    popup.add(item = new JMenuItem(Messages.get("estrella.popup.mostrar_tablas")));
                    item.setHorizontalTextPosition(SwingConstants.RIGHT);
                    item.addActionListener(new ActionListener() {
                        @Override
                        public void actionPerformed(ActionEvent e) {
                            mostrarSoloNombreTablas = false;
                            cambios = true;
                            vistaSimplificada = false;
                            ocultarAtributosTablas = false;
                            for (int j = 0; j < Figura.numeroDeFiguras(); j++) {
                                Figura f = (Figura) Figura.VerFigura(j);
                                f.cambiarOcultacionAtributos(false);
                                f.cambiarMostrarSoloNombre(false);
                            }
                            repaint();
                        }
                    });
                }
                // The attribute, name-only and simplified-view toggles are only offered while
                // tables are not in global name-only mode.
                if (!mostrarSoloNombreTablas) {
                    if (ocultarAtributosTablas) {
                        popup.add(item = new JMenuItem(Messages.get("estrella.popup.mostrar_atributos_todas")));
                        item.setHorizontalTextPosition(SwingConstants.RIGHT);
                        item.addActionListener(ocultarMostrarAtributosTablas());
                    } else {
                        popup.add(item = new JMenuItem(Messages.get("estrella.popup.ocultar_atributos_todas")));
                        item.setHorizontalTextPosition(SwingConstants.RIGHT);
                        item.addActionListener(ocultarMostrarAtributosTablas());
                    }

                    if (!mostrarSoloNombreTablas) {
                        popup.add(item = new JMenuItem(Messages.get("estrella.popup.mostrar_nombres_todas")));
                        item.setHorizontalTextPosition(SwingConstants.RIGHT);
                        item.addActionListener(new ActionListener() {
                            @Override
                            public void actionPerformed(ActionEvent e) {
                                // Reached only when `mostrarSoloNombreTablas` is false, so the
                                // negation sets it to true. Each figure's `alto` and `ancho` are
                                // set to 1 before switching it to name-only.
                                mostrarSoloNombreTablas = !mostrarSoloNombreTablas;
                                for (int j = 0; j < Figura.numeroDeFiguras(); j++) {
                                    Figura f = (Figura) Figura.VerFigura(j);
                                    f.alto = 1;
                                    f.ancho = 1;
                                    f.cambiarMostrarSoloNombre(true);
                                }
                                cambios = true;
                                repaint();
                            }
                        });
                    }

                    // The label depends on the current mode, and both labels share the
                    // `simplificarRepresentacion()` listener.
                    if (vistaSimplificada) {
                        popup.add(item = new JMenuItem(Messages.get("estrella.popup.mostrar_dominios")));
                        item.setHorizontalTextPosition(SwingConstants.RIGHT);
                        item.addActionListener(simplificarRepresentacion());
                    } else {
                        popup.add(item = new JMenuItem(Messages.get("estrella.popup.mostrar_simplificada")));
                        item.setHorizontalTextPosition(SwingConstants.RIGHT);
                        item.addActionListener(simplificarRepresentacion());
                    }
                }

                // Fit-to-content, select-all and paste are always present in the canvas menu.
                popup.add(item = new JMenuItem(Messages.get("estrella.popup.ajustar_todas")));
                item.setHorizontalTextPosition(SwingConstants.RIGHT);
                item.addActionListener(ajustarContenidoTablas());

                popup.add(item = new JMenuItem(Messages.get("estrella.popup.seleccionar_todo")));
                item.setHorizontalTextPosition(SwingConstants.RIGHT);
                item.addActionListener(seleccionarTodasTablas());
                addSeparadorSeguro(popup);
                popup.add(item = new JMenuItem(Messages.get("estrella.popup.pegar")));
                item.setHorizontalTextPosition(SwingConstants.RIGHT);
                item.addActionListener(pegarAlgo());
                addSeparadorSeguro(popup);
                // anyadir nueva hoja al diagrama
                popup.add(item = new JMenuItem(Messages.get("estrella.popup.anyadir_hoja")));
                // Adds a new sheet through the shared `tabsEstrella` of `GUIPaneles`.
                item.setHorizontalTextPosition(SwingConstants.RIGHT);
                item.addActionListener(new ActionListener() {
                    @Override
                    public void actionPerformed(ActionEvent ev) {
                        GUIPaneles.tabsEstrella.nuevaHoja();
                    }
                });
                // menu insertar dimension conformada
                if (ConformedDimensionRegistry.size() > 0) {
                    // Only offered when the registry has at least one group, which keeps
                    // `grupos[0]` valid as the dialog's default.
                    addSeparadorSeguro(popup);
                    popup.add(item = new JMenuItem(Messages.get("estrella.popup.insertar_dim")));
                    item.setHorizontalTextPosition(SwingConstants.RIGHT);
                    item.addActionListener(new ActionListener() {
                        @Override
                        public void actionPerformed(ActionEvent ev) {
                            // `grupos` supplies the visible choices and `nombresGrupo` the value
                            // passed on. The two arrays are used as parallel arrays indexed alike.
                            String[] grupos = ConformedDimensionRegistry.getGrupos();
                            String[] nombresGrupo = ConformedDimensionRegistry.getGruposNombres();
                            String seleccion = (String) JOptionPane.showInputDialog(null,
                                Messages.get("estrella.msg.sel_dim_insertar"),
                                Messages.get("estrella.titulo.insertar_dim"), JOptionPane.QUESTION_MESSAGE,
                                null, grupos, grupos[0]);
                            if (seleccion != null) {
                                // Encontrar el indice
                                int idx = -1;
                                // Finds the first entry equal to the choice. For example, with
                                // grupos = [A, B], choosing B gives idx 1, so `nombresGrupo[1]` is
                                // inserted.
                                for (int k = 0; k < grupos.length; k++) {
                                    if (grupos[k].equals(seleccion)) { idx = k; break; }
                                }
                                if (idx >= 0) {
                                    GUIPaneles.tabsEstrella.insertarDimensionConformada(nombresGrupo[idx]);
                                }
                            }
                        }
                    });
                }
                // menu traducir nombres
                addSeparadorSeguro(popup);
                // Name translation is added as the last canvas item and delegates to
                // `traducirNombres()`.
                JMenuItem traducir = new JMenuItem(Messages.get("estrella.traducir.titulo"));
                traducir.addActionListener(ev -> traducirNombres());
                popup.add(traducir);

                popup.show(e.getComponent(), x, y);
            }
        }

    }

    /**
     * Listener for the figure menu's copy item, which delegates to `copiarFigura()`.
     * Unlike eliminarFigura, it neither repaints nor sets cambios.
     */
    class copiar implements ActionListener {

        @Override
        public void actionPerformed(ActionEvent e) {
            copiarFigura();
        }
    }

    /**
     * Listener for the figure menu's delete item. It deletes the current selection, repaints, then
     * marks the diagram as changed.
     */
    class eliminarFigura implements ActionListener {

        @Override
        public void actionPerformed(ActionEvent e) {
            borrarAlgo();
            repaint();
            cambios = true;
        }
    }

	/*
	 * Mouse handling for a diagram panel. A pending figure follows the pointer on the grid, and a drag
	 * either moves one figure or connector point, moves a whole multi-selection, draws a selection
	 * rectangle or pans the view. All state lives in public static fields shared with the toolbars.
	 * The first drag event has no anchor in posAntX/posAntY, so it picks the mode and records the
	 * anchor, and later drag events do the moving. mouseReleased clears the anchor and, after a
	 * rectangle drag, rebuilds the selection. Figura.Clonar runs at most once per drag, before the
	 * first change.
	 */
// \cond NODOC
@Override public void mouseMoved(MouseEvent e) {
	e.consume();
	this.requestFocus();
	GUIBarrasHerramientas.TBDiagrama.pulsadoEstrella = "";
	dobleClick=false;
	// para cambiar el tipo de cursor
	if (Cursor.getPredefinedCursor(cursorTipo) != this.getCursor())
		this.cursor(cursorTipo);
	
	// se está colocando figura??
	if (prueba != null) {
		// Raw event coordinates, without zoom or offset, are used to place the pending figure.
		int x = e.getX();
		int y = e.getY();
		
		// (v+pasoR/2)/pasoR*pasoR rounds to the nearest grid line; with pasoR=10, 27 gives 30 and
		// 24 gives 20. A pasoMinimo of zero would throw ArithmeticException.
		int pasoR = VPrincipal.Preferencias.pasoMinimo;
		// "ajustamos a rejilla"
		if ((((x+pasoR/2)/pasoR)!=(((prueba.x+pasoR/2)/pasoR)) ||
				 (((y+pasoR/2)/pasoR)!=(((prueba.y+pasoR/2)/pasoR))))) {
			prueba.x = ((x+pasoR/2)/pasoR)*pasoR; // miramos si se tiene que alinear a rejilla de nuevo
			prueba.y = ((y+pasoR/2)/pasoR)*pasoR;
			repaint();
		}
	}
}
//\endcond


// \cond NODOC
@Override public void mouseReleased(MouseEvent e) {
	// Lets the next drag store one history snapshot again.
	movimientoGuardado = false; // resetear flag para el proximo movimiento
	// el usuario ha soltado el el click que inicio el movimiento
	if (moviendo==true) {
		// A pan ends here and returns early, so no selection is computed for it.
		GUIBarrasHerramientas.TBEstandar.corregirFlechas();	 // corregir flechas
		moviendo=false;
		seleccionando=false;
		repaint();
		return; // ha sido un movimiento en modo moviendo
	}

	// click derecho o soltar mientras se mueve una figura (con panel y diagrama pulsados)
	if (e.isMetaDown()==true || e.isAltDown()==true) return;

	GUIBarrasHerramientas.TBDiagrama.pulsadoEstrella = "";

	e.consume();
	// quitar ultima posición donde se clikó
	posAntX = -1; posAntY = -1;
	// The offset goes back to screen pixels because the rectangle is in screen pixels; with zoom 2
	// and movidoX 10, moverX is 20, and a corner at 100 maps to (100+20)/2 = 60 in model units,
	// matching mouseDragged's 100/2+10.
	int moverX = (int)(movidoX*zoom); // para desplazar
	int moverY = (int)(movidoY*zoom);
	this.requestFocus();
	// acaba de hacerse un drag??
	if (cursorTipo == Cursor.MOVE_CURSOR)
		this.cursor(Cursor.DEFAULT_CURSOR);   // recuperar cursor
	// hay que hacer una selección multiple??
	if (seleccionando) {

		// Rebuilt from empty, so a rectangle replaces the previous selection rather than adding to
		// it.
		seleccionados = new Vector(); // vaciamos para recalcular
		seleccionadosC = new Vector();

		// cuales son las esquinas del area seleccionada??
		int ox; // x origen
		int dx; // x destino
		// The drag may go up or left, so the corners are ordered before the containment test.
		if (this.seleccionandoXo < this.seleccionandoXd) {ox=this.seleccionandoXo;dx=this.seleccionandoXd;}
		else {ox=this.seleccionandoXd;dx=this.seleccionandoXo;}
		int oy; // y origen
		int dy; // y destino
		if (this.seleccionandoYo < this.seleccionandoYd) {oy=this.seleccionandoYo;dy=this.seleccionandoYd;}
		else {oy=this.seleccionandoYd;dy=this.seleccionandoYo;}


		// buscar las figuras contenidas en el area seleccionada
		for(int i=0;i<Figura.numeroDeFiguras();i++) {
			Figura f=(Figura)Figura.VerFigura(i);            

			// Only figures visible on the current subpage can be selected.
			if(f.esVisibleEnSubpagina(subpaginaActual)){
				
			
            // metemos la figura si esta dentro del area seleccionada
			// la figura es seleccionada si la posición x e y esta dentro del area de seleccion
			if (f.x >= ((ox+moverX)/zoom) && f.x <= ((dx+moverX)/zoom) && 
					f.y >= ((oy+moverY)/zoom) && f.y <= ((dy+moverY)/zoom))
				seleccionados.add(f);	
            }
		}
		// ahora buscamos todos los conectores que unan a las figuras seleccionadas
		for(int i=0;i<ConectorEstrella.numeroDeConectores();i++) {
			// A connector is taken only when both its ends are among the selected figures; each
			// check scans the whole selection.
			ConectorEstrella c = (ConectorEstrella)ConectorEstrella.VerConector(i);            

			boolean estan;
			// el origen esta en los seleccionados??
			estan=false;
			for(int j=0;j<seleccionados.size();j++) {
				Figura f = (Figura)seleccionados.elementAt(j);
				if (f.identificador() == c.origen()) estan=true;
			}
			// lo esta. comprobamos que el destino también
			if (estan==true) {
				estan=false;
				for(int j=0;j<seleccionados.size();j++) {
					Figura f = (Figura)seleccionados.elementAt(j);
					if (f.identificador() == c.destino()) estan=true;
				}
				// metemos el conector
				if (estan==true) seleccionadosC.add(c);
			}
		}
	}

	if (moviendo==true) GUIBarrasHerramientas.TBEstandar.corregirFlechas();

	// reiniciamos variables de control
	moviendo=false;
	seleccionando=false;

	// hacemos pintar el panel
	repaint();
}
//\endcond


// \cond NODOC
@Override public void mouseDragged(MouseEvent e) {
	e.consume();

	GUIBarrasHerramientas.TBDiagrama.pulsadoEstrella = "";

	dobleClick=false;
	// Pointer in model coordinates: divide by zoom, then add the offset.
	int x = (int)(e.getX()/zoom) + movidoX; // cálculo de las posiciones 
	int y = (int)(e.getY()/zoom) + movidoY;

	int pasoR = VPrincipal.Preferencias.pasoMinimo; // posiciones alineadas con rejilla

	// Panning bypasses every other mode and updates the scrollbars through notifyScrollChanged.
	if (moviendo==true) {
		movidoX = movidoXinicial + (int)((moviendoX - e.getX())/zoom);
		movidoY = movidoYinicial + (int)((moviendoY - e.getY())/zoom);
		notifyScrollChanged();
		repaint();
		return;
	}
	
	// click derecho o arrastrar mientras se mueve una figura (con panel y diagrama pulsados)
	if (e.isMetaDown()==true || e.isAltDown()) return;

	int ox,dx,oy,dy; // coordenadas del area de selección
	if (seleccionandoXo < seleccionandoXd) {ox=seleccionandoXo;dx=seleccionandoXd;}
	else {ox=seleccionandoXd;dx=seleccionandoXo;}
	if (seleccionandoYo < seleccionandoYd) {oy=seleccionandoYo;dy=seleccionandoYd;}
	else {oy=seleccionandoYd;dy=seleccionandoYo;}

	// A multi-selection exists and no figure is pending.
	if (prueba==null && seleccionados.isEmpty()==false) {
		if (posAntX!=-1 && posAntY!=-1) {
			// se ha movido una selección multiple
			if ((posAntX/pasoR*pasoR)!=(x/pasoR*pasoR) || (posAntY/pasoR*pasoR)!=(y/pasoR*pasoR)) {
				// guardada en el historial antes del primer movimiento
				if (!movimientoGuardado) {
					// History snapshot taken before the first change of this drag only.
					Figura.Clonar();
					movimientoGuardado = true;
				}
				for(int i=0;i<seleccionados.size();i++) {
					Figura f = (Figura)seleccionados.elementAt(i);
					f.x = f.x + (x/pasoR*pasoR - posAntX/pasoR*pasoR);
					f.y = f.y + (y/pasoR*pasoR - posAntY/pasoR*pasoR);
					guardarPosicionSubpagina(f);
				}
				// Intermediate points of the selected connectors shift by the same delta, so
				// connectors between moved figures keep their shape.
				for(int i=0;i<seleccionadosC.size();i++) { // movemos conectores
					ConectorEstrella c = (ConectorEstrella)seleccionadosC.elementAt(i);
					// recorremos los puntos  del conector
					for(int j=0;j<c.puntosIntermedios().size();j++) {
						Punto p = c.verPunto(j);
						p.x = p.x + (x/pasoR*pasoR - posAntX/pasoR*pasoR);
						p.y = p.y + (y/pasoR*pasoR - posAntY/pasoR*pasoR);
					}
				}
				// The anchor moves to the new truncated cell, so the next event applies only the
				// further delta.
				posAntX = x/pasoR*pasoR;		
				posAntY = y/pasoR*pasoR;      
				cambios=true; // indicamos que hay algún cambio sin guardar
				repaint(); // volver a repintar
			}
		} else {
			// ponemos el cursor de movimiento si estamos arrastrando una figura de las seleccionadas
			Figura fig;
			// First drag event with no anchor: a press on any selected figure starts a move,
			// otherwise a new rectangle starts.
			boolean iniciamos=false;
			for(int j=0;j<seleccionados.size();j++) {
				fig=(Figura)seleccionados.elementAt(j);
				// miramos si hemos encontrado la figura sobre la que hay el cursor
				if (x >= fig.x-fig.ancho/2 && x <= fig.x+fig.ancho/2 &&
						y >= fig.y-fig.alto/2 && y <= fig.y+fig.alto/2)
				{
					iniciamos=true;
				}
			}
			if (iniciamos==true) {
				// poner cursor de movimiento
				this.cursor(Cursor.MOVE_CURSOR);

				// This anchor is rounded, while later deltas truncate.
				posAntX = (x+pasoR/2)/pasoR*pasoR; // guardar posicion antes del cursor
				posAntY = (y+pasoR/2)/pasoR*pasoR;
			} else {
				// incializar el array de seleccionados
				seleccionados = new Vector();
				seleccionadosC = new Vector();
				// comenzar un arrastre para realizar una selección múltiple
				seleccionando = true;
				// The rectangle starts as a single point at the screen position of the event.
				seleccionandoXo = e.getX();
				seleccionandoYo = e.getY();
				seleccionandoXd = e.getX();
				seleccionandoYd = e.getY();

				seleccionado=-1; // quitar figura seleccionada
			}
		}
	} else { // procesamos el arrastre
		if (seleccionando == true) {
			// Only the moving corner changes; the repaint draws the rectangle.
			seleccionandoXd = e.getX();
			seleccionandoYd = e.getY();

			repaint(); // hay que repintar para mostrar el rectangulo
			seleccionado=-1; // quitar figura seleccionada
		} else if (posAntX!=-1 && posAntY!=-1 && prueba==null && seleccionados.isEmpty()) {
			// realizar un movimiento
			// realizar un movimiento de una figura

			if (seleccionado!=-1) {// permitir movimiento
				if (seleccionadoEsFigura==true) { // si es una figura se mueve
					Figura fig = (Figura)Figura.VerFigura(seleccionado); // obtenemos la figura
					// hemos conseguido una posición que está en otra parrilla?
					if (((posAntX+pasoR/2)/pasoR!=(x+pasoR/2)/pasoR) || ((posAntY+pasoR/2)/pasoR!=(y+pasoR/2)/pasoR)) {
						// guardada en el historial antes del primer movimiento
						if (!movimientoGuardado) {
							Figura.Clonar();
							movimientoGuardado = true;
						}
						fig.x=(x+pasoR/2)/pasoR*pasoR; // le damos posición alineada con parrilla
						fig.y=(y+pasoR/2)/pasoR*pasoR;
						guardarPosicionSubpagina(fig);
						posAntX = (x+pasoR/2)/pasoR*pasoR; // guardamos para el siguiente movimiento
						posAntY = (y+pasoR/2)/pasoR*pasoR;		
						
						repaint(); // volver a repintar
						cambios=true;
					}
				} else { // el movimiento es en un punto de un conector
					// An anchor on a connector with index -1 means the press hit the connector's
					// line but none of its points, so nothing moves.
					ConectorEstrella C = (ConectorEstrella)ConectorEstrella.VerConector(seleccionado); // obtenemos el conector
					if (index!=-1) {
						Punto p = C.verPunto(index); // obtenemos el punto
						// guardada en el historial antes del primer movimiento
						if (!movimientoGuardado) {
							Figura.Clonar();
							movimientoGuardado = true;
						}
						// The point follows the unsnapped pointer, while the anchor is stored
						// snapped.
						p.x = x;
						p.y = y;
						// remplazamos el punto
						posAntX = (x+pasoR/2)/pasoR*pasoR; // para el siguiente movimiento guardamos la posicion
						posAntY = (y+pasoR/2)/pasoR*pasoR;
						// Writes the changed point back into the connector at the same position.
						C.remplazarPunto(index, p);

						repaint();
						cambios=true;
					}
				}
			}
		} else {
			// First drag event with a single selection: the anchor is set only if the press lands
			// on the selected element.
			if (posAntX==-1 && posAntY==-1 && seleccionado!=-1 && prueba==null) { // cambiar el cursor si está encima de la parte seleccionada
				if (seleccionadoEsFigura==true) {
					Figura fig = (Figura)Figura.VerFigura(seleccionado); // obtenemos la figura
					if (x >= fig.x-fig.ancho/2 && x <= fig.x+fig.ancho/2 &&
							y >= fig.y-fig.alto/2 && y <= fig.y+fig.alto/2) // incio (con cursor sobre la figura)
					{
						this.cursor(Cursor.MOVE_CURSOR);
						posAntX = (x+pasoR/2)/pasoR*pasoR; // para el siguiente movimiento guardamos la posicion
						posAntY = (y+pasoR/2)/pasoR*pasoR;
					}
				} else { // en un conector
					ConectorEstrella C = (ConectorEstrella)ConectorEstrella.VerConector(seleccionado); // obtenemos el conector
					if (C.PuntoPerteneceConector(x, y)) {
						this.cursor(Cursor.MOVE_CURSOR);
						posAntX = (x+pasoR/2)/pasoR*pasoR; // para el siguiente movimiento guardamos la posicion
						posAntY = (y+pasoR/2)/pasoR*pasoR;
						// localizamos si se ha pulsado exactamente sobre un punto
						index = -1;
						// Scanning from the last point to the first lets later matches overwrite
						// earlier ones, so when several points lie within 5 units the lowest index
						// wins.
						for(int i=C.numeroDePuntos()-1;i>=0;i--) {
							Punto p = C.verPunto(i);
							if (p.x() <= x+5 && x-5 <= p.x() && // hay un pequeño margen para escoger el punto más cercano porque si no los puntos son difíciles de seleccionar
									p.y() <= y+5 && y-5 <= p.y())
								index=i;						
						}
					} else {
						// A drag that starts off the selected connector drops the selection and
						// its point index.
						seleccionado=-1; // no hay figura seleccionada para mover
						idOrigen = -1;
						idDestino = -1;
						index = -1;
						repaint();
					}
				}
			}
		}
	}

	for(int i=0;i<Figura.numeroDeFiguras();i++) {
		Figura fig=(Figura)Figura.VerFigura(i);
	}
}
//\endcond

	/*
	 * Turns mouse, wheel and keyboard input on a star-schema diagram into edits, keeping all
	 * interaction state in static fields that other windows and toolbars read and write. mousePressed
	 * picks a mode from the button, the modifiers, cursorTipo and whether a pending figure sits in
	 * prueba: it can pan, place a figure, build a connector over two clicks (origin figure, then
	 * destination, then key checks), or select and start a rubber band. mouseWheelMoved zooms around
	 * the pointer or scrolls through movidoX/movidoY, and always calls clampScroll afterwards.
	 * keyPressed nudges the single selection and maps Ctrl shortcuts to file and undo actions.
	 */
	@Override
	public void mousePressed(MouseEvent e)
	{
		VPrincipal.barrasHerramientas.TBDiagrama.pulsadoEstrella = "";
		esClave = false;
		esDato = false;

		e.consume();

		// The scroll offset is converted to screen pixels so each hit test can compute (x +
		// moverX) / zoom in diagram units.
		int
				x = e.getX(),
				y = e.getY(),

				moverX = (int) (movidoX * zoom),
				moverY = (int) (movidoY * zoom);

		seleccionando = false;

		// The middle button always pans, whatever the tool. It returns before the key indices are
		// reset.
		if (e.getButton() == 2)
		{
			moviendo = true;
			moviendoX = e.getX();
			moviendoY = e.getY();
			movidoXinicial = movidoX;
			movidoYinicial = movidoY;
			return;
		}

		indiceClave = -1;
		indiceDato = -1;
		indiceDD = -1;
		indiceElemento = -1;

		// Meta is set for the right button. This path only hit-tests connectors after esFigura,
		// and starts a rubber band when nothing is hit and no group is selected.
		if (e.isMetaDown())
		{
			claveOrigen = "";
			claveDestino = "";

			if (prueba == null)
			{
				seleccionado = -1;

				esFigura(e.getX(), e.getY());

				// Connectors are scanned from last to first, so the latest one added wins and the
				// scan stops at the first hit.
				for (int j = ConectorEstrella.numeroDeConectores(); j > 0 && seleccionado == -1; )
				{
					j--;
					ConectorEstrella
							c = (ConectorEstrella) ConectorEstrella.VerConector(j);

					if (cursorTipo == 0 && c.PuntoPerteneceConector(x, y))
					{
						seleccionado = j;
						index = -1;
						seleccionados = new Vector<Figura>();
						seleccionadosC = new Vector<ConectorEstrella>();
						seleccionadoEsFigura = false;
					}

				}
				if (seleccionado == -1 && seleccionados.isEmpty())
				{
					seleccionandoXo = e.getX();
					seleccionandoYo = e.getY();
					seleccionandoXd = e.getX();
					seleccionandoYd = e.getY();
					seleccionando = true;
				}
			}

			repaint();

		}
		else if (!e.isAltDown())
		{


			// cursorTipo 8 makes a left press pan, the same as the middle button.
			if (cursorTipo == 8)
			{
				moviendo = true;
				moviendoX = e.getX();
				moviendoY = e.getY();
				movidoXinicial = movidoX;
				movidoYinicial = movidoY;
			}
			else if (prueba != null)
			{

				if (prueba.tipo == Figura.TABLA_HECHOS || prueba.tipo == Figura.TABLA_DIMENSIONES)
				{
					// Clonar runs before each change, pairing with Deshacer and Repetir on Ctrl+Z
					// and Ctrl+Y.
					Figura.Clonar();

					// Example: prueba.x = 300, zoom = 1.5 and movidoX = 20 place the figure at 20
					// + 200 = 220.
					Figura.AgnadeFigura(
							prueba.tipo,
							movidoX + (int) (prueba.x / zoom),
							movidoY + (int) (prueba.y / zoom));

					// The new figure is taken to be the last one in the list.
					Figura addedFig = (Figura) Figura.VerFigura(Figura.numeroDeFiguras() - 1);
					if (addedFig != null) {
						guardarPosicionSubpagina(addedFig);
						if (subpaginaActual != -1) {
							addedFig.subpaginaAsignada = subpaginaActual;
						}
					}
					cambios = true;

					if (figurasSeguidas)
					{

						int pruebaX = prueba.x;
						int pruebaY = prueba.y;
						prueba = new Figura(prueba.tipo);

						prueba.x = pruebaX;
						prueba.y = pruebaY;

					}
					else
					{
						prueba = null;
					}
				}
				else
				{
					// First connector click: the first visible figure under the pointer, in list
					// order, becomes the origin.
					if (seleccionado == -1)
					{
						int j = 0;

						for (; j < Figura.numeroDeFiguras() && seleccionado == -1; )
						{
							Figura
									f = (Figura) Figura.VerFigura(j);

							if (!f.esVisibleEnSubpagina(subpaginaActual))
							{
								j++;
								continue;
							}

							if (((x + moverX) / zoom) >= f.x - f.ancho / 2
									&& ((x + moverX) / zoom) <= f.x + f.ancho / 2
									&& ((y + moverY) / zoom) >= f.y - f.alto / 2
									&& ((y + moverY) / zoom) <= f.y + f.alto / 2)
							{
								seleccionado = j;

								int origen = seleccionado;

								fOrigen = (Figura) Figura.VerFigura(seleccionado);
								claOrigen = null;

								// clickEnClave sets indiceClave when the press lands on one of the
								// figure's keys. Otherwise a dialog asks for the origin key.
								if(clickEnClave(fOrigen, x, y))
								{
									Clave aux = (Clave) fOrigen.VerClave(indiceClave);

									claOrigen = aux;
									indiceClave = -1;
								}
								else
								{
									claOrigenCreado = false;
									new VElegirClaveOrigen(null, fOrigen);

									if(claOrigen == null)
									{
										resetIndicesConector();
									}
								}

							}

							j++;
						}

						// Bend points restart after every origin click, whether or not a figure
						// was hit.
						puntosIntermedios = new Vector<Punto>();
					}
					else
					{
						int j = 0;
						// The origin is kept so that a click on empty space can restore it.
						int origen = seleccionado;

						seleccionado = -1;

						for (; j
								< Figura.numeroDeFiguras() && seleccionado == -1; )
						{
							Figura
									f = (Figura) Figura.VerFigura(j);

							if (!f.esVisibleEnSubpagina(subpaginaActual))
							{
								j++;
								continue;
							}

							if (((x + moverX) / zoom) >= f.x - f.ancho / 2
									&& ((x + moverX) / zoom) <= f.x + f.ancho / 2
									&& ((y + moverY) / zoom) >= f.y - f.alto / 2
									&& ((y + moverY) / zoom) <= f.y + f.alto / 2)
							{
								seleccionado = j;

								fDestino = (Figura) Figura.VerFigura(j);

								// Two distinct figures of type 10 cannot be linked.
								if(fOrigen.tipoFigura() == Figura.TABLA_HECHOS &&
										fDestino.tipoFigura() == Figura.TABLA_HECHOS &&
										fOrigen != fDestino)
								{
									error(Messages.get("estrella.error.fact_fact"));

									resetIndicesConector();
									return;
								}

								// Clicking the origin figure again cancels the connector.
								if(fDestino != fOrigen)
								{

									if(clickEnClave(fDestino, x, y))
									{
										Clave aux = (Clave) fDestino.VerClave(indiceClave);

										claDestino = aux;
										indiceClave = -1;
									}
									else
									{
										claDestinoCreado = false;
										new VElegirClaveDestino(null, fOrigen, claOrigen, fDestino);

										if(claDestino == null)
										{
											resetIndicesConector();
										}
									}

									if(claDestino != null &&
										claOrigen != null)
									{
										// Keys of equal type are rejected, a type 1 and type 2
										// pair is rejected, and domains must match.
										if(claOrigen.tipo() == claDestino.tipo())
										{
											error(Messages.get("estrella.error.claves_mismo_tipo"));
											resetIndicesConector();
										}

										else if((claOrigen.tipo() == Clave.CLAVE_PRI_AJ && claDestino.tipo() == Clave.CLAVE_AJENA) || (claDestino.tipo() == Clave.CLAVE_PRI_AJ && claOrigen.tipo() == Clave.CLAVE_AJENA))
										{
											error(Messages.get("estrella.error.claves_ambas_ajenas"));
											resetIndicesConector();
										}

										else if(!claOrigen.dominio().equals(claDestino.dominio()))
										{
											error(Messages.get("estrella.error.claves_distinto_dominio"));
											resetIndicesConector();
										}

										else
										{
											Clave claveForanea, claveReferenciada;
											Figura figuraReferenciada;

											// A type 0 key is the referenced side. Example: origin
											// key type 0 and destination key type 1 make the
											// destination key foreign, pointing at fOrigen and
											// claOrigen. Otherwise the origin key points at the
											// destination key.
											if (claOrigen.tipo() == Clave.CLAVE_PRIMARIA && claDestino.tipo() != Clave.CLAVE_PRIMARIA)
											{
												claveForanea = claDestino;
												figuraReferenciada = fOrigen;
												claveReferenciada = claOrigen;
											} else if (claDestino.tipo() == Clave.CLAVE_PRIMARIA && claOrigen.tipo() != Clave.CLAVE_PRIMARIA) {
												claveForanea = claOrigen;
												figuraReferenciada = fDestino;
												claveReferenciada = claDestino;
											} else {
												claveForanea = claOrigen;
												figuraReferenciada = fDestino;
												claveReferenciada = claDestino;
											}

											// An existing restriction only needs the
											// duplicate-connector check. A new one is recorded
											// before the connector is added.
											boolean restriccionExiste = claveForanea.estaEnRestriccion(figuraReferenciada, claveReferenciada);

											if (restriccionExiste && ConectorEstrella.conectorRepetido(fOrigen.identificador(), claOrigen.nombre(), fDestino.identificador(), claDestino.nombre())) {
												error(Messages.get("estrella.error.conector_ya_existe"));
												resetIndicesConector();
											} else if (restriccionExiste) {
												ConectorEstrella.AgnadeConector(fOrigen.identificador(), fDestino.identificador(), puntosIntermedios, claOrigen.nombre(), claDestino.nombre());
												esperar = true;
												claOrigenCreado = false;
												claDestinoCreado = false;
											}
											else
											{

												claveForanea.agregarRestriccion(figuraReferenciada, claveReferenciada);

												ConectorEstrella.AgnadeConector(
														fOrigen.identificador(),
														fDestino.identificador(),
														puntosIntermedios,
														claOrigen.nombre(),
														claDestino.nombre());

												esperar = true;
												claOrigenCreado = false;
												claDestinoCreado = false;
											}
										}
									}
								}
								else
								{
									resetIndicesConector();
								}
							}

							j++;
						}

						// A click on no figure adds a bend point at prueba's position and restores
						// the origin, so the next click can still finish the connector.
						if (seleccionado == -1)
						{
							if (seleccionado == -1 && prueba != null)
							{
								puntosIntermedios.add(
										new Punto(movidoX + (int) (prueba.x / zoom),
											movidoY + (int) (prueba.y / zoom)));

								seleccionado = origen;

							}
							else
							{
								resetIndicesConector();
							}
						}
					}
				}
			}
			else
			{
				// Plain selection mode. Figures are scanned from last to first, so later ones take
				// precedence.
				seleccionado = -1;
				claveOrigen = "";
				claveDestino = "";
				index = -1;

				for (int j = Figura.numeroDeFiguras(); j > 0 && seleccionado == -1;)
				{
					j--;

					Figura f = (Figura) Figura.VerFigura(j);

					if (!f.esVisibleEnSubpagina(subpaginaActual))
					{
						continue;
					}
					if (((x + moverX) / zoom) >= f.x - f.ancho / 2
							&& ((x + moverX) / zoom) <= f.x + f.ancho / 2
							&& ((y + moverY) / zoom) >= f.y - f.alto / 2
							&& ((y + moverY) / zoom) <= f.y + f.alto / 2)
					{
						// With cursorTipo 2, every visible figure under the pointer gets its own
						// configuration dialog. seleccionado stays -1, so the scan goes on.
						if (cursorTipo == 2) {
							new VConfigFiguraEstrella(null, f);
							continue;
						}

						boolean estaEnSeleccionados = false;
						for (int k = 0; k
								< seleccionados.size(); k++)
						{
							if (((Figura) seleccionados.elementAt(k)).identificador()
									== f.identificador())
								estaEnSeleccionados = true;
						}

						// A figure already in the group is not reselected, which leaves the group
						// selection intact.
						if (!estaEnSeleccionados)
						{
							seleccionado = j;
							seleccionadoEsFigura = true;
							seleccionados = new Vector<Figura>();
							seleccionadosC = new Vector<ConectorEstrella>();
						}

					}
				}

				for (int j = ConectorEstrella.numeroDeConectores(); j > 0 && seleccionado == -1; )
				{
					j--;

					ConectorEstrella
							c = (ConectorEstrella) ConectorEstrella.VerConector(j);

					if (cursorTipo == 0 && c.PuntoPerteneceConector(x, y))
					{
						// Points within a 5-pixel square of the click are matched. Because the
						// loop counts down, the lowest matching index is kept.
						for (int i = c.numeroDePuntos() - 1; i >= 0; i--)
						{
							Punto p = c.verPunto(i);

							if (p.x() <= x + 5 && x - 5 <= p.x() && p.y() <= y + 5 && y - 5 <= p.y())
							{
								index = i;
							}
						}

						seleccionado = j;
						seleccionados = new Vector<Figura>();
						seleccionadosC = new Vector<ConectorEstrella>();
						seleccionadoEsFigura = false;

					}
				}

				// A rubber band starts only when nothing was hit and no group is selected. It also
				// clears any connector in progress.
				if (seleccionado == -1 && seleccionados.isEmpty())
				{
					seleccionandoXo = e.getX();
					seleccionandoYo = e.getY();
					seleccionandoXd = e.getX();
					seleccionandoYd = e.getY();
					seleccionando = true;

					claveOrigen = "";
					claveDestino = "";

					indiceClave = -1;
					indiceDato = -1;
					indiceDD = -1;
					indiceElemento = -1;

					resetIndicesConector();
				}
			}

			repaint();

		}
	}

	@Override
	public void mouseEntered(MouseEvent e) {
	}

	@Override
	public void mouseExited(MouseEvent e) {
	}

	@Override
	public void mouseWheelMoved(MouseWheelEvent e)
	{
		int steps = e.getWheelRotation();
		double precise = e.getPreciseWheelRotation();

		// Fine-grained wheels can report 0 steps, so the precise rotation is used instead, with a
		// minimum of one unit. Example: precise 0.1 and pasoAlMover 5 give (int) 0.5 = 0, which
		// becomes 1.
		int moveDelta = 0;
		if (steps != 0) {
			moveDelta = steps * VPrincipal.Preferencias.pasoAlMover;
		} else if (precise != 0.0) {
			moveDelta = (int) (precise * VPrincipal.Preferencias.pasoAlMover);
			if (moveDelta == 0) {
				moveDelta = precise > 0 ? 1 : -1;
			}
		}

		// Ctrl with wheel-down zooms out; Ctrl with wheel-up zooms in.
		if ((steps > 0 || precise > 0) &&
				zoom > 0.5 &&
				e.isControlDown() &&
				!e.isAltDown())
		{
			double oldZoom = zoom;
			disminuirZoom();

			// Keeps the diagram point under the pointer fixed, since that point is e.getX() / zoom
			// + movidoX. Example: pointer at 250, movidoX 0, zoom going from 1.0 to 1.25 gives 250
			// - 200 = 50.
			movidoX = (int) (e.getX() / oldZoom + movidoX - e.getX() / zoom);
			movidoY = (int) (e.getY() / oldZoom + movidoY - e.getY() / zoom);

			clampScroll();
			GUIBarrasHerramientas.TBEstandar.corregirLupas();
		}
		else if ((steps < 0 || precise < 0) &&
				zoom < 2.2 &&
				e.isControlDown() &&
				!e.isAltDown())
		{
			double oldZoom = zoom;
			aumentarZoom();

			movidoX = (int) (e.getX() / oldZoom + movidoX - e.getX() / zoom);
			movidoY = (int) (e.getY() / oldZoom + movidoY - e.getY() / zoom);

			clampScroll();
			GUIBarrasHerramientas.TBEstandar.corregirLupas();
		}
		else if (e.isShiftDown() &&
				!e.isControlDown() &&
				!e.isAltDown())
		{
			movidoX += moveDelta;

			clampScroll();
			GUIBarrasHerramientas.TBEstandar.corregirFlechas();
		}
		else if (
				!e.isControlDown() &&
						!e.isAltDown())
		{
			movidoY += moveDelta;

			clampScroll();
			GUIBarrasHerramientas.TBEstandar.corregirFlechas();
		}
		else if (e.isAltDown() &&
				!e.isControlDown())
		{
			movidoX += moveDelta;

			clampScroll();
			GUIBarrasHerramientas.TBEstandar.corregirFlechas();
		}

		notifyScrollChanged();
		repaint();
	}

	@Override
	public void keyPressed(KeyEvent e)
	{
		e.consume();
		int
				codigo = e.getKeyCode();

		// Arrow nudges act only on a single selection with no pending figure.
		if (seleccionado != -1 && prueba == null)
		{
			// One undo snapshot is taken per arrow press, before the move.
			if (!e.isControlDown() && !e.isAltDown() &&
					(codigo == KeyEvent.VK_UP || codigo == KeyEvent.VK_DOWN || codigo == KeyEvent.VK_LEFT || codigo == KeyEvent.VK_RIGHT)
					&& (seleccionadoEsFigura || index != -1))
			{
				Figura.Clonar();
			}

			if (seleccionadoEsFigura)
			{
				Figura
						f = (Figura) Figura.VerFigura(seleccionado);

				switch (codigo)
				{
					case KeyEvent.VK_UP:
						// Each press moves one diagram unit, and the new position is recorded for
						// the subpage.
						f.y--;
						guardarPosicionSubpagina(f);
						cambios = true;
						break;

					case KeyEvent.VK_DOWN:
						f.y++;
						guardarPosicionSubpagina(f);
						cambios = true;
						break;

					case KeyEvent.VK_LEFT:
						f.x--;
						guardarPosicionSubpagina(f);
						cambios = true;
						break;

					case KeyEvent.VK_RIGHT:
						f.x++;
						guardarPosicionSubpagina(f);
						cambios = true;
						break;
				}

			}
			else
				if (index != -1)
				{
					ConectorEstrella
							c = (ConectorEstrella) ConectorEstrella.VerConector(seleccionado);

					Punto
							p = c.verPunto(index);

					switch (codigo)
					{
						case KeyEvent.VK_UP:
							p.y--;
							cambios = true;
							break;

						case KeyEvent.VK_DOWN:
							p.y++;
							cambios = true;
							break;

						case KeyEvent.VK_LEFT:
							p.x--;
							cambios = true;
							break;

						case KeyEvent.VK_RIGHT:
							p.x++;
							cambios = true;
							break;
					}

				}
		}

		// Escape drops the pending figure, every selection and any connector in progress, and
		// resets the cursor.
		if (codigo == KeyEvent.VK_ESCAPE)
		{
			prueba = null;
			seleccionado = -1;
			seleccionados = new Vector<Figura>();
			seleccionadosC = new Vector<ConectorEstrella>();
			seleccionando = false;

			cursor(0);

			resetIndicesConector();
		}

		if (codigo == KeyEvent.VK_C && e.isControlDown())
			copiarFigura();

		if (codigo == KeyEvent.VK_V && e.isControlDown())
			pegarFigura();

		if (codigo == KeyEvent.VK_Z && e.isControlDown())
			Figura.Deshacer();

		if (codigo == KeyEvent.VK_Y && e.isControlDown())
			Figura.Repetir();

		if (codigo == KeyEvent.VK_N && e.isControlDown())
		{
		// With unsaved changes, VSalir is opened with mode 1 for new and mode 2 for load.
		if (cambios)
		{
			new VSalir(null, VSalir.NUEVO);
		}
		else
		{
			Archivo.Nuevo();
		}
		}

		if (codigo == KeyEvent.VK_A && e.isControlDown())
		{
		if (cambios)
		{
			new VSalir(null, VSalir.ABRIR);
		}
		else
		{
			Archivo.Cargar();
		}
	}

		if (codigo == KeyEvent.VK_G && e.isControlDown()) {
		}

		if (codigo == KeyEvent.VK_P && e.isControlDown()) {
			Archivo.Imprimir();
		}

		if (codigo == KeyEvent.VK_S && e.isControlDown()) {
			Archivo.Guardar();
		}

		// Delete and Backspace call borrarAlgo whatever the selection state.
		if (codigo == KeyEvent.VK_DELETE || codigo == KeyEvent.VK_BACK_SPACE) {
			borrarAlgo();
		}

		repaint();
	}

	/*
	 * Renders the star-schema diagram into an exported image and supplies the popup actions that edit
	 * a figure. calcularBoundsDiagrama measures the figures and connector bend points visible on
	 * subpaginaActual. guardarImagen shifts every drawing call by that box so the diagram starts at
	 * (margen, margen). It draws connectors first and then figures, and it enlarges a figure's ancho
	 * and alto in the model whenever its text does not fit. The rename, resize and attribute-toggle
	 * listeners call Figura.Clonar before changing a figure, then set the shared cambios flag and
	 * repaint.
	 */
    @Override
    public void keyReleased(KeyEvent e) {
    }
    
    @Override 
    public void keyTyped(KeyEvent e) {
    }
    
     /**
      * Draws an already rendered image with its top-left corner at (margenImpresion,
      * margenImpresion); with a null observer, no image-loading callback is registered.
      */
     public void paint2(Graphics g,Image awtImage){
       g.drawImage(awtImage,margenImpresion,margenImpresion, null);
     }
    
    /**
     * Calcula el AABB real de todos los elementos del diagrama (figuras dentro de la 
     * subpagina actual y bend points de conectores).
     * @return int[]{minX, minY, width, height}
     */
    public static int [] calcularBoundsDiagrama() {
        // Maxima start at 0, so the box always reaches at least the origin; minima start at
        // MAX_VALUE so the check after the loops can tell that nothing was measured.
        int maxX = 0;
        int maxY = 0;
        int minX = Integer.MAX_VALUE;
        int minY = Integer.MAX_VALUE;
        for(int j=0; j<Figura.numeroDeFiguras(); j++){
            Figura f = (Figura) Figura.VerFigura(j);
            // Figures hidden on the current subpage do not widen the box.
            if (!f.esVisibleEnSubpagina(PanelDeEstrella.subpaginaActual)) continue;
            // x and y are the figure's centre, so each edge lies half the size away; for example
            // x=100 and ancho=80 give an extent of 60..140.
            int dx = f.x + (f.ancho/2);
            int dy = f.y + (f.alto/2);
            int ix = f.x - (f.ancho/2);
            int iy = f.y - (f.alto/2);
            if(ix < minX) minX = ix;
            if(iy < minY) minY = iy;
            if(dx > maxX) maxX = dx;
            if(dy > maxY) maxY = dy;
        }
        for(int j=0; j<ConectorEstrella.numeroDeConectores(); j++){
            ConectorEstrella c = (ConectorEstrella) ConectorEstrella.VerConector(j);
            Figura figuraOrigen = (Figura) Figura.VerFiguraId(c.origen());
            Figura figuraDestino = (Figura) Figura.VerFiguraId(c.destino());
            // A connector is skipped only when both ends exist and one of them is hidden; if an
            // end cannot be found, its bend points still count.
            if (figuraOrigen != null && figuraDestino != null) {
                if (!figuraOrigen.esVisibleEnSubpagina(PanelDeEstrella.subpaginaActual)
                        || !figuraDestino.esVisibleEnSubpagina(PanelDeEstrella.subpaginaActual)) continue;
            }
            // Only bend points are added here; the connector's start and end lie at figure centres
            // already inside the measured boxes.
            for(int k=0; k < c.numeroDePuntos(); k++){
                Punto p = c.verPunto(k);
                if(p.x < minX) minX = p.x;
                if(p.y < minY) minY = p.y;
                if(p.x > maxX) maxX = p.x;
                if(p.y > maxY) maxY = p.y;
            }
        }
        // When nothing is visible the origin is used, and the result becomes {0, 0, 200, 200}.
        if(minX == Integer.MAX_VALUE) { minX = 0; minY = 0; }
        // Example: content spanning x 60..540 with margen 15 gives a width of 540-60+30=510.
        int width  = maxX - minX + margen * 2;
        int height = maxY - minY + margen * 2;
        // Width and height never drop below 200 pixels, even for a very small diagram.
        if(width  < 200) width  = 200;
        if(height < 200) height = 200;
        return new int[]{minX, minY, width, height};
    }

    /**
     * Pinta todos los elementos del diagrama en el Graphics de la imagen.
     *
     * Los elementos se dibujan a su posición absoluta en el modelo decrementados en
     * (moverX, moverY), de forma que el AABB real del diagrama quede en (margen, margen)
     * dentro de la imagen de tamaño exacto.
     *
     * @param g El objeto Graphics de la imagen destino
     */
    public void guardarImagen(Graphics g){
        // zoom is fixed at 1, so each multiplication by it only converts to float and back; the
        // export is always drawn at model scale.
        float zoom = 1;
        int[] bounds = calcularBoundsDiagrama();
        // Subtracting these values moves the box's corner to (margen, margen): a figure edge at
        // minX=60 is drawn at 60-(60-15)=15.
        int moverX = bounds[0] - margen;
        int moverY = bounds[1] - margen;

        // Rendering hints are set only when the target is a Graphics2D; a plain Graphics draws
        // without them.
        if (g instanceof Graphics2D) {
            Graphics2D g2d = (Graphics2D) g;
            g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING,         RenderingHints.VALUE_ANTIALIAS_ON);
            g2d.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,    RenderingHints.VALUE_TEXT_ANTIALIAS_LCD_HRGB);
            g2d.setRenderingHint(RenderingHints.KEY_RENDERING,            RenderingHints.VALUE_RENDER_QUALITY);
            g2d.setRenderingHint(RenderingHints.KEY_INTERPOLATION,        RenderingHints.VALUE_INTERPOLATION_BICUBIC);
        }

        // Called before tamanyoLetra is read, both for the font and for all the layout arithmetic
        // below.
        sincronizarTamanyoLetra();
        g.setFont(new Font(familiaLetra(), estiloLetra(), (int)(tamanyoLetra*zoom)));

        // Conectores primero (detrás de las cajas)
        for(int j=0; j<ConectorEstrella.numeroDeConectores(); j++){
            ConectorEstrella c = (ConectorEstrella) ConectorEstrella.VerConector(j);
            Figura figuraOrigen = (Figura) Figura.VerFiguraId(c.origen());
            Figura figuraDestino = (Figura) Figura.VerFiguraId(c.destino());
            if (figuraOrigen != null && figuraDestino != null) {
                if (!figuraOrigen.esVisibleEnSubpagina(PanelDeEstrella.subpaginaActual)
                        || !figuraDestino.esVisibleEnSubpagina(PanelDeEstrella.subpaginaActual)) continue;
            }
            g.setColor(Color.black);
            int origenX = figuraOrigen.x;
            int origenY = figuraOrigen.y;
            int destinoX = figuraDestino.x;
            int destinoY = figuraDestino.y;
            // Rows begin below a header band three units tall, measured from the figure's top
            // edge. For key 0 of a figure with y=100, alto=120 and tamanyoLetra=12, the line
            // attaches at 100-60+36+12=88.
            float posicionAuxOr = figuraOrigen.y - figuraOrigen.alto/2 + (3 * tamanyoLetra);
            int posicionAuxDe = destinoY  - (figuraDestino.alto/2) + (3 * tamanyoLetra);
            // Connectors attach at the row of the key they link, on the figure's centre x, not at
            // the box border.
            int indexO = figuraOrigen.VerIndiceClave(c.claveOrigen());
            int indexD = figuraDestino.VerIndiceClave(c.claveDestino());
            int x = origenX;
            int y = (int)(posicionAuxOr + ((indexO + 1) * tamanyoLetra));
            // Each bend point joins the previous one, so the polyline runs from the origin row
            // through the bend points in order, then to the destination row.
            for (int i = 0; i < c.numeroDePuntos(); i++) {
                Punto p = c.verPunto(i);
                g.drawLine((int)(x*zoom) - moverX, (int)(y*zoom) - moverY, (int)(p.x*zoom) - moverX, (int)(p.y*zoom) - moverY);
                x = p.x;
                y = p.y;
            }
            // The destination y is computed after the bend points, from the destination key's row,
            // using the same rule as the origin.
            destinoY = posicionAuxDe + ((indexD + 1) * tamanyoLetra);
            g.drawLine((int)(x*zoom) - moverX, (int)(y*zoom) - moverY, (int)(destinoX*zoom) - moverX, (int)(destinoY*zoom) - moverY);
        }

        // Figuras
        for(int j=0; j<Figura.numeroDeFiguras(); j++){
            Figura f = (Figura) Figura.VerFigura(j);
            // Figures are drawn after connectors so their white fill covers the connector segments
            // inside each box.
            if (!f.esVisibleEnSubpagina(PanelDeEstrella.subpaginaActual)) continue;
            // Top of the attribute area: the figure's top edge plus the three-unit header.
            int posicionAux = (int)((f.y - f.alto/2 + (3 * tamanyoLetra))*zoom);
            g.setColor(Color.WHITE);
            // The whole box is filled white first, and then the header band is filled according to
            // tipo; any other tipo value leaves the last colour set, which is white.
            g.fillRect((int)((f.x - f.ancho/2)*zoom) - moverX, (int)((f.y - f.alto/2)*zoom) - moverY, (int)(f.ancho*zoom), (int)(f.alto*zoom));
            if (f.tipo == Figura.TABLA_HECHOS)            g.setColor(Color.LIGHT_GRAY);
            else if (f.tipo == Figura.TABLA_DIMENSIONES)       g.setColor(Color.WHITE);
            g.fillRect((int)((f.x - f.ancho/2)*zoom) - moverX, (int)((f.y - f.alto/2)*zoom) - moverY, (int)(f.ancho*zoom), (int)(3 * tamanyoLetra*zoom));
            g.setColor(Color.BLACK);
            g.drawRect((int)((f.x - f.ancho/2)*zoom) - moverX, (int)((f.y - f.alto/2)*zoom) - moverY, (int)(f.ancho*zoom), (int)(f.alto*zoom));
            g.drawRect((int)((f.x - f.ancho/2)*zoom) - moverX, (int)((f.y - f.alto/2)*zoom) - moverY, (int)(f.ancho*zoom), (int)(3 * tamanyoLetra*zoom));
            String nombreVisible = nombreTraducido(f.nombreEfectivo());
            // Name width is estimated at two thirds of tamanyoLetra per character, and if it
            // exceeds the box, ancho is enlarged in the model itself; for example, 30 characters
            // at size 12 need 240 pixels.
            if (nombreVisible.length() > (f.ancho*zoom)/(((2*tamanyoLetra*zoom)/3f)))
                f.ancho = (nombreVisible.length()*tamanyoLetra*2/3);
            g.setColor(Color.black);
            // The name is centred by assuming 7 pixels per character, regardless of tamanyoLetra.
            int nombreX = (int)((f.x - (nombreVisible.length() * 3.5))*zoom) - moverX;
            int nombreY = (int)((f.y - (f.alto/2 - (2 * tamanyoLetra)))*zoom) - moverY;
            g.drawString(nombreVisible, nombreX, nombreY);
            // Estrella dorada inmediatamente antes del nombre.
            if (f.conformada && g instanceof Graphics2D) {
                double rEst = tamanyoLetra * zoom * 0.5;
                double cx  = nombreX - rEst - tamanyoLetra * zoom * 0.4;
                double cy  = nombreY - tamanyoLetra * zoom * 0.35;
                dibujarEstrellaConformada((Graphics2D) g, cx, cy, rEst, new Color(0xDA, 0xA5, 0x20));
            }
            g.setColor(Color.black);
            int indiceAux = 0;
            for (int k = 0; k < (f.NumeroClaves()); k++) {
                Clave c = (Clave) f.VerClave(k);
                String stringAux = nombreTraducido(c.nombreEfectivo());
                // The domain is appended only when it is non-empty; the key suffix then depends on
                // both the key's tipo and the figure's tipo.
                if(!c.dominio().equals("")) stringAux += ": "+c.dominio();
                // Key tipo 0 gives SK in a figure of tipo 11 and PK otherwise; tipo 1 gives FK;
                // any other value gives both PK and FK.
                if (c.tipo() == Clave.CLAVE_PRIMARIA)       if(f.tipo == Figura.TABLA_DIMENSIONES) stringAux += " (SK)"; else stringAux += " (PK)";
                else if (c.tipo() == Clave.CLAVE_AJENA)  stringAux += " (FK)";
                else if (f.tipo == Figura.TABLA_DIMENSIONES)   stringAux += " (PK) (FK)";
                else                     stringAux += " (PK) (FK)";
                // Key rows sit k+1.5 units below the header, while the DD and data rows use k+1
                // from their own running position.
                g.drawString(stringAux, (int)((f.x - (f.ancho/2.2))*zoom) - moverX, (int)((posicionAux + ((k + 1.5) * tamanyoLetra)*zoom)) - moverY);
                g.setColor(Color.black);
                // Enlarging ancho and calling repaint lets the wider box take effect on the next
                // paint; rows already drawn in this pass keep their positions.
                if (stringAux.length() > (f.ancho*zoom)/(((2*tamanyoLetra*zoom)/3f))) {
                    f.ancho = (stringAux.length()*tamanyoLetra*2/3);
                    repaint();
                }
            }
            // posicionAux moves past the keys plus a gap of 0.5 when degenerate dimensions follow,
            // or 0.9 otherwise; with 3 keys and no DD, it moves 3.9 units.
            posicionAux += (int)((((f.NumeroDD() > 0) ? 0.5 : 0.9) + f.NumeroClaves()) * tamanyoLetra * zoom);
            // Minimum height is the header plus one unit per key, DD and data row, plus 1.25 units
            // of padding. At size 12 with 2 keys, no DD and 3 data rows, that is 36+6.25*12=111.
            // The check only ever grows alto.
            if(f.alto < 3*tamanyoLetra + ((f.NumeroClaves() + f.NumeroDD() + 0.5 + f.NumeroDatos() + 0.75) *tamanyoLetra)){
                f.alto = (int)(3 * tamanyoLetra + ((f.NumeroClaves() + f.NumeroDD() + 0.5 + f.NumeroDatos() + 0.75) * tamanyoLetra));
                repaint();
            }
            for(int k=0; k < f.NumeroDD(); k++){
                DimensionDegenerada dd = (DimensionDegenerada) f.VerDD(k);
                String stringAux = nombreTraducido(dd.nombre());
                if(!dd.dominio().equals("")) stringAux += ": "+dd.dominio();
                // The DD marker follows the name or domain without a leading space, unlike the
                // other suffixes.
                stringAux += "(DD)";
                if(dd.esClavePrimaria()) stringAux+=" (PK)";
                if(dd.esClaveNatural()) stringAux+=" (NK)";
                if(dd.esNoNulo()) stringAux+=Messages.get("estrella.nn");
                if(dd.esUnico()) stringAux+=Messages.get("estrella.u");
                g.drawString(stringAux, (int)((f.x - (f.ancho/2.2))*zoom) - moverX, (int)((posicionAux + ((1+k)*tamanyoLetra)*zoom -moverY)));
                g.setColor(Color.black);
                if (stringAux.length() > (f.ancho*zoom)/(((2*tamanyoLetra*zoom)/3f))) {
                    f.ancho = (stringAux.length()*tamanyoLetra*2/3);
                    repaint();
                }
            }
            // The DD rows are skipped over, plus a 0.4-unit gap only when any exist, to reach the
            // separator between keys and data.
            posicionAux = (int)(posicionAux + f.NumeroDD() *tamanyoLetra*zoom);
            if(f.NumeroDD() > 0) posicionAux += (int)(0.4*tamanyoLetra*zoom);
            // The separator spans the full box width and is drawn only when the figure has at
            // least one key, DD or data row.
            if ((f.NumeroClaves() > 0)||(f.NumeroDatos() > 0) || (f.NumeroDD() > 0))
                g.drawLine((int)((f.x - f.ancho/2)*zoom) - moverX, posicionAux  - moverY, (int)((f.x + f.ancho/2)*zoom) - moverX, posicionAux - moverY);
            for(int k=0; k < f.NumeroDatos(); k++){
                Dato dato = (Dato) f.VerDato(k);
                String stringAux = nombreTraducido(dato.nombreEfectivo());
                if(!dato.dominio().equals("")) stringAux += ": "+dato.dominio();
                if(dato.esClaveNatural())       stringAux+=" (NK)";
                if(dato.esClaveSuperNatural())  stringAux+=Messages.get("estrella.snk");
                // The SCD tag shows scdTipo in brackets, for example [SCD2] when scdTipo returns
                // 2.
                if(dato.tieneSCD())         stringAux+=" [SCD"+dato.scdTipo()+"]";
                if(dato.esNoNulo())         stringAux+=Messages.get("estrella.nn");
                if(dato.esUnico())          stringAux+=Messages.get("estrella.u");
                g.drawString(stringAux, (int)((f.x - (f.ancho/2.2))*zoom) - moverX, (int)((posicionAux + ((1+k)*tamanyoLetra)*zoom -moverY)));
                g.setColor(Color.black);
                if (stringAux.length() > (f.ancho*zoom)/(((2*tamanyoLetra*zoom)/3f))) {
                    f.ancho = (stringAux.length()*tamanyoLetra*2/3);
                    repaint();
                }
            }
        }
    }
    
    // Botones
    private ActionListener cambiarNombre(final Figura f){
        return new ActionListener(){
            @Override
            public void actionPerformed(ActionEvent e) {
                JTextField JTFNombre = new JTextField();
                JTFNombre.addFocusListener(nuevoFocus());
                JTFNombre.setText(f.nombreEfectivo());
                Object[] message =
                {
                    "Nombre ", JTFNombre
                };
                String titulo = "Cambiar nombre figura " + f.nombreEfectivo();
                int opcion = JOptionPane.showConfirmDialog(null, message, titulo, JOptionPane.OK_CANCEL_OPTION);
                // Cancel or an empty text does nothing; names longer than 50 characters are
                // refused with an error dialog and no change.
                if((opcion == JOptionPane.OK_OPTION) && !(JTFNombre.getText().equals(""))){
                    if(JTFNombre.getText().length()>50){
                        JOptionPane.showMessageDialog(null, Messages.get("estrella.error.nombre_largo"), Messages.get("error.titulo"), JOptionPane.ERROR_MESSAGE);
                    }
                    else if(!f.NombreRepetido(JTFNombre.getText())){
                        // Figura.Clonar runs before any field changes, as in every action of this
                        // panel.
                        Figura.Clonar();
                        if (f.conformada) {
                            // En una dimensión conformada el nuevo nombre es local a esta tabla;
                            // el nombre de la conformada registrada no se modifica.
                            String nuevoNombre = JTFNombre.getText();
                            ConformedDimensionRegistry.ConformedDimension cd =
                                    ConformedDimensionRegistry.buscar(f.grupoConformada);
                            // A local name is stored only when it differs from the registered
                            // table name; typing the registered name, or a missing registry entry,
                            // sets it to null.
                            if (cd != null && !nuevoNombre.equals(cd.nombreTabla)) {
                                f.nombreLocalEnDataMart = nuevoNombre;
                            } else {
                                f.nombreLocalEnDataMart = null;
                            }
                            // f.nombre se mantiene igual al nombre de la conformada registrada.
                            if (cd != null) f.nombre = cd.nombreTabla;
                        } else {
                            f.nombre = JTFNombre.getText();
                        }
                        repaint();
                        cambios=true;
                    }
                }
            }
        };
    }
    /**
     * Opens a dialog prefilled with the current size. Height and width are applied independently,
     * so a valid height is kept even when the width fails to parse.
     */
    private ActionListener redimesionar(final Figura f){
        return new ActionListener(){
            @Override
            public void actionPerformed(ActionEvent e) {
                JTextField JTFAlto = new JTextField();
                JTextField JTFAncho = new JTextField();
                String antAlto  = Integer.toString(f.alto);
                String antAncho = Integer.toString(f.ancho);
                JTFAlto.setText(antAlto);
                JTFAlto.addFocusListener(nuevoFocus());
                JTFAncho.setText(antAncho);
                JTFAncho.addFocusListener(nuevoFocus());
                Object[] message =
                {
                    Messages.get("estrella.lbl_alto"), JTFAlto, Messages.get("estrella.lbl_ancho"), JTFAncho
                };
                String titulo = "Redimensionar: " + f.nombre;
                int opcion = JOptionPane.showConfirmDialog(null, message, titulo, JOptionPane.OK_CANCEL_OPTION);
                if((opcion == JOptionPane.OK_OPTION) && !(JTFAlto.getText().equals("")) && !(JTFAncho.getText().equals(""))) { 
                    // Clonar runs as soon as both fields are non-empty, even if both values are
                    // then rejected.
                    Figura.Clonar();
                    try{
                        int valor = Integer.parseInt(JTFAlto.getText());
                        // Negative or unparsable input shows an error and leaves the figure
                        // unchanged; zero is accepted.
                        if (valor < 0) { error(Messages.get("estrella.error.entero_positivo")); JTFAlto.setText(antAlto); }
                        else { f.alto = valor; cambios=true; }
                    } catch (Exception ex){error(Messages.get("estrella.error.entero_positivo")); JTFAlto.setText(antAlto);}
                    try{
                        int valor = Integer.parseInt(JTFAncho.getText());
                        if (valor < 0) { error(Messages.get("estrella.error.entero_positivo")); JTFAncho.setText(antAncho); }
                        else { f.ancho = valor; cambios=true; }
                    } catch (Exception ex){error(Messages.get("estrella.error.entero_positivo")); JTFAncho.setText(antAncho);}
                }
                // repaint runs even when the dialog was cancelled.
                repaint();
            }
        };
    }
    /**
     * Toggles attribute hiding and always turns off name-only mode, whatever its previous state.
     */
    private ActionListener ocultarMostrarAtributos(final Figura f){
        return new ActionListener(){
            @Override
            public void actionPerformed(ActionEvent e) {
                Figura.Clonar();
                f.cambiarOcultacionAtributos();
                f.cambiarMostrarSoloNombre(false);
                // The size is reset to 1x1 so that the growth checks in guardarImagen enlarge the
                // box again to fit whichever rows are now shown.
                f.alto = 1; f.ancho = 1;
                cambios=true;
                repaint();
            }
        };
    }

	/*
	 * Builds the Swing ActionListener callbacks behind the actions on figures in the star panel, plus
	 * a dialog that edits the Spanish and English translations of every schema name. Each factory
	 * captures a Figura, and often one of its Clave, Dato or DimensionDegenerada members, and returns
	 * a listener that opens a ventanas dialog, shows information or changes the figure directly.
	 * Listeners that change the figure follow one order: call Figura.Clonar() first, then change the
	 * figure, then clear the shared indices to -1, repaint and set cambios. The indices and cambios
	 * are static, so every panel instance shares them.
	 */
    //Metodos que crean los ActionListener de las acciones sobre las figuras

    private ActionListener ocultarMostrarTablaCompleta(final Figura f) {


        return new ActionListener() {
            public void actionPerformed(ActionEvent e) {


                // Clonar runs before any change to f, which is the order every mutating listener
                // below keeps.
                Figura.Clonar();

                f.cambiarMostrarSoloNombre();
                f.cambiarOcultacionAtributos(false);


                // The size is forced to 1x1 rather than kept, so the dimensions from the previous
                // display mode do not carry over.
                f.alto = 1;
                f.ancho = 1;

                cambios = true;

                repaint();
            }
        };

    }

    /**
     * Only opens the key dialog for f; unlike the direct conversions, this listener does not call
     * Clonar, set cambios or repaint.
     */
    private ActionListener agnadirClave(final Figura f) {


        return new ActionListener() {
            public void actionPerformed(ActionEvent e) {

                new VCrearClave(null, f, true, "");


            }
        };

    }

    /**
     * Like agnadirClave, this only opens a dialog for f and leaves the figure untouched itself.
     */
    private ActionListener agnadirElementos(final Figura f) {
        return new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {

                new VCrearElementos(null, f, true);
            }
        };
    }

    /**
     * Opens the degenerate-dimension dialog for f with no snapshot, flag or repaint of its own.
     */
    private ActionListener agnadirDD(final Figura f) {


        return new ActionListener() {
            public void actionPerformed(ActionEvent e) {


                new VCrearDD(null, f);


            }
        };

    }

    /**
     * Opens the data dialog for f with no snapshot, flag or repaint of its own.
     */
    private ActionListener agnadirDato(final Figura f) {


        return new ActionListener() {
            public void actionPerformed(ActionEvent e) {


                new VCrearDato(null, f);


            }
        };

    }

    /**
     * Devuelve la traducción del nombre para el idioma actual, si existe una entrada
     * no vacía en algún traduccionesEsquema; en otro caso devuelve el propio nombre.
     */
    private String nombreTraducido(String nombre) {
        // A null name yields an empty string rather than a null, so callers can draw the result
        // directly.
        if (nombre == null) return "";
        // Figures are searched in getFigurasEstrella order and the first non-blank translation
        // wins; blank or whitespace-only entries are skipped as if absent.
        for (Object objeto : Figura.getFigurasEstrella()) {
            Figura f = (Figura) objeto;
            if (f.traduccionesEsquema != null) {
                Map<String, String> traducciones = f.traduccionesEsquema.get(nombre);
                if (traducciones != null) {
                    // traducirNombres stores only the keys "es" and "en", so a translation is
                    // found only when Messages.getLanguage() returns one of them.
                    String traduccion = traducciones.get(Messages.getLanguage());
                    if (traduccion != null && !traduccion.trim().isEmpty()) return traduccion;
                }
            }
        }
        return nombre;
    }

    private void traducirNombres() {
        // The TreeSet both sorts the names and removes duplicates, so a name shared by two figures
        // or attributes gets a single row.
        TreeSet<String> nombres = new TreeSet<>();
        Map<String, Map<String, String>> guardadas = new LinkedHashMap<>();
        for (Object obj : Figura.getFigurasEstrella()) {
            Figura f = (Figura) obj;
            // putAll merges every figure's stored translations; when two figures hold the same
            // name, the one that comes later in the list wins.
            if (f.traduccionesEsquema != null) guardadas.putAll(f.traduccionesEsquema);
            nombres.add(f.nombre);
            for (int i = 0; i < f.NumeroClaves(); i++) nombres.add(((Clave) f.VerClave(i)).nombre());
            for (int i = 0; i < f.NumeroDatos(); i++) nombres.add(((Dato) f.VerDato(i)).nombre());
            for (int i = 0; i < f.NumeroDD(); i++) nombres.add(((DimensionDegenerada) f.VerDD(i)).nombre());
        }

        DefaultTableModel modelo = new DefaultTableModel(new Object[]{Messages.get("estrella.traducir.original"),
                "Español", "English"}, 0) {
            // Column 0 holds the original name and is read-only, because it is used below as the
            // map key when saving.
            public boolean isCellEditable(int row, int col) {
                return col > 0;
            }
        };
        for (String nombre : nombres) {
            // Entries equal to "..." are left out of the table.
            if (nombre == null || nombre.equals("...")) continue;
            Map<String, String> valores = guardadas.get(nombre);
            // With nothing stored, the Spanish cell starts as the original name and the English
            // cell as empty; e.g. a fact named "Ventas" with no translations shows the row
            // (Ventas, Ventas, "").
            String es = (valores == null) ? nombre : valores.getOrDefault("es", nombre);
            String en = (valores == null) ? "" : valores.getOrDefault("en", "");
            modelo.addRow(new Object[]{nombre, es, en});
        }

        JTable tabla = new JTable(modelo);
        tabla.setCellSelectionEnabled(true);
        tabla.setSelectionMode(ListSelectionModel.SINGLE_INTERVAL_SELECTION);
        // Together with stopCellEditing after OK, this makes sure a cell still being typed into is
        // committed to the model before the values are read.
        tabla.putClientProperty("terminateEditOnFocusLost", Boolean.TRUE);
        JScrollPane scroll = new JScrollPane(tabla);
        scroll.setPreferredSize(new Dimension(700, 450));
        // Cancelling or closing the dialog returns before anything is read, so the figures keep
        // their previous translations.
        if (JOptionPane.showConfirmDialog(this, scroll, Messages.get("estrella.traducir.titulo"),
                JOptionPane.OK_CANCEL_OPTION) != JOptionPane.OK_OPTION) return;
        if (tabla.isEditing()) tabla.getCellEditor().stopCellEditing();

        Map<String, Map<String, String>> mapa = new LinkedHashMap<>();
        for (int i = 0; i < modelo.getRowCount(); i++) {
            Map<String, String> valores = new HashMap<>();
            for (int col = 1; col <= 2; col++) {
                Object v = modelo.getValueAt(i, col);
                String texto = v == null ? "" : v.toString().trim();
                // One overlong cell aborts the whole save before Clonar, so no figure is changed;
                // e.g. a 51-character English text rejects every row, even valid ones.
                if (texto.length() > 50) {
                    JOptionPane.showMessageDialog(this, Messages.get("estrella.traducir.invalido"));
                    return;
                }
                // Empty cells are not stored, so clearing a cell removes that language's
                // translation instead of saving an empty string.
                if (!texto.isEmpty()) valores.put(col == 1 ? "es" : "en", texto);
            }
            // A row whose two cells are both empty gets no entry at all; note that an untouched
            // row still saves its Spanish default, the original name.
            if (!valores.isEmpty()) mapa.put((String) modelo.getValueAt(i, 0), valores);
        }
        // Clonar is reached only after every cell has passed validation.
        Figura.Clonar();
        // Every figure receives its own outer map copying the same entries, replacing whatever it
        // had, so translations for names no longer in the schema are dropped.
        for (Object obj : Figura.getFigurasEstrella()) {
            ((Figura) obj).traduccionesEsquema = new LinkedHashMap<>(mapa);
        }
        cambios = true;
        repaint();
    }

    /**
     * Snapshot, reorder f's attributes by name, mark the diagram as changed and repaint.
     */
    private ActionListener ordenarAtributosPorNombre(final Figura f) {
        return new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                Figura.Clonar();
                f.ordenarAtributosPorNombre();
                cambios = true;
                repaint();
            }
        };
    }

    /**
     * Same sequence as ordering by name, but using the figure's ordering by type.
     */
    private ActionListener ordenarAtributosPorTipo(final Figura f) {
        return new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                Figura.Clonar();
                f.ordenarAtributosPorTipo();
                cambios = true;
                repaint();
            }
        };
    }

    private ActionListener modificarClave(final Figura f, final Clave c) {


        return new ActionListener() {
            public void actionPerformed(ActionEvent e) {


                new VModificarClave(null, f, c);

                // The indices are cleared once the dialog constructor returns; this listener calls
                // neither Clonar nor sets cambios itself.
                indiceClave = -1;
                indiceDato = -1;
                indiceDD = -1;
                indiceElemento = -1;


                repaint();

            }
        };

    }

    /**
     * Turns key c into a data attribute of f and then drops the connector recorded for that figure
     * and key.
     */
    private ActionListener convertirClaveADato(final Figura f, final Clave c) {

        return new ActionListener() {
            public void actionPerformed(ActionEvent e) {

                Figura.Clonar();


                f.convertirClaveADato(c);

                // c is no longer a key of f after the conversion, so the connector built for it is
                // removed as well.
                ConectorEstrella.eliminarConector(f, c);


                // All four indices are cleared because the conversion moves an entry from one list
                // to another, shifting positions in both.
                indiceClave = -1;
                indiceDato = -1;
                indiceDD = -1;
                indiceElemento = -1;


                repaint();
                cambios = true;
            }
        };
    }

    /**
     * Same sequence as convertirClaveADato, but the key becomes a degenerate dimension; its
     * connector is removed too.
     */
    private ActionListener convertirClaveADD(final Figura f, final Clave c) {

        return new ActionListener() {
            public void actionPerformed(ActionEvent e) {

                Figura.Clonar();


                f.convertirClaveADD(c);

                ConectorEstrella.eliminarConector(f, c);


                indiceClave = -1;
                indiceDato = -1;
                indiceDD = -1;
                indiceElemento = -1;


                repaint();
                cambios = true;
            }
        };
    }

    /**
     * No connector is touched here, since neither a degenerate dimension nor a data attribute is
     * handled through ConectorEstrella in these listeners.
     */
    private ActionListener convertirDDADato(final Figura f, final DimensionDegenerada d) {

        return new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                Figura.Clonar();


                f.convertirDDADato(d);

                indiceClave = -1;
                indiceDato = -1;
                indiceDD = -1;
                indiceElemento = -1;


                repaint();
                cambios = true;
            }
        };
    }

    private ActionListener convertirDatoADD(final Figura f, final Dato d) {

        return new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                Figura.Clonar();


                f.convertirDatoADD(d);

                indiceClave = -1;
                indiceDato = -1;
                indiceDD = -1;
                indiceElemento = -1;


                repaint();
                cambios = true;
            }
        };
    }

    private ActionListener convertirDatoAPrimaria(final Figura f, final Dato d) {

        return new ActionListener() {
            public void actionPerformed(ActionEvent e) {

                // Checked first: if f reports another surrogate key, the listener shows an error
                // and returns before clearing indices or repainting.
                if (f.tieneOtraClaveSustituta(null)) {

                    error(Messages.get("estrella.error.multiples_sk"));
                    return;

                } else {
                    // The conversion is refused when the preference is off, the figure is not of
                    // type 10, and either it already has a primary key or it is not of type 11;
                    // e.g. type 11 with hayClavePrimaria false passes, type 11 with it true fails,
                    // and type 10 always passes.
                    if (!VPrincipal.Preferencias.variasPKTDimension && (f.hayClavePrimaria || f.tipoFigura() != Figura.TABLA_DIMENSIONES)
                            && (f.tipoFigura() != Figura.TABLA_HECHOS)) {
                        error(Messages.get("estrella.error.ya_hay_pk"));
                    } else {


                        // Clonar and cambios happen only on the accepted branch, so a refused
                        // conversion leaves no snapshot and no change flag.
                        Figura.Clonar();

                        f.convertirDatoAPrimaria(d);
                        cambios = true;
                    }
                }
                // Reached on the accepted branch and on the refused-PK branch alike, so the
                // indices are cleared even when nothing changed.
                indiceClave = -1;
                indiceDato = -1;
                indiceDD = -1;
                indiceElemento = -1;


                repaint();

            }
        };

    }

    /**
     * Unlike convertirDatoAPrimaria, no surrogate-key or existing-primary-key check is made before
     * converting the degenerate dimension.
     */
    private ActionListener convertirDDAPrimaria(final Figura f, final DimensionDegenerada d) {
        return new ActionListener() {
            public void actionPerformed(ActionEvent e) {

                Figura.Clonar();
                f.convertirDDAPrimaria(d);


                cambios = true;
                indiceClave = -1;
                indiceDato = -1;
                indiceDD = -1;
                indiceElemento = -1;


                repaint();
            }
        };
    }

    /**
     * Snapshot, convert d to a foreign key of f, clear all indices, repaint and flag the change.
     */
    private ActionListener convertirDatoAAjena(final Figura f, final Dato d) {

        return new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                Figura.Clonar();


                f.convertirDatoAAjena(d);

                indiceClave = -1;
                indiceDato = -1;
                indiceDD = -1;
                indiceElemento = -1;


                repaint();
                cambios = true;
            }
        };
    }

    private ActionListener convertirDDAAjena(final Figura f, final DimensionDegenerada d) {

        return new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                Figura.Clonar();


                f.convertirDDAAjena(d);

                indiceClave = -1;
                indiceDato = -1;
                indiceDD = -1;
                indiceElemento = -1;


                repaint();
                cambios = true;
            }
        };
    }

    /**
     * Same sequence as the other conversions, using f's combined primary and foreign conversion
     * for a data attribute.
     */
    private ActionListener convertirDatoAPriAj(final Figura f, final Dato d) {
        return new ActionListener() {
            public void actionPerformed(ActionEvent e) {


                Figura.Clonar();

                f.convertirDatoAPriAj(d);

                indiceClave = -1;
                indiceDato = -1;
                indiceDD = -1;
                indiceElemento = -1;


                repaint();
                cambios = true;


            }
        };
    }

    /**
     * Same sequence, using f's combined primary and foreign conversion for a degenerate dimension.
     */
    private ActionListener convertirDDAPriAj(final Figura f, final DimensionDegenerada d) {
        return new ActionListener() {
            public void actionPerformed(ActionEvent e) {


                Figura.Clonar();

                f.convertirDDAPriAj(d);

                indiceClave = -1;
                indiceDato = -1;
                indiceDD = -1;
                indiceElemento = -1;


                repaint();
                cambios = true;


            }
        };
    }

    private ActionListener eliminarClave(final Figura f, final Clave c) {

        return new ActionListener() {
            public void actionPerformed(ActionEvent e) {


                // The key's name is appended to the localized prompt so the user sees which key is
                // being deleted.
                Object[] message = {Messages.get("estrella.confirm.eliminar_clave") + c.nombre()};

                int opcion = JOptionPane.showConfirmDialog(null, message, Messages.get("estrella.titulo.eliminar_clave"), JOptionPane.OK_CANCEL_OPTION);
                // Only an explicit OK changes anything; cancelling or closing the dialog skips
                // Clonar, the deletion and the flag.
                if (opcion == JOptionPane.OK_OPTION) {
                    Figura.Clonar();

                    f.eliminarClave(c);

                    ConectorEstrella.eliminarConector(f, c);

                    // repaint only schedules painting, so clearing indiceClave and setting cambios
                    // afterwards still takes effect before the panel is drawn.
                    repaint();

                    indiceClave = -1;

                    cambios = true;

                }


            }
        };
    }

    private ActionListener infoClave(final Figura f, final Clave c) {
        return new ActionListener() {
            public void actionPerformed(ActionEvent e) {


                // The domain line gets name and type only when the lookup returns a domain;
                // otherwise just the localized label is shown.
                Dominio dom = (Dominio) Dominio.VerDominio(c.dominio());
                String auxStringClave = c.nombre() + " - " + c.devolverTipo();
                String auxStringDom = Messages.get("estrella.info.dominio");
                if (dom != null)
                    auxStringDom += ": " + dom.nombre + " tipo: " + dom.tipo;
                String auxStringRel = "";
                // The header line is added only when c has at least one restriction; e.g. two
                // restrictions give the header followed by two "figure, key" lines.
                if (c.restriccionesSize() > 0) {
                    auxStringRel += "RELACIONADA CON: (Figura, Clave)\n";
                }
                for (int i = 0; i < c.restriccionesSize(); i++) {
                    Restriccion r = (Restriccion) c.restriccionAt(i);
                    // Each restriction's id is resolved to its figure so the line can show that
                    // figure's name next to the restriction's name.
                    Figura figAux = (Figura) Figura.VerFiguraId(r.id());
                    auxStringRel += (figAux.nombre() + ", " + r.nombre()) + "\n";
                }
                Object[] message = {
                        auxStringClave,
                        auxStringDom,
                        auxStringRel
                };
                // The message array puts each string on its own line of the dialog, with the key's
                // name as title.
                JOptionPane.showMessageDialog(null, message, c.nombre(), JOptionPane.INFORMATION_MESSAGE);
                indiceClave = -1;
                repaint();
            }
        };
    }

    private ActionListener infoDato(final Figura f, final Dato d) {
        return new ActionListener() {
            public void actionPerformed(ActionEvent e) {


                Dominio dom = (Dominio) Dominio.VerDominio(d.dominio());
                //Comprobamos si el dato es un Hecho o un atributo.
                String auxStringDato;
                // Figures whose tipo is 10 label the entry with the "hecho" text; all other
                // figures use the "atributo" text.
                if (f.tipo == Figura.TABLA_HECHOS)
                    auxStringDato = Messages.get("estrella.info.hecho") + d.nombre();
                else
                    auxStringDato = Messages.get("estrella.info.atributo") + d.nombre();
                String auxStringDom = Messages.get("estrella.info.dominio");
                if (dom != null) auxStringDom += ": " + dom.nombre() + " tipo: " + dom.tipo();
                Object[] message = {
                        auxStringDato,
                        auxStringDom
                };
                JOptionPane.showMessageDialog(null, message, d.nombre(), JOptionPane.INFORMATION_MESSAGE);
            }
        };
    }

    /**
     * Shows the degenerate dimension's name and, when found, its domain's name and type; no
     * indices are cleared and nothing is repainted.
     */
    private ActionListener infoDD(final Figura f, final DimensionDegenerada d) {
        return new ActionListener() {
            public void actionPerformed(ActionEvent e) {


                Dominio dom = (Dominio) Dominio.VerDominio(d.dominio());
                String auxStringDD = Messages.get("estrella.info.dim_deg") + d.nombre();
                String auxStringDom = Messages.get("estrella.info.dominio");
                if (dom != null)
                    auxStringDom += ": " + dom.nombre() + " tipo: " + dom.tipo();
                Object[] message = {
                        auxStringDD,
                        auxStringDom
                };
                JOptionPane.showMessageDialog(null, message, d.nombre(), JOptionPane.INFORMATION_MESSAGE);


            }
        };
    }

    /**
     * Deletes d from f after an OK confirmation, clearing only indiceDato; no connector is removed
     * for data attributes.
     */
    private ActionListener eliminarDato(final Figura f, final Dato d) {

        return new ActionListener() {
            public void actionPerformed(ActionEvent e) {


                Object[] message = {Messages.get("estrella.confirm.eliminar_dato") + d.nombre()};

                int opcion = JOptionPane.showConfirmDialog(null, message, Messages.get("estrella.titulo.eliminar_dato"), JOptionPane.OK_CANCEL_OPTION);
                if (opcion == JOptionPane.OK_OPTION) {
                    Figura.Clonar();

                    f.eliminarDato(d);

                    indiceDato = -1;

                    repaint();

                    cambios = true;

                }


            }
        };
    }

    /**
     * Deletes d from f after an OK confirmation, clearing only indiceDD.
     */
    private ActionListener eliminarDD(final Figura f, final DimensionDegenerada d) {

        return new ActionListener() {
            public void actionPerformed(ActionEvent e) {


                Object[] message = {Messages.get("estrella.confirm.eliminar_dd") + d.nombre()};

                int opcion = JOptionPane.showConfirmDialog(null, message, Messages.get("estrella.titulo.eliminar_dd"), JOptionPane.OK_CANCEL_OPTION);
                if (opcion == JOptionPane.OK_OPTION) {
                    Figura.Clonar();

                    f.eliminarDD(d);

                    indiceDD = -1;

                    repaint();

                    cambios = true;

                }


            }
        };
    }

    /**
     * Only opens the edit dialog for d; no indices are cleared and the listener neither repaints
     * nor sets cambios.
     */
    private ActionListener modificarDato(final Figura f, final Dato d) {


        return new ActionListener() {
            public void actionPerformed(ActionEvent e) {


                new VModificarDato(null, f, d);
            }
        };

    }

	/*
	 * Keeps the editing state of a drawing panel of figures and connectors and builds the menu
	 * handlers that act on them. Nearly all state sits in static fields, so every panel instance
	 * shares one selection, zoom, copy buffer and pending figure, and reiniciarVariables is the one
	 * place that returns them all to their starting values. Each handler that edits the model calls
	 * Figura.Clonar() first, then changes the figures, sets cambios and repaints. Connector creation
	 * runs through prueba and cursorTipo, and resetIndicesConector unwinds it, removing any keys
	 * created for the two ends.
	 */
    /**
     * The handler only opens the dialog with no owner window; it neither repaints nor sets
     * cambios.
     */
    private ActionListener modificarDD(final Figura f,final DimensionDegenerada d){
        return new ActionListener(){
            public void actionPerformed(ActionEvent e){
                new VModificarDD(null,f,d);
            }
        };
    }
    
    /**
     * Acts on one figure only; ajustarContenidoTablas does the same for every figure.
     */
    private ActionListener ajustarContenido(final Figura f){
        return new ActionListener(){
            public void actionPerformed(ActionEvent e){
                Figura.Clonar();
                f.alto=1;
                f.ancho=1;
                repaint();
                cambios=true;
            }
        };
    }

	
	
    /**
     * The handler only stores the new pending figure in prueba; nothing is drawn or marked as
     * changed here.
     */
    private ActionListener agregarTHechos(){
	
        return new ActionListener(){
            public void actionPerformed(ActionEvent e){
                prueba=new Figura(10);
                
            }
        };
    }
    
    private ActionListener agregarTDimension(){
	
        return new ActionListener(){
            public void actionPerformed(ActionEvent e){
                prueba=new Figura(11);
            }
        };
    }
    
    /**
     * The flag is flipped first and its new value is then passed to every figure, so all figures
     * end in the same state even if some differed before; for example a false flag becomes true
     * and each figure gets cambiarOcultacionAtributos(true).
     */
    private ActionListener ocultarMostrarAtributosTablas(){
        return new ActionListener(){
            public void actionPerformed(ActionEvent e){
                Figura.Clonar();
                ocultarAtributosTablas=!ocultarAtributosTablas;
                
                for(int j=0;j<Figura.numeroDeFiguras();j++){
                    Figura f =(Figura)Figura.VerFigura(j);
                    
                    if(!ocultarAtributosTablas){
                        f.cambiarOcultacionAtributos(false);
                            
                        
                    }
                    else{
                        f.cambiarOcultacionAtributos(true);
                    
                    }
                        
                    f.alto=1;
                    f.ancho=1;
                    
                }
                
                
                repaint();
                cambios=true;
            }
        };
    }
    
   
    
    /**
     * Only the flag is toggled here; the figures are touched just to reset alto and ancho to 1.
     */
    private ActionListener simplificarRepresentacion(){
        return new ActionListener(){
            public void actionPerformed(ActionEvent e){
                Figura.Clonar();
                vistaSimplificada=!vistaSimplificada;
                
                for(int j=0;j<Figura.numeroDeFiguras();j++){
                    Figura f =(Figura)Figura.VerFigura(j);
                    f.alto=1;
                    f.ancho=1;
                    
                }
                
                
                repaint();
                cambios=true;
            }
        };
    }
    
    private ActionListener ajustarContenidoTablas(){
        return new ActionListener(){
            public void actionPerformed(ActionEvent e){
                Figura.Clonar();
                for(int j=0;j<Figura.numeroDeFiguras();j++){
                    Figura f =(Figura)Figura.VerFigura(j);
                    f.alto=1;
                    f.ancho=1;
                }
                
                
                repaint();
                cambios=true;
            }
        };
    }
    
    
    
    
    
    private ActionListener seleccionarTodasTablas(){
        return new ActionListener(){
            public void actionPerformed(ActionEvent e){
                seleccionarTodo();
            }
        };
    }
	/**
	 * The handler repaints but does not set cambios.
	 */
	private ActionListener pegarAlgo(){
		return new ActionListener(){
			public void actionPerformed(ActionEvent e){
				pegarFigura();
				repaint();
			}
		};
	}
   
    
    /**
     * Unlike agregarTHechos and agregarTDimension, it also sets cursorTipo to 1 along with the
     * pending figure.
     */
    private ActionListener agregarConector(){
        
        return new ActionListener(){
            public void actionPerformed(ActionEvent e){
                
                prueba=new Figura(6);
                cursorTipo=1;
            }
        };
    }
    
   
    
	private ActionListener modificarElemento(final Figura f,final String elemento){
            
            return new ActionListener(){
                
                public void actionPerformed(ActionEvent e){
                    // Cleared before the dialog opens so a later eliminarElemento cannot act on an
                    // index left from an earlier element.
                    indiceElemento=-1;
                    new VModificarElemento(null, f, elemento);
					repaint();
					
                }
            };
        }
	private ActionListener eliminarElemento(final Figura f){
		return new ActionListener(){
			
			public void actionPerformed(ActionEvent e){
				Figura.Clonar();
				// indiceElemento is read when the menu item fires, not when the listener was
				// built, and is cleared right after use.
				f.eliminarElementoIndex(indiceElemento);
				indiceElemento=-1;
				cambios=true;
				repaint();
			}
		};
	}
	
	/**
	 * x and y are fixed when the listener is built, so the point removed is the one given at menu
	 * creation, not where the item is later clicked.
	 */
	private ActionListener eliminarPunto(final ConectorEstrella c,final int x,final int y){
		return new ActionListener(){
			public void actionPerformed(ActionEvent e){
				Figura.Clonar();
				c.eliminarPunto(x,y);
				cambios=true;
				repaint();
			}
		};
	}
	
	
	
	/**
	 * Like eliminarPunto, the coordinates are captured when the listener is created.
	 */
	private ActionListener agregarPunto(final ConectorEstrella c,final int x, final int y){
		return new ActionListener(){
			public void actionPerformed(ActionEvent e){
				Figura.Clonar();
				c.agregarPunto(x,y);
				cambios=true;
				repaint();
			}
			
		};
	}

    /**
     * Resets the shared static state to the same values the field declarations give; zoom becomes
     * 1, which equals 1.0, so the zoom steps still match. indiceElemento and the connector fields
     * are left to resetIndicesConector and the element handlers.
     */
    public static void reiniciarVariables(){
		
		prueba=null;//figura que se esta agregando en el panel
		copia=null;
		copias=new Vector<>();
		numeroDeCopia=0;
		 seleccionados=new Vector<>();
		 seleccionadosC=new Vector<>();
    	 seleccionado=-1;
		seleccionadoEsFigura=false;
		posAntX=-1;
		posAntY=-1;
		puntosIntermedios=new Vector<>();
        zoom =1;
		cursorTipo=0;
		margen=15;
		margenImpresion=72;
		tamanyoLetra=12;
        movidoX=0;
        movidoY=0;
        movidoXinicial=0;
        movidoYinicial=0;
        tamagnoCirculo=5;

		dobleClick=false;
		cambios=false;
		seleccionando=false;
		moviendo=false;
		moviendoX=-1;
		moviendoY=-1;
		seleccionandoXo=-1;
		seleccionandoYo=-1;
		seleccionandoXd=-1;
		seleccionandoYd=-1;
     figurasSeguidas=false;
    	index=-1;
    	esClave=false;
        esDato=false;
        claveSeleccionada=null;
        datoSeleccionado=null;
        vistaSimplificada=false;
        ocultarAtributosTablas=false;
        mostrarSoloNombreTablas=false;
 
	}
	
  	
	/**
	 * Any exception, including interruption, is swallowed; called on the Swing event thread it
	 * stops painting and input for the whole pause.
	 */
	public void esperarMiliSeg(int tiempo){//pausa durante los milisegundos especificados
		try{Thread.sleep(tiempo);}catch(Exception ex){}
	}
	/**
	 * The dialog is modal and has no owner window; the repaint runs only after the user closes it.
	 */
	public void error(String mensaje){//le dice al usuario que ocurrio un error
		JOptionPane.showMessageDialog(null,mensaje,"Error",JOptionPane.ERROR_MESSAGE);
		repaint();
	}
		//reinicia las variables idOrigen, idDestino, claveOrigen, claveDestino usadas para conectar dos tablas
	public void resetIndicesConector(){
		// The keys are removed before fOrigen and fDestino are set to null, so this order must
		// stay; if a created flag is true its figure must not be null here.
		if(claOrigenCreado)fOrigen.eliminarClave(claOrigen);//si se habia creado una clave se elimina
		if(claDestinoCreado)fDestino.eliminarClave(claDestino);
		prueba=null;

		claDestino=null;
		claOrigen=null;
		fOrigen=null;
		fDestino=null;
		cursor(0);
		idOrigen=-1;
    	idDestino=-1;
        claveOrigen="";
    	claveDestino="";
		claOrigenCreado=false;
		claDestinoCreado=false;
		esperar=false;
		repaint();
    	index=-1;
	}
	/**
	 * Stores the key so resetIndicesConector can remove it when claOrigenCreado is set.
	 */
	public static void asignarClaveOrigenConector(Clave c){
		claOrigen=c;
	}
	/**
	 * Same role as asignarClaveOrigenConector for the destination end.
	 */
	public static void asignarClaveDestinoConector(Clave c){
		claDestino=c;
	}

  	/**
  	 * Steps down by 0.05 through exact-value matches; for example 1.0 becomes 0.95. At 0.35, or at
  	 * any value not in the list, nothing matches and zoom stays as it is.
  	 */
  	public static void disminuirZoom(){//disminuye el nivel de zoom
		if (zoom==2.2)		zoom=2.15;
		else if(zoom==2.15)	zoom=2.1;
		else if(zoom==2.1) 	zoom=2.05;
		else if(zoom==2.05) zoom=2;
		else if(zoom==2)	zoom=1.95;
		else if(zoom==1.95) zoom=1.9;
		else if(zoom==1.9)	zoom=1.85;
		else if(zoom==1.85)	zoom=1.8;
		else if(zoom==1.8)	zoom=1.75;
		else if(zoom==1.75)	zoom=1.7;
		else if(zoom==1.7)	zoom=1.65;
		else if(zoom==1.65)	zoom=1.6;
		else if(zoom==1.6)	zoom=1.55;
		else if(zoom==1.55)	zoom=1.5;
		else if(zoom==1.5)	zoom=1.45;
		else if(zoom==1.45)	zoom=1.4;
		else if(zoom==1.4)	zoom=1.35;
		else if(zoom==1.35)	zoom=1.3;
		else if(zoom==1.3)	zoom=1.25;
		else if(zoom==1.25)	zoom=1.2;
		else if(zoom==1.2)	zoom=1.15;
		else if(zoom==1.15)	zoom=1.1;
		else if(zoom==1.1)	zoom=1.05;
		else if(zoom==1.05)	zoom=1;
		else if(zoom==1)	zoom=0.95;
		else if(zoom==0.95)	zoom=0.9;
		else if(zoom==0.9)	zoom=0.85;
		else if(zoom==0.85)	zoom=0.8;
		else if(zoom==0.8)	zoom=0.75;
		else if(zoom==0.75) zoom=0.7;
		else if(zoom==0.7)	zoom=0.65;
		else if(zoom==0.65)	zoom=0.6;
		else if(zoom==0.6)	zoom=0.55;
		else if(zoom==0.55)	zoom=0.5;
		else if(zoom==0.5)	zoom=0.45;
		else if(zoom==0.45)	zoom=0.4;
		else if(zoom==0.4)	zoom=0.35;
	}

	/**
	 * Steps up by 0.05 the same way; for example 2.2 becomes 2.25, and at 2.25 or any value not in
	 * the list nothing matches, so zoom does not change.
	 */
	public static void aumentarZoom(){//aumenta el nivel de zoom

		
		if (zoom==2.2)		zoom=2.25;
		else if(zoom==2.15)	zoom=2.2;
		else if(zoom==2.1) 	zoom=2.15;
		else if(zoom==2.05) zoom=2.1;
		else if(zoom==2)	zoom=2.05;
		else if(zoom==1.95) zoom=2;
		else if(zoom==1.9)	zoom=1.95;
		else if(zoom==1.85)	zoom=1.9;
		else if(zoom==1.8)	zoom=1.85;
		else if(zoom==1.75)	zoom=1.8;
		else if(zoom==1.7)	zoom=1.75;
		else if(zoom==1.65)	zoom=1.7;
		else if(zoom==1.6)	zoom=1.65;
		else if(zoom==1.55)	zoom=1.6;
		else if(zoom==1.5)	zoom=1.55;
		else if(zoom==1.45)	zoom=1.5;
		else if(zoom==1.4)	zoom=1.45;
		else if(zoom==1.35)	zoom=1.4;
		else if(zoom==1.3)	zoom=1.35;
		else if(zoom==1.25)	zoom=1.3;
		else if(zoom==1.2)	zoom=1.25;
		else if(zoom==1.15)	zoom=1.2;
		else if(zoom==1.1)	zoom=1.15;
		else if(zoom==1.05)	zoom=1.1;
		else if(zoom==1)	zoom=1.05;
		else if(zoom==0.95)	zoom=1;
		else if(zoom==0.9)	zoom=0.95;
		else if(zoom==0.85)	zoom=0.9;
		else if(zoom==0.8)	zoom=0.85;
		else if(zoom==0.75)	zoom=0.8;
		else if(zoom==0.7)	zoom=0.75;
		else if(zoom==0.65) zoom=0.7;
		else if(zoom==0.6)	zoom=0.65;
		else if(zoom==0.55)	zoom=0.6;
		else if(zoom==0.5)	zoom=0.55;
		else if(zoom==0.45)	zoom=0.5;
		else if(zoom==0.4)	zoom=0.45;
		
	}
    /**
     * When a field gains focus all its text is selected, so typing replaces the old value; the
     * cast throws ClassCastException if the listener is attached to anything that is not a
     * JTextField.
     */
    private FocusListener nuevoFocus(){
        return new FocusListener(){
            public void focusLost(FocusEvent pE){
            }
            public void focusGained(FocusEvent pE){
                JTextField t=(JTextField)pE.getSource();
                t.selectAll();
                
            }
        };
    }

}
