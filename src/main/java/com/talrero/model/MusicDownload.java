package com.talrero.model;

import java.io.Serializable;

/**
 * The server's answer to a music download request: how the download is paid for, its price and,
 * for a track sold with a digital album, the album.
 */
public class MusicDownload implements Serializable {
    /**
     * Changing this value stops previously serialized instances from deserializing.
     */
    private static final long serialVersionUID = 1L;

    /**
     * 0 free, 1 VIP download, 2 and 5 paid, 3 not for download, 4 only with its digital album.
     */
    private int paidBy;
    /**
     * Read together with paidBy; this class sets no unit for it.
     */
    private int price;
    private int albumId;

    public int getPaidBy() {
        return paidBy;
    }

    public int getPrice() {
        return price;
    }

    /**
     * The album of the track, meant for the case where paidBy is 4.
     */
    public int getAlbumId() {
        return albumId;
    }
}
