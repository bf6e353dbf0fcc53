// Stand-in for the remote service model TeamDiseaseCenterDTO (request/response of the shop's other services), only the members the callers use.
package ody.soa.promotion.request;

import ody.soa.SoaSdkBaseModel;

public class TeamDiseaseCenterDTO extends SoaSdkBaseModel<TeamDiseaseCenterDTO> {
    private Long diseaseCenterId;
    public Long getDiseaseCenterId() { return diseaseCenterId; }
    public void setDiseaseCenterId(Long diseaseCenterId) { this.diseaseCenterId = diseaseCenterId; }
    private Long diseaseTeamId;
    public Long getDiseaseTeamId() { return diseaseTeamId; }
    public void setDiseaseTeamId(Long diseaseTeamId) { this.diseaseTeamId = diseaseTeamId; }
}
