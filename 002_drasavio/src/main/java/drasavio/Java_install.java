/*
 * Checks a Windows machine for install prerequisites, then installs, updates or uninstalls a
 * program by copying, running and registering the files named in plain-text lists. Every method is
 * static, and they pass results through shared static fields. Most methods clear err_code on entry
 * and leave an err_NNN code on failure, so a caller must test err_code right after each call. The
 * constructor and the verifica_* and get_* methods fill cur_dir, os, sysdir, windir, shared_dir,
 * path and the shell folder paths, which install_files, remove_files, update_files and
 * create_icons later read. install, uninstall and update_files chain these steps in order and stop
 * at the first error code.
 */
package drasavio;

import com.ice.jni.registry.RegStringValue;
import com.ice.jni.registry.Registry;
import com.ice.jni.registry.RegistryKey;
import com.jconfig.AppCommand;
import com.jconfig.AppFile;
import com.jconfig.AppProcess;
import com.jconfig.DateBundle;
import com.jconfig.DiskFile;
import com.jconfig.DiskVolume;
import com.jconfig.FileRegistry;
import com.jconfig.RawDate;
import com.jconfig.Trace;
import com.jconfig.VersionInfo;
import com.jconfig.VersionNumber;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.LineNumberReader;
import java.lang.management.ManagementFactory;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.StringTokenizer;

//-------------------------------------------------------------------------------------------
public class Java_install {

   /**
    * Free-space threshold that verifica_spazio_disco applies with a 10% margin: 150736896 * 1.1 =
    * 165810585.6, so the free space must exceed that figure in the units DiskVolume.getFreeSpace
    * reports.
    */
   final static long DISK_REQ = 150736896L;
   /**
    * Minimum physical memory in KiB, in the same unit verifica_ram computes: 65536 / 2 = 32768
    * KiB, which is 32 MiB.
    */
   final static long RAM_REQ = 65536 / 2;

   /**
    * Has no folder part, so get_install_list resolves it against the process working directory.
    */
   final static String NOME_FILE_LST = "install.lst";
   final static String NOME_FILE_UPD = "update.lst";
   /**
    * Folder that update.lst is downloaded into and read from. It must already exist (see crea_temp
    * and verifica_temp), or opening the output file fails with err_029.
    */
   final static String PATH_FILE_UPD = "c:\\temp\\";
   /**
    * Compared exactly, case included, with the os.name system property in verifica_o_s and the
    * Windows 98/Me checks.
    */
   final static String WINDOWS_95 = "Windows 95";
   final static String WINDOWS_98 = "Windows 98";
   final static String WINDOWS_NT = "Windows NT";
   final static String WINDOWS_2K = "Windows 2000";
   final static String WINDOWS_ME = "Windows Me";
   final static String WINDOWS_XP = "Windows XP";

   /**
    * Root key names passed to Registry.getTopLevelKey.
    */
   final static String HKLM = "HKEY_LOCAL_MACHINE";
   final static String HKCU = "HKEY_CURRENT_USER";
   final static String KEY_REG_SHELL_FOLDERS = "SOFTWARE\\Microsoft\\Windows\\CurrentVersion\\Explorer\\Shell Folders";
   /**
    * App Paths entry whose default value holds the full path of the installed executable. Install
    * writes it, exe_installato and get_path_exe read it back, and uninstall deletes it.
    */
   final static String KEY_REG_INST_EXE = "SOFTWARE\\Microsoft\\Windows\\CurrentVersion\\App Paths\\test_inst.exe";
   final static String KEY_REG_UNINSTALL = "SOFTWARE\\Microsoft\\Windows\\CurrentVersion\\UNINSTALL\\test_inst";
   final static String KEY_REG_EXCEL = "SOFTWARE\\Microsoft\\Windows\\CurrentVersion\\App Paths\\excel.exe";
   final static String KEY_REG_EXPLORER = "SOFTWARE\\Microsoft\\Windows\\CurrentVersion\\App Paths\\iexplore.exe";
   /**
    * verifica_data_access only tests that this key can be opened.
    */
   final static String KEY_REG_DATA_ACCESS = "SOFTWARE\\Microsoft\\DataAccess";

   final static String INST_EXE = "test_inst.exe";
   /**
    * Internet Explorer setup programs under classes\support, one for each value of lingua.
    */
   final static String EXE_SETUP_EXPLORER = "ie" + "\\" + "ie6setup.exe";
   final static String EXE_SETUP_EXPLORER_ING = "ie" + "\\" + "ie6setup_inglese.exe";
   final static String EXE_SETUP_EXPLORER_TED = "ie" + "\\" + "ie6setup_tedesco.exe";
   final static String EXE_SETUP_EXPLORER_FRA = "ie" + "\\" + "ie6setup_francese.exe";
   /**
    * install_files matches this name to run the item silently with /Q, and runs it only when
    * fl_install_mdac is set.
    */
   final static String MDAC_TYP = "MDAC_TYP.EXE";
   /**
    * Copy attempts per file in install_files before the fallback folder is tried or the install
    * fails.
    */
   final static int N_RETRY = 5;
   /**
    * Lowest major version of iexplore.exe that verifica_explorer_vs accepts.
    */
   final static int MIN_VS_EXPLORER = 6;

   /**
    * Values of lingua that select the Internet Explorer setup variant.
    */
   final static int ITALIANO = 0;
   final static int INGLESE = 1;
   final static int TEDESCO = 2;
   final static int FRANCESE = 3;

   /**
    * Stays -1 until verifica_spazio_disco finds the volume holding path, so a drive with no
    * matching volume fails the space check.
    */
   public static long disk_avail;
   public static long ram_avail;
   /**
    * Install folder. The caller sets it before install, or get_path_exe sets it from the registry,
    * and in that case it keeps a trailing backslash.
    */
   public static String path;
   public static String path_desktop, path_programs;
   /**
    * Filled by verifica_o_s. sysdir is appended to windir for System32 destinations, and cmd_win
    * prefixes the batch launches in the *_old icon methods.
    */
   public static String os, windir, sysdir;
   public static String path_explorer;
   public static String shared_dir;
   public static String cur_dir;
   /**
    * Shared error channel: an empty string means the last step succeeded, anything else is an
    * err_NNN code.
    */
   public static String err_code;
   /**
    * Base URL for downloads; update_files appends "/" and the file name.
    */
   public static String host_server;
   public static String username;
   public static char[] password;

   /**
    * Exe_item entries parsed from install.lst; install_files and remove_files both walk this list.
    */
   public static ArrayList lst = new ArrayList();
   /**
    * Exe_item entries parsed from update.lst, each carrying a release date in data.
    */
   public static ArrayList lst_upd = new ArrayList();
   public static boolean fl_install_expl;
   /**
    * Read by install_files to decide whether MDAC_TYP.EXE is run at all.
    */
   public static boolean fl_install_mdac;
   public static boolean fl_install_ok;
   public static boolean fl_uninstall_ok;
   /**
    * When set, regsvr32 runs without /s, so its message boxes appear.
    */
   public static boolean fl_debug;
   public static int lingua;
   /**
    * Hold the results of the last get_file_version and get_file_creation_date calls. The next call
    * overwrites them, so callers read them right after the call.
    */
   static VersionInfo vn;
   static DateBundle db;
   static String cmd_win;
   /**
    * DLL and type-library names that install_files may copy into path when all copies to their
    * normal destination fail.
    */
   static ArrayList vbvm_items = new ArrayList();

   //----------------------------------------------------------------------------------------
   public Java_install() {
      //ctor
      disk_avail = -1;
      // These fields are static, so creating an instance resets the status of any earlier run for
      // the whole program.
      ram_avail = -1;
      path = "";
      err_code = "";
      fl_install_ok = false;
      fl_uninstall_ok = false;
      fl_install_expl = false;

      cur_dir = System.getProperty("user.dir");
      try {
         File curDir = new File(System.getProperty("user.dir"));
         // FileRegistry must be initialised before volumes, disk objects or app files are
         // requested. On failure the constructor returns here, so vbvm_items stays empty and the
         // fallback copy in install_files never applies.
         FileRegistry.initialize(curDir, 0);
         if (FileRegistry.isInited() == false) {
            err_code = "err_017";
            return;
         }
      }
      catch (Exception e) {
         e.printStackTrace();
         err_code = "err_017";
         return;
      }
      
      // clear keeps the list from gaining duplicates when the constructor runs more than once.
      vbvm_items.clear();
      vbvm_items.add("VB6STKIT.DLL");
      vbvm_items.add("COMCAT.DLL");
      vbvm_items.add("MSVCRT40.DLL");
      vbvm_items.add("VB6IT.DLL");
      vbvm_items.add("STDOLE2.TLB");
      vbvm_items.add("ASYCFILT.DLL");
      vbvm_items.add("OLEPRO32.DLL");
      vbvm_items.add("OLEAUT32.DLL");

   } //Java_install()

