/*
 * Wraps a byte stream in a UTF-8 line reader, first adding a Zstandard, bzip2 or gzip decompressor
 * when the name ends in .zst, .bz2 or .gz; any other name is read as plain text. The File overload
 * takes the name from the file and opens it, and the caller must close the returned reader.
 */
package am.ralvoria.annotator.utils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

import org.apache.commons.compress.compressors.bzip2.BZip2CompressorInputStream;
import org.apache.commons.compress.compressors.gzip.GzipCompressorInputStream;
import org.apache.commons.compress.compressors.zstandard.ZstdCompressorInputStream;

public class FileReaderUtils {

  public static BufferedReader open(InputStream is, String name) throws IOException {
    if (name.endsWith(".zst")) {
      is = new ZstdCompressorInputStream(is);
    } else if (name.endsWith(".bz2")) {
      is = new BZip2CompressorInputStream(is, true);
    } else if (name.endsWith(".gz")) {
      is = new GzipCompressorInputStream(is, true);
    }
    return new BufferedReader(new InputStreamReader(is, StandardCharsets.UTF_8));
  }

  public static BufferedReader open(File file) throws IOException {
    String name = file.getName();
    var is = new FileInputStream(file);
    return open(is, name);
  }

}
