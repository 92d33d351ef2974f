/*
 * Represents dependencies as two Vectors of Integer ids: a left side X and a right side Y. It
 * keeps several static registries of them: problemas, dependencias and dependenciasM, plus
 * dependenciasER and dependenciasMER. Adding to a registry merges rather than appends: when an
 * incoming dependency's X holds the same ids as an existing entry's, in any order, its Y ids are
 * folded into that entry. CargarDependencias rebuilds dependencias and dependenciasM from the ER
 * lists through the copy constructors, which shift every id by NormaAtributo.NUMIDENT and register
 * the copy themselves. imprime and imprimeM turn the ids back into names for display.
 */
package welbeVan;

import java.io.Serializable;
import java.util.Vector;

public class Dependencia implements Serializable {

	/**
	 * Left-hand side as Integer ids; imprime resolves each one as an attribute id first, then as a
	 * figure id.
	 */
	public Vector X;
	/**
	 * Right-hand side, in the same id space as X; the Agnade methods treat it as a set and add an
	 * id only if it is absent.
	 */
	public Vector Y;

	/**
	 * Working list that unificar merges in place, collapsing entries with equal X into the
	 * earliest one.
	 */
	public static Vector problemas = new Vector();
	public static Vector dependencias = new Vector();
	public static Vector dependenciasER = new Vector();
	public static Vector dependenciasM = new Vector();
	public static Vector dependenciasMER = new Vector();

	private static final long serialVersionUID = 1L;

	/**
	 * Keeps the given Vectors themselves, so later changes to v1 or v2 show in this dependency and
	 * the reverse; nothing is registered.
	 */
	public Dependencia(Vector v1, Vector v2) {
		X = v1;
		Y = v2;
	}

	/**
	 * Builds new Vectors with each id raised by NormaAtributo.NUMIDENT, leaving d untouched. The
	 * copy is appended to dependencias directly, without the merge that AgnadeDependencia does.
	 */
	public Dependencia(Dependencia d) {
		X = new Vector();
		for (int i = 0; i < d.X.size(); i++) {
			int id = ((Integer) d.X.elementAt(i)).intValue();
			X.add(Integer.valueOf(id + NormaAtributo.NUMIDENT));
		}
		Y = new Vector();
		for (int i = 0; i < d.Y.size(); i++) {
			int id = ((Integer) d.Y.elementAt(i)).intValue();
			Y.add(Integer.valueOf(id + NormaAtributo.NUMIDENT));
		}
		dependencias.add(this);

	}

	/**
	 * Same id shift as the one-argument copy, but the copy goes to dependenciasM; the overload
	 * chosen, not the flag's value, picks the list.
	 */
	public Dependencia(Dependencia d, boolean multidimensional) {
		X = new Vector();
		for (int i = 0; i < d.X.size(); i++) {
			int id = ((Integer) d.X.elementAt(i)).intValue();
			X.add(Integer.valueOf(id + NormaAtributo.NUMIDENT));
		}
		Y = new Vector();
		for (int i = 0; i < d.Y.size(); i++) {
			int id = ((Integer) d.Y.elementAt(i)).intValue();
			Y.add(Integer.valueOf(id + NormaAtributo.NUMIDENT));
		}
		dependenciasM.add(this);

	}

	/**
	 * Joins names with ", " and cuts the trailing separator. For example, X naming attributes dni
	 * and nombre and Y naming a figure "Empleado Fijo" gives "{ dni, nombre } --> { Empleado_Fijo
	 * }". If any id resolves to neither an attribute nor a figure, the whole result is the
	 * localized lost-reference message, not partial text.
	 */
	public String imprime() {

		String s1 = "";
		boolean perdido = false;
		for (int i = 0; i < X.size(); i++) {
			NormaAtributo a = (NormaAtributo) NormaAtributo
					.VerAtributoId(((Integer) X.elementAt(i)).intValue());
			if (a != null) {
				s1 += a.nombre + ", ";
			} else {
				Figura f = (Figura) Figura.VerFiguraId(((Integer) X.elementAt(i))
						.intValue());
				if (f != null) {
					s1 += f.nombre.replaceAll(" ", "_") + ", ";
				} else {
					perdido = true;
				}
			}
		}
		// Guarded because an empty side leaves s1 empty, and substring would then get a negative
		// end; an empty X prints as "{  }".
		if (s1.length() > 0) {
			s1 = s1.substring(0, s1.length() - 2);
		}
		String s2 = "";
		for (int i = 0; i < Y.size(); i++) {
			NormaAtributo a = (NormaAtributo) NormaAtributo
					.VerAtributoId(((Integer) Y.elementAt(i)).intValue());
			if (a != null) {
				s2 += a.nombre + ", ";
			} else {
				Figura f = (Figura) Figura.VerFiguraId(((Integer) Y.elementAt(i))
						.intValue());
				if (f != null) {
					s2 += f.nombre.replaceAll(" ", "_") + ", ";
				} else {
					perdido = true;
				}
			}
		}
		if (s2.length() > 0) {
			s2 = s2.substring(0, s2.length() - 2);
		}
		if (perdido) {
			return Messages.get("dependencia.referencia_perdida");
		} else {
			return ("{ " + s1 + " } --> { " + s2 + " }");
		}
	}

