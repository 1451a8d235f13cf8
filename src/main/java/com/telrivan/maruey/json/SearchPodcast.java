package com.telrivan.maruey.json;

import java.util.List;

/**
 * The stations or episodes that match a podcast search.
 */
public class SearchPodcast {
    private List<ResultBean> result;

    public List<ResultBean> getResult() {
        return result;
    }

    public static class ResultBean {
        private String title;

        public String getTitle() {
            return title;
        }
    }
}
