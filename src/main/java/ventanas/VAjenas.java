/*
 * Modal dialog that defines a foreign key in the NormaRelacion it receives, pointing at the
 * primary key of another relation. The user first picks the referenced relation in SelReferencia.
 * The SelReferencia branch of actionPerformed then shows one row per primary-key attribute of that
 * relation, up to five. Each row has a selector of the current relation's attributes, and the
 * referenced attribute is recorded in the matching AjenaN field. Aceptar collects the chosen local
 * attributes, rejects the form when one is picked twice, and otherwise calls CrearAjena once per
 * pair before closing.
 */
package ventanas;

import gui.GUISeleccionAjena;
import gui.GUISeleccionReferencia;

import welbeVan.Messages;
import welbeVan.NormaAtributo;
import welbeVan.NormaRelacion;

import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;

public class VAjenas extends JDialog implements ActionListener
{
	private static final long serialVersionUID = 1L;
	
	private static final int TECLA_ENTER = 10;
	private static final int TECLA_ESC = 27;
	
	// Componentes de la ventana
	//---------------------------------------------------------------
	private GUISeleccionReferencia SelReferencia;
	private GUISeleccionAjena SelAjena1;
	private GUISeleccionAjena SelAjena2;
	private GUISeleccionAjena SelAjena3;
	private GUISeleccionAjena SelAjena4;
	private GUISeleccionAjena SelAjena5;

	private JLabel Label1;
	private JLabel Label2;
	private JLabel Label3;
	private JLabel Label4;
	private JLabel Label5;

	private JButton BAceptar;
	private JButton BCancelar;
	//---------------------------------------------------------------

	// Información a recoger sobre el formulario
	//---------------------------------------------------------------
	private NormaRelacion relacion;
	/**
	 * Number of primary-key attributes found in the referenced relation; it bounds the Aceptar
	 * loop and sets the dialog height, and is reset to 0 every time the referenced relation
	 * changes.
	 */
	private int numClaves = 0;

	/**
	 * Referenced key attribute for row N, assigned in the SelReferencia branch; Aceptar pairs it
	 * with the local attribute chosen in SelAjenaN.
	 */
	private NormaAtributo Ajena1;
	private NormaAtributo Ajena2;
	private NormaAtributo Ajena3;
	private NormaAtributo Ajena4;
	private NormaAtributo Ajena5;
	//---------------------------------------------------------------

	//Constructor de la ventana
	//---------------------------------------------------------------
	public VAjenas(JFrame fr, NormaRelacion nr)
	{
	     super(fr, true);
	     relacion = nr;
	     
	     setSize(450, 130);
	     setEnabled(true);
	     setTitle(Messages.get("vajenas.titulo") + nr.nombre);
	     setLocationRelativeTo(null);
	     setResizable(false);

	     CrearElementos();
	     PosicionarElementos();
	     DefinirEventos();
	     
	     setVisible(true);
	}
	//---------------------------------------------------------------
	
	//CrearElementos: 
    //Construcción y definición inicial de los elementos básicos de la ventana
	private void CrearElementos()
	{
		// The SelReferencia branch replaces this text with the referenced relation and attribute
		// before the label is ever shown.
		Label1 = new JLabel(Messages.get("vajenas.lbl_ref"));	// texto inicial
		Label1.setVisible(false);
		Label2 = new JLabel(Messages.get("vajenas.lbl_ref"));	// texto inicial
		Label2.setVisible(false);
		Label3 = new JLabel(Messages.get("vajenas.lbl_ref"));	// texto inicial
		Label3.setVisible(false);
		Label4 = new JLabel(Messages.get("vajenas.lbl_ref"));	// texto inicial
		Label4.setVisible(false);
		Label5 = new JLabel(Messages.get("vajenas.lbl_ref"));	// texto inicial
		Label5.setVisible(false);
		
		// Barra desplegable con las relaciones del modelo verticalmente...
		SelAjena1 = new GUISeleccionAjena();		// ... oculta al principio
		SelAjena1.setVisible(false);
		SelAjena2 = new GUISeleccionAjena();		// ... oculta al principio
		SelAjena2.setVisible(false);
		SelAjena3 = new GUISeleccionAjena();		// ... oculta al principio
		SelAjena3.setVisible(false);
		SelAjena4 = new GUISeleccionAjena();		// ... oculta al principio
		SelAjena4.setVisible(false);
		SelAjena5 = new GUISeleccionAjena();		// ... oculta al principio
		SelAjena5.setVisible(false);

		SelReferencia = new GUISeleccionReferencia();
		// Loaded from the relation being edited; which relations the list offers is decided inside
		// GUISeleccionReferencia.
		SelReferencia.Recargar(relacion);

		// Botones Cancelar y Aceptar...
	BCancelar = new JButton(Messages.get("boton.cancelar"));
	BAceptar  = new JButton(Messages.get("boton.aceptar"));
	// Stays disabled until a referenced relation is chosen, so Aceptar cannot run before the rows
	// and AjenaN fields have been filled.
	BAceptar.setEnabled(false);			// ... deshabilitado al principio
	}

