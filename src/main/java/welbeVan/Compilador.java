/*
 * Turns the drawn entity-relationship diagram into relations, attributes, foreign keys and textual
 * integrity constraints, either in one pass or step by step with a VTransformacion window built
 * between steps. Both entry points first run ComprobarDiagrama, and only when the diagram has
 * figures, erroresER is empty and cancelado is false do they clear the table panels and the global
 * Atributo and Relacion stores and rebuild them. Steps always run in the order entities (with
 * their generalizations), aggregations, relationships; the table panels are then reloaded and
 * shown. State lives in static fields: cancelado is re-read after every window so the remaining
 * steps stop once it is true, and seleccion, read right after the generalization window, picks one
 * of three ways to transform a generalization.
 */
package welbeVan;

import gui.GUIPaneles;

import java.util.Vector;

import javax.swing.JOptionPane;

import paneles.PanelDeTablas;
import ventanas.VExportar;
import ventanas.VGeneralizacion;
import ventanas.VNormalizacion;
import ventanas.VPrincipal;
import ventanas.VSolucion;
import ventanas.VTransformacion;

/**
 * All members are static, so every compile shares and overwrites the same flags and error list;
 * creating an instance only resets erroresER.
 */
public class Compilador {
    ///Lista de errores del modelo ER.
    /**
     * Must be empty for either compile to transform anything; its size is tested right after
     * ComprobarDiagrama.
     *
     * Messages collected by the Comprobar* checkers in non-interactive mode. It is recreated by
     * ComprobarDiagrama, so it must have run before any checker is called on its own.
     */
    public static Vector erroresER;
    /**
     * Message strings filled by ComprobarTablaHechos and ComprobarTablaDimensiones.
     * ComprobarEsquemaEstrella creates it, so those two methods need it to have run first or the
     * vector is null.
     */
    public static Vector erroresEstrella;
    ///Indica si se ha cancelado la comprobación o la normalización.
    /**
     * Unboxed by every check, so it must hold a value before any compile runs; once true, every
     * following step-by-step action is skipped.
     *
     * Read after AgnadirAtributos runs. When true, the result dialog is not opened, and in the
     * mandatory 1:1 case the key constraint is not recorded either.
     *
     * Stop flag checked after AgnadirAtributos in the relationship methods and before each figure
     * in TransformarEntidades; it is a boxed Boolean, so it must be set before these methods run
     * or the unboxing in if (cancelado) throws NullPointerException.
     *
     * Read in the shown code only by `AgnadirAtributosMultivaluadosSubtipo`, whose `!cancelado`
     * unboxes it, so it must be assigned before that method runs.
     *
     * cancelado ends the scan loop and the per-connector loops. reinicio makes ComprobarDiagrama
     * restart from the first figure. Both are public, so code outside these methods can set them
     * while a check is running, and both are read unboxed.
     *
     * Stops the star-schema loop and is also read by NormalizarFNBC2. These methods only ever set
     * it to false; it is public, so other classes can raise it.
     */
    public static Boolean cancelado;
    ///Indica si se desea reiniciar la comprobación.
    /**
     * When true after a figure is checked, the star-schema loop starts again at figure 0; these
     * methods only reset it to false.
     */
    public static Boolean reinicio;
    /**
     * When true, TransformarEntidades skips the VGeneralizacion dialog and reuses the stored
     * seleccion for every further generalization; it needs the same non-null precondition as
     * cancelado.
     */
    public static Boolean recordar;
    ///Opción elegida por el usuario en las ventanas de normalización.
    /**
     * Read by TransformarEntidadesPasoAPaso as the case of TransformarGeneralizacionPasos: 1
     * builds one relation for the supertype, 2 one per subtype plus the supertype, 3 one per
     * subtype with the supertype's attributes copied in; any other value builds nothing for that
     * generalization.
     *
     * Read right after the choice dialog in the mandatory 1:1 case. The value 2 makes f2's
     * relation receive the keys, and any other value makes f1's relation receive them.
     *
     * Option passed to TransformarGeneralizacion; this class only reads it and never assigns it.
     *
     * Choice read by NormalizarFNBC2 after its window is built: 1 runs ReponerUltima then
     * BorrarUltima, 2 runs BorrarUltima and prints the decomposition, and any other value does
     * nothing.
     */
    public static int seleccion;

    public Compilador() {
        erroresER = new Vector();
    }

    /**
     * One-pass version: no windows are built, and cancelado is only checked once, before
     * transforming.
     */
    public static void Compilar() {

        ComprobarDiagrama();
        recordar= false;

        if (Figura.figurasER.isEmpty()) {
            VPrincipal.PEstado.AgnadeTexto (Messages.get ("compilador.esquemaVacio") + "\n\n");
        } else if (erroresER.size () == 0 && !cancelado) {

            VPrincipal.PEstado.AgnadeTexto(Messages.get ("compilador.transformando") + "\n");
            // The panels and the Atributo and Relacion stores are emptied first so a second
            // compile does not keep relations from the previous diagram.
            PanelDeTablas.LRelaciones.Limpiar();
            PanelDeTablas.LAtributos.Limpiar();
            PanelDeTablas.LAjenas.Limpiar();
            Atributo.BorrarTodos();
            Relacion.BorrarTodos();
            
            // Order matters: TransformarRelacionesPasoAPaso skips relationships wrapped by an
            // aggregation, so those are only transformed by the aggregation step.
            TransformarEntidades();
            TransformarAgregaciones();
            TransformarRelaciones();
            PanelDeTablas.LAtributos.RecargarCombo();
            PanelDeTablas.LRelaciones.Recargar();        

                
            VPrincipal.PEstado.AgnadeTexto(Messages.get ("compilador.transformado") + "\n\n");
            // The warning is added after the success message, as a second paragraph in the status
            // panel.
            if (Atributo.haySinTipo()) VPrincipal.PEstado.AgnadeTexto (" " + Messages.get ("compilador.atencionDominios") + "\n\n");
            GUIPaneles.Paneles.ActivarTablas(true);
            GUIPaneles.compilandoAutomatico = true;
            GUIPaneles.Paneles.CambiarPanel(0);
            GUIPaneles.compilandoAutomatico = false;
        }
    }
    
    /**
     * Step-by-step version: mirrors Compilar, but builds a VTransformacion window before and
     * between steps and re-checks cancelado after each one; recordar is not reset here.
     */
    public static void CompilarPasoAPaso() {

        ComprobarDiagrama();

        if (Figura.figurasER.isEmpty()) {
            VPrincipal.PEstado.AgnadeTexto (Messages.get ("compilador.esquemaVacio") + "\n\n");
        } else if (erroresER.size () == 0 && !cancelado) {

            VPrincipal.PEstado.AgnadeTexto(Messages.get ("compilador.transformando") + "\n");
            PanelDeTablas.LRelaciones.Limpiar();
            PanelDeTablas.LAtributos.Limpiar();
            PanelDeTablas.LAjenas.Limpiar();
            Atributo.BorrarTodos();
            Relacion.BorrarTodos();
            VTransformacion v;
            
            v = new VTransformacion(null, 0);
            // If cancelado becomes true during this first window, nothing else happens and no
            // cancel message is written; a later cancellation writes compilador.canceladoER
            // instead.
            if (!cancelado) {
                TransformarEntidadesPasoAPaso();
                if (!cancelado) v = new VTransformacion(null, 6);
                if (!cancelado) TransformarAgregacionesPasoAPaso();
                if (!cancelado) TransformarRelacionesPasoAPaso();
                // The panels are only reloaded and enabled when every step finished without
                // cancellation, so partial results are never shown.
                if (!cancelado) {
                    PanelDeTablas.LAtributos.RecargarCombo();
                    PanelDeTablas.LRelaciones.Recargar();        
                    VPrincipal.PEstado.AgnadeTexto(Messages.get ("compilador.transformado") + "\n\n");
                    GUIPaneles.Paneles.ActivarTablas(true);
                    GUIPaneles.compilandoAutomatico = true;
                    GUIPaneles.Paneles.CambiarPanel(0);
                    GUIPaneles.compilandoAutomatico = false;
                    if (Atributo.haySinTipo()) VPrincipal.PEstado.AgnadeTexto (" " + Messages.get ("compilador.atencionDominios") + "\n\n");
                } else VPrincipal.PEstado.AgnadeTexto(Messages.get ("compilador.canceladoER") + "\n\n");

            }

        }
    }

    /**
     * Walks every figure by index and handles only tipo 0 and 1; a subtype (in a generalization
     * but not its supertype) produces nothing here, because its relation or attributes are built
     * when its supertype's generalization is transformed.
     */
    private static void TransformarEntidadesPasoAPaso() {
        for (int i = 0; i < Figura.numeroDeFiguras(); i++) {
            if (!cancelado) {
                Figura f = (Figura) Figura.VerFigura(i);
                if (f.tipo == Figura.ENTIDAD_DEBIL
                        || f.tipo == Figura.ENTIDAD_FUERTE) {

                    if (f.participaEnGeneralizacion()) {

                        Figura fAux;
                        // EsSupertipo gives the generalization figure, not the entity; that figure
                        // is what the window and TransformarGeneralizacionPasos receive.
                        if ((fAux = f.EsSupertipo()) != null) {
                            VTransformacion v = new VTransformacion(null, 2, fAux);
                            // seleccion is read only after the mode 2 window has been built, so
                            // its value at that moment chooses the case.
                            if (!cancelado) TransformarGeneralizacionPasos(fAux, seleccion);

                        }
                    } else {

                        // Spaces in the entity name become underscores in the relation name; the
                        // entity's identificador is kept so the relation can later be found under
                        // it.
                        Relacion r = new Relacion(f.nombre.replace(" ", "_"), f.identificador());
                        AgnadirAtributosPasos(r, f);
                        // Simple attributes are added before the mode 1 window and multivalued
                        // ones after it, each multivalued one with its own window.
                        VTransformacion v = new VTransformacion(null, 1, f);
                        if (!cancelado) AgnadirAtributosMultivaluadosPasos(r, f);

                    }
                }
            }
        }
    }
    
    /**
     * g is the generalization figure; the participants are found through g's connectors by their
     * origen (the supertype among them is skipped by comparing identificador), while each entity's
     * attributes are found through its own connectors by destino. g.clase acts as two flags: an
     * odd value adds the "some subtype" constraints and a value of 2 or more adds the "at most one
     * subtype" constraints, e.g. clase 3 adds both and clase 0 neither.
     */
    private static void TransformarGeneralizacionPasos(Figura g, int tipo) {
        Relacion r, rAux = null;
        Atributo a;
        Conector c;
        Figura f, fAux, fAux2;
        int i, j;

        switch (tipo) {
            // One relation under the supertype's name holds the supertype's attributes plus every
            // subtype's attributes, and, when g has a name, a discriminator attribute.
            case 1: // -> VERSIÓN SUPERTIPO
                f = g.supertipo(); 
                r = new Relacion(f.nombre.replace(" ", "_"), f.identificador()); // supertipo
                AgnadirAtributosPasos(r, f);
                if (g.nombre.length() > 0) {
                    a = new Atributo(g.nombre.replace(" ", "_"), g.identificador(), false, g.dominio);
                    // The discriminator is not null only when clase is odd, e.g. clase 1 or 3
                    // gives true, 0 or 2 gives false.
                    a.esNoNulo = ((g.clase % 2) == 1);
                    r.AgnadeAtributo(a);
                }
                // Two connectors means the supertype plus a single subtype; with an odd clase that
                // subtype's attributes keep their not-null flag from the connector, otherwise
                // every subtype attribute is nullable.
                if ((g.numeroDeConectores() == 2) && ((g.clase % 2) == 1)) {
                    for (j = 0; j < g.numeroDeConectores(); j++) {
                            c = (Conector) g.VerConector(j);
                            fAux2 = (Figura) Figura.VerFiguraId(c.origen);
                            if (fAux2.identificador() != f.identificador())
                                // obligatorio con un único subtipo
                                AgnadirAtributosSubtipoPasosObligatorio(r, fAux2);
                    }                    
                } else {
                    for (j = 0; j < g.numeroDeConectores(); j++) {
                        c = (Conector) g.VerConector(j);
                        fAux2 = (Figura) Figura.VerFiguraId(c.origen);
                        if (fAux2.identificador() != f.identificador())
                            AgnadirAtributosSubtipoPasos(r, fAux2);
                    }
                }
                // Constraints go both to the global list through Relacion.AgnadeRestriccion and to
                // this local vector, which is only passed to the mode 4 window.
                Vector restricciones = new Vector();
                if (g.clase >= 2) {
                    String s = Messages.get ("compilador.verificar.cada_tupla", r.nombre);
                    s += "' si los atributos de un subtipo tienen valores, el resto";
                    s += " " + Messages.get ("compilador.subtiposNulos");
                    restricciones.add (s);
                    Relacion.AgnadeRestriccion(s);
                }
                if ((g.clase % 2) == 1) {
                    String s = Messages.get ("compilador.verificar.cada_tupla", r.nombre);
                    s += "' por lo menos los atributos obligatorios de alguno ";
                    s += "de los subtipos son no nulos";
                    restricciones.add (s);
                    Relacion.AgnadeRestriccion(s);
                }
                // Multivalued attributes are handled after this window and only if it did not
                // cancel; the subtypes' ones also go to the single supertype relation r.
                VTransformacion v = new VTransformacion (null, 4, g, restricciones);
                if (!cancelado) {
                    AgnadirAtributosMultivaluadosPasos(r, f);
                    for (j = 0; j < g.numeroDeConectores(); j++) {
                        c = (Conector) g.VerConector(j);
                        fAux2 = (Figura) Figura.VerFiguraId(c.origen);
                        if (fAux2.identificador() != f.identificador())
                            AgnadirAtributosMultivaluadosSubtipoPasos(r, fAux2);
                    }
                }
                break;
            // One relation per subtype, each holding the supertype's key as a foreign key, then
            // the supertype's own relation; subtype relations are built first.
            case 2: // -> VERSIÓN SUBTIPOS
                
                f = g.supertipo();// Para cada subtipo
                restricciones = new Vector();
                int numSubtipos= 0;
                for (j = 0; j < g.numeroDeConectores(); j++) {
                    if (!cancelado) {
                        c = (Conector) g.VerConector(j);
                        fAux2 = (Figura) Figura.VerFiguraId(c.origen);
                        if (fAux2.identificador() != f.identificador()) {
                            rAux= new Relacion(fAux2.nombre.replace(" ", "_"),
                                                        fAux2.identificador()); // subtipo
                        // Collects the supertype's key attributes as ",a,b", and substring(1)
                        // drops the leading comma to give "a,b" in the constraint.
                        String clave = "";
                        for (i = 0; i < f.numeroDeConectores(); i++) {
                            c = (Conector) f.VerConector(i);
                            fAux = (Figura) Figura.VerFiguraId(c.destino);
                            if (fAux.tipo == Figura.ATRIBUTO && fAux.esClave) {
                                a = new Atributo(fAux.nombre.replace(" ", "_"),
                                        fAux.identificador(), true,
                                        fAux.dominio);
                                // The copied key is not null and points back at the supertype
                                // through referencia, so each subtype row must match a supertype
                                // row.
                                a.esNoNulo = true;
                                a.referencia = f.identificador();
                                rAux.AgnadeAjena(a);
                                clave += "," + a.nombre;
                            }
                        }
                        String s = Messages.get ("compilador.verificar.toda_ocurrencia_parens", clave.substring (1));
                        s += ") en '" + rAux.nombre + "' existe en '"
                                + f.nombre.replace(" ", "_") + "'";
                        restricciones.add(s);
                        Relacion.AgnadeRestriccion(s);

                        AgnadirAtributosPasos(rAux, fAux2);
                        v= new VTransformacion(null, 1, fAux2);
                        AgnadirAtributosMultivaluadosPasos(rAux, fAux2);
                        // Counts only the subtypes actually processed, so a cancellation inside
                        // the loop lowers the count that decides the final constraints.
                        numSubtipos++;
                        }
                    }
                }

                if (!cancelado) {
                    f = g.supertipo();
                    r = new Relacion(f.nombre.replace(" ", "_"), f.identificador()); // supertipo
                    AgnadirAtributosPasos(r, f);
                    // In this version the discriminator is always not null, whatever clase is.
                    if (g.nombre.length() > 0) {
                        a = new Atributo(g.nombre.replace(" ", "_"), g.identificador(), false, g.dominio);
                        a.esNoNulo = true;
                        r.AgnadeAtributo(a);
                    }
                    AgnadirAtributosMultivaluadosPasos(r, f);

                    // Builds the supertype's key for the message text: one key a gives "a"; keys a
                    // and b give ",a,b", whose first comma becomes "(" and a ")" is appended,
                    // giving "(a,b)".
                    String clavePrimaria = "";
                    int numClaves = 0;
                    for (j = 0; j < f.numeroDeConectores(); j++) {
                        c = (Conector) f.VerConector(j);
                        fAux2 = (Figura) Figura.VerFiguraId(c.destino);
                        if (fAux2.tipo == Figura.ATRIBUTO && fAux2.esClave) {
                            clavePrimaria += "," + fAux2.nombre.replace(" ", "_");
                            numClaves++;
                        }
                    }
                    if (numClaves > 1)
                        clavePrimaria = clavePrimaria.replaceFirst(",", "(") + ")";
                    else
                        clavePrimaria = clavePrimaria.substring(1);

                    // These constraints need at least two subtypes; with a single subtype they are
                    // skipped even when clase asks for them.
                    if (g.clase >= 2 && numSubtipos > 1) {
                        String s = Messages.get ("compilador.verificar.toda_ocurrencia_comillas", clavePrimaria);
                        s += "' en el supertipo '" + r.nombre + "' existe, como mucho, en uno ";
                        s += "de los subtipos";
                        restricciones.add (s);
                        Relacion.AgnadeRestriccion(s);
                    }
                    if ((g.clase % 2) == 1 && numSubtipos > 1) {
                        String s = Messages.get ("compilador.verificar.toda_ocurrencia_comillas", clavePrimaria);
                        s += "' en el supertipo '" + r.nombre
                                + "' existe en alguno ";
                        s += "de los subtipos";
                        restricciones.add(s);
                        Relacion.AgnadeRestriccion(s);
                    }

                    // Shows the subtype constraints collected in the loop together with the ones
                    // added just above.
                    v= new VTransformacion(null, 4, g, restricciones);

                }
                break;
            // Each subtype gets a relation holding the supertype's attributes, the discriminator
            // and its own attributes; no relation is built for the supertype, and no mode 4 window
            // is shown.
            case 3: // -> VERSIÓN PARTICIONADA
                f = g.supertipo();// Para cada subtipo
                Vector subtipos = new Vector();
                for (j = 0; j < g.numeroDeConectores(); j++) {
                    if (!cancelado) {
                        c = (Conector) g.VerConector(j);
                        fAux2 = (Figura) Figura.VerFiguraId(c.origen);
                        if (fAux2.identificador() != f.identificador()) {
                            rAux = new Relacion(fAux2.nombre.replace(" ", "_"), fAux2.identificador()); // subtipo
                            subtipos.add(rAux.nombre);
                            AgnadirAtributosPasos(rAux, f);
                            if (g.nombre.length() > 0) {
                                a = new Atributo(g.nombre.replace(" ", "_"), g.identificador(), false, g.dominio);
                                a.esNoNulo = true;
                                rAux.AgnadeAtributo(a);
                            }
                            // With an even clase the subtype's own attributes are all added with
                            // esNoNulo false; with an odd clase each keeps the flag that its
                            // connector gives.
                            if ((g.clase % 2) == 0)
                                AgnadirAtributosNoNulosPasos(rAux, fAux2);
                            else
                                AgnadirAtributosPasos(rAux, fAux2);

                            // The window follows the simple attributes; multivalued ones come
                            // after it, each with its own mode 5 window tied to rAux.
                            v = new VTransformacion(null, 1, fAux2);
                            if (!cancelado) AgnadirAtributosMultivaluadosSubtipoPasos(rAux, f);
                            if (!cancelado) AgnadirAtributosMultivaluadosSubtipoPasos(rAux, fAux2);
                        }
                    }
                }

                if (!cancelado) {
                    String clavePrimaria = "";
                    int numClaves = 0;
                    for (j = 0; j < f.numeroDeConectores(); j++) {
                        c = (Conector) f.VerConector(j);
                        fAux2 = (Figura) Figura.VerFiguraId(c.destino);
                        if (fAux2.tipo == Figura.ATRIBUTO && fAux2.esClave) {
                            clavePrimaria += "," + fAux2.nombre.replace(" ", "_");
                            numClaves++;
                        }
                    }
                    // Same key formatting as in case 2: "a" for one key, "(a,b)" for several.
                    if (numClaves > 1)
                        clavePrimaria = clavePrimaria.replaceFirst(",", "(") + ")";
                    else
                        clavePrimaria = clavePrimaria.substring(1);

                    // Constraints for this case go only to the global list; the size 2 branch
                    // gives the same single message that the loop below would.
                    if (g.clase >= 2 && subtipos.size() > 1) {
                        if (subtipos.size() == 2) {
                            String s = Messages.get ("compilador.verificar.no_haya_ocurrencia");
                            s += subtipos.elementAt(0) + "' y otra en '";
                            s += subtipos.elementAt(1) + "' con mismo "
                                    + clavePrimaria;
                            Relacion.AgnadeRestriccion(s);                           
                        } else {
                            // One constraint per unordered pair of subtypes, e.g. three subtypes
                            // A, B, C give A-B, A-C and B-C; n subtypes give n*(n-1)/2.
                            for (i = 0; i < (subtipos.size() - 1); i++) {
                                for (j = i + 1; j < subtipos.size(); j++) {
                                    String s = Messages.get ("compilador.verificar.no_haya_ocurrencia");
                                    s += subtipos.elementAt(i) + "' y otra en '";
                                    s += subtipos.elementAt(j) + "' con mismo "
                                            + clavePrimaria;
                                    Relacion.AgnadeRestriccion(s);
                                }
                            }
                        }
                    }
                }
                break;
        }
    }
    
    /**
     * Adds each simple (tipo 2) attribute reached through f's connectors, keeping its esClave
     * flag; an optional connector forces esNoNulo to false, otherwise the flag keeps whatever the
     * Atributo constructor set.
     */
    private static void AgnadirAtributosPasos(Relacion r, Figura f) {
        Conector c;
        Figura fAux;
        for (int j = 0; j < f.numeroDeConectores(); j++) {
            c = (Conector) f.VerConector(j);
            fAux = (Figura) Figura.VerFiguraId(c.destino);
            if (fAux.tipo == Figura.ATRIBUTO) {
                Atributo a = new Atributo(fAux.nombre.replace(" ", "_"),
                        fAux.identificador(), fAux.esClave,
                        fAux.dominio);
                if (c.opcional)
                    a.esNoNulo = false;
                r.AgnadeAtributo(a);
            }
        }
    }
    /**
     * Like AgnadirAtributosPasos, but every attribute gets esNoNulo false, whatever the connector
     * says.
     */
    private static void AgnadirAtributosNoNulosPasos(Relacion r, Figura f) {
        Conector c;
        Figura fAux;
        for (int j = 0; j < f.numeroDeConectores(); j++) {
            c = (Conector) f.VerConector(j);
            fAux = (Figura) Figura.VerFiguraId(c.destino);
            if (fAux.tipo == Figura.ATRIBUTO) {
                Atributo a = new Atributo(fAux.nombre.replace(" ", "_"),
                        fAux.identificador(), fAux.esClave,
                        fAux.dominio);
                a.esNoNulo = false;
                r.AgnadeAtributo(a);
            }
        }
    }
    /**
     * Handles only tipo 3 attributes, building one mode 3 window per attribute right after it is
     * added; cancelado is checked before each connector, so the rest are skipped once it is true.
     */
    private static void AgnadirAtributosMultivaluadosPasos(Relacion r, Figura f) {
        Conector c;
        Figura fAux;
        for (int j = 0; j < f.numeroDeConectores(); j++) {
            if (!cancelado) {
                c = (Conector) f.VerConector(j);
                fAux = (Figura) Figura.VerFiguraId(c.destino);
                if (fAux.tipo == Figura.ATRIBUTO_MULTIVALUADO) {
                    AtributoMultivaluado(r, fAux, c.opcional);
                    VTransformacion v = new VTransformacion (null, 3, fAux);
                }
            }
        }
    }
    /**
     * Like AgnadirAtributosMultivaluadosPasos, but each window uses mode 5 and also receives r,
     * the relation the attribute is attached to.
     */
    private static void AgnadirAtributosMultivaluadosSubtipoPasos(
            Relacion r, Figura f) {
        Conector c;
        Figura fAux;
        for (int j = 0; j < f.numeroDeConectores(); j++) {
            if (!cancelado) {
                c = (Conector) f.VerConector(j);
                fAux = (Figura) Figura.VerFiguraId(c.destino);
                if (fAux.tipo == Figura.ATRIBUTO_MULTIVALUADO) {
                    AtributoMultivaluado(r, fAux, c.opcional);
                    VTransformacion v = new VTransformacion (null, 5, fAux, r);
                }
            }
        }
    }
    /**
     * Subtype attributes for the single-relation version: never part of the key and always
     * nullable.
     */
    private static void AgnadirAtributosSubtipoPasos(Relacion r, Figura f) {
        Conector c;
        Figura fAux;
        for (int j = 0; j < f.numeroDeConectores(); j++) {
            c = (Conector) f.VerConector(j);
            fAux = (Figura) Figura.VerFiguraId(c.destino);
            if (fAux.tipo == Figura.ATRIBUTO) {
                Atributo a = new Atributo(fAux.nombre.replace(" ", "_"),
                        fAux.identificador(), false,
                        fAux.dominio);
                a.esNoNulo = false;
                r.AgnadeAtributo(a);
            }
        }
    }
    /**
     * Used when there is a single subtype and an odd clase: never part of the key, but not null
     * whenever the connector is not optional.
     */
    private static void AgnadirAtributosSubtipoPasosObligatorio(Relacion r, Figura f) {
        Conector c;
        Figura fAux;
        for (int j = 0; j < f.numeroDeConectores(); j++) {
            c = (Conector) f.VerConector(j);
            fAux = (Figura) Figura.VerFiguraId(c.destino);
            if (fAux.tipo == Figura.ATRIBUTO) {
                Atributo a = new Atributo(fAux.nombre.replace(" ", "_"),
                        fAux.identificador(), false,
                        fAux.dominio);
                a.esNoNulo = !c.opcional; // versión obligatoria
                r.AgnadeAtributo(a);
            }
        }
    }

