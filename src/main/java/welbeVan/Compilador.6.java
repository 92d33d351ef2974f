/*
 * Checks an entity-relationship diagram and turns parts of it into relational tables.
 * ComprobarDiagrama walks the static Figura list and sends each figure to a checker chosen by its
 * numeric type code. Depending on Preferencias.comprobacionInteractiva, each problem either opens
 * a VSolucion dialog or adds a message to erroresER. The two transformation methods build a
 * Relacion for a relationship figure: they copy the primary-key columns of the already-built
 * tables of the related entities as foreign keys, then record cardinality rules as text through
 * Relacion.AgnadeRestriccion. The public static fields are shared state that ComprobarDiagrama
 * resets on every run.
 */
package welbeVan;

import java.util.Vector;

import javax.swing.JOptionPane;
import ventanas.VPrincipal;
import ventanas.VSolucion;

public class Compilador
{
  /**
   * Messages collected by the Comprobar* checkers in non-interactive mode. It is recreated by
   * ComprobarDiagrama, so it must have run before any checker is called on its own.
   */
  public static Vector erroresER;
  /**
   * cancelado ends the scan loop and the per-connector loops. reinicio makes ComprobarDiagrama
   * restart from the first figure. Both are public, so code outside these methods can set them
   * while a check is running, and both are read unboxed.
   */
  public static Boolean cancelado,reinicio;

