/*
 * Builds a fixed-layout window: one bordered panel holds the folder field with its chooser button
 * and the server, user and password fields, a second panel holds Back and Next, and a status label
 * sits below. Back returns to frm_main.f_m. Next acts on frm_main.modalita. In install mode it
 * stores the folder in Java_install.path and opens frm_main.f_v_r. In any other mode it copies the
 * server fields into Java_install statics, runs Java_install.update_files synchronously, and shows
 * the resulting err_code through frm_main.res. Construction needs frm_main.f_m to exist already,
 * because the close handler is created on it.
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
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.border.Border;

/**
 * The path form: the install folder (Install mode) or the update server and its credentials
 * (Update mode); frm_main enables the controls of the mode.
 */
public class frm_path_upd extends JFrame {

  /**
   * The fields are public so other classes can set their captions and enable the fields of the
   * current mode. Every "---" below is a placeholder caption, replaced later with a text from
   * frm_main.res, as InstallerTest checks.
   */
  public JLabel lab_sel_path = new JLabel();
  public JTextField txf_path = new JTextField();
  public JButton pbn_sel_path = new JButton();
  public JLabel lab_host_server = new JLabel();
  public JTextField txf_host_server = new JTextField();
  public JLabel lab_username = new JLabel();
  public JTextField txf_username = new JTextField();
  public JLabel lab_password = new JLabel();
  public JPasswordField txf_password = new JPasswordField();
  public JButton pbn_next = new JButton();
  public JButton pbn_back = new JButton();
  public Label lab_info = new Label();
  private JPanel jPanel1 = new JPanel();
  private JPanel jPanel2 = new JPanel();
  private Border border1;
  private Border border2;

  /**
   * An exception from jbInit is printed and construction still completes, so the window can exist
   * only partly built.
   */
  public frm_path_upd() {
    try {
      jbInit();
    }
    catch(Exception e) {
      e.printStackTrace();
    }
  }
  private void jbInit() throws Exception {
    border1 = BorderFactory.createEtchedBorder(Color.white,new Color(148, 145, 140));
    border2 = BorderFactory.createEtchedBorder(Color.white,new Color(148, 145, 140));
    // With no layout manager, every component is placed only by its own setBounds, in pixels
    // inside the 585 by 290 window.
    getContentPane().setLayout(null);
    setSize(new Dimension(585, 290));
    jPanel1.setLayout(null);
    jPanel1.setBorder(border1);
    jPanel1.setBounds(new Rectangle(12, 5, 563, 156));
    lab_sel_path.setText("---");
    lab_sel_path.setBounds(new Rectangle(10, 10, 160, 24));
    txf_path.setBounds(new Rectangle(175, 10, 290, 24));
    pbn_sel_path.setText("...");
    pbn_sel_path.setBounds(new Rectangle(470, 10, 80, 24));
    pbn_sel_path.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          pbn_sel_path_actionPerformed(e);
        }
      });
    lab_host_server.setText("---");
    lab_host_server.setBounds(new Rectangle(10, 48, 160, 24));
    txf_host_server.setBounds(new Rectangle(175, 48, 290, 24));
    lab_username.setText("---");
    lab_username.setBounds(new Rectangle(10, 84, 160, 24));
    txf_username.setBounds(new Rectangle(175, 84, 290, 24));
    lab_password.setText("---");
    lab_password.setBounds(new Rectangle(10, 120, 160, 24));
    txf_password.setBounds(new Rectangle(175, 120, 290, 24));
    jPanel2.setLayout(null);
    jPanel2.setBorder(border2);
    jPanel2.setBounds(new Rectangle(9, 164, 566, 68));
    pbn_back.setIcon(new ImageIcon(frm_path_upd.class.getResource("back.gif")));
    pbn_back.setBounds(new Rectangle(366, 4, 95, 60));
    pbn_back.setBackground(new Color(59, 98, 200));
    pbn_back.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          pbn_back_actionPerformed(e);
        }
      });
    pbn_next.setIcon(new ImageIcon(frm_path_upd.class.getResource("next.gif")));
    pbn_next.setBounds(new Rectangle(462, 4, 95, 60));
    pbn_next.setBackground(new Color(59, 98, 200));
    pbn_next.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          pbn_next_actionPerformed(e);
        }
      });
    lab_info.setAlignment(Label.CENTER);
    lab_info.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 12));
    lab_info.setText("---");
    lab_info.setBounds(new Rectangle(10, 234, 568, 23));
    jPanel1.add(lab_sel_path, null);
    jPanel1.add(txf_path, null);
    jPanel1.add(pbn_sel_path, null);
    jPanel1.add(lab_host_server, null);
    jPanel1.add(txf_host_server, null);
    jPanel1.add(lab_username, null);
    jPanel1.add(txf_username, null);
    jPanel1.add(lab_password, null);
    jPanel1.add(txf_password, null);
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

  /**
   * The chooser opens at the folder already typed. Only folders can be picked, and Cancel leaves
   * the field as it was.
   */
  void pbn_sel_path_actionPerformed(ActionEvent e) {
    // sceglie la cartella di installazione
    JFileChooser fc = new JFileChooser(txf_path.getText());
    fc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
    if (fc.showOpenDialog(this) == JFileChooser.APPROVE_OPTION)
      txf_path.setText(fc.getSelectedFile().getAbsolutePath());
  }

  /**
   * Only visibility changes, so anything already stored in Java_install is kept.
   */
  void pbn_back_actionPerformed(ActionEvent e) {
    this.hide();
    frm_main.f_m.show();
  }

  /**
   * The work runs on the event thread, so the window does not repaint until it returns. The wait
   * cursor is reset at the end on both branches.
   */
  void pbn_next_actionPerformed(ActionEvent e) {
    setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
    if (frm_main.modalita == frm_main.INSTALL) {
      Java_install.path = txf_path.getText();
      this.hide();
      frm_main.f_v_r.show();
    } else {
      Java_install.host_server = txf_host_server.getText();
      Java_install.username = txf_username.getText();
      // getPassword returns a char array, and the array itself is stored.
      Java_install.password = txf_password.getPassword();
      Java_install.update_files();
      // An empty err_code means the update succeeded. Any other value is a key into frm_main.res,
      // and its text is shown in a warning dialog while the form stays open.
      if (!Java_install.err_code.equals("")) {
        JOptionPane.showMessageDialog(null,frm_main.res.getString(Java_install.err_code),
                                      "Error",JOptionPane.WARNING_MESSAGE);
      } else {
        lab_info.setText(frm_main.res.getString("cap_lab_info_upd_ok"));
      }
    }
    setCursor(Cursor.getDefaultCursor());
  }
}
