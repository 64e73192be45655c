/*
 * Wraps a multipart HTTP entity so that writes to the connection report progress to an
 * ICallbackFileProgress listener. writeTo wraps the real stream in an inner counting stream that
 * is seeded with the bytes already counted. After each array write, that stream calls the listener
 * with the total size and the running sent count.
 */
package pl.galdeza.obd.readerfree.datasave;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.Charset;

import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;

import pl.galdeza.obd.readerfree.util.ICallbackFileProgress;

public class ProgressMultipartEntity extends MultipartEntity {

	/**
	 * Set only by the third constructor; the other two leave it at 0, so the listener then
	 * receives 0 as the total.
	 */
	private long totalSize;

	public long totalSent = 0;

	private OutputStreamProgress outstream;
	private final ICallbackFileProgress listener;

	public ProgressMultipartEntity(final HttpMultipartMode mode,
			final String boundary, final Charset charset, final ICallbackFileProgress listener) {
		super(mode, boundary, charset);
		this.listener = listener;
	}

	public ProgressMultipartEntity(final HttpMultipartMode mode,
			final ICallbackFileProgress listener) {
		super(mode);
		this.listener = listener;
	}

	public ProgressMultipartEntity(final ICallbackFileProgress listener,
			long totalSize, long alreadySent, HttpMultipartMode mode) {

		super(mode);
		this.totalSize = totalSize;
		this.totalSent = alreadySent;
		this.listener = listener;
	}


	@Override
	public void writeTo(final OutputStream outs) throws IOException {
		// On a repeated writeTo, the bytes from the previous pass are added to totalSent before a
		// new counter starts. Example: with alreadySent at 100, a first pass that writes 50
		// reports up to 150, and the second pass starts its counter from 150.
		if (outstream != null)
		{
			totalSent += this.outstream.getWrittenLength();
		}
		this.outstream = new OutputStreamProgress(outs, this.listener, totalSent);
		super.writeTo(this.outstream);
	}

	public class OutputStreamProgress extends OutputStream {

		private final OutputStream outstream;
		private final ICallbackFileProgress listener;
		private volatile long bytesWritten = 0;
		private long totalSent = 0;
		

		public OutputStreamProgress(final OutputStream outstream, final ICallbackFileProgress listener, final long totalSent) {
			this.outstream = outstream;
			this.totalSent = totalSent;
			this.listener = listener;

		}

		/**
		 * Single bytes are counted but do not notify the listener; the next array write reports
		 * them.
		 */
		@Override
		public void write(final int b) throws IOException {
			this.outstream.write(b);
			this.bytesWritten += 1;
			
		}

		@Override
		public void write(final byte[] b) throws IOException {
			this.outstream.write(b);
			this.bytesWritten += b.length;
			if (listener != null) {
				listener.fileSendProgress(totalSize, totalSent +bytesWritten) ;
			}
		}

		@Override
		public void write(final byte[] b, final int off, final int len)
				throws IOException {
			this.outstream.write(b, off, len);
			this.bytesWritten += len;
			if (listener != null) {
				listener.fileSendProgress(totalSize, totalSent +bytesWritten);
			}
		}

		@Override
		public void flush() throws IOException {
			this.outstream.flush();
		}

		@Override
		public void close() throws IOException {
			this.outstream.close();
		}
		
		public long getWrittenLength()
		{
			return bytesWritten;
		}
	}

	public static interface ProgressListener {
		void transferred(long num);
	}
}
