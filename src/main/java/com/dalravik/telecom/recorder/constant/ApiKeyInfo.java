package com.dalravik.telecom.recorder.constant;

/**
 * One entry of a config's apiKeys list. Gson fills it; nothing reads its fields yet, so it has none.
 */
public class ApiKeyInfo {
}
