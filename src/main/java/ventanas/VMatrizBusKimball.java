/*
 * Builds and shows a modal Kimball bus matrix with one row per star document, one column per
 * distinct dimension figure across those documents, and an X where a document uses that dimension.
 * cargarDatos reads the document states and fills three shared fields: procesosNegocio,
 * dimensiones and matriz. MatrizBusModel, the cell renderer, the summary label and both exporters
 * read these same fields directly. So whenever cargarDatos rebuilds them, the table structure must
 * be refreshed and the widths and summary recomputed. The CSV and PNG exports write whatever the
 * fields and the table hold at the time of the click.
 */
package ventanas;

import gui.DocumentTabPanel;

import welbeVan.Archivo;
import welbeVan.EstrellaDocumentState;
import welbeVan.Figura;
import welbeVan.Messages;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;
import java.io.BufferedWriter;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

import javax.imageio.ImageIO;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.filechooser.FileNameExtensionFilter;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.JTableHeader;

/**
 * Modal dialog whose whole state is derived from the open star documents when it is built and
 * again whenever the sort option changes; it never edits those documents.
 */
public class VMatrizBusKimball extends JDialog {

    private static final long serialVersionUID = 1L;
    /**
     * Palette shared by the on-screen table and the temporary table painted for PNG export, so
     * both look alike.
     */
    private static final Color COLOR_CABECERA = new Color(232, 237, 244);
    private static final Color COLOR_REJILLA = new Color(210, 214, 220);
    private static final Color COLOR_SELECCION_FONDO = new Color(220, 236, 255);
    private static final Color COLOR_SELECCION_TEXTO = new Color(25, 55, 90);
    private static final Color COLOR_ACTIVO = new Color(26, 124, 57);

    private JTable table;
    private MatrizBusModel tableModel;
    private JButton btnCerrar;
    private JButton btnAjustar;
    private JButton btnDescargar;
    private JButton btnDescargarPNG;
    private JLabel lblResumen;

    /**
     * Row labels, one per document state, kept in the same order as the states so that a row index
     * also indexes the state list.
     */
    private List<String> procesosNegocio;
    /**
     * Distinct dimension names, sorted by the comparator in cargarDatos; position i here is table
     * column i + 1.
     */
    private List<String> dimensiones;
    /**
     * Holds exactly procesosNegocio.size() rows of dimensiones.size() booleans whenever
     * cargarDatos has finished; matriz[r][c] is true when process r uses dimension c.
     */
    private boolean[][] matriz;

    // Opcion de organizacion de dimensiones
    private boolean ordenarPorImportancia = true;

    public VMatrizBusKimball(JFrame parent) {
        super(parent, Messages.get("vmatrizbus.titulo_dialogo"), true);

        procesosNegocio = new ArrayList<>();
        dimensiones = new ArrayList<>();
        // Starts as an empty array rather than null, so contarCruces and the model stay valid even
        // if no data is loaded.
        matriz = new boolean[0][0];

        // Data must be loaded before initUI, because initUI builds the summary, the table columns
        // and the button states from these fields.
        cargarDatos();
        initUI();
    }

    /**
     * A conformed figure with a non-blank group is named after the trimmed group, so figures in
     * different documents that share a group fall into one column. For example, conformada with
     * grupoConformada " Fecha " gives "Fecha". Any other figure gives its trimmed nombre, and null
     * gives "".
     */
    private String obtenerNombreDimension(Figura f) {
        if (f == null) return "";
        if (f.conformada) {
            if (f.grupoConformada != null && !f.grupoConformada.trim().isEmpty()) {
                return f.grupoConformada.trim();
            }
        }
        return f.nombre == null ? "" : f.nombre.trim();
    }

