/*
 * Deprecated preference file names and a key; both name constants hold the same value.
 */
package com.cydelor.common.storage;

/**
 * 本地存储的key
 */
@Deprecated
public interface ICommonStorageKey {

    String SP_NAME_CAMERA_CONFIG = "camera_config_pref";
    String SP_KEY_COUNTRY_CODE = "country_code_220";
    String SP_NAME = "camera_config_pref";
}
