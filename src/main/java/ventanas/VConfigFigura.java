/*
 * Shows a modal dialog that edits one Figura of the diagram: its name, width and height, and,
 * depending on figura.tipo, its two-way kind, key role, optionality, domain and drawing direction.
 * The constructor builds the controls from the figure's current fields and places them in a
 * GridBagLayout whose rows vary by tipo. It then wires the listeners and blocks in setVisible
 * until the dialog is disposed. Accepting validates the text fields and writes every choice back
 * into figura, its single connector and, for key attributes, the parent figure's candidate-key
 * list, then repaints the diagram. The Ant* fields keep the last good text of each field so that a
 * rejected entry can be restored; cancelling or closing changes nothing in figura.
 */
package ventanas;

import gui.GUIPaneles;
import gui.GUISeleccionTipo;

import welbeVan.Conector;
import welbeVan.Figura;
import welbeVan.Icono;
import welbeVan.ImageUtils;
import welbeVan.Messages;

import java.awt.Container;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JTextField;

import paneles.PanelDeDibujo;

/**
 * Acts as its own focus, action and key listener. actionPerformed tells the sources apart by
 * action command and focusGained by component name; both are assigned in DefinirEventos.
 */
public class VConfigFigura extends JDialog implements FocusListener, ActionListener, KeyListener{
    private static final long serialVersionUID = 1L;
    /**
     * These match the java.awt.event.KeyEvent virtual key codes that keyPressed compares against
     * getKeyCode; only TECLA_ENTER and TECLA_ESC are tested there.
     */
    private static final int TECLA_SUPR = 127;
    private static final int TECLA_BACK = 8;
    private static final int TECLA_IZQUIERDA = 37;
    private static final int TECLA_DERECHA = 39;
    private static final int TECLA_ENTER = 10;
    private static final int TECLA_ESC = 27;

    /**
     * The figure being edited. It is changed in place, and only by AccionAceptar.
     */
    private Figura figura;
    /**
     * Text each field held when it last gained focus, or at construction. The validators copy it
     * back into the field when they reject the current text, and a repeated name restores
     * AntNombre.
     */
    private String AntAncho;
    private String AntAlto;
    private String AntNombre;

    /**
     * Titled panels for the key choice, the width/height pair, the kind buttons and the direction
     * items; which of them reach the dialog depends on figura.tipo.
     */
    private JPanel PClave;
    private JPanel PTamagno;
    private JPanel PTipo;
    private JPanel PIdent;
    
    private JTextField TFNombre,TFAncho,TFAlto;
    /**
     * The two-way kind choice. Its labels depend on tipo, and both buttons share a ButtonGroup so
     * at most one is on.
     */
    private JRadioButton RBtipo1,RBtipo2;
    /**
     * RBclave and RBclave2 share no ButtonGroup; the seleccionadoRB listener keeps them exclusive,
     * so both can also be off. RBatrib1 and RBatrib2 are grouped, while RBatrib3 stands alone. For
     * tipo 8, the RBatrib pair and RBident are replaced with differently labelled buttons.
     */
    private JRadioButton RBatrib1,RBatrib2,RBatrib3, RBclave, RBclave2, RBident;
    /**
     * The four direction items of one ButtonGroup. Their commands Ident1 to Ident4 correspond to
     * the dependencia values 1 to 4 that are saved on accept.
     */
    private JRadioButtonMenuItem RBident1,RBident2,RBident3,RBident4;
    /**
     * Domain selector. For tipo 2, 3 and 8 it is preloaded with figura.dominio, and its value is
     * copied back on accept. Its index 1 entry opens VDominios and rebuilds this dialog (see
     * actionPerformed).
     */
    private GUISeleccionTipo Dominio;
    
    private JButton BAceptar,BCancelar;

    /**
     * The dialog is modal and setVisible(true) is the last call, so the constructor does not
     * return until accept or cancel disposes the dialog. The three setup calls must run in this
     * order: layout needs the components, and listeners are attached last so that the setSelected
     * calls made during layout do not reach the item listeners.
     */
    public VConfigFigura(JFrame ventana, Figura actual){
        super(ventana,true);
        figura=actual;
        this.setSize(350,380);
        this.setEnabled(true);
        this.setTitle(Messages.get("configFigura.titulo"));
        this.setLocationRelativeTo(null);
        this.setResizable(false);
        CrearElementos();
        PosicionarElementos();
        DefinirEventos();
        this.setVisible(true);
    }