   //----------------------------------------------------------------------------------------
   public static void verifica_spazio_disco() {

      //in caso di errore imposta err_code a:
      //err_035

      DiskVolume dv[] = null;
      String str1, str2;
      int i;
      err_code = "";
      try {
         // Initialises FileRegistry lazily in case the constructor failed or was never called.
         if (FileRegistry.isInited() == false) {
            File curDir = new File(cur_dir);
            FileRegistry.initialize(curDir, 0);
         }

         dv = FileRegistry.getVolumes();
         if (dv == null) {
            Trace.println("fs = null");
         }
         for (i = 0; i < dv.length; i++) {
            Trace.println("Vol. n." + (i + 1) + "; Nome = " + dv[i].getDisplayName() + "; " +
                  dv[i].getPrefix() + "; " + "Capacita' =" + dv[i].getFreeSpace());
            // Compares the first three characters of path with each volume prefix, so "c:\App"
            // gives "C:\" after upper-casing. path needs at least three characters; otherwise
            // substring throws and the catch sets err_035.
            str1 = path.substring(0, 3).toUpperCase();
            str2 = dv[i].getPrefix().toUpperCase();
            if (str1.equals(str2)) {
               disk_avail = dv[i].getFreeSpace();
               break;
            }
         }

         //se spazio a disposizione non supera quello necessario (+10%) esce con errore
         if (disk_avail <= DISK_REQ * 1.1) {
            err_code = "err_035";
            return;
         }
      }
      catch (Exception e) {
         e.printStackTrace();
         err_code = "err_035";
         return;
      }
   } //verifica_spazio_disco()

   //----------------------------------------------------------------------------------------
   public static void verifica_explorer_vs() {
      //in caso di errore imposta err_code a:
      //err_022, err_023

      // ie 6 o superiore
      String val = "";
      RegistryKey reg_sub_key = null;
      err_code = "";
      new Registry();
      RegistryKey reg_top_key = Registry.getTopLevelKey(HKLM);
      try {
         // The default value (name "") of the iexplore.exe App Paths key holds the browser's full
         // path. A missing key or value gives err_022.
         reg_sub_key = reg_top_key.openSubKey(KEY_REG_EXPLORER, 1);
      } catch (Exception e) {
         err_code = "err_022";
         return;
      }

      //using the getStringValue method of class RegistryKey
      try {
         val = reg_sub_key.getStringValue("");
      } catch (Exception e) {
         err_code = "err_022";
         return;
      }

      //close Registry files
      try {
         reg_sub_key.closeKey();
         reg_top_key.closeKey();
      } catch (Exception e) {
         err_code = "err_022";
         return;
      }
      try {
         File f_path_explorer;
         f_path_explorer = new File(val);
         // The registry value must name a file that exists; only then is path_explorer set.
         if (f_path_explorer.exists() == false) {
            err_code = "err_022";
               return;
         }
         path_explorer = val;
      }
      catch (Exception e) {
         err_code = "err_022";
         return;
      }
      
      // attiva funzione che determina la versione di IExplore
      get_file_version(path_explorer);
      
      // get_file_version clears err_code and sets err_016 on failure, and that code is passed on
      // unchanged.
      if (err_code.length() > 0)
    	  return;

      // quindi errore se vs < 6
      if (vn.getMajorVersion() < MIN_VS_EXPLORER) {
         // Example: a major version of 5 is below 6 and gives err_023; 6 and above pass.
         err_code = "err_023";
         return;
      }

   }
   //verifica_explorer_vs()

//----------------------------------------------------------------------------------------
public static void verifica_o_s() {
    //verifica os e disp. comandi
    //in caso di errore imposta err_code a:
    //err_010

   File win_base = null;
   
    err_code = "";
    System.getProperties();
    // Only the exact names tested below set sysdir and cmd_win; any other os.name leaves them
    // unchanged. Only Windows 95 and Windows Me set err_010.
    os = System.getProperty("os.name");
    Trace.println("Os = " + os);
    // A rejected system still gets sysdir and cmd_win filled by the tests below.
    if (os.equals(WINDOWS_95) || os.equals(WINDOWS_ME)) {
      err_code = "err_010";
    }
    if (os.equals(WINDOWS_2K)) {
       sysdir = "\\system32";
       cmd_win = "cmd.exe";
    }
    if (os.equals(WINDOWS_NT)) {
       sysdir = "\\system32";
       cmd_win = "cmd.exe";
    }
    if (os.equals(WINDOWS_XP)) {
       sysdir = "\\system32";
       cmd_win = "cmd.exe";
    }
    // Handles the upper-case spelling too, treated like Windows Me for folders and shell but
    // without err_010.
    if (os.equals("Windows ME")) {
       sysdir = "\\system";
       cmd_win = "command.com";
    }
    if (os.equals(WINDOWS_ME)) {
       sysdir = "\\system";
       cmd_win = "command.com";
    }
    if (os.equals(WINDOWS_98)) {
       sysdir = "\\system";
       cmd_win = "command.com";
    }
    if (os.equals(WINDOWS_95)) {
       sysdir = "\\system";
       cmd_win = "command.com";
    }
    // WINDIR is read as a Java system property, not as an environment variable. When it is absent,
    // new File(null) throws, the catch leaves win_base null, and windir falls back to C:\windows.
    windir = System.getProperty("WINDIR");
    Trace.println("Windows base dir=" + windir);
    try {
    	win_base = new File(windir);
    }
    catch (Exception e) {
    	e.printStackTrace();
    }
    if (win_base == null || win_base.exists() == false)
    	windir = "C:\\windows";
   } //verifica_o_s()

   //----------------------------------------------------------------------------------------
   public static void verifica_ram() {
      //in caso di errore imposta err_code a:
      //err_036

      err_code = "";
      // memoria fisica in Kb, come RAM_REQ
      ram_avail = ((com.sun.management.OperatingSystemMXBean)
            ManagementFactory.getOperatingSystemMXBean()).getTotalMemorySize() / 1024;
      // Example: 4 GiB of RAM is 4294967296 / 1024 = 4194304 KiB, well above 32768. Less than
      // 32768 KiB gives err_036. The cast needs the com.sun.management variant of the bean.
      if (ram_avail < RAM_REQ) {
         err_code = "err_036";
         return;
      }
   } //verifica_ram()
//-----------------------------------------------------------------------------------------------------------
      public static boolean verifica_data_access() {
         // guarda registro 
         // Ritorna: true o false
     	  
         RegistryKey reg_sub_key = null;
         err_code = "";
         new Registry();
         RegistryKey reg_top_key = Registry.getTopLevelKey(HKLM);
         try {
            // The result depends only on whether the key opens; no value is read. Any exception, a
            // missing key included, returns false without setting err_code.
            reg_sub_key = reg_top_key.openSubKey(KEY_REG_DATA_ACCESS, 1);
            reg_sub_key.closeKey();
            return true;
         } catch (Exception e) {   
            return false;
         }
   }
//-----------------------------------------------------------------------------------------------------------
  