  /**
   * Builds the table for the binary relationship f between f1 (through c1) and f2 (through c2).
   * The primary-key columns of each entity's table become key foreign keys, followed by f's own
   * attributes. Each cardinality becomes a constraint on the opposite entity's table: c2's limits
   * are checked against f1's keys, and c1's limits against f2's keys.
   */
  private static void Relacion_N_M(Figura f1,Conector c1,Figura f,Conector c2,Figura f2)
  {
    Relacion r,rAux;
    Atributo a,aAux;
    Figura g;
    String clavePrimaria="";
    String s,claves="";
    int clavesPrimarias=0;
    // -1 means no upper bound. With cardinalidad preference 0 both minimums stay 0 and both
    // maximums stay -1, so no cardinality constraints are produced.
    int minimo1=-1,minimo2=-1,maximo1=-1,maximo2=-1;

    // Obtiene las cardinalidades de ambos conectores
    if(VPrincipal.Preferencias.cardinalidad==0)
    {
      minimo1=0;
      minimo2=0;
    }
    else
    {
      // A maximum of "n" (either case) leaves the bound at -1. Any other text must parse as an
      // integer, as must the minimums.
      minimo1=Integer.parseInt(c1.cardinalidadMinima);
      minimo2=Integer.parseInt(c2.cardinalidadMinima);
      if(!c1.cardinalidadMaxima.equalsIgnoreCase("n"))
        maximo1=Integer.parseInt(c1.cardinalidadMaxima);
      if(!c2.cardinalidadMaxima.equalsIgnoreCase("n"))
        maximo2=Integer.parseInt(c2.cardinalidadMaxima);
    }
    // Crea la relacion
    r=new Relacion(f.nombre.replace(" ","_"),f.identificador());
    // Busca las claves de la entidad origen
    rAux=(Relacion)Relacion.VerRelacionId(f1.identificador());
    // Both own attributes and inherited foreign keys are scanned, because an entity table's
    // primary key can include foreign-key columns.
    for(int j=0;j<rAux.numeroDeAtributos();j++)
    {
      a=(Atributo)rAux.VerAtributo(j);
      if(a.getEsClavePrimaria())
      {
        clavesPrimarias++;
        clavePrimaria+=" "+a.nombre;
        // Each copied column is prefixed with the entity name, e.g. key "dni" of "Alumno" becomes
        // "Alumno_dni". It is marked primary key and keeps the source type and identifier.
        aAux=new Atributo(f1.nombre+"_"+a.nombre,a.identificador,Boolean.valueOf(true),a.tipo);
        aAux.referencia=f1.identificador();
        r.AgnadeAjena(aAux);
        // claves collects the prefixed names with a leading comma, which substring(1) removes when
        // the text is used.
        claves+=","+aAux.nombre;
      }
    }
    for(int j=0;j<rAux.numeroDeAjenas();j++)
    {
      a=(Atributo)rAux.VerAjena(j);
      if(a.getEsClavePrimaria())
      {
        clavesPrimarias++;
        clavePrimaria+=" "+a.nombre;
        aAux=new Atributo(f1.nombre+"_"+a.nombre,a.identificador,Boolean.valueOf(true),a.tipo);
        aAux.referencia=f1.identificador();
        r.AgnadeAjena(aAux);
        claves+=","+aAux.nombre;
      }
    }
    // When the table found belongs to another figure and f1 is a subtype, a constraint is added.
    // It requires each key value in r to exist in that table with the column named by
    // EsSupertipo's figure equal to f1's lower-cased name.
    if(rAux.identificador!=f1.identificador())
    {
      g=f1.EsSubtipo();
      if(g!=null)
      {
        g=g.EsSupertipo();
        s="Verificar que para toda ocurrencia de "+claves.substring(1);
        s+=" en '"+r.nombre+"' existe con ";
        s+=g.nombre.replaceAll(" ","_")+" = "+f1.nombre.toLowerCase();
        s+=" en '"+rAux.nombre+"'.";
        Relacion.AgnadeRestriccion(s);
      }
    }
    // Drops the leading space and, for composite keys, wraps in parentheses: " dni curso" becomes
    // "dni curso", then "(dni,curso)". This expects at least one key column. The unprefixed
    // attribute names are used here.
    clavePrimaria=clavePrimaria.substring(1,clavePrimaria.length());
    if(clavesPrimarias>1)
      clavePrimaria="("+clavePrimaria.replaceAll(" ",",")+")";
    // The minimum of c2 limits f1's rows. For minimum 1 the text reads "existe al menos 1
    // ocurrencia"; for 2 the appended "n" makes it "existen al menos 2 ocurrencias".
    if(minimo2>0)
    {
      s="Verificar que para toda ocurrencia de '"+clavePrimaria;
      s+="' en '"+rAux.nombre+"' existe";
      if(minimo2==1)
        s+=" al menos 1 ocurrencia en '"+r.nombre+"'";
      else
        s+="n al menos "+minimo2+" ocurrencias en '"+r.nombre+"'";
      Relacion.AgnadeRestriccion(s);
    }
    // Only numeric maximums produce an upper-bound constraint.
    if(maximo2!=-1)
    {
      s="Verificar que para toda ocurrencia de '"+clavePrimaria;
      s+="' en '"+rAux.nombre+"' existen como mucho "+maximo2+" ocurrencias en '"+r.nombre+"'";
      Relacion.AgnadeRestriccion(s);
    }

    // Busca las claves de la entidad destino
    clavePrimaria="";
    clavesPrimarias=0;
    rAux=(Relacion)Relacion.VerRelacionId(f2.identificador());
    claves="";
    for(int j=0;j<rAux.numeroDeAtributos();j++)
    {
      a=(Atributo)rAux.VerAtributo(j);
      if(a.getEsClavePrimaria())
      {
        clavesPrimarias++;
        clavePrimaria+=" "+a.nombre;
        aAux=new Atributo(f2.nombre+"_"+a.nombre,a.identificador,Boolean.valueOf(true),a.tipo);
        aAux.referencia=f2.identificador();
        r.AgnadeAjena(aAux);
        claves+=","+aAux.nombre;
      }
    }
    for(int j=0;j<rAux.numeroDeAjenas();j++)
    {
      a=(Atributo)rAux.VerAjena(j);
      if(a.getEsClavePrimaria())
      {
        clavesPrimarias++;
        clavePrimaria+=" "+a.nombre;
        aAux=new Atributo(f2.nombre+"_"+a.nombre,a.identificador,Boolean.valueOf(true),a.tipo);
        aAux.referencia=f2.identificador();
        r.AgnadeAjena(aAux);
        claves+=","+aAux.nombre;
      }
    }
    if(rAux.identificador!=f2.identificador())
    {
      g=f2.EsSubtipo();
      if(g!=null)
      {
        g=g.EsSupertipo();
        s="Verificar que para toda ocurrencia de "+claves.substring(1);
        s+=" en '"+r.nombre+"' existe con ";
        s+=g.nombre.replaceAll(" ","_")+" = "+f2.nombre.toLowerCase();
        s+=" en '"+rAux.nombre+"'.";
        Relacion.AgnadeRestriccion(s);
      }
    }

    // Agnade el resto de los atributos
    AgnadirAtributos(r,f);

    // rAux is now f2's table, so c1's minimum and maximum are written as limits on f2's rows.
    clavePrimaria=clavePrimaria.substring(1,clavePrimaria.length());
    if(clavesPrimarias>1)
      clavePrimaria="("+clavePrimaria.replaceAll(" ",",")+")";
    if(minimo1>0)
    {
      s="Verificar que para toda ocurrencia de '"+clavePrimaria;
      s+="' en '"+rAux.nombre+"' existe";
      if(minimo1==1)
        s+=" al menos 1 ocurrencia en '"+r.nombre+"'";
      else
        s+="n al menos "+minimo1+" ocurrencias en '"+r.nombre+"'";
      Relacion.AgnadeRestriccion(s);
    }
    if(maximo1!=-1)
    {
      s="Verificar que para toda ocurrencia de '"+clavePrimaria;
      s+="' en '"+rAux.nombre+"' existen como mucho "+maximo1+" ocurrencias en '"+r.nombre+"'";
      Relacion.AgnadeRestriccion(s);
    }
  }

