/*
 * Spring MVC controller for the write side of coupon activities; each handler maps one POST (or
 * unrestricted) URL to a call on an injected manage bean and wraps the outcome in the shared
 * success envelope from BaseAction or JsonResult. Where the caller's identity matters, the handler
 * reads the user from UserContainer and the company from SystemContext and either writes it into
 * the incoming object or passes it as separate arguments. The batch-send endpoint turns a file,
 * semicolon-separated phone numbers and user ids into one BatchSendCouponDTO. The two import
 * endpoints read an uploaded Excel sheet, reject empty, oversized or incomplete sheets before
 * importing anything, and return the batch number the import produced.
 */
package com.calvatro.back.coupon.web.write.action;

import cn.hutool.core.lang.Assert;

import com.google.common.base.Splitter;
import com.calvatro.architecture.caddy.SystemContext;
import com.calvatro.basics.utils.Collections3;
import com.calvatro.back.common.web.BaseAction;
import com.calvatro.back.common.web.utils.ExcelReader;
import com.calvatro.back.coupon.business.write.manage.coupon.AlipayUserRuleManage;
import com.calvatro.back.coupon.business.write.manage.coupon.CouponActivityWriteManage;
import com.calvatro.back.coupon.business.write.manage.springbatch.MobilePhone;
import com.calvatro.back.mkt.common.business.write.manage.MktShareInfoWriteManage;
import com.calvatro.back.mkt.selection.business.read.manage.MktUseRuleReadManage;
import com.calvatro.basics.activityapply.model.vo.ImportAppendMpVO;
import com.calvatro.basics.common.model.vo.ShareVO;
import com.calvatro.basics.coupon.business.write.manage.CouponWriteManage;
import com.calvatro.basics.coupon.model.dto.input.BatchSendCouponDTO;
import com.calvatro.basics.coupon.model.dto.input.SendCouponsToAUserDTO;
import com.calvatro.basics.coupon.model.vo.CouponAlipayViewVO;
import com.calvatro.basics.coupon.model.vo.CouponPictureVO;
import com.calvatro.basics.coupon.model.vo.CouponProductStoreQueryVO;
import com.calvatro.basics.coupon.model.vo.CouponStatusVO;
import com.calvatro.basics.coupon.model.vo.CouponUserVO;
import com.calvatro.basics.coupon.model.vo.CouponViewVO;
import com.calvatro.basics.coupon.model.vo.GenerateCooperationCouponVO;
import com.calvatro.basics.coupon.model.vo.GenerateCouponVO;
import com.calvatro.basics.giftpack.model.vo.GiftPackVO;
import com.calvatro.basics.promotion.model.vo.PagerRequestVO;
import com.calvatro.basics.utils.I18nUtils;
import com.calvatro.basics.utils.JsonResult;
import com.calvatro.common.utils.log.LogUtils;
import com.calvatro.project.exception.VisibleException;
import com.calvatro.project.model.vo.ObjectResult;
import com.calvatro.user.client.api.UserContainer;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;
import io.swagger.annotations.ApiParam;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.fileupload.disk.DiskFileItem;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.MediaType;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.multipart.MultipartFile;
import org.springframework.web.multipart.commons.CommonsMultipartFile;

import springfox.documentation.annotations.ApiIgnore;

/**
 * 优惠券的写接口
 */
@Api(description = "优惠券写接口")
@Controller("couponActivityWriteAction")
@RequestMapping("/couponActivityWrite")
public class CouponActivityWriteAction extends BaseAction {

    /**
     * Does most of the work here: create, update, audit, generate, batch send, close, delete and
     * copy of coupon themes.
     */
    @Resource(name = "couponActivityWriteManage")
    private CouponActivityWriteManage couponActivityWriteManage;

    @Autowired
    private MktShareInfoWriteManage mktShareInfoWriteManage;

    /**
     * Used only by receiveCoupon, first to issue coupons to the current user and then to read back
     * their coupon code info.
     */
    @Autowired
    private CouponWriteManage couponWriteManage;

    /**
     * Receives the validated Excel rows from both import endpoints and returns a batch number, or
     * null, which leaves the response without data.
     */
    @Autowired
    private AlipayUserRuleManage alipayUserRuleManage;
    @Autowired
    private MktUseRuleReadManage mktUseRuleReadManage;

