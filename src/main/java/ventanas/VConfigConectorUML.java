/*
 * Modal dialog that edits a ConectorUML. For an ordinary connector it edits the relation name and
 * the minimum and maximum cardinality at the origin and destination figures. For a generalization
 * it edits the completeness/disjointness constraint through two radio-button groups. The
 * constructor fills the widgets from the connector, lays them out, wires the events and then shows
 * itself, so the caller blocks until the dialog is disposed. Accepting (button or Enter) validates
 * the input, writes it back to the connector, clears PanelDeUML.prueba, repaints GUIPaneles.PUML,
 * sets PanelDeUML.cambios and closes; cancelling (button, Escape or window close) only clears
 * prueba and closes.
 */
package ventanas;

import gui.GUIPaneles;

import welbeVan.ConectorUML;
import welbeVan.Figura;
import welbeVan.Messages;

import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

import paneles.PanelDeUML;

/**
 * The dialog is its own ActionListener and KeyListener, so both buttons and every text field go
 * through the same actionPerformed and keyPressed handlers.
 */
public class VConfigConectorUML extends JDialog implements ActionListener, KeyListener  {

    private static final long serialVersionUID = 1L;

    // CONSTANTES
    private static final int TECLA_ENTER = KeyEvent.VK_ENTER;
    private static final int TECLA_ESC = KeyEvent.VK_ESCAPE;

    /**
     * Connector being edited; nothing is written to it until AccionAceptar passes validation.
     */
    private ConectorUML c;

    // PUESTA EN ESCENA
    private JPanel pRelacion;
    private JPanel pCardinalidad;

    private JTextField tfRelacion;
    private JTextField tfCMinO;
    private JTextField tfCMaxO;
    private JTextField tfCMinD;
    private JTextField tfCMaxD;

    private JRadioButton rbComplete;
    private JRadioButton rbIncomplete;

    private JRadioButton rbOverlapping;
    private JRadioButton rbDisjont;

    private JButton BAceptar;
    private JButton BCancelar;

    /**
     * Origin and destination figures, looked up by the connector's ids; only their names are used,
     * in the border title and the cardinality labels.
     */
    private Figura fO;
    private Figura fD;

    /**
     * Constraint string read once at creation; it is used only to preselect the radio buttons, and
     * AccionAceptar rebuilds the string from the buttons.
     */
    private String restriccion;

    // CONSTRUCTOR
    public VConfigConectorUML(JFrame owner, ConectorUML con) {

        // Modal, so the setVisible(true) at the end of the constructor does not return until
        // dispose() is called.
        super(owner, true);

        c = con;

        setSize(250, 320);

        setEnabled(true);
        setTitle(Messages.get("vconfigconector.lbl.titulo"));
        // A null argument centres the dialog on the screen rather than on the owner frame.
        setLocationRelativeTo(null);
        setResizable(false);
        // The order matters: PosicionarElementos and DefinirEventos both use fields that
        // CrearElementos assigns, and setVisible must come last because the modal dialog blocks
        // there.
        CrearElementos();
        PosicionarElementos();
        DefinirEventos();
        setVisible(true);
    }

