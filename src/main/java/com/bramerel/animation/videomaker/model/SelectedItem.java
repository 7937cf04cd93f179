package com.bramerel.animation.videomaker.model;

/**
 * One tap in a picker: the folder index, the index of the item in that folder, and its path.
 */
public class SelectedItem {
    private final int folderIndex;
    private final int imageIndex;
    private final String path;

    public SelectedItem(int folderIndex, int imageIndex, String path) {
        this.folderIndex = folderIndex;
        this.imageIndex = imageIndex;
        this.path = path;
    }

    public int getFolderIndex() {
        return folderIndex;
    }

    public int getImageIndex() {
        return imageIndex;
    }

    public String getPath() {
        return path;
    }
}
