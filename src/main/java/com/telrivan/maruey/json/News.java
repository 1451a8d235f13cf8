/*
 * Mirrors the result array of a news-search reply. Each entry carries the article id aid that
 * getNewsDetail takes, its title and its publish date as display text.
 */
package com.telrivan.maruey.json;

import java.util.List;

/**
 * One page of a news search.
 */
public class News {
    private List<ResultBean> result;

    public List<ResultBean> getResult() {
        return result;
    }

    public static class ResultBean {
        private String aid;
        private String title;
        private String publish_date_txt;

        public String getAid() {
            return aid;
        }

        public String getTitle() {
            return title;
        }

        public String getPublish_date_txt() {
            return publish_date_txt;
        }
    }
}
