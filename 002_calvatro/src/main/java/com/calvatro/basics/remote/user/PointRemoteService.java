/*
 * Reads and changes a user's point account through the SOA SDK. queryPointAccountInfo requests the
 * account for the given user entity and narrows its balance and frozen amounts to ints. The two
 * lottery methods send a process-account request tagged with a fresh sequence id and the channel
 * code, and differ only in the process type code. They report success as a boolean rather than
 * throwing on a REST failure.
 */
package com.calvatro.basics.remote.user;

import com.alibaba.fastjson.JSONObject;
import com.calvatro.basics.common.model.facade.user.dto.AccountInfoOutDTO;
import com.calvatro.basics.utils.SEQUtil;
import com.calvatro.exception.factory.OdyExceptionFactory;

import java.math.BigDecimal;

import ody.soa.SoaSdk;
import ody.soa.ouser.request.PointGetAccountRequest;
import ody.soa.ouser.request.UserAccountProcessUserAccountRequest;
import ody.soa.ouser.response.PointGetAccountResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;
import org.springframework.web.client.RestClientException;

@Service("pointRemoteService")
public class PointRemoteService {

    private Logger logger = LoggerFactory.getLogger(PointRemoteService.class);

    public AccountInfoOutDTO queryPointAccountInfo(Long userId) {
        PointGetAccountRequest param = new PointGetAccountRequest();
        // Type, subtype and entity type are fixed codes, so only the entity id varies per call.
        param.setType(1);
        param.setSubType(0);
        param.setEntityType(1);
        param.setEntityId(userId);
        PointGetAccountResponse invoke = SoaSdk.invoke(param);
        AccountInfoOutDTO accountInfoOut = new AccountInfoOutDTO();
        // Both amounts must be present to be used. If the response or either amount is null, both
        // fields are set to zero, so neither is ever set alone.
        if(invoke != null && invoke.getBalanceAmount() != null && invoke.getFreezenAmount() != null) {
            // intValue drops any fraction, so a balance of 12.7 becomes 12.
            accountInfoOut.setAmountBalance(invoke.getBalanceAmount().intValue());
            accountInfoOut.setAmountFreezed(invoke.getFreezenAmount().intValue());

        } else {
            accountInfoOut.setAmountBalance(0);
            accountInfoOut.setAmountFreezed(0);
        }
        return accountInfoOut;
    }

    public boolean consumePointByLotteryDraw(Long userId, Integer pointsNum, String channelCode) {
        UserAccountProcessUserAccountRequest param = new UserAccountProcessUserAccountRequest();
        // A sequence id is the unique identifier, so each call carries its own.
        param.setUniqueIdentification(String.valueOf(SEQUtil.getUUID()));
        // pointsNum is unboxed and must be non-null. A value of 5 sends an amount of exactly 5.
        param.setAmount(new BigDecimal(pointsNum));
        param.setEntityId(userId);
        // Process type 13 is the only field that separates this request from the one
        // addPointsByLotteryWinning sends, which uses 14.
        param.setProcessType(13);
        JSONObject processDetail = new JSONObject();
        processDetail.put("channelCode",channelCode);
        param.setProcessDetail(processDetail);
        try {
            SoaSdk.invoke(param);
            return true;
        } catch (RestClientException e) {
            OdyExceptionFactory.log(e);
        }
        return false;
    }

    public boolean addPointsByLotteryWinning(Long userId, Integer pointsNum, String channelCode) {
        UserAccountProcessUserAccountRequest param = new UserAccountProcessUserAccountRequest();
        param.setUniqueIdentification(String.valueOf(SEQUtil.getUUID()));
        param.setAmount(new BigDecimal(pointsNum));
        param.setEntityId(userId);
        param.setProcessType(14);
        JSONObject processDetail = new JSONObject();
        processDetail.put("channelCode",channelCode);
        param.setProcessDetail(processDetail);
        try {
            SoaSdk.invoke(param);
            return true;
        } catch (RestClientException e) {
            OdyExceptionFactory.log(e);
        }
        return false;
    }
}
