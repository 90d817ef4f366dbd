/*
 * Pushes a local annotation database directory to the hub server in three steps. It hashes the
 * files and posts their list, along with optional README and licence text, to the /upload
 * endpoint; it then uploads each file to the storage key the server returns, and finally posts the
 * same file list to /upload/complete. push finds the database directory and the hub URL, then
 * calls uploadHivePartitionedDatabase. A second path, uploadFilesToS3 with uploadFileWithProgress,
 * PUTs files to presigned URLs directly, sending large files in 1,000,000,000-byte parts with up
 * to three attempts each and a console progress bar. Each hub request carries Basic credentials
 * built from EnvironmentService.
 */
package net.ralvoria.service;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import net.ralvoria.model.hub.AnnotationDatabaseDescription;
import net.ralvoria.model.hub.AnnotationDatabaseIdentifier;
import net.ralvoria.model.hub.AnnotationUploadRequest;
import net.ralvoria.model.hub.AnnotationUploadResponse;
import net.ralvoria.model.hub.CompleteUploadRequest;
import net.ralvoria.model.hub.FileUploadDetail;
import net.ralvoria.model.hub.PresignedUploadUrls;
import net.ralvoria.model.hub.S3FileUploadKey;
import net.ralvoria.model.hub.S3MultipartUploadResult;
import net.ralvoria.remote.RalvoRiaClient;

import org.apache.commons.lang3.StringUtils;
import org.springframework.http.HttpStatus;
import org.springframework.stereotype.Service;
import org.springframework.web.client.HttpClientErrorException;
import org.springframework.web.client.RestClient;

@Slf4j
@Service
@RequiredArgsConstructor
public class AnnotationUploadService {

    private final RestClient restClient;
    private final EnvironmentService environmentService;
    private final AnnotationService annotationService;
    /**
     * Does the per-file upload for uploadHivePartitionedDatabase; the presigned-URL path below
     * uses HttpURLConnection instead.
     */
    private final S3Uploader s3Uploader;
    /**
     * Total attempts per part in uploadFileWithProgress, counting the first one.
     */
    private static final int MAX_RETRIES = 3;
    /**
     * Serves both as the read buffer size and as the chunk size for chunked streaming, so each
     * write sends at most 8 KiB.
     */
    private static final int CHUNK_SIZE = 8 * 1024;
    /**
     * Byte length of one multipart part: part n starts at n times this offset and sends at most
     * this many bytes.
     */
    private static final long MULTIPART_SIZE = 1000_000_000L;

