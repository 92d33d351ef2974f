/*
 * Turns the figures of a diagram into relational tables: generalizations, relationships and
 * aggregations each become `Relacion` objects holding `Atributo` columns. Conditions that the
 * tables cannot enforce are added as readable text through `Relacion.AgnadeRestriccion`. Every
 * method walks a `Figura`'s connectors, resolves each connector end to a figure with
 * `Figura.VerFiguraId`, and branches on that figure's `tipo`. The only state shared between
 * methods is the static `Figura` and `Relacion` registries and the `cancelado` flag.
 * `AgnadirAtributos` adds plain columns before multivalued ones, because `AtributoMultivaluado`
 * copies whatever key columns the table already holds at the moment it runs.
 */
package welbeVan;

import java.util.Vector;
import ventanas.VPrincipal;

public class Compilador {

	/**
	 * Read in the shown code only by `AgnadirAtributosMultivaluadosSubtipo`, whose `!cancelado`
	 * unboxes it, so it must be assigned before that method runs.
	 */
	public static Boolean cancelado;

	/**
	 * `tipo` picks a strategy. With 1, everything goes into one supertype table. With 2, there is
	 * a supertype table plus one table per subtype. With 3, there are only subtype tables. Any
	 * other value adds nothing. Subtypes are the figures at the origin of `g`'s connectors,
	 * excluding `g.supertipo()`. `g.clase` decides which restriction texts are added: any value of
	 * 2 or more adds the "at most one subtype" checks and odd values add the "at least one
	 * subtype" checks, so a `clase` of 3 adds both and 0 adds neither.
	 */
	private static void TransformarGeneralizacion(Figura g, int tipo) {
		Figura f;
		Conector c;
		Figura fAux2;
		Atributo a;
		Relacion r, rAux = null;
		switch (tipo) {
		case 1:
			f = g.supertipo();
			r = new Relacion(f.nombre.replace(" ", "_"), f.identificador());
			AgnadirAtributos(r, f);
			// A non-empty generalization name becomes an extra non-null column taking `g`'s
			// domain.
			if (g.nombre.length() > 0) {
				a = new Atributo(g.nombre.replace(" ", "_"), g.identificador(),
						false, g.dominio);
				a.esNoNulo = true;
				r.AgnadeAtributo(a);
			}
			// Two connectors means the supertype plus a single subtype. When `clase` is odd, that
			// subtype's columns are non-null wherever their connector is not optional; in every
			// other case they are all nullable.
			if ((g.numeroDeConectores() == 2) && (g.clase % 2 == 1)) {
				for (int j = 0; j < g.numeroDeConectores(); j++) {
					c = (Conector) (g.VerConector(j));
					fAux2 = (Figura) (Figura.VerFiguraId(c.origen));
					if (fAux2.identificador() != f.identificador()) {
						AgnadirAtributosSubtipoObligatorio(r, fAux2);
					}
				}
			} else {
				for (int j = 0; j < g.numeroDeConectores(); j++) {
					c = (Conector) (g.VerConector(j));
					fAux2 = (Figura) (Figura.VerFiguraId(c.origen));
					if (fAux2.identificador() != f.identificador()) {
						AgnadirAtributosSubtipo(r, fAux2);
					}
				}
			}
			// Example: `clase` 3 with four connectors (three subtypes) adds both restrictions
			// below, while `clase` 1 adds only the second.
			if ((g.clase >= 2) && (g.numeroDeConectores() > 2)) {
				String s = Messages.get("compilador.verificar.cada_tupla",
						r.nombre);
				s += "' si los atributos de un subtipo tienen valores, el resto ";
				s += Messages.get("compilador.subtiposNulos");
				Relacion.AgnadeRestriccion(s);
			}
			if ((g.clase % 2 == 1) && (g.numeroDeConectores() > 2)) {
				String s = Messages.get("compilador.verificar.cada_tupla",
						r.nombre);
				s += "' por lo menos los atributos obligatorios de alguno ";
				s += "de los subtipos son no nulos";
				Relacion.AgnadeRestriccion(s);
			}
			// Multivalued subtype attributes come last, each becoming its own table keyed by the
			// supertype key already present in `r`.
			for (int j = 0; j < g.numeroDeConectores(); j++) {
				c = (Conector) (g.VerConector(j));
				fAux2 = (Figura) (Figura.VerFiguraId(c.origen));
				if (fAux2.identificador() != f.identificador()) {
					AgnadirAtributosMultivaluadosSubtipo(r, fAux2);
				}
			}
			break;
		case 2:
			f = g.supertipo();
			r = new Relacion(f.nombre.replace(" ", "_"), f.identificador());
			AgnadirAtributos(r, f);
			if (g.nombre.length() > 0) {
				a = new Atributo(g.nombre.replace(" ", "_"), g.identificador(),
						false, g.dominio);
				a.esNoNulo = true;
				r.AgnadeAtributo(a);
			}
			int numSubtipos = 0;
			for (int j = 0; j < g.numeroDeConectores(); j++) {
				c = (Conector) (g.VerConector(j));
				fAux2 = (Figura) (Figura.VerFiguraId(c.origen));
				if (fAux2.identificador() != f.identificador()) {
					rAux = new Relacion(fAux2.nombre.replace(" ", "_"),
							fAux2.identificador());
					String clave = "";
					Figura fAux;
					// Each subtype table gets the supertype's key columns as non-null foreign keys
					// pointing to `r`. Example: keys dni and cod build ",dni,cod", which
					// `substring(1)` trims to "dni,cod" for the message.
					for (int i = 0; i < f.numeroDeConectores(); i++) {
						c = (Conector) (f.VerConector(i));
						fAux = (Figura) (Figura.VerFiguraId(c.destino));
						if ((fAux.tipo == 2) && (fAux.esClave)) {
							a = new Atributo(fAux.nombre.replace(" ", "_"),
									fAux.identificador(), true, fAux.dominio);
							a.esNoNulo = true;
							a.referencia = r.identificador;
							rAux.AgnadeAjena(a);
							clave += "," + a.nombre;
						}
					}
					String s = Messages.get(
							"compilador.verificar.toda_ocurrencia_parens",
							clave.substring(1));
					s += ") en '" + rAux.nombre + "' existe en '"
							+ f.nombre.replace(" ", "_") + "'";
					Relacion.AgnadeRestriccion(s);
					// Subtype columns are added after the foreign keys, so its multivalued tables
					// copy those keys.
					AgnadirAtributos(rAux, fAux2);
					numSubtipos++;
				}
			}
			String clavePrimaria = "";
			int numClaves = 0;
			for (int j = 0; j < f.numeroDeConectores(); j++) {
				c = (Conector) (f.VerConector(j));
				fAux2 = (Figura) (Figura.VerFiguraId(c.destino));
				if ((fAux2.tipo == 2) && (fAux2.esClave)) {
					clavePrimaria += "," + fAux2.nombre.replace(" ", "_");
					numClaves++;
				}
			}
			clavePrimaria = clavePrimaria.substring(1);
			// With a single subtype, neither "at most one" nor "at least one" applies, so
			// `numSubtipos` gates both messages.
			if ((g.clase >= 2) && (numSubtipos > 1)) {
				String s = "Verificar que para toda ocurrencia de (";
				s += clavePrimaria;
				s += ") en el supertipo '" + r.nombre
						+ "' existe, como mucho, en uno ";
				s += "de los subtipos";
				Relacion.AgnadeRestriccion(s);
			}
			if ((g.clase % 2 == 1) && (numSubtipos > 1)) {
				String s = "Verificar que para toda ocurrencia de (";
				s += clavePrimaria;
				s += ") en el supertipo '" + r.nombre
						+ "' existe en alguno ";
				s += "de los subtipos";
				Relacion.AgnadeRestriccion(s);
			}
			break;
		case 3:
			f = g.supertipo();
			// Holds the subtype table names for the pairwise restrictions below.
			java.util.Vector<String> subtipos = new java.util.Vector<String>();
			for (int j = 0; j < g.numeroDeConectores(); j++) {
				c = (Conector) (g.VerConector(j));
				fAux2 = (Figura) (Figura.VerFiguraId(c.origen));
				if (fAux2.identificador() != f.identificador()) {
					rAux = new Relacion(fAux2.nombre.replace(" ", "_"),
							fAux2.identificador());
					subtipos.add(rAux.nombre);
					// Every subtype table repeats all supertype columns, including the key.
					AgnadirAtributos(rAux, f);
					if (g.nombre.length() > 0) {
						a = new Atributo(g.nombre.replace(" ", "_"),
								g.identificador(), false, g.dominio);
						a.esNoNulo = true;
						rAux.AgnadeAtributo(a);
					}
					// Even `clase` makes every subtype-specific column nullable; odd `clase` keeps
					// the nullability from each connector's optional flag.
					if (g.clase % 2 == 0) {
						AgnadirAtributosNoNulos(rAux, fAux2);
					} else {
						AgnadirAtributos(rAux, fAux2);
					}
				}
			}
			clavePrimaria = "";
			numClaves = 0;
			for (int j = 0; j < f.numeroDeConectores(); j++) {
				c = (Conector) (f.VerConector(j));
				fAux2 = (Figura) (Figura.VerFiguraId(c.destino));
				if ((fAux2.tipo == 2) && (fAux2.esClave)) {
					clavePrimaria += "," + fAux2.nombre.replace(" ", "_");
					numClaves++;
				}
			}
			// Example: keys a and b give ",a,b", which becomes "(a,b)"; a single key ",a" becomes
			// "a".
			if (numClaves > 1) {
				clavePrimaria = clavePrimaria.replaceFirst(",", "(") + ")";
			} else {
				clavePrimaria = clavePrimaria.substring(1);
			}
			if ((g.clase >= 2) && (subtipos.size() > 1)) {
				// One message per unordered pair of subtypes: three subtypes give three messages
				// and four give six. The two-subtype branch yields the same single message the
				// loop would.
				if (subtipos.size() == 2) {
					String s = "Verificar que no haya una ocurrencia en '";
					s += subtipos.elementAt(0) + "' y otra en '";
					s += subtipos.elementAt(1) + "' con mismo " + clavePrimaria;
					Relacion.AgnadeRestriccion(s);
				} else {
					int i, j;
					for (i = 0; i < subtipos.size() - 1; i++) {
						for (j = i + 1; j < subtipos.size(); j++) {
							String s = "Verificar que no haya una ocurrencia en '";
							s += subtipos.elementAt(i) + "' y otra en '";
							s += subtipos.elementAt(j) + "' con mismo "
									+ clavePrimaria;
							Relacion.AgnadeRestriccion(s);
						}
					}
				}
			}
			break;
		}
	}

