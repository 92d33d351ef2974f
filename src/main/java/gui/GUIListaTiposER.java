/*
 * Lists, by name, only the figures whose tipo is 0, 1, 4 or 5, filtered from the static Figura
 * registry. The table is loaded on construction, and each row carries its Figura.
 */
package gui;

import welbeVan.Figura;

public class GUIListaTiposER extends GUILista{

	private static final long serialVersionUID = 1L;
	protected static final String[] NOMBRE_COLUMNAS={"Elemento"};

	public GUIListaTiposER(){
		super(NOMBRE_COLUMNAS,false);
		this.Recargar();
	}
	@Override
	public Figura ElementoSeleccionado() {
		return (Figura)super.ElementoSeleccionado();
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
		this.BorraTabla();
		for (int i = 0; i < Figura.numeroDeFiguras(); i++)
		{
			Figura f=(Figura)Figura.VerFigura(i);
			// Other tipo values are skipped, so a row index here need not match the figure's index
			// in the Figura registry.
			if(f.tipo==Figura.ENTIDAD_FUERTE||f.tipo==Figura.ENTIDAD_DEBIL||f.tipo==Figura.RELACION_FUERTE||f.tipo==Figura.RELACION_DEBIL)
				this.AgnadeFigura(f);
		}
		repaint();
	}
	public void AgnadeFigura(Figura f)
	{
		String cad[]={f.nombre};
		this.AgnadeFila(cad, f);

	}
}
