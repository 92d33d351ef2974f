/*
 * Modal dialog that asks for the cardinality of an entity in a relationship. It takes either a
 * (minimum, maximum) pair or, when razon is true, a single correspondence type. The constructor
 * builds the fields, lays them out, wires Enter, Escape and window closing, then shows the dialog,
 * which blocks until it is disposed. The outcome is written into the shared static
 * PanelDeDibujo.prueba, whose nombre and aux fields carry the two values, so the caller reads that
 * object after the constructor returns. A single space stands for an empty value both on input and
 * on output.
 */
package ventanas;

import welbeVan.Figura;
import welbeVan.Messages;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

import paneles.PanelDeDibujo;

public class VCardinalidades extends JDialog implements KeyListener{
	
	private static final long serialVersionUID = 1L;
	/**
	 * Key codes matching KeyEvent.VK_ESCAPE and KeyEvent.VK_ENTER, compared in keyPressed.
	 */
	private static final int TECLA_ESC= 27;
	private static final int TECLA_ENTER= 10;
	
	private JTextField TFMinimo;
	private JTextField TFMaximo;
	private String Entidad, Relacion;
	private String Min, Max; 
	private String Cardi;
	/**
	 * Chooses the mode: true asks for a correspondence type (1, n or m) in one field, false asks
	 * for a (min, max) pair.
	 */
	private boolean Razon; 
	
	public VCardinalidades(JFrame f, String Ent, String Rel, String minimo, String maximo, String car, boolean razon){
		
		// Modal, so setVisible at the end of the constructor does not return until AccionAceptar
		// or AccionCancelar disposes the dialog.
		super(f, true);
		Entidad = Ent; Relacion= Rel; 
		Min= minimo; Max= maximo;
		Cardi = car;
		Razon= razon;
		
		this.setSize(650,60);
		this.setEnabled(true);
		this.setTitle(Messages.get("vCardinalidades.titulo"));
		this.setLocationRelativeTo(null);
		// Closing by the window button goes through ManejadorVentana to AccionCancelar.
		this.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
		this.setResizable(false);
		
		// Fields must exist before layout and listener wiring touch them, so this order is
		// required.
		CrearElementos();
		PosicionarElementos();
		DefinirEventos();
		
		this.setVisible(true);
	}
	
	private void CrearElementos(){

		TFMinimo= new JTextField();
		TFMinimo.setText(Min);
		TFMaximo= new JTextField();
		// In correspondence mode the maximum field shows the current type car rather than maximo.
		if(Razon)
			TFMaximo.setText(Cardi);
		else
			TFMaximo.setText(Max);
		// A single space is how an empty value is stored, so it is shown as an empty field for
		// editing.
		if(TFMinimo.getText().equals(" "))
			TFMinimo.setText("");
		if(TFMaximo.getText().equals(" "))
			TFMaximo.setText("");
	}
	
	private void PosicionarElementos(){
		
		GridBagConstraints gbcTitulo= new GridBagConstraints();
		gbcTitulo.gridx=0;  gbcTitulo.gridy=0;  gbcTitulo.gridwidth=4;
		gbcTitulo.insets= new Insets(5,5,5,5);
		
		GridBagConstraints gbc1= new GridBagConstraints();
		gbc1.gridx=4; gbc1.gridy=0;
		gbc1.insets= new Insets(5,5,5,5);
		
		GridBagConstraints gbcTFMinimo= new GridBagConstraints();
		gbcTFMinimo.gridx=5; gbcTFMinimo.gridy=0;
		gbcTFMinimo.ipadx=15;
		gbcTFMinimo.insets= new Insets(5,5,5,5);
		
		GridBagConstraints gbc2= new GridBagConstraints();
		gbc2.gridx=6; gbc2.gridy=0;
		gbc2.insets= new Insets(5,5,5,5);
		
		GridBagConstraints gbcTFMaximo= new GridBagConstraints();
		gbcTFMaximo.gridx=7; gbcTFMaximo.gridy=0;
		gbcTFMaximo.ipadx=15;
		gbcTFMaximo.insets= new Insets(5,5,5,5);
		
		GridBagConstraints gbc3= new GridBagConstraints();
		gbc3.gridx=8; gbc3.gridy=0;
		gbc3.insets= new Insets(5,5,5,5);
		
		this.setLayout(new GridBagLayout());
		
		if(Razon){
			JLabel label= new JLabel(Messages.get("vCardinalidades.lbl_tipo_corr") + Entidad + Messages.get("vCardinalidades.lbl_en_inter") + Relacion + Messages.get("vCardinalidades.lbl_dos_ptos"));
			label.setFont(VPrincipal.Fuente);
			this.add(label, gbcTitulo);
			// Only the maximum field is shown, placed in the first field slot; the minimum field
			// is created but not added.
			this.add(TFMaximo, gbcTFMinimo);
		}
		else{
			JLabel label= new JLabel(Messages.get("vCardinalidades.lbl_card_minmax") + Entidad + Messages.get("vCardinalidades.lbl_en_inter") + Relacion + Messages.get("vCardinalidades.lbl_dos_ptos"));
			label.setFont(VPrincipal.Fuente);
			this.add(label, gbcTitulo);
			this.add(new JLabel("("), gbc1);
			this.add(TFMinimo, gbcTFMinimo);
			this.add(new JLabel(","), gbc2);
			this.add(TFMaximo, gbcTFMaximo);
			this.add(new JLabel(")"), gbc3);
		}
		
		TFMinimo.setName("minimo");
		TFMaximo.setName("maximo");
	}
	
