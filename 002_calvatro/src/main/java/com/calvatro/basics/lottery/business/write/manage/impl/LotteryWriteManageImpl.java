/*
 * Runs the write side of a lottery: claiming a won prize with a shipping address, performing a
 * draw, flipping draw records between received and unreceived for order callbacks, and granting
 * extra free draws after user behaviour. A draw takes a LotteryCache lock per theme, user and
 * channel, then drawBaseCheck validates the theme and the user's remaining counts and, for points
 * or order lotteries, deducts points or picks an order code into a shared StringBuffer. Lottery
 * then picks an award by probability. Stock, winning-limit and saleability checks may downgrade it
 * to the theme's category-0 award. Limit rows are inserted or conditionally incremented, points or
 * coupons are issued, and a draw record is written. Free-draw grants insert a behaviour log row
 * and then raise the free-times barrier under the same draw-limit lock call that drawLotteryWithTx
 * uses.
 */
package com.calvatro.basics.lottery.business.write.manage.impl;

import com.alibaba.fastjson.JSON;
import com.google.common.collect.Lists;
import com.calvatro.architecture.caddy.SystemContext;
import com.calvatro.back.CommonInputDTO;
import com.calvatro.back.coupon.business.utils.DateUtil;
import com.calvatro.back.mkt.factory.SpringBeanFactory;
import com.calvatro.back.mkt.model.dto.result.MktThemeConfigPlainDto;
import com.calvatro.back.remote.product.MerchantProductRemoteService;
import com.calvatro.basics.common.model.facade.order.dto.result.OrderDetailDTO;
import com.calvatro.basics.common.model.facade.order.dto.result.PageResult;
import com.calvatro.basics.common.model.facade.product.dto.MerchantProductListByPageOutDTO;
import com.calvatro.basics.common.model.facade.user.dto.AccountInfoOutDTO;
import com.calvatro.basics.common.model.facade.user.vo.UserAddressVO;
import com.calvatro.basics.common.util.AESPromotionUtil;
import com.calvatro.basics.common.util.ChannelUtils;
import com.calvatro.basics.coupon.business.write.manage.CouponWriteManage;
import com.calvatro.basics.coupon.model.dto.input.SendCouponToAUserDTO;
import com.calvatro.basics.coupon.model.po.CouponPO;
import com.calvatro.basics.dao.coupon.CouponDAO;
import com.calvatro.basics.dao.lottery.LotteryAwardsDAO;
import com.calvatro.basics.dao.lottery.LotteryDrawLimitDAO;
import com.calvatro.basics.dao.lottery.LotteryDrawRecordDAO;
import com.calvatro.basics.dao.lottery.LotteryReceiverDAO;
import com.calvatro.basics.dao.lottery.LotteryThemeDAO;
import com.calvatro.basics.dao.lottery.LotteryTypeDAO;
import com.calvatro.basics.dao.lottery.LotteryWinningLimitDAO;
import com.calvatro.basics.dao.mkt.MktLogDAO;
import com.calvatro.basics.lottery.business.constant.LotteryCode;
import com.calvatro.basics.lottery.business.constant.LotteryConstant;
import com.calvatro.basics.lottery.business.constant.LotteryDrawResultCode;
import com.calvatro.basics.lottery.business.read.manage.LotteryReadManage;
import com.calvatro.basics.lottery.business.utils.Lottery;
import com.calvatro.basics.lottery.business.write.manage.LotteryWriteManage;
import com.calvatro.basics.lottery.model.constant.LotteryActivityStatusEnum;
import com.calvatro.basics.lottery.model.constant.LotteryActivityTypeEnum;
import com.calvatro.basics.lottery.model.dto.input.LotteryBehaviorInputDTO;
import com.calvatro.basics.lottery.model.dto.input.LotterySODTO;
import com.calvatro.basics.lottery.model.dto.input.LotterySOInputDTO;
import com.calvatro.basics.lottery.model.dto.input.QueryOrderInputDTO;
import com.calvatro.basics.lottery.model.dto.output.LotterySOOutputDTO;
import com.calvatro.basics.lottery.model.po.LotteryAwardsPO;
import com.calvatro.basics.lottery.model.po.LotteryAwardsPOExample;
import com.calvatro.basics.lottery.model.po.LotteryDrawLimitPO;
import com.calvatro.basics.lottery.model.po.LotteryDrawLimitPOExample;
import com.calvatro.basics.lottery.model.po.LotteryDrawRecordPO;
import com.calvatro.basics.lottery.model.po.LotteryDrawRecordPOExample;
import com.calvatro.basics.lottery.model.po.LotteryReceiverPO;
import com.calvatro.basics.lottery.model.po.LotteryThemePO;
import com.calvatro.basics.lottery.model.po.LotteryTypePO;
import com.calvatro.basics.lottery.model.po.LotteryTypePOExample;
import com.calvatro.basics.lottery.model.po.LotteryWinningLimitPO;
import com.calvatro.basics.lottery.model.po.LotteryWinningLimitPOExample;
import com.calvatro.basics.lottery.model.vo.AwardsVO;
import com.calvatro.basics.lottery.model.vo.LotteryDrawResultVO;
import com.calvatro.basics.lottery.model.vo.LotteryInputVO;
import com.calvatro.basics.lottery.model.vo.ReceiverVO;
import com.calvatro.basics.mkt.business.read.manage.MktThemeConfigReadManage;
import com.calvatro.basics.mkt.cache.lottery.LotteryCache;
import com.calvatro.basics.mkt.model.po.MktLogPO;
import com.calvatro.basics.remote.order.OrderReadRemoteService;
import com.calvatro.basics.remote.product.ProductInfoRemoteService;
import com.calvatro.basics.remote.user.PointRemoteService;
import com.calvatro.basics.remote.user.UserAddressRemoteService;
import com.calvatro.basics.utils.Collections3;
import com.calvatro.basics.utils.I18nUtils;
import com.calvatro.basics.utils.SEQUtil;
import com.calvatro.common.utils.string.StringUtil;
import com.calvatro.exception.factory.OdyExceptionFactory;
import com.calvatro.user.client.api.UserContainer;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import javax.annotation.Resource;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

/**
 * 
 * @Description 写服务层接口实现
 */
@Service("lotteryWriteManage")
public class LotteryWriteManageImpl implements LotteryWriteManage {

	private Logger logger = LoggerFactory.getLogger(getClass());

	@Resource
	private LotteryDrawRecordDAO lotteryDrawRecordDaoWrite;
	@Resource
	private LotteryReceiverDAO lotteryReceiverDaoWrite;
	@Resource
	LotteryAwardsDAO lotteryAwardsDaoRead;
	@Resource
	LotteryThemeDAO lotteryThemeDaoRead;
	/**
	 * Used only for the behaviour-log lookup in addLotteryTimesForFreeWithTx; the matching insert
	 * goes through mktLogDaoWrite.
	 */
	@Resource
	MktLogDAO mktLogDAO;
	/**
	 * Supplies the user-scoped draw-record lookup for address claims and the list of running
	 * lottery themes for free-draw grants.
	 */
	@Resource
	private LotteryReadManage lotteryReadManage;
	/**
	 * Serves every draw-limit read and write in this class except the single read in
	 * addLotteryTimesForBehavior, which goes through lotteryDrawLimitDaoRead.
	 */
	@Resource
	private LotteryDrawLimitDAO lotteryDrawLimitDaoWrite;
	@Resource
	private LotteryWinningLimitDAO lotteryWinningLimitDaoWrite;
	@Resource
	private LotteryTypeDAO lotteryTypeDaoWrite;
	@Resource
	private MktLogDAO mktLogDaoWrite;
	@Resource
	private UserAddressRemoteService userAddressRemoteService;
	@Resource
	private PointRemoteService pointRemoteService;
	@Resource(name = "orderReadRemoteService")
	private OrderReadRemoteService orderReadRemoteService;
	/**
	 * Issues coupons inside sendCouponToUserWithTxNew, which drawLotteryWithTx reaches through the
	 * Spring bean rather than by a direct call.
	 */
	@Resource(name = "couponWriteManage")
	private CouponWriteManage couponWriteManage;
	@Resource
	private CouponDAO couponDaoWrite;
	@Resource(name = "mktThemeConfigReadManage")
	private MktThemeConfigReadManage mktThemeConfigReadManage;
	@Resource
	private LotteryDrawLimitDAO lotteryDrawLimitDaoRead;
	@Resource
	private ProductInfoRemoteService productInfoRemoteService;
	@Resource
	private MerchantProductRemoteService merchantProductRemoteService;

