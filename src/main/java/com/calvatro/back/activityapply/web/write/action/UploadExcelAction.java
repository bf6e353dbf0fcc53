package com.calvatro.back.activityapply.web.write.action;

import cn.hutool.core.util.NumberUtil;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SimplePropertyPreFilter;
import com.google.common.base.Objects;
import com.google.common.collect.Lists;
import com.calvatro.architecture.caddy.SystemContext;
import com.calvatro.basics.PageResultVO;
import com.calvatro.back.activityapply.business.read.manage.ActivityApplyReadManage;
import com.calvatro.back.activityapply.business.write.manage.ActivityApplyWriteManage;
import com.calvatro.back.common.business.read.manage.FunctionFilter;
import com.calvatro.back.common.model.constant.BackCommonConstant;
import com.calvatro.back.common.model.vo.UploadResponse;
import com.calvatro.back.common.web.BaseAction;
import com.calvatro.back.common.web.utils.ExcelReader;
import com.calvatro.back.cut.business.write.manage.CutPriceMpWriteManage;
import com.calvatro.back.mkt.selection.business.read.manage.MktUseRuleReadManage;
import com.calvatro.back.mkt.selection.business.write.manage.MktUseRuleWriteManage;
import com.calvatro.back.osc.OscPageInfoManage;
import com.calvatro.back.promotion.business.read.manage.promotion.PromotionMerchantReadManage;
import com.calvatro.back.promotion.business.read.manage.promotion.PromotionViewReadManage;
import com.calvatro.back.promotion.business.read.manage.promotion.activity.PromotionActivityReadManage;
import com.calvatro.back.promotion.business.utils.ParamInBatchUtils;
import com.calvatro.back.promotion.business.write.manage.promotion.activity.PromotionActivityWriteManage;
import com.calvatro.back.promotion.model.constant.BackPromotionConstant;
import com.calvatro.back.remote.product.MerchantProductRemoteService;
import com.calvatro.back.remote.product.StoreProductRemoteService;
import com.calvatro.back.remote.prom.PromotionOmnichannelRemoteService;
import com.calvatro.back.selection.business.read.manage.selection.SelectionReadManage;
import com.calvatro.back.selection.business.write.manage.selection.SelectionWriteManage;
import com.calvatro.back.utils.WorkbookUtil;
import com.calvatro.back.utils.thread.ThreadPoolManageUtils;
import com.calvatro.basics.activityapply.model.po.ActivityAttendRecordMpPO;
import com.calvatro.basics.activityapply.model.vo.ActivityApplyExportVO;
import com.calvatro.basics.activityapply.model.vo.ActivityApplyImportVO;
import com.calvatro.basics.activityapply.model.vo.ActivityApplyVO;
import com.calvatro.basics.activityapply.model.vo.ImportAppendMpVO;
import com.calvatro.basics.coupon.business.write.manage.CouponDoctorWriteManage;
import com.calvatro.basics.coupon.model.po.CouponThemePO;
import com.calvatro.basics.cut.business.read.manage.CutPriceMpReadManage;
import com.calvatro.basics.cut.model.po.CutPriceMpPO;
import com.calvatro.basics.cut.model.po.CutPriceMpPOExample;
import com.calvatro.basics.cut.model.vo.CutPriceMpInputVO;
import com.calvatro.basics.cut.model.vo.CutPriceMpQueryVO;
import com.calvatro.basics.cut.model.vo.CutPriceProductReq;
import com.calvatro.basics.dao.coupon.CouponThemeDAO;
import com.calvatro.basics.dao.cutprice.CutPriceMpDAO;
import com.calvatro.basics.dao.mkt.MktThemeConfigDAO;
import com.calvatro.basics.mkt.model.po.MktThemeConfigPO;
import com.calvatro.basics.mkt.model.po.MktThemeConfigPOExample;
import com.calvatro.basics.mkt.model.vo.MktMerchantRequestVO;
import com.calvatro.basics.mkt.model.vo.MktSelectionAddVO;
import com.calvatro.basics.mkt.model.vo.MktSelectionRequestVO;
import com.calvatro.basics.mkt.model.vo.MktSelectionResponseVO;
import com.calvatro.basics.promotion.business.read.manage.PromotionReadManage;
import com.calvatro.basics.promotion.business.utils.PageCallBack;
import com.calvatro.basics.promotion.model.dict.PromotionDict;
import com.calvatro.basics.promotion.model.dict.PromotionType;
import com.calvatro.basics.promotion.model.po.PromotionMerchantPO;
import com.calvatro.basics.promotion.model.po.PromotionPO;
import com.calvatro.basics.promotion.model.po.PromotionViewPO;
import com.calvatro.basics.promotion.model.vo.ActivityScheduleMpQueryVO;
import com.calvatro.basics.promotion.model.vo.ActivityScheduleMpSaveVO;
import com.calvatro.basics.promotion.model.vo.ActivityScheduleMpVO;
import com.calvatro.basics.promotion.model.vo.CommissonRuleVO;
import com.calvatro.basics.promotion.model.vo.PagerRequestVO;
import com.calvatro.basics.promotion.model.vo.PagerResponseVO;
import com.calvatro.basics.promotion.model.vo.PromotionMerchantRequestVO;
import com.calvatro.basics.promotion.model.vo.SearchProductVO;
import com.calvatro.basics.promotion.model.vo.SelectionProductRequestVO;
import com.calvatro.basics.selection.model.vo.MerchantVO;
import com.calvatro.basics.utils.Collections3;
import com.calvatro.basics.utils.I18nUtils;
import com.calvatro.basics.utils.InputDTOBuilder;
import com.calvatro.common.DateUtil;
import com.calvatro.common.utils.log.LogUtils;
import com.calvatro.exception.factory.OdyExceptionFactory;
import com.calvatro.exception.model.OdyBusinessException;
import com.calvatro.global.utils.upload.GlobalUploadUtils;
import com.calvatro.global.utils.upload.KsyunUploadConfig;
import com.calvatro.global.utils.upload.UploadConfig;
import com.calvatro.global.utils.upload.UploadReturnDTO;
import com.calvatro.page.PageResult;
import com.calvatro.project.model.vo.ObjectResult;
import com.calvatro.soa.InputDTO;
import com.calvatro.user.client.api.UserContainer;
import com.calvatro.user.client.model.dto.UserInfo;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletResponse;

import ody.soa.SoaSdk;
import ody.soa.merchant.request.QureyStoresByStoreCodeRequest;
import ody.soa.merchant.request.StoreQueryStoreInfoByStoreIdsRequest;
import ody.soa.merchant.response.QueryStoresByStoreCodeResponse;
import ody.soa.merchant.response.StoreQueryStoreInfoByStoreIdsResponse;
import ody.soa.product.backend.request.StoreProductQueryRequest;
import ody.soa.product.backend.response.StoreProductResponse;

import org.apache.commons.fileupload.disk.DiskFileItem;
import org.apache.commons.lang3.StringUtils;
import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.util.Assert;
import org.springframework.util.CollectionUtils;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.multipart.MultipartFile;
import org.springframework.web.multipart.commons.CommonsMultipartFile;

@Controller
@RequestMapping("applyActivityUpload")
public class UploadExcelAction extends BaseAction {
    private static final Logger logger = LoggerFactory.getLogger(UploadExcelAction.class);
    @Resource(name = "activityApplyReadManage1")
    private ActivityApplyReadManage activityApplyReadManage;
    @Resource
    private ActivityApplyWriteManage activityApplyWriteManage;
    @Resource
    private PromotionReadManage promotionReadManage;
    @Resource
    private PromotionViewReadManage promotionViewReadManage;
    @Resource
    private CutPriceMpReadManage cutPriceMpReadManage;
    @Resource(name = "promotionActivityReadManage")
    private PromotionActivityReadManage promotionActivityReadManage;
    @Resource(name = "promotionActivityWriteManage")
    private PromotionActivityWriteManage promotionActivityWriteManage;
    @Autowired
    private CutPriceMpWriteManage cutPriceMpWriteManage;
    @Autowired
    private OscPageInfoManage oscPageInfoManage;

    @Resource(name = "promotionMerchantReadManage")
    private PromotionMerchantReadManage promotionMerchantReadManage;
    @Autowired
    private KsyunUploadConfig promotionKsyunUploadConfig;
    @Resource(name = "functionFilter")
    private FunctionFilter functionFilter;
    @Resource
    private MktThemeConfigDAO mktThemeConfigDAO;

    @Autowired
    private SelectionReadManage selectionReadManage;

    @Autowired
    private MktUseRuleWriteManage mktUseRuleWriteManage;

    @Autowired
    private MktUseRuleReadManage mktUseRuleReadManage;

    @Autowired
    private SelectionWriteManage selectionWriteManage;

    @Autowired
    private PromotionOmnichannelRemoteService promotionOmnichannelRemoteService;

    @Resource
    private CutPriceMpDAO cutPriceMpDAO;

    @Autowired
    private CouponDoctorWriteManage couponDoctorWriteManage;

    @Autowired
    private CouponThemeDAO couponThemeDaoRead;

    @Resource
    private StoreProductRemoteService storeProductRemoteService;

    @Resource
    private MerchantProductRemoteService merchantProductRemoteService;

    /**
     * Shared by every request to this controller. It runs 5 core threads, grows to 10, and holds a
     * bounded queue of 100. With CallerRunsPolicy a full pool never rejects a task: the submitting
     * request thread runs the row itself, so a large sheet slows down rather than losing rows.
     */
    private ThreadPoolExecutor threadPoolExecutor = new ThreadPoolExecutor(5,10,2, TimeUnit.SECONDS,new LinkedBlockingDeque<Runnable>(100),Executors.defaultThreadFactory(),new ThreadPoolExecutor.CallerRunsPolicy());


    /**
     * 导出商品信息模板
     *
     * @param importVO
     * @param resp
     * @return
     * @throws Exception
     */
    @RequestMapping(value = "exportMPTemplate",method = {RequestMethod.POST,RequestMethod.GET})
    @ResponseBody
    public Object exportMpTemplate(ImportAppendMpVO importVO, HttpServletResponse resp,Integer productOrGoods) throws Exception {
        Assert.notNull(importVO, I18nUtils.getI18n("入参不能为空"));
        Assert.notNull(importVO.getActivityId(), I18nUtils.getI18n("活动ID不能为空"));
        PromotionViewPO viewPo = promotionViewReadManage.queryPromotionViewById(importVO.getActivityId(), importVO.getPromType());
        Assert.notNull(viewPo, I18nUtils.getI18n("未查找到相关活动"));
        //活动类型
        Integer promType = viewPo.getPromType();
        Integer frontPromotionType = viewPo.getFrontPromotionType();
        Assert.notNull(promType, I18nUtils.getI18n("促销活动类型异常"));
        Assert.notNull(frontPromotionType, I18nUtils.getI18n("促销活动子类型异常"));
        String realPath=null;
        if(productOrGoods!=null&&productOrGoods.equals(BackCommonConstant.OMNICHANNEL_FITNESS_SERVICE)){//医生健身
            realPath = "医生导入模板-"+ DateUtil.getFormatDate("yyyyMMddHHmmss")+".xls";
        }else if(productOrGoods!=null&&productOrGoods.equals(BackCommonConstant.OMNICHANNEL_DISEASE_CENTER)){//疾病中心
            realPath="疾病中心导入模板-"+ DateUtil.getFormatDate("yyyyMMddHHmmss")+".xls";
        }else {
            realPath = "商品导入模板-"+ DateUtil.getFormatDate("yyyyMMddHHmmss")+".xls";
        }
        // The file name is URL-encoded so its Chinese characters survive in the
        // Content-Disposition header.
        String finalPath = URLEncoder.encode(realPath, "utf8");
        resp.setContentType("application/vnd.ms-excel");
        resp.setHeader("content-disposition", "attachment;filename=" + finalPath);
        // The workbook is streamed straight into the response body. The returned object is used
        // only if the caller still renders it.
        HSSFWorkbook wb = buildExeclByType(promType,frontPromotionType,productOrGoods);
        WorkbookUtil.writeFile(wb, resp);
        return failReturnObject("系统异常");
    }



    /**
     * 导出赠品信息模板
     *
     * @param resp
     * @return
     */
    @RequestMapping(value = "exportGiftMPTemplate",method = {RequestMethod.POST,RequestMethod.GET})
    @ResponseBody
    public Object exportGiftMPTemplate(HttpServletResponse resp) {
        String realPath = "template-"+ DateUtil.getFormatDate("yyyyMMddHHmmss")+".xls";
        resp.setContentType("application/vnd.ms-excel");
        resp.setHeader("content-disposition", "attachment;filename=" + realPath);
        HSSFWorkbook wb = new HSSFWorkbook();
        HSSFSheet sheet = wb.createSheet(I18nUtils.getI18n("第1页"));
        HSSFRow titleRow = sheet.createRow(0);
        // Column order here is the layout expected for gift imports. Columns marked with * are
        // required.
        List<String> title = Lists.newArrayList("标品ID*","店铺编码*","商品名称","单次赠送数量*","单商家赠品总限量*","单店铺赠品总限量*","单用户赠品总限量*");
        for (int j = 0; j < title.size(); j++) {
            HSSFCell cell = titleRow.createCell(j);
            cell.setCellValue(title.get(j));
        }
        WorkbookUtil.writeFile(wb, resp);
        return failReturnObject("系统异常");
    }