    /**
     * Creates every control and preloads it from figura. RBtipo1 and RBtipo2 are only created for
     * tipo 0 to 5 and tipo 8, which are the values this dialog expects.
     */
    private void CrearElementos() {
        TFNombre = new JTextField();
        TFNombre.setText(figura.nombre);
        TFNombre.setSelectionStart(0);
        // Selecting the whole name means the first keystroke replaces it.
        TFNombre.setSelectionEnd(figura.nombre.length());
        AntNombre=figura.nombre;
        TFAncho = new JTextField();
        TFAncho.setText(""+figura.ancho);
        AntAncho=""+figura.ancho;
        TFAlto = new JTextField();
        TFAlto.setText(""+figura.alto);
        AntAlto=""+figura.alto;
        // A one-row grid places the primary and alternative key buttons side by side.
        PClave = new JPanel();
        PClave.setBorder(BorderFactory.createTitledBorder(Messages.get("configFigura.clave")));
        PClave.setLayout(new GridLayout(1, 2));
        PTamagno = new JPanel();
        PTamagno.setBorder(BorderFactory.createTitledBorder(Messages.get("configFigura.tamaño")));
        PTipo = new JPanel();
        // The title is built from figura.tipo() and is replaced for tipo 8, as is the PIdent title
        // just below.
        PTipo.setBorder(BorderFactory.createTitledBorder(Messages.get("configFigura.tipo", figura.tipo())));
        if (figura.tipo == Figura.GENERALIZACION)
            PTipo.setBorder(BorderFactory.createTitledBorder(Messages.get("configFigura.propiedades")));
        PIdent = new JPanel();
        PIdent.setBorder(BorderFactory.createTitledBorder(Messages.get("configFigura.dependenciaIdentificacion")));
        if(figura.tipo == Figura.GENERALIZACION)
            PIdent.setBorder(BorderFactory.createTitledBorder(Messages.get("configFigura.direccion")));
        RBclave = new JRadioButton(Messages.get("configFigura.clavePrimaria"));
        RBclave2 = new JRadioButton(Messages.get("configFigura.claveAlternativa"));
        RBatrib1 = new JRadioButton(Messages.get("configFigura.obligatorio"));
        RBatrib1.setActionCommand("Obligatorio");
        RBatrib2 = new JRadioButton(Messages.get("configFigura.opcional"));
        RBatrib2.setActionCommand("Opcional");
        RBatrib3 = new JRadioButton(Messages.get("configFigura.derivado"));
        RBatrib3.setActionCommand("Derivado");
        RBident = new JRadioButton(Messages.get("configFigura.dependenciaIdentificacion"));
        RBident.setActionCommand("Ident");
        // Pre-ticked only when tipo is 5. For tipo 4 and 5, this single box is what decides the
        // saved kind in AccionAceptar.
        RBident.setSelected(figura.tipo==Figura.RELACION_DEBIL);
        // Created empty here so that all four items exist for every tipo. The tipo 4/5 and tipo 8
        // branches replace them with labelled items that carry icons.
        RBident1 = new JRadioButtonMenuItem();
        RBident2 = new JRadioButtonMenuItem();
        RBident3 = new JRadioButtonMenuItem();
        RBident4 = new JRadioButtonMenuItem();
        // Chooses the labels and the pre-selected member of the RBtipo pair. For the pairs 0/1,
        // 2/3 and 4/5, the first button is on when tipo is the even value of the pair; for
        // example, tipo 3 turns RBtipo2 on.
        if (figura.tipo == Figura.ENTIDAD_FUERTE || figura.tipo == Figura.ENTIDAD_DEBIL){
            RBtipo1=new JRadioButton(Messages.get("configFigura.entidadFuerte"));
            RBtipo1.setSelected(figura.tipo==Figura.ENTIDAD_FUERTE);
            RBtipo2=new JRadioButton(Messages.get("configFigura.entidadDebil"));
            RBtipo2.setSelected(figura.tipo==Figura.ENTIDAD_DEBIL);
        }else if (figura.tipo == Figura.RELACION_FUERTE || figura.tipo == Figura.RELACION_DEBIL){
            RBtipo1 = new JRadioButton(Messages.get("configFigura.interrelacionFuerte"));
            RBtipo1.setSelected(figura.tipo==Figura.RELACION_FUERTE);
            RBtipo2 = new JRadioButton(Messages.get("configFigura.interrelacionDebil"));
            RBtipo2.setSelected(figura.tipo==Figura.RELACION_DEBIL);
            //variable para mostrar un mensaje de error en caso de que no carguen correctamente los iconos
            boolean error=false;
            //iconos correspondientes a dependencias
            Icono icono = VPrincipal.Notacion_2.dependenciaArriba;
            // Each of the four icons follows the same steps: load, scale to 60 by 25 pixels, and
            // fall back to icono.nombre as plain text when loading gives null. Only the first item
            // is created selected, which makes it the default in its group.
            BufferedImage imagenCargada = ImageUtils.loadBufferedImage(icono);
            if(imagenCargada!=null){
                //si se carga bien la imagen, la escalamos
                Image imagenEscalada=ImageUtils.scaleToSize(60, 25, imagenCargada);
                RBident1 = new JRadioButtonMenuItem(Messages.get("configFigura.arriba"), new ImageIcon(imagenEscalada), true);
            }else{
                //si la imagen no se carga correctamente mostramos nombre
                RBident1 = new JRadioButtonMenuItem(icono.nombre, true);
                error=true;
            }
            icono = VPrincipal.Notacion_2.dependenciaAbajo;
            imagenCargada = ImageUtils.loadBufferedImage(icono);
            if(imagenCargada!=null){
                //si se carga bien la imagen, la escalamos
                Image imagenEscalada=ImageUtils.scaleToSize(60, 25, imagenCargada);
                RBident2 = new JRadioButtonMenuItem(Messages.get("configFigura.abajo"), new ImageIcon(imagenEscalada));
            }else{
                //si la imagen no se carga correctamente mostramos nombre
                RBident2 = new JRadioButtonMenuItem(icono.nombre);
                error=true;
            }
            icono = VPrincipal.Notacion_2.dependenciaIzquierda;
            imagenCargada = ImageUtils.loadBufferedImage(icono);
            if(imagenCargada!=null){
                //si se carga bien la imagen, la escalamos
                Image imagenEscalada=ImageUtils.scaleToSize(60, 25, imagenCargada);
                RBident3 = new JRadioButtonMenuItem(Messages.get("configFigura.izquierda"), new ImageIcon(imagenEscalada));
            }else{
                //si la imagen no se carga correctamente mostramos nombre
                RBident3 = new JRadioButtonMenuItem(icono.nombre);
                error=true;
            }
            icono = VPrincipal.Notacion_2.dependenciaDerecha;
            imagenCargada = ImageUtils.loadBufferedImage(icono);
            if(imagenCargada!=null){
                //si se carga bien la imagen, la escalamos
                Image imagenEscalada=ImageUtils.scaleToSize(60, 25, imagenCargada);
                RBident4 = new JRadioButtonMenuItem(Messages.get("configFigura.derecha"), new ImageIcon(imagenEscalada));
            }else{
                //si la imagen no se carga correctamente mostramos nombre
                RBident4 = new JRadioButtonMenuItem(icono.nombre);
                error=true;
            }
            // One message covers any number of failed icons and is shown once, after all four
            // attempts.
            if(error)
            	JOptionPane.showMessageDialog(null, Messages.get("configFigura.error.iconosDependencia"), Messages.get("configFigura.error.tituloIconos"), JOptionPane.ERROR_MESSAGE);
        }else if (figura.tipo == Figura.ATRIBUTO || figura.tipo == Figura.ATRIBUTO_MULTIVALUADO){
            RBtipo1=new JRadioButton(Messages.get("configFigura.simple"));
            RBtipo1.setSelected(figura.tipo==Figura.ATRIBUTO);
            RBtipo2=new JRadioButton(Messages.get("configFigura.multivaluado"));
            RBtipo2.setSelected(figura.tipo==Figura.ATRIBUTO_MULTIVALUADO);
        }else if (figura.tipo == Figura.GENERALIZACION){
            RBtipo1=new JRadioButton(Messages.get("configFigura.solapamiento"));
            // figura.clase packs two choices: add 2 when exclusion is chosen and 1 when totality
            // is chosen. Example: clase 3 turns on RBtipo2 (3 >= 2) and RBatrib1 (3 % 2 == 1);
            // clase 0 turns on RBtipo1 and RBatrib2.
            RBtipo1.setSelected(figura.clase<=1);
            RBtipo2=new JRadioButton(Messages.get("configFigura.exclusion"));
            RBtipo2.setSelected(figura.clase>=2);
            RBatrib1=new JRadioButton(Messages.get("configFigura.totalidad"));
            RBatrib1.setSelected(figura.clase%2==1);
            RBatrib2=new JRadioButton(Messages.get("configFigura.parcialidad"));
            RBatrib2.setSelected(figura.clase%2==0);
            RBident=new JRadioButton(Messages.get("configFigura.atributoSelector"));
            RBident.setActionCommand("Selector");
            // For tipo 8, an empty name means no selector attribute, so the box starts off and the
            // name field starts disabled.
            RBident.setSelected(!figura.nombre.equals(""));
            TFNombre.setEnabled(RBident.isSelected());
            //variable para mostrar un mensaje de error en caso de que no carguen correctamente los iconos
            boolean error=false;
            //iconos que dependen de la interpretacion de la generalizacion
            Icono icono = VPrincipal.Notacion_2.generalizacionArriba;
            BufferedImage imagenCargada = ImageUtils.loadBufferedImage(icono);
            if(imagenCargada!=null){
                //si se carga bien la imagen, la escalamos
                Image imagenEscalada=ImageUtils.scaleToSize(60, 25, imagenCargada);
                RBident1 = new JRadioButtonMenuItem(Messages.get("configFigura.supertipoArriba"), new ImageIcon(imagenEscalada), true);
            }else{
                //si la imagen no se carga correctamente mostramos nombre
                RBident1 = new JRadioButtonMenuItem(icono.nombre, true);
                error=true;
            }
            icono = VPrincipal.Notacion_2.generalizacionDerecha;
            imagenCargada = ImageUtils.loadBufferedImage(icono);
            if(imagenCargada!=null){
                //si se carga bien la imagen, la escalamos
                Image imagenEscalada=ImageUtils.scaleToSize(60, 25, imagenCargada);
                RBident2 = new JRadioButtonMenuItem(Messages.get("configFigura.supertipoDerecha"), new ImageIcon(imagenEscalada));
            }else{
                //si la imagen no se carga correctamente mostramos nombre
                RBident2 = new JRadioButtonMenuItem(icono.nombre);
                error=true;
            }
            icono = VPrincipal.Notacion_2.generalizacionAbajo;
            imagenCargada = ImageUtils.loadBufferedImage(icono);
            if(imagenCargada!=null){
                //si se carga bien la imagen, la escalamos
                Image imagenEscalada=ImageUtils.scaleToSize(60, 25, imagenCargada);
                RBident3 = new JRadioButtonMenuItem(Messages.get("configFigura.supertipoAbajo"), new ImageIcon(imagenEscalada));
            }else{
                //si la imagen no se carga correctamente mostramos nombre
                RBident3 = new JRadioButtonMenuItem(icono.nombre);
                error=true;
            }
            icono = VPrincipal.Notacion_2.generalizacionIzquierda;
            imagenCargada = ImageUtils.loadBufferedImage(icono);
            if(imagenCargada!=null){
                //si se carga bien la imagen, la escalamos
                Image imagenEscalada=ImageUtils.scaleToSize(60, 25, imagenCargada);
                RBident4 = new JRadioButtonMenuItem(Messages.get("configFigura.supertipoIzquierda"), new ImageIcon(imagenEscalada));
            }else{
                //si la imagen no se carga correctamente mostramos nombre
                RBident4 = new JRadioButtonMenuItem(icono.nombre);
                error=true;
            }
            if(error)
            	JOptionPane.showMessageDialog(null, Messages.get("configFigura.error.iconosGeneralizacion"), Messages.get("configFigura.error.tituloIconos"), JOptionPane.ERROR_MESSAGE);
        }
        // Runs for every tipo and relies on the blank items created earlier in this method, so
        // none of the four is null here.
        RBident1.setActionCommand("Ident1");
        RBident1.setFont(new Font("Tahoma",0,11));
        RBident2.setActionCommand("Ident2");
        RBident2.setFont(new Font("Tahoma",0,11));
        RBident3.setActionCommand("Ident3");
        RBident3.setFont(new Font("Tahoma",0,11));
        RBident4.setActionCommand("Ident4");
        RBident4.setFont(new Font("Tahoma",0,11));
        
        // Each group makes its buttons exclusive. RBclave, RBclave2 and RBident are deliberately
        // outside any group.
        ButtonGroup BGtipos=new ButtonGroup();
        BGtipos.add(RBtipo1);
        BGtipos.add(RBtipo2);
        ButtonGroup BGatrib=new ButtonGroup();
        BGatrib.add(RBatrib1);
        BGatrib.add(RBatrib2);
        ButtonGroup BGident=new ButtonGroup();
        BGident.add(RBident1);
        BGident.add(RBident2);
        BGident.add(RBident3);
        BGident.add(RBident4);
        
        BAceptar=new JButton(Messages.get("configFigura.aceptar"));
        BCancelar=new JButton(Messages.get("configFigura.cancelar"));
        // Created for every tipo, but only placed in the dialog for tipo 2, 3 and 8.
        Dominio=new GUISeleccionTipo(true);
    }

