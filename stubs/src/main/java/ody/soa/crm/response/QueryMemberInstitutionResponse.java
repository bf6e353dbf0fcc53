// Stand-in for the remote service model QueryMemberInstitutionResponse (request/response of the shop's other services), only the members the callers use.
package ody.soa.crm.response;

import java.util.List;
import ody.soa.SoaSdkBaseModel;

public class QueryMemberInstitutionResponse extends SoaSdkBaseModel<QueryMemberInstitutionResponse> {
    private List<Level> levels;
    public List<Level> getLevels() { return levels; }
    public void setLevels(List<Level> levels) { this.levels = levels; }
    private Integer memberType;
    public Integer getMemberType() { return memberType; }
    public void setMemberType(Integer memberType) { this.memberType = memberType; }
    private String memberTypeName;
    public String getMemberTypeName() { return memberTypeName; }
    public void setMemberTypeName(String memberTypeName) { this.memberTypeName = memberTypeName; }
    public static class Level extends SoaSdkBaseModel<Level> {
        private Long levelId;
        public Long getLevelId() { return levelId; }
        public void setLevelId(Long levelId) { this.levelId = levelId; }
        private String levelName;
        public String getLevelName() { return levelName; }
        public void setLevelName(String levelName) { this.levelName = levelName; }
    }
}
