/*
 * Keeps one static, process-wide list of conformed dimensions. Each entry is a master copy of a
 * figure's attributes, surrogate key, degenerate dimensions and elements, shared under a group
 * name across star-schema tabs. registrar builds a master from a source Figura through
 * actualizarDesde. aplicarA later rewrites other figures from that master while keeping each data
 * mart's local aliases, domains and constraints. Every method reads and writes the same static
 * list, and buscar resolves a group to the first entry whose name is exactly equal.
 */
package welbeVan;

import gui.DocumentTabPanel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;
import java.util.Vector;

public class ConformedDimensionRegistry implements Serializable {

	 private static final long serialVersionUID = 1L;

    //  registro estático

    private static ArrayList<ConformedDimension> dimensiones = new ArrayList<ConformedDimension>();

    //  ConformedDimension

    public static class ConformedDimension implements Serializable {

		private static final long serialVersionUID = 1L;

        /**
         * Group key compared with exact equals by buscar, desregistrar and the figures'
         * grupoConformada; nothing shown here changes it after construction.
         */
        public String grupoNombre;
        /**
         * Filled from the first source figure only; actualizarDesde leaves a non-empty value
         * alone, so afterwards only actualizarCore replaces it.
         */
        public String nombreTabla;
        /**
         * Shared SQL name of the core table; it starts as the group name and falls back to it
         * whenever it is left null or blank.
         */
        public String nombreTablaCoreSQL;

        /**
         * Master attributes with their global names and no local alias; aplicarA uses their order
         * for every destination.
         */
        public Vector listaDatos;
        /**
         * actualizarDesde fills this with at most one key, the first of tipo 0.
         */
        public Vector listaClaves;
        public Vector listaDD;
        public Vector listaElementos;
        public boolean hayClavePrimaria;
        public int ancho;
        public int alto;
        /**
         * These name-keyed constraint records change only through the setter pairs below; aplicarA
         * takes constraints from the destination's Dato objects, not from these sets.
         */
        public String atributoClavePrimaria = null;  // Clave primaria atributo
        public Set<String> atributosUnicos = new HashSet<String>();  // Atributos únicos
        public Set<String> atributosNotNull = new HashSet<String>(); // NOT NULL attributes
        public Set<String> atributosClaveNatural = new HashSet<String>(); // Natural Key attributes
        
        /**
         * grupoNombre and nombreTablaCoreSQL are set before actualizarDesde, and nombreTabla is
         * still null, so the first call always takes the figure's name.
         */
        public ConformedDimension(String grupo, Figura fuente) {
            this.grupoNombre = grupo;
            this.nombreTablaCoreSQL = grupo;
            actualizarDesde(fuente);
        }

        /**
         * Copies a figure into the master: attributes without aliases, only the first surrogate
         * key, and separate copies of degenerate dimensions and elements. Size and the primary-key
         * flag are overwritten on every call, while the two names are filled only when blank.
         */
        public void actualizarDesde(Figura fuente) {

            if (nombreTabla == null || nombreTabla.isEmpty()) {
                nombreTabla = fuente.nombre;
            }
            // IMPORTANTE:
            // nombreTablaCoreSQL es el nombre de la dimension CORE en el datamart SQL.
            // No debe copiarse desde el alias local de la figura.
            // El alias local se mantiene en cada Figura.nombreLocalEnDataMart.
            if (nombreTablaCoreSQL == null || nombreTablaCoreSQL.isEmpty()) {
                nombreTablaCoreSQL = grupoNombre;
            }

            // Aquí copiamos los nombres globales del atributo/clave de este candidato
            // y eliminamos cualquier nombre local que tuviera.
            Vector origen = fuente.getListaDatos();
            
            // A new vector of copied Dato objects each call, so later edits on the figure never
            // reach the master.
            this.listaDatos = new Vector();
            if (origen != null) {
                for (int i = 0; i < origen.size(); i++) {
                    Dato d = (Dato) origen.elementAt(i);
                    Dato copia = new Dato(d);
                    // Removing the alias keeps data-mart names out of the master; aplicarA puts
                    // each destination's alias back.
                    copia.actualizarNombreLocal(null);
                    // The maestro keeps the global/base name; no alias is stored in it.
                    if (d.nombreLocal() != null && !d.nombreLocal().isEmpty()) {
                        copia.cambiarNombre(d.nombreMaestro());
                    }
                    listaDatos.add(copia);
                }
            }
            Vector clavesFuente = fuente.getListaClaves();
            //Este objeto exclusivamente contendrá la llave surrogate de la dimesión
            this.listaClaves = new Vector();
            if (clavesFuente != null) {
                for (Object obj : clavesFuente) {
                    Clave c = (Clave) obj;
                    // Only the first tipo 0 key is taken: keys [tipo 1, tipo 0 "SK_A", tipo 0
                    // "SK_B"] give just SK_A, with an empty restriction list and no alias.
                    if (c.tipo() == Clave.CLAVE_PRIMARIA) {
                        Clave clonSKCore = new Clave(c.nombreMaestro(), c.tipo(), c.dominio(), new Vector());
                        clonSKCore.actualizarNombreLocal(null);
                        listaClaves.add(clonSKCore);
                        break;
                    }
                }
            }
            // clonarVector turns null into an empty vector, so these two lists are never null
            // after this call.
            this.listaDD = clonarVector(fuente.getListaDD());
            this.listaElementos = clonarVector(fuente.getListaElementos());
            this.hayClavePrimaria = fuente.hayClavePrimaria;
            this.ancho = fuente.ancho;
            this.alto = fuente.alto;
        }

