/*
 * Read-side service for the lottery feature: it lists a user's prize records, prepares a prize
 * claim with a delivery address, builds the activity page for a theme, checks requested prize
 * quantities against draw records, and lists or picks point-lottery themes. Theme settings and the
 * recent-winner list are cached in LotteryCache under keys built from theme id and company id.
 * queryLotteryActivityInfo4ThemeId reads them through queryLotteryActivityInfoVO and
 * queryLotteryReceiveDetail, which fill the cache on a miss. That method then adds per-user
 * numbers on top: free draws, caps from getDrawLimitNum, points from PointRemoteService, and
 * order-based draws via getTotalTimes. Many failed lookups are logged and treated as empty, while
 * a missing theme, award list, record or address raises a business exception with a fixed code.
 */
package com.calvatro.basics.lottery.business.read.manage.impl;

import com.alibaba.fastjson.JSON;
import com.github.pagehelper.Page;
import com.github.pagehelper.PageHelper;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.calvatro.architecture.caddy.SystemContext;
import com.calvatro.back.CommonInputDTO;
import com.calvatro.back.coupon.business.utils.DateUtil;
import com.calvatro.back.osc.OscPageInfoManage;
import com.calvatro.basics.PageResultVO;
import com.calvatro.basics.common.model.facade.order.dto.result.OrderDetailDTO;
import com.calvatro.basics.common.model.facade.order.dto.result.PageResult;
import com.calvatro.basics.common.model.facade.product.dto.MerchantProductListByPageOutDTO;
import com.calvatro.basics.common.model.facade.user.dto.AccountInfoOutDTO;
import com.calvatro.basics.common.model.facade.user.vo.UserAddressVO;
import com.calvatro.basics.common.util.AESPromotionUtil;
import com.calvatro.basics.common.util.ChannelUtils;
import com.calvatro.basics.common.util.PromotionCommonUtils;
import com.calvatro.basics.dao.lottery.LotteryAwardsDAO;
import com.calvatro.basics.dao.lottery.LotteryDrawLimitDAO;
import com.calvatro.basics.dao.lottery.LotteryDrawRecordDAO;
import com.calvatro.basics.dao.lottery.LotteryReceiverDAO;
import com.calvatro.basics.dao.lottery.LotteryThemeDAO;
import com.calvatro.basics.dao.lottery.LotteryTypeDAO;
import com.calvatro.basics.dao.mkt.MktThemeConfigDAO;
import com.calvatro.basics.lottery.business.constant.LotteryCode;
import com.calvatro.basics.lottery.business.constant.LotteryConstant;
import com.calvatro.basics.lottery.business.read.manage.LotteryReadManage;
import com.calvatro.basics.lottery.business.utils.LotteryUtil;
import com.calvatro.basics.lottery.model.constant.LotteryActivityStatusEnum;
import com.calvatro.basics.lottery.model.dto.input.AwardsValidateInputDTO;
import com.calvatro.basics.lottery.model.dto.input.LotteryAwardsInputDTO;
import com.calvatro.basics.lottery.model.dto.input.QueryOrderInputDTO;
import com.calvatro.basics.lottery.model.dto.output.AwardsValidateOutputDTO;
import com.calvatro.basics.lottery.model.dto.output.LotteryAwardsOutputDTO;
import com.calvatro.basics.lottery.model.po.LotteryAwardsPO;
import com.calvatro.basics.lottery.model.po.LotteryAwardsPOExample;
import com.calvatro.basics.lottery.model.po.LotteryDrawLimitPO;
import com.calvatro.basics.lottery.model.po.LotteryDrawLimitPOExample;
import com.calvatro.basics.lottery.model.po.LotteryDrawRecordPO;
import com.calvatro.basics.lottery.model.po.LotteryDrawRecordPOExample;
import com.calvatro.basics.lottery.model.po.LotteryReceiverPO;
import com.calvatro.basics.lottery.model.po.LotteryReceiverPOExample;
import com.calvatro.basics.lottery.model.po.LotteryThemePO;
import com.calvatro.basics.lottery.model.po.LotteryThemePOExample;
import com.calvatro.basics.lottery.model.po.LotteryTypePO;
import com.calvatro.basics.lottery.model.po.LotteryTypePOExample;
import com.calvatro.basics.lottery.model.vo.AwardsVO;
import com.calvatro.basics.lottery.model.vo.LotteryActivityInfoVO;
import com.calvatro.basics.lottery.model.vo.LotteryDrawRecordVO;
import com.calvatro.basics.lottery.model.vo.LotteryInputVO;
import com.calvatro.basics.lottery.model.vo.LotteryReceiveDetailVO;
import com.calvatro.basics.lottery.model.vo.ReceiverVO;
import com.calvatro.basics.lottery.model.vo.WinningRecordVO;
import com.calvatro.basics.mkt.business.read.manage.MktThemeConfigReadManage;
import com.calvatro.basics.mkt.cache.constant.LotteryCacheKey;
import com.calvatro.basics.mkt.cache.lottery.LotteryCache;
import com.calvatro.basics.mkt.model.po.MktThemeConfigPO;
import com.calvatro.basics.mkt.model.po.MktThemeConfigPOExample;
import com.calvatro.basics.promotion.model.vo.PagerRequestVO;
import com.calvatro.basics.promotion.model.vo.PagerResponseVO;
import com.calvatro.basics.remote.order.OrderReadRemoteService;
import com.calvatro.basics.remote.product.ProductInfoRemoteService;
import com.calvatro.basics.remote.user.PointRemoteService;
import com.calvatro.basics.remote.user.UserAddressRemoteService;
import com.calvatro.basics.remote.user.UserRemoteService;
import com.calvatro.basics.utils.BeanMapper;
import com.calvatro.basics.utils.Collections3;
import com.calvatro.exception.factory.OdyExceptionFactory;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.time.DateFormatUtils;
import org.apache.commons.lang3.math.NumberUtils;
import org.jsoup.helper.StringUtil;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service("lotteryReadManage")
public class LotteryReadManageImpl implements LotteryReadManage {

    private Logger logger = LoggerFactory.getLogger(getClass());

    @Resource
    private LotteryDrawRecordDAO lotteryDrawRecordDaoRead;

    @Resource
    private LotteryReceiverDAO lotteryReceiverDaoRead;

    @Resource
    private LotteryThemeDAO lotteryThemeDaoRead;

    @Resource
    private LotteryTypeDAO lotteryTypeDaoRead;

    @Resource
    private LotteryAwardsDAO lotteryAwardsDaoRead;

    @Autowired
    private UserAddressRemoteService userAddressRemoteService;

    @Resource
    private PointRemoteService pointRemoteService;

    @Resource
    private UserRemoteService userRemoteService;

    @Resource
    private OscPageInfoManage oscPageInfoManage;

    @Resource(name = "orderReadRemoteService")
    private OrderReadRemoteService orderReadRemoteService;

    @Resource
    private LotteryDrawLimitDAO lotteryDrawLimitDaoRead;

    @Resource(name = "productInfoRemoteService")
    private ProductInfoRemoteService productInfoRemoteService;

    @Resource(name = "mktThemeConfigReadManage")
    private MktThemeConfigReadManage mktThemeConfigReadManage;

    @Resource
    private MktThemeConfigDAO mktThemeConfigDAO;

    @Resource
    private LotteryDrawRecordDAO lotteryDrawRecordDAO;

