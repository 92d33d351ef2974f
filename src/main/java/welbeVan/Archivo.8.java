/*
 * Generates SQL text for a star-schema model and saves the star workspace to a .dwh file, keeping
 * the current ER, star, UML and DWH files in static fields. For conformed dimensions, a view
 * selects the core's surrogate key and the figure's chosen attributes, renaming them to the star's
 * names. For slowly changing dimensions, generarColumnasSCD gathers a figure's Datos, writes a
 * Kimball header through comentarioSCD, and builds column lines through definicionesColumnasSCD.
 * Those lines use nombreUnicoSCD against the names already in the figure and transformarDominio
 * for the types. GuardarDWH asks for a destination and escribirDWH serializes sheets, preferences
 * and conformed dimensions in a fixed order. Every generator reads VPrincipal.Preferencias at call
 * time.
 */
package welbeVan;

import gui.DocumentTabPanel;
import gui.GUIExampleFileFilter;
import gui.GUIPaneles;
import java.io.File;
import java.io.FileOutputStream;
import java.io.ObjectOutput;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Vector;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import paneles.PanelDeEstrella;
import ventanas.VPrincipal;

//-----------------------------------------------------------------------------
public class Archivo
{
	// VARIABLES ------------------------------------------------------------//
	
	private static boolean canceladoGuardar= false;
	
	// Ficheros
	private static File ficheroER= null;
	/**
	 * ficheroEstrella is also overwritten with the .dwh file after a successful save, so both
	 * fields then point at the same file.
	 */
	private static File ficheroEstrella= null;
	private static File ficheroUML= null;
	/**
	 * Set only by escribirDWH after a successful write; GuardarDWH uses it to preselect the last
	 * saved file in the dialog.
	 */
	private static File ficheroDWH= null;
	
	// MÉTODOS --------------------------------------------------------------//
	
	private static void generarVistaConAtributosSeleccionados(
			PrintWriter salida,
			ConformedDimensionRegistry.ConformedDimension cd,
			Figura f,
			String nombreVista, String nombreTablaCore) {
		
		// Both names are normalized once so the header, CREATE VIEW and FROM clauses all use the
		// same identifier form.
		String nombreVistaSQL = normalizarIdentificadorSQL(nombreVista);
		String nombreTablaCoreSQL = normalizarIdentificadorSQL(nombreTablaCore);
		
		// Cabecera de la vista
		escribirSQL(salida, "-- Vista de dimensión conformada: " + normalizarIdentificadorSQL(cd.grupoNombre) + " (" + nombreVistaSQL + ")\n");
		// Output order is header comment, CREATE VIEW, SELECT, the key column, the attribute
		// columns, then FROM with the terminating semicolon and a blank line.
		escribirSQL(salida, "CREATE VIEW " + nombreVistaSQL + " AS\n");
		escribirSQL(salida, "SELECT\n");
		
		// Every column after the first is preceded by ",\n", so the list never ends with a
		// dangling comma; the key branch always clears this flag.
		boolean first = true;
		
		// La SK del CORE (nombreMaestro de la primera Clave tipo 0 si existe)
		String nombreSKCore = null;
		// The core key is the master name of the first type-0 Clave in the core; if there is none,
		// or it normalizes to empty, the core's primary key name is used.
		if (cd.listaClaves != null) {
			for (Object o : cd.listaClaves) {
				Clave c = (Clave) o;
				if (c.tipo() == 0) {
					nombreSKCore = normalizarIdentificadorSQL(c.nombreMaestro());
					break;
				}
			}
		}
		if (nombreSKCore == null || nombreSKCore.isEmpty()) {
			nombreSKCore = normalizarIdentificadorSQL(cd.getClavePrimaria());
		}
		
		if (nombreSKCore != null && !nombreSKCore.isEmpty()) {
			
			// Nombre de la SK en la estrella (nombre de la columna en la vista)
			String nombreSKVista = null;
			// The figure's own first type-0 key supplies the column name the view should expose.
			for (int k = 0; k < f.NumeroClaves(); k++) {
				Clave c = (Clave) f.VerClave(k);
				if (c.tipo() == 0) {
					nombreSKVista = normalizarIdentificadorSQL(c.nombreEfectivo());
					break;
				}
			}
			
			// Example: core key CLIENTE_SK and star key ID_CLIENTE give "CLIENTE_SK AS
			// ID_CLIENTE". When the names match, or the figure has no type-0 key, the bare core
			// name is written.
			if (nombreSKVista != null && !nombreSKVista.equals(nombreSKCore)) {
				escribirSQL(salida, "    " + nombreSKCore + " AS " + nombreSKVista);
			} else {
				escribirSQL(salida, "    " + nombreSKCore);
			}
			first = false;
			
		} else {
			// Si no existe ninguna SK en el core, usamos convención TABLA_ID.
			escribirSQL(salida, "    " + nombreTablaCoreSQL + "_ID");
			// With no key in the core, a core table CLIENTE yields a column CLIENTE_ID.
			first = false;
		}
		
		// Atributos seleccionados
		Vector<?> datos = f.getListaDatos();
		// A null data list leaves a view that selects only the key column.
		if (datos != null) {
			for (int j = 0; j < datos.size(); j++) {
				Dato d = (Dato) datos.elementAt(j);
				// Placeholders are skipped before the separator check, so they never produce an
				// empty entry or a stray comma.
				if (d.esPlaceholder()) continue;
				
				if (!first) {
					escribirSQL(salida, ",\n");
				}
				
				String nombreMaestro = normalizarIdentificadorSQL(d.nombreMaestro());
                                String nombreLocal  = normalizarIdentificadorSQL(d.nombreLocal());
				
				// The column is read from the core under its master name, and the local name
				// becomes the alias when it differs. For example, master NOMBRE with local
				// NOMBRE_CLIENTE gives "NOMBRE AS NOMBRE_CLIENTE".
				String nombreEnCore = nombreMaestro;
				
				if (nombreLocal != null && !nombreLocal.isEmpty() && !nombreLocal.equals(nombreMaestro)) {
					escribirSQL(salida, "    " + nombreEnCore + " AS " + nombreLocal);
				} else {
					escribirSQL(salida, "    " + nombreEnCore);
				}
				
				first = false;
			}
		}
		
		// Cerrar vista
		escribirSQL(salida, "\nFROM " + nombreTablaCoreSQL + ";\n\n");
	}
	
