/*
 * Serves the merchant and store picks for a promotion, and takes spreadsheet uploads that set the
 * merchant or store scope of free-shipping and coupon promotions. The two list endpoints pass the
 * JSON body to promotionMerchantReadManage and wrap its result with successReturnObject. Both
 * import endpoints follow the same steps. They require a multipart part named "file" and build a
 * DataImportParam from that file and the request parameters. They then add the caller's "ut" and
 * the context's "domain_info_key", choose a handler from merchantType, run dataImporter and return
 * the DataTask found in the import context under "task".
 */
package com.calvatro.back.promotion.web.read.action;

import com.calvatro.architecture.caddy.SystemContext;
import com.calvatro.back.common.web.BaseAction;
import com.calvatro.back.promotion.business.read.manage.promotion.PromotionMerchantReadManage;
import com.calvatro.basics.promotion.business.support.data.impt.CouponMerchantImportHandler;
import com.calvatro.basics.promotion.business.support.data.impt.CouponStoreImportHandler;
import com.calvatro.basics.promotion.business.support.data.impt.FreeShippingMerchantImportHandler;
import com.calvatro.basics.promotion.business.support.data.impt.FreeShippingStoreImportHandler;
import com.calvatro.basics.promotion.model.vo.PromotionMerchantRequestVO;
import com.calvatro.exception.factory.OdyExceptionFactory;
import com.calvatro.project.model.vo.ObjectResult;
import com.calvatro.project.support.data.impt.DataImportHelper;
import com.calvatro.project.support.data.impt.DataImporter;
import com.calvatro.project.support.data.impt.ImportContext;
import com.calvatro.project.support.data.model.DataImportParam;
import com.calvatro.project.support.data.task.DataTask;
import com.calvatro.project.util.WebUtils;
import com.calvatro.user.client.api.EmployeeContainer;

import java.util.Map;

import javax.annotation.Resource;

import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.multipart.MultipartFile;
import org.springframework.web.multipart.MultipartHttpServletRequest;

@Controller
@RequestMapping(value = "promotionMerchant")
public class PromotionMerchantReadAction extends BaseAction {

    /**
     * Used by both list endpoints: one for the selected merchants and one for all selected
     * merchants.
     */
    @Resource(name = "promotionMerchantReadManage")
    private PromotionMerchantReadManage promotionMerchantReadManage;

    /**
     * Shared by both import endpoints; the handler passed in decides how the uploaded rows are
     * processed.
     */
    @Resource
    protected DataImporter dataImporter;

    /**
     * The free-shipping pair serves importData and the coupon pair serves importCouponData; within
     * each pair, merchantType picks the merchant or the store handler.
     */
    @Resource
    protected FreeShippingMerchantImportHandler freeShippingMerchantImportHandler;
    @Resource
    protected FreeShippingStoreImportHandler freeShippingStoreImportHandler;
    @Resource
    protected CouponMerchantImportHandler couponMerchantImportHandler;
    @Resource
    protected CouponStoreImportHandler couponStoreImportHandler;
    /**
     * 查询选中的商家和店铺
     *
     * @param requestVO
     * @return
     */
    @PostMapping(value = "listPromMerchant")
    @ResponseBody
    public Object listSelectedPromotionMerchant(@RequestBody PromotionMerchantRequestVO requestVO) {
        return successReturnObject(promotionMerchantReadManage.listSelectedPromotionMerchant(requestVO));
    }

    /**
     * 导入(包邮)
     *
     * @param request
     * @return
     * @throws Exception
     */
    @PostMapping("/importData")
    @ResponseBody
    public ObjectResult<DataTask> importData(MultipartHttpServletRequest request) throws Exception {
        // The upload must use the part name "file"; any other name yields null here.
        MultipartFile multipartFile = request.getFile("file");
        if (multipartFile == null) {
            // Business error 102013 is thrown before any parameter is read, so no import task is
            // created.
            throw OdyExceptionFactory.businessException("102013");
        }
        Map<String, Object> param = WebUtils.getParameterMap(request);
        DataImportParam dataImportParam = DataImportHelper.createDataImportParam(multipartFile, param);
        // The caller token and domain key are added after the param is built, so they reach the
        // importer even though the upload form does not carry them.
        dataImportParam.getParameters().put("ut", EmployeeContainer.getUt());
        dataImportParam.getParameters().put("domain_info_key", SystemContext.get("domain_info_key"));
        // merchantType is required. If it is absent, toString fails with a NullPointerException,
        // and a non-integer fails in parseInt. Only the value 1 picks the merchant handler; 2, 0
        // or any other integer picks the store handler.
        int merchantType = Integer.parseInt(param.get("merchantType").toString());
        ImportContext ctx =null;
        if(merchantType == 1){
            ctx = dataImporter.importData(freeShippingMerchantImportHandler, dataImportParam);
        }else{
            ctx = dataImporter.importData(freeShippingStoreImportHandler, dataImportParam);
        }
        // The importer returns a context, and the task record is read from its "task" entry; the
        // cast assumes that entry is a DataTask.
        DataTask t = (DataTask) ctx.get("task");
        return ObjectResult.ok(t);
    }


    /**
     * 导入(优惠券)
     *
     * @param request
     * @return
     * @throws Exception
     */
    @PostMapping("/importCouponData")
    @ResponseBody
    public ObjectResult<DataTask> importCouponData(MultipartHttpServletRequest request) throws Exception {
        // Same steps as importData; only the handler pair differs (coupon instead of free
        // shipping).
        MultipartFile multipartFile = request.getFile("file");
        if (multipartFile == null) {
            throw OdyExceptionFactory.businessException("102013");
        }
        Map<String, Object> param = WebUtils.getParameterMap(request);
        DataImportParam dataImportParam = DataImportHelper.createDataImportParam(multipartFile, param);
        dataImportParam.getParameters().put("ut", EmployeeContainer.getUt());
        dataImportParam.getParameters().put("domain_info_key", SystemContext.get("domain_info_key"));
        // Same merchantType rule: 1 means the merchant handler, any other integer means the store
        // handler.
        int merchantType = Integer.parseInt(param.get("merchantType").toString());
        ImportContext ctx =null;
        if(merchantType == 1){
            ctx = dataImporter.importData(couponMerchantImportHandler, dataImportParam);
        }else{
            ctx = dataImporter.importData(couponStoreImportHandler, dataImportParam);
        }
        DataTask t = (DataTask) ctx.get("task");
        return ObjectResult.ok(t);
    }

    /**
     * 查询全部选中的商家和店铺
     *
     * @param requestVO
     * @return
     */
    @PostMapping(value = "listAllSelectedPromotionMerchant")
    @ResponseBody
    public Object listAllSelectedPromotionMerchant(@RequestBody PromotionMerchantRequestVO requestVO) {
        // Same wrapping as listSelectedPromotionMerchant, but calls the manage method that returns
        // all selected merchants.
        return successReturnObject(promotionMerchantReadManage.listAllSelectedPromotionMerchant(requestVO));
    }


}
