package com.evravan.appContainer;

/**
 * <p>
 * FileProvider is a special subclass of {@link ContentProvider} that facilitates secure sharing of files
 * associated with an app by creating a {@code content://} {@link Uri} for a file instead of a {@code file:///}
 * {@link Uri}.
 * <p>
 *
 */

public class FileProvider extends androidx.core.content.FileProvider {
}
