/*
 * Builds and shows one modal step of a guided transformation of a drawn diagram into relational
 * tables, where the integer step picks which info screen fills the right-hand scroll pane. Every
 * constructor stores its figure, relation or constraint list and then calls Preparar, which sizes
 * the dialog, lays out the shared widgets, wires the buttons, runs the matching builder and shows
 * the dialog. Because the dialog is modal, the constructor does not return until Next or Cancel
 * disposes it. The outcome goes out through the static fields Compilador.seleccion and
 * Compilador.cancelado. The static PosX/PosY and mostrarTablas carry the position and the open
 * tables panel from one step's dialog to the next.
 */
package ventanas;

import welbeVan.Atributo;
import welbeVan.Compilador;
import welbeVan.Conector;
import welbeVan.Figura;
import welbeVan.Messages;
import welbeVan.Rectangulo;
import welbeVan.Relacion;

import java.awt.Container;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;

import paneles.PanelDeDibujo;
import paneles.PanelDeTransformacion;

/**
 * Acts as its own ActionListener: all four buttons get this instance as listener and are told
 * apart in actionPerformed by their action command.
 */
public class VTransformacion extends JDialog implements ActionListener{
	private static final long serialVersionUID=1;
    /**
     * Command strings set on the buttons in DefinirEventos; actionPerformed compares against
     * literals with these same values, so a change here has to be made there too.
     */
    protected static final String EVT_SIGUIENTE="evtSiguiente";
    protected static final String EVT_CANCELAR="evtCancelar";
    protected static final String EVT_TABLAS="evtTablas";
    protected static final String EVT_VER_TABLA="evtVerTabla";    
    
    //posicion de las ventanas de dialogo
    public static int PosX=0,PosY=0;    
    /**
     * Static, so it outlives a single dialog: when it is true as a new dialog is built,
     * PosicionarElementos reopens the tables panel, so a user who left it open sees it again on
     * the next step. PosX/PosY above are static for the same reason and hold where the last dialog
     * stood when Next was pressed.
     */
    public static boolean mostrarTablas=false;
    
    //declaracion de los tipos de ventana (obtencion del paso a ejecutar)
    public static final int PASO_TRANSFORMAR_ENTIDADES=0;
    /**
     * Values 0 to 14 are the cases of the switch in Preparar; a value outside this range matches
     * no case, leaving the info panel empty while the dialog is still shown.
     */
    public static final int PASO_TRANSFORMAR_ENTIDAD=1;
    public static final int PASO_TRANSFORMAR_GENERALIZACION=2;
    public static final int PASO_ATRIBUTO_MULTIVALUADO=3;
    public static final int PASO_TRANSFORMAR_SUPERTIPO=4;
    public static final int PASO_ATRIBUTO_MULTIVALUADO_SUBTIPO=5;
    public static final int PASO_TRANSFORMAR_RELACIONES=6;
    public static final int PASO_TRANSFORMAR_RELACION_1_1_NUEVO=7;
    public static final int PASO_TRANSFORMAR_RELACION_1_1_PROPAGAR=8;
    public static final int PASO_TRANSFORMAR_RELACION_1_1_ELEGIR=9;
    public static final int PASO_TRANSFORMAR_RELACION_1_N_NUEVO=10;
    public static final int PASO_TRANSFORMAR_RELACION_1_N_PROPAGAR=11;
    public static final int PASO_TRANSFORMAR_RELACION_M_N=12;
    public static final int PASO_TRANSFORMAR_RELACION_NARIA=13;
    public static final int PASO_TRANSFORMAR_AGREGACION=14;
    
    //elementos de la ventana
    private JButton BSiguiente,BCancelar,BTablas,BVerTabla;
    /**
     * Chosen step; fixed after construction and read by Preparar to pick a builder and by
     * AccionSiguiente to decide which radio buttons to read.
     */
    private int Paso;
    /**
     * Diagram figure the step is about; constructors without a figure leave it null, so only steps
     * whose builders do not read it may use them.
     */
    private Figura Fig;
    /**
     * Relation that the Ver Tabla button loads into the tables panel; most builders overwrite it
     * with the relation they just listed, while AtributoMultivaluadoSubtipo and the propagate
     * builders also read the value passed in.
     */
    private Relacion Tabla;
    /**
     * List of constraint strings; the supertype, 1:1 propagate, 1:N, N:M and n-ary builders read
     * its size, so the constructor used for those steps must supply it.
     */
    private Vector Restric;    
    /**
     * Drawing panel on the left; each builder sets its paso, area and figure before calling zoom
     * and repaint.
     */
    private PanelDeTransformacion Dibujo;
    /**
     * Vertical list of info labels, shown as the viewport of the scroll pane set up in
     * PosicionarElementos.
     */
    private JPanel Panel;
    /**
     * Created only by the generalization and 1:1 choice builders; AccionSiguiente reads them only
     * for those two steps, where they exist.
     */
    private JRadioButton RB1,RB2,RB3;
    /**
     * Tables panel; created per dialog but only added to the layout when shown through
     * AccionTablas or AccionVerTabla.
     */
    private VTablas Tablas;    
    
    /**
     * Builds the dialog for a step that needs only a figure; the call to Preparar shows the modal
     * dialog, so this returns only after the user has pressed Next or Cancel.
     */
    public VTransformacion(JFrame padre,int paso,Figura fig){
    	// The true argument makes the dialog modal over the parent frame, which is what lets
    	// callers read the result fields right after construction.
    	super(padre,true);
    	Fig=fig;
    	Paso=paso;
    	setResizable(false);
        Preparar();                
    }
    
    /**
     * Variant for steps that also list constraint strings, such as the supertype step; Tabla stays
     * null here.
     */
    public VTransformacion(JFrame padre,int paso,Figura fig,Vector restr){
    	super(padre,true);
    	Fig=fig;
    	Paso=paso;
    	Restric=restr;
    	setResizable(false);
        Preparar();                
    }
    
    /**
     * Variant for steps driven by a relation only; Fig stays null, so it suits only builders that
     * never read the figure.
     */
    public VTransformacion(JFrame padre,int paso,Relacion tabla){
    	super(padre,true);
    	Tabla=tabla;
    	Paso=paso;
    	setResizable(false);
        Preparar();                
    }
    
    /**
     * Variant with both a figure and a relation, as the multivalued-subtype and propagate builders
     * need, since they read Tabla before replacing it.
     */
    public VTransformacion(JFrame padre,int paso,Figura fig,Relacion tabla){
    	super(padre,true);
    	Fig=fig;
    	Tabla=tabla;
    	Paso=paso;
    	setResizable(false);
        Preparar();                
    }
    
    /**
     * Fullest variant, with figure, relation and constraint list; the propagate builders need all
     * three.
     */
    public VTransformacion(JFrame padre,int paso,Figura fig,Relacion tabla,Vector restr){
    	super(padre,true);
    	Fig=fig;
    	Tabla=tabla;
    	Paso=paso;
    	Restric=restr;
    	setResizable(false);
        Preparar();                
    }
    
    /**
     * Variant for the two overview steps, whose builders draw the whole canvas and read neither
     * figure nor relation.
     */
    public VTransformacion(JFrame padre,int paso){
    	super(padre,true);    	
    	Paso=paso;    	
    	setResizable(false);
        Preparar();                
    }    
    
    //inicializamos los elementos de la ventana
    public void Preparar(){
        // Order matters: widgets must exist before they are laid out and wired, and the step
        // builder must fill Panel and Dibujo before setVisible, which blocks until dispose because
        // the dialog is modal. The base size is 900x500; AccionTablas grows it to 900x720 while
        // the tables panel is open.
        setSize(900,500);
        setEnabled(true);
        setTitle(Messages.get("vtransformacion.titulo"));
        setLocation(PosX,PosY);                
        // With the close box disabled, only Next or Cancel can end the dialog, so
        // Compilador.cancelado is always set deliberately.
        setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
        CrearElementos();
        PosicionarElementos();
        DefinirEventos();
        
        //preparamos los paneles de obtencion de datos
        switch(Paso){
        case PASO_TRANSFORMAR_ENTIDADES:	TransformarEntidades();                	
        									break;        
        case PASO_TRANSFORMAR_ENTIDAD:		TransformarEntidad();
        									break;
        case PASO_TRANSFORMAR_GENERALIZACION: TransformarGeneralizacion();
        									break;
        case PASO_ATRIBUTO_MULTIVALUADO:	AtributoMultivaluado();
        									break;
        case PASO_TRANSFORMAR_SUPERTIPO:	TransformarSupertipo();
        									break;
        case PASO_ATRIBUTO_MULTIVALUADO_SUBTIPO:AtributoMultivaluadoSubtipo();
        									break;
        case PASO_TRANSFORMAR_RELACIONES:	TransformarRelaciones();
        									break;
        case PASO_TRANSFORMAR_RELACION_1_1_NUEVO:TransformarRelacion_1_1_nuevaTabla();
        									break;
        case PASO_TRANSFORMAR_RELACION_1_1_PROPAGAR:TransformarRelacion_1_1_propagar();
        									break;
        case PASO_TRANSFORMAR_RELACION_1_1_ELEGIR:TransformarRelacion_1_1_elegir();
        									break;
        case PASO_TRANSFORMAR_RELACION_1_N_NUEVO:TransformarRelacion_1_N_nuevaTabla();
											break;
        case PASO_TRANSFORMAR_RELACION_1_N_PROPAGAR:TransformarRelacion_1_N_propagar();
											break;
        case PASO_TRANSFORMAR_RELACION_M_N:	TransformarRelacion_N_M();
        									break;
        case PASO_TRANSFORMAR_RELACION_NARIA:TransformarRelacion_Naria();
        									break;
        case PASO_TRANSFORMAR_AGREGACION:TransformarAgregacion();
											break;
        }
        this.setVisible(true);
    }
    
