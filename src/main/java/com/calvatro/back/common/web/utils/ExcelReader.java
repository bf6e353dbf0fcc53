/*
 * Reads the first sheet of an uploaded Excel workbook and turns its cells into strings, then into
 * lists of rows, activity-attendance value objects or a coupon import object. The .xls readers
 * share the cached fs, wb and sheet fields: the first call builds them from its stream, and later
 * calls on the same instance keep reading that workbook. The coupon reader and the file-name
 * overload of readExcelList choose .xlsx handling from the file name. Every reader converts cells
 * through one of three cell-to-string helpers, which render dates, numbers and text in fixed
 * formats and give an empty string for a null cell or an unhandled type.
 */
package com.calvatro.back.common.web.utils;

import com.calvatro.back.common.business.utils.DesUtils;
import com.calvatro.back.coupon.business.utils.DateUtil;
import com.calvatro.back.promotion.web.util.ExcelUtil;
import com.calvatro.back.promotion.web.util.XSSFDateUtil;
import com.calvatro.basics.activityapply.model.vo.ActivityAttendRecordMpVO;
import com.calvatro.basics.coupon.model.vo.CouponImportVO;
import com.calvatro.basics.coupon.model.vo.CouponOtherVO;
import com.calvatro.exception.factory.OdyExceptionFactory;

import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;
import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFDateUtil;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.poifs.filesystem.POIFSFileSystem;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.xssf.usermodel.XSSFCell;
import org.apache.poi.xssf.usermodel.XSSFRow;
import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.slf4j.LoggerFactory;

public class ExcelReader {
    /**
     * The .xls file system, workbook and sheet are created lazily by the first HSSF read and then
     * reused by later reads on this instance.
     */
    private POIFSFileSystem fs;
    private HSSFWorkbook wb;
    private HSSFSheet sheet;

    /**
     * Workbook and first sheet of an .xlsx file, set only by the file-name overload of
     * readExcelList.
     */
    private XSSFWorkbook xb;
    private XSSFSheet xssfSheet;


    /**
     * 读取Excel表格表头的内容
     *
     * @param is
     * @return String 表头内容的数组
     */
    public String[] readExcelTitle(InputStream is) throws IOException {
            // Only the first stream given to this instance is parsed; once fs and wb exist, the
            // stream passed here is not read.
            if (fs == null) {
                fs = new POIFSFileSystem(is);
            }
            if (wb == null) {
                wb = new HSSFWorkbook(fs);
            }
            sheet = wb.getSheetAt(0);
            // 标题总列数
            HSSFRow row = sheet.getRow(0);
            // The width is the number of defined cells in row 0, and cells are then read from
            // index 0 up to that count.
            int colNum = row.getPhysicalNumberOfCells();
            String[] title = new String[colNum];
            for (int i = 0; i < colNum; i++) {
                // Empty or unsupported header cells come back as empty strings.
                title[i] = getCellFormatValue(row.getCell(i));
            }
            return title;
    }

