/*
 * Checks that UserSharePrefence keeps its values in storage tied to the Context rather than in the
 * instance, so a second object built on the same application reads what the first one wrote.
 * Before anything is written, the gesture string reads "0".
 */
package com.welnevia.wabutler.common.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UserSharePrefenceTest {

    @Test
    public void valuesSetThroughOneInstanceAreReadThroughAnother() {
        Context context = RuntimeEnvironment.getApplication();
        UserSharePrefence first = new UserSharePrefence(context);
        assertEquals("0", first.getGestureString());

        first.setUserId("u1");
        first.setShopId("s7");
        first.setShopLogin(true);
        first.setCouponType(4);
        first.setGestureString("0124");

        // A fresh instance, so these reads can pass only if the values were saved outside the
        // first object.
        UserSharePrefence second = new UserSharePrefence(context);
        assertEquals("u1", second.getUserId());
        assertEquals("s7", second.getShopId());
        assertTrue(second.getShopLogin());
        assertEquals(4, second.getCouponType());
        assertEquals("0124", second.getGestureString());
    }
}
