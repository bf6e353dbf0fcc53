// Stand-in for the remote service model AlipayCouponStatusChange (request/response of the shop's other services), only the members the callers use.
package ody.soa.promotion.request;

import java.util.Date;
import ody.soa.SoaSdkBaseModel;

public class AlipayCouponStatusChange extends SoaSdkBaseModel<AlipayCouponStatusChange> {
    private Date eventDate;
    public Date getEventDate() { return eventDate; }
    public void setEventDate(Date eventDate) { this.eventDate = eventDate; }
    private String receiveUserId;
    public String getReceiveUserId() { return receiveUserId; }
    public void setReceiveUserId(String receiveUserId) { this.receiveUserId = receiveUserId; }
    private Integer status;
    public Integer getStatus() { return status; }
    public void setStatus(Integer status) { this.status = status; }
    private String voucherId;
    public String getVoucherId() { return voucherId; }
    public void setVoucherId(String voucherId) { this.voucherId = voucherId; }
}