    /**
     * Places the controls in a one-column GridBagLayout where gridy fixes the row order: 0 name, 1
     * key panel (tipo 2) or domain panel (tipo 8), 2 size, 3 kind, 4 direction, 5 domain (tipo
     * 2/3), 6 buttons. Rows whose panel is not added collapse, and the window grows to 420 pixels
     * tall when a domain panel is shown.
     */
    private void PosicionarElementos(){
        this.setLayout(new GridBagLayout());
        Container panelNombre=new Container();
        panelNombre.setLayout(new GridBagLayout());
        GridBagConstraints restricciones=new GridBagConstraints();
        restricciones.gridx=0;
        restricciones.gridy=0;
        restricciones.insets=new Insets(5,5,5,5);
        GridBagConstraints restricciones2=new GridBagConstraints();
        restricciones2.gridx=1;
        restricciones2.gridy=0;
        restricciones2.ipadx=150;
        restricciones2.insets=new Insets(5,5,5,5);
        // For tipo 8 the name row is headed by the selector check box instead of a label, so the
        // same text field holds the selector attribute name.
        if(figura.tipo == Figura.GENERALIZACION)
        	panelNombre.add(RBident,restricciones);
        else
        	panelNombre.add(new JLabel(Messages.get("configFigura.nombre")),restricciones);
        panelNombre.add(TFNombre,restricciones2);
        GridBagConstraints restriccionesPanelNombre=new GridBagConstraints();
        restriccionesPanelNombre.gridx=0;
        restriccionesPanelNombre.gridy=0;
        restriccionesPanelNombre.anchor=GridBagConstraints.WEST;
        restriccionesPanelNombre.insets=new Insets(5,5,5,5);
        this.add(panelNombre,restriccionesPanelNombre);
        // The key panel is only offered for tipo 2 with exactly one connector whose origin figure
        // has tipo 0 or 1.
        if (figura.tipo == Figura.ATRIBUTO){
        	GridBagConstraints restriccionesPanelClave=new GridBagConstraints();
            restriccionesPanelClave.gridx=0;
            restriccionesPanelClave.gridy=1;
            restriccionesPanelClave.anchor=GridBagConstraints.WEST;
            restriccionesPanelClave.fill=GridBagConstraints.HORIZONTAL;
            restriccionesPanelClave.insets=new Insets(5,5,5,5);
            // The casts take the first connector as a Conector and look up its origin figure by id
            // with VerFiguraId.
            if (figura.numeroDeConectores()==1){
                Conector conector=(Conector) figura.VerConector(0);
                Figura figuraAsociada=(Figura) Figura.VerFiguraId(conector.origen);
                if (figuraAsociada.tipo==Figura.ENTIDAD_FUERTE ||
                	figuraAsociada.tipo==Figura.ENTIDAD_DEBIL){
                    //generalizacion
                    boolean puedeTenerClavePrimaria=true;
                    // If the origin figure takes part in a generalization but EsSupertipo returns
                    // null, only the alternative-key button is shown. The primary-key button is
                    // then never placed, and it stays unselected.
                    if (figuraAsociada.participaEnGeneralizacion()){
                        Figura fAux = null;
                        if ((fAux=figuraAsociada.EsSupertipo())==null)
                            puedeTenerClavePrimaria=false;
                    }
                    if (puedeTenerClavePrimaria){
                        PClave.add(RBclave);
                        PClave.add(RBclave2);
                        this.add(PClave, restriccionesPanelClave);
                        RBclave.setSelected(figura.esClave);
                        RBclave2.setSelected(figura.esAlternativa());
                    } else{
                        PClave.add(RBclave2);
                        this.add(PClave, restriccionesPanelClave);
                        RBclave2.setSelected(figura.esAlternativa());
                    }
                }

            }
        }
        // Four cells in one row: a label, the width field, a label, and the height field.
        PTamagno.setLayout(new GridLayout(1,4));
        PTamagno.add(new JLabel(" "+Messages.get("configFigura.ancho")+"    "));
        PTamagno.add(TFAncho);
        PTamagno.add(new JLabel("   "+Messages.get("configFigura.alto")+" "));
        PTamagno.add(TFAlto);
        GridBagConstraints restriccionesPTamagno=new GridBagConstraints();
        restriccionesPTamagno.gridx=0;
        restriccionesPTamagno.gridy=2;
        restriccionesPTamagno.anchor=GridBagConstraints.WEST;
        restriccionesPTamagno.fill=GridBagConstraints.HORIZONTAL;
        restriccionesPTamagno.insets=new Insets(5,5,5,5);
        this.add(PTamagno, restriccionesPTamagno);
        // By default the kind panel holds just the RBtipo pair; the branches below rebuild its
        // contents for attributes, tipo 4/5 and tipo 8.
        PTipo.setLayout(new GridLayout(1,2));
        PTipo.add(RBtipo1);
        PTipo.add(RBtipo2);
        GridBagConstraints restriccionesPTipo=new GridBagConstraints();
        restriccionesPTipo.gridx=0;
        restriccionesPTipo.gridy=3;
        restriccionesPTipo.anchor=GridBagConstraints.WEST;
        restriccionesPTipo.fill=GridBagConstraints.HORIZONTAL;
        restriccionesPTipo.insets=new Insets(5,5,5,5);
        // An attribute with exactly one connector also gets the mandatory/optional/derived
        // choices. Optionality is read from the connector, and derived is read from the figure.
        if ((figura.tipo == Figura.ATRIBUTO || figura.tipo == Figura.ATRIBUTO_MULTIVALUADO)
        		&& (figura.numeroDeConectores() == 1)){
        	PTipo.setLayout(new GridLayout(3,2));
            PTipo.add(RBtipo1);
            PTipo.add(RBtipo2);
            PTipo.add(RBatrib1);
            PTipo.add(RBatrib2);
            PTipo.add(RBatrib3);
            // The same first connector is read again in AccionAceptar when these choices are
            // saved.
            Conector c=(Conector) figura.VerConector(0);
            RBatrib1.setSelected(!c.opcional);
            RBatrib2.setSelected(c.opcional);
            RBatrib3.setSelected(figura.derivado);
        }else{
            // For tipo 4/5 the kind panel shows RBident. The direction grid puts items 1 and 3 in
            // the first row and items 2 and 4 in the second.
            if (figura.tipo == Figura.RELACION_FUERTE || figura.tipo == Figura.RELACION_DEBIL){
            	PTipo.setLayout(new GridLayout(1,1));
                Container cAux=new Container();
                cAux.setLayout(new GridLayout(1,2));
                cAux.add(RBtipo1);
                cAux.add(RBtipo2);
                PTipo.add(RBident);
                PIdent.setLayout(new GridLayout(2,2));
                PIdent.add(RBident1);
                PIdent.add(RBident3);
                PIdent.add(RBident2);
                PIdent.add(RBident4);
                GridBagConstraints restriccionesPIdent=new GridBagConstraints();
                restriccionesPIdent.gridx=0;
                restriccionesPIdent.gridy=4;
                restriccionesPIdent.anchor=GridBagConstraints.WEST;
                restriccionesPIdent.fill=GridBagConstraints.HORIZONTAL;
                restriccionesPIdent.insets=new Insets(5,5,5,5);
                // The direction panel is only shown when Notacion_2.identificadoraOrientada is
                // set, yet AccionAceptar still reads the items whenever RBident is on.
                if (VPrincipal.Notacion_2.identificadoraOrientada)
                	this.add(PIdent, restriccionesPIdent);
                // With the box off, the direction items are disabled until the Ident action
                // re-enables them. With it on, the item matching figura.dependencia is ticked.
                if (RBident.isSelected()==false){
                    RBident1.setEnabled(false);
                    RBident2.setEnabled(false);
                    RBident3.setEnabled(false);
                    RBident4.setEnabled(false);
                }else{
                    RBident1.setSelected(figura.dependencia==1);
                    RBident2.setSelected(figura.dependencia==2);
                    RBident3.setSelected(figura.dependencia==3);
                    RBident4.setSelected(figura.dependencia==4);
                }
            } else if (figura.tipo == Figura.GENERALIZACION){
                // For tipo 8 the panel is a 2 by 2 grid, with the overlap/exclusion pair above and
                // the totality/partiality pair below.
                PTipo.setLayout(new GridLayout(2,2));
                PTipo.add(RBtipo1);
                PTipo.add(RBtipo2);
                PTipo.add(RBatrib1);
                PTipo.add(RBatrib2);
                PIdent.setLayout(new GridLayout(2,2));
                PIdent.add(RBident1);
                PIdent.add(RBident2);
                PIdent.add(RBident3);
                PIdent.add(RBident4);
                RBident1.setSelected(figura.dependencia==1);
                RBident2.setSelected(figura.dependencia==2);
                RBident3.setSelected(figura.dependencia==3);
                RBident4.setSelected(figura.dependencia==4);
                GridBagConstraints restriccionesPIdent=new GridBagConstraints();
                restriccionesPIdent.gridx=0;
                restriccionesPIdent.gridy=4;
                restriccionesPIdent.anchor=GridBagConstraints.WEST;
                restriccionesPIdent.fill=GridBagConstraints.HORIZONTAL;
                restriccionesPIdent.insets=new Insets(5,5,5,5);
                // The direction items are ticked from dependencia in every case; only showing the
                // panel depends on Notacion_2.generalizacionOrientada, which AccionAceptar also
                // checks before saving the direction.
                if (VPrincipal.Notacion_2.generalizacionOrientada)
                	this.add(PIdent, restriccionesPIdent);
            }
        }
        this.add(PTipo, restriccionesPTipo);
        Container panelBotones=new Container();
        panelBotones.setLayout(new GridLayout(1,2));
        Container panelAceptar=new Container();
        panelAceptar.setLayout(new GridBagLayout());
        panelAceptar.add(BAceptar,restricciones);
        Container panelCancelar = new Container();
        panelCancelar.setLayout(new GridBagLayout());
        panelCancelar.add(BCancelar,restricciones);
        panelBotones.add(panelAceptar);
        panelBotones.add(panelCancelar);
        // Attributes get the domain row below the direction row.
        if (figura.tipo == Figura.ATRIBUTO || figura.tipo == Figura.ATRIBUTO_MULTIVALUADO){
            GridBagConstraints restriccionesPanelDominio=new GridBagConstraints();
            restriccionesPanelDominio.gridx=0;
            restriccionesPanelDominio.gridy=5;
            restriccionesPanelDominio.anchor=GridBagConstraints.WEST;
            restriccionesPanelDominio.fill=GridBagConstraints.HORIZONTAL;
            restriccionesPanelDominio.insets=new Insets(5,5,5,5);
            JPanel PDominio = new JPanel();
            PDominio.setBorder(BorderFactory.createTitledBorder(Messages.get("configFigura.dominio")));
            PDominio.setLayout(new GridLayout(1, 1));
            PDominio.add(Dominio);
            // Preloading the selector with the stored domain means an unchanged dialog saves the
            // same domain back.
            Dominio.SeleccionarElemento(figura.dominio);
            this.add(PDominio,restriccionesPanelDominio);
            this.setSize(350,420);
        }
        // For tipo 8 the domain sits in row 1, right under the selector name it belongs to.
        if (figura.tipo == Figura.GENERALIZACION ){
            GridBagConstraints restriccionesPanelDominio=new GridBagConstraints();
            restriccionesPanelDominio.gridx=0;
            restriccionesPanelDominio.gridy=1;
            restriccionesPanelDominio.anchor=GridBagConstraints.WEST;
            restriccionesPanelDominio.fill=GridBagConstraints.HORIZONTAL;
            restriccionesPanelDominio.insets=new Insets(5,5,5,5);
            JPanel PDominio = new JPanel();
            PDominio.setBorder(BorderFactory.createTitledBorder(Messages.get("configFigura.dominio")));
            PDominio.setLayout(new GridLayout(1, 1));
            PDominio.add(Dominio);
            Dominio.SeleccionarElemento(figura.dominio);
            this.add(PDominio,restriccionesPanelDominio);
            // The domain stays disabled while no selector is chosen; the Selector action toggles
            // it.
            Dominio.setEnabled(RBident.isSelected());
            this.setSize(350,420);
        }
        GridBagConstraints restriccionesPanelBotones=new GridBagConstraints();
        restriccionesPanelBotones.gridx=0;
        // The button row is always last, so any combination of optional rows stays above it.
        restriccionesPanelBotones.gridy=6;
        restriccionesPanelBotones.anchor=GridBagConstraints.WEST;
        restriccionesPanelBotones.fill=GridBagConstraints.HORIZONTAL;
        restriccionesPanelBotones.insets=new Insets(5,5,5,5);
        this.add(panelBotones,restriccionesPanelBotones);
    }

