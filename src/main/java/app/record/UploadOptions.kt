package app.record

/** A recording file: where it is written. */
interface UploadOptions {
    val path: String

    /** Told when writing to the file starts, and when it stops (a pause, or the end). */
    interface Listener {
        /**
         * Both callbacks get the options object whose file writing started or stopped.
         */
        fun onFileStarted(opts: UploadOptions)

        fun onFileStopped(opts: UploadOptions)
    }
}
