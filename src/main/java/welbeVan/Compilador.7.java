/*
 * Checks figures of an ER diagram and drives the normalization of relational schemas, all through
 * static methods that share state in static fields. The Comprobar methods count one figure's
 * connectors and either open an interactive VSolucion window or append a message to erroresER,
 * depending on the interactive-check preference. Normalizar and Normalizar2 clear the
 * VNormalizacion text buffers, clone the relations and open a window whose outcome is read back
 * from seleccion and cancelado. They then run the normal-form stages in order for one schema or
 * for all of them, and stop starting new stages once cancelado is true. A cancelled run discards
 * NormaRelacion.normalizadas; a finished one removes redundancies and opens the export window.
 */
package welbeVan;

import java.util.Vector;

import ventanas.VExportar;
import ventanas.VNormalizacion;
import ventanas.VPrincipal;
import ventanas.VSolucion;

/**
* Esta clase comprueba el estado de los atributos y generalizaciones del modelo ER y normaliza los esquemas.
*/
public class Compilador{
  ///Lista de errores del modelo ER.
  public static Vector erroresER;
  ///Indica si se ha cancelado la comprobación o la normalización.
  public static Boolean cancelado;
  ///Indica si se desea reiniciar la comprobación.
  public static Boolean reinicio;
  ///Opción elegida por el usuario en las ventanas de normalización.
  public static int seleccion;

  /**
  * Informa de un error si el atributo es huérfano, es decir, no tiene ninguna conexión, o cuando tiene varios padres.
  *@param f Figura (atributo) que se comprueba.
  */
  public static void ComprobarAtributo(Figura f){
    // Exactly one connector is the only accepted case: zero means the attribute hangs from
    // nothing, and more than one means it has several parents. In non-interactive mode erroresER
    // must already hold a Vector, because the message is added to it directly.
    if(f.numeroDeConectores()==0){
      // In interactive mode nothing is added to erroresER; the VSolucion window with code 6
      // handles the orphan case instead.
      if(VPrincipal.Preferencias.comprobacionInteractiva) new VSolucion(null, 6, f);
      else{
        String s = Messages.get("vsolucion.error.atributo_huerfano", f.nombre);
        erroresER.add(s);
      }
    }
    else if(f.numeroDeConectores()>1){
      // Code 7 is the several-parents counterpart of code 6 above.
      if(VPrincipal.Preferencias.comprobacionInteractiva) new VSolucion(null, 7, f);
      else{
        String s = Messages.get("vsolucion.error.atributo_multipadre", f.nombre);
        erroresER.add(s);
      }
    }
  }

