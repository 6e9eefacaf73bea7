/*
 * Stand-in for the jpcap library's Packet (no registry serves jpcap): one captured packet, with
 * its capture time, its captured bytes and a description.
 */
package jpcap;

public class Packet {
  /** Capture time: seconds and microseconds. */
  public long sec, usec;
  /** The captured bytes. */
  public byte[] data;
  private final int len;
  private final String link;

  Packet(long sec, long usec, byte[] data, int len, String link) {
    this.sec = sec;
    this.usec = usec;
    this.data = data;
    this.len = len;
    this.link = link;
  }

  /** The link type, then the captured and the original length. */
  public String toString() {
    return "Packet " + link + ", " + data.length + "/" + len + " byte";
  }
}
