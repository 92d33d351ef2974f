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
package welbeVan;

import java.util.Vector;
import ventanas.VPrincipal;
import ventanas.VTransformacion;

/**
 * Every member is static, so the two shared fields hold state across all transformations and
 * dialogs.
 */
public class Compilador {               //  Clase encargada de la conversión de diagramas E/R a modelos relacionales.

    /**
     * Read after AgnadirAtributos runs. When true, the result dialog is not opened, and in the
     * mandatory 1:1 case the key constraint is not recorded either.
     */
    public static Boolean cancelado;
    /**
     * Read right after the choice dialog in the mandatory 1:1 case. The value 2 makes f2's
     * relation receive the keys, and any other value makes f1's relation receive them.
     */
    public static int seleccion;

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
            if(f1.tipo!=0 && f1.tipo!=1 &&f1.tipo!=9) {
                f1 = null;
            }
            if(f1==null) {
                f1=(Figura) Figura.VerFiguraId(c1.destino);
                if(f1.tipo!=0 && f1.tipo!=1 &&f1.tipo!=9) {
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
            if(f2.tipo!=0 && f2.tipo!=1 && f2.tipo!=9) {
                f2=null;
            }
            if(f2==null) {
                f2=(Figura) Figura.VerFiguraId(c2.destino);
                if(f2.tipo!=0 &&f2.tipo!=1 && f2.tipo!=9) {
                    f2=null;
                }
            }
            atri++;
        }

        String c_1, c_2;

        // In cardinality mode 0 only the plain cardinalidad text counts: exactly "1" gives "1",
        // and anything else gives "n".
        if(VPrincipal.Preferencias.cardinalidad==0) {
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
        String surro="";    //  Variables para mostrar mensajes en pantalla con la clave primaria.
        // Counts the key columns copied in the mandatory 1:1 case, which decides whether surro is
        // wrapped in parentheses.
        int surros=0;
        int cm11=0, cm12=0;
        // Cardinalidades mínimas
        if(VPrincipal.Preferencias.cardinalidad==0) {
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
                    Atributo a2 = new Atributo(r2.nombre+"_"+a.nombre,a.identificador,f.tipo==5,a.tipo);
                    a2.esNoNulo=true;
                    a2.referencia=r2.identificador;
                    r.AgnadeAjena(a2);
                    resulta=resulta+","+a2.nombre;
                }
            }
            for(int i=0; i<r2.numeroDeAjenas(); i++) {
                Atributo a = (Atributo) r2.VerAjena(i);
                if(a.getEsClavePrimaria()) {
                    Atributo a2 = new Atributo(r2.nombre+"_"+a.nombre,a.identificador,f.tipo==5,a.tipo);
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
                    Atributo a2 = new Atributo(r2.nombre+"_"+a.nombre,a.identificador,f.tipo==5,a.tipo);
                    a2.esNoNulo=true;
                    a2.referencia=r2.identificador;
                    r.AgnadeAjena(a2);
                    resulta=resulta+","+a2.nombre;
                }
            }
            for(int i=0; i<r2.numeroDeAjenas(); i++) {
                Atributo a = (Atributo) r2.VerAjena(i);
                if(a.getEsClavePrimaria()) {
                    Atributo a2 = new Atributo(r2.nombre+"_"+a.nombre,a.identificador,f.tipo==5,a.tipo);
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
            if(f.tipo==5) {
                if(f1.tipo==1) {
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
                    // surro collects the plain key names, without the relation prefix, for the
                    // constraint message.
                    surros++;
                    surro=surro+" "+a.nombre;
                    Atributo a2 = new Atributo(r2.nombre+"_"+a.nombre,a.identificador,f.tipo==5,a.tipo);
                    a2.esNoNulo=true;
                    a2.referencia=r2.identificador;
                    r.AgnadeAjena(a2);
                    resulta=resulta+","+a2.nombre;
                }
            }
            for(int i=0; i<r2.numeroDeAjenas(); i++) {
                Atributo a = (Atributo) r2.VerAjena(i);
                if(a.getEsClavePrimaria()) {
                    surros++;
                    surro=surro+" "+a.nombre;
                    Atributo a2 = new Atributo(r2.nombre+"_"+a.nombre,a.identificador,f.tipo==5,a.tipo);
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
            // The attributes of f are added to the relation that received the foreign key.
            AgnadirAtributos(r, f);
            if(!cancelado) {
                // Drops the leading space. For keys dni and letra, " dni letra" becomes
                // "(dni,letra)", while a single key stays as "dni".
                surro=surro.substring(1, surro.length());
                if(surros>1) {
                    surro="("+surro.replaceAll(" ", ",")+")";
                }
                String restriccion= Messages.get("compilador.verificar.toda_ocurrencia_comillas", surro);
                // The escaped quote closes the quoted key list that the message text opens.
                restriccion+="\' en '"+r2.nombre+"' existe en '"+r.nombre+"'";
                Relacion.AgnadeRestriccion(restriccion);
                probar.add(restriccion);
                new VTransformacion(null,8,f,r2,probar);
            }
        }
    }

}
