// Stand-in for the remote service model PatchGrouponCheckValidateRequest (request/response of the shop's other services), only the members the callers use.
package ody.soa.promotion.request;

import ody.soa.SoaSdkBaseModel;

public class PatchGrouponCheckValidateRequest extends SoaSdkBaseModel<PatchGrouponCheckValidateRequest> {
    private Integer buyNum;
    public Integer getBuyNum() { return buyNum; }
    public void setBuyNum(Integer buyNum) { this.buyNum = buyNum; }
    private Long grouponCode;
    public Long getGrouponCode() { return grouponCode; }
    public void setGrouponCode(Long grouponCode) { this.grouponCode = grouponCode; }
    private Long grouponId;
    public Long getGrouponId() { return grouponId; }
    public void setGrouponId(Long grouponId) { this.grouponId = grouponId; }
    private Long mpId;
    public Long getMpId() { return mpId; }
    public void setMpId(Long mpId) { this.mpId = mpId; }
    private Long platformId;
    public Long getPlatformId() { return platformId; }
    public void setPlatformId(Long platformId) { this.platformId = platformId; }
    private boolean raiseFromDetailPage;
    public boolean isRaiseFromDetailPage() { return raiseFromDetailPage; }
    public void setRaiseFromDetailPage(boolean raiseFromDetailPage) { this.raiseFromDetailPage = raiseFromDetailPage; }
}
