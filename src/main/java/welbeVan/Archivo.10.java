package welbeVan;

import gui.DocumentTabPanel;
import gui.GUIPaneles;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.ObjectInput;
import java.io.ObjectInputStream;
import java.util.ArrayList;
import java.util.Vector;
import javax.swing.JOptionPane;
import paneles.PanelDeEstrella;
import paneles.PanelDeUML;
import ventanas.VDominios;
import ventanas.VPrincipal;

/**
 * Clase para operaciones con archivos
 */
public class Archivo {
	private static File ficheroEstrella = null;
	private static File ficheroUML = null;
	private static File ficheroDWH = null;
	/**
	 * Cargar el Entorno Extendido de Estrella desde un fichero
	 */
	private static void cargarEEEDesdeFile(File fichero){
		boolean fallo = false;
		try {
			InputStream IS = new FileInputStream(fichero);
			ObjectInput OI = new ObjectInputStream(IS);
			
			// Si hay pestañas de DWH abiertas se limpia solo el diagrama actual
			DocumentTabPanel tabEstrella = DocumentTabPanel.panelEstrella;
			if(tabEstrella != null && tabEstrella.getEstrellaStates() != null
					&& tabEstrella.getEstrellaStates().size() > 0) {
				Figura.BorrarTodos();
				ConectorEstrella.BorrarTodos();
				if(tabEstrella.getDwhName() == null) {
					Dominio.BorrarTodos();
					VDominios.LDominios.Limpiar();
				}
				PanelDeEstrella.cambios = false;
				PanelDeEstrella.prueba = null;
				PanelDeEstrella.reiniciarVariables();
				VPrincipal.habilitarTransformar(false);
				VPrincipal.habilitarDeshacerRepetir();
			}
			else {
				Nuevo();
			}
			
			/* ----- FIGURAS & CLAVES ----- */
			int numFiguras = 0;

			Object o = null;
			try{
				// Los archivos antiguos no empiezan por el número de versión
				o = OI.readObject();
				double numVersion =  (Double) o;
			}
			catch(Exception excepcion){
				fallo = true;
			}
			finally{
				if(!fallo){
					numFiguras = (Integer) OI.readObject();
				}
				else numFiguras = (Integer) o;

				// Mayor identificador
				int contador = 0;
				
				for(int j=0; j<numFiguras; j++) {
					// Claves de la figura
					int numClaves = (Integer) OI.readObject();
					Vector<Clave> vectorClaves = new Vector<Clave>();
					for(int k=0; k<numClaves; k++) {
						// Restricciones de la clave
						int numRestricciones = (Integer) OI.readObject();
						Vector<Restriccion> vectorRestriciones = new Vector<Restriccion>();
						for(int i=0; i<numRestricciones; i++) {
							Restriccion r = (Restriccion) OI.readObject();
							vectorRestriciones.add(r);
						}
						Clave c = (Clave) OI.readObject();
						c.actualizarRestricciones(vectorRestriciones);
						vectorClaves.add(c);
					}
					
					// Dimensiones degeneradas de la figura
					int numDD = (Integer) OI.readObject();
					Vector<DimensionDegenerada>  vectorDD= new Vector<DimensionDegenerada>();
					for(int k=0; k<numDD; k++) {
						DimensionDegenerada d = (DimensionDegenerada) OI.readObject();
						vectorDD.add(d);
					}
					
					// Datos de la figura
					int numDatos = (Integer) OI.readObject();
					Vector<Dato> vectorDatos = new Vector<Dato>();
					for(int k=0; k<numDatos; k++) {
						Dato d = (Dato) OI.readObject();
						vectorDatos.add(d);
					}

					// Figura
					Figura f = (Figura) OI.readObject();
					if(f.identificadorEstrella > contador) {
						contador = f.identificadorEstrella;
					}
					f.ActualizarClaves(vectorClaves);
					f.ActualizarDatos(vectorDatos);
					f.ActualizarDD(vectorDD);
					f.comprobarListaElementos();
					Figura.AgnadeFigura(f);
				}
				
				/* ----- CONECTORES ----- */
				int numConectores = (Integer) OI.readObject();
				contador = 0;
				for(int j=0; j<numConectores; j++) {
					Vector<Punto> pI = new Vector<Punto>();
					int numPuntos = (Integer) OI.readObject();
					for(int i=0; i<numPuntos; i++){
						Punto p = (Punto) OI.readObject();
						pI.add(p);
					}
					ConectorEstrella c = (ConectorEstrella) OI.readObject();
					if(c.identificador() > contador){
						contador = c.identificador();
					}
					c.newPuntosIntermedios(pI);
					ConectorEstrella.AgnadeConector(c);
				}
				ConectorEstrella.contador(contador + 1);
				/* ----- DOMINIOS ----- */
				int numDominios = (Integer) OI.readObject();
				// Check if this is a DWH tab being loaded (restoring into tab panel)
				boolean isDWH = DocumentTabPanel.panelEstrella != null
					&& DocumentTabPanel.panelEstrella.getEstrellaStates() != null
					&& DocumentTabPanel.panelEstrella.getEstrellaStates().size() > 0;
				for(int j=0; j<numDominios; j++) {
					Dominio d = (Dominio) OI.readObject();
					if(isDWH) {
						// Add to shared dominiosEstrella without clearing (avoid duplicates)
						boolean exists = false;
						for(int m = 0; m < Dominio.dominiosEstrella.size(); m++) {
							Dominio existing = (Dominio) Dominio.dominiosEstrella.get(m);
							if(existing.nombre().equals(d.nombre())) {
								exists = true;
								break;
							}
						}
						if(!exists) Dominio.dominiosEstrella.add(d);
					} else {
						d.AgnadeDominio();
					}
				}
				VDominios.LDominios.Recargar();
				/* ----- PREFERENCIAS ----- */
				Preferencias p = (Preferencias) OI.readObject();
				VPrincipal.Preferencias.Inicializar(p);
				OI.close();
				PanelDeEstrella.cambios = false;
				ficheroEstrella = fichero;
				ficheroDWH = null;
				String s = ficheroEstrella.getName();
				VPrincipal.definirTitulo(s);
				if(GUIPaneles.tabsEstrella != null) {
					GUIPaneles.tabsEstrella.notificarArchivoAbierto(s);
				}
			}			
		}
		catch(Exception excepcion){
			JOptionPane.showMessageDialog(null, 
					Messages.get("archivo.msg.error_cargar_eee"), 
					Messages.get("archivo.titulo.error"),
					JOptionPane.ERROR_MESSAGE);
			excepcion.printStackTrace();
		}
	
	}
	
