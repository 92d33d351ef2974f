/*
 * Dialog that loads a gif, jpg or bmp image, proposes a display size and a name, and registers it
 * as a new Icono. AccionSeleccionar builds a pending Icono in Dibujo.prueba from the chosen file.
 * The focus handlers keep its width and height in step with the text fields, and AccionAgnadir
 * checks the name and adds the icon. The size fields and the add button stay disabled until an
 * image has loaded, and every action ends with a repaint of Dibujo so the preview follows the
 * pending icon.
 */
package ventanas;

import gui.GUIExampleFileFilter;

import welbeVan.Icono;
import welbeVan.ImageUtils;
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
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

import paneles.PanelConfigGenIcono;
import paneles.PanelConfigNotacion;
import paneles.PanelDeIcono;

public class VAnadirIconos extends JDialog implements FocusListener, ActionListener {

  private static final long serialVersionUID = 1L;
  /**
   * Width and height text fields; together with Nombre they are looked up by their component names
   * in the focus handlers.
   */
  private JTextField Alto;
  private JTextField Ancho;
  private JTextField Nombre;
  private JPanel Tamagno;
  private JPanel Config;
  private PanelDeIcono Dibujo;
  private JButton BAgnadir;
  private JButton BCerrar;
  private JButton BSeleccionar;
  /**
   * Text of Ancho and Alto when they last gained focus, restored by focusLost when a new value is
   * rejected.
   */
  private String AntAncho;
  private String AntAlto;

  /**
   * Modal over temp; setVisible(true) comes last because a modal dialog blocks there until it is
   * disposed, so all components and listeners must already exist.
   */
  public VAnadirIconos(JFrame temp) {
    super(temp,true);
    setSize(450,300);
    setEnabled(true);
    setTitle(Messages.get("vAnadirIconos.titulo"));
    setLocationRelativeTo(null);
    setResizable(false);
    CrearElementos();
    PosicionarElementos();
    DefinirEventos();
    setVisible(true);
  }
  
  /**
   * Starts with nothing pending: Dibujo.prueba is null, size fields and the add button are
   * disabled, and only a file selection enables them.
   */
  private void CrearElementos () {
    Ancho=new JTextField();
    Alto=new JTextField();
    Ancho.setEnabled(false);
    Alto.setEnabled(false);
    BCerrar=new JButton(Messages.get("boton.cancelar"));
    BAgnadir=new JButton(Messages.get("boton.incorporar"));
    BAgnadir.setEnabled(false);
    BSeleccionar=new JButton(Messages.get("vAnadirIconos.btn_seleccionar"));
    Nombre=new JTextField();
    Tamagno=new JPanel();
    Tamagno.setBorder(BorderFactory.createTitledBorder(Messages.get("vAnadirIconos.panel_tamagno")));
    Config=new JPanel();
    Config.setBorder(BorderFactory.createTitledBorder(Messages.get("vAnadirIconos.panel_config")));
    Dibujo=new PanelDeIcono();
    Dibujo.prueba=null;
    Dibujo.setEnabled(true);
  }
  
