/*
 * Non-modal dialog, owned by the main window, that reports errors grouped by sheet. The caller
 * passes one HojaErrores per sheet. crearUI first totals the errors and the failing sheets for a
 * coloured summary line. It then stacks one panel per sheet: green with a single OK line when the
 * sheet's list is empty, red with one wrapped line per error otherwise. The panels sit in a
 * vertical-only scroll pane above a Close button that disposes the dialog, and the window height
 * grows with the number of sheets and errors, up to a limit set by the main window's height.
 */
package ventanas;

import welbeVan.Messages;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class VErrores extends JDialog {

    private static final long serialVersionUID = 1L;

    // Fuentes y colores del panel de errores
    private static final Font FONT_TITULO = new Font("Segoe UI", Font.BOLD, 14);
    private static final Font FONT_HOJA = new Font("Segoe UI", Font.BOLD, 12);
    private static final Font FONT_ERROR = new Font("Segoe UI", Font.PLAIN, 12);
    private static final Font FONT_OK = new Font("Segoe UI", Font.PLAIN, 12);
    private static final Font FONT_BOTON = new Font("Segoe UI", Font.PLAIN, 12);

    private static final Color COLOR_ERROR = new Color(200, 30, 30);
    private static final Color COLOR_OK = new Color(30, 140, 30);
    private static final Color COLOR_HOJA_OK_BG = new Color(240, 250, 240);
    private static final Color COLOR_HOJA_ERR_BG = new Color(255, 243, 243);
    private static final Color COLOR_BG = new Color(250, 250, 252);

    public static class HojaErrores {

        public String nombreHoja;
        /**
         * Raw Vector whose elements are cast to String when displayed, so it must hold only
         * strings.
         */
        public Vector errores;

        public HojaErrores(String nombreHoja, Vector errores) {
            this.nombreHoja = nombreHoja;
            // A null list becomes empty, so the sheet is shown as OK and later size and isEmpty
            // calls never meet null.
            this.errores = (errores != null) ? errores : new Vector();
        }
    }

    public VErrores(String titulo, ArrayList<HojaErrores> resultados) {
        // false makes the dialog non-modal, so the constructor returns right after showing it.
        super(VPrincipal.ventana, titulo, false);
        crearUI(resultados);
    }

    private void crearUI(ArrayList<HojaErrores> resultados) {
        // Upper bound for the dialog height: the main window height minus 50, or 600 when there is
        // no main window.
        int maxHeight = VPrincipal.ventana != null ? VPrincipal.ventana.getHeight() - 50 : 600;
        setMinimumSize(new Dimension(480, 220));

        //Panel principal con scroll
        JPanel contentPanel = new JPanel();
        contentPanel.setLayout(new BoxLayout(contentPanel, BoxLayout.Y_AXIS));
        contentPanel.setBorder(BorderFactory.createEmptyBorder(12, 16, 8, 16));
        contentPanel.setBackground(COLOR_BG);

        //Contar errores totales y hojas con error/ok
        int totalErrores = 0;
        int hojasConError = 0;
        for (int i = 0; i < resultados.size(); i++) {
            HojaErrores h = resultados.get(i);
            totalErrores += h.errores.size();
            if (!h.errores.isEmpty()) {
                hojasConError++;
            }
        }

        //Cabecera
        JPanel headerPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
        headerPanel.setBackground(COLOR_BG);
        headerPanel.setAlignmentX(Component.LEFT_ALIGNMENT);

        JLabel lblResumen;
        if (totalErrores == 0) {
            lblResumen = new JLabel(Messages.get("verrores.sin_errores"));
            lblResumen.setForeground(COLOR_OK);
        } else {
            // Plural suffixes are added only when a count is not 1; e.g. 3 errors in 1 sheet puts
            // the suffix on the error word but not on the sheet word.
            String msg = totalErrores + " " + Messages.get("verrores.error") + (totalErrores != 1 ? Messages.get("verrores.es") : "") + " " + Messages.get("verrores.en") + " " + hojasConError + " " + Messages.get("verrores.hoja") + (hojasConError != 1 ? Messages.get("verrores.s") : "");
            lblResumen = new JLabel(msg);
            lblResumen.setForeground(COLOR_ERROR);
        }
        lblResumen.setFont(FONT_TITULO);
        headerPanel.add(lblResumen);
        contentPanel.add(headerPanel);
        contentPanel.add(Box.createVerticalStrut(12));

        // Panel por hoja
        for (int idx = 0; idx < resultados.size(); idx++) {
            HojaErrores hoja = resultados.get(idx);
            boolean ok = hoja.errores.isEmpty();

            // Single-column grid: row 0 holds the sheet name, and rows 1 onward hold the OK line
            // or one line per error.
            JPanel hojaPanel = new JPanel(new GridBagLayout());
            hojaPanel.setAlignmentX(Component.LEFT_ALIGNMENT);
            GridBagConstraints gbc = new GridBagConstraints();
            gbc.gridx = 0;
            gbc.anchor = GridBagConstraints.WEST;
            gbc.fill = GridBagConstraints.HORIZONTAL;
            gbc.weightx = 1.0;
            gbc.insets = new Insets(0, 0, 2, 0);

            if (ok) {
                hojaPanel.setBackground(COLOR_HOJA_OK_BG);
                hojaPanel.setBorder(BorderFactory.createCompoundBorder(
                        BorderFactory.createMatteBorder(0, 4, 0, 0, COLOR_OK),
                        BorderFactory.createEmptyBorder(8, 12, 8, 12)
                ));
            } else {
                hojaPanel.setBackground(COLOR_HOJA_ERR_BG);
                hojaPanel.setBorder(BorderFactory.createCompoundBorder(
                        BorderFactory.createMatteBorder(0, 4, 0, 0, COLOR_ERROR),
                        BorderFactory.createEmptyBorder(8, 12, 8, 12)
                ));
            }

            gbc.gridy = 0;
            JLabel lblHoja = new JLabel(hoja.nombreHoja);
            lblHoja.setFont(FONT_HOJA);
            lblHoja.setForeground(ok ? COLOR_OK : COLOR_ERROR);
            hojaPanel.add(lblHoja, gbc);

            if (ok) {
                gbc.gridy = 1;
                JLabel lblOk = new JLabel(Messages.get("verrores.ok"));
                lblOk.setFont(FONT_OK);
                lblOk.setForeground(COLOR_OK);
                hojaPanel.add(lblOk, gbc);
            } else {
                for (int i = 0; i < hoja.errores.size(); i++) {
                    gbc.gridy = i + 1;
                    String err = (String) hoja.errores.get(i);
                    // HTML with a fixed 390px width makes long messages wrap inside the label; the
                    // text is escaped first so characters like < in a message show literally.
                    JLabel lblErr = new JLabel("<html><div style='width:390px; color:#c81e1e;'>X  " + escapeHtml(err) + "</div></html>");
                    lblErr.setFont(FONT_ERROR);
                    hojaPanel.add(lblErr, gbc);
                }
            }

            // Caps the height at the panel's preferred height so the vertical BoxLayout does not
            // stretch sheet panels to fill spare space, while the width may still grow.
            hojaPanel.setMaximumSize(new Dimension(Integer.MAX_VALUE, hojaPanel.getPreferredSize().height + 4));
            contentPanel.add(hojaPanel);
            contentPanel.add(Box.createVerticalStrut(6));
        }

        //Scrollpane
        JScrollPane scroll = new JScrollPane(contentPanel,
                JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
                JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        scroll.setBorder(BorderFactory.createEmptyBorder());
        // Scrolls 16 pixels per wheel or arrow step; horizontal scrolling is off because error
        // lines wrap at a fixed width.
        scroll.getVerticalScrollBar().setUnitIncrement(16);

        //Panel inferior con boton Cerrar
        JPanel bottomPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT, 8, 6));
        bottomPanel.setBackground(COLOR_BG);

        JButton btnCerrar = new JButton(Messages.get("boton.cerrar"));
        btnCerrar.setFont(FONT_BOTON);
        btnCerrar.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                dispose();
            }
        });
        bottomPanel.add(btnCerrar);

        //Ensamblar
        setLayout(new BorderLayout());
        add(scroll, BorderLayout.CENTER);
        add(bottomPanel, BorderLayout.SOUTH);

        //Tamaño: ajustar al maximo de altura de la ventana principal
        int prefH = Math.min(240 + resultados.size() * 80 + totalErrores * 32, maxHeight);
        // Width is fixed at 540, and the height is never below 280, even when maxHeight is
        // smaller.
        setSize(540, Math.max(280, prefH));
        setLocationRelativeTo(VPrincipal.ventana);
        setResizable(true);
        setVisible(true);
    }

    //Helper: escapa caracteres HTML basicos para evitar romper el HTML inyectado
    private static String escapeHtml(String s) {
        // The ampersand is replaced first so that the & in entities added by the later
        // replacements is not escaped again; a<b&c becomes a&lt;b&amp;c.
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
