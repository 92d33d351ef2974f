/*
 * Builds and shows one modal window of the normalization of the relational schemas, where the
 * integer code picks the window: 0 chooses the schema, 2 how far to normalize, 3 to 7 check 1FN,
 * 2FN, 3FN, BCNF and 4FN, 8, 9 and 12 decompose for 2FN, 3FN and 4FN, 10 and 13 propose a BCNF
 * decomposition that the user keeps or undoes, and 11 proposes the three projections of a schema
 * for 5FN. The constructor fills the window and blocks in setVisible until Next, Cancel or the
 * close box disposes it, so Compilador, which opens it, reads the outcome right after from
 * Compilador.seleccion, Compilador.cancelado and Dependencia.problemas. The explanation of the
 * whole run is gathered in the static buffers that Archivo.GuardarNormalizacion writes to a file.
 */
package ventanas;

import welbeVan.Compilador;
import welbeVan.Dependencia;
import welbeVan.Messages;
import welbeVan.NormaAtributo;
import welbeVan.NormaRelacion;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Vector;
import java.util.function.Consumer;

import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;

/**
 * Acts as its own ActionListener: both buttons are told apart in actionPerformed by their action
 * command.
 */
public class VNormalizacion extends JDialog implements ActionListener{
	private static final long serialVersionUID=1L;

	private static final String EVT_SIGUIENTE="evtSiguiente";
	private static final String EVT_CANCELAR="evtCancelar";

	/**
	 * Explanation of the run, emptied by Compilador before the first window: buffer holds the
	 * schemas and dependencies it starts from, buffer1 to buffer6 what was found and done for 1FN,
	 * 2FN, 3FN, BCNF, 4FN and 5FN.
	 */
	public static String buffer="";
	public static String buffer1="";
	public static String buffer2="";
	public static String buffer3="";
	public static String buffer4="";
	public static String buffer5="";
	public static String buffer6="";

	//tipos de ventana (los codigos que usa Compilador)
	private static final int ELEGIR_ESQUEMA=0;
	private static final int ELEGIR_NIVEL=2;
	private static final int COMPROBAR_1FN=3;
	private static final int COMPROBAR_2FN=4;
	private static final int COMPROBAR_3FN=5;
	private static final int COMPROBAR_FNBC=6;
	private static final int COMPROBAR_4FN=7;
	private static final int DESCOMPONER_2FN=8;
	private static final int DESCOMPONER_3FN=9;
	private static final int DESCOMPONER_FNBC=10;
	private static final int PROYECTAR_5FN=11;
	private static final int DESCOMPONER_4FN=12;
	private static final int DESCOMPONER_FNBC2=13;

	/**
	 * Suffixes of the message keys of the six normal forms, in the order of the levels of window
	 * 2: level i+1 normalizes up to FORMAS[i].
	 */
	private static final String[] FORMAS={"1fn","2fn","3fn","fnbc","4fn","5fn"};

	//elementos de la ventana
	private JButton BSiguiente,BCancelar;
	private JPanel Panel;
	private JComboBox<String> CEsquemas;
	private JRadioButton[] RBNiveles;
	/**
	 * Choice of windows 10, 11 and 13: RB1 keeps the schema, RB2 splits it. They stay null when
	 * there is nothing to choose.
	 */
	private JRadioButton RB1,RB2;

	private int Codigo;
	/**
	 * Schema the window is about; null for windows 0 and 2.
	 */
	private NormaRelacion Rel;
	/**
	 * Lines of the check windows that go to their buffer once the window is filled.
	 */
	private String Texto="";
	/**
	 * BCNF: the schema split, a copy of it as it was (the last entry of the normalized list while
	 * the window is open) and the dependencies the split loses. 5FN: the three projections.
	 */
	private NormaRelacion Partido,Copia;
	private Vector Perdidas=new Vector();
	private Vector Proyecciones=new Vector();

	/**
	 * Windows 0 and 2, which need no schema.
	 */
	public VNormalizacion(JFrame padre,int codigo){
		super(padre,true);
		Codigo=codigo;
		setResizable(false);
		Preparar();
	}

