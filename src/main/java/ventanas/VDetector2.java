/*
 * Builds a modal dialog that lists the candidate keys and the functional and multivalued
 * dependencies held in the static vectors of VDetector, each dependency with a pre-ticked check
 * box, and imports the ticked ones into the ER schema. The constructor sizes the window from the
 * mode and the vector sizes, then calls CrearElementos before PosicionarElementos and
 * DefinirEventos, since both of those use the buttons it creates. PosicionarElementos fills the
 * fields CB1 to CB20 in display order, functional dependencies first. actionPerformed later walks
 * those same twenty slots and hands each one to tratar, which maps the slot index back to a
 * dependency, resolves its attribute names to identifiers and records the outcome in si or no for
 * the summary message.
 */
package ventanas;

import welbeVan.Atributo;
import welbeVan.Dependencia;
import welbeVan.Messages;

import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

/**
 * Ventana emergente accesible desde la ventana VDetector, que permite
 * al usuario seleccionar las dependencias funcionales y multivaluadas que
 * desea exportar al esquema ER
 *
 */

public class VDetector2 extends JDialog implements ActionListener {

	private static final long serialVersionUID = 1L;
	private JButton BCargar, BCerrar; // Botones: importar y cerrar
	
	// Lista de dependencias
	private JCheckBox CB1 = null, CB2 = null, CB3 = null, CB4 = null, CB5 = null, 
					  CB6 = null, CB7 = null, CB8 = null, CB9 = null, CB10 = null,
					  CB11 = null, CB12 = null, CB13 = null, CB14 = null, 
					  CB15 = null, CB16 = null, CB17 = null, CB18 = null,
					  CB19 = null, CB20 = null;
	// 1: ambos; 2: sólo dependencias funcionales; 3: sólo dependencias multivaluadas
	private int modo;
	
	// Cadenas de texto que contienen las dependencias añadidas y no añadidas
	// al modelo ER
	private String si;
	/**
	 * Both strings are reset at the start of every import and then filled by tratar, one line per
	 * ticked dependency made of "   * " plus the check box text.
	 */
	private String no;
	
	/**
	 * m selects which lists are shown: 1 shows both, 2 only functional dependencies and 3 only
	 * multivalued ones; PosicionarElementos and tratar both read modo through the field set here.
	 */
	public VDetector2(JFrame fp, int m) {

		// The true argument makes the dialog modal, so the setVisible call below blocks the caller
		// until the dialog is disposed.
		super(fp,true);
		
		// Ancho: 500 píxeles
		// Alto: 350 píxeles más 3 píxeles por cada dependencia mostrada
		modo = m;
		// Example: in mode 1 with 4 functional and 2 multivalued dependencies the height is 350 +
		// (4+2)*3 = 368 pixels; mode 3 counts only dependenciasM, and any other mode leaves the
		// size unset.
		switch (modo) {
			case 1:
				setSize(500, 350 + 
				        (VDetector.dependencias.size() 
				         + VDetector.dependenciasM.size())*3);
				break;
			case 2:
				setSize(500, 350 + VDetector.dependencias.size()*3);
				break;
			case 3:
				setSize(500, 350 + VDetector.dependenciasM.size()*3);
				break;
			default:
				break;
		}
		setEnabled(true);
		setTitle(Messages.get("vDetector2.titulo"));

		// The order matters: the buttons must exist before they are placed in the layout and
		// before listeners are attached to them.
		CrearElementos();
		PosicionarElementos();
		DefinirEventos();
		
		setResizable(false);
		setVisible(true);
	}

	// Crea los botones de importar y cerrar (el resto se crea al colocarlo)
	private void CrearElementos() {
		BCargar = new JButton(Messages.get("vDetector2.btn_importar"));
		BCerrar = new JButton(Messages.get("boton.cerrar"));
	}
	