    /**
     * Wires every listener after the controls exist and have their initial state. The action
     * commands set here are what actionPerformed dispatches on.
     */
    private void DefinirEventos() {
        this.addWindowListener(new ManejadorVentana());
        BAceptar.addActionListener(this);
        BAceptar.setActionCommand("Aceptar");
        BCancelar.addActionListener(this);
        BCancelar.setActionCommand("Cancelar");
        TFNombre.addFocusListener(this);
        TFNombre.setName("Nombre");
        TFAncho.addFocusListener(this);
        TFAncho.setName("Ancho");
        TFAlto.addFocusListener(this);
        TFAlto.setName("Alto");
        Dominio.addActionListener(this);
        Dominio.setActionCommand("Dominio");
        RBident.addActionListener(this);
        RBident.setActionCommand("Ident");
        // For tipo 8, RBident's command is switched to Selector so that it toggles the name and
        // domain instead of the direction items.
        if (figura.tipo == Figura.GENERALIZACION)
            RBident.setActionCommand("Selector");
        // Only for tipo 4/5 do the kind buttons react. Fuerte clears and disables RBident and the
        // direction items, and Debil re-enables RBident.
        if (figura.tipo == Figura.RELACION_DEBIL || figura.tipo == Figura.RELACION_FUERTE ){
            RBtipo1.addActionListener(this);
            RBtipo1.setActionCommand("Fuerte");
            RBtipo2.addActionListener(this);
            RBtipo2.setActionCommand("Debil");
        }
        // Enter or Escape pressed in any of the three text fields accepts or cancels the dialog.
        TFNombre.addKeyListener(this);
        TFAncho.addKeyListener(this);
        TFAlto.addKeyListener(this);
        // Each key button gets its own listener instance; the instances hold no state.
        RBclave.addItemListener(new seleccionadoRB());
        RBclave2.addItemListener(new seleccionadoRB());
    }

