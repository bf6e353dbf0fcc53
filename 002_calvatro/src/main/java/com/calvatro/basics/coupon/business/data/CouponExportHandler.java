/*
 * Supplies pages of coupon type rows to an asynchronous export task. listExportData converts the
 * export parameters' "args" filters into a CouponTypeQueryVO, sets its start and size from the
 * requested offset and limit, and reads the rows through CouponReadManage. The injected storage
 * and export-aware beans are handed out through overridden getters. The export is identified by
 * the fixed type name returned at the end.
 */
package com.calvatro.basics.coupon.business.data;

import com.alibaba.fastjson.JSON;
import com.calvatro.basics.coupon.business.read.manage.CouponReadManage;
import com.calvatro.basics.coupon.model.vo.CouponTypeQueryVO;
import com.calvatro.basics.coupon.model.vo.CouponTypeViewVO;
import com.calvatro.project.query.QueryArgs;
import com.calvatro.project.support.data.IDataStorage;
import com.calvatro.project.support.data.expt.IAsyncDataExportAware;
import com.calvatro.project.support.data.impl.DataTaskExportHandler;
import com.calvatro.project.support.data.model.DataExportParam;

import java.util.List;

import javax.annotation.Resource;

import org.springframework.stereotype.Component;

@Component
public class CouponExportHandler extends DataTaskExportHandler<CouponTypeViewVO> {

    @Resource
    private IDataStorage dataStorage;

    @Resource
    private IAsyncDataExportAware dataExportAware;

    @Resource(name = "couponReadManage")
    private CouponReadManage couponReadManage;

    @Override
    public List<CouponTypeViewVO> listExportData(int offset, int limit, DataExportParam exportParam) {
        // The filters of queryArgs fill the query fields of the same names, as the list query's.
        QueryArgs queryArgs = (QueryArgs) exportParam.getParameters().get("args");
        // Serialising the filters to JSON and parsing them back copies matching keys into the
        // query object without field-by-field code.
        CouponTypeQueryVO couponTypeQueryVO = JSON.parseObject(JSON.toJSONString(queryArgs.getFilters()), CouponTypeQueryVO.class);
        // The page goes in the query's start and size, which the coupon list query limits by.
        couponTypeQueryVO.setStart(offset);
        couponTypeQueryVO.setItemsPerPage(limit);
        // The rows are returned as read, with no further filtering or conversion here.
        List<CouponTypeViewVO> couponViewList = couponReadManage.queryCouponTypesForExport(couponTypeQueryVO);
        return couponViewList;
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
        return "couponExport";
    }
}