    /**
     * 读取Excel数据内容 转为指定的vo
     */
    public List<ActivityAttendRecordMpVO> readExcelContentToObject(InputStream is) throws IOException {
        List<ActivityAttendRecordMpVO> result = new ArrayList<ActivityAttendRecordMpVO>();
        if (fs == null) {
            fs = new POIFSFileSystem(is);
        }
        if (wb == null) {
            wb = new HSSFWorkbook(fs);
        }
        sheet = wb.getSheetAt(0);
        // 得到总行数
        int rowNum = sheet.getLastRowNum();
        HSSFRow row = null;
        // Data starts at row index 1, because row 0 is the header, and runs to getLastRowNum,
        // which is inclusive.
        for (int i = 1; i <= rowNum; i++) {
            ActivityAttendRecordMpVO vo = new ActivityAttendRecordMpVO();
            row = sheet.getRow(i);
            try{
                // Column 0 is mpId, column 3 is activityAttendId and column 7 is the settlement
                // price. A numeric cell of 1001.0 is rendered as "1001" and parses as a long. Text
                // or a decimal id throws, so the row is dropped.
                vo.setMpId(Long.parseLong(getCellFormatValue(row.getCell(0)).trim()));
                vo.setSettlementPrice(new BigDecimal(getCellFormatValue(row.getCell(7)).trim()));
                vo.setActivityAttendId(Long.parseLong(getCellFormatValue(row.getCell(3)).trim()));
                // Keeps the row only when the price is strictly positive: "12.5" is kept, while
                // "0" and "-3" are skipped.
                if (vo.getSettlementPrice() == null || BigDecimal.ZERO.compareTo(vo.getSettlementPrice()) < 0) {
                    result.add(vo);
                }
            }catch (Exception e){
                //解析excel中一行时报错，在此捕捉异常且忽略这行数据
                OdyExceptionFactory.log(e);
                // If the row itself is missing, row is null and the mpId is logged as empty.
                LoggerFactory.getLogger(getClass()).error("解析excel报错：mpId=" + (row == null ? "" : getCellFormatValue(row.getCell(0)).trim()));
            }
        }

        return result;
    }

