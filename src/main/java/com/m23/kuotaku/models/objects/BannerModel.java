/*
 * Holds one banner's id, name, target URL, image URL and order, all fixed by the constructor and
 * exposed only through getters.
 */
package com.m23.kuotaku.models.objects;

public class BannerModel {
    private String id;
    private String nama;
    private String targeturl;
    private String imgurl;
    /**
     * The order value is only stored here; nothing in this class sorts by it.
     */
    private int order;

    public BannerModel(String id, String nama, String targeturl, String imgurl, int order) {
        this.id = id;
        this.nama = nama;
        this.targeturl = targeturl;
        this.imgurl = imgurl;
        this.order = order;
    }

    public String getId() {
        return id;
    }

    public String getImgurl() {
        return imgurl;
    }

    public String getNama() {
        return nama;
    }

    public int getOrder() {
        return order;
    }

    public String getTargeturl() {
        return targeturl;
    }

}
