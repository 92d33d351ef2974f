/*
 * Represents one attribute of a figure: a master name, an optional data-mart alias, a domain,
 * constraint flags and an optional SCD type. When either name is the placeholder "...", every
 * constraint getter reports false and no SCD, and setters refuse to turn those values on. The copy
 * constructor duplicates every field, including the alias, so copies are fully independent.
 */
package welbeVan;

import java.io.Serializable;

public class Dato implements Serializable {
    
	private static final long serialVersionUID = 1L;
	
	private String nombre;
	private boolean notNull;
	private boolean unique;
	private String dominio;
	private boolean primaryKey;
	private boolean naturalKey;
	private boolean superNaturalKey;
	/**
	 * Null means no SCD; actualizarSCD stores only values 0 to 6.
	 */
	private Integer scdTipo;
        /** Nombre local asignado por el Data Mart */
        private String nombreLocal;

	public Dato(String n, String d, boolean nN, boolean u, boolean primaryKey)
	{
		nombre  = n;
		dominio = d;
		// A placeholder name forces the flags off: new Dato("...", d, true, true, true) stores all
		// of them as false.
		boolean placeholder = esNombrePlaceholder(n);
		notNull = nN && !placeholder;
		unique  = u && !placeholder;
		this.primaryKey = primaryKey && !placeholder;
		this.naturalKey = false;
		this.superNaturalKey = false;
	}

	public Dato(String n, String d, boolean nN, boolean u, boolean primaryKey, boolean naturalKey)
	{
		nombre  = n;
		dominio = d;
		boolean placeholder = esNombrePlaceholder(n);
		notNull = nN && !placeholder;
		unique  = u && !placeholder;
		this.primaryKey = primaryKey && !placeholder;
		this.naturalKey = naturalKey && !placeholder;
		this.superNaturalKey = false;
	}

	/**
	 * Copies the alias and SCD type too; callers that want a clean master copy clear the alias
	 * afterwards.
	 */
	public Dato(Dato d)
	{
		this.nombre  = d.nombre;
		this.dominio = d.dominio;
		this.notNull = d.notNull;
		this.unique  = d.unique;
		this.primaryKey = d.primaryKey;
		this.naturalKey = d.naturalKey;
		this.superNaturalKey = d.superNaturalKey;
		this.scdTipo = d.scdTipo;
                this.nombreLocal = d.nombreLocal;
	}

	/**
	 * Indica si el nombre es el marcador de posición "...".
	 * Un dato con ese nombre no conserva restricciones ni SCD.
	 */
	public static boolean esNombrePlaceholder(String n)
	{
		// Trimmed, so " ... " also counts; null is never a placeholder.
		return n != null && n.trim().equals("...");
	}

	public boolean esPlaceholder()
	{
		// Checked on every read, so naming or aliasing a Dato "..." hides the stored flags without
		// erasing them, and renaming it back shows them again.
		return esNombrePlaceholder(nombre) || esNombrePlaceholder(nombreLocal);
	}

	public String nombre(){return nombre;}

	/**
	 * This and actualizarNombre both set the master name; the alias is left untouched.
	 */
	public void cambiarNombre(String s){nombre = s;}

	public String dominio(){return dominio;}
	public void actualizarNombre(String s){nombre=s;}
	public void actualizarDominio(String s){dominio=s;}
	public boolean esNoNulo(){return notNull && !esPlaceholder();}
	public boolean esUnico(){return unique && !esPlaceholder();}
	public boolean esClavePrimaria(){return primaryKey && !esPlaceholder();}
	/**
	 * These setters check the names at call time, so a flag set before the Dato becomes a
	 * placeholder stays stored.
	 */
	public void actualizarNoNulo(boolean b){notNull = b && !esPlaceholder();}
	public void actualizarUnico(boolean b){unique = b && !esPlaceholder();}
	public boolean esClaveNatural(){return naturalKey && !esPlaceholder();}
	public void actualizarClaveNatural(boolean b){naturalKey = b && !esPlaceholder();}
	public boolean esClaveSuperNatural(){return superNaturalKey && !esPlaceholder();}
	public void actualizarClaveSuperNatural(boolean b){superNaturalKey = b && !esPlaceholder();}
	/**
	 * Returns -1 when there is no SCD type or the Dato is a placeholder.
	 */
	public int scdTipo(){return (scdTipo == null || esPlaceholder()) ? -1 : scdTipo.intValue();}
	public boolean tieneSCD(){return scdTipo != null && !esPlaceholder();}
	/**
	 * Out-of-range values and placeholders clear the type: actualizarSCD(7) leaves it null, so
	 * scdTipo() returns -1 and tieneSCD() returns false.
	 */
	public void actualizarSCD(int tipo){scdTipo = (!esPlaceholder() && tipo >= 0 && tipo <= 6) ? Integer.valueOf(tipo) : null;}

        /** Nombre local asignado por el Data Mart (null si no tiene alias) */
        public String nombreLocal(){return nombreLocal;}

        /** Nombre efectivo a mostrar: nombreLocal si existe, nombre maestro si no */
        public String nombreEfectivo(){ return (nombreLocal != null && !nombreLocal.trim().isEmpty()) ? nombreLocal : nombre; }

        /** Nombre global maestro del atributo. */
        public String nombreMaestro(){return nombre;}

        /** Asigna el nombre local (alias) en este Data Mart */
        public void actualizarNombreLocal(String s){ nombreLocal = s; }
}
