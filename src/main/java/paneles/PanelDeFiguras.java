/*
 * Builds a vertical column of large buttons, one per diagram element, each with the icon that the
 * current notation VPrincipal.Notacion_2 gives it. The buttons live in static fields, so Recargar
 * can refresh their icons after the notation changes without a panel reference. Recargar follows
 * the same icon choices as agnadirBotones.
 */
package paneles;

import gui.GUIBotonGrande;

import welbeVan.Messages;

import javax.swing.BoxLayout;
import javax.swing.JPanel;

import ventanas.VPrincipal;

public class PanelDeFiguras extends JPanel
{
  private static final long serialVersionUID = 1L;
  
  /**
   * These fields are static: building another panel replaces the references, and Recargar acts on
   * the panel built last. Before any panel exists they are null, so Recargar needs a constructed
   * panel.
   */
  public static GUIBotonGrande  BotonEntidad;
  public static GUIBotonGrande  BotonEntidadDebil;
  public static GUIBotonGrande  BotonInterrelacion;
  public static GUIBotonGrande  BotonIdentificacion;
  public static GUIBotonGrande  BotonAtributo;
  public static GUIBotonGrande  BotonMultivaluado;
  public static GUIBotonGrande  BotonGeneralizacion;

  
  public PanelDeFiguras()
  {
    agnadirBotones();
  }
    
  protected void agnadirBotones()
  {
    // BoxLayout on Y_AXIS stacks the buttons top to bottom in the order they are added.
    setLayout(new BoxLayout(this,BoxLayout.Y_AXIS));
    
    // Añadir los botones
    BotonEntidad = new GUIBotonGrande(Messages.get("panel.figuras.entidad"),VPrincipal.Notacion_2.entidadFuerte);
    add(BotonEntidad);
    BotonEntidadDebil = new GUIBotonGrande(Messages.get("panel.figuras.entidad_debil"),VPrincipal.Notacion_2.entidadDebil);
    add(BotonEntidadDebil);
    
    BotonInterrelacion = new GUIBotonGrande(Messages.get("panel.figuras.interrelacion"),VPrincipal.Notacion_2.interrelacionFuerte);
    add(BotonInterrelacion);
    
    // Notations with identificadoraOrientada set use the dependenciaArriba icon here, and the
    // others reuse interrelacionDebil.
    if (VPrincipal.Notacion_2.identificadoraOrientada)
    	BotonIdentificacion = new GUIBotonGrande(Messages.get("panel.figuras.interrelacion_id"),VPrincipal.Notacion_2.dependenciaArriba);
    else
    	BotonIdentificacion = new GUIBotonGrande(Messages.get("panel.figuras.interrelacion_id"),VPrincipal.Notacion_2.interrelacionDebil);

    add(BotonIdentificacion);
    
    BotonAtributo = new GUIBotonGrande(Messages.get("panel.figuras.atributo"),VPrincipal.Notacion_2.atributo);
    add(BotonAtributo);
    BotonMultivaluado = new GUIBotonGrande(Messages.get("panel.figuras.atributo_multi"),VPrincipal.Notacion_2.atributoMultivaluado);
    add(BotonMultivaluado);
    
    if (VPrincipal.Notacion_2.generalizacionOrientada){
		BotonGeneralizacion = new GUIBotonGrande(Messages.get("panel.figuras.generalizacion"), VPrincipal.Notacion_2.generalizacionArriba); add(BotonGeneralizacion);
	}
	else{
		BotonGeneralizacion = new GUIBotonGrande(Messages.get("panel.figuras.generalizacion"), VPrincipal.Notacion_2.generalizacion); add(BotonGeneralizacion);
	}
  }
  /**
   * Must keep the same branches as agnadirBotones, so each button gets the icon it would have if
   * the panel were rebuilt.
   */
  public static void Recargar()
  {
	  BotonEntidad.Recargar(VPrincipal.Notacion_2.entidadFuerte);
	  BotonEntidadDebil.Recargar(VPrincipal.Notacion_2.entidadDebil);
	  BotonInterrelacion.Recargar(VPrincipal.Notacion_2.interrelacionFuerte);

		if (VPrincipal.Notacion_2.identificadoraOrientada)
			BotonIdentificacion.Recargar(VPrincipal.Notacion_2.dependenciaArriba);
		else
			BotonIdentificacion.Recargar(VPrincipal.Notacion_2.interrelacionDebil);

		BotonAtributo.Recargar(VPrincipal.Notacion_2.atributo);
	  BotonMultivaluado.Recargar(VPrincipal.Notacion_2.atributoMultivaluado);

		if (VPrincipal.Notacion_2.generalizacionOrientada)
			BotonGeneralizacion.Recargar(VPrincipal.Notacion_2.generalizacionArriba);
		else
			BotonGeneralizacion.Recargar(VPrincipal.Notacion_2.generalizacion);
  }
}