    /**
     * Returns one page of the user's draw records for the current company and channel as
     * winning-record views, with the total taken from a separate count. A missing page number or
     * page size falls back to the LotteryConstant defaults. Each record then gets a remaining
     * claim time, a decrypted delivery address and, for product prizes, the product's main
     * picture.
     */
    @Override
    public PageResultVO<WinningRecordVO> queryLotteryRecordInfo(LotteryInputVO inputVO) {
        PageResultVO<WinningRecordVO> result = new PageResultVO<>();
        Integer pageSize = inputVO.getItemsPerPage();
        Integer pageNo = inputVO.getCurrentPage();
        String channelCode = ChannelUtils.getChannelCode();
        if (null == pageNo) {
            pageNo = LotteryConstant.DEFAULT_PAGENO;
        }
        if (null == pageSize) {
            pageSize = LotteryConstant.DEFAULT_PAGESIZE;
        }
        // The expired and unreceived filters both send the same cutoff to the queries as drawTime:
        // now minus three days, from getFlagTime. Any other status, or no status, sends null.
        Date flagTime = null;
        if (inputVO.getStatus() != null) {
            if (LotteryConstant.DRAW_RECORD_STATUS_ALREADY_EXPIRED.equals(inputVO.getStatus())) {
                flagTime = getFlagTime();
            } else if (LotteryConstant.DRAW_RECORD_STATUS_UNRECEIVED.equals(inputVO.getStatus())) {
                flagTime = getFlagTime();
            }
        }

        int total = 0;

        Map<String, Object> params = new HashMap<>();
        params.put("userId", inputVO.getUserId());
        params.put("companyId", SystemContext.getCompanyId());
        params.put("channelCode", channelCode);
        params.put("drawTime", flagTime);
        // This is the row offset of the page: page 1 starts at 0, and page 3 with 10 per page
        // starts at row 20.
        params.put("start", (pageNo - 1) * pageSize);
        params.put("pageSize", pageSize);
        params.put("status", inputVO.getStatus());
        // The count and the list share one params map, so total covers every matching record while
        // the list holds only the requested page.
        total = lotteryDrawRecordDaoRead.queryDrawRecordCount(params);

        List<LotteryDrawRecordPO> drawList = lotteryDrawRecordDaoRead.queryDrawRecordList(params);
        result.setTotal(total);
        // An empty page still carries the total but leaves listObj unset.
        if (Collections3.isEmpty(drawList)) {
            return result;
        }
        //查用户收货地址
        List<Long> recieverIdList = Lists.newArrayList();
        // Only records that reference a receiver are looked up; their ids go unchanged into one IN
        // query.
        for (LotteryDrawRecordPO draw : drawList) {
            if (null != draw.getRecieverRefId()) {
                recieverIdList.add(draw.getRecieverRefId());
            }
        }
        List<LotteryReceiverPO> receiverList = Lists.newArrayList();
        if (Collections3.isNotEmpty(recieverIdList)) {
            LotteryReceiverPOExample receiverPoExample = new LotteryReceiverPOExample();
            LotteryReceiverPOExample.Criteria receiverCriteria = receiverPoExample.createCriteria();
            receiverCriteria.andIdIn(recieverIdList);
            // A failed receiver query is logged and swallowed. receiverList stays empty, so the
            // page is returned without addresses instead of failing.
            try {
                receiverList = lotteryReceiverDaoRead.selectByExample(receiverPoExample);
            } catch (Exception e) {
                OdyExceptionFactory.log(e);
                logger.error("查询用户奖品收货地址信息异常，recieverIdList={}", JSON.toJSONString(recieverIdList), e);
            }
        }
        Map<Long, LotteryReceiverPO> receiverMap = Maps.newHashMap();
        if (Collections3.isNotEmpty(receiverList)) {
            // The map is keyed by the receiver's id property to match getRecieverRefId below. A
            // record with no receiver gets null from the map and therefore no address.
            receiverMap = Collections3.extractToMap(receiverList, "id");
        }
        // The claim window is read from configuration key LOTTERY_AWARDS_TIMEOUT, with "72" passed
        // as the default. NumberUtils.toInt turns a non-numeric value into 0, not 72.
        Integer awardsTimeout = NumberUtils.toInt(oscPageInfoManage.getValue("LOTTERY_AWARDS_TIMEOUT", "72"));
        List<WinningRecordVO> winningList = Lists.newArrayList();
        for (LotteryDrawRecordPO record : drawList) {
            WinningRecordVO winning = new WinningRecordVO();
            winning.setAwardsId(record.getAwardsRefId());
            winning.setAwardsName(record.getAwardsRefName());
            winning.setAwardsNum(record.getAwardsRefNum());
            winning.setAwardsCategory(record.getAwardsCategory());
            winning.setStatus(record.getStatus());
            winning.setStatusDesc(LotteryCode.getLotteryStatusDescByStatus(record.getStatus()));
            winning.setRecordId(record.getId());
            winning.setPicUrl(record.getAwardsRefPicUrl());
            //获取超时时间并设置
            if ((LotteryConstant.AWARDS_CATEGORY_PRODUCT.equals(record.getAwardsCategory()) && LotteryConstant.DRAW_RECORD_STATUS_UNRECEIVED.equals(record.getStatus())) || (LotteryConstant.AWARDS_CATEGORY_OFFLINE_PRODUCT.equals(record.getAwardsCategory()) && LotteryConstant.DRAW_RECORD_STATUS_UNRECEIVED.equals(record.getStatus()))) {
                // Only unreceived prizes in the product or offline-product category get a
                // remaining time. When that time is zero or less, the view (not the stored record)
                // is switched to the expired status and its description.
                winning.setTimeoutRemaining(LotteryUtil.getTimeoutRemaining(record.getDrawTime(), awardsTimeout));
                if (winning.getTimeoutRemaining() <= 0) {
                    winning.setStatus(LotteryConstant.DRAW_RECORD_STATUS_ALREADY_EXPIRED);
                    winning.setStatusDesc(LotteryCode.getLotteryStatusDescByStatus(winning.getStatus()));
                }
            }
            //设置收货地址
            if (null != receiverMap.get(record.getRecieverRefId())) {
                // buildReceiverInfo4Lottery is called only when the map holds a receiver for this
                // record's reference id.
                ReceiverVO receiver = buildReceiverInfo4Lottery(receiverMap.get(record.getRecieverRefId()));
                winning.setReceiverInfo(receiver);
            }
            winningList.add(winning);
        }

        //查询商品信息
        List<Long> mpIdList = Lists.newArrayList();
        // Only the product category contributes ids, taken from awardsRefId; offline products keep
        // their stored picture. The remote call below runs even when the list is empty.
        for (LotteryDrawRecordPO draw : drawList) {
            if (LotteryConstant.AWARDS_CATEGORY_PRODUCT.equals(draw.getAwardsCategory())) {
                mpIdList.add(draw.getAwardsRefId());
            }
        }

        List<MerchantProductListByPageOutDTO> productBaseDtoList = productInfoRemoteService.queryProductBaseList(mpIdList, null);
        Map<Long, MerchantProductListByPageOutDTO> mpId2productBaseDtoMap = Maps.newHashMap();
        if (Collections3.isNotEmpty(productBaseDtoList)) {
            mpId2productBaseDtoMap = Collections3.extractToMap(productBaseDtoList, "mpId");
        }
        //重新查询商品信息，设置商品图片
        for (WinningRecordVO winningRecord : winningList) {
            // The product's main picture replaces the stored one only when the product was found
            // and its URL is not blank; otherwise the picUrl copied from the draw record stays.
            if (LotteryConstant.AWARDS_CATEGORY_PRODUCT.equals(winningRecord.getAwardsCategory())) {
                MerchantProductListByPageOutDTO productBaseDTO = mpId2productBaseDtoMap.get(winningRecord.getAwardsId());
                if (productBaseDTO != null && !StringUtil.isBlank(productBaseDTO.getMainPictureUrl())) {
                    winningRecord.setPicUrl(productBaseDTO.getMainPictureUrl());
                }
            }
        }

        result.setListObj(winningList);
        return result;
    }

