/*
 * Enumerates lottery ticket claim states, each pairing an integer status with a display name, and
 * maps a status back to its name.
 */
package com.calvatro.basics.lottery.business.constant;

/**
 * @description: 奖券领取状态
 **/
public enum LotteryCode {

    LOTTERY_RECEVIE_NO_0(0,"未领取"),
    LOTTERY_RECEVIED_1(1,"已领取"),
    LOTTERY_RECEVIE_EXPRIRE_2(2,"已失效");

    private Integer status;
    private String statusName;

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public String getStatusName() {
        return statusName;
    }

    public void setStatusName(String statusName) {
        this.statusName = statusName;
    }

    LotteryCode(Integer status,String statusName) {
        this.status = status;
        this.statusName = statusName;
    }

    /**
     * Scans the constants linearly and returns the first match's name. It returns null when status
     * is null or matches none: 2 gives the name of LOTTERY_RECEVIE_EXPRIRE_2, and 5 gives null.
     */
    public static String getLotteryStatusDescByStatus(Integer status){
        String statusName = null;
        for(LotteryCode enumVal : values()){
            if(enumVal.getStatus().equals(status)){
                statusName = enumVal.getStatusName();
                break;
            }
        }
        return statusName;
    }
}