  /**
  * Comprueba que la generalización esté bien hecha, es decir que tenga las conexiones bien hechas.
  *@param f Figura (figura generalizadora) que se comprueba.
  */
  public static void ComprobarGeneralizacion(Figura f){
    // sub only records whether at least one subtype exists, while sup counts every supertype
    // connection, because having more than one supertype is itself an error.
    Boolean sub = false;
    int sup = 0;
    String s;

    // Each connector is resolved to the figure at its origin, and that figure's x,y position is
    // tested against the generalization. A neighbour can count as supertype, as subtype, or as
    // neither.
    for(int j=0 ; j<f.numeroDeConectores() ; j++){
      Conector c = (Conector)f.VerConector(j);
      Figura fAux = (Figura)Figura.VerFiguraId(c.origen);
      if(f.EsSupertipo(fAux.x,fAux.y)) sup++;
      if(f.EsSubtipo(fAux.x,fAux.y)) sub = true;
    }

    // The count picks the case: 0 supertypes gives code 11, exactly 1 passes, and 2 or more gives
    // code 12.
    switch(sup){
    case 0:
      if(VPrincipal.Preferencias.comprobacionInteractiva) new VSolucion(null, 11, f);
      else{
        s = "Generalizacion/especializacion sin supertipo";
        erroresER.add(s);
      }
      break;
    case 1:
      //La situación es correcta.
      break;
    default:
      if(VPrincipal.Preferencias.comprobacionInteractiva) new VSolucion(null, 12, f);
      else{
        s = "Generalizacion/especializacion con varios supertipos";
        erroresER.add(s);
      }
    }

    // The missing-subtype check is skipped when a VSolucion window has set cancelado or reinicio,
    // so a cancelled or restarted check never reports a second problem for this figure. Both flags
    // are Boolean objects and are unboxed here, so they must be non-null before this method runs.
    if(!cancelado && sub==false && reinicio==false){
      if(VPrincipal.Preferencias.comprobacionInteractiva) new VSolucion(null, 13, f);
      else{
        s = "Generalizacion/especializacion sin subtipos";
        erroresER.add(s);
      }
    }
  }
  /*Función Normalizar */
  /**
  * Se crea todo el sistema de ventanas que permiten elegir hasta que FN se quiere llegar, se comprueba y soluciona los problemas. Da opción de descomponer el esquema en otros.
  */
  public static void Normalizar(){
    /*Borrar buffer */
    VNormalizacion.buffer="";
    // All seven buffers are emptied so that text from an earlier run does not mix with this one.
    VNormalizacion.buffer1="";
    VNormalizacion.buffer2="";
    VNormalizacion.buffer3="";
    VNormalizacion.buffer4="";
    VNormalizacion.buffer5="";
    VNormalizacion.buffer6="";
    // The relations are cloned before any window opens; the stages below read and modify the
    // cloned set reached through VerNormalizada.
    NormaRelacion.clonar();
    // cancelado is reset before the first window because every later step reads it to decide
    // whether to continue.
    cancelado = false;
    // Window code 0 is where seleccion is read back from. If seleccion equals the number of
    // relations, every schema is normalized; any other value takes the single-schema branch.
    VNormalizacion v = new VNormalizacion(null,0);
    /*Comienzo normalización */
    if(!cancelado){
      /*Normalizamos todos los esquemas */
      if(seleccion == NormaRelacion.numeroDeRelaciones()){
        v = new VNormalizacion(null,2);
        // nivel is the number of stages run, starting from 1FN. For example, nivel 3 runs cases 0,
        // 1 and 2, that is 1FN, 2FN and 3FN. Values above 6 run no extra stages, because the
        // default case does nothing.
        int nivel = seleccion;
        int numRelaciones = NormaRelacion.numeroDeRelaciones();
        for(int k = 0; k < numRelaciones; k++){
          if(!cancelado){
            for(int i = 0; i < nivel; i++){
              // The relation is fetched again at every level, so each stage works on whatever
              // entry sits at index k after the earlier stages have run.
              NormaRelacion r = (NormaRelacion)NormaRelacion.VerNormalizada(k); //La siguiente Relacion
              if(!cancelado){
                switch(i){
                  case 0:
                    Normalizar1FN(r);
                    break;
                  case 1:
                    Normalizar2FN(r);
                    break;
                  case 2:
                    Normalizar3FN(r);
                    break;
                  case 3:
                    NormalizarFNBC(r);
                    break;
                  case 4:
                    Normalizar4FN(r);
                    break;
                  case 5:
                    Normalizar5FN(r);
                    break;
                  default:
                    break;
                }//fin switch
              }//fin if
            }//fin for
          }//fin if
        }//fin for
      }//fin if
      /*Normalizamos un esquema en concreto */
      else{
        int numRel = seleccion;
        // In this branch seleccion serves both as the index of the relation and as the number of
        // stages to run.
        NormaRelacion r = (NormaRelacion)NormaRelacion.VerNormalizada(numRel); //La siguiente Relacion
        v = new VNormalizacion(null,2);
        int nivel = seleccion;
        for(int i = 0; i < nivel; i++){
          r = (NormaRelacion)NormaRelacion.VerNormalizada(numRel); //La siguiente Relacion
          if(!cancelado){
            switch(i){
              case 0:
                Normalizar1FN(r);
                break;
              case 1:
                Normalizar2FN(r);
                break;
              case 2:
                Normalizar3FN(r);
                break;
              case 3:
                NormalizarFNBC(r);
                break;
              case 4:
                Normalizar4FN(r);
                break;
              case 5:
                Normalizar5FN(r);
                break;
              default:
                break;
            }//fin switch
          }//fin if
        }//fin for
      }//fin else
    }//fin if
    /*Borramos todos los esquemas normalizados */
    if(cancelado){
      // On cancel, the partial results are dropped by replacing the whole normalized list with an
      // empty Vector.
      NormaRelacion.normalizadas = new Vector();
    }
    else{//No hemos cancelado, se guardan esquemas normalizados.
      // Only a run that was not cancelled reaches BorrarRedundancias and the export window.
      NormaRelacion.BorrarRedundancias();
      new VExportar(null);
    }
  }
  /* Función Normalizar 1FN*/
  public static void Normalizar1FN(NormaRelacion r){
    // Window code 3 is opened without reading Dependencia.problemas afterwards, so this stage
    // never opens a follow-up window.
    new VNormalizacion(null,3, r);
  }//fin normalizar1fn
  /* Función Normalizar 2FN*/
  public static void Normalizar2FN(NormaRelacion r){
    VNormalizacion vn = new VNormalizacion(null,4,r);
    // The follow-up window (code 8) opens only when the first window has left dependencies in
    // Dependencia.problemas and the user has not cancelled. Codes 9 and 12 follow the same pattern
    // in the 3FN and 4FN stages.
    if(Dependencia.problemas.size()>0&& !cancelado){//Contiene dependencias por lo que no se encuentra el 2FN.
      vn = new VNormalizacion(null ,8, r);
    }
  }//fin normalizar2fn
  /* Función Normalizar 3FN*/
  public static void Normalizar3FN(NormaRelacion r){
    VNormalizacion vn = new VNormalizacion(null ,5, r);
    if(Dependencia.problemas.size()>0 && !cancelado){//Contiene dependencias por lo que no se encuentra el 3FN.
      vn = new VNormalizacion(null, 9, r);
    }
  }//fin normalizar3fn
  /* Función Normalizar FNBC*/
  public static void NormalizarFNBC(NormaRelacion r){
    VNormalizacion vn = new VNormalizacion(null, 6, r);
    // Unlike the other stages, this one checks for problems before checking cancelado, so
    // seleccion is reset even on a cancelled run.
    if(Dependencia.problemas.size()>0 ){//Contiene dependencias por lo que no se encuentra FNBC.
      // With seleccion preset to 3, a window that leaves it unchanged matches neither branch
      // below, and the relations stay as they are.
      seleccion = 3;//Valor inicial antes de la elección del usuario.
      if(!cancelado){
        vn = new VNormalizacion(null, 10, r);
      }
      if(!cancelado){
        // Choice 1 restores the last relation and then deletes the last entry, in that order,
        // undoing the decomposition.
        if(seleccion == 1)	{//La relación no se desmiembra, se deshacen los cambios.
          NormaRelacion.ReponerUltima();
          NormaRelacion.BorrarUltima();
        }
        // Choice 2 deletes the last entry first and then prints r followed by every other relation
        // sharing r's identifier.
        if(seleccion == 2){//El usuario desea desmembrar la relación.
          NormaRelacion.BorrarUltima();
          VNormalizacion.buffer4+="\nDescomponemos el esquema:\n"+r.imprime()+"\n";

          /*Se empieza en 1 para omitir la relación original (r)*/
          for(int i=1;i<NormaRelacion.numRelaciones(r.identificador);i++)	{
            NormaRelacion aux = (NormaRelacion)NormaRelacion.VerRelacionId(r.identificador,i);
            VNormalizacion.buffer4+=aux.imprime()+"\n";
          }
          VNormalizacion.buffer4+="\n";
        }//Fin de si deseas descomponer.
      }//fin de no cancelado.
    }//fin de hay problemas
  }//fin normalizarFNBC
  /* Función Normalizar 4FN*/
  public static void Normalizar4FN(NormaRelacion r){
    VNormalizacion vn = new VNormalizacion(null, 7,r);
    if(Dependencia.problemas.size()>0 && !cancelado){//Contiene dependencias por lo que no se encuentra el 4FN.
      vn = new VNormalizacion(null, 12,r);
    }
  }//fin normalizar4fn
  /* Función Normalizar 5FN*/
  public static void Normalizar5FN(NormaRelacion r){
    /*Para demostrar que esta en 5FN deberíamos encontrar todas las dependencias de union, y eso es muy complicado.
    *Por ello lo que hacemos es eliminar las tabla que no tienen atributos no clave y tienen 3 referencias ajenas distintas.
    */
    if(r.numeroDeAjenas()>=3){
      int refs = 0;
      int referencia = -7;//Algo que no sea una referencia.
      // refs grows each time a foreign key's reference differs from the one before it, so it
      // counts runs of equal references. For example, references 4, 4, 9, 2 give refs = 3.
      for(int i=0;i<r.numeroDeAjenas();i++){
        NormaAtributo a = (NormaAtributo)r.VerAjena(i);
        if(a.referencia!=referencia){
          referencia = a.referencia;
          refs++;
        }
      }
      // The relation qualifies only with exactly three such runs and no plain attributes.
      if((refs==3)&&(r.numeroDeAtributos()==0))	{//Cumple las características.
        new VNormalizacion(null, 11, r);
        // Cancelling, or choosing 1 in window 11, removes the last three entries with
        // BorrarUltima(3). Any other choice removes the original relation by its identifier
        // instead.
        if(cancelado) NormaRelacion.BorrarUltima(3);
        else{
          if(seleccion==1) NormaRelacion.BorrarUltima(3);
          else NormaRelacion.BorrarRelacionId(r.identificador);//Eliminamos el esquema original, ya ha sido descompuesto.
        }
      }
    }//Fin de numAjenas>=3
  }//fin normalizar5fn
  /*Función Normalizar2 */
  public static void Normalizar2(){
    /*Borrar buffer */
    VNormalizacion.buffer="";
    VNormalizacion.buffer1="";
    VNormalizacion.buffer2="";
    VNormalizacion.buffer3="";
    VNormalizacion.buffer4="";
    VNormalizacion.buffer5="";
    VNormalizacion.buffer6="";
    // Same setup as Normalizar: clear the buffers, clone, reset cancelado, and read the choice
    // from window 0.
    NormaRelacion.clonar();
    cancelado = false;
    VNormalizacion v = new VNormalizacion(null,0);
    /*Comienzo normalización */
    if(!cancelado){
      /*Normalizamos todos los esquemas */
      if(seleccion == NormaRelacion.numeroDeRelaciones()){
        v = new VNormalizacion(null,2);
        int nivel = seleccion;
        int numRelaciones = NormaRelacion.numeroDeRelaciones();
        for(int k = 0; k < numRelaciones; k++){
          if(!cancelado){
            // Unlike Normalizar, the relation is fetched once per schema, before its stages run,
            // and that same object is passed to every stage.
            NormaRelacion r = (NormaRelacion)NormaRelacion.VerNormalizada(k); //La siguiente Relacion
            for(int i = 0; i < nivel; i++){
              if(!cancelado){
                switch(i){
                  case 0:
                    Normalizar1FN2(r);
                    break;
                  case 1:
                    Normalizar2FN2(r);
                    break;
                  case 2:
                    Normalizar3FN2(r);
                    break;
                  case 3:
                    NormalizarFNBC2(r);
                    break;
                  case 4:
                    Normalizar4FN2(r);
                    break;
                  case 5:
                    Normalizar5FN2(r);
                    break;
                  default:
                    break;
                }//Fin switch
              }//Fin if
            }
          }//fin if
        }//fin for
      }//fin if
      /*Normalizamos un esquema en concreto */
      else{// No seleccionamos todos los esquemas.
        // Here too seleccion is both the relation index and the number of stages, and r is fetched
        // only once.
        NormaRelacion r = (NormaRelacion)NormaRelacion.VerNormalizada(seleccion); //La siguiente Relacion
        v = new VNormalizacion(null,2);
        for(int i=0;i<seleccion;i++)	{
          if(!cancelado){
            switch(i){
              case 0:
                Normalizar1FN2(r);
                break;
              case 1:
                Normalizar2FN2(r);
                break;
              case 2:
                Normalizar3FN2(r);
                break;
              case 3:
                NormalizarFNBC2(r);
                break;
              case 4:
                Normalizar4FN2(r);
                break;
              case 5:
                Normalizar5FN2(r);
                break;
              default:
                break;
            }//fin switch
          }//fin if
        }//fin for
      }
    }
    /*Borramos todos los esquemas normalizados */
    if(cancelado)	NormaRelacion.normalizadas = new Vector();
    else{//No hemos cancelado, se guardan esquemas normalizados.
      NormaRelacion.BorrarRedundancias();
      new VExportar(null);
    }
  }
  /*Función 1FN2 */
  public static void Normalizar1FN2(NormaRelacion r){
    // The 1FN text is appended without inspecting the relation beyond its name.
    VNormalizacion.buffer1+="El esquema '"+r.nombre+"' se encuentra en 1FN, ya que no\n";
    VNormalizacion.buffer1+="tiene campos multivaluados.\n";
  }//fin normalizar1fn2
  /*Función 2FN2 */
  public static void Normalizar2FN2(NormaRelacion nr){
    // Dependencia.problemas is replaced with a new empty Vector so that dependencies from an
    // earlier relation are not counted for this one.
    Dependencia.problemas = new Vector();
    // The result of FN2 selects the explanation: 0 and 1 mean the schema is already in 2FN, and
    // any other value leads to the dependency search.
    int aux = nr.FN2();
    if(aux==0){
      VNormalizacion.buffer2+="El esquema '"+nr.nombre+"' se encuentra en 2FN, ya que\n";
      VNormalizacion.buffer2+=Messages.get("vnormalizacion.info.2fn_cumple_atomica_2")+"\n";
    }
    else if(aux==1){
      VNormalizacion.buffer2+="El esquema '"+nr.nombre+"' se encuentra en 2FN, ya que\n";
      VNormalizacion.buffer2+="no tiene atributos no clave.\n";
    }
    else{//Se comprueban las dependencias con la clave.
      // FN2Dependencias runs before problemas is read, and any partial dependencies it reports go
      // into Dependencia.problemas.
      nr.FN2Dependencias();
      if(Dependencia.problemas.size()>0){//Hay dependencias con clave compuesta.
        VNormalizacion.buffer2+="El esquema '"+nr.nombre+"' no se encuentra en 2FN\n";
        VNormalizacion.buffer2+="debido a dependencias funcionales:\n";
        for(int i=0;i<Dependencia.problemas.size();i++)	{
          String aux2 = ((Dependencia)Dependencia.problemas.elementAt(i)).imprime();
          VNormalizacion.buffer2+=aux2+"\n";
        }
        for(int i=0;i<Dependencia.problemas.size();i++)	{
          Dependencia d = (Dependencia)Dependencia.problemas.elementAt(i);
          // Each dependency produces a new relation named after nr plus its 1-based position. For
          // example, a schema "Emp" with two dependencies yields "Emp1" and "Emp2", both carrying
          // nr's identifier.
          NormaRelacion r = new NormaRelacion(nr.nombre+(i+1),nr.identificador);
          /*Añadir claves de dependencia a la relación*/
          for(int j=0;j<nr.numeroDeAtributos();j++)	{
            NormaAtributo a = (NormaAtributo)nr.VerAtributo(j);
            // Primary-key attributes for which existe holds against the determinant X are copied
            // as non-null foreign keys referencing nr. Both nr's attributes and its foreign keys
            // are scanned.
            if(a.esClavePrimaria&&existe(a.identificador,d.X))	{
              NormaAtributo aAux = new NormaAtributo(a.nombre,a.identificador,true);
              aAux.esNoNulo = true;
              aAux.referencia = nr.identificador;
              r.AgnadeAjena(aAux);
            }
          }
          for(int j=0;j<nr.numeroDeAjenas();j++)	{
            NormaAtributo a = (NormaAtributo)nr.VerAjena(j);
            if(a.esClavePrimaria&&existe(a.identificador,d.X))	{
              NormaAtributo aAux = new NormaAtributo(a.nombre,a.identificador,true);
              aAux.esNoNulo = true;
              aAux.referencia = nr.identificador;
              r.AgnadeAjena(aAux);
            }
          }
          /*Añadir atributos no clave de dependencia a la relación */
          for(int j=0;j<nr.numeroDeAtributos();j++)	{
            NormaAtributo a = (NormaAtributo)nr.VerAtributo(j);
            // Non-key attributes for which existe holds against Y are copied as plain attributes,
            // and they keep their original non-null flag.
            if(!a.esClavePrimaria&&existe(a.identificador,d.Y))	{
              NormaAtributo aAux = new NormaAtributo(a.nombre,a.identificador,false);
              aAux.esNoNulo = a.esNoNulo;
              r.AgnadeAtributo(aAux);
            }
          }
          for(int j=0;j<nr.numeroDeAjenas();j++)	{
            NormaAtributo a = (NormaAtributo)nr.VerAjena(j);
            if(!a.esClavePrimaria&&existe(a.identificador,d.Y))	{
              NormaAtributo aAux = new NormaAtributo(a.nombre,a.identificador,false);
              aAux.esNoNulo = a.esNoNulo;
              r.AgnadeAtributo(aAux);
            }
          }
          /*Borrar los atributos nc*/
          for(int j=0;j<d.Y.size();j++)	{
            Integer id = (Integer)d.Y.elementAt(j);
            nr.BorrarAtributo(id.intValue());
          }
        }
        /*Descomponer la relación.*/
        VNormalizacion.buffer2+="\nDescomponemos el esquema:\n";
        // The relation count is taken after all splits, so the listing includes every relation
        // created above.
        int numTablas2 = NormaRelacion.numRelaciones(nr.identificador);
        VNormalizacion.buffer2+=nr.imprime()+"\n";

        /*Se empieza en 1 para omitir la relación original (nr)*/
        for(int i=1;i<numTablas2;i++)	{
          NormaRelacion aux3 = (NormaRelacion)NormaRelacion.VerRelacionId(nr.identificador,i);
          VNormalizacion.buffer2+=aux3.imprime()+"\n";
        }
        VNormalizacion.buffer2+="\n";
      }//fin de Hay dependencias con clave compuesta.
      else	{
        VNormalizacion.buffer2+="El esquema '"+nr.nombre+"' se encuentra en 2FN, ya que\n";
        VNormalizacion.buffer2+="ningon atributo no clave depende funcionalmente\n";
        VNormalizacion.buffer2+="de parte de la clave.\n";
      }
    }//fin else Se comprueban las dependencias con la clave.
  }//fin normalizar2fn2
  /*Función 3FN2 */
  public static void Normalizar3FN2(NormaRelacion nr){
    Dependencia.problemas = new Vector();
    // The count is taken once, so relations added during this loop are not themselves checked in
    // this pass.
    int numTablas = NormaRelacion.numRelaciones(nr.identificador);
    for(int k=0;k<numTablas;k++)	{
      int aux;
      NormaRelacion rAux = (NormaRelacion)NormaRelacion.VerRelacionId(nr.identificador,k);
      // FN3 below 2 means 3FN already holds: 0 means there are no non-key attributes, and 1
      // selects the other fixed message.
      if((aux=rAux.FN3())<2)	{//Se cumple 3FN.
        VNormalizacion.buffer3+="El esquema '"+rAux.nombre+"' se encuentra en 3FN, ya que\n";
        if(aux==0)	VNormalizacion.buffer3+="no tiene atributos no clave.\n";
        else	VNormalizacion.buffer3+=Messages.get("vnormalizacion.info.3fn_cumple_un_noclave")+"\n";
      }
      else	{//Se comprueban las dependencias entre atributos no clave.
        rAux.FN3Dependencias();
        if(Dependencia.problemas.size()==0){//Se cumple 3FN.
          VNormalizacion.buffer3+="El esquema '"+rAux.nombre+"' se encuentra en 3FN, ya que\n";
          VNormalizacion.buffer3+=Messages.get("vnormalizacion.info.3fn_cumple_depende_1")+"\n";
          VNormalizacion.buffer3+="de un conjunto de atributos no clave.\n";
        }
        else	{//No se cumple 3FN
          VNormalizacion.buffer3+="El esquema '"+rAux.nombre+"' no se encuentra en 3FN\n";
          VNormalizacion.buffer3+="debido a dependencias funcionales:\n";
          for(int i=0;i<Dependencia.problemas.size();i++)	{
            Dependencia d = (Dependencia)Dependencia.problemas.elementAt(i);
            VNormalizacion.buffer3+=d.imprime()+"\n";
          }
        }
        /*Descomponer */
        for(int i=0;i<Dependencia.problemas.size();i++)	{
          Dependencia d = (Dependencia)Dependencia.problemas.elementAt(i);
          // The new name appends the current count of relations sharing nr's identifier. For
          // example, with "Emp", "Emp1" and "Emp2" present, the next one is "Emp3".
          NormaRelacion r = new NormaRelacion(nr.nombre+NormaRelacion.numRelaciones(nr.identificador),nr.identificador);
          /*Añadir claves de dependencia a la relación */
          for(int j=0;j<rAux.numeroDeAtributos();j++)	{
            NormaAtributo a = (NormaAtributo)rAux.VerAtributo(j);

            // Here the determinant X is made of non-key attributes, which become the non-null
            // foreign keys of the new relation, referencing nr.
            if(!a.esClavePrimaria&&existe(a.identificador,d.X)){
              NormaAtributo aAux = new NormaAtributo(a.nombre,a.identificador,true);
              aAux.esNoNulo = true;
              aAux.referencia = nr.identificador;
              r.AgnadeAjena(aAux);
            }
          }
          for(int j=0;j<rAux.numeroDeAjenas();j++)	{
            NormaAtributo a = (NormaAtributo)rAux.VerAjena(j);
            if(!a.esClavePrimaria&&existe(a.identificador,d.X)){
              NormaAtributo aAux = new NormaAtributo(a.nombre,a.identificador,true);
              aAux.esNoNulo = true;
              aAux.referencia = nr.identificador;
              r.AgnadeAjena(aAux);
            }
          }
          // The relation just created is removed when no determinant attribute was copied into it.
          // In that case its Y attributes stay in rAux.
          if(r.numeroDeAjenas()==0) NormaRelacion.BorrarUltima();//El esquema es inútil, se borra.
          else	{
            /*Añadir atributos no clave de dependencia a la relación */
            for(int j=0;j<rAux.numeroDeAtributos();j++)	{
              NormaAtributo a = (NormaAtributo)rAux.VerAtributo(j);
              if(!a.esClavePrimaria&&existe(a.identificador,d.Y))	{
                NormaAtributo aAux = new NormaAtributo(a.nombre,a.identificador,false);
                aAux.esNoNulo = a.esNoNulo;
                r.AgnadeAtributo(aAux);
              }
            }
            for(int j=0;j<rAux.numeroDeAjenas();j++)	{
              NormaAtributo a = (NormaAtributo)rAux.VerAjena(j);
              if(!a.esClavePrimaria&&existe(a.identificador,d.Y))	{
                NormaAtributo aAux = new NormaAtributo(a.nombre,a.identificador,false);
                aAux.esNoNulo = a.esNoNulo;
                r.AgnadeAtributo(aAux);
              }
            }
            /*Borrar los atributos nc */
            for(int j=0;j<d.Y.size();j++)	{
              Integer s = (Integer)d.Y.elementAt(j);
              rAux.BorrarAtributo(s.intValue());
            }
          }//fin else
        }
        // The decomposition is printed only when at least one dependency was found. The listing
        // starts from nr and then lists the relations from index 1 onward that share its
        // identifier.
        if(!Dependencia.problemas.isEmpty()){//Hay que descomponer.
          VNormalizacion.buffer3+="\nDescomponemos el esquema:\n";
          /*Descomponer la relación */
          int numTablas2 = NormaRelacion.numRelaciones(nr.identificador);
          VNormalizacion.buffer3+=nr.imprime()+"\n";

          /*Se empieza en 1 para omitir la relación original (nr) */
          for(int i=1;i<numTablas2;i++)	{
            NormaRelacion aux3 = (NormaRelacion)NormaRelacion.VerRelacionId(nr.identificador,i);
            VNormalizacion.buffer3+=aux3.imprime()+"\n";
          }
          VNormalizacion.buffer3+="\n";
        }
      }//fin else Se comprueban las dependencias entre atributos no clave.
    }//fin for
  }

  	
}//fin Compilador
