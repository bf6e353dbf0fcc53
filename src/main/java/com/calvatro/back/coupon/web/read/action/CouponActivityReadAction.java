/*
 * Serves the read side of coupon activities under /couponActivityRead, mostly by passing request
 * objects to CouponActivityReadManage and wrapping what it returns with successReturnObject from
 * BaseAction. Two endpoints build XLSX files with Apache POI and write them to the HTTP response:
 * one exports every activity that matches a pipe-separated filter string, and the other exports
 * the send-log rows of one generation batch. The activity export turns stored codes into labels
 * using a page-config JSON from OscPageInfoManage and a channel map from UserRemoteService. It
 * also recomputes each status from the current time before looking up its label. A further
 * endpoint streams a two-row CSV template encoded in GBK.
 */
package com.calvatro.back.coupon.web.read.action;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.csvreader.CsvWriter;
import com.google.common.collect.Lists;
import com.calvatro.basics.utils.Collections3;
import com.calvatro.back.common.web.BaseAction;
import com.calvatro.back.coupon.business.read.manage.coupon.CouponActivityReadManage;
import com.calvatro.back.coupon.business.utils.DateUtil;
import com.calvatro.back.coupon.model.constant.CouponSendStatusEnum;
import com.calvatro.back.osc.OscPageInfoManage;
import com.calvatro.back.remote.doctor.DoctorService;
import com.calvatro.back.utils.WorkbookUtil;
import com.calvatro.basics.common.model.facade.user.dto.ChannelInfoOutDTO;
import com.calvatro.basics.coupon.model.vo.CouponActivityQueryVO;
import com.calvatro.basics.coupon.model.vo.CouponActivitySummaryQueryVO;
import com.calvatro.basics.coupon.model.vo.CouponActivityViewVO;
import com.calvatro.basics.coupon.model.vo.CouponDoctorBatchQueryVO;
import com.calvatro.basics.coupon.model.vo.CouponDoctorQueryVO;
import com.calvatro.basics.coupon.model.vo.CouponGenerateBatchVo;
import com.calvatro.basics.coupon.model.vo.CouponLogArchiveVo;
import com.calvatro.basics.coupon.model.vo.SendCouponQueryVO;
import com.calvatro.basics.promotion.model.vo.PagerRequestVO;
import com.calvatro.basics.promotion.model.vo.PagerResponseVO;
import com.calvatro.basics.remote.user.UserRemoteService;
import com.calvatro.basics.utils.I18nUtils;
import com.calvatro.basics.utils.JsonResult;
import com.calvatro.exception.factory.OdyExceptionFactory;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;
import io.swagger.annotations.ApiParam;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Random;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang.StringUtils;
import org.apache.poi.xssf.usermodel.XSSFCell;
import org.apache.poi.xssf.usermodel.XSSFRow;
import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.MediaType;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller("couponActivityReadAction")
@RequestMapping("/couponActivityRead")
@Api(description = "优惠券读取接口")
public class CouponActivityReadAction extends BaseAction {


    /**
     * Source of every query in this controller, injected by bean name rather than by type.
     */
    @Resource(name = "couponActivityReadManage")
    private CouponActivityReadManage couponActivityReadManage;

    /**
     * Supplies the COUPON_PAGE_CONFIG JSON that the activity export reads its dictionary labels
     * from.
     */
    @Autowired
    private OscPageInfoManage oscPageInfoManage;

    /**
     * Used only by the activity export, to map channel codes to channel names.
     */
    @Autowired
    private UserRemoteService userRemoteService;

    @Autowired
    private DoctorService doctorService;


    @RequestMapping(value = "/queryCouponActivitySummary",consumes = MediaType.APPLICATION_JSON_VALUE,method = RequestMethod.POST)
    @ResponseBody
    @ApiOperation("查询优惠券活动")
    public Object queryCouponActivitySummary(@RequestBody @ApiParam(value = "入参")CouponActivitySummaryQueryVO requestVO){
        // The query VO is passed on unchanged, and the manage result goes back inside the standard
        // success wrapper.
        return successReturnObject(couponActivityReadManage.queryCouponActivitySummary(requestVO));
    }

