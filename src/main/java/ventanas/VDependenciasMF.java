/*
 * Modal dialog for building dependencies between the fields of two relations and adding them to a
 * shared store. The user picks a relation in each selector, marks fields in the two field tables,
 * and the `dependencia` field is rebuilt from both selections after every change, with its text
 * shown beside the add button. The add button is enabled only while both tables have at least one
 * selected field; pressing it passes the current `dependencia` to
 * `Dependencia.AgnadeDependenciaMER` and reloads the dependency list. Construction must run
 * create, position and wire-up before `setVisible`, because showing a modal dialog blocks until it
 * is disposed.
 */
package ventanas;

import gui.GUIListaCamposF;
import gui.GUIListaDependenciasMF;
import gui.GUISeleccionRelacionF;

import welbeVan.Dependencia;
import welbeVan.Messages;

import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;

import paneles.PanelDeDibujo;

/**
 * Listens to its own selectors and buttons through action commands, and to clicks on the two field
 * tables.
 */
public class VDependenciasMF extends JDialog implements ActionListener,MouseListener {

    private static final long 	serialVersionUID = 1L;
    private JLabel              LabelDependencia;
    private JButton             BAgnadir,BCerrar;
    private JButton             BDetector;
    private GUISeleccionRelacionF SelRelacion1,SelRelacion2;
    private GUIListaCamposF     LAtributos1, LAtributos2;
    private GUIListaDependenciasMF LDependencias;
    /**
     * Candidate built from the left and right selections; it is never null after construction and
     * is what "Incorporar" adds.
     */
    private Dependencia 	dependencia;
    

    public VDependenciasMF(JFrame VPrincipal) 
    {
        // Passing true makes the dialog modal over the given frame.
        super(VPrincipal,true);
        this.setSize(700, 500);
        this.setEnabled(true);
        this.setTitle(Messages.get("vDependenciasMF.titulo"));
        // A null argument centres the dialog on the screen rather than over the frame.
        this.setLocationRelativeTo(null);
        this.setResizable(false);
        CrearElementos();
        PosicionarElementos();
        DefinirEventos();
        // For a modal dialog this call does not return until `dispose`, so it must come after all
        // setup.
        setVisible(true);
    }

    private void CrearElementos() {
    	// Placeholder only; it is replaced from `dependencia` at the end of this method.
    	LabelDependencia= new JLabel("   {  } --> --> {  }");
        BAgnadir=  new JButton(Messages.get("boton.incorporar"));
        BAgnadir.setEnabled(false);
        BCerrar=   new JButton(Messages.get("boton.cerrar"));
        BDetector= new JButton(Messages.get("vDependencias.btn_detector"));

        SelRelacion1=     new GUISeleccionRelacionF();
        SelRelacion2=     new GUISeleccionRelacionF();
        LAtributos1=      new GUIListaCamposF();
        // The reload is skipped when the selector has no entries, leaving the field table as
        // constructed.
        if (SelRelacion1.numElementos()>0) LAtributos1.Recargar(SelRelacion1.FiguraSeleccionada());
        
        LAtributos2=      new GUIListaCamposF();
        if (SelRelacion2.numElementos()>0) LAtributos2.Recargar(SelRelacion2.FiguraSeleccionada());

        LDependencias=    new GUIListaDependenciasMF();

    	// Enablement rule used throughout: for example, {A,B} on the left and {C} on the right
    	// enables the button, while an empty right side disables it.
    	if (LAtributos1.numElementosSeleccionados()>0 &&
        	LAtributos2.numElementosSeleccionados()>0) BAgnadir.setEnabled(true);
        else BAgnadir.setEnabled(false);
        // Built even when both selections are empty, so the label and the field always hold a
        // value.
        dependencia= new Dependencia(LAtributos1.ElementosSeleccionados(),
				LAtributos2.ElementosSeleccionados());
        LabelDependencia.setText("   "+dependencia.imprimeM());
    }

