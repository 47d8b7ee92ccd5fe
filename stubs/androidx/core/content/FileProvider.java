// Stand-in for androidx.core's FileProvider (an AAR outside Maven Central): maps a file under one
// of the roots in the provider's FILE_PROVIDER_PATHS xml to content://<authority>/<root>/<path>,
// and such a URI back to the file for whoever opens it.
package androidx.core.content;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.res.XmlResourceParser;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.webkit.MimeTypeMap;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * This stub has no attachInfo, so it skips the library's checks that the provider is not exported
 * and grants URI permissions.
 */
public class FileProvider extends ContentProvider {

  public static Uri getUriForFile(Context context, String authority, File file) {
    String path = canonical(file);
    for (Map.Entry<String, File> root : roots(context, authority).entrySet()) {
      String rootPath = canonical(root.getValue());
      if (path.equals(rootPath) || path.startsWith(rootPath + "/")) {
        return new Uri.Builder().scheme("content").authority(authority)
            .appendPath(root.getKey()).appendEncodedPath(Uri.encode(path.substring(rootPath.length()).replaceFirst("^/", ""), "/"))
            .build();
      }
    }
    throw new IllegalArgumentException("Failed to find configured root that contains " + path);
  }

  private static File fileForUri(Context context, Uri uri) throws FileNotFoundException {
    File root = roots(context, uri.getAuthority()).get(uri.getPathSegments().get(0));
    if (root == null) throw new FileNotFoundException("No root for " + uri);
    File file = new File(root, uri.getPath().substring(uri.getPathSegments().get(0).length() + 2));
    if (!canonical(file).startsWith(canonical(root))) throw new SecurityException("Outside its root: " + uri);
    return file;
  }

  private static Map<String, File> roots(Context context, String authority) {
    Map<String, File> roots = new LinkedHashMap<>();
    ProviderInfo info = context.getPackageManager().resolveContentProvider(authority, PackageManager.GET_META_DATA);
    if (info == null) throw new IllegalArgumentException("No FileProvider for " + authority);
    try (XmlResourceParser parser = info.loadXmlMetaData(context.getPackageManager(), "android.support.FILE_PROVIDER_PATHS")) {
      while (parser.next() != XmlResourceParser.END_DOCUMENT) {
        if (parser.getEventType() != XmlResourceParser.START_TAG) continue;
        File base = null;
        // Only these four tags give roots. external-path and root-path, which the library
        // supports, are ignored here, so files under them throw in getUriForFile.
        switch (parser.getName()) {
          case "files-path": base = context.getFilesDir(); break;
          case "cache-path": base = context.getCacheDir(); break;
          case "external-files-path": base = context.getExternalFilesDir(null); break;
          case "external-cache-path": base = context.getExternalCacheDir(); break;
          default: break;
        }
        if (base != null) {
          String path = parser.getAttributeValue(null, "path");
          roots.put(parser.getAttributeValue(null, "name"), path == null ? base : new File(base, path));
        }
      }
    } catch (Exception e) {
      throw new IllegalArgumentException("Failed to read FILE_PROVIDER_PATHS of " + authority, e);
    }
    return roots;
  }

  private static String canonical(File file) {
    try {
      return file.getCanonicalPath();
    } catch (IOException e) {
      return file.getAbsolutePath();
    }
  }

  @Override
  public boolean onCreate() {
    return true;
  }

  @Override
  public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
    return ParcelFileDescriptor.open(fileForUri(getContext(), uri), ParcelFileDescriptor.parseMode(mode));
  }

  @Override
  public String getType(Uri uri) {
    String extension = MimeTypeMap.getFileExtensionFromUrl(uri.toString());
    String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
    return type == null ? "application/octet-stream" : type;
  }

  @Override
  public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
    // This stub returns null, unlike the library, which returns a cursor with the file's display
    // name and size.
    return null;
  }

  @Override
  public Uri insert(Uri uri, ContentValues values) {
    throw new UnsupportedOperationException("No external inserts");
  }

  @Override
  public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
    throw new UnsupportedOperationException("No external updates");
  }

  @Override
  public int delete(Uri uri, String selection, String[] selectionArgs) {
    // This stub always throws, unlike the library, which deletes the file and returns 1 or 0.
    throw new UnsupportedOperationException("No external deletes");
  }
}
