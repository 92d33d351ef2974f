/*
 * Modal dialog that adds one new data item to a Figura. The user types a name, sets the not-null,
 * unique and natural-key options and picks a domain; when ff.tipo is not 10 they also get a super
 * natural key option and an SCD type. The constructor builds the widgets, lays them out and wires
 * the listeners, in that order. Because the dialog is modal, its final setVisible(true) blocks
 * until the dialog is disposed. AccionAgnadir writes the item into the figure, repaints the star
 * panel and sets PanelDeEstrella.cambios, and every way out ends in AccionTerminar.
 */
package ventanas;

import gui.GUIPaneles;
import gui.GUISeleccionTipo;

import welbeVan.Dominio;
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
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

import paneles.PanelDeEstrella;

public class VCrearDato extends JDialog implements ActionListener, KeyListener{// Se podrán añadir atributos extra a una entidad.

    private static final long serialVersionUID = 1L;
    private static final int TECLA_ESC = 27;
    private static final int TECLA_ENTER = 10;

    /**
     * Figure that is edited in place: its tipo decides which controls exist and which titles are
     * shown, and its dominio is preselected in the domain selector.
     */
    private Figura ff;                                  // Figura en la que trabajaremos.

    // Panel que contiene los campos del dato/atributo y sus checkboxes.
    private JPanel PDato;

    // Panel que contiene los dominios.
    private JPanel PDominio ;

    // Botones.
    private JButton 
        BTerminar,              //Salir de la ventana.
        BAgnadir;               //Agnade el dato.

    // CheckBox de no Nulo, Unico, NaturalKey.
    private JRadioButton
        RBCNoNulo,
        RBCUnico,
        RBCNaturalKey,
        RBCSuperNaturalKey;

    //Para elegir el tipo SCD.
    private JComboBox<String> CBScd;

    private JTextField TFDato;                          //Nombre del dato.

    //Todos los dominios.
    private GUISeleccionTipo Dominio;

    //Constructor. Crea los elementos. Los coloca. Define Eventos.
    public VCrearDato(JFrame owner, Figura f) {
        // Passing true makes the dialog modal, so code after a new VCrearDato(...) call runs only
        // once the dialog has closed.
        super(owner,true);
        ff=f;
        setEnabled(true);
        
        //Segun sea atributo hecho.
        if (ff.tipo==Figura.TABLA_HECHOS) setTitle(Messages.get("vCrearDato.titulo_hecho")
                + ff.nombre);
        else setTitle(Messages.get("vCrearDato.titulo_atributo")
                + ff.nombre);
        // The order matters: PosicionarElementos adds the components that CrearElementos creates,
        // and DefinirEventos attaches listeners to them, so any other order would reach null
        // fields.
        CrearElementos();
        PosicionarElementos();
        DefinirEventos();

        //Estas instrucciones evitan que al crear aparezca toda desplegada
        //  la ventana y es "estirable".
        pack();
        // Using the packed size as the minimum stops the user from shrinking the dialog until
        // labels and fields are clipped, while still letting it grow.
        setMinimumSize (this.getSize());
        setLocationRelativeTo(null);        //Esto la centra.
        setVisible(true);
    }//Fin constructor.