   public static boolean crea_temp() {
	   
	   File temp = new File("c:\\temp");
	   try {
		   boolean fl_ok = false;
		   // Returns true when c:\temp already exists, otherwise the result of mkdir, which is
		   // false if the folder cannot be created.
		   if (temp.exists() == false) 
			   fl_ok = temp.mkdir();
		   else 
			   return true;
		   return fl_ok;
	   }
	   catch (Exception e) {
		   e.printStackTrace();
		   return false;
	   }
}
   
//-----------------------------------------------------------------------------------------------------------
      public static boolean verifica_temp() {
    	  // verifica se esiste la directory c:\temp
    	  // Ritorna: true o false
    	  
    	  File temp = new File("c:\\temp");
         err_code = "";
         // Unlike crea_temp, this only checks, and it reports err_037 when the folder is missing.
         if (temp.exists() == false) {
         	err_code = "err_037";
         	return false;
         }
         
         err_code = "";
         return true;
   }

//-----------------------------------------------------------------------------------------------------------
      public static boolean verifica_start_w98() {
    	  // verifica se in windows 98/Me e' presente start.exe
    	  // Ritorna: true o false
    	  
    	  File start = new File("c:\\windows\\command\\start.exe");
         err_code = "";
         // verifica errori di installazione in windows 98
         if (os.equals(WINDOWS_98) == true || os.equals(WINDOWS_ME) == true) {
        	 // Depends on os being set by verifica_o_s. Only Windows 98 and Me need the fixed path
        	 // c:\windows\command\start.exe, which ignores windir; every other system passes.
        	 if (start.exists() == false) {
        		 err_code = "err_037";
        		 return false;
        	 }
        	 else {
        		 err_code = "";
                 return true;
        		 
        	 }
         }
         else {
        	 err_code = "";
             return true;
         }    	 
         
         
   }

   
//-----------------------------------------------------------------------------------------------------------
   public static boolean verifica_ms_office() {
	   // guarda registro 
	   // Ritorna: true o false
	   
	   String val = "";
	   RegistryKey reg_sub_key = null;
	   err_code = "";
	   new Registry();
	   RegistryKey reg_top_key = Registry.getTopLevelKey(HKLM);
	   try {
		   // Office counts as present when the default value of the excel.exe App Paths key names
		   // an existing file. Any registry failure returns false and leaves err_code empty.
		   reg_sub_key = reg_top_key.openSubKey(KEY_REG_EXCEL, 1);
	   } catch (Exception e) {
		   return false;
	   }
	   
	   //using the getStringValue method of class RegistryKey
	   try {
		   val = reg_sub_key.getStringValue("");
	   } catch (Exception e) {
		   return false;
	   }
	   
	   //close Registry files
	   try {
		   reg_sub_key.closeKey();
		   reg_top_key.closeKey();
	   } catch (Exception e) {
		   return false;
	   }
	   try {
		   File path_excel;
		   path_excel = new File(val);
		   if (path_excel.exists()) {
	         return true;
		   }
	         else
	          return false;
	   }
	   catch (Exception e) {
		   return false;
	   }
   }
   
   //----------------------------------------------------------------------------------------
   public static void get_shared_loc() {
      //estrae alcuni valori delle keys nel registry di windows
      // get common files directory
      File destPath = null;
      err_code = "";
      shared_dir = "";

      try {
         // A registry failure sets err_015 and returns before the fallback below is reached.
         RegistryKey sharedDirKey = Registry.HKEY_LOCAL_MACHINE.openSubKey(
               "SOFTWARE\\Microsoft\\Windows\\CurrentVersion");
    	   /*
    	// should look like:
    	   "C:\Program Files\Common Files"
    	 */
    	   destPath = new File(sharedDirKey.getStringValue("CommonFilesDir"));

         sharedDirKey.closeKey();
      }
      catch (Exception rex) {
         err_code = "err_015";
         return;
      }

      // If the registry path does not exist, falls back to C:\Program Files\Common Files and
      // creates it. shared_dir gets the absolute path in either case.
      if ( destPath == null || !destPath.exists() ) {
          destPath = new File( "C:\\Program Files\\Common Files" );
          if (!destPath.exists()) {
              destPath.mkdirs();
          }
      }
      shared_dir = destPath.getAbsolutePath();

   } //get_shared_loc()

   //----------------------------------------------------------------------------------------
   public static boolean exe_installato() {
      //verifica se il .exe e' gia' stato installato
      // Ritorna: true o false

      String val = "";
      RegistryKey reg_sub_key = null;
      err_code = "";
      new Registry();
      RegistryKey reg_top_key = Registry.getTopLevelKey(HKLM);
      try {
         // Installed means the key exists and its default value names an existing file. Any
         // failure reads as not installed, and err_code stays empty.
         reg_sub_key = reg_top_key.openSubKey(KEY_REG_INST_EXE, 1);
      } catch (Exception e) {
         return false;
      }

      //using the getStringValue method of class RegistryKey
      try {
         val = reg_sub_key.getStringValue("");
      } catch (Exception e) {
         return false;
      }

      //close Registry files
      try {
         reg_sub_key.closeKey();
         reg_top_key.closeKey();
      } catch (Exception e) {
         return false;
      }
      try {
         File path_exe;
         path_exe = new File(val);
         if (path_exe.exists() == true)
            return true;
         else
            return false;
      } catch (Exception e) {
         return false;
      }
   } //exe_installato()

   //----------------------------------------------------------------------------------------
   public static void get_system_path() {
      //ritorna in path_desktop e path_programs le directories di desktop e programmi
      // negli attributi omonimi
      String val_d = "";
      String val_p = "";
      RegistryKey reg_sub_key = null;
      err_code = "";
      new Registry();
      // Reads per-user shell folders from HKEY_CURRENT_USER. Both values are read before either
      // field is set, so a failure leaves path_desktop and path_programs unchanged.
      RegistryKey reg_top_key = Registry.getTopLevelKey(HKCU);
      try {
         reg_sub_key = reg_top_key.openSubKey(KEY_REG_SHELL_FOLDERS, 1);
         //using the getStringValue method of class RegistryKey
         val_d = reg_sub_key.getStringValue("Desktop");
         val_p = reg_sub_key.getStringValue("Programs");
      } catch (Exception e) {
         err_code = "err_033";
         return;
      }
      try {
         reg_sub_key.closeKey();
         reg_top_key.closeKey();
      } catch (Exception e) {
         err_code = "err_033";
         return;
      }
      path_desktop = val_d;
      path_programs = val_p;

   } //get_system_path()

   //----------------------------------------------------------------------------------------
   public static void get_path_exe() {
      //determina la path di installazione del .exe
      String val = "";
      RegistryKey reg_sub_key = null;
      err_code = "";
      new Registry();
      RegistryKey reg_top_key = Registry.getTopLevelKey(HKLM);
      try {
         reg_sub_key = reg_top_key.openSubKey(KEY_REG_INST_EXE, 1);
      } catch (Exception e) {
         err_code = "err_019";
         return;
      }

      //using the getStringValue method of class RegistryKey
      try {
         val = reg_sub_key.getStringValue("");
      } catch (Exception e) {
         err_code = "err_019";
         return;
      }
      try {
         reg_sub_key.closeKey();
         reg_top_key.closeKey();
      } catch (Exception e) {
         err_code = "err_019";
         return;
      }
      // Cuts the stored value at test_inst.exe. For path "C:\App", registrazione_installazione_exe
      // writes "C:\App\test_inst.exe", and this step gives back "C:\App\" with a trailing
      // backslash.
      int pos = val.indexOf(INST_EXE);
      val = val.substring(0, pos);
      path = val;
   } //get_path_exe()

   //----------------------------------------------------------------------------------------
   public static void show_html(String url) {
      // apre l'indirizzo col browser
      err_code = "";
      // Hands the URL to FileRegistry.launchURL; err_code is cleared here but never set.
      FileRegistry.launchURL(url, 1, null);
   } //show_html()
   
   //----------------------------------------------------------------------------------------

