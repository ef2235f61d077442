/*
 * Three package-name lists filled by JsonBeanUtils; pkgNamesStore is read from the key
 * marketPkgNames.
 */
package com.chad.library.a.k;

import java.util.List;

public class BlackPkgBean {

    public List<String> pkgNames;

    public List<String> pkgNamesTest;

    public List<String> pkgNamesStore;
}
