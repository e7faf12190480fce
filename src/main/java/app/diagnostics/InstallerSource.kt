package app.diagnostics

/** Known app stores by their installer package; UNKNOWN for any other installer. */
enum class InstallerSource(val installerPackage: String?) {
    GOOGLE_PLAY_STORE("com.android.vending"),
    AMAZON_APP_STORE("com.amazon.venezia"),
    SAMSUNG_GALAXY_STORE("com.sec.android.app.samsungapps"),
    HUAWEI_APP_GALLERY("com.huawei.appmarket"),
    XIAOMI_GET_APPS("com.xiaomi.mipicks"),
    OPPO_APP_MARKET("com.heytap.market"),
    VIVO_APP_STORE("com.vivo.appstore"),
    F_DROID("org.fdroid.fdroid"),
    UNKNOWN(null),
}
