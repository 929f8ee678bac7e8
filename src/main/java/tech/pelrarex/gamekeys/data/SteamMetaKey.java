/*
 * Describes one key item for display: image location, name, rarity, game name and an isFake flag.
 * The companion's create turns nullable raw strings into an instance only when all four required
 * fields are present, parsing the image string into a Uri; otherwise it returns null.
 * create$default sets isFake to false when bit 0x10 of mask is set. Equality and hashing cover all
 * five fields.
 */
package tech.pelrarex.gamekeys.data;

import android.net.Uri;

import java.util.Objects;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class SteamMetaKey {

    public static final SteamMetaKeyFactory Companion = new SteamMetaKeyFactory(null);

    public static final class SteamMetaKeyFactory {

        private SteamMetaKeyFactory() {
        }

        public SteamMetaKeyFactory(DefaultConstructorMarker marker) {
            this();
        }

        /**
         * Bit 0x10 of mask marks isFake as omitted and other bits are ignored, so mask 0x10 with
         * isFake true still yields false.
         */
        public static SteamMetaKey create$default(SteamMetaKeyFactory companion, String imageUrl, String name,
                                                  ItemRarity type, String gameName, boolean isFake,
                                                  int mask, Object marker) {
            if ((mask & 0x10) != 0) {
                isFake = false;
            }

            return companion.create(imageUrl, name, type, gameName, isFake);
        }

        public final SteamMetaKey create(String imageUrl,
                                         String name,
                                         ItemRarity type,
                                         String gameName,
                                         boolean isFake) {

            SteamMetaKey key = null;

            // A missing required field gives null instead of an exception. E.g. a null gameName
            // returns null even when the other three are set, so callers must check the result.
            if (imageUrl != null && name != null && type != null && gameName != null) {
                // Uri.parse does not validate its input, so a malformed string still yields a Uri.
                Uri parsedImage = Uri.parse(imageUrl);
                Intrinsics.checkExpressionValueIsNotNull(parsedImage, "Uri.parse(imageUrl)");
                key = new SteamMetaKey(parsedImage, name, type, gameName, isFake);
            }

            return key;
        }

    }

    private final Uri imageUrl;

    private final String name;

    private final ItemRarity type;

    private final String gameName;

    private final boolean isFake;

    /**
     * Direct construction rejects nulls in the four object fields; create is the path that
     * tolerates nulls.
     */
    public SteamMetaKey(Uri imageUrl, String name, ItemRarity type,
                        String gameName, boolean isFake) {
        Intrinsics.checkParameterIsNotNull(imageUrl, "imageUrl");
        Intrinsics.checkParameterIsNotNull(name, "name");
        Intrinsics.checkParameterIsNotNull(type, "type");
        Intrinsics.checkParameterIsNotNull(gameName, "gameName");
        this.imageUrl = imageUrl;
        this.name = name;
        this.type = type;
        this.gameName = gameName;
        this.isFake = isFake;
    }

    public final String getGameName() {
        return gameName;
    }

    public final Uri getImageUrl() {
        return imageUrl;
    }

    public final String getName() {
        return name;
    }

    public final ItemRarity getType() {
        return type;
    }

    public final boolean isFake() {
        return isFake;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof SteamMetaKey)) return false;
        SteamMetaKey that = (SteamMetaKey) o;
        return Objects.equals(imageUrl, that.imageUrl) &&
                Objects.equals(name, that.name) &&
                Objects.equals(type, that.type) &&
                Objects.equals(gameName, that.gameName) &&
                isFake == that.isFake;
    }

    @Override
    public int hashCode() {
        // The null branches never fire because the constructor rejects nulls. Any field added to
        // or dropped from equals must be matched here.
        int result = imageUrl != null ? imageUrl.hashCode() : 0;
        result = 31 * result + (name != null ? name.hashCode() : 0);
        result = 31 * result + (type != null ? type.hashCode() : 0);
        result = 31 * result + (gameName != null ? gameName.hashCode() : 0);
        return 31 * result + (isFake ? 1 : 0);
    }

    @Override
    public String toString() {
        return "SteamMetaKey(" +
                "imageUrl=" + imageUrl +
                ", name=" + name +
                ", type=" + type +
                ", gameName=" + gameName +
                ", isFake=" + isFake +
                ")";
    }

}
