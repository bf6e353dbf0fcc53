/*
 * Covers gift card types, stored in giftcard_theme, and gift cards, stored in giftcard, through
 * the back-office endpoints. A type moves from draft through submit and audit pass before it can
 * generate cards. Cards are listed with their passwords decrypted and can be invalidated by
 * status, and product selection rules are listed and then removed. Rows are seeded with SQL or
 * created through createType. Rows for company 2916 stand for another company's data, which
 * requests from 2915 must not see.
 */
package com.calvatro.back.groupon;

import static org.assertj.core.api.Assertions.assertThat;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

import com.calvatro.global.utils.DesSecureUtils;
import com.jayway.jsonpath.JsonPath;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.core.env.Environment;

/** Gift card types and gift cards as the back office lists and reads them. */
@SpringBootTest
@AutoConfigureMockMvc
class GiftcardJobsTest extends GrouponTestSupport {
    /**
     * Supplies the application's configured DES key, so that test passwords are encrypted the way
     * the listing expects.
     */
    @Autowired
    private Environment env;

    @Test
    void giftcardTypeIsListedAndRead() throws Exception {
        String title = unique("Gift");
        // The unique title makes the title filter below match this row alone, with the totalLimit
        // of 100 seeded here.
        jdbc.update("INSERT INTO giftcard_theme (theme_title, status, card_type, card_amount, total_limit, company_id, is_deleted, create_time)"
            + " VALUES (?, 1, 1, 50, 100, 2915, 0, NOW())", title);
        long id = jdbc.queryForObject("SELECT id FROM giftcard_theme WHERE theme_title = ?", Long.class, title);
        call("/giftcardTypeRead/queryGiftcardTypePG", page("{\"status\":-1,\"cardType\":-1,\"themeTitle\":\"" + title + "\"}"))
            .andExpect(jsonPath("$.data.total").value(1))
            .andExpect(jsonPath("$.data.listObj[0].id").value(id))
            .andExpect(jsonPath("$.data.listObj[0].totalLimit").value(100));
        call("/giftcardTypeRead/queryGiftcardTypeDetailById", "{\"id\":" + id + "}")
            .andExpect(jsonPath("$.data.themeTitle").value(title));
    }

    @Test
    void giftcardTypesAreListedWithoutStatusOrCardType() throws Exception {
        // Leaving out status and cardType must not make the query fail, and a title that no row
        // has gives a total of 0.
        call("/giftcardTypeRead/queryGiftcardTypePG", page("{\"themeTitle\":\"" + unique("Gift") + "\"}"))
            .andExpect(jsonPath("$.code").value("0"))
            .andExpect(jsonPath("$.data.total").value(0));
    }

    @Test
    void giftcardIsListedWithItsPasswordDecrypted() throws Exception {
        String code = "GC" + System.nanoTime();
        DesSecureUtils des = new DesSecureUtils();
        // The card's password is stored encrypted with the configured key. The listing must show
        // the plain Pw123456, which proves that it decrypts card_passwd.
        des.setKey(env.getProperty("remote-service.giftcard.des.key.new1"));
        jdbc.update("INSERT INTO giftcard (status, card_code, card_passwd, card_amount, company_id, is_deleted, theme_title, create_time)"
            + " VALUES (1, ?, ?, 50, 2915, 0, 'Gift card', NOW())", code, des.setEncryptionString("Pw123456"));
        long id = jdbc.queryForObject("SELECT id FROM giftcard WHERE card_code = ?", Long.class, code);
        call("/giftcardRead/queryGiftcardPG", page("{\"giftcardStatus\":-1,\"giftcardCode\":\"" + code + "\"}"))
            .andExpect(jsonPath("$.data.total").value(1))
            .andExpect(jsonPath("$.data.listObj[0].id").value(id))
            .andExpect(jsonPath("$.data.listObj[0].cardCode").value(code))
            .andExpect(jsonPath("$.data.listObj[0].cardPasswd").value("Pw123456"));
    }