    @RequestMapping(value = "/queryCouponActivityPG",consumes = MediaType.APPLICATION_JSON_VALUE,method = RequestMethod.POST)
    @ResponseBody
    @ApiOperation("分页查询券活动列表")
    public JsonResult<PagerResponseVO<CouponActivityViewVO>> queryCouponActivityPg(@RequestBody @ApiParam(value = "入参")PagerRequestVO<CouponActivityQueryVO> requestVO){
        /*创建结束时间取最后一秒*/
        if(requestVO.getObj().getCreateTime2() != null) {
            // Only the upper creation bound is adjusted; createTime1 is sent as given.
            // requestVO.getObj() must be non-null, or this line throws a NullPointerException.
            requestVO.getObj().setCreateTime2(DateUtil.getLastSecond(requestVO.getObj().getCreateTime2()));
        }
        // Paging values come from the request itself, unlike the export below, which forces a
        // single unbounded page.
        return successReturnObject(couponActivityReadManage.queryCouponActivityPg(requestVO));
    }

    @RequestMapping("/exportCouponThemeList")
    @ResponseBody
    @ApiOperation("活动列表导出")
    public Object exportCouponThemeList(@RequestParam("params") @ApiParam(value = "入参")  String params, HttpServletResponse resp) throws UnsupportedEncodingException {

        StringBuilder fileName = new StringBuilder(("优惠券活动列表_"));
        fileName.append(DateUtil.parseDateToString(new Date(), "yyyy-MM-dd"));
        fileName.append(".xlsx");
        resp.setContentType("application/vnd.ms-excel");
        resp.setHeader("content-disposition", "attachment;filename="
                + URLEncoder.encode(fileName.toString(), "utf8"));

        CouponActivityQueryVO couponActivityQueryVO =new CouponActivityQueryVO();
        // A limit of -1 keeps trailing empty fields, so each filter stays at a fixed position: 0
        // title, 1 give rule, 2 coupon type, 3 status, 4 and 5 creation range, 6 start, 7 end, 8
        // id, 9 theme type. For example, "abc|1||||||||" splits into ten fields, giving title
        // "abc", give rule 1 and null for the rest. A string with fewer than eight fields leaves
        // the query object empty.
        String[] paramsArr = params.split("\\|",-1);
        if(paramsArr.length>7){
            couponActivityQueryVO.setThemeTitle(paramsArr[0]);
            // A blank field becomes null, which means no filter for it; a non-blank field must
            // parse as an integer.
            couponActivityQueryVO.setCouponGiveRule(StringUtils.isNotBlank(paramsArr[1])?Integer.valueOf(paramsArr[1]):null);
            couponActivityQueryVO.setCouponType(StringUtils.isNotBlank(paramsArr[2])?Integer.valueOf(paramsArr[2]):null);
            couponActivityQueryVO.setStatus(StringUtils.isNotBlank(paramsArr[3])?Integer.valueOf(paramsArr[3]):null);
            // Dates must use the pattern yyyy-MM-dd HH:mm:ss. Here createTime2 is not moved to the
            // last second, unlike in queryCouponActivityPg.
            couponActivityQueryVO.setCreateTime1(StringUtils.isNotBlank(paramsArr[4])?DateUtil.parseDate(paramsArr[4],"yyyy-MM-dd HH:mm:ss"):null);
            couponActivityQueryVO.setCreateTime2(StringUtils.isNotBlank(paramsArr[5])?DateUtil.parseDate(paramsArr[5],"yyyy-MM-dd HH:mm:ss"):null);
            couponActivityQueryVO.setStartTime(StringUtils.isNotBlank(paramsArr[6])?DateUtil.parseDate(paramsArr[6],"yyyy-MM-dd HH:mm:ss"):null);
            couponActivityQueryVO.setEndTime(StringUtils.isNotBlank(paramsArr[7])?DateUtil.parseDate(paramsArr[7],"yyyy-MM-dd HH:mm:ss"):null);
            couponActivityQueryVO.setId(StringUtils.isNotBlank(paramsArr[8])?Long.parseLong(paramsArr[8]):null);
            couponActivityQueryVO.setThemeType(StringUtils.isNotBlank(paramsArr[9])?Integer.valueOf(paramsArr[9]):null);

        }
        PagerRequestVO<CouponActivityQueryVO> pagerRequestVO=new PagerRequestVO<>();
        pagerRequestVO.setObj(couponActivityQueryVO);
        /*全部数据*/
        pagerRequestVO.setItemsPerPage(-1);
        // With itemsPerPage -1, the single page 0 is expected to hold every match, so the list
        // below is written without a paging loop.
        pagerRequestVO.setCurrentPage(0);
        List<CouponActivityViewVO> couponActivityViewVOList = couponActivityReadManage.queryCouponActivityPg(pagerRequestVO).getListObj();
        XSSFWorkbook workbook = new XSSFWorkbook();
        XSSFSheet sheet = workbook.createSheet(I18nUtils.getI18n("券明细列表"));

        String[] title = {I18nUtils.getI18n("优惠券活动ID"), I18nUtils.getI18n("优惠券名称"), I18nUtils.getI18n("发券类型"), I18nUtils.getI18n("优惠券类型"), I18nUtils.getI18n("金额抵扣类型"), I18nUtils.getI18n("面值") + "（" + I18nUtils.getI18n("元") + "）"
                , I18nUtils.getI18n("使用渠道"), I18nUtils.getI18n("券活动日期"), I18nUtils.getI18n("总限额")+ "（" + I18nUtils.getI18n("张") + "）", I18nUtils.getI18n("每人限领")+ "（" + I18nUtils.getI18n("张") + "）", I18nUtils.getI18n("使用条件"),I18nUtils.getI18n("创建时间"),I18nUtils.getI18n("发行量"),I18nUtils.getI18n("已领取"),I18nUtils.getI18n("已使用"),I18nUtils.getI18n("状态")};

        XSSFRow titleRow = sheet.createRow(0);
        XSSFCell cell = null;
        for (int i = 0; i < title.length; i++) {
            cell = titleRow.createCell(i);
            cell.setCellValue(title[i]);
        }
        // If this returns null, getDictionaryText yields "" for every key, so the give rule, type,
        // deduction type and status columns come out empty.
        JSONObject jsonObject=oscPageInfoManage.childJsonObject("COUPON_PAGE_CONFIG");
        // Keyed by channel code; getChannelName treats a null or empty map as having no names.
        Map<String,ChannelInfoOutDTO> channelMap = userRemoteService.getAllChannel();

            int rowNo = 1;
            XSSFRow row = null;
            for (CouponActivityViewVO couponActivityViewVO : couponActivityViewVOList) {
                // Row 0 holds the headers, so data rows start at 1.
                row = sheet.createRow(rowNo++);
                String couponAmount = "";
                // The face value stays "" when ruleType is null. For discount type 0, rule type 5
                // gives one amount rounded half-up to two places, so 10 becomes "10.00". Rule type
                // 7 gives a range, so 5 and 20 become "5.00~20.00". Any other rule type leaves the
                // text empty, and no unit is appended.
                if (couponActivityViewVO.getRuleType() != null) {
                    if(Integer.valueOf(0).equals(couponActivityViewVO.getCouponDiscountType())){
                        if(couponActivityViewVO.getRuleType().intValue() == 5){
                            couponAmount = couponActivityViewVO.getCouponAmount().setScale(2,BigDecimal.ROUND_HALF_UP).toString();
                        }else if(couponActivityViewVO.getRuleType().intValue() == 7){
                            couponAmount = couponActivityViewVO.getCouponAmount().setScale(2,BigDecimal.ROUND_HALF_UP).toString()+"~"+couponActivityViewVO.getCouponAmountExt1().setScale(2,BigDecimal.ROUND_HALF_UP).toString();
                        }
                        if (StringUtils.isNotEmpty(couponAmount)) {
                            couponAmount =  couponAmount + StringUtils.defaultString(couponActivityViewVO.getCouponUnit());
                        }
                    }else if(Integer.valueOf(1).equals(couponActivityViewVO.getCouponDiscountType())){
                        // Discount type 1 prints the raw amount without rescaling, so 8.5 plus
                        // unit U gives "8.5U". When useUpLimit is 30, the text becomes "8.5U, "
                        // plus the limit label and "30.00" plus the yuan label.
                        couponAmount =  couponActivityViewVO.getCouponAmount() + StringUtils.defaultString(couponActivityViewVO.getCouponUnit());
                        if(couponActivityViewVO.getUseUpLimit()!=null){
                            couponAmount =  couponAmount +", " + I18nUtils.getI18n("折扣上限")+(couponActivityViewVO.getUseUpLimit() == null ? BigDecimal.ZERO : couponActivityViewVO.getUseUpLimit().setScale(2,BigDecimal.ROUND_HALF_UP).toString()+ I18nUtils.getI18n("元"));
                        }
                    }
                }
                // The give rule, coupon type, deduction type and status are converted with
                // toString() before lookup, so each must be non-null. The usage condition shows
                // the useLimit, or 0 when it is null, between the "满" and "元可用" labels. For
                // status, 2, 4 and 5 are passed as the not-started, ongoing and expired codes,
                // matching the COUPON_STATUS labels in getDictionaryText.
                String[] values = {transforNullValue(couponActivityViewVO.getId()),transforNullValue(couponActivityViewVO.getThemeTitle()),
                        transforNullValue(getDictionaryText("COUPON_GIVE_RULE_ALL",couponActivityViewVO.getCouponGiveRule().toString(),jsonObject))
                        ,transforNullValue(getDictionaryText("COUPON_TYPE",couponActivityViewVO.getCouponType().toString(),jsonObject)),
                        transforNullValue(getDictionaryText("COUPON_DEDUCTION_TYPE",couponActivityViewVO.getCouponDeductionType().toString(),jsonObject)),
                        transforNullValue(couponAmount),transforNullValue(getChannelName(channelMap,couponActivityViewVO.getReceiveChannelCodes())),transforNullValue(DateUtil.parseDateToString(couponActivityViewVO.getStartTime(),"yyyy-MM-dd HH:mm:ss"))
                                +" - "+transforNullValue(DateUtil.parseDateToString(couponActivityViewVO.getEndTime(),"yyyy-MM-dd HH:mm:ss"))
                        ,transforNullValue(couponActivityViewVO.getTotalLimit()),transforNullValue(couponActivityViewVO.getIndividualLimit())
                        ,transforNullValue(new StringBuffer(I18nUtils.getI18n("满")).append(couponActivityViewVO.getUseLimit() == null ? BigDecimal.ZERO : couponActivityViewVO.getUseLimit().setScale(2,BigDecimal.ROUND_HALF_UP)).append(I18nUtils.getI18n("元") + I18nUtils.getI18n("可用")).toString())
                        ,transforNullValue(DateUtil.parseDateToString(couponActivityViewVO.getCreateTime(),"yyyy-MM-dd HH:mm:ss")),
                        transforNullValue(couponActivityViewVO.getDrawedCoupons()),transforNullValue(couponActivityViewVO.getSendedCouopns()),transforNullValue(couponActivityViewVO.getUsedCouopns())
                        ,transforNullValue(getDictionaryText("COUPON_STATUS",getGetTrueStatusByStatusAndTimeRange(couponActivityViewVO.getStatus(),couponActivityViewVO.getStartTime(),couponActivityViewVO.getEndTime(),2,4,5),jsonObject))
                };
                // Every value is written as a string cell, so numbers such as limits and counts
                // are stored as text.
                for (int i = 0; i < values.length; i++) {
                    cell = row.createCell(i);
                    cell.setCellValue(values[i]);
                }
            }
            WorkbookUtil.writeFile(workbook,resp);
            return successReturnObject(null);
    }

