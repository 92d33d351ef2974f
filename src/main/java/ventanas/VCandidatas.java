/*
 * Dialog for recording alternative candidate keys on a figure chosen in SelRelacion1. Choosing a
 * figure reloads its attribute table and its list of existing alternatives. Each click on the
 * table copies the selected attribute ids into alternativa and shows their names in
 * LabelDependencia. Incorporar appends that set to the figure's candidatas and calls
 * AgnadeDependencia, unless the same set is already a candidate or equals the figure's key
 * attributes. The add button is enabled only while at least one attribute is selected.
 */
package ventanas;

import gui.GUIListaAlternativas;
import gui.GUIListaCamposF;
import gui.GUISeleccionRelacionA;

import welbeVan.Conector;
import welbeVan.Figura;
import welbeVan.Messages;

import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Vector;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;

import paneles.PanelDeDibujo;

public class VCandidatas extends JDialog implements ActionListener, MouseListener, KeyListener {

  private static final long serialVersionUID = 1L;
  private JLabel LabelDependencia;
  private JButton BAgnadir;
  private JButton BCerrar;
  private GUISeleccionRelacionA SelRelacion1;
  private GUIListaCamposF LAtributos1;
  private GUIListaAlternativas LAlternativas;
  /**
   * Integer figure ids of the attributes currently selected in LAtributos1; it is the set that
   * Incorporar stores.
   */
  private Vector alternativa;

  public VCandidatas(JFrame temp) {
    super(temp,true);
    setSize(700,500);
    setEnabled(true);
    setTitle(Messages.get("vCandidatas.titulo"));
    setLocationRelativeTo(null);
    setResizable(false);
    CrearElementos();
    PosicionarElementos();
    DefinirEventos();
    setVisible(true);
  }
  
  private void CrearElementos () {
    LabelDependencia=new JLabel("   {  }");
    BAgnadir=new JButton(Messages.get("vCandidatas.btn_incorporar"));
    BAgnadir.setEnabled(false);
    BCerrar=new JButton(Messages.get("boton.cerrar"));
    SelRelacion1=new GUISeleccionRelacionA();
    LAtributos1=new GUIListaCamposF();
    LAlternativas=new GUIListaAlternativas();
    // Fills the lists only when there is at least one figure to choose from, using the one
    // SelRelacion1 starts on.
    if (SelRelacion1.numElementos()>0) {
      LAtributos1.Recargar(SelRelacion1.FiguraSeleccionada());
      LAlternativas.Recargar(SelRelacion1.FiguraSeleccionada());
      alternativa=LAtributos1.ElementosSeleccionados();
      String s1="";
      for (int j=0;j<alternativa.size();j++) {
        Figura atributo=(Figura)Figura.VerFiguraId(((Integer)alternativa.elementAt(j)).intValue());
        // Joins the names with ", " and spaces turned into underscores, then drops the trailing
        // separator: "fecha alta" and "id" give "   fecha_alta, id". The label is only updated
        // when at least one attribute is selected.
        s1=s1+(atributo.nombre.replaceAll(" ","_"))+", ";
      }
      if (s1.length()>2) {
        LabelDependencia.setText("   "+s1.substring(0,s1.length()-2));
      } 
    }
    if (LAtributos1.numElementosSeleccionados()>0) BAgnadir.setEnabled(true);
    else BAgnadir.setEnabled(false);
  }

   private void PosicionarElementos() {
    GridBagConstraints gbc1=new GridBagConstraints();
    gbc1.gridx=0;
    gbc1.gridy=0;
    gbc1.fill=GridBagConstraints.HORIZONTAL;
    gbc1.insets=new Insets(5,5,5,5);
    GridBagConstraints gbc2=new GridBagConstraints();
    gbc2.gridx=2;
    gbc2.gridy=0;
    gbc2.fill=GridBagConstraints.HORIZONTAL;
    gbc2.insets=new Insets(5,5,5,5);
    GridBagConstraints gbc3=new GridBagConstraints();
    gbc3.gridx=0;
    gbc3.gridy=1;
    gbc3.ipadx=250;
    gbc3.ipady=100;
    gbc3.insets=new Insets(5,5,5,5);
    GridBagConstraints gbc4=new GridBagConstraints();
    gbc4.gridx=1;
    gbc4.gridy=1;
    gbc4.insets=new Insets(5,5,5,5);
    GridBagConstraints gbc5=new GridBagConstraints();
    gbc5.gridx=2;
    gbc5.gridy=1;
    gbc5.ipadx=250;
    gbc5.ipady=100;
    gbc5.insets=new Insets(5,5,5,5);
    GridBagConstraints gbc6=new GridBagConstraints();
    gbc6.gridx=0;
    gbc6.gridy=2;
    gbc6.gridwidth=3;
    gbc6.fill=GridBagConstraints.HORIZONTAL;
    gbc6.insets=new Insets(5,5,5,5);
    GridBagConstraints gbc7=new GridBagConstraints();
    gbc7.gridx=0;
    gbc7.gridy=3;
    gbc7.gridwidth=3;
    gbc7.fill=GridBagConstraints.HORIZONTAL;
    gbc7.ipady=200;
    gbc7.ipadx=600;
    gbc7.insets=new Insets(5,5,5,5);
    GridBagConstraints gbc8=new GridBagConstraints();
    gbc8.gridx=1;
    gbc8.gridy=4;
    gbc8.insets=new Insets(5,5,5,5);
    Container Contenedor=new Container();
    Contenedor.setLayout(new BoxLayout(Contenedor,BoxLayout.X_AXIS));
    Contenedor.add(BAgnadir);
    Contenedor.add(LabelDependencia);
    setLayout(new GridBagLayout());
    add(SelRelacion1,gbc1);
    add(LAtributos1,gbc3);
    add(Contenedor,gbc6);
    add(LAlternativas,gbc7);
    add(BCerrar,gbc8);
  }

