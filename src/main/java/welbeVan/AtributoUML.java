/*
 * Holds a UML class attribute: name, visibility, key kind, domain and a multivalued flag.
 * Visibility and key are stored as int codes from the constants and turned on demand into display
 * words or UML prefixes such as "+ " and "<<PK>> "; any code outside the constants yields "". The
 * shorter constructors default the domain to "", the key to NO_CLAVE and multivalued to false.
 */
package welbeVan;

import java.io.Serializable;

public class AtributoUML implements Serializable {
	private static final long serialVersionUID = 1L;
	
	/**
	 * Visibility codes used by the constructors and cambiarVisibilidad; they drive both
	 * devolverVisibilidad and simboloVisibilidad.
	 */
	public final static int PUBLICO = 0;
	public final static int PROTEGIDO = 1;
	public final static int PRIVADO = 2;
	
	/**
	 * Key codes stored in clave; they differ numerically from Clave's constants, where
	 * CLAVE_PRIMARIA is 0.
	 */
	public final static int NO_CLAVE = 0;
	public final static int CLAVE_PRIMARIA = 1;
	public final static int CLAVE_ALTERNATIVA = 2;

	
	private String nombre;
	private int visibilidad;
	private String dominio;
	private int clave;
	private boolean multivaluado;

	public AtributoUML(String n, int t) {
		this.nombre = n;
		this.visibilidad = t;
		this.dominio = "";
		this.clave = NO_CLAVE;
		this.multivaluado = false;
	}
	
	public AtributoUML(String n, int v, int c, String d) {
		this.nombre = n;
		this.visibilidad = v;
		this.dominio = d;
		this.clave = c;
		this.multivaluado = false;
	}

	public AtributoUML(String n, int v, int c, String d, boolean m) {
		this.nombre = n;
		this.visibilidad = v;
		this.dominio = d;
		this.clave = c;
		this.multivaluado = m;
	}

	public String devolverVisibilidad() {
		switch (visibilidad) {
		case PUBLICO:
			return "Publico";
		case PROTEGIDO:
			return "Protegido";
		case PRIVADO:
			return "Privado";
		default:
			return "";

		}
	}

	public String devolverClave() {
		switch (clave) {
		case NO_CLAVE:
			return "";
		case CLAVE_PRIMARIA:
			return "Clave Primaria";
		case CLAVE_ALTERNATIVA:
			return "Clave Alternativa";
		default:
			return "";
		}
	}
	
	public int visibilidad() {
		return this.visibilidad;
	}

	/**
	 * The trailing space lets the symbol be placed straight before the name: PRIVADO with "edad"
	 * gives "- edad".
	 */
	public String simboloVisibilidad() {
		switch (visibilidad) {
		case PUBLICO:
			return "+ ";
		case PROTEGIDO:
			return "# ";
		case PRIVADO:
			return "- ";
		default:
			return "";
		}
	}

	/**
	 * Any int is accepted unchecked; a value outside the constants later renders as "" in both
	 * text and symbol.
	 */
	public void cambiarVisibilidad(int i) {
		this.visibilidad = i;
	}

	public String nombre() {
		return this.nombre;
	}

	public void cambiarNombre(String n) {
		this.nombre = n;
	}

	public String dominio() {
		return this.dominio;
	}

	public void cambiarDominio(String d) {
		this.dominio = d;
	}

	public int clave() {
		return this.clave;
	}

	/**
	 * Same prefix pattern as simboloVisibilidad: CLAVE_PRIMARIA with "id" gives "<<PK>> id",
	 * CLAVE_ALTERNATIVA gives "<<AK>> id".
	 */
	public String simboloClave() {
		switch (clave) {
		case NO_CLAVE:
			return "";
		case CLAVE_PRIMARIA:
			return "<<PK>> ";
		case CLAVE_ALTERNATIVA:
			return "<<AK>> ";
		default:
			return "";
		}

	}

	public void cambiarClave(int c) {
		this.clave = c;
	}

	public boolean multivaluado() {
		return this.multivaluado;
	}

	public void cambiarMultivaluado(boolean m) {
		this.multivaluado = m;
	}
}
