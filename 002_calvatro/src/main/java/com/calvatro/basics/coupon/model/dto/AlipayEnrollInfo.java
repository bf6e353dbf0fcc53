/*
 * Groups everything one enrolment sends: city names as plain strings, plus four nested types
 * wrapping a voucher's activity id, a material's name, description, subject id and data, the
 * merchant uid and a mini app id. The lists hold whole objects rather than bare ids, so a list of
 * ids must first be mapped into Voucher or MiniApp instances, for example through their
 * one-argument constructors. Each nested class also has a no-argument constructor, so bean-style
 * tools can create it empty and fill it by setters.
 */
package com.calvatro.basics.coupon.model.dto;

import java.io.Serializable;
import java.util.List;

public class AlipayEnrollInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Cities are bare strings, unlike the other lists, which wrap each value in its own class.
     */
    private List<String> cities;
    private List<Voucher> vouchers;
    private List<Material> materials;
    /**
     * A single merchant per enrolment, not a list.
     */
    private EnrollMerchant enrollMerchant;
    private List<MiniApp> miniApps;

    public List<String> getCities() {
        return cities;
    }

    public void setCities(List<String> cities) {
        this.cities = cities;
    }

    public List<Voucher> getVouchers() {
        return vouchers;
    }

    public void setVouchers(List<Voucher> vouchers) {
        this.vouchers = vouchers;
    }

    public List<Material> getMaterials() {
        return materials;
    }

    public void setMaterials(List<Material> materials) {
        this.materials = materials;
    }

    public EnrollMerchant getEnrollMerchant() {
        return enrollMerchant;
    }

    public void setEnrollMerchant(EnrollMerchant enrollMerchant) {
        this.enrollMerchant = enrollMerchant;
    }

    public List<MiniApp> getMiniApps() {
        return miniApps;
    }

    public void setMiniApps(List<MiniApp> miniApps) {
        this.miniApps = miniApps;
    }


    /** A voucher (Alipay activity) enrolled in a plan. */
    public static class Voucher implements Serializable {
        private static final long serialVersionUID = 1L;

        private String activityId;

        /**
         * Leaves activityId null; a Voucher built this way carries no id until setActivityId is
         * called.
         */
        public Voucher() {
        }

        /**
         * Wraps an activity id in one step, e.g. new Voucher("A1").getActivityId() returns "A1".
         */
        public Voucher(String activityId) {
            this.activityId = activityId;
        }

        public String getActivityId() {
            return activityId;
        }

        public void setActivityId(String activityId) {
            this.activityId = activityId;
        }
    }

    /** Material of an enrolment: its fields as a JSON string. */
    public static class Material implements Serializable {
        private static final long serialVersionUID = 1L;

        private String name;
        private String description;
        private String subjectId;
        /**
         * Opaque text here; nothing in this class parses or checks it.
         */
        private String data;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public String getSubjectId() {
            return subjectId;
        }

        public void setSubjectId(String subjectId) {
            this.subjectId = subjectId;
        }

        public String getData() {
            return data;
        }

        public void setData(String data) {
            this.data = data;
        }
    }

    /** The enrolling merchant. */
    public static class EnrollMerchant implements Serializable {
        private static final long serialVersionUID = 1L;

        private String merchantUid;

        public EnrollMerchant() {
        }

        public EnrollMerchant(String merchantUid) {
            this.merchantUid = merchantUid;
        }

        public String getMerchantUid() {
            return merchantUid;
        }

        public void setMerchantUid(String merchantUid) {
            this.merchantUid = merchantUid;
        }
    }

    /** A mini app of the enrolment. */
    public static class MiniApp implements Serializable {
        private static final long serialVersionUID = 1L;

        private String appId;

        public MiniApp() {
        }

        /**
         * Like Voucher and EnrollMerchant, the one-argument constructor only stores the id, while
         * the no-argument one leaves it null until set.
         */
        public MiniApp(String appId) {
            this.appId = appId;
        }

        public String getAppId() {
            return appId;
        }

        public void setAppId(String appId) {
            this.appId = appId;
        }
    }
}