    /**
     * Grid layout: selectors in row 0 (columns 0 and 2), field tables with the arrow between them
     * in row 1, add button plus preview across row 2, the dependency list across row 3, and
     * Detector (west) and Close (east) in row 4.
     */
    private void PosicionarElementos() {
        //Restricciones sobre contenedor de SelRelacion1
        GridBagConstraints SelRelacion1_restrictions=  new GridBagConstraints();
        SelRelacion1_restrictions.gridx=0;
        SelRelacion1_restrictions.gridy=0;
        SelRelacion1_restrictions.fill=GridBagConstraints.HORIZONTAL;
        SelRelacion1_restrictions.insets=new Insets(5,5,5,5);

        //Restricciones sobre contenedor de SelRelacion2
        GridBagConstraints SelRelacion2_restrictions=  new GridBagConstraints();
        SelRelacion2_restrictions.gridx=2;
        SelRelacion2_restrictions.gridy=0;
        SelRelacion2_restrictions.fill=GridBagConstraints.HORIZONTAL;
        SelRelacion2_restrictions.insets=new Insets(5,5,5,5);

        //Restricciones sobre contenedor de LAtributos1
        GridBagConstraints LAtributos1_restrictions=  new GridBagConstraints();
        LAtributos1_restrictions.gridx=0;
        LAtributos1_restrictions.gridy=1;
        // Internal padding enlarges each field table beyond its minimum size so both fit side by
        // side in the 700-pixel dialog.
        LAtributos1_restrictions.ipadx=250;
        LAtributos1_restrictions.ipady=100;
        LAtributos1_restrictions.insets=new Insets(5,5,5,5);

        //Restricciones sobre contenedor de la flecha
        GridBagConstraints LAtributos_flecha=  new GridBagConstraints();
        LAtributos_flecha.gridx=1;
        LAtributos_flecha.gridy=1;
        LAtributos_flecha.insets=new Insets(5,5,5,5);
        
        //Restricciones sobre contenedor de LAtributos2
        GridBagConstraints LAtributos2_restrictions=  new GridBagConstraints();
        LAtributos2_restrictions.gridx=2;
        LAtributos2_restrictions.gridy=1;
        LAtributos2_restrictions.ipadx=250;
        LAtributos2_restrictions.ipady=100;
        LAtributos2_restrictions.insets=new Insets(5,5,5,5);

        //Restricciones sobre contenedor de Botones
        GridBagConstraints Contenedor_botones_restrictions=  new GridBagConstraints();
        Contenedor_botones_restrictions.gridx=0;
        Contenedor_botones_restrictions.gridy=2;
        Contenedor_botones_restrictions.gridwidth=3;
        Contenedor_botones_restrictions.fill=GridBagConstraints.HORIZONTAL;
        Contenedor_botones_restrictions.insets=new Insets(5,5,5,5);

        //Restricciones sobre contenedor de la Tabla
        GridBagConstraints Agregador_restrictions=  new GridBagConstraints();
        Agregador_restrictions.gridx=0;
        Agregador_restrictions.gridy=3;
        Agregador_restrictions.gridwidth=3;
        Agregador_restrictions.fill=GridBagConstraints.HORIZONTAL;
        // Gives the dependency list most of the dialog's height.
        Agregador_restrictions.ipady=200;
        Agregador_restrictions.ipadx=600;
        Agregador_restrictions.insets=new Insets(5,5,5,5);

        //Restricciones sobre contenedor de Botón Cerrar
        GridBagConstraints Contenedor_btncerrar_restrictions=  new GridBagConstraints();
        Contenedor_btncerrar_restrictions.gridx=2;
        Contenedor_btncerrar_restrictions.gridy=4;
        Contenedor_btncerrar_restrictions.anchor=GridBagConstraints.EAST;
        Contenedor_btncerrar_restrictions.insets=new Insets(5,5,5,5);

        //Restricciones sobre contenedor de Botón Detector
        GridBagConstraints Contenedor_btnVisor_restrictions=  new GridBagConstraints();
        Contenedor_btnVisor_restrictions.gridx=0;
        Contenedor_btnVisor_restrictions.gridy=4;
        Contenedor_btnVisor_restrictions.anchor=GridBagConstraints.WEST;
        Contenedor_btnVisor_restrictions.insets=new Insets(5,5,5,5);

        //Contenedor del botón Agnadir + LabelDependencia
        Container Contenedor=new Container();
        Contenedor.setLayout(new BoxLayout(Contenedor,BoxLayout.X_AXIS));
        Contenedor.add(BAgnadir);
        Contenedor.add(LabelDependencia);

        //Contenedor principal
        this.setLayout(new GridBagLayout());

        // Add order does not affect placement, since each constraint fixes the cell.
        this.add(BDetector,Contenedor_btnVisor_restrictions);
        this.add(SelRelacion1,SelRelacion1_restrictions);
        this.add(SelRelacion2, SelRelacion2_restrictions);
        this.add(LAtributos1, LAtributos1_restrictions);
        this.add(new JLabel("   ==>   "),LAtributos_flecha);
        this.add(LAtributos2,LAtributos2_restrictions);
        this.add(Contenedor,Contenedor_botones_restrictions);
        this.add(LDependencias,Agregador_restrictions);
        this.add(BCerrar,Contenedor_btncerrar_restrictions);
    }

