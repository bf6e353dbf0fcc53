// Stand-in for the remote service model PointGetAccountResponse (request/response of the shop's other services), only the members the callers use.
package ody.soa.ouser.response;

import java.math.BigDecimal;
import ody.soa.SoaSdkBaseModel;

public class PointGetAccountResponse extends SoaSdkBaseModel<PointGetAccountResponse> {
    private BigDecimal balanceAmount;
    public BigDecimal getBalanceAmount() { return balanceAmount; }
    public void setBalanceAmount(BigDecimal balanceAmount) { this.balanceAmount = balanceAmount; }
    private BigDecimal freezenAmount;
    public BigDecimal getFreezenAmount() { return freezenAmount; }
    public void setFreezenAmount(BigDecimal freezenAmount) { this.freezenAmount = freezenAmount; }
}