    /**
     * For each aggregation (tipo 9), transforms the relationship it wraps, found through
     * dependencia, then relabels the resulting relation with the aggregation's identificador and
     * name.
     */
    private static void TransformarAgregacionesPasoAPaso() {
        int numRelaciones;
        Conector c;
        Relacion r;
        Figura faux;

        int i, j;
        for (i = 0; i < Figura.numeroDeFiguras() ; i++) {
            if (!cancelado) {
                Figura f = (Figura) Figura.VerFigura(i);
                if (f.tipo == Figura.AGREGACION) {
                    Figura f2 = (Figura) Figura.VerFiguraId(f.dependencia);
                    numRelaciones = 0;
                    // Counts the participants by skipping tipo 2 and 3 destinations: 0 or 1 is
                    // reported through Error, 2 is binary, 3 or more is n-ary.
                    for (j = 0; j < f2.numeroDeConectores(); j++) {
                        c = (Conector) f2.VerConector(j);
                        faux = (Figura) Figura.VerFiguraId(c.destino);
                        if (faux.tipo != Figura.ATRIBUTO && faux.tipo != Figura.ATRIBUTO_MULTIVALUADO) {
                            numRelaciones++;
                        }
                    }
                    switch (numRelaciones) {
                        case 0:
                            Error(Messages.get ("compilador.error.interrelacion_sin_conectores"));
                            break;
                        case 1:
                            Error(Messages.get ("compilador.error.interrelacion_solo_conector"));
                            break;
                        case 2:
                            TransformarRelacionBinariaPasos(f2);
                            break;
                        default:
                            TransformarRelacionNariaPasos(f2);
                    }
                    
                    // If the relationship produced a relation, it is from then on found under the
                    // aggregation's identificador and carries the aggregation's name, which keeps
                    // its spaces rather than turning them into underscores.
                    r = (Relacion) Relacion.VerRelacionId(f2.identificador());
                    if (r != null) {
                        r.identificador = f.identificador();
                        r.nombre = f.nombre;
                    }
                    
                    // The mode 14 window is built even when Error was reported or no relation was
                    // found.
                    VTransformacion v = new VTransformacion(null, 14, f);
                }
            }
        }
    }
    
    /**
     * Transforms the remaining relationships in two passes, all tipo 5 figures first and then all
     * tipo 4, with the same participant count and dispatch as the aggregation step.
     */
    private static void TransformarRelacionesPasoAPaso() {
        int numRelaciones;
        Conector c;
        Figura faux;
        Vector v = new Vector();

        // Gathers the ids of the relationships wrapped by aggregations; existe checks a figure's
        // identificador against this list so the aggregation step stays the only place those are
        // transformed.
        for (int j = 0; j < Figura.numeroDeFiguras(); j++) {
            Figura g = (Figura) Figura.VerFigura(j);
            if (g.tipo == Figura.AGREGACION) {
                v.add(g.dependencia);
            }
        }

        for (int i = 0; i < Figura.numeroDeFiguras(); i++) {
            if (!cancelado) {
                Figura f = (Figura) Figura.VerFigura(i);
                if (f.tipo == Figura.RELACION_DEBIL && !existe(f.identificador(), v)) {

                    numRelaciones = 0;
                    for (int j = 0; j < f.numeroDeConectores(); j++) {
                        c = (Conector) f.VerConector(j);
                        faux = (Figura) Figura.VerFiguraId(c.destino);
                        if (faux.tipo != Figura.ATRIBUTO && faux.tipo != Figura.ATRIBUTO_MULTIVALUADO) {
                            numRelaciones++;
                        }
                    }
                    switch (numRelaciones) {
                        case 0:
                            Error(Messages.get ("compilador.error.interrelacion_sin_conectores"));
                            break;
                        case 1:
                            Error(Messages.get ("compilador.error.interrelacion_solo_conector"));
                            break;
                        case 2:
                            TransformarRelacionBinariaPasos(f);
                            break;
                        default:
                            TransformarRelacionNariaPasos(f);
                    }
                }
            }
        }
        // The tipo 4 pass only starts after every tipo 5 figure has been handled, so their order
        // in the figure list does not mix the two kinds.
        for (int i = 0; i < Figura.numeroDeFiguras(); i++) {
            if (!cancelado) {
                Figura f = (Figura) Figura.VerFigura(i);
                if (f.tipo == Figura.RELACION_FUERTE && !existe(f.identificador(), v)) {
                    numRelaciones = 0;
                    for (int j = 0; j < f.numeroDeConectores(); j++) {
                        c = (Conector) f.VerConector(j);
                        faux = (Figura) Figura.VerFiguraId(c.destino);
                        if (faux.tipo != Figura.ATRIBUTO && faux.tipo != Figura.ATRIBUTO_MULTIVALUADO) {
                            numRelaciones++;
                        }
                    }
                    switch (numRelaciones) {
                        case 0:
                            Error(Messages.get ("compilador.error.interrelacion_sin_conectores"));
                            break;
                        case 1:
                            Error(Messages.get ("compilador.error.interrelacion_solo_conector"));
                            break;
                        case 2:
                            TransformarRelacionBinariaPasos(f);
                            break;
                        default:
                            TransformarRelacionNariaPasos(f);
                    }
                }
            }
        }
    }

    /*
     * Turns a binary relationship figure of an E/R diagram into changes to the relational model.
     * TransformarRelacionBinariaPasos finds the two entity figures joined by the relationship and
     * reduces each side's maximum cardinality to "1" or "n". It then hands the work to the N:M, 1:N or
     * 1:1 step method. Relacion_1_1_Pasos uses the minimum cardinalities to decide between two
     * results: a new relation holding both keys, or one relation's key columns copied into the other
     * as foreign keys. It records textual integrity constraints through Relacion.AgnadeRestriccion.
     * The static fields are shared with the VTransformacion dialogs: seleccion is read right after a
     * choice dialog, and cancelado decides whether the result dialog is shown.
     */
    /*
     * Every member is static, so the two shared fields hold state across all transformations and
     * dialogs.
     */
    //  Clase encargada de la conversión de diagramas E/R a modelos relacionales.
    /**
     * Collects the two ends of relationship f and their connectors, turns each connector's
     * cardinality into "1" or "n", and calls the matching step method.
     */
    private static void TransformarRelacionBinariaPasos(Figura f) {
        int atri=0;
        Figura f1=null, f2=null;
        Conector c1=null, c2=null;
        // Obtenemos las entidades relacionadas
        while(f1==null) {
            c1=(Conector) f.VerConector(atri);
            f1=(Figura) Figura.VerFiguraId(c1.origen);
            if(f1.tipo!=Figura.ENTIDAD_FUERTE && f1.tipo!=Figura.ENTIDAD_DEBIL &&f1.tipo!=Figura.AGREGACION) {
                f1 = null;
            }
            if(f1==null) {
                f1=(Figura) Figura.VerFiguraId(c1.destino);
                if(f1.tipo!=Figura.ENTIDAD_FUERTE && f1.tipo!=Figura.ENTIDAD_DEBIL &&f1.tipo!=Figura.AGREGACION) {
                    f1=null;
                }
            }
            atri++;
        }
        // Continues from the index after the first match, so f2 and c2 always come from a later
        // connector than f1 and c1.
        while(f2==null) {
            c2=(Conector) f.VerConector(atri);
            f2=(Figura) Figura.VerFiguraId(c2.origen);
            if(f2.tipo!=Figura.ENTIDAD_FUERTE && f2.tipo!=Figura.ENTIDAD_DEBIL && f2.tipo!=Figura.AGREGACION) {
                f2=null;
            }
            if(f2==null) {
                f2=(Figura) Figura.VerFiguraId(c2.destino);
                if(f2.tipo!=Figura.ENTIDAD_FUERTE &&f2.tipo!=Figura.ENTIDAD_DEBIL && f2.tipo!=Figura.AGREGACION) {
                    f2=null;
                }
            }
            atri++;
        }

        String c_1, c_2;

        // In cardinality mode 0 only the plain cardinalidad text counts: exactly "1" gives "1",
        // and anything else gives "n".
        if(VPrincipal.Preferencias.cardinalidad==Preferencias.CARDINALIDAD_RAZON) {
            if (c1.cardinalidad.equals("1")) {
                c_1="1";
            } else {
                c_1="n";
            }
            if (c2.cardinalidad.equals("1")) {
                c_2="1";
            } else {
                c_2="n";
            }
        }
        else {
            // Otherwise the maximum decides. For example, "N" or "3" gives "n", while "1" or "0"
            // gives "1". Text that is neither "n" nor an integer makes Integer.parseInt throw
            // NumberFormatException.
            if(c1.cardinalidadMaxima.equalsIgnoreCase("n")) {
                c_1="n";
            }
            else if(Integer.parseInt(c1.cardinalidadMaxima)>1) {
                c_1="n";
            }
            else {
                c_1="1";
            }
            if(c2.cardinalidadMaxima.equalsIgnoreCase("n")) {
                c_2="n";
            }
            else if(Integer.parseInt(c2.cardinalidadMaxima)>1) {
                c_2="n";
            }
            else {
                c_2="1";
            }
        }
        // For the 1:N case the "1" side is always passed first. With c_1="n" and c_2="1", f2 and
        // c2 lead the argument list.
        if (c_1.equals("n")) {
            if (c_2.equals("n")) {
                Relacion_N_M_Pasos(f1, c1, f, c2, f2);
            }
            else {
                Relacion_1_N_Pasos(f2, c2, f, c1, f1);
            }
        }
        else {
            if (c_2.equals("n")) {
                Relacion_1_N_Pasos(f1, c1, f, c2, f2);
            }
            else {
                Relacion_1_1_Pasos(f1, c1, f, c2, f2);
            }
        }
    }


    /**
     * Maps a 1:1 relationship using the minimum cardinality of each side, then opens the matching
     * VTransformacion dialog.
     */
    private static void Relacion_1_1_Pasos(Figura f1, Conector c1, Figura f, Conector c2, Figura f2) {
        String clavePrimaria="";    //  Variables para mostrar mensajes en pantalla con la clave primaria.
        // Counts the key columns copied in the mandatory 1:1 case, which decides whether
        // clavePrimaria is wrapped in parentheses.
        int numClaves=0;
        int cm11=0, cm12=0;
        // Cardinalidades mínimas
        if(VPrincipal.Preferencias.cardinalidad==Preferencias.CARDINALIDAD_RAZON) {
            cm11=0;
            cm12=0;
        }
        else{
            cm11=Integer.parseInt(c1.cardinalidadMinima);
            cm12=Integer.parseInt(c2.cardinalidadMinima);
        }
        // Collects the constraint texts passed to the result dialog. Only the both-mandatory case
        // adds to it, so the other mode-8 dialogs receive it empty.
        Vector probar=new Vector();
        // Segun las cardinalidades hacemos una cosa u otra
        if(cm11==0&&cm12==0) {

            // Spaces in the figure name become underscores, so a figure named "Es jefe de" yields
            // relation "Es_jefe_de".
            Relacion r = new Relacion(f.nombre.replace(" ", "_"),f.identificador());
            Relacion r2 = (Relacion) Relacion.VerRelacionId(f1.identificador());
            String resulta="";
            for(int i=0; i<r2.numeroDeAtributos(); i++) {
                Atributo a = (Atributo) r2.VerAtributo(i);
                if(a.getEsClavePrimaria()) {
                    // Each key column of f1's relation is added as a foreign key named after the
                    // figure, such as "Empleado_dni", with true as the third constructor argument
                    // and referencia pointing at f1.
                    Atributo a2 = new Atributo(f1.nombre+"_"+a.nombre,a.identificador,true,a.tipo);
                    a2.referencia=f1.identificador();
                    r.AgnadeAjena(a2);
                    resulta=resulta+","+a2.nombre;
                }
            }
            // Key columns that f1's relation holds as foreign keys are copied too, so a propagated
            // key reaches r in full.
            for(int i=0; i<r2.numeroDeAjenas(); i++) {
                Atributo a = (Atributo) r2.VerAjena(i);
                if(a.getEsClavePrimaria()) {
                    Atributo a2 = new Atributo(f1.nombre+"_"+a.nombre,a.identificador,true,a.tipo);
                    a2.referencia=f1.identificador();
                    r.AgnadeAjena(a2);
                    resulta=resulta+","+a2.nombre;
                }
            }
            // When the relation found for f1 has a different identifier and f1 is a subtype, the
            // constraint ties the copied columns to a discriminator value. For example, columns
            // Jefe_dni in Es_jefe_de with figure "Tipo Persona" and r2 "Persona" give "...Jefe_dni
            // en 'Es_jefe_de' existe con Tipo_Persona = jefe en 'Persona'."
            if (r2.identificador!=f1.identificador()) {
                Figura es=f1.EsSubtipo();
                if(es!=null) {
                    es=es.EsSupertipo();
                    String restriccion;
                    // substring(1) drops the comma that the loops put before the first name.
                    restriccion= Messages.get("compilador.verificar.toda_ocurrencia_de",resulta.substring(1));
                    restriccion+= " en '"+r.nombre+"' existe con ";
                    restriccion+= es.nombre.replaceAll(" ","_")+" = "+f1.nombre.toLowerCase();
                    restriccion+= " en '"+r2.nombre+"'.";
                    Relacion.AgnadeRestriccion(restriccion);
                }
            }
            resulta="";
            // Repeats the same copy and constraint steps for f2 and its relation, after resetting
            // resulta.
            r2 = (Relacion) Relacion.VerRelacionId(f2.identificador());
            for(int i=0; i<r2.numeroDeAtributos(); i++) {
                Atributo a = (Atributo) r2.VerAtributo(i);
                if(a.getEsClavePrimaria()) {
                    Atributo a2 = new Atributo(f2.nombre+"_"+a.nombre,a.identificador,true,a.tipo);
                    a2.referencia=f2.identificador();
                    r.AgnadeAjena(a2);
                    resulta=resulta+","+a2.nombre;
                }
            }
            for(int i=0; i<r2.numeroDeAjenas(); i++) {
                Atributo a = (Atributo) r2.VerAjena(i);
                if(a.getEsClavePrimaria()) {
                    Atributo a2 = new Atributo(f2.nombre+"_"+a.nombre,a.identificador,true,a.tipo);
                    a2.referencia=f2.identificador();
                    r.AgnadeAjena(a2);
                    resulta=resulta+","+a2.nombre;
                }
            }
            if (r2.identificador!=f2.identificador()) {
                Figura es=f2.EsSubtipo();
                if(es!=null) {
                    es=es.EsSupertipo();
                    String restriccion;
                    restriccion= Messages.get("compilador.verificar.toda_ocurrencia_de",resulta.substring(1));
                    restriccion+= " en '"+r.nombre+"' existe con ";
                    restriccion+= es.nombre.replaceAll(" ","_")+" = "+f2.nombre.toLowerCase();
                    restriccion+= " en '"+r2.nombre+"'.";
                    Relacion.AgnadeRestriccion(restriccion);
                }
            }
            // The relationship's own attributes go into the new relation before the mode-7 dialog
            // shows the result.
            AgnadirAtributos(r, f);
            if(!cancelado) {
                new VTransformacion(null,7,f);
            }
        }
        else if(cm11==0&&cm12==1) {

            Relacion r = (Relacion) Relacion.VerRelacionId(f1.identificador());
            Relacion r2 = (Relacion) Relacion.VerRelacionId(f2.identificador());
            String resulta="";
            for(int i=0; i<r2.numeroDeAtributos(); i++) {
                Atributo a = (Atributo) r2.VerAtributo(i);
                if(a.getEsClavePrimaria()) {
                    // Here columns are prefixed with the relation name rather than the figure
                    // name, and the third argument is true only for a figure of tipo 5.
                    Atributo a2 = new Atributo(r2.nombre+"_"+a.nombre,a.identificador,f.tipo==Figura.RELACION_DEBIL,a.tipo);
                    a2.esNoNulo=true;
                    a2.referencia=r2.identificador;
                    r.AgnadeAjena(a2);
                    resulta=resulta+","+a2.nombre;
                }
            }
            for(int i=0; i<r2.numeroDeAjenas(); i++) {
                Atributo a = (Atributo) r2.VerAjena(i);
                if(a.getEsClavePrimaria()) {
                    Atributo a2 = new Atributo(r2.nombre+"_"+a.nombre,a.identificador,f.tipo==Figura.RELACION_DEBIL,a.tipo);
                    a2.esNoNulo=true;
                    a2.referencia=r2.identificador;
                    r.AgnadeAjena(a2);
                    resulta=resulta+","+a2.nombre;
                }
            }
            if (r2.identificador!=f2.identificador()) {
                Figura es=f2.EsSubtipo();
                if(es!=null) {
                    es=es.EsSupertipo();
                    String restriccion;
                    restriccion=Messages.get("compilador.verificar.toda_ocurrencia_de",resulta.substring(1));
                    restriccion+= " en '"+r.nombre+"' existe con ";
                    restriccion+= es.nombre.replaceAll(" ","_")+" = "+f2.nombre.toLowerCase();
                    restriccion+= " en '"+r2.nombre+"'.";
                    Relacion.AgnadeRestriccion(restriccion);
                }
            }
            AgnadirAtributos(r, f);
            if (!cancelado) {
                new VTransformacion(null, 8,f,r2,probar);
            }
        }
        else if(cm11==1&&cm12==0) {
            Relacion r, r2;
            r = (Relacion) Relacion.VerRelacionId(f2.identificador());
            r2 = (Relacion) Relacion.VerRelacionId(f1.identificador());
            String resulta="";
            for(int i=0; i<r2.numeroDeAtributos(); i++) {
                Atributo a = (Atributo) r2.VerAtributo(i);
                if(a.getEsClavePrimaria()) {
                    Atributo a2 = new Atributo(r2.nombre+"_"+a.nombre,a.identificador,f.tipo==Figura.RELACION_DEBIL,a.tipo);
                    a2.esNoNulo=true;
                    a2.referencia=r2.identificador;
                    r.AgnadeAjena(a2);
                    resulta=resulta+","+a2.nombre;
                }
            }
            for(int i=0; i<r2.numeroDeAjenas(); i++) {
                Atributo a = (Atributo) r2.VerAjena(i);
                if(a.getEsClavePrimaria()) {
                    Atributo a2 = new Atributo(r2.nombre+"_"+a.nombre,a.identificador,f.tipo==Figura.RELACION_DEBIL,a.tipo);
                    a2.esNoNulo=true;
                    a2.referencia=r2.identificador;
                    r.AgnadeAjena(a2);
                    resulta=resulta+","+a2.nombre;
                }
            }
            if (r2.identificador!=f1.identificador()) {
                Figura es=f1.EsSubtipo();
                if(es!=null) {
                    es=es.EsSupertipo();
                    String restriccion;
                    restriccion= Messages.get("compilador.verificar.toda_ocurrencia_de",resulta.substring(1));
                    restriccion+= " en '"+r.nombre+"' existe con ";
                    restriccion+= es.nombre.replaceAll(" ","_")+" = "+f1.nombre.toLowerCase();
                    restriccion+= " en '"+r2.nombre+"'.";
                    Relacion.AgnadeRestriccion(restriccion);
                }
            }
            AgnadirAtributos(r, f);
            if(!cancelado) {
                new VTransformacion(null,8,f,r2,probar);
            }
        }
        else if(cm11==1&&cm12==1) {

            Relacion r = null,r2;
            // For a figure of tipo 5 no question is asked: f1's relation receives the key when f1
            // has tipo 1, and otherwise f2's relation does.
            if(f.tipo==Figura.RELACION_DEBIL) {
                if(f1.tipo==Figura.ENTIDAD_DEBIL) {
                    r = (Relacion) Relacion.VerRelacionId(f1.identificador());
                    r2 = (Relacion) Relacion.VerRelacionId(f2.identificador());
                }
                else {
                    r = (Relacion) Relacion.VerRelacionId(f2.identificador());
                    r2 = (Relacion) Relacion.VerRelacionId(f1.identificador());
                }
            }
            else {
                // The choice is read from seleccion as soon as the dialog constructor returns, so
                // the dialog must set it before then.
                new VTransformacion(null, 9,f);
                if(seleccion==2) {
                    r = (Relacion) Relacion.VerRelacionId(f2.identificador());
                    r2 = (Relacion) Relacion.VerRelacionId(f1.identificador());
                }
                else {
                    r = (Relacion) Relacion.VerRelacionId(f1.identificador());
                    r2 = (Relacion) Relacion.VerRelacionId(f2.identificador());
                }
            }
            String resulta="";
            for(int i=0; i<r2.numeroDeAtributos(); i++) {
                Atributo a = (Atributo) r2.VerAtributo(i);
                if(a.getEsClavePrimaria()) {
                    // clavePrimaria collects the plain key names, without the relation prefix, for the
                    // constraint message.
                    numClaves++;
                    clavePrimaria=clavePrimaria+" "+a.nombre;
                    Atributo a2 = new Atributo(r2.nombre+"_"+a.nombre,a.identificador,f.tipo==Figura.RELACION_DEBIL,a.tipo);
                    a2.esNoNulo=true;
                    a2.referencia=r2.identificador;
                    r.AgnadeAjena(a2);
                    resulta=resulta+","+a2.nombre;
                }
            }
            for(int i=0; i<r2.numeroDeAjenas(); i++) {
                Atributo a = (Atributo) r2.VerAjena(i);
                if(a.getEsClavePrimaria()) {
                    numClaves++;
                    clavePrimaria=clavePrimaria+" "+a.nombre;
                    Atributo a2 = new Atributo(r2.nombre+"_"+a.nombre,a.identificador,f.tipo==Figura.RELACION_DEBIL,a.tipo);
                    a2.esNoNulo=true;
                    a2.referencia=r2.identificador;
                    r.AgnadeAjena(a2);
                    resulta=resulta+","+a2.nombre;
                }
            }
            Figura fr2 = (r2 == Relacion.VerRelacionId(f1.identificador())) ? f1 : f2;
            if (r2.identificador!=fr2.identificador()) {
                Figura es=fr2.EsSubtipo();
                if(es!=null) {
                    es=es.EsSupertipo();
                    String restriccion;
                    restriccion= Messages.get("compilador.verificar.toda_ocurrencia_de",resulta.substring(1));
                    restriccion+= " en '"+r.nombre+"' existe con ";
                    restriccion+= es.nombre.replaceAll(" ","_")+" = "+fr2.nombre.toLowerCase();
                    restriccion+= " en '"+r2.nombre+"'.";
                    Relacion.AgnadeRestriccion(restriccion);
                }
            }
            // The attributes of f are added to the relation that received the foreign key.
            AgnadirAtributos(r, f);
            if(!cancelado) {
                // Drops the leading space. For keys dni and letra, " dni letra" becomes
                // "(dni,letra)", while a single key stays as "dni".
                clavePrimaria=clavePrimaria.substring(1, clavePrimaria.length());
                if(numClaves>1) {
                    clavePrimaria="("+clavePrimaria.replaceAll(" ", ",")+")";
                }
                String restriccion= Messages.get("compilador.verificar.toda_ocurrencia_comillas", clavePrimaria);
                // The escaped quote closes the quoted key list that the message text opens.
                restriccion+="\' en '"+r2.nombre+"' existe en '"+r.nombre+"'";
                Relacion.AgnadeRestriccion(restriccion);
                probar.add(restriccion);
                new VTransformacion(null,8,f,r2,probar);
            }
        }
    }

