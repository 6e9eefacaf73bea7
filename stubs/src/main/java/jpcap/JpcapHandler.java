/*
 * Stand-in for the jpcap library's JpcapHandler (no registry serves jpcap): the callback that
 * Jpcap.loopPacket hands each captured packet to.
 */
package jpcap;

public interface JpcapHandler {
  void handlePacket(Packet packet);
}