    private Logger logger = LogUtils.getLogger(getClass());

    /**
     * 前端领取优惠券
     * @param sendCouponsToAUserDTO
     * @return
     */
    @ApiOperation(value = "前端领取优惠券")
    @RequestMapping(value = "/receiveCoupon", consumes = MediaType.APPLICATION_JSON_VALUE, method = RequestMethod.POST)
    @ResponseBody
    public JsonResult<List<CouponUserVO>> receiveCoupon(@RequestBody @ApiParam("入参")SendCouponsToAUserDTO sendCouponsToAUserDTO){
        // A missing body is answered with a failure result before any coupon is issued or any user
        // lookup is made.
        if(sendCouponsToAUserDTO==null){
            return failReturnObject("请求参数不能为空");
        }
        // Coupons are issued to the logged-in user's id, not to an id in the request body; the two
        // boolean flags are passed through unchanged.
        couponWriteManage.sendCouponsToUser1WithTx(sendCouponsToAUserDTO, UserContainer.getUserInfo().getUserId(),true,true);
        // Runs after the send, and its result, not the send's, is what the caller gets back.
        List<CouponUserVO> userCouponCodeInfo = couponWriteManage.getUserCouponCodeInfo1(sendCouponsToAUserDTO);
        return successReturnObject(userCouponCodeInfo);
    }

    /**
     * 创建优惠券活动
     *
     * @param couponViewVO 入参
     */
    @RequestMapping(value = "/saveCouponActivity", consumes = MediaType.APPLICATION_JSON_VALUE, method = RequestMethod.POST)
    @ResponseBody
    @ApiOperation(value = "创建券活动")
    public JsonResult<String> saveCouponActivity(@RequestBody @ApiParam("入参") CouponViewVO couponViewVO) {
        // The creator name is always taken from the logged-in user and overwrites any value the
        // client sent.
        couponViewVO.setCreateUsername(UserContainer.getUserInfo().getUsername());
        // The id returned by the manage call is turned into a String with toString, so a null
        // return would throw a NullPointerException here.
        return successReturnObject(couponActivityWriteManage.createCouponActivityWithTx(couponViewVO).toString());
    }

    /**
     * 创建优惠券活动-支付宝
     *
     * @param couponViewVO 入参
     */
    @RequestMapping(value = "/saveCouponAlipayActivity", consumes = MediaType.APPLICATION_JSON_VALUE, method = RequestMethod.POST)
    @ResponseBody
    @ApiOperation(value = "创建支付宝券活动")
    public JsonResult<String> saveCouponAlipayActivity(@RequestBody @ApiParam("入参") CouponAlipayViewVO couponViewVO) {
        // Same stamping as the plain create: the client cannot choose the creator name.
        couponViewVO.setCreateUsername(UserContainer.getUserInfo().getUsername());
        return successReturnObject(couponActivityWriteManage.createCouponAlipayActivityWithTx(couponViewVO).toString());
    }

    /**
     * 更新优惠券活动-支付宝
     *
     * @param couponViewVO 入参
     */
    @RequestMapping(value = "/updateCouponAlipayActivity", consumes = MediaType.APPLICATION_JSON_VALUE, method = RequestMethod.POST)
    @ResponseBody
    @ApiOperation(value = "更新支付宝券活动")
    public JsonResult<String> updateCouponAlipayActivity(@RequestBody @ApiParam("入参") CouponAlipayViewVO couponViewVO) {
        // Unlike the create, no user name is set here, so the body is passed on exactly as
        // received.
        return successReturnObject(couponActivityWriteManage.updateCouponAlipayActivityWithTx(couponViewVO).toString());
    }


    /**
     * 上传支付宝图片接口
     */
    @RequestMapping(value = "/uploadCouponAlipayPicture", consumes = MediaType.APPLICATION_JSON_VALUE, method = RequestMethod.POST)
    @ResponseBody
    @ApiOperation(value = "上传支付宝图片接口")
    public JsonResult<String> uploadCouponAlipayPicture(@RequestBody @ApiParam("入参") CouponPictureVO pictureVO) {
        return successReturnObject(couponActivityWriteManage.uploadCouponAlipayPicture(pictureVO));
    }