    /*
     * Turns the figures of an entity-relationship diagram into relational tables (Relacion objects)
     * made of Atributo columns, and records as text, through Relacion.AgnadeRestriccion, the integrity
     * rules that the tables alone cannot express. TransformarEntidades turns entities into tables
     * first. The relationship methods then look those tables up by figure identifier and copy their
     * key columns into new or existing tables as foreign keys. Each relationship step ends by opening
     * a VTransformacion window with a step code and the constraints it produced. The static fields
     * carry state between steps and dialogs: cancelado stops the work, and recordar and seleccion hold
     * the generalization choice.
     */
	/**
	 * Método que transforma una relación binaria 1:N en sus tablas correspondientes.
	 * 
	 * @param f1 Primera entidad de la relación.
	 * @param c1 Conector que une la primera entidad con la relación.
	 * @param f Relación de la que se van a generar las tablas.
	 * @param c2 Conector que une la segunda entidad con la relación.
	 * @param f2 Segunda entidad de la relación.
	 */
	private static void Relacion_1_N_Pasos(Figura f1, Conector c1, Figura f, Conector c2, Figura f2) {

		// A min or max of -1 means no bound was given; clavesPrimarias counts the key names
		// gathered into clavePrimaria, so the text can be bracketed when there is more than one.
		int			min1, min2, max2, clavesPrimarias = 0;
		String		clavePrimaria = "";
		Relacion	r, rAux;
		Atributo	aAux, a;
		Figura		g;

		min2 = max2 = -1;
		// Con notación Chen-N no se usan cardinalidades mínimas ni máximas
		if (VPrincipal.Preferencias.cardinalidad == Preferencias.CARDINALIDAD_RAZON) {
			// With Chen notation both minimums are 0 and max2 stays -1, so a 1:N relationship
			// always takes the separate-table branch below and produces no cardinality rules.
			min1 = min2 = 0;
		} else {
			min1 = Integer.parseInt(c1.cardinalidadMinima);
			min2 = Integer.parseInt(c2.cardinalidadMinima);
			// A maximum of "n", in any case, leaves max2 at -1; any other text, like the minimums,
			// must parse as an integer or parseInt throws NumberFormatException.
			if (!c2.cardinalidadMaxima.equalsIgnoreCase("n"))
				max2 = Integer.parseInt(c2.cardinalidadMaxima);
		}
		String cve = "";

		// A min1 of 0 builds a new table for the relationship; otherwise the key of f1's table is
		// pushed into f2's existing table as foreign columns.
		if (min1 == 0) {
			r = new Relacion(f.nombre.replace(" ", "_"), f.identificador()); //$NON-NLS-1$ //$NON-NLS-2$
			rAux = (Relacion) Relacion.VerRelacionId(f1.identificador());
			// cve collects ",name" for each copied key column; cve.substring(1) later drops the
			// leading comma and assumes at least one key column was found.
			cve = "";
			for (int j = 0;j < rAux.numeroDeAtributos(); j++) {
				a = (Atributo) rAux.VerAtributo(j);
				if (a.getEsClavePrimaria()) {
					// f1's key columns go into the new table with the third constructor flag
					// false, while f2's below use true; referencia points back at the source
					// figure's identifier.
					aAux = new Atributo(f1.nombre + "_" + a.nombre, a.identificador, false, a.tipo); //$NON-NLS-1$
					aAux.referencia = f1.identificador();
					r.AgnadeAjena(aAux);
					cve += "," + aAux.nombre;
				}
			}
			// Foreign columns of f1's table that are flagged as key are copied too, so a key the
			// table itself received from elsewhere is passed on.
			for (int j = 0;j < rAux.numeroDeAjenas(); j++) {
				a = (Atributo) rAux.VerAjena(j);
				if (a.getEsClavePrimaria()) {
					aAux = new Atributo(f1.nombre + "_" + a.nombre, a.identificador, false, a.tipo); //$NON-NLS-1$
					aAux.referencia = f1.identificador();
					r.AgnadeAjena(aAux);
					cve += "," + aAux.nombre;
				}
			}
			// When the table found for f1 carries another identifier and f1 is a subtype, the rule
			// ties the copied columns to rows of rAux whose column named after the supertype
			// (spaces as underscores) equals f1's name in lower case.
			if (rAux.identificador != f1.identificador()) {
				g = f1.EsSubtipo();
				if (g != null) {
					g = g.EsSupertipo();
					String s = Messages.get("compilador.verificar.toda_ocurrencia_de", cve.substring(1)); //$NON-NLS-1$
					s += " en '" + r.nombre + "' existe con "; //$NON-NLS-1$ //$NON-NLS-2$
					s += g.nombre.replaceAll(" ", "_") + " = " + f1.nombre.toLowerCase(); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
					s += " en '" + rAux.nombre + "'."; //$NON-NLS-1$ //$NON-NLS-2$
					Relacion.AgnadeRestriccion(s);
				}
			}
			cve = "";
			// cve was reset above so f2's subtype rule lists only f2's columns; clavePrimaria
			// gathers f2's own key names, not the prefixed ones, for the cardinality text.
			rAux = (Relacion) Relacion.VerRelacionId(f2.identificador());
			for(int j = 0; j < rAux.numeroDeAtributos(); j++) {
				a = (Atributo) rAux.VerAtributo(j);
				if (!a.getEsClavePrimaria())
					continue;
				clavesPrimarias++;
				clavePrimaria += " " + a.nombre; //$NON-NLS-1$
				aAux = new Atributo(f2.nombre + "_" + a.nombre, a.identificador, true, a.tipo); //$NON-NLS-1$
				aAux.referencia = f2.identificador();
				r.AgnadeAjena(aAux);
				cve += "," + aAux.nombre;
			}
			for(int j = 0;j < rAux.numeroDeAjenas(); j++) {
				a = (Atributo) rAux.VerAjena(j);
				if (a.getEsClavePrimaria()) {
					clavesPrimarias++;
					clavePrimaria += " " + a.nombre; //$NON-NLS-1$
					aAux = new Atributo(f2.nombre + "_" + a.nombre, a.identificador, true, a.tipo); //$NON-NLS-1$
					aAux.referencia = f2.identificador();
					r.AgnadeAjena(aAux);
					cve += "," + aAux.nombre;
				}
			}
			if (rAux.identificador != f2.identificador()) {
				g = f2.EsSubtipo();
				if (g != null) {
					g = g.EsSupertipo();
					String s = Messages.get("compilador.verificar.toda_ocurrencia_de", cve.substring(1)); //$NON-NLS-1$
					s += " en '" + r.nombre + "' existe con "; //$NON-NLS-1$ //$NON-NLS-2$
					s += g.nombre.replaceAll(" ", "_") + " = " + f2.nombre.toLowerCase(); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
					s += " en '" + rAux.nombre + "'."; //$NON-NLS-1$ //$NON-NLS-2$
					Relacion.AgnadeRestriccion(s);
				}
			}
			// If cancelado is set once the relationship attributes are added, the method returns
			// before any cardinality rule is built or the window opens, though subtype rules above
			// are already recorded.
			AgnadirAtributos(r, f);

			if (cancelado)
				return;

			Vector<String> restricciones = new Vector<String>();
			// Drops the leading space: keys id and cod give " id cod", then "id cod", then
			// "(id,cod)" because clavesPrimarias is 2, while a single key id stays "id".
			clavePrimaria = clavePrimaria.substring(1, clavePrimaria.length());
			if (clavesPrimarias > 1)
				clavePrimaria = "(" + clavePrimaria.replaceAll(" ", ",") + ")"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			// A min2 above 0 yields a rule over every row of f2's table; for min2 = 3 the text
			// gets "n al menos 3 ocurrencias", the appended n turning "existe" into the plural
			// "existen".
			if (min2 > 0) {
				String s = Messages.get("compilador.verificar.toda_ocurrencia_comillas", clavePrimaria);  //$NON-NLS-1$
				s += "' en '" + rAux.nombre + "' existe"; //$NON-NLS-1$ //$NON-NLS-2$
				if (min2 == 1)
					s += " al menos 1 ocurrencia en '" + r.nombre + "'"; //$NON-NLS-1$ //$NON-NLS-2$
				else
					s += "n al menos " + min2 + " ocurrencias en '" + r.nombre + "'"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				Relacion.AgnadeRestriccion(s);
				restricciones.add(s);
			}
			// An upper bound is written only when the maximum was a number; each rule is both
			// recorded globally and handed to the window.
			if (max2 != -1) {
				String s = Messages.get("compilador.verificar.toda_ocurrencia_comillas", clavePrimaria);  //$NON-NLS-1$
				s += "' en '" + rAux.nombre +"' existen como mucho " + max2 + " ocurrencias en '" + r.nombre + "'"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				Relacion.AgnadeRestriccion(s);
				restricciones.add(s);
			}
			// Step code 10 selects the view shown; the other branch uses 11 and also passes the
			// table that supplied the keys.
			new VTransformacion(null, 10, f, restricciones);
		} else {
			// No new table here: f2's existing table r receives f1's key columns, named after f1's
			// table rather than f1's figure and marked esNoNulo, matching min1 above 0.
			r = (Relacion) Relacion.VerRelacionId(f2.identificador());
			rAux = (Relacion) Relacion.VerRelacionId(f1.identificador());
			cve = "";
			for(int j = 0;j < rAux.numeroDeAtributos(); j++) {
				a = (Atributo) rAux.VerAtributo(j);
				if (a.getEsClavePrimaria()) {
					clavesPrimarias++;
					clavePrimaria += " " + a.nombre; //$NON-NLS-1$
					// Whether the copied column is part of the key depends on the relationship
					// figure's tipo being 5, not on the cardinalities.
					aAux = new Atributo(rAux.nombre + "_" + a.nombre, a.identificador, f.tipo == Figura.RELACION_DEBIL, a.tipo); //$NON-NLS-1$
					aAux.esNoNulo = true;
					aAux.referencia = rAux.identificador;
					r.AgnadeAjena(aAux);
					cve += "," + aAux.nombre;
				}
			}
			for(int j = 0;j < rAux.numeroDeAjenas(); j++) {
				a = (Atributo) rAux.VerAjena(j);
				if (a.getEsClavePrimaria()) {
					clavesPrimarias++;
					clavePrimaria += " " + a.nombre; //$NON-NLS-1$
					aAux = new Atributo(rAux.nombre + "_" + a.nombre, a.identificador, f.tipo == Figura.RELACION_DEBIL, a.tipo); //$NON-NLS-1$
					aAux.esNoNulo = true;
					aAux.referencia = rAux.identificador;
					r.AgnadeAjena(aAux);
					cve += "," + aAux.nombre;
				}
			}
			// In this branch the subtype rule is also put into the window's list, while the other
			// branch only records it.
			Vector<String> restricciones = new Vector<String>();
			if (rAux.identificador != f1.identificador()) {
				g = f1.EsSubtipo();
				if (g != null) {
					g = g.EsSupertipo();
					String s = Messages.get("compilador.verificar.toda_ocurrencia_de", cve.substring(1)); //$NON-NLS-1$
					s += " en '" + r.nombre + "' existe con "; //$NON-NLS-1$ //$NON-NLS-2$
					s += g.nombre.replaceAll(" ", "_") + " = " + f1.nombre.toLowerCase(); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
					s += " en '" + rAux.nombre + "'."; //$NON-NLS-1$ //$NON-NLS-2$
					Relacion.AgnadeRestriccion(s);
					restricciones.add(s);
				}
			}
			AgnadirAtributos(r, f);

			if (cancelado)
				return;

			// Here clavePrimaria holds f1's key names, so the min2/max2 text below pairs f1's key
			// and table (rAux) with f2's table r.
			clavePrimaria = clavePrimaria.substring(1, clavePrimaria.length());
			if (clavesPrimarias > 1)
				clavePrimaria = "(" + clavePrimaria.replaceAll(" ", ",") + ")"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			if (min2 > 0) {
				String s = Messages.get("compilador.verificar.toda_ocurrencia_comillas", clavePrimaria);  //$NON-NLS-1$
				s += "' en '" + rAux.nombre + "' existe"; //$NON-NLS-1$ //$NON-NLS-2$
				if (min2 == 1)
					s += " al menos 1 ocurrencia en '" + r.nombre + "'"; //$NON-NLS-1$ //$NON-NLS-2$
				else
					s += "n al menos " + min2 + " ocurrencias en '" + r.nombre + "'"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				Relacion.AgnadeRestriccion(s);
				restricciones.add(s);
			}
			if (max2 != -1) {
				String s = Messages.get("compilador.verificar.toda_ocurrencia_comillas", clavePrimaria);  //$NON-NLS-1$
				s += "' en '" + rAux.nombre +"' existen como mucho " + max2 + " ocurrencias en '" + r.nombre + "'"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				Relacion.AgnadeRestriccion(s);
				restricciones.add(s);
			}
			new VTransformacion(null, 11, f, rAux, restricciones);
		}
	}

	/**
	 * Método que transforma una relación binaria N:M en sus tablas correspondientes.
	 * 
	 * @param f1 Primera entidad de la relación.
	 * @param c1 Conector que une la primera entidad con la relación.
	 * @param f Relación de la que se van a generar las tablas.
	 * @param c2 Conector que une la segunda entidad con la relación.
	 * @param f2 Segunda entidad de la relación.
	 */
	private static void Relacion_N_M_Pasos(Figura f1, Conector c1, Figura f, Conector c2, Figura f2) {
		// max1 is tracked here because both connectors of an N:M relationship can carry a numeric
		// upper bound.
		int			min1, max1, min2, max2, clavesPrimarias = 0;
		String		clavePrimaria = "", cve = ""; //$NON-NLS-1$ //$NON-NLS-2$
		Relacion	r, rAux;
		Atributo	aAux, a;
		Figura		g;

		min2 = max2 = max1 = -1;
		// Con notación Chen-N no se usan cardinalidades mínimas ni máximas
		if (VPrincipal.Preferencias.cardinalidad == Preferencias.CARDINALIDAD_RAZON) {
			min1 = min2 = 0;
		} else {
			min1 = Integer.parseInt(c1.cardinalidadMinima);
			min2 = Integer.parseInt(c2.cardinalidadMinima);
			if (!c1.cardinalidadMaxima.equalsIgnoreCase("n")) //$NON-NLS-1$
				max1 = Integer.parseInt(c1.cardinalidadMaxima);
			if (!c2.cardinalidadMaxima.equalsIgnoreCase("n")) //$NON-NLS-1$
				max2 = Integer.parseInt(c2.cardinalidadMaxima);
		}
		// The relationship always gets its own table; both entities' keys are copied with the key
		// flag true, so together they form its key.
		r = new Relacion(f.nombre.replace(" ", "_"), f.identificador()); //$NON-NLS-1$ //$NON-NLS-2$
		rAux = (Relacion) Relacion.VerRelacionId(f1.identificador());
		cve = "";
		for(int j = 0; j < rAux.numeroDeAtributos(); j++) {
			a = (Atributo) rAux.VerAtributo(j);
			if (a.getEsClavePrimaria()) {
				clavesPrimarias++;
				clavePrimaria += " " + a.nombre; //$NON-NLS-1$
				aAux = new Atributo(f1.nombre + "_" + a.nombre, a.identificador, true, a.tipo); //$NON-NLS-1$
				aAux.referencia = f1.identificador();
				r.AgnadeAjena(aAux);
				cve += "," + aAux.nombre;
			}
		}
		for(int j = 0; j < rAux.numeroDeAjenas(); j++) {
			a = (Atributo) rAux.VerAjena(j);
			if (a.getEsClavePrimaria()) {
				clavesPrimarias++;
				clavePrimaria += " " + a.nombre; //$NON-NLS-1$
				aAux = new Atributo(f1.nombre + "_" + a.nombre, a.identificador, true, a.tipo); //$NON-NLS-1$
				aAux.referencia = f1.identificador();
				r.AgnadeAjena(aAux);
				cve += "," + aAux.nombre;
			}
		}
		if (rAux.identificador != f1.identificador()) {
			g = f1.EsSubtipo();
			if (g != null) {
				g = g.EsSupertipo();
				String s = Messages.get("compilador.verificar.toda_ocurrencia_de", cve.substring(1)); //$NON-NLS-1$
				s += " en '" + r.nombre + "' existe con "; //$NON-NLS-1$ //$NON-NLS-2$
				s += g.nombre.replaceAll(" ", "_") + " = " + f1.nombre.toLowerCase(); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				s += " en '" + rAux.nombre + "'."; //$NON-NLS-1$ //$NON-NLS-2$
				Relacion.AgnadeRestriccion(s);
			}
		}
		// The min2/max2 rules are phrased over f1's key and f1's table (rAux at this point); they
		// are recorded but not added to the window's list.
		clavePrimaria = clavePrimaria.substring(1, clavePrimaria.length());
		if (clavesPrimarias > 1)
			clavePrimaria = "(" + clavePrimaria.replaceAll(" ", ",") + ")"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		if (min2 > 0) {
			String s = Messages.get("compilador.verificar.toda_ocurrencia_comillas", clavePrimaria);  //$NON-NLS-1$
			s += "' en '" + rAux.nombre + "' existe"; //$NON-NLS-1$ //$NON-NLS-2$
			if (min2 == 1)
				s += " al menos 1 ocurrencia en '" + r.nombre + "'"; //$NON-NLS-1$ //$NON-NLS-2$
			else
				s += "n al menos " + min2 + " ocurrencias en '" + r.nombre + "'"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			Relacion.AgnadeRestriccion(s);
		}
		if (max2 != -1) {
			String s = Messages.get("compilador.verificar.toda_ocurrencia_comillas", clavePrimaria);  //$NON-NLS-1$
			s += "' en '" +rAux.nombre+"' existen como mucho "+max2+" ocurrencias en '"+r.nombre+"'"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			Relacion.AgnadeRestriccion(s);
		}
		// Counters and strings are reset so the second set of rules is built from f2's key alone.
		clavePrimaria = ""; //$NON-NLS-1$
		clavesPrimarias = 0;
		rAux = (Relacion) Relacion.VerRelacionId(f2.identificador());
		cve = "";
		for(int j = 0;j < rAux.numeroDeAtributos(); j++) {
			a = (Atributo) rAux.VerAtributo(j);
			if (a.getEsClavePrimaria()) {
				clavesPrimarias++;
				clavePrimaria += " " + a.nombre; //$NON-NLS-1$
				aAux = new Atributo(f2.nombre + "_" + a.nombre, a.identificador, true, a.tipo); //$NON-NLS-1$
				aAux.referencia = f2.identificador();
				r.AgnadeAjena(aAux);
				cve += "," + aAux.nombre;
			}
		}
		for(int j = 0;j < rAux.numeroDeAjenas(); j++) {
			a = (Atributo) rAux.VerAjena(j);
			if (a.getEsClavePrimaria()) {
				clavesPrimarias++;
				clavePrimaria += " " + a.nombre; //$NON-NLS-1$
				aAux = new Atributo(f2.nombre + "_" + a.nombre, a.identificador, true, a.tipo); //$NON-NLS-1$
				aAux.referencia = f2.identificador();
				r.AgnadeAjena(aAux);
				cve += "," + aAux.nombre;
			}
		}
		if (rAux.identificador != f2.identificador()) {
			g = f2.EsSubtipo();
			if (g != null) {
				g = g.EsSupertipo();
				String s = Messages.get("compilador.verificar.toda_ocurrencia_de", cve.substring(1)); //$NON-NLS-1$
				s += " en '" + r.nombre + "' existe con "; //$NON-NLS-1$ //$NON-NLS-2$
				s += g.nombre.replaceAll(" ", "_") + " = " + f2.nombre.toLowerCase(); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				s += " en '" + rAux.nombre + "'."; //$NON-NLS-1$ //$NON-NLS-2$
				Relacion.AgnadeRestriccion(s);
			}
		}
		AgnadirAtributos(r, f);

		if (cancelado)
			return;

		clavePrimaria = clavePrimaria.substring(1,clavePrimaria.length());
		if (clavesPrimarias>1)
			clavePrimaria = "(" + clavePrimaria.replaceAll(" ", ",") + ")"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$

		Vector<String> restricciones = new Vector<String>();
		// Mirror of the rules above: min1/max1 are stated over f2's key and table, and only these
		// reach the window with step code 12.
		if (min1 > 0) {
			String s = Messages.get("compilador.verificar.toda_ocurrencia_comillas", clavePrimaria);  //$NON-NLS-1$
			s += "' en '" + rAux.nombre + "' existe"; //$NON-NLS-1$ //$NON-NLS-2$
			if (min1 == 1)
				s += " al menos 1 ocurrencia en '" + r.nombre + "'"; //$NON-NLS-1$ //$NON-NLS-2$
			else
				s += "n al menos " + min1 + " ocurrencias en '" + r.nombre + "'"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			Relacion.AgnadeRestriccion(s);
			restricciones.add(s);
		}
		if (max1 != -1) {
			String s = Messages.get("compilador.verificar.toda_ocurrencia_comillas", clavePrimaria);  //$NON-NLS-1$
			s += "' en '" + rAux.nombre + "' existen como mucho " + max1 + " ocurrencias en '" +r.nombre+"'"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			Relacion.AgnadeRestriccion(s);
			restricciones.add(s);
		}
		new VTransformacion(null, 12, f, restricciones);
	}

	/**
	 * Método que transforma una relación n-aria en sus tablas correspondientes.
	 * 
	 * @param f Relación n-aria que se va a transformar.
	 */
	private static void TransformarRelacionNariaPasos(Figura f) {
		// cardinalidades and claves are filled together, so index i of one always matches index i
		// of the other.
		Vector<Conector> cardinalidades = new Vector<Conector>();
		Vector<String> claves = new Vector<String>();
		Conector c;
		Figura fAux;
		Relacion r, rAux;
		Atributo aAux, a;
		Boolean b;
		String s, s1 = "", s2 = ""; //$NON-NLS-1$ //$NON-NLS-2$
		int clavesPrimarias = 0;

		r = new Relacion(f.nombre.replace(" ", "_"), f.identificador()); //$NON-NLS-1$ //$NON-NLS-2$

		// Agregamos los atributos a la nueva relación
		AgnadirAtributos(r, f);

		// Here the relationship's own attributes are added before any foreign key, so a cancel
		// leaves the new table without keys.
		if (cancelado)
			return;

		// For each connector, b is true when the participant's side is not exactly "1"
		// (cardinalidad in Chen notation, cardinalidadMaxima otherwise); b becomes the key flag of
		// the copied columns, so only many-sided participants form the table's key.
		for(int i = 0; i < f.numeroDeConectores(); i++) {
			c = (Conector) f.VerConector(i);

			// Según la notación (Chen-N o Min:Max) se mira una cardinalidad u otra
			if (VPrincipal.Preferencias.cardinalidad == Preferencias.CARDINALIDAD_RAZON)
				b = !c.cardinalidad.equals("1"); //$NON-NLS-1$
			else
				b = !c.cardinalidadMaxima.equals("1"); //$NON-NLS-1$

			fAux = (Figura) Figura.VerFiguraId(c.origen);
			// Only connectors whose origin figure has tipo 0 or 1 contribute columns and rules;
			// every column copied from them is esNoNulo.
			if (fAux.tipo == Figura.ENTIDAD_FUERTE || fAux.tipo == Figura.ENTIDAD_DEBIL) {
				rAux = (Relacion) Relacion.VerRelacionId(fAux.identificador());
				s = ""; //$NON-NLS-1$
				clavesPrimarias = 0;
				for(int j = 0; j < rAux.numeroDeAtributos(); j++) {
					a = (Atributo) rAux.VerAtributo(j);
					if (a.getEsClavePrimaria()) {
						clavesPrimarias++;
						s += " " + a.nombre; //$NON-NLS-1$
						aAux = new Atributo(rAux.nombre + "_" + a.nombre, a.identificador, b, a.tipo); //$NON-NLS-1$
						aAux.esNoNulo = true;
						aAux.referencia = rAux.identificador;
						r.AgnadeAjena(aAux);
					}
				}
				for(int j = 0; j < rAux.numeroDeAjenas(); j++) {
					a = (Atributo) rAux.VerAjena(j);
					if (a.getEsClavePrimaria()) {
						clavesPrimarias++;
						s += " " + a.nombre; //$NON-NLS-1$
						aAux = new Atributo(rAux.nombre + "_" + a.nombre, a.identificador, b, a.tipo); //$NON-NLS-1$
						aAux.esNoNulo = true;
						aAux.referencia = rAux.identificador;
						r.AgnadeAjena(aAux);
					}
				}
				// For table Cliente with keys id and cod, s is " id cod", replaceAll gives
				// ",id,cod", and substring(1, length) gives "id,cod", so the entry is
				// "Cliente(id,cod)"; swapping spaces for commas keeps the length, and at least one
				// key is assumed.
				s = rAux.nombre + "(" + s.replaceAll(" ", ",").substring(1, s.length()) + ")"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				claves.add(s);
				cardinalidades.add(c);
			}
		}
		Vector<String> restricciones = new Vector<String>();
		// Participation rules exist only in Min:Max notation; with Chen notation the window
		// receives an empty list.
		if (VPrincipal.Preferencias.cardinalidad != Preferencias.CARDINALIDAD_RAZON) {
			for(int i = 0; i < cardinalidades.size(); i++) {
				s2 = ""; //$NON-NLS-1$
				c = cardinalidades.elementAt(i);
				s1 = claves.elementAt(i);
				for(int j = 0; j < cardinalidades.size(); j++)
					if (i != j) s2 += "," + claves.elementAt(j);
				// For participants A, B and C with i at A, s2 is ",B(..),C(..)"; replaceFirst
				// turns the first comma into an opening bracket and the appended ")" closes it,
				// giving "(B(..),C(..))", the combination of the other participants.
				s2 = s2.replaceFirst(",", "(") + ")"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				int min = Integer.parseInt(c.cardinalidadMinima);
				int max;
				if (c.cardinalidadMaxima.equalsIgnoreCase("n")) //$NON-NLS-1$
					max = -1;
				else
					max = Integer.parseInt(c.cardinalidadMaxima);
				// With this preference on, any minimum above 0 yields a rule; with it off, only
				// minimums above 1 do, so a minimum of 1 is then left unstated.
				if (VPrincipal.Preferencias.cardinalidadParticipacionNarias == true) {
					if (min > 0) {
						s = Messages.get("compilador.verificar.cada_tupla_existe", s2);  //$NON-NLS-1$
						if (min == 1) s += " al menos 1 ocurrencia en '" + r.nombre + "'"; //$NON-NLS-1$ //$NON-NLS-2$
						else s += "n al menos " + min + " ocurrencias en '" + r.nombre + "'"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
						restricciones.add(s);
						Relacion.AgnadeRestriccion(s);
					}
				} else if (min > 1) {
					s = Messages.get("compilador.verificar.cada_tupla_existen", s2);  //$NON-NLS-1$
					s += "al menos "+min+" ocurrencias en '" + r.nombre + "'"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
					restricciones.add(s);
					Relacion.AgnadeRestriccion(s);
				}
				// A max of -1, from "n", gives no rule; a maximum of 1 uses the singular text, and
				// larger ones the plural through the appended n.
				if (max!=-1) {
					s = Messages.get("compilador.verificar.cada_tupla_existe", s2);  //$NON-NLS-1$
					if (max==1)
						s+=" como mucho 1 ocurrencia en '" + r.nombre + "'"; //$NON-NLS-1$ //$NON-NLS-2$
					else
						s+="n como mucho " + max + " ocurrencias en '" + r.nombre + "'"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
					restricciones.add(s);
					Relacion.AgnadeRestriccion(s);
				}
			}
		}
		new VTransformacion(null, 13, f, restricciones);
	}

	/**
	 * Método que transforma todas las entidades del diagrama ER en tablas.
	 */
	private static void TransformarEntidades() {
		Relacion	r;
		Figura		f, fAux;

		// Figures are walked in index order and cancelado is checked before each, so a cancel
		// keeps the tables already built.
		for(int i = 0; i < Figura.numeroDeFiguras(); i++) {

			if (cancelado)
				return;

			f = (Figura) Figura.VerFigura(i);
			// Only figures of tipo 0 or 1 become tables here; other figures are left to the
			// relationship methods.
			if (f.tipo == Figura.ENTIDAD_DEBIL || f.tipo == Figura.ENTIDAD_FUERTE) {
				if (f.participaEnGeneralizacion()) {
					fAux = f.EsSupertipo();
					// Within a generalization only a figure whose EsSupertipo is non-null triggers
					// TransformarGeneralizacion; the others get no table from this loop.
					if (fAux != null) {
						// The dialog appears unless recordar is set, and seleccion is read as it
						// stands afterwards.
						if (!recordar) new VGeneralizacion(null, f.nombre);
						TransformarGeneralizacion(fAux, seleccion);
					}
				} else {
					// Spaces in the figure name become underscores in the table name, as for
					// relationship tables.
					r = new Relacion(f.nombre.replace(" ", "_"), f.identificador()); //$NON-NLS-1$ //$NON-NLS-2$
					// Agregamos los atributos a la nueva relación
					AgnadirAtributos(r, f);
				}
			}
		}
	}

