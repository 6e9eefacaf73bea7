import static org.junit.Assert.assertTrue;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.io.PrintStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.Arrays;
import java.util.regex.Pattern;

import jpcap.Jpcap;
import org.junit.Test;

/** Choose the loopback interface at the prompt, then dump what is sent on it. */
public class JavaSnifferTest {
  private final ByteArrayOutputStream out = new ByteArrayOutputStream();

  /**
   * Re-decodes the whole buffer on each pass and checks the pattern before running each, then
   * sleeps 200 ms. It returns false once millis have elapsed without a match.
   */
  private boolean waitFor(Pattern expected, long millis, Runnable each) throws Exception {
    long end = System.currentTimeMillis() + millis;
    while (System.currentTimeMillis() < end) {
      if (expected.matcher(out.toString("UTF-8")).find())
        return true;
      each.run();
      Thread.sleep(200);
    }
    return false;
  }

  @Test
  public void asksAgainThenDumpsLoopbackTraffic() throws Exception {
    // The index is later typed as a single line of input, so the assertion requires it to be found
    // and below ten.
    int lo = Arrays.asList(Jpcap.getDeviceList()).indexOf("lo");
    assertTrue("lo among the first ten interfaces", lo >= 0 && lo < 10);
    PipedOutputStream keys = new PipedOutputStream();
    // From here on, every byte written to keys reaches the program as keyboard input.
    System.setIn(new BufferedInputStream(new PipedInputStream(keys)));
    // Auto-flush makes printed text reach out at once, so waitFor can see it while main is still
    // running.
    System.setOut(new PrintStream(out, true, "UTF-8"));
    // main blocks on input and then on capture, so it runs on its own thread. The daemon flag lets
    // the JVM end without stopping it. Its exceptions are only printed, so a failure there shows
    // up as a later timeout.
    Thread sniffer = new Thread(() -> {
      try {
        JavaSniffer.main(new String[] {"8"});
      } catch (Exception e) {
        e.printStackTrace();
      }
    });
    sniffer.setDaemon(true);
    sniffer.start();

    keys.write("x\n".getBytes());
    keys.flush();
    // Two "Scegli -> " prompts with no 'S' between them mean the answer "x" was rejected and asked
    // for again.
    assertTrue("asks again", waitFor(Pattern.compile("(Scegli -> [^S]*){2}"), 10000, () -> { }));
    keys.write((lo + "\n").getBytes());
    keys.flush();
    assertTrue(waitFor(Pattern.compile("Inizia la cattura"), 10000, () -> { }));

    // 42 bytes of headers and 10 of payload: the last of the 8-byte lines holds 4
    byte[] payload = "sniff\ttest".getBytes("US-ASCII");
    try (DatagramSocket socket = new DatagramSocket()) {
      // Runnable cannot throw checked exceptions, so a send failure is wrapped and ends waitFor
      // with an exception. A UDP send needs no listener on port 9999.
      Runnable send = () -> {
        try {
          socket.send(new DatagramPacket(payload, payload.length,
              InetAddress.getByName("127.0.0.1"), 9999));
        } catch (Exception e) {
          throw new RuntimeException(e);
        }
      };
      // A packet is sent on every poll until the line matches. 42 header bytes fill five 8-byte
      // lines and two bytes of the sixth. That sixth line therefore holds 2 header bytes, shown as
      // "..", and the first 6 payload bytes, with the tab shown as '.'.
      assertTrue("full line: hex joined by '-', ASCII with '.' for the tab",
          waitFor(Pattern.compile("-73-6E-69-66-66-09 : ..sniff\\.\\R"), 20000, send));
    }
    // The last line holds 52 - 48 = 4 bytes, which is 11 hex characters against 23 for a full
    // line. The 12 padding spaces keep " : " in the same column.
    assertTrue("short last line padded to the ASCII column",
        out.toString("UTF-8").contains("74-65-73-74" + " ".repeat(12) + " : test"));
  }
}
