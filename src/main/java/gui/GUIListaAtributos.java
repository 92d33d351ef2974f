/*
 * Shows the attributes of a relation in an editable table with name, primary key, not-null and
 * type columns, and reloads itself whenever the relations list in PanelDeTablas is clicked.
 * Recargar fills the rows with key attributes first and then the rest. It also refreshes the
 * foreign key list held in PanelDeTablas and prints the relation's statement to the console. The
 * constructor registers on PanelDeTablas.LRelaciones, so that list must already exist when this
 * one is built.
 */
package gui;

import welbeVan.Atributo;
import welbeVan.Relacion;

import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.DefaultCellEditor;
import javax.swing.table.TableColumn;

import paneles.PanelDeTablas;

/** Clase que contiene la lista de atributos a mostrar */
public class GUIListaAtributos extends GUITablaAtributos implements MouseListener{
	private static final long serialVersionUID = 1L;

	/** Nombre de columnas */
	protected static final String [] NOMBRE_COLUMNAS = {"Atributo","Clave primaria","No nulo","Tipo"};
  
	/**
	 * Constructor de la clase. Crea la lista de atributos, 
	 * con cuatro columnas
	 */
	public GUIListaAtributos()
	{
		// Constructor de GUITablaAtributos
		super ( NOMBRE_COLUMNAS );
    
		// Añadir un listener para el cambio de relación seleccionada
		PanelDeTablas.LRelaciones.Tabla.addMouseListener(this);
  }
  
	/**
	 * Obtiene el elemento seleccionado
	 * @return El atributo seleccionado
	 */
	public Atributo ElementoSeleccionado()
	{
		return (Atributo) super.ElementoSeleccionado();
	}
	
	/**
	 * Limpia  la lista, eliminando sus filas
	 */
	public void Limpiar () { BorraTabla(); repaint(); }
	
	/**
	 * Recarga la lista con los atributos (y con las claves ajenas)
	 * de una relacion que se pasa como parametro
	 * @param r Relación a la que se le van a recargar sus atributos
	 */
	// Recarga la lista con los atributos de la relación
	public void Recargar (Relacion r)
	{ Atributo a;
		
		// Four passes fix the order: key attributes of the relation, key foreign attributes,
		// non-key attributes, then non-key foreign attributes. With own id (key), own nombre and
		// foreign ped (key), the rows read id, ped, nombre.
		BorraTabla();

    // Añadimos primero la clave primaria de la relación
    for(int i=0; i<r.numeroDeAtributos(); i++){
      a = (Atributo)r.VerAtributo(i);
      if(a.getEsClavePrimaria()) AgnadeAtributo(a);
    }
    for(int i=0; i<r.numeroDeAjenas(); i++){
      a= (Atributo)r.VerAjena(i);
      if(a.getEsClavePrimaria()) AgnadeAtributo(a);
    }

    // Añadimos después los atributos normales
		for (int i=0; i<r.numeroDeAtributos(); i++) {
			a = (Atributo)r.VerAtributo(i);
      if(!a.getEsClavePrimaria()) AgnadeAtributo(a);
		}
		
		// Añadir sus claves ajenas
		for (int i=0; i<r.numeroDeAjenas(); i++) {
			a = (Atributo)r.VerAjena(i);
      if(!a.getEsClavePrimaria()) AgnadeAtributo(a);
		}

		// Rellenar la lista de claves ajenas
		PanelDeTablas.LAjenas.Recargar(r);

		// Imprimir a consola para comprobación
		r.ImprimirSentencia();
		
		// Refrescar la pantalla
		repaint();
	}
	
  /**
   * Recarga el combobox.
   */
  public void RecargarCombo(){
     // Column index 3 is the fourth column, Tipo, and every call installs a new GUISeleccionTipo
     // combo as its cell editor.
     TableColumn sportColumn = Tabla.getColumnModel().getColumn(3);
     GUISeleccionTipo comboBox = new GUISeleccionTipo(true);
     sportColumn.setCellEditor(new DefaultCellEditor(comboBox));
     repaint();
  }
  
	/**
	 * Añade un atributo a la lista
	 * @param a Atributo a insertar
	 */
	public void AgnadeAtributo (Atributo a)
	{ AgnadeFila(a); }
	
	// Recarga la lista al cambiar la relacion seleccionada. 
	public void mouseClicked(MouseEvent e)
	{ Relacion r;

		// Comprobar que se ha seleccionado alguna relación
		if ((r=PanelDeTablas.LRelaciones.ElementoSeleccionado())!=null)
			// Recargar la lista de atributos de la tabla
			Recargar(r);
	}

	/**
	 * Only clicks matter: mouseClicked reloads from the selected relation and does nothing when
	 * none is selected.
	 */
	public void mousePressed(MouseEvent e) {}		// Pulsar un botón
	public void mouseReleased(MouseEvent e) {}	// Dejar de pulsar un botón
	public void mouseEntered(MouseEvent e) {}		// El ratón entra en la ventana
	public void mouseExited(MouseEvent e) {}		// El ratón sale de la ventana
}
