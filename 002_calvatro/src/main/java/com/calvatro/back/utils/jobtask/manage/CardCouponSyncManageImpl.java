/*
 * Pushes coupon themes to WeChat cards. executeWithTx first loads status-4 themes that have not
 * yet ended. It keeps those with a type-15 marketing config whose value is "1". It drops themes
 * whose sync record is not a failure (status 2) with fewer than 20 retries. The rest are passed to
 * WxCardCouponSyncManage together with their coupon configs and jump-channel configs. The push
 * happens only when WechatApi returns a non-blank access token. Records are read for the company
 * in SystemContext, and an empty result at most stages ends the run with a log line.
 */
package com.calvatro.back.utils.jobtask.manage;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.calvatro.architecture.caddy.SystemContext;
import com.calvatro.basics.utils.Collections3;
import com.calvatro.basics.coupon.model.po.CouponThemeConfigPO;
import com.calvatro.basics.coupon.model.po.CouponThemeConfigPOExample;
import com.calvatro.basics.coupon.model.po.CouponThemePO;
import com.calvatro.basics.coupon.model.po.CouponThemePOExample;
import com.calvatro.basics.dao.coupon.CouponThemeConfigDAO;
import com.calvatro.basics.dao.coupon.CouponThemeDAO;
import com.calvatro.basics.dao.mkt.MktSyncRecordDAO;
import com.calvatro.basics.dao.mkt.MktThemeConfigDAO;
import com.calvatro.basics.mkt.model.po.MktSyncRecordPO;
import com.calvatro.basics.mkt.model.po.MktSyncRecordPOExample;
import com.calvatro.basics.mkt.model.po.MktThemeConfigPO;
import com.calvatro.basics.mkt.model.po.MktThemeConfigPOExample;
import com.calvatro.project.support.config.page.PageInfoManager;
import com.calvatro.soa.common.util.StringUtils;
import com.calvatro.weixin.mp.core.WechatApi;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service("cardCouponSyncManage")
public class CardCouponSyncManageImpl implements CardCouponSyncManage, JobTaskExecutor {

    private static final Logger LOGGER = LoggerFactory.getLogger(CardCouponSyncManageImpl.class);

    public static final String DOMAIN_LABLE = "h5";

    @Autowired
    private CouponThemeDAO couponThemeDaoRead;

    @Autowired
    private CouponThemeConfigDAO couponThemeConfigDaoRead;

    @Autowired
    private MktThemeConfigDAO mktThemeConfigDaoRead;

    @Resource(name = "wxCardCouponSyncManage")
    private WxCardCouponSyncManage wxCardCouponSyncManage;
    @Autowired
    private MktSyncRecordDAO mktSyncRecordDao;


    @Resource
    private PageInfoManager pageInfoManager;