    //Crea los elementos.
    private void CrearElementos(){
        TFDato = new JTextField();
        Dominio = new GUISeleccionTipo(true);

        PDato = new JPanel();
        //Segun sea hecho.
        if(ff.tipo==Figura.TABLA_HECHOS) PDato.setBorder(BorderFactory.createTitledBorder(
                    Messages.get("vCrearDato.panel_hecho")));
        else    PDato.setBorder(BorderFactory.createTitledBorder(
                    Messages.get("vCrearDato.panel_atributo")));
        RBCNoNulo = new JRadioButton(Messages.get("vCrearDato.rb_nonulo"));
        RBCUnico = new JRadioButton(Messages.get("vCrearDato.rb_unico"));
        RBCNaturalKey = new JRadioButton(Messages.get("vCrearDato.rb_nk"));
        
        // Opciones exclusivas de dimensiones (no medidas): SNK y gestión SCD.
        if(ff.tipo!=Figura.TABLA_HECHOS) {
            RBCSuperNaturalKey = new JRadioButton(Messages.get("vCrearDato.rb_snk"));
            RBCSuperNaturalKey.setToolTipText(Messages.get("vCrearDato.rb_snk_tooltip"));
            CBScd = new JComboBox<String>(opcionesSCD());
            CBScd.setToolTipText(Messages.get("vCrearDato.cb_scd_tooltip"));                
            // The prototype sets the combo's preferred width from this fixed text instead of
            // measuring the translated entries.
            CBScd.setPrototypeDisplayValue("Tipo 0: conservar original");
        }
        PDominio = new JPanel();
        PDominio.setBorder(
            BorderFactory.createTitledBorder(Messages.get("vCrearClave.dominio")));
        BTerminar = new JButton(Messages.get("boton.cancelar"));
        BAgnadir = new JButton(Messages.get("boton.incorporar"));

        // The options are not in a ButtonGroup, so each one toggles on its own and any mix can be
        // chosen; only not-null starts selected.
        RBCNoNulo.setSelected(true);
    }//Fin crear Elementos.

    //Posiciona los Elementos.
    private void PosicionarElementos(){

        setLayout(new GridBagLayout());
        GridBagConstraints cnstr;
        GridBagConstraints cnstrBoton = new GridBagConstraints();
        Container cont, cont2;

        cnstrBoton.gridx = 0;
        cnstrBoton.gridy = 0;
        cnstrBoton.insets = new Insets(5, 5, 5, 5);

        //Datos.
        boolean esDimension = (ff.tipo!=Figura.TABLA_HECHOS);
        // Each row has three cells: name label, field and filler; then not-null, unique and
        // natural key. When esDimension holds, two more rows follow: SNK with two fillers, then
        // the SCD label, combo and filler. That makes 4 x 3 = 12 cells, or 2 x 3 = 6 otherwise,
        // and the empty JLabels keep the columns aligned.
        PDato.setLayout(new GridLayout(esDimension ? 4 : 2, 3));
        //Segun sea hecho.
        if(ff.tipo==Figura.TABLA_HECHOS)
            PDato.add(new JLabel(Messages.get("vCrearDato.lbl_hecho")));
        else    
            PDato.add(new JLabel(Messages.get("vCrearDato.lbl_atributo")));
        PDato.add(TFDato);
        PDato.add(new JLabel());
        PDato.add(RBCNoNulo);
        PDato.add(RBCUnico);
        PDato.add(RBCNaturalKey);
        if (esDimension) {
            PDato.add(RBCSuperNaturalKey);
            PDato.add(new JLabel());
            PDato.add(new JLabel());
            PDato.add(new JLabel(Messages.get("vCrearDato.lbl_scd")));
            PDato.add(CBScd);
            PDato.add(new JLabel());
        }

        cnstr = new GridBagConstraints();
        cnstr.gridx = 0;
        cnstr.gridy = 0;
        cnstr.anchor = GridBagConstraints.WEST;
        cnstr.fill = GridBagConstraints.HORIZONTAL;
        cnstr.insets = new Insets(5, 5, 5, 5);

        this.add(PDato, cnstr);

        cnstr = new GridBagConstraints();
        cnstr.gridx = 0;
        cnstr.gridy = 1;
        cnstr.anchor = GridBagConstraints.WEST;
        cnstr.fill = GridBagConstraints.HORIZONTAL;
        cnstr.insets = new Insets(5, 5, 5, 5);
        PDominio.setLayout(new GridLayout(1,1));
        PDominio.add(Dominio);
        //Seleccionar este.
        Dominio.SeleccionarElemento(ff.dominio);
        this.add(PDominio, cnstr);
    
        //Los botones.
        //Agnadir.
        cont = new Container();
        // Each button sits alone in a GridBagLayout cell inside a one-row, two-column grid, so
        // both keep their preferred size and are centred in equal halves.
        cont.setLayout(new GridLayout(1,2));
        cont2 = new Container();
        cont2.setLayout(new GridBagLayout());
        cont2.add(BAgnadir, cnstrBoton);
        cont.add(cont2);


        //Terminar.
        cont2 = new Container();
        cont2.setLayout(new GridBagLayout());
        cont2.add(BTerminar, cnstrBoton);
        cont.add(cont2);

        cnstr = new GridBagConstraints();
        cnstr.gridx=0;
        cnstr.gridy=2;
        cnstr.anchor = GridBagConstraints.WEST;
        cnstr.fill = GridBagConstraints.HORIZONTAL;
        cnstr.insets = new Insets(5, 5, 5, 5);

        this.add(cont, cnstr);
    }//Fin posicionarElementos.

