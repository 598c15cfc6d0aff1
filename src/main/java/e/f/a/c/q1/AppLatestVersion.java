package e.f.a.c.q1;

import com.google.gson.annotations.SerializedName;

/**
 * The latest app version the server offers.
 */
public class AppLatestVersion {
    /** Its version code. */
    @SerializedName("versionCode")
    public Integer a;
    @SerializedName("fixLog")
    public String b;
    /** "1": a fix pack that is not installed by the app. */
    @SerializedName("fixPack")
    public String c;
    /** Its version name. */
    @SerializedName("lastVersion")
    public String d;
    /** Where to download the APK. */
    @SerializedName("url")
    public String e;
}
