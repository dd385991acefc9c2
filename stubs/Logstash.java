// Stand-in for Logstash's TCP input: prints each line it receives. Run: java stubs/Logstash.java PORT
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

public class Logstash {
    public static void main(String[] args) throws Exception {
        // Binds only the loopback address, whereas Logstash's TCP input listens on all interfaces
        // by default.
        try (ServerSocket server = new ServerSocket(Integer.parseInt(args[0]), 50, InetAddress.getLoopbackAddress())) {
            System.out.println("Logstash stand-in listening on localhost:" + args[0]);
            while (true) {
                Socket socket = server.accept();
                new Thread(() -> {
                    try (BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8))) {
                        for (String line; (line = in.readLine()) != null; ) {
                            System.out.println(line);
                        }
                    } catch (Exception e) {
                        System.err.println(e);
                    }
                }).start();
            }
        }
    }
}
