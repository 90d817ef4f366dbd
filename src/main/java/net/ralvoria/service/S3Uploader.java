/*
 * Uploads a local file to storage through presigned URLs issued by the server. upload first posts
 * the key, file size and database identifier to the initiate endpoint. The reply holds either one
 * URL, which gets a single PUT, or an upload ID plus part URLs. Each part URL gets one PUT in
 * order, the ETags are collected, and the ETags, ID and key are posted to the complete endpoint.
 * Host and Basic credentials come from EnvironmentService. One ObjectMapper and one HTTP client
 * are created per bean and shared by every request.
 */
package net.ralvoria.service;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import net.ralvoria.exception.FileUploadException;
import net.ralvoria.model.hub.AnnotationDatabaseIdentifier;
import net.ralvoria.model.hub.FileUploadDetail;
import net.ralvoria.model.hub.PresignedUploadUrls;
import net.ralvoria.model.hub.S3MultipartUploadResult;
import net.ralvoria.remote.RalvoRiaClient;

import org.apache.hc.client5.http.classic.methods.HttpPost;
import org.apache.hc.client5.http.classic.methods.HttpPut;
import org.apache.hc.client5.http.impl.classic.CloseableHttpClient;
import org.apache.hc.client5.http.impl.classic.HttpClients;
import org.apache.hc.core5.http.ContentType;
import org.apache.hc.core5.http.HttpHeaders;
import org.apache.hc.core5.http.io.HttpClientResponseHandler;
import org.apache.hc.core5.http.io.entity.EntityUtils;
import org.apache.hc.core5.http.io.entity.FileEntity;
import org.apache.hc.core5.http.io.entity.StringEntity;
import org.springframework.stereotype.Service;

import tools.jackson.core.type.TypeReference;
import tools.jackson.databind.ObjectMapper;

@RequiredArgsConstructor
@Slf4j
@Service
public class S3Uploader {

    /**
     * Supplies the host, login and API key read on every server call.
     */
    private final EnvironmentService environmentService;

    private final ObjectMapper objectMapper = new ObjectMapper();

    /**
     * Both paths are joined directly onto the host string with no separator added.
     */
    private static final String INITIATE_ENDPOINT = "api-public/v1/hub/initiate-multipart";
    private static final String COMPLETE_ENDPOINT = "api-public/v1/hub/complete-multipart";

    /**
     * Part n begins at byte n * PART_SIZE; for example, part 2 begins at 2,000,000,000. Every part
     * except the last is exactly this long, and a buffer of this size is allocated for each part.
     */
    private static final long PART_SIZE = 1000000000L; // 1 GB (decimal)

    private final CloseableHttpClient httpClient = HttpClients.createDefault();


    public void upload(File file, String key, AnnotationDatabaseIdentifier adi) throws Exception {
        log.info("Uploading file: " + file.getName());

        // The server decides which branch below runs by whether it fills in url.
        PresignedUploadUrls uploadIdMsg = initiateMultipartUpload(file, key, adi);

        // If the url was returned (small file), just upload that as a single part.
        if (uploadIdMsg.getUrl() == null) {
            String uploadId = uploadIdMsg.getMultipartId();
            List<String> presignedUrls = uploadIdMsg.getMultipartUrls();

            // The list index of each URL is its part number, so the ETags come back in part order.
            List<String> etags = uploadFileParts(file, presignedUrls);

            // Completion is reached only after every part returned an ETag, because a failed part
            // throws first.
            completeMultipartUpload(key, uploadId, etags);

            log.info("File completed successfully.");
        }
        else {
            // A single URL is sent as part 0 of 1, so only up to PART_SIZE bytes from offset 0 are
            // read. Its ETag is discarded and no completion request follows.
            uploadFilePart(file, uploadIdMsg.getUrl(), 0, 1);
        }
    }

    /**
     * Asks the server for presigned upload URLs for the given file.
     * @param file
     * @param key
     * @param adi
     * @return
     * @throws Exception
     */
    private PresignedUploadUrls initiateMultipartUpload(File file, String key, AnnotationDatabaseIdentifier adi) throws Exception {
        // The host is read per call, so a changed environment takes effect on the next upload.
        String host = environmentService.getHost();
        // The same Basic credentials are built here through RalvoRiaClient and in
        // completeMultipartUpload by hand. Both must stay in step.
        String encodedAuth = RalvoRiaClient.encodeCredentials(environmentService.getLogin(), environmentService.getApiKey());
        String authHeader = "Basic " + encodedAuth;

        String url = host + INITIATE_ENDPOINT;
        HttpPost request = new HttpPost(url);
        request.setHeader(HttpHeaders.ACCEPT, "application/json");
        request.setHeader(HttpHeaders.CONTENT_TYPE, "application/json");
        request.setHeader(HttpHeaders.AUTHORIZATION, authHeader);

        FileUploadDetail fileUploadDetail = new FileUploadDetail();
        fileUploadDetail.setFileName(key);
        fileUploadDetail.setSize(file.length());
        fileUploadDetail.setDatabase(adi);

        String jsonBody = objectMapper.writeValueAsString(fileUploadDetail);
        request.setEntity(new StringEntity(jsonBody, StandardCharsets.UTF_8));

        // A 2xx body is parsed into PresignedUploadUrls. Any other status reads the body as text
        // and maps it to a FileUploadException. Only the 400, 500 and default messages include
        // that body.
        HttpClientResponseHandler<PresignedUploadUrls> responseHandler = response -> {
            int status = response.getCode();
            if (status >= 200 && status < 300) {
                return objectMapper.readValue(response.getEntity().getContent(),
                        new TypeReference<PresignedUploadUrls>() {
                        });
            }

            String errorBody = EntityUtils.toString(response.getEntity());

            switch (status) {
                case 400 :
                    throw new FileUploadException("Bad request: " + errorBody);
                case 401 :
                    throw new FileUploadException("Unauthorized: Authentication required");
                case 403 :
                    throw new FileUploadException("Forbidden: Insufficient permissions");
                case 404 :
                    throw new FileUploadException( "Resource not found");
                case 413 :
                    throw new FileUploadException("File size exceeds server limits");
                case 429 :
                    throw new FileUploadException( "Too many requests. Please try again later");
                case 500 :
                    throw new FileUploadException("Server error: " + errorBody);
                default:
                    throw new FileUploadException("Unexpected response: " + status + " - " + errorBody);
            }
        };

        // An exception thrown by the handler propagates out of execute to upload's caller.
        return httpClient.execute(request, responseHandler);
    }

