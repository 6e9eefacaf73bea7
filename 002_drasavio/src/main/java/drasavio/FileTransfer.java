package drasavio;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

//-------------------------------------------------------------------------------------------
public class FileTransfer {

   //----------------------------------------------------------------------------------------
   public boolean copy(File from, File to) {
      // copia i byte di from in to; false in caso di errore
      try {
         Files.copy(from.toPath(), to.toPath(), StandardCopyOption.REPLACE_EXISTING);
         return true;
      }
      catch (Exception e) {
         e.printStackTrace();
         return false;
      }
   } //copy()

} //class FileTransfer