    /**
     * Builds the upload request, asks the server for storage keys, uploads every file, and only
     * then reports completion. Any exception before the last POST means the completion call is
     * never made.
     */
    public void uploadHivePartitionedDatabase(AnnotationDatabaseIdentifier annotationDatabaseIdentifier, AnnotationDatabaseDescription annotationDatabaseDescription, Path rootDirectory, boolean publiclyAvailable, String serverUrl, boolean force) throws Exception {

        AnnotationUploadRequest uploadRequest = new AnnotationUploadRequest();
        uploadRequest.setOwner(annotationDatabaseIdentifier.getOwner());
        uploadRequest.setName(annotationDatabaseIdentifier.getName());
        uploadRequest.setAnnotationDatabaseDescription(annotationDatabaseDescription);
        uploadRequest.setPubliclyAvailable(publiclyAvailable);
        uploadRequest.setForce(force);

        // This check runs after the request fields are set but before any hashing or network call,
        // so a missing version fails before any work is done.
        if (annotationDatabaseIdentifier.getVersion() == null)
            throw new RuntimeException("Version is required for uploading the database.");
        uploadRequest.setVersion(annotationDatabaseIdentifier.getVersion());

        // The same list goes into both the description and the request, and it is sent again in
        // the completion request, so the server sees the same names and hashes each time.
        List<FileUploadDetail> files = annotationService.generateFilesListAndHash(rootDirectory);
        annotationDatabaseDescription.setFiles(files);

        uploadRequest.setFiles(files);

        // README.md is optional. A missing, empty or blank file leaves the description text unset,
        // and longer content is cut to MAX_DESCRIPTION_LENGTH characters.
        Path readmeFile = rootDirectory.resolve("README.md");
        if (Files.exists(readmeFile)) {
            String readmeContent = Files.readString(readmeFile);
            if (StringUtils.isNotBlank(readmeContent)) {
                if (readmeContent.length() > AnnotationUploadRequest.MAX_DESCRIPTION_LENGTH) {
                    log.warn("README.md file is too large. Maximum size is 100,000 characters. Truncating the content.");
                    readmeContent = readmeContent.substring(0, AnnotationUploadRequest.MAX_DESCRIPTION_LENGTH);
                }
                uploadRequest.setDescriptionText(readmeContent);
            }
        }
        // Handled the same way as README.md, capped at MAX_LICENSE_LENGTH characters.
        Path licenseFile = rootDirectory.resolve("LICENSE.txt");
        if (Files.exists(licenseFile)) {
            String licenseContent = Files.readString(licenseFile);
            if (StringUtils.isNotBlank(licenseContent)) {
                if (licenseContent.length() > AnnotationUploadRequest.MAX_LICENSE_LENGTH) {
                    log.warn("LICENSE.txt file is too large. Maximum size is 100,000 characters. Truncating the content.");
                    licenseContent = licenseContent.substring(0, AnnotationUploadRequest.MAX_LICENSE_LENGTH);
                }
                uploadRequest.setLicenseText(licenseContent);
            }
        }

        log.info("Uploading database: " + annotationDatabaseIdentifier);

        // Request the upload keys from the server as AnnotationUploadResponse
        String presignedUrlEndpoint = serverUrl + "/upload";
        log.info("Requesting presigned URLs from server at {}", presignedUrlEndpoint);
        AnnotationUploadResponse annotationUploadResponse;
        try {
            // The header name depends on the login. With no login, the encoded value is sent under
            // a header named "dummy", so no Authorization header is set.
            annotationUploadResponse = restClient.post().uri(URI.create(presignedUrlEndpoint))
                    .body(uploadRequest)
                    .header(environmentService.getLogin() != null ? "Authorization" : "dummy", "Basic " + RalvoRiaClient.encodeCredentials(environmentService.getLogin(), environmentService.getApiKey()))
                    .retrieve()
                    .body(AnnotationUploadResponse.class);
        } catch (HttpClientErrorException e) {
            // A 409 becomes a RuntimeException that carries the response body. Every other 4xx is
            // rethrown unchanged, and 5xx errors are not caught here.
            if (e.getStatusCode() == HttpStatus.CONFLICT) {
                // Handle the 409 Conflict error
                log.error("Database exists already, push with '--force' to overwrite.");
                throw new RuntimeException("Conflict error (409): " + e.getResponseBodyAsString(), e);
            } else {
                // Handle other client errors (4xx)
                throw e;
            }
        }

        List<S3FileUploadKey> fileKeys = annotationUploadResponse.getFileKeys();
        for (final FileUploadDetail file : files) {
            // Each local file needs a returned key whose file equals its file name. If none
            // matches, Optional.get throws NoSuchElementException, and the remaining files and the
            // completion call are skipped.
            String key = fileKeys.stream().filter(f -> f.getFile().equals(file.getFileName())).findFirst().get().getS3key();
            s3Uploader.upload(rootDirectory.resolve(file.getFileName()).toFile(), key, annotationDatabaseIdentifier);
        }

        // Notify the server that the upload is complete
        CompleteUploadRequest completeUploadRequest = new CompleteUploadRequest();
        completeUploadRequest.setFiles(files);
        // The server receives the identifier in its string form.
        completeUploadRequest.setIdentifier(annotationDatabaseIdentifier.toString());
        String completeUploadEndpoint = serverUrl + "/upload/complete";
        restClient.post().uri(URI.create(completeUploadEndpoint))
                .body(completeUploadRequest)
                .header(environmentService.getLogin() != null ? "Authorization" : "dummy", "Basic " + RalvoRiaClient.encodeCredentials(environmentService.getLogin(), environmentService.getApiKey()))
                .retrieve()
                .body(Void.class);
    }

