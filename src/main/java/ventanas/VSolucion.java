/*
 * Shows a modal dialog that describes one problem found in an entity-relationship diagram and
 * offers a numbered list of actions to correct it. A constructor stores the error code and the
 * figure or connector at fault, then Preparar builds the window, lets the matching Error method
 * write the message and fill the selector, and blocks in setVisible until the dialog is disposed.
 * Picking a nonzero option enables the execute button, whose handler switches on the same code to
 * a Solucion method that edits the diagram and closes the dialog. Each Solucion method rebuilds
 * the option numbering with the same filter and order its Error method used, so the two must
 * change together. Skip and cancel report back through static fields of Compilador.
 */
package ventanas;

import gui.GUIPaneles;
import gui.GUISeleccionAccion;

import welbeVan.Compilador;
import welbeVan.Conector;
import welbeVan.Figura;
import welbeVan.Messages;
import welbeVan.Preferencias;
import welbeVan.Punto;

import java.awt.Container;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;

import paneles.PanelDeDibujo;

/**
 * Serves as its own listener for the three buttons and the selector; actionPerformed routes each
 * event by its action command.
 */
public class VSolucion extends JDialog implements ActionListener {

	private static final long serialVersionUID = 1L;

	/**
	 * These commands are attached in DefinirEventos and compared by reference in actionPerformed,
	 * so the handler depends on getting these same String objects back.
	 */
	protected static final String EVT_EJECUTAR = "evtEjecutar";

	protected static final String EVT_OMITIR = "evtOmitir";

	protected static final String EVT_CANCELAR = "evtCancelar";

	protected static final String EVT_COMBO = "evtCombo";

	/**
	 * Codes passed to the constructor. Preparar and AccionEjecutar switch on the literal values 0
	 * to 16, so a new code needs a case in both switches. Codes 2 and 10 read Con and need the
	 * Conector constructor; all other codes read Fig.
	 */
	public static final int ERR_ENTIDAD_SIN_CLAVE = 0;

	public static final int ERR_ENTIDAD_DEBIL_SIN_DEPENDENCIA = 1;

	public static final int ERR_CARDINALIDAD = 2;

	public static final int ERR_INTERRELACION_SIN_ENTIDADES = 3;
	public static final int ERR_INTERRELACION_SIMPLE = 4;
	public static final int ERR_INTERRELACION_N_ARIA = 5;

	public static final int ERR_ATRIBUTO_HUERFANO = 6;
	public static final int ERR_ATRIBUTO_MULTIPADRE = 7;

	public static final int ERR_DEBIL_SIN_ENTIDAD_DEBIL = 8;
	public static final int ERR_DEBIL_SIN_ENTIDAD_FUERTE = 9;
	public static final int ERR_DEBIL_CON_CARDINALIDAD_CERO = 10;

	public static final int ERR_GENERALIZACION_SIN_SUPERTIPO = 11;
	public static final int ERR_GENERALIZACION_VARIOS_SUPERTIPOS = 12;
	public static final int ERR_GENERALIZACION_SIN_SUBTIPOS = 13;

	public static final int ERR_TERNARIA_CON_0 = 14;

	public static final int ERR_INTERRELACION_N_ARIA_DEBIL = 15;

	public static final int ERR_DEBIL_FLECHA_INCORRECTA = 16;
	private JButton BEjecutar;
	private JButton BOmitir;
	private JButton BCancelar;
	
	private JLabel LTitulo;
	private JLabel LError;
	private JLabel LAccion;
	
	private GUISeleccionAccion SelAccion;
	
	private int Error;
	
	/**
	 * Only one of the two is set, depending on which constructor ran; the other stays null.
	 */
	private Figura Fig;
	private Conector Con;
	
	/**
	 * Preparar ends with setVisible(true) on a modal dialog, so this constructor returns only
	 * after the dialog is disposed, and the caller can read Compilador's flags at that point.
	 */
	public VSolucion( JFrame owner, int error, Figura figura ){
		super(owner, true);
		Fig=figura;
		Error=error;
		setResizable(false);
		Preparar();		
	}
	
	public VSolucion( JFrame owner, int error, Conector con ){
		super(owner, true);
		Con=con;
		Error=error;
		setResizable(false);
		Preparar();
	}
	
	/**
	 * The widgets must exist and be laid out before the Error method fills LError and SelAccion,
	 * and all of that must happen before setVisible, which blocks until the dialog closes.
	 */
	public void Preparar(){
		setSize(700,190);
		setEnabled(true);
		setTitle( Messages.get("vsolucion.titulo.error") );
		setLocationRelativeTo(null);
		// Closing from the title bar is left to ManejadorVentana, which treats it as a cancel.
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		setLayout(new GridBagLayout());
		CrearElementos();
		PosicionarElementos();
		DefinirEventos();
		
		// A code outside 0 to 16 matches no case and leaves the message empty.
		switch(Error){
			case 0: ErrorEntidadSinClave(); break;
			case 1: ErrorEntidadDebilSinDependencia(); break;
			case 2: ErrorCardinalidad(); break;
			case 3: ErrorInterrelacionSinEntidades(); break;
			case 4: ErrorInterrelacionSimple(); break;
			case 5: ErrorInterrelacionNaria(); break;
			case 6: ErrorAtributoHuerfano(); break;
			case 7: ErrorAtributoMultipadre(); break;
			case 8: ErrorDebilSinDebil(); break;
			case 9: ErrorDebilSinFuerte(); break;
			case 10: ErrorDebilConCardinalidadCero(); break;
			case 11: ErrorGeneralizacionSinSupertipo(); break;
			case 12: ErrorGeneralizacionVariosSupertipo(); break;
			case 13: ErrorGeneralizacionSinSubtipo(); break;
			case 14: ErrorNariaCardinalidadCero(); break;
			case 15: ErrorNariaDebil(); break;
			case 16: ErrorFlechaIncorrecta(); break;
		}
		setVisible(true);
	}
	