	// =====================================================================
	// SCD
	// Los sufijos de las columnas de valor anterior/actual y los nombres de
	// las columnas de versionado se toman de Preferencias; si estan vacios
	// se usan los valores por defecto:
	//
	//   -- Dimension SCD (Kimball): CAMPO -> Tipo N           (comentario SQL)
	//   Tipo 3: CAMPO_anterior con el dominio del campo
	//   Tipo 6: CAMPO_actual con el dominio del campo
	//   fecha_inicio DATE NOT NULL
	//   fecha_fin DATE
	//   version INTEGER NOT NULL
	//   indicador_actual CHAR(1)
	//
	// Los nombres generados comparten el espacio de nombres con las demas
	// columnas de la dimension; si uno colisiona se le anade "_scd".
	// Las columnas de versionado solo se generan si algun Dato tiene SCD
	// tipo 2 o 6.
	// =====================================================================

	/** Si el usuario dejo el campo en blanco, se usa el valor por defecto. */
	private static String nombreColSCD(String configurado, String porDefecto) {
		// A blank or null setting falls back to the default; otherwise the setting is trimmed, so
		// "  _prev " becomes "_prev".
		return (configurado == null || configurado.trim().isEmpty()) ? porDefecto : configurado.trim();
	}

	/**
	 * Devuelve un nombre unico usando "base" y marcado el nombre como ocupado
	 * en "taken" (minusculas). Si "base" ya existe, devuelve base_scd,
	 * base_scd2, base_scd3...
	 */
	private static String nombreUnicoSCD(String base, Set<String> taken) {
		// A null or blank base becomes "col", so a generated column never has an empty name.
		String b = base == null ? "col" : base.trim();
		if (b.isEmpty()) {
			b = "col";
		}
		// Without a set, no collision check is done and nothing is recorded.
		if (taken == null) {
			return b;
		}
		String cand = b;
		int i = 1;
		// The lookup uses lowercase. With taken {fecha_inicio, fecha_inicio_scd}, the candidates
		// go fecha_inicio, then fecha_inicio_scd, then fecha_inicio_scd2, which is returned.
		while (taken.contains(cand.toLowerCase())) {
			cand = (i == 1) ? (b + "_scd") : (b + "_scd" + i);
			i++;
		}
		// The chosen name is recorded so later SCD columns in the same run cannot reuse it.
		taken.add(cand.toLowerCase());
		return cand;
	}

