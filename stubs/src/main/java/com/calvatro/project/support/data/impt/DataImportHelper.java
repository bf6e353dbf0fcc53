// Stand-in for the platform's import helper (com.calvatro.project.support.data.impt.DataImportHelper): makes the
// import parameter from an uploaded file and request parameters, and writes failed-row messages as a sheet.
package com.calvatro.project.support.data.impt;

import com.calvatro.project.support.data.model.DataImportParam;
import com.calvatro.project.support.data.model.ExcelMsg;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.springframework.web.multipart.MultipartFile;

public final class DataImportHelper {

    private DataImportHelper() {
    }

    public static DataImportParam createDataImportParam(MultipartFile file, Map<String, Object> parameters) throws IOException {
        if (file == null || file.isEmpty()) {
            throw new IllegalArgumentException("an import needs a non-empty file");
        }
        DataImportParam param = new DataImportParam();
        param.setFileName(file.getOriginalFilename());
        param.setContent(file.getBytes());
        param.setParameters(parameters == null ? new HashMap<>() : new HashMap<>(parameters));
        return param;
    }

    /** A sheet with the row and message of each failed row (.xlsx). */
    public static byte[] errorsToExcel(List<ExcelMsg> errors) throws IOException {
        try (XSSFWorkbook wb = new XSSFWorkbook(); ByteArrayOutputStream out = new ByteArrayOutputStream()) {
            Sheet sheet = wb.createSheet("errors");
            Row head = sheet.createRow(0);
            head.createCell(0).setCellValue("row");
            head.createCell(1).setCellValue("message");
            for (int i = 0; i < errors.size(); i++) {
                Row row = sheet.createRow(i + 1);
                row.createCell(0).setCellValue(errors.get(i).getRow() == null ? "" : errors.get(i).getRow());
                row.createCell(1).setCellValue(errors.get(i).getMsg() == null ? "" : errors.get(i).getMsg());
            }
            wb.write(out);
            return out.toByteArray();
        }
    }
}
