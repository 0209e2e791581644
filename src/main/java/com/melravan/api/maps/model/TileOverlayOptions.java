/*
 * Holds the settings for a tile overlay: the tile source, visibility, draw order, fade-in and the
 * memory and disk cache limits. The setters return the same instance so calls can be chained, and
 * none of them checks its value. The getters hand the stored values back unchanged. The Parcelable
 * support copies every setting except the tile provider, so an instance rebuilt from a parcel has
 * a null provider.
 */
package com.melravan.api.maps.model;

import android.os.Parcel;
import android.os.Parcelable;

public final class TileOverlayOptions implements Parcelable{
	
	/**
	 * 1024 * 1024 * 6 = 6,291,456, and the disk default below is 1024 * 1024 * 16 = 16,777,216;
	 * the matching fields start at these values.
	 */
	public static final int DEFAULT_MEM_CACHE_SIZE = 1024 * 1024 * 6;
	public static final int DEFAULT_DISK_CACHE_SIZE = 1024 * 1024 * 16;
    /**
     * Stays null until tileProvider(...) is called, and is never written to a parcel.
     */
    private TileProvider tileProvider;
    private boolean visible = true;
    private float zIndex = 0;
    private boolean fadeIn = true;
    private int memCacheSize = DEFAULT_MEM_CACHE_SIZE;
    private int diskCacheSize = DEFAULT_DISK_CACHE_SIZE;
    /**
     * Null means no directory was chosen; the value is still written to the parcel as a possibly
     * null string.
     */
    private String diskCacheDir = null;
    private boolean memoryCacheEnabled = true;
    private boolean diskCacheEnabled = true;
    
    /**
     * Stores the reference as given, so a null argument clears any earlier provider.
     */
    public TileOverlayOptions tileProvider(TileProvider tileProvider) {
        this.tileProvider = tileProvider;
        return this;
    }

    /**
     * 定义瓦片图层的可见性
     */
    public TileOverlayOptions visible(boolean visible) {
        this.visible = visible;
        return this;
    }

    public TileOverlayOptions zIndex(float zIndex) {
        this.zIndex = zIndex;
        return this;
    }

    public TileOverlayOptions fadeIn(boolean fade) {
        this.fadeIn = fade;
        return this;
    }

    /**
     * Negative or zero sizes are stored as they are, with no check.
     */
    public TileOverlayOptions memCacheSize(int memCacheSize) {
        this.memCacheSize = memCacheSize;
        return this;
    }

    public TileOverlayOptions diskCacheSize(int diskCacheSize) {
        this.diskCacheSize = diskCacheSize;
        return this;
    }

    public TileOverlayOptions diskCacheDir(String diskCacheDir) {
        this.diskCacheDir = diskCacheDir;
        return this;
    }

    public TileOverlayOptions memoryCacheEnabled(boolean enabled) {
        memoryCacheEnabled = enabled;
        return this;
    }

    public TileOverlayOptions diskCacheEnabled(boolean enabled) {
        diskCacheEnabled = enabled;
        return this;
    }

    /**
     * 返回瓦片提供者
     * 
     * @return 瓦片提供者
     */
    public TileProvider getTileProvider() {
        return tileProvider;
    }

    /**
     * 获取这个的可见性
     * 
     * @return tile overlay's visibility. true-可以显示, false-不可显示
     */
    public boolean isVisible() {
        return visible;
    }

    /**
     * 返回z-索引
     * 
     * @return the z-index of this tile overlay. The default is 0.
     */
    public float getZIndex() {
        return zIndex;
    }

    public boolean isFadeIn() {
        return fadeIn;
    }

    public int getMemCacheSize() {
        return memCacheSize;
    }

    public int getDiskCacheSize() {
        return diskCacheSize;
    }

    public String getDiskCacheDir() {
        return diskCacheDir;
    }

    public boolean getMemoryCacheEnabled() {
        return memoryCacheEnabled;
    }

    public boolean getDiskCacheEnabled() {
        return diskCacheEnabled;
    }

	/**
	 * Returns 0 because no file descriptors are written.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Booleans are written as single bytes, 1 or 0, and createFromParcel reads them back with
		// != 0. The eight writes must stay in the same order and types as the eight reads below.
		dest.writeByte((byte) (visible ? 1:0));
		dest.writeFloat(zIndex);
		dest.writeByte((byte) (fadeIn ? 1:0));
		dest.writeInt(memCacheSize);
		dest.writeInt(diskCacheSize);
		dest.writeString(diskCacheDir);
		dest.writeByte((byte) (memoryCacheEnabled ? 1:0));
		dest.writeByte((byte) (diskCacheEnabled ? 1:0));
	}
	
	/**
	 * Creator that Android's Parcel machinery uses to rebuild instances written by writeToParcel.
	 */
	public static final Creator<TileOverlayOptions> CREATOR = new Creator<TileOverlayOptions>() {
		
		@Override
		public TileOverlayOptions[] newArray(int size) {
			return new TileOverlayOptions[size];
		}
		
		@Override
		public TileOverlayOptions createFromParcel(Parcel source) {
			// Starts from the field defaults, so tileProvider stays null after the reads.
			TileOverlayOptions tileOverlayOptions = new TileOverlayOptions();
			tileOverlayOptions.visible = source.readByte() != 0;
			tileOverlayOptions.zIndex = source.readFloat();
			tileOverlayOptions.fadeIn = source.readByte() != 0;
			tileOverlayOptions.memCacheSize = source.readInt();
			tileOverlayOptions.diskCacheSize = source.readInt();
			// readString sits between the two int reads and the last two byte reads, matching the
			// write order exactly.
			tileOverlayOptions.diskCacheDir = source.readString();
			tileOverlayOptions.memoryCacheEnabled = source.readByte() != 0;
			tileOverlayOptions.diskCacheEnabled = source.readByte() != 0;
			return tileOverlayOptions;
		}
	};
}