	/**
	 * Plain attributes (figures of `tipo` 2) are added in a first pass and `tipo` 3 figures in a
	 * second. This order is needed because `AtributoMultivaluado` copies `r`'s key columns at call
	 * time; interleaving the passes could leave a multivalued table without part of the key. An
	 * optional connector forces the column nullable. Otherwise `esNoNulo` is left as the
	 * `Atributo` constructor set it.
	 */
	private static void AgnadirAtributos(Relacion r, Figura f) {
		Conector c;
		Figura fAux;
		Atributo a;
		for (int j = 0; j < f.numeroDeConectores(); j++) {
			c = (Conector) (f.VerConector(j));
			fAux = (Figura) (Figura.VerFiguraId(c.destino));
			if (fAux.tipo == 2) {
				a = new Atributo(fAux.nombre.replace(" ", "_"),
						fAux.identificador(), fAux.esClave, fAux.dominio);
				if (c.opcional) {
					a.esNoNulo = false;
				}
				r.AgnadeAtributo(a);
			}
		}
		for (int j = 0; j < f.numeroDeConectores(); j++) {
			c = (Conector) (f.VerConector(j));
			fAux = (Figura) (Figura.VerFiguraId(c.destino));
			if (fAux.tipo == 3) {
				AtributoMultivaluado(r, fAux, c.opcional);
			}
		}
	}

