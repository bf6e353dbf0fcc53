package com.calvatro.back.utils;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;

import javax.servlet.http.HttpServletResponse;

import org.apache.poi.ss.usermodel.Workbook;

/**
 * Writes Excel workbooks into HTTP responses.
 */
public class WorkbookUtil {

    /**
     * Writes the workbook as the whole response body and closes it, so an object the action
     * returns afterwards is not written (the caller sets content type and file name).
     */
    public static void writeFile(Workbook workbook, HttpServletResponse resp) {
        try {
            OutputStream out = resp.getOutputStream();
            workbook.write(out);
            // Closing the stream commits the response. The workbook itself is not closed here.
            out.close();
        } catch (IOException e) {
            // An IO failure surfaces unchecked, so callers need no throws clause.
            throw new UncheckedIOException(e);
        }
    }
}