    /**
     * Closing the window from its frame is handled exactly like Cancelar.
     */
    public class ManejadorVentana extends WindowAdapter {
        public void windowClosing(WindowEvent e){
          AccionCancelar();
        }
    }

    /**
     * Keeps the primary and alternative key buttons exclusive without a ButtonGroup, by matching
     * the source button's text against the same Messages keys used to label them. Turning one on
     * turns the other off, but turning one off changes nothing, so both may end up off. The inner
     * setSelected(false) fires this listener again only as a deselection, which is ignored.
     */
    public class seleccionadoRB implements ItemListener {
        public void itemStateChanged(ItemEvent event){
            String boton= ((JRadioButton)event.getSource()).getText();
            if (event.getStateChange()==ItemEvent.SELECTED){
                if (boton.equals(Messages.get("configFigura.clavePrimaria"))){
                    RBclave.setSelected(true);
                    RBclave2.setSelected(false);
                }else if (boton.equals(Messages.get("configFigura.claveAlternativa"))){
                    RBclave.setSelected(false);
                    RBclave2.setSelected(true);
                }
            }
        }
    }

    /**
     * Runs the name, height and width checks in that order and stops at the first failure; each
     * check has already shown its own message and restored its field. A repeated name only
     * restores the previous name and keeps the dialog open. When everything passes, the fields are
     * written back, the diagram is repainted, the change flag is set and the dialog is disposed.
     */
    private void AccionAceptar(){
        if (comprobarNombreCorrecto()){
            if (comprobarAlturaCorrecta()){
                if (comprobarAnchuraCorrecta()){
                    if (! figura.NombreRepetido(TFNombre.getText())){
                    	// Called once, after all checks pass and before any field of figura is
                    	// written.
                    	Figura.Clonar();
                        figura.nombre=TFNombre.getText();
                        // Parsing cannot fail here, because both values already passed the range
                        // checks.
                        int valor=Integer.parseInt(TFAlto.getText());
                        figura.alto=valor;
                        valor=Integer.parseInt(TFAncho.getText());
                        figura.ancho=valor;
                        // Widens the figure when the name would not fit, counting two thirds of
                        // PanelDeDibujo.tamagnoLetra per character with integer division. Example
                        // with tamagnoLetra 12: each character counts 8, so width 100 fits 12
                        // characters, and a 15-character name sets ancho to 15*12*2/3 = 120. The
                        // widened value is not checked against the 50 to 200 range.
                        if (figura.nombre.length()>(figura.ancho/(2*PanelDeDibujo.tamagnoLetra/3)))
                            figura.ancho=(figura.nombre.length()*PanelDeDibujo.tamagnoLetra*2/3);
                        // Each tipo family maps its radio choices back through CambiarTipo. The
                        // tipo read here is the one before the change, so a figure can only switch
                        // within its own pair.
                        if (figura.tipo == Figura.ENTIDAD_FUERTE || figura.tipo == Figura.ENTIDAD_DEBIL){
                            if (RBtipo1.isSelected())
                                figura.CambiarTipo(0);
                            else
                                figura.CambiarTipo(1);
                        }else if (figura.tipo == Figura.RELACION_DEBIL || figura.tipo == Figura.RELACION_FUERTE ){
                            // The kind of a tipo 4/5 figure follows RBident alone: off gives 4, on
                            // gives 5.
                            if (! RBident.isSelected()){
                                figura.CambiarTipo(4);
                            } else {
                                figura.CambiarTipo(5);
                            }
                            // Each direction item stores dependencia 1 to 4 together with its own
                            // fixed icono value. With the box off, dependencia is reset to 0 and
                            // icono keeps its old value.
                            if (RBident.isSelected()){
                                if (RBident1.isSelected()){
                                    figura.dependencia=1;
                                    figura.icono=4;
                                } else if (RBident2.isSelected()) {
                                    figura.dependencia=2;
                                    figura.icono=5;
                                }else if (RBident3.isSelected()) {
                                    figura.dependencia=3;
                                    figura.icono=6;
                                }else if (RBident4.isSelected()) {
                                    figura.dependencia=4;
                                    figura.icono=7;
                                }
                            }else
                                figura.dependencia=0;
                        }else if (figura.tipo == Figura.ATRIBUTO || figura.tipo == Figura.ATRIBUTO_MULTIVALUADO){
                            if (RBtipo1.isSelected())
                                figura.CambiarTipo(2);
                            else{
                                // A multivalued attribute is never kept as a primary key, and
                                // AgnadeDependencia is called on it right after the type change.
                                figura.CambiarTipo(3);
                                figura.esClave=false; //si es multivaluado no puede ser clave primaria
                                Figura.AgnadeDependencia(figura);
                            }
                            // Optionality lives on the single connector, so it is only saved when
                            // the attribute has exactly one connector.
                            if (figura.numeroDeConectores()==1){
                                Conector c=(Conector) figura.VerConector(0);
                                c.opcional=RBatrib2.isSelected();
                                figura.derivado=RBatrib3.isSelected();
                            }
                            // The domain is saved for both simple and multivalued attributes.
                            figura.dominio = Dominio.ElementoSeleccionado();
                            // figura.tipo here is the value just set by CambiarTipo, so key
                            // handling runs only when the attribute is, or has just become, tipo
                            // 2.
                            if (figura.tipo == Figura.ATRIBUTO){
                                figura.esClave=RBclave.isSelected();
                                if (figura.numeroDeConectores()==1){
                                    // This attribute's alternative key is the one-element list
                                    // holding its own identificador. It is compared with iguales
                                    // against the parent's candidatas entries.
                                    Vector<Integer> alternativa = new Vector<Integer>();
                                    alternativa.add(figura.identificador());
                                    // With the alternative box on, the key is added to the
                                    // parent's candidatas unless an equal entry already exists or
                                    // it equals the parent's primary key. The primary key is built
                                    // from every tipo 2 child with esClave set. Example: with
                                    // primary-key children 4 and 7 and this attribute as 9, claves
                                    // is [4,7] and alternativa is [9], so their sizes differ and
                                    // [9] is added.
                                    if (RBclave2.isSelected()){
                                        Conector c = (Conector) figura.VerConector(0);
                                        Figura figuraPadre = (Figura)Figura.VerFiguraId(c.origen);
                                        boolean existe=false;
                                        for(int i = 0; i < figuraPadre.candidatas.size(); i++){
                                            Vector clave = (Vector) figuraPadre.candidatas.elementAt(i);
                                            if (iguales(clave, alternativa))
                                                existe=true;
                                        }
                                        if (! existe){
                                            Vector<Integer> claves = new Vector<Integer>();
                                            // Walks the parent's connectors by index and looks up
                                            // each destination figure by id.
                                            for (int i=0; i < figuraPadre.numeroDeConectores(); i++){
                                                Conector conectorHijo = (Conector) figuraPadre.VerConector(i);
                                                Figura destino = (Figura) Figura.VerFiguraId(conectorHijo.destino);
                                                if (destino.tipo == Figura.ATRIBUTO && destino.esClave)
                                                    claves.add(destino.identificador());
                                            }
                                            if (! iguales(claves, alternativa)){
                                                figuraPadre.candidatas.add(alternativa);
                                                // AgnadeDependencia receives the new key list right
                                                // after it is stored on the parent.
                                                figuraPadre.AgnadeDependencia(alternativa);
                                            }
                                        }
                                    }else{
                                        // With the alternative box off, any parent candidatas
                                        // entry equal to this attribute's one-element key is
                                        // removed, together with its dependency.
                                        Conector c = (Conector) figura.VerConector(0);
                                        Figura figuraPadre = (Figura)Figura.VerFiguraId(c.origen);
                                        for (int i=0; i < figuraPadre.candidatas.size(); i++) {
                                            Vector clave = (Vector) figuraPadre.candidatas.elementAt(i);
                                            if (iguales(clave, alternativa)){
                                                figuraPadre.BorraDependencia(clave);
                                                figuraPadre.candidatas.removeElementAt(i);
                                            }
                                        }
                                    }
                                }
                                // Called for every tipo 2 attribute after its key flags are saved,
                                // whether or not it has exactly one connector.
                                Figura.AgnadeDependencia(figura);
                            }
                        }
                        else if (figura.tipo==Figura.GENERALIZACION){
                            // With the selector box off, the name and domain are emptied. This is
                            // also what makes the box start off the next time the dialog opens.
                            if (RBident.isSelected()==false){
                                figura.nombre="";
                                figura.dominio="";
                            }else{
                            	figura.dominio=Dominio.ElementoSeleccionado();
                            }
                            // The direction is only saved when the direction panel was shown. Each
                            // item stores dependencia 1 to 4 and its own fixed icono value.
                            if (VPrincipal.Notacion_2.generalizacionOrientada){
                            	if (RBident1.isSelected()){
    		                        figura.dependencia=1;
    		                        figura.icono=10;
    		                    }else if (RBident2.isSelected()){
    		                        figura.dependencia=2;
    		                        figura.icono=13;
    		                    }else if (RBident3.isSelected()){
    		                        figura.dependencia=3;
    		                        figura.icono=12;
    		                    }else if (RBident4.isSelected()){
    		                        figura.dependencia=4;
    		                        figura.icono=11;
    		                    }
                            }
                            // Packs the two choices back into clase: overlap with totality gives
                            // 1, overlap alone 0, exclusion with totality 3, and exclusion alone
                            // 2.
                            if (RBtipo1.isSelected()){
                                if (RBatrib1.isSelected())  figura.clase=1;
                                else    figura.clase=0;
                            }else{
                                if (RBatrib1.isSelected())  figura.clase=3;
                                else    figura.clase=2;
                            }
                        }
                        // Both exit paths clear PanelDeDibujo.prueba. Only accepting repaints
                        // GUIPaneles.PDiagrama and sets PanelDeDibujo.cambios.
                        PanelDeDibujo.prueba=null;
                        GUIPaneles.PDiagrama.repaint();
                        PanelDeDibujo.cambios=true;
                        dispose();
                    }else{
                        TFNombre.setText(AntNombre);
                    }
                }
            }
        }
    }

