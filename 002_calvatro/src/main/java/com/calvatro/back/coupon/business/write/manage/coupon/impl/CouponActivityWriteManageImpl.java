/*
 * Manages the write side of coupon activities (themes): creating and editing them with their rule
 * rows, moving them through the submit and audit status workflow, closing, deleting and copying
 * them, generating coupon codes in batches, starting bulk sends from an uploaded CSV, auditing
 * gift packs, and mirroring Alipay-issued themes to the Alipay gateway. Create and update both go
 * through saveCouponTheme or updateCouponActivity, which validate and write the theme row and then
 * call insertConfigs to replace the per-theme rule rows. Later readers such as getCouponValue,
 * getFixedEffDate and getCouponConfigRange find those rows by rule type. Every status change
 * passes through changeStatusWithTx, which checks the allowed stored status for each action and
 * writes a hold log and an operation log. Apart from constants the class holds only injected
 * collaborators, so calls share state through the DAOs, the remote services and the values read
 * from SystemContext, UserContainer and EmployeeContainer.
 */
package com.calvatro.back.coupon.business.write.manage.coupon.impl;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.google.common.base.Charsets;
import com.google.common.base.Joiner;
import com.google.common.collect.Lists;
import com.calvatro.application.plugin.annotaion.Plugable;
import com.calvatro.architecture.caddy.SystemContext;
import com.calvatro.back.CommonInputDTO;
import com.calvatro.back.common.business.read.manage.FunctionFilter;
import com.calvatro.back.coupon.business.utils.CodeUtil;
import com.calvatro.back.coupon.business.utils.DateUtil;
import com.calvatro.back.coupon.business.utils.ObjectMapper;
import com.calvatro.back.coupon.business.write.manage.coupon.CouponActivityWriteManage;
import com.calvatro.back.coupon.business.write.manage.coupon.MobilePhonePartialWriteManage;
import com.calvatro.basics.coupon.model.dto.input.CouponThemeChangeStatusInputDto;
import com.calvatro.back.coupon.model.exception.CouponException;
import com.calvatro.back.mkt.common.business.read.manage.MktFilterRuleManage;
import com.calvatro.back.mkt.common.business.write.manage.MktShareInfoWriteManage;
import com.calvatro.back.mkt.model.dict.MktConstant;
import com.calvatro.back.mkt.model.dto.input.MktThemeConfigInputDto;
import com.calvatro.back.mkt.model.dto.input.SelectionLimitInputDto;
import com.calvatro.back.mkt.selection.business.read.manage.MktUseRuleReadManage;
import com.calvatro.back.mkt.selection.business.write.manage.MktActivityImagesWriteManage;
import com.calvatro.back.mkt.selection.business.write.manage.MktThemeConfigWriteManage;
import com.calvatro.back.mkt.selection.business.write.manage.MktUseRuleWriteManage;
import com.calvatro.back.osc.OscPageInfoManage;
import com.calvatro.back.promotion.model.constant.BackPromotionConstant;
import com.calvatro.back.remote.common.OmqRemoteService;
import com.calvatro.back.remote.product.StoreProductRemoteService;
import com.calvatro.back.remote.user.UserExtRemoteService;
import com.calvatro.back.selection.business.write.manage.selection.SelectionWriteManage;
import com.calvatro.back.utils.AssertUtil;
import com.calvatro.back.utils.thread.ThreadPoolManageUtils;
import com.calvatro.basics.common.model.constant.OpLogConstant;
import com.calvatro.basics.common.model.facade.product.dto.MerchantProductListByPageOutDTO;
import com.calvatro.basics.common.model.facade.product.dto.StoreProductQueryDTO;
import com.calvatro.basics.common.util.AESPromotionUtil;
import com.calvatro.basics.coupon.business.read.manage.CouponDiseaseCenterService;
import com.calvatro.basics.coupon.business.read.manage.CouponTeamDiseaseCenterService;
import com.calvatro.basics.coupon.business.write.manage.CouponDoctorWriteManage;
import com.calvatro.basics.coupon.model.dict.CouponConstant;
import com.calvatro.basics.coupon.model.dict.CouponResultCodeDict;
import com.calvatro.basics.coupon.model.dict.CouponThemeProductRangeEnum;
import com.calvatro.basics.coupon.model.dto.input.BatchSendCouponDTO;
import com.calvatro.basics.coupon.model.dto.input.CouponDoctorDTO;
import com.calvatro.basics.coupon.model.dto.input.CouponThemeGenerateInputDto;
import com.calvatro.basics.coupon.model.exception.CouponManageException;
import com.calvatro.basics.coupon.model.po.AlipayUserRulePO;
import com.calvatro.basics.coupon.model.po.CouponDiseaseCenterPO;
import com.calvatro.basics.coupon.model.po.CouponGenerateBatchPO;
import com.calvatro.basics.coupon.model.po.CouponLogHoldPO;
import com.calvatro.basics.coupon.model.po.CouponPO;
import com.calvatro.basics.coupon.model.po.CouponPicturePO;
import com.calvatro.basics.coupon.model.po.CouponTeamDiseaseCenterPO;
import com.calvatro.basics.coupon.model.po.CouponThemeConfigPO;
import com.calvatro.basics.coupon.model.po.CouponThemeConfigPOExample;
import com.calvatro.basics.coupon.model.po.CouponThemePO;
import com.calvatro.basics.coupon.model.po.CouponThemePOExample;
import com.calvatro.basics.coupon.model.po.CouponUserPOExample;
import com.calvatro.basics.coupon.model.po.CouponUserRulePO;
import com.calvatro.basics.coupon.model.po.MktShareInfoPO;
import com.calvatro.basics.coupon.model.po.MktShareInfoPOExample;
import com.calvatro.basics.coupon.model.vo.CouponAlipayViewVO;
import com.calvatro.basics.coupon.model.vo.CouponChannelVO;
import com.calvatro.basics.coupon.model.vo.CouponDiseaseCenterVO;
import com.calvatro.basics.coupon.model.vo.CouponDoctorVO;
import com.calvatro.basics.coupon.model.vo.CouponPictureVO;
import com.calvatro.basics.coupon.model.vo.CouponStatusVO;
import com.calvatro.basics.coupon.model.vo.CouponTeamDiseaseCenterVO;
import com.calvatro.basics.coupon.model.vo.CouponViewVO;
import com.calvatro.basics.coupon.model.vo.GenerateCooperationCouponVO;
import com.calvatro.basics.coupon.model.vo.GenerateCouponVO;
import com.calvatro.basics.coupon.model.vo.SendCouponQueryVO;
import com.calvatro.basics.dao.coupon.AlipayUserRuleDao;
import com.calvatro.basics.dao.coupon.CouponDAO;
import com.calvatro.basics.dao.coupon.CouponDiseaseCenterMapper;
import com.calvatro.basics.dao.coupon.CouponDoctorDAO;
import com.calvatro.basics.dao.coupon.CouponGenerateBatchDAO;
import com.calvatro.basics.dao.coupon.CouponLogHoldDAO;
import com.calvatro.basics.dao.coupon.CouponPictureDao;
import com.calvatro.basics.dao.coupon.CouponTeamDiseaseCenterMapper;
import com.calvatro.basics.dao.coupon.CouponThemeConfigDAO;
import com.calvatro.basics.dao.coupon.CouponThemeDAO;
import com.calvatro.basics.dao.coupon.CouponThemeRepetitionDao;
import com.calvatro.basics.dao.coupon.CouponUserDAO;
import com.calvatro.basics.dao.coupon.CouponUserRuleDAO;
import com.calvatro.basics.dao.diseasecenter.DiseaseCenterReadDAO;
import com.calvatro.basics.dao.giftpack.GiftPackCouponThemeDAO;
import com.calvatro.basics.dao.giftpack.GiftPackDAO;
import com.calvatro.basics.dao.mkt.MktShareInfoDAO;
import com.calvatro.basics.dao.mkt.MktUseRuleConfigDAO;
import com.calvatro.basics.dao.mkt.MktUseRuleDAO;
import com.calvatro.basics.coupon.model.dto.DiseaseCenterDTO;
import com.calvatro.basics.diseasecenter.model.vo.DiseaseCenterVO;
import com.calvatro.basics.giftpack.model.dto.GiftPackCouponThemeInputDTO;
import com.calvatro.basics.giftpack.model.dto.output.CouponThemeRepetitionDTO;
import com.calvatro.basics.giftpack.model.po.GiftPackPO;
import com.calvatro.basics.giftpack.model.vo.GiftPackVO;
import com.calvatro.basics.mkt.business.read.manage.MktThemeConfigReadManage;
import com.calvatro.basics.mkt.model.po.MktThemeConfigPO;
import com.calvatro.basics.mkt.model.po.MktThemeConfigPOExample;
import com.calvatro.basics.mkt.model.po.MktUseRuleConfigPO;
import com.calvatro.basics.mkt.model.po.MktUseRuleConfigPOExample;
import com.calvatro.basics.mkt.model.po.MktUseRulePO;
import com.calvatro.basics.mkt.model.po.MktUseRulePOExample;
import com.calvatro.basics.mkt.model.vo.MktMerchantRequestVO;
import com.calvatro.basics.mkt.model.vo.MktUseRuleQueryVO;
import com.calvatro.basics.pop.PopAlipayClientService;
import com.calvatro.basics.pop.model.vo.PopAlipayVO;
import com.calvatro.basics.promotion.model.dict.PromotionType;
import com.calvatro.basics.selection.model.vo.MerchantAddVO;
import com.calvatro.basics.selection.model.vo.MerchantVO;
import com.calvatro.basics.utils.Collections3;
import com.calvatro.basics.utils.I18nUtils;
import com.calvatro.basics.utils.InputDTOBuilder;
import com.calvatro.basics.utils.SEQUtil;
import com.calvatro.cache.RedisCacheProxy;
import com.calvatro.common.utils.log.LogUtils;
import com.calvatro.db.mybatis.BatchInsertParam;
import com.calvatro.db.mybatis.EntityQueryParam;
import com.calvatro.exception.factory.OdyExceptionFactory;
import com.calvatro.global.utils.upload.GlobalUploadUtils;
import com.calvatro.global.utils.upload.KsyunUploadConfig;
import com.calvatro.global.utils.upload.UploadConfig;
import com.calvatro.global.utils.upload.UploadReturnDTO;
import com.calvatro.project.exception.VisibleException;
import com.calvatro.project.support.base.db.EQ;
import com.calvatro.project.support.base.db.Q;
import com.calvatro.soa.InputDTO;
import com.calvatro.user.client.api.EmployeeContainer;
import com.calvatro.user.client.api.UserContainer;
import com.calvatro.user.client.model.dto.UserInfo;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import ody.soa.util.DeepCopier;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang3.RandomStringUtils;
import org.slf4j.Logger;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;

/**
 * Registered as the bean couponActivityWriteManage. Besides the two constants every field is an
 * injected collaborator, and three DAO types are injected twice under different field names.
 */
@Service("couponActivityWriteManage")
public class CouponActivityWriteManageImpl implements CouponActivityWriteManage{
	
	/**
	 * Added to the prefix length to form couponLoa in every create and update path: a prefix of
	 * "AB" gives 16, and no prefix gives 14.
	 */
	private final Integer COUPON_CODE_SIZE = 14;
	/**
	 * 是否有创建平台优惠券的授权校验
	 */
	private static final String PLATFORM_COUPON_AUTH = "30130721";
	
	private final Logger LOGGER = LogUtils.getLogger(this.getClass());
	
	@Resource(name="couponGenerateBatchDAO")
	private CouponGenerateBatchDAO couponGenerateBatchDAO;
	@Resource(name="couponLogHoldDAO")
	private CouponLogHoldDAO couponLogHoldDAO;
    @Resource(name="mktUseRuleWriteManage")
    private MktUseRuleWriteManage mktUseRuleWriteManage;
    @Resource(name="couponThemeConfigDAO")
    private CouponThemeConfigDAO couponThemeConfigDAO;
    @Resource(name="couponDAO")
    private CouponDAO couponDAO;
    @Resource
    private CouponThemeDAO couponThemeDAO;
    @Resource(name="couponSelectionWriteManageExt")
    private SelectionWriteManage couponSelectionWriteManageExt;
    @Resource
    private OmqRemoteService omqRemoteService;
    @Resource(name="mktThemeConfigWriteManage")
    private MktThemeConfigWriteManage mktThemeConfigWriteManage;
  
    @Resource(name="mktUseRuleReadManage")
    private MktUseRuleReadManage mktUseRuleReadManage;

    @Resource(name="mktFilterRuleManage")
    private MktFilterRuleManage mktFilterRuleManage;
    
    @Resource
    private UserExtRemoteService userExtRemoteService;
    
    @Resource(name="mktThemeConfigReadManage")
    private MktThemeConfigReadManage mktThemeConfigReadManage;
    
    
    @Resource(name="functionFilter")
    private FunctionFilter functionFilter;
    
    
  @Resource
    private MktActivityImagesWriteManage mktActivityImagesWriteManage ;

    @Resource
    private MktShareInfoWriteManage mktShareInfoWriteManage;
    @Autowired
    private MktShareInfoDAO mktShareInfoDAO;
    @Resource
    private CouponThemeDAO couponThemeDaoWrite;
    /**
     * Used only by generateCouponsWithTx; generateRedeemCodesWithTx writes its batch rows through
     * couponGenerateBatchDAO instead.
     */
    @Resource
    private CouponGenerateBatchDAO couponGenerateBatchDaoWrite;
    @Resource
    private CouponDiseaseCenterService couponDiseaseCenterService;
    @Resource
    private CouponTeamDiseaseCenterService couponTeamDiseaseCenterService;

    @Resource
    private CouponTeamDiseaseCenterMapper couponTeamDiseaseCenterMapper;

    @Resource
    private CouponDiseaseCenterMapper couponDiseaseCenterMapper;
    /**
     * Used by generateCouponsWithTx and changeStatusWithTx, while generateRedeemCodesWithTx and
     * updateCouponActivity write their hold logs through couponLogHoldDAO.
     */
    @Resource
    private CouponLogHoldDAO couponLogHoldDaoWrite;
    @Resource
    private MktUseRuleConfigDAO mktUseRuleConfigDAO;
    
    @Resource
    private MktUseRuleDAO mktUseRuleDAO;
    
    @Resource
    private CouponUserDAO couponUserDAO;
    
    @Resource
    private CouponUserRuleDAO couponUserRuleDAO;
    
    
    @Autowired
    private StoreProductRemoteService storeProductRemoteService;
    @Autowired
    private GiftPackDAO giftPackDAO;
    @Autowired
    private GiftPackCouponThemeDAO giftPackCouponThemeDAO;
    @Autowired
    private RedisCacheProxy redisCacheProxy;
    @Autowired
    private DiseaseCenterReadDAO diseaseCenterReadDAO;
    
    @Resource
    private CouponThemeRepetitionDao couponThemeRepetitionDao;
    
    @Resource
    private CouponDoctorDAO couponDoctorDAO;
    
    @Resource
    private CouponPictureDao couponPictureDao;
    
    @Resource
    private AlipayUserRuleDao alipayUserRuleDao;
    
    
    @Resource
    private PopAlipayClientService popAlipayClientService;
    
    @Resource
    private CouponDoctorWriteManage couponDoctorWriteManage;
    
    /**
     * Read from the property api.pop.alipay.miniAppId, falling back to the default in the
     * expression when the property is absent; createAlipayActivity sends it as
     * customerGuide.miniAppId.
     */
    @Value("${api.pop.alipay.miniAppId:MINI_APP_ID_PLACEHOLDER}")
    private String miniAppId;
    
    /**
     * The only upload configuration in this class; batchSendCoupons wraps it in an UploadConfig to
     * store the received CSV remotely before sending.
     */
    @Autowired
    private KsyunUploadConfig promotionKsyUnUploadConfig;
    
    @Resource
    private OscPageInfoManage oscPageInfoManage;
    
    /**
     * Performs the per-recipient work of batchSendCoupons on a pool thread. It receives the local
     * CSV path, the stored file URL, the counts and the request's phone number and user id lists.
     */
    @Resource(name = "mobilePhonePartialWriteManage")
    private MobilePhonePartialWriteManage mobilePhonePartialWriteManage;
    
	/**
	 * Passes the VO through unchanged. Unlike the update entry point it does not divide the share
	 * proportions here, because createCouponActivityNewWithTx itself checks that platform and
	 * merchant percentages add up to 100 and converts them with two decimals.
	 */
	@Override
	@Plugable
	public Long createCouponActivityWithTx(CouponViewVO couponViewVO) {
		
		return createCouponActivityNewWithTx(couponViewVO);
	}

    /**
     * Delegates unchanged; createCouponAlipayActivityNewWithTx overwrites the fixed Alipay
     * settings itself, so nothing needs normalising here.
     */
    @Override
    @Plugable
    public Long createCouponAlipayActivityWithTx(CouponAlipayViewVO couponViewVO) {

        return createCouponAlipayActivityNewWithTx(couponViewVO);
    }

    /**
     * Converts the percentage inputs to fractions before delegating: a platform share of 30
     * becomes 0.3 and a merchant share of 70 becomes 0.7, and null stays null. Dividing any
     * decimal by 100 always terminates, so this unscaled BigDecimal division cannot throw
     * ArithmeticException.
     */
    @Override
    @Plugable
    public Long updateCouponAlipayActivityWithTx(CouponAlipayViewVO couponViewVO) {
        couponViewVO.setPlatformShareProportion(couponViewVO.getPlatformShareProportion()==null?null:
                couponViewVO.getPlatformShareProportion().divide(new BigDecimal(100)));
        couponViewVO.setMerchantShareProportion(couponViewVO.getMerchantShareProportion()==null?null:
                couponViewVO.getMerchantShareProportion().divide(new BigDecimal(100)));
        return updateCouponAlipayActivityNewWithTx(couponViewVO);
    }

    /**
     * Uploads one image URL to the Alipay gateway and returns the resource id of the first item in
     * the reply. Picture type 1 is sent with the cover image key, type 2 with the detail image
     * key, and type 10 or any other type with an empty key. Gateway codes 0 and 4003 both count as
     * success; any other code raises a VisibleException that carries the gateway message.
     */
    @Override
    public String uploadCouponAlipayPicture(CouponPictureVO pictureVO) {
        JSONArray jsonArray = new JSONArray();
        String fileKey = "";
        JSONObject object = new JSONObject();
        object.put("fileUrl", pictureVO.getPictureUrl());
        if (pictureVO.getType() == 1) {
            fileKey = "PROMO_VOUCHER_IMAGE";
        } else if (pictureVO.getType() == 2) {
            fileKey = "PROMO_VOUCHER_DETAIL_IMAGE";
        }else if (pictureVO.getType() == 10){
            fileKey = "";
        }
        object.put("fileKey", fileKey);
        jsonArray.add(object);
        PopAlipayVO alipayVO = popAlipayClientService.exectue("/alipay/coupons/image-upload", jsonArray.toJSONString());
        if (!alipayVO.getCode().equals("0") && !alipayVO.getCode().equals("4003")) {
            throw new VisibleException("调用支付宝上传图片接口失败;" + alipayVO.getMsg());
        }
        // The reply data is cast to a JSONArray. An empty array does not throw: the method then
        // returns the upload-failed text with the gateway message in place of a resource id.
        JSONArray returnArray = (JSONArray) alipayVO.getData();
        String resourceId = "";
        if (returnArray.size() > 0) {
            JSONObject jsonItem = (JSONObject) returnArray.get(0);
            resourceId = jsonItem.get("resourceId").toString();
            return resourceId;
        }
        return "调用支付宝上传图片接口失败;" + alipayVO.getMsg();
    }