	/**
	 * 新增收货地址与发货信息
	 */
	@Override
	public void saveLotteryReceiveAddressWithTx(LotteryInputVO inputVO) {
		// A claim must name the draw record; without it the request fails with 050256 before any
		// lookup.
		if (null == inputVO.getRecordId()) {
			throw OdyExceptionFactory.businessException("050256");
		}
		// The read is given both the user id and the record id, and only the first returned row is
		// used; an empty result is reported as 050257.
		List<LotteryDrawRecordPO> drawList = lotteryReadManage.queryLotteryDrawRecord4UserIdAndRecordId(inputVO.getUserId(), inputVO.getRecordId());
		if (Collections3.isEmpty(drawList)) {
			logger.error("查询用户领奖信息异常 LotteryDrawRecordPO = null,inputVO={}", JSON.toJSONString(inputVO));
			throw OdyExceptionFactory.businessException("050257");
		}
		LotteryDrawRecordPO record = drawList.get(0);
		// Records already received or already expired cannot be claimed again; any other status
		// falls through to address handling.
		if (LotteryCode.LOTTERY_RECEVIED_1.getStatus().equals(record.getStatus())) { // 礼品已领取
			logger.error("当前奖品已被领取,inputVO={}", JSON.toJSONString(inputVO));
			throw OdyExceptionFactory.businessException("050258");
		}
		if (LotteryCode.LOTTERY_RECEVIE_EXPRIRE_2.getStatus().equals(record.getStatus())) { // 礼品已过期
			logger.error("当前奖品已过期,inputVO={}", JSON.toJSONString(inputVO));
			throw OdyExceptionFactory.businessException("050259");
		}

		ReceiverVO receiver = inputVO.getReceiver();
		//根据填写发货信息保存到积分用户收货信息表
		LotteryReceiverPO lotteryReceiverPo = new LotteryReceiverPO();
		// The receiver row points back at both the theme and the draw record, so it can be joined
		// from either side.
		lotteryReceiverPo.setThemeRefId(record.getThemeRefId());
		lotteryReceiverPo.setDrawRecordRefId(record.getId());
		//判断是选择收货地址还是新填收货地址
		if (null == receiver|| null == receiver.getReceiverId()) {   //新填收货地址 则先新增用户收货地址
			ReceiverVO receiverVO = inputVO.getReceiver();
			// Name and mobile are the only required fields here; missing either fails with 050260
			// and nothing is written.
			if (StringUtils.isBlank(receiverVO.getReceiverName())  || StringUtils.isBlank(receiverVO.getReceiverMobile())){
				throw OdyExceptionFactory.businessException("050260");
			}
			UserAddressVO address = new UserAddressVO();
			address.setUserId(inputVO.getUserId());
			address.setUserName(receiverVO.getReceiverName());
			address.setMobile(receiverVO.getReceiverMobile());
			address.setProvinceCode(receiverVO.getProvinceCode());
			address.setProvinceName(receiverVO.getProvinceName());
			address.setCityCode(receiverVO.getCityCode());
			address.setCityName(receiverVO.getCityName());
			address.setRegionCode(receiverVO.getAreaCode());
			address.setRegionName(receiverVO.getAreaName());
			address.setDetailAddress(receiverVO.getDetailAddress());
			address.setExactAddress(receiverVO.getExactAddress());
			address.setDefaultIs(receiverVO.getIsDefault());
            // The id returned by the remote insert is put on the address so buildReceiverInfo
            // copies it as receiverId, and on the input VO so the caller sees the new address id.
            Long receiverId = userAddressRemoteService.addUserShippingAddress(address);
            address.setId(receiverId);
            receiverVO.setReceiverId(receiverId);
            buildReceiverInfo(lotteryReceiverPo, address);
		}else{   //选择已有地址 则去rpc获取地址信息
			// A chosen address is reloaded remotely and must belong to the same user; a missing
			// address or another user's address fails with 050257, the same code as a missing
			// record.
			UserAddressVO userAddress = userAddressRemoteService.getUserAddress(receiver.getReceiverId());
			if (null == userAddress || !Objects.equals(inputVO.getUserId(), userAddress.getUserId())) {
				throw OdyExceptionFactory.businessException("050257");
			}
            buildReceiverInfo(lotteryReceiverPo, userAddress);
		}

		Long lotteryReceiverId = null;
        // The receiver is inserted before the record update because the code reads the id from the
        // PO after insert and links it into the draw record.
        lotteryReceiverDaoWrite.insert(lotteryReceiverPo);
        lotteryReceiverId = lotteryReceiverPo.getId();
        record.setRecieverRefId(lotteryReceiverId);
        // Only after the receiver is stored is the record marked received, so the status checks
        // above reject any later claim of the same record.
        record.setStatus(LotteryCode.LOTTERY_RECEVIED_1.getStatus());
        lotteryDrawRecordDaoWrite.updateByPrimaryKeySelective(record);
	}

    /**
     * Copies an address into the receiver row; detail address and mobile are stored encrypted with
     * AESPromotionUtil, while names, ids, exact address and sex are stored as given.
     */
    private void buildReceiverInfo(LotteryReceiverPO lotteryReceiverPo, UserAddressVO userAddress) {
	    lotteryReceiverPo.setReceiverId(userAddress.getId());
        lotteryReceiverPo.setAreaId(userAddress.getRegionId());
        lotteryReceiverPo.setAreaName(userAddress.getRegionName());
        lotteryReceiverPo.setCityId(userAddress.getCityId());
        lotteryReceiverPo.setCityName(userAddress.getCityName());
        lotteryReceiverPo.setProvinceId(userAddress.getProvinceId());
        lotteryReceiverPo.setProvinceName(userAddress.getProvinceName());
        lotteryReceiverPo.setDetailAddress(AESPromotionUtil.encrypt(userAddress.getDetailAddress()));
        lotteryReceiverPo.setExactAddress(userAddress.getExactAddress());
        lotteryReceiverPo.setMobile(AESPromotionUtil.encrypt(userAddress.getMobile()));
        lotteryReceiverPo.setName(userAddress.getUserName());
        lotteryReceiverPo.setSex(userAddress.getSex());
    }