	/**
	 * Same two passes as `AgnadirAtributos`, except every plain column is set nullable whatever
	 * its connector says.
	 */
	private static void AgnadirAtributosNoNulos(Relacion r, Figura f) {
		Conector c;
		Figura fAux;
		Atributo a;
		for (int j = 0; j < f.numeroDeConectores(); j++) {
			c = (Conector) (f.VerConector(j));
			fAux = (Figura) (Figura.VerFiguraId(c.destino));
			if (fAux.tipo == 2) {
				a = new Atributo(fAux.nombre.replace(" ", "_"),
						fAux.identificador(), fAux.esClave, fAux.dominio);
				a.esNoNulo = false;
				r.AgnadeAtributo(a);
			}
		}
		for (int j = 0; j < f.numeroDeConectores(); j++) {
			c = (Conector) (f.VerConector(j));
			fAux = (Figura) (Figura.VerFiguraId(c.destino));
			if (fAux.tipo == 3) {
				AtributoMultivaluado(r, fAux, c.opcional);
			}
		}
	}

	/**
	 * Only `tipo` 3 figures are handled here. Once `cancelado` is true, every remaining connector
	 * is skipped.
	 */
	private static void AgnadirAtributosMultivaluadosSubtipo(Relacion r,
			Figura f) {
		Conector c;
		Figura fAux;
		for (int j = 0; j < f.numeroDeConectores(); j++) {
			if (!cancelado) {
				c = (Conector) (f.VerConector(j));
				fAux = (Figura) (Figura.VerFiguraId(c.destino));
				if (fAux.tipo == 3) {
					AtributoMultivaluado(r, fAux, c.opcional);
				}
			}
		}
	}

