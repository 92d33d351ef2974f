/*
 * Turns the in-memory star-schema model into SQL DDL text: foreign-key clauses for each figure,
 * plus core tables and views for conformed dimension groups. Foreign-key generation first gathers
 * a figure's referenced keys from key restrictions, or from star connectors if there are none,
 * then pairs them with the target's primary-key columns to build single or composite clauses.
 * Conformed-dimension output reads the group registry and the user's per-group preferences; table
 * and key names then resolve to the shared "_core" table instead of each member figure. All text
 * goes through one writer helper that strips invisible Unicode spacing.
 */
package welbeVan;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.Vector;
import ventanas.VPrincipal;

public class Archivo {

    /**
     * Builds the distinct list of (figure id, master key name) pairs that a local key points to.
     * Only figures in idsFigurasSQL count. Key restrictions are tried first; a restriction is kept
     * when the target has a key with that master or effective name, or a primary-key degenerate
     * dimension with that exact name. Star connectors are scanned only when no restriction
     * produced anything, so the two sources are never mixed. A null figure or key yields an empty
     * list.
     */
    private static ArrayList<Restriccion> obtenerReferenciasFK(Figura figura, Clave clave, HashSet<Integer> idsFigurasSQL) {
        ArrayList<Restriccion> refs = new ArrayList<>();
        HashSet<String> refsVistas = new HashSet<>();

        if (figura == null || clave == null) {
            return refs;
        }

        for (int i = 0; i < clave.restriccionesSize(); i++) {
            Restriccion r = (Restriccion) clave.restriccionAt(i);
            if (!idsFigurasSQL.contains(r.id())) {
                continue;
            }

            Figura figuraRef = (Figura) Figura.VerFiguraId(r.id());
            // The lookup runs before the null check below, which is harmless because
            // buscarClavePorNombreMasterOEfectivo returns null for a null figure.
            Clave claveRef = buscarClavePorNombreMasterOEfectivo(figuraRef, r.nombre());
            if (figuraRef == null) {
                continue;
            }

            String nombreClaveRefMaestra = claveRef != null ? claveRef.nombreMaestro() : null;
            // A restriction may name a primary-key degenerate dimension rather than a Clave, so
            // the target's degenerate dimensions are searched when no key matched.
            if (nombreClaveRefMaestra == null) {
                for (int k = 0; k < figuraRef.NumeroDD(); k++) {
                    DimensionDegenerada dd = (DimensionDegenerada) figuraRef.VerDD(k);
                    if (dd.esClavePrimaria() && dd.nombre().equals(r.nombre())) {
                        nombreClaveRefMaestra = dd.nombre();
                        break;
                    }
                }
            }

            if (nombreClaveRefMaestra == null) {
                continue;
            }

            // The pair is keyed as id plus "|" plus name, e.g. "7|idCliente", so repeated
            // restrictions or connectors to the same target key add only one entry.
            String key = r.id() + "|" + nombreClaveRefMaestra;
            if (refsVistas.add(key)) {
                refs.add(new Restriccion(r.id(), nombreClaveRefMaestra));
            }
        }

        if (!refs.isEmpty()) {
            return refs;
        }

        for (int i = 0; i < ConectorEstrella.numeroDeConectores(); i++) {
            ConectorEstrella ce = (ConectorEstrella) ConectorEstrella.VerConector(i);
            if (ce == null) {
                continue;
            }

            // The local key can sit on either end of a connector and may be named there by its
            // master or effective name. The referenced side is whichever end did not match.
            boolean coincideOrigen = ce.origen() == figura.identificador()
                    && (clave.nombre().equals(ce.claveOrigen()) || clave.nombreEfectivo().equals(ce.claveOrigen()));
            boolean coincideDestino = ce.destino() == figura.identificador()
                    && (clave.nombre().equals(ce.claveDestino()) || clave.nombreEfectivo().equals(ce.claveDestino()));

            if (!coincideOrigen && !coincideDestino) {
                continue;
            }

            int idRef = coincideOrigen ? ce.destino() : ce.origen();
            String nombreClaveRef = coincideOrigen ? ce.claveDestino() : ce.claveOrigen();
            if (!idsFigurasSQL.contains(idRef)) {
                continue;
            }

            Figura figuraRef = (Figura) Figura.VerFiguraId(idRef);
            if (figuraRef == null) {
                continue;
            }
            Clave claveRef = buscarClavePorNombreMasterOEfectivo(figuraRef, nombreClaveRef);
            if (claveRef == null) {
                continue;
            }
            String nombreClaveRefMaestra = claveRef.nombreMaestro();

            String key = idRef + "|" + nombreClaveRefMaestra;
            if (refsVistas.add(key)) {
                refs.add(new Restriccion(idRef, nombreClaveRefMaestra));
            }
        }

        return refs;
    }

