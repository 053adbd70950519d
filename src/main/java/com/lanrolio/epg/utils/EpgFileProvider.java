/*
 * Subclasses the AndroidX FileProvider unchanged, giving the app a provider class of its own.
 */
package com.lanrolio.epg.utils;

import androidx.core.content.FileProvider;

public class EpgFileProvider extends FileProvider {
}
