/*
 * Saves and resets the diagrams of the three editors, chosen by GUIPaneles.panelSeleccionado: 1 is
 * the star editor, 2 is UML and 3 is entity-relationship (ER). Nuevo clears the shared static
 * model and the panel state of the active editor. GuardarComo asks for a target through a file
 * dialog and keeps the choice in a static field. It then calls GuardarER, GuardarERX or
 * GuardarEstrella, which write the model to one ObjectOutputStream in a fixed order that a reader
 * must follow exactly. The chosen files and the last-used directory are static, so they persist
 * across calls until Nuevo clears them.
 */
package welbeVan;
import gui.DocumentTabPanel;
import gui.GUIExampleFileFilter;
import gui.GUIImprimir;
import gui.GUIPaneles;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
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
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.Vector;
import javax.imageio.ImageIO;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

import paneles.PanelDeDibujo;
import paneles.PanelDeEstrella;
import paneles.PanelDeTablas;
import paneles.PanelDeUML;
import ventanas.VAmpliar;
import ventanas.VDominios;
import ventanas.VExportarSQL;
import ventanas.VNormalizacion;
import ventanas.VPrincipal;

/**
 * Clase para operaciones con archivos
 *
 * Holds only static members, so every export reads the global model and preferences directly
 * rather than taking them as arguments.
 */
//-----------------------------------------------------------------------------
public class Archivo {
  // VARIABLES ------------------------------------------------------------//

  /**
   * Si es true, se ignora el filtro de subpagina y se exporta el almacen completo.
   * Set to true only around the tranformacion call in generarSQLAlmacenString, so code that
   * reads this flag can tell a whole-warehouse export from a single-sheet one.
   */
  public static boolean exportandoAlmacenCompleto=false;

  //Fichero asociado a cada tipo de diagrama
  /*
   * Each field is null until a file is known, and null makes Guardar call GuardarComo.
   */
  /**
   * Current ER target file. It is null until GuardarComo picks one or after Nuevo on the ER panel,
   * and GuardarER and GuardarERX read it without a null check.
   */
  private static File ficheroER=null;
  /**
   * Current star-diagram target file. GuardarComo sets it, GuardarEstrella reads it, and Nuevo
   * clears it on panel 1.
   * ficheroEstrella is also overwritten with the .dwh file after a successful save, so both
   * fields then point at the same file.
   */
  private static File ficheroEstrella=null;
  /**
   * Current UML target file. GuardarComo sets it and Nuevo clears it on panel 2.
   */
  private static File ficheroUML=null;
  /**
   * Only Nuevo touches this here, clearing it together with the star file when panel 1 is reset.
   * Set only by escribirDWH after a successful write; GuardarDWH uses it to preselect the last
   * saved file in the dialog.
   */
  private static File ficheroDWH=null;
  /**
   * Relative folder name ending in the platform separator, for example "ejemplos/" on Unix. It is
   * used as the dialog start until a save has recorded a real directory.
   */
  public final static String CARPETA_EJEMPLOS="ejemplos"+System.getProperty("file.separator");
  /** 1 si queremos ampliar el diagrama antes de imprimir. */
  public static int ampliar=0;

  private static int versionCompilacion=1;
  /**
   * Reset to false at the start of every GuardarComo and set true only when the file dialog itself
   * is dismissed, so callers can tell a cancelled dialog from a completed one.
   */
  private static boolean canceladoGuardar=false;
  /**
   * Absolute path of the folder of the last chosen save file, or null before any successful
   * choice.
   */
  private static String ultimoDirectorio=null;

  // MÉTODOS --------------------------------------------------------------//

  /**
   * Returns the remembered folder if there is one, otherwise CARPETA_EJEMPLOS. The latter is
   * relative, so the file chooser resolves it against the process working directory.
   */
  public static String obtenerDirectorioInicial(){
    if(ultimoDirectorio!=null)return ultimoDirectorio;
    return CARPETA_EJEMPLOS;
  }

  /**
   * Records the parent folder of a chosen file for the next dialog. A null file, a bare name with
   * no parent, or a parent that does not exist leaves the previous value unchanged, so typing
   * "nuevo/x.dgrx" into a missing folder does not move the start point.
   */
  public static void actualizarUltimoDirectorio(File archivo){
    if(archivo!=null){
      File directorio=archivo.getParentFile();
      if(directorio!=null&&directorio.exists()){
        ultimoDirectorio=directorio.getAbsolutePath();
      }
    }
  }

  /**
   * Clears the figures shared by every editor first, then resets only the active panel's own
   * collections, lists, flags and target file. A panel number other than 1, 2 or 3 clears just the
   * figures and the title.
   */
  public static void Nuevo(){
      Figura.BorrarTodos();
      VPrincipal.definirTitulo("");
      if(GUIPaneles.panelSeleccionado==GUIPaneles.IndiceEstrella){
          // Star panel: connectors, domains and the domain list go, the changed flag is reset so
          // no unsaved-work state remains, and both star files are dropped so the next save must
          // ask for a name again.
          ConectorEstrella.BorrarTodos();
          Dominio.BorrarTodos();
          VDominios.LDominios.Limpiar();
          PanelDeEstrella.cambios=false;
          PanelDeEstrella.prueba=null;
          PanelDeEstrella.reiniciarVariables();
          VPrincipal.habilitarTransformar(false);
          VPrincipal.habilitarDeshacerRepetir();
          ficheroEstrella=null;
          ficheroDWH = null;
          // The tab container may not exist yet, hence the guard before refreshing the active tab
          // title.
          if(GUIPaneles.tabsEstrella!=null){
            GUIPaneles.tabsEstrella.actualizarTituloPestanyaActiva();
          }
      }else if(GUIPaneles.panelSeleccionado==GUIPaneles.IndiceModelo){
          // ER panel: besides the diagram objects, the four dependency lists get fresh Vectors
          // instead of being cleared. Any other holder of the old Vector objects keeps the old
          // contents.
          Conector.BorrarTodos();
          Dominio.BorrarTodos();
          Relacion.BorrarTodos();
          Atributo.BorrarTodos();
          Dependencia.dependenciasER=new Vector();
          Dependencia.dependencias=new Vector();
          Dependencia.dependenciasMER=new Vector();
          Dependencia.dependenciasM=new Vector();
          // The derived relational view is emptied too: the tables tab is deactivated and its
          // relation, attribute, foreign-key and SQL panes are wiped.
          GUIPaneles.Paneles.ActivarTablas(false);
          GUIPaneles.PTablas.LRelaciones.Limpiar();
          GUIPaneles.PTablas.LAtributos.Limpiar();
          GUIPaneles.PTablas.LAjenas.Limpiar();
          GUIPaneles.PTablas.PanelSQL.BorrarPanel();
          VDominios.LDominios.Limpiar();
          VPrincipal.habilitarTransformar(false);
          VPrincipal.habilitarDeshacerRepetir();


          PanelDeDibujo.cambios=false;
          PanelDeDibujo.prueba=null;
          PanelDeDibujo.seleccionado=-1;
          PanelDeDibujo.seleccionados=new Vector();
          PanelDeDibujo.seleccionadosC=new Vector();
          ficheroER=null;
          if(GUIPaneles.tabsER!=null){
            GUIPaneles.tabsER.actualizarTituloPestanyaActiva();
          }
      }else if(GUIPaneles.panelSeleccionado==GUIPaneles.IndiceUML){
          // UML panel: there is no tab title refresh here, unlike the other two branches.
          ConectorUML.BorrarTodos();
          Dominio.BorrarTodos();
          PanelDeUML.reiniciarVariables();
          VDominios.LDominios.Limpiar();
          VPrincipal.habilitarTransformar(false);
          VPrincipal.habilitarDeshacerRepetir();
          PanelDeUML.cambios(false);
          PanelDeUML.prueba=null;
          ficheroUML=null;
      }
  }

  /**
   * Runs a save dialog for the active panel, stores the chosen file in that panel's static field,
   * remembers its folder, shows the name with its extension in the window title and then writes
   * the file. Nothing is written when the dialog is cancelled.
   */
  public static void GuardarComo(){
    canceladoGuardar=false;
    if(GUIPaneles.panelSeleccionado==GUIPaneles.IndiceModelo){
      // The ER dialog offers exactly two filters and hides "All files", so the filter active on
      // approval identifies which format to write.
      JFileChooser dialogoGuardar=new JFileChooser(obtenerDirectorioInicial());
      GUIExampleFileFilter filterAntiguo = new GUIExampleFileFilter();
      GUIExampleFileFilter filterNuevo = new GUIExampleFileFilter();

      filterAntiguo.addExtension("dgr");
      filterAntiguo.setDescription(Messages.get("archivo.filtro.dgr"));
      dialogoGuardar.addChoosableFileFilter(filterAntiguo);

      filterNuevo.addExtension("dgrx");
      filterNuevo.setDescription(Messages.get("archivo.filtro.dgrx"));
      dialogoGuardar.addChoosableFileFilter(filterNuevo);

      // The newer dgrx format is preselected.
      dialogoGuardar.setFileFilter(filterNuevo);
      dialogoGuardar.setDialogTitle(Messages.get("archivo.titulo.guardar_er"));
      dialogoGuardar.setAcceptAllFileFilterUsed(false);
      int opcion=dialogoGuardar.showSaveDialog(null);
      if(opcion==dialogoGuardar.APPROVE_OPTION){
          ficheroER=dialogoGuardar.getSelectedFile();
          actualizarUltimoDirectorio(ficheroER);
          String path=ficheroER.getAbsolutePath();
          String s=ficheroER.getName();
          // El formato seleccionado es el antiguo?
          if(filterAntiguo==dialogoGuardar.getFileFilter()){
            Object[] m = {Messages.get("archivo.msg.formato_obsoleto")};
            int opcion2=JOptionPane.showConfirmDialog(null,m,Messages.get("archivo.titulo.guardar_compatibilidad"), JOptionPane.OK_CANCEL_OPTION);
            // Only an explicit OK writes the old format. Declining or closing the prompt discards
            // the chosen file and reports that nothing was saved, but canceladoGuardar stays
            // false.
            if(opcion2==JOptionPane.OK_OPTION){
              // Se guarda en el formato antiguo
              if(s.endsWith(".dgr"))VPrincipal.definirTitulo(s);
              else{
                VPrincipal.definirTitulo(s+".dgr");
                // The extension is added to the stored File, so a user entry of "modelo" becomes
                // "modelo.dgr" both in the title and on disk.
                path=path+".dgr";
                ficheroER=new File(path);
              }
              GuardarER();
            }else{
              // Se cancela el guardado
              ficheroER=null;
              JOptionPane.showMessageDialog(null,Messages.get("archivo.msg.no_guardado"),Messages.get("archivo.titulo.no_guardado"),JOptionPane.INFORMATION_MESSAGE);
            }
          }
          // El formato seleccionado es el nuevo?
          else if(filterNuevo==dialogoGuardar.getFileFilter()){
            // Same normalisation for dgrx: for example "esquema" is stored as "esquema.dgrx"
            // before GuardarERX runs.
            if(s.endsWith(".dgrx"))VPrincipal.definirTitulo(s);
            else{
              VPrincipal.definirTitulo(s+".dgrx");
              path=path+".dgrx";
              ficheroER=new File(path);
            }
            GuardarERX();
          }
      }else{
        // Se ha cancelado la operacion de guardado
        canceladoGuardar=true;
      }
    }else if(GUIPaneles.panelSeleccionado==GUIPaneles.IndiceEstrella){
      JFileChooser dialogoGuardar=new JFileChooser(obtenerDirectorioInicial());
      GUIExampleFileFilter filter = new GUIExampleFileFilter();
      filter.addExtension("eee");
      filter.setDescription(Messages.get("archivo.filtro.eee"));
      dialogoGuardar.setFileFilter(filter);
      dialogoGuardar.setDialogTitle(Messages.get("archivo.titulo.guardar_estrella"));
      int opcion=dialogoGuardar.showSaveDialog(null);
      if(opcion==dialogoGuardar.APPROVE_OPTION){
          ficheroEstrella=dialogoGuardar.getSelectedFile();
          actualizarUltimoDirectorio(ficheroEstrella);
          String s=ficheroEstrella.getName();
          // Only the title gets the extension here; ficheroEstrella keeps the typed name, and
          // GuardarEstrella appends ".eee" when it opens the stream. For example, "ventas" shows
          // as "ventas.eee" and is written to "ventas.eee".
          if(s.endsWith(".eee"))VPrincipal.definirTitulo(s);
          else VPrincipal.definirTitulo(s+".eee");
          GuardarEstrella();
      }else{
        // Se ha cancelado la operacion de guardado
        canceladoGuardar=true;
      }
    }else if(GUIPaneles.panelSeleccionado==GUIPaneles.IndiceUML){
      JFileChooser dialogoGuardar=new JFileChooser(obtenerDirectorioInicial());
      GUIExampleFileFilter filter = new GUIExampleFileFilter();
      filter.addExtension("uml");
      filter.setDescription(Messages.get("archivo.filtro.uml"));
      dialogoGuardar.setFileFilter(filter);
      dialogoGuardar.setDialogTitle(Messages.get("archivo.titulo.guardar_uml"));
      int opcion=dialogoGuardar.showSaveDialog(null);
      if(opcion==dialogoGuardar.APPROVE_OPTION){
          ficheroUML=dialogoGuardar.getSelectedFile();
          actualizarUltimoDirectorio(ficheroUML);
          String s=ficheroUML.getName();
          // As with the star file, ficheroUML keeps the name exactly as typed; only the title
          // shows ".uml".
          if(s.endsWith(".uml"))VPrincipal.definirTitulo(s);
          else VPrincipal.definirTitulo(s+".uml");
          GuardarUML();
      }else{
        // Se ha cancelado la operacion de guardado
        canceladoGuardar=true;
      }
    }
  }

  /**
   * Writes the ER model in the older layout with no version header. Each group starts with an
   * Integer count followed by its items, so the reader knows how many objects to read. Any
   * exception from opening or writing shows a generic error dialog and leaves the changed flag
   * untouched.
   */
  public static void GuardarER(){
      OutputStream OS=null;
      try{
          ObjectOutput OO;
          String s=ficheroER.getName();
          // A file already ending in ".dgr" is opened as-is. Otherwise the extension is appended
          // to the File's path string.
          if(s.endsWith(".dgr"))OS= new FileOutputStream(ficheroER);
          else OS= new FileOutputStream(ficheroER+".dgr");
          OO= new ObjectOutputStream(OS);

          // The count is boxed to Integer by writeObject; the reader must read it back as an
          // object, not with readInt.
          OO.writeObject(Figura.numeroDeFiguras());
          for(int i=0;i<Figura.numeroDeFiguras();i++){
              Figura f=(Figura)Figura.VerFigura(i);
              // Each candidate key is written as a nested list: the number of candidates, then for
              // each one its size and its elements. For example, candidates [[a],[b,c]] produce 2,
              // 1, a, 2, b, c.
              OO.writeObject(f.candidatas.size());
              for(int j=0;j<f.candidatas.size();j++){
                Vector v=(Vector)f.candidatas.elementAt(j);
                OO.writeObject(v.size());
                for(int k=0;k<v.size();k++){
                  OO.writeObject(v.elementAt(k));
                }
              }
              // The figure is serialised with an empty candidatas so its keys are stored only in
              // the flattened form above. The real Vector is put back right after, so the
              // in-memory model is unchanged once the write completes.
              Vector aux=(Vector)f.candidatas.clone();
              f.candidatas=new Vector();
              OO.writeObject(f);
              f.candidatas=aux;
          }
          // Figure restrictions are written next, then relation restrictions, each as a count
          // followed by the items.
          OO.writeObject(Figura.NumeroDeRestricciones());
          for(int i=0;i<Figura.NumeroDeRestricciones();i++){
              OO.writeObject(Figura.VerRestriccion(i));
          }
          OO.writeObject(Relacion.numeroDeRestricciones());
          for(int i=0;i<Relacion.numeroDeRestricciones();i++){
              OO.writeObject(Relacion.VerRestriccion(i));
          }
          OO.writeObject(Conector.numeroDeConectores());
          for(int i=0;i<Conector.numeroDeConectores();i++){
              Conector c=(Conector)Conector.VerConector(i);
              // Connector bend points are written one by one before the connector. The connector
              // itself goes out with an empty puntosIntermedios, which is restored afterwards, on
              // the same pattern as candidatas.
              OO.writeObject(c.numeroDePuntos());
              for(int j=0;j<c.numeroDePuntos();j++){
                  OO.writeObject(c.VerPunto(j));
              }
              Vector aux=(Vector)c.puntosIntermedios.clone();
              c.puntosIntermedios=new Vector();
              OO.writeObject(c);
              c.puntosIntermedios=aux;
          }
          // Domains have no nested collection to detach and are written whole.
          OO.writeObject(Dominio.numeroDeDominios());
          for(int i=0;i<Dominio.numeroDeDominios();i++){
              Dominio d=(Dominio)Dominio.VerDominio(i);
              OO.writeObject(d);
          }
          OO.writeObject(Relacion.numeroDeRelaciones());
          for(int i=0;i<Relacion.numeroDeRelaciones();i++){
              Relacion r=(Relacion)Relacion.VerRelacion(i);
              // For each relation, its attributes and then its foreign keys are written
              // individually. The relation object follows with both vectors temporarily emptied.
              // ObjectOutputStream writes any object reached again in the same stream as a
              // back-reference, so instances shared between these groups come back as shared
              // instances.
              OO.writeObject(r.numeroDeAtributos());
              for(int j=0;j<r.numeroDeAtributos();j++){
                  OO.writeObject(r.VerAtributo(j));
              }
              OO.writeObject(r.numeroDeAjenas());
              for(int j=0;j<r.numeroDeAjenas();j++){
                  OO.writeObject(r.VerAjena(j));
              }
              Vector aux1=(Vector)r.atributos.clone();
              r.atributos=new Vector();
              Vector aux2=(Vector)r.ajenas.clone();
              r.ajenas=new Vector();
              OO.writeObject(r);
              r.atributos=aux1;
              r.ajenas=aux2;
          }
          // Each dependency is stored only as its left side X and right side Y, each a size
          // followed by elements; the Dependencia objects themselves are not serialised.
          // dependenciasER is written first, then dependenciasMER.
          OO.writeObject(Dependencia.dependenciasER.size());
          for(int j=0;j<Dependencia.dependenciasER.size();j++){
              Dependencia d=(Dependencia)Dependencia.dependenciasER.elementAt(j);
              OO.writeObject(d.X.size());
              for(int k=0;k<d.X.size();k++)OO.writeObject(d.X.elementAt(k));
              OO.writeObject(d.Y.size());
              for(int k=0;k<d.Y.size();k++)OO.writeObject(d.Y.elementAt(k));
          }
          OO.writeObject(Dependencia.dependenciasMER.size());
          for(int j=0;j<Dependencia.dependenciasMER.size();j++){
              Dependencia d=(Dependencia)Dependencia.dependenciasMER.elementAt(j);
              OO.writeObject(d.X.size());
              for(int k=0;k<d.X.size();k++)OO.writeObject(d.X.elementAt(k));
              OO.writeObject(d.Y.size());
              for(int k=0;k<d.Y.size();k++)OO.writeObject(d.Y.elementAt(k));
          }

          // Preferences are always the last object, after every model group.
          OO.writeObject(VPrincipal.Preferencias);
          OO.close();
          JOptionPane.showMessageDialog(null,Messages.get("archivo.msg.guardado_exito"),Messages.get("archivo.titulo.guardado"),JOptionPane.INFORMATION_MESSAGE);
          // The changed flag is cleared and the tab notified only after close succeeds, so a
          // failed save still counts as unsaved.
          PanelDeDibujo.cambios=false;
          if(GUIPaneles.tabsER!=null){
            GUIPaneles.tabsER.notificarArchivoGuardado();
          }
      }catch(Exception excepcion){
          try{if(OS!=null)OS.close();}catch(Exception e){}
          JOptionPane.showMessageDialog(null,Messages.get("archivo.msg.error_guardar"),Messages.get("archivo.titulo.error"),JOptionPane.ERROR_MESSAGE);
      }
  }