	/** Conjunto (minusculas) con todos los nombres usados en la figura. */
	private static Set<String> nombresExistentesFigura(Figura f) {
		// Names are trimmed and lowercased to match the lookups in nombreUnicoSCD; a null figure
		// gives an empty set.
		Set<String> set = new HashSet<String>();
		if (f == null) {
			return set;
		}
		for (int k = 0; k < f.NumeroClaves(); k++) {
			Clave c = (Clave) f.VerClave(k);
			if (c != null && c.nombreEfectivo() != null) {
				set.add(c.nombreEfectivo().trim().toLowerCase());
			}
		}
		for (int k = 0; k < f.NumeroDatos(); k++) {
			Dato d = (Dato) f.VerDato(k);
			// Placeholder Datos are excluded, so their names stay free for generated columns.
			if (d != null && !d.esPlaceholder() && d.nombreEfectivo() != null) {
				set.add(d.nombreEfectivo().trim().toLowerCase());
			}
		}
		for (int k = 0; k < f.NumeroDD(); k++) {
			DimensionDegenerada dd = (DimensionDegenerada) f.VerDD(k);
			if (dd != null && dd.nombre() != null) {
				set.add(dd.nombre().trim().toLowerCase());
			}
		}
		return set;
	}

	/** Idem para el core de una dimension conformada. */
	private static Set<String> nombresExistentesCore(
			ConformedDimensionRegistry.ConformedDimension cd) {
		// Same gathering over the core's raw lists: null lists are skipped and elements of other
		// types are ignored by the instanceof checks.
		Set<String> set = new HashSet<String>();
		if (cd == null) {
			return set;
		}
		if (cd.listaClaves != null) {
			for (Object o : cd.listaClaves) {
				if (o instanceof Clave) {
					Clave c = (Clave) o;
					if (c.nombreEfectivo() != null) {
						set.add(c.nombreEfectivo().trim().toLowerCase());
					}
				}
			}
		}
		if (cd.listaDatos != null) {
			for (Object o : cd.listaDatos) {
				if (o instanceof Dato) {
					Dato d = (Dato) o;
					if (!d.esPlaceholder() && d.nombreEfectivo() != null) {
						set.add(d.nombreEfectivo().trim().toLowerCase());
					}
				}
			}
		}
		if (cd.listaDD != null) {
			for (Object o : cd.listaDD) {
				if (o instanceof DimensionDegenerada) {
					DimensionDegenerada dd = (DimensionDegenerada) o;
					if (dd.nombre() != null) {
						set.add(dd.nombre().trim().toLowerCase());
					}
				}
			}
		}
		return set;
	}