        /**
         * Rewrites a destination figure from the master. It marks the figure conformed, then
         * rebuilds its attributes in master order and its keys. Last, it replaces degenerate
         * dimensions, elements, size and the primary-key flag with copies of the master's.
         */
        public void aplicarA(Figura destino) {
            destino.conformada          = true;
            destino.grupoConformada     = this.grupoNombre;

            // The table is renamed only when the figure has no data-mart alias, so a local table
            // name survives synchronization.
            if (destino.nombreLocalEnDataMart == null || destino.nombreLocalEnDataMart.isEmpty()) destino.nombre = this.nombreTabla;

            // The old list is only read for matching; the figure receives a new list at the end.
            Vector datosDestino      = destino.getListaDatos();       // Sirve de referencia
            Vector nuevosDatos       = new Vector();                    // Aquí se reconstruyen

            if (this.listaDatos != null) {
                for (int i = 0; i < this.listaDatos.size(); i++) {
                    Dato dMaestro        = (Dato) this.listaDatos.elementAt(i);
                    Dato dDestinoExistente = null;

                    // Buscar en el destino el dato cuyo nombre maestro coincide
                    if (datosDestino != null) {
                        for (int j = 0; j < datosDestino.size(); j++) {
                            Dato dDestino = (Dato) datosDestino.elementAt(j);
                            // A destination attribute matches when its master name equals the
                            // master attribute's name, whatever alias it shows.
                            if (dDestino.nombreMaestro().equals(dMaestro.nombre())) {
                                dDestinoExistente = dDestino;
                                break;
                            }
                        }
                    }

                    //  Una VERSIÓN LOCAL DEL ATRIBUTO EN EL DESTINO
                    Dato nuevoDato = new Dato(dMaestro);
                    
                    // For a matched attribute the destination supplies alias, domain, not-null,
                    // unique and natural key. Primary key, super natural key and SCD type come
                    // from the master copy.
                    if (dDestinoExistente != null) {
                        // Conservar el nombre local específico de este data mart.
                        // Si no existe alias local, el dato usa su nombre maestro.
                        String aliasLocal = dDestinoExistente.nombreLocal();
                        if (aliasLocal != null && !aliasLocal.isEmpty()) {
                            nuevoDato.actualizarNombreLocal(aliasLocal);
                        } else {
                            nuevoDato.actualizarNombreLocal(null);
                        }
                        // El dominio y las restricciones se conservan del atributo local del destino.
                        nuevoDato.actualizarDominio(dDestinoExistente.dominio());
                        nuevoDato.actualizarNoNulo(dDestinoExistente.esNoNulo());

                        // Aplicar CONSTRAINTS LOCALES de esta tabla conformada
						nuevoDato.actualizarUnico(dDestinoExistente.esUnico());
						nuevoDato.actualizarClaveNatural(dDestinoExistente.esClaveNatural());
							nuevosDatos.add(nuevoDato);
                    } else {
                        // An unmatched master attribute is added only when the destination has no
                        // attributes at all. Master [A, B] over destination [A] yields [A]; over
                        // an empty destination it yields [A, B] without aliases.
                        if (datosDestino == null || datosDestino.isEmpty()) {
                            nuevoDato.actualizarNombreLocal(null);
                            nuevosDatos.add(nuevoDato);
                        }
                    }
                }
            }
            // Destination attributes with no counterpart in the master are not carried into the
            // new list.
            destino.setListaDatos(nuevosDatos);

            Vector clavesDestino = destino.getListaClaves();
            Vector nuevasClaves  = new Vector();

            // The destination's non-surrogate keys stay as they are and in their order, so the
            // rebuilt surrogate key always ends up last.
            if (clavesDestino != null) {
                for (Object oc : clavesDestino) {
                    Clave cDestino = (Clave) oc;
                    if (cDestino.tipo() != Clave.CLAVE_PRIMARIA) nuevasClaves.add(cDestino);
                }
            }
            
            // Only the master's first tipo 0 key is used; if the master has none, the destination
            // is left with no surrogate key.
            if (this.listaClaves != null) {
                for (Object oc : this.listaClaves) {
                    Clave cMaestra = (Clave) oc;
                    if (cMaestra.tipo() == Clave.CLAVE_PRIMARIA) {
                        String aliasLocal = null;
                        Vector restriccionesLocales = new Vector();
                        // The destination's first surrogate key supplies the alias and fresh
                        // copies of its restrictions; without one, the new key has no alias and no
                        // restrictions.
                        if (clavesDestino != null) {
                            for (Object ocd : clavesDestino) {
                                Clave cDestino = (Clave) ocd;
                                if (cDestino.tipo() == Clave.CLAVE_PRIMARIA) {
                                    aliasLocal = cDestino.nombreLocal();
                                    for (int k = 0; k < cDestino.restriccionesSize(); k++) {
                                        Restriccion r = (Restriccion) cDestino.restriccionAt(k);
                                        restriccionesLocales.add(new Restriccion(r.id(), r.nombre()));
                                    }
                                    break;
                                }
                            }
                        }
                        Clave nuevaSK = new Clave(cMaestra.nombreMaestro(), cMaestra.tipo(), cMaestra.dominio(), restriccionesLocales);
                        if (aliasLocal != null && !aliasLocal.isEmpty()) nuevaSK.actualizarNombreLocal(aliasLocal);

                        // The domain also comes from the destination's surrogate key when it has
                        // one; otherwise the master's domain stays.
                        if (clavesDestino != null) {
                            for (Object ocd : clavesDestino) {
                                Clave cDestino = (Clave) ocd;
                                if (cDestino.tipo() == Clave.CLAVE_PRIMARIA) {
                                    nuevaSK.cambiarDominio(cDestino.dominio());
                                    break;
                                }
                            }
                        }
                        nuevasClaves.add(nuevaSK); // Replace old SK with the new one.
                        break;
                    }
                }
            }
            destino.setListaClaves(nuevasClaves);

            // Copies keep the master and each destination from sharing Clave, Dato or
            // degenerate-dimension objects.
            destino.setListaDD(clonarVector(this.listaDD));
            destino.setListaElementos(clonarVector(this.listaElementos));
            destino.hayClavePrimaria = this.hayClavePrimaria;
            destino.ancho = this.ancho;
            destino.alto = this.alto;
        }