  /**
   * Same layout as GuardarER with two differences. The stream starts with
   * VPrincipal.versionCompilacionER() so a reader can tell format revisions apart, and each figure
   * carries its exclusion list right after its candidate keys.
   */
  public static void GuardarERX(){
      OutputStream OS=null;
      try{
        ObjectOutput OO;
        String s=ficheroER.getName();
        // A name already ending in ".dgrx" is used unchanged; otherwise ".dgrx" is appended to the
        // path when opening.
        if(s.endsWith(".dgrx"))OS= new FileOutputStream(ficheroER);
        else OS= new FileOutputStream(ficheroER+".dgrx");
        OO= new ObjectOutputStream(OS);

        OO.writeObject(VPrincipal.versionCompilacionER());
        OO.writeObject(Figura.numeroDeFiguras());
        for(int i=0;i<Figura.numeroDeFiguras();i++){
          Vector auxExclusion=null;
          Figura f=(Figura)Figura.VerFigura(i);
          OO.writeObject(f.candidatas.size());
          for(int j=0;j<f.candidatas.size();j++){
            Vector v=(Vector)f.candidatas.elementAt(j);
            OO.writeObject(v.size());
            for(int k=0;k<v.size();k++){
              OO.writeObject(v.elementAt(k));
            }
          }
          // Hay exclusion?
          if(!f.hayExclusion()){
            OO.writeObject(0);
          }else{
            OO.writeObject(f.numExclusiones());
            for(int j=0;j<f.numExclusiones();j++){
              OO.writeObject(f.verExclusion(j));
            }
            auxExclusion=(Vector)f.ClonarExclusion();
          }
          Vector aux=(Vector)f.candidatas.clone();
          // Both the exclusion list and candidatas are detached before writing the figure and
          // reattached after. auxExclusion stays null when there was no exclusion, and that null
          // is what gets reassigned afterwards.
          f.asignarCExclusion(new Vector());
          f.candidatas=new Vector();
          OO.writeObject(f);
          f.candidatas=aux;
          f.asignarCExclusion(auxExclusion);
        }
        OO.writeObject(Figura.NumeroDeRestricciones());
        for(int i=0;i<Figura.NumeroDeRestricciones();i++){
          OO.writeObject(Figura.VerRestriccion(i));
        }
        OO.writeObject(Relacion.numeroDeRestricciones());
        for(int i=0;i<Relacion.numeroDeRestricciones();i++){
          OO.writeObject(Relacion.VerRestriccion(i));
        }
        // From here on the order matches GuardarER exactly: restrictions, connectors, domains,
        // relations, both dependency lists, then preferences.
        OO.writeObject(Conector.numeroDeConectores());
        for(int i=0;i<Conector.numeroDeConectores();i++){
          Conector c=(Conector)Conector.VerConector(i);
          OO.writeObject(c.numeroDePuntos());
          for(int j=0;j<c.numeroDePuntos();j++){
            OO.writeObject(c.VerPunto(j));
          }
          Vector aux=(Vector)c.puntosIntermedios.clone();
          c.puntosIntermedios=new Vector();
          OO.writeObject(c);
          c.puntosIntermedios=aux;
        }
        OO.writeObject(Dominio.numeroDeDominios());
        for(int i=0;i<Dominio.numeroDeDominios();i++){
          Dominio d=(Dominio)Dominio.VerDominio(i);
          OO.writeObject(d);
        }
        OO.writeObject(Relacion.numeroDeRelaciones());
        for(int i=0;i<Relacion.numeroDeRelaciones();i++){
          Relacion r=(Relacion)Relacion.VerRelacion(i);
          OO.writeObject(r.numeroDeAtributos());
          for(int j=0;j<r.numeroDeAtributos();j++){
            OO.writeObject(r.VerAtributo(j));
          }
          OO.writeObject(r.numeroDeAjenas());
          for(int j=0;j<r.numeroDeAjenas();j++){
            OO.writeObject(r.VerAjena(j));
          }
          Vector aux1=(Vector)r.atributos.clone();
          r.atributos=new Vector();
          Vector aux2=(Vector)r.ajenas.clone();
          r.ajenas=new Vector();
          OO.writeObject(r);
          r.atributos=aux1;
          r.ajenas=aux2;
        }
        OO.writeObject(Dependencia.dependenciasER.size());
        for(int j=0;j<Dependencia.dependenciasER.size();j++){
          Dependencia d=(Dependencia)Dependencia.dependenciasER.elementAt(j);
          OO.writeObject(d.X.size());
          for(int k=0;k<d.X.size();k++)OO.writeObject(d.X.elementAt(k));
          OO.writeObject(d.Y.size());
          for(int k=0;k<d.Y.size();k++)OO.writeObject(d.Y.elementAt(k));
        }
        OO.writeObject(Dependencia.dependenciasMER.size());
        for(int j=0;j<Dependencia.dependenciasMER.size();j++){
          Dependencia d=(Dependencia)Dependencia.dependenciasMER.elementAt(j);
          OO.writeObject(d.X.size());
          for(int k=0;k<d.X.size();k++)OO.writeObject(d.X.elementAt(k));
          OO.writeObject(d.Y.size());
          for(int k=0;k<d.Y.size();k++)OO.writeObject(d.Y.elementAt(k));
        }

        OO.writeObject(VPrincipal.Preferencias);
        OO.close();
        JOptionPane.showMessageDialog(null,Messages.get("archivo.msg.guardado_exito"),Messages.get("archivo.titulo.guardado"),JOptionPane.INFORMATION_MESSAGE);
        PanelDeDibujo.cambios=false;
        if(GUIPaneles.tabsER!=null){
          GUIPaneles.tabsER.notificarArchivoGuardado();
        }
      }catch(Exception excepcion){
        try{if(OS!=null)OS.close();}catch(Exception e){}
        JOptionPane.showMessageDialog(null,Messages.get("archivo.msg.error_guardar"),Messages.get("archivo.titulo.error"),JOptionPane.ERROR_MESSAGE);
      }
  }

  /**
   * Writes the star diagram: a version header from VPrincipal.versionCompilacionEstrella(), then
   * the figures, star connectors, domains and preferences. Each nested collection is written
   * before its owner, and the owner is written with that collection emptied.
   */
  public static void GuardarEstrella(){
      OutputStream OS=null;
      try{
          ObjectOutput OO;
          String s=ficheroEstrella.getName();
          // A name without ".eee", as GuardarComo leaves it, gets the extension appended here.
          if(s.endsWith(".eee"))OS= new FileOutputStream(ficheroEstrella);
          else OS= new FileOutputStream(ficheroEstrella+".eee");
          OO= new ObjectOutputStream(OS);

          OO.writeObject(VPrincipal.versionCompilacionEstrella());
          OO.writeObject(Figura.numeroDeFiguras());
          for(int i=0;i<Figura.numeroDeFiguras();i++){
              Figura f=(Figura)Figura.VerFigura(i);
              // Per figure: its keys, its degenerate dimensions and its data, each as a count
              // followed by the objects, and finally the figure itself.
              OO.writeObject(f.NumeroClaves());
              for(int j=0;j<f.NumeroClaves();j++){
                Clave c=(Clave)f.VerClave(j);
                OO.writeObject(c.restriccionesSize());
                // The restrictions are copied before the key is stripped so they can be put back
                // after it is written. The key's restriction count comes first, so a reader can
                // reattach each group to the key that follows it.
                Vector auxLRestricciones=(Vector)c.clonarRestricciones();
                for(int k=0;k<c.restriccionesSize();k++){
                  Restriccion r=(Restriccion)c.restriccionAt(k);
                  OO.writeObject(r);
                }
                c.actualizarRestricciones(new Vector());  // Guardamos una clave sin sus restricciones
                OO.writeObject(c);
                c.actualizarRestricciones(auxLRestricciones);  // Rehacemos la clave real
              }
              // Degenerate dimensions have no detached contents and are written whole. They are
              // not removed from the figure below, unlike keys and data.
              OO.writeObject(f.NumeroDD());
              for(int j=0;j<f.NumeroDD();j++){
                DimensionDegenerada d=(DimensionDegenerada)f.VerDD(j);
                OO.writeObject(d);
              }
              OO.writeObject(f.NumeroDatos());
              for(int j=0;j<f.NumeroDatos();j++){
                Dato d=(Dato)f.VerDato(j);
                OO.writeObject(d);
              }
              // Keys and data were already written above, so the figure is serialised with both
              // emptied and then given its real lists back.
              Vector auxLClaves=(Vector)f.ClonarClaves();
              Vector auxLDatos=(Vector)f.ClonarDatos();
              f.ActualizarClaves(new Vector());  // Guardamos una figura sin sus claves
              f.ActualizarDatos(new Vector());   // ni datos
              OO.writeObject(f);
              f.ActualizarClaves(auxLClaves);  // Rehacemos la figura real
              f.ActualizarDatos(auxLDatos);
          }
          // Star connectors use accessor methods rather than a field, but follow the same
          // bend-point pattern as the ER connectors: points first, then the connector with an
          // empty point list, then restore.
          OO.writeObject(ConectorEstrella.numeroDeConectores());
          for(int i=0;i<ConectorEstrella.numeroDeConectores();i++){
              ConectorEstrella c=(ConectorEstrella)ConectorEstrella.VerConector(i);
              OO.writeObject(c.numeroDePuntos());
              for(int j=0;j<c.numeroDePuntos();j++){
                  OO.writeObject(c.verPunto(j));
              }
              Vector aux=(Vector)c.puntosIntermedios().clone();
              c.newPuntosIntermedios(new Vector());
              OO.writeObject(c);
              c.newPuntosIntermedios(aux);
          }
          OO.writeObject(Dominio.numeroDeDominios());
          for(int i=0;i<Dominio.numeroDeDominios();i++){
              Dominio d=(Dominio)Dominio.VerDominio(i);
              OO.writeObject(d);
          }

          // Preferences close the stream, as in the ER formats.
          OO.writeObject(VPrincipal.Preferencias);

          OO.close();
          JOptionPane.showMessageDialog(null,Messages.get("archivo.msg.guardado_exito"),Messages.get("archivo.titulo.guardado"),JOptionPane.INFORMATION_MESSAGE);
          // Only after a successful close is the star panel marked unchanged and its tab told the
          // file was saved.
          PanelDeEstrella.cambios=false;
          if(GUIPaneles.tabsEstrella!=null){
            GUIPaneles.tabsEstrella.notificarArchivoGuardado();
          }
      }catch(Exception excepcion){
          try{if(OS!=null)OS.close();}catch(Exception e){}
          JOptionPane.showMessageDialog(null,Messages.get("archivo.msg.error_guardar"),Messages.get("archivo.titulo.error"),JOptionPane.ERROR_MESSAGE);
      }
  }

  /*
   * Saves the diagram of the selected panel to disk. GuardarUML writes one object stream: the
   * version, then the figures with their attributes and methods, then the connectors, the domains
   * and the user preferences. Each list is written as a count followed by its elements. Guardar
   * picks the save routine from GUIPaneles.panelSeleccionado and from whether a target file is
   * already set; with no file it falls back to GuardarComo. The static file fields hold one current
   * target per diagram kind.
   */
	/**
	 * The order of writes here is the file format, so a reader must consume objects in exactly
	 * this sequence. If ficheroUML is null, getName throws, and the catch shows the error dialog.
	 */
	public static void GuardarUML() {
		OutputStream OS = null;
		try {
			String s = ficheroUML.getName();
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
			try{if(OS!=null)OS.close();}catch(Exception e){}
			JOptionPane.showMessageDialog(null, Messages.get("archivo.msg.error_guardar"), Messages.get("archivo.titulo.error"), JOptionPane.ERROR_MESSAGE);
		}
	}

	public static void Guardar() {
		canceladoGuardar = false;
        if (GUIPaneles.panelSeleccionado == GUIPaneles.IndiceModelo) {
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
        } else if (GUIPaneles.panelSeleccionado == GUIPaneles.IndiceEstrella) {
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
        } else if (GUIPaneles.panelSeleccionado == GUIPaneles.IndiceUML) {
            if (Archivo.ficheroUML == null) {
                GuardarComo();
            } else {
                GuardarUML();
            }
        }
    }

    public static void Cargar()
        {
            boolean fallo=false;
            double num_version=0.0;

            if(GUIPaneles.panelSeleccionado==GUIPaneles.IndiceModelo)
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
                        InputStream IS = null;
                        try
                        {
                            //Se obtiene el flujo para leer del archivo
                            IS = new FileInputStream(dialogoCargar.getSelectedFile());

                            //Se asocia un flujo de un objeto con el inputstream
                            ObjectInput OI = AbrirFlujoFiltrado(IS);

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
                            try{if(IS!=null)IS.close();}catch(Exception e){}
                            JOptionPane.showMessageDialog(null,Messages.get("archivo.msg.error_cargar"),Messages.get("archivo.titulo.error"),JOptionPane.ERROR_MESSAGE);
                        }
                    }
                    else if(filterNuevo==dialogoCargar.getFileFilter())
                    {
                        InputStream IS = null;
                        try
                        {
                            //Se obtiene el flujo para leer del archivo
                            IS = new FileInputStream(dialogoCargar.getSelectedFile());

                            //Se asocia un flujo de un objeto con el inputstream
                            ObjectInput OI = AbrirFlujoFiltrado(IS);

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
                            try{if(IS!=null)IS.close();}catch(Exception e){}
                            JOptionPane.showMessageDialog(null,Messages.get("archivo.msg.error_cargar"),Messages.get("archivo.titulo.error"),JOptionPane.ERROR_MESSAGE);
                        }
                    }
                }
            }
            else if(GUIPaneles.panelSeleccionado==GUIPaneles.IndiceEstrella)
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
                    InputStream IS = null;
                    try
                    {
                        //Se obtiene el flujo para leer del archivo
                        IS = new FileInputStream(dialogoCargar.getSelectedFile());

                        //Se asocia un flujo de un objeto con el inputstream
                        ObjectInput OI = AbrirFlujoFiltrado(IS);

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
                            o=OI.readObject();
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
                        try{if(IS!=null)IS.close();}catch(Exception e){}
                        JOptionPane.showMessageDialog(null,Messages.get("archivo.msg.error_cargar"),Messages.get("archivo.titulo.error"),JOptionPane.ERROR_MESSAGE);
                    }
                }
            }
            else if(GUIPaneles.panelSeleccionado==GUIPaneles.IndiceUML)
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
                    InputStream IS = null;
                    try
                    {
                        //Se obtiene el flujo para leer del archivo
                        IS = new FileInputStream(dialogoCargar.getSelectedFile());

                        //Se asocia un flujo de un objeto con el inputstream
                        ObjectInput OI = AbrirFlujoFiltrado(IS);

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
                        String s=ficheroUML.getName();
                        VPrincipal.definirTitulo(s);
                    }
                    catch(Exception excepcion)
                    {
                        try{if(IS!=null)IS.close();}catch(Exception e){}
                        JOptionPane.showMessageDialog(null,Messages.get("archivo.msg.error_cargar"),Messages.get("archivo.titulo.error"),JOptionPane.ERROR_MESSAGE);
                    }
                }
            }
        }

public static void GuardarConfiguracion()
			{
			 JFileChooser dialogoGuardar= new JFileChooser(obtenerDirectorioInicial());
			 GUIExampleFileFilter filter= new GUIExampleFileFilter();
			 filter.addExtension("pre");
			filter.setDescription(Messages.get("archivo.filtro.pre_desc"));
			dialogoGuardar.setFileFilter(filter);
			dialogoGuardar.setDialogTitle(Messages.get("archivo.titulo.guardar_config"));
			//El valor devuelto por la funcion es un flag, que comparandolo con la constante APPROVE_OPTION sabemos si se ha pulsado "Aceptar" o "Cancelar" en el cuadro de dialogo
			if (dialogoGuardar.showSaveDialog(null)== JFileChooser.APPROVE_OPTION)
				{
				 actualizarUltimoDirectorio(dialogoGuardar.getSelectedFile());
				 OutputStream OS=null;
				 try
					{
					 File fi=dialogoGuardar.getSelectedFile();
					 String s=fi.getName();
					// Dependiendo de si hay o no .pre al final del nombre del fichero, lo añadimos o no
					 
					 if (s.endsWith(".pre")==true)
						 OS=new FileOutputStream (dialogoGuardar.getSelectedFile());
					 else
						 OS=new FileOutputStream (dialogoGuardar.getSelectedFile()+".pre"); 

					 ObjectOutput OO=new ObjectOutputStream(OS);
					 OO.writeObject(VPrincipal.Preferencias);
					 OO.close();
					 JOptionPane.showMessageDialog(null,Messages.get("archivo.msg.conf_guardada"),Messages.get("archivo.titulo.conf_guardada"),JOptionPane.INFORMATION_MESSAGE);
					}
				 catch(Exception excepcion)
					{try{if(OS!=null)OS.close();}catch(Exception e){}JOptionPane.showMessageDialog(null,Messages.get("archivo.msg.error_guardar"),Messages.get("archivo.titulo.error"),JOptionPane.ERROR_MESSAGE);}
				}
			}

public static void CargarConfiguracion()
			{
			 JFileChooser dialogoCargar= new JFileChooser(obtenerDirectorioInicial());
			 GUIExampleFileFilter filter= new GUIExampleFileFilter();
			 filter.addExtension("pre");
			 filter.setDescription(Messages.get("archivo.filtro.pre_desc"));
			 dialogoCargar.setFileFilter(filter);
			 dialogoCargar.setDialogTitle(Messages.get("archivo.titulo.cargar_config"));
			 if (dialogoCargar.showOpenDialog(null)==JFileChooser.APPROVE_OPTION)
				 {
				 actualizarUltimoDirectorio(dialogoCargar.getSelectedFile());
				 InputStream IS=null;
				 try
					{
					 IS=new FileInputStream (dialogoCargar.getSelectedFile());
					 ObjectInput OI = AbrirFlujoFiltrado(IS);
					 VPrincipal.Preferencias.Inicializar((Preferencias)OI.readObject());
					 OI.close();
					 JOptionPane.showMessageDialog(null,Messages.get("archivo.msg.conf_cargada"),Messages.get("archivo.titulo.conf_cargada"),JOptionPane.INFORMATION_MESSAGE);
					} 
				 catch(Exception excepcion)
					{try{if(IS!=null)IS.close();}catch(Exception e){}JOptionPane.showMessageDialog(null,Messages.get("archivo.msg.error_cargar"),Messages.get("archivo.titulo.error"),JOptionPane.ERROR_MESSAGE);}
				}
			}

/**
 * Genera el script SQL de las relaciones/tablas como String, sin abrir diálogos.
 *
 * @return El script SQL en texto, o un mensaje de error si no hay tablas que exportar.
 */
public static String generarSQLString()
{
    StringWriter sw = new StringWriter();
    PrintWriter pw = new PrintWriter(sw);
    if (GUIPaneles.panelSeleccionado == GUIPaneles.IndiceTabla)
        {
        if (Relacion.numeroDeRelaciones() == 0)
            return Messages.get("archivo.export.err_sql_tablas");
        Relacion.ExportarSQL(pw);
        }
    else if (GUIPaneles.panelSeleccionado == GUIPaneles.IndiceEstrella)
        {
        if (Figura.figurasEstrella == null || Figura.figurasEstrella.isEmpty())
            return Messages.get("archivo.export.err_sql_estrella_tablas");
        try { tranformacion(pw); }
        catch (Exception e) { return Messages.get("archivo.export.err_sql_estrella") + e.getMessage(); }
        }
    pw.flush();
    return sw.toString().trim();
}

public static void ExportarSQL() {
    if(GUIPaneles.panelSeleccionado==GUIPaneles.IndiceTabla) {
        if(Relacion.numeroDeRelaciones()==0) {
            JOptionPane.showMessageDialog(null, Messages.get("archivo.export.msg_no_tablas_sql"),
                    Messages.get("archivo.export.titulo_no_sql"), JOptionPane.WARNING_MESSAGE);
        } else {
            // Revisar atributos sin dominio/tipo
            if(Atributo.haySinTipo()) {
                List<String> sinTipo = Atributo.obtenerAtributosSinTipo();
                int rsp = JOptionPane.showConfirmDialog(
                        null,
                        Messages.get("archivo.msg.faltan_dominios", String.join(", ", sinTipo)),
                        Messages.get("archivo.export.titulo_atributos_sin_dominio"),
                        JOptionPane.YES_NO_OPTION,
                        JOptionPane.WARNING_MESSAGE);
                // Si responde "Sí" abrimos el diálogo de exportación; si responde "No" no hacemos nada
                if(rsp == JOptionPane.YES_OPTION) {
                    new VExportarSQL(null);
                }
            } else {
                new VExportarSQL(null);
            }
        }
    }
}