   public static void get_file_version(String nome) {
      // ottiene la versione di un generico file
      File file_v = null;
      DiskFile disk_o = null;
      err_code = "";
      // A null or empty name fails at once with err_016.
      if (nome == null || nome.length() == 0) {
         err_code = "err_016";
         return;
      }
      file_v = new File(nome);
      try {
         disk_o = (DiskFile) FileRegistry.createDiskObject(file_v, 0);
         if (disk_o == null) {
            err_code = "err_016";
            return;
         }
         // vn is assigned before the null test, so a file without version data leaves vn null and
         // err_code empty, and callers must check vn themselves.
         vn = disk_o.getVersion();
         if (vn == null) {
            return;
         }
         Trace.println("File=" + nome + "; Vers. =" + vn.getVersionString() +
            "; Maj=" + vn.getMajorVersion() + "; Min=" + vn.getMinorVersion());

      } catch (Exception e) {
         e.printStackTrace();
         err_code = "err_016";
         return;
      }
   } //get_file_version()
   
//----------------------------------------------------------------------------------------
   public static void get_file_creation_date(String nome) {
      // ottiene le date di un generico file
      File file_v = null;
      DiskFile disk_o = null;
      err_code = "";
      if (nome == null || nome.length() == 0) {
         err_code = "err_016";
         return;
      }
      file_v = new File(nome);
      try {
         disk_o = (DiskFile) FileRegistry.createDiskObject(file_v, 0);
         if (disk_o == null) {
            err_code = "err_016";
            return;
         }
         // The trace labels getRawDate(1) as the creation date and getRawDate(0) as the
         // modification date; update_files compares release dates against index 1.
         db = disk_o.getDateBundle();
         Trace.println("File=" + nome + "; Data cr. =" + db.getRawDate(1) +
             "; Data mod.=" + db.getRawDate(0));
      } catch (Exception e) {
         e.printStackTrace();
         err_code = "err_016";
         return;
      }
   } //get_file_creation_date()

   //----------------------------------------------------------------------------------------
   public static void registrazione_installazione_exe() {
      //scrive la path del .exe nel registry di windows
      RegStringValue val = null;
      err_code = "";
      try {
         // Creates or opens the App Paths key and stores path\test_inst.exe as its default value,
         // the value that exe_installato and get_path_exe read back. Any failure gives err_014.
         RegistryKey newKey = Registry.HKEY_LOCAL_MACHINE.createSubKey(
               KEY_REG_INST_EXE, "", 2);
         val = new RegStringValue(newKey, "");
         val.setData(path + "\\" + INST_EXE);
         newKey.setValue(val);
         newKey.closeKey();
      } catch (Exception e) {
         e.printStackTrace();
         err_code = "err_014";
         return;
      }
   } //registrazione_installazione_exe()

   //----------------------------------------------------------------------------------------
   public static void deregistrazione_installazione_exe() {
      // rimuove la chiave dal registro

      err_code = "";
      try {
         // Deletes the whole App Paths key; a failure also reports err_014.
         Registry.HKEY_LOCAL_MACHINE.deleteSubKey(KEY_REG_INST_EXE);
      } catch (Exception e) {
         e.printStackTrace();
         err_code = "err_014";
      }
   } //deregistrazione_installazione_exe()

   //----------------------------------------------------------------------------------------
   public static void get_install_list() {
      //carica in memoria la lista dei file da installare contenuti in un file di testo
      FileReader fr = null;
      LineNumberReader inp = null;
      String str = null;
      // No folder is given, so the list is read from the working directory, where the support
      // files are also expected.
      String nome = NOME_FILE_LST;
      StringTokenizer st = null;
      int num;
      String str_reg = "";
      String str_exe = "";

      err_code = "";
      //svuota la lista precedente
      if (lst.size() > 0)
         lst.clear();
      try {
         fr = new FileReader(nome);
      } catch (Exception e) {
         err_code = "err_001";
         e.printStackTrace();
         return;
      }
      try {
         inp = new LineNumberReader(fr);
      } catch (Exception e) {
         err_code = "err_001";
         return;
      }
      // la prima riga e' di intestazione
      try {
         // Skips the header line without checking its content.
         str = inp.readLine();
      }
      catch (Exception e) {
         err_code = "err_002";
         return;
      }

      while (true) {
         try {
            str = inp.readLine();
         }
         catch (Exception e) {
            err_code = "err_002";
            return;
         }
         // An empty line ends the list just as end of file does, so entries after a blank line are
         // never read.
         if ((str == null) || (str.length() == 0))
            break;
         else {
            Trace.println(str);
            if (str.indexOf("201setup") > 0) {}
            Exe_item si = new Exe_item();
            st = new StringTokenizer(str, ",");
            num = st.countTokens();
            // Each entry needs exactly five comma-separated fields, for example "foo.dll,
            // path_inst, 1.2, true, false": name, destination keyword, version, register flag and
            // execute flag. Only the exact text true sets a flag. Any other field count gives
            // err_002 and returns, leaving the entries read so far in lst.
            if (num == 5) {
               si.nome = st.nextToken().trim();
               si.dest = st.nextToken().trim();
               si.vers = new VersionNumber(st.nextToken().trim());
               str_reg = st.nextToken().trim();
               if (str_reg.equals("true"))
                  si.to_be_registered = true;
               else
                  si.to_be_registered = false;
               str_exe = st.nextToken().trim();
               if (str_exe.equals("true"))
                  si.to_be_executed = true;
               else
                  si.to_be_executed = false;

               lst.add(si);
            } //if
        	else {
        		err_code = "err_002";
        		return;
        		}  
         } //if-else
      } //while
      try {
         inp.close();
      }
      catch (Exception e) {
      }
      // Final reset, so the method reports success as an empty err_code even when close throws.
      err_code = "";

   } //get_install_list()
   
  //----------------------------------------------------------------------------------------
   public static void get_update_list() {
      //carica in memoria la lista dei file da aggiornare contenuti in un file di testo
      FileReader fr = null;
      LineNumberReader inp = null;
      String str = null, str2 = null;
      // Reads the copy that update_files has just downloaded into c:\temp\.
      String nome = PATH_FILE_UPD + NOME_FILE_UPD;
      StringTokenizer st = null;
      int num;

      err_code = "";
      //svuota la lista precedente
      if (lst_upd.size() > 0)
         lst_upd.clear();
      try {
         fr = new FileReader(nome);
      } catch (Exception e) {
         err_code = "err_001";
         e.printStackTrace();
         return;
      }
      try {
         inp = new LineNumberReader(fr);
      } catch (Exception e) {
         err_code = "err_001";
         return;
      }
      // la prima riga e' di intestazione
      try {
         str = inp.readLine();
      }
      catch (Exception e) {
         err_code = "err_002";
         return;
      }

      while (true) {
         try {
            str = inp.readLine();
         }
         catch (Exception e) {
            err_code = "err_002";
            return;
         }
         if ((str == null) || (str.length() == 0))
            break;
         else {
            Trace.println(str);
            if (str.indexOf("201setup") > 0) {}
            Exe_item si = new Exe_item();
            st = new StringTokenizer(str, ",");
            num = st.countTokens();
            // An update line needs exactly four fields: name, destination keyword, version and
            // release date, for example "x.dll, path_inst, 2.1, 05/03/07". The date is split on
            // "/" and must have three parts; any other layout gives err_002.
            if (num == 4) {
               si.nome = st.nextToken().trim();
               si.dest = st.nextToken().trim();
               si.vers = new VersionNumber(st.nextToken().trim());
               str2 = st.nextToken();
               Trace.println( str2 );
               StringTokenizer st2 = null;
               st2 = new StringTokenizer( str2, "/");
               num = st2.countTokens();
               if ( num == 3 ) {
                  // Date parts are day, month and year, in that order. A two-digit year below 15
                  // maps to 20xx and the rest to 19xx, so 07 becomes 2007 and 98 becomes 1998.
                  // Four-digit years pass unchanged.
                  int gg = Integer.parseInt(st2.nextToken().trim());
                  int mm = Integer.parseInt(st2.nextToken().trim());
                  int aa = Integer.parseInt(st2.nextToken().trim());
                  // anno a due cifre
                  if ( aa < 100 )
                     if ( aa < 15 )
                        aa = 2000 + aa;
                     else
                        aa = 1900 + aa;
                  // update_files compares only year, month and day, so the time is fixed at noon.
                  int hh = 12, min = 0, ss = 0;
               	  si.data = new RawDate(aa, mm, gg, hh, min , ss);
               }
               else {
               	  err_code = "err_002";
               	  return;
               	}

               // Update entries are only downloaded, never run or registered.
               si.to_be_registered = false;
               si.to_be_executed = false;

               lst_upd.add(si);
            } //if
        	else {
        		err_code = "err_002";
        		return;
        		}  
         } //if-else
      } //while
      try {
         inp.close();
      }
      catch (Exception e) {
      }
      err_code = "";

   } //get_update_list()
   
   //----------------------------------------------------------------------------------------
   