    //creamos los elementos que van a formar parte del panel
    private void CrearElementos(){
    	//botones principales de la aplicacion
        BSiguiente=new JButton(Messages.get("vtransformacion.boton.siguiente"));
        // Creates the buttons, the info panel, the drawing panel and the tables panel; BVerTabla
        // is not placed by PosicionarElementos but is appended by the builders at the end of their
        // text.
        BSiguiente.setFont(new java.awt.Font("Tahoma",0,11));
        BCancelar=new JButton(Messages.get("vtransformacion.boton.cancelar"));
        BCancelar.setFont(new java.awt.Font("Tahoma",0,11));
        BTablas=new JButton(Messages.get("vtransformacion.boton.mostrar_tablas"));
        BTablas.setFont(new java.awt.Font("Tahoma",0,11));
        BVerTabla=new JButton(Messages.get("vtransformacion.boton.ver_tabla"));
        BVerTabla.setFont(new java.awt.Font("Tahoma",0,11));                
        // Empty here; its BoxLayout and labels come from the step builder called later in
        // Preparar.
        Panel=new JPanel();
        //Indicamos el panel de dibujo que se utilize para mostrar la relacion o entidad
        Dibujo=new PanelDeTransformacion();
        //preparamos la ventana de dialogo para mostrar las tablas
        Tablas=new VTablas();
    }
    
    /**
     * Lays the dialog out on a grid: drawing at column 0 row 0, scrolling info at column 1 row 0,
     * the Cancel/Next pair at column 1 row 1, the tables toggle at column 0 row 1, and the tables
     * panel when shown at row 2 across both columns.
     */
    private void PosicionarElementos(){
    	setLayout(new GridBagLayout());                
    	
        GridBagConstraints c2= new GridBagConstraints();
        c2.gridx=0;
        c2.gridy=0;
        // The drawing cell is padded by the drawing panel's own declared width and height so it
        // gets that much room regardless of its preferred size.
        c2.ipadx=PanelDeTransformacion.ancho;
        c2.ipady=PanelDeTransformacion.alto;
        c2.insets=new Insets(15,15,15,15);        
        
        GridBagConstraints c3= new GridBagConstraints();
        c3.gridx=1;
        c3.gridy=0;
        // Fixed padding of 320 by 284 for the info scroll pane, which sets how much of Panel shows
        // before scrolling.
        c3.ipadx=320;
        c3.ipady=284;
        c3.insets=new Insets(15,15,15,15);        
        
        GridBagConstraints c4= new GridBagConstraints();
        c4.gridx=1;
        c4.gridy=1;        
        c4.insets=new Insets(5,5,5,5);        
        
        //declaramos un Container para los botones
        Container Botones=new Container();
        // Nested grid so the two main buttons sit side by side within the single cell at column 1
        // row 1.
        Botones.setLayout(new GridBagLayout());
        
        GridBagConstraints c5= new GridBagConstraints();
        c5.gridx=0;
        c5.gridy=0;
        c5.insets=new Insets(5,5,5,5);
        
        GridBagConstraints c6= new GridBagConstraints();
        c6.gridx=1;
        c6.gridy=0;
        c6.insets=new Insets(5,5,5,5);
        
        // Next goes to column 1 and Cancel to column 0, so Next shows on the right even though it
        // is added first.
        Botones.add(BSiguiente,c6);
        Botones.add(BCancelar,c5);
        
        GridBagConstraints c7= new GridBagConstraints();
        c7.gridx=0;
        c7.gridy=1;
        c7.insets=new Insets(5,5,5,5);
        
        JScrollPane Scroll=new JScrollPane();
        Scroll.setViewportView(Panel);
                                             
        //añadimos los elementos al panel
        add(Dibujo,c2);
        // Panel is wrapped in a scroll pane so long lists of fields and constraints stay reachable
        // inside the fixed cell.
        add(Scroll,c3);
        add(Botones,c4);
        add(BTablas,c7);
        
        // The flag is cleared first because AccionTablas toggles on its value: with false it shows
        // the panel and sets the flag back to true, so the tables stay open as in the previous
        // dialog.
        if(mostrarTablas==true){
        	mostrarTablas=false;
        	AccionTablas();
        }
    }
    
    //definimos los eventos que van a realizar a cabo las diferentes acciones del menu
    private void DefinirEventos(){
        //botones
        BSiguiente.setActionCommand(EVT_SIGUIENTE);
        // Each button gets its command string and this dialog as listener; actionPerformed relies
        // on these exact values.
        BSiguiente.addActionListener(this);
        BCancelar.setActionCommand(EVT_CANCELAR);
        BCancelar.addActionListener(this);
        BTablas.setActionCommand(EVT_TABLAS);
        BTablas.addActionListener(this);
        BVerTabla.setActionCommand(EVT_VER_TABLA);
        BVerTabla.addActionListener(this);
    }
    
    /**
     * Next: for the two choice steps it turns the selected radio button into a number in
     * Compilador.seleccion (1, 2 or 3), keeps the dialog position for the next step, then
     * disposes, which lets the blocked constructor return.
     */
    private void AccionSiguiente(){
    	// In the generalization step RB2 starts selected, so pressing Next without touching the
    	// options stores 2.
    	if(Paso==PASO_TRANSFORMAR_GENERALIZACION){
    		if(RB1.isSelected())Compilador.seleccion=1;
    		if(RB2.isSelected())Compilador.seleccion=2;
    		if(RB3.isSelected())Compilador.seleccion=3;
    	}
    	// In the 1:1 choice step RB1 starts selected, so the default stored value is 1.
    	if(Paso==PASO_TRANSFORMAR_RELACION_1_1_ELEGIR){
    		if(RB1.isSelected())Compilador.seleccion=1;
    		if(RB2.isSelected())Compilador.seleccion=2;    		
    	}
    	// Saved to the static position so Preparar places the next dialog exactly where this one
    	// was moved to.
    	PosX=getX();
    	PosY=getY();    	
    	this.dispose();
    }
    
    /**
     * Cancel only raises the shared cancel flag and closes; unlike Next it writes no selection and
     * keeps no position.
     */
    private void AccionCancelar(){
    	Compilador.cancelado=true;
    	this.dispose();
    }
    
    /**
     * Toggles the tables panel: when the flag is false it renames the button to hide, sets the
     * flag, grows the dialog to 720 high and adds the panel in row 2 spanning two columns;
     * otherwise it does the reverse and shrinks back to 500.
     */
    private void AccionTablas(){
    	GridBagConstraints c2=new GridBagConstraints();
  	    c2.gridx=0;
  	    c2.gridy=2;
  	    c2.gridwidth=2;
  	    c2.insets=new Insets(5,5,5,5);
  	    if(mostrarTablas==false){
  	    	BTablas.setText(Messages.get("vtransformacion.boton.ocultar_tablas"));
  	    	mostrarTablas=true;
  	    	setSize(900,720);        		        		        	
  	      	add(Tablas,c2);
       	}
       	else{
       		BTablas.setText(Messages.get("vtransformacion.boton.mostrar_tablas"));
       		mostrarTablas=false;
       		remove(Tablas);
       		setSize(900,500);
       	}
    }
    
    /**
     * Ver Tabla: opens the tables panel if it is hidden, then always reloads it with Tabla, the
     * relation the current step just described.
     */
    private void AccionVerTabla(){
    	//mostramos el panel de las tablas
    	if(BTablas.getText().equals(Messages.get("vtransformacion.boton.mostrar_tablas"))){
    		// Hidden state is detected from the toggle button's text rather than the flag; the
    		// steps below copy the show branch of AccionTablas, so both must stay alike.
    		GridBagConstraints c2=new GridBagConstraints();
      	    c2.gridx=0;
      	    c2.gridy=2;
      	    c2.gridwidth=2;
      	    c2.insets=new Insets(5,5,5,5);
      	    BTablas.setText(Messages.get("vtransformacion.boton.ocultar_tablas"));
      	    mostrarTablas=true;
      	    setSize(900,720);        		        		        	
      	    add(Tablas,c2);
    	}
    	// Runs whether or not the panel was just opened, so pressing Ver Tabla again only
    	// refreshes its contents.
    	Tablas.Recargar(Tabla);
    }
    
