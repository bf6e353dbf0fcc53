// Stand-in for the platform's cloud-storage upload helper (com.calvatro.global.utils.upload.GlobalUploadUtils): the
// file goes to the local folder through OdfsUploadClient, into the bucket of the upload settings; the answer
// carries the URL the program serves it at, or success=false with the reason.
package com.calvatro.global.utils.upload;

import com.calvatro.architecture.odfs.upload.client.OdfsUploadClient;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.web.multipart.MultipartFile;

public final class GlobalUploadUtils {

    private static final Logger LOG = LoggerFactory.getLogger(GlobalUploadUtils.class);

    private GlobalUploadUtils() {
    }

    public static UploadReturnDTO uploadFile(InputStream in, String fileName, UploadConfig config) {
        UploadReturnDTO dto = new UploadReturnDTO();
        dto.setFileName(fileName);
        try {
            String bucket = config == null || config.getKsyunUploadConfig() == null ? null : config.getKsyunUploadConfig().getBucket();
            dto.setUrl(OdfsUploadClient.getInstanceFromConfig().upload(bucket, fileName, in));
            dto.setSuccess(true);
        } catch (RuntimeException e) {
            LOG.error("upload of {} failed", fileName, e);
            dto.setMessage(e.getMessage());
        }
        return dto;
    }

    public static UploadReturnDTO uploadFile(File file, String fileName, UploadConfig config) {
        try (InputStream in = Files.newInputStream(file.toPath())) {
            return uploadFile(in, fileName, config);
        } catch (IOException e) {
            return failed(fileName, e);
        }
    }

    public static UploadReturnDTO uploadFile(MultipartFile file, UploadConfig config) {
        try (InputStream in = file.getInputStream()) {
            return uploadFile(in, file.getOriginalFilename(), config);
        } catch (IOException e) {
            return failed(file.getOriginalFilename(), e);
        }
    }

    private static UploadReturnDTO failed(String fileName, IOException e) {
        LOG.error("upload of {} failed", fileName, e);
        UploadReturnDTO dto = new UploadReturnDTO();
        dto.setFileName(fileName);
        dto.setMessage(e.getMessage());
        return dto;
    }
}