    @Override
    public void executeWithTx() {
        CouponThemePOExample ex = new CouponThemePOExample();
        // Status 4 with an end time later than now.
        ex.createCriteria().andStatusEqualTo(4).andEndTimeGreaterThan(new Date());


        List<CouponThemePO> couponThemePoList = couponThemeDaoRead.selectByExample(ex);
        if (Collections3.isEmpty(couponThemePoList)) {
            LOGGER.info("未查询到需要同步的卡券的券活动信息，定时任务结束");
            return;
        }
        // Ids are deduplicated before they are used in the IN queries.
        List<Long> couponThemeIdListAll = Collections3.extractToListWithoutDuplication(couponThemePoList, "id");
        List<MktThemeConfigPO> mtcList = queryMktThemeConfigList(couponThemeIdListAll, 15);
        if (Collections3.isEmpty(mtcList)) {
            LOGGER.info("没有查询到券活动相关的推送平台信息,ids={}", couponThemeIdListAll);
            return;
        }

        List<Long> wxTempSyncThemeIdList = Lists.newArrayList();
        for (MktThemeConfigPO mtc : mtcList) {
            // Only a config value of exactly "1" marks a theme for WeChat sync, and any other
            // value leaves the theme out.
            if ("1".equals(mtc.getValue())) {
                wxTempSyncThemeIdList.add(mtc.getRefTheme());
            }
        }
        if (Collections3.isEmpty(wxTempSyncThemeIdList)) {
            return;
        }

        /**
         * 查询同步记录
         * 1、从未推送的
         * 2、已推送失败的，但要小于20次
         */
        MktSyncRecordPOExample msrEx = new MktSyncRecordPOExample();
        // Records with refType 0 for the current company, matched on the candidate theme ids.
        msrEx.createCriteria().andRefTypeEqualTo(0).andRefIdIn(wxTempSyncThemeIdList).andCompanyIdEqualTo(SystemContext.getCompanyId());
        List<MktSyncRecordPO> mktSyncRecords = mktSyncRecordDao.selectByExample(msrEx);
        List<Long> wxFinalSyncThemeIdList = Lists.newArrayList();
        // With no sync records at all, every candidate counts as never pushed and is synced.
        if (Collections3.isEmpty(mktSyncRecords)) {
            wxFinalSyncThemeIdList.addAll(wxTempSyncThemeIdList);
        } else {
            Map<Long, MktSyncRecordPO> syncMap = Collections3.extractToMap(mktSyncRecords, "refId");
            for (Long themeId : wxTempSyncThemeIdList) {
                // A theme with no record has never been pushed and is added at once.
                if (syncMap.get(themeId) == null) {
                    wxFinalSyncThemeIdList.add(themeId);
                } else {
                    MktSyncRecordPO record = syncMap.get(themeId);
                    // A theme that has a record is retried only after a failure and while its
                    // retries are below 20. A record at 20 retries, or in any other status, drops
                    // the theme.
                    if (record.getStatus().intValue() == 2 //推送失败
                            && record.getRetryTimes().intValue() < 20) {//不超过20次
                        wxFinalSyncThemeIdList.add(record.getRefId());
                    }
                }
            }
        }
        if (Collections3.isEmpty(wxFinalSyncThemeIdList)) {
            LOGGER.info("没有符合条件需要同步的卡券活动，定时任务终止");
            return;
        }

        CouponThemeConfigPOExample ctcpEx = new CouponThemeConfigPOExample();
        ctcpEx.createCriteria().andCouponThemeIdIn(wxFinalSyncThemeIdList);
        List<CouponThemeConfigPO> couponThemeConfigPoList = couponThemeConfigDaoRead.selectByExample(ctcpEx);
        if (Collections3.isEmpty(couponThemeConfigPoList)) {
            LOGGER.error("没有查询到优惠券配置coupon_theme_config, couponThemeIdList={}, 定时任务结束",
                    JSON.toJSONString(wxFinalSyncThemeIdList));
            return;
        }
        // Groups the config rows by couponThemeId, so each theme maps to the list of its own rows
        // for the sync call.
        Map<Long, List<CouponThemeConfigPO>> id2ConfigMap = Collections3.partitionByProperty(couponThemeConfigPoList, "couponThemeId");

        List<CouponThemePO> wxSyncCouponThemeList = Lists.newArrayList();
        // Goes back to the full PO list so that the sync gets whole theme objects in query order,
        // limited to the final ids.
        for (CouponThemePO ct : couponThemePoList) {
            if (wxFinalSyncThemeIdList.contains(ct.getId())) {
                wxSyncCouponThemeList.add(ct);
            }
        }
        // 卡券同步
        String accessToken = WechatApi.getToken();

        Map<String, Object> params = Maps.newHashMap();
        params.put("companyId", SystemContext.getCompanyId());
        // With a blank token nothing is pushed, and the run ends quietly.
        if (StringUtils.isNotBlank(accessToken)) {
            Map<Long, JSONObject> themeCenterConfigMap = queryAccessCenterConfigMap(wxFinalSyncThemeIdList);
            // 推送微信平台和券中心
            wxCardCouponSyncManage.syncWxCard(wxSyncCouponThemeList, id2ConfigMap, themeCenterConfigMap, accessToken);
        }
    }



    /**
     * Maps each theme id to its card-coupon center config. The value of the theme's type-16 config
     * is used as a key into the "cardCouponCenterConfigs" page-info map, and themes whose key is
     * missing are left out.
     */
    private Map<Long, JSONObject> queryAccessCenterConfigMap(List<Long> couponThemeIdList) {

        // 获取对应券活动的对应的跳转渠道
        List<MktThemeConfigPO> themeConfigList = queryMktThemeConfigList(couponThemeIdList, 16);
        Map<String, JSONObject> cardCouponCenterConfigMap = pageInfoManager.getMapByKey("cardCouponCenterConfigs");

        if (Collections3.isEmpty(themeConfigList)) {
            // An empty map is returned instead of null, so the caller still syncs, just with no
            // center config.
            LOGGER.error("数据异常：没有配置跳转渠道信息，活动id列表：" + couponThemeIdList.toString());
            return new HashMap<>();
        }
        if (Collections3.isEmpty(cardCouponCenterConfigMap)) {
            LOGGER.error("数据异常：当前公司：" + SystemContext.getCompanyId() + ",没有查到CenterConfig信息");
            return new HashMap<>();
        }
        Map<Long, JSONObject> themeCenterConfigMap = new HashMap<>();
        for (MktThemeConfigPO config : themeConfigList) {
            JSONObject cardCouponCenterConfig = cardCouponCenterConfigMap.get(config.getValue());
            if (cardCouponCenterConfig != null) {
                themeCenterConfigMap.put(config.getRefTheme(), cardCouponCenterConfig);
            }
        }
        return themeCenterConfigMap;
    }

    /**
     * Shared config query. It returns themeconfig rows with refType 0 and the given type for the
     * listed themes, and both 15 (sync flag) and 16 (jump channel) use it.
     */
    private List<MktThemeConfigPO> queryMktThemeConfigList(List<Long> couponThemeIdList, int type) {
        MktThemeConfigPOExample mktConfEx = new MktThemeConfigPOExample();
        mktConfEx.createCriteria().andRefThemeIn(couponThemeIdList).andRefTypeEqualTo(0).andTypeEqualTo(type);
        return mktThemeConfigDaoRead.selectByExample(mktConfEx);
    }


}