    /**
     * Dispatches on the action command set in DefinirEventos; an unknown command falls through
     * every branch and does nothing.
     */
    public void actionPerformed(ActionEvent e){
    	String comando=e.getActionCommand();
    	if(comando=="evtSiguiente"){
    		AccionSiguiente();
    	}
    	else if(comando=="evtCancelar"){
    		AccionCancelar();
    	}
    	else if(comando=="evtTablas"){
    		AccionTablas();
    	}
    	else if(comando=="evtVerTabla"){
    		AccionVerTabla();    		
    	}    	 
    }
    
    //CONFIGURACION DE LAS DIFERENTES PANTALLAS DE DIALOGO
    
    private void TransformarEntidades(){
    	// Overview screen for the entity phase: three fixed text lines and the whole diagram
    	// instead of a single figure.
    	Panel.setLayout(new BoxLayout(Panel,1));
    	Panel.add(new JLabel(Messages.get("vtransformacion.info.paso1_entidades_1")));
    	Panel.add(new JLabel(Messages.get("vtransformacion.info.paso1_entidades_2")));
    	Panel.add(new JLabel(Messages.get("vtransformacion.info.paso1_entidades_3")));
    	
    	// The drawing area spans the whole canvas, from the drawing margin to the preference sizes
    	// tamagnoX/tamagnoY offset by that margin, so zoom fits the full diagram.
    	Dibujo.paso=PASO_TRANSFORMAR_ENTIDADES;
        Dibujo.area=new Rectangulo(PanelDeDibujo.margen,PanelDeDibujo.margen,VPrincipal.Preferencias.tamagnoX+PanelDeDibujo.margen,VPrincipal.Preferencias.tamagnoY+PanelDeDibujo.margen);
    	Dibujo.zoom();    	
    	Dibujo.repaint();       
    }
    
    /**
     * Lists the table made from the entity Fig: it looks up the relation with Fig's identifier,
     * prints primary key fields first and then the rest, each non-key field with a not-null note
     * when esNoNulo is set.
     */
    private void TransformarEntidad(){
    	Atributo a;
    	Relacion r;
    	String s;
    	
    	Panel.setLayout(new BoxLayout(Panel,1));
    	Panel.add(new JLabel(Messages.get("vtransformacion.info.paso1_entidad_1",Fig.nombre)));
    	Panel.add(new JLabel(Messages.get("vtransformacion.info.paso1_entidad_2")));
    	
    	// The relation shares its id with the figure, which is how each builder finds the table
    	// made from a drawn shape.
    	r=(Relacion)Relacion.VerRelacionId(Fig.identificador());
    	//mostramos la clave primaria de la entidad
    	for(int j=0;j<r.numeroDeAtributos();j++){
    		// First pass keeps only primary-key attributes so they head the list; the second loop
    		// below walks the same attributes for the others, keeping the original order within
    		// each group.
    		a=(Atributo)r.VerAtributo(j);
    		if(a.getEsClavePrimaria()==true){
    			Panel.add(new JLabel(Messages.get("vtransformacion.info.campo_clave_primaria",a.nombre)));
    		}
    	}
    	//mostramos el resto de atributos de la entidad
    	for(int j=0;j<r.numeroDeAtributos();j++){
    		a=(Atributo)r.VerAtributo(j);
    		if(a.getEsClavePrimaria()==false){
    			s=" * "+a.nombre;
    			if(a.esNoNulo)s=s+Messages.get("vtransformacion.info.campo_no_nulo");
    			Panel.add(new JLabel(s));
    		}
    	}
    	// Stored so Ver Tabla shows this same relation.
    	Tabla=r;
    	Panel.add(new JLabel(" "));
    	Panel.add(BVerTabla);
    	Dibujo.paso=PASO_TRANSFORMAR_ENTIDAD;
        Dibujo.area=Fig.AreaDibujo();
        Dibujo.figura=Fig;
    	Dibujo.zoom();    	    	    	
    	Dibujo.repaint();    	
    }
    
    /**
     * Offers three ways to turn a generalization into tables, each with an italic description,
     * grouped so exactly one is selected; AccionSiguiente maps them to 1, 2 and 3.
     */
    private void TransformarGeneralizacion(){
    	Panel.setLayout(new BoxLayout(Panel,1));
    	Panel.add(new JLabel(Messages.get("vtransformacion.info.generalizacion")));
    	Panel.add(new JLabel(" "));
    	
    	RB1=new JRadioButton(Messages.get("vtransformacion.rb.generalizacion_1"));
    	Panel.add(RB1);
    	JLabel label=new JLabel(Messages.get("vtransformacion.rb.generalizacion_1_desc"));
    	// Style 2 is Font.ITALIC, setting each description apart from its radio button.
    	label.setFont(new java.awt.Font("Tahoma",2,12));
    	Panel.add(label);
    	RB2=new JRadioButton(Messages.get("vtransformacion.rb.generalizacion_2"));
    	Panel.add(RB2); 
    	label=new JLabel(Messages.get("vtransformacion.rb.generalizacion_2_desc"));
    	label.setFont(new java.awt.Font("Tahoma",2,12));
    	Panel.add(label);
    	RB3=new JRadioButton(Messages.get("vtransformacion.rb.generalizacion_3"));
    	Panel.add(RB3);
    	label=new JLabel(Messages.get("vtransformacion.rb.generalizacion_3_desc"));
    	label.setFont(new java.awt.Font("Tahoma",2,12));
    	Panel.add(label);
    	    	
    	//agregamos los radio buttons a un grupo
    	ButtonGroup grupo=new ButtonGroup();
    	grupo.add(RB1);
    	grupo.add(RB2);
    	grupo.add(RB3);
    	// The second option is the preselected default.
    	RB2.setSelected(true);
    	
    	Dibujo.paso=PASO_TRANSFORMAR_GENERALIZACION;
        Dibujo.area=Fig.AreaDibujo();
        Dibujo.figura=Fig;
    	Dibujo.zoom();    	    	    	
    	Dibujo.repaint();
    }
    
    /**
     * Explains the table for a multivalued item Fig: the owner is the figure at the origin of
     * Fig's first connector, and that owner's primary key fields are listed as the new table's
     * foreign key.
     */
    private void AtributoMultivaluado(){
    	Atributo a;
    	Relacion r;
    	Figura fAux;
    	Conector c;
    	
    	Panel.setLayout(new BoxLayout(Panel,1));
    	Panel.add(new JLabel(Messages.get("vtransformacion.info.multivaluado_1",Fig.nombre)));
    	Panel.add(new JLabel(Messages.get("vtransformacion.info.multivaluado_2")));
    	Panel.add(new JLabel(Messages.get("vtransformacion.info.multivaluado_3")));
    	Panel.add(new JLabel(Messages.get("vtransformacion.info.multivaluado_4")));
    	
    	//obtenemos la relacion a la que se debe añadir la relacion
    	c=(Conector)Fig.VerConector(0);
    	// Relies on Fig having at least one connector; index 0 is taken as the link to its owner.
    	fAux=(Figura)Figura.VerFiguraId(c.origen);
    	r=(Relacion)Relacion.VerRelacionId(fAux.identificador());
    	
    	//mostramos la clave de la entidad que se usara como clave ajena
    	for(int j=0;j<r.numeroDeAtributos();j++){
    		a=(Atributo)r.VerAtributo(j);
    		if(a.getEsClavePrimaria()==true){
    			Panel.add(new JLabel(Messages.get("vtransformacion.info.campo_clave_primaria",a.nombre)));
    		}
    	}
    	//explicamos que el valor de la clave debe ser diferente para evitar repeticiones
    	Panel.add(new JLabel(Messages.get("vtransformacion.info.valor_clave_primaria")));
    	
    	// The same first connector is fetched again; its opcional flag decides whether the extra
    	// check lines are shown.
    	c=(Conector)Fig.VerConector(0);
    	//indicamos que debe comprobarse si el atributo tiene algún dato antes de almacenar
    	if(c.opcional==false){
    		// Only for a non-optional connector: shows the restriction note and two verification
    		// lines naming owner and Fig, spaces replaced by underscores as in table names.
    		Panel.add(new JLabel(" "));
    		Panel.add(new JLabel(Messages.get("vtransformacion.info.multivaluado_restriccion")));
    		Panel.add(new JLabel(Messages.get("vtransformacion.info.multivaluado_verificar_1",fAux.nombre.replace(' ','_'))));
    		Panel.add(new JLabel(Messages.get("vtransformacion.info.multivaluado_verificar_2",Fig.nombre.replace(' ','_'))));
    	}
    	
    	// The owner's relation is kept for Ver Tabla, while the drawing frames the owner's area
    	// and marks Fig.
    	Tabla=r;    	
    	Panel.add(new JLabel(" "));
    	Panel.add(BVerTabla);
    	Dibujo.paso=PASO_ATRIBUTO_MULTIVALUADO;
        Dibujo.area=fAux.AreaDibujo();
        Dibujo.figura=Fig;
    	Dibujo.zoom();    	    	    	
    	Dibujo.repaint();
    }
    
