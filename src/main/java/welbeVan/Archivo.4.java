package welbeVan;
import gui.GUIExampleFileFilter;
import gui.GUIImprimir;
import gui.GUIPaneles;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.ObjectInput;
import java.io.ObjectInputStream;
import java.io.ObjectOutput;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.List;
import java.util.Vector;

import javax.imageio.ImageIO;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

import paneles.PanelDeDibujo;
import paneles.PanelDeEstrella;

import ventanas.VAmpliar;
import ventanas.VDominios;
import ventanas.VExportarSQL;
import ventanas.VPrincipal;

public class Archivo
{
/** 1 si queremos ampliar el diagrama antes de imprimir. */
public static int ampliar=0;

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
				 try
					{
					 OutputStream OS;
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
					{JOptionPane.showMessageDialog(null,Messages.get("archivo.msg.error_guardar"),Messages.get("archivo.titulo.error"),JOptionPane.ERROR_MESSAGE);}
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
				 try
					{
					 InputStream IS=new FileInputStream (dialogoCargar.getSelectedFile());
					 ObjectInput OI=new ObjectInputStream(IS);
					 VPrincipal.Preferencias.Inicializar((Preferencias)OI.readObject());
					 OI.close();
					 JOptionPane.showMessageDialog(null,Messages.get("archivo.msg.conf_cargada"),Messages.get("archivo.titulo.conf_cargada"),JOptionPane.INFORMATION_MESSAGE);
					} 
				 catch(Exception excepcion)
					{JOptionPane.showMessageDialog(null,Messages.get("archivo.msg.error_cargar"),Messages.get("archivo.titulo.error"),JOptionPane.ERROR_MESSAGE);}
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
    if (GUIPaneles.panelSeleccionado == 0)
        {
        if (Relacion.numeroDeRelaciones() == 0)
            return Messages.get("archivo.export.err_sql_tablas");
        Relacion.ExportarSQL(pw);
        }
    else if (GUIPaneles.panelSeleccionado == 1)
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
    if(GUIPaneles.panelSeleccionado==0) {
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
{ if (GUIPaneles.panelSeleccionado==0)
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
		 try
			{
			 String s;
			 PrintWriter OO;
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
			{JOptionPane.showMessageDialog(null,Messages.get("archivo.msg.error_exportar"),Messages.get("archivo.titulo.error"),JOptionPane.ERROR_MESSAGE);}
		}
   }
 }
}

public static void GuardarDominiosBinario()
			{if (GUIPaneles.panelSeleccionado==3)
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
				 try
					{
					 OutputStream OS;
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
					{JOptionPane.showMessageDialog(null,Messages.get("archivo.msg.error_guardar"),Messages.get("archivo.titulo.error"),JOptionPane.ERROR_MESSAGE);}
				}
			 }
			}

public static void CargarDominiosBinario()
			{if (GUIPaneles.panelSeleccionado==3)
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
				 try
					{
					 InputStream IS=new FileInputStream (dialogoCargar.getSelectedFile());
					 ObjectInput OI=new ObjectInputStream (IS);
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
					{JOptionPane.showMessageDialog(null,Messages.get("archivo.msg.error_cargar"),Messages.get("archivo.titulo.error"),JOptionPane.ERROR_MESSAGE);}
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
				{e.printStackTrace();}
			 }
		
public static void GuardarImagen()                 //Exporta la imagen del diagrama dibujado como un documento '.png'
{
    // Guarda la imagen con alta calidad (2x el tamaño del diagrama)
    int scaleFactor = 2;
    int imgWidth, imgHeight;

    if (GUIPaneles.panelSeleccionado == 3) {
        int[] bounds = PanelDeDibujo.calcularBoundsDiagrama();
        imgWidth = bounds[2];
        imgHeight = bounds[3];
    } else if (GUIPaneles.panelSeleccionado == 1) {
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

    if (GUIPaneles.panelSeleccionado == 3)
        GUIPaneles.PDiagrama.guardarImagen(g2d);
    else if (GUIPaneles.panelSeleccionado == 1)
        GUIPaneles.PEstrella.guardarImagen(g2d);
    else if (GUIPaneles.panelSeleccionado == 2)
        GUIPaneles.PUML.guardarImagen(g2d);

    g2d.dispose();

    // Para el panel UML: recortar al contenido real y agregar padding
    if (GUIPaneles.panelSeleccionado == 2) {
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
		{try
			{ //Salvamos la notacion en la carpeta de notaciones y la añadimos a las del usuario.
			 OutputStream OS=new FileOutputStream (new File (Notacion.CARPETA_NOTACIONES+nombre+".not"));
			 ObjectOutput OO=new ObjectOutputStream(OS);
			 VPrincipal.Notacion_2.nombre = nombre;
			 Notacion.notacionesUsuario.add(new Notacion(VPrincipal.Notacion_2));
			 OO.writeObject(VPrincipal.Notacion_2);
			 OO.close();
			 JOptionPane.showMessageDialog(null, Messages.get("archivo.msg.notacion_guardada"), 
					 Messages.get("archivo.titulo.notacion_guardada"), JOptionPane.INFORMATION_MESSAGE);
			}
		catch(Exception excepcion)
		   {JOptionPane.showMessageDialog(null,excepcion,"Error",JOptionPane.ERROR_MESSAGE);}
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
		 try
			{OutputStream OS;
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
		 catch(Exception excepcion) {JOptionPane.showMessageDialog(null, Messages.get("archivo.msg.error_guardar"), 
				 Messages.get("archivo.titulo.error"), JOptionPane.ERROR_MESSAGE);}
		}
	}

}