    /**
     * 优惠券审核通过与拒绝
     *
     * @param requestVO 入参
     */
    @RequestMapping(value = "/giftPackAudit", consumes = MediaType.APPLICATION_JSON_VALUE, method = RequestMethod.POST)
    @ResponseBody
    @ApiOperation(value = "优惠券审核通过与拒绝")
    public JsonResult<String> giftPackAuditPassOrNot(@RequestBody @ApiParam("入参") GiftPackVO requestVO) {
        // The manage call's numeric result is converted with Long.toString, and the response is
        // built with JsonResult.success directly instead of successReturnObject.
        return JsonResult.success(Long.toString(couponActivityWriteManage.giftPackAuditPassWithTx(requestVO)));
    }

    /**
     * 优惠礼包券提交审核
     *
     * @param requestVO 入参
     */
    @RequestMapping(value = "/giftPackSubmit", consumes = MediaType.APPLICATION_JSON_VALUE, method = RequestMethod.POST)
    @ResponseBody
    @ApiOperation(value = "优惠礼包券提交审核")
    public JsonResult<String> giftPackSubmit(@RequestBody @ApiParam("入参") GiftPackVO requestVO) {
        return JsonResult.success(Long.toString(couponActivityWriteManage.giftPackSubmitAuditWithTx(requestVO)));
    }

    /**
     * 更新券活动
     *
     * @param couponViewVO 入参
     */
    @RequestMapping(value = "/updateCouponActivity", consumes = MediaType.APPLICATION_JSON_VALUE, method = RequestMethod.POST)
    @ResponseBody
    @ApiOperation(value = "更新券活动")
    public JsonResult<String> updateCouponActivity(@RequestBody @ApiParam("入参") CouponViewVO couponViewVO) {
        return successReturnObject(couponActivityWriteManage.updateCouponActivityWithTx(couponViewVO).toString());
    }

    /**
     * 简单的更新，只允许更新优惠券名称，说明，分享描述等。没有活动状态的限制
     *
     * @param couponViewVO
     * @return
     */
    @RequestMapping(value = "/simpleUpdateCouponById", consumes = MediaType.APPLICATION_JSON_VALUE, method = RequestMethod.POST)
    @ResponseBody
    @ApiOperation(value = "简单的更新，只允许更新优惠券名称，说明，分享描述等。没有活动状态的限制")
    public JsonResult<Boolean> simpleUpdateCouponById(@RequestBody @ApiParam("入参") CouponViewVO couponViewVO) {
        // The manage call's outcome is not inspected; TRUE is returned whenever it completes
        // without throwing.
        couponActivityWriteManage.simpleUpdateCouponByIdWithTx(couponViewVO);
        return successReturnObject(Boolean.TRUE);
    }

    /**
     * 优惠券提交审核
     *
     * @param couponViewVO 入参
     */
    @RequestMapping(value = "/couponActivitySubmitAudit", consumes = MediaType.APPLICATION_JSON_VALUE, method = RequestMethod.POST)
    @ResponseBody
    @ApiOperation(value = "优惠券提交审核")
    public Object couponActivitySubmitAudit(@RequestBody @ApiParam("入参") CouponViewVO couponViewVO) {
        // Whatever the manage call returns is wrapped as is, which is why the method is declared
        // to return Object.
        return successReturnObject(couponActivityWriteManage.couponActivitySubmitAuditWithTx(couponViewVO));
    }

    /**
     * 优惠券审核通过
     *
     * @param couponStatusVO 入参
     */
    @RequestMapping(value = "/couponActivityAuditPass", consumes = MediaType.APPLICATION_JSON_VALUE, method = RequestMethod.POST)
    @ResponseBody
    @ApiOperation(value = "优惠券审核通过")
    public JsonResult<String> couponActivityAuditPass(@RequestBody @ApiParam("入参") CouponStatusVO couponStatusVO) {
        return successReturnObject(couponActivityWriteManage.couponActivityAuditPassWithTx(couponStatusVO).toString());
    }

