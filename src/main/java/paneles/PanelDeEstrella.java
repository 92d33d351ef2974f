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
import welbeVan.Clave;
import welbeVan.Dato;
import welbeVan.DimensionDegenerada;
import welbeVan.Figura;
import welbeVan.Messages;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.MouseWheelListener;
import java.awt.geom.Path2D;
import java.util.Vector;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import ventanas.VPrincipal;

/**
 * Because the fields are static, all instances of this panel share one selection, one scroll
 * offset and one current subpage.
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

	public static Figura prueba, copia=null;
	public static Vector copias=new Vector();
	public static int numeroDeCopia=0;
	public static Vector seleccionados =new Vector();
	public static Vector seleccionadosC=new Vector();
	public static int seleccionado=-1;

	/**
	 * La lógica del negocio necesita estar informada de si el elemento
	 * seleccionado es una figura. Se usa esta variable para guardar dicha
	 * información
	 */
	public static boolean seleccionadoEsFigura;

	/**
	 * Variables para dar comportamiento al comando deshacer<br/>
	 * 1. movimientoGuardado Indica si el movimiento está activo y guardado
	 * 2. posAntX y posAntY guardan la posiciones anterior a un movimiento para
	 *    poder devolver las posiciones en caso deshacer, después se ponen en
	 *    -1 para bloquear el movimientoGuardado
	 */
	private boolean movimientoGuardado=false;
	public static int posAntX=-1, posAntY=-1;

	public static Vector puntosIntermedios = new Vector();
	public static double zoom=1;
	public static int cursorTipo=FLECHA;
	public static int margen=15;
	public static int margenImpresion=72;
	public static int tamanyoLetra = 12;
	/**
	 * movidoX and movidoY are the scroll offsets; clampScroll keeps each within minus one to plus
	 * two times the configured canvas size on its axis.
	 */
	public static int movidoX=0, movidoY=0, movidoXinicial=0, movidoYinicial=0;
	public static int tamagnoCirculo = 5;
	public static boolean dobleClick=false;
	public static boolean cambios = false;
	public static boolean seleccionando=false;
	public static boolean moviendo=false;
	public static int moviendoX = -1, moviendoY=-1;
	public static int seleccionandoXo = -1, seleccionandoYo = -1, seleccionandoXd = -1,seleccionandoYd = -1;
	public static boolean figurasSeguidas = false;

	private static boolean esClave, esDato, esDD, esElemento;

	private static Clave claveSeleccionada;
	private static Dato datoSeleccionado;
	private static DimensionDegenerada dDSeleccionada;
	private static String elementoSeleccionado;
	private static int indiceClave, indiceDato, indiceDD, indiceElemento;

	private static boolean conectorSeleccionado = false;
	private static int idOrigen = -1;
	private static int idDestino = -1;

	private static String claveOrigen = "";
	private static String claveDestino = "";

	private static Figura fOrigen;
	private static Figura fDestino;

	private static Clave claOrigen;
	private static Clave claDestino;

	public static boolean claOrigenCreado;
	public static boolean claDestinoCreado;

	private static boolean esperar = false;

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

	private static boolean vistaSimplificada = false;
	private static boolean ocultarAtributosTablas = false;
	private static boolean mostrarSoloNombreTablas = false;

	private static int index = -1;

	// Callback invoked after scroll position changes
	private Runnable onScrollChanged = null;

	// Subpages support
	public static int subpaginaActual = 0; // 0 = core attributes
	public JComboBox<String> subpageCombo;
	public JButton btnRenameSubpage;
	private int maxCustomFactTables = 0; // max numCustomFactTables among core fact tables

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
			// when ActualizarSubpageCombo reselects the current page. Both cases return early, so
			// no positions are saved or swapped.
			if (selected == -1 || selected == subpaginaActual) return;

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

			// If the label starts with the index followed by ": ", that prefix is removed before
			// the label is offered as the default; otherwise the whole label is offered. For
			// example, "1: Sales" becomes "Sales".
			String currentName = subpageCombo.getSelectedItem().toString();
			// Extraer el título real sin "1: "
			String currentTitle = currentName;
			if (currentName.startsWith(subpaginaActual + ": ")) {
				currentTitle = currentName.substring((subpaginaActual + ": ").length());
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
					if (f.tipoFigura() == 10 && f.isCoreFactTable) {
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
			if (f.tipoFigura() == 10 && f.isCoreFactTable) {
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
			}

			subpageCombo.setVisible(true);
			if (btnRenameSubpage != null) btnRenameSubpage.setVisible(true);

			// Preserve the selected subpage if it is still in range, else reset to 0
			if (subpaginaActual <= maxNum) {
				subpageCombo.setSelectedIndex(subpaginaActual);
			} else {
				subpaginaActual = 0;
				subpageCombo.setSelectedIndex(0);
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

}