	/**
	 * Subtype columns are never part of the key and are always nullable. Multivalued ones are left
	 * for `AgnadirAtributosMultivaluadosSubtipo`.
	 */
	private static void AgnadirAtributosSubtipo(Relacion r, Figura f) {
		Conector c;
		Figura fAux;
		Atributo a;
		for (int j = 0; j < f.numeroDeConectores(); j++) {
			c = (Conector) (f.VerConector(j));
			fAux = (Figura) (Figura.VerFiguraId(c.destino));
			if (fAux.tipo == 2) {
				a = new Atributo(fAux.nombre.replace(" ", "_"),
						fAux.identificador(), false, fAux.dominio);
				a.esNoNulo = false;
				r.AgnadeAtributo(a);
			}
		}
	}

	/**
	 * Non-null exactly when the connector is not optional. Never a key column.
	 */
	private static void AgnadirAtributosSubtipoObligatorio(Relacion r, Figura f) {
		Conector c;
		Figura fAux;
		Atributo a;
		for (int j = 0; j < f.numeroDeConectores(); j++) {
			c = (Conector) (f.VerConector(j));
			fAux = (Figura) (Figura.VerFiguraId(c.destino));
			if (fAux.tipo == 2) {
				a = new Atributo(fAux.nombre.replace(" ", "_"),
						fAux.identificador(), false, fAux.dominio);
				a.esNoNulo = !c.opcional;
				r.AgnadeAtributo(a);
			}
		}

	}

	/**
	 * Builds a separate table named after `f`. For every key column or key foreign column of `r`,
	 * it adds a foreign column named `r.nombre` + "_" + column, pointing to `r`. It then adds a
	 * "valor" column in `f`'s domain, created with the key flag set. Example: table Persona with
	 * key dni yields a table with Persona_dni and valor.
	 */
	private static void AtributoMultivaluado(Relacion r, Figura f, Boolean op) {
		Atributo aAux, a;
		String clavePrimaria = "";
		int clavesPrimarias = 0;
		String nombre = f.nombre.replace(" ", "_");
		Relacion rAux = new Relacion(nombre, f.identificador());
		for (int j = 0; j < r.numeroDeAtributos(); j++) {
			a = (Atributo) (r.VerAtributo(j));
			if (a.getEsClavePrimaria()) {
				clavesPrimarias++;
				clavePrimaria += " " + a.nombre;
				aAux = new Atributo(r.nombre + "_" + a.nombre,
						a.identificador, true, a.tipo);
				aAux.referencia = r.identificador;
				rAux.AgnadeAjena(aAux);
			}
		}
		for (int j = 0; j < r.numeroDeAjenas(); j++) {
			a = (Atributo) (r.VerAjena(j));
			if (a.getEsClavePrimaria()) {
				clavesPrimarias++;
				clavePrimaria += " " + a.nombre;
				aAux = new Atributo(r.nombre + "_" + a.nombre,
						a.identificador, true, a.tipo);
				aAux.referencia = r.identificador;
				rAux.AgnadeAjena(aAux);
			}
		}
		aAux = new Atributo("valor", f.identificador(), true, f.dominio);
		rAux.AgnadeAtributo(aAux);
		// A mandatory multivalued attribute needs every owner row to have at least one value.
		// Example: keys dni and cod give " dni cod", then "dni cod", then "(dni,cod)". The message
		// uses the unprefixed column names.
		if (!op) {
			clavePrimaria = clavePrimaria.substring(1, clavePrimaria.length());
			if (clavesPrimarias > 1) {
				clavePrimaria = "(" + clavePrimaria.replaceAll(" ", ",") + ")";
			}
			String s = "Verificar que para toda ocurrencia de '"
					+ (clavePrimaria);
			s += "' en '" + r.nombre + "' existe en '" + rAux.nombre + "'";
			Relacion.AgnadeRestriccion(s);
		}
	}