    // FUNCIONES
    private void CrearElementos() {
        //Datos del conector
        tfRelacion = new JTextField();
        tfRelacion.setText(c.relacion());

        tfCMinO = new JTextField();
        tfCMinO.setText(c.cardMinOrigen());

        tfCMaxO = new JTextField();
        tfCMaxO.setText(c.cardMaxOrigen());

        tfCMinD = new JTextField();
        tfCMinD.setText(c.cardMinDestino());

        tfCMaxD = new JTextField();
        tfCMaxD.setText(c.cardMaxDestino());

        fO = (Figura) Figura.VerFiguraId(c.origen());
        fD = (Figura) Figura.VerFiguraId(c.destino());
        String nombreOr = fO.nombre;
        String nombreDest = fD.nombre;

        //Paneles
        pRelacion = new JPanel();
        // The title reads as "connector from <origin> to <destination>", built by concatenating
        // two message fragments with the figure names.
        pRelacion.setBorder(BorderFactory.createTitledBorder(Messages.get("vconfigconector.lbl.conector_de") + nombreOr + Messages.get("vconfigconector.lbl.a") + nombreDest));

        pCardinalidad = new JPanel();
        pCardinalidad.setBorder(BorderFactory.createTitledBorder(Messages.get("vconfigconector.lbl.cardinalidad")));

        //Generalizacion

        restriccion = c.restriccion();

        //Tipo relación
        rbComplete = new JRadioButton(Messages.get("vconfigconector.lbl.complete"));
        rbIncomplete = new JRadioButton(Messages.get("vconfigconector.lbl.incomplete"));

        ButtonGroup BGTotalidad = new ButtonGroup();
        BGTotalidad.add(rbComplete);
        BGTotalidad.add(rbIncomplete);

        //Tipo exclusividad
        rbDisjont = new JRadioButton(Messages.get("vconfigconector.lbl.disjont"));
        rbOverlapping = new JRadioButton(Messages.get("vconfigconector.lbl.overlapping"));

        ButtonGroup BGExclusividad = new ButtonGroup();
        BGExclusividad.add(rbDisjont);
        BGExclusividad.add(rbOverlapping);

        //Puestas de valor
        if(restriccion.equals("{complete, disjont}"))    {
            rbComplete.setSelected(true);
            rbIncomplete.setSelected(false);

            rbDisjont.setSelected(true);
            rbOverlapping.setSelected(false);
        }
        else if(restriccion.equals("{complete, overlapping}"))   {
            rbComplete.setSelected(true);
            rbIncomplete.setSelected(false);

            rbDisjont.setSelected(false);
            rbOverlapping.setSelected(true);
        }
        else if(restriccion.equals("{incomplete, overlapping}"))   {
            rbComplete.setSelected(false);
            rbIncomplete.setSelected(true);

            rbDisjont.setSelected(false);
            rbOverlapping.setSelected(true);
        }
        else if(restriccion.equals("{incomplete, disjont}"))   {
            rbComplete.setSelected(false);
            rbIncomplete.setSelected(true);

            rbDisjont.setSelected(true);
            rbOverlapping.setSelected(false);
        }

        //Botones
        BAceptar = new JButton(Messages.get("vconfigconector.btn.aceptar"));
        BCancelar = new JButton(Messages.get("vconfigconector.btn.cancelar"));
    }