    /**
     * Maps a stored lottery receiver to a ReceiverVO using area, city and province ids and names.
     * The detail address and the mobile pass through AESPromotionUtil.decrypt; every other field
     * is copied as stored.
     */
    private ReceiverVO buildReceiverInfo4Lottery(LotteryReceiverPO lottery) {
        ReceiverVO receiver = new ReceiverVO();
        receiver.setAreaId(lottery.getAreaId());
        receiver.setAreaName(lottery.getAreaName());
        receiver.setCityId(lottery.getCityId());
        receiver.setCityName(lottery.getCityName());
        receiver.setDetailAddress(AESPromotionUtil.decrypt(lottery.getDetailAddress()));
        receiver.setExactAddress(lottery.getExactAddress());
        receiver.setProvinceId(lottery.getProvinceId());
        receiver.setProvinceName(lottery.getProvinceName());
        receiver.setReceiverId(lottery.getReceiverId());
        receiver.setReceiverMobile(AESPromotionUtil.decrypt(lottery.getMobile()));
        receiver.setReceiverName(lottery.getName());
        receiver.setSex(lottery.getSex());
        return receiver;
    }

    /**
     * Prepares the claim form for one draw record of the user. The record must exist for that user
     * (050257) and must be neither received (050258) nor expired (050259). The address is the one
     * named by receiverId, which must exist (050260); otherwise the user's default address for the
     * current channel is used. With no default address, hasAddress is FALSE_INT and no receiver is
     * set.
     */
    @Override
    public LotteryReceiveDetailVO initLotteryReceive(LotteryInputVO inputVO) {
        LotteryReceiveDetailVO result = new LotteryReceiveDetailVO();
        String channelCode = ChannelUtils.getChannelCode();
        // The lookup filters on both user id and record id, so a record of another user is
        // reported as not found. A failed query also ends at 050257, because it yields an empty
        // list.
        List<LotteryDrawRecordPO> drawList = queryLotteryDrawRecord4UserIdAndRecordId(inputVO.getUserId(), inputVO.getRecordId());
        if (Collections3.isEmpty(drawList)) {
            logger.error("查询用户领奖信息异常 LotteryDrawRecordPO = null,inputVO={}", JSON.toJSONString(inputVO));
            throw OdyExceptionFactory.businessException("050257");
        }

        LotteryDrawRecordPO record = drawList.get(0);
        if (LotteryCode.LOTTERY_RECEVIED_1.getStatus().equals(record.getStatus())) {
            logger.error("当前奖品已被领取,inputVO={}", JSON.toJSONString(inputVO));
            throw OdyExceptionFactory.businessException("050258");
        }
        if (LotteryCode.LOTTERY_RECEVIE_EXPRIRE_2.getStatus().equals(record.getStatus())) {
            logger.error("当前奖品已过期,inputVO={}", JSON.toJSONString(inputVO));
            throw OdyExceptionFactory.businessException("050259");
        }

        LotteryDrawRecordPO drawRecord = drawList.get(0);
        result.setAwardsId(drawRecord.getAwardsRefId());
        result.setAwardsName(drawRecord.getAwardsRefName());
        result.setPicUrl(drawRecord.getAwardsRefPicUrl());
        result.setRecordId(drawRecord.getId());
        result.setUserId(inputVO.getUserId());
        if (null != inputVO.getReceiverId()) {
            UserAddressVO userAddress = userAddressRemoteService.getUserAddress(inputVO.getReceiverId());
            if (null == userAddress) {
                throw OdyExceptionFactory.businessException("050260");
            }
            ReceiverVO receiver = buildReceiverInfo4User(userAddress);
            result.setReceiver(receiver);
            result.setRecordId(drawRecord.getId());
            result.setHasAddress(LotteryConstant.TRUE_INT);
        } else {
            UserAddressVO userAddress = userAddressRemoteService.getDefaultUserAddress(inputVO.getUserId(), channelCode);
            if (null == userAddress) {
                result.setHasAddress(LotteryConstant.FALSE_INT);
                return result;
            }
            ReceiverVO receiver = buildReceiverInfo4User(userAddress);
            result.setReceiver(receiver);
            result.setRecordId(drawRecord.getId());
            result.setHasAddress(LotteryConstant.TRUE_INT);
        }
        return result;
    }

    /**
     * Maps an address from the user service. Unlike buildReceiverInfo4Lottery, it sets region,
     * city and province codes rather than ids, copies the mobile and detail address without
     * decryption, and carries the default flag.
     */
    private ReceiverVO buildReceiverInfo4User(UserAddressVO userAddress) {
        ReceiverVO receiver = new ReceiverVO();
        receiver.setAreaCode(userAddress.getRegionCode());
        receiver.setAreaName(userAddress.getRegionName());
        receiver.setCityCode(userAddress.getCityCode());
        receiver.setCityName(userAddress.getCityName());
        receiver.setProvinceCode(userAddress.getProvinceCode());
        receiver.setProvinceName(userAddress.getProvinceName());
        receiver.setDetailAddress(userAddress.getDetailAddress());
        receiver.setExactAddress(userAddress.getExactAddress());
        receiver.setReceiverMobile(userAddress.getMobile());
        receiver.setReceiverName(userAddress.getUserName());
        receiver.setReceiverId(userAddress.getId());
        receiver.setIsDefault(userAddress.getDefaultIs());
        return receiver;
    }

    /**
     * Matches on user id and record id together. Any DAO exception is logged and turned into an
     * empty list, which callers cannot tell apart from no matching record.
     */
    @Override
    public List<LotteryDrawRecordPO> queryLotteryDrawRecord4UserIdAndRecordId(Long userId, Long recordId) {
        LotteryDrawRecordPOExample example = new LotteryDrawRecordPOExample();
        LotteryDrawRecordPOExample.Criteria criteria = example.createCriteria();
        criteria.andUserIdEqualTo(userId);
        criteria.andIdEqualTo(recordId);
        try {
            List<LotteryDrawRecordPO> drawList = lotteryDrawRecordDaoRead.selectByExample(example);
            return drawList;
        } catch (Exception e) {
            OdyExceptionFactory.log(e);
            logger.error("根据userId和recordId查询用户中奖记录信息异常，userId={},recordId={}", userId, recordId, e);
        }
        return new ArrayList<>();
    }