	/**
	 * Relationship figures named by the `dependencia` of a `tipo` 9 figure are skipped here
	 * because `TransformarAgregaciones` converts them. Figures of `tipo` 5 are processed before
	 * `tipo` 4. Only connectors whose destination is not `tipo` 2 or 3 count as participants: zero
	 * or one reports an error, two goes to the binary transform, and more goes to the n-ary one.
	 */
	private static void TransformarRelaciones() {
		int numRelaciones;
		Figura f, faux, g;
		Conector c;
		Vector v = new Vector();
		for (int j = 0; j < Figura.numeroDeFiguras(); j++) {
			g = (Figura) (Figura.VerFigura(j));
			if (g.tipo == 9) {
				v.add(g.dependencia);
			}
		}
		for (int i = 0; i < Figura.numeroDeFiguras(); i++) {
			f = (Figura) (Figura.VerFigura(i));
			if (f.tipo == 5) {
				if (!existe(f.identificador(), v)) {
					numRelaciones = 0;
					for (int j = 0; j < f.numeroDeConectores(); j++) {
						c = (Conector) (f.VerConector(j));
						faux = (Figura) (Figura.VerFiguraId(c.destino));
						if (faux.tipo != 2 && faux.tipo != 3) {
							numRelaciones++;
						}
					}
					switch (numRelaciones) {
					case 0:
						Error(Messages
								.get("compilador.error.interrelacion_sin_conectores"));
						break;
					case 1:
						Error(Messages
								.get("compilador.error.interrelacion_solo_conector"));
						break;
					case 2:
						TransformarRelacionBinaria(f);
						break;
					default:
						TransformarRelacionNaria(f);
					}
				}
			}
		}

		for (int i = 0; i < Figura.numeroDeFiguras(); i++) {
			f = (Figura) (Figura.VerFigura(i));
			if (f.tipo == 4) {
				if (!existe(f.identificador(), v)) {
					numRelaciones = 0;
					for (int j = 0; j < f.numeroDeConectores(); j++) {
						c = (Conector) (f.VerConector(j));
						faux = (Figura) (Figura.VerFiguraId(c.destino));
						if (faux.tipo != 2 && faux.tipo != 3) {
							numRelaciones++;
						}
					}
					switch (numRelaciones) {
					case 0:
						Error(Messages
								.get("compilador.error.interrelacion_sin_conectores"));
						break;
					case 1:
						Error(Messages
								.get("compilador.error.interrelacion_solo_conector"));
						break;
					case 2:
						TransformarRelacionBinaria(f);
						break;
					default:
						TransformarRelacionNaria(f);
					}
				}
			}
		}
	}

