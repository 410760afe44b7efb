/*
 * A bean with one field, Url, the address of an image.
 */
package com.solsalio.cardagent.bean;

/**
 * 图片
 */
public class Img {
    public String Url;
}
