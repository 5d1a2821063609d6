package com.melnerix.tubemusic.data.urlbuilder.mxtube;

/**
 * Supplies the hot-list path and ends the URL with the page number, which starts at 1; for example
 * page 3 gives .../videos/hotList/3.
 */
public class MXVideoURLBuilder extends MXURLBuilder {
    private int page = 1;

    public void setPage(int page) {
        this.page = page;
    }

    @Override
    protected String apiName() {
        return "videos/hotList";
    }

    @Override
    protected String additionParams() {
        return "" + page;
    }
}
