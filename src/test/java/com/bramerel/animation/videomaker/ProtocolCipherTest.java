package com.bramerel.animation.videomaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.fail;

import com.bramerel.animation.videomaker.security.DecryptEncrypt;

import org.junit.Test;

/**
 * The server protocol's cipher: what one side encrypts the other reads back, and each decrypt variant
 * fails the way its caller expects (decrypt throws into CoverActivity's catch, decryptOrEmpty and
 * decryptString give "").
 */
public class ProtocolCipherTest {

    @Test
    public void cipherRoundTripsAndFailsAsEachCallerExpects() {
        String plain = "{\"success\":true,\"toke\":\"é-1\"}";
        String text = DecryptEncrypt.encrypt(plain);
        assertNotEquals(plain, text);
        assertEquals(plain, DecryptEncrypt.decrypt(text));
        assertEquals(plain, DecryptEncrypt.decryptString(text));
        assertEquals(plain, DecryptEncrypt.decryptOrEmpty(text));
        assertEquals("", DecryptEncrypt.decrypt(DecryptEncrypt.encrypt(null)));

        assertEquals("", DecryptEncrypt.decryptOrEmpty("not encrypted"));
        assertEquals("", DecryptEncrypt.decryptString(null));
        try {
            DecryptEncrypt.decrypt("AAAAAAAAAAAAAAAAAAAAAA==");
            fail("decrypt must throw on text of another key");
        } catch (IllegalArgumentException expected) {
        }
    }
}
