/*
 * Modal dialog that collects the values of an enumerated attribute as a column of numbered text
 * rows, each with its own delete button, with at most 20 rows and never fewer than one. Either
 * constructor builds the window through initVentana, then fills rows: blank ones, or ones parsed
 * from an existing Enumerado('a','b') string and then padded or trimmed toward a target count. It
 * then blocks in setVisible(true) because the dialog is modal. Accepting or closing the window
 * runs AccionAceptar, which checks that every row is filled. On success it hides the dialog,
 * leaving the quoted list in Cadena and the longest value's length in LongMax for the caller to
 * read once construction returns.
 */
package ventanas;

import welbeVan.Messages;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

//Ventana para la introduccion de los valores de un atributo enumerado
public class VEnumerado extends JDialog implements ActionListener {

    private static final long serialVersionUID = 1L;

    /**
     * Holds the text fields in the same order as the row panels in pnlValores; eliminarFila
     * removes from both so the two stay aligned.
     */
    private List<JTextField> listTF;         // Lista de cajas de texto
    private JPanel pnlValores;               // Panel contenedor de valores
    private JScrollPane scrollValores;       // Scroll para el panel de valores
    private JButton BAceptar, BAgnadir;
    /**
     * Result read by the caller after the modal dialog closes: the values quoted and
     * comma-separated, e.g. 'rojo','verde'.
     */
    public String Cadena;
    /**
     * Length of the longest trimmed value written to Cadena; reset to 0 when a blank row is found.
     */
    public int LongMax;

    public VEnumerado(JFrame ventana, int numElementosIniciales) {
        super(ventana, true);
        initVentana();
        for (int i = 0; i < numElementosIniciales; i++) {
            agnadirCampoValor("");
        }
        setVisible(true);
    }

    public VEnumerado(JFrame ventana, int max, String ElementosExistentes) {
        super(ventana, true);
        initVentana();

        int loaded = 0;
        // Only text beginning with Enum is parsed; anything else leaves loaded at 0, so only blank
        // rows are created.
        if (ElementosExistentes != null && !ElementosExistentes.isEmpty() && ElementosExistentes.startsWith("Enum")) {
            String temp = ElementosExistentes;
            if (temp.startsWith("Enumerado(")) {
                // Drops the Enumerado( prefix and the last character, the closing parenthesis.
                temp = temp.substring("Enumerado(".length(), temp.length() - 1);
            }

            // Splits only on a comma that sits between a closing and an opening quote, so a comma
            // inside a value survives: 'a,b','c' gives 'a,b' and 'c'.
            String[] valores = temp.split("(?<='),(?=')");
            for (String val : valores) {
                if (val.startsWith("'") && val.endsWith("'")) {
                    val = val.substring(1, val.length() - 1);
                }
                agnadirCampoValor(val);
                loaded++;
            }
        }

        // Pads with blank rows up to max, e.g. 2 loaded and max 4 adds two empty rows.
        for (int i = loaded; i < max; i++) {
            agnadirCampoValor("");
        }

        // When more values were loaded than max, removes rows from the end: 5 loaded and max 3
        // runs twice, leaving 3 rows; a max of 0 or less turns trimming off.
        for (int i = loaded; i > max && max > 0; i--) {
            if (listTF.size() > 1) {
                JTextField tfToRemove = listTF.get(listTF.size() - 1);
                JPanel pnlToRemove = (JPanel) pnlValores.getComponent(pnlValores.getComponentCount() - 1);
                eliminarFila(pnlToRemove, tfToRemove);
            }
        }

        // Guarantees at least one row, e.g. when nothing was parsed and max is 0.
        if (listTF.size() == 0) {
            agnadirCampoValor("");
        }

        setVisible(true);
    }

    private void initVentana() {
        setSize(350, 400);
        setEnabled(true);
        setTitle(Messages.get("vEnumerado.titulo"));
        setLocationRelativeTo(null);
        setResizable(true);
        // The list must exist before any row is added, and CrearElementos must run before the
        // layout and listener setup, which use its fields.
        listTF = new ArrayList<>();
        CrearElementos();
        PosicionarElementos();
        DefinirEventos();
    }

    private void CrearElementos() {
        pnlValores = new JPanel();
        pnlValores.setLayout(new BoxLayout(pnlValores, BoxLayout.Y_AXIS));
        scrollValores = new JScrollPane(pnlValores);

        BAceptar = new JButton(Messages.get("boton.aceptar"));
        BAgnadir = new JButton(Messages.get("vEnumerado.btn_agnadir"));
    }