	private void CrearElementos(){
		BEjecutar = new JButton( Messages.get("vsolucion.boton.ejecutar") );
		// The button stays disabled until AccionCombo sees a nonzero selection, so every Solucion
		// method can assume the user picked one of the listed options.
		BEjecutar.setEnabled(false);
		BOmitir = new JButton( Messages.get("vsolucion.boton.omitir") );
		BCancelar = new JButton( Messages.get("vsolucion.boton.cancelar") );
		
		LTitulo = new JLabel( Messages.get("vsolucion.etiqueta.error") );
		LError = new JLabel( "" );
		LError.setFont(new Font("Courier",Font.PLAIN,12));
		LAccion = new JLabel( Messages.get("vsolucion.etiqueta.accion") );
		
		SelAccion = new GUISeleccionAccion();
	}
	
	/**
	 * The title, error, action label and selector go in rows 0 to 3 of one column spanning three
	 * cells, and the button row goes in row 4.
	 */
	private void PosicionarElementos(){
		GridBagConstraints gbcLTitulo = new GridBagConstraints();
		gbcLTitulo.gridx=0;
		gbcLTitulo.gridy=0;
		gbcLTitulo.gridwidth=3;
		gbcLTitulo.insets= new Insets(5,5,5,5);
		GridBagConstraints gbcLError = new GridBagConstraints();
		gbcLError.gridx=0;
		gbcLError.gridy=1;
		gbcLError.gridwidth=3;
		gbcLError.insets= new Insets(5,5,5,5);
		GridBagConstraints gbcLAccion = new GridBagConstraints();
		gbcLAccion.gridx=0;
		gbcLAccion.gridy=2;
		gbcLAccion.gridwidth=3;
		gbcLAccion.insets= new Insets(5,5,5,5);
		add(LTitulo,gbcLTitulo);
		add(LError,gbcLError);
		add(LAccion,gbcLAccion);
		
		GridBagConstraints gbcSelAccion = new GridBagConstraints();
		gbcSelAccion.gridx=0;
		gbcSelAccion.gridy=3;
		gbcSelAccion.gridwidth=3;
		gbcSelAccion.ipadx=30;
		gbcSelAccion.insets=new Insets(5,5,5,5);
		add(SelAccion,gbcSelAccion);
		
		// Each button sits in its own GridBagLayout container inside a 1x3 GridLayout. GridLayout
		// would stretch a button to fill its cell; the inner GridBagLayout keeps it at its
		// preferred size and centred.
		Container c = new Container();
		c.setLayout(new GridLayout(1,3));
		GridBagConstraints gbcContainer = new GridBagConstraints();
		gbcContainer.gridx=0;
		gbcContainer.gridy=4;
		gbcContainer.gridwidth=3;
		gbcContainer.insets=new Insets(5,5,5,5);
		
		add(c,gbcContainer);
		
		Container c1 = new Container();
		c1.setLayout(new GridBagLayout());
		Container c2 = new Container();
		c2.setLayout(new GridBagLayout());
		Container c3 = new Container();
		c3.setLayout(new GridBagLayout());
		
		c.add(c1);
		c.add(c2);
		c.add(c3);
		
		GridBagConstraints gbcBoton= new GridBagConstraints();
		gbcBoton.gridx=0;
		gbcBoton.gridy=0;
		gbcBoton.insets=new Insets(5,5,5,5);
		c1.add(BEjecutar,gbcBoton);
		c2.add(BOmitir,gbcBoton);
		c3.add(BCancelar,gbcBoton);
	}
	
	private void DefinirEventos(){
		addWindowListener(new ManejadorVentana());
		BEjecutar.setActionCommand(EVT_EJECUTAR);
		BEjecutar.addActionListener(this);
		BOmitir.setActionCommand(EVT_OMITIR);
		BOmitir.addActionListener(this);
		BCancelar.setActionCommand(EVT_CANCELAR);
		BCancelar.addActionListener(this);
		SelAccion.setActionCommand(EVT_COMBO);
		SelAccion.addActionListener(this);
	}
	
	/**
	 * Marks the drawing as changed, applies the chosen fix and then sets Compilador.reinicio. Each
	 * Solucion method hides, repaints and disposes the dialog itself.
	 */
	private void AccionEjecutar(){
		PanelDeDibujo.cambios=true;
		
		switch (Error){
			case 0: SolucionEntidadSinClave(); break;
			case 1: SolucionEntidadDebilSinDependencia(); break;
			case 2: SolucionCardinalidad(); break;
			case 3: SolucionInterrelacionSinEntidades(); break;
			case 4: SolucionInterrelacionSimple(); break;
			case 5: SolucionInterrelacionNaria(); break;
			case 6: SolucionAtributoHuerfano(); break;
			case 7: SolucionAtributoMultipadre(); break;
			case 8: SolucionDebilSinDebil(); break;
			case 9: SolucionDebilSinFuerte(); break;
			case 10: SolucionDebilConCardinalidadCero(); break;
			case 11: SolucionGeneralizacionSinSupertipo(); break;
			case 12: SolucionGeneralizacionVariosSupertipo(); break;
			case 13: SolucionGeneralizacionSinSubtipo(); break;
			case 14: SolucionNariaCardinalidadCero(); break;
			case 15: SolucionNariaDebil(); break;
			case 16: SolucionFlechaIncorrecta(); break;
		}
		Compilador.reinicio=true;
	}
	
