/*
 * Checks that SnappyDBCache values outlive the instance that wrote them. Two puts each go through
 * their own new cache, and a third instance reads an object and a boxed number back by key. After
 * remove(), a further new instance returns null for the removed key.
 */
package com.solsalio.cardagent.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.solsalio.cardagent.bean.User;
import com.solsalio.cardagent.cache.SnappyDBCache;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CacheTest {

    @Test
    public void valuesSurviveANewCacheAndCanBeRemoved() {
        User user = new User();
        user.Id = 7;
        user.Phone = "13800000000";
        new SnappyDBCache(RuntimeEnvironment.getApplication()).put("ca:keys_cur_user", user);
        new SnappyDBCache(RuntimeEnvironment.getApplication()).put("ca:shop_cashier_id", 1002);

        SnappyDBCache cache = new SnappyDBCache(RuntimeEnvironment.getApplication());
        assertEquals("13800000000", cache.get("ca:keys_cur_user", User.class).Phone);
        assertEquals(Integer.valueOf(1002), cache.get("ca:shop_cashier_id", Integer.class));

        // Only the user key is removed; the cashier id stays stored.
        cache.remove("ca:keys_cur_user");
        assertNull(new SnappyDBCache(RuntimeEnvironment.getApplication()).get("ca:keys_cur_user", User.class));
    }
}