	private void DefinirEventos(){
		this.addWindowListener(new ManejadorVentana());
		TFMinimo.addKeyListener(this);
		TFMaximo.addKeyListener(this);
	}
	
	public class ManejadorVentana extends WindowAdapter{
		public void windowClosing(WindowEvent e){
			AccionCancelar();
		}
	}
	
	/**
	 * Validates the entries and disposes the dialog only if they pass; otherwise it shows an error
	 * and keeps the dialog open for another try.
	 */
	private void AccionAceptar(){
		// Empty fields become a single space, the stored form of an empty value, before being
		// copied into prueba.
		if(TFMinimo.getText().equals(""))
			TFMinimo.setText(" ");
		if(TFMaximo.getText().equals(""))
			TFMaximo.setText(" ");
		
		// The result is handed back to the drawing panel through PanelDeDibujo.prueba
		if(PanelDeDibujo.prueba== null)
			PanelDeDibujo.prueba= new Figura(6);
		// Both texts are copied before validation, so prueba holds the last submission when the
		// dialog finally closes.
		PanelDeDibujo.prueba.nombre= TFMinimo.getText();
		PanelDeDibujo.prueba.aux= TFMaximo.getText();
		
		if(Razon){
			// Accepts exactly 1, or n or m in any case; on success nombre is forced to "0" and aux
			// keeps the type. A blank field arrives as " ", fails this test and is cleared again
			// for editing.
			if(TFMaximo.getText().equals("1") || TFMaximo.getText().equalsIgnoreCase("n") || TFMaximo.getText().equalsIgnoreCase("m")){
				PanelDeDibujo.prueba.nombre= "0";
				this.dispose();
			}
			else{
				JOptionPane.showMessageDialog(null, Messages.get("vCardinalidades.error.tipo_corr") , Messages.get("vCardinalidades.titulo.tipo_incorrecto"), JOptionPane.ERROR_MESSAGE);
				if(TFMaximo.getText().equals(" "))
					TFMaximo.setText("");
			}
		}
		else{
			int min=0;
			// -1 marks an unbounded maximum, written as n or m in any case, and skips the max < 1
			// check.
			int max= -1;
			// Tells the catch block which parse failed: false means the minimum text was not an
			// integer.
			boolean minCorrecto= false;;
			try{
				// A blank minimum is " " here, which Integer.parseInt rejects, so a minimum error
				// is shown. Example: (0,n) gives min 0 and max -1 and closes; (2,0) parses but
				// fails max < 1; (1,x) throws after minCorrecto is set and reports a maximum
				// error.
				min= Integer.parseInt(TFMinimo.getText());
				minCorrecto=true;
				String s= TFMaximo.getText();
				if(!s.equalsIgnoreCase("n") && !s.equalsIgnoreCase("m"))
					max= Integer.parseInt(s);
				if (min<0){
					JOptionPane.showMessageDialog(null, Messages.get("vCardinalidades.error.card_min") , Messages.get("vCardinalidades.titulo.card_min_inc"), JOptionPane.ERROR_MESSAGE);
					if(TFMinimo.getText().equals(" ")) TFMinimo.setText("");
					if(TFMaximo.getText().equals(" ")) TFMaximo.setText("");
				}
				else if(max!=-1 && (max<1 || max<min)){
					JOptionPane.showMessageDialog(null, Messages.get("vCardinalidades.error.card_max") , Messages.get("vCardinalidades.titulo.card_max_inc"), JOptionPane.ERROR_MESSAGE);
					if(TFMaximo.getText().equals(" ")) TFMaximo.setText("");
					if(TFMinimo.getText().equals(" ")) TFMinimo.setText("");
				}
				else
					this.dispose();
			}
			catch(Exception E){
				if(!minCorrecto){
					JOptionPane.showMessageDialog(null, Messages.get("vCardinalidades.error.card_min") , Messages.get("vCardinalidades.titulo.card_min_inc"), JOptionPane.ERROR_MESSAGE);
					if(TFMinimo.getText().equals(" ")) TFMinimo.setText("");
					if(TFMaximo.getText().equals(" ")) TFMaximo.setText("");
				}
				else{
					JOptionPane.showMessageDialog(null, Messages.get("vCardinalidades.error.card_max") , Messages.get("vCardinalidades.titulo.card_max_inc"), JOptionPane.ERROR_MESSAGE);
					if(TFMaximo.getText().equals(" ")) TFMaximo.setText("");
					if(TFMinimo.getText().equals(" ")) TFMinimo.setText("");
				}
			}
		}
	}
	
	/**
	 * Leaves prueba null, so the caller keeps the cardinality it had, then closes.
	 */
	private void AccionCancelar(){
		PanelDeDibujo.prueba= null;
		this.dispose();
	}
	
    /**
     * Both text fields share this listener, so Enter or Escape in either field accepts or cancels.
     */
    public void keyPressed(KeyEvent e){
    	int codigo= e.getKeyCode();
    	if(codigo== TECLA_ENTER)
    		AccionAceptar();
    	if(codigo== TECLA_ESC)
    		AccionCancelar();
    	
    }
    public void keyReleased(KeyEvent ke) {}
    public void keyTyped(KeyEvent ke) {}
}
