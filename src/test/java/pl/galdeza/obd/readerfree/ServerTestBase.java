package pl.galdeza.obd.readerfree;

import java.io.File;
import java.io.IOException;
import java.net.Socket;
import java.nio.file.Files;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Stream;

import org.junit.AfterClass;
import org.junit.BeforeClass;

/**
 * Runs the vendor server stand-in in a JVM of its own on this machine, where the hosts file
 * points the vendor's names; what it stores goes to target/vendor-server.
 */
public abstract class ServerTestBase extends AppTestBase {

	protected static final File STORE = new File("target/vendor-server");
	private static Process server;

	@BeforeClass
	public static void startServer() throws Exception {
		if (STORE.exists()) {
			try (Stream<java.nio.file.Path> files = Files.walk(STORE.toPath())) {
				// Reverse order deletes each file before the folder that holds it.
				files.sorted(Comparator.reverseOrder()).forEach(f -> f.toFile().delete());
			}
		}
		server = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
				"-cp", "target/classes", "stubs.VendorServer", "stubs/vendor-data.txt", STORE.getPath())
				.redirectErrorStream(true).redirectOutput(new File("target/vendor-server.out")).start();
		long end = System.currentTimeMillis() + 20000;
		while (true) {
			try (Socket s = new Socket("127.0.0.1", 443)) {
				return;
			} catch (IOException notYet) {
				// Gives up after 20 s, or as soon as the process has exited, by rethrowing the
				// last connect error; the server's output is in target/vendor-server.out.
				if (System.currentTimeMillis() > end || !server.isAlive()) throw notYet;
				Thread.sleep(100);
			}
		}
	}

	@AfterClass
	public static void stopServer() throws Exception {
		server.destroy();
		// Waiting for the exit lets the next class start a new server on the same port.
		server.waitFor();
	}

	/** The requests the server has had, a line each: scheme, method, call and parameter names. */
	protected static List<String> requests() {
		try {
			File log = new File(STORE, "requests.log");
			return log.exists() ? Files.readAllLines(log.toPath()) : java.util.Collections.<String>emptyList();
		} catch (IOException e) {
			throw new AssertionError(e);
		}
	}
}
