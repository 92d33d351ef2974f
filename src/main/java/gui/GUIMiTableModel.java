/*
 * Backs a four-column attribute grid (name, primary key, not-null, type) with a list of Atributo
 * objects. Edits write through to the Atributo. When its referencia is negative, they also write
 * to the Figura found by the attribute's identificador. Name edits additionally refresh the
 * foreign keys and restrictions shown in PanelDeTablas. Each mutator notifies the registered
 * TableModelListeners by hand, and every cell edit makes the selected Relacion reprint its
 * statement.
 */
package gui;

import welbeVan.Atributo;
import welbeVan.Conector;
import welbeVan.Figura;
import welbeVan.Messages;
import welbeVan.Relacion;

import java.util.LinkedList;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableModel;

import paneles.PanelDeDibujo;
import paneles.PanelDeTablas;

class GUIMiTableModel implements TableModel
{
	/**
	 * Listeners are called directly by each mutator; datos holds the Atributo rows in display
	 * order.
	 */
	private LinkedList suscriptores=new LinkedList();    
    private LinkedList datos=new LinkedList();

    
    
    public void addTableModelListener(TableModelListener l)
    {
        suscriptores.add(l);
    }

    
    public void removeTableModelListener(TableModelListener l)
    {
        suscriptores.remove(l);
    }

    
    public Class getColumnClass(int columna)
    {
       // Reads row 0 to find the column class, so it needs at least one row. The Boolean columns
       // come out as Boolean, which JTable renders as checkboxes.
       return getValueAt(0, columna).getClass();
    }


    public int getColumnCount()
    {
        return 4;
    }


    public String getColumnName(int columna)
    {
        switch (columna)
        {
            case 0 :
                return Messages.get("tabla.col_atributo");
            case 1 :
                return Messages.get("tabla.col_clave_primaria");
            case 2 :
                return Messages.get("tabla.col_no_nulo");
            case 3 :
                return Messages.get("tabla.col_tipo");
            default :
                return null;
        }
    }


    public int getRowCount()
    {
        return datos.size();
    }

    
    public boolean isCellEditable(int fila, int columna)
    {
    	// The not-null cell is locked for primary-key attributes, since marking a key forces
    	// not-null to true below.
    	if (columna==2){
    		Atributo aux=(Atributo) datos.get(fila);
    		return !aux.getEsClavePrimaria();
    	}
    	else 
    		return true;

    }

    
    public Object getValueAt(int fila, int columna)
    {
    	Atributo aux=(Atributo) datos.get(fila);

    	switch (columna)
        {
            case 0 :
                return aux.nombre;
            case 1 :
                return aux.getEsClavePrimaria();
            case 2 :
                return aux.esNoNulo;
            case 3 :
                return aux.tipo;
            default :
                return null;
        }
    }


    public void setValueAt(Object dato, int fila, int columna)
    {
    	Atributo aux=(Atributo) datos.get(fila);
    	// Looks up the Figura that owns this attribute by its identificador.
    	Figura f=(Figura) Figura.VerFiguraId(aux.identificador);
        switch (columna)
        {
            case 0 :
            	// The old name is kept so Relacion.recargarRestricciones can replace it inside the
            	// restrictions of aux.relacion.
            	String aux2=aux.nombre;
            	aux.nombre = (String) dato;
            	// The figure's own name follows the attribute only when referencia is negative.
            	if(aux.referencia<0 && f!=null) f.nombre=aux.nombre;
            	Relacion r;
            	if ((r=PanelDeTablas.LRelaciones.ElementoSeleccionado())!=null) PanelDeTablas.LAjenas.Recargar(r);
            	Relacion.recargarRestricciones(aux2,aux.nombre,aux.relacion);
            	PanelDeTablas.LRestricciones.Recargar();
                break;
            case 1 :
                aux.setEsClavePrimaria((Boolean) dato);
                if(aux.referencia<0 && f!=null) f.esClave=aux.getEsClavePrimaria();
                // This recursive call runs case 2 with true, which fires its own column-2 event
                // and reprint. So ticking a key produces two events: column 2 first, then column
                // 1.
                if(((Boolean) dato)) this.setValueAt(true, fila, 2);
                break;
            case 2 :
                aux.esNoNulo = (Boolean) dato;
                Conector c=(f!=null)?(Conector)f.VerConector(0):null;
                // The connector's opcional is the inverse of not-null, set on the figure's first
                // connector when it exists.
                if(aux.referencia<0 && c!=null) c.opcional=!aux.esNoNulo;
                break;
            case 3 :
                aux.tipo = (String) dato;
                if (f != null)
                {
                    f.dominio = (String) dato;
                    PanelDeDibujo.cambios = true;
                }
                break;
            default :
                break;
        }
        Relacion r;
        // Every edit reprints the currently selected relation's statement so the output shows the
        // change.
        if ((r=PanelDeTablas.LRelaciones.ElementoSeleccionado())!=null) r.ImprimirSentencia();
        TableModelEvent evento = new TableModelEvent(this, fila, fila, columna);
        for(int i=0;i<suscriptores.size();i++)
            ((TableModelListener)suscriptores.get(i)).tableChanged(evento);
    }

    
    public void agnadeAtributo(Atributo a)
    {
        datos.add(a);
        // Announces the new last row only. For example, adding a third attribute sends an INSERT
        // for rows 2 to 2.
        TableModelEvent evento = new TableModelEvent(this, getRowCount() - 1, getRowCount() - 1, TableModelEvent.ALL_COLUMNS, TableModelEvent.INSERT);
        for (int i = 0; i < suscriptores.size(); i++)
            ((TableModelListener) suscriptores.get(i)).tableChanged(evento);
    }


    public void borraTabla()
    {
        int tamagno = datos.size();
        // An already empty table sends no event. Otherwise a single DELETE spanning rows 0 to old
        // size minus one is sent after clearing.
        if (tamagno > 0)
        {
        	datos.clear();
            TableModelEvent evento = new TableModelEvent(this, 0, tamagno - 1, TableModelEvent.ALL_COLUMNS, TableModelEvent.DELETE);
            for (int i = 0; i < suscriptores.size(); i++)
                ((TableModelListener) suscriptores.get(i)).tableChanged(evento);
        }
    }
}