    /**
     * Builds a sheet whose header row is the identity columns for productOrGoods, followed by the
     * value columns for the promotion type. When nothing matches, a column group is simply empty.
     * Import code reads columns by index, so any change to order here must be mirrored there.
     */
    public HSSFWorkbook buildExeclByType(Integer promType, Integer frontPromotionType,Integer productOrGoods) {
        String[] preTitle = new String[]{};
        if(productOrGoods!=null&&productOrGoods.equals(BackCommonConstant.OMNICHANNEL_GOODS)){
            // Benefit-coupon goods templates put the store code last, in column 4. Other goods
            // templates put it in column 1.
            if(promType.intValue()==PromotionType.BENEFIT_COUPON.getType()) {
                preTitle = new String[]{I18nUtils.getI18n("商品编码") + "*",
                        I18nUtils.getI18n("商品名称"),
                        I18nUtils.getI18n("商品条码"),
                        I18nUtils.getI18n("计量单位"),
                        I18nUtils.getI18n("店铺编码") + "*"};
            } else {
                preTitle = new String[]{I18nUtils.getI18n("标品ID") + "*",
                        I18nUtils.getI18n("店铺编码") + "*",
                        I18nUtils.getI18n("商品名称"),
                        I18nUtils.getI18n("商品条码"),
                        I18nUtils.getI18n("计量单位")
                };
            }
        } else if(productOrGoods!=null&&productOrGoods.equals(BackCommonConstant.OMNICHANNEL_PRODUCT)){
            preTitle = new String[]{I18nUtils.getI18n("产品编码") + "*",
                    I18nUtils.getI18n("产品名称"),
                    I18nUtils.getI18n("产品条码"),
                    I18nUtils.getI18n("计量单位"),
                    I18nUtils.getI18n("商家编码") + "*"};
        } else if(productOrGoods!=null&&productOrGoods.equals(BackCommonConstant.OMNICHANNEL_FITNESS_SERVICE)){
            preTitle=new String[]{I18nUtils.getI18n("医生编码") + "*",
                    I18nUtils.getI18n("医生名称")
             };
        } else if (productOrGoods!=null&&productOrGoods.equals(BackCommonConstant.OMNICHANNEL_DISEASE_CENTER)){
           preTitle=new String[]{I18nUtils.getI18n("团队疾病中心id") + "*",
                   I18nUtils.getI18n("团队疾病服务")
            };
        }
        String[] middleTittle = new String[]{};
        if (promType.intValue() == PromotionType.SINGLE.getType()) {
            // The single-promotion subtypes 1, 7 and 8 differ only in their first value column.
            if(frontPromotionType.intValue() == 1) {
                middleTittle = new String[]{I18nUtils.getI18n("特价") + "*",
                        I18nUtils.getI18n("商家单渠道限购"),
                        I18nUtils.getI18n("门店单渠道限购"),
                        I18nUtils.getI18n("个人单渠道限购"),
                        I18nUtils.getI18n("订单限购")
                };
            }
            if(frontPromotionType.intValue() == 7) {
                middleTittle = new String[]{I18nUtils.getI18n("折扣")+"("+I18nUtils.getI18n("X折")+")"+"*",
                        I18nUtils.getI18n("商家单渠道限购"),
                        I18nUtils.getI18n("门店单渠道限购"),
                        I18nUtils.getI18n("个人单渠道限购"),
                        I18nUtils.getI18n("订单限购")
                };
            }
            if(frontPromotionType.intValue() == 8) {
                middleTittle = new String[]{I18nUtils.getI18n("直降") + "*",
                        I18nUtils.getI18n("商家单渠道限购"),
                        I18nUtils.getI18n("门店单渠道限购"),
                        I18nUtils.getI18n("个人单渠道限购"),
                        I18nUtils.getI18n("订单限购")};
            }
        } else if(promType.intValue() == PromotionType.GIFT.getType() && frontPromotionType.intValue() == 1007){
            //满赠一口价赠品活动模板
        }else if (promType.intValue() == PromotionType.SECKILL.getType()||promType.intValue()==PromotionType.PANIC_BUY.getType()) {
            middleTittle = new String[]{
                    I18nUtils.getI18n("秒杀价"),
                    I18nUtils.getI18n("商家单渠道限购"),
                    I18nUtils.getI18n("门店单渠道限购"),
                    I18nUtils.getI18n("个人单渠道限购"),
                    I18nUtils.getI18n("订单限购"),
                    I18nUtils.getI18n("顺序")
            };

        } else if (promType.intValue() == PromotionType.FLASH_PURCHASE.getType()) {
            middleTittle = new String[]{
                    I18nUtils.getI18n("闪购价"),
                    I18nUtils.getI18n("商家单渠道限购"),
                    I18nUtils.getI18n("门店单渠道限购"),
                    I18nUtils.getI18n("个人单渠道限购")
            };

        } else if (promType.intValue() == PromotionType.PATCH_GROUPON.getType()) {
            middleTittle = new String[]{
                    I18nUtils.getI18n("拼团价"),
                    I18nUtils.getI18n("门店单渠道限购"),
                    I18nUtils.getI18n("个人单渠道限购")
            };

        } else if (promType.intValue() == PromotionType.CUT_PRICE.getType()) {
            middleTittle = new String[]{
                    I18nUtils.getI18n("砍价起始价"),
                    I18nUtils.getI18n("砍价底线"),
                    I18nUtils.getI18n("门店单渠道限购"),
                    I18nUtils.getI18n("个人单渠道限购")
            };

        } else if (promType.intValue() == PromotionType.PRE_SALE.getType()) {
            middleTittle = new String[]{
                    I18nUtils.getI18n("已预订数量"),
                    I18nUtils.getI18n("预售价"),
                    I18nUtils.getI18n("定金金额"),
                    I18nUtils.getI18n("定金抵扣金额"),
                    I18nUtils.getI18n("商家单渠道限购"),
                    I18nUtils.getI18n("个人单渠道限购")
            };

        }else if(promType.intValue()==PromotionType.MAIN_PICTURE.getType()){
            middleTittle = new String[]{
                    I18nUtils.getI18n("自定义字段1（文本）")+"*",
                    I18nUtils.getI18n("自定义字段2（价格）")+"*",
                    I18nUtils.getI18n("自定义字段3（文本）")+"*",
                    I18nUtils.getI18n("自定义字段4（文本）")
            };
        }
        String[] appendTitle = new String[]{};
        // Joins preTitle, middleTittle and appendTitle in that order. For example, 5 + 5 + 0 gives
        // 5 identity headers followed by 5 value headers.
        int titleLength = preTitle.length + middleTittle.length + appendTitle.length;
        String[] title = new String[titleLength];
        for (int i = 0; i < titleLength; i++) {
            if (i < preTitle.length) {
                title[i] = preTitle[i];
            } else if (i < (preTitle.length + middleTittle.length)) {
                title[i] = middleTittle[i - preTitle.length];
            } else {
                title[i] = appendTitle[i - middleTittle.length - preTitle.length];
            }
        }
        HSSFWorkbook wb = new HSSFWorkbook();
        HSSFSheet sheet = wb.createSheet(I18nUtils.getI18n("第1页"));
        HSSFRow titleRow = sheet.createRow(0);
        for (int j = 0; j < title.length; j++) {
            HSSFCell cell = titleRow.createCell(j);
            cell.setCellValue(title[j]);
        }
        return wb;
    }