	/**
	 * Windows 3 to 13, about the schema r (the schema the caller is normalizing; the checks cover
	 * also the schemas split from it, which share its identifier).
	 */
	public VNormalizacion(JFrame padre,int codigo,NormaRelacion r){
		super(padre,true);
		Codigo=codigo;
		Rel=r;
		setResizable(false);
		Preparar();
	}

	//inicializamos los elementos de la ventana
	private void Preparar(){
		// NormalizarFNBC2 goes on with the next schema after a cancel; a run already cancelled
		// shows no more windows and changes nothing.
		if(Codigo==DESCOMPONER_FNBC2&&Boolean.TRUE.equals(Compilador.cancelado)){
			dispose();
			return;
		}
		setSize(620,470);
		setEnabled(true);
		setTitle(Messages.get("vnormalizacion.titulo"));
		setLocationRelativeTo(null);
		// Closing from the title bar is left to ManejadorVentana, which treats it as a cancel.
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		CrearElementos();
		PosicionarElementos();
		DefinirEventos();

		switch(Codigo){
		case ELEGIR_ESQUEMA:	ElegirEsquema();
								break;
		case ELEGIR_NIVEL:		ElegirNivel();
								break;
		case COMPROBAR_1FN:		Comprobar1FN();
								break;
		case COMPROBAR_2FN:		Comprobar2FN();
								buffer2+=Texto;
								break;
		case COMPROBAR_3FN:		Comprobar3FN();
								buffer3+=Texto;
								break;
		case COMPROBAR_FNBC:	ComprobarFNBC();
								buffer4+=Texto;
								break;
		case COMPROBAR_4FN:		Comprobar4FN();
								buffer5+=Texto;
								break;
		case DESCOMPONER_2FN:
		case DESCOMPONER_3FN:
		case DESCOMPONER_4FN:	Descomponer();
								break;
		case DESCOMPONER_FNBC:
		case DESCOMPONER_FNBC2:	PropuestaFNBC();
								break;
		case PROYECTAR_5FN:		Proyecciones5FN();
								break;
		}
		setVisible(true);
	}

	private void CrearElementos(){
		BSiguiente=new JButton(Messages.get("vnormalizacion.boton.siguiente"));
		BCancelar=new JButton(Messages.get("vnormalizacion.boton.cancelar"));
		// Filled by the method of the window; every line is left aligned.
		Panel=new JPanel();
		Panel.setLayout(new BoxLayout(Panel,BoxLayout.Y_AXIS));
	}

	/**
	 * The scrolling text goes in row 0 and the Cancel/Next pair in row 1, Next on the right.
	 */
	private void PosicionarElementos(){
		setLayout(new GridBagLayout());

		// Panel sits at the top of the view, so its lines keep their height however few they are.
		JPanel Vista=new JPanel(new BorderLayout());
		Vista.add(Panel,BorderLayout.NORTH);
		JScrollPane Scroll=new JScrollPane(Vista);
		Scroll.setPreferredSize(new Dimension(570,350));
		Scroll.getVerticalScrollBar().setUnitIncrement(16);

		GridBagConstraints c1=new GridBagConstraints();
		c1.gridx=0;
		c1.gridy=0;
		c1.insets=new Insets(10,10,5,10);

		Container Botones=new Container();
		Botones.setLayout(new GridBagLayout());
		GridBagConstraints c2=new GridBagConstraints();
		c2.gridx=0;
		c2.gridy=0;
		c2.insets=new Insets(5,5,5,5);
		GridBagConstraints c3=new GridBagConstraints();
		c3.gridx=1;
		c3.gridy=0;
		c3.insets=new Insets(5,5,5,5);
		Botones.add(BCancelar,c2);
		Botones.add(BSiguiente,c3);

		GridBagConstraints c4=new GridBagConstraints();
		c4.gridx=0;
		c4.gridy=1;
		c4.insets=new Insets(5,5,5,5);

		add(Scroll,c1);
		add(Botones,c4);
		getRootPane().setDefaultButton(BSiguiente);
	}

	private void DefinirEventos(){
		addWindowListener(new ManejadorVentana());
		BSiguiente.setActionCommand(EVT_SIGUIENTE);
		BSiguiente.addActionListener(this);
		BCancelar.setActionCommand(EVT_CANCELAR);
		BCancelar.addActionListener(this);
	}

