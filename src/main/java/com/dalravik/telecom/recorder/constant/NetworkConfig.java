/*
 * Loads the app's Configuration once and caches it in a lazily created singleton. getSettings
 * builds a default that holds only the share icon URL. It then reads a config file from an app
 * folder, falls back to a bundled asset of the same name, and merges the first source that loads
 * through Configuration.copy. Each source is read as text, hex-decoded, AES-decrypted with a fixed
 * key and parsed by Gson. Any failure is logged and leaves the defaults in place.
 */
package com.dalravik.telecom.recorder.constant;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.util.Log;

import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

public class NetworkConfig {

    static final String TAG = "NetworkConfig";
    private final static String CONFIG_FILE_SHARE_FOLDER_NAME = "configs";
    private final static String CONFIG_FILE_NAME = "config";

    //配置最后加载时间的key
    private static String KEY_CONFIG_LOADED_TIME = "_config_last_update_time";

    //配置文件解密使用
    public static final String AES_KEY = "AES_KEY_16_BYTES";

    private Context mContext;
    private Configuration mConfig;

    public NetworkConfig(Context context) {
        this.mContext = context;
    }

    /**
     * Created on the first getInstance call and kept with the context given then. Later calls
     * return it whatever context they pass.
     */
    private static NetworkConfig mInstance;