    private void TransformarSupertipo(){
    	Atributo a;
    	Relacion r;
    	Figura fAux;
    	String s;  	    	
    	
    	//obtenemos la relacion a la que se debe añadir la relacion
    	fAux=Fig.supertipo();
    	// Works on the supertype of Fig, not Fig itself: its relation is listed, and Restric adds
    	// the not-null checks that the inheritance placed on it.
    	r=(Relacion)Relacion.VerRelacionId(fAux.identificador());    	
    	
    	Panel.setLayout(new BoxLayout(Panel,1));
    	Panel.add(new JLabel(Messages.get("vtransformacion.info.supertipo_1",fAux.nombre)));
    	Panel.add(new JLabel(Messages.get("vtransformacion.info.supertipo_2")));
    	
    	//añadimos la clave de la entidad
    	for(int j=0;j<r.numeroDeAtributos();j++){
    		a=(Atributo)r.VerAtributo(j);
    		if(a.getEsClavePrimaria()==true){    			
    			Panel.add(new JLabel(Messages.get("vtransformacion.info.campo_clave_primaria",a.nombre)));
    		}
    	}
    	//añadimos el resto de campos
    	for(int j=0;j<r.numeroDeAtributos();j++){
    		a=(Atributo)r.VerAtributo(j);
    		if(a.getEsClavePrimaria()==false){
    			s=" * "+a.nombre;
    			if(a.esNoNulo)s=s+Messages.get("vtransformacion.campo_no_nulo");
    			Panel.add(new JLabel(s));
    		}
    	}
    	//agnadimos las restricciones de campos no nulos insertadas dentro de la herencia
    	if(Restric.size()>0){
    		Panel.add(new JLabel(" "));
    		Panel.add(new JLabel(Messages.get("vtransformacion.info.agnadimos_restricciones")));
    		
    		for(int j=0;j<Restric.size();j++){
    			s=(String)Restric.elementAt(j);
    			//añadimos la sentencia de check
      			Panel.add(new JLabel(" * "+s.substring(0,s.indexOf(" ",45))));
       			// Strings of 90 characters or fewer are cut only once, the rest after the first
       			// space going on a second line.
       			if(s.length()>90){
      				Panel.add(new JLabel(s.substring(s.indexOf(" ",45)+1,s.indexOf(" ",90))));
      				Panel.add(new JLabel(s.substring(s.indexOf(" ",90)+1,s.length())));
      				}
       			else{
       				Panel.add(new JLabel(s.substring(s.indexOf(" ",45)+1,s.length())));
      			}
    		}
    	}
    	
    	// The supertype's relation, not Fig's, is what Ver Tabla shows; the drawing frames Fig's
    	// area but marks the supertype.
    	Tabla=r;
    	Panel.add(new JLabel(" "));
    	Panel.add(BVerTabla);
    	Dibujo.paso=PASO_TRANSFORMAR_SUPERTIPO;
        Dibujo.area=Fig.AreaDibujo();
        Dibujo.figura=fAux;
    	Dibujo.zoom();    	    	    	
    	Dibujo.repaint();
    }
    
    /**
     * Variant of the multivalued screen where the key comes from the relation passed in as Tabla
     * rather than the owner's relation; Tabla is not replaced, so Ver Tabla shows the passed
     * relation.
     */
    private void AtributoMultivaluadoSubtipo(){
    	Atributo a;
    	Figura fAux,fAux2;
    	Conector c;    	
    	
    	Panel.setLayout(new BoxLayout(Panel,1));
    	Panel.add(new JLabel(Messages.get("vtransformacion.info.multivaluado_subtipo_1",Fig.nombre)));
    	Panel.add(new JLabel(Messages.get("vtransformacion.info.multivaluado_subtipo_2")));
    	Panel.add(new JLabel(Messages.get("vtransformacion.info.multivaluado_subtipo_3")));    	
    	    	
    	//obtenemos la relacion a la que se debe añadir la relacion
    	c=(Conector)Fig.VerConector(0);
    	// The origin of Fig's first connector is used only to widen the drawing area below.
    	fAux=(Figura)Figura.VerFiguraId(c.origen);
    	
    	//mostramos la clave de la tabla que se usara como clave ajena
    	for(int j=0;j<Tabla.numeroDeAtributos();j++){
    		// Key attributes are read from Tabla, so this step requires the constructor that
    		// passes a relation.
    		a=(Atributo)Tabla.VerAtributo(j);
    		if(a.getEsClavePrimaria()==true){
    			Panel.add(new JLabel(" * "+a.nombre+Messages.get("vtransformacion.clave_primaria")));
    		}
    	}
    	//explicamos que los valores de las claves primarias deben ser distintos
    	Panel.add(new JLabel(Messages.get("vtransformacion.info.valor_clave_primaria")));
    	       	
    	c=(Conector)Fig.VerConector(0);
    	//indicamos que debe comprobarse si el atributo tiene algún dato antes de almacenar
    	if(c.opcional==false){
    		Panel.add(new JLabel(" "));
    		Panel.add(new JLabel(Messages.get("vtransformacion.info.multivaluado_restriccion")));
    		Panel.add(new JLabel(Messages.get("vtransformacion.info.multivaluado_verificar_1",Tabla.nombre)));
    		Panel.add(new JLabel(Messages.get("vtransformacion.info.multivaluado_verificar_2",Fig.nombre.replace(' ','_'))));
    	}
    	
    	Panel.add(new JLabel(" "));
    	Panel.add(BVerTabla);    	    	
    	// The figure with Tabla's identifier is found so the drawing can frame it together with
    	// the connector's origin figure.
    	fAux2=(Figura)Figura.VerFiguraId(Tabla.identificador);
    	
    	Dibujo.paso=PASO_ATRIBUTO_MULTIVALUADO;
        // The area is the combination Figura.Suma makes of the two figures' areas, so both appear
        // after zoom.
        Dibujo.area=Figura.Suma(fAux2.AreaDibujo(),fAux.AreaDibujo());
        Dibujo.figura=Fig;
    	Dibujo.zoom();    	    	    	
    	Dibujo.repaint();
    }
        
    /**
     * Overview screen for the relationship phase, laid out like TransformarEntidades with the
     * whole canvas as drawing area.
     */
    private void TransformarRelaciones(){
    	Panel.setLayout(new BoxLayout(Panel,1));
    	Panel.add(new JLabel(Messages.get("vtransformacion.info.paso2_relaciones_1")));
    	Panel.add(new JLabel(Messages.get("vtransformacion.info.paso2_relaciones_2")));
    	Panel.add(new JLabel(Messages.get("vtransformacion.info.paso2_relaciones_3")));
    	
    	Dibujo.paso=PASO_TRANSFORMAR_RELACIONES;
        Dibujo.area=new Rectangulo(PanelDeDibujo.margen,PanelDeDibujo.margen,VPrincipal.Preferencias.tamagnoX+PanelDeDibujo.margen,VPrincipal.Preferencias.tamagnoY+PanelDeDibujo.margen);
    	Dibujo.zoom();    	
    	Dibujo.repaint();       
    }
    
    /**
     * Aggregation screen: names the figure Fig depends on, found by Fig.dependencia, alongside
     * Fig, both with underscores for spaces, then offers Ver Tabla for Fig's relation.
     */
    private void TransformarAgregacion(){
    	Figura f;
    		
    	Panel.setLayout(new BoxLayout(Panel,1));
    	
    	// Relies on dependencia holding the id of an existing figure.
    	f=(Figura)Figura.VerFiguraId(Fig.dependencia);
    	Panel.add(new JLabel(Messages.get("vtransformacion.info.agregacion_1",f.nombre.replaceAll(" ","_"),Fig.nombre.replaceAll(" ","_"))));
    	Panel.add(new JLabel(Messages.get("vtransformacion.info.agregacion_2")));    	    	    	        	
        Panel.add(new JLabel(" "));
    	Panel.add(BVerTabla);
    	Dibujo.paso=PASO_TRANSFORMAR_AGREGACION;
        Dibujo.area=Fig.AreaDibujo();
        Dibujo.figura=Fig;
        // Set before zoom and repaint but after the labels; order within this step does not matter
        // since the panel reads the field only on Ver Tabla.
        Tabla=(Relacion)Relacion.VerRelacionId(Fig.identificador());
    	Dibujo.zoom();    	    	    	
    	Dibujo.repaint();
    }
        