	/**
	 * Next: the choice windows store the choice in Compilador.seleccion and write what was chosen
	 * in the buffers; then the dialog is disposed, which lets the blocked constructor return.
	 */
	private void AccionSiguiente(){
		switch(Codigo){
		case ELEGIR_ESQUEMA:	SiguienteEsquema();
								break;
		case ELEGIR_NIVEL:		SiguienteNivel();
								break;
		case DESCOMPONER_FNBC:
		case DESCOMPONER_FNBC2:	SiguienteFNBC();
								break;
		case PROYECTAR_5FN:		Siguiente5FN();
								break;
		}
		dispose();
	}

	/**
	 * Cancel, like closing the window, ends the whole normalization: Compilador discards it.
	 */
	private void AccionCancelar(){
		Compilador.cancelado=true;
		dispose();
	}

	public void actionPerformed(ActionEvent e){
		String comando=e.getActionCommand();
		if(comando==EVT_SIGUIENTE){
			AccionSiguiente();
		}
		else if(comando==EVT_CANCELAR){
			AccionCancelar();
		}
	}

	private class ManejadorVentana extends WindowAdapter{
		@Override
		public void windowClosing(WindowEvent e){
			AccionCancelar();
		}
	}

	//UTILIDADES PARA RELLENAR LAS VENTANAS

	//añadimos un componente alineado a la izquierda
	private void Agnadir(JComponent c){
		c.setAlignmentX(JComponent.LEFT_ALIGNMENT);
		Panel.add(c);
	}

	//añadimos una linea que solo se muestra
	private void Etiqueta(String s){
		Agnadir(new JLabel(s));
	}

	//añadimos una linea que se muestra y se guarda en la explicacion
	private void Linea(String s){
		Etiqueta(s);
		Texto+=s+"\n";
	}

	//titulo de la ventana en negrita (la forma normal de que trata)
	private void Cabecera(String forma){
		JLabel label=new JLabel(Messages.get("vnormalizacion.cabecera."+forma));
		label.setFont(label.getFont().deriveFont(Font.BOLD));
		Agnadir(label);
		Etiqueta(" ");
	}

	//mostramos un esquema con su clave en negrita
	private void MostrarEsquema(NormaRelacion r){
		JPanel p=new JPanel(new FlowLayout(FlowLayout.LEFT,0,2));
		p.add(r.Label());
		Agnadir(p);
	}

	//mostramos el esquema r y los que se han separado de el
	private void MostrarFamilia(NormaRelacion r){
		for(int k=0;k<NormaRelacion.numRelaciones(r.identificador);k++){
			MostrarEsquema((NormaRelacion)NormaRelacion.VerRelacionId(r.identificador,k));
		}
	}

	//dependencias funcionales o multivaluadas como texto, una por linea
	private static String Dependencias(Vector v,boolean multivaluadas){
		String s="";
		for(int i=0;i<v.size();i++){
			Dependencia d=(Dependencia)v.elementAt(i);
			s+=(multivaluadas?d.imprimeM():d.imprime())+"\n";
		}
		return s;
	}

	//mostramos las dependencias sin guardarlas
	private void MostrarDependencias(Vector v,boolean multivaluadas){
		for(int i=0;i<v.size();i++){
			Dependencia d=(Dependencia)v.elementAt(i);
			Etiqueta("   "+(multivaluadas?d.imprimeM():d.imprime()));
		}
	}

	//primera linea de la explicacion: el esquema cumple (o no) la forma normal
	private void Veredicto(NormaRelacion r,String forma,boolean cumple){
		String fn=Messages.get("vnormalizacion.fn."+forma);
		if(cumple) Linea(Messages.get("vnormalizacion.info.cumple_1",r.nombre,fn));
		else Linea(Messages.get("vnormalizacion.info.no_cumple_1",r.nombre,fn));
	}

	//CONFIGURACION DE LAS DIFERENTES VENTANAS

