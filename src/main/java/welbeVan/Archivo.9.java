package welbeVan;

import gui.DocumentTabPanel;
import gui.GUIExampleFileFilter;
import gui.GUIPaneles;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.ObjectInput;
import java.io.ObjectInputStream;
import java.util.ArrayList;
import java.util.Vector;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

import paneles.PanelDeDibujo;
import paneles.PanelDeEstrella;
import ventanas.VDominios;
import ventanas.VPrincipal;

public class Archivo
{
    private static File ficheroER = null;
    private static File ficheroEstrella = null;
    private static File ficheroDWH = null;

    //Carga un archivo .dwh con todas sus pestañas de diagramas en estrella
    public static void CargarDWH()
    {
        JFileChooser dialogoCargar = new JFileChooser(obtenerDirectorioInicial());
        GUIExampleFileFilter filter = new GUIExampleFileFilter();

        filter.addExtension("dwh");
        filter.setDescription(Messages.get("archivo.filtro.dwh_desc"));
        dialogoCargar.setFileFilter(filter);

        dialogoCargar.setDialogTitle(Messages.get("archivo.titulo.dwh_cargado"));
        if(dialogoCargar.showOpenDialog(null) == JFileChooser.APPROVE_OPTION)
        {
            actualizarUltimoDirectorio(dialogoCargar.getSelectedFile());
            try
            {
                InputStream IS = new FileInputStream(dialogoCargar.getSelectedFile());
                ObjectInput OI = new ObjectInputStream(IS);
                Nuevo();
                
                DocumentTabPanel tabEstrella = DocumentTabPanel.panelEstrella;
                if (tabEstrella != null) {
                    tabEstrella.clearEstrellaStates();
                }
                
                Vector sharedDominios1 = null;
                int numTabs = ((Integer)OI.readObject()).intValue();
                for(int tabIdx = 0; tabIdx < numTabs; tabIdx++)
                {
                    String tabName = (String)OI.readObject();
                    
                    EstrellaDocumentState state = new EstrellaDocumentState(tabName);
                    
                    //Vector figuras
                    int numFiguras = ((Integer)OI.readObject()).intValue();
                    int contador = 0;
                    Vector vectorFiguras = new Vector();
                    for(int j = 0; j < numFiguras; j++)
                    {
                        int numClaves = ((Integer)OI.readObject()).intValue();
                        Vector vectorClaves = new Vector();
                        for(int k = 0; k < numClaves; k++)
                        {
                            int numRest = ((Integer)OI.readObject()).intValue();
                            Vector lRestricciones = new Vector();

                            for(int m = 0; m < numRest; m++)
                            {
                                Restriccion r = (Restriccion)OI.readObject();
                                lRestricciones.add(r);
                            }
                            Clave c = (Clave)OI.readObject();
                            c.actualizarRestricciones(lRestricciones);
                            vectorClaves.add(c);
                        }

                        int numDD = ((Integer)OI.readObject()).intValue();
                        Vector vectorDD = new Vector();
                        for(int k = 0; k < numDD; k++)
                        {
                            DimensionDegenerada d = (DimensionDegenerada)OI.readObject();
                            vectorDD.add(d);
                        }

                        int numDatos = ((Integer)OI.readObject()).intValue();
                        Vector vectorDatos = new Vector();
                        for(int k = 0; k < numDatos; k++)
                        {
                            Dato d = (Dato)OI.readObject();
                            vectorDatos.add(d);
                        }
                        Figura f = (Figura)OI.readObject();
                        if(f.identificadorEstrella > contador)
                            contador = f.identificadorEstrella;
                        f.ActualizarClaves(vectorClaves);
                        f.ActualizarDatos(vectorDatos);
                        f.ActualizarDD(vectorDD);
                        f.comprobarListaElementos();
                        vectorFiguras.add(f);
                    }
                    state.setFigurasEstrella(vectorFiguras);
                    
                    //Vector conectores
                    int numConectores = ((Integer)OI.readObject()).intValue();
                    contador = 0;
                    Vector vectorConectores = new Vector();
                    for(int j = 0; j < numConectores; j++)
                    {
                        Vector pI = new Vector();
                        int numPuntos = ((Integer)OI.readObject()).intValue();
                        for(int i = 0; i < numPuntos; i++)
                        {
                            Punto p = (Punto)OI.readObject();
                            pI.add(p);
                        }
                        ConectorEstrella c = (ConectorEstrella)OI.readObject();
                        if(c.identificador() > contador)
                            contador = c.identificador();
                        c.newPuntosIntermedios(pI);
                        vectorConectores.add(c);
                    }
                    state.setConectores(vectorConectores);
                    
                    //Vector dominios
                    int numDominios = ((Integer)OI.readObject()).intValue();
                    Vector vectorDominios = new Vector();
                    for(int j = 0; j < numDominios; j++)
                    {
                        Dominio d = (Dominio)OI.readObject();
                        vectorDominios.add(d);
                    }
                    
                    if (sharedDominios1 == null) {
                        sharedDominios1 = vectorDominios;
                    } else {
                        // Merge any new ones
                        for (int p = 0; p < vectorDominios.size(); p++) {
                            Dominio nd = (Dominio) vectorDominios.elementAt(p);
                            boolean exists = false;
                            for (int q = 0; q < sharedDominios1.size(); q++) {
                                if (((Dominio) sharedDominios1.elementAt(q)).nombre().equals(nd.nombre())) {
                                    exists = true;
                                    break;
                                }
                            }
                            if (!exists)
                                sharedDominios1.add(nd);
                        }
                    }
                    state.setDominios(sharedDominios1);
                    
                    Double zoom = (Double)OI.readObject();
                    Integer movidoX = (Integer)OI.readObject();
                    Integer movidoY = (Integer)OI.readObject();
                    state.setZoom(zoom);
                    state.setMovidoX(movidoX);
                    state.setMovidoY(movidoY);
                    
                    state.setDwhSheet(true);
                    
                    if (tabEstrella != null) {
                        tabEstrella.addEstrellaState(state);
                    }
                }
                
                Preferencias p = (Preferencias)OI.readObject();
                VPrincipal.Preferencias.Inicializar(p);

                ArrayList<ConformedDimensionRegistry.ConformedDimension> dimensionesConformadas;
                try {
                    dimensionesConformadas = (ArrayList<ConformedDimensionRegistry.ConformedDimension>)OI.readObject();
                    ConformedDimensionRegistry.cargarDimensiones(dimensionesConformadas);
                } catch(Exception e) {
                    // Si no se pueden leer las dimensiones conformadas se carga una lista vacía
                    ConformedDimensionRegistry.cargarDimensiones(new ArrayList<ConformedDimensionRegistry.ConformedDimension>());
                }

                OI.close();
                JOptionPane.showMessageDialog(null, Messages.get("archivo.msg.dwh_cargado"), Messages.get("archivo.titulo.dwh_cargado"), JOptionPane.INFORMATION_MESSAGE);

                PanelDeEstrella.cambios = false;
                if (tabEstrella != null && tabEstrella.getEstrellaStates().size() > 0) {
                    tabEstrella.setActiveTabIndex(0);
                    tabEstrella.restaurarEstadoActual();
                    tabEstrella.actualizarBarraPestanyas();
                    tabEstrella.repaintDiagram();
                }
                // Tras cargar todos los estados, sincronizar las barras de
                // scroll con el estado restaurado en la pestaña activa.
                GUIPaneles.syncScrollBarsEstrella();
                ficheroEstrella = dialogoCargar.getSelectedFile();
                ficheroDWH = ficheroEstrella; 
                String s = ficheroEstrella.getName();
                if (tabEstrella != null) {
                    tabEstrella.setDwhName(s);
                }
                if (GUIPaneles.tabsEstrella != null) {
                    GUIPaneles.tabsEstrella.actualizarBarraPestanyas();
                }
            }
            catch(Exception excepcion)
            {
                JOptionPane.showMessageDialog(null, Messages.get("archivo.msg.error_cargar_dwh"), Messages.get("archivo.titulo.error"), JOptionPane.ERROR_MESSAGE);
                excepcion.printStackTrace();
            }
        }
    }

