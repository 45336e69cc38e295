/*
 * Data holder for one gallery tile: its image number, where 0 is the user's own photo and 1 to 64
 * are default images in GalleryActivity, plus a flag and paths that GalleryActivity fills only for
 * tile 0 when the own photo is current.
 */
package com.sv.svl.l.business.lockscreensetting;

public class GalleryDT {

    private boolean isGallery;
    private boolean isUserGallery;

    private String thumbnailPath;
    private String mainPath;

    private int imageNumber;

    public boolean isGallery() {
        return isGallery;
    }

    public void setGallery(boolean gallery) {
        isGallery = gallery;
    }

    public boolean isUserGallery() {
        return isUserGallery;
    }

    public void setUserGallery(boolean userGallery) {
        isUserGallery = userGallery;
    }

    public String getThumbnailPath() {
        return thumbnailPath;
    }

    public void setThumbnailPath(String thumbnailPath) {
        this.thumbnailPath = thumbnailPath;
    }

    public String getMainPath() {
        return mainPath;
    }

    public void setMainPath(String mainPath) {
        this.mainPath = mainPath;
    }

    public int getImageNumber() {
        return imageNumber;
    }

    public void setImageNumber(int imageNumber) {
        this.imageNumber = imageNumber;
    }
}
