/*
 * Holds three counts as public strings, each preset to a default value until a caller assigns it.
 */
package com.quasania.model;

/**
 * 描述：加载y有关的三个数目，医院数目、注销师数目、用户数目
 */
public class LoadingInfo {
    public String hospitalNum = "1";
    public String zxsNum = "10";
    public String userNum = "100";

    public LoadingInfo() {
    }
}
