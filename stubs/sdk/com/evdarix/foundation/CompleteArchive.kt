// Stand-in for com.evdarix.foundation.CompleteArchive of the PDF edition reader SDK "evdarix"
// (missing from the tree, served by no registry): unpacks a downloaded edition (".complete"
// archive). The stand-in reads the archive as a ZIP file; when it holds no entry, no directory is
// left behind.
package com.evdarix.foundation

import java.io.File
import java.io.IOException
import java.io.InputStream
import java.util.zip.ZipInputStream

class CompleteArchive(private val foundationContext: FoundationContext, private val input: InputStream) {

    @Throws(IOException::class)
    fun unpackTo(destination: File) {
        destination.mkdirs()
        val root = destination.canonicalPath + File.separator
        var entries = 0
        ZipInputStream(input).use { zip ->
            while (true) {
                val entry = zip.nextEntry ?: break
                val target = File(destination, entry.name)
                if (!target.canonicalPath.startsWith(root)) throw IOException("Entry outside the archive: ${entry.name}")
                if (entry.isDirectory) {
                    target.mkdirs()
                } else {
                    target.parentFile?.mkdirs()
                    target.outputStream().use { zip.copyTo(it) }
                }
                entries++
            }
        }
        if (entries == 0) destination.deleteRecursively()
    }
}