    @RequestMapping(value = "/importAppendMps", method = RequestMethod.POST)
    public void importAppendMps(@RequestParam(value = "file", required = false) MultipartFile file,
                                HttpServletResponse res, ImportAppendMpVO importVO) throws Exception {
        //设置上传返回编码
        res.setContentType("text/html;charset=utf-8");
        PrintWriter writer = null;
        writer = res.getWriter();
        try {
            res.setContentType("text/html; charset=UTF-8");
            Assert.notNull(importVO, I18nUtils.getI18n("入参不能为空"));
            Long activityId = importVO.getActivityId();
            Assert.notNull(activityId, I18nUtils.getI18n("活动ID不能为空"));
            PromotionViewPO viewPo = promotionViewReadManage.queryPromotionViewById(activityId, importVO.getPromType());
            Assert.notNull(viewPo, I18nUtils.getI18n("未查找到相关活动"));
            List<Long> mktStoreIds = new ArrayList<>();
            Map<Long,List<StoreQueryStoreInfoByStoreIdsResponse>> mktStoreCodes = new HashMap<>();
            //查询活动可用的店铺
            if(importVO.getPromType().intValue() == PromotionType.BENEFIT_COUPON.getType()){
                mktStoreIds = mktUseRuleReadManage.getStoreIdByRef(activityId);
            } else{
                List<PromotionMerchantPO> selectedMerchants = promotionMerchantReadManage.querySelectedPromotionMerchantByPromotionId(activityId, 2);
                if (!CollectionUtils.isEmpty(selectedMerchants)) {
                    mktStoreIds = Collections3.extractToList(selectedMerchants, "merchantId");
                }
            }


            // This accepts up to 10 digits with no decimals, up to 8 digits with two decimals, or
            // up to 9 digits with one decimal. For example, 12345678.99 matches.
            String pattern = "^(\\d{1,10}|\\d{1,8}+(.[0-9]{1,2})|\\d{1,9}+(.[0-9]))$";
            //活动类型
            Integer promType = viewPo.getPromType();
            Integer frontPromotionType = viewPo.getFrontPromotionType();
            Integer contentType = null;
            if(frontPromotionType.intValue() == 1) {
                contentType = 1;
            }
            if(frontPromotionType.intValue() == 7) {
                contentType = 2;
            }
            if(frontPromotionType.intValue() == 8) {
                contentType = 3;
            }
            if(frontPromotionType.intValue() == 1012) {
                contentType = 9;
            }
            if(frontPromotionType.intValue() == 1013) {
                contentType = 10;
            }
            if(frontPromotionType.intValue() == 1022) {
                contentType = 17;
            }

            // Imports are accepted only while the activity status is one of 0, 2, 3 or 4.
            List<Integer> validateStatus = Arrays.asList(0, 2, 3, 4);
            if (!validateStatus.contains(viewPo.getStatus().intValue())) {
                 throw OdyExceptionFactory.businessException("050299");
            }
             // Types above 100 are rejected unless they are cut-price or benefit-coupon.
             // Pay-discount is rejected as well.
             if(promType==null || promType == PromotionType.PAY_DISCOUNT.getType() ||
                    (promType > 100 && promType != PromotionType.CUT_PRICE.getType() && promType != PromotionType.BENEFIT_COUPON.getType())){
                throw OdyExceptionFactory.businessException("050300");
            }
            // Panic-buy products belong to a schedule, so a schedule id is required before reading
            // the file.
            if (promType==PromotionType.PANIC_BUY.getType() && importVO.getActivityScheduleId()==null){
                throw OdyExceptionFactory.businessException("050301");
            }

            if (file == null || file.isEmpty()) {//excel文件能否获取
                throw OdyExceptionFactory.businessException("050294");
            }

            // 1-based row positions are used as keys in failMps, and uploadFailMp looks each one
            // up by its position in content. mpCodeExcelRowIdsMap turns one code+store key into
            // every row it came from, so a later failure found by key can be marked on all of
            // those rows.
            CommonsMultipartFile cmf = (CommonsMultipartFile) file;
            DiskFileItem dfi = (DiskFileItem) cmf.getFileItem();
            ExcelReader excelReader = new ExcelReader();
            boolean isSingle = promType == PromotionType.SINGLE.getType();
            boolean isSecKill = promType == PromotionType.SECKILL.getType();
            boolean isCommonPrice = true;
            boolean isGiftOne = promType == PromotionType.GIFT.getType() && frontPromotionType == 1007;
            boolean isPreSell = promType == PromotionType.PRE_SALE.getType();
            boolean isPanicBuy = promType ==PromotionType.PANIC_BUY.getType();

            List<List<String>> content = excelReader.readExcelList(((CommonsMultipartFile) file).getFileItem().getName(), dfi.getInputStream(), false);//读取excel
            if (Collections3.isEmpty(content)) {
                logger.warn("导入的促销文件读取不到数据");
                throw OdyExceptionFactory.businessException("050295");
            }
            UploadResponse response = new UploadResponse();
            Map<Integer, String> failMps = new ConcurrentHashMap<>();
            Map<String, List<Integer>> mpCodeExcelRowIdsMap = new ConcurrentHashMap<>();
            if (content != null && ! content.isEmpty()) {
                response.setTotalSize(content.size());
                //实际可导入的商品集合
                List<ActivityApplyImportVO> importMps = new Vector<>(content.size());
                Set<String> mpAndStoreList = ConcurrentHashMap.newKeySet();
                //是否结算价模式
                boolean settlementPriceFlg = oscPageInfoManage.isValidConfig("SETTLEMENT_PRICE_CONFIG");
                Map<String, ActivityApplyImportVO> mpMap = new ConcurrentHashMap<>(content.size());
                AtomicInteger rowCounter = new AtomicInteger(0);
                List<String> mpVisCodes = content.stream().filter(row -> row != null && StringUtils.isNotEmpty(row.get(0))).map(row -> row.get(0)).collect(Collectors.toList());

                // For main-picture activities, the store codes in column 1 replace the allowed
                // store ids loaded above. This makes those stores the allowed set for this import.
                if(importVO.getPromType()==PromotionType.MAIN_PICTURE.getType()){
                    List<String> mpStoreCodes=content.stream().filter(row ->row != null && StringUtils.isNotEmpty(row.get(1))).map(row -> row.get(1)).distinct().collect(Collectors.toList());
                    QureyStoresByStoreCodeRequest req=new QureyStoresByStoreCodeRequest();
                    req.setOrgCode(mpStoreCodes);
                    List<QueryStoresByStoreCodeResponse> storeInfoRsp = (List) SoaSdk.invoke(req);
                    mktStoreIds=Collections3.extractToList(storeInfoRsp, "storeId");
                }
                // Store info is fetched once for all allowed stores and grouped by org code. Each
                // row can then check its store without a remote call.
                if(!CollectionUtils.isEmpty(mktStoreIds)){
                    StoreQueryStoreInfoByStoreIdsRequest req = new StoreQueryStoreInfoByStoreIdsRequest();
                    req.setStoreIds(mktStoreIds.stream().distinct().collect(Collectors.toList()));
                    List<StoreQueryStoreInfoByStoreIdsResponse> storeInfoRsp = (List) SoaSdk.invoke(req);
                    mktStoreCodes = Collections3.partitionByProperty(storeInfoRsp, "orgCode");
                }
                List<Future<?>> rowFutures = new ArrayList<>();
                for (List<String> cols : content) {
                    //表的每一行处理
                    Map<Long,List<StoreQueryStoreInfoByStoreIdsResponse>> finalMktStoreCodes = mktStoreCodes;
                    AtomicInteger count = new AtomicInteger(rowCounter.getAndIncrement());
                    // Each sheet row is parsed as its own task. Anything a row writes to shared
                    // state must go into the Vector, ConcurrentHashMap or AtomicInteger instances
                    // declared above. A row that returns early has already recorded its reason in
                    // failMps or in a response counter.
                    rowFutures.add(threadPoolExecutor.submit(() -> {
                        count.incrementAndGet();
                        if (cols != null && cols.size() > 1) {
                            //一行记录处理，作为一个缓存对象放到上传列表中
                            String mpCode = null;
                            String storeCode = null;
                            Long storeId = null;
                            String mpAndStoreCode = null;
                            //循环行中元素,如果行中所有的列都没有值则表示这一行为空.这时候isBlank设置为true
                            boolean isBlank = true;
                            for (int i = 0; i < cols.size(); i++) {
                                if (StringUtils.isNotEmpty(cols.get(i))) {
                                    isBlank = false;
                                    break;
                                }
                            }
                            // Blank rows were already counted in totalSize, so that total is
                            // lowered again. This keeps the result summary consistent with the
                            // rows that were actually parsed.
                            if (isBlank) {
                                // 把前面累加进来的总的去掉，不然tip页面解析结果有问题
                                response.setTotalSize(response.getTotalSize() - 1);//空行不处理，
                                return;
                            }

                            // Excel numeric cells can come back as "12345.0". Everything from the
                            // first '.' is cut off, leaving "12345".
                            if (StringUtils.isNotEmpty(cols.get(0))) {
                                mpCode = new String(cols.get(0));
                                //如果code编号有“.”号，则截取出来
                                if (mpCode.indexOf('.') != -1) {
                                    mpCode = mpCode.substring(0, mpCode.indexOf('.'));
                                }
                            }
                            if (mpCode == null) {
                                failMps.put(count.get(), I18nUtils.getI18n("商品ID未填写"));
                                response.setBlankSize(response.getBlankSize() + 1);
                                logger.error("导入商品信息缺少mpCode，该条记录导入失败！");
                                return;
                            }
                            //查询门店信息
                            if(importVO.getPromType().intValue() == PromotionType.BENEFIT_COUPON.getType() && StringUtils.isNotEmpty(cols.get(4))){
                                storeCode = cols.get(4);
                            }else{
                                storeCode = cols.get(1);
                            }
                            if (StringUtils.isNotEmpty(storeCode)){
                                List<StoreQueryStoreInfoByStoreIdsResponse> storeQueryStoreInfoByStoreIdsResponses = finalMktStoreCodes.get(storeCode);
                                if (CollectionUtils.isEmpty(storeQueryStoreInfoByStoreIdsResponses)){
                                    failMps.put(count.get(), I18nUtils.getI18n("该活动不支持此店铺"));
                                    response.setBlankSize(response.getBlankSize() + 1);
                                    logger.error("该活动不支持此店铺，该条记录导入失败！");
                                    return;
                                }
                                storeId = storeQueryStoreInfoByStoreIdsResponses.get(0).getStoreId();
                            }
                            if (storeCode == null || "".equals(storeCode)) {
                                failMps.put(count.get(), I18nUtils.getI18n("商品店铺编码未填写"));
                                response.setBlankSize(response.getBlankSize() + 1);
                                logger.error("导入商品信息缺少店铺编码，该条记录导入失败！");
                                return;
                            }
                            // Rows are identified by code plus store code. The same product under
                            // two stores is two entries. The same pair repeated is a duplicate.
                            mpAndStoreCode = mpCode + storeCode;
                            List<Integer> rowIds = mpCodeExcelRowIdsMap.computeIfAbsent(mpAndStoreCode, k -> new Vector<Integer>());
                            //如果存在，说明是重复的行中的编码
                            rowIds.add(count.get());//记录相同商品和店铺编码出现的行号
                            // 声明vo对象，封装一行记录，cols是一行的数据，mpCode是第一列的值
                            ActivityApplyImportVO vo = new ActivityApplyImportVO();
                            //重复的数据只加入第一次记录
                            if (mpAndStoreList.add(mpAndStoreCode)){
                                vo = new ActivityApplyImportVO();
                                vo.setMpCode(mpCode);
                                vo.setStoreCode(storeCode);
                                vo.setStoreId(storeId);
                            }else{
                                failMps.put(count.get(), I18nUtils.getI18n("商品在Excel中重复"));
                                response.setRepeatSize(response.getRepeatSize()+1);
                                return;
                            }
                            //将Excel中读取的值复制到VO属性集合里边
                            if ((settlementPriceFlg && cols.size() > 8) || (!settlementPriceFlg && cols.size() > 5)) {
                                String cols8 = null;
                                String cols9 = null;
                                String cols10 = null;
                                String cols11 = null;
                                String cols12 = null;
                                String cols13 = null;
                                String cols14 = null;
                                String cols7 = null;

                                // Settlement-price mode puts three extra columns after the leading
                                // code columns, so each value index shifts by 3. For example,
                                // cols7 is read from index 5 normally and from index 8 in
                                // settlement mode.
                                int settleCols = settlementPriceFlg ? 3 : 0;
                                int colsSize = cols.size() - settleCols;
                                //结算价模式下编码之后的字段都+3
                                if (colsSize > 5) {
                                    cols7 = cols.get(5 + settleCols);
                                }
                                if (colsSize > 6) {
                                    cols8 = cols.get(6 + settleCols);
                                }
                                if (colsSize > 7) {
                                    cols9 = cols.get(7 + settleCols);
                                }
                                if (colsSize > 8) {
                                    cols10 = cols.get(8 + settleCols);
                                }
                                if (colsSize > 9) {
                                    cols11 = cols.get(9 + settleCols);
                                }
                                if (colsSize > 10) {
                                    cols12 = cols.get(10 + settleCols);
                                }
                                if (colsSize > 11) {
                                    cols13 = cols.get(11 + settleCols);
                                }
                                if (colsSize > 12) {
                                    cols14 = cols.get(12 + settleCols);
                                }


                                if (promType < 100) {
                                    if(isSingle || promType == PromotionType.PATCH_GROUPON.getType()) {
                                        if(StringUtils.isNotEmpty(cols7)){
                                            if(frontPromotionType == 7) {
                                                if (!isNumber(cols7)) {
                                                    logger.error("折扣为非数字类型，商品导入失败！mpCode = {}", mpCode);
                                                    failMps.put(count.get(), "折扣为非数字类型");
                                                    return;
                                                }
                                                // The discount is entered on a ten-point scale and
                                                // stored multiplied by ten. An entry of 8.5 passes
                                                // isDiscountNum and is stored as 85.
                                                BigDecimal promPrice = new BigDecimal(cols7);
                                                if (isDiscountNum(promPrice)) {
                                                    promPrice = promPrice.multiply(BigDecimal.TEN);
                                                    vo.setPromPrice(promPrice);
                                                }else{
                                                    logger.error("单一折扣商品，折扣数据不符合要求，商品导入失败！mpCode = {}", mpCode);
                                                    failMps.put(count.get(), I18nUtils.getI18n("填写格式错误"));
                                                    return;
                                                }
                                            }else if(frontPromotionType == 8){
                                                if (!isNumber(cols7)) {
                                                    logger.error("直降为非数字类型，商品导入失败！mpCode = {}", mpCode);
                                                    failMps.put(count.get(), "直降为非数字类型");
                                                    return;
                                                }
                                                // A direct reduction is entered in yuan and stored
                                                // in cents, so 12.5 becomes 1250.
                                                BigDecimal promPrice = new BigDecimal(cols7);
                                                promPrice = promPrice.multiply(new BigDecimal(100));
                                                vo.setPromPrice(promPrice);
                                            }else if(frontPromotionType == 1) {
                                                if (!isNumber(cols7)) {
                                                    logger.error("特价为非数字类型，商品导入失败！mpCode = {}", mpCode);
                                                    failMps.put(count.get(), "特价为非数字类型");
                                                    return;
                                                }
                                                // A special price is converted from yuan to cents
                                                // the same way: 19.9 becomes 1990.
                                                BigDecimal promPrice = new BigDecimal(cols7);
                                                promPrice = promPrice.multiply(new BigDecimal(100));
                                                vo.setPromPrice(promPrice);
                                            }
                                        }else if(promType == 1){
                                            logger.error("单一特价商品，未导入特价信息，商品导入失败！mpCode = {}", mpCode);
                                            failMps.put(count.get(), I18nUtils.getI18n("促销参数必填值未设置"));
                                            return;
                                        }

                                        if (StringUtils.isNotEmpty(cols8)) {
                                            if (!isPureDigital(cols8)) {
                                                logger.error("商家单渠道限购为非数字类型，商品导入失败！mpCode = {}", mpCode);
                                                failMps.put(count.get(), "商家单渠道限购为非数字类型");
                                                return;
                                            }
                                            vo.setChannelMerchantLimit(new BigDecimal(cols8).intValue());//显示渠道商家限购
                                        }
                                        if (StringUtils.isNotEmpty(cols9)) {
                                            // For single promotions this column is the store
                                            // channel limit. For group-buy it holds the personal
                                            // channel limit, because that template has no merchant
                                            // or store column before it.
                                            if (isSingle) {
                                                if (!isPureDigital(cols9 )) {
                                                    logger.error("店铺单渠道限购为非数字类型，商品导入失败！mpCode = {}", mpCode);
                                                    failMps.put(count.get(), "店铺单渠道限购为非数字类型");
                                                    return;
                                                }
                                                vo.setChannelStoreLimit(new BigDecimal(cols9).intValue());//显示渠道 门店限购
                                            } else {
                                                if (!isPureDigital(cols9)) {
                                                    logger.error("店铺单渠道限购为非数字类型，商品导入失败！mpCode = {}", mpCode);
                                                    failMps.put(count.get(), "店铺单渠道限购为非数字类型");
                                                    return;
                                                }
                                                //非单品无店铺渠道字段
                                                vo.setChannelIndividualLimit(new BigDecimal(cols9).intValue());//显示渠道个体限购
                                            }
                                        } else {
                                            if (isSingle) {
                                                vo.setChannelStoreLimit(null);
                                            }
                                        }

                                        if (StringUtils.isNotEmpty(cols10) && isSingle) {
                                            if (!isPureDigital(cols10)) {
                                                logger.error("个人单渠道限购为非数字类型，商品导入失败！mpCode = {}", mpCode);
                                                failMps.put(count.get(), "个人单渠道限购为非数字类型");
                                                return;
                                            }
                                            vo.setChannelIndividualLimit(new BigDecimal(cols10).intValue());//显示渠道个体
                                        }
                                        if (isSingle) {
                                            if (StringUtils.isNotEmpty(cols11)) {
                                                if (!isPureDigital(cols11)) {
                                                    logger.error("订单限购为非数字类型，商品导入失败！mpCode = {}", mpCode);
                                                    failMps.put(count.get(), "订单限购为非数字类型");
                                                    return;
                                                }
                                                vo.setOrderLimit(new BigDecimal(cols11).intValue());//订单限量
                                            }
                                        }

                                    } else if(isSecKill || promType == PromotionType.FLASH_PURCHASE.getType() || promType == PromotionType.PANIC_BUY.getType()){
                                        if(StringUtils.isNotEmpty(cols7)) {
                                            if (!isBigDecimal(cols7)) {
                                                logger.error("促销价为保留2位小数的正整数，商品导入失败！mpCode = {}", mpCode);
                                                failMps.put(count.get(), "促销价为保留2位小数的正整数");
                                                return;
                                            }
                                            // Seckill, flash and panic-buy prices are kept in yuan
                                            // here. isBigDecimal has already limited them to at
                                            // most two decimals. The panic-buy save converts them
                                            // to cents later.
                                            vo.setPromPrice(new BigDecimal(cols7));
                                        }
                                        if(StringUtils.isNotEmpty(cols8)) {
                                            if (!isPureDigital(cols8)) {
                                                logger.error("商家单渠道限购为非数字类型，商品导入失败！mpCode = {}", mpCode);
                                                failMps.put(count.get(), "商家单渠道限购为非数字类型");
                                                return;
                                            }
                                            vo.setChannelMerchantLimit(new BigDecimal(cols8).intValue());//显示渠道商家限购
                                        }
                                        if(StringUtils.isNotEmpty(cols9)) {
                                            if (!isPureDigital(cols9)) {
                                                logger.error("店铺单渠道限购为非数字类型，商品导入失败！mpCode = {}", mpCode);
                                                failMps.put(count.get(), "店铺单渠道限购为非数字类型");
                                                return;
                                            }
                                            vo.setChannelStoreLimit(new BigDecimal(cols9).intValue());//显示渠道 门店限购
                                        }

                                         if(StringUtils.isNotEmpty(cols10)) {
                                        if (!isPureDigital(cols10)) {
                                            logger.error("个人单渠道限购为非数字类型，商品导入失败！mpCode = {}", mpCode);
                                            failMps.put(count.get(), "个人单渠道限购为非数字类型");
                                            return;
                                        }
                                        vo.setChannelIndividualLimit(new BigDecimal(cols10).intValue());//显示渠道个体
                                    }
                                        if(StringUtils.isNotEmpty(cols11)) {
                                            if (!isPureDigital(cols11)) {
                                                logger.error("订单限购为非数字类型，商品导入失败！mpCode = {}", mpCode);
                                                failMps.put(count.get(), "订单限购为非数字类型");
                                                return;
                                            }
                                            vo.setOrderLimit(new BigDecimal(cols11).intValue());//订单限量
                                        }
                                        if (isSecKill || promType == PromotionType.PANIC_BUY.getType()) {
                                            if (StringUtils.isNotEmpty(cols12)) {
                                                if (!isPureDigital(cols12)) {
                                                    logger.error("排序为非数字类型，商品导入失败！mpCode = {}", mpCode);
                                                    failMps.put(count.get(), "排序为非数字类型");
                                                    return;
                                                }
                                                vo.setShowIndex(new BigDecimal(cols12).intValue());
                                            }
                                        }
                                    }else if(isPreSell){
                                        if(StringUtils.isNotEmpty(cols7)){ //已预订数量
                                            vo.setBookNum(new BigDecimal(cols7).longValue());
                                        }
                                        if(StringUtils.isNotEmpty(cols8)){//预售价
                                            vo.setPresellTotalPrice(new BigDecimal(cols8));
                                        }
                                        if(StringUtils.isNotEmpty(cols9)){ //定金金额
                                            vo.setPresellDownPrice(new BigDecimal(cols9));
                                        }
                                        if(StringUtils.isNotEmpty(cols10)){//定金抵扣金额
                                            vo.setPresellOffsetPrice(new BigDecimal(cols10));
                                        }
                                        if(StringUtils.isNotEmpty(cols11)) {//商家单渠道限购
                                            vo.setChannelMerchantLimit(new BigDecimal(cols11).intValue());
                                        }
                                        if(StringUtils.isNotEmpty(cols12)) {//个人单渠道限购
                                            vo.setChannelIndividualLimit(new BigDecimal(cols12).intValue());
                                        }
                                    }else if(isGiftOne){
                                        if(StringUtils.isNotEmpty(cols9)){
                                            vo.setStockLimit(new BigDecimal(cols9).intValue());
                                        }
                                    }else if(promType==PromotionType.MAIN_PICTURE.getType()){
                                        if(StringUtils.isNotEmpty(cols7)){
                                            vo.setCustomOne(cols7);
                                        }else{
                                            failMps.put(count.get(),"自定义字段1（文本）未填写");
                                            return;
                                        }
                                        if(StringUtils.isNotEmpty(cols8)){
                                            if(isNumber(cols8)){
                                                vo.setCustomTwo(new BigDecimal(cols8));
                                            }else{
                                                logger.error("自定义字段2为非数字类型，商品导入失败！mpCode = {}",mpCode);
                                                failMps.put(count.get(),"自定义字段2为非数字类型");
                                                return;
                                            }
                                        }else{
                                            failMps.put(count.get(),"自定义字段2（价格）未填写");
                                            return;
                                        }
                                        if(StringUtils.isNotEmpty(cols9)){
                                            vo.setCustomThree(cols9);
                                        }else{
                                            failMps.put(count.get(),"自定义字段3（文本）未填写");
                                            return;
                                        }
                                        //自定义字段4非必填
                                        if(StringUtils.isNotEmpty(cols10)){
                                            vo.setCustomFour(cols10);
                                        }
                                    }

                                } else if (promType == PromotionType.CUT_PRICE.getType()) {
                                    if (StringUtils.isNotEmpty(cols7)) {
                                        vo.setStartPrice(new BigDecimal(cols7));
                                    }
                                    if (StringUtils.isNotEmpty(cols8)) {
                                        vo.setEndPrice(new BigDecimal(cols8));
                                    }
                                    if (StringUtils.isNotEmpty(cols10)) {
                                        vo.setIndividualLimit(new BigDecimal(cols10).intValue());
                                    }
                                    if (StringUtils.isNotEmpty(cols9)) {
                                        vo.setStockLimit(new BigDecimal(cols9).intValue());
                                    }

                                    //起始价排除掉起始价 小于 底线价错误数据
                                    BigDecimal startPrice = vo.getStartPrice();
                                    BigDecimal endPrice = vo.getEndPrice();
                                    if (startPrice != null && endPrice != null && startPrice.compareTo(endPrice) < 0) {
                                        logger.error("起始价不得小于砍价底线，商品导入失败！mpCode = {}", mpCode);
                                        failMps.put(count.get(), I18nUtils.getI18n("促销参数值设置不合逻辑"));
                                        return;
                                    }
                                    //个人限购不能大于店铺限购
                                    Integer stockLimit = vo.getStockLimit();
                                    Integer individualLimit = vo.getIndividualLimit();
                                    if (stockLimit != null && individualLimit != null && individualLimit.compareTo(stockLimit) > 0) {
                                        logger.error("个人单渠道限购不可大于店铺单渠道限购，商品导入失败！mpCode = {}", mpCode);
                                        failMps.put(count.get(), I18nUtils.getI18n("促销参数值设置不合逻辑"));
                                        return;
                                    }
                                }
                            }

                            boolean available = true;
                            //单品验证订单限购+渠道限购的实际影响
                            if (isSingle || isPreSell || isPanicBuy) {
                                Integer maxLimit = -1;
                                if(vo.getOrderLimit() != null){
                                    maxLimit = vo.getOrderLimit();
                                }

                                if (maxLimit == -1 && vo.getChannelIndividualLimit() != null) {
                                    maxLimit = vo.getChannelIndividualLimit();
                                } else if (maxLimit > -1 && vo.getChannelIndividualLimit() != null) {
                                    if (vo.getChannelIndividualLimit() < maxLimit) {
                                        available = false;
                                    } else {
                                        maxLimit = vo.getChannelIndividualLimit();
                                    }
                                }

                                if (maxLimit > -1 && vo.getChannelStoreLimit() != null) {
                                    if (vo.getChannelStoreLimit() < maxLimit) {
                                        available = false;
                                    } else {
                                        maxLimit = vo.getChannelStoreLimit();
                                    }
                                }

                                if (maxLimit > -1 && vo.getChannelMerchantLimit() != null) {
                                    if(vo.getChannelMerchantLimit() < maxLimit){
                                        available = false;
                                    }
                                }
                            }

                            // An unavailable row goes to the same branch as a repeated code+store
                            // key. It is counted in repeatSize and reported with the duplicate
                            // message.
                            String key = mpCode + storeCode;
                            if (!mpMap.containsKey(key) && available) {
                                // Negative prices are dropped and negative limits become 0, so no
                                // negative value reaches the save requests.
                                if (vo.getPromPrice() != null && vo.getPromPrice().compareTo(BigDecimal.ZERO) < 0) {
                                    vo.setPromPrice(null);
                                }
                                if (vo.getStartPrice() != null && vo.getStartPrice().compareTo(BigDecimal.ZERO) < 0) {
                                    vo.setStartPrice(null);
                                }
                                if (vo.getEndPrice() != null && vo.getEndPrice().compareTo(BigDecimal.ZERO) < 0) {
                                    vo.setEndPrice(null);
                                }
                                // Presale amounts must also match pattern. Values with too many
                                // integer or decimal digits, such as 123456789.99, are set to null
                                // rather than failing the row.
                                if (vo.getPresellTotalPrice() != null && (vo.getPresellTotalPrice().compareTo(BigDecimal.ZERO) < 0 || !vo.getPresellTotalPrice().toString().matches(pattern))) {
                                    vo.setPresellTotalPrice(null);
                                }
                                if (vo.getPresellDownPrice() != null && (vo.getPresellDownPrice().compareTo(BigDecimal.ZERO) < 0 || !vo.getPresellDownPrice().toString().matches(pattern))) {
                                    vo.setPresellDownPrice(null);
                                }
                                if (vo.getPresellOffsetPrice() != null && (vo.getPresellOffsetPrice().compareTo(BigDecimal.ZERO) < 0 || !vo.getPresellOffsetPrice().toString().matches(pattern))) {
                                    vo.setPresellOffsetPrice(null);
                                }
                                if (vo.getBookNum() != null && vo.getBookNum() < 0) {
                                    vo.setBookNum(null);
                                }
                                if (vo.getIndividualLimit() != null && vo.getIndividualLimit() < 0) {
                                    vo.setIndividualLimit(0);
                                }
                                //库存限量
                                if(vo.getStockLimit()!=null&&vo.getStockLimit()<0){
                                    vo.setStockLimit(0);
                                }
                                if (vo.getShowIndex() == null || vo.getShowIndex() < 0) {
                                    vo.setShowIndex(0);
                                }
                                if(vo.getContentValue() != null && vo.getContentValue()<0){
                                    vo.setContentValue(null);
                                }
                                if(vo.getChannelMerchantLimit() != null && vo.getChannelMerchantLimit() < 0){
                                    vo.setChannelMerchantLimit(0);
                                }
                                if(vo.getChannelStoreLimit() !=null && vo.getChannelStoreLimit() < 0){
                                    vo.setChannelStoreLimit(0);
                                }
                                if(vo.getChannelIndividualLimit() !=null && vo.getChannelIndividualLimit() < 0){
                                    vo.setChannelIndividualLimit(0);
                                }
                                if (vo.getPromPrice() != null) {
                                    // The price is rounded to two decimals using HALF_DOWN, so
                                    // 12.345 becomes 12.34. Any value at or above 99999999.995 is
                                    // then dropped to null.
                                    BigDecimal promPrice = vo.getPromPrice().setScale(2, BigDecimal.ROUND_HALF_DOWN);
                                    vo.setPromPrice(promPrice);
                                    if(vo.getPromPrice().compareTo(new BigDecimal(9.9999999995E07))>=0){
                                        vo.setPromPrice(null);
                                    }
                                }

                                importMps.add(vo);
                                //设置完vo以后放到map中
                                mpMap.put(key, vo);
                            } else {
                                failMps.put(count.get(), I18nUtils.getI18n("商品在Excel中重复"));
                                response.setRepeatSize(response.getRepeatSize()+1);
                                return;
                            }

                        } else {
                            response.setBlankSize(response.getBlankSize()+1);
                        }
                    }));
                }
                //等待所有行解析完成
                for (Future<?> rowFuture : rowFutures) {
                    try {
                        rowFuture.get();
                    } catch (ExecutionException e) {
                        logger.error("导入行解析异常", e.getCause());
                    }
                }
                response.setParsedSize(importMps.size());
                logger.warn("导入的促销参数文件信息：共{}条记录，{}条解析失败，{}条解析成功, 导入商品：{}",
                        response.getTotalSize(),
                        response.getTotalSize() - response.getParsedSize(),
                        response.getParsedSize(),
                        JSON.toJSONString(importMps)
                );
                if (Collections3.isNotEmpty(importMps)) {
                    List<String> mpCodes = Collections3.extractToList(importMps, "mpCode");
                    List<Long> expStoreIds = Collections3.extractToList(importMps, "storeId");
                    // All existing and candidate entries are read as one page of at most 50000
                    // rows.
                    int maxSize = 50000;
                    // For panic-buy, cut-price and benefit-coupon activities, stored entries that
                    // this import re-adds are deleted first when they may still be edited. They
                    // are then saved again with the new values.
                    if (promType >= 100 || promType == PromotionType.PANIC_BUY.getType()) {
                        if (promType == PromotionType.PANIC_BUY.getType()) {
                            //删除导入列表中已存在且可修改的商品
                            //原库中的商品列表
                            ActivityScheduleMpQueryVO activityScheduleVO = new ActivityScheduleMpQueryVO();
                            activityScheduleVO.setRefThemeId(activityId);
                            activityScheduleVO.setActivityScheduleId(importVO.getActivityScheduleId());
                            activityScheduleVO.setRefType(importVO.getRefType());
                            activityScheduleVO.setCurrentPage(1);
                            activityScheduleVO.setItemsPerPage(maxSize);
                            PageResult<ActivityScheduleMpVO> result = promotionActivityReadManage.queryActivityScheduleMpList(activityScheduleVO);
                            Map<String, ActivityScheduleMpVO> dbMpMap = new HashMap<>();

                            if (result != null && result.getListObj() != null && result.getListObj().size() > 0) {
                                dbMpMap = result.getListObj().stream()
                                        .collect(Collectors.toMap(p -> p.getMpCode() + "&" + p.getStoreId(), Function.identity(), (first, second) -> first));
                            }

                            List<ActivityScheduleMpVO> needModify = new ArrayList<>();

                            for (ActivityApplyImportVO newMp : importMps) {
                                ActivityScheduleMpVO dbPo = dbMpMap.get(newMp.getMpCode() + "&" + newMp.getStoreId());
                                // A stored entry may be replaced if it is not yet available, or if
                                // the activity status is 0 or 3. Otherwise it is kept, and the
                                // import adds alongside it.
                                if (dbPo != null && (dbPo.getIsAvailable() == null ||
                                        dbPo.getIsAvailable() == 0 || viewPo.getStatus() == 0L || viewPo.getStatus() == 3L)) {
                                    needModify.add(dbPo);
                                }
                            }
                            if (!needModify.isEmpty()) {
                                List<Long> deleteMpIds = Collections3.extractToList(needModify, "mpId");
                                if (deleteMpIds != null && deleteMpIds.size() > 0) {
                                    promotionActivityWriteManage.delActivityScheduleMpWithTx(activityId, importVO.getActivityScheduleId(), deleteMpIds);
                                }
                            }
                        } else if (promType == PromotionType.CUT_PRICE.getType()) {
                            //删除导入列表中已存在且可修改的商品
                            //原库中的商品列表
                            CutPriceMpQueryVO queryVO = new CutPriceMpQueryVO();
                            queryVO.setCurrentPage(1);
                            queryVO.setItemsPerPage(maxSize);
                            queryVO.setMpCodes(mpCodes);
                            queryVO.setRefThemeId(activityId);
                            PageResultVO<CutPriceMpPO> mpPage = cutPriceMpReadManage.findListByInputVO1(queryVO);
                            Map<Long, CutPriceMpPO> dbMpMap = new HashMap<>();
                            if (mpPage != null && mpPage.getListObj() != null && mpPage.getListObj().size() > 0) {
                                dbMpMap = Collections3.extractToMap(mpPage.getListObj(), "mpCode");
                            }
                            List<CutPriceMpPO> needModify = new ArrayList<>();
                            for (ActivityApplyImportVO newMp : importMps) {
                                // Cut-price entries are matched by parsing the imported code as a
                                // long. This relies on codes being numeric.
                                CutPriceMpPO dbPo = dbMpMap.get(Long.parseLong(newMp.getMpCode()));

                                if (dbPo != null && (dbPo.getIsAvailable() == null ||
                                        dbPo.getIsAvailable() == 0 || viewPo.getStatus() == 0L || viewPo.getStatus() == 3L)) {
                                    needModify.add(dbPo);
                                }
                            }
                            if (!needModify.isEmpty()) {
                                List<Long> deleteMpIds = Collections3.extractToList(needModify, "mpId");
                                if (deleteMpIds != null && deleteMpIds.size() > 0) {
                                    cutPriceMpWriteManage.deleteCutPriceMpWithTx(activityId, deleteMpIds);
                                }
                            }

                        } else if(promType == PromotionType.BENEFIT_COUPON.getType()) {
                            //删除导入列表中已存在且可修改的商品
                            //原库中的商品列表
							MktSelectionRequestVO mktSelectionRequestVO = new MktSelectionRequestVO();
							mktSelectionRequestVO.setThemeRef(activityId);
							mktSelectionRequestVO.setRefType(0);
							mktSelectionRequestVO.setRuleType(5);
							mktSelectionRequestVO.setCurrentPage(1);
							mktSelectionRequestVO.setItemsPerPage(maxSize);
							PagerResponseVO<MktSelectionResponseVO> mpPage = (PagerResponseVO) selectionReadManage.querySelectedSelectionListNew(mktSelectionRequestVO);
                            Map<Long, MktSelectionResponseVO> dbMpMap = new HashMap<>();

                            if (mpPage != null && mpPage.getListObj() != null && mpPage.getListObj().size() > 0) {
                                dbMpMap = Collections3.extractToMap(mpPage.getListObj(), "mpCode");
                            }
                            List<MktSelectionResponseVO> needModify = new ArrayList<>();
                            for (ActivityApplyImportVO newMp : importMps) {
								MktSelectionResponseVO dbPo = dbMpMap.get(Long.parseLong(newMp.getMpCode()));

                                // For benefit coupons, only the activity status decides whether a
                                // stored entry may be replaced.
                                if (dbPo != null && (viewPo.getStatus() == 0L || viewPo.getStatus() == 3L)) {
                                    needModify.add(dbPo);
                                }
                            }
                            if (!needModify.isEmpty()) {
                                List<Long> deleteMpIds = Collections3.extractToList(needModify, "mpId");
								if (deleteMpIds != null && deleteMpIds.size() > 0) {
									MktSelectionAddVO mktSelectionAddVO = new MktSelectionAddVO();
									mktSelectionAddVO.setThemeRef(activityId);
									mktSelectionAddVO.setRefType(0);
									mktSelectionAddVO.setRuleType(5);
									mktSelectionAddVO.setSelectionList(needModify);
									mktUseRuleWriteManage.delSelectionLimitWithTx(mktSelectionAddVO);
                                }
                            }
                        } else {
                            logger.warn("不支持当前促销类型文件导入功能");
                            throw OdyExceptionFactory.businessException("050302");
                        }
                    }
                    //查询所有可行的MP并新增或更新
                    if (!importMps.isEmpty()) {
                        //有功能权限的店铺ID
                        List<Long> storeIds = functionFilter.getHasFunctionStore();
                        SearchProductVO productVO = new SearchProductVO();
                        productVO.setMpCodes(mpCodes);
                        productVO.setPromotionId(activityId);
                        productVO.setPromType(promType);
                        if(importVO.getPromType().intValue() != PromotionType.MAIN_PICTURE.getType()){
                            List<Long> merchantIds = getPromotionMerchantIds(viewPo.getPromType(),viewPo.getActivityId());
                            productVO.setMerchantIds(merchantIds);
                        }
                        //设置导入标识
                        productVO.setImport(true);
                        productVO.setSearchType(1);
                        // The product search is restricted to the stores that were resolved from
                        // the rows. setIsStoreIdFilter(1) makes that restriction apply.
                        productVO.setStoreIds(expStoreIds.stream().distinct().collect(Collectors.toList()));
                        // 是否需要过滤店铺ID 1-需要 0-不需要
                        productVO.setIsStoreIdFilter(1);
                        productVO.setMpFlag(3);
                        // Cut-price searches instead use the stores the user has function rights
                        // on, when there are any. They also add the channel codes configured for
                        // the activity with config type 13.
                        if(PromotionType.CUT_PRICE.getType() == promType.intValue()){
                            //如果是砍价需要加上配置的渠道信息
                            if(Collections3.isNotEmpty(storeIds)){
                                productVO.setStoreIds(storeIds);
                            }
                            List<String> channelCodes = new ArrayList<>();
                            List<MktThemeConfigPO> mktThemeConfigPoList = new ArrayList<>();
                            MktThemeConfigPOExample mktThemeConfigPoExample = new MktThemeConfigPOExample();
                            MktThemeConfigPOExample.Criteria criteria = mktThemeConfigPoExample.createCriteria();
                            criteria.andTypeEqualTo(13);
                            criteria.andRefThemeEqualTo(viewPo.getActivityId());
                            criteria.andIsDeletedEqualTo(0);
                            criteria.andCompanyIdEqualTo(SystemContext.getCompanyId());
                            mktThemeConfigPoList = mktThemeConfigDAO.selectByExample(mktThemeConfigPoExample);
                            if(Collections3.isNotEmpty(mktThemeConfigPoList)){
                                channelCodes = Collections3.extractToList(mktThemeConfigPoList,"value");
                            }
                            productVO.setChannelCodes(channelCodes);
                        }
                        PagerRequestVO<SearchProductVO> pagerRequestVO = new PagerRequestVO<>();
                        pagerRequestVO.setCompanyId(SystemContext.getCompanyId().intValue());
                        pagerRequestVO.setCurrentPage(1);
                        pagerRequestVO.setItemsPerPage(maxSize);
                        pagerRequestVO.setObj(productVO);
                        PagerResponseVO<SearchProductVO> products = promotionOmnichannelRemoteService.queryOmnichannelProductList(pagerRequestVO);
                        List<SearchProductVO> productList = products == null ? null : products.getListObj();
                        Map<String, SearchProductVO> mpIdMap = null;
                        StringBuilder invalideMpIds = new StringBuilder("");
                        if (productList == null) {
                            logger.warn("要导入的商品未查询到, query info:{}", JSON.toJSONString(productVO));
                        } else {
                            // Products are keyed by code + "&" + store id. If several results
                            // share a key, the first one is kept.
                            mpIdMap = productList.stream()
                                    .collect(Collectors.toMap(p -> p.getMpCode() +"&"+p.getStoreId(), Function.identity(), (first, second) -> first));
                        }
                        //产品编码与商品list的Map
                        Map<Long, List<SearchProductVO>> productIdMap = null;
                        if (productList == null) {
                            logger.warn("要导入的商品未查询到, query info:{}", JSON.toJSONString(productVO));
                        } else {
                            productIdMap = Collections3.partitionByProperty(productList,"productId");
                        }
                        Map<Long, Long> prodIdMpIdMap = new HashMap<>();//产品ID与标品mpId对应关系
                        // Ordinary promotions below 100 are saved through selection requests.
                        // Panic-buy, cut-price and benefit-coupon are saved by their own branches
                        // below.
                        if (promType < 100 && promType != PromotionType.PANIC_BUY.getType()) {
                            List<SelectionProductRequestVO> selectionProductList = new ArrayList<>();
                            for (ActivityApplyImportVO item : importMps) {
                                // A row's product id is that of the goods found for its code and store.
                                SearchProductVO rowProduct = mpIdMap == null ? null : mpIdMap.get(item.getMpCode() +"&"+item.getStoreId());
                                item.setProductId(rowProduct == null ? null : rowProduct.getProductId());
                                prodIdMpIdMap.put(item.getProductId(),item.getMpId());
                                //merchantType = 2，表示按产品导入
                                if(Integer.valueOf(2).equals(viewPo.getMerchantType())){
                                    if(productIdMap == null || item.getProductId() == null || !Collections3.isNotEmpty(productIdMap.get(item.getProductId()))){
                                        List<Integer> rowIds = mpCodeExcelRowIdsMap.get(item.getMpCode() + item.getStoreCode());
                                        if (Collections3.isNotEmpty(rowIds)) {
                                            for (Integer rowId : rowIds) {
                                                failMps.put(rowId, "商家或门店商品不存在");
                                            }
                                        }
                                        response.setExistSize(response.getExistSize() + 1);
                                        invalideMpIds.append(item.getMpId()).append(",");
                                        continue;
                                    }
                                    List<SearchProductVO> prodVoList = productIdMap.get(item.getProductId());
                                    for (SearchProductVO prodVO : prodVoList) {
                                        SelectionProductRequestVO inputVO = transferToMpRequest(activityId ,viewPo, promType,
                                                contentType, isCommonPrice, item, prodVO);
                                        selectionProductList.add(inputVO);
                                    }
                                } else {
                                    String key = item.getMpCode() +"&"+item.getStoreId();
                                    if (mpIdMap == null || mpIdMap.get(key) == null) {
                                        List<Integer> rowIds = mpCodeExcelRowIdsMap.get(item.getMpCode() + item.getStoreCode());
                                        if (Collections3.isNotEmpty(rowIds)) {
                                            for (Integer rowId : rowIds) {
                                                failMps.put(rowId, "商家或门店商品不存在");
                                            }
                                        }
                                        response.setExistSize(response.getExistSize() + 1);
                                        invalideMpIds.append(item.getMpId()).append(",");
                                        continue;
                                    }
                                    SearchProductVO prodVO = mpIdMap.get(key);
                                    // A product already linked to another main-picture activity is
                                    // refused. The message names that activity's id.
                                    if(PromotionDict.PICTURE_YES.equals(prodVO.getCheckPromotionPicture())){
                                        //该商品已参与其他主图活动
                                        List<Integer> rowIds = mpCodeExcelRowIdsMap.get(item.getMpCode() + item.getStoreCode());
                                        if (Collections3.isNotEmpty(rowIds)) {
                                            for (Integer rowId : rowIds) {
                                                failMps.put(rowId, "该商品已参与其他主图活动("+prodVO.getPromotionPictureId()+")");
                                            }
                                        }
                                        response.setExistSize(response.getExistSize() + 1);
                                        invalideMpIds.append(item.getMpId()).append(",");
                                        continue;
                                    }
                                    //新增或更新商品列表
                                    SelectionProductRequestVO inputVO = transferToMpRequest(activityId ,viewPo, promType,
                                            contentType, isCommonPrice, item, prodVO);
                                    selectionProductList.add(inputVO);
                                }
                            }

                            if (!selectionProductList.isEmpty()) {
                                logger.warn("============ 要导入的商品info:{}", JSON.toJSONString(selectionProductList));
                                // Entries already present in the activity are removed before
                                // saving, so only new entries are written.
                                List<SelectionProductRequestVO> newList = promotionActivityWriteManage.getNoExistList(selectionProductList);//排除已有列表的商品
                                if (Collections3.isNotEmpty(newList)) {
                                    int size = newList.size();
                                    int threadSize = ThreadPoolManageUtils.getDefaultThreadsNumBySize(size);//获取合适线程数量
                                    // The list is split into threadSize slices of batchNum
                                    // entries, with the last slice also taking the remainder. For
                                    // example, 10 entries on 3 threads give slices of 3, 3 and 4.
                                    int batchNum = size / threadSize;//计算每个线程的任务数量
                                    List<Future<List<String>>> futureList = new ArrayList<>();
                                    UserInfo user = UserContainer.getUserInfo();
                                    SimplePropertyPreFilter userLogFilter = new SimplePropertyPreFilter();
                                    // The user ticket field is left out of the logged user info.
                                    userLogFilter.getExcludes().add("ut");
                                    logger.info("当前用户信息："+ JSON.toJSONString(user, userLogFilter));
                                    Long companyId = SystemContext.getCompanyId();
                                    //提交任务并获取任务句柄
                                    for (int i = 0; i < threadSize; i++) {
                                        List<SelectionProductRequestVO> currentList;
                                        if(i == threadSize - 1){//最后一个
                                            currentList = newList.subList(i * batchNum, size);
                                        } else {
                                            currentList = newList.subList(i * batchNum, (i + 1) * batchNum);
                                        }
                                        Future<List<String>> future = ThreadPoolManageUtils.getImportMpsThreadPool().submit(new Callable<List<String>>() {
                                            @Override
                                            public List<String> call() {
                                                // The user ticket and company id are read on the
                                                // request thread. They are put into SystemContext
                                                // again inside each worker before saving.
                                                if (user.getUt() != null) {
                                                    SystemContext.put("UserTicket", user.getUt());
                                                }
                                                SystemContext.setCompanyId(companyId);
                                                return dealSaveMpBatch(currentList);
                                            }
                                        });
                                        futureList.add(future);
                                    }
                                    int failExecuteCount = 0;
                                    // The success count is taken from the list handed to the
                                    // workers. The futures are not awaited. With merchantType 2,
                                    // successes are counted as distinct product ids.
                                    int successCount = newList.size() - failExecuteCount;
                                    //按产品导入时，成功数按产品去重计数
                                    Set<Long> productIds = new HashSet<>();
                                    if(Integer.valueOf(2).equals(viewPo.getMerchantType())){
                                        for (SelectionProductRequestVO request:newList) {
                                            productIds.add(request.getProductId());
                                        }
                                        successCount = productIds.size();
                                    }
                                    response.setSuccessSize(successCount < 0 ? 0 : successCount);
                                }
                            }
                        } else if(promType == PromotionType.PANIC_BUY.getType()){
                            List<ActivityScheduleMpVO> scheduleMpVoList = new ArrayList<>();
                            for (ActivityApplyImportVO item : importMps) {
                                String key = item.getMpCode() +"&"+item.getStoreId();
                                if (mpIdMap == null || mpIdMap.get(key) == null) {
                                    List<Integer> rowIds = mpCodeExcelRowIdsMap.get(item.getMpCode() + item.getStoreCode());
                                    if (Collections3.isNotEmpty(rowIds)) {
                                        for (Integer rowId : rowIds) {
                                            failMps.put(rowId, I18nUtils.getI18n("商家或门店商品不存在"));
                                        }
                                    }
                                    response.setExistSize(response.getExistSize() + 1);
                                    invalideMpIds.append(item.getMpId()).append(",");
                                    continue;
                                } else {
                                    logger.warn("来抢购新增商品: item={}", JSON.toJSONString(item));
                                    SearchProductVO prodVO = mpIdMap.get(key);
                                    // A panic-buy price above the product's retail price fails the
                                    // row. An earlier reason already recorded for that row is
                                    // kept.
                                    if(item.getPromPrice() != null && item.getPromPrice().compareTo(BigDecimal.valueOf(prodVO.getPrice().doubleValue()))==1){
                                        List<Integer> rowIds = mpCodeExcelRowIdsMap.get(item.getMpCode() + item.getStoreCode());
                                        if (Collections3.isNotEmpty(rowIds)) {
                                            for (Integer rowId : rowIds) {
                                                if (!failMps.containsKey(rowId)) {
                                                    failMps.put(rowId, I18nUtils.getI18n("秒杀价不能大于零售价"));
                                                }
                                            }
                                        }
                                        continue;
                                    } else {

                                        //封装到 对象Vo
                                        ActivityScheduleMpVO inputVO = new ActivityScheduleMpVO();
                                        inputVO.setRefThemeId(activityId);
                                        inputVO.setRefType(importVO.getRefType());
                                        inputVO.setMpId(prodVO.getMpId());
                                        inputVO.setMpCode(prodVO.getMpCode());
                                        inputVO.setMpName(prodVO.getMpName());
                                        inputVO.setProductId(prodVO.getProductId());
                                        inputVO.setMerchantId(prodVO.getMerchantId());
                                        inputVO.setMerchantName(prodVO.getMerchantName());
                                        inputVO.setStoreId(prodVO.getStoreId());
                                        inputVO.setStoreName(prodVO.getStoreName());
                                        inputVO.setCategoryId(prodVO.getCategoryId());
                                        inputVO.setCategoryName(prodVO.getCategoryName());
                                        inputVO.setTypeOfProduct(prodVO.getTypeOfProduct());
                                        if(item.getPromPrice() != null){
                                            // The panic-buy price is stored in cents as an int, so
                                            // 9.99 becomes 999.
                                            inputVO.setContentValue(item.getPromPrice().multiply(new BigDecimal(100)).intValue());
                                        }
                                        inputVO.setIndividualLimit(item.getIndividualLimit());
                                        inputVO.setChannelIndividualLimit(item.getChannelIndividualLimit());
                                        inputVO.setChannelMerchantLimit(item.getChannelMerchantLimit());
                                        inputVO.setChannelStoreLimit(item.getChannelStoreLimit());
                                        inputVO.setShowIndex(item.getShowIndex());
                                        inputVO.setOrderLimit(item.getOrderLimit());
                                        // Entries added to an activity whose status is above 1 are
                                        // saved as unavailable.
                                        if (viewPo.getStatus() > 1){
                                            inputVO.setIsAvailable(0);
                                        }else{
                                            inputVO.setIsAvailable(1);
                                        }

                                        scheduleMpVoList.add(inputVO);

                                    }
                                }
                            }

                            if (!scheduleMpVoList.isEmpty()) {
                                response.setSuccessSize(scheduleMpVoList.size()<0?0:scheduleMpVoList.size());
                                ActivityScheduleMpSaveVO activityScheduleMpSaveVO = new ActivityScheduleMpSaveVO();
                                activityScheduleMpSaveVO.setRefThemeId(activityId);
                                activityScheduleMpSaveVO.setActivityScheduleId(importVO.getActivityScheduleId());
                                activityScheduleMpSaveVO.setRefType(importVO.getRefType());
                                activityScheduleMpSaveVO.setMpList(scheduleMpVoList);

                                promotionActivityWriteManage.saveActivityScheduleMpWithTx(activityScheduleMpSaveVO);
                                response.setSuccessSize(scheduleMpVoList.size()<0?0:scheduleMpVoList.size());
                            }

                        } else if(promType == PromotionType.CUT_PRICE.getType()){
                            List<CutPriceMpInputVO> cutPriceMpInputVoList = new ArrayList<>();

                            //查询已有列表的商品Id
                            List<Long> existMpIds = Lists.newArrayList();
                            // Cut-price products already in the activity are looked up in one
                            // query. They are then reported as already listed instead of being
                            // saved twice.
                            if(mpIdMap != null && mpIdMap.size() > 0){
                                List<Long> mpIds = Collections3.extractToList(mpIdMap.values(),"mpId");
                                CutPriceMpPOExample cutPriceMpPoExample = new CutPriceMpPOExample();
                                CutPriceMpPOExample.Criteria cutPriceMpCriteria = cutPriceMpPoExample.createCriteria();
                                cutPriceMpCriteria.andIsDeletedEqualTo(0);
                                cutPriceMpCriteria.andRefThemeIdEqualTo(activityId);
                                cutPriceMpCriteria.andMpIdIn(mpIds);
                                List<CutPriceMpPO> cutPriceMpPoList = cutPriceMpDAO.selectByExample(cutPriceMpPoExample);
                                if(Collections3.isNotEmpty(cutPriceMpPoList)){
                                    existMpIds = Collections3.extractToList(cutPriceMpPoList, "mpId");
                                }

                            }
                            String errorMsg = "";
                            for (ActivityApplyImportVO item : importMps) {
                                String key = item.getMpCode() +"&"+item.getStoreId();
                                if (mpIdMap == null || mpIdMap.get(key) == null) {
                                    errorMsg = "商家或门店商品不存在";
                                }else{
                                    SearchProductVO prodVO = mpIdMap.get(key);
                                    //在已经有的列表中，如果存在，失败
                                    if(Collections3.isNotEmpty(existMpIds) && existMpIds.contains(prodVO.getMpId())){
                                        errorMsg = "商品已在列表中";
                                    } else {
                                        CutPriceMpInputVO inputVO = new CutPriceMpInputVO();
                                        inputVO.setRefThemeId(activityId);
                                        inputVO.setMpId(prodVO.getMpId());
                                        inputVO.setMpCode(prodVO.getMpCode());
                                        inputVO.setMpName(prodVO.getMpName());
                                        inputVO.setMerchantId(prodVO.getMerchantId());
                                        inputVO.setMerchantName(prodVO.getMerchantName());
                                        inputVO.setStoreId(prodVO.getStoreId());
                                        inputVO.setStoreName(prodVO.getStoreName());
                                        inputVO.setChannelCode(prodVO.getChannelCode());
                                        inputVO.setTypeOfProduct(prodVO.getTypeOfProduct());
                                        inputVO.setSeriesId(prodVO.getSeriesId());
                                        if(item.getStartPrice() != null){
                                            inputVO.setStartPrice(item.getStartPrice());
                                        }
                                        if(item.getEndPrice() != null){
                                            inputVO.setEndPrice(item.getEndPrice());
                                        }
                                        if(item.getIndividualLimit() != null){
                                            inputVO.setIndividualLimit(item.getIndividualLimit());
                                        }
                                        if(item.getStockLimit() != null){
                                            inputVO.setSaleLimit(item.getStockLimit());
                                        }
                                        if (viewPo.getStatus() > 1){
                                            inputVO.setIsAvailable(0);
                                        }else{
                                            inputVO.setIsAvailable(1);
                                        }
                                        cutPriceMpInputVoList.add(inputVO);
                                    }

                                }

                                // errorMsg is set per item and cleared after it is reported, so
                                // one item's error never carries over to the next.
                                if(!Objects.equal(errorMsg,"")){
                                    List<Integer> rowIds = mpCodeExcelRowIdsMap.get(item.getMpCode() + item.getStoreCode());
                                    if (Collections3.isNotEmpty(rowIds)) {
                                        for (Integer rowId : rowIds) {
                                            failMps.put(rowId, I18nUtils.getI18n(errorMsg));
                                        }
                                    }
                                    response.setExistSize(response.getExistSize() + 1);
                                    invalideMpIds.append(item.getMpId()).append(",");
                                    errorMsg = "";
                                }
                            }
                            if (!cutPriceMpInputVoList.isEmpty()) {
                            CutPriceProductReq cutPriceProductReq = new CutPriceProductReq();
                            cutPriceProductReq.setRefThemeId(activityId);
                            cutPriceProductReq.setCutPriceMpInputVOList(cutPriceMpInputVoList);
                            cutPriceMpWriteManage.saveCutPriceProductWithTx(cutPriceProductReq,SystemContext.getCompanyId());
                            response.setSuccessSize(cutPriceMpInputVoList.size()<0?0:cutPriceMpInputVoList.size());
                        }

                        } else if(promType == PromotionType.BENEFIT_COUPON.getType()){
							List<MktSelectionResponseVO> mktSelectionResponseVoList = new ArrayList<>();
							for (ActivityApplyImportVO item : importMps) {
								String key = item.getMpCode() +"&"+item.getStoreId();
								if (mpIdMap == null || mpIdMap.get(key) == null) {
									List<Integer> rowIds = mpCodeExcelRowIdsMap.get(item.getMpCode() + item.getStoreCode());
									if (Collections3.isNotEmpty(rowIds)) {
										for (Integer rowId : rowIds) {
											failMps.put(rowId, I18nUtils.getI18n("商家或门店商品不存在"));
										}
									}
									response.setExistSize(response.getExistSize() + 1);
									invalideMpIds.append(item.getMpId()).append(",");
									continue;
								} else {
									SearchProductVO prodVO = mpIdMap.get(key);
									MktSelectionResponseVO inputVO = new MktSelectionResponseVO();
									inputVO.setThemeRef(activityId);
									inputVO.setLimitRef(prodVO.getMpId());
									inputVO.setRefDescription(prodVO.getMpName());
									inputVO.setExtendRef(prodVO.getMpCode());
									inputVO.setProductId(prodVO.getProductId());
									inputVO.setBarcode(prodVO.getBarcode());
									inputVO.setMerchantName(prodVO.getMerchantName());
									inputVO.setShopName(prodVO.getStoreName());
									inputVO.setSalePrice(BigDecimal.valueOf(prodVO.getPrice().doubleValue()));
									mktSelectionResponseVoList.add(inputVO);
								}
							}

							if (!mktSelectionResponseVoList.isEmpty()) {

								MktSelectionAddVO mktSelectionAddVO = new MktSelectionAddVO();
								mktSelectionAddVO.setThemeRef(activityId);
								mktSelectionAddVO.setRefType(0);
								mktSelectionAddVO.setRuleType(5);
								mktSelectionAddVO.setSelectionList(mktSelectionResponseVoList);
								selectionWriteManage.addSelectionLimit(mktSelectionAddVO);
								response.setSuccessSize(mktSelectionResponseVoList.size());
							}

                        }
                      logger.warn("商品导入结果, response={}", JSON.toJSONString(response));
                        if (!"".equals(invalideMpIds.toString())){
                            logger.warn("{}以上商品ID查询不到对应商品，未导入成功.",invalideMpIds.toString());
                        }
                    }
                }
            }
            // The failure sheet is built even when nothing was imported. It is uploaded only when
            // failMps has entries.
            uploadFailMp(promType, frontPromotionType, content, response, failMps ,0);
            writer.write(JSONObject.toJSONString(successReturnObject(response)));//返回前端消息
        } catch (OdyBusinessException e) {
            // Business errors are returned as JSON. Other exceptions propagate after the finally
            // block closes the writer.
            writer.write(JSONObject.toJSONString(failReturnObject(e.getMessage())));
            return;
        } finally {
            writer.close();
        }
    }

