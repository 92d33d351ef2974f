/*
 * A modal dialog that loads a semicolon-separated text table and searches it by brute force for
 * functional and multivalued dependencies. Loading reads the first row as attribute names into
 * Atributos and every later row as a tuple in Tabla, with double quotes stripped. The detection
 * buttons stay disabled until a load succeeds. The detection buttons then fill the public static
 * vectors dependencias, dependenciasM, Claves and ClavesC before opening a VDetector2 window. The
 * search is exhaustive over attribute subsets, so time grows exponentially with the number of
 * columns.
 */
package ventanas;

import gui.GUIExampleFileFilter;

import welbeVan.Archivo;
import welbeVan.Dependencia;
import welbeVan.Messages;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.FileReader;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;

/**
 * Ventana para cargar una tabla y detectar sus dependencias
 * 
 */

public class VDetector extends JDialog implements ActionListener {

	private static final long serialVersionUID = 1L;

	private JButton BDependenciasF;

	private JButton BDependencias;

	private JButton BDependenciasM;
	// Botón para cargar el archivo para detectar
	private JButton BCargar;

	private JButton BCerrar;

	/**
	 * Attribute names from the header row; position i names column i of every tuple in Tabla. It
	 * is static, so opening another dialog or loading another file replaces it for every reader.
	 */
	public static Vector Atributos;

	/**
	 * One Vector of String cells per data row, in file order; a row may hold fewer or more cells
	 * than Atributos if its line had a different number of separators.
	 */
	private Vector Tabla;
	// Nombre de la tabla
	public JLabel Label;

	/**
	 * Functional dependencies found by the last BuscarDependencias run, each a Dependencia whose X
	 * and Y hold attribute names, not indices.
	 */
	public static Vector dependencias;
	/**
	 * Multivalued dependencies, always added in pairs X->>Y and X->>Z, where Z holds the
	 * attributes in neither X nor Y.
	 */
	public static Vector dependenciasM;
	//las dos siguientes se usan para completar el algoritmo
	public static Vector Claves;
	/**
	 * Claves holds the Integer indices of columns whose values are all distinct; ClavesC holds
	 * copies of dependencies whose X and Y together cover every attribute, filled only when Claves
	 * is empty.
	 */
	public static Vector ClavesC;

	/**
	 * Because the dialog is modal, setVisible(true) blocks until the dialog is disposed, so
	 * components and listeners must already exist by then.
	 */
	public VDetector(JFrame owner) {
		super(owner, true);
		this.setSize(500, 320);
		this.setEnabled(true);
		this.setTitle(Messages.get("vDetector.titulo"));
		CrearElementos();
		PosicionarElementos();
		DefinirEventos();
		this.setResizable(false);
		this.setVisible(true);
	}

	private void CrearElementos() {
		this.BDependencias = new JButton(Messages.get("vDetector.btn_todas"));
		this.BDependenciasF = new JButton(Messages.get("vDetector.btn_funcionales"));
		this.BDependenciasM = new JButton(Messages.get("vDetector.btn_multivaluadas"));
		this.BCargar = new JButton(Messages.get("vDetector.btn_cargar"));
		this.BCerrar = new JButton(Messages.get("boton.cerrar"));

		Atributos = new Vector();
		Tabla = new Vector();
		this.Label = new JLabel(Messages.get("vDetector.lbl_sin_tabla"));

		// Detection stays off until a file is loaded, because the algorithms index into Tabla and
		// Atributos by column.
		BDependencias.setEnabled(false);
		BDependenciasF.setEnabled(false);
		BDependenciasM.setEnabled(false);
	}

