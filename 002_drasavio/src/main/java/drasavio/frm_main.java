/*
 * Runs the first window of an installer. The user picks a language with one of four flag buttons,
 * picks install, update or uninstall with radio buttons, then presses next to open a follow-on
 * form. main builds this window and four other forms once, keeps them in public static fields, and
 * calls several Java_install setup steps before showing the window. A language button loads the
 * "Testi" resource bundle into the shared static res, and setup_forms writes its strings into all
 * five forms. Next stays disabled until that has happened, then the static modalita decides which
 * form opens; closing the window goes through CloseHandler to shutdown.
 */
package drasavio;

import com.jconfig.Trace;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Label;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.util.Locale;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.border.Border;

public class frm_main extends JFrame implements ActionListener {
  /**
   * Mode codes stored in modalita and compared in pbn_next_actionPerformed to choose the next
   * form.
   */
  static final int INSTALL=0;
  static final int UPDATE=1;
  static final int UNINSTALL=2;
  /**
   * Assigned once in main before the window is shown; setup_forms and pbn_next_actionPerformed
   * reach the other forms only through these fields.
   */
  public static frm_main f_m;
  public static frm_path_upd f_p_u;
  public static frm_ver_req f_v_r;
  public static frm_install f_i;
  public static frm_uninstall f_u;
  /**
   * These two flags choose the Trace destination in set_debug; with the defaults (true, false)
   * destination 1 is used.
   */
  public static boolean fl_debug=true;
  public static boolean fl_debug_out=false;
  public static int modalita=INSTALL;
  public static Java_install s;
  /**
   * Both stay null until a language button is pressed, which is why the mouse-move handlers test
   * res before using it.
   */
  public static Locale loc;
  public static ResourceBundle res;
  private JPanel jPanel1 = new JPanel();
  private Border border1;
  private JPanel jPanel2 = new JPanel();
  private Border border2;
  private JButton pbn_ita = new JButton();
  private JButton pbn_eng = new JButton();
  private JButton pbn_ted = new JButton();
  private JButton pbn_fra = new JButton();
  private JButton jButton5 = new JButton();
  private Border border3;
  private JButton pbn_next = new JButton();
  private Label lab_info = new Label();
  private JPanel jPanel3 = new JPanel();
  private Border border4;
  private JRadioButton sw_install = new JRadioButton();
  private JRadioButton sw_update = new JRadioButton();
  private JRadioButton sw_uninstall = new JRadioButton();
  private ButtonGroup sw_modalita=new ButtonGroup();
  private JLabel jLabel1 = new JLabel();
  BorderLayout borderLayout1 = new BorderLayout();

  
  
  /**
   * Three cases: with debug off, destination 3 is used. With debug on but no file output,
   * destination 1 is used. With both on, debug.out is opened in the working directory (user.dir),
   * Trace output is routed to it and destination 2 is set. If opening the file fails, the stack
   * trace is printed and no destination is set.
   */
  public static void set_debug() { 

      if( fl_debug==false ) {
        Trace.setDestination( 3 );

      } else if( fl_debug_out==false ) {
        Trace.setDestination( 1 );

      } else {

        try {
          PrintStream myStream = new PrintStream(new FileOutputStream( new File( System.getProperty("user.dir"),"debug.out")));
          Trace.setOut(myStream);
          Trace.setDestination( 2 );

        } catch(Exception e) { e.printStackTrace(); }
       
      }
     
  }
  
  
  public frm_main() {
    // An exception from jbInit is printed and swallowed, so the constructor still returns a frame
    // that may be only partly built.
    try  { jbInit(); } catch (Exception e) { e.printStackTrace(); }
  }


