/*
 * Holds one gallery image: its content Uri, file path, file name and selection flag.
 */
package com.elvefen.diverlogplus.photos;

import android.net.Uri;

public class CustomGallery {
    public Uri sdCardUri;
    public String sdcardPath;
    public boolean isSeleted=false;
    public String fileName;
}
