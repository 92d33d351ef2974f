/*
 * Modal dialog that builds a UML method for the Figura passed in: its name, visibility, return
 * domain and parameter list. Parameters are collected on the working MetodoUML m, which
 * GUIListaParametros displays. Agregar opens VCrearParametro on m and Borrar removes the selected
 * entry, and each is followed by a list reload. Choosing special entries in the domain selector
 * opens VDominios or VDecimal and then rebuilds the selector through recargarDominios. Incorporar,
 * or Enter in the name field, validates the name, attaches a new MetodoUML to the figure, repaints
 * GUIPaneles.PUML and marks PanelDeUML as changed.
 */
package ventanas;

import gui.GUIListaParametros;
import gui.GUIPaneles;
import gui.GUISeleccionTipo;

import welbeVan.Dominio;
import welbeVan.Figura;
import welbeVan.Messages;
import welbeVan.MetodoUML;
import welbeVan.ParametroUML;

import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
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

import paneles.PanelDeUML;

/**
 * Crea el metodo a ser utilizado en la clase
 *
 */
public class VCrearMetodo extends JDialog implements ActionListener, KeyListener {

    private static final long serialVersionUID = 1L;

    /**
     * Compared against KeyEvent.getKeyCode(); these are the codes for Enter and Escape.
     */
    private static final int TECLA_ENTER = 10;
    private static final int TECLA_ESC = 27;

    /**
     * Scratch method that only gathers parameters while the dialog is open; its name and
     * visibility are not set here, and AccionAgnadir builds a separate MetodoUML from its
     * parameters.
     */
    private MetodoUML m = new MetodoUML();
    /**
     * Field initialisers run before the constructor body, so the list is already bound to m when
     * CrearElementos calls Recargar.
     */
    private GUIListaParametros LParametros = new GUIListaParametros(m);
    private Figura figura;

    private JPanel PAtributo;
    private JPanel PDominio;
    private JPanel PArgumentos;
    private JRadioButton RBPublico;
    private JRadioButton RBPrivado;
    private JRadioButton RBProtegido;
    private JButton BCancelar;
    private JButton BAgnadir;
    private JButton BAgregar;
    private JButton BBorrar;
    private JTextField TFNombre;
    /**
     * Reassigned by recargarDominios, so code must always reach the selector through this field
     * rather than keep an older reference.
     */
    private GUISeleccionTipo Dominio;

    /**
     * Crea la ventana con todos los elementos
     */
    public VCrearMetodo(JFrame owner, Figura f) {
        super(owner, true);
        this.figura = f;
        this.setSize(350, 390);
        this.setEnabled(true);
        // The figure name is appended to the localized title, so f must not be null.
        this.setTitle(Messages.get("vCrearMetodo.titulo") + f.nombre);

        this.setLocationRelativeTo(null);

        CrearElementos();
        PosicionarElementos();
        DefinirEventos();

        this.setVisible(true);
    }

    /**
     * Crea los elementos
     */
    private void CrearElementos() {
        TFNombre = new JTextField();
        Dominio = new GUISeleccionTipo(true);
        PAtributo = new JPanel();
        PAtributo.setBorder(BorderFactory.createTitledBorder(Messages.get("vCrearMetodo.panel_metodo")));
        PDominio = new JPanel();
        PDominio.setBorder(BorderFactory.createTitledBorder(Messages.get("vCrearMetodo.panel_dominio")));
        PArgumentos = new JPanel();
        PArgumentos.setBorder(BorderFactory.createTitledBorder(Messages.get("vCrearMetodo.panel_argumentos")));
        RBPublico = new JRadioButton(Messages.get("vModificarAtributo.rb_publico"));
        RBProtegido = new JRadioButton(Messages.get("vModificarAtributo.rb_protegido"));
        RBPrivado = new JRadioButton(Messages.get("vModificarAtributo.rb_privado"));
        // Public is preselected and the ButtonGroup keeps exactly one option selected after that,
        // so tipoMetodo in AccionAgnadir always ends up 0, 1 or 2 and never stays -1.
        RBPublico.setSelected(true);

        ButtonGroup BGTipo = new ButtonGroup();
        BGTipo.add(RBPublico);
        BGTipo.add(RBProtegido);
        BGTipo.add(RBPrivado);

        BCancelar = new JButton(Messages.get("boton.cancelar"));
        BAgnadir = new JButton(Messages.get("boton.incorporar"));
        BBorrar = new JButton(Messages.get("boton.borrar"));
        BAgregar = new JButton(Messages.get("boton.agregar"));
        LParametros.Recargar();
    }