   public static void download_file( String url_name, String file_download, String path_inst ) {

      // download degli update
      URLConnection connection = null;
      URL url = null;
//    Open connection to URL for reading.
      err_code = "";
      try {
         // A malformed URL gives err_028 here. openConnection does not contact the server yet, so
         // network failures show up later at getInputStream and give err_029.
         url  = new URL(url_name);
         connection = url.openConnection();
      }
      catch (Exception e) {
         err_code = "err_028";
         return;
      }
      
      try {
         File target = new File(path_inst + "\\" + file_download);
         // Stops with err_029 when the file name, after canonical resolution, lands outside
         // path_inst, as "..\x.dll" would.
         if (!is_inside(new File(path_inst + "\\"), target)) {
            err_code = "err_029";
            return;
         }
//    Open a Stream which can be used to retrieve bytes from the URL
         InputStream stream = connection.getInputStream();

//      Buffer the result into a BufferedInputSteam
         BufferedInputStream in = new BufferedInputStream(stream);
         FileOutputStream file = new FileOutputStream(target);
         BufferedOutputStream out = new BufferedOutputStream(file);
       int i;
       // Copies one byte at a time; the buffered streams keep this from becoming one system call
       // per byte. Output is flushed and closed before the input stream is closed.
       while ((i = in.read()) != -1) {
           out.write(i);
       }
       out.flush();
       out.close();
       in.close();
      }
      catch (Exception e) {
         err_code = "err_029";
			e.printStackTrace();
			e.getMessage();
         return;
      }
   }

   /**
    * Tests containment by comparing canonical path prefixes, which resolve "." and ".." and may
    * throw IOException. A separator is appended to the base first, so C:\temp does not count as
    * containing C:\temp2\x.
    */
   private static boolean is_inside(File base, File target) throws IOException {
      String b = base.getCanonicalPath();
      String t = target.getCanonicalPath();
      if (!b.endsWith(File.separator))
         b = b + File.separator;
      return t.startsWith(b);
   }
   
   
   //----------------------------------------------------------------------------------------
   public static void update_files () {
	   // download degli update
	   err_code = "";
	   String l_str = "";
	   // 1. chiede in quale cartella di winwodws e' stato installato (dovr'essere nella stessa di test_inst.exe)
	   // 1.1 path_inst serve per conoscere la destinaz. per i grafici
	   get_path_exe();
	   // get_path_exe sets path from the registry, with a trailing backslash. The executable check
	   // below and every path_inst destination depend on it.
	   if (!(err_code.equals("")))
		   return;
	   // The update proceeds only while the installed executable is still present at that path;
	   // otherwise it stops with err_003.
	   File self = new File(path + "\\" + INST_EXE);
		// 		se non lo trova ferma la procedura
		if (self.exists() == false) {
		 	err_code = "err_003";
		 	return;
		}

	   
	   // 2. scarica il file update.lst e fa un elenco dei file esistenti con data e versione
	   download_file( host_server + "/" + "update.lst", "update.lst", PATH_FILE_UPD);
	// 3. legge il file update.lst e confronta versioni e data con quelli di windows
	   if (!(err_code.equals("")))
		   return;
	   
	   // Reached only after a successful download, so the list read here is the fresh copy in
	   // c:\temp\.
	   get_update_list();
	   
	   if (!(err_code.equals("")))
		   return;
		
		if (lst_upd == null) {
			err_code = "err_005";
			return;
		}
		
		// controlla e scarica i files:
		for (int i = 0; i < lst_upd.size(); i++) {
			// Starts false for each entry; any of the version or date tests below can set it.
			boolean fl_download = false;
			Exe_item si = (Exe_item) lst_upd.get(i);
			String dest = "";
			//calcola la path destinazione del file
			
			// interpreta la destinazione
			if (si.dest.equals("windir\\System32")) {
				// Destination keywords mirror install.lst, except that System32 is written out
				// here instead of using sysdir. An unknown keyword uses the bare name, which
				// resolves against the working directory.
				dest = windir + "\\System32\\" + si.nome;
			}
			else if (si.dest.equals("path_inst")) {
				dest = path + "\\" + si.nome;
			}
			else if (si.dest.equals("path_inst\\disegni")) {
				dest = path + "\\disegni\\" + si.nome;
			}
			else if (si.dest.equals("msdaopath")) {
				dest = shared_dir + "\\Microsoft Shared\\DAO\\" + si.nome;
			}
			else {
				dest = si.nome;
			}
			// The packaged executable exe.zip is stored as test_inst.exe in path, which already
			// ends in a backslash.
			if ( si.nome.equals("exe.zip") )
				dest = path + "test_inst.exe";
			
			// verifica la versione del file di dest. :
			get_file_creation_date( dest );
			// un file che non c'e' ancora viene scaricato senza confronti
			if (!(err_code.equals("")))
				fl_download = true;
			else {
				// Reached only when the creation date could be read. It refreshes vn for the
				// exe.zip version test.
				get_file_version(dest);
				if (db.getRawDate(1).getDay() < 10)
					l_str = "0" + db.getRawDate(1).getDay() + "/";
				else
					l_str = db.getRawDate(1).getDay() + "/";
				if (db.getRawDate(1).getMonth() < 10)
					l_str = l_str + "0" + db.getRawDate(1).getMonth() + "/";
				else
					l_str = l_str + db.getRawDate(1).getMonth() + "/";
				l_str = l_str + db.getRawDate(1).getYear();
				// Only exe.zip is compared by version: a higher major, or the same major and a
				// higher minor, triggers the download. For example, listed 2.3 over installed 2.1
				// downloads. vn must be non-null here.
				if (si.nome.equals("exe.zip")) 
					if ( si.vers.getMajorVersion() > vn.getMajorVersion() ||
						 si.vers.getMajorVersion() == vn.getMajorVersion() &&
						 si.vers.getMinorVersion() > vn.getMinorVersion() )
						fl_download = true;
			
				// For every entry, the release date is compared with the local creation date by
				// year, then month, then day. A listed 05/03/2007 against a file created
				// 01/03/2007 downloads; against one created 10/03/2007 it does not.
				if (si.data.getYear() > db.getRawDate(1).getYear())
					fl_download = true;
				else
					if (si.data.getYear() == db.getRawDate(1).getYear() &&
						si.data.getMonth() > db.getRawDate(1).getMonth())
						fl_download = true;
					else
						if (si.data.getYear() == db.getRawDate(1).getYear() &&
							si.data.getMonth() == db.getRawDate(1).getMonth() &&
							si.data.getDay() > db.getRawDate(1).getDay())
						   fl_download = true;
			}
			// update su file di ...: solo se piu' recente, nella sua destinazione
			if (fl_download) {
				// Shows the name of the file being fetched in the update window's status text.
				frm_main.f_p_u.lab_info.setText(frm_main.res.getString("cap_lab_info_upd") + " " + si.nome);
				// Splits dest at its last backslash into file name and folder, so
				// C:\App\disegni\a.wmf gives a.wmf and C:\App\disegni. A dest with no backslash is
				// saved under path.
				int pos = dest.lastIndexOf("\\");
				download_file( host_server + "/" + si.nome, dest.substring(pos + 1), pos < 0 ? path : dest.substring(0, pos));
				// download_file clears err_code first, so only a failed download stops the loop,
				// not the date-read error that forced the download.
				if ( !(err_code.equals(""))) {
					return;
				}
			}
			
		}
		
		// fine per
	   
   }
   