	/**
	 * The skipped message text is queued in Compilador.erroresER, except in the n-ary case, whose
	 * message only marks a relationship as suspicious.
	 */
	private void AccionOmitir(){
		if(Error!=VSolucion.ERR_INTERRELACION_N_ARIA)
			Compilador.erroresER.add(LError.getText());
		dispose();
	}
	
	/**
	 * Option 0 counts as no choice; any other index enables execution.
	 */
	private void AccionCombo(){
		if(SelAccion.ElementoSeleccionado()==0)
			BEjecutar.setEnabled(false);
		else
			BEjecutar.setEnabled(true);
	}
	
	/**
	 * Closing the window also reaches this method; it sets Compilador.cancelado for the caller to
	 * read once the constructor returns.
	 */
	private void AccionCancelar(){
		Compilador.cancelado=true;
		dispose();
	}
	
	@Override
	public void actionPerformed(ActionEvent e) {
		String comando = e.getActionCommand();

		// These are reference comparisons with the EVT constants, so a command string built
		// elsewhere with equal text would not match.
		if (comando == EVT_EJECUTAR)
			AccionEjecutar();
		else if (comando == EVT_OMITIR)
			AccionOmitir();
		else if (comando == EVT_CANCELAR)
			AccionCancelar();
		else if (comando == EVT_COMBO)
			AccionCombo();
		
	}
	
	/**
	 * Option 1 creates a new key attribute; options 2 onwards are the attributes at the far end of
	 * Fig's connectors, in connector order.
	 */
	private void ErrorEntidadSinClave(){
		Figura f;
		LError.setText( Messages.get("vsolucion.error.entidad_sin_clave", Fig.nombre) );
		SelAccion.AgnadirAccion( Messages.get("vsolucion.accion.nueva_clave") );
		for(int i=0;i<Fig.numeroDeConectores();i++){
			Conector c= (Conector)Fig.VerConector(i);
			f=(Figura)Fig.VerFiguraId(c.destino);
			if(f.tipo==Figura.ATRIBUTO)
				SelAccion.AgnadirAccion( Messages.get("vsolucion.accion.convertir_clave", f.nombre) );
		}
	}
	
	private void SolucionEntidadSinClave(){
		Figura f,aux=null;
		int sel,i,j;
		
		setVisible(false);
		
		if((sel=SelAccion.ElementoSeleccionado())==1){
			PanelDeDibujo.prueba = new Figura(Figura.ATRIBUTO);
			// Places the new attribute directly above the entity: its y is the entity's y minus
			// the entity's height minus 15 pixels.
			f = new Figura(Figura.ATRIBUTO,Fig.x,Fig.y-(Fig.alto+15));
			f.esClave=true;
			Figura.AgnadeFigura(f);
			// Links the entity, as origin, to the new attribute with an empty point list and empty
			// strings for the remaining fields.
			Conector.AgnadeConector(Fig.identificador(), f.identificador(), new Vector(), "", "", "",Boolean.valueOf(false));
			PanelDeDibujo.cambios=true;
			PanelDeDibujo.prueba = null;
			
		}else{
			// La opcion elegida es el atributo numero (sel-1) conectado a la entidad
			for(i=1,j=0;i<sel;j++){
				Conector c= (Conector)Fig.VerConector(j);
				aux=(Figura)Fig.VerFiguraId(c.destino);
				if(aux.tipo==Figura.ATRIBUTO)
					i++;
			}
			// The loop above walks the connectors until it has counted sel-1 attributes, leaving
			// aux on the chosen one. For sel 3 it passes the first attribute and stops on the
			// second, which is option 3 in ErrorEntidadSinClave.
			f=aux;
			f.esClave=true;
		}
		
		GUIPaneles.PDiagrama.repaint();
		dispose();
	}
	
	private void ErrorEntidadDebilSinDependencia(){
		Figura f;
		LError.setText( Messages.get("vsolucion.error.debil_sin_dependencia", Fig.nombre) );
		// Option 1 turns Fig into a regular entity; options 2 onwards are the relationships at
		// Fig's connector destinations, any of which can be made weak.
		SelAccion.AgnadirAccion( Messages.get("vsolucion.accion.convertir_fuerte", Fig.nombre) );
		for(int i=0;i<Fig.numeroDeConectores();i++){
			Conector c= (Conector)Fig.VerConector(i);
			f=(Figura)Fig.VerFiguraId(c.destino);
			if(f.tipo==Figura.RELACION_FUERTE)
				SelAccion.AgnadirAccion( Messages.get("vsolucion.accion.hacer_debil", f.nombre) );
		}
	}
	
	private void SolucionEntidadDebilSinDependencia(){
		Figura f=null;
		int sel,i,j;
		
		setVisible(false);
		if((sel=SelAccion.ElementoSeleccionado())==1){
			Fig.CambiarTipo(Figura.ENTIDAD_FUERTE);
		}else{
			// Counts relationships among the connector destinations until sel-1 have been seen, in
			// the same order ErrorEntidadDebilSinDependencia listed them; sel 2 picks the first.
			for(i=1,j=0;i<sel;j++){
				Conector c= (Conector)Fig.VerConector(j);
				f=(Figura)Fig.VerFiguraId(c.destino);
				if(f.tipo==Figura.RELACION_FUERTE)
					i++;
			}
			f.CambiarTipo(Figura.RELACION_DEBIL);
		}
		GUIPaneles.PDiagrama.repaint();
		dispose();
	}
	