    /**
     * 根据当前平台判定优惠券活动的主体：运营后台平台级创建时取applicationScope，否则标记为商家优惠券
     * @param applicationScope
     * @return
     */
    private Integer getThemeTypeByMerchantType(Integer applicationScope){
        // Decides the stored themeType. When the employee's domain platform id is 1, or is null
        // and treated as 1, the caller's applicationScope is used unchanged; any other platform id
        // yields 11, the merchant coupon marker checked elsewhere in this class. For example
        // platform 2 with applicationScope 0 still gives 11.
        Integer themeType = null;
        Integer promPlatform =  EmployeeContainer.getDomainInfo().getPlatformId();
        if (promPlatform == null){
            promPlatform = 1;
        }
        if (1 == promPlatform) {// 运营后台平台级创建 优惠券活动
            themeType = applicationScope;
        } else {
            themeType = 11;// 商家优惠券 标记
        }
        return themeType;
    }
  /**
   * Edits only the title, the description and their second-language variants of an existing theme,
   * whatever its status, and rewrites the share text of the theme's first share-info row. No
   * status check, rule-row rewrite or permission check is applied on this path.
   */
  @Override
  public void simpleUpdateCouponByIdWithTx(CouponViewVO couponViewVO){
      CouponThemePO theme = new CouponThemePO();
      theme.setId(couponViewVO.getId());
      theme.setThemeTitle(couponViewVO.getThemeTitle());
      theme.setThemeTitleLan2(couponViewVO.getThemeTitleLan2());
      theme.setThemeDesc(couponViewVO.getThemeDesc());
      theme.setThemeDescLan2(couponViewVO.getThemeDescLan2());
      // The column list passed to the DAO limits this write to the four text fields set above; the
      // rest of the fresh PO is null.
      couponThemeDaoWrite.updateByPrimaryKeySelective(theme,CouponThemePO.Column.themeTitle,CouponThemePO.Column.themeTitleLan2,CouponThemePO.Column.themeDesc,CouponThemePO.Column.themeDescLan2);

      MktShareInfoPOExample infoExample = new MktShareInfoPOExample();
      MktShareInfoPOExample.Criteria criteria = infoExample.createCriteria();
      criteria.andRefThemeEqualTo(couponViewVO.getId());
      List<MktShareInfoPO> infos = mktShareInfoDAO.selectByExample(infoExample);
      // Only the first matching share-info row is changed. updateByPrimaryKey writes the whole
      // row, so its other columns keep the values just read, while title, description and image
      // URL take the VO values even when those are null.
      if (CollectionUtils.isNotEmpty(infos)){
          MktShareInfoPO info = infos.get(0);
          info.setShareTitle(couponViewVO.getShareTitle());
          info.setShareDesc(couponViewVO.getShareDesc());
          info.setShareImgUrl(couponViewVO.getShareImgUrl());
          mktShareInfoDAO.updateByPrimaryKey(info);
      }

      omqRemoteService.sendActivityLog(PromotionType.BENEFIT_COUPON.getType(), couponViewVO.getThemeTitle(), couponViewVO.getId(), OpLogConstant.OperationType.EDIT.getDesc());



  }

	/**
	 * Converts percentage share inputs to fractions (25 becomes 0.25, null stays null) and then
	 * runs the same permission, validation and update path as updateCouponActivityNewWithTx.
	 */
	@Plugable
	@Override
    public Long updateCouponActivityWithTx(CouponViewVO couponViewVO){
        couponViewVO.setPlatformShareProportion(couponViewVO.getPlatformShareProportion()==null?null:
                couponViewVO.getPlatformShareProportion().divide(new BigDecimal(100)));
        couponViewVO.setMerchantShareProportion(couponViewVO.getMerchantShareProportion()==null?null:
                couponViewVO.getMerchantShareProportion().divide(new BigDecimal(100)));
        return updateCouponActivityNewWithTx(couponViewVO);
    }

    /**
     * Checks the required fields of a full theme definition and throws on the first one that is
     * null. Conditional requirements follow the chosen options: effdateCalcMethod 1 needs start
     * and end dates with the start not after the end, 2 needs a day count; discount type 0 needs
     * an amount and 1 a discount; give rule 3 needs an order amount bound; a platform theme
     * (themeType 0) needs a proportion when shareType is 0 and an amount otherwise; shareType 1
     * needs a page URL.
     */
    private void validateCouponTheme(CouponViewVO couponViewVO) {
        validateIsNull(couponViewVO, "参数不能为空");
        validateIsNull(couponViewVO.getThemeTitle(), "券活动名称不能为空");
        validateIsNull(couponViewVO.getApplicablePlatform(), "券活动平台不能为空");
        validateIsNull(couponViewVO.getStartTime(), "活动开始时间不能为空");
        validateIsNull(couponViewVO.getEndTime(), "活动结束时间不能为空");
        // after() is strict, so a start equal to the end passes and only a start later than the
        // end is rejected with 050595.
        if (couponViewVO.getStartTime().after(couponViewVO.getEndTime())) {
            LOGGER.error("活动开始时间不能大于结束时间");
            throw OdyExceptionFactory.businessException("050595");
        }
        validateIsNull(couponViewVO.getCouponType(), "券类型不能为空");
        validateIsNull(couponViewVO.getEffdateCalcMethod(), "优惠券有效期计算方式不能为空");
        if (couponViewVO.getEffdateCalcMethod() == 1) {
            validateIsNull(couponViewVO.getStartTimeConfig(), "券有效日期开始时间不能为空");
            validateIsNull(couponViewVO.getEndTimeConfig(), "券有效日期结束时间不能为空");
            if (couponViewVO.getStartTimeConfig().after(couponViewVO.getEndTimeConfig())) {
                LOGGER.error("券有效日期开始时间不能大于结束时间");
                throw OdyExceptionFactory.businessException("050596");
            }
        } else if (couponViewVO.getEffdateCalcMethod() == 2) {
            validateIsNull(couponViewVO.getEffDays(), "券有效期不能为空");
        }
        validateIsNull(couponViewVO.getCouponDiscountType(), "券优惠类型不能为空");
        if (couponViewVO.getCouponDiscountType() == 0) {
            validateIsNull(couponViewVO.getCouponAmount(), "优惠券金额不能为空");
        } else if (couponViewVO.getCouponDiscountType() == 1) {
            validateIsNull(couponViewVO.getCouponDiscount(), "优惠券折扣不能为空");
        }
        validateIsNull(couponViewVO.getTotalLimit(), "活动发券总张数不能为空");
        validateIsNull(couponViewVO.getIndividualLimit(), "每人限领用券数不能为空");
        validateIsNull(couponViewVO.getCouponGiveRule(), "发券类型不能为空");
        if (couponViewVO.getCouponGiveRule() == 3) {
            validateIsNull(couponViewVO.getSoAmountBound(), "订单限额不能为空");
        }
        validateIsNull(couponViewVO.getUseLimit(), "使用优惠券最小金额不能为空");
        if (couponViewVO.getThemeType() == 0) {
            if (couponViewVO.getShareType() == 0) {
                validateIsNull(couponViewVO.getPlatformShareProportion(), "平台分摊比例不能为空");
            } else {
                validateIsNull(couponViewVO.getPlatformShareAmount(), "平台分摊金额不能为空");
            }
        }
        if (couponViewVO.getShareType() == 1) {
            validateIsNull(couponViewVO.getPageUrl(), "自定义页面不能为空");
        }
    }

    /**
     * Logs errMsg and throws the 050014 business exception, wrapping a CouponException that
     * carries the message, whenever obj is null. Empty strings and zero values pass.
     */
    private void validateIsNull(Object obj, String errMsg) {
        if (obj == null) {
            LOGGER.error(errMsg);
            throw OdyExceptionFactory.businessException(new CouponException(errMsg), "050014");
        }
    }

    /**
     * Submits a theme for audit. The id and the current status are required, the caller must hold
     * write rights for the theme, and the status sent selects the action in
     * couponActivitySubmitAudit: 0 for a first submit, 3 for a resubmit after rejection.
     * changeStatusWithTx re-reads the stored status and validates the action against that, not
     * against the value sent here.
     */
    @Override
    public Long couponActivitySubmitAuditWithTx(CouponViewVO couponViewVO) {
        validateIsNull(couponViewVO, "参数不能为空");
        validateIsNull(couponViewVO.getId(), "券活动ID不能为空");
        validateIsNull(couponViewVO.getStatus(), "券活动状态不能为空");
        // The rights check loads the theme itself, so an unknown id fails with 050597 before any
        // status logic runs.
        this.checkHasWriteRole(couponViewVO.getId());
        CouponStatusVO couponStatusVO = new CouponStatusVO();
        couponStatusVO.setId(couponViewVO.getId());
        couponStatusVO.setStatus(couponViewVO.getStatus());
        return this.couponActivitySubmitAudit(couponStatusVO);
    }

    /**
     * Checks write rights and then moves a theme from pending audit (1) to status 4 through
     * changeStatusWithTx, which also creates the Alipay activity for give rule 20 themes.
     */
    @Override
    public Long couponActivityAuditPassWithTx(CouponStatusVO couponStatusVO) {
       this.checkHasWriteRole(couponStatusVO.getId());
       return this.couponActivityAuditPass(couponStatusVO);
    }

    /**
     * Rejects a null or unknown theme id with 050597. It then gives functionFilter the theme row
     * and the merchant ids selected for it, and a false answer throws 050598.
     */
    private void checkHasWriteRole(Long themeId){
        if(themeId == null){
            throw OdyExceptionFactory.businessException("050597");
        }
        CouponThemePO po = couponThemeDAO.selectByPrimaryKey(themeId);
        if(po == null){
            throw OdyExceptionFactory.businessException("050597");
        }
        //验证是否有写权限
        //获取使用商家列表
        MktMerchantRequestVO requestVO = new MktMerchantRequestVO();
        // Reference type 0 is the coupon reference also used by dealPlatformCouponInfo,
        // dealMktShareInfo and the promotion config rows below.
        requestVO.setRefType(0);
        requestVO.setThemeRef(themeId);

        List<Long> merchantIds = mktUseRuleReadManage.querySelectedMerchantIdList(requestVO);
        boolean flag = functionFilter.getUserWriteRoleForCoupon(po,merchantIds);
        if(!flag){
            throw OdyExceptionFactory.businessException("050598");
        }
    }

    /**
     * Checks write rights and then moves a pending-audit theme to status 3 (rejected), keeping the
     * caller's remark on the theme.
     */
    @Override
    public Long couponActivityAuditNotPassWithTx(CouponStatusVO couponStatusVO) {
        this.checkHasWriteRole(couponStatusVO.getId());
        return couponActivityAuditNotPass(couponStatusVO);
    }

    /**
     * Generates generateAmount unbound coupons for a theme in batches of at most 100. The drawn
     * counter is raised first through updateDrawedCoupons, which passes status 4 to the DAO; a
     * result of zero or less aborts before any batch record or coupon is written. A batch record
     * (type 0) and a hold log (type 1, bulk generation, carrying the batch id) tie the coupons to
     * this run. Returns an empty string.
     */
    @Override
	public Object generateCouponsWithTx(GenerateCouponVO generateCouponVO){
        //转换成couponThemeGenerateInputDto对象
        CouponThemeGenerateInputDto generateInputDto =
                (CouponThemeGenerateInputDto) ObjectMapper.transferObject(generateCouponVO, CouponThemeGenerateInputDto.class);
        // The company id from SystemContext scopes the counter update, the batch, the log and the
        // rule lookups below.
        Long companyId = SystemContext.getCompanyId();

        //更新优惠券活动已领券数量
        Integer generateAmount = generateInputDto.getGenerateAmount();
        // Requires a logged-in user in UserContainer; the user id is recorded as creator of the
        // batch and as operator of the log.
        Long userId = UserContainer.getUserInfo().getUserId();
        String title = null;

        int result = updateDrawedCoupons(generateInputDto.getId(), generateAmount, companyId, 4);
        if (result <= 0) {
            throw new CouponManageException(CouponResultCodeDict.UPDATE_DRAWED_COUPON_EXCEPTION.getCode(), CouponResultCodeDict.UPDATE_DRAWED_COUPON_EXCEPTION.getMessage());
        }
        //插入优惠券批量生成表
        CouponGenerateBatchPO batchPo = convert2GenerateBatchPo(generateInputDto.getId(), generateInputDto.getGenerateAmount(), companyId, userId, 0);
        couponGenerateBatchDaoWrite.insert(batchPo);
        //落入批量优惠券日志
        couponLogHoldDaoWrite.insert(convert4Generate2LogHoldPo(generateInputDto.getId(), companyId, userId, batchPo.getId(), 1));

        //查询优惠券信息,用于生成优惠券
        CouponThemePO themePo = couponThemeDaoWrite.selectByPrimaryKey(generateInputDto.getId());
        title = themePo.getThemeTitle();
        Integer effDateCalcMethod = themePo.getEffdateCalcMethod();
        Date startDate = null;
        Date endDate = null;
        //获取有效时间
        if (effDateCalcMethod.equals(1)) {
            List<CouponThemeConfigPO> couponThemeConfigPoList = getFixedEffDate(generateInputDto.getId(), companyId);
            if (couponThemeConfigPoList != null && !couponThemeConfigPoList.isEmpty()) {
                CouponThemeConfigPO couponThemeConfigPo = couponThemeConfigPoList.get(0);
                startDate = couponThemeConfigPo.getRuleTimeConfig1();
                endDate = couponThemeConfigPo.getRuleTimeConfig2();
            }
        }
        //每批最多100张
        for (int amount = getBatchAmount(generateAmount); amount > 0;
             amount = getBatchAmount(generateAmount)) {
            // Loop trace for generateAmount 250: getBatchAmount yields 100, 100 and 50 while
            // generateAmount drops to 150, 50 and -50, and the next call returns -1, which ends
            // the loop. The amount is lowered by a full 100 even after a partial batch; only its
            // falling to zero or below matters.
            List<CouponPO> couponPoList = new ArrayList<>();
            //获取优惠券面额
            BigDecimal couponValue = getCouponValue(themePo.getId(), themePo.getCouponDiscountType(), companyId);
            if(couponValue.compareTo(new BigDecimal(0)) == 0){
                throw new CouponManageException(CouponResultCodeDict.QUERY_DENOMINATION_FOR_GENERATE_EXCEPTION.getCode(), CouponResultCodeDict.QUERY_DENOMINATION_FOR_GENERATE_EXCEPTION.getMessage());
            }
            for (int i = 0; i < amount; i++) {
                // Coupons from this path carry the caller's source, the batch id as sourceRef and
                // a bind time. The redeem-code path uses getCouponFromPo instead, which sets no
                // bind time.
                CouponPO couponPo = generateCouponPo(generateInputDto.getSource(), themePo, batchPo.getId(), couponValue);
                couponPo.setStartTime(startDate);
                couponPo.setEndTime(endDate);
                couponPoList.add(couponPo);
            }
            //批量插入优惠券
            couponDAO.batchInsert(couponPoList);
            //更新剩余待生成的数量
            generateAmount -= 100;
        }
        //日志处理
        omqRemoteService.sendActivityLog(PromotionType.BENEFIT_COUPON.getType(), title, generateInputDto.getId(), OpLogConstant.OperationType.COUPON_CREATE.getDesc());

		return "";
	}

	/**
	 * 生成优惠券面对象
	 * @return
	 */
	private CouponPO generateCouponPo(Integer source,CouponThemePO themePo,Long generateBatchId,BigDecimal couponValue){
		// Builds one coupon from its theme. BeanUtils copies every same-named, type-compatible
		// property from the theme. The id is then replaced with a new sequence value, and the
		// theme id, status 0, source, sourceRef, autoMatch 1, bind time and face value are set.
		// The code is the optional prefix followed by a CodeUtil code and is stored encrypted with
		// AESPromotionUtil; sendAlipayCoupon decrypts it again before upload.
		CouponPO po = new CouponPO();
		BeanUtils.copyProperties(themePo, po);
		po.setId(SEQUtil.getUUID("back-promotion"));
		po.setCouponThemeId(themePo.getId());
		po.setStatus(0);
		po.setSource(source);
		po.setSourceRef(generateBatchId);
        po.setAutoMatch(1);
        // The prefix copied from the theme is the one whose length was counted into couponLoa when
        // the theme was saved.
        if(po.getCouponPrefix() == null){
            po.setCouponCode(CodeUtil.generateCouponCode());
         }else{
             po.setCouponCode(po.getCouponPrefix() + CodeUtil.generateCouponCode());
         }
		po.setCouponCode(AESPromotionUtil.encrypt(po.getCouponCode()));//加密字段
		po.setCouponValue(couponValue);
        po.setBindTime(new Date());
        po.setCreateMerchantId(themePo.getCreateMerchantId());
		return po;
	}


    /**
	 * 更新优惠券活动发券数量
	 * @return
	 */
	private int updateDrawedCoupons(Long id,Integer generateAmount,Long companyId,Integer status){
		// Packs the arguments into the map keys ID, generateAmount, status and companyId that the
		// DAO statement reads, and returns its affected-row count. generateCouponsWithTx treats
		// zero or less as failure.
		Map<String,Object> params = new HashMap<String,Object>();
		params.put("ID", id);
		params.put("generateAmount", generateAmount);
		params.put("status", status);
        params.put("companyId", companyId);
        return couponThemeDaoWrite.updateDrawedCoupons(params);
	}

	/**
     * 生成合作码
     * @param generateCooperationCouponVO
     * @param currentUserId
     * @param companyId
     * @return
     */
    @Override
    public Object generateRedeemCodesWithTx(GenerateCooperationCouponVO generateCooperationCouponVO, Long currentUserId, Long companyId) {
        //活动优惠券活动的ID
        Long couponThemeId= generateCooperationCouponVO.getCouponThemeId();
        //优惠券使用来源为:合作码
        Integer couponSource = 15;
        //记录批量生成记录表id
        Long generateBatchId = 0L;
        //优惠券活动标题
        String title = null;
        //优惠券生成数量 合计
        Integer generateAmount = 0;
        // Generates cooperation-code coupons (source 15) per channel. The channel list must be
        // non-empty, every channel needs a positive count and a non-empty code (050599), and the
        // summed count must fit in totalLimit minus drawedCoupons while the theme is in status 4
        // (050594). All of this is checked before anything is written. Then one batch record and
        // one hold log cover all channels, and each channel's coupons are inserted in groups of up
        // to 100. Returns true.
        List<CouponChannelVO> channelList = generateCooperationCouponVO.getChannelList();
        if(Collections3.isEmpty(channelList)){
            throw OdyExceptionFactory.businessException("050599");
        }
        for(CouponChannelVO channel : channelList){
            Integer couponNum = channel.getCouponNum();
            String channelCode = channel.getChannelCode();
            if(couponNum <= 0 || channelCode.isEmpty()){
               throw OdyExceptionFactory.businessException("050599");
            }
            generateAmount += couponNum;
        }
        CouponThemePO themePo = couponThemeDAO.selectByPrimaryKey(couponThemeId);
        // Example: totalLimit 1000 and drawedCoupons 900 with channels asking for 80 and 30 give
        // 900 + 110 = 1010, which exceeds 1000, so 050594 is thrown.
        if(themePo.getTotalLimit() < (themePo.getDrawedCoupons() + generateAmount) || themePo.getStatus() != 4 ){//剩余可领取数量不足或优惠券活动非生效状态
            throw OdyExceptionFactory.businessException("050594");
        }
        //生成优惠券需要的记录
        CouponGenerateBatchPO couponGenerateBatchPo = convert2GenerateBatchPo(couponThemeId,generateAmount,companyId,currentUserId,0);
        couponGenerateBatchDAO.insert(couponGenerateBatchPo);
        generateBatchId = couponGenerateBatchPo.getId();
        couponLogHoldDAO.insert(convert4Generate2LogHoldPo(couponThemeId,companyId,currentUserId,generateBatchId,1));
        title = themePo.getThemeTitle();
        //根据活动id查询活动有效期
        Integer effDateCalcMethod = themePo.getEffdateCalcMethod();
        Date startDate = null;
        Date endDate = null;
        // Fixed-period themes must have a rule type 1 row here or 050145 is thrown; its dates are
        // then copied onto every coupon of every channel.
        if(1 == effDateCalcMethod){//计算方式(1=固定有效期；2=领券当日生效)
            List<CouponThemeConfigPO> couponThemeConfigPoList = getFixedEffDate(couponThemeId,companyId);
            if(CollectionUtils.isEmpty(couponThemeConfigPoList)){
                throw OdyExceptionFactory.businessException("050145");
            }
            CouponThemeConfigPO couponThemeConfigPo = couponThemeConfigPoList.get(0);
            startDate = couponThemeConfigPo.getRuleTimeConfig1();
            endDate = couponThemeConfigPo.getRuleTimeConfig2();
        }
        for(CouponChannelVO channel : channelList){//遍历渠道

            Integer couponNum = channel.getCouponNum();
            Integer redeemCodeType = channel.getRedeemCodeType();
            String channelCode = channel.getChannelCode();
            if(couponNum == null || couponNum <= 0 || channelCode.isEmpty()){
                continue;
            }
            // Each channel gets couponNum codes from one CodeUtil call with length 6, an empty
            // prefix and a postfix made of the current time in the pattern mmHHddMMyy followed by
            // the channel code. existsCode is passed as null.
            int redeemCodeLength = 6;//合作码由6位随机字符组成
            int ri = 0;
            //获取合作码
            String prefix = "";
            String postfix = DateUtil.getNowTime("mmHHddMMyy") + channelCode;
            //生成合作码
            Set<String> existsCode = null;
            List<String> cooperationCodes = CodeUtil.generateCooperationCodes(redeemCodeLength, couponNum, prefix, postfix, existsCode);
            // ri walks through cooperationCodes across all batches of one channel: for couponNum
            // 250 the batches take codes 0 to 99, 100 to 199 and 200 to 249. couponNum is lowered
            // by 100 per batch as in generateCouponsWithTx.
            for(int amount = getBatchAmount(couponNum); amount > 0; amount = getBatchAmount(couponNum)){
                List<CouponPO> couponPoList = new ArrayList<>();
                //获取优惠券面额
                BigDecimal couponValue = getCouponValue(themePo.getId(), themePo.getCouponDiscountType(), companyId);
                if(couponValue.compareTo(new BigDecimal(0)) == 0){
                    throw OdyExceptionFactory.businessException("050588");
                }
                for(int i = 0; i < amount; i++){
                    // Besides the shared dates, each coupon gets the channel's redeem code type
                    // and channel code and the next generated code as its redeem code.
                    CouponPO couponPo = getCouponFromPo(couponSource, themePo, generateBatchId, couponValue);
                    couponPo.setStartTime(startDate);
                    couponPo.setEndTime(endDate);
                    couponPo.setRedeemCodeType((int) redeemCodeType.byteValue());
                    couponPo.setMktChannelCode(channelCode);
                    String redeemCode = cooperationCodes.get(ri);
                    couponPo.setRedeemCode(redeemCode);
                    couponPoList.add(couponPo);
                    ri++;
                }
                //批量插入优惠券
                couponDAO.generateBatch(couponPoList);
                //更新剩余待生成的数量
                couponNum -= 100;
            }
        }
        //日志处理
        omqRemoteService.sendActivityLog(PromotionType.BENEFIT_COUPON.getType(), title, couponThemeId, OpLogConstant.OperationType.COUPON_CREATE.getDesc());
        return true;
    }