    /**
     * Relation handled by a new table: its key is made of foreign attributes, listed first, then
     * its own non-key fields, then one line per referenced table, as in the other relationship
     * builders.
     */
    private void TransformarRelacion_1_1_nuevaTabla(){
    	Atributo a,a2;
    	Relacion r,r2;
    	String s,s1="",s2="";
    	
    	Panel.setLayout(new BoxLayout(Panel,1));
    	Panel.add(new JLabel(Messages.get("vtransformacion.info.relacion_1_1_nuevo_1",Fig.nombre)));
    	Panel.add(new JLabel(Messages.get("vtransformacion.info.relacion_1_1_nuevo_2")));
    	Panel.add(new JLabel(Messages.get("vtransformacion.info.relacion_1_1_nuevo_3")));
    	
    	//obtenemos la relacion en cuestion    	
    	r=(Relacion)Relacion.VerRelacionId(Fig.identificador());
    	
    	//añadimos las claves ajenas
    	for(int j=0;j<r.numeroDeAjenas();j++){
    		// Only foreign attributes flagged as primary key are listed here; the relation's own
    		// attributes are assumed to be non-key and appear in the next loop.
    		a=(Atributo)r.VerAjena(j);
    		if(a.getEsClavePrimaria()==true){    			
    			Panel.add(new JLabel(Messages.get("vtransformacion.info.campo_clave_primaria",a.nombre)));
    		}
    	}
    	//añadimos el resto de campos
    	for(int j=0;j<r.numeroDeAtributos();j++){
    		a=(Atributo)r.VerAtributo(j);
    		if(a.getEsClavePrimaria()==false){    			
    			s=" * "+a.nombre;
    			if(a.esNoNulo)s=s+Messages.get("vtransformacion.campo_no_nulo");
    			Panel.add(new JLabel(s));
    		}
    	}
    	//añadimos las referencias a que otras entidades hace la relacion
    	Panel.add(new JLabel(" "));
    	Panel.add(new JLabel(Messages.get("vtransformacion.info.claves_ajenas")));
    	
    	// Groups runs of foreign attributes that point at the same relation. For ajenas A1 and A2
    	// referring to 7 and B1 to 9: A1 gains a comma, A2 closes the group as "A1,A2" against
    	// relation 7, and B1 as last closes its own. Only adjacent attributes merge, and an empty
    	// list prints only the heading.
    	int max=r.numeroDeAjenas();
    	for(int i=0;i<max;i++){
    		a=(Atributo)r.VerAjena(i);
    		// Looks up the referenced relation and, in it, the attribute with the same identifier,
    		// whose name is the matching column on the other side.
    		r2=(Relacion)Relacion.VerRelacionId(a.referencia);
    		a2=(Atributo)r2.VerAtributoId(a.identificador);
    		s1=s1+a.nombre;
    		s2=s2+a2.nombre;
    		// Before the last attribute, peek at the next one to decide whether the current group
    		// continues.
    		if(i+1<max){
    			//comprobamos si varios atributos estan referenciados a la misma entidad
    			a2=(Atributo)r.VerAjena(i+1);
    			if(a.referencia==a2.referencia){
    				s1=s1+",";
    				s2=s2+",";
    			}
    			else{
    				// The group ends here, so r2 is still the relation of the attribute just
    				// added; s1 and s2 are cleared for the next group.
    				String k=Messages.get("vtransformacion.info.referencia_a",s1,r2.nombre,s2);
    				Panel.add(new JLabel(" * "+k));
    				s1="";
    				s2="";
    			}
    		}
    		else{
    			// The last attribute always closes whatever group is open.
    			String k=Messages.get("vtransformacion.info.referencia_a",s1,r2.nombre,s2);
    			Panel.add(new JLabel(" * "+k));
    		}
    	}    	    	
    	Tabla=r;    	
    	Panel.add(new JLabel(" "));
    	Panel.add(BVerTabla);    	
    	Dibujo.paso=PASO_TRANSFORMAR_RELACION_1_1_NUEVO;
        Dibujo.area=Fig.AreaDibujo();
        Dibujo.figura=Fig;
    	Dibujo.zoom();    	    	    	
    	Dibujo.repaint();       
    }
    
    /**
     * Shows the 1:1 case where a key is propagated: f1, the figure of the passed Tabla, gives its
     * key, and f2, the other end, receives it; fields whose referencia is f1 are shown in bold so
     * the propagated columns stand out.
     */
    private void TransformarRelacion_1_1_propagar(){
    	Atributo a,a2;
    	Conector c=null;
    	Figura f1,f2=null;
    	Relacion r,r2;
    	JLabel label; 
    	String s,s2="",s1="";    	
    	
    	Panel.setLayout(new BoxLayout(Panel,1));
    	
    	//obtenemos cual de las dos tablas propagará su clave
    	f1=(Figura)Figura.VerFiguraId(Tabla.identificador);
    	// Keeps the origin figure of the first connector that is neither f1 nor of tipo other than
    	// 0 or 1; once f2 is set the later connectors are skipped.
    	for(int j=0;j<Fig.numeroDeConectores();j++){
    		if(f2==null){
    			c=(Conector)Fig.VerConector(j);
    			f2=(Figura)Figura.VerFiguraId(c.origen);
    			if(f2.identificador()==f1.identificador()||(f2.tipo!=Figura.ENTIDAD_DEBIL&&f2.tipo!=Figura.ENTIDAD_FUERTE))f2=null;
    		}
    	}    	
    	//si no se encuentra otra entidad se usa la tabla recibida
    	if(f2==null)f2=f1;
    	
    	// When no other suitable figure exists, f2 equals f1, so both lines name the same figure
    	// and the table listed is f1's own.
    	Panel.add(new JLabel(Messages.get("vtransformacion.info.relacion_1_1_propagar_1",Fig.nombre)));
    	Panel.add(new JLabel(Messages.get("vtransformacion.info.relacion_1_1_propagar_2",f1.nombre)));
    	Panel.add(new JLabel(Messages.get("vtransformacion.info.relacion_1_1_propagar_3",f2.nombre)));
    	
    	//obtenemos la relacion en cuestion
    	r=(Relacion)Relacion.VerRelacionId(f2.identificador());
    	
    	//añadimos las claves primarias propias
    	for(int j=0;j<r.numeroDeAtributos();j++){
    		// Four passes give the order own key fields, foreign key fields, own non-key fields,
    		// foreign non-key fields; each bolds the fields whose referencia is f1.
    		a=(Atributo)r.VerAtributo(j);
    		if(a.getEsClavePrimaria()==true){
    			label=new JLabel(Messages.get("vtransformacion.info.campo_clave_primaria",a.nombre));
    			if(a.referencia==f1.identificador()){
    				// Style 1 is Font.BOLD, marking columns that came from f1.
    				label.setFont(new java.awt.Font("Tahoma",1,11));
    			}
    			Panel.add(label);
    		}
    	}
    	//añadimos las claves primarias ajenas
    	for(int j=0;j<r.numeroDeAjenas();j++){
    		a=(Atributo)r.VerAjena(j);
    		if(a.getEsClavePrimaria()==true){
    			label=new JLabel(Messages.get("vtransformacion.info.campo_clave_primaria",a.nombre));
    			if(a.referencia==f1.identificador()){    				
    				label.setFont(new java.awt.Font("Tahoma",1,11));    				
    			}
    			Panel.add(label);
    		}
    	}
    	//añadimos el resto de campos
    	for(int j=0;j<r.numeroDeAtributos();j++){
    		a=(Atributo)r.VerAtributo(j);
    		if(a.getEsClavePrimaria()==false){
    			s=" * "+a.nombre;
    			if(a.esNoNulo)s=s+Messages.get("vtransformacion.info.campo_no_nulo");
    			label=new JLabel(s);
    			if(a.referencia==f1.identificador()){    				
    				label.setFont(new java.awt.Font("Tahoma",1,11));    				
    			}
    			Panel.add(label);
    		}
    	}
    	//añadimos el resto de campos de las claves ajenas usados para referenciar a las claves de la entidad propagada
    	for(int j=0;j<r.numeroDeAjenas();j++){
    		a=(Atributo)r.VerAjena(j);
    		if(a.getEsClavePrimaria()==false){
    			s=" * "+a.nombre;
    			if(a.esNoNulo)s=s+Messages.get("vtransformacion.info.campo_no_nulo");
    			label=new JLabel(s);
    			if(a.referencia==f1.identificador()){	    				    				
      				label.setFont(new java.awt.Font("Tahoma",1,11));    				
    			}
    			Panel.add(label);
    		}
    	}
    	
    	//si la relacion es de dependencia de identificacion se avisa de ello
    	if(Fig.tipo==Figura.RELACION_DEBIL){
    		Panel.add(new JLabel(" "));
    		Panel.add(new JLabel(Messages.get("vtransformacion.info.dependencia_identificacion_1")));
    		Panel.add(new JLabel(Messages.get("vtransformacion.info.dependencia_identificacion_2")));
    	}
    	
    	//añadimos las referencias a que otras entidades hace la relacion
    	Panel.add(new JLabel(" "));
    	Panel.add(new JLabel(Messages.get("vtransformacion.info.claves_ajenas")));
    	// Same grouping of adjacent foreign attributes by referenced relation as in
    	// TransformarRelacion_1_1_nuevaTabla.
    	int max=r.numeroDeAjenas();
    	for(int i=0;i<max;i++){
    		a=(Atributo)r.VerAjena(i);
    		r2=(Relacion)Relacion.VerRelacionId(a.referencia);
    		a2=(Atributo)r2.VerAtributoId(a.identificador);    		
    		s1=s1+a.nombre;
    		s2=s2+a2.nombre;
    		if(i+1<max){
    			//comprobamos si varios atributos estan referenciados a la misma entidad
    			a2=(Atributo)r.VerAjena(i+1);
    			if(a.referencia==a2.referencia){
    				s1=s1+",";
    				s2=s2+",";
    			}
    			else{
    				String k=Messages.get("vtransformacion.info.referencia_a",s1,r2.nombre,s2);
    				Panel.add(new JLabel(" * "+k));
    				s1="";
    				s2="";
    			}
    		}
    		else{
    			String k=Messages.get("vtransformacion.info.referencia_a",s1,r2.nombre,s2);
    			Panel.add(new JLabel(" * "+k));
    		}
    	}    	
    	//agnadimos las restricciones recibidas
    	if(Restric.size()>0){
    		Panel.add(new JLabel(" "));
    		Panel.add(new JLabel(Messages.get("vtransformacion.info.agnadimos_restricciones")));
    		
    		for(int j=0;j<Restric.size();j++){
    				s=(String)Restric.elementAt(j);
    				//añadimos la sentencia de check
       				Panel.add(new JLabel(" * "+s.substring(0,s.indexOf(" ",45))));
       				// Everything after that space goes on one line, however long.
       				Panel.add(new JLabel(s.substring(s.indexOf(" ",45)+1,s.length())));
    		}
    	}
    	
    	// Tabla is replaced by f2's relation, so a later Ver Tabla shows the receiving table
    	// rather than the one passed in.
    	Tabla=r;    	
    	Panel.add(new JLabel(" "));
    	Panel.add(BVerTabla);    	
    	// The drawing panel is given the 1:1 new-table step value, as in the other relationship
    	// screens.
    	Dibujo.paso=PASO_TRANSFORMAR_RELACION_1_1_NUEVO;
        Dibujo.area=Fig.AreaDibujo();
        Dibujo.figura=Fig;
    	Dibujo.zoom();    	    	    	
    	Dibujo.repaint();       	
    }
    
