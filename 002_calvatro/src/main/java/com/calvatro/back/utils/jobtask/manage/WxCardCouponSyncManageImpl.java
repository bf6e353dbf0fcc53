/*
 * Builds one WeChat card-creation request per coupon theme, posts it to the card API and stores
 * the outcome as a sync record. For each theme, syncWxCard does several things in order: it picks
 * a cash or discount card type, resolves a brand name, loads a logo, reads the theme's config rows
 * for validity and amounts, and assembles the nested card map. It then posts the map and passes
 * the response to insertOrUpdateSyncRecord. That method reuses the row found by
 * selectMktSyncRecord or inserts a new one. A theme that fails a lookup before the post is skipped
 * with a log line and no sync record. The access token is shared across the loop and may be
 * replaced partway through.
 */
package com.calvatro.back.utils.jobtask.manage;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.google.common.collect.Maps;
import com.calvatro.basics.utils.Collections3;
import com.calvatro.back.remote.merchant.MerchantRemoteService;
import com.calvatro.back.utils.http.HttpUtil;
import com.calvatro.basics.common.model.facade.merchant.dto.MerchantOrgOutDTO;
import com.calvatro.basics.coupon.model.dict.WXCardColorConst;
import com.calvatro.basics.coupon.model.dict.WXCardScanCodeEnum;
import com.calvatro.basics.coupon.model.dict.WXCardTypeEnum;
import com.calvatro.basics.coupon.model.dict.WXUrlEnum;
import com.calvatro.basics.coupon.model.po.CouponThemeConfigPO;
import com.calvatro.basics.coupon.model.po.CouponThemePO;
import com.calvatro.basics.dao.mkt.MktActivityImagesDAO;
import com.calvatro.basics.dao.mkt.MktSyncRecordDAO;
import com.calvatro.basics.dao.mkt.MktUseRuleDAO;
import com.calvatro.basics.mkt.model.po.MktActivityImagesPO;
import com.calvatro.basics.mkt.model.po.MktActivityImagesPOExample;
import com.calvatro.basics.mkt.model.po.MktSyncRecordPO;
import com.calvatro.basics.mkt.model.po.MktSyncRecordPOExample;
import com.calvatro.basics.mkt.model.po.MktUseRulePO;
import com.calvatro.basics.mkt.model.po.MktUseRulePOExample;
import com.calvatro.exception.factory.OdyExceptionFactory;
import com.calvatro.weixin.mp.core.WechatApi;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * @Description: 微信卡券同步 ---mkt
 */
@Service("wxCardCouponSyncManage")
public class WxCardCouponSyncManageImpl implements WxCardCouponSyncManage {

    private static final Logger LOGGER = LoggerFactory.getLogger(WxCardCouponSyncManageImpl.class);

    /**
     * Sync rows are matched on refType 0, the theme id, type 2 and typeValue "1", both when read
     * and when first inserted.
     */
    @Autowired
    private MktSyncRecordDAO mktSyncRecordDAO;
    /**
     * Only called for themes whose themeType is not 0, to turn a merchant id into a brand name.
     */
    @Autowired
    private MerchantRemoteService merchantRemoteService;
    @Autowired
    private MktUseRuleDAO mktUseRuleDAO;
    @Autowired
    private MktActivityImagesDAO mktActivityImagesDAO;