    private String getChannelName(Map<String,ChannelInfoOutDTO> dtoMap,List<String> channelCodes){
        // Names keep the order of channelCodes, and codes missing from the map are skipped. For
        // example, codes [A, X, B] with X unknown give "nameA、nameB". A null or empty input on
        // either side gives "".
        ArrayList<String> channelNameList = Lists.newArrayList();
        if(!Collections3.isEmpty(dtoMap) && Collections3.isNotEmpty(channelCodes)){
            for (String channleCode : channelCodes) {
                if(null != dtoMap.get(channleCode)){
                    channelNameList.add(dtoMap.get(channleCode).getChannelName());
                }
            }
        }
        String join = StringUtils.join(channelNameList, "、");
        return join;
    }

    /**
     * A status is recomputed from the clock only when it equals one of the three time-based codes;
     * any other value, such as 0 or 6 in the export, is returned unchanged. The start bound is
     * checked before the end bound. A null bound counts as open, and a time exactly equal to a
     * bound counts as ongoing. For example, a stored 2 whose endTime has passed becomes 5. The
     * status must be non-null, or equals throws a NullPointerException.
     */
    public String getGetTrueStatusByStatusAndTimeRange(Integer status, Date startTime, Date endTime,Integer statusNotStart,Integer statusOngoing,Integer statusExpired){
        Integer trueStatus =status;
        if (status.equals(statusOngoing) || status.equals(statusExpired) || status.equals(statusNotStart)) {
            Date now = new Date();
            if (startTime != null && now.getTime() < startTime.getTime()) {
                trueStatus = statusNotStart;
            } else if (endTime != null && now.getTime() > endTime.getTime()) {
                trueStatus = statusExpired;
            } else {
                trueStatus = statusOngoing;
            }
        }
        return trueStatus.toString();
    }

