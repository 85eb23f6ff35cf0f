package com.cydelor.common.network.util;

import android.text.TextUtils;

import com.cydelor.common.utils.DebugUtils;

import java.net.URI;
import java.net.URISyntaxException;

/**
 * url 工具类
 */
public class UrlUtil {

    /**
     * 直接取url 基础信息（scheme://host/），无法解析时原样返回
     *
     * @param url 链接
     * @return baseUrl
     */
    public static String getBaseUrl(String url) {
        // Null or empty input fails a debug assertion and yields null.
        if (TextUtils.isEmpty(url)) {
            DebugUtils.Assert(false);
            return null;
        }
        StringBuilder sb = new StringBuilder();
        try {
            URI uri = new URI(url);
            if (!TextUtils.isEmpty(uri.getScheme()) && !TextUtils.isEmpty(uri.getHost())) {
                sb.append(uri.getScheme());
                sb.append("://");
                sb.append(uri.getHost());
                sb.append("/");
            }
            return sb.toString();
        } catch (URISyntaxException e) {
            e.printStackTrace();
            // Text the URI parser rejects comes back unchanged.
            return url;
        }
    }
}
