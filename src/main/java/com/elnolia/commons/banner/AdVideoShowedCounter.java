/*
 * Keeps one process-wide set of video-ad counters, reached through getInstance. Callers raise the
 * touch count with incVideosTouched and ask mustShowVideo before showing a video. markVideoShowed
 * records the show time and the show count, and an initial-ad flag sits alongside for callers to
 * read and change.
 */
package com.elnolia.commons.banner;

public class AdVideoShowedCounter {

    private static final AdVideoShowedCounter instance = new AdVideoShowedCounter();
    private int cantVideosTouched;
    private int cantVideosShowed;
    private Long ultMillisLastVideoVisit;
    boolean initialAd = true;

    public static AdVideoShowedCounter getInstance() {
        return instance;
    }

    private Long getUltMillisLastVideoVisit() {
        return ultMillisLastVideoVisit;
    }

    private void setUltMillisLastVideoVisit(Long ultMillisLastVideoVisit) {
        this.ultMillisLastVideoVisit = ultMillisLastVideoVisit;
    }

    public void markVideoShowed() {
        setUltMillisLastVideoVisit(System.currentTimeMillis());
        cantVideosShowed++;

    }

    public boolean mustShowVideo() {
        // This is true at touch counts 0, 3, 6 and so on: before any increment it is true, and
        // after one or two increments it is false.
        return cantVideosTouched % 3 == 0;
    }

    public boolean isInitialAd() {
        return initialAd;
    }

    public void setInitialAd(boolean initialAd) {
        this.initialAd = initialAd;
    }

    public void incVideosTouched(){
        this.cantVideosTouched++;
    }

}