    /**
     * 读取Excel数据内容 转为指定的vo
     */
    public CouponImportVO readExcelContentToCoupon(InputStream is, Integer refType, String fileName) throws IOException {

        XSSFWorkbook workBook = null;
        XSSFSheet sheet1 = null;
        // Only files that ExcelUtil.isExcel2007 accepts by name are read; anything else fails with
        // business error 050314 before the stream is touched.
        boolean correctExcel = ExcelUtil.isExcel2007(fileName);
        if (correctExcel) {
            workBook = new XSSFWorkbook(is);
            sheet1 = workBook.getSheetAt(0);

        } else {
            //Excel文件类型不正确
            throw OdyExceptionFactory.businessException("050314");
        }


        // 得到总行数
        int rowNum = sheet1.getLastRowNum();


        XSSFRow row = sheet1.getRow(1);

        CouponImportVO vo = new CouponImportVO();


        // Provisional total, replaced by count at the end.
        vo.setTotal(rowNum - 1);

        // Rows 0 and 1 are headers and data runs from index 2 to rowNum. For example, rowNum
        // 500003 gives 500001 here, which exceeds the limit and fails with 050315, while rowNum
        // 500002 passes.
        if ((rowNum - 2) > 500000){
            throw OdyExceptionFactory.businessException("050315");

        }

        // Holds the trimmed codes seen so far. A repeated code leaves its later row out of the
        // list, although that row still adds to count.
        Set<String> couponSet = new HashSet<String>();
        //过滤一下，把重复的优惠券过滤出去
        List<CouponOtherVO> couponOtherVO = new ArrayList<>();
        // Counts rows that have a code or a password.
        int count = 0;

        for (int i = 2; i <= rowNum; i++) {
            row = sheet1.getRow(i);

            // Theme, times and amounts are taken only from the first data row. refType is unboxed
            // for the comparisons below, so it must be non-null.
            if (i==2) {

                if (StringUtils.isBlank(getCommonCellFormatValue(row.getCell(0)))){
                    throw OdyExceptionFactory.businessException("050316");
                }

                vo.setThemeTitle(getCommonCellFormatValue(row.getCell(0)).trim());

                if (0 == refType) {
                    // For refType 0, columns 3 to 8 must all be non-blank, otherwise 050316. The
                    // dates must match yyyy-MM-dd HH:mm:ss, which is the format
                    // getCommonCellFormatValue gives date-formatted cells.
                    for (int j=3;j<9;j++){
                        if (StringUtils.isBlank(getCommonCellFormatValue(row.getCell(j)))){
                            throw OdyExceptionFactory.businessException("050316");
                        }
                    }

                    //时间
                    vo.setStartTime(DateUtil.parseDate(getCommonCellFormatValue(row.getCell(3)).trim(), "yyyy-MM-dd HH:mm:ss"));
                    vo.setEndTime(DateUtil.parseDate(getCommonCellFormatValue(row.getCell(4)).trim(), "yyyy-MM-dd HH:mm:ss"));
                    //面额
                    vo.setUseLimit(new BigDecimal(getCommonCellFormatValue(row.getCell(5)).trim()));
                    vo.setAmount(new BigDecimal(getCommonCellFormatValue(row.getCell(6)).trim()));
                    //规定有效期
                    vo.setCouponStartTime(DateUtil.parseDate(getCommonCellFormatValue(row.getCell(7)).trim(), "yyyy-MM-dd HH:mm:ss"));
                    vo.setCouponEndTime(DateUtil.parseDate(getCommonCellFormatValue(row.getCell(8)).trim(), "yyyy-MM-dd HH:mm:ss"));


                } else if (1 == refType) {
                    // For refType 1, only the amount in column 3 is required, otherwise 050317.
                    // Any other refType sets only the theme title.
                    if (StringUtils.isBlank(getCommonCellFormatValue(row.getCell(3)))){
                        throw OdyExceptionFactory.businessException("050317");
                    }
                    //面额
                    vo.setAmount(new BigDecimal(getCommonCellFormatValue(row.getCell(3)).trim()));

                }

            }

            // Missing rows after the first data row are skipped.
            if (row == null) {
                continue;
            }

            // Half-filled rows, with only a code or only a password, still count, so the total can
            // exceed the size of the coupon list.
            if (!StringUtils.isBlank(getCommonCellFormatValue(row.getCell(1))) || !StringUtils.isBlank(getCommonCellFormatValue(row.getCell(2)))) {
                count++;
            }

            // A coupon is listed only when both code (column 1) and password (column 2) are
            // filled.
            if (!StringUtils.isBlank(getCommonCellFormatValue(row.getCell(1))) && !StringUtils.isBlank(getCommonCellFormatValue(row.getCell(2)))) {
                if (couponSet.add(getCommonCellFormatValue(row.getCell(1)).trim())) {

                    CouponOtherVO otherVO = new CouponOtherVO();
                    otherVO.setCode(getCommonCellFormatValue(row.getCell(1)).trim());
                    // The password is stored encrypted through DesUtils, while the code is kept as
                    // trimmed text.
                    otherVO.setPassword(DesUtils.encryptPassword(getCommonCellFormatValue(row.getCell(2)).trim()));
                    couponOtherVO.add(otherVO);

                }
            }
            // The same list object is set on every pass, so after the loop it holds all accepted
            // coupons. If rowNum is below 2, the loop never runs and no list is set.
            vo.setCouponList(couponOtherVO);

        }
        // The final total is the number of rows with a code or password, not the span of rows.
        vo.setTotal(count);
        return vo;

    }

    /**
     * 读取Excel数据内容
     *
     * @param includeHeader 是否包含表头
     * @return 包含单元格数据内容的List
     */
    public List<List<String>> readExcelList(InputStream is, boolean includeHeader) throws IOException {
        List<List<String>> content = new ArrayList<List<String>>();
        if (fs == null) {
            fs = new POIFSFileSystem(is);
        }
        if (wb == null) {
            wb = new HSSFWorkbook(fs);
        }
        sheet = wb.getSheetAt(0);
        // 得到总行数
        int rowNum = sheet.getLastRowNum();
        HSSFRow row = sheet.getRow(0);
		// A sheet without a header row yields an empty list.
		if (Objects.isNull(row)) {
			return content;
		}
        // The width of every returned row comes from the defined cells of header row 0.
        int colNum = row.getPhysicalNumberOfCells();
        for (int i = 0; i <= rowNum; i++) {
            // A missing row in the middle of the sheet gives a row of empty strings.
            row = sheet.getRow(i);
            // Row 0 is dropped when includeHeader is false; every other index up to rowNum
            // produces exactly one list.
            if (!includeHeader && i < 1) {
                continue;
            }
            List<String> colVals = new ArrayList<String>();
            for (int j = 0; j < colNum; j++) {
                // Each returned row has exactly colNum entries; cells past colNum are ignored and
                // missing cells give "".
                colVals.add(row == null ? "" : getCellFormatValue(row.getCell(j)).trim());
            }
            content.add(colVals);
        }
        return content;
    }

