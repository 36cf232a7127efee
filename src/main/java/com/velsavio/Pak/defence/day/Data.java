/*
 * Pairs an int image id with a text string.
 */
package com.velsavio.Pak.defence.day;

public class Data {
    public int imageId;
    public String txt;

    Data(int imageId, String txt) {
        this.imageId = imageId;
        this.txt = txt;
    }
}