    /**
     * Finds the first two entity ends of Fig's connectors and lets the user pick which one
     * propagates its key; RB1 names the first and is preselected.
     */
    private void TransformarRelacion_1_1_elegir(){
    	Conector c1,c2;
    	Figura f1=null,f2=null;
    	int j=0;
    	    	
    	//sacamos los nombres de las tablas enlazadas
    	while(f1==null){
    		// For each connector, the origin is taken if its tipo is 0 or 1, otherwise the
    		// destination is tried; j moves on until one qualifies.
    		c1=(Conector)Fig.VerConector(j);    			
    		f1=(Figura)Figura.VerFiguraId(c1.origen);    			   				
    			// A connector where neither end has tipo 0 or 1 yields nothing and the search
    			// moves on.
    			if(f1.tipo!=Figura.ENTIDAD_FUERTE&&f1.tipo!=Figura.ENTIDAD_DEBIL)f1=null;
    			if(f1==null){
    				f1=(Figura)Figura.VerFiguraId(c1.destino);
    				if(f1.tipo!=Figura.ENTIDAD_FUERTE&&f1.tipo!=Figura.ENTIDAD_DEBIL)f1=null;
    			}    			
    		j++;
    	}
    	
    	// Continues from the j reached above, so f2 comes from a later connector than f1; Fig
    	// needs at least two qualifying connectors for both loops to end.
    	while(f2==null){
    		c2=(Conector)Fig.VerConector(j);
    		f2=(Figura)Figura.VerFiguraId(c2.origen);    			
    			if(f2.tipo!=Figura.ENTIDAD_FUERTE&&f2.tipo!=Figura.ENTIDAD_DEBIL)f2=null;
    			if(f2==null){
    				f2=(Figura)Figura.VerFiguraId(c2.destino);
    				if(f2.tipo!=Figura.ENTIDAD_FUERTE&&f2.tipo!=Figura.ENTIDAD_DEBIL)f2=null;
    			}
    		j++;
    	}
    	    	
    	Panel.setLayout(new BoxLayout(Panel,1));
    	Panel.add(new JLabel(Messages.get("vtransformacion.info.relacion_1_1_elegir_1",Fig.nombre)));
    	Panel.add(new JLabel(Messages.get("vtransformacion.info.relacion_1_1_elegir_2")));
    	Panel.add(new JLabel(Messages.get("vtransformacion.info.relacion_1_1_elegir_3")));
    	Panel.add(new JLabel(" "));
    	// Both options use the same message key, differing only in the figure name.
    	RB1=new JRadioButton(Messages.get("vtransformacion.rb.propagar_clave",f1.nombre));
    	Panel.add(RB1);
    	RB2=new JRadioButton(Messages.get("vtransformacion.rb.propagar_clave",f2.nombre));
    	Panel.add(RB2);
    	Panel.add(new JLabel(" "));
    	JLabel label=new JLabel(Messages.get("vtransformacion.info.consejo_propagar_clave"));
    	label.setFont(new java.awt.Font("Tahoma",2,12));
    	Panel.add(label);
    	
    	//agregamos los radio buttons a un grupo
    	ButtonGroup grupo=new ButtonGroup();
    	grupo.add(RB1);
    	grupo.add(RB2);
    	// Preselected, so Next without a change stores 1 in Compilador.seleccion.
    	RB1.setSelected(true);
    	
    	Dibujo.paso=PASO_TRANSFORMAR_RELACION_1_1_NUEVO;
        Dibujo.area=Fig.AreaDibujo();
        Dibujo.figura=Fig;
    	Dibujo.zoom();    	    	    	
    	Dibujo.repaint();
    	
    }
    
    /**
     * 1:N relation turned into a table: foreign key fields first, then own non-key fields, then
     * foreign non-key fields, then the referenced tables and the constraint strings.
     */
    private void TransformarRelacion_1_N_nuevaTabla(){
    	Atributo a,a2;
    	Relacion r,r2;
    	String s,s1="",s2="";
    	
    	Panel.setLayout(new BoxLayout(Panel,1));
    	Panel.add(new JLabel(Messages.get("vtransformacion.info.relacion_1_N_nuevo_1",Fig.nombre)));
    	Panel.add(new JLabel(Messages.get("vtransformacion.info.relacion_1_N_nuevo_2")));
    	Panel.add(new JLabel(Messages.get("vtransformacion.info.relacion_1_N_nuevo_3")));
    	
    	//obtenemos la relacion en cuestion    	    	    	
    	r=(Relacion)Relacion.VerRelacionId(Fig.identificador());
    	
    	//añadimos las claves primarias ajenas propias
    	for(int j=0;j<r.numeroDeAjenas();j++){
    		// Only foreign attributes marked as primary key are listed here; the relation's own
    		// attributes show only among the non-key fields.
    		a=(Atributo)r.VerAjena(j);
    		if(a.getEsClavePrimaria()==true){    			
    			Panel.add(new JLabel(Messages.get("vtransformacion.info.campo_clave_primaria",a.nombre)));
    		}
    	}
    	//añadimos el resto de campos de la entidad
    	for(int j=0;j<r.numeroDeAtributos();j++){
    		a=(Atributo)r.VerAtributo(j);
    		if(a.getEsClavePrimaria()==false){
    			s=" * "+a.nombre;
    			if(a.esNoNulo)s=s+Messages.get("vtransformacion.info.campo_no_nulo");
    			Panel.add(new JLabel(s));
    		}
    	}
    	//añadimos el resto de campos de las referencias de la relacion
    	for(int j=0;j<r.numeroDeAjenas();j++){
    		a=(Atributo)r.VerAjena(j);
    		if(a.getEsClavePrimaria()==false){
    			s=" * "+a.nombre;
    			if(a.esNoNulo)s=s+Messages.get("vtransformacion.info.campo_no_nulo");
    			Panel.add(new JLabel(s));
    		}
    	}    	
    	//añadimos las referencias a que otras entidades hace la relacion
    	Panel.add(new JLabel(" "));
    	Panel.add(new JLabel(Messages.get("vtransformacion.info.claves_ajenas")));
    	
    	// Same grouping of adjacent foreign attributes by referenced relation as in
    	// TransformarRelacion_1_1_nuevaTabla.
    	int max=r.numeroDeAjenas();
    	for(int i=0;i<max;i++){
    		a=(Atributo)r.VerAjena(i);
    		r2=(Relacion)Relacion.VerRelacionId(a.referencia);
    		a2=(Atributo)r2.VerAtributoId(a.identificador);
    		s1=s1+a.nombre;
    		s2=s2+a2.nombre;
    		if(i+1<max){
    			//comprobamos si varios atributos estan referenciados a la misma entidad
    			a2=(Atributo)r.VerAjena(i+1);
    			if(a.referencia==a2.referencia){
    				s1=s1+",";
    				s2=s2+",";
    			}
    			else{
    				String k=Messages.get("vtransformacion.info.referencia_a",s1,r2.nombre,s2);
    				Panel.add(new JLabel(" * "+k));
    				s1="";
    				s2="";
    			}
    		}
    		else{
    			String k=Messages.get("vtransformacion.info.referencia_a",s1,r2.nombre,s2);
    			Panel.add(new JLabel(" * "+k));
    		}
    	}
    	//agnadimos las restricciones recibidas
    	if(Restric.size()>0){
    		// Requires a constraint list; each string is shown on two lines split at the first
    		// space at or after index 45.
    		Panel.add(new JLabel(" "));
    		Panel.add(new JLabel(Messages.get("vtransformacion.info.agnadimos_restricciones")));
    		
    		for(int j=0;j<Restric.size();j++){
    			s=(String)Restric.elementAt(j);
    			//añadimos la sentencia de check
      			Panel.add(new JLabel(" * "+s.substring(0,s.indexOf(" ",45))));
       			// The remainder after that space goes on the second line regardless of its length.
       			Panel.add(new JLabel(s.substring(s.indexOf(" ",45)+1,s.length())));
    		}
    	}    	
    	Tabla=r;    	
    	Panel.add(new JLabel(" "));
    	Panel.add(BVerTabla);
    	Dibujo.paso=PASO_TRANSFORMAR_RELACION_1_1_NUEVO;
        Dibujo.area=Fig.AreaDibujo();
        Dibujo.figura=Fig;
    	Dibujo.zoom();    	    	    	
    	Dibujo.repaint();    	
    }
    