    /**
     * Saves the requests in batches of 100 through the "data" property of the wrapped input.
     * doRequest returns nothing, so the result holds no per-item failures from this call.
     */
    private List<String> dealSaveMpBatch( List<SelectionProductRequestVO> newList) {
        //按每批100条分批保存
        InputDTO<List<SelectionProductRequestVO>> listVos = InputDTOBuilder.build(newList);
        List<String> rst = ParamInBatchUtils.commonParamInBatch("data", 100, listVos, new PageCallBack() {
            @Override
            public List<String> doRequest(InputDTO input) {
                List<SelectionProductRequestVO> lists = (List<SelectionProductRequestVO>)input.getData();
                promotionActivityWriteManage.saveSelection4Commodity(lists, false,true);
                return null;
            }
        });
        return rst;
    }

    /**
     * Merchant scope depends on the type. Types below 2000 use the merchants bound to the
     * promotion. Benefit coupons use the selected merchant list, up to 50000. All others use the
     * merchants the user has function rights on. An empty scope throws.
     */
    private List<Long> getPromotionMerchantIds(Integer promType, Long promotionId) {
        List<Long> merchantIds = new ArrayList<Long>();
        //查询当前活动绑定的商家ID
        if (promType != null && (promType.intValue() < 2000)) {
            PromotionMerchantRequestVO input = new PromotionMerchantRequestVO();
            input.setPromotionId(promotionId);
            input.setMerchantType(BackPromotionConstant.MERCHANT_TYPE_MERCHANT);
            //查询商家信息，设置id集合
            PageResult<PromotionMerchantPO> merchantResult = promotionMerchantReadManage.listSelectedPromotionMerchant(input);
            if (Collections3.isNotEmpty(merchantResult.getListObj())) {
                merchantIds = Collections3.extractToList(merchantResult.getListObj(), "merchantId");
            }
        } else if (promType.intValue() == PromotionType.BENEFIT_COUPON.getType()){
            int maxSize=50000;
            MktMerchantRequestVO mktMerchantRequestVO = new MktMerchantRequestVO();
            mktMerchantRequestVO.setThemeRef(promotionId);
            mktMerchantRequestVO.setRefType(0);
            mktMerchantRequestVO.setMerchantType(1);
            mktMerchantRequestVO.setCurrentPage(1);
            mktMerchantRequestVO.setItemsPerPage(maxSize);
            PagerResponseVO<MerchantVO> mpPage = selectionReadManage.querySelectedMerchantList(mktMerchantRequestVO);
            if (Collections3.isNotEmpty(mpPage.getListObj())) {
                merchantIds = Collections3.extractToList(mpPage.getListObj(), "id");
            }
        }else {
            merchantIds = functionFilter.getHasFunctionMerchant();
        }

        if (Collections3.isEmpty(merchantIds)) {
            LogUtils.getLogger(getClass()).info("未查询到已选择的商家！");
            throw OdyExceptionFactory.businessException("050303");
        }
        return merchantIds;
    }

