/*
 * Lists NormaRelacion objects in a single-selection table. The flag fixed at construction decides
 * whether the normalized set or the plain relation set is shown.
 */
package gui;

import welbeVan.NormaRelacion;

import javax.swing.ListSelectionModel;

public class GUIListaRelacionesN extends GUITablaRelacionesN{

	private static final long serialVersionUID = 1L;
	protected static final String[] NOMBRE_COLUMNAS={"Tablas"};
	/**
	 * Set once in the constructor; when true, Recargar reads numeroDeNormalizadas and
	 * VerNormalizada instead of the plain relation accessors.
	 */
	private boolean normalizado;

	public GUIListaRelacionesN(boolean normalizado)
	{
		super(NOMBRE_COLUMNAS);
		this.normalizado=normalizado;
		Tabla.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
	}

	@Override
	public NormaRelacion ElementoSeleccionado() {
		return (NormaRelacion) super.ElementoSeleccionado();
	}

	public int ElementoSeleccionadoInd() {
		// Returns the view row straight from the JTable, which is -1 when nothing is selected.
		return Tabla.getSelectedRow();
	}

	public void Limpiar() {
		this.BorraTabla();
		repaint();
	}

	public void Recargar() {
        this.BorraTabla();
        if(normalizado)
	        for (int i = 0; i < NormaRelacion.numeroDeNormalizadas(); i++)
	            this.AgnadeRelacion((NormaRelacion)NormaRelacion.VerNormalizada(i));
        else
	        for (int i = 0; i < NormaRelacion.numeroDeRelaciones(); i++)
	            this.AgnadeRelacion((NormaRelacion)NormaRelacion.VerRelacion(i));
        repaint();
	}

	public void AgnadeRelacion(NormaRelacion r)
	{
		this.AgnadeFila(r);
	}

}
