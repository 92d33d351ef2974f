/*
 * Shows a modal dialog that links the key passed in (clave, belonging to figura) with a key picked
 * from another figure. The figure combo drives the flow. Picking a figure fills the static
 * figuraSeleccionada and rebuilds the key combo through recargarClaves. The create-figure entry
 * opens VCrearFigura and then recargarFiguras. AccionAsignar checks both picks and the two
 * domains, adds a restriction on whichever key is foreign, adds a connector between the figures
 * and marks PanelDeEstrella.cambios. Cancel, Esc and closing the window all go through
 * AccionTerminar.
 */
package ventanas;

import gui.GUISeleccionClave;
import gui.GUISeleccionFigura;

import welbeVan.Clave;
import welbeVan.ConectorEstrella;
import welbeVan.DimensionDegenerada;
import welbeVan.Figura;
import welbeVan.Messages;

import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

import paneles.PanelDeEstrella;

public class VCrearCorrespondenciaFigura extends JDialog implements ActionListener, KeyListener {
	
	
	private static final long serialVersionUID = 1L;
	/**
	 * These equal KeyEvent.VK_ENTER and VK_ESCAPE, the codes keyPressed compares against.
	 */
	private static final int TECLA_ENTER = 10,
							 TECLA_ESC = 27;
	
	
	/**
	 * figura and clave are the starting side of the link; clave's name fills both panel labels and
	 * its domain must match the chosen key's domain.
	 */
	private Figura figura;
	private Clave clave;
	
	private JPanel PFiguras,
				   PClaves;
	private JButton BTerminar,
					BAsignar;
	
	private GUISeleccionFigura selecFigura;
	private GUISeleccionClave selecClave;
	
	/**
	 * Static, so the value is shared by every instance; it is written by the figure combo and
	 * recargarFiguras, and read by recargarClaves, the key combo and AccionAsignar.
	 */
	public static Figura figuraSeleccionada;
	public Clave claveSeleccionada;
	
	/**
	 * Holds the figure combo's item count from just before VCrearFigura opens, so recargarFiguras
	 * can tell whether a figure was added.
	 */
	private int numFigAnt;
	
	
	
	/**
	 * The order is needed: widgets must exist before they are laid out and wired. Because the
	 * dialog is modal, setVisible blocks, so the constructor returns only after dispose.
	 */
	public VCrearCorrespondenciaFigura(JFrame owner, Figura figuraInicial, Clave claveInicial) {
		super(owner, true);
		
		figura = figuraInicial;
		clave = claveInicial;
		
		setSize(280, 250);
		setEnabled(true);
		setTitle(Messages.get("vCrearCorrespondencia.titulo"));
		setLocationRelativeTo(null);
		
		CrearElementos();
		PosicionarElementos();

		DefinirEventos();

		setVisible(true);
	}
	
	private void CrearElementos() {
		
		PFiguras = new JPanel();
		PFiguras.setBorder(BorderFactory.createTitledBorder(Messages.get("vCrearCorrespondencia.panel_figuras")));
		PClaves = new JPanel();
		PClaves.setBorder(BorderFactory.createTitledBorder(Messages.get("vCrearCorrespondencia.panel_claves")));
		
		// Only the figure combo is built here; selecClave is created later by recargarClaves, and
		// PClaves stays empty until a figure is picked.
		selecFigura = new GUISeleccionFigura(figura);
		
		BTerminar = new JButton(Messages.get("boton.cancelar"));
		BAsignar = new JButton(Messages.get("boton.asignar"));

	}
	
