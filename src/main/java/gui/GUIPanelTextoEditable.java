/*
 * Wraps an editable text area in a scroll pane whose content callers can fill, clear, read back
 * and test for emptiness. The constructor flag sets only its enabled state.
 */
package gui;

import java.awt.Font;

import javax.swing.JScrollPane;
import javax.swing.JTextArea;

public class GUIPanelTextoEditable extends JScrollPane{

	private static final long serialVersionUID = 1L;

	private JTextArea PTexto=new JTextArea(5,30);

	public GUIPanelTextoEditable(Boolean activo)
	{
		super();
		setViewportView(PTexto);
		PTexto.setEnabled(activo);
		PTexto.setEditable(true);
		PTexto.setFont(new Font("Courier",Font.PLAIN,12));
	}
	
	public void BorrarPanel()
	{
		PTexto.setText("");
	}
	
	public void AgnadeTexto(String s)
	{
		PTexto.append(s);
	}
	
	public String VerTexto(){
		return PTexto.getText();
	}
	public boolean EstaVacio(){
		// Empty means no characters at all; text of only spaces or newlines counts as content.
		return PTexto.getText().equals("");
	}
}