    //获取新增或者保存报错的mpId列表
    private List<String> getFailIds(List<SelectionProductRequestVO> selectionProductList,List<SelectionProductRequestVO> newList,Integer merchantType,Map<Long, Long> prodIdMpIdMap) throws Exception {
        List<String> ids = new ArrayList<>();
        String methodName="";
        String property="";
        if(Integer.valueOf(2).equals(merchantType)){
            methodName = "ProductId";
            property = "productId";
        }else{
            methodName = "MpCode";
            property = "mpCode";
        }
        List<Object> productIds = Collections3.extractToList(newList,property);
        List<String> pdtIds = new ArrayList<>();
        if(!CollectionUtils.isEmpty(productIds)){
            for(Object pdtId : productIds ){
                pdtIds.add(pdtId.toString());
            }
        }
        for(SelectionProductRequestVO product:selectionProductList){
            // The getter is chosen by name, so SelectionProductRequestVO must keep a getProductId
            // or getMpCode method returning a String.
            Method method = SelectionProductRequestVO.class.getMethod("get"+methodName);
            String id = (String)method.invoke(product,null);
            if(Collections3.isNotEmpty(productIds)){
                if(!pdtIds.contains(id)){
                    if(Integer.valueOf(2).equals(merchantType)){
                        id = prodIdMpIdMap.get(id).toString();
                    }
                    ids.add(id);
                }
            }else{
                if(Integer.valueOf(2).equals(merchantType)){
                    id = prodIdMpIdMap.get(id).toString();
                }
                ids.add(id);
            }

        }
        return ids;
    }

