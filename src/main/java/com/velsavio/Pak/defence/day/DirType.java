/*
 * Folder kinds that FileUtils maps to named subdirectories.
 */
package com.velsavio.Pak.defence.day;

public enum DirType {
    TEXT,
    CAMERA,
    GALLERY
}