    /**
     * Returns "" for a null config, an unknown key or an unmatched id. COUPON_TYPE and
     * COUPON_DEDUCTION_TYPE read flat arrays, while the give rule reads a nested object keyed by
     * the config's platformId. Status labels are fixed in code for ids "0" to "6".
     */
    public String getDictionaryText(String key,String id,JSONObject jsonObject){
        String result = "";
        if(jsonObject!=null) {
            if ("COUPON_TYPE".equals(key)) {
                JSONArray jsonArray= jsonObject.getJSONArray(key);
                result = getDectText(jsonArray, id);
            } else if ("COUPON_GIVE_RULE_ALL".equals(key) && jsonObject.get("platformId")!=null) {
                JSONObject couponGiveRuleAllObject=jsonObject.getJSONObject(key);
                if(couponGiveRuleAllObject!=null) {
                    // platformId is converted with toString, so a numeric 3 selects the array
                    // stored under "3".
                    JSONArray jsonArray = couponGiveRuleAllObject.getJSONArray(jsonObject.get("platformId").toString());
                    result = getDectText(jsonArray, id);
                }
            } else if ("COUPON_STATUS".equals(key)) {
                if("0".equals(id)){
                    result = I18nUtils.getI18n("待提交");
                }else if("1".equals(id)){
                    result = I18nUtils.getI18n("待审核");
                }else if("2".equals(id)){
                    result = I18nUtils.getI18n("promotion.not_beginning");
                }else if("3".equals(id)){
                    result = I18nUtils.getI18n("promotion.audit_failed_to_pass");
                }else if("4".equals(id)){
                    result = I18nUtils.getI18n("进行中");
                }else if("5".equals(id)){
                    result = I18nUtils.getI18n("promotion.failed");
                }else if("6".equals(id)){
                    result = I18nUtils.getI18n("已关闭");
                }

            } else if ("COUPON_DEDUCTION_TYPE".equals(key)) {
                JSONArray jsonArray= jsonObject.getJSONArray(key);
                result = getDectText(jsonArray, id);
            }
        }

        return result;
    }