    /*
     * Turns the figures of a diagram into relational tables: generalizations, relationships and
     * aggregations each become `Relacion` objects holding `Atributo` columns. Conditions that the
     * tables cannot enforce are added as readable text through `Relacion.AgnadeRestriccion`. Every
     * method walks a `Figura`'s connectors, resolves each connector end to a figure with
     * `Figura.VerFiguraId`, and branches on that figure's `tipo`. The only state shared between
     * methods is the static `Figura` and `Relacion` registries and the `cancelado` flag.
     * `AgnadirAtributos` adds plain columns before multivalued ones, because `AtributoMultivaluado`
     * copies whatever key columns the table already holds at the moment it runs.
     */
	/**
	 * `tipo` picks a strategy. With 1, everything goes into one supertype table. With 2, there is
	 * a supertype table plus one table per subtype. With 3, there are only subtype tables. Any
	 * other value adds nothing. Subtypes are the figures at the origin of `g`'s connectors,
	 * excluding `g.supertipo()`. `g.clase` decides which restriction texts are added: any value of
	 * 2 or more adds the "at most one subtype" checks and odd values add the "at least one
	 * subtype" checks, so a `clase` of 3 adds both and 0 adds neither.
	 */
	private static void TransformarGeneralizacion(Figura g, int tipo) {
		Figura f;
		Conector c;
		Figura fAux2;
		Atributo a;
		Relacion r, rAux = null;
		switch (tipo) {
		case 1:
			f = g.supertipo();
			r = new Relacion(f.nombre.replace(" ", "_"), f.identificador());
			AgnadirAtributos(r, f);
			// A non-empty generalization name becomes an extra non-null column taking `g`'s
			// domain.
			if (g.nombre.length() > 0) {
				a = new Atributo(g.nombre.replace(" ", "_"), g.identificador(),
						false, g.dominio);
				a.esNoNulo = true;
				r.AgnadeAtributo(a);
			}
			// Two connectors means the supertype plus a single subtype. When `clase` is odd, that
			// subtype's columns are non-null wherever their connector is not optional; in every
			// other case they are all nullable.
			if ((g.numeroDeConectores() == 2) && (g.clase % 2 == 1)) {
				for (int j = 0; j < g.numeroDeConectores(); j++) {
					c = (Conector) (g.VerConector(j));
					fAux2 = (Figura) (Figura.VerFiguraId(c.origen));
					if (fAux2.identificador() != f.identificador()) {
						AgnadirAtributosSubtipoObligatorio(r, fAux2);
					}
				}
			} else {
				for (int j = 0; j < g.numeroDeConectores(); j++) {
					c = (Conector) (g.VerConector(j));
					fAux2 = (Figura) (Figura.VerFiguraId(c.origen));
					if (fAux2.identificador() != f.identificador()) {
						AgnadirAtributosSubtipo(r, fAux2);
					}
				}
			}
			// Example: `clase` 3 with four connectors (three subtypes) adds both restrictions
			// below, while `clase` 1 adds only the second.
			if ((g.clase >= 2) && (g.numeroDeConectores() > 2)) {
				String s = Messages.get("compilador.verificar.cada_tupla",
						r.nombre);
				s += "' si los atributos de un subtipo tienen valores, el resto ";
				s += Messages.get("compilador.subtiposNulos");
				Relacion.AgnadeRestriccion(s);
			}
			if ((g.clase % 2 == 1) && (g.numeroDeConectores() > 2)) {
				String s = Messages.get("compilador.verificar.cada_tupla",
						r.nombre);
				s += "' por lo menos los atributos obligatorios de alguno ";
				s += "de los subtipos son no nulos";
				Relacion.AgnadeRestriccion(s);
			}
			// Multivalued subtype attributes come last, each becoming its own table keyed by the
			// supertype key already present in `r`.
			for (int j = 0; j < g.numeroDeConectores(); j++) {
				c = (Conector) (g.VerConector(j));
				fAux2 = (Figura) (Figura.VerFiguraId(c.origen));
				if (fAux2.identificador() != f.identificador()) {
					AgnadirAtributosMultivaluadosSubtipo(r, fAux2);
				}
			}
			break;
		case 2:
			f = g.supertipo();
			r = new Relacion(f.nombre.replace(" ", "_"), f.identificador());
			AgnadirAtributos(r, f);
			if (g.nombre.length() > 0) {
				a = new Atributo(g.nombre.replace(" ", "_"), g.identificador(),
						false, g.dominio);
				a.esNoNulo = true;
				r.AgnadeAtributo(a);
			}
			int numSubtipos = 0;
			for (int j = 0; j < g.numeroDeConectores(); j++) {
				c = (Conector) (g.VerConector(j));
				fAux2 = (Figura) (Figura.VerFiguraId(c.origen));
				if (fAux2.identificador() != f.identificador()) {
					rAux = new Relacion(fAux2.nombre.replace(" ", "_"),
							fAux2.identificador());
					String clave = "";
					Figura fAux;
					// Each subtype table gets the supertype's key columns as non-null foreign keys
					// pointing to `r`. Example: keys dni and cod build ",dni,cod", which
					// `substring(1)` trims to "dni,cod" for the message.
					for (int i = 0; i < f.numeroDeConectores(); i++) {
						c = (Conector) (f.VerConector(i));
						fAux = (Figura) (Figura.VerFiguraId(c.destino));
						if ((fAux.tipo == Figura.ATRIBUTO) && (fAux.esClave)) {
							a = new Atributo(fAux.nombre.replace(" ", "_"),
									fAux.identificador(), true, fAux.dominio);
							a.esNoNulo = true;
							a.referencia = r.identificador;
							rAux.AgnadeAjena(a);
							clave += "," + a.nombre;
						}
					}
					String s = Messages.get(
							"compilador.verificar.toda_ocurrencia_parens",
							clave.substring(1));
					s += ") en '" + rAux.nombre + "' existe en '"
							+ f.nombre.replace(" ", "_") + "'";
					Relacion.AgnadeRestriccion(s);
					// Subtype columns are added after the foreign keys, so its multivalued tables
					// copy those keys.
					AgnadirAtributos(rAux, fAux2);
					numSubtipos++;
				}
			}
			String clavePrimaria = "";
			int numClaves = 0;
			for (int j = 0; j < f.numeroDeConectores(); j++) {
				c = (Conector) (f.VerConector(j));
				fAux2 = (Figura) (Figura.VerFiguraId(c.destino));
				if ((fAux2.tipo == Figura.ATRIBUTO) && (fAux2.esClave)) {
					clavePrimaria += "," + fAux2.nombre.replace(" ", "_");
					numClaves++;
				}
			}
			clavePrimaria = clavePrimaria.substring(1);
			// With a single subtype, neither "at most one" nor "at least one" applies, so
			// `numSubtipos` gates both messages.
			if ((g.clase >= 2) && (numSubtipos > 1)) {
				String s = "Verificar que para toda ocurrencia de (";
				s += clavePrimaria;
				s += ") en el supertipo '" + r.nombre
						+ "' existe, como mucho, en uno ";
				s += "de los subtipos";
				Relacion.AgnadeRestriccion(s);
			}
			if ((g.clase % 2 == 1) && (numSubtipos > 1)) {
				String s = "Verificar que para toda ocurrencia de (";
				s += clavePrimaria;
				s += ") en el supertipo '" + r.nombre
						+ "' existe en alguno ";
				s += "de los subtipos";
				Relacion.AgnadeRestriccion(s);
			}
			break;
		case 3:
			f = g.supertipo();
			// Holds the subtype table names for the pairwise restrictions below.
			java.util.Vector<String> subtipos = new java.util.Vector<String>();
			for (int j = 0; j < g.numeroDeConectores(); j++) {
				c = (Conector) (g.VerConector(j));
				fAux2 = (Figura) (Figura.VerFiguraId(c.origen));
				if (fAux2.identificador() != f.identificador()) {
					rAux = new Relacion(fAux2.nombre.replace(" ", "_"),
							fAux2.identificador());
					subtipos.add(rAux.nombre);
					// Every subtype table repeats all supertype columns, including the key.
					AgnadirAtributos(rAux, f);
					if (g.nombre.length() > 0) {
						a = new Atributo(g.nombre.replace(" ", "_"),
								g.identificador(), false, g.dominio);
						a.esNoNulo = true;
						rAux.AgnadeAtributo(a);
					}
					// Even `clase` makes every subtype-specific column nullable; odd `clase` keeps
					// the nullability from each connector's optional flag.
					if (g.clase % 2 == 0) {
						AgnadirAtributosNoNulos(rAux, fAux2);
					} else {
						AgnadirAtributos(rAux, fAux2);
					}
				}
			}
			clavePrimaria = "";
			numClaves = 0;
			for (int j = 0; j < f.numeroDeConectores(); j++) {
				c = (Conector) (f.VerConector(j));
				fAux2 = (Figura) (Figura.VerFiguraId(c.destino));
				if ((fAux2.tipo == Figura.ATRIBUTO) && (fAux2.esClave)) {
					clavePrimaria += "," + fAux2.nombre.replace(" ", "_");
					numClaves++;
				}
			}
			// Example: keys a and b give ",a,b", which becomes "(a,b)"; a single key ",a" becomes
			// "a".
			if (numClaves > 1) {
				clavePrimaria = clavePrimaria.replaceFirst(",", "(") + ")";
			} else {
				clavePrimaria = clavePrimaria.substring(1);
			}
			if ((g.clase >= 2) && (subtipos.size() > 1)) {
				// One message per unordered pair of subtypes: three subtypes give three messages
				// and four give six. The two-subtype branch yields the same single message the
				// loop would.
				if (subtipos.size() == 2) {
					String s = "Verificar que no haya una ocurrencia en '";
					s += subtipos.elementAt(0) + "' y otra en '";
					s += subtipos.elementAt(1) + "' con mismo " + clavePrimaria;
					Relacion.AgnadeRestriccion(s);
				} else {
					int i, j;
					for (i = 0; i < subtipos.size() - 1; i++) {
						for (j = i + 1; j < subtipos.size(); j++) {
							String s = "Verificar que no haya una ocurrencia en '";
							s += subtipos.elementAt(i) + "' y otra en '";
							s += subtipos.elementAt(j) + "' con mismo "
									+ clavePrimaria;
							Relacion.AgnadeRestriccion(s);
						}
					}
				}
			}
			break;
		}
	}

	/**
	 * Plain attributes (figures of `tipo` 2) are added in a first pass and `tipo` 3 figures in a
	 * second. This order is needed because `AtributoMultivaluado` copies `r`'s key columns at call
	 * time; interleaving the passes could leave a multivalued table without part of the key. An
	 * optional connector forces the column nullable. Otherwise `esNoNulo` is left as the
	 * `Atributo` constructor set it.
	 */
	private static void AgnadirAtributos(Relacion r, Figura f) {
		Conector c;
		Figura fAux;
		Atributo a;
		for (int j = 0; j < f.numeroDeConectores(); j++) {
			c = (Conector) (f.VerConector(j));
			fAux = (Figura) (Figura.VerFiguraId(c.destino));
			if (fAux.tipo == Figura.ATRIBUTO) {
				a = new Atributo(fAux.nombre.replace(" ", "_"),
						fAux.identificador(), fAux.esClave, fAux.dominio);
				if (c.opcional) {
					a.esNoNulo = false;
				}
				r.AgnadeAtributo(a);
			}
		}
		for (int j = 0; j < f.numeroDeConectores(); j++) {
			c = (Conector) (f.VerConector(j));
			fAux = (Figura) (Figura.VerFiguraId(c.destino));
			if (fAux.tipo == Figura.ATRIBUTO_MULTIVALUADO) {
				AtributoMultivaluado(r, fAux, c.opcional);
			}
		}
	}

	/**
	 * Same two passes as `AgnadirAtributos`, except every plain column is set nullable whatever
	 * its connector says.
	 */
	private static void AgnadirAtributosNoNulos(Relacion r, Figura f) {
		Conector c;
		Figura fAux;
		Atributo a;
		for (int j = 0; j < f.numeroDeConectores(); j++) {
			c = (Conector) (f.VerConector(j));
			fAux = (Figura) (Figura.VerFiguraId(c.destino));
			if (fAux.tipo == Figura.ATRIBUTO) {
				a = new Atributo(fAux.nombre.replace(" ", "_"),
						fAux.identificador(), fAux.esClave, fAux.dominio);
				a.esNoNulo = false;
				r.AgnadeAtributo(a);
			}
		}
		for (int j = 0; j < f.numeroDeConectores(); j++) {
			c = (Conector) (f.VerConector(j));
			fAux = (Figura) (Figura.VerFiguraId(c.destino));
			if (fAux.tipo == Figura.ATRIBUTO_MULTIVALUADO) {
				AtributoMultivaluado(r, fAux, c.opcional);
			}
		}
	}

	/**
	 * Only `tipo` 3 figures are handled here. Once `cancelado` is true, every remaining connector
	 * is skipped.
	 */
	private static void AgnadirAtributosMultivaluadosSubtipo(Relacion r,
			Figura f) {
		Conector c;
		Figura fAux;
		for (int j = 0; j < f.numeroDeConectores(); j++) {
			if (!cancelado) {
				c = (Conector) (f.VerConector(j));
				fAux = (Figura) (Figura.VerFiguraId(c.destino));
				if (fAux.tipo == Figura.ATRIBUTO_MULTIVALUADO) {
					AtributoMultivaluado(r, fAux, c.opcional);
				}
			}
		}
	}

	/**
	 * Subtype columns are never part of the key and are always nullable. Multivalued ones are left
	 * for `AgnadirAtributosMultivaluadosSubtipo`.
	 */
	private static void AgnadirAtributosSubtipo(Relacion r, Figura f) {
		Conector c;
		Figura fAux;
		Atributo a;
		for (int j = 0; j < f.numeroDeConectores(); j++) {
			c = (Conector) (f.VerConector(j));
			fAux = (Figura) (Figura.VerFiguraId(c.destino));
			if (fAux.tipo == Figura.ATRIBUTO) {
				a = new Atributo(fAux.nombre.replace(" ", "_"),
						fAux.identificador(), false, fAux.dominio);
				a.esNoNulo = false;
				r.AgnadeAtributo(a);
			}
		}
	}

	/**
	 * Non-null exactly when the connector is not optional. Never a key column.
	 */
	private static void AgnadirAtributosSubtipoObligatorio(Relacion r, Figura f) {
		Conector c;
		Figura fAux;
		Atributo a;
		for (int j = 0; j < f.numeroDeConectores(); j++) {
			c = (Conector) (f.VerConector(j));
			fAux = (Figura) (Figura.VerFiguraId(c.destino));
			if (fAux.tipo == Figura.ATRIBUTO) {
				a = new Atributo(fAux.nombre.replace(" ", "_"),
						fAux.identificador(), false, fAux.dominio);
				a.esNoNulo = !c.opcional;
				r.AgnadeAtributo(a);
			}
		}

	}

	/**
	 * Builds a separate table named after `f`. For every key column or key foreign column of `r`,
	 * it adds a foreign column named `r.nombre` + "_" + column, pointing to `r`. It then adds a
	 * "valor" column in `f`'s domain, created with the key flag set. Example: table Persona with
	 * key dni yields a table with Persona_dni and valor.
	 */
	private static void AtributoMultivaluado(Relacion r, Figura f, Boolean op) {
		Atributo aAux, a;
		String clavePrimaria = "";
		int clavesPrimarias = 0;
		String nombre = f.nombre.replace(" ", "_");
		Relacion rAux = new Relacion(nombre, f.identificador());
		for (int j = 0; j < r.numeroDeAtributos(); j++) {
			a = (Atributo) (r.VerAtributo(j));
			if (a.getEsClavePrimaria()) {
				clavesPrimarias++;
				clavePrimaria += " " + a.nombre;
				aAux = new Atributo(r.nombre + "_" + a.nombre,
						a.identificador, true, a.tipo);
				aAux.referencia = r.identificador;
				rAux.AgnadeAjena(aAux);
			}
		}
		for (int j = 0; j < r.numeroDeAjenas(); j++) {
			a = (Atributo) (r.VerAjena(j));
			if (a.getEsClavePrimaria()) {
				clavesPrimarias++;
				clavePrimaria += " " + a.nombre;
				aAux = new Atributo(r.nombre + "_" + a.nombre,
						a.identificador, true, a.tipo);
				aAux.referencia = r.identificador;
				rAux.AgnadeAjena(aAux);
			}
		}
		aAux = new Atributo("valor", f.identificador(), true, f.dominio);
		rAux.AgnadeAtributo(aAux);
		// A mandatory multivalued attribute needs every owner row to have at least one value.
		// Example: keys dni and cod give " dni cod", then "dni cod", then "(dni,cod)". The message
		// uses the unprefixed column names.
		if (!op) {
			clavePrimaria = clavePrimaria.substring(1, clavePrimaria.length());
			if (clavesPrimarias > 1) {
				clavePrimaria = "(" + clavePrimaria.replaceAll(" ", ",") + ")";
			}
			String s = "Verificar que para toda ocurrencia de '"
					+ (clavePrimaria);
			s += "' en '" + r.nombre + "' existe en '" + rAux.nombre + "'";
			Relacion.AgnadeRestriccion(s);
		}
	}

	/**
	 * Relationship figures named by the `dependencia` of a `tipo` 9 figure are skipped here
	 * because `TransformarAgregaciones` converts them. Figures of `tipo` 5 are processed before
	 * `tipo` 4. Only connectors whose destination is not `tipo` 2 or 3 count as participants: zero
	 * or one reports an error, two goes to the binary transform, and more goes to the n-ary one.
	 */
	private static void TransformarRelaciones() {
		int numRelaciones;
		Figura f, faux, g;
		Conector c;
		Vector v = new Vector();
		for (int j = 0; j < Figura.numeroDeFiguras(); j++) {
			g = (Figura) (Figura.VerFigura(j));
			if (g.tipo == Figura.AGREGACION) {
				v.add(g.dependencia);
			}
		}
		for (int i = 0; i < Figura.numeroDeFiguras(); i++) {
			f = (Figura) (Figura.VerFigura(i));
			if (f.tipo == Figura.RELACION_DEBIL) {
				if (!existe(f.identificador(), v)) {
					numRelaciones = 0;
					for (int j = 0; j < f.numeroDeConectores(); j++) {
						c = (Conector) (f.VerConector(j));
						faux = (Figura) (Figura.VerFiguraId(c.destino));
						if (faux.tipo != Figura.ATRIBUTO && faux.tipo != Figura.ATRIBUTO_MULTIVALUADO) {
							numRelaciones++;
						}
					}
					switch (numRelaciones) {
					case 0:
						Error(Messages
								.get("compilador.error.interrelacion_sin_conectores"));
						break;
					case 1:
						Error(Messages
								.get("compilador.error.interrelacion_solo_conector"));
						break;
					case 2:
						TransformarRelacionBinaria(f);
						break;
					default:
						TransformarRelacionNaria(f);
					}
				}
			}
		}

		for (int i = 0; i < Figura.numeroDeFiguras(); i++) {
			f = (Figura) (Figura.VerFigura(i));
			if (f.tipo == Figura.RELACION_FUERTE) {
				if (!existe(f.identificador(), v)) {
					numRelaciones = 0;
					for (int j = 0; j < f.numeroDeConectores(); j++) {
						c = (Conector) (f.VerConector(j));
						faux = (Figura) (Figura.VerFiguraId(c.destino));
						if (faux.tipo != Figura.ATRIBUTO && faux.tipo != Figura.ATRIBUTO_MULTIVALUADO) {
							numRelaciones++;
						}
					}
					switch (numRelaciones) {
					case 0:
						Error(Messages
								.get("compilador.error.interrelacion_sin_conectores"));
						break;
					case 1:
						Error(Messages
								.get("compilador.error.interrelacion_solo_conector"));
						break;
					case 2:
						TransformarRelacionBinaria(f);
						break;
					default:
						TransformarRelacionNaria(f);
					}
				}
			}
		}
	}

	/**
	 * For each `tipo` 9 figure, the relationship it depends on is converted like any other. The
	 * resulting table is then found by the relationship's id and given the aggregation's id and
	 * name, so later lookups by the aggregation's id find it. If no table was registered, it is
	 * left alone.
	 */
	private static void TransformarAgregaciones() {
		int numRelaciones;
		Figura f, faux, f2;
		Conector c;
		int aux;
		for (int i = 0; i < Figura.numeroDeFiguras(); i++) {
			f = (Figura) (Figura.VerFigura(i));
			if (f.tipo == Figura.AGREGACION) {
				aux = f.dependencia;
				f2 = (Figura) (Figura.VerFiguraId(aux));
				numRelaciones = 0;
				for (int j = 0; j < f2.numeroDeConectores(); j++) {
					c = (Conector) (f2.VerConector(j));
					faux = (Figura) (Figura.VerFiguraId(c.destino));
					if (faux.tipo != Figura.ATRIBUTO && faux.tipo != Figura.ATRIBUTO_MULTIVALUADO) {
						numRelaciones++;
					}
				}
				switch (numRelaciones) {
				case 0:
					Error(Messages
							.get("compilador.error.interrelacion_sin_conectores"));
					break;
				case 1:
					Error(Messages
							.get("compilador.error.interrelacion_solo_conector"));
					break;
				case 2:
					TransformarRelacionBinaria(f2);
					break;
				default:
					TransformarRelacionNaria(f2);
				}
				Relacion r = (Relacion) (Relacion.VerRelacionId(f2
						.identificador()));
				if (r != null) {
					r.identificador = f.identificador();
					r.nombre = f.nombre;
				}
			}
		}
	}

	/**
	 * Takes the first two connectors with either end of `tipo` 0, 1 or 9 as the two participants.
	 * Because `j` keeps counting, `f2` always comes from a later connector than `f1`. This relies
	 * on `f` having at least two such connectors.
	 */
	private static void TransformarRelacionBinaria(Figura f) {
		int j = 0;
		Figura f1 = null;
		Figura f2 = null;
		Conector c1 = null;
		Conector c2 = null;
		String s1, s2;
		while (f1 == null) {
			c1 = (Conector) (f.VerConector(j));
			f1 = (Figura) (Figura.VerFiguraId(c1.origen));
			if ((f1.tipo != Figura.ENTIDAD_FUERTE) && (f1.tipo != Figura.ENTIDAD_DEBIL) && (f1.tipo != Figura.AGREGACION)) {
				f1 = null;
			}
			if (f1 == null) {
				f1 = (Figura) (Figura.VerFiguraId(c1.destino));
				if ((f1.tipo != Figura.ENTIDAD_FUERTE) && (f1.tipo != Figura.ENTIDAD_DEBIL) && (f1.tipo != Figura.AGREGACION)) {
					f1 = null;
				}
			}
			j++;
		}
		while (f2 == null) {
			c2 = (Conector) (f.VerConector(j));
			f2 = (Figura) (Figura.VerFiguraId(c2.origen));
			if ((f2.tipo != Figura.ENTIDAD_FUERTE) && (f2.tipo != Figura.ENTIDAD_DEBIL) && (f2.tipo != Figura.AGREGACION)) {
				f2 = null;
			}
			if (f2 == null) {
				f2 = (Figura) (Figura.VerFiguraId(c2.destino));
				if ((f2.tipo != Figura.ENTIDAD_FUERTE) && (f2.tipo != Figura.ENTIDAD_DEBIL) && (f2.tipo != Figura.AGREGACION)) {
					f2 = null;
				}
			}
			j++;
		}
		// With preference 0, only the literal "1" counts as one and anything else counts as many.
		// Otherwise the maximum decides: "n" in any case, or a number above 1, counts as many.
		// Example: "3" gives n, "1" gives 1. A non-numeric value other than n makes `parseInt`
		// throw `NumberFormatException`.
		if (VPrincipal.Preferencias.cardinalidad == Preferencias.CARDINALIDAD_RAZON) {
			if (c1.cardinalidad.equals("1")) {
				s1 = "1";
			} else {
				s1 = "n";
			}
			if (c2.cardinalidad.equals("1")) {
				s2 = "1";
			} else {
				s2 = "n";
			}
		} else {
			if (c1.cardinalidadMaxima.equalsIgnoreCase("n")) {
				s1 = "n";
			} else {
				if (Integer.parseInt(c1.cardinalidadMaxima) > 1) {
					s1 = "n";
				} else {
					s1 = "1";
				}
			}
			if (c2.cardinalidadMaxima.equalsIgnoreCase("n")) {
				s2 = "n";
			} else {
				if (Integer.parseInt(c2.cardinalidadMaxima) > 1) {
					s2 = "n";
				} else {
					s2 = "1";
				}
			}
		}
		// In the mixed case, the side whose maximum is 1 is always passed first to `Relacion_1_N`,
		// whichever connector it came from.
		if (s1.equals("n")) {
			if (s2.equals("n")) {
				Relacion_N_M(f1, c1, f, c2, f2);
			} else {
				Relacion_1_N(f2, c2, f, c1, f1);
			}
		} else {
			if (s2.equals("n")) {
				Relacion_1_N(f1, c1, f, c2, f2);
			} else {
				Relacion_1_1(f1, c1, f, c2, f2);
			}
		}
	}