  /**
   * Builds a GridBagLayout grid with Config on top and the button row below it. Config's upper row
   * holds the preview and the size panel side by side, and its lower row holds the select button
   * and the name field.
   */
  private void PosicionarElementos() {
    setLayout(new GridBagLayout());
    GridBagConstraints Mayor1=new GridBagConstraints();
    Mayor1.gridx=0;
    Mayor1.gridy=0;
    Mayor1.fill=GridBagConstraints.HORIZONTAL;
    Mayor1.insets=new Insets(5,5,5,5);
    GridBagConstraints Mayor2=new GridBagConstraints();
    Mayor2.gridx=0;
    Mayor2.gridy=1;
    Mayor2.insets=new Insets(5,5,5,5);
    GridBagConstraints Bot1=new GridBagConstraints();
    Bot1.gridx=0;
    Bot1.gridy=0;
    Bot1.insets=new Insets(5,5,5,5);
    GridBagConstraints Bot2=new GridBagConstraints();
    Bot2.gridx=1;
    Bot2.gridy=0;
    Bot2.insets=new Insets(5,5,5,5);
    Container cb=new Container();
    cb.setLayout(new GridBagLayout());
    cb.add(BAgnadir,Bot1);
    cb.add(BCerrar,Bot2);
    add(Config,Mayor1);
    add(cb,Mayor2);
    Config.setLayout(new GridBagLayout());
    Container c1= new Container();
    c1.setLayout(new GridLayout(1,2));
    Container cD = new Container();
    cD.setLayout(new GridBagLayout());
    Container cT = new Container();
    cT.setLayout(new GridBagLayout());
    GridBagConstraints gbcD=new GridBagConstraints();
    gbcD.gridx=0;
    gbcD.gridy=0;
    // Internal padding sets the preview's minimum size, since Dibujo has no preferred size of its
    // own here.
    gbcD.ipadx=150;
    gbcD.ipady=80;
    gbcD.insets=new Insets(5,5,5,5);
    GridBagConstraints gbcT=new GridBagConstraints();
    gbcT.gridx=0;
    gbcT.gridy=0;
    gbcT.ipadx=80;
    gbcT.insets=new Insets(5,5,5,5);
    cD.add(Dibujo,gbcD);
    cT.add(Tamagno,gbcT);
    c1.add(cD);
    c1.add(cT);
    GridBagConstraints gbcContenedorArriba=new GridBagConstraints();
    gbcContenedorArriba.gridx=0;
    gbcContenedorArriba.gridy=0;
    gbcContenedorArriba.insets=new Insets(5,5,5,5);
    gbcContenedorArriba.fill=GridBagConstraints.HORIZONTAL;
    Config.add(c1,gbcContenedorArriba);
    Tamagno.setLayout(new GridLayout(2,2));
    Tamagno.add(new JLabel(Messages.get("vAnadirIconos.lbl_ancho")));
    Tamagno.add(Ancho);
    Tamagno.add(new JLabel(Messages.get("vAnadirIconos.lbl_alto")));
    Tamagno.add(Alto);
    Container c2=new Container();
    c2.setLayout(new GridLayout(1,2));
    Container cS = new Container();
    cS.setLayout(new GridBagLayout());
    Container cA = new Container();
    cA.setLayout(new GridBagLayout());
    GridBagConstraints gbc4=new GridBagConstraints();
    gbc4.gridx=0;
    gbc4.gridy=0;
    gbc4.insets=new Insets(5,5,5,5);
    GridBagConstraints gbc3=new GridBagConstraints();
    gbc3.gridx=0;
    gbc3.gridy=0;
    gbc3.anchor=GridBagConstraints.WEST;
    gbc3.insets=new Insets(5,5,5,5);
    Container cNombre = new Container();
    cNombre.setLayout(new GridBagLayout());
    GridBagConstraints gbcLN=new GridBagConstraints();
    gbcLN.gridx=0;
    gbcLN.gridy=0;
    gbcLN.anchor=GridBagConstraints.WEST;
    GridBagConstraints gbcN=new GridBagConstraints();
    gbcN.gridx=1;
    gbcN.gridy=0;
    gbcN.ipadx=100;
    cNombre.add(new JLabel(Messages.get("vAnadirIconos.lbl_nombre")),gbcLN);
    cNombre.add(Nombre,gbcN);
    cS.add(BSeleccionar,gbc3);
    cA.add(cNombre,gbc4);
    c2.add(cS);
    c2.add(cA);
    GridBagConstraints gbcContenedorAbajo=new GridBagConstraints();
    gbcContenedorAbajo.gridx=0;
    gbcContenedorAbajo.gridy=1;
    gbcContenedorAbajo.insets=new Insets(5,5,5,5);
    gbcContenedorAbajo.fill=GridBagConstraints.HORIZONTAL;
    Config.add(c2,gbcContenedorAbajo);
  }
  
  /**
   * The action command strings set here must match the literals tested in actionPerformed, and the
   * component names must match those in the focus handlers.
   */
  private void DefinirEventos() {
    BCerrar.setActionCommand("Cerrar");
    BCerrar.addActionListener(this);
    BAgnadir.setActionCommand("Incorporar");
    BAgnadir.addActionListener(this);
    BSeleccionar.setActionCommand("Seleccionar");
    BSeleccionar.addActionListener(this);
    Ancho.addFocusListener (this);
    Alto.addFocusListener (this);
    Nombre.addFocusListener (this);
    Ancho.setName("ancho");
    Alto.setName("alto");
    Nombre.setName("nombre");
  }
  
  /**
   * Routes a window close to the same path as the cancel button.
   */
  public class ManejadorVentana extends WindowAdapter {
    public void windowClosing (WindowEvent e) {
      AccionCerrar();
    }
  }
  