	/**
	 * Genera las lineas de columna SCD segun la SCD configurada en cada Dato.
	 * Los Datos tipo 3 y 6 generan su columna de valor anterior/actual; las
	 * columnas de versionado (segun Preferencias) solo se emiten si hay al
	 * menos un Dato SCD tipo 2 o 6.
	 *
	 * @param taken conjunto de nombres (minusculas) ya presentes en la tabla;
	 *              se actualiza con las columnas generadas.
	 */
	private static List<String> definicionesColumnasSCD(Iterable<?> datos, Set<String> taken) {
		// Each entry is "name + type" without a separator or trailing comma; the caller adds the
		// layout.
		List<String> cols = new ArrayList<String>();
		if (datos == null) {
			return cols;
		}
		Preferencias p = VPrincipal.Preferencias;
		// A null set is replaced with a fresh one, so the generated columns are still deduplicated
		// among themselves.
		if (taken == null) {
			taken = new HashSet<String>();
		}

		// Versioning columns are decided in the same pass and emitted once, after all type 3 and 6
		// columns.
		boolean necesitaVersionado = false;
		for (Object o : datos) {
			if (!(o instanceof Dato)) {
				continue;
			}
			Dato d = (Dato) o;
			if (d.esPlaceholder()) {
				continue;
			}
			// Type 2 only triggers versioning, type 3 adds a previous-value column, and type 6
			// adds a current-value column and triggers versioning. Any other type adds nothing
			// here.
			if (d.scdTipo() == 2 || d.scdTipo() == 6) {
				necesitaVersionado = true;
			}
			if (d.scdTipo() == 3) {
				// The new column takes the source Dato's domain. For example, PRECIO of type 3
				// with no suffix configured becomes PRECIO_anterior followed by its translated
				// type.
				Dominio dom = (Dominio) Dominio.VerDominio(d.dominio());
				cols.add(nombreUnicoSCD(d.nombreEfectivo() + nombreColSCD(p.scdSufijoAnterior, "_anterior"), taken)
						+ transformarDominio(dom));
			}
			if (d.scdTipo() == 6) {
				Dominio dom = (Dominio) Dominio.VerDominio(d.dominio());
				cols.add(nombreUnicoSCD(d.nombreEfectivo() + nombreColSCD(p.scdSufijoActual, "_actual"), taken)
						+ transformarDominio(dom));
			}
		}

		if (necesitaVersionado) {
			// A blank date or integer type preference falls back to DATE or INTEGER.
			String FECHA = (p.tipoFecha != null && !p.tipoFecha.trim().isEmpty()) ? p.tipoFecha : "DATE";
			String ENTERO = (p.tipoEntero != null && !p.tipoEntero.trim().isEmpty()) ? p.tipoEntero : "INTEGER";
			// Start and end dates are on unless the flag is explicitly FALSE, so a null flag still
			// generates them. Version and current-indicator columns need an explicit TRUE.
			if (!Boolean.FALSE.equals(p.scdGenerarFechaInicio)) {
				cols.add(nombreUnicoSCD(nombreColSCD(p.scdColFechaInicio, "fecha_inicio"), taken) + "\t" + FECHA
						+ "\t\tNOT NULL");
			}
			if (!Boolean.FALSE.equals(p.scdGenerarFechaFin)) {
				cols.add(nombreUnicoSCD(nombreColSCD(p.scdColFechaFin, "fecha_fin"), taken) + "\t" + FECHA);
			}
			if (Boolean.TRUE.equals(p.scdGenerarVersion)) {
				cols.add(nombreUnicoSCD(nombreColSCD(p.scdColVersion, "version"), taken) + "\t" + ENTERO
						+ "\t\tNOT NULL");
			}
			if (Boolean.TRUE.equals(p.scdGenerarIndicadorActual)) {
				cols.add(nombreUnicoSCD(nombreColSCD(p.scdColIndicadorActual, "indicador_actual"), taken) + "\tCHAR(1)");
			}
		}
		return cols;
	}

	/**
	 * Comentario de cabecera previo a las columnas SCD, si algun Dato tiene
	 * SCD. Ej: "-- Dimension SCD (Kimball): CAMPO -> Tipo 2, OTRO -> Tipo 1"
	 */
	private static String comentarioSCD(Iterable<?> datos) {
		// An empty string means no Dato has SCD, which lets callers skip the header line entirely.
		if (datos == null) {
			return "";
		}
		StringBuilder c = new StringBuilder();
		boolean alguno = false;
		for (Object o : datos) {
			if (!(o instanceof Dato)) {
				continue;
			}
			Dato d = (Dato) o;
			if (d.esPlaceholder() || !d.tieneSCD()) {
				continue;
			}
			if (!alguno) {
				c.append("-- Dimensión SCD (Kimball): ");
				alguno = true;
			} else {
				c.append(", ");
			}
			// Example result: "-- Dimensión SCD (Kimball): PRECIO -> Tipo 2, CIUDAD -> Tipo 3".
			c.append(d.nombreEfectivo()).append(" -> Tipo ").append(d.scdTipo());
		}
		return alguno ? c.toString() : "";
	}

