/*
 * Holds the diagram's settings as public fields: editor options, canvas size and move steps, SQL
 * type names, star-model font, database engine, language, slowly changing dimension column names
 * and per-group export options for conformed dimensions. The constructor calls Inicializar() to
 * load the defaults. Inicializar(Preferencias) then merges settings read from a diagram, keeping
 * current values or falling back to defaults wherever the loaded ones are missing, blank or out of
 * range. The two group collections are transient, so they never travel with the serialized object.
 * Inicializar(), getOpcionesGrupo and setOpcionesGrupo recreate them when needed, and the last
 * keeps the set and the map in step.
 */
package welbeVan;

import java.io.Serializable;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * 
 * Esta clase contiene las preferencias del diagrama
 * 
 */
public class Preferencias implements Serializable {

	private static final long serialVersionUID = 1L;

	// Estrategias de cardinalidad de participación en narias
	public static final int CARDINALIDAD_RAZON  = 0;  // (N,X)
	/**
	 * Values held in cardinalidad; Inicializar() picks CARDINALIDAD_MINMAX, and
	 * Inicializar(Preferencias) copies the loaded value without checking it against this range.
	 */
	public static final int CARDINALIDAD_MINMAX = 1;  // (min,max)
	public static final int CARDINALIDAD_AMBAS  = 2;  // (min,max) (N,X) juntos
	
	public Boolean comprobacionInteractiva;
	
	/**
	 * Para eliminar los elementos relacionados al eliminar un elemento
	 */
	public Boolean eliminarRelacionados;
	/**
	 * Para mostrar o no el rectangulo de la figura
	 */
	public Boolean mostrarRectangulo;
	public Boolean cardinalidadParticipacionNarias;
	/**
	 * Tamaño del modelo
	 */
	public int tamagnoX;
	/**
	 * Inicializar(Preferencias) keeps the larger of the current and loaded sizes, so opening a
	 * diagram can enlarge the canvas but never shrink it; both start at 800 by 600.
	 */
	public int tamagnoY;
	/**
	 * Both steps start at 15 and are only replaced by a loaded value above zero, so a loaded 0
	 * keeps 15.
	 */
	public int pasoAlMover;
	public int pasoMinimo;

	/**
	 * Cardinalidad de participación en narias:
	 *   CARDINALIDAD_RAZON (0): (N,X)
	 *   CARDINALIDAD_MINMAX (1): (min,max)  — por defecto
	 *   CARDINALIDAD_AMBAS  (2): (min,max) (N,X) juntos
	 */
	public int cardinalidad;

	/**
	 * Para tipos de datos
	 */
	public String tipoEntero;
	public String tipoCadena;
	public String tipoFecha;
	public String tipoEnum;
	public String tipoReal;
	public String tipoBool;
	public String tipoHora;
	
	/**
	 * Para generar longitud o no en enteros
	 */
	public boolean longitudEnt;
	public boolean enumeracion;
	
	public boolean mostrarRectanguloEstrella;
	public boolean mostrarRectanguloUML;
	
	/**
	 * Para generar varias tablas de hechos en las agregaciones o no.
	 */
	public boolean variasTablasHechos;
	
	/**
	 * Para generar varias PKT en las dimensiones.
	 */
	public boolean variasPKTDimension;
	
	/* Para el motor de base de datos */
	public String motorBD;
	
	/**
	 * Para el idioma de la interfaz de usuario
	 */
	public String idioma;
	
	/**
	 * Para guardar la fuente en el modelo estrella
	 */
	public int tamagnoLetraEstrella;
	public String tipoLetraEstrella;
	public int estiloLetraEstrella;

	/**
	 * Parámetros genéricos para Dimensiones de Cambio Lento (SCD).
	 */
	/** Generar el campo/columna de fecha de inicio */
	public Boolean scdGenerarFechaInicio;
	/** Generar el campo/columna de fecha de fin */
	public Boolean scdGenerarFechaFin;
	/** Generar el campo/columna de versión */
	public Boolean scdGenerarVersion;
	/** Generar el campo/columna de indicador de versión actual */
	public Boolean scdGenerarIndicadorActual;
	/** Nombre del campo/columna fecha inicio */
	public String  scdColFechaInicio;
	/** Nombre del campo/columna fecha fin */
	public String  scdColFechaFin;
	/** Nombre del campo/columna versión */
	public String  scdColVersion;
	/** Nombre del campo/columna indicador actual */
	public String  scdColIndicadorActual;
	/** Sufijo para campos/columnas de la versión anterior */
	public String  scdSufijoAnterior;
	/** Sufijo para campos/columnas de la versión actual */
	public String  scdSufijoActual;

	/**
	 * @deprecated Substituido por {@link #opcionesPorGrupo}.
	 */
	@Deprecated
	public boolean dimensionesConformadasComoVistas = false;
	/**
	 * @deprecated Substituido por {@link #opcionesPorGrupo}.
	 */
	@Deprecated
	public boolean crearTablaCoreDimensionesConformadas = false;

	/**
	 * Grupos de dimensiones conformadas que el usuario seleccionó para exportar.
	 */
	public transient Set<String> gruposConformadosAExportar = new HashSet<>();

