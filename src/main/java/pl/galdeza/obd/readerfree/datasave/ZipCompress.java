/*
 * Writes the listed files into one zip archive and returns a boolean saying whether the whole run
 * got through.
 */
package pl.galdeza.obd.readerfree.datasave;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Packs files into one zip file, each under its own file name. Inputs that do not exist are
 * skipped; IO errors are logged, not thrown.
 */
public class ZipCompress {

	private final String[] inputs;
	private final String output;

	public ZipCompress(String[] inputs, String output) {
		this.inputs = inputs;
		this.output = output;
	}

	public boolean zip() {
		// One 4096-byte buffer is reused for every file.
		byte[] data = new byte[4096];
		try {
			ZipOutputStream out = new ZipOutputStream(new FileOutputStream(output));
			try {
				for (String input : inputs) {
					File f = new File(input);
					if (!f.isFile()) {
						continue;
					}
					// Entries are named by file name only. Two inputs with the same name from
					// different folders therefore clash, ZipOutputStream rejects the second with
					// an IOException, and zip() returns false.
					out.putNextEntry(new ZipEntry(f.getName()));
					FileInputStream in = new FileInputStream(f);
					try {
						int count;
						while ((count = in.read(data)) != -1) {
							out.write(data, 0, count);
						}
					} finally {
						// Closes each input even when a write fails; the outer finally does the
						// same for the archive.
						in.close();
					}
					out.closeEntry();
				}
			} finally {
				out.close();
			}
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}
}