	/**
	 * Copies the figure's Datos into a list and emits the header line, then one tab-indented line
	 * per SCD column. Every column line ends in ",\n", including the last.
	 */
	private static String generarColumnasSCD(Figura f) {
		// Las figuras de tipo 10 no llevan columnas SCD
		if (f == null || f.tipo == 10) {
			return "";
		}
		List<Object> datos = new ArrayList<Object>();
		for (int k = 0; k < f.NumeroDatos(); k++) {
			datos.add(f.VerDato(k));
		}
		StringBuilder sb = new StringBuilder();
		String comentario = comentarioSCD(datos);
		if (!comentario.isEmpty()) {
			sb.append("\t").append(comentario).append("\n");
		}
		// The set is seeded with the figure's key, data and DD names, so SCD columns cannot
		// collide with existing columns.
		for (String col : definicionesColumnasSCD(datos, nombresExistentesFigura(f))) {
			sb.append("\t").append(col).append(",\n");
		}
		return sb.toString();
	}

	/**
	 * Transforma un dominio a la sentencia de campo correspondiente a la BD
	 * seleccionada.
	 *
	 * @param d - dominio a transformar
	 * @return la sentencia SQL correspondiente al dominio
	 */
	public static String transformarDominio(Dominio d) {
		// Variables
		String s = ""; // Sentencia de salida
		// Tipos de datos preestablecidos
		String ENTERO = VPrincipal.Preferencias.tipoEntero;
		// Type names come from the preferences on every call. Each type is prefixed with a fixed
		// run of spaces so it lines up after the column name.
		String CADENA = VPrincipal.Preferencias.tipoCadena;
		String FECHA = VPrincipal.Preferencias.tipoFecha;
		String ENUMERADO = VPrincipal.Preferencias.tipoEnum;
		String REAL = VPrincipal.Preferencias.tipoReal;
		String BOOL = VPrincipal.Preferencias.tipoBool;
		String HORA = VPrincipal.Preferencias.tipoHora;

		// A null domain yields an UNDEFINED marker instead of a type.
		if (d == null)
		{
			s+= "          UNDEFINED       ";
		}
		else
		{
			// The type is chosen by the prefix of d.tipo and the first match wins; a type matching
			// no prefix leaves the result empty.
			if ((d.tipo).startsWith("Ent"))
			{
				s+= "                  "+ENTERO;
				// A length is appended only when longitudEnt is on and longitud is positive. For
				// example, longitud 11 gives ENTERO + "(11)". The same preference also governs
				// Real.
				if (VPrincipal.Preferencias.longitudEnt)
				if (d.longitud > 0)
				{
					s+= "(" + d.longitud +")";
				}
				Integer longitud= d.longitud*1000;
			}
			else
			{
				if (d.tipo.startsWith("Cadena"))
				{
					// A non-positive length defaults to 255, so longitud 0 gives CADENA + "(255)".
					int lon = d.longitud>0?d.longitud:255;
					s+= "                  "+ CADENA + "(" + lon + ")"; 
				}
				else
				{
					if (d.tipo.startsWith("Dec"))
					{
						String motor = VPrincipal.Preferencias.motorBD;
						// Extraer precisión y escala (p.ej., NUMBER(10,2))
						String precisionEscala = "";
						// Precision and scale are copied from the first "(" in the type text.
						// "Decimal(10,2)" gives NUMBER(10,2) on Oracle and DECIMAL(10,2)
						// elsewhere; with no parenthesis the bare keyword is used.
						int idxPrecision = d.tipo.indexOf("(");
						if (idxPrecision >= 0) {
							precisionEscala = d.tipo.substring(idxPrecision);
						}

						if (motor != null && motor.equals("Oracle")) {
							s += "                  NUMBER" + precisionEscala;
						} else {
							// Valor por defecto para otras BBDD (MySQL, PostgreSQL)
							s += "                  DECIMAL" + precisionEscala;
						}
						
						Integer tamanyo = precisionEscala.length();
					} else if (d.tipo.startsWith("Enu")) {
						String motor = VPrincipal.Preferencias.motorBD;
						// On PostgreSQL the column refers to the enumeration by its quoted domain
						// name.
						if (motor != null && motor.equals("PostgreSQL")) {
							// En PostgreSQL, los tipos enumerados se referencian por su nombre
							s += "                  \"" + d.nombre + "\"";
							Integer tamanyo = d.nombre.length();
						} else {
							s += "                  " + ENUMERADO;
							// The value list from the type text is used only when enumeracion is
							// on and the engine is null or MySQL; otherwise ENUMERADO is followed
							// by the length in parentheses.
							if (VPrincipal.Preferencias.enumeracion &&
								(motor == null || motor.equals("MySQL"))) {
								// MySQL y genérico soportan ENUM (...)
								s += d.tipo.substring(9, d.tipo.length());
								Integer tamanyo = d.tipo.substring(9, d.tipo.length()).length() - 2;
							} else {
								s += "(" + d.longitud + ")";
								Integer tamanyo = d.longitud;
								tamanyo = tamanyo.toString().length();
							}
						}
					}
					else
					{
						if (d.tipo.startsWith("Fecha"))
						{
							s+= "                  "+ FECHA;
						}
						else
						{
							if (d.tipo.startsWith("Real"))
							{
								s+= "                  "+ REAL;
								if (VPrincipal.Preferencias.longitudEnt)
								if (d.longitud > 0)
								{
									s+= "(" + d.longitud +")";
								}
								Integer longitud= d.longitud*1000;
							}
							else
							{
								if (d.tipo.startsWith("Bool"))
								{
									s+= "                  "+ BOOL;
								}
								else
								{
									if (d.tipo.startsWith("Hora"))
									{
										s+= "                  "+ HORA;
									}
								}
							}
						}
					}
				}
			}
		}
		
		// The result is only the type fragment; callers prepend the column name.
		return s;
	}
	
