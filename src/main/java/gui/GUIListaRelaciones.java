/*
 * Lists every Relacion, one per row, and keeps the shared restriction list in step: clearing or
 * reloading this table also clears or reloads PanelDeTablas.LRestricciones.
 */
package gui;

import welbeVan.Relacion;

import paneles.PanelDeTablas;

public class GUIListaRelaciones extends GUITablaRelaciones{
	private static final long serialVersionUID = 1L;
	protected static final String[] NOMBRE_COLUMNAS={"Tablas"};
	
	public GUIListaRelaciones(){
		super(NOMBRE_COLUMNAS);
	}
	@Override
	public Relacion ElementoSeleccionado() {
		return (Relacion)super.ElementoSeleccionado();
	}
	public void Limpiar() {
		this.BorraTabla();
		PanelDeTablas.LRestricciones.Limpiar();
		repaint();
	}
	public void Recargar() {
        this.BorraTabla();
        
        for (int i = 0; i < Relacion.numeroDeRelaciones(); i++)
            this.AgnadeRelacion((Relacion)Relacion.VerRelacion(i));
        repaint();
        // The restriction list reads the same static Relacion data, so it is rebuilt along with
        // these rows.
        PanelDeTablas.LRestricciones.Recargar();
	}
	public void AgnadeRelacion(Relacion r)
	{		
		// Uses the single-argument AgnadeFila of GUITablaRelaciones, so no column strings are
		// built here.
		this.AgnadeFila(r);

	}
}
