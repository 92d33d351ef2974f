/*
 * Modal dialog that asks for a name and one of two table kinds. On acceptance it adds a new Figura
 * to the star diagram. The constructor builds the widgets, lays them out and wires the listeners,
 * in that order, and then shows itself. Because the dialog is modal, the constructor does not
 * return until the dialog is disposed. The Accept button, or Enter in any input, runs
 * AccionAceptar; Cancel, Esc and the window close button all run AccionCancelar. On success it
 * records the figure's position for PanelDeEstrella.subpaginaActual, repaints GUIPaneles.PEstrella
 * and sets PanelDeEstrella.cambios.
 */
package ventanas;

import gui.GUIPaneles;

import welbeVan.Figura;
import welbeVan.Messages;

import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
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

import paneles.PanelDeEstrella;

/**
 * Permite crear figuras que formaran parte de la grafica de estrella
 *
 */
public class VCrearFigura extends JDialog implements ActionListener, KeyListener {

    private static final long serialVersionUID = 1L;

    /**
     * Compared against KeyEvent.getKeyCode() in keyPressed; 10 and 27 are the codes Java uses for
     * Enter and Escape (KeyEvent.VK_ENTER and KeyEvent.VK_ESCAPE).
     */
    private static final int TECLA_ENTER = 10;
    private static final int TECLA_ESC = 27;

    /**
     * Titled panel that holds the two table-kind radio buttons side by side.
     */
    private JPanel PTipo;

    private JTextField TFNombre;
    /**
     * Neither radio button starts selected, so the user must pick one, or AccionAceptar reports an
     * error.
     */
    private JRadioButton RBTHechos;
    private JRadioButton RBTDimension;

    private JButton BAceptar;
    private JButton BCancelar;

    /**
     * Crea la ventana, botones y radio botones
     */
    public VCrearFigura(JFrame owner) {
        // Modal dialog: the owner frame is blocked while it is open, and the setVisible(true) call
        // below blocks the caller until dispose() runs.
        super(owner, true);
        this.setSize(280, 250);
        this.setEnabled(true);
        this.setTitle(Messages.get("crearFigura.titulo"));
        // With a null reference component the dialog is centred on the screen rather than over the
        // owner.
        this.setLocationRelativeTo(null);

        // PosicionarElementos and DefinirEventos use the components assigned here, so this order
        // is required to avoid null references.
        CrearElementos();
        PosicionarElementos();
        DefinirEventos();

        this.setVisible(true);
    }

    /**
     * Crea todos los elementos
     */
    private void CrearElementos() {
        TFNombre = new JTextField();
        PTipo = new JPanel();
        PTipo.setBorder(BorderFactory.createTitledBorder(Messages.get("crearFigura.tipo_tabla")));
        RBTHechos = new JRadioButton(Messages.get("crearFigura.tabla_hechos"));
        RBTDimension = new JRadioButton(Messages.get("crearFigura.tabla_dimensiones"));

        // The group makes the two kinds mutually exclusive; it needs no field because each button
        // keeps its own selection state.
        ButtonGroup BGtipos = new ButtonGroup();
        BGtipos.add(RBTHechos);
        BGtipos.add(RBTDimension);

        BAceptar = new JButton(Messages.get("boton.aceptar"));
        BCancelar = new JButton(Messages.get("boton.cancelar"));
    }

    /**
     * Posiciona los elementos
     */
    private void PosicionarElementos() {
        // Stacks three rows in a single GridBagLayout column: the name row at gridy 0, the type
        // panel at 2 and the buttons at 4; the empty rows 1 and 3 take no space.
        this.setLayout(new GridBagLayout());

        Container c1 = new Container();
        c1.setLayout(new GridBagLayout());
        GridBagConstraints gbc1 = new GridBagConstraints();
        gbc1.gridx = 0;
        gbc1.gridy = 0;
        gbc1.insets = new Insets(5, 5, 5, 5);
        GridBagConstraints gbc2 = new GridBagConstraints();
        gbc2.gridx = 1;
        gbc2.gridy = 0;
        // ipadx 150 widens the text field, which is created with no column count and would
        // otherwise be very narrow.
        gbc2.ipadx = 150;
        gbc2.insets = new Insets(5, 5, 5, 5);

        c1.add(new JLabel(Messages.get("crearFigura.nombre")), gbc1);
        c1.add(TFNombre, gbc2);

        GridBagConstraints gbcNombre = new GridBagConstraints();
        gbcNombre.gridx = 0;
        gbcNombre.gridy = 0;
        gbcNombre.anchor = GridBagConstraints.WEST;
        gbcNombre.insets = new Insets(5, 5, 5, 5);
        add(c1, gbcNombre);

        PTipo.setLayout(new GridLayout(1, 2));
        PTipo.add(RBTHechos);
        PTipo.add(RBTDimension);

        GridBagConstraints gbcTipo = new GridBagConstraints();
        gbcTipo.gridx = 0;
        gbcTipo.gridy = 2;
        gbcTipo.anchor = GridBagConstraints.WEST;
        gbcTipo.fill = GridBagConstraints.HORIZONTAL;
        gbcTipo.insets = new Insets(5, 5, 5, 5);
        add(PTipo, gbcTipo);

        Container c3 = new Container();
        c3.setLayout(new GridLayout(1, 2));

        // Each button sits alone in its own GridBagLayout container, so it keeps its preferred
        // size and is centred within its half of the 1x2 grid instead of being stretched.
        Container c4 = new Container();
        c4.setLayout(new GridBagLayout());
        c4.add(BAceptar, gbc1);

        Container c5 = new Container();
        c5.setLayout(new GridBagLayout());
        c5.add(BCancelar, gbc1);

        c3.add(c4);
        c3.add(c5);

        GridBagConstraints gbcBotones = new GridBagConstraints();
        gbcBotones.gridx = 0;
        gbcBotones.gridy = 4;
        gbcBotones.anchor = GridBagConstraints.WEST;
        gbcBotones.fill = GridBagConstraints.HORIZONTAL;
        gbcBotones.insets = new Insets(5, 5, 5, 5);
        add(c3, gbcBotones);
    }