	// Coloca las etiquetas de dependencias funcionales y multivaluadas,
	// la lista de dependencias que podemos importar (cada una con su
	// correspondiente casilla de selección) y los botones de importar y
	// cerrar.
	private void PosicionarElementos() {
			
		// Usamos un GridBagLayout
		setLayout(new GridBagLayout());
		
		// Para poder meter más elementos en una misma celda, añadimos un
		// panel que contendrá todas las etiquetas y casillas
		JPanel Panel = new JPanel();
		Panel.setLayout(new BoxLayout(Panel, BoxLayout.Y_AXIS));
		
		GridBagConstraints gbcTitulo = new GridBagConstraints();
		gbcTitulo.gridx = 0;
		gbcTitulo.gridy = 0;
		gbcTitulo.insets = new Insets(5, 5, 5, 5);
		
		// The panel sits in cell (0,0) of the dialog; the button container is later given gridy
		// 20, which only needs to be greater than 0 to place it under the panel.
		add(Panel,gbcTitulo);
	
		// Contador
		int num = 0;

		// En los modos 1 y 2 mostramos las claves candidatas y las
		// dependencias funcionales
		if (modo < 3) {			
			Panel.add(new JLabel(Messages.get("vDetector2.lbl_claves_candidatas")));
			
			// Si no hay claves ni dependencias, entonces la clave
			// candidata está formada por todos los atributos disponibles
			if (VDetector.Claves.isEmpty() && VDetector.ClavesC.isEmpty() && VDetector.dependencias.isEmpty())
			{
				String s = "";
				
				for (int i=0; i<VDetector.Atributos.size(); i++)
				{
					// Every name gets a leading comma, and substring(1) later drops the first one,
					// so attributes A, B, C build ",A,B,C" and the label reads "   * (A,B,C)".
					s = s + "," + (String)VDetector.Atributos.elementAt(i);
				}
				
				Panel.add(new JLabel("   * (" + s.substring(1) + ")"));				
			}
			// Si no, añadimos las claves simples
			else
			{				
				for (int i=0; i<VDetector.Claves.size(); i++)
				{
					// Claves holds Integer positions into Atributos rather than names, so each
					// entry is used as an index to fetch the attribute name to show.
					int ind = (Integer)VDetector.Claves.elementAt(i);
					Panel.add(new JLabel("   * " +  VDetector.Atributos.elementAt(ind)));
				}
				
				// y las compuestas
				for (int i=0; i<VDetector.ClavesC.size(); i++)
				{
					// Composite keys are stored as Dependencia objects, and only their X side is
					// shown, as a bracketed comma list.
					Dependencia d = (Dependencia)VDetector.ClavesC.elementAt(i);
					String s = "";
					
					for (int j=0; j<d.X.size(); j++)
					{
						s = s + "," + (String)d.X.elementAt(j);
					}
				
					Panel.add(new JLabel("   * (" + s.substring(1) + ")"));					
				}
			}
			Panel.add(new JLabel(" "));
			Panel.add(new JLabel(Messages.get("vDetector2.lbl_dep_funcionales")));
			
			// Va añadiendo cada dependencia, asignándole una casilla de selección
			// Permitimos un máximo de 20 dependencias
			for (int i=0; i<VDetector.dependencias.size() ; i++)
			{
				// Both sides are joined with the same leading-comma trick; for X = {A,B} and Y =
				// {C} the check box text is "A,B --> C", and tratar later copies this text into
				// the summary.
				Dependencia d = (Dependencia)VDetector.dependencias.elementAt(i);
				String sx = "";
				String sy = "";
				
				for (int h=0; h<d.X.size(); h++)
					sx = sx + "," + (d.X.elementAt(h));
				for (int h=0; h<d.Y.size(); h++)
					sy = sy + "," + (d.Y.elementAt(h));

				sx = sx.substring(1);
				sy = sy.substring(1);

				sx = sx + " --> " + sy;
				
				// num is a slot counter shared by both loops, so the n-th dependency listed
				// overall gets check box CBn; past 20 the default branch adds no box, although num
				// keeps growing.
				switch (num) {
					case 0:
						// Every box starts ticked, so all listed dependencies are imported unless
						// the user unticks them.
						CB1 = new JCheckBox(sx,true);
						Panel.add(CB1);
						break;
					case 1:
						CB2 = new JCheckBox(sx,true);
						Panel.add(CB2);
						break;
					case 2:
						CB3 = new JCheckBox(sx,true);
						Panel.add(CB3);
						break;
					case 3:
						CB4 = new JCheckBox(sx,true);
						Panel.add(CB4);
						break;
					case 4:
						CB5 = new JCheckBox(sx,true);
						Panel.add(CB5);
						break;
					case 5:
						CB6 = new JCheckBox(sx,true);
						Panel.add(CB6);
						break;
					case 6:
						CB7 = new JCheckBox(sx,true);
						Panel.add(CB7);
						break;
					case 7:
						CB8 = new JCheckBox(sx,true);
						Panel.add(CB8);
						break;
					case 8:
						CB9 = new JCheckBox(sx,true);
						Panel.add(CB9);
						break;
					case 9:
						CB10 = new JCheckBox(sx,true);
						Panel.add(CB10);
						break;
					case 10:
						CB11 = new JCheckBox(sx,true);
						Panel.add(CB11);
						break;
					case 11:
						CB12 = new JCheckBox(sx,true);
						Panel.add(CB12);
						break;
					case 12:
						CB13 = new JCheckBox(sx,true);
						Panel.add(CB13);
						break;
					case 13:
						CB14 = new JCheckBox(sx,true);
						Panel.add(CB14);
						break;
					case 14:
						CB15 = new JCheckBox(sx,true);
						Panel.add(CB15);
						break;
					case 15:
						CB16 = new JCheckBox(sx,true);
						Panel.add(CB16);
						break;
					case 16:
						CB17 = new JCheckBox(sx,true);
						Panel.add(CB17);
						break;
					case 17:
						CB18 = new JCheckBox(sx,true);
						Panel.add(CB18);
						break;
					case 18:
						CB19 = new JCheckBox(sx,true);
						Panel.add(CB19);
						break;
					case 19:
						CB20 = new JCheckBox(sx,true);
						Panel.add(CB20);
						break;
					default:
						break;
				}
				
				num++;
				
			}		
			
			// Si no hubiera dependencias, escribimos el típico mensaje
			// "Ninguna"
			if (VDetector.dependencias.isEmpty()) {
				Panel.add(new JLabel(Messages.get("vDetector2.lbl_ninguna")));
			}
			Panel.add(new JLabel(" "));
		}
		
		// En los modos 1 y 3 mostramos las dependencias multivaluadas
		if (modo % 2 == 1) {
			Panel.add(new JLabel(Messages.get("vDetector2.lbl_dep_multivaluadas")));
			

			
			// Va añadiendo cada dependencia multivaluada, asignándole una 
			// casilla de selección
			for (int i=0; i<VDetector.dependenciasM.size() ; i++)
			{
				Dependencia d = (Dependencia)VDetector.dependenciasM.elementAt(i);
				String sx = "";
				String sy = "";
				
				for (int h=0; h<d.X.size(); h++)
					sx = sx + "," + (d.X.elementAt(h));
				for (int h=0; h<d.Y.size(); h++)
					sy = sy + "," + (d.Y.elementAt(h));

				sx = sx.substring(1);
				sy = sy.substring(1);
				
				// The doubled arrow tells multivalued dependencies apart in the label, e.g. "A -->
				// --> B".
				sx = sx + " --> --> " + sy;
				
				switch (num) {
					case 0:
						CB1 = new JCheckBox(sx,true);
						Panel.add(CB1);
						break;
					case 1:
						CB2 = new JCheckBox(sx,true);
						Panel.add(CB2);
						break;
					case 2:
						CB3 = new JCheckBox(sx,true);
						Panel.add(CB3);
						break;
					case 3:
						CB4 = new JCheckBox(sx,true);
						Panel.add(CB4);
						break;
					case 4:
						CB5 = new JCheckBox(sx,true);
						Panel.add(CB5);
						break;
					case 5:
						CB6 = new JCheckBox(sx,true);
						Panel.add(CB6);
						break;
					case 6:
						CB7 = new JCheckBox(sx,true);
						Panel.add(CB7);
						break;
					case 7:
						CB8 = new JCheckBox(sx,true);
						Panel.add(CB8);
						break;
					case 8:
						CB9 = new JCheckBox(sx,true);
						Panel.add(CB9);
						break;
					case 9:
						CB10 = new JCheckBox(sx,true);
						Panel.add(CB10);
						break;
					case 10:
						CB11 = new JCheckBox(sx,true);
						Panel.add(CB11);
						break;
					case 11:
						CB12 = new JCheckBox(sx,true);
						Panel.add(CB12);
						break;
					case 12:
						CB13 = new JCheckBox(sx,true);
						Panel.add(CB13);
						break;
					case 13:
						CB14 = new JCheckBox(sx,true);
						Panel.add(CB14);
						break;
					case 14:
						CB15 = new JCheckBox(sx,true);
						Panel.add(CB15);
						break;
					case 15:
						CB16 = new JCheckBox(sx,true);
						Panel.add(CB16);
						break;
					case 16:
						CB17 = new JCheckBox(sx,true);
						Panel.add(CB17);
						break;
					case 17:
						CB18 = new JCheckBox(sx,true);
						Panel.add(CB18);
						break;
					case 18:
						CB19 = new JCheckBox(sx,true);
						Panel.add(CB19);
						break;
					case 19:
						CB20 = new JCheckBox(sx,true);
						Panel.add(CB20);
						break;
					default:
						break;
				}
				
				num++;
				
			}		
			
			// Si no hubiera dependencias, escribimos el típico mensaje
			// "Ninguna"
			if (VDetector.dependenciasM.isEmpty()) {
				Panel.add(new JLabel(Messages.get("vDetector2.lbl_ninguna")));
			}
			
			Panel.add(new JLabel(" "));
		}


		// Añadimos los botones de importar y cerrar
		Container c = new Container();
		// A nested grid keeps the two buttons side by side in one row, importar at column 0 and
		// cerrar at column 1.
		c.setLayout(new GridBagLayout());
		
		GridBagConstraints gbc1 = new GridBagConstraints();
		gbc1.gridx = 0;
		gbc1.gridy = 0;
		gbc1.insets = new Insets(5, 5, 5, 5);
		
		GridBagConstraints gbc2 = new GridBagConstraints();
		gbc2.gridx = 1;
		gbc2.gridy = 0;
		gbc2.insets = new Insets(5, 5, 5, 5);
		
		c.add(BCargar, gbc1);
		c.add(BCerrar,gbc2);		
		
		GridBagConstraints gbc3 = new GridBagConstraints();
		gbc3.gridx = 0;
		gbc3.gridy = 20;
		gbc3.insets = new Insets(5, 5, 5, 5);
		
		add(c, gbc3);
		
	}