   //----------------------------------------------------------------------------------------
   public static void install_files() {
      //copia i files da installare e li registra (flag>0) se necessario
      File path_inst = null;
      File file_item = null;
      String dest = "";
      String src = "";
      FileWriter fw = null;
      err_code = "";
      // Needs path set and writable, and lst loaded by get_install_list. windir and sysdir must
      // also be set for System32 entries, and shared_dir for msdaopath entries.
      if (path.length() == 0) {
         err_code = "err_003";
         return;
      }
      try {
         path_inst = new File(path);
      }
      catch (Exception e) {
         Trace.println(e.toString());
         err_code = "err_003";
         return;
      }
      if (path_inst.canWrite() == false) {
         err_code = "err_004";
         return;
      }

      if ((lst == null) || (lst.size() == 0)) {
         err_code = "err_005";
         return;
      }

      // crea il file di log dell'installazione
      try {
          // The log in the install folder gets one line per file that is copied, kept or
          // registered.
          fw = new FileWriter(path + "\\" + "exe_install.log");
      }
      catch (Exception e) {
    	  Trace.println(e.toString());
          err_code = "err_011";
          return;
      }
      try {
          fw.write("Exe installation log file\n\n");
      }
      catch (Exception e) {
    	  Trace.println(e.toString());
    	  err_code = "err_011";
          return;
      }
      // crea la directory per i grafici
      try {
          String  path_disegni = path + "\\disegni";  
          File dis_dir = new File(path_disegni);
      
          // mkdir returns false for a folder that already exists, so the exists() test stops a
          // second run from failing with err_012.
          if ( dis_dir.mkdir() || dis_dir.exists()) {
              ;
          }
          else {
         	 err_code = "err_012";
         	 return;
          }

      }
      catch (Exception e) {
    	  Trace.println(e.toString());
      	 err_code = "err_012";
           return;    	  
      }
      
      
      // controlla e copia i files:
      
      // installa Explorer 6.0 se necessario
      fl_install_expl = false;
      if (fl_install_expl == true) {
          String nome_exe = EXE_SETUP_EXPLORER;
         frm_main.f_i.lab_info.setText(frm_main.res.getString("cap_lab_info_exe") + " " + nome_exe);
         try {
        	String comando = cur_dir;
            if (comando.indexOf("classes") == -1)
            	comando = cur_dir + "\\classes";
            if (lingua == ITALIANO)
               comando = comando + "\\support\\" + EXE_SETUP_EXPLORER;
            if (lingua == INGLESE)
               comando = comando + "\\support\\" + EXE_SETUP_EXPLORER_ING;
            if (lingua == TEDESCO)
               comando = comando + "\\support\\" + EXE_SETUP_EXPLORER_TED;
            if (lingua == FRANCESE)
               comando = comando + "\\support\\" + EXE_SETUP_EXPLORER_FRA;
            exe_run(comando, "", true);
            if (!(err_code.equals(""))) {
               return;
            }
         } catch (Exception e) {
            Trace.println(e.toString());
            err_code = "err_013";
            return;
         }
      }

		// Each entry is either run (to_be_executed) or copied, and a copied entry may then be
		// registered. Any error returns at once, and later entries are left untouched.
		for (int i = 0; i < lst.size(); i++) {
			if (i == 0)
			   Trace.println("Inizio installazione");
			Exe_item si = (Exe_item) lst.get(i);
			if (si.nome.equals("xb.wmf")) {}
			// esegue a shell con wait se necessario (flag>0)
			if (si.to_be_executed == true) {
				frm_main.f_i.lab_info.setText(frm_main.res.getString("cap_lab_info_exe") + " " + si.nome);
				try {
				// Support programs live under classes\support. The classes suffix is added only
				// when cur_dir does not already contain it, so cur_dir C:\Setup gives
				// C:\Setup\classes\support\name.
				String comando = cur_dir;
					if (comando.indexOf("classes") == -1)
						comando = cur_dir + "\\classes";
					comando = comando + "\\support\\" + si.nome;
					Trace.println("Comando = " + comando);    
					// MDAC_TYP.EXE runs quietly with /Q, and only when fl_install_mdac is set;
					// otherwise it is skipped without error. Other programs run with an empty
					// argument, and exe_run waits for them.
					if (si.nome.equals(MDAC_TYP)) {
						if (fl_install_mdac == true) {
							exe_run(comando, "/Q", true);
							if (!(err_code.equals(""))) {
								return;
							}						
						}
					}
					else {
						exe_run(comando, "", true);
						if (!(err_code.equals(""))) {
							return;
						}
					}
				} 
				catch (Exception e) {
			        Trace.println(e.toString());
					err_code = "err_013";
					Trace.println(e.getMessage());
					return;
					}
			}
			else {
				// copia il file
				frm_main.f_i.lab_info.setText(frm_main.res.getString("cap_lab_info_instl") + " " + si.nome);
				//calcola la path destinazione del file
				dest = "";
				// interpreta la destinazione
				if (si.dest.equals("windir\\System32"))
				   dest = windir + sysdir + "\\" + si.nome;
				// Destination keywords: windir\System32 uses windir plus sysdir, path_inst and
				// path_inst\disegni use path, and msdaopath uses the Microsoft Shared\DAO folder
				// under shared_dir, created when missing. An unknown keyword leaves dest empty, so
				// every copy fails and the entry ends in err_009 unless the fallback applies.
				if (si.dest.equals("path_inst"))
				   dest = path + "\\" + si.nome;
				if (si.dest.equals("path_inst\\disegni"))
				   dest = path + "\\disegni\\" + si.nome;
				if (si.dest.equals("msdaopath")) {
					File dest_dao = new File (shared_dir + "\\Microsoft Shared\\DAO");
					if (dest_dao.exists() == false)
						dest_dao.mkdirs();

					dest = shared_dir + "\\Microsoft Shared\\DAO\\" + si.nome;
				}

				// il risultato di ogni copia viene scritto sul file di log
				src = cur_dir + "\\classes\\support\\" + si.nome;
				// verifica prima se il file è già installato :
				file_item = new File(dest);
				// A missing destination file is always copied; the source is always
				// cur_dir\classes\support\name.
				if (file_item.exists() == false) {
					try {
						fw.write("File: " + dest + "; NOT existing in the system, installed\n");	
					}
					catch (Exception e) {
				    	  Trace.println(e.toString());
				          err_code = "err_011";
				          return;
				      }
					boolean l_fl_ok = false;
					int num_attempt = 0;
					// Makes up to N_RETRY = 5 attempts. copia_file clears err_code each time, so
					// an empty err_code after the call means that attempt succeeded.
					while (num_attempt < N_RETRY) {
						Trace.println(src + " ===> " + dest + " num tentativi=" + num_attempt);
						copia_file(src, dest, true);
						if (err_code.length() == 0) {
							l_fl_ok = true;
							break;
						}
						num_attempt++;
					}
					// After five failures, names in vbvm_items get one more attempt into the
					// install folder itself, and the err_code of that attempt decides.
					if (! l_fl_ok) 
						if (vbvm_items.contains(si.nome)) {
							// tenta di installarlo in <path>
							Trace.println("Copia di " + src + " su " + dest + " fallita. Effettuata su " + path);
							copia_file(src, path + "\\" + si.nome, true);
							if (err_code.length() == 0) 
								l_fl_ok = true;	
							
						}
					if (! l_fl_ok) {
						err_code = "err_009";
						return;
					}
				}
				else {
					// verifica versione di quello da istallare :
					get_file_version(dest);
					// Failing to read the existing file's version aborts the whole install with
					// err_016.
					if (err_code.length() != 0) 
						return;
					int maj_vs_dst = 0; int min_vs_dst = 0; 
						int maj_vs_src = 0; int min_vs_src = 0;
					// A file without version data counts as 0.0, so any listed version above 0.0
					// replaces it.
					if (vn != null) {
						Trace.println("Vs. dest. = " + vn.getMajorVersion() + "." + vn.getMinorVersion() +
								"; Vs.src. = " + si.vers.getMajorVersion() + "." + si.vers.getMinorVersion());
						maj_vs_dst = vn.getMajorVersion();
						min_vs_dst = vn.getMinorVersion();
						maj_vs_src = si.vers.getMajorVersion();
						min_vs_src = si.vers.getMinorVersion();

					}
					else {
						maj_vs_dst = 0; min_vs_dst = 0; 
						maj_vs_src = si.vers.getMajorVersion();
						min_vs_src = si.vers.getMinorVersion();					
					}
					// Replaces only strictly older files. Installed 2.5 against listed 2.6 or 3.0
					// copies; installed 2.6 against listed 2.6, or 3.0 against 2.9, keeps the file
					// and only logs it.
					if (maj_vs_dst < maj_vs_src ||
						(maj_vs_dst == maj_vs_src && min_vs_dst < min_vs_src)) {
						boolean l_fl_ok = false;
						int num_attempt = 0;
						while (num_attempt < N_RETRY) {
							Trace.println(src + " ===> " + dest + " num tentativi=" + num_attempt);
							copia_file(src, dest, true);
							if (err_code.length() == 0) {
								l_fl_ok = true;
								break;
							}
							num_attempt++;
						}
						if (! l_fl_ok) 
							if (vbvm_items.contains(si.nome)) {
								// tenta di installarlo in <path>
								Trace.println("Copia di " + src + " su " + dest + " fallita. Effettuata su " + path);
								copia_file(src, path + "\\" + si.nome, true);
								if (err_code.length() == 0) 
									l_fl_ok = true;	
								
							}

						if (! l_fl_ok) {
							err_code = "err_009";
							return;
						}
					    try {
							fw.write("File: " + dest + "; existing in the system, version lower, updated\n");	
						}
						catch (Exception e) {
					    	  Trace.println(e.toString());
					          err_code = "err_011";
					          return;
					      }
					}
					else {
						   		try {
									fw.write("File: " + dest + "; existing in the system, not installed\n");	
								}
								catch (Exception e) {
							    	  Trace.println(e.toString());
							          err_code = "err_011";
							          return;
							      }

					}
				}
				// Registration runs for every flagged entry, whether its file was just copied or
				// kept because it was already current.
				if (si.to_be_registered == true) {
					// registra presso il sistema comandi vari 
					String comando = "";
					frm_main.f_i.lab_info.setText(frm_main.res.getString("cap_lab_info_reg") + " " + si.nome);
					try {
						// Both branches use regsvr32.exe from cur_dir, with /s unless fl_debug is
						// set. Windows 98 goes through exe_run with the quoted path as argument;
						// other systems use Runtime.exec and wait for the process.
						if (os.equals(WINDOWS_98)) {
							comando = cur_dir + "\\" + "regsvr32.exe";
							if (fl_debug)
								exe_run(comando, "\"" + dest + "\"", true);
							else
								exe_run(comando, "/s \"" + dest + "\"", true);
							if (!(err_code.equals(""))) {
								return;
							}
						} 
						else {
							   Runtime rt = Runtime.getRuntime();
							   if (fl_debug)
							      comando = cur_dir + "\\regsvr32.exe" + " \"" + dest + "\"";
							   else
							      comando = cur_dir + "\\regsvr32.exe" + " /s \"" + dest + "\"";
						       Process pr = rt.exec(comando);
						       pr.waitFor();
						}
					} catch (Exception e) {
						Trace.println(e.toString());
						Trace.println(comando);
						err_code = "err_013";
						return;
					}
					try {
						// On Windows 98 comando holds only the regsvr32 path, so the log line for
						// that branch shows no file name.
						fw.write("Registering file: " + comando + " \n");	
					}
					catch (Exception e) {
				    	  Trace.println(e.toString());
				    	  Trace.println(comando);
				          err_code = "err_011";
				          return;
				      }

				}
			}// if

		}
		Trace.println("Fine installazione ");
		try {
			fw.close();	
		}
		catch (Exception e) {
	      }
		
		// crea le icone :
		frm_main.f_i.lab_info.setText(frm_main.res.getString("cap_lab_info_exe") + " " + "cr_icons.bat");
		// Shortcuts are made only after every entry has succeeded, and fl_install_ok is set only
		// if the shortcuts succeed too.
		create_icons(false);
		if (err_code.length() != 0) 
			return;

		fl_install_ok = true;

   } //install_files()

