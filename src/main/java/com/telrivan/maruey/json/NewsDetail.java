/*
 * Mirrors the result object of a news-detail reply: one article with its text, author name parts,
 * date text, two image references and four counters. Only result is mapped here, so the top-level
 * reaction flags beside it are not read through this class.
 */
package com.telrivan.maruey.json;

/**
 * One news item in full; the reaction flags lie beside result, at the top of the reply.
 */
public class NewsDetail {
    private ResultBean result;

    public ResultBean getResult() {
        return result;
    }

    public static class ResultBean {
        private String aid;
        private String title;
        private String description;
        /**
         * The author's name arrives as two separate parts that a caller joins for display.
         */
        private String first_name_th;
        private String last_name_th;
        private String publish_date_txt;
        private String avatar_mini_path;
        private String cover_image_actual;
        /**
         * The four totals stay strings exactly as the reply gives them, so a caller that needs
         * numbers must parse them and handle a missing or non-numeric value.
         */
        private String total_wow;
        private String total_cheer;
        private String total_thanks;
        private String total_comment;

        public String getAid() {
            return aid;
        }

        public String getTitle() {
            return title;
        }

        public String getDescription() {
            return description;
        }

        public String getFirst_name_th() {
            return first_name_th;
        }

        public String getLast_name_th() {
            return last_name_th;
        }

        public String getPublish_date_txt() {
            return publish_date_txt;
        }

        public String getAvatar_mini_path() {
            return avatar_mini_path;
        }

        public String getCover_image_actual() {
            return cover_image_actual;
        }

        public String getTotal_wow() {
            return total_wow;
        }

        public String getTotal_cheer() {
            return total_cheer;
        }

        public String getTotal_thanks() {
            return total_thanks;
        }

        public String getTotal_comment() {
            return total_comment;
        }
    }
}