    /**
     * 优惠券审核不通过
     *
     * @param couponStatusVO 入参
     */
    @RequestMapping(value = "/couponActivityAuditNotPass", consumes = MediaType.APPLICATION_JSON_VALUE, method = RequestMethod.POST)
    @ResponseBody
    @ApiOperation(value = "优惠券审核不通过")
    public JsonResult<String> couponActivityAuditNotPass(@RequestBody @ApiParam("入参") CouponStatusVO couponStatusVO) {
        return successReturnObject(couponActivityWriteManage.couponActivityAuditNotPassWithTx(couponStatusVO).toString());
    }

    /**
     * 生成优惠券
     *
     * @param generateCouponVO 入参
     */
    @RequestMapping(value = "/generateCoupons", consumes = MediaType.APPLICATION_JSON_VALUE, method = RequestMethod.POST)
    @ResponseBody
    @ApiOperation(value = "生成优惠券")
    public Object generateCoupons(@RequestBody @ApiParam("入参") GenerateCouponVO generateCouponVO) {
        // The source is forced to 7 before generation, overriding any source the client supplied.
        generateCouponVO.setSource(7);
        return successReturnObject(couponActivityWriteManage.generateCouponsWithTx(generateCouponVO));
    }

    /**
     * 生成优惠券
     *
     * @param generateCooperationCouponVO 入参
     */
    @RequestMapping(value = "/generateRedeemCodes", consumes = MediaType.APPLICATION_JSON_VALUE, method = RequestMethod.POST)
    @ResponseBody
    @ApiOperation(value = "生成优惠券")
    public Object generateRedeemCodes(@RequestBody @ApiParam("入参") GenerateCooperationCouponVO generateCooperationCouponVO) {
        // Company and user ids are passed as separate arguments rather than written into the VO.
        Long companyId = SystemContext.getCompanyId();
        Long userId = UserContainer.getUserInfo().getUserId();
        return successReturnObject(couponActivityWriteManage.generateRedeemCodesWithTx(generateCooperationCouponVO, userId, companyId));
    }

    /**
     * 批量发券
     *
     * @param file
     * @return
     */
    @ApiOperation(value = "批量发券接口")
    @RequestMapping(value = "/provideCoupons", method = {RequestMethod.GET, RequestMethod.POST})
    @ResponseBody
    public Object provideCoupons(@RequestParam(value = "fileData", required = false)
                                 @ApiParam(value = "fileData 传一个文件，非必传") MultipartFile file,
                                 @RequestParam(value = "id") @ApiParam(value = "券活动Id") Long couponThemeId,
                                 @RequestParam(value = "smFlg") @ApiIgnore Integer smFlg,
                                 @RequestParam(value = "phoneNumbers", required = false) @ApiIgnore String phoneNumbers,
                                 @RequestParam(value = "userIds", required = false) @ApiParam(value = "userIds 多个用户用 , 拼接起来") String sendUserIds,
                                 @RequestParam(value = "source") @ApiIgnore Integer source) {
        // Identity is resolved from the request context, so the DTO always carries the caller's
        // company, user id and user name, never values from the request.
        Long companyId = SystemContext.getCompanyId();
        Long userid = UserContainer.getUserInfo().getUserId();
        String userName = UserContainer.getUserInfo().getUsername();
        BatchSendCouponDTO batchSendCouponDTO = new BatchSendCouponDTO();
        batchSendCouponDTO.setCompanyId(companyId);
        batchSendCouponDTO.setUserid(userid);
        batchSendCouponDTO.setUsername(userName);
        batchSendCouponDTO.setSmsFlag(smFlg);
        // The file is optional and may be null; it is handed to the manage layer unread.
        batchSendCouponDTO.setFile(file);
        batchSendCouponDTO.setCouponThemeId(couponThemeId);
        batchSendCouponDTO.setSource(source);
        if (StringUtils.isNotBlank(phoneNumbers)) {
            // Full-width semicolons are normalised to ASCII ones so both separators work, for
            // example "a；b;c" becomes "a;b;c" and then the list a, b, c.
            phoneNumbers = phoneNumbers.replaceAll("；", ";");
            List<MobilePhone> mobObjs = new ArrayList<>();
            // Splitter keeps empty pieces, so "a;;b" yields a, an empty string and b, and a
            // trailing ";" adds a trailing empty entry; each piece becomes a MobilePhone.
            List<String> mobiles = Splitter.on(";").splitToList(phoneNumbers);
            for (String mob : mobiles) {
                // Every phone entry is built with the same second argument "1".
                mobObjs.add(new MobilePhone(mob, "1"));
            }
            batchSendCouponDTO.setPhoneNumbers(mobObjs);
        }
        // Ids are split on semicolons only, so a comma-joined string such as "1,2" stays a single
        // element; blank input leaves sendUserIds unset.
        if (StringUtils.isNotBlank(sendUserIds)) {
            sendUserIds = sendUserIds.replaceAll("；", ";");
            batchSendCouponDTO.setSendUserIds(Splitter.on(";").splitToList(sendUserIds));
        }
        // The assembled DTO is the only thing passed on; the manage layer decides how file, phone
        // numbers and user ids are combined.
        return successReturnObject(couponActivityWriteManage.batchSendCoupons(batchSendCouponDTO));
    }