	/**
	 * One column of cells in rows 0 to 5: load, table label, all dependencies, functional,
	 * multivalued, close.
	 */
	private void PosicionarElementos() {
		GridBagConstraints c1 = new GridBagConstraints();
		c1.gridx = 0;
		c1.gridy = 0;
		c1.insets = new Insets(5, 5, 5, 5);

		GridBagConstraints c3 = new GridBagConstraints();
		c3.gridx = 0;
		c3.gridy = 1;
		c3.insets = new Insets(5, 5, 5, 5);

		GridBagConstraints c2 = new GridBagConstraints();
		c2.gridx = 0;
		c2.gridy = 2;
		c2.insets = new Insets(5, 5, 5, 5);

		GridBagConstraints c4 = new GridBagConstraints();
		c4.gridx = 0;
		c4.gridy = 3;
		c4.insets = new Insets(5, 5, 5, 5);

		GridBagConstraints c5 = new GridBagConstraints();
		c5.gridx = 0;
		c5.gridy = 4;
		c5.insets = new Insets(5, 5, 5, 5);

		GridBagConstraints c6 = new GridBagConstraints();
		c6.gridx = 0;
		c6.gridy = 5;
		c6.insets = new Insets(5, 5, 5, 5);

		this.setLayout(new GridBagLayout());
		this.add(BCargar, c1);
		this.add(Label, c3);
		this.add(BDependencias, c2);
		this.add(BDependenciasF, c4);
		this.add(BDependenciasM, c5);
		this.add(BCerrar, c6);
	}

	private void DefinirEventos() {
		BDependenciasF.addActionListener(this);
		BDependenciasF.setActionCommand("DependenciasF");
		BDependenciasM.addActionListener(this);
		BDependenciasM.setActionCommand("DependenciasM");
		BDependencias.addActionListener(this);
		BDependencias.setActionCommand("Dependencias");
		BCargar.addActionListener(this);
		BCargar.setActionCommand("Cargar");
		BCerrar.addActionListener(this);
		BCerrar.setActionCommand("Cerrar");
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// The commands are the literals set in DefinirEventos; the number passed to VDetector2
		// selects which result set the new window is given: 1 both, 2 functional, 3 multivalued.
		String comando = e.getActionCommand();

		if (comando == "DependenciasF") {
			BuscarDependencias();
			// Visualizo las dependencias que haya encontrado
			new VDetector2(null, 2);
		} else if (comando == "DependenciasM") {
			// dependencias is emptied after the multivalued search so that functional results from
			// an earlier run are not handed to the window that opens next.
			this.BuscarMultivaluadas();
			dependencias = new Vector();
			// Visualizo las dependencias que haya encontrado
			new VDetector2(null, 3);
		} else if (comando == "Dependencias") {
			// Both searches run in this order, and each rebuilds its own static vector.
			BuscarDependencias();
			this.BuscarMultivaluadas();
			// Visualizo las dependencias que haya encontrado
			new VDetector2(null, 1);
		} else if (comando == "Cargar") {
			// Cargo un archivo existente
			JFileChooser DialogoCargar = new JFileChooser(Archivo.CARPETA_EJEMPLOS);
			GUIExampleFileFilter filter = new GUIExampleFileFilter();
			filter.addExtension("txt");
			filter.setDescription("Documentos de texto");
			DialogoCargar.setFileFilter(filter);
			DialogoCargar.setDialogTitle(Messages.get("vDetector.dialogo_cargar"));
			int resultado = DialogoCargar.showOpenDialog(null);
			if (resultado == JFileChooser.APPROVE_OPTION) {
				// Reinicio las estructuras correspondientes
				Atributos = new Vector();
				// Both structures are cleared only once a file is chosen, so cancelling keeps them.
				Tabla = new Vector();
				FileReader fr = null;
				try {
					fr = new FileReader(DialogoCargar.getSelectedFile());
					@SuppressWarnings("resource")
					BufferedReader bf = new BufferedReader(fr);
					// The header row is split at the same separator as the data rows below it.
					String sCadena = bf.readLine(); // Leo la primera fila (nombre
													// de los campos)
					int k;
					if (sCadena != null) {
						sCadena = sCadena.replaceAll("\"", "");
						// Splits at each ";" until none is left; the remainder after the last
						// separator is added afterwards. For example "A;B;C" yields A and B here,
						// then C. An empty field gives an empty name.
						while ((k = sCadena.indexOf(";")) >= 0) {
							String nombre = sCadena.substring(0, k);
							Atributos.add(nombre);
							sCadena = sCadena.substring(k + 1);
						}
						Atributos.add(sCadena);
					}
					// Recorre todas las filas del archivo y agnade una tupla por cada fila que exista
					while ((sCadena = bf.readLine()) != null) {
						// Each data row becomes its own Vector, so tuples do not share cell lists.
						Vector v = new Vector();
						sCadena = sCadena.replaceAll("\"", "");
						while ((k = sCadena.indexOf(";")) >= 0) {
							String nombre = sCadena.substring(0, k);
							v.add(nombre);
							sCadena = sCadena.substring(k + 1);
						}
						v.add(sCadena);
						Tabla.add(v);
					}
					// Cargo el nombre de la tabla y habilito los botones
					String label = DialogoCargar.getSelectedFile().getName().replace(".txt", "") + "(";
					// Builds the label as the file name without ".txt" followed by the attribute
					// list, for example notas.txt with A, B, C gives "notas(A,B,C)". An empty file
					// leaves Atributos empty, so elementAt(-1) throws and the error dialog below
					// is shown.
					for (int i = 0; i < Atributos.size() - 1; i++) {
						label += Atributos.elementAt(i) + ",";
					}
					label += (String) Atributos.elementAt(Atributos.size() - 1) + ")";
					Label.setText(label);
					BDependencias.setEnabled(true);
					BDependenciasF.setEnabled(true);
					BDependenciasM.setEnabled(true);
				} catch (Exception excepcion) {
					// Any failure while reading or labelling lands here; the buttons keep whatever
					// state they had before.
					JOptionPane.showMessageDialog(null, Messages.get("vDetector.error_cargar"), Messages.get("error.titulo"), JOptionPane.ERROR_MESSAGE);
				} finally {
					if (fr != null) {
						try {
							fr.close();
						} catch (Exception ignorada) {
						}
					}
				}
			}
		} else if (comando == "Cerrar") {
			dispose();
		}
	}