    /**
     * A linear scan that stops at the first entry whose id, as text, equals the given id. A
     * numeric id of 1 therefore matches "1". Null elements are skipped. Every other element is
     * cast to JSONObject and must have both id and text, or the toString calls throw.
     */
    public String getDectText(JSONArray jsonArray,String id){
        String result = "";
        if(jsonArray!=null){
            for(int i=0;i<jsonArray.size();i++){
                Object dictObject=jsonArray.get(i);
                if(dictObject!=null) {
                    JSONObject itmesJsonObject = (JSONObject) dictObject;
                    if (id.equals(itmesJsonObject.get("id").toString())) {
                        result = itmesJsonObject.get("text").toString();
                        break;
                    }
                }
            }
        }
        return result;
    }

    @RequestMapping("exportSendCouponTask")
    @ResponseBody
    @ApiOperation("导出发放的优惠券任务")
    public Object exportSendCouponTask(@RequestParam("couponGenerateBatchId") @ApiParam(value = "入参")String couponGenerateBatchIdParm, HttpServletResponse resp) {
        // The name is a timestamp plus a random number from 0 to 99, which lowers the chance that
        // two downloads made at the same moment share a name. It is pure ASCII, so unlike the
        // activity export it is sent without URL-encoding.
        StringBuilder fileName=new StringBuilder("CouponsBatchTask");
        fileName.append(DateUtil.parseDateToString(new Date(), "yyyyMMDDHHmmssSSS"));
        fileName.append(new Random().nextInt(100));
        fileName.append(".xlsx");
        resp.setContentType("application/vnd.ms-excel");
        resp.setHeader("content-disposition", "attachment;filename="
                + fileName.toString());
        // A non-numeric batch id throws NumberFormatException before any workbook is built.
        Long couponGenerateBatchId = Long.parseLong(couponGenerateBatchIdParm);
        List<CouponLogArchiveVo> couponLogArchiveVoList = couponActivityReadManage.queryCouponLogArchiveList(couponGenerateBatchId);
        // 第一步，创建一个webbook，对应一个Excel文件
        XSSFWorkbook workbook = new XSSFWorkbook();
        // 第二步，在webbook中添加一个sheet,对应Excel文件中的sheet
        XSSFSheet sheet = workbook.createSheet(I18nUtils.getI18n("券明细列表"));
        String[] title = {I18nUtils.getI18n("序号"),I18nUtils.getI18n("优惠券名称"),I18nUtils.getI18n("操作类型")
                , I18nUtils.getI18n("券活动时期"),I18nUtils.getI18n("发放手机号"), I18nUtils.getI18n("发放状态")
                , I18nUtils.getI18n("张数"),I18nUtils.getI18n("操作时间"), I18nUtils.getI18n("操作账号"),  I18nUtils.getI18n("任务编号")
                , I18nUtils.getI18n("备注")
        };
        XSSFRow titleRow = sheet.createRow(0);
        XSSFCell cell = null;
        for (int i = 0; i < title.length; i++) {
            cell = titleRow.createCell(i);
            cell.setCellValue(title[i]);
        }

        int rowNo = 1;
        XSSFRow row = null;
        // A 1-based serial number for the first column, always one less than the next rowNo, since
        // row 0 holds the headers.
        int n=0;
        for(CouponLogArchiveVo couponLogArchiveVo: couponLogArchiveVoList){
            row = sheet.createRow(rowNo++);
            String status=null;
            n++;
            // The operation type is always the "send" label. A sendStatus of 0 maps to success and
            // any other value to failure. The remark column uses CouponSendStatusEnum only for a
            // resultType above 0 and is otherwise empty. refId is converted with toString
            // directly, so it must be non-null.
            String[] values = {Integer.toString(n),transforNullValue(couponLogArchiveVo.getThemeTitle()), transforNullValue(I18nUtils.getI18n("发放")),
                    transforNullValue(DateUtil.parseDateToString(couponLogArchiveVo.getStartTime(),"yyyy-MM-dd HH:mm:ss"))+" - "+transforNullValue(DateUtil.parseDateToString(couponLogArchiveVo.getEndTime(),"yyyy-MM-dd HH:mm:ss"))
                    , transforNullValue(couponLogArchiveVo.getReciveNo()), transforNullValue(couponLogArchiveVo.getSendStatus() == 0 ? I18nUtils.getI18n("成功") : I18nUtils.getI18n("失败")),
                    transforNullValue(couponLogArchiveVo.getCouponCount()), transforNullValue(DateUtil.parseDateToString(couponLogArchiveVo.getCreateTime(),"yyyy-MM-dd HH:mm:ss")),
                    transforNullValue(couponLogArchiveVo.getCreateUsername()), transforNullValue(couponLogArchiveVo.getRefId().toString()),transforNullValue(couponLogArchiveVo.getResultType()>0?CouponSendStatusEnum.getName(couponLogArchiveVo.getResultType()):"")
            };
            for (int i = 0; i < values.length; i++) {
                cell = row.createCell(i);
                cell.setCellValue(values[i]);
            }
        }
        WorkbookUtil.writeFile(workbook,resp);
        return successReturnObject(null);
    }

