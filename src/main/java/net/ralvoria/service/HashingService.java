package net.ralvoria.service;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.security.NoSuchAlgorithmException;

import lombok.extern.slf4j.Slf4j;

import org.apache.commons.codec.digest.XXHash32;
import org.springframework.stereotype.Service;

@Slf4j
@Service
public class HashingService {

  /**
   * Computes the xxHash32 hash of a file.
   *
   * @param filePath Path to the file
   * @return xxHash32 hash value as a String
   * @throws IOException If an I/O error occurs
   */
  public String computeXXHash32(File filePath) throws IOException {
    var xxHash32 = new XXHash32();

    try (FileInputStream fis = new FileInputStream(filePath)) {
      // Reading in 8 KiB chunks keeps memory use independent of file size.
      byte[] buffer = new byte[8192];
      int bytesRead;

      while ((bytesRead = fis.read(buffer)) != -1) {
        xxHash32.update(buffer, 0, bytesRead);
      }
    }

    long hashValue = xxHash32.getValue();
    // The 32-bit hash is held in a long. %08x zero-pads it to eight hex digits, so 0x1a2b becomes
    // "00001a2b".
    return String.format("%08x", hashValue);
  }

  public static void main(String[] args) throws NoSuchAlgorithmException {
    var service = new HashingService();

    var file = new File("/home/user/Downloads/0000.jpg");

    try {
      String hash = service.computeXXHash32(file);
      System.out.println("xxHash64: " + hash);
    } catch (IOException e) {
      e.printStackTrace();
    }
  }
}