	//PosicionarElementos:
	//Colocación de los elementos creados en la ventana principal
	private void PosicionarElementos()
	{
			GridBagConstraints gbcLabel = new GridBagConstraints();
			gbcLabel.gridx = 0;
			gbcLabel.gridy = 0;
			gbcLabel.gridwidth = 2;
			gbcLabel.insets = new Insets(5, 5, 5, 5);
			
			GridBagConstraints gbcMenu1 = new GridBagConstraints();
			gbcMenu1.gridx = 0;
			gbcMenu1.gridy = 1;
			gbcMenu1.gridwidth = 2;
			// Spans five grid rows so the stack of up to five key rows sits between the header in
			// row 0 and the buttons in row 7.
			gbcMenu1.gridheight = 5;
			gbcMenu1.insets = new Insets(5, 5, 5, 5);
			
			GridBagConstraints gbcBAceptar = new GridBagConstraints();
			gbcBAceptar.gridx = 0;
			gbcBAceptar.gridy = 7;
			gbcBAceptar.insets = new Insets(5, 5, 5, 5);

			GridBagConstraints gbcBCancelar = new GridBagConstraints();
			gbcBCancelar.gridx = 1;
			gbcBCancelar.gridy = 7;
			gbcBCancelar.insets = new Insets(5, 5, 5, 5);
			
			// Estructuras contenedoras...
			Container Contenedor  = new Container();
			Container Contenedor1 = new Container();
			Container Contenedor2 = new Container();
			Container Contenedor3 = new Container();
			Container Contenedor4 = new Container();
			Container Contenedor5 = new Container();
			Container ContenedorL = new Container();
			
			// Asignación de forma de colocación de los elementos que contiene
			Contenedor1.setLayout(new BoxLayout(Contenedor1, BoxLayout.X_AXIS));
			Contenedor2.setLayout(new BoxLayout(Contenedor2, BoxLayout.X_AXIS));
			Contenedor3.setLayout(new BoxLayout(Contenedor3, BoxLayout.X_AXIS));
			Contenedor4.setLayout(new BoxLayout(Contenedor4, BoxLayout.X_AXIS));
			Contenedor5.setLayout(new BoxLayout(Contenedor5, BoxLayout.X_AXIS));
			Contenedor.setLayout(new BoxLayout(Contenedor, BoxLayout.X_AXIS));
			ContenedorL.setLayout(new BoxLayout(ContenedorL, BoxLayout.Y_AXIS));

	        Contenedor.add(new JLabel(Messages.get("vajenas.lbl_tabla_ref")));
	        Contenedor.add(SelReferencia);

	        Contenedor1.add(SelAjena1);
	        Contenedor1.add(Label1);
	        Contenedor2.add(SelAjena2);
	        Contenedor2.add(Label2);
	        Contenedor3.add(SelAjena3);
	        Contenedor3.add(Label3);
	        Contenedor4.add(SelAjena4);
	        Contenedor4.add(Label4);
	        Contenedor5.add(SelAjena5);
	        Contenedor5.add(Label5);

			ContenedorL.add(Contenedor1);
			ContenedorL.add(Contenedor2);
			ContenedorL.add(Contenedor3);
			ContenedorL.add(Contenedor4);
			ContenedorL.add(Contenedor5);

			setLayout(new GridBagLayout());
			add(Contenedor, gbcLabel);
			add(ContenedorL, gbcMenu1);
			add(BAceptar, gbcBAceptar);
			add(BCancelar, gbcBCancelar);
	}