    /**
     * The JSON body is a bare number, such as 42, bound straight to themeId; an empty string is
     * returned on success.
     */
    @RequestMapping(value = "/closeCouponTheme", consumes = MediaType.APPLICATION_JSON_VALUE, method = RequestMethod.POST)
    @ResponseBody
    @ApiOperation(value = "关闭券活动")
    public Object closeCouponTheme(@RequestBody @ApiParam("入参themeId") Long themeId) {
        couponActivityWriteManage.closeCouponThemeWithTx(themeId);
        return successReturnObject("");
    }

    @RequestMapping(value = "/deleteCouponTheme", consumes = MediaType.APPLICATION_JSON_VALUE, method = RequestMethod.POST)
    @ResponseBody
    @ApiOperation(value = "删除券活动")
    public Object deleteCouponTheme(@RequestBody @ApiParam("入参") Long themeId) {
        // Same contract as closing: the bare theme id is the body and an empty string is the
        // success payload.
        couponActivityWriteManage.deleteCouponThemeWithTx(themeId);
        return successReturnObject("");
    }

    /**
     * Returns the id of the new theme created by the copy.
     */
    @RequestMapping(value = "copyCouponTheme", method = RequestMethod.POST)
    @ResponseBody
    @ApiOperation(value = "复制优惠券")
    public Object copyCouponTheme(@RequestBody @ApiParam("入参") Long themeId) {
        //复制券DB操作
        Long newId = couponActivityWriteManage.copyCouponThemeWithTx(themeId);
        return successReturnObject(newId);
    }

    /**
     * 下单分享券分享信息的修改
     * @param shareVO
     * @return
     */
    @RequestMapping("updateAfterAudit")
    @ResponseBody
    @ApiOperation(value = "下单分享券分享信息的修改")
    public Object updateShareInfo(@RequestBody @ApiParam("入参") ShareVO shareVO) {
        // No method is restricted on this mapping, so any HTTP method reaches it; the save result
        // flag is returned as the payload.
        Boolean flag = mktShareInfoWriteManage.saveShareWithTx(shareVO);
        return successReturnObject(flag);
    }


