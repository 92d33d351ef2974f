/*
 * Lists every Dominio as a name and type row in a GUILista table. The rows are refilled from the
 * static Dominio registry, and the selected row's Dominio is returned.
 */
package gui;

import welbeVan.Dominio;

public class GUIListaDominios extends GUILista {
	private static final long serialVersionUID = 1L;
	protected static final String[] NOMBRE_COLUMNAS={"Dominio","Tipo"};

	public GUIListaDominios(){
		super(NOMBRE_COLUMNAS,false);
	}
	@Override
	public Dominio ElementoSeleccionado() {
		return (Dominio)super.ElementoSeleccionado();
	}
	@Override
	public int ElementoSeleccionadoInd() {
		return super.ElementoSeleccionadoInd();
	}
	public void Limpiar() {
		this.BorraTabla();
		repaint();
	}
	public void Recargar() {
        // Clearing first keeps a reload from duplicating rows already shown.
        this.BorraTabla();

        for (int i = 0; i < Dominio.numeroDeDominios(); i++)
            this.AgnadeDominio((Dominio)Dominio.VerDominio(i));
        repaint();
	}
	public void AgnadeDominio(Dominio d)
	{
		String[] cad={d.nombre,d.tipo};
		// The Dominio itself is stored as the row object, which is what ElementoSeleccionado casts
		// back.
		this.AgnadeFila(cad, d);

	}
}
