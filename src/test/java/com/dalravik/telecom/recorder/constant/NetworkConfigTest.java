/*
 * Checks how NetworkConfig reads the file "config" in its shared "configs" folder. The file is hex
 * text of the AES-encrypted JSON. A file that decrypts with NetworkConfig.AES_KEY has its values
 * override the defaults. Text that is not hex, or was encrypted with another key, leaves the
 * AppConfig defaults.
 */
package com.dalravik.telecom.recorder.constant;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

@RunWith(RobolectricTestRunner.class)
public class NetworkConfigTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /** The stored config's format: the JSON, AES-encrypted with key, hex-encoded. */
    private void storeConfig(String json, String key) throws Exception {
        // "AES" with no mode or padding takes the provider's default transformation; the key's
        // UTF-8 bytes must be 16, 24 or 32 long.
        Cipher cipher = Cipher.getInstance("AES");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"));
        StringBuilder hex = new StringBuilder();
        for (byte b : cipher.doFinal(json.getBytes(StandardCharsets.UTF_8))) {
            // Formatter treats a negative byte as unsigned, so -1 becomes "ff" and every byte
            // gives exactly two lowercase digits.
            hex.append(String.format("%02x", b));
        }
        storeFile(hex.toString());
    }

    private void storeFile(String text) throws Exception {
        try (FileOutputStream out = new FileOutputStream(
                new File(NetworkConfig.getSharedFolder(context, "configs"), "config"))) {
            out.write(text.getBytes(StandardCharsets.UTF_8));
        }
    }

    @Test
    public void theStoredConfigOverlaysTheDefaults() throws Exception {
        storeConfig("{\"appShareIconUrl\":\"https://icons.example/app.png\",\"apiKeys\":[{\"key\":\"k\"}]}",
                NetworkConfig.AES_KEY);
        assertEquals("https://icons.example/app.png", NetworkConfig.getAppShareIconUrl(context));
    }

    @Test
    public void anUnreadableConfigLeavesTheDefaults() throws Exception {
        storeFile("not hex");
        assertEquals(AppConfig.APP_SHARE_ICON_URL, new NetworkConfig(context).getSettings().getAppShareIconUrl());
        // A 16-byte key encrypts without error, but the result cannot be read with NetworkConfig's
        // own key.
        storeConfig("{\"appShareIconUrl\":\"https://icons.example/app.png\"}", "ANOTHER_KEY_16_B");
        assertEquals(AppConfig.APP_SHARE_ICON_URL, new NetworkConfig(context).getSettings().getAppShareIconUrl());
    }
}