        /*Constraint methods*/
        public void setClavePrimaria(String nombreAtributo) {
            // Holds a single attribute name; passing null clears it.
            this.atributoClavePrimaria = nombreAtributo;
        }

        public String getClavePrimaria() {
            return this.atributoClavePrimaria;
        }

        /**
         * Adding a name already present or removing an absent one leaves the set unchanged; the
         * same holds for the other two setters.
         */
        public void setAtributoUnico(String nombreAtributo, boolean unico) {
            if (unico) {
                this.atributosUnicos.add(nombreAtributo);
            } else {
                this.atributosUnicos.remove(nombreAtributo);
            }
        }

        public boolean isAtributoUnico(String nombreAtributo) {
            return this.atributosUnicos.contains(nombreAtributo);
        }

        public void setAtributoNotNull(String nombreAtributo, boolean notNull) {
            if (notNull) {
                this.atributosNotNull.add(nombreAtributo);
            } else {
                this.atributosNotNull.remove(nombreAtributo);
            }
        }

        public boolean isAtributoNotNull(String nombreAtributo) {
            return this.atributosNotNull.contains(nombreAtributo);
        }

        public void setAtributoClaveNatural(String nombreAtributo, boolean claveNatural) {
            if (claveNatural) {
                this.atributosClaveNatural.add(nombreAtributo);
            } else {
                this.atributosClaveNatural.remove(nombreAtributo);
            }
        }

