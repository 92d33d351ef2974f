/*
 * Holds one diagram document's editing state so that several documents can share the editor's
 * static fields. captureCurrentState copies the current static model and view fields of Archivo,
 * Figura, Conector, Dominio, Dependencia, Relacion, Atributo, UndoRedoManager and PanelDeDibujo
 * into this object. restoreState writes them all back, then clears the drawing panel's selection
 * and sets the window title. Because restoreState overwrites those statics, the active document
 * must be captured before another state is restored, or its edits held only in the statics are
 * lost.
 */
package welbeVan;

import java.io.File;
import java.util.Stack;
import java.util.Vector;

import paneles.PanelDeDibujo;

import ventanas.VPrincipal;

public class ERDocumentState {

    /**
     * Label for the document; a capture replaces it with the file name whenever a file is set.
     */
    private String tabTitle;
    private File fichero;
    private Vector figurasER;
    /**
     * These two start as null in a new document, while the connector history vectors start empty,
     * so restoring a fresh state passes null to Figura's setters.
     */
    private Vector figurasAntER;
    private Vector figurasPosER;
    private Vector restriccionesFigura;
    private Vector conectores;
    private Vector conectoresAnt;
    private Vector conectoresPos;
    private int contadorConector;
    private Vector dominios;
    private Vector dependenciasER;
    private Vector dependencias;
    private Vector dependenciasMER;
    private Vector dependenciasM;
    private Vector relaciones;
    private Vector restriccionesRelacion;
    private Vector atributos;
    private Stack undoStack;
    private Stack redoStack;
    /**
     * Panel view settings: zoom starts at 1.0, the offsets at 0, and cambios false for an unedited
     * document.
     */
    private double zoom;
    private int movidoX;
    private int movidoY;
    private boolean cambios;

    public ERDocumentState(String title) {
        this.tabTitle = title;
        this.fichero = null;
        this.figurasER = new Vector();
        this.figurasAntER = null;
        this.figurasPosER = null;
        this.restriccionesFigura = new Vector();
        this.conectores = new Vector();
        this.conectoresAnt = new Vector();
        this.conectoresPos = new Vector();
        this.contadorConector = 0;
        this.dominios = new Vector();
        this.dependenciasER = new Vector();
        this.dependencias = new Vector();
        this.dependenciasMER = new Vector();
        this.dependenciasM = new Vector();
        this.relaciones = new Vector();
        this.restriccionesRelacion = new Vector();
        this.atributos = new Vector();
        this.undoStack = new Stack();
        this.redoStack = new Stack();
        this.zoom = 1.0;
        this.movidoX = 0;
        this.movidoY = 0;
        this.cambios = false;
    }

    public void captureCurrentState() {
        fichero = Archivo.getFicheroER();
        // The model vectors are stored exactly as the getters and static fields return them; only
        // the undo and redo stacks are cloned below.
        figurasER = Figura.getFigurasER();
        figurasAntER = Figura.getFigurasAntER();
        figurasPosER = Figura.getFigurasPosER();
        restriccionesFigura = Figura.getRestricciones();
        conectores = Conector.getConectores();
        conectoresAnt = Conector.getConectoresAnt();
        conectoresPos = Conector.getConectoresPos();
        contadorConector = Conector.getContador();
        dominios = Dominio.getDominiosER();
        dependenciasER = Dependencia.dependenciasER;
        dependencias = Dependencia.dependencias;
        dependenciasMER = Dependencia.dependenciasMER;
        dependenciasM = Dependencia.dependenciasM;
        relaciones = Relacion.getRelaciones();
        restriccionesRelacion = Relacion.getRestricciones();
        atributos = Atributo.getAtributos();
        // Stack.clone makes a shallow copy, so later pushes and pops on the live stacks leave this
        // snapshot unchanged, though the entries themselves are shared.
        undoStack = (Stack) UndoRedoManager.getUndoStackER().clone();
        redoStack = (Stack) UndoRedoManager.getRedoStackER().clone();
        zoom = PanelDeDibujo.zoom;
        movidoX = PanelDeDibujo.movidoX;
        movidoY = PanelDeDibujo.movidoY;
        cambios = PanelDeDibujo.cambios;
        // An unsaved document keeps the title it was given; a saved one takes its file name, e.g.
        // a File named diagrama.er gives the tab title diagrama.er.
        if (fichero != null) {
            tabTitle = fichero.getName();
        }
    }