    private void PosicionarElementos() {
        // Dialog rows are 0 (relation or constraint panel), 2 (cardinality) and 4 (buttons);
        // GridBagLayout gives the empty rows 1 and 3 no height.
        setLayout(new GridBagLayout());

        //Panel Relación

        if(c.esGeneralizacion() == false)   {
            GridBagConstraints gbcR1 = new GridBagConstraints();
            gbcR1.gridx = 0;
            gbcR1.gridy = 0;
            gbcR1.insets = new Insets(5, 5, 5, 5);

            GridBagConstraints gbcR2 = new GridBagConstraints();
            gbcR2.gridx = 0;
            gbcR2.gridy = 1;
            gbcR2.ipadx = 150;
            gbcR2.insets = new Insets(5, 5, 5, 5);

            pRelacion.setLayout(new GridBagLayout());

            JLabel L1 = new JLabel(Messages.get("vconfigconector.lbl.relacion"));

            pRelacion.add(L1, gbcR1);
            pRelacion.add(tfRelacion, gbcR2);
        }
        else    {
            // Generalization: the label spans three columns above a 2x3 grid. Row 1 holds complete
            // and incomplete, and row 2 holds overlapping and disjont; a blank label in the middle
            // column spaces each pair apart.
            GridBagConstraints gbcR1 = new GridBagConstraints();
            gbcR1.gridx = 0;
            gbcR1.gridy = 0;
            gbcR1.gridwidth = 3;
            gbcR1.insets = new Insets(5, 5, 5, 5);

            GridBagConstraints gbcR2 = new GridBagConstraints();
            gbcR2.gridx = 0;
            gbcR2.gridy = 1;
            gbcR2.insets = new Insets(5, 5, 5, 5);

            GridBagConstraints gbcR3 = new GridBagConstraints();
            gbcR3.gridx = 1;
            gbcR3.gridy = 1;
            gbcR3.insets = new Insets(5, 5, 5, 5);

            GridBagConstraints gbcR4 = new GridBagConstraints();
            gbcR4.gridx = 2;
            gbcR4.gridy = 1;
            gbcR4.insets = new Insets(5, 5, 5, 5);

            GridBagConstraints gbcR5 = new GridBagConstraints();
            gbcR5.gridx = 0;
            gbcR5.gridy = 2;
            gbcR5.insets = new Insets(5, 5, 5, 5);

            GridBagConstraints gbcR6 = new GridBagConstraints();
            gbcR6.gridx = 1;
            gbcR6.gridy = 2;
            gbcR6.insets = new Insets(5, 5, 5, 5);

            GridBagConstraints gbcR7 = new GridBagConstraints();
            gbcR7.gridx = 2;
            gbcR7.gridy = 2;
            gbcR7.insets = new Insets(5, 5, 5, 5);

            pRelacion.setLayout(new GridBagLayout());

            JLabel L1 = new JLabel(Messages.get("vconfigconector.lbl.restriccion"));

            pRelacion.add(L1, gbcR1);
            pRelacion.add(rbComplete, gbcR2);
            pRelacion.add(new JLabel(" "), gbcR3);
            pRelacion.add(rbIncomplete, gbcR4);

            pRelacion.add(rbOverlapping, gbcR5);
            pRelacion.add(new JLabel(" "), gbcR6);
            pRelacion.add(rbDisjont, gbcR7);
        }

        GridBagConstraints gbcRelacion = new GridBagConstraints();
        gbcRelacion.gridx = 0;
        gbcRelacion.gridy = 0;
        gbcRelacion.anchor = GridBagConstraints.WEST;
        gbcRelacion.insets = new Insets(5, 5, 5, 5);

        add(pRelacion, gbcRelacion);

        //Panel Cardinalidad
        GridBagConstraints gbcCardinalidad = new GridBagConstraints();
        gbcCardinalidad.gridx = 0;
        gbcCardinalidad.gridy = 2;
        gbcCardinalidad.anchor = GridBagConstraints.WEST;
        gbcCardinalidad.fill = GridBagConstraints.HORIZONTAL;
        gbcCardinalidad.insets = new Insets(5, 5, 5, 5);

        // The cardinality panel is added only for ordinary connectors. For generalizations its
        // fields still exist and keep their listeners, but they are never shown or read.
        if(c.esGeneralizacion() == false)   {
            // Grid: row 0 has the origin label, row 1 the origin min/max fields, row 2 the
            // destination label, and row 3 the destination min/max fields. The fields in columns 0
            // and 2 get ipadx 20, and the empty labels in columns 1 and 3 act as spacers.
            GridBagConstraints gbc1 = new GridBagConstraints();
            gbc1.gridx = 0;
            gbc1.gridy = 0;
            gbc1.gridwidth = 4;
            gbc1.insets = new Insets(5, 5, 5, 5);

            GridBagConstraints gbc11 = new GridBagConstraints();
            gbc11.gridx = 0;
            gbc11.gridy = 2;
            gbc11.gridwidth = 4;
            gbc11.insets = new Insets(5, 5, 5, 5);

            GridBagConstraints gbc2 = new GridBagConstraints();
            gbc2.gridx = 0;
            gbc2.gridy = 1;
            gbc2.ipadx = 20;
            gbc2.insets = new Insets(5, 5, 5, 5);

            GridBagConstraints gbc3 = new GridBagConstraints();
            gbc3.gridx = 1;
            gbc3.gridy = 1;
            gbc3.insets = new Insets(5, 5, 5, 5);

            GridBagConstraints gbc4 = new GridBagConstraints();
            gbc4.gridx = 2;
            gbc4.gridy = 1;
            gbc4.ipadx = 20;
            gbc4.insets = new Insets(5, 5, 5, 5);

            GridBagConstraints gbc5 = new GridBagConstraints();
            gbc5.gridx = 3;
            gbc5.gridy = 1;
            gbc5.insets = new Insets(5, 5, 5, 5);

            GridBagConstraints gbc6 = new GridBagConstraints();
            gbc6.gridx = 0;
            gbc6.gridy = 3;
            gbc6.ipadx = 20;
            gbc6.insets = new Insets(5, 5, 5, 5);

            GridBagConstraints gbc7 = new GridBagConstraints();
            gbc7.gridx = 1;
            gbc7.gridy = 3;
            gbc7.insets = new Insets(5, 5, 5, 5);

            GridBagConstraints gbc8 = new GridBagConstraints();
            gbc8.gridx = 2;
            gbc8.gridy = 3;
            gbc8.ipadx = 20;
            gbc8.insets = new Insets(5, 5, 5, 5);

            GridBagConstraints gbc9 = new GridBagConstraints();
            gbc9.gridx = 3;
            gbc9.gridy = 3;
            gbc9.insets = new Insets(5, 5, 5, 5);

            pCardinalidad.setLayout(new GridBagLayout());

            JLabel L1 = new JLabel(Messages.get("vconfigconector.lbl.cardinalidad_de") + fO.nombre());

            pCardinalidad.add(L1,gbc1);
            pCardinalidad.add(tfCMinO, gbc2);
            pCardinalidad.add(new JLabel(""), gbc3);
            pCardinalidad.add(tfCMaxO, gbc4);
            pCardinalidad.add(new JLabel(""), gbc5);

            pCardinalidad.add(new JLabel(Messages.get("vconfigconector.lbl.cardinalidad_de") + fD.nombre()),gbc11);
            pCardinalidad.add(tfCMinD, gbc6);
            pCardinalidad.add(new JLabel(""), gbc7);
            pCardinalidad.add(tfCMaxD, gbc8);
            pCardinalidad.add(new JLabel(""), gbc9);

            add(pCardinalidad, gbcCardinalidad);
        }

        //Panel Botón
        GridBagConstraints gbcBotones = new GridBagConstraints();
        gbcBotones.gridx = 0;
        gbcBotones.gridy = 4;
        gbcBotones.anchor = GridBagConstraints.WEST;
        gbcBotones.fill = GridBagConstraints.HORIZONTAL;
        gbcBotones.insets = new Insets(5, 5, 5, 5);

        // The single gbc1 can serve both buttons because GridBagLayout stores its own copy of the
        // constraints when a component is added.
        GridBagConstraints gbc1 = new GridBagConstraints();
        gbc1.gridx = 0;
        gbc1.gridy = 0;
        gbc1.insets = new Insets(5, 5, 5, 5);

        // The GridLayout(1,2) splits the row into two equal halves; each half is a GridBagLayout
        // container that keeps its button at its natural size, centred.
        Container c3 = new Container();
        c3.setLayout(new GridLayout(1,2));
        Container c4 = new Container();
        c4.setLayout(new GridBagLayout());
        c4.add(BAceptar, gbc1);
        Container c5 = new Container();
        c5.setLayout(new GridBagLayout());
        c5.add(BCancelar, gbc1);
        c3.add(c4);
        c3.add(c5);

        add(c3, gbcBotones);

    }

