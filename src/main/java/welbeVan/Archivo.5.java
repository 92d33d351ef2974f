/*
 * Handles the file and export actions of the design tool through Swing dialogs: it saves and loads
 * normalized relational schemas as a sequence of serialized Java objects, writes normalization
 * results, the relational schema and domains as text, reads domains back from text, and builds one
 * merged SQL script from every open warehouse sheet. Each action opens a file chooser starting in
 * the directory from obtenerDirectorioInicial, records the chosen file with
 * actualizarUltimoDirectorio, and reports success or failure in a message dialog. Loading and
 * saving work directly on static collections held by NormaRelacion, NormaAtributo, Dependencia,
 * Dominio, Figura and ConectorEstrella. The binary schema format is only a fixed order of writes,
 * so GuardarEsquemaNormalizado and CargarEsquema must be kept in step with each other.
 */
package welbeVan;

import gui.DocumentTabPanel;
import gui.GUIExampleFileFilter;
import gui.GUIPaneles;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.InputStream;
import java.io.ObjectInput;
import java.io.ObjectInputFilter;
import java.io.ObjectInputStream;
import java.io.ObjectOutput;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Field;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

import paneles.PanelDeDibujo;
import paneles.PanelDeEstrella;
import paneles.PanelDeTablas;
import ventanas.VDominios;
import ventanas.VExportarSQL;
import ventanas.VNormalizacion;

public class Archivo {

	/**
	 * Set to true only around the tranformacion call in generarSQLAlmacenString, so code that
	 * reads this flag can tell a whole-warehouse export from a single-sheet one.
	 */
	public static boolean exportandoAlmacenCompleto = false;

	// metodo para cargar un archivo de esquemas
	public static void CargarEsquema(){
		// Loading runs only when panel 0 is selected; with panel 1 selected nothing happens.
		if(GUIPaneles.panelSeleccionado==0){

			JFileChooser dialogoCargar = new JFileChooser(obtenerDirectorioInicial());
			GUIExampleFileFilter filter=new GUIExampleFileFilter();
			filter.addExtension("esq");
			filter.setDescription(Messages.get("archivo.filtro.esq_desc"));
			dialogoCargar.setFileFilter(filter);
			dialogoCargar.setDialogTitle(Messages.get("archivo.titulo.cargar_esquema"));
			if (dialogoCargar.showOpenDialog(null)==JFileChooser.APPROVE_OPTION ){
				actualizarUltimoDirectorio(dialogoCargar.getSelectedFile());
				try{
					InputStream IS = new FileInputStream(dialogoCargar.getSelectedFile());
					ObjectInputStream OIS = new ObjectInputStream(IS);
					// The filter accepts only classes from welbeVan, java.lang and java.util and
					// rejects every other class that the stream names.
					OIS.setObjectInputFilter(ObjectInputFilter.Config.createFilter("hadBD.*;java.lang.*;java.util.*;!*"));
					ObjectInput OI = OIS;
					// The current attributes, relations and normalized relations are cleared
					// before reading, so the file replaces the schema in memory instead of adding
					// to it.
					NormaAtributo.atributos = new Vector();
					NormaRelacion.BorrarTodos();
					NormaRelacion.BorrarNormalizados();
					int contador = 0;

					// The read order mirrors GuardarEsquemaNormalizado: a relation count, then for
					// each relation an attribute count and its attributes, a foreign-attribute
					// count and its attributes, and the relation object; after that a dependency
					// count and, for each dependency, the size and Integer items of X and then of
					// Y.
					int numRelaciones = (Integer) OI.readObject();
					for(int j = 0;j < numRelaciones;j++){
						Vector atributos = new Vector();
						int num = (Integer) OI.readObject();
						for(int i = 0;i < num;i++){
							NormaAtributo a = new NormaAtributo((NormaAtributo) OI.readObject());
							atributos.add(a);
						}
						Vector ajenas = new Vector();
						num = (Integer) OI.readObject();
						for(int i = 0;i < num;i++){
							NormaAtributo a = new NormaAtributo((NormaAtributo) OI.readObject());
							ajenas.add(a);
						}
						NormaRelacion r = new NormaRelacion((NormaRelacion) OI.readObject());
						// Keeps the largest identifier read so far, so that new relations are
						// numbered after every loaded one; for example, ids 3, 7 and 5 leave
						// contador at 8.
						if(r.identificador > contador)
							contador = r.identificador;
						// The stored relation was written with empty vectors, so the attribute
						// lists read just before it are put back here.
						r.atributos = atributos;
						r.ajenas = ajenas;
					}
					NormaRelacion.contador = contador + 1;
					Dependencia.dependencias = new Vector();
					int num = (Integer) OI.readObject();
					for(int i = 0;i < num;i++){
						Vector X = new Vector();
						Vector Y =  new Vector();
						int numAux = (Integer) OI.readObject();
						for(int k = 0;k < numAux;k++){
							Integer s = (Integer) OI.readObject();
							X.add(s);
						}
						numAux = (Integer) OI.readObject();
						for(int k = 0;k < numAux;k++){
							Integer s = (Integer) OI.readObject();
							Y.add(s);
						}
						Dependencia d = new Dependencia(X,Y);
						Dependencia.dependencias.add(d);
					}
					OI.close();
					JOptionPane.showMessageDialog(null,Messages.get("archivo.msg.esquema_cargado"),Messages.get("archivo.titulo.esquema_cargado"),JOptionPane.INFORMATION_MESSAGE);
					// Marks the drawing as modified.
					PanelDeDibujo.cambios = true;
				}catch(Exception excepcion){
					JOptionPane.showMessageDialog(null,Messages.get("archivo.msg.error_cargar"),Messages.get("archivo.titulo.error"),JOptionPane.ERROR_MESSAGE);
				}
			}
		}else if(GUIPaneles.panelSeleccionado==1){
		}
	}