    /**
     * Uploads each file to its presigned URL and returns one FileUploadDetail per file, holding
     * its ETags and hash. A file with a single URL goes up in one PUT. A file with multipart URLs
     * goes up part by part and is then closed with a POST to /complete-multipart, which carries
     * the upload id, the key and the ETags in part order. A file with no matching URL stops the
     * loop with a RuntimeException.
     */
    private List<FileUploadDetail> uploadFilesToS3(List<FileUploadDetail> files, List<PresignedUploadUrls> presignedUrls, Path root, String serverUrl) throws IOException {
        List<FileUploadDetail> uploadedFiles = new ArrayList<>();
        // 1-based position of the current file for the progress line; it is read during the file's
        // upload and advanced after it.
        AtomicInteger counter = new AtomicInteger(1);

        for (FileUploadDetail file : files) {
            String relativePath = file.getFileName();  // Directly use the file path from FileUploadDetail
            String fullPath = root.resolve(relativePath).toString();  // Resolve the full path

            // Presigned entries carry the full key. Dropping everything up to the second "/"
            // leaves the relative path, e.g. "a/b/x/y.parquet" becomes "x/y.parquet", which is
            // compared with the local name.
            PresignedUploadUrls presignedUrl = presignedUrls.stream()
                    .filter(f -> StringUtils.substringAfter(StringUtils.substringAfter(f.getFile(), "/"), "/").equals(relativePath))
                    .findFirst()
                    .orElse(null);

            if (presignedUrl != null) {
                FileUploadDetail detail = new FileUploadDetail();
                detail.setFileName(relativePath);  // Set relative path
                detail.setEtag(new ArrayList<>());
                detail.setXxh32sum(file.getXxh32sum());
                uploadedFiles.add(detail);

                if (presignedUrl.getUrl() != null) {
                    // Single-part upload, passed as part 0 of 1, so no seek is done.
                    String etag = uploadFileWithProgress(presignedUrl.getUrl(), fullPath, relativePath, file.getXxh32sum(), counter.get(), files.size(), 0, 1);
                    detail.getEtag().add(etag);
                } else {
                    int partIndex = 0;
                    for (String multipartUrl : presignedUrl.getMultipartUrls()) {
                        // The part index selects the file offset inside uploadFileWithProgress,
                        // and ETags are appended in the same order as the URLs.
                        String etag = uploadFileWithProgress(multipartUrl, fullPath, relativePath, file.getXxh32sum(), counter.get(), files.size(), partIndex, presignedUrl.getMultipartUrls().size());
                        partIndex++;
                        detail.getEtag().add(etag);
                    }
                    S3MultipartUploadResult multipartUpload = new S3MultipartUploadResult();
                    multipartUpload.setUploadId(presignedUrl.getMultipartId());
                    multipartUpload.setKey(presignedUrl.getFile());
                    multipartUpload.setEtags(detail.getEtag());
                    String completeUploadEndpoint = serverUrl + "/complete-multipart";
                    restClient.post().uri(URI.create(completeUploadEndpoint))
                            .body(multipartUpload)
                            .header(environmentService.getLogin() != null ? "Authorization" : "dummy", "Basic " + RalvoRiaClient.encodeCredentials(environmentService.getLogin(), environmentService.getApiKey()))
                            .retrieve()
                            .body(Void.class);
                }

                counter.incrementAndGet();
            } else {
                throw new RuntimeException("Missing presigned URL for file: " + relativePath);
            }
        }
        return uploadedFiles;
    }


