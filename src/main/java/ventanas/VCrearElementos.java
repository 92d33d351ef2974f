/*
 * Modal dialog that adds several elements to a Figura at once from a multi-line text area, one
 * element per line. The constructor creates, lays out and wires the widgets, then packs and shows
 * the dialog, which blocks until it is disposed. On Incorporar, AccionAgnadir splits the text on
 * line breaks, skips empty lines and reports each name that already exists in the star table. It
 * adds the remaining names, then repaints the star panel and closes. Both exit paths clear
 * PanelDeEstrella.prueba.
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
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import paneles.PanelDeEstrella;

public class VCrearElementos extends JDialog implements ActionListener, KeyListener{ // se podrán llenar de elementos a una tabla.
    private static final long serialVersionUID = 1L;
    //Constantes
    private static final int TECLA_ENTER = 10;

    private static final int TECLA_ESC = 27;

    //Figura con la q trabajamos.
    private Figura f;

    //Panel de contenedores.
    private JPanel Panel;

    //Botones.
    private JButton BTerminar, BAgnadir;

    //Campo de texto donde escribo las cosas.
    private JTextArea TArea;

    //Constructor. Crea los elementos. Los coloca. Define Eventos.
    public VCrearElementos(JFrame owner,Figura f_, boolean Activo){
        // Passing true makes the dialog modal, so the caller resumes only after the dialog is
        // disposed.
        super(owner,true);
        this.f=f_;

        setEnabled(true);
        setTitle(Messages.get("vCrearElementos.titulo") + f.nombre);
        setLocationRelativeTo(null);        //Esto crea la ventana en centrada.
        CrearElementos();
        PosicionarElementos();
        DefinirEventos();
        pack();
        setVisible(true);
    }
    //Crea los elementos.
    private void CrearElementos(){
        // The area shows five rows; the JScrollPane built in PosicionarElementos handles longer
        // input.
        TArea = new JTextArea("", 5, 1);
        Panel = new JPanel();
        Panel.setBorder(BorderFactory.createTitledBorder(
                    Messages.get("vCrearElementos.panel")));
        BTerminar = new JButton(Messages.get("boton.cancelar"));
        BAgnadir = new JButton(Messages.get("vCrearElementos.btn_incorporar"));
    }

    //Posiciona los Elementos.
    private void PosicionarElementos(){
        setLayout(new GridBagLayout());
        GridBagConstraints cnstr;
        GridBagConstraints cnstrBoton = new GridBagConstraints();
        Container cont1, cont;

        cont1 = new Container();
        // Three stacked labels: the intro, the target figure's name, and the one-element-per-line
        // hint.
        cont1.setLayout(new GridLayout(3, 1));
        cont1.add(new JLabel(Messages.get("vCrearElementos.lbl_intro")));
        cont1.add(new JLabel(Messages.get("vCrearElementos.lbl_figura") + f.nombre() + "."));
        cont1.add(new JLabel(Messages.get("vCrearElementos.lbl_uno_por_linea")));

        cont = new Container();
        cont.setLayout(new GridLayout(1, 1));
        JScrollPane pane = new JScrollPane(TArea);//lo uso para generar un
        //scroll si hace falta
        cont.add(pane);

        //El texto de arriba.
        cnstr = new GridBagConstraints();
        cnstr.gridx = 0;
        cnstr.gridy = 0;
        cnstr.anchor = GridBagConstraints.WEST;
        cnstr.fill = GridBagConstraints.HORIZONTAL;
        cnstr.insets = new Insets(5, 5, 5, 5);
        add(cont1, cnstr);

        //El area de texto.
        cnstr = new GridBagConstraints();
        cnstr.gridx = 0;
        cnstr.gridy = 1;
        // The text area spans rows 1 and 2 and the buttons sit in row 4; GridBagLayout gives row 3
        // no height because it holds no component.
        cnstr.gridheight = 2;
        cnstr.anchor = GridBagConstraints.WEST;
        cnstr.fill = GridBagConstraints.HORIZONTAL;
        cnstr.insets = new Insets(5, 5, 5, 5);
        add(cont, cnstr);

        //Los botones.
        cnstrBoton.gridx = 0;
        cnstrBoton.gridy = 0;
        cnstrBoton.insets = new Insets(5, 5, 5, 5);
        //Agnadir.
        cont = new Container();
        // Each button sits alone in a GridBagLayout cell inside a two-column grid, so both keep
        // their preferred size and are centred.
        cont.setLayout(new GridLayout(1,2));
        cont1 = new Container();
        cont1.setLayout(new GridBagLayout());
        cont1.add(BAgnadir, cnstrBoton);
        cont.add(cont1);
        
        //Terminar.
        cont1 = new Container();
        cont1.setLayout(new GridBagLayout());
        cont1.add(BTerminar, cnstrBoton);
        cont.add(cont1);

        cnstr = new GridBagConstraints();
        cnstr.gridx = 0;
        cnstr.gridy = 4;
        cnstr.anchor = GridBagConstraints.WEST;
        cnstr.fill = GridBagConstraints.HORIZONTAL;
        cnstr.insets = new Insets(5, 5, 5, 5);
        add(cont, cnstr);
    }//Fin posicionarElementos.

    //Define los Eventos.
    private void DefinirEventos(){
        addWindowListener(new ManejadorVentana());
        BTerminar.addActionListener(this);
        BTerminar.setActionCommand("Terminar");
        BAgnadir.addActionListener(this);
        BAgnadir.setActionCommand("Incorporar");
    }

    public class ManejadorVentana extends WindowAdapter { //Listener ventana.
        public void windowClosing(WindowEvent e) {
            // The close button goes through the same path as Cancel.
            AccionTerminar();
        }
    }// fin evento de ventana.

    //acciones, ver eventos.
    private void AccionAgnadir() {
        // An empty text area does nothing and the dialog stays open.
        if (!TArea.getText().equals("")){//Si rellenado
            // Clonar is called once for the whole batch, before any element is added.
            Figura.Clonar();
            String texto = TArea.getText();
            String elemento = "";
            // Takes one line per pass, e.g. "a\n\nb": first "a" is taken and texto becomes "\nb";
            // next the empty line is skipped and texto becomes "b"; finally the else branch takes
            // "b" as the last line.
            while (texto != "") {
                if (texto.indexOf("\n") != -1) { //si hay mas de una linea
                    elemento = texto.substring(0, texto.indexOf("\n"));
                    // Blank lines are skipped without any message.
                    if ((!elemento.equals("")) && (!elemento.equals("\n"))) {
                        // A name that is already in the star table gets its own error dialog and
                        // is skipped, and the remaining lines are still processed.
                        if (f.existeNombreEnTablaEstrella(elemento)){
                            error(Messages.get("vCrearElementos.error.nombre_existe_1")
                                    + elemento
                                    + Messages.get("vCrearElementos.error.nombre_existe_2"));
                        }
                        else {
                            PanelDeEstrella.cambios = true;
                            f.agregarElementoEstrella(elemento);
                        }
                    }
                    // Drops the line just handled together with its newline.
                    texto = texto.substring(texto.indexOf("\n") + 1);
                } else {
                    // Handles the last line, which has no newline after it, and empties texto so
                    // the loop ends.
                    if (texto != "") {
                        elemento = texto;
                        texto = "";
                        if ((!elemento.equals("")) && (!elemento.equals("\n"))){
                            if (f.existeNombreEnTablaEstrella(elemento)){
                                error(Messages.get("vCrearElementos.error.nombre_existe_1")
                                        + elemento
                                        + Messages.get("vCrearElementos.error.nombre_existe_2"));
                            }
                            else {
                                f.agregarElementoEstrella(elemento);
                                PanelDeEstrella.cambios = true;
                            }
                        }
                    }
                }
            }//Fin while.
            // The dialog closes even when some lines were rejected, so rejected names must be
            // entered again in a new dialog.
            PanelDeEstrella.prueba=null;
            GUIPaneles.PEstrella.repaint();
            dispose();
        }
    }//fin Agnadir.

    //acciones, ver eventos.
    private void AccionTerminar(){
        // Clears the shared PanelDeEstrella.prueba before closing, as the add path also does.
        PanelDeEstrella.prueba=null;
        dispose();
    }//fin Terminar.

    /**Metodo que realiza las acciones correspondon entre los diferentes eventos
     * producidos por esta ventana.                                     */
    public void actionPerformed(ActionEvent e){ //Eventos.
        String comando;
        comando = e.getActionCommand();
        // Dispatches on the action commands set in DefinirEventos.
        if (comando == "Incorporar") AccionAgnadir();//rellena el dato.
        else if (comando == "Terminar") AccionTerminar();//cierra la ventana.
    }//fin actionPerformed.

    //Seleccionar tipo de envento tecla.
    public void keyPressed(KeyEvent pE) {//Cuando esta pulsada la tecla.
        //se evaluan que tecla ha si pulsada.
        int codigo=pE.getKeyCode();
        // Enter maps to the same path as Incorporar and Escape to the same path as Cancel.
        if (codigo == TECLA_ENTER) AccionAgnadir();
        else if (codigo == TECLA_ESC) AccionTerminar();
    }//fin keyPressed.

    public void keyReleased(KeyEvent pE) {}//fin keyReleased.

    public void keyTyped(KeyEvent pE) {}//fin keyTyped.

    /**
     * Shows each message in its own modal error dialog with no parent window, so the batch loop
     * pauses until the user dismisses it.
     */
    public void error(String pS) {
        JOptionPane.showMessageDialog(null,
                pS, Messages.get("error.titulo"), JOptionPane.ERROR_MESSAGE);
    }//Fin ERROR.

}// FIN Clase VCrearElementobs.