    private void DefinirEventos() {

        //Ventana
        addWindowListener(new ManejadorVentana());

        //Botones
        BAceptar.addActionListener(this);
        BAceptar.setActionCommand("Aceptar");

        BCancelar.addActionListener(this);
        BCancelar.setActionCommand("Cancelar");

        //KeyListener y FocusListener

        tfCMaxD.addKeyListener(this);
        tfCMaxD.addFocusListener(nuevoFocus());

        tfCMaxO.addKeyListener(this);
        tfCMaxO.addFocusListener(nuevoFocus());

        tfCMinD.addKeyListener(this);
        tfCMinD.addFocusListener(nuevoFocus());

        tfCMinO.addKeyListener(this);
        tfCMinO.addFocusListener(nuevoFocus());

        tfRelacion.addKeyListener(this);
        tfRelacion.addFocusListener(nuevoFocus());

    }

    /**
     * Closing the window through its frame is treated exactly like Cancel.
     */
    public class ManejadorVentana extends WindowAdapter {
        public void windowClosing(WindowEvent e)
        { AccionCancelar();
        }
    }

    /**
     * Ordinary connector: an empty name, or a name that relacionRepetida reports as taken, shows
     * an error and restores the old name. Otherwise both cardinality pairs must pass; the && stops
     * at the first failing pair, so at most one error dialog appears. After any error the dialog
     * stays open and the connector is unchanged. A generalization is not validated at all.
     */
    private void AccionAceptar() {

        if(c.esGeneralizacion() == false && tfRelacion.getText().length() < 1)    {

            error(Messages.get("vconfigconector.msg.error_relacion"));
            tfRelacion.setText(c.relacion());
        }
        else if(c.esGeneralizacion() == false)   {
            if(c.esGeneralizacion() == false && c.relacionRepetida(tfRelacion.getText()))   {

                error(Messages.get("vconfigconector.msg.error_nombre_existe"));
                tfRelacion.setText(c.relacion());
            }
            else if(c.esGeneralizacion() == false && comprobarCardinalidadCorrecta(tfCMinO.getText(), tfCMaxO.getText()) && comprobarCardinalidadCorrecta(tfCMinD.getText(), tfCMaxD.getText()))  {

                // Clonar figuras
                Figura.Clonar();
                // Cambiar datos de conector
                c.cambiarRelacion(tfRelacion.getText());
                // Each of the five values is written only after Figura.Clonar() has run and both
                // cardinality pairs have been validated.
                c.cambiarCMinO(tfCMinO.getText());
                c.cambiarCMaxO(tfCMaxO.getText());
                c.cambiarCMinD(tfCMinD.getText());
                c.cambiarCMaxD(tfCMaxD.getText());
                // Clearing prueba and setting the cambios flag on PanelDeUML, and repainting
                // GUIPaneles.PUML, make the canvas show the edited connector before this dialog
                // goes away.
                PanelDeUML.prueba = null;
                GUIPaneles.PUML.repaint();
                PanelDeUML.cambios = true;
                dispose();
            }
        }
        else    {
            // Caso de que es generalizacion

            if(rbComplete.isSelected() == true && rbDisjont.isSelected() == true) {
                c.cambiarRestriccion("{complete, disjont}");
            }
            else if(rbIncomplete.isSelected() == true && rbDisjont.isSelected() == true) {
                c.cambiarRestriccion("{incomplete, disjont}");
            }
            else if(rbComplete.isSelected() == true && rbOverlapping.isSelected() == true) {
                c.cambiarRestriccion("{complete, overlapping}");
            }
            else if(rbIncomplete.isSelected() == true && rbOverlapping.isSelected() == true) {
                c.cambiarRestriccion("{incomplete, overlapping}");
            }

            // Cambiar datos de conector
            c.actualizarRestriccion();
            PanelDeUML.prueba = null;
            GUIPaneles.PUML.repaint();
            PanelDeUML.cambios = true;
            dispose();
        }
    }