	// --) Devuelve el valor del atributo 'cancelado'
	/**
	 * Devuelve el valor del atributo que expresa si el usuario canceló el
	 * guardado.
	 * 
	 * @return El valor de la variable 'cancelado'.
	 */
	public static boolean cancelado()
	{
		// Reports the canceladoGuardar flag as stored.
		return canceladoGuardar;
	}
	
	// --) Devuelve el fichero ER de trabajo
	/**
	 * Devuelve el fichero ER de trabajo.
	 * 
	 * @return El fichero ER de trabajo.
	 */
	public static File getFicheroER()
	{
		return ficheroER;
	}
	
	// --) Damos el valor 'fichero' al fichero ER de trabajo
	/**
	 * Guarda el fichero ER de trabajo.
	 * 
	 * @param f Fichero ER de trabajo.
	 */
	public static void setFicheroER(File f)
	{
		ficheroER= f;
	}
	
	// --) Devuelve el fichero de estrella de trabajo
	/**
	 * Devuelve el fichero de estrella de trabajo.
	 * 
	 * @return El fichero de estrella de trabajo.
	 */
	public static File getFicheroEstrella()
	{
		return ficheroEstrella;
	}
	
	// --) Damos el valor 'fichero' al fichero de estrella de trabajo
	/**
	 * Guarda el fichero de estrella de trabajo.
	 * 
	 * @param f Fichero de estrella de trabajo.
	 */
	public static void setFicheroEstrella(File f)
	{
		ficheroEstrella= f;
	}
	
	// --) Devuelve el fichero UML de trabajo
	/**
	 * Devuelve el fichero UML de trabajo.
	 * 
	 * @return El fichero UML de trabajo.
	 */
	public static File getFicheroUML()
	{
		return ficheroUML;
	}
	
	// --) Damos el valor 'fichero' al fichero UML de trabajo
	/**
	 * Guarda el fichero UML de trabajo.
	 * 
	 * @param f Fichero UML de trabajo.
	 */
	public static void setFicheroUML(File f)
	{
		ficheroUML= f;
	}
	
	//**********************************************************************//
	
