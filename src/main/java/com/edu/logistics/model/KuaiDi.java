package com.edu.logistics.model;

public class KuaiDi {
    public static final int ITEM = 0;
    public static final int SECTION = 1;

    public final  int type;
    public final String text;
    public int sectionPosition;
    public int listPosition;
    public String companyName;
    public String pingyin;
    public String url;
    public String picurl;
    public String phoneNumuber;
    /**
     * The constructor does not check type against ITEM or SECTION.
     */
    public KuaiDi(int type, String text) {
        this.type = type;
        this.text = text;
    }
}