    /**
     * Leaves figura untouched; anything changed in the controls is dropped with the dialog.
     */
    private void AccionCancelar(){
        PanelDeDibujo.prueba=null;
        dispose();
    }

    /**
     * Accepts names of 1 to 50 characters. For tipo 8 with no selector chosen, the name is not
     * checked, since AccionAceptar empties it anyway.
     */
    private boolean comprobarNombreCorrecto(){
        if (figura.tipo == Figura.GENERALIZACION && !RBident.isSelected())
            return true;
        String s=TFNombre.getText();
        // On either failure the field goes back to AntNombre, the text it held when it last gained
        // focus.
        if (s.length()<1){
            JOptionPane.showMessageDialog(null,Messages.get("configFigura.error.nombre"),Messages.get("error.titulo"),JOptionPane.ERROR_MESSAGE);
            TFNombre.setText(AntNombre);
            return false;
        }else if (s.length()>50){
            JOptionPane.showMessageDialog(null,Messages.get("configFigura.error.nombreLargo"),Messages.get("error.titulo"),JOptionPane.ERROR_MESSAGE);
            TFNombre.setText(AntNombre);
            return false;
        }else
            return true;
    }//comprobarNombreCorrecto

    /**
     * The height must parse as an int from 30 to 150 inclusive. A non-number and an out-of-range
     * value both reach the catch, show the same message and restore AntAlto. Example: "25" and
     * "abc" are rejected, while "150" passes.
     */
    private boolean comprobarAlturaCorrecta(){
        String s=TFAlto.getText();
        try{
            int valor=Integer.parseInt(s);
            if (valor<30 || valor>150){
                throw new Exception();
            }else return true;
        }catch (Exception ex){
            JOptionPane.showMessageDialog(null,Messages.get("configFigura.error.ancho"),Messages.get("error.titulo"),JOptionPane.ERROR_MESSAGE);
            TFAlto.setText(AntAlto);
            return false;
        }//catch
    }//comprobarAlturaCorrecta

