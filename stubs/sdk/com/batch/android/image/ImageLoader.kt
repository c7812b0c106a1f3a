// Stand-in for the Batch SDK class com.batch.android.image.ImageLoader (not served by Maven
// Central): only its cached-image holder, which in-app message views display.
package com.batch.android.image

class ImageLoader {
    class CachedImage<T>(val image: T)
}
