/*
 * Supplies paged rows of discount-store themes to an asynchronous export task of type
 * "discountStoreExport". listExportData reads the stored query args, sets a PageHelper offset page
 * and delegates to the service's listForExport. The storage and export-aware beans are returned to
 * the base handler.
 */
package com.calvatro.basics.promotion.business.support.data.expt;

import com.github.pagehelper.PageHelper;
import com.calvatro.basics.mkt.model.vo.DiscountStoreExportVO;
import com.calvatro.basics.promotion.business.write.manage.DiscountStoreService;
import com.calvatro.project.query.QueryArgs;
import com.calvatro.project.support.data.IDataStorage;
import com.calvatro.project.support.data.expt.IAsyncDataExportAware;
import com.calvatro.project.support.data.impl.DataTaskExportHandler;
import com.calvatro.project.support.data.model.DataExportParam;

import java.util.List;

import javax.annotation.Resource;

import org.springframework.stereotype.Component;

/**
 * Description: 限时折扣主题导出配置Handle
 */
@Component
public class DiscountStoreExportHandler  extends DataTaskExportHandler<DiscountStoreExportVO> {

    @Resource
    private IDataStorage dataStorage;
    @Resource
    private IAsyncDataExportAware dataExportAware;
    @Resource
    private DiscountStoreService service;

    @Override
    public List<DiscountStoreExportVO> listExportData(int start, int limit, DataExportParam param) {
        QueryArgs args = (QueryArgs) param.getParameters().get("args");

        // PageHelper paging applies to the next query on this thread, so this must directly
        // precede listForExport. The false argument skips the count query.
        PageHelper.offsetPage(start, limit, false);
        return service.listForExport(args);
    }

    @Override
    protected IDataStorage getDataStorage() {
        return dataStorage;
    }

    @Override
    public IAsyncDataExportAware getAsyncDataExportAware() {
        return dataExportAware;
    }

    @Override
    public String getExportType() {
        return "discountStoreExport";
    }
}