    public void restoreState() {
        Archivo.setFicheroER(fichero);
        Figura.setFigurasER(figurasER);
        Figura.setFigurasAntER(figurasAntER);
        Figura.setFigurasPosER(figurasPosER);
        Figura.setRestricciones(restriccionesFigura);
        Conector.setConectores(conectores);
        Conector.setConectoresAnt(conectoresAnt);
        Conector.setConectoresPos(conectoresPos);
        Conector.setContador(contadorConector);
        Dominio.setDominiosER(dominios);
        Dependencia.dependenciasER = dependenciasER;
        Dependencia.dependencias = dependencias;
        Dependencia.dependenciasMER = dependenciasMER;
        Dependencia.dependenciasM = dependenciasM;
        Relacion.setRelaciones(relaciones);
        Relacion.setRestricciones(restriccionesRelacion);
        Atributo.setAtributos(atributos);
        // The saved stacks are handed back as they are, so undo and redo continue from this
        // document's own history.
        UndoRedoManager.setUndoStackER(undoStack);
        UndoRedoManager.setRedoStackER(redoStack);
        PanelDeDibujo.zoom = zoom;
        PanelDeDibujo.movidoX = movidoX;
        PanelDeDibujo.movidoY = movidoY;
        PanelDeDibujo.cambios = cambios;
        // Selection is not part of the snapshot: it is reset to -1 and fresh empty vectors, so
        // nothing selected in the previously shown document stays selected.
        PanelDeDibujo.seleccionado = -1;
        PanelDeDibujo.seleccionados = new Vector();
        PanelDeDibujo.seleccionadosC = new Vector();
        PanelDeDibujo.prueba = null;
        PanelDeDibujo.figurasSeguidas = false;
        // The window title follows the file name, or becomes empty for an unsaved document.
        if (fichero != null) {
            VPrincipal.definirTitulo(fichero.getName());
        } else {
            VPrincipal.definirTitulo("");
        }
    }

    /**
     * Turns a state just captured from a sheet into a copy of it: no file, and its own copies of
     * the vectors that edits change in place. Domains stay shared, as every sheet shares them.
     */
    public void separarDelOriginal() {
        fichero = null;
        figurasER = (Vector) Archivo.cloneObject(figurasER);
        restriccionesFigura = (Vector) Archivo.cloneObject(restriccionesFigura);
        conectores = (Vector) Archivo.cloneObject(conectores);
        dependenciasER = (Vector) Archivo.cloneObject(dependenciasER);
        dependencias = (Vector) Archivo.cloneObject(dependencias);
        dependenciasMER = (Vector) Archivo.cloneObject(dependenciasMER);
        dependenciasM = (Vector) Archivo.cloneObject(dependenciasM);
        // Cloned in one call, so a relation's columns stay the very objects in atributos.
        Vector[] tablas = (Vector[]) Archivo.cloneObject(new Vector[] { relaciones, restriccionesRelacion, atributos });
        relaciones = tablas[0];
        restriccionesRelacion = tablas[1];
        atributos = tablas[2];
    }

    // Getters y setters
    public String getTabTitle() { return tabTitle; }
    public void setTabTitle(String title) { this.tabTitle = title; }
    public boolean hasCambios() { return cambios; }
    public File getFichero() { return fichero; }
    public Vector getAtributos() { return atributos; }
    public Vector getRelaciones() { return relaciones; }
    public Vector getFigurasER() { return figurasER; }
}
