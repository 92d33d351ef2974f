/*
 * Builds the Swing ActionListener callbacks behind the actions on figures in the star panel, plus
 * a dialog that edits the Spanish and English translations of every schema name. Each factory
 * captures a Figura, and often one of its Clave, Dato or DimensionDegenerada members, and returns
 * a listener that opens a ventanas dialog, shows information or changes the figure directly.
 * Listeners that change the figure follow one order: call Figura.Clonar() first, then change the
 * figure, then clear the shared indices to -1, repaint and set cambios. The indices and cambios
 * are static, so every panel instance shares them.
 */
package paneles;
import welbeVan.Clave;
import welbeVan.ConectorEstrella;
import welbeVan.Dato;
import welbeVan.DimensionDegenerada;
import welbeVan.Dominio;
import welbeVan.Figura;
import welbeVan.Messages;
import welbeVan.Restriccion;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyListener;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.MouseWheelListener;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeSet;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.DefaultTableModel;
import ventanas.VCrearClave;
import ventanas.VCrearDD;
import ventanas.VCrearDato;
import ventanas.VCrearElementos;
import ventanas.VModificarClave;
import ventanas.VModificarDato;
import ventanas.VPrincipal;

public class PanelDeEstrella
        extends JPanel
        implements MouseListener, MouseMotionListener, KeyListener, MouseWheelListener {


    /**
     * dice si ha habido algún cambio sin guardar
     */
    public static boolean cambios = false;

    /**
     * Cleared to -1 by listeners that change or inspect a figure's attribute lists, so that no
     * stored position outlives the list it was taken from; nothing in these listeners ever sets
     * them to another value.
     */
    private static int indiceClave, indiceDato, indiceDD, indiceElemento;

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
                    if (!VPrincipal.Preferencias.variasPKTDimension && (f.hayClavePrimaria || f.tipoFigura() != 11)
                            && (f.tipoFigura() != 10)) {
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
                if (f.tipo == 10)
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

}