	/**
	 * Same resolution and lost-reference rule as imprime; only the separator differs, a doubled
	 * arrow "--> -->".
	 */
	public String imprimeM() {

		String s1 = "";
		boolean perdido = false;
		for (int i = 0; i < X.size(); i++) {
			NormaAtributo a = (NormaAtributo) NormaAtributo
					.VerAtributoId(((Integer) X.elementAt(i)).intValue());
			if (a != null) {
				s1 += a.nombre + ", ";
			} else {
				Figura f = (Figura) Figura.VerFiguraId(((Integer) X.elementAt(i))
						.intValue());
				if (f != null) {
					s1 += f.nombre.replaceAll(" ", "_") + ", ";
				} else {
					perdido = true;
				}
			}
		}
		if (s1.length() > 0) {
			s1 = s1.substring(0, s1.length() - 2);
		}
		String s2 = "";
		for (int i = 0; i < Y.size(); i++) {
			NormaAtributo a = (NormaAtributo) NormaAtributo
					.VerAtributoId(((Integer) Y.elementAt(i)).intValue());
			if (a != null) {
				s2 += a.nombre + ", ";
			} else {
				Figura f = (Figura) Figura.VerFiguraId(((Integer) Y.elementAt(i))
						.intValue());
				if (f != null) {
					s2 += f.nombre.replaceAll(" ", "_") + ", ";
				} else {
					perdido = true;
				}
			}
		}
		if (s2.length() > 0) {
			s2 = s2.substring(0, s2.length() - 2);
		}
		if (perdido) {
			return Messages.get("dependencia.referencia_perdida");
		} else {
			return ("{ " + s1 + " } --> --> { " + s2 + " }");
		}
	}

	

	/**
	 * Compares each entry with every later one. When their X sets match, it adds the later entry's
	 * Y ids to the earlier entry's Y and deletes the later entry, so each left-hand side occurs
	 * once. The inner index runs downward, so a removal only shifts entries already visited. The
	 * earlier entry's Y Vector is changed in place.
	 */
	public static void unificar(int relacion) {
		for (int i = 0; i < problemas.size(); i++) {
			Dependencia d = (Dependencia) problemas.elementAt(i);
			Vector x1 = d.X;
			Vector y1 = d.Y;
			for (int j = problemas.size() - 1; j > i; j--) {
				Vector x2 = ((Dependencia) problemas.elementAt(j)).X;
				if (iguales(x1, x2)) {
					Vector y2 = ((Dependencia) problemas.elementAt(j)).Y;
					for (int k = 0; k < y2.size(); k++) {
						agnade(y1, ((Integer) y2.elementAt(k)).intValue());
					}
					problemas.removeElementAt(j);
				}
			}
		}
	}

