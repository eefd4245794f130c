/*
 * Holds the values an update screen needs: where the request came from, full and patch URLs,
 * sizes, description, mandatory flag, and the new and base hashes. All fields are private and are
 * set and read through plain accessors with no checks.
 */
package com.sdk.plugable.game.model;

public class UpdateUiInfo {
    /**
     * false by default, so an instance counts as not opened from settings unless
     * setFromSetting(true) is called.
     */
    private boolean fromSetting;

    private String url;
    private String patchUrl;
    /**
     * Sizes are longs here, while AppFile holds patchSize as an int and size as a String, so
     * values copied from AppFile must be converted.
     */
    private long patchSize;
    private long appSize;
    private String versionDesc;
    /**
     * Defaults to 0, so an instance that is never set counts as an optional update.
     */
    private int mandatoryUpdate;//0.选择升级  1.强制升级
    /**
     * 文件的Hash
     */
    private String newHash;

    /**
     * 基于Hash
     */
    private String baseHash;


    public boolean isFromSetting() {
        return fromSetting;
    }

    public void setFromSetting(boolean fromSetting) {
        this.fromSetting = fromSetting;
    }


    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getPatchUrl() {
        return patchUrl;
    }

    public void setPatchUrl(String patchUrl) {
        this.patchUrl = patchUrl;
    }

    public long getPatchSize() {
        return patchSize;
    }

    public void setPatchSize(long patchSize) {
        this.patchSize = patchSize;
    }

    public long getAppSize() {
        return appSize;
    }

    public void setAppSize(long appSize) {
        this.appSize = appSize;
    }

    public String getVersionDesc() {
        return versionDesc;
    }

    public void setVersionDesc(String versionDesc) {
        this.versionDesc = versionDesc;
    }

    /**
     * Returns the raw int; only 0 and 1 are described, and nothing here rejects other values.
     */
    public int getMandatoryUpdate() {
        return mandatoryUpdate;
    }

    public void setMandatoryUpdate(int mandatoryUpdate) {
        this.mandatoryUpdate = mandatoryUpdate;
    }

    public String getNewHash() {
        return newHash;
    }

    public void setNewHash(String newHash) {
        this.newHash = newHash;
    }

    public String getBaseHash() {
        return baseHash;
    }

    public void setBaseHash(String baseHash) {
        this.baseHash = baseHash;
    }

    /**
     * Prints the hashes, URLs, sizes and flags but not versionDesc.
     */
    @Override
    public String toString() {
        return "UpdateUiInfo [mandatoryUpdate=" + mandatoryUpdate + ", patchURL=" + patchUrl + ", url=" + url
                + ", patchSize=" + patchSize + ", appSize=" + appSize + ", isFromSetting=" + fromSetting+", baseHash="
                +baseHash+", newHash="+newHash+"]";
    }
}
