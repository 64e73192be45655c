/*
 * Callback that receives a file send's total size and progress so far.
 */
package pl.galdeza.obd.readerfree.util;

public interface ICallbackFileProgress {
	void fileSendProgress(long total, long progress);
}
