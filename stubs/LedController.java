/*
 * Stand-in for the Wi-Fi LED controllers (a device, not rebuilt here). It plays one or more
 * controllers on UDP port 1112 of this machine and prints every packet it receives, decoded.
 *
 * Run: java stubs/LedController.java TYPE:MAC [TYPE:MAC ...]
 *   TYPE 1 RGB, 2 RGBW, 3 single colour, 4 two colours; MAC as 12 hex digits, e.g. 1:5CCF7F0A0B01
 */
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class LedController {

    static final int PORT = 1112;
    static final int REPLY_PORT = 1113;

    final List<byte[]> controllers = new ArrayList<>(); // {type, mac0..mac5}
    boolean joined;
    String ssid = "";
    String password = "";

    public static void main(String[] args) throws Exception {
        if (args.length == 0) {
            System.err.println("usage: java stubs/LedController.java TYPE:MAC [TYPE:MAC ...]");
            System.exit(2);
        }
        LedController stub = new LedController();
        for (String arg : args) {
            String[] parts = arg.split(":");
            byte[] c = new byte[7];
            c[0] = (byte) Integer.parseInt(parts[0]);
            for (int i = 0; i < 6; i++) {
                c[i + 1] = (byte) Integer.parseInt(parts[1].substring(i * 2, i * 2 + 2), 16);
            }
            stub.controllers.add(c);
        }
        try (DatagramSocket socket = new DatagramSocket(PORT)) {
            System.out.println("LED controller stand-in on UDP " + PORT + ", " + args.length + " controller(s)");
            byte[] buf = new byte[1024];
            while (true) {
                DatagramPacket packet = new DatagramPacket(buf, buf.length);
                socket.receive(packet);
                byte[] data = java.util.Arrays.copyOf(packet.getData(), packet.getLength());
                stub.handle(socket, packet.getAddress(), data);
            }
        }
    }

    void handle(DatagramSocket socket, InetAddress from, byte[] d) throws Exception {
        int head = d[0] & 0xff;
        String text;
        switch (head) {
        case 0xD4:
            text = "request: announcing " + controllers.size() + " controller(s) as " + (joined ? "joined (74)" : "hotspot (75)");
            for (byte[] c : controllers) {
                byte[] a = new byte[9];
                a[0] = (byte) (joined ? 74 : 75);
                System.arraycopy(c, 0, a, 1, 7);
                a[8] = (byte) 0xFF;
                socket.send(new DatagramPacket(a, a.length, from, REPLY_PORT));
            }
            break;
        case 0xC9:
            text = "colour r=" + u(d, 1) + " g=" + u(d, 2) + " b=" + u(d, 3);
            break;
        case 0xCA:
            text = "music level colour r=" + u(d, 1) + " g=" + u(d, 2) + " b=" + u(d, 3);
            break;
        case 0xCB:
            text = "built-in mode " + u(d, 1) + " speed " + u(d, 2);
            break;
        case 0xCC:
            StringBuilder sb = new StringBuilder("custom mode " + u(d, 2) + " speed " + u(d, 1) + " colours");
            for (int x = 3; x + 2 < d.length - 1; x += 3) {
                if (u(d, x) + u(d, x + 1) + u(d, x + 2) > 0) {
                    sb.append(String.format(" #%02X%02X%02X", u(d, x), u(d, x + 1), u(d, x + 2)));
                }
            }
            text = sb.toString();
            break;
        case 0xCD:
            text = "all on";
            break;
        case 0xCE:
            text = "run (colour)";
            break;
        case 0xCF:
            text = "run (built-in mode)";
            break;
        case 0xD0:
            text = "run (custom mode)";
            break;
        case 0xD1:
            text = "pause";
            break;
        case 0xC8:
            String[] router = loginOf(d);
            joined = true;
            text = "connect to router ssid=" + router[0] + " password=" + router[1] + ": answered 73 1";
            socket.send(new DatagramPacket(new byte[] { 73, 1 }, 2, from, REPLY_PORT));
            break;
        case 0xD2:
            String[] hotspot = loginOf(d);
            ssid = hotspot[0];
            password = hotspot[1];
            text = "hotspot changed ssid=" + ssid + " password=" + password;
            break;
        case 0xD3:
            joined = false;
            text = "leave router";
            break;
        default:
            text = "unknown";
        }
        System.out.println("from " + from.getHostAddress() + " " + hex(d) + " : " + text);
    }

    /** The text of a login pack: head, length, "ssid","password", end tag. */
    static String[] loginOf(byte[] d) {
        String s = new String(d, 2, u(d, 1), StandardCharsets.UTF_8);
        int comma = s.indexOf("\",\"");
        return new String[] { s.substring(1, comma), s.substring(comma + 3, s.length() - 1) };
    }

    static int u(byte[] d, int i) {
        return i < d.length ? d[i] & 0xff : 0;
    }

    static String hex(byte[] d) {
        StringBuilder sb = new StringBuilder();
        for (byte b : d) {
            sb.append(String.format("%02X", b & 0xff));
        }
        return sb.toString();
    }
}