  /**
   * Builds the table for the n-ary relationship f. Its own attributes come first. Then, for each
   * connector whose origin is an entity (type 0 or 1), the entity's key columns are added as
   * not-null foreign keys. With (min,max) notation, each participant's cardinality becomes a
   * constraint on each combination of the other participants' keys.
   */
  private static void TransformarRelacionNaria(Figura f)
  {
    Relacion rAux,r;
    Atributo a,aAux;
    Conector c;
    boolean clave;
    String s,s1="",s2="";
    String clavePrimaria;
    int clavesPrimarias=0;
    // Parallel lists: index i holds the key description and the connector of the same
    // participating entity.
    Vector claves=new Vector(),cardinalidades=new Vector();

    // Crea la relacion
    r=new Relacion(f.nombre.replace(" ","_"),f.identificador());
    // Agnade todos los atributos
    AgnadirAtributos(r,f);
    // Obtiene la clave primaria de todas las entidades relacionadas en la interrelacion
    for(int i=0;i<f.numeroDeConectores();i++)
    {
      c=(Conector)f.VerConector(i);
      // Comprueba si las claves forman parte de la clave primaria
      if(VPrincipal.Preferencias.cardinalidad==0)
      {
        // Con cardinalidad original
        if(c.cardinalidad.equals("1"))
          clave=false;
        else
          clave=true;
      }
      else
      {
        // Con cardinalidad (min,max)
        if(c.cardinalidadMaxima.equals("1"))
          clave=false;
        else
          clave=true;
      }
      // Agrega las claves de la entidad
      Figura fAux=(Figura)Figura.VerFiguraId(c.origen);
      if(fAux.tipo==0 || fAux.tipo==1)
      {
        rAux=(Relacion)Relacion.VerRelacionId(fAux.identificador());
        clavePrimaria="";
        clavesPrimarias=0;
        for(int j=0;j<rAux.numeroDeAtributos();j++)
        {
          a=(Atributo)rAux.VerAtributo(j);
          if(a.getEsClavePrimaria())
          {
            clavesPrimarias++;
            clavePrimaria+=" "+a.nombre;
            // The prefix here is the table name (rAux.nombre), not the figure name used in
            // Relacion_N_M. The key flag comes from the cardinality test above.
            aAux=new Atributo(rAux.nombre+"_"+a.nombre,a.identificador,Boolean.valueOf(clave),a.tipo);
            // Every foreign-key column is not-null, whether or not it joins the primary key.
            aAux.esNoNulo=true;
            aAux.referencia=rAux.identificador;
            r.AgnadeAjena(aAux);
          }
        }
        for(int j=0;j<rAux.numeroDeAjenas();j++)
        {
          a=(Atributo)rAux.VerAjena(j);
          if(a.getEsClavePrimaria())
          {
            clavesPrimarias++;
            clavePrimaria+=" "+a.nombre;
            aAux=new Atributo(rAux.nombre+"_"+a.nombre,a.identificador,Boolean.valueOf(clave),a.tipo);
            aAux.esNoNulo=true;
            aAux.referencia=rAux.identificador;
            r.AgnadeAjena(aAux);
          }
        }
        // For key text " dni curso", replaceAll gives ",dni,curso" (same length), and
        // substring(1,length) gives "dni,curso". The result is "Alumno(dni,curso)".
        clavePrimaria=rAux.nombre+"("+clavePrimaria.replaceAll(" ",",").substring(1,clavePrimaria.length())+")";
        claves.add(clavePrimaria);
        cardinalidades.add(c);
      }
    }
    // Para cada entidad integrada
    if(VPrincipal.Preferencias.cardinalidad!=0)
    {
      // Cardinality constraints exist only in (min,max) notation. With the original notation the
      // method stops after building columns.
      for(int i=0;i<cardinalidades.size();i++)
      {
        s2="";
        c=(Conector)cardinalidades.elementAt(i);
        s1=(String)claves.elementAt(i);
        // Joins the keys of every other participant. For A(a), B(b), C(c) and i=0, s2 is
        // ",B(b),C(c)", which replaceFirst turns into "(B(b),C(c))".
        for(int j=0;j<cardinalidades.size();j++)
          if(i!=j)
            s2+=","+(String)claves.elementAt(j);
        s2=s2.replaceFirst(",","(")+")";
        int minimo,maximo=-1;
        minimo=Integer.parseInt(c.cardinalidadMinima);
        if(c.cardinalidadMaxima.equalsIgnoreCase("n"))
          maximo=-1;
        else
          maximo=Integer.parseInt(c.cardinalidadMaxima);
        // When participation-style cardinality is on, a minimum of 1 or more gives a constraint.
        // Otherwise only minimums above 1 do, so minimum 1 adds nothing.
        if(VPrincipal.Preferencias.cardinalidadParticipacionNarias)
        {
          if(minimo>0)
          {
            s="Verificar que para cada tupla '"+s2+"' existe";
            if(minimo==1)
              s+=" al menos 1 ocurrencia en '"+r.nombre+"'";
            else
              s+="n al menos "+minimo+" ocurrencias en '"+r.nombre+"'";
            Relacion.AgnadeRestriccion(s);
          }
        }
        else
        {
          if(minimo>1)
          {
            s="Verificar que para cada tupla '"+s2+"' existen ";
            s+="al menos "+minimo+" ocurrencias en '"+r.nombre+"'";
            Relacion.AgnadeRestriccion(s);
          }
        }
        // An "n" maximum gives -1 and no constraint. A maximum of 1 uses the singular wording;
        // larger values use the plural "existen".
        if(maximo!=-1)
        {
          s="Verificar que para cada tupla '"+s2+"' existe";
          if(maximo==1)
            s+=" como mucho 1 ocurrencia en '"+r.nombre+"'";
          else
            s+="n como mucho "+maximo+" ocurrencias en '"+r.nombre+"'";
          Relacion.AgnadeRestriccion(s);
        }
      }
    }
  }