    /**
     * Posiciona los elementos
     */
    private void PosicionarElementos() {
        this.setLayout(new GridBagLayout());

        // Two rows of three cells: the label, a blank spacer and the text field, then the public,
        // private and protected radio buttons.
        PAtributo.setLayout(new GridLayout(2, 3));
        PAtributo.add(new JLabel(Messages.get("vModificarAtributo.lbl_nombre")));
        PAtributo.add(new JLabel(""));
        PAtributo.add(TFNombre);
        PAtributo.add(RBPublico);
        PAtributo.add(RBPrivado);
        PAtributo.add(RBProtegido);

        GridBagConstraints gbcAtributo = new GridBagConstraints();
        gbcAtributo.gridx = 0;
        gbcAtributo.gridy = 0;
        gbcAtributo.anchor = GridBagConstraints.WEST;
        gbcAtributo.fill = GridBagConstraints.HORIZONTAL;
        gbcAtributo.insets = new Insets(5, 5, 5, 5);
        // Shared constraints for the two bottom buttons, each of which sits in its own container.
        GridBagConstraints gbc1 = new GridBagConstraints();
        gbc1.gridx = 0;
        gbc1.gridy = 0;
        gbc1.insets = new Insets(5, 5, 5, 5);
        add(PAtributo, gbcAtributo);

        GridBagConstraints gbcLParametros = new GridBagConstraints();
        gbcLParametros.gridx = 0;
        gbcLParametros.gridy = 0;
        gbcLParametros.gridwidth = 2;
        // The padding gives the parameter list a usable size, and gridwidth 2 makes it span both
        // button columns below it.
        gbcLParametros.ipadx = 220;
        gbcLParametros.ipady = 70;
        gbcLParametros.insets = new Insets(5, 5, 5, 5);
        GridBagConstraints gbcBAgregar = new GridBagConstraints();
        gbcBAgregar.gridx = 0;
        gbcBAgregar.gridy = 1;
        gbcBAgregar.insets = new Insets(5, 5, 5, 5);
        GridBagConstraints gbcBBorrar = new GridBagConstraints();
        gbcBBorrar.gridx = 1;
        gbcBBorrar.gridy = 1;
        gbcBBorrar.insets = new Insets(5, 5, 5, 5);
        PArgumentos.setLayout(new GridBagLayout());
        PArgumentos.add(LParametros, gbcLParametros);
        PArgumentos.add(BAgregar, gbcBAgregar);
        PArgumentos.add(BBorrar, gbcBBorrar);

        GridBagConstraints gbcArgumentos = new GridBagConstraints();
        gbcArgumentos.gridx = 0;
        gbcArgumentos.gridy = 1;
        gbcArgumentos.anchor = GridBagConstraints.WEST;
        gbcArgumentos.fill = GridBagConstraints.HORIZONTAL;
        gbcArgumentos.insets = new Insets(5, 5, 5, 5);
        add(PArgumentos, gbcArgumentos);

        GridBagConstraints gbcDominio = new GridBagConstraints();
        gbcDominio.gridx = 0;
        gbcDominio.gridy = 2;
        gbcDominio.anchor = GridBagConstraints.WEST;
        gbcDominio.fill = GridBagConstraints.HORIZONTAL;
        gbcDominio.insets = new Insets(5, 5, 5, 5);
        PDominio.setLayout(new GridLayout(1, 1));
        PDominio.add(Dominio);
        add(PDominio, gbcDominio);

        // Same button row as the other dialogs: each button is centred in its half of a 1x2 grid.
        Container c3 = new Container();
        c3.setLayout(new GridLayout(1, 2));

        Container c4 = new Container();
        c4.setLayout(new GridBagLayout());
        c4.add(BAgnadir, gbc1);

        Container c5 = new Container();
        c5.setLayout(new GridBagLayout());
        c5.add(BCancelar, gbc1);

        c3.add(c4);
        c3.add(c5);

        GridBagConstraints gbcBotones = new GridBagConstraints();
        gbcBotones.gridx = 0;
        gbcBotones.gridy = 3;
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

        BCancelar.addActionListener(this);
        BCancelar.setActionCommand("Terminar");
        BAgnadir.addActionListener(this);
        BAgnadir.setActionCommand("Incorporar");
        BBorrar.addActionListener(this);
        BBorrar.setActionCommand("Borrar");
        BAgregar.addActionListener(this);
        BAgregar.setActionCommand("Agregar");
        // Choosing an entry in the domain selector fires the Dominio command, which
        // actionPerformed uses to open the domain or decimal dialogs.
        Dominio.addActionListener(this);
        Dominio.setActionCommand("Dominio");

        TFNombre.addKeyListener(this);
    }

    /**
     * Recarga los dominios para quedar al dia
     */
    public void recargarDominios() {
        // Throws away the old selector and builds a new one so its entries include domains added
        // in the meantime; the new instance needs its listener and command set again, or later
        // selections would be ignored.
        this.PDominio.removeAll();

        Dominio = new GUISeleccionTipo(true);
        Dominio.addActionListener(this);
        Dominio.setActionCommand("Dominio");

        GridBagConstraints gbcDominio = new GridBagConstraints();
        gbcDominio.gridx = 0;
        gbcDominio.gridy = 2;
        gbcDominio.anchor = GridBagConstraints.WEST;
        gbcDominio.fill = GridBagConstraints.HORIZONTAL;
        gbcDominio.insets = new Insets(5, 5, 5, 5);
        PDominio.setLayout(new GridLayout(1, 1));
        PDominio.add(Dominio);
        // Adding PDominio again with gridy 2 keeps it in its row; AWT first removes a component
        // from its current parent before adding it.
        add(PDominio, gbcDominio);

        this.setVisible(true);
    }

