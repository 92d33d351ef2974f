/*
 * Translates one relationship figure of a diagram, linking figures f1 and f2 through connectors c1
 * and c2, into relational tables. Each method reads the minimum (and for 1:N the maximum)
 * cardinalities, then either builds a new Relacion for the relationship or picks the existing
 * table of one side as host. It copies the other side's key columns into the host as foreign keys
 * (AgnadeAjena), then hands the relationship's attributes to AgnadirAtributos. Any rule the schema
 * cannot enforce becomes a Spanish text passed to Relacion.AgnadeRestriccion. The tables of f1 and
 * f2 must already be registered, since VerRelacionId looks them up by identifier.
 */
package welbeVan;
import ventanas.VPrincipal;

public class Compilador
{
	/**
	 * Chooses one of four mappings from the pair of minimum cardinalities; a minimum other than 0
	 * or 1 matches no branch, and nothing is generated.
	 */
	private static void Relacion_1_1(Figura f1, Conector c1, Figura f, Conector c2, Figura f2)
	{
		String clavePrimaria = "";
		int clavesPrimarias = 0;
		Preferencias preferencias = VPrincipal.Preferencias;
		int min1 = 0, min2 = 0;
		// With the cardinality preference at 0 both minimums stay 0, so the new-table branch
		// always runs; otherwise parseInt throws NumberFormatException on non-numeric connector
		// text.
		if (VPrincipal.Preferencias.cardinalidad != 0)
		{
			min1 = Integer.parseInt(c1.cardinalidadMinima);
			min2 = Integer.parseInt(c2.cardinalidadMinima);
		}
		// Both sides optional: the relationship gets its own table holding the keys of both sides.
		if (min1 == 0 && min2 == 0) //X e Y son opcionales
		{
			Relacion r = new Relacion(f.nombre.replace(" ", "_"), f.identificador());
			Relacion rAux = (Relacion) Relacion.VerRelacionId(f1.identificador());
			String claves = "";
			// Keys are gathered from both the plain attributes and the foreign keys of f1's table,
			// because a key column there may itself be a foreign key; each copy is named after the
			// figure, e.g. "Cliente_dni".
			for (int j = 0; j < rAux.numeroDeAtributos(); j++)
			{
				Atributo a = (Atributo) rAux.VerAtributo(j);
				if (a.getEsClavePrimaria())
				{
					Atributo aAux = new Atributo(f1.nombre + "_" + a.nombre, a.identificador, true, a.tipo);
					aAux.referencia = f1.identificador();
					r.AgnadeAjena(aAux);
					// claves builds up with a leading comma, e.g. ",Cliente_dni,Cliente_num",
					// which substring(1) later trims to "Cliente_dni,Cliente_num"; it needs at
					// least one key before that call.
					claves += "," + aAux.nombre;
				}
			}
			for (int j = 0; j < rAux.numeroDeAjenas(); j++)
			{
				Atributo a = (Atributo) rAux.VerAjena(j);
				if (a.getEsClavePrimaria())
				{
					Atributo aAux = new Atributo(f1.nombre + "_" + a.nombre, a.identificador, true, a.tipo);
					aAux.referencia = f1.identificador();
					r.AgnadeAjena(aAux);
					claves += "," + aAux.nombre;
				}
			}
			Figura g;
			// Runs only when the table registered for f1's identifier carries a different
			// identifier and f1.EsSubtipo() is non-null. The note then names the EsSupertipo of
			// that figure, e.g. "... existe con Tipo_vehiculo = coche en 'Vehiculo'." for f1 named
			// "Coche".
			if (rAux.identificador != f1.identificador() && (g = f1.EsSubtipo()) != null)
			{
				g = g.EsSupertipo();	//Nos movemos hacia arriba
				String s = "Verificar que para toda ocurrencia de " + claves.substring(1);
				s += " en '" + r.nombre + "' existe con ";
				s += g.nombre.replaceAll(" ", "_") + " = " + f1.nombre.toLowerCase();
				s += " en '" + rAux.nombre + "'.";
				Relacion.AgnadeRestriccion(s);
			}
			// claves is reset so the note for f2 lists only f2's copied keys.
			rAux = (Relacion) Relacion.VerRelacionId(f2.identificador());
			claves = "";
			for (int j = 0; j < rAux.numeroDeAtributos(); j++)
			{
				Atributo a = (Atributo) rAux.VerAtributo(j);
				if (a.getEsClavePrimaria())
				{
					Atributo aAux = new Atributo(f2.nombre + "_" + a.nombre, a.identificador, true, a.tipo);
					aAux.referencia = f2.identificador();
					r.AgnadeAjena(aAux);
					claves += "," + aAux.nombre;
				}
			}
			for (int j = 0; j < rAux.numeroDeAjenas(); j++)
			{
				Atributo a = (Atributo) rAux.VerAjena(j);
				if (a.getEsClavePrimaria())
				{
					Atributo aAux = new Atributo(f2.nombre + "_" + a.nombre, a.identificador, true, a.tipo);
					aAux.referencia = f2.identificador();
					r.AgnadeAjena(aAux);
					claves += "," + aAux.nombre;
				}
			}
			Figura g1;
			if (rAux.identificador != f2.identificador() && (g1 = f2.EsSubtipo()) != null)
			{
				g1 = g1.EsSupertipo();	//Nos movemos hacia arriba
				String s = "Verificar que para toda ocurrencia de " + claves.substring(1);
				s += " en '" + r.nombre + "' existe con ";
				s += g1.nombre.replaceAll(" ", "_") + " = " + f2.nombre.toLowerCase();
				s += " en '" + rAux.nombre + "'.";
				Relacion.AgnadeRestriccion(s);
			}
			AgnadirAtributos(r, f);
		}
		else if (min1 == 0 && min2 == 1) //X es opcional e Y es obligatoria
		{
			// Only the X side is optional: no new table; f1's table receives f2's keys as non-null
			// foreign keys, prefixed with the table name rather than the figure name. The third
			// constructor argument follows whether f.tipo is 5.
			Relacion r = (Relacion) Relacion.VerRelacionId(f1.identificador());
			Relacion rAux = (Relacion) Relacion.VerRelacionId(f2.identificador());
			String claves = "";
			for (int j = 0; j < rAux.numeroDeAtributos(); j++)
			{
				Atributo a = (Atributo) rAux.VerAtributo(j);
				if (a.getEsClavePrimaria())
				{
					Atributo aAux = new Atributo(rAux.nombre + "_" + a.nombre, a.identificador, f.tipo == 5, a.tipo);
					aAux.esNoNulo = true;
					aAux.referencia = rAux.identificador;
					r.AgnadeAjena(aAux);
					claves += "," + aAux.nombre;
				}
			}
			for (int j = 0; j < rAux.numeroDeAjenas(); j++)
			{
				Atributo a = (Atributo) rAux.VerAjena(j);
				if (a.getEsClavePrimaria())
				{
					Atributo aAux = new Atributo(rAux.nombre + "_" + a.nombre, a.identificador, f.tipo == 5, a.tipo);
					aAux.esNoNulo = true;
					aAux.referencia = rAux.identificador;
					r.AgnadeAjena(aAux);
					claves += "," + aAux.nombre;
				}
			}
			Figura g;
			// Only f2's keys were copied, so only f2 is checked for the supertype note.
			if (rAux.identificador != f2.identificador() && (g = f2.EsSubtipo()) != null)
			{
				g = g.EsSupertipo();	//Nos movemos hacia arriba
				String s = "Verificar que para toda ocurrencia de " + claves.substring(1);
				s += " en '" + r.nombre + "' existe con ";
				s += g.nombre.replaceAll(" ", "_") + " = " + f2.nombre.toLowerCase();
				s += " en '" + rAux.nombre + "'.";
				Relacion.AgnadeRestriccion(s);
			}
			AgnadirAtributos(r, f);
		}
		else if (min1 == 1 && min2 == 0) //X es obligatoria e Y es opcional
		{
			// Mirror of the previous branch: f2's table receives f1's keys.
			Relacion r = (Relacion) Relacion.VerRelacionId(f2.identificador());
			Relacion rAux = (Relacion) Relacion.VerRelacionId(f1.identificador());
			String claves = "";
			for (int j = 0; j < rAux.numeroDeAtributos(); j++)
			{
				Atributo a = (Atributo) rAux.VerAtributo(j);
				if (a.getEsClavePrimaria())
				{
					Atributo aAux = new Atributo(rAux.nombre + "_" + a.nombre, a.identificador, f.tipo == 5, a.tipo);
					aAux.esNoNulo = true;
					aAux.referencia = rAux.identificador;
					r.AgnadeAjena(aAux);
					claves += "," + aAux.nombre;
				}
			}
			for (int j = 0; j < rAux.numeroDeAjenas(); j++)
			{
				Atributo a = (Atributo) rAux.VerAjena(j);
				if (a.getEsClavePrimaria())
				{
					Atributo aAux = new Atributo(rAux.nombre + "_" + a.nombre, a.identificador, f.tipo == 5, a.tipo);
					aAux.esNoNulo = true;
					aAux.referencia = rAux.identificador;
					r.AgnadeAjena(aAux);
					claves += "," + aAux.nombre;
				}
			}
			Figura g;
			if (rAux.identificador != f1.identificador() && (g = f1.EsSubtipo()) != null)
			{
				g = g.EsSupertipo();	//Nos movemos hacia arriba
				String s = "Verificar que para toda ocurrencia de " + claves.substring(1);
				s += " en '" + r.nombre + "' existe con ";
				s += g.nombre.replaceAll(" ", "_") + " = " + f1.nombre.toLowerCase();
				s += " en '" + rAux.nombre + "'.";
				Relacion.AgnadeRestriccion(s);
			}
			AgnadirAtributos(r, f);
		}
		else if (min1 == 1 && min2 == 1) //X e Y son obligatorias
		{
			Relacion r, rAux;

			// When f.tipo is 5 and f1.tipo is 1, f1's table hosts f2's keys; in every other case
			// f2's table hosts f1's keys.
			if (f.tipo == 5)
			{//F es relacion independiente
				if (f1.tipo == 1)
				{
					r = (Relacion) Relacion.VerRelacionId(f1.identificador());
					rAux = (Relacion) Relacion.VerRelacionId(f2.identificador());
				}
				else
				{
					r = (Relacion) Relacion.VerRelacionId(f2.identificador());
					rAux = (Relacion) Relacion.VerRelacionId(f1.identificador());
				}
			}
			else
			{
				r = (Relacion) Relacion.VerRelacionId(f2.identificador());
				rAux = (Relacion) Relacion.VerRelacionId(f1.identificador());
			}
			String claves = "";
			for (int j = 0; j < rAux.numeroDeAtributos(); j++)
			{
				Atributo a = (Atributo) rAux.VerAtributo(j);
				if (a.getEsClavePrimaria())
				{
					// Besides the prefixed foreign-key names, the raw key names and their count
					// are kept for the closing existence note.
					clavesPrimarias++;
					clavePrimaria += " " + a.nombre;
					Atributo aAux = new Atributo(rAux.nombre + "_" + a.nombre, a.identificador, f.tipo == 5, a.tipo);
					aAux.esNoNulo = true;
					aAux.referencia = rAux.identificador;
					r.AgnadeAjena(aAux);
					claves += "," + aAux.nombre;
				}
			}
			for (int j = 0; j < rAux.numeroDeAjenas(); j++)
			{
				Atributo a = (Atributo) rAux.VerAjena(j);
				if (a.getEsClavePrimaria())
				{
					clavesPrimarias++;
					clavePrimaria += " " + a.nombre;
					Atributo aAux = new Atributo(rAux.nombre + "_" + a.nombre, a.identificador, f.tipo == 5, a.tipo);
					aAux.esNoNulo = true;
					aAux.referencia = rAux.identificador;
					r.AgnadeAjena(aAux);
					claves += "," + aAux.nombre;
				}
			}
			Figura g;
			if (rAux.identificador != f1.identificador() && (g = f1.EsSubtipo()) != null)
			{
				g = g.EsSupertipo();	//Nos movemos hacia arriba
				String s = "Verificar que para toda ocurrencia de " + claves.substring(1);
				s += " en '" + r.nombre + "' existe con ";
				s += g.nombre.replaceAll(" ", "_") + " = " + f1.nombre.toLowerCase();
				s += " en '" + rAux.nombre + "'.";
				Relacion.AgnadeRestriccion(s);
			}
			AgnadirAtributos(r, f);
			// Trims the leading space, e.g. " dni" becomes "dni"; two keys " a b" become "a b" and
			// then "(a,b)". At least one key must have been found, or substring fails.
			clavePrimaria = clavePrimaria.substring(1, clavePrimaria.length());
			if (clavesPrimarias > 1)
				clavePrimaria = "(" + clavePrimaria.replaceAll(" ", ",") + ")";
			// Because both sides are mandatory, every key of rAux must also appear in the host
			// table; only this note records that.
			String s = "Verificar que para toda ocurrencia de '" + clavePrimaria;
			s += "' en '" + rAux.nombre + "' existe en '" + r.nombre + "'";
			Relacion.AgnadeRestriccion(s);
		}
	}