    /**
     * Commands set here are the strings that `actionPerformed` compares against.
     */
    private void DefinirEventos() {
        SelRelacion1.addActionListener(this);
        SelRelacion1.setActionCommand("SelRelacion1");
        SelRelacion2.addActionListener(this);
        SelRelacion2.setActionCommand("SelRelacion2");
        BAgnadir.addActionListener(this);
        BAgnadir.setActionCommand("Incorporar");
        BCerrar.addActionListener(this);
        BCerrar.setActionCommand("Cerrar");
        BDetector.addActionListener(this);
        BDetector.setActionCommand("Detector");
        // Clicking table rows changes the selection without firing an action event, so mouse
        // clicks are listened to directly.
        LAtributos1.Tabla.addMouseListener(this);
        LAtributos2.Tabla.addMouseListener(this);
    }
    // Botones *******************************************************************************

    public void actionPerformed(ActionEvent e) {
        // A single handler serves every component and branches on the command string.
        String s=e.getActionCommand();
    	if (s=="Incorporar")
        { Dependencia.AgnadeDependenciaMER(dependencia); PanelDeDibujo.cambios=true; LDependencias.Recargar();}
        else if (s=="Cerrar")
        {
        	// Closing releases the blocked `setVisible` call in the constructor.
        	dispose();
        }
        else if (s=="Detector")
        { new VDetector(null); LDependencias.Recargar();}
        else if (s=="SelRelacion1")
        {
            LAtributos1.Recargar(SelRelacion1.FiguraSeleccionada());
            // Choosing the left relation also makes the right selector select the same element.
            SelRelacion2.SeleccionarElemento(SelRelacion1.ElementoSeleccionado());
            dependencia= new Dependencia(LAtributos1.ElementosSeleccionados(),
                         LAtributos2.ElementosSeleccionados());
            LabelDependencia.setText("   "+dependencia.imprimeM());
        }
        else if (s=="SelRelacion2")
        {
            BAgnadir.setEnabled(false);
            LAtributos2.Recargar(SelRelacion2.FiguraSeleccionada());
            dependencia= new Dependencia(LAtributos1.ElementosSeleccionados(),
                         LAtributos2.ElementosSeleccionados());
        
            LabelDependencia.setText("   "+dependencia.imprimeM());
        }
        // Runs after every command, so the button state always matches the current selections.
        if (LAtributos1.numElementosSeleccionados()>0 &&
            LAtributos2.numElementosSeleccionados()>0) BAgnadir.setEnabled(true);
        else BAgnadir.setEnabled(false);
    }

    /**
     * Recomputes button state and preview from the tables' selections after a click in either
     * table.
     */
    public void mouseClicked(MouseEvent e) {
        if (LAtributos1.numElementosSeleccionados()>0 &&
            LAtributos2.numElementosSeleccionados()>0) BAgnadir.setEnabled(true);
        else BAgnadir.setEnabled(false);
         dependencia= new Dependencia(LAtributos1.ElementosSeleccionados(),
						  LAtributos2.ElementosSeleccionados());
        LabelDependencia.setText("   "+dependencia.imprimeM());
    }

    /**
     * The remaining `MouseListener` methods are required by the interface; mouseReleased acts as a click.
     */
    public void mousePressed(MouseEvent e) {
    }

    public void mouseReleased(MouseEvent e) {
        mouseClicked(e);
    }

    public void mouseEntered(MouseEvent e) {
    }

    public void mouseExited(MouseEvent e) {
    }
}