	private void ErrorCardinalidad(){
		Figura f,f2;
		String s;
		f=(Figura)Figura.VerFiguraId(Con.destino);
		f2=(Figura)Figura.VerFiguraId(Con.origen);
		// The end that is not a relationship is named first: when the destination is a
		// relationship, origin and destination swap places in the arguments.
		if(f.tipo!=Figura.RELACION_FUERTE && f.tipo!=Figura.RELACION_DEBIL)
			s = Messages.get("vsolucion.error.cardinalidad", Con.cardinalidadMinima, Con.cardinalidadMaxima, f.nombre, f2.nombre);
		else
			s = Messages.get("vsolucion.error.cardinalidad", Con.cardinalidadMinima, Con.cardinalidadMaxima, f2.nombre, f.nombre);
		LError.setText(s);
		// The four options are added in the order that SolucionCardinalidad's cases 1 to 4 expect.
		SelAccion.AgnadirAccion( Messages.get("vsolucion.accion.convertir_cardinalidad", "0", "1") );
		SelAccion.AgnadirAccion( Messages.get("vsolucion.accion.convertir_cardinalidad", "1", "1") );
		SelAccion.AgnadirAccion( Messages.get("vsolucion.accion.convertir_cardinalidad", "0", "N") );
		SelAccion.AgnadirAccion( Messages.get("vsolucion.accion.convertir_cardinalidad", "1", "N") );
	}
	
	private void SolucionCardinalidad(){
		setVisible(false);
		
		// Cases follow the option order: 1 gives 0..1, 2 gives 1..1, 3 gives 0..N and 4 gives
		// 1..N.
		switch (SelAccion.ElementoSeleccionado()){
			case 1: Con.cardinalidadMinima="0";
					Con.cardinalidadMaxima="1";
					break;
			case 2: Con.cardinalidadMinima="1";
					Con.cardinalidadMaxima="1";
					break;
			case 3: Con.cardinalidadMinima="0";
					Con.cardinalidadMaxima="N";
					break;
			case 4: Con.cardinalidadMinima="1";
					Con.cardinalidadMaxima="N";
					break;
		}
		
		GUIPaneles.PDiagrama.repaint();
		dispose();
	}
	
	private void ErrorInterrelacionSinEntidades(){
		Figura f1=null ;
		Figura f2=null;
		int numFiguras=Figura.numeroDeFiguras();
		LError.setText( Messages.get("vsolucion.error.interrelacion_sin_entidades", Fig.nombre) );
		// Deleting the relationship is the only option, so SolucionInterrelacionSinEntidades acts
		// without reading the selection.
		SelAccion.AgnadirAccion( Messages.get("vsolucion.accion.eliminar_interrelacion", Fig.nombre) );
	}
	
	private void SolucionInterrelacionSinEntidades(){
		setVisible(false);
		Figura.BorraFiguraId(Fig.identificador());
		GUIPaneles.PDiagrama.repaint();
		dispose();
		
	}
	
	private void ErrorInterrelacionSimple(){
		Figura f1= null ;
		Figura f2=null ;
		int numFiguras=Figura.numeroDeFiguras();
		int i,j;
		LError.setText( Messages.get("vsolucion.error.interrelacion_simple", Fig.nombre) );
		SelAccion.AgnadirAccion( Messages.get("vsolucion.accion.eliminar_interrelacion", Fig.nombre) );	
		// Finds the first connector whose origin is an entity or weak entity. The loop has no
		// upper bound, so Fig must have at least one such connector.
		for(j=0;f1==null;j++){
			Conector c=(Conector)Fig.VerConector(j);
			f1=(Figura)Fig.VerFiguraId(c.origen);
			if(f1.tipo!=Figura.ENTIDAD_FUERTE && f1.tipo!=Figura.ENTIDAD_DEBIL)
				f1=null;
		}
		
	
		// A weak relationship offers partners of the opposite kind to f1: weak entities if f1 is
		// strong, strong entities otherwise. A regular relationship offers every strong entity, f1
		// included.
		if (Fig.tipo==Figura.RELACION_DEBIL){
			if(f1.tipo==Figura.ENTIDAD_FUERTE){
				for(i=0;i<numFiguras;i++){
					f2=(Figura)Figura.VerFigura(i);
					if(f2.tipo==Figura.ENTIDAD_DEBIL)
						SelAccion.AgnadirAccion( Messages.get("vsolucion.accion.interrelacionar_entidades", f1.nombre, f2.nombre) );
				}
			}else{
				for(i=0;i<numFiguras;i++){
					f2=(Figura)Figura.VerFigura(i);
					if(f2.tipo==Figura.ENTIDAD_FUERTE)
						SelAccion.AgnadirAccion( Messages.get("vsolucion.accion.interrelacionar_entidades", f1.nombre, f2.nombre) );
				}
			}
		}else{
			for(i=0;i<numFiguras;i++){
				f2=(Figura)Figura.VerFigura(i);
				if(f2.tipo==Figura.ENTIDAD_FUERTE)
					SelAccion.AgnadirAccion("Interrelacionar las entidades '"+f1.nombre+"' y '"+f2.nombre+"'");
			}
		}
	}
	