    /**
     * The width must be an int from 50 to 200 inclusive, with the same reject-and-restore path as
     * the height check. Example: "201" is rejected and the field shows AntAncho again.
     */
    private boolean comprobarAnchuraCorrecta() {
        String s=TFAncho.getText();
        try{
            int valor=Integer.parseInt(s);
            if (valor<50 || valor >200){
                throw new Exception();
            }else return true;
        }catch (Exception ex){
            JOptionPane.showMessageDialog(null,Messages.get("configFigura.error.alto"),Messages.get("error.titulo"),JOptionPane.ERROR_MESSAGE);
            TFAncho.setText(AntAncho);
            return false;
        }//catch
    }//comprobarAnchuraCorrecta

    public void focusLost(FocusEvent e) {
        ((JTextField)(e.getSource())).getName();
    }

    /**
     * Records the field's text on entry, so a rejected value is replaced by what the field held
     * when the user entered it, which may differ from figura's stored value. The names tested are
     * those set in DefinirEventos.
     */
    public void focusGained(FocusEvent e) {
        String campo=((JTextField)(e.getSource())).getName();
        if (campo=="Nombre")
            AntNombre=TFNombre.getText();
        else if (campo=="Ancho")
            AntAncho=TFAncho.getText();
        else if (campo=="Alto")
            AntAlto=TFAlto.getText();
    }