    /**
     * 访问Cell中的数据，格式为字符串
     *
     * @param cell
     * @return String
     */
    private String getCommonCellFormatValue(Cell cell) {

        String cellvalue = "";
        if (cell != null) {
            switch (cell.getCellType()) {
                // 数值类型
                case Cell.CELL_TYPE_NUMERIC:
                    // Date-formatted numeric cells render with date and time, e.g. "2020-01-31
                    // 08:00:00".
                    if (HSSFDateUtil.isCellDateFormatted(cell)) {
                        // 日期格式化
                        Date date = cell.getDateCellValue();
                        SimpleDateFormat sdf = new SimpleDateFormat(
                                "yyyy-MM-dd HH:mm:ss");
                        cellvalue = sdf.format(date);

                    } else {
                        // 返回数值类型字符串
                        cellvalue = BigDecimal.valueOf(cell.getNumericCellValue()).stripTrailingZeros().toPlainString();
                    }
                    break;
                // 字符串类型
                case Cell.CELL_TYPE_STRING:
                    cellvalue = cell.getRichStringCellValue().getString();
                    break;
                // 公式类型
                case Cell.CELL_TYPE_FORMULA:
                    // Formula cells are read either as a date without time (yyyy-MM-dd) or as
                    // their numeric result through String.valueOf, so a result of 5 shows as
                    // "5.0".
                    if (HSSFDateUtil.isCellDateFormatted(cell)) {
                        // 日期格式化
                        Date date = cell.getDateCellValue();
                        SimpleDateFormat sdf = new SimpleDateFormat(
                                "yyyy-MM-dd");
                        cellvalue = sdf.format(date);
                    } else {
                        cellvalue = String.valueOf(cell.getNumericCellValue());
                    }
                    break;
                // Blank, boolean and error cells give an empty string.
                default:
                    cellvalue = "";
            }
        }
        return cellvalue;
    }


    /**
     * 访问Cell中的数据，格式为字符串
     *
     * @param cell
     * @return String
     */
    private String getCellFormatValue(HSSFCell cell) {

        String cellvalue = "";
        if (cell != null) {
            switch (cell.getCellType()) {
                // 数值类型
                case Cell.CELL_TYPE_NUMERIC:
                    if (HSSFDateUtil.isCellDateFormatted(cell)) {
                        // 日期格式化
                        Date date = cell.getDateCellValue();
                        SimpleDateFormat sdf = new SimpleDateFormat(
                                "yyyy-MM-dd HH:mm:ss");
                        cellvalue = sdf.format(date);

                    } else {
                        // 返回数值类型字符串
                        DecimalFormat df = new DecimalFormat("##.##");
                        cellvalue = df.format(cell.getNumericCellValue());
                    }
                    break;
                // 字符串类型
                case Cell.CELL_TYPE_STRING:
                    cellvalue = cell.getRichStringCellValue().getString();
                    break;
                // 公式类型
                case Cell.CELL_TYPE_FORMULA:
                    if (HSSFDateUtil.isCellDateFormatted(cell)) {
                        // 日期格式化
                        Date date = cell.getDateCellValue();
                        SimpleDateFormat sdf = new SimpleDateFormat(
                                "yyyy-MM-dd");
                        cellvalue = sdf.format(date);
                    } else {
                        cellvalue = String.valueOf(cell.getNumericCellValue());
                    }
                    break;
                default:
                    cellvalue = "";
            }
        }
        return cellvalue;
    }