        public boolean isAtributoClaveNatural(String nombreAtributo) {
            return this.atributosClaveNatural.contains(nombreAtributo);
        }

        //  Helpers de clonación

        private static Vector clonarVector(Vector v) {
            // Null becomes an empty vector, so every list assigned from this helper is non-null.
            if (v == null) return new Vector();
            Vector copia = new Vector();
            for (int i = 0; i < v.size(); i++) {
                Object obj = v.elementAt(i);
                // Keys are rebuilt with copied restrictions and keep their local alias, unlike the
                // surrogate clone in actualizarDesde, which drops it.
                if (obj instanceof Clave) {
                    Clave c = (Clave) obj;
                    Vector resCopia = new Vector();
                    for (int j = 0; j < c.restriccionesSize(); j++) {
                        Restriccion r = (Restriccion) c.restriccionAt(j);
                        resCopia.add(new Restriccion(r.id(), r.nombre()));
                    }
                    Clave clonClave = new Clave(c.nombreMaestro(), c.tipo(), c.dominio(), resCopia);
                    clonClave.actualizarNombreLocal(c.nombreLocal());
                    copia.add(clonClave);
                } else if (obj instanceof DimensionDegenerada) {
                    DimensionDegenerada dd = (DimensionDegenerada) obj;
                    // Rebuilt from its name, domain and three flags.
                    copia.add(new DimensionDegenerada(dd.nombre(), dd.dominio(), dd.esNoNulo(), dd.esUnico(), dd.esClavePrimaria()));
                } else if (obj instanceof Dato) {
                    copia.add(new Dato((Dato) obj));
                } else {
                    // Objects of any other type are shared by reference rather than copied.
                    copia.add(obj);
                }
            }
            return copia;
        }
    }

      // API pública

    public static void registrar(String grupo, Figura fuente) {
        // An existing master is not refreshed from this figure; the figure is marked conformed in
        // either case.
        ConformedDimension existente = buscar(grupo);
        if (existente == null) dimensiones.add(new ConformedDimension(grupo, fuente));
        fuente.conformada = true;
        fuente.grupoConformada = grupo;
    }

    /**
     * Actualiza directamente las definiciones CORE de una dimension conformada ya registrada.
     * El nombre SQL CORE (nombreTablaCoreSQL) no se modifica aquí.
     */
    public static void actualizarCore(String grupo, String nombreTablaCore, Vector listaDatosCore, Vector listaClavesCore,
            Vector listaDDCore, Vector listaElementosCore, boolean hayClavePrimaria, int ancho, int alto) {
        // Unknown groups are ignored. The given vectors are stored as they are, not copied, so
        // later changes to them show up in the master.
        ConformedDimension existente = buscar(grupo);
        if (existente != null) {
            existente.nombreTabla       = nombreTablaCore;
            existente.listaDatos        = listaDatosCore;
            existente.listaClaves       = listaClavesCore;
            existente.listaDD           = listaDDCore;
            existente.listaElementos    = listaElementosCore;
            existente.hayClavePrimaria  = hayClavePrimaria;
            existente.ancho             = ancho;
            existente.alto              = alto;
        }
    }

    public static void desregistrar(String grupo) {
        // Runs backwards so removing index i does not skip the next entry, and it removes every
        // entry with the group, not only the first.
        for (int i = dimensiones.size() - 1; i >= 0; i--) {
            if (dimensiones.get(i).grupoNombre.equals(grupo)) dimensiones.remove(i);
        }
    }

    public static ConformedDimension buscar(String grupo) {
        // Exact, case-sensitive match; with several entries for one group, the earliest wins.
        for (int i = 0; i < dimensiones.size(); i++) {
            if (dimensiones.get(i).grupoNombre.equals(grupo)) return dimensiones.get(i);
        }
        return null;
    }