    /**
     * Dispatches on the action commands set in CrearElementos and DefinirEventos. Selector ties
     * the name field, and for tipo 8 the domain, to the check box. Ident enables or disables the
     * four direction items to match the box.
     */
    public void actionPerformed(ActionEvent ev) {
        String comando=ev.getActionCommand();
        if (comando=="Aceptar")
            AccionAceptar();
        else if (comando=="Cancelar")
            AccionCancelar();
        else if (comando=="Selector"){
            TFNombre.setEnabled(RBident.isSelected());
            if (figura.tipo == Figura.GENERALIZACION)
                Dominio.setEnabled(RBident.isSelected());
        } else if (comando =="Ident"){
            if (RBident.isSelected()==false){
                RBident1.setEnabled(false);
                RBident2.setEnabled(false);
                RBident3.setEnabled(false);
                RBident4.setEnabled(false);
            }else{
                RBident1.setEnabled(true);
                RBident2.setEnabled(true);
                RBident3.setEnabled(true);
                RBident4.setEnabled(true);
            }
        }
        else if (comando =="Debil")
            RBident.setEnabled(true);
        else if (comando == "Fuerte") {
            // Choosing Fuerte forces the identification box off and disables it and the direction
            // items, so AccionAceptar will save tipo 4 with dependencia 0.
            RBident.setEnabled(false);
            RBident.setSelected(false);
            RBident1.setEnabled(false);
            RBident2.setEnabled(false);
            RBident3.setEnabled(false);
            RBident4.setEnabled(false);
        }else if (comando == "Dominio"){
            // Index 1 opens VDominios, then replaces this dialog with a new one built from figura,
            // which has not been changed yet, so any edits made here are lost. The new dialog is
            // created with a null owner.
            int indice= Dominio.getSelectedIndex();
            if (indice == 1){
                new VDominios(null);
                this.dispose();
                new VConfigFigura(null,figura);
            }
        }
    }//actionPerformed

    @Override
    public void keyPressed(KeyEvent event) {
        // Enter accepts and Escape cancels; both checks run, but a key code can match only one of
        // them.
        int codigo=event.getKeyCode();
        if (codigo==TECLA_ENTER)
            AccionAceptar();
        if (codigo==TECLA_ESC)
            AccionCancelar();
    }//keyPressed

    /**
     * Required by KeyListener; nothing happens on key release or key typed.
     */
    public void keyReleased(KeyEvent e) {}
    public void keyTyped(KeyEvent e) {}
    
    /**
     * Mira si dos vectores son iguales
     * @param primero Primer vector que se va a comparar
     * @param segundo Segundo vector que se va a comparar
     * @return True si los vectores son iguales false en cualquier otro caso
     * 
     */
    public static boolean iguales(Vector primero, Vector segundo){
        // Compares the two vectors as sets of Integer values: they must have the same size, and
        // every value of primero must appear somewhere in segundo. Order is ignored and duplicates
        // are not counted, so [1,1,2] and [1,2,2] count as equal while [1,2] and [2,1,3] do not.
        // An element that is not an Integer makes the cast throw.
        if (primero.size()!=segundo.size())
            return false;
        // Each value is searched for through all of segundo, and the inner loop never stops early,
        // so the cost grows with the product of the sizes.
        for (int i=0; i<primero.size(); i++){
            int valorA= (Integer) primero.elementAt(i);
            boolean existe=false;
            for (int j=0; j<segundo.size(); j++){
                int valorB= (Integer) segundo.elementAt(j);
                if (valorA==valorB)
                    existe =true;
            }
            if (!existe)
                return false;
        }
        return true;
    }//iguales
}
