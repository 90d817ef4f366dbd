package net.ralvoria.service;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.http.HttpClient;
import java.nio.file.Files;

import lombok.extern.slf4j.Slf4j;

import net.ralvoria.exception.InvalidArgumentException;

import org.springframework.http.HttpStatusCode;
import org.springframework.http.MediaType;
import org.springframework.http.client.JdkClientHttpRequestFactory;
import org.springframework.stereotype.Service;
import org.springframework.web.client.RestClient;

/**
 * Handles file input/output operations including URL downloads and uploads.
 * Downloads files from HTTP(S) URLs to temporary files for processing,
 * and uploads them back to their destination URLs when complete.
 */
@Service
@Slf4j
public class FileInputHandler {

  private final RestClient restClient;

  /**
   * Only a 30-second connect timeout is set on the client.
   */
  public FileInputHandler() {
    this.restClient = RestClient.builder()
        .requestFactory(new JdkClientHttpRequestFactory(
            HttpClient.newBuilder()
                .connectTimeout(java.time.Duration.ofSeconds(30))
                .build()))
        .build();
  }

  /**
   * Result of resolving an input path - contains the local file to read.
   */
  public static class FileInputResult implements AutoCloseable {
    private final File file;
    private final boolean needsCleanup;
    private final java.nio.file.Path tempPath;

    public FileInputResult(File file, boolean needsCleanup, java.nio.file.Path tempPath) {
      this.file = file;
      this.needsCleanup = needsCleanup;
      this.tempPath = tempPath;
    }

    public File getFile() {
      return file;
    }

    public boolean needsCleanup() {
      return needsCleanup;
    }

    @Override
    public void close() {
      // Only downloaded files are deleted; a local input file is never touched.
      if (needsCleanup && tempPath != null) {
        try {
          Files.deleteIfExists(tempPath);
          log.debug("Cleaned up temporary file: {}", tempPath);
        } catch (IOException e) {
          log.warn("Failed to delete temporary file: {}", tempPath, e);
        }
      }
    }
  }

  /**
   * Result of resolving an output path - contains the local file to write to
   * and the destination for upload (if applicable).
   */
  public class FileOutputResult implements AutoCloseable {
    private final File file;
    private final String uploadUrl;
    private final boolean needsUpload;
    private final java.nio.file.Path tempPath;

    public FileOutputResult(File file, String uploadUrl, boolean needsUpload, java.nio.file.Path tempPath) {
      this.file = file;
      this.uploadUrl = uploadUrl;
      this.needsUpload = needsUpload;
      this.tempPath = tempPath;
    }

    public File getFile() {
      return file;
    }

    public String getPath() {
      return file.getAbsolutePath();
    }

    public boolean needsUpload() {
      return needsUpload;
    }

    /**
     * Runs the upload through the enclosing handler's client, which is why this class is not
     * static. On upload failure it throws before the deletion below, so the written data stays on
     * disk at the logged temp path. Local outputs have needsUpload false, so close does nothing
     * for them.
     */
    @Override
    public void close() throws IOException {
      if (needsUpload && uploadUrl != null) {
        try {
          uploadFile(file, uploadUrl);
        } catch (InvalidArgumentException | IOException e) {
          // Don't delete temp file if upload failed
          log.error("Failed to upload file, temporary file will not be deleted: {}", tempPath, e);
          // InvalidArgumentException is converted here, so callers of close see only IOException.
          throw new IOException("Failed to upload file: " + e.getMessage(), e);
        }
      }
      
      // Only clean up the temp file after a successful upload
      if (needsUpload && tempPath != null) {
        try {
          Files.deleteIfExists(tempPath);
          log.debug("Cleaned up temporary output file: {}", tempPath);
        } catch (IOException e) {
          log.warn("Failed to delete temporary output file: {}", tempPath, e);
        }
      }
    }
  }

  /**
   * Resolves an input path to a local file that can be read.
   * If the input is a URL (starts with http:// or https://), downloads it to a temporary file.
   * Otherwise, treats it as a local file path.
   *
   * @param inputPath The input path (local file path or HTTP(S) URL)
   * @return FileInputResult containing the local file
   * @throws InvalidArgumentException if the input is invalid or the download fails
   */
  public FileInputResult resolveInput(String inputPath) throws InvalidArgumentException, IOException {
    if (inputPath == null || inputPath.trim().isEmpty()) {
      throw new InvalidArgumentException("Input path cannot be null or empty");
    }

    if (inputPath.startsWith("https://") || inputPath.startsWith("http://")) {
      return downloadFromUrl(inputPath);
    } else {
      return resolveLocalFile(inputPath);
    }
  }

  private FileInputResult resolveLocalFile(String filePath) throws InvalidArgumentException {
    File file = new File(filePath);
    // Only existence is checked; a directory path also passes.
    if (!file.exists()) {
      throw new InvalidArgumentException("File does not exist: " + filePath);
    }
    log.debug("Using local file: {}", filePath);
    return new FileInputResult(file, false, null);
  }