	private void SolucionInterrelacionSimple(){
		Figura f1=null ;
		Figura f2=null ;
		int j;
		int numFiguras=Figura.numeroDeFiguras();
		int sel,i;
		
		setVisible(false);
		if((sel=SelAccion.ElementoSeleccionado())==1){
			Figura.BorraFiguraId(Fig.identificador());
		}else{
			// Repeats the search from ErrorInterrelacionSimple, so f1, and with it the filter
			// below, match the options that were listed.
			for(j=0;f1==null;j++){
				Conector c=(Conector)Fig.VerConector(j);
				f1=(Figura)Fig.VerFiguraId(c.origen);
				if(f1.tipo!=Figura.ENTIDAD_FUERTE && f1.tipo!=Figura.ENTIDAD_DEBIL)
					f1=null;
			}
			
			// Las opciones de interrelacionar empiezan en la posicion 2
			j=2;
			// j holds the option number of each candidate, starting at 2 after the delete option;
			// only the candidate whose number equals sel gets a connector.
			if(Fig.tipo==Figura.RELACION_DEBIL){
				if(f1.tipo==Figura.ENTIDAD_FUERTE){
					for(i=0;i<numFiguras;i++){
						f2=(Figura)Figura.VerFigura(i);
						if(f2.tipo==Figura.ENTIDAD_DEBIL){
							if(j==sel){
								// The new connector runs from the chosen entity to Fig with blank
								// cardinalities, and the loop below asks the user for values until
								// ComprobarCardinalidad accepts them.
								Conector c = new Conector(f2.identificador(), Fig.identificador(), new Vector<Punto>(), " ", " ", " ", false);
								Conector.AgnadeConector(c);
								// The answer is read from PanelDeDibujo.prueba, with nombre as the
								// minimum and aux as the maximum. cardinalidad becomes "1" only
								// when the maximum is "1", otherwise "N". Resetting prueba to null
								// keeps a later round from reusing the answer, and while prueba
								// stays null the loop asks again.
								while(!c.ComprobarCardinalidad()){
									// The last argument to VCardinalidades is true only when the
									// cardinality preference is 0.
									if(VPrincipal.Preferencias.cardinalidad==Preferencias.CARDINALIDAD_RAZON)
										new VCardinalidades(null,f2.nombre,Fig.nombre,c.cardinalidadMinima,c.cardinalidadMaxima, c.cardinalidad, true);
									else
										new VCardinalidades(null,f2.nombre,Fig.nombre,c.cardinalidadMinima,c.cardinalidadMaxima, c.cardinalidad, false);
									if(PanelDeDibujo.prueba!=null){
										c.cardinalidadMinima=PanelDeDibujo.prueba.nombre;
										c.cardinalidadMaxima=PanelDeDibujo.prueba.aux;
										if (c.cardinalidadMaxima.equals("1"))
											c.cardinalidad = "1";
										else
											c.cardinalidad = "N";
										PanelDeDibujo.prueba=null;
									}
								}
								j++;
							}else
								j++;
						}
					}
				}else{
					for(i=0;i<numFiguras;i++){
						f2=(Figura)Figura.VerFigura(i);
						if(f2.tipo==Figura.ENTIDAD_FUERTE){
							if(j==sel){
								Conector c = new Conector(f2.identificador(), Fig.identificador(), new Vector<Punto>(), " ", " ", " ", false);
								Conector.AgnadeConector(c);
								while(!c.ComprobarCardinalidad()){
									if(VPrincipal.Preferencias.cardinalidad==Preferencias.CARDINALIDAD_RAZON)
										new VCardinalidades(null,f2.nombre,Fig.nombre,c.cardinalidadMinima,c.cardinalidadMaxima, c.cardinalidad, true);
									else
										new VCardinalidades(null,f2.nombre,Fig.nombre,c.cardinalidadMinima,c.cardinalidadMaxima, c.cardinalidad, false);
									if(PanelDeDibujo.prueba!=null){
										c.cardinalidadMinima=PanelDeDibujo.prueba.nombre;
										c.cardinalidadMaxima=PanelDeDibujo.prueba.aux;
										if (c.cardinalidadMaxima.equals("1"))
											c.cardinalidad = "1";
										else
											c.cardinalidad = "N";
										PanelDeDibujo.prueba=null;
									}
								}
								j++;
							}else
								j++;
						}
					}
				}
			}else{
				for(i=0;i<numFiguras;i++){
					f2=(Figura)Figura.VerFigura(i);
					if(f2.tipo==Figura.ENTIDAD_FUERTE){
						if(j==sel){
							Conector c;
							// Relating f1 to itself reverses the connector so it starts at Fig,
							// and adds one bend point at Fig's bottom-right corner (x plus width,
							// y plus height).
							if(f2==f1){
								Vector v = new Vector();
								v.add(new Punto(Fig.x+Fig.ancho,Fig.y+Fig.alto));
								c = new Conector(Fig.identificador(), f2.identificador(), v, " ", " ", " ", false);
							}else
								c = new Conector(f2.identificador(), Fig.identificador(), new Vector<Punto>(), " ", " ", " ", false);
							Conector.AgnadeConector(c);
							while(!c.ComprobarCardinalidad()){
								if(VPrincipal.Preferencias.cardinalidad==Preferencias.CARDINALIDAD_RAZON)
									new VCardinalidades(null,f2.nombre,Fig.nombre,c.cardinalidadMinima,c.cardinalidadMaxima, c.cardinalidad, true);
								else
									new VCardinalidades(null,f2.nombre,Fig.nombre,c.cardinalidadMinima,c.cardinalidadMaxima, c.cardinalidad, false);
								if(PanelDeDibujo.prueba!=null){
									c.cardinalidadMinima=PanelDeDibujo.prueba.nombre;
									c.cardinalidadMaxima=PanelDeDibujo.prueba.aux;
									if (c.cardinalidadMaxima.equals("1"))
										c.cardinalidad = "1";
									else
										c.cardinalidad = "N";
									PanelDeDibujo.prueba=null;
								}
							}
							j++;
						}else
							j++;
					}
				}
			}
		}
		GUIPaneles.PDiagrama.repaint();
		dispose();
	}
	