    /**
	 * 转换成批量生成优惠券实体
	 * @param companyId
	 * @return
	 */
	private CouponGenerateBatchPO convert2GenerateBatchPo(Long themeId, Integer generateAmount,Long companyId, Long userId, Integer type){
		// Builds the batch record written before coupons are generated. Callers read its id right
		// after the insert and use it as sourceRef of the generated coupons. Both generation paths
		// pass type 0.
		CouponGenerateBatchPO generateBatchPo = new CouponGenerateBatchPO();
		generateBatchPo.setGenerateNums(generateAmount);
		generateBatchPo.setThemeId(themeId);			//优惠券id
		generateBatchPo.setType(type);				//批量生成类型
		generateBatchPo.setCreateUserid(userId);		//创建人
		generateBatchPo.setCreateTime(new Date());
        generateBatchPo.setCompanyId(companyId);
		return generateBatchPo;
	}

	/**
	 * 转换成优惠券日志实体
	 * @param companyId
	 * @param userId
	 * @param generateBatchId
	 * @return
	 */
	private CouponLogHoldPO convert4Generate2LogHoldPo(Long themeId, Long companyId, Long userId, Long generateBatchId, Integer logType){
		// Builds a hold-log row for a bulk operation. Operator and creator are the given user,
		// both timestamps are the same current time, and a non-null batch id is kept as text in
		// extField1 so the log points back to its batch. logType 1 marks bulk generation and 2
		// bulk sending; any other value leaves changeDesc unset.
		CouponLogHoldPO po = new CouponLogHoldPO();
		Date now = new Date();
		po.setThemeId(themeId);	//优惠券id
		po.setLogType(logType);					//日志类型
		po.setOperator(userId);						//操作人
		po.setCreateTime(now);
		po.setOperateTime(now);
        po.setCompanyId(companyId);
		po.setCreateUserid(userId);
		if(logType == 2){//发券
			po.setChangeDesc("批量发券 ");
		}else if(logType == 1){//生成券
			po.setChangeDesc("批量生券");
		}
		//保存批量生成的id
		if(generateBatchId!=null){
			po.setExtField1(String.valueOf(generateBatchId));
		}
		return po;
	}

	/**
	 * 获取固定有效期
	 * @param couponThemeId
	 * @param companyId
	 * @return
	 */
	private List<CouponThemeConfigPO> getFixedEffDate(Long couponThemeId,Long companyId){
		// Reads the rule type 1 rows (fixed validity dates) for one theme and company. Callers
		// take the first row's ruleTimeConfig1 and ruleTimeConfig2 as the coupon start and end.
		CouponThemeConfigPOExample example = new CouponThemeConfigPOExample();
		example.createCriteria().andCouponThemeIdEqualTo(couponThemeId)
				.andRuleTypeEqualTo(1).andCompanyIdEqualTo(companyId);
		return couponThemeConfigDAO.selectByExample(example);
	}

	/**
	 * 获取优惠券面额
	 * @param id
	 * @return
	 */
	private BigDecimal getCouponValue(Long id, Integer couponDiscountType, Long companyId){
		// Derives one coupon face value from the theme's rule rows and returns zero when no
		// matching row exists. Discount themes (type 1) use the type 4 ruleVal. Cash themes (type
		// 0) use a type 5 row's fixed ruleAmount, or for a type 7 row a random whole number drawn
		// from the ruleAmount to ruleAmountExt1 range. Random themes (type 2) always use the type
		// 7 range. Any other discount type returns zero.
		BigDecimal couponValue = BigDecimal.ZERO;
		CouponThemeConfigPOExample themeConfigPoExample = new CouponThemeConfigPOExample();
		CouponThemeConfigPOExample.Criteria criteria = themeConfigPoExample.createCriteria();
		criteria.andCouponThemeIdEqualTo(id);
		// Without a company id the lookup spans every company's rows for this theme id.
		if(companyId != null){
			criteria.andCompanyIdEqualTo(companyId);
		}

		if(couponDiscountType == 1){//折扣券
			criteria.andRuleTypeEqualTo(4);
			List<CouponThemeConfigPO> themeConfigPoList = couponThemeConfigDAO.selectByExample(themeConfigPoExample);
			if(themeConfigPoList !=null && !themeConfigPoList.isEmpty()){
				couponValue = new BigDecimal(themeConfigPoList.get(0).getRuleVal().intValue());
			}
		}else if(couponDiscountType == 0){//代金券
			criteria.andRuleTypeIn(Arrays.asList(5, 7));
			List<CouponThemeConfigPO> themeConfigPoList = couponThemeConfigDAO.selectByExample(themeConfigPoExample);
			if(themeConfigPoList !=null && !themeConfigPoList.isEmpty()){
				CouponThemeConfigPO configPo = themeConfigPoList.get(0);
				// With both rule types allowed, the first row returned decides: a type 7 row gives
				// a random value and anything else the fixed ruleAmount.
				if(Integer.valueOf(7).equals(configPo.getRuleType())){
					int min = configPo.getRuleAmount().intValue();
					int max = configPo.getRuleAmountExt1().intValue();
					// Range trace: ruleAmount 5 and ruleAmountExt1 10 give 5 + (int)(r * 5) for r
					// in [0, 1), so 5 to 9. Both bounds are truncated to whole units first, so
					// 5.80 counts as 5. Equal bounds always give the lower bound.
					couponValue = new BigDecimal(min + (int)(Math.random()*(max-min)));
				}else{
					couponValue = configPo.getRuleAmount();
				}
			}
		}else if(couponDiscountType == 2){//随机券
			criteria.andRuleTypeEqualTo(7);
            List<CouponThemeConfigPO> themeConfigPoList = couponThemeConfigDAO.selectByExample(themeConfigPoExample);
            if(themeConfigPoList !=null && !themeConfigPoList.isEmpty()){
            	int min = themeConfigPoList.get(0).getRuleAmount().intValue();
            	int max = themeConfigPoList.get(0).getRuleAmountExt1().intValue();
				int value = min + (int)(Math.random()*(max-min));
				couponValue = new BigDecimal(value);
            }
		}
		return couponValue;
	}

	/**
	 * 获取批量留券数量
	 * @param count
	 * @return
	 */
	private int getBatchAmount(Integer count){
		// Caps a remaining count to one batch of at most 100 and returns -1 for zero or less,
		// which the generation loops use as their stop condition: 250 gives 100, 40 gives 40 and 0
		// gives -1.
		int amount = 0;
		if(count <= 0){
			amount = -1;
		}else if(count > 100){
			amount = 100;
		}else{
			amount = count;
		}
		return amount;
	}

	/**
	 * 生成优惠券面对象
	 * @return
	 */
	private CouponPO getCouponFromPo(Integer source, CouponThemePO themePo, Long generateBatchId, BigDecimal couponValue){
		// Same construction as generateCouponPo, including the prefixed and encrypted code, except
		// that no bind time is set; used for cooperation-code coupons.
		CouponPO po = new CouponPO();
		BeanUtils.copyProperties(themePo, po);
		po.setId(SEQUtil.getUUID("back-promotion"));
		po.setCouponThemeId(themePo.getId());
		po.setStatus(0);
		po.setSource(source);
		po.setSourceRef(generateBatchId);
        po.setAutoMatch(1);
        if(po.getCouponPrefix() == null){
            po.setCouponCode(CodeUtil.generateCouponCode());
         }else{
             po.setCouponCode(po.getCouponPrefix() + CodeUtil.generateCouponCode());
         }
        po.setCouponCode(AESPromotionUtil.encrypt(po.getCouponCode()));
		po.setCouponValue(couponValue);
        po.setCreateMerchantId(themePo.getCreateMerchantId());
		return po;
	}

	/**
	 * 关闭优惠券活动
	 * @param themeId
	 */
	@Override
	public void closeCouponThemeWithTx(Long themeId) {
		// Closes a theme by setting status 6 and moving its end time to now. The conditional
		// update only matches a theme in status 4 or 2 whose end time is still in the future, and
		// anything other than exactly one updated row throws 050600. An unknown id does nothing. A
		// theme with give rule 20 is not updated on this path: it only gets the Alipay stop call,
		// which throws when the gateway does not confirm.
		if(themeId == null){
			throw OdyExceptionFactory.businessException("050293");
		}
		CouponThemePO record = new CouponThemePO();
		record.setStatus(6);
		Date now = new Date();
		record.setEndTime(now);	//手动关闭时把结束时间设置为当前时间
		CouponThemePOExample example = new CouponThemePOExample();
		// The filter is evaluated at update time, so a theme whose status changed since it was
		// read, or whose end time has passed, matches no row and raises 050600.
		example.createCriteria().andIdEqualTo(themeId).andStatusIn(Arrays.asList(4,2)).andEndTimeGreaterThan(now);
		CouponThemePO themePo=couponThemeDAO.selectByPrimaryKey(themeId);
		if(themePo!=null){
		    Date startTime = themePo.getStartTime();
		    // A theme that has not started yet also gets its start moved to now, so the stored
		    // start never lies after the new end.
		    if(startTime.after(now)){
		        record.setStartTime(now);
            }
            //支付宝券停止支付宝活动
			if(themePo.getCouponGiveRule()==20){
                stopAlipayCoupon(themePo);
            }else{
                int count = couponThemeDAO.updateByExampleSelective(record, example);
                if(count != 1){
                    throw OdyExceptionFactory.businessException("050600");
                }
                omqRemoteService.sendActivityLog(PromotionType.BENEFIT_COUPON.getType(), themePo.getThemeTitle(), themePo.getId(), OpLogConstant.OperationType.CLOSE.getDesc());
            }
		}

	}

	/**
	 * 删除优惠券活动
	 * @param themeId
	 */
	@Override
	public void deleteCouponThemeWithTx(Long themeId) {
		// Soft-deletes a theme by setting isDeleted to 1, but only while it is in status 0. Any
		// other status or an unknown id updates no row and throws 050601. Rule rows, configs and
		// use rules of the theme are left as they are.
		if(themeId == null){
			throw OdyExceptionFactory.businessException("050293");
		}

		CouponThemePO record = new CouponThemePO();
		record.setIsDeleted(1);
		CouponThemePOExample example = new CouponThemePOExample();
		example.createCriteria().andIdEqualTo(themeId).andStatusEqualTo(0);
        int count = couponThemeDAO.updateByExampleSelective(record, example);
        if(count < 1){
        	throw OdyExceptionFactory.businessException("050601");
        }
	}

    /**
     * 参数做简单的校验
     * @param couponViewVO
     * @return
     */
    @Override
    public Long createCouponActivityNewWithTx(CouponViewVO couponViewVO) {
        // Creates a regular coupon theme. The share checks read the themeType sent by the client,
        // and only afterwards is themeType replaced by the value from getThemeTypeByMerchantType,
        // so the checked and the stored type can differ for a non-platform employee. After the
        // permission checks the theme and its rule rows are saved, one use-rule limit is recorded,
        // share info is added for give rule 12, and an operation log is sent. Returns the new
        // theme id.
        couponViewVO.setAmountRule(0);
        couponViewVO.setAutoGiveLimit(0);

        Integer themeType = getThemeTypeByMerchantType(couponViewVO.getApplicationScope());
        Integer preSize=couponViewVO.getCouponPrefix()==null?0:couponViewVO.getCouponPrefix().length();
        couponViewVO.setCouponLoa(preSize+COUPON_CODE_SIZE);

        if (couponViewVO.getThemeType() == 0){//平台优惠券
            if (couponViewVO.getShareType() == 0){//按比例分摊
                AssertUtil.notNull(couponViewVO.getPlatformShareProportion(),"133093");
            } else {
                AssertUtil.notNull(couponViewVO.getPlatformShareAmount(),"133094");
            }
        }
        if (couponViewVO.getShareType() == 1){
            AssertUtil.notNull(couponViewVO.getPageUrl(),"133092");
        }
        // Merchant themes (11 as sent) are always shown on source pages 0, 1 and 2, must carry the
        // platform/merchant superposition mark, and may not use the healthy-coupon deduction type.
        if (11 == couponViewVO.getThemeType()) {//商家优惠券
            couponViewVO.setSourcePages(Arrays.asList(0, 1, 2));
            AssertUtil.notNull(couponViewVO.getSuperpositionUseMark(), "133087");//平台和商家优惠券叠加使用标记
            AssertUtil.isTrue(!couponViewVO.getCouponDeductionType().equals(CouponConstant.COUPON_DEDUCTION_TYPE_HEALTHY_COUPON), "134085");//商家优惠券不能配置为健康券
        } else if (couponViewVO.getThemeType() == 0){//平台优惠券

            AssertUtil.notNull(couponViewVO.getShareType(), "133086");
            if (couponViewVO.getShareType() == 0){//按比例分摊
                // Proportions arrive as percentages that must add up to exactly 100, for example
                // 30 and 70. compareTo ignores scale, so 30.0 plus 70 also passes.
                boolean condition=couponViewVO.getPlatformShareProportion().add(couponViewVO.getMerchantShareProportion()).compareTo(new BigDecimal(100))==0;
                AssertUtil.isTrue(condition,"133091");
            }
            if (couponViewVO.getShareType() == 0){//按比例分摊
                BigDecimal bigDecimal = couponViewVO.getPlatformShareProportion();
                boolean condition= BigDecimal.valueOf(100).compareTo(bigDecimal)>=0;
                AssertUtil.isTrue(condition, "133088");
                // Rounds half up to two decimals (rounding mode 4): a platform share of 33.335 is
                // stored as 0.33, and the merchant share as (100 - 33.335) / 100 = 0.67. The
                // merchant value is recomputed from the platform value, so the merchant input only
                // matters for the sum check above.
                BigDecimal divide = bigDecimal.divide(new BigDecimal(100), 2, 4);
                couponViewVO.setPlatformShareProportion(divide);
                couponViewVO.setMerchantShareProportion(new BigDecimal(100).subtract(bigDecimal).divide(new BigDecimal(100), 2, 4));
            }
        }

        // A platform theme (themeType 0 from getThemeTypeByMerchantType) needs an extra function
        // permission, and the lottery give rule needs one of its own.
        validateCreateAuth(themeType);//校验创建平台优惠券权限

        validateCouponGiveRuleAuth(couponViewVO.getCouponGiveRule());//校验创建优惠券的发券类型的权限


        couponViewVO.setThemeType(themeType);

        if(12 != couponViewVO.getCouponGiveRule().intValue()){
            couponViewVO.setShareNumLimit(0);
            couponViewVO.setCouponAmountExt(BigDecimal.ZERO);
        }
        //amountRule默认为否 1为是
        if(2 == couponViewVO.getCouponDiscountType().intValue()){
            // Random-value themes (discount type 2) are stored with amountRule 1; every other type
            // keeps the 0 set at the top.
            couponViewVO.setAmountRule(1);
        }

        // Merchant themes (11 after the replacement) keep no share amount and no proportions.
        if(couponViewVO.getThemeType().equals(11)){
            //门店优惠券 分摊比例置空
            couponViewVO.setPlatformShareAmount(null);
            couponViewVO.setPlatformShareProportion(null);
            couponViewVO.setMerchantShareProportion(null);
        }


        //1.优惠券表
        Long couponThemeId = saveCouponTheme(couponViewVO);

        //存储限制条件表

        Integer limitDimension=couponViewVO.getCouponDeductionType().equals(CouponConstant.COUPON_DEDUCTION_TYPE_HEALTHY_COUPON) ? 7 : 2;
        // Records one use-rule limit: dimension 7 for healthy coupons and 2 otherwise, with
        // product limit type ALL when productRange is null or ALL and ASSIGN for any other value.
        dealCouponLimitInfo(couponThemeId, limitDimension, !(couponViewVO.getProductRange() != null && !couponViewVO.getProductRange().equals(CouponThemeProductRangeEnum.ALL.getValue()))?
                CouponThemeProductRangeEnum.ALL.getValue() : CouponThemeProductRangeEnum.ASSIGN.getValue());



        // Give rule 12 also gets a share-info row holding the share title, description and image,
        // with blank values stored as empty strings.
        if(12 == couponViewVO.getCouponGiveRule().intValue()){//分享设置
            dealMktShareInfo(couponThemeId,couponViewVO);
        }
        //日志
        omqRemoteService.sendActivityLog(PromotionType.BENEFIT_COUPON.getType(), couponViewVO.getThemeTitle(), couponThemeId, OpLogConstant.OperationType.CREATE.getDesc());


        return couponThemeId;
    }

    @Override
    public Long createCouponAlipayActivityNewWithTx(CouponAlipayViewVO couponViewVO) {
        // Creates an Alipay-issued theme. The fixed values below (platform 4, give rule 20, coupon
        // type 0, platform themeType 0, fixed validity period, no share limits) override whatever
        // the client sent, so only the platform-coupon permission is checked. The VO is copied
        // into a plain CouponViewVO for saveCouponTheme, and store and product rule batches
        // uploaded earlier are bound to the new theme.
        couponViewVO.setAmountRule(0);
        couponViewVO.setAutoGiveLimit(0);
        couponViewVO.setShareNumLimit(0);
        couponViewVO.setCouponAmountExt(BigDecimal.ZERO);
        couponViewVO.setApplicablePlatform(4);
        couponViewVO.setCouponGiveRule(20);
        couponViewVO.setCouponType(0);
        couponViewVO.setCouponDeductionType(0);
        couponViewVO.setCouponDiscount(0);
        couponViewVO.setThemeType(0);
        couponViewVO.setEffdateCalcMethod(1);

        Integer preSize=couponViewVO.getCouponPrefix()==null?0:couponViewVO.getCouponPrefix().length();
        couponViewVO.setCouponLoa(preSize+COUPON_CODE_SIZE);

        validateCreateAuth(couponViewVO.getThemeType());//校验创建平台优惠券权限

        CouponViewVO vo = new CouponViewVO();
        BeanUtils.copyProperties(couponViewVO, vo);
        Long couponThemeId = saveCouponTheme(vo);
        // Copying the new id back lets saveCouponThemePic link the pictures; the copy handed to
        // saveCouponTheme is a separate object that this VO never sees.
        couponViewVO.setId(couponThemeId);
        saveCouponThemePic(couponViewVO);
        if(StringUtils.isNotEmpty(couponViewVO.getStoreBatchId())){
            AlipayUserRulePO alipayUserRulePO=new AlipayUserRulePO();
            alipayUserRulePO.setCouponThemeId(couponThemeId);
            // Batch ids must be numeric strings, otherwise Long.parseLong throws
            // NumberFormatException. Store batches are bound as rule type 0 and product batches as
            // type 1, the same types that createAlipayActivity and the Alipay update path read and
            // delete.
            alipayUserRulePO.setBatchNo(Long.parseLong(couponViewVO.getStoreBatchId()));
            alipayUserRulePO.setType(0);
            alipayUserRuleDao.updateByBatchId(alipayUserRulePO);
        }
        if(StringUtils.isNotEmpty(couponViewVO.getProductBatchId())){
            AlipayUserRulePO alipayUserRulePO=new AlipayUserRulePO();
            alipayUserRulePO.setCouponThemeId(couponThemeId);
            alipayUserRulePO.setBatchNo(Long.parseLong(couponViewVO.getProductBatchId()));
            alipayUserRulePO.setType(1);
            alipayUserRuleDao.updateByBatchId(alipayUserRulePO);
        }
        Integer productLimitType = 1;

        // Alipay themes record use-rule dimension 2 when productRange is ALL and 3 otherwise,
        // always with limit type 1.
        Integer limitDimension = (CouponThemeProductRangeEnum.ALL.getValue().equals(couponViewVO.getProductRange())) ? 2 : 3;

        dealCouponLimitInfo(couponThemeId, limitDimension, productLimitType);

        //日志
        omqRemoteService.sendActivityLog(PromotionType.BENEFIT_COUPON.getType(), couponViewVO.getThemeTitle(), couponThemeId, OpLogConstant.OperationType.CREATE.getDesc());
        return couponThemeId;
    }