    /**
     * id2ConfigMap is expected to hold a config list for every theme that reaches the validity
     * step, because that list is iterated directly. themeCenterConfigMap may lack a theme, in
     * which case no "use now" fields are sent. token is a local copy, so a refresh here is not
     * visible to the caller.
     */
    @Override
    public void syncWxCard(List<CouponThemePO> syncCouponThemeList, Map<Long, List<CouponThemeConfigPO>> id2ConfigMap, Map<Long, JSONObject> themeCenterConfigMap, String token) {

        for (CouponThemePO couponThemePo : syncCouponThemeList) {
            // Built fresh each iteration so no field from a previous theme leaks into the next
            // request.
            Map<String, Object> request = Maps.newHashMap();

            //券活动id
            Long id = couponThemePo.getId();
            Map<String, Object> card = Maps.newHashMap();
            String cardType;
            String key;

            //优惠类型: 0、2按抵现处理, 1:折扣
            //卡券优惠类型: 抵现/折扣
            if (Arrays.asList(0, 2).contains(couponThemePo.getCouponDiscountType())) {
                cardType = WXCardTypeEnum.CASH.getCardType();
                key = WXCardTypeEnum.CASH.getKey();
            } else if (1 == couponThemePo.getCouponDiscountType()) {
                cardType = WXCardTypeEnum.DISCOUNT.getCardType();
                key = WXCardTypeEnum.DISCOUNT.getKey();
            } else {
                LOGGER.warn("当前卡券优惠类型暂不支持");
                continue;
            }
            //主题类型为0时使用平台名称，否则取关联商家的名称
            String brandName;
            // Type 0 themes use a fixed platform name. Other themes find the merchant through a
            // use-rule row with limitType 0, ruleType 1 and refType 0 that points at this theme.
            if (couponThemePo.getThemeType().intValue() == 0){
                brandName = "商城平台";
            }else {
                MktUseRulePOExample ex = new MktUseRulePOExample();
                ex.createCriteria().andLimitTypeEqualTo(0).andRuleTypeEqualTo(1)
                        .andThemeRefEqualTo(couponThemePo.getId()).andRefTypeEqualTo(0);
                List<MktUseRulePO> murList;
                try {
                    murList = mktUseRuleDAO.selectByExample(ex);
                } catch (Exception e) {
                    OdyExceptionFactory.log(e);
                    LOGGER.error("查询券活动mkt_use_rule商家信息异常, error={}", e);
                    // A failed query skips only this theme; the loop continues with the next one.
                    continue;
                }
                if (Collections3.isEmpty(murList)) {
                    LOGGER.error("没有查询到券活动关联的商家信息，id={}", couponThemePo.getId());
                    continue;
                }
                // When several rule rows match, only the first row's limitRef is used as the
                // merchant id.
                Long merchantId = murList.get(0).getLimitRef();
                List<MerchantOrgOutDTO> merchantOrgOutDtoList = merchantRemoteService.getMerchantPage(Collections.singletonList(merchantId));
                if (Collections3.isEmpty(merchantOrgOutDtoList)){
                    LOGGER.error("没有从商家获取到该商家id：{}的商家信息", merchantId);
                    continue;
                }
                brandName = merchantOrgOutDtoList.get(0).getMerchantName();
            }
            //设置卡券类型
            card.put("card_type", cardType);
            Map<String, Object> baseInfo = Maps.newHashMap();
            //设置 logo url
            MktActivityImagesPOExample ex = new MktActivityImagesPOExample();
            ex.createCriteria().andRefTypeEqualTo(1).andRefThemeEqualTo(id);
            List<MktActivityImagesPO> images;
            try {
                images = mktActivityImagesDAO.selectByExample(ex);
                if (Collections3.isEmpty(images)){
                    LOGGER.error("没有查询到logo信息，同步失败, couponThemeId={}", id);
                    continue;
                }
            } catch (Exception e) {
                OdyExceptionFactory.log(e);
                LOGGER.error("查询券活动logo异常, error={}", e);
                continue;
            }
            baseInfo.put("logo_url", images.get(0).getMpPicUrl());
            baseInfo.put("code_type", WXCardScanCodeEnum.CODE_TYPE_TEXT.getScanMethod());
            //商户名字
            baseInfo.put("brand_name", brandName);
            //卡券名
            baseInfo.put("title", couponThemePo.getThemeTitle());
            //券颜色
            baseInfo.put("color", WXCardColorConst.COLOR_010.getName());
            //卡券使用提醒
            baseInfo.put("notice", "请到商城去使用此券");
            //第三方立即使用的配置
            JSONObject cardCouponCenterConfig = themeCenterConfigMap.get(couponThemePo.getId());
            // The center button title and mini-program fields are sent only when a third-party
            // config exists for this theme.
            if (cardCouponCenterConfig != null) {
                baseInfo.put("center_title", "立即使用");
                baseInfo.put("center_app_brand_user_name", cardCouponCenterConfig.getString("center_app_brand_user_name"));
                baseInfo.put("center_app_brand_pass", cardCouponCenterConfig.getString("center_app_brand_pass"));
            }
            //description 卡券使用说明
            baseInfo.put("description", couponThemePo.getThemeDesc());
            //sku 设置卡券用户可领取的库存
            Map<String, Integer> quantity = Maps.newHashMap();
            // The stock offered to users comes from the theme's total limit.
            quantity.put("quantity", couponThemePo.getTotalLimit());
            baseInfo.put("sku", quantity);
            //设置卡券有效时间 date_info
            Map<String, Object> dateInfo = Maps.newHashMap();
            List<CouponThemeConfigPO> ctcs = id2ConfigMap.get(id);
            String type = null;
            Long beginTimeStamp = null;
            Long endTimeStamp = null;
            Integer fixTerm = null;
            Integer fixBeginTerm = null;
            BigDecimal couponValue = BigDecimal.ZERO;
            BigDecimal couponUseLimit = couponThemePo.getUseLimit();
            Integer discount = 100;
            // Config rule types are read as follows. Type 1 gives a fixed time range; millisecond
            // dates become seconds, so 1700000000123 turns into 1700000000. Type 2 gives a term of
            // ruleVal days starting at once. Type 4 gives the discount value and type 5 the reduce
            // amount, with a null amount read as zero. A later row of the same type overwrites an
            // earlier one. If neither type 1 nor type 2 appears, date_info carries only a null
            // type.
            for (CouponThemeConfigPO config : ctcs) {
                if (config.getRuleType().intValue() == 1) {
                    type = "DATE_TYPE_FIX_TIME_RANGE";
                    beginTimeStamp = config.getRuleTimeConfig1().getTime() / 1000;
                    endTimeStamp = config.getRuleTimeConfig2().getTime() / 1000;
                }else if (config.getRuleType().intValue() == 2) {
                    type = "DATE_TYPE_FIX_TERM";
                    fixTerm = config.getRuleVal();
                    fixBeginTerm = 0;
                }else if (config.getRuleType().intValue() == 4) {
                    // The discount defaults to 100 when no type 4 row exists.
                    discount = config.getRuleVal();
                }else if (config.getRuleType().intValue() == 5) {
                    couponValue = config.getRuleAmount() == null ? BigDecimal.ZERO : config.getRuleAmount();
                }
            }
            dateInfo.put("type", type);
            if ("DATE_TYPE_FIX_TIME_RANGE".equals(type)) {
                dateInfo.put("begin_timestamp", beginTimeStamp);
                dateInfo.put("end_timestamp", endTimeStamp);
            } else if ("DATE_TYPE_FIX_TERM".equals(type)) {
                dateInfo.put("fixed_term", fixTerm);
                dateInfo.put("fixed_begin_term", fixBeginTerm);
            }
            baseInfo.put("date_info", dateInfo);
            //是否自定义Code码
            baseInfo.put("use_custom_code",false);
            //每人限领个数
            baseInfo.put("get_limit", couponThemePo.getIndividualLimit());
            //不可分享、不可转赠
            baseInfo.put("can_share", false);
            baseInfo.put("can_give_friend", false);
            Map<String, Object> entity = Maps.newHashMap();
            // The entity map is placed under the card-type key before it is filled; later puts
            // still reach the request because the same map object is held.
            card.put(key, entity);
            //最后设置模块信息
            entity.put("base_info", baseInfo);
            if (WXCardTypeEnum.CASH.getCardType().equals(cardType)) {
                // Amounts are sent in fen: a use limit of 12.50 becomes 1250; intValue() drops any
                // fraction below one fen. A null use limit means no minimum spend and is sent as 0.
                entity.put("least_cost", (couponUseLimit == null ? BigDecimal.ZERO : couponUseLimit).multiply(BigDecimal.valueOf(100)).intValue());
                entity.put("reduce_cost", couponValue.multiply(BigDecimal.valueOf(100)).intValue());
            } else if (WXCardTypeEnum.DISCOUNT.getCardType().equals(cardType)) {
                // The API value is 100 minus ruleVal. A ruleVal of 80 sends 20, and the default of
                // 100 sends 0.
                entity.put("discount", 100 - discount);
            }
            request.put("card", card);

            try {
                //发送消息
                String requestUrl = WXUrlEnum.CREATE_CARD.getUrl().replace("ACCESS_TOKEN", token);
                JSONObject jb = JSON.parseObject(HttpUtil.doPost(requestUrl, JSON.toJSONString(request)));
                // An unparseable or empty response is recorded as a failure with a synthesized
                // message, and the token check below is skipped.
                if (jb == null) {
                    //无返回值时记录同步失败
                    MktSyncRecordPO record = selectMktSyncRecord(couponThemePo.getId());
                    Map<String, Object> map = Maps.newHashMap();
                    map.put("errorcode", "-1");
                    map.put("errmsg", "无返回值");
                    jb = new JSONObject(map);
                    insertOrUpdateSyncRecord(couponThemePo, card, jb, record, false);
                    continue;
                }

                //根据返回码记录同步结果
                if ("0".equals(jb.get("errcode").toString())) {
                    MktSyncRecordPO record = selectMktSyncRecord(couponThemePo.getId());
                    insertOrUpdateSyncRecord(couponThemePo, card, jb, record, true);
                } else {
                    MktSyncRecordPO record = selectMktSyncRecord(couponThemePo.getId());
                    insertOrUpdateSyncRecord(couponThemePo, card, jb, record, false);
                }

                //返回40014时重新获取token
                if ("40014".equals(String.valueOf(jb.get("errcode")))) {
                    LOGGER.info("刷新osc获取微信token的缓存");
                    token = WechatApi.getToken();
                }
            } catch (Exception e) {
                OdyExceptionFactory.log(e);
                LOGGER.error("同步微信卡券异常，error={}", e);
                MktSyncRecordPO record = selectMktSyncRecord(couponThemePo.getId());
                Map<String, Object> map = Maps.newHashMap();
                map.put("errorcode", "-1");
                map.put("errmsg", e.getMessage());
                JSONObject jb = new JSONObject(map);
                insertOrUpdateSyncRecord(couponThemePo, card, jb, record, false);
            }
        }


    }