	private void ErrorInterrelacionNaria(){
		LError.setText("Interrelacion '"+Fig.nombre+"' n-aria sospechosa");
		SelAccion.AgnadirAccion("Eliminar la interrelacion '"+Fig.nombre+"'");
		// Only a regular relationship gets the confirm option. Choosing it changes nothing in
		// SolucionInterrelacionNaria, which acts only on option 1.
		if(Fig.tipo==Figura.RELACION_FUERTE)
			SelAccion.AgnadirAccion("Confirmar que la interrelacion '"+Fig.nombre+"' es correcta");
	}
	
	private void SolucionInterrelacionNaria(){
		setVisible(false);
		if(SelAccion.ElementoSeleccionado()==1){
			Figura.BorraFiguraId(Fig.identificador());
		}
		GUIPaneles.PDiagrama.repaint();
		dispose();
	}
	
	private void ErrorAtributoHuerfano(){
		Figura f;
		LError.setText( Messages.get("vsolucion.error.atributo_huerfano", Fig.nombre) );
		SelAccion.AgnadirAccion( Messages.get("vsolucion.accion.eliminar_atributo", Fig.nombre) );
		int numFiguras=Figura.numeroDeFiguras();
		
		// Lists every entity and weak entity in the diagram, in figure order, as options 2
		// onwards.
		for(int i=0;i<numFiguras;i++){
			f=(Figura)Figura.VerFigura(i);
			if(f.tipo==Figura.ENTIDAD_FUERTE || f.tipo==Figura.ENTIDAD_DEBIL)
				SelAccion.AgnadirAccion( Messages.get("vsolucion.accion.incorporar_entidad", f.nombre) );
			
		}
	}
	
	private void SolucionAtributoHuerfano(){
		Figura f;
		setVisible(false);
		int sel,i,j;
		
		if((sel=SelAccion.ElementoSeleccionado())==1){
			Figura.BorraFiguraId(Fig.identificador());
		}else{
			int numFiguras=Figura.numeroDeFiguras();
			// j starts at 2 and advances on each entity or weak entity, repeating the listing in
			// ErrorAtributoHuerfano; the matching entity gets a connector to the attribute.
			for(j=2,i=0;i<numFiguras;i++){
				f=(Figura)Figura.VerFigura(i);
				if(f.tipo==Figura.ENTIDAD_FUERTE || f.tipo==Figura.ENTIDAD_DEBIL)
					if(j==sel){
						Conector.AgnadeConector(f.identificador(), Fig.identificador(), new Vector(), "", "", "",Boolean.valueOf(false));
						j++;
					}else
						j++;
			}
		}
		GUIPaneles.PDiagrama.repaint();
		dispose();
	}
	
	private void ErrorAtributoMultipadre(){
		LError.setText( Messages.get("vsolucion.error.atributo_multipadre", Fig.nombre) );
		SelAccion.AgnadirAccion( Messages.get("vsolucion.accion.eliminar_atributo", Fig.nombre) );
		// Adds one option per connector, in connector order, worded by whether the origin is an
		// entity or some other figure; connector i is option i+2.
		for(int i=0;i<Fig.numeroDeConectores();i++){
			Conector c= (Conector)Fig.VerConector(i);
			Figura f=(Figura)Fig.VerFiguraId(c.origen);
			if(f.tipo!=Figura.ENTIDAD_DEBIL && f.tipo!=Figura.ENTIDAD_FUERTE)
				SelAccion.AgnadirAccion( Messages.get("vsolucion.accion.asociar_interrelacion", f.nombre) );
			else
				SelAccion.AgnadirAccion( Messages.get("vsolucion.accion.asociar_entidad", f.nombre) );
		}
	}
	
	private void SolucionAtributoMultipadre(){
		setVisible(false);
		int sel,i,j;
		
		if((sel=SelAccion.ElementoSeleccionado())==1){
			Figura.BorraFiguraId(Fig.identificador());
		}else{
			// Se borran todos los conectores salvo el elegido
			for(i=Fig.numeroDeConectores()-1,j=i+2;i>=0;i--){
				// Connector i pairs with option j = i+2. With three connectors and sel 3,
				// connector 1 is kept and connectors 2 and 0 are removed. Counting down from the
				// last index leaves the lower indices still to be visited unchanged, even if a
				// removal shortens the list.
				if(j!=sel){
					Conector c= (Conector)Fig.VerConector(i);
					c.BorraConector();
				}
				j--;
			}
		}
		
		GUIPaneles.PDiagrama.repaint();
		dispose();
	}
	
	private void ErrorDebilSinDebil(){
		LError.setText( Messages.get("vsolucion.error.interrelacion_debil_sin_entidad_debil", Fig.nombre) );
		SelAccion.AgnadirAccion( Messages.get("vsolucion.accion.convertir_fuerte", Fig.nombre) );
		Figura f;
		// Option 1 turns Fig back into a regular relationship; options 2 onwards are the strong
		// entities at connector origins, any of which can become weak.
		for(int i=0;i<Fig.numeroDeConectores();i++){
			Conector c= (Conector)Fig.VerConector(i);
			f=(Figura)Fig.VerFiguraId(c.origen);
			if(f.tipo==Figura.ENTIDAD_FUERTE)
				SelAccion.AgnadirAccion( Messages.get("vsolucion.accion.convertir_debil", f.nombre) );
		}
	}
	