    private void TransformarRelacion_1_N_propagar(){
    	Atributo a,a2;
    	Conector c=null;
    	Figura f1,f2=null;
    	Relacion r,r2;
    	JLabel label;
    	String s,s1="",s2="";
    	
    	Panel.setLayout(new BoxLayout(Panel,1));
    	//obtenemos el lado '1' de la relacion
    	f1=(Figura)Figura.VerFiguraId(Tabla.identificador);    	
    	// Picks f2 as the origin of the first connector that is not f1 and whose tipo is 0 or 1;
    	// f1 is the figure of the passed Tabla, the side that gives its key.
    	for(int j=0;j<Fig.numeroDeConectores();j++){
    		if(f2==null){
    			c=(Conector)Fig.VerConector(j);
    			f2=(Figura)Figura.VerFiguraId(c.origen);
    			// A match clears nothing further, since later iterations skip once f2 is set; with
    			// no match f2 falls back to f1 below.
    			if(f2.identificador()==f1.identificador()||(f2.tipo!=Figura.ENTIDAD_DEBIL&&f2.tipo!=Figura.ENTIDAD_FUERTE))f2=null;    				   			
    		}
    	}
    	//si no se encuentra otra entidad se usa la tabla recibida
    	if(f2==null)f2=f1;       	    	    	
    	
    	// The third line names both sides, f1 first then f2, so the text reads from the giving
    	// side to the receiving one.
    	Panel.add(new JLabel(Messages.get("vtransformacion.info.relacion_1_N_propagar_1",Fig.nombre)));
    	Panel.add(new JLabel(Messages.get("vtransformacion.info.relacion_1_N_propagar_2")));
    	Panel.add(new JLabel(Messages.get("vtransformacion.info.relacion_1_N_propagar_3",f1.nombre,f2.nombre)));
    	Panel.add(new JLabel(Messages.get("vtransformacion.info.relacion_1_N_propagar_4")));
    	
    	//obtenemos la relacion en cuestion
    	r=(Relacion)Relacion.VerRelacionId(f2.identificador());
    	
    	//mostramos la clave primaria de la entidad
    	for(int j=0;j<r.numeroDeAtributos();j++){
    		// As in the 1:1 propagate screen, four passes list key then non-key fields, own before
    		// foreign, bolding those whose referencia is f1.
    		a=(Atributo)r.VerAtributo(j);
    		if(a.getEsClavePrimaria()==true){
    			label=new JLabel(Messages.get("vtransformacion.info.campo_clave_primaria",a.nombre));
    			// Bold shows which columns of f2's table came from f1.
    			if(a.referencia==f1.identificador()){
    				label.setFont(new java.awt.Font("Tahoma",1,11));    				
    			}
    			Panel.add(label);    			
    		}
    	}
    	//mostramos los atributos de clave primaria provenientes de claves ajenas
    	for(int j=0;j<r.numeroDeAjenas();j++){
    		a=(Atributo)r.VerAjena(j);
    		if(a.getEsClavePrimaria()==true){
    			label=new JLabel(Messages.get("vtransformacion.info.campo_clave_primaria",a.nombre));    			
    			if(a.referencia==f1.identificador()){    				
    				label.setFont(new java.awt.Font("Tahoma",1,11));    				
    			}
    			Panel.add(label);
    		}
    	}
    	//mostramos el resto de atributos
    	for(int j=0;j<r.numeroDeAtributos();j++){
    		a=(Atributo)r.VerAtributo(j);
    		if(a.getEsClavePrimaria()==false){
    			s=" * "+a.nombre;
    			if(a.esNoNulo)s=s+Messages.get("vtransformacion.info.campo_no_nulo");    				    			    			    			    			
    			label=new JLabel(s);
    			if(a.referencia==f1.identificador()){    				
    				label.setFont(new java.awt.Font("Tahoma",1,11));    				
    			}
    			Panel.add(label);
    		}
    	}
    	//mostramos el resto de atributos proveniente de la clave de la entidad propagada
    	for(int j=0;j<r.numeroDeAjenas();j++){
    		a=(Atributo)r.VerAjena(j);
    		if(a.getEsClavePrimaria()==false){
    			s=" * "+a.nombre;
    			if(a.esNoNulo)s=s+Messages.get("vtransformacion.info.campo_no_nulo");    				    			    			    			    			
    			label=new JLabel(s);
    			if(a.referencia==f1.identificador()){    				
    				label.setFont(new java.awt.Font("Tahoma",1,11));    				
    			}    			    			
    			Panel.add(label);
    		}
    	}
    	
    	//si la relacion es de dependencia de identificacion se avisa de ello
    	if(Fig.tipo==Figura.RELACION_DEBIL){
    		Panel.add(new JLabel(" "));
    		Panel.add(new JLabel(Messages.get("vtransformacion.info.dependencia_identificacion_1")));
    		Panel.add(new JLabel(Messages.get("vtransformacion.info.dependencia_identificacion_2")));
    	}
    	
    	//mostramos las referencias que hace la tabla a otras entidades
    	Panel.add(new JLabel(" "));
    	Panel.add(new JLabel(Messages.get("vtransformacion.info.claves_ajenas")));    	
    	
    	// Same grouping of adjacent foreign attributes by referenced relation as in
    	// TransformarRelacion_1_1_nuevaTabla.
    	int max=r.numeroDeAjenas();
    	for(int i=0;i<max;i++){
    		a=(Atributo)r.VerAjena(i);
    		r2=(Relacion)Relacion.VerRelacionId(a.referencia);    		    			
    		a2=(Atributo)r2.VerAtributoId(a.identificador);
    		s1=s1+a.nombre;
    		s2=s2+a2.nombre;
    		if(i+1<max){
    			//comprobamos si varios atributos estan referenciados a la misma entidad
    			a2=(Atributo)r.VerAjena(i+1);
    			if(a.referencia==a2.referencia){
    				s1=s1+",";
    				s2=s2+",";
    			}
    			else{
    				String k=Messages.get("vtransformacion.info.referencia_a",s1,r2.nombre,s2);
    				Panel.add(new JLabel(" * "+k));
    				s1="";
    				s2="";
    			}
    		}
    		else{
    			String k=Messages.get("vtransformacion.info.referencia_a",s1,r2.nombre,s2);
    			Panel.add(new JLabel(" * "+k));
    		}
    	}    	
    	//agnadimos las restricciones recibidas
    	if(Restric.size()>0){
    		// Each constraint string is split into two lines at the first space at or after index
    		// 45.
    		Panel.add(new JLabel(" "));
    		Panel.add(new JLabel(Messages.get("vtransformacion.info.agnadimos_restricciones")));
    		
    		for(int j=0;j<Restric.size();j++){
    			s=(String)Restric.elementAt(j);
    			//añadimos la sentencia de check
      			Panel.add(new JLabel(" * "+s.substring(0,s.indexOf(" ",45))));
       			Panel.add(new JLabel(s.substring(s.indexOf(" ",45)+1,s.length())));
    		}
    	}    	    	    	    	    	
    	// Tabla becomes f2's relation, so Ver Tabla shows the receiving table.
    	Tabla=r;    	
    	Panel.add(new JLabel(" "));
    	Panel.add(BVerTabla);
    	Dibujo.paso=PASO_TRANSFORMAR_RELACION_1_1_NUEVO;
        Dibujo.area=Fig.AreaDibujo();
        Dibujo.figura=Fig;
    	Dibujo.zoom();    	    	    	
    	Dibujo.repaint();
    }
            