	/**
	 * Ignores order: returns true when the sizes match and every element of v1 is found somewhere
	 * in v2, with null matching null. Counts are not compared, so [1, 1, 2] and [1, 2, 2] are
	 * reported equal.
	 */
	public static boolean iguales(Vector v1, Vector v2) {
		if (v1.size() != v2.size()) {
			return false;
		}
		for (int i = 0; i < v1.size(); i++) {
			Integer s1 = ((Integer) v1.elementAt(i));
			boolean existe = false;
			for (int j = 0; j < v2.size(); j++) {
				Integer s2 = ((Integer) v2.elementAt(j));
				if (s1 == null ? s2 == null : s1.equals(s2)) {
					existe = true;
				}
			}
			if (!existe) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Adds s only if no equal int is present, keeping insertion order; it scans the whole Vector
	 * on each call.
	 */
	public static void agnade(Vector v, int s) {
		boolean existe = false;
		for (int i = 0; i < v.size(); i++) {
			int aux = ((Integer) v.elementAt(i)).intValue();
			if (aux == s) {
				existe = true;
			}
		}
		if (!existe) {
			v.add(Integer.valueOf(s));
		}
	}

	/**
	 * If d's X matches an existing entry, d's Y ids are merged into that entry and d itself is not
	 * stored. Otherwise d is appended as is, sharing its Vectors. Every matching entry receives
	 * the ids, not just the first.
	 */
	public static void AgnadeDependencia(Dependencia d) {
		boolean existe = false;
		for (int j = 0; j < dependencias.size(); j++) {
			Dependencia aux = (Dependencia) dependencias.elementAt(j);
			if (iguales(aux.X, d.X)) {
				existe = true;
				for (int i = 0; i < d.Y.size(); i++) {
					agnade(aux.Y, ((Integer) d.Y.elementAt(i)).intValue());
				}
			}
		}
		if (!existe) {
			dependencias.add(d);
		}
	}

	/**
	 * Same merge rule as AgnadeDependencia, applied to dependenciasM.
	 */
	public static void AgnadeDependenciaM(Dependencia d) {
		boolean existe = false;
		for (int j = 0; j < dependenciasM.size(); j++) {
			Dependencia aux = (Dependencia) dependenciasM.elementAt(j);
			if (iguales(aux.X, d.X)) {
				existe = true;
				for (int i = 0; i < d.Y.size(); i++) {
					agnade(aux.Y, ((Integer) d.Y.elementAt(i)).intValue());
				}
			}
		}
		if (!existe) {
			dependenciasM.add(d);
		}
	}

	/**
	 * Same merge rule, applied to dependenciasER.
	 */
	public static void AgnadeDependenciaER(Dependencia d) {
		boolean existe = false;
		for (int j = 0; j < dependenciasER.size(); j++) {
			Dependencia aux = (Dependencia) dependenciasER.elementAt(j);
			if (iguales(aux.X, d.X)) {
				existe = true;
				for (int i = 0; i < d.Y.size(); i++) {
					agnade(aux.Y, ((Integer) d.Y.elementAt(i)).intValue());
				}
			}
		}
		if (!existe) {
			dependenciasER.add(d);
		}

	}

	/**
	 * Same merge rule, applied to dependenciasMER.
	 */
	public static void AgnadeDependenciaMER(Dependencia d) {
		boolean existe = false;
		for (int j = 0; j < dependenciasMER.size(); j++) {
			Dependencia aux = (Dependencia) dependenciasMER.elementAt(j);
			if (iguales(aux.X, d.X)) {
				existe = true;
				for (int i = 0; i < d.Y.size(); i++) {
					agnade(aux.Y, ((Integer) d.Y.elementAt(i)).intValue());
				}
			}
		}
		if (!existe) {
			dependenciasMER.add(d);
		}

	}

	/**
	 * Removes d's Y ids from the Y of every entry whose X matches d's; an entry is dropped only
	 * when its Y ends up empty. ind keeps only the last match and is reset to -1 when that entry
	 * still has ids, so at most one entry is removed per call.
	 */
	public static void BorraDependenciaER(Dependencia d) {
		int ind = -1;
		for (int j = 0; j < dependenciasER.size(); j++) {
			Dependencia aux = (Dependencia) dependenciasER.elementAt(j);
			if (iguales(aux.X, d.X)) {
				ind = j;
				for (int i = 0; i < d.Y.size(); i++) {
					borra(aux.Y, ((Integer) d.Y.elementAt(i)));
				}
				if (!aux.Y.isEmpty()) {
					ind = -1;
				}
			}
		}
		if (ind > -1) {
			dependenciasER.removeElementAt(ind);
		}
	}

	/**
	 * Each list is replaced before its loop because the copy constructors append to the current
	 * dependencias and dependenciasM; reusing the old Vectors would keep stale entries. The new
	 * objects need no assignment here, since their constructors register them.
	 */
	public static void CargarDependencias() {
		dependencias = new Vector();
		for (int j = 0; j < dependenciasER.size(); j++) {
			Dependencia aux = (Dependencia) dependenciasER.elementAt(j);
			new Dependencia(aux);
		}
		dependenciasM = new Vector();
		for (int j = 0; j < dependenciasMER.size(); j++) {
			Dependencia aux = (Dependencia) dependenciasMER.elementAt(j);
			new Dependencia(aux, true);
		}
	}

	/**
	 * Removes only the last element equal to s, with null matching null; leaves v unchanged when s
	 * is absent.
	 */
	public static void borra(Vector v, Integer s) {
		int ind = -1;
		for (int i = 0; i < v.size(); i++) {
			Integer aux = ((Integer) v.elementAt(i));
			if (aux == null ? s == null : aux.equals(s)) {
				ind = i;
			}
		}
		if (ind > -1) {
			v.removeElementAt(ind);
		}
	}

	/**
	 * Strips id from every dependency in dependenciasER. The loops run from the end, so
	 * removeElementAt never shifts a position still to be visited. A dependency whose X becomes
	 * empty is dropped without looking at Y. Otherwise id is stripped from Y, and the dependency
	 * is dropped if Y becomes empty.
	 */
	public static void borraDependencias(int id) {

		for (int j = dependenciasER.size() - 1; j >= 0; j--) {
			Dependencia d = ((Dependencia) dependenciasER.elementAt(j));
			for (int i = d.X.size() - 1; i >= 0; i--) {
				int aux = ((Integer) d.X.elementAt(i)).intValue();
				if (aux == id) {
					d.X.removeElementAt(i);
				}
			}
			if (d.X.isEmpty()) {
				dependenciasER.removeElementAt(j);
			} else {
				for (int i = d.Y.size() - 1; i >= 0; i--) {
					int aux = ((Integer) d.Y.elementAt(i)).intValue();
					if (aux == id) {
						d.Y.removeElementAt(i);
					}
				}
				if (d.Y.isEmpty()) {
					dependenciasER.removeElementAt(j);
				}
			}
		}

	}

}
