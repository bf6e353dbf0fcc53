/*
 * Builds Redis key strings for groupon instance limits by joining the shared prefix with each
 * constant's value, then filling the %s slot from the caller's arguments.
 */
package com.calvatro.back.groupon.business.constants;

public enum PathGrouponKey implements RedisKey {
    
    /**
     * 拼团活动团下单限制
     */
    GROUPON_INST_QUANTITY("groupon_inst_quantity"),
    /**
     * 拼团活动成员限制
     * */
    GROUPON_INST_JOINT_MEMBERS_QUANTITY("groupon_inst_joint_members_quantity");
    
    private String		value;
    
    PathGrouponKey(String value) {
        this.value = value;
    }
    
    public String getValue() {
        return value;
    }
    
    @Override
    public String pattern() {
        return prefix() + value;
    }
    
    @Override
    public String getKey(Object... args) {
        // With no arguments the raw pattern, %s included, is returned; for example,
        // GROUPON_INST_QUANTITY.getKey(42) gives patch:groupon:42:groupon_inst_quantity.
        return (args == null || args.length == 0) ? pattern() : String.format(pattern(),args);
    }
    
    @Override
    public String prefix() {
        return "patch:groupon:%s:";
    }
}