public static void DoExportarSQL()            //Exporta a un archivo de texto conteniendo el script SQL que forma las relaciones existentes
{ if (GUIPaneles.panelSeleccionado==GUIPaneles.IndiceTabla)
 {
 if (Relacion.numeroDeRelaciones()==0)
    JOptionPane.showMessageDialog(null,Messages.get("archivo.export.msg_no_tablas_sql"),Messages.get("archivo.export.titulo_no_sql"),JOptionPane.WARNING_MESSAGE);
 else
	{
	 JFileChooser dialogoGuardar= new JFileChooser(obtenerDirectorioInicial());
	 GUIExampleFileFilter filter= new GUIExampleFileFilter();
	 filter.addExtension("sql");
	 filter.setDescription(Messages.get("archivo.filtro.txt_desc"));
	 dialogoGuardar.setFileFilter(filter);
	 dialogoGuardar.setDialogTitle(Messages.get("archivo.titulo.exportar_sql"));
	 if (dialogoGuardar.showSaveDialog(null)==JFileChooser.APPROVE_OPTION)
		 {
		 actualizarUltimoDirectorio(dialogoGuardar.getSelectedFile());
		 PrintWriter OO=null;
		 try
			{
			 String s;
			 //	Dependiendo de si hay o no .sql al final del nombre del fichero, lo añadimos o no
			 File fi=dialogoGuardar.getSelectedFile();
			 s=fi.getName();
			 if (s.endsWith(".sql")==true)
				 {
				 OO=new PrintWriter(dialogoGuardar.getSelectedFile());
				 }
			 else
				 {
				 OO=new PrintWriter(dialogoGuardar.getSelectedFile()+".sql");
				 }
			// Convertimos el MER en un script SQL de creacion de tablas exportandolo al archivo pasado por OO (Print Writer)
			Relacion.ExportarSQL(OO);
			OO.close();
			JOptionPane.showMessageDialog(null, Messages.get("archivo.msg.script_exito"),Messages.get("archivo.titulo.script_exito"),JOptionPane.INFORMATION_MESSAGE);
			}
		 catch(Exception excepcion)
			{try{if(OO!=null)OO.close();}catch(Exception e){}JOptionPane.showMessageDialog(null,Messages.get("archivo.msg.error_exportar"),Messages.get("archivo.titulo.error"),JOptionPane.ERROR_MESSAGE);}
		}
   }
 }
}

public static void GuardarDominiosBinario()
			{if (GUIPaneles.panelSeleccionado==GUIPaneles.IndiceModelo)
			 {
			  JFileChooser dialogoGuardar= new JFileChooser(obtenerDirectorioInicial());
			  GUIExampleFileFilter filter= new GUIExampleFileFilter();
			  filter.addExtension("dom");
			  filter.setDescription(Messages.get("archivo.filtro.dom_desc"));
			  dialogoGuardar.setFileFilter(filter);
			  dialogoGuardar.setDialogTitle(Messages.get("archivo.titulo.guardar_dominios"));
			  if (dialogoGuardar.showSaveDialog(null)==JFileChooser.APPROVE_OPTION) 
				{
				 actualizarUltimoDirectorio(dialogoGuardar.getSelectedFile());
				 OutputStream OS=null;
				 try
					{
					 File fi=dialogoGuardar.getSelectedFile();
					 String s=fi.getName();
					 // Dependiendo de si hay o no .dom al final del nombre del fichero, lo añadimos o no
					 if (s.endsWith(".dom")==true)
						 OS=new FileOutputStream (dialogoGuardar.getSelectedFile());
					 else
						 OS=new FileOutputStream (dialogoGuardar.getSelectedFile()+".dom");  

					 ObjectOutput OO=new ObjectOutputStream (OS);
					 OO.writeObject(Dominio.numeroDeDominios());
					 for (int i=0;i<Dominio.numeroDeDominios();i++)
						 {
						 Dominio d=(Dominio)Dominio.VerDominio(i);
						 OO.writeObject(d);
						 }
					 OO.close();
					 JOptionPane.showMessageDialog(null,Messages.get("archivo.msg.dominios_guardados"),Messages.get("archivo.titulo.dominios_guardados"),JOptionPane.INFORMATION_MESSAGE);
					}
				 catch(Exception excepcion)
					{try{if(OS!=null)OS.close();}catch(Exception e){}JOptionPane.showMessageDialog(null,Messages.get("archivo.msg.error_guardar"),Messages.get("archivo.titulo.error"),JOptionPane.ERROR_MESSAGE);}
				}
			 }
			}

public static void CargarDominiosBinario()
			{if (GUIPaneles.panelSeleccionado==GUIPaneles.IndiceModelo)
			 {
			 JFileChooser dialogoCargar= new JFileChooser(obtenerDirectorioInicial());
			 GUIExampleFileFilter filter= new GUIExampleFileFilter();
			 filter.addExtension("dom");
			 filter.setDescription(Messages.get("archivo.filtro.dom_desc"));
			 dialogoCargar.setFileFilter(filter);
			 dialogoCargar.setDialogTitle(Messages.get("archivo.titulo.cargar_dominios"));
			 if (dialogoCargar.showOpenDialog(null)==JFileChooser.APPROVE_OPTION) 
				{
				 actualizarUltimoDirectorio(dialogoCargar.getSelectedFile());
				 InputStream IS=null;
				 try
					{
					 IS=new FileInputStream (dialogoCargar.getSelectedFile());
					 ObjectInput OI = AbrirFlujoFiltrado(IS);
					 int num=(Integer)OI.readObject();
					 for (int j=0;j<num;j++)
						{
						Dominio d=(Dominio)OI.readObject();
						d.AgnadeDominio();
						}
					 VDominios.LDominios.Recargar();
					 OI.close();
					 JOptionPane.showMessageDialog(null,Messages.get("archivo.msg.dominios_cargados"),Messages.get("archivo.titulo.dominios_cargados"),JOptionPane.INFORMATION_MESSAGE);
					 PanelDeDibujo.cambios=true;
					}
				catch(Exception excepcion) 
					{try{if(IS!=null)IS.close();}catch(Exception e){}JOptionPane.showMessageDialog(null,Messages.get("archivo.msg.error_cargar"),Messages.get("archivo.titulo.error"),JOptionPane.ERROR_MESSAGE);}
				}
			 }
			}
		
public static void Imprimir()                  //Se imprime el diagrama
			{int ancho=0,alto=0;
			 Figura f;
			 for (int i=0;i<Figura.numeroDeFiguras();i++)
				{f=(Figura) Figura.VerFigura(i);
				 if ((f.x+f.ancho/2)>ancho)
					 ancho=f.x+f.ancho/2;
				 if ((f.y+f.alto/2)>alto)
					 alto=f.y+f.alto/2;
				}
			 if ((ancho>VPrincipal.Preferencias.tamagnoX)||(alto>VPrincipal.Preferencias.tamagnoY))
				{ampliar=0;
				 new VAmpliar(null);
				 if (ampliar==1)
					{if (ancho>VPrincipal.Preferencias.tamagnoX)
						 VPrincipal.Preferencias.tamagnoX=ancho;
					 if (alto>VPrincipal.Preferencias.tamagnoY)
						 VPrincipal.Preferencias.tamagnoY=alto;

					 GUIPaneles.PDiagrama.repaint();
					}
				}
			 JOptionPane.showMessageDialog(null,Messages.get("archivo.msg.impresion"),Messages.get("archivo.titulo.impresion"),JOptionPane.INFORMATION_MESSAGE);
			 PrinterJob job=PrinterJob.getPrinterJob();
			 job.setPrintable(new GUIImprimir());
			 try
				{if (job.printDialog())
					 job.print();
				}
			 catch(PrinterException e)
				{e.printStackTrace();
				 JOptionPane.showMessageDialog(null,e,Messages.get("archivo.titulo.error"),JOptionPane.ERROR_MESSAGE);}
			 }
		
public static void GuardarImagen()                 //Exporta la imagen del diagrama dibujado como un documento '.png'
{
    // Guarda la imagen con alta calidad (2x el tamaño del diagrama)
    int scaleFactor = 2;
    int imgWidth, imgHeight;

    if (GUIPaneles.panelSeleccionado == GUIPaneles.IndiceModelo) {
        int[] bounds = PanelDeDibujo.calcularBoundsDiagrama();
        imgWidth = bounds[2];
        imgHeight = bounds[3];
    } else if (GUIPaneles.panelSeleccionado == GUIPaneles.IndiceEstrella) {
        int[] bounds = PanelDeEstrella.calcularBoundsDiagrama();
        imgWidth = bounds[2];
        imgHeight = bounds[3];
    } else {
        imgWidth = VPrincipal.Preferencias.tamagnoX;
        imgHeight = VPrincipal.Preferencias.tamagnoY;
    }

    BufferedImage awtImage = new BufferedImage(
        imgWidth * scaleFactor,
        imgHeight * scaleFactor,
        BufferedImage.TYPE_INT_ARGB
    );

    Graphics2D g2d = awtImage.createGraphics();

    // Configurar para máxima calidad de texto (subpixel AA) e imagen
    g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
    g2d.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_LCD_HRGB);
    g2d.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
    g2d.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BICUBIC);
    g2d.setRenderingHint(RenderingHints.KEY_STROKE_CONTROL, RenderingHints.VALUE_STROKE_PURE);

    // Escalar para supersampling
    g2d.scale(scaleFactor, scaleFactor);
    g2d.setColor(Color.white);
    g2d.fillRect(0, 0, imgWidth, imgHeight);

    if (GUIPaneles.panelSeleccionado == GUIPaneles.IndiceModelo)
        GUIPaneles.PDiagrama.guardarImagen(g2d);
    else if (GUIPaneles.panelSeleccionado == GUIPaneles.IndiceEstrella)
        GUIPaneles.PEstrella.guardarImagen(g2d);
    else if (GUIPaneles.panelSeleccionado == GUIPaneles.IndiceUML)
        GUIPaneles.PUML.guardarImagen(g2d);

    g2d.dispose();

    // Para el panel UML: recortar al contenido real y agregar padding
    if (GUIPaneles.panelSeleccionado == GUIPaneles.IndiceUML) {
        int minX = awtImage.getWidth();
        int minY = awtImage.getHeight();
        int maxX = -1;
        int maxY = -1;

        // Encontrar los límites del contenido (píxeles no blancos)
        for (int y = 0; y < awtImage.getHeight(); y++) {
            for (int x = 0; x < awtImage.getWidth(); x++) {
                int rgb = awtImage.getRGB(x, y);
                if ((rgb & 0x00FFFFFF) != 0x00FFFFFF) { // no es blanco
                    minX = Math.min(minX, x);
                    minY = Math.min(minY, y);
                    maxX = Math.max(maxX, x);
                    maxY = Math.max(maxY, y);
                }
            }
        }

        // Si hay contenido, recortar con padding de 20px (escalado)
        if (maxX >= 0) {
            int padding = 20 * scaleFactor;
            minX = Math.max(0, minX - padding);
            minY = Math.max(0, minY - padding);
            maxX = Math.min(awtImage.getWidth() - 1, maxX + padding);
            maxY = Math.min(awtImage.getHeight() - 1, maxY + padding);

            awtImage = awtImage.getSubimage(minX, minY, maxX - minX + 1, maxY - minY + 1);
        }
    }
			 
    JFileChooser dialogoGuardar = new JFileChooser(obtenerDirectorioInicial());
    GUIExampleFileFilter filter = new GUIExampleFileFilter();
    filter.addExtension("png");
    filter.setDescription("PNG");
    dialogoGuardar.setFileFilter(filter);
    dialogoGuardar.setDialogTitle(Messages.get("archivo.titulo.guardar_imagen"));

    // Usar el nombre del documento actual si existe
    String nombrePorDefecto = VPrincipal.getNombreDocumento();
    if (nombrePorDefecto != null && !nombrePorDefecto.isEmpty()) {
        dialogoGuardar.setSelectedFile(new File(nombrePorDefecto + ".png"));
    }

    if (dialogoGuardar.showSaveDialog(null) == JFileChooser.APPROVE_OPTION)
    {
        actualizarUltimoDirectorio(dialogoGuardar.getSelectedFile());
        try {
            File fi = dialogoGuardar.getSelectedFile();
            String s = fi.getName();
            
            if (s.endsWith(".png") == false)
                fi = new File(dialogoGuardar.getSelectedFile() + ".png");
                    
            ImageIO.write(awtImage, "png", fi);
            
            JOptionPane.showMessageDialog(null, 
                Messages.get("archivo.msg.imagen_guardada", awtImage.getWidth(), awtImage.getHeight()),
                Messages.get("archivo.titulo.imagen_guardada"), JOptionPane.INFORMATION_MESSAGE);
        } catch (Exception excepcion) {
            JOptionPane.showMessageDialog(null, Messages.get("archivo.msg.error_guardar"), Messages.get("archivo.titulo.error"), JOptionPane.ERROR_MESSAGE);
        }
    }
}

public static void GuardarNotacion(String nombre)
		{OutputStream OS=null; try
			{ //Salvamos la notacion en la carpeta de notaciones y la añadimos a las del usuario.
			 OS=new FileOutputStream (new File (Notacion.CARPETA_NOTACIONES+nombre+".not"));
			 ObjectOutput OO=new ObjectOutputStream(OS);
			 VPrincipal.Notacion_2.nombre = nombre;
			 Notacion.notacionesUsuario.add(new Notacion(VPrincipal.Notacion_2));
			 OO.writeObject(VPrincipal.Notacion_2);
			 OO.close();
			 JOptionPane.showMessageDialog(null, Messages.get("archivo.msg.notacion_guardada"), 
					 Messages.get("archivo.titulo.notacion_guardada"), JOptionPane.INFORMATION_MESSAGE);
			}
		catch(Exception excepcion)
		   {try{if(OS!=null)OS.close();}catch(Exception e){}JOptionPane.showMessageDialog(null,excepcion,"Error",JOptionPane.ERROR_MESSAGE);}
		}
/**
 * Sirve para volver a guardar la notacion nombre que ha sido ya guarda con ese mismo nombre
 */
public static void ReGuardarNotacion(String nombre)
	{for (int i=0;i<Notacion.notacionesUsuario.size();i++)
	 	{Notacion n=(Notacion)Notacion.notacionesUsuario.elementAt(i);
	 	 if (n.nombre.equalsIgnoreCase(nombre))
			{Notacion.notacionesUsuario.removeElementAt(i);
			 VPrincipal.Notacion_2.nombre=nombre;
			 Notacion.notacionesUsuario.add(i,new Notacion(VPrincipal.Notacion_2));
			 ObjectOutput OO=null;
			 try
				{ //Salvamos tambien la notacion en su fichero de la carpeta de notaciones.
				 OO=new ObjectOutputStream(new FileOutputStream (new File (Notacion.CARPETA_NOTACIONES+nombre+".not")));
				 OO.writeObject(VPrincipal.Notacion_2);
				 OO.close();
				 JOptionPane.showMessageDialog(null, Messages.get("archivo.msg.notacion_guardada"), 
						 Messages.get("archivo.titulo.notacion_guardada"), JOptionPane.INFORMATION_MESSAGE);
				}
			 catch(Exception excepcion)
			   {try{if(OO!=null)OO.close();}catch(Exception e){}JOptionPane.showMessageDialog(null,excepcion,"Error",JOptionPane.ERROR_MESSAGE);}
			}
		}
	}


