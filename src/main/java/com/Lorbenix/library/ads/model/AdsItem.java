/*
 * Plain data holder for one ad entry, with every field a string that starts as null. Image, link,
 * text, package name and useAdmob can be read through getters. Content, id and cover link can only
 * be set, and they appear only through toString.
 */
package com.Lorbenix.library.ads.model;

public class AdsItem {
    private String adsContent;
    private String adsId;
    private String adsImage;
    private String adsCoverLink;
    private String adsText;
    private String adsLink;
    private String packageName;
    /**
     * Kept as a string rather than a boolean, and this class gives it no meaning of its own.
     */
    private String useAdmob;

    public String getAdsImage() {
        return this.adsImage;
    }

    public void setAdsContent(String adsContent) {
        this.adsContent = adsContent;
    }

    public String getAdsLink() {
        return this.adsLink;
    }

    public void setAdsCoverLink(String adsCoverLink) {
        this.adsCoverLink = adsCoverLink;
    }

    public String getAdsText() {
        return this.adsText;
    }

    public void setAdsId(String adsId) {
        this.adsId = adsId;
    }

    public String getPackageName() {
        return this.packageName;
    }

    public void setAdsImage(String adsImage) {
        this.adsImage = adsImage;
    }

    public String getUseAdmob() {
        return this.useAdmob;
    }

    public void setAdsLink(String adsLink) {
        this.adsLink = adsLink;
    }

    public void setAdsText(String adsText) {
        this.adsText = adsText;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setUseAdmob(String useAdmob) {
        this.useAdmob = useAdmob;
    }

    @Override
    public String toString() {
        // Labels use snake_case names that differ from the field names. A null field prints as
        // null inside quotes, for example ads_id='null'.
        return "AdsItem{ads_content='" + this.adsContent + "', ads_id='" + this.adsId + "', ads_image='" + this.adsImage + "', ads_cover_link='" + this.adsCoverLink + "', ads_text='" + this.adsText + "', ads_link='" + this.adsLink + "', package_name='" + this.packageName + "', use_admob='" + this.useAdmob + "'}";
    }
}
