package com.velsavio.Pak.defence.day;

/**
 * Banner screen: the frames screen with the banner laid over the picture.
 */
public class Banner_Activity extends MainActivity {

    @Override
    protected int getArtId() {
        return R.drawable.banner;
    }
}