    public static String[] getGrupos() {
        String[] grupos = new String[dimensiones.size()];
        for (int i = 0; i < dimensiones.size(); i++) {
            ConformedDimension cd = dimensiones.get(i);
            // For example, group "G" with table "T" gives "G (T)".
            grupos[i] = cd.grupoNombre + " (" + cd.nombreTabla + ")";
        }
        return grupos;
    }

    /**
     * Returns only the exact group names, without displaying "(table)"
     */
    public static String[] getGruposNombres() {
        String[] grupos = new String[dimensiones.size()];
        for (int i = 0; i < dimensiones.size(); i++) {
            grupos[i] = dimensiones.get(i).grupoNombre;
        }
        return grupos;
    }

    public static ConformedDimension getDimension(int index) {
        // An out-of-range index gives null instead of throwing.
        if (index >= 0 && index < dimensiones.size()) {
            return dimensiones.get(index);
        }
        return null;
    }
    /**
     * Returns the CORE SQL table name of the conformed dimension.
     *
     * Important: this is the shared/global name of the conformed table in the SQL data mart,
     * not the local alias used by one candidate dimension in one particular data mart.
     */
    public static String getNombreTablaCoreSQL(String grupo) {
        ConformedDimension cd = buscar(grupo);
        // An unregistered group returns the group name itself.
        if (cd == null) return grupo;
        // A stored "  T " returns "T"; a blank value falls back to the group name.
        if (cd.nombreTablaCoreSQL != null && !cd.nombreTablaCoreSQL.trim().isEmpty()) {
            return cd.nombreTablaCoreSQL.trim();
        }
        return cd.grupoNombre;
    }

    /**
     * Defines or corrects the CORE SQL table name of the conformed dimension.
     *
     * This affects the shared SQL name, not the local alias of one data mart.
     */
    public static void setNombreTablaCoreSQL(String grupo, String nombreTablaCoreSQL) {
        ConformedDimension cd = buscar(grupo);
        if (cd == null) return;
        // Null or blank resets the name to the group name; any other value is stored trimmed.
        if (nombreTablaCoreSQL == null || nombreTablaCoreSQL.trim().isEmpty()) {
            cd.nombreTablaCoreSQL = cd.grupoNombre;
        } else {
            cd.nombreTablaCoreSQL = nombreTablaCoreSQL.trim();
        }
    }

    public static ArrayList<ConformedDimension> getDimensiones() {
        // This is the live list, so callers that add or remove entries change the registry
        // directly.
        return dimensiones;
    }

    public static void cargarDimensiones(ArrayList<ConformedDimension> dimensionesCargadas) {
        if (dimensionesCargadas != null) {
			// The loaded list replaces the current one entirely; null input keeps the registry as
			// it was.
			dimensiones = dimensionesCargadas;

			// Without a CORE SQL name, the conformed group name is used instead.
			for (ConformedDimension cd : dimensiones) {
				// Null entries are skipped in the repair pass.
				if (cd == null) continue;
				if (cd.nombreTablaCoreSQL == null || cd.nombreTablaCoreSQL.trim().isEmpty()) {
					cd.nombreTablaCoreSQL = cd.grupoNombre;
				}
			}
		}
    }
    
    /**
     * Removes attributes whose name strictly extends a name kept further down the list.
     * [CIUDAD_LARGA, CIUDAD] becomes [CIUDAD], because CIUDAD is kept first when walking from the
     * end. [CIUDAD, CIUDAD_LARGA] keeps both, since the shorter name comes second in the walk.
     */
    public static void limpiarDuplicados(String grupo) {
        ConformedDimension cd = buscar(grupo);
        if (cd == null || cd.listaDatos == null) return;
        
        Vector atributosPrevios = new Vector();
        // RECORRER AL REVÉS (De abajo hacia arriba) para borrar correctamente
        for (int i = cd.listaDatos.size() - 1; i >= 0; i--) {
            Dato datoActual = (Dato) cd.listaDatos.get(i);
            String nombreActual = datoActual.nombre();
            
            boolean esVariante = false;
            for (Object obj : atributosPrevios) {
                Dato datoBase = (Dato) obj;
                String nombreBase = datoBase.nombre();
                // Si el nombre actual empieza con un atributo previo (ej: CIUDAD_LARGA empieza con CIUDAD)
                if (nombreActual.length() > nombreBase.length() && nombreActual.startsWith(nombreBase) && !nombreActual.equals(nombreBase)) {
                    System.out.println("Limpiando duplicado: " + nombreActual + " -> alias de " + nombreBase);
                    // Removing at i while moving downward leaves the unvisited lower indexes where
                    // they were.
                    cd.listaDatos.remove(i);
                    esVariante = true;
                    break;
                }
            }
            // Only kept attributes act as prefixes for entries higher up.
            if (!esVariante) atributosPrevios.add(datoActual);
        }
    }

