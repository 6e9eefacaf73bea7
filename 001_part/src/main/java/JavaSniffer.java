/*
 * Captures packets from a network interface the user picks and prints each one as a hex dump
 * beside its printable characters. main lists the devices, reads the choice, opens that device and
 * passes every packet to handlePacket. BYTES_PER_LINE, which the first argument can replace, sets
 * the width of every row.
 */
import java.io.IOException;

import jpcap.Jpcap;
import jpcap.JpcapHandler;
import jpcap.Packet;

class JavaSniffer implements JpcapHandler {
  private static int BYTES_PER_LINE = 32;

  public void handlePacket(Packet packet) {
    int i, b;
    String hex;
    StringBuffer sdata = new StringBuffer("");
    System.out.println();
    System.out.println(packet.sec + ":" + packet.usec);
    System.out.println(packet);
    for (i = 0; i < packet.data.length; i++) {
      // A dash goes between bytes of one row but not before the first byte of a row.
      if (i != 0 && i % BYTES_PER_LINE != 0)
        System.out.print("-");

      // valore intero non signed
      b = (packet.data[i] >= 0 ? packet.data[i] : 256 + packet.data[i]);
      // accoda il carattere ascii, se è un carattere di controllo accoda un .
      if (Character.isISOControl((char) b))
        sdata.append('.');
      else
        sdata.append((char) b);
      // valore esadecimale di b su due cifre
      hex = Integer.toHexString(b);
      if (b < 16)
        hex = "0" + hex;
      // stampa il valore esadecimale dell'ascii
      System.out.print(hex.toUpperCase());
      if ((i + 1) % BYTES_PER_LINE == 0) {
        System.out.print(" : " + sdata);
        System.out.println();
        sdata = new StringBuffer("");
      }
    }
    // stampa spazi in fondo al pacchetto
    if (i % BYTES_PER_LINE != 0) {
      sdata.insert(0, " : ");
      // Pads a short last row so its character column lines up. With 32 per row and 40 bytes, i
      // runs from 40 to 64, inserting 24 three-space gaps.
      for (; i % BYTES_PER_LINE != 0; i++)
        sdata.insert(0, "   ");

      System.out.print(sdata);
      System.out.println();
    }

  }

  public static void main(String args[]) throws IOException {
    Jpcap jpcap;
    int i;
    int n;

    if (args.length == 1)
      BYTES_PER_LINE = Integer.parseInt(args[0]);

    String[] lists = Jpcap.getDeviceDescription();

    System.out.println("Seleziona l'interfaccia su cui ascoltare:");
    for (i = 0; i < lists.length; i++) {
      System.out.println(" " + i + ". " + lists[i]);
    }

    while (true) {
      System.out.print("Scegli -> ");
      n = System.in.read();
      // Subtracting 48 turns one typed digit into its value, so only devices 0 to 9 can be chosen.
      n = n - 48;
      System.in.skip(Long.MAX_VALUE);
      if (n >= 0 && n < lists.length)
        break;

    }
    System.out.println("Inizia la cattura dei pacchetti su " + lists[n]
        + "...");
    jpcap = Jpcap.openDevice(Jpcap.getDeviceList()[n], 1000, false, 20);
    // A count of -1 keeps capturing without end.
    jpcap.loopPacket(-1, new JavaSniffer());
  }

}