	// Algoritmo para detectar las dependencias
	@SuppressWarnings("unchecked")
	private void BuscarDependencias() {
		// Every run starts from empty result vectors, so repeated clicks do not accumulate
		// results.
		dependencias = new Vector();
		int num = 1;
		// Atributos2 contiene los atributos que no son clave (tienen valores repetidos)
		Vector Atributos2 = new Vector();
		// Lista de claves
		Claves = new Vector();
		// Dependencias cuyo X e Y cubren todos los atributos (solo se usan si no hay claves simples)
		ClavesC = new Vector();
		// Counts the distinct values of each column, ignoring case. A column with as many distinct
		// values as rows is a key. Every other column goes to Atributos2 and doubles num, so num
		// ends as 2 to the number of non-key columns; with 3 such columns num is 8 and masks 1 to
		// 7 are tried.
		for (int i = 0; i < Atributos.size(); i++) {
			Vector xs = new Vector();
			for (int k = 0; k < Tabla.size(); k++) {
				Vector tupla = (Vector) Tabla.elementAt(k);
				agnadir((String) tupla.elementAt(i), xs);
			}
			/* xs contiene todos los diferentes valores de un mismo atributo. Si es menor que la tabla (si no todos
			* los valores son distintos) el atributo puede formar parte de X; si no, es una clave */
			if (xs.size() < Tabla.size()) {
				num = num * 2;
				Atributos2.add(new Integer(i));
			} else {
				Claves.add(new Integer(i));
			}
		}
		// aqui se empieza a recorrer todas las posibles dependencias
		for (int i = 1; i < num; i++) {
			// X
			Vector x = new Vector();
			// Los mismos atributos de X pero por nombre y no por indice
			Vector nx = new Vector();
			// P
			Vector p = new Vector();
			// Bit j of the mask i decides whether Atributos2[j] joins X or P. For example, with
			// Atributos2 = [0,2,3] and i = 5 (binary 101), X = {0,3} and P = {2}.
			int aux = i;
			// Cada bit de i indica si el atributo va a X (bit a 1) o a P (bit a 0)
			for (int j = 0; j < Atributos2.size(); j++) {
				if (aux % 2 == 1) {
					x.add(Atributos2.elementAt(j));
					nx.add(Atributos.elementAt(((Integer) Atributos2.elementAt(j)).intValue()));
				} else {
					p.add(Atributos2.elementAt(j));
				}
				aux = aux / 2;
			}
			// Numero de subconjuntos de P
			int num2 = 1;
			// num2 becomes 2 to the size of P; when X takes every non-key column, P is empty, num2
			// stays 1 and no Y is tried.
			for (int j = 0; j < p.size(); j++) {
				num2 = num2 * 2;
			}
			// Genero todas las posibles combinaciones del P de X supuesto
			for (int j = 1; j < num2; j++) {
				// Y
				Vector y = new Vector();
				// Los mismos atributos de Y pero por nombre y no por indice
				Vector ny = new Vector();
				// Each nonzero mask j picks a subset of P as Y, so Y is never empty and never
				// overlaps X.
				aux = j;
				// Similar a X, cada combinación de los elementos de P forma un Y
				for (int k = 0; k < p.size(); k++) {
					if (aux % 2 == 1) {
						int ind = ((Integer) p.elementAt(k)).intValue();
						y.add(new Integer(ind));
						ny.add(Atributos.elementAt(ind));
					}
					aux = aux / 2;
				}
				// La que usare para saber si ya tenemos una dependencia similar
				boolean tenemos = false;
				// Si ya hay una dependencia con el mismo Y y cuyo X esta contenido en este X, no hace falta comprobarla
				for (int k = 0; k < dependencias.size(); k++) {
					// A known dependency with the same Y and an X contained in this X already
					// implies this one, so testing is skipped. Both comparisons use names and
					// ignore case.
					Dependencia d = (Dependencia) dependencias.elementAt(k);
					if (iguales(ny, d.Y) && contenido(d.X, nx)) {
						tenemos = true;
					}
				}
				// Each distinct X value is the case-insensitive concatenation of that tuple's X
				// cells, each followed by ";", which no cell contains.
				if (!tenemos) {
					// xs guarda los diferentes valores del conjunto X
					Vector xs = new Vector();
					// Agrego el valor del conjunto X de cada tupla
					for (int k = 0; k < Tabla.size(); k++) {
						Vector tupla = (Vector) Tabla.elementAt(k);
						String tx = "";
						for (int h = 0; h < x.size(); h++) {
							tx += (String) tupla.elementAt(((Integer) x.elementAt(h)).intValue()) + ";";
						}
						agnadir(tx, xs);
					}
					// Compruebo que cada valor de X determina un unico valor de Y
					boolean depende = true;
					// For each distinct X value, the first matching tuple fixes Miy; any later
					// tuple with the same X but a different concatenated Y ends the test with
					// depende false. For example, rows (a,1) and (a,2) break X->Y, while (a,1) and
					// (A,1) keep it.
					for (int k = 0; k < xs.size() && depende; k++) {
						String Mix = (String) xs.elementAt(k);
						// Total Y para un X
						String Miy = null;
						// Recorro todas las tuplas de la tabla
						for (int h = 0; h < Tabla.size() && depende; h++) {
							Vector tupla = (Vector) Tabla.elementAt(h);
							String tx = "";
							String ty = "";
							// Todos los X de la tupla h
							for (int l = 0; l < x.size(); l++) {
								tx += (String) tupla.elementAt(((Integer) x.elementAt(l)).intValue()) + ";";
							}
							// Si estamos buscando ese x
							if (tx.equalsIgnoreCase(Mix)) {
								// Recorremos los Y
								for (int l = 0; l < y.size(); l++) {
									ty += (String) tupla.elementAt(((Integer) y.elementAt(l)).intValue()) + ";";
								}
								// Si no tengo Y lo consigo
								if (Miy == null) {
									Miy = ty.substring(0);
								} // sino si no tengo los Y iguales, no hay dependencia
								else if (!Miy.equalsIgnoreCase(ty)) {
									depende = false;
								}
							}
						}
					}
					// Si efectivamente hay dependencia la agnado al listado
					if (depende) {
						// The dependency is recorded by names, which is what iguales and contenido
						// compare later.
						dependencias.add(new Dependencia(nx, ny));
					}
				}
			}
		}
		// elimina las dependencias para las que hay otra posterior con el mismo X y un Y que contiene al suyo
		for (int i = dependencias.size() - 2; i >= 0; i--) {
			// Walks backwards so that removing index i never shifts the later entries still to be
			// compared. For example A->B is dropped when A->BC appears after it.
			Dependencia d = (Dependencia) dependencias.elementAt(i);
			boolean encontrado = false;
			for (int k = i + 1; !encontrado && k < dependencias.size(); k++) {
				Dependencia d2 = (Dependencia) dependencias.elementAt(k);
				if (iguales(d.X, d2.X) && contenido(d.Y, d2.Y)) {
					encontrado = true;
					dependencias.removeElementAt(i);
				}
			}
		}
		// Si no se detecto clave que hacer
		if (Claves.isEmpty()) {
			// agrego todas las relaciones donde X+Y sea igual al numero de atributos (dependencia completa implicando
			// clave)
			for (int i = 0; i < dependencias.size(); i++) {
				// With no single-column key, Atributos2 covers every column, so X and Y together
				// naming all attributes means X determines the whole row. The copies are separate
				// vectors, so later removals from dependencias do not touch them.
				Dependencia d = (Dependencia) dependencias.elementAt(i);
				if (d.X.size() + d.Y.size() == Atributos.size()) {
					Vector aux = new Vector();
					Vector aux2 = new Vector();
					for (int k = 0; k < d.X.size(); k++) {
						aux.add(d.X.elementAt(k));
					}
					for (int k = 0; k < d.Y.size(); k++) {
						aux2.add(d.Y.elementAt(k));
					}
					ClavesC.add(new Dependencia(aux, aux2));
				}
			}
		}
		/* Elimina las dependencias cuyo X es la union de los X de otras dos y cuyo Y es la union de sus Y
		 */
		for (int i = dependencias.size() - 1; i >= 0; i--) {
			// Drops d when another two dependencies have X sets whose sizes add up to d's X and
			// are both contained in it, and likewise for Y. For example AB->CD is removed if A->C
			// and B->D remain. Going backwards keeps the remaining indices valid after each
			// removal.
			Dependencia d = (Dependencia) dependencias.elementAt(i);
			boolean encontrado = false;
			for (int j = 0; !encontrado && j < dependencias.size(); j++) {
				if (j != i) {
					Dependencia d2 = (Dependencia) dependencias.elementAt(j);
					for (int k = 0; !encontrado && k < dependencias.size(); k++) {
						if (k != j && k != i) {
							Dependencia d3 = (Dependencia) dependencias.elementAt(k);
							if (iguales(d.X, d2.X, d3.X) && iguales(d.Y, d2.Y, d3.Y)) {
								encontrado = true;
								dependencias.removeElementAt(i);
							}
						}
					}
				}
			}
		}
		// Cada clave determina el resto de atributos
		for (int i = 0; i < Claves.size(); i++) {
			// Each key column yields key -> all other attributes. These are added after both
			// pruning passes, so pruning never removes them.
			int ind = ((Integer) Claves.elementAt(i)).intValue();
			Vector x = new Vector();
			x.add(Atributos.elementAt(ind));
			Vector y = new Vector();
			for (int l = 0; l < Atributos.size(); l++) {
				if (l != ind) {
					y.add(Atributos.elementAt(l));
				}
			}
			Dependencia d = new Dependencia(x, y);
			dependencias.add(d);
		}
		// Agrego los otros datos desde ClavesC.
		for (int i = 0; i < ClavesC.size(); i++) {
			// ClavesC entries are appended after pruning, so a whole-row dependency removed by the
			// union pass still appears in the final list.
			Dependencia d = (Dependencia) ClavesC.elementAt(i);
			boolean presente = false;
			for (int k = 0; k < dependencias.size(); k++) {
				Dependencia d2 = (Dependencia) dependencias.elementAt(k);
				if (iguales(d.X, d2.X) && iguales(d.Y, d2.Y)) {
					presente = true;
				}
			}
			if (!presente) {
				dependencias.add(d);
			}
		}
	}

