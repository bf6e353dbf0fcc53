// Stand-in for the remote service model CouponThemeListRequest (request/response of the shop's other services), only the members the callers use.
package ody.soa.promotion.request;

import java.util.List;
import ody.soa.SoaSdkBaseModel;

public class CouponThemeListRequest extends SoaSdkBaseModel<CouponThemeListRequest> {
    private List<Long> ids;
    public List<Long> getIds() { return ids; }
    public void setIds(List<Long> ids) { this.ids = ids; }
}
