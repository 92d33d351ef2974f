/*
 * Exports the star-schema figures as an SQL script. DoTransformarSQL checks that figures exist,
 * asks for a .sql target with a save dialog and hands a PrintWriter to tranformacion.
 * tranformacion first writes PostgreSQL enum types and any conformed-dimension views, then writes
 * CREATE TABLE statements in an order where referenced tables come first.
 * obtenerFigurasExportablesParaSQL chooses the figures: the whole store when
 * exportandoAlmacenCompleto is set, otherwise those visible on PanelDeEstrella's current subpage.
 * State is shared only through static fields: Figura.figurasEstrella, VPrincipal.Preferencias,
 * PanelDeEstrella.subpaginaActual and the flag.
 */
package welbeVan;
import gui.GUIExampleFileFilter;
import java.io.File;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Vector;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import paneles.PanelDeEstrella;
import ventanas.VPrincipal;

/**
 * Holds only static members, so every export reads the global model and preferences directly
 * rather than taking them as arguments.
 */
public class Archivo {
    /** Si es true, se ignora el filtro de subpagina y se exporta el almacen completo. */
    public static boolean exportandoAlmacenCompleto = false;

    /**
     * Entry point for the SQL export: validates the model, runs the save dialog, writes the script
     * and reports success or failure in a message dialog.
     */
    public static void DoTransformarSQL() {
        // The guard looks at the whole star set, while the subpage filter runs later inside
        // tranformacion, so a non-empty model can still yield a script with no CREATE TABLE
        // statements.
        if (Figura.figurasEstrella == null || Figura.figurasEstrella.isEmpty()) {
            JOptionPane.showMessageDialog(null,
                Messages.get("archivo.export.err_estrella_vacia"),
                Messages.get("archivo.export.titulo_no_sql"),
                JOptionPane.WARNING_MESSAGE);
            return;
        }

        JFileChooser dialogoGuardar = new JFileChooser(obtenerDirectorioInicial());
        /* Dialogo de guardar como, filtrado a ficheros .sql */
        GUIExampleFileFilter filter = new GUIExampleFileFilter();
        filter.addExtension("sql");
        filter.setDescription(Messages.get("archivo.filtro.sql_desc"));
        dialogoGuardar.setFileFilter(filter);
        dialogoGuardar.setDialogTitle(Messages.get("archivo.titulo.exportar_sql"));
        // Cancelling or closing the dialog does nothing: no file is opened and no message is
        // shown.
        if (dialogoGuardar.showSaveDialog(null) == JFileChooser.APPROVE_OPTION) {
            // The directory is remembered before the file is opened, so it is updated even when
            // the export then fails.
            actualizarUltimoDirectorio(dialogoGuardar.getSelectedFile());
            try {
                File fi = dialogoGuardar.getSelectedFile();
                String s = fi.getName();					
                PrintWriter salida;
                // The extension check is case-sensitive, so "modelo.sql" is used as is but
                // "modelo.SQL" becomes "modelo.SQL.sql".
                if (s.endsWith(".sql"))
                    salida = new PrintWriter(dialogoGuardar.getSelectedFile());
                else
                    salida = new PrintWriter(dialogoGuardar.getSelectedFile() + ".sql");
                // The whole script is written through this single writer, and the file is only
                // complete once close() flushes it.
                tranformacion(salida);
                salida.close();
                JOptionPane.showMessageDialog(null,
                    Messages.get("archivo.msg.sql_exportado"),
                    Messages.get("archivo.titulo.sql_exportado"), JOptionPane.INFORMATION_MESSAGE);
            } catch (Exception excepcion) {
                JOptionPane.showMessageDialog(null, Messages.get("archivo.msg.error_exportar"),
                    Messages.get("archivo.titulo.error"), JOptionPane.ERROR_MESSAGE);
            }
        }
    }