	private void PosicionarElementos() {
		
		// The grid uses row 0 for figures, row 1 for keys (added by recargarClaves) and row 2 for
		// the buttons.
		setLayout(new GridBagLayout()); 
		
		PFiguras.setLayout(new GridLayout(2, 1));
		PFiguras.add(new JLabel(Messages.get("vCrearCorrespondencia.lbl_figura", clave.nombre())));
		PFiguras.add(selecFigura);
		GridBagConstraints gbcFiguras = new GridBagConstraints();
	    gbcFiguras.gridx = 0;
	    gbcFiguras.gridy = 0;
	    gbcFiguras.anchor = GridBagConstraints.WEST;
	    gbcFiguras.fill = GridBagConstraints.HORIZONTAL;
	    gbcFiguras.insets = new Insets(5, 5, 5, 5);
	    
	    // The same cell constraints centre each button inside its own GridBagLayout container, so
	    // the two buttons sit centred in the two halves of a 1x2 grid.
	    GridBagConstraints gbcBoton = new GridBagConstraints();
	    gbcBoton.gridx = 0;
	    gbcBoton.gridy = 0;
	    gbcBoton.insets = new Insets(5, 5, 5, 5);
	    
	    add(PFiguras, gbcFiguras);
		
		Container panelBotones = new Container();
	    panelBotones.setLayout(new GridLayout(1, 2));
	    
	    Container panelAsignar = new Container();
	    panelAsignar.setLayout(new GridBagLayout());
	    panelAsignar.add(BAsignar, gbcBoton);
	    
	    Container panelTerminar = new Container();
	    panelTerminar.setLayout(new GridBagLayout());
	    panelTerminar.add(BTerminar, gbcBoton);
	    
	    panelBotones.add(panelAsignar);
	    panelBotones.add(panelTerminar);
	    
	    GridBagConstraints gbcBotones = new GridBagConstraints();
	    gbcBotones.gridx = 0;
	    gbcBotones.gridy = 2;
	    gbcBotones.anchor = GridBagConstraints.WEST;
	    gbcBotones.fill = GridBagConstraints.HORIZONTAL;
	    gbcBotones.insets = new Insets(5, 5, 5, 5);
	    
	    add(panelBotones, gbcBotones);

	}

	private void DefinirEventos() {

		addWindowListener(new ManejadorVentana());

		BTerminar.addActionListener(this);
		BTerminar.setActionCommand("Terminar");
		BAsignar.addActionListener(this);
		BAsignar.setActionCommand("Asignar");
		selecFigura.addActionListener(this);
		selecFigura.setActionCommand("Figura");
		selecFigura.addKeyListener(this);
		
	}
	
	/**
	 * Rebuilds the figure combo so a figure just made in VCrearFigura appears. It does not rebuild
	 * the key combo.
	 */
	public void recargarFiguras() {
		
		PFiguras.removeAll();	
		
		selecFigura = new GUISeleccionFigura(figura);
		
		selecFigura.addActionListener(this);
		selecFigura.setActionCommand("Figura");
		selecFigura.addKeyListener(this);
		
		// The new figure is taken to be the last entry. Example: numFigAnt was 5 and the combo now
		// has 6 items, so index 5 is selected and becomes figuraSeleccionada.
		if (numFigAnt != selecFigura.getItemCount()) { 
			numFigAnt = selecFigura.getItemCount();
			selecFigura.SeleccionarElemento(selecFigura.getItemCount()-1);
			figuraSeleccionada = selecFigura.FiguraSeleccionada();
		}
		
		PFiguras.setLayout(new GridLayout(2, 1));
		PFiguras.add(new JLabel(Messages.get("vCrearCorrespondencia.lbl_figura", clave.nombre())));
		PFiguras.add(selecFigura);
		GridBagConstraints gbcFiguras = new GridBagConstraints();
	    gbcFiguras.gridx = 0;
	    gbcFiguras.gridy = 0;
	    gbcFiguras.anchor = GridBagConstraints.WEST;
	    gbcFiguras.fill = GridBagConstraints.HORIZONTAL;
	    gbcFiguras.insets = new Insets(5, 5, 5, 5);
	    
	    GridBagConstraints gbcBoton = new GridBagConstraints();
	    gbcBoton.gridx = 0;
	    gbcBoton.gridy = 0;
	    gbcBoton.insets = new Insets(5, 5, 5, 5);
		
	    add(PFiguras, gbcFiguras);
		
		setVisible(true);
		
	}
	
