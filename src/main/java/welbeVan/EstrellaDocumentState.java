/*
 * Holds one star-schema document's editing state, doing for the Estrella model what the diagram
 * state class does for its model. captureCurrentState reads the static fields of Archivo, Figura,
 * ConectorEstrella, Dominio, UndoRedoManager and PanelDeEstrella into this object. restoreState
 * writes them back, resets the panel's selection and sets the window title. Restoring overwrites
 * those statics, so the document being left must be captured first. Capturing never changes
 * tabTitle, and no dependency, relation or attribute lists are kept.
 */
package welbeVan;

import gui.DocumentTabPanel;

import java.io.File;
import java.util.Stack;
import java.util.Vector;

import paneles.PanelDeEstrella;

import ventanas.VPrincipal;

/**
 * Estado de un documento de Estrella almacenado en una pestaña.
 * Equivalente a ERDocumentState pero con los datos del modelo Estrella.
 */
public class EstrellaDocumentState {

    private String tabTitle;
    private File fichero;
    /**
     * Public and also reachable through getFigurasEstrella and setFigurasEstrella, so callers may
     * read or replace it either way.
     */
    public Vector figurasEstrella;
    private Vector figurasAntEstrella;
    private Vector figurasPosEstrella;
    private Vector conectores;
    private Vector conectoresAnt;
    private Vector conectoresPos;
    private int contadorConector;
    private Vector dominios;
    private Stack undoStack;
    private Stack redoStack;
    private double zoom;
    private int movidoX;
    private int movidoY;
    private boolean cambios;

    /** Indica si el documento es una hoja DWH */
    private boolean isDwhSheet = false;

    /**
     * The flag is only stored here; neither captureCurrentState nor restoreState reads or changes
     * it.
     */
    public boolean isDwhSheet() { return isDwhSheet; }
    public void setDwhSheet(boolean v) { this.isDwhSheet = v; }

    /**
     * A new document starts with empty figure, connector and domain vectors, null figure history
     * vectors, empty undo and redo stacks, zoom 1.0, offsets 0 and no pending changes.
     */
    public EstrellaDocumentState(String title) {
        this.tabTitle = title;
        this.fichero = null;
        this.figurasEstrella = new Vector();
        this.figurasAntEstrella = null;
        this.figurasPosEstrella = null;
        this.conectores = new Vector();
        this.conectoresAnt = new Vector();
        this.conectoresPos = new Vector();
        this.contadorConector = 0;
        this.dominios = new Vector();
        this.undoStack = new Stack();
        this.redoStack = new Stack();
        this.zoom = 1.0;
        this.movidoX = 0;
        this.movidoY = 0;
        this.cambios = false;
    }

    public void captureCurrentState() {
        fichero = Archivo.getFicheroEstrella();
        figurasEstrella = Figura.getFigurasEstrella();
        figurasAntEstrella = Figura.getFigurasAntEstrella();
        figurasPosEstrella = Figura.getFigurasPosEstrella();
        conectores = ConectorEstrella.getConectores();
        conectoresAnt = ConectorEstrella.getConectoresAnt();
        conectoresPos = ConectorEstrella.getConectoresPos();
        contadorConector = ConectorEstrella.getContador();
        // Stack.clone gives a shallow copy, so later edits to the live undo and redo stacks leave
        // this snapshot unchanged; every other vector is kept exactly as returned.
        undoStack = (Stack) UndoRedoManager.getUndoStackEstrella().clone();
        redoStack = (Stack) UndoRedoManager.getRedoStackEstrella().clone();
        dominios = Dominio.getDominiosEstrella();
        zoom = PanelDeEstrella.zoom;
        movidoX = PanelDeEstrella.movidoX;
        movidoY = PanelDeEstrella.movidoY;
        cambios = PanelDeEstrella.cambios;
    }

    public void restoreState() {
        Archivo.setFicheroEstrella(fichero);
        Figura.setFigurasEstrella(figurasEstrella);
        Figura.setFigurasAntEstrella(figurasAntEstrella);
        Figura.setFigurasPosEstrella(figurasPosEstrella);
        ConectorEstrella.setConectores(conectores);
        ConectorEstrella.setConectoresAnt(conectoresAnt);
        ConectorEstrella.setConectoresPos(conectoresPos);
        ConectorEstrella.setContador(contadorConector);
        Dominio.setDominiosEstrella(dominios);
        // The saved stacks are installed as they are, so undo and redo resume this document's own
        // history.
        UndoRedoManager.setUndoStackEstrella(undoStack);
        UndoRedoManager.setRedoStackEstrella(redoStack);
        PanelDeEstrella.zoom = zoom;
        PanelDeEstrella.movidoX = movidoX;
        PanelDeEstrella.movidoY = movidoY;
        PanelDeEstrella.cambios = cambios;
        // Selection is not saved: it is reset to -1 and new empty vectors, so selections from the
        // previously shown document do not carry over.
        PanelDeEstrella.seleccionado = -1;
        PanelDeEstrella.seleccionados = new Vector();
        PanelDeEstrella.seleccionadosC = new Vector();
        PanelDeEstrella.prueba = null;
        PanelDeEstrella.figurasSeguidas = false;
        // The title prefers the DWH name of the shared star panel when it exists and is set, then
        // the file name, then an empty string; e.g. with no panel and a file named ventas.est the
        // title becomes ventas.est.
        if (DocumentTabPanel.panelEstrella != null
                && DocumentTabPanel.panelEstrella.getDwhName() != null) {
            VPrincipal.definirTitulo(DocumentTabPanel.panelEstrella.getDwhName());
        } else if (fichero != null) {
            VPrincipal.definirTitulo(fichero.getName());
        } else {
            VPrincipal.definirTitulo("");
        }
    }

    public String getTabTitle() { return tabTitle; }
    public void setTabTitle(String title) { this.tabTitle = title; }
    public boolean hasCambios() { return cambios; }
    public File getFichero() { return fichero; }
    public Vector getFigurasEstrella() { return figurasEstrella; }

    /**
     * These setters let callers fill a state directly, without going through the statics; the
     * values reach the editor only on the next restoreState.
     */
    public void setFichero(File fichero) { this.fichero = fichero; }
    public void setFigurasEstrella(Vector figurasEstrella) { this.figurasEstrella = figurasEstrella; }

    public Vector getConectores() { return conectores; }

    public void setConectores(Vector conectores) { this.conectores = conectores; }

    public Vector getDominios() { return dominios; }

    public void setDominios(Vector dominios) { this.dominios = dominios; }

    /**
     * Zoom and the two offsets can be read and set here, but they take effect in PanelDeEstrella
     * only when restoreState copies them across.
     */
    public double getZoom() { return zoom; }

    public void setZoom(double zoom) { this.zoom = zoom; }

    public int getMovidoX() { return movidoX; }

    public void setMovidoX(int mx) { this.movidoX = mx; }

    public int getMovidoY() { return movidoY; }

    public void setMovidoY(int my) { this.movidoY = my; }

    public void setCambios(boolean cambios) { this.cambios = cambios; }
}
