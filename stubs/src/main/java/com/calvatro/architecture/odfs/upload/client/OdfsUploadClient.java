// Stand-in for the platform's distributed file store client (com.calvatro.architecture.odfs.upload.client
// .OdfsUploadClient): files are kept in a local folder (setting stubs.storage.dir) under <bucket>/<day>/, and
// named by a URL under stubs.storage.base-url + /stubs/files/ that OdfsFileController serves and open() reads back.
package com.calvatro.architecture.odfs.upload.client;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.UUID;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

public class OdfsUploadClient {

    public static final String URL_PATH = "/stubs/files/";
    private static volatile String root = System.getProperty("java.io.tmpdir") + "/calvatro-storage";
    private static volatile String baseUrl = "";
    private static final OdfsUploadClient INSTANCE = new OdfsUploadClient();

    /** Takes the folder and base URL from the settings when the program starts. */
    @Component
    public static class Settings {
        @Value("${stubs.storage.dir:${java.io.tmpdir}/calvatro-storage}")
        public void setDir(String dir) {
            root = dir;
        }

        @Value("${stubs.storage.base-url:}")
        public void setBaseUrl(String url) {
            baseUrl = url.endsWith("/") ? url.substring(0, url.length() - 1) : url;
        }
    }

    public static OdfsUploadClient getInstanceFromConfig() {
        return INSTANCE;
    }

    public static Path rootPath() {
        return Paths.get(root).toAbsolutePath().normalize();
    }

    /** Stores the content as a new file of the bucket; answers its URL. */
    public String upload(String bucket, String fileName, InputStream in) {
        String safeBucket = bucket == null || bucket.isEmpty() ? "default" : bucket.replaceAll("[^A-Za-z0-9._-]", "_");
        String name = fileName == null ? "file" : fileName.substring(Math.max(fileName.lastIndexOf('/'), fileName.lastIndexOf('\\')) + 1);
        String key = safeBucket + "/" + new SimpleDateFormat("yyyyMMdd").format(new Date()) + "/"
            + UUID.randomUUID().toString().replace("-", "").substring(0, 12) + "_" + name.replaceAll("[\\\\/:*?\"<>|]", "_");
        Path target = rootPath().resolve(key);
        try {
            Files.createDirectories(target.getParent());
            Files.copy(in, target, StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException e) {
            throw new UncheckedIOException("storing " + key + " failed", e);
        }
        return baseUrl + URL_PATH + key;
    }

    /** The local file of a URL (or key) this client gave out, or null when it names none. */
    public File toFile(String url) {
        if (url == null) {
            return null;
        }
        int at = url.indexOf(URL_PATH);
        String key = at >= 0 ? url.substring(at + URL_PATH.length()) : url;
        Path path = rootPath().resolve(key).normalize();
        return path.startsWith(rootPath()) && Files.isRegularFile(path) ? path.toFile() : null;
    }

    public InputStream open(String url) throws IOException {
        File file = toFile(url);
        if (file == null) {
            throw new IOException("no stored file " + url);
        }
        return Files.newInputStream(file.toPath());
    }
}