    /**
     * Builds the activity page data for one theme. Theme data comes from LotteryCache or, on a
     * miss, from queryLotteryActivityInfoVO. The result then gets a time-based status, free draws,
     * the limit cap, the user's points, order-based draw counts and the recent winners. Without a
     * user id, points and orders are skipped and the usable count ends at 0, because the cap
     * becomes 0.
     */
    @Override
    public LotteryActivityInfoVO queryLotteryActivityInfo4ThemeId(LotteryInputVO inputVO) {
        /**
         * 先从缓存，再从db
         * */
        //从缓存获取活动信息
        String keyPrefix = LotteryCacheKey.LOTTERY_THEME_CACHE_DB_KEY.getKey(inputVO.getThemeId(), SystemContext.getCompanyId());
        // The cache key combines theme id and company id, so the cached theme data is shared by
        // every user of that theme in the company.
        LotteryActivityInfoVO result = null;
        LotteryActivityInfoVO temp4Cache = (LotteryActivityInfoVO) LotteryCache.getObject(keyPrefix);
        if (null != temp4Cache) {
            //从缓存里取出对象
            result = temp4Cache;
        } else {
            //从数据库中取信息,因为主题审核通过才有状态，所以需要限制主题状态为已审核通过
            inputVO.setStatus(LotteryActivityStatusEnum.LOTTERY_ACTIVITY_STATUS_APPROVED.getStatus());
            // The approved status is written into the caller's inputVO so that the database query
            // filters on it.
            result = queryLotteryActivityInfoVO(inputVO, keyPrefix);
        }
        // Status follows the current time: start before and end after now is in progress, start
        // after now is not started, and end before now is ended. Instants exactly equal to now
        // fall to the last branch; for example, an end time equal to now reports not started.
        Date now = new Date();
        if (result.getStartTime().before(now) && result.getEndTime().after(now)) {
            result.setStatus(LotteryConstant.THEME_STATUS_IN_PROGRESS);
        } else if (result.getStartTime().after(now)) {
            result.setStatus(LotteryConstant.THEME_STATUS_NOT_STARTED);
        } else if (result.getEndTime().before(now)) {
            result.setStatus(LotteryConstant.THEME_STATUS_ENDED);
        } else {
            result.setStatus(LotteryConstant.THEME_STATUS_NOT_STARTED);
        }

        // 查询用户剩余的免费抽奖次数
        if (LotteryConstant.LOTTERY_TYPE_WITH_POINTS.equals(result.getThemeType()) && inputVO.getUserId() != null) {
            // Points themes read the user's free-times limit record for this theme. Only the first
            // record is used, and the remainder is clamped at zero: barrier 3 with 5 consumed
            // gives 0. A query failure is logged, and freeDrawNum keeps the value from the theme
            // data.
            LotteryDrawLimitPOExample drawLimitPoExample = new LotteryDrawLimitPOExample();
            LotteryDrawLimitPOExample.Criteria drawLimitCriteria = drawLimitPoExample.createCriteria();
            drawLimitCriteria.andCustomerIdEqualTo(inputVO.getUserId()).andThemeRefIdEqualTo(inputVO.getThemeId());
            drawLimitCriteria.andLimitTypeEqualTo(LotteryConstant.LOTTERY_LIMIT_TYPE_FREE_TIMES);
            try {
                List<LotteryDrawLimitPO> drawLimitRecords = lotteryDrawLimitDaoRead.selectByExample(drawLimitPoExample);
                if (Collections3.isNotEmpty(drawLimitRecords)) {
                    LotteryDrawLimitPO drawLimitRecord = drawLimitRecords.get(0);
                    int leftFreeChance = drawLimitRecord.getLimitBarrier() - drawLimitRecord.getConsumedNums();
                    leftFreeChance = leftFreeChance > 0 ? leftFreeChance : 0;
                    result.setFreeDrawNum(leftFreeChance);
                }
            } catch (Exception e) {
                OdyExceptionFactory.log(e);
                logger.error("查询免积分抽奖次数出错，themeId={}", inputVO.getThemeId());
            }
        }
        // usableTimes starts from the free draws. dailyLimitNum is the tightest remaining limit
        // from getDrawLimitNum, falling back to result's usableNum (dailyDrawTimesLimit when
        // freshly loaded); it is 0 when there is no user.
        Integer usableTimes = result.getFreeDrawNum() == null ? 0 : result.getFreeDrawNum();
        Integer dailyLimitNum = inputVO.getUserId() == null ? 0 : this.getDrawLimitNum(inputVO.getUserId(), inputVO.getThemeId(), result.getUsableNum());

        // 查询可用积分信息
        AccountInfoOutDTO accountInfo = null;
        // The balance is cut to a whole number by intValue, so 123.9 points becomes 123. A null
        // balance gives 0, and a missing account leaves pointAmount unset.
        if (null != inputVO.getUserId()) {
            accountInfo = pointRemoteService.queryPointAccountInfo(inputVO.getUserId());
            if (null != accountInfo) {
                result.setPointAmount(null != accountInfo.getAmountBalance() ? (long) accountInfo.getAmountBalance().intValue() : 0L);
            }
        }

        //可用抽奖次数
        String channelCode = StringUtils.isBlank(inputVO.getChannelCode()) ? ChannelUtils.getChannelCode() : inputVO.getChannelCode();
        // Points themes add the whole draws the points can buy, using integer division: 2 free
        // draws, 250 points and 100 per draw give 2 + 2 = 4. A null or zero consume number only
        // logs, and a null point amount adds nothing.
        if (LotteryConstant.LOTTERY_TYPE_WITH_POINTS.equals(result.getThemeType())) {
            Long usablePointAmount = result.getPointAmount();
            if (usablePointAmount != null && usablePointAmount >= 0) {
                if (result.getConsumeNum() != null && result.getConsumeNum().intValue() != 0) {
                    usableTimes += usablePointAmount.intValue() / result.getConsumeNum().intValue();
                } else {
                    logger.error("积分抽奖未设置积分消耗数量 活动ID:{}", inputVO.getThemeId());
                }
            }
        } else if (LotteryConstant.LOTTERY_TYPE_WITH_ORDER.equals(result.getThemeType()) && inputVO.getUserId() != null) {
            //查询有效订单数量
            QueryOrderInputDTO inputDTO = new QueryOrderInputDTO();
            // Orders are searched for this user between the activity's start and end time. When a
            // channel code is known, from the input or from ChannelUtils, only orders with that
            // channel as source are searched.
            inputDTO.setUserId(inputVO.getUserId());
            if (StringUtils.isNotBlank(channelCode)) {
                inputDTO.setSysSourceList(Lists.newArrayList(channelCode));
            }
            inputDTO.setCreateTimeStart(result.getStartTime());
            inputDTO.setCreateTimeEnd(result.getEndTime());
            PageResult<OrderDetailDTO> orderResult = orderReadRemoteService.queryOrderInfo(inputDTO);
            // No orders at all resets the count to zero, dropping any free draws counted above.
            if (orderResult.getTotal() == 0) {
                usableTimes = 0;
                result.setEffectiveOrderDrawNum(0);
            } else {
                List<OrderDetailDTO> orderList = orderResult.getData();
                if (Collections3.isNotEmpty(orderList)) {
                    List<String> validOrderList = new ArrayList<>();
                    int orderCount = 0;
                    // 查询一定时间内有效的订单总金额
                    Integer orderDrawType = result.getOrderDrawType();
                    // There are two ways to count. With the single-money type and a set amount,
                    // each order paying at least that amount counts once. Otherwise payment
                    // amounts are summed for getTotalTimes. In the paid model, only orders with
                    // payment status 3 count or add to the sum.
                    BigDecimal orderDrawAmount = result.getOrderDrawAmount();
                    BigDecimal totalOrderActualAmount = BigDecimal.ZERO;
                    List<String> orderCodes = new ArrayList<>();

                    for (OrderDetailDTO orderResultDTO : orderList) {
                        BigDecimal orderActualAmount = orderResultDTO.getPaymentAmount();
                        // Every order code is collected here, whatever the type, model or payment
                        // status. These codes become valid orders only when getTotalTimes grants
                        // at least one draw.
                        orderCodes.add(orderResultDTO.getOrderCode());
                        int singleAttendTimes = 0;
                        if (!LotteryConstant.LOTTERY_ORDER_DRAW_TYPE_SINGLE_MONEY.equals(orderDrawType) || null == orderDrawAmount) {
                            if (LotteryConstant.LOTTERY_ORDER_DRAW_MODAL_PAID.equals(result.getOrderDrawModel())) {
                                // 如果是已支付的结算方式，需要判断支付结果
                                if (orderResultDTO.getOrderPaymentStatus() == 3) {
                                    totalOrderActualAmount = totalOrderActualAmount.add(orderActualAmount);
                                }
                            } else {
                                totalOrderActualAmount = totalOrderActualAmount.add(orderActualAmount);
                            }
                        } else {
                            // With an amount of 100, an order paying 100.00 counts once and one
                            // paying 99.99 does not. A single order never counts more than once,
                            // however large it is.
                            singleAttendTimes = orderActualAmount.compareTo(orderDrawAmount) >= 0 ? 1 : 0;
                            if (singleAttendTimes > 0) {
                                if (LotteryConstant.LOTTERY_ORDER_DRAW_MODAL_PAID.equals(result.getOrderDrawModel())) {
                                    // 如果是已支付的结算方式，需要判断支付结果
                                    if (orderResultDTO.getOrderPaymentStatus() == 3) {
                                        orderCount += singleAttendTimes;
                                        validOrderList.add(orderResultDTO.getOrderCode());
                                    }
                                } else {
                                    orderCount += singleAttendTimes;
                                    validOrderList.add(orderResultDTO.getOrderCode());
                                }
                            }
                        }
                    }

                    int totalTimes = 0;
                    // Per-money and total-money types turn the summed amount into draws. When that
                    // gives any, all order codes from the loop are added to validOrderList,
                    // including orders left out of the sum by the paid model.
                    if ((LotteryConstant.LOTTERY_ORDER_DRAW_TYPE_PER_MONEY.equals(orderDrawType) || LotteryConstant.LOTTERY_ORDER_DRAW_TYPE_TOTAL_MONEY.equals(orderDrawType))
                            && orderDrawAmount != null) {
                        totalTimes = getTotalTimes(orderDrawType, orderDrawAmount, totalOrderActualAmount);
                        if (totalTimes > 0) {
                            orderCount += totalTimes;
                            validOrderList.addAll(orderCodes);
                        }
                    }

                    // With at least one valid order, usable draws become orderCount times
                    // drawTimesPerOrder (or orderCount when that is unset), minus the user's draw
                    // records for the theme. For example, 3 earned times 2 per order minus 4 used
                    // gives 2. More used than earned gives a negative count. With no valid order,
                    // the free-draw count stands.
                    if (Collections3.isNotEmpty(validOrderList)) {
                        if (result.getDrawTimesPerOrder() != null) {
                            usableTimes = orderCount * result.getDrawTimesPerOrder();
                        } else {
                            usableTimes = orderCount;
                        }
                        // 查询已抽奖的次数
                        int usedTimes = 0;
                        // countByExample counts all of the user's records for this theme, whatever
                        // their result or status.
                        LotteryDrawRecordPOExample drawRecordPoExample = new LotteryDrawRecordPOExample();
                        drawRecordPoExample.createCriteria().andUserIdEqualTo(inputVO.getUserId()).andThemeRefIdEqualTo(inputVO.getThemeId());
                        usedTimes = lotteryDrawRecordDaoRead.countByExample(drawRecordPoExample);
                        usableTimes = usableTimes - usedTimes;
                    }
                    // effectiveOrderDrawNum gets the value before the limit cap below. It stays
                    // unset when the order result reports a non-zero total but no data.
                    result.setEffectiveOrderDrawNum(usableTimes);
                }
            }
        }

        // A dailyLimitNum of -1 from getDrawLimitNum means no limit and leaves usableTimes as is,
        // negatives included. Otherwise the count is floored at 0 and capped by the limit: 5
        // usable with limit 3 gives 3, and -2 with limit 3 gives 0.
        if (dailyLimitNum != null) {
            usableTimes = dailyLimitNum == -1 ? usableTimes : Math.min(usableTimes != null && usableTimes >= 0 ? usableTimes : 0, dailyLimitNum);
        }

        result.setUsableNum(usableTimes);
        //中奖用户的记录
        List<LotteryReceiveDetailVO> receiveList = queryLotteryReceiveDetail(inputVO);
        result.setReceiveList(receiveList);
        return result;
    }