   //----------------------------------------------------------------------------------------
   public static void exe_run(String nome, String arg, boolean fl_sincro) {
      //esegue il programma nome con l'argomento arg, attendendone la fine se fl_sincro
      //nome e' intero comprensivo di path 
      err_code = "";
      Trace.println("Nome =" + nome + "; arg =" + arg + "; sincrono =" + fl_sincro);
      // A null or empty name does nothing and counts as success.
      if ((nome != null) && (nome.equals("") == false)) {
      	try {
            new Thread("pausa");
            File curDir = new File(cur_dir);
       	   // FileRegistry is initialised again from cur_dir on every call.
       	   FileRegistry.initialize(curDir, 0);
            File exeToRun = new File(nome);
            AppFile app_file = FileRegistry.createAppFile(exeToRun);
            // The program runs through its open command with one argument, even an empty one. If
            // the file has no open command, nothing runs and err_code stays empty.
            AppCommand app_cmd = app_file.getCommand("open");
            AppProcess appProcess;
            if (app_cmd != null) {
                app_cmd.clearArgs();
                app_cmd.addArg(arg);
            	
                if (fl_sincro == true) {
                	appProcess = app_file.performCommand( app_cmd, 0 );
                	// Synchronous mode sleeps ten seconds, then polls isRunning in a busy loop
                	// until the process ends. Asynchronous mode returns right after starting the
                	// process.
                	Thread.sleep(10 * 1000);
                	// attende la fine del processo
                	while (appProcess.isRunning()) {
                	}
                } else {               	
               		app_file.performCommand(app_cmd, 0);
                }
                	
            }         		
      	} 
      	catch (Exception e) {
			Trace.println(e.toString());
			err_code = "err_013";
			return;        		
      	}
      }
   } //exe_run()

   //----------------------------------------------------------------------------------------
   public static void remove_files() {
      //elenca e rimuove i file installati anche quelli registrati
      File path_inst = null;
      File file_item = null;
      String dest = "";
      err_code = "";
      // Same preconditions as install_files: path set and writable, and lst loaded from
      // install.lst.
      if (path.length() == 0) {
         err_code = "err_003";
         return;
      }
      try {
         path_inst = new File(path);
      }
      catch (Exception e) {
         e.printStackTrace();
         err_code = "err_003";
         return;
      }

      if (path_inst.canWrite() == false) {
         err_code = "err_004";
         return;
      }

      if ((lst == null) || (lst.size() == 0)) {
         err_code = "err_005";
         return;
      }

      // controlla e rimuove i files:
      for (int i = 0; i < lst.size(); i++) {
         Exe_item si = (Exe_item) lst.get(i);

         // Entries that were run at install time are not touched.
         if (si.to_be_executed == true) // non rimodifica i files .exe
            ;
         else {
            // rimuove il file
            frm_main.f_i.lab_info.setText(frm_main.res.getString("cap_lab_info_uninstl") + " " + si.nome);

            //calcola la path destinazione del file
            dest = "";
            // interpreta la destinazione
            if (si.dest.equals("path_inst\\disegni") || si.dest.equals("path_inst")) {
               // For path_inst and path_inst\disegni entries, the copy in disegni is deleted if
               // present; path_inst entries are also deleted from path itself. System32 and
               // msdaopath files stay. Failed deletes are not reported.
               dest = path + "\\disegni\\" + si.nome;
               file_item = new File(dest);
               if (file_item.exists() == true)
                  file_item.delete();
            }

            if (si.dest.equals("path_inst")) {
               dest = path + "\\" + si.nome;
               file_item = new File(dest);
               if (file_item.exists() == true)
                  file_item.delete();
            }
            if (si.to_be_registered == true) {
               // deregistra il file presso il sistema
               frm_main.f_i.lab_info.setText(frm_main.res.getString("cap_lab_info_dereg") + " " + si.nome);

               try {
                   Runtime rt = Runtime.getRuntime();
                   // regsvr32 always runs with /s /u and receives the bare file name, without a
                   // folder.
                   String comando = "regsvr32 /s /u " + si.nome;
                   Process pr = rt.exec(comando);
                   pr.waitFor();
   
               } catch (Exception e) {
                   e.printStackTrace();
   			         err_code = "err_020";
   			         return;
   	          }         
            }
         } // if
      }// for

      // File.delete removes a folder only when it is empty, so non-empty disegni or doc folders
      // remain, with no error.
      dest = path + "\\disegni\\";
      file_item = new File(dest);
      if (file_item.exists() == true)
         file_item.delete();

      dest = path + "\\doc\\";
      file_item = new File(dest);
      if (file_item.exists() == true)
         file_item.delete();

      // rimuove le icone :
      frm_main.f_i.lab_info.setText(frm_main.res.getString("cap_lab_info_exe") + " " + "rm_icons.bat");
      remove_icons(false);
      if (err_code.length() != 0) 
      	return;
      
      fl_uninstall_ok = true;

   } //remove_files()

//----------------------------------------------------------------------------------------
   public static void create_icons(boolean fl_install) {
      // Loads the shell folders only when one is missing. This method does not clear err_code
      // itself; get_system_path clears it only when it runs.
      if (path_desktop == null || path_desktop.length() == 0 ||
        	path_programs == null || path_programs.length() == 0)
      	get_system_path();
      // When true, makes exe_install.lnk on the desktop for install.bat in cur_dir. Otherwise
      // makes exe.lnk on the desktop and in the Programs folder, both for path\test_inst.exe with
      // exe.ico from path. Any failure gives err_034.
      if (fl_install) {
	      try {
	          new WindowsShortcut(path_desktop + "\\exe_install.lnk", cur_dir + "\\install.bat", null, cur_dir, cur_dir + "\\exe.ico");
	        }
	        catch( Exception e ) {
	        	e.printStackTrace();
	        	err_code = "err_034";
	        	return;
	        }     	      	
      }
      else {
	      try {
	          new WindowsShortcut(path_desktop + "\\exe.lnk", path + "\\" + INST_EXE, null, path, path +  "\\exe.ico");
	        }
	        catch( Exception e ) {
	        	e.printStackTrace();
	        	err_code = "err_034";
	        	return;
	        }
	      try {
		          new WindowsShortcut(path_programs + "\\exe.lnk", path + "\\" + INST_EXE, null, path, path +  "\\exe.ico");
		        }
		        catch( Exception e ) {
		        	e.printStackTrace();
		        	err_code = "err_034";
		        	return;
		        }


	      }   	      	   	
   } //create_icons()
      
      
   //----------------------------------------------------------------------------------------
   public static void create_icons_old() {
      try {
               Runtime rt = Runtime.getRuntime();
               String comando = cur_dir;
               // Starts cr_icons.bat from cur_dir through cmd_win /c start and returns without
               // waiting; cmd_win must already be set by verifica_o_s.
               comando = cmd_win + " /c start " + comando + "\\cr_icons.bat";
               Trace.println(comando);
               rt.exec(comando);
      } catch (Exception e) {
               e.printStackTrace();
               err_code = "err_024";
               return;
       }               
   } //create_icons_old()

