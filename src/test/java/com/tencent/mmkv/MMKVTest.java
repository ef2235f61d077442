package com.tencent.mmkv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MMKVTest {

    @Test
    public void valuesSurviveANewInstanceAndRemovalsToo() {
        Context context = RuntimeEnvironment.getApplication();
        MMKV.initialize(context);
        MMKV first = MMKV.mmkvWithID("USER");
        first.encode("operation_count", 5L);
        first.encode("phone", "13800000000");
        first.encode("upload_predict", true);
        first.remove("phone");

        MMKV.initialize(context);
        MMKV reopened = MMKV.mmkvWithID("USER");
        assertEquals(5L, reopened.decodeLong("operation_count", 0));
        assertEquals(5, reopened.getInt("operation_count", 0));
        assertTrue(reopened.decodeBool("upload_predict", false));
        assertNull(reopened.decodeString("phone"));
        assertEquals(0L, MMKV.mmkvWithID("other").decodeLong("operation_count"));
    }
}