  /**
   * Shows a modal error dialog with no parent and the localized error title.
   */
  private static void Error(String s)
  {
    JOptionPane.showMessageDialog(null,s,Messages.get("error.titulo"),JOptionPane.ERROR_MESSAGE);
  }

  /**
   * Runs every check, then reports to the status panel. Figure types without a branch here are
   * skipped. When reinicio is set, the index returns to 0 and the flag is cleared, so the scan
   * starts over from the first figure. cancelado ends the loop at the next test.
   */
  public static void ComprobarDiagrama()
  {
    Figura f;
    int i;

    erroresER=new Vector();
    cancelado=false;
    reinicio=false;
    VPrincipal.PEstado.AgnadeTexto(Messages.get("compilador.comprobandoER")+"\n");
    i=0;
    while(i<Figura.numeroDeFiguras() && !cancelado)
    {
      f=(Figura)Figura.VerFigura(i);

      if(f.tipo==0)
      {
        ComprobarEntidadFuerte(f);
      }
      else if(f.tipo==1)
      {
        ComprobarEntidadDebil(f);
      }
      else if(f.tipo==4)
      {
        ComprobarRelacionFuerte(f);
      }
      else if(f.tipo==5)
      {
        ComprobarRelacionDebil(f);
      }
      else if(f.tipo==2 || f.tipo==3)
      {
        ComprobarAtributo(f);
      }
      else if(f.tipo==8)
      {
        ComprobarGeneralizacion(f);
      }

      if(reinicio)
      {
        i=0;
        reinicio=false;
      }
      else
        i++;
    }

    // Outcomes: cancelled run; no errors on a non-empty diagram, which shows a success dialog; no
    // errors on an empty diagram, which shows nothing; or errors. Errors are either listed as
    // skipped (interactive mode) or reported with a plural or singular dialog depending on the
    // count.
    if(cancelado)
      VPrincipal.PEstado.AgnadeTexto(Messages.get("compilador.canceladoER")+"\n\n");
    else if(erroresER.size()==0)
    {
      if(!Figura.figurasER.isEmpty())
      {
        VPrincipal.PEstado.AgnadeTexto(Messages.get("compilador.esquemaCorrecto")+"\n\n");
        JOptionPane.showMessageDialog(null,Messages.get("compilador.esquemaCorrecto"),Messages.get("compilador.finComprobacion"),JOptionPane.INFORMATION_MESSAGE);
      }
    }
    else
    {
      if(VPrincipal.Preferencias.comprobacionInteractiva)
      {
        VPrincipal.PEstado.AgnadeTexto(Messages.get("compilador.erroresOmitidos")+"\n");
        for(i=0;i<erroresER.size();i++)
        {
          String s=(String)erroresER.elementAt(i);
          VPrincipal.PEstado.AgnadeTexto(" *** "+s+"\n");
        }
        VPrincipal.PEstado.AgnadeTexto(Messages.get("compilador.corregirManualmente")+"\n");
      }
      else if(erroresER.size()>1)
      {
        VPrincipal.PEstado.AgnadeTexto(Messages.get("compilador.encontradosErrores",Integer.valueOf(erroresER.size()))+"\n");
        for(i=0;i<erroresER.size();i++)
        {
          String s=(String)erroresER.elementAt(i);
          VPrincipal.PEstado.AgnadeTexto(" *** "+s+"\n");
        }
        JOptionPane.showMessageDialog(null,Messages.get("compilador.encontradosErrores",Integer.valueOf(erroresER.size())),Messages.get("compilador.finComprobacion"),JOptionPane.INFORMATION_MESSAGE);
      }
      else
      {
        VPrincipal.PEstado.AgnadeTexto(Messages.get("compilador.encontradoUnError")+"\n");
        for(i=0;i<erroresER.size();i++)
        {
          String s=(String)erroresER.elementAt(i);
          VPrincipal.PEstado.AgnadeTexto(" *** "+s+"\n");
        }
        JOptionPane.showMessageDialog(null,Messages.get("compilador.encontradoUnError"),Messages.get("compilador.finComprobacion"),JOptionPane.INFORMATION_MESSAGE);
      }
    }
  }