    /**
     * Returns one ETag per URL in the same order, and an empty list for no URLs. The count of URLs
     * is passed as the total part count.
     */
    public List<String> uploadFileParts(final File file,  final List<String> presignedUrls) throws Exception {
        List<String> etags = new ArrayList<>();

        for (int partNumber = 0; partNumber < presignedUrls.size(); partNumber++) {
            String etag = uploadFilePart(file, presignedUrls.get(partNumber), partNumber, presignedUrls.size());
            System.out.println("Part " + partNumber + " uploaded with ETag: " + etag);
            etags.add(etag);
        }

        return etags;
    }


    /**
     * Copies one slice of the file into a temporary file and PUTs that file to the presigned URL.
     * It returns the ETag from the response.
     */
    private String uploadFilePart(
            File file, String presignedUrl, int partNumber, long totalParts) throws IOException {
        HttpPut request = new HttpPut(presignedUrl);
        request.setHeader(HttpHeaders.CONTENT_TYPE, "application/octet-stream");

        // Read a specific part of the file by chunk size (1GB or less)
        try (RandomAccessFile raf = new RandomAccessFile(file, "r")) {
            byte[] buffer = new byte[(int)PART_SIZE]; // 1 GB chunk size

            // An int times a long is computed as a long, so offsets past 2^31 bytes do not
            // overflow.
            raf.seek(partNumber * PART_SIZE);
            // A single read fills at most the buffer. For the last part of a 2.5 GB file, part 2
            // reads 500,000,000 bytes, and only those are written.
            int bytesRead = raf.read(buffer);

            // Create a temporary file for this part
            File tempPart = File.createTempFile("upload-part-" + partNumber, ".tmp");
            // Acts as a fallback when the explicit delete below is never reached, for example when
            // the PUT throws.
            tempPart.deleteOnExit();

            // Write the specific chunk to the temporary file
            try (FileOutputStream fos = new FileOutputStream(tempPart)) {
                fos.write(buffer, 0, bytesRead);
            }
            request.setEntity(new FileEntity(tempPart, ContentType.APPLICATION_OCTET_STREAM));

            // Create response handler to get the ETag
            HttpClientResponseHandler<String> responseHandler = response -> {
                // Only exactly 200 counts as success, so other 2xx codes also fail. The ETag
                // header value is returned as sent.
                if (response.getCode() == 200) {
                    return response.getHeader(HttpHeaders.ETAG).getValue();
                } else {
                    throw new IOException("Upload failed with response code: " + response.getCode());
                }
            };

            // Execute the request
            String etag = httpClient.execute(request, responseHandler);

            // Clean up the temporary file after upload completes
            try {
                // The boolean result is ignored, so a failed cleanup never fails the upload.
                tempPart.delete();
            } catch (Exception e) {
                // Log the exception but don't throw it
                log.info("Failed to delete temp file: " + e.getMessage());
            }

            return etag;
        }
    }

    /**
     * Sends the key, upload ID and ETags in part order so the server can assemble the parts.
     */
    private void completeMultipartUpload(String key, String uploadId, List<String> etags) throws Exception {
        S3MultipartUploadResult uploadResult = new S3MultipartUploadResult();
        uploadResult.setKey(key);
        uploadResult.setEtags(etags);
        uploadResult.setUploadId(uploadId);

        // Builds "login:apiKey" as UTF-8 bytes and then Base64-encodes them for the Basic scheme.
        String auth = environmentService.getLogin() + ":" + environmentService.getApiKey();
        String encodedAuth = Base64.getEncoder().encodeToString(auth.getBytes(StandardCharsets.UTF_8));
        String authHeader = "Basic " + encodedAuth;

        HttpPost request = new HttpPost(environmentService.getHost() + COMPLETE_ENDPOINT);
        request.setHeader(HttpHeaders.CONTENT_TYPE, "application/json");
        request.setHeader(HttpHeaders.AUTHORIZATION, authHeader);
        request.setEntity(new StringEntity(
                objectMapper.writeValueAsString(uploadResult),
                ContentType.APPLICATION_JSON
        ));

        // A non-200 reply is thrown as an IOException, so upload does not log success after a
        // failed completion.
        HttpClientResponseHandler<Void> responseHandler = response -> {
            // Only exactly 200 is accepted, as with part uploads.
            if (response.getCode() != 200) {
                throw new IOException("Failed to complete multipart upload: " + response.getCode());
            }
            return null;
        };

        httpClient.execute(request, responseHandler);
    }

}