    /*
     * Translates one relationship figure of a diagram, linking figures f1 and f2 through connectors c1
     * and c2, into relational tables. Each method reads the minimum (and for 1:N the maximum)
     * cardinalities, then either builds a new Relacion for the relationship or picks the existing
     * table of one side as host. It copies the other side's key columns into the host as foreign keys
     * (AgnadeAjena), then hands the relationship's attributes to AgnadirAtributos. Any rule the schema
     * cannot enforce becomes a Spanish text passed to Relacion.AgnadeRestriccion. The tables of f1 and
     * f2 must already be registered, since VerRelacionId looks them up by identifier.
     */
	/**
	 * Chooses one of four mappings from the pair of minimum cardinalities; a minimum other than 0
	 * or 1 matches no branch, and nothing is generated.
	 */
	private static void Relacion_1_1(Figura f1, Conector c1, Figura f, Conector c2, Figura f2)
	{
		String clavePrimaria = "";
		int clavesPrimarias = 0;
		Preferencias preferencias = VPrincipal.Preferencias;
		int min1 = 0, min2 = 0;
		// With the cardinality preference at 0 both minimums stay 0, so the new-table branch
		// always runs; otherwise parseInt throws NumberFormatException on non-numeric connector
		// text.
		if (VPrincipal.Preferencias.cardinalidad != Preferencias.CARDINALIDAD_RAZON)
		{
			min1 = Integer.parseInt(c1.cardinalidadMinima);
			min2 = Integer.parseInt(c2.cardinalidadMinima);
		}
		// Both sides optional: the relationship gets its own table holding the keys of both sides.
		if (min1 == 0 && min2 == 0) //X e Y son opcionales
		{
			Relacion r = new Relacion(f.nombre.replace(" ", "_"), f.identificador());
			Relacion rAux = (Relacion) Relacion.VerRelacionId(f1.identificador());
			String claves = "";
			// Keys are gathered from both the plain attributes and the foreign keys of f1's table,
			// because a key column there may itself be a foreign key; each copy is named after the
			// figure, e.g. "Cliente_dni".
			for (int j = 0; j < rAux.numeroDeAtributos(); j++)
			{
				Atributo a = (Atributo) rAux.VerAtributo(j);
				if (a.getEsClavePrimaria())
				{
					Atributo aAux = new Atributo(f1.nombre + "_" + a.nombre, a.identificador, true, a.tipo);
					aAux.referencia = f1.identificador();
					r.AgnadeAjena(aAux);
					// claves builds up with a leading comma, e.g. ",Cliente_dni,Cliente_num",
					// which substring(1) later trims to "Cliente_dni,Cliente_num"; it needs at
					// least one key before that call.
					claves += "," + aAux.nombre;
				}
			}
			for (int j = 0; j < rAux.numeroDeAjenas(); j++)
			{
				Atributo a = (Atributo) rAux.VerAjena(j);
				if (a.getEsClavePrimaria())
				{
					Atributo aAux = new Atributo(f1.nombre + "_" + a.nombre, a.identificador, true, a.tipo);
					aAux.referencia = f1.identificador();
					r.AgnadeAjena(aAux);
					claves += "," + aAux.nombre;
				}
			}
			Figura g;
			// Runs only when the table registered for f1's identifier carries a different
			// identifier and f1.EsSubtipo() is non-null. The note then names the EsSupertipo of
			// that figure, e.g. "... existe con Tipo_vehiculo = coche en 'Vehiculo'." for f1 named
			// "Coche".
			if (rAux.identificador != f1.identificador() && (g = f1.EsSubtipo()) != null)
			{
				g = g.EsSupertipo();	//Nos movemos hacia arriba
				String s = "Verificar que para toda ocurrencia de " + claves.substring(1);
				s += " en '" + r.nombre + "' existe con ";
				s += g.nombre.replaceAll(" ", "_") + " = " + f1.nombre.toLowerCase();
				s += " en '" + rAux.nombre + "'.";
				Relacion.AgnadeRestriccion(s);
			}
			// claves is reset so the note for f2 lists only f2's copied keys.
			rAux = (Relacion) Relacion.VerRelacionId(f2.identificador());
			claves = "";
			for (int j = 0; j < rAux.numeroDeAtributos(); j++)
			{
				Atributo a = (Atributo) rAux.VerAtributo(j);
				if (a.getEsClavePrimaria())
				{
					Atributo aAux = new Atributo(f2.nombre + "_" + a.nombre, a.identificador, true, a.tipo);
					aAux.referencia = f2.identificador();
					r.AgnadeAjena(aAux);
					claves += "," + aAux.nombre;
				}
			}
			for (int j = 0; j < rAux.numeroDeAjenas(); j++)
			{
				Atributo a = (Atributo) rAux.VerAjena(j);
				if (a.getEsClavePrimaria())
				{
					Atributo aAux = new Atributo(f2.nombre + "_" + a.nombre, a.identificador, true, a.tipo);
					aAux.referencia = f2.identificador();
					r.AgnadeAjena(aAux);
					claves += "," + aAux.nombre;
				}
			}
			Figura g1;
			if (rAux.identificador != f2.identificador() && (g1 = f2.EsSubtipo()) != null)
			{
				g1 = g1.EsSupertipo();	//Nos movemos hacia arriba
				String s = "Verificar que para toda ocurrencia de " + claves.substring(1);
				s += " en '" + r.nombre + "' existe con ";
				s += g1.nombre.replaceAll(" ", "_") + " = " + f2.nombre.toLowerCase();
				s += " en '" + rAux.nombre + "'.";
				Relacion.AgnadeRestriccion(s);
			}
			AgnadirAtributos(r, f);
		}
		else if (min1 == 0 && min2 == 1) //X es opcional e Y es obligatoria
		{
			// Only the X side is optional: no new table; f1's table receives f2's keys as non-null
			// foreign keys, prefixed with the table name rather than the figure name. The third
			// constructor argument follows whether f.tipo is 5.
			Relacion r = (Relacion) Relacion.VerRelacionId(f1.identificador());
			Relacion rAux = (Relacion) Relacion.VerRelacionId(f2.identificador());
			String claves = "";
			for (int j = 0; j < rAux.numeroDeAtributos(); j++)
			{
				Atributo a = (Atributo) rAux.VerAtributo(j);
				if (a.getEsClavePrimaria())
				{
					Atributo aAux = new Atributo(rAux.nombre + "_" + a.nombre, a.identificador, f.tipo == Figura.RELACION_DEBIL, a.tipo);
					aAux.esNoNulo = true;
					aAux.referencia = rAux.identificador;
					r.AgnadeAjena(aAux);
					claves += "," + aAux.nombre;
				}
			}
			for (int j = 0; j < rAux.numeroDeAjenas(); j++)
			{
				Atributo a = (Atributo) rAux.VerAjena(j);
				if (a.getEsClavePrimaria())
				{
					Atributo aAux = new Atributo(rAux.nombre + "_" + a.nombre, a.identificador, f.tipo == Figura.RELACION_DEBIL, a.tipo);
					aAux.esNoNulo = true;
					aAux.referencia = rAux.identificador;
					r.AgnadeAjena(aAux);
					claves += "," + aAux.nombre;
				}
			}
			Figura g;
			// Only f2's keys were copied, so only f2 is checked for the supertype note.
			if (rAux.identificador != f2.identificador() && (g = f2.EsSubtipo()) != null)
			{
				g = g.EsSupertipo();	//Nos movemos hacia arriba
				String s = "Verificar que para toda ocurrencia de " + claves.substring(1);
				s += " en '" + r.nombre + "' existe con ";
				s += g.nombre.replaceAll(" ", "_") + " = " + f2.nombre.toLowerCase();
				s += " en '" + rAux.nombre + "'.";
				Relacion.AgnadeRestriccion(s);
			}
			AgnadirAtributos(r, f);
		}
		else if (min1 == 1 && min2 == 0) //X es obligatoria e Y es opcional
		{
			// Mirror of the previous branch: f2's table receives f1's keys.
			Relacion r = (Relacion) Relacion.VerRelacionId(f2.identificador());
			Relacion rAux = (Relacion) Relacion.VerRelacionId(f1.identificador());
			String claves = "";
			for (int j = 0; j < rAux.numeroDeAtributos(); j++)
			{
				Atributo a = (Atributo) rAux.VerAtributo(j);
				if (a.getEsClavePrimaria())
				{
					Atributo aAux = new Atributo(rAux.nombre + "_" + a.nombre, a.identificador, f.tipo == Figura.RELACION_DEBIL, a.tipo);
					aAux.esNoNulo = true;
					aAux.referencia = rAux.identificador;
					r.AgnadeAjena(aAux);
					claves += "," + aAux.nombre;
				}
			}
			for (int j = 0; j < rAux.numeroDeAjenas(); j++)
			{
				Atributo a = (Atributo) rAux.VerAjena(j);
				if (a.getEsClavePrimaria())
				{
					Atributo aAux = new Atributo(rAux.nombre + "_" + a.nombre, a.identificador, f.tipo == Figura.RELACION_DEBIL, a.tipo);
					aAux.esNoNulo = true;
					aAux.referencia = rAux.identificador;
					r.AgnadeAjena(aAux);
					claves += "," + aAux.nombre;
				}
			}
			Figura g;
			if (rAux.identificador != f1.identificador() && (g = f1.EsSubtipo()) != null)
			{
				g = g.EsSupertipo();	//Nos movemos hacia arriba
				String s = "Verificar que para toda ocurrencia de " + claves.substring(1);
				s += " en '" + r.nombre + "' existe con ";
				s += g.nombre.replaceAll(" ", "_") + " = " + f1.nombre.toLowerCase();
				s += " en '" + rAux.nombre + "'.";
				Relacion.AgnadeRestriccion(s);
			}
			AgnadirAtributos(r, f);
		}
		else if (min1 == 1 && min2 == 1) //X e Y son obligatorias
		{
			Relacion r, rAux;

			// When f.tipo is 5 and f1.tipo is 1, f1's table hosts f2's keys; in every other case
			// f2's table hosts f1's keys.
			if (f.tipo == Figura.RELACION_DEBIL)
			{//F es relacion independiente
				if (f1.tipo == Figura.ENTIDAD_DEBIL)
				{
					r = (Relacion) Relacion.VerRelacionId(f1.identificador());
					rAux = (Relacion) Relacion.VerRelacionId(f2.identificador());
				}
				else
				{
					r = (Relacion) Relacion.VerRelacionId(f2.identificador());
					rAux = (Relacion) Relacion.VerRelacionId(f1.identificador());
				}
			}
			else
			{
				r = (Relacion) Relacion.VerRelacionId(f2.identificador());
				rAux = (Relacion) Relacion.VerRelacionId(f1.identificador());
			}
			String claves = "";
			for (int j = 0; j < rAux.numeroDeAtributos(); j++)
			{
				Atributo a = (Atributo) rAux.VerAtributo(j);
				if (a.getEsClavePrimaria())
				{
					// Besides the prefixed foreign-key names, the raw key names and their count
					// are kept for the closing existence note.
					clavesPrimarias++;
					clavePrimaria += " " + a.nombre;
					Atributo aAux = new Atributo(rAux.nombre + "_" + a.nombre, a.identificador, f.tipo == Figura.RELACION_DEBIL, a.tipo);
					aAux.esNoNulo = true;
					aAux.referencia = rAux.identificador;
					r.AgnadeAjena(aAux);
					claves += "," + aAux.nombre;
				}
			}
			for (int j = 0; j < rAux.numeroDeAjenas(); j++)
			{
				Atributo a = (Atributo) rAux.VerAjena(j);
				if (a.getEsClavePrimaria())
				{
					clavesPrimarias++;
					clavePrimaria += " " + a.nombre;
					Atributo aAux = new Atributo(rAux.nombre + "_" + a.nombre, a.identificador, f.tipo == Figura.RELACION_DEBIL, a.tipo);
					aAux.esNoNulo = true;
					aAux.referencia = rAux.identificador;
					r.AgnadeAjena(aAux);
					claves += "," + aAux.nombre;
				}
			}
			Figura g;
			Figura fClave = (rAux == Relacion.VerRelacionId(f1.identificador())) ? f1 : f2;
			if (rAux.identificador != fClave.identificador() && (g = fClave.EsSubtipo()) != null)
			{
				g = g.EsSupertipo();	//Nos movemos hacia arriba
				String s = "Verificar que para toda ocurrencia de " + claves.substring(1);
				s += " en '" + r.nombre + "' existe con ";
				s += g.nombre.replaceAll(" ", "_") + " = " + fClave.nombre.toLowerCase();
				s += " en '" + rAux.nombre + "'.";
				Relacion.AgnadeRestriccion(s);
			}
			AgnadirAtributos(r, f);
			// Trims the leading space, e.g. " dni" becomes "dni"; two keys " a b" become "a b" and
			// then "(a,b)". At least one key must have been found, or substring fails.
			clavePrimaria = clavePrimaria.substring(1, clavePrimaria.length());
			if (clavesPrimarias > 1)
				clavePrimaria = "(" + clavePrimaria.replaceAll(" ", ",") + ")";
			// Because both sides are mandatory, every key of rAux must also appear in the host
			// table; only this note records that.
			String s = "Verificar que para toda ocurrencia de '" + clavePrimaria;
			s += "' en '" + rAux.nombre + "' existe en '" + r.nombre + "'";
			Relacion.AgnadeRestriccion(s);
		}
	}

	/**
	 * Maps a one-to-many relationship. A minimum of 0 on the X side gives the relationship its own
	 * table; any other minimum makes f2's table host f1's keys. The Y connector's minimum and
	 * maximum become per-key count notes.
	 */
	private static void Relacion_1_N(Figura f1, Conector c1, Figura f, Conector c2, Figura f2)
	{
		// max2 stays -1, meaning no upper bound, when cardinalities are off or the maximum is "n".
		int min1 = 0, min2 = 0, max2 = -1;
		String clavePrimaria = "";
		int clavesPrimarias = 0;
		Preferencias preferencias = VPrincipal.Preferencias;
		if (VPrincipal.Preferencias.cardinalidad != Preferencias.CARDINALIDAD_RAZON)
		{
			min1 = Integer.parseInt(c1.cardinalidadMinima);
			min2 = Integer.parseInt(c2.cardinalidadMinima);
			// equalsIgnoreCase accepts "n" or "N" as unbounded; any other text must parse as an
			// integer.
			if (!c2.cardinalidadMaxima.equalsIgnoreCase("n"))
				max2 = Integer.parseInt(c2.cardinalidadMaxima);
		}
		// The relationship gets its own table with the keys of both sides.
		if (min1 == 0) //X es opcional
		{
			Relacion r = new Relacion(f.nombre.replace(" ", "_"), f.identificador());
			Relacion rAux = (Relacion) Relacion.VerRelacionId(f1.identificador());
			String claves = "";
			for (int j = 0; j < rAux.numeroDeAtributos(); j++)
			{
				Atributo a = (Atributo) rAux.VerAtributo(j);
				if (a.getEsClavePrimaria())
				{
					// f1's copied keys receive false as the third constructor argument, while f2's
					// below receive true.
					Atributo aAux = new Atributo(f1.nombre + "_" + a.nombre, a.identificador, false, a.tipo);
					aAux.referencia = f1.identificador();
					r.AgnadeAjena(aAux);
					claves += "," + aAux.nombre;
				}
			}
			for (int j = 0; j < rAux.numeroDeAjenas(); j++)
			{
				Atributo a = (Atributo) rAux.VerAjena(j);
				if (a.getEsClavePrimaria())
				{
					Atributo aAux = new Atributo(f1.nombre + "_" + a.nombre, a.identificador, false, a.tipo);
					aAux.referencia = f1.identificador();
					r.AgnadeAjena(aAux);
					claves += "," + aAux.nombre;
				}
			}
			Figura g;
			if (rAux.identificador != f1.identificador() && (g = f1.EsSubtipo()) != null)
			{
				g = g.EsSupertipo();	//Nos movemos hacia arriba
				String s = "Verificar que para toda ocurrencia de " + claves.substring(1);
				s += " en '" + r.nombre + "' existe con ";
				s += g.nombre.replaceAll(" ", "_") + " = " + f1.nombre.toLowerCase();
				s += " en '" + rAux.nombre + "'.";
				Relacion.AgnadeRestriccion(s);
			}
			claves = "";
			rAux = (Relacion) Relacion.VerRelacionId(f2.identificador());
			for (int j = 0; j < rAux.numeroDeAtributos(); j++)
			{
				Atributo a = (Atributo) rAux.VerAtributo(j);
				if (a.getEsClavePrimaria())
				{
					// Only f2's keys are counted, so the count notes speak of occurrences of f2's
					// key in the new table.
					clavesPrimarias++;
					clavePrimaria += " " + a.nombre;
					Atributo aAux = new Atributo(f2.nombre + "_" + a.nombre, a.identificador, true, a.tipo);
					aAux.referencia = f2.identificador();
					r.AgnadeAjena(aAux);
					claves += "," + aAux.nombre;
				}
			}
			for (int j = 0; j < rAux.numeroDeAjenas(); j++)
			{
				Atributo a = (Atributo) rAux.VerAjena(j);
				if (a.getEsClavePrimaria())
				{
					clavesPrimarias++;
					clavePrimaria += " " + a.nombre;
					Atributo aAux = new Atributo(f2.nombre + "_" + a.nombre, a.identificador, true, a.tipo);
					aAux.referencia = f2.identificador();
					r.AgnadeAjena(aAux);
					claves += "," + aAux.nombre;
				}
			}
			Figura g1;
			if (rAux.identificador != f2.identificador() && (g1 = f2.EsSubtipo()) != null)
			{
				g1 = g1.EsSupertipo();	//Nos movemos hacia arriba
				String s = "Verificar que para toda ocurrencia de " + claves.substring(1);
				s += " en '" + r.nombre + "' existe con ";
				s += g1.nombre.replaceAll(" ", "_") + " = " + f2.nombre.toLowerCase();
				s += " en '" + rAux.nombre + "'.";
				Relacion.AgnadeRestriccion(s);
			}
			AgnadirAtributos(r, f);
			// Same trimming and bracketing as the 1:1 case, e.g. " x y" becomes "(x,y)"; f2's
			// table needs at least one key.
			clavePrimaria = clavePrimaria.substring(1, clavePrimaria.length());
			if (clavesPrimarias > 1)
				clavePrimaria = "(" + clavePrimaria.replaceAll(" ", ",") + ")";
			// For a minimum of 2 the appended "n" turns "existe" into "existen", giving "...
			// existen al menos 2 ocurrencias en 'R'"; a minimum of 1 keeps the singular.
			if (min2 > 0)
			{
				String s = "Verificar que para toda ocurrencia de '" + clavePrimaria;
				s += "' en '" + rAux.nombre + "' existe";
				if (min2 == 1)
					s += " al menos 1 ocurrencia en '" + r.nombre + "'";
				else
					s += "n al menos " + min2 + " ocurrencias en '" + r.nombre + "'";
				Relacion.AgnadeRestriccion(s);
			}
			// With a maximum of 5 this adds "... existen como mucho 5 ocurrencias en 'R'"; an
			// unbounded side adds nothing.
			if (max2 != -1)
			{
				String s = "Verificar que para toda ocurrencia de '" + clavePrimaria;
				s += "' en '" + rAux.nombre + "' existen como mucho " + max2 + " ocurrencias en '" + r.nombre + "'";
				Relacion.AgnadeRestriccion(s);
			}
		}
		else //X es obligatoria
		{
			// Any non-zero minimum reaches this branch: f1's keys go into f2's table as non-null
			// foreign keys, with no new table.
			Relacion r = (Relacion) Relacion.VerRelacionId(f2.identificador());
			Relacion rAux = (Relacion) Relacion.VerRelacionId(f1.identificador());
			String claves = "";
			for (int j = 0; j < rAux.numeroDeAtributos(); j++)
			{
				Atributo a = (Atributo) rAux.VerAtributo(j);
				if (a.getEsClavePrimaria())
				{
					// The raw key names come from f1's table here, so the count notes below
					// concern f1's key occurring in f2's table.
					clavesPrimarias++;
					clavePrimaria += " " + a.nombre;
					Atributo aAux = new Atributo(rAux.nombre + "_" + a.nombre, a.identificador, f.tipo == Figura.RELACION_DEBIL, a.tipo);
					aAux.esNoNulo = true;
					aAux.referencia = rAux.identificador;
					r.AgnadeAjena(aAux);
					claves += "," + aAux.nombre;
				}
			}
			for (int j = 0; j < rAux.numeroDeAjenas(); j++)
			{
				Atributo a = (Atributo) rAux.VerAjena(j);
				if (a.getEsClavePrimaria())
				{
					clavesPrimarias++;
					clavePrimaria += " " + a.nombre;
					Atributo aAux = new Atributo(rAux.nombre + "_" + a.nombre, a.identificador, f.tipo == Figura.RELACION_DEBIL, a.tipo);
					aAux.esNoNulo = true;
					aAux.referencia = rAux.identificador;
					r.AgnadeAjena(aAux);
					claves += "," + aAux.nombre;
				}
			}
			Figura g;
			if (rAux.identificador != f1.identificador() && (g = f1.EsSubtipo()) != null)
			{
				g = g.EsSupertipo();	//Nos movemos hacia arriba
				String s = "Verificar que para toda ocurrencia de " + claves.substring(1);
				s += " en '" + r.nombre + "' existe con ";
				s += g.nombre.replaceAll(" ", "_") + " = " + f1.nombre.toLowerCase();
				s += " en '" + rAux.nombre + "'.";
				Relacion.AgnadeRestriccion(s);
			}
			AgnadirAtributos(r, f);
			// Same formatting as above; requires that f1's table has at least one key.
			clavePrimaria = clavePrimaria.substring(1, clavePrimaria.length());
			if (clavesPrimarias > 1)
				clavePrimaria = "(" + clavePrimaria.replaceAll(" ", ",") + ")";
			// Same singular or plural wording as in the optional branch, built from the Y
			// connector's minimum.
			if (min2 > 0)
			{
				String s = "Verificar que para toda ocurrencia de '" + clavePrimaria;
				s += "' en '" + rAux.nombre + "' existe";
				if (min2 == 1)
					s += " al menos 1 ocurrencia en '" + r.nombre + "'";
				else
					s += "n al menos " + min2 + " ocurrencias en '" + r.nombre + "'";
				Relacion.AgnadeRestriccion(s);
			}
			if (max2 != -1)
			{
				String s = "Verificar que para toda ocurrencia de '" + clavePrimaria;
				s += "' en '" + rAux.nombre + "' existen como mucho " + max2 + " ocurrencias en '" + r.nombre + "'";
				Relacion.AgnadeRestriccion(s);
			}
		}
	}

    /*
     * Checks an entity-relationship diagram and turns parts of it into relational tables.
     * ComprobarDiagrama walks the static Figura list and sends each figure to a checker chosen by its
     * numeric type code. Depending on Preferencias.comprobacionInteractiva, each problem either opens
     * a VSolucion dialog or adds a message to erroresER. The two transformation methods build a
     * Relacion for a relationship figure: they copy the primary-key columns of the already-built
     * tables of the related entities as foreign keys, then record cardinality rules as text through
     * Relacion.AgnadeRestriccion. The public static fields are shared state that ComprobarDiagrama
     * resets on every run.
     */
  /**
   * Builds the table for the binary relationship f between f1 (through c1) and f2 (through c2).
   * The primary-key columns of each entity's table become key foreign keys, followed by f's own
   * attributes. Each cardinality becomes a constraint on the opposite entity's table: c2's limits
   * are checked against f1's keys, and c1's limits against f2's keys.
   */
  private static void Relacion_N_M(Figura f1,Conector c1,Figura f,Conector c2,Figura f2)
  {
    Relacion r,rAux;
    Atributo a,aAux;
    Figura g;
    String clavePrimaria="";
    String s,claves="";
    int clavesPrimarias=0;
    // -1 means no upper bound. With cardinalidad preference 0 both minimums stay 0 and both
    // maximums stay -1, so no cardinality constraints are produced.
    int minimo1=-1,minimo2=-1,maximo1=-1,maximo2=-1;

    // Obtiene las cardinalidades de ambos conectores
    if(VPrincipal.Preferencias.cardinalidad==Preferencias.CARDINALIDAD_RAZON)
    {
      minimo1=0;
      minimo2=0;
    }
    else
    {
      // A maximum of "n" (either case) leaves the bound at -1. Any other text must parse as an
      // integer, as must the minimums.
      minimo1=Integer.parseInt(c1.cardinalidadMinima);
      minimo2=Integer.parseInt(c2.cardinalidadMinima);
      if(!c1.cardinalidadMaxima.equalsIgnoreCase("n"))
        maximo1=Integer.parseInt(c1.cardinalidadMaxima);
      if(!c2.cardinalidadMaxima.equalsIgnoreCase("n"))
        maximo2=Integer.parseInt(c2.cardinalidadMaxima);
    }
    // Crea la relacion
    r=new Relacion(f.nombre.replace(" ","_"),f.identificador());
    // Busca las claves de la entidad origen
    rAux=(Relacion)Relacion.VerRelacionId(f1.identificador());
    // Both own attributes and inherited foreign keys are scanned, because an entity table's
    // primary key can include foreign-key columns.
    for(int j=0;j<rAux.numeroDeAtributos();j++)
    {
      a=(Atributo)rAux.VerAtributo(j);
      if(a.getEsClavePrimaria())
      {
        clavesPrimarias++;
        clavePrimaria+=" "+a.nombre;
        // Each copied column is prefixed with the entity name, e.g. key "dni" of "Alumno" becomes
        // "Alumno_dni". It is marked primary key and keeps the source type and identifier.
        aAux=new Atributo(f1.nombre+"_"+a.nombre,a.identificador,Boolean.valueOf(true),a.tipo);
        aAux.referencia=f1.identificador();
        r.AgnadeAjena(aAux);
        // claves collects the prefixed names with a leading comma, which substring(1) removes when
        // the text is used.
        claves+=","+aAux.nombre;
      }
    }
    for(int j=0;j<rAux.numeroDeAjenas();j++)
    {
      a=(Atributo)rAux.VerAjena(j);
      if(a.getEsClavePrimaria())
      {
        clavesPrimarias++;
        clavePrimaria+=" "+a.nombre;
        aAux=new Atributo(f1.nombre+"_"+a.nombre,a.identificador,Boolean.valueOf(true),a.tipo);
        aAux.referencia=f1.identificador();
        r.AgnadeAjena(aAux);
        claves+=","+aAux.nombre;
      }
    }
    // When the table found belongs to another figure and f1 is a subtype, a constraint is added.
    // It requires each key value in r to exist in that table with the column named by
    // EsSupertipo's figure equal to f1's lower-cased name.
    if(rAux.identificador!=f1.identificador())
    {
      g=f1.EsSubtipo();
      if(g!=null)
      {
        g=g.EsSupertipo();
        s="Verificar que para toda ocurrencia de "+claves.substring(1);
        s+=" en '"+r.nombre+"' existe con ";
        s+=g.nombre.replaceAll(" ","_")+" = "+f1.nombre.toLowerCase();
        s+=" en '"+rAux.nombre+"'.";
        Relacion.AgnadeRestriccion(s);
      }
    }
    // Drops the leading space and, for composite keys, wraps in parentheses: " dni curso" becomes
    // "dni curso", then "(dni,curso)". This expects at least one key column. The unprefixed
    // attribute names are used here.
    clavePrimaria=clavePrimaria.substring(1,clavePrimaria.length());
    if(clavesPrimarias>1)
      clavePrimaria="("+clavePrimaria.replaceAll(" ",",")+")";
    // The minimum of c2 limits f1's rows. For minimum 1 the text reads "existe al menos 1
    // ocurrencia"; for 2 the appended "n" makes it "existen al menos 2 ocurrencias".
    if(minimo2>0)
    {
      s="Verificar que para toda ocurrencia de '"+clavePrimaria;
      s+="' en '"+rAux.nombre+"' existe";
      if(minimo2==1)
        s+=" al menos 1 ocurrencia en '"+r.nombre+"'";
      else
        s+="n al menos "+minimo2+" ocurrencias en '"+r.nombre+"'";
      Relacion.AgnadeRestriccion(s);
    }
    // Only numeric maximums produce an upper-bound constraint.
    if(maximo2!=-1)
    {
      s="Verificar que para toda ocurrencia de '"+clavePrimaria;
      s+="' en '"+rAux.nombre+"' existen como mucho "+maximo2+" ocurrencias en '"+r.nombre+"'";
      Relacion.AgnadeRestriccion(s);
    }

    // Busca las claves de la entidad destino
    clavePrimaria="";
    clavesPrimarias=0;
    rAux=(Relacion)Relacion.VerRelacionId(f2.identificador());
    claves="";
    for(int j=0;j<rAux.numeroDeAtributos();j++)
    {
      a=(Atributo)rAux.VerAtributo(j);
      if(a.getEsClavePrimaria())
      {
        clavesPrimarias++;
        clavePrimaria+=" "+a.nombre;
        aAux=new Atributo(f2.nombre+"_"+a.nombre,a.identificador,Boolean.valueOf(true),a.tipo);
        aAux.referencia=f2.identificador();
        r.AgnadeAjena(aAux);
        claves+=","+aAux.nombre;
      }
    }
    for(int j=0;j<rAux.numeroDeAjenas();j++)
    {
      a=(Atributo)rAux.VerAjena(j);
      if(a.getEsClavePrimaria())
      {
        clavesPrimarias++;
        clavePrimaria+=" "+a.nombre;
        aAux=new Atributo(f2.nombre+"_"+a.nombre,a.identificador,Boolean.valueOf(true),a.tipo);
        aAux.referencia=f2.identificador();
        r.AgnadeAjena(aAux);
        claves+=","+aAux.nombre;
      }
    }
    if(rAux.identificador!=f2.identificador())
    {
      g=f2.EsSubtipo();
      if(g!=null)
      {
        g=g.EsSupertipo();
        s="Verificar que para toda ocurrencia de "+claves.substring(1);
        s+=" en '"+r.nombre+"' existe con ";
        s+=g.nombre.replaceAll(" ","_")+" = "+f2.nombre.toLowerCase();
        s+=" en '"+rAux.nombre+"'.";
        Relacion.AgnadeRestriccion(s);
      }
    }

    // Agnade el resto de los atributos
    AgnadirAtributos(r,f);

    // rAux is now f2's table, so c1's minimum and maximum are written as limits on f2's rows.
    clavePrimaria=clavePrimaria.substring(1,clavePrimaria.length());
    if(clavesPrimarias>1)
      clavePrimaria="("+clavePrimaria.replaceAll(" ",",")+")";
    if(minimo1>0)
    {
      s="Verificar que para toda ocurrencia de '"+clavePrimaria;
      s+="' en '"+rAux.nombre+"' existe";
      if(minimo1==1)
        s+=" al menos 1 ocurrencia en '"+r.nombre+"'";
      else
        s+="n al menos "+minimo1+" ocurrencias en '"+r.nombre+"'";
      Relacion.AgnadeRestriccion(s);
    }
    if(maximo1!=-1)
    {
      s="Verificar que para toda ocurrencia de '"+clavePrimaria;
      s+="' en '"+rAux.nombre+"' existen como mucho "+maximo1+" ocurrencias en '"+r.nombre+"'";
      Relacion.AgnadeRestriccion(s);
    }
  }