  /**
   * A strong entity passes if any connector reaches a type-2 figure flagged esClave, or a
   * generalization in which f, located by its coordinates, is a subtype. The loop stops at the
   * first key. The non-interactive message is built from fixed text rather than Messages.
   */
  public static void ComprobarEntidadFuerte(Figura f)
  {
    Figura fAux;
    Conector c;
    Boolean clave=Boolean.valueOf(false);
    Boolean subtipo=Boolean.valueOf(false);
    int j;

    for(j=0;j<f.numeroDeConectores() && !clave;j++)
    {
      c=(Conector)f.VerConector(j);
      fAux=(Figura)Figura.VerFiguraId(c.destino);
      if(fAux.tipo==2 && fAux.esClave)
        clave=true;
      if(fAux.tipo==8)
      {
        if(fAux.EsSubtipo(f.x,f.y))
          subtipo=true;
      }
    }
    if(!clave && !subtipo)
    {
      if(VPrincipal.Preferencias.comprobacionInteractiva)
      {
        new VSolucion(null,0,f);
      }
      else
      {
        String s="Entidad '"+f.nombre+"' no tiene clave primaria";
        erroresER.add(s);
      }
    }
  }

  /**
   * The loop continues until both a key attribute and a type-5 relationship are seen. Only a
   * missing dependency is reported, and never after cancellation. VSolucion kind 1 handles it
   * interactively.
   */
  public static void ComprobarEntidadDebil(Figura f)
  {
    Figura fAux;
    Conector c;
    Boolean clave=Boolean.valueOf(false);
    Boolean dependencia=Boolean.valueOf(false);
    Boolean subtipo=Boolean.valueOf(false);
    int j;

    for(j=0;j<f.numeroDeConectores() && (!clave || !dependencia);j++)
    {
      c=(Conector)f.VerConector(j);
      fAux=(Figura)Figura.VerFiguraId(c.destino);
      if(fAux.tipo==2 && fAux.esClave)
        clave=true;
      else if(fAux.tipo==5)
        dependencia=true;
      if(fAux.tipo==8)
      {
        if(fAux.EsSubtipo(f.x,f.y))
          subtipo=true;
      }
    }
    // La debil debe de tener interrelacion de dependencia obligatoriamente
    if(!dependencia && !cancelado)
    {
      if(VPrincipal.Preferencias.comprobacionInteractiva)
      {
        new VSolucion(null,1,f);
      }
      else
      {
        String s=Messages.get("compilador.noIndicoDependencia",f.nombre);
        erroresER.add(s);
      }
    }
  }