	/**
	 * Window 0: a combo with every schema followed by "all of them", which is preselected; its
	 * index is the value Compilador expects in seleccion.
	 */
	private void ElegirEsquema(){
		Cabecera("esquema");
		Etiqueta(Messages.get("vnormalizacion.info.elegir_esquema"));
		CEsquemas=new JComboBox<String>();
		for(int i=0;i<NormaRelacion.numeroDeRelaciones();i++){
			NormaRelacion r=(NormaRelacion)NormaRelacion.VerNormalizada(i);
			CEsquemas.addItem(r.nombre);
		}
		CEsquemas.addItem(Messages.get("vnormalizacion.opcion.todos"));
		CEsquemas.setSelectedIndex(NormaRelacion.numeroDeRelaciones());
		CEsquemas.setMaximumSize(CEsquemas.getPreferredSize());
		Agnadir(CEsquemas);
		Etiqueta(" ");
		for(int i=0;i<NormaRelacion.numeroDeRelaciones();i++){
			MostrarEsquema((NormaRelacion)NormaRelacion.VerNormalizada(i));
		}
	}

	/**
	 * The start of the explanation: the schemas chosen and every dependency known.
	 */
	private void SiguienteEsquema(){
		int num=NormaRelacion.numeroDeRelaciones();
		Compilador.seleccion=CEsquemas.getSelectedIndex();
		buffer+=Messages.get("vnormalizacion.buffer.titulo")+"\n\n";
		buffer+=Messages.get("vnormalizacion.buffer.esquemas")+"\n";
		for(int i=0;i<num;i++){
			if(Compilador.seleccion==num||Compilador.seleccion==i)
				buffer+=((NormaRelacion)NormaRelacion.VerNormalizada(i)).imprime()+"\n";
		}
		buffer+="\n"+Messages.get("vnormalizacion.buffer.dependencias")+"\n";
		if(Dependencia.dependencias.isEmpty()) buffer+=Messages.get("vnormalizacion.buffer.ninguna")+"\n";
		else buffer+=Dependencias(Dependencia.dependencias,false);
		buffer+="\n"+Messages.get("vnormalizacion.buffer.dependencias_m")+"\n";
		if(Dependencia.dependenciasM.isEmpty()) buffer+=Messages.get("vnormalizacion.buffer.ninguna")+"\n";
		else buffer+=Dependencias(Dependencia.dependenciasM,true);
		buffer+="\n";
	}

	/**
	 * Window 2: one radio button per normal form, 3FN preselected; seleccion becomes the number of
	 * stages to run, 1 to 6.
	 */
	private void ElegirNivel(){
		Cabecera("nivel");
		Etiqueta(Messages.get("vnormalizacion.info.elegir_nivel"));
		ButtonGroup grupo=new ButtonGroup();
		RBNiveles=new JRadioButton[FORMAS.length];
		for(int i=0;i<FORMAS.length;i++){
			RBNiveles[i]=new JRadioButton(Messages.get("vnormalizacion.cabecera."+FORMAS[i]));
			grupo.add(RBNiveles[i]);
			Agnadir(RBNiveles[i]);
		}
		RBNiveles[2].setSelected(true);
	}

	private void SiguienteNivel(){
		for(int i=0;i<RBNiveles.length;i++){
			if(RBNiveles[i].isSelected()){
				Compilador.seleccion=i+1;
				buffer+=Messages.get("vnormalizacion.buffer.nivel",RBNiveles[i].getText())+"\n\n";
			}
		}
	}

	/**
	 * Window 3: the schema is taken to be in 1FN; the explanation is the automatic path's.
	 */
	private void Comprobar1FN(){
		Cabecera("1fn");
		MostrarEsquema(Rel);
		Etiqueta(Messages.get("vnormalizacion.info.cumple_1",Rel.nombre,Messages.get("vnormalizacion.fn.1fn")));
		Etiqueta(Messages.get("vnormalizacion.info.1fn_cumple_2"));
		Compilador.Normalizar1FN2(Rel);
	}