	/**
	 * Maps a one-to-many relationship. A minimum of 0 on the X side gives the relationship its own
	 * table; any other minimum makes f2's table host f1's keys. The Y connector's minimum and
	 * maximum become per-key count notes.
	 */
	private static void Relacion_1_N(Figura f1, Conector c1, Figura f, Conector c2, Figura f2)
	{
		// max2 stays -1, meaning no upper bound, when cardinalities are off or the maximum is "n".
		int min1 = 0, min2 = 0, max2 = -1;
		String clavePrimaria = "";
		int clavesPrimarias = 0;
		Preferencias preferencias = VPrincipal.Preferencias;
		if (VPrincipal.Preferencias.cardinalidad != 0)
		{
			min1 = Integer.parseInt(c1.cardinalidadMinima);
			min2 = Integer.parseInt(c2.cardinalidadMinima);
			// equalsIgnoreCase accepts "n" or "N" as unbounded; any other text must parse as an
			// integer.
			if (!c2.cardinalidadMaxima.equalsIgnoreCase("n"))
				max2 = Integer.parseInt(c2.cardinalidadMaxima);
		}
		// The relationship gets its own table with the keys of both sides.
		if (min1 == 0) //X es opcional
		{
			Relacion r = new Relacion(f.nombre.replace(" ", "_"), f.identificador());
			Relacion rAux = (Relacion) Relacion.VerRelacionId(f1.identificador());
			String claves = "";
			for (int j = 0; j < rAux.numeroDeAtributos(); j++)
			{
				Atributo a = (Atributo) rAux.VerAtributo(j);
				if (a.getEsClavePrimaria())
				{
					// f1's copied keys receive false as the third constructor argument, while f2's
					// below receive true.
					Atributo aAux = new Atributo(f1.nombre + "_" + a.nombre, a.identificador, false, a.tipo);
					aAux.referencia = f1.identificador();
					r.AgnadeAjena(aAux);
					claves += "," + aAux.nombre;
				}
			}
			for (int j = 0; j < rAux.numeroDeAjenas(); j++)
			{
				Atributo a = (Atributo) rAux.VerAjena(j);
				if (a.getEsClavePrimaria())
				{
					Atributo aAux = new Atributo(f1.nombre + "_" + a.nombre, a.identificador, false, a.tipo);
					aAux.referencia = f1.identificador();
					r.AgnadeAjena(aAux);
					claves += "," + aAux.nombre;
				}
			}
			Figura g;
			if (rAux.identificador != f1.identificador() && (g = f1.EsSubtipo()) != null)
			{
				g = g.EsSupertipo();	//Nos movemos hacia arriba
				String s = "Verificar que para toda ocurrencia de " + claves.substring(1);
				s += " en '" + r.nombre + "' existe con ";
				s += g.nombre.replaceAll(" ", "_") + " = " + f1.nombre.toLowerCase();
				s += " en '" + rAux.nombre + "'.";
				Relacion.AgnadeRestriccion(s);
			}
			claves = "";
			rAux = (Relacion) Relacion.VerRelacionId(f2.identificador());
			for (int j = 0; j < rAux.numeroDeAtributos(); j++)
			{
				Atributo a = (Atributo) rAux.VerAtributo(j);
				if (a.getEsClavePrimaria())
				{
					// Only f2's keys are counted, so the count notes speak of occurrences of f2's
					// key in the new table.
					clavesPrimarias++;
					clavePrimaria += " " + a.nombre;
					Atributo aAux = new Atributo(f2.nombre + "_" + a.nombre, a.identificador, true, a.tipo);
					aAux.referencia = f2.identificador();
					r.AgnadeAjena(aAux);
					claves += "," + aAux.nombre;
				}
			}
			for (int j = 0; j < rAux.numeroDeAjenas(); j++)
			{
				Atributo a = (Atributo) rAux.VerAjena(j);
				if (a.getEsClavePrimaria())
				{
					clavesPrimarias++;
					clavePrimaria += " " + a.nombre;
					Atributo aAux = new Atributo(f2.nombre + "_" + a.nombre, a.identificador, true, a.tipo);
					aAux.referencia = f2.identificador();
					r.AgnadeAjena(aAux);
					claves += "," + aAux.nombre;
				}
			}
			Figura g1;
			if (rAux.identificador != f2.identificador() && (g1 = f2.EsSubtipo()) != null)
			{
				g1 = g1.EsSupertipo();	//Nos movemos hacia arriba
				String s = "Verificar que para toda ocurrencia de " + claves.substring(1);
				s += " en '" + r.nombre + "' existe con ";
				s += g1.nombre.replaceAll(" ", "_") + " = " + f2.nombre.toLowerCase();
				s += " en '" + rAux.nombre + "'.";
				Relacion.AgnadeRestriccion(s);
			}
			AgnadirAtributos(r, f);
			// Same trimming and bracketing as the 1:1 case, e.g. " x y" becomes "(x,y)"; f2's
			// table needs at least one key.
			clavePrimaria = clavePrimaria.substring(1, clavePrimaria.length());
			if (clavesPrimarias > 1)
				clavePrimaria = "(" + clavePrimaria.replaceAll(" ", ",") + ")";
			// For a minimum of 2 the appended "n" turns "existe" into "existen", giving "...
			// existen al menos 2 ocurrencias en 'R'"; a minimum of 1 keeps the singular.
			if (min2 > 0)
			{
				String s = "Verificar que para toda ocurrencia de '" + clavePrimaria;
				s += "' en '" + rAux.nombre + "' existe";
				if (min2 == 1)
					s += " al menos 1 ocurrencia en '" + r.nombre + "'";
				else
					s += "n al menos " + min2 + " ocurrencias en '" + r.nombre + "'";
				Relacion.AgnadeRestriccion(s);
			}
			// With a maximum of 5 this adds "... existen como mucho 5 ocurrencias en 'R'"; an
			// unbounded side adds nothing.
			if (max2 != -1)
			{
				String s = "Verificar que para toda ocurrencia de '" + clavePrimaria;
				s += "' en '" + rAux.nombre + "' existen como mucho " + max2 + " ocurrencias en '" + r.nombre + "'";
				Relacion.AgnadeRestriccion(s);
			}
		}
		else //X es obligatoria
		{
			// Any non-zero minimum reaches this branch: f1's keys go into f2's table as non-null
			// foreign keys, with no new table.
			Relacion r = (Relacion) Relacion.VerRelacionId(f2.identificador());
			Relacion rAux = (Relacion) Relacion.VerRelacionId(f1.identificador());
			String claves = "";
			for (int j = 0; j < rAux.numeroDeAtributos(); j++)
			{
				Atributo a = (Atributo) rAux.VerAtributo(j);
				if (a.getEsClavePrimaria())
				{
					// The raw key names come from f1's table here, so the count notes below
					// concern f1's key occurring in f2's table.
					clavesPrimarias++;
					clavePrimaria += " " + a.nombre;
					Atributo aAux = new Atributo(rAux.nombre + "_" + a.nombre, a.identificador, f.tipo == 5, a.tipo);
					aAux.esNoNulo = true;
					aAux.referencia = rAux.identificador;
					r.AgnadeAjena(aAux);
					claves += "," + aAux.nombre;
				}
			}
			for (int j = 0; j < rAux.numeroDeAjenas(); j++)
			{
				Atributo a = (Atributo) rAux.VerAjena(j);
				if (a.getEsClavePrimaria())
				{
					clavesPrimarias++;
					clavePrimaria += " " + a.nombre;
					Atributo aAux = new Atributo(rAux.nombre + "_" + a.nombre, a.identificador, f.tipo == 5, a.tipo);
					aAux.esNoNulo = true;
					aAux.referencia = rAux.identificador;
					r.AgnadeAjena(aAux);
					claves += "," + aAux.nombre;
				}
			}
			Figura g;
			if (rAux.identificador != f1.identificador() && (g = f1.EsSubtipo()) != null)
			{
				g = g.EsSupertipo();	//Nos movemos hacia arriba
				String s = "Verificar que para toda ocurrencia de " + claves.substring(1);
				s += " en '" + r.nombre + "' existe con ";
				s += g.nombre.replaceAll(" ", "_") + " = " + f1.nombre.toLowerCase();
				s += " en '" + rAux.nombre + "'.";
				Relacion.AgnadeRestriccion(s);
			}
			AgnadirAtributos(r, f);
			// Same formatting as above; requires that f1's table has at least one key.
			clavePrimaria = clavePrimaria.substring(1, clavePrimaria.length());
			if (clavesPrimarias > 1)
				clavePrimaria = "(" + clavePrimaria.replaceAll(" ", ",") + ")";
			// Same singular or plural wording as in the optional branch, built from the Y
			// connector's minimum.
			if (min2 > 0)
			{
				String s = "Verificar que para toda ocurrencia de '" + clavePrimaria;
				s += "' en '" + rAux.nombre + "' existe";
				if (min2 == 1)
					s += " al menos 1 ocurrencia en '" + r.nombre + "'";
				else
					s += "n al menos " + min2 + " ocurrencias en '" + r.nombre + "'";
				Relacion.AgnadeRestriccion(s);
			}
			if (max2 != -1)
			{
				String s = "Verificar que para toda ocurrencia de '" + clavePrimaria;
				s += "' en '" + rAux.nombre + "' existen como mucho " + max2 + " ocurrencias en '" + r.nombre + "'";
				Relacion.AgnadeRestriccion(s);
			}
		}
	}

}
