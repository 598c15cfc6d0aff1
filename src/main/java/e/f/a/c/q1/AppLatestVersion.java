package e.f.a.c.q1;

import com.google.gson.annotations.SerializedName;

/**
 * The latest app version the server offers.
 */
public class AppLatestVersion {
    /** Its version code. */
    @SerializedName("versionCode")
    public Integer versionCode;
    /**
     * Boxed versionCode above is null when the reply lacks it, so unbox it with care.
     */
    @SerializedName("fixLog")
    public String fixLog;
    /** "1": a fix pack that is not installed by the app. */
    @SerializedName("fixPack")
    public String fixPack;
    /** Its version name. */
    @SerializedName("lastVersion")
    public String lastVersion;
    /** Where to download the APK. */
    @SerializedName("url")
    public String url;
}
