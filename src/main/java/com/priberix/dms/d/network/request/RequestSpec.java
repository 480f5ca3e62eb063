/*
 * An empty base class with no members, extended by several of RequestFactory's nested request
 * classes.
 */
package com.priberix.dms.d.network.request;

public class RequestSpec {
}
