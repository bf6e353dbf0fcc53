/*
 * Carries a userId and userName, a card's cardCode and cardPasswd, a cellNo and an Integer
 * bindMethod; the class only stores them.
 */
package com.calvatro.basics.giftcard.model.dto.input;

import java.io.Serializable;

public class MyGiftCardInputDTO implements Serializable {
    private static final long serialVersionUID = 1L;

    private Long userId;
    private String userName;
    private String cardCode;
    /**
     * None of the fields is transient, so cardPasswd is written along with the rest when the
     * object is serialized.
     */
    private String cardPasswd;
    private String cellNo;
    /**
     * A plain Integer, so nothing here limits it to a fixed set of methods.
     */
    private Integer bindMethod;

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getCardCode() {
        return cardCode;
    }

    public void setCardCode(String cardCode) {
        this.cardCode = cardCode;
    }

    public String getCardPasswd() {
        return cardPasswd;
    }

    public void setCardPasswd(String cardPasswd) {
        this.cardPasswd = cardPasswd;
    }

    public String getCellNo() {
        return cellNo;
    }

    public void setCellNo(String cellNo) {
        this.cellNo = cellNo;
    }

    public Integer getBindMethod() {
        return bindMethod;
    }

    public void setBindMethod(Integer bindMethod) {
        this.bindMethod = bindMethod;
    }
}
