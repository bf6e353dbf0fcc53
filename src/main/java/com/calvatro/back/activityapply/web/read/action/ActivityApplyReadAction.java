/*
 * Serves query endpoints under applyActivityRead for activity sign-ups: paged lists and details of
 * apply activities, attend records, attended products, mutex records, commission rules and an
 * attend-id lookup, all delegated to ActivityApplyReadManage and wrapped with successReturnObject.
 * Two export endpoints collect attend record ids, either from a pipe-separated parameter or from
 * one record or a whole activity, and pass them to exportMps. exportMps resolves the activity and
 * its promotion view and derives type codes for the record query. It then builds an .xls sheet
 * whose columns depend on the promotion type, a distribution switch and optional commission
 * layers, and writes it to the response.
 */
package com.calvatro.back.activityapply.web.read.action;

import com.alibaba.fastjson.JSON;
import com.calvatro.back.activityapply.business.read.manage.ActivityApplyReadManage;
import com.calvatro.back.common.web.BaseAction;
import com.calvatro.back.coupon.business.utils.DateUtil;
import com.calvatro.back.osc.OscPageInfoManage;
import com.calvatro.back.promotion.business.read.manage.promotion.PromotionViewReadManage;
import com.calvatro.back.utils.WorkbookUtil;
import com.calvatro.basics.activityapply.model.po.ActivityAttendPO;
import com.calvatro.basics.activityapply.model.vo.ActivityApplyExportVO;
import com.calvatro.basics.activityapply.model.vo.ActivityApplyRequestVO;
import com.calvatro.basics.activityapply.model.vo.ActivityApplyVO;
import com.calvatro.basics.activityapply.model.vo.ActivityAttendMpAuditRequestVO;
import com.calvatro.basics.activityapply.model.vo.ActivityAttendMpRequestVO;
import com.calvatro.basics.activityapply.model.vo.ActivityAttendMutextMpVO;
import com.calvatro.basics.activityapply.model.vo.ActivityAttendRecordMpVO;
import com.calvatro.basics.activityapply.model.vo.ActivityAttendRecordVO;
import com.calvatro.basics.activityapply.model.vo.CommissionRuleDetail;
import com.calvatro.basics.common.model.facade.agent.dict.CommissionRuleEnum;
import com.calvatro.basics.common.model.facade.agent.dto.DimensionLayerDTO;
import com.calvatro.basics.common.model.facade.agent.dto.DimensionRuleValueDTO;
import com.calvatro.basics.common.model.facade.agent.dto.DimensionWithReferObjDTO;
import com.calvatro.basics.promotion.business.read.manage.PromotionReadManage;
import com.calvatro.basics.promotion.model.dict.PromotionType;
import com.calvatro.basics.promotion.model.po.PromotionViewPO;
import com.calvatro.basics.promotion.model.vo.PagerRequestVO;
import com.calvatro.basics.promotion.model.vo.PagerResponseVO;
import com.calvatro.basics.utils.Collections3;
import com.calvatro.basics.utils.I18nUtils;
import com.calvatro.common.utils.log.LogUtils;
import com.calvatro.exception.factory.OdyExceptionFactory;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang3.StringUtils;
import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.slf4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping(value = "applyActivityRead")
public class ActivityApplyReadAction extends BaseAction {

    /**
     * Injected by the bean name activityApplyReadManage1, so a bean with that exact name must
     * exist; nearly every endpoint and the export go through it.
     */
    @Resource(name="activityApplyReadManage1")
    private ActivityApplyReadManage activityApplyReadManage;

    @Resource
    private PromotionReadManage promotionReadManage;

    @Resource
    private PromotionViewReadManage promotionViewReadManage;
    
    /**
     * Supplies configuration switches: SETTLEMENT_PRICE_CONFIG decides the export column set, and
     * isNeedSetParams decides the status labels.
     */
    @Autowired
    private OscPageInfoManage oscPageInfoManage;

    private static final Logger logger = LogUtils.getLogger(ActivityApplyReadAction.class);

