/*
 * Turns the figures of an entity-relationship diagram into relational tables (Relacion objects)
 * made of Atributo columns, and records as text, through Relacion.AgnadeRestriccion, the integrity
 * rules that the tables alone cannot express. TransformarEntidades turns entities into tables
 * first. The relationship methods then look those tables up by figure identifier and copy their
 * key columns into new or existing tables as foreign keys. Each relationship step ends by opening
 * a VTransformacion window with a step code and the constraints it produced. The static fields
 * carry state between steps and dialogs: cancelado stops the work, and recordar and seleccion hold
 * the generalization choice.
 */
package welbeVan;

import java.util.Vector;
import ventanas.VGeneralizacion;
import ventanas.VPrincipal;
import ventanas.VTransformacion;

public class Compilador {

	/**
	 * Stop flag checked after AgnadirAtributos in the relationship methods and before each figure
	 * in TransformarEntidades; it is a boxed Boolean, so it must be set before these methods run
	 * or the unboxing in if (cancelado) throws NullPointerException.
	 */
	public static	Boolean			cancelado;
	/**
	 * When true, TransformarEntidades skips the VGeneralizacion dialog and reuses the stored
	 * seleccion for every further generalization; it needs the same non-null precondition as
	 * cancelado.
	 */
	public static	Boolean			recordar;
	/**
	 * Option passed to TransformarGeneralizacion; this class only reads it and never assigns it.
	 */
	public static	int				seleccion;

