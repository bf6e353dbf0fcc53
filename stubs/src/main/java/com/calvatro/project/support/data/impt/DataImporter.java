// Stand-in for the platform's Excel importer (com.calvatro.project.support.data.impt.DataImporter): records the task
// through the handler's aware, then on the async executor reads the sheet (.xls/.xlsx, with POI) into rows of the
// handler's row class - the first row holds the column titles, each mapped to a field by the import config; the
// Excel row number goes to the row's "row" field - and hands them to the handler; the result goes to the aware.
package com.calvatro.project.support.data.impt;

import com.alibaba.fastjson.parser.ParserConfig;
import com.alibaba.fastjson.util.TypeUtils;
import com.calvatro.architecture.caddy.SystemContext;
import com.calvatro.project.support.data.model.DataImportParam;
import com.calvatro.project.support.data.model.ExcelMsg;

import java.io.ByteArrayInputStream;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.ExecutorService;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellType;
import org.apache.poi.ss.usermodel.DateUtil;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.usermodel.WorkbookFactory;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.BeanWrapper;
import org.springframework.beans.PropertyAccessorFactory;
import org.springframework.core.ResolvableType;
import org.springframework.util.ClassUtils;

public class DataImporter {

    private static final Logger LOG = LoggerFactory.getLogger(DataImporter.class);

    private boolean checkColNameMapping;
    private IDataImportConfig dataImportConfig;
    private int maxRows = 20000;
    private ExecutorService asyncExecutor;

    public static final class Builder {
        private final DataImporter importer = new DataImporter();

        public static Builder create() {
            return new Builder();
        }

        /** When on, a sheet none of whose titles maps to a field is refused. */
        public Builder checkColNameMapping(boolean check) {
            importer.checkColNameMapping = check;
            return this;
        }

        public Builder dataImportConfig(IDataImportConfig config) {
            importer.dataImportConfig = config;
            return this;
        }

        public Builder maxRows(int maxRows) {
            importer.maxRows = maxRows;
            return this;
        }

        public Builder asyncExecutor(ExecutorService executor) {
            importer.asyncExecutor = executor;
            return this;
        }

        public DataImporter build() {
            return importer;
        }
    }

    public <T> ImportContext importData(IAsyncDataImportHandler<T> handler, DataImportParam param) {
        ImportContext ctx = new ImportContext(param, handler.getImportType());
        IAsyncDataImportAware<T> aware = handler.getAsyncDataImportAware();
        if (aware != null) {
            aware.beforeImport(ctx);
        }
        Long companyId = SystemContext.getCompanyId();
        Runnable run = () -> {
            SystemContext.setCompanyId(companyId);
            try {
                List<ExcelMsg> errors = new ArrayList<>();
                List<T> rows = readRows(handler, param, ctx, errors);
                ctx.put("total", rows.size());
                if (errors.isEmpty()) {
                    handler.beforeImportData(rows, param);
                    List<ExcelMsg> failed = handler.importData(rows, param);
                    if (failed != null) {
                        errors.addAll(failed);
                    }
                }
                if (aware != null) {
                    aware.afterImport(ctx, errors);
                }
            } catch (Throwable e) {
                LOG.error("import {} failed", handler.getImportType(), e);
                if (aware != null) {
                    aware.onImportError(ctx, e);
                }
            } finally {
                SystemContext.clean();
            }
        };
        if (asyncExecutor == null) {
            run.run();
        } else {
            asyncExecutor.execute(run);
        }
        return ctx;
    }

    @SuppressWarnings("unchecked")
    private <T> List<T> readRows(IAsyncDataImportHandler<T> handler, DataImportParam param, ImportContext ctx, List<ExcelMsg> errors) throws Exception {
        Class<?> rowClass = ResolvableType.forClass(ClassUtils.getUserClass(handler)).as(IAsyncDataImportHandler.class).resolveGeneric(0);
        if (rowClass == null) {
            throw new IllegalStateException("the row class of import handler " + handler.getClass() + " is unknown");
        }
        List<T> rows = new ArrayList<>();
        try (Workbook wb = WorkbookFactory.create(new ByteArrayInputStream(param.getContent()))) {
            Sheet sheet = wb.getSheetAt(0);
            Row head = sheet.getRow(sheet.getFirstRowNum());
            if (head == null) {
                return rows;
            }
            List<String> fields = new ArrayList<>();
            boolean anyMapped = false;
            for (int c = 0; c < head.getLastCellNum(); c++) {
                Object title = value(head.getCell(c));
                String field = title == null || dataImportConfig == null ? null
                    : dataImportConfig.fieldOf(ctx.getImportType(), title.toString().trim(), rowClass);
                fields.add(field);
                anyMapped |= field != null;
            }
            if (checkColNameMapping && !anyMapped) {
                errors.add(new ExcelMsg(head.getRowNum() + 1, "no column title of the sheet names a field of " + rowClass.getSimpleName()));
                return rows;
            }
            for (int r = head.getRowNum() + 1; r <= sheet.getLastRowNum(); r++) {
                Row row = sheet.getRow(r);
                if (row == null) {
                    continue;
                }
                Object bean = BeanUtils.instantiateClass(rowClass);
                BeanWrapper bw = PropertyAccessorFactory.forBeanPropertyAccess(bean);
                boolean any = false;
                for (int c = 0; c < fields.size(); c++) {
                    Object v = value(row.getCell(c));
                    if (v == null || fields.get(c) == null || !bw.isWritableProperty(fields.get(c))) {
                        continue;
                    }
                    any = true;
                    Class<?> type = bw.getPropertyType(fields.get(c));
                    try {
                        if (type == String.class && v instanceof Date) {
                            v = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format((Date) v);
                        }
                        bw.setPropertyValue(fields.get(c), TypeUtils.cast(v, type, ParserConfig.getGlobalInstance()));
                    } catch (RuntimeException e) {
                        errors.add(new ExcelMsg(r + 1, "column " + (c + 1) + ": \"" + v + "\" is not a valid " + type.getSimpleName()));
                    }
                }
                if (!any) {
                    continue;
                }
                if (bw.isWritableProperty("row")) {
                    bw.setPropertyValue("row", TypeUtils.cast(r + 1, bw.getPropertyType("row"), ParserConfig.getGlobalInstance()));
                }
                rows.add((T) bean);
                if (rows.size() > maxRows) {
                    errors.add(new ExcelMsg(r + 1, "the sheet has more than " + maxRows + " rows"));
                    break;
                }
            }
        }
        return rows;
    }

    private static Object value(Cell cell) {
        if (cell == null) {
            return null;
        }
        CellType type = cell.getCellTypeEnum() == CellType.FORMULA ? cell.getCachedFormulaResultTypeEnum() : cell.getCellTypeEnum();
        switch (type) {
            case STRING:
                String s = cell.getStringCellValue().trim();
                return s.isEmpty() ? null : s;
            case NUMERIC:
                return DateUtil.isCellDateFormatted(cell) ? cell.getDateCellValue()
                    : BigDecimal.valueOf(cell.getNumericCellValue()).stripTrailingZeros().toPlainString();
            case BOOLEAN:
                return cell.getBooleanCellValue();
            default:
                return null;
        }
    }
}