    /**
     * @Description 分页查询报名活动列表
     * @param pagerRequestVO
     * @return
     */
    @PostMapping(value = "queryApplyActivityList")
    @ResponseBody
    public Object queryApplyActivityList(@RequestBody PagerRequestVO<ActivityApplyRequestVO> pagerRequestVO){

        PagerResponseVO<ActivityApplyVO> pagerResponseVO = activityApplyReadManage.queryApplyActivityList(pagerRequestVO);
        return successReturnObject(pagerResponseVO);
    }

    /**
     * @Description 分页查询报名活动列表（商家调用）
     * @param pagerRequestVO
     * @return
     */
    @Deprecated
    @PostMapping(value = "queryMerchantApplyActivityList")
    @ResponseBody
    public Object queryMerchantApplyActivityList(@RequestBody PagerRequestVO<ActivityApplyRequestVO> pagerRequestVO){

        // Forces promPlatform to 0 on the caller's filter before the platform query, so any value
        // the caller sent is overwritten; getObj() must be non-null here.
        pagerRequestVO.getObj().setPromPlatform(0);
        PagerResponseVO<ActivityApplyVO> pagerResponseVO = activityApplyReadManage.queryPlatformApplyActivityList(pagerRequestVO);
        return successReturnObject(pagerResponseVO);
    }
    
    /**
     * @Description 查询报名活动详情
     * @param id（报名活动ID）
     * @return
     */
    @PostMapping(value = "queryApplyActivityDetail")
    @ResponseBody
    public Object queryApplyActivityDetail(@RequestBody Long id){

        // The body is a bare JSON number, not an object, because it binds straight to Long.
        ActivityApplyRequestVO vo = activityApplyReadManage.queryApplyActivityDetail(id);
        return successReturnObject(vo);
    }

    /**
     * @Description 分页查询活动报名记录列表
     * @param pagerRequestVO
     * @return
     */
    @PostMapping(value = "queryAttendRecordList")
    @ResponseBody
    public Object queryAttendRecordList(@RequestBody PagerRequestVO<ActivityApplyRequestVO> pagerRequestVO){

        PagerResponseVO<ActivityAttendRecordVO> pagerResponseVO = activityApplyReadManage.queryAttendRecordList(pagerRequestVO);
        return successReturnObject(pagerResponseVO);
    }

    /**
     * @Description 查询活动报名记录详情
     * @param id（主键id）
     * @return
     */
    @PostMapping(value = "queryAttendRecordDetail")
    @ResponseBody
    public Object queryAttendRecordDetail(@RequestBody Long id){

        ActivityAttendRecordVO vo = activityApplyReadManage.queryAttendRecordDetail(id);
        return successReturnObject(vo);
    }

    /**
     * @Description 分页查询报名商品详情
     * @param pagerRequestVO
     * @return
     */
    @PostMapping(value = "queryAttendMpList")
    @ResponseBody
    public Object queryAttendMpList(@RequestBody PagerRequestVO<ActivityAttendMpRequestVO> pagerRequestVO){

        PagerResponseVO<ActivityAttendRecordMpVO> pagerResponseVO = activityApplyReadManage.queryAttendMpList(pagerRequestVO);
        return successReturnObject(pagerResponseVO);
    }

    /**
     * @Description 分页查询互斥信息记录列表
     * @param pagerRequestVO
     * @return
     */
    @PostMapping(value = "queryMutexList")
    @ResponseBody
    public Object queryMutexList(@RequestBody PagerRequestVO<ActivityAttendMpAuditRequestVO> pagerRequestVO){

        // Mutex rows are looked up per activity through queryMutexListByActivity, using the audit
        // request filter.
        PagerResponseVO<ActivityAttendMutextMpVO> pagerResponseVO = activityApplyReadManage.queryMutexListByActivity(pagerRequestVO);
        return successReturnObject(pagerResponseVO);
    }

