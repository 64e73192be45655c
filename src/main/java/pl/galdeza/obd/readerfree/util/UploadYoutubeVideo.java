/*
 * Declares a public class with no declared fields or methods.
 */
package pl.galdeza.obd.readerfree.util;

public class UploadYoutubeVideo {
}