    @Test
    void giftcardOfAnotherCompanyIsNotListed() throws Exception {
        String code = "GC" + System.nanoTime();
        // The card is the same kind but belongs to company 2916, so a request from 2915 filtered
        // by its code finds none.
        jdbc.update("INSERT INTO giftcard (status, card_code, card_amount, company_id, is_deleted, create_time) VALUES (1, ?, 50, 2916, 0, NOW())", code);
        call("/giftcardRead/queryGiftcardPG", page("{\"giftcardStatus\":-1,\"giftcardCode\":\"" + code + "\"}"))
            .andExpect(jsonPath("$.data.total").value(0));
    }

    @Test
    void issuedGiftcardIsInvalidated() throws Exception {
        String code = "GC" + System.nanoTime();
        // A card with status 0 can be invalidated, which sets status 2, while an empty idList is
        // refused with 050234.
        jdbc.update("INSERT INTO giftcard (status, card_code, card_amount, company_id, is_deleted, create_time) VALUES (0, ?, 50, 2915, 0, NOW())", code);
        long id = jdbc.queryForObject("SELECT id FROM giftcard WHERE card_code = ?", Long.class, code);
        call("/giftcardWrite/invalidGiftcard", "{\"idList\":[" + id + "]}").andExpect(jsonPath("$.code").value("0"));
        assertThat(jdbc.queryForObject("SELECT status FROM giftcard WHERE id = ?", Integer.class, id)).isEqualTo(2);
        call("/giftcardWrite/invalidGiftcard", "{\"idList\":[]}").andExpect(jsonPath("$.code").value("050234"));
    }

    @Test
    void boundGiftcardIsNotInvalidated() throws Exception {
        String code = "GC" + System.nanoTime();
        // For a card with status 1, invalidation is refused with 050769 and the status stays 1.
        jdbc.update("INSERT INTO giftcard (status, card_code, card_amount, company_id, is_deleted, create_time) VALUES (1, ?, 50, 2915, 0, NOW())", code);
        long id = jdbc.queryForObject("SELECT id FROM giftcard WHERE card_code = ?", Long.class, code);
        call("/giftcardWrite/invalidGiftcard", "{\"idList\":[" + id + "]}").andExpect(jsonPath("$.code").value("050769"));
        assertThat(jdbc.queryForObject("SELECT status FROM giftcard WHERE id = ?", Integer.class, id)).isEqualTo(1);
    }

    /**
     * Creates a draft type for mpId with a card amount of 100, a total limit of 50 and a window of
     * ten DAYs, and requires code 0. It returns the id read from data as a Number.
     */
    private long createType(String title, long mpId) throws Exception {
        long now = System.currentTimeMillis();
        String created = call("/giftcardTypeWrite/createGiftcardType", "{\"themeTitle\":\"" + title + "\",\"cardType\":1,\"mpId\":" + mpId
                + ",\"cardAmount\":100,\"totalLimit\":50,\"startTime\":" + now + ",\"endTime\":" + (now + 10 * DAY)
                + ",\"effdateCalcMethod\":1,\"effMonths\":12,\"payTypeLimit\":0}")
            .andExpect(jsonPath("$.code").value("0")).andReturn().getResponse().getContentAsString();
        return ((Number) JsonPath.read(created, "$.data")).longValue();
    }