    /**
     * Runs the foreign-key builder on every figure purely for its checks: the generated text is
     * discarded and each IllegalStateException message is appended to errores. The id set is
     * filled completely first, so references between any two figures in the vector are resolved.
     * Every element of figuras must be a Figura, or the cast throws.
     */
    public static void validarClavesAjenasCompuestas(Vector figuras, Vector errores) {
        HashSet<Integer> ids = new HashSet<>();
        for (Object objeto : figuras) {
            ids.add(((Figura) objeto).identificador());
        }
        for (Object objeto : figuras) {
            try {
                generarClavesAjenas((Figura) objeto, ids);
            } catch (IllegalStateException error) {
                errores.add(error.getMessage());
            }
        }
    }

    /**
     * Returns the figure's foreign-key clauses joined by ",\n", each starting with a tab. When a
     * target's primary key has exactly one column and that column is the referenced name, the
     * clause is emitted straight away. Otherwise the reference is grouped per target so that a
     * composite clause can be built once all its parts are known. It throws IllegalStateException
     * when one remote column maps to two different local columns, or when a composite key is
     * incomplete.
     */
    private static String generarClavesAjenas(Figura origen, HashSet<Integer> ids) {
        LinkedHashMap<Integer, LinkedHashMap<String, String>> grupos = new LinkedHashMap<>();
        ArrayList<String> sentencias = new ArrayList<>();

        for (int i = 0; i < origen.NumeroClaves(); i++) {
            Clave local = (Clave) origen.VerClave(i);
            // Only keys of tipo 1 or 2 are treated as possible foreign keys. Keys of tipo 0 or 2
            // are counted below as primary-key parts, so a tipo 2 key can be both.
            if (local.tipo() != 1 && local.tipo() != 2) {
                continue;
            }
            for (Restriccion ref : obtenerReferenciasFK(origen, local, ids)) {
                Figura destino = (Figura) Figura.VerFiguraId(ref.id());
                if (destino == null) {
                    continue;
                }

                // Counts the target's primary-key parts across its keys and its primary-key
                // degenerate dimensions. nombrePK ends as the last one seen, which is only used
                // when the count is exactly 1, so it is never null at that point.
                int componentesPK = 0;
                String nombrePK = null;
                for (int k = 0; k < destino.NumeroClaves(); k++) {
                    Clave c = (Clave) destino.VerClave(k);
                    if (c.tipo() == 0 || c.tipo() == 2) {
                        componentesPK++;
                        nombrePK = c.nombre();
                    }
                }
                for (int k = 0; k < destino.NumeroDD(); k++) {
                    DimensionDegenerada dd = (DimensionDegenerada) destino.VerDD(k);
                    if (dd.esClavePrimaria()) {
                        componentesPK++;
                        nombrePK = dd.nombre();
                    }
                }

                if (componentesPK == 1 && nombrePK.equalsIgnoreCase(ref.nombre())) {
                    sentencias.add("\tFOREIGN KEY(" + local.nombreEfectivo() + ") REFERENCES "
                            + resolverNombreTablaReferenciaSQL(destino)
                            + " (" + resolverNombreClaveReferenciaSQL(destino, nombrePK) + ")");
                    continue;
                }

                // Groups map target id to (lower-cased remote key name, local column).
                // Lower-casing matches the case-insensitive comparison used for the single-column
                // case, so "IdCliente" and "idcliente" count as one remote column.
                LinkedHashMap<String, String> campos = grupos.get(ref.id());
                if (campos == null) {
                    campos = new LinkedHashMap<>();
                    grupos.put(ref.id(), campos);
                }
                // Mapping the same remote column again with the same local column is allowed. A
                // different local column makes the reference ambiguous and aborts this figure.
                String anterior = campos.put(ref.nombre().toLowerCase(Locale.ROOT), local.nombreEfectivo());
                if (anterior != null && !anterior.equals(local.nombreEfectivo())) {
                    throw new IllegalStateException(
                            Messages.get("sql.fk.ambigua", origen.nombreEfectivo(), destino.nombreEfectivo()));
                }
            }
        }

        // Only targets with a non-null figure were grouped, so the lookup here cannot return null.
        // The target's primary key is rebuilt in a fixed order, keys then degenerate dimensions,
        // and the local and remote column lists follow that order, so both sides of the clause
        // line up position by position.
        for (Map.Entry<Integer, LinkedHashMap<String, String>> grupo : grupos.entrySet()) {
            Figura destino = (Figura) Figura.VerFiguraId(grupo.getKey().intValue());
            ArrayList<String> pk = new ArrayList<>();
            for (int i = 0; i < destino.NumeroClaves(); i++) {
                Clave c = (Clave) destino.VerClave(i);
                if (c.tipo() == 0 || c.tipo() == 2) {
                    pk.add(c.nombre());
                }
            }
            for (int i = 0; i < destino.NumeroDD(); i++) {
                DimensionDegenerada dd = (DimensionDegenerada) destino.VerDD(i);
                if (dd.esClavePrimaria()) {
                    pk.add(dd.nombre());
                }
            }

            ArrayList<String> locales = new ArrayList<>();
            ArrayList<String> remotas = new ArrayList<>();
            // Example: target PK (idTienda, idFecha) with group {idtienda: tienda, idfecha: fecha}
            // gives "FOREIGN KEY(tienda, fecha) REFERENCES <table> (idTienda, idFecha)". A PK
            // column missing from the group throws "sql.fk.incompleta" and names that column.
            for (String nombre : pk) {
                String local = grupo.getValue().get(nombre.toLowerCase(Locale.ROOT));
                if (local == null) {
                    throw new IllegalStateException(
                            Messages.get("sql.fk.incompleta", origen.nombreEfectivo(), destino.nombreEfectivo(), nombre));
                }
                locales.add(local);
                remotas.add(resolverNombreClaveReferenciaSQL(destino, nombre));
            }
            // This check runs after the loop. An empty primary key, or a group that maps remote
            // names which are not in the primary key (so its size exceeds pk.size()), is reported
            // as ambiguous.
            if (pk.isEmpty() || grupo.getValue().size() != pk.size()) {
                throw new IllegalStateException(
                        Messages.get("sql.fk.ambigua", origen.nombreEfectivo(), destino.nombreEfectivo()));
            }
            sentencias.add("\tFOREIGN KEY(" + String.join(", ", locales) + ") REFERENCES "
                    + resolverNombreTablaReferenciaSQL(destino) + " (" + String.join(", ", remotas) + ")");
        }

        return String.join(",\n", sentencias);
    }

