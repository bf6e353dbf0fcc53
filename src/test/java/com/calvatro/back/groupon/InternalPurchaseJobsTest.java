/*
 * Drives an internal purchase through its life over HTTP and checks the database after each step:
 * save, attach a store, add and reprice a product, copy, delete the product and the store, update,
 * disable. A second test gives two purchases the same store and product. Both can be configured,
 * but once the first is enabled, the second fails the product check and cannot be enabled. Every
 * request goes through the support class's call, which already demands HTTP 200.
 */
package com.calvatro.back.groupon;

import static org.assertj.core.api.Assertions.assertThat;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

import com.jayway.jsonpath.JsonPath;
import org.junit.jupiter.api.Test;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;

/** Internal (staff) purchases and their store configuration. */
@SpringBootTest
@AutoConfigureMockMvc
class InternalPurchaseJobsTest extends GrouponTestSupport {

    @Test
    void internalPurchaseIsSavedAndGetsAStore() throws Exception {
        String title = unique("Staff");
        // The save response carries the new purchase id in data.
        String saved = call("/internalPurchaseWrite/saveInternalPurchase", "{\"purchaseTitle\":\"" + title
                + "\",\"purchaseDiscount\":9,\"lessGross\":10,\"memberShipList\":[1],\"terminalIds\":[1],\"channelCodes\":[\"110001\"]}")
            .andExpect(jsonPath("$.code").value("0")).andReturn().getResponse().getContentAsString();
        // JsonPath returns Integer or Long depending on the value's size, so the result is read as
        // Number.
        long id = ((Number) JsonPath.read(saved, "$.data")).longValue();
        assertThat(jdbc.queryForObject("SELECT purchase_title FROM internal_purchase WHERE id = ?", String.class, id)).isEqualTo(title);
        // A store becomes a config row with ref_type 0 and limit_id set to the store id.
        call("/internalPurchaseConfig/saveInternalPurchaseStore", "{\"promotionId\":" + id + ",\"merchantAddList\":[{\"id\":2001}]}")
            .andExpect(jsonPath("$.data").value(id));
        assertThat(jdbc.queryForObject("SELECT COUNT(1) FROM internal_purchase_config WHERE purchase_id = ? AND ref_type = 0 AND limit_id = 2001",
            Integer.class, id)).isEqualTo(1);
        // A product id between 800,000,000 and 899,999,999 taken from nanoTime, so it varies from
        // run to run.
        long mpId = 800_000_000L + System.nanoTime() % 100_000_000L;
        call("/internalPurchaseConfig/saveInternalPurchaseMp", "{\"querySelectionProductList\":[{\"activityId\":" + id + ",\"id\":" + mpId + ",\"promPrice\":8}]}");
        // This endpoint takes a bare JSON array instead of an object.
        call("/internalPurchaseConfig/updateInternalPrice", "[{\"promotionId\":" + id + ",\"mpId\":" + mpId + ",\"promPrice\":7}]");
        // The price is read from promotion_scope_record, with ref_id as the purchase id and
        // promotion_id 0. After the update it must be 7, not the saved 8.
        String scope = "SELECT prom_price FROM promotion_scope_record WHERE promotion_id = 0 AND ref_id = ? AND is_deleted = 0";
        assertThat(jdbc.queryForObject(scope, java.math.BigDecimal.class, id)).isEqualByComparingTo("7");
        postId("/internalPurchaseWrite/copyInternalPurchase/", id).andExpect(jsonPath("$.data").value(true));
        // The copy keeps the title, so the highest id with that title is the copy.
        long copy = jdbc.queryForObject("SELECT MAX(id) FROM internal_purchase WHERE purchase_title = ?", Long.class, title);
        assertThat(jdbc.queryForObject(scope, java.math.BigDecimal.class, copy)).isEqualByComparingTo("7");
        // queryForObject needs exactly one matching row; at this point only the original's product
        // row matches.
        long scopeId = jdbc.queryForObject("SELECT id FROM promotion_scope_record WHERE promotion_id = 0 AND ref_id = ?", Long.class, id);
        call("/internalPurchaseConfig/deleteInternalPurchaseMp", "{\"activityId\":" + id + ",\"ids\":[" + scopeId + "]}");
        // The scope query filters is_deleted = 0, so the row counts as gone whether it is flagged
        // or removed.
        assertThat(jdbc.queryForList(scope, id)).isEmpty();
        String live = "SELECT ref_type FROM internal_purchase_config WHERE purchase_id = ? AND is_deleted = 0 ORDER BY ref_type";
        // With the product removed, the live config rows are ref types 0, 2 and 3, with one row
        // per type.
        assertThat(jdbc.queryForList(live, Integer.class, id)).containsExactly(0, 2, 3);
        call("/internalPurchaseWrite/updateInternalPurchase", "{\"id\":" + id + ",\"purchaseTitle\":\"" + title + "\",\"memberShipList\":[2]}");
        call("/internalPurchaseConfig/deleteInternalPurchaseStore", "{\"promotionId\":" + id + ",\"merchantAddList\":[{\"id\":2001}]}");
        // With store 2001 removed, the only live row outside type 3 has limit_id 2, which matches
        // the updated memberShipList.
        assertThat(jdbc.queryForList("SELECT limit_id FROM internal_purchase_config WHERE purchase_id = ? AND is_deleted = 0 AND ref_type <> 3",
            Long.class, id)).containsExactly(2L);
        // Sends no body or content type, so it cannot use call. Only the code is checked.
        mvc.perform(post("/internalPurchaseWrite/disableInternalPurchase/" + id).header("X-Company-Id", "2915").header("X-User-Id", "7001"))
            .andExpect(jsonPath("$.code").value("0"));
    }