	/**
	 * Cargar un DWH completo (árbol + conectores + dominios + preferencias)
	 */
	private static void cargarDWHDesdeFile(File fichero){
		try {
			InputStream IS = new FileInputStream(fichero);
			ObjectInput OI = new ObjectInputStream(IS);

			Nuevo();

			// Clear previous tabs BEFORE reading new set to avoid duplication in UI
			DocumentTabPanel tabbedPane = DocumentTabPanel.panelEstrella;
			if(tabbedPane != null){
				tabbedPane.clearEstrellaStates();
			}
			// read tabs
			Vector sharedDominios = null;
			int numTabs = (Integer) OI.readObject();
			for(int tab=0; tab<numTabs; tab++){
				String tabName = (String) OI.readObject();
				EstrellaDocumentState state = new EstrellaDocumentState(tabName);
				// Figuras
				int numFiguras = (Integer) OI.readObject();
				int contador = 0;
				Vector vectorFiguras = new Vector();
				for(int j=0; j<numFiguras; j++){
					int numClaves = (Integer) OI.readObject();
					Vector vectorClaves = new Vector();
					for(int k=0; k<numClaves; k++){
						int numRest = (Integer) OI.readObject();
						Vector lRestricciones = new Vector();
						for(int m=0; m<numRest; m++){
							Restriccion r = (Restriccion) OI.readObject();
							lRestricciones.add(r);
						}
						Clave c = (Clave) OI.readObject();
						c.actualizarRestricciones(lRestricciones);
						vectorClaves.add(c);
					}
					int numDD = (Integer) OI.readObject();
					Vector vectorDD = new Vector();
					for(int k=0;k<numDD;k++){
						DimensionDegenerada d = (DimensionDegenerada) OI.readObject();
						vectorDD.add(d);
					}
					int numDatos = (Integer) OI.readObject();
					Vector vectorDatos = new Vector();
					for(int k=0;k<numDatos;k++){
						Dato d = (Dato) OI.readObject();
						vectorDatos.add(d);
					}
					Figura f = (Figura) OI.readObject();
					if(f.identificadorEstrella > contador) contador = f.identificadorEstrella;
					f.ActualizarClaves(vectorClaves);
					f.ActualizarDatos(vectorDatos);
					f.ActualizarDD(vectorDD);
					f.comprobarListaElementos();
					vectorFiguras.add(f);
				}
				// set into state
				state.setFigurasEstrella(vectorFiguras);
				// Conectores
				int numConectores = (Integer) OI.readObject();
				contador = 0;
				Vector vectorConectores = new Vector();
				for(int j=0; j<numConectores; j++){
					Vector pI = new Vector();
					int numPuntos = (Integer) OI.readObject();
					for(int i=0;i<numPuntos;i++){
						Punto p = (Punto) OI.readObject();
						pI.add(p);
					}
					ConectorEstrella c = (ConectorEstrella) OI.readObject();
					if(c.identificador() > contador) contador = c.identificador();
					c.newPuntosIntermedios(pI);
					vectorConectores.add(c);
				}
				state.setConectores(vectorConectores);
							// Dominios shared among tabs: read them per tab and skip duplicates by name
							int numDominios = (Integer) OI.readObject();
							Vector vectorDominios = new Vector();
							for(int j=0; j<numDominios; j++){
								Dominio d = (Dominio) OI.readObject();
								vectorDominios.add(d);
							}
							// merge dominios into shared if provided
							if(sharedDominios == null){
								sharedDominios = vectorDominios;
							} else {
								for(int p=0; p<vectorDominios.size(); p++){
									Dominio nd = (Dominio) vectorDominios.elementAt(p);
									boolean exists = false;
									for(int q=0; q<sharedDominios.size(); q++){
										if(((Dominio)sharedDominios.elementAt(q)).nombre().equals(nd.nombre())){
											exists = true;
											break;
										}
									}
									if(!exists) sharedDominios.add(nd);
								}
							}
							state.setDominios(sharedDominios);
							Double zoom = (Double) OI.readObject();
							Integer movidoX = (Integer) OI.readObject();
							Integer movidoY = (Integer) OI.readObject();
							state.setZoom(zoom);
							state.setMovidoX(movidoX);
							state.setMovidoY(movidoY);
							state.setDwhSheet(true);
							if(tabbedPane != null){
								tabbedPane.addEstrellaState(state);
							}
			}

			// Preferencias (after all tabs)
			Preferencias p = (Preferencias) OI.readObject();
			VPrincipal.Preferencias.Inicializar(p);

			// Dimensiones conformadas (optional - for backwards compatibility with older files)
			try {
				@SuppressWarnings("unchecked")
				ArrayList<ConformedDimensionRegistry.ConformedDimension> dimensionesConformadas = 
					(ArrayList<ConformedDimensionRegistry.ConformedDimension>) OI.readObject();
				ConformedDimensionRegistry.cargarDimensiones(dimensionesConformadas);
			} catch(Exception eDims) {
				// Old file without conformed dimensions - initialize empty registry
				ConformedDimensionRegistry.cargarDimensiones(new ArrayList<ConformedDimensionRegistry.ConformedDimension>());
			}

			OI.close();
			// Restore tab state and repaint
			PanelDeEstrella.cambios = false;
			if(tabbedPane != null && tabbedPane.getEstrellaStates().size() > 0){
				// set first tab active and restore its state in the canvas
				tabbedPane.setActiveTabIndex(0);
				tabbedPane.restaurarEstadoActual();
				tabbedPane.actualizarBarraPestanyas();
				// ensure canvas repainted
				tabbedPane.repaintDiagram();
			}
			// Refresh the star panel if it exists
			if(GUIPaneles.PEstrella != null) {
				GUIPaneles.PEstrella.revalidate();
				GUIPaneles.PEstrella.repaint();
			}
			ficheroEstrella = fichero;
			ficheroDWH = fichero;
			String s = ficheroEstrella.getName();
			if(tabbedPane != null) tabbedPane.setDwhName(s);
			if(GUIPaneles.tabsEstrella != null) GUIPaneles.tabsEstrella.actualizarBarraPestanyas();
		}
		catch(Exception excepcion){
			JOptionPane.showMessageDialog(null, 
					Messages.get("archivo.msg.error_cargar_dwh"), 
					Messages.get("archivo.titulo.error"),
					JOptionPane.ERROR_MESSAGE);
			excepcion.printStackTrace();
		}
	}
	/**
	 * Cargar una clase UML completo
	 */
        @SuppressWarnings("unchecked")
	private static void cargarUMLDesdeFile(File fichero){
		
		try {
			InputStream IS = new FileInputStream(fichero);
			ObjectInput OI = new ObjectInputStream(IS);
			
			Nuevo();
			
			/* ----- FIGURAS & CLAVES ----- */
			double numVersion =  (Double) OI.readObject();
			
			int numFiguras = (Integer) OI.readObject(); // Numero figuras
			
			// Mayor identificador
			int contador = 0;
			for(int j=0; j<numFiguras; j++) {
				//Se lee el número de atributos y se procede a la lectura
				// de éstos.
				int numAtributos = (Integer) OI.readObject();
				Vector<AtributoUML> vectorAtributos = new Vector<AtributoUML>();
				for(int k=0; k<numAtributos; k++){
					AtributoUML a = (AtributoUML) OI.readObject();
					vectorAtributos.add(a);
				}
				
				
				// Métodos de la figura
				int numMetodos = (Integer) OI.readObject();
				Vector<MetodoUML> vectorMetodos = new Vector<MetodoUML>();
				//Leyendo posteriormente cada uno de los métodos.
				for(int k=0; k<numMetodos; k++){
					int numParametros = (Integer) OI.readObject();
					Vector<ParametroUML> vectorParametros = new Vector<ParametroUML>();
					//Ahora se leen los parámetros.
					for(int i=0; i<numParametros; i++){
						ParametroUML p = (ParametroUML) OI.readObject();
						vectorParametros.add(p);
					}
					MetodoUML m = (MetodoUML) OI.readObject();
					m.actualizarParametros(vectorParametros);
					vectorMetodos.add(m);
				}
				// Figura
				Figura f = (Figura) OI.readObject();
				if(f.identificadorUML > contador) {
					contador = f.identificadorUML;
				}
				f.actualizarAtributos(vectorAtributos);
				f.actualizarMetodos(vectorMetodos);
				Figura.AgnadeFigura(f);
			}
			
			/* ----- CONECTORES ----- */
			int numConectores = (Integer) OI.readObject();
			contador = 0;
			for(int j=0; j<numConectores; j++) {
				Vector<Punto> pI = new Vector<Punto>();
				int numPuntos = (Integer) OI.readObject();//Número de puntos
				//intermedios.
				for(int i=0; i<numPuntos; i++){
					Punto p = (Punto) OI.readObject(); //lectura posterior
					pI.add(p);
				}
				ConectorUML c = (ConectorUML) OI.readObject();
				if(c.identificador() > contador){
					contador = c.identificador();
				}
				c.actualizarPuntosIntermedios(pI);
				ConectorUML.AgnadeConector(c);
			}
			ConectorUML.contador(contador + 1);
			//Ahora se leen los dominios asociados al archivo.
			/* ----- DOMINIOS ----- */
			int numDominios = (Integer) OI.readObject();
			for(int j=0; j<numDominios; j++) {
				Dominio d = (Dominio) OI.readObject();
				d.AgnadeDominio();
			}
			
			//Llegado este punto, se recarga la lista de dominios.
			VDominios.LDominios.Recargar();
			
			/* ----- PREFERENCIAS ----- */
			Preferencias p = (Preferencias) OI.readObject();
			VPrincipal.Preferencias.Inicializar(p);
			
			OI.close();
			PanelDeUML.cambios(false);
			ficheroUML = fichero;
			String s = ficheroUML.getName();
			VPrincipal.definirTitulo(s);
		}
		catch(Exception excepcion){
			JOptionPane.showMessageDialog(null, 
					Messages.get("archivo.msg.error_cargar_uml"), 
					Messages.get("archivo.titulo.error"),
					JOptionPane.ERROR_MESSAGE);
			excepcion.printStackTrace();
		}
	}
};