	public static void GuardarEsquemaNormalizado(){

		JFileChooser dialogoGuardar = new JFileChooser(obtenerDirectorioInicial());
		GUIExampleFileFilter filter=new GUIExampleFileFilter();
		filter.addExtension("esq");
		filter.setDescription("Archivo de esquema relacional");
		dialogoGuardar.setFileFilter(filter);
		dialogoGuardar.setDialogTitle("Guardar esquema");
		if (dialogoGuardar.showSaveDialog(null)==JFileChooser.APPROVE_OPTION ){
			actualizarUltimoDirectorio(dialogoGuardar.getSelectedFile());
			try{
				File fi = dialogoGuardar.getSelectedFile();
				String s = fi.getName();
				OutputStream OS;
				// Adds the extension only when it is missing: "modelo" becomes "modelo.esq", while
				// "modelo.esq" is kept as chosen.
				if(s.endsWith(".esq"))
					OS = new FileOutputStream(dialogoGuardar.getSelectedFile());
				else
					OS = new FileOutputStream(dialogoGuardar.getSelectedFile()+".esq");
				ObjectOutput OO = new ObjectOutputStream(OS);
				NormaRelacion r;
				// Only the normalized relations are written, not the whole set of relations.
				OO.writeObject(NormaRelacion.numeroDeNormalizadas());
				for(int i = 0;i<NormaRelacion.numeroDeNormalizadas();i++){
					r = (NormaRelacion) NormaRelacion.VerNormalizada(i);
					OO.writeObject(r.numeroDeAtributos());
					for(int j = 0;j< r.numeroDeAtributos();j++){
						OO.writeObject(r.VerAtributo(j));
					}
					OO.writeObject(r.numeroDeAjenas());
					for(int j = 0;j< r.numeroDeAjenas();j++){
						OO.writeObject(r.VerAjena(j));
					}
					// The attribute vectors are swapped out for empty ones while the relation
					// itself is serialized, because its attributes were already written above; the
					// copies put the originals back afterwards.
					Vector aux1 = (Vector) r.atributos.clone();
					r.atributos = new Vector();
					Vector aux2 = (Vector) r.ajenas.clone();
					r.ajenas = new Vector();
					OO.writeObject(r);
					r.atributos = aux1;
					r.ajenas = aux2;
				}
				// Dependencies are stored as the sizes and elements of X and Y in turn, which
				// CargarEsquema reads back as Integer values.
				OO.writeObject(Dependencia.dependencias.size());
				for(int j=0;j<Dependencia.dependencias.size();j++){
					Dependencia d = (Dependencia) Dependencia.dependencias.elementAt(j);
					OO.writeObject(d.X.size());
					for(int k = 0;k<d.X.size();k++){
						OO.writeObject(d.X.elementAt(k));
					}
					OO.writeObject(d.Y.size());
					for(int k = 0;k<d.Y.size();k++){
						OO.writeObject(d.Y.elementAt(k));
					}
				}
				OO.close();
				JOptionPane.showMessageDialog(null,Messages.get("archivo.msg.esquema_guardado"),Messages.get("archivo.titulo.esquema_guardado"),JOptionPane.INFORMATION_MESSAGE);
			}catch(Exception excepcion){
				JOptionPane.showMessageDialog(null,Messages.get("archivo.msg.error_guardar"),Messages.get("archivo.titulo.error"),JOptionPane.ERROR_MESSAGE);
			}
		}
	}

