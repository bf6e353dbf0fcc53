// Stand-in for the platform's cloud-storage upload settings (com.calvatro.global.utils.upload.KsyunUploadConfig):
// the bucket uploads go to (setting stubs.upload.bucket); the files are kept by OdfsUploadClient in the local folder.
package com.calvatro.global.utils.upload;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

@Component
public class KsyunUploadConfig {

    @Value("${stubs.upload.bucket:promotion}")
    private String bucket;

    public String getBucket() {
        return bucket;
    }

    public void setBucket(String bucket) {
        this.bucket = bucket;
    }
}
