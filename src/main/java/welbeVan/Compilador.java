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

import paneles.PanelDeTablas;
import ventanas.VPrincipal;
import ventanas.VTransformacion;

/**
 * All members are static, so every compile shares and overwrites the same flags and error list;
 * creating an instance only resets erroresER.
 */
public class Compilador {
    /**
     * Must be empty for either compile to transform anything; its size is tested right after
     * ComprobarDiagrama.
     */
    public static Vector erroresER;
    public static Vector erroresEstrella;
    /**
     * Unboxed by every check, so it must hold a value before any compile runs; once true, every
     * following step-by-step action is skipped.
     */
    public static Boolean cancelado;
    public static Boolean reinicio;
    public static Boolean recordar;
    /**
     * Read by TransformarEntidadesPasoAPaso as the case of TransformarGeneralizacionPasos: 1
     * builds one relation for the supertype, 2 one per subtype plus the supertype, 3 one per
     * subtype with the supertype's attributes copied in; any other value builds nothing for that
     * generalization.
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
            GUIPaneles.Paneles.CambiarPanel(0);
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
                    GUIPaneles.Paneles.CambiarPanel(0);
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
                if (f.tipo == 1
                        || f.tipo == 0) {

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
                            if (fAux.tipo == 2 && fAux.esClave) {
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
                        if (fAux2.tipo == 2 && fAux2.esClave) {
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
                            if (!cancelado) AgnadirAtributosMultivaluadosSubtipoPasos(rAux, fAux2);
                        }
                    }
                }
                if (!cancelado) AgnadirAtributosMultivaluadosSubtipoPasos(rAux, f);

                if (!cancelado) {
                    String clavePrimaria = "";
                    int numClaves = 0;
                    for (j = 0; j < f.numeroDeConectores(); j++) {
                        c = (Conector) f.VerConector(j);
                        fAux2 = (Figura) Figura.VerFiguraId(c.destino);
                        if (fAux2.tipo == 2 && fAux2.esClave) {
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
            if (fAux.tipo == 2) {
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
            if (fAux.tipo == 2) {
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
                if (fAux.tipo == 3) {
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
                if (fAux.tipo == 3) {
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
            if (fAux.tipo == 2) {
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
            if (fAux.tipo == 2) {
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
                if (f.tipo == 9) {
                    int aux = f.dependencia;
                    Figura f2 = (Figura) Figura.VerFiguraId(aux);
                    numRelaciones = 0;
                    // Counts the participants by skipping tipo 2 and 3 destinations: 0 or 1 is
                    // reported through Error, 2 is binary, 3 or more is n-ary.
                    for (j = 0; j < f2.numeroDeConectores(); j++) {
                        c = (Conector) f2.VerConector(j);
                        faux = (Figura) Figura.VerFiguraId(c.destino);
                        if (faux.tipo != 2 && faux.tipo != 3) {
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
            if (g.tipo == 9) {
                v.add(g.dependencia);
            }
        }

        for (int i = 0; i < Figura.numeroDeFiguras(); i++) {
            if (!cancelado) {
                Figura f = (Figura) Figura.VerFigura(i);
                if (f.tipo == 5 && !existe(f.identificador(), v)) {

                    numRelaciones = 0;
                    for (int j = 0; j < f.numeroDeConectores(); j++) {
                        c = (Conector) f.VerConector(j);
                        faux = (Figura) Figura.VerFiguraId(c.destino);
                        if (faux.tipo != 2 && faux.tipo != 3) {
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
                if (f.tipo == 4 && !existe(f.identificador(), v)) {
                    numRelaciones = 0;
                    for (int j = 0; j < f.numeroDeConectores(); j++) {
                        c = (Conector) f.VerConector(j);
                        faux = (Figura) Figura.VerFiguraId(c.destino);
                        if (faux.tipo != 2 && faux.tipo != 3) {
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
    
}
