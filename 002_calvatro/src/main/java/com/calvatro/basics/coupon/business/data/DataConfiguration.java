/*
 * Registers the Spring beans behind background data import and export tasks. Task records are read
 * and written through the misc JdbcDao, with writes under the misc transaction manager.
 * DataTaskManager combines both sides with ConfigManager, and the import-aware and export-aware
 * beans are built from it. DataImporter and DataExporter run on the shared "asyncExecutor" pool,
 * with row caps taken from page configuration or fixed defaults.
 */
package com.calvatro.basics.coupon.business.data;

import com.calvatro.architecture.odfs.upload.client.OdfsUploadClient;
import com.calvatro.basics.promotion.business.support.data.impt.PromotionDataTaskImportAware;
import com.calvatro.db.jdbc.JdbcDao;
import com.calvatro.project.component.cache.ProjectCacheManager;
import com.calvatro.project.support.config.code.ConfigManager;
import com.calvatro.project.support.config.page.PageInfoManager;
import com.calvatro.project.support.data.IDataStorage;
import com.calvatro.project.support.data.expt.DataExporter;
import com.calvatro.project.support.data.expt.IAsyncDataExportAware;
import com.calvatro.project.support.data.expt.IDataExportConfig;
import com.calvatro.project.support.data.impl.DataTaskExportAware;
import com.calvatro.project.support.data.impl.DefaultDataExportConfig;
import com.calvatro.project.support.data.impl.DefaultDataImportConfig;
import com.calvatro.project.support.data.impl.OdfsDataStorage;
import com.calvatro.project.support.data.impt.DataImporter;
import com.calvatro.project.support.data.impt.IAsyncDataImportAware;
import com.calvatro.project.support.data.impt.IDataImportConfig;
import com.calvatro.project.support.data.task.DataTaskController;
import com.calvatro.project.support.data.task.DataTaskManager;
import com.calvatro.project.support.data.task.DefaultDataTaskRead;
import com.calvatro.project.support.data.task.DefaultDataTaskWrite;
import com.calvatro.project.support.data.task.IDataTaskRead;
import com.calvatro.project.support.data.task.IDataTaskWrite;
import com.calvatro.util.value.ValueUtils;

import java.util.concurrent.ExecutorService;

import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.context.ApplicationContext;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Import;
import org.springframework.transaction.PlatformTransactionManager;

@Import(DataTaskController.class)
@Configuration
public class DataConfiguration {

    /**
     * 数据导入配置
     * @param configManager configManager
     * @param miscJdbcDao miscJdbcDao
     * @param cacheManager cacheManager
     * @return result
     */
    @Bean
    public IDataImportConfig dataImportConfig(ConfigManager configManager, JdbcDao miscJdbcDao, ProjectCacheManager cacheManager) {
        // Import and export configs are built identically from the config pool, the misc JdbcDao
        // and the cache manager; only the implementing class differs.
        return new DefaultDataImportConfig(configManager.getPool(), miscJdbcDao, cacheManager);
    }

    /**
     * 数据导出配置
     * @param configManager configManager
     * @param miscJdbcDao miscJdbcDao
     * @param cacheManager cacheManager
     * @return result
     */
    @Bean
    public IDataExportConfig dataExportConfig(ConfigManager configManager, JdbcDao miscJdbcDao, ProjectCacheManager cacheManager) {
        return new DefaultDataExportConfig(configManager.getPool(), miscJdbcDao, cacheManager);
    }

    /**
     * IDataTaskRead
     */
    @Bean
    public IDataTaskRead dataTaskRead(JdbcDao miscJdbcDao) {
        // The parameter name miscJdbcDao lets Spring choose that bean by name if several JdbcDao
        // beans exist.
        return new DefaultDataTaskRead(miscJdbcDao);
    }

    /**
     * IDataTaskWrite
     */
    @Bean
    public IDataTaskWrite dataTaskWrite(JdbcDao miscJdbcDao, PlatformTransactionManager miscTransactionManager) {
        // Likewise, the name miscTransactionManager selects that bean when more than one
        // PlatformTransactionManager is present.
        return new DefaultDataTaskWrite(miscJdbcDao, miscTransactionManager);
    }

    /**
     * DataTaskManager
     */
    @Bean
    public DataTaskManager dataTaskManager(IDataTaskRead dataTaskRead, IDataTaskWrite dataTaskWrite, ConfigManager configManager) {
        // It takes the read and write beans defined above, so task reads and writes go through the
        // same JdbcDao.
        return new DataTaskManager(dataTaskRead, dataTaskWrite, configManager);
    }

    /**
     * OdfsDataStorage
     */
    @Bean
    public IDataStorage dataStorage(ApplicationContext ctx) {
        // Slashes are removed from the application name, so a name of "/coupon" is passed as
        // "coupon".
        return new OdfsDataStorage(OdfsUploadClient.getInstanceFromConfig(), ctx.getApplicationName().replace("/", ""));
    }

    /**
     * IAsyncDataImportAware
     */
    @Bean
    public IAsyncDataImportAware<?> dataImportAware(DataTaskManager dataTaskManager, IDataStorage dataStorage) {
        // The import-aware bean receives storage through a setter after construction, because its
        // constructor takes only the task manager.
        PromotionDataTaskImportAware<?> dataTaskImportAware = new PromotionDataTaskImportAware<>(dataTaskManager);
        dataTaskImportAware.setDataStorage(dataStorage);
        return dataTaskImportAware;
    }

    /**
     * DataImporter
     */
    @Bean
    public DataImporter dataImporter(@Qualifier("asyncExecutor") ExecutorService asyncExecutor, PageInfoManager pageInfoManager, IDataImportConfig dataImportConfig) {
        // A missing "import.maxRows" setting yields null, and ValueUtils.ifNull then falls back to
        // 20000 rows.
        return DataImporter.Builder.create()
                .checkColNameMapping(true)
                .dataImportConfig(dataImportConfig)
                .maxRows(ValueUtils.ifNull(pageInfoManager.getByKey("import.maxRows", Integer.class), 20000))
                .asyncExecutor(asyncExecutor)
                .build();
    }

    /**
     * IAsyncDataExportAware
     */
    @Bean
    public IAsyncDataExportAware dataExportAware(DataTaskManager dataTaskManager) {
        // Unlike the import side, no storage is set here; handlers such as CouponExportHandler
        // return their own storage from getDataStorage.
        return new DataTaskExportAware(dataTaskManager);
    }

    /**
     * DataExporter
     */
    @Bean
    public DataExporter dataExporter(@Qualifier("asyncExecutor") ExecutorService asyncExecutor, PageInfoManager pageInfoManager, IDataExportConfig dataExportConfig) {
        // Without "export.maxRows", the cap is 20*10000 = 200000 rows, while bigDataThreshold
        // stays fixed at 2000 rows and is not read from configuration.
        return DataExporter.Builder.create()
                .dataExportConfig(dataExportConfig)
                .maxRows(ValueUtils.ifNull(pageInfoManager.getByKey("export.maxRows", Integer.class), 20*10000))
                .asyncExecutor(asyncExecutor)
                .bigDataThreshold(2000)
                .build();
    }

}
