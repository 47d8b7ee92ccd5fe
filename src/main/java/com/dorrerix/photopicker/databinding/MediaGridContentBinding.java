/*
 * Declares an empty binding type with no views, fields or methods.
 */
package com.dorrerix.photopicker.databinding;

public final class MediaGridContentBinding {
}
