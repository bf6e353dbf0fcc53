/*
 * Sends an SMS reminder for each coupon returned by the coupon DAO's expiry query. executeWithTx
 * calls sendMessageBeforeCouponExpire, which builds a filter time and loads the matching coupons
 * of the current company. It then looks up their users through the user remote service to choose a
 * display name, and sends the messages through the social remote service in batches of up to 1000
 * entries. Exceptions from a run are logged and not rethrown.
 */
package com.calvatro.back.utils.jobtask.manage;

import com.calvatro.architecture.caddy.SystemContext;
import com.calvatro.basics.common.model.facade.osc.dto.MessageWarnTypeEnum;
import com.calvatro.basics.common.model.facade.user.dto.UserOutDTO;
import com.calvatro.basics.common.util.AESPromotionUtil;
import com.calvatro.basics.coupon.model.dto.input.Coupon4ExpireQueryInputDto;
import com.calvatro.basics.coupon.model.dto.output.Coupon4ExpireQueryOutputDto;
import com.calvatro.basics.coupon.model.vo.UserInfoVO;
import com.calvatro.basics.dao.coupon.CouponDAO;
import com.calvatro.basics.remote.common.SocialRemoteService;
import com.calvatro.basics.remote.user.UserRemoteService;
import com.calvatro.basics.utils.Collections3;
import com.calvatro.common.utils.log.LogUtils;
import com.calvatro.exception.factory.OdyExceptionFactory;

import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service("couponExpireSendMessageManage")
public class CouponExpireSendMessageManageImpl implements CouponExpireSendMessageManage, JobTaskExecutor {

    @Autowired
    CouponDAO couponDaoRead;
    @Autowired
    private SocialRemoteService socialRemoteService;
    @Autowired
    private UserRemoteService userRemoteService;
    /**
     * 日志
     */
    Logger logger = LogUtils.getLogger(getClass());


    /**
     * 优惠券到期前发送提醒短信
     */
    @Override
    public void  sendMessageBeforeCouponExpire() {
        Long companyId = SystemContext.getCompanyId();
        Date filterTime = new Date();
        //到期前的时间值（秒）
        Long timeBeforeSeconds = queryDatesBeforeCouponExpire();
        // queryDatesBeforeCouponExpire returns 0, so the filter time is the current moment cut to
        // whole seconds; the Date assigned above is replaced.
        filterTime = getBeforeDateTime(timeBeforeSeconds.intValue());
        Long userId=0L;
        String couponName ="";
        String telphone=null;
        Coupon4ExpireQueryInputDto dto = new Coupon4ExpireQueryInputDto();
        dto.setCompanyId(companyId);
        dto.setFilterTime(filterTime);
        dto.setStatus(1);
        dto.setStart(0l);
        // Keyed by the coupon label built below, so two coupons with the same title and decrypted
        // code collapse into one message.
        Map<String, UserInfoVO> userInfoList = new HashMap<>();
        List<Coupon4ExpireQueryOutputDto> listCoupon = couponDaoRead.queryDatesBeforeCouponExpire(dto);
        Map<Long, UserOutDTO> userMap = null;
        //用户数据
        if(Collections3.isNotEmpty(listCoupon)){
            List<Long> userIds = Collections3.extractToList(listCoupon,"userId");
            List<UserOutDTO> userList = userRemoteService.queryUserByIds(userIds);
            if(Collections3.isNotEmpty(userList)){
                userMap = Collections3.extractToMap(userList,"id");
            }
        }
        for(Coupon4ExpireQueryOutputDto item : listCoupon){
            //依次取出优惠券中的每个到期短信的内容
            userId = item.getUserId();
            // The label in the message is the theme title, a colon, then the decrypted coupon
            // code.
            couponName = item.getThemeTitle() + ":" + AESPromotionUtil.decrypt(item.getCouponCode());
            telphone = item.getCellNo();
            UserInfoVO userInfoVO = new UserInfoVO();
            userInfoVO.setUserId(userId);
            userInfoVO.setCouponName(couponName);
            userInfoVO.setTelphone(telphone);
            UserOutDTO out = null;
            if(userMap!=null ){
                out = userMap.get(userId);
            }
            if(out != null){
                // Names fall back from username to the user's mobile to the coupon's cell number;
                // a coupon with no matching user keeps no name.
                if(StringUtils.isNotBlank(out.getUsername())){
                    userInfoVO.setUserName(out.getUsername());
                }else if(StringUtils.isNotBlank(out.getMobile())){
                    userInfoVO.setUserName(out.getMobile());
                }else{
                    userInfoVO.setUserName(item.getCellNo());
                }
            }
            userInfoList.put(couponName,userInfoVO);
            //如果取到1000条记录发送一次消息
            if(userInfoList.size() == 1000){
                batchSendMessage(userInfoList);
                //清除该批内容
                userInfoList = new HashMap<>();
            }
        }
        //将剩下的消息发出
        if(userInfoList.size() > 0){
            batchSendMessage(userInfoList);
        }
    }

    /**
     * 获取当前时间之前指定秒数的时间（精确到秒）
     */
    private Date getBeforeDateTime(int seconds) {
        Date dat = null;
        Calendar cd = Calendar.getInstance();
        cd.add(Calendar.SECOND, - seconds);
        dat = cd.getTime();
        SimpleDateFormat dformat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // Formatting to seconds and parsing back with Timestamp.valueOf drops milliseconds, so
        // 12:00:05.789 minus 0 seconds becomes 12:00:05.000.
        return Timestamp.valueOf(dformat.format(dat));
    }

    /**
     * 批量发送短信
     */
    private Integer batchSendMessage(Map<String, UserInfoVO> userInfoList){
        // Every message uses the coupon-expired template, with the user-name and coupon-name
        // placeholders filled and one sendSms call per entry; the returned 0 is not read by the
        // caller.
        String templateCode = MessageWarnTypeEnum.COUPON_EXPIRED.getMessageWarnType();
        for(Map.Entry<String, UserInfoVO> entry : userInfoList.entrySet()){
            String couponName = entry.getKey();
            String userName = entry.getValue().getUserName();
            Long userId = entry.getValue().getUserId();
            String telphone = entry.getValue().getTelphone();
            Map<String,String> vars = new HashMap<String, String>();
            vars.put("{用户名}", userName);
            vars.put("{优惠券名称}", couponName);
            //发送短信
            socialRemoteService.sendSms(userId, telphone, templateCode, vars);
        }
        return 0;
    }
    /**
     * 优惠券到期前的时间值（秒），默认0
     */
    private Long queryDatesBeforeCouponExpire() {

        return 0L;
    }

    @Override
    public void executeWithTx() {
        // Any exception is passed to OdyExceptionFactory.log and the logger and then swallowed, so
        // batches already sent stay sent.
        try {
            sendMessageBeforeCouponExpire();
        }catch (Exception e) {
            OdyExceptionFactory.log(e);
            logger.error("执行促销过期定时任务异常：" + e.getMessage(), e);
        }
    }
}