    /**
     * Computes the draws earned from a summed amount. Per-money divides the sum by the amount to
     * two decimals, rounding half up, then drops the fraction: 350 / 100 = 3.50 gives 3, and
     * 299.996 / 100 rounds to 3.00 and gives 3. A zero amount returns 0 before dividing.
     * Total-money gives 1 when the sum reaches the amount, such as 100 against 100. Any other type
     * gives 0.
     */
    private int getTotalTimes(Integer orderDrawType, BigDecimal
            orderDrawAmount, BigDecimal
                                      totalOrderActualAmount) {
        int times = 0;
        if (LotteryConstant.LOTTERY_ORDER_DRAW_TYPE_PER_MONEY.equals(orderDrawType)) {
            if (BigDecimal.ZERO.compareTo(orderDrawAmount) == 0) {
                return 0;
            }
            times = totalOrderActualAmount.divide(orderDrawAmount, 2, BigDecimal.ROUND_HALF_UP).intValue();
        } else if (LotteryConstant.LOTTERY_ORDER_DRAW_TYPE_TOTAL_MONEY.equals(orderDrawType)) {
            if (totalOrderActualAmount.compareTo(orderDrawAmount) >= 0) {
                times = 1;
            }
        }
        return times;
    }

    /**
     * Returns the remaining draws under the user's limit records for the theme. Type 1 records
     * always apply, type 2 records only when consumed today, and the smallest barrier minus
     * consumed wins: 10 - 4 = 6 and 3 - 1 = 2 give 2. The result can be negative. When no record
     * applies or the query fails, defaultDailyLimit is returned, or -1 when that is null, which
     * callers read as no limit.
     */
    private int getDrawLimitNum(Long userId, Long activityId, Integer defaultDailyLimit) {
        // LimitType 1:活动期间 2:天
        int limitNum = -1;
        try {
            LotteryDrawLimitPOExample drawLimitPoExample = new LotteryDrawLimitPOExample();
            drawLimitPoExample.createCriteria().andThemeRefIdEqualTo(activityId).andCustomerIdEqualTo(userId);
            List<LotteryDrawLimitPO> drawLimitPoList = lotteryDrawLimitDaoRead.selectByExample(drawLimitPoExample);
            if (Collections3.isNotEmpty(drawLimitPoList)) {
                Integer minLimitNum = null;
                int tempLimitNum = 0;
                for (LotteryDrawLimitPO drawLimitPo : drawLimitPoList) {
                    if (drawLimitPo.getLimitType() == 1) {
                        tempLimitNum = drawLimitPo.getLimitBarrier() - drawLimitPo.getConsumedNums();
                        minLimitNum = minLimitNum == null ? tempLimitNum : Math.min(minLimitNum, tempLimitNum);
                    } else if (drawLimitPo.getLimitType() == 2) {
                        // A per-day record last consumed on an earlier day is skipped, so it adds
                        // no cap for today.
                        Date today = new Date();
                        Date consumedDate = drawLimitPo.getConsumedDate();
                        if (DateUtil.isSameDay(today, consumedDate)) {
                            tempLimitNum = drawLimitPo.getLimitBarrier() - drawLimitPo.getConsumedNums();
                            minLimitNum = minLimitNum == null ? tempLimitNum : Math.min(minLimitNum, tempLimitNum);
                        }
                    }
                }
                if (minLimitNum != null) {
                    limitNum = minLimitNum;
                }
            }
        } catch (Exception e) {
            OdyExceptionFactory.log(e);
            logger.error("查询异常", e);
        }
        if (limitNum == -1 && defaultDailyLimit != null) {
            limitNum = defaultDailyLimit;
        }
        return limitNum;
    }