	private void SolucionDebilSinDebil(){
		Figura f=null;
		int sel,j,i;
		setVisible(false);
		
		if((sel=SelAccion.ElementoSeleccionado())==1){
			Fig.CambiarTipo(Figura.RELACION_FUERTE);
		}else{
			// Uses the same origin filter and order as ErrorDebilSinDebil, numbering from 2.
			for(j=2,i=0;i<Fig.numeroDeConectores();i++){
				Conector c=(Conector)Fig.VerConector(i);
				f=(Figura)Fig.VerFiguraId(c.origen);
				if(f.tipo==Figura.ENTIDAD_FUERTE){
					if(j==sel){
						f.CambiarTipo(Figura.ENTIDAD_DEBIL);
						j++;
					}else
						j++;
				}
			}
		}
		GUIPaneles.PDiagrama.repaint();
		dispose();
	}
	
	private void ErrorDebilSinFuerte(){
		LError.setText( Messages.get("vsolucion.error.interrelacion_debil_sin_entidad_fuerte", Fig.nombre) );
		// Lists only the weak entities at connector origins; each can be made strong.
		for(int i=0;i<Fig.numeroDeConectores();i++){
			Conector c= (Conector)Fig.VerConector(i);
			Figura f=(Figura)Fig.VerFiguraId(c.origen);
			if(f.tipo==Figura.ENTIDAD_DEBIL)
				SelAccion.AgnadirAccion( Messages.get("vsolucion.accion.convertir_fuerte", f.nombre) );
		}
	}
	
	private void SolucionDebilSinFuerte(){
		Figura f;
		int sel,i,j;
		setVisible(false);
		sel=SelAccion.ElementoSeleccionado();
		// j starts at 1 because ErrorDebilSinFuerte adds no option ahead of the weak entities.
		for(j=1,i=0;i<Fig.numeroDeConectores();i++){
			Conector c=(Conector)Fig.VerConector(i);
			f=(Figura)Fig.VerFiguraId(c.origen);
			if(f.tipo==Figura.ENTIDAD_DEBIL)
				if(j==sel){
					f.CambiarTipo(Figura.ENTIDAD_FUERTE);
					j++;
				}else
					j++;
		}
		GUIPaneles.PDiagrama.repaint();
		dispose();
	}
	
	private void ErrorDebilConCardinalidadCero(){
		Figura f,f2;
		String s;
		// The message names the figures at Con's two ends, origin first.
		f2=(Figura)Figura.VerFiguraId(Con.destino);
		f=(Figura)Figura.VerFiguraId(Con.origen);
		s = Messages.get("vsolucion.error.cardinalidad_cero", f.nombre, f2.nombre);
		LError.setText(s);
		SelAccion.AgnadirAccion( Messages.get("vsolucion.accion.poner_cardinalidad_minima_1") );
	}
	
	private void SolucionDebilConCardinalidadCero(){ 
		setVisible(false);
		// Only the minimum changes; the maximum and cardinalidad keep their values.
		Con.cardinalidadMinima="1";
		
		GUIPaneles.PDiagrama.repaint();
		dispose();
	}
	
	private void ErrorGeneralizacionSinSupertipo(){
		String s=Messages.get("vsolucion.error.generalizacion_sin_supertipo");
		
		LError.setText(s);
		// With at most one connector there is nothing to promote, so the only option is deleting
		// the generalization. Otherwise every figure at a connector origin is offered as the
		// supertype, numbered from 1.
		if (Fig.numeroDeConectores()<=1)
			SelAccion.AgnadirAccion( Messages.get("vsolucion.accion.eliminar_generalizacion") );
		else 
			for (int i=0; i<Fig.numeroDeConectores(); i++){
				Conector c= (Conector)Fig.VerConector(i);
				Figura f=(Figura)Fig.VerFiguraId(c.origen);
				SelAccion.AgnadirAccion( Messages.get("vsolucion.accion.convertir_supertipo", f.nombre) );
			}	
	}
	
	private void SolucionGeneralizacionSinSupertipo(){
		setVisible(false);
		// Repeats the test from ErrorGeneralizacionSinSupertipo, so the single delete option is
		// carried out without looking at the selection.
		if (Fig.numeroDeConectores()<=1)
			Figura.BorraFiguraId(Fig.identificador());
		else{
			int j=1;
			int sel=SelAccion.ElementoSeleccionado();
			
			// There is one option per connector starting from 1, so connector i matches sel i+1.
			for(int i=0;i<Fig.numeroDeConectores();i++){
				Conector c=(Conector)Fig.VerConector(i);
				Figura f=(Figura)Fig.VerFiguraId(c.origen);
				if(j==sel){
					f.HacerSupertipo(Fig);
					j++;					
				}else
					j++;
			}
		}
		
		GUIPaneles.PDiagrama.repaint();
		dispose();		
	}
	
