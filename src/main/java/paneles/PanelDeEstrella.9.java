/*
 * Keeps the editing state of a drawing panel of figures and connectors and builds the menu
 * handlers that act on them. Nearly all state sits in static fields, so every panel instance
 * shares one selection, zoom, copy buffer and pending figure, and reiniciarVariables is the one
 * place that returns them all to their starting values. Each handler that edits the model calls
 * Figura.Clonar() first, then changes the figures, sets cambios and repaints. Connector creation
 * runs through prueba and cursorTipo, and resetIndicesConector unwinds it, removing any keys
 * created for the two ends.
 */
package paneles;
import welbeVan.Clave;
import welbeVan.ConectorEstrella;
import welbeVan.Dato;
import welbeVan.DimensionDegenerada;
import welbeVan.Figura;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyListener;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.MouseWheelListener;
import java.util.Vector;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import ventanas.VModificarDD;
import ventanas.VModificarElemento;

/**
 * Besides the listener interfaces it implements, it hands out ActionListener and FocusListener
 * objects from factory methods; each captures its arguments as final values when the menu or field
 * is built.
 */
public class PanelDeEstrella extends JPanel implements MouseListener,MouseMotionListener,KeyListener, MouseWheelListener{
    public static Figura prueba;//figura que se esta agregando en el panel
    public static Figura copia=null;
    /**
     * Replaced by a new Vector in reiniciarVariables rather than cleared, so code still holding
     * the old reference keeps the old contents.
     */
    public static Vector copias=new Vector<>();
    public static int numeroDeCopia=0;
     //Declaracion de vectores usados en el panel
    public static Vector seleccionados=new Vector<>();//vector donde se agregan todas las figuras que estan seleccionadas
    public static Vector seleccionadosC=new Vector<>();
    public static int seleccionado=-1;//almacena el indice de la figura o conector seleccionado dentro de sus respectivos vectores
    public static boolean seleccionadoEsFigura;
	public static int posAntX=-1,posAntY=-1;//usado para mover las figuras o conectores, si valen -1 no estan siendo usadas
    public static Vector puntosIntermedios=new Vector<>();
	/**
	 * Only the values listed in aumentarZoom and disminuirZoom, from 0.35 to 2.25 in 0.05 steps,
	 * are matched by those methods, because they compare with exact double equality.
	 */
	public static double zoom=1.0;//escala de zoom con la que se ven las figuras en el panel
    public static int cursorTipo=0;
    public static int margen=15;
    public static int margenImpresion=72;//margen con que se imprimen las figuras
    public static int tamanyoLetra=12;
	public static int movidoX=0;
    public static int movidoY=0;
    public static int movidoXinicial=0;
    public static int movidoYinicial=0;
    public static int tamagnoCirculo=5;
    public static boolean dobleClick=false;
	public static boolean cambios=false;//se usa para saber si algo fue modificado y necesita ser guardado
    public static boolean seleccionando=false;
    public static boolean moviendo=false;
    public static int moviendoX=-1;
    public static int moviendoY=-1;
    public static int seleccionandoXo=-1;
    public static int seleccionandoYo=-1;
    public static int seleccionandoXd=-1;
    public static int seleccionandoYd=-1;
     public static boolean figurasSeguidas=false;
     
     /**
      * These selection fields are private and are returned to their start values only by
      * reiniciarVariables.
      */
     private static boolean esClave=false;
     private static boolean esDato=false;
     private static Clave claveSeleccionada;
     private static Dato datoSeleccionado;
 
	 /**
	  * Stays -1 between uses, because modificarElemento and eliminarElemento both set it back to
	  * -1.
	  */
	 private static int indiceElemento;
     /**
      * Connector-building fields that reiniciarVariables leaves alone; resetIndicesConector is
      * what returns them to -1, empty strings and null.
      */
     private static int idOrigen=-1;
	private static int idDestino=-1;
	private static String claveOrigen="";
	private static String claveDestino="";
	private static Figura fOrigen;
	private static Figura fDestino;
	private static Clave claOrigen;
	private static Clave claDestino;
	public static boolean claOrigenCreado;//se usa para saber si el usuario creo una clave para la figura origen con el
  	public static boolean claDestinoCreado;//se usa para saber si el usuario creo una clave para la figura destino con el 
										   // nuevo conector creado
	private static boolean esperar=false;
	
    
    private static boolean vistaSimplificada=false;
    private static boolean ocultarAtributosTablas=false;
    private static boolean mostrarSoloNombreTablas=false;
    private static int index=-1;

    
    /**
     * The handler only opens the dialog with no owner window; it neither repaints nor sets
     * cambios.
     */
    private ActionListener modificarDD(final Figura f,final DimensionDegenerada d){
        return new ActionListener(){
            public void actionPerformed(ActionEvent e){
                new VModificarDD(null,f,d);
            }
        };
    }
    