	public static void GuardarNormalizacion(){

		JFileChooser dialogoGuardar = new JFileChooser(obtenerDirectorioInicial());
		GUIExampleFileFilter filter=new GUIExampleFileFilter();
		filter.addExtension("txt");
		filter.setDescription(Messages.get("archivo.filtro.txt_desc"));
		dialogoGuardar.setFileFilter(filter);
		dialogoGuardar.setDialogTitle(Messages.get("archivo.titulo.guardar_normalizacion"));
		if (dialogoGuardar.showSaveDialog(null)==JFileChooser.APPROVE_OPTION ){
			actualizarUltimoDirectorio(dialogoGuardar.getSelectedFile());
			try{
				File fi = dialogoGuardar.getSelectedFile();
				String s = fi.getName();
				PrintWriter OO;
				if(s.endsWith(".txt"))
					OO = new PrintWriter(dialogoGuardar.getSelectedFile());
				else
					OO = new PrintWriter(dialogoGuardar.getSelectedFile()+".txt");
				// Writes the buffered text of each normal-form step, each buffer after the
				// previous one and each followed by the heading of the next form, so the file
				// follows the order of the normalization.
				OO.write(VNormalizacion.buffer);
				OO.write(Messages.get("archivo.norm.1fn"));
				OO.write(VNormalizacion.buffer1);
				OO.write(Messages.get("archivo.norm.2fn"));
				OO.write(VNormalizacion.buffer2);
				OO.write(Messages.get("archivo.norm.3fn"));
				OO.write(VNormalizacion.buffer3);
				OO.write(Messages.get("archivo.norm.fnbc"));
				OO.write(VNormalizacion.buffer4);
				OO.write(Messages.get("archivo.norm.4fn"));
				OO.write(VNormalizacion.buffer5);
				OO.write(Messages.get("archivo.norm.5fn"));
				// The last buffer is written only when it holds text.
				if(VNormalizacion.buffer6.length()>0){
					OO.write(VNormalizacion.buffer6);
				}
				OO.close();
				JOptionPane.showMessageDialog(null,Messages.get("archivo.msg.normalizacion_guardada"),Messages.get("archivo.titulo.normalizacion_guardada"),JOptionPane.INFORMATION_MESSAGE);
			}catch(Exception excepcion){
				JOptionPane.showMessageDialog(null,Messages.get("archivo.msg.error_guardar"),Messages.get("archivo.titulo.error"),JOptionPane.ERROR_MESSAGE);
			}
		}
	}