	/**
	 * For each `tipo` 9 figure, the relationship it depends on is converted like any other. The
	 * resulting table is then found by the relationship's id and given the aggregation's id and
	 * name, so later lookups by the aggregation's id find it. If no table was registered, it is
	 * left alone.
	 */
	private static void TransformarAgregaciones() {
		int numRelaciones;
		Figura f, faux, f2;
		Conector c;
		int aux;
		for (int i = 0; i < Figura.numeroDeFiguras(); i++) {
			f = (Figura) (Figura.VerFigura(i));
			if (f.tipo == 9) {
				aux = f.dependencia;
				f2 = (Figura) (Figura.VerFiguraId(aux));
				numRelaciones = 0;
				for (int j = 0; j < f2.numeroDeConectores(); j++) {
					c = (Conector) (f2.VerConector(j));
					faux = (Figura) (Figura.VerFiguraId(c.destino));
					if (faux.tipo != 2 && faux.tipo != 3) {
						numRelaciones++;
					}
				}
				switch (numRelaciones) {
				case 0:
					Error(Messages
							.get("compilador.error.interrelacion_sin_conectores"));
					break;
				case 1:
					Error(Messages
							.get("compilador.error.interrelacion_solo_conector"));
					break;
				case 2:
					TransformarRelacionBinaria(f2);
					break;
				default:
					TransformarRelacionNaria(f2);
				}
				Relacion r = (Relacion) (Relacion.VerRelacionId(f2
						.identificador()));
				if (r != null) {
					r.identificador = f.identificador();
					r.nombre = f.nombre;
				}
			}
		}
	}

	/**
	 * Takes the first two connectors with either end of `tipo` 0, 1 or 9 as the two participants.
	 * Because `j` keeps counting, `f2` always comes from a later connector than `f1`. This relies
	 * on `f` having at least two such connectors.
	 */
	private static void TransformarRelacionBinaria(Figura f) {
		int j = 0;
		Figura f1 = null;
		Figura f2 = null;
		Conector c1 = null;
		Conector c2 = null;
		String s1, s2;
		while (f1 == null) {
			c1 = (Conector) (f.VerConector(j));
			f1 = (Figura) (Figura.VerFiguraId(c1.origen));
			if ((f1.tipo != 0) && (f1.tipo != 1) && (f1.tipo != 9)) {
				f1 = null;
			}
			if (f1 == null) {
				f1 = (Figura) (Figura.VerFiguraId(c1.destino));
				if ((f1.tipo != 0) && (f1.tipo != 1) && (f1.tipo != 9)) {
					f1 = null;
				}
			}
			j++;
		}
		while (f2 == null) {
			c2 = (Conector) (f.VerConector(j));
			f2 = (Figura) (Figura.VerFiguraId(c2.origen));
			if ((f2.tipo != 0) && (f2.tipo != 1) && (f2.tipo != 9)) {
				f2 = null;
			}
			if (f2 == null) {
				f2 = (Figura) (Figura.VerFiguraId(c2.destino));
				if ((f2.tipo != 0) && (f2.tipo != 1) && (f2.tipo != 9)) {
					f2 = null;
				}
			}
			j++;
		}
		// With preference 0, only the literal "1" counts as one and anything else counts as many.
		// Otherwise the maximum decides: "n" in any case, or a number above 1, counts as many.
		// Example: "3" gives n, "1" gives 1. A non-numeric value other than n makes `parseInt`
		// throw `NumberFormatException`.
		if (VPrincipal.Preferencias.cardinalidad == 0) {
			if (c1.cardinalidad.equals("1")) {
				s1 = "1";
			} else {
				s1 = "n";
			}
			if (c2.cardinalidad.equals("1")) {
				s2 = "1";
			} else {
				s2 = "n";
			}
		} else {
			if (c1.cardinalidadMaxima.equalsIgnoreCase("n")) {
				s1 = "n";
			} else {
				if (Integer.parseInt(c1.cardinalidadMaxima) > 1) {
					s1 = "n";
				} else {
					s1 = "1";
				}
			}
			if (c2.cardinalidadMaxima.equalsIgnoreCase("n")) {
				s2 = "n";
			} else {
				if (Integer.parseInt(c2.cardinalidadMaxima) > 1) {
					s2 = "n";
				} else {
					s2 = "1";
				}
			}
		}
		// In the mixed case, the side whose maximum is 1 is always passed first to `Relacion_1_N`,
		// whichever connector it came from.
		if (s1.equals("n")) {
			if (s2.equals("n")) {
				Relacion_N_M(f1, c1, f, c2, f2);
			} else {
				Relacion_1_N(f2, c2, f, c1, f1);
			}
		} else {
			if (s2.equals("n")) {
				Relacion_1_N(f1, c1, f, c2, f2);
			} else {
				Relacion_1_1(f1, c1, f, c2, f2);
			}
		}
	}
}