	// MÉTODOS ARCHIVO ******************************************************//
	/**
	 * Pide al usuario un fichero .dwh y guarda en él el esquema de estrella
	 * con los estados de las hojas, las preferencias y las dimensiones
	 * conformadas, serializados con ObjectOutputStream.
	 */
	public static void GuardarDWH()
	{
		// Dialogo del menu Guardar Como
		JFileChooser dialogoGuardar= new JFileChooser(obtenerDirectorioInicial());
		// Only .dwh files are offered, and the last saved .dwh is preselected if there is one.
		GUIExampleFileFilter filter= new GUIExampleFileFilter();
		filter.addExtension("dwh");
		filter.setDescription(Messages.get("archivo.filtro.dwh_desc"));
		dialogoGuardar.setFileFilter(filter);
		dialogoGuardar.setDialogTitle(Messages.get("archivo.titulo.dwh_guardado"));
		if(ficheroDWH!=null) dialogoGuardar.setSelectedFile(ficheroDWH);

		// Accionador del dialogo
		if(dialogoGuardar.showSaveDialog(null)==JFileChooser.APPROVE_OPTION)
		{
			// Nothing is written when the dialog is cancelled or closed.
			File fDWH= dialogoGuardar.getSelectedFile();
			actualizarUltimoDirectorio(fDWH); // Recordar último directorio
			String s= fDWH.getName();
			
			// --) Completar extension
			if(!s.endsWith(".dwh"))
			{
				// The extension check is case-sensitive: "modelo" becomes "modelo.dwh" in the same
				// folder, and "modelo.DWH" becomes "modelo.DWH.dwh".
				s+= ".dwh";
				fDWH= new File(fDWH.getParent(),s);
			}
			escribirDWH(fDWH);
		}
	}
	