	public static void GuardarEsquemaTxt(){

		// Exports only when panel 0 is selected.
		if(GUIPaneles.panelSeleccionado==0){
			if(Atributo.haySinTipo()){
				List<String> sinTipo = Atributo.obtenerAtributosSinTipo();
				// The warning lists the names of the attributes that have no domain; only an
				// explicit No cancels, while Yes or closing the dialog goes on with the export.
				int rsp = JOptionPane.showConfirmDialog(null, Messages.get("archivo.msg.faltan_dominios", String.join(", ", sinTipo)), Messages.get("archivo.export.titulo_atributos_sin_dominio"), JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE);
				if(rsp == JOptionPane.NO_OPTION)
					return;
			}
			JFileChooser dialogoGuardar = new JFileChooser(obtenerDirectorioInicial());
			GUIExampleFileFilter filter=new GUIExampleFileFilter();
			filter.addExtension("txt");
			filter.setDescription(Messages.get("archivo.filtro.txt_desc"));
			dialogoGuardar.setFileFilter(filter);
			dialogoGuardar.setDialogTitle(Messages.get("archivo.titulo.guardar_esquema_relacional"));
			if (dialogoGuardar.showSaveDialog(null)==JFileChooser.APPROVE_OPTION ){
				actualizarUltimoDirectorio(dialogoGuardar.getSelectedFile());
				try{
					File fi = dialogoGuardar.getSelectedFile();
					String s = fi.getName();
					PrintWriter OO;
					if(s.endsWith(".txt"))
						OO = new PrintWriter(dialogoGuardar.getSelectedFile());
					else
						OO = new PrintWriter(dialogoGuardar.getSelectedFile()+".txt");

					// The whole file is the single string built by Relacion.esquema.
					OO.write(Relacion.esquema());
					OO.close();
					JOptionPane.showMessageDialog(null,Messages.get("archivo.msg.relacional_exportado"),Messages.get("archivo.titulo.relacional_exportado"),JOptionPane.INFORMATION_MESSAGE);
				}catch(Exception excepcion){
					JOptionPane.showMessageDialog(null,Messages.get("archivo.msg.error_guardar"),Messages.get("archivo.titulo.error"),JOptionPane.ERROR_MESSAGE);
				}
			}
		}
	}


	public static void GuardarDominios(){

		JFileChooser dialogoGuardar = new JFileChooser(obtenerDirectorioInicial());
		GUIExampleFileFilter filter=new GUIExampleFileFilter();
		filter.addExtension("txt");
		filter.setDescription(Messages.get("archivo.filtro.txt_desc"));
		dialogoGuardar.setFileFilter(filter);
		dialogoGuardar.setDialogTitle(Messages.get("archivo.titulo.guardar_dominios"));
		if (dialogoGuardar.showSaveDialog(null)==JFileChooser.APPROVE_OPTION ){
			actualizarUltimoDirectorio(dialogoGuardar.getSelectedFile());
			try{
				File fi = dialogoGuardar.getSelectedFile();
				String s = fi.getName();
				PrintWriter OO;
				if(s.endsWith(".txt"))
					OO = new PrintWriter(dialogoGuardar.getSelectedFile());
				else
					OO = new PrintWriter(dialogoGuardar.getSelectedFile()+".txt");
				Dominio d;
				for(int i = 0;i<Dominio.numeroDeDominios();i++){
					d = (Dominio) Dominio.VerDominio(i);
					// Each domain becomes one "nombre=tipo" line, the same format CargarDominios
					// reads.
					OO.write(d.nombre+"="+d.tipo+"\n");
				}

				OO.close();
				JOptionPane.showMessageDialog(null,Messages.get("archivo.msg.dominios_guardados"),Messages.get("archivo.titulo.dominios_guardados"),JOptionPane.INFORMATION_MESSAGE);
			}catch(Exception excepcion){
				JOptionPane.showMessageDialog(null,Messages.get("archivo.msg.error_guardar"),Messages.get("archivo.titulo.error"),JOptionPane.ERROR_MESSAGE);
			}
		}
	}


