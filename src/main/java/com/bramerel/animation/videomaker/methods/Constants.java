/*
 * Holds shared string values: endpoint file names, with the key names grouped under each one, a
 * base URL, three app package names and a default effect folder list. MessagingService uses
 * fcmTokenKey as the preference key for the messaging token. The fields are public static but not
 * final, so any class can reassign them at run time and every reader sees the change. No value is
 * computed.
 */
package com.bramerel.animation.videomaker.methods;

public class Constants {

    public static String effectIdKey = "effe_id";

    public static String soundsEndpoint = "sund.php";
    public static String dataKey = "data";
    public static String idKey = "id";
    public static String nameKey = "name";
    public static String durationKey = "duration";
    public static String fileNameKey = "file_name";
    public static String urlKey = "url";

    public static String tilesEndpoint = "tile.php";
    /**
     * tileDataKey, effectsDataKey and dataKey hold the same value, as do the matching id and name
     * keys, so they stay interchangeable only until one of them is reassigned.
     */
    public static String tileDataKey = "data";
    public static String tileIdKey = "id";
    public static String startImageKey = "start_img";
    public static String endImageKey = "end_img";

    public static String whatsappPackage = "com.whatsapp";
    public static String facebookPackage = "com.facebook.katana";
    public static String instagramPackage = "com.instagram.android";
    // Server URLs
    public static String baseUrl = "http://api.example/videomaker/photo-effect/V1/";
    public static String versionEndpoint = "vrsn.php";
    public static String flagKey = "flag";
    public static String versionKey = "version";
    public static String titleKey = "title";
    public static String descriptionKey = "description";
    public static String linkKey = "link";
    public static String buttonNameKey = "buttonName";
    public static String buttonSkipKey = "buttonSkip";
    public static String isMoreAppKey = "isMoreApp";

    public static String createEndpoint = "create.php";
    public static String deviceKey = "device";
    public static String referKey = "refer";

    public static String fcmTokenKey = "fcm_token";
    public static String tokenKey = "toke";

    public static String effectsEndpoint = "effe.php";
    public static String effectsDataKey = "data";
    public static String effectsIdKey = "id";
    public static String effectsNameKey = "name";
    public static String zipKey = "zip";
    public static String thumbKey = "thumb";

    public static String folderNameKey = "folder_name";
    public static String effectDownloadEndpoint = "effe_download.php";

    /**
     * Two folder names. The array is mutable and shared by every reader.
     */
    public static String[] defaultEffectFolders = {"aatlas", "colorful"};
}
