/*
 * Edits the drawing-area size and two movement steps held in VPrincipal.Preferencias. The text
 * fields start with the current preference values, and each field's last good value is saved when
 * it gains focus. When it loses focus, an out-of-range or non-numeric entry shows an error and
 * that saved value comes back. The restore button fills in fixed defaults, and the adjust button
 * computes a size from the figures. Nothing reaches the preferences until Aceptar copies the four
 * fields back.
 */
package paneles;

import welbeVan.Figura;
import welbeVan.Messages;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

import ventanas.VPrincipal;

public class PanelConfigDibujo
	extends JPanel implements FocusListener,ActionListener {
	private static final long serialVersionUID = 1L;

	private JTextField Alto;
	private JTextField Ancho;
	private JTextField PasoMoverFigura;
	private JTextField PasoMoverDiagrama;
	private JPanel TamagnoArea;
	private JPanel Parametros;
	private JButton BRestaurar;
	private JButton BAjustar;

    private int Ant1;
    private int Ant2;
    private int Ant3;
    private int Ant4;
    private int Ant5;

    // Valores previos de cada campo, para restaurarlos si la entrada no es valida
    private int AntAncho;
    private int AntAlto;
    private int AntPasoMoverFigura;
    private int AntPasoMoverDiagrama;

    /**
     * The steps run in this order because situarComponentes and definirEventos use the fields and
     * panels that crearElementos creates.
     */
    public PanelConfigDibujo() {
        setLayout(new GridBagLayout());
        crearElementos();
        situarComponentes();
        definirEventos();
    }

    /**
     * Each field and its matching fallback value start from the same preference, so a bad first
     * edit goes back to the stored setting.
     */
    public void crearElementos() {
    	Ancho = new JTextField(""+VPrincipal.Preferencias.tamagnoX);
    	Alto = new JTextField(""+VPrincipal.Preferencias.tamagnoY);
        AntAncho = VPrincipal.Preferencias.tamagnoX;
        AntAlto = VPrincipal.Preferencias.tamagnoY;

    	PasoMoverFigura = new JTextField(""+VPrincipal.Preferencias.pasoMinimo);
    	PasoMoverDiagrama = new JTextField(""+VPrincipal.Preferencias.pasoAlMover);
        AntPasoMoverFigura = VPrincipal.Preferencias.pasoMinimo;
        AntPasoMoverDiagrama = VPrincipal.Preferencias.pasoAlMover;


    	BRestaurar = new JButton(Messages.get("panelConfigDibujo.btn_restaurar"));
    	BAjustar = new JButton(Messages.get("panelConfigDibujo.btn_ajustar"));

    	TamagnoArea = new JPanel();
    	TamagnoArea.setBorder(BorderFactory.createTitledBorder(Messages.get("panelConfigDibujo.panel_area")));
    	Parametros = new JPanel();
    	Parametros.setBorder(BorderFactory.createTitledBorder(Messages.get("panelConfigDibujo.panel_params")));

    }


    /**
     * The size box goes in column 1 row 1 and the parameters box in column 1 row 2. The restore
     * button goes in row 3, spanning two columns, so it stays left-aligned under both boxes.
     */
    private void situarComponentes() {
    	{
    		TamagnoArea.setLayout(new GridBagLayout());
    		Container Tamagno = new Container();
    		// The grid has one row and four cells, holding the width label and field, then the
    		// height label and field, side by side.
    		Tamagno.setLayout(new GridLayout(1, 4));
    		Tamagno.add(new JLabel(Messages.get("vConfigFiguraUML.lbl_ancho")));
    		Tamagno.add(Ancho);
    		Tamagno.add(new JLabel(Messages.get("vConfigFiguraUML.lbl_alto")));
    		Tamagno.add(Alto);

    		GridBagConstraints gbcTamagno1= new GridBagConstraints();
    		gbcTamagno1.gridx = 0; gbcTamagno1.gridy = 0;
            gbcTamagno1.insets= new Insets(5,5,5,5);

            GridBagConstraints gbcTamagno2= new GridBagConstraints();
    		gbcTamagno2.gridx = 1; gbcTamagno2.gridy = 0;
    		gbcTamagno2.insets= new Insets(5,5,5,5);

    		// The size inputs sit in column 0 and the adjust button in column 1 of the same row,
    		// so the button stays next to the fields.
    		TamagnoArea.add(Tamagno, gbcTamagno1);
    		TamagnoArea.add(BAjustar, gbcTamagno2);

    		GridBagConstraints gbcTamagno= new GridBagConstraints();
    		gbcTamagno.gridx = 1; gbcTamagno.gridy = 1;
    		gbcTamagno.anchor = GridBagConstraints.NORTHWEST;
    		gbcTamagno.fill = GridBagConstraints.HORIZONTAL;
    		gbcTamagno.insets= new Insets(5,5,5,5);
    		add(TamagnoArea, gbcTamagno);
    	}

    	{
            // Labels sit in WEST and fields in CENTER, each in a two-row grid, so each label lines
            // up with its field and the fields take the spare width.
            Parametros.setLayout(new BorderLayout());
            Container c1 = new Container();
            c1.setLayout(new GridLayout(2, 1));
            c1.add(new JLabel(Messages.get("panelConfigDibujo.lbl_paso_figura")));
            c1.add(new JLabel(Messages.get("panelConfigDibujo.lbl_paso_diagrama")));

            Container c2 = new Container();
            c2.setLayout(new GridLayout(2, 1));
            c2.add(PasoMoverFigura);
            c2.add(PasoMoverDiagrama);

            Parametros.add(c1, BorderLayout.WEST);
            Parametros.add(c2, BorderLayout.CENTER);

    		GridBagConstraints gbcParametros= new GridBagConstraints();
    		gbcParametros.gridx = 1; gbcParametros.gridy = 2;
    		gbcParametros.anchor = GridBagConstraints.SOUTHWEST;
    		gbcParametros.fill = GridBagConstraints.HORIZONTAL;
    		gbcParametros.insets= new Insets(5,5,5,5);
    		add(Parametros, gbcParametros);
    	}

        GridBagConstraints gbcBoton= new GridBagConstraints();
        gbcBoton.gridx = 0; gbcBoton.gridy = 3;
        gbcBoton.gridwidth = 2;
		gbcBoton.anchor = GridBagConstraints.WEST;
        gbcBoton.insets= new Insets(5,5,5,5);
        add(BRestaurar, gbcBoton);

    }

    /**
     * Integer.parseInt throws NumberFormatException on text that is not an integer. focusLost
     * normally keeps the fields numeric, but values set by ValoresPorDefecto or AjustarTamagno are
     * copied here without the range checks.
     */
    public void Aceptar() {
        VPrincipal.Preferencias.tamagnoX = Integer.parseInt(Ancho.getText());
        VPrincipal.Preferencias.tamagnoY = Integer.parseInt(Alto.getText());

        VPrincipal.Preferencias.pasoMinimo = Integer.parseInt(PasoMoverFigura.getText());
        VPrincipal.Preferencias.pasoAlMover = Integer.parseInt(PasoMoverDiagrama.getText());

    }

    /**
     * The body is empty, so calling it changes nothing.
     */
    public void Activar() {
    }

    /**
     * These values only change the text. The preferences keep their old values until Aceptar runs.
     */
    public void ValoresPorDefecto() {
        Ancho.setText("800");
        Alto.setText("600");
        PasoMoverFigura.setText("15");
        PasoMoverDiagrama.setText("15");
    }

    /**
     * Width and height become the largest x + ancho/2 and y + alto/2 over all figures, using
     * integer division. For example, a figure at x=500 with ancho=101 gives 500+50=550. With no
     * figures, both stay 0. The results are then raised to at least 400 and 300, the minimums used
     * in focusLost. setText fires no focus event, so the upper range checks there are skipped.
     */
    public void AjustarTamagno(){
        int ancho = 0;
        int alto = 0;

        Figura f;
        for (int i=0; i< Figura.numeroDeFiguras(); i++){
            f = (Figura) Figura.VerFigura(i);

            if (f.x + (f.ancho/2) > ancho) ancho = f.x + (f.ancho/2);
            if (f.y + (f.alto/2)  > alto) alto = f.y + (f.alto/2);

        }
        Ancho.setText(""+Math.max(ancho, 400));
        Alto.setText(""+Math.max(alto, 300));
    }

    /**
     * Each field gets a name, and focusGained and focusLost use it to tell the four fields apart,
     * since this panel is the single listener for all of them.
     */
    private void definirEventos(){

		BRestaurar.setActionCommand("Boton");
        BRestaurar.addActionListener(this);
        
        BAjustar.setActionCommand("Ajustar");
        BAjustar.addActionListener(this);
        
		Ancho.addFocusListener(this);
		Alto.addFocusListener(this);
		Ancho.setName("ancho");
		Alto.setName("alto");
		
        PasoMoverFigura.addFocusListener(this);
		PasoMoverDiagrama.addFocusListener(this);
		PasoMoverFigura.setName("PFigura");
		PasoMoverDiagrama.setName("PDiagrama");
		
    }

	@Override
	public void focusLost(FocusEvent e) {
		String campo = ((JTextField) e.getSource()).getName();

		if (campo == "ancho"){
			int valor; 
		    String s= Ancho.getText();
		    try{
		    	valor = Integer.parseInt(s);
				if ( (valor< 400) || (valor> 2000)) {
					JOptionPane.showMessageDialog(null, Messages.get("panelConfigDibujo.error_ancho"), Messages.get("error.titulo"), JOptionPane.ERROR_MESSAGE);
					Ancho.setText(""+AntAncho);
				}
			}catch(Exception ex){
				JOptionPane.showMessageDialog(null, Messages.get("panelConfigDibujo.error_ancho"), Messages.get("error.titulo"), JOptionPane.ERROR_MESSAGE);
				Ancho.setText(""+AntAncho);
			}
		}else{
			if (campo == "alto"){
				int valor; 
			    String s= Alto.getText();
			    try{
			    	valor = Integer.parseInt(s);
					if ( (valor< 300) || (valor> 1500)) {
						JOptionPane.showMessageDialog(null, Messages.get("panelConfigDibujo.error_alto"), Messages.get("error.titulo"), JOptionPane.ERROR_MESSAGE);
						Alto.setText(""+AntAlto);
					}
				}catch(Exception ex){
					JOptionPane.showMessageDialog(null, Messages.get("panelConfigDibujo.error_alto"), Messages.get("error.titulo"), JOptionPane.ERROR_MESSAGE);
					Alto.setText(""+AntAlto);
				}
			}else{
				if (campo == "PFigura"){
					int valor; 
				    String s= PasoMoverFigura.getText();
				    try{
				    	valor = Integer.parseInt(s);
						if ( (valor< 5) || (valor> 300)){
							JOptionPane.showMessageDialog(null, Messages.get("panelConfigDibujo.error_paso_figura"), Messages.get("error.titulo"), JOptionPane.ERROR_MESSAGE);
							PasoMoverFigura.setText(""+AntPasoMoverFigura);
						}
					}catch(Exception ex){
						JOptionPane.showMessageDialog(null, Messages.get("panelConfigDibujo.error_paso_figura"), Messages.get("error.titulo"), JOptionPane.ERROR_MESSAGE);
						PasoMoverFigura.setText(""+AntPasoMoverFigura);
					}
				}else{
					if (campo == "PDiagrama"){
						int valor; 
					    String s= PasoMoverDiagrama.getText();
					    try{
					    	valor = Integer.parseInt(s);
							if ( (valor< 5) || (valor> 50)){
								JOptionPane.showMessageDialog(null, Messages.get("panelConfigDibujo.error_paso_diagrama"), Messages.get("error.titulo"), JOptionPane.ERROR_MESSAGE);
								PasoMoverDiagrama.setText(""+AntPasoMoverDiagrama);
							}	
						}catch(Exception ex){
							JOptionPane.showMessageDialog(null, Messages.get("panelConfigDibujo.error_paso_diagrama"), Messages.get("error.titulo"), JOptionPane.ERROR_MESSAGE);
							PasoMoverDiagrama.setText(""+AntPasoMoverDiagrama);
						}
					}
				}
			}
		}

	}

	@Override
	public void focusGained(FocusEvent e) {
		String campo = ((JTextField) e.getSource()).getName();
		if (campo == "ancho") {
			AntAncho = Integer.parseInt(Ancho.getText());
		}else{
			if (campo == "alto") {
				AntAlto = Integer.parseInt(Alto.getText());
			}else{
				if (campo == "PFigura"){
					AntPasoMoverFigura = Integer.parseInt(PasoMoverFigura.getText());
				}else{
					if (campo == "PDiagrama"){
						AntPasoMoverDiagrama = Integer.parseInt(PasoMoverDiagrama.getText());
					}
				}
			}
		}
	}

	/**
	 * The "Boton" command comes from the restore button and "Ajustar" from the adjust button. Any
	 * other command is ignored.
	 */
	public void actionPerformed(ActionEvent e) {
		String comando = e.getActionCommand();


		if (comando == "Boton"){
			ValoresPorDefecto();
		}else if (comando == "Ajustar") {
			AjustarTamagno();
        }
	}

}