	public static void CargarDominios(){
		JFileChooser dialogoCargar = new JFileChooser(obtenerDirectorioInicial());
		GUIExampleFileFilter filter=new GUIExampleFileFilter();
		filter.addExtension("txt");
		filter.setDescription("Documentos de texto");
		dialogoCargar.setFileFilter(filter);
		dialogoCargar.setDialogTitle(Messages.get("archivo.titulo.cargar_dominios"));
		if (dialogoCargar.showOpenDialog(null)==JFileChooser.APPROVE_OPTION ){
			actualizarUltimoDirectorio(dialogoCargar.getSelectedFile());
			try{
				FileReader fr = new FileReader(dialogoCargar.getSelectedFile());
				BufferedReader bf = new BufferedReader(fr);
				String sCadena;

				// Each line is split at its first "=" into a name and a type text; a line with no
				// "=" makes substring throw, which ends the loop and shows the error dialog,
				// keeping the domains already added.
				while ((sCadena = bf.readLine())!=null) {
					int k=sCadena.indexOf("=");
					String nombre=sCadena.substring(0, k);
					String tipo=sCadena.substring(k+1);
					Dominio d = null;

					// The maximum length stored with each domain depends on the type prefix; types
					// with no length get 0.
					if (tipo.startsWith("Fecha")){
						d=new Dominio(nombre,tipo,0);
					}else if (tipo.startsWith("Entero")){
						int maxLong=0;
						if(tipo.contains("(") && tipo.contains(")")){
							// Counts the characters between the last dot and the last closing
							// parenthesis; for "Entero(8.2)" this gives 9 - 7 - 1 = 1.
							maxLong=tipo.lastIndexOf(")")-tipo.lastIndexOf(".")-1;
						}
						d=new Dominio(nombre,tipo,maxLong);
					}else if (tipo.startsWith("Cadena")){
						// "Cadena(40)" yields length 40 from the text inside the parentheses; a
						// bare "Cadena" gets 255. Text inside the parentheses that is not a number
						// throws and stops the load.
						if(tipo.contains("(") && tipo.contains(")")){
							String longi=tipo.substring(tipo.lastIndexOf("(")+1, tipo.lastIndexOf(")"));
							d=new Dominio(nombre,tipo,Integer.parseInt(longi));
						}else{						// longitud por defecto
							d=new Dominio(nombre,tipo,255);
						}
					}else if (tipo.startsWith("Real") || tipo.startsWith("Float")){
						// Real and Float types are stored under the single type name "Real", and
						// any type starting with "Bool" under "Booleano".
						d=new Dominio(nombre,"Real",0);
					}else if (tipo.startsWith("Hora")){
						d=new Dominio(nombre,tipo,0);
					}else if (tipo.startsWith("Bool")){
						d=new Dominio(nombre,"Booleano",0);
					}else if (tipo.startsWith("Dec")){
						d=new Dominio(nombre,tipo,0);
					}else { // dominio enumerado: longitud del valor mas largo (entre comillas)
						// The value list is walked comma by comma, assuming each value is wrapped
						// in one quote on each side; for "('ab','cde')" the first value gives 2
						// and the remainder "'cde')" gives 6 - 3 = 3, so the length is 3.
						int max=0;
						String aux=tipo.substring(tipo.indexOf("(")+1);
						int dif=0;
						while(aux.contains(",")){
							dif=aux.indexOf(",",1)-2;
							if(dif>max){
								max=dif;
							}
							aux=aux.substring(dif+3);
						}
						dif=aux.length()-3;
						if(dif>max){
							max=dif;
						}
						d=new Dominio(nombre,tipo,max);
					}

					// AgnadeDominio is called on every line; each branch above sets d.
					d.AgnadeDominio();
				}

				// Any failure while refreshing the attribute combo and list is swallowed, so the
				// load still finishes and reports success.
				try{
					PanelDeTablas.LAtributos.RecargarCombo();
					Relacion r;
					if ((r=PanelDeTablas.LRelaciones.ElementoSeleccionado())!=null){
						PanelDeTablas.LAtributos.Recargar(r);
					}
				}catch(Exception e){}
				PanelDeDibujo.cambios=true;
				VDominios.LDominios.Recargar();
				bf.close();
				JOptionPane.showMessageDialog(null,Messages.get("archivo.msg.dominios_cargados"),Messages.get("archivo.titulo.dominios_cargados"),JOptionPane.INFORMATION_MESSAGE);
				PanelDeDibujo.cambios=true;
			}catch(Exception excepcion){
				excepcion.printStackTrace();
				JOptionPane.showMessageDialog(null,Messages.get("archivo.msg.error_cargar") + ": " + excepcion.getMessage(),Messages.get("archivo.titulo.error"),JOptionPane.ERROR_MESSAGE);
			}
		}
	}

	public static void TransformarSQL(){
		// SQL is generated from the star figures, so an empty or missing figure list only shows a
		// warning.
		if(Figura.figurasEstrella == null || Figura.figurasEstrella.isEmpty()) {
			JOptionPane.showMessageDialog(null, Messages.get("archivo.export.err_estrella_vacia"), Messages.get("archivo.export.titulo_no_sql"), JOptionPane.WARNING_MESSAGE);
			return;
		}
		new VExportarSQL(null);
	}

