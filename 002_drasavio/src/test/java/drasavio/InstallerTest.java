/*
 * Tests the installer through its real forms, clicking buttons with doClick, which runs the
 * handlers on the calling thread. A one-time setup empties the working folder and builds the
 * machine the code under test inspects: a registry file for the registry stub, an empty excel.exe,
 * and an iexplore.exe whose version block reads 6.0. Before each test frm_main.main builds the
 * forms again, and afterwards every frame is disposed. Java_install and frm_main keep their state
 * in static fields across tests, so each test sets the fields it depends on, such as
 * Java_install.path, rather than relying on test order.
 */
package drasavio;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ice.jni.registry.Registry;

import java.awt.Frame;
import java.awt.Label;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.security.Permission;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Locale;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JRadioButton;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The installer through its forms as frm_main.main joins them, in the working folder
 * target/run (see the pom), on the sample machine of stubs/registry.reg.
 */
public class InstallerTest {
  /**
   * Every relative file name below resolves against this folder.
   */
  static final String DIR = System.getProperty("user.dir");

  @BeforeClass
  public static void machine() throws Exception {
    // Reverse order visits children before their parents, so folders are empty by the time they
    // are deleted. The filter keeps the working folder itself.
    try (var old = Files.walk(Paths.get(DIR))) {
      old.sorted(Comparator.reverseOrder()).filter(p -> !p.toString().equals(DIR))
          .forEach(p -> p.toFile().delete());
    }
    // The registry stub reads registry.reg from the working folder on first use, so the copy has
    // to be in place before frm_main.main runs.
    Files.copy(Paths.get("../../../stubs/registry.reg"), Paths.get("registry.reg"),
        StandardCopyOption.REPLACE_EXISTING);
    Files.write(Paths.get("excel.exe"), new byte[0]);
    Files.write(Paths.get("iexplore.exe"), version(6, 0));
  }

  @Before
  public void start() {
    frm_main.main(new String[0]);
  }

  @After
  public void close() {
    for (Frame f : Frame.getFrames())
      f.dispose();
  }

  /** A file whose Windows version resource gives major.minor. */
  static byte[] version(int major, int minor) {
    // Writes four little-endian ints, and the third carries the version as major in its high 16
    // bits and minor in its low 16 bits. For example, version(6, 0) gives 0x00060000 and
    // version(5, 5) gives 0x00050005.
    return ByteBuffer.allocate(16).order(ByteOrder.LITTLE_ENDIAN).putInt(0xFEEF04BD)
        .putInt(0x10000).putInt(major << 16 | minor).putInt(0).array();
  }

  /**
   * Looks the field up on frm_main whatever object is passed, so form must be a frm_main. The cast
   * is unchecked, so a wrong target type fails only when the caller assigns the result.
   */
  @SuppressWarnings("unchecked")
  static <T> T field(Object form, String name) throws Exception {
    Field f = frm_main.class.getDeclaredField(name);
    f.setAccessible(true);
    return (T) f.get(form);
  }

  /**
   * Choosing a language enables the main form's Next and sets frm_main.res. Tests that compare
   * texts or log lines expect English captions, so they call this first.
   */
  static JButton english() throws Exception {
    JButton language = field(frm_main.f_m, "pbn_eng");
    language.doClick();
    return language;
  }

  /** A list file: its header, then the lines. */
  static void list(String name, String... lines) throws Exception {
    // Writes one header line, the given lines, and a trailing newline.
    Files.write(Paths.get(name), ("name, dest, version, ...\n" + String.join("\n", lines) + "\n").getBytes());
  }

  static String read(String name) throws Exception {
    return new String(Files.readAllBytes(Paths.get(name)));
  }

  @Test
  public void startShowsTheMainWindowAndMakesTheInstallerIcon() throws Exception {
    assertTrue(frm_main.f_m.isVisible());
    // Next stays disabled until a language button is clicked, as the next test shows.
    assertFalse(((JButton) field(frm_main.f_m, "pbn_next")).isEnabled());
    assertTrue(new File("c:\\temp").isDirectory());
    assertEquals("./Programs", Java_install.path_programs);
    assertTrue(new File(Java_install.path_desktop + "\\exe_install.lnk").exists());
    assertEquals(System.getProperty("os.name"), Java_install.os);
  }

