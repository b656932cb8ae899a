/*
 * One school showcase entry read from a reply: a title, a display flag and up to three image and
 * caption pairs. The reply handler fills these fields by matching XML names to field names with
 * case ignored, so renaming a field changes what it reads.
 */
package com.zentalix.zb.http.vo;

/**
 * 一条学校风采：标题和最多三张图片及说明。
 */
public class ShowschoolinfoResp extends Resp {

    private String title;
    /**
     * The handler turns a missing or empty value into 0, so only an explicit 1 counts as shown.
     */
    private int showable;//1为显示
    /**
     * An image slot the reply leaves out stays null, and so does its caption.
     */
    private String image1;//图片地址
    private String image1info;//图片说明
    private String image2;
    private String image2info;
    private String image3;
    private String image3info;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getShowable() {
        return showable;
    }

    public void setShowable(int showable) {
        this.showable = showable;
    }

    public String getImage1() {
        return image1;
    }

    public void setImage1(String image1) {
        this.image1 = image1;
    }

    public String getImage1info() {
        return image1info;
    }

    public void setImage1info(String image1info) {
        this.image1info = image1info;
    }

    public String getImage2() {
        return image2;
    }

    public void setImage2(String image2) {
        this.image2 = image2;
    }

    public String getImage2info() {
        return image2info;
    }

    public void setImage2info(String image2info) {
        this.image2info = image2info;
    }

    public String getImage3() {
        return image3;
    }

    public void setImage3(String image3) {
        this.image3 = image3;
    }

    public String getImage3info() {
        return image3info;
    }

    public void setImage3info(String image3info) {
        this.image3info = image3info;
    }
}