	/**
	 * Makes a deep copy by writing the object to an in-memory stream and reading it back; any
	 * failure, such as a class in the graph that is not serializable, returns null, which callers
	 * test before using the copy.
	 */
	public static Object cloneObject(Object obj) {
		try {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			ObjectOutputStream oos = new ObjectOutputStream(bos);
			oos.writeObject(obj);
			oos.close();
			ByteArrayInputStream bis = new ByteArrayInputStream(bos.toByteArray());
			ObjectInputStream ois = new ObjectInputStream(bis);
			return ois.readObject();
		} catch (Exception e) {
			return null;
		}
	}

	public static void ExportarSQLAlmacen(){
		// Needs at least one warehouse sheet and one open tab before the export window is opened.
		if(DocumentTabPanel.panelEstrella.getDwhSheetCount() == 0) {
			JOptionPane.showMessageDialog(null, Messages.get("archivo.msg.almacen_vacio"), Messages.get("archivo.titulo.almacen_vacio"), JOptionPane.WARNING_MESSAGE);
			return;
		}
		if(DocumentTabPanel.panelEstrella != null && DocumentTabPanel.panelEstrella.getTabCount() != 0) {
			new VExportarSQL(null, true);
		} else {
			JOptionPane.showMessageDialog(null, Messages.get("archivo.msg.no_data_marts"), Messages.get("archivo.titulo.error"), JOptionPane.WARNING_MESSAGE);
		}
	}