    /**
     * Leaves the connector untouched; apart from closing the dialog, its only effect is clearing
     * PanelDeUML.prueba.
     */
    private void AccionCancelar() {
        PanelDeUML.prueba = null;
        dispose();
    }

    /**
     * Returns true when the pair is valid, and shows exactly one error dialog when it is not. min
     * may be "n" or "m" (any case), or an integer of 0 or more. max may be "n" or "m", but not the
     * same letter as min ignoring case, or an integer of at least 1 and at least min. Examples:
     * ("0","n") passes; ("n","N") fails with error_misma_letra; ("2","1") fails with
     * error_cardmax_menor.
     */
    private boolean comprobarCardinalidadCorrecta(String min, String max)   {

        boolean minEsNum = false;
        boolean minEsLetra = false;
        boolean maxEsNum = false;
        boolean maxEsLetra = false;
        boolean hayError = false;

        // -1 stays in minI when min is a letter, so "maxI<minI" never rejects a numeric max in
        // that case; for example ("n","3") passes.
        int minI = -1;
        int maxI = -1;

        try {

            //min
            if(min.equalsIgnoreCase("n") || min.equalsIgnoreCase("m")) {
                minEsLetra = true;
            }
            else if(!min.equalsIgnoreCase("n") && !min.equalsIgnoreCase("m")) {
                // Anything that is not a plain integer, such as "", "1.5", "*" or a value with
                // spaces, makes parseInt throw. That lands in the catch, which shows the generic
                // error and returns false.
                minI = Integer.parseInt(min);
                minEsNum = true;
                if(minI < 0)	{
                    hayError = true;
                    error(Messages.get("vconfigconector.msg.error_cardmin"));
                }
            }
            else{
                hayError = true;
                error(Messages.get("vconfigconector.msg.error_cardmin"));
            }


            //max
            if(!hayError && (max.equalsIgnoreCase("n") || max.equalsIgnoreCase("m")))	{
                if(max.equalsIgnoreCase(min))	{
                    hayError = true;
                    error(Messages.get("vconfigconector.msg.error_misma_letra"));
                }
                else	{
                    maxEsLetra = true;
                }
            }
            else if(!hayError && (!max.equalsIgnoreCase("n") && !max.equalsIgnoreCase("m")))	{
                maxI = Integer.parseInt(max);
                maxEsNum = true;
                if(maxI<1)	{
                    hayError = true;
                    error(Messages.get("vconfigconector.msg.error_cardmax"));
                }
                else if(maxI<minI)	{
                    hayError = true;
                    error(Messages.get("vconfigconector.msg.error_cardmax_menor"));
                }
            }
            else if(!hayError)	{
                hayError = true;
                error(Messages.get("vconfigconector.msg.error_cardmax0"));
            }

        }
        catch(Exception ex)	{
            error(Messages.get("vconfigconector.msg.error_valores_validos"));
            return false;
        }

        if(hayError)	{
            return false;
        }
        else	{
            return true;
        }

    }

