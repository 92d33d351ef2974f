package welbeVan;

import gui.DocumentTabPanel;
import gui.GUIExampleFileFilter;
import gui.GUIPaneles;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.ObjectInput;
import java.io.ObjectInputStream;
import java.util.Vector;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

import paneles.PanelDeDibujo;
import paneles.PanelDeEstrella;
import paneles.PanelDeUML;
import ventanas.VDominios;
import ventanas.VPrincipal;

public class Archivo {
    //Fichero asociado a cada tipo de diagrama
    private static File ficheroER = null;
    private static File ficheroEstrella = null;
    private static File ficheroUML = null;

    public static void Cargar()
        {
            boolean fallo=false;
            double num_version=0.0;

            if(GUIPaneles.panelSeleccionado==3)
            {
                JFileChooser dialogoCargar=new JFileChooser(obtenerDirectorioInicial());

                GUIExampleFileFilter filterAntiguo=new GUIExampleFileFilter();
                GUIExampleFileFilter filterNuevo=new GUIExampleFileFilter();

                //Version antigua
                filterAntiguo.addExtension("dgr");
                filterAntiguo.setDescription(Messages.get("archivo.filtro.dgr"));
                dialogoCargar.addChoosableFileFilter(filterAntiguo);

                //Version nueva
                filterNuevo.addExtension("dgrx");
                filterNuevo.setDescription(Messages.get("archivo.filtro.dgrx"));
                dialogoCargar.addChoosableFileFilter(filterNuevo);

                //El nuevo es preferente
                dialogoCargar.setFileFilter(filterNuevo);

                dialogoCargar.setDialogTitle(Messages.get("archivo.titulo.cargar_er"));
                //Se quita la opcion de aceptar todos los tipos de archivo
                dialogoCargar.setAcceptAllFileFilterUsed(false);

                if(dialogoCargar.showOpenDialog(null)==JFileChooser.APPROVE_OPTION)
                {
                    actualizarUltimoDirectorio(dialogoCargar.getSelectedFile());
                    if(filterAntiguo==dialogoCargar.getFileFilter())
                    {
                        try
                        {
                            //Se obtiene el flujo para leer del archivo
                            InputStream IS = new FileInputStream(dialogoCargar.getSelectedFile());

                            //Se asocia un flujo de un objeto con el inputstream
                            ObjectInput OI = new ObjectInputStream(IS);

                            Nuevo();

                            //Se lee un int y convertimos en Elementos
                            int numFiguras = (Integer)OI.readObject();
                            //Se lee linea a linea y se construyen las figuras
                            int contador=0;
                            for(int j=0;j<numFiguras;j++)
                            {
                                //numero de claves candidatas
                                int numCandidatas=(Integer)OI.readObject();

                                Vector candi=new Vector();
                                for(int k=0;k<numCandidatas;k++)
                                {
                                    int numClaves=(Integer)OI.readObject();
                                    Vector clave=new Vector();
                                    for(int l=0;l<numClaves;l++)
                                    {
                                        clave.add(OI.readObject());
                                    }
                                    candi.add(clave);
                                }
                                //obtiene la instancia de una figura
                                Figura f=(Figura) OI.readObject();
                                if(f.identificador>contador)
                                    contador=f.identificador;

                                //se etablecen las claves calculadas
                                f.candidatas=candi;
                                //Se agrega la figura correspondiente
                                Figura.AgnadeFigura(f);
                            }

                            int numRestricciones=(Integer)OI.readObject();

                            for(int i=0;i<numRestricciones;i++)
                            {
                                String s=(String)OI.readObject();
                                Figura.AgnadirRestriccion(s);
                            }

                            int numRestricciones2=(Integer)OI.readObject();

                            for(int i=0;i<numRestricciones2;i++)
                            {
                                String s=(String)OI.readObject();
                                Relacion.AgnadeRestriccion(s);
                            }


                            int numConectores=(Integer)OI.readObject();
                            contador=0;
                            //Se lee linea a linea y se construyen los conectores
                            for(int j=0;j<numConectores;j++)
                            {
                                Vector pI=new Vector();

                                int numPuntos=(Integer)OI.readObject();
                                for(int i=0;i<numPuntos;i++)
                                {
                                    Punto p=(Punto)OI.readObject();
                                    pI.add(p);
                                }

                                Conector c=(Conector)OI.readObject();
                                if(c.identificador>contador)
                                    contador=c.identificador;
                                c.puntosIntermedios=pI;

                                Conector.AgnadeConector(c);
                            }
                            //Se actualiza el numero de conectores creados
                            Conector.contador(contador+1);

                            int numDominios=(Integer)OI.readObject();
                            //Se lee linea a linea y se construyen los dominios
                            for(int j=0;j<numDominios;j++)
                            {
                                Dominio d=(Dominio)OI.readObject();
                                d.AgnadeDominio();
                            }

                            //Recargar la tabla de dominios
                            VDominios.LDominios.Recargar();

                            int numRelaciones=(Integer)OI.readObject();
                            //Se lee linea a linea y se construyen las relaciones
                            for(int j=0;j<numRelaciones;j++)
                            {
                                //CARFAR UN VECTOR DE ATRIBUTOS por defecto y cargarlos
                                Vector atributos=new Vector();
                                Vector ajenas=new Vector();

                                int num=(Integer)OI.readObject();
                                for(int i=0;i<num;i++)
                                {
                                    Atributo a=new Atributo((Atributo)OI.readObject());
                                    atributos.add(a);
                                }

                                //Cargar todas las claves foraneas
                                num=(Integer)OI.readObject();
                                for(int i=0;i<num;i++)
                                {
                                    Atributo a=new Atributo((Atributo)OI.readObject());
                                    ajenas.add(a);
                                }

                                Relacion r=new Relacion((Relacion)OI.readObject());
                                r.atributos=atributos;
                                r.ajenas=ajenas;
                            }


                            //Carga la dependencias del ER
                            int num=(Integer)OI.readObject();

                            //Se lee linea a linea y se construyen las dependencias
                            for(int i=0;i<num;i++)
                            {
                                Vector X = new Vector();
                                Vector Y = new Vector();

                                int numAux = (Integer)OI.readObject();
                                for(int k=0;k<numAux;k++)
                                {
                                    Integer s=(Integer)OI.readObject();
                                    X.add(s);
                                }

                                numAux = (Integer)OI.readObject();
                                for(int k=0;k<numAux;k++)
                                {
                                    Integer s=(Integer)OI.readObject();
                                    Y.add(s);
                                }

                                Dependencia d=new Dependencia(X,Y);
                                Dependencia.dependenciasER.add(d);
                            }

                            //Carga la dependencias del MER
                            num=(Integer)OI.readObject();

                            //Se lee linea a linea y se construyen las dependencias
                            for(int i=0;i<num;i++)
                            {
                                Vector X = new Vector();
                                Vector Y = new Vector();

                                int numAux = (Integer)OI.readObject();
                                for(int k=0;k<numAux;k++)
                                {
                                    Integer s=(Integer)OI.readObject();
                                    X.add(s);
                                }

                                numAux = (Integer)OI.readObject();
                                for(int k=0;k<numAux;k++)
                                {
                                    Integer s=(Integer)OI.readObject();
                                    Y.add(s);
                                }

                                Dependencia d=new Dependencia(X,Y);
                                Dependencia.dependenciasMER.add(d);
                            }

                            //Recargar las tablas
                            GUIPaneles.PTablas.Recargar();

                            //Preferencias de usuario
                            Preferencias p=(Preferencias)OI.readObject();
                            VPrincipal.Preferencias.Inicializar(p);

                            //Se cierra el flujo y, por lo tanto, el acceso al archivo
                            OI.close();

                            JOptionPane.showMessageDialog(null,Messages.get("archivo.msg.cargar_exito"),Messages.get("archivo.titulo.cargado"),JOptionPane.INFORMATION_MESSAGE);

                            PanelDeDibujo.cambios=false;
                            ficheroER=dialogoCargar.getSelectedFile();
                            String s=ficheroER.getName();
                            VPrincipal.definirTitulo(s);

                            if(GUIPaneles.tabsER!=null)
                            {
                                GUIPaneles.tabsER.notificarArchivoAbierto(s);
                            }

                            if(Figura.numeroDeFiguras()>0) VPrincipal.habilitarTransformar(true);
                            if(Relacion.numeroDeRelaciones()>0)
                                GUIPaneles.ActivarTablas(true);

                        }
                        catch(Exception excepcion)
                        {
                            JOptionPane.showMessageDialog(null,Messages.get("archivo.msg.error_cargar"),Messages.get("archivo.titulo.error"),JOptionPane.ERROR_MESSAGE);
                        }
                    }
                    else if(filterNuevo==dialogoCargar.getFileFilter())
                    {
                        try
                        {
                            //Se obtiene el flujo para leer del archivo
                            InputStream IS = new FileInputStream(dialogoCargar.getSelectedFile());

                            //Se asocia un flujo de un objeto con el inputstream
                            ObjectInput OI = new ObjectInputStream(IS);

                            Nuevo();

                            //Se lee un double y convertimos
                            num_version = (Double)OI.readObject();

                            //Se lee un int y convertimos en Elementos
                            int numFiguras = (Integer)OI.readObject();
                            //Se lee linea a linea y se construyen las figuras
                            int contador=0;
                            for(int j=0;j<numFiguras;j++)
                            {
                                //numero de claves candidatas
                                int numCandidatas=(Integer)OI.readObject();

                                Vector candi=new Vector();
                                for(int k=0;k<numCandidatas;k++)
                                {
                                    int numClaves=(Integer)OI.readObject();
                                    Vector clave=new Vector();
                                    for(int l=0;l<numClaves;l++)
                                    {
                                        clave.add(OI.readObject());
                                    }
                                    candi.add(clave);
                                }
                                //exclusiones de la figura
                                int numExclusiones=(Integer)OI.readObject();
                                Vector exclu=new Vector();
                                for(int k=0;k<numExclusiones;k++)
                                {
                                    int exclusion=(Integer)OI.readObject();
                                    exclu.add(exclusion);
                                }

                                //obtiene la instancia de una figura
                                Figura f=(Figura) OI.readObject();
                                if(f.identificador>contador)
                                    contador=f.identificador;

                                //se etablecen las claves calculadas
                                f.candidatas=candi;
                                f.asignarCExclusion(exclu);

                                //Se agrega la figura correspondiente
                                Figura.AgnadeFigura(f);
                            }

                            int numRestricciones=(Integer)OI.readObject();

                            for(int i=0;i<numRestricciones;i++)
                            {
                                String s=(String)OI.readObject();
                                Figura.AgnadirRestriccion(s);
                            }

                            int numRestricciones2=(Integer)OI.readObject();

                            for(int i=0;i<numRestricciones2;i++)
                            {
                                String s=(String)OI.readObject();
                                Relacion.AgnadeRestriccion(s);
                            }


                            int numConectores=(Integer)OI.readObject();
                            contador=0;
                            //Se lee linea a linea y se construyen los conectores
                            for(int j=0;j<numConectores;j++)
                            {
                                Vector pI=new Vector();

                                int numPuntos=(Integer)OI.readObject();
                                for(int i=0;i<numPuntos;i++)
                                {
                                    Punto p=(Punto)OI.readObject();
                                    pI.add(p);
                                }

                                Conector c=(Conector)OI.readObject();
                                if(c.identificador>contador)
                                    contador=c.identificador;
                                c.puntosIntermedios=pI;

                                Conector.AgnadeConector(c);
                            }
                            //Se actualiza el numero de conectores creados
                            Conector.contador(contador+1);

                            int numDominios=(Integer)OI.readObject();
                            //Se lee linea a linea y se construyen los dominios
                            for(int j=0;j<numDominios;j++)
                            {
                                Dominio d=(Dominio)OI.readObject();
                                d.AgnadeDominio();
                            }

                            //Recargar la tabla de dominios
                            VDominios.LDominios.Recargar();

                            int numRelaciones=(Integer)OI.readObject();
                            //Se lee linea a linea y se construyen las relaciones
                            for(int j=0;j<numRelaciones;j++)
                            {
                                Vector atributos=new Vector();
                                Vector ajenas=new Vector();

                                int num=(Integer)OI.readObject();
                                for(int i=0;i<num;i++)
                                {
                                    Atributo a=new Atributo((Atributo)OI.readObject());
                                    atributos.add(a);
                                }

                                //Cargar todas las claves foraneas
                                num=(Integer)OI.readObject();
                                for(int i=0;i<num;i++)
                                {
                                    Atributo a=new Atributo((Atributo)OI.readObject());
                                    ajenas.add(a);
                                }


                                Relacion r=new Relacion((Relacion)OI.readObject());
                                r.atributos=atributos;
                                r.ajenas=ajenas;

                            }

                            //Carga la dependencias del ER
                            int num=(Integer)OI.readObject();

                            //Se lee linea a linea y se construyen las dependencias
                            for(int i=0;i<num;i++)
                            {
                                Vector X = new Vector();
                                Vector Y = new Vector();

                                int numAux = (Integer)OI.readObject();
                                for(int k=0;k<numAux;k++)
                                {
                                    Integer s=(Integer)OI.readObject();
                                    X.add(s);
                                }

                                numAux = (Integer)OI.readObject();
                                for(int k=0;k<numAux;k++)
                                {
                                    Integer s=(Integer)OI.readObject();
                                    Y.add(s);
                                }

                                Dependencia d=new Dependencia(X,Y);
                                Dependencia.dependenciasER.add(d);
                            }

                            //Carga la dependencias del MER
                            num=(Integer)OI.readObject();

                            //Se lee linea a linea y se construyen las dependencias
                            for(int i=0;i<num;i++)
                            {
                                Vector X = new Vector();
                                Vector Y = new Vector();

                                int numAux = (Integer)OI.readObject();
                                for(int k=0;k<numAux;k++)
                                {
                                    Integer s=(Integer)OI.readObject();
                                    X.add(s);
                                }

                                numAux = (Integer)OI.readObject();
                                for(int k=0;k<numAux;k++)
                                {
                                    Integer s=(Integer)OI.readObject();
                                    Y.add(s);
                                }

                                Dependencia d=new Dependencia(X,Y);
                                Dependencia.dependenciasMER.add(d);
                            }

                            //Recargar las tablas
                            GUIPaneles.PTablas.Recargar();

                            //Preferencias de usuario
                            Preferencias p=(Preferencias)OI.readObject();
                            VPrincipal.Preferencias.Inicializar(p);

                            //Se cierra el flujo y, por lo tanto, el acceso al archivo
                            OI.close();

                            JOptionPane.showMessageDialog(null,Messages.get("archivo.msg.cargar_exito"),Messages.get("archivo.titulo.cargado"),JOptionPane.INFORMATION_MESSAGE);

                            PanelDeDibujo.cambios=false;
                            ficheroER=dialogoCargar.getSelectedFile();
                            String s=ficheroER.getName();
                            VPrincipal.definirTitulo(s);

                            if(GUIPaneles.tabsER!=null)
                            {
                                GUIPaneles.tabsER.notificarArchivoAbierto(s);
                            }

                            if(Figura.numeroDeFiguras()>0) VPrincipal.habilitarTransformar(true);
                            if(Relacion.numeroDeRelaciones()>0)
                                GUIPaneles.ActivarTablas(true);

                        }
                        catch(Exception excepcion)
                        {
                            JOptionPane.showMessageDialog(null,Messages.get("archivo.msg.error_cargar"),Messages.get("archivo.titulo.error"),JOptionPane.ERROR_MESSAGE);
                        }
                    }
                }
            }
            else if(GUIPaneles.panelSeleccionado==1)
            {
                JFileChooser dialogoCargar=new JFileChooser(obtenerDirectorioInicial());
                GUIExampleFileFilter filter=new GUIExampleFileFilter();

                filter.addExtension("eee");
                filter.setDescription(Messages.get("archivo.filtro.eee"));
                dialogoCargar.setFileFilter(filter);

                dialogoCargar.setDialogTitle(Messages.get("archivo.titulo.cargar_estrella"));

                if(dialogoCargar.showOpenDialog(null)==JFileChooser.APPROVE_OPTION)
                {
                    actualizarUltimoDirectorio(dialogoCargar.getSelectedFile());
                    int numFiguras=0;
                    try
                    {
                        //Se obtiene el flujo para leer del archivo
                        InputStream IS = new FileInputStream(dialogoCargar.getSelectedFile());

                        //Se asocia un flujo de un objeto con el inputstream
                        ObjectInput OI = new ObjectInputStream(IS);

                        //nueva pestanna en blanco

                        DocumentTabPanel tabEstrella;
                        tabEstrella=DocumentTabPanel.panelEstrella;

                        if(tabEstrella!=null && tabEstrella.getEstrellaStates()!=null && tabEstrella.getEstrellaStates().size()>0)
                        {
                            Figura.BorrarTodos();
                            ConectorEstrella.BorrarTodos();
                            if(tabEstrella.getDwhName()==null)
                            {
                                Dominio.BorrarTodos();
                                VDominios.LDominios.Limpiar();
                            }

                            PanelDeEstrella.cambios=false;

                            PanelDeEstrella.prueba=null;

                            PanelDeEstrella.reiniciarVariables();


                            VPrincipal.habilitarTransformar(false);
                            VPrincipal.habilitarDeshacerRepetir();
                        }

                        //versiones anteriores
                        else Nuevo();

                        //Se lee un double y convertimos
                        Object o=null;
                        try
                        {
                            o=(Object)OI.readObject();
                            //se leyo sin fallo se responde sin problemas.
                            num_version=(Double)o;
                        }catch (Exception excepcion) {
                            //formato sin numero de version: el objeto leido es el numero de figuras
                            num_version=0.0;
                            fallo=true;
                        }
                        finally
                        {
                            if(!fallo)
                            {
                                numFiguras = (Integer)OI.readObject();
                            }
                            else
                            {
                                numFiguras = (Integer)o;
                            }

                            int contador=0;
                            for(int j=0;j<numFiguras;j++)
                            {
                                //el numero de claves de la figura
                                int numClaves=(Integer)OI.readObject();
                                Vector vectorClaves=new Vector();

                                for(int k=0;k<numClaves;k++)
                                {
                                    //el numero de restricciones de la clave
                                    int numRestricciones=(Integer)OI.readObject();
                                    Vector vectorRestriciones=new Vector();

                                    for(int i=0;i<numRestricciones;i++)
                                    {
                                        Restriccion r=(Restriccion)OI.readObject();
                                        vectorRestriciones.add(r);
                                    }

                                    Clave c=(Clave)OI.readObject();
                                    c.actualizarRestricciones(vectorRestriciones);

                                    vectorClaves.add(c);
                                }

                                int numDD=(Integer)OI.readObject();
                                Vector vectorDD=new Vector();

                                for(int k=0;k<numDD;k++)
                                {
                                    DimensionDegenerada d=(DimensionDegenerada)OI.readObject();
                                    vectorDD.add(d);
                                }

                                int numDatos=(Integer)OI.readObject();
                                Vector vectorDatos=new Vector();

                                for(int k=0;k<numDatos;k++)
                                {
                                    Dato d=(Dato)OI.readObject();
                                    vectorDatos.add(d);
                                }



                                Figura f=(Figura)OI.readObject();
                                if(f.identificadorEstrella>contador)
                                    contador=f.identificadorEstrella;

                                //Se etablecen los atributos calculado
                                f.ActualizarClaves(vectorClaves);
                                f.ActualizarDatos(vectorDatos);
                                f.ActualizarDD(vectorDD);

                                f.comprobarListaElementos();
                                //Se agrega la figura correspondiente
                                Figura.AgnadeFigura(f);
                            }

                            int numConectores=(Integer)OI.readObject();
                            contador=0;
                            //Se lee linea a linea y se construyen los conectores
                            for(int j=0;j<numConectores;j++)
                            {
                                Vector pI=new Vector();

                                int numPuntos=(Integer)OI.readObject();
                                for(int i=0;i<numPuntos;i++)
                                {
                                    Punto p=(Punto)OI.readObject();
                                    pI.add(p);
                                }

                                ConectorEstrella c=(ConectorEstrella)OI.readObject();
                                if(c.identificador()>contador)
                                    contador=c.identificador();
                                c.newPuntosIntermedios(pI);

                                ConectorEstrella.AgnadeConector(c);
                            }
                            //Se actualiza el numero de conectores creados
                            ConectorEstrella.contador(contador+1);

                            int numDominios=(Integer)OI.readObject();
                            //Se lee linea a linea y se construyen los dominios
                            for(int j=0;j<numDominios;j++)
                            {
                                Dominio d=(Dominio)OI.readObject();
                                d.AgnadeDominio();
                            }

                            //Recargar la tabla de dominios
                            VDominios.LDominios.Recargar();

                            //Preferencias de usuario
                            Preferencias p=(Preferencias)OI.readObject();
                            VPrincipal.Preferencias.Inicializar(p);

                            //Se cierra el flujo y, por lo tanto, el acceso al archivo
                            OI.close();

                            JOptionPane.showMessageDialog(null,Messages.get("archivo.msg.cargar_exito"),Messages.get("archivo.titulo.cargado"),JOptionPane.INFORMATION_MESSAGE);

                            PanelDeEstrella.cambios=false;
                            ficheroEstrella=dialogoCargar.getSelectedFile();
                            String s=ficheroEstrella.getName();
                            VPrincipal.definirTitulo(s);

                            if(GUIPaneles.tabsEstrella!=null)
                            {
                                GUIPaneles.tabsEstrella.notificarArchivoAbierto(s);
                            }
                            if(GUIPaneles.PEstrella!=null)
                            {
                                GUIPaneles.PEstrella.revalidate();
                                GUIPaneles.PEstrella.repaint();
                            }
                        }
                    }
                    catch(Exception excepcion)
                    {
                        JOptionPane.showMessageDialog(null,Messages.get("archivo.msg.error_cargar"),Messages.get("archivo.titulo.error"),JOptionPane.ERROR_MESSAGE);
                    }
                }
            }
            else if(GUIPaneles.panelSeleccionado==2)
            {             //Carga el valor de uml
                JFileChooser dialogoCargar=new JFileChooser(obtenerDirectorioInicial());
                GUIExampleFileFilter filter=new GUIExampleFileFilter();

                filter.addExtension("uml");
                filter.setDescription(Messages.get("archivo.filtro.uml"));
                dialogoCargar.setFileFilter(filter);

                dialogoCargar.setDialogTitle(Messages.get("archivo.titulo.cargar_uml"));

                if(dialogoCargar.showOpenDialog(null)==JFileChooser.APPROVE_OPTION)
                {
                    actualizarUltimoDirectorio(dialogoCargar.getSelectedFile());
                    try
                    {
                        //Se obtiene el flujo para leer del archivo
                        InputStream IS = new FileInputStream(dialogoCargar.getSelectedFile());

                        //Se asocia un flujo de un objeto con el inputstream
                        ObjectInput OI = new ObjectInputStream(IS);

                        Nuevo();
                        //Se lee un double y convertimos
                        num_version = (Double)OI.readObject();
                        //Se lee un int y convertimos en Elementos
                        int numFiguras = (Integer)OI.readObject();

                        //Se lee linea a linea y se construyen las figuras
                        int contador=0;
                        for(int j=0;j<numFiguras;j++)
                        {
                            //el numero de atributos de la figura
                            int numAtributos=(Integer)OI.readObject();
                            Vector vectorAtributos=new Vector();

                            for(int k=0;k<numAtributos;k++)
                            {
                                AtributoUML a=(AtributoUML)OI.readObject();
                                vectorAtributos.add(a);
                            }

                            //el numero de metodos de la figura
                            int numMetodos=(Integer)OI.readObject();
                            Vector vectorMetodos=new Vector();

                            for(int k=0;k<numMetodos;k++)
                            {

                                //el numero de parametros del metodo
                                int numParametros=(Integer)OI.readObject();
                                Vector vectorParametros=new Vector();

                                for(int i=0;i<numParametros;i++)
                                {
                                    ParametroUML p=(ParametroUML)OI.readObject();
                                    vectorParametros.add(p);
                                }

                                MetodoUML m=(MetodoUML)OI.readObject();
                                //asigna los parametros recibidos
                                m.actualizarParametros(vectorParametros);

                                vectorMetodos.add(m);
                            }

                            //obtiene la instancia de una figura
                            Figura f=(Figura) OI.readObject();
                            if(f.identificadorUML>contador)
                                contador=f.identificadorUML;

                            //Se etablecen los atributos calculado
                            f.actualizarAtributos(vectorAtributos);
                            f.actualizarMetodos(vectorMetodos);

                            //Se agrega la figura correspondiente
                            Figura.AgnadeFigura(f);
                        }

                        int numConectores=(Integer)OI.readObject();
                        contador=0;
                        //Se lee linea a linea y se construyen los conectores
                        for(int j=0;j<numConectores;j++)
                        {
                            Vector pI=new Vector();

                            int numPuntos=(Integer)OI.readObject();
                            for(int i=0;i<numPuntos;i++)
                            {
                                Punto p=(Punto)OI.readObject();
                                pI.add(p);
                            }

                            ConectorUML c=(ConectorUML)OI.readObject();
                            if(c.identificador()>contador)
                                contador=c.identificador();

                            c.actualizarPuntosIntermedios(pI);

                            ConectorUML.AgnadeConector(c);
                        }
                        //Se actualiza el numero de conectores creados
                        ConectorUML.contador(contador+1);

                        int numDominios=(Integer)OI.readObject();
                        //Se lee linea a linea y se construyen los dominios
                        for(int j=0;j<numDominios;j++)
                        {
                            Dominio d=(Dominio)OI.readObject();
                            d.AgnadeDominio();
                        }

                        //Recargar la tabla de dominios
                        VDominios.LDominios.Recargar();

                        //Preferencias de usuario
                        Preferencias p=(Preferencias)OI.readObject();

                        VPrincipal.Preferencias.Inicializar(p);

                        //Se cierra el flujo y, por lo tanto, el acceso al archivo
                        OI.close();

                        JOptionPane.showMessageDialog(null,Messages.get("archivo.msg.cargar_exito"),Messages.get("archivo.titulo.cargado"),JOptionPane.INFORMATION_MESSAGE);

                        PanelDeUML.cambios(false);
                        ficheroUML=dialogoCargar.getSelectedFile();
                        String s=(String)ficheroUML.getName();
                        VPrincipal.definirTitulo(s);
                    }
                    catch(Exception excepcion)
                    {
                        JOptionPane.showMessageDialog(null,Messages.get("archivo.msg.error_cargar"),Messages.get("archivo.titulo.error"),JOptionPane.ERROR_MESSAGE);
                    }
                }
            }
        }
}
