/*
 * Checks the cart helper on one loaded catalogue: adds capped by stock and by known ids, the unit
 * count, the rounded total with an optional adjustment, removing a unit, and post-purchase
 * clean-up. Every step shares the cart and catalogue in GlobalParams, so each assertion depends on
 * the ones before it.
 */
package cn.selteto.magpie.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import cn.selteto.magpie.AppTest;
import cn.selteto.magpie.GlobalParams;

import org.junit.Test;

/** The cart's rules over the example store's goods. */
public class ShoppingCartUtilTest extends AppTest {
    @Test
    public void addsWithinStockCutsToNothingAndTotals() throws Exception {
        loadGoods();
        assertTrue(ShoppingCartUtil.addToShoppingCart("p7"));
        assertTrue(ShoppingCartUtil.addToShoppingCart("p7"));
        assertFalse("p7 has a stock of 2", ShoppingCartUtil.addToShoppingCart("p7"));
        assertFalse("p8 is out of stock", ShoppingCartUtil.addToShoppingCart("p8"));
        assertFalse("unknown goods", ShoppingCartUtil.addToShoppingCart("p404"));
        ShoppingCartUtil.addToShoppingCart("p3");
        // Counts units, not lines: two p7 and one p3 give 3, and the refused adds left nothing in
        // the cart.
        assertEquals(3, ShoppingCartUtil.getShoppingCartCount());
        // 2 × 2.0 + 12.8 rounded to cents, then with −5 added.
        assertEquals(16.8f, ShoppingCartUtil.getShoppingCartTotalPrice(), 0.0001);
        assertEquals(11.8f, ShoppingCartUtil.getShoppingCartTotalPrice(-5), 0.0001);

        // p3 was added once, so cutting its one unit drops the entry entirely and a second cut
        // finds nothing.
        assertTrue(ShoppingCartUtil.cutFromShoppingCart("p3"));
        assertFalse(GlobalParams.shoppingProduct.contains("p3"));
        assertFalse("nothing left to cut", ShoppingCartUtil.cutFromShoppingCart("p3"));

        ShoppingCartUtil.cleanShoppingCartAfterShopping();
        // Clean-up takes the ordered units from stock before emptying the cart: p7 goes from 2 to
        // 0.
        assertEquals(0, GlobalParams.productMap.get("p7").getStock());
        assertEquals(0, ShoppingCartUtil.getShoppingCartCount());
    }
}
