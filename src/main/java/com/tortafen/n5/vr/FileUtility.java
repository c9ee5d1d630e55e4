package com.tortafen.n5.vr;

import com.tortafen.api.utility.FileApi;

/**
 * The voice screens' name for the file helpers (deleteFile).
 */
public class FileUtility extends FileApi {
}