	//DefinirEventos:
	//Definición y asociación de manejadores de eventos
	private void DefinirEventos()
	{
		// Choosing a relation in SelReferencia fires an action event with this command, which
		// rebuilds the key rows.
		SelReferencia.addActionListener(this);
		SelReferencia.setActionCommand("SelReferencia");
		BAceptar.addActionListener(this);
		BAceptar.setActionCommand("Aceptar");
		BCancelar.addActionListener(this);
		BCancelar.setActionCommand("Cancelar");
	}

	//Manejador de los eventos de la ventana de claves ajenas
	public void actionPerformed(ActionEvent ev)
	{
		String comando;

		comando = ev.getActionCommand();
		if(comando == "Aceptar")
		{
			// Holds the local attributes chosen in the visible rows, in row order, so index i
			// corresponds to AjenaN with N = i + 1.
			Vector atributos = new Vector();
			
			// Only the first numClaves selectors are read; rows hidden after a previous selection
			// are ignored.
			for(int i = 0; i < numClaves; i++)
			{
				switch(i)
				{
					case 0: atributos.add(SelAjena1.AtributoSeleccionado()); break;
					case 1: atributos.add(SelAjena2.AtributoSeleccionado()); break;
					case 2: atributos.add(SelAjena3.AtributoSeleccionado()); break;
					case 3: atributos.add(SelAjena4.AtributoSeleccionado()); break;
					case 4: atributos.add(SelAjena5.AtributoSeleccionado()); break;
				}
			}
			
			boolean repetidos = false;
			// Compares every pair by identificador; for choices a, b, a the pair (0, 2) matches
			// and the whole form is rejected. With zero or one attribute the outer loop does not
			// run, so nothing counts as repeated.
			for(int i = 0; i < atributos.size() - 1; i++)
			{
				NormaAtributo a1 = (NormaAtributo) atributos.elementAt(i);
				for(int j = i + 1; j < atributos.size(); j++)
				{
					NormaAtributo a2 = (NormaAtributo) atributos.elementAt(j);
					if(a1.identificador == a2.identificador)	repetidos = true;
				}
			}
			
			// On repetition the dialog stays open and nothing is created, so the user can correct
			// the selection and accept again.
			if(repetidos)	JOptionPane.showMessageDialog(null, Messages.get("vajenas.msg.error_repetidos"), Messages.get("error.titulo"), JOptionPane.ERROR_MESSAGE);
			else
			{
				// Walks the pairs from the last row to the first, so CrearAjena is called for row
				// numClaves first and for row 1 last. When the referenced relation has no primary
				// key the list is empty and the dialog simply closes.
				for(int i = atributos.size() - 1; i >= 0 ; i--)
				{
					NormaAtributo a = (NormaAtributo) atributos.elementAt(i);
					switch(i)
					{
						case 0: relacion.CrearAjena(a, Ajena1); break;
						case 1: relacion.CrearAjena(a, Ajena2); break;
						case 2: relacion.CrearAjena(a, Ajena3); break;
						case 3: relacion.CrearAjena(a, Ajena4); break;
						case 4: relacion.CrearAjena(a, Ajena5); break;
					}
				}
				dispose(); 
			}
		}
		else if(comando == "Cancelar")
		{
			dispose();
		}
		else if(comando == "SelReferencia")
		{
			// All rows are hidden first, so rows left over from a previously selected relation
			// with more keys do not stay on screen.
			Label1.setVisible(false);
			Label2.setVisible(false);
			Label3.setVisible(false);
			Label4.setVisible(false);
			Label5.setVisible(false);
			
			SelAjena1.setVisible(false);
			SelAjena2.setVisible(false);
			SelAjena3.setVisible(false);
			SelAjena4.setVisible(false);
			SelAjena5.setVisible(false);
			
			numClaves = 0;
			NormaRelacion nr;
			if((nr = SelReferencia.RelacionSeleccionada()) != null)
			{
				// Rows are numbered in the order keys are met: first the relation's own
				// attributes, then its foreign attributes in the next loop, each counted only when
				// marked as primary key. For a relation with id (primary), nombre and a foreign
				// primary attribute pais, rows 1 and 2 show id and pais.
				for(int i = 0; i < nr.numeroDeAtributos(); i++)
				{
					NormaAtributo a = (NormaAtributo) nr.VerAtributo(i);
					if(a.esClavePrimaria)
					{
						// Each case loads the selector with the edited relation's attributes,
						// labels the row with the referenced relation and attribute, and stores
						// that attribute in AjenaN; values of numClaves above 4 match no case.
						switch(numClaves)
						{
							case 0:
								SelAjena1.Recargar(relacion);
								SelAjena1.setVisible(true);
								Label1.setText("  referencia a " + nr.nombre + "(" + a.nombre + ")");
								Label1.setVisible(true);
								Ajena1 = a;
								break;
							case 1:
								SelAjena2.Recargar(relacion);
								SelAjena2.setVisible(true);
								Label2.setText("  referencia a " + nr.nombre + "(" + a.nombre + ")");
								Label2.setVisible(true);
								Ajena2 = a;
								break;
							case 2:
								SelAjena3.Recargar(relacion);
								SelAjena3.setVisible(true);
								Label3.setText("  referencia a " + nr.nombre + "(" + a.nombre + ")");
								Label3.setVisible(true);
								Ajena3 = a;
								break;
							case 3:
								SelAjena4.Recargar(relacion);
								SelAjena4.setVisible(true);
								Label4.setText("  referencia a " + nr.nombre + "(" + a.nombre + ")");
								Label4.setVisible(true);
								Ajena4 = a;
								break;
							case 4:
								SelAjena5.Recargar(relacion);
								SelAjena5.setVisible(true);
								Label5.setText("  referencia a " + nr.nombre + "(" + a.nombre + ")");
								Label5.setVisible(true);
								Ajena5 = a;
								break;
						}
						numClaves++;
					}
				}

				// Foreign attributes of the referenced relation that are also part of its primary
				// key continue the numbering where the previous loop stopped.
				for(int i = 0; i < nr.numeroDeAjenas(); i++)
				{
					NormaAtributo a = (NormaAtributo) nr.VerAjena(i);
					if(a.esClavePrimaria)
					{
						switch(numClaves)
						{
							case 0:
								SelAjena1.Recargar(relacion);
								SelAjena1.setVisible(true);
								Label1.setText("  referencia a " + nr.nombre + "(" + a.nombre + ")");
								Label1.setVisible(true);
								Ajena1 = a;
								break;
							case 1:
								SelAjena2.Recargar(relacion);
								SelAjena2.setVisible(true);
								Label2.setText("  referencia a " + nr.nombre + "(" + a.nombre + ")");
								Label2.setVisible(true);
								Ajena2 = a;
								break;
							case 2:
								SelAjena3.Recargar(relacion);
								SelAjena3.setVisible(true);
								Label3.setText("  referencia a " + nr.nombre + "(" + a.nombre + ")");
								Label3.setVisible(true);
								Ajena3 = a;
								break;
							case 3:
								SelAjena4.Recargar(relacion);
								SelAjena4.setVisible(true);
								Label4.setText("  referencia a " + nr.nombre + "(" + a.nombre + ")");
								Label4.setVisible(true);
								Ajena4 = a;
								break;
							case 4:
								SelAjena5.Recargar(relacion);
								SelAjena5.setVisible(true);
								Label5.setText("  referencia a " + nr.nombre + "(" + a.nombre + ")");
								Label5.setVisible(true);
								Ajena5 = a;
								break;
						}
						numClaves++;
					}
				}
						
				// Accept becomes available as soon as a relation is selected, even when no key
				// rows were found.
				BAceptar.setEnabled(true);
			}
			else	BAceptar.setEnabled(false);
			// Grows the window by 22 pixels per key found; with two keys the height is 130 + 44 =
			// 174, and with none it returns to the initial 130.
			setSize(450, 130 + 22 * numClaves);
		}
	}
}
