/*
 * Saves the diagram of the selected panel to disk. GuardarUML writes one object stream: the
 * version, then the figures with their attributes and methods, then the connectors, the domains
 * and the user preferences. Each list is written as a count followed by its elements. Guardar
 * picks the save routine from GUIPaneles.panelSeleccionado and from whether a target file is
 * already set; with no file it falls back to GuardarComo. The static file fields hold one current
 * target per diagram kind.
 */
package welbeVan;

import gui.DocumentTabPanel;
import gui.GUIPaneles;
import java.io.File;
import java.io.FileOutputStream;
import java.io.ObjectOutput;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.util.Vector;
import javax.swing.JOptionPane;
import paneles.PanelDeUML;
import ventanas.VPrincipal;

public class Archivo {

	/**
	 * Each field is null until a file is known, and null makes Guardar call GuardarComo.
	 */
	private static File ficheroER = null;
	private static File ficheroEstrella = null;
	private static File ficheroUML = null;
	private static File ficheroDWH = null;
	private static boolean canceladoGuardar = false;

	/**
	 * The order of writes here is the file format, so a reader must consume objects in exactly
	 * this sequence. If ficheroUML is null, getName throws, and the catch shows the error dialog.
	 */
	public static void GuardarUML() {
		try {
			String s = ficheroUML.getName();
			OutputStream OS;
			if (s.endsWith(".uml")) {
				OS = new FileOutputStream(ficheroUML);
			} else {
				// A name without the suffix gets ".uml" appended, so "modelo" is written to
				// "modelo.uml" while ficheroUML keeps its original name.
				OS = new FileOutputStream(ficheroUML + ".uml");
			}
			ObjectOutput OO = new ObjectOutputStream(OS);
			OO.writeObject(VPrincipal.versionCompilacionUML());// Guardamos la versión de compilación de los archivos *.uml
			// Counts precede their elements so the reader knows how many objects follow.
			OO.writeObject(Figura.numeroDeFiguras());
			for (int i = 0; i < Figura.numeroDeFiguras(); i++) {
				Figura f = (Figura) Figura.VerFigura(i);
				OO.writeObject(f.numeroAtributos());
				for (int j = 0; j < f.numeroAtributos(); j++) {
					AtributoUML a = (AtributoUML) f.verAtributoUML(j);
					OO.writeObject(a);
				}
				OO.writeObject(f.numeroMetodos());
				for (int j = 0; j < f.numeroMetodos(); j++) {
					MetodoUML m = (MetodoUML) f.verMetodoUML(j);
					OO.writeObject(m.NumeroParametros());
					Vector auxParametrosUML = m.clonarParametros();// CLONAMOS LA LISTA DE PARÁMETROS ORIGINAL DEL MÉTODO
					for (int k = 0; k < m.NumeroParametros(); k++) {
						ParametroUML p = (ParametroUML) m.VerParametro(k);
						OO.writeObject(p);
					}
					// The parameters were already written one by one, so the method is serialized
					// with an empty list to avoid storing them twice. The saved copy is then put
					// back so the in-memory diagram is unchanged.
					m.actualizarParametros(new Vector<ParametroUML>());// VACIAMOS DEL OBJETO MÉTODO LA LISTA DE PARÁMETROS PARA GUARDARLO
					OO.writeObject(m);
					m.actualizarParametros(auxParametrosUML);// RESTAURAMOS LA LISTA ORIGINAL DE PARÁMETROS DEL OBJETO MÉTODO
				}
				Vector auxAtributos = ((Vector) f.clonarAtributos());// clonamos la lista de atributos original y la guardamos
				Vector auxMetodos = ((Vector) f.clonarMetodos());// clonamos la lista de métodos original y la guardamos
				f.actualizarAtributos(new Vector());// Vaciamos la lista de atributos de la figura
				f.actualizarMetodos(new Vector());// Vaciamos la lista de métodos de la figura
				// Attributes and methods went out separately above; the figure is written emptied
				// and its lists are restored right after.
				OO.writeObject(f);// Escribimos la Figura UML vacía
				// RESTAURAMOS LAS LISTAS DE ATRIBUTOS Y METODOS ORIGINALES DE LA FIGURA
				f.actualizarAtributos(auxAtributos);
				f.actualizarMetodos(auxMetodos);
			}
			OO.writeObject(ConectorUML.numeroDeConectores());
			for (int i = 0; i < ConectorUML.numeroDeConectores(); i++) {
				ConectorUML c = (ConectorUML) ConectorUML.VerConector(i);
				OO.writeObject(c.numeroDePuntos());
				for (int j = 0; j < c.numeroDePuntos(); j++) {
					OO.writeObject(c.VerPunto(j));
				}
				Vector aux = ((Vector) c.clonarPuntosIntermedios());// clonamos la lista de puntos intermedios y la guardamos
				c.actualizarPuntosIntermedios(new Vector<>());// Vaciamos la lista de puntos intermedios del conector
				// The points were written above, so the connector goes out without intermediate
				// points and then gets them back.
				OO.writeObject(c);// Escribimos el ConectorUML vacío
				// RESTAURAMOS LA LISTA DE PUNTOS INTERMEDIOS ORIGINAL DEL CONECTOR
				c.actualizarPuntosIntermedios(aux);
			}
			// Guardo tambien las clases del Dominio
			OO.writeObject(Dominio.numeroDeDominios());
			for (int i = 0; i < Dominio.numeroDeDominios(); i++) {
				Dominio d = ((Dominio) Dominio.VerDominio(i));
				OO.writeObject(d);
			}
			// Guardo tambien las preferencias del usuario
			OO.writeObject(VPrincipal.Preferencias);
			// The success message and clearing the changes flag are reached only if every write
			// succeeds; any exception leads to the error dialog and leaves the flag as it was.
			OO.close();
			JOptionPane.showMessageDialog(null, Messages.get("archivo.msg.guardado_exito"), Messages.get("archivo.titulo.guardado"), JOptionPane.INFORMATION_MESSAGE);
			PanelDeUML.cambios(false);
		} catch (Exception excepcion) {
			JOptionPane.showMessageDialog(null, Messages.get("archivo.msg.error_guardar"), Messages.get("archivo.titulo.error"), JOptionPane.ERROR_MESSAGE);
		}
	}

	public static void Guardar() {
		canceladoGuardar = false;
        if (GUIPaneles.panelSeleccionado == 3) {
            if (Archivo.ficheroER == null) {
                GuardarComo();
            } else {
                String s = ficheroER.getName();
                // The extension decides between GuardarER and GuardarERX; a name ending in neither
                // ".dgr" nor ".dgrx" saves nothing.
                if (s.endsWith(".dgr")) {
                    GuardarER();
                } else if (s.endsWith(".dgrx")) {
                    GuardarERX();
                }
            }
        } else if (GUIPaneles.panelSeleccionado == 1) {
            // The star panel counts as a DWH only when it exists and reports a DWH name.
            boolean esDWH = (DocumentTabPanel.panelEstrella != null && DocumentTabPanel.panelEstrella.getDwhName() != null);
            if (esDWH) {
                if (Archivo.ficheroDWH != null) {
                    escribirDWH(Archivo.ficheroDWH);
                } else {
                    GuardarDWH();
                }
            } else {
                if (Archivo.ficheroEstrella == null) {
                    GuardarComo();
                } else {
                    GuardarEstrella();
                }
            }
        } else if (GUIPaneles.panelSeleccionado == 2) {
            if (Archivo.ficheroUML == null) {
                GuardarComo();
            } else {
                GuardarUML();
            }
        }
    }

}
