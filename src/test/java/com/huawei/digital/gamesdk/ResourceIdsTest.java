/*
 * Checks that every field of the committed R matches the resources Robolectric builds. Each id
 * must read back as its nested class and field name, and looking those names up in the package
 * must give the same id.
 */
package com.huawei.digital.gamesdk;

import static org.junit.Assert.assertEquals;

import android.content.res.Resources;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class ResourceIdsTest {
    @Test
    public void everyIdOfTheCommittedRStandsAtItsNameInTheBuiltResources() throws Exception {
        Resources res = RuntimeEnvironment.getApplication().getResources();
        int count = 0;
        for (Class<?> type : R.class.getClasses()) {
            for (Field field : type.getFields()) {
                int id = field.getInt(null);
                String name = type.getSimpleName() + "/" + field.getName();
                assertEquals(name, name, res.getResourceTypeName(id) + "/" + res.getResourceEntryName(id));
                assertEquals(name, id, res.getIdentifier(field.getName(), type.getSimpleName(), "com.huawei.digital.gamesdk"));
                count++;
            }
        }
        // Pins the total field count across all nested classes, so adding or removing a resource
        // means updating this number.
        assertEquals(552, count);
    }
}