    @Test
    void giftcardTypeIsCreatedAndSubmittedOncePerProduct() throws Exception {
        String title = unique("Gift");
        // Derives a product id from nanoTime: for example, a remainder of 12345678 gives
        // 512345678, which is unlikely to carry a type left by an earlier run.
        long mpId = 500_000_000L + System.nanoTime() % 100_000_000L;
        long id = createType(title, mpId);
        // A newly created type starts at status 0.
        call("/giftcardTypeRead/queryGiftcardTypeDetailById", "{\"id\":" + id + "}")
            .andExpect(jsonPath("$.data.themeTitle").value(title))
            .andExpect(jsonPath("$.data.status").value(0));
        call("/giftcardTypeWrite/submitAuditGiftcardType", "{\"id\":" + id + "}").andExpect(jsonPath("$.code").value("0"));
        // Submitting moves the type to status 1.
        assertThat(jdbc.queryForObject("SELECT status FROM giftcard_theme WHERE id = ?", Integer.class, id)).isEqualTo(1);
        long second = createType(unique("Gift"), mpId);
        // A second type for the same product cannot be submitted while the first is in audit, and
        // the refusal is code 050772.
        call("/giftcardTypeWrite/submitAuditGiftcardType", "{\"id\":" + second + "}").andExpect(jsonPath("$.code").value("050772"));
    }

    @Test
    void eGiftcardTypeIsApprovedAndOnlyThenGeneratesCards() throws Exception {
        // a type of this product left in audit by an earlier failed run would block the submit (050772)
        jdbc.update("UPDATE giftcard_theme SET is_deleted = 1 WHERE mp_id = 9101 AND status = 1");
        long id = createType(unique("Gift"), 9101);
        // Submit and then audit pass with status 1 leave the type at status 4. After that,
        // generating 2 cards writes exactly 2 giftcard rows.
        call("/giftcardTypeWrite/submitAuditGiftcardType", "{\"id\":" + id + "}").andExpect(jsonPath("$.code").value("0"));
        call("/giftcardTypeWrite/giftcardTypeAuditPass", "{\"id\":" + id + ",\"status\":1}").andExpect(jsonPath("$.code").value("0"));
        assertThat(jdbc.queryForObject("SELECT status FROM giftcard_theme WHERE id = ?", Integer.class, id)).isEqualTo(4);
        call("/giftcardTypeWrite/generateGiftcards.do", "{\"id\":" + id + ",\"generateAmount\":2}").andExpect(jsonPath("$.code").value("0"));
        assertThat(jdbc.queryForObject("SELECT COUNT(1) FROM giftcard WHERE giftcard_theme_id = ?", Integer.class, id)).isEqualTo(2);
        // This fresh draft, for another product, never passed audit, so generating cards from it
        // is refused with 050241.
        long draft = createType(unique("Gift"), 500_000_000L + System.nanoTime() % 100_000_000L);
        call("/giftcardTypeWrite/generateGiftcards.do", "{\"id\":" + draft + ",\"generateAmount\":1}").andExpect(jsonPath("$.code").value("050241"));
    }

    @Test
    void selectedProductIsListedWithItsIdAndRemoved() throws Exception {
        // A random theme_ref lets the SELECT by theme_ref find only this rule.
        long theme = System.nanoTime() % 1_000_000_000L;
        jdbc.update("INSERT INTO mkt_use_rule (rule_type, limit_ref, theme_ref, ref_type, company_id, is_deleted) VALUES (1, 9001, ?, 5, 2915, 0)", theme);
        long id = jdbc.queryForObject("SELECT id FROM mkt_use_rule WHERE theme_ref = ?", Long.class, theme);
        // The same themeRef, refType and ruleType pick out the rule both for the list and for the
        // delete.
        String rule = "\"themeRef\":" + theme + ",\"refType\":5,\"ruleType\":1";
        call("/giftcardSelectionRead/querySelectedSelectionList", "{" + rule + ",\"currentPage\":1,\"itemsPerPage\":10}")
            .andExpect(jsonPath("$.data.listObj[0].id").value(id));
        call("/giftcardSelectionWrite/delSelectionLimit", "{" + rule + ",\"selectionList\":[{\"id\":" + id + "}]}")
            .andExpect(jsonPath("$.code").value("0"));
        // Deleting a selection marks the rule with is_deleted 1 and keeps the row.
        assertThat(jdbc.queryForObject("SELECT is_deleted FROM mkt_use_rule WHERE id = ?", Integer.class, id)).isEqualTo(1);
    }
}