    /**
     * Acts on one figure only; ajustarContenidoTablas does the same for every figure.
     */
    private ActionListener ajustarContenido(final Figura f){
        return new ActionListener(){
            public void actionPerformed(ActionEvent e){
                Figura.Clonar();
                f.alto=1;
                f.ancho=1;
                repaint();
                cambios=true;
            }
        };
    }
	/**
	 * Unlike eliminarFigura, it neither repaints nor sets cambios.
	 */
	class copiar implements ActionListener{

		public void actionPerformed(ActionEvent e){
			copiarFigura();
		}
	}
	class eliminarFigura implements ActionListener{

		public void actionPerformed(ActionEvent e){
			borrarAlgo();
			repaint();
			cambios=true;
		}
	}

	
	
    /**
     * The handler only stores the new pending figure in prueba; nothing is drawn or marked as
     * changed here.
     */
    private ActionListener agregarTHechos(){
	
        return new ActionListener(){
            public void actionPerformed(ActionEvent e){
                prueba=new Figura(10);
                
            }
        };
    }
    
    private ActionListener agregarTDimension(){
	
        return new ActionListener(){
            public void actionPerformed(ActionEvent e){
                prueba=new Figura(11);
            }
        };
    }
    
    /**
     * The flag is flipped first and its new value is then passed to every figure, so all figures
     * end in the same state even if some differed before; for example a false flag becomes true
     * and each figure gets cambiarOcultacionAtributos(true).
     */
    private ActionListener ocultarMostrarAtributosTablas(){
        return new ActionListener(){
            public void actionPerformed(ActionEvent e){
                Figura.Clonar();
                ocultarAtributosTablas=!ocultarAtributosTablas;
                
                for(int j=0;j<Figura.numeroDeFiguras();j++){
                    Figura f =(Figura)Figura.VerFigura(j);
                    
                    if(!ocultarAtributosTablas){
                        f.cambiarOcultacionAtributos(false);
                            
                        
                    }
                    else{
                        f.cambiarOcultacionAtributos(true);
                    
                    }
                        
                    f.alto=1;
                    f.ancho=1;
                    
                }
                
                
                repaint();
                cambios=true;
            }
        };
    }
    
   
    
    /**
     * Only the flag is toggled here; the figures are touched just to reset alto and ancho to 1.
     */
    private ActionListener simplificarRepresentacion(){
        return new ActionListener(){
            public void actionPerformed(ActionEvent e){
                Figura.Clonar();
                vistaSimplificada=!vistaSimplificada;
                
                for(int j=0;j<Figura.numeroDeFiguras();j++){
                    Figura f =(Figura)Figura.VerFigura(j);
                    f.alto=1;
                    f.ancho=1;
                    
                }
                
                
                repaint();
                cambios=true;
            }
        };
    }
    
    private ActionListener ajustarContenidoTablas(){
        return new ActionListener(){
            public void actionPerformed(ActionEvent e){
                Figura.Clonar();
                for(int j=0;j<Figura.numeroDeFiguras();j++){
                    Figura f =(Figura)Figura.VerFigura(j);
                    f.alto=1;
                    f.ancho=1;
                }
                
                
                repaint();
                cambios=true;
            }
        };
    }
    
    
    
    
    
    private ActionListener seleccionarTodasTablas(){
        return new ActionListener(){
            public void actionPerformed(ActionEvent e){
                seleccionarTodo();
            }
        };
    }
	/**
	 * The handler repaints but does not set cambios.
	 */
	private ActionListener pegarAlgo(){
		return new ActionListener(){
			public void actionPerformed(ActionEvent e){
				pegarFigura();
				repaint();
			}
		};
	}
   
    
    /**
     * Unlike agregarTHechos and agregarTDimension, it also sets cursorTipo to 1 along with the
     * pending figure.
     */
    private ActionListener agregarConector(){
        
        return new ActionListener(){
            public void actionPerformed(ActionEvent e){
                
                prueba=new Figura(6);
                cursorTipo=1;
            }
        };
    }
    
   
    
	private ActionListener modificarElemento(final Figura f,final String elemento){
            
            return new ActionListener(){
                
                public void actionPerformed(ActionEvent e){
                    // Cleared before the dialog opens so a later eliminarElemento cannot act on an
                    // index left from an earlier element.
                    indiceElemento=-1;
                    new VModificarElemento(null, f, elemento);
					repaint();
					
                }
            };
        }
	private ActionListener eliminarElemento(final Figura f){
		return new ActionListener(){
			
			public void actionPerformed(ActionEvent e){
				Figura.Clonar();
				// indiceElemento is read when the menu item fires, not when the listener was
				// built, and is cleared right after use.
				f.eliminarElementoIndex(indiceElemento);
				indiceElemento=-1;
				cambios=true;
				repaint();
			}
		};
	}
	