  /**
   * Runs the checks in order: size, then a non-empty name, then a name that no Icono already uses.
   * On the first failure it shows an error and selects the offending field's text, and only when
   * every check passes is the icon added.
   */
  private void AccionAgnadir() {
    int ancho;
    int alto;
    boolean validos=false;
    // Set after the width parses, so the catch can tell which field failed: with width "32" and
    // height "x", valeAncho is true and Alto gets selected.
    boolean valeAncho=false;
    try {
      ancho=Integer.parseInt(Ancho.getText());
      valeAncho=true;
      alto=Integer.parseInt(Alto.getText());
      validos=true;
    }
    catch (Exception ex) {
      JOptionPane.showMessageDialog(null,
                                    Messages.get("vAnadirIconos.error_tamano"),
                                    Messages.get("error.titulo"),
                                    JOptionPane.ERROR_MESSAGE);
      if (valeAncho) {
        Alto.setSelectionEnd(Alto.getText().length());
        Alto.setSelectionStart(0);
      }
      else {
        Ancho.setSelectionEnd(Ancho.getText().length());
        Ancho.setSelectionStart(0);
      }
    }
    if (validos) {
      if (Nombre.getText().equals("")) {
        JOptionPane.showMessageDialog(null,
                                    Messages.get("vAnadirIconos.error_sin_nombre"),
                                    Messages.get("error.titulo"),
                                    JOptionPane.ERROR_MESSAGE);
        Nombre.setSelectionEnd(Nombre.getText().length());
        Nombre.setSelectionStart(0);
      }
      else {
        if (Icono.existe(Nombre.getText())) {
          JOptionPane.showMessageDialog(null,
                                        Messages.get("vAnadirIconos.error_nombre_existe"),
                                        Messages.get("error.titulo"),
                                        JOptionPane.ERROR_MESSAGE);
          Nombre.setSelectionEnd(Nombre.getText().length());
          Nombre.setSelectionStart(0);
        }
        else {
          // Dibujo.prueba is non-null here because the add button is only enabled after
          // AccionSeleccionar loaded an image.
          String ruta=Dibujo.prueba.ruta;
          // Publishes the pending icon's folder joined to its nombre field through the statics
          // PanelConfigNotacion.ruta and PanelConfigGenIcono.ruta1 before the icon is added under
          // the typed name.
          PanelConfigNotacion.ruta=ruta+Dibujo.prueba.nombre;
          PanelConfigGenIcono.ruta1=PanelConfigNotacion.ruta;
          Dibujo.prueba.Agnadir(Nombre.getText());
          // Clears the pending icon and resets the fields to the same state as CrearElementos
          // before the dialog closes.
          Dibujo.prueba=null;
          Dibujo.repaint();
          Ancho.setEnabled(false);
          Ancho.setText("");
          Alto.setEnabled(false);
          Alto.setText("");
          Nombre.setText("");
          BAgnadir.setEnabled(false);
          dispose();
        }
      }
    }
  }
  
  private void AccionCerrar() {
    dispose();
  }
  
  /**
   * Lets the user pick an image, splits the chosen file into folder, base name and extension, and
   * loads it. On success it fills the fields and creates the pending Icono; on a failed load it
   * clears everything. Cancelling the chooser changes nothing but still repaints.
   */
  private void AccionSeleccionar() {
    JFileChooser DialogoCargar = new JFileChooser();
    GUIExampleFileFilter filter = new GUIExampleFileFilter();
    filter.addExtension("gif");
    filter.addExtension("jpg");
    filter.addExtension("bmp");
    filter.setDescription("Archivos de imagen");
    DialogoCargar.setFileFilter(filter);
    DialogoCargar.setDialogTitle(Messages.get("vAnadirIconos.dialogo_abrir"));
    BufferedImage i;
    if (DialogoCargar.showOpenDialog(null)==JFileChooser.APPROVE_OPTION) {
      String nombre=DialogoCargar.getSelectedFile().getName();
      String path=DialogoCargar.getSelectedFile().getPath();
      String formato="";
      // Cutting the file name off the full path leaves the folder with its trailing separator:
      // "/img/logo.gif" with name "logo.gif" gives "/img/".
      path=path.substring(0,path.length()-nombre.length());
      int posicionPunto=nombre.lastIndexOf(".");
      // A dot at position 0, as in ".gif", is not treated as an extension start, so the whole name
      // is kept and formato stays empty.
      if (posicionPunto>0) {
        formato=nombre.substring(posicionPunto+1,nombre.length());
        nombre=nombre.substring(0,posicionPunto);
      }
      i=ImageUtils.loadBufferedImage(DialogoCargar.getSelectedFile().getPath());
      if (i!=null) {
        int ancho=i.getWidth();
        int alto=i.getHeight();
        // Scales to fit 400x300 keeping the aspect ratio, with integer division. 800x450 becomes
        // 400x225. 200x600 skips the width step and becomes 100x300.
        if (ancho>400) {
          alto=400*alto/ancho;
          ancho=400;
        }
        if (alto>300) {
          ancho=300*ancho/alto;
          alto=300;
        }
        Ancho.setEnabled(true);
        Ancho.setText(""+ancho);
        Alto.setEnabled(true);
        Alto.setText(""+alto);
        Nombre.setText(nombre);
        BAgnadir.setEnabled(true);
        Dibujo.prueba=new Icono(nombre,path,formato,ancho,alto);
      }
      else {
        Dibujo.prueba=null;
        Ancho.setEnabled(false);
        Ancho.setText("");
        Alto.setEnabled(false);
        Alto.setText("");
        BAgnadir.setEnabled(false);
      }
    }
    Dibujo.repaint();
  }
  