    /**
	 * 用户开始抽奖（同一用户同一时间只能提交一次抽奖请求，下一次需要等返回结果）
	 */
	@Override
	public LotteryDrawResultVO drawLotteryWithTx(LotteryInputVO inputVO) {
		// Stays null only until drawBaseCheck returns; every path after that returns the same
		// object, filled in step by step.
		LotteryDrawResultVO drawResult = null;
		Long userId = inputVO.getUserId();
		// The same channel code keys the lock, the channel check, product saleability, point
		// grants and the order filter, so one draw stays within one channel.
		String channelCode = ChannelUtils.getChannelCode();
		// Acts as an out-parameter: checkDrawConditionByType appends the chosen order code for
		// order lotteries, and it is later stored as the draw record's refOrderCode.
		StringBuffer orderCodeForDraw = new StringBuffer();
		// One in-flight draw per theme, user and channel; if the lock is not obtained the call
		// fails with 050263 before any state is read or changed.
		if (!LotteryCache.lockLotteryDrawLimit(inputVO.getThemeId(), inputVO.getUserId(), channelCode)) {
			throw OdyExceptionFactory.businessException("050263");
		}
		// The lock is taken before this try, so the finally below releases it only after a
		// successful lock, including on early return and on exceptions.
		try {
			LotteryAwardsPOExample lotteryAwardsPoExample = new LotteryAwardsPOExample();
			lotteryAwardsPoExample.createCriteria().andThemeRefIdEqualTo(inputVO.getThemeId());
			//查询抽奖活动信息
			LotteryThemePO lotteryThemePo = lotteryThemeDaoRead.selectByPrimaryKey(inputVO.getThemeId());
			//抽奖前基本检查（判断是否能够抽奖检查）
			drawResult = drawBaseCheck(userId, lotteryThemePo, channelCode, orderCodeForDraw);
			drawResult.setThemeId(inputVO.getThemeId());
			// Any failure from the checks ends the draw here: no limit rows change and no draw
			// record is written.
			if (drawResult.getDrawResultCode() != null) { //其他错误
				logger.info("抽奖错误信息：{}", drawResult.getDrawResultDesc());
				return drawResult;
			}
			// Reached only with a null result code, so the draw goes ahead; isFreeDraw decides
			// below whether the free-times counter is charged as well as the daily one.
			if (drawResult.isFreeDraw() || (drawResult.getDrawResultCode() == null)) {
				//查询抽奖活动奖项信息
				List<LotteryAwardsPO> awardsPoList = lotteryAwardsDaoRead.selectByExample(lotteryAwardsPoExample);
				Map<Long, LotteryAwardsPO> lotteryAwardsPoMap = new HashMap<>();
				LotteryAwardsPO defaultNotWinningAwards = null;
				logger.info("DEBUG INFO : 1 - awardsPOList : {}", awardsPoList);
				List<Lottery.LotteryAward> lotteryAwardList = new ArrayList<>();
				Lottery.LotteryAward award = null;
				if (Collections3.isNotEmpty(awardsPoList)) {
					for (LotteryAwardsPO awardsPo : awardsPoList) {
						Lottery.LotteryAward awardVO = new Lottery.LotteryAward();
						awardVO.setId(awardsPo.getId());
						// winningRate is held as a percentage and turned into a fraction, e.g.
						// 12.5 becomes 0.125 for the Lottery picker.
						awardVO.setAwardProbability(awardsPo.getWinningRate().doubleValue() / 100);
						lotteryAwardList.add(awardVO);
						// The first category-0 award becomes the fallback used whenever a win has
						// to be downgraded to a non-winning result.
						if (defaultNotWinningAwards == null && awardsPo.getAwardsCategory().intValue() == 0) {
							defaultNotWinningAwards = awardsPo;
						}
					}
					// Keyed by award id so the LotteryAward chosen by the picker can be mapped
					// back to its full PO.
					lotteryAwardsPoMap = Collections3.extractToMap(awardsPoList, "id");
					Lottery inst = new Lottery(lotteryAwardList);
					// Returns the picked award or null; null is treated below as not winning.
					award = inst.lottery();
					//更新抽奖限制（免费抽奖次数限制）
					updateDailyDrawLimit(userId, lotteryThemePo, drawResult.isFreeDraw());
				}
				if (award == null) {
					drawResult.setDrawResultCode(LotteryDrawResultCode.LOTTERY_DRAW_RESULT_NOT_WINNING.getCode());
					drawResult.setDrawResultDesc(I18nUtils.getI18n(LotteryDrawResultCode.LOTTERY_DRAW_RESULT_NOT_WINNING.getDesc()));
				} else {
					logger.info("DEBUG INFO : 2 - award.getId : {}", award.getId());
					LotteryAwardsPO winningAwards = lotteryAwardsPoMap.get(award.getId());
					AwardsVO awardsVO = new AwardsVO();
					// Returns -1 when no limit applies and 0 when the user has used up the winning
					// allowance; only 0 forces the downgrade below.
					int winningLimitNum = getWinningLimitNum(userId, lotteryThemePo);
					logger.info("DEBUG INFO : 3 - lotteryAwardsPOMap:{}, winningAwards:{}, winningAwards.getAwardsCategory:{}",
							lotteryAwardsPoMap,
							winningAwards,
							winningAwards == null ? "+++winningAwards is null+++" : winningAwards.getAwardsCategory());
					// An id missing from the map or an exhausted winning allowance both turn the
					// draw into the fallback award with the thanks code.
					if (winningAwards == null || winningLimitNum == 0) { // 如果没返回中奖数据则认为是谢谢参与
						winningAwards = defaultNotWinningAwards;
						drawResult.setDrawResultCode(LotteryDrawResultCode.LOTTERY_DRAW_RESULT_WINNING_THANKS.getCode());
						drawResult.setDrawResultDesc(I18nUtils.getI18n(LotteryDrawResultCode.LOTTERY_DRAW_RESULT_WINNING_THANKS.getDesc()));
					} else {
						if (winningAwards.getAwardsCategory().intValue() == 0) {    //谢谢参与
							drawResult.setDrawResultCode(LotteryDrawResultCode.LOTTERY_DRAW_RESULT_WINNING_THANKS.getCode());
							drawResult.setDrawResultDesc(I18nUtils.getI18n(LotteryDrawResultCode.LOTTERY_DRAW_RESULT_WINNING_THANKS.getDesc()));
						} else {                    //中奖
							drawResult.setDrawResultCode(LotteryDrawResultCode.LOTTERY_DRAW_RESULT_WINNING.getCode());
							drawResult.setDrawResultDesc(I18nUtils.getI18n(LotteryDrawResultCode.LOTTERY_DRAW_RESULT_WINNING.getDesc()));
							// For a category-1 award with a referenced product, the product must
							// exist and be sellable for this channel and company; otherwise the
							// draw is downgraded to the fallback award.
							if (winningAwards.getAwardsCategory().intValue() == 1 && winningAwards.getAwardsRefId() != null) {//奖励实物商品时，需判断当前奖励商品是否可售
								List<Long> awardMpIds = Collections.singletonList(winningAwards.getAwardsRefId());
								List<MerchantProductListByPageOutDTO> productBaseDtoList = productInfoRemoteService.queryProductBaseList(awardMpIds, null);
								List<Long> onSaleMpIds = merchantProductRemoteService.queryMpCanSale(awardMpIds, channelCode, SystemContext.getCompanyId());
								if (Collections3.isNotEmpty(productBaseDtoList)) {
									MerchantProductListByPageOutDTO awardProductBaseDTO = productBaseDtoList.get(0);
									if (Collections3.isEmpty(onSaleMpIds)) { //当前实体奖品不可售
										winningAwards = defaultNotWinningAwards;
										drawResult.setDrawResultCode(LotteryDrawResultCode.LOTTERY_DRAW_RESULT_WINNING_THANKS.getCode());
										drawResult.setDrawResultDesc(I18nUtils.getI18n(LotteryDrawResultCode.LOTTERY_DRAW_RESULT_WINNING_THANKS.getDesc()));
									}
								} else {
									winningAwards = defaultNotWinningAwards;
									drawResult.setDrawResultCode(LotteryDrawResultCode.LOTTERY_DRAW_RESULT_WINNING_THANKS.getCode());
									drawResult.setDrawResultDesc(I18nUtils.getI18n(LotteryDrawResultCode.LOTTERY_DRAW_RESULT_WINNING_THANKS.getDesc()));
								}
							}
							//计算对应奖项id的消耗次数
							if (winningAwards.getWinningNum() != null && ! winningAwards.getWinningNum().equals(0)) {
								LotteryDrawLimitPOExample lotteryDrawLimitPoExample = new LotteryDrawLimitPOExample();
								lotteryDrawLimitPoExample.createCriteria()
										 				 .andThemeRefIdEqualTo(lotteryThemePo.getId())
										 				 .andLimitTypeEqualTo(LotteryConstant.LOTTERY_LIMIT_TYPE_AWARDS_LIMIT)
										 				 .andLimitRefEqualTo(winningAwards.getId());
								List<LotteryDrawLimitPO> drawLimitPoList = lotteryDrawLimitDaoWrite.selectByExample(lotteryDrawLimitPoExample);
								// The first win creates the stock row with one unit already
								// consumed and the award's winningNum as barrier.
								if (Collections3.isEmpty(drawLimitPoList)) {
									LotteryDrawLimitPO awardsLimitPo = new LotteryDrawLimitPO();
									awardsLimitPo.setId(SEQUtil.getUUID("back-promotion"));
									awardsLimitPo.setIsAvailable(1);
									awardsLimitPo.setIsDeleted(0);
									awardsLimitPo.setCreateTime(new Date());
									awardsLimitPo.setThemeRefId(lotteryThemePo.getId());
									awardsLimitPo.setLimitType(LotteryConstant.LOTTERY_LIMIT_TYPE_AWARDS_LIMIT);
									awardsLimitPo.setLimitBarrier(winningAwards.getWinningNum());
									awardsLimitPo.setConsumedNums(1);
									awardsLimitPo.setLimitRef(winningAwards.getId());
									lotteryDrawLimitDaoWrite.insert(awardsLimitPo);
								} else {
									LotteryDrawLimitPO drawLimit = drawLimitPoList.get(0);
									// Increments only while stock remains; the update also
									// requires consumed below barrier, so two concurrent winners
									// cannot both take the last unit. E.g. barrier 5 and consumed
									// 4: the value is set to 5 and succeeds only if the row still
									// holds 4.
									if (drawLimit.getLimitBarrier() - drawLimit.getConsumedNums() > 0) {
										drawLimit.setConsumedNums(drawLimit.getConsumedNums() + 1);
										LotteryDrawLimitPOExample lotteryDrawLimitPoExample2 = new LotteryDrawLimitPOExample();
										lotteryDrawLimitPoExample2.createCriteria()
																  .andIdEqualTo(drawLimit.getId())
												      			  .andConsumedNumsLessThan(drawLimit.getLimitBarrier());
										// Zero updated rows means another draw consumed the stock
										// first, so this win becomes the fallback award.
										if (lotteryDrawLimitDaoWrite.updateByExampleSelective(drawLimit, lotteryDrawLimitPoExample2) == 0) {
											drawResult.setDrawResultCode(LotteryDrawResultCode.LOTTERY_DRAW_RESULT_WINNING_THANKS.getCode());
											drawResult.setDrawResultDesc(I18nUtils.getI18n(LotteryDrawResultCode.LOTTERY_DRAW_RESULT_WINNING_THANKS.getDesc()));
											winningAwards = defaultNotWinningAwards;
										}
									} else {
										drawResult.setDrawResultCode(LotteryDrawResultCode.LOTTERY_DRAW_RESULT_WINNING_THANKS.getCode());
										drawResult.setDrawResultDesc(I18nUtils.getI18n(LotteryDrawResultCode.LOTTERY_DRAW_RESULT_WINNING_THANKS.getDesc()));
										winningAwards = defaultNotWinningAwards;
										logger.info("DEBUG INFO : 因奖品数量超过活动设置上限，返回未中奖 : 活动id{}，奖项id{}", lotteryThemePo.getId(), award.getId());
									}
								}
							}
							// The per-user winning counter moves only for a result that is still a
							// real win after every downgrade.
							if (LotteryDrawResultCode.LOTTERY_DRAW_RESULT_WINNING.getCode().equals(drawResult.getDrawResultCode())) {
								// 更新抽中奖次数限制
								updateDailyWinningLimit(userId, lotteryThemePo);
							}
						}
					}
					// Null means a downgrade was needed but the theme has no category-0 award; the
					// call fails with 050264 and the finally still unlocks.
					if (winningAwards == null) {
						logger.error("获取奖项信息异常");
						throw OdyExceptionFactory.businessException("050264");
					}
					// Built from the award that finally applies, so a downgraded draw shows the
					// fallback award's level, name and picture.
					awardsVO.setId(winningAwards.getId());
					awardsVO.setLevel(winningAwards.getAwardsLevel());
					awardsVO.setAwardsId(winningAwards.getAwardsRefId());
					awardsVO.setAwardsType(winningAwards.getAwardsCategory());
					awardsVO.setAwardsName(winningAwards.getAwardsRefName());
					awardsVO.setAwardsNum(winningAwards.getAwardsRefNum());
					awardsVO.setPicUrl(winningAwards.getAwardsPicUrl());
					// needAddress is copied only when set, leaving the VO's own default otherwise.
					if (null != winningAwards.getNeedAddress()) {
						awardsVO.setNeedAddress(winningAwards.getNeedAddress());
					}
					drawResult.setAwardsVO(awardsVO);
				}
				LotteryDrawRecordPO drawRecordPo = new LotteryDrawRecordPO();
				drawRecordPo.setThemeRefId(drawResult.getThemeId());
				drawRecordPo.setUserId(userId);
				// The stored user name falls back from username to nickname to mobile, and finally
				// to the cell number passed in the request.
				String username = UserContainer.getUserInfo().getUsername();
				if (username == null) {
					username = UserContainer.getUserInfo().getNickname();
					if (username == null) {
						username = UserContainer.getUserInfo().getMobile();
					}
					if (username == null) {
						username = inputVO.getCellNo();
					}
				}
				drawRecordPo.setUserName(username);
				drawRecordPo.setDrawTime(new Date());
				// Only order lotteries fill the buffer, so other draws keep refOrderCode unset.
				if (orderCodeForDraw != null && !StringUtil.isBlank(orderCodeForDraw.toString())) {
					drawRecordPo.setRefOrderCode(orderCodeForDraw.toString());
				}
				// Only the WINNING code counts as a win in the record; thanks and not-winning
				// codes are both stored as not winning.
				drawRecordPo.setDrawResult(LotteryDrawResultCode.LOTTERY_DRAW_RESULT_WINNING.getCode().equals(drawResult.getDrawResultCode()) ? LotteryConstant.LOTTERY_DRAW_RESULT_WINNING : LotteryConstant.LOTTERY_DRAW_RESULT_NOT_WINNING);
				if (drawRecordPo.getDrawResult().equals(LotteryConstant.LOTTERY_DRAW_RESULT_WINNING)) {
					// A WINNING code here means no downgrade happened, so looking up the
					// originally drawn id gives the same award that was placed in the AwardsVO.
					LotteryAwardsPO winningAwards = lotteryAwardsPoMap.get(award.getId());
					if (drawResult.getAwardsVO() != null) {
						drawRecordPo.setAwardsLevel(winningAwards.getAwardsLevel());
						drawRecordPo.setAwardsCategory(winningAwards.getAwardsCategory());
						drawRecordPo.setAwardsName(winningAwards.getAwardsName());
						drawRecordPo.setAwardsRefId(winningAwards.getAwardsRefId());
						drawRecordPo.setAwardsRefName(winningAwards.getAwardsRefName());
						drawRecordPo.setAwardsRefNum(winningAwards.getAwardsRefNum());
						// Product prizes are stored with status 0 so they can later be claimed
						// with an address; points and coupons are granted now and stored with
						// status 1.
						if (LotteryConstant.AWARDS_CATEGORY_PRODUCT.equals(winningAwards.getAwardsCategory())) {
							drawRecordPo.setStatus(0);
							drawRecordPo.setAwardsRefPicUrl(winningAwards.getAwardsPicUrl());
						} else if (LotteryConstant.AWARDS_CATEGORY_POINT.equals(winningAwards.getAwardsCategory())) {
							drawRecordPo.setStatus(1);
							drawRecordPo.setAwardsRefPicUrl(winningAwards.getAwardsPicUrl());
							// 调用积分文档接口为抽奖获奖用户发积分
							try {
								// If granting points fails, the draw is still recorded, but both
								// the record and the returned result are reset to not winning.
								pointRemoteService.addPointsByLotteryWinning(userId, winningAwards.getAwardsRefNum(), channelCode);
							} catch (Exception e) {
								OdyExceptionFactory.log(e);
								logger.error("发放积分奖励出错");
								resetDrawRecordNotWinning(drawRecordPo);
								resetDrawResultNotWinning(drawResult);
							}
						} else if (LotteryConstant.AWARDS_CATEGORY_COUPON.equals(winningAwards.getAwardsCategory())) {
							drawRecordPo.setStatus(1);
							drawRecordPo.setAwardsRefPicUrl(winningAwards.getAwardsPicUrl());
							// 调用优惠券文档新接口（需事务独立）为抽奖获奖用户发优惠券   抽奖发券来源：11 抽奖活动
							CommonInputDTO<SendCouponToAUserDTO> couponCommonDto = new CommonInputDTO<>();
							SendCouponToAUserDTO input = new SendCouponToAUserDTO();
							couponCommonDto.setCompanyId(SystemContext.getCompanyId());
							input.setUserId(userId);
							input.setCouponThemeId(winningAwards.getAwardsRefId());
							input.setSource(11);
							input.setTelPhone(inputVO.getCellNo());
							couponCommonDto.setData(input);
							// Going through the registered bean instead of this lets any Spring
							// advice on sendCouponToUserWithTxNew, such as its transaction
							// settings, apply, which a direct self-call would bypass.
							LotteryWriteManage lotteryWriteManage = (LotteryWriteManage) SpringBeanFactory.getBean("lotteryWriteManage");
							if (lotteryWriteManage == null){
								lotteryWriteManage = new LotteryWriteManageImpl();  //获取不到bean时直接新建实现类
							}
							CouponPO prizeCoupon = lotteryWriteManage.sendCouponToUserWithTxNew(couponCommonDto);    //调用优惠券接口发券
							// The coupon's start and end times are shown to the user as the
							// prize's validity window.
							if (prizeCoupon != null) {
								//优惠券接口参数：优惠券合法起始时间和结束时间
								drawResult.getAwardsVO().setValidityDateFrom(prizeCoupon.getStartTime());
								drawResult.getAwardsVO().setValidityDateTo(prizeCoupon.getEndTime());
							}
						} else {
							// Any other award category is recorded with status 0, like a product
							// prize.
							drawRecordPo.setStatus(0);
							drawRecordPo.setAwardsRefPicUrl(winningAwards.getAwardsPicUrl());
						}
					}
				}
				// Every draw record gets a generated id and is flagged available, not deleted and
				// real before insert.
				drawRecordPo.setId(SEQUtil.getUUID("back-promotion"));
				drawRecordPo.setIsAvailable(1);
				drawRecordPo.setIsDeleted(0);
				drawRecordPo.setCreateTime(new Date());
				drawRecordPo.setIsReal(1);
				lotteryDrawRecordDaoWrite.insert(drawRecordPo);
				// Returned so the client can pass it back as recordId to
				// saveLotteryReceiveAddressWithTx when claiming a product prize.
				drawResult.setReceiveRecordId(drawRecordPo.getId());
			}
		} finally {
			// Runs on every exit after the lock was obtained, so a failed draw does not block the
			// user's next attempt.
			LotteryCache.unlockLotteryDrawLimit(inputVO.getThemeId(), inputVO.getUserId(), channelCode);
		}
		return drawResult;
	}