	/**
	 * Método que transforma una relación binaria 1:N en sus tablas correspondientes.
	 * 
	 * @param f1 Primera entidad de la relación.
	 * @param c1 Conector que une la primera entidad con la relación.
	 * @param f Relación de la que se van a generar las tablas.
	 * @param c2 Conector que une la segunda entidad con la relación.
	 * @param f2 Segunda entidad de la relación.
	 */
	private static void Relacion_1_N_Pasos(Figura f1, Conector c1, Figura f, Conector c2, Figura f2) {

		// A min or max of -1 means no bound was given; clavesPrimarias counts the key names
		// gathered into clavePrimaria, so the text can be bracketed when there is more than one.
		int			min1, min2, max2, clavesPrimarias = 0;
		String		clavePrimaria = "";
		Relacion	r, rAux;
		Atributo	aAux, a;
		Figura		g;

		min2 = max2 = -1;
		// Con notación Chen-N no se usan cardinalidades mínimas ni máximas
		if (VPrincipal.Preferencias.cardinalidad == 0) {
			// With Chen notation both minimums are 0 and max2 stays -1, so a 1:N relationship
			// always takes the separate-table branch below and produces no cardinality rules.
			min1 = min2 = 0;
		} else {
			min1 = Integer.parseInt(c1.cardinalidadMinima);
			min2 = Integer.parseInt(c2.cardinalidadMinima);
			// A maximum of "n", in any case, leaves max2 at -1; any other text, like the minimums,
			// must parse as an integer or parseInt throws NumberFormatException.
			if (!c2.cardinalidadMaxima.equalsIgnoreCase("n"))
				max2 = Integer.parseInt(c2.cardinalidadMaxima);
		}
		String cve = "";

		// A min1 of 0 builds a new table for the relationship; otherwise the key of f1's table is
		// pushed into f2's existing table as foreign columns.
		if (min1 == 0) {
			r = new Relacion(f.nombre.replace(" ", "_"), f.identificador()); //$NON-NLS-1$ //$NON-NLS-2$
			rAux = (Relacion) Relacion.VerRelacionId(f1.identificador());
			// cve collects ",name" for each copied key column; cve.substring(1) later drops the
			// leading comma and assumes at least one key column was found.
			cve = "";
			for (int j = 0;j < rAux.numeroDeAtributos(); j++) {
				a = (Atributo) rAux.VerAtributo(j);
				if (a.getEsClavePrimaria()) {
					// f1's key columns go into the new table with the third constructor flag
					// false, while f2's below use true; referencia points back at the source
					// figure's identifier.
					aAux = new Atributo(f1.nombre + "_" + a.nombre, a.identificador, false, a.tipo); //$NON-NLS-1$
					aAux.referencia = f1.identificador();
					r.AgnadeAjena(aAux);
					cve += "," + aAux.nombre;
				}
			}
			// Foreign columns of f1's table that are flagged as key are copied too, so a key the
			// table itself received from elsewhere is passed on.
			for (int j = 0;j < rAux.numeroDeAjenas(); j++) {
				a = (Atributo) rAux.VerAjena(j);
				if (a.getEsClavePrimaria()) {
					aAux = new Atributo(f1.nombre + "_" + a.nombre, a.identificador, false, a.tipo); //$NON-NLS-1$
					aAux.referencia = f1.identificador();
					r.AgnadeAjena(aAux);
					cve += "," + aAux.nombre;
				}
			}
			// When the table found for f1 carries another identifier and f1 is a subtype, the rule
			// ties the copied columns to rows of rAux whose column named after the supertype
			// (spaces as underscores) equals f1's name in lower case.
			if (rAux.identificador != f1.identificador()) {
				g = f1.EsSubtipo();
				if (g != null) {
					g = g.EsSupertipo();
					String s = Messages.get("compilador.verificar.toda_ocurrencia_de", cve.substring(1)); //$NON-NLS-1$
					s += " en '" + r.nombre + "' existe con "; //$NON-NLS-1$ //$NON-NLS-2$
					s += g.nombre.replaceAll(" ", "_") + " = " + f1.nombre.toLowerCase(); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
					s += " en '" + rAux.nombre + "'."; //$NON-NLS-1$ //$NON-NLS-2$
					Relacion.AgnadeRestriccion(s);
				}
			}
			cve = "";
			// cve was reset above so f2's subtype rule lists only f2's columns; clavePrimaria
			// gathers f2's own key names, not the prefixed ones, for the cardinality text.
			rAux = (Relacion) Relacion.VerRelacionId(f2.identificador());
			for(int j = 0; j < rAux.numeroDeAtributos(); j++) {
				a = (Atributo) rAux.VerAtributo(j);
				if (!a.getEsClavePrimaria())
					continue;
				clavesPrimarias++;
				clavePrimaria += " " + a.nombre; //$NON-NLS-1$
				aAux = new Atributo(f2.nombre + "_" + a.nombre, a.identificador, true, a.tipo); //$NON-NLS-1$
				aAux.referencia = f2.identificador();
				r.AgnadeAjena(aAux);
				cve += "," + aAux.nombre;
			}
			for(int j = 0;j < rAux.numeroDeAjenas(); j++) {
				a = (Atributo) rAux.VerAjena(j);
				if (a.getEsClavePrimaria()) {
					clavesPrimarias++;
					clavePrimaria += " " + a.nombre; //$NON-NLS-1$
					aAux = new Atributo(f2.nombre + "_" + a.nombre, a.identificador, true, a.tipo); //$NON-NLS-1$
					aAux.referencia = f2.identificador();
					r.AgnadeAjena(aAux);
					cve += "," + aAux.nombre;
				}
			}
			if (rAux.identificador != f2.identificador()) {
				g = f2.EsSubtipo();
				if (g != null) {
					g = g.EsSupertipo();
					String s = Messages.get("compilador.verificar.toda_ocurrencia_de", cve.substring(1)); //$NON-NLS-1$
					s += " en '" + r.nombre + "' existe con "; //$NON-NLS-1$ //$NON-NLS-2$
					s += g.nombre.replaceAll(" ", "_") + " = " + f2.nombre.toLowerCase(); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
					s += " en '" + rAux.nombre + "'."; //$NON-NLS-1$ //$NON-NLS-2$
					Relacion.AgnadeRestriccion(s);
				}
			}
			// If cancelado is set once the relationship attributes are added, the method returns
			// before any cardinality rule is built or the window opens, though subtype rules above
			// are already recorded.
			AgnadirAtributos(r, f);

			if (cancelado)
				return;

			Vector<String> restricciones = new Vector<String>();
			// Drops the leading space: keys id and cod give " id cod", then "id cod", then
			// "(id,cod)" because clavesPrimarias is 2, while a single key id stays "id".
			clavePrimaria = clavePrimaria.substring(1, clavePrimaria.length());
			if (clavesPrimarias > 1)
				clavePrimaria = "(" + clavePrimaria.replaceAll(" ", ",") + ")"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			// A min2 above 0 yields a rule over every row of f2's table; for min2 = 3 the text
			// gets "n al menos 3 ocurrencias", the appended n turning "existe" into the plural
			// "existen".
			if (min2 > 0) {
				String s = Messages.get("compilador.verificar.toda_ocurrencia_comillas", clavePrimaria);  //$NON-NLS-1$
				s += "' en '" + rAux.nombre + "' existe"; //$NON-NLS-1$ //$NON-NLS-2$
				if (min2 == 1)
					s += " al menos 1 ocurrencia en '" + r.nombre + "'"; //$NON-NLS-1$ //$NON-NLS-2$
				else
					s += "n al menos " + min2 + " ocurrencias en '" + r.nombre + "'"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				Relacion.AgnadeRestriccion(s);
				restricciones.add(s);
			}
			// An upper bound is written only when the maximum was a number; each rule is both
			// recorded globally and handed to the window.
			if (max2 != -1) {
				String s = Messages.get("compilador.verificar.toda_ocurrencia_comillas", clavePrimaria);  //$NON-NLS-1$
				s += "' en '" + rAux.nombre +"' existen como mucho " + max2 + " ocurrencias en '" + r.nombre + "'"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				Relacion.AgnadeRestriccion(s);
				restricciones.add(s);
			}
			// Step code 10 selects the view shown; the other branch uses 11 and also passes the
			// table that supplied the keys.
			new VTransformacion(null, 10, f, restricciones);
		} else {
			// No new table here: f2's existing table r receives f1's key columns, named after f1's
			// table rather than f1's figure and marked esNoNulo, matching min1 above 0.
			r = (Relacion) Relacion.VerRelacionId(f2.identificador());
			rAux = (Relacion) Relacion.VerRelacionId(f1.identificador());
			cve = "";
			for(int j = 0;j < rAux.numeroDeAtributos(); j++) {
				a = (Atributo) rAux.VerAtributo(j);
				if (a.getEsClavePrimaria()) {
					clavesPrimarias++;
					clavePrimaria += " " + a.nombre; //$NON-NLS-1$
					// Whether the copied column is part of the key depends on the relationship
					// figure's tipo being 5, not on the cardinalities.
					aAux = new Atributo(rAux.nombre + "_" + a.nombre, a.identificador, f.tipo == 5, a.tipo); //$NON-NLS-1$
					aAux.esNoNulo = true;
					aAux.referencia = rAux.identificador;
					r.AgnadeAjena(aAux);
					cve += "," + aAux.nombre;
				}
			}
			for(int j = 0;j < rAux.numeroDeAjenas(); j++) {
				a = (Atributo) rAux.VerAjena(j);
				if (a.getEsClavePrimaria()) {
					clavesPrimarias++;
					clavePrimaria += " " + a.nombre; //$NON-NLS-1$
					aAux = new Atributo(rAux.nombre + "_" + a.nombre, a.identificador, f.tipo == 5, a.tipo); //$NON-NLS-1$
					aAux.esNoNulo = true;
					aAux.referencia = rAux.identificador;
					r.AgnadeAjena(aAux);
					cve += "," + aAux.nombre;
				}
			}
			// In this branch the subtype rule is also put into the window's list, while the other
			// branch only records it.
			Vector<String> restricciones = new Vector<String>();
			if (rAux.identificador != f1.identificador()) {
				g = f1.EsSubtipo();
				if (g != null) {
					g = g.EsSupertipo();
					String s = Messages.get("compilador.verificar.toda_ocurrencia_de", cve.substring(1)); //$NON-NLS-1$
					s += " en '" + r.nombre + "' existe con "; //$NON-NLS-1$ //$NON-NLS-2$
					s += g.nombre.replaceAll(" ", "_") + " = " + f1.nombre.toLowerCase(); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
					s += " en '" + rAux.nombre + "'."; //$NON-NLS-1$ //$NON-NLS-2$
					Relacion.AgnadeRestriccion(s);
					restricciones.add(s);
				}
			}
			AgnadirAtributos(r, f);

			if (cancelado)
				return;

			// Here clavePrimaria holds f1's key names, so the min2/max2 text below pairs f1's key
			// and table (rAux) with f2's table r.
			clavePrimaria = clavePrimaria.substring(1, clavePrimaria.length());
			if (clavesPrimarias > 1)
				clavePrimaria = "(" + clavePrimaria.replaceAll(" ", ",") + ")"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			if (min2 > 0) {
				String s = Messages.get("compilador.verificar.toda_ocurrencia_comillas", clavePrimaria);  //$NON-NLS-1$
				s += "' en '" + rAux.nombre + "' existe"; //$NON-NLS-1$ //$NON-NLS-2$
				if (min2 == 1)
					s += " al menos 1 ocurrencia en '" + r.nombre + "'"; //$NON-NLS-1$ //$NON-NLS-2$
				else
					s += "n al menos " + min2 + " ocurrencias en '" + r.nombre + "'"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				Relacion.AgnadeRestriccion(s);
				restricciones.add(s);
			}
			if (max2 != -1) {
				String s = Messages.get("compilador.verificar.toda_ocurrencia_comillas", clavePrimaria);  //$NON-NLS-1$
				s += "' en '" + rAux.nombre +"' existen como mucho " + max2 + " ocurrencias en '" + r.nombre + "'"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				Relacion.AgnadeRestriccion(s);
				restricciones.add(s);
			}
			new VTransformacion(null, 11, f, rAux, restricciones);
		}
	}

