/*
 * Describes an enroll rule as a type code with its display name, plus a nested RuleData. RuleData
 * in turn holds voucher rules and a schema kept both as text and as a list of AlipaySchema items.
 * The outer class and the two nested static classes are separate serializable beans, each with its
 * own serialVersionUID, so each can be built and serialized on its own. Nothing links a code to
 * its name or the schema text to its parsed list, so these pairs stay consistent only if callers
 * set both.
 */
package com.calvatro.basics.coupon.model.dto;

import java.io.Serializable;
import java.util.List;

public class EnrollRules implements Serializable {
    private static final long serialVersionUID = 1L;

    private String type;
    private String typeName;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }


    private RuleData ruleData;

    public RuleData getRuleData() {
        return ruleData;
    }

    public void setRuleData(RuleData ruleData) {
        this.ruleData = ruleData;
    }

    /** Rule data of an enroll rule: voucher rules and the material schema (JSON text and parsed). */
    public static class RuleData implements Serializable {
        private static final long serialVersionUID = 1L;

        /**
         * Null until set, and the getter hands back the stored list itself rather than a copy.
         */
        private List<RecruitVoucherRule> recruitVoucherRules;
        /**
         * Setting schema does not update schemaData, nor the reverse, so the two can disagree if
         * only one is refreshed.
         */
        private String schema;
        private List<AlipaySchema> schemaData;

        public List<RecruitVoucherRule> getRecruitVoucherRules() {
            return recruitVoucherRules;
        }

        public void setRecruitVoucherRules(List<RecruitVoucherRule> recruitVoucherRules) {
            this.recruitVoucherRules = recruitVoucherRules;
        }

        public String getSchema() {
            return schema;
        }

        public void setSchema(String schema) {
            this.schema = schema;
        }

        public List<AlipaySchema> getSchemaData() {
            return schemaData;
        }

        public void setSchemaData(List<AlipaySchema> schemaData) {
            this.schemaData = schemaData;
        }
    }

    /** A voucher rule of a plan, with display names of its codes. */
    public static class RecruitVoucherRule implements Serializable {
        private static final long serialVersionUID = 1L;

        private String voucherActivityType;
        /**
         * Filled independently of voucherActivityType; this class performs no lookup from a code
         * to its name.
         */
        private String voucherActivityTypeName;
        private String useChannel;
        private String useChannelName;
        /**
         * A list, so one voucher rule can carry several refund type strings; it is null when
         * unset.
         */
        private List<String> refundType;

        public String getVoucherActivityType() {
            return voucherActivityType;
        }

        public void setVoucherActivityType(String voucherActivityType) {
            this.voucherActivityType = voucherActivityType;
        }

        public String getVoucherActivityTypeName() {
            return voucherActivityTypeName;
        }

        public void setVoucherActivityTypeName(String voucherActivityTypeName) {
            this.voucherActivityTypeName = voucherActivityTypeName;
        }

        public String getUseChannel() {
            return useChannel;
        }

        public void setUseChannel(String useChannel) {
            this.useChannel = useChannel;
        }

        public String getUseChannelName() {
            return useChannelName;
        }

        public void setUseChannelName(String useChannelName) {
            this.useChannelName = useChannelName;
        }

        public List<String> getRefundType() {
            return refundType;
        }

        public void setRefundType(List<String> refundType) {
            this.refundType = refundType;
        }
    }
}
