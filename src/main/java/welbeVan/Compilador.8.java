/*
 * Runs two groups of checks over the data model: normal-form analysis of relations, and validation
 * of a star schema of fact and dimension tables. The BCNF and 4NF routines walk every relation
 * that shares the given relation's identificador, collect offending dependencies in the shared
 * Dependencia.problemas vector, and append an explanation to VNormalizacion.buffer4 or buffer5.
 * The 4NF routine also builds and edits the decomposed relations itself. The star-schema check
 * either writes its messages into the shared erroresEstrella vector and asks the user whether to
 * continue, or, in the silent variant, returns a fresh vector of messages without any dialog.
 */
package welbeVan;

import java.util.Vector;

import javax.swing.JOptionPane;
import ventanas.VNormalizacion;
import ventanas.VPrincipal;

public class Compilador {

    /**
     * Choice read by NormalizarFNBC2 after its window is built: 1 runs ReponerUltima then
     * BorrarUltima, 2 runs BorrarUltima and prints the decomposition, and any other value does
     * nothing.
     */
    public static int seleccion;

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
		Dependencia.problemas = new Vector();
		int numTablas = NormaRelacion.numRelaciones(nr.identificador);
		for(int k=0; k<numTablas ; k++) {
			NormaRelacion rAux = (NormaRelacion) NormaRelacion.VerRelacionId(nr.identificador, k);

			// As in the BCNF routine, problemas is cleared only once before the loop, so this
			// check's result is read from whatever the vector holds afterwards.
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
							aAux.referencia = a.referencia;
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
		}
    }

    // Cuenta los cambios de referencia entre las claves ajenas de la relacion
    // cuando tiene al menos tres; con ese recuento no se hace nada mas.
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
			}
		}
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
     * Message strings filled by ComprobarTablaHechos and ComprobarTablaDimensiones.
     * ComprobarEsquemaEstrella creates it, so those two methods need it to have run first or the
     * vector is null.
     */
    public static Vector erroresEstrella;
    /**
     * Stops the star-schema loop and is also read by NormalizarFNBC2. These methods only ever set
     * it to false; it is public, so other classes can raise it.
     */
    public static Boolean cancelado;
    /**
     * When true after a figure is checked, the star-schema loop starts again at figure 0; these
     * methods only reset it to false.
     */
    public static Boolean reinicio;
    
    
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
            if (f.tipo == 10) {
                hayTablaHechos = true;
                ComprobarTablaHechos(f);
            } // Tabla de dimensiones
            else if (f.tipo == 11) {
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
            if (f.tipo == 10) {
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
                            if (destino != f && destino.tipoFigura() == 10 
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
            else if (f.tipo == 11) {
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
            if (c.tipo() == 1) {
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
            if (c.tipo() == 0)
                numPri++;
            if (c.tipo() == 2)
                numPriAj++;
            if ((c.tipo() == 0) || (c.tipo() == 2))
                hayClavePrimaria = true;
            // Sin dominio
            if (c.dominio().equals("")) {
                String s = "Clave '" + c.nombre() + "' en tabla '" + f.nombre() + 
                    "' no tiene dominio asociado";
               errores.add(s);
            } 
            if (c.tipo() == 1) {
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
     * Same checks as comprobarTablaHechosSilencioso, but messages go to erroresEstrella, some with
     * an embedded line break. The data check sits inside the key loop, so it runs once per key.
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
            
            if (c.tipo() == 1) {
                // No tiene clave primaria relacionada
                if (c.restriccionesSize() == 0) {
                    String s = "Clave '" + c.nombre() + "' en tabla '" + f.nombre() + 
                            "'\nEs clave ajena y no tiene clave primaria relacionada";
                    erroresEstrella.add(s);
                } else {
                    for (int j = 0; j < c.restriccionesSize(); j++) {
                        Restriccion r = (Restriccion) c.restriccionAt(j);
                        Figura figAux = (Figura) Figura.VerFiguraId(r.id());
                        // The target figure is dereferenced without a null check, unlike the
                        // silent version.
                        Clave cAux = figAux.VerClaveNombre(r.nombre());
                        if (cAux == null) System.err.println("cAux es null");
                        if (c == null) System.err.println("c es null");
                        // Missing keys are logged to standard error, and a missing side's domain
                        // is taken as an empty string for the comparison.
                        String dominioC = ""; 
                        String dominioCAux = "";
                        if (c != null)
                            dominioC = c.dominio();
                        if (cAux != null)
                            dominioCAux = cAux.dominio();
                        // Clave y clave aux con distinto dominio
                        if (!dominioC.equals(dominioCAux)) {
                            String s = "Las claves '" + c.nombre() + "' en tabla '" + 
                                f.nombre() + "' y '" + cAux.nombre() + "' en tabla: '" + 
                                figAux.nombre() + "' \nNo tienen el mismo dominio";
                            erroresEstrella.add(s);
                        }
                    }
                }
            }
        }
    }
	
    /**
     * Same rules as comprobarTablaDimensionesSilencioso, writing into erroresEstrella; a type-1
     * key's target figure and key are both used without null checks.
     */
    public static void ComprobarTablaDimensiones(Figura f) {
        boolean hayClavePrimaria = false;
        boolean error = false;
        int numPri = 0;
        int numPriAj = 0;

        for (int i = 0; i < f.NumeroClaves(); i++) {
            Clave c = (Clave) f.VerClave(i);
            
            if (c.tipo() == 0)
                numPri++;
            if (c.tipo() == 2)
                numPriAj++;
            if ((c.tipo() == 0) || (c.tipo() == 2))
                hayClavePrimaria = true;
            // Tiene dominio sin asignar
            if (c.dominio().equals("")) {
                error = true;
                String s = "Clave '" + c.nombre() + "' en tabla '" + f.nombre() + 
                        "' no tiene dominio asociado";
                erroresEstrella.add(s);
            } 
            
            if (c.tipo() == 1) {
                // No tiene clave primaria relacionada
                if (c.restriccionesSize() == 0) {
                    String s = "Clave '" + c.nombre() + "' en tabla '" + f.nombre() +
                            "'\nEs clave ajena y no tiene clave primaria relacionada";
                    erroresEstrella.add(s);
                } else {
                    // La clave y la relacionada no tienen el mismo dominio
                    for (int j = 0; j < c.restriccionesSize(); j++) {
                        Restriccion r = (Restriccion) c.restriccionAt(j);
                        Figura figAux = (Figura) Figura.VerFiguraId(r.id());
                        Clave cAux = figAux.VerClaveNombre(r.nombre());
                        if (!c.dominio().equals(cAux.dominio())) {
                            String s = "Las claves '" + c.nombre() + "' en tabla '" + 
                                f.nombre() + "' y '" + cAux.nombre() + "' en tabla: '" + 
                                figAux.nombre() + "' \nNo tienen el mismo dominio";
                            erroresEstrella.add(s);
                        }
                   }
                }
            }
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
