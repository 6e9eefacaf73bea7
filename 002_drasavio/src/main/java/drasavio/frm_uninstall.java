/*
 * Inherits the layout and controls of frm_install and replaces only the Next and Back handlers.
 * The outcome is read from Java_install.err_code, whose non-empty value is a key into
 * frm_main.res.
 */
package drasavio;

import java.awt.Cursor;
import java.awt.event.ActionEvent;

import javax.swing.JOptionPane;

/**
 * The uninstall form: the install form's window, whose Next runs Java_install.uninstall and whose
 * Back leads to the main form.
 */
public class frm_uninstall extends frm_install {

  /**
   * On failure the cursor is restored before the early return and Next stays enabled, so the user
   * can try again. On success Next is disabled and Exit is enabled and given its caption.
   */
  void pbn_next_actionPerformed(ActionEvent e) {
    setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
    Java_install.uninstall();
    if (!Java_install.err_code.equals("")) {
      JOptionPane.showMessageDialog(null,frm_main.res.getString(Java_install.err_code),
                                    "Error",JOptionPane.WARNING_MESSAGE);
      setCursor(Cursor.getDefaultCursor());
      return;
    }
    lab_info.setText(frm_main.res.getString("cap_lab_info_uninstl_ok"));
    pbn_next.setEnabled(false);
    pbn_exit.setEnabled(true);
    pbn_exit.setText(frm_main.res.getString("cap_pbn_exit"));
    setCursor(Cursor.getDefaultCursor());
  }

  void pbn_back_actionPerformed(ActionEvent e) {
    this.hide();
    frm_main.f_m.show();
  }
}
