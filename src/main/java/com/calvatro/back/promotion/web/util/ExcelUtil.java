package com.calvatro.back.promotion.web.util;

/**
 * Tells Excel file formats apart by their file name.
 */
public final class ExcelUtil {

    private ExcelUtil() {
    }

    /** Whether the file is an Excel 2007+ workbook (.xlsx). */
    public static boolean isExcel2007(String fileName) {
        // The check ignores case, so "Book.XLSX" returns true; ".xls" names and null return false.
        return fileName != null && fileName.toLowerCase().endsWith(".xlsx");
    }
}
