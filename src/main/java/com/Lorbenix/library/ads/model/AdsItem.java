package com.Lorbenix.library.ads.model;

/**
 * Plain holder for one ad entry; every field is a nullable string, including useAdmob, and callers
 * must check for null or empty themselves.
 */
public class AdsItem {
    private String adsContent;
    private String adsId;
    private String adsImage;
    private String adsCoverLink;
    private String adsText;
    private String adsLink;
    private String packageName;
    private String useAdmob;

    public String getAdsImage() {
        return this.adsImage;
    }

    public void setAdsContent(String str) {
        this.adsContent = str;
    }

    public String getAdsLink() {
        return this.adsLink;
    }

    public void setAdsCoverLink(String str) {
        this.adsCoverLink = str;
    }

    public String getAdsText() {
        return this.adsText;
    }

    public void setAdsId(String str) {
        this.adsId = str;
    }

    public String getPackageName() {
        return this.packageName;
    }

    public void setAdsImage(String str) {
        this.adsImage = str;
    }

    public String getUseAdmob() {
        return this.useAdmob;
    }

    public void setAdsLink(String str) {
        this.adsLink = str;
    }

    public void setAdsText(String str) {
        this.adsText = str;
    }

    public void setPackageName(String str) {
        this.packageName = str;
    }

    public void setUseAdmob(String str) {
        this.useAdmob = str;
    }

    @Override
    public String toString() {
        // Labels use snake_case names that differ from the field names, so log output does not
        // match the Java names.
        return "AdsItem{ads_content='" + this.adsContent + "', ads_id='" + this.adsId + "', ads_image='" + this.adsImage + "', ads_cover_link='" + this.adsCoverLink + "', ads_text='" + this.adsText + "', ads_link='" + this.adsLink + "', package_name='" + this.packageName + "', use_admob='" + this.useAdmob + "'}";
    }
}