  private void DefinirEventos () {
    SelRelacion1.addActionListener(this);
    SelRelacion1.setActionCommand("SelRelacion1");
    BAgnadir.addActionListener(this);
    BAgnadir.setActionCommand("Incorporar");
    BCerrar.addActionListener(this);
    BCerrar.setActionCommand("Cerrar");
    LAtributos1.Tabla.addMouseListener(this);
    LAtributos1.Tabla.addKeyListener(this);
  }

  /**
   * Checks that the sizes match and that every id of v1 appears somewhere in v2, so order is
   * ignored: [3,5] and [5,3] are equal. Repeated ids are not counted.
   */
  public static boolean iguales(Vector v1,Vector v2) {
    if (v1.size()!=v2.size())
      return false;
    for (int i=0;i<v1.size();i++) {
      int a=(Integer)v1.elementAt(i);
      boolean existe=false;
      for (int j=0;j<v2.size();j++) {
        int b=(Integer)v2.elementAt(j);
        if (a==b) {
          existe=true;
        }
      }
      if (!existe)
        return false;
    }
    return true;
  }
  
  public void actionPerformed(ActionEvent e) {
    String comando=e.getActionCommand();
    if (comando=="Incorporar") {
      Figura f=SelRelacion1.FiguraSeleccionada();
      if (f!=null) {
        boolean existe=false;
        // Skips the set if some existing candidate already has the same ids in any order.
        for (int i=0;i<f.candidatas.size();i++) {
          Vector clave=(Vector)f.candidatas.elementAt(i);
          if (iguales(clave,alternativa)) {
            existe=true;
          }
        }
        if (!existe) {
          Vector claves=new Vector();
          // Collects the ids of connector destinations whose tipo is 2 and whose esClave is set. A
          // selection equal to that set is not added as an alternative.
          for (int i=0;i<f.numeroDeConectores();i++) {
            Conector c=(Conector)f.VerConector(i);
            Figura a=(Figura)Figura.VerFiguraId(c.destino);
            if (a.tipo==Figura.ATRIBUTO && a.esClave) {
              claves.add(a.identificador());
            }
          }
          if (!iguales(claves,alternativa)) {              
            f.candidatas.add(alternativa);
            f.AgnadeDependencia(alternativa);
            PanelDeDibujo.cambios=true;
            LAlternativas.Recargar(f);
          }
        }
      }
    }
    else if (comando=="Cerrar") {
      dispose();
    }
    else if (comando=="SelRelacion1") {
      LAtributos1.Recargar(SelRelacion1.FiguraSeleccionada());
      LAlternativas.Recargar(SelRelacion1.FiguraSeleccionada());
      alternativa=LAtributos1.ElementosSeleccionados();
      String s1="";
      for (int j=0;j<alternativa.size();j++) {
        Figura atributo=(Figura)Figura.VerFiguraId(((Integer)alternativa.elementAt(j)).intValue());
        s1=s1+(atributo.nombre.replaceAll(" ","_"))+", ";
      }
      if (s1.length()>2) {
        LabelDependencia.setText("   "+s1.substring(0,s1.length()-2));
      } 
    }
    if (LAtributos1.numElementosSeleccionados()>0)
      BAgnadir.setEnabled(true);
    else
      BAgnadir.setEnabled(false);
  }
  
  /**
   * Re-reads the table selection after each click or mouse release, updating the add button,
   * alternativa and the label. The table keeps no other listener in this dialog, so mouse
   * clicks and releases are how the selection reaches alternativa.
   */
  public void mouseClicked(MouseEvent e) {
    if (LAtributos1.numElementosSeleccionados()>0)
      BAgnadir.setEnabled(true);
    else
      BAgnadir.setEnabled(false);
    alternativa=LAtributos1.ElementosSeleccionados();
    String s1="";
    for (int j=0;j<alternativa.size();j++) {
      Figura atributo=(Figura)Figura.VerFiguraId(((Integer)alternativa.elementAt(j)).intValue());
      s1=s1+(atributo.nombre.replaceAll(" ","_"))+", ";
    }
    if (s1.length()>2) {
      LabelDependencia.setText("   "+s1.substring(0,s1.length()-2));
    } 
  }
  
  public void mousePressed(MouseEvent e) {
  }
  
  public void mouseReleased(MouseEvent e) {
    mouseClicked(e);
  }
  
  public void mouseEntered(MouseEvent e) {
  }
  
  public void mouseExited(MouseEvent e) {
  }

  /**
   * Marks every key press on the attribute table as consumed.
   */
  public void keyPressed(KeyEvent e) {
    e.consume();
  }
  
  public void keyReleased(KeyEvent e) {
  }
  
  public void keyTyped(KeyEvent e) {
  }
  
}