	/**
	 * Escribe un fichero .dwh a disco sin diálogo de selección de fichero.
	 * 
	 * @param fDWH Fichero de destino (ruta y nombre ya decididos).
	 */
	private static void escribirDWH(File fDWH)
	{
		// Any exception shows an error dialog and prints the trace. The file fields and change
		// flags are updated only after a complete write.
		try
		{
			// --) Escritura
			String s= fDWH.getName();
			// The window title is changed before writing, so it shows the new name even if the
			// write then fails.
			VPrincipal.definirTitulo(s);
			
			// Estados de los paneles de estrellas
			OutputStream flujoSalida= new FileOutputStream(fDWH);
			ObjectOutput salida= new ObjectOutputStream(flujoSalida);
			
			// Guardar estado actual de la pestaña activa antes de guardar
			if (DocumentTabPanel.panelEstrella != null) {
				// The active tab's state is stored first so the written states include its latest
				// edits.
				DocumentTabPanel.panelEstrella.guardarEstadoActual();
				
				// Obtener los estados actualizados
				ArrayList<EstrellaDocumentState> states = DocumentTabPanel.panelEstrella.getEstrellaStates();
				
				// Hojas a guardar: si el documento nunca tuvo nombre DWH, guardamos todas y las marcamos
				boolean guardarTodas = (DocumentTabPanel.panelEstrella.getDwhName() == null);
				if (guardarTodas) {
					DocumentTabPanel.panelEstrella.marcarTodasLasHojasComoDWH();
				}
				
				// The count is computed with the same filter as the loop below, since a reader
				// relies on it to know how many sheets follow.
				int numHojasDWH = 0;
				for (int i = 0; i < states.size(); i++) {
					if (guardarTodas || states.get(i).isDwhSheet()) {
						numHojasDWH++;
					}
				}
				
				// Guardar número de estados de paneles que se van a guardar
				salida.writeObject(numHojasDWH);
				
				for(int i= 0; i<states.size(); i++)
				{
					EstrellaDocumentState state = states.get(i);
					if (!(guardarTodas || state.isDwhSheet())) {
						continue;
					}
					// Guardar nombre de la pestaña
					salida.writeObject(state.getTabTitle());

					Vector<?> figuras = state.getFigurasEstrella();
					int numFiguras = figuras != null ? figuras.size() : 0;
					salida.writeObject(numFiguras);
					for(int j= 0; j<numFiguras; j++)
					{
						//--) Figura
						Figura f= (Figura) figuras.elementAt(j);
						
						// Guardado especial de las claves y sus restricciones
						salida.writeObject(f.NumeroClaves());
						for(int k= 0; k<f.NumeroClaves(); k++)
						{
							Clave c= (Clave) f.VerClave(k);
							salida.writeObject(c.restriccionesSize());
							Vector auxLRestricciones= (Vector) c.clonarRestricciones();
							for(int m= 0; m<c.restriccionesSize(); m++)
							{
								Restriccion r= (Restriccion) c.restriccionAt(m);
								salida.writeObject(r);
							}
							c.actualizarRestricciones(new Vector<>());
							salida.writeObject(c);
							c.actualizarRestricciones(auxLRestricciones);
						}		
						
						// Guardado especial de las DD
						salida.writeObject(f.NumeroDD());
						for(int k= 0; k<f.NumeroDD(); k++)
						{
							DimensionDegenerada d= (DimensionDegenerada) f.VerDD(k);
							salida.writeObject(d);
						}						
						
						// Guardado especial de los datos
						salida.writeObject(f.NumeroDatos());
						for(int k= 0; k<f.NumeroDatos(); k++)
						{
							Dato d= (Dato) f.VerDato(k);
							salida.writeObject(d);
						}						
						
						// Guardar figura
						
						// Las listas se vacían temporalmente para serializar la figura sin ellas
						Vector auxLClaves= (Vector) f.ClonarClaves();
						Vector auxLDatos= (Vector) f.ClonarDatos();
						f.ActualizarClaves(new Vector<>());
						f.ActualizarDatos(new Vector<>());
						salida.writeObject(f);
						f.ActualizarClaves(auxLClaves);
						f.ActualizarDatos(auxLDatos);
					}
					
					// Guardar número de Conectores de la hoja
					Vector<?> conectores = state.getConectores();
					int numConectores = conectores != null ? conectores.size() : 0;
					salida.writeObject(numConectores);
					for(int j= 0; j<numConectores; j++)
					{
						//--) Conector
						ConectorEstrella c= (ConectorEstrella) conectores.elementAt(j);
						// For each connector, the point count and points are written, then the
						// connector with no intermediate points; the points are restored after.
						salida.writeObject(c.numeroDePuntos());
						for(int k= 0; k<c.numeroDePuntos(); k++)
							salida.writeObject(c.verPunto(k));
						// Los puntos intermedios se vacían temporalmente para serializar el conector
						Vector aux= (Vector) c.puntosIntermedios().clone();
						c.newPuntosIntermedios(new Vector<>());
						salida.writeObject(c);
						c.newPuntosIntermedios(aux);
					}
					
					Vector<?> dominios = state.getDominios();
					int numDominios = dominios != null ? dominios.size() : 0;
					salida.writeObject(numDominios);
					for(int j= 0; j<numDominios; j++)
					{
						//--) Dominio
						Dominio d= (Dominio) dominios.elementAt(j);
						salida.writeObject(d);
					}
					// Zoom and X/Y offsets close each sheet's block.
					salida.writeObject(state.getZoom());
					salida.writeObject(state.getMovidoX());
					salida.writeObject(state.getMovidoY());
				}
			}
			// Preferences and conformed dimensions follow the sheets. With no star panel, no sheet
			// count is written and these two objects are the whole file.
			salida.writeObject(VPrincipal.Preferencias);
			salida.writeObject(ConformedDimensionRegistry.getDimensiones());
			salida.close();
			
			// Mensaje 
			JOptionPane.showMessageDialog(null,Messages.get("archivo.msg.dwh_guardado"),
						Messages.get("archivo.titulo.dwh_guardado"),JOptionPane.INFORMATION_MESSAGE);
			// No hay cambios
			PanelDeEstrella.cambios=false;
			// Refrescar el indicador de cambios en todas las pestañas
			if(GUIPaneles.tabsEstrella!=null)
				GUIPaneles.tabsEstrella.actualizarBarraPestanyas();
			// Documento ya con fichero .DWH
			if(DocumentTabPanel.panelEstrella!=null)
				DocumentTabPanel.panelEstrella.setDwhName(s);
			
			// Fichero de estrella de trabajo
			ficheroDWH= fDWH;
			// After success the change flag is cleared and the tab bar refreshed. The document
			// keeps its DWH name, so later saves write only DWH-marked sheets.
			ficheroEstrella= fDWH;
		}	
		catch(Exception excepcion)
		{
			// Error
			JOptionPane.showMessageDialog(null,Messages.get("archivo.msg.error_guardar_dwh"),Messages.get("archivo.titulo.error"),
				JOptionPane.ERROR_MESSAGE);
			// The trace is printed after the user has been shown the error dialog.
			excepcion.printStackTrace();
		}
	}
}