	/**
	 * The new key combo lists keys of figuraSeleccionada filtered by clave.tipo(). Listeners are
	 * attached only after it is placed in row 1.
	 */
	public void recargarClaves() {

		selecClave = new GUISeleccionClave(figuraSeleccionada, clave.tipo());

		GridBagConstraints gbcClaves = new GridBagConstraints();
		gbcClaves.gridx = 0;
		gbcClaves.gridy = 1;
		gbcClaves.anchor = GridBagConstraints.WEST;
		gbcClaves.fill = GridBagConstraints.HORIZONTAL;
		gbcClaves.insets = new Insets(5, 5, 5, 5);
		PClaves.removeAll();
		PClaves.setLayout(new GridLayout(2, 1));
	    PClaves.add(new JLabel(Messages.get("vCrearCorrespondencia.lbl_clave", clave.nombre())));
	    PClaves.add(selecClave);
		
		add(PClaves, gbcClaves);

		selecClave.addActionListener(this);
		selecClave.setActionCommand("Clave");
		selecClave.addKeyListener(this);
		
		setVisible(true);
		
	}
	

	/**
	 * Closing the window acts exactly like the cancel button.
	 */
	public class ManejadorVentana extends WindowAdapter {
		
		public ManejadorVentana() {}
		
		public void windowClosing(WindowEvent e){ 
			AccionTerminar();
		}
		
	}
	
	/**
	 * In both combos index 0 is the clear entry and index 1 the create entry, so only indices
	 * above 1 count as a real choice. Two different figures that both have tipoFigura 10 are
	 * refused.
	 */
	private void AccionAsignar() {
		int indiceF = selecFigura.getSelectedIndex();
				
		if (indiceF > 1) {
			
			if ((figura != figuraSeleccionada) && (figura.tipoFigura() == Figura.TABLA_HECHOS) && (figuraSeleccionada.tipoFigura() == Figura.TABLA_HECHOS)) {
				error(Messages.get("estrella.error.fact_fact"));
			} else {
			
				int indiceC = selecClave.getSelectedIndex();
				
				if (indiceC > 1) {
					
					// Domains are compared after trimming and ignoring case, so " Int" matches
					// "INT".
					if (clave.dominio().trim().equalsIgnoreCase(claveSeleccionada.dominio().trim())) {
						Clave claveForanea;
						Figura figuraReferenciada;
						Clave claveReferenciada;
						// Picks the foreign side. If only the original key has tipo 0, the
						// selected key becomes foreign and references figura; in every other case
						// the original key is foreign and references figuraSeleccionada.
						if (clave.tipo() == Clave.CLAVE_PRIMARIA && claveSeleccionada.tipo() != Clave.CLAVE_PRIMARIA) {
							claveForanea = claveSeleccionada;
							figuraReferenciada = figura;
							claveReferenciada = clave;
						} else if (claveSeleccionada.tipo() == Clave.CLAVE_PRIMARIA && clave.tipo() != Clave.CLAVE_PRIMARIA){
							claveForanea = clave;
							figuraReferenciada = figuraSeleccionada;
							claveReferenciada = claveSeleccionada;
						} else {
							claveForanea = clave;
							figuraReferenciada = figuraSeleccionada;
							claveReferenciada = claveSeleccionada;
						}
						// The restriction is not added a second time if it already exists.
						if (!claveForanea.estaEnRestriccion(figuraReferenciada, claveReferenciada)) {
							claveForanea.agregarRestriccion(figuraReferenciada,claveReferenciada);
						}
						
						// The connector always runs from the selected figure to figura with an
						// empty vector, whichever key turned out foreign.
						ConectorEstrella.AgnadeConector(figuraSeleccionada.identificador(), figura.identificador(), new Vector(), claveSeleccionada.nombre(), clave.nombre());
						dispose();
						PanelDeEstrella.cambios = true;
					} 
						else
							error(Messages.get("vCrearCorrespondencia.error_mismo_dominio"));
				} 
					else
						error(Messages.get("vCrearCorrespondencia.error_sel_clave"));
			}
		} 
			else
				error(Messages.get("vCrearCorrespondencia.error_sel_figura"));
	}
	