    //Define los Eventos.
    private void DefinirEventos(){
        // The key listener is only on the name field, so Enter and Escape act only while that
        // field has focus.
        addWindowListener(new ManejadorVentana());
        BTerminar.addActionListener(this);
        BTerminar.setActionCommand("Terminar");
        BAgnadir.addActionListener(this);
        BAgnadir.setActionCommand("Incorporar");
        // The "Dominio" command lets actionPerformed tell domain changes apart from the button
        // clicks.
        Dominio.addActionListener(this);
        Dominio.setActionCommand("Dominio");
        TFDato.addKeyListener(this);
        TFDato.addFocusListener(nuevoFocus());
    }//Fin Definir Eventos.

    /**
     * Replaces the domain selector with a fresh GUISeleccionTipo so that it shows the current
     * domains. The new instance starts on its default selection, and it needs the listener and
     * action command attached again because they belonged to the old object. The same gridy 1
     * constraints keep the panel between the data panel and the buttons.
     */
    public void recargarDominios(){
        PDominio.removeAll();
        Dominio = new GUISeleccionTipo(true);
        Dominio.addActionListener(this);
        Dominio.setActionCommand("Dominio");
        
        GridBagConstraints cnstr;
        cnstr = new GridBagConstraints();
        cnstr.gridx = 0;
        cnstr.gridy = 1;
        cnstr.anchor=GridBagConstraints.WEST;
        cnstr.fill = GridBagConstraints.HORIZONTAL;
        cnstr.insets = new Insets(5, 5, 5, 5);
        PDominio.setLayout(new GridLayout(1,1));
        PDominio.add(Dominio);
        this.add(PDominio, cnstr);
        setVisible(true);
    }

    /**
     * Sends the window's close button through AccionTerminar, so PanelDeEstrella.prueba is cleared
     * just as on Cancel.
     */
    public class ManejadorVentana extends WindowAdapter { //Listener ventana.
        public void windowClosing(WindowEvent e) {
            AccionTerminar();
        }
    }// fin evento de ventana.

    //acciones, ver eventos.
    private void AccionAgnadir(){
        // An empty name does nothing: no message is shown and the dialog stays open.
        if (!TFDato.getText().equals("")){ //Si rellenado el campo de dato.
            // The name must be free among both the figure's keys and its data items. Either clash
            // shows the error and leaves the dialog open for another try.
            if (!ff.ExisteClave(TFDato.getText()) && !ff.ExisteDato(TFDato.getText())) { //Si no existe.
                // Figura.Clonar() runs only after both checks pass, right before the figure is
                // changed.
                Figura.Clonar();
                boolean snk = RBCSuperNaturalKey != null && RBCSuperNaturalKey.isSelected(); //SNK sólo dimensiones
                // The combo lists "none" first, so the index is shifted down by one: index 0 gives
                // -1, index 1 gives 0 and index 7 gives 6, matching the value list above
                // opcionesSCD.
                int scdTipo = (CBScd != null) ? CBScd.getSelectedIndex()-1 : -1; // SCD sólo dimensiones
                ff.AnyadirDato( //Añade el dato a la figura.
                        TFDato.getText(),
                        Dominio.ElementoSeleccionado(),
                        RBCNoNulo.isSelected(),
                        RBCUnico.isSelected(),
                        RBCNaturalKey.isSelected(),
                        snk,
                        scdTipo
                );
                GUIPaneles.PEstrella.repaint();

                // Marks the star panel as modified before the dialog closes.
                PanelDeEstrella.cambios=true;
                AccionTerminar();
            }
            else JOptionPane.showMessageDialog(null,
                    Messages.get("vCrearDato.error.mismo_nombre"),
                    Messages.get("error.titulo"), JOptionPane.ERROR_MESSAGE);
        }
    }//fin Agnadir.

