// Stand-in for the platform's file-store data storage (com.calvatro.project.support.data.impl.OdfsDataStorage): keeps
// data-task files through OdfsUploadClient in the local storage folder, in the bucket named by the namespace.
package com.calvatro.project.support.data.impl;

import com.calvatro.architecture.odfs.upload.client.OdfsUploadClient;
import com.calvatro.project.support.data.IDataStorage;

import java.io.IOException;
import java.io.InputStream;

public class OdfsDataStorage implements IDataStorage {

    private final OdfsUploadClient client;
    private final String namespace;

    public OdfsDataStorage(OdfsUploadClient client, String namespace) {
        this.client = client;
        this.namespace = namespace == null || namespace.isEmpty() ? "data" : namespace;
    }

    @Override
    public String save(String fileName, InputStream in) {
        return client.upload(namespace, fileName, in);
    }

    @Override
    public InputStream open(String url) throws IOException {
        return client.open(url);
    }
}
