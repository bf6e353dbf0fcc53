/*
 * Holds one theme's config rows as typed fields: single-valued settings are boxed scalars that
 * stay null until set, and multi-valued settings are insertion-ordered sets that start empty.
 * Callers fill the sets through the live collections the getters return, and scalars through
 * setters or, for free shipping, updateFreeShipping. Nothing here reads or validates the values;
 * it only stores them.
 */
package com.calvatro.back.mkt.model.dto.result;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * The config rows (mkt_theme_config) of one theme flattened into fields; the set fields start empty
 * and collect the values of their config type.
 */
public class MktThemeConfigPlainDto implements Serializable {
    private static final long serialVersionUID = 1L;

    private Integer refType;
    /**
     * Written both by setFreeShipping and by updateFreeShipping, which assign the same field with
     * no check, so a null argument clears an earlier value.
     */
    private Integer freeShipping;
    private Integer canUseCoupon;
    private Integer overlimitType;
    /**
     * Kept as the raw strings given; no parsing into channels or times happens here.
     */
    private String dispatchChannel;
    private String schPreheatingTime;
    private Integer allocationType;
    /**
     * BigDecimal keeps decimal amounts exact, e.g. 0.1 plus 0.2 stays 0.3, which double would not.
     */
    private BigDecimal platformValue;
    private BigDecimal merchantValue;
    /**
     * Each set is a LinkedHashSet: adding 3, 1, 3 leaves [3, 1], duplicates dropped and
     * first-insertion order kept for output. platforms and userScopes are the two sets
     * MktThemeConfigValueType names (config types 1 and 2).
     */
    private Set<Integer> platforms = new LinkedHashSet<>();
    private Set<Integer> userScopes = new LinkedHashSet<>();
    /**
     * These sets hold strings, so values must be added in text form, and "1" and "01" count as
     * different entries.
     */
    private Set<String> memberTypes = new LinkedHashSet<>();
    private Set<String> memberCardThemeList = new LinkedHashSet<>();
    private Set<String> memberLevels = new LinkedHashSet<>();
    private Set<Integer> cycleTimeWeeks = new LinkedHashSet<>();
    private Set<Integer> checkoutModeList = new LinkedHashSet<>();
    private Set<Integer> lotteryBehaviorScopeList = new LinkedHashSet<>();
    private Set<Integer> paymentTypes = new LinkedHashSet<>();
    private Set<String> channelCodes = new LinkedHashSet<>();
    private Set<Integer> pushPlatforms = new LinkedHashSet<>();
    /**
     * Internal purchases are held as strings although purchase ids are Long in
     * InternalPurchaseReadManageImpl, so contains(5L) is false until the id is turned into "5".
     */
    private Set<String> internalPurchases = new LinkedHashSet<>();
    private Set<String> terminalIds = new LinkedHashSet<>();
    private Set<Integer> sourcePages = new LinkedHashSet<>();

    /**
     * Takes the free shipping value of a config row (type 4); a later row replaces an earlier one.
     */
    public void updateFreeShipping(Integer value) {
        this.freeShipping = value;
    }

    public Integer getRefType() {
        return refType;
    }

    public void setRefType(Integer refType) {
        this.refType = refType;
    }

    public Integer getFreeShipping() {
        return freeShipping;
    }

    public void setFreeShipping(Integer freeShipping) {
        this.freeShipping = freeShipping;
    }

    public Integer getCanUseCoupon() {
        return canUseCoupon;
    }

    public void setCanUseCoupon(Integer canUseCoupon) {
        this.canUseCoupon = canUseCoupon;
    }

    public Integer getOverlimitType() {
        return overlimitType;
    }

    public void setOverlimitType(Integer overlimitType) {
        this.overlimitType = overlimitType;
    }

    public String getDispatchChannel() {
        return dispatchChannel;
    }

    public void setDispatchChannel(String dispatchChannel) {
        this.dispatchChannel = dispatchChannel;
    }

