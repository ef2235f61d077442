/*
 * Subclasses FileProvider without changes, giving the SDK its own provider class name.
 */
package com.liu.guang.major.provider;

import androidx.core.content.FileProvider;

public class LGSdkFileProvider extends FileProvider {
}