	/**
	 * x and y are fixed when the listener is built, so the point removed is the one given at menu
	 * creation, not where the item is later clicked.
	 */
	private ActionListener eliminarPunto(final ConectorEstrella c,final int x,final int y){
		return new ActionListener(){
			public void actionPerformed(ActionEvent e){
				Figura.Clonar();
				c.eliminarPunto(x,y);
				cambios=true;
				repaint();
			}
		};
	}
	
	
	
	/**
	 * Like eliminarPunto, the coordinates are captured when the listener is created.
	 */
	private ActionListener agregarPunto(final ConectorEstrella c,final int x, final int y){
		return new ActionListener(){
			public void actionPerformed(ActionEvent e){
				Figura.Clonar();
				c.agregarPunto(x,y);
				cambios=true;
				repaint();
			}
			
		};
	}

    /**
     * Resets the shared static state to the same values the field declarations give; zoom becomes
     * 1, which equals 1.0, so the zoom steps still match. indiceElemento and the connector fields
     * are left to resetIndicesConector and the element handlers.
     */
    public static void reiniciarVariables(){
		
		prueba=null;//figura que se esta agregando en el panel
		copia=null;
		copias=new Vector<>();
		numeroDeCopia=0;
		 seleccionados=new Vector<>();
		 seleccionadosC=new Vector<>();
    	 seleccionado=-1;
		seleccionadoEsFigura=false;
		posAntX=-1;
		posAntY=-1;
		puntosIntermedios=new Vector<>();
        zoom =1;
		cursorTipo=0;
		margen=15;
		margenImpresion=72;
		tamanyoLetra=12;
        movidoX=0;
        movidoY=0;
        movidoXinicial=0;
        movidoYinicial=0;
        tamagnoCirculo=5;

		dobleClick=false;
		cambios=false;
		seleccionando=false;
		moviendo=false;
		moviendoX=-1;
		moviendoY=-1;
		seleccionandoXo=-1;
		seleccionandoYo=-1;
		seleccionandoXd=-1;
		seleccionandoYd=-1;
     figurasSeguidas=false;
    	index=-1;
    	esClave=false;
        esDato=false;
        claveSeleccionada=null;
        datoSeleccionado=null;
        vistaSimplificada=false;
        ocultarAtributosTablas=false;
        mostrarSoloNombreTablas=false;
 
	}
	
  	
	/**
	 * Any exception, including interruption, is swallowed; called on the Swing event thread it
	 * stops painting and input for the whole pause.
	 */
	public void esperarMiliSeg(int tiempo){//pausa durante los milisegundos especificados
		try{Thread.sleep(tiempo);}catch(Exception ex){}
	}
	/**
	 * The dialog is modal and has no owner window; the repaint runs only after the user closes it.
	 */
	public void error(String mensaje){//le dice al usuario que ocurrio un error
		JOptionPane.showMessageDialog(null,mensaje,"Error",JOptionPane.ERROR_MESSAGE);
		repaint();
	}
		//reinicia las variables idOrigen, idDestino, claveOrigen, claveDestino usadas para conectar dos tablas
	public void resetIndicesConector(){
		// The keys are removed before fOrigen and fDestino are set to null, so this order must
		// stay; if a created flag is true its figure must not be null here.
		if(claOrigenCreado)fOrigen.eliminarClave(claOrigen);//si se habia creado una clave se elimina
		if(claDestinoCreado)fDestino.eliminarClave(claDestino);
		prueba=null;

		claDestino=null;
		claOrigen=null;
		fOrigen=null;
		fDestino=null;
		cursor(0);
		idOrigen=-1;
    	idDestino=-1;
        claveOrigen="";
    	claveDestino="";
		claOrigenCreado=false;
		claDestinoCreado=false;
		esperar=false;
		repaint();
    	index=-1;
	}
	/**
	 * Stores the key so resetIndicesConector can remove it when claOrigenCreado is set.
	 */
	public static void asignarClaveOrigenConector(Clave c){
		claOrigen=c;
	}
	/**
	 * Same role as asignarClaveOrigenConector for the destination end.
	 */
	public static void asignarClaveDestinoConector(Clave c){
		claDestino=c;
	}