  @Test
  public void eachLanguageCaptionsEveryForm() throws Exception {
    // Each row gives the button field, the locale language expected afterwards, the Start caption
    // expected on the requirements form, and the key of the hint shown when the mouse moves over
    // that button.
    String[][] languages = {{"pbn_ita", "it", "Avvia", "cap_lab_info_ita"},
        {"pbn_eng", "en", "Start", "cap_lab_info_eng"}, {"pbn_ted", "de", "Starten", "cap_lab_info_ted"},
        {"pbn_fra", "fr", "Démarrer", "cap_lab_info_fra"}};
    for (String[] l : languages) {
      JButton language = field(frm_main.f_m, l[0]);
      language.doClick();
      ResourceBundle res = frm_main.res;
      assertEquals(l[1], res.getLocale().getLanguage());
      // Every language bundle must have the same keys as the Italian one, so no caption lookup can
      // fail.
      assertEquals(ResourceBundle.getBundle("Testi", Locale.ITALY).keySet(), res.keySet());
      assertEquals(l[2], frm_main.f_v_r.pbn_start.getText());
      assertEquals(res.getString("cap_frm_main"), frm_main.f_m.getTitle());
      assertEquals(res.getString("cap_lab_sel_path"), frm_main.f_p_u.lab_sel_path.getText());
      assertEquals(res.getString("cap_pbn_next_install"), frm_main.f_i.pbn_next.getText());
      assertEquals(res.getString("cap_pbn_next_uninstall"), frm_main.f_u.pbn_next.getText());
      assertTrue(((JButton) field(frm_main.f_m, "pbn_next")).isEnabled());
      assertTrue(((JRadioButton) field(frm_main.f_m, "sw_install")).isSelected());
      // A synthetic MOUSE_MOVED event is enough to put the language's hint into the main form's
      // info label.
      language.dispatchEvent(new MouseEvent(language, MouseEvent.MOUSE_MOVED, 0, 0, 5, 5, 0, false));
      assertEquals(res.getString(l[3]), ((Label) field(frm_main.f_m, "lab_info")).getText());
    }
  }

  @Test
  public void anotherLanguageLeavesTheModeAtInstallAsShown() throws Exception {
    english();
    ((JRadioButton) field(frm_main.f_m, "sw_update")).doClick();
    ((JButton) field(frm_main.f_m, "pbn_ita")).doClick();
    // After update was chosen, switching language resets the radio buttons to install. Next must
    // then match that, opening the path form with the folder field enabled and the server fields
    // disabled.
    assertTrue(((JRadioButton) field(frm_main.f_m, "sw_install")).isSelected());
    ((JButton) field(frm_main.f_m, "pbn_next")).doClick();
    assertTrue(frm_main.f_p_u.txf_path.isEnabled() && !frm_main.f_p_u.txf_host_server.isEnabled());
  }

  @Test
  public void nextOpensTheFormOfTheChosenMode() throws Exception {
    english();
    JButton next = field(frm_main.f_m, "pbn_next");
    frm_path_upd f_p_u = frm_main.f_p_u;
    ((JRadioButton) field(frm_main.f_m, "sw_install")).doClick();
    next.doClick();
    assertTrue(f_p_u.isVisible() && f_p_u.txf_path.isEnabled() && f_p_u.pbn_sel_path.isEnabled());
    assertFalse(f_p_u.txf_host_server.isEnabled() || f_p_u.txf_username.isEnabled()
        || f_p_u.txf_password.isEnabled());
    // The form is hidden before the next mode, so isVisible checks the show caused by the next
    // click.
    f_p_u.hide();
    ((JRadioButton) field(frm_main.f_m, "sw_update")).doClick();
    next.doClick();
    assertTrue(f_p_u.isVisible() && f_p_u.txf_host_server.isEnabled()
        && f_p_u.txf_username.isEnabled() && f_p_u.txf_password.isEnabled());
    assertFalse(f_p_u.txf_path.isEnabled() || f_p_u.pbn_sel_path.isEnabled());
    f_p_u.hide();
    ((JRadioButton) field(frm_main.f_m, "sw_uninstall")).doClick();
    next.doClick();
    assertTrue(frm_main.f_u.isVisible());
  }

  @Test
  public void pathFormTakesTheFolderThenLeadsToTheRequirements() throws Exception {
    english();
    ((JButton) field(frm_main.f_m, "pbn_next")).doClick();
    frm_main.f_p_u.pbn_back.doClick();
    assertTrue(frm_main.f_m.isVisible() && !frm_main.f_p_u.isVisible());
    ((JButton) field(frm_main.f_m, "pbn_next")).doClick();
    frm_main.f_p_u.txf_path.setText(DIR + "/inst");
    frm_main.f_p_u.pbn_next.doClick();
    assertEquals(DIR + "/inst", Java_install.path);
    assertTrue(frm_main.f_v_r.isVisible());
  }