    /**
     * Saves a purchase with member 61 and returns its id. A failed save shows up as a failure to
     * read data.
     */
    private long save(String title) throws Exception {
        String saved = call("/internalPurchaseWrite/saveInternalPurchase", "{\"purchaseTitle\":\"" + title
                + "\",\"purchaseDiscount\":9,\"lessGross\":10,\"memberShipList\":[61],\"terminalIds\":[1],\"channelCodes\":[\"110001\"]}")
            .andReturn().getResponse().getContentAsString();
        return ((Number) JsonPath.read(saved, "$.data")).longValue();
    }

    /**
     * Appends the id straight onto the path, so the path must end with a slash. Unlike call, no
     * status is asserted.
     */
    private org.springframework.test.web.servlet.ResultActions postId(String path, long id) throws Exception {
        return mvc.perform(post(path + id).header("X-Company-Id", "2915").header("X-User-Id", "7001"));
    }

    @Test
    void internalPurchaseProductIsPricedAndRepeatsAreRefused() throws Exception {
        // Both purchases in this test share this store id and the product id one above it.
        long storeId = 700_000_000L + System.nanoTime() % 100_000_000L;
        long mpId = storeId + 1;
        // %d marks where String.format puts each purchase's id.
        String store = "{\"promotionId\":%d,\"merchantAddList\":[{\"id\":" + storeId + "}]}";
        String product = "{\"querySelectionProductList\":[{\"activityId\":%d,\"id\":" + mpId + ",\"promPrice\":8}]}";
        long first = save(unique("Staff"));
        call("/internalPurchaseConfig/saveInternalPurchaseStore", String.format(store, first)).andExpect(jsonPath("$.code").value("0"));
        call("/internalPurchaseConfig/saveInternalPurchaseMp", String.format(product, first)).andExpect(jsonPath("$.data").value(true));
        // Here the product price appears in the config table as a ref_type 1 row with
        // specified_price 8.
        assertThat(jdbc.queryForObject("SELECT specified_price FROM internal_purchase_config WHERE purchase_id = ? AND ref_type = 1 AND limit_id = ?",
            java.math.BigDecimal.class, first, mpId)).isEqualByComparingTo("8");
        // Enabling sets the purchase's status to 1.
        postId("/internalPurchaseWrite/enableInternalPurchase/", first).andExpect(jsonPath("$.data").value(true));
        assertThat(jdbc.queryForObject("SELECT status FROM internal_purchase WHERE id = ?", Integer.class, first)).isEqualTo(1);
        long second = save(unique("Staff"));
        call("/internalPurchaseConfig/saveInternalPurchaseStore", String.format(store, second)).andExpect(jsonPath("$.code").value("0"));
        // Saving the same store and product on a second purchase still answers code 0.
        call("/internalPurchaseConfig/saveInternalPurchaseMp", String.format(product, second)).andExpect(jsonPath("$.code").value("0"));
        // With the same store and product under the enabled first purchase, both the product check
        // and enabling answer a nonzero code. Status stays 0.
        postId("/internalPurchaseConfig/checkInternalPurchaseMp/", second).andExpect(jsonPath("$.code").value(org.hamcrest.Matchers.not("0")));
        postId("/internalPurchaseWrite/enableInternalPurchase/", second).andExpect(jsonPath("$.code").value(org.hamcrest.Matchers.not("0")));
        assertThat(jdbc.queryForObject("SELECT status FROM internal_purchase WHERE id = ?", Integer.class, second)).isZero();
    }
}
