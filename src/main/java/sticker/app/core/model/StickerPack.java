/*
 * Holds a pack's identifier, name, publisher, tray image file and stickers, plus isValid. It is
 * Parcelable, so it can be put into an Intent or Bundle. writeToParcel and the Parcel constructor
 * handle the fields in the same order, so any field added must be written and read at the same
 * place in both.
 */
package sticker.app.core.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * One sticker pack as the app's content provider lists it; isValid tells whether WhatsApp holds it.
 */
public class StickerPack implements Parcelable {
    public final String identifier;
    public final String name;
    public final String publisher;
    public final String trayImageFile;
    /**
     * Created empty at declaration, which runs before the Parcel constructor's body, so
     * readTypedList has a list to fill.
     */
    public List<Sticker> stickers = new ArrayList<>();
    public boolean isValid;

    public StickerPack(String identifier, String name, String publisher, String trayImageFile) {
        this.identifier = identifier;
        this.name = name;
        this.publisher = publisher;
        this.trayImageFile = trayImageFile;
    }

    protected StickerPack(Parcel in) {
        identifier = in.readString();
        name = in.readString();
        publisher = in.readString();
        trayImageFile = in.readString();
        in.readTypedList(stickers, Sticker.CREATOR);
        // isValid travels as one byte, 1 for true and 0 for false; any nonzero byte reads back as
        // true.
        isValid = in.readByte() != 0;
    }

    public void setValid(boolean valid) {
        isValid = valid;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(identifier);
        dest.writeString(name);
        dest.writeString(publisher);
        dest.writeString(trayImageFile);
        dest.writeTypedList(stickers);
        dest.writeByte((byte) (isValid ? 1 : 0));
    }

    @Override
    public int describeContents() {
        // 0 means the parcel holds no file descriptors.
        return 0;
    }

    public static final Creator<StickerPack> CREATOR = new Creator<StickerPack>() {
        @Override
        public StickerPack createFromParcel(Parcel in) {
            return new StickerPack(in);
        }

        @Override
        public StickerPack[] newArray(int size) {
            return new StickerPack[size];
        }
    };

    /**
     * Each sticker carries only its image file name, written and read as a single string.
     */
    public static class Sticker implements Parcelable {
        public final String imageFileName;

        public Sticker(String imageFileName) {
            this.imageFileName = imageFileName;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(imageFileName);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<Sticker> CREATOR = new Creator<Sticker>() {
            @Override
            public Sticker createFromParcel(Parcel in) {
                return new Sticker(in.readString());
            }

            @Override
            public Sticker[] newArray(int size) {
                return new Sticker[size];
            }
        };
    }
}
