// Stand-in for the update library's own FileProvider (me.weltarix.updateapp, not served by the registry):
// it hands the downloaded APK to the installer under "<package>.update_app.file_provider".
package me.weltarix.updateapp;

import androidx.core.content.FileProvider;

public class UpdateFileProvider extends FileProvider {
}