  @Test
  public void requirementsStartTicksTheChecksThatPassHere() throws Exception {
    english();
    frm_ver_req f_v_r = frm_main.f_v_r;
    // The disk check reads this path, which must therefore be set before Start.
    Java_install.path = DIR;
    f_v_r.pbn_start.doClick();
    assertTrue(f_v_r.ck_os.isSelected() && f_v_r.ck_ram.isSelected() && f_v_r.ck_office.isSelected()
        && f_v_r.ck_explorer_vs.isSelected() && f_v_r.ck_temp.isSelected()
        && f_v_r.ck_start_w98.isSelected());
    // the disk check looks for the volume "C:\"-style prefix of the path: this machine has none
    assertFalse(f_v_r.ck_hd.isSelected());
    // The disk check runs first and fails. Later checks pass and esito writes only on failure, so
    // err_035 remains in the label.
    assertEquals(frm_main.res.getString("err_035"), f_v_r.lab_info.getText());
    assertTrue(Java_install.ram_avail >= Java_install.RAM_REQ);
    // False here means the data access check found the component, so the install step will not run
    // its setup.
    assertFalse(Java_install.fl_install_mdac);
    f_v_r.pbn_next.doClick();
    assertTrue(frm_main.f_i.isVisible());

    Files.write(Paths.get("iexplore.exe"), version(5, 5));
    Java_install.verifica_explorer_vs();
    // The 6.0 file is restored before the assertion, so a failing assertion cannot leave the old
    // version for other tests.
    Files.write(Paths.get("iexplore.exe"), version(6, 0));
    assertEquals("err_023", Java_install.err_code);
  }

  @Test
  public void installCopiesTheListAndLeavesAFileNotOlder() throws Exception {
    english();
    String path = DIR + "/inst";
    new File(path).mkdirs();
    Java_install.path = path;
    // test_inst.exe and app.dll do not exist under path. old.dll exists there with version 2.0,
    // the same version the list gives, so it must be kept, and the log line at the end confirms
    // this.
    list("install.lst", "test_inst.exe, path_inst, 1.0.0.0, false, false",
        "app.dll, path_inst, 1.0.0.0, false, false", "old.dll, path_inst, 2.0.0.0, false, false",
        "MDAC_TYP.EXE, path_inst, 2.0.0.0, false, true");
    for (String name : new String[] {"test_inst.exe", "app.dll", "old.dll"})
      Files.write(Paths.get(DIR + "\\classes\\support\\" + name), name.getBytes());
    Files.write(Paths.get(path + "\\old.dll"), version(2, 0));
    // MDAC is missing: its setup runs with the quiet switch
    Java_install.fl_install_mdac = true;
    File mdac = new File(DIR + "\\classes\\support\\MDAC_TYP.EXE");
    // The setup is replaced by a shell script that writes its arguments to mdac.args, so the test
    // can see which switch it was started with.
    Files.write(mdac.toPath(), "#!/bin/sh\necho \"$@\" > mdac.args\n".getBytes());
    mdac.setExecutable(true);
    frm_main.f_i.pbn_next.doClick();
    // Reset so that installs in later tests do not run the setup again.
    Java_install.fl_install_mdac = false;
    assertEquals("/Q\n", read("mdac.args"));
    assertEquals("", Java_install.err_code);
    assertEquals("app.dll", read(path + "\\app.dll"));
    assertArrayEquals(version(2, 0), Files.readAllBytes(Paths.get(path + "\\old.dll")));
    String log = read(path + "\\exe_install.log");
    assertTrue(log.contains("File: " + path + "\\app.dll; NOT existing in the system, installed"));
    assertTrue(log.contains("File: " + path + "\\old.dll; existing in the system, not installed"));
    // The key's default value must hold the full path of the installed test_inst.exe.
    assertEquals(path + "\\test_inst.exe", Registry.HKEY_LOCAL_MACHINE
        .openSubKey(Java_install.KEY_REG_INST_EXE).getStringValue(""));
    assertTrue(read("registry.reg").contains("[HKEY_LOCAL_MACHINE\\" + Java_install.KEY_REG_INST_EXE + "]"));
    assertTrue(new File(Java_install.path_desktop + "\\exe.lnk").exists());
    assertTrue(new File(Java_install.path_programs + "\\exe.lnk").exists());
    assertEquals(frm_main.res.getString("cap_lab_info_instl_ok"), frm_main.f_i.lab_info.getText());
  }

  @Test
  public void installStopsOnAMissingListABadLineOrAMissingSource() throws Exception {
    english();
    Java_install.path = DIR + "/inst";
    new File(Java_install.path).mkdirs();
    // Each step breaks one thing: no list file gives err_001, a line with four fields gives
    // err_002, and a listed file absent from the sources gives err_009.
    Files.deleteIfExists(Paths.get("install.lst"));
    Java_install.install();
    assertEquals("err_001", Java_install.err_code);
    list("install.lst", "app.dll, path_inst, 1.0.0.0, false");
    Java_install.install();
    assertEquals("err_002", Java_install.err_code);
    list("install.lst", "missing.dll, path_inst, 1.0.0.0, false, false");
    Java_install.install();
    assertEquals("err_009", Java_install.err_code);
  }

