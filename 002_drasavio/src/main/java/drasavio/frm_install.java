/*
 * Drives one installer window: an etched top panel holds a picture and a logo, a bottom panel
 * holds the Exit, Back and Next buttons, and a label along the bottom serves as a status line.
 * Next runs the installation through Java_install and reads its shared err_code and flags to
 * decide what to show, while Back hides this frame and shows another shared frame. Hovering over
 * Next or Back writes a hint into the status line, taking the text from the frm_main.res bundle.
 * Shutdown may remove icons first and ends the program only when that removal sets no error key.
 */
package drasavio;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Label;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.border.Border;

public class frm_install extends JFrame {

  public JButton pbn_next = new JButton();
  public JButton pbn_back = new JButton();
  private JPanel jPanel1 = new JPanel();
  public Label lab_info = new Label();
  /**
   * ImageIcon with a plain file name reads the file relative to the current working directory,
   * unlike the class-resource icons set in jbInit.
   */
  private JLabel imageLabel = new JLabel(new ImageIcon("sfondocbi.gif"));
  private JButton jButton5 = new JButton();
  private JPanel jPanel2 = new JPanel();
  private Border border1;
  private Border border2;
  JButton pbn_exit = new JButton();
  private BorderLayout borderLayout1 = new BorderLayout();
  /**
   * Any exception from jbInit is only printed, so the frame is still constructed, possibly with
   * only part of its layout in place.
   */
  public frm_install() {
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
    jPanel1.setLayout(borderLayout1);
    jPanel1.setBorder(border1);
    jPanel1.setBounds(new Rectangle(12, 5, 563, 156));
    // With no layout manager, every component appears only where its setBounds rectangle puts it,
    // in the 585 by 290 frame.
    getContentPane().setLayout(null);
    setSize(new Dimension(585, 290));
    lab_info.setAlignment(Label.CENTER);
    lab_info.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 12));
    lab_info.setText("---");
    lab_info.setBounds(new Rectangle(10, 234, 568, 23));
    jButton5.setIcon(new ImageIcon(frm_install.class.getResource("logo_io_programmo.gif")));
    pbn_next.setBackground(Color.lightGray);
    pbn_next.setBounds(new Rectangle(462, 4, 95, 60));
    pbn_next.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 18));
    pbn_next.setMargin(new Insets(2, 2, 2, 2));
    pbn_next.addMouseMotionListener(new MouseMotionAdapter() {
        public void mouseMoved(MouseEvent e) {
          pbn_next_mouseMoved(e);
        }
      });
    pbn_next.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          pbn_next_actionPerformed(e);
        }
      });
    pbn_next.setEnabled(false);
    pbn_next.setText("---");
    jPanel2.setBorder(border2);
    jPanel2.setBounds(new Rectangle(9, 164, 566, 68));
    jPanel2.setLayout(null);
    pbn_back.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          pbn_back_actionPerformed(e);
        }
      });
    pbn_back.addMouseMotionListener(new MouseMotionAdapter() {
        public void mouseMoved(MouseEvent e) {
          pbn_back_mouseMoved(e);
        }
      });
    // getResource resolves back.gif against the package of frm_path_upd, not this class.
    pbn_back.setIcon(new ImageIcon(frm_path_upd.class.getResource("back.gif")));
    pbn_back.setBounds(new Rectangle(366, 4, 95, 60));
    pbn_back.setBackground(new Color(59, 98, 200));
    pbn_exit.setEnabled(true);
    pbn_exit.setText("---");
    // The last call wins, so Exit starts disabled and only pbn_next_actionPerformed enables it and
    // gives it a caption after a successful install.
    pbn_exit.setEnabled(false);
    pbn_exit.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          pbn_exit_actionPerformed(e);
        }
      });
    pbn_exit.addMouseMotionListener(new MouseMotionAdapter() {
        public void mouseMoved(MouseEvent e) {
          pbn_exit_mouseMoved(e);
        }
      });
    pbn_exit.setMargin(new Insets(2, 2, 2, 2));
    pbn_exit.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 18));
    pbn_exit.setBounds(new Rectangle(16, 4, 95, 60));
    pbn_exit.setBackground(Color.lightGray);
    jPanel1.add(imageLabel, BorderLayout.NORTH);
    jPanel1.add(jButton5, BorderLayout.CENTER);
    getContentPane().add(lab_info, null);
    getContentPane().add(jPanel2, null);
    jPanel2.add(pbn_next, null);
    jPanel2.add(pbn_back, null);
    jPanel2.add(pbn_exit, null);
    getContentPane().add(jPanel1, null);

    //Center the window
    Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
    Dimension frameSize = this.getSize();
    // The frame is clamped to the screen before centring; on a 1024 by 768 screen the 585 by 290
    // frame is placed at (219, 239), after integer division drops the half pixel.
    if (frameSize.height > screenSize.height)
      frameSize.height = screenSize.height;
    if (frameSize.width > screenSize.width)
      frameSize.width = screenSize.width;
    this.setLocation((screenSize.width - frameSize.width) / 2,(screenSize.height - frameSize.height) / 2);
    // Closing the window takes the same path as Exit, through shutdown(); the window stays
    // shown when shutdown does not end the program.
    this.addWindowListener(new CloseHandler_inst(this));
    this.setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
    // Next was disabled while the buttons were configured and is enabled only once the whole
    // window has been built.
    pbn_next.setEnabled(true);
  }
  void pbn_next_actionPerformed(ActionEvent e) {
    setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
    Java_install.install();
    // An empty err_code means the install succeeded; any other value is used as a key into
    // frm_main.res for the warning text, and the window stays as it was so Next can be pressed
    // again.
    if (!Java_install.err_code.equals("")) {
      JOptionPane.showMessageDialog(null,frm_main.res.getString(Java_install.err_code),
                                    "Error",JOptionPane.WARNING_MESSAGE);
      setCursor(Cursor.getDefaultCursor());
      return;
    }
    // The page path is joined with a backslash onto cur_dir, so it takes a Windows-style
    // directory.
    Java_install.show_html(Java_install.cur_dir+"\\Drasavio.htm");
    lab_info.setText(frm_main.res.getString("cap_lab_info_instl_ok"));
    pbn_next.setEnabled(false);
    pbn_exit.setEnabled(true);
    pbn_exit.setText(frm_main.res.getString("cap_pbn_exit"));
    setCursor(Cursor.getDefaultCursor());


  }
  void pbn_next_mouseMoved(MouseEvent e) {

    // The hint depends on fl_install_ok, so after a successful install hovering over Next reports
    // completion instead of explaining the step.
    if (!Java_install.fl_install_ok) lab_info.setText(frm_main.res.getString("cap_pbn_next_f4"));
    else lab_info.setText(frm_main.res.getString("cap_lab_info_instl_ok"));

  }

  void pbn_back_mouseMoved(MouseEvent e) {

    lab_info.setText(frm_main.res.getString("cap_pbn_back_f4"));

  }
  void pbn_back_actionPerformed(ActionEvent e) {

    setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
    this.hide();
    // The cursor is reset on this hidden frame, so the wait cursor is only visible while the
    // switch happens.
    frm_main.f_v_r.show();
    setCursor(Cursor.getDefaultCursor());
  }





  void pbn_exit_mouseDragged(MouseEvent e) {

  }

  void pbn_exit_mouseMoved(MouseEvent e) {

  }

  void pbn_exit_actionPerformed(ActionEvent e) {

    // Exit does not call this frame's shutdown directly but the shutdown of frm_main.f_m.
    frm_main.f_m.shutdown();
  }
  void shutdown() {
    // When fl_install_expl is false, icons are removed first, and an error from that removal shows
    // a warning and returns without exiting.
    if (!Java_install.fl_install_expl) {
      Java_install.remove_icons(true);
      if (!Java_install.err_code.equals("")) {
        JOptionPane.showMessageDialog(null,frm_main.res.getString(Java_install.err_code),
                                      "Error",JOptionPane.WARNING_MESSAGE);
        setCursor(Cursor.getDefaultCursor());
        return;
      }
    }

    // The program always ends with status 1 on this path, whether or not icons were removed.
    System.exit(1);
  }

  public class CloseHandler_inst extends WindowAdapter {
    frm_install fi;
    public CloseHandler_inst (frm_install fi){
      this.fi = fi;
    }
    // Shut down the installer when the window is closed
    public void windowClosing(WindowEvent e) {
      fi.shutdown();
    }

  }
}