  /**
   * Builds the table for the n-ary relationship f. Its own attributes come first. Then, for each
   * connector whose origin is an entity (type 0 or 1), the entity's key columns are added as
   * not-null foreign keys. With (min,max) notation, each participant's cardinality becomes a
   * constraint on each combination of the other participants' keys.
   */
  private static void TransformarRelacionNaria(Figura f)
  {
    Relacion rAux,r;
    Atributo a,aAux;
    Conector c;
    boolean clave;
    String s,s1="",s2="";
    String clavePrimaria;
    int clavesPrimarias=0;
    // Parallel lists: index i holds the key description and the connector of the same
    // participating entity.
    Vector claves=new Vector(),cardinalidades=new Vector();

    // Crea la relacion
    r=new Relacion(f.nombre.replace(" ","_"),f.identificador());
    // Agnade todos los atributos
    AgnadirAtributos(r,f);
    // Obtiene la clave primaria de todas las entidades relacionadas en la interrelacion
    for(int i=0;i<f.numeroDeConectores();i++)
    {
      c=(Conector)f.VerConector(i);
      // Comprueba si las claves forman parte de la clave primaria
      if(VPrincipal.Preferencias.cardinalidad==Preferencias.CARDINALIDAD_RAZON)
      {
        // Con cardinalidad original
        if(c.cardinalidad.equals("1"))
          clave=false;
        else
          clave=true;
      }
      else
      {
        // Con cardinalidad (min,max)
        if(c.cardinalidadMaxima.equals("1"))
          clave=false;
        else
          clave=true;
      }
      // Agrega las claves de la entidad
      Figura fAux=(Figura)Figura.VerFiguraId(c.origen);
      if(fAux.tipo==Figura.ENTIDAD_FUERTE || fAux.tipo==Figura.ENTIDAD_DEBIL)
      {
        rAux=(Relacion)Relacion.VerRelacionId(fAux.identificador());
        clavePrimaria="";
        clavesPrimarias=0;
        for(int j=0;j<rAux.numeroDeAtributos();j++)
        {
          a=(Atributo)rAux.VerAtributo(j);
          if(a.getEsClavePrimaria())
          {
            clavesPrimarias++;
            clavePrimaria+=" "+a.nombre;
            // The prefix here is the table name (rAux.nombre), not the figure name used in
            // Relacion_N_M. The key flag comes from the cardinality test above.
            aAux=new Atributo(rAux.nombre+"_"+a.nombre,a.identificador,Boolean.valueOf(clave),a.tipo);
            // Every foreign-key column is not-null, whether or not it joins the primary key.
            aAux.esNoNulo=true;
            aAux.referencia=rAux.identificador;
            r.AgnadeAjena(aAux);
          }
        }
        for(int j=0;j<rAux.numeroDeAjenas();j++)
        {
          a=(Atributo)rAux.VerAjena(j);
          if(a.getEsClavePrimaria())
          {
            clavesPrimarias++;
            clavePrimaria+=" "+a.nombre;
            aAux=new Atributo(rAux.nombre+"_"+a.nombre,a.identificador,Boolean.valueOf(clave),a.tipo);
            aAux.esNoNulo=true;
            aAux.referencia=rAux.identificador;
            r.AgnadeAjena(aAux);
          }
        }
        // For key text " dni curso", replaceAll gives ",dni,curso" (same length), and
        // substring(1,length) gives "dni,curso". The result is "Alumno(dni,curso)".
        clavePrimaria=rAux.nombre+"("+clavePrimaria.replaceAll(" ",",").substring(1,clavePrimaria.length())+")";
        claves.add(clavePrimaria);
        cardinalidades.add(c);
      }
    }
    // Para cada entidad integrada
    if(VPrincipal.Preferencias.cardinalidad!=Preferencias.CARDINALIDAD_RAZON)
    {
      // Cardinality constraints exist only in (min,max) notation. With the original notation the
      // method stops after building columns.
      for(int i=0;i<cardinalidades.size();i++)
      {
        s2="";
        c=(Conector)cardinalidades.elementAt(i);
        s1=(String)claves.elementAt(i);
        // Joins the keys of every other participant. For A(a), B(b), C(c) and i=0, s2 is
        // ",B(b),C(c)", which replaceFirst turns into "(B(b),C(c))".
        for(int j=0;j<cardinalidades.size();j++)
          if(i!=j)
            s2+=","+(String)claves.elementAt(j);
        s2=s2.replaceFirst(",","(")+")";
        int minimo,maximo=-1;
        minimo=Integer.parseInt(c.cardinalidadMinima);
        if(c.cardinalidadMaxima.equalsIgnoreCase("n"))
          maximo=-1;
        else
          maximo=Integer.parseInt(c.cardinalidadMaxima);
        // When participation-style cardinality is on, a minimum of 1 or more gives a constraint.
        // Otherwise only minimums above 1 do, so minimum 1 adds nothing.
        if(VPrincipal.Preferencias.cardinalidadParticipacionNarias)
        {
          if(minimo>0)
          {
            s="Verificar que para cada tupla '"+s2+"' existe";
            if(minimo==1)
              s+=" al menos 1 ocurrencia en '"+r.nombre+"'";
            else
              s+="n al menos "+minimo+" ocurrencias en '"+r.nombre+"'";
            Relacion.AgnadeRestriccion(s);
          }
        }
        else
        {
          if(minimo>1)
          {
            s="Verificar que para cada tupla '"+s2+"' existen ";
            s+="al menos "+minimo+" ocurrencias en '"+r.nombre+"'";
            Relacion.AgnadeRestriccion(s);
          }
        }
        // An "n" maximum gives -1 and no constraint. A maximum of 1 uses the singular wording;
        // larger values use the plural "existen".
        if(maximo!=-1)
        {
          s="Verificar que para cada tupla '"+s2+"' existe";
          if(maximo==1)
            s+=" como mucho 1 ocurrencia en '"+r.nombre+"'";
          else
            s+="n como mucho "+maximo+" ocurrencias en '"+r.nombre+"'";
          Relacion.AgnadeRestriccion(s);
        }
      }
    }
  }

  /**
   * Shows a modal error dialog with no parent and the localized error title.
   */
  private static void Error(String s)
  {
    JOptionPane.showMessageDialog(null,s,Messages.get("error.titulo"),JOptionPane.ERROR_MESSAGE);
  }

  /**
   * Runs every check, then reports to the status panel. Figure types without a branch here are
   * skipped. When reinicio is set, the index returns to 0 and the flag is cleared, so the scan
   * starts over from the first figure. cancelado ends the loop at the next test.
   */
  public static void ComprobarDiagrama()
  {
    Figura f;
    int i;

    erroresER=new Vector();
    cancelado=false;
    reinicio=false;
    VPrincipal.PEstado.AgnadeTexto(Messages.get("compilador.comprobandoER")+"\n");
    i=0;
    while(i<Figura.numeroDeFiguras() && !cancelado)
    {
      f=(Figura)Figura.VerFigura(i);

      if(f.tipo==Figura.ENTIDAD_FUERTE)
      {
        ComprobarEntidadFuerte(f);
      }
      else if(f.tipo==Figura.ENTIDAD_DEBIL)
      {
        ComprobarEntidadDebil(f);
      }
      else if(f.tipo==Figura.RELACION_FUERTE)
      {
        ComprobarRelacionFuerte(f);
      }
      else if(f.tipo==Figura.RELACION_DEBIL)
      {
        ComprobarRelacionDebil(f);
      }
      else if(f.tipo==Figura.ATRIBUTO || f.tipo==Figura.ATRIBUTO_MULTIVALUADO)
      {
        ComprobarAtributo(f);
      }
      else if(f.tipo==Figura.GENERALIZACION)
      {
        ComprobarGeneralizacion(f);
      }

      if(reinicio)
      {
        i=0;
        reinicio=false;
      }
      else
        i++;
    }

    // Outcomes: cancelled run; no errors on a non-empty diagram, which shows a success dialog; no
    // errors on an empty diagram, which shows nothing; or errors. Errors are either listed as
    // skipped (interactive mode) or reported with a plural or singular dialog depending on the
    // count.
    if(cancelado)
      VPrincipal.PEstado.AgnadeTexto(Messages.get("compilador.canceladoER")+"\n\n");
    else if(erroresER.size()==0)
    {
      if(!Figura.figurasER.isEmpty())
      {
        VPrincipal.PEstado.AgnadeTexto(Messages.get("compilador.esquemaCorrecto")+"\n\n");
        JOptionPane.showMessageDialog(null,Messages.get("compilador.esquemaCorrecto"),Messages.get("compilador.finComprobacion"),JOptionPane.INFORMATION_MESSAGE);
      }
    }
    else
    {
      if(VPrincipal.Preferencias.comprobacionInteractiva)
      {
        VPrincipal.PEstado.AgnadeTexto(Messages.get("compilador.erroresOmitidos")+"\n");
        for(i=0;i<erroresER.size();i++)
        {
          String s=(String)erroresER.elementAt(i);
          VPrincipal.PEstado.AgnadeTexto(" *** "+s+"\n");
        }
        VPrincipal.PEstado.AgnadeTexto(Messages.get("compilador.corregirManualmente")+"\n");
      }
      else if(erroresER.size()>1)
      {
        VPrincipal.PEstado.AgnadeTexto(Messages.get("compilador.encontradosErrores",Integer.valueOf(erroresER.size()))+"\n");
        for(i=0;i<erroresER.size();i++)
        {
          String s=(String)erroresER.elementAt(i);
          VPrincipal.PEstado.AgnadeTexto(" *** "+s+"\n");
        }
        JOptionPane.showMessageDialog(null,Messages.get("compilador.encontradosErrores",Integer.valueOf(erroresER.size())),Messages.get("compilador.finComprobacion"),JOptionPane.INFORMATION_MESSAGE);
      }
      else
      {
        VPrincipal.PEstado.AgnadeTexto(Messages.get("compilador.encontradoUnError")+"\n");
        for(i=0;i<erroresER.size();i++)
        {
          String s=(String)erroresER.elementAt(i);
          VPrincipal.PEstado.AgnadeTexto(" *** "+s+"\n");
        }
        JOptionPane.showMessageDialog(null,Messages.get("compilador.encontradoUnError"),Messages.get("compilador.finComprobacion"),JOptionPane.INFORMATION_MESSAGE);
      }
    }
  }

  /**
   * A strong entity passes if any connector reaches a type-2 figure flagged esClave, or a
   * generalization in which f, located by its coordinates, is a subtype. The loop stops at the
   * first key. The non-interactive message is built from fixed text rather than Messages.
   */
  public static void ComprobarEntidadFuerte(Figura f)
  {
    Figura fAux;
    Conector c;
    Boolean clave=Boolean.valueOf(false);
    Boolean subtipo=Boolean.valueOf(false);
    int j;

    for(j=0;j<f.numeroDeConectores() && !clave;j++)
    {
      c=(Conector)f.VerConector(j);
      fAux=(Figura)Figura.VerFiguraId(c.destino);
      if(fAux.tipo==Figura.ATRIBUTO && fAux.esClave)
        clave=true;
      if(fAux.tipo==Figura.GENERALIZACION)
      {
        if(fAux.EsSubtipo(f.x,f.y))
          subtipo=true;
      }
    }
    if(!clave && !subtipo)
    {
      if(VPrincipal.Preferencias.comprobacionInteractiva)
      {
        new VSolucion(null,0,f);
      }
      else
      {
        String s="Entidad '"+f.nombre+"' no tiene clave primaria";
        erroresER.add(s);
      }
    }
  }

  /**
   * The loop continues until both a key attribute and a type-5 relationship are seen. Only a
   * missing dependency is reported, and never after cancellation. VSolucion kind 1 handles it
   * interactively.
   */
  public static void ComprobarEntidadDebil(Figura f)
  {
    Figura fAux;
    Conector c;
    Boolean clave=Boolean.valueOf(false);
    Boolean dependencia=Boolean.valueOf(false);
    Boolean subtipo=Boolean.valueOf(false);
    int j;

    for(j=0;j<f.numeroDeConectores() && (!clave || !dependencia);j++)
    {
      c=(Conector)f.VerConector(j);
      fAux=(Figura)Figura.VerFiguraId(c.destino);
      if(fAux.tipo==Figura.ATRIBUTO && fAux.esClave)
        clave=true;
      else if(fAux.tipo==Figura.RELACION_DEBIL)
        dependencia=true;
      if(fAux.tipo==Figura.GENERALIZACION)
      {
        if(fAux.EsSubtipo(f.x,f.y))
          subtipo=true;
      }
    }
    // La debil debe de tener interrelacion de dependencia obligatoriamente
    if(!dependencia && !cancelado)
    {
      if(VPrincipal.Preferencias.comprobacionInteractiva)
      {
        new VSolucion(null,1,f);
      }
      else
      {
        String s=Messages.get("compilador.noIndicoDependencia",f.nombre);
        erroresER.add(s);
      }
    }
  }

  /**
   * Counts connectors to non-attribute figures as participants. Each must pass
   * ComprobarCardinalidad, and a valid one with minimum "0" sets cardiCero. The participant count
   * then decides the outcome: 0 and 1 are errors, 2 is accepted, and 3 or more are checked against
   * the zero-minimum rule.
   */
  public static void ComprobarRelacionFuerte(Figura f)
  {
    Conector c;
    Figura fAux;
    String s;
    int numRelaciones=0;
    boolean cardiCero=false;

    for(int j=0;j<f.numeroDeConectores() && !cancelado;j++)
    {
      c=(Conector)f.VerConector(j);
      fAux=(Figura)Figura.VerFiguraId(c.destino);
      if(fAux.tipo!=Figura.ATRIBUTO && fAux.tipo!=Figura.ATRIBUTO_MULTIVALUADO)
      {
        numRelaciones++;
        // Comprueba cardinalidad de interrelaciones fuertes
        if(!c.ComprobarCardinalidad())
        {
          if(VPrincipal.Preferencias.comprobacionInteractiva)
          {
            new VSolucion(null,2,c);
          }
          else
          {
            // Connectors can point either way. When the destination is the relationship itself,
            // the origin is named so the message mentions the entity.
            if(fAux.tipo==Figura.RELACION_FUERTE)
              fAux=(Figura)Figura.VerFiguraId(c.origen);
            s="Cardinalidad erronea ("+c.cardinalidadMinima+","+c.cardinalidadMaxima+") de '"+fAux.nombre+"' en la interrelacion '"+f.nombre+"'";
            erroresER.add(s);
          }
        }
        else if(c.cardinalidadMinima.equals("0"))
          cardiCero=true;
      }
    }
    if(!cancelado)
    {
      switch(numRelaciones)
      {
        case 0:
          if(VPrincipal.Preferencias.comprobacionInteractiva)
          {
            new VSolucion(null,3,f);
          }
          else
          {
            s=Messages.get("vsolucion.error.interrelacion_sin_entidades",f.nombre);
            erroresER.add(s);
          }
          break;
        case 1:
          // Interrelacion fuerte con una sola entidad
          if(VPrincipal.Preferencias.comprobacionInteractiva)
          {
            new VSolucion(null,4,f);
          }
          else
          {
            s=Messages.get("vsolucion.error.interrelacion_simple",f.nombre);
            erroresER.add(s);
          }
          break;
        case 2:
          // Interrelacion binaria fuerte es correcta
          break;
        case 3:
          // Interrelacion ternaria fuerte
          if(!VPrincipal.Preferencias.cardinalidadParticipacionNarias && cardiCero)
          {
            if(VPrincipal.Preferencias.comprobacionInteractiva)
            {
              new VSolucion(null,14,f);
            }
            else
            {
              s=Messages.get("vsolucion.error.ternaria_cardinalidad_cero",f.nombre);
              erroresER.add(s);
            }
          }
          break;
        // With four or more participants, interactive mode always opens a dialog: kind 14 for the
        // zero-minimum case, otherwise kind 5. Non-interactive mode reports only the zero-minimum
        // case.
        default:
          // Interrelacion fuerte de N entidades
          if(VPrincipal.Preferencias.comprobacionInteractiva)
          {
            if(!VPrincipal.Preferencias.cardinalidadParticipacionNarias && cardiCero)
              new VSolucion(null,14,f);
            else
              new VSolucion(null,5,f);
          }
          else
          {
            if(!VPrincipal.Preferencias.cardinalidadParticipacionNarias && cardiCero)
            {
              s=Messages.get("vsolucion.error.naria_cardinalidad_cero",f.nombre);
              erroresER.add(s);
            }
          }
          break;
      }
    }
  }

  /**
   * Counts participants, weak-entity origins (type 1), and keeps the connector of a strong-entity
   * origin in cAux. Cardinality errors name the origin figure, because fAux is reassigned before
   * the message is built.
   */
  public static void ComprobarRelacionDebil(Figura f)
  {
    Conector c,cAux=null;
    Figura fAux;
    String s;
    int numRelaciones=0,numEntidadesDebiles=0;

    for(int j=0;j<f.numeroDeConectores() && !cancelado;j++)
    {
      c=(Conector)f.VerConector(j);
      fAux=(Figura)Figura.VerFiguraId(c.destino);
      if(fAux.tipo!=Figura.ATRIBUTO && fAux.tipo!=Figura.ATRIBUTO_MULTIVALUADO)
      {
        numRelaciones++;
        fAux=(Figura)Figura.VerFiguraId(c.origen);
        if(fAux.tipo==Figura.ENTIDAD_DEBIL)
          numEntidadesDebiles++;
        if(fAux.tipo==Figura.ENTIDAD_FUERTE)
          cAux=c;
        // Comprueba cardinalidades de interrelaciones debiles
        if(!c.ComprobarCardinalidad())
        {
          if(VPrincipal.Preferencias.comprobacionInteractiva)
          {
            new VSolucion(null,2,c);
          }
          else
          {
            s=Messages.get("vsolucion.error.cardinalidad",c.cardinalidadMinima,c.cardinalidadMaxima,fAux.nombre,f.nombre);
            erroresER.add(s);
          }
        }
      }
    }
    if(!cancelado)
    {
      switch(numRelaciones)
      {
        case 0:
          if(VPrincipal.Preferencias.comprobacionInteractiva)
          {
            new VSolucion(null,3,f);
          }
          else
          {
            s=Messages.get("vsolucion.error.interrelacion_sin_entidades",f.nombre);
            erroresER.add(s);
          }
          break;
        case 1:
          // Interrelacion debil con una sola entidad
          if(VPrincipal.Preferencias.comprobacionInteractiva)
          {
            new VSolucion(null,4,f);
          }
          else
          {
            s=Messages.get("vsolucion.error.interrelacion_simple",f.nombre);
            erroresER.add(s);
          }
          break;
        // A binary weak relationship needs at least one weak entity. With exactly one, the strong
        // side, read through cAux, must not have minimum 0. In the orientable notation, when
        // f.dependencia is positive, FlechaCorrecta must also accept the arrow. Two weak entities
        // skip both checks.
        case 2:
          if(numEntidadesDebiles==0)
          {
            // Interrelacion debil con ninguna entidad debil
            if(VPrincipal.Preferencias.comprobacionInteractiva)
            {
              new VSolucion(null,8,f);
            }
            else
            {
              s=Messages.get("vsolucion.error.interrelacion_debil_sin_entidad_debil",f.nombre);
              erroresER.add(s);
            }
          }
          else if(numEntidadesDebiles!=2)
          {
            // Comprueba la cardinalidad minima de la entidad fuerte de una interrelacion debil binaria
            if(cAux.cardinalidadMinima.equals("0"))
            {
              if(VPrincipal.Preferencias.comprobacionInteractiva)
              {
                new VSolucion(null,10,cAux);
              }
              else
              {
                fAux=(Figura)Figura.VerFiguraId(cAux.origen);
                s=Messages.get("vsolucion.error.cardinalidad_cero",fAux.nombre,f.nombre);
                erroresER.add(s);
              }
            }
            if(!cancelado && f.dependencia>0 && VPrincipal.Notacion_2.identificadoraOrientada)
              if(!f.FlechaCorrecta())
              {
                if(VPrincipal.Preferencias.comprobacionInteractiva)
                {
                  new VSolucion(null,16,f);
                }
                else
                {
                  s=Messages.get("vsolucion.error.dependencia_no_fuerte",f.nombre);
                  erroresER.add(s);
                }
              }
          }
          break;
        // More than two participants is always reported, as VSolucion kind 15 or as the
        // naria_debil message.
        default:
          // Interrelacion debil con mas de 2 entidades
          if(VPrincipal.Preferencias.comprobacionInteractiva)
          {
            new VSolucion(null,15,f);
          }
          else
          {
            s=Messages.get("vsolucion.error.naria_debil",f.nombre);
            erroresER.add(s);
          }
      }
    }
  }

    /*
     * Checks figures of an ER diagram and drives the normalization of relational schemas, all through
     * static methods that share state in static fields. The Comprobar methods count one figure's
     * connectors and either open an interactive VSolucion window or append a message to erroresER,
     * depending on the interactive-check preference. Normalizar and Normalizar2 clear the
     * VNormalizacion text buffers, clone the relations and open a window whose outcome is read back
     * from seleccion and cancelado. They then run the normal-form stages in order for one schema or
     * for all of them, and stop starting new stages once cancelado is true. A cancelled run discards
     * NormaRelacion.normalizadas; a finished one removes redundancies and opens the export window.
     */
    /*
    * Esta clase comprueba el estado de los atributos y generalizaciones del modelo ER y normaliza los esquemas.
    */
  /**
  * Informa de un error si el atributo es huérfano, es decir, no tiene ninguna conexión, o cuando tiene varios padres.
  *@param f Figura (atributo) que se comprueba.
  */
  public static void ComprobarAtributo(Figura f){
    // Exactly one connector is the only accepted case: zero means the attribute hangs from
    // nothing, and more than one means it has several parents. In non-interactive mode erroresER
    // must already hold a Vector, because the message is added to it directly.
    if(f.numeroDeConectores()==0){
      // In interactive mode nothing is added to erroresER; the VSolucion window with code 6
      // handles the orphan case instead.
      if(VPrincipal.Preferencias.comprobacionInteractiva) new VSolucion(null, 6, f);
      else{
        String s = Messages.get("vsolucion.error.atributo_huerfano", f.nombre);
        erroresER.add(s);
      }
    }
    else if(f.numeroDeConectores()>1){
      // Code 7 is the several-parents counterpart of code 6 above.
      if(VPrincipal.Preferencias.comprobacionInteractiva) new VSolucion(null, 7, f);
      else{
        String s = Messages.get("vsolucion.error.atributo_multipadre", f.nombre);
        erroresER.add(s);
      }
    }
  }