    /**
     * Turns null into "" so that no cell shows the text "null"; anything else goes through
     * String.valueOf, so Long 42 becomes "42".
     */
    private String  transforNullValue(Object obj){
        if(obj==null){
            return "";
        }else{
            return String.valueOf(obj);
        }
    }


    @RequestMapping(value = "/querySendCouponTaskList",consumes = MediaType.APPLICATION_JSON_VALUE,method = RequestMethod.POST)
    @ResponseBody
    @ApiOperation("查询批量发送券活动任务列表")
    public Object querySendCouponTaskList(@RequestBody PagerRequestVO<CouponGenerateBatchVo> requestVO){
        //调用manage层查询方法，返回列表数据，做成json格式返回
        return successReturnObject(couponActivityReadManage.querySendCouponTaskList(requestVO));
    }


    @RequestMapping("queryMerchantCouponActivityPG")
    @ResponseBody
    @ApiOperation("平台查询商家券活动列表")
    public Object queryMerchantCouponActivityPg(@RequestBody PagerRequestVO<CouponActivityQueryVO> requestVO){
        // Whatever theme type the client sent is overwritten with 11 before the shared paged query
        // runs. Unlike queryCouponActivityPg, this endpoint sets no consumes or method restriction
        // and does not adjust createTime2.
        CouponActivityQueryVO inputVo = requestVO.getObj();
        inputVo.setThemeType(11);
        return successReturnObject(couponActivityReadManage.queryCouponActivityPg(requestVO));
    }