	@Override
	public CouponPO sendCouponToUserWithTxNew(CommonInputDTO<SendCouponToAUserDTO> couponCommonDto) {
		// Issues the coupon and then reloads it by the returned id so the caller can read its
		// validity dates.
		Long couponId = couponWriteManage.sendCouponToUserWithTx(couponCommonDto);      //调用优惠券接口发券
		CouponPO prizeCoupon = null;
		prizeCoupon = couponDaoWrite.selectByPrimaryKey(couponId);
		return prizeCoupon;
	}

	/**
	 * Uses the not-winning code rather than thanks and drops the AwardsVO, so the client shows no
	 * prize after a failed point grant.
	 */
	private void resetDrawResultNotWinning(LotteryDrawResultVO drawResult) {
		drawResult.setAwardsVO(null);
		drawResult.setDrawResultCode(LotteryDrawResultCode.LOTTERY_DRAW_RESULT_NOT_WINNING.getCode());
		drawResult.setDrawResultDesc(I18nUtils.getI18n(LotteryDrawResultCode.LOTTERY_DRAW_RESULT_NOT_WINNING.getDesc()));
	}

	/**
	 * Clears every award field and the status so the inserted record matches a plain not-winning
	 * draw.
	 */
	private void resetDrawRecordNotWinning(LotteryDrawRecordPO drawRecordPo) {
		drawRecordPo.setDrawResult(LotteryConstant.LOTTERY_DRAW_RESULT_NOT_WINNING);
		drawRecordPo.setAwardsLevel(null);
		drawRecordPo.setAwardsCategory(null);
		drawRecordPo.setAwardsName(null);
		drawRecordPo.setAwardsRefId(null);
		drawRecordPo.setAwardsRefName(null);
		drawRecordPo.setAwardsRefNum(null);
		drawRecordPo.setStatus(null);
		drawRecordPo.setAwardsRefPicUrl(null);
	}

	/**
	 * 判断用户是否满足活动条件
	 * @param userId
	 * @param themeId
	 * @return
	 */
	private LotteryDrawResultVO themeLimitCheck(Long userId, Long themeId, LotteryDrawResultVO checkResult) {
		// Fetches the theme's config (type 4) for its allowed user scopes and the user's scope
		// type. A user of type 1 or 2 outside those scopes gets the new-user or old-user failure
		// code; any other type leaves the result unchanged. With no config the scope set is empty,
		// so type 1 and type 2 users always fail.
		Integer userType = new Integer(0); // 用户类型
		MktThemeConfigPlainDto mktThemeConfigPlainDto = mktThemeConfigReadManage.queryMktThemeConfigList(4, themeId, SystemContext.getCompanyId());
		userType = mktThemeConfigReadManage.getUserScopeType(userId, SystemContext.getCompanyId());
		Set<Integer> userScopes = (mktThemeConfigPlainDto == null ? Collections.emptySet() : mktThemeConfigPlainDto.getUserScopes());
		// 若活动关联了个人类型，下面将检查用户属性是否符合要求
		if (userId != null) {
			if (userType == 1) {
				userType = 1;
			} else if (userType == 2) {
				userType = 2;
			}
			if (!userScopes.contains(userType)) { // 用户类型不符合
				if (userType == 1) {
					checkResult.setDrawResultCode(LotteryDrawResultCode.LOTTERY_DRAW_RESULT_USER_NEW.getCode());
					checkResult.setDrawResultDesc(I18nUtils.getI18n(LotteryDrawResultCode.LOTTERY_DRAW_RESULT_USER_NEW.getDesc()));
				} else if (userType == 2) {
					checkResult.setDrawResultCode(LotteryDrawResultCode.LOTTERY_DRAW_RESULT_USER_OLD.getCode());
					checkResult.setDrawResultDesc(I18nUtils.getI18n(LotteryDrawResultCode.LOTTERY_DRAW_RESULT_USER_OLD.getDesc()));
				}
			}
		}
		return checkResult;
	}

	/**
	 * 抽奖基本检查
	 *
	 * @param userId
	 * @param themePo
	 * @return
	 */
	private LotteryDrawResultVO drawBaseCheck(Long userId, LotteryThemePO themePo, String channelCode, StringBuffer orderCodeForDraw) {
		LotteryDrawResultVO checkResult = new LotteryDrawResultVO();
		// 检查活动是否有效
		if (themePo == null || themePo.getStatus() != null && themePo.getStatus().intValue() != LotteryActivityStatusEnum.LOTTERY_ACTIVITY_STATUS_APPROVED.getStatus().intValue()) {
			checkResult.setDrawResultCode(LotteryDrawResultCode.LOTTERY_DRAW_RESULT_INVALID_ACTIVITY.getCode());
			checkResult.setDrawResultDesc("抱歉，抽奖活动已失效");
		} else if (themePo.getEffStartTime().after(new Date())) {
			checkResult.setDrawResultCode(LotteryDrawResultCode.LOTTERY_DRAW_RESULT_ACTIVITY_NOT_STARTED.getCode());
			checkResult.setDrawResultDesc("抽奖活动尚未开始");
		} else if (themePo.getEffEndTime().before(new Date())) {
			checkResult.setDrawResultCode(LotteryDrawResultCode.LOTTERY_DRAW_RESULT_ACTIVITY_ALREADY_ENDED.getCode());
			checkResult.setDrawResultDesc("抱歉，抽奖活动已结束");
		} else { // 检查用户抽奖次数（对应奖项中奖次数）是否超限
			Map<Integer, Integer> limitNumMap = getDrawLimitNum(userId, themePo);
			// Free draws left are the smaller of the theme's configured free count and what the
			// limit row still allows. E.g. theme 3, row barrier 5 with 4 consumed: min(3, 1) = 1.
			// A theme with 0 free draws never offers any.
			int freeLeft = (themePo.getCostFreeDrawTimes() == null ? 0 : themePo.getCostFreeDrawTimes());
			if (freeLeft != 0 && limitNumMap.get(LotteryConstant.LOTTERY_LIMIT_TYPE_FREE_TIMES) != null) {
				freeLeft = Math.min(freeLeft, limitNumMap.get(LotteryConstant.LOTTERY_LIMIT_TYPE_FREE_TIMES));
			}
			// Without a row for today, the theme's daily limit counts as fully available.
			int dailyLeft = (limitNumMap.get(LotteryConstant.LOTTERY_LIMIT_TYPE_BY_DAY) == null ? themePo.getDailyDrawTimesLimit() : limitNumMap.get(LotteryConstant.LOTTERY_LIMIT_TYPE_BY_DAY));
			if (checkResult.getDrawResultCode() != null) {
				return checkResult;
			} else if (freeLeft > 0 && checkResult.getDrawResultCode() == null) { //免费抽奖
				//使用免费抽奖次数
				checkResult.setIsCostFreeDraw(true);
			} else if (dailyLeft <= 0) {
				checkResult.setDrawResultCode(LotteryDrawResultCode.LOTTERY_DRAW_RESULT_EXCEED_DAILY_DRAW_TIMES.getCode());
				checkResult.setDrawResultDesc(I18nUtils.getI18n(LotteryDrawResultCode.LOTTERY_DRAW_RESULT_EXCEED_DAILY_DRAW_TIMES.getDesc()));
			} else if (LotteryConstant.LOTTERY_TYPE_WITH_POINTS.equals(themePo.getLotteryType())) { // 积分抽奖，判断用户是否有足够积分让其抽奖
				if (!checkDrawConditionByType(userId, themePo, orderCodeForDraw)) { //积分不够
					checkResult.setDrawResultCode(LotteryDrawResultCode.LOTTERY_DRAW_RESULT_NO_ENOUGH_POINTS.getCode());
					checkResult.setDrawResultDesc(I18nUtils.getI18n(LotteryDrawResultCode.LOTTERY_DRAW_RESULT_NO_ENOUGH_POINTS.getDesc()));
				}
			} else if (LotteryConstant.LOTTERY_TYPE_WITH_ORDER.equals(themePo.getLotteryType())) { // 订单抽奖，判断是否有订单抽奖次数
				if (!checkDrawConditionByType(userId, themePo, orderCodeForDraw)) { //无合格订单或足够的抽奖次数
					checkResult.setDrawResultCode(LotteryDrawResultCode.LOTTERY_DRAW_RESULT_NO_ORDER_RECORD.getCode());
					checkResult.setDrawResultDesc(I18nUtils.getI18n(LotteryDrawResultCode.LOTTERY_DRAW_RESULT_NO_ORDER_RECORD.getDesc()));
				}
			}
		}

		// 活动不存在时直接返回失效结果
		if (themePo == null) {
			return checkResult;
		}
		// Runs whenever the theme exists, even when a failure code is already set, and an
		// unavailable channel fails the whole call with 050267.
		boolean isChannelAvailable = mktThemeConfigReadManage.checkChannelCodeAvailable(4, themePo.getId(), SystemContext.getCompanyId(), channelCode);
		if (!isChannelAvailable) {
			logger.error("查不到抽奖活动,themePO = null,themeId={}", themePo.getId());
			throw OdyExceptionFactory.businessException("050267");
		}
		return checkResult;
	}

