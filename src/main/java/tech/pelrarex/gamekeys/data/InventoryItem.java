/*
 * Value for a won item made of id, rarity, name, image Uri, Steam key, win date and game name, all
 * required to be non-null. The Companion factory builds one from raw stored values and returns
 * null when any of them is missing. It converts the int rarity code through ItemRarity and the
 * image string through Uri.parse. equals and hashCode cover all seven fields.
 */
package tech.pelrarex.gamekeys.data;

import android.net.Uri;

import java.util.Date;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class InventoryItem {
    private final String id;
    private final ItemRarity type;
    private final String name;
    private final Uri imageUrl;
    private final String steamKey;
    private final Date winDate;
    private final String gameName;
    public static final InventoryItemFactory Companion = new InventoryItemFactory(null);


    public final String getGameName() {
        return this.gameName;
    }

    public final Uri getImageUrl() {
        return this.imageUrl;
    }

    public final String getSteamKey() {
        return this.steamKey;
    }

    public final ItemRarity getType() {
        return this.type;
    }

    public final Date getWinDate() {
        return this.winDate;
    }


    @Override
    public boolean equals(Object other) {
        if (this != other) {
            if (other instanceof InventoryItem) {
                InventoryItem that = (InventoryItem) other;
                // All seven fields must match; the Uri and Date are compared with their own
                // equals.
                if (Intrinsics.areEqual(this.id, that.id) && Intrinsics.areEqual(this.type, that.type) && Intrinsics.areEqual(this.name, that.name) && Intrinsics.areEqual(this.imageUrl, that.imageUrl) && Intrinsics.areEqual(this.steamKey, that.steamKey) && Intrinsics.areEqual(this.winDate, that.winDate) && Intrinsics.areEqual(this.gameName, that.gameName)) {
                    return true;
                }
            }

            return false;
        } else {
            return true;
        }
    }

    @Override
    public int hashCode() {
        byte defaultHash = 0;
        String text = this.id;
        int idHash = text != null ? text.hashCode() : 0;
        ItemRarity rarity = this.type;
        int typeHash = rarity != null ? rarity.hashCode() : 0;
        text = this.name;
        int nameHash = text != null ? text.hashCode() : 0;
        Uri uri = this.imageUrl;
        int imageUrlHash = uri != null ? uri.hashCode() : 0;
        text = this.steamKey;
        int steamKeyHash = text != null ? text.hashCode() : 0;
        Date date = this.winDate;
        int winDateHash = date != null ? date.hashCode() : 0;
        text = this.gameName;
        // Hashes are combined in declaration order with multiplier 31. The null branches cannot be
        // taken for objects built through the checked constructor.
        return (((((idHash * 31 + typeHash) * 31 + nameHash) * 31 + imageUrlHash) * 31 + steamKeyHash) * 31 + winDateHash) * 31 + (text != null ? text.hashCode() : defaultHash);
    }

    @Override
    public String toString() {
        return "InventoryItem(id=" + this.id + ", type=" + this.type + ", name=" + this.name + ", imageUrl=" + this.imageUrl + ", steamKey=" + this.steamKey + ", winDate=" + this.winDate + ", gameName=" + this.gameName + ")";
    }

    public InventoryItem(String id, ItemRarity type, String name, Uri imageUrl, String steamKey, Date winDate, String gameName) {
        Intrinsics.checkParameterIsNotNull(id, "id");
        Intrinsics.checkParameterIsNotNull(type, "type");
        Intrinsics.checkParameterIsNotNull(name, "name");
        Intrinsics.checkParameterIsNotNull(imageUrl, "imageUrl");
        Intrinsics.checkParameterIsNotNull(steamKey, "steamKey");
        Intrinsics.checkParameterIsNotNull(winDate, "winDate");
        Intrinsics.checkParameterIsNotNull(gameName, "gameName");
        this.id = id;
        this.type = type;
        this.name = name;
        this.imageUrl = imageUrl;
        this.steamKey = steamKey;
        this.winDate = winDate;
        this.gameName = gameName;
    }

    public static final class InventoryItemFactory {
        // Returns null unless every raw field is present
        public final InventoryItem create(String id, Integer type, String name, String imageUrl, String steamKey, Date winDate, String gameName) {
            // Every argument must be non-null; a single missing value, such as a null winDate,
            // returns null instead of throwing.
            if (id != null && type != null && winDate != null && name != null && imageUrl != null && steamKey != null && gameName != null) {
                // A non-null but unknown code, such as 6, is not caught here: fromValue throws
                // NoSuchElementException.
                ItemRarity rarity = ItemRarity.Companion.fromValue(type);
                Uri imageUri = Uri.parse(imageUrl);
                Intrinsics.checkExpressionValueIsNotNull(imageUri, "Uri.parse(imageUrl)");
                return new InventoryItem(id, rarity, name, imageUri, steamKey, winDate, gameName);
            } else {
                return null;
            }
        }

        private InventoryItemFactory() {
        }

        public InventoryItemFactory(DefaultConstructorMarker constructorMarker) {
            this();
        }
    }
}