	// Definimos el evento que se producirá al pulsar los botones importar 
	// y cerrar (deberán llamar a la función actionPerformed()).
    private void DefinirEventos(){
        BCargar.addActionListener(this);
        // These command strings are the values actionPerformed compares against to decide which
        // button was pressed.
        BCargar.setActionCommand("Cargar");
        
        BCerrar.addActionListener(this);
        BCerrar.setActionCommand("Cerrar");

    }
    
	// Controlamos los eventos que se produzcan al presionar los botones 
	// importar y cerrar
	@Override
	public void actionPerformed(ActionEvent e){

		String comando= e.getActionCommand();
		
		// Si se pulsa importar, importaremos las distintas dependencias
		// seleccionadas con su casilla
		if(comando=="Cargar"){
			
			// Clearing both strings first makes the summary cover only this press; the dialog
			// stays open afterwards, and a second press runs tratar again over the same boxes.
			si = "";
			no = "";
			
			// Slot i is paired with CB(i+1), so tratar receives the same index the box had when it
			// was created; boxes never created stay null and are skipped inside tratar.
			for (int i=0; i<20; i++) {
				
				switch (i) {
					case 0:
						tratar(CB1,i);
						break;
					case 1:
						tratar(CB2,i);
						break;
					case 2:
						tratar(CB3,i);
						break;
					case 3:
						tratar(CB4,i);
						break;
					case 4:
						tratar(CB5,i);
						break;
					case 5:
						tratar(CB6,i);
						break;
					case 6:
						tratar(CB7,i);
						break;
					case 7:
						tratar(CB8,i);
						break;
					case 8:
						tratar(CB9,i);
						break;
					case 9:
						tratar(CB10,i);
						break;
					case 10:
						tratar(CB11,i);
						break;
					case 11:
						tratar(CB12,i);
						break;
					case 12:
						tratar(CB13,i);
						break;
					case 13:
						tratar(CB14,i);
						break;
					case 14:
						tratar(CB15,i);
						break;
					case 15:
						tratar(CB16,i);
						break;
					case 16:
						tratar(CB17,i);
						break;
					case 17:
						tratar(CB18,i);
						break;
					case 18:
						tratar(CB19,i);
						break;
					case 19:
						tratar(CB20,i);
						break;
					default:
						break;
				
				}
				
			}
			
			String s = "";
			
			// Imported and rejected dependencies each get their own heading, and a heading is
			// added only if its list is non-empty; if nothing was ticked the message is an empty
			// string.
			if (si.length() > 0) {
				s = s + Messages.get("vDetector2.msg_importadas");
				s = s + si;			
			}
			
			if (no.length() > 0) {
				s = s + Messages.get("vDetector2.msg_no_importadas");
				s = s + no;
			}

			JOptionPane.showMessageDialog(null,s,Messages.get("vDetector2.titulo_dialogo"),JOptionPane.PLAIN_MESSAGE);

		}
		
		// Si se pulsa cerrar, se cierra sin más
		else if (comando=="Cerrar"){
			dispose();
		}
	}
	