    public static int size() {
        return dimensiones.size();
    }

    /**
     * Pide al panel estrella que sincronice la dimensión conformada dada
     * en las figuras que la usen.
     */
    public static void sincronizarTodas(String grupo) {
        ConformedDimension cd = buscar(grupo);
        if (cd == null) return;
        // Does nothing without a registered star panel; rewriting the figures happens in
        // sincronizarConformada.
        DocumentTabPanel panel = DocumentTabPanel.panelEstrella;
        if( panel == null ) return;
        panel.sincronizarConformada(grupo, cd);
    }

    // Desmarca las figuras del grupo en todas las pestañas y elimina la dimensión conformada (maestra)
    public static void eliminarGrupo(String grupo) {
        if (grupo == null) return;
        DocumentTabPanel panel = DocumentTabPanel.panelEstrella;
        if (panel != null && panel.getEstrellaStates() != null) {
            ArrayList<EstrellaDocumentState> estados = panel.getEstrellaStates();
            for (int i = 0; i < estados.size(); i++) {
                Vector figuras;
                // The active tab's figures come from Figura.getFigurasEstrella(), the other tabs'
                // from their saved states.
                if (i == panel.getActiveTabIndex()) {
                    figuras = Figura.getFigurasEstrella();
                } else {
                    figuras = estados.get(i).getFigurasEstrella();
                }
                desmarcarFigurasDelGrupo(figuras, grupo);
            }
        } else {
            // Without a panel or tab states, only the current figure list is unmarked.
            desmarcarFigurasDelGrupo(Figura.getFigurasEstrella(), grupo);
        }

        ConformedDimension cd = buscar(grupo);
        // The master goes only after the figures are unmarked, and only the first entry found for
        // the group is removed.
        if (cd != null) dimensiones.remove(cd);
    }

    private static void desmarcarFigurasDelGrupo(Vector figuras, String grupo) {
        if (figuras == null) return;
        for (int j = 0; j < figuras.size(); j++) {
            Object o = figuras.elementAt(j);
            if (o instanceof Figura) {
                Figura f = (Figura) o;
                // grupo is non-null here because eliminarGrupo returns early on null; entries that
                // are not Figura are skipped.
                if (f.conformada && grupo.equals(f.grupoConformada)) {
                    f.conformada      = false;
                    f.grupoConformada = null;
                }
            }
        }
    }

    public static void limpiar() {
        // Clears the same list in place, so lists obtained earlier from getDimensiones see it
        // empty.
        dimensiones.clear();
    }

    /**
    * Actualiza el dominio de las claves, dimensiones degeneradas y datos de las conformadas 
    */
    public static void ActualizarDominio(String domAnt, String domAct){
      // Usar la tabla de dimensiones conformadas en lugar de actualizar cada figura
      for (ConformedDimension cd : dimensiones) {
          // Only the masters change here, not the figures. Matching uses exact equals, and
          // elements with a null domain are skipped.
          if (cd.listaClaves != null) {
              for (Object obj : cd.listaClaves) {
                  Clave c = (Clave) obj;
                  if (c.dominio() != null && c.dominio().equals(domAnt)) c.cambiarDominio(domAct);
              }
          }
          if (cd.listaDD != null) {
              for (Object obj : cd.listaDD) {
                  // Every entry of listaDD is cast to DimensionDegenerada.
                  DimensionDegenerada dd = (DimensionDegenerada) obj;
                  if (dd.dominio() != null && dd.dominio().equals(domAnt)) dd.actualizarDominio(domAct);
              }
          }
          // Actualiza los datos de la dimensión en la tabla maestra conformada
          if (cd.listaDatos != null) {
              for (Object obj : cd.listaDatos) {
                  Dato d = (Dato) obj;
                  if (d.dominio() != null && d.dominio().equals(domAnt)) d.actualizarDominio(domAct);
              }
          }
      }
	}

}
