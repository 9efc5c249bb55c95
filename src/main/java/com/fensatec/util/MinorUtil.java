package com.fensatec.util;

/**
 * 未成年相关工具
 */
public class MinorUtil {

}