	/**
	 * Charges one draw against the lifetime free-times row (for free draws only) and against
	 * today's daily row. New rows are gathered and batch-inserted at the end. Existing rows go
	 * through a conditional update that keeps consumed at or below the barrier.
	 */
	private void updateDailyDrawLimit(Long userId, LotteryThemePO themePo, boolean isFreeDraw) {
		List<LotteryDrawLimitPO> initDrawLimitPoList = new ArrayList<>();
		if (isFreeDraw) {
			LotteryDrawLimitPOExample freeDrawLimitPoExample = new LotteryDrawLimitPOExample();
			LotteryDrawLimitPOExample.Criteria freeDrawLimitCriteria = freeDrawLimitPoExample.createCriteria();
			// The free-times row has no date filter, so it counts free draws across the whole
			// theme.
			freeDrawLimitCriteria.andCustomerIdEqualTo(userId).andThemeRefIdEqualTo(themePo.getId());
			freeDrawLimitCriteria.andLimitTypeEqualTo(LotteryConstant.LOTTERY_LIMIT_TYPE_FREE_TIMES);
			List<LotteryDrawLimitPO> freeDrawLimitRecords = lotteryDrawLimitDaoWrite.selectByExample(freeDrawLimitPoExample);
			try {
				if (Collections3.isEmpty(freeDrawLimitRecords)) { //没有记录则新增一条
					LotteryDrawLimitPO limitPo = new LotteryDrawLimitPO();
					limitPo.setId(SEQUtil.getUUID("back-promotion"));
					limitPo.setIsAvailable(1);
					limitPo.setIsDeleted(0);
					limitPo.setCreateTime(new Date());
					limitPo.setThemeRefId(themePo.getId());
					limitPo.setCustomerId(userId);
					limitPo.setLimitType(LotteryConstant.LOTTERY_LIMIT_TYPE_FREE_TIMES);
					limitPo.setLimitBarrier(themePo.getCostFreeDrawTimes());
					// A new row starts at one consumed, since this call is itself the first draw
					// it counts.
					limitPo.setConsumedNums(1);
					limitPo.setCompanyId(SystemContext.getCompanyId());
					initDrawLimitPoList.add(limitPo);
				} else {  //更新该记录已消耗次数
					LotteryDrawLimitPO existFreeDrawLimitRecord = freeDrawLimitRecords.get(0);
					int consumedFreeDrawNumAfterDraw = existFreeDrawLimitRecord.getConsumedNums() + 1;
					existFreeDrawLimitRecord.setConsumedNums(consumedFreeDrawNumAfterDraw);
					LotteryDrawLimitPOExample updateFreeDrawLimitExp = new LotteryDrawLimitPOExample();
					// The update applies only while the barrier still covers the new count. E.g.
					// barrier 3 and consumed 2 becomes 3 (3 >= 3 holds); at consumed 3 the row
					// stays unchanged because 3 >= 4 fails. The update count is not checked.
					updateFreeDrawLimitExp.createCriteria().andIdEqualTo(existFreeDrawLimitRecord.getId())
							.andLimitBarrierGreaterThanOrEqualTo(consumedFreeDrawNumAfterDraw);
					lotteryDrawLimitDaoWrite.updateByExampleSelective(existFreeDrawLimitRecord, updateFreeDrawLimitExp);
				}
			} catch (Exception e) {
				OdyExceptionFactory.log(e);
				// Failures on the free-times row are wrapped as 050268; the daily-row steps below
				// let their exceptions through unwrapped.
				throw OdyExceptionFactory.businessException(e, "050268");
			}
		}
		// 插入或更新DailyDrawLimit记录
		LotteryDrawLimitPOExample dailyDrawLimitPoExample = new LotteryDrawLimitPOExample();
		LotteryDrawLimitPOExample.Criteria dailyDrawLimitCriteria = dailyDrawLimitPoExample.createCriteria();
		dailyDrawLimitCriteria.andCustomerIdEqualTo(userId).andThemeRefIdEqualTo(themePo.getId());
		dailyDrawLimitCriteria.andLimitTypeEqualTo(LotteryConstant.LOTTERY_LIMIT_TYPE_BY_DAY);
		// The daily row is found by its consumed date falling within today, so the first draw each
		// day creates a fresh row.
		dailyDrawLimitCriteria.andConsumedDateBetween(DateUtil.getTodayStartTime(), DateUtil.getTodayEndTime());
		List<LotteryDrawLimitPO> dailyLimitRecords = lotteryDrawLimitDaoWrite.selectByExample(dailyDrawLimitPoExample);
		if (Collections3.isEmpty(dailyLimitRecords)) { //没有记录则新增一条
			LotteryDrawLimitPO limitPo = new LotteryDrawLimitPO();
			limitPo.setId(SEQUtil.getUUID("back-promotion"));
			limitPo.setIsAvailable(1);
			limitPo.setIsDeleted(0);
			limitPo.setCreateTime(new Date());
			limitPo.setThemeRefId(themePo.getId());
			limitPo.setCustomerId(userId);
			limitPo.setLimitType(LotteryConstant.LOTTERY_LIMIT_TYPE_BY_DAY);
			limitPo.setLimitBarrier(themePo.getDailyDrawTimesLimit());
			limitPo.setConsumedNums(1);
			// The consumed date is set only on creation; later updates keep it, which is what ties
			// the row to its day.
			limitPo.setConsumedDate(new Date());
			limitPo.setCompanyId(SystemContext.getCompanyId());
			initDrawLimitPoList.add(limitPo);
		} else {  //更新该记录已消耗次数
			LotteryDrawLimitPO existDailyLimitRecord = dailyLimitRecords.get(0);
			int consumedNumAfterDraw = existDailyLimitRecord.getConsumedNums() + 1;
			existDailyLimitRecord.setConsumedNums(consumedNumAfterDraw);
			LotteryDrawLimitPOExample updateDailyDrawLimitExp = new LotteryDrawLimitPOExample();
			updateDailyDrawLimitExp.createCriteria().andIdEqualTo(existDailyLimitRecord.getId())
					.andLimitBarrierGreaterThanOrEqualTo(consumedNumAfterDraw);
			lotteryDrawLimitDaoWrite.updateByExampleSelective(existDailyLimitRecord, updateDailyDrawLimitExp);
		}
		// 插入新增的DrawLimit记录数据
		if (Collections3.isNotEmpty(initDrawLimitPoList)) {
			lotteryDrawLimitDaoWrite.batchInsert(initDrawLimitPoList);
		}
	}

	/**
	 * 更新活动中奖限制（多条件）
	 * @param userId
	 * @param themePo
	 */
	private void updateDailyWinningLimit(Long userId, LotteryThemePO themePo) {
		// Counts one more win in today's per-user winning row, creating it with one win and the
		// theme's daily winning limit as barrier. An existing row is incremented only while the
		// barrier still covers the new count.
		LotteryWinningLimitPOExample winningLimitPoExample = new LotteryWinningLimitPOExample();
		LotteryWinningLimitPOExample.Criteria winningLimitCriteria = winningLimitPoExample.createCriteria();
		winningLimitCriteria.andCustomerIdEqualTo(userId).andThemeRefIdEqualTo(themePo.getId());
		winningLimitCriteria.andLimitTypeEqualTo(LotteryConstant.LOTTERY_LIMIT_TYPE_BY_DAY);
		winningLimitCriteria.andConsumedDateBetween(DateUtil.getTodayStartTime(), DateUtil.getTodayEndTime());
		List<LotteryWinningLimitPO> winningLimitRecords = lotteryWinningLimitDaoWrite.selectByExample(winningLimitPoExample);
		if (Collections3.isEmpty(winningLimitRecords)) { //没有记录则新增一条
			LotteryWinningLimitPO limitPo = new LotteryWinningLimitPO();
			limitPo.setId(SEQUtil.getUUID("back-promotion"));
			limitPo.setIsAvailable(1);
			limitPo.setIsDeleted(0);
			limitPo.setCreateTime(new Date());
			limitPo.setThemeRefId(themePo.getId());
			limitPo.setCustomerId(userId);
			limitPo.setLimitType(LotteryConstant.LOTTERY_LIMIT_TYPE_BY_DAY);
			limitPo.setLimitBarrier(themePo.getDailyWinningTimesLimit());
			limitPo.setWinningTimes(1);
			limitPo.setConsumedDate(new Date());
			limitPo.setCompanyId(SystemContext.getCompanyId());
			lotteryWinningLimitDaoWrite.insert(limitPo);
		} else {  //更新该记录已消耗次数
			LotteryWinningLimitPO existWinningLimitRecord = winningLimitRecords.get(0);
			int winningTimesAfterDraw = existWinningLimitRecord.getWinningTimes() + 1;
			existWinningLimitRecord.setWinningTimes(winningTimesAfterDraw);
			LotteryWinningLimitPOExample updateDailyWinningLimitExp = new LotteryWinningLimitPOExample();
			updateDailyWinningLimitExp.createCriteria().andIdEqualTo(existWinningLimitRecord.getId())
					.andLimitBarrierGreaterThanOrEqualTo(winningTimesAfterDraw);
			lotteryWinningLimitDaoWrite.updateByExampleSelective(existWinningLimitRecord, updateDailyWinningLimitExp);
		}
	}