  private FileInputResult downloadFromUrl(String urlString) throws InvalidArgumentException, IOException {
    log.info("Downloading file from URL: {}", urlString);

    try {
      // Extract file extension from URL
      String extension = extractFileExtension(urlString);
      
      // Create temporary file
      java.nio.file.Path tempFile = Files.createTempFile("ralvoria_download_", extension);
      log.debug("Downloading to temporary file: {}", tempFile);

      // Use RestClient's exchange method to handle response streaming
      restClient.get()
          .uri(urlString)
          .exchange((request, response) -> {
            // A non-2xx status is reported as InvalidArgumentException, carrying the URL and the
            // HTTP code.
            if (!response.getStatusCode().is2xxSuccessful()) {
              throw new InvalidArgumentException(
                  String.format("Failed to download file from URL: %s (HTTP %d)", 
                      urlString, response.getStatusCode().value()));
            }

            // Stream the response body to the temporary file
            try (InputStream inputStream = response.getBody();
                 FileOutputStream outputStream = new FileOutputStream(tempFile.toFile())) {
              
              // The body is streamed in 8 KiB chunks, so it is never held in memory as a whole.
              byte[] buffer = new byte[8192];
              int bytesRead;
              long totalBytes = 0;
              
              while ((bytesRead = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, bytesRead);
                totalBytes += bytesRead;
              }
              
              log.info("Successfully downloaded {} bytes from {}", totalBytes, urlString);
              return totalBytes;
            }
          });

      return new FileInputResult(tempFile.toFile(), true, tempFile);
    } catch (IOException e) {
      // I/O failures are rethrown as InvalidArgumentException with the original message appended.
      log.error("Failed to download file from URL: {}", urlString, e);
      throw new InvalidArgumentException("Failed to download file from URL: " + urlString + " - " + e.getMessage());
    }
  }

  /**
   * Takes the suffix from the last dot of the last path segment, after dropping the query string.
   * For example, a path ending in /data.vcf.gz?sig=1 gives ".gz". A dot only in the host or an
   * earlier segment is ignored, giving ".tmp".
   */
  private String extractFileExtension(String urlString) {
    // Remove query parameters if present
    String path = urlString;
    int queryIndex = path.indexOf('?');
    if (queryIndex != -1) {
      path = path.substring(0, queryIndex);
    }
    
    // Extract extension from the last segment of the path
    int lastDot = path.lastIndexOf('.');
    int lastSlash = path.lastIndexOf('/');
    
    if (lastDot > lastSlash && lastDot != -1) {
      return path.substring(lastDot);
    }
    
    // Default extension if none found
    return ".tmp";
  }

  /**
   * Resolves an output path for writing. If the output is a URL, creates a temporary local file.
   * If a local path is specified, returns it directly.
   * The resulting file must be closed (try-with-resources) to trigger upload for URL outputs.
   *
   * @param outputPath The output path (local file path or HTTP(S) URL)
   * @return FileOutputResult containing the local file and upload information
   * @throws InvalidArgumentException if the output path is invalid
   * @throws IOException if temporary file creation fails
   */
  public FileOutputResult resolveOutput(String outputPath) throws InvalidArgumentException, IOException {
    if (outputPath == null || outputPath.trim().isEmpty()) {
      throw new InvalidArgumentException("Output path cannot be null or empty");
    }

    if (outputPath.startsWith("https://") || outputPath.startsWith("http://")) {
      return prepareUploadTarget(outputPath);
    } else {
      return prepareLocalOutput(outputPath);
    }
  }

  /**
   * The path is neither checked nor created; its parent directory must already exist when the
   * caller writes.
   */
  private FileOutputResult prepareLocalOutput(String filePath) {
    File file = new File(filePath);
    log.debug("Using local file for output: {}", filePath);
    return new FileOutputResult(file, null, false, null);
  }

  private FileOutputResult prepareUploadTarget(String urlString) throws IOException {
    log.debug("Preparing temporary file for upload to: {}", urlString);
    
    String extension = extractFileExtension(urlString);
    // The temp file is created empty. The caller writes into it, and FileOutputResult.close
    // uploads it.
    java.nio.file.Path tempFile = Files.createTempFile("ralvoria_upload_", extension);
    log.debug("Created temporary file for output: {}", tempFile);

    // Return FileOutputResult with upload URL
    return new FileOutputResult(tempFile.toFile(), urlString, true, tempFile);
  }

  private void uploadFile(File file, String urlString) throws InvalidArgumentException, IOException {
    log.info("Uploading file to URL: {}", urlString);

    try {
      long fileLength = file.length();

      // Use PUT method to upload the file
      restClient.put()
          .uri(urlString)
          .contentType(MediaType.APPLICATION_OCTET_STREAM)
          .contentLength(fileLength)
          .body(Files.readAllBytes(file.toPath()))
          .exchange((request, response) -> {
            HttpStatusCode statusCode = response.getStatusCode();
            // A non-2xx status is reported as InvalidArgumentException.
            if (!statusCode.is2xxSuccessful()) {
              throw new InvalidArgumentException(
                  String.format("Failed to upload file to URL: %s (HTTP %d)",
                      urlString, statusCode.value()));
            }
            log.info("Successfully uploaded {} bytes to {}", fileLength, urlString);
            return statusCode;
          });

    } catch (IOException e) {
      log.error("Failed to upload file to URL: {}", urlString, e);
      throw new InvalidArgumentException("Failed to upload file to URL: " + urlString + " - " + e.getMessage());
    }
  }
}