	/**
	 * Preferencias de exportación por grupo de dimensiones conformadas, indexadas
	 * por el nombre del grupo.
	 */
	public transient Map<String, OpcionesDimensionConformada> opcionesPorGrupo = new HashMap<>();

	/**
	 * Opciones de exportación para un grupo concreto de dimensiones conformadas.
	 */
	public static class OpcionesDimensionConformada {
		/**
		 * All three flags start false, and the no-argument constructor leaves them so; these are
		 * the defaults getOpcionesGrupo stores for an unknown group.
		 */
		public boolean grupoSeleccionado = false;
		public boolean comoVistas = false;
		public boolean crearTablaCore = false;

		public OpcionesDimensionConformada() {}

		public OpcionesDimensionConformada(boolean grupoSeleccionado,
				boolean comoVistas, boolean crearTablaCore) {
			this.grupoSeleccionado = grupoSeleccionado;
			this.comoVistas = comoVistas;
			this.crearTablaCore = crearTablaCore;
		}
	}

	/**
	 * Inicializar las preferencias del diagrama
	 */
	public Preferencias () {
		Inicializar();
	}
	
	/**
	 * Al abrir un diagrama se tiene en cuenta las preferencias guardadas en el diagrama
	 * @param p : Preferencias cargadas del diagrama
	 */
	public void Inicializar(Preferencias p) {
		// p must not be null. The two group collections are not copied, so the current map and set
		// survive a load. Plain Boolean fields such as this one are copied as they are, null
		// included, while the SCD flags further down get defaults for null.
		this.eliminarRelacionados = p.eliminarRelacionados;
		this.comprobacionInteractiva = p.comprobacionInteractiva;
		this.mostrarRectangulo = p.mostrarRectangulo;
		this.mostrarRectanguloUML = p.mostrarRectanguloUML;
		this.mostrarRectanguloEstrella = p.mostrarRectanguloEstrella;
		this.cardinalidadParticipacionNarias = p.cardinalidadParticipacionNarias;
		// Example: current 800 and loaded 640 leave 800; loaded 1200 gives 1200.
		this.tamagnoX = Math.max(this.tamagnoX, p.tamagnoX);
		this.tamagnoY = Math.max(this.tamagnoY, p.tamagnoY);
		this.cardinalidad = p.cardinalidad;
		if (p.pasoAlMover > 0) {
			this.pasoAlMover = p.pasoAlMover;
		}
		if (p.pasoMinimo > 0) {
			this.pasoMinimo = p.pasoMinimo;
		}
		this.tipoEntero = p.tipoEntero;
		this.tipoCadena = p.tipoCadena;
		this.tipoFecha = p.tipoFecha;
		this.tipoEnum = p.tipoEnum;
		this.tipoReal = p.tipoReal;
		this.tipoBool = p.tipoBool;
		this.tipoHora = p.tipoHora;
		this.longitudEnt = p.longitudEnt;
		this.enumeracion = p.enumeracion;
		this.variasTablasHechos = p.variasTablasHechos;
		this.variasPKTDimension = p.variasPKTDimension;
		this.motorBD = p.motorBD;
		// Blank or null text settings fall back to the same defaults Inicializar() uses; a
		// language of "  " becomes "es".
		this.idioma = (p.idioma != null && !p.idioma.trim().isEmpty()) ? p.idioma : "es";
		this.tamagnoLetraEstrella = (p.tamagnoLetraEstrella > 0) ? p.tamagnoLetraEstrella : 12;
		this.tipoLetraEstrella = (p.tipoLetraEstrella != null && !p.tipoLetraEstrella.trim().isEmpty()) ? p.tipoLetraEstrella : "Courier";
		// Only styles 0 to 3 are kept; a loaded 5 or -1 becomes 0.
		this.estiloLetraEstrella = (p.estiloLetraEstrella >= 0 && p.estiloLetraEstrella <= 3) ? p.estiloLetraEstrella : 0;
		// Runs after idioma has been settled, so Messages always gets a non-blank language.
		Messages.setLanguage(this.idioma);
		this.dimensionesConformadasComoVistas = p.dimensionesConformadasComoVistas;
		this.crearTablaCoreDimensionesConformadas = p.crearTablaCoreDimensionesConformadas;
		// The SCD flags are Boolean, so a missing value shows as null. Null becomes TRUE for the
		// start and end dates and FALSE for version and current indicator, matching Inicializar().
		this.scdGenerarFechaInicio = (p.scdGenerarFechaInicio == null) ? Boolean.TRUE : p.scdGenerarFechaInicio;
		this.scdGenerarFechaFin = (p.scdGenerarFechaFin == null) ? Boolean.TRUE : p.scdGenerarFechaFin;
		this.scdGenerarVersion = (p.scdGenerarVersion == null) ? Boolean.FALSE : p.scdGenerarVersion;
		this.scdGenerarIndicadorActual = (p.scdGenerarIndicadorActual == null) ? Boolean.FALSE : p.scdGenerarIndicadorActual;
		this.scdColFechaInicio = (p.scdColFechaInicio != null && !p.scdColFechaInicio.trim().isEmpty()) ? p.scdColFechaInicio : "fecha_inicio";
		this.scdColFechaFin = (p.scdColFechaFin != null && !p.scdColFechaFin.trim().isEmpty()) ? p.scdColFechaFin : "fecha_fin";
		this.scdColVersion = (p.scdColVersion != null && !p.scdColVersion.trim().isEmpty()) ? p.scdColVersion : "version";
		this.scdColIndicadorActual = (p.scdColIndicadorActual != null && !p.scdColIndicadorActual.trim().isEmpty()) ? p.scdColIndicadorActual : "indicador_actual";
		this.scdSufijoAnterior = (p.scdSufijoAnterior != null && !p.scdSufijoAnterior.trim().isEmpty()) ? p.scdSufijoAnterior : "_anterior";
		this.scdSufijoActual = (p.scdSufijoActual != null && !p.scdSufijoActual.trim().isEmpty()) ? p.scdSufijoActual : "_actual";
	}
	
