/*
 * An empty subclass of FileProvider, giving the app its own provider class for sharing files
 * through content URIs.
 */
package com.obsatia.app.supporting;

import androidx.core.content.FileProvider;

public class GenericFileProvider extends FileProvider {
}
