/*
 * Describes one file to upload and builds it through a fluent builder. A static factory picks the
 * subclass, and the subclass fixes the type code. The with methods set fields, and build fills any
 * still-empty name, MIME type, path prefix or original name from the file before returning the
 * same item. Each item gets a random UUID at construction, which a caller may replace and which
 * UploadManager uses as the job id.
 */
package app.upload;

import android.text.TextUtils;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.UUID;

public abstract class UploadItem {

    public final File file;

    /** The business folder the file goes to. */
    public final String biz;

    /**
     * Fixed by each subclass: file 1, audio 2, image 4, video 3, range and placeholder 0.
     */
    public final int type;

    public String key;

    public String mimeType;

    public String fileName;

    public String uuid;

    public String pathPrefix;

    /** The file's own name, as the user knows it. */
    public String originalFilename;

    public String encryptionKey = "";

    /**
     * Starts empty rather than null, so getGroup returns "" unless group() sets another value.
     */
    public String group = "";

    public UploadItem(File file, int sourceType, String folder) {
        // Set in the constructor, so even a PlaceholderItem made without the builder has an id.
        this.uuid           = UUID.randomUUID().toString();
        this.file           = file;
        this.type           = sourceType;
        this.biz            = folder;
    }

    public static final class UploadItemBuilder {

        public UploadItem item;

        public UploadItemBuilder(UploadItem item) {
            this.item = item;
        }

        public static final UploadItemBuilder ofImage(File file, String folder) {
            return new UploadItemBuilder(new ImageItem(file, folder));
        }

        public static final UploadItemBuilder ofVideo(File file, String folder) {
            return new UploadItemBuilder(new VideoItem(file, folder));
        }

        public static final UploadItemBuilder ofAudio(File file, String folder) {
            return new UploadItemBuilder(new AudioItem(file, folder));
        }

        public static final UploadItemBuilder ofRange(File file, String folder, int start, int end) {
            return new UploadItemBuilder(new RangeItem(file, folder, start, end));
        }

        public static UploadItemBuilder ofFile(File file, String biz) {
            return new UploadItemBuilder(new FileItem(file, biz));
        }

        /** An image of the given size; a size of 0 is left unsent. */
        public static UploadItemBuilder ofFileWithOptions(File file, String biz, int width, int height) {
            // Produces an ImageItem (type 4) carrying width and height exactly as given.
            ImageItem item = new ImageItem(file, biz);
            item.width = width;
            item.height = height;
            return new UploadItemBuilder(item);
        }

        public UploadItem build() {
            // TextUtils.isEmpty treats null and "" alike, so a name from withFileName is kept;
            // otherwise the plain file name is used, not URL-encoded.
            if (TextUtils.isEmpty(this.item.fileName)) {
                this.item.fileName = this.item.file.getName();
            }
            if (TextUtils.isEmpty(this.item.mimeType)) {
                // The lookup uses the full file path, not fileName, so a renamed upload still gets
                // a type derived from the file on disk.
                this.item.mimeType = MimeTypes.getMimeType(this.item.file.getPath());
            }
            if (this.item.pathPrefix == null) {
                this.item.pathPrefix = "";
            }
            // fileName() sets this to the raw name, while fileName holds the encoded form.
            if (this.item.originalFilename == null) {
                this.item.originalFilename = this.item.file.getName();
            }
            return this.item;
        }

        public UploadItemBuilder withFileName(String fileName) {
            try {
                // Encodes as UTF-8, so "my photo.jpg" becomes "my+photo.jpg"; if the exception is
                // thrown, fileName keeps its previous value.
                this.item.fileName = URLEncoder.encode(fileName, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            return this;
        }

        public UploadItemBuilder withMimeType(String mimeType) {
            this.item.mimeType = mimeType;
            return this;
        }

        public UploadItemBuilder withKey(String key) {
            this.item.setKey(key);
            return this;
        }

        public UploadItemBuilder withUuid(String uuid) {
            this.item.setUuid(uuid);
            return this;
        }

        public UploadItemBuilder group(String group) {
            this.item.setGroup(group);
            return this;
        }

        /**
         * The raw name goes to originalFilename and the encoded one to fileName, so the two differ
         * once the name has spaces or non-ASCII characters.
         */
        public UploadItemBuilder fileName(String fileName) {
            this.item.originalFilename = fileName;
            return withFileName(fileName);
        }
    }

    public String getKey() {
        return this.key;
    }

    public String getUuid() {
        return this.uuid;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getGroup() {
        return this.group;
    }

    public void setGroup(String group) {
        this.group = group;
    }

    public static class FileItem extends UploadItem {
        public FileItem(File file, String biz) {
            super(file, 1, biz);
        }
    }

    public static class AudioItem extends UploadItem {
        public AudioItem(File file, String folder) {
            super(file, 2, folder);
        }
    }

    public static class ImageItem extends UploadItem {
        public int width;
        public int height;

        public ImageItem(File file, String folder) {
            super(file, 4, folder);
        }
    }

    public static class VideoItem extends UploadItem {
        public int duration;

        public VideoItem(File file, String folder) {
            super(file, 3, folder);
        }
    }

    public static class RangeItem extends UploadItem {

        public final int startOffset;
        public final int endOffset;

        /**
         * Type 0; the offsets are stored as given, with no check of their order.
         */
        public RangeItem(File file, String folder, int start, int end) {
            super(file, 0, folder);

            this.startOffset = start;
            this.endOffset = end;
        }
    }

    public static class PlaceholderItem extends UploadItem {

        public int state;

        /**
         * Protected, so only subclasses or code in this package create placeholders, and they
         * carry no file or folder.
         */
        protected PlaceholderItem() {
            super(null, 0, null);
        }
    }
}