  /**
  * Comprueba que la generalización esté bien hecha, es decir que tenga las conexiones bien hechas.
  *@param f Figura (figura generalizadora) que se comprueba.
  */
  public static void ComprobarGeneralizacion(Figura f){
    // sub only records whether at least one subtype exists, while sup counts every supertype
    // connection, because having more than one supertype is itself an error.
    Boolean sub = false;
    int sup = 0;
    String s;

    // Each connector is resolved to the figure at its origin, and that figure's x,y position is
    // tested against the generalization. A neighbour can count as supertype, as subtype, or as
    // neither.
    for(int j=0 ; j<f.numeroDeConectores() ; j++){
      Conector c = (Conector)f.VerConector(j);
      Figura fAux = (Figura)Figura.VerFiguraId(c.origen);
      if(f.EsSupertipo(fAux.x,fAux.y)) sup++;
      if(f.EsSubtipo(fAux.x,fAux.y)) sub = true;
    }

    // The count picks the case: 0 supertypes gives code 11, exactly 1 passes, and 2 or more gives
    // code 12.
    switch(sup){
    case 0:
      if(VPrincipal.Preferencias.comprobacionInteractiva) new VSolucion(null, 11, f);
      else{
        s = "Generalizacion/especializacion sin supertipo";
        erroresER.add(s);
      }
      break;
    case 1:
      //La situación es correcta.
      break;
    default:
      if(VPrincipal.Preferencias.comprobacionInteractiva) new VSolucion(null, 12, f);
      else{
        s = "Generalizacion/especializacion con varios supertipos";
        erroresER.add(s);
      }
    }

    // The missing-subtype check is skipped when a VSolucion window has set cancelado or reinicio,
    // so a cancelled or restarted check never reports a second problem for this figure. Both flags
    // are Boolean objects and are unboxed here, so they must be non-null before this method runs.
    if(!cancelado && sub==false && reinicio==false){
      if(VPrincipal.Preferencias.comprobacionInteractiva) new VSolucion(null, 13, f);
      else{
        s = "Generalizacion/especializacion sin subtipos";
        erroresER.add(s);
      }
    }
  }
  /*Función Normalizar */
  /**
  * Se crea todo el sistema de ventanas que permiten elegir hasta que FN se quiere llegar, se comprueba y soluciona los problemas. Da opción de descomponer el esquema en otros.
  */
  public static void Normalizar(){
    /*Borrar buffer */
    VNormalizacion.buffer="";
    // All seven buffers are emptied so that text from an earlier run does not mix with this one.
    VNormalizacion.buffer1="";
    VNormalizacion.buffer2="";
    VNormalizacion.buffer3="";
    VNormalizacion.buffer4="";
    VNormalizacion.buffer5="";
    VNormalizacion.buffer6="";
    // The relations are cloned before any window opens; the stages below read and modify the
    // cloned set reached through VerNormalizada.
    NormaRelacion.clonar();
    // cancelado is reset before the first window because every later step reads it to decide
    // whether to continue.
    cancelado = false;
    // Window code 0 is where seleccion is read back from. If seleccion equals the number of
    // relations, every schema is normalized; any other value takes the single-schema branch.
    VNormalizacion v = new VNormalizacion(null,0);
    /*Comienzo normalización */
    if(!cancelado){
      /*Normalizamos todos los esquemas */
      if(seleccion == NormaRelacion.numeroDeRelaciones()){
        v = new VNormalizacion(null,2);
        // nivel is the number of stages run, starting from 1FN. For example, nivel 3 runs cases 0,
        // 1 and 2, that is 1FN, 2FN and 3FN. Values above 6 run no extra stages, because the
        // default case does nothing.
        int nivel = seleccion;
        int numRelaciones = NormaRelacion.numeroDeRelaciones();
        for(int k = 0; k < numRelaciones; k++){
          if(!cancelado){
            NormaRelacion r = null;
            for(int i = 0; i < nivel; i++){
              // The relation is fetched again at every level, so each stage works on whatever
              // entry sits at index k after the earlier stages have run.
              r = (NormaRelacion)NormaRelacion.VerNormalizada(k); //La siguiente Relacion
              if(!cancelado){
                switch(i){
                  case 0:
                    Normalizar1FN(r);
                    break;
                  case 1:
                    Normalizar2FN(r);
                    break;
                  case 2:
                    Normalizar3FN(r);
                    break;
                  case 3:
                    NormalizarFNBC(r);
                    break;
                  case 4:
                    Normalizar4FN(r);
                    break;
                  case 5:
                    Normalizar5FN(r);
                    break;
                  default:
                    break;
                }//fin switch
              }//fin if
            }//fin for
            // 5FN removed the relation: the next schema took its place at index k.
            if(k >= NormaRelacion.numeroDeNormalizadas() || NormaRelacion.VerNormalizada(k) != r){ k--; numRelaciones--; }
          }//fin if
        }//fin for
      }//fin if
      /*Normalizamos un esquema en concreto */
      else{
        int numRel = seleccion;
        // In this branch seleccion serves both as the index of the relation and as the number of
        // stages to run.
        NormaRelacion r = (NormaRelacion)NormaRelacion.VerNormalizada(numRel); //La siguiente Relacion
        v = new VNormalizacion(null,2);
        int nivel = seleccion;
        for(int i = 0; i < nivel; i++){
          r = (NormaRelacion)NormaRelacion.VerNormalizada(numRel); //La siguiente Relacion
          if(!cancelado){
            switch(i){
              case 0:
                Normalizar1FN(r);
                break;
              case 1:
                Normalizar2FN(r);
                break;
              case 2:
                Normalizar3FN(r);
                break;
              case 3:
                NormalizarFNBC(r);
                break;
              case 4:
                Normalizar4FN(r);
                break;
              case 5:
                Normalizar5FN(r);
                break;
              default:
                break;
            }//fin switch
          }//fin if
        }//fin for
      }//fin else
    }//fin if
    /*Borramos todos los esquemas normalizados */
    if(cancelado){
      // On cancel, the partial results are dropped by replacing the whole normalized list with an
      // empty Vector.
      NormaRelacion.normalizadas = new Vector();
    }
    else{//No hemos cancelado, se guardan esquemas normalizados.
      // Only a run that was not cancelled reaches BorrarRedundancias and the export window.
      NormaRelacion.BorrarRedundancias();
      new VExportar(null);
    }
  }
  /* Función Normalizar 1FN*/
  public static void Normalizar1FN(NormaRelacion r){
    // Window code 3 is opened without reading Dependencia.problemas afterwards, so this stage
    // never opens a follow-up window.
    new VNormalizacion(null,3, r);
  }//fin normalizar1fn
  /* Función Normalizar 2FN*/
  public static void Normalizar2FN(NormaRelacion r){
    VNormalizacion vn = new VNormalizacion(null,4,r);
    // The follow-up window (code 8) opens only when the first window has left dependencies in
    // Dependencia.problemas and the user has not cancelled. Codes 9 and 12 follow the same pattern
    // in the 3FN and 4FN stages.
    if(Dependencia.problemas.size()>0&& !cancelado){//Contiene dependencias por lo que no se encuentra el 2FN.
      vn = new VNormalizacion(null ,8, r);
    }
  }//fin normalizar2fn
  /* Función Normalizar 3FN*/
  public static void Normalizar3FN(NormaRelacion r){
    VNormalizacion vn = new VNormalizacion(null ,5, r);
    if(Dependencia.problemas.size()>0 && !cancelado){//Contiene dependencias por lo que no se encuentra el 3FN.
      vn = new VNormalizacion(null, 9, r);
    }
  }//fin normalizar3fn
  /* Función Normalizar FNBC*/
  public static void NormalizarFNBC(NormaRelacion r){
    VNormalizacion vn = new VNormalizacion(null, 6, r);
    // Unlike the other stages, this one checks for problems before checking cancelado, so
    // seleccion is reset even on a cancelled run.
    if(Dependencia.problemas.size()>0 ){//Contiene dependencias por lo que no se encuentra FNBC.
      // With seleccion preset to 3, a window that leaves it unchanged matches neither branch
      // below, and the relations stay as they are.
      seleccion = 3;//Valor inicial antes de la elección del usuario.
      if(!cancelado){
        vn = new VNormalizacion(null, 10, r);
      }
      if(!cancelado){
        // Choice 1 restores the last relation and then deletes the last entry, in that order,
        // undoing the decomposition.
        if(seleccion == 1)	{//La relación no se desmiembra, se deshacen los cambios.
          NormaRelacion.ReponerUltima();
          NormaRelacion.BorrarUltima();
        }
        // Choice 2 deletes the last entry first and then prints r followed by every other relation
        // sharing r's identifier.
        if(seleccion == 2){//El usuario desea desmembrar la relación.
          NormaRelacion.BorrarUltima();
          VNormalizacion.buffer4+="\nDescomponemos el esquema:\n"+r.imprime()+"\n";

          /*Se empieza en 1 para omitir la relación original (r)*/
          for(int i=1;i<NormaRelacion.numRelaciones(r.identificador);i++)	{
            NormaRelacion aux = (NormaRelacion)NormaRelacion.VerRelacionId(r.identificador,i);
            VNormalizacion.buffer4+=aux.imprime()+"\n";
          }
          VNormalizacion.buffer4+="\n";
        }//Fin de si deseas descomponer.
      }//fin de no cancelado.
    }//fin de hay problemas
  }//fin normalizarFNBC
  /* Función Normalizar 4FN*/
  public static void Normalizar4FN(NormaRelacion r){
    VNormalizacion vn = new VNormalizacion(null, 7,r);
    if(Dependencia.problemas.size()>0 && !cancelado){//Contiene dependencias por lo que no se encuentra el 4FN.
      vn = new VNormalizacion(null, 12,r);
    }
  }//fin normalizar4fn
  /* Función Normalizar 5FN*/
  public static void Normalizar5FN(NormaRelacion r){
    /*Para demostrar que esta en 5FN deberíamos encontrar todas las dependencias de union, y eso es muy complicado.
    *Por ello lo que hacemos es eliminar las tabla que no tienen atributos no clave y tienen 3 referencias ajenas distintas.
    */
    if(r.numeroDeAjenas()>=3){
      int refs = 0;
      int referencia = -7;//Algo que no sea una referencia.
      // refs grows each time a foreign key's reference differs from the one before it, so it
      // counts runs of equal references. For example, references 4, 4, 9, 2 give refs = 3.
      for(int i=0;i<r.numeroDeAjenas();i++){
        NormaAtributo a = (NormaAtributo)r.VerAjena(i);
        if(a.referencia!=referencia){
          referencia = a.referencia;
          refs++;
        }
      }
      // The relation qualifies only with exactly three such runs and no plain attributes.
      if((refs==3)&&(r.numeroDeAtributos()==0))	{//Cumple las características.
        new VNormalizacion(null, 11, r);
        // Cancelling, or choosing 1 in window 11, removes the last three entries with
        // BorrarUltima(3). Any other choice removes the original relation by its identifier
        // instead.
        if(cancelado) NormaRelacion.BorrarUltima(3);
        else{
          if(seleccion==1) NormaRelacion.BorrarUltima(3);
          else NormaRelacion.BorrarNormalizadaId(r.identificador);//Eliminamos el esquema original, ya ha sido descompuesto.
        }
      }
    }//Fin de numAjenas>=3
  }//fin normalizar5fn
  /*Función Normalizar2 */
  public static void Normalizar2(){
    /*Borrar buffer */
    VNormalizacion.buffer="";
    VNormalizacion.buffer1="";
    VNormalizacion.buffer2="";
    VNormalizacion.buffer3="";
    VNormalizacion.buffer4="";
    VNormalizacion.buffer5="";
    VNormalizacion.buffer6="";
    // Same setup as Normalizar: clear the buffers, clone, reset cancelado, and read the choice
    // from window 0.
    NormaRelacion.clonar();
    cancelado = false;
    VNormalizacion v = new VNormalizacion(null,0);
    /*Comienzo normalización */
    if(!cancelado){
      /*Normalizamos todos los esquemas */
      if(seleccion == NormaRelacion.numeroDeRelaciones()){
        v = new VNormalizacion(null,2);
        int nivel = seleccion;
        int numRelaciones = NormaRelacion.numeroDeRelaciones();
        for(int k = 0; k < numRelaciones; k++){
          if(!cancelado){
            // Unlike Normalizar, the relation is fetched once per schema, before its stages run,
            // and that same object is passed to every stage.
            NormaRelacion r = (NormaRelacion)NormaRelacion.VerNormalizada(k); //La siguiente Relacion
            for(int i = 0; i < nivel; i++){
              if(!cancelado){
                switch(i){
                  case 0:
                    Normalizar1FN2(r);
                    break;
                  case 1:
                    Normalizar2FN2(r);
                    break;
                  case 2:
                    Normalizar3FN2(r);
                    break;
                  case 3:
                    NormalizarFNBC2(r);
                    break;
                  case 4:
                    Normalizar4FN2(r);
                    break;
                  case 5:
                    Normalizar5FN2(r);
                    break;
                  default:
                    break;
                }//Fin switch
              }//Fin if
            }
            // 5FN removed the relation: the next schema took its place at index k.
            if(k >= NormaRelacion.numeroDeNormalizadas() || NormaRelacion.VerNormalizada(k) != r){ k--; numRelaciones--; }
          }//fin if
        }//fin for
      }//fin if
      /*Normalizamos un esquema en concreto */
      else{// No seleccionamos todos los esquemas.
        // Here too seleccion is both the relation index and the number of stages, and r is fetched
        // only once.
        NormaRelacion r = (NormaRelacion)NormaRelacion.VerNormalizada(seleccion); //La siguiente Relacion
        v = new VNormalizacion(null,2);
        for(int i=0;i<seleccion;i++)	{
          if(!cancelado){
            switch(i){
              case 0:
                Normalizar1FN2(r);
                break;
              case 1:
                Normalizar2FN2(r);
                break;
              case 2:
                Normalizar3FN2(r);
                break;
              case 3:
                NormalizarFNBC2(r);
                break;
              case 4:
                Normalizar4FN2(r);
                break;
              case 5:
                Normalizar5FN2(r);
                break;
              default:
                break;
            }//fin switch
          }//fin if
        }//fin for
      }
    }
    /*Borramos todos los esquemas normalizados */
    if(cancelado)	NormaRelacion.normalizadas = new Vector();
    else{//No hemos cancelado, se guardan esquemas normalizados.
      NormaRelacion.BorrarRedundancias();
      new VExportar(null);
    }
  }
  /*Función 1FN2 */
  public static void Normalizar1FN2(NormaRelacion r){
    // The 1FN text is appended without inspecting the relation beyond its name.
    VNormalizacion.buffer1+="El esquema '"+r.nombre+"' se encuentra en 1FN, ya que no\n";
    VNormalizacion.buffer1+="tiene campos multivaluados.\n";
  }//fin normalizar1fn2
  /*Función 2FN2 */
  public static void Normalizar2FN2(NormaRelacion nr){
    // Dependencia.problemas is replaced with a new empty Vector so that dependencies from an
    // earlier relation are not counted for this one.
    Dependencia.problemas = new Vector();
    // The result of FN2 selects the explanation: 0 and 1 mean the schema is already in 2FN, and
    // any other value leads to the dependency search.
    int aux = nr.FN2();
    if(aux==0){
      VNormalizacion.buffer2+="El esquema '"+nr.nombre+"' se encuentra en 2FN, ya que\n";
      VNormalizacion.buffer2+=Messages.get("vnormalizacion.info.2fn_cumple_atomica_2")+"\n";
    }
    else if(aux==1){
      VNormalizacion.buffer2+="El esquema '"+nr.nombre+"' se encuentra en 2FN, ya que\n";
      VNormalizacion.buffer2+="no tiene atributos no clave.\n";
    }
    else{//Se comprueban las dependencias con la clave.
      // FN2Dependencias runs before problemas is read, and any partial dependencies it reports go
      // into Dependencia.problemas.
      nr.FN2Dependencias();
      if(Dependencia.problemas.size()>0){//Hay dependencias con clave compuesta.
        VNormalizacion.buffer2+="El esquema '"+nr.nombre+"' no se encuentra en 2FN\n";
        VNormalizacion.buffer2+="debido a dependencias funcionales:\n";
        for(int i=0;i<Dependencia.problemas.size();i++)	{
          String aux2 = ((Dependencia)Dependencia.problemas.elementAt(i)).imprime();
          VNormalizacion.buffer2+=aux2+"\n";
        }
        Descomponer2FN(nr);
      }//fin de Hay dependencias con clave compuesta.
      else	{
        VNormalizacion.buffer2+="El esquema '"+nr.nombre+"' se encuentra en 2FN, ya que\n";
        VNormalizacion.buffer2+="ningún atributo no clave depende funcionalmente\n";
        VNormalizacion.buffer2+="de parte de la clave.\n";
      }
    }//fin else Se comprueban las dependencias con la clave.
  }//fin normalizar2fn2

  /**
  * Descompone nr según las dependencias parciales de Dependencia.problemas, como hace
  * Normalizar2FN2, y explica el resultado en buffer2. VNormalizacion (ventana 8) la usa en la
  * normalización paso a paso.
  */
  public static void Descomponer2FN(NormaRelacion nr){
    for(int i=0;i<Dependencia.problemas.size();i++)	{
      Dependencia d = (Dependencia)Dependencia.problemas.elementAt(i);
      // Each dependency produces a new relation named after nr plus its 1-based position. For
      // example, a schema "Emp" with two dependencies yields "Emp1" and "Emp2", both carrying
      // nr's identifier.
      NormaRelacion r = new NormaRelacion(nr.nombre+(i+1),nr.identificador);
      /*Añadir claves de dependencia a la relación*/
      for(int j=0;j<nr.numeroDeAtributos();j++)	{
        NormaAtributo a = (NormaAtributo)nr.VerAtributo(j);
        // Primary-key attributes for which existe holds against the determinant X are copied
        // as non-null foreign keys referencing nr. Both nr's attributes and its foreign keys
        // are scanned.
        if(a.esClavePrimaria&&existe(a.identificador,d.X))	{
          NormaAtributo aAux = new NormaAtributo(a.nombre,a.identificador,true);
          aAux.esNoNulo = true;
          aAux.referencia = nr.identificador;
          r.AgnadeAjena(aAux);
        }
      }
      for(int j=0;j<nr.numeroDeAjenas();j++)	{
        NormaAtributo a = (NormaAtributo)nr.VerAjena(j);
        if(a.esClavePrimaria&&existe(a.identificador,d.X))	{
          NormaAtributo aAux = new NormaAtributo(a.nombre,a.identificador,true);
          aAux.esNoNulo = true;
          aAux.referencia = nr.identificador;
          r.AgnadeAjena(aAux);
        }
      }
      /*Añadir atributos no clave de dependencia a la relación */
      for(int j=0;j<nr.numeroDeAtributos();j++)	{
        NormaAtributo a = (NormaAtributo)nr.VerAtributo(j);
        // Non-key attributes for which existe holds against Y are copied as plain attributes,
        // and they keep their original non-null flag.
        if(!a.esClavePrimaria&&existe(a.identificador,d.Y))	{
          NormaAtributo aAux = new NormaAtributo(a.nombre,a.identificador,false);
          aAux.esNoNulo = a.esNoNulo;
          r.AgnadeAtributo(aAux);
        }
      }
      for(int j=0;j<nr.numeroDeAjenas();j++)	{
        NormaAtributo a = (NormaAtributo)nr.VerAjena(j);
        if(!a.esClavePrimaria&&existe(a.identificador,d.Y))	{
          NormaAtributo aAux = new NormaAtributo(a.nombre,a.identificador,false);
          aAux.esNoNulo = a.esNoNulo;
          r.AgnadeAtributo(aAux);
        }
      }
      /*Borrar los atributos nc*/
      for(int j=0;j<d.Y.size();j++)	{
        Integer id = (Integer)d.Y.elementAt(j);
        nr.BorrarAtributo(id.intValue());
      }
    }
    /*Descomponer la relación.*/
    VNormalizacion.buffer2+="\nDescomponemos el esquema:\n";
    // The relation count is taken after all splits, so the listing includes every relation
    // created above.
    int numTablas2 = NormaRelacion.numRelaciones(nr.identificador);
    VNormalizacion.buffer2+=nr.imprime()+"\n";

    /*Se empieza en 1 para omitir la relación original (nr)*/
    for(int i=1;i<numTablas2;i++)	{
      NormaRelacion aux3 = (NormaRelacion)NormaRelacion.VerRelacionId(nr.identificador,i);
      VNormalizacion.buffer2+=aux3.imprime()+"\n";
    }
    VNormalizacion.buffer2+="\n";
  }
  /*Función 3FN2 */
  public static void Normalizar3FN2(NormaRelacion nr){
    // The count is taken at every turn, so the relations split off in this loop are checked too.
    for(int k=0;k<NormaRelacion.numRelaciones(nr.identificador);k++)	{
      Dependencia.problemas = new Vector();
      int aux;
      NormaRelacion rAux = (NormaRelacion)NormaRelacion.VerRelacionId(nr.identificador,k);
      // FN3 below 2 means 3FN already holds: 0 means there are no non-key attributes, and 1
      // selects the other fixed message.
      if((aux=rAux.FN3())<2)	{//Se cumple 3FN.
        VNormalizacion.buffer3+="El esquema '"+rAux.nombre+"' se encuentra en 3FN, ya que\n";
        if(aux==0)	VNormalizacion.buffer3+="no tiene atributos no clave.\n";
        else	VNormalizacion.buffer3+=Messages.get("vnormalizacion.info.3fn_cumple_un_noclave")+"\n";
      }
      else	{//Se comprueban las dependencias entre atributos no clave.
        rAux.FN3Dependencias();
        if(Dependencia.problemas.size()==0){//Se cumple 3FN.
          VNormalizacion.buffer3+="El esquema '"+rAux.nombre+"' se encuentra en 3FN, ya que\n";
          VNormalizacion.buffer3+=Messages.get("vnormalizacion.info.3fn_cumple_depende_1")+"\n";
          VNormalizacion.buffer3+="de un conjunto de atributos no clave.\n";
        }
        else	{//No se cumple 3FN
          VNormalizacion.buffer3+="El esquema '"+rAux.nombre+"' no se encuentra en 3FN\n";
          VNormalizacion.buffer3+="debido a dependencias funcionales:\n";
          for(int i=0;i<Dependencia.problemas.size();i++)	{
            Dependencia d = (Dependencia)Dependencia.problemas.elementAt(i);
            VNormalizacion.buffer3+=d.imprime()+"\n";
          }
        }
        Descomponer3FN(nr,rAux);
      }//fin else Se comprueban las dependencias entre atributos no clave.
    }//fin for
  }

  /**
  * Descompone rAux, uno de los esquemas con el identificador de nr, según las dependencias de
  * Dependencia.problemas, como hace Normalizar3FN2, y explica el resultado en buffer3.
  * VNormalizacion (ventana 9) la usa en la normalización paso a paso.
  */
  public static void Descomponer3FN(NormaRelacion nr, NormaRelacion rAux){
    /*Descomponer */
    for(int i=0;i<Dependencia.problemas.size();i++)	{
      Dependencia d = (Dependencia)Dependencia.problemas.elementAt(i);
      // The new name appends the current count of relations sharing nr's identifier. For
      // example, with "Emp", "Emp1" and "Emp2" present, the next one is "Emp3".
      NormaRelacion r = new NormaRelacion(nr.nombre+NormaRelacion.numRelaciones(nr.identificador),nr.identificador);
      /*Añadir claves de dependencia a la relación */
      for(int j=0;j<rAux.numeroDeAtributos();j++)	{
        NormaAtributo a = (NormaAtributo)rAux.VerAtributo(j);

        // Here the determinant X is made of non-key attributes, which become the non-null
        // foreign keys of the new relation, referencing nr.
        if(!a.esClavePrimaria&&existe(a.identificador,d.X)){
          NormaAtributo aAux = new NormaAtributo(a.nombre,a.identificador,true);
          aAux.esNoNulo = true;
          aAux.referencia = nr.identificador;
          r.AgnadeAjena(aAux);
        }
      }
      for(int j=0;j<rAux.numeroDeAjenas();j++)	{
        NormaAtributo a = (NormaAtributo)rAux.VerAjena(j);
        if(!a.esClavePrimaria&&existe(a.identificador,d.X)){
          NormaAtributo aAux = new NormaAtributo(a.nombre,a.identificador,true);
          aAux.esNoNulo = true;
          aAux.referencia = nr.identificador;
          r.AgnadeAjena(aAux);
        }
      }
      // The relation just created is removed when no determinant attribute was copied into it.
      // In that case its Y attributes stay in rAux (X went to a relation split off before, with
      // what X determines, and Normalizar3FN2 and VNormalizacion check that relation in turn).
      if(r.numeroDeAjenas()==0) NormaRelacion.BorrarUltima();//El esquema es inútil, se borra.
      else	{
        /*Añadir atributos no clave de dependencia a la relación */
        for(int j=0;j<rAux.numeroDeAtributos();j++)	{
          NormaAtributo a = (NormaAtributo)rAux.VerAtributo(j);
          if(!a.esClavePrimaria&&existe(a.identificador,d.Y))	{
            NormaAtributo aAux = new NormaAtributo(a.nombre,a.identificador,false);
            aAux.esNoNulo = a.esNoNulo;
            r.AgnadeAtributo(aAux);
          }
        }
        for(int j=0;j<rAux.numeroDeAjenas();j++)	{
          NormaAtributo a = (NormaAtributo)rAux.VerAjena(j);
          if(!a.esClavePrimaria&&existe(a.identificador,d.Y))	{
            NormaAtributo aAux = new NormaAtributo(a.nombre,a.identificador,false);
            aAux.esNoNulo = a.esNoNulo;
            r.AgnadeAtributo(aAux);
          }
        }
        /*Borrar los atributos nc */
        for(int j=0;j<d.Y.size();j++)	{
          Integer s = (Integer)d.Y.elementAt(j);
          rAux.BorrarAtributo(s.intValue());
        }
      }//fin else
    }
    // The decomposition is printed only when at least one dependency was found. The listing
    // starts from nr and then lists the relations from index 1 onward that share its
    // identifier.
    if(!Dependencia.problemas.isEmpty()){//Hay que descomponer.
      VNormalizacion.buffer3+="\nDescomponemos el esquema:\n";
      /*Descomponer la relación */
      int numTablas2 = NormaRelacion.numRelaciones(nr.identificador);
      VNormalizacion.buffer3+=nr.imprime()+"\n";

      /*Se empieza en 1 para omitir la relación original (nr) */
      for(int i=1;i<numTablas2;i++)	{
        NormaRelacion aux3 = (NormaRelacion)NormaRelacion.VerRelacionId(nr.identificador,i);
        VNormalizacion.buffer3+=aux3.imprime()+"\n";
      }
      VNormalizacion.buffer3+="\n";
    }
  }