    /**
     * Loads the theme by id, and by status when given, checks that it is enabled for the channel,
     * and fills in dates, awards and type settings. A missing theme and an unavailable channel
     * both raise 050267; a theme without awards raises 050270. The finished view is stored in
     * LotteryCache under keyPrefix with the key's expiry, so later calls within that time skip
     * these queries and checks.
     */
    private LotteryActivityInfoVO queryLotteryActivityInfoVO(LotteryInputVO inputVO, String keyPrefix) {
        LotteryActivityInfoVO result = new LotteryActivityInfoVO();
        LotteryThemePOExample themeExample = new LotteryThemePOExample();
        LotteryThemePOExample.Criteria themecCriteria = themeExample.createCriteria();
        String channelCode = StringUtils.isBlank(inputVO.getChannelCode()) ? ChannelUtils.getChannelCode() : inputVO.getChannelCode();
        themecCriteria.andIdEqualTo(inputVO.getThemeId());
        if (inputVO.getStatus() != null) {
            themecCriteria.andStatusEqualTo(inputVO.getStatus());
        }
        LotteryThemePO themePo = null;
        List<LotteryThemePO> themePoList = lotteryThemeDaoRead.selectByExample(themeExample);
        themePo = Collections3.isEmpty(themePoList) ? null : themePoList.get(0);
        if (null == themePo) {
            logger.error("查不到抽奖活动,themePO = null,themeId={}", inputVO.getThemeId());
            throw OdyExceptionFactory.businessException("050267");
        }
        boolean isChannelAvailable = mktThemeConfigReadManage.checkChannelCodeAvailable(4, themePo.getId(), SystemContext.getCompanyId(), channelCode);
        if (!isChannelAvailable) {
            logger.error("查不到抽奖活动,themePO = null,themeId={}", inputVO.getThemeId());
            throw OdyExceptionFactory.businessException("050267");
        }

        // Date strings use the yyyy-MM-dd format, or are empty when the date is null. The raw
        // dates are kept as well, for the status check in the caller.
        result.setStartTimeStr(null != themePo.getEffStartTime() ? DateFormatUtils.format(themePo.getEffStartTime(), "yyyy-MM-dd") : "");
        result.setEndTimeStr(null != themePo.getEffEndTime() ? DateFormatUtils.format(themePo.getEffEndTime(), "yyyy-MM-dd") : "");
        result.setStartTime(themePo.getEffStartTime());
        result.setEndTime(themePo.getEffEndTime());
        result.setStatus(themePo.getStatus());
        result.setType(themePo.getLotteryTemplate());
        // amountNum and usableNum both start from dailyDrawTimesLimit. The caller later passes
        // usableNum to getDrawLimitNum as the fallback limit.
        result.setAmountNum(themePo.getDailyDrawTimesLimit());
        result.setUsableNum(themePo.getDailyDrawTimesLimit());
        List<AwardsVO> awardList = queryLotteryAwardList(inputVO.getThemeId());
        // An award query that failed also arrives here as an empty list and raises 050270.
        if (Collections3.isEmpty(awardList)) {
            logger.error("查询当前抽奖主题下奖品信息为null,themeId={}", inputVO.getThemeId());
            throw OdyExceptionFactory.businessException("050270");
        }
        result.setAwardsList(awardList);
        //抽奖类型
        LotteryTypePOExample typeExample = new LotteryTypePOExample();
        // Only the first type row of the theme is used. If the query fails or finds none, the
        // theme type and the points and order settings stay unset, so the caller applies neither
        // points nor order counting.
        LotteryTypePOExample.Criteria typeCriteria = typeExample.createCriteria();
        typeCriteria.andThemeRefIdEqualTo(themePo.getId());
        LotteryTypePO typePo = null;
        try {
            List<LotteryTypePO> typePoList = lotteryTypeDaoRead.selectByExample(typeExample);
            typePo = Collections3.isEmpty(typePoList) ? null : typePoList.get(0);
        } catch (Exception e) {
            OdyExceptionFactory.log(e);
            logger.error("查询抽奖主题类型信息异常，themeId={}", inputVO.getThemeId());
        }

        if (null != typePo) {
            result.setThemeType(typePo.getType());
            result.setConsumeNum(typePo.getDrawPointsPerTime());
            // A null free-draw count is stored as 0, so the caller's usable count starts from a
            // number.
            result.setFreeDrawNum(null == typePo.getCostFreeDrawTimes() ? 0 : typePo.getCostFreeDrawTimes());
            result.setDrawTimesPerOrder(typePo.getDrawTimesPerOrder());
            result.setOrderDrawModel(typePo.getOrderDrawModel());
            result.setOrderDrawType(typePo.getOrderDrawType());
            result.setOrderDrawAmount(typePo.getOrderDrawAmount());
        }

        LotteryCache.setObject(keyPrefix, result, LotteryCacheKey.LOTTERY_THEME_CACHE_DB_KEY.getExpireMins());
        return result;
    }

    /**
     * Maps every award of the theme to an AwardsVO; both picUrl and awardsPicUrl come from
     * awardsPicUrl. Optional settings are copied only when non-null, so otherwise the VO keeps its
     * own defaults. A query failure is logged and returns an empty list.
     */
    private List<AwardsVO> queryLotteryAwardList(Long themeId) {
        LotteryAwardsPOExample awardsExample = new LotteryAwardsPOExample();
        LotteryAwardsPOExample.Criteria awardsCriteria = awardsExample.createCriteria();
        awardsCriteria.andThemeRefIdEqualTo(themeId);
        List<LotteryAwardsPO> awardsPoList;
        try {
            awardsPoList = lotteryAwardsDaoRead.selectByExample(awardsExample);
        } catch (Exception e) {
            OdyExceptionFactory.log(e);
            logger.error("查询当前抽奖主题下奖品信息异常,themeId={}", themeId, e);
            return new ArrayList<>();
        }

        List<AwardsVO> awardList = Lists.newArrayList();
        for (LotteryAwardsPO awardsPo : awardsPoList) {
            AwardsVO award = new AwardsVO();
            award.setId(awardsPo.getId());
            award.setAwardsId(awardsPo.getAwardsRefId());
            award.setAwardsName(awardsPo.getAwardsRefName());
            award.setPicUrl(awardsPo.getAwardsPicUrl());
            award.setLevel(awardsPo.getAwardsLevel());
            award.setAwardsType(awardsPo.getAwardsCategory());
            award.setAwardsPicUrl(awardsPo.getAwardsPicUrl());
            if (null != awardsPo.getNeedAddress()) {
                award.setNeedAddress(awardsPo.getNeedAddress());
            }
            if (null != awardsPo.getIsMail()) {
                award.setIsMail(awardsPo.getIsMail());
            }
            if (null != awardsPo.getShareType()) {
                award.setShareType(awardsPo.getShareType());
            }
            if (null != awardsPo.getPlatformShareAmount()) {
                award.setPlatformShareAmount(awardsPo.getPlatformShareAmount());
            }
            if (null != awardsPo.getPlatformShareProportion()) {
                award.setPlatformShareProportion(awardsPo.getPlatformShareProportion());
            }
            if (null != awardsPo.getMerchantShareProportion()) {
                award.setMerchantShareProportion(awardsPo.getMerchantShareProportion());
            }
            awardList.add(award);
        }
        return awardList;
    }


    /**
     * Returns the recent winners of the theme with masked names. On a cache miss, the newest
     * winning records are loaded, bounded by the QUERY_DRAW_RECORD_NUM_START offset and
     * QUERY_DRAW_RECORD_NUM rows; they are cached and returned whole, without paging. On a hit,
     * the cached list is sliced by page.
     */
    private List<LotteryReceiveDetailVO> queryLotteryReceiveDetail(LotteryInputVO inputVO) {
        Integer pageNo = inputVO.getCurrentPage();
        Integer pageSize = inputVO.getItemsPerPage();
        if (null == pageNo) {
            pageNo = LotteryConstant.DEFAULT_PAGENO;
        }
        if (null == pageSize) {
            pageSize = LotteryConstant.QUERY_DRAW_RECORD_NUM;
        }
        //从缓存里取收货详情
        String keyPrefix = LotteryCacheKey.LOTTERY_DRAW_RECORD_CACHE_DB_KEY.getKey(inputVO.getThemeId(), SystemContext.getCompanyId());
        List<LotteryReceiveDetailVO> receiveList = (List<LotteryReceiveDetailVO>) LotteryCache.getObject(keyPrefix);
        // A cached empty list counts as a miss, so a theme with no winners goes to the database on
        // every call.
        if (Collections3.isEmpty(receiveList)) {
            //未从缓存里取出
            LotteryDrawRecordPOExample recordExample = new LotteryDrawRecordPOExample();
            LotteryDrawRecordPOExample.Criteria recordCriteria = recordExample.createCriteria();
            recordCriteria.andThemeRefIdEqualTo(inputVO.getThemeId());
            recordCriteria.andDrawResultEqualTo(LotteryConstant.LOTTERY_DRAW_RESULT_WINNING);
            recordExample.setOrderByClause("create_time desc");
            recordExample.setOffset(LotteryConstant.QUERY_DRAW_RECORD_NUM_START);
            recordExample.setRows(LotteryConstant.QUERY_DRAW_RECORD_NUM);
            List<LotteryDrawRecordPO> drawList = Lists.newArrayList();
            try {
                drawList = lotteryDrawRecordDaoRead.selectByExample(recordExample);
            } catch (Exception e) {
                OdyExceptionFactory.log(e);
                logger.error("查询用户中奖记录列表信息异常", inputVO.getThemeId(), e);
            }

            List<LotteryReceiveDetailVO> receiveDetailList = Lists.newArrayList();
            for (LotteryDrawRecordPO drawRecord : drawList) {
                LotteryReceiveDetailVO detail = new LotteryReceiveDetailVO();
                detail.setAwardsName(drawRecord.getAwardsRefName());
                // User names pass through PromotionCommonUtils.getShadowStr before they are
                // returned and before they are cached.
                detail.setName(PromotionCommonUtils.getShadowStr(drawRecord.getUserName()));
                receiveDetailList.add(detail);
            }

            //放到缓存里
            LotteryCache.setObject(keyPrefix, receiveDetailList, LotteryCacheKey.LOTTERY_DRAW_RECORD_CACHE_DB_KEY.getExpireMins());
            return receiveDetailList;
        }

        //分页
        int start = 0;
        // Slice bounds: page 2 of 10 over 15 cached entries gives start 10 and end 20, clipped to
        // 15, so 5 entries. Page 3 gives start 20, which is past the end, so an empty list.
        int end = 0;
        if (null != pageNo && null != pageSize) {
            start = (pageNo - 1) * pageSize;
            end = pageNo * pageSize;
        }
        int total = receiveList.size();
        if (start >= total && end >= total) {
            return Lists.newArrayList();
        }
        if (start < total && end > total) {
            end = total;
        }
        // subList returns a view backed by the list obtained from the cache, not a copy.
        List<LotteryReceiveDetailVO> receiveDetailList = receiveList.subList(start, end);
        return receiveDetailList;
    }