    // Abre el archivo directamente sin usar la ventana de JFileChooser.
    public static void CargarFicheroDirecto(File fichero) {
        if (fichero != null && fichero.exists()) {
            String nombre = fichero.getName().toLowerCase();

            // Guardar la ruta como último directorio
            actualizarUltimoDirectorio(fichero);

            // Cambia a la pestaña correcta según la extensión y llama al método de carga
            if (nombre.endsWith(".dgrx")) {
                GUIPaneles.CambiarPanel(3);
                cargarDGRXDesdeFile(fichero);
            } else if (nombre.endsWith(".dgr")) {
                GUIPaneles.CambiarPanel(3);
                cargarDGRDesdeFile(fichero);
            } else if (nombre.endsWith(".eee")) {
                GUIPaneles.CambiarPanel(1);
                cargarEEEDesdeFile(fichero);
            } else if (nombre.endsWith(".dwh")) {
                GUIPaneles.CambiarPanel(1);
                cargarDWHDesdeFile(fichero);
            } else if (nombre.endsWith(".uml")) {
                GUIPaneles.CambiarPanel(2);
                cargarUMLDesdeFile(fichero);
            } else {
                JOptionPane.showMessageDialog(null, Messages.get("archivo.msg.extension_no_reconocida", nombre), Messages.get("archivo.titulo.error"), JOptionPane.ERROR_MESSAGE);
            }
        } else {
            JOptionPane.showMessageDialog(null, Messages.get("archivo.msg.no_encontro_archivo", fichero != null ? fichero.getAbsolutePath() : "null"), Messages.get("archivo.titulo.error"), JOptionPane.ERROR_MESSAGE);
        }
    }

