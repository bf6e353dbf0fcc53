/*
 * Supplies paged rows of discount-store blacklist goods to an asynchronous export task of type
 * "discountStoreBlacklistGoodsExport". listExportData reads the stored query args, sets a
 * PageHelper offset page and delegates to the service's listForExport. The storage and
 * export-aware beans are returned to the base handler.
 */
package com.calvatro.basics.promotion.business.support.data.expt;

import com.github.pagehelper.PageHelper;
import com.calvatro.basics.mkt.model.vo.DiscountStoreBlacklistGoodsExportVO;
import com.calvatro.basics.promotion.business.write.manage.DiscountStoreBlacklistGoodsService;
import com.calvatro.project.query.QueryArgs;
import com.calvatro.project.support.data.IDataStorage;
import com.calvatro.project.support.data.expt.IAsyncDataExportAware;
import com.calvatro.project.support.data.impl.DataTaskExportHandler;
import com.calvatro.project.support.data.model.DataExportParam;

import java.util.List;

import javax.annotation.Resource;

import org.springframework.stereotype.Component;

/**
 * Description: 限时折扣黑名单商品导出配置Handle
 */
@Component
public class DiscountStoreBlacklistGoodsExportHandler extends DataTaskExportHandler<DiscountStoreBlacklistGoodsExportVO> {

    @Resource
    private IDataStorage dataStorage;
    @Resource
    private IAsyncDataExportAware dataExportAware;
    @Resource
    private DiscountStoreBlacklistGoodsService service;

    @Override
    public List<DiscountStoreBlacklistGoodsExportVO> listExportData(int start, int limit, DataExportParam param) {
        // "args" is the query saved with the export task and is passed to the service unchanged.
        QueryArgs args = (QueryArgs) param.getParameters().get("args");

        // PageHelper binds paging to the current thread for the next query, so this call must come
        // directly before listForExport. The false argument skips the total-count query.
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
        return "discountStoreBlacklistGoodsExport";
    }
}
