/*
 * Holds the result of a download check: a validity flag, a content URL, pay-per-content and
 * subscription flags, a price, a file size and a send-file flag, next to the inherited status
 * fields.
 */
package com.evlerio.elffpluss.models;

public class DownloadValidityBean extends BaseBean {
    private String is_valid_download;
    private String content_url;
    private String is_pay_per_content;
    private String is_subscribed;
    /**
     * Price and file_size are strings, so callers that compare or format them must parse them and
     * handle null.
     */
    private String price;
    private String file_size;
    private String is_send_file;

    public String getIs_send_file() {
        return is_send_file;
    }

    public void setIs_send_file(String is_send_file) {
        this.is_send_file = is_send_file;
    }


    public String getFile_size() {
        return file_size;
    }

    public void setFile_size(String file_size) {
        this.file_size = file_size;
    }


    public String getContent_url() {
        return content_url;
    }

    public void setContent_url(String content_url) {
        this.content_url = content_url;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getIs_subscribed() {
        return is_subscribed;
    }

    public void setIs_subscribed(String is_subscribed) {
        this.is_subscribed = is_subscribed;
    }


    public String getIs_valid_download() {
        return is_valid_download;
    }

    public void setIs_valid_download(String is_valid_download) {
        this.is_valid_download = is_valid_download;
    }


    public String getIs_pay_per_content() {
        return is_pay_per_content;
    }

    public void setIs_pay_per_content(String is_pay_per_content) {
        this.is_pay_per_content = is_pay_per_content;
    }
}