	/**
	 * 获取活动限制信息
	 * @param userId
	 * @param themePo
	 * @return
	 */
	private Map<Integer, Integer> getDrawLimitNum(Long userId, LotteryThemePO themePo) {
		// Builds a map from limit type to remaining draws (barrier minus consumed, possibly
		// negative). Daily rows count only when consumed today; for several rows of one type the
		// last one wins. Without any row, only the free-times entry is set, from the theme. On a
		// query error the partial or empty map makes drawBaseCheck fall back to the theme's
		// configured counts.
		Map<Integer, Integer> limitTypeMap = new HashMap<Integer, Integer>();
		try {
			//查询数据库中的情况
			LotteryDrawLimitPOExample drawLimitPoExample = new LotteryDrawLimitPOExample();
			drawLimitPoExample.createCriteria().andThemeRefIdEqualTo(themePo.getId()).andCustomerIdEqualTo(userId);
			List<LotteryDrawLimitPO> drawLimitPoList = lotteryDrawLimitDaoWrite.selectByExample(drawLimitPoExample);
			if (Collections3.isNotEmpty(drawLimitPoList)) {   //判断该用户的该抽奖活动是否有抽奖记录
				for (LotteryDrawLimitPO drawLimitPo : drawLimitPoList) {
					if (LotteryConstant.LOTTERY_LIMIT_TYPE_BY_NUM.equals(drawLimitPo.getLimitType())) {
						int tempLimitNum = drawLimitPo.getLimitBarrier() - drawLimitPo.getConsumedNums();
						limitTypeMap.put(LotteryConstant.LOTTERY_LIMIT_TYPE_BY_NUM, tempLimitNum);
					} else if (LotteryConstant.LOTTERY_LIMIT_TYPE_BY_DAY.equals(drawLimitPo.getLimitType())) {
						Date today = new Date();
						Date consumedDate = drawLimitPo.getConsumedDate();
						if (DateUtil.isSameDay(today, consumedDate)) {    //判断是否为当天的抽奖记录
							int tempLimitNum = drawLimitPo.getLimitBarrier() - drawLimitPo.getConsumedNums();
							limitTypeMap.put(LotteryConstant.LOTTERY_LIMIT_TYPE_BY_DAY, tempLimitNum);
						}
					} else if (LotteryConstant.LOTTERY_LIMIT_TYPE_FREE_TIMES.equals(drawLimitPo.getLimitType())) {
						int leftFreeChances = (drawLimitPo.getLimitBarrier() - drawLimitPo.getConsumedNums());
						limitTypeMap.put(LotteryConstant.LOTTERY_LIMIT_TYPE_FREE_TIMES, leftFreeChances);
					}
				}
			} else {
				limitTypeMap.put(LotteryConstant.LOTTERY_LIMIT_TYPE_FREE_TIMES, (themePo.getCostFreeDrawTimes() == null ? 0 : themePo.getCostFreeDrawTimes()));
			}
		} catch (Exception e) {
			OdyExceptionFactory.log(e);
			logger.error("获取活动限制信息出错", e);
		}
		return limitTypeMap;
	}

	/**
	 * 获取用户剩余可中奖次数
	 * @param userId
	 * @param themePo
	 * @return
	 */
	private int getWinningLimitNum(Long userId, LotteryThemePO themePo) {
		// Returns -1 when the theme has no daily winning limit, the user has no rows, or the query
		// fails; the caller treats only 0 as exhausted.
		int winingLimitNum = -1;
		if (themePo.getDailyWinningTimesLimit() == null) {
			return winingLimitNum;
		}
		try {
			//查询数据库中的情况
			LotteryWinningLimitPOExample winningLimitPoExample = new LotteryWinningLimitPOExample();
			winningLimitPoExample.createCriteria()
					.andCustomerIdEqualTo(userId)
					.andThemeRefIdEqualTo(themePo.getId());
			List<LotteryWinningLimitPO> winningLimitPoList = lotteryWinningLimitDaoWrite.selectByExample(winningLimitPoExample);
			if (Collections3.isNotEmpty(winningLimitPoList)) {   //判断该用户的该抽奖活动是否有抽奖记录
				Integer minLimitNum = null;
				for (LotteryWinningLimitPO winningLimitPo : winningLimitPoList) {
					// Rows with limit type 1 always count, while rows with type 2 count only when
					// their consumed date is today; each remainder is clamped at zero.
					if (winningLimitPo.getLimitType() == 1) {
						int tempLimitNum = winningLimitPo.getLimitBarrier() - winningLimitPo.getWinningTimes();
						tempLimitNum = Math.max(tempLimitNum, 0);
						// The tightest limit wins. E.g. remainders 2 and 0 give 0, which turns the
						// next win into a thanks result.
						minLimitNum = (minLimitNum == null) ? tempLimitNum : Math.min(minLimitNum, tempLimitNum);
					} else if (winningLimitPo.getLimitType() == 2) {
						Date today = new Date();
						Date consumedDate = winningLimitPo.getConsumedDate();
						if (DateUtil.isSameDay(today, consumedDate)) {        //当天的中奖记录
							int tempLimitNum = winningLimitPo.getLimitBarrier() - winningLimitPo.getWinningTimes();
							tempLimitNum = (tempLimitNum > 0) ? tempLimitNum : 0;
							minLimitNum = (minLimitNum == null) ? tempLimitNum : Math.min(minLimitNum, tempLimitNum);
						}
					}
				}
				// When rows exist but none apply, such as only yesterday's daily row, the theme's
				// full daily limit is returned.
				winingLimitNum = (minLimitNum == null) ? themePo.getDailyWinningTimesLimit() : minLimitNum;
			}
		} catch (Exception e) {
			OdyExceptionFactory.log(e);
			logger.error("计算中奖次数异常", e);
		}
		return winingLimitNum;
	}
	
