// Stand-in for the platform's Excel exporter (com.calvatro.project.support.data.expt.DataExporter): records the task
// through the handler's aware, then on the async executor pages through the handler's rows (up to maxRows), writes
// them to an .xlsx with POI (streaming), stores it through the handler's storage and tells the aware its URL.
package com.calvatro.project.support.data.expt;

import com.calvatro.architecture.caddy.SystemContext;
import com.calvatro.project.support.data.impl.DataTaskExportHandler;
import com.calvatro.project.support.data.model.DataExportParam;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.xssf.streaming.SXSSFWorkbook;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanWrapper;
import org.springframework.beans.PropertyAccessorFactory;

public class DataExporter {

    private static final Logger LOG = LoggerFactory.getLogger(DataExporter.class);

    private IDataExportConfig dataExportConfig;
    private int maxRows = 200000;
    private int pageSize = 2000;
    private ExecutorService asyncExecutor;

    public static final class Builder {
        private final DataExporter exporter = new DataExporter();

        public static Builder create() {
            return new Builder();
        }

        public Builder dataExportConfig(IDataExportConfig config) {
            exporter.dataExportConfig = config;
            return this;
        }

        public Builder maxRows(int maxRows) {
            exporter.maxRows = maxRows;
            return this;
        }

        public Builder asyncExecutor(ExecutorService executor) {
            exporter.asyncExecutor = executor;
            return this;
        }

        /** The rows asked from the handler at a time. */
        public Builder bigDataThreshold(int rows) {
            exporter.pageSize = Math.max(1, rows);
            return this;
        }

        public DataExporter build() {
            return exporter;
        }
    }

    public ExportContext exportData(DataTaskExportHandler<?> handler, DataExportParam param) {
        ExportContext ctx = new ExportContext(param, handler.getExportType());
        IAsyncDataExportAware aware = handler.getAsyncDataExportAware();
        if (aware != null) {
            aware.beforeExport(ctx);
        }
        Long companyId = SystemContext.getCompanyId();
        Runnable run = () -> {
            SystemContext.setCompanyId(companyId);
            try {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                int total = write(handler, param, out);
                String fileName = param.getFileName() == null ? handler.getExportType() + ".xlsx" : param.getFileName();
                String url = handler.storage().save(fileName, new ByteArrayInputStream(out.toByteArray()));
                if (aware != null) {
                    aware.afterExport(ctx, url, total);
                }
            } catch (Throwable e) {
                LOG.error("export {} failed", handler.getExportType(), e);
                if (aware != null) {
                    aware.onExportError(ctx, e);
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

    private int write(DataTaskExportHandler<?> handler, DataExportParam param, ByteArrayOutputStream out) throws Exception {
        LinkedHashMap<String, String> columns = dataExportConfig == null ? new LinkedHashMap<>()
            : dataExportConfig.columnsOf(handler.getExportType(), handler.getDataClass());
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        SXSSFWorkbook wb = new SXSSFWorkbook(500);
        try {
            Sheet sheet = wb.createSheet("data");
            Row head = sheet.createRow(0);
            int c = 0;
            for (String title : columns.values()) {
                head.createCell(c++).setCellValue(title);
            }
            int total = 0;
            while (total < maxRows) {
                int limit = Math.min(pageSize, maxRows - total);
                List<?> page = handler.listExportData(total, limit, param);
                if (page == null || page.isEmpty()) {
                    break;
                }
                for (Object item : page) {
                    Row row = sheet.createRow(++total);
                    BeanWrapper bw = item == null ? null : PropertyAccessorFactory.forBeanPropertyAccess(item);
                    c = 0;
                    for (Map.Entry<String, String> col : columns.entrySet()) {
                        Object v = bw != null && bw.isReadableProperty(col.getKey()) ? bw.getPropertyValue(col.getKey()) : null;
                        Cell cell = row.createCell(c++);
                        if (v instanceof Number && !(v instanceof Long || v instanceof BigDecimal)) {
                            cell.setCellValue(((Number) v).doubleValue());
                        } else if (v instanceof Date) {
                            cell.setCellValue(dateFormat.format((Date) v));
                        } else if (v != null) {
                            cell.setCellValue(v.toString());
                        }
                    }
                }
                if (page.size() < limit) {
                    break;
                }
            }
            wb.write(out);
            return total;
        } finally {
            wb.dispose();
            wb.close();
        }
    }
}