    /**
     * Adds a single merchant to the theme's merchant selection under reference type 0 through the
     * selection write service.
     */
    private void dealPlatformCouponInfo(Long couponThemeId, Long merchantId) {
        MerchantAddVO requestVO = new MerchantAddVO();
        requestVO.setThemeRef(couponThemeId);
        requestVO.setRefType(0);
        List<MerchantVO> merchantVoList = new ArrayList<>();
        MerchantVO merchantVO = new MerchantVO();
        merchantVO.setId(merchantId);
        merchantVoList.add(merchantVO);
        requestVO.setMerchantAddList(merchantVoList);
        couponSelectionWriteManageExt.addMerchantList(requestVO);
    }

    /**
     * 处理优惠券对门店/用户/商品的逻辑
     * @param couponThemeId
     *
     */
    private void dealCouponLimitInfo(Long couponThemeId, Integer limitDimension, Integer productLimitType) {

        // Wraps a one-entry map from limit dimension to product limit type in the selection input,
        // stamps it with the company id and the employee id, and hands it to
        // updateSelectionLimitWithTx. For example a healthy coupon limited to assigned products
        // sends {7 -> ASSIGN}.
        LOGGER.info("开始处理dealCouponLimitInfo:{}",couponThemeId);

        SelectionLimitInputDto selectionLimitInputDto=new SelectionLimitInputDto();
        selectionLimitInputDto.setRefType(0);
        selectionLimitInputDto.setThemeRef(couponThemeId);
        HashMap<Integer,Integer> ruleLimitMap=new HashMap<>();
        ruleLimitMap.put(limitDimension,productLimitType);
        selectionLimitInputDto.setRuleLimitMap(ruleLimitMap);
        InputDTO<SelectionLimitInputDto> inputDTO= InputDTOBuilder.build(selectionLimitInputDto);




        inputDTO.setCompanyId(SystemContext.getCompanyId());
        inputDTO.setUserid(EmployeeContainer.getUserId());
        CommonInputDTO<SelectionLimitInputDto> commonInputDTO=CommonInputDTO.commonInputDTO(inputDTO);

        mktUseRuleWriteManage.updateSelectionLimitWithTx(commonInputDTO);

    }

    /**
     * Only themeType 0 (platform) is checked: the current user must hold the PLATFORM_COUPON_AUTH
     * function code, otherwise 050602 is thrown. Every other type passes without a remote call.
     */
    private void validateCreateAuth(Integer themeType) {
        if (0 == themeType) {
            boolean authFlag = userExtRemoteService.queryIsHasFunctionCode(CouponActivityWriteManageImpl.PLATFORM_COUPON_AUTH);
            if (!authFlag) {
                LOGGER.error(com.calvatro.basics.coupon.model.dict.CouponResultCodeDict.CREATE_PLATFORM_COUPON_WITHOUT_AUTH.getMessage());
                throw OdyExceptionFactory.businessException("050602");
            }
        }
    }

    private void validateCouponGiveRuleAuth(Integer couponGiveRule) {
        //创建优惠券的发券类型的权限校验
        String couponGiveRuleFunction = null;
        // Only the lottery give rule maps to a function code, so every other give rule skips the
        // remote check. A missing permission throws the same 050602 as validateCreateAuth.
        if (BackPromotionConstant.COUPON_GIVE_RULE_LOTTERY.equals(couponGiveRule)) {//功能权限码 优惠券活动(平台优惠券) - 发券规则 - 抽奖 30071106
            couponGiveRuleFunction = "30071106";
        }
        if (couponGiveRuleFunction != null) {
            boolean authFlag = userExtRemoteService.queryIsHasFunctionCode(couponGiveRuleFunction);
            if (!authFlag) {
                LogUtils.getLogger(this.getClass()).error(com.calvatro.basics.coupon.model.dict.CouponResultCodeDict.CREATE_PLATFORM_COUPON_WITHOUT_AUTH.getMessage());
                throw OdyExceptionFactory.businessException("050602");
            }
        }
    }
	
	/**
	 * 参数校验 && 包装参数
	 * @param couponViewVO
	 * @return
	 */
	@Override
    public Long updateCouponActivityNewWithTx(CouponViewVO couponViewVO){
		// Updates a regular theme that is still editable. themeType is recomputed from the
		// employee's platform as on create, and the permission checks run first. For product range
		// ALL every use-rule limit of the theme is then deleted, before updateCouponActivity
		// rewrites the theme row and its rule rows. The operation log uses the title from the VO.
		couponViewVO.setAmountRule(0);
        couponViewVO.setAutoGiveLimit(0);

        Integer preSize=couponViewVO.getCouponPrefix()==null?0:couponViewVO.getCouponPrefix().length();
        couponViewVO.setCouponLoa(preSize+COUPON_CODE_SIZE);

        Integer themeType = getThemeTypeByMerchantType(couponViewVO.getApplicationScope());

        // Permission checks run before anything is deleted or updated, so a refused user changes
        // nothing.
        validateCreateAuth(themeType);//校验创建平台优惠券权限


        validateCouponGiveRuleAuth(couponViewVO.getCouponGiveRule());//校验创建优惠券的发券类型的权限

        couponViewVO.setThemeType(themeType);

        if(12 != couponViewVO.getCouponGiveRule().intValue()){
            couponViewVO.setShareNumLimit(0);
            couponViewVO.setCouponAmountExt(BigDecimal.ZERO);
        }
        //amountRule默认为否
        if(2 == couponViewVO.getCouponDiscountType().intValue()){
            couponViewVO.setAmountRule(1);
        }



        // Switching to ALL removes every stored product and store restriction for this theme id,
        // recorded under the current employee's nickname and id.
        if(CouponThemeProductRangeEnum.ALL.getValue().equals(couponViewVO.getProductRange())){//全部
            //清空商品/门店指定限制
            mktUseRuleWriteManage.deleteByThemeRefsWithTx(Collections.singletonList(couponViewVO.getId()), EmployeeContainer.getUserInfo().getNickname(), EmployeeContainer.getUserId());
        }

        if(couponViewVO.getThemeType().equals(11)){
            //门店优惠券 分摊比例置空
            couponViewVO.setPlatformShareAmount(null);
            couponViewVO.setPlatformShareProportion(null);
            couponViewVO.setMerchantShareProportion(null);
        }


        // updateCouponActivity still enforces the editable statuses, the give rule 12 time rule
        // and title uniqueness.
        Long id = updateCouponActivity(couponViewVO);


        //日志
        omqRemoteService.sendActivityLog(PromotionType.BENEFIT_COUPON.getType(), couponViewVO.getThemeTitle(), couponViewVO.getId(), OpLogConstant.OperationType.EDIT.getDesc());
        return id;
    }

    @Override
    public Long updateCouponAlipayActivityNewWithTx(CouponAlipayViewVO couponViewVO) {

        // Updates an Alipay-issued theme, always as a platform theme (themeType 0), so the
        // platform permission is checked whatever the employee's platform. Share proportions
        // arrive already divided by updateCouponAlipayActivityWithTx. Alipay rule batches and
        // pictures are replaced: the existing rows of each supplied batch type are deleted and
        // rebound, and all pictures are deleted and stored again from the VO.
        couponViewVO.setAmountRule(0);
        couponViewVO.setAutoGiveLimit(0);
        Integer preSize=couponViewVO.getCouponPrefix()==null?0:couponViewVO.getCouponPrefix().length();
        couponViewVO.setCouponLoa(preSize+COUPON_CODE_SIZE);
        Integer themeType =0;
        validateCreateAuth(themeType);//校验创建平台优惠券权限
        validateCouponGiveRuleAuth(couponViewVO.getCouponGiveRule());//校验创建优惠券的发券类型的权限
        couponViewVO.setThemeType(themeType);
        if(12 != couponViewVO.getCouponGiveRule().intValue()){
            couponViewVO.setShareNumLimit(0);
            couponViewVO.setCouponAmountExt(BigDecimal.ZERO);
        }
        // For product range ALL both the generic use-rule limits and the product-type (1) Alipay
        // rule rows are removed.
        if(CouponThemeProductRangeEnum.ALL.getValue().equals(couponViewVO.getProductRange())){//全部
            //清空商品/门店指定限制
            mktUseRuleWriteManage.deleteByThemeRefsWithTx(Collections.singletonList(couponViewVO.getId()), EmployeeContainer.getUserInfo().getNickname(), EmployeeContainer.getUserId());
            AlipayUserRulePO alipayUserRulePO=new AlipayUserRulePO();
            alipayUserRulePO.setCouponThemeId(couponViewVO.getId());
            alipayUserRulePO.setType(1);
            alipayUserRuleDao.deleteByCouponThemeId(alipayUserRulePO);
        }
        // The Alipay VO is copied to a plain CouponViewVO because updateCouponActivity takes that
        // type; it returns the stored theme id, which the rule rebinding below uses.
        CouponViewVO vo = new CouponViewVO();
        BeanUtils.copyProperties(couponViewVO, vo);
        Long id = updateCouponActivity(vo);
        // Each supplied batch replaces the rows of its type: deleteByCouponThemeId receives the
        // theme id and type, and then the uploaded batch is bound to the theme. An empty batch id
        // keeps that type's existing rows.
        if(StringUtils.isNotEmpty(couponViewVO.getStoreBatchId())){
            AlipayUserRulePO alipayUserRulePO=new AlipayUserRulePO();
            alipayUserRulePO.setCouponThemeId(id);
            alipayUserRulePO.setType(0);
            alipayUserRulePO.setBatchNo(Long.parseLong(couponViewVO.getStoreBatchId()));
            alipayUserRuleDao.deleteByCouponThemeId(alipayUserRulePO);
            alipayUserRuleDao.updateByBatchId(alipayUserRulePO);
        }
        if(StringUtils.isNotEmpty(couponViewVO.getProductBatchId())){
            AlipayUserRulePO alipayUserRulePO=new AlipayUserRulePO();
            alipayUserRulePO.setCouponThemeId(id);
            alipayUserRulePO.setType(1);
            alipayUserRulePO.setBatchNo(Long.parseLong(couponViewVO.getProductBatchId()));
            alipayUserRuleDao.deleteByCouponThemeId(alipayUserRulePO);
            alipayUserRuleDao.updateByBatchId(alipayUserRulePO);
        }
        // Pictures are deleted by theme id and all saved again from the VO, so a VO without
        // pictures leaves the theme with none.
        CouponPicturePO picturePO=new CouponPicturePO();
        picturePO.setCouponThemeId(couponViewVO.getId());
        couponPictureDao.deleteByCouponThemeId(picturePO);
        saveCouponThemePic(couponViewVO);
        //日志
        omqRemoteService.sendActivityLog(PromotionType.BENEFIT_COUPON.getType(), couponViewVO.getThemeTitle(), couponViewVO.getId(), OpLogConstant.OperationType.EDIT.getDesc());
        return id;

    }

    /**
     * 保存优惠券相关信息
     * @param couponViewVO
     * @return
     */
    private Long saveCouponTheme(CouponViewVO couponViewVO) {
        // Copies the VO into a new theme row, fills defaults and bookkeeping fields, validates,
        // inserts, and then writes the rule rows through insertConfigs. The creator id is 0 when
        // UserContainer holds no user. The title must not already be used by a theme in status 4,
        // otherwise 780003 is thrown.
        Long companyId=SystemContext.getCompanyId();
        Long createUserId=0L;
        UserInfo uc = UserContainer.getUserInfo();
        if (uc!=null) {
            createUserId = uc.getUserId();
        }
        CouponThemePO couponTheme= new CouponThemePO();
        BeanUtils.copyProperties(couponViewVO, couponTheme);//转为po
        //-------------转换基本数据数据类型------
        if(couponTheme.getStatus()==null){
            // A null status and a null Alipay status default to 0. Service type and front display
            // type lists are stored as comma-joined text, so [1, 3] becomes "1,3".
            couponTheme.setStatus(0);
        }
        if(couponTheme.getAlipayStatus() == null){
            couponTheme.setAlipayStatus(0);
        }
        if (Collections3.isNotEmpty(couponViewVO.getServiceType())){
            String serviceType=StringUtils.join(couponViewVO.getServiceType(),",");
            couponTheme.setServiceType(serviceType);
        }
        if (Collections3.isNotEmpty(couponViewVO.getFrontDisplayType())) {
            String frontDisplayType = StringUtils.join(couponViewVO.getFrontDisplayType(), ",");
            couponTheme.setFrontDisplayType(frontDisplayType);
        }




        // drawedCouponAmount takes the face amount from the VO, and drawedCoupons starts at 0
        // until updateDrawedCoupons raises it.
        couponTheme.setDrawedCouponAmount(couponViewVO.getCouponAmount());//面额
        couponTheme.setCreateUsername(couponViewVO.getCreateUsername());
        couponTheme.setCompanyId(companyId);
        couponTheme.setCreateUserid(createUserId);
        couponTheme.setCreateMerchantId(couponViewVO.getCreateMerchantId());
        couponTheme.setDrawedCoupons(0);//当前已领用券数量
        // New themes are stored unlinked: refBindType -1, refBindTheme REF_BIND_THEME_NO,
        // promotion type BENEFIT_COUPON and isDeleted 0.
        couponTheme.setRefBindType(-1);//关联活动
        couponTheme.setRefBindTheme(CouponConstant.REF_BIND_THEME_NO);//关联主题
        couponTheme.setPromType(PromotionType.BENEFIT_COUPON.getType());
        couponTheme.setCreateTime(new Date());
        //前台的促销类型
        couponTheme.setFrontPromotionType(6001);
        // frontPromotionType starts at 6001 and becomes 6002 for coupon type 1 or 6003 for coupon
        // type 2.
        couponTheme.setIsDeleted(0);
        if(couponTheme.getCouponType() != null){
            if(couponTheme.getCouponType() == 1) {
                couponTheme.setFrontPromotionType(6002);
            }
            if(couponTheme.getCouponType() == 2) {
                couponTheme.setFrontPromotionType(6003);
            }
        }
        validateCouponActivityTimes(couponTheme);
        // selectGiftNameCount is given no excluded id and the status list [4]; a count above zero
        // refuses the insert with 780003.
        Integer themeCount = couponThemeDAO.selectGiftNameCount(couponTheme.getThemeTitle(), null, Arrays.asList(4));
        if(themeCount > 0){
            throw OdyExceptionFactory.businessException("780003");
        }

        //---------------插入数据---------------
        couponThemeDAO.insert(couponTheme);
        Long couponThemeId=couponTheme.getId();
        // The generated id must be positive before any rule row is written; otherwise
        // INSERT_COUPON_ACTIVITY_ERROR is logged and raised.
        if(couponThemeId>0){
            // insert配置表
            insertConfigs(couponViewVO, companyId, createUserId, couponThemeId);
        }else{
            LogUtils.getLogger(this.getClass()).error(CouponResultCodeDict.INSERT_COUPON_ACTIVITY_ERROR.getCode());
            throw new CouponManageException(CouponResultCodeDict.INSERT_COUPON_ACTIVITY_ERROR.getCode(), CouponResultCodeDict.INSERT_COUPON_ACTIVITY_ERROR.getMessage());
        }
        return couponThemeId;
    }

    /**
     * Turns the VO's detail pictures into rows of type 2 and its cover pictures into rows of type
     * 1, keeping each URL and Alipay resource id, and inserts them in one batch.
     * createAlipayActivity later reads type 1 as the cover and type 2 as detail images. Nothing is
     * written when both lists are empty, and the VO id must already hold the theme id.
     */
    private void saveCouponThemePic(CouponAlipayViewVO couponViewVO){
        List<CouponPictureVO> detailPicList = couponViewVO.getDetailPictures();
        List<CouponPictureVO> coverPicList = couponViewVO.getCoverPictures();
        List<CouponPicturePO> poList=new ArrayList<>();
        //处理详情图
        if(CollectionUtils.isNotEmpty(detailPicList)){
            detailPicList.stream().forEach(item->{
                CouponPicturePO picturePO=new CouponPicturePO();
                picturePO.setCouponThemeId(couponViewVO.getId());
                picturePO.setPictureUrl(item.getPictureUrl());
                picturePO.setResourceId(item.getResourceId());
                picturePO.setIsDeleted(0);
                picturePO.setCompanyId(SystemContext.getCompanyId());
                picturePO.setType(2);
                poList.add(picturePO);
            });
        }
        if(CollectionUtils.isNotEmpty(coverPicList)){
            coverPicList.stream().forEach(item->{
                CouponPicturePO picturePO=new CouponPicturePO();
                picturePO.setCouponThemeId(couponViewVO.getId());
                picturePO.setPictureUrl(item.getPictureUrl());
                picturePO.setResourceId(item.getResourceId());
                picturePO.setIsDeleted(0);
                picturePO.setCompanyId(SystemContext.getCompanyId());
                picturePO.setType(1);
                poList.add(picturePO);
            });
        }
        if(CollectionUtils.isNotEmpty(poList)){
            couponPictureDao.batchAdd(new BatchInsertParam(poList));
        }

    }


    /**
     * 校验活动时间：发券类型为12的活动时间不能与其他同类活动冲突
     * @param couponTheme
     */
    private void validateCouponActivityTimes(CouponThemePO couponTheme) {
        // Only give rule 12 themes are restricted. The DAO is asked for give rule 12 themes in
        // status 0, 1, 2 or 4 for the given start and end time, and the save is refused when one
        // comes back, unless the first returned row is this theme itself. On create the id is
        // still null, so any match rejects.
        if (12 == couponTheme.getCouponGiveRule()) {
            Map<String ,Object> params = new HashMap<>();
            params.put("couponGiveRule",12);
            params.put("statuses", Lists.newArrayList(0, 1, 2, 4));
            params.put("startTime",couponTheme.getStartTime());
            params.put("endTime",couponTheme.getEndTime());
            List<CouponThemePO> couponThemes = couponThemeDAO.queryEffectiveCouponThemesByActivityTimes(params);
            if(CollectionUtils.isNotEmpty(couponThemes)){
                if(null == couponTheme.getId() || !couponTheme.getId().equals(couponThemes.get(0).getId())) {
                    throw new com.calvatro.basics.coupon.model.exception.CouponManageException(com.calvatro.basics.coupon.model.dict.CouponResultCodeDict.INVALID_COUPON_ACTIVITY_TIME.getCode(), CouponResultCodeDict.INVALID_COUPON_ACTIVITY_TIME.getMessage());
                }
            }
        }
    }

    /**
     * Replaces a theme's rule rows: the new list is built first, the existing live rows for theme
     * and company are soft-deleted, and the new list is batch-inserted. This is why both create
     * and update call it. Promotion config rows (platforms, user scopes, channels and so on) are
     * then inserted through mktThemeConfigWriteManage when there are any.
     */
    private void insertConfigs(CouponViewVO couponViewVO, Long companyId, Long createUserId, Long couponThemeId) {
        List<CouponThemeConfigPO> themeConfigPoList=convertToCouponThemeConfigPo(couponViewVO, companyId, createUserId, couponThemeId);
        // On create there are no earlier rows, so the soft delete updates nothing; on update it
        // retires the previous set just before the new one is inserted.
        deleteConfigs(couponThemeId,companyId);
        //批量插入数据
        couponThemeConfigDAO.batchInsert(themeConfigPoList);



        List<MktThemeConfigInputDto> mktThemeConfigInputDtoList = convertMktThemeConfig(couponViewVO, couponThemeId, companyId);
        if(!mktThemeConfigInputDtoList.isEmpty()){
            //批量插入促销配置表
            mktThemeConfigWriteManage.insertMktThemeConfig(mktThemeConfigInputDtoList, createUserId);
        }
    }