	/**
     * 积分或订单抽奖条件检查
     * @param userId 用户ID
     * @param themePo 促销活动
     * @param orderCodeForDraw 使用的订单
     * @return
     */
    private boolean checkDrawConditionByType(Long userId, LotteryThemePO themePo, StringBuffer orderCodeForDraw){
    	// Decides a points or order lottery from the theme's first type row. Points: the balance
    	// is truncated to an int, and success needs a successful remote deduction. Orders:
    	// qualifying orders in the theme window become draw chances, compared with the user's
    	// existing records. The chosen order code is appended to the buffer. Any exception yields
    	// false.
    	boolean checkResult = false;
        String channelCode = ChannelUtils.getChannelCode();
        try {
        	LotteryTypePOExample typePoExample = new LotteryTypePOExample();
        	typePoExample.createCriteria().andThemeRefIdEqualTo(themePo.getId());
        	List<LotteryTypePO> lotteryTypePoList = lotteryTypeDaoWrite.selectByExample(typePoExample);
        	if (Collections3.isNotEmpty(lotteryTypePoList)) {
        		LotteryTypePO lotteryTypePo = lotteryTypePoList.get(0);
        		if (lotteryTypePo.getType() != null && lotteryTypePo.getType().intValue() == LotteryActivityTypeEnum.LOTTERY_ACTIVITY_TYPE_POINTS.getType()) { //积分抽奖
        			int drawPoints = lotteryTypePo.getDrawPointsPerTime();  // 扣除的积分
    				long userPointAmount = 0l;
    				AccountInfoOutDTO accountInfo = pointRemoteService.queryPointAccountInfo(userId);   //当前用户有效积分
    				if (accountInfo != null) {
    					// The balance is truncated to an integer, e.g. 120.7 becomes 120, before
    					// it is compared with the cost per draw.
    					userPointAmount = accountInfo.getAmountBalance() == null ? 0l : accountInfo.getAmountBalance().intValue();
    				}
    				// Points are deducted here, during the check, so a true result means the draw
    				// has already been paid for.
    				if (Long.compare(userPointAmount, drawPoints) >= 0) {    // 有效积分足够进行抽奖，需要扣除积分
    					try {
                            pointRemoteService.consumePointByLotteryDraw(userId, drawPoints, channelCode);
                            checkResult = true;
    					} catch (Exception e) {
							OdyExceptionFactory.log(e);
    						checkResult = false;
                            logger.error("调用pointRemoteService.consumePointByLotteryDraw扣除积分出错");
						}
    				}
        		}else if (lotteryTypePo.getType() != null && lotteryTypePo.getType().intValue() == LotteryActivityTypeEnum.LOTTERY_ACTIVITY_TYPE_ORDER.getType()) { //订单抽奖
        			//判断剩余的订单抽奖次数
        			QueryOrderInputDTO inputDTO = new QueryOrderInputDTO();
        			inputDTO.setUserId(userId);
    				// Only orders created inside the theme's active window count; the channel
    				// filter applies only when a channel code is present.
    				inputDTO.setCreateTimeStart(themePo.getEffStartTime());  //订单有效开始时间
    				inputDTO.setCreateTimeEnd(themePo.getEffEndTime());      //订单有效结束时间
                    if (org.apache.commons.lang.StringUtils.isNotBlank(channelCode)) {
                        inputDTO.setSysSourceList(Lists.newArrayList(channelCode));
                    }
        			int orderModel = lotteryTypePo.getOrderDrawModel(); //计算方式
                    //查询当前用户的所有订单，并根据条件进行累计
                    PageResult<OrderDetailDTO> orderResult = orderReadRemoteService.queryOrderInfo(inputDTO);
                    List<OrderDetailDTO> userFrontOrderResultDtoList = orderResult.getData();
                    if (Collections3.isNotEmpty(userFrontOrderResultDtoList)) {   //存在订单
                    	int orderCount = 0; // 可参与抽奖的订单数量
                    	List<String> validOrderList = new ArrayList<String>();
                    	Integer orderDrawType = lotteryTypePo.getOrderDrawType();  //参与抽奖订单类型
                    	BigDecimal orderDrawAmount = lotteryTypePo.getOrderDrawAmount(); //参与抽奖订单最小金额
                    	BigDecimal totalOrderActualAmount = BigDecimal.ZERO;
                    	List<String> orderCodes = new ArrayList<String>();
                    	for (OrderDetailDTO orderResultDTO : userFrontOrderResultDtoList) {
                    		BigDecimal orderActualAmount = orderResultDTO.getPaymentAmount();
                    		// 记录订单号
                    		orderCodes.add(orderResultDTO.getOrderCode());
                    		int singleAttendTimes = 0;
                    		// Single-amount mode gives one chance per order paying at least the
                    		// threshold; in paid mode only orders with payment status 3 qualify.
                    		if (LotteryConstant.LOTTERY_ORDER_DRAW_TYPE_SINGLE_MONEY.equals(orderDrawType) && orderDrawAmount != null) {
                    			singleAttendTimes = ((orderActualAmount.compareTo(orderDrawAmount) >= 0) ? 1 : 0);  //单笔订单的可参与抽奖次数
                    			if (singleAttendTimes > 0) {
                    				if (LotteryConstant.LOTTERY_ORDER_DRAW_MODAL_PAID.equals(lotteryTypePo.getOrderDrawModel())) {
                    					//仅累计支付状态为3（已支付）的订单
                    					if (orderResultDTO.getOrderPaymentStatus() == 3) {
                    						orderCount += singleAttendTimes;
                    						validOrderList.add(orderResultDTO.getOrderCode());
                    					}
                    				} else { // 其他情况均累计该订单
                    					orderCount += singleAttendTimes;
                    					validOrderList.add(orderResultDTO.getOrderCode());
                    				}
                    			}
                    		} else { // 计算总订单金额
                    			// Every other mode sums payment amounts, paid-only in paid mode,
                    			// for getTotalTimes below.
                    			if (LotteryConstant.LOTTERY_ORDER_DRAW_MODAL_PAID.equals(lotteryTypePo.getOrderDrawModel())) {
                    				//仅累计支付状态为3（已支付）的订单金额
                    				if (orderResultDTO.getOrderPaymentStatus() == 3) {
                    					totalOrderActualAmount = totalOrderActualAmount.add(orderActualAmount);
                    				}
                    			} else {
                    				totalOrderActualAmount = totalOrderActualAmount.add (orderActualAmount);
                    			}
                    		}
                    	}
                    	int totalTimes = 0;
                    	if ((LotteryConstant.LOTTERY_ORDER_DRAW_TYPE_PER_MONEY.equals(orderDrawType)
                    			|| LotteryConstant.LOTTERY_ORDER_DRAW_TYPE_TOTAL_MONEY.equals(orderDrawType))
                    			&& orderDrawAmount != null) {
                    		// In per-amount or total-amount mode, any positive result makes every
                    		// fetched order code valid, whether or not it counted toward the
                    		// total.
                    		totalTimes = getTotalTimes(orderDrawType, orderDrawAmount, totalOrderActualAmount);  //可参与抽奖次数
                    		if (totalTimes > 0) {
                    			orderCount += totalTimes;
                    			validOrderList.addAll(orderCodes);
                    		}
                    	}
                        //如果订单费用符合抽奖规则，判断剩余的订单抽奖次数
                    	int usableTimes = 0; // 当前可用订单抽奖次数
                    	// Each chance is multiplied by the draws allowed per order. E.g. 2
                    	// qualifying orders times 3 give 6 usable draws; without a setting each
                    	// chance is one draw.
                    	if (lotteryTypePo.getDrawTimesPerOrder() != null) {
                    		usableTimes = orderCount * lotteryTypePo.getDrawTimesPerOrder();
                    	} else {
                    		usableTimes = orderCount;
                    	}
                    	int usedTimes = 0; // 已经使用的订单抽奖次数
                    	LotteryDrawRecordPOExample drawRecordPoExample = new LotteryDrawRecordPOExample();
                    	drawRecordPoExample.createCriteria().andUserIdEqualTo(userId)
                                .andThemeRefIdEqualTo(themePo.getId());
                    	// Every draw record of the user in this theme counts as used, whatever
                    	// paid for it.
                    	usedTimes = lotteryDrawRecordDaoWrite.countByExample(drawRecordPoExample);
                    	// A positive remainder needs at least one chance, so validOrderList is
                    	// never empty inside this branch.
                    	if (usableTimes - usedTimes >0) {
                    		checkResult = true;
                            //查询一个可用的抽奖次数的订单
                            if (usedTimes != 0){
                                List<LotteryDrawRecordPO> drawRecordsWithUsedOrder = lotteryDrawRecordDaoWrite.selectByExample(drawRecordPoExample);
                                if (Collections3.isNotEmpty(drawRecordsWithUsedOrder)) {
                                    // Previous records are grouped by refOrderCode to see how
                                    // often each fetched order has already been drawn on.
                                    Map<String, List<LotteryDrawRecordPO>> orderCode2DrawRecordsMap = Collections3.partitionByProperty(drawRecordsWithUsedOrder, "refOrderCode");
                                    for (OrderDetailDTO selectOrder : userFrontOrderResultDtoList) {
                                    	List<LotteryDrawRecordPO> tmpLotteryDrawRecordList = orderCode2DrawRecordsMap.get(selectOrder.getOrderCode());
                                    	if (Collections3.isNotEmpty(tmpLotteryDrawRecordList)) {
                                    		int tmpOrderCodeRecordSize = tmpLotteryDrawRecordList.size();
                                            // In single-amount mode an order is reused while its
                                            // record count is below drawTimesPerOrder; in other
                                            // modes the first fetched order that already has
                                            // records is taken.
                                            if (LotteryConstant.LOTTERY_ORDER_DRAW_TYPE_SINGLE_MONEY.equals(orderDrawType) ) {
                                            	if (lotteryTypePo.getDrawTimesPerOrder() != null) {
                                            		if (lotteryTypePo.getDrawTimesPerOrder() > tmpOrderCodeRecordSize) {   //如果此订单使用次数没用完，选定此订单
                                            			orderCodeForDraw.append(selectOrder.getOrderCode());
                                            			break;
                                            		}
                                            	}
                                            }else {                //除了单笔满多少次外，其他情况都只能使用一次
                                                orderCodeForDraw.append(selectOrder.getOrderCode());
                                                break;
                                    		}
                                    	}
                                    }
                                    // If no used order qualifies, the first valid order never
                                    // referenced by a record is chosen.
                                    if (StringUtil.isBlank(orderCodeForDraw.toString())){
                                    	List<String> drawOrderCodes = Collections3.extractToList(drawRecordsWithUsedOrder, "refOrderCode"); //已经抽过奖的订单
                                        for (String orderCode : validOrderList){
                                        	if (!drawOrderCodes.contains(orderCode)){
                                        		orderCodeForDraw.append(orderCode);
                                        		break;
                                        	}
                                        }
                                    }
                                }else{      //此次页面拿到的订单记录都没有抽过奖，故这些订单中的任一订单都可以
                                    // Reached when the count was non-zero but the select returned
                                    // no rows; the first valid order is used.
                                    orderCodeForDraw.append(validOrderList.get(0));
                                }
                            }else{          //如果第一次抽奖，任一满足条件的订单都可以
                            	orderCodeForDraw.append(validOrderList.get(0));
                            }
                    	}
                    }
        		}
        	}
        } catch (Exception e) {
			// Any exception, including a failed remote call, leaves the result false, so the
			// caller reports missing points or orders.
			OdyExceptionFactory.log(e);
			logger.error("检查可用积分/订单异常", e);
		}
        return checkResult;
    }

	/**
	 * Per-amount mode divides the total by the threshold, rounding half-up to two places and then
	 * truncating. E.g. 250/100 = 2.50 gives 2, while 299.999/100 rounds to 3.00 and gives 3. A
	 * zero threshold returns 0 to avoid division by zero. Total-amount mode gives one chance once
	 * the total reaches the threshold.
	 */
	private int getTotalTimes(Integer orderDrawType, BigDecimal orderDrawAmount,
			BigDecimal totalOrderActualAmount) {
		int times = 0;
        if (LotteryConstant.LOTTERY_ORDER_DRAW_TYPE_PER_MONEY.equals(orderDrawType)) {
        	if (BigDecimal.ZERO.compareTo(orderDrawAmount) == 0) {
        		return 0;
        	}
        	times = totalOrderActualAmount.divide(orderDrawAmount, 2, BigDecimal.ROUND_HALF_UP ).intValue();
        }else if (LotteryConstant.LOTTERY_ORDER_DRAW_TYPE_TOTAL_MONEY.equals(orderDrawType)){
        	if (totalOrderActualAmount.compareTo(orderDrawAmount) >= 0) {
        		times = 1;
        	}
        }
		return times;
	}
	
	/**
     * 保存当前抽奖的发货信息
     * @param inputDTO
     * @return
     */
	@Override
	public LotterySOOutputDTO saveLotterySoWithTx(CommonInputDTO<LotterySOInputDTO> inputDTO) {
		// Marks the listed draw records as received, all or none. Any id that is missing or not
		// unreceived sets the flag to false and skips every update. Duplicate ids also fail the
		// batch, because the first pass already flips the shared record's status. An empty list or
		// no found rows leaves the flag unset, and exceptions are logged, not thrown.
		LotterySOOutputDTO saveResult = new LotterySOOutputDTO();
		LotterySOInputDTO soInputDTO = inputDTO.getData();
		List<LotterySODTO> lotterySoDtoList = soInputDTO.getLotterySODTOList();
		if (Collections3.isNotEmpty(lotterySoDtoList)) {
			List<Long> drawRecordIds = Collections3.extractToList(lotterySoDtoList, "drawRecordId");
			try {
				LotteryDrawRecordPOExample drawRecordPoExample = new LotteryDrawRecordPOExample();
				drawRecordPoExample.createCriteria().andIdIn(drawRecordIds);
				List<LotteryDrawRecordPO> drawRecordPoList = lotteryDrawRecordDaoWrite.selectByExample(drawRecordPoExample);
				if (Collections3.isNotEmpty(drawRecordPoList)) {    // 所有传入的drawRecordIds都存在的情况下才进行更新
					Map<Long, LotteryDrawRecordPO> drawRecordPoMap = Collections3.extractToMap(drawRecordPoList, "id");
					List<LotteryDrawRecordPO> updateDrawRecordPoList = new ArrayList<LotteryDrawRecordPO>();
					boolean validateFlag = true;
					for (LotterySODTO dto : lotterySoDtoList) {
						LotteryDrawRecordPO drawRecordPo = drawRecordPoMap.get(dto.getDrawRecordId());
						if (drawRecordPo != null && LotteryConstant.DRAW_RECORD_STATUS_UNRECEIVED.equals(drawRecordPo.getStatus()))  { //只有未领取的才能更新为已领取
							drawRecordPo.setStatus(LotteryConstant.DRAW_RECORD_STATUS_ALREADY_RECEIVED);
							updateDrawRecordPoList.add(drawRecordPo);
						} else {
							saveResult.setFlag(false);
							validateFlag = false;
							break;
						}
					}
					// Updates run only after every record has passed, so a late failure in the
					// list leaves earlier records untouched.
					if (validateFlag && Collections3.isNotEmpty(updateDrawRecordPoList)) {
						for (LotteryDrawRecordPO updatePo : updateDrawRecordPoList) {
							lotteryDrawRecordDaoWrite.updateByPrimaryKeySelective(updatePo);
						}
						saveResult.setFlag(true);
					}
				}
			} catch (Exception e) {
				OdyExceptionFactory.log(e);
				logger.error("订单回调保存奖品异常", e);
			}
			
		}
		return saveResult;
	}
	
