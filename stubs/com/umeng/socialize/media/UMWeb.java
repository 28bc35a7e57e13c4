// Stand-in for the UMeng share SDK's web page share.
package com.umeng.socialize.media;

public class UMWeb extends BaseMedia {
    private final String url;

    public UMWeb(String url) {
        this.url = url;
    }

    public String toUrl() {
        return url;
    }
}
