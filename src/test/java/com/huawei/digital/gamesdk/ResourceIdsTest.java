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
    public void eachBuiltResourceStandsAtTheIdTheCommittedRGivesIt() throws Exception {
        Resources res = RuntimeEnvironment.getApplication().getResources();
        int count = 0;
        for (Class<?> type : R.class.getClasses()) {
            for (Field field : type.getFields()) {
                int built = res.getIdentifier(field.getName(), type.getSimpleName(), "com.huawei.digital.gamesdk");
                if (built != 0) {
                    assertEquals(type.getSimpleName() + "/" + field.getName(), field.getInt(null), built);
                    count++;
                }
            }
        }
        // every entry of res/values/public.xml
        assertEquals(196, count);
    }
}