    private static void cargarDGRXDesdeFile(File fichero) {
        try {
            InputStream IS = new FileInputStream(fichero);
            ObjectInput OI = new ObjectInputStream(IS);
            Nuevo();
            // El primer objeto (Double) se lee y se descarta
            ((Double) OI.readObject()).doubleValue();

            //Vector figuras / candidatas y exclusiones
            int numFiguras = ((Integer) OI.readObject()).intValue();
            int contador = 0;
            for (int j = 0; j < numFiguras; j++) {
                int numCandidatas = ((Integer) OI.readObject()).intValue();
                Vector candi = new Vector();
                for (int k = 0; k < numCandidatas; k++) {
                    int numClaves = ((Integer) OI.readObject()).intValue();
                    Vector clave = new Vector();
                    for (int l = 0; l < numClaves; l++) {
                        clave.add(OI.readObject());
                    }
                    candi.add(clave);
                }
                int numExclusiones = ((Integer) OI.readObject()).intValue();
                Vector exclu = new Vector();
                for (int k = 0; k < numExclusiones; k++) {
                    int exclusion = ((Integer) OI.readObject()).intValue();
                    exclu.add(Integer.valueOf(exclusion));
                }
                Figura f = (Figura) OI.readObject();
                if (f.identificador > contador) {
                    contador = f.identificador;
                }
                f.candidatas = candi;
                f.asignarCExclusion(exclu);
                Figura.AgnadeFigura(f);
            }
            //Vector restricciones
            int numRestricciones = ((Integer) OI.readObject()).intValue();
            for (int i = 0; i < numRestricciones; i++) {
                String s = (String) OI.readObject();
                Figura.AgnadirRestriccion(s);
            }
            int numRestricciones2 = ((Integer) OI.readObject()).intValue();
            for (int i = 0; i < numRestricciones2; i++) {
                String s = (String) OI.readObject();
                Relacion.AgnadeRestriccion(s);
            }

            //Vector conectores
            int numConectores = ((Integer) OI.readObject()).intValue();
            contador = 0;
            for (int j = 0; j < numConectores; j++) {
                Vector pI = new Vector();
                int numPuntos = ((Integer) OI.readObject()).intValue();
                for (int i = 0; i < numPuntos; i++) {
                    Punto p = (Punto) OI.readObject();
                    pI.add(p);
                }
                Conector c = (Conector) OI.readObject();
                if (c.identificador > contador) {
                    contador = c.identificador;
                }
                c.puntosIntermedios = pI;
                Conector.AgnadeConector(c);
            }
            Conector.contador(contador + 1);

            //Vector dominios
            int numDominios = ((Integer) OI.readObject()).intValue();
            for (int j = 0; j < numDominios; j++) {
                Dominio d = (Dominio) OI.readObject();
                d.AgnadeDominio();
            }
            VDominios.LDominios.Recargar();

            //Vector relaciones (atributos, ajenas y relación)
            int numRelaciones = ((Integer) OI.readObject()).intValue();
            for (int j = 0; j < numRelaciones; j++) {
                Vector atributos = new Vector();
                int num = ((Integer) OI.readObject()).intValue();
                for (int i = 0; i < num; i++) {
                    Atributo a = new Atributo((Atributo) OI.readObject());
                    atributos.add(a);
                }
                Vector ajenas = new Vector();
                num = ((Integer) OI.readObject()).intValue();
                for (int i = 0; i < num; i++) {
                    Atributo a = new Atributo((Atributo) OI.readObject());
                    ajenas.add(a);
                }
                Relacion r = new Relacion((Relacion) OI.readObject());
                r.atributos = atributos;
                r.ajenas = ajenas;
            }

            //Dependencias ER y MER
            int num = ((Integer) OI.readObject()).intValue();
            for (int i = 0; i < num; i++) {
                Vector X = new Vector();
                Vector Y = new Vector();
                int numAux = ((Integer) OI.readObject()).intValue();
                for (int k = 0; k < numAux; k++) {
                    Integer s = (Integer) OI.readObject();
                    X.add(s);
                }
                numAux = ((Integer) OI.readObject()).intValue();
                for (int k = 0; k < numAux; k++) {
                    Integer s = (Integer) OI.readObject();
                    Y.add(s);
                }
                Dependencia d = new Dependencia(X, Y);
                Dependencia.dependenciasER.add(d);
            }
            num = ((Integer) OI.readObject()).intValue();
            for (int i = 0; i < num; i++) {
                Vector X = new Vector();
                Vector Y = new Vector();
                int numAux = ((Integer) OI.readObject()).intValue();
                for (int k = 0; k < numAux; k++) {
                    Integer s = (Integer) OI.readObject();
                    X.add(s);
                }
                numAux = ((Integer) OI.readObject()).intValue();
                for (int k = 0; k < numAux; k++) {
                    Integer s = (Integer) OI.readObject();
                    Y.add(s);
                }
                Dependencia d = new Dependencia(X, Y);
                Dependencia.dependenciasMER.add(d);
            }
            //Updates de las listas
            GUIPaneles paneles1 = GUIPaneles.Paneles;
            GUIPaneles.PTablas.Recargar();
            Preferencias p = (Preferencias) OI.readObject();
            VPrincipal.Preferencias.Inicializar(p);
            OI.close();
            PanelDeDibujo.cambios = false;
            ficheroER = fichero;
            String s = ficheroER.getName();
            VPrincipal.definirTitulo(s);
            if (GUIPaneles.tabsER != null) {
                GUIPaneles.tabsER.notificarArchivoAbierto(s);
            }
            if (Figura.numeroDeFiguras() > 0) {
                VPrincipal.habilitarTransformar(true);
            }
            if (Relacion.numeroDeRelaciones() > 0) {
                GUIPaneles paneles2 = GUIPaneles.Paneles;
                GUIPaneles.ActivarTablas(true);
            }
        } catch (Exception excepcion) {
            JOptionPane.showMessageDialog(null, Messages.get("archivo.msg.error_cargar_dgrx"), Messages.get("archivo.titulo.error"), JOptionPane.ERROR_MESSAGE);
            excepcion.printStackTrace();
        }
    }