  /**
   * The Java_install setup calls and set_debug run after all forms exist and before show, so the
   * window appears only once setup has finished.
   */
  public static void main(String[] args) {
    f_m=new frm_main();
    f_p_u=new frm_path_upd();
    f_v_r=new frm_ver_req();
    f_i=new frm_install();
    f_u=new frm_uninstall();
    modalita=INSTALL;
    s=new Java_install();
    set_debug();    
    Java_install.crea_temp();
    Java_install.get_system_path();
    Java_install.create_icons(true);
    Java_install.verifica_o_s();
    f_m.show();

  }

  /**
   * Only repaints; every button and radio has its own anonymous listener, so this handler does no
   * installer work.
   */
  public void actionPerformed(ActionEvent actionevent) { repaint(); }

  /**
   * When Java_install.fl_install_expl is false, the icons are removed. If err_code is non-empty,
   * its localized message is shown, the cursor is restored and the method returns without exiting,
   * so the window stays open. For example, with err_code equal to "" the process ends with
   * System.exit(1).
   */
  void shutdown() {


    if( Java_install.fl_install_expl==false ) {
      Java_install.remove_icons(true);
      if( !Java_install.err_code.equals("")) {
        JOptionPane.showMessageDialog(null,res.getString(Java_install.err_code),"Error",JOptionPane.WARNING_MESSAGE);
        setCursor(Cursor.getDefaultCursor());
          return;
      }       
    }
   System.exit(1);
 
  }