	/**
	 * Window 4: the checks of Normalizar2FN2 on the schema alone; the partial dependencies on the
	 * key are left in Dependencia.problemas.
	 */
	private void Comprobar2FN(){
		Cabecera("2fn");
		MostrarEsquema(Rel);
		Dependencia.problemas=new Vector();
		int aux=Rel.FN2();
		if(aux==0){
			Veredicto(Rel,"2fn",true);
			Linea(Messages.get("vnormalizacion.info.2fn_cumple_atomica_2"));
		}
		else if(aux==1){
			Veredicto(Rel,"2fn",true);
			Linea(Messages.get("vnormalizacion.info.cumple_sin_noclave"));
		}
		else{
			Rel.FN2Dependencias();
			if(Dependencia.problemas.isEmpty()){
				Veredicto(Rel,"2fn",true);
				Linea(Messages.get("vnormalizacion.info.2fn_cumple_parcial_2"));
				Linea(Messages.get("vnormalizacion.info.2fn_cumple_parcial_3"));
			}
			else NoCumple(Rel,"2fn");
		}
	}

	/**
	 * Windows 5 to 7: Rel and the schemas split from it, each shown and checked on its own by
	 * comprobar against a fresh Dependencia.problemas; all the offending dependencies are left
	 * there at the end.
	 */
	private void ComprobarFamilia(String forma,Consumer<NormaRelacion> comprobar){
		Cabecera(forma);
		Vector todas=new Vector();
		int num=NormaRelacion.numRelaciones(Rel.identificador);
		for(int k=0;k<num;k++){
			NormaRelacion rAux=(NormaRelacion)NormaRelacion.VerRelacionId(Rel.identificador,k);
			MostrarEsquema(rAux);
			Dependencia.problemas=new Vector();
			comprobar.accept(rAux);
			todas.addAll(Dependencia.problemas);
			Etiqueta(" ");
		}
		Dependencia.problemas=todas;
	}

	/**
	 * The verdict that r is not in the normal form forma, with the functional dependencies in
	 * Dependencia.problemas that break it.
	 */
	private void NoCumple(NormaRelacion r,String forma){
		Veredicto(r,forma,false);
		Linea(Messages.get("vnormalizacion.info.no_cumple_df"));
		for(int i=0;i<Dependencia.problemas.size();i++)
			Linea(((Dependencia)Dependencia.problemas.elementAt(i)).imprime());
	}

	/**
	 * Window 5: the checks of Normalizar3FN2 on the schema and those split from it, each against
	 * its own dependencies; all the transitive ones are left in Dependencia.problemas.
	 */
	private void Comprobar3FN(){
		ComprobarFamilia("3fn",rAux->{
			int aux=rAux.FN3();
			if(aux<2){
				Veredicto(rAux,"3fn",true);
				if(aux==0) Linea(Messages.get("vnormalizacion.info.cumple_sin_noclave"));
				else Linea(Messages.get("vnormalizacion.info.3fn_cumple_un_noclave"));
			}
			else{
				rAux.FN3Dependencias();
				if(Dependencia.problemas.isEmpty()){
					Veredicto(rAux,"3fn",true);
					Linea(Messages.get("vnormalizacion.info.3fn_cumple_depende_1"));
					Linea(Messages.get("vnormalizacion.info.3fn_cumple_depende_2"));
				}
				else NoCumple(rAux,"3fn");
			}
		});
	}

	/**
	 * Window 6: the check of NormalizarFNBC2, a determinant made of non-key attributes, on the
	 * schema and those split from it; the offending dependencies are left in
	 * Dependencia.problemas.
	 */
	private void ComprobarFNBC(){
		ComprobarFamilia("fnbc",rAux->{
			rAux.FNBCDependencias();
			if(Dependencia.problemas.isEmpty()){
				Veredicto(rAux,"fnbc",true);
				Linea(Messages.get("vnormalizacion.info.fnbc_cumple_2"));
				Linea(Messages.get("vnormalizacion.info.fnbc_cumple_3"));
			}
			else NoCumple(rAux,"fnbc");
		});
	}

	/**
	 * Window 7: the check of Normalizar4FN2, the multivalued dependencies inside each schema; they
	 * are left in Dependencia.problemas.
	 */
	private void Comprobar4FN(){
		ComprobarFamilia("4fn",rAux->{
			rAux.FN4Dependencias();
			if(Dependencia.problemas.isEmpty()){
				Veredicto(rAux,"4fn",true);
				Linea(Messages.get("vnormalizacion.info.4fn_cumple_2"));
			}
			else{
				Veredicto(rAux,"4fn",false);
				Linea(Messages.get("vnormalizacion.info.4fn_no_cumple_2"));
				for(int i=0;i<Dependencia.problemas.size();i++)
					Linea(((Dependencia)Dependencia.problemas.elementAt(i)).imprimeM());
			}
		});
	}