    private static void cargarDGRDesdeFile(File fichero) {
        try {
            InputStream IS = new FileInputStream(fichero);
            ObjectInput OI = new ObjectInputStream(IS);
            Nuevo();
            //Vector figuras / candidatas
            int numFiguras = ((Integer) OI.readObject()).intValue();
            int contador = 0;
            for (int j = 0; j < numFiguras; j++) {
                int numCandidatas = ((Integer) OI.readObject()).intValue();
                Vector candi = new Vector();
                for (int k = 0; k < numCandidatas; k++) {
                    int numClaves = ((Integer) OI.readObject()).intValue();
                    Vector clave = new Vector();
                    for (int l = 0; l < numClaves; l++) {
                        clave.add(OI.readObject());
                    }
                    candi.add(clave);
                }
                Figura f = (Figura) OI.readObject();
                if (f.identificador > contador) {
                    contador = f.identificador;
                }
                f.candidatas = candi;
                Figura.AgnadeFigura(f);
            }
            //Vector restricciones
            int numRestricciones = ((Integer) OI.readObject()).intValue();
            for (int i = 0; i < numRestricciones; i++) {
                String s = (String) OI.readObject();
                Figura.AgnadirRestriccion(s);
            }
            int numRestricciones2 = ((Integer) OI.readObject()).intValue();
            for (int i = 0; i < numRestricciones2; i++) {
                String s = (String) OI.readObject();
                Relacion.AgnadeRestriccion(s);
            }
            //Vector conectores
            int numConectores = ((Integer) OI.readObject()).intValue();
            contador = 0;
            for (int j = 0; j < numConectores; j++) {
                Vector pI = new Vector();
                int numPuntos = ((Integer) OI.readObject()).intValue();
                for (int i = 0; i < numPuntos; i++) {
                    Punto p = (Punto) OI.readObject();
                    pI.add(p);
                }
                Conector c = (Conector) OI.readObject();
                if (c.identificador > contador) {
                    contador = c.identificador;
                }
                c.puntosIntermedios = pI;
                Conector.AgnadeConector(c);
            }
            Conector.contador(contador + 1);
            //Vector dominios
            int numDominios = ((Integer) OI.readObject()).intValue();
            for (int j = 0; j < numDominios; j++) {
                Dominio d = (Dominio) OI.readObject();
                d.AgnadeDominio();
            }
            VDominios.LDominios.Recargar();
            //Vector relaciones
            int numRelaciones = ((Integer) OI.readObject()).intValue();
            for (int j = 0; j < numRelaciones; j++) {
                Vector atributos = new Vector();
                int num = ((Integer) OI.readObject()).intValue();
                for (int i = 0; i < num; i++) {
                    Atributo a = new Atributo((Atributo) OI.readObject());
                    atributos.add(a);
                }
                Vector ajenas = new Vector();
                num = ((Integer) OI.readObject()).intValue();
                for (int i = 0; i < num; i++) {
                    Atributo a = new Atributo((Atributo) OI.readObject());
                    ajenas.add(a);
                }
                Relacion r = new Relacion((Relacion) OI.readObject());
                r.atributos = atributos;
                r.ajenas = ajenas;
            }
            //Dependencias ER y MER
            int num = ((Integer) OI.readObject()).intValue();
            for (int i = 0; i < num; i++) {
                Vector X = new Vector();
                Vector Y = new Vector();
                int numAux = ((Integer) OI.readObject()).intValue();
                for (int k = 0; k < numAux; k++) {
                    Integer s = (Integer) OI.readObject();
                    X.add(s);
                }
                numAux = ((Integer) OI.readObject()).intValue();
                for (int k = 0; k < numAux; k++) {
                    Integer s = (Integer) OI.readObject();
                    Y.add(s);
                }
                Dependencia d = new Dependencia(X, Y);
                Dependencia.dependenciasER.add(d);
            }
            num = ((Integer) OI.readObject()).intValue();
            for (int i = 0; i < num; i++) {
                Vector X = new Vector();
                Vector Y = new Vector();
                int numAux = ((Integer) OI.readObject()).intValue();
                for (int k = 0; k < numAux; k++) {
                    Integer s = (Integer) OI.readObject();
                    X.add(s);
                }
                numAux = ((Integer) OI.readObject()).intValue();
                for (int k = 0; k < numAux; k++) {
                    Integer s = (Integer) OI.readObject();
                    Y.add(s);
                }
                Dependencia d = new Dependencia(X, Y);
                Dependencia.dependenciasMER.add(d);
            }
            //Updates de las listas
            GUIPaneles paneles1 = GUIPaneles.Paneles;
            GUIPaneles.PTablas.Recargar();
            Preferencias p = (Preferencias) OI.readObject();
            VPrincipal.Preferencias.Inicializar(p);
            OI.close();
            PanelDeDibujo.cambios = false;
            ficheroER = fichero;
            String s = ficheroER.getName();
            VPrincipal.definirTitulo(s);
            if (GUIPaneles.tabsER != null) {
                GUIPaneles.tabsER.notificarArchivoAbierto(s);
            }
            if (Figura.numeroDeFiguras() > 0) {
                VPrincipal.habilitarTransformar(true);
            }
            if (Relacion.numeroDeRelaciones() > 0) {
                GUIPaneles paneles2 = GUIPaneles.Paneles;
                GUIPaneles.ActivarTablas(true);

            }
        } catch (Exception excepcion) {
            JOptionPane.showMessageDialog(null, Messages.get("archivo.msg.error_cargar_dgr"), Messages.get("archivo.titulo.error"), JOptionPane.ERROR_MESSAGE);
            excepcion.printStackTrace();
        }
    }

}