    /**
     * 转换成优惠券规则信息
     * @param dto
     * @param companyId
     * @param createUserId
     * @param couponThemeId
     * @return
     */
    private List<CouponThemeConfigPO> convertToCouponThemeConfigPo(CouponViewVO dto, Long companyId, Long createUserId, Long couponThemeId) {
        // Builds the rule rows keyed by ruleType: 1 fixed dates or 2 a day count for validity, 3
        // the order amount bound for give rule 3, 4 a discount, 5 a fixed cash amount, 7 a random
        // range from ruleAmount to ruleAmountExt1, and 6 pay platform and config when payTypeLimit
        // is set and non-zero. The validity row and the discount row are always added, even when
        // their selector matches none of the cases and leaves ruleType null.
        List<CouponThemeConfigPO> themeConfigPoList = new ArrayList<>();//准备批量插入的记录。
        //---------------优惠券使用时间限制相关的配置--------------
        CouponThemeConfigPO configTimePo=new CouponThemeConfigPO();
        configTimePo.setCompanyId(companyId);
        configTimePo.setCreateUserid(createUserId);
        configTimePo.setCouponThemeId(couponThemeId);
        configTimePo.setIsDeleted(0);
        if(dto.getEffdateCalcMethod()==1){
            configTimePo.setRuleTimeConfig1(dto.getStartTimeConfig());
            configTimePo.setRuleTimeConfig2(dto.getEndTimeConfig());
            configTimePo.setRuleType(1);
        }else if (dto.getEffdateCalcMethod()==2){
            configTimePo.setRuleType(2);
            configTimePo.setRuleVal(dto.getEffDays());
        }
        themeConfigPoList.add(configTimePo);
        //---------------发券规则的配置---------------
        if(dto.getCouponGiveRule().intValue() == 3){
            //---------------保存发券规则信息---------------
            CouponThemeConfigPO configSendLimitPo=new CouponThemeConfigPO();
            configSendLimitPo.setCouponThemeId(couponThemeId);
            configSendLimitPo.setCompanyId(companyId);
            configSendLimitPo.setCreateUserid(createUserId);
            configSendLimitPo.setRuleType(3);
            configSendLimitPo.setRuleAmount(dto.getSoAmountBound());
            // ruleVal of the send-limit row is autoGiveLimit, which every create and update path
            // in this class sets to 0 before saving.
            configSendLimitPo.setRuleVal(dto.getAutoGiveLimit());
            themeConfigPoList.add(configSendLimitPo);
        }
        //---------------券优惠类型的配置---------------
        //优惠券类型 0 代金券、1 折扣券、2 随机券
        CouponThemeConfigPO configDiscntTypePo=new CouponThemeConfigPO();
        configDiscntTypePo.setCompanyId(companyId);
        configDiscntTypePo.setCreateUserid(createUserId);
        configDiscntTypePo.setCouponThemeId(couponThemeId);
        if(Integer.valueOf(1).equals(dto.getCouponDiscountType())){
            configDiscntTypePo.setRuleType(4);
            configDiscntTypePo.setRuleVal(dto.getCouponDiscount());
            configDiscntTypePo.setRuleAmount(dto.getCouponAmount());
        }else if(Integer.valueOf(0).equals(dto.getCouponDiscountType())){
            //代金
            configDiscntTypePo.setRuleType(5);
            // A cash theme with face value type 1 is stored as a type 7 range instead of type 5,
            // so getCouponValue draws a random amount for it.
            configDiscntTypePo.setRuleAmount(dto.getCouponAmount());
            //单独处理面值类型
            if(Integer.valueOf(1).equals(dto.getCouponFaceValueType())){
                //1是随机
                configDiscntTypePo.setRuleAmountExt1(dto.getCouponAmountExt());
                //如果是随机的话还会占用7这种类型。
                configDiscntTypePo.setRuleType(7);
            }
        }else if(Integer.valueOf(2).equals(dto.getCouponDiscountType())){
            //随机券
            configDiscntTypePo.setRuleType(7);
            configDiscntTypePo.setRuleAmount(dto.getCouponAmount());
            configDiscntTypePo.setRuleAmountExt1(dto.getCouponAmountExt());
        }
        themeConfigPoList.add(configDiscntTypePo);
        //---------------支付方式限制的配置--------------
        if(dto.getPayTypeLimit()!=null && dto.getPayTypeLimit()!=0){
            CouponThemeConfigPO configPayTypePo=new CouponThemeConfigPO();
            configPayTypePo.setCouponThemeId(couponThemeId);
            configPayTypePo.setRuleType(6);
            configPayTypePo.setCompanyId(companyId);
            configPayTypePo.setCreateUserid(createUserId);
            configPayTypePo.setRuleValStr1(dto.getPayPlatform());
            configPayTypePo.setRuleValStr2(dto.getPayConfig());
            themeConfigPoList.add(configPayTypePo);
        }
        return themeConfigPoList;
    }

    private List<MktThemeConfigInputDto> convertMktThemeConfig(CouponViewVO couponViewVO, Long couponThemeId, Long companyId)
    {
        // Flattens the VO's list options into promotion config rows for reference type 0 and this
        // theme, one row per value, with the option kind in type: 1 platforms, 2 user scopes, 7
        // member types, 8 member levels, 33 internal types, 12 payment types, 14 source pages, 13
        // receive channel codes, 15 push platforms, 16 dispatch channel and 34 terminal ids. Empty
        // lists add nothing, so an empty result skips the insert in insertConfigs.
        List<MktThemeConfigInputDto> mktThemeConfigInputDtoList = new ArrayList<>();
        //--- 添加优惠券活动使用平台的配置----
        List<Integer> applicablePlatformList = couponViewVO.getApplicablePlatformList();
        if(Collections3.isNotEmpty(applicablePlatformList)){
            for(Integer applicablePlatform : applicablePlatformList){
                MktThemeConfigInputDto inputDto = new MktThemeConfigInputDto();
                inputDto.setRefType(0);
                inputDto.setRefTheme(couponThemeId);
                inputDto.setType(1);
                inputDto.setValue(applicablePlatform.toString());
                inputDto.setCompanyId(companyId);
                mktThemeConfigInputDtoList.add(inputDto);
            }
        }
        //--- 添加优惠券活动客户群体的配置----
        List<Integer> userScopeList = couponViewVO.getUserScopeList();
        if(Collections3.isNotEmpty(userScopeList)){
            for(Integer userScope : userScopeList){
                MktThemeConfigInputDto inputDto = new MktThemeConfigInputDto();
                inputDto.setRefType(0);
                inputDto.setRefTheme(couponThemeId);
                inputDto.setType(2);
                inputDto.setValue(userScope.toString());
                inputDto.setCompanyId(companyId);
                mktThemeConfigInputDtoList.add(inputDto);
            }
        }
        //--- 添加优惠券活动会员类型的配置----
        List<String> memberTypeList = couponViewVO.getMemberTypes();
        if(Collections3.isNotEmpty(memberTypeList)){
            for(String memberType : memberTypeList){
                MktThemeConfigInputDto inputDto = new MktThemeConfigInputDto();
                inputDto.setRefType(0);
                inputDto.setRefTheme(couponThemeId);
                inputDto.setType(7);
                inputDto.setValue(memberType);
                inputDto.setCompanyId(companyId);
                mktThemeConfigInputDtoList.add(inputDto);
            }
        }

        //--- 添加优惠券活动会员等级的配置----
        List<String> memberLevelList = couponViewVO.getMemberLevels();
        if(Collections3.isNotEmpty(memberLevelList)){
            for(String memberLevel : memberLevelList){
                MktThemeConfigInputDto inputDto = new MktThemeConfigInputDto();
                inputDto.setRefType(0);
                inputDto.setRefTheme(couponThemeId);
                inputDto.setType(8);
                inputDto.setValue(memberLevel);
                inputDto.setCompanyId(companyId);
                mktThemeConfigInputDtoList.add(inputDto);
            }
        }
        //--- 添加　【仅限内部员工】　----
        List<String> internalTypeList=couponViewVO.getInternalTypes();
        if(Collections3.isNotEmpty(internalTypeList)){
            for(String internalType : internalTypeList){
                MktThemeConfigInputDto inputDto = new MktThemeConfigInputDto();
                inputDto.setRefType(0);
                inputDto.setRefTheme(couponThemeId);
                inputDto.setType(33);
                inputDto.setValue(internalType);
                inputDto.setCompanyId(companyId);
                mktThemeConfigInputDtoList.add(inputDto);
            }
        }


        //--- 添加优惠券活动支付类型的配置----
        List<Integer> paymentTypesList = couponViewVO.getPaymentTypes();
        if(Collections3.isNotEmpty(paymentTypesList)){
            for(Integer paymentType : paymentTypesList){
                MktThemeConfigInputDto inputDto = new MktThemeConfigInputDto();
                inputDto.setRefType(0);
                inputDto.setRefTheme(couponThemeId);
                inputDto.setType(12);
                inputDto.setValue(paymentType.toString());
                inputDto.setCompanyId(companyId);
                mktThemeConfigInputDtoList.add(inputDto);
            }
        }
        // 商品券的促销页面
        List<Integer> sourcepagesList = couponViewVO.getSourcePages();
        if(Collections3.isNotEmpty(sourcepagesList)){
            for(Integer sourcePage : sourcepagesList){
                MktThemeConfigInputDto inputDto = new MktThemeConfigInputDto();
                inputDto.setRefType(0);
                inputDto.setRefTheme(couponThemeId);
                inputDto.setType(14);
                inputDto.setValue(sourcePage.toString());
                inputDto.setCompanyId(companyId);
                mktThemeConfigInputDtoList.add(inputDto);
            }
        }
        //--- 添加渠道码配置 ----
        List<String> receiveChannelCodeList = couponViewVO.getReceiveChannelCodes();
        if(Collections3.isNotEmpty(receiveChannelCodeList)){
            for(String channelCode : receiveChannelCodeList){
                MktThemeConfigInputDto inputDto = new MktThemeConfigInputDto();
                inputDto.setRefType(0);
                inputDto.setRefTheme(couponThemeId);
                inputDto.setType(13);
                inputDto.setValue(channelCode);
                inputDto.setCompanyId(companyId);
                mktThemeConfigInputDtoList.add(inputDto);
            }
        }
        List<Integer> pushPlatforms = couponViewVO.getPushPlatforms();
        if (Collections3.isNotEmpty(pushPlatforms)) {
            for (Integer platform : pushPlatforms) {
                MktThemeConfigInputDto inputDto = new MktThemeConfigInputDto();
                inputDto.setRefType(0);
                inputDto.setRefTheme(couponThemeId);
                inputDto.setType(15);
                inputDto.setValue(String.valueOf(platform));
                inputDto.setCompanyId(companyId);
                mktThemeConfigInputDtoList.add(inputDto);
            }
        }
        //分发渠道
        if(StringUtils.isNotBlank(couponViewVO.getDispatchChannel())) {
            // The dispatch channel is a single string, so at most one type 16 row is added, and
            // only when it is not blank.
            MktThemeConfigInputDto inputDto = new MktThemeConfigInputDto();
            inputDto.setRefType(0);
            inputDto.setRefTheme(couponThemeId);
            inputDto.setType(16);
            inputDto.setValue(couponViewVO.getDispatchChannel());
            inputDto.setCompanyId(companyId);
            mktThemeConfigInputDtoList.add(inputDto);
        }

        List<String> terminalIds = couponViewVO.getTerminalIds();
        if (Collections3.isNotEmpty(terminalIds)) {
            for (String terminalId : terminalIds) {
                MktThemeConfigInputDto inputDto = new MktThemeConfigInputDto();
                inputDto.setRefType(0);
                inputDto.setRefTheme(couponThemeId);
                inputDto.setType(34);
                inputDto.setValue(terminalId);
                inputDto.setCompanyId(companyId);
                mktThemeConfigInputDtoList.add(inputDto);
            }
        }

        return mktThemeConfigInputDtoList;
    }



    private Long updateCouponActivity(CouponViewVO couponViewVO){
        // Rewrites an existing theme that is still in status 0 (pending submit) or 3 (rejected);
        // any other status throws 050604 and an unknown id 050603. It refreshes share info for
        // give rule 12, copies the VO onto a new row that is written selectively, turns a rejected
        // theme back to status 0 with a log entry, and replaces the rule rows. Returns the stored
        // theme id.
        Long companyId=SystemContext.getCompanyId();
        Long userId=0L;
        UserInfo uc = UserContainer.getUserInfo();
        if (uc!=null) {
            userId = uc.getUserId();
        }
        Long couponThemeId = couponViewVO.getId();
        CouponThemePO themePo = couponThemeDAO.selectByPrimaryKey(couponThemeId);
        if (themePo == null) {
            throw OdyExceptionFactory.businessException("050603", couponThemeId);
        } else if (themePo.getStatus() != 0 && themePo.getStatus() != 3) {
            //只有待提交和审核未通过状态可以编辑
            throw OdyExceptionFactory.businessException("050604");
        }
        // The stored give rule decides. An existing share-info row gets its title, description and
        // image replaced, with blank values stored as empty strings; if there is none, one is
        // created.
        if (12 == themePo.getCouponGiveRule()) {
            List<MktShareInfoPO> mktShareInfoPoList = mktShareInfoWriteManage.selectMktShareInfoByThemeId(themePo.getId(), 0);
            if(Collections3.isNotEmpty(mktShareInfoPoList)){
                MktShareInfoPO record = mktShareInfoPoList.get(0);
                MktShareInfoPO mktShareInfoPo = new MktShareInfoPO();
                mktShareInfoPo.setShareDesc(StringUtils.isNotBlank(couponViewVO.getShareDesc())?couponViewVO.getShareDesc():"");
                mktShareInfoPo.setShareTitle(StringUtils.isNotBlank(couponViewVO.getShareTitle())?couponViewVO.getShareTitle():"");
                mktShareInfoPo.setShareImgUrl(StringUtils.isNotBlank(couponViewVO.getShareImgUrl())?couponViewVO.getShareImgUrl():"");
                mktShareInfoPo.setId(record.getId());
                mktShareInfoDAO.updateByPrimaryKeySelective(mktShareInfoPo);
            }else{
                dealMktShareInfo(themePo.getId(), couponViewVO);
            }
        }
        CouponThemePO newPo = new CouponThemePO();
        // The VO holds serviceType as a list and the row as a string, so it is skipped in the
        // copy. It is joined below only when the list is non-empty; otherwise it stays null and
        // the selective update keeps the stored value.
        BeanUtils.copyProperties(couponViewVO,newPo, new String[]{"serviceType"});

        if (CollectionUtils.isNotEmpty(couponViewVO.getFrontDisplayType())) {
            newPo.setFrontDisplayType(String.join(",", couponViewVO.getFrontDisplayType()));
        }


        if(null != couponViewVO.getServiceType()&&couponViewVO.getServiceType().size()>0){
            String serviceType = StringUtils.join(couponViewVO.getServiceType(), ",");
            newPo.setServiceType(serviceType);
        }
        //审核未通过的活动编辑后改为待提交
        if(themePo.getStatus() == 3){
            // A rejected theme goes back to status 0 and has to be submitted for audit again.
            newPo.setStatus(0);
        }
        newPo.setUpdateUserid(userId);
        // A null coupon type sets 6001, and types 1 and 2 set 6002 and 6003. Any other value
        // leaves frontPromotionType null, so the selective update keeps the stored one.
        if(newPo.getCouponType() != null){
            if(newPo.getCouponType().intValue() == 1){
                newPo.setFrontPromotionType(6002);
            }
            if(newPo.getCouponType().intValue() == 2){
                newPo.setFrontPromotionType(6003);
            }
        }else{
            newPo.setFrontPromotionType(6001);
        }
        validateCouponActivityTimes(newPo);
        // Passing couponThemeId excludes this theme from the title count, so only other status-4
        // themes with the title block the update.
        Integer themeCount = couponThemeDAO.selectGiftNameCount(newPo.getThemeTitle(), couponThemeId, Arrays.asList(4));
        if(themeCount > 0){
            throw OdyExceptionFactory.businessException("780003");
        }
        // Selective update: properties that are null on the merged row keep their stored values.
        couponThemeDAO.updateByPrimaryKeySelective(newPo);

        // The status-change log for a formerly rejected theme is written after the row update. Its
        // DTO is built from the theme id and the values 0 and 4, with the old status 3 as source.
        if(themePo.getStatus() == 3){
            newPo.setStatus(0);
            CouponThemeChangeStatusInputDto changeStatusInputDto = new CouponThemeChangeStatusInputDto(themePo.getId(), 0, 4);
            changeStatusInputDto.setSource(themePo.getStatus());
            couponLogHoldDAO.insert(convert2LogHoldPo(changeStatusInputDto, companyId, userId));

        }


        //添加相关信息
        insertConfigs(couponViewVO,companyId,userId,couponThemeId);

        return themePo.getId();
    }

    private CouponLogHoldPO convert2LogHoldPo(CouponThemeChangeStatusInputDto statusInputDto, Long companyId, Long userId) {
        // Turns a status action into a hold-log row of logType 0 with a fixed description: 1
        // pending submit to pending audit, 2 pending audit to not started, 3 pending audit to
        // rejected, 4 rejected to pending submit, 5 rejected to pending audit. Source and target
        // statuses go to extField1 and extField2. An action outside 1 to 5 leaves the description
        // and both fields unset.
        CouponLogHoldPO logHoldPo = new CouponLogHoldPO();
        logHoldPo.setCompanyId(companyId);
        logHoldPo.setOperator(userId);
        logHoldPo.setCreateUserid(userId);
        logHoldPo.setOperateTime(new Date());
        logHoldPo.setThemeId(statusInputDto.getId());
        logHoldPo.setLogType(0);
        if(statusInputDto.getAction() == 1) {
            logHoldPo.setChangeDesc("从待提交到待审核");
            logHoldPo.setExtField1(String.valueOf(statusInputDto.getSource()));
            logHoldPo.setExtField2(statusInputDto.getTarget().toString());
        } else if(statusInputDto.getAction() == 2) {
            logHoldPo.setChangeDesc("从待审核到未开始");
            logHoldPo.setExtField1(String.valueOf(statusInputDto.getSource()));
            logHoldPo.setExtField2(statusInputDto.getTarget().toString());
        } else if(statusInputDto.getAction() == 3) {
            logHoldPo.setChangeDesc("从待审核到审核未通过");
            logHoldPo.setExtField1(String.valueOf(statusInputDto.getSource()));
            logHoldPo.setExtField2(statusInputDto.getTarget().toString());
        } else if(statusInputDto.getAction() == 4) {
            logHoldPo.setChangeDesc("从审核未通过到待提交");
            logHoldPo.setExtField1(String.valueOf(statusInputDto.getSource()));
            logHoldPo.setExtField2(statusInputDto.getTarget().toString());
        } else if(statusInputDto.getAction() == 5) {
            logHoldPo.setChangeDesc("从审核未通过到待审核");
            logHoldPo.setExtField1(String.valueOf(statusInputDto.getSource()));
            logHoldPo.setExtField2(statusInputDto.getTarget().toString());
        }


        logHoldPo.setIsDeleted(0);
        return logHoldPo;
    }