    /**
     * Writes only the failed rows into a fresh template, packed from row 1 in sheet order. A
     * reason column is added after the last header, the sheet is uploaded, and its URL is stored
     * on response. failMps keys are 1-based positions in content.
     */
    public void uploadFailMp(Integer promType, Integer frontPromotionType, List<List<String>> content, UploadResponse response, Map<Integer, String> failMps,Integer productOrGoods) throws IOException {
        if (!Collections3.isEmpty(failMps)){
            HSSFWorkbook wb = buildExeclByType(promType, frontPromotionType, productOrGoods);
            HSSFSheet sheet = wb.getSheetAt(0);
            HSSFRow titleRow = sheet.getRow(0);
            // The reason goes into the column right after the headers. For example, 10 header
            // cells put it in column 10.
            int cellCount = titleRow .getPhysicalNumberOfCells();
            HSSFCell cell = titleRow.createCell(cellCount);
            cell.setCellValue(I18nUtils.getI18n("导入失败原因"));
            //错误数据下标
            int count = 0;
            int countError = 0;
            for (List<String> cols : content) {
                count ++;
                String errMessage = failMps.get(count);
                if (StringUtils.isNotBlank(errMessage)){
                    countError++;
                    HSSFRow errorRow = sheet.createRow(countError);
                    for (int i = 0; i< cols.size();i++) {
                        HSSFCell rowCell = errorRow.createCell(i);
                        rowCell.setCellValue(cols.get(i));
                    }
                    HSSFCell lastCell = errorRow.createCell(cellCount);
                    lastCell.setCellValue(errMessage);
                }
            }
            UploadConfig uploadConfig = new UploadConfig();
            uploadConfig.setKsyunUploadConfig(promotionKsyunUploadConfig);
            ByteArrayOutputStream os = new ByteArrayOutputStream();
            wb.write(os);
            byte[] contents = os.toByteArray();
            ByteArrayInputStream is = new ByteArrayInputStream(contents);
            UploadReturnDTO dto = GlobalUploadUtils.uploadFile(is, "example.xls", uploadConfig);
            // When the upload fails, failMpUrl is left unset and the import result is still
            // returned.
            if (dto != null && dto.isSuccess()){
                //访问桶的地址
                response.setFailMpUrl(dto.getUrl());
            }
        }

    }