    /**
     * Reads the theme by primary key with no status or channel check; a missing theme gives an
     * empty string.
     */
    @Override
    public String queryActivityDescByThemeId(LotteryInputVO inputVO) {
        LotteryThemePO themePo = lotteryThemeDaoRead.selectByPrimaryKey(inputVO.getThemeId());
        return themePo == null ? "" : themePo.getActivityDesc();
    }

    /**
     * Checks each requested award against its draw record. The record must exist and be
     * unreceived, the claim must fall within the LOTTERY_AWARDS_TIMEOUT window, and the stored
     * quantity must equal the requested one. Only inputs with a positive record id start the
     * lookup; if none has one, or none of the ids is found, the output carries no results. Any
     * exception is logged, and the output is returned as filled so far.
     */
    @Override
    public AwardsValidateOutputDTO validateLotteryAwards(CommonInputDTO<AwardsValidateInputDTO> inputDTO) {
        AwardsValidateOutputDTO outputDTO = new AwardsValidateOutputDTO();
        try {
            AwardsValidateInputDTO validateInput = inputDTO.getData();
            List<LotteryAwardsInputDTO> awardsList = validateInput.getLotteryAwardsList();
            List<Long> lotteryDrawRecordIdList = null;

            if (CollectionUtils.isNotEmpty(awardsList)) {
                lotteryDrawRecordIdList = Lists.newArrayList();
                for (LotteryAwardsInputDTO awardsInput : awardsList) {
                    if (null != awardsInput.getDrawRecordId() && awardsInput.getDrawRecordId() > 0) {
                        lotteryDrawRecordIdList.add(awardsInput.getDrawRecordId());
                    }
                }
            }

            if (CollectionUtils.isEmpty(lotteryDrawRecordIdList)) {
                return outputDTO;
            }

            //数据检查开始
            LotteryDrawRecordPOExample drawRecordPoExample = new LotteryDrawRecordPOExample();
            drawRecordPoExample.createCriteria().andIdIn(lotteryDrawRecordIdList);
            List<LotteryDrawRecordPO> lotteryDrawRecordPoList = lotteryDrawRecordDaoRead.selectByExample(drawRecordPoExample);
            if (CollectionUtils.isNotEmpty(lotteryDrawRecordPoList)) {
                Map<Long, LotteryDrawRecordPO> lotteryDrawRecordPoMap = Collections3.extractToMap(lotteryDrawRecordPoList, "id");
                Integer awardsTimeout = NumberUtils.toInt(oscPageInfoManage.getValue("LOTTERY_AWARDS_TIMEOUT", "72"));
                logger.info("抽奖awardsTimeout, awardsTimeout:{}", awardsTimeout);
                List<LotteryAwardsOutputDTO> lotteryCheckResultList = Lists.newArrayList();
                //做检查
                for (LotteryAwardsInputDTO awardsInput : awardsList) {
                    // Every input is checked, including those skipped when building the id list;
                    // their ids find no record, so they are marked invalid. Duplicate ids are
                    // checked independently of each other.
                    Long drawRecordId = awardsInput.getDrawRecordId();
                    LotteryDrawRecordPO po = lotteryDrawRecordPoMap.get(drawRecordId);
                    LotteryAwardsOutputDTO checkResult = new LotteryAwardsOutputDTO();
                    // Each result starts from the input's fields via BeanMapper.copy, before valid
                    // and the description are set.
                    BeanMapper.copy(awardsInput, checkResult);
                    logger.info("抽奖列表, awardsInput:{},po:{}", awardsInput, po);
                    if (po == null) {
                        checkResult.setValid(false);
                        checkResult.setValidateResultDesc("无效的抽奖记录");
                    } else if (LotteryConstant.DRAW_RECORD_STATUS_UNRECEIVED.equals(po.getStatus())) {
                        //判断是否超过领取有效期
                        Boolean isAwardsTimeout = LotteryUtil.isAwardsTimeout(po.getDrawTime(), awardsTimeout);
                        logger.info("抽奖是否超时, isAwardsTimeout:{}", isAwardsTimeout);
                        // This comparison only feeds the log; the decision is made again below.
                        if (null != awardsInput.getAwardsNum()) {
                            Boolean flag = awardsInput.getAwardsNum().equals(po.getAwardsRefNum());
                            logger.info("调抽奖入参的数量和抽奖记录中数量是否相等 flag:{}", flag);
                        }
                        if (isAwardsTimeout) {
                            checkResult.setValid(false);
                            checkResult.setValidateResultDesc("奖品已超过领取有效期");
                        } else {
                            // A record won with quantity 2 is valid only for an input asking for
                            // 2, and a null requested quantity is invalid. validNum is then taken
                            // from the record.
                            if (awardsInput.getAwardsNum() != null && awardsInput.getAwardsNum().equals(po.getAwardsRefNum())) {
                                checkResult.setValid(true);
                                checkResult.setValidNum(po.getAwardsRefNum());
                            } else {
                                checkResult.setValid(false);
                                checkResult.setValidateResultDesc("奖品数量与中奖结果不符");
                            }
                        }
                    } else if (LotteryConstant.DRAW_RECORD_STATUS_ALREADY_RECEIVED.equals(po.getStatus())) {
                        checkResult.setValid(false);
                        checkResult.setValidateResultDesc("奖品已经被领取");
                    } else if (LotteryConstant.DRAW_RECORD_STATUS_ALREADY_EXPIRED.equals(po.getStatus())) {
                        checkResult.setValid(false);
                        checkResult.setValidateResultDesc("奖品已超过领取有效期");
                    }
                    // A record in any other status still adds a result, with valid and the
                    // description left unset.
                    lotteryCheckResultList.add(checkResult);
                }
                outputDTO.setValidateResults(lotteryCheckResultList);
                if (logger.isInfoEnabled()) {
                    logger.info("抽奖信息记录 lotteryCheckResultList:{}", JSON.toJSONString(outputDTO));
                }
            }
        } catch (Exception e) {
            OdyExceptionFactory.log(e);
            logger.error("查询抽奖记录信息异常, inputDTO:{}", JSON.toJSONString(inputDTO));
        }
        return outputDTO;
    }

    /**
     * Returns now minus exactly three days in milliseconds. 60 * 60 * 24 * 3 * 1000 = 259,200,000
     * fits in an int, so the int product does not overflow before it is widened to long.
     */
    public Date getFlagTime() {
        Calendar calendar = Calendar.getInstance();
        long time = calendar.getTimeInMillis();
        long timeDiff = 60 * 60 * 24 * 3 * 1000;
        long t = time - timeDiff;
        calendar.setTimeInMillis(t);
        Date flagTime = calendar.getTime();
        return flagTime;
    }

