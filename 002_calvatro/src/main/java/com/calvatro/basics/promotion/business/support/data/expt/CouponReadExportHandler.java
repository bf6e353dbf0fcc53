/*
 * Supplies one page of coupon rows at a time to an asynchronous export task of type
 * "couponItemExport". listExportData unpacks the parameters stored with the task and restores the
 * user token and domain key into thread-bound context. It then builds a CouponTypeQueryVO from the
 * authorization lists and any filters that are set, and after the query fills display strings for
 * status and validity period on each row. The injected storage and export-aware beans are handed
 * back to the base handler through the two getters.
 */
package com.calvatro.basics.promotion.business.support.data.expt;

import com.calvatro.architecture.caddy.SystemContext;
import com.calvatro.back.coupon.business.utils.DateUtil;
import com.calvatro.back.coupon.model.constant.CouponStatusEnum;
import com.calvatro.basics.coupon.business.read.manage.CouponReadManage;
import com.calvatro.basics.coupon.model.vo.CouponTypeQueryVO;
import com.calvatro.basics.coupon.model.vo.CouponTypeViewVO;
import com.calvatro.common.utils.log.LogUtils;
import com.calvatro.project.query.QueryArgs;
import com.calvatro.project.support.data.IDataStorage;
import com.calvatro.project.support.data.expt.IAsyncDataExportAware;
import com.calvatro.project.support.data.impl.DataTaskExportHandler;
import com.calvatro.project.support.data.model.DataExportParam;
import com.calvatro.user.client.api.EmployeeContainer;
import com.calvatro.util.value.ValueUtils;

import java.util.Date;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.springframework.stereotype.Component;

@Component
public class CouponReadExportHandler extends DataTaskExportHandler<CouponTypeViewVO> {
    @Resource
    private IDataStorage dataStorage;
    @Resource
    private IAsyncDataExportAware dataExportAware;
    @Resource(name = "couponReadManage")
    private CouponReadManage couponReadManage;

    private Logger log = LogUtils.getLogger(this.getClass());

    @Override
    public List<CouponTypeViewVO> listExportData(int start, int limit, DataExportParam param) {
        // The parameters map holds the values saved when the task was created, and the casts throw
        // ClassCastException if a value has another type. "args" must be present, because its
        // filters are read without a null check further down.
        QueryArgs args = (QueryArgs) param.getParameters().get("args");
        List<Long> authStoreIdList = (List<Long>) param.getParameters().get("authStoreIdList");
        List<Long> authMerchantIdList = (List<Long>) param.getParameters().get("authMerchantIdList");
        String functionCodes = (String) param.getParameters().get("functionCodes");
        Integer platformId = (Integer) param.getParameters().get("platformId");
        // The token and domain key go through ValueUtils.convert instead of a cast, so a stored
        // value that is not a String is converted rather than rejected.
        String ut = (String) ValueUtils.convert(param.getParameters().get("ut"),String.class);
        String domainInfoKey = (String) ValueUtils.convert(param.getParameters().get("domain_info_key"),String.class);
        // The export runs outside the request that started it, so the caller's token and domain
        // key are placed in thread context before queryCouponTypesForExport runs.
        EmployeeContainer.setUt(ut);
        SystemContext.put("domain_info_key",domainInfoKey);
        CouponTypeQueryVO requestVO = new CouponTypeQueryVO();
        requestVO.setAuthStoreIdList(authStoreIdList);
        requestVO.setAuthMerchantIdList(authMerchantIdList);
        requestVO.setFunctionCodes(functionCodes);
        requestVO.setPlatformId(platformId);
        // Paging is passed inside the query object: start is the row offset and limit is the page
        // size handed in by the base handler.
        requestVO.setStart(start);
        requestVO.setItemsPerPage(limit);

        // Each filter is copied only when its value is non-null, so a missing key leaves that
        // query field unset.
        Map<String, Object> filters = args.getFilters();
        if (filters.get("cellNo") != null) {
            requestVO.setCellNo((String) filters.get("cellNo"));
        }
        if (filters.get("couponActivityName") != null) {
            requestVO.setCouponActivityName((String) filters.get("couponActivityName"));
        }
        if (filters.get("couponCode") != null) {
            requestVO.setCouponCode((String) filters.get("couponCode"));
        }
        // The status filter must be stored as an Integer; a String value here would throw
        // ClassCastException.
        if (filters.get("status") != null) {
            requestVO.setCouponStatus((Integer) filters.get("status"));
        }
        // Date filters accept any object: its toString() is parsed by DateUtil.parseDate before
        // being set on the query.
        if (filters.get("couponCreateEndTime") != null) {
            String couponCreateEndTime = filters.get("couponCreateEndTime").toString();
            Date couponEndDate = DateUtil.parseDate(couponCreateEndTime);
            requestVO.setCouponCreateEndTime(couponEndDate);
        }
        if (filters.get("couponCreateStartTime") != null) {
            String couponCreateStartTime = filters.get("couponCreateStartTime").toString();
            Date couponCreateStartTimeDate = DateUtil.parseDate(couponCreateStartTime);
            requestVO.setCouponCreateStartTime(couponCreateStartTimeDate);
        }
        if (filters.get("couponEffectiveEndTime") != null) {
            String couponEffectiveEndTime = filters.get("couponEffectiveEndTime").toString();
            Date couponEffectiveEndTimeDate = DateUtil.parseDate(couponEffectiveEndTime);
            requestVO.setCouponEffectiveEndTime(couponEffectiveEndTimeDate);
        }
        if (filters.get("couponEffectiveStartTime") != null) {
            String couponCreateStartTime = filters.get("couponEffectiveStartTime").toString();
            Date couponCreateStartTimeDate = DateUtil.parseDate(couponCreateStartTime);
            requestVO.setCouponEffectiveStartTime(couponCreateStartTimeDate);
        }
        List<CouponTypeViewVO> couponTypeViewVOS = couponReadManage.queryCouponTypesForExport(requestVO);
        for(CouponTypeViewVO couponTypeViewVO:couponTypeViewVOS){
            // A null status yields an empty statusStr; otherwise the code is mapped to its
            // CouponStatusEnum name.
            couponTypeViewVO.setStatusStr(this.transforNullValue(couponTypeViewVO.getStatus()==null?couponTypeViewVO.getStatus():CouponStatusEnum.getName(couponTypeViewVO.getStatus())));
            // Both ends are formatted as yyyy-MM-dd HH:mm:ss and joined with " - "; a missing end
            // becomes empty, so a row with no end time gets text ending in " - ".
            couponTypeViewVO.setEffectiveTimeStr(this.transforNullValue(DateUtil.parseDateToString(couponTypeViewVO.getStartTime(), "yyyy-MM-dd HH:mm:ss")) + " - " + this.transforNullValue(DateUtil.parseDateToString(couponTypeViewVO.getEndTime(),"yyyy-MM-dd HH:mm:ss")));
        }
        return couponTypeViewVOS;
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
        // This key selects this handler for export tasks of that type.
        return "couponItemExport";
    }

    /**
     * Turns null into "" and anything else into String.valueOf, so the display fields never
     * contain the text "null".
     */
    private String transforNullValue(Object obj) {
        if (obj == null) {
            return "";
        }
        return String.valueOf(obj);
    }

}