  /**
   * Counts connectors to non-attribute figures as participants. Each must pass
   * ComprobarCardinalidad, and a valid one with minimum "0" sets cardiCero. The participant count
   * then decides the outcome: 0 and 1 are errors, 2 is accepted, and 3 or more are checked against
   * the zero-minimum rule.
   */
  public static void ComprobarRelacionFuerte(Figura f)
  {
    Conector c;
    Figura fAux;
    String s;
    int numRelaciones=0;
    boolean cardiCero=false;

    for(int j=0;j<f.numeroDeConectores() && !cancelado;j++)
    {
      c=(Conector)f.VerConector(j);
      fAux=(Figura)Figura.VerFiguraId(c.destino);
      if(fAux.tipo!=2 && fAux.tipo!=3)
      {
        numRelaciones++;
        // Comprueba cardinalidad de interrelaciones fuertes
        if(!c.ComprobarCardinalidad())
        {
          if(VPrincipal.Preferencias.comprobacionInteractiva)
          {
            new VSolucion(null,2,c);
          }
          else
          {
            // Connectors can point either way. When the destination is the relationship itself,
            // the origin is named so the message mentions the entity.
            if(fAux.tipo==4)
              fAux=(Figura)Figura.VerFiguraId(c.origen);
            s="Cardinalidad erronea ("+c.cardinalidadMinima+","+c.cardinalidadMaxima+") de '"+fAux.nombre+"' en la interrelacion '"+f.nombre+"'";
            erroresER.add(s);
          }
        }
        else if(c.cardinalidadMinima.equals("0"))
          cardiCero=true;
      }
    }
    if(!cancelado)
    {
      switch(numRelaciones)
      {
        case 0:
          if(VPrincipal.Preferencias.comprobacionInteractiva)
          {
            new VSolucion(null,3,f);
          }
          else
          {
            s=Messages.get("vsolucion.error.interrelacion_sin_entidades",f.nombre);
            erroresER.add(s);
          }
          break;
        case 1:
          // Interrelacion fuerte con una sola entidad
          if(VPrincipal.Preferencias.comprobacionInteractiva)
          {
            new VSolucion(null,4,f);
          }
          else
          {
            s=Messages.get("vsolucion.error.interrelacion_simple",f.nombre);
            erroresER.add(s);
          }
          break;
        case 2:
          // Interrelacion binaria fuerte es correcta
          break;
        case 3:
          // Interrelacion ternaria fuerte
          if(!VPrincipal.Preferencias.cardinalidadParticipacionNarias && cardiCero)
          {
            if(VPrincipal.Preferencias.comprobacionInteractiva)
            {
              new VSolucion(null,14,f);
            }
            else
            {
              s=Messages.get("vsolucion.error.ternaria_cardinalidad_cero",f.nombre);
              erroresER.add(s);
            }
          }
          break;
        // With four or more participants, interactive mode always opens a dialog: kind 14 for the
        // zero-minimum case, otherwise kind 5. Non-interactive mode reports only the zero-minimum
        // case.
        default:
          // Interrelacion fuerte de N entidades
          if(VPrincipal.Preferencias.comprobacionInteractiva)
          {
            if(!VPrincipal.Preferencias.cardinalidadParticipacionNarias && cardiCero)
              new VSolucion(null,14,f);
            else
              new VSolucion(null,5,f);
          }
          else
          {
            if(!VPrincipal.Preferencias.cardinalidadParticipacionNarias && cardiCero)
            {
              s=Messages.get("vsolucion.error.naria_cardinalidad_cero",f.nombre);
              erroresER.add(s);
            }
          }
          break;
      }
    }
  }

