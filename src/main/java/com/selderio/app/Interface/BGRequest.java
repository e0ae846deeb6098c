/*
 * Holds one string and one string array, both non-null by default.
 */
package com.selderio.app.Interface;

public class BGRequest {

    public String Data1="";
    public String[] Data2=new String[0];
}