  @Test
  public void updateListReadsTwoDigitYears() throws Exception {
    list("c:\\temp\\update.lst", "a.dll, path_inst, 1.2.0.0, 5/3/04", "b.dll, path_inst, 1.0.0.0, 31/12/99");
    Java_install.get_update_list();
    assertEquals("", Java_install.err_code);
    Java_install.Exe_item a = (Java_install.Exe_item) Java_install.lst_upd.get(0);
    Java_install.Exe_item b = (Java_install.Exe_item) Java_install.lst_upd.get(1);
    assertEquals(Arrays.asList(5, 3, 2004, 1, 2), Arrays.asList(a.data.getDay(), a.data.getMonth(),
        a.data.getYear(), a.vers.getMajorVersion(), a.vers.getMinorVersion()));
    assertEquals(1999, b.data.getYear());
    // A date without its year makes the line unreadable, which gives err_002.
    list("c:\\temp\\update.lst", "a.dll, path_inst, 1.2.0.0, 5/3");
    Java_install.get_update_list();
    assertEquals("err_002", Java_install.err_code);
  }

  @Test
  public void uninstallRemovesFilesIconsAndKey() throws Exception {
    english();
    Java_install.path = DIR + "/old";
    // Registration, shortcuts and the exe are created first, so uninstall has a recorded
    // installation to remove.
    Java_install.registrazione_installazione_exe();
    Java_install.create_icons(false);
    Files.write(Paths.get(Java_install.path + "\\" + Java_install.INST_EXE), new byte[0]);
    // uninstall reads the folder back from the key, up to and with its "\"
    String path = Java_install.path + "\\";
    // The list below names a file in a subfolder, and uninstall must remove it together with both
    // shortcuts.
    Path[] files = {Paths.get(path + "\\app.dll"), Paths.get(path + "\\disegni\\plan.wmf"),
        Paths.get(Java_install.path_desktop + "\\exe.lnk"), Paths.get(Java_install.path_programs + "\\exe.lnk")};
    new File(path).mkdir();
    Files.write(files[0], new byte[0]);
    Files.write(files[1], new byte[0]);
    list("install.lst", "app.dll, path_inst, 1.0.0.0, false, false",
        "plan.wmf, path_inst\\disegni, 1.0.0.0, false, false");
    frm_main.f_u.pbn_next.doClick();
    assertEquals("", Java_install.err_code);
    for (Path p : files)
      assertFalse(p.toString(), Files.exists(p));
    // The stub rewrites registry.reg on every change, so the removed key must be gone from the
    // file as well.
    assertFalse(read("registry.reg").contains("test_inst.exe"));
    assertEquals(frm_main.res.getString("cap_lab_info_uninstl_ok"), frm_main.f_u.lab_info.getText());
    assertTrue(frm_main.f_u.pbn_exit.isEnabled());
    // Running it again, with the key and files gone, must fail with err_018.
    Java_install.uninstall();
    assertEquals("err_018", Java_install.err_code);
  }

  @Test
  public void exitOrCloseRemovesTheInstallerIconAndEnds() throws Exception {
    english();
    File icon = new File(Java_install.path_desktop + "\\exe_install.lnk");
    frm_main.f_i.pbn_exit.setEnabled(true);
    // Two ways to end: Exit on the install form, and closing the requirements window, which goes
    // through frm_main's CloseHandler.
    Runnable[] ends = {() -> frm_main.f_i.pbn_exit.doClick(),
        () -> frm_main.f_v_r.dispatchEvent(new WindowEvent(frm_main.f_v_r, WindowEvent.WINDOW_CLOSING))};
    // System.exit is turned into an exception so the test JVM survives. All other permissions are
    // allowed.
    System.setSecurityManager(new SecurityManager() {
      public void checkPermission(Permission p) {
      }

      public void checkExit(int status) {
        throw new SecurityException("exit " + status);
      }
    });
    try {
      for (Runnable end : ends) {
        // The previous round deleted the icon, so it is made again before each way of ending.
        Java_install.create_icons(true);
        assertTrue(icon.exists());
        try {
          end.run();
          fail("no exit");
        } catch (SecurityException e) {
          assertEquals("exit 1", e.getMessage());
        }
        // The icon must already be gone when exit is called with status 1.
        assertFalse(icon.exists());
      }
    } finally {
      // The security manager is removed even on failure, so that later tests can exit normally.
      System.setSecurityManager(null);
    }
  }
}