  	/**
  	 * Steps down by 0.05 through exact-value matches; for example 1.0 becomes 0.95. At 0.35, or at
  	 * any value not in the list, nothing matches and zoom stays as it is.
  	 */
  	public static void disminuirZoom(){//disminuye el nivel de zoom
		if (zoom==2.2)		zoom=2.15;
		else if(zoom==2.15)	zoom=2.1;
		else if(zoom==2.1) 	zoom=2.05;
		else if(zoom==2.05) zoom=2;
		else if(zoom==2)	zoom=1.95;
		else if(zoom==1.95) zoom=1.9;
		else if(zoom==1.9)	zoom=1.85;
		else if(zoom==1.85)	zoom=1.8;
		else if(zoom==1.8)	zoom=1.75;
		else if(zoom==1.75)	zoom=1.7;
		else if(zoom==1.7)	zoom=1.65;
		else if(zoom==1.65)	zoom=1.6;
		else if(zoom==1.6)	zoom=1.55;
		else if(zoom==1.55)	zoom=1.5;
		else if(zoom==1.5)	zoom=1.45;
		else if(zoom==1.45)	zoom=1.4;
		else if(zoom==1.4)	zoom=1.35;
		else if(zoom==1.35)	zoom=1.3;
		else if(zoom==1.3)	zoom=1.25;
		else if(zoom==1.25)	zoom=1.2;
		else if(zoom==1.2)	zoom=1.15;
		else if(zoom==1.15)	zoom=1.1;
		else if(zoom==1.1)	zoom=1.05;
		else if(zoom==1.05)	zoom=1;
		else if(zoom==1)	zoom=0.95;
		else if(zoom==0.95)	zoom=0.9;
		else if(zoom==0.9)	zoom=0.85;
		else if(zoom==0.85)	zoom=0.8;
		else if(zoom==0.8)	zoom=0.75;
		else if(zoom==0.75) zoom=0.7;
		else if(zoom==0.7)	zoom=0.65;
		else if(zoom==0.65)	zoom=0.6;
		else if(zoom==0.6)	zoom=0.55;
		else if(zoom==0.55)	zoom=0.5;
		else if(zoom==0.5)	zoom=0.45;
		else if(zoom==0.45)	zoom=0.4;
		else if(zoom==0.4)	zoom=0.35;
	}

	/**
	 * Steps up by 0.05 the same way; for example 2.2 becomes 2.25, and at 2.25 or any value not in
	 * the list nothing matches, so zoom does not change.
	 */
	public static void aumentarZoom(){//aumenta el nivel de zoom

		
		if (zoom==2.2)		zoom=2.25;
		else if(zoom==2.15)	zoom=2.2;
		else if(zoom==2.1) 	zoom=2.15;
		else if(zoom==2.05) zoom=2.1;
		else if(zoom==2)	zoom=2.05;
		else if(zoom==1.95) zoom=2;
		else if(zoom==1.9)	zoom=1.95;
		else if(zoom==1.85)	zoom=1.9;
		else if(zoom==1.8)	zoom=1.85;
		else if(zoom==1.75)	zoom=1.8;
		else if(zoom==1.7)	zoom=1.75;
		else if(zoom==1.65)	zoom=1.7;
		else if(zoom==1.6)	zoom=1.65;
		else if(zoom==1.55)	zoom=1.6;
		else if(zoom==1.5)	zoom=1.55;
		else if(zoom==1.45)	zoom=1.5;
		else if(zoom==1.4)	zoom=1.45;
		else if(zoom==1.35)	zoom=1.4;
		else if(zoom==1.3)	zoom=1.35;
		else if(zoom==1.25)	zoom=1.3;
		else if(zoom==1.2)	zoom=1.25;
		else if(zoom==1.15)	zoom=1.2;
		else if(zoom==1.1)	zoom=1.15;
		else if(zoom==1.05)	zoom=1.1;
		else if(zoom==1)	zoom=1.05;
		else if(zoom==0.95)	zoom=1;
		else if(zoom==0.9)	zoom=0.95;
		else if(zoom==0.85)	zoom=0.9;
		else if(zoom==0.8)	zoom=0.85;
		else if(zoom==0.75)	zoom=0.8;
		else if(zoom==0.7)	zoom=0.75;
		else if(zoom==0.65) zoom=0.7;
		else if(zoom==0.6)	zoom=0.65;
		else if(zoom==0.55)	zoom=0.6;
		else if(zoom==0.5)	zoom=0.55;
		else if(zoom==0.45)	zoom=0.5;
		else if(zoom==0.4)	zoom=0.45;
		
	}
    /**
     * When a field gains focus all its text is selected, so typing replaces the old value; the
     * cast throws ClassCastException if the listener is attached to anything that is not a
     * JTextField.
     */
    private FocusListener nuevoFocus(){
        return new FocusListener(){
            public void focusLost(FocusEvent pE){
            }
            public void focusGained(FocusEvent pE){
                JTextField t=(JTextField)pE.getSource();
                t.selectAll();
                
            }
        };
    }
}