    /**
     * 读取Excel数据内容
     *
     * @param includeHeader 是否包含表头
     * @return 包含单元格数据内容的List
     */
    public List<List<String>> readExcelList(String fileName, InputStream is, boolean includeHeader) throws IOException {
        List<List<String>> content = new ArrayList<List<String>>();

        // The body runs unless both wb and xb are already set; in that case an empty list is
        // returned.
        if (wb == null || xb == null) {

            // The format is chosen by file name alone, and this branch builds a new .xlsx workbook
            // from the given stream on every call that reaches it.
            if (ExcelUtil.isExcel2007(fileName)) {
                xb = new XSSFWorkbook(is);
                xssfSheet = xb.getSheetAt(0);
                // 得到总行数
                int rowNum = xssfSheet.getLastRowNum();
                XSSFRow row = xssfSheet.getRow(0);
                if (Objects.isNull(row)) {
                    return content;
                }
                int colNum = row.getPhysicalNumberOfCells();
                for (int i = 0; i <= rowNum; i++) {
                    row = xssfSheet.getRow(i);
                    if (!includeHeader && i < 1) {
                        continue;
                    }
                    List<String> colVals = new ArrayList<String>();
                    for (int j = 0; j < colNum; j++) {
                        colVals.add(row == null ? "" : getCellFormatValue(row.getCell(j)).trim());
                    }
                    content.add(colVals);
                }

            } else {
                // An fs already held is reused, so the workbook is rebuilt from the first stream's
                // file system rather than from the stream passed in.
                if (fs == null)
                fs = new POIFSFileSystem(is);
                wb = new HSSFWorkbook(fs);
                sheet = wb.getSheetAt(0);
                // 得到总行数
                int rowNum = sheet.getLastRowNum();
                HSSFRow row = sheet.getRow(0);
                if (Objects.isNull(row)) {
                    return content;
                }
                int colNum = row.getPhysicalNumberOfCells();
                for (int i = 0; i <= rowNum; i++) {
                    row = sheet.getRow(i);
                    if (!includeHeader && i < 1) {
                        continue;
                    }
                    List<String> colVals = new ArrayList<String>();
                    for (int j = 0; j < colNum; j++) {
                        colVals.add(row == null ? "" : getCellFormatValue(row.getCell(j)).trim());
                    }
                    content.add(colVals);
                }
            }
        }
        return content;
    }

	/**
	 * 访问Cell中的数据，格式为字符串
	 *
	 * @param cell
	 * @return String
	 */
	private String getCellFormatValue(XSSFCell cell) {

		String cellvalue = "";
		if (cell != null) {
			switch (cell.getCellType()) {
				// 数值类型
				case Cell.CELL_TYPE_NUMERIC:
					// Date detection for .xlsx cells goes through XSSFDateUtil; the formatting
					// rules otherwise match the HSSF helper.
					if (XSSFDateUtil.isCellDateFormatted(cell)) {
						// 日期格式化
						Date date = cell.getDateCellValue();
						SimpleDateFormat sdf = new SimpleDateFormat(
								"yyyy-MM-dd HH:mm:ss");
						cellvalue = sdf.format(date);

					} else {
						// 返回数值类型字符串
						DecimalFormat df = new DecimalFormat("##.##");
						cellvalue = df.format(cell.getNumericCellValue());
					}
					break;
				// 字符串类型
				case Cell.CELL_TYPE_STRING:
					cellvalue = cell.getRichStringCellValue().getString();
					break;
				// 公式类型
				case Cell.CELL_TYPE_FORMULA:
					if (XSSFDateUtil.isCellDateFormatted(cell)) {
						// 日期格式化
						Date date = cell.getDateCellValue();
						SimpleDateFormat sdf = new SimpleDateFormat(
								"yyyy-MM-dd");
						cellvalue = sdf.format(date);
					} else {
						cellvalue = String.valueOf(cell.getNumericCellValue());
					}
					break;
				default:
					cellvalue = "";
			}
		}
		return cellvalue;
	}
}
