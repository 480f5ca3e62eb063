/*
 * Holds two string fields, acc and pwd, both empty by default; AccountStore persists them by field
 * name.
 */
package com.priberix.dms.model;

public class Account {
    public String acc="";
    public String pwd="";
}
