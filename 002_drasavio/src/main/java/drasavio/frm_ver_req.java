/*
 * Builds a fixed-layout window with a Start button and seven check boxes in two columns, a
 * Back/Next panel, and a status label. Start runs the Java_install checks in a fixed order. esito
 * turns each outcome into a tick by combining the check's own result with Java_install.err_code,
 * and it writes a failure message into lab_info. Start also sets Java_install.fl_install_mdac for
 * the install step. Back leads to frm_main.f_p_u and Next to frm_main.f_i, and frm_main.f_m must
 * already exist when the form is built.
 */
package drasavio;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Label;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.Border;

/**
 * The requirements form: Start runs the checks of Java_install and ticks each box whose check
 * passes. It reports and does not block: Next is enabled once the checks have run.
 */
public class frm_ver_req extends JFrame {

  /**
   * The fields are public so other code can caption them. InstallerTest reads the check boxes
   * directly after Start.
   */
  public JLabel lab_ver_req = new JLabel();
  public JButton pbn_start = new JButton();
  public JCheckBox ck_hd = new JCheckBox();
  public JCheckBox ck_os = new JCheckBox();
  public JCheckBox ck_ram = new JCheckBox();
  public JCheckBox ck_office = new JCheckBox();
  public JCheckBox ck_explorer_vs = new JCheckBox();
  public JCheckBox ck_temp = new JCheckBox();
  public JCheckBox ck_start_w98 = new JCheckBox();
  public JButton pbn_next = new JButton();
  public JButton pbn_back = new JButton();
  public Label lab_info = new Label();
  private JPanel jPanel1 = new JPanel();
  private JPanel jPanel2 = new JPanel();
  private Border border1;
  private Border border2;

  public frm_ver_req() {
    try {
      jbInit();
    }
    catch(Exception e) {
      e.printStackTrace();
    }
  }
  private void jbInit() throws Exception {
    border1 = BorderFactory.createEtchedBorder(Color.white,new Color(148, 145, 140));
    // With a null layout, each component is placed only by its setBounds.
    border2 = BorderFactory.createEtchedBorder(Color.white,new Color(148, 145, 140));
    getContentPane().setLayout(null);
    setSize(new Dimension(585, 290));
    jPanel1.setLayout(null);
    jPanel1.setBorder(border1);
    jPanel1.setBounds(new Rectangle(12, 5, 563, 156));
    lab_ver_req.setText("---");
    lab_ver_req.setBounds(new Rectangle(10, 8, 400, 24));
    pbn_start.setText("---");
    pbn_start.setBounds(new Rectangle(430, 8, 120, 26));
    pbn_start.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          pbn_start_actionPerformed(e);
        }
      });
    ck_hd.setBounds(new Rectangle(10, 40, 270, 24));
    ck_os.setBounds(new Rectangle(10, 68, 270, 24));
    ck_ram.setBounds(new Rectangle(10, 96, 270, 24));
    ck_office.setBounds(new Rectangle(10, 124, 270, 24));
    ck_explorer_vs.setBounds(new Rectangle(285, 40, 270, 24));
    ck_temp.setBounds(new Rectangle(285, 68, 270, 24));
    ck_start_w98.setBounds(new Rectangle(285, 96, 270, 24));
    jPanel2.setLayout(null);
    jPanel2.setBorder(border2);
    jPanel2.setBounds(new Rectangle(9, 164, 566, 68));
    pbn_back.setIcon(new ImageIcon(frm_ver_req.class.getResource("back.gif")));
    pbn_back.setBounds(new Rectangle(366, 4, 95, 60));
    pbn_back.setBackground(new Color(59, 98, 200));
    pbn_back.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          pbn_back_actionPerformed(e);
        }
      });
    pbn_next.setIcon(new ImageIcon(frm_ver_req.class.getResource("next.gif")));
    pbn_next.setBounds(new Rectangle(462, 4, 95, 60));
    pbn_next.setBackground(new Color(59, 98, 200));
    pbn_next.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          pbn_next_actionPerformed(e);
        }
      });
    // Next resta disabilitato finche' le verifiche non sono state eseguite
    pbn_next.setEnabled(false);
    lab_info.setAlignment(Label.CENTER);
    lab_info.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 12));
    lab_info.setText("---");
    lab_info.setBounds(new Rectangle(10, 234, 568, 23));
    jPanel1.add(lab_ver_req, null);
    jPanel1.add(pbn_start, null);
    jPanel1.add(ck_hd, null);
    jPanel1.add(ck_os, null);
    jPanel1.add(ck_ram, null);
    jPanel1.add(ck_office, null);
    jPanel1.add(ck_explorer_vs, null);
    jPanel1.add(ck_temp, null);
    jPanel1.add(ck_start_w98, null);
    jPanel2.add(pbn_back, null);
    jPanel2.add(pbn_next, null);
    getContentPane().add(jPanel1, null);
    getContentPane().add(jPanel2, null);
    getContentPane().add(lab_info, null);
    setLocationRelativeTo(null);
    // la chiusura della finestra passa da shutdown(), come Exit; se non termina, la finestra resta
    addWindowListener(frm_main.f_m.new CloseHandler(frm_main.f_m));
    setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
  }

  // true se la verifica e' passata; altrimenti ne mostra il messaggio in lab_info
  boolean esito(boolean fl_ok) {
    if (!Java_install.err_code.equals(""))
      lab_info.setText(frm_main.res.getString(Java_install.err_code));
    return fl_ok && Java_install.err_code.equals("");
  }

  void pbn_start_actionPerformed(ActionEvent e) {
    setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
    // Clears any earlier message. Each failing check overwrites the label, so after the run it
    // shows the message of the last check that set err_code.
    lab_info.setText("");
    // The checks called without using a return value report only through err_code, so their result
    // goes through esito(true).
    Java_install.verifica_spazio_disco();
    ck_hd.setSelected(esito(true));
    Java_install.verifica_o_s();
    ck_os.setSelected(esito(true));
    Java_install.verifica_ram();
    ck_ram.setSelected(esito(true));
    ck_office.setSelected(esito(Java_install.verifica_ms_office()));
    Java_install.verifica_explorer_vs();
    ck_explorer_vs.setSelected(esito(true));
    ck_temp.setSelected(esito(Java_install.verifica_temp()));
    ck_start_w98.setSelected(esito(Java_install.verifica_start_w98()));
    // MDAC_TYP.EXE va eseguito solo se Data Access manca
    Java_install.fl_install_mdac = !Java_install.verifica_data_access();
    // Next is enabled whatever the outcome, so failed checks are shown but do not block.
    pbn_next.setEnabled(true);
    setCursor(Cursor.getDefaultCursor());
  }

  /**
   * Back goes to the path form, not to the main form.
   */
  void pbn_back_actionPerformed(ActionEvent e) {
    this.hide();
    frm_main.f_p_u.show();
  }

  void pbn_next_actionPerformed(ActionEvent e) {
    this.hide();
    frm_main.f_i.show();
  }
}