  /**
   * Uses absolute positioning: the content pane has a null layout, so every component gets fixed
   * bounds inside the 585 by 357 frame.
   */
  private void jbInit() throws Exception {
    border1 = BorderFactory.createEtchedBorder(Color.white,new Color(148, 145, 140));
    border2 = BorderFactory.createEtchedBorder(Color.white,new Color(148, 145, 140));
    border3 = BorderFactory.createEmptyBorder();
    border4 = BorderFactory.createEtchedBorder(Color.white,new Color(165, 163, 151));
    this.getContentPane().setLayout(null);
    this.setSize(new Dimension(585, 357));
    this.setTitle("---");
    jPanel1.setBorder(border1);
    jPanel1.setBounds(new Rectangle(6, 6, 564, 160));
    jPanel1.setLayout(borderLayout1);
    // This image is read from a path relative to the working directory, while the other icons are
    // loaded from the class path through getResource.
    JLabel tlabel1 = new JLabel(new ImageIcon("sfondocbi.gif"));
    jButton5.setBorder(border3);
    jButton5.setIcon(new ImageIcon(frm_main.class.getResource("logo_io_programmo.gif")));
    jButton5.setText("");
    pbn_ita.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        pbn_ita_actionPerformed(e);
      }
    });
    pbn_eng.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        pbn_eng_actionPerformed(e);
      }
    });
    pbn_ted.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        pbn_ted_actionPerformed(e);
      }
    });
    pbn_fra.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        pbn_fra_actionPerformed(e);
      }
    });
    pbn_next.setBackground(new Color(59, 98, 200));
    pbn_next.setBounds(new Rectangle(462, 4, 95, 60));
    pbn_next.setIcon(new ImageIcon(frm_main.class.getResource("next.gif")));
    pbn_next.addMouseMotionListener(new java.awt.event.MouseMotionAdapter() {
      public void mouseMoved(MouseEvent e) {
        pbn_next_mouseMoved(e);
      }
    });
    pbn_next.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        pbn_next_actionPerformed(e);
      }
    });
    // lab_info is the hover-help line at the bottom; the mouse-move handlers fill it once a
    // language is loaded.
    lab_info.setAlignment(java.awt.Label.CENTER);
    lab_info.setFont(new Font("Dialog", Font.BOLD, 12));
    lab_info.setText("---");
    lab_info.setBounds(new Rectangle(4, 289, 568, 23));
    pbn_ita.addMouseMotionListener(new java.awt.event.MouseMotionAdapter() {
      public void mouseMoved(MouseEvent e) {
        pbn_ita_mouseMoved(e);
      }
    });
    pbn_eng.addMouseMotionListener(new java.awt.event.MouseMotionAdapter() {
      public void mouseMoved(MouseEvent e) {
        pbn_eng_mouseMoved(e);
      }
    });
    pbn_ted.addMouseMotionListener(new java.awt.event.MouseMotionAdapter() {
      public void mouseMoved(MouseEvent e) {
        pbn_ted_mouseMoved(e);
      }
    });
    pbn_fra.addMouseMotionListener(new java.awt.event.MouseMotionAdapter() {
      public void mouseMoved(MouseEvent e) {
        pbn_fra_mouseMoved(e);
      }
    });
    jPanel3.setBorder(border4);
    jPanel3.setBounds(new Rectangle(6, 166, 563, 51));
    jPanel3.setLayout(null);
    sw_install.setText("---");
    sw_install.setBounds(new Rectangle(3, 15, 179, 24));
    sw_install.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        sw_install_actionPerformed(e);
      }
    });
    sw_update.setBounds(new Rectangle(201, 15, 179, 24));
    sw_update.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        sw_update_actionPerformed(e);
      }
    });
    sw_update.setText("---");
    sw_uninstall.setBounds(new Rectangle(381, 15, 175, 24));
    sw_uninstall.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        sw_uninstall_actionPerformed(e);
      }
    });
    sw_uninstall.setText("---");
    jLabel1.setMinimumSize(new Dimension(54, 15));
    jLabel1.setText("5/1/2004");
    jLabel1.setBounds(new Rectangle(7, 315, 127, 16));
    jPanel1.add(tlabel1, BorderLayout.NORTH);
    jPanel1.add(jButton5, BorderLayout.CENTER);
    jPanel2.setBorder(border2);
    jPanel2.setBounds(new Rectangle(5, 219, 566, 68));
    jPanel2.setLayout(null);
    pbn_ita.setBackground(new Color(59, 98, 200));
    pbn_ita.setBounds(new Rectangle(3, 4, 95, 60));
    pbn_ita.setIcon(new ImageIcon(frm_main.class.getResource("band_it.gif")));
    pbn_eng.setIcon(new ImageIcon(frm_main.class.getResource("band_ing.gif")));
    pbn_eng.setBounds(new Rectangle(102, 5, 95, 60));
    pbn_eng.setBackground(new Color(59, 98, 200));
    pbn_ted.setIcon(new ImageIcon(frm_main.class.getResource("band_ted.gif")));
    pbn_ted.setBounds(new Rectangle(201, 5, 95, 60));
    pbn_ted.setBackground(new Color(59, 98, 200));
    pbn_fra.setIcon(new ImageIcon(frm_main.class.getResource("band_fra.gif")));
    pbn_fra.setBounds(new Rectangle(299, 4, 95, 60));
    pbn_fra.setBackground(new Color(59, 98, 200));
    getContentPane().add(jPanel1, null);
    jPanel2.add(pbn_fra, null);
    jPanel2.add(pbn_ita, null);
    jPanel2.add(pbn_eng, null);
    jPanel2.add(pbn_ted, null);
    jPanel2.add(pbn_next, null);
    getContentPane().add(lab_info, null);
    getContentPane().add(jLabel1, null);
    jPanel3.add(sw_install, null);
    jPanel3.add(sw_update, null);
    jPanel3.add(sw_uninstall, null);
    getContentPane().add(jPanel2, null);
    getContentPane().add(jPanel3, null);

  //Center the window
  Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
  // If the frame is larger than the screen, it is clamped first. For example, 585 by 357 on a 1024
  // by 768 screen gives the location ((1024-585)/2, (768-357)/2) = (219, 205).
  Dimension frameSize = getSize();
  if (frameSize.height > screenSize.height) {
     frameSize.height = screenSize.height;
    }
  if (frameSize.width > screenSize.width) {
    frameSize.width = screenSize.width;
    }
  setLocation((screenSize.width - frameSize.width) / 2, (screenSize.height - frameSize.height) / 2);

  // Window closing is routed to shutdown, which may keep the window open when it reports an error.
  addWindowListener(new CloseHandler(this));
  // The window stays shown when shutdown does not end the program.
  setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
  
  // Next is enabled only by setup_forms, so a language must be chosen first. The button group
  // makes the three mode radios mutually exclusive.
  pbn_next.setEnabled(false);
  sw_modalita.add(sw_install);
  sw_modalita.add(sw_update);
  sw_modalita.add(sw_uninstall);
    
  }


  /**
   * Each language handler follows the same steps: wait cursor, locale, bundle, setup_forms,
   * Java_install.lingua, default cursor. res is replaced before setup_forms, because setup_forms
   * reads every caption from it.
   */
  void pbn_ita_actionPerformed(ActionEvent e) {
    setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
    loc=new Locale("it", "IT");
    res=ResourceBundle.getBundle("Testi", loc);
    setup_forms();
    Java_install.lingua=Java_install.ITALIANO;
    setCursor(Cursor.getDefaultCursor());
  }

  void pbn_eng_actionPerformed(ActionEvent e) {
    setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
    loc=new Locale("en", "EN");
    res=ResourceBundle.getBundle("Testi", loc);
    setup_forms();
    Java_install.lingua=Java_install.INGLESE;
    setCursor(Cursor.getDefaultCursor());
    
  }

  void pbn_ted_actionPerformed(ActionEvent e) {
    setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
    loc=new Locale("de", "DE");
    res=ResourceBundle.getBundle("Testi", loc);
    setup_forms();
    Java_install.lingua=Java_install.TEDESCO;
    setCursor(Cursor.getDefaultCursor());
  }

  void pbn_fra_actionPerformed(ActionEvent e) {
    setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
    loc=new Locale("fr", "FR");
    res=ResourceBundle.getBundle("Testi", loc);
    setup_forms();
    Java_install.lingua=Java_install.FRANCESE;
    setCursor(Cursor.getDefaultCursor());
  }

  /**
   * Every caption comes from res.getString, so a key missing from the loaded bundle throws
   * MissingResourceException. Each language change also resets the mode to install.
   */
  void setup_forms() { 

    f_m.setTitle(res.getString("cap_frm_main"));
    f_m.sw_install.setText(res.getString("cap_sw_install"));
    f_m.sw_uninstall.setText(res.getString("cap_sw_unistall"));
    f_m.sw_update.setText(res.getString("cap_sw_update"));
    // setSelected does not fire the radio's ActionListener, so modalita is set to match the
    // Install radio shown as chosen.
    f_m.sw_install.setSelected(true);
    modalita=INSTALL;
    pbn_next.setEnabled(true);


    // Default values from the bundle are written into the path and login text fields, replacing
    // any text already there.
    f_p_u.lab_sel_path.setText(res.getString("cap_lab_sel_path"));
    f_p_u.txf_path.setText(res.getString("txf_path_inst"));
    f_p_u.lab_host_server.setText(res.getString("cap_lab_host_server"));
    f_p_u.txf_host_server.setText(res.getString("txf_host_server"));
    f_p_u.lab_username.setText(res.getString("cap_lab_username"));
    f_p_u.txf_username.setText(res.getString("txf_username"));
    f_p_u.lab_password.setText(res.getString("cap_lab_password"));
    f_p_u.txf_password.setText(res.getString("txf_password"));

    f_v_r.ck_hd.setText(res.getString("cap_ck_hd"));
    f_v_r.ck_os.setText(res.getString("cap_ck_os"));
    f_v_r.ck_ram.setText(res.getString("cap_ck_ram"));
    f_v_r.ck_office.setText(res.getString("cap_ck_office"));
    f_v_r.ck_explorer_vs.setText(res.getString("cap_ck_expl_vers"));
    f_v_r.ck_temp.setText(res.getString("cap_ck_temp"));
    f_v_r.ck_start_w98.setText(res.getString("cap_ck_start_w98"));
    f_v_r.lab_ver_req.setText(res.getString("cap_lab_ver_req"));
    f_v_r.pbn_start.setText(res.getString("cap_pbn_start"));
    f_i.pbn_next.setText(res.getString("cap_pbn_next_install"));
    f_u.pbn_next.setText(res.getString("cap_pbn_next_uninstall"));
    
  }

  /**
   * Hides this window and clears Java_install.err_code before opening the next form. INSTALL and
   * UPDATE share the one f_p_u form. Each branch therefore sets every enabled flag explicitly:
   * INSTALL enables only the path controls, and UPDATE enables only the host, username and
   * password controls. UNINSTALL opens f_u instead.
   */
  void pbn_next_actionPerformed(ActionEvent e) {
setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

this.hide();
Java_install.err_code="";

    if( modalita==INSTALL ) {
        f_p_u.lab_host_server.setEnabled(false);
        f_p_u.lab_username.setEnabled(false);
        f_p_u.lab_password.setEnabled(false);
        f_p_u.txf_host_server.setEnabled(false);
        f_p_u.txf_username.setEnabled(false);
        f_p_u.txf_password.setEnabled(false);
        f_p_u.txf_path.setEnabled(true);
        f_p_u.lab_sel_path.setEnabled(true);
        f_p_u.pbn_sel_path.setEnabled(true);
        f_p_u.show();
    } else if( modalita==UPDATE ) {
        f_p_u.lab_host_server.setEnabled(true);
        f_p_u.lab_username.setEnabled(true);
        f_p_u.lab_password.setEnabled(true);
        f_p_u.txf_host_server.setEnabled(true);
        f_p_u.txf_username.setEnabled(true);
        f_p_u.txf_password.setEnabled(true);
        f_p_u.txf_path.setEnabled(false);
        f_p_u.lab_sel_path.setEnabled(false);
        f_p_u.pbn_sel_path.setEnabled(false);
        f_p_u.show();
    } else if( modalita==UNINSTALL ) {
        f_u.show();
    }
    
    setCursor(Cursor.getDefaultCursor());

  }

  /**
   * Before a language is chosen, res is null and lab_info keeps its placeholder text; the same
   * test guards the other hover handlers below.
   */
  void pbn_ita_mouseMoved(MouseEvent e) {
    if( res!=null )
      lab_info.setText(res.getString("cap_lab_info_ita"));
  }

  void pbn_eng_mouseMoved(MouseEvent e) {
    if( res!=null )
      lab_info.setText(res.getString("cap_lab_info_eng"));

  }

  void pbn_ted_mouseMoved(MouseEvent e) {
    if( res!=null )
      lab_info.setText(res.getString("cap_lab_info_ted"));
  }

  void pbn_fra_mouseMoved(MouseEvent e) {
    if( res!=null )
      lab_info.setText(res.getString("cap_lab_info_fra"));
  }

  void pbn_next_mouseMoved(MouseEvent e) {
    if( res!=null )
      lab_info.setText(res.getString("cap_pbn_next"));
  }

  /**
   * The radio handlers run on user clicks only; a programmatic setSelected does not call them, so
   * setup_forms sets modalita itself.
   */
  void sw_install_actionPerformed(ActionEvent e) {
    modalita=INSTALL;
  }
  
   void sw_update_actionPerformed(ActionEvent e) {
    modalita=UPDATE;
   }
  
  void sw_uninstall_actionPerformed(ActionEvent e) {
    modalita=UNINSTALL;
   }
 
/**
 * Holds the main frame so that windowClosing can call its package-private shutdown method.
 */
public class CloseHandler extends WindowAdapter {
      frm_main fm;
     
      public CloseHandler(frm_main fm) {
        this.fm=fm;
      }
      public void windowClosing(WindowEvent e) {
         fm.shutdown();
      }
    }
    
  
  }