    @ApiOperation("查询券活动详情")
    @RequestMapping(value = "/queryCouponDetailById",consumes = MediaType.APPLICATION_JSON_VALUE,method = RequestMethod.POST)
    @ResponseBody
    public Object queryCouponDetailById(@RequestBody @ApiParam(value = "入参") CouponActivityQueryVO couponActivityQueryVO){
        // The whole query VO is forwarded, and the manage layer decides which of its fields select
        // the activity.
        return successReturnObject(couponActivityReadManage.queryCouponThemeById(couponActivityQueryVO));
    }

    @RequestMapping(value = "/queryCouponPaymentsTypes",consumes = MediaType.APPLICATION_JSON_VALUE,method = RequestMethod.POST)
    @ResponseBody
    @ApiOperation("查询一级支付方式类型")
    public Object queryCouponPaymentsTypes(){
        // Takes no input; the list comes entirely from the manage layer.
        return successReturnObject(couponActivityReadManage.queryCouponPaymentsTypes());
    }

    @RequestMapping(value = "/querySendCouponRate",consumes = MediaType.APPLICATION_JSON_VALUE,method = RequestMethod.POST)
    @ResponseBody
    @ApiOperation("查询批量发券进度")
    public Object querySendCouponRate(@RequestBody SendCouponQueryVO sendCouponQueryVO){
        return successReturnObject(couponActivityReadManage.querySendCouponRate(sendCouponQueryVO));
    }

    @RequestMapping("/queryEffectiveActivityNum")
    @ResponseBody
    @ApiOperation("查询券活动生效数量")
    public Object queryEffectiveActivityNum(){
        // Returns the fixed value 1 in the success wrapper without querying anything.
        return successReturnObject(1);
    }