    /**
     * Writes the script to salida. It builds the set of exported figure ids, emits enum types and
     * conformed views, then runs repeated passes over the pending figures. Each pass writes every
     * figure whose in-scope foreign keys already point at written tables, or that has no such
     * keys, and moves it to transformados. When a full pass writes nothing, the first pending
     * figure is forced out so the loop always progresses.
     */
    public static void tranformacion(PrintWriter salida) {
        Vector pendientes = new Vector();
        Vector transformados = new Vector();
        // Capturo los identificadores de las figuras exportadas una sola vez y reutilizo ese conjunto
        // al buscar las referencias de clave ajena y al generarlas.
        Vector figurasSQL = obtenerFigurasExportablesParaSQL();
        // Only these ids count as dependencies, so a foreign key pointing at a figure outside the
        // export never holds a table back.
        HashSet<Integer> idsFigurasSQL = new HashSet<Integer>();
        for (int i = 0; i < figurasSQL.size(); i++) {
            Figura fAux = (Figura) figurasSQL.elementAt(i);
            if (fAux != null) {
                idsFigurasSQL.add(fAux.identificador());
            }
        }
        // Engine names are compared exactly and case-sensitively against "PostgreSQL", "MySQL",
        // "Oracle" and "Access". Any other value, or null, gets neither enum types nor CHECK
        // lists.
        String motor = VPrincipal.Preferencias.motorBD;
        if (motor != null && motor.equals("PostgreSQL")) {
            for (int i = 0; i < Dominio.numeroDeDominios(); i++) {
                Dominio domType = (Dominio) Dominio.VerDominio(i);
                // For an enumerated domain, the text of tipo from index 9 to the end is pasted
                // verbatim after AS ENUM, so it has to be valid SQL list syntax already. The type
                // name is double-quoted, which keeps its exact case in PostgreSQL.
                if (domType != null && domType.tipo.startsWith("Enu")) {
                    String enumValues = domType.tipo.substring(9, domType.tipo.length());
                    escribirSQL(salida, "CREATE TYPE \"" + domType.nombre + "\" AS ENUM " + enumValues + ";\n\n");
                }
            }
        }
        
        // Views are written before any table, so the tables emitted later come after them in the
        // script.
        if (hayGruposConfiguradosParaDimensionesConformadas()) {
            generarVistasDimensionesConformadas(salida);
        }
        // The clone is shallow: removing entries from pendientes leaves figurasSQL untouched, but
        // both lists share the same Figura objects.
        pendientes = (Vector) figurasSQL.clone(); /* creo una copia de las figuras para irlas procesando una a una */
        // Each outer pass scans all pending figures once. unaAgregada records whether that pass
        // removed anything, which decides whether the forced-output fallback at the end has to
        // run.
        while (pendientes.size() > 0) {
            // mientras haya dimensiones pendientes de analizar en esta repeticion...
            boolean unaAgregada = false;
            /*
             * Podria ser que no quedaran mas tablas cuyas claves ajenas apunten a
             * tablas ya transformadas.
             * Con el valor unaAgregada compruebo si se ha salido porque no hay mas tablas
             * que no tengan tablas pendientes
             */
            int i = 0;
            // i only advances when a figure stays pending. When a figure is removed, the next one
            // shifts into position i, so every removal path uses continue without i++.
            while (i < pendientes.size()) {
                Figura f = (Figura) pendientes.elementAt(i);
                boolean hayDependencia = false;
                boolean estanTodasTransformadas = true;
                String s = "";
                // este for un poco cutre recorre todas las claves de la tabla viendo si hay alguna clave ajena aun no generada
                for (int j = 0; j < f.NumeroClaves(); j++) {
                    boolean claveTransformada = false;
                    Clave c = (Clave) f.VerClave(j);
                    // Keys of tipo 1 or 2 are looked up as foreign keys. Other key types never
                    // create a dependency.
                    if (c.tipo() == 1 || c.tipo() == 2) {
                        // Referencias de la clave ajena hacia figuras que se estan exportando.
                        ArrayList<Restriccion> refsFK = obtenerReferenciasFK(f, c, idsFigurasSQL);
                        // A foreign key whose targets all lie outside the exported set is ignored.
                        // If every foreign key of a figure is like that, the figure goes through
                        // the no-dependency branch and gets no FOREIGN KEY clauses.
                        boolean dependenciaEnAmbito = !refsFK.isEmpty();
                        if (dependenciaEnAmbito) {
                            hayDependencia = true;
                            // este for comprueba si alguna tabla referenciada por la clave ajena ha sido generada
                            boolean estaAgregada = false;
                            // One match is enough for a key. If a key references figures 3 and 7
                            // and only 7 has been written, that key already counts as transformed.
                            // estaAgregada is reset for every written figure, but only
                            // claveTransformada decides the outcome.
                            for (int h = 0; h < transformados.size(); h++) {
                                Figura t = (Figura) transformados.elementAt(h);
                                estaAgregada = false;
                                for (int k = 0; k < refsFK.size(); k++) {
                                    Restriccion r = (Restriccion) refsFK.get(k);
                                    if (r.id() == t.identificador()) {
                                        estaAgregada = true;
                                        claveTransformada = true;
                                        break;
                                    }
                                }
                                if (claveTransformada)
                                    break;
                            }

                            // One unresolved key is enough to keep the whole figure pending for
                            // this pass.
                            if (!claveTransformada)
                                estanTodasTransformadas = false;
                        }
                    }
                }

                // las proximas lineas comprueban si hay claves ajenas
                if (!hayDependencia) {
                    // A conformed dimension whose group is selected and exported as views was
                    // already written by generarVistasDimensionesConformadas. It is marked done
                    // without a CREATE TABLE, and this counts as progress, so figures that depend
                    // on it can be written afterwards.
                    if (f.conformada && f.grupoConformada != null) {
                        Preferencias.OpcionesDimensionConformada opciones = VPrincipal.Preferencias.getOpcionesGrupo(f.grupoConformada);
                        if (opciones.grupoSeleccionado && opciones.comoVistas) {
                            transformados.addElement(f);
                            pendientes.removeElementAt(i);
                            unaAgregada = true;
                            continue;
                        }
                    }

                    // si no hay clave ajenas => puedo generar la tabla directamente
                    unaAgregada = true;
                    // The statement is built in s and written in one call, so a figure's DDL never
                    // reaches the file half-built.
                    s = s + "CREATE TABLE " + f.nombreEfectivo() + "\n";
                    s = s + "(\n";
                    // for ( todas las claves )
                    for (int k = 0; k < f.NumeroClaves(); k++) {
                        Clave c = (Clave) f.VerClave(k);
                        s = s + "\t" + c.nombreEfectivo();						
                        Dominio dom = (Dominio) Dominio.VerDominio(c.dominio());
                        s = s + transformarDominio(dom);
                        // Only figures of tipo 10 mark their tipo 1 or 2 keys NOT NULL. In this
                        // branch those keys have no in-scope targets, so no FOREIGN KEY clause
                        // goes with them.
                        if(f.tipo == 10){
                            if(c.tipo() == 1 || c.tipo() == 2){
                                s = s + "\t\tNOT NULL";
                            }
                        }
                        s = s + ",\n";
                    }

                    // Degenerate dimensions are columns only for tipo 10 figures. Their NOT NULL
                    // and UNIQUE flags come from the DimensionDegenerada itself.
                    if (f.tipo == 10) {
                        for (int k = 0; k < f.NumeroDD(); k++) {
                            DimensionDegenerada dd = (DimensionDegenerada) f.VerDD(k);
                            s = s + "\t" + dd.nombre();
                            Dominio dom = (Dominio) Dominio.VerDominio(dd.dominio());
                            s = s + transformarDominio(dom);
                            if (dd.esNoNulo()) {
                                s = s + "\t\tNOT NULL";
                            }
                            if (dd.esUnico()) {
                                s = s + "\t\tUNIQUE";
                            }
                            s = s + ",\n";
                        }
                    }
                    
                    // for ( todos los datos )
                    for (int k = 0; k < f.NumeroDatos(); k++) {
                        Dato d = (Dato) f.VerDato(k);
                        // Placeholder data columns are skipped here and in every later loop over
                        // the data, including the CHECK loops, so they never reach the DDL.
                        if (d.esPlaceholder()) {
                            continue; // columna fantasma: se omite en el DDL real
                        }
                        s = s + "\t" + d.nombreEfectivo();
                        Dominio dom = (Dominio) Dominio.VerDominio(d.dominio());
                        s = s + transformarDominio(dom);
                        if (d.esNoNulo()) {
                            s = s + "\t\tNOT NULL";
                        }
                        if (d.esUnico()) {
                            s = s + "\t\tUNIQUE";
                        }
                        s = s + ",\n";
                    }
                    // Whatever generarColumnasSCD returns goes directly before "\tPRIMARY KEY(",
                    // so any non-empty result must end with its own ",\n" separator.
                    s = s + generarColumnasSCD(f);
                    // ponemos la clave primaria
                    s = s + "\tPRIMARY KEY(";
                    // for ( todas las claves de cada tabla)
                    String pkStr = "";
                    // In this branch every key joins the primary key whatever its type. With keys
                    // id_a and id_b and a DD num marked primary, the result is "PRIMARY KEY(id_a,
                    // id_b, num)".
                    boolean firstPK = true;
                    for (int k = 0; k < f.NumeroClaves(); k++) {
                        if (!firstPK) pkStr += ", ";
                        pkStr += ((Clave) f.VerClave(k)).nombreEfectivo();
                        firstPK = false;
                    }
                    
                    if (f.tipo == 10) {
                        for (int k = 0; k < f.NumeroDD(); k++) {
                            DimensionDegenerada dd = (DimensionDegenerada) f.VerDD(k);
                            if (dd.esClavePrimaria()) {
                                if (!firstPK) pkStr += ", ";
                                pkStr += dd.nombre();
                                firstPK = false;
                            }
                        }
                    }
                    
                    s = s + pkStr + ")";

                    // CHECK lists for enumerated domains are added for Oracle and Access, and for
                    // MySQL when the enumeracion preference is off. For a column estado, this
                    // appends ",\n   CHECK (estado IN <list>)" after the primary key, using the
                    // same text from index 9 onward.
                    boolean isMySQLLongitud = (motor != null && motor.equals("MySQL") && !VPrincipal.Preferencias.enumeracion);
                    if (motor != null && (motor.equals("Oracle") || motor.equals("Access") || isMySQLLongitud)) {
                        for (int k = 0; k < f.NumeroDatos(); k++) {
                            Dato d = (Dato) f.VerDato(k);
                            if (d.esPlaceholder()) continue; // columna fantasma: se omite en el DDL real
                            Dominio dom = (Dominio) Dominio.VerDominio(d.dominio());
                            if (dom != null && dom.tipo.startsWith("Enu")) {
                                String enumValues = dom.tipo.substring(9, dom.tipo.length());
                                s = s + ",\n   CHECK (" + d.nombreEfectivo() + " IN " + enumValues + ")";
                            }
                        }
                    }
                    // Each statement ends with ");\n", and the write adds "\n\n", which leaves
                    // blank lines between tables.
                    s = s + ");\n";
                    try {
                        escribirSQL(salida, s + "\n\n");
                        // Only a successful write moves the figure to transformados, which makes
                        // it available to later figures as a satisfied foreign-key target.
                        transformados.add(pendientes.elementAt(i));
                        pendientes.removeElementAt(i);
                        continue;
                    } catch (Exception e) {
                        JOptionPane.showMessageDialog(null, Messages.get("archivo.msg.error_exportar"),
                            Messages.get("archivo.titulo.error"), JOptionPane.ERROR_MESSAGE);
                        continue;
                    }
                } else {
                    // Reached only when the figure has in-scope foreign keys and every one of them
                    // points at a table already written. A figure with pending targets skips both
                    // branches and advances i.
                    if (hayDependencia && estanTodasTransformadas) {
                        if (f.conformada && f.grupoConformada != null) {
                            Preferencias.OpcionesDimensionConformada opciones = VPrincipal.Preferencias.getOpcionesGrupo(f.grupoConformada);
                            if (opciones.grupoSeleccionado && opciones.comoVistas) {
                                transformados.addElement(f);
                                pendientes.removeElementAt(i);
                                unaAgregada = true;
                                continue;
                            }
                        }

                        unaAgregada = true;
                        s = s + "CREATE TABLE " + f.nombreEfectivo() + "\n";
                        s = s + "(\n";
                        // for ( todas las claves )
                        boolean hayPrimaria = false;
                        if (f.tipo == 10) {
                            for (int y = 0; y < f.NumeroClaves(); y++)
                                if (((Clave) f.VerClave(y)).tipo() == 0 || ((Clave) f.VerClave(y)).tipo() == 2) {
                                    hayPrimaria = true;
                                }
                        }
                        // In this branch too, NOT NULL on foreign-key columns applies only to tipo
                        // 10 figures.
                        for (int k = 0; k < f.NumeroClaves(); k++) {
                            Clave c = (Clave) f.VerClave(k);
                            s = s + "\t" + c.nombreEfectivo();
                            Dominio dom = (Dominio) Dominio.VerDominio(c.dominio());
                            s = s + transformarDominio(dom);
                            // Una clave ajena tiene que ser not null, porque si no tiene valor
                            // apunta a nada = se destruye integridad referencial.
                            if (f.tipo == 10 && (c.tipo() == 1 || c.tipo() == 2))
                                s = s + "\t\tNOT NULL";
                            s = s + ",\n";
                        }
                        
                        if (f.tipo == 10) {
                            for (int k = 0; k < f.NumeroDD(); k++) {
                                DimensionDegenerada dd = (DimensionDegenerada) f.VerDD(k);
                                s = s + "\t" + dd.nombre();
                                Dominio dom = (Dominio) Dominio.VerDominio(dd.dominio());
                                s = s + transformarDominio(dom);
                                if (dd.esNoNulo()) {
                                    s = s + "\t\tNOT NULL";
                                }
                                if (dd.esUnico()) {
                                    s = s + "\t\tUNIQUE";
                                }
                                s = s + ",\n";
                            }
                        }
                        
                        // for ( todos los datos )
                        for (int k = 0; k < f.NumeroDatos(); k++) {
                            Dato d = (Dato) f.VerDato(k);
                            if (d.esPlaceholder()) {
                                continue; // columna fantasma: se omite en el DDL real
                            }
                            s = s + "\t" + d.nombreEfectivo();
                            Dominio dom = (Dominio) Dominio.VerDominio(d.dominio());
                            s = s + transformarDominio(dom);
                            if (d.esNoNulo())
                                s = s + "\t\tNOT NULL";
                            if (d.esUnico())
                                s = s + "\t\tUNIQUE";
                            s = s + ",\n";
                        }
                        s = s + generarColumnasSCD(f);
                        // ponemos la clave primaria
                        s = s + "\tPRIMARY KEY(";
                        // for ( todas las claves de cada tabla)
                        if (f.tipo == 10) {
                            boolean hasPK = false;
                            String pk = "";
                            for (int j = 0; j < f.NumeroClaves(); j++) {
                                Clave cl = (Clave) f.VerClave(j);
                                if (cl.tipo() == 0 || cl.tipo() == 2) {
                                    if (!hasPK) {
                                        pk = pk + cl.nombreEfectivo();
                                        hasPK = true;
                                    } else {
                                        pk = pk + ", " + cl.nombreEfectivo();
                                    }
                                }
                            }
                            for (int j = 0; j < f.NumeroDD(); j++) {
                                DimensionDegenerada dd = (DimensionDegenerada) f.VerDD(j);
                                if (dd.esClavePrimaria()) {
                                    if (!hasPK) {
                                        pk = pk + dd.nombre();
                                        hasPK = true;
                                    } else {
                                        pk = pk + ", " + dd.nombre();
                                    }
                                }
                            }
                            if (!hasPK) {
                                if (f.NumeroClaves() > 0) {
                                    pk = pk + ((Clave) f.VerClave(0)).nombreEfectivo();
                                    for (int j = 1; j < f.NumeroClaves(); j++) {
                                        pk = pk + ", " + ((Clave) f.VerClave(j)).nombreEfectivo();
                                    }
                                }
                                if (f.NumeroDD() > 0) {
                                    if (f.NumeroClaves() > 0) pk = pk + ", ";
                                    pk = pk + ((DimensionDegenerada) f.VerDD(0)).nombre();
                                    for (int j = 1; j < f.NumeroDD(); j++) {
                                        pk = pk + ", " + ((DimensionDegenerada) f.VerDD(j)).nombre();
                                    }
                                }
                            }
                            s = s + pk + ")";
                            
                            // The foreign-key text is built from the same id set, so it only names
                            // figures in this export. It is joined with ",\n" only when non-empty,
                            // so no stray comma is left.
                            String fkStrs = generarClavesAjenas(f, idsFigurasSQL);
                            if (!fkStrs.isEmpty()) {
                                s = s + ",\n" + fkStrs;
                            }
                            // In this tipo 10 path, the CHECK lists are added only for Oracle and
                            // Access.
                            if (motor != null && (motor.equals("Oracle") || motor.equals("Access"))) {
                                for (int k = 0; k < f.NumeroDatos(); k++) {
                                    Dato d = (Dato) f.VerDato(k);
                                    if (d.esPlaceholder()) continue; // columna fantasma: se omite en el DDL real
                                    Dominio dom = (Dominio) Dominio.VerDominio(d.dominio());
                                    if (dom != null && dom.tipo.startsWith("Enu")) {
                                        String enumValues = dom.tipo.substring(9, dom.tipo.length());
                                        s = s + ",\n   CHECK (" + d.nombreEfectivo() + " IN " + enumValues + ")";
                                    }
                                }
                            }
                            // This ends with ");" and no newline, unlike the no-dependency branch.
                            // The "\n\n" added at the write still separates statements.
                            s = s + ");";
                        } else {
                            // For other figures, the primary key is the keys of tipo 0 or 2. If
                            // none qualify, only the first key is used: with keys a and b, both
                            // tipo 1, the result is "PRIMARY KEY(a)". With no keys at all, the
                            // clause is left as "PRIMARY KEY()".
                            boolean hasPK = false;
                            String pk = "";
                            for (int j = 0; j < f.NumeroClaves(); j++) {
                                Clave cl = (Clave) f.VerClave(j);
                                if (cl.tipo() == 0 || cl.tipo() == 2) {
                                    if (!hasPK) {
                                        pk = pk + cl.nombreEfectivo();
                                        hasPK = true;
                                    } else {
                                        pk = pk + ", " + cl.nombreEfectivo();
                                    }
                                }
                            }
                            if (!hasPK && f.NumeroClaves() > 0) {
                                pk = pk + ((Clave) f.VerClave(0)).nombreEfectivo();
                            }
                            s = s + pk + ")";
                            
                            String fkStrs = generarClavesAjenas(f, idsFigurasSQL);
                            if (!fkStrs.isEmpty()) {
                                s = s + ",\n" + fkStrs;
                            }
                            
                            // Same engine rule as the no-dependency branch: Oracle, Access, or
                            // MySQL with enumeracion off.
                            boolean isMySQLLongitud = (motor != null && motor.equals("MySQL") && !VPrincipal.Preferencias.enumeracion);
                            if (motor != null && (motor.equals("Oracle") || motor.equals("Access") || isMySQLLongitud)) {
                                for (int k = 0; k < f.NumeroDatos(); k++) {
                                    Dato d = (Dato) f.VerDato(k);
                                    if (d.esPlaceholder()) continue; // columna fantasma: se omite en el DDL real
                                    Dominio dom = (Dominio) Dominio.VerDominio(d.dominio());
                                    if (dom != null && dom.tipo.startsWith("Enu")) {
                                        String enumValues = dom.tipo.substring(9, dom.tipo.length());
                                        s = s + ",\n   CHECK (" + d.nombreEfectivo() + " IN " + enumValues + ")";
                                    }
                                }
                            }
                            s = s + ");";
                        }
                        try {
                            // On success the figure moves to transformados. The continue without
                            // i++ makes the next pending figure, now at index i, the next one
                            // checked.
                            escribirSQL(salida, s + "\n\n");
                            transformados.add(pendientes.elementAt(i));
                            pendientes.removeElementAt(i);
                            continue;
                        } catch (Exception e) {
                            JOptionPane.showMessageDialog(null, Messages.get("archivo.msg.error_exportar"),
                                Messages.get("archivo.titulo.error"), JOptionPane.ERROR_MESSAGE);
                            continue;
                        }
                    }
                }
                // la figura sigue teniendo claves ajenas a tablas no generadas: se pasa a la siguiente
                i++;
            }
            /*
             * Podria darse la posibilidad de que ninguna de las tablas
             * pendientes pudiera ser transformada por seguir teniendo tablas dependientes
             * pendientes de transformar.
             * En ese caso se genera la primera tabla pendiente aunque sus claves ajenas
             * apunten a tablas aun no generadas.
             */
            if (!unaAgregada) {
                // Runs only when a whole pass wrote nothing, for example when A references B and B
                // references A. The first pending figure is written with its FOREIGN KEY clauses
                // even though their targets do not exist yet, which breaks the cycle so the next
                // pass can continue.
                i = 0;
                Figura f = (Figura) pendientes.elementAt(i);
                
                // The view case is checked here too, so a conformed dimension exported as a view
                // can also break a cycle without producing a table.
                if (f.conformada && f.grupoConformada != null) {
                    Preferencias.OpcionesDimensionConformada opciones = VPrincipal.Preferencias.getOpcionesGrupo(f.grupoConformada);
                    if (opciones.grupoSeleccionado && opciones.comoVistas) {
                        transformados.addElement(f);
                        pendientes.removeElementAt(i);
                        continue;
                    }
                }

                // This forced path does not add NOT NULL to foreign-key columns and writes no enum
                // CHECK lists. The column, degenerate-dimension and primary-key rules otherwise
                // match the branch above.
                String s = "";
                s = s + "CREATE TABLE " + f.nombreEfectivo() + "\n";
                s = s + "(\n";
                // for ( todas las claves )
                for (int k = 0; k < f.NumeroClaves(); k++) {
                    Clave c = (Clave) f.VerClave(k);
                    s = s + "\t" + c.nombreEfectivo();
                    Dominio dom = (Dominio) Dominio.VerDominio(c.dominio());
                    s = s + transformarDominio(dom);
                    s = s + ",\n";
                }
                
                if (f.tipo == 10) {
                    for (int k = 0; k < f.NumeroDD(); k++) {
                        DimensionDegenerada dd = (DimensionDegenerada) f.VerDD(k);
                        s = s + "\t" + dd.nombre();
                        Dominio dom = (Dominio) Dominio.VerDominio(dd.dominio());
                        s = s + transformarDominio(dom);
                        if (dd.esNoNulo()) {
                            s = s + "\t\tNOT NULL";
                        }
                        if (dd.esUnico()) {
                            s = s + "\t\tUNIQUE";
                        }
                        s = s + ",\n";
                    }
                }
                
                // for ( todos los datos )
                for (int k = 0; k < f.NumeroDatos(); k++) {
                    Dato d = (Dato) f.VerDato(k);
                    if (d.esPlaceholder()) {
                        continue; // columna fantasma: se omite en el DDL real
                    }
                    s = s + "\t" + d.nombreEfectivo();
                    Dominio dom = (Dominio) Dominio.VerDominio(d.dominio());
                    s = s + transformarDominio(dom);
                    if (d.esNoNulo())
                        s = s + "\t\tNOT NULL";
                    if (d.esUnico())
                        s = s + "\t\tUNIQUE";
                    s = s + ",\n";
                }
                s = s + generarColumnasSCD(f);
                // ponemos la clave primaria
                s = s + "\tPRIMARY KEY(";
                // The primary-key rules are the same as in the dependent branch: qualifying keys
                // and flagged DDs for tipo 10, with fallback to all keys and DDs, and otherwise
                // qualifying keys or just the first key.
                if (f.tipo == 10) {
                    boolean hasPK = false;
                    String pk = "";
                    for (int j = 0; j < f.NumeroClaves(); j++) {
                        Clave cl = (Clave) f.VerClave(j);
                        if (cl.tipo() == 0 || cl.tipo() == 2) {
                            if (!hasPK) {
                                pk = pk + cl.nombreEfectivo();
                                hasPK = true;
                            } else {
                                pk = pk + ", " + cl.nombreEfectivo();
                            }
                        }
                    }
                    for (int j = 0; j < f.NumeroDD(); j++) {
                        DimensionDegenerada dd = (DimensionDegenerada) f.VerDD(j);
                        if (dd.esClavePrimaria()) {
                            if (!hasPK) {
                                pk = pk + dd.nombre();
                                hasPK = true;
                            } else {
                                pk = pk + ", " + dd.nombre();
                            }
                        }
                    }
                    if (!hasPK) {
                        if (f.NumeroClaves() > 0) {
                            pk = pk + ((Clave) f.VerClave(0)).nombreEfectivo();
                            for (int j = 1; j < f.NumeroClaves(); j++) {
                                pk = pk + ", " + ((Clave) f.VerClave(j)).nombreEfectivo();
                            }
                        }
                        if (f.NumeroDD() > 0) {
                            if (f.NumeroClaves() > 0) pk = pk + ", ";
                            pk = pk + ((DimensionDegenerada) f.VerDD(0)).nombre();
                            for (int j = 1; j < f.NumeroDD(); j++) {
                                pk = pk + ", " + ((DimensionDegenerada) f.VerDD(j)).nombre();
                            }
                        }
                    }
                    s = s + pk + ")";
                    
                    // The FOREIGN KEY clauses and the closing ");" are appended together, so the
                    // statement closes the same way whether or not the figure has foreign keys.
                    String fkStrs = generarClavesAjenas(f, idsFigurasSQL);
                    if (!fkStrs.isEmpty()) {
                        s = s + ",\n" + fkStrs + ");";
                    } else {
                        s = s + ");";
                    }
                } else {
                    boolean hasPK = false;
                    String pk = "";
                    for (int j = 0; j < f.NumeroClaves(); j++) {
                        Clave cl = (Clave) f.VerClave(j);
                        if (cl.tipo() == 0 || cl.tipo() == 2) {
                            if (!hasPK) {
                                pk = pk + cl.nombreEfectivo();
                                hasPK = true;
                            } else {
                                pk = pk + ", " + cl.nombreEfectivo();
                            }
                        }
                    }
                    if (!hasPK && f.NumeroClaves() > 0) {
                        pk = pk + ((Clave) f.VerClave(0)).nombreEfectivo();
                    }
                    s = s + pk + ")";
                    
                    String fkStrs = generarClavesAjenas(f, idsFigurasSQL);
                    if (!fkStrs.isEmpty()) {
                        s = s + ",\n" + fkStrs + ");";
                    } else {
                        s = s + ");";
                    }
                }
                // The figure is removed only after a successful write, and the outer while then
                // starts a new pass from the first pending figure.
                try {
                    escribirSQL(salida, s + "\n\n");
                    transformados.add(pendientes.elementAt(i));
                    pendientes.removeElementAt(i);
                } catch (Exception e) {
                    JOptionPane.showMessageDialog(null, Messages.get("archivo.msg.error_exportar"),
                        Messages.get("archivo.titulo.error"), JOptionPane.ERROR_MESSAGE);
                }
            }
        }
    }