    /**
     * Returns points-lottery themes that are in progress and match the isDeleted constant, limited
     * to those configured for channelCode. For the timed-send behavior type, the theme's effective
     * window must also contain date. Returns null rather than an empty list when no theme or no
     * channel configuration is found.
     */
    @Override
    public List<LotteryThemePO> getLotteryActivityList(Date date, Integer lotteryBehaviorType,String channelCode) {
        List<LotteryThemePO> result = new ArrayList<>();
        LotteryThemePOExample example = new LotteryThemePOExample();
        LotteryThemePOExample.Criteria criteria = example.createCriteria();
        // 活动状态
        criteria.andStatusEqualTo(LotteryConstant.THEME_STATUS_IN_PROGRESS_DB).andIsDeletedEqualTo(LotteryConstant.THEME_IS_DELETED);
        // 纯积分抽奖
        criteria.andLotteryTypeEqualTo(LotteryConstant.LOTTERY_TYPE_WITH_POINTS);
        // 定时发放需要过滤当前时间
        if (LotteryConstant.SEND_TIMING_SIGN.equals(lotteryBehaviorType)) {
            criteria.andEffStartTimeLessThanOrEqualTo(date).andEffEndTimeGreaterThanOrEqualTo(date);
        }
        try {
            // 查活动列表
            result = lotteryThemeDaoRead.selectByExample(example);
            if (Collections3.isEmpty(result)) {
                return null;
            }
            List<Long> idList = Collections3.extractToList(result, "id");
            // 过滤有效渠道下的活动
            MktThemeConfigPOExample mktExample = new MktThemeConfigPOExample();
            // Fetches the channel configuration rows for the found themes whose value equals
            // channelCode. Themes whose id is not among their refTheme values are then removed
            // from result in place.
            mktExample.createCriteria().andRefThemeIn(idList).andRefTypeEqualTo(4).andTypeEqualTo(13).andIsDeletedEqualTo(0).andValueEqualTo(channelCode);
            List<MktThemeConfigPO> themeList = mktThemeConfigDAO.selectByExample(mktExample);
            if(Collections3.isEmpty(themeList)){
                return null;
            }
            List<Long> ids = Collections3.extractToList(themeList, "refTheme");
            // 移除不在当前渠道下的活动
            Iterator<LotteryThemePO> iterator = result.iterator();
            while (iterator.hasNext()) {
                Long id = iterator.next().getId();
                if (!ids.contains(id)) {
                    iterator.remove();
                }
            }
        } catch (Exception e) {
            // An exception is logged and result is returned as it stood, so a failure in the
            // channel query returns the theme list without the channel filter.
            OdyExceptionFactory.log(e);
            logger.error("查询抽奖活动信息异常, inputDTO:{}", JSON.toJSONString(example));
        }
        return result;
    }

    /**
     * 根据userId查询用户剩余免费积分抽奖次数
     */
    @Override
    public LotteryActivityInfoVO queryLotteryByUserId(Long userId) {
        // 查询结果集
        LotteryActivityInfoVO result = new LotteryActivityInfoVO();
        // 查询是否有抽奖记录
        LotteryDrawRecordPOExample logExample = new LotteryDrawRecordPOExample();
        // A user with any draw record matching THEME_IS_DELETED gets an empty result, with
        // themeRefId and freeDrawNum unset. This check is not limited by company or theme.
        LotteryDrawRecordPOExample.Criteria logCriteria = logExample.createCriteria();
        logCriteria.andUserIdEqualTo(userId).andIsDeletedEqualTo(LotteryConstant.THEME_IS_DELETED);
        List<LotteryDrawRecordPO> logPOS = lotteryDrawRecordDAO.selectByExample(logExample);
        if(Collections3.isNotEmpty(logPOS)){
            return result;
        }
        LotteryDrawLimitPOExample example = new LotteryDrawLimitPOExample();
        LotteryDrawLimitPOExample.Criteria criteria1 = example.createCriteria();
        // The user's free-times limit records in the current company supply the candidate theme
        // ids.
        criteria1.andCustomerIdEqualTo(userId).andCompanyIdEqualTo(SystemContext.getCompanyId())
                .andIsDeletedEqualTo(LotteryConstant.THEME_IS_DELETED)
                .andLimitTypeEqualTo(LotteryConstant.LOTTERY_LIMIT_TYPE_FREE_TIMES);
        List<LotteryDrawLimitPO> themeResult = lotteryDrawLimitDaoRead.selectByExample(example);
        if (Collections3.isEmpty(themeResult)) {
            return result;
        }
        // 查总的主题ID
        List<Long> idList = Collections3.extractToList(themeResult, "themeRefId");
        // 过滤有免费抽奖次数的活动
        LotteryTypePOExample typeExample = new LotteryTypePOExample();
        LotteryTypePOExample.Criteria typeCriteria = typeExample.createCriteria();
        // A theme is kept only if one of its type rows grants more than zero free draws.
        typeCriteria.andThemeRefIdIn(idList).andCostFreeDrawTimesGreaterThan(0);
        List<LotteryTypePO> typePoList = lotteryTypeDaoRead.selectByExample(typeExample);
        if (Collections3.isEmpty(typePoList)) {
            return result;
        }
        // 取出符合查询条件的ID
        List<Long> ids = Collections3.extractToList(typePoList, "themeRefId");
        // 过滤活动是否有效/开始时间最近的活动
        LotteryThemePOExample themeExample = new LotteryThemePOExample();
        // Narrows the candidates to in-progress, points-lottery themes matching the isDeleted
        // constant.
        LotteryThemePOExample.Criteria themeCriteria = themeExample.createCriteria();
        // 抽奖活动有效，状态正常，为纯积分抽奖
        themeCriteria.andIdIn(ids).andStatusEqualTo(LotteryConstant.THEME_STATUS_IN_PROGRESS_DB)
                .andIsDeletedEqualTo(LotteryConstant.THEME_IS_DELETED)
                .andLotteryTypeEqualTo(LotteryConstant.LOTTERY_TYPE_WITH_POINTS);
        List<LotteryThemePO> lotteryThemeList = lotteryThemeDaoRead.selectByExample(themeExample);
        if (Collections3.isEmpty(lotteryThemeList)) {
            return result;
        }
        // 取开始时间最早的活动
        List<LotteryThemePO> collect = lotteryThemeList.stream()
                .sorted(Comparator.comparing(LotteryThemePO::getEffStartTime))
                .collect(Collectors.toList());
        // Themes are sorted by effStartTime ascending, and the earliest wins. Its id came from
        // themeResult through both IN filters, so the findFirst below always finds a limit record.
        // freeDrawNum is that record's limitBarrier, not barrier minus consumed.
        result.setThemeRefId(collect.get(0).getId());
        result.setFreeDrawNum(themeResult.stream().filter(item -> item.getThemeRefId().equals(collect.get(0).getId())).findFirst().get().getLimitBarrier());
        return result;
    }

    /**
     * Pages winning records with PageHelper. startPage applies to the next query on this thread,
     * here queryWinningRecords, whose Page result supplies both the total and the list. clearPage
     * runs only when that result is non-null.
     */
    @Override
    public PagerResponseVO<LotteryDrawRecordVO> queryWinningRecordList(PagerRequestVO<LotteryDrawRecordVO> requestVO) {
        PagerResponseVO<LotteryDrawRecordVO> pagerResponseVO = new PagerResponseVO<>();
        PageHelper.startPage(requestVO.getCurrentPage(),requestVO.getItemsPerPage());
        Page<LotteryDrawRecordVO> winningRecords = lotteryDrawRecordDAO.queryWinningRecords(requestVO.getObj());
        Optional.ofNullable(winningRecords).ifPresent(p->{
            PageHelper.clearPage();
            pagerResponseVO.setTotal((int) p.getTotal());
            pagerResponseVO.setListObj(p);
        });
        return pagerResponseVO;
    }
}
