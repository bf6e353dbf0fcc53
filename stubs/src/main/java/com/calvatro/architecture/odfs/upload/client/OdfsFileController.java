// Stand-in for the file store's download server: serves the files OdfsUploadClient keeps in the local folder at
// GET /stubs/files/<bucket>/<day>/<name>.
package com.calvatro.architecture.odfs.upload.client;

import java.io.File;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import javax.servlet.http.HttpServletRequest;

import org.springframework.core.io.FileSystemResource;
import org.springframework.core.io.Resource;
import org.springframework.http.HttpHeaders;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.util.UriUtils;

@RestController
public class OdfsFileController {

    @GetMapping(OdfsUploadClient.URL_PATH + "**")
    public ResponseEntity<Resource> download(HttpServletRequest request) {
        File file = OdfsUploadClient.getInstanceFromConfig().toFile(UriUtils.decode(request.getRequestURI(), StandardCharsets.UTF_8));
        if (file == null) {
            return ResponseEntity.notFound().build();
        }
        String name = file.getName().substring(file.getName().indexOf('_') + 1);
        return ResponseEntity.ok()
            .contentType(MediaType.APPLICATION_OCTET_STREAM)
            .header(HttpHeaders.CONTENT_DISPOSITION, "attachment; filename*=UTF-8''" + URLEncoder.encode(name, StandardCharsets.UTF_8).replace("+", "%20"))
            .body(new FileSystemResource(file));
    }
}