    /**
     * Looks a key up by master name through VerClaveNombre first, then by a linear scan of
     * effective names. The first match wins, and null comes back for a null figure or name or when
     * nothing matches.
     */
    private static Clave buscarClavePorNombreMasterOEfectivo(Figura figura, String nombreClave) {
        if (figura == null || nombreClave == null) {
            return null;
        }
        Clave porMaestro = figura.VerClaveNombre(nombreClave);
        if (porMaestro != null) {
            return porMaestro;
        }
        for (int i = 0; i < figura.NumeroClaves(); i++) {
            Clave c = (Clave) figura.VerClave(i);
            if (c != null && nombreClave.equals(c.nombreEfectivo())) {
                return c;
            }
        }
        return null;
    }

    /**
     * Turns the no-break space, figure space and narrow no-break space into ordinary spaces, and
     * deletes the zero-width space, zero-width non-joiner, zero-width joiner and byte-order mark.
     * Null becomes an empty string, so callers can chain string calls without null checks.
     */
    private static String normalizarEspaciosInvisiblesSQL(String texto) {
        if (texto == null) {
            return "";
        }
        return texto
                .replace('\u00A0', ' ')
                .replace('\u2007', ' ')
                .replace('\u202F', ' ')
                .replace("\u200B", "")
                .replace("\u200C", "")
                .replace("\u200D", "")
                .replace("\uFEFF", "");
    }

    /**
     * Identifiers are also trimmed after cleaning, so a name made only of invisible characters or
     * spaces becomes empty. Callers test for that to fall back to another name.
     */
    private static String normalizarIdentificadorSQL(String identificador) {
        if (identificador == null) {
            return "";
        }
        return normalizarEspaciosInvisiblesSQL(identificador).trim();
    }

