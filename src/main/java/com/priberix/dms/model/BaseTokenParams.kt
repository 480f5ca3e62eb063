/*
 * Holds a single nullable token as a plain parameter object.
 */
package com.priberix.dms.model

class BaseTokenParams(val token: String?)