	/**
	 * Windows 8, 9 and 12: the offending dependencies that the check window left, then the
	 * decomposition of the automatic path, which also writes it in the buffer, and the schemas it
	 * gives. For 3FN and 4FN each schema is decomposed by its own dependencies, found again.
	 */
	private void Descomponer(){
		boolean multivaluadas=(Codigo==DESCOMPONER_4FN);
		if(Codigo==DESCOMPONER_2FN) Cabecera("2fn");
		else if(Codigo==DESCOMPONER_3FN) Cabecera("3fn");
		else Cabecera("4fn");
		Etiqueta(Messages.get("vnormalizacion.info.descomponer",Rel.nombre));
		MostrarDependencias(Dependencia.problemas,multivaluadas);

		if(Codigo==DESCOMPONER_2FN){
			Compilador.Descomponer2FN(Rel);
		}
		else{
			// For 3FN the count is taken at every turn, so the schemas added here are checked too;
			// for 4FN it is taken before any split, so they are not decomposed again.
			int num=NormaRelacion.numRelaciones(Rel.identificador);
			for(int k=0;k<(multivaluadas?num:NormaRelacion.numRelaciones(Rel.identificador));k++){
				NormaRelacion rAux=(NormaRelacion)NormaRelacion.VerRelacionId(Rel.identificador,k);
				Dependencia.problemas=new Vector();
				if(multivaluadas){
					rAux.FN4Dependencias();
					if(!Dependencia.problemas.isEmpty()) Compilador.Descomponer4FN(Rel,rAux);
				}
				else{
					if(rAux.FN3()>=2) rAux.FN3Dependencias();
					if(!Dependencia.problemas.isEmpty()) Compilador.Descomponer3FN(Rel,rAux);
				}
			}
		}
		Etiqueta(" ");
		Etiqueta(Messages.get("vnormalizacion.info.resultado"));
		MostrarFamilia(Rel);
	}

	/**
	 * Windows 10 and 13: the schema (13: Rel; 10: the first of Rel and those split from it that is
	 * not in BCNF) is split by its first offending dependency X -> Y into (X, Y), with X as key,
	 * and the schema without Y. The split is made now and the schema as it was is put last in the
	 * normalized list, so Compilador undoes it with ReponerUltima and BorrarUltima when the user
	 * keeps the schema (seleccion 1) and drops the copy with BorrarUltima when the user splits it
	 * (seleccion 2). With nothing to split seleccion is 0 and the caller does nothing.
	 */
	private void PropuestaFNBC(){
		Cabecera("fnbc");
		Partido=null;
		Dependencia.problemas=new Vector();
		if(Codigo==DESCOMPONER_FNBC2){
			Rel.FNBCDependencias();
			if(!Dependencia.problemas.isEmpty()) Partido=Rel;
		}
		else{
			int num=NormaRelacion.numRelaciones(Rel.identificador);
			for(int k=0;k<num&&Partido==null;k++){
				NormaRelacion rAux=(NormaRelacion)NormaRelacion.VerRelacionId(Rel.identificador,k);
				Dependencia.problemas=new Vector();
				rAux.FNBCDependencias();
				if(!Dependencia.problemas.isEmpty()) Partido=rAux;
			}
		}
		if(Partido==null){
			Compilador.seleccion=0;
			Etiqueta(Messages.get("vnormalizacion.info.fnbc_nada"));
			Dependencia.problemas=new Vector();
			return;
		}
		// Dependencies with the same determinant become one, so the first one carries all of Y.
		Dependencia.unificar(Partido.identificador);
		Dependencia d=(Dependencia)Dependencia.problemas.elementAt(0);
		Etiqueta(Messages.get("vnormalizacion.info.fnbc_propuesta",Partido.nombre));
		Etiqueta("   "+d.imprime());
		Etiqueta(" ");
		MostrarEsquema(Partido);

		// The dependencies lost are those that the split leaves in no schema and were not already
		// lost before it.
		Vector antes=DependenciasPerdidas(Partido);
		NormaRelacion nueva=DescomponerFNBC(Partido,d);
		Vector despues=DependenciasPerdidas(Partido);
		for(int i=0;i<despues.size();i++){
			if(!antes.contains(despues.elementAt(i))) Perdidas.add(despues.elementAt(i));
		}
		NormaRelacion.normalizadas.add(Copia);
		// Left empty, so the next schema checked by NormalizarFNBC2 starts from nothing.
		Dependencia.problemas=new Vector();

		Etiqueta(Messages.get("vnormalizacion.info.fnbc_en"));
		MostrarEsquema(Partido);
		MostrarEsquema(nueva);
		Etiqueta(" ");
		if(Perdidas.isEmpty()){
			Etiqueta(Messages.get("vnormalizacion.info.fnbc_sin_perdidas"));
		}
		else{
			Etiqueta(Messages.get("vnormalizacion.info.fnbc_perdidas"));
			MostrarDependencias(Perdidas,false);
		}
		Etiqueta(" ");
		RB1=new JRadioButton(Messages.get("vnormalizacion.opcion.mantener"));
		RB2=new JRadioButton(Messages.get("vnormalizacion.opcion.descomponer"));
		ButtonGroup grupo=new ButtonGroup();
		grupo.add(RB1);
		grupo.add(RB2);
		RB2.setSelected(true);
		Agnadir(RB1);
		Agnadir(RB2);
	}