    /**
     * When no row exists, a new one is inserted with the same four key values that
     * selectMktSyncRecord filters on. Later runs therefore update that row instead of adding more.
     * Both branches store the card map as params and the response errmsg as message.
     */
    private void insertOrUpdateSyncRecord(CouponThemePO couponThemePo,Map<String, Object> card,
                                          JSONObject jb, MktSyncRecordPO record, boolean isSuccess){
        if (record == null) {
            record = new MktSyncRecordPO();
            record.setRefType(0);
            record.setRefId(couponThemePo.getId());
            record.setType(2);
            record.setTypeValue(String.valueOf("1"));
            // This must be set before setSyncRecord, because a failure increments retryTimes, so a
            // first failed attempt leaves it at 1.
            record.setRetryTimes(0);
            setSyncRecord(jb, record, isSuccess);
            record.setParams(JSON.toJSONString(card));
            record.setMessage((String) jb.get("errmsg"));
            mktSyncRecordDAO.insert(record);
        } else {
            // outRefId is taken from the response here in both outcomes, then set again by
            // setSyncRecord on success.
            record.setOutRefId((String) jb.get("card_id"));
            setSyncRecord(jb, record, isSuccess);
            record.setParams(JSON.toJSONString(card));
            record.setMessage((String) jb.get("errmsg"));
            mktSyncRecordDAO.updateByPrimaryKeySelective(record, new MktSyncRecordPO.Column[0]);
        }
    }

    /**
     * Success writes the returned card_id and status 10. Failure writes status 2 and adds one to
     * retryTimes, so an existing count of 3 becomes 4.
     */
    private void setSyncRecord(JSONObject jb, MktSyncRecordPO record, boolean isSuccess) {
        if (isSuccess) {
            record.setOutRefId((String) jb.get("card_id"));
            record.setStatus(10);
        } else {
            record.setStatus(2);
            record.setRetryTimes(record.getRetryTimes() + 1);
        }
    }

    /**
     * Returns the first row matching the theme and the fixed sync keys, or null when none exists,
     * which tells the caller to insert.
     */
    private MktSyncRecordPO selectMktSyncRecord(Long themeId) {
        MktSyncRecordPOExample ex = new MktSyncRecordPOExample();
        ex.createCriteria().andRefTypeEqualTo(0).andRefIdEqualTo(themeId).andTypeEqualTo(2).andTypeValueEqualTo(String.valueOf("1"));
        List<MktSyncRecordPO> mktSyncRecords = mktSyncRecordDAO.selectByExample(ex);
        if (Collections3.isNotEmpty(mktSyncRecords)) {
            return mktSyncRecords.get(0);
        }
        return null;
    }
}