   //----------------------------------------------------------------------------------------
   public static void remove_icons(boolean fl_install) {
       File icon_instl = null;	   
       err_code = "";
       
       if (fl_install) {
    	   try {
    		   // On Windows 98 and Me the installer shortcut is looked for as a .pif file, on
    		   // other systems as .lnk.
    		   if (os.equals(WINDOWS_98) || os.equals(WINDOWS_ME) )
    	          icon_instl = new File(path_desktop + "\\exe_install.pif");
    		   else	   
    	          icon_instl = new File(path_desktop + "\\exe_install.lnk");
    	          

    	      Trace.println("Path desktop =" + path_desktop);
    	      if (icon_instl.exists() == true)
    	    	  icon_instl.delete();
    	   }
    	   catch (Exception e) {
    		   e.printStackTrace();
    		   err_code = "err_025";
    		   return;
    		}    	   
       }
       
       else {
    	   try {
    		   // Deletes the two exe.lnk shortcuts that create_icons(false) makes, skipping any
    		   // that are missing.
    		   File icon_exe_d = new File(path_desktop + "\\exe.lnk");	   
    		   File icon_exe_p = new File(path_programs + "\\exe.lnk");	   
    		   if (icon_exe_d.exists() == true)
    			   icon_exe_d.delete();
    		   if (icon_exe_p.exists() == true)
    			   icon_exe_p.delete();
    	   }
    	   catch (Exception e) {
    		   e.printStackTrace();
    		   err_code = "err_025";
    		   return;
     		}
       }
           
   } //remove_icons()
   
   //----------------------------------------------------------------------------------------
   public static void remove_icons_old() {
      try {
               Runtime rt = Runtime.getRuntime();
               String comando = cur_dir;
               // Counterpart of create_icons_old: starts rm_icons.bat the same way and does not
               // wait.
               comando = cmd_win + " /c start " + comando + "\\rm_icons.bat";
               Trace.println(comando);
               rt.exec(comando);

      } catch (Exception e) {
               e.printStackTrace();
               err_code = "err_025";
               return;
       }		    			    	   
   } //remove_icons_old()

 //----------------------------------------------------------------------------------------
      public static void copia_file(String src, String dest, boolean interno) {
      // copia il file src in dest: se interno con FileTransfer,
      // altrimenti tramite un file batch
      File out_file, inp_file;
      String comando = "";
      err_code = "";
      // Checks run in this order: empty source gives err_006, empty destination gives err_007,
      // missing source gives err_008.
      if (src.length() == 0) {
         err_code = "err_006";
         return;
      }
      if (dest.length() == 0) {
         err_code = "err_007";
         return;
      }
      inp_file = new File(src);
      if (inp_file.exists() == false) {
         err_code = "err_008";
         return;
      }
      // The internal mode uses FileTransfer.copy, and a false result gives err_009. The other mode
      // writes a one-line copy command to c:\temp\copia.bat and runs it, so c:\temp must exist.
      if (interno) {
         out_file = new File(dest);
         FileTransfer ft = new FileTransfer();
         if (ft.copy(inp_file, out_file) == false) {
            err_code = "err_009";
            return;
         }
      } 
      else {
          comando = "copy " + src + " " + dest;
          try {
        	  FileWriter outf = new FileWriter("c:\\temp\\copia.bat");
        	  outf.write(comando + "\n");
        	  outf.close();
        	  comando = "c:\\temp\\copia.bat";
              Runtime rt = Runtime.getRuntime();
              rt.exec(comando);
              //  delete the file
              File fc = new File("c:\\temp\\copia.bat");
              fc.delete();

         }
         catch (Exception e) {
            e.printStackTrace();
            e.getMessage();
            err_code = "err_009";
            return;
         }
      }
   }


	//----------------------------------------------------------------------------------------

   static class Exe_item {
      /**
       * File name, used as the support-folder source name, the download name and the destination
       * file name.
       */
      String nome;
      /**
       * Destination keyword: windir\System32, path_inst, path_inst\disegni or msdaopath.
       */
      String dest;
      /**
       * Version from the list, compared by major, then minor.
       */
      VersionNumber vers;
      /**
       * Release date, set only for update.lst entries; stays null for install.lst entries.
       */
      RawDate data;
      boolean to_be_registered;
      boolean to_be_executed;

      Exe_item() {
         nome = "";
         dest = "";
         vers = null;
         to_be_registered = false;
         to_be_executed = false;

      } //Exe_item() - ctor

   } //classe Exe_item		


//----------------------------------------------------------------------------------------
   public static void uninstall() {
	   err_code = "";
	   // chiede se e' installato :
	   
	   if (exe_installato() == false) {
		   // An App Paths key that is missing or points at a missing file gives err_018, since
		   // exe_installato itself leaves err_code empty.
		   err_code = "err_018";
		   return;		   
	   }
	   
	   // 1. chiede in quale cartella e' stato installato
	   get_path_exe();
	   // get_path_exe fills path, which remove_files needs, and the App Paths key is deleted only
	   // after files, registrations and shortcuts are gone.
	   if (!(err_code.equals("")))
		   return;
	   // 2. chiede nome, versione e data dei file da installare
	   get_install_list();
	   if (!(err_code.equals("")))
		   return;
	   // 3. rimuove file e registrazioni
	   remove_files();
	   if (!(err_code.equals("")))
		   return;
	   
	   
	   // 4. rimuove la chiave dalla registrazione
	   deregistrazione_installazione_exe();
	   if (!(err_code.equals("")))
		   return;
	   
	   
   } //uninstall()

   
   //----------------------------------------------------------------------------------------
   public static void install() {
	   // path must already hold the target folder, since none of these steps sets it. The registry
	   // key is written before files are copied, so a later failure leaves the App Paths key
	   // pointing at path.
	   err_code = "";
		   // 1. chiede nome, versione e data dei file da installare
		   get_install_list();
		   if (!(err_code.equals("")))
			   return;
		   
		   // 2. ottiene la path di shared files
		   get_shared_loc();
		   if (!(err_code.equals("")))
			   return;
		   
		   // 3. scrive chiave in registrazione
		   registrazione_installazione_exe();
		   if (!(err_code.equals("")))
			   return;
		   // 4. copia e registra (flag>0) i file dalla lista installazione
		   install_files();
		   if (!(err_code.equals("")))
			   return;
		   
      
   } //install()

   
} //class Java_install

//-------------------------------------------------------------------------------------------