    /**
     * Every piece of SQL output is cleaned here. A null writer or text is silently ignored rather
     * than throwing.
     */
    private static void escribirSQL(PrintWriter salida, String texto) {
        if (salida == null || texto == null) {
            return;
        }
        salida.write(normalizarEspaciosInvisiblesSQL(texto));
    }

    /**
     * True when any non-empty normalized candidate equals a stored attribute. A direct set lookup
     * is tried first, and a full scan that normalizes each stored value is used only when that
     * misses, so stored names with stray spaces still match.
     */
    private static boolean contieneAtributoNormalizado(Set<String> atributos, String... candidatos) {
        if (atributos == null || atributos.isEmpty() || candidatos == null) {
            return false;
        }
        for (String candidato : candidatos) {
            String normalizado = normalizarIdentificadorSQL(candidato);
            if (normalizado.isEmpty()) {
                continue;
            }
            if (atributos.contains(normalizado)) {
                return true;
            }
            for (String atributo : atributos) {
                if (normalizado.equals(normalizarIdentificadorSQL(atributo))) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * For a conformed figure whose group is selected and exported as views or as a core table,
     * foreign keys must point at the shared table, named "<core name>_core" with the group name as
     * fallback. Example: group "Cliente" with no registered core name gives "Cliente_core". This
     * has to stay the same as the name generarVistasDimensionesConformadas gives the core table.
     * Any other figure uses its own normalized effective name.
     */
    private static String resolverNombreTablaReferenciaSQL(Figura figuraRef) {
        if (figuraRef == null) {
            return "";
        }
        if (figuraRef.conformada && figuraRef.grupoConformada != null && !figuraRef.grupoConformada.trim().isEmpty()) {
            Preferencias.OpcionesDimensionConformada opciones = VPrincipal.Preferencias.getOpcionesGrupo(figuraRef.grupoConformada);
            if (opciones.grupoSeleccionado && (opciones.comoVistas || opciones.crearTablaCore)) {
                // Siempre apuntar al core, sea cual sea el nombre que tenga en el registro.
                String nombreTablaCore = ConformedDimensionRegistry.getNombreTablaCoreSQL(figuraRef.grupoConformada);
                if (nombreTablaCore == null || normalizarIdentificadorSQL(nombreTablaCore).isEmpty()) {
                    nombreTablaCore = figuraRef.grupoConformada;
                }
                return normalizarIdentificadorSQL(nombreTablaCore) + "_core";
            }
        }
        return normalizarIdentificadorSQL(figuraRef.nombreEfectivo());
    }

    /**
     * figuraRef must be non-null, since it is read at once. For an exported conformed group, the
     * registry's primary-key name wins, then the effective name of the registry's first tipo 0
     * key. Otherwise the local key found by master or effective name supplies its effective name,
     * and as a last resort the given name is returned normalized.
     */
    private static String resolverNombreClaveReferenciaSQL(Figura figuraRef, String nombreClave) {
        if (figuraRef.conformada
                && figuraRef.grupoConformada != null
                && !figuraRef.grupoConformada.trim().isEmpty()) {
            Preferencias.OpcionesDimensionConformada opciones = VPrincipal.Preferencias.getOpcionesGrupo(figuraRef.grupoConformada);
            if (opciones.grupoSeleccionado && (opciones.comoVistas || opciones.crearTablaCore)) {
                ConformedDimensionRegistry.ConformedDimension cd =
                    ConformedDimensionRegistry.buscar(figuraRef.grupoConformada);
                if (cd != null) {
                    String pk = cd.getClavePrimaria();
                    if (pk != null && !pk.isEmpty()) {
                        return normalizarIdentificadorSQL(pk);
                    }
                    if (cd.listaClaves != null && !cd.listaClaves.isEmpty()) {
                        for (Object obj : cd.listaClaves) {
                            Clave c = (Clave) obj;
                            if (c.tipo() == 0) {
                                return normalizarIdentificadorSQL(c.nombreEfectivo());
                            }
                        }
                    }
                }
            }
        }

        Clave c = buscarClavePorNombreMasterOEfectivo(figuraRef, nombreClave);
        if (c != null) {
            return normalizarIdentificadorSQL(c.nombreEfectivo());
        }
        return normalizarIdentificadorSQL(nombreClave);
    }

    /**
     * True as soon as one registered group is selected and set to produce views or a core table.
     * Null or empty registries give false.
     */
    private static boolean hayGruposConfiguradosParaDimensionesConformadas() {
        String[] grupos = ConformedDimensionRegistry.getGruposNombres();
        if (grupos == null || grupos.length == 0) {
            return false;
        }
        for (String grupo : grupos) {
            Preferencias.OpcionesDimensionConformada opciones = VPrincipal.Preferencias.getOpcionesGrupo(grupo);
            if (opciones.grupoSeleccionado && (opciones.comoVistas || opciones.crearTablaCore)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Writes the conformed-dimensions section. The banner appears only when the registry has
     * groups and there are exportable figures. It does not depend on any group being selected, so
     * it can be followed by nothing. For each selected group with a registry entry and at least
     * one member figure of tipo 11 among the exportable ones, it writes a group banner, optionally
     * the core table, and optionally one view per member figure.
     */
    private static void generarVistasDimensionesConformadas(PrintWriter salida) {
        String[] grupos = ConformedDimensionRegistry.getGruposNombres();
        if (grupos == null || grupos.length == 0) {
            return;
        }

        Vector figurasActivas = obtenerFigurasExportablesParaSQL();
        if (figurasActivas == null || figurasActivas.isEmpty()) {
            return;
        }

        escribirSQL(salida, "\n-- =====================================================\n");
        escribirSQL(salida, "-- DIMENSIONES CONFORMADAS\n");
        escribirSQL(salida, "-- =====================================================\n\n");

        for (String grupo : grupos) {
            // Groups whose name normalizes to empty are skipped entirely. The raw name, not the
            // normalized one, is still used for preference and registry lookups and for matching
            // figures.
            String grupoSQL = normalizarIdentificadorSQL(grupo);
            if (grupoSQL.isEmpty()) {
                continue;
            }

            Preferencias.OpcionesDimensionConformada opciones = VPrincipal.Preferencias.getOpcionesGrupo(grupo);
            if (!opciones.grupoSeleccionado || (!opciones.comoVistas && !opciones.crearTablaCore)) {
                continue;
            }

            ConformedDimensionRegistry.ConformedDimension cd =
                    ConformedDimensionRegistry.buscar(grupo);
            if (cd == null) {
                continue;
            }

            ArrayList<Figura> figurasGrupo = new ArrayList<>();
            for (Object obj : figurasActivas) {
                Figura f = (Figura) obj;
                if (f.conformada && grupo.equals(f.grupoConformada) && f.tipo == 11) {
                    figurasGrupo.add(f);
                }
            }

            if (figurasGrupo.isEmpty()) {
                continue;
            }

            // Obtener el nombre SQL de la tabla core original
            String nombreTablaCore = ConformedDimensionRegistry.getNombreTablaCoreSQL(grupo);
            if (nombreTablaCore == null || normalizarIdentificadorSQL(nombreTablaCore).isEmpty()) {
                nombreTablaCore = grupo; // fallback al nombre del grupo
            }

            // Normalizing the fallback group name can still give empty only in odd cases, so the
            // already-checked grupoSQL is the final fallback. This keeps the core name from
            // collapsing to just "_core".
            String nombreTablaCoreSQL = normalizarIdentificadorSQL(nombreTablaCore);
            if (nombreTablaCoreSQL.isEmpty()) {
                nombreTablaCoreSQL = grupoSQL;
            }

            escribirSQL(salida, "-- =====================================================\n");
            escribirSQL(salida, "-- Grupo conformado: " + grupoSQL + "\n");
            escribirSQL(salida, "-- =====================================================\n\n");

            // Generar tabla core
            if (opciones.crearTablaCore) {
                generarTablaCoreDimensionConformada(salida, cd, nombreTablaCoreSQL + "_core");
            }

            // Generar vistas por cada tabla usando cada nombre efectivo real
            if (opciones.comoVistas) {
                // Each view takes the member figure's effective name and reads from the same
                // "_core" table, so every member shares one physical table.
                for (Figura f : figurasGrupo) {
                    String nombreEfectivo = normalizarIdentificadorSQL(f.nombreEfectivo());
                    String nombreTablaCore_Core = nombreTablaCoreSQL + "_core";
                    generarVistaConAtributosSeleccionados(salida, cd, f, nombreEfectivo, nombreTablaCore_Core);
                }
            }
        }
    }

    /**
     * Column order is fixed: tipo 0 registry keys, then non-placeholder data, then a surrogate id
     * if no primary key was set, then SCD control columns. Table constraints and trailing comment
     * lines follow. The first flag puts a ",\n" before every column except the first. A table name
     * that normalizes to empty becomes "Dimension_core".
     */
    private static void generarTablaCoreDimensionConformada(PrintWriter salida, ConformedDimensionRegistry.ConformedDimension cd, String nombreTabla) {
        String nombreTablaSQL = normalizarIdentificadorSQL(nombreTabla);
        if (nombreTablaSQL.isEmpty()) {
            nombreTablaSQL = "Dimension_core";
        }
        escribirSQL(salida, "-- Tabla core de la dimensión conformada: " + normalizarIdentificadorSQL(cd.grupoNombre) + "\n");
        escribirSQL(salida, "CREATE TABLE " + nombreTablaSQL + " (\n");

        boolean first = true;
        String clavePrimaria = normalizarIdentificadorSQL(cd.getClavePrimaria());
        boolean pkYaIncluida = false;
        LinkedHashSet<String> atributosClaveNatural = new LinkedHashSet<>();
        LinkedHashSet<String> atributosClaveSuperNatural = new LinkedHashSet<>();
        LinkedHashSet<String> atributosUnicosInline = new LinkedHashSet<>();

        // Primero incluir las claves primarias
        if (cd.listaClaves != null && !cd.listaClaves.isEmpty()) {
            for (Object obj : cd.listaClaves) {
                Clave c = (Clave) obj;
                // Every tipo 0 key is written with an inline PRIMARY KEY and sets pkYaIncluida,
                // which stops a data column from also being marked as primary key below.
                if (c.tipo() == 0) {
                    if (!first) escribirSQL(salida, ",\n");
                    escribirSQL(salida, "    " + normalizarIdentificadorSQL(c.nombre()));
                    Dominio dom = (Dominio) Dominio.VerDominio(c.dominio());
                    String tipoDato = transformarDominio(dom);
                    escribirSQL(salida, tipoDato);
                    escribirSQL(salida, " PRIMARY KEY");
                    pkYaIncluida = true;
                    first = false;
                }
            }
        }

        // Luego incluir los datos descriptivos (saltar placeholder)
        if (cd.listaDatos != null && !cd.listaDatos.isEmpty()) {
            for (Object obj : cd.listaDatos) {
                Dato d = (Dato) obj;
                if (d.esPlaceholder()) continue;
                if (!first) escribirSQL(salida, ",\n");

                String nombreAtributo = normalizarIdentificadorSQL(d.nombre());
                String nombreAtributoMaestro = normalizarIdentificadorSQL(d.nombreMaestro());
                String nombreAtributoEfectivo = normalizarIdentificadorSQL(d.nombreEfectivo());
                // A column name falls back to the master name, then the effective name, when the
                // plain name normalizes to empty.
                if (nombreAtributo.isEmpty()) {
                    nombreAtributo = !nombreAtributoMaestro.isEmpty()
                            ? nombreAtributoMaestro
                            : nombreAtributoEfectivo;
                }
                escribirSQL(salida, "    " + nombreAtributo);
                Dominio dom = (Dominio) Dominio.VerDominio(d.dominio());
                String tipoDato = transformarDominio(dom);
                escribirSQL(salida, tipoDato);

                // A data column becomes the primary key only when no key column claimed it and the
                // registry's primary-key name equals its plain, master or effective name. After
                // that, no later column can take it.
                boolean coincidePK = !clavePrimaria.isEmpty() && (
                        clavePrimaria.equals(nombreAtributo)
                        || clavePrimaria.equals(nombreAtributoMaestro)
                        || clavePrimaria.equals(nombreAtributoEfectivo)
                );
                if (!pkYaIncluida && coincidePK) {
                    escribirSQL(salida, " PRIMARY KEY");
                    pkYaIncluida = true;
                }

                boolean esUnico = d.esUnico();
                if (esUnico) {
                    escribirSQL(salida, " UNIQUE");
                    // Inline UNIQUE columns are remembered so that the natural-key constraint can
                    // be skipped when it would add nothing.
                    atributosUnicosInline.add(nombreAtributo);
                }

                boolean esNotNull = d.esNoNulo();
                if (esNotNull) escribirSQL(salida, " NOT NULL");

                boolean esNaturalKey = d.esClaveNatural();
                if (esNaturalKey && !nombreAtributo.isEmpty()) {
                    atributosClaveNatural.add(nombreAtributo);
                }
                if (d.esClaveSuperNatural() && !nombreAtributo.isEmpty()) {
                    atributosClaveSuperNatural.add(nombreAtributo);
                }

                first = false;
            }
        }

        // With no primary key found, a surrogate "<table>_ID" column is added using the integer
        // type from preferences. Example: "Cliente_core" gets "Cliente_core_ID".
        if (!pkYaIncluida) {
            if (!first) {
                escribirSQL(salida, ",\n");
            }
            String pkName = nombreTablaSQL + "_ID";
            String ENTERO = VPrincipal.Preferencias.tipoEntero;
            escribirSQL(salida, "    " + normalizarIdentificadorSQL(pkName) + " " + ENTERO + " PRIMARY KEY");
            first = false;
        }

        // Columnas de control SCD que no colisionan con las ya existentes en el core
        for (String colSCD : definicionesColumnasSCD(cd.listaDatos, nombresExistentesCore(cd))) {
            if (!first) escribirSQL(salida, ",\n");
            escribirSQL(salida, "    " + colSCD);
            first = false;
        }

        // Agregar UNIQUE constraint para claves naturales (si existen)
        if (!atributosClaveNatural.isEmpty()) {
            // The table-level UNIQUE is redundant only if every natural-key column already carries
            // an inline UNIQUE. Example: NK {codigo} with codigo UNIQUE emits nothing, but NK
            // {codigo, pais} with only codigo unique emits "UNIQUE (codigo, pais)".
            boolean nkRedundante = true;
            for (String atributoNK : atributosClaveNatural) {
                if (!atributosUnicosInline.contains(atributoNK)) {
                    nkRedundante = false;
                    break;
                }
            }
            if (!nkRedundante) {
                escribirSQL(salida, ",\n    UNIQUE (");
                boolean firstNK = true;
                for (String atributoNK : atributosClaveNatural) {
                    if (!firstNK) escribirSQL(salida, ", ");
                    escribirSQL(salida, atributoNK);
                    firstNK = false;
                }
                escribirSQL(salida, ")");
            }
        }

        escribirSQL(salida, "\n);\n");

        // Supernatural-key columns get no constraint. They are only listed in a SQL comment after
        // the statement, in the order they were found.
        if (!atributosClaveSuperNatural.isEmpty()) {
            escribirSQL(salida, "-- Clave supernatural (durable key, Kimball): ");
            boolean firstSNK = true;
            for (String atributoSNK : atributosClaveSuperNatural) {
                if (!firstSNK) escribirSQL(salida, ", ");
                escribirSQL(salida, atributoSNK);
                firstSNK = false;
            }
            escribirSQL(salida, "\n");
        }

        // The SCD comment, when not empty, is written after the table so that it sits outside the
        // CREATE statement.
        String comentarioScd = comentarioSCD(cd.listaDatos);
        if (!comentarioScd.isEmpty()) {
            escribirSQL(salida, comentarioScd);
            escribirSQL(salida, "\n");
        }

        escribirSQL(salida, "\n");
    }

    /**
     * Writes a plain pass-through view, "CREATE VIEW <name> AS SELECT * FROM <core>", so the view
     * exposes every core column. Both names are normalized, but an empty result is not replaced
     * here.
     */
    private static void generarVistaDimensionConformada(PrintWriter salida, ConformedDimensionRegistry.ConformedDimension cd, String nombreVista, String nombreTablaCore) {
        String nombreVistaSQL = normalizarIdentificadorSQL(nombreVista);
        String nombreTablaCoreSQL = normalizarIdentificadorSQL(nombreTablaCore);

        escribirSQL(salida, "-- Vista de dimensión conformada: " + normalizarIdentificadorSQL(cd.grupoNombre) + "\n");
        escribirSQL(salida, "CREATE VIEW " + nombreVistaSQL + " AS\n");
        escribirSQL(salida, "SELECT * FROM " + nombreTablaCoreSQL + ";\n\n");
    }

}