    /**
     * 软删除优惠券配置信息
     * @param couponThemeId
     * @param companyId
     */
    private void deleteConfigs(Long couponThemeId,Long companyId){
        // Soft-deletes the theme's live rule rows (isDeleted 0 becomes 1) for one company. Rows
        // already deleted, and rows of other companies under the same theme id, are not touched.
        CouponThemeConfigPO configPo=new CouponThemeConfigPO();
        configPo.setIsDeleted(1);
        CouponThemeConfigPOExample themeConfigPoExample = new CouponThemeConfigPOExample();
        CouponThemeConfigPOExample.Criteria criteria = themeConfigPoExample.createCriteria();
        criteria.andCouponThemeIdEqualTo(couponThemeId)
                .andCompanyIdEqualTo(companyId)
                .andIsDeletedEqualTo(0);
        couponThemeConfigDAO.updateByExampleSelective(configPo, themeConfigPoExample);
    }
    private void dealMktShareInfo(Long couponThemeId,CouponViewVO couponViewVO){
        // Inserts the share-info row for a theme under reference type 0, with the company from
        // SystemContext and the creator from UserContainer, or 0 when there is no user. Blank
        // title, description or image URL become empty strings.
        MktShareInfoPO mktShareInfoPo=new MktShareInfoPO();
        mktShareInfoPo.setCompanyId(SystemContext.getCompanyId());
        Long createUserId=0L;
        UserInfo uc = UserContainer.getUserInfo();
        if (uc!=null) {
            createUserId = uc.getUserId();
        }
        mktShareInfoPo.setCreateUserid(createUserId);
        mktShareInfoPo.setRefTheme(couponThemeId);
        mktShareInfoPo.setRefType(0);//营销活动优惠券类型
        mktShareInfoPo.setShareImgUrl(StringUtils.isBlank(couponViewVO.getShareImgUrl())?"":couponViewVO.getShareImgUrl());
        mktShareInfoPo.setShareTitle(StringUtils.isBlank(couponViewVO.getShareTitle())?"":couponViewVO.getShareTitle());
        mktShareInfoPo.setShareDesc(StringUtils.isBlank(couponViewVO.getShareDesc())?"":couponViewVO.getShareDesc());
        mktShareInfoWriteManage.insertMktShareInfoWithTx(mktShareInfoPo);
    }
	/**
	 * 批量发券
	 * @param batchSendCouponDTO
	 * @return
	 */
	@Override
	public Object batchSendCoupons(BatchSendCouponDTO batchSendCouponDTO) {
        // Starts a bulk coupon send and returns at once. An uploaded CSV is checked, stored
        // remotely and copied line by line to a local file. The local path, the stored URL, the
        // line count and the request's phone numbers and user ids then go to
        // mobilePhonePartialWriteManage on the coupon-sending thread pool. Returns null when there
        // is no CSV line, no phone number and no user id; otherwise it returns a progress stub.
        String localFileNameThread;
        String uploadUrlThread;
		int lineCount = 0;
        String localFileName = "";
        String uploadUrl = "";
        int total = 0;
        Integer mobileCount = 0; // 目标总数量
		// A file that is present but has size 0 is treated like no file.
		if(batchSendCouponDTO.getFile()!=null&&batchSendCouponDTO.getFile().getSize()>0){
			try {
				String originalFilename = batchSendCouponDTO.getFile().getOriginalFilename();
				// Only the text after the last dot is checked, ignoring case: report.CSV and
				// a.b.csv pass, while report.xlsx is rejected with 080102.
				String suffix = originalFilename.substring(originalFilename.lastIndexOf(".") + 1);
				if (!suffix.toUpperCase().endsWith("CSV")) {
					throw OdyExceptionFactory.businessException("080102");
				}

                // The local name is the current millisecond time, five random digits and the base
                // name after the last slash or backslash, for example <millis>_04217_list.csv. Any
                // directory part sent with the file name is dropped.
                String baseFilename = originalFilename.substring(Math.max(originalFilename.lastIndexOf('/'), originalFilename.lastIndexOf('\\')) + 1);
                String fileName = System.currentTimeMillis() + "_" + RandomStringUtils.randomNumeric(5) + "_" + baseFilename;

                UploadConfig uploadConfig = new UploadConfig();
                uploadConfig.setKsyunUploadConfig(promotionKsyUnUploadConfig);
                // The file is stored remotely before it is read locally; a null upload result
                // throws 080114, and the returned URL is passed to the sending task.
                UploadReturnDTO dto = GlobalUploadUtils.uploadFile(batchSendCouponDTO.getFile(), uploadConfig);
               if (dto == null) {
                   LOGGER.error("上传文件到第三方结果为空：{}", dto);
                   throw OdyExceptionFactory.businessException("080114");
               }
                uploadUrl = dto.getUrl();
                //落地文件
               String couponTempFilePath = "/tmp/file";
				File localDir = new File(couponTempFilePath);
				if(!localDir.exists()&&!localDir.isDirectory()){
					localDir.mkdirs();
				}
                // The directory string and the generated name are joined as they are, and this
                // full path is also the key returned to the caller.
                localFileName = couponTempFilePath + fileName;
				File localFile = new File(localFileName);
				LOGGER.info("文件目录:{}", localFileName);
				if (!localFile.exists()) {
					localFile.createNewFile();
				}
				// The CSV is read from the uploaded bytes as UTF-8 and written to the local file
				// as UTF-8.
				InputStreamReader isr = new InputStreamReader(new ByteArrayInputStream(batchSendCouponDTO.getFile().getBytes()), Charsets.UTF_8);
				BufferedReader reader = new BufferedReader(isr);
				BufferedWriter bw = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(localFile), Charsets.UTF_8));
				String tempString = reader.readLine();
				// Two lines are read before the loop, so copying starts with the third line of the
				// upload.
				String line = reader.readLine();
				while ((tempString = reader.readLine()) != null) {
                    String[] item = tempString.split(",");
                    // Lines whose first field is empty are skipped and not counted. A double quote
                    // in any field aborts the whole upload with 080113, before the sending task is
                    // started.
                    if (item.length == 0 || item[0] == null || item[0].length() == 0) {
                        continue;
                    }
                   //验证
                    for (int i = 0; i < item.length; i++) {
                        //含有特殊字符 "
                        if (item[i].contains("\"")) {
                            throw OdyExceptionFactory.businessException("080113");
                        }
                    }

                    // A newline is written only between copied lines, so the file has no trailing
                    // newline and lineCount equals its number of lines.
                    if (lineCount != 0) {
                        bw.newLine();
                    }
                    bw.write(tempString);
                    lineCount++;
                }
				bw.close();
			} catch (IOException e) {
				// Any I/O failure during the read or write becomes the generic 999999 business
				// exception.
				LOGGER.error("批量发券时读取输入发券csv文件异常:", e);
				throw OdyExceptionFactory.businessException("999999");
			}
            // Number of 2000-line parts, rounded up: 4500 lines give 2 + 1 = 3, 4000 give 2, and 0
            // give 0. mobileCount equals the copied line count.
            total = (lineCount / 2000) + ((lineCount % 2000 > 0) ? 1 : 0);
            mobileCount = lineCount;
		}
        //判断是否有数据可以处理
		if(lineCount == 0 && !CollectionUtils.isNotEmpty(batchSendCouponDTO.getPhoneNumbers()) && !CollectionUtils.isNotEmpty(batchSendCouponDTO.getSendUserIds())){
			return null;
		}else {
			//提交到线程池执行发券操作
            localFileNameThread = localFileName;
            // The anonymous Callable may capture only effectively final locals, so the values are
            // copied into new locals before submitting.
            uploadUrlThread = uploadUrl;
			Integer mobileCountThread = mobileCount;
			Long themeIdThread = batchSendCouponDTO.getCouponThemeId();
			Long useridThread = batchSendCouponDTO.getUserid();
			String userNameThread = batchSendCouponDTO.getUsername();
			Long companyIdThread = batchSendCouponDTO.getCompanyId();
			Integer source = batchSendCouponDTO.getSource();
			Integer lineCountThread = lineCount;
            // The task runs on the dedicated pool from ThreadPoolManageUtils. The Future from
            // submit is discarded, so this method returns before any coupon is sent, and the
            // task's result does not come back here.
            ThreadPoolManageUtils.getPatchProvideCouponsThreadPool().submit(new Callable<Object>() {//提交到自定义线程池
				@Override
				public Object call() {
					// The request's company id is set on SystemContext inside the task, so the
					// write runs under that company rather than whatever the pool thread holds.
					SystemContext.setCompanyId(companyIdThread);

                    return mobilePhonePartialWriteManage.writeDbByPartials(localFileNameThread, uploadUrlThread, mobileCountThread, themeIdThread, batchSendCouponDTO.getPhoneNumbers(), useridThread, userNameThread, companyIdThread, lineCountThread, batchSendCouponDTO.getSendUserIds(), source);

				}
			});
			// The stub reports batchResult false, the local file path as key, current 0 and the
			// part count as total.
			SendCouponQueryVO result = new SendCouponQueryVO();
			result.setBatchResult(false);
			result.setKey(localFileName);
			result.setCurrent(0);
			result.setTotal(total);
			return result;
		}
	}

    /**
     * 礼包提交审核参数校验
     * @param
     * @return
     */
    private void isRequest(GiftPackVO giftPackStatusVO) {
        // Preconditions for submitting a gift pack: the id and requested status must be present
        // (133100, 133101), selectGiftByGiftPackId must return a non-zero count (133103), and
        // queryGiftPackCouponThemeListOut must return zero (133104).
        if(giftPackStatusVO.getId() == null) {
            throw OdyExceptionFactory.businessException("133100");
        }
        if(giftPackStatusVO.getStatus() == null) {
            throw OdyExceptionFactory.businessException("133101");
        }
        Integer total = giftPackCouponThemeDAO.selectGiftByGiftPackId(giftPackStatusVO.getId());
        if(total == 0) {
            throw OdyExceptionFactory.businessException("133103");
        }
        GiftPackCouponThemeInputDTO giftPackCouponThemeInputDTO = new GiftPackCouponThemeInputDTO();
        giftPackCouponThemeInputDTO.setGiftPackId(giftPackStatusVO.getId());
        Integer count = giftPackCouponThemeDAO.queryGiftPackCouponThemeListOut(giftPackCouponThemeInputDTO);
        if(count > 0) {
            throw OdyExceptionFactory.businessException("133104");
        }

    }

    /**
     *
     * 功能描述: 查询与该礼包关联疾病重复的优惠券活动列表
     *
     */
    private List<CouponThemeRepetitionDTO> checkDisease(GiftPackVO giftPackStatusVO) {
        // Loads the disease centers of the gift pack and asks couponThemeRepetitionDao for coupon
        // themes that repeat them for this pack. An empty result means no repetition.
        boolean flag = false;
        DiseaseCenterDTO dto = new DiseaseCenterDTO();
        dto.setGiftPackId(giftPackStatusVO.getId().intValue());
        List<DiseaseCenterVO> diseaseCenterVOList = diseaseCenterReadDAO.queryDiseaseCenterListById(dto);
        List<CouponThemeRepetitionDTO> couponThemeRepetitionDTOList = couponThemeRepetitionDao.selectCouponThemeRepetition(diseaseCenterVOList,giftPackStatusVO);
        return couponThemeRepetitionDTOList;
    }
    @Override
    public Long giftPackSubmitAuditWithTx(GiftPackVO giftPackStatusVO) {
        // Moves a gift pack from status 0 to the requested status, which must be 1. For give rule
        // 2 the disease repetition check runs first and lists the repeated theme ids in the 133110
        // error. The pack must exist, must not be deleted, and must be in status 0 or have no
        // status. The update passes the status read here to the DAO together with the new values,
        // and fewer than one updated row throws 999999.
        LOGGER.info("礼包提交审核:"+giftPackStatusVO);
        if(null != giftPackStatusVO.getPackGiveRule() && giftPackStatusVO.getPackGiveRule() == 2) {
            List<CouponThemeRepetitionDTO> list = checkDisease(giftPackStatusVO);
            if(list.size()>0) {
                // Ids are prepended each round and the trailing comma is cut off, so rows for
                // themes 5 and then 7 give "7,5".
                String ids = "";
                for(CouponThemeRepetitionDTO dto : list){
                        ids = dto.getThemeId() + "," +ids ;
                }
                throw OdyExceptionFactory.businessException("133110",("重复活动id:"+ids.substring(0,ids.length()-1)));
            }

        }
        isRequest(giftPackStatusVO);
        // The pack is loaded only after isRequest, so an unknown id is first met by the count
        // checks there.
        GiftPackVO giftPackPO = giftPackDAO.selectByPrimaryKey(giftPackStatusVO.getId());
        if(giftPackPO == null) {
            throw OdyExceptionFactory.businessException("133098",("优惠券礼包不存在"));
        }
        Integer status = giftPackPO.getStatus();
        if(1 != giftPackStatusVO.getStatus()) {
            throw OdyExceptionFactory.businessException("133096");
        }
        if (giftPackPO.getStatus() != null && giftPackPO.getStatus() != 0) {
            throw OdyExceptionFactory.businessException("133097",("优惠券礼包活动状态不正确"));
        }
        if (giftPackPO.getIsDeleted() == 1) {
            throw OdyExceptionFactory.businessException("133098");
        }
        GiftPackPO upEntity = new GiftPackPO();
        if(EmployeeContainer.getUserInfo() != null){
            upEntity.setUpdateUsername(EmployeeContainer.getUserInfo().getUsername());
            upEntity.setUpdateUserid(EmployeeContainer.getUserInfo().getId());
        }
        upEntity.setStatus(giftPackStatusVO.getStatus());
        upEntity.setRemark(giftPackStatusVO.getRemark());
        upEntity.setUpdateTime(new Date());
        upEntity.setId(giftPackStatusVO.getId());
        int res = giftPackDAO.updateByPrimaryKeySelective(upEntity,status);
        if(res<1){
            throw OdyExceptionFactory.businessException("999999");
        }
        return upEntity.getId();

    }

    @Override
    public Integer updateAlipayActivityStatus(String activityId, Integer status,String message) {
        // Writes the Alipay activity status and message through a DAO statement keyed by Alipay
        // activity id rather than theme id, and returns its affected-row count.
        Map<String,Object> params=new HashMap<>();
        params.put("activityId",activityId);
        params.put("status",status);
        params.put("message",message);
        return couponThemeDAO.updateAlipayCouponTheme(params);
    }


    /**
     *
     * 功能描述: 礼包审核
     *
     */
    @Override
    public Long giftPackAuditPassWithTx(GiftPackVO giftPackStatusVO) {
        // Decides an audit on a gift pack in status 1: target 2 passes and 3 rejects, and any
        // target other than 2 needs a remark (133102). Before a pass with a service type in the
        // request, the pack's disease centers are compared with coupon themes in the pack's own
        // time window and service type, and any repetition throws 133110 listing the repeated gift
        // pack ids. Like the submit path, the update carries the old status to the DAO.
        if (giftPackStatusVO.getStatus() != 2 && giftPackStatusVO.getRemark() == null) {
            throw OdyExceptionFactory.businessException("133102");
        }
        GiftPackVO giftPackPO = giftPackDAO.selectByPrimaryKey(giftPackStatusVO.getId());
        if(giftPackPO == null) {
            throw OdyExceptionFactory.businessException("133098",("优惠券礼包不存在"));
        }
        Integer status = giftPackPO.getStatus();
        List<Integer> statuses = Arrays.asList(2, 3);
        if(!statuses.contains(giftPackStatusVO.getStatus())) {
            throw OdyExceptionFactory.businessException("133096");
        }
        if (giftPackPO.getStatus() != null && giftPackPO.getStatus() != 1) {
            throw OdyExceptionFactory.businessException("133097",("优惠券礼包活动状态不正确"));
        }
        if (giftPackPO.getIsDeleted() == 1) {
            throw OdyExceptionFactory.businessException("133098");
        }
        //当审核通过时，判断礼包里疾病是否重复
        if (giftPackStatusVO.getStatus() == 2 && giftPackStatusVO.getServiceType()!=null) {
            DiseaseCenterDTO diseaseCenterDTO = new DiseaseCenterDTO();
            diseaseCenterDTO.setGiftPackId(Integer.parseInt(giftPackPO.getId() + ""));
            List<DiseaseCenterVO> list = diseaseCenterReadDAO.queryDiseaseCenterList(diseaseCenterDTO);
            if (CollectionUtils.isNotEmpty(list)) {
                // Only the gift pack id of each center goes into the repetition query, together
                // with the pack's stored start time, end time and service type.
                List<DiseaseCenterVO> diseaseList = new ArrayList<>();
                for (DiseaseCenterVO centerVO : list) {
                    DiseaseCenterVO vo = new DiseaseCenterVO();
                    vo.setGiftPackId(centerVO.getGiftPackId());
                    diseaseList.add(vo);
                }
                GiftPackVO packVO = new GiftPackVO();
                packVO.setStartTime(giftPackPO.getStartTime());
                packVO.setEndTime(giftPackPO.getEndTime());
                packVO.setServiceType(giftPackPO.getServiceType());
                List<CouponThemeRepetitionDTO> themeRepetitionList = couponThemeRepetitionDao.selectCouponThemeAuditRepetition(diseaseList,packVO);
                if(CollectionUtils.isNotEmpty(themeRepetitionList)){
                    //重复的礼包,用于给出前端的异常提示
                    List<Integer> ids = themeRepetitionList.stream().map(CouponThemeRepetitionDTO::getGiftPackId).collect(Collectors.toList());
                    throw OdyExceptionFactory.businessException("133110",("重复的优惠券礼包活动id："+ Joiner.on(",").join(ids)));
                }
            }
        }
        GiftPackPO upEntity = new GiftPackPO();
        if (EmployeeContainer.getUserInfo() != null) {
            upEntity.setUpdateUsername(EmployeeContainer.getUserInfo().getUsername());
            upEntity.setUpdateUserid(EmployeeContainer.getUserInfo().getId());
        }
        upEntity.setStatus(giftPackStatusVO.getStatus());
        upEntity.setRemark(giftPackStatusVO.getRemark());
        upEntity.setUpdateTime(new Date());
        upEntity.setId(giftPackStatusVO.getId());
        int res = giftPackDAO.updateByPrimaryKeySelective(upEntity, status);
        if (res < 1) {
            throw OdyExceptionFactory.businessException("999999");
        }
        return upEntity.getId();
    }

    @Override
    public Long copyCouponThemeWithTx(Long oldThemeId) {
        // Clones a theme and its dependent data under a new id: the theme row, promotion configs,
        // live rule rows, use rules, doctors or disease and team centers depending on the
        // deduction type, activity images, Alipay pictures and user rules for give rule 20, and
        // share info. A null id throws 050293. The deduction type and give rule checked below come
        // from the reloaded old row.
        if (null == oldThemeId) {
            throw OdyExceptionFactory.businessException("050293");
        }

        // 1.拷贝优惠券活动
        CouponThemePO themePo = copyCouponTheme(oldThemeId);

        // copyCouponTheme inserts the row and the new id is read back from the same object.
        Long newThemeId = themePo.getId();
        // 2.拷贝优惠券促销配置
        mktThemeConfigWriteManage.copyMktThemeConfigBatch(newThemeId, oldThemeId, 0);
        // 3.拷贝券的使用规则
        copyCouponThemeConfig(newThemeId, oldThemeId);
        // 拷贝使用规则
        mktUseRuleWriteManage.copyMktUseRuleBatchWithTx(oldThemeId, newThemeId);
        // 4.复制医生信息
        if (themePo.getCouponDeductionType() == 2) {
            // Deduction type 2 copies the doctor links; a non-empty doctor list that saves fewer
            // than one row throws 999999.
            CouponDoctorDTO doctorDTO = new CouponDoctorDTO();
            doctorDTO.setCouponThemeId(oldThemeId);
            doctorDTO.setCompanyId(SystemContext.getCompanyId());
            List<CouponDoctorVO> couponDoctorVOS = couponDoctorDAO.queryDoctorList(doctorDTO);
            LOGGER.info("查询优惠券医生信息结果：{}", JSON.toJSONString(couponDoctorVOS));
            if (CollectionUtils.isNotEmpty(couponDoctorVOS)) {
                // 新增优惠券医生关联信息
                int res = couponDoctorWriteManage.saveCouponDoctors(newThemeId, couponDoctorVOS);
                if (res < 1) {
                    throw OdyExceptionFactory.businessException("999999");
                }
            }
        } else if (themePo.getCouponDeductionType() == 3) {
            //4.1.复制指定疾病中心
            EntityQueryParam entityQueryParam = new EQ(CouponDiseaseCenterVO.class, "f").selects("couponThemeId", "centerId", "centerName", "centerStatus", "diseaseNames", "secondDeptCode", "secondDeptName");
            // Deduction type 3 copies the old theme's live disease-center rows and team rows for
            // the current company, with only the theme id changed before each batch insert.
            entityQueryParam.eq("couponThemeId", oldThemeId);
            entityQueryParam.eq("companyId", SystemContext.getCompanyId());
            entityQueryParam.eq("isDeleted", 0);
            List<CouponDiseaseCenterVO> couponDiseaseCenterVOS = couponDiseaseCenterService.list(entityQueryParam);
            List<CouponDiseaseCenterPO> couponDiseaseCenterPOS = DeepCopier.copy(couponDiseaseCenterVOS, CouponDiseaseCenterPO.class);
            if (Collections3.isNotEmpty(couponDiseaseCenterPOS)) {
                for (CouponDiseaseCenterPO couponDiseaseCenterPO : couponDiseaseCenterPOS) {
                    couponDiseaseCenterPO.setCouponThemeId(newThemeId);
                }
                couponDiseaseCenterMapper.batchAdd(new BatchInsertParam(couponDiseaseCenterPOS));
            }
            //4.2.复制指定团队信息
            EntityQueryParam queryParam = new EQ(CouponTeamDiseaseCenterVO.class, "c").selects("couponThemeId", "teamDiseaseCenterId", "teamCenterName", "teamId", "teamName", "centerName", "centerStatus", "diseaseCenterId", "diseaseCode", "diseaseName", "departmentName");
            queryParam.eq("couponThemeId", oldThemeId);
            queryParam.eq("companyId", SystemContext.getCompanyId());
            queryParam.eq("isDeleted", 0);
            List<CouponTeamDiseaseCenterVO> couponTeamDiseaseCenterVOS = couponTeamDiseaseCenterService.list(queryParam);
            List<CouponTeamDiseaseCenterPO> couponTeamDiseaseCenterPOS = DeepCopier.copy(couponTeamDiseaseCenterVOS, CouponTeamDiseaseCenterPO.class);
            if (Collections3.isNotEmpty(couponTeamDiseaseCenterPOS)) {
                for (CouponTeamDiseaseCenterPO couponTeamDiseaseCenterPO : couponTeamDiseaseCenterPOS) {
                    couponTeamDiseaseCenterPO.setCouponThemeId(newThemeId);
                }
                couponTeamDiseaseCenterMapper.batchAdd(new BatchInsertParam(couponTeamDiseaseCenterPOS));
            }

        }
        // 5.拷贝关联的活动图文
        mktActivityImagesWriteManage.copyMktActivityImagesBatchWithTx(oldThemeId, newThemeId);
        //6.支付宝券需要复制图片和支付宝规则
        if(themePo.getCouponGiveRule()==20){
            // Alipay pictures and user rules are inserted again as new rows: the id is cleared,
            // the new theme id set, the row undeleted, creator and creation time set to the
            // current user and now, and the update fields cleared.
            List<CouponPicturePO> oldList = couponPictureDao.queryCouponPictureById(oldThemeId);
            if(CollectionUtils.isNotEmpty(oldList)){
                oldList.stream().forEach(item->{
                    item.setId(null);
                    item.setCouponThemeId(newThemeId);
                    item.setIsDeleted(0);
                    item.setCreateUserid(UserContainer.getUserInfo().getUserId());
                    item.setCreateUsername(UserContainer.getUserInfo().getUsername());
                    item.setCreateTime(new Date());
                    item.setUpdateUserid(null);
                    item.setUpdateUsername(null);
                    item.setUpdateTime(null);
                });
                couponPictureDao.batchAdd(new BatchInsertParam(oldList));
            }
            List<AlipayUserRulePO> oldMktPo = alipayUserRuleDao.queryAlipayUserRuleById(oldThemeId);
            if(CollectionUtils.isNotEmpty(oldMktPo)){
                oldMktPo.stream().forEach(item->{
                    item.setId(null);
                    item.setCouponThemeId(newThemeId);
                    item.setIsDeleted(0);
                    item.setCreateUserid(UserContainer.getUserInfo().getUserId());
                    item.setCreateUsername(UserContainer.getUserInfo().getUsername());
                    item.setCreateTime(new Date());
                    item.setUpdateUserid(null);
                    item.setUpdateUsername(null);
                    item.setUpdateTime(null);

                });
                alipayUserRuleDao.batchAdd(new BatchInsertParam(oldMktPo));
            }
        }

        // 7.拷贝分享配置到新优惠券活动
        mktShareInfoWriteManage.copyShareWithTx(oldThemeId, newThemeId, 0);
        //日志
        omqRemoteService.sendActivityLog(themePo.getPromType(), themePo.getThemeTitle(), themePo.getId(), OpLogConstant.OperationType.CLONE.getDesc());
        return newThemeId;
    }

    private CouponThemePO copyCouponTheme(Long themeId) {
        // Loads the old row and inserts it again as a new theme. The id is cleared so the insert
        // assigns one, titles get a localized copy suffix after " - ", status, deleted flag and
        // drawn count are reset, and creator and update fields are replaced. An unknown id returns
        // null without inserting.
        CouponThemePO themePo = couponThemeDAO.selectByPrimaryKey(themeId);
        if (null != themePo) {
            themePo.setId(null);
            themePo.setThemeTitle(themePo.getThemeTitle() + " - " + I18nUtils.getI18n("复制"));
            if (themePo.getThemeTitleLan2() != null){
                themePo.setThemeTitleLan2(themePo.getThemeTitleLan2() + " - " + I18nUtils.getI18n("复制"));
            }
            themePo.setStatus(0);
            themePo.setIsDeleted(0);
            themePo.setDrawedCoupons(0);
            themePo.setCreateUserid(UserContainer.getUserInfo().getUserId());
            themePo.setCreateUsername(UserContainer.getUserInfo().getUsername());
            themePo.setCreateTime(new Date());
            themePo.setUpdateUserid(null);
            themePo.setUpdateUsername(null);
            themePo.setUpdateTime(null);
            couponThemeDAO.insert(themePo);
        }
        return themePo;
    }

    private void copyCouponThemeConfig(Long newThemeId, Long oldThemeId) {
        // Copies only the old theme's live rule rows for the current company, resetting id, theme
        // id and audit fields before one batch insert; if there are no rows, nothing is inserted.
        CouponThemeConfigPOExample example = new CouponThemeConfigPOExample();
        CouponThemeConfigPOExample.Criteria criteria = example.createCriteria();
        criteria.andCouponThemeIdEqualTo(oldThemeId)
                .andCompanyIdEqualTo(SystemContext.getCompanyId())
                .andIsDeletedEqualTo(0);
        List<CouponThemeConfigPO> ctcPos = couponThemeConfigDAO.selectByExample(example);
        if (Collections3.isNotEmpty(ctcPos)) {
            for (CouponThemeConfigPO bean : ctcPos) {
                bean.setId(null);
                bean.setCouponThemeId(newThemeId);
                bean.setCreateUserid(UserContainer.getUserInfo().getUserId());
                bean.setCreateUsername(UserContainer.getUserInfo().getUsername());
                bean.setCreateTime(new Date());
                bean.setUpdateUserid(null);
                bean.setUpdateUsername(null);
                bean.setUpdateTime(null);
            }
            couponThemeConfigDAO.batchInsert(ctcPos);
        }
    }

    /**
     * Maps the caller's current status to an action: 0 gives action 1 and 3 gives action 5, both
     * targeting status 1 (pending audit). Any other status leaves the action null.
     */
    public Long couponActivitySubmitAudit(CouponStatusVO couponStatusVO) {
        CouponThemeChangeStatusInputDto couponThemeChangeStatusInputDto = new CouponThemeChangeStatusInputDto();
        couponThemeChangeStatusInputDto.setId(couponStatusVO.getId());
        Integer status = couponStatusVO.getStatus();
        if( status == 0 ){//待提交
            couponThemeChangeStatusInputDto.setAction(1);
        } else if( status == 3 ){//审核未通过
            couponThemeChangeStatusInputDto.setAction(5);
        }
        couponThemeChangeStatusInputDto.setSource(status);
        couponThemeChangeStatusInputDto.setTarget(1);
        return changeStatusWithTx(couponThemeChangeStatusInputDto);
    }

    /**
     * Audit pass: action 2 with target 4 and the remark. The source set here is overwritten with
     * the stored status in changeStatusWithTx.
     */
    public Long couponActivityAuditPass(CouponStatusVO couponStatusVO) {
        CouponThemeChangeStatusInputDto couponThemeChangeStatusInputDto = new CouponThemeChangeStatusInputDto();
        couponThemeChangeStatusInputDto.setId(couponStatusVO.getId());
        couponThemeChangeStatusInputDto.setSource(couponStatusVO.getStatus());
        couponThemeChangeStatusInputDto.setTarget(4);
        couponThemeChangeStatusInputDto.setAction(2);
        couponThemeChangeStatusInputDto.setRemark(couponStatusVO.getRemark());
        return changeStatusWithTx(couponThemeChangeStatusInputDto);
    }

    /**
     * Audit rejection: action 3 with target 3 and the remark.
     */
    public Long couponActivityAuditNotPass(CouponStatusVO couponStatusVO) {
        CouponThemeChangeStatusInputDto couponThemeChangeStatusInputDto = new CouponThemeChangeStatusInputDto();
        couponThemeChangeStatusInputDto.setId(couponStatusVO.getId());
        couponThemeChangeStatusInputDto.setSource(couponStatusVO.getStatus());
        couponThemeChangeStatusInputDto.setTarget(3);
        couponThemeChangeStatusInputDto.setAction(3);
        couponThemeChangeStatusInputDto.setRemark(couponStatusVO.getRemark());
        return changeStatusWithTx(couponThemeChangeStatusInputDto);
    }

    /**
     * Applies one status action to a theme after re-reading it. Give rule 12 themes must pass
     * checkEffectiveCouponIsOne (050609), and validateStatus must accept the stored status for the
     * action (050611). It then writes the target status, remark and updater, creating the Alipay
     * activity first when a give rule 20 theme passes audit. Finally it inserts a hold-log row and
     * sends the operation log. Returns the theme id.
     */
    private Long changeStatusWithTx(CouponThemeChangeStatusInputDto statusInputDto) {
        Long companyId = SystemContext.getCompanyId();
        // Requires a logged-in user; its id is stored as updater and as log operator.
        Long userId = UserContainer.getUserInfo().getUserId();

        CouponThemePO themePo = couponThemeDaoWrite.selectByPrimaryKey(statusInputDto.getId());
        if (themePo == null) {
            throw OdyExceptionFactory.businessException("050603", statusInputDto.getId());
        }
        // The one-theme check runs before the status rule, for every action, including rejection.
        if(12 == themePo.getCouponGiveRule()){
            boolean b = checkEffectiveCouponIsOne(themePo);
            if(!b){
                throw OdyExceptionFactory.businessException("050609");
            }
        }
        validateStatus(themePo.getStatus(), statusInputDto);

        // 1.更新优惠券活动表状态信息
        CouponThemePO updatePo = new CouponThemePO();
        updatePo.setId(statusInputDto.getId());
        updatePo.setUpdateUserid(userId);
        updatePo.setUpdateTime(new Date());
        updatePo.setStatus(statusInputDto.getTarget());
        updatePo.setRemark(statusInputDto.getRemark());
        // The Alipay activity is created before the local update. A gateway code other than 0
        // throws before the theme row is written; on success the activity id from the reply is
        // stored with Alipay status 1.
        if(20 == themePo.getCouponGiveRule() && statusInputDto.getAction() == 2){
            //审核通过，创建支付宝活动
            PopAlipayVO alipayVO=createAlipayActivity(themePo);
            if(!alipayVO.getCode().equals("0")){
                throw new VisibleException("创建支付宝券活动失败:"+alipayVO.getMsg());
            }
            // The reply data must be a JSON object holding activityId.
            String activityId=((JSONObject)alipayVO.getData()).get("activityId").toString();
            updatePo.setAlipayStatus(1);
            updatePo.setAlipayActivityId(activityId);
            updatePo.setAlipayMessage("支付宝同步中");
        }

        int res = couponThemeDaoWrite.updateByPrimaryKeySelective(updatePo);
        if(res<1){
            throw OdyExceptionFactory.businessException("999999");
        }
        // 2.插入日志
        statusInputDto.setSource(themePo.getStatus());
        // The log's source is set to the stored status read above, replacing whatever the caller
        // passed.
        CouponLogHoldPO logHoldPo = convert2LogHoldPo(statusInputDto,companyId,userId);
        int ret = couponLogHoldDaoWrite.insert(logHoldPo);
        if (ret < 1) {
            throw OdyExceptionFactory.businessException("999999");
        }

        // 3.插入优惠券活动日志
        String type = null;
        // Actions 1 and 5 log a submit and actions 2 and 3 an audit; any other action sends no
        // operation log.
        if( statusInputDto.getAction() == 1 || statusInputDto.getAction() == 5){//提交审核
            type = OpLogConstant.OperationType.SUBMIT_AUDIT.getDesc();
        } else if( statusInputDto.getAction() == 2 || statusInputDto.getAction() == 3){//审核
            type = OpLogConstant.OperationType.AUDIT.getDesc();
        }

        if ( type != null ){
            omqRemoteService.sendActivityLog(
                    PromotionType.BENEFIT_COUPON.getType(),
                    themePo.getThemeTitle(),
                    themePo.getId(),
                    type);
        }

        return themePo.getId();

    }

    /**
     * 创建支付宝券活动
     * @param themePo
     */
    private PopAlipayVO createAlipayActivity(CouponThemePO themePo) {
        // Builds the create request for a fixed-amount Alipay voucher activity: publish window
        // from the theme times, outBizNo set to the theme id, display info with the description
        // and uploaded picture resource ids, a use rule with the validity dates and amount from
        // getCouponConfigRange, store ids from type 0 Alipay rules, the configured mini app id and
        // the per-user limit. The gateway reply is returned unchecked; changeStatusWithTx checks
        // its code.
        JSONObject bodyJson = new JSONObject();
        bodyJson.put("activityName",themePo.getThemeTitle());
        bodyJson.put("codeMode","MERCHANT_UPLOAD");
        bodyJson.put("voucherType","FIX_VOUCHER");
        bodyJson.put("publishStartTime",DateUtil.parseDateToString(themePo.getStartTime(),"yyyy-MM-dd HH:mm:ss"));
        bodyJson.put("publishEndTime",DateUtil.parseDateToString(themePo.getEndTime(),"yyyy-MM-dd HH:mm:ss"));
        // The theme id is also the outBizNo that sendAlipayCoupon and the quantity append in
        // saveCouponAndSendAlipayCoupon send.
        bodyJson.put("outBizNo",themePo.getId());
        bodyJson.put("belongMerchantInfo","");
        //VoucherDisplayInfo
        JSONObject voucherDisplayInfoJson=new JSONObject();
        voucherDisplayInfoJson.put("brandName","示例品牌");
        voucherDisplayInfoJson.put("brandLogo","");//品牌图片 选填
        voucherDisplayInfoJson.put("voucherComment","");//优惠券副标题 选填
        voucherDisplayInfoJson.put("voucherDescription",themePo.getThemeDesc());//优惠券描述
        // Pictures without a resource id are left out. Among type 1 pictures the last one listed
        // becomes the cover, and all type 2 ids become detail images. With no pictures at all,
        // neither key is sent.
        List<CouponPicturePO> picturePOS=couponPictureDao.list(new Q().selects("id","type","resource_id").eq("coupon_theme_id",themePo.getId()));
        if(CollectionUtils.isNotEmpty(picturePOS)){
            String voucherImage="";
            List<String> voucherDetailIds=new ArrayList<>();
            for(CouponPicturePO item:picturePOS){
                if(StringUtils.isNotEmpty(item.getResourceId())){
                    if(item.getType()==1){
                        voucherImage = item.getResourceId();
                    }else if(item.getType()==2){
                        voucherDetailIds.add(item.getResourceId());
                    }
                }
            }
            voucherDisplayInfoJson.put("voucherImage",voucherImage);//优惠券封面图
            voucherDisplayInfoJson.put("voucherDetailImages",voucherDetailIds);//优惠券详情图 选填
        }
        bodyJson.put("voucherDisplayInfo",voucherDisplayInfoJson);//优惠券展现信息
        //优惠券用券规则
        Map<String,String> configMap=getCouponConfigRange(themePo);
        // getCouponConfigRange throws 050096 unless now lies strictly between the theme's start
        // and end time, so an audit pass outside the activity window fails before the gateway is
        // called.
        JSONObject voucherUseRuleJson=new JSONObject();
        JSONObject voucherValidPeriodJson=new JSONObject();
        voucherValidPeriodJson.put("type","ABSOLUTE");//有效期类型：绝对时间
        voucherValidPeriodJson.put("validBeginTime",configMap.get("beginTime"));//核销开始时间
        voucherValidPeriodJson.put("validEndTime",configMap.get("endTime"));//核销截止时间
        voucherUseRuleJson.put("voucherValidPeriod",voucherValidPeriodJson);//优惠券有效期
        JSONObject fixVoucherJson=new JSONObject();
        // The amount comes only from a rule type 5 row; with no such row the key is absent from
        // the map and null is put here.
        fixVoucherJson.put("amount",configMap.get("ruleAmount"));//优惠金额，优惠券面额（元）
        // floorAmount is sent only when useLimit is above zero; BigDecimal.compareTo returns 1 for
        // greater.
        if(themePo.getUseLimit().compareTo(BigDecimal.ZERO)==1){
            fixVoucherJson.put("floorAmount",themePo.getUseLimit());//可用门槛金额（元）
        }
        if(StringUtils.isNotEmpty(themePo.getAlipayProductName())){
            fixVoucherJson.put("goodsName",themePo.getAlipayProductName());
        }
        voucherUseRuleJson.put("fixVoucher",fixVoucherJson);//定额满减设置

        bodyJson.put("voucherUseRule",voucherUseRuleJson);//优惠券用券规则

        //CustomerGuide 客户引导配置
        JSONObject customerGuideJson=new JSONObject();
        List<String> shopIds=new ArrayList<>();
        List<AlipayUserRulePO> ruleStorePos= alipayUserRuleDao.list(new Q().selects("id","alipay_shop_id").eq("type",0).eq("coupon_theme_id",themePo.getId()));
        if(CollectionUtils.isNotEmpty(ruleStorePos)){
            // Rules with an empty shop id are dropped, so storeIds may be an empty list.
            shopIds= ruleStorePos.stream().filter(a-> StringUtils.isNotEmpty(a.getAlipayShopId())).map(item->item.getAlipayShopId()).collect(Collectors.toList());
        }
        customerGuideJson.put("storeIds",shopIds);//支持投放的线下门店id列表
        customerGuideJson.put("miniAppId",miniAppId);
        bodyJson.put("customerGuide", customerGuideJson);

        //发行设置
        JSONObject voucherSendRuleJson=new JSONObject();

        voucherSendRuleJson.put("voucherQuantityLimitPerUser",themePo.getIndividualLimit());//单个用户可领取券数量限制
        bodyJson.put("voucherSendRule", voucherSendRuleJson);
        PopAlipayVO alipayVO = popAlipayClientService.exectue("/alipay/coupons/create",bodyJson.toJSONString());

        return alipayVO;

    }

    @Override
    public void saveCouponAndSendAlipayCoupon(CouponThemePO themePo, String activityId) {
        // Generates totalLimit coupon codes for an Alipay theme, uploads them to the gateway in
        // parts of 1000, stores all of them locally in one batch, and then raises the activity's
        // voucher quantity by the count the gateway accepted. When no theme is given it is looked
        // up by Alipay activity id, using a fixed company id when SystemContext has none.
        Long companyId=SystemContext.getCompanyId()==null?2915L:SystemContext.getCompanyId();
        if(themePo==null){
            themePo=couponThemeDAO.queryCouponThemeByActivityId(activityId,companyId);
        }
        // 固定有效期
        Integer effDateCalcMethod = themePo.getEffdateCalcMethod();
        Date startDate = null;
        Date endDate = null;
        BigDecimal couponValue=BigDecimal.ZERO;
        // 获取有效时间
        if (effDateCalcMethod.equals(1)) {
            // Fixed-period themes take dates and face value from getCouponConfigRange, which
            // throws outside the activity window. Other themes keep null dates and a zero face
            // value.
            Map<String,String> configMap=getCouponConfigRange(themePo);
            if (configMap.size() > 0) {
                startDate = DateUtil.parseDate(configMap.get("beginTime"),"yyyy-MM-dd HH:mm:ss");
                endDate = DateUtil.parseDate(configMap.get("endTime"),"yyyy-MM-dd HH:mm:ss");
                couponValue=new BigDecimal(configMap.get("ruleAmount"));//面值是固定的
            }
        }
        Integer totalNum= themePo.getTotalLimit();
        if(totalNum>0){
            // Part count rounded up: totalLimit 2500 gives ceil(2.5) = 3 parts of 1000, 1000 and
            // 500. With a single part all totalNum codes are generated directly.
            Integer num= (int)Math.ceil(totalNum/1000f);
            Integer successCount=0;
            List<CouponPO> couponPoList=new ArrayList<>();
            for(int i=1;i<=num;i++){
                //分批次生成码，上传到支付宝 一千一批次上传
                List<CouponPO> couponItemPoList=new ArrayList<>();
                if(num==1){
                    for(int m=0;m<totalNum;m++){
                        // sourceRef of each coupon here is the part number i (1, 2, 3 and so on),
                        // not a batch record id, and the source is 20.
                        CouponPO couponPo = generateCouponPo(20, themePo, 1L*i, couponValue);
                        couponPo.setStartTime(startDate);
                        couponPo.setEndTime(endDate);
                        couponItemPoList.add(couponPo);
                    }
                }else{
                    // Part i covers positions (i - 1) * 1000 up to i * 1000, and the last part
                    // ends at totalNum.
                    Integer forNum=(i-1)*1000;
                    Integer forSumNum=i*1000;
                    if(i==num){
                        forSumNum=totalNum;
                    }
                    for(int n=forNum;n<forSumNum;n++){
                        CouponPO couponPo = generateCouponPo(20, themePo, 1L*i, couponValue);
                        couponPo.setStartTime(startDate);
                        couponPo.setEndTime(endDate);
                        couponItemPoList.add(couponPo);
                    }
                }
                // Each part's upload must return a non-zero successCount or the whole call throws.
                // Coupons are kept locally even when the gateway accepted fewer codes than were
                // sent.
                Integer sendCount=sendAlipayCoupon(themePo,couponItemPoList);
                successCount=successCount+sendCount;
                couponPoList.addAll(couponItemPoList);
            }
            // Local coupons are inserted only after every part has been uploaded.
            couponDAO.batchInsert(couponPoList);
            JSONObject bodyVoucherJson=new JSONObject();
            bodyVoucherJson.put("activityId",themePo.getAlipayActivityId());
            bodyVoucherJson.put("voucherQuantity",successCount);
            bodyVoucherJson.put("outBizNo",themePo.getId());
            // The quantity appended is the sum of accepted codes, which may be below totalLimit; a
            // reply code other than 0 throws.
            PopAlipayVO jaysVO= popAlipayClientService.exectue("/alipay/coupons/append-voucher-quantity",bodyVoucherJson.toJSONString());
            if(!jaysVO.getCode().equals("0")){
                throw new VisibleException("追加预算接口失败："+jaysVO.getMsg());
            }
            if(successCount != themePo.getTotalLimit()){
                couponThemeDAO.updateByPrimaryKeySelective(themePo);
            }
        }
    }

    private Integer sendAlipayCoupon(CouponThemePO themePo,  List<CouponPO> couponPoList) {
        // Uploads the plain codes of one part, decrypted from their stored form, to the theme's
        // Alipay activity and returns the successCount from the reply. A gateway code other than
        // 0, or an empty or zero successCount, raises a VisibleException.
        Integer result=0;
        JSONObject bodyJson=new JSONObject();
        bodyJson.put("activityId",themePo.getAlipayActivityId());
        bodyJson.put("voucherCodes",couponPoList.stream().map(a-> AESPromotionUtil.decrypt(a.getCouponCode())).collect(Collectors.toList()));
        bodyJson.put("outBizNo",themePo.getId());
        PopAlipayVO alipayVO= popAlipayClientService.exectue("/alipay/coupons/add-code-deposit",bodyJson.toJSONString());
        if(alipayVO.getCode().equals("0")){
            String successCount=((JSONObject)alipayVO.getData()).get("successCount").toString();
            if(StringUtils.isEmpty(successCount)||Integer.parseInt(successCount)==0){
                throw new VisibleException("上传券码失败");
            }
            result=Integer.parseInt(successCount);
            return result;
        }else{
            throw new VisibleException("上传券码失败:"+alipayVO.getMsg());

        }
    }
    /**
     * 图片信息上传接口
     */
    private List<CouponPicturePO> sendAlipayPicture(List<CouponPicturePO> picturePOS) {
        // Uploads several pictures in one call, using the cover (type 1) and detail (type 2) keys
        // as uploadCouponAlipayPicture does and accepting codes 0 and 4003. Each returned item is
        // matched by fileUrl to the first input picture with the same URL, which gets the returned
        // resourceId. Only matched pictures are returned.
        List<CouponPicturePO> result=new ArrayList<>();
        JSONArray jsonArray = new JSONArray();
        for (CouponPicturePO item : picturePOS) {
            String fileKey = "";
            JSONObject object = new JSONObject();
            object.put("fileUrl", item.getPictureUrl());
            if (item.getType() == 1) {
                fileKey = "PROMO_VOUCHER_IMAGE";
            } else if (item.getType() == 2) {
                fileKey = "PROMO_VOUCHER_DETAIL_IMAGE";
            }
            object.put("fileKey", fileKey);
            jsonArray.add(object);
        }
        PopAlipayVO alipayVO = popAlipayClientService.exectue("/alipay/coupons/image-upload", jsonArray.toJSONString());
        if (!alipayVO.getCode().equals("0") && !alipayVO.getCode().equals("4003")) {
            throw new VisibleException("调用支付宝上传图片接口失败;" + alipayVO.getMsg());
        }
        //成功后，获取到返回的资源id
        JSONArray returnArray = (JSONArray) alipayVO.getData();
        for (Object item : returnArray) {
            JSONObject jsonItem = (JSONObject) item;
            List<CouponPicturePO> list=picturePOS.stream().filter(a->a.getPictureUrl().equals(jsonItem.get("fileUrl").toString())).collect(Collectors.toList());
            if(CollectionUtils.isNotEmpty(list)){
                list.get(0).setResourceId(jsonItem.get("resourceId").toString());
                result.add(list.get(0));
            }
        }
        return result;
    }

    private boolean checkEffectiveCouponIsOne(CouponThemePO themePo) {
        // Decides whether a give rule 12 theme may change status, given the other status-4,
        // non-deleted give rule 12 themes. Themes running now are compared first, and only when
        // none is running are the not-yet-started ones compared. The theme conflicts when its end
        // time, or else its start time, falls inside another theme's window, both bounds included.
        // With no other themes it returns true.
        Date nowTime = new Date();
        CouponThemePOExample example = new CouponThemePOExample();
        example.createCriteria().andStartTimeLessThan(nowTime).andEndTimeGreaterThan(nowTime).andStatusEqualTo(4).andCouponGiveRuleEqualTo(12).andIsDeletedEqualTo(0);
        List<CouponThemePO> effectiveCouponThemeList = couponThemeDAO.selectByExample(example);
        // 数据库不存在生效中的该类优惠券时，再查未开始的
        if(Collections3.isEmpty(effectiveCouponThemeList)){
            // clear() drops the first criteria, so the second query does not inherit the
            // running-now conditions.
            example.clear();
            example.createCriteria().andStartTimeGreaterThanOrEqualTo(nowTime).andStatusEqualTo(4).andCouponGiveRuleEqualTo(12).andIsDeletedEqualTo(0);
            effectiveCouponThemeList = couponThemeDAO.selectByExample(example);
            if(Collections3.isEmpty(effectiveCouponThemeList)){
                return true;
            }
        }

        // 同时间段只能有一个优惠券
        if(Collections3.isNotEmpty(effectiveCouponThemeList)) {
            for (CouponThemePO couponThemePo : effectiveCouponThemeList){

                // Trace: another theme runs from day 1 to day 10. A theme from day 5 to day 20 has
                // its start inside that window and fails, while one from day 12 to day 15 passes.
                if (themePo.getEndTime().compareTo(couponThemePo.getStartTime()) >= 0 && themePo.getEndTime().compareTo(couponThemePo.getEndTime()) <= 0) {
                        return false;

                }else if (themePo.getStartTime().compareTo(couponThemePo.getStartTime()) >= 0 && themePo.getStartTime().compareTo(couponThemePo.getEndTime()) <= 0) {
                    return false;

                }

            }
            return true;
        }

        return false;
    }

    private void validateStatus(Integer oldStatus, CouponThemeChangeStatusInputDto statusInputDto) {
        // Each action requires one stored status, otherwise 050611: action 1 needs 0, actions 2
        // and 3 need 1, and actions 4 and 5 need 3. An action outside 1 to 5 is not checked.
        if( statusInputDto.getAction() == 1 ) {
            AssertUtil.isTrue(oldStatus == 0, "050611");
        } else if( statusInputDto.getAction() == 2 ) {
            AssertUtil.isTrue(oldStatus == 1, "050611");
        } else if( statusInputDto.getAction() == 3 ) {
            AssertUtil.isTrue(oldStatus == 1, "050611");
        } else if( statusInputDto.getAction() == 4 ) {
            AssertUtil.isTrue(oldStatus == 3, "050611");
        } else if( statusInputDto.getAction() == 5 ) {
            AssertUtil.isTrue(oldStatus == 3, "050611");
        }
    }

	/**
	 * 判定优惠券要使用到的商家数据是否都已存储
	 * @param couponThemeId
	 * @return
	 */
	private boolean validateMerchantLimit(Long couponThemeId) {
        // Checks the theme's live use rules of rule types 1, 6, 8 or 9 that have a limit
        // reference. Rule type 1 rows must exist unless any 8 or 9 row does (050616), and
        // MktConstant.RULE_TYPE_STORE rows likewise (050617). Returns true when both hold and
        // otherwise throws, so it never returns false.
        Map<Integer, List<MktUseRulePO>> merchantsAndRuleMap = new HashMap<>();
        MktUseRulePOExample rulePoExample = new MktUseRulePOExample();
        rulePoExample.createCriteria()
                .andIsDeletedEqualTo(0)
                .andThemeRefEqualTo(couponThemeId)
                .andLimitTypeEqualTo(0)
                .andRefTypeEqualTo(0)
                .andRuleTypeIn(Arrays.asList(1, 6, 8, 9))
                .andLimitRefIsNotNull();
        List<MktUseRulePO> mktUseRulePoList = mktUseRuleDAO.selectByExample(rulePoExample);
        if (Collections3.isNotEmpty(mktUseRulePoList)) {
            merchantsAndRuleMap = Collections3.partitionByProperty(mktUseRulePoList, "ruleType");
        }
        if (Collections3.isEmpty(merchantsAndRuleMap.get(1))
                && !merchantsAndRuleMap.keySet().contains(8) && !merchantsAndRuleMap.keySet().contains(9)) {
            throw OdyExceptionFactory.businessException("050616");
        }
        if (Collections3.isEmpty(merchantsAndRuleMap.get(MktConstant.RULE_TYPE_STORE))
                && !merchantsAndRuleMap.keySet().contains(8) && !merchantsAndRuleMap.keySet().contains(9)) {
            throw OdyExceptionFactory.businessException("050617");
        }
		return true;
	}

    /**
     * 功能描述 冗余优惠券ID与对应商品关系
     * @param couponThemeId Long
     * @return 没有实际意义
     */
    @Deprecated
    private Object makeStoreMpRedundancy(Long couponThemeId) {
	    // Copies the store products that match a theme's selected products, stores and receive
	    // channel codes (config type 13) into its use rules as rule type 5 rows, linked to the
	    // theme's dimension 2 rule config. Every normal outcome returns an empty string, early
	    // when there are no products, no stores or no matching store products. A theme without a
	    // dimension 2 config throws 050072.
	    Long companyId = SystemContext.getCompanyId();
        MktUseRuleQueryVO queryVO = new MktUseRuleQueryVO();
        queryVO.setCompanyId(companyId);
        queryVO.setThemeRef(couponThemeId);
        queryVO.setRefType(0);
        Map<Integer, List<Long>> mktUseRuleMap = null;
        mktUseRuleMap = mktUseRuleReadManage.getMktUseRuleMap(queryVO);
        // Rule type 5 entries of the use-rule map are the merchant product ids and RULE_TYPE_STORE
        // entries the store ids; both must be non-empty to continue.
        List<Long> merchantProductIds = mktUseRuleMap.get(5);
        if (Collections3.isEmpty(merchantProductIds)) {
            return "";
        }
        List<Long> storeIds = mktUseRuleMap.get(MktConstant.RULE_TYPE_STORE);
        if (CollectionUtils.isEmpty(storeIds)) {
            return "";
        }

        // 媒介渠道
        MktThemeConfigPOExample example = new MktThemeConfigPOExample();
        example.createCriteria()
                .andIsDeletedEqualTo(0)
                .andCompanyIdEqualTo(companyId)
                .andRefThemeEqualTo(couponThemeId)
                .andTypeEqualTo(13)
                .andRefTypeEqualTo(0);
        List<MktThemeConfigPO> mktThemeConfigPoList = null;
        mktThemeConfigPoList = mktThemeConfigReadManage.queryMktThemeConfigList1(example);
        List<String> channelCodes = Collections3.extractToList(mktThemeConfigPoList, "value");
        // 筛选符合条件的商品
        StoreProductQueryDTO inputDto = new StoreProductQueryDTO();
        inputDto.setMpIds(merchantProductIds);
        inputDto.setStoreIds(storeIds);
        inputDto.setChannelCodes(channelCodes);
        List<MerchantProductListByPageOutDTO> mpList = storeProductRemoteService.queryStoreProductList(inputDto);
        if (Collections3.isEmpty(mpList)) {
            return "";
        }
        // 获取规则配置ruleConfigId
        Long ruleConfigId = null;
        MktUseRuleConfigPOExample configExample = new MktUseRuleConfigPOExample();
        configExample.createCriteria()
                .andRefTypeEqualTo(0)
                .andThemeRefEqualTo(couponThemeId)
                .andLimitDimensionEqualTo(2)
                .andCompanyIdEqualTo(companyId)
                .andIsDeletedEqualTo(0);
        List<MktUseRuleConfigPO> result = mktUseRuleConfigDAO.selectByExample(configExample);
        if (result != null && !result.isEmpty()) {
            MktUseRuleConfigPO po = result.get(0);
            ruleConfigId = po.getId();
        } else {
            throw OdyExceptionFactory.businessException("050072");
        }
        // 将筛选出的门店商品冗余至mktUseRule
        List<MktUseRulePO> records = new ArrayList<>();
        // Each matching store product becomes one row with its id as limitRef, its Chinese name as
        // description and its store as shopId.
        for (MerchantProductListByPageOutDTO dto : mpList) {
            MktUseRulePO po = new MktUseRulePO();
            po.setRuleConfigId(ruleConfigId);
            po.setRefType(0);
            po.setThemeRef(couponThemeId);
            po.setRuleType(5);
            po.setLimitRef(dto.getId());
            po.setRefDescription(dto.getChineseName());
            po.setLimitType(0);
            po.setShopId(dto.getStoreId());
            po.setCompanyId(companyId);
            records.add(po);
        }
        if (Collections3.isNotEmpty(records)) {
            mktUseRuleDAO.batchInsert(records);
        }
		return "";
	}

	/**
	 * 获取优惠券时间范围
	 * @param themePo
	 * @return
	 */
	private List<Date> getCouponTimeRange(CouponThemePO themePo){
		// Returns the validity window of a theme that is active now, as [start, end]. Fixed-period
		// themes use the rule type 1 dates, and day-count themes run from now to now plus ruleVal
		// days. Outside the activity window it throws 050096, a theme without the rule row throws
		// 050095, and any other calculation method yields an empty list.
		List<Date> timeRange = new ArrayList<Date>();
		Date now = new Date();
		//检查优惠券活动的时间范围
		if(now.before(themePo.getEndTime())&&now.after(themePo.getStartTime())){
			CouponThemeConfigPOExample configPoExample = new CouponThemeConfigPOExample();
			CouponThemeConfigPOExample.Criteria criteria = configPoExample.createCriteria();
			criteria.andCouponThemeIdEqualTo(themePo.getId());
            //获取优惠券有效期
            if (themePo.getEffdateCalcMethod() == 1) {
            	criteria.andRuleTypeEqualTo(1);
                List<CouponThemeConfigPO> configPoList = couponThemeConfigDAO.selectByExample(configPoExample);
                if (configPoList == null || configPoList.isEmpty()) {
                	throw OdyExceptionFactory.businessException("050095");
                }
                CouponThemeConfigPO configPo = configPoList.get(0);
                timeRange.add(configPo.getRuleTimeConfig1());
                timeRange.add(configPo.getRuleTimeConfig2());
            } else if (themePo.getEffdateCalcMethod() == 2) {
                //固定天数
            	criteria.andRuleTypeEqualTo(2);
                List<CouponThemeConfigPO> configPoList = couponThemeConfigDAO.selectByExample(configPoExample);
                if (configPoList == null || configPoList.isEmpty()) {
                	throw OdyExceptionFactory.businessException("050095");
                }
                CouponThemeConfigPO configPo = configPoList.get(0);
                int effectDays = configPo.getRuleVal();
                timeRange.add(now);
                // Calendar starts at the current time, so the end is exactly effectDays after the
                // moment of the call, for example 30 days later for ruleVal 30.
                Calendar calendar = Calendar.getInstance();
                calendar.add(Calendar.DATE, effectDays);
                timeRange.add(calendar.getTime());
            }
            return timeRange;
		}else{
			throw OdyExceptionFactory.businessException("050096");
		}

	}
    
    /**
     * 获取优惠券有效期范围
     * @param themePo
     * @return
     */
    private Map<String,String> getCouponConfigRange(CouponThemePO themePo){
        // Collects, for a theme that is active now, the formatted validity dates of its rule type
        // 1 rows under beginTime and endTime and the amount of its type 5 rows under ruleAmount. A
        // later row of the same type overwrites an earlier one. Outside the activity window it
        // throws 050096, and absent rule types just leave their keys out.
        Map<String,String> configRange = new HashMap<String,String>();
        Date now = new Date();
        if(now.before(themePo.getEndTime())&&now.after(themePo.getStartTime())){
             
            CouponThemeConfigPOExample configPoExample = new CouponThemeConfigPOExample();
            CouponThemeConfigPOExample.Criteria criteria = configPoExample.createCriteria();
            criteria.andCouponThemeIdEqualTo(themePo.getId());
            List<CouponThemeConfigPO> configPoList = couponThemeConfigDAO.selectByExample(configPoExample);
            configPoList.stream().forEach(item->{
                if(item.getRuleType()==1){
                    configRange.put("beginTime",DateUtil.parseDateToString(item.getRuleTimeConfig1(),"yyyy-MM-dd HH:mm:ss"));
                    configRange.put("endTime",DateUtil.parseDateToString(item.getRuleTimeConfig2(),"yyyy-MM-dd HH:mm:ss"));
                }
                if(item.getRuleType()==5){
                    configRange.put("ruleAmount",item.getRuleAmount().toString());
                }
            });

           
            return configRange;
        }else{
            throw OdyExceptionFactory.businessException("050096");
        }

    }
    
	/**
	 * 客户(手机号)是否可以领券
	 * @param individualLimit
	 * @param telPhone
	 * @param couponThemeId
	 * @return
	 */
	private boolean canSend(Integer individualLimit, String telPhone, Long couponThemeId){
		// A null or zero individual limit means unlimited. Otherwise a phone number may receive
		// another coupon while its count of coupon-user rows for the theme is below the limit:
		// limit 3 with 2 rows gives true, and with 3 rows gives false.
		if(hasNoLimit(individualLimit)){
			return true;
		}else{
			//查询当前可领券操作后用户已领取量
			CouponUserPOExample example = new CouponUserPOExample();
			example.createCriteria().andCellNoEqualTo(telPhone).andCouponThemeIdEqualTo(couponThemeId);
			int sendedCount = couponUserDAO.countByExample(example);
			if(individualLimit > sendedCount){
				return true;
			}else{
				return false;
			}
		}
	}

	/**
	 * individualLimit是否没有限制
	 * @param individualLimit
	 * @return
	 */
	private boolean hasNoLimit(Integer individualLimit){
		// Treats both null and 0 as no per-person limit.
		if(individualLimit == null || individualLimit == 0){
			return true;
		}else{
			return false;
		}
	}

	private CouponUserRulePO getCouponUserRulePo(Long id,Long userId,Integer individual){
		// Starts a per-user draw record with the limit, zero drawn coupons and the current time as
		// last draw time.
		CouponUserRulePO userRulePo = new CouponUserRulePO();
		userRulePo.setThemeId(id);							//优惠券活动id
		userRulePo.setUserId(userId);								//用户id
		userRulePo.setUserDrawLimit(individual);//每人限领用券数
		userRulePo.setLastDrawTime(new Date());						//上次领取时间
		userRulePo.setDrawedCoupons(0);//已领取券数量
		return userRulePo;
	}

    /**
     * 停止支付宝券活动
     * @param couponThemePO
     */
    private void stopAlipayCoupon( CouponThemePO couponThemePO){
        // Asks the gateway to stop the theme's Alipay activity, sending the activity id both as
        // activityId and as outBizNo. A null reply or a status other than 0 throws a
        // VisibleException. Success is only logged, and the local theme row is not changed here.
        Map<String,Object> params=new HashMap<>();
        Long outBizNo=System.currentTimeMillis();
        params.put("activityId",couponThemePO.getAlipayActivityId());
        params.put("outBizNo",couponThemePO.getAlipayActivityId());
        PopAlipayVO popAlipayVO=popAlipayClientService.exectue("/alipay/coupons/stop", JSON.toJSONString(params));
        if(popAlipayVO!=null && popAlipayVO.getStatus()==0){
            LOGGER.info("调用支付宝停止优惠券活动成功");
        }else{
            throw new VisibleException("停止支付宝券活动失败:" + (popAlipayVO == null ? "" : popAlipayVO.getMsg()));
        }

    }

}