	/**
	 * Método que transforma una relación binaria N:M en sus tablas correspondientes.
	 * 
	 * @param f1 Primera entidad de la relación.
	 * @param c1 Conector que une la primera entidad con la relación.
	 * @param f Relación de la que se van a generar las tablas.
	 * @param c2 Conector que une la segunda entidad con la relación.
	 * @param f2 Segunda entidad de la relación.
	 */
	private static void Relacion_N_M_Pasos(Figura f1, Conector c1, Figura f, Conector c2, Figura f2) {
		// max1 is tracked here because both connectors of an N:M relationship can carry a numeric
		// upper bound.
		int			min1, max1, min2, max2, clavesPrimarias = 0;
		String		clavePrimaria = "", cve = ""; //$NON-NLS-1$ //$NON-NLS-2$
		Relacion	r, rAux;
		Atributo	aAux, a;
		Figura		g;

		min2 = max2 = max1 = -1;
		// Con notación Chen-N no se usan cardinalidades mínimas ni máximas
		if (VPrincipal.Preferencias.cardinalidad == 0) {
			min1 = min2 = 0;
		} else {
			min1 = Integer.parseInt(c1.cardinalidadMinima);
			min2 = Integer.parseInt(c2.cardinalidadMinima);
			if (!c1.cardinalidadMaxima.equalsIgnoreCase("n")) //$NON-NLS-1$
				max1 = Integer.parseInt(c1.cardinalidadMaxima);
			if (!c2.cardinalidadMaxima.equalsIgnoreCase("n")) //$NON-NLS-1$
				max2 = Integer.parseInt(c2.cardinalidadMaxima);
		}
		// The relationship always gets its own table; both entities' keys are copied with the key
		// flag true, so together they form its key.
		r = new Relacion(f.nombre.replace(" ", "_"), f.identificador()); //$NON-NLS-1$ //$NON-NLS-2$
		rAux = (Relacion) Relacion.VerRelacionId(f1.identificador());
		cve = "";
		for(int j = 0; j < rAux.numeroDeAtributos(); j++) {
			a = (Atributo) rAux.VerAtributo(j);
			if (a.getEsClavePrimaria()) {
				clavesPrimarias++;
				clavePrimaria += " " + a.nombre; //$NON-NLS-1$
				aAux = new Atributo(f1.nombre + "_" + a.nombre, a.identificador, true, a.tipo); //$NON-NLS-1$
				aAux.referencia = f1.identificador();
				r.AgnadeAjena(aAux);
				cve += "," + aAux.nombre;
			}
		}
		for(int j = 0; j < rAux.numeroDeAjenas(); j++) {
			a = (Atributo) rAux.VerAjena(j);
			if (a.getEsClavePrimaria()) {
				clavesPrimarias++;
				clavePrimaria += " " + a.nombre; //$NON-NLS-1$
				aAux = new Atributo(f1.nombre + "_" + a.nombre, a.identificador, true, a.tipo); //$NON-NLS-1$
				aAux.referencia = f1.identificador();
				r.AgnadeAjena(aAux);
				cve += "," + aAux.nombre;
			}
		}
		if (rAux.identificador != f1.identificador()) {
			g = f1.EsSubtipo();
			if (g != null) {
				g = g.EsSupertipo();
				String s = Messages.get("compilador.verificar.toda_ocurrencia_de", cve.substring(1)); //$NON-NLS-1$
				s += " en '" + r.nombre + "' existe con "; //$NON-NLS-1$ //$NON-NLS-2$
				s += g.nombre.replaceAll(" ", "_") + " = " + f1.nombre.toLowerCase(); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				s += " en '" + rAux.nombre + "'."; //$NON-NLS-1$ //$NON-NLS-2$
				Relacion.AgnadeRestriccion(s);
			}
		}
		// The min2/max2 rules are phrased over f1's key and f1's table (rAux at this point); they
		// are recorded but not added to the window's list.
		clavePrimaria = clavePrimaria.substring(1, clavePrimaria.length());
		if (clavesPrimarias > 1)
			clavePrimaria = "(" + clavePrimaria.replaceAll(" ", ",") + ")"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		if (min2 > 0) {
			String s = Messages.get("compilador.verificar.toda_ocurrencia_comillas", clavePrimaria);  //$NON-NLS-1$
			s += "' en '" + rAux.nombre + "' existe"; //$NON-NLS-1$ //$NON-NLS-2$
			if (min2 == 1)
				s += " al menos 1 ocurrencia en '" + r.nombre + "'"; //$NON-NLS-1$ //$NON-NLS-2$
			else
				s += "n al menos " + min2 + " ocurrencias en '" + r.nombre + "'"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			Relacion.AgnadeRestriccion(s);
		}
		if (max2 != -1) {
			String s = Messages.get("compilador.verificar.toda_ocurrencia_comillas", clavePrimaria);  //$NON-NLS-1$
			s += "' en '" +rAux.nombre+"' existen como mucho "+max2+" ocurrencias en '"+r.nombre+"'"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			Relacion.AgnadeRestriccion(s);
		}
		// Counters and strings are reset so the second set of rules is built from f2's key alone.
		clavePrimaria = ""; //$NON-NLS-1$
		clavesPrimarias = 0;
		rAux = (Relacion) Relacion.VerRelacionId(f2.identificador());
		cve = "";
		for(int j = 0;j < rAux.numeroDeAtributos(); j++) {
			a = (Atributo) rAux.VerAtributo(j);
			if (a.getEsClavePrimaria()) {
				clavesPrimarias++;
				clavePrimaria += " " + a.nombre; //$NON-NLS-1$
				aAux = new Atributo(f2.nombre + "_" + a.nombre, a.identificador, true, a.tipo); //$NON-NLS-1$
				aAux.referencia = f2.identificador();
				r.AgnadeAjena(aAux);
				cve += "," + aAux.nombre;
			}
		}
		for(int j = 0;j < rAux.numeroDeAjenas(); j++) {
			a = (Atributo) rAux.VerAjena(j);
			if (a.getEsClavePrimaria()) {
				clavesPrimarias++;
				clavePrimaria += " " + a.nombre; //$NON-NLS-1$
				aAux = new Atributo(f2.nombre + "_" + a.nombre, a.identificador, true, a.tipo); //$NON-NLS-1$
				aAux.referencia = f2.identificador();
				r.AgnadeAjena(aAux);
				cve += "," + aAux.nombre;
			}
		}
		if (rAux.identificador != f2.identificador()) {
			g = f2.EsSubtipo();
			if (g != null) {
				g = g.EsSupertipo();
				String s = Messages.get("compilador.verificar.toda_ocurrencia_de", cve.substring(1)); //$NON-NLS-1$
				s += " en '" + r.nombre + "' existe con "; //$NON-NLS-1$ //$NON-NLS-2$
				s += g.nombre.replaceAll(" ", "_") + " = " + f2.nombre.toLowerCase(); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				s += " en '" + rAux.nombre + "'."; //$NON-NLS-1$ //$NON-NLS-2$
				Relacion.AgnadeRestriccion(s);
			}
		}
		AgnadirAtributos(r, f);

		if (cancelado)
			return;

		clavePrimaria = clavePrimaria.substring(1,clavePrimaria.length());
		if (clavesPrimarias>1)
			clavePrimaria = "(" + clavePrimaria.replaceAll(" ", ",") + ")"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$

		Vector<String> restricciones = new Vector<String>();
		// Mirror of the rules above: min1/max1 are stated over f2's key and table, and only these
		// reach the window with step code 12.
		if (min1 > 0) {
			String s = Messages.get("compilador.verificar.toda_ocurrencia_comillas", clavePrimaria);  //$NON-NLS-1$
			s += "' en '" + rAux.nombre + "' existe"; //$NON-NLS-1$ //$NON-NLS-2$
			if (min1 == 1)
				s += " al menos 1 ocurrencia en '" + r.nombre + "'"; //$NON-NLS-1$ //$NON-NLS-2$
			else
				s += "n al menos " + min1 + " ocurrencias en '" + r.nombre + "'"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			Relacion.AgnadeRestriccion(s);
			restricciones.add(s);
		}
		if (max1 != -1) {
			String s = Messages.get("compilador.verificar.toda_ocurrencia_comillas", clavePrimaria);  //$NON-NLS-1$
			s += "' en '" + rAux.nombre + "' existen como mucho " + max1 + " ocurrencias en '" +r.nombre+"'"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			Relacion.AgnadeRestriccion(s);
			restricciones.add(s);
		}
		new VTransformacion(null, 12, f, restricciones);
	}