public static void GuardarEsquema()
	{
	 JFileChooser dialogoGuardar= new JFileChooser(obtenerDirectorioInicial());
	 GUIExampleFileFilter filter= new GUIExampleFileFilter();
	 filter.addExtension("esq");
	 filter.setDescription("Archivo de esquema relacional");
	 dialogoGuardar.setFileFilter(filter);
	 dialogoGuardar.setDialogTitle("Guardar esquema");
	 if (dialogoGuardar.showSaveDialog(null)==JFileChooser.APPROVE_OPTION)
		{
		 actualizarUltimoDirectorio(dialogoGuardar.getSelectedFile());
		 OutputStream OS=null;
		 try
			{
			 File fi=dialogoGuardar.getSelectedFile();
			 String s=fi.getName();
			 if (s.endsWith(".esq")==true)
				 OS=new FileOutputStream (dialogoGuardar.getSelectedFile());
			 else
				 OS=new FileOutputStream (dialogoGuardar.getSelectedFile()+".esq");  

			 ObjectOutput OO=new ObjectOutputStream (OS);
			 OO.writeObject(NormaRelacion.numeroDeRelaciones());
			 for (int i=0;i<NormaRelacion.numeroDeRelaciones();i++)
				 {NormaRelacion r=(NormaRelacion)NormaRelacion.VerRelacion(i);
				  OO.writeObject(r.numeroDeAtributos());
				  for (int j=0;j<r.numeroDeAtributos();j++)
					  OO.writeObject(r.VerAtributo(j));
				  OO.writeObject(r.numeroDeAjenas());
				  for (int j=0;j<r.numeroDeAjenas();j++)
					  OO.writeObject(r.VerAjena(j));
				  // Se serializa la relacion sin atributos ni ajenas, ya escritos antes, y luego se restauran
				  Vector aux1=(Vector)r.atributos.clone();
				  r.atributos=new Vector();
				  Vector aux2=(Vector)r.ajenas.clone();
				  r.ajenas=new Vector();
				  OO.writeObject(r);
				  r.atributos=aux1;
				  r.ajenas=aux2;
				 }
			 OO.writeObject((Integer)Dependencia.dependencias.size());
			 for (int j=0;j<Dependencia.dependencias.size();j++)
				 {Dependencia d=(Dependencia) Dependencia.dependencias.elementAt(j);
				  OO.writeObject((Integer)d.X.size());
				  for (int k=0;k<d.X.size();k++)
					  OO.writeObject(d.X.elementAt(k));
				  OO.writeObject((Integer)d.Y.size());
				  for (int k=0;k<d.Y.size();k++)
					  OO.writeObject(d.Y.elementAt(k));
				 }
			 OO.close();
			 JOptionPane.showMessageDialog(null, Messages.get("archivo.msg.esquema_guardado"),
					 Messages.get("archivo.titulo.esquema_guardado"), JOptionPane.INFORMATION_MESSAGE);
			}
		 catch(Exception excepcion) {try{if(OS!=null)OS.close();}catch(Exception e){}JOptionPane.showMessageDialog(null, Messages.get("archivo.msg.error_guardar"), 
				 Messages.get("archivo.titulo.error"), JOptionPane.ERROR_MESSAGE);}
		}
	}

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
	// metodo para cargar un archivo de esquemas
	public static void CargarEsquema(){
		// Loading runs only when panel 0 is selected; with panel 1 selected nothing happens.
		if(GUIPaneles.panelSeleccionado==GUIPaneles.IndiceTabla){

			JFileChooser dialogoCargar = new JFileChooser(obtenerDirectorioInicial());
			GUIExampleFileFilter filter=new GUIExampleFileFilter();
			filter.addExtension("esq");
			filter.setDescription(Messages.get("archivo.filtro.esq_desc"));
			dialogoCargar.setFileFilter(filter);
			dialogoCargar.setDialogTitle(Messages.get("archivo.titulo.cargar_esquema"));
			if (dialogoCargar.showOpenDialog(null)==JFileChooser.APPROVE_OPTION ){
				actualizarUltimoDirectorio(dialogoCargar.getSelectedFile());
				InputStream IS = null;
				try{
					IS = new FileInputStream(dialogoCargar.getSelectedFile());
					ObjectInput OI = AbrirFlujoFiltrado(IS);
					// The current attributes, relations and normalized relations are cleared
					// before reading, so the file replaces the schema in memory instead of adding
					// to it.
					NormaAtributo.atributos = new Vector();
					NormaRelacion.BorrarTodos();
					NormaRelacion.BorrarNormalizados();
					int contador = 0;
					Vector ids = new Vector();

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
						ids.add(r.identificador);
					}
					// The relations of a saved normalized schema share its identifier, which their
					// foreign keys hold as referencia. As in a schema saved from the left list, each
					// relation after the first with an identifier gets one of its own, and each
					// foreign key refers to the first relation read with its old identifier that
					// holds the attribute.
					for(int j = 0;j < numRelaciones;j++){
						NormaRelacion r = (NormaRelacion) NormaRelacion.VerRelacion(j);
						if(ids.indexOf(ids.elementAt(j)) < j)
							r.identificador = ++contador;
						for(int i = 0;i < r.numeroDeAtributos();i++)
							((NormaAtributo) r.VerAtributo(i)).relacion = r.identificador;
						for(int i = 0;i < r.numeroDeAjenas();i++)
							((NormaAtributo) r.VerAjena(i)).relacion = r.identificador;
					}
					for(int j = 0;j < numRelaciones;j++){
						NormaRelacion r = (NormaRelacion) NormaRelacion.VerRelacion(j);
						for(int i = 0;i < r.numeroDeAjenas();i++){
							NormaAtributo a = (NormaAtributo) r.VerAjena(i);
							for(int k = ids.indexOf(a.referencia);k >= 0;k = ids.indexOf(a.referencia, k + 1))
								if(((NormaRelacion) NormaRelacion.VerRelacion(k)).VerAtributoId(a.identificador) != null){
									a.referencia = ((NormaRelacion) NormaRelacion.VerRelacion(k)).identificador;
									break;
								}
						}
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
					try{if(IS!=null)IS.close();}catch(Exception e){}
					JOptionPane.showMessageDialog(null,Messages.get("archivo.msg.error_cargar"),Messages.get("archivo.titulo.error"),JOptionPane.ERROR_MESSAGE);
				}
			}
		}else if(GUIPaneles.panelSeleccionado==GUIPaneles.IndiceEstrella){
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
			OutputStream OS = null;
			try{
				File fi = dialogoGuardar.getSelectedFile();
				String s = fi.getName();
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
				try{if(OS!=null)OS.close();}catch(Exception e){}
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
			PrintWriter OO = null;
			try{
				File fi = dialogoGuardar.getSelectedFile();
				String s = fi.getName();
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
				try{if(OO!=null)OO.close();}catch(Exception e){}
				JOptionPane.showMessageDialog(null,Messages.get("archivo.msg.error_guardar"),Messages.get("archivo.titulo.error"),JOptionPane.ERROR_MESSAGE);
			}
		}
	}

	public static void GuardarEsquemaTxt(){

		// Exports only when panel 0 is selected.
		if(GUIPaneles.panelSeleccionado==GUIPaneles.IndiceTabla){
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
				PrintWriter OO = null;
				try{
					File fi = dialogoGuardar.getSelectedFile();
					String s = fi.getName();
					if(s.endsWith(".txt"))
						OO = new PrintWriter(dialogoGuardar.getSelectedFile());
					else
						OO = new PrintWriter(dialogoGuardar.getSelectedFile()+".txt");

					// The whole file is the single string built by Relacion.esquema.
					OO.write(Relacion.esquema());
					OO.close();
					JOptionPane.showMessageDialog(null,Messages.get("archivo.msg.relacional_exportado"),Messages.get("archivo.titulo.relacional_exportado"),JOptionPane.INFORMATION_MESSAGE);
				}catch(Exception excepcion){
					try{if(OO!=null)OO.close();}catch(Exception e){}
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
			PrintWriter OO = null;
			try{
				File fi = dialogoGuardar.getSelectedFile();
				String s = fi.getName();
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
				try{if(OO!=null)OO.close();}catch(Exception e){}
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
			BufferedReader bf = null;
			try{
				FileReader fr = new FileReader(dialogoCargar.getSelectedFile());
				bf = new BufferedReader(fr);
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
					}else if (tipo.startsWith("Real(")){
						// "Real(8)", as VDominios writes it, keeps its type and precision 8.
						d=new Dominio(nombre,tipo,Integer.parseInt(tipo.substring(5, tipo.indexOf(")"))));
					}else if (tipo.startsWith("Real") || tipo.startsWith("Float")){
						// Other Real and Float types are stored under the single type name "Real",
						// and any type starting with "Bool" under "Booleano".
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
				try{if(bf!=null)bf.close();}catch(Exception e){}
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
	 * Opens an object stream on a user file that only reads classes from welbeVan, java.lang and
	 * java.util, and rejects every other class that the stream names.
	 */
	private static ObjectInput AbrirFlujoFiltrado(InputStream IS) throws IOException {
		ObjectInputStream OIS = new ObjectInputStream(IS);
		OIS.setObjectInputFilter(ObjectInputFilter.Config.createFilter("welbeVan.*;java.lang.*;java.util.*;!*"));
		return OIS;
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
		if(DocumentTabPanel.panelEstrella != null && DocumentTabPanel.panelEstrella.getDwhSheetCount() == 0) {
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
			DocumentTabPanel.panelEstrella.getEstrellaStates().get(savedTab).captureCurrentState();
			HashSet<String> uniqueDimsMap = new HashSet<>();
			Hashtable idsPorClave = new Hashtable();
			// Merged figures get fresh identifiers starting at 1001, so they cannot clash with the
			// ids used on the individual sheets.
			int maxId = 1000;
			
			for(int t = 0; t < DocumentTabPanel.panelEstrella.getTabCount(); t++) {
				EstrellaDocumentState state = DocumentTabPanel.panelEstrella.getEstrellaStates().get(t);
				// Only warehouse sheets take part; restoring each one makes its figures and
				// connectors the current static lists, which are read just below.
				if(state.isDwhSheet()) {
					DocumentTabPanel.panelEstrella.getEstrellaStates().get(t).restoreState();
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
						// already merged figure built from the same key.
						if(uniqueDimsMap.contains(key)) {
							for(int x = 0; x < finalFig.size(); x++) {
								Figura ex = (Figura)finalFig.elementAt(x);
								if(Integer.valueOf(ex.identificadorEstrella).equals(idsPorClave.get(key))) {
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
								idsPorClave.put(key, maxId);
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
			try {
				Archivo.tranformacion(OO);
			} finally {
			exportandoAlmacenCompleto = false;
			
			Figura.setFigurasEstrella(bFig);
			ConectorEstrella.setConectores(bCon);
			// Restoring the subpage and then the saved tab's state returns the editor to the sheet
			// the user was on.
			PanelDeEstrella.subpaginaActual = savedSub;
			DocumentTabPanel.panelEstrella.getEstrellaStates().get(savedTab).restoreState();
			}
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

  /*
   * Exports the star-schema figures as an SQL script. DoTransformarSQL checks that figures exist,
   * asks for a .sql target with a save dialog and hands a PrintWriter to tranformacion.
   * tranformacion first writes PostgreSQL enum types and any conformed-dimension views, then writes
   * CREATE TABLE statements in an order where referenced tables come first.
   * obtenerFigurasExportablesParaSQL chooses the figures: the whole store when
   * exportandoAlmacenCompleto is set, otherwise those visible on PanelDeEstrella's current subpage.
   * State is shared only through static fields: Figura.figurasEstrella, VPrincipal.Preferencias,
   * PanelDeEstrella.subpaginaActual and the flag.
   */
    /**
     * Entry point for the SQL export: validates the model, runs the save dialog, writes the script
     * and reports success or failure in a message dialog.
     */
    public static void DoTransformarSQL() {
        // The guard looks at the whole star set, while the subpage filter runs later inside
        // tranformacion, so a non-empty model can still yield a script with no CREATE TABLE
        // statements.
        if (Figura.figurasEstrella == null || Figura.figurasEstrella.isEmpty()) {
            JOptionPane.showMessageDialog(null,
                Messages.get("archivo.export.err_estrella_vacia"),
                Messages.get("archivo.export.titulo_no_sql"),
                JOptionPane.WARNING_MESSAGE);
            return;
        }

        JFileChooser dialogoGuardar = new JFileChooser(obtenerDirectorioInicial());
        /* Dialogo de guardar como, filtrado a ficheros .sql */
        GUIExampleFileFilter filter = new GUIExampleFileFilter();
        filter.addExtension("sql");
        filter.setDescription(Messages.get("archivo.filtro.sql_desc"));
        dialogoGuardar.setFileFilter(filter);
        dialogoGuardar.setDialogTitle(Messages.get("archivo.titulo.exportar_sql"));
        // Cancelling or closing the dialog does nothing: no file is opened and no message is
        // shown.
        if (dialogoGuardar.showSaveDialog(null) == JFileChooser.APPROVE_OPTION) {
            // The directory is remembered before the file is opened, so it is updated even when
            // the export then fails.
            actualizarUltimoDirectorio(dialogoGuardar.getSelectedFile());
            try {
                File fi = dialogoGuardar.getSelectedFile();
                String s = fi.getName();					
                PrintWriter salida;
                // The extension check is case-sensitive, so "modelo.sql" is used as is but
                // "modelo.SQL" becomes "modelo.SQL.sql".
                if (s.endsWith(".sql"))
                    salida = new PrintWriter(dialogoGuardar.getSelectedFile());
                else
                    salida = new PrintWriter(dialogoGuardar.getSelectedFile() + ".sql");
                // The whole script is written through this single writer, and the file is only
                // complete once close() flushes it.
                try {
                    tranformacion(salida);
                } finally {
                    salida.close();
                }
                JOptionPane.showMessageDialog(null,
                    Messages.get("archivo.msg.sql_exportado"),
                    Messages.get("archivo.titulo.sql_exportado"), JOptionPane.INFORMATION_MESSAGE);
            } catch (Exception excepcion) {
                JOptionPane.showMessageDialog(null, Messages.get("archivo.msg.error_exportar"),
                    Messages.get("archivo.titulo.error"), JOptionPane.ERROR_MESSAGE);
            }
        }
    }

    /**
     * Writes the script to salida. It builds the set of exported figure ids, emits enum types and
     * conformed views, then runs repeated passes over the pending figures. Each pass writes every
     * figure whose in-scope foreign keys already point at written tables, or that has no such
     * keys, and moves it to transformados. When a full pass writes nothing, the first pending
     * figure is forced out so the loop always progresses.
     */
    public static void tranformacion(PrintWriter salida) {
        Vector pendientes = new Vector();
        Vector transformados = new Vector();
        // Capturo los identificadores de las figuras exportadas una sola vez y reutilizo ese conjunto
        // al buscar las referencias de clave ajena y al generarlas.
        Vector figurasSQL = obtenerFigurasExportablesParaSQL();
        // Only these ids count as dependencies, so a foreign key pointing at a figure outside the
        // export never holds a table back.
        HashSet<Integer> idsFigurasSQL = new HashSet<Integer>();
        for (int i = 0; i < figurasSQL.size(); i++) {
            Figura fAux = (Figura) figurasSQL.elementAt(i);
            if (fAux != null) {
                idsFigurasSQL.add(fAux.identificador());
            }
        }
        // Engine names are compared exactly and case-sensitively against "PostgreSQL", "MySQL",
        // "Oracle" and "Access". Any other value, or null, gets neither enum types nor CHECK
        // lists.
        String motor = VPrincipal.Preferencias.motorBD;
        if (motor != null && motor.equals("PostgreSQL")) {
            for (int i = 0; i < Dominio.numeroDeDominios(); i++) {
                Dominio domType = (Dominio) Dominio.VerDominio(i);
                // For an enumerated domain, the text of tipo from index 9 to the end is pasted
                // verbatim after AS ENUM, so it has to be valid SQL list syntax already. The type
                // name is double-quoted, which keeps its exact case in PostgreSQL.
                if (domType != null && domType.tipo.startsWith("Enu")) {
                    String enumValues = domType.tipo.substring(9, domType.tipo.length());
                    escribirSQL(salida, "CREATE TYPE \"" + domType.nombre + "\" AS ENUM " + enumValues + ";\n\n");
                }
            }
        }
        
        // Views are written before any table, so the tables emitted later come after them in the
        // script.
        if (hayGruposConfiguradosParaDimensionesConformadas()) {
            generarVistasDimensionesConformadas(salida);
        }
        // The clone is shallow: removing entries from pendientes leaves figurasSQL untouched, but
        // both lists share the same Figura objects.
        pendientes = (Vector) figurasSQL.clone(); /* creo una copia de las figuras para irlas procesando una a una */
        // Each outer pass scans all pending figures once. unaAgregada records whether that pass
        // removed anything, which decides whether the forced-output fallback at the end has to
        // run.
        while (pendientes.size() > 0) {
            // mientras haya dimensiones pendientes de analizar en esta repeticion...
            boolean unaAgregada = false;
            /*
             * Podria ser que no quedaran mas tablas cuyas claves ajenas apunten a
             * tablas ya transformadas.
             * Con el valor unaAgregada compruebo si se ha salido porque no hay mas tablas
             * que no tengan tablas pendientes
             */
            int i = 0;
            // i only advances when a figure stays pending. When a figure is removed, the next one
            // shifts into position i, so every removal path uses continue without i++.
            while (i < pendientes.size()) {
                Figura f = (Figura) pendientes.elementAt(i);
                boolean hayDependencia = false;
                boolean estanTodasTransformadas = true;
                String s = "";
                // este for un poco cutre recorre todas las claves de la tabla viendo si hay alguna clave ajena aun no generada
                for (int j = 0; j < f.NumeroClaves(); j++) {
                    boolean claveTransformada = false;
                    Clave c = (Clave) f.VerClave(j);
                    // Keys of tipo 1 or 2 are looked up as foreign keys. Other key types never
                    // create a dependency.
                    if (c.tipo() == Clave.CLAVE_AJENA || c.tipo() == Clave.CLAVE_PRI_AJ) {
                        // Referencias de la clave ajena hacia figuras que se estan exportando.
                        ArrayList<Restriccion> refsFK = obtenerReferenciasFK(f, c, idsFigurasSQL);
                        // A foreign key whose targets all lie outside the exported set is ignored.
                        // If every foreign key of a figure is like that, the figure goes through
                        // the no-dependency branch and gets no FOREIGN KEY clauses.
                        boolean dependenciaEnAmbito = !refsFK.isEmpty();
                        if (dependenciaEnAmbito) {
                            hayDependencia = true;
                            // este for comprueba si alguna tabla referenciada por la clave ajena ha sido generada
                            boolean estaAgregada = false;
                            // One match is enough for a key. If a key references figures 3 and 7
                            // and only 7 has been written, that key already counts as transformed.
                            // estaAgregada is reset for every written figure, but only
                            // claveTransformada decides the outcome.
                            for (int h = 0; h < transformados.size(); h++) {
                                Figura t = (Figura) transformados.elementAt(h);
                                estaAgregada = false;
                                for (int k = 0; k < refsFK.size(); k++) {
                                    Restriccion r = refsFK.get(k);
                                    if (r.id() == t.identificador()) {
                                        estaAgregada = true;
                                        claveTransformada = true;
                                        break;
                                    }
                                }
                                if (claveTransformada)
                                    break;
                            }

                            // One unresolved key is enough to keep the whole figure pending for
                            // this pass.
                            if (!claveTransformada)
                                estanTodasTransformadas = false;
                        }
                    }
                }

                // las proximas lineas comprueban si hay claves ajenas
                if (!hayDependencia) {
                    // A conformed dimension whose group is selected and exported as views was
                    // already written by generarVistasDimensionesConformadas. It is marked done
                    // without a CREATE TABLE, and this counts as progress, so figures that depend
                    // on it can be written afterwards.
                    if (f.conformada && f.grupoConformada != null) {
                        Preferencias.OpcionesDimensionConformada opciones = VPrincipal.Preferencias.getOpcionesGrupo(f.grupoConformada);
                        if (opciones.grupoSeleccionado && opciones.comoVistas) {
                            transformados.addElement(f);
                            pendientes.removeElementAt(i);
                            unaAgregada = true;
                            continue;
                        }
                    }

                    // si no hay clave ajenas => puedo generar la tabla directamente
                    unaAgregada = true;
                    // The statement is built in s and written in one call, so a figure's DDL never
                    // reaches the file half-built.
                    s = s + "CREATE TABLE " + f.nombreEfectivo() + "\n";
                    s = s + "(\n";
                    // for ( todas las claves )
                    for (int k = 0; k < f.NumeroClaves(); k++) {
                        Clave c = (Clave) f.VerClave(k);
                        s = s + "\t" + c.nombreEfectivo();						
                        Dominio dom = (Dominio) Dominio.VerDominio(c.dominio());
                        s = s + transformarDominio(dom);
                        // Only figures of tipo 10 mark their tipo 1 or 2 keys NOT NULL. In this
                        // branch those keys have no in-scope targets, so no FOREIGN KEY clause
                        // goes with them.
                        if(f.tipo == Figura.TABLA_HECHOS){
                            if(c.tipo() == Clave.CLAVE_AJENA || c.tipo() == Clave.CLAVE_PRI_AJ){
                                s = s + "\t\tNOT NULL";
                            }
                        }
                        s = s + ",\n";
                    }

                    // Degenerate dimensions are columns only for tipo 10 figures. Their NOT NULL
                    // and UNIQUE flags come from the DimensionDegenerada itself.
                    if (f.tipo == Figura.TABLA_HECHOS) {
                        for (int k = 0; k < f.NumeroDD(); k++) {
                            DimensionDegenerada dd = (DimensionDegenerada) f.VerDD(k);
                            s = s + "\t" + dd.nombre();
                            Dominio dom = (Dominio) Dominio.VerDominio(dd.dominio());
                            s = s + transformarDominio(dom);
                            if (dd.esNoNulo()) {
                                s = s + "\t\tNOT NULL";
                            }
                            if (dd.esUnico()) {
                                s = s + "\t\tUNIQUE";
                            }
                            s = s + ",\n";
                        }
                    }
                    
                    // for ( todos los datos )
                    for (int k = 0; k < f.NumeroDatos(); k++) {
                        Dato d = (Dato) f.VerDato(k);
                        // Placeholder data columns are skipped here and in every later loop over
                        // the data, including the CHECK loops, so they never reach the DDL.
                        if (d.esPlaceholder()) {
                            continue; // columna fantasma: se omite en el DDL real
                        }
                        s = s + "\t" + d.nombreEfectivo();
                        Dominio dom = (Dominio) Dominio.VerDominio(d.dominio());
                        s = s + transformarDominio(dom);
                        if (d.esNoNulo()) {
                            s = s + "\t\tNOT NULL";
                        }
                        if (d.esUnico()) {
                            s = s + "\t\tUNIQUE";
                        }
                        s = s + ",\n";
                    }
                    // Whatever generarColumnasSCD returns goes directly before "\tPRIMARY KEY(",
                    // so any non-empty result must end with its own ",\n" separator.
                    s = s + generarColumnasSCD(f);
                    // ponemos la clave primaria
                    s = s + "\tPRIMARY KEY(";
                    // for ( todas las claves de cada tabla)
                    String pkStr = "";
                    // In this branch every key joins the primary key whatever its type. With keys
                    // id_a and id_b and a DD num marked primary, the result is "PRIMARY KEY(id_a,
                    // id_b, num)".
                    boolean firstPK = true;
                    for (int k = 0; k < f.NumeroClaves(); k++) {
                        if (!firstPK) pkStr += ", ";
                        pkStr += ((Clave) f.VerClave(k)).nombreEfectivo();
                        firstPK = false;
                    }
                    
                    if (f.tipo == Figura.TABLA_HECHOS) {
                        for (int k = 0; k < f.NumeroDD(); k++) {
                            DimensionDegenerada dd = (DimensionDegenerada) f.VerDD(k);
                            if (dd.esClavePrimaria()) {
                                if (!firstPK) pkStr += ", ";
                                pkStr += dd.nombre();
                                firstPK = false;
                            }
                        }
                    }
                    
                    s = s + pkStr + ")";

                    // CHECK lists for enumerated domains are added for Oracle and Access, and for
                    // MySQL when the enumeracion preference is off. For a column estado, this
                    // appends ",\n   CHECK (estado IN <list>)" after the primary key, using the
                    // same text from index 9 onward.
                    boolean isMySQLLongitud = (motor != null && motor.equals("MySQL") && !VPrincipal.Preferencias.enumeracion);
                    if (motor != null && (motor.equals("Oracle") || motor.equals("Access") || isMySQLLongitud)) {
                        for (int k = 0; k < f.NumeroDatos(); k++) {
                            Dato d = (Dato) f.VerDato(k);
                            if (d.esPlaceholder()) continue; // columna fantasma: se omite en el DDL real
                            Dominio dom = (Dominio) Dominio.VerDominio(d.dominio());
                            if (dom != null && dom.tipo.startsWith("Enu")) {
                                String enumValues = dom.tipo.substring(9, dom.tipo.length());
                                s = s + ",\n   CHECK (" + d.nombreEfectivo() + " IN " + enumValues + ")";
                            }
                        }
                    }
                    // Each statement ends with ");\n", and the write adds "\n\n", which leaves
                    // blank lines between tables.
                    s = s + ");\n";
                    try {
                        escribirSQL(salida, s + "\n\n");
                        // Only a successful write moves the figure to transformados, which makes
                        // it available to later figures as a satisfied foreign-key target.
                        transformados.add(pendientes.elementAt(i));
                        pendientes.removeElementAt(i);
                        continue;
                    } catch (Exception e) {
                        JOptionPane.showMessageDialog(null, Messages.get("archivo.msg.error_exportar"),
                            Messages.get("archivo.titulo.error"), JOptionPane.ERROR_MESSAGE);
                        continue;
                    }
                } else {
                    // Reached only when the figure has in-scope foreign keys and every one of them
                    // points at a table already written. A figure with pending targets skips both
                    // branches and advances i.
                    if (hayDependencia && estanTodasTransformadas) {
                        if (f.conformada && f.grupoConformada != null) {
                            Preferencias.OpcionesDimensionConformada opciones = VPrincipal.Preferencias.getOpcionesGrupo(f.grupoConformada);
                            if (opciones.grupoSeleccionado && opciones.comoVistas) {
                                transformados.addElement(f);
                                pendientes.removeElementAt(i);
                                unaAgregada = true;
                                continue;
                            }
                        }

                        unaAgregada = true;
                        s = s + "CREATE TABLE " + f.nombreEfectivo() + "\n";
                        s = s + "(\n";
                        // for ( todas las claves )
                        boolean hayPrimaria = false;
                        if (f.tipo == Figura.TABLA_HECHOS) {
                            for (int y = 0; y < f.NumeroClaves(); y++)
                                if (((Clave) f.VerClave(y)).tipo() == Clave.CLAVE_PRIMARIA || ((Clave) f.VerClave(y)).tipo() == Clave.CLAVE_PRI_AJ) {
                                    hayPrimaria = true;
                                }
                        }
                        // In this branch too, NOT NULL on foreign-key columns applies only to tipo
                        // 10 figures.
                        for (int k = 0; k < f.NumeroClaves(); k++) {
                            Clave c = (Clave) f.VerClave(k);
                            s = s + "\t" + c.nombreEfectivo();
                            Dominio dom = (Dominio) Dominio.VerDominio(c.dominio());
                            s = s + transformarDominio(dom);
                            // Una clave ajena tiene que ser not null, porque si no tiene valor
                            // apunta a nada = se destruye integridad referencial.
                            if (f.tipo == Figura.TABLA_HECHOS && (c.tipo() == Clave.CLAVE_AJENA || c.tipo() == Clave.CLAVE_PRI_AJ))
                                s = s + "\t\tNOT NULL";
                            s = s + ",\n";
                        }
                        
                        if (f.tipo == Figura.TABLA_HECHOS) {
                            for (int k = 0; k < f.NumeroDD(); k++) {
                                DimensionDegenerada dd = (DimensionDegenerada) f.VerDD(k);
                                s = s + "\t" + dd.nombre();
                                Dominio dom = (Dominio) Dominio.VerDominio(dd.dominio());
                                s = s + transformarDominio(dom);
                                if (dd.esNoNulo()) {
                                    s = s + "\t\tNOT NULL";
                                }
                                if (dd.esUnico()) {
                                    s = s + "\t\tUNIQUE";
                                }
                                s = s + ",\n";
                            }
                        }
                        
                        // for ( todos los datos )
                        for (int k = 0; k < f.NumeroDatos(); k++) {
                            Dato d = (Dato) f.VerDato(k);
                            if (d.esPlaceholder()) {
                                continue; // columna fantasma: se omite en el DDL real
                            }
                            s = s + "\t" + d.nombreEfectivo();
                            Dominio dom = (Dominio) Dominio.VerDominio(d.dominio());
                            s = s + transformarDominio(dom);
                            if (d.esNoNulo())
                                s = s + "\t\tNOT NULL";
                            if (d.esUnico())
                                s = s + "\t\tUNIQUE";
                            s = s + ",\n";
                        }
                        s = s + generarColumnasSCD(f);
                        // ponemos la clave primaria
                        s = s + "\tPRIMARY KEY(";
                        // for ( todas las claves de cada tabla)
                        if (f.tipo == Figura.TABLA_HECHOS) {
                            boolean hasPK = false;
                            String pk = "";
                            for (int j = 0; j < f.NumeroClaves(); j++) {
                                Clave cl = (Clave) f.VerClave(j);
                                if (cl.tipo() == Clave.CLAVE_PRIMARIA || cl.tipo() == Clave.CLAVE_PRI_AJ) {
                                    if (!hasPK) {
                                        pk = pk + cl.nombreEfectivo();
                                        hasPK = true;
                                    } else {
                                        pk = pk + ", " + cl.nombreEfectivo();
                                    }
                                }
                            }
                            for (int j = 0; j < f.NumeroDD(); j++) {
                                DimensionDegenerada dd = (DimensionDegenerada) f.VerDD(j);
                                if (dd.esClavePrimaria()) {
                                    if (!hasPK) {
                                        pk = pk + dd.nombre();
                                        hasPK = true;
                                    } else {
                                        pk = pk + ", " + dd.nombre();
                                    }
                                }
                            }
                            if (!hasPK) {
                                if (f.NumeroClaves() > 0) {
                                    pk = pk + ((Clave) f.VerClave(0)).nombreEfectivo();
                                    for (int j = 1; j < f.NumeroClaves(); j++) {
                                        pk = pk + ", " + ((Clave) f.VerClave(j)).nombreEfectivo();
                                    }
                                }
                                if (f.NumeroDD() > 0) {
                                    if (f.NumeroClaves() > 0) pk = pk + ", ";
                                    pk = pk + ((DimensionDegenerada) f.VerDD(0)).nombre();
                                    for (int j = 1; j < f.NumeroDD(); j++) {
                                        pk = pk + ", " + ((DimensionDegenerada) f.VerDD(j)).nombre();
                                    }
                                }
                            }
                            s = s + pk + ")";
                            
                            // The foreign-key text is built from the same id set, so it only names
                            // figures in this export. It is joined with ",\n" only when non-empty,
                            // so no stray comma is left.
                            String fkStrs = generarClavesAjenas(f, idsFigurasSQL);
                            if (!fkStrs.isEmpty()) {
                                s = s + ",\n" + fkStrs;
                            }
                            // In this tipo 10 path, the CHECK lists are added only for Oracle and
                            // Access.
                            if (motor != null && (motor.equals("Oracle") || motor.equals("Access"))) {
                                for (int k = 0; k < f.NumeroDatos(); k++) {
                                    Dato d = (Dato) f.VerDato(k);
                                    if (d.esPlaceholder()) continue; // columna fantasma: se omite en el DDL real
                                    Dominio dom = (Dominio) Dominio.VerDominio(d.dominio());
                                    if (dom != null && dom.tipo.startsWith("Enu")) {
                                        String enumValues = dom.tipo.substring(9, dom.tipo.length());
                                        s = s + ",\n   CHECK (" + d.nombreEfectivo() + " IN " + enumValues + ")";
                                    }
                                }
                            }
                            // This ends with ");" and no newline, unlike the no-dependency branch.
                            // The "\n\n" added at the write still separates statements.
                            s = s + ");";
                        } else {
                            // For other figures, the primary key is the keys of tipo 0 or 2. If
                            // none qualify, only the first key is used: with keys a and b, both
                            // tipo 1, the result is "PRIMARY KEY(a)". With no keys at all, the
                            // clause is left as "PRIMARY KEY()".
                            boolean hasPK = false;
                            String pk = "";
                            for (int j = 0; j < f.NumeroClaves(); j++) {
                                Clave cl = (Clave) f.VerClave(j);
                                if (cl.tipo() == Clave.CLAVE_PRIMARIA || cl.tipo() == Clave.CLAVE_PRI_AJ) {
                                    if (!hasPK) {
                                        pk = pk + cl.nombreEfectivo();
                                        hasPK = true;
                                    } else {
                                        pk = pk + ", " + cl.nombreEfectivo();
                                    }
                                }
                            }
                            if (!hasPK && f.NumeroClaves() > 0) {
                                pk = pk + ((Clave) f.VerClave(0)).nombreEfectivo();
                            }
                            s = s + pk + ")";
                            
                            String fkStrs = generarClavesAjenas(f, idsFigurasSQL);
                            if (!fkStrs.isEmpty()) {
                                s = s + ",\n" + fkStrs;
                            }
                            
                            // Same engine rule as the no-dependency branch: Oracle, Access, or
                            // MySQL with enumeracion off.
                            boolean isMySQLLongitud = (motor != null && motor.equals("MySQL") && !VPrincipal.Preferencias.enumeracion);
                            if (motor != null && (motor.equals("Oracle") || motor.equals("Access") || isMySQLLongitud)) {
                                for (int k = 0; k < f.NumeroDatos(); k++) {
                                    Dato d = (Dato) f.VerDato(k);
                                    if (d.esPlaceholder()) continue; // columna fantasma: se omite en el DDL real
                                    Dominio dom = (Dominio) Dominio.VerDominio(d.dominio());
                                    if (dom != null && dom.tipo.startsWith("Enu")) {
                                        String enumValues = dom.tipo.substring(9, dom.tipo.length());
                                        s = s + ",\n   CHECK (" + d.nombreEfectivo() + " IN " + enumValues + ")";
                                    }
                                }
                            }
                            s = s + ");";
                        }
                        try {
                            // On success the figure moves to transformados. The continue without
                            // i++ makes the next pending figure, now at index i, the next one
                            // checked.
                            escribirSQL(salida, s + "\n\n");
                            transformados.add(pendientes.elementAt(i));
                            pendientes.removeElementAt(i);
                            continue;
                        } catch (Exception e) {
                            JOptionPane.showMessageDialog(null, Messages.get("archivo.msg.error_exportar"),
                                Messages.get("archivo.titulo.error"), JOptionPane.ERROR_MESSAGE);
                            continue;
                        }
                    }
                }
                // la figura sigue teniendo claves ajenas a tablas no generadas: se pasa a la siguiente
                i++;
            }
            /*
             * Podria darse la posibilidad de que ninguna de las tablas
             * pendientes pudiera ser transformada por seguir teniendo tablas dependientes
             * pendientes de transformar.
             * En ese caso se genera la primera tabla pendiente aunque sus claves ajenas
             * apunten a tablas aun no generadas.
             */
            if (!unaAgregada) {
                // Runs only when a whole pass wrote nothing, for example when A references B and B
                // references A. The first pending figure is written with its FOREIGN KEY clauses
                // even though their targets do not exist yet, which breaks the cycle so the next
                // pass can continue.
                i = 0;
                Figura f = (Figura) pendientes.elementAt(i);
                
                // The view case is checked here too, so a conformed dimension exported as a view
                // can also break a cycle without producing a table.
                if (f.conformada && f.grupoConformada != null) {
                    Preferencias.OpcionesDimensionConformada opciones = VPrincipal.Preferencias.getOpcionesGrupo(f.grupoConformada);
                    if (opciones.grupoSeleccionado && opciones.comoVistas) {
                        transformados.addElement(f);
                        pendientes.removeElementAt(i);
                        continue;
                    }
                }

                // This forced path does not add NOT NULL to foreign-key columns and writes no enum
                // CHECK lists. The column, degenerate-dimension and primary-key rules otherwise
                // match the branch above.
                String s = "";
                s = s + "CREATE TABLE " + f.nombreEfectivo() + "\n";
                s = s + "(\n";
                // for ( todas las claves )
                for (int k = 0; k < f.NumeroClaves(); k++) {
                    Clave c = (Clave) f.VerClave(k);
                    s = s + "\t" + c.nombreEfectivo();
                    Dominio dom = (Dominio) Dominio.VerDominio(c.dominio());
                    s = s + transformarDominio(dom);
                    s = s + ",\n";
                }
                
                if (f.tipo == Figura.TABLA_HECHOS) {
                    for (int k = 0; k < f.NumeroDD(); k++) {
                        DimensionDegenerada dd = (DimensionDegenerada) f.VerDD(k);
                        s = s + "\t" + dd.nombre();
                        Dominio dom = (Dominio) Dominio.VerDominio(dd.dominio());
                        s = s + transformarDominio(dom);
                        if (dd.esNoNulo()) {
                            s = s + "\t\tNOT NULL";
                        }
                        if (dd.esUnico()) {
                            s = s + "\t\tUNIQUE";
                        }
                        s = s + ",\n";
                    }
                }
                
                // for ( todos los datos )
                for (int k = 0; k < f.NumeroDatos(); k++) {
                    Dato d = (Dato) f.VerDato(k);
                    if (d.esPlaceholder()) {
                        continue; // columna fantasma: se omite en el DDL real
                    }
                    s = s + "\t" + d.nombreEfectivo();
                    Dominio dom = (Dominio) Dominio.VerDominio(d.dominio());
                    s = s + transformarDominio(dom);
                    if (d.esNoNulo())
                        s = s + "\t\tNOT NULL";
                    if (d.esUnico())
                        s = s + "\t\tUNIQUE";
                    s = s + ",\n";
                }
                s = s + generarColumnasSCD(f);
                // ponemos la clave primaria
                s = s + "\tPRIMARY KEY(";
                // The primary-key rules are the same as in the dependent branch: qualifying keys
                // and flagged DDs for tipo 10, with fallback to all keys and DDs, and otherwise
                // qualifying keys or just the first key.
                if (f.tipo == Figura.TABLA_HECHOS) {
                    boolean hasPK = false;
                    String pk = "";
                    for (int j = 0; j < f.NumeroClaves(); j++) {
                        Clave cl = (Clave) f.VerClave(j);
                        if (cl.tipo() == Clave.CLAVE_PRIMARIA || cl.tipo() == Clave.CLAVE_PRI_AJ) {
                            if (!hasPK) {
                                pk = pk + cl.nombreEfectivo();
                                hasPK = true;
                            } else {
                                pk = pk + ", " + cl.nombreEfectivo();
                            }
                        }
                    }
                    for (int j = 0; j < f.NumeroDD(); j++) {
                        DimensionDegenerada dd = (DimensionDegenerada) f.VerDD(j);
                        if (dd.esClavePrimaria()) {
                            if (!hasPK) {
                                pk = pk + dd.nombre();
                                hasPK = true;
                            } else {
                                pk = pk + ", " + dd.nombre();
                            }
                        }
                    }
                    if (!hasPK) {
                        if (f.NumeroClaves() > 0) {
                            pk = pk + ((Clave) f.VerClave(0)).nombreEfectivo();
                            for (int j = 1; j < f.NumeroClaves(); j++) {
                                pk = pk + ", " + ((Clave) f.VerClave(j)).nombreEfectivo();
                            }
                        }
                        if (f.NumeroDD() > 0) {
                            if (f.NumeroClaves() > 0) pk = pk + ", ";
                            pk = pk + ((DimensionDegenerada) f.VerDD(0)).nombre();
                            for (int j = 1; j < f.NumeroDD(); j++) {
                                pk = pk + ", " + ((DimensionDegenerada) f.VerDD(j)).nombre();
                            }
                        }
                    }
                    s = s + pk + ")";
                    
                    // The FOREIGN KEY clauses and the closing ");" are appended together, so the
                    // statement closes the same way whether or not the figure has foreign keys.
                    String fkStrs = generarClavesAjenas(f, idsFigurasSQL);
                    if (!fkStrs.isEmpty()) {
                        s = s + ",\n" + fkStrs + ");";
                    } else {
                        s = s + ");";
                    }
                } else {
                    boolean hasPK = false;
                    String pk = "";
                    for (int j = 0; j < f.NumeroClaves(); j++) {
                        Clave cl = (Clave) f.VerClave(j);
                        if (cl.tipo() == Clave.CLAVE_PRIMARIA || cl.tipo() == Clave.CLAVE_PRI_AJ) {
                            if (!hasPK) {
                                pk = pk + cl.nombreEfectivo();
                                hasPK = true;
                            } else {
                                pk = pk + ", " + cl.nombreEfectivo();
                            }
                        }
                    }
                    if (!hasPK && f.NumeroClaves() > 0) {
                        pk = pk + ((Clave) f.VerClave(0)).nombreEfectivo();
                    }
                    s = s + pk + ")";
                    
                    String fkStrs = generarClavesAjenas(f, idsFigurasSQL);
                    if (!fkStrs.isEmpty()) {
                        s = s + ",\n" + fkStrs + ");";
                    } else {
                        s = s + ");";
                    }
                }
                // The figure is removed only after a successful write, and the outer while then
                // starts a new pass from the first pending figure.
                try {
                    escribirSQL(salida, s + "\n\n");
                    transformados.add(pendientes.elementAt(i));
                    pendientes.removeElementAt(i);
                } catch (Exception e) {
                    JOptionPane.showMessageDialog(null, Messages.get("archivo.msg.error_exportar"),
                        Messages.get("archivo.titulo.error"), JOptionPane.ERROR_MESSAGE);
                }
            }
        }
    }

    /**
     * Returns the figures to export as a new Vector. The result is never null and is empty when
     * the model has no figures.
     */
    private static Vector obtenerFigurasExportablesParaSQL() {
        // Read afresh on every call, so the list reflects the model as it is when the export runs.
        Vector figurasActivas = Figura.getFigurasEstrella();
        Vector figurasFiltradas = new Vector();
        if (figurasActivas == null || figurasActivas.isEmpty())
            return figurasFiltradas;

        // exporta todo el almacén sin importar subpagina
        if (exportandoAlmacenCompleto) {
            // Returns a shallow copy, so tranformacion's own cloning and removals never change the
            // model's list.
            return (Vector) figurasActivas.clone();
        }

        // usa la subpagina que se está mirando en ese momento
        int subpaginaObjetivo = PanelDeEstrella.subpaginaActual;
        for (int i = 0; i < figurasActivas.size(); i++) {
            Figura f = (Figura) figurasActivas.elementAt(i);
            // Null entries and figures not visible on that subpage are dropped. Their ids are
            // therefore missing from the id set, so foreign keys pointing at them are ignored.
            if (f != null && f.esVisibleEnSubpagina(subpaginaObjetivo)) {
                figurasFiltradas.add(f);
            }
        }

        return figurasFiltradas;
    }

  /*
   * Turns the in-memory star-schema model into SQL DDL text: foreign-key clauses for each figure,
   * plus core tables and views for conformed dimension groups. Foreign-key generation first gathers
   * a figure's referenced keys from key restrictions, or from star connectors if there are none,
   * then pairs them with the target's primary-key columns to build single or composite clauses.
   * Conformed-dimension output reads the group registry and the user's per-group preferences; table
   * and key names then resolve to the shared "_core" table instead of each member figure. All text
   * goes through one writer helper that strips invisible Unicode spacing.
   */
    /**
     * Builds the distinct list of (figure id, master key name) pairs that a local key points to.
     * Only figures in idsFigurasSQL count. Key restrictions are tried first; a restriction is kept
     * when the target has a key with that master or effective name, or a primary-key degenerate
     * dimension with that exact name. Star connectors are scanned only when no restriction
     * produced anything, so the two sources are never mixed. A null figure or key yields an empty
     * list.
     */
    private static ArrayList<Restriccion> obtenerReferenciasFK(Figura figura, Clave clave, HashSet<Integer> idsFigurasSQL) {
        ArrayList<Restriccion> refs = new ArrayList<>();
        HashSet<String> refsVistas = new HashSet<>();

        if (figura == null || clave == null) {
            return refs;
        }

        for (int i = 0; i < clave.restriccionesSize(); i++) {
            Restriccion r = (Restriccion) clave.restriccionAt(i);
            if (!idsFigurasSQL.contains(r.id())) {
                continue;
            }

            Figura figuraRef = (Figura) Figura.VerFiguraId(r.id());
            // The lookup runs before the null check below, which is harmless because
            // buscarClavePorNombreMasterOEfectivo returns null for a null figure.
            Clave claveRef = buscarClavePorNombreMasterOEfectivo(figuraRef, r.nombre());
            if (figuraRef == null) {
                continue;
            }

            String nombreClaveRefMaestra = claveRef != null ? claveRef.nombreMaestro() : null;
            // A restriction may name a primary-key degenerate dimension rather than a Clave, so
            // the target's degenerate dimensions are searched when no key matched.
            if (nombreClaveRefMaestra == null) {
                for (int k = 0; k < figuraRef.NumeroDD(); k++) {
                    DimensionDegenerada dd = (DimensionDegenerada) figuraRef.VerDD(k);
                    if (dd.esClavePrimaria() && dd.nombre().equals(r.nombre())) {
                        nombreClaveRefMaestra = dd.nombre();
                        break;
                    }
                }
            }

            if (nombreClaveRefMaestra == null) {
                continue;
            }

            // The pair is keyed as id plus "|" plus name, e.g. "7|idCliente", so repeated
            // restrictions or connectors to the same target key add only one entry.
            String key = r.id() + "|" + nombreClaveRefMaestra;
            if (refsVistas.add(key)) {
                refs.add(new Restriccion(r.id(), nombreClaveRefMaestra));
            }
        }

        if (!refs.isEmpty()) {
            return refs;
        }

        for (int i = 0; i < ConectorEstrella.numeroDeConectores(); i++) {
            ConectorEstrella ce = (ConectorEstrella) ConectorEstrella.VerConector(i);
            if (ce == null) {
                continue;
            }

            // The local key can sit on either end of a connector and may be named there by its
            // master or effective name. The referenced side is whichever end did not match.
            boolean coincideOrigen = ce.origen() == figura.identificador()
                    && (clave.nombre().equals(ce.claveOrigen()) || clave.nombreEfectivo().equals(ce.claveOrigen()));
            boolean coincideDestino = ce.destino() == figura.identificador()
                    && (clave.nombre().equals(ce.claveDestino()) || clave.nombreEfectivo().equals(ce.claveDestino()));

            if (!coincideOrigen && !coincideDestino) {
                continue;
            }

            int idRef = coincideOrigen ? ce.destino() : ce.origen();
            String nombreClaveRef = coincideOrigen ? ce.claveDestino() : ce.claveOrigen();
            if (!idsFigurasSQL.contains(idRef)) {
                continue;
            }

            Figura figuraRef = (Figura) Figura.VerFiguraId(idRef);
            if (figuraRef == null) {
                continue;
            }
            Clave claveRef = buscarClavePorNombreMasterOEfectivo(figuraRef, nombreClaveRef);
            if (claveRef == null) {
                continue;
            }
            String nombreClaveRefMaestra = claveRef.nombreMaestro();

            String key = idRef + "|" + nombreClaveRefMaestra;
            if (refsVistas.add(key)) {
                refs.add(new Restriccion(idRef, nombreClaveRefMaestra));
            }
        }

        return refs;
    }

    /**
     * Runs the foreign-key builder on every figure purely for its checks: the generated text is
     * discarded and each IllegalStateException message is appended to errores. The id set is
     * filled completely first, so references between any two figures in the vector are resolved.
     * Every element of figuras must be a Figura, or the cast throws.
     */
    public static void validarClavesAjenasCompuestas(Vector figuras, Vector errores) {
        HashSet<Integer> ids = new HashSet<>();
        for (Object objeto : figuras) {
            ids.add(((Figura) objeto).identificador());
        }
        for (Object objeto : figuras) {
            try {
                generarClavesAjenas((Figura) objeto, ids);
            } catch (IllegalStateException error) {
                errores.add(error.getMessage());
            }
        }
    }

    /**
     * Returns the figure's foreign-key clauses joined by ",\n", each starting with a tab. When a
     * target's primary key has exactly one column and that column is the referenced name, the
     * clause is emitted straight away. Otherwise the reference is grouped per target so that a
     * composite clause can be built once all its parts are known. It throws IllegalStateException
     * when one remote column maps to two different local columns, or when a composite key is
     * incomplete.
     */
    private static String generarClavesAjenas(Figura origen, HashSet<Integer> ids) {
        LinkedHashMap<Integer, LinkedHashMap<String, String>> grupos = new LinkedHashMap<>();
        ArrayList<String> sentencias = new ArrayList<>();

        for (int i = 0; i < origen.NumeroClaves(); i++) {
            Clave local = (Clave) origen.VerClave(i);
            // Only keys of tipo 1 or 2 are treated as possible foreign keys. Keys of tipo 0 or 2
            // are counted below as primary-key parts, so a tipo 2 key can be both.
            if (local.tipo() != Clave.CLAVE_AJENA && local.tipo() != Clave.CLAVE_PRI_AJ) {
                continue;
            }
            for (Restriccion ref : obtenerReferenciasFK(origen, local, ids)) {
                Figura destino = (Figura) Figura.VerFiguraId(ref.id());
                if (destino == null) {
                    continue;
                }

                // Counts the target's primary-key parts across its keys and its primary-key
                // degenerate dimensions. nombrePK ends as the last one seen, which is only used
                // when the count is exactly 1, so it is never null at that point.
                int componentesPK = 0;
                String nombrePK = null;
                for (int k = 0; k < destino.NumeroClaves(); k++) {
                    Clave c = (Clave) destino.VerClave(k);
                    if (c.tipo() == Clave.CLAVE_PRIMARIA || c.tipo() == Clave.CLAVE_PRI_AJ) {
                        componentesPK++;
                        nombrePK = c.nombre();
                    }
                }
                for (int k = 0; k < destino.NumeroDD(); k++) {
                    DimensionDegenerada dd = (DimensionDegenerada) destino.VerDD(k);
                    if (dd.esClavePrimaria()) {
                        componentesPK++;
                        nombrePK = dd.nombre();
                    }
                }

                if (componentesPK == 1 && nombrePK.equalsIgnoreCase(ref.nombre())) {
                    sentencias.add("\tFOREIGN KEY(" + local.nombreEfectivo() + ") REFERENCES "
                            + resolverNombreTablaReferenciaSQL(destino)
                            + " (" + resolverNombreClaveReferenciaSQL(destino, nombrePK) + ")");
                    continue;
                }

                // Groups map target id to (lower-cased remote key name, local column).
                // Lower-casing matches the case-insensitive comparison used for the single-column
                // case, so "IdCliente" and "idcliente" count as one remote column.
                LinkedHashMap<String, String> campos = grupos.get(ref.id());
                if (campos == null) {
                    campos = new LinkedHashMap<>();
                    grupos.put(ref.id(), campos);
                }
                // Mapping the same remote column again with the same local column is allowed. A
                // different local column makes the reference ambiguous and aborts this figure.
                String anterior = campos.put(ref.nombre().toLowerCase(Locale.ROOT), local.nombreEfectivo());
                if (anterior != null && !anterior.equals(local.nombreEfectivo())) {
                    throw new IllegalStateException(
                            Messages.get("sql.fk.ambigua", origen.nombreEfectivo(), destino.nombreEfectivo()));
                }
            }
        }

        // Only targets with a non-null figure were grouped, so the lookup here cannot return null.
        // The target's primary key is rebuilt in a fixed order, keys then degenerate dimensions,
        // and the local and remote column lists follow that order, so both sides of the clause
        // line up position by position.
        for (Map.Entry<Integer, LinkedHashMap<String, String>> grupo : grupos.entrySet()) {
            Figura destino = (Figura) Figura.VerFiguraId(grupo.getKey().intValue());
            ArrayList<String> pk = new ArrayList<>();
            for (int i = 0; i < destino.NumeroClaves(); i++) {
                Clave c = (Clave) destino.VerClave(i);
                if (c.tipo() == Clave.CLAVE_PRIMARIA || c.tipo() == Clave.CLAVE_PRI_AJ) {
                    pk.add(c.nombre());
                }
            }
            for (int i = 0; i < destino.NumeroDD(); i++) {
                DimensionDegenerada dd = (DimensionDegenerada) destino.VerDD(i);
                if (dd.esClavePrimaria()) {
                    pk.add(dd.nombre());
                }
            }

            ArrayList<String> locales = new ArrayList<>();
            ArrayList<String> remotas = new ArrayList<>();
            // Example: target PK (idTienda, idFecha) with group {idtienda: tienda, idfecha: fecha}
            // gives "FOREIGN KEY(tienda, fecha) REFERENCES <table> (idTienda, idFecha)". A PK
            // column missing from the group throws "sql.fk.incompleta" and names that column.
            for (String nombre : pk) {
                String local = grupo.getValue().get(nombre.toLowerCase(Locale.ROOT));
                if (local == null) {
                    throw new IllegalStateException(
                            Messages.get("sql.fk.incompleta", origen.nombreEfectivo(), destino.nombreEfectivo(), nombre));
                }
                locales.add(local);
                remotas.add(resolverNombreClaveReferenciaSQL(destino, nombre));
            }
            // This check runs after the loop. An empty primary key, or a group that maps remote
            // names which are not in the primary key (so its size exceeds pk.size()), is reported
            // as ambiguous.
            if (pk.isEmpty() || grupo.getValue().size() != pk.size()) {
                throw new IllegalStateException(
                        Messages.get("sql.fk.ambigua", origen.nombreEfectivo(), destino.nombreEfectivo()));
            }
            sentencias.add("\tFOREIGN KEY(" + String.join(", ", locales) + ") REFERENCES "
                    + resolverNombreTablaReferenciaSQL(destino) + " (" + String.join(", ", remotas) + ")");
        }

        return String.join(",\n", sentencias);
    }

    /**
     * Looks a key up by master name through VerClaveNombre first, then by a linear scan of
     * effective names. The first match wins, and null comes back for a null figure or name or when
     * nothing matches.
     */
    private static Clave buscarClavePorNombreMasterOEfectivo(Figura figura, String nombreClave) {
        if (figura == null || nombreClave == null) {
            return null;
        }
        Clave porMaestro = figura.VerClaveNombre(nombreClave);
        if (porMaestro != null) {
            return porMaestro;
        }
        for (int i = 0; i < figura.NumeroClaves(); i++) {
            Clave c = (Clave) figura.VerClave(i);
            if (c != null && nombreClave.equals(c.nombreEfectivo())) {
                return c;
            }
        }
        return null;
    }

    /**
     * Turns the no-break space, figure space and narrow no-break space into ordinary spaces, and
     * deletes the zero-width space, zero-width non-joiner, zero-width joiner and byte-order mark.
     * Null becomes an empty string, so callers can chain string calls without null checks.
     */
    private static String normalizarEspaciosInvisiblesSQL(String texto) {
        if (texto == null) {
            return "";
        }
        return texto
                .replace('\u00A0', ' ')
                .replace('\u2007', ' ')
                .replace('\u202F', ' ')
                .replace("\u200B", "")
                .replace("\u200C", "")
                .replace("\u200D", "")
                .replace("\uFEFF", "");
    }

    /**
     * Identifiers are also trimmed after cleaning, so a name made only of invisible characters or
     * spaces becomes empty. Callers test for that to fall back to another name.
     */
    private static String normalizarIdentificadorSQL(String identificador) {
        if (identificador == null) {
            return "";
        }
        return normalizarEspaciosInvisiblesSQL(identificador).trim();
    }

    /**
     * Every piece of SQL output is cleaned here. A null writer or text is silently ignored rather
     * than throwing.
     */
    private static void escribirSQL(PrintWriter salida, String texto) {
        if (salida == null || texto == null) {
            return;
        }
        salida.write(normalizarEspaciosInvisiblesSQL(texto));
    }

    /**
     * True when any non-empty normalized candidate equals a stored attribute. A direct set lookup
     * is tried first, and a full scan that normalizes each stored value is used only when that
     * misses, so stored names with stray spaces still match.
     */
    private static boolean contieneAtributoNormalizado(Set<String> atributos, String... candidatos) {
        if (atributos == null || atributos.isEmpty() || candidatos == null) {
            return false;
        }
        for (String candidato : candidatos) {
            String normalizado = normalizarIdentificadorSQL(candidato);
            if (normalizado.isEmpty()) {
                continue;
            }
            if (atributos.contains(normalizado)) {
                return true;
            }
            for (String atributo : atributos) {
                if (normalizado.equals(normalizarIdentificadorSQL(atributo))) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * For a conformed figure whose group is selected and exported as views or as a core table,
     * foreign keys must point at the shared table, named "<core name>_core" with the group name as
     * fallback. Example: group "Cliente" with no registered core name gives "Cliente_core". This
     * has to stay the same as the name generarVistasDimensionesConformadas gives the core table.
     * Any other figure uses its own normalized effective name.
     */
    private static String resolverNombreTablaReferenciaSQL(Figura figuraRef) {
        if (figuraRef == null) {
            return "";
        }
        if (figuraRef.conformada && figuraRef.grupoConformada != null && !figuraRef.grupoConformada.trim().isEmpty()) {
            Preferencias.OpcionesDimensionConformada opciones = VPrincipal.Preferencias.getOpcionesGrupo(figuraRef.grupoConformada);
            if (opciones.grupoSeleccionado && (opciones.comoVistas || opciones.crearTablaCore)) {
                // Siempre apuntar al core, sea cual sea el nombre que tenga en el registro.
                String nombreTablaCore = ConformedDimensionRegistry.getNombreTablaCoreSQL(figuraRef.grupoConformada);
                if (nombreTablaCore == null || normalizarIdentificadorSQL(nombreTablaCore).isEmpty()) {
                    nombreTablaCore = figuraRef.grupoConformada;
                }
                return normalizarIdentificadorSQL(nombreTablaCore) + "_core";
            }
        }
        return normalizarIdentificadorSQL(figuraRef.nombreEfectivo());
    }

    /**
     * figuraRef must be non-null, since it is read at once. For an exported conformed group, the
     * registry's primary-key name wins, then the effective name of the registry's first tipo 0
     * key. Otherwise the local key found by master or effective name supplies its effective name,
     * and as a last resort the given name is returned normalized.
     */
    private static String resolverNombreClaveReferenciaSQL(Figura figuraRef, String nombreClave) {
        if (figuraRef.conformada
                && figuraRef.grupoConformada != null
                && !figuraRef.grupoConformada.trim().isEmpty()) {
            Preferencias.OpcionesDimensionConformada opciones = VPrincipal.Preferencias.getOpcionesGrupo(figuraRef.grupoConformada);
            if (opciones.grupoSeleccionado && (opciones.comoVistas || opciones.crearTablaCore)) {
                ConformedDimensionRegistry.ConformedDimension cd =
                    ConformedDimensionRegistry.buscar(figuraRef.grupoConformada);
                if (cd != null) {
                    String pk = cd.getClavePrimaria();
                    if (pk != null && !pk.isEmpty()) {
                        return normalizarIdentificadorSQL(pk);
                    }
                    if (cd.listaClaves != null && !cd.listaClaves.isEmpty()) {
                        for (Object obj : cd.listaClaves) {
                            Clave c = (Clave) obj;
                            if (c.tipo() == Clave.CLAVE_PRIMARIA) {
                                return normalizarIdentificadorSQL(c.nombreEfectivo());
                            }
                        }
                    }
                }
            }
        }

        Clave c = buscarClavePorNombreMasterOEfectivo(figuraRef, nombreClave);
        if (c != null) {
            return normalizarIdentificadorSQL(c.nombreEfectivo());
        }
        return normalizarIdentificadorSQL(nombreClave);
    }

    /**
     * True as soon as one registered group is selected and set to produce views or a core table.
     * Null or empty registries give false.
     */
    private static boolean hayGruposConfiguradosParaDimensionesConformadas() {
        String[] grupos = ConformedDimensionRegistry.getGruposNombres();
        if (grupos == null || grupos.length == 0) {
            return false;
        }
        for (String grupo : grupos) {
            Preferencias.OpcionesDimensionConformada opciones = VPrincipal.Preferencias.getOpcionesGrupo(grupo);
            if (opciones.grupoSeleccionado && (opciones.comoVistas || opciones.crearTablaCore)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Writes the conformed-dimensions section. The banner appears only when the registry has
     * groups and there are exportable figures. It does not depend on any group being selected, so
     * it can be followed by nothing. For each selected group with a registry entry and at least
     * one member figure of tipo 11 among the exportable ones, it writes a group banner, optionally
     * the core table, and optionally one view per member figure.
     */
    private static void generarVistasDimensionesConformadas(PrintWriter salida) {
        String[] grupos = ConformedDimensionRegistry.getGruposNombres();
        if (grupos == null || grupos.length == 0) {
            return;
        }

        Vector figurasActivas = obtenerFigurasExportablesParaSQL();
        if (figurasActivas == null || figurasActivas.isEmpty()) {
            return;
        }

        escribirSQL(salida, "\n-- =====================================================\n");
        escribirSQL(salida, "-- DIMENSIONES CONFORMADAS\n");
        escribirSQL(salida, "-- =====================================================\n\n");

        for (String grupo : grupos) {
            // Groups whose name normalizes to empty are skipped entirely. The raw name, not the
            // normalized one, is still used for preference and registry lookups and for matching
            // figures.
            String grupoSQL = normalizarIdentificadorSQL(grupo);
            if (grupoSQL.isEmpty()) {
                continue;
            }

            Preferencias.OpcionesDimensionConformada opciones = VPrincipal.Preferencias.getOpcionesGrupo(grupo);
            if (!opciones.grupoSeleccionado || (!opciones.comoVistas && !opciones.crearTablaCore)) {
                continue;
            }

            ConformedDimensionRegistry.ConformedDimension cd =
                    ConformedDimensionRegistry.buscar(grupo);
            if (cd == null) {
                continue;
            }

            ArrayList<Figura> figurasGrupo = new ArrayList<>();
            for (Object obj : figurasActivas) {
                Figura f = (Figura) obj;
                if (f.conformada && grupo.equals(f.grupoConformada) && f.tipo == Figura.TABLA_DIMENSIONES) {
                    figurasGrupo.add(f);
                }
            }

            if (figurasGrupo.isEmpty()) {
                continue;
            }

            // Obtener el nombre SQL de la tabla core original
            String nombreTablaCore = ConformedDimensionRegistry.getNombreTablaCoreSQL(grupo);
            if (nombreTablaCore == null || normalizarIdentificadorSQL(nombreTablaCore).isEmpty()) {
                nombreTablaCore = grupo; // fallback al nombre del grupo
            }

            // Normalizing the fallback group name can still give empty only in odd cases, so the
            // already-checked grupoSQL is the final fallback. This keeps the core name from
            // collapsing to just "_core".
            String nombreTablaCoreSQL = normalizarIdentificadorSQL(nombreTablaCore);
            if (nombreTablaCoreSQL.isEmpty()) {
                nombreTablaCoreSQL = grupoSQL;
            }

            escribirSQL(salida, "-- =====================================================\n");
            escribirSQL(salida, "-- Grupo conformado: " + grupoSQL + "\n");
            escribirSQL(salida, "-- =====================================================\n\n");

            // Generar tabla core
            if (opciones.crearTablaCore) {
                generarTablaCoreDimensionConformada(salida, cd, nombreTablaCoreSQL + "_core");
            }

            // Generar vistas por cada tabla usando cada nombre efectivo real
            if (opciones.comoVistas) {
                // Each view takes the member figure's effective name and reads from the same
                // "_core" table, so every member shares one physical table.
                for (Figura f : figurasGrupo) {
                    String nombreEfectivo = normalizarIdentificadorSQL(f.nombreEfectivo());
                    String nombreTablaCore_Core = nombreTablaCoreSQL + "_core";
                    generarVistaConAtributosSeleccionados(salida, cd, f, nombreEfectivo, nombreTablaCore_Core);
                }
            }
        }
    }

    /**
     * Column order is fixed: tipo 0 registry keys, then non-placeholder data, then a surrogate id
     * if no primary key was set, then SCD control columns. Table constraints and trailing comment
     * lines follow. The first flag puts a ",\n" before every column except the first. A table name
     * that normalizes to empty becomes "Dimension_core".
     */
    private static void generarTablaCoreDimensionConformada(PrintWriter salida, ConformedDimensionRegistry.ConformedDimension cd, String nombreTabla) {
        String nombreTablaSQL = normalizarIdentificadorSQL(nombreTabla);
        if (nombreTablaSQL.isEmpty()) {
            nombreTablaSQL = "Dimension_core";
        }
        escribirSQL(salida, "-- Tabla core de la dimensión conformada: " + normalizarIdentificadorSQL(cd.grupoNombre) + "\n");
        escribirSQL(salida, "CREATE TABLE " + nombreTablaSQL + " (\n");

        boolean first = true;
        String clavePrimaria = normalizarIdentificadorSQL(cd.getClavePrimaria());
        boolean pkYaIncluida = false;
        LinkedHashSet<String> atributosClaveNatural = new LinkedHashSet<>();
        LinkedHashSet<String> atributosClaveSuperNatural = new LinkedHashSet<>();
        LinkedHashSet<String> atributosUnicosInline = new LinkedHashSet<>();

        // Primero incluir las claves primarias
        if (cd.listaClaves != null && !cd.listaClaves.isEmpty()) {
            for (Object obj : cd.listaClaves) {
                Clave c = (Clave) obj;
                // Every tipo 0 key is written with an inline PRIMARY KEY and sets pkYaIncluida,
                // which stops a data column from also being marked as primary key below.
                if (c.tipo() == Clave.CLAVE_PRIMARIA) {
                    if (!first) escribirSQL(salida, ",\n");
                    escribirSQL(salida, "    " + normalizarIdentificadorSQL(c.nombre()));
                    Dominio dom = (Dominio) Dominio.VerDominio(c.dominio());
                    String tipoDato = transformarDominio(dom);
                    escribirSQL(salida, tipoDato);
                    escribirSQL(salida, " PRIMARY KEY");
                    pkYaIncluida = true;
                    first = false;
                }
            }
        }

        // Luego incluir los datos descriptivos (saltar placeholder)
        if (cd.listaDatos != null && !cd.listaDatos.isEmpty()) {
            for (Object obj : cd.listaDatos) {
                Dato d = (Dato) obj;
                if (d.esPlaceholder()) continue;
                if (!first) escribirSQL(salida, ",\n");

                String nombreAtributo = normalizarIdentificadorSQL(d.nombre());
                String nombreAtributoMaestro = normalizarIdentificadorSQL(d.nombreMaestro());
                String nombreAtributoEfectivo = normalizarIdentificadorSQL(d.nombreEfectivo());
                // A column name falls back to the master name, then the effective name, when the
                // plain name normalizes to empty.
                if (nombreAtributo.isEmpty()) {
                    nombreAtributo = !nombreAtributoMaestro.isEmpty()
                            ? nombreAtributoMaestro
                            : nombreAtributoEfectivo;
                }
                escribirSQL(salida, "    " + nombreAtributo);
                Dominio dom = (Dominio) Dominio.VerDominio(d.dominio());
                String tipoDato = transformarDominio(dom);
                escribirSQL(salida, tipoDato);

                // A data column becomes the primary key only when no key column claimed it and the
                // registry's primary-key name equals its plain, master or effective name. After
                // that, no later column can take it.
                boolean coincidePK = !clavePrimaria.isEmpty() && (
                        clavePrimaria.equals(nombreAtributo)
                        || clavePrimaria.equals(nombreAtributoMaestro)
                        || clavePrimaria.equals(nombreAtributoEfectivo)
                );
                if (!pkYaIncluida && coincidePK) {
                    escribirSQL(salida, " PRIMARY KEY");
                    pkYaIncluida = true;
                }

                if (d.esUnico()) {
                    escribirSQL(salida, " UNIQUE");
                    // Inline UNIQUE columns are remembered so that the natural-key constraint can
                    // be skipped when it would add nothing.
                    atributosUnicosInline.add(nombreAtributo);
                }

                if (d.esNoNulo()) escribirSQL(salida, " NOT NULL");

                if (d.esClaveNatural() && !nombreAtributo.isEmpty()) {
                    atributosClaveNatural.add(nombreAtributo);
                }
                if (d.esClaveSuperNatural() && !nombreAtributo.isEmpty()) {
                    atributosClaveSuperNatural.add(nombreAtributo);
                }

                first = false;
            }
        }

        // With no primary key found, a surrogate "<table>_ID" column is added using the integer
        // type from preferences. Example: "Cliente_core" gets "Cliente_core_ID".
        if (!pkYaIncluida) {
            if (!first) {
                escribirSQL(salida, ",\n");
            }
            String pkName = nombreTablaSQL + "_ID";
            String ENTERO = VPrincipal.Preferencias.tipoEntero;
            escribirSQL(salida, "    " + normalizarIdentificadorSQL(pkName) + " " + ENTERO + " PRIMARY KEY");
            first = false;
        }

        // Columnas de control SCD que no colisionan con las ya existentes en el core
        for (String colSCD : definicionesColumnasSCD(cd.listaDatos, nombresExistentesCore(cd))) {
            if (!first) escribirSQL(salida, ",\n");
            escribirSQL(salida, "    " + colSCD);
            first = false;
        }

        // Agregar UNIQUE constraint para claves naturales (si existen)
        if (!atributosClaveNatural.isEmpty()) {
            // The table-level UNIQUE is redundant only if every natural-key column already carries
            // an inline UNIQUE. Example: NK {codigo} with codigo UNIQUE emits nothing, but NK
            // {codigo, pais} with only codigo unique emits "UNIQUE (codigo, pais)".
            boolean nkRedundante = true;
            for (String atributoNK : atributosClaveNatural) {
                if (!atributosUnicosInline.contains(atributoNK)) {
                    nkRedundante = false;
                    break;
                }
            }
            if (!nkRedundante) {
                escribirSQL(salida, ",\n    UNIQUE (");
                boolean firstNK = true;
                for (String atributoNK : atributosClaveNatural) {
                    if (!firstNK) escribirSQL(salida, ", ");
                    escribirSQL(salida, atributoNK);
                    firstNK = false;
                }
                escribirSQL(salida, ")");
            }
        }

        escribirSQL(salida, "\n);\n");

        // Supernatural-key columns get no constraint. They are only listed in a SQL comment after
        // the statement, in the order they were found.
        if (!atributosClaveSuperNatural.isEmpty()) {
            escribirSQL(salida, "-- Clave supernatural (durable key, Kimball): ");
            boolean firstSNK = true;
            for (String atributoSNK : atributosClaveSuperNatural) {
                if (!firstSNK) escribirSQL(salida, ", ");
                escribirSQL(salida, atributoSNK);
                firstSNK = false;
            }
            escribirSQL(salida, "\n");
        }

        // The SCD comment, when not empty, is written after the table so that it sits outside the
        // CREATE statement.
        String comentarioScd = comentarioSCD(cd.listaDatos);
        if (!comentarioScd.isEmpty()) {
            escribirSQL(salida, comentarioScd);
            escribirSQL(salida, "\n");
        }

        escribirSQL(salida, "\n");
    }

    /**
     * Writes a plain pass-through view, "CREATE VIEW <name> AS SELECT * FROM <core>", so the view
     * exposes every core column. Both names are normalized, but an empty result is not replaced
     * here.
     */
    private static void generarVistaDimensionConformada(PrintWriter salida, ConformedDimensionRegistry.ConformedDimension cd, String nombreVista, String nombreTablaCore) {
        String nombreVistaSQL = normalizarIdentificadorSQL(nombreVista);
        String nombreTablaCoreSQL = normalizarIdentificadorSQL(nombreTablaCore);

        escribirSQL(salida, "-- Vista de dimensión conformada: " + normalizarIdentificadorSQL(cd.grupoNombre) + "\n");
        escribirSQL(salida, "CREATE VIEW " + nombreVistaSQL + " AS\n");
        escribirSQL(salida, "SELECT * FROM " + nombreTablaCoreSQL + ";\n\n");
    }

  /*
   * Generates SQL text for a star-schema model and saves the star workspace to a .dwh file, keeping
   * the current ER, star, UML and DWH files in static fields. For conformed dimensions, a view
   * selects the core's surrogate key and the figure's chosen attributes, renaming them to the star's
   * names. For slowly changing dimensions, generarColumnasSCD gathers a figure's Datos, writes a
   * Kimball header through comentarioSCD, and builds column lines through definicionesColumnasSCD.
   * Those lines use nombreUnicoSCD against the names already in the figure and transformarDominio
   * for the types. GuardarDWH asks for a destination and escribirDWH serializes sheets, preferences
   * and conformed dimensions in a fixed order. Every generator reads VPrincipal.Preferencias at call
   * time.
   */
	private static void generarVistaConAtributosSeleccionados(
			PrintWriter salida,
			ConformedDimensionRegistry.ConformedDimension cd,
			Figura f,
			String nombreVista, String nombreTablaCore) {
		
		// Both names are normalized once so the header, CREATE VIEW and FROM clauses all use the
		// same identifier form.
		String nombreVistaSQL = normalizarIdentificadorSQL(nombreVista);
		String nombreTablaCoreSQL = normalizarIdentificadorSQL(nombreTablaCore);
		
		// Cabecera de la vista
		escribirSQL(salida, "-- Vista de dimensión conformada: " + normalizarIdentificadorSQL(cd.grupoNombre) + " (" + nombreVistaSQL + ")\n");
		// Output order is header comment, CREATE VIEW, SELECT, the key column, the attribute
		// columns, then FROM with the terminating semicolon and a blank line.
		escribirSQL(salida, "CREATE VIEW " + nombreVistaSQL + " AS\n");
		escribirSQL(salida, "SELECT\n");
		
		// Every column after the first is preceded by ",\n", so the list never ends with a
		// dangling comma; the key branch always clears this flag.
		boolean first = true;
		
		// La SK del CORE (nombreMaestro de la primera Clave tipo 0 si existe)
		String nombreSKCore = null;
		// The core key is the master name of the first type-0 Clave in the core; if there is none,
		// or it normalizes to empty, the core's primary key name is used.
		if (cd.listaClaves != null) {
			for (Object o : cd.listaClaves) {
				Clave c = (Clave) o;
				if (c.tipo() == Clave.CLAVE_PRIMARIA) {
					nombreSKCore = normalizarIdentificadorSQL(c.nombreMaestro());
					break;
				}
			}
		}
		if (nombreSKCore == null || nombreSKCore.isEmpty()) {
			nombreSKCore = normalizarIdentificadorSQL(cd.getClavePrimaria());
		}
		
		if (nombreSKCore != null && !nombreSKCore.isEmpty()) {
			
			// Nombre de la SK en la estrella (nombre de la columna en la vista)
			String nombreSKVista = null;
			// The figure's own first type-0 key supplies the column name the view should expose.
			for (int k = 0; k < f.NumeroClaves(); k++) {
				Clave c = (Clave) f.VerClave(k);
				if (c.tipo() == Clave.CLAVE_PRIMARIA) {
					nombreSKVista = normalizarIdentificadorSQL(c.nombreEfectivo());
					break;
				}
			}
			
			// Example: core key CLIENTE_SK and star key ID_CLIENTE give "CLIENTE_SK AS
			// ID_CLIENTE". When the names match, or the figure has no type-0 key, the bare core
			// name is written.
			if (nombreSKVista != null && !nombreSKVista.equals(nombreSKCore)) {
				escribirSQL(salida, "    " + nombreSKCore + " AS " + nombreSKVista);
			} else {
				escribirSQL(salida, "    " + nombreSKCore);
			}
			first = false;
			
		} else {
			// Si no existe ninguna SK en el core, usamos convención TABLA_ID.
			escribirSQL(salida, "    " + nombreTablaCoreSQL + "_ID");
			// With no key in the core, a core table CLIENTE yields a column CLIENTE_ID.
			first = false;
		}
		
		// Atributos seleccionados
		Vector<?> datos = f.getListaDatos();
		// A null data list leaves a view that selects only the key column.
		if (datos != null) {
			for (int j = 0; j < datos.size(); j++) {
				Dato d = (Dato) datos.elementAt(j);
				// Placeholders are skipped before the separator check, so they never produce an
				// empty entry or a stray comma.
				if (d.esPlaceholder()) continue;
				
				if (!first) {
					escribirSQL(salida, ",\n");
				}
				
				String nombreMaestro = normalizarIdentificadorSQL(d.nombreMaestro());
                                String nombreLocal  = normalizarIdentificadorSQL(d.nombreLocal());
				
				// The column is read from the core under its master name, and the local name
				// becomes the alias when it differs. For example, master NOMBRE with local
				// NOMBRE_CLIENTE gives "NOMBRE AS NOMBRE_CLIENTE".
				String nombreEnCore = nombreMaestro;
				
				if (nombreLocal != null && !nombreLocal.isEmpty() && !nombreLocal.equals(nombreMaestro)) {
					escribirSQL(salida, "    " + nombreEnCore + " AS " + nombreLocal);
				} else {
					escribirSQL(salida, "    " + nombreEnCore);
				}
				
				first = false;
			}
		}
		
		// Cerrar vista
		escribirSQL(salida, "\nFROM " + nombreTablaCoreSQL + ";\n\n");
	}
	
	// =====================================================================
	// SCD
	// Los sufijos de las columnas de valor anterior/actual y los nombres de
	// las columnas de versionado se toman de Preferencias; si estan vacios
	// se usan los valores por defecto:
	//
	//   -- Dimension SCD (Kimball): CAMPO -> Tipo N           (comentario SQL)
	//   Tipo 3: CAMPO_anterior con el dominio del campo
	//   Tipo 6: CAMPO_actual con el dominio del campo
	//   fecha_inicio DATE NOT NULL
	//   fecha_fin DATE
	//   version INTEGER NOT NULL
	//   indicador_actual CHAR(1)
	//
	// Los nombres generados comparten el espacio de nombres con las demas
	// columnas de la dimension; si uno colisiona se le anade "_scd".
	// Las columnas de versionado solo se generan si algun Dato tiene SCD
	// tipo 2 o 6.
	// =====================================================================

	/** Si el usuario dejo el campo en blanco, se usa el valor por defecto. */
	private static String nombreColSCD(String configurado, String porDefecto) {
		// A blank or null setting falls back to the default; otherwise the setting is trimmed, so
		// "  _prev " becomes "_prev".
		return (configurado == null || configurado.trim().isEmpty()) ? porDefecto : configurado.trim();
	}

	/**
	 * Devuelve un nombre unico usando "base" y marcado el nombre como ocupado
	 * en "taken" (minusculas). Si "base" ya existe, devuelve base_scd,
	 * base_scd2, base_scd3...
	 */
	private static String nombreUnicoSCD(String base, Set<String> taken) {
		// A null or blank base becomes "col", so a generated column never has an empty name.
		String b = base == null ? "col" : base.trim();
		if (b.isEmpty()) {
			b = "col";
		}
		// Without a set, no collision check is done and nothing is recorded.
		if (taken == null) {
			return b;
		}
		String cand = b;
		int i = 1;
		// The lookup uses lowercase. With taken {fecha_inicio, fecha_inicio_scd}, the candidates
		// go fecha_inicio, then fecha_inicio_scd, then fecha_inicio_scd2, which is returned.
		while (taken.contains(cand.toLowerCase())) {
			cand = (i == 1) ? (b + "_scd") : (b + "_scd" + i);
			i++;
		}
		// The chosen name is recorded so later SCD columns in the same run cannot reuse it.
		taken.add(cand.toLowerCase());
		return cand;
	}

	/** Conjunto (minusculas) con todos los nombres usados en la figura. */
	private static Set<String> nombresExistentesFigura(Figura f) {
		// Names are trimmed and lowercased to match the lookups in nombreUnicoSCD; a null figure
		// gives an empty set.
		Set<String> set = new HashSet<String>();
		if (f == null) {
			return set;
		}
		for (int k = 0; k < f.NumeroClaves(); k++) {
			Clave c = (Clave) f.VerClave(k);
			if (c != null && c.nombreEfectivo() != null) {
				set.add(c.nombreEfectivo().trim().toLowerCase());
			}
		}
		for (int k = 0; k < f.NumeroDatos(); k++) {
			Dato d = (Dato) f.VerDato(k);
			// Placeholder Datos are excluded, so their names stay free for generated columns.
			if (d != null && !d.esPlaceholder() && d.nombreEfectivo() != null) {
				set.add(d.nombreEfectivo().trim().toLowerCase());
			}
		}
		for (int k = 0; k < f.NumeroDD(); k++) {
			DimensionDegenerada dd = (DimensionDegenerada) f.VerDD(k);
			if (dd != null && dd.nombre() != null) {
				set.add(dd.nombre().trim().toLowerCase());
			}
		}
		return set;
	}

	/** Idem para el core de una dimension conformada. */
	private static Set<String> nombresExistentesCore(
			ConformedDimensionRegistry.ConformedDimension cd) {
		// Same gathering over the core's raw lists: null lists are skipped and elements of other
		// types are ignored by the instanceof checks.
		Set<String> set = new HashSet<String>();
		if (cd == null) {
			return set;
		}
		if (cd.listaClaves != null) {
			for (Object o : cd.listaClaves) {
				if (o instanceof Clave) {
					Clave c = (Clave) o;
					if (c.nombreEfectivo() != null) {
						set.add(c.nombreEfectivo().trim().toLowerCase());
					}
				}
			}
		}
		if (cd.listaDatos != null) {
			for (Object o : cd.listaDatos) {
				if (o instanceof Dato) {
					Dato d = (Dato) o;
					if (!d.esPlaceholder() && d.nombreEfectivo() != null) {
						set.add(d.nombreEfectivo().trim().toLowerCase());
					}
				}
			}
		}
		if (cd.listaDD != null) {
			for (Object o : cd.listaDD) {
				if (o instanceof DimensionDegenerada) {
					DimensionDegenerada dd = (DimensionDegenerada) o;
					if (dd.nombre() != null) {
						set.add(dd.nombre().trim().toLowerCase());
					}
				}
			}
		}
		return set;
	}

	/**
	 * Genera las lineas de columna SCD segun la SCD configurada en cada Dato.
	 * Los Datos tipo 3 y 6 generan su columna de valor anterior/actual; las
	 * columnas de versionado (segun Preferencias) solo se emiten si hay al
	 * menos un Dato SCD tipo 2 o 6.
	 *
	 * @param taken conjunto de nombres (minusculas) ya presentes en la tabla;
	 *              se actualiza con las columnas generadas.
	 */
	private static List<String> definicionesColumnasSCD(Iterable<?> datos, Set<String> taken) {
		// Each entry is "name + type" without a separator or trailing comma; the caller adds the
		// layout.
		List<String> cols = new ArrayList<String>();
		if (datos == null) {
			return cols;
		}
		Preferencias p = VPrincipal.Preferencias;
		// A null set is replaced with a fresh one, so the generated columns are still deduplicated
		// among themselves.
		if (taken == null) {
			taken = new HashSet<String>();
		}

		// Versioning columns are decided in the same pass and emitted once, after all type 3 and 6
		// columns.
		boolean necesitaVersionado = false;
		for (Object o : datos) {
			if (!(o instanceof Dato)) {
				continue;
			}
			Dato d = (Dato) o;
			if (d.esPlaceholder()) {
				continue;
			}
			// Type 2 only triggers versioning, type 3 adds a previous-value column, and type 6
			// adds a current-value column and triggers versioning. Any other type adds nothing
			// here.
			if (d.scdTipo() == 2 || d.scdTipo() == 6) {
				necesitaVersionado = true;
			}
			if (d.scdTipo() == 3) {
				// The new column takes the source Dato's domain. For example, PRECIO of type 3
				// with no suffix configured becomes PRECIO_anterior followed by its translated
				// type.
				Dominio dom = (Dominio) Dominio.VerDominio(d.dominio());
				cols.add(nombreUnicoSCD(d.nombreEfectivo() + nombreColSCD(p.scdSufijoAnterior, "_anterior"), taken)
						+ transformarDominio(dom));
			}
			if (d.scdTipo() == 6) {
				Dominio dom = (Dominio) Dominio.VerDominio(d.dominio());
				cols.add(nombreUnicoSCD(d.nombreEfectivo() + nombreColSCD(p.scdSufijoActual, "_actual"), taken)
						+ transformarDominio(dom));
			}
		}

		if (necesitaVersionado) {
			// A blank date or integer type preference falls back to DATE or INTEGER.
			String FECHA = (p.tipoFecha != null && !p.tipoFecha.trim().isEmpty()) ? p.tipoFecha : "DATE";
			String ENTERO = (p.tipoEntero != null && !p.tipoEntero.trim().isEmpty()) ? p.tipoEntero : "INTEGER";
			// Start and end dates are on unless the flag is explicitly FALSE, so a null flag still
			// generates them. Version and current-indicator columns need an explicit TRUE.
			if (!Boolean.FALSE.equals(p.scdGenerarFechaInicio)) {
				cols.add(nombreUnicoSCD(nombreColSCD(p.scdColFechaInicio, "fecha_inicio"), taken) + "\t" + FECHA
						+ "\t\tNOT NULL");
			}
			if (!Boolean.FALSE.equals(p.scdGenerarFechaFin)) {
				cols.add(nombreUnicoSCD(nombreColSCD(p.scdColFechaFin, "fecha_fin"), taken) + "\t" + FECHA);
			}
			if (Boolean.TRUE.equals(p.scdGenerarVersion)) {
				cols.add(nombreUnicoSCD(nombreColSCD(p.scdColVersion, "version"), taken) + "\t" + ENTERO
						+ "\t\tNOT NULL");
			}
			if (Boolean.TRUE.equals(p.scdGenerarIndicadorActual)) {
				cols.add(nombreUnicoSCD(nombreColSCD(p.scdColIndicadorActual, "indicador_actual"), taken) + "\tCHAR(1)");
			}
		}
		return cols;
	}

	/**
	 * Comentario de cabecera previo a las columnas SCD, si algun Dato tiene
	 * SCD. Ej: "-- Dimension SCD (Kimball): CAMPO -> Tipo 2, OTRO -> Tipo 1"
	 */
	private static String comentarioSCD(Iterable<?> datos) {
		// An empty string means no Dato has SCD, which lets callers skip the header line entirely.
		if (datos == null) {
			return "";
		}
		StringBuilder c = new StringBuilder();
		boolean alguno = false;
		for (Object o : datos) {
			if (!(o instanceof Dato)) {
				continue;
			}
			Dato d = (Dato) o;
			if (d.esPlaceholder() || !d.tieneSCD()) {
				continue;
			}
			if (!alguno) {
				c.append("-- Dimensión SCD (Kimball): ");
				alguno = true;
			} else {
				c.append(", ");
			}
			// Example result: "-- Dimensión SCD (Kimball): PRECIO -> Tipo 2, CIUDAD -> Tipo 3".
			c.append(d.nombreEfectivo()).append(" -> Tipo ").append(d.scdTipo());
		}
		return alguno ? c.toString() : "";
	}

	/**
	 * Copies the figure's Datos into a list and emits the header line, then one tab-indented line
	 * per SCD column. Every column line ends in ",\n", including the last.
	 */
	private static String generarColumnasSCD(Figura f) {
		// Las figuras de tipo 10 no llevan columnas SCD
		if (f == null || f.tipo == Figura.TABLA_HECHOS) {
			return "";
		}
		List<Object> datos = new ArrayList<Object>();
		for (int k = 0; k < f.NumeroDatos(); k++) {
			datos.add(f.VerDato(k));
		}
		StringBuilder sb = new StringBuilder();
		String comentario = comentarioSCD(datos);
		if (!comentario.isEmpty()) {
			sb.append("\t").append(comentario).append("\n");
		}
		// The set is seeded with the figure's key, data and DD names, so SCD columns cannot
		// collide with existing columns.
		for (String col : definicionesColumnasSCD(datos, nombresExistentesFigura(f))) {
			sb.append("\t").append(col).append(",\n");
		}
		return sb.toString();
	}

	/**
	 * Transforma un dominio a la sentencia de campo correspondiente a la BD
	 * seleccionada.
	 *
	 * @param d - dominio a transformar
	 * @return la sentencia SQL correspondiente al dominio
	 */
	public static String transformarDominio(Dominio d) {
		// Variables
		String s = ""; // Sentencia de salida
		// Tipos de datos preestablecidos
		String ENTERO = VPrincipal.Preferencias.tipoEntero;
		// Type names come from the preferences on every call. Each type is prefixed with a fixed
		// run of spaces so it lines up after the column name.
		String CADENA = VPrincipal.Preferencias.tipoCadena;
		String FECHA = VPrincipal.Preferencias.tipoFecha;
		String ENUMERADO = VPrincipal.Preferencias.tipoEnum;
		String REAL = VPrincipal.Preferencias.tipoReal;
		String BOOL = VPrincipal.Preferencias.tipoBool;
		String HORA = VPrincipal.Preferencias.tipoHora;

		// A null domain yields an UNDEFINED marker instead of a type.
		if (d == null)
		{
			s+= "          UNDEFINED       ";
		}
		else
		{
			// The type is chosen by the prefix of d.tipo and the first match wins; a type matching
			// no prefix leaves the result empty.
			if ((d.tipo).startsWith("Ent"))
			{
				s+= "                  "+ENTERO;
				// A length is appended only when longitudEnt is on and longitud is positive. For
				// example, longitud 11 gives ENTERO + "(11)". The same preference also governs
				// Real.
				if (VPrincipal.Preferencias.longitudEnt)
				if (d.longitud > 0)
				{
					s+= "(" + d.longitud +")";
				}
				Integer longitud= d.longitud*1000;
			}
			else
			{
				if (d.tipo.startsWith("Cadena"))
				{
					// A non-positive length defaults to 255, so longitud 0 gives CADENA + "(255)".
					int lon = d.longitud>0?d.longitud:255;
					s+= "                  "+ CADENA + "(" + lon + ")"; 
				}
				else
				{
					if (d.tipo.startsWith("Dec"))
					{
						String motor = VPrincipal.Preferencias.motorBD;
						// Extraer precisión y escala (p.ej., NUMBER(10,2))
						String precisionEscala = "";
						// Precision and scale are copied from the first "(" in the type text.
						// "Decimal(10,2)" gives NUMBER(10,2) on Oracle and DECIMAL(10,2)
						// elsewhere; with no parenthesis the bare keyword is used.
						int idxPrecision = d.tipo.indexOf("(");
						if (idxPrecision >= 0) {
							precisionEscala = d.tipo.substring(idxPrecision);
						}

						if (motor != null && motor.equals("Oracle")) {
							s += "                  NUMBER" + precisionEscala;
						} else {
							// Valor por defecto para otras BBDD (MySQL, PostgreSQL)
							s += "                  DECIMAL" + precisionEscala;
						}
						
						Integer tamanyo = precisionEscala.length();
					} else if (d.tipo.startsWith("Enu")) {
						String motor = VPrincipal.Preferencias.motorBD;
						// On PostgreSQL the column refers to the enumeration by its quoted domain
						// name.
						if (motor != null && motor.equals("PostgreSQL")) {
							// En PostgreSQL, los tipos enumerados se referencian por su nombre
							s += "                  \"" + d.nombre + "\"";
							Integer tamanyo = d.nombre.length();
						} else {
							s += "                  " + ENUMERADO;
							// The value list from the type text is used only when enumeracion is
							// on and the engine is null or MySQL; otherwise ENUMERADO is followed
							// by the length in parentheses.
							if (VPrincipal.Preferencias.enumeracion &&
								(motor == null || motor.equals("MySQL"))) {
								// MySQL y genérico soportan ENUM (...)
								s += d.tipo.substring(9, d.tipo.length());
								Integer tamanyo = d.tipo.substring(9, d.tipo.length()).length() - 2;
							} else {
								s += "(" + d.longitud + ")";
								Integer tamanyo = d.longitud;
								tamanyo = tamanyo.toString().length();
							}
						}
					}
					else
					{
						if (d.tipo.startsWith("Fecha"))
						{
							s+= "                  "+ FECHA;
						}
						else
						{
							if (d.tipo.startsWith("Real") || d.tipo.startsWith("Float"))
							{
								s+= "                  "+ REAL;
								if (VPrincipal.Preferencias.longitudEnt)
								if (d.longitud > 0)
								{
									s+= "(" + d.longitud +")";
								}
								Integer longitud= d.longitud*1000;
							}
							else
							{
								if (d.tipo.startsWith("Bool"))
								{
									s+= "                  "+ BOOL;
								}
								else
								{
									if (d.tipo.startsWith("Hora"))
									{
										s+= "                  "+ HORA;
									}
								}
							}
						}
					}
				}
			}
		}
		
		// The result is only the type fragment; callers prepend the column name.
		return s;
	}
	
	// --) Devuelve el valor del atributo 'cancelado'
	/**
	 * Devuelve el valor del atributo que expresa si el usuario canceló el
	 * guardado.
	 * 
	 * @return El valor de la variable 'cancelado'.
	 */
	public static boolean cancelado()
	{
		// Reports the canceladoGuardar flag as stored.
		return canceladoGuardar;
	}
	
	// --) Devuelve el fichero ER de trabajo
	/**
	 * Devuelve el fichero ER de trabajo.
	 * 
	 * @return El fichero ER de trabajo.
	 */
	public static File getFicheroER()
	{
		return ficheroER;
	}
	
	// --) Damos el valor 'fichero' al fichero ER de trabajo
	/**
	 * Guarda el fichero ER de trabajo.
	 * 
	 * @param f Fichero ER de trabajo.
	 */
	public static void setFicheroER(File f)
	{
		ficheroER= f;
	}
	
	// --) Devuelve el fichero de estrella de trabajo
	/**
	 * Devuelve el fichero de estrella de trabajo.
	 * 
	 * @return El fichero de estrella de trabajo.
	 */
	public static File getFicheroEstrella()
	{
		return ficheroEstrella;
	}
	
	// --) Damos el valor 'fichero' al fichero de estrella de trabajo
	/**
	 * Guarda el fichero de estrella de trabajo.
	 * 
	 * @param f Fichero de estrella de trabajo.
	 */
	public static void setFicheroEstrella(File f)
	{
		ficheroEstrella= f;
	}
	
	// --) Devuelve el fichero UML de trabajo
	/**
	 * Devuelve el fichero UML de trabajo.
	 * 
	 * @return El fichero UML de trabajo.
	 */
	public static File getFicheroUML()
	{
		return ficheroUML;
	}
	
	// --) Damos el valor 'fichero' al fichero UML de trabajo
	/**
	 * Guarda el fichero UML de trabajo.
	 * 
	 * @param f Fichero UML de trabajo.
	 */
	public static void setFicheroUML(File f)
	{
		ficheroUML= f;
	}
	
	//**********************************************************************//
	
	// MÉTODOS ARCHIVO ******************************************************//
	/**
	 * Pide al usuario un fichero .dwh y guarda en él el esquema de estrella
	 * con los estados de las hojas, las preferencias y las dimensiones
	 * conformadas, serializados con ObjectOutputStream.
	 */
	public static void GuardarDWH()
	{
		// Dialogo del menu Guardar Como
		JFileChooser dialogoGuardar= new JFileChooser(obtenerDirectorioInicial());
		// Only .dwh files are offered, and the last saved .dwh is preselected if there is one.
		GUIExampleFileFilter filter= new GUIExampleFileFilter();
		filter.addExtension("dwh");
		filter.setDescription(Messages.get("archivo.filtro.dwh_desc"));
		dialogoGuardar.setFileFilter(filter);
		dialogoGuardar.setDialogTitle(Messages.get("archivo.titulo.dwh_guardado"));
		if(ficheroDWH!=null) dialogoGuardar.setSelectedFile(ficheroDWH);

		// Accionador del dialogo
		if(dialogoGuardar.showSaveDialog(null)==JFileChooser.APPROVE_OPTION)
		{
			// Nothing is written when the dialog is cancelled or closed.
			File fDWH= dialogoGuardar.getSelectedFile();
			actualizarUltimoDirectorio(fDWH); // Recordar último directorio
			String s= fDWH.getName();
			
			// --) Completar extension
			if(!s.endsWith(".dwh"))
			{
				// The extension check is case-sensitive: "modelo" becomes "modelo.dwh" in the same
				// folder, and "modelo.DWH" becomes "modelo.DWH.dwh".
				s+= ".dwh";
				fDWH= new File(fDWH.getParent(),s);
			}
			escribirDWH(fDWH);
		}
	}
	
	/**
	 * Escribe un fichero .dwh a disco sin diálogo de selección de fichero.
	 * 
	 * @param fDWH Fichero de destino (ruta y nombre ya decididos).
	 */
	private static void escribirDWH(File fDWH)
	{
		// Any exception shows an error dialog and prints the trace. The file fields and change
		// flags are updated only after a complete write.
		OutputStream flujoSalida= null;
		try
		{
			// --) Escritura
			String s= fDWH.getName();
			// The window title is changed before writing, so it shows the new name even if the
			// write then fails.
			VPrincipal.definirTitulo(s);
			
			// Estados de los paneles de estrellas
			flujoSalida= new FileOutputStream(fDWH);
			ObjectOutput salida= new ObjectOutputStream(flujoSalida);
			
			// Guardar estado actual de la pestaña activa antes de guardar
			if (DocumentTabPanel.panelEstrella != null) {
				// The active tab's state is stored first so the written states include its latest
				// edits.
				DocumentTabPanel.panelEstrella.guardarEstadoActual();
				
				// Obtener los estados actualizados
				ArrayList<EstrellaDocumentState> states = DocumentTabPanel.panelEstrella.getEstrellaStates();
				
				// Hojas a guardar: si el documento nunca tuvo nombre DWH, guardamos todas y las marcamos
				boolean guardarTodas = (DocumentTabPanel.panelEstrella.getDwhName() == null);
				if (guardarTodas) {
					DocumentTabPanel.panelEstrella.marcarTodasLasHojasComoDWH();
				}
				
				// The count is computed with the same filter as the loop below, since a reader
				// relies on it to know how many sheets follow.
				int numHojasDWH = 0;
				for (int i = 0; i < states.size(); i++) {
					if (guardarTodas || states.get(i).isDwhSheet()) {
						numHojasDWH++;
					}
				}
				
				// Guardar número de estados de paneles que se van a guardar
				salida.writeObject(numHojasDWH);
				
				for(int i= 0; i<states.size(); i++)
				{
					EstrellaDocumentState state = states.get(i);
					if (!(guardarTodas || state.isDwhSheet())) {
						continue;
					}
					// Guardar nombre de la pestaña
					salida.writeObject(state.getTabTitle());

					Vector<?> figuras = state.getFigurasEstrella();
					int numFiguras = figuras != null ? figuras.size() : 0;
					salida.writeObject(numFiguras);
					for(int j= 0; j<numFiguras; j++)
					{
						//--) Figura
						Figura f= (Figura) figuras.elementAt(j);
						
						// Guardado especial de las claves y sus restricciones
						salida.writeObject(f.NumeroClaves());
						for(int k= 0; k<f.NumeroClaves(); k++)
						{
							Clave c= (Clave) f.VerClave(k);
							salida.writeObject(c.restriccionesSize());
							Vector auxLRestricciones= (Vector) c.clonarRestricciones();
							for(int m= 0; m<c.restriccionesSize(); m++)
							{
								Restriccion r= (Restriccion) c.restriccionAt(m);
								salida.writeObject(r);
							}
							c.actualizarRestricciones(new Vector<>());
							salida.writeObject(c);
							c.actualizarRestricciones(auxLRestricciones);
						}		
						
						// Guardado especial de las DD
						salida.writeObject(f.NumeroDD());
						for(int k= 0; k<f.NumeroDD(); k++)
						{
							DimensionDegenerada d= (DimensionDegenerada) f.VerDD(k);
							salida.writeObject(d);
						}						
						
						// Guardado especial de los datos
						salida.writeObject(f.NumeroDatos());
						for(int k= 0; k<f.NumeroDatos(); k++)
						{
							Dato d= (Dato) f.VerDato(k);
							salida.writeObject(d);
						}						
						
						// Guardar figura
						
						// Las listas se vacían temporalmente para serializar la figura sin ellas
						Vector auxLClaves= (Vector) f.ClonarClaves();
						Vector auxLDatos= (Vector) f.ClonarDatos();
						f.ActualizarClaves(new Vector<>());
						f.ActualizarDatos(new Vector<>());
						salida.writeObject(f);
						f.ActualizarClaves(auxLClaves);
						f.ActualizarDatos(auxLDatos);
					}
					
					// Guardar número de Conectores de la hoja
					Vector<?> conectores = state.getConectores();
					int numConectores = conectores != null ? conectores.size() : 0;
					salida.writeObject(numConectores);
					for(int j= 0; j<numConectores; j++)
					{
						//--) Conector
						ConectorEstrella c= (ConectorEstrella) conectores.elementAt(j);
						// For each connector, the point count and points are written, then the
						// connector with no intermediate points; the points are restored after.
						salida.writeObject(c.numeroDePuntos());
						for(int k= 0; k<c.numeroDePuntos(); k++)
							salida.writeObject(c.verPunto(k));
						// Los puntos intermedios se vacían temporalmente para serializar el conector
						Vector aux= (Vector) c.puntosIntermedios().clone();
						c.newPuntosIntermedios(new Vector<>());
						salida.writeObject(c);
						c.newPuntosIntermedios(aux);
					}
					
					Vector<?> dominios = state.getDominios();
					int numDominios = dominios != null ? dominios.size() : 0;
					salida.writeObject(numDominios);
					for(int j= 0; j<numDominios; j++)
					{
						//--) Dominio
						Dominio d= (Dominio) dominios.elementAt(j);
						salida.writeObject(d);
					}
					// Zoom and X/Y offsets close each sheet's block.
					salida.writeObject(state.getZoom());
					salida.writeObject(state.getMovidoX());
					salida.writeObject(state.getMovidoY());
				}
			}
			// Preferences and conformed dimensions follow the sheets. With no star panel, no sheet
			// count is written and these two objects are the whole file.
			salida.writeObject(VPrincipal.Preferencias);
			salida.writeObject(ConformedDimensionRegistry.getDimensiones());
			salida.close();
			
			// Mensaje 
			JOptionPane.showMessageDialog(null,Messages.get("archivo.msg.dwh_guardado"),
						Messages.get("archivo.titulo.dwh_guardado"),JOptionPane.INFORMATION_MESSAGE);
			// No hay cambios
			PanelDeEstrella.cambios=false;
			// Refrescar el indicador de cambios en todas las pestañas
			if(GUIPaneles.tabsEstrella!=null)
				GUIPaneles.tabsEstrella.actualizarBarraPestanyas();
			// Documento ya con fichero .DWH
			if(DocumentTabPanel.panelEstrella!=null)
				DocumentTabPanel.panelEstrella.setDwhName(s);
			
			// Fichero de estrella de trabajo
			ficheroDWH= fDWH;
			// After success the change flag is cleared and the tab bar refreshed. The document
			// keeps its DWH name, so later saves write only DWH-marked sheets.
			ficheroEstrella= fDWH;
		}	
		catch(Exception excepcion)
		{
			try{if(flujoSalida!=null)flujoSalida.close();}catch(Exception e){}
			// Error
			JOptionPane.showMessageDialog(null,Messages.get("archivo.msg.error_guardar_dwh"),Messages.get("archivo.titulo.error"),
				JOptionPane.ERROR_MESSAGE);
			// The trace is printed after the user has been shown the error dialog.
			excepcion.printStackTrace();
		}
	}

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
            InputStream IS = null;
            try
            {
                IS = new FileInputStream(dialogoCargar.getSelectedFile());
                ObjectInput OI = AbrirFlujoFiltrado(IS);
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
                try{if(IS!=null)IS.close();}catch(Exception e){}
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
                GUIPaneles.crearER();
                GUIPaneles.CambiarPanel(3);
                cargarDGRXDesdeFile(fichero);
            } else if (nombre.endsWith(".dgr")) {
                GUIPaneles.crearER();
                GUIPaneles.CambiarPanel(3);
                cargarDGRDesdeFile(fichero);
            } else if (nombre.endsWith(".eee")) {
                GUIPaneles.CambiarPanel(1);
                cargarEEEDesdeFile(fichero);
            } else if (nombre.endsWith(".dwh")) {
                GUIPaneles.CambiarPanel(1);
                cargarDWHDesdeFile(fichero);
            } else if (nombre.endsWith(".uml")) {
                GUIPaneles.crearUML();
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
        InputStream IS = null;
        try {
            IS = new FileInputStream(fichero);
            ObjectInput OI = AbrirFlujoFiltrado(IS);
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
            try{if(IS!=null)IS.close();}catch(Exception e){}
            JOptionPane.showMessageDialog(null, Messages.get("archivo.msg.error_cargar_dgrx"), Messages.get("archivo.titulo.error"), JOptionPane.ERROR_MESSAGE);
            excepcion.printStackTrace();
        }
    }

    private static void cargarDGRDesdeFile(File fichero) {
        InputStream IS = null;
        try {
            IS = new FileInputStream(fichero);
            ObjectInput OI = AbrirFlujoFiltrado(IS);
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
            try{if(IS!=null)IS.close();}catch(Exception e){}
            JOptionPane.showMessageDialog(null, Messages.get("archivo.msg.error_cargar_dgr"), Messages.get("archivo.titulo.error"), JOptionPane.ERROR_MESSAGE);
            excepcion.printStackTrace();
        }
    }

	/**
	 * Cargar el Entorno Extendido de Estrella desde un fichero
	 */
	private static void cargarEEEDesdeFile(File fichero){
		boolean fallo = false;
		InputStream IS = null;
		try {
			IS = new FileInputStream(fichero);
			ObjectInput OI = AbrirFlujoFiltrado(IS);
			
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
			try{if(IS!=null)IS.close();}catch(Exception e){}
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
		InputStream IS = null;
		try {
			IS = new FileInputStream(fichero);
			ObjectInput OI = AbrirFlujoFiltrado(IS);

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
			try{if(IS!=null)IS.close();}catch(Exception e){}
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
		
		InputStream IS = null;
		try {
			IS = new FileInputStream(fichero);
			ObjectInput OI = AbrirFlujoFiltrado(IS);
			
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
			try{if(IS!=null)IS.close();}catch(Exception e){}
			JOptionPane.showMessageDialog(null, 
					Messages.get("archivo.msg.error_cargar_uml"), 
					Messages.get("archivo.titulo.error"),
					JOptionPane.ERROR_MESSAGE);
			excepcion.printStackTrace();
		}
	}

}
