package cn.obsadex.internal.enc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TransformTest {

    /** Header values (e.g. the OAID) and request bodies go out AES-encrypted and come back whole. */
    @Test
    public void aesRoundTripsAndBadInputGivesEmpty() throws Exception {
        String oaid = "6f1c2a0e-oaid-示例";
        String sealed = TransformA.encrypt(oaid);
        assertNotEquals(oaid, sealed);
        assertEquals(oaid, TransformA.decrypt(sealed));

        String body = "{\"prdId\":\"171655\"}";
        assertEquals(body, Transform.decryptAesBody(Transform.encryptAesBody(body)));
        // the body key is not the header key
        assertNotEquals(Transform.encryptAesBody(body), TransformA.encrypt(body));
        assertEquals("", Transform.decryptAesBody("not-aes"));
    }
}