    /**
     * Permite que el usuario cierre la ventana con la X de la barra superior
     *
     */
    public class ManejadorVentana extends WindowAdapter {
        public void windowClosing(WindowEvent e) {
            AccionTerminar();
        }

    }

    /**
     * Agrega el metodo a la figura si tiene nombre y no existe otro con el mismo nombre
     */
    private void AccionAgnadir() {

        // The duplicate check compares names only, so a second method with the same name is
        // refused even if its parameters differ.
        if (!TFNombre.getText().equals("")) {
            if (figura.existeMetodo(TFNombre.getText())) {
                error(Messages.get("vCrearMetodo.error.mismo_nombre"));
            } else {
                // Runs only after both checks pass, and before agregarMetodo changes the figure.
                Figura.Clonar();
                int tipoMetodo = -1;

                // Visibility codes: public 0, protected 1, private 2.
                if (RBPublico.isSelected()) {
                    tipoMetodo = 0;
                } else if (RBPrivado.isSelected()) {
                    tipoMetodo = 2;
                } else if (RBProtegido.isSelected()) {
                    tipoMetodo = 1;
                }

                // The return domain is the selector's current element and the parameters come from
                // m through clonarParametros; the dialog, and m with it, is disposed right after.
                figura.agregarMetodo(new MetodoUML(TFNombre.getText(), tipoMetodo,
                        Dominio.ElementoSeleccionado(), m.clonarParametros()));

                GUIPaneles.PUML.repaint();
                PanelDeUML.cambios(true);
                this.dispose();
            }
        } else {
            error(Messages.get("vCrearMetodo.error.sin_nombre"));
        }
    }

    /**
     * Cierra la ventana
     */
    private void AccionTerminar() {
        // Only this closing path resets PanelDeUML.prueba; a successful AccionAgnadir disposes
        // without touching it.
        PanelDeUML.prueba = null;
        this.dispose();
    }

    /**
     * Elimina el parametro seleccionado de la lista
     */
    private void AccionBorrar() {
        ParametroUML p;

        // Does nothing when no parameter is selected; otherwise the list is reloaded so the
        // removed entry disappears.
        if ((p = LParametros.ElementoSeleccionado()) != null) {
            m.eliminarParametro(p);
            LParametros.Recargar();
        }
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        String comando = e.getActionCommand();

        if (comando == "Incorporar") {
            AccionAgnadir();
        } else {
            if (comando == "Terminar") {
                AccionTerminar();
            } else {
                if (comando == "Dominio") {
                    // Index 1 opens the domain manager; other entries are checked by name, and
                    // only DECIMAL opens a dialog.
                    int indice = Dominio.getSelectedIndex();
                    String nombreSeleccion = Dominio.ElementoSeleccionado();

                    if (indice == 1) { //Dominios
                        new VDominios(null);
                        this.recargarDominios();
                    } else if (nombreSeleccion.equals("DECIMAL")) {
                        // The Confirmado, Precision and Escala fields are read as soon as the
                        // constructor returns.
                        VDecimal vDecimal = new VDecimal(null);

                        if (vDecimal.Confirmado) {
                            // For precision 10 and scale 2 this builds the name DECIMAL(10,2) and
                            // the type string Decimal(10,2); the domain is registered, the
                            // selector rebuilt and the new name selected.
                            String nombreDominio = "DECIMAL(" + vDecimal.Precision + "," + vDecimal.Escala + ")";
                            String tipoStr = "Decimal(" + vDecimal.Precision + "," + vDecimal.Escala + ")";
                            Dominio d = new Dominio(nombreDominio, tipoStr, vDecimal.Precision, vDecimal.Escala);
                            d.AgnadeDominio();
                            this.recargarDominios();
                            Dominio.SeleccionarElemento(nombreDominio);
                        } else {
                            // Cancelling the decimal dialog moves the selection back to the first
                            // entry.
                            Dominio.setSelectedIndex(0);
                        }
                    }
                } else {
                    if (comando == "Agregar") {
                        // VCrearParametro works on m; the list is reloaded afterwards to show any
                        // parameter it added.
                        new VCrearParametro(null, m);
                        LParametros.Recargar();
                    } else {
                        if (comando == "Borrar") {
                            AccionBorrar();
                        }
                    }
                }
            }
        }
    }

    @Override
    public void keyPressed(KeyEvent e) {
        int codigo = e.getKeyCode();

        // Only TFNombre has this listener, so Enter and Esc act only while the name field has
        // focus.
        if (codigo == TECLA_ENTER) {
            AccionAgnadir();
        } else {
            if (codigo == TECLA_ESC) {
                AccionTerminar();
            }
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