    //Eventos: ActionListener
    @Override
    public void actionPerformed(ActionEvent e)	{
        String comando = e.getActionCommand();

        // Dispatches on the command strings that DefinirEventos assigned to the two buttons.
        if(comando == "Aceptar")	{
            AccionAceptar();
        }
        else if(comando == "Cancelar")	{
            AccionCancelar();
        }

    }

    //Eventos: KeyListener
    public void keyPressed(KeyEvent e) {
        // Enter and Escape are handled on key press. The two key codes differ, so at most one of
        // the two actions runs for a single event.
        int codigo = e.getKeyCode();
        if (codigo == TECLA_ENTER)	{
            AccionAceptar();
        }
        if (codigo == TECLA_ESC)	{
            AccionCancelar();
        }
    }
    public void keyReleased(KeyEvent e) {
    }
    public void keyTyped(KeyEvent e) {
    }

    //Evento: FocusListener
    private FocusListener nuevoFocus()	{
        // Selecting all the text on focus lets the user overwrite a value by typing straight away.
        // Each field gets its own listener instance, although none of them holds any state.
        return new FocusListener()	{
            @Override
            public void focusLost(FocusEvent pE) {	}
            @Override
            public void focusGained(FocusEvent pE) {
                JTextField t = (JTextField) pE.getSource();
                t.selectAll();
            }
        };
    }

    //Error
    public void error(String s)	{

        // With a null parent the message box is centred on the screen; it is modal and blocks
        // until the user dismisses it, after which the calling validation continues.
        JOptionPane.showMessageDialog(null,
                s,Messages.get("vconfigconector.titulo.error"),
                JOptionPane.ERROR_MESSAGE);

    }

}