	/**
     * 取消保存当前抽奖的发货信息
     * @param inputDTO
     * @return
     */
	@Override
	public LotterySOOutputDTO cancelLotterySoWithTx(CommonInputDTO<LotterySOInputDTO> inputDTO) {
		// Mirrors saveLotterySoWithTx in reverse: every listed record must be received, and any
		// missing, duplicate or wrongly-stated record fails the whole batch with an error message.
		LotterySOOutputDTO saveResult = new LotterySOOutputDTO();
		LotterySOInputDTO soInputDTO = inputDTO.getData();
		List<LotterySODTO> lotterySoDtoList = soInputDTO.getLotterySODTOList();
		if (Collections3.isNotEmpty(lotterySoDtoList)) {
			List<Long> drawRecordIds = Collections3.extractToList(lotterySoDtoList, "drawRecordId");
			try {
				LotteryDrawRecordPOExample drawRecordPoExample = new LotteryDrawRecordPOExample();
				drawRecordPoExample.createCriteria().andIdIn(drawRecordIds);
				List<LotteryDrawRecordPO> drawRecordPoList = lotteryDrawRecordDaoWrite.selectByExample(drawRecordPoExample);
				if (Collections3.isNotEmpty(drawRecordPoList)) {    // 所有传入的drawRecordIds都存在的情况下才进行更新
					Map<Long, LotteryDrawRecordPO> drawRecordPoMap = Collections3.extractToMap(drawRecordPoList, "id");
					List<LotteryDrawRecordPO> updateDrawRecordPoList = new ArrayList<LotteryDrawRecordPO>();
					boolean validateFlag = true;
					for (LotterySODTO dto : lotterySoDtoList) {
						LotteryDrawRecordPO drawRecordPo = drawRecordPoMap.get(dto.getDrawRecordId());
						//只有已领取的才能更新为未领取
						if (drawRecordPo != null && LotteryConstant.DRAW_RECORD_STATUS_ALREADY_RECEIVED.equals(drawRecordPo.getStatus()))  {
							drawRecordPo.setStatus(LotteryConstant.DRAW_RECORD_STATUS_UNRECEIVED);
							updateDrawRecordPoList.add(drawRecordPo);
						} else {
							saveResult.setFlag(false);
							saveResult.setErrorMessage("无效抽奖记录/记录状态不正确");
							validateFlag = false;
							logger.warn("无效抽奖记录/记录状态不正确，drawRecordIds={}，errDrawRecordId={}", drawRecordIds, dto.getDrawRecordId());
							break;
						}
					}
					if (validateFlag && Collections3.isNotEmpty(updateDrawRecordPoList)) {
						for (LotteryDrawRecordPO updatePo : updateDrawRecordPoList) {
							lotteryDrawRecordDaoWrite.updateByPrimaryKeySelective(updatePo);
						}
						saveResult.setFlag(true);
					}
				}
			} catch (Exception e) {
				OdyExceptionFactory.log(e);
				logger.error("订单回调取消奖品异常", e);
			}
			
		}
		return saveResult;
	}
	
	/**
	 * 增加免费抽奖次数
	 *
	 * @param inputDTO
	 */
	@Override
	public void addLotteryTimesForFreeWithTx(LotteryBehaviorInputDTO inputDTO) {
		List<LotteryThemePO> resultList = new ArrayList<>();
		List<LotteryThemePO> lotteryThemePoList = new ArrayList<>();
		// Running lottery themes are looked up by sign time, behaviour type and channel; without
		// any, nothing is granted.
		lotteryThemePoList = this.lotteryReadManage.getLotteryActivityList(inputDTO.getSignTime(), inputDTO.getLotteryBehaviorType(), inputDTO.getChannelCode());
		if (Collections3.isEmpty(lotteryThemePoList)) {
			logger.info("没有正在进行的抽奖类促销活动");
			return;
		}
		List<Long> lotteryThemeIdList = Collections3.extractToList(lotteryThemePoList, "id");
		Map<Long, LotteryThemePO> lotteryBehaviorPoMap = Collections3.extractToMap(lotteryThemePoList, "id");
		// Each theme's marketing config decides eligibility. With a behaviour type, the theme's
		// behaviour scopes must contain it. Without one, a request carrying a user id matches no
		// theme, and one without a user id matches every configured theme.
		Map<Long, MktThemeConfigPlainDto> toConfigMap = this.mktThemeConfigReadManage.queryMktThemeConfigList(4, lotteryThemeIdList, SystemContext.getCompanyId());
		if (toConfigMap != null) {
			for (Map.Entry<Long, MktThemeConfigPlainDto> entry : toConfigMap.entrySet()) {
				MktThemeConfigPlainDto obj = entry.getValue();
				Long themeRef = entry.getKey();
				Set<Integer> lotteryBehaviorScopeList = obj.getLotteryBehaviorScopeList();
				if (null != inputDTO.getLotteryBehaviorType()) {
					if (lotteryBehaviorScopeList == null || lotteryBehaviorScopeList.isEmpty() || !lotteryBehaviorScopeList.contains(inputDTO.getLotteryBehaviorType())) {
						continue;
					}
				} else if (null != inputDTO.getUserId()) {
					continue;
				}
				resultList.add(lotteryBehaviorPoMap.get(themeRef));
			}
		}
		for (LotteryThemePO lotteryThemePo : resultList) {
			logger.info("处理抽奖活动ID为" + lotteryThemePo.getId() + "行为类型为" + inputDTO.getLotteryBehaviorType() + "的记录");
			Map<String, Object> params = new HashMap<>();
			params.put("operType", inputDTO.getLotteryBehaviorType());
			params.put("refType", LotteryConstant.LOTTERY_TYPE_CODE);
			params.put("refTheme", lotteryThemePo.getId());
			params.put("operUserId", inputDTO.getUserId());
			Date signTime = inputDTO.getSignTime();
			// The current time stands in only for the log lookup; the inserted log keeps the raw
			// sign time from the request.
			if (signTime == null) {
				signTime = new Date();
			}
			params.put("signTime", signTime);
			try {
				// An existing log for this user, theme, behaviour and time means the grant was
				// already made, so no second grant is given.
				MktLogPO mktLogPo = this.mktLogDAO.queryLotteryBehaviorRecords(params);
				if (null == mktLogPo) {
					MktLogPO record = new MktLogPO();
					record.setCompanyId(inputDTO.getCompanyId());
					record.setIsDeleted(LotteryConstant.MKTLOGRECORDS_IS_DELETED);
					record.setOperUserid(inputDTO.getUserId());
					record.setRefType(LotteryConstant.LOTTERY_TYPE_CODE);
					record.setRefTheme(lotteryThemePo.getId());
					record.setOperType(inputDTO.getLotteryBehaviorType());
					record.setOperDate(inputDTO.getSignTime());
					// The log is written before the grant, so a failed grant is only logged and
					// the log row still blocks a retry of the same behaviour.
					int rowCount = this.mktLogDaoWrite.insert(record);
					if (rowCount > 0) {
						boolean tempResult = this.addLotteryTimesForBehavior(record, lotteryThemePo.getCostFreeDrawTimes(), inputDTO.getChannelCode());
						if (!tempResult) {
							logger.error("为用户增加免费次数失败，params={}", record);
						}
					}
				} else {
					logger.error("该用户不满足活动条件，params={}", mktLogPo);
				}
			} catch (Exception e) {
				OdyExceptionFactory.log(e);
				logger.error("获取查询mkt_log表记录异常，params = {}", params, e);
			} finally {
				// The behaviour-record lock is released for every theme processed, even after
				// failures. It is skipped when no behaviour type is given.
				if (inputDTO.getLotteryBehaviorType() != null) {
					LotteryCache.unlockLotteryBehaviorRecords(lotteryThemePo.getId(), inputDTO.getUserId(), (long) inputDTO.getLotteryBehaviorType().intValue(), inputDTO.getChannelCode());
				}
			}
		}
	}

	/**
	 * Raises the user's free-times barrier for a theme by TIMES_LOTTERY_BEHAVIOR_ADD, under the
	 * same lock call drawLotteryWithTx uses. Returns false when the lock is busy or the write
	 * throws, for example when the theme's free count is null. Returns true once the insert or
	 * update has run.
	 */
	private boolean addLotteryTimesForBehavior(MktLogPO record, Integer limitBarrier, String channelCode) {
		boolean result = false;
		LotteryDrawLimitPOExample lotteryDrawLimitExample = new LotteryDrawLimitPOExample();
		lotteryDrawLimitExample.createCriteria().andThemeRefIdEqualTo(record.getRefTheme())
				.andCustomerIdEqualTo(record.getOperUserid())
				.andLimitTypeEqualTo(LotteryConstant.LOTTERY_LIMIT_TYPE_FREE_TIMES)
				.andIsDeletedEqualTo(LotteryConstant.THEME_IS_DELETED);
		if (!LotteryCache.lockLotteryDrawLimit(record.getRefTheme(), record.getOperUserid(), channelCode)) {
			logger.error("获取抽奖记录锁异常（lottery_draw_limit），key = {}", "lockLotteryBehaviorMktLogRecords_" + record.getRefTheme() + "_" + record.getOperUserid());
			return false;
		}
		try {
			try {
				List<LotteryDrawLimitPO> lotteryDrawLimitPoList = this.lotteryDrawLimitDaoRead.selectByExample(lotteryDrawLimitExample);
				if (Collections3.isEmpty(lotteryDrawLimitPoList)) {
					LotteryDrawLimitPO limitPo = new LotteryDrawLimitPO();
					limitPo.setId(SEQUtil.getUUID("back-promotion"));
					limitPo.setThemeRefId(record.getRefTheme());
					limitPo.setCustomerId(record.getOperUserid());
					limitPo.setLimitType(LotteryConstant.LOTTERY_LIMIT_TYPE_FREE_TIMES);
					// A new row starts from the theme's free count plus the grant with nothing
					// consumed, which drawBaseCheck later compares with the theme's own free
					// count.
					limitPo.setLimitBarrier(limitBarrier + LotteryConstant.TIMES_LOTTERY_BEHAVIOR_ADD);
					limitPo.setConsumedNums(0);
					limitPo.setIsDeleted(0);
					limitPo.setCompanyId(SystemContext.getCompanyId());
					this.lotteryDrawLimitDaoWrite.insert(limitPo);
				} else {
					LotteryDrawLimitPO lotteryDrawLimitPo = lotteryDrawLimitPoList.get(0);
					lotteryDrawLimitPo.setLimitBarrier(lotteryDrawLimitPo.getLimitBarrier() + LotteryConstant.TIMES_LOTTERY_BEHAVIOR_ADD);
					LotteryDrawLimitPOExample example = new LotteryDrawLimitPOExample();
					// The new barrier is already set on the PO, so the condition consumed <=
					// barrier compares against the raised value.
					example.createCriteria().andIdEqualTo(lotteryDrawLimitPo.getId())
							.andConsumedNumsLessThanOrEqualTo(lotteryDrawLimitPo.getLimitBarrier());
					this.lotteryDrawLimitDaoWrite.updateByExampleSelective(lotteryDrawLimitPo, example);
				}
			} catch (Exception e) {
				OdyExceptionFactory.log(e);
				logger.error("更新抽奖记录异常，params = {}", lotteryDrawLimitExample);
				return result;
			}
			result = true;
		} finally {
			// Unlocks on every exit after the lock was taken, including the early return from the
			// inner catch.
			LotteryCache.unlockLotteryDrawLimit(record.getRefTheme(), record.getOperUserid(), channelCode);
		}
		return result;
	}
}