	/**
	 * Shared exit for cancel, Esc and window close; it clears PanelDeEstrella.prueba before
	 * disposing.
	 */
	private void AccionTerminar() {
		
		PanelDeEstrella.prueba = null;
		dispose();
								
	}
	
	public void actionPerformed(ActionEvent e) {
		
		String comando = e.getActionCommand();
		
		if (comando == "Asignar") AccionAsignar();
		else if (comando == "Terminar") {
			AccionTerminar();
		} else if (comando == "Figura"){
			// Index 0 clears the selection, index 1 creates a figure, and higher indices select an
			// existing figure and load its keys.
			int indice = selecFigura.getSelectedIndex();
			if (indice != 0){
				if (indice == 1) {
					numFigAnt = selecFigura.getItemCount();
					new VCrearFigura(null);
					recargarFiguras();
				}
				else{
					figuraSeleccionada = selecFigura.FiguraSeleccionada();
					recargarClaves();
				}
			} else {
				PClaves.removeAll();
				figuraSeleccionada = null;
				claveSeleccionada = null;
				setVisible(true);
			}
		} else if (comando == "Clave"){
			int indice = selecClave.getSelectedIndex();
			if (indice != 0){
				if (indice == 1) {
					// A new key may be created when the preference allows several, when a tipo 11
					// figure has no primary key yet, or when the figure is tipo 10. It is created
					// with this key's domain. The combo is rebuilt in every case.
					if((VPrincipal.Preferencias.variasPKTDimension) || ((figuraSeleccionada.tipo == Figura.TABLA_DIMENSIONES) && !figuraSeleccionada.hayClavePrimaria) || (figuraSeleccionada.tipo == Figura.TABLA_HECHOS)){
						new VCrearClave(null, figuraSeleccionada, false, this.clave.dominio());
					} else if(figuraSeleccionada.tipo == Figura.TABLA_DIMENSIONES && figuraSeleccionada.hayClavePrimaria) {
						error(Messages.get("vCrearCorrespondencia.error_no_mas_pk"));
					}
					recargarClaves();
				} else if (indice > 1) {
					// The name is looked up among the figure's keys first, then among its
					// degenerate entries flagged as primary. A match there becomes a new Clave of
					// tipo 0 with that entry's domain.
					String s = selecClave.ElementoSeleccionado();
					claveSeleccionada = figuraSeleccionada.VerClaveNombre(s);
					
					if (claveSeleccionada == null) {
						for (int i=0; i<figuraSeleccionada.NumeroDD(); i++) {
							DimensionDegenerada dd = (DimensionDegenerada) figuraSeleccionada.VerDD(i);
							if (dd.esClavePrimaria() && dd.nombre().equals(s)) {
								claveSeleccionada = new Clave(dd.nombre(), 0, dd.dominio());
								break;
							}
						}
					}
				}
			}
			else {
				claveSeleccionada = null;
			}
		}
	}
	
	/**
	 * Only the combos register this listener, so Enter and Esc act only while a combo has focus.
	 */
	public void keyPressed(KeyEvent e) { 
		int codigo = e.getKeyCode();
		if (codigo == TECLA_ENTER)
			AccionAsignar();
		else if (codigo == TECLA_ESC)
			AccionTerminar();
	}

	public void keyReleased(KeyEvent e) {
	}

	public void keyTyped(KeyEvent e) { }
	
	
	/**
	 * The dialog has no parent, so it is centred on the screen rather than on this window.
	 */
	public void error(String s) {
		JOptionPane.showMessageDialog (null, s, Messages.get("error.titulo"), JOptionPane.ERROR_MESSAGE);
	}

}
