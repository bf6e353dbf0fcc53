// Stand-in for the platform's upload settings holder (com.calvatro.global.utils.upload.UploadConfig).
package com.calvatro.global.utils.upload;

public class UploadConfig {

    private KsyunUploadConfig ksyunUploadConfig;

    public KsyunUploadConfig getKsyunUploadConfig() {
        return ksyunUploadConfig;
    }

    public void setKsyunUploadConfig(KsyunUploadConfig ksyunUploadConfig) {
        this.ksyunUploadConfig = ksyunUploadConfig;
    }
}