  /**
   * Counts participants, weak-entity origins (type 1), and keeps the connector of a strong-entity
   * origin in cAux. Cardinality errors name the origin figure, because fAux is reassigned before
   * the message is built.
   */
  public static void ComprobarRelacionDebil(Figura f)
  {
    Conector c,cAux=null;
    Figura fAux;
    String s;
    int numRelaciones=0,numEntidadesDebiles=0;

    for(int j=0;j<f.numeroDeConectores() && !cancelado;j++)
    {
      c=(Conector)f.VerConector(j);
      fAux=(Figura)Figura.VerFiguraId(c.destino);
      if(fAux.tipo!=2 && fAux.tipo!=3)
      {
        numRelaciones++;
        fAux=(Figura)Figura.VerFiguraId(c.origen);
        if(fAux.tipo==1)
          numEntidadesDebiles++;
        if(fAux.tipo==0)
          cAux=c;
        // Comprueba cardinalidades de interrelaciones debiles
        if(!c.ComprobarCardinalidad())
        {
          if(VPrincipal.Preferencias.comprobacionInteractiva)
          {
            new VSolucion(null,2,c);
          }
          else
          {
            s=Messages.get("vsolucion.error.cardinalidad",c.cardinalidadMinima,c.cardinalidadMaxima,fAux.nombre,f.nombre);
            erroresER.add(s);
          }
        }
      }
    }
    if(!cancelado)
    {
      switch(numRelaciones)
      {
        case 0:
          if(VPrincipal.Preferencias.comprobacionInteractiva)
          {
            new VSolucion(null,3,f);
          }
          else
          {
            s=Messages.get("vsolucion.error.interrelacion_sin_entidades",f.nombre);
            erroresER.add(s);
          }
          break;
        case 1:
          // Interrelacion debil con una sola entidad
          if(VPrincipal.Preferencias.comprobacionInteractiva)
          {
            new VSolucion(null,4,f);
          }
          else
          {
            s=Messages.get("vsolucion.error.interrelacion_simple",f.nombre);
            erroresER.add(s);
          }
          break;
        // A binary weak relationship needs at least one weak entity. With exactly one, the strong
        // side, read through cAux, must not have minimum 0. In the orientable notation, when
        // f.dependencia is positive, FlechaCorrecta must also accept the arrow. Two weak entities
        // skip both checks.
        case 2:
          if(numEntidadesDebiles==0)
          {
            // Interrelacion debil con ninguna entidad debil
            if(VPrincipal.Preferencias.comprobacionInteractiva)
            {
              new VSolucion(null,8,f);
            }
            else
            {
              s=Messages.get("vsolucion.error.interrelacion_debil_sin_entidad_debil",f.nombre);
              erroresER.add(s);
            }
          }
          else if(numEntidadesDebiles!=2)
          {
            // Comprueba la cardinalidad minima de la entidad fuerte de una interrelacion debil binaria
            if(cAux.cardinalidadMinima.equals("0"))
            {
              if(VPrincipal.Preferencias.comprobacionInteractiva)
              {
                new VSolucion(null,10,cAux);
              }
              else
              {
                fAux=(Figura)Figura.VerFiguraId(cAux.origen);
                s=Messages.get("vsolucion.error.cardinalidad_cero",fAux.nombre,f.nombre);
                erroresER.add(s);
              }
            }
            if(!cancelado && f.dependencia>0 && VPrincipal.Notacion_2.identificadoraOrientada)
              if(!f.FlechaCorrecta())
              {
                if(VPrincipal.Preferencias.comprobacionInteractiva)
                {
                  new VSolucion(null,16,f);
                }
                else
                {
                  s=Messages.get("vsolucion.error.dependencia_no_fuerte",f.nombre);
                  erroresER.add(s);
                }
              }
          }
          break;
        // More than two participants is always reported, as VSolucion kind 15 or as the
        // naria_debil message.
        default:
          // Interrelacion debil con mas de 2 entidades
          if(VPrincipal.Preferencias.comprobacionInteractiva)
          {
            new VSolucion(null,15,f);
          }
          else
          {
            s=Messages.get("vsolucion.error.naria_debil",f.nombre);
            erroresER.add(s);
          }
      }
    }
  }

}