    /*
     * Runs two groups of checks over the data model: normal-form analysis of relations, and validation
     * of a star schema of fact and dimension tables. The BCNF and 4NF routines walk every relation
     * that shares the given relation's identificador, collect offending dependencies in the shared
     * Dependencia.problemas vector, and append an explanation to VNormalizacion.buffer4 or buffer5.
     * The 4NF routine also builds and edits the decomposed relations itself. The star-schema check
     * either writes its messages into the shared erroresEstrella vector and asks the user whether to
     * continue, or, in the silent variant, returns a fresh vector of messages without any dialog.
     */
    /**
     * Checks each relation with nr's identificador for BCNF through FNBCDependencias and explains
     * the result in buffer4. For a failing relation it opens a VNormalizacion window and then acts
     * on seleccion, unless cancelado is true.
     */
    public static void NormalizarFNBC2(NormaRelacion nr) {
		// Cleared once before the loop, not once per relation, so each relation's verdict rests on
		// whatever FNBCDependencias leaves in this vector.
		Dependencia.problemas = new Vector();
		// The count is taken once, so relations added under this identificador while the loop runs
		// are not visited.
		int numTablas = NormaRelacion.numRelaciones(nr.identificador);
		for(int k=0; k<numTablas ; k++) {
			NormaRelacion rAux = (NormaRelacion) NormaRelacion.VerRelacionId(nr.identificador, k);
	
			rAux.FNBCDependencias();
			// An empty problems vector is the only test for BCNF here; its contents are the
			// dependencies that get printed.
			if (Dependencia.problemas.size()==0) {
				VNormalizacion.buffer4 += "El esquema '"+rAux.nombre+"' se encuentra en FNBC, ya que\n";
				VNormalizacion.buffer4 += "todo determinante de dependencias funcionales\n";
				VNormalizacion.buffer4 += "contiene una clave de la relacion.\n";
			} else {
				VNormalizacion.buffer4 += "El esquema '"+rAux.nombre+"' no se encuentra en FNBC\n";
				VNormalizacion.buffer4 += "debido a dependencias funcionales:\n";
				for(int i=0; i<Dependencia.problemas.size() ; i++) {
					Dependencia d = (Dependencia) Dependencia.problemas.elementAt(i);		
					VNormalizacion.buffer4 += d.imprime() +"\n";
				}
        
				// The window is given rAux and the code 13, and seleccion and cancelado are read
				// right after it is constructed.
				new VNormalizacion(null, 13, rAux);

				// Solo si la normalizacion no ha sido cancelada por el usuario
				if (!cancelado) {
					if (seleccion == 1) {
						// Order matters: ReponerUltima is called before the last relation is
						// removed by BorrarUltima.
						NormaRelacion.ReponerUltima();
						NormaRelacion.BorrarUltima();
					}
					// Se procede a la normalizacion
					if (seleccion == 2) {
						NormaRelacion.BorrarUltima();
						// Prints nr first and then the relations at index 1 and above under the
						// same identificador, so index 0 is never printed twice.
						VNormalizacion.buffer4 += "\nDescomponemos el esquema:\n"+nr.imprime() + "\n";
						for(int i=1 ; i < NormaRelacion.numRelaciones(nr.identificador); i++) {
							NormaRelacion aux = (NormaRelacion) NormaRelacion.VerRelacionId(nr.identificador, i);
							VNormalizacion.buffer4 += aux.imprime() +"\n";
						}
						VNormalizacion.buffer4 +="\n";
					}
				}
			}	   
		}
    }


	/**
	 * Checks each relation with nr's identificador for 4NF through FN4Dependencias and writes the
	 * verdict to buffer5. For each multivalued dependency X ->> Y it builds a new relation holding
	 * X as foreign keys and Y as attributes, then removes Y from the checked relation.
	 */
	public static void Normalizar4FN2(NormaRelacion nr) {
		int numTablas = NormaRelacion.numRelaciones(nr.identificador);
		for(int k=0; k<numTablas ; k++) {
			NormaRelacion rAux = (NormaRelacion) NormaRelacion.VerRelacionId(nr.identificador, k);

			// Cleared for each relation, so its verdict lists only its own dependencies.
			Dependencia.problemas = new Vector();
			rAux.FN4Dependencias();
			if (Dependencia.problemas.size()==0) {
				VNormalizacion.buffer5 += "El esquema '"+rAux.nombre+"' se encuentra en 4FN, ya que\n";
				VNormalizacion.buffer5 += "no tiene dependencias multivaluadas.\n";
			
			} else {
				VNormalizacion.buffer5 += "El esquema '"+rAux.nombre+"' no se encuentra en 4FN\n";
				VNormalizacion.buffer5 += "debido a dependencias multivaluadas:\n";
				// Imprimimos las dependencias multivaluadas en el buffer5
				for(int i=0; i<Dependencia.problemas.size() ; i++) {
					Dependencia d = (Dependencia) Dependencia.problemas.elementAt(i);		
					VNormalizacion.buffer5 += d.imprimeM() +"\n";
				}
     
				Descomponer4FN(nr, rAux);
			}
		}
    }

	/**
	 * Descompone rAux, uno de los esquemas con el identificador de nr, según las dependencias
	 * multivaluadas de Dependencia.problemas, como hace Normalizar4FN2, y explica el resultado en
	 * buffer5. VNormalizacion (ventana 12) la usa en la normalización paso a paso.
	 */
	public static void Descomponer4FN(NormaRelacion nr, NormaRelacion rAux) {
		// Dependencies are handled in order, and each one sees rAux as already stripped of
		// the Y attributes of earlier dependencies.
		for(int i=0; i<Dependencia.problemas.size() ; i++) {
			Dependencia d = (Dependencia) Dependencia.problemas.elementAt(i);
			// The name is nr's name plus the current relation count for the identifier;
			// for example, "Emp" with 2 relations gives "Emp2", so each new relation gets
			// the next number.
			NormaRelacion r = new NormaRelacion(nr.nombre+ NormaRelacion.numRelaciones(nr.identificador), nr.identificador);
			//Atributos clave primaria comun
			for(int j=0 ; j < rAux.numeroDeAtributos(); j++) {
				NormaAtributo a = (NormaAtributo) rAux.VerAtributo(j);
				if (existe(a.identificador, d.X)) {
					NormaAtributo aAux = new NormaAtributo(a.nombre, a.identificador, true);
					aAux.esNoNulo = true;
					aAux.referencia = nr.identificador;
					r.AgnadeAjena(aAux);
					a.esClavePrimaria = true;
				}
			}
			// Foreign keys of rAux are scanned the same way. After both scans r has
			// foreign keys exactly when some attribute of rAux lies in X, and otherwise it
			// is removed again with BorrarUltima as a trivial relation.
			for(int j=0 ; j < rAux.numeroDeAjenas(); j++) {
				NormaAtributo a = (NormaAtributo) rAux.VerAjena(j);
				if (existe(a.identificador, d.X)) {
					NormaAtributo aAux = new NormaAtributo(a.nombre, a.identificador, true);
					aAux.esNoNulo = true;
					aAux.referencia = a.referencia;
					r.AgnadeAjena(aAux);
					a.esClavePrimaria = true;
				}
			}
			// Si r no tiene ninguna clave primaria en comun es una relacion trivial
			if (r.numeroDeAjenas() == 0)
				NormaRelacion.BorrarUltima();
			else {
				//Atributos relacionados
				for(int j=0 ; j < rAux.numeroDeAtributos(); j++) {
					// Attributes and foreign keys of rAux that lie in Y are copied into r
					// as plain attributes and keep their own esNoNulo instead of being
					// forced to non-null.
					NormaAtributo a = (NormaAtributo) rAux.VerAtributo(j);
					if (existe(a.identificador, d.Y)) {
						NormaAtributo aAux = new NormaAtributo(a.nombre, a.identificador, true);
						aAux.esNoNulo = a.esNoNulo;
						r.AgnadeAtributo(aAux);
					}
				}
				for(int j=0 ; j < rAux.numeroDeAjenas() ; j++) {
					NormaAtributo a = (NormaAtributo) rAux.VerAjena(j);
					if (existe(a.identificador, d.Y)) {
						NormaAtributo aAux = new NormaAtributo(a.nombre, a.identificador, true);
						aAux.esNoNulo = a.esNoNulo;
						r.AgnadeAtributo(aAux);
					}
				}
				//Quitamos los atributos Y de rAux
				for(int j=0 ; j < d.Y.size() ; j++) {
					// Y holds Integer attribute identifiers, and each one is removed from
					// rAux by identifier after it has been copied into r.
					Integer s = (Integer) d.Y.elementAt(j);
					rAux.BorrarAtributo(s.intValue());
				}
			}
		}  
		VNormalizacion.buffer5 += "\nDescomponemos el esquema:\n";
		VNormalizacion.buffer5 += nr.imprime() + "\n";
		// Recounted after the loop so the printout includes the relations created above.
		int numTablas2 = NormaRelacion.numRelaciones(nr.identificador);
		for(int i=1 ; i < numTablas2 ; i++) {
			NormaRelacion aux = (NormaRelacion) NormaRelacion.VerRelacionId(nr.identificador, i);
			VNormalizacion.buffer5 += aux.imprime() + "\n";
		}
		VNormalizacion.buffer5 +="\n";
	}

    // Una relacion sin atributos propios cuyas claves ajenas forman tres grupos (cambios de
    // referencia) se sustituye por sus tres proyecciones, como hace la ventana 11 por defecto.
    public static void Normalizar5FN2(NormaRelacion r) {

		if (r.numeroDeAjenas()>= 3) {
			int refs = 0;
			// Starting value before the first comparison; the first foreign key counts as a change
			// unless its referencia is -7.
			int referencia = -7;
			for(int i=0 ; i < r.numeroDeAjenas(); i++) {
				NormaAtributo a = (NormaAtributo) r.VerAjena(i);
				// This counts changes between neighbouring keys, not distinct values. References
				// 1,1,2,3 give refs = 3, and so do 1,2,1.
				if (a.referencia != referencia) {
					referencia = a.referencia;
					refs++;
				}
			}
			if ((refs == 3) && (r.numeroDeAtributos() == 0)) {
				VNormalizacion.Informe5FN(r, Proyecciones5FN(r));
				NormaRelacion.BorrarNormalizadaId(r.identificador);
			}
		}
    }

	/**
	 * Añade a la lista normalizada las tres proyecciones de r, cada una sobre dos de sus tres grupos
	 * de claves ajenas (las seguidas con la misma referencia), y las devuelve. VNormalizacion
	 * (ventana 11) la usa en la normalización paso a paso.
	 */
	public static Vector Proyecciones5FN(NormaRelacion r) {
		Vector proyecciones=new Vector();
		Vector claves=new Vector();
		Vector clave=null;
		int referencia=-7;
		for(int i=0;i<r.numeroDeAjenas();i++){
			NormaAtributo a=(NormaAtributo)r.VerAjena(i);
			if(clave==null||a.referencia!=referencia){
				clave=new Vector();
				claves.add(clave);
				referencia=a.referencia;
			}
			clave.add(a);
		}
		int[][] pares={{0,1},{1,2},{0,2}};
		for(int p=0;p<pares.length;p++){
			NormaRelacion nr=new NormaRelacion(r.nombre+NormaRelacion.numRelaciones(r.identificador),r.identificador);
			for(int q=0;q<2;q++){
				Vector v=(Vector)claves.elementAt(pares[p][q]);
				for(int i=0;i<v.size();i++){
					NormaAtributo aAux=new NormaAtributo((NormaAtributo)v.elementAt(i));
					aAux.esClavePrimaria=true;
					nr.AgnadeAjena(aAux);
				}
			}
			proyecciones.add(nr);
		}
		return proyecciones;
	}




    // Dice si el atributo id esta en el vector v de enteros.
    public static boolean existe(int id, Vector v) {
        // Linear scan that returns on the first match; an empty vector gives false, and each
        // element must be an Integer or the cast fails.
        for (int i = 0; i < v.size(); i++) {
            Integer s2 = (Integer) v.elementAt(i);
            if (id == s2.intValue()) {
                return true;
			}
        }
        return false;
    }
    
    
    /**
     * Validates every figure of type 10 (fact table) and 11 (dimension table) and logs progress to
     * the status panel. It returns false on cancel, and with errors or no fact table it returns
     * true only if the user answers Yes to continuing. Otherwise it returns true only when
     * figurasEstrella is not empty.
     */
    public static boolean ComprobarEsquemaEstrella() {
        erroresEstrella = new Vector();
        cancelado = false;
        reinicio = false;
        boolean hayTablaHechos = false;
        
        VPrincipal.PEstado.AgnadeTexto(Messages.get("compilador.comprobandoEstrella") + "\n");
        // Para cada figura de figurasEstrella
        for (int i = 0; i < Figura.numeroDeFiguras() && !cancelado; i++) {
            Figura f = (Figura) Figura.VerFigura(i);
            // Tabla de hechos
            if (f.tipo == Figura.TABLA_HECHOS) {
                hayTablaHechos = true;
                ComprobarTablaHechos(f);
            } // Tabla de dimensiones
            else if (f.tipo == Figura.TABLA_DIMENSIONES) {
                ComprobarTablaDimensiones(f);
            }
            // Se vuelve a empezar desde la primera figura
            if (reinicio) {
               // Set to -1 because the loop's i++ runs next, so the scan resumes at index 0.
               i = -1;
               reinicio = false;
            }
        }
        if (cancelado) {
            VPrincipal.PEstado.AgnadeTexto(Messages.get("compilador.canceladoEstrella") + "\n\n");
            return false;
        } else if (erroresEstrella.size() != 0 || !hayTablaHechos) {
            if (!hayTablaHechos) {
                String s = Messages.get("compilador.estrellaNoTieneTablaHechos");
                erroresEstrella.add(s);
            }
            // The note about omitted errors is printed only when a fact table exists.
            if (hayTablaHechos) {
                VPrincipal.PEstado.AgnadeTexto(Messages.get("compilador.erroresOmitidos") + "\n");
            }
	    for (int i = 0; i < erroresEstrella.size(); i++) {
		String s = (String) erroresEstrella.elementAt(i);
		VPrincipal.PEstado.AgnadeTexto(" *** " + s + "\n");
	    }

	    int resp = JOptionPane.showConfirmDialog(
		   VPrincipal.ventana,
		   Messages.get("compilador.msg.continuar_con_errores"),
		   Messages.get("compilador.titulo.errores_detectados"),
		   JOptionPane.YES_NO_OPTION,
		   JOptionPane.WARNING_MESSAGE
	    );

	    // Only an explicit Yes continues; No or closing the dialog returns false.
	    return resp == JOptionPane.YES_OPTION;
        } else {
            if (!Figura.figurasEstrella.isEmpty()) {
                VPrincipal.PEstado.AgnadeTexto(Messages.get("compilador.estrellaCorrecta") + "\n\n");
                JOptionPane.showMessageDialog(
		    null,
		    Messages.get("compilador.estrellaCorrecta"),
		    Messages.get("compilador.finComprobacion"),
		    JOptionPane.INFORMATION_MESSAGE
		);
                return true;
            } else {
                return false;
            }
        }
    }

    /**
     * Version silenciosa de ComprobarEsquemaEstrella(): no usa la variable global erroresEstrella
     * y devuelve los errores encontrados
     */
    public static Vector ComprobarEsquemaEstrellaSilencioso(Vector figuras) {
        // Returns a new vector instead of using erroresEstrella, reads no cancel or restart flags,
        // and shows no dialogs. An empty result means the figures passed.
        Vector errores = new Vector();
        
        // Null or empty input returns only the empty-schema message, without the
        // missing-fact-table message.
        if (figuras == null || figuras.isEmpty()) {
            errores.add(Messages.get("compilador.estrellaVacia"));
            return errores;
        }

        boolean hayTablaHechos = false;
        
        // Para cada figura
        for (int i = 0; i < figuras.size(); i++) {
            Figura f = (Figura) figuras.elementAt(i);
            // Tabla de hechos
            if (f.tipo == Figura.TABLA_HECHOS) {
                hayTablaHechos = true;
                // Una tabla de hechos no puede referenciar a otra tabla de hechos
                for (int k = 0; k < f.NumeroClaves(); k++) {
                    Clave clave = (Clave) f.VerClave(k);
                    for (int r = 0; r < clave.restriccionesSize(); r++) {
                        Restriccion ref = (Restriccion) clave.restriccionAt(r);
                        for (Object objeto : figuras) {
                            Figura destino = (Figura) objeto;
                            // The destino != f comparison is by reference, so a fact table whose
                            // key refers to itself is not reported here.
                            if (destino != f && destino.tipoFigura() == Figura.TABLA_HECHOS 
                                    && destino.identificador() == ref.id()) {
                                errores.add(Messages.get("estrella.error.fact_fact") + 
                                        " (" + f.nombre() + " / " + destino.nombre() + ")");
                            }
                        }
                    }
                }
                comprobarTablaHechosSilencioso(f, errores);
            } 
            // Tabla de dimensiones
            else if (f.tipo == Figura.TABLA_DIMENSIONES) {
                comprobarTablaDimensionesSilencioso(f, errores);
            }
        }
        
        if (!hayTablaHechos) {
            errores.add(Messages.get("compilador.estrellaNoTieneTablaHechos"));
        }

        // Las claves ajenas compuestas solo se validan para la estrella activa
        if (figuras == Figura.getFigurasEstrella()) {
            Archivo.validarClavesAjenasCompuestas(figuras, errores);
        }
        
        return errores;
    }

    /**
     * Adds one message for a fact table with no keys at all, and one for each key or datum with an
     * empty domain. A type-1 key also gets a message when it has no restrictions or when a
     * resolved target key has a different domain.
     */
    private static void comprobarTablaHechosSilencioso(Figura f, Vector errores) {
                
        // No tiene clave primaria
        if (f.NumeroClaves() == 0) {
            String s = "Tabla '" + f.nombre() + "' no tiene clave primaria";
            errores.add(s);
        }
		
        // Claves
        for (int i = 0; i < f.NumeroClaves(); i++) {
            Clave c = (Clave) f.VerClave(i);
            // No tiene dominio asociado
            if (c.dominio().equals("")) {
                String s = "Clave '" + c.nombre() + "' en tabla '" + f.nombre() + 
                        "' no tiene dominio asociado";
                errores.add(s);
            }
            if (c.tipo() == Clave.CLAVE_AJENA) {
                // Clave foranea sin clave primaria relacionada
                if (c.restriccionesSize() == 0) {
                    String s = "Clave '" + c.nombre() + "' en tabla '" + f.nombre() + 
                            "' es clave ajena y no tiene clave primaria relacionada";
                    errores.add(s);
                } else {
                    for (int j = 0; j < c.restriccionesSize(); j++) {
                        Restriccion r = (Restriccion) c.restriccionAt(j);
                        // Targets are resolved through the global Figura.VerFiguraId, not through
                        // the figures passed in. A missing figure or key name is skipped without a
                        // message.
                        Figura figAux = (Figura) Figura.VerFiguraId(r.id());
                        if (figAux != null) {
                            Clave cAux = figAux.VerClaveNombre(r.nombre());
                            // Claves con distinto dominio
                            if (cAux != null && !c.dominio().equals(cAux.dominio())) {
                                String s = "Las claves '" + c.nombre() + "' en tabla '" + f.nombre() +
                                   "' y '" + cAux.nombre() + "' en tabla '" + figAux.nombre() +
                                   "' no tienen el mismo dominio";
                                errores.add(s);
                            }
                        }
                    }
                }
            }
        } 

        // Datos
        for (int j = 0; j < f.NumeroDatos(); j++) {
            Dato d = (Dato) f.VerDato(j);
            // Dato sin dominio
            if (d.dominio().equals("")) {
                String s = "Hecho '" + d.nombre() + "' en tabla '" + f.nombre() + 
                        "' no tiene dominio asociado";
                errores.add(s);
            }
        }
    }
	
    /**
     * Type 0 and type 2 keys both satisfy the primary-key requirement. Only type 0 keys are
     * counted against the limit of one, so one type 0 key plus two type 2 keys passes; domain and
     * restriction checks match the fact-table version.
     */
    private static void comprobarTablaDimensionesSilencioso(Figura f, Vector errores) {
        boolean hayClavePrimaria = false;
        int numPri = 0;
        int numPriAj = 0;
        // Claves
        for (int i = 0; i < f.NumeroClaves(); i++) {
            Clave c = (Clave) f.VerClave(i);
            if (c.tipo() == Clave.CLAVE_PRIMARIA)
                numPri++;
            if (c.tipo() == Clave.CLAVE_PRI_AJ)
                numPriAj++;
            if ((c.tipo() == Clave.CLAVE_PRIMARIA) || (c.tipo() == Clave.CLAVE_PRI_AJ))
                hayClavePrimaria = true;
            // Sin dominio
            if (c.dominio().equals("")) {
                String s = "Clave '" + c.nombre() + "' en tabla '" + f.nombre() + 
                    "' no tiene dominio asociado";
               errores.add(s);
            } 
            if (c.tipo() == Clave.CLAVE_AJENA) {
                // No tiene clave primaria relacionada
                if (c.restriccionesSize() == 0) {
                    String s = "Clave '" + c.nombre() + "' en tabla '" + f.nombre() + 
                            "' es clave ajena y no tiene clave primaria relacionada";
                    errores.add(s);
                } else {
                    for (int j = 0; j < c.restriccionesSize(); j++) {
                        Restriccion r = (Restriccion) c.restriccionAt(j);
                        Figura figAux = (Figura) Figura.VerFiguraId(r.id());
                        if (figAux != null) {
                            Clave cAux = figAux.VerClaveNombre(r.nombre());
                            // Claves con distinto dominio
                            if (cAux != null && !c.dominio().equals(cAux.dominio())) {
                                String s = "Las claves '" + c.nombre() + "' en tabla '" + f.nombre() + 
                                    "' y '" + cAux.nombre() + "' en tabla '" + figAux.nombre() + 
                                    "' no tienen el mismo dominio";
                                errores.add(s);
                            }
                        }
                    }
                }
            }
        }
        
        // Mas de una clave primaria
        if (numPri > 1) {
            // Reported once per table, after all keys have been counted.
            String s = "Tabla '" + f.nombre() + "' tiene mas de una clave primaria";
            errores.add(s);
        }
        
        // No tiene clave primaria
        if (!hayClavePrimaria) {
            String s = "Tabla '" + f.nombre() + "' no tiene clave primaria";
            errores.add(s);
        }
        
        // Datos
        for (int j = 0; j < f.NumeroDatos(); j++) {
            Dato d = (Dato) f.VerDato(j);
            // Dato sin dominio
            if (d.dominio().equals("")) {
                String s = "Atributo '" + d.nombre() + "' en tabla '" + f.nombre() + 
                        "' no tiene dominio asociado";
                errores.add(s);
            }
        }
    }

    /**
     * Adds to erroresEstrella a foreign key with no related primary key, because it has no
     * restriction or its target table or key is missing, or whose domain differs from that key's.
     * Shared by ComprobarTablaHechos and ComprobarTablaDimensiones.
     */
    private static void ComprobarClaveAjena(Figura f, Clave c) {
        // No tiene clave primaria relacionada
        if (c.restriccionesSize() == 0) {
            String s = "Clave '" + c.nombre() + "' en tabla '" + f.nombre() + 
                    "'\nEs clave ajena y no tiene clave primaria relacionada";
            erroresEstrella.add(s);
        } else {
            for (int j = 0; j < c.restriccionesSize(); j++) {
                Restriccion r = (Restriccion) c.restriccionAt(j);
                Figura figAux = (Figura) Figura.VerFiguraId(r.id());
                Clave cAux = (figAux != null) ? figAux.VerClaveNombre(r.nombre()) : null;
                if (cAux == null) {
                    String s = "Clave '" + c.nombre() + "' en tabla '" + f.nombre() +
                            "'\nEs clave ajena y no tiene clave primaria relacionada";
                    erroresEstrella.add(s);
                } else if (!c.dominio().equals(cAux.dominio())) {
                    // Clave y clave aux con distinto dominio
                    String s = "Las claves '" + c.nombre() + "' en tabla '" + 
                        f.nombre() + "' y '" + cAux.nombre() + "' en tabla: '" + 
                        figAux.nombre() + "' \nNo tienen el mismo dominio";
                    erroresEstrella.add(s);
                }
            }
        }
    }

    /**
     * Same checks as comprobarTablaHechosSilencioso, but messages go to erroresEstrella, some with
     * an embedded line break. The data check runs once, after the key loop.
     */
    public static void ComprobarTablaHechos(Figura f) {
        boolean hayClavePrimaria = false;
        
        // No tiene clave primaria
        if (f.NumeroClaves() == 0) {
            String s = "Tabla '" + f.nombre() + "' no tiene clave primaria";
            erroresEstrella.add(s);
        }
        // Clave
        for (int i = 0; i < f.NumeroClaves(); i++) { 
            Clave c = (Clave) f.VerClave(i);
            // Clave sin dominio
            if (c.dominio().equals("")) {
                String s = "Clave '" + c.nombre() + "' en tabla '" + f.nombre() + 
                        "' no tiene dominio asociado";
                erroresEstrella.add(s);
            }
            
            if (c.tipo() == Clave.CLAVE_AJENA) ComprobarClaveAjena(f, c);
        }

        // Para cada dato
        for (int j = 0; j < f.NumeroDatos(); j++) {
            Dato d = (Dato) f.VerDato(j);
            // Dato sin dominio
            if (d.dominio().equals("")) {
                String s = "Hecho '" + d.nombre() + "' en tabla '" + f.nombre +
                        "'\nNo tiene dominio asociado";
                erroresEstrella.add(s);
            }
        }
    }
	
    /**
     * Same rules as comprobarTablaDimensionesSilencioso, writing into erroresEstrella; a type-1
     * key whose target figure or key is missing is reported as having no related primary key.
     */
    public static void ComprobarTablaDimensiones(Figura f) {
        boolean hayClavePrimaria = false;
        boolean error = false;
        int numPri = 0;
        int numPriAj = 0;

        for (int i = 0; i < f.NumeroClaves(); i++) {
            Clave c = (Clave) f.VerClave(i);
            
            if (c.tipo() == Clave.CLAVE_PRIMARIA)
                numPri++;
            if (c.tipo() == Clave.CLAVE_PRI_AJ)
                numPriAj++;
            if ((c.tipo() == Clave.CLAVE_PRIMARIA) || (c.tipo() == Clave.CLAVE_PRI_AJ))
                hayClavePrimaria = true;
            // Tiene dominio sin asignar
            if (c.dominio().equals("")) {
                error = true;
                String s = "Clave '" + c.nombre() + "' en tabla '" + f.nombre() + 
                        "' no tiene dominio asociado";
                erroresEstrella.add(s);
            } 
            
            if (c.tipo() == Clave.CLAVE_AJENA) ComprobarClaveAjena(f, c);
        }
        
        // Mas de una clave primaria
         if (numPri > 1) {
            // Only type 0 keys count toward the limit of one, so type 2 keys never trigger this
            // message.
            String s = "Tabla '" + f.nombre() + "' tiene mas de una clave primaria";
            error = true;
            erroresEstrella.add(s);
        }
        
        // No tiene clave primaria
        if (!hayClavePrimaria) {
            String s = "Tabla '" + f.nombre() + "' no tiene clave primaria";
            error = true;
            erroresEstrella.add(s);
        }
        
        // Para cada dato
        for (int j = 0; j < f.NumeroDatos(); j++) {
            Dato d = (Dato) f.VerDato(j);
            // Dato sin dominio asociado
            if (d.dominio().equals("")) {
                String s = "Atributo '" + d.nombre() + "' en tabla '" + f.nombre + 
                        "'\nNo tiene dominio asociado";
                error = true;
                erroresEstrella.add(s);
            }
        }
    }       
    
}