	@SuppressWarnings("unchecked")
	private void BuscarMultivaluadas() {
		dependenciasM = new Vector();
		// Minimo 3 atributos
		if (Atributos.size() > 2) {
			// num is 2 to the attribute count, and masks 1 to num-2 skip the empty X and the X
			// that holds every attribute. At least 3 attributes are required so that X, Y and Z
			// can all be nonempty.
			int num = 1;
			for (int i = 0; i < Atributos.size(); i++) {
				num = num * 2;
			}
			for (int i = 1; i < num - 1; i++) {
				// X
				Vector x = new Vector();
				Vector nx = new Vector();
				// P
				Vector p = new Vector();
				int aux = i;
				// Algo como lo anterior como para sacar X y P
				for (int j = 0; j < Atributos.size(); j++) {
					// Same bit split as in BuscarDependencias, but over every attribute, keys
					// included.
					if (aux % 2 == 1) {
						x.add(new Integer(j));
						nx.add(Atributos.elementAt(j));
					} else {
						p.add(new Integer(j));
					}
					aux = aux / 2;
				}
				// Calculo la potencia
				int num2 = 1;
				// num2 is 2 to (|P|-1), so the last element of P never gets a bit and always goes
				// to Z. Each Y/Z split is therefore tried once and Z is never empty. For example,
				// with |P| = 3, j = 1..3 gives Y = {p0}, {p1}, {p0,p1}; with |P| = 1 no split is
				// tried.
				for (int j = 0; j < p.size() - 1; j++) {
					num2 = num2 * 2;
				}
				// Todos los posibles Y y Z
				for (int j = 1; j < num2; j++) {
					// Y
					Vector y = new Vector();
					Vector ny = new Vector();
					// Z
					Vector z = new Vector();
					Vector nz = new Vector();
					// Relleno dependiendo de j al igual que arriba
					aux = j;
					// Bits of j send each element of P to Y or to Z; together X, Y and Z cover all
					// attributes.
					for (int k = 0; k < p.size(); k++) {
						int ind = ((Integer) p.elementAt(k)).intValue();
						if (aux % 2 == 1) {
							y.add(new Integer(ind));
							ny.add(Atributos.elementAt(ind));
						} else {
							z.add(new Integer(ind));
							nz.add(Atributos.elementAt(ind));
						}
						aux = aux / 2;
					}
					// Miro si se cumple la dependencia
					boolean depende = true;
					// Para saber si se compara al menos una vez
					int comprobaciones = 0;
					// Compares every pair of rows k < h. For each pair that agrees on X but
					// differs on both Y and Z, the rows (x,y,z2) and (x,y2,z) must both exist, or
					// the dependency fails.
					for (int k = 0; k < Tabla.size() - 1 && depende; k++) {
						Vector tupla = (Vector) Tabla.elementAt(k);
						int h = k + 1;
						String xs = "";
						String ys = "";
						String zs = "";
						for (int l = 0; l < x.size(); l++) {
							xs += tupla.elementAt(((Integer) x.elementAt(l)).intValue()) + ";";
						}
						for (int l = 0; l < y.size(); l++) {
							ys += tupla.elementAt(((Integer) y.elementAt(l)).intValue()) + ";";
						}
						for (int l = 0; l < z.size(); l++) {
							zs += tupla.elementAt(((Integer) z.elementAt(l)).intValue()) + ";";
						}
						// Doble bucle: mismo X; diferente Y; diferente Z
						for (; h < Tabla.size() && depende; h++) {
							Vector tupla2 = (Vector) Tabla.elementAt(h);
							String xs2 = "";
							String ys2 = "";
							String zs2 = "";
							for (int l = 0; l < x.size(); l++) {
								xs2 += tupla2.elementAt(((Integer) x.elementAt(l)).intValue()) + ";";
							}
							for (int l = 0; l < y.size(); l++) {
								ys2 += tupla2.elementAt(((Integer) y.elementAt(l)).intValue()) + ";";
							}
							for (int l = 0; l < z.size(); l++) {
								zs2 += tupla2.elementAt(((Integer) z.elementAt(l)).intValue()) + ";";
							}
							if (xs.equalsIgnoreCase(xs2) && !ys.equalsIgnoreCase(ys2) && !zs.equalsIgnoreCase(zs2)) {
								comprobaciones++;
								// Tienen que existir tambien las tuplas (X, Y, Z2) y (X, Y2, Z)
								boolean b1 = false, b2 = false;
								// Stops scanning once both swapped rows are found; values are
								// compared case-insensitively and concatenated as in the pair
								// test.
								for (int t = 0; t < Tabla.size() && (!b1 || !b2); t++) {
									Vector tupla3 = (Vector) Tabla.elementAt(t);
									String xs3 = "";
									String ys3 = "";
									String zs3 = "";
									for (int l = 0; l < x.size(); l++) {
										xs3 += tupla3.elementAt(((Integer) x.elementAt(l)).intValue()) + ";";
									}
									for (int l = 0; l < y.size(); l++) {
										ys3 += tupla3.elementAt(((Integer) y.elementAt(l)).intValue()) + ";";
									}
									for (int l = 0; l < z.size(); l++) {
										zs3 += tupla3.elementAt(((Integer) z.elementAt(l)).intValue()) + ";";
									}
									if (!b1 && xs3.equalsIgnoreCase(xs) && ys3.equalsIgnoreCase(ys)
											&& zs3.equalsIgnoreCase(zs2)) {
										b1 = true;
									}
									if (!b2 && xs3.equalsIgnoreCase(xs) && ys3.equalsIgnoreCase(ys2)
											&& zs3.equalsIgnoreCase(zs)) {
										b2 = true;
									}
								}
								if (!b1 || !b2) {
									depende = false;
								}
							}
						}
					}
					// comprobaciones > 0 means at least one qualifying pair was actually checked,
					// so a split that no pair of rows ever exercises is not reported.
					if (depende && comprobaciones > 0) {
						dependenciasM.add(new Dependencia(nx, ny));
						dependenciasM.add(new Dependencia(nx, nz));
					}
				}
			}
		}
	}