    /**
     * Excel import of store rows where each row must carry a non-blank value in its second and
     * third cells.
     */
    @RequestMapping(value = "/importErpStore", method = RequestMethod.POST, produces = "application/json;charset=UTF-8" )
    @ResponseBody
    public ObjectResult importErpStore(@RequestParam(value = "file", required = false) MultipartFile file, HttpServletResponse res, ImportAppendMpVO importVO)throws Exception{
        // Starts empty, so when the import yields no batch number the caller receives a result
        // without data.
        ObjectResult<String> result = new ObjectResult();
        try {
            // hutool's Assert throws IllegalArgumentException on null, which the catch below turns
            // into a VisibleException carrying the same message.
            Assert.notNull(importVO, I18nUtils.getI18n("入参不能为空"));
            Long companyId = SystemContext.getCompanyId();
            if (companyId == null) {
                // When no company id is present on the context, the fixed id 2915 is set before
                // the import runs.
                SystemContext.setCompanyId(2915L);
            }
            // Both casts expect the commons-fileupload multipart implementation; a missing file
            // makes getFileItem throw a NullPointerException, which the catch reports as a
            // VisibleException.
            CommonsMultipartFile cmf = (CommonsMultipartFile) file;
            DiskFileItem dfi = (DiskFileItem) cmf.getFileItem();
            ExcelReader excelReader = new ExcelReader();
            List<List<String>> content = excelReader.readExcelList(dfi.getInputStream(),false);
            if (Collections3.isEmpty(content)) {
                logger.warn("导入数据不能为空");
                throw new VisibleException("导入数据不能为空");
            }
            // At most 1000 rows are accepted: 1000 rows pass and 1001 are rejected.
            if (content.size() > 1000) {
                throw new VisibleException("店铺上传最多1000条");
            }
            // Every row is checked before any data is imported, so one bad row rejects the whole
            // sheet; a row with fewer than three cells fails with an index error instead of the
            // blank-value message.
            for (List<String> stringList : content) {
                String shopId = stringList.get(1);
                String erpshopId = stringList.get(2);
                if (StringUtils.isBlank(shopId) || StringUtils.isBlank(erpshopId)){
                    logger.warn("支付宝shopID或门店ERP编码不能为空");
                    throw new VisibleException("支付宝shopID或门店ERP编码不能为空");
                }
            }
            // Runs only after all checks pass, so alipayUserRuleManage never sees an oversized or
            // incomplete sheet.
            Long batchNo = alipayUserRuleManage.importStoreData(content);
            if (batchNo == null) {
                return result;
            }
            result.setData(String.valueOf(batchNo));
        }catch (Exception e){
            logger.error("导入erp店铺数据异常{}", e.getMessage());
            throw new VisibleException(e.getMessage());
        }
        return result;
    }

    /**
     * Same flow as the store import, except that only the second cell of each row, the goods code,
     * is required.
     */
    @RequestMapping(value = "/importErpGoods", method = RequestMethod.POST, produces = "application/json;charset=UTF-8" )
    @ResponseBody
    public ObjectResult importErpGoods(@RequestParam(value = "file", required = false) MultipartFile file, HttpServletResponse res, ImportAppendMpVO importVO)throws Exception{
        ObjectResult<String> result = new ObjectResult();
        try {
            Assert.notNull(importVO, I18nUtils.getI18n("入参不能为空"));
            Long companyId = SystemContext.getCompanyId();
            if (companyId == null) {
                SystemContext.setCompanyId(2915L);
            }
            CommonsMultipartFile cmf = (CommonsMultipartFile) file;
            DiskFileItem dfi = (DiskFileItem) cmf.getFileItem();
            ExcelReader excelReader = new ExcelReader();
            List<List<String>> content = excelReader.readExcelList(dfi.getInputStream(),false);
            if (Collections3.isEmpty(content)) {
                logger.warn("导入数据不能为空");
                throw new VisibleException("导入数据不能为空");
            }
            if (content.size() > 1000) {
                throw new VisibleException("商品上传最多1000条");
            }
            // A row with a single cell fails here with an index error, which the catch reports
            // through its message.
            for (List<String> stringList : content) {
                String goodId = stringList.get(1);
                if (StringUtils.isBlank(goodId)){
                    logger.warn("商品编码不能为空");
                    throw new VisibleException("商品编码不能为空");
                }
            }
            // The rows are passed to the goods import rather than the store import; the batch
            // number handling that follows is identical.
            Long batchNo = alipayUserRuleManage.importErpGoodsData(content);
            if (batchNo == null) {
                return result;
            }
            result.setData(String.valueOf(batchNo));
        }catch (Exception e){
            logger.error("导入erp店铺数据异常{}", e.getMessage());
            throw new VisibleException(e.getMessage());
        }
        return result;
    }


    /**
     * Paged query delegated to the read manage bean; like updateAfterAudit it accepts any HTTP
     * method.
     */
    @RequestMapping("/queryImportStoreGoodList")
    @ResponseBody
    @ApiOperation(value = "查询导入商品店铺")
    public Object queryImportStoreGoodList(@RequestBody @ApiParam("入参") PagerRequestVO<CouponProductStoreQueryVO> requestVO) {
        return successReturnObject(mktUseRuleReadManage.queryImportStoreGoodList(requestVO));
    }

}
