/*
 * Declares an interface with no members, so implementing it imposes no methods on a class.
 */
package com.calvatro.back.utils.jobtask.manage;

public interface PromotionPatchGrouponExpireManage {



}