  /**
   * Validates the field that lost focus, writes the parsed value into the pending icon, and
   * reverts to the text saved in focusGained. The width must be 10..400 and the height 10..300,
   * the same limits the load scaling uses. For example, typing 500 into Ancho shows the width
   * error and restores the previous text and width.
   */
  public void focusLost (FocusEvent e) {
    String campo=((JTextField)e.getSource()).getName();
    if (campo=="ancho") {
      String s=Ancho.getText();
      try {
        int valor=Integer.parseInt(s);
        Dibujo.prueba.ancho=valor;
        if (valor<10 || valor>400) {
          JOptionPane.showMessageDialog(null,
                                        Messages.get("vAnadirIconos.error_rango_ancho"),
                                        Messages.get("error.titulo"),
                                        JOptionPane.ERROR_MESSAGE);
          Ancho.setText(AntAncho);
          Dibujo.prueba.ancho=Integer.parseInt(AntAncho);
        }
      }
      catch (Exception ex) {
        JOptionPane.showMessageDialog(null,
                                      Messages.get("vAnadirIconos.error_rango_ancho"),
                                      Messages.get("error.titulo"),
                                      JOptionPane.ERROR_MESSAGE);
        Ancho.setText(AntAncho);
      }
    }
    else if (campo=="alto") {
      String s=Alto.getText();
      try {
        int valor=Integer.parseInt(s);
        Dibujo.prueba.alto=valor;
        if (valor<10 || valor>300) {
          JOptionPane.showMessageDialog(null,
                                        Messages.get("vAnadirIconos.error_rango_alto"),
                                        Messages.get("error.titulo"),
                                        JOptionPane.ERROR_MESSAGE);
          Alto.setText(AntAlto);
          Dibujo.prueba.alto=Integer.parseInt(AntAlto);
        }
      }
      catch (Exception ex) {
        JOptionPane.showMessageDialog(null,
                                      Messages.get("vAnadirIconos.error_rango_alto"),
                                      Messages.get("error.titulo"),
                                      JOptionPane.ERROR_MESSAGE);
        Alto.setText(AntAlto);
      }
    }
    Dibujo.repaint();
  }
  
  /**
   * Saves the current size text so focusLost can roll back to it, and selects the whole text so
   * typing replaces it.
   */
  public void focusGained (FocusEvent e) {
    String campo=((JTextField)e.getSource()).getName();
    if (campo=="ancho") {
      AntAncho=Ancho.getText();
      Ancho.setSelectionEnd(Ancho.getText().length());
      Ancho.setSelectionStart(0);
    }
    else if (campo=="alto") {
      AntAlto=Alto.getText();
      Alto.setSelectionEnd(Alto.getText().length());
      Alto.setSelectionStart(0);
    }
    else if (campo=="nombre") {
      Nombre.setSelectionEnd(Nombre.getText().length());
      Nombre.setSelectionStart(0);
    }
  }

  /**
   * Dispatches on the command strings assigned in DefinirEventos.
   */
  public void actionPerformed(ActionEvent e) {
    String comando=e.getActionCommand();
    if (comando=="Cerrar") {
      AccionCerrar ();
    }
    else if (comando=="Incorporar") {
      AccionAgnadir ();
    }
    else if (comando=="Seleccionar") {
      AccionSeleccionar ();
    }
  }

}