    /**
     * Streams one part of a file with PUT and returns the ETag from the response header with its
     * quotes removed. An IOException waits two seconds and retries, and the last failing attempt
     * throws. A non-200 response prints the error body and retries at once, with no wait. If all
     * attempts end that way, the method returns null.
     */
    private String uploadFileWithProgress(String presignedUrl, String fullPath, String relativePath, String hash, int index, int filesCount, int part, int partCount) throws IOException {
        int attempt = 0;
        File file = new File(fullPath);
        long totalBytes = file.length();
        URL url = URI.create(presignedUrl).toURL();


        while (attempt < MAX_RETRIES) {
            attempt++;
            System.out.println("Attempt " + attempt + " to upload " + file.getName());
            log.debug("Uploading file: {}, part {} / {}", file.getName(), part + 1, partCount);

            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setDoOutput(true);
            connection.setRequestMethod("PUT");
            connection.setRequestProperty("Content-Type", "application/octet-stream");
            connection.setRequestProperty("Content-Length", "" + totalBytes);
            connection.setChunkedStreamingMode(CHUNK_SIZE);

            try (OutputStream outputStream = connection.getOutputStream();
                 FileInputStream fileInputStream = new FileInputStream(file)) {

                // For multipart uploads, skip to the start of this part
                if (partCount > 1) {
                    // Only multipart uploads seek; part 2, for example, starts at byte
                    // 2,000,000,000.
                    fileInputStream.skip(MULTIPART_SIZE * part);
                }

                byte[] buffer = new byte[CHUNK_SIZE];
                int bytesRead;
                long bytesUploaded = 0;

                System.out.println("Uploading " + index + "/" + filesCount + " file: " + file.getName());

                long remainingBytes = MULTIPART_SIZE;

                // Each read asks for at most 8 KiB and never more than the part has left, so a
                // part stops after MULTIPART_SIZE bytes or at end of file. For example, the third
                // part of a 2,500,000,000-byte file sends 500,000,000 bytes.
                while (remainingBytes > 0 && (bytesRead = fileInputStream.read(buffer, 0, (int) Math.min(CHUNK_SIZE, remainingBytes))) != -1) {
                    outputStream.write(buffer, 0, bytesRead);
                    bytesUploaded += bytesRead;
                    remainingBytes -= bytesRead;

                    // Calculate and display progress
                    int progress = (int) ((bytesUploaded * 100) / totalBytes);
                    // The percentage is taken against the whole file length, so after the first
                    // part of that 2,500,000,000-byte file the bar shows 40%.
                    String progressBar = createProgressBar(progress);
                    System.out.print("\r" + progressBar + " " + progress + "%");
                }

                System.out.println();

                // Get the response code
                int responseCode = connection.getResponseCode();

                if (responseCode == 200) {
                    System.out.println("\nUpload OK with response code: " + responseCode);
                    String etag = connection.getHeaderField("ETag");
                    // The ETag header value arrives in quotes, which are stripped before it is
                    // stored and later sent in the completion request.
                    etag = etag.replace("\"", "");
                    log.debug("ETag: {}", etag);
                    return etag;
                } else {
                    System.out.println("\nUpload failed with response code: " + responseCode);
                    System.out.println("Error Response: " + readStream(connection.getErrorStream()));
                }

            } catch (IOException e) {
                System.err.println("\nUpload failed: " + e.getMessage());
                if (attempt < MAX_RETRIES) {
                    System.out.println("Retrying... (" + attempt + "/" + MAX_RETRIES + ")");
                    try {
                        // Only IOExceptions pause before the next attempt. An interrupt during the
                        // wait restores the thread's flag and aborts with an IOException.
                        Thread.sleep(2000); // Wait before retrying
                    } catch (InterruptedException ie) {
                        Thread.currentThread().interrupt();
                        throw new IOException("Upload interrupted", ie);
                    }
                } else {
                    throw new IOException("Upload failed after " + MAX_RETRIES + " attempts", e);
                }
            }
        }
        return null;
    }

    /**
     * Reads an error body line by line with the platform default charset, ending each line with a
     * newline. HttpURLConnection gives a null stream when there is no error body, and that case
     * yields a fixed message.
     */
    private static String readStream(InputStream stream) throws IOException {
        if (stream == null) return "No response body";
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(stream))) {
            StringBuilder response = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                response.append(line).append("\n");
            }
            return response.toString();
        }
    }

    /**
     * Returns a 50-cell bar of "=" and "-" in brackets. For example, 37% fills (37 × 50) / 100 =
     * 18 cells and leaves 32 dashes.
     */
    public static String createProgressBar(int progress) {
        int barLength = 50;
        StringBuilder bar = new StringBuilder();
        int filledLength = (progress * barLength) / 100;

        for (int i = 0; i < filledLength; i++) {
            bar.append("=");
        }
        for (int i = filledLength; i < barLength; i++) {
            bar.append("-");
        }
        return "[" + bar + "]";
    }

    /**
     * Finds the local directory from the identifier and targets the hub API under the configured
     * host. Host and path are joined with no separator, so the host value has to end with "/".
     */
    public String push(AnnotationDatabaseIdentifier annotationIdentifier, AnnotationDatabaseDescription annotationDatabaseDescription, boolean publiclyAvailable, boolean force) throws Exception {
        Path dbPath = annotationService.getDbPath(annotationIdentifier);
        uploadHivePartitionedDatabase(annotationIdentifier, annotationDatabaseDescription, dbPath, publiclyAvailable, environmentService.getHost() + "api-public/v1/hub", force);
        return "Pushed " + annotationIdentifier;
    }
}