	//dependencias del esquema original que no caben en ninguno de los esquemas en que se ha dividido
	private static Vector DependenciasPerdidas(NormaRelacion r){
		Dependencia.problemas=new Vector();
		// FNBCPerdidas starts from the schema r was normalized from, which must still exist.
		if(NormaRelacion.VerRelacionId(r.identificador)!=null) r.FNBCPerdidas();
		return Dependencia.problemas;
	}

	/**
	 * Splits r by d and returns the new schema, already in the normalized list. Copia keeps the
	 * attributes r had, which are shared with the starting schema and so are never changed: the
	 * attributes of d.X that become key are replaced in r by copies.
	 */
	private NormaRelacion DescomponerFNBC(NormaRelacion r,Dependencia d){
		Copia=new NormaRelacion(r.nombre,r.identificador,0);
		Copia.atributos.addAll(r.atributos);
		Copia.ajenas.addAll(r.ajenas);
		// Named like the schemas split for 3FN: the first name of the family plus their number.
		NormaRelacion primera=(NormaRelacion)NormaRelacion.VerRelacionId(r.identificador,0);
		NormaRelacion nueva=new NormaRelacion(primera.nombre+NormaRelacion.numRelaciones(r.identificador),r.identificador);

		// X becomes key of r only when the attributes of Y removed from r include part of its key.
		boolean quitaClave=false;
		for(int i=0;i<d.Y.size();i++){
			int id=((Integer)d.Y.elementAt(i)).intValue();
			NormaAtributo a=(NormaAtributo)r.VerAtributoId(id);
			if(a!=null&&a.esClavePrimaria&&!Compilador.existe(id,d.X)) quitaClave=true;
		}
		Vector[] listas={r.atributos,r.ajenas};
		for(int l=0;l<listas.length;l++){
			for(int j=0;j<listas[l].size();j++){
				NormaAtributo a=(NormaAtributo)listas[l].elementAt(j);
				if(Compilador.existe(a.identificador,d.X)){
					//el determinante es la clave del nuevo esquema
					NormaAtributo aAux=new NormaAtributo(a.nombre,a.identificador,true);
					aAux.esNoNulo=true;
					aAux.referencia=r.identificador;
					nueva.AgnadeAjena(aAux);
					if(quitaClave){
						NormaAtributo clave=new NormaAtributo(a);
						clave.esClavePrimaria=true;
						clave.esNoNulo=true;
						listas[l].setElementAt(clave,j);
					}
				}
				else if(Compilador.existe(a.identificador,d.Y)){
					NormaAtributo aAux=new NormaAtributo(a.nombre,a.identificador,false);
					aAux.esNoNulo=a.esNoNulo;
					nueva.AgnadeAtributo(aAux);
				}
			}
		}
		//quitamos Y del esquema
		for(int i=0;i<d.Y.size();i++){
			int id=((Integer)d.Y.elementAt(i)).intValue();
			if(!Compilador.existe(id,d.X)) r.BorrarAtributo(id);
		}
		return nueva;
	}

