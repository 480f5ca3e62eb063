/*
 * Shared constants: two mutable string keys and a fixed-size list of the codes 26 and 27.
 */
package com.priberix.dms.common;

import java.util.Arrays;
import java.util.List;

public class UpdateKeys {

    public static String updateChildOrder = "update_child_order";
    public static String updateChildPkg = "update_child_pkg";
    public static final List<Integer> childOrderTypes= Arrays.asList(26,27);

}
