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
package paneles;

import gui.GUIBarrasHerramientas;
import gui.GUIPaneles;
import welbeVan.Clave;
import welbeVan.ConectorEstrella;
import welbeVan.ConformedDimensionRegistry;
import welbeVan.Dato;
import welbeVan.DimensionDegenerada;
import welbeVan.Figura;
import welbeVan.Messages;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.MouseWheelListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.SwingConstants;

import ventanas.VConfigFiguraEstrella;
import ventanas.VModificarClave;
import ventanas.VModificarDD;
import ventanas.VModificarDato;
import ventanas.VModificarElemento;

/**
 * Swing panel for the star diagram, listening to mouse, motion, key and wheel events. Almost all
 * selection and view state is held in static fields, so every instance of this panel reads and
 * writes the same values.
 */
public class PanelDeEstrella extends JPanel implements MouseListener, MouseMotionListener, KeyListener, MouseWheelListener {

    /**
     * When this is non-null and something is selected, `mouseClicked` skips both the context menu
     * and the double-click handling.
     */
    public static Figura prueba;
    /**
     * Multi-selection lists. Every click replaces them with new empty vectors, so any click drops
     * a previous multi-selection.
     */
    public static Vector seleccionados = new Vector();
    public static Vector seleccionadosC = new Vector();
    /**
     * Index of the selected item, or -1 for none. It is read as a `Figura` index when
     * `seleccionadoEsFigura` is true and as a `ConectorEstrella` index otherwise. -1 routes a
     * right click to the empty-canvas menu.
     */
    public static int seleccionado = -1;
    /**
     * Chooses which list `seleccionado` refers to. It is checked both before and after
     * `esFigura(x, y)` in the double-click path.
     */
    public static boolean seleccionadoEsFigura = false;
    /**
     * Persists between clicks to count them. A qualifying click on a figure sets it to true, and
     * the next qualifying click opens the edit dialog and resets it to false.
     */
    public static boolean dobleClick = false;
    /**
     * Set to true after any change made from these menus, to mark the diagram as modified.
     */
    public static boolean cambios = false;
    /**
     * Flags naming which part of the figure the click hit. At most one branch acts on them in
     * order: key, data, degenerate dimension, element, otherwise the whole figure. The acting
     * branch clears its flag.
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
     * Row indices reset to -1 at the start of every click and again after an edit dialog is
     * created.
     */
    private static int indiceClave;
    private static int indiceDato;
    private static int indiceDD;
    private static int indiceElemento;
    /**
     * Both are cleared to "" on every right click over a selected item, before the figure test
     * runs.
     */
    private static String claveOrigen = "";
    private static String claveDestino = "";
    
    /**
     * Rebuilt from scratch on each right click, so every menu reflects the current state of the
     * figure and the global view flags.
     */
    public JPopupMenu popup;

    /**
     * Global view modes for all tables. They are combined with each figure's own
     * `ocultarAtributos()`/`mostrarSoloNombre()` to decide menu labels and the "show all" reset
     * item.
     */
    private static boolean vistaSimplificada = false;
    private static boolean ocultarAtributosTablas = false;
    private static boolean mostrarSoloNombreTablas = false;
    /**
     * Current subpage. The subpage menu labels show its value when the popup is built, but the
     * lambdas read the static field again when the item is clicked.
     */
    public static int subpaginaActual = 0;
    /**
     * When this combo is not visible, none of the subpage assignment items are offered.
     */
    public JComboBox<String> subpageCombo;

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
                            if (f.tipoFigura() == 10) {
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
                            if (f.tipo == 10) {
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
                            if (f.tipoFigura() == 10) {
                                subConvertir.add(item = new JMenuItem(Messages.get("estrella.popup.clave_primaria_ajena")));
                                item.setHorizontalTextPosition(SwingConstants.RIGHT);
                                item.addActionListener(convertirDatoAPriAj(f, dAux));
                            }
                            subConvertir.add(item = new JMenuItem(Messages.get("estrella.popup.clave_ajena")));
                            item.setHorizontalTextPosition(SwingConstants.RIGHT);
                            item.addActionListener(convertirDatoAAjena(f, dAux));
                            if (f.tipoFigura() == 10) {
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
                            if (f.tipoFigura() == 10) {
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
                            if (f.tipoFigura() == 10) {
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
                            if (f.tipoFigura() == 10) {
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
                            } else if (subpageCombo.isVisible() && f.tipoFigura() == 11) {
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
                                        if (fa.tipoFigura() == 10 && fa.isCoreFactTable) {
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
                                    
                                    JOptionPane.showMessageDialog(this, panelCb, Messages.get("estrella.popup.sel_subpaginas"), JOptionPane.PLAIN_MESSAGE);
                                    int rs = JOptionPane.OK_OPTION;
                                    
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
                            if (f.tipoFigura() == 11) {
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

}
