/*
 * Stand-in for the jpcap library's Jpcap class (no registry serves jpcap), with the members that
 * JavaSniffer calls. The capture itself is handed on to pcap4j (libpcap through JNA).
 */
package jpcap;

import java.io.IOException;
import java.sql.Timestamp;
import java.util.List;

import org.pcap4j.core.PcapHandle;
import org.pcap4j.core.PcapNativeException;
import org.pcap4j.core.PcapNetworkInterface;
import org.pcap4j.core.PcapNetworkInterface.PromiscuousMode;
import org.pcap4j.core.Pcaps;
import org.pcap4j.core.RawPacketListener;

public class Jpcap {
  private final PcapHandle handle;

  private Jpcap(PcapHandle handle) {
    this.handle = handle;
  }

  private static List<PcapNetworkInterface> devices() throws IOException {
    try {
      return Pcaps.findAllDevs();
    } catch (PcapNativeException e) {
      throw new IOException(e.getMessage(), e);
    }
  }

  /** The names of the capture interfaces. */
  public static String[] getDeviceList() throws IOException {
    List<PcapNetworkInterface> devs = devices();
    String[] names = new String[devs.size()];
    for (int i = 0; i < names.length; i++)
      names[i] = devs.get(i).getName();
    return names;
  }

  /** One line per interface, in the order of getDeviceList: its description, else its name. */
  public static String[] getDeviceDescription() throws IOException {
    List<PcapNetworkInterface> devs = devices();
    String[] lines = new String[devs.size()];
    for (int i = 0; i < lines.length; i++) {
      String description = devs.get(i).getDescription();
      lines[i] = description != null ? description : devs.get(i).getName();
    }
    return lines;
  }

  public static Jpcap openDevice(String device, int snaplen, boolean promisc, int timeoutMillis)
      throws IOException {
    try {
      PcapNetworkInterface nif = Pcaps.getDevByName(device);
      if (nif == null)
        throw new IOException("No such device: " + device);
      return new Jpcap(nif.openLive(snaplen,
          promisc ? PromiscuousMode.PROMISCUOUS : PromiscuousMode.NONPROMISCUOUS, timeoutMillis));
    } catch (PcapNativeException e) {
      throw new IOException(e.getMessage(), e);
    }
  }

  /** Hands count packets to handler; -1 captures without end. */
  public void loopPacket(int count, JpcapHandler handler) throws IOException {
    try {
      handle.loop(count, (RawPacketListener) bytes -> {
        Timestamp ts = handle.getTimestamp();
        handler.handlePacket(new Packet(ts.getTime() / 1000, ts.getNanos() / 1000, bytes,
            handle.getOriginalLength(), String.valueOf(handle.getDlt())));
      });
    } catch (InterruptedException e) {
      Thread.currentThread().interrupt();
    } catch (Exception e) {
      throw new IOException(e.getMessage(), e);
    }
  }
}