    public String getSchPreheatingTime() {
        return schPreheatingTime;
    }

    public void setSchPreheatingTime(String schPreheatingTime) {
        this.schPreheatingTime = schPreheatingTime;
    }

    public Integer getAllocationType() {
        return allocationType;
    }

    public void setAllocationType(Integer allocationType) {
        this.allocationType = allocationType;
    }

    public BigDecimal getPlatformValue() {
        return platformValue;
    }

    public void setPlatformValue(BigDecimal platformValue) {
        this.platformValue = platformValue;
    }

    public BigDecimal getMerchantValue() {
        return merchantValue;
    }

    public void setMerchantValue(BigDecimal merchantValue) {
        this.merchantValue = merchantValue;
    }

    /**
     * Returns the live set, not a copy; adding to it is how rows are collected, and any caller
     * holding it sees later changes.
     */
    public Set<Integer> getPlatforms() {
        return platforms;
    }

    /**
     * Replaces the set object itself with the caller's; passing null makes later getPlatforms
     * calls return null instead of an empty set.
     */
    public void setPlatforms(Set<Integer> platforms) {
        this.platforms = platforms;
    }

    public Set<Integer> getUserScopes() {
        return userScopes;
    }

    public void setUserScopes(Set<Integer> userScopes) {
        this.userScopes = userScopes;
    }

    public Set<String> getMemberTypes() {
        return memberTypes;
    }

    public void setMemberTypes(Set<String> memberTypes) {
        this.memberTypes = memberTypes;
    }

    public Set<String> getMemberCardThemeList() {
        return memberCardThemeList;
    }

    public void setMemberCardThemeList(Set<String> memberCardThemeList) {
        this.memberCardThemeList = memberCardThemeList;
    }

    public Set<String> getMemberLevels() {
        return memberLevels;
    }

    public void setMemberLevels(Set<String> memberLevels) {
        this.memberLevels = memberLevels;
    }

    public Set<Integer> getCycleTimeWeeks() {
        return cycleTimeWeeks;
    }

    public void setCycleTimeWeeks(Set<Integer> cycleTimeWeeks) {
        this.cycleTimeWeeks = cycleTimeWeeks;
    }

    public Set<Integer> getCheckoutModeList() {
        return checkoutModeList;
    }

    public void setCheckoutModeList(Set<Integer> checkoutModeList) {
        this.checkoutModeList = checkoutModeList;
    }

    public Set<Integer> getLotteryBehaviorScopeList() {
        return lotteryBehaviorScopeList;
    }

    public void setLotteryBehaviorScopeList(Set<Integer> lotteryBehaviorScopeList) {
        this.lotteryBehaviorScopeList = lotteryBehaviorScopeList;
    }

    public Set<Integer> getPaymentTypes() {
        return paymentTypes;
    }

    public void setPaymentTypes(Set<Integer> paymentTypes) {
        this.paymentTypes = paymentTypes;
    }

    public Set<String> getChannelCodes() {
        return channelCodes;
    }

    public void setChannelCodes(Set<String> channelCodes) {
        this.channelCodes = channelCodes;
    }

    public Set<Integer> getPushPlatforms() {
        return pushPlatforms;
    }

    public void setPushPlatforms(Set<Integer> pushPlatforms) {
        this.pushPlatforms = pushPlatforms;
    }

    public Set<String> getInternalPurchases() {
        return internalPurchases;
    }

    public void setInternalPurchases(Set<String> internalPurchases) {
        this.internalPurchases = internalPurchases;
    }

    public Set<String> getTerminalIds() {
        return terminalIds;
    }

    public void setTerminalIds(Set<String> terminalIds) {
        this.terminalIds = terminalIds;
    }

    public Set<Integer> getSourcePages() {
        return sourcePages;
    }

    public void setSourcePages(Set<Integer> sourcePages) {
        this.sourcePages = sourcePages;
    }

}