    //acciones, ver eventos.
    private void AccionTerminar(){
        // Clears the shared PanelDeEstrella.prueba on every way out: Cancel, Escape, the close
        // button and a successful add.
        PanelDeEstrella.prueba=null;
        dispose();
    }//fin Terminar.

    /**
     * Metodo que realiza las acciones correspondon entre los diferentes eventos
     * producidos por esta ventana.
     */
    @Override
    public void actionPerformed(ActionEvent e){ //Eventos.
        String comando;
        comando = e.getActionCommand();
        // Dispatches on the action commands set in DefinirEventos and recargarDominios.
        if (comando == "Incorporar") AccionAgnadir();//rellena el dato.
        else if (comando == "Terminar") AccionTerminar();//cierra la ventana.
        else if (comando == "Dominio") { //se elige un dominio.
            int index=Dominio.getSelectedIndex();
            String item=Dominio.ElementoSeleccionado();
            // Index 1 of the selector opens the domain editor, and once that call returns the
            // selector is rebuilt so new or changed domains appear.
            if (index == 1) { //se quiere editar los dominios.
                new VDominios(null);
                recargarDominios();
            }
            else if (item.equals("DECIMAL")) {
                VDecimal precEs= new VDecimal(null);
                if( precEs.Confirmado) {
                    String nombreDominio="DECIMAL("+precEs.Precision+","+precEs.Escala+")";
                    String tipo="Decimal("+precEs.Precision+","+precEs.Escala+")";
                    Dominio d=new Dominio(nombreDominio,tipo,precEs.Precision,precEs.Escala);
                    d.AgnadeDominio();
                    recargarDominios();
                    // This must come after recargarDominios, because that call replaces Dominio
                    // with a new instance.
                    Dominio.SeleccionarElemento(nombreDominio);
                }
                else Dominio.setSelectedIndex(0);
            }
        }
    }//fin actionPerformed.

    /*
     * OPCIONES SCD — valores: -1=Ninguno, 0=Tipo 0, 1=Tipo 1, 2-5=Tipos 2 a 5, 6=Tipo 6.
     */
    static String[] opcionesSCD() {
        // The order matters: AccionAgnadir turns the selected index into the SCD value by
        // subtracting one, so an entry inserted here would shift every later type.
        return new String[] {
            Messages.get("scd.ninguno"),
            Messages.get("scd.tipo0"),
            Messages.get("scd.tipo1"),
            Messages.get("scd.tipo2"),
            Messages.get("scd.tipo3"),
            Messages.get("scd.tipo4"),
            Messages.get("scd.tipo5"),
            Messages.get("scd.tipo6")
        };
    }

    //Selecciona todo el texto del campo al recibir el foco.
    private FocusListener nuevoFocus() {
        // Selecting all the text on focus lets typing replace the current name in one go.
        return new FocusListener(){

            public void focusLost(FocusEvent pE) {
                // No hacer nada.
            }//fin focusLost.

            public void focusGained(FocusEvent pE) {
                JTextField t=(JTextField) pE.getSource();
                t.selectAll();
            }//fin focusGained.

        };
    }//fin nuevoFocus.

    /**
     * Enter takes the same path as Incorporar and Escape the same path as Cancel.
     */
    public void keyPressed(KeyEvent pE) {//Cuando esta pulsada la tecla.
        //se evaluan que tecla ha si pulsada.
        int codigo=pE.getKeyCode();
        if (codigo == TECLA_ENTER) AccionAgnadir();
        else if (codigo == TECLA_ESC) AccionTerminar();
    }//fin keyPressed.

    public void keyReleased(KeyEvent pE) {}//fin keyReleased.

    public void keyTyped(KeyEvent pE) {}//fin keyTyped.

}// FIN Clase Datos.
