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
import gui.GUIExampleFileFilter;
import gui.GUIPaneles;
import java.io.File;
import java.io.FileOutputStream;
import java.io.ObjectOutput;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.util.Vector;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

import paneles.PanelDeDibujo;
import paneles.PanelDeEstrella;
import paneles.PanelDeTablas;
import paneles.PanelDeUML;
import ventanas.VDominios;
import ventanas.VPrincipal;

public class Archivo {
  public static boolean exportandoAlmacenCompleto=false;
  /**
   * Current ER target file. It is null until GuardarComo picks one or after Nuevo on the ER panel,
   * and GuardarER and GuardarERX read it without a null check.
   */
  private static File ficheroER=null;
  /**
   * Current star-diagram target file. GuardarComo sets it, GuardarEstrella reads it, and Nuevo
   * clears it on panel 1.
   */
  private static File ficheroEstrella=null;
  /**
   * Current UML target file. GuardarComo sets it and Nuevo clears it on panel 2.
   */
  private static File ficheroUML=null;
  /**
   * Only Nuevo touches this here, clearing it together with the star file when panel 1 is reset.
   */
  private static File ficheroDWH=null;
  /**
   * Relative folder name ending in the platform separator, for example "ejemplos/" on Unix. It is
   * used as the dialog start until a save has recorded a real directory.
   */
  public final static String CARPETA_EJEMPLOS="ejemplos"+System.getProperty("file.separator");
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
      if(GUIPaneles.panelSeleccionado==1){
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
      }else if(GUIPaneles.panelSeleccionado==3){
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
          ficheroER=null;
          if(GUIPaneles.tabsER!=null){
            GUIPaneles.tabsER.actualizarTituloPestanyaActiva();
          }
      }else if(GUIPaneles.panelSeleccionado==2){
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
    if(GUIPaneles.panelSeleccionado==3){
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
    }else if(GUIPaneles.panelSeleccionado==1){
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
    }else if(GUIPaneles.panelSeleccionado==2){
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
      try{
          ObjectOutput OO;
          OutputStream OS;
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
          JOptionPane.showMessageDialog(null,Messages.get("archivo.msg.error_guardar"),Messages.get("archivo.titulo.error"),JOptionPane.ERROR_MESSAGE);
      }
  }

  /**
   * Same layout as GuardarER with two differences. The stream starts with
   * VPrincipal.versionCompilacionER() so a reader can tell format revisions apart, and each figure
   * carries its exclusion list right after its candidate keys.
   */
  public static void GuardarERX(){
      try{
        ObjectOutput OO;
        OutputStream OS;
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
        JOptionPane.showMessageDialog(null,Messages.get("archivo.msg.error_guardar"),Messages.get("archivo.titulo.error"),JOptionPane.ERROR_MESSAGE);
      }
  }

  /**
   * Writes the star diagram: a version header from VPrincipal.versionCompilacionEstrella(), then
   * the figures, star connectors, domains and preferences. Each nested collection is written
   * before its owner, and the owner is written with that collection emptied.
   */
  public static void GuardarEstrella(){
      try{
          ObjectOutput OO;
          OutputStream OS;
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
          JOptionPane.showMessageDialog(null,Messages.get("archivo.msg.error_guardar"),Messages.get("archivo.titulo.error"),JOptionPane.ERROR_MESSAGE);
      }
  }

}