    /**
     * Maps one parsed row and its matched product onto a selection request. The entity id is the
     * product's mpId. Prices and limits are copied only when set.
     */
    public SelectionProductRequestVO transferToMpRequest(Long activityId, PromotionViewPO viewPo, Integer promType, Integer contentType, boolean isCommonPrice, ActivityApplyImportVO item, SearchProductVO prodVO) {
        SelectionProductRequestVO inputVO = new SelectionProductRequestVO();
        inputVO.setActivityId(activityId);
        inputVO.setPromPrice(null);
        //fill实体id
        inputVO.setId(prodVO.getMpId());
        inputVO.setMpId(prodVO.getMpId());
        inputVO.setMpCode(prodVO.getMpCode());
        inputVO.setMpName(prodVO.getMpName());
        inputVO.setMerchantId(prodVO.getMerchantId());//商家ID
        inputVO.setMerchantName(prodVO.getMerchantName());
        inputVO.setPromotionType(promType);
        inputVO.setContentType(contentType);
        inputVO.setProductId(prodVO.getProductId());

        inputVO.setTypeOfProduct(prodVO.getTypeOfProduct());
        inputVO.setScopeType(prodVO.getScopeType());
        inputVO.setMpParentId(prodVO.getMpParentId());
        inputVO.setChannelIndividualLimit(item.getChannelIndividualLimit());
        inputVO.setChannelMerchantLimit(item.getChannelMerchantLimit());
        inputVO.setChannelStoreLimit(item.getChannelStoreLimit());
        inputVO.setStoreId(prodVO.getStoreId());
        inputVO.setStoreName(prodVO.getStoreName());
        inputVO.setBarcode(prodVO.getBarcode());
        //自定义字段
        inputVO.setCustomOne(item.getCustomOne());
        inputVO.setCustomTwo(item.getCustomTwo());
        inputVO.setCustomThree(item.getCustomThree());
        inputVO.setCustomFour(item.getCustomFour());

        if (isCommonPrice) {
            inputVO.setIsCommonPrice(true);
        }
        if (item.getPromPrice() != null) {
            inputVO.setPromPrice(item.getPromPrice());
        }
        if (item.getOrderLimit() != null) {
            inputVO.setOrderLimit(new BigDecimal(item.getOrderLimit()).intValue());
        }
        if (item.getIndividualLimit() != null) {
            inputVO.setIndividualLimit(item.getIndividualLimit());
        }
        if (item.getStockLimit() != null) {
            inputVO.setTotalLimit(item.getStockLimit());
        }
        // Activities whose status is above 1 get new entries as unavailable. This is the same rule
        // used for panic-buy and cut-price.
        if (viewPo.getStatus() > 1) {
            inputVO.setIsAvailable(0);
        } else {
            inputVO.setIsAvailable(1);
        }

        // Presale values are only attached for content type 17, which is what front type 1022 maps
        // to.
        if(contentType != null && contentType == 17  ){
            List<CommissonRuleVO> agentList = new ArrayList<>();
            CommissonRuleVO ruleVO = new CommissonRuleVO();
            ruleVO.setBookNum(item.getBookNum());
            ruleVO.setPresellDownPrice(item.getPresellDownPrice());
            ruleVO.setPresellOffsetPrice(item.getPresellOffsetPrice());
            ruleVO.setPresellTotalPrice(item.getPresellTotalPrice());
            agentList.add(ruleVO);
            inputVO.setAgentList(agentList);
        }
        return inputVO;
    }