	// Agnade s al vector si no esta ya (sin distinguir mayusculas)
	private void agnadir(String s, Vector v) {
		// Keeps v as a case-insensitive set, for example adding "Madrid" after "MADRID" leaves v
		// unchanged; each call scans all of v.
		boolean existe = false;
		for (int i = 0; i < v.size() && !existe; i++) {
			String aux = (String) v.elementAt(i);
			if (aux.equalsIgnoreCase(s)) {
				existe = true;
			}
		}
		if (!existe) {
			v.add(s);
		}
	}

	// Comprueba si v1 y v2 tienen los mismos elementos
	private boolean iguales(Vector v1, Vector v2) {
		// Sizes must match, and then every element of v1 must be found in v2 regardless of order
		// or case.
		if (v1.size() == v2.size()) {
			for (int i = 0; i < v1.size(); i++) {
				String s1 = (String) v1.elementAt(i);
				boolean existe = false;
				for (int j = 0; j < v2.size(); j++) {
					String s2 = (String) v2.elementAt(j);
					if (s1.equalsIgnoreCase(s2)) {
						existe = true;
					}
				}
				if (!existe) {
					return false;
				}
			}
			return true;
		} else {
			return false;
		}
	}

	// Para decidir agnadir algo o no
	private boolean contenido(Vector v1, Vector v2) {
		// Solo me interesa saber si v1 es un subvector de v2
		if (v1.size() <= v2.size()) {
			// True when v1 is no larger than v2 and every element of v1 appears in v2 ignoring
			// case; an empty v1 is always contained.
			for (int i = 0; i < v1.size(); i++) {
				String s1 = (String) v1.elementAt(i);
				boolean existe = false;
				for (int j = 0; j < v2.size(); j++) {
					String s2 = (String) v2.elementAt(j);
					if (s1.equalsIgnoreCase(s2)) {
						existe = true;
					}
				}
				if (!existe) {
					return false;
				}
			}
			return true;
		} else {
			return false;
		}
	}

	// Queremos saber si v1 = v2 + v3
	private boolean iguales(Vector v1, Vector v2, Vector v3) {
		// v1 must be exactly as large as v2 and v3 together and contain all of both, so two sets
		// that overlap can never match. For example {A,B} matches {A} plus {B}, but not {A} plus
		// {A}.
		if (v1.size() == v2.size() + v3.size()) {
			for (int i = 0; i < v2.size(); i++) {
				String s1 = (String) v2.elementAt(i);
				boolean existe = false;
				for (int j = 0; j < v1.size(); j++) {
					String s2 = (String) v1.elementAt(j);
					if (s1.equalsIgnoreCase(s2)) {
						existe = true;
					}
				}
				if (!existe) {
					return false;
				}
			}
			for (int i = 0; i < v3.size(); i++) {
				String s1 = (String) v3.elementAt(i);
				boolean existe = false;
				for (int j = 0; j < v1.size(); j++) {
					String s2 = (String) v1.elementAt(j);
					if (s1.equalsIgnoreCase(s2)) {
						existe = true;
					}
				}
				if (!existe) {
					return false;
				}
			}
			return true;
		} else {
			return false;
		}
	}
}
