package com.bravario.yunclassroom.view.imageselector;

import java.util.List;

/**
 * A directory of pictures: its name, path (its identity), cover and pictures.
 */
public class ImageFolder {
    public String name;
    public String path;
    public ImageItem cover;
    public List<ImageItem> images;

    @Override
    public boolean equals(Object o) {
        return o instanceof ImageFolder && path != null && path.equalsIgnoreCase(((ImageFolder) o).path);
    }

    @Override
    public int hashCode() {
        return path == null ? 0 : path.toLowerCase().hashCode();
    }
}
