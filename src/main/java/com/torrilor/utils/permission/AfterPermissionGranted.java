/*
 * Runtime-retained method annotation whose value is a request code. EasyPermissions finds such
 * methods by reflection after every permission for that code is granted.
 */
package com.torrilor.utils.permission;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 标在一个无参方法上：requestCode 为 value 的权限全部授予后，EasyPermissions 调用它。
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface AfterPermissionGranted {
    int value();
}