    private void agnadirCampoValor(String textoInicial) {
        // Past 20 rows a warning is shown and no row is added.
        if (listTF.size() >= 20) {
            JOptionPane.showMessageDialog(this,
                    Messages.get("vEnumerado.max_elementos"),
                    Messages.get("aviso.titulo"), JOptionPane.WARNING_MESSAGE);
            return;
        }

        JPanel p = new JPanel(new FlowLayout(FlowLayout.LEFT));

        // The number is taken from the current size before adding, so the new row gets the next
        // 1-based number.
        JLabel label = new JLabel(Messages.get("vEnumerado.lbl_valor") + (listTF.size() + 1) + ": ");
        p.add(label);

        JTextField tf = new JTextField(textoInicial, 15);
        p.add(tf);

        JButton btnEliminarFila = new JButton("X");
        btnEliminarFila.setMargin(new Insets(2, 5, 2, 5));
        btnEliminarFila.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // The listener keeps this row's own panel and field, so it deletes exactly this
                // row even after earlier rows were removed.
                eliminarFila(p, tf);
            }
        });
        p.add(btnEliminarFila);

        // Agregar a la lista y al panel
        listTF.add(tf);
        pnlValores.add(p);

        // Revalidar y repintar el panel
        pnlValores.revalidate();
        pnlValores.repaint();
    }

    private void eliminarFila(JPanel panel, JTextField tf) {
        // The last remaining row cannot be deleted; a warning is shown instead.
        if (listTF.size() > 1) {
            listTF.remove(tf);
            pnlValores.remove(panel);
            // Renumbers the remaining rows so the labels stay consecutive: deleting row 2 of 3
            // turns the old row 3 into row 2.
            actualizarEtiquetasValores();
            pnlValores.revalidate();
            pnlValores.repaint();
        } else {
            JOptionPane.showMessageDialog(this,
                    Messages.get("vEnumerado.min_elemento"),
                    Messages.get("aviso.titulo"), JOptionPane.WARNING_MESSAGE);
        }
    }

    private void actualizarEtiquetasValores() {
        // Recorrer todos los componentes en el panel de valores
        for (int i = 0; i < pnlValores.getComponentCount(); i++) {
            // Relies on every child of pnlValores being a row panel whose first component is its
            // label, as agnadirCampoValor builds them.
            JPanel p = (JPanel) pnlValores.getComponent(i);
            JLabel lbl = (JLabel) p.getComponent(0);
            lbl.setText(Messages.get("vEnumerado.lbl_valor") + (i + 1) + ": ");
        }
    }

    private void PosicionarElementos() {
        setLayout(new BorderLayout(5, 5));

        JPanel pnlBotones = new JPanel(new FlowLayout(FlowLayout.CENTER, 20, 10));
        pnlBotones.add(BAgnadir);
        pnlBotones.add(BAceptar);

        // Configurar scroll
        scrollValores.setBorder(BorderFactory.createCompoundBorder(
                BorderFactory.createEmptyBorder(10, 10, 0, 10),
                BorderFactory.createTitledBorder(Messages.get("vEnumerado.panel_valores"))
        ));

        // Configurar panel valores
        pnlValores.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

        // Añadir componentes al frame
        add(scrollValores, BorderLayout.CENTER);
        add(pnlBotones, BorderLayout.SOUTH);
    }

    private void DefinirEventos() {
        // The window hides only when AccionAceptar's check passes.
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
        addWindowListener(new ManejadorVentana());

        BAceptar.addActionListener(this);
        BAceptar.setActionCommand("Aceptar");

        BAgnadir.addActionListener(this);
        BAgnadir.setActionCommand("Agnadir");
    }

    public class ManejadorVentana extends WindowAdapter {
        @Override
        public void windowClosing(WindowEvent e) {
            // Closing the window goes through the same check as the accept button.
            AccionAceptar();
        }
    }

    private void AccionAceptar() {
        Cadena = "";
        LongMax = 0;
        boolean correcto = true;

        for (int i = 0; i < listTF.size() && correcto; i++) {
            JTextField aux = listTF.get(i);
            // Stops at the first blank or whitespace-only row; values are trimmed before being
            // quoted.
            if (!aux.getText().trim().equals("")) {
                Cadena += "'" + aux.getText().trim() + "',";
                // Actualizar longitud máxima
                if (aux.getText().trim().length() > LongMax) {
                    LongMax = aux.getText().trim().length();
                }
            } else {
                correcto = false;
            }
        }

        if (correcto) {
            if (LongMax > 0) {
                // LongMax above 0 means at least one value was appended, so the trailing comma is
                // cut: 'a','bc', becomes 'a','bc'.
                Cadena = Cadena.substring(0, Cadena.length() - 1);
            }
            // Hides rather than disposes, which releases the modal setVisible call in the
            // constructor while the caller can still read Cadena and LongMax.
            setVisible(false);
        } else {
            LongMax = 0;
            JOptionPane.showMessageDialog(null, Messages.get("vEnumerado.faltan_valores"), Messages.get("error.titulo"), JOptionPane.ERROR_MESSAGE);
        }
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        String comando = e.getActionCommand();

        if (comando.equals("Aceptar")) {
            AccionAceptar();
        } else if (comando.equals("Agnadir")) {
            agnadirCampoValor("");
        }
    }

    public int getNumElementos() {
        return listTF.size();
    }
}