    /**
     * Rebuilds all three shared fields from scratch in two passes: the first collects rows, column
     * names and per-column frequencies, and the second marks the crossings once the column order
     * is final.
     */
    private void cargarDatos() {
        procesosNegocio.clear();
        dimensiones.clear();
        // Resetting first means that an early return leaves an empty, consistent matrix, which
        // initUI uses to disable both export buttons.
        matriz = new boolean[0][0];

        ArrayList<EstrellaDocumentState> estados = null;
        if (DocumentTabPanel.panelEstrella != null) {
            estados = DocumentTabPanel.panelEstrella.getEstrellaStates();
        }

        if (estados == null || estados.isEmpty()) return;

        HashSet<String> dimSet = new HashSet<String>();
        HashMap<String, Integer> dimCount = new HashMap<String, Integer>();

        for (int i = 0; i < estados.size(); i++) {
            EstrellaDocumentState estado = estados.get(i);
            String nombreProceso = estado.getTabTitle();
            if (nombreProceso == null || nombreProceso.trim().isEmpty()) {
                // An untitled state is named from the number of rows already added plus one, so an
                // untitled third document gets 3 as its number.
                nombreProceso = Messages.get("vmatrizbus.proceso_default", procesosNegocio.size() + 1);
            }
            procesosNegocio.add(nombreProceso);

            // A state with no figure list still keeps its row and simply has no X in it.
            if (estado.getFigurasEstrella() == null) continue;

            // Set per process, so a dimension drawn twice in the same document adds only one to
            // its frequency.
            HashSet<String> dimsEnProceso = new HashSet<String>();
            for (Object obj : estado.getFigurasEstrella())  {
                Figura f = (Figura) obj;
                // tipo 11: tabla de dimension
                if (f.tipo != Figura.TABLA_DIMENSIONES) continue;
                String colName = obtenerNombreDimension(f);
                if (colName.isEmpty()) continue;

                dimSet.add(colName);
                dimsEnProceso.add(colName);
            }

            // Frecuencia por columna: en cuantos procesos aparece cada dimension
            for (String d : dimsEnProceso) {
                Integer count = dimCount.get(d);
                if (count == null) count = 0;
                dimCount.put(d, count + 1);
            }
        }

        dimensiones = new ArrayList<String>(dimSet);

        // In importance mode a higher frequency comes first, and ties fall back to a
        // case-insensitive name order. With Cliente=3, Fecha=3 and Producto=1 the order is
        // Cliente, Fecha, Producto. In alphabetic mode only the name comparison runs.
        Collections.sort(dimensiones, new Comparator<String>() {
            @Override
            public int compare(String d1, String d2) {
                if (ordenarPorImportancia) {
                    Integer c1 = dimCount.get(d1);
                    Integer c2 = dimCount.get(d2);
                    // Every name in dimSet was counted at least once, so neither count is null.
                    // Integers are compared with equals rather than ==, which would compare object
                    // identity.
                    if (!c1.equals(c2)) {
                        return c2.compareTo(c1); // Descendente
                    }
                }
                return d1.compareToIgnoreCase(d2); // Alfabetico secundario
            }
        });

        // Sized from procesosNegocio, so states without figures still get a row of all-false
        // cells.
        matriz = new boolean[procesosNegocio.size()][dimensiones.size()];

        // Loop index r serves both as the state index and as the matrix row, which only holds
        // because the first pass added exactly one row per state in the same order.
        for (int r = 0; r < estados.size(); r++) {
            EstrellaDocumentState estado = estados.get(r);
            if (estado.getFigurasEstrella() == null) continue;

            for (Object obj : estado.getFigurasEstrella()) {
                Figura f = (Figura) obj;
                if (f.tipo != Figura.TABLA_DIMENSIONES) continue;
                String colName = obtenerNombreDimension(f);
                // Uses the same naming rule as the first pass, so every tipo 11 figure with a
                // non-empty name finds its column. Empty names return -1 and are skipped.
                int c = dimensiones.indexOf(colName);
                if (c >= 0) {
                    matriz[r][c] = true;
                }
            }
        }
    }