	private void ErrorGeneralizacionVariosSupertipo(){
		String s=Messages.get("vsolucion.error.generalizacion_varios_supertipos");
		
		LError.setText(s);
		for (int i=0; i<Fig.numeroDeConectores(); i++){
			Conector c= (Conector)Fig.VerConector(i);
			Figura f=(Figura)Fig.VerFiguraId(c.origen);
			// Only origins whose position EsSupertipo accepts become options, and
			// SolucionGeneralizacionVariosSupertipo applies the same test to count its way back to
			// the choice.
			if(Fig.EsSupertipo(f.x,f.y))
				SelAccion.AgnadirAccion( Messages.get("vsolucion.accion.dejar_supertipo", f.nombre) );
		}
	}
	
	private void SolucionGeneralizacionVariosSupertipo(){
		setVisible(false);
		int j=1;
		int sel=SelAccion.ElementoSeleccionado();
		
		for(int i=0;i<Fig.numeroDeConectores();i++){
			Conector c=(Conector)Fig.VerConector(i);
			Figura f=(Figura)Fig.VerFiguraId(c.origen);
			if(Fig.EsSupertipo(f.x,f.y)){
				if(j==sel){
					f.HacerSupertipoUnico(Fig);
					j++;
				}else
					j++;
			}
		}
		
		GUIPaneles.PDiagrama.repaint();
		dispose();		
	}
	
	private void ErrorGeneralizacionSinSubtipo(){
		String s=Messages.get("vsolucion.error.generalizacion_sin_subtipos");
		
		LError.setText(s);
		SelAccion.AgnadirAccion( Messages.get("vsolucion.accion.eliminar_generalizacion") );
	}
	
	private void SolucionGeneralizacionSinSubtipo(){
		setVisible(false);
		Figura.BorraFiguraId(Fig.identificador());
		
		GUIPaneles.PDiagrama.repaint();
		dispose();		
	}
	
	private void ErrorNariaCardinalidadCero(){
		String s=Messages.get("vsolucion.error.naria_cardinalidad_cero", Fig.nombre);
		
		LError.setText(s);
		// Option 1 changes a global preference instead of editing this relationship; option 2
		// raises each zero minimum on Fig's connectors to 1.
		SelAccion.AgnadirAccion( Messages.get("vsolucion.accion.usar_participacion_narias") );
		SelAccion.AgnadirAccion( Messages.get("vsolucion.accion.poner_1_cardinalidades_0") );
	}
	
	private void SolucionNariaCardinalidadCero(){
		setVisible(false);
		if(SelAccion.ElementoSeleccionado()==1)
			VPrincipal.Preferencias.cardinalidadParticipacionNarias=true;
		else
			for(int i=0;i<Fig.numeroDeConectores();i++){
				Conector c=(Conector)Fig.VerConector(i);
				// Only minimums equal to "0" change; any other value is left as it is.
				if(c.cardinalidadMinima.equals("0"))
					c.cardinalidadMinima="1";
			}	
		GUIPaneles.PDiagrama.repaint();
		dispose();	
	}
	
	private void ErrorNariaDebil(){
		String s=Messages.get("vsolucion.error.naria_debil", Fig.nombre);
		
		LError.setText(s);
		SelAccion.AgnadirAccion( Messages.get("vsolucion.accion.convertir_fuerte", Fig.nombre) );
	}
	
	private void SolucionNariaDebil(){
		setVisible(false);
		Fig.CambiarTipo(Figura.RELACION_FUERTE);
		GUIPaneles.PDiagrama.repaint();
		dispose();	
	}
	
	private void ErrorFlechaIncorrecta(){
		String s=Messages.get("vsolucion.error.dependencia_no_fuerte", Fig.nombre);
		
		LError.setText(s);
		// Each direction code from DependenciaCorrecta, 1 to 4, adds its own message.
		// SolucionFlechaIncorrecta maps option k back to element k-1, so each element must add
		// exactly one option.
		Vector v=Fig.DependenciaCorrecta();
		for(int i=0;i<v.size();i++){
			int j=(Integer)v.elementAt(i);
			switch(j){
				case 1:SelAccion.AgnadirAccion( Messages.get("vsolucion.accion.flecha_arriba") );
					break;
				case 2:SelAccion.AgnadirAccion( Messages.get("vsolucion.accion.flecha_abajo") );
					break;
				case 3:SelAccion.AgnadirAccion( Messages.get("vsolucion.accion.flecha_izquierda") );
					break;
				case 4:SelAccion.AgnadirAccion( Messages.get("vsolucion.accion.flecha_derecha") );
					break;
			}
		}
	}
	
	private void SolucionFlechaIncorrecta(){
		setVisible(false);
		
		Vector v=Fig.DependenciaCorrecta();
		// Option 1 is element 0 of the vector, and DependenciaCorrecta must return the same list
		// here as when the options were built.
		int sel=SelAccion.ElementoSeleccionado()-1;
		// The icon number is the dependency code plus 3; for example, code 2 gives icon 5.
		Fig.dependencia=(Integer)v.elementAt(sel);
		// Icono de flecha segun la direccion de la dependencia
		switch(Fig.dependencia){
			case 1:Fig.icono=4;
				break;
			case 2:Fig.icono=5;
				break;
			case 3:	Fig.icono=6;
				break;
			case 4:	Fig.icono=7;
				break;
		}
		
		GUIPaneles.PDiagrama.repaint();
		dispose();	
	}
	
	// *******************
	// *Clase Interna	*
	// *******************
	public class ManejadorVentana extends WindowAdapter{
		/**
		 * The dialog uses DO_NOTHING_ON_CLOSE, so closing the window has only this effect and
		 * counts as a cancel.
		 */
		@Override
		public void windowClosing(WindowEvent e){
			AccionCancelar();
		}
	}
}
