/*
 * An empty FileProvider subclass; all file-sharing behaviour comes from FileProvider itself.
 */
package com.dravonex.evv;

import androidx.core.content.FileProvider;

public class GenericFileProvider extends FileProvider {
}