    /**
     * Column 0 shows the process name left-aligned in bold. The other columns are centred at 14 pt
     * bold: green for "X" and grey for empty cells. Selection colours override both.
     */
    private class MatrixCellRenderer extends DefaultTableCellRenderer {
        @Override
        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
                                                       boolean hasFocus, int row, int column) {
            Component c = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);

            if (column == 0) {
                setHorizontalAlignment(SwingConstants.LEFT);
                c.setFont(c.getFont().deriveFont(Font.BOLD));
                setForeground(new Color(35, 35, 35));
            } else {
                setHorizontalAlignment(SwingConstants.CENTER);

                c.setFont(c.getFont().deriveFont(Font.BOLD, 14f));
                if ("X".equals(value)) {
                    setForeground(COLOR_ACTIVO);
                } else {
                    setForeground(new Color(120, 120, 120));
                }
            }

            // The renderer component is reused for every cell, so the background must be reset to
            // white here or a previous selection colour would leak into later cells.
            if (!isSelected) {
                c.setBackground(Color.WHITE);
            }

            if (isSelected) {
                c.setBackground(COLOR_SELECCION_FONDO);
                c.setForeground(COLOR_SELECCION_TEXTO);
            }

            return c;
        }
    }

    /**
     * Coverage is the percentage of filled cells. For example, 3 processes × 4 dimensions = 12
     * cells with 6 crosses gives 6 × 100.0 / 12 = 50.0, formatted as "50.0". With no cells the
     * value is 0.0, which avoids dividing by zero.
     */
    private String construirResumen() {
        int procesos = procesosNegocio.size();
        int dims = dimensiones.size();
        int totalCruces = contarCruces();
        int totalCasillas = procesos * dims;
        double cobertura = totalCasillas == 0 ? 0.0 : (totalCruces * 100.0 / totalCasillas);

        return Messages.get("vmatrizbus.resumen",
                procesos, dims, totalCruces, String.format("%.1f", cobertura));
    }

    /**
     * Walks each row's own length, so the empty initial array yields 0.
     */
    private int contarCruces() {
        int total = 0;
        for (int r = 0; r < matriz.length; r++) {
            for (int c = 0; c < matriz[r].length; c++) {
                if (matriz[r][c]) total++;
            }
        }
        return total;
    }

    /**
     * Lays out the title and summary at the top, the scrollable matrix in the centre, and the sort
     * selector and action buttons at the bottom. It then sizes the columns, and only then can it
     * decide whether export is possible.
     */
    private void initUI() {
        setLayout(new BorderLayout(0, 8));
        ((JPanel) getContentPane()).setBorder(BorderFactory.createEmptyBorder(12, 12, 12, 12));

        JPanel panTop = new JPanel(new BorderLayout(0, 4));
        JLabel lblTitulo = new JLabel(Messages.get("vmatrizbus.titulo"));
        lblTitulo.setFont(lblTitulo.getFont().deriveFont(Font.BOLD, 18f));

        lblResumen = new JLabel(construirResumen());
        lblResumen.setForeground(new Color(85, 85, 90));

        panTop.add(lblTitulo, BorderLayout.NORTH);
        panTop.add(lblResumen, BorderLayout.SOUTH);
        panTop.setBorder(BorderFactory.createEmptyBorder(0, 0, 4, 0));
        add(panTop, BorderLayout.NORTH);

        tableModel = new MatrizBusModel();
        table = new JTable(tableModel);
        table.getTableHeader().setReorderingAllowed(false);
        // Automatic resizing is turned off so that the widths from autoAjustarColumnas are kept
        // and a wide matrix scrolls sideways instead of squeezing its columns.
        table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        table.setRowHeight(30);
        table.setFillsViewportHeight(true);
        table.getTableHeader().setFont(table.getFont().deriveFont(Font.BOLD, 13f));
        table.getTableHeader().setBackground(COLOR_CABECERA);
        table.getTableHeader().setForeground(new Color(30, 35, 45));
        table.setShowGrid(true);
        table.setGridColor(COLOR_REJILLA);
        table.setSelectionBackground(COLOR_SELECCION_FONDO);
        table.setSelectionForeground(COLOR_SELECCION_TEXTO);

        MatrixCellRenderer renderer = new MatrixCellRenderer();
        // The renderer is assigned to each column that exists when the table is first built.
        for (int i = 0; i < table.getColumnCount(); i++) {
            table.getColumnModel().getColumn(i).setCellRenderer(renderer);
        }
        table.setDefaultRenderer(String.class, renderer);

        JScrollPane scrollPane = new JScrollPane(table);
        scrollPane.setBorder(BorderFactory.createLineBorder(new Color(200, 200, 200)));
        scrollPane.getViewport().setBackground(Color.WHITE);
        add(scrollPane, BorderLayout.CENTER);

        JPanel panBottom = new JPanel(new BorderLayout(8, 0));

        // Panel izquierdo: Opciones
        JPanel panOpciones = new JPanel(new FlowLayout(FlowLayout.LEFT, 8, 0));
        panOpciones.add(new JLabel(Messages.get("vmatrizbus.lbl_ordenar")));
        final JComboBox<String> cmbOrden = new JComboBox<String>(new String[]{
            Messages.get("vmatrizbus.orden_importancia"),
            Messages.get("vmatrizbus.orden_alfabetico")});
        cmbOrden.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // Index 0 is the importance option because it is listed first in the combo. The
                // full reload re-reads the document states, then the structure event makes the
                // table rebuild its columns from the new dimensiones, then widths and summary are
                // recomputed in that order.
                ordenarPorImportancia = (cmbOrden.getSelectedIndex() == 0);
                cargarDatos();
                tableModel.fireTableStructureChanged();
                autoAjustarColumnas();
                lblResumen.setText(construirResumen());
            }
        });
        panOpciones.add(cmbOrden);
        panBottom.add(panOpciones, BorderLayout.WEST);

        JPanel panBotones = new JPanel(new FlowLayout(FlowLayout.RIGHT, 8, 0));

        btnDescargar = new JButton(Messages.get("vmatrizbus.btn_csv"));
        btnDescargar.setToolTipText(Messages.get("vmatrizbus.tooltip_csv"));
        btnDescargar.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                descargarMatrizCSV();
            }
        });
        panBotones.add(btnDescargar);

        btnDescargarPNG = new JButton(Messages.get("vmatrizbus.btn_png"));
        btnDescargarPNG.setToolTipText(Messages.get("vmatrizbus.tooltip_png"));
        btnDescargarPNG.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                descargarMatrizPNG();
            }
        });
        panBotones.add(btnDescargarPNG);
        btnAjustar = new JButton(Messages.get("vmatrizbus.btn_ajustar"));
        btnAjustar.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                autoAjustarColumnas();
            }
        });
        panBotones.add(btnAjustar);


        btnCerrar = new JButton(Messages.get("boton.cerrar"));
        btnCerrar.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                dispose();
            }
        });
        panBotones.add(btnCerrar);

        panBottom.add(panBotones, BorderLayout.EAST);
        add(panBottom, BorderLayout.SOUTH);

        setSize(1080, 620);
        setLocationRelativeTo(getParent());
        autoAjustarColumnas();

        // With no rows or no columns there is nothing to export, so both download buttons are
        // disabled. They stay disabled until the dialog is reopened.
        if (procesosNegocio.isEmpty() || dimensiones.isEmpty()) {
            btnDescargar.setEnabled(false);
            btnDescargarPNG.setEnabled(false);
        }
    }

    /**
     * Column 0 takes the widest rendered process name plus 10 px of padding, bounded between 150
     * and 380. Every other column takes its header width plus 10 px, bounded between 70 and 230.
     * For example, a header 45 px wide gives 55, raised to 70, and one 300 px wide gives 310, cut
     * to 230.
     */
    private void autoAjustarColumnas() {
        // Primera columna: nombre de proceso
        int anchoMax0 = 150;
        for (int row = 0; row < table.getRowCount(); row++) {
            // prepareRenderer applies the bold renderer, so the measured width matches what is
            // actually drawn.
            Component comp = table.prepareRenderer(table.getCellRenderer(row, 0), row, 0);
            anchoMax0 = Math.max(comp.getPreferredSize().width + 10, anchoMax0);
        }
        anchoMax0 = Math.min(anchoMax0, 380);
        table.getColumnModel().getColumn(0).setPreferredWidth(anchoMax0);

        // Resto de columnas: minimo 70px, maximo 230px, ajustado a la cabecera
        for (int i = 1; i < table.getColumnCount(); i++) {
            int anchoCol = 70;

            // The header's default renderer is asked with row -1, the header row, to measure only
            // the column title.
            Component headerComp = table.getTableHeader().getDefaultRenderer()
                    .getTableCellRendererComponent(table, table.getColumnModel().getColumn(i).getHeaderValue(),
                            false, false, -1, i);
            int anchoCabecera = headerComp.getPreferredSize().width + 10;
            anchoCol = Math.max(anchoCol, anchoCabecera);

            anchoCol = Math.min(anchoCol, 230);
            table.getColumnModel().getColumn(i).setPreferredWidth(anchoCol);
        }
    }

    /**
     * Proposes a timestamped name in the last-used folder and adds ".csv" when the chosen name
     * lacks it, matching the extension case-insensitively. A cancelled dialog returns without
     * writing. Any I/O error is shown in a dialog rather than thrown.
     */
    private void descargarMatrizCSV() {
        JFileChooser dialogoGuardar = new JFileChooser(Archivo.obtenerDirectorioInicial());
        dialogoGuardar.setDialogTitle(Messages.get("vmatrizbus.dialog_csv"));
        dialogoGuardar.setFileFilter(new FileNameExtensionFilter(Messages.get("vmatrizbus.filter_csv"), "csv"));
        dialogoGuardar.setSelectedFile(new File(generarNombreCSV()));

        if (dialogoGuardar.showSaveDialog(this) != JFileChooser.APPROVE_OPTION) return;

        File ficheroSalida = dialogoGuardar.getSelectedFile();
        if (!ficheroSalida.getName().toLowerCase().endsWith(".csv")) {
            ficheroSalida = new File(ficheroSalida.getAbsolutePath() + ".csv");
        }

        try {
            guardarCSV(ficheroSalida);
            Archivo.actualizarUltimoDirectorio(ficheroSalida);
            JOptionPane.showMessageDialog(this,
                    Messages.get("vmatrizbus.msg_csv_ok", ficheroSalida.getAbsolutePath()),
                    Messages.get("vmatrizbus.titulo_descarga_ok"), JOptionPane.INFORMATION_MESSAGE);
        } catch (IOException ex) {
            JOptionPane.showMessageDialog(this,
                    Messages.get("vmatrizbus.msg_csv_error", ex.getMessage()),
                    Messages.get("vmatrizbus.titulo_error_exportacion"), JOptionPane.ERROR_MESSAGE);
        }
    }

    /**
     * The pattern yields names such as matriz_bus_kimball_20240131_154502.csv, so repeated exports
     * do not collide unless they happen in the same second.
     */
    private String generarNombreCSV() {
        String marcaTiempo = DateTimeFormatter.ofPattern("yyyyMMdd_HHmmss").format(LocalDateTime.now());
        return "matriz_bus_kimball_" + marcaTiempo + ".csv";
    }

    /**
     * Same flow as the CSV export, but it appends ".png" and renders the table to an image.
     */
    private void descargarMatrizPNG() {
        JFileChooser dialogoGuardar = new JFileChooser(Archivo.obtenerDirectorioInicial());
        dialogoGuardar.setDialogTitle(Messages.get("vmatrizbus.dialog_png"));
        dialogoGuardar.setFileFilter(new FileNameExtensionFilter(Messages.get("vmatrizbus.filter_png"), "png"));
        dialogoGuardar.setSelectedFile(new File(generarNombrePNG()));

        if (dialogoGuardar.showSaveDialog(this) != JFileChooser.APPROVE_OPTION) return;

        File ficheroSalida = dialogoGuardar.getSelectedFile();
        if (!ficheroSalida.getName().toLowerCase().endsWith(".png")) {
            ficheroSalida = new File(ficheroSalida.getAbsolutePath() + ".png");
        }

        try {
            guardarPNG(ficheroSalida);
            Archivo.actualizarUltimoDirectorio(ficheroSalida);
            JOptionPane.showMessageDialog(this,
                    Messages.get("vmatrizbus.msg_png_ok", ficheroSalida.getAbsolutePath()),
                    Messages.get("vmatrizbus.titulo_descarga_ok"), JOptionPane.INFORMATION_MESSAGE);
        } catch (IOException ex) {
            JOptionPane.showMessageDialog(this,
                    Messages.get("vmatrizbus.msg_png_error", ex.getMessage()),
                    Messages.get("vmatrizbus.titulo_error_exportacion"), JOptionPane.ERROR_MESSAGE);
        }
    }

    private String generarNombrePNG() {
        String marcaTiempo = DateTimeFormatter.ofPattern("yyyyMMdd_HHmmss").format(LocalDateTime.now());
        return "matriz_bus_kimball_" + marcaTiempo + ".png";
    }

    /**
     * ImageIO.write returns false when no writer exists for the format; that case is turned into
     * an IOException so the caller reports it the same way as a write failure.
     */
    private void guardarPNG(File ficheroSalida) throws IOException {
        BufferedImage imagenTabla = crearImagenTablaCompleta();
        if (!ImageIO.write(imagenTabla, "png", ficheroSalida)) {
            throw new IOException(Messages.get("vmatrizbus.error_writer_png"));
        }
    }

    /**
     * Paints the header and every row into a single image, not only the visible part. It uses a
     * separate JTable on the same model, which is never displayed, so scrolling and selection on
     * screen do not affect the export.
     */
    private BufferedImage crearImagenTablaCompleta() {
        // Each size is at least 1 because BufferedImage rejects zero width or height, which an
        // empty matrix would otherwise produce.
        int anchoTabla = Math.max(1, table.getColumnModel().getTotalColumnWidth());
        int altoCabecera = Math.max(1, table.getTableHeader().getPreferredSize().height);
        int altoTabla = Math.max(1, table.getRowCount() * table.getRowHeight());

        JTable tablaTemporal = new JTable(tableModel);
        tablaTemporal.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        tablaTemporal.setRowHeight(table.getRowHeight());
        tablaTemporal.setShowGrid(table.getShowHorizontalLines() || table.getShowVerticalLines());
        tablaTemporal.setGridColor(table.getGridColor());
        tablaTemporal.setFont(table.getFont());
        tablaTemporal.setBackground(Color.WHITE);
        tablaTemporal.setForeground(table.getForeground());
        tablaTemporal.setSelectionBackground(COLOR_SELECCION_FONDO);
        tablaTemporal.setSelectionForeground(COLOR_SELECCION_TEXTO);

        MatrixCellRenderer renderer = new MatrixCellRenderer();
        for (int i = 0; i < tablaTemporal.getColumnCount(); i++) {
            // Takes the larger of the current and preferred width of each on-screen column, so the
            // image keeps any widening done in the dialog.
            int anchoActual = table.getColumnModel().getColumn(i).getWidth();
            int anchoPreferido = table.getColumnModel().getColumn(i).getPreferredWidth();
            int anchoCol = Math.max(anchoActual, anchoPreferido);
            tablaTemporal.getColumnModel().getColumn(i).setPreferredWidth(anchoCol);
            tablaTemporal.getColumnModel().getColumn(i).setWidth(anchoCol);
            tablaTemporal.getColumnModel().getColumn(i).setCellRenderer(renderer);
        }

        // The temporary table is never added to a window, so its size and layout must be set by
        // hand before paint can place its cells.
        tablaTemporal.setSize(anchoTabla, altoTabla);
        tablaTemporal.doLayout();

        JTableHeader cabeceraTemporal = tablaTemporal.getTableHeader();
        cabeceraTemporal.setReorderingAllowed(false);
        cabeceraTemporal.setBackground(COLOR_CABECERA);
        cabeceraTemporal.setForeground(new Color(30, 35, 45));
        cabeceraTemporal.setFont(tablaTemporal.getFont().deriveFont(Font.BOLD, 13f));
        cabeceraTemporal.setSize(anchoTabla, altoCabecera);

        // The height stacks the header above the rows. The translate below shifts the table's
        // painting down by the header height so the two do not overlap.
        BufferedImage imagen = new BufferedImage(anchoTabla, altoCabecera + altoTabla, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g2 = imagen.createGraphics();

        try {
            g2.setColor(Color.WHITE);
            g2.fillRect(0, 0, imagen.getWidth(), imagen.getHeight());
            cabeceraTemporal.paint(g2);
            g2.translate(0, altoCabecera);
            tablaTemporal.paint(g2);
        } finally {
            g2.dispose();
            tableModel.removeTableModelListener(tablaTemporal);
        }

        return imagen;
    }

    /**
     * Writes UTF-8 with a leading byte-order mark and uses semicolons as separators. The header
     * row holds the process column title and then each dimension. Each data row holds the process
     * name and then "X" or nothing for each dimension, in the current column order.
     */
    private void guardarCSV(File ficheroSalida) throws IOException {
        try (BufferedWriter writer = Files.newBufferedWriter(ficheroSalida.toPath(), StandardCharsets.UTF_8)) {
            writer.write('\uFEFF');
            writer.write(escapeCsv(Messages.get("vmatrizbus.col_proceso")));
            for (String dimension : dimensiones) {
                writer.write(';');
                writer.write(escapeCsv(dimension));
            }
            writer.newLine();

            for (int row = 0; row < procesosNegocio.size(); row++) {
                writer.write(escapeCsv(procesosNegocio.get(row)));
                for (int col = 0; col < dimensiones.size(); col++) {
                    writer.write(';');
                    writer.write(matriz[row][col] ? "X" : "");
                }
                writer.newLine();
            }
        }
    }

    /**
     * Doubles embedded quotes and wraps the value in quotes when it contains a semicolon, quote or
     * line break. For example, a"b;c becomes "a""b;c". Null becomes an empty field.
     */
    private String escapeCsv(String value) {
        if (value == null) return "";
        String escaped = value.replace("\"", "\"\"");
        if (escaped.indexOf(';') >= 0 || escaped.indexOf('"') >= 0 || escaped.indexOf('\n') >= 0 || escaped.indexOf('\r') >= 0) {
            return "\"" + escaped + "\"";
        }
        return escaped;
    }

    /**
     * Read-only view over the shared fields with no data of its own. Column 0 is the process name
     * and column c ≥ 1 maps to dimension c - 1, so it always reflects the latest cargarDatos.
     */
    private class MatrizBusModel extends AbstractTableModel {
        @Override
        public int getRowCount() {
            return procesosNegocio.size();
        }

        @Override
        public int getColumnCount() {
            return 1 + dimensiones.size();
        }

        @Override
        public String getColumnName(int columnIndex) {
            if (columnIndex == 0) return Messages.get("vmatrizbus.col_proceso");
            return dimensiones.get(columnIndex - 1);
        }

        @Override
        public Class<?> getColumnClass(int columnIndex) {
            return String.class;
        }

        @Override
        public boolean isCellEditable(int rowIndex, int columnIndex) {
            return false;
        }

        @Override
        public Object getValueAt(int rowIndex, int columnIndex) {
            if (columnIndex == 0) return procesosNegocio.get(rowIndex);
            // Returns the same "X" or empty text as the CSV, which the renderer relies on to
            // choose the green colour.
            return matriz[rowIndex][columnIndex - 1] ? "X" : "";
        }
    }
}
