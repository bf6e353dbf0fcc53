/*
 * Flattens one card record into a serializable bean of thirty-one fields: amounts, card code and
 * password text, holder and binding details, purchase data, theme reference and several time
 * stamps. Each accessor reads or writes only its own field, so no value is derived from or checked
 * against another, and every field, being an object type, is null until set.
 */
package com.calvatro.basics.giftcard.model.dto.output;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;

public class GiftcardQueryOutputDto implements Serializable {
    /**
     * Fixed at 1, so a stream written before fields were added or removed can still be read;
     * fields absent from that stream are left null.
     */
    private static final long serialVersionUID = 1L;

    /**
     * usedAmount, cardAmount and cardBalance are independent: nothing here checks that used plus
     * balance equals the amount, so 30 used and 80 balance on a card of 100 is stored as is.
     */
    private BigDecimal usedAmount;
    private String cardPasswd;
    private String cardCode;
    /**
     * id and giftcardId are separate Long fields; setting one leaves the other untouched.
     */
    private Long id;
    private BigDecimal cardAmount;
    private BigDecimal cardBalance;
    /**
     * mobile and bindMobile, like userId, buyerId and bindId, are stored separately with no link
     * kept between them.
     */
    private String mobile;
    private Long userId;
    private String username;
    /**
     * status, isTurnover, isDeleted, ruleType, source and cardType are nullable Integers with no
     * range check, so any code, or null, passes through unchanged.
     */
    private Integer status;
    private Long giftcardThemeId;
    /**
     * startTime and endTime are not ordered by this class; an end before the start is accepted.
     */
    private Date startTime;
    private Date endTime;
    private Date bindTime;
    private String bindOperator;
    private Long bindId;
    private String bindMobile;
    private Integer isTurnover;
    private Long companyId;
    private Long buyerId;
    private Integer isDeleted;
    private Integer ruleType;
    private String orderCode;
    private Date buyTime;
    private Integer source;
    private Long sourceRef;
    private String themeTitle;
    private Long giftcardId;
    /**
     * createTimeDb and createTime are two distinct fields; neither setter updates the other.
     */
    private Date createTimeDb;
    private Date createTime;
    private Integer cardType;

    public BigDecimal getUsedAmount() {
        return usedAmount;
    }

    public void setUsedAmount(BigDecimal usedAmount) {
        this.usedAmount = usedAmount;
    }

    public String getCardPasswd() {
        return cardPasswd;
    }

    public void setCardPasswd(String cardPasswd) {
        this.cardPasswd = cardPasswd;
    }

    public String getCardCode() {
        return cardCode;
    }

    public void setCardCode(String cardCode) {
        this.cardCode = cardCode;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public BigDecimal getCardAmount() {
        return cardAmount;
    }

    public void setCardAmount(BigDecimal cardAmount) {
        this.cardAmount = cardAmount;
    }

    public BigDecimal getCardBalance() {
        return cardBalance;
    }

    public void setCardBalance(BigDecimal cardBalance) {
        this.cardBalance = cardBalance;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    /**
     * Returns the boxed value; comparing two Integers with == tests identity and only matches
     * reliably inside the small cached range, so compare with equals.
     */
    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public Long getGiftcardThemeId() {
        return giftcardThemeId;
    }

    public void setGiftcardThemeId(Long giftcardThemeId) {
        this.giftcardThemeId = giftcardThemeId;
    }

    public Date getStartTime() {
        return startTime;
    }

    public void setStartTime(Date startTime) {
        this.startTime = startTime;
    }

    public Date getEndTime() {
        return endTime;
    }

    public void setEndTime(Date endTime) {
        this.endTime = endTime;
    }

    public Date getBindTime() {
        return bindTime;
    }

    /**
     * Keeps the caller's Date instance, so mutating it later also changes what getBindTime
     * returns; every Date setter in this class behaves the same way.
     */
    public void setBindTime(Date bindTime) {
        this.bindTime = bindTime;
    }

    public String getBindOperator() {
        return bindOperator;
    }

    public void setBindOperator(String bindOperator) {
        this.bindOperator = bindOperator;
    }

    public Long getBindId() {
        return bindId;
    }

    public void setBindId(Long bindId) {
        this.bindId = bindId;
    }

    public String getBindMobile() {
        return bindMobile;
    }

    public void setBindMobile(String bindMobile) {
        this.bindMobile = bindMobile;
    }

    public Integer getIsTurnover() {
        return isTurnover;
    }

    public void setIsTurnover(Integer isTurnover) {
        this.isTurnover = isTurnover;
    }

    public Long getCompanyId() {
        return companyId;
    }

    public void setCompanyId(Long companyId) {
        this.companyId = companyId;
    }

    public Long getBuyerId() {
        return buyerId;
    }

    public void setBuyerId(Long buyerId) {
        this.buyerId = buyerId;
    }

    public Integer getIsDeleted() {
        return isDeleted;
    }

    public void setIsDeleted(Integer isDeleted) {
        this.isDeleted = isDeleted;
    }

    public Integer getRuleType() {
        return ruleType;
    }

    public void setRuleType(Integer ruleType) {
        this.ruleType = ruleType;
    }

    public String getOrderCode() {
        return orderCode;
    }

    public void setOrderCode(String orderCode) {
        this.orderCode = orderCode;
    }

    public Date getBuyTime() {
        return buyTime;
    }

    public void setBuyTime(Date buyTime) {
        this.buyTime = buyTime;
    }

    /**
     * Returns the boxed code as set; no lookup or default is applied when it is null.
     */
    public Integer getSource() {
        return source;
    }

    public void setSource(Integer source) {
        this.source = source;
    }

    public Long getSourceRef() {
        return sourceRef;
    }

    public void setSourceRef(Long sourceRef) {
        this.sourceRef = sourceRef;
    }

    public String getThemeTitle() {
        return themeTitle;
    }

    public void setThemeTitle(String themeTitle) {
        this.themeTitle = themeTitle;
    }

    public Long getGiftcardId() {
        return giftcardId;
    }

    public void setGiftcardId(Long giftcardId) {
        this.giftcardId = giftcardId;
    }

    public Date getCreateTimeDb() {
        return createTimeDb;
    }

    public void setCreateTimeDb(Date createTimeDb) {
        this.createTimeDb = createTimeDb;
    }

    public Date getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }

    public Integer getCardType() {
        return cardType;
    }

    /**
     * Stores the value as given; no mapping to or from ruleType or themeTitle happens here.
     */
    public void setCardType(Integer cardType) {
        this.cardType = cardType;
    }
}