    /**
     * 导出报名商品(按sku导出)
     * @param resp
     * @param exportVO
     * @return
     */
    @RequestMapping(value = "exportApplyMp" , method = {RequestMethod.POST , RequestMethod.GET})
    @ResponseBody
    public Object exportApplyMp(@RequestParam("params") String params, HttpServletResponse resp,ActivityApplyExportVO exportVO){
        // exportVO carries no @RequestBody, so Spring binds it from query or form parameters;
        // activityAttendId must arrive as such a parameter.
        if(exportVO==null || exportVO.getActivityAttendId() == null) {
        	return failReturnObject("报名ID异常");
        }
        // Limit -1 keeps trailing empty tokens, e.g. "12|0||34" gives ["12","0","","34"].
        String[] paramsArr = params.split("\\|",-1);
        if(paramsArr.length<=0) {
        	return failReturnObject("请选择需要导出的报名记录的商品");
        }
        List<Long> attendIds =  new ArrayList<>();
        for (String s : paramsArr) {
         	// Empty and non-positive tokens are dropped, so the example above yields [12, 34]; a
         	// non-numeric token makes Long.parseLong throw NumberFormatException.
         	if(StringUtils.isNotEmpty(s) && Long.parseLong(s)>0) {
         		attendIds.add(Long.parseLong(s));
         	}
		}
        if(Collections3.isEmpty(attendIds)) {
        	return failReturnObject("请选择需要导出的报名记录的商品");
        }
        // exportMps writes the workbook straight into resp; its business errors leave as
        // exceptions, not as a return value.
        exportMps(resp,attendIds,exportVO);
        return failReturnObject("导出报名商品列表失败");
    }