    /**
     * Returns the figures to export as a new Vector. The result is never null and is empty when
     * the model has no figures.
     */
    private static Vector obtenerFigurasExportablesParaSQL() {
        // Read afresh on every call, so the list reflects the model as it is when the export runs.
        Vector figurasActivas = Figura.getFigurasEstrella();
        Vector figurasFiltradas = new Vector();
        if (figurasActivas == null || figurasActivas.isEmpty())
            return figurasFiltradas;

        // exporta todo el almacén sin importar subpagina
        if (exportandoAlmacenCompleto) {
            // Returns a shallow copy, so tranformacion's own cloning and removals never change the
            // model's list.
            return (Vector) figurasActivas.clone();
        }

        // usa la subpagina que se está mirando en ese momento
        int subpaginaObjetivo = PanelDeEstrella.subpaginaActual;
        for (int i = 0; i < figurasActivas.size(); i++) {
            Figura f = (Figura) figurasActivas.elementAt(i);
            // Null entries and figures not visible on that subpage are dropped. Their ids are
            // therefore missing from the id set, so foreign keys pointing at them are ignored.
            if (f != null && f.esVisibleEnSubpagina(subpaginaObjetivo)) {
                figurasFiltradas.add(f);
            }
        }

        return figurasFiltradas;
    }

}
