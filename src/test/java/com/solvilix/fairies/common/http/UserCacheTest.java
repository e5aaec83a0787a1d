/*
 * Stores a user with a child through UserCache and reads it back field by field. It then clears
 * the cache and checks that nothing is left.
 */
package com.solvilix.fairies.common.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.app.Application;

import com.solvilix.fairies.common.model.Child;
import com.solvilix.fairies.common.model.User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UserCacheTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void userWithFamilyAndChildRoundTripsUntilCleared() {
        User user = new User();
        user.userIdStr = "u1";
        user.nickname = "Dad";
        Child child = new Child();
        child.id = "c1";
        child.nickname = "Lily";
        // setChild is expected to place the child under user.family, where the read-back looks for
        // it.
        user.setChild(child);
        UserCache.update(app, user);

        User cached = UserCache.user(app);
        assertEquals("u1", cached.userIdStr);
        assertEquals("Dad", cached.nickname);
        assertEquals("Lily", cached.family.getChild().nickname);
        // UserCache.child reads the same stored child directly, without going through the user.
        assertEquals("c1", UserCache.child(app).id);

        UserCache.clear(app);
        // After clear the app counts as logged out and no child is cached.
        assertFalse(UserCache.isUserLogin(app));
        assertNull(UserCache.child(app));
    }
}