    /**
     * 导出报名商品(按活动全量导出)
     * @param resp
     * @param exportVO
     * @return
     */
    @RequestMapping(value = "exportAllApplyMp" , method = {RequestMethod.POST , RequestMethod.GET})
    @ResponseBody
    public Object exportApplyMpsByCondition(HttpServletResponse resp,ActivityApplyExportVO exportVO){
        if(exportVO==null || exportVO.getActivityAttendId() == null) {
        	return failReturnObject("请选择需要导出的报名ID");
        }
        List<Long> attendIds = null;
        // A single activityAttendRecordId narrows the export to that one record.
        if(exportVO.getActivityAttendRecordId()!=null){
        	attendIds = Arrays.asList(exportVO.getActivityAttendRecordId());
        }else {
        	// Without a record id, every attend record id of the activity is fetched, so the whole
        	// activity is exported.
        	attendIds = activityApplyReadManage.queryActivityRecordIdsByAcyivityId(exportVO.getActivityAttendId());       	
        }
        if(Collections3.isEmpty(attendIds))  {
        	return failReturnObject("请选择需要导出的报名记录的商品");
        }
        exportMps(resp,attendIds,exportVO);
        return failReturnObject("导出报名商品列表失败");
    }
    private void exportMps(HttpServletResponse resp,List<Long> attendIds,ActivityApplyExportVO exportVO) {
    	 // Loads the activity by activityAttendId; the export needs its refThemeId to reach the
    	 // promotion view and the commission rules.
    	 ActivityApplyVO activityVO = activityApplyReadManage.queryAttendDetail(exportVO.getActivityAttendId());
         if(activityVO == null) {
         	throw OdyExceptionFactory.businessException("050311");
         }
         // The activity stores only a theme id, and the promotion view gives the real promotion
         // type and front promotion type that drive all column choices below.
         PromotionViewPO viewPo = promotionViewReadManage.queryPromotionViewById(activityVO.getRefThemeId(),null);//根据提报主题id查询到真实活动id
         if(viewPo == null){
             logger.error("未查找到相关活动, themeId={}, promType={}", activityVO.getRefThemeId(), activityVO.getPromotionType());
             throw OdyExceptionFactory.businessException("050312");
         }
         Integer promType = viewPo.getPromType();//主活动类型
         Integer frontPromotionType = viewPo.getFrontPromotionType();
         Integer status = exportVO.getStatus();
         // Collapses promType into a reference type: 1 or 7 give 1, 2000 gives 2, 3001 gives 3,
         // anything else 0; for example promType 7 gives refType 1.
         Integer refType = promType==1?1:(promType==7?1:(promType==2000?2:(promType==3001?3:0)));
         // Maps the front promotion type to a content method: 1→1, 7→2, 8→3, 1012→9, others 0; for
         // example front type 8 gives 3.
         Integer contentType = frontPromotionType==1?1:(frontPromotionType==7?2:(frontPromotionType==8?3: (frontPromotionType==1012 ? 9 : 0)));
         exportVO.setRefType(refType);
         exportVO.setPromotionType(promType);
         exportVO.setPromotionMethod(contentType);
         // The three setters above must run first, because this query reads refType, promotionType
         // and promotionMethod from exportVO.
         List<ActivityAttendRecordMpVO> recordList = activityApplyReadManage.queryActivityRecordMpList(attendIds,exportVO);
         // The name is the localized prefix, a millisecond timestamp and a random number from 0 to
         // 99, ending in .xls, which makes clashes between concurrent exports unlikely.
         StringBuilder fileName = new StringBuilder(I18nUtils.getI18n("报名商品"));
         fileName.append(DateUtil.parseDateToString(new Date(), "yyyyMMddHHmmssSSS"));
         fileName.append(new Random().nextInt(100));
         fileName.append(".xls");
         resp.setContentType("application/vnd.ms-excel");
         // The name is URL-encoded as UTF-8 so non-ASCII characters survive in the
         // content-disposition header.
         resp.setHeader("content-disposition",
                 "attachment" + ";filename=" + java.net.URLEncoder.encode(fileName.toString(), java.nio.charset.StandardCharsets.UTF_8));
         HSSFWorkbook workbook = new HSSFWorkbook();
         HSSFSheet sheet = workbook.createSheet(I18nUtils.getI18n("报名商品列表"));
         
         /**
          * 分销开关配置
          */
         boolean settlementPriceFlg = oscPageInfoManage.isValidConfig("SETTLEMENT_PRICE_CONFIG");//true 开启分销
         //标题
         String [] preTitle = new String[] {I18nUtils.getI18n("商品ID"),I18nUtils.getI18n("商品编码"),I18nUtils.getI18n("商品名称"),I18nUtils.getI18n("品牌"),I18nUtils.getI18n("市场价"),I18nUtils.getI18n("零售价"),I18nUtils.getI18n("原结算价"),I18nUtils.getI18n("活动结算价"),I18nUtils.getI18n("库存量")};
         // With distribution off, the leading block shrinks from nine price and stock columns to
         // six: id, code, name, barcode, unit and a single price.
         if(!settlementPriceFlg) {
        	 preTitle = new String[] {I18nUtils.getI18n("商品ID"),I18nUtils.getI18n("商品编码"),I18nUtils.getI18n("商品名称"),I18nUtils.getI18n("条码"),I18nUtils.getI18n("计量单位"),I18nUtils.getI18n("原价")};
         }

         // Stays empty for promotion types not matched below, so those exports have no
         // promotion-specific columns.
         String[]  middleTittle = new String[]{};

       // For flattened single-product promotions the columns depend on the front type: 1 has a
       // special price, 7 a discount plus computed price, 8 a reduction plus computed price; other
       // front types keep the empty default.
       if(promType == PromotionType.SINGLE.getType()){//判断是否是拍平单品活动
    	   
    	   if(frontPromotionType == 1){//单品活动
     		  middleTittle = new String[]{I18nUtils.getI18n("促销特价"), I18nUtils.getI18n("个人单渠道限购"),I18nUtils.getI18n("商家单渠道限购")};

     	   }
    	   if(frontPromotionType == 7){//限时折扣
     		  middleTittle = new String[]{I18nUtils.getI18n("促销折扣"),I18nUtils.getI18n("促销价"), I18nUtils.getI18n("个人单渠道限购"),I18nUtils.getI18n("商家单渠道限购")};

     	   }
    	   if(frontPromotionType == 8){//限时直降
     		  middleTittle = new String[]{I18nUtils.getI18n("促销直降"),I18nUtils.getI18n("促销价"),I18nUtils.getI18n("个人单渠道限购"),I18nUtils.getI18n("商家单渠道限购")};

     	   }
         }else if(promType == PromotionType.SECKILL.getType()){//秒杀活动
        	 middleTittle = new String[]{I18nUtils.getI18n("促销特价"), I18nUtils.getI18n("个人单渠道限购"),I18nUtils.getI18n("商家单渠道限购")};
         }else if(promType == PromotionType.PATCH_GROUPON.getType()){//多人拼团
        	 middleTittle = new String[]{I18nUtils.getI18n("拼团价"),I18nUtils.getI18n("商家单渠道限购")};
         }else if(promType == PromotionType.CUT_PRICE.getType()){//砍价
        	 middleTittle = new String[]{I18nUtils.getI18n("砍价起始价"),I18nUtils.getI18n("砍价截止价"),I18nUtils.getI18n("商家单渠道限购"),I18nUtils.getI18n("个人单渠道限购")};
         }else if(promType == PromotionType.PRE_SALE.getType()){//预售
        	 middleTittle = new String[]{I18nUtils.getI18n("已预订数量"),I18nUtils.getI18n("预售价"), I18nUtils.getI18n("定金金额"),I18nUtils.getI18n("定金抵扣金额"),I18nUtils.getI18n("个人单渠道限购")};
         }
         
         String [] layerTitle = new String[]{};//阶梯配置标题
         Map<String, DimensionWithReferObjDTO> dimensionMap = new HashMap<>();//分佣规则map
         // Commission layer columns are added only when distribution is on and the requested
         // status equals 2; otherwise layerTitle stays empty and dimensionMap is never read.
         if(settlementPriceFlg && status!=null && status == 2) {//分销开启且审核状态为2
        	 //查找该活动提报的分销规则
        	 DimensionLayerDTO dimensionLayer = activityApplyReadManage.queryCommissionRuleList(recordList,activityVO.getRefThemeId(),frontPromotionType);
        	 if(dimensionLayer!=null && dimensionLayer.getLayer()!=null && dimensionLayer.getLayer()>0) {
        		 List<DimensionWithReferObjDTO> ruleList = dimensionLayer.getDimensionRules();
        		 if(ruleList==null || ruleList.isEmpty()) {
        			 logger.warn("分佣信息异常, dimensionLayer={}", JSON.toJSONString(dimensionLayer));
        		 }else {
        			 // Indexes the rules by their referId; rows later look them up with a key
        			 // built from front type, theme id and product id.
        			 dimensionMap  = Collections3.extractToMap(ruleList, "referId");
        			 // One header per layer, numbered from 1; for example layer 3 gives three
        			 // commission headers for levels 1, 2 and 3.
        			 layerTitle = new String[dimensionLayer.getLayer()];
        			 for (int i=0; i<dimensionLayer.getLayer(); i++) {
        				 layerTitle[i] = I18nUtils.getI18n("分佣")+"("+I18nUtils.getI18n("第")+(i+1)+I18nUtils.getI18n("层级")+")";
        			 }
        		 }
        	 }
         }

         String [] appendTitle = new String[] {I18nUtils.getI18n("状态"),I18nUtils.getI18n("联系方式"),I18nUtils.getI18n("报名时间"),I18nUtils.getI18n("报名活动名称"),I18nUtils.getI18n("报名活动ID")};
         // Header layout is lead + promotion-specific + trailing columns; for example distribution
         // on with a seckill promotion gives 9 + 3 + 5 = 17 titles, with any layer columns
         // appended after them.
         int t = preTitle.length + middleTittle.length + appendTitle.length;
         String [] title = new String[t];
         for(int i=0;i<title.length;i++) {
        	 if(i<preTitle.length) {
        		 title[i] = preTitle[i];
        	 }else if(i<(preTitle.length+middleTittle.length)) {
        		 title[i] = middleTittle[i-preTitle.length];
        	 }else {
        		 title[i] = appendTitle[i-middleTittle.length-preTitle.length];
        	 }
         }

         // The header row holds the combined titles first and the layer titles after them,
         // matching the order the data loop writes.
         HSSFRow r = sheet.createRow(0);
         HSSFCell cell = null;
         for(int j=0;j<(title.length+layerTitle.length);j++){
             cell = r.createCell(j);
             if(j<title.length) {
            	 cell.setCellValue(title[j]);
             }else {
            	 cell.setCellValue(layerTitle[j-title.length]); 
             }
         }
         
         // With no records, a header-only workbook is still written and downloaded.
         if(Collections3.isEmpty(recordList)){
             WorkbookUtil.writeFile(workbook, resp);
             return;
         }
         int rowNo = 1;
         HSSFRow row = null;
         for(ActivityAttendRecordMpVO record : recordList){
             row = sheet.createRow(rowNo++);
             // Indexes 0 to 8 match the nine lead titles and 9 to 13 the five trailing titles; the
             // data loop reads trailing cells at j minus the promotion-specific column count.
             String [] values = new String[]{
                     transforNullValue(record.getMpId()),
                     transforNullValue(record.getCode()),
                     transforNullValue(record.getName()),
                     transforNullValue(record.getBrand()),
                     transforNullValue(record.getSalePrice()),
                     transforNullValue(record.getMerchantProductPrice()),
                     transforNullValue(record.getOriginalSettlePrice()), //原结算价
                     transforNullValue(record.getSettlementPrice()), //活动结算价
                     transforNullValue(record.getStock()),
                     transforNullValue(getStatusValue(record.getStatus())),
                     transforNullValue(record.getMobile()),
                     transforNullValue(DateUtil.parseDateToString(record.getAttendTime(), "yyyy-MM-dd HH:mm:ss")),
                     transforNullValue(record.getActivityTitle()),
                     transforNullValue(record.getActivityAttendId()),
                     ""};
             
             // Without distribution the same layout applies with six lead values (0 to 5) followed
             // by the five trailing values (6 to 10).
             if(!settlementPriceFlg) {
            	 String [] valueArry = new String[]{
                         transforNullValue(record.getMpId()),
                         transforNullValue(record.getCode()),
                         transforNullValue(record.getName()),
                         transforNullValue(record.getBarCode()),
                         transforNullValue(record.getMainUnitName()),
                         transforNullValue(record.getMerchantProductPrice()),
                         transforNullValue(getStatusValue(record.getStatus())),
                         transforNullValue(record.getMobile()),
                         transforNullValue(DateUtil.parseDateToString(record.getAttendTime(), "yyyy-MM-dd HH:mm:ss")),
                         transforNullValue(record.getActivityTitle()),
                         transforNullValue(record.getActivityAttendId()),
                         ""};
            	 values = valueArry;
             }
             List<String> middleValues = null; 
             //单品营销限购处理
             Integer stockLimit = record.getStockLimit();
             // A missing limit falls back to the stock quantity, and 0 means unlimited and becomes
             // an empty cell; only the bargain branch below reads this adjusted value, while the
             // others print record.getStockLimit() as stored.
             if(stockLimit == null){//用库存量当作限购数量
            	 stockLimit = record.getStock();
             }else if(stockLimit==0) {//限购为0，不限购
            	 stockLimit= null;
             }
             if(promType == PromotionType.SINGLE.getType()){
            	 if(frontPromotionType ==1){
            		 middleValues = Arrays.asList(
            				 transforNullValue(record.getContentValue()),
            				 transforNullValue(record.getIndividualLimit()),
            		 		 transforNullValue(record.getStockLimit()));
            	 }else{
            		 // Stays null, and so prints as an empty cell, when either the price or the
            		 // content value is missing.
            		 BigDecimal promPrice = null;
            		 if(record.getMerchantProductPrice()!=null && record.getContentValue()!=null) {
            			 if(frontPromotionType == 7){
            				 // contentValue is read as a discount out of ten: price 100 with
            				 // contentValue 8 gives 100 × 8 / 10 = 80; any other front type
            				 // subtracts instead, so 100 minus 15 gives 85.
            				 promPrice = record.getMerchantProductPrice().multiply(record.getContentValue()).divide(BigDecimal.TEN);
            		 	 }else {
            		 		 promPrice = record.getMerchantProductPrice().subtract(record.getContentValue());
            		 	 }
            		 }
            		 middleValues = Arrays.asList(
            				 transforNullValue(record.getContentValue()),
            				 transforNullValue(promPrice),
            				 transforNullValue(record.getIndividualLimit()),
            		 		 transforNullValue(record.getStockLimit()));
            	 }
             }else if(promType == PromotionType.SECKILL.getType()){//秒杀活动
            	 middleValues =  Arrays.asList(
            			 transforNullValue(record.getContentValue()),
        				 transforNullValue(record.getIndividualLimit()),
        		 		 transforNullValue(record.getStockLimit()));
             }else if(promType == PromotionType.PATCH_GROUPON.getType()){
            	 middleValues =  Arrays.asList(
            			 transforNullValue(record.getContentValue()),
        				 transforNullValue(record.getStockLimit()));
             }else if(promType == PromotionType.CUT_PRICE.getType()){//砍价
            	 middleValues = Arrays.asList(
            			 transforNullValue(record.getStartPrice()),
         				 transforNullValue(record.getEndPrice()),
         				 transforNullValue(stockLimit),
         		 		 transforNullValue(record.getIndividualLimit()));
             }else if(promType == PromotionType.PRE_SALE.getType()){//预售
            	 middleValues = Arrays.asList(
            			 transforNullValue(record.getBookNum()),
         				 transforNullValue(record.getPresellTotalPrice()),
         				 transforNullValue(record.getPresellDownPrice()),
         				 transforNullValue(record.getPresellOffsetPrice()),
         		 		 transforNullValue(record.getIndividualLimit()));
             }
             // Walks every header column once per record, choosing the source by the column's
             // range: lead values, promotion values, trailing values, then commission layers.
             for(int j=0;j<title.length+layerTitle.length;j++){
            	 List<DimensionRuleValueDTO> ruleValues = null;
            	 Integer commissionRule = null;
            	 if(j<preTitle.length) {
            		 cell = row.createCell(j);
            		 cell.setCellValue(transforNullValue(values[j]));
            	 }else if(j<(preTitle.length + middleTittle.length)) {
            		 cell = row.createCell(j);
            		 // Prints an empty cell when no promotion values exist or there are fewer
            		 // values than promotion headers.
            		 String cellValue = middleValues!=null && middleValues.size()>(j-preTitle.length) ? transforNullValue(middleValues.get(j-preTitle.length)) : "";
            		 cell.setCellValue(cellValue);
            	 }else if(j<title.length) {
            		 cell = row.createCell(j);
            		 // Skips over the promotion block; for example with 9 lead and 3 promotion
            		 // columns, column 12 reads values[9], the status.
            		 cell.setCellValue(transforNullValue(values[j-middleTittle.length]));
            	 }else {
            		 // For example front type 7, theme 500 and product 123 look up "7;500;123"; a
            		 // product with no matching rule gets empty layer cells.
            		 DimensionWithReferObjDTO dimension = dimensionMap.get(frontPromotionType+";"+activityVO.getRefThemeId()+";"+record.getMpId());
            		 if(dimension!=null) {
         				ruleValues = dimension.getRuleValues();
         				commissionRule = dimension.getCommissionRule()!=null ? Integer.valueOf(dimension.getCommissionRule().getCode()) : null;
         			 }
            		 cell = row.createCell(j);
            		 // Layer column k (from 0) shows the k-th rule value, or an empty cell when
            		 // the product has fewer values than layers.
            		 DimensionRuleValueDTO ruleValue = ruleValues!=null && ruleValues.size()>(j-title.length) ? ruleValues.get(j-title.length) : null;
            		 String cellValue = transforNullValue(ruleValue==null ? null : ruleValue.getRuleValue());
            		 if(commissionRule!=null) {
            			 // Fixed-amount rules get the localized currency suffix and ratio rules a
            			 // percent sign, so a ratio value 5 shows as "5%".
            			 if(CommissionRuleEnum.Money.getCode() == commissionRule) {//固定金额
            				 cellValue = cellValue + I18nUtils.getI18n("元");
            			 }
            			 if(CommissionRuleEnum.Scale.getCode() ==commissionRule) {//比例
            				 cellValue = cellValue + "%";
            			 }
            		 }
            		 cell.setCellValue(cellValue);
            	 }
             }
         }

         // Sends the finished workbook through WorkbookUtil into the already prepared response.
         WorkbookUtil.writeFile(workbook, resp);
    }
    //处理空值
    private String transforNullValue(Object obj){
    	// Turns null into an empty cell text and anything else into its String.valueOf form, so
    	// already formatted strings pass through unchanged.
    	if(obj==null) {
    		return "";
    	}
    	return String.valueOf(obj);
    }
    //获取状态文本
    private String getStatusValue(Integer status){
    	// When the isNeedSetParams setting is "0", statuses 1, 0, 2 and 4 use one set of labels,
    	// and any other setting uses the business and platform audit labels.
    	String value = oscPageInfoManage.getValue("isNeedSetParams");
        String statusStr="";
    	 // Statuses -1 and 3 have fixed labels, and any status not listed falls through with an
    	 // empty string.
    	 switch (status) {
         case -1:
        	 statusStr="待提交";
         	break; 
         case 1:
        	if("0".equals(value)) {
        		statusStr="promotion.to_set_up_promotional_parameters";
        	}else {
        		statusStr="promotion.to_be_audited_by_business";
        	}
         	break;
         case 0:
        	 if("0".equals(value)) {
        		 statusStr="促销参数审核不通过";
         	}else {
         		statusStr="promotion.business_audit_failed_to_pass";
            	}
         	break;           
         case 2:
        	 if("0".equals(value)) {
        		 statusStr="promotion.financial_audit";
        	}else {
        		 statusStr="promotion.pending_platform_audit";
        	 }          	
         	break;
         case 4:
        	 if("0".equals(value)) {
        		 statusStr="财务审核不通过";
        	}else {
        		 statusStr="promotion.platform_audit_failed_to_pass";
        	 }          	
         	break;
         case 3:
        	 statusStr="promotion.have_entered_the_promotion";
         	break;
          default:
         	break;
         }
    	// Both the plain-text labels and the promotion.* keys go through the same translation
    	// lookup.
    	return I18nUtils.getI18n(statusStr);
    }

    /**
     * 查询分佣标准信息
     * @param rule
     * @return
     */
    @PostMapping(value = "queryCommissionRule")
    @ResponseBody
    public Object queryCommissionRule(@RequestBody CommissionRuleDetail rule){

    	// The rule detail is passed through unchanged, and the manage layer's result is returned
    	// as is.
    	CommissionRuleDetail layer = activityApplyReadManage.queryCommissionRule(rule);
        return successReturnObject(layer);
    }


    /**
     * 查询报名活动列表
     * @param apply
     * @return
     */
    @PostMapping(value = "queryActivityAttendList")
    @ResponseBody
    public Object queryActivityAttendList(@RequestBody ActivityApplyRequestVO apply){
        // Looks up attends for the single theme id and returns only the first one's id, or 0 when
        // there are none.
        List<ActivityAttendPO> pos = activityApplyReadManage.queryActivityAttendList(Arrays.asList(apply.getRefThemeId()), apply.getRefType());
        if (Collections3.isNotEmpty(pos)) {
            return successReturnObject(pos.get(0).getId());
        }

        return successReturnObject(0);
    }

}