	/**
	 * Genera el texto SQL unificado del almacén completo y lo devuelve 
	 * como String trimado (sin espacios en blanco al inicio/final).
	 */
	public static String generarSQLAlmacenString() {
		// With no open tabs the result is a single SQL comment line instead of an error.
		if(DocumentTabPanel.panelEstrella == null || DocumentTabPanel.panelEstrella.getTabCount() == 0) {
			return "-- No hay data marts abiertos.";
		}
		StringWriter sw = new StringWriter();
		PrintWriter OO = new PrintWriter(sw);
		
		try {
			Vector finalFig = new Vector();
			Vector finalCon = new Vector();
			// The active tab and subpage are saved, and the active tab's state is captured first
			// so that edits not yet stored in it are kept while other sheets are loaded.
			int savedTab = DocumentTabPanel.panelEstrella.getActiveTabIndex();
			int savedSub = PanelDeEstrella.subpaginaActual;
			((EstrellaDocumentState)DocumentTabPanel.panelEstrella.getEstrellaStates().get(savedTab)).captureCurrentState();
			HashSet<String> uniqueDimsMap = new HashSet<>();
			// Merged figures get fresh identifiers starting at 1001, so they cannot clash with the
			// ids used on the individual sheets.
			int maxId = 1000;
			
			for(int t = 0; t < DocumentTabPanel.panelEstrella.getTabCount(); t++) {
				EstrellaDocumentState state = (EstrellaDocumentState)DocumentTabPanel.panelEstrella.getEstrellaStates().get(t);
				// Only warehouse sheets take part; restoring each one makes its figures and
				// connectors the current static lists, which are read just below.
				if(state.isDwhSheet()) {
					((EstrellaDocumentState)DocumentTabPanel.panelEstrella.getEstrellaStates().get(t)).restoreState();
					Vector figs = Figura.getFigurasEstrella();
					Vector cons = ConectorEstrella.getConectores();
					if(figs == null) continue;
					// Maps this sheet's figure ids to the merged ids; a new map per sheet keeps
					// equal ids on different sheets apart.
					Hashtable idMap = new Hashtable();
					for(int i = 0; i < figs.size(); i++) {
						Figura f = (Figura)figs.elementAt(i);
						if(f == null) continue;
						// clave que identifica una dimension por su nombre, datos y claves
						String key = f.nombre;
						Vector ld = f.getListaDatos();
						if(ld != null) {
							for(int d = 0; d < ld.size(); d++) {
								Dato dato = (Dato)ld.elementAt(d);
								key += "|" + dato.nombre() + ":" + dato.dominio();
							}
						}
						Vector lc = f.getListaClaves();
						if(lc != null) {
							for(int c = 0; c < lc.size(); c++) {
								Clave cal = (Clave)lc.elementAt(c);
								key += "|" + cal.nombreEfectivo() + ":C";
							}
						}
						// A repeated dimension is not copied again; its old id is pointed at the
						// already merged figure with the same name.
						if(uniqueDimsMap.contains(key)) {
							for(int x = 0; x < finalFig.size(); x++) {
								Figura ex = (Figura)finalFig.elementAt(x);
								if(ex.nombre.equals(f.nombre)) {
									idMap.put(f.identificadorEstrella, ex.identificadorEstrella);
									break;
								}
							}
						} else {
							maxId++;
							uniqueDimsMap.add(key);
							// A figure whose copy fails is left out, and its id stays unmapped, so
							// the connectors that use it are dropped too.
							Figura fCopy = (Figura) cloneObject(f);
							if(fCopy != null) {
								fCopy.identificadorEstrella = maxId;
								int suffix = 1;
								boolean dupName = false;
								// A figure with the same name but a different structure is renamed
								// until no merged name matches it, ignoring case; a second
								// "Tiempo" becomes "Tiempo_diff1", then "Tiempo_diff2" if that
								// name is taken too.
								do {
									dupName = false;
									for(int x = 0; x < finalFig.size(); x++) {
										if(((Figura)finalFig.elementAt(x)).nombre.equalsIgnoreCase(fCopy.nombre)) {
											dupName = true;
											fCopy.nombre = f.nombre + "_diff" + suffix;
											suffix++;
										}
									}
								} while(dupName);
								finalFig.add(fCopy);
								idMap.put(f.identificadorEstrella, maxId);
							}
						}
					}
					if(cons != null) {
						for(int i = 0; i < cons.size(); i++) {
							ConectorEstrella c = (ConectorEstrella)cons.elementAt(i);
							// A connector is kept only when both of its ends were mapped on this
							// sheet.
							if(c != null && idMap.containsKey(c.origen()) && idMap.containsKey(c.destino())) {
								ConectorEstrella cn = (ConectorEstrella) cloneObject(c);
								if(cn != null) {
									try {
										// The copied connector's private origen and destino fields
										// are set by reflection to the merged ids; if that fails,
										// the copy is still added with its old ids.
										Field forigen = ConectorEstrella.class.getDeclaredField("origen");
										forigen.setAccessible(true);
										forigen.set(cn, (Integer)idMap.get(c.origen()));
										Field fdestino = ConectorEstrella.class.getDeclaredField("destino");
										fdestino.setAccessible(true);
										fdestino.set(cn, (Integer)idMap.get(c.destino()));
									} catch(Exception e) {}
									finalCon.add(cn);
								}
							}
						}
					}
				}
			}
			
			// The merged figures and connectors are swapped in as the current lists, on subpage 0,
			// so that tranformacion works on the whole warehouse; the sheet's own lists are kept
			// and put back afterwards.
			PanelDeEstrella.subpaginaActual = 0;
			Vector bFig = Figura.getFigurasEstrella();
			Vector bCon = ConectorEstrella.getConectores();
			Figura.setFigurasEstrella(finalFig);
			ConectorEstrella.setConectores(finalCon);
			
			exportandoAlmacenCompleto = true;
			Archivo.tranformacion(OO);
			exportandoAlmacenCompleto = false;
			
			Figura.setFigurasEstrella(bFig);
			ConectorEstrella.setConectores(bCon);
			// Restoring the subpage and then the saved tab's state returns the editor to the sheet
			// the user was on.
			PanelDeEstrella.subpaginaActual = savedSub;
			((EstrellaDocumentState)DocumentTabPanel.panelEstrella.getEstrellaStates().get(savedTab)).restoreState();
		} catch(Exception e) {
			// An error is not thrown to the caller; it is added to the output as a line beginning
			// with the error prefix.
			OO.println(Messages.get("archivo.export.err_prefijo") + e.getMessage());
		}
		
		OO.flush();
		// Flushing first makes sure all text written through the PrintWriter is in the
		// StringWriter before it is read and trimmed.
		return sw.toString().trim();
	}
}