	/**
	 * Método que transforma una relación n-aria en sus tablas correspondientes.
	 * 
	 * @param f Relación n-aria que se va a transformar.
	 */
	private static void TransformarRelacionNariaPasos(Figura f) {
		// cardinalidades and claves are filled together, so index i of one always matches index i
		// of the other.
		Vector<Conector> cardinalidades = new Vector<Conector>();
		Vector<String> claves = new Vector<String>();
		Conector c;
		Figura fAux;
		Relacion r, rAux;
		Atributo aAux, a;
		Boolean b;
		String s, s1 = "", s2 = ""; //$NON-NLS-1$ //$NON-NLS-2$
		int clavesPrimarias = 0;

		r = new Relacion(f.nombre.replace(" ", "_"), f.identificador()); //$NON-NLS-1$ //$NON-NLS-2$

		// Agregamos los atributos a la nueva relación
		AgnadirAtributos(r, f);

		// Here the relationship's own attributes are added before any foreign key, so a cancel
		// leaves the new table without keys.
		if (cancelado)
			return;

		// For each connector, b is true when the participant's side is not exactly "1"
		// (cardinalidad in Chen notation, cardinalidadMaxima otherwise); b becomes the key flag of
		// the copied columns, so only many-sided participants form the table's key.
		for(int i = 0; i < f.numeroDeConectores(); i++) {
			c = (Conector) f.VerConector(i);

			// Según la notación (Chen-N o Min:Max) se mira una cardinalidad u otra
			if (VPrincipal.Preferencias.cardinalidad == 0)
				b = !c.cardinalidad.equals("1"); //$NON-NLS-1$
			else
				b = !c.cardinalidadMaxima.equals("1"); //$NON-NLS-1$

			fAux = (Figura) Figura.VerFiguraId(c.origen);
			// Only connectors whose origin figure has tipo 0 or 1 contribute columns and rules;
			// every column copied from them is esNoNulo.
			if (fAux.tipo == 0 || fAux.tipo == 1) {
				rAux = (Relacion) Relacion.VerRelacionId(fAux.identificador());
				s = ""; //$NON-NLS-1$
				clavesPrimarias = 0;
				for(int j = 0; j < rAux.numeroDeAtributos(); j++) {
					a = (Atributo) rAux.VerAtributo(j);
					if (a.getEsClavePrimaria()) {
						clavesPrimarias++;
						s += " " + a.nombre; //$NON-NLS-1$
						aAux = new Atributo(rAux.nombre + "_" + a.nombre, a.identificador, b, a.tipo); //$NON-NLS-1$
						aAux.esNoNulo = true;
						aAux.referencia = rAux.identificador;
						r.AgnadeAjena(aAux);
					}
				}
				for(int j = 0; j < rAux.numeroDeAjenas(); j++) {
					a = (Atributo) rAux.VerAjena(j);
					if (a.getEsClavePrimaria()) {
						clavesPrimarias++;
						s += " " + a.nombre; //$NON-NLS-1$
						aAux = new Atributo(rAux.nombre + "_" + a.nombre, a.identificador, b, a.tipo); //$NON-NLS-1$
						aAux.esNoNulo = true;
						aAux.referencia = rAux.identificador;
						r.AgnadeAjena(aAux);
					}
				}
				// For table Cliente with keys id and cod, s is " id cod", replaceAll gives
				// ",id,cod", and substring(1, length) gives "id,cod", so the entry is
				// "Cliente(id,cod)"; swapping spaces for commas keeps the length, and at least one
				// key is assumed.
				s = rAux.nombre + "(" + s.replaceAll(" ", ",").substring(1, s.length()) + ")"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				claves.add(s);
				cardinalidades.add(c);
			}
		}
		Vector<String> restricciones = new Vector<String>();
		// Participation rules exist only in Min:Max notation; with Chen notation the window
		// receives an empty list.
		if (VPrincipal.Preferencias.cardinalidad != 0) {
			for(int i = 0; i < cardinalidades.size(); i++) {
				s2 = ""; //$NON-NLS-1$
				c = cardinalidades.elementAt(i);
				s1 = claves.elementAt(i);
				for(int j = 0; j < cardinalidades.size(); j++)
					if (i != j) s2 += "," + claves.elementAt(j);
				// For participants A, B and C with i at A, s2 is ",B(..),C(..)"; replaceFirst
				// turns the first comma into an opening bracket and the appended ")" closes it,
				// giving "(B(..),C(..))", the combination of the other participants.
				s2 = s2.replaceFirst(",", "(") + ")"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				int min = Integer.parseInt(c.cardinalidadMinima);
				int max;
				if (c.cardinalidadMaxima.equalsIgnoreCase("n")) //$NON-NLS-1$
					max = -1;
				else
					max = Integer.parseInt(c.cardinalidadMaxima);
				// With this preference on, any minimum above 0 yields a rule; with it off, only
				// minimums above 1 do, so a minimum of 1 is then left unstated.
				if (VPrincipal.Preferencias.cardinalidadParticipacionNarias == true) {
					if (min > 0) {
						s = Messages.get("compilador.verificar.cada_tupla_existe", s2);  //$NON-NLS-1$
						if (min == 1) s += " al menos 1 ocurrencia en '" + r.nombre + "'"; //$NON-NLS-1$ //$NON-NLS-2$
						else s += "n al menos " + min + " ocurrencias en '" + r.nombre + "'"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
						restricciones.add(s);
						Relacion.AgnadeRestriccion(s);
					}
				} else if (min > 1) {
					s = Messages.get("compilador.verificar.cada_tupla_existen", s2);  //$NON-NLS-1$
					s += "al menos "+min+" ocurrencias en '" + r.nombre + "'"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
					restricciones.add(s);
					Relacion.AgnadeRestriccion(s);
				}
				// A max of -1, from "n", gives no rule; a maximum of 1 uses the singular text, and
				// larger ones the plural through the appended n.
				if (max!=-1) {
					s = Messages.get("compilador.verificar.cada_tupla_existe", s2);  //$NON-NLS-1$
					if (max==1)
						s+=" como mucho 1 ocurrencia en '" + r.nombre + "'"; //$NON-NLS-1$ //$NON-NLS-2$
					else
						s+="n como mucho " + max + " ocurrencias en '" + r.nombre + "'"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
					restricciones.add(s);
					Relacion.AgnadeRestriccion(s);
				}
			}
		}
		new VTransformacion(null, 13, f, restricciones);
	}

