// Stand-in for the platform's data-task file storage (com.calvatro.project.support.data.IDataStorage): where import
// files and export/error results are kept; a file is named by the URL save() answers.
package com.calvatro.project.support.data;

import java.io.IOException;
import java.io.InputStream;

public interface IDataStorage {

    /** Stores the content under the file name; answers its URL. */
    String save(String fileName, InputStream in);

    /** Opens a file that save() stored. */
    InputStream open(String url) throws IOException;
}
