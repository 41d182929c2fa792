package com.BraviRo.wallpapers;

/**
 * Told when a thumbnail is tapped, with its adapter position.
 */
public interface PhotoClickListener {

    void openPhotoDetail(int position);
}