    public static final NetworkConfig getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new NetworkConfig(context);
        }
        return mInstance;
    }

    /**
     * The first use triggers the full load, so it can read and decrypt files on the calling
     * thread.
     */
    public static final String getAppShareIconUrl(Context context) {
        return getInstance(context).getSettings().getAppShareIconUrl();
    }

    /**
     * 加载默认的设置
     *
     * @return
     */
    private Configuration getDefaultSetting() {
        Configuration entry = new Configuration();
        if ("version_google_play_free".startsWith("version_google_play_free")) {
            entry.setAppShareIconUrl(AppConfig.APP_SHARE_ICON_URL);
        } else {
            entry.setAppShareIconUrl(AppConfig.APP_PRO_SHARE_ICON_URL);
        }
        return entry;
    }

    /**
     * 获取设置，未加载时使用默认设置
     *
     * @return
     */
    public synchronized Configuration getSettings() {
        // After this block mConfig is non-null even when both sources failed, so a failed load is
        // not retried while this instance lives.
        if (null == mConfig) {
            //first load default value
            mConfig = getDefaultSetting();
            // then overlay the stored config, else the bundled one, when either can be read
            Configuration loadConfig = loadFromFile();
            if (loadConfig == null) {
                loadConfig = loadFromAssets();
            }
            if (loadConfig != null) {
                mConfig.copy(loadConfig);
            }
        }
        return mConfig;
    }

    /**
     * Returns null when the file is absent or cannot be read, decrypted or parsed, which sends
     * getSettings on to the bundled asset.
     */
    private Configuration loadFromFile() {
        Configuration loadConfig = null;
        File configFile = getConfigFile();
        if (configFile.exists()) {
            try {
                FileInputStream configSource = new FileInputStream(configFile);
                try {
                    loadConfig = loadFromStream(configSource);
                } finally {
                    configSource.close();
                }
            } catch (Exception e) {
                Log.e(TAG, e.getMessage());
            }
        }
        return loadConfig;
    }

    private File getConfigFile() {
        File configFolder = getSharedFolder(mContext, CONFIG_FILE_SHARE_FOLDER_NAME);
        File configFile = new File(configFolder, CONFIG_FILE_NAME);
        return configFile;
    }

    /**
     * Uses the app's external files subfolder when storage is mounted and that directory exists as
     * a directory. Otherwise it uses getDir, which creates an app-private directory. The config
     * file can therefore resolve to different places depending on the storage state.
     */
    public static File getSharedFolder(Context context, String folderName) {
        File result = null;
        boolean writable = Environment.MEDIA_MOUNTED.equalsIgnoreCase(Environment.getExternalStorageState());
        if (writable) {
            File extStorageDirectory = context.getExternalFilesDir(folderName);
            if (extStorageDirectory != null && extStorageDirectory.exists() && extStorageDirectory.isDirectory()) {
                result = extStorageDirectory;
            }
        }
        if (result == null) {
            result = context.getDir(folderName, Context.MODE_PRIVATE);
        }
        return result;
    }

    /**
     * 对文件递归执行chmod，命令没有错误输出时返回true
     * @param permission
     * @param file
     * @return
     */
    public static boolean chmodFile(String permission, File file) {
        boolean canExecCMDSucc = false;
        String exeString = "chmod -R " + permission + " " + file.getAbsolutePath();
        if (file.exists()) {
            InputStream in = null;
            try {
                Runtime runTime = Runtime.getRuntime();
                Process process = runTime.exec(exeString);
                in = process.getErrorStream();
                int len = in.read();
                if (len == -1) {
                    canExecCMDSucc = true;
                }
            } catch (IOException err) {
                canExecCMDSucc = false;
            } finally {
                if (in != null) {
                    try {
                        in.close();
                    } catch (IOException ignore) {
                    }
                }
            }
        }
        return canExecCMDSucc;
    }


    /**
     * Opens the asset with the same name as the config file. A missing asset throws, is logged and
     * gives null.
     */
    private Configuration loadFromAssets() {
        Configuration loadConfig = null;
        try {
            InputStream configSource = mContext.getResources().getAssets().open(CONFIG_FILE_NAME);
            try {
                loadConfig = loadFromStream(configSource);
            } finally {
                configSource.close();
            }
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }
        return loadConfig;
    }


    /**
     * Decryption errors are rewrapped as IOException. Gson parse errors are unchecked and reach
     * the callers' catch of Exception. Gson returns null for empty text.
     */
    private Configuration loadFromStream(InputStream configSource) throws IOException {
        Configuration loadConfig = null;
        String configRes = streamToString(configSource);
        try {
            configRes = decryptNotUsetKeyGenerator(AES_KEY, configRes);
        } catch (Exception e) {
            throw new IOException(e.getMessage());
        }
        if (configRes != null) {
            Gson gson = new Gson();
            loadConfig = gson.fromJson(configRes, Configuration.class);
        }
        return loadConfig;
    }


    /**
     * Decrypt method with key
     *
     * @param raw
     * @param encrypted
     */
    private static byte[] decrypt(byte[] raw, byte[] encrypted) throws NoSuchAlgorithmException, NoSuchPaddingException, InvalidKeyException, IllegalBlockSizeException, BadPaddingException {
        SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");
        // get cipher
        Cipher cipher = Cipher.getInstance("AES");
        // init cipher
        cipher.init(Cipher.DECRYPT_MODE, skeySpec);// decrypt
        // deal with encrypted bytes
        byte[] decrypted = cipher.doFinal(encrypted);// 这是原文
        return decrypted;
    }

    /**
     * 16进制编码字符串转换为一个字节数组
     *
     * @param hexString
     */
    private static byte[] toByte(String hexString) {
        int len = hexString.length() / 2;
        byte[] result = new byte[len];
        for (int i = 0; i < len; i++)
            result[i] = Integer.valueOf(hexString.substring(2 * i, 2 * i + 2), 16).byteValue();
        return result;
    }

    /**
     * AES解密(不可逆生成key)
     *
     * @param strKey
     * @param encrypted
     * @return 原文
     * @throws InvalidKeyException
     * @throws NoSuchAlgorithmException
     * @throws NoSuchPaddingException
     * @throws IllegalBlockSizeException
     * @throws BadPaddingException
     */
    public static String decryptNotUsetKeyGenerator(String strKey, String encrypted) throws InvalidKeyException, NoSuchAlgorithmException, NoSuchPaddingException, IllegalBlockSizeException, BadPaddingException {
        byte[] kRaw = strKey.getBytes();// 加密的key
        byte[] eNew = toByte(encrypted);
        byte[] decrypted = decrypt(kRaw, eNew);// 解密
        if (decrypted != null) {
            return new String(decrypted);// 这是原文
        } else {
            return null;
        }
    }

    /**
     * Reads in 4096-byte chunks until end of stream and decodes the whole as UTF-8. The caller
     * closes the stream.
     */
    private String streamToString(InputStream inputStream) throws IOException {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        byte[] bytes = new byte[4096];
        int count;
        while ((count = inputStream.read(bytes)) != -1) {
            byteArrayOutputStream.write(bytes, 0, count);
        }
        return new String(byteArrayOutputStream.toByteArray(), "UTF-8");
    }

}