	/**
	 * Keeping the schema gives it back its attributes here and puts the schema itself last, in
	 * place of the copy, so that ReponerUltima leaves it where it was (callers that hold it keep
	 * the right object) and BorrarUltima removes the new schema.
	 */
	private void SiguienteFNBC(){
		if(RB1==null) return;
		if(RB1.isSelected()){
			Compilador.seleccion=1;
			Partido.atributos=Copia.atributos;
			Partido.ajenas=Copia.ajenas;
			NormaRelacion.normalizadas.setElementAt(Partido,NormaRelacion.normalizadas.size()-1);
			buffer4+=Messages.get("vnormalizacion.buffer.se_mantiene",Partido.nombre)+"\n";
			if(!Perdidas.isEmpty()){
				buffer4+=Messages.get("vnormalizacion.buffer.fnbc_perderia")+"\n";
				buffer4+=Dependencias(Perdidas,false);
			}
			buffer4+="\n";
		}
		else{
			Compilador.seleccion=2;
			if(!Perdidas.isEmpty()){
				buffer4+=Messages.get("vnormalizacion.buffer.fnbc_perdidas",Partido.nombre)+"\n";
				buffer4+=Dependencias(Perdidas,false);
			}
		}
	}

	/**
	 * Window 11: Rel has no attributes of its own and three foreign keys, runs of ajenas with the
	 * same reference (Normalizar5FN checks it). The three projections on two of the keys each are
	 * added now to the normalized list by Compilador.Proyecciones5FN, as the caller expects: it
	 * drops them with BorrarUltima(3) when the user keeps the schema (seleccion 1) or cancels, and
	 * drops Rel otherwise.
	 */
	private void Proyecciones5FN(){
		Cabecera("5fn");
		MostrarEsquema(Rel);
		Etiqueta(Messages.get("vnormalizacion.info.5fn_1",Rel.nombre));
		Etiqueta(Messages.get("vnormalizacion.info.5fn_2"));
		Etiqueta(" ");

		Etiqueta(Messages.get("vnormalizacion.info.5fn_proyecciones"));
		Proyecciones=Compilador.Proyecciones5FN(Rel);
		for(int p=0;p<Proyecciones.size();p++) MostrarEsquema((NormaRelacion)Proyecciones.elementAt(p));
		Etiqueta(" ");
		RB1=new JRadioButton(Messages.get("vnormalizacion.opcion.mantener"));
		RB2=new JRadioButton(Messages.get("vnormalizacion.opcion.proyecciones"));
		ButtonGroup grupo=new ButtonGroup();
		grupo.add(RB1);
		grupo.add(RB2);
		RB2.setSelected(true);
		Agnadir(RB1);
		Agnadir(RB2);
	}

	private void Siguiente5FN(){
		Compilador.seleccion=RB1.isSelected()?1:2;
		Informe5FN(Rel,RB1.isSelected()?null:Proyecciones);
	}

	/**
	 * The 5FN lines of the report about Rel: it is kept when Proyecciones is null, else replaced by
	 * them. Compilador.Normalizar5FN2 writes them so too.
	 */
	public static void Informe5FN(NormaRelacion Rel,Vector Proyecciones){
		buffer6+=Messages.get("vnormalizacion.info.5fn_1",Rel.nombre)+"\n";
		buffer6+=Messages.get("vnormalizacion.info.5fn_2")+"\n";
		if(Proyecciones==null){
			buffer6+=Messages.get("vnormalizacion.buffer.se_mantiene",Rel.nombre)+"\n\n";
		}
		else{
			buffer6+="\n"+Messages.get("vnormalizacion.buffer.5fn_sustituimos")+"\n"+Rel.imprime()+"\n";
			buffer6+=Messages.get("vnormalizacion.buffer.5fn_por")+"\n";
			for(int i=0;i<Proyecciones.size();i++)
				buffer6+=((NormaRelacion)Proyecciones.elementAt(i)).imprime()+"\n";
			buffer6+="\n";
		}
	}
}
