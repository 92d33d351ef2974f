/*
 * Builds the toolbar area: a vertical panel that stacks the standard bar above the diagram bar and
 * forwards static calls to them. The constructor stores both bars in public static fields. Every
 * static method therefore needs a panel to have been built first, and each new panel replaces the
 * instances those methods reach. HabilitarDeshabilitarBotones sets which buttons are usable from a
 * view index between 0 and 3; the remaining methods pass straight through to the diagram bar.
 */
package gui;

import java.awt.Color;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JPanel;

/**
 * Panel vertical que hace las veces de barras de herramientas.
 * El panel contiene la barra estándar (GUIBarraEstandar) y la barra de diagrama (GUIBarraDiagrama).
 */
public class GUIBarrasHerramientas extends JPanel {
	private static final long serialVersionUID = 1L;
    /**
     * View indices compared in HabilitarDeshabilitarBotones; 1 to 3 are also passed on unchanged
     * to the diagram bar.
     */
    private static final int TABLAS = 0;
    private static final int ESTRELLA = 1;
    private static final int UML = 2;
    private static final int DIAGRAMA = 3;

    public static GUIBarraEstandar TBEstandar;
    public static GUIBarraDiagrama TBDiagrama;

    /**
     * Construye un panel que contiene las barras de herramientas estándar
     * y de diagrama.
     */
    public GUIBarrasHerramientas () {
    	super();
        setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
        setBackground(new Color(248, 249, 252));
        // Matte border with widths 0,0,1,0 draws only a one-pixel line along the bottom edge.
        setBorder(BorderFactory.createMatteBorder(0, 0, 1, 0, new Color(218, 220, 224)));

        TBEstandar = new GUIBarraEstandar("Estandar");
        TBEstandar.setBackground(new Color(248, 249, 252));
        // BoxLayout aligns children by their X alignment, so 0 keeps both bars flush left instead
        // of centred.
        TBEstandar.setAlignmentX(0);

        TBDiagrama = new GUIBarraDiagrama("Diagrama");
        TBDiagrama.setBackground(new Color(248, 249, 252));
        TBDiagrama.setAlignmentX(0);

        add(TBEstandar);
        add(TBDiagrama);

    }

    /**
     * Index 0 disables the standard bar and leaves the diagram bar untouched. Indices 1 to 3 hand
     * the index to the diagram bar, enable the standard bar, then hide and reshow the diagram bar
     * so Swing lays it out and repaints it with its new buttons. Any other value changes nothing.
     */
    public static void HabilitarDeshabilitarBotones (int indice) {
        if (indice == TABLAS) {
            TBEstandar.HabilitarDeshabilitarBotones(false);
        } else if (indice == ESTRELLA) {
            TBDiagrama.HabilitarDeshabilitarBotones(indice);
            TBEstandar.HabilitarDeshabilitarBotones(true);
            TBDiagrama.setVisible(false);
            TBDiagrama.setVisible(true);
        } else if (indice == UML) {
            TBDiagrama.HabilitarDeshabilitarBotones(indice);
            TBEstandar.HabilitarDeshabilitarBotones(true);
            TBDiagrama.setVisible(false);
            TBDiagrama.setVisible(true);
        } else if (indice == DIAGRAMA) {
            TBDiagrama.HabilitarDeshabilitarBotones(indice);
            TBEstandar.HabilitarDeshabilitarBotones(true);
            TBDiagrama.setVisible(false);
            TBDiagrama.setVisible(true);
        }
    }
    
    public static void habilitarTablaHechos (boolean hab){
        TBDiagrama.habilitarTablaHechos(hab);
    }
    
    public static void anularExclusiva (){
        TBDiagrama.anularExclusiva();
    }    

    public static void RecargarIcono (int i){
    	TBDiagrama.RecargarIcono (i);
    }
    
    public static void RecargarIconos (){
    	TBDiagrama.RecargarIconos ();
    }
}
