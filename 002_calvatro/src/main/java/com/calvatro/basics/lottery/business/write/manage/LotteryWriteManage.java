/*
 * Declares the write-side contract for lottery features: saving a receive address, running a draw,
 * saving or cancelling a lottery order, adding free draw times and sending one user a coupon. The
 * order and coupon methods take their payload wrapped in CommonInputDTO; the others take a plain
 * input object.
 */
package com.calvatro.basics.lottery.business.write.manage;

import com.calvatro.back.CommonInputDTO;
import com.calvatro.basics.coupon.model.dto.input.SendCouponToAUserDTO;
import com.calvatro.basics.coupon.model.po.CouponPO;
import com.calvatro.basics.lottery.model.dto.input.LotteryBehaviorInputDTO;
import com.calvatro.basics.lottery.model.dto.input.LotterySOInputDTO;
import com.calvatro.basics.lottery.model.dto.output.LotterySOOutputDTO;
import com.calvatro.basics.lottery.model.vo.LotteryDrawResultVO;
import com.calvatro.basics.lottery.model.vo.LotteryInputVO;

public interface LotteryWriteManage {
	
    void saveLotteryReceiveAddressWithTx(LotteryInputVO lotteryInputVO);
    
    LotteryDrawResultVO drawLotteryWithTx(LotteryInputVO lotteryInputVO);
    
    /**
     * Uses the same input and output types as cancelLotterySoWithTx, so one request payload shape
     * serves both saving and cancelling.
     */
    LotterySOOutputDTO saveLotterySoWithTx(CommonInputDTO<LotterySOInputDTO> inputDTO);
	
    LotterySOOutputDTO cancelLotterySoWithTx(CommonInputDTO<LotterySOInputDTO> inputDTO);
	
	void addLotteryTimesForFreeWithTx(LotteryBehaviorInputDTO lotteryBehaviorInputDTO);
	
	/**
	 * 给用户发送优惠券
	 * 
	 * @param request
	 *            营销活动id ， 用户id ， 商户id，优惠券code，活动类型，
	 *            活动来源，活动详情ID，活动描述，优惠券使用限制，ChannelCodes,IsMultiApply，遍历查询并检验参数
	 */
	public CouponPO sendCouponToUserWithTxNew(CommonInputDTO<SendCouponToAUserDTO> request);
}