    /**
     * Define los eventos para que funcionen los elementos
     */
    private void DefinirEventos() {
        this.addWindowListener(new ManejadorVentana());

        BAceptar.addActionListener(this);
        BAceptar.setActionCommand("Aceptar");
        BCancelar.addActionListener(this);
        BCancelar.setActionCommand("Cancelar");

        // Key listeners on the radio buttons and the text field let Enter and Esc work whichever
        // of them has focus.
        RBTHechos.addKeyListener(this);
        RBTDimension.addKeyListener(this);
        TFNombre.addKeyListener(this);
    }

    /**
     * Permite cerrar la ventana con la X de la esquina superior derecha
     *
     */
    public class ManejadorVentana extends WindowAdapter {
        public void windowClosing(WindowEvent e) {
            AccionCancelar();
        }

    }

    /**
     * Crea la figura con el nombre y el tipo de tabla correspondientes;
     * todos los campos deberan ser rellenados de lo contrario no aceptara los datos
     */
    private void AccionAceptar() {

        // Checks run in order: empty name, then length, then table kind; each failure shows an
        // error and leaves the dialog open for correction.
        if (!TFNombre.getText().equals("")) {

            // A name of up to 50 characters is accepted; one of 51 characters is rejected.
            if (TFNombre.getText().length() > 50) {
                error(Messages.get("crearFigura.error.nombre_largo"));
            } else {
                // Runs once the name passes both checks and before any figure is added, including
                // when no table kind turns out to be selected.
                Figura.Clonar();

                boolean exito = false;

                if (RBTHechos.isSelected()) {
                    // Only when AgnadeFigura returns true is the figure looked up by name; its
                    // current x and y are then stored in posicionesPorSubpagina under the current
                    // subpage key.
                    if (Figura.AgnadeFigura(new Figura(10, 100, 100, TFNombre.getText()))) {
                        exito = true;
                        Figura addedFig = (Figura) Figura.VerFiguraNom(TFNombre.getText());
                        if (addedFig != null) {
                            addedFig.posicionesPorSubpagina.put(PanelDeEstrella.subpaginaActual, new Point(addedFig.x, addedFig.y));
                            // The position is stored even when the subpage is -1, but
                            // subpaginaAsignada is set only for a real subpage.
                            if (PanelDeEstrella.subpaginaActual != -1) {
                                addedFig.subpaginaAsignada = PanelDeEstrella.subpaginaActual;
                            }
                        }
                    }
                } else if (RBTDimension.isSelected()) {
                    // Same sequence as the hechos branch; only the first constructor argument
                    // differs, 11 instead of 10.
                    if (Figura.AgnadeFigura(new Figura(11, 100, 100, TFNombre.getText()))) {
                        exito = true;
                        Figura addedFig = (Figura) Figura.VerFiguraNom(TFNombre.getText());
                        if (addedFig != null) {
                            addedFig.posicionesPorSubpagina.put(PanelDeEstrella.subpaginaActual, new Point(addedFig.x, addedFig.y));
                            if (PanelDeEstrella.subpaginaActual != -1) {
                                addedFig.subpaginaAsignada = PanelDeEstrella.subpaginaActual;
                            }
                        }
                    }
                } else {
                    error(Messages.get("crearFigura.error.elegir_tipo"));
                }

                // The repaint, the cambios flag and closing happen only after a figure was
                // actually added; if AgnadeFigura returns false, the dialog stays open.
                if (exito) {
                    GUIPaneles.PEstrella.repaint();
                    PanelDeEstrella.cambios = true;
                    dispose();
                }
            }
        } else {
            this.error(Messages.get("crearFigura.error.nombre_vacio"));
        }
    }

    /**
     * Cierra la ventana
     */
    private void AccionCancelar() {
        this.dispose();
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // Dispatches on the command strings set in DefinirEventos; any other command is ignored.
        String comando = e.getActionCommand();
        if (comando == "Aceptar") {
            AccionAceptar();
        } else {
            if (comando == "Cancelar") {
                AccionCancelar();
            }
        }
    }

    @Override
    public void keyPressed(KeyEvent e) {
        int codigo = e.getKeyCode();

        // The two checks are independent, but a single key code can match only one of them.
        if (codigo == TECLA_ENTER) {
            AccionAceptar();
        }
        if (codigo == TECLA_ESC) {
            AccionCancelar();
        }
    }

    @Override
    public void keyReleased(KeyEvent e) {
    }

    @Override
    public void keyTyped(KeyEvent e) {
    }

    /**
     * Shows a modal error box with no parent component, under the localized error title.
     */
    public void error(String s) {
        JOptionPane.showMessageDialog(null, s, Messages.get("error.titulo"), JOptionPane.ERROR_MESSAGE);
    }
}