    /**
     * N:M relation turned into its own table: own key fields, foreign key fields, own non-key
     * fields, foreign non-key fields, referenced tables, then the constraint strings.
     */
    private void TransformarRelacion_N_M(){
    	Atributo a,a2;
    	Relacion r,r2;
    	String s,s1="",s2="";
    	
    	Panel.setLayout(new BoxLayout(Panel,1));
    	int j=0;    	   	
    	
    	Panel.add(new JLabel(Messages.get("vtransformacion.info.relacion_N_M_1",Fig.nombre)));
    	Panel.add(new JLabel(Messages.get("vtransformacion.info.relacion_N_M_2")));
    	
    	// Relation found by Fig's identifier; both its own and its foreign attributes are listed
    	// in four passes ordered key first.
    	r=(Relacion)Relacion.VerRelacionId(Fig.identificador());
    	
    	//mostramos los atributos primarios de la relacion
    	for(j=0;j<r.numeroDeAtributos();j++){
    		// j is declared once before the loops and reset by each for, including the constraint
    		// loop at the end.
    		a=(Atributo)r.VerAtributo(j);
    		if(a.getEsClavePrimaria()==true){    			
    			Panel.add(new JLabel(Messages.get("vtransformacion.info.campo_clave_primaria",a.nombre)));
    		}
    	}
    	//mostramos los atributos primarios provenientes de la entidad
    	for(j=0;j<r.numeroDeAjenas();j++){
    		a=(Atributo)r.VerAjena(j);
    		if(a.getEsClavePrimaria()==true){    			
    			Panel.add(new JLabel(Messages.get("vtransformacion.info.campo_clave_primaria",a.nombre)));
    		}
    	}
    	//mostramos el resto de atributos
    	for(j=0;j<r.numeroDeAtributos();j++){
    		a=(Atributo)r.VerAtributo(j);
    		if(a.getEsClavePrimaria()==false){
    			s=" * "+a.nombre;
    			if(a.esNoNulo)s=s+Messages.get("vtransformacion.info.campo_no_nulo");
    			Panel.add(new JLabel(s));
    		}
    	}
    	//mostramos el resto de atributos provenientes de entidades
    	for(j=0;j<r.numeroDeAjenas();j++){
    		a=(Atributo)r.VerAjena(j);
    		if(a.getEsClavePrimaria()==false){
    			s=" * "+a.nombre;
    			if(a.esNoNulo)s=s+Messages.get("vtransformacion.info.campo_no_nulo");
    			Panel.add(new JLabel(s));
    		}
    	}
    	//añadimos las referencias a que otras entidades hace la relacion
    	Panel.add(new JLabel(" "));
    	Panel.add(new JLabel(Messages.get("vtransformacion.info.claves_ajenas")));
    	
    	// Same grouping of adjacent foreign attributes by referenced relation as in
    	// TransformarRelacion_1_1_nuevaTabla.
    	int max=r.numeroDeAjenas();
    	for(int i=0;i<max;i++){
    		a=(Atributo)r.VerAjena(i);
    		r2=(Relacion)Relacion.VerRelacionId(a.referencia);
    		a2=(Atributo)r2.VerAtributoId(a.identificador);    		
    		s1=s1+a.nombre;
    		s2=s2+a2.nombre;
    		if(i+1<max){
    			//comprobamos si varios atributos estan referenciados a la misma entidad
    			a2=(Atributo)r.VerAjena(i+1);
    			if(a.referencia==a2.referencia){
    				s1=s1+",";
    				s2=s2+",";
    			}
    			else{
    				String k=Messages.get("vtransformacion.info.referencia_a",s1,r2.nombre,s2);
    				Panel.add(new JLabel(" * "+k));
    				s1="";
    				s2="";
    			}
    		}
    		else{
    			String k=Messages.get("vtransformacion.info.referencia_a",s1,r2.nombre,s2);
    			Panel.add(new JLabel(" * "+k));
    		}
    	}
    	//agnadimos las restricciones recibidas
    	if(Restric.size()>0){
    		// Requires a constraint list; each string is split once at the first space at or after
    		// index 45.
    		Panel.add(new JLabel(" "));
    		Panel.add(new JLabel(Messages.get("vtransformacion.info.agnadimos_restricciones")));
    		
    		for(j=0;j<Restric.size();j++){
    			s=(String)Restric.elementAt(j);
    			//añadimos la sentencia de check
      			Panel.add(new JLabel(" * "+s.substring(0,s.indexOf(" ",45))));
       			Panel.add(new JLabel(s.substring(s.indexOf(" ",45)+1,s.length())));
    		}
    	}    	    	 
    	Tabla=r;
    	Panel.add(new JLabel(" "));
    	Panel.add(BVerTabla);
    	// Drawn with the 1:1 new-table step value, like every relationship screen from the 1:1
    	// propagate one on.
    	Dibujo.paso=PASO_TRANSFORMAR_RELACION_1_1_NUEVO;
        Dibujo.area=Fig.AreaDibujo();
        Dibujo.figura=Fig;
    	Dibujo.zoom();    	    	    	
    	Dibujo.repaint();
    }
    
    /**
     * n-ary relation turned into a table, listed exactly like the N:M case: key fields own then
     * foreign, non-key fields own then foreign, referenced tables and constraints.
     */
    private void TransformarRelacion_Naria(){
    	Atributo a,a2;
    	Relacion r,r2;
    	String s,s1="",s2="";
    	
    	Panel.setLayout(new BoxLayout(Panel,1));
    	   	
    	Panel.add(new JLabel(Messages.get("vtransformacion.info.relacion_naria_1",Fig.nombre)));
    	Panel.add(new JLabel(Messages.get("vtransformacion.info.relacion_naria_2")));
    	
    	// Fig's identifier names the relation that holds both the relation's own attributes and
    	// the foreign ones taken from each linked entity.
    	r=(Relacion)Relacion.VerRelacionId(Fig.identificador());
    	int j;
    	
    	//mostramos los atributos de la clave primaria de la relacion
    	for(j=0;j<r.numeroDeAtributos();j++){
    		a=(Atributo)r.VerAtributo(j);
    		if(a.getEsClavePrimaria()==true){    			
    			Panel.add(new JLabel(Messages.get("vtransformacion.info.campo_clave_primaria",a.nombre)));
    		}
    	}
    	//mostramos los atributos primarios provenientes de la entidad
    	for(j=0;j<r.numeroDeAjenas();j++){
    		a=(Atributo)r.VerAjena(j);
    		if(a.getEsClavePrimaria()==true){    			
    			Panel.add(new JLabel(Messages.get("vtransformacion.info.campo_clave_primaria",a.nombre)));
    		}
    	}
    	//mostramos el resto de atributos
    	for(j=0;j<r.numeroDeAtributos();j++){
    		a=(Atributo)r.VerAtributo(j);
    		if(a.getEsClavePrimaria()==false){
    			s=" * "+a.nombre;
    			if(a.esNoNulo)s=s+Messages.get("vtransformacion.info.campo_no_nulo");
    			Panel.add(new JLabel(s));
    		}
    	}
    	// Foreign attributes outside the key close the field list, after the relation's own
    	// non-key fields.
    	for(j=0;j<r.numeroDeAjenas();j++){
    		a=(Atributo)r.VerAjena(j);
    		if(a.getEsClavePrimaria()==false){			
    			s=" * "+a.nombre;
    			if(a.esNoNulo)s=s+Messages.get("vtransformacion.info.campo_no_nulo");
    			Panel.add(new JLabel(s));
    		}
    	}
    	//añadimos las referencias a que otras entidades hace la relacion
    	Panel.add(new JLabel(" "));
    	Panel.add(new JLabel(Messages.get("vtransformacion.info.claves_ajenas")));
    	
    	// Same grouping of adjacent foreign attributes by referenced relation as in
    	// TransformarRelacion_1_1_nuevaTabla.
    	int max=r.numeroDeAjenas();
    	for(int i=0;i<max;i++){
    		a=(Atributo)r.VerAjena(i);
    		r2=(Relacion)Relacion.VerRelacionId(a.referencia);
    		a2=(Atributo)r2.VerAtributoId(a.identificador);    		
    		s1=s1+a.nombre;
    		s2=s2+a2.nombre;
    		if(i+1<max){
    			//comprobamos si varios atributos estan referenciados a la misma entidad
    			a2=(Atributo)r.VerAjena(i+1);
    			if(a.referencia==a2.referencia){
    				s1=s1+",";
    				s2=s2+",";
    			}
    			else{
    				String k=Messages.get("vtransformacion.info.referencia_a",s1,r2.nombre,s2);
    				Panel.add(new JLabel(" * "+k));
    				s1="";
    				s2="";
    			}
    		}
    		else{
    			String k=Messages.get("vtransformacion.info.referencia_a",s1,r2.nombre,s2);
    			Panel.add(new JLabel(" * "+k));
    		}
    	}
    	//agnadimos las restricciones recibidas
    	if(Restric.size()>0){
    		// Each constraint string is split into two lines at the first space at or after index
    		// 45.
    		Panel.add(new JLabel(" "));
    		Panel.add(new JLabel(Messages.get("vtransformacion.info.agnadimos_restricciones")));
    		
    		for(j=0;j<Restric.size();j++){
    			s=(String)Restric.elementAt(j);
    			//añadimos la sentencia de check
      			Panel.add(new JLabel(" * "+s.substring(0,s.indexOf(" ",45))));
       			Panel.add(new JLabel(s.substring(s.indexOf(" ",45)+1,s.length())));
    		}
    	}    	    	 
    	Tabla=r;
    	Panel.add(new JLabel(" "));
    	Panel.add(BVerTabla);    	
    	// Fig's area frames the drawing and Fig is marked, with the shared 1:1 new-table step
    	// value.
    	Dibujo.paso=PASO_TRANSFORMAR_RELACION_1_1_NUEVO;
        Dibujo.area=Fig.AreaDibujo();
        Dibujo.figura=Fig;
    	Dibujo.zoom();    	    	    	
    	Dibujo.repaint();
    }
}
