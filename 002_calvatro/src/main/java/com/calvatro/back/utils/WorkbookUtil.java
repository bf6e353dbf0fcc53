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

    /** Writes the workbook as the response body (the caller sets content type and file name). */
    public static void writeFile(Workbook workbook, HttpServletResponse resp) {
        try {
            OutputStream out = resp.getOutputStream();
            workbook.write(out);
            out.flush();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