	/**
	 * Preferencias por defecto
	 */
	public void Inicializar() {
		// Resets every setting to its default. When called from the constructor, the group
		// collections already exist; the null checks at the end matter when it runs on a
		// deserialized instance, whose transient fields are null. Existing group entries are kept,
		// not cleared.
		this.eliminarRelacionados = false;
		this.comprobacionInteractiva = true;
		this.mostrarRectangulo = false;
		this.mostrarRectanguloUML = false;
		this.mostrarRectanguloEstrella = false;
		this.cardinalidadParticipacionNarias = true;
		this.tamagnoX = 800;
		this.tamagnoY = 600;
		this.pasoAlMover = 15;
		this.pasoMinimo = 15;
		this.cardinalidad = Preferencias.CARDINALIDAD_MINMAX;
		this.tipoEntero = "NUMBER";
		this.tipoCadena = "CHAR";
		this.tipoFecha = "DATE";
		this.tipoEnum = "CHAR";
		this.tipoReal = "FLOAT";
		this.tipoBool = "BOOLEAN";
		this.tipoHora = "TIME";
		this.longitudEnt = true;
		this.enumeracion = false;
		this.variasTablasHechos = true;
		this.variasPKTDimension = true;
		this.motorBD = "Oracle";
		this.idioma = "es";
		this.tamagnoLetraEstrella = 12;
		this.tipoLetraEstrella = "Courier";
		this.estiloLetraEstrella = 0;
		this.dimensionesConformadasComoVistas = false;
		this.crearTablaCoreDimensionesConformadas = false;
		this.scdGenerarFechaInicio = Boolean.TRUE;
		this.scdGenerarFechaFin = Boolean.TRUE;
		this.scdGenerarVersion = Boolean.FALSE;
		this.scdGenerarIndicadorActual = Boolean.FALSE;
		// Nombres de columna por defecto
		this.scdColFechaInicio = "fecha_inicio";
		this.scdColFechaFin = "fecha_fin";
		this.scdColVersion = "version";
		this.scdColIndicadorActual = "indicador_actual";
		this.scdSufijoAnterior = "_anterior";
		this.scdSufijoActual = "_actual";
		if (this.opcionesPorGrupo == null) this.opcionesPorGrupo = new HashMap<>();
		if (this.gruposConformadosAExportar == null) this.gruposConformadosAExportar = new HashSet<>();
	}

	/**
	 * Devuelve las opciones de exportación para un grupo concreto.
	 * Si no existen opciones registradas, devuelve unas nuevas por defecto.
	 */
	public OpcionesDimensionConformada getOpcionesGrupo(String nombreGrupo) {
		// The map may be null after deserialization because it is transient. computeIfAbsent
		// stores the new all-false options, so asking about an unknown group registers it. The
		// returned object is the stored one, and changing its grupoSeleccionado does not update
		// gruposConformadosAExportar.
		if (opcionesPorGrupo == null) opcionesPorGrupo = new HashMap<>();
		return opcionesPorGrupo.computeIfAbsent(nombreGrupo, k -> new OpcionesDimensionConformada());
	}

	/**
	 * Registra o actualiza las opciones de exportación de un grupo concreto.
	 */
	public void setOpcionesGrupo(String nombreGrupo, boolean seleccionado, boolean comoVistas, boolean crearCore) {
		if (opcionesPorGrupo == null) opcionesPorGrupo = new HashMap<>();
		// A fresh options object replaces any earlier one, so references handed out by
		// getOpcionesGrupo stop reflecting the map.
		opcionesPorGrupo.put(nombreGrupo, new OpcionesDimensionConformada(seleccionado, comoVistas, crearCore));
		if (gruposConformadosAExportar == null) gruposConformadosAExportar = new HashSet<>();
		// Keeps the export set in step with the flag: setOpcionesGrupo("g", true, ...) adds "g", a
		// later call with false removes it, and removing an absent name does nothing.
		if (seleccionado) {
			gruposConformadosAExportar.add(nombreGrupo);
		} else {
			gruposConformadosAExportar.remove(nombreGrupo);
		}
	}

}