	/**
	 * Método que transforma todas las entidades del diagrama ER en tablas.
	 */
	private static void TransformarEntidades() {
		Relacion	r;
		Figura		f, fAux;

		// Figures are walked in index order and cancelado is checked before each, so a cancel
		// keeps the tables already built.
		for(int i = 0; i < Figura.numeroDeFiguras(); i++) {

			if (cancelado)
				return;

			f = (Figura) Figura.VerFigura(i);
			// Only figures of tipo 0 or 1 become tables here; other figures are left to the
			// relationship methods.
			if (f.tipo == 1 || f.tipo == 0) {
				if (f.participaEnGeneralizacion()) {
					fAux = f.EsSupertipo();
					// Within a generalization only a figure whose EsSupertipo is non-null triggers
					// TransformarGeneralizacion; the others get no table from this loop.
					if (fAux != null) {
						// The dialog appears unless recordar is set, and seleccion is read as it
						// stands afterwards.
						if (!recordar) new VGeneralizacion(null, f.nombre);
						TransformarGeneralizacion(fAux, seleccion);
					}
				} else {
					// Spaces in the figure name become underscores in the table name, as for
					// relationship tables.
					r = new Relacion(f.nombre.replace(" ", "_"), f.identificador()); //$NON-NLS-1$ //$NON-NLS-2$
					// Agregamos los atributos a la nueva relación
					AgnadirAtributos(r, f);
				}
			}
		}
	}
}