    @PostMapping(value = "/importExcel")
    public void putObjectWithForm(@RequestParam(value = "file", required = false) MultipartFile file,
                               HttpServletResponse res, ActivityApplyExportVO exportVO) throws IOException {
        PrintWriter writer = null;
        writer = res.getWriter();
        try {
            Assert.notNull(exportVO, I18nUtils.getI18n("入参不能为空"));
            Assert.notNull(exportVO.getActivityAttendId(), I18nUtils.getI18n("活动报名ID不能为空"));

            ActivityApplyVO activityVO = activityApplyReadManage.queryAttendDetail(exportVO.getActivityAttendId());
            Assert.notNull(activityVO, I18nUtils.getI18n("报名活动不能为空"));
            Integer refType = activityVO.getRefType();
            Integer promotionType = activityVO.getPromotionType();

            int contentType = 0;
            if (promotionType != null) {
                if (promotionType == 1) {
                    PromotionPO promotionPo = promotionReadManage.queryPromotionById(activityVO.getRefThemeId());
                    contentType = promotionPo.getContentType() != null ? promotionPo.getContentType() : 0;
                } else if (promotionType == 5) {
                    promotionType = 1;
                    contentType = 1;
                }
            } else {
                promotionType = 0;
            }

            // Besides types 1 and 8, only reference types 2 and 3 may import.
            boolean validatePromotion = refType == 1 && promotionType == 1 &&
                    (contentType == 1 || contentType == 2 || contentType == 3);
            if(promotionType == 8){
                validatePromotion = true;
            }
            if (!validatePromotion && refType != 2 && refType != 3) {
                throw OdyExceptionFactory.businessException("050304");
            }

            res.setContentType("text/html; charset=UTF-8");
            if (file == null || file.isEmpty()) {//excel文件能否获取
                throw OdyExceptionFactory.businessException("050294");
            }

            CommonsMultipartFile cmf = (CommonsMultipartFile) file;
            DiskFileItem dfi = (DiskFileItem) cmf.getFileItem();
            ExcelReader excelReader = new ExcelReader();
            List<List<String>> content = excelReader.readExcelList(dfi.getInputStream(), false);
            if (content == null || content.isEmpty()) {
                logger.warn("导入的促销参数文件读取不到数据");
                throw OdyExceptionFactory.businessException("050307");
            }
            List<ActivityApplyImportVO> importMps = new ArrayList<ActivityApplyImportVO>(content.size());
            boolean settlementPriceFlg = oscPageInfoManage.isValidConfig("SETTLEMENT_PRICE_CONFIG");
            for (List<String> cols : content) {
                ActivityApplyImportVO vo = new ActivityApplyImportVO();
                // Settlement-price mode shifts the value columns by 3. cols9 is index 9 there and
                // index 6 otherwise.
                if ((cols != null && ((settlementPriceFlg && cols.size() > 12) || (!settlementPriceFlg && cols.size() > 9)))) {//结算价模式下列数更多
                    boolean hasData = false;
                    if (StringUtils.isNotEmpty(cols.get(0))) {
                        vo.setMpId(Long.parseLong(cols.get(0)));
                    }
                    String cols9 = settlementPriceFlg ? cols.get(9) : cols.get(6);
                    String cols10 = settlementPriceFlg ? cols.get(10) : cols.get(7);
                    String cols11 = settlementPriceFlg ? cols.get(11) : cols.get(8);
                    String cols12 = settlementPriceFlg ? cols.get(12) : cols.get(9);
                    String cols13 = settlementPriceFlg ? cols.get(13) : cols.get(10);
                    if ((validatePromotion && promotionType == 1) || refType == 2) {
                        hasData = true;
                        if (StringUtils.isNotEmpty(cols9)) {
                            int contentValue = 0;
                            if (refType == 1 && contentType == 2) {
                                // When contentType is 2, the value is rounded to one decimal and
                                // multiplied by 10, so 8.55 becomes 86. Otherwise it is rounded to
                                // two decimals and multiplied by 100, so 12.345 becomes 1235.
                                contentValue = new BigDecimal(cols9).setScale(1, BigDecimal.ROUND_HALF_UP).multiply(new BigDecimal(10)).intValue();

                            } else {
                                contentValue = new BigDecimal(cols9).setScale(2, BigDecimal.ROUND_HALF_UP).multiply(new BigDecimal(100)).intValue();
                            }
                            vo.setContentValue(contentValue);
                        }
                        if (StringUtils.isNotEmpty(cols10)) {
                            // For contentType 1, cols10 holds the personal limit and cols11 the
                            // merchant limit. For other content types the two are the other way
                            // round.
                            if (refType == 1 && contentType == 1) {
                                vo.setChannelIndividualLimit(new BigDecimal(cols10).intValue());
                            } else {
                                vo.setChannelMerchantLimit(new BigDecimal(cols10).intValue());
                            }
                        } else {
                            if(refType == 1) {
                                // 导入时，如果限量为空时，设置个体为null,
                                vo.setChannelIndividualLimit(null);
                            }
                        }

                        //个人渠道限量导入的控制逻辑
                        if(StringUtils.isNotEmpty(cols11)&&refType == 1) {
                            if(contentType != 1 ) {
                                vo.setChannelIndividualLimit(new BigDecimal(cols11).intValue());//个人渠道限量
                            } else {
                                vo.setChannelMerchantLimit(new BigDecimal(cols11).intValue());//商家渠道限量
                            }
                        }
                        if(StringUtils.isNotEmpty(cols12)) {
                            if(refType == 1 && contentType != 1 ) {
                                vo.setChannelMerchantLimit(new BigDecimal(cols12).intValue());
                            }
                        }

                    } else if (refType == 3 && (StringUtils.isNotEmpty(cols9) || StringUtils.isNotEmpty(cols10)||
                            StringUtils.isNotEmpty(cols11) || StringUtils.isNotEmpty(cols12))) {
                        hasData = true;

                        if (StringUtils.isNotEmpty(cols9)) {
                            vo.setStartPrice(new BigDecimal(cols9));
                        }
                        if (StringUtils.isNotEmpty(cols10)) {
                            vo.setEndPrice(new BigDecimal(cols10));
                        }
                        if (StringUtils.isNotEmpty(cols12)) {
                            vo.setChannelMerchantLimit(new BigDecimal(cols12).intValue());
                        } else {
                            // Cut-price rows with no merchant limit get 0 rather than null.
                            vo.setChannelMerchantLimit(0);
                        }
                        if (StringUtils.isNotEmpty(cols11)) {
                            vo.setChannelIndividualLimit(new BigDecimal(cols11).intValue());
                        }
                    } else if (refType == 1 && promotionType == 8 && (StringUtils.isNotEmpty(cols9) || StringUtils.isNotEmpty(cols10) ||
                            StringUtils.isNotEmpty(cols11) || StringUtils.isNotEmpty(cols12) || StringUtils.isNotEmpty(cols13))) { //预售
                        hasData = true;
                        if (StringUtils.isNotEmpty(cols9)) {// 已预订数量
                            vo.setBookNum(new BigDecimal(cols9).longValue());
                        }
                        if (StringUtils.isNotEmpty(cols10)) {//预售价
                            vo.setPresellTotalPrice(new BigDecimal(cols10));
                        }
                        if (StringUtils.isNotEmpty(cols11)) {//定金金额
                            vo.setPresellDownPrice(new BigDecimal(cols11));
                        }
                        if (StringUtils.isNotEmpty(cols12)) {//定金抵扣金额
                            vo.setPresellOffsetPrice(new BigDecimal(cols12));
                        }
                        if (StringUtils.isNotEmpty(cols13)) {//个人渠道限量
                            vo.setChannelIndividualLimit(new BigDecimal(cols13).intValue());
                        }
                    }

                    // A row is kept only when it has an mpId and its type branch read at least one
                    // value.
                    if (vo.getMpId() != null && hasData) {
                        importMps.add(vo);
                    }
                }
            }
            if (!Collections3.isNotEmpty(importMps)) {
                logger.warn("导入的促销参数文件未设置促销参数");
                throw OdyExceptionFactory.businessException("050306");
            }
            List<Long> mpIds = Collections3.extractToList(importMps, "mpId");
            Map<Long, ActivityApplyImportVO> importMpMap = Collections3.extractToMap(importMps, "mpId");
            exportVO.setMpIds(mpIds);
            List<ActivityAttendRecordMpPO> mpInDb = activityApplyReadManage.queryActivityAttendRecordMpList(exportVO);
            List<ActivityAttendRecordMpPO> waitData = new ArrayList<>(mpIds.size());
            if (Collections3.isNotEmpty(importMps) && !importMpMap.isEmpty()) {
                for (ActivityAttendRecordMpPO recordMpPo : mpInDb) {
                    ActivityApplyImportVO newPo = importMpMap.get(recordMpPo.getMpId());
                    //存在
                    if (importMpMap.containsKey(recordMpPo.getMpId()) && newPo != null) {
                        recordMpPo.setContentValue(newPo.getContentValue());
                        recordMpPo.setStartPrice(newPo.getStartPrice());
                        recordMpPo.setEndPrice(newPo.getEndPrice());
                        recordMpPo.setChannelIndividualLimit(newPo.getChannelIndividualLimit());
                        recordMpPo.setChannelMerchantLimit(newPo.getChannelMerchantLimit());
                        recordMpPo.setPresellTotalPrice(newPo.getPresellTotalPrice());
                        recordMpPo.setPresellDownPrice(newPo.getPresellDownPrice());
                        recordMpPo.setPresellOffsetPrice(newPo.getPresellOffsetPrice());
                        recordMpPo.setBookNum(newPo.getBookNum());
                        waitData.add(recordMpPo);
                    }
                }
            }
            if (!Collections3.isNotEmpty(waitData)) {
                logger.warn("导入的促销参数文件数据不匹配");
                throw OdyExceptionFactory.businessException("050305");
            }

            // Only the fields copied above are replaced on each stored record. Empty cells
            // overwrite the stored values with null.
            activityApplyWriteManage.updateActivityAttendRecordMpInfoWithTx(waitData, exportVO.getCompanyId());
            writer.write(JSONObject.toJSONString(successReturnObject("文件上传成功")).toString());
        } finally {
            writer.close();
        }

    }

    /**
     * A discount must be between 0 and 10, exclusive, with at most 3 characters. 8.5 and 9 pass,
     * while 9.55 and 10 fail.
     */
    protected  boolean isDiscountNum(BigDecimal discount){
        if(discount!=null && discount.compareTo(BigDecimal.ZERO)>0 && discount.compareTo(new BigDecimal(10))<0 && String.valueOf(discount).length()<4){
            return true;
        }
        logger.error("折扣数格式不对："+ discount);
        return false;
    }

    /**
     * Collects numeric doctor ids from column 0. Non-numeric ids are recorded in failMps, which is
     * not returned. All numeric ids are passed to couponDoctorExportInfo in one call.
     */
    @RequestMapping(value = "/importDoctor", method =RequestMethod.POST, produces = "application/json;charset=UTF-8")
    @ResponseBody
    public ObjectResult importDoctor(@RequestParam(value = "file", required = false) MultipartFile file,
                                HttpServletResponse res,ImportAppendMpVO importVO) throws Exception {
        ObjectResult<String> result = new ObjectResult<>();
        Assert.notNull(importVO, I18nUtils.getI18n("入参不能为空"));
        Long couponThemeId = importVO.getCouponThemeId();
        Assert.notNull(couponThemeId, I18nUtils.getI18n("活动ID不能为空"));
        CouponThemePO viewPo = couponThemeDaoRead.selectByPrimaryKey(couponThemeId);
        Assert.notNull(viewPo, I18nUtils.getI18n("未查找到相关活动"));

        // Uses the same allowed statuses 0, 2, 3 and 4 as the product import.
        List<Integer> validateStatus = Arrays.asList(0, 2, 3, 4);
        if (!validateStatus.contains(viewPo.getStatus().intValue())) {
            throw OdyExceptionFactory.businessException("050299");
        }
        if (file == null || file.isEmpty()) {//excel文件能否获取
            throw OdyExceptionFactory.businessException("050294");
        }

        CommonsMultipartFile cmf = (CommonsMultipartFile) file;
        DiskFileItem dfi = (DiskFileItem) cmf.getFileItem();
        ExcelReader excelReader = new ExcelReader();
        List<List<String>> content = new ArrayList<>();
        try {
            content = excelReader.readExcelList(dfi.getInputStream(), false);//读取excel
        }catch (Exception e){
            throw OdyExceptionFactory.businessException("001408");
        }
        if (Collections3.isEmpty(content)) {
            logger.warn("导入数据不能为空");
            throw OdyExceptionFactory.businessException("100144");
        }
        Map<Integer, String> failMps = new HashMap<>();
        List<Long> mpCodes = new ArrayList<>();
         if(content != null && !content .isEmpty()){
             int count = 0;
             for(List<String> cols: content) {
                 count++;
                 if (cols != null && cols.size() > 1) {
                     String mpCode = null;
                     //循环行中元素,如果行中所有的列都没有值则表示这一行为空.这时候isBlank设置为true
                     boolean isBlank = true;
                     for (int i = 0; i < cols.size(); i++) {
                         if (StringUtils.isNotEmpty(cols.get(i))) {
                             isBlank = false;
                             break;
                         }
                     }
                     if (!isBlank) {//跳过空行
                         if (StringUtils.isNotEmpty(cols.get(0))) {
                              mpCode = new String(cols.get(0)).trim();
                             //如果code编号有“.”号，则截取出来
                             if (mpCode.indexOf('.') != -1) {
                                 mpCode = mpCode.substring(0, mpCode.indexOf('.'));
                             }
                             boolean numeric = StringUtils.isNumeric(mpCode);
                             if(!numeric){
                                 //非数字类型
                                 failMps.put(count, I18nUtils.getI18n("医生id类型有误"));
                                   logger.error("医生id类型有误{}，该条记录导入失败！", mpCode);
                                 continue;
                             }
                             mpCodes.add(Long.valueOf(Long.parseLong(mpCode)));
                         }
                         if (mpCode == null) {
                             failMps.put(count, I18nUtils.getI18n("商品ID未填写"));
                             logger.error("导入商品信息缺少mpCode，该条记录导入失败！");
                         }
                     }
                 }
             }
             result = couponDoctorWriteManage.couponDoctorExportInfo(couponThemeId, mpCodes);

         }
        return result;
    }

    /**
     * Accepts only ASCII digits. "12" passes, while "", "1.0" and "-1" fail.
     */
    public static boolean isPureDigital(String value) {
        if( value == null || "".equals(value) ) {
            return false;
        }
        Pattern pattern = Pattern.compile("[0-9]*");
        Matcher matcher = pattern.matcher(value);
        if (matcher.matches()) {
            return true;
        }
        return false;
    }

    public static boolean isNumber(String value) {
        return NumberUtil.isNumber(value);
    }

    /**
     * 校验保留两位小数的正整数
     * @param value
     * @return
     */
    public static boolean isBigDecimal(String value){
        // Accepts a non-negative number with no leading zeros and at most two decimals. "0.5" and
        // "12.34" pass, while "01" and "1.234" fail.
        Pattern pattern = Pattern.compile("^(([1-9]{1}\\d*)|([0]{1}))(\\.(\\d){0,2})?$");
        Matcher matcher = pattern.matcher(value);
        if (!matcher.matches()) {
            return false;
        }
        return  true;
    }

    /**
     * Queries store products in chunks of 20 stores by 50 codes, with one task per pair. For
     * example, 45 stores and 120 codes give 3 × 3 = 9 requests. A failed chunk is skipped, so its
     * products are absent from the result.
     */
    public List<StoreProductResponse> queryStoreProductList(List<Long> storeId, List<String> mpIds){
        int size = 20;
        int numSize = storeId.size();
        int num = (numSize + size -1)/size;
        List<Future<List<StoreProductResponse>>> list = new ArrayList<>();
        int mpSize = 50;
        int mpNum = (mpSize + mpIds.size() -1)/mpSize;
        List<StoreProductResponse> result = new ArrayList<>();
        for (int i=0 ;i<num;i++){
            for(int j=0;j<mpNum;j++){
                int maxSize = Math.min((i + 1) * size,storeId.size());
                List<Long> longs =storeId.subList(i* size,maxSize);
                int mpMax = Math.min((j + 1) * mpSize,mpIds.size());
                List<String> mpList = mpIds.subList(j*mpSize,mpMax);
                StoreProductQueryRequest queryRequest = new StoreProductQueryRequest();
                queryRequest.setStoreIdList(longs);
                queryRequest.setCodeList(mpList);
                Future<List<StoreProductResponse>> future =  ThreadPoolManageUtils.getImportMpsThreadPool().submit(()-> storeProductRemoteService.queryStoreProductListByCode(queryRequest));
                list.add(future);
            }
        }
        for (Future<List<StoreProductResponse>> listFuture : list) {
            try {
                List<StoreProductResponse> storeProductResponses = listFuture.get();
                result.addAll(storeProductResponses);
            } catch (InterruptedException|ExecutionException e) {
                e.printStackTrace();
            }
        }
        return result;
    }
}