	// Importa al esquema ER la dependencia de la casilla i si está
	// seleccionada y todos sus atributos existen; anota en si/no el resultado
	public void tratar (JCheckBox cb, int i) {

		// Unticked or never-created boxes are ignored and appear in neither list.
		if (cb != null && cb.isSelected()) {
			
			// The slot index splits at the number of functional dependencies shown: below it, i indexes
			// dependencias; at or above it, i - tamagno indexes dependenciasM. With 3 functional
			// dependencies, slot 4 maps to element 1 of dependenciasM.
			int tamagno = (modo < 3) ? VDetector.dependencias.size() : 0;
			
			// Seleccionamos una dependencia funcional
			if (i < tamagno) {
				
				Dependencia d = (Dependencia)VDetector.dependencias.elementAt(i);
				
				Vector x = new Vector();
				Vector y = new Vector();
				
				for (int j=0; j<d.X.size(); j++)
				{
					String n = (String)d.X.elementAt(j);
						
					boolean encontrado = false;
						
					// Each name is matched case-insensitively against the ER attributes in order,
					// stopping at the first match, whose identificador is collected; a name with
					// no match adds nothing.
					for (int k=0; !encontrado && k<Atributo.numeroDeAtributos(); k++)
					{
						Atributo na = (Atributo)Atributo.VerAtributo(k);
						if (na.nombre.equalsIgnoreCase(n))
						{
								x.add(na.identificador);
								encontrado = true;
						}
					}
				}
					
				for (int j=0; j<d.Y.size(); j++)
				{
					String n = (String)d.Y.elementAt(j);
						
					boolean encontrado = false;
						
					for (int k=0; !encontrado && k<Atributo.numeroDeAtributos(); k++)
					{
						Atributo na = (Atributo)Atributo.VerAtributo(k);
						if (na.nombre.equalsIgnoreCase(n))
						{
								y.add(na.identificador);
								encontrado = true;
						}
						}
				}
					
				// Equal sizes show that every name on both sides was resolved. For example, X =
				// {A,B} with only A found gives an x of size 1, so the dependency is listed under
				// no and nothing is added to the schema.
				if (d.X.size() == x.size() && d.Y.size() == y.size())
				{
						Dependencia da = new Dependencia (x,y);
						// AgnadeDependenciaER receives the new dependency built from identifiers,
						// not d, which still holds attribute names.
						Dependencia.AgnadeDependenciaER(da);
						
						new Dependencia(da);

						si = si + "   * " + cb.getText() + "\n";
					}
					else no = no + "   * " + cb.getText() + "\n";
			}
			
			// Seleccionamos una dependencia multivaluada
			else {
				
				// This branch resolves names exactly as the functional branch does, but the result
				// goes through AgnadeDependenciaMER and the constructor that takes true.
				Dependencia d = (Dependencia)VDetector.dependenciasM.elementAt(i - tamagno);

				Vector x = new Vector();
				Vector y = new Vector();
				
				for (int j=0; j<d.X.size(); j++) {
					String n = (String)d.X.elementAt(j);
						
					boolean encontrado = false;
						
					for (int k=0; !encontrado && k<Atributo.numeroDeAtributos(); k++)
					{
						Atributo na = (Atributo)Atributo.VerAtributo(k);
						
						if (na.nombre.equalsIgnoreCase(n))
						{
								x.add(na.identificador);
								encontrado = true;
						}
					}
				}
					
				for (int j=0; j<d.Y.size(); j++)
				{
					String n = (String)d.Y.elementAt(j);
						
					boolean encontrado = false;
						
					for (int k=0; !encontrado && k<Atributo.numeroDeAtributos(); k++)
					{
						Atributo na = (Atributo)Atributo.VerAtributo(k);
										
						if (na.nombre.equalsIgnoreCase(n))
						{
								y.add(na.identificador);
								encontrado = true;
						}
						}
				}
					
				if (d.X.size() == x.size() && d.Y.size() == y.size())
				{
						Dependencia da = new Dependencia (x,y);
						// As above, the dependency added is the one built from identifiers; the
						// check box text still goes into si or no.
						Dependencia.AgnadeDependenciaMER(da);
						
						new Dependencia(da, true);

						si = si + "   * " + cb.getText() + "\n";
					}
					else no = no + "   * " + cb.getText() + "\n";																				
			}			
		}
			
	}
  
}