    @RequestMapping("/downloadCSVTemplate")
    @ResponseBody
    @ApiOperation("优惠券导出")
    public Object exportCouponThemeList(HttpServletResponse resp) {
        CsvWriter csvWriter = null;
        try {
            try {
                resp.setContentType("application/vnd.ms-excel");
                String realPath = "template-coupon-" + com.calvatro.common.DateUtil.getFormatDate("yyyyMMddHHmmss") + ".csv";
                resp.setHeader("content-disposition", "attachment;filename="+realPath);
                csvWriter = new CsvWriter(resp.getOutputStream(), ',', Charset.forName("GBK"));
                csvWriter.writeRecord(new String[]{I18nUtils.getI18n("注意：为保证执行效率，建议添加行数不超过10000行。 ---请勿删除此行，否则会引起解析异常，导致发券失败。")});
                csvWriter.writeRecord(new String[]{I18nUtils.getI18n("手机号码"), I18nUtils.getI18n("发放数量")});
            } catch (IOException e) {
                // Wraps the IOException in a business exception with code 050186. The outer catch
                // then catches that exception like any other Throwable.
                throw OdyExceptionFactory.businessException(e,"050186");
            }
        } catch (Throwable e) {
            // 出错时仍关闭输出流；关闭成功则返回空串
            if (csvWriter != null) {
                // Closing the writer first releases its hold on the stream before the stream
                // itself is flushed and closed below.
                csvWriter.close();
            }
            try {
                resp.getOutputStream().flush();
                resp.getOutputStream().close();
                // When the cleanup succeeds, the caught error is dropped and the caller receives
                // "" just as on success.
                return "";
            } catch (IOException e1) {
                OdyExceptionFactory.log(e1);
                // The original error is rethrown only when closing the stream also fails; the
                // close failure itself is logged.
                throw e;
            }
        }
        if (csvWriter != null) {
            // On the normal path the writer is closed before flushing, so the buffered records
            // reach the response before the stream closes.
            csvWriter.close();
        }
        try {
            resp.getOutputStream().flush();
            resp.getOutputStream().close();
            return "";
        } catch (IOException e) {
            OdyExceptionFactory.log(e);
            // Only a failure to flush or close reaches this point, and it returns the failure
            // wrapper instead of throwing.
            return failReturnObject("下载CSV模板失败");
        }
    }

    @RequestMapping(value = "/giftGetCouponList",consumes = MediaType.APPLICATION_JSON_VALUE,method = RequestMethod.POST)
    @ResponseBody
    @ApiOperation("查询券活动列表")
    public Object giftGetCouponList(@RequestBody @ApiParam(value = "入参")PagerRequestVO<CouponActivityQueryVO> requestVO){
        // The page request is forwarded to the gift-coupon list query in the manage layer.
        return successReturnObject(couponActivityReadManage.giftGetCouponList(requestVO));
    }

    @RequestMapping(value = "/queryCouponDoctorList",consumes = MediaType.APPLICATION_JSON_VALUE,method = RequestMethod.POST)
    @ResponseBody
    @ApiOperation("查询优惠券医生列表")
    public Object queryCouponDoctorList(@RequestBody @ApiParam(value = "入参")PagerRequestVO<CouponDoctorQueryVO> requestVO){
        // Paging and doctor filters are passed through unchanged.
        return successReturnObject(couponActivityReadManage.queryCouponDoctorList(requestVO));
    }


    @RequestMapping(value = "/queryProfessionInfoByPartnerIds",consumes = MediaType.APPLICATION_JSON_VALUE,method = RequestMethod.POST)
    @ResponseBody
    @ApiOperation("测试外部服务")
    public Object queryProfessionInfoByPartnerIds(@RequestBody @ApiParam(value = "入参") CouponDoctorBatchQueryVO requestVO){
        // The batch VO goes to queryCouponDoctorInfo, so the route name and the manage method
        // differ.
        return successReturnObject(couponActivityReadManage.queryCouponDoctorInfo(requestVO));
    }




}
